/*
 * Gives every configuration parameter a unique integer id. The first 108 parameters get fixed ids
 * 0 to 107, one each. After them come 20 per-line parameters, and each one reserves a block of
 * MAX_CONFIG_LINES consecutive ids. The block starts chain off each other, so every id from
 * CFGID_LINE_FEATURE onward depends on the line count. DeviceLines supplies that count while the
 * class initializes.
 */
package cip.cfg;

public final class JPlatConfigConstants {

    /**
     * This value comes from a method call, so it is not a compile-time constant. It and every id
     * built from it are computed when the class initializes, and the compiler does not inline them
     * into other classes. Changing the device line count therefore moves every block start from
     * CFGID_LINE_INDEX through CFGID_PROTOCOL_MAX.
     */
    public final static int MAX_CONFIG_LINES =
    DeviceLines.getMaxConfigLines();

    //Common Configuration Parameters
    public final static int CFGID_BEGIN_INDEX = 0;
    /**
     * Each common id has its own explicit offset from CFGID_BEGIN_INDEX, and offsets 0 to 107 are
     * each used once. Adding a parameter in the middle means renumbering every later offset by
     * hand. Two names must never share an offset unless they are meant as aliases, like the SRST1
     * names below.
     */
    public final static int CFGID_MEDIA_PORT_RANGE_START = CFGID_BEGIN_INDEX + 0;
    public final static int CFGID_MEDIA_PORT_RANGE_END = CFGID_BEGIN_INDEX + 1;
    public final static int CFGID_CALLERID_BLOCKING = CFGID_BEGIN_INDEX + 2;
    public final static int CFGID_ANONYMOUS_CALL_BLOCK = CFGID_BEGIN_INDEX + 3;
    public final static int CFGID_DND_CALL_ALERT = CFGID_BEGIN_INDEX + 4;
    public final static int CFGID_DND_REMINDER_TIMER = CFGID_BEGIN_INDEX + 5;
    public final static int CFGID_PREFERRED_CODEC = CFGID_BEGIN_INDEX + 6;
    public final static int CFGID_DTMF_OUTOFBAND = CFGID_BEGIN_INDEX + 7;
    public final static int CFGID_DTMF_AVT_PAYLOAD = CFGID_BEGIN_INDEX + 8;
    public final static int CFGID_DTMF_DB_LEVEL = CFGID_BEGIN_INDEX + 9;
    public final static int CFGID_SIP_RETX = CFGID_BEGIN_INDEX + 10;
    public final static int CFGID_SIP_INVITE_RETX = CFGID_BEGIN_INDEX + 11;
    public final static int CFGID_TIMER_T1 = CFGID_BEGIN_INDEX + 12;
    public final static int CFGID_TIMER_T2 = CFGID_BEGIN_INDEX + 13;
    public final static int CFGID_TIMER_INVITE_EXPIRES = CFGID_BEGIN_INDEX + 14;
    public final static int CFGID_TIMER_REGISTER_EXPIRES = CFGID_BEGIN_INDEX + 15;
    public final static int CFGID_PROXY_REGISTER = CFGID_BEGIN_INDEX + 16;
    public final static int CFGID_PROXY_BACKUP = CFGID_BEGIN_INDEX + 17;
    public final static int CFGID_PROXY_BACKUP_PORT = CFGID_BEGIN_INDEX + 18;
    public final static int CFGID_PROXY_EMERGENCY = CFGID_BEGIN_INDEX + 19;
    public final static int CFGID_PROXY_EMERGENCY_PORT = CFGID_BEGIN_INDEX + 20;
    public final static int CFGID_OUTBOUND_PROXY = CFGID_BEGIN_INDEX + 21;
    public final static int CFGID_OUTBOUND_PROXY_PORT = CFGID_BEGIN_INDEX + 22;
    public final static int CFGID_NAT_RECEIVED_PROCESSING = CFGID_BEGIN_INDEX + 23;
    public final static int CFGID_REG_USER_INFO = CFGID_BEGIN_INDEX + 24;
    public final static int CFGID_CNF_JOIN_ENABLE = CFGID_BEGIN_INDEX + 25;
    public final static int CFGID_REMOTE_PARTY_ID = CFGID_BEGIN_INDEX + 26;
    public final static int CFGID_SEMI_XFER = CFGID_BEGIN_INDEX + 27;
    public final static int CFGID_CALL_HOLD_RINGBACK = CFGID_BEGIN_INDEX + 28;
    public final static int CFGID_STUTTER_MSG_WAITING = CFGID_BEGIN_INDEX + 29;
    public final static int CFGID_CFWD_URL = CFGID_BEGIN_INDEX + 30;
    public final static int CFGID_CALL_STATS = CFGID_BEGIN_INDEX + 31;
    public final static int CFGID_AUTO_ANSWER = CFGID_BEGIN_INDEX + 32;
    public final static int CFGID_LOCAL_CFWD_ENABLE = CFGID_BEGIN_INDEX + 33;
    public final static int CFGID_TIMER_REGISTER_DELTA = CFGID_BEGIN_INDEX + 34;
    public final static int CFGID_SIP_MAX_FORWARDS = CFGID_BEGIN_INDEX + 35;
    public final static int CFGID_2543_HOLD = CFGID_BEGIN_INDEX + 36;
    /**
     * Each CCM attribute holds its three servers at consecutive ids. For example,
     * CFGID_CCM1_ADDRESS + 2 equals CFGID_CCM3_ADDRESS (37 + 2 = 39), and the same pattern holds
     * for the IPv6 address, SIP port, security level and validity groups.
     */
    public final static int CFGID_CCM1_ADDRESS = CFGID_BEGIN_INDEX + 37;
    public final static int CFGID_CCM2_ADDRESS = CFGID_BEGIN_INDEX + 38;
    public final static int CFGID_CCM3_ADDRESS = CFGID_BEGIN_INDEX + 39;
    public final static int CFGID_CCM1_IPV6_ADDRESS = CFGID_BEGIN_INDEX + 40;
    public final static int CFGID_CCM2_IPV6_ADDRESS = CFGID_BEGIN_INDEX + 41;
    public final static int CFGID_CCM3_IPV6_ADDRESS = CFGID_BEGIN_INDEX + 42;
    public final static int CFGID_CCM1_SIP_PORT = CFGID_BEGIN_INDEX + 43;
    public final static int CFGID_CCM2_SIP_PORT = CFGID_BEGIN_INDEX + 44;
    public final static int CFGID_CCM3_SIP_PORT = CFGID_BEGIN_INDEX + 45;
    public final static int CFGID_CCM1_SEC_LEVEL = CFGID_BEGIN_INDEX + 46;
    public final static int CFGID_CCM2_SEC_LEVEL = CFGID_BEGIN_INDEX + 47;
    public final static int CFGID_CCM3_SEC_LEVEL = CFGID_BEGIN_INDEX + 48;
    public final static int CFGID_CCM1_IS_VALID = CFGID_BEGIN_INDEX + 49;
    public final static int CFGID_CCM2_IS_VALID = CFGID_BEGIN_INDEX + 50;
    public final static int CFGID_CCM3_IS_VALID = CFGID_BEGIN_INDEX + 51;
    public final static int CFGID_CCM_TFTP_IP_ADDR = CFGID_BEGIN_INDEX + 52;
    public final static int CFGID_CCM_TFTP_PORT = CFGID_BEGIN_INDEX + 53;
    public final static int CFGID_CCM_TFTP_IS_VALID = CFGID_BEGIN_INDEX + 54;
    public final static int CFGID_CCM_TFTP_SEC_LEVEL = CFGID_BEGIN_INDEX + 55;
    public final static int CFGID_CCM_SRST_SIP_IP_ADDR = CFGID_BEGIN_INDEX + 56;
    public final static int CFGID_CCM_SRST_SIP_PORT = CFGID_BEGIN_INDEX + 57;
    public final static int CFGID_CCM_SRST_IS_VALID = CFGID_BEGIN_INDEX + 58;
    public final static int CFGID_CCM_SRST_SEC_LEVEL = CFGID_BEGIN_INDEX + 59;

