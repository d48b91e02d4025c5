package cip.vvm.applayer;

/**
 * An interface for event handling
 */
public interface Event {
	/**
	 * The client implements this function as the event handler
	 *
	 */
	public void event();
}
