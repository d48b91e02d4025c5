/*
 * Holds per-call video state: an availability code, a mute flag, receive and transmit resolutions,
 * and whether each resolution was reported since the last availability change. Each resolution
 * setter marks its side as updated and asks the owning call to refresh. isRxTxUpdated reports
 * whether the sides the current availability code needs are known.
 */
package cip.sipcc;

public class VideoHandle {

	/**
	 * Built with the private constructor, so it has no call and reference 0; its resolution
	 * setters would dereference a null call.
	 */
	public static final VideoHandle NULL_VIDEO_HANDLE = new VideoHandle();
	
	private ObservedCall ocall;
	
	private int callReference;
	private int videoAvail = 0;
	private boolean mute;
	private int widthRx;
	private int heightRx;
	private int widthTx;
	private int heightTx;
	private boolean rxUpdated;
	private boolean txUpdated;
	private boolean castNotified = false;
	
    private VideoHandle(){};
    
	public VideoHandle(ObservedCall ocall){
		this.ocall = ocall;
		this.callReference = ocall.getCallId();
	}

	public int getCallReference() {
		return callReference;
	}

	public void setCallReference(int callReference) {
		this.callReference = callReference;
	}
	
	public int getVideoAvail() {
		return videoAvail;
	}
	
	/**
	 * Code 0 clears both flags, 1 clears only receive, 2 only transmit, and any other value clears
	 * none.
	 */
	public void setVideoAvail(int videoAvail) {
		this.videoAvail = videoAvail;
		if (videoAvail == 0 || videoAvail == 1)
			this.rxUpdated = false;
		if (videoAvail == 0 || videoAvail == 2)
			this.txUpdated = false;
	}
	
	public boolean isMute() {
		return mute;
	}
	
	public void setMute(boolean mute) {
		this.mute = mute;
	}
	
	public int getWidthRx() {
		return widthRx;
	}

	public int getHeightRx() {
		return heightRx;
	}

	public void setResolutionRx(int widthRx, int heightRx) {
		this.widthRx = widthRx;
		this.heightRx = heightRx;
		this.rxUpdated = true;
		// rx resolution is known now; refresh the call state.
		ocall.refreshState();
	}
	
	public int getWidthTx() {
		return widthTx;
	}

	public int getHeightTx() {
		return heightTx;
	}

	public void setResolutionTx(int widthTx, int heightTx) {
		this.widthTx = widthTx;
		this.heightTx = heightTx;
		this.txUpdated = true;
		// tx resolution is known now; refresh the call state.
		ocall.refreshState();
	}
	
	/**
	 * Example: setVideoAvail(1) clears rx, then setResolutionTx(640, 480) makes this true with no
	 * receive resolution known.
	 */
	public boolean isRxTxUpdated() {
		return (this.txUpdated && this.rxUpdated)
		|| (this.txUpdated && this.videoAvail == 1)
		|| (this.rxUpdated && this.videoAvail == 2);
	}

	public boolean isCastNotified() {
		return castNotified;
	}

	public void setCastNotified(boolean castNotified) {
		this.castNotified = castNotified;
	}
	
}
