package cip.embracecc;

/** Contains all constant definitions used in Embrace CcMgr. */
public class EmbraceCcConstants {
	
	/** CALL EVENT STRUCT TAGS :: EACH STRUCT THAT COMES UP DURING A CALLBACK
	    MUST BE REPLICATED WITH CONSTANTS BELOW FOR EVENT HANDLERS TO QUERY/USE CORRECTLY.
	    ALL DEFINITIONS ACCESSIBLE FROM EXPOSED MGR TO MATCH/SAVE/REVERSE-TRANSLATE FEATURE IDs **/

	/** Call was created */
	public static final int CALLEVENT_CREATED               = 0;
	/** Call State was set */
	public static final int CALLEVENT_STATE                 = 1;
	/** Call Info was updated */
	public static final int CALLEVENT_CALLINFO              = 2;
	/** Call Attribute was updated */
	public static final int CALLEVENT_ATTR                  = 3;
	/** Call security was updated */
	public static final int CALLEVENT_SECURITY              = 4;
	/** CC bridge Call Log display during call status */
	public static final int CALLEVENT_LOG_DISP              = 5;
	/** CC bridge Call placed status */
	public static final int CALLEVENT_PLACED_CALLINFO       = 6;
	/** Call status was updated */
	public static final int CALLEVENT_STATUS                = 7;
	/** Select call */
	public static final int CALLEVENT_SELECT                = 8;
	/** Last digit deleted */
	public static final int CALLEVENT_LAST_DIGIT_DELETED    = 9;
	/** Call with privacy status was created */
	public static final int CALLEVENT_PRIVACY               = 10;
	/** Call with Global Call Id received from CCM */
	public static final int CALLEVENT_GCID	     		    = 11;
	/** Call Cancelled for xfr/cnf */
	public static final int CALLEVENT_XFR_OR_CNF_CANCELLED  = 12;
	/** Hold call */
	public static final int CALLEVENT_PRESERVATION	   		= 13;
	/** Call with capability was created */
	public static final int CALLEVENT_CAPABILITY            = 14;
	/** Call with video available was created */
	public static final int CALLEVENT_VIDEO_AVAIL           = 15;
	/** Call with video offered was created */
	public static final int CALLEVENT_VIDEO_OFFERED         = 16;
	/** Call with received information was created */
	public static final int CALLEVENT_RECEIVED_INFO         = 17;
	/** Call with ringer state was created */
	public static final int CALLEVENT_RINGER_STATE          = 18;
	/** Call with record state */
	public static final int CALLEVENT_RECORD_STATE          = 19;
	/** Conference Info Participant Roster */
	public static final int CALLEVENT_CONFPARTICIPANT_ROSTER_INFO = 20;
	/** Claim IMediaOrchestration interface ownership, type CCMediaInterfaceUpdateBeginEventData */
	public static final int CALLEVENT_MEDIA_INTERFACE_UPDATE_BEGIN = 21;
	/** Successfully claimed IMediaOrchestration interface ownership, type CCMediaInterfaceUpdateSuccessfulEventData */
	public static final int CALLEVENT_MEDIA_INTERFACE_UPDATE_SUCCESSFUL = 22;
	/** Failed to claim IMediaOrchestration interface ownership, type CCMediaInterfaceUpdateFailEventData */
	public static final int CALLEVENT_MEDIA_INTERFACE_UPDATE_FAIL = 23;
	/** Interdigit timeout, type CCInterdigitTimeoutEventData */
	public static final int CALLEVENT_INTERDIGIT_TIMEOUT = 24;
	/** MLPP authentication challenge for AES, type CCMlppAuthChallengeEventData */
	public static final int CALLEVENT_MLPP_AUTH_CHALLENGE = 25;
	/** Feature Dial complete, type CCFDialRequested */
	public static final int CALLEVENT_FAC_CMC_REQ = 26;


