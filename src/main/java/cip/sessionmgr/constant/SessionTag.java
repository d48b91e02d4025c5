/*
 * Holds the integer tag numbers 1 through 85 as static constants. It is a final class with only a
 * private constructor, so callers use the constants and never create an instance. No value is
 * skipped or repeated, so a tag added at the end keeps the sequence unbroken by taking 86. Several
 * numbers are also declared in SessionProviderIF, and those pairs must keep equal values.
 */
package cip.sessionmgr.constant;

public final class SessionTag {

    /**
     * Numbering starts at 1, so no tag here takes the value 0.
     */
    public static final int TAG_LINE = 1;
    public static final int TAG_STATE = 2;
    public static final int TAG_CCM_ADDR = 3;
    public static final int TAG_STATUS = 4;
    public static final int TAG_LCLCFWD = 5;
    public static final int TAG_CFANUM = 6;
    public static final int TAG_COUNT = 7;
    public static final int TAG_DND_TYPE = 8;
    public static final int TAG_INSTANCE = 9;
    public static final int TAG_TIMEOUT = 10;
    public static final int TAG_PRIORITY = 11;
    public static final int TAG_NOTPROG = 12;
    public static final int TAG_RESET_TYPE = 13;
    public static final int TAG_ATTR = 14;
    public static final int TAG_INST = 15;
    public static final int TAG_SECURITY = 16;
    public static final int TAG_CLD_NAME = 17;
    public static final int TAG_CLD_NUMB = 18; 
    public static final int TAG_CLG_NAME = 19;
    public static final int TAG_CLG_NUMB = 20;
    public static final int TAG_PRIVACY = 21;
    public static final int TAG_FEAT_SET = 22;
    public static final int TAG_FEATURE = 23;
    public static final int TAG_PROMPT = 24;
    public static final int TAG_ORIG_NAME = 25;
    public static final int TAG_ORIG_NUMB = 26;
    public static final int TAG_REDIR_NAME = 27;
    public static final int TAG_REDIR_NUMB = 28;
    public static final int TAG_ALT_CLG = 29;
    public static final int TAG_DISP_CLG = 30;
    public static final int TAG_DISP_CLD = 31;
    public static final int TAG_CALL_TYPE = 32;
    /**
     * 33 and 34 are the same values as PROVIDER_STATE_TAG_MODE and PROVIDER_STATE_TAG_CAUSE in
     * SessionProviderIF, so renumbering either side breaks that match.
     */
    public static final int TAG_CCMODE = 33;
    public static final int TAG_CAUSE = 34;
    public static final int TAG_CALL_SELECTED = 35;
    public static final int TAG_DND_REJECTED = 36;
    public static final int TAG_BUTTON_NUMB = 37;
    public static final int TAG_SPEED_DIAL = 38;
    public static final int TAG_LABEL = 39;
    public static final int TAG_GCID = 40;
    public static final int TAG_PARK_SLOT = 41;
    public static final int TAG_LOGDISP = 42; 
    public static final int TAG_MWI_TYPE = 43;
    public static final int TAG_NEW_COUNT = 44;
    public static final int TAG_OLD_COUNT = 45;
    public static final int TAG_HP_NEW_COUNT = 46;
    public static final int TAG_HP_OLD_COUNT = 47;
    public static final int TAG_MEDIA_TYPE = 48;
    public static final int TAG_MEDIA_DIRECTION = 49;
    public static final int TAG_MEDIA_MODE = 50;
    public static final int TAG_DURATION = 51;
    public static final int TAG_SESSION_HANDLE = 52;
    public static final int TAG_MCAP_ID = 53;
    public static final int TAG_GROUP_ID = 54;
    public static final int TAG_STREAM_ID = 55;
    public static final int TAG_REF_COUNT = 56;
    public static final int TAG_SESSION_ID = 57;
    public static final int TAG_RECV_INFO_LIST = 58;
    public static final int TAG_INFO_PACKAGE = 59;
    public static final int TAG_CONTENT_TYPE = 60;
    public static final int TAG_MESSAGE_BODY = 61;
    public static final int TAG_HUNT_NAME = 62;
    public static final int TAG_HUNT_NUMB = 63;  
    public static final int TAG_POLICY = 64;     
    public static final int TAG_CFG_VER = 65;
    public static final int TAG_DP_VER = 66;
    public static final int TAG_SK_VER = 67;
   
    // Product information STATUSUPDATE message tags
    public static final int TAG_SIS_VER_NAME   = 68;   
    public static final int TAG_SIS_VER_MAJOR  = 69;   
    public static final int TAG_SIS_VER_MINOR  = 70;   
    /**
     * 68 through 71 equal the PROVIDER_STATE_TAG_SIS_VER_* constants in SessionProviderIF, whose
     * doc for the additional-version tag names this constant and its value 71, so these four must
     * move together with that interface.
     */
    public static final int TAG_SIS_VER_ADDTNL = 71;
    // common in-call status message tags
    public static final int TAG_VIDEO_WIDTH    = 72;
    public static final int TAG_VIDEO_HEIGHT   = 73;
    public static final int TAG_IDLE_PROMPT_TYPE = 74;
    public static final int TAG_IDLE_PROMPT    = 75;
    // extra call state tags
    public static final int TAG_RECORD_STARTED   = 76;
    public static final int TAG_RECORD_INVOKER   = 77;
    
    /**
     * These five URI tags sit beside the earlier _NAME and _NUMB tags that share the prefixes CLD,
     * CLG, HUNT, ORIG and REDIR.
     */
    public static final int TAG_CLD_URI          = 78;  
    public static final int TAG_CLG_URI          = 79;  
    public static final int TAG_HUNT_URI         = 80;  
    public static final int TAG_ORIG_URI         = 81; 
    public static final int TAG_REDIR_URI        = 82; 
    // extra call state tags for MLPP 
    public static final int TAG_MLPP_NETWORK_DOM   = 83; 
    public static final int TAG_MLPP_PRECEDENCE_DOM = 84; 
    /**
     * 85 is the highest value in the set.
     */
    public static final int TAG_MLPP_PRECEDENCE_LVL = 85; 

    //private to prevent instance creation
    private SessionTag() {
    }

}
