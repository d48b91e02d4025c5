package cip.vvm.applayer;

import cip.util.TimeFormat;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;


/**
 * This class represents session information for a connection between the client and the
 * VM Server.
 * 
 *
 */

public class Session {
	

	// Minimum VMWS version (major.minor) that supports receipts
	private static final int MINIMUM_RECEIPTS_MAJOR_VERSION = 1;
	private static final int MINIMUM_RECEIPTS_MINOR_VERSION = 1;
	
	    private String sessionID = null;
	    private UserCredentials loggedInUser = null;
	    private String partnerNode = null;
	    private boolean passwordCacheEnabled = false;
	    private String displayName = null;
		private long sessionTimeOutMins = 10;
	    private long callTimeOutSecs = 120;
	    private String reverseTrapPilot = null;
	    private String ucxnTUIPilotNumber = null;
	    private TUIRedirectionInfo tuiRedirectionInfo = null;
	    private String addressInfoID = null;
	    private int maxRecordingDurationSec = 0;

	    private String versionVMWS = null;
	    private String versionProduct = null;
	    
	    private boolean receiptsSupported = false;

		private int recordWarningMs = 0;
		private int recordWarningMinRecLenMs = 0;
	
		public Session( String sessionID, UserCredentials loggedInUser, String partnerNode, boolean passwordCacheEnabled, String displayName,
						long sessionTimeOutMins, long callTimeOutSecs, String reverseTrapPilot, TUIRedirectionInfo tuiRedirectionInfo,
						String ucxnTUIPilotNumber, String addressInfoID, int maxRecordingDurationSec, String versionVMWS, String versionProduct,
						int recordWarningMs, int recordWarningMinRecLenMs
					  ) {
	
		this.sessionID = sessionID;
		this.loggedInUser = loggedInUser;
		this.partnerNode = partnerNode;
		this.passwordCacheEnabled = passwordCacheEnabled;
		this.displayName = displayName;
		this.sessionTimeOutMins = sessionTimeOutMins;
		this.callTimeOutSecs = callTimeOutSecs;
		this.reverseTrapPilot = reverseTrapPilot;
		this.tuiRedirectionInfo = tuiRedirectionInfo;
		this.ucxnTUIPilotNumber = ucxnTUIPilotNumber;
		this.addressInfoID = addressInfoID;
		this.maxRecordingDurationSec = maxRecordingDurationSec;
		this.versionVMWS = versionVMWS;
		this.versionProduct = versionProduct;
		this.recordWarningMs = recordWarningMs;
		this.recordWarningMinRecLenMs = recordWarningMinRecLenMs;
		
		// Must run after versionVMWS is assigned, since the receipt flag is derived from it.
		initReceiptsSupported();
	}
	
	
	public String getSessionID() {
		return sessionID;
	}
	
