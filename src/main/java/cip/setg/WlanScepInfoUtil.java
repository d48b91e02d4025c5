package cip.setg;

/**
 * Utility class for managing the return status codes on SCEP
 * cert management operations.
 *
 */
public final class WlanScepInfoUtil
{
    /**
     * Status codes of SCEP operations. 0 is the initial state and has no phrase.
     */
    final static int WLAN_SCEP_INIT = 0;
    final static int WLAN_SCEP_GETCA_SUCCESS = 1;
    final static int WLAN_SCEP_GETCA_FAILURE = 2;
    final static int WLAN_SCEP_FINGERPRINT_MISMATCH = 3;
    final static int WLAN_SCEP_ENROLL_SUCCESS = 4;
    final static int WLAN_SCEP_ENROLL_FAILURE = 5;
    final static int WLAN_SCEP_ROOTCA_RENEW_SUCCESS = 6;
    final static int WLAN_SCEP_ROOTCA_RENEW_FAILURE = 7;
    final static int WLAN_SCEP_USERCERT_RENEW_SUCCESS = 8;
    final static int WLAN_SCEP_USERCERT_RENEW_FAILURE = 9;

    private WlanScepInfoUtil()
    {}

    /**
     * For a given SCEP status code, return the phrase tag
     *
     * @param scepCode status code from the SCEP operation
     * @return phrase tag of the status code
     */
    public static int getScepStatusPhraseTag(int scepCode)
    {
        TraceDefaults.traceInterface.info("WlanScepInfoUtil",
                                          "?",
                                          "Enter getScepPhraseTagStatus() with status: " + scepCode);

        // Codes 1 to 9 map to the consecutive phrase tags 4967 to 4975. A code added here needs a
        // matching tag.
        switch (scepCode)
        {
            case WLAN_SCEP_GETCA_SUCCESS:
                return 4967;
            case WLAN_SCEP_GETCA_FAILURE:
                return 4968;
            case WLAN_SCEP_FINGERPRINT_MISMATCH:
                return 4969;
            case WLAN_SCEP_ENROLL_SUCCESS:
                return 4970;
            case WLAN_SCEP_ENROLL_FAILURE:
                return 4971;
            case WLAN_SCEP_ROOTCA_RENEW_SUCCESS:
                return 4972;
            case WLAN_SCEP_ROOTCA_RENEW_FAILURE:
                return 4973;
            case WLAN_SCEP_USERCERT_RENEW_SUCCESS:
                return 4974;
            case WLAN_SCEP_USERCERT_RENEW_FAILURE:
                return 4975;
            // 0 means no phrase, so callers must check for it before looking up text.
            default:
                // Return 0 as error condition, status code has no phrase tag
                return 0;
        }
    }
}
