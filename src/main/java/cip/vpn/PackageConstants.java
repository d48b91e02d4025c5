package cip.vpn;

/**
 * Reason codes used by the VPN package.
 */
public final class PackageConstants
{
    /** Auth failed using phone certificate */
    public static final int REASON_PHONE_CERT_AUTH_FAILED = 1;

    /** vpn client was unable to connect to any SG concentrator */
    public static final int REASON_UNABLE_TO_CONNECT_TO_ANY_CONCENTRATOR = 2;

    /**
     * url cannot be specified as it exceeds max allowed characters(255) for
     * client
     */
    public static final int REASON_URL_EXCEEDS_255_CHARACTERS = 3;

    /** vpn client is not running */
    public static final int REASON_VPN_CLIENT_NOT_RUNNING = 4;

    /** vpn utility failed to execute */
    public static final int REASON_VPN_UTILITY_FAILED = 5;
    
    /** specified url has problem getting cert information */
    public static final int REASON_VPN_CERT_FAILED = 6;
    
    /** client failed to login incorrect credentials */
    public static final int REASON_INVALID_LOGIN_CREDENTIALS = 7;

    /**
     * The primary purpose of this method is to prevent anyone from attempting
     * to instantiate this class.
     */
    private PackageConstants()
    {
    }
}
