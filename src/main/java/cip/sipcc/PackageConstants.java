/*
 * Holds fixed values shared across the SIP call-control package: file names and a resource path,
 * line and call limits, retry timers, softkey prompt identifiers and precedence levels,
 * unregistration reason codes, audio-device and mixing values, and property key strings. The class
 * has no state or behavior. Each value is set once when the class is loaded, and most are
 * compile-time constants that the compiler copies into the code that reads them.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.LineHandle;
import cip.cfg.DeviceLines;

/**
 *  Package level constants
 */
public final class PackageConstants {
    /**
     * Private and never called, so together with the final class no instance or subclass can exist
     * and members are reached only statically.
     */
    private PackageConstants() {
    }
    
    // SIPCC object specific constants
    static final String protocol = "SIP";
    static final String version = "2.0";
    static final boolean TRACE_SIPCC = true;
    static final String DP_FILE_NAME = "sip-dialplan.xml";
    static final String ADR_TARGET_FILE_IN_FLASH_NAME = "AppDialRules.xml";
    static final String ADR_REMOTE_FILE_NAME = "AppDialRules.xml";
    static final String DEFAULT_SK_FILE_NAME = "default_keyset.xml";
    static final String XML_RESOURCE_LOC = "/resources/xml/";
    /**
     * Both operands are constant strings, so this is joined at compile time into
     * "/resources/xml/default_keyset.xml".
     */
    static final String DEFAULT_SK_FILE_PATH = 
        XML_RESOURCE_LOC + DEFAULT_SK_FILE_NAME;
    
    /**
     * This is computed by a method call, so unlike its neighbours it is not a compile-time
     * constant; DeviceLines is queried once when this class initializes, and the stored value does
     * not follow any later change.
     */
    static final int LINE_INIT_MAX       = DeviceLines.getMaxLineCount();
    static final int CALL_INIT_MAX       = 200;
    
    /**
     * Zero marks an unspecified call or line id here; the prime line instance is 1, the same value
     * getRingInCallonPrimeLine and getRevertingCallonPrimeLine compare line ids against as a
     * literal.
     */
    static final int UNSPEC_CALL_ID      = 0;
    static final int UNSPEC_LINE_ID      = 0;
    static final int PRIME_LINE_INSTANCE = 1;
    
    static final int NUMBER_OF_CALL_MANAGERS = 3;
    static final int     MAX_SRST_NUMBER      = 1;
    static final String  CALLMANAGER_ID    = "USECALLMANAGER";
    /**
     * 10 * 60 gives 600, in seconds as the trailing note says.
     */
    static final int      LARGEREGTIMEOUT = 10 * 60;     //second
    static final int     UNPROVISION_RETRY_TIMER     = 30000;
    static final int     CFG_RETRY_TIMER_MIN         = 60000;
    static final int     CFG_RETRY_TIMER_RANGE       = 20000;
    
    // SOFT KEY constants
    // Bit set defaults to insure all supported keys are enabled
    static final int ALL_SK_ENABLE_MASK = 0xFFFFFFFF;
    /**
     * Unlike most constants here these prompt and tag values are public, so code outside cip.sipcc
     * can refer to them.
     */
    public static final int DEFAULT_IDLE_PROMPT     =  119;
    public static final int MWI_PROMPT              =  136;
    public static final int CFWD_PROMPT             =  137;
    public static final int UN_COMPLE_CONF_PROMPT   =  138;
    public static final int UN_SETUP_CONF_PROMPT    =  139;
    public static final int DND_PROMPT              =  57;
    public static final int DND_TAG                 =  56;
    public static final int HLOG_PROMPT             =  193;
    public static final int ENTER_NUMBER          = 132;
    public static final int TEMP_FAIL_TAG         = 135;
    public static final int DIAL_KEY_TAG         = 581;
    public static final int PRIVACY_TAG           = 154;
    public static final int SRST_IDLE_PROMPT     =  1092;
    public static final int PICKUP_PROMPT         =  117;
    public static final int GPICKUP_PROMPT       =  47;
    public static final int OPICKUP_PROMPT       =  49;
    public static final int MEETME_PROMPT       =  116;
    public static final int PARK_PROMPT         =  114;
    public static final int CONF_PROMPT         =  152;
    public static final int INFO_PROMPT         =  112;
    public static final int ENDCALL_PROMPT       =  51;
    public static final int NEWCALL_PROMPT       =102;
    public static final int CFWDALL_PROMPT       =  45;
    public static final int REDIAL_PROMPT       =  101;    
    public static final int HOLD_PROMPT         =  103;
    public static final int TRNF_PROMPT         =  104;
    public static final int QRT_PROMPT          =  53;
    public static final int MOBILITY_PROMPT    =  43;
    public static final int HUNTGROUP_PROMPT   =  54;
    public static final int CNFLIST_PROMPT     =  52;
    public static final int RMVLAST_PROMPT     =  48;
    public static final int CALLBACK_PROMPT    = 165;
    public static final int MCID_PROMPT		=	46;
	public static final int RECORDING_FAILED = 80;
	
