package cip.vvm.phonecontrol;

/**
 * MWIReader is used to read the message waiting indicator.
 */
public interface MWIReader {

	/**
	 * Returns true when the message waiting indicator is read as set.
	 */
	public boolean readMWI();
}
