/*
 * Defines the integer and string codes that name call, device and line events, call and device
 * states, attributes, causes, features, capabilities and call-priority settings, grouped into
 * families by name prefix. The class holds no state and no methods, so nothing here has to be
 * called in any order. Within most families the values count up from 0 (or 1) without gaps, and
 * several families end in a MAX entry that is one past their last real value. Families reuse the
 * same small numbers, so an int carries no family of its own and must be read against the prefix
 * that its field or event expects.
 */
package cip.sipcc;

/**
 * Every member is a public static final field with a constant initializer, so the Java compiler
 * copies each int or String value into the classes that use it. Changing a value here therefore
 * takes effect only in callers that are recompiled. The class declares no constructor, so the
 * implicit public one still lets it be instantiated, though no instance state exists.
 */
public class SipCcConstants {

    /**
     * Call event codes run from 0 to 28 without gaps, one per kind of call notification. The same
     * numbers are reused by the CALLINFO_, DEVICEEVENT_ and LINEEVENT_ families, so a value such
     * as 5 means CALLEVENT_LOG_DISP only when it arrives as a call event.
     */
    public static final int CALLEVENT_CREATED = 0;
    public static final int CALLEVENT_STATE = 1;
    public static final int CALLEVENT_CALLINFO = 2;
    public static final int CALLEVENT_ATTR = 3;
    public static final int CALLEVENT_SECURITY = 4;
    public static final int CALLEVENT_LOG_DISP = 5;
    public static final int CALLEVENT_PLACED_CALLINFO = 6;
    public static final int CALLEVENT_STATUS = 7;
    public static final int CALLEVENT_SELECT = 8;
    public static final int CALLEVENT_LAST_DIGIT_DELETED = 9;
    public static final int CALLEVENT_PRIVACY = 10;
    public static final int CALLEVENT_GCID = 11;
    public static final int CALLEVENT_XFR_OR_CNF_CANCELLED = 12;
    public static final int CALLEVENT_PRESERVATION = 13;
    public static final int CALLEVENT_CAPABILITY = 14;
    public static final int CALLEVENT_VIDEO_AVAIL = 15;
    public static final int CALLEVENT_VIDEO_OFFERED = 16;
    public static final int CALLEVENT_RECEIVED_INFO = 17;
    public static final int CALLEVENT_RINGER_STATE = 18;
    public static final int CALLEVENT_RECORD_STATE = 19;
    /* Info about the participants in a conference call (Huron Dev) */
    public static final int CALLEVENT_CONFPARTICIPANT_ROSTER_INFO = 20;
    /* Media interface update */
    public static final int CALLEVENT_MEDIA_INTERFACE_UPDATE_BEGIN = 21;
    /**
     * These three codes, with UPDATE_BEGIN at 21 just above, form a begin, success and failure
     * sequence for one media interface update. A handler that waits for the outcome after BEGIN
     * should expect either 22 or 23.
     */
    public static final int CALLEVENT_MEDIA_INTERFACE_UPDATE_SUCCESSFUL = 22;
    public static final int CALLEVENT_MEDIA_INTERFACE_UPDATE_FAIL = 23;
    /* Interdigit timeout */
    public static final int CALLEVENT_INTERDIGIT_TIMEOUT = 24;
    /* MLPP Authentication Challenge */
    public static final int CALLEVENT_MLPP_AUTH_CHALLENGE = 25;
    /* FAC CMC Request */
    public static final int CALLEVENT_FAC_CMC_REQ = 26;
    /* called and calling party's UUID (Huron Dev) */
    public static final int CALLEVENT_UUID = 27;
    /* Certain call information that is helpful for preservation (Huron Dev) */
    public static final int CALLEVENT_PRESERVATION_IN_HURON = 28;