    /**
     * These four SRST1 names take no new slots. They are aliases of the SRST ids 56 to 59, so
     * reading or writing either name touches the same parameter.
     */
    public final static int CFGID_CCM_SRST1_SIP_IP_ADDR = CFGID_CCM_SRST_SIP_IP_ADDR;
    public final static int CFGID_CCM_SRST1_SIP_PORT = CFGID_CCM_SRST_SIP_PORT;
    public final static int CFGID_CCM_SRST1_IS_VALID = CFGID_CCM_SRST_IS_VALID;
    public final static int CFGID_CCM_SRST1_SEC_LEVEL = CFGID_CCM_SRST_SEC_LEVEL;

    /**
     * Numbering picks up at 60 right after the SRST group, because the SRST1 aliases above used no
     * offsets.
     */
    public final static int CFGID_CONN_MONITOR_DURATION = CFGID_BEGIN_INDEX + 60;
    public final static int CFGID_CALL_PICKUP_URI = CFGID_BEGIN_INDEX + 61;
    public final static int CFGID_CALL_PICKUP_LIST_URI = CFGID_BEGIN_INDEX + 62;
    public final static int CFGID_CALL_PICKUP_GROUP_URI = CFGID_BEGIN_INDEX + 63;
    public final static int CFGID_MEET_ME_SERVICE_URI = CFGID_BEGIN_INDEX + 64;
    public final static int CFGID_CALL_FORWARD_URI = CFGID_BEGIN_INDEX + 65;
    public final static int CFGID_ABBREVIATED_DIAL_URI = CFGID_BEGIN_INDEX + 66;
    public final static int CFGID_CALL_LOG_BLF_ENABLED = CFGID_BEGIN_INDEX + 67;
    public final static int CFGID_REMOTE_CC_ENABLED = CFGID_BEGIN_INDEX + 68;
    public final static int CFGID_RETAIN_FORWARD_INFORMATION = CFGID_BEGIN_INDEX + 69;
    public final static int CFGID_TIMER_KEEPALIVE_EXPIRES = CFGID_BEGIN_INDEX + 70;
    public final static int CFGID_TIMER_SUBSCRIBE_EXPIRES = CFGID_BEGIN_INDEX + 71;
    public final static int CFGID_TIMER_SUBSCRIBE_DELTA = CFGID_BEGIN_INDEX + 72;
    public final static int CFGID_TRANSPORT_LAYER_PROT = CFGID_BEGIN_INDEX + 73;
    public final static int CFGID_KPML_ENABLED = CFGID_BEGIN_INDEX + 74;
    public final static int CFGID_NAT_ENABLE = CFGID_BEGIN_INDEX + 75;
    public final static int CFGID_NAT_ADDRESS = CFGID_BEGIN_INDEX + 76;
    public final static int CFGID_VOIP_CONTROL_PORT = CFGID_BEGIN_INDEX + 77;