	/** STATES of a call. **/
	public static final int CALLINFO_STATE_OFFHOOK           = 0; 
	/**
	 * Call states are distinct event payload values and reuse the numbers of the event tags above.
	 * Read them only from a state field.
	 */
	public static final int CALLINFO_STATE_ONHOOK            = 1;
	public static final int CALLINFO_STATE_RINGOUT           = 2;
	public static final int CALLINFO_STATE_RINGIN            = 3;
	public static final int CALLINFO_STATE_PROCEED           = 4;
	public static final int CALLINFO_STATE_CONNECTED         = 5;
	public static final int CALLINFO_STATE_HOLD              = 6;
	public static final int CALLINFO_STATE_REMHOLD           = 7;
	public static final int CALLINFO_STATE_RESUME            = 8;
	public static final int CALLINFO_STATE_BUSY              = 9;
	public static final int CALLINFO_STATE_REORDER           = 10;
	public static final int CALLINFO_STATE_CONFERENCE        = 11;
	public static final int CALLINFO_STATE_DIALING           = 12;	// overlap sending
	public static final int CALLINFO_STATE_REMINUSE          = 13;
	public static final int CALLINFO_STATE_HOLDREVERT        = 14;
	public static final int CALLINFO_STATE_WHISPER           = 15;	// intercom
	public static final int CALLINFO_STATE_PARKED            = 16;	// Same as SCCP_CALL_STATE_PARKED
	public static final int CALLINFO_STATE_PARKREVERT        = 17;	// park revert
	public static final int CALLINFO_STATE_PARKRETRIEVED     = 18;	// parked call retrieved
	public static final int CALLINFO_STATE_PRESERVATION      = 19;  // hold with preservation
	/**
	 * Keeps slot 20 filled so that the states after it keep their values.
	 */
	public static final int CALLINFO_STATE_AVAILABLE20       = 20;
	public static final int CALLINFO_STATE_WAITINGFORDIGITS  = 21;  // waiting for digits
	public static final int CALLINFO_STATE_SPOOF_RINGOUT     = 22;  // ringout without audio
	public static final int CALLINFO_STATE_REMCONNECTED      = 23;
	/**
	 * Counts the call states above it (0 through 23), so it can size per-state tables; IGNORE and
	 * FAKEHOLD sit past it and fall outside such a range.
	 */
	public static final int CALLINFO_STATE_MAX_CALL_STATES   = 24;  // PERFMON termCallInfoState
	/**
	 * Placed after MAX_CALL_STATES, so a table sized by the count has no slot for this value.
	 */
	public static final int CALLINFO_STATE_IGNORE            = 25;  // to ignore unknown phone call states
	/**
	 * Placed after MAX_CALL_STATES as well, so count-sized per-state tables have no slot for it
	 * either.
	 */
	public static final int CALLINFO_STATE_FAKEHOLD          = 26;	// Hold the call, but keep the audio channel up
	
	/** PRIVACY REASONS **/
	public static final int CALLINFO_PRIVACY_NONE            =  0;
	public static final int CALLINFO_PRIVACY_PARTIAL         =  1;
	public static final int CALLINFO_PRIVACY_FULL            =  2;
	
	/** CALL ATTRIBUTES **/
	public static final int CALLINFO_ATTR_NOT_DEFINED        = -1;
	public static final int CALLINFO_ATTR_NORMAL             =  0; 
	public static final int CALLINFO_ATTR_XFR_CONSULT        =  1;
	public static final int CALLINFO_ATTR_CONF_CONSULT       =  2;
	public static final int CALLINFO_ATTR_BARGING            =  3;
	public static final int CALLINFO_ATTR_ICOM               =  4; 
	public static final int CALLINFO_ATTR_RIUHELD_LOCKED     =  5;
	public static final int CALLINFO_ATTR_LOCAL_CONF_CONSULT =  6;
	/**
	 * Keeps slot 7 filled so that MEETME_CONF and the attributes after it keep their values.
	 */
	public static final int CALLINFO_ATTR_SPARE7             =  7;
	public static final int CALLINFO_ATTR_MEETME_CONF        =  8;
	public static final int CALLINFO_ATTR_GRP_CALL_PICKUP    =  9;
	public static final int CALLINFO_ATTR_CFWD_ALL           =  10; 
	public static final int CALLINFO_ATTR_ABBRDIAL           =  11; 
	public static final int CALLINFO_ATTR_CBARGING           =  12;
	/**
	 * One past the last attribute (12), so it can size per-attribute tables; NOT_DEFINED (-1) is
	 * below the range and needs its own check before any indexing.
	 */
	public static final int CALLINFO_ATTR_MAX                =  13;

	/** CALL TYPES **/
	public static final int CALLINFO_TYPE_NONE               =  0;
	public static final int CALLINFO_TYPE_INCOMING           =  1;
	public static final int CALLINFO_TYPE_OUTGOING           =  2;
	public static final int CALLINFO_TYPE_FORWARDED          =  3;

	/** CALL SECURITY TYPES **/
	public static final int CALLINFO_SECURITY_NONE			 =	0;
	public static final int CALLINFO_SECURITY_UNKNOWN		 =	1;
	public static final int CALLINFO_SECURITY_AUTHENTICATED	 =	2;
	public static final int CALLINFO_SECURITY_NOT_AUTHENTICATED  =	3;
	public static final int CALLINFO_SECURITY_ENCRYPTED		 =	4;

	/** CALL SECURITY POLICY **/
	public static final int CALLINFO_POLICY_NONE             =	0;
	public static final int CALLINFO_POLICY_UNKNOWN		     =	1;
	public static final int CALLINFO_POLICY_CHAPERONE	     =	2;