    /**
     * Call states take values 0 to 23. CALLINFO_STATE_MAX_CALL_STATES is 24, one past the last
     * state, so it serves as a count or an exclusive upper bound, not as a state. A table sized by
     * it has slots 0 to 23, one for each state above.
     */
    public static final int CALLINFO_STATE_OFFHOOK = 0;
    public static final int CALLINFO_STATE_ONHOOK = 1;
    public static final int CALLINFO_STATE_RINGOUT = 2;
    public static final int CALLINFO_STATE_RINGIN = 3;
    public static final int CALLINFO_STATE_PROCEED = 4;
    public static final int CALLINFO_STATE_CONNECTED = 5;
    public static final int CALLINFO_STATE_HOLD = 6;
    public static final int CALLINFO_STATE_REMHOLD = 7;
    public static final int CALLINFO_STATE_RESUME = 8;
    public static final int CALLINFO_STATE_BUSY = 9;
    public static final int CALLINFO_STATE_REORDER = 10;
    public static final int CALLINFO_STATE_CONFERENCE = 11;
    public static final int CALLINFO_STATE_DIALING = 12;
    public static final int CALLINFO_STATE_REMINUSE = 13;
    /* Internal States */
    public static final int CALLINFO_STATE_HOLDREVERT = 14;
    public static final int CALLINFO_STATE_WHISPER = 15;
    public static final int CALLINFO_STATE_PARKED = 16;
    public static final int CALLINFO_STATE_PARKREVERT = 17;
    public static final int CALLINFO_STATE_PARKRETRIEVED = 18;
    public static final int CALLINFO_STATE_PRESERVATION = 19;
    public static final int CALLINFO_STATE_AVAILABLE20 = 20;
    public static final int CALLINFO_STATE_WAITINGFORDIGITS = 21;
    public static final int CALLINFO_STATE_SPOOF_RINGOUT = 22;
    public static final int CALLINFO_STATE_REMCONNECTED = 23;
    public static final int CALLINFO_STATE_MAX_CALL_STATES = 24;

    /**
     * Privacy levels rise from NONE (0) through PARTIAL (1) to FULL (2), so a numeric comparison
     * orders them by how much is hidden.
     */
    public static final int CALLINFO_PRIVACY_NONE = 0;
    public static final int CALLINFO_PRIVACY_PARTIAL = 1;
    public static final int CALLINFO_PRIVACY_FULL = 2;

    /**
     * Call attributes use -1 for "not defined", which falls outside the valid range 0 to 12.
     * CALLINFO_ATTR_MAX (13) is one past CALLINFO_ATTR_CBARGING, so a range check of the form 0 <=
     * attr < CALLINFO_ATTR_MAX rejects both -1 and anything past the list.
     */
    public static final int CALLINFO_ATTR_NOT_DEFINED = -1;
    public static final int CALLINFO_ATTR_NORMAL = 0;
    public static final int CALLINFO_ATTR_XFR_CONSULT = 1;
    public static final int CALLINFO_ATTR_CONF_CONSULT = 2;
    public static final int CALLINFO_ATTR_BARGING = 3;
    public static final int CALLINFO_ATTR_ICOM = 4;
    public static final int CALLINFO_ATTR_RIUHELD_LOCKED = 5;
    public static final int CALLINFO_ATTR_LOCAL_CONF_CONSULT = 6;
    public static final int CALLINFO_ATTR_SPARE7 = 7;
    public static final int CALLINFO_ATTR_MEETME_CONF = 8;
    public static final int CALLINFO_ATTR_GRP_CALL_PICKUP = 9; // Group Call Pickup
    public static final int CALLINFO_ATTR_CFWD_ALL = 10;
    public static final int CALLINFO_ATTR_ABBRDIAL = 11;
    public static final int CALLINFO_ATTR_CBARGING = 12;
    public static final int CALLINFO_ATTR_MAX = 13;

    /**
     * Call direction types. NONE is 0, so a zero left in a field that was never set reads as "no
     * type" rather than as incoming.
     */
    public static final int CALLINFO_TYPE_NONE = 0;
    public static final int CALLINFO_TYPE_INCOMING = 1;
    public static final int CALLINFO_TYPE_OUTGOING = 2;
    public static final int CALLINFO_TYPE_FORWARDED = 3;

    /* Call security status for security feature. */
    public static final int CALLINFO_SECURITY_NONE = 0;
    /**
     * Security status codes start at NONE (0) and UNKNOWN (1) before the three real results, so
     * only values 2 to 4 describe a completed check.
     */
    public static final int CALLINFO_SECURITY_UNKNOWN = 1;
    public static final int CALLINFO_SECURITY_AUTHENTICATED = 2;
    public static final int CALLINFO_SECURITY_NOT_AUTHENTICATED = 3;
    public static final int CALLINFO_SECURITY_ENCRYPTED = 4;

    /**
     * Policy codes share the NONE and UNKNOWN slots at 0 and 1 with the security codes above, and
     * give CHAPERONE the next value, 2.
     */
    public static final int CALLINFO_POLICY_NONE = 0;
    public static final int CALLINFO_POLICY_UNKNOWN = 1;
    public static final int CALLINFO_POLICY_CHAPERONE = 2;