    public static final int CONNECTED_PROMPT    	= 124;
    public static final int ALLCALLS_PROMPT        	= 1348;
    public static final int ALERTINGCALLS_PROMPT	= 3368;
    public static final int ANSWER_PROMPT           = 111;
    public static final int QSTATUS_PROMPT          = 200;
    public static final int ANSWER_OLDEST           = 4508;
    // precedence values for softkey (defined by the function of the key)
    public static final int PREC_LEVEL_SK              = 100;
    /**
     * The precedence levels step down by one, from PREC_LEVEL_SK at 100 to PREC_EXEC_OVRD_SK at
     * 95, so each one is distinct and they are strictly ordered.
     */
    public static final int PREC_PRIORITY_SK           = 99;
    public static final int PREC_IMMEDIATE_SK          = 98;
    public static final int PREC_FLASH_SK              = 97;
    public static final int PREC_FLASH_OVRD_SK         = 96;
    public static final int PREC_EXEC_OVRD_SK          = 95;

    /**
     * This is one space, not an empty string, so a length or isEmpty check will not treat it as
     * empty.
     */
    public static final String EMPTY_STR = " ";
    /**
     * This is the four-character text "null", not a null reference, so it must be compared with
     * equals.
     */
    public static final String VERSTAMP_UNAVAILABLE = "null";
     
    
    // states of audio device (Headset/Speaker)
    static final int AUDIO_DEVICE_HEADSET = 1;
    static final int AUDIO_DEVICE_SPEAKER = 2;

    static final int NOMINAL_AMPLITUDE = 9;

    static final int RTP_MIN_MEDIA_PORT = 2048;     /* minimal media port allowed */

    /**
     * 65535 is the largest port number that TCP and UDP allow.
     */
    static final int RTP_MAX_MEDIA_PORT = 65535; //max media port allowed
    static final int RTP_DEFAULT_START_PORT = 16384;
    /**
     * Both default ends are even; under the usual convention of even RTP ports with RTCP on the
     * next odd one, 32766 leaves 32767 for the last RTCP port, and the range lies inside the min
     * and max above.
     */
    static final int RTP_DEFAULT_END_PORT = 32766;  //32766 is to make it even
    
    /**
     * All four timeouts are in seconds.
     */
    static final int FEATURE_INACTIVE_PROMPT_TIMEOUT = 3;  // in seconds
    public static final int ERROR_PASS_LIMIT_PROMPT_TIMEOUT = 5;  // in seconds
    static final int RECORDING_STATUS_TIMEOUT = 3; // in seconds
    static final int DEFAULT_CALL_STATUS_TIMEOUT = 2; // in seconds
    
    static final int RESET_CAUSE_UNSPECIFIED = 0;

    /**
     * The reason codes are sparse, from 0 through 115 with gaps, so they act as discrete codes and
     * not as a dense index.
     */
    public static final int UNREG_REASON_UNSPECIFIED            = 0;
    public static final int UNREG_REASON_TCP_TIMEOUT            = 10;
    public static final int UNREG_REASON_CM_RESET_TCP           = 12;
    public static final int UNREG_REASON_CM_ABORTED_TCP         = 13;
    public static final int UNREG_REASON_CM_CLOSED_TCP          = 14;
    public static final int UNREG_REASON_REG_TIMEOUT            = 17;
    public static final int UNREG_REASON_FALLBACK               = 18;
    public static final int UNREG_REASON_PHONE_KEYPAD           = 20;
    public static final int UNREG_REASON_RESET_RESET            = 22;
    public static final int UNREG_REASON_RESET_RESTART          = 23;
    public static final int UNREG_REASON_PHONE_REG_REJ          = 24;
    public static final int UNREG_REASON_PHONE_INITIALIZED      = 25;
    public static final int UNREG_REASON_VOICE_VLAN_CHANGED     = 26;
    public static final int UNREG_REASON_POWER_SAVE             = 32;
    public static final int UNREG_REASON_VERSION_STAMP_MISMATCH = 100;
    public static final int UNREG_REASON_APPLY_CONFIG           = 104;
    public static final int UNREG_REASON_CONFIG_RETRY_RESTART   = 105;
    public static final int UNREG_REASON_RESET_TO_INACTIVE_PARTITION = 107;
    public static final int UNREG_REASON_VPN_CONNECTIVITY_LOST  = 108;
    public static final int UNREG_REASON_FIPS_MODE_CHANGED      = 112;
    public static final int UNREG_REASON_SOCKET_ERROR           = 113;
    public static final int UNREG_REASON_CRASH                  = 114;
    public static final int UNREG_REASON_NO_ETH_LINK            = 115;

    /**
     * One shared LineHandle built when the class loads and typed as CallHandle; its value 0
     * matches UNSPEC_LINE_ID.
     */
    static final CallHandle HOME_CALL_HANDLE = new LineHandle(0);
    /**
     * LOCAL (1) and REMOTE (2) occupy separate bits and BOTH (3) equals LOCAL | REMOTE, so party
     * values combine bitwise, with NONE as 0.
     */
    static final int MIXING_PARTY_BOTH = 3;
    static final int MIXING_PARTY_LOCAL = 1;
    static final int MIXING_PARTY_REMOTE = 2;
    static final int MIXING_PARTY_NONE = 0;
    /**
     * The mixing modes are a separate set from the party values above, with 0 for none.
     */
    static final int MIXING_MIX = 1;
    static final int MIXING_RELAY = 2;
    static final int MIXING_NONE = 0;

   public static final String HEADSET_ACTIVE = "device.mediamanager.headsetstate";
   public static final String SPEAKER_ACTIVE = "device.mediamanager.speakeractive";
   public static final String MESSAGES_PROP_STR = "device.callagent.messages";  
   /**
    * This constant's text is the same as its name.
    */
   public static final String DEFAULT_PROMPT = "DEFAULT_PROMPT";
   
}
