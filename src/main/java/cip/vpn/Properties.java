package cip.vpn;

/**
 * Property names used by the VPN package.
 *
 */
public final class Properties
{
    /**
     * These are property keys and must match the names other components read.
     */
    public static final String VPN_CLIENT_MODE = "device.vpn.mode";
    public static final String VPN_CONFIGURED = "device.vpn.configured";
    public static final String VPN_STATE = "device.vpn.state";
    public static final String VPN_USER_NAME = "device.vpn.username";
    /**
     * Unlike the other keys here, this one has no "vpn" segment: it is "device.passwd", not
     * "device.vpn.passwd".
     */
    public static final String VPN_PASSWD = "device.passwd";
    public static final String VPN_CONNECT_TIME = "device.vpn.connecttime";
    public static final String VPN_PAST_CONNECTIONS = "device.vpn.pastconnections";
    public static final String VPN_FAILED_CONNECTIONS = "device.vpn.failedconnections";
    public static final String VPN_NOTIFY = "device.settings.vpn.notify";
    public static final String VPN_DISCONNECTED = "device.vpn.disconnected";
    public static final String VPN_LOGIN = "device.vpn.login";


    /**
     * The primary purpose of this method is to prevent anyone from attempting
     * to instantiate this class.
     */
    private Properties()
    {
    }
}
