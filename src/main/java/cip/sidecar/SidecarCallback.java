package cip.sidecar;

/**
 * Encapsulates the data received from a Sidecar event.
 */
public class SidecarCallback {

	/** Constant identifying the event. */
	public final int eventNumber;

	/** Integer data of the event. */
	public final int uData;

	/** Optional string if applicable. */
	public final String sData;



	/**
	 * sData may be null when the event carries no string.
	 */
	public SidecarCallback(int eventNumber, int uData, String sData) {

		this.eventNumber = eventNumber;
		this.sData = sData;
		this.uData = uData;
	}

}