    /**
     * Device event codes run from 0 to 16 without gaps. The trailing comments tag which ones are
     * subscription events, and these are not contiguous: 8 to 12, then 16.
     */
    public static final int DEVICEEVENT_CONFIG_CHANGED = 0;
    public static final int DEVICEEVENT_STATE = 1;
    public static final int DEVICEEVENT_HLOG = 2;
    public static final int DEVICEEVENT_PRIVACY = 3;
    public static final int DEVICEEVENT_IDLE_SET = 4;
    public static final int DEVICEEVENT_MWI_LAMP = 5;
    public static final int DEVICEEVENT_NOTIFYPROMPT = 6;
    public static final int DEVICEEVENT_SRST_IDLE_PROMPT = 7;
    public static final int DEVICEEVENT_DND = 8; // Subscription Events
    public static final int DEVICEEVENT_SERVER_STATUS = 9; // Subscription Events
    public static final int DEVICEEVENT_XSI_REQUEST = 10; // Subscription Events
    public static final int DEVICEEVENT_XSI_EXEC_URI = 11; // Subscription Events
    public static final int DEVICEEVENT_BLF = 12; // Subscription Events
    public static final int DEVICEEVENT_CAMERA_ADMIN_CONFIG_CHANGED = 13; // camera admin config changed Events
    public static final int DEVICEEVENT_VIDEO_CAP_ADMIN_CONFIG_CHANGED = 14; // video  Events
    public static final int DEVICEEVENT_FCP_CAPSET_CHANGED = 15; // FCP capset changed Events
    public static final int DEVICEEVENT_SERVER_TRANSPORT = 16; // Subscription Events
    /* End of sipcc device events enumeration */

    /* DND FILTERS */
    public static final int DEVICEINFO_DND_RINGER_OFF = 0;
    /**
     * DND filters give the two ways of applying do-not-disturb. RINGER_OFF is 0, so an unset
     * filter field reads as ringer-off, not as call rejection.
     */
    public static final int DEVICEINFO_DND_CALL_REJECTED = 1;

    /* SIPCC TNP MODE */
    public static final int DEVICEINFO_MODE_INVALID = -1;
    /**
     * Mode uses -1 for INVALID, so 0 (CCM) is a real mode and cannot stand for "not yet known".
     */
    public static final int DEVICEINFO_MODE_CCM = 0;
    public static final int DEVICEINFO_MODE_SRST = 1;
    public static final int DEVICEINFO_MODE_NONCCM = 2;

    /* SIPCC TNP STATES */
    public static final int DEVICEINFO_STATE_IDLE = 0;
    /**
     * Device states run from 0 to 3. PRO_BASE is the last value and has no MAX entry after it.
     */
    public static final int DEVICEINFO_STATE_INS = 1;
    public static final int DEVICEINFO_STATE_OOS = 2;
    public static final int DEVICEINFO_STATE_PRO_BASE = 3;

    /**
     * Device cause codes run from 0 (NONE) to 15 without gaps and give the reason behind a device
     * state. Both REG_ALL_FAILED (7) and REG_ALL_FAILED_HURON (15) exist, so a test for
     * "registration failed everywhere" has to check both values.
     */
    public static final int DEVICEINFO_CAUSE_NONE = 0;
    public static final int DEVICEINFO_CAUSE_REGISTERING = 1;
    public static final int DEVICEINFO_CAUSE_WAITING_FOR_CONFIG_FILE = 2;
    public static final int DEVICEINFO_CAUSE_NOT_STARTED = 3;
    public static final int DEVICEINFO_CAUSE_NO_NETWORK = 4;
    public static final int DEVICEINFO_CAUSE_FAILOVER = 5;
    public static final int DEVICEINFO_CAUSE_FALLBACK = 6;
    public static final int DEVICEINFO_CAUSE_REG_ALL_FAILED = 7;
    public static final int DEVICEINFO_CAUSE_SHUTDOWN = 8;
    public static final int DEVICEINFO_CAUSE_LOGOUT_RESET = 9;
    public static final int DEVICEINFO_CAUSE_NO_CONN_WITH_UCM = 10;
    public static final int DEVICEINFO_CAUSE_CONFIG_PROBLEM_ON_UCM = 11;
    public static final int DEVICEINFO_CAUSE_REG_REJECT_REG_ELSEWHERE = 12;
    public static final int DEVICEINFO_CAUSE_REG_TERMINATED_OVERRIDDEN = 13;
    public static final int DEVICEINFO_CAUSE_AUTH_FAILED = 14;
    public static final int DEVICEINFO_CAUSE_REG_ALL_FAILED_HURON = 15;