	/** END CCAPI call CHANGE EVENT STRUCTS **/

	
	/** DEVICE EVENT STRUCT TAGS :: EACH STRUCT THAT COMES UP DURING A CALLBACK
		MUST BE REPLICATED WITH CONSTANTS BELOW FOR EVENT HANDLERS TO QUERY/USE CORRECTLY
		ALL DEFINITIONS ACCESSIBLE TO MATCH/SAVE/REVERSE-TRANSLATE FEATURE IDs
		Device Event Types **/
	public static final int DEVICEEVENT_CONFIG_CHANGED               =  0;  // device configuration changed
	public static final int DEVICEEVENT_STATE                        =  1;  // device state changed
	public static final int DEVICEEVENT_HLOG                         =  2;  // missed call in HLOG
	public static final int DEVICEEVENT_PRIVACY                      =  3;  // device privacy changed
	public static final int DEVICEEVENT_IDLE_SET                     =  4;  // set device in/out of idle
	public static final int DEVICEEVENT_MWI_LAMP                     =  5;  // turn on/off MWI lamp
	public static final int DEVICEEVENT_NOTIFYPROMPT                 =  6;  // display of CCM messages on LCD when in SRST
	public static final int DEVICEEVENT_SRST_IDLE_PROMPT             =  7;  // message to be displayed on the LCD while in SRST
	public static final int DEVICEEVENT_DND                          =  8;  // DND state changed
	public static final int DEVICEEVENT_SERVER_STATUS                =  9;  // The most recent CCM server status has been updated
	public static final int DEVICEEVENT_XSI_REQUEST                  = 10;   // used for fast exchange of data, no need for queueing
	public static final int DEVICEEVENT_XSI_EXEC_URI                 = 11;   // initiated by an invoked execute URI action
	public static final int DEVICEEVENT_BLF                          = 12;  // fast exchange of BLF status to all lines
	public static final int DEVICEEVENT_CAMERA_ADMIN_CONFIG_CHANGED  = 13;  // camera administrative settings have been changed
	public static final int DEVICEEVENT_VIDEO_CAP_ADMIN_CONFIG_CHANGED = 14;  // bandwidth and picture-in-picture administrative settings have been changed
	public static final int DEVICEEVENT_FCP_CAPSET_CHANGED           = 15;  // FORCE capability set has changed

	/** DEVICE INFO STRUCT :: 
		Returns information about the device. **/	
	public static final int DEVICEINFO_DND_RINGER_OFF                 =   0; //     DNDOPTION_RINGERONLY    = 0,  
	public static final int DEVICEINFO_DND_CALL_REJECTED              =   1; //     DNDOPTION_CALLREJECT    = 1
	/**
	 * Negative so it stays apart from the known modes 0 through 2.
	 */
	public static final int DEVICEINFO_MODE_INVALID                   =  -1; //     The mode is unknown to DeviceAPI.
	public static final int DEVICEINFO_MODE_CCM                       =   0; //     The DEVICEAPI_MODE_CCM is the primary mode and the most commonly used, and becomes active when the phone is registered with CCM Server.
	public static final int DEVICEINFO_MODE_SRST                      =   1; //     The DEVICEAPI_MODE_SRST mode becomes active when phone registered with SRST Server from Cisco ISR router.
	public static final int DEVICEINFO_MODE_NONCCM                    =   2; //     The phone operates on SIP with any non-Cisco SIP server.
	/**
	 * State values 0 through 2 overlap the DND and mode values above them. Read them only from a
	 * state field.
	 */
	public static final int DEVICEINFO_STATE_IDLE                     =   0; //     BASEDEVICE_STATE_IDLE = 0
	public static final int DEVICEINFO_STATE_INS                      =   1; //     BASEDEVICE_STATE_INS = 1,  // in service
	public static final int DEVICEINFO_STATE_OOS                      =   2; //     BASEDEVICE_STATE_OOS = 2,  // out of service
	/**
	 * Base offset for pro line states. A pro state p is reported as p + 3, so pro state 0 arrives
	 * as 3 and does not clash with IDLE, INS or OOS.
	 */
	public static final int DEVICEINFO_STATE_PRO_BASE                 =   3; //     BASEDEVICE_STATE_PRO_BASE = 3 - 1xx, pro line states from e_Gizmo_ProState add 3
	/**
	 * Cause values repeat the numbers used by states and modes. Causes 1 to 9 are reported with
	 * state OOS, as the trailing notes say.
	 */
	public static final int DEVICEINFO_CAUSE_NONE                     =   0; //     Cause of a given state.
	public static final int DEVICEINFO_CAUSE_REGISTERING              =   1; //     BASEDEVICE_CAUSE_REGISTERING                = 1,  // state = OOS
	public static final int DEVICEINFO_CAUSE_WAITING_FOR_CONFIG_FILE  =   2; //     BASEDEVICE_CAUSE_WAITING_FOR_CONFIG_FILE    = 2,  // state = OOS
	public static final int DEVICEINFO_CAUSE_NOT_STARTED              =   3; //     BASEDEVICE_CAUSE_NOT_STARTED                = 3,  // state = OOS
	public static final int DEVICEINFO_CAUSE_NO_NETWORK               =   4; //     BASEDEVICE_CAUSE_NO_NETWORK                 = 4,  // state = OOS
	public static final int DEVICEINFO_CAUSE_FAILOVER                 =   5; //     BASEDEVICE_CAUSE_FAILOVER                   = 5,  // state = OOS
	public static final int DEVICEINFO_CAUSE_FALLBACK                 =   6; //     BASEDEVICE_CAUSE_FALLBACK                   = 6,  // state = OOS
	public static final int DEVICEINFO_CAUSE_REG_ALL_FAILED           =   7; //     BASEDEVICE_CAUSE_REG_ALL_FAILED             = 7,  // state = OOS
	public static final int DEVICEINFO_CAUSE_SHUTDOWN                 =   8; //     BASEDEVICE_CAUSE_SHUTDOWN                   = 8,  // state = OOS
	public static final int DEVICEINFO_CAUSE_LOGOUT_RESET             =   9; //     BASEDEVICE_CAUSE_LOGOUT_RESET               = 9,  // state = OOS
	public static final int DEVICEINFO_CAUSE_NO_CONN_WITH_UCM         =  10; //     BASEDEVICE_CAUSE_NO_CONN_WITH_UCM           = 10,
	public static final int DEVICEINFO_CAUSE_CONFIG_PROBLEM_ON_UCM    =  11; //     BASEDEVICE_CAUSE_CONFIG_PROBLEM_ON_UCM      = 11,
	public static final int DEVICEINFO_CAUSE_REG_REJECT_REG_ELSEWHERE =  12; //     BASEDEVICE_CAUSE_REG_REJECT_REG_ELSEWHERE   = 12,
	public static final int DEVICEINFO_CAUSE_REG_TERMINATED_OVERRIDDEN = 13; //     BASEDEVICE_CAUSE_REG_TERMINATED_OVERRIDDEN   = 13,
	
	
	/** LINE EVENT TYPES **/
	public static final int LINEEVENT_CONFIG_CHANGED                  =  0;  // configuration for a line changed
	public static final int LINEEVENT_REG_STATE                       =  1;  // reg state for a line changed
	public static final int LINEEVENT_CAPSET_CHANGED                  =  2;  // a FORCE capability set item has changed for a line
	public static final int LINEEVENT_CFWDALL                         =  3;  // call forward all event
	public static final int LINEEVENT_RECORD                          =  4;  // record button event
	public static final int LINEEVENT_MWI                             =  5;  // mwi event
	
	
	/**	IP AUDIO RECEIVE AND TRANSMIT QOS STRUCT **/
	public static final int SDP_DIRECTION_INACTIVE					  = 0;
	public static final int SDP_DIRECTION_SENDONLY					  = 1;
	public static final int SDP_DIRECTION_RECVONLY					  = 2;
	public static final int SDP_DIRECTION_SENDRECV				  	  = 3;
    /**
     * Counts the four directions 0 through 3, so it can size a per-direction QoS array indexed by
     * these values.
     */
    public static final int SDP_MAX_QOS_DIRECTIONS 					  = 4;
	

