/*
 * Integer codes shared with native code for one property: DHCP requests and states, IPv6 DHCP and
 * router autoconfiguration states, power priority, USB port states and WLAN profile numbers.
 * Requests and states share one number space, so each code must stay distinct within its group and
 * identical to the native value. IPv4 DHCP and CDP states lie in 1–20, IPv6 states in 100–125, and
 * USB states in 210–214.
 */
package cip.setg;

/**
 * Values of the native shared property go here.  The Java code must reconcile
 * these with its internal values in its own property files.
 */
public final class NativePropertyValues {
    /**
     * The negative request codes -100, -99 and -1 lie below every state value, so they cannot
     * collide with any state.
     */
    static final int RESET_NETWORK_SETTINGS    = -100;
    static final int DHCP_NOT_CHANGED = -99;
    static final int SET_DHCP_DISABLED = -1;
    /**
     * A request code of 0; the WLAN profile constants below also use 0.
     */
    static final int SET_DHCP_FAST     = 0;
    static final int STATE_DHCP_BOUND  = 1;
    /**
     * Public, like STATE_DHCP_INIT and STATE_DHCP6S_DISABLED; the other codes are package-private.
     */
    public static final int STATE_DHCP_DISABLED=2;
    static final int STATE_CDP_INIT = 3;
    static final int STATE_DHCP_RESYNC = 4;
    public static final int STATE_DHCP_INIT = 5;
    static final int STATE_DHCP_REBOOT = 6;
    static final int STATE_DHCP_REQUESTING = 7;
    static final int STATE_DHCP_RENEWING = 8;
    static final int STATE_DHCP_REBINDING = 9;
    static final int STATE_DHCP_INVALID = 10;
    static final int STATE_DHCP_UNRECOGNIZED = 11;
    static final int STATE_DHCP_WAITING_COLDBOOT_TIMEOUT = 12;
    static final int STATE_CDP_BOUND = 13;
    /**
     * A request code placed among the state codes at 14.
     */
    static final int SET_DHCP_COLDBOOT = 14;
    static final int STATE_DHCP_DISABLED_DUP_IP = 15;
    /**
     * Power priority takes 16–19 inside the IPv4 range, between two DHCP states.
     */
    static final int POWER_PRIORITY_UNKNOWN = 16;
    static final int POWER_PRIORITY_LOW = 17;
    static final int POWER_PRIORITY_HIGH = 18;
    static final int POWER_PRIORITY_CRITICAL = 19;
    static final int STATE_DHCP_TIMEOUT = 20;
    /**
     * 99 and 199 mark the IPv4 and IPv6 stacks turned off, outside the consecutive runs.
     */
    static final int STATE_DHCP_IPV4_STACK_TURNED_OFF = 99;
    static final int STATE_DHCP6S_INIT      = 100;
    static final int STATE_DHCP6S_SOLICIT   = 101;
    static final int STATE_DHCP6S_REQUEST   = 102;
    static final int STATE_DHCP6S_RENEW     = 103;
    static final int STATE_DHCP6S_REBIND    = 104;
    static final int STATE_DHCP6S_RELEASING = 105;
    static final int STATE_DHCP6S_RELEASED  = 106;
    static final int STATE_DHCP6S_BOUND     = 107;
    static final int STATE_DHCP6S_DISABLING = 108;
    public static final int STATE_DHCP6S_DISABLED  = 109;
    static final int STATE_DHCP6S_DECLINING = 110;
    static final int STATE_DHCP6S_DECLINED  = 111;
    static final int STATE_DHCP6S_INFOREQ   = 112;
    static final int STATE_DHCP6S_INFOREQ_DONE = 113;
    static final int STATE_DHCP6S_INVALID = 114;
    static final int STATE_DHCP6S_UNRECOGNIZED = 115;
    static final int STATE_DHCP6S_DECLINED_DUP_IP     = 116;
    /**
     * Router autoconfiguration states share the IPv6 range at 117–120 and 124.
     */
    static final int STATE_AUTOCONFIG_ROUTER_IP_ADDR_GOOD = 117;
    static final int STATE_AUTOCONFIG_ROUTER_IP_ADDR_BAD = 118;
    static final int STATE_AUTOCONFIG_ROUTER_STATE_INVALID = 119;
    static final int STATE_AUTOCONFIG_ROUTER_STATE_DISREGARD = 120;
    static final int STATE_DHCP6S_WAITING_COLDBOOT_TIMEOUT = 121;
    static final int STATE_DHCP6S_TIMEOUT_USING_FLASH_VALUES = 122;
    static final int STATE_DHCP6S_TIMEOUT_NO_FLASH_VALUES = 123;
    static final int STATE_AUTOCONFIG_ROUTER_STATE_DUP_IP    = 124;
    static final int STATE_DHCP6S_DADING = 125;
    static final int STATE_DHCP6S_IPV6_STACK_TURNED_OFF = 199;
    static final int STATE_DHCP6S_DISABLED_DUP_IP       = 200;

    /**
     * The USB port states take 210–214, above every DHCP code.
     */
    static final int USB_PORT_ENABLED = 210;
    static final int USB_PORT_DISABLED = 211;
    static final int USB_PORT_SHUTDOWN = 212;
    static final int USB_PORT_RE_ENABLE = 213;
    static final int USB_PORT_UNKNOWN = 214;

    static final int WLAN_PROFILE_ZERO = 0;
    static final int WLAN_PROFILE_ONE = 0;
    

    /* private constructor to prevent making instances of this class */
    private NativePropertyValues() {}
}
