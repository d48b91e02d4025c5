package cip.sys;

/**
 * Is a generic way to add event listeners to sources
 */
public interface EventSource
{
	/**
	 * Listeners are registered against a Class so a source can tell which listener interface the
	 * object is being added for.
	 */
	public void addListener(Interface i, Class theClass);
	public void removeListener(Interface i, Class theClass);
}