	/*** NO SPECIFIC EVENT STRUCT FOR THESE, ONLY VALUES BEING RETURNED FOR A GETCALLBACKS ***/	
	
	/** RETURN STATUS VALUES WHICH CAN BE RETURNED IF A SETCALLBACK IS CALLED **/
	public static final int RETURN_FAILURE                 =  0;
	public static final int RETURN_SUCCESS                 =  1;


	/** KEYPAD VALUES VALUES SEND WITH A SENDKEY CALL **/
	public static final int DIGIT_KEY_1      = 0;
	public static final int DIGIT_KEY_2      = 1;
	public static final int DIGIT_KEY_3      = 2;
	public static final int DIGIT_KEY_4      = 3;
	public static final int DIGIT_KEY_5      = 4;
	public static final int DIGIT_KEY_6      = 5;
	public static final int DIGIT_KEY_7      = 6;
	public static final int DIGIT_KEY_8      = 7;
	public static final int DIGIT_KEY_9      = 8;
	/**
	 * Zero comes after nine, as on a keypad, so its code is 9.
	 */
	public static final int DIGIT_KEY_0      = 9;
	public static final int DIGIT_KEY_STAR   = 10;
	public static final int DIGIT_KEY_POUND  = 11;
	public static final int DIGIT_KEY_A      = 12;
	public static final int DIGIT_KEY_B      = 13;
	public static final int DIGIT_KEY_C      = 14;
	public static final int DIGIT_KEY_D      = 15;

	
	/** CALL HOLD CAUSE VALUES VALUES SEND WITH A HOLD CALL **/
	/* Tells us why an event occurred on a line. */
    public static final int HOLDREASON_NONE         = 0;
    public static final int HOLDREASON_XFER         = 1;
    public static final int HOLDREASON_CONF         = 2; 
    public static final int HOLDREASON_SWAP         = 3;
    public static final int HOLDREASON_RCC          = 4;
    public static final int HOLDREASON_TALKBACK     = 5; 
    public static final int HOLDREASON_INTERNAL     = 6;
    public static final int HOLDREASON_ASSISTED_DPARK = 7;

	/** SYSTEM SHUTDOWN CAUSE VALUES VALUES **/
	public static final int SHUTDOWN_NORMAL          = 0;
	public static final int SHUTDOWN_UNSPECIFIED     = 1;
	public static final int SHUTDOWN_VERMISMATCH     = 2;
	

