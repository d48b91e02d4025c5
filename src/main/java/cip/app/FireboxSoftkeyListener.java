package cip.app;

/**
 * Interface meant to be implemented by classes that are responsible
 * for interpreting the events sent from FireboxSoftkey objects.
 */

interface FireboxSoftkeyListener
	{
	/**
	 * Called only while the softkey is visible.
	 */
	void softkeyChanged(FireboxSoftkey sk);

	/**
	 * Called before the feature itself is invoked.
	 */
	void softkeyInvoked(FireboxSoftkey sk);
	}
