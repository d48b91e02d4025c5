package cip.vvm.applayer;

/**
 * App layer implementations of this interface can be registered with the
 * VM Server interface manager, and hence deal with resetting the timeout function 
 * during blocking operations such as play or record. In this way,
 * the appropriate class needs to reset the timeout value.
 *
 */
public interface TimeoutResetter 
{
	/**
	 * Reset the timeout to its initial value
	 */
	public void resetTimeout();
}