	/** CAUSE for call ending for callback **/
	public static final int CALL_CAUSE_BASE            = 0; /* Start of updated states */
	public static final int CALL_CAUSE_OK              = 1;
	public static final int CALL_CAUSE_ERROR           = 2;
	public static final int CALL_CAUSE_UNASSIGNED_NUM  = 3;
	public static final int CALL_CAUSE_NO_RESOURCE     = 4; 
	public static final int CALL_CAUSE_NO_ROUTE        = 5; 
	public static final int CALL_CAUSE_NORMAL          = 6; 
	public static final int CALL_CAUSE_BUSY            = 7;
	public static final int CALL_CAUSE_NO_USER_RESP    = 8;
	public static final int CALL_CAUSE_NO_USER_ANS     = 9;
	public static final int CALL_CAUSE_REJECT          = 10; 
	public static final int CALL_CAUSE_INVALID_NUMBER  = 11;
	public static final int CALL_CAUSE_FACILITY_REJECTED = 12;
	public static final int CALL_CAUSE_CALL_ID_IN_USE  = 13;
	public static final int CALL_CAUSE_XFER_LOCAL      = 14;
	public static final int CALL_CAUSE_XFER_REMOTE     = 15;
	public static final int CALL_CAUSE_XFER_BY_REMOTE  = 16; 
	public static final int CALL_CAUSE_XFER_CNF        = 17;
	public static final int CALL_CAUSE_CONGESTION      = 18;
	public static final int CALL_CAUSE_DND             = 19;
	public static final int CALL_CAUSE_ANONYMOUS       = 20;
	public static final int CALL_CAUSE_REDIRECT        = 21;
	public static final int CALL_CAUSE_PAYLOAD_MISMATCH= 22; 
	public static final int CALL_CAUSE_CONF            = 23;
	public static final int CALL_CAUSE_REPLACE         = 24; 
	public static final int CALL_CAUSE_NO_REPLACE_CALL = 25;         
	public static final int CALL_CAUSE_NO_RESUME       = 26; 
	public static final int CALL_CAUSE_NO_MEDIA        = 27;    // no media termination available
	public static final int CALL_CAUSE_REQUEST_PENDING = 28;    // cac send error if previous xfr/cnf req outstanding
	public static final int CALL_CAUSE_INVALID_PARTICIPANT = 29;  // conf participant not in same dimension as location of last endpoint
	/**
	 * The name is kept as spelled here, because code refers to the constant by this exact name.
	 */
	public static final int CALL_CAUSE_NO_CNF_BRIDE    = 30;    // IMS, no conf bridge available
	public static final int CALL_CAUSE_MAXIMUM_PARTICIPANT = 31;// max participants reached
	public static final int CALL_CAUSE_KEY_NOT_ACTIVE  = 32;   // key definition issue
	public static final int CALL_CAUSE_TEMP_NOT_AVAILABLE = 33;// temporarily not available, call back later
	public static final int CALL_CAUSE_REMOTE_SERVER_ERROR = 34;// remote server error, call back later
	public static final int CALL_CAUSE_BARGE           = 35;
	public static final int CALL_CAUSE_CBARGE          = 36;
	public static final int CALL_CAUSE_NOT_FOUND       = 37;
	public static final int CALL_CAUSE_RCC_SUCCESS     = 38;
	public static final int CALL_CAUSE_RCC_FAILED      = 39;
	public static final int CALL_CAUSE_SECURITY_FAILURE= 40;
	public static final int CALL_CAUSE_MONITOR         = 41;
	public static final int CALL_CAUSE_RELAY           = 42;
	public static final int CALL_CAUSE_UI_STATE_BUSY   = 43;
	public static final int CALL_CAUSE_SIP_CAUSE_ANSWERED_ELSEWHERE = 44;
	public static final int CALL_CAUSE_RETRIEVED       = 45;
	public static final int CALL_CAUSE_FORWARDED       = 46;
	public static final int CALL_CAUSE_ABANDONED       = 47;
	public static final int CALL_CAUSE_XFER_LOCAL_WITH_DIALSTRING = 48;
	public static final int CALL_CAUSE_BW_OK           = 49;
	public static final int CALL_CAUSE_XFER_COMPLETE   = 50; /* transfer is complete */
    public static final int CALL_CAUSE_RESP_TIMEOUT	   = 51; /* timeout waiting for some remote response */
	public static final int CALL_CAUSE_FAC_REQ	   	   = 52; /* mid-dial request for FAC */
	public static final int CALL_CAUSE_CMC_REQ	   	   = 53; /* mid-dial request for CMC */
    public static final int CALL_CAUSE_B2BCNF_COMPLETE = 54;
    public static final int CALL_CAUSE_REMOTE_INUSE    = 55; /* remote end of cnf/xfr is busy */
	
	/** Log Disposition **/
    public static final int CALL_LOGD_MISSED        = 0;
    public static final int CALL_LOGD_RCVD          = 1;
    public static final int CALL_LOGD_SENT          = 2; 
    public static final int CALL_LOGD_UNKNOWN       = 3;
    public static final int CALL_LOGD_IGNORED       = 4;
	public static final int CALL_LOGD_REMOTE_RCVD   = 5;
	public static final int CALL_LOGD_REMOTE_SENT   = 6;
	