    public final static int CFGID_MY_IP_ADDR = CFGID_BEGIN_INDEX + 78;
    public final static int CFGID_MY_MAC_ADDR = CFGID_BEGIN_INDEX + 79;
    public final static int CFGID_ENABLE_VAD = CFGID_BEGIN_INDEX + 80;
    public final static int CFGID_AUTOANSWER_IDLE_ALTERNATE = CFGID_BEGIN_INDEX + 81;

    public final static int CFGID_AUTOANSWER_TIMER = CFGID_BEGIN_INDEX + 82;
    public final static int CFGID_AUTOANSWER_OVERRIDE = CFGID_BEGIN_INDEX + 83;
    public final static int CFGID_OFFHOOK_TO_FIRST_DIGIT_TIMER = CFGID_BEGIN_INDEX + 84;

    public final static int CFGID_CALL_WAITING_SILENT_PERIOD = CFGID_BEGIN_INDEX + 85;
    public final static int CFGID_RING_SETTING_BUSY_POLICY = CFGID_BEGIN_INDEX + 86;

    public final static int CFGID_DSCP_FOR_CALL_CONTROL = CFGID_BEGIN_INDEX + 87;
    public final static int CFGID_SPEAKER_ENABLE = CFGID_BEGIN_INDEX + 88;

