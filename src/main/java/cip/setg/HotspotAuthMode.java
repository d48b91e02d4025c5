package cip.setg;

/**
 * The Authentications Modes.
 */
public final class HotspotAuthMode
{
    /**
     * None Authentication.
     */
    static final int HOTSPOT_AUTH_MODE_NONE = 0;

    /**
     * WEP Authentication.
     */
    static final int HOTSPOT_AUTH_MODE_WEP  = 1;

    /**
     * PSK Authentication.
     */
    static final int HOTSPOT_AUTH_MODE_PSK  = 2;

    /**
     * EAP-FAST Authentication.
     */
    static final int HOTSPOT_AUTH_MODE_EAP_FAST = 3;

    /**
     * PEAP-MSCHAPV2 Authentication.
     */
    static final int HOTSPOT_AUTH_MODE_PEAP_MSCHAPV2 = 4;

    /**
     * PEAP-GTC Authentication.
     */
    static final int HOTSPOT_AUTH_MODE_PEAP_GTC = 5;

    /**
     * Prevents instances from being created.
     */
    private HotspotAuthMode()
    {
    }
}