    /**
     * Line event codes run from 0 to 5. They overlap the call and device event numbers, so the
     * event source decides which family applies.
     */
    public static final int LINEEVENT_CONFIG_CHANGED = 0;
    public static final int LINEEVENT_REG_STATE = 1;
    public static final int LINEEVENT_CAPSET_CHANGED = 2;
    public static final int LINEEVENT_CFWDALL = 3;
    public static final int LINEEVENT_RECORD = 4;
    public static final int LINEEVENT_MWI = 5;

    /**
     * The four media directions fill 0 to 3, and SDP_MAX_QOS_DIRECTIONS (4) is their count.
     * SDP_DIRECTION_CAST is 8, outside that range, so an array or loop bounded by
     * SDP_MAX_QOS_DIRECTIONS does not cover it.
     */
    public static final int SDP_DIRECTION_INACTIVE = 0;
    public static final int SDP_DIRECTION_SENDONLY = 1;
    public static final int SDP_DIRECTION_RECVONLY = 2;
    public static final int SDP_DIRECTION_SENDRECV = 3;
    public static final int SDP_MAX_QOS_DIRECTIONS = 4;
    public static final int SDP_DIRECTION_CAST = 8;

    /**
     * Failure is 0 and success is 1, the reverse of a zero-means-success convention. A result
     * should be compared with RETURN_SUCCESS by name, not tested for zero.
     */
    public static final int RETURN_FAILURE = 0;
    public static final int RETURN_SUCCESS = 1;

    /**
     * Key codes are offset from the digits they name: digit d in 1 to 9 maps to d - 1, and 0 comes
     * after 9. For example, key 5 is 4 and key 0 is 9. Star and pound follow at 10 and 11, and the
     * letter keys A to D take 12 to 15.
     */
    public static final int DIGIT_KEY_1 = 0;
    public static final int DIGIT_KEY_2 = 1;
    public static final int DIGIT_KEY_3 = 2;
    public static final int DIGIT_KEY_4 = 3;
    public static final int DIGIT_KEY_5 = 4;
    public static final int DIGIT_KEY_6 = 5;
    public static final int DIGIT_KEY_7 = 6;
    public static final int DIGIT_KEY_8 = 7;
    public static final int DIGIT_KEY_9 = 8;
    public static final int DIGIT_KEY_0 = 9;
    public static final int DIGIT_KEY_STAR = 10;
    public static final int DIGIT_KEY_POUND = 11;
    public static final int DIGIT_KEY_A = 12;
    public static final int DIGIT_KEY_B = 13;
    public static final int DIGIT_KEY_C = 14;
    public static final int DIGIT_KEY_D = 15;

    /**
     * Hold reasons run from 0 to 7, with NONE at 0 meaning the hold has no specific cause.
     */
    public static final int HOLDREASON_NONE = 0;
    public static final int HOLDREASON_XFER = 1;
    public static final int HOLDREASON_CONF = 2;
    public static final int HOLDREASON_SWAP = 3;
    public static final int HOLDREASON_RCC = 4;
    public static final int HOLDREASON_TALKBACK = 5;
    public static final int HOLDREASON_INTERNAL = 6;
    public static final int HOLDREASON_ASSISTED_DPARK = 7;

    /**
     * Shutdown kinds. NORMAL is 0, so a zero default reads as an ordinary shutdown.
     */
    public static final int SHUTDOWN_NORMAL = 0;
    public static final int SHUTDOWN_UNSPECIFIED = 1;
    public static final int SHUTDOWN_VERMISMATCH = 2;

