package cip.vpn;

import cip.l10n.PhraseTags;

/**
 * This class is used to store information about the last VPN connection
 */
public class VpnTunInfoObject {

	//the time wasted on a connection before it failed
	private String connectionDuration = "";
	
	//the date the connection was tried
	private long connectionDate;
	
	//reason for the failure
	private String failureReason = "";
	
	//the time the connection failed
	private String timeOfFailure = "";
	
	//if the time since the last update needs to be refreshed
	private boolean needsTimeUpdate;
	
	
	public void setConnectionDuration(String connDur){
		connectionDuration = connDur;
	}
	
	
	public void setConnectionDate(long date){
		connectionDate = date;
	}
	
	
	public void setFailureReason(String reason){
		failureReason = reason;
	}
	
	
	/**
	 * Resolves the ID to localised text at set time, so the stored reason does not change if the
	 * locale changes later.
	 */
	public void setFailureReason(int reasonID){
		failureReason = getFailureReasonString(reasonID);
	}
	
	
	public void setTimeOfFailure(String time){
		timeOfFailure = time;
	}
	
	
	public void setNeedsTimeUpdate(boolean needsUpdate){
		needsTimeUpdate = needsUpdate;
	}

	
	public String getConnectionDuration(){
		return connectionDuration;
	}
	
	
	public long getConnectionDate(){
		return connectionDate;
	}
	
	
	public String getFailureReason(){
		return failureReason;
	}
	
	
	public String getTimeOfFailure(){
		return timeOfFailure;
	}
	
	
	public boolean getNeedsTimeUpdate(){
		return needsTimeUpdate;
	}

	/** 
	 * gets the localised text for a failure reason ID, so that callers do not have to know the actual phrase tag
	 * @param failureReasonID
	 */
	private String getFailureReasonString(int failureReasonID) {
		String reason = "";
		// Any ID outside 1 to 7 leaves the reason as the empty string, so an unknown ID clears a
		// previously set reason.
		switch(failureReasonID) {
		case 1:
			reason = PhraseTags.getPhraseText(PhraseTags.VPN_PHONE_CERT_FAILED);
			break;
		case 2:
			reason = PhraseTags.getPhraseText(PhraseTags.ALL_VPN_CONCENTRATORS_FAILED);
			break;
		case 3:
			reason = PhraseTags.getPhraseText(PhraseTags.VPN_URL_TOO_LONG);
			break;
		case 4:
			reason = PhraseTags.getPhraseText(PhraseTags.VPN_CLIENT_NOT_RUNNING);
			break;
		case 5:
			reason = PhraseTags.getPhraseText(PhraseTags.VPN_PROCESS_NOT_RUNNING);
			break;
		case 6:
			reason = PhraseTags.getPhraseText(PhraseTags.CERTIFICATE_FAILED_ALERT);
			break;
		case 7:
			reason = PhraseTags.getPhraseText(PhraseTags.INVALID_LOGIN_CREDENTIALS_ALERT);
			break;
		}
		
		return reason;
	}
	
}
