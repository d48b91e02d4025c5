package cip.vvm.applayer;

/**
 * This interface defines the event method that identifies
 * if an event on the UI has occurred. 
 *
 */

public interface UpdateEvent 
{
	public boolean event();
}
