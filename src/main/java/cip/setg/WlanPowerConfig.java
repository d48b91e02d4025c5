package cip.setg;

/**
 * Power save mode codes. They match the values in WlanPowerConfigProperty.
 */
public final class WlanPowerConfig
{

    /**
     * No power save currently active
     *
     */
    static final int WLAN_POWER_SAVE_NONE = -1;

    /**
     * UPSD or PS Poll power save modes active
     *
     */
    static final int WLAN_AUTO_UPSD_PSPOLL = 0;

    /**
     * Reserved
     *
     */
    static final int WLAN_RESERVED_UPSD_ACTIVE = 1;

    /**
     * Reserved
     *
     */
    static final int WLAN_RESERVED_PSPOLL = 2;

    /**
     * Active mode only
     *
     */
    static final int WLAN_ACTIVE_ONLY = 3;

    /**
     * Upper bound of the power save modes.
     */
    static final int WLAN_POWER_SAVE_MAX_MODE = 4;

    /**
     * Not instantiable.
     */
    private WlanPowerConfig()
    {

    }
}