    /* Call cause codes */
    public static final int CALL_CAUSE_BASE = 0;
    public static final int CALL_CAUSE_OK = 1;
    public static final int CALL_CAUSE_ERROR = 2;
    public static final int CALL_CAUSE_UNASSIGNED_NUM = 3;
    public static final int CALL_CAUSE_NO_RESOURCE = 4;
    public static final int CALL_CAUSE_NO_ROUTE = 5;
    public static final int CALL_CAUSE_NORMAL = 6;
    public static final int CALL_CAUSE_BUSY = 7;
    public static final int CALL_CAUSE_NO_USER_RESP = 8;
    public static final int CALL_CAUSE_NO_USER_ANS = 9;
    public static final int CALL_CAUSE_REJECT = 10;
    public static final int CALL_CAUSE_INVALID_NUMBER = 11;
    public static final int CALL_CAUSE_FACILITY_REJECTED = 12;
    public static final int CALL_CAUSE_CALL_ID_IN_USE = 13;
    public static final int CALL_CAUSE_XFER_LOCAL = 14;
    public static final int CALL_CAUSE_XFER_REMOTE = 15;
    public static final int CALL_CAUSE_XFER_BY_REMOTE = 16;
    public static final int CALL_CAUSE_XFER_CNF = 17;
    public static final int CALL_CAUSE_CONGESTION = 18;
    public static final int CALL_CAUSE_DND = 19;
    public static final int CALL_CAUSE_ANONYMOUS = 20;
    public static final int CALL_CAUSE_REDIRECT = 21;
    public static final int CALL_CAUSE_PAYLOAD_MISMATCH = 22;
    public static final int CALL_CAUSE_CONF = 23;
    public static final int CALL_CAUSE_REPLACE = 24;
    public static final int CALL_CAUSE_NO_REPLACE_CALL = 25;
    public static final int CALL_CAUSE_NO_RESUME = 26;
    public static final int CALL_CAUSE_NO_MEDIA = 27;
    public static final int CALL_CAUSE_REQUEST_PENDING = 28;
    public static final int CALL_CAUSE_INVALID_PARTICIPANT = 29;
    public static final int CALL_CAUSE_NO_CNF_BRIDE = 30;
    public static final int CALL_CAUSE_MAXIMUM_PARTICIPANT = 31;
    public static final int CALL_CAUSE_KEY_NOT_ACTIVE = 32;
    public static final int CALL_CAUSE_TEMP_NOT_AVAILABLE = 33;
    public static final int CALL_CAUSE_REMOTE_SERVER_ERROR = 34;
    public static final int CALL_CAUSE_BARGE = 35;
    public static final int CALL_CAUSE_CBARGE = 36;
    public static final int CALL_CAUSE_NOT_FOUND = 37;
    public static final int CALL_CAUSE_RCC_SUCCESS = 38; /* successful RCC */
    public static final int CALL_CAUSE_RCC_FAILED = 39;    /* failed RCC */
    public static final int CALL_CAUSE_SECURITY_FAILURE = 40;
    public static final int CALL_CAUSE_MONITOR = 41; /* Monitoring call. */
    public static final int CALL_CAUSE_RELAY = 42;
    public static final int CALL_CAUSE_UI_STATE_BUSY = 43;    /* UI state busy when making a call. */
    public static final int CALL_CAUSE_SIP_CAUSE_ANSWERED_ELSEWHERE = 44;
    public static final int CALL_CAUSE_RETRIEVED = 45;
    public static final int CALL_CAUSE_FORWARDED = 46;
    public static final int CALL_CAUSE_ABANDONED = 47;
    public static final int CALL_CAUSE_XFER_LOCAL_WITH_DIALSTRING = 48;
    /**
     * BW_OK (49) and XFER_COMPLETE (50) report successful outcomes even though they sit among
     * failure causes, so a test that treats every cause other than CALL_CAUSE_OK as an error will
     * misclassify them.
     */
    public static final int CALL_CAUSE_BW_OK = 49;
    public static final int CALL_CAUSE_XFER_COMPLETE = 50;
    public static final int CALL_CAUSE_RESP_TIMEOUT = 51;
    public static final int CALL_CAUSE_FAC_REQ = 52;
    public static final int CALL_CAUSE_CMC_REQ = 53;
    public static final int CALL_CAUSE_B2BCNF_COMPLETE = 54;
    public static final int CALL_CAUSE_REMOTE_INUSE = 55;
    /* End of sipcc call cause codes */

    /* MISSED & RECEIVED CALLS LOG DISPOSITIONS */
    public static final int CALL_LOGD_MISSED = 0;
    public static final int CALL_LOGD_RCVD = 1;
    public static final int CALL_LOGD_SENT = 2;
    public static final int CALL_LOGD_UNKNOWN = 3;
    public static final int CALL_LOGD_IGNORED = 4;
    public static final int CALL_LOGD_REMOTE_RCVD = 5; // MISSED received at CUCM
    public static final int CALL_LOGD_REMOTE_SENT = 6; // MISSED sent at CUCM