	/**
	 * Ringer modes start at 1, and there is no mode with the value 0.
	 */
	public static final int RINGER_MODE_RING_OFF               =  1;
	public static final int RINGER_MODE_INSIDE_RING            =  2;     // Intercom- Same as SCCP_RING_TYPE_INSIDE
	public static final int RINGER_MODE_OUTSIDE_RING           =  3;	 // Same as SCCP_RING_TYPE_OUTSIDE      
	public static final int RINGER_MODE_FEATURE_RING           =  4;     // Same as SCCP_RING_TYPE_FEATURE
	public static final int RINGER_MODE_BELLCORE_DR1           =  5;    
	public static final int RINGER_MODE_BELLCORE_DR2           =  6;    
	public static final int RINGER_MODE_BELLCORE_DR3           =  7;    
	public static final int RINGER_MODE_BELLCORE_DR4           =  8;    
	public static final int RINGER_MODE_BELLCORE_DR5           =  9;    
	public static final int RINGER_MODE_FLASHONLY_RING         = 10;
	public static final int RINGER_MODE_STATION_PRECEDENCE_RING= 11;
	/**
	 * End marker one past STATION_PRECEDENCE_RING (11). Ringer modes start at 1, so a table
	 * indexed straight by mode needs 12 slots, and slot 0 is never used.
	 */
	public static final int RINGER_MODE_MAX_RING               = 12;

    /** FEATURE VALUES **/
	public static final int FEATURE_NONE             =     0;
	public static final int FEATURE_REDIAL           =     1;
	public static final int FEATURE_SPEEDDIAL        =     2;
	public static final int FEATURE_HOLD             =     3;
	public static final int FEATURE_TRANSFER         =     4;
	public static final int FEATURE_CFWDALL          =     5;
	/**
	 * Ids 6 to 8 have no constant here, so LINE is the next listed id after CFWDALL.
	 */
	public static final int FEATURE_LINE             =     9;
	public static final int FEATURE_PRIVACY          =    19;
	public static final int FEATURE_SERVICES         =    20;
	public static final int FEATURE_SPEEDDIAL_BLF    =    21;
	public static final int FEATURE_DPARK_BLF        =    22;
	public static final int FEATURE_ICOM             =    23;
	public static final int FEATURE_MCID             =	  27;
	public static final int FEATURE_CME_CONF         =   104;
	public static final int FEATURE_MEETME           =   123;
	public static final int FEATURE_CONF             =   125;
	public static final int FEATURE_PARK             =   126;
	public static final int FEATURE_PICKUP           =   127;
	public static final int FEATURE_GPICKUP          =   128;
	public static final int FEATURE_MOBILITY         =   129;
	public static final int FEATURE_DND              =   130;
	public static final int FEATURE_CONFLIST         =   131;
	public static final int FEATURE_RMVLAST          =   132;
	public static final int FEATURE_QRT              =   133;
	public static final int FEATURE_CALLBACK         =   134;
	public static final int FEATURE_OPICKUP          =   135;
	public static final int FEATURE_NEWCALL          =   137;
	public static final int FEATURE_ENDCALL          =   138;
	public static final int FEATURE_HLOG             =   139;
	public static final int FEATURE_ALLCALLS         =   140;
	public static final int FEATURE_ANSWEROLDEST     =   141;
	public static final int FEATURE_ALERTINGCALLS    =   142;
	public static final int FEATURE_NATIVEQUEUE      =   143;
	public static final int FEATURE_RECORD           =   159;
	public static final int FEATURE_LOCAL_SERVICES   =   192;
	public static final int FEATURE_SETTINGS         =   193;
	public static final int FEATURE_MESSAGES         =   194;
	public static final int FEATURE_DIRECTORIES      =   195;
	public static final int FEATURE_INFO             =   196;
	public static final int FEATURE_APPMENU          =   197;
	public static final int FEATURE_HEADSET          =   198;
	/**
	 * The largest feature id, 255, still fits in one unsigned byte.
	 */
	public static final int FEATURE_BLF              =   255;

	/** Feature Option Mask Values **/
	public static final int FEATUREOPTIONMASK_NONE       = 0;
	public static final int FEATUREOPTIONMASK_BLF_PICKUP = 1;

