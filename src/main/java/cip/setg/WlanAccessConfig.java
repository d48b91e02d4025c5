package cip.setg;

/**
 * Values for <code>WlanAccessConfigProperty</code>.
 * <p>
 * Maps values to the following access config types: auto, single access
 * point, continuous scan, unknown.
 */
public final class WlanAccessConfig {

    /**
     * Unmapped value
     */
    static final int WLAN_SCAN_NONE = -1;

    /**
     * Auto scan.
     */
    static final int WLAN_SCAN_AUTO = 0;

    /**
     * Single access point scan.
     */
    static final int WLAN_SCAN_SINGLE_AP = 1;

    /**
     * Continuous scan.
     */
    static final int WLAN_SCAN_CONTINUOUS = 2;

    /**
     * The maximum value.
     */
    static final int WLAN_SCAN_MAX = 3;

    /**
     * Private constructor, not to be instantiated.
     */
    private WlanAccessConfig (){}
}
