/*
 * Holds the package-wide numeric and string constants for the call agent: message family
 * identifiers, a wait time, the bit layout for packing call duration, state, precedence and group
 * into one int, a common CGI path and help ids for labeled keys. All members are static, and the
 * private constructor keeps the class from being instantiated.
 */
package cip.callagent;

// ***************************************************************************
// CLASS:       PackageConstants
//
// Description: General identifiers for callagent constants
// ***************************************************************************
final class PackageConstants {
    /**
     * The base shares the value 0x100 with the call family, so the thirteen family ids run
     * consecutively from the base up to 0x10c.
     */
    static final short MESSAGE_FAMILY_BASE                          = 0x100;
    static final short MESSAGE_FAMILY_CALL                          = 0x100;
    static final short MESSAGE_FAMILY_CALL_AGENT                    = 0x101;
    static final short MESSAGE_FAMILY_CALL_AGENT_LISTENER           = 0x102;
    static final short MESSAGE_FAMILY_CALL_AGENT_MANAGER_LISTENER   = 0x103;
    static final short MESSAGE_FAMILY_CALL_LISTENER                 = 0x104;
    static final short MESSAGE_FAMILY_LINE                          = 0x105;
    static final short MESSAGE_FAMILY_LINE_LISTENER                 = 0x106;
    static final short MESSAGE_FAMILY_RINGER_ARBITRATOR_LISTENER    = 0x107;
    static final short MESSAGE_FAMILY_CTI                           = 0x108;
    static final short MESSAGE_FAMILY_CTI_LISTENER                  = 0x109;
    static final short MESSAGE_FAMILY_CALL_CONTROL_LISTENER         = 0x10a;
    static final short MESSAGE_FAMILY_MANAGEMENT                    = 0x10b;
    static final short MESSAGE_FAMILY_CALLCONTROL_BRIDGE            = 0x10c;
    
    static final int CALLUI_REGISTER_WAIT_TIME             = 1000; // 1 sec. for the CallUI to register as a service 

    /**
     * Each field starts where the previous one ends: duration at bits 0 to 18, state at 19 to 22,
     * precedence at 23 to 26 and group at 27 to 30, leaving bit 31 unused. A field of N bits holds
     * 0 to 2^N - 1, so duration tops out at 524287 and each 4-bit field at 15.
     */
    static final int CALL_DURATION_BITS = 0x13; // 19 bits for the call duration
    static final int CALL_DURATION_SHIFT = 0;
    static final int CALL_STATE_BITS = 0x4;
    /**
     * 19 is the duration shift plus its width, 0 + 19.
     */
    static final int CALL_STATE_SHIFT = 0x13; // 0x80000 hex
    static final int CALL_PRECEDENCE_BITS = 0x4;
    static final int CALL_PRECEDENCE_SHIFT = 0x17; // 0x800000 hex
    static final int CALL_GROUP_BITS = 0x4;
    /**
     * 27 follows from the precedence shift of 23 plus its 4 bits.
     */
    static final int CALL_GROUP_SHIFT = 0x1B; // 0x8000000 hex
    
    // Common CGIs
    static final String CALL_INFO_CGI = "/CGI/Java/CallInfo";
    
    private PackageConstants() {}
    
    // Help ids for the default labeled softkeys and programmable line keys
    public static final int SERVICES_PLK_HELP_ID = 3012;
    /**
     * These ids are public while the enclosing class is package-private, so only code in this
     * package can reach them.
     */
    public static final int SETTINGS_PLK_HELP_ID = 1012;
    public static final int MESSAGES_PLK_HELP_ID = 5012;
    public static final int DIRECTORIES_PLK_HELP_ID = 2012;
    public static final int INFORMATION_PLK_HELP_ID = 4000;
    public static final int APPMENU_PLK_HELP_ID = 6030;
    public static final int HEADSET_PLK_HELP_ID = 9000;
    public static final int GENERIC_FEATURE_HELP_ID = 8125;    
}
