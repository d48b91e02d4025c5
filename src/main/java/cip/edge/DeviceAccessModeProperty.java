/*
 * Stores and labels the phone's service/deploy mode as an integer property limited to four
 * constants. setValue filters every write, including the constructors' writes, so the stored value
 * stays within 0–3; increment and decrement are disabled. Static getMode and setMode read and
 * commit the mode through the shared "device.settings.config.deploymode" property.
 * deviceAccessModeToString turns a mode into either a localized phrase or a fixed English label.
 */
package cip.edge;

import cip.cfg.DeviceNetworkCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.vpn.Vpn;

public class DeviceAccessModeProperty extends IntegerProperty {
    public static final int DEVICE_ACCESS_MODE_UNKNOW	= 0;
    public static final int DEVICE_ACCESS_MODE_CUCM	= 1;
    public static final int DEVICE_ACCESS_MODE_EDGE	= 2;
    public static final int DEVICE_ACCESS_MODE_HURON	= 3;

    public int getClassVersion()
    {
        return 1;
    }

    /**
     * Constructor
     */
    public DeviceAccessModeProperty() {
        setValue(DEVICE_ACCESS_MODE_UNKNOW);
    }

    /**
     * Constructor
     */
    public DeviceAccessModeProperty(int inMode) {
        setValue(inMode);
    }

    /**
     * Sets the value of the integer property.
     *
     * @param value Value to set.
     *
     * @return <code>true</code> if the property was changed,
     *         <code>false</code> otherwise.
     */
    public boolean setValue(int value) {
        // A value outside the four constants is refused: the stored value is left unchanged and
        // false is returned, so setValue(7) returns false. Accepted values go to the base class,
        // and its return value says whether the property changed.
        switch (value) {
            case DEVICE_ACCESS_MODE_CUCM:
            case DEVICE_ACCESS_MODE_EDGE:
            case DEVICE_ACCESS_MODE_HURON:
            case DEVICE_ACCESS_MODE_UNKNOW:
                return super.setValue(value);
        }
        return false;
    }

    /**
     * Increments the value of the property.
     * (Not supported for this enumerated property.)
     *
     * @return <code>false</code> always.
     */
    public boolean increment() {
        // Returning false stops stepping from producing a value outside the four constants.
        return false;
    }

    /**
     * Decrements the value of the property.
     * (Not supported for this enumerated property.)
     *
     * @return <code>false</code> always.
     */
    public boolean decrement() {
        return false;
    }

    /**
     * Verbose output comes from localized phrases and short output is a fixed English string. An
     * unrecognized mode yields an empty string and a debug trace.
     */
    public static String deviceAccessModeToString(int mode, boolean verbose) {
        String label = "";

        switch (mode) {
            case DEVICE_ACCESS_MODE_UNKNOW:
                if (verbose)
                    label = PhraseTags.getPhraseText(879);
                else
                    label = "Unknown";
                break;
            case DEVICE_ACCESS_MODE_CUCM:
                if (verbose) {
                    // The CUCM label depends on live VPN status. It reads as the VPN label only
                    // when the device supports VPN, a VPN is configured and it is connected; if
                    // any check fails it is the enterprise label. For example, a VPN that is
                    // supported and configured but disconnected gives "Enterprise" in short form.
                    if (!DeviceNetworkCapabilities.supportVpn()
                          || !Vpn.isVpnConfigured()
                          || !Vpn.isConnected())
                        label = PhraseTags.getPhraseText(4991);
                    else
                        label = PhraseTags.getPhraseText(1133);
                }
                else {
                    if ((!DeviceNetworkCapabilities.supportVpn()
                          || !Vpn.isVpnConfigured()
                          || !Vpn.isConnected()))
                        label = "Enterprise";
                    else
                        label = "VPN";
                }
                break;

            case DEVICE_ACCESS_MODE_EDGE:
                if (verbose)
                    label = PhraseTags.getPhraseText(PhraseTags.SERVICE_MODE_COLLABORATION_EDGE);
                else
                    label = "Mobile Remote Access";
                break;

            case DEVICE_ACCESS_MODE_HURON:
                if (verbose)
                    label = PhraseTags.getPhraseText(4993);
                else
                    label = "Cisco Cloud UC";
                break;

            default:
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug("DeviceAccessModeProperty", "?",
                            "invalid Device Access Mode:" + mode);
                }
                break;
        }

        return label;
    }

    /**
     * Translates the property to a short string.
     *
     * @return The string.
     */
    public String toString(boolean verbose) {
        return deviceAccessModeToString(getValue(), verbose);
    }

    /**
     * Translates the property to a string.
     *
     * @return The string.
     */
    public String toString() {
        return deviceAccessModeToString(getValue(), false);
    }

    /**
     * @return service/deploy mode currently in use
     */
    public static int getMode() {
        // Devices without edge/Huron support always report CUCM, whatever the property holds.
        if (!DeviceNetworkCapabilities.supportsEdgeHuron()) {
            return DEVICE_ACCESS_MODE_CUCM;
        }

        int mode = DEVICE_ACCESS_MODE_UNKNOW;

        // With support but no deploy-mode property, the result stays UNKNOW (0). The cast requires
        // the registered property to be of this class.
        if (Property.propertyExists("device.settings.config.deploymode")) {
            DeviceAccessModeProperty prop = (DeviceAccessModeProperty)Property.getProperty("device.settings.config.deploymode");

            mode = prop.getValue();
        }

        return mode;
    }

    /**
     * to set service/deploy mode.
     */
    public static boolean setMode(int mode) {
        EdgeUtilities.notice("service/deploy mode is changed to " + mode);

        // An out-of-range mode is still logged above, then rejected by setValue, and the unchanged
        // value is committed anyway. The result is commit's return value, not whether the mode
        // changed.
        DeviceAccessModeProperty prop = (DeviceAccessModeProperty)Property.getProperty("device.settings.config.deploymode");

        prop.setValue(mode);

        return prop.commit();
    }
}