	/** CCAPI Call Features/Capabilities **/
	public static final int CCAPI_CALL_CAP_UNDEFINED  = -1;
	public static final int CCAPI_CALL_CAP_NEWCALL    = 0;
	public static final int CCAPI_CALL_CAP_ANSWER     = 1;
	public static final int CCAPI_CALL_CAP_IDIVERT    = 2;
	public static final int CCAPI_CALL_CAP_ENDCALL    = 3;
	public static final int CCAPI_CALL_CAP_HOLD       = 4;
	public static final int CCAPI_CALL_CAP_RESUME     = 5;
	public static final int CCAPI_CALL_CAP_CALLFWD    = 6;
	public static final int CCAPI_CALL_CAP_DIAL       = 7;
	public static final int CCAPI_CALL_CAP_BACKSPACE  = 8;
	public static final int CCAPI_CALL_CAP_SENDDIGIT  = 9;
	public static final int CCAPI_CALL_CAP_TRANSFER   = 10;
	public static final int CCAPI_CALL_CAP_CONFERENCE = 11;
	public static final int CCAPI_CALL_CAP_SWAP       = 12;
	public static final int CCAPI_CALL_CAP_MOBILITY   = 13;
	public static final int CCAPI_CALL_CAP_PICKUP     = 14;
	public static final int CCAPI_CALL_CAP_OTHER_PICKUP = 15;
	public static final int CCAPI_CALL_CAP_GROUP_PICKUP = 16;
	public static final int CCAPI_CALL_CAP_PARK       = 17;
	public static final int CCAPI_CALL_CAP_BARGE      = 18;
	public static final int CCAPI_CALL_CAP_REDIAL     = 19;	
	public static final int CCAPI_CALL_CAP_ABBRDIAL   = 20; 
	public static final int CCAPI_CALL_CAP_CALLBACK   = 21; 
	public static final int CCAPI_CALL_CAP_QRT        = 22; 
	public static final int CCAPI_CALL_CAP_MCID       = 23;
	public static final int CCAPI_CALL_CAP_JOIN       = 24;
	public static final int CCAPI_CALL_CAP_RECORD     = 25;
	public static final int CCAPI_CALL_CAP_CNFLIST    = 26;
	public static final int CCAPI_CALL_CAP_MEETME     = 27;
	/**
	 * One past the last capability (MEETME = 27), so it can size a capability table; UNDEFINED
	 * (-1) falls outside that table.
	 */
	public static final int CCAPI_CALL_CAP_MAX        = 28;
	
	/** BLF States **/
	public static final int BLF_STATE_UNKNOWN  = 0; 
	public static final int BLF_STATE_IDLE     = 1;
	public static final int BLF_STATE_INUSE    = 2;
	public static final int BLF_STATE_EXPIRED  = 3;
	public static final int BLF_STATE_REJECTED = 4;
	public static final int BLF_STATE_DND      = 5;
	public static final int BLF_STATE_ALERTING = 6;
		
	/** Conf Participant States **/
	public static final int CCAPI_CONFPARTICIPANT_UNKNOWN      = 0;   // Unknown state
	public static final int CCAPI_CONFPARTICIPANT_DIALING_OUT  = 1;   // Initiating a call
	public static final int CCAPI_CONFPARTICIPANT_ALERTING     = 2;   // Ringin
	public static final int CCAPI_CONFPARTICIPANT_CONNECTED    = 3;   // The call is established and in talk state. (call associated with the member)
	public static final int CCAPI_CONFPARTICIPANT_ON_HOLD      = 4;   // The call is on hold.
	public static final int CCAPI_CONFPARTICIPANT_DISCONNECTED = 5;   // The participant has been disconnected.
	

	/** UNREGISTER REASON VALUES SENT WITH AN UNREGISTER REASON **/
	public static final int UNREG_REASON_UNSPECIFIED        =  0;   // from ccus
    public static final int UNREG_REASON_RESET_RESET        = 22;   // from reset/reset
    public static final int UNREG_REASON_RESET_RESTART      = 23;
    public static final int UNREG_REASON_VOICE_VLAN_CHANGED = 26;
    public static final int UNREG_REASON_APPLY_CONFIG_RESTART  = 104;
    public static final int UNREG_REASON_VPN_CONNECTIVITY_LOST = 108;
    
    
	/** Call Control Server States **/
    public static final int CC_SERVER_STATE_NONE    = 0;    // No Server
    public static final int CC_SERVER_STATE_STANDBY = 1;    // Server is standing by for Active Server.
    public static final int CC_SERVER_STATE_ACTIVE  = 2;    // The Server is Active 
    
	/** MWI Lamp Policy **/
	public static final int MWI_LAMP_POLICY_NONE            = 0;
	public static final int MWI_LAMP_POLICY_LIGHT_ONLY      = 1;
	public static final int MWI_LAMP_POLICY_PROMPT_ONLY     = 2;
	public static final int MWI_LAMP_POLICY_LIGHT_AND_PROMPT= 3;
	
	/** MLPP **/
	public static final int MLPP_LEVEL_PRIORITY = 0;
	public static final int MLPP_LEVEL_IMMEDIATE = 1;
	public static final int MLPP_LEVEL_FLASH = 2;
	public static final int MLPP_LEVEL_FLASH_OVERRIDE = 3;
	public static final int MLPP_LEVEL_EXEC_OVERRIDE = 4;
	
	/** get dial mode return values **/
	public static final int DIAL_MODE_NONE = 0;
	public static final int DIAL_MODE_FAC = 1;
	public static final int DIAL_MODE_CMC = 2;
	
	/**
	 * Lowercase domain keys. Any string comparison against them has to match the case exactly.
	 */
	public static final String MLPP_DOMAIN_UC = "uc";
	public static final String MLPP_DOMAIN_CUC = "cuc";
	public static final String MLPP_DOMAIN_DSN = "dsn";
	public static final String MLPP_DOMAIN_DRSN = "drsn";
	public static final String MLPP_DOMAIN_Q735 = "q735";

