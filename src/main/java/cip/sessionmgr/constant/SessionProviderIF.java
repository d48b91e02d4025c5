package cip.sessionmgr.constant;

/**
 * Constants shared by session providers: session handle bit layout, session types, provider
 * commands, states, call control modes and status tags.
 */
public interface SessionProviderIF {

    // store session type in 4 bits starting at bit. 31
    static final int SESSION_TYPE_BIT_SHIFT = 28;
    // store line id in 12 bits starting at bit.27
    static final int SESSION_LINE_BIT_SHIFT = 16;
    // mask used with SESSION_TYPE_BIT_SHIFT to get session type
    static final int SESSION_TYPE_BIT_MASK = 15; 
    // mask used with SESSION_LINE_BIT_SHIFT to get line id
    static final int SESSION_LINE_BIT_MASK = 4095; 
    // call id, for call session type only, mask to get call id
    static final int SESSION_CALLID_BIT_MASK = 65535;
    
    // session type.
    static final int SESSIONTYPE_CALL    = 1;
    /**
     * Session type values must fit in the 4 bits selected by SESSION_TYPE_BIT_MASK, so the largest
     * usable type is 15.
     */
    static final int SESSIONTYPE_RTSP    = 2;
    static final int SESSIONTYPE_RTP     = 3;   
    static final int SESSIONTYPE_FILE    = 4;
    static final int SESSIONTYPE_TONE    = 5;
    static final int SESSIONTYPE_CAPTURE = 6;   
    static final int SESSIONTYPE_HFU     = 7;
    
    // provider status codes
    static final int STARTUP_NORMAL         = 0;
    /**
     * Startup and shutdown codes share one numbering with RSP_TYPE_COMPLETE, so each value must
     * stay distinct.
     */
    static final int STARTUP_UNSPECIFIED    = 1;
    static final int SHUTDOWN_NORMAL        = 2;
    static final int SHUTDOWN_UNSPECIFIED   = 3;
    static final int SHUTDOWN_VERMISMATHC   = 4;
    static final int RSP_TYPE_COMPLETE      = 5;
    
    // command types
    static final int CMD_INIT                  = 1; // init provider
    /**
     * Command values are distinct integers from 1 to 12; a new command needs a value not already
     * in this list.
     */
    static final int CMD_INSERVICE             = 2; // put provider in service (activate it)
    static final int CMD_RESTART               = 3; // restart provider
    static final int CMD_SHUTDOWN              = 4; // shutdown provider
    static final int CMD_UNLOAD                = 5; // unload provider
    static final int CMD_PRE_INIT              = 6; 
    static final int CMD_PRO_BASE              = 7; 
    static final int CMD_FO_RESP               = 8;  // failover completed
    static final int CMD_FB_RESP               = 9;  // failback completed
    static final int CMD_UNREGISTER_ALL_LINES  = 10; // unregister all lines
    static final int CMD_REGISTER_ALL_LINES    = 11; // register all lines
    static final int CMD_BLF_INIT              = 12;
    
    // provider states
    static final String STATE_IDLE          = "STATE_IDLE";
    /**
     * The string states and the integer states below are separate sets; STATE_INS and STATE_ACTIVE
     * both denote running.
     */
    static final String STATE_INSERVICE     = "STATE_INSERVICE";
    static final String STATE_OUTOFSERVICE  = "STATE_OUTOFSERVICE";
    static final int STATE_IDL              = 0;      //Idle state
    static final int STATE_INS              = 1;      //Running/InService State
    static final int STATE_OOS              = 2;      //Out of Service State
    static final int STATE_ACTIVE           = 3;      //Running state
    /**
     * Protocol specific states are numbered from this base upward, so generic states must stay
     * below 4.
     */
    static final int STATE_PRO_BASE         = 4;      //Protocol specific State base
    
    /** The value describing the invalid operating mode */
    static public final int CC_MODE_INVALID     = -1;

    /** The value describing the call control is in CCM Mode */
    static public final int CC_MODE_CCM         =  0;

    /** The value describing the call control is in SRST Mode */
    static public final int CC_MODE_SRST        =  1;

    /** The value describing the call control is in NonCCM Mode */
    static public final int CC_MODE_NONCCM      =  2;

    // Causes
    static final int CC_CAUSE_NONE             = 0;
    /**
     * Cause values travel under the PROVIDER_STATE_TAG_CAUSE tag.
     */
    static final int CC_CAUSE_FAILOVER         = 1;
    static final int CC_CAUSE_FAILBACK         = 2;
    static final int CC_CAUSE_REG_ALL_FAILED   = 3;
    static final int CC_CAUSE_SHUTDOWN         = 4;
    static final int CC_CAUSE_UNREG_ALL        = 5;
    static final int CC_CAUSE_LOGOUT_RESET     = 6;
    
    //Provider Status tags
    static final int PROVIDER_STATE_TAG_MODE  = 33;
    /**
     * These tag values match SessionTag.TAG_CCMODE and SessionTag.TAG_CAUSE and must be changed
     * together with them.
     */
    static final int PROVIDER_STATE_TAG_CAUSE = 34;
    // Product information STATUSUPDATE message tags
    static final int PROVIDER_STATE_TAG_SIS_VER_NAME    = 68;   
    static final int PROVIDER_STATE_TAG_SIS_VER_MAJOR   = 69;   
    static final int PROVIDER_STATE_TAG_SIS_VER_MINOR   = 70;   
    /**
     * This has the same value as SessionTag.TAG_SIS_VER_ADDTNL, which is 71.
     */
    static final int PROVIDER_STATE_TAG_SIS_VER_ADDTNL  = 71;
    
    /**
     * FeaturePolicyHandler.isCME compares the reported SIS mode against this exact string, so any
     * change alters CME detection.
     */
    static final String REQ_SUPP_PARAM_CISCO_CME_SISTAG = "X-cisco-cme-sis-"; 
    // data plane status 
    public static final int DP_UNKNOWN       = 0;  // status unknown. 
    public static final int DP_AVAILABLE     = 1;  // status soft/hard keys are available. 
    public static final int DP_UNAVAILABLE   = 2;  // status soft/hard keys are not yet available. 
    
    // ccm status 
    public static final int CCM_NOT_CONNECTED = 0; // ccm is not yet contacted.
    public static final int CCM_STANDBY       = 1; // ccm is not in active state.
    public static final int CCM_ACTIVE        = 2; // ccm is active.
    public static final int CCM_UNAVAILABLE   = 3; // ccm is in unavailable state.

}