    /* RING MODES */
    public static final int RINGER_MODE_RING_OFF = 1;
    public static final int RINGER_MODE_INSIDE_RING = 2;
    public static final int RINGER_MODE_OUTSIDE_RING = 3;
    public static final int RINGER_MODE_FEATURE_RING = 4;
    public static final int RINGER_MODE_BELLCORE_DR1 = 5;
    public static final int RINGER_MODE_BELLCORE_DR2 = 6;
    public static final int RINGER_MODE_BELLCORE_DR3 = 7;
    public static final int RINGER_MODE_BELLCORE_DR4 = 8;
    public static final int RINGER_MODE_BELLCORE_DR5 = 9;
    public static final int RINGER_MODE_FLASHONLY_RING = 10;
    public static final int RINGER_MODE_STATION_PRECEDENCE_RING = 11;
    public static final int RINGER_MODE_MAX_RING = 12;

    /* FEATURE TYPES */
    public static final int FEATURE_NONE = 0;    /* No associated user features. */
    public static final int FEATURE_REDIAL = 1;    /* User feature to redial last call. */
    public static final int FEATURE_SPEEDDIAL = 2;    /* User feature to speed dial. */
    public static final int FEATURE_HOLD = 3;        /* User feature to hold a call. */
    public static final int FEATURE_TRANSFER = 4;    /* User feature to call abd transfer. */
    public static final int FEATURE_CFWDALL = 5;
    public static final int FEATURE_LINE = 9;        /* Line Feature */

    /* The following values are not come from feature label list but needed  */
    /* to identify other registered features and hence assigned values less  */
    /* than GSM_START which is 100.                                          */

    public static final int FEATURE_PRIVACY = 19;
    public static final int FEATURE_SERVICES = 20; // Cisco Services and Cisco Phone Services
    public static final int FEATURE_SPEEDDIAL_BLF = 21; // SpeedDial plus BLF
    public static final int FEATURE_DPARK_BLF = 22; // Directed Call Park BLF
    public static final int FEATURE_ICOM = 23; // ICOM
    public static final int FEATURE_MCID = 27; // MCID

    /* The following values are just help sipcc to decide which */
    /* feature label list should be obtained from.              */

    public static final int FEATURE_CME_CONF = 104;
    public static final int FEATURE_MEETME = 123;
    public static final int FEATURE_CONF = 125;
    public static final int FEATURE_PARK = 126;
    public static final int FEATURE_PICKUP = 127;
    public static final int FEATURE_GPICKUP = 128;
    public static final int FEATURE_MOBILITY = 129;
    public static final int FEATURE_DND = 130;

    public static final int FEATURE_CONFLIST = 131;
    public static final int FEATURE_RMVLAST = 132;
    public static final int FEATURE_QRT = 133;
    public static final int FEATURE_CALLBACK = 134;
    public static final int FEATURE_OPICKUP = 135;
    public static final int FEATURE_NEWCALL = 137;
    public static final int FEATURE_ENDCALL = 138;
    public static final int FEATURE_HLOG = 139;
    public static final int FEATURE_ALLCALLS = 140;
    public static final int FEATURE_ANSWEROLDEST = 141;
    public static final int FEATURE_ALERTINGCALLS = 142;
    public static final int FEATURE_NATIVEQUEUE = 143;
    public static final int FEATURE_RECORD = 159;

    /* Softkey related features in cucm mode */
    public static final int FEATURE_LOCAL_SERVICES = 192;
    public static final int FEATURE_SETTINGS = 193;
    public static final int FEATURE_MESSAGES = 194;
    public static final int FEATURE_DIRECTORIES = 195;
    public static final int FEATURE_INFO = 196;
    public static final int FEATURE_APPMENU = 197;
    public static final int FEATURE_HEADSET = 198;

    /* Busy Lamp Field */
    public static final int FEATURE_BLF = 255;
    /**
     * Feature options form a bit mask and are combined with bitwise OR. To test for an option, AND
     * the mask with its flag. For example, options 0x03 AND FEATUREOPTIONMASK_BLF_PICKUP gives
     * 0x01, which is nonzero, so pickup is allowed. Options 0x02 give 0, so it is not.
     */
    public static final int FEATUREOPTIONMASK_NONE = 0x00;
    /* Bit 0 is set if pickup is allowed from this BLF button */
    public static final int FEATUREOPTIONMASK_BLF_PICKUP = 0x01;