	/** MLPP precedence levels **/
	public static final int MLPP_STANDARD_LEVEL_DEFAULT = 0x00;
	public static final int MLPP_STANDARD_LEVEL_1 = 0x02;
	public static final int MLPP_STANDARD_LEVEL_2 = 0x04;
	public static final int MLPP_STANDARD_LEVEL_3 = 0x06;
	public static final int MLPP_STANDARD_LEVEL_4 = 0x08;
	public static final int MLPP_STANDARD_LEVEL_5 = 0x09;
	
	/**
	 * Q.735 runs the other way from the standard levels: the default is the highest value (0x04)
	 * and level 4 is 0x00. Do not compare across the two domains by raw value.
	 */
	public static final int MLPP_Q735_LEVEL_DEFAULT = 0x04;
	public static final int MLPP_Q735_LEVEL_1 = 0x03;
	public static final int MLPP_Q735_LEVEL_2 = 0x02;
	public static final int MLPP_Q735_LEVEL_3 = 0x01;
	public static final int MLPP_Q735_LEVEL_4 = 0x00;
	
	/**
	 * Relative precedence runs from 0 to 5 in steps of 1, so the level number is also its value
	 * here.
	 */
	public static final int MLPP_RELATIVE_PREC_LVL_DEFAULT = 0x00;
	public static final int MLPP_RELATIVE_PREC_LVL_1 = 0x01;
	public static final int MLPP_RELATIVE_PREC_LVL_2 = 0x02;
	public static final int MLPP_RELATIVE_PREC_LVL_3 = 0x03;
	public static final int MLPP_RELATIVE_PREC_LVL_4 = 0x04;
	public static final int MLPP_RELATIVE_PREC_LVL_5 = 0x05;
	
	/** Generic MLPP enum values **/
	public static final String MLPP_MODE_ON = "On";
	public static final String MLPP_MODE_OFF = "Off";
	
	/** Record Invoker Invocation **/
	public static final int RECORD_INVOKER_NONE = 0;
	public static final int RECORD_INVOKER_AUTO = 1;
	public static final int RECORD_INVOKER_SILENT = 2;
	public static final int RECORD_INVOKER_USER = 3;
	

	/**
	 * Fixed line number used by this client. Code that looks up lines relies on this single value.
	 */
	public static final int EMBRACE_LINE_NUMBER = 2; 
	/** Used to tell UI about Bluetooth **/
	public static final String MOBILE_PHONE_NUMBER = "device.settings.bt.hfu.mobilephonenumber";
	/**
	 * Call indices run below 3. The fake off-hook index, 4, sits past that range so it never
	 * clashes with a real call slot.
	 */
	public static final int EMBRACE_MAXCALLNUMBER = 3;
	/**
	 * Kept above EMBRACE_MAXCALLNUMBER so that a fake off-hook entry cannot overwrite a real call
	 * index.
	 */
	public static final int EMBRACE_FAKEOFFHOOKINDEX = 4;
	

	/**
	 * Alert type ids 1 to 3. FIRSTTIMEFLAG (8) sits apart from them in its own bit.
	 */
	public static final int BTSAVEREPACEALERT = 1;
	public static final int BTPINALERT = 2;
	public static final int BTPBAPFIRSTALERT = 3;
	/**
	 * A single bit, 8, clear of the alert ids 1 to 3 (which fit in the low two bits), so it can be
	 * ORed onto an alert id and masked back off.
	 */
	public static final int BTFIRSTTIMEFLAG = 8;
	/**
	 * PBAP status bits, 1 and 2, so both can be set at once. Saved and enabled together gives 3.
	 */
	public static final int BTPBAPDEVICEENABLE = 1;		//Saved PBAP device is enabled
	public static final int BTPBAPSAVED = 2;			//There is a saved PBAP device
	/**
	 * BTYES and BTNO follow the 1 and 0 boolean convention.
	 */
	public static final int BTYES = 1;
	public static final int BTNO = 0;
	
	//the values of different bluetooth status.
	public static final int BT_AM_NOT_ACCESSIBLE = 0;
	public static final int BT_AM_DISCOVERABLE = 1;
	public static final int BT_AM_CONNECTABLE = 2;
	/**
	 * 16 is a separate bit above the small values 0 to 2, so it can be tested apart from them.
	 */
	public static final int BT_AM_LIMITED_ACCESSIBLE = 16;
	
	//the header of sending bt roster data to the mobile.
	public static final int BT_HEADER_MOBILE_TYPE_CALL = 1;	//the header when sending call information to mobile
	public static final int BT_HEADER_MOBILE_TYPE_PBAP = 2;	//the header when sending pbap information to mobile
	
	//the status of PBAP.
	public static final int BT_SYNC_STATE_IDLE = 1;
	public static final int BT_SYNC_STATE_CONNECT = 2;
	public static final int BT_SYNC_STATE_SYNCING = 3;
	
	/**
	 * Absolute path on the device flash, where the saved PBAP device record is kept. The directory
	 * has to exist before anything is written there.
	 */
	public static final String BT_PBAP_SAVE_FILE = "/usr/local/flash0/pbapSave";
	

}