	public UserCredentials getLoggedInUser() {
		return loggedInUser;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getPartnerNode() {
		return partnerNode;
	}


	public boolean isPasswordCacheEnabled() {
		return passwordCacheEnabled;
	}


	public long getCallTimeOutSecs() {
		return callTimeOutSecs;
	}

	public String getReverseTrapPilot() {


		if (reverseTrapPilot == null)
		{
			// A null pilot falls back to the configured default, so this getter never hands back
			// null when that default is set.
			return VMServerProperties.DEFAULT_REVERSE_TRAP_PILOT;
		}

		return reverseTrapPilot;
	}
	
	
	public String getUCxnTUIPilot() {


		// Same fallback rule as the reverse trap pilot: null means use the configured value.
		if (this.ucxnTUIPilotNumber == null)
			return VMServerProperties.UCXN_TUI_PILOT;

		return this.ucxnTUIPilotNumber;
	}

	/**
	 * Get the timeout period of the VM session in minutes
	 */
	public long getSessionTimeOutMins() {
		return sessionTimeOutMins;
	}
	
	
	/**
	 * Get the addressInfoID property of this session.
	 */
	public String getAddressInfoID() {
		return addressInfoID;
	}
	
	
	/**
	 * 
	 * Get the maximum recording duration in seconds. 
	 *
	 */
	public int getMaxRecordingDurationSec() {
		return maxRecordingDurationSec;
	}

	
	/**
	 * 
	 * Get the milliseconds prior to end of recording to provide the user with a warning 
	 *
	 */
	public int getRecordWarningMs() {
		
		// Logs on every call, not only once, so frequent callers add log volume.
		Log.debug("Session", "Record warning MS = " + recordWarningMs );
		
		return recordWarningMs;
	}

	
	/**
	 * 
	 * Get the minimum length for a recording to initiate a recording time warning as a result of 
	 * recording warning milliseconds value.
	 *
	 */
	public int getRecordWarningMinRecLenMs() {
		
		Log.debug("Session", "Record warning min rec len MS = " + recordWarningMinRecLenMs );
		
		return recordWarningMinRecLenMs;
	}

	
	
	/**
	 * Retrieve the contents of the TUIRedirectInfo payload object.
	 * This object may be null.
	 *
	 */
	public TUIRedirectionInfo getTuiRedirectionInfo() {
		return tuiRedirectionInfo;
	}
	

	/**
	 * Retrieve the version of the VM Web Service. Can be null.
	 * 
	 * @return The version of the VM Web Service.
	 */
	public String getVersionVMWS() {
		return versionVMWS;
	}

	/**
	 * Retrieve the time zone of the phone
	 * 
	 * @return The time zone
	 */
	public String getPhoneTimeZone() {
		// Read from the current time format configuration on every call, not stored with the
		// session.
		return  TimeFormat.getConfigTimeZoneName();
	}

	/**
	 * Retrieve the version of the product VM Server is running on.
	 * @return The version of the product of VMWS is running.
	 */
	public String getVersionProduct() {
		return versionProduct;
	}

	/**
	 * Indicates if receipts are supported on the platform to which we've connected. Receipts
	 * require VMWS version 1.1 or later.
	 * 
	 * @return Boolean indicating if receipts are supported.
	 */
	public boolean isReceiptsSupported() {
		return receiptsSupported;
	}


	private void initReceiptsSupported()
	{
		// -1 marks a version that could not be parsed; it fails both comparisons below, so
		// receipts stay off.
		int majorVMWSVersion = -1;
		int minorVMWSVersion = -1;

		if (versionVMWS !=null)
		{
			try
			{

				// A version with no "." gives index -1 and substring throws, which the catch turns
				// into no receipt support.
				int endOfMajorVersionIndex = versionVMWS.indexOf( "." );
				String majorVMWSVersionStr = versionVMWS.substring( 0, endOfMajorVersionIndex );
				majorVMWSVersion = Integer.parseInt( majorVMWSVersionStr );

				
				// Only the text after the first dot is searched; the minor part ends at the next
				// dot or at the end, e.g. "1.1.0" and "1.1" both give 1 and 1.
				int endOfMinorVersionIndex = versionVMWS.substring( endOfMajorVersionIndex + 1 ).indexOf( "." );
				if (endOfMinorVersionIndex < 0) endOfMinorVersionIndex = versionVMWS.length() - endOfMajorVersionIndex - 1;
				String minorVMWSVersionStr = versionVMWS.substring( endOfMajorVersionIndex + 1 ).substring( 0, endOfMinorVersionIndex );
				minorVMWSVersion = Integer.parseInt( minorVMWSVersionStr );
								
			}
			catch( Exception e )
			{
				// Any parse failure leaves whatever was parsed so far; a valid major with a failed
				// minor still gives -1 for minor.
				Log.error( "Session", "Error in isReceiptsSupported(). Defaulting to no receipt support" + e.getMessage() );	
			}
		}

		// Example: "2.0.5" gives major 2, minor 0, so supported; "1.0.3" gives major 1, minor 0,
		// so not supported.
		receiptsSupported = ( (majorVMWSVersion > MINIMUM_RECEIPTS_MAJOR_VERSION && minorVMWSVersion >= 0)
				|| (majorVMWSVersion == MINIMUM_RECEIPTS_MAJOR_VERSION && minorVMWSVersion >= MINIMUM_RECEIPTS_MINOR_VERSION) ) ? true : false; 

		if(Log.isDebugEnabled())
		{
			Log.debug( "Session", 	   "isReceiptsSupported: receiptsSupported=[" + receiptsSupported + 
									   "] + versionVMWS=[" + versionVMWS + 
									   "] majorVMWSVersion=[" + majorVMWSVersion + 
									   "] minorVMWSVersion=[" + minorVMWSVersion + "]");
		}
	}
	
	
	public String toString() {

		StringBuffer sb = new StringBuffer();
		
		sb.append("Session: ")
		.append("loggedInUser=[").append(loggedInUser).append("] ")
		.append("partnerNode=[").append(partnerNode).append("] ")
		.append("passwordCacheEnabled=[").append(passwordCacheEnabled).append("] ")
		.append("displayName=[").append(displayName).append("] ")
		.append("sessionTimeOutMins=[").append(sessionTimeOutMins).append("] ")
		.append("ucxnTUIPilotNumber [").append(ucxnTUIPilotNumber).append("] ")	
		.append("callTimeOutSecs=[").append(callTimeOutSecs).append("] ")
		.append("reverseTrapPilot=[").append(reverseTrapPilot).append("] ")
		.append("addressInfoID=[").append(addressInfoID).append("] ")
		.append("maxRecordingDurationSec=[").append(maxRecordingDurationSec).append("] ")
		.append(tuiRedirectionInfo).append("] ")
		.append("versionVMWS=[").append(versionVMWS).append("] ")
		.append("+ versionProduct=[").append(versionProduct).append("]");

		return sb.toString();
	}
}
