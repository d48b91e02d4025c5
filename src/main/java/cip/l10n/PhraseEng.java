/*
 * Collects fixed English strings: DHCP timeout and address-release text for IPv4 and IPv6, a
 * reset-reason label, reset-reason tokens, a locale-change message and a power-save name.
 */
package cip.l10n;

public final class PhraseEng
{
    public static final String IPV4_DHCP_TIMEOUT              = "IPv4 DHCP Timeout";
    public static final String IPV6_DHCP_TIMEOUT              = "IPv6 DHCP Timeout";

    public static final String IPV4_ADDRESS_RELEASED          = "IPv4 Address Released";
    public static final String IPV6_ADDRESS_RELEASED          = "IPv6 Address Released";

    public static final String LAST_RESET_REASAN              = "Last reset reason";

    /**
     * These values are hyphenated tokens that do not always mirror the constant names. For
     * example, LAST_TIME_TCP_CLOSED holds UCM-closed-TCP, so search by value as well as by name.
     */
    public static final String LAST_TIME_INITIALIZED          = "Initialized";
    public static final String LAST_TIME_TCP_BAD_ACK          = "TCP-Bad-ACK";
    public static final String LAST_TIME_PHONE_KEYPAD         = "Phone-Keypad";
    public static final String LAST_TIME_TCP_TIMEOUT          = "TCP-timout";
    public static final String LAST_TIME_TCP_CLOSED           = "UCM-closed-TCP";
    public static final String LAST_TIME_FALL_BACK            = "Fallback";
    public static final String LAST_TIME_PHONE_REG_REJ        = "Phone-Reg-Rej";
    public static final String LAST_TIME_RESET_RESET          = "Reset-Reset";
    public static final String LAST_TIME_RESET_RESTART        = "Reset-Restart";
    public static final String LAST_TIME_APPLY_CONFIG         = "Apply-Config";

    public static final String LOCALE_CHANGED_RESET           = "Locale changed reset";
    public static final String LAST_TIME_RESET_IMAGE_UPGRADE  = "Reset-ImageUpgrade";

    public static final String SP_POWER_SAVE_PLUS             = "Power_Save_Plus";
}