    /**
     * Call capability codes run from 0 to 27. CCAPI_CALL_CAP_MAX (28) is their count, and -1 marks
     * "undefined" outside the range. A check such as 0 <= cap < CCAPI_CALL_CAP_MAX keeps only real
     * capabilities.
     */
    public static final int CCAPI_CALL_CAP_UNDEFINED = -1;
    public static final int CCAPI_CALL_CAP_NEWCALL = 0;
    public static final int CCAPI_CALL_CAP_ANSWER = 1;
    public static final int CCAPI_CALL_CAP_IDIVERT = 2;
    public static final int CCAPI_CALL_CAP_ENDCALL = 3;
    public static final int CCAPI_CALL_CAP_HOLD = 4;
    public static final int CCAPI_CALL_CAP_RESUME = 5;
    public static final int CCAPI_CALL_CAP_CALLFWD = 6;
    public static final int CCAPI_CALL_CAP_DIAL = 7;
    public static final int CCAPI_CALL_CAP_BACKSPACE = 8;
    public static final int CCAPI_CALL_CAP_SENDDIGIT = 9;
    public static final int CCAPI_CALL_CAP_TRANSFER = 10;
    public static final int CCAPI_CALL_CAP_CONFERENCE = 11;
    public static final int CCAPI_CALL_CAP_SWAP = 12;
    public static final int CCAPI_CALL_CAP_MOBILITY = 13;
    public static final int CCAPI_CALL_CAP_PICKUP = 14;
    public static final int CCAPI_CALL_CAP_OTHER_PICKUP = 15;
    public static final int CCAPI_CALL_CAP_GROUP_PICKUP = 16;
    public static final int CCAPI_CALL_CAP_PARK = 17;
    public static final int CCAPI_CALL_CAP_BARGE = 18;
    public static final int CCAPI_CALL_CAP_REDIAL = 19;
    public static final int CCAPI_CALL_CAP_ABBRDIAL = 20;
    public static final int CCAPI_CALL_CAP_CALLBACK = 21;
    public static final int CCAPI_CALL_CAP_QRT = 22;
    public static final int CCAPI_CALL_CAP_MCID = 23;
    public static final int CCAPI_CALL_CAP_JOIN = 24;
    public static final int CCAPI_CALL_CAP_RECORD = 25;
    public static final int CCAPI_CALL_CAP_CNFLIST = 26;
    public static final int CCAPI_CALL_CAP_MEETME = 27;
    public static final int CCAPI_CALL_CAP_MAX = 28;

    /**
     * Busy lamp states run from 0 to 6. UNKNOWN at 0 means a lamp with no report yet reads as
     * unknown, not as idle.
     */
    public static final int BLF_STATE_UNKNOWN = 0;
    public static final int BLF_STATE_IDLE = 1;
    public static final int BLF_STATE_INUSE = 2;
    public static final int BLF_STATE_EXPIRED = 3;
    public static final int BLF_STATE_REJECTED = 4;
    public static final int BLF_STATE_DND = 5;
    public static final int BLF_STATE_ALERTING = 6;

    /**
     * Conference participant states run from 0 to 5, roughly following a participant from dialing
     * out to disconnected, with UNKNOWN at 0.
     */
    public static final int CCAPI_CONFPARTICIPANT_UNKNOWN = 0;
    public static final int CCAPI_CONFPARTICIPANT_DIALING_OUT = 1;
    public static final int CCAPI_CONFPARTICIPANT_ALERTING = 2;
    public static final int CCAPI_CONFPARTICIPANT_CONNECTED = 3;
    public static final int CCAPI_CONFPARTICIPANT_ON_HOLD = 4;
    public static final int CCAPI_CONFPARTICIPANT_DISCONNECTED = 5;

    /**
     * Unregister reasons are sparse codes (0, 22, 23, 26, 104, 108). They must be matched one by
     * one and cannot bound an array or a range.
     */
    public static final int UNREG_REASON_UNSPECIFIED = 0;
    public static final int UNREG_REASON_RESET_RESET = 22; /* From 79xx or switch. */
    public static final int UNREG_REASON_RESET_RESTART = 23; /* From 79xx or switch. */
    public static final int UNREG_REASON_VOICE_VLAN_CHANGED = 26;
    public static final int UNREG_REASON_APPLY_CONFIG_RESTART = 104;
    public static final int UNREG_REASON_VPN_CONNECTIVITY_LOST = 108;

    /**
     * Server roles run from 0 to 2. NONE at 0 means neither standby nor active.
     */
    public static final int CC_SERVER_STATE_NONE = 0;
    public static final int CC_SERVER_STATE_STANDBY = 1;
    public static final int CC_SERVER_STATE_ACTIVE = 2;

