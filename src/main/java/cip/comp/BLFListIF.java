package cip.comp;

/**
 * An interface for notification on change of Busy Lamp Field status
 */
 
public interface BLFListIF {
	/**
	 * Method for requesting the UI interface class to update list
	 */
	public void updateList();
	/**
	 * Method for notification of a change in subscription method for BLF
	 * @param enableBlf true if BLF subscription is allowed; else false.
	 */
	public void enableBlf(boolean enableBlf);
}
