package cip.dir;

final class PackageConstants {
    /**
     * Disallow these constants from being instantiated
     */
    private PackageConstants() {
    }

    /**
     * Declared as short, so this base and anything derived from it as a short must stay within
     * -32768 to 32767.
     */
    static final short MESSAGE_FAMILY_BASE = 3840;

    // timeout in ms to refresh the missed calls and other call times and date
    static final int CALL_TIME_DATE_TIMEOUT = 15000;

    // timeout in ms to refresh the line
    static final int LINE_CALL_TIMEOUT = 5000;

    // timeout in ms to refresh time/date on call cleared item
    static final int CALL_CLEARED_TIMEOUT = 3000;

    /**
     * Both strings use the same "prefix:name" form as the URIs in Uris. Any change must be matched
     * wherever these values are compared.
     */
    static final String INIT_CALL_HISTORY_URI = "Init:CallHistory";
    static final String INIT_URI = "Init:Directories";

    /**
     * The DTMF 0 help ID
     */
    static final int DTMF_0_HELP_ID = 2000;
    /**
     * The DTMF 1 help ID
     */
    static final int DTMF_1_HELP_ID = 2001;
    /**
     * The DTMF 2 help ID
     */
    static final int DTMF_2_HELP_ID = 2002;
    /**
     * The DTMF 3 help ID
     */
    static final int DTMF_3_HELP_ID = 2003;
    /**
     * The DTMF 4 help ID
     */
    static final int DTMF_4_HELP_ID = 2004;
    /**
     * The DTMF 5 help ID
     */
    static final int DTMF_5_HELP_ID = 2005;
    /**
     * The DTMF 6 help ID
     */
    static final int DTMF_6_HELP_ID = 2006;
    /**
     * The DTMF 7 help ID
     */
    static final int DTMF_7_HELP_ID = 2007;
    /**
     * The DTMF 8 help ID
     */
    static final int DTMF_8_HELP_ID = 2008;
    /**
     * The DTMF 9 help ID
     */
    static final int DTMF_9_HELP_ID = 2009;
    /**
     * The DTMF pound help ID
     */
    static final int DTMF_POUND_HELP_ID = 2010;
    /**
     * The DTMF star help ID
     */
    static final int DTMF_STAR_HELP_ID = 2011;
    /**
     * The Directories help ID
     */
    static final int DIRECTORIES_HELP_ID = 2012;
    /**
     * The line 1 help ID
     */
    static final int LINE_1_HELP_ID = 2013;
    /**
     * The line 2 help ID
     */
    static final int LINE_2_HELP_ID = 2014;
    /**
     * The line 3 help ID
     */
    static final int LINE_3_HELP_ID = 2015;
    /**
     * The line 4 help ID
     */
    static final int LINE_4_HELP_ID = 2016;
    /**
     * The line 5 help ID
     */
    static final int LINE_5_HELP_ID = 2017;
    /**
     * The line 6 help ID
     */
    static final int LINE_6_HELP_ID = 2018;
    /**
     * The line 7 help ID
     */
    static final int LINE_7_HELP_ID = 2019;
    /**
     * The line 8 help ID
     */
    static final int LINE_8_HELP_ID = 2020;
    /**
     * The line 9 help ID
     */
    static final int LINE_9_HELP_ID = 2021;
    /**
     * The line 10 help ID
     */
    static final int LINE_10_HELP_ID = 2022;
    /**
     * The line 11 help ID
     */
    static final int LINE_11_HELP_ID = 2023;
    /**
     * The line 12 help ID
     */
    static final int LINE_12_HELP_ID = 2024;
    /**
     * The line 13 help ID
     */
    static final int LINE_13_HELP_ID = 2025;
    /**
     * The line 14 help ID
     */
    static final int LINE_14_HELP_ID = 2026;
    /**
     * The line 15 help ID
     */
    static final int LINE_15_HELP_ID = 2027;
    /**
     * The line 16 help ID
     */
    static final int LINE_16_HELP_ID = 2028;
    /**
     * The line 17 help ID
     */
    static final int LINE_17_HELP_ID = 2029;
    /**
     * The line 18 help ID
     */
    static final int LINE_18_HELP_ID = 2030;
    /**
     * The line 19 help ID
     */
    static final int LINE_19_HELP_ID = 2031;
    /**
     * The line 20 help ID
     */
    static final int LINE_20_HELP_ID = 2032;
    /**
     * The line 21 help ID
     */
    static final int LINE_21_HELP_ID = 2033;
    /**
     * The line 22 help ID
     */
    static final int LINE_22_HELP_ID = 2034;
    /**
     * The line 23 help ID
     */
    static final int LINE_23_HELP_ID = 2035;
    /**
     * The line 24 help ID
     */
    static final int LINE_24_HELP_ID = 2036;
    /**
     * The line 25 help ID
     */
    static final int LINE_25_HELP_ID = 2037;
    /**
     * The line 26 help ID
     */
    static final int LINE_26_HELP_ID = 2038;
    /**
     * The line 27 help ID
     */
    static final int LINE_27_HELP_ID = 2039;
    /**
     * The line 28 help ID
     */
    static final int LINE_28_HELP_ID = 2040;
    /**
     * The line 29 help ID
     */
    static final int LINE_29_HELP_ID = 2041;
    /**
     * The line 30 help ID
     */
    static final int LINE_30_HELP_ID = 2042;
    /**
     * The line 31 help ID
     */
    static final int LINE_31_HELP_ID = 2043;
    /**
     * The line 32 help ID
     */
    static final int LINE_32_HELP_ID = 2044;
    /**
     * The line 33 help ID
     */
    static final int LINE_33_HELP_ID = 2045;
    /**
     * The line 34 help ID
     */
    static final int LINE_34_HELP_ID = 2046;
    /**
     * The line 35 help ID
     */
    static final int LINE_35_HELP_ID = 2047;
    /**
     * The line 36 help ID
     */
    static final int LINE_36_HELP_ID = 2048;
    /**
     * The Speaker help ID
     */
    static final int SPEAKER_HELP_ID = 2049;
    /**
     * The Headset help ID
     */
    static final int HEADSET_HELP_ID = 2050;
    /**
     * The Navigation Up help ID
     */
    static final int NAV_UP_HELP_ID = 2051;
    /**
     * The Navigation Down help ID
     */
    static final int NAV_DOWN_HELP_ID = 2052;
    /**
     * The Missed Calls help ID
     */
    static final int MISSED_CALLS_HELP_ID = 2053;
    /**
     * The Received Calls help ID
     */
    static final int RECEIVED_CALLS_HELP_ID = 2054;
    /**
     * The Placed Calls help ID
     */
    static final int PLACED_CALLS_HELP_ID = 2055;
    /**
     * The Clear help ID
     */
    static final int ClEAR_HELP_ID = 2056;
    /**
     * The Select help ID
     */
    static final int SELECT_HELP_ID = 2057;
    /**
     * The Exit help ID
     */
    static final int EXIT_HELP_ID = 2058;
    /**
     * The Dial help ID
     */
    static final int DIAL_HELP_ID = 2059;
    /**
     * The Edit help ID
     */
    static final int EDIT_DIAL_HELP_ID = 2060;
    /**
     * The BKSP help ID
     */
    static final int BKSP_HELP_ID = 2061;
    /**
     * The Forward help ID
     */
    static final int FORWARD_HELP_ID = 2062;
    /**
     * The Cancel help ID
     */
    static final int CANCEL_HELP_ID = 2063;
    /**
     * The Delete help ID
     */
    static final int DELETE_HELP_ID = 2064;
    /**
     * The More help ID
     */
    static final int MORE_HELP_ID = 2065;
    /**
     * The From help ID
     */
    static final int FROM_HELP_ID = 2066;
    /**
     * The To help ID
     */
    static final int TO_HELP_ID = 2067;
    /**
     * The DTMF 0 Kate help ID
     */
    static final int DTMF_0_KATE_HELP_ID = 2068;
    /**
     * The DTMF 1 Kate help ID
     */
    static final int DTMF_1_KATE_HELP_ID = 2069;
    /**
     * The DTMF 2 Kate help ID
     */
    static final int DTMF_2_KATE_HELP_ID = 2070;
    /**
     * The DTMF 3 Kate help ID
     */
    static final int DTMF_3_KATE_HELP_ID = 2071;
    /**
     * The DTMF 4 Kate help ID
     */
    static final int DTMF_4_KATE_HELP_ID = 2072;
    /**
     * The DTMF 5 Kate help ID
     */
    static final int DTMF_5_KATE_HELP_ID = 2073;
    /**
     * The DTMF 6 Kate help ID
     */
    static final int DTMF_6_KATE_HELP_ID = 2074;
    /**
     * The DTMF 7 Kate help ID
     */
    static final int DTMF_7_KATE_HELP_ID = 2075;
    /**
     * The DTMF 8 Kate help ID
     */
    static final int DTMF_8_KATE_HELP_ID = 2076;
    /**
     * The DTMF 9 Kate help ID
     */
    static final int DTMF_9_KATE_HELP_ID = 2077;
    /**
     * The DTMF pound Kate help ID
     */
    static final int DTMF_POUND_KATE_HELP_ID = 2078;
    /**
     * The DTMF star Kate help ID
     */
    static final int DTMF_STAR_KATE_HELP_ID = 2079;
    /**
     * The Pre-dial help ID
     */
    static final int PREDIAL_HELP_ID = 2080;
    /**
     * The Speed Dial Menu help ID
     */
    static final int SPEED_DIAL_MENU_HELP_ID = 2081;
    /**
     * The Speed Dial Entry help ID
     */
    static final int SPEED_DIAL_ENTRY_HELP_ID = 2082;
    /**
     * The Details help ID
     */
    static final int DETAILS_HELP_ID = 2083;
    /**
     * The Intercom History help ID
     */
    static final int INTERCOM_HISTORY_HELP_ID = 2084;
    /**
     * The Navigation Left help ID
     */
    static final int NAV_LEFT_HELP_ID = 2085;
    /**
     * The Navigation Right help ID
     */
    static final int NAV_RIGHT_HELP_ID = 2086;
    /**
     * The Directory Delete help ID
     */
    static final int DIR_DELETE_HELP_ID = 2088;
    /**
     * The line 37 help ID
     */
    static final int LINE_37_HELP_ID = 2089;
    /**
     * The line 38 help ID
     */
    static final int LINE_38_HELP_ID = 2090;
    /**
     * The line 39 help ID
     */
    static final int LINE_39_HELP_ID = 2091;
    /**
     * The line 40 help ID
     */
    static final int LINE_40_HELP_ID = 2092;
    /**
     * The line 41 help ID
     */
    static final int LINE_41_HELP_ID = 2093;
    /**
     * The line 42 help ID
     */
    static final int LINE_42_HELP_ID = 2094;
    /**
     * The line 43 help ID
     */
    static final int LINE_43_HELP_ID = 2095;
    /**
     * The line 44 help ID
     */
    static final int LINE_44_HELP_ID = 2096;
    /**
     * The line 45 help ID
     */
    static final int LINE_45_HELP_ID = 2097;
    /**
     * The line 46 help ID
     */
    static final int LINE_46_HELP_ID = 2098;
    /**
     * The line 47 help ID
     */
    static final int LINE_47_HELP_ID = 2099;
    /**
     * The line 48 help ID
     */
    static final int LINE_48_HELP_ID = 2100;
    /**
     * The line 49 help ID
     */
    static final int LINE_49_HELP_ID = 2101;
    /**
     * The line 50 help ID
     */
    static final int LINE_50_HELP_ID = 2102;
    /**
     * The line 51 help ID
     */
    static final int LINE_51_HELP_ID = 2103;
    /**
     * The line 52 help ID
     */
    static final int LINE_52_HELP_ID = 2104;
    /**
     * The line 53 help ID
     */
    static final int LINE_53_HELP_ID = 2105;
    /**
     * The line 54 help ID
     */
    static final int LINE_54_HELP_ID = 2106;
    /**
     * The line 55 help ID
     */
    static final int LINE_55_HELP_ID = 2107;
    /**
     * The line 56 help ID
     */
    static final int LINE_56_HELP_ID = 2108;
    /**
     * The All Calls help ID
     */
    static final int ALL_CALLS_HELP_ID = 2109;

    /**
     * Call direction values. They are separate from LineCallHistory's type constants, where 0
     * means missed.
     */
    static final int OUTGOING = 0;
    static final int INCOMING = 1;
}