    public final static int CFGID_XFR_ONHOOK_ENABLED = CFGID_BEGIN_INDEX + 89;
    public final static int CFGID_ROLLOVER = CFGID_BEGIN_INDEX + 90;
    public final static int CFGID_LOAD_FILE = CFGID_BEGIN_INDEX + 91;
    public final static int CFGID_BLF_ALERT_TONE_IDLE = CFGID_BEGIN_INDEX + 92;
    public final static int CFGID_BLF_ALERT_TONE_BUSY = CFGID_BEGIN_INDEX + 93;
    public final static int CFGID_AUTO_PICKUP_ENABLED = CFGID_BEGIN_INDEX + 94;
    public final static int CFGID_JOIN_ACROSS_LINES = CFGID_BEGIN_INDEX + 95;
    public final static int CFGID_IP_ADDR_MODE = CFGID_BEGIN_INDEX + 96;
    public final static int CFGID_T302_INTER_DIGIT_TIMER = CFGID_BEGIN_INDEX + 97;
    public final static int CFGID_EMCC_MODE = CFGID_BEGIN_INDEX + 98;
    public final static int CFGID_VISITING_EM_PORT = CFGID_BEGIN_INDEX + 99;
    public final static int CFGID_VISITING_EM_IP = CFGID_BEGIN_INDEX + 100;
    /**
     * Unlike the SRST1 aliases above, this SRST1 name has its own id, 101.
     */
    public final static int CFGID_CCM_SRST1_IS_SECURE = CFGID_BEGIN_INDEX + 101;
    public final static int CFGID_JOIN_DXFER_POLICY = CFGID_BEGIN_INDEX + 102;
    public final static int CFGID_CCM_EXTERNAL_NUMBER_MASK_STRING = CFGID_BEGIN_INDEX + 103;
    public final static int CFGID_MEDIA_IP_ADDR_STRING = CFGID_BEGIN_INDEX + 104;
    public final static int CFGID_AUTO_REGISTER_NAME_STRING = CFGID_BEGIN_INDEX + 105;
    public final static int CFGID_AUTO_REGISTER_STRING = CFGID_BEGIN_INDEX + 106;
    /**
     * Offset 107 is the last common id. CFGID_LINE_FEATURE must stay exactly one past it so the
     * per-line blocks do not overlap the common ids.
     */
    public final static int CFGID_CCM_SRST1_SIP_IPV6_ADDR = CFGID_BEGIN_INDEX + 107;

    /**
     * Start of the per-line region. Each of the 20 names from here to CFGID_LINE_CFWDALL marks the
     * first id of a block that is MAX_CONFIG_LINES wide.
     */
    public final static int CFGID_LINE_FEATURE = CFGID_BEGIN_INDEX + 108;
    /**
     * Each block starts where the previous one ends. With MAX_CONFIG_LINES = 6, this gives 108 + 6
     * = 114, CFGID_LINE_MAXNUMCALLS gives 120, and CFGID_LINE_NAME gives 126.
     */
    public final static int CFGID_LINE_INDEX = CFGID_LINE_FEATURE + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_MAXNUMCALLS = CFGID_LINE_INDEX + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_NAME = CFGID_LINE_MAXNUMCALLS + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_AUTHNAME = CFGID_LINE_NAME + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_PASSWORD = CFGID_LINE_AUTHNAME + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_DISPLAYNAME = CFGID_LINE_PASSWORD + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_CONTACT = CFGID_LINE_DISPLAYNAME + MAX_CONFIG_LINES;
    /**
     * The proxy address and port sit inside the per-line chain, so they are per-line blocks like
     * the LINE_ ids around them. They are not single common ids.
     */
    public final static int CFGID_PROXY_ADDRESS = CFGID_LINE_CONTACT + MAX_CONFIG_LINES;
    public final static int CFGID_PROXY_PORT = CFGID_PROXY_ADDRESS + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_AUTOANSWER_ENABLED = CFGID_PROXY_PORT + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_AUTOANSWER_MODE = CFGID_LINE_AUTOANSWER_ENABLED + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_CALL_WAITING = CFGID_LINE_AUTOANSWER_MODE + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_SHARED_LINE = CFGID_LINE_CALL_WAITING + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_MSG_WAITING_LAMP = CFGID_LINE_SHARED_LINE + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_MESSAGE_WAITING_AMWI = CFGID_LINE_MSG_WAITING_LAMP + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_RING_SETTING_IDLE = CFGID_LINE_MESSAGE_WAITING_AMWI + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_RING_SETTING_ACTIVE = CFGID_LINE_RING_SETTING_IDLE + MAX_CONFIG_LINES;
    public final static int CFGID_LINE_BUSY_TRIGGER = CFGID_LINE_RING_SETTING_ACTIVE + MAX_CONFIG_LINES;
    /**
     * CFGID_LINE_CFWDALL is the 20th and last per-line block, so it starts at 108 + 19 ×
     * MAX_CONFIG_LINES.
     */
    public final static int CFGID_LINE_CFWDALL = CFGID_LINE_BUSY_TRIGGER + MAX_CONFIG_LINES;