    /**
     * Lamp policies run from 0 to 3. LIGHT_AND_PROMPT (3) is numerically LIGHT_ONLY (1) OR
     * PROMPT_ONLY (2), although the code here does not declare these values as flags.
     */
    public static final int MWI_LAMP_POLICY_NONE = 0;
    public static final int MWI_LAMP_POLICY_LIGHT_ONLY = 1;
    public static final int MWI_LAMP_POLICY_PROMPT_ONLY = 2;
    public static final int MWI_LAMP_POLICY_LIGHT_AND_PROMPT = 3;

    /* MLPP priority level */
    public static final int MLPP_LEVEL_PRIORITY = 0;
    public static final int MLPP_LEVEL_IMMEDIATE = 1;
    public static final int MLPP_LEVEL_FLASH = 2;
    public static final int MLPP_LEVEL_FLASH_OVERRIDE = 3;
    public static final int MLPP_LEVEL_EXEC_OVERRIDE = 4;

    /* Dial mode */
    public static final int DIAL_MODE_NONE = 0;
    /**
     * Dial modes. NONE at 0 means ordinary dialing, and FAC (1) and CMC (2) select the two
     * code-entry modes that CALLEVENT_FAC_CMC_REQ and the FAC/CMC cause codes refer to.
     */
    public static final int DIAL_MODE_FAC = 1;
    public static final int DIAL_MODE_CMC = 2;

    /* InPlace Call Alert Feature Type */
    public static final int CC_IPMA_CALL_XFER_TO_VOICEMAIL = 0;
    public static final int CC_IPMA_CALL_REDIRECT = 1;
    /* InPlace Call Alert Feature Type */
    public static final int CC_IPMA_DEVICE_SET_WATCH = 0;
    public static final int CC_IPMA_DEVICE_INTERCEPT =  1;
    public static final int CC_IPMA_DEVICE_DIVERT_ALL = 2;

    /* MLPP Domain*/
    public static final String MLPP_DOMAIN_UC = "uc";
    public static final String MLPP_DOMAIN_CUC = "cuc";
    public static final String MLPP_DOMAIN_DSN = "dsn";
    public static final String MLPP_DOMAIN_DRSN = "drsn";
    public static final String MLPP_DOMAIN_Q735 = "q735";

    /* MLPP standard level */
    public static final int MLPP_STANDARD_LEVEL_DEFAULT = 0;
    public static final int MLPP_STANDARD_LEVEL_1 = 2;
    public static final int MLPP_STANDARD_LEVEL_2 = 4;
    public static final int MLPP_STANDARD_LEVEL_3 = 6;
    public static final int MLPP_STANDARD_LEVEL_4 = 8;
    public static final int MLPP_STANDARD_LEVEL_5 = 9;

    /* MLPP Q.735 level */
    public static final int MLPP_Q735_LEVEL_DEFAULT = 4;    // lowest level
    public static final int MLPP_Q735_LEVEL_1 = 3;    // priority call
    public static final int MLPP_Q735_LEVEL_2 = 2;
    public static final int MLPP_Q735_LEVEL_3 = 1;
    public static final int MLPP_Q735_LEVEL_4 = 0;    // flash-override

    /* MLPP relative precedence level */
    public static final int MLPP_RELATIVE_PREC_LVL_DEFAULT = 0;
    public static final int MLPP_RELATIVE_PREC_LVL_1 = 1;
    public static final int MLPP_RELATIVE_PREC_LVL_2 = 2;
    public static final int MLPP_RELATIVE_PREC_LVL_3 = 3;
    public static final int MLPP_RELATIVE_PREC_LVL_4 = 4;
    public static final int MLPP_RELATIVE_PREC_LVL_5 = 5;

    /* MLPP mode */
    public static final String MLPP_MODE_ON = "On";
    public static final String MLPP_MODE_OFF = "Off";

    /* Record Invoker */
    public static final int RECORD_INVOKER_NONE = 0;
    public static final int RECORD_INVOKER_AUTO = 1;
    public static final int RECORD_INVOKER_SILENT = 2;
    public static final int RECORD_INVOKER_USER = 3;

    // Default Service-Ability DEBUG logging - for Android slogger
    public static final int DEBUG_SIPCC_SERVICEABILITY_DEFAULT = 0;
    // Verbose Service-Ability DEBUG logging - for Android slogger
    public static final int DEBUG_SIPCC_SERVICEABILITY_VERBOSE = 1;

}
