package cip.wlan;

import cip.props.BooleanProperty;
import cip.props.Property;

/**
 * WLAN state read from the settings properties, and the checks of WPA pre-shared keys and WEP
 * keys that the login screens use.
 */
public final class WlanUtil
{
    private WlanUtil()
    {
    }

    /** Wi-Fi is on when the configuration allows it and the local switch is on. */
    public static boolean isWiFiOn()
    {
        // Both properties must exist and be true. A missing one counts as off.
        return getBoolean("device.settings.config.vendorconfig.wifi")
            && getBoolean("device.settings.wlan.onoff");
    }

    /** The user is asked for the WLAN credentials at start-up. */
    public static boolean isPromptMode()
    {
        return getBoolean("device.settings.config.vendorconfig.wlanauthpromptmode");
    }

    /** Set by the WLAN sign-in at start-up when the password is to be cleared once the system runs. */
    public static boolean isWlanPasswordClearedOnBoot()
    {
        return getBoolean("device.settings.wlan.passwd.cleared.boot");
    }

    /** A pre-shared key is 64 hex digits or 8 to 63 ASCII characters. */
    public static boolean isPsk(String key)
    {
        // Null is never a key. Exactly 64 characters can only pass as hex, since the ASCII range
        // stops at 63. "password" (8) passes and "1234567" (7) fails.
        return key != null && (isHex(key, 64) || isAscii(key, 8, 63));
    }

    /** A WEP key is 10 or 26 hex digits, or 5 or 13 ASCII characters. */
    public static boolean isWEPKey(String key)
    {
        // For example, "0123456789" passes as 10 hex digits and "abcde" as 5 ASCII characters. Any
        // other length fails.
        return key != null && (isHex(key, 10) || isHex(key, 26) || isAscii(key, 5, 5) || isAscii(key, 13, 13));
    }

    private static boolean getBoolean(String name)
    {
        // A missing property reads as false. An existing one of this name must be a
        // BooleanProperty, or the cast throws.
        return Property.propertyExists(name) && ((BooleanProperty) Property.getProperty(name)).getValue();
    }

    private static boolean isHex(String s, int length)
    {
        if (s.length() != length)
            return false;
        for (int i = 0; i < s.length(); i++)
        {
            if ("0123456789abcdefABCDEF".indexOf(s.charAt(i)) < 0)
                return false;
        }
        return true;
    }

    private static boolean isAscii(String s, int min, int max)
    {
        if (s.length() < min || s.length() > max)
            return false;
        for (int i = 0; i < s.length(); i++)
        {
            // Any char up to 0x7F passes, control characters included.
            if (s.charAt(i) > 0x7F)
                return false;
        }
        return true;
    }
}
