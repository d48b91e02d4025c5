/*
 * Integer codes for Ethernet port configuration and link state as defined in the native code, so
 * Java code can match values read from native properties. The codes combine a speed of 10, 100 or
 * 1000 Mb, half or full duplex, and whether the setting was autonegotiated, with further no-link,
 * RPC and configuration-failure variants.
 */
package cip.setg;

/**
 * Port configuration values defined in the native code.
 */
public final class NativePortProperty {

    /**
     * The numbers must match the native side exactly; renumbering any of them breaks matching.
     */
    static final int AUTO_NEGOTIATE      = 0;
    static final int TEN_MB_HALF         = 1;
    static final int ONE_HUNDRED_MB_HALF = 2;
    static final int TEN_MB_FULL         = 3;
    static final int ONE_HUNDRED_MB_FULL = 4;

    /**
     * Codes 5–8 repeat 1–4 in the same order with autonegotiation, so each is its non-auto partner
     * plus 4.
     */
    static final int TEN_MB_HALF_AUTO          = 5;
    static final int ONE_HUNDRED_MB_HALF_AUTO  = 6;
    static final int TEN_MB_FULL_AUTO          = 7;
    static final int ONE_HUNDRED_MB_FULL_AUTO  = 8;

    static final int NO_LINK_AUTO       = 9;
    static final int NO_LINK            = 10;

    /**
     * Codes 11–14 run 10H, 10F, 100H, 100F, unlike 1–4, which put 100 half before 10 full.
     */
    static final int PORTCFG_VAL_10H_NOLINK    = 11;
    static final int PORTCFG_VAL_10F_NOLINK    = 12;
    static final int PORTCFG_VAL_100H_NOLINK   = 13;
    static final int PORTCFG_VAL_100F_NOLINK   = 14;
    /**
     * Gigabit exists only as full duplex, with codes 15–17; there is no gigabit half.
     */
    static final int ONE_THOUSAND_MB_FULL      = 15;
    static final int ONE_THOUSAND_MB_FULL_AUTO = 16;
    static final int PORTCFG_VAL_1000F_NOLINK  = 17;
    /**
     * The only public member, so it is the only code reachable outside this package.
     */
    public static final int DISABLED                  = 18;

    /**
     * The RPC groups 19–24 and 25–29 follow the 10H, 10F, 100H, 100F, 1000F order of the no-link
     * codes.
     */
    static final int PORTCFG_VAL_10H_RPC         = 19;
    static final int PORTCFG_VAL_10F_RPC         = 20;
    static final int PORTCFG_VAL_100H_RPC        = 21;
    static final int PORTCFG_VAL_100F_RPC        = 22;
    static final int PORTCFG_VAL_1000F_RPC       = 23;
    static final int PORTCFG_VAL_AUTO_RPC        = 24;

    static final int PORTCFG_VAL_10H_AUTO_RPC    = 25;
    static final int PORTCFG_VAL_10F_AUTO_RPC    = 26;
    static final int PORTCFG_VAL_100H_AUTO_RPC   = 27;
    static final int PORTCFG_VAL_100F_AUTO_RPC   = 28;
    static final int PORTCFG_VAL_1000F_AUTO_RPC  = 29;

    // RPC no link cases.
    static final int PORTCFG_VAL_RPC_NO_LINK           = 30;
    static final int PORTCFG_VAL_RPC_AUTO_NOLINK       = 31;
    static final int PORTCFG_VAL_RPC_10H_NOLINK        = 32;
    static final int PORTCFG_VAL_RPC_10F_NOLINK        = 33;
    static final int PORTCFG_VAL_RPC_100H_NOLINK       = 34;
    static final int PORTCFG_VAL_RPC_100F_NOLINK       = 35;
    static final int PORTCFG_VAL_RPC_1000F_NOLINK      = 36;

    // configuration failure cases
    static final int PORTCFG_VAL_AUTO_CONFIG_FAIL      = 37;
    /**
     * The failure codes 37–42 follow the same speed order after the auto case.
     */
    static final int PORTCFG_VAL_10H_CONFIG_FAIL       = 38;
    static final int PORTCFG_VAL_10F_CONFIG_FAIL       = 39;
    static final int PORTCFG_VAL_100H_CONFIG_FAIL      = 40;
    static final int PORTCFG_VAL_100F_CONFIG_FAIL       = 41;
    static final int PORTCFG_VAL_1000F_CONFIG_FAIL      = 42;

    /* private constructor to prevent making instances of this class */
    private NativePortProperty() {}
}