    /**
     * The LINE1 chain starts at CFGID_LINE_FEATURE and adds the same step in the same order as the
     * chain above. Each LINE1 or PROXY1 name therefore equals its plain counterpart; for example,
     * CFGID_LINE1_NAME equals CFGID_LINE_NAME. If a block is added to one chain, the same block
     * must be added to the other to keep them equal.
     */
    public final static int CFGID_LINE1_FEATURE_ID = CFGID_LINE_FEATURE;
    public final static int CFGID_LINE1_INDEX = CFGID_LINE1_FEATURE_ID + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_MAXNUMCALLS = CFGID_LINE1_INDEX + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_NAME = CFGID_LINE1_MAXNUMCALLS + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_AUTHNAME = CFGID_LINE1_NAME + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_PASSWORD = CFGID_LINE1_AUTHNAME + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_DISPLAYNAME = CFGID_LINE1_PASSWORD + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_CONTACT = CFGID_LINE1_DISPLAYNAME + MAX_CONFIG_LINES;
    /**
     * Like the other LINE1 names, this equals CFGID_PROXY_ADDRESS. It is the first id of the
     * per-line proxy address block.
     */
    public final static int CFGID_PROXY1_ADDRESS = CFGID_LINE1_CONTACT + MAX_CONFIG_LINES;
    public final static int CFGID_PROXY1_PORT = CFGID_PROXY1_ADDRESS + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_AUTOANSWER_ENABLED = CFGID_PROXY1_PORT + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_AUTOANSWER_MODE = CFGID_LINE1_AUTOANSWER_ENABLED + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_CALL_WAITING = CFGID_LINE1_AUTOANSWER_MODE + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_SHARED_LINE = CFGID_LINE1_CALL_WAITING + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_MSG_WAITING_LAMP = CFGID_LINE1_SHARED_LINE + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_MESSAGE_WAITING_AMWI = CFGID_LINE1_MSG_WAITING_LAMP + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_RING_SETTING_IDLE = CFGID_LINE1_MESSAGE_WAITING_AMWI + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_RING_SETTING_ACTIVE = CFGID_LINE1_RING_SETTING_IDLE + MAX_CONFIG_LINES;
    public final static int CFGID_LINE1_BUSY_TRIGGER = CFGID_LINE1_RING_SETTING_ACTIVE + MAX_CONFIG_LINES;
    /**
     * This is the start of the last per-line block, the same id as CFGID_LINE_CFWDALL.
     */
    public final static int CFGID_LINE1_CFWDALL = CFGID_LINE1_BUSY_TRIGGER + MAX_CONFIG_LINES;

    /**
     * One past the last per-line id, so this is the total number of ids: 108 + 20 ×
     * MAX_CONFIG_LINES. With 6 lines that is 108 + 120 = 228, and the valid ids are 0 through 227.
     */
    public final static int CFGID_PROTOCOL_MAX = CFGID_LINE1_CFWDALL + MAX_CONFIG_LINES;

    /** Not instantiable; holds constants only. */
    private JPlatConfigConstants() {
    }

}
