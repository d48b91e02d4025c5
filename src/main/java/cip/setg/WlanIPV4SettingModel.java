package cip.setg;

/**
 * The IPv4 settings page of the WLAN interface: the IPv4 page bound to the
 * "device.settings.wlan.network." properties.
 */
public class WlanIPV4SettingModel extends IPv4SettingModel
{
    public WlanIPV4SettingModel()
    {
        super("WlanIPv4Setting");
    }

    /**
     * Ends with a dot, like the WLAN prefix on the IPv6 page, which bare names are appended to.
     */
    protected String getNetworkSettingsPrefix()
    {
        return "device.settings.wlan.network.";
    }
}
