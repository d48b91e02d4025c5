/*
 * Parses a debug-shell PRT request string into a description, a requester name and a numeric
 * profile. The constructor hands the string to parseDebugshCommand, which keeps the whole string
 * as the description and then scans it for a profile keyword and a CID= token. Null or empty input
 * leaves the defaults: "none" for the description and requester, and profile 0.
 */
package cip.prt;

public class PRTDebugshCommandParser {
	protected static final int STRING_NOT_FOUND = -1;
	protected static final int INVALID_CID_VALUE = -1;
	protected static String DEFAULT_STRING_VALUE = "none";
	protected String description = DEFAULT_STRING_VALUE;
	protected String requester = DEFAULT_STRING_VALUE;
	// full profile
	protected int prtProfile = 0;

	public String getDescription() {
		return description;
	}
	
	public String getRequester() {
		return requester;
	}

	public int getPrtProfile() {
		return prtProfile;
	}

	public PRTDebugshCommandParser (String debugshCommand) {
		parseDebugshCommand(debugshCommand);
	}
	
	protected void parseDebugshCommand(String s) {
		if (s == null || s.equals("")) {
			return;
		}
		description = s;
	
		prtProfile = extractProfile(description);
		
		requester = extractClientID(description);
	}

	protected static String extractClientID(String prtDescription) {
		/* 
		 * Initialize the string to return to the "DEFAULT_STRING_VALUE"
		 */
		String mRequester = DEFAULT_STRING_VALUE;

		final String CID = "CID=";
		// Only the first CID= counts, and its value runs to the next space or to the end of the
		// string; for example "CRASH CID=3 x" gives "3", which maps to JAVA.
		int d = prtDescription.indexOf(CID);
		if (d == STRING_NOT_FOUND) {
			return mRequester;
		}

		int e = d + CID.length();
		int i = prtDescription.substring( e ).indexOf(" ");
		int eol = prtDescription.length();
		if (i != STRING_NOT_FOUND) {
			eol = e + i;
		}
		String valID = prtDescription.substring( e, eol );

		int cid = INVALID_CID_VALUE;
		try {
			// An empty value, as from a trailing "CID=", makes the parse throw and yields "none".
			// A parsable number outside 0 to 4, such as -1, falls to the default case instead.
			cid = Integer.valueOf(valID);
		} catch (NumberFormatException e2) {
			PrtUtil.warn( "unable to parse CID value: " + valID );
			return mRequester;
		}

		/*
		 * “0” – Test
		 * “1” – SIP
		 * “2” – CC
		 * “3” – Java
		 * “4” – Media
		 */
		switch (cid) {
		case 0:
			mRequester = "TEST";
			break;
		case 1:
			mRequester = "SIP";
			break;
		case 2:
			mRequester = "CC";
			break;
		case 3:
			mRequester = "JAVA";
			break;
		case 4:
			mRequester = "MEDIA";
			break;
		default:
			mRequester = DEFAULT_STRING_VALUE;
			break;
		}

		return mRequester;
	}

	/**
	 * The checks use case-sensitive substring matching, and the first match wins. FULL is tested
	 * before all others, and CALL_FAILURE before CRASH, so a description containing both
	 * CALL_FAILURE and CRASH gives 2. Lower-case words such as "crash" match nothing and give 0.
	 */
	protected static int extractProfile(String prtDescription) {
		// Is it a full PRT?
		if (prtDescription.indexOf("FULL") >= 0) {
			return 0;			
		} 
		
		// Is it a CALL_FAILURE PRT?
		if (prtDescription.indexOf("CALL_FAILURE") >= 0) {
			return 2;
		}
		
		// Is it a CRASH PRT?
		if (prtDescription.indexOf("CRASH") >= 0) {
			return 1;
		}
		
		// Is it a CONNECTION_FAILURE PRT?
		if (prtDescription.indexOf("CONNECTION_FAILURE") >= 0) {
			return 3;
		}
		
		// Is it a UPGRADE_FAILURE PRT?
		if (prtDescription.indexOf("UPGRADE_FAILURE") >= 0) {
			return 4;
		}
		
		// No match found, return default - full profile
		return 0;
	}
}
