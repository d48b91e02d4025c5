package cip.sessionmgr.constant;

/**
 * SessionConstants contains the definitions for all constant values for the Session Manager.
 * 
 */
public final class SessionConstants
{

    /**
     * Invalid session ID.
     */
    public static final Integer SESSION_NULL       = new Integer(-1);

    /**
     * Primary line ID.
     */
    public static final int     PRIMARY_LINE       = 1;

    /**
     * All calls line ID.
     */
    public static final int     ALLCALLS_LINE      = 0;

    /**
     * The ringer reservation creation ID.
     */
    public static final int     RINGER_RESERVTION_CREATED   = 100;

    /**
     * The ringer reservation update ID.
     */
    public static final int     RINGER_RESERVATION_UPDATE   = 101;

    /**
     * URI for Call object.
     */
    public static final String  CALL_URI           = "sip";

    /**
     * URI for RTSP objects.
     */
    public static final String  RTSP_URI           = "rtsp";

    /**
     * URI for RTP objects.
     */
    public static final String  RTP_URI            = "rtp";

    /**
     * URI for file objects.
     */
    public static final String  FILE_URI           = "file";

    /**
     * URI for capture objects.
     */
    public static final String  CAPTURE_URI        = "capture";

    /**
     * URI for HFU objects.
     */
    public static final String  HFU_URI            = "hfu";

    /**
     * Tone type flag for ringer.
     */
    public static final int     TYPE_RINGER        = 0;

    /**
     * Tone type flag for tone.
     */
    public static final int     TYPE_TONE          = 1;

    /**
     * Tone loop counter flag.
     */
    public static final String  LOOP_COUNT         = "loop_count";

    /**
     * Tone cadence value flag.
     */
    public static final String  CADENCE            = "cadence";

    /**
     * Tone priority flag.
     */
    public static final String  PRIORITY           = "priority";

    /**
     * Tone volume setting command value.
     */
    public static final int     TONE_SET_VOLUME    = 2;

    /**
     * Tone cadence time setting command value.
     */
    public static final int     TONE_SET_CUR_TIME  = 1;

    /**
     * Tone cadence getting command value.
     */
    public static final int     TONE_GET_CUR_TIME  = 0;

    /**
     * Call attribute normal value.
     */
    public static final int     CALL_ATTR_NORMAL             = 0;

    /**
     * Call attribute transfer consult value.
     */
    public static final int     CALL_ATTR_XFER_CONSULT       = 1;

    /**
     * Call attribute conference consult value.
     */
    public static final int     CALL_ATTR_CONF_CONSULT       = 2;

    /**
     * Call attribute barging value.
     */
    public static final int     CALL_ATTR_BARGING            = 3;

    /**
     * Call attribute ICOM value.
     */
    public static final int     CALL_ATTR_ICOM               = 4;

    /**
     * Call attribute remote in use locked value.
     */
    public static final int     CALL_ATTR_RIUHELD_LOCKED     = 5;

    /**
     * Call attribute local conference consult value.
     */
    public static final int     CALL_ATTR_LOCAL_CONF_CONSULT = 6;

    /**
     * Call attribute local transfer consult value.
     */
    public static final int     CALL_ATTR_LOCAL_XFER_CONSULT = 7;

    /**
     * Call attribute call forward all value.
     */
    public static final int     CALL_ATTR_CFWDALL            = 8;

    /**
     * Call attribute MeetMe value.
     */
    public static final int     CALL_ATTR_MEETME_CONF        = 9;

    /**
     * Call attribute group pickup value.
     */
    public static final int     CALL_ATTR_GRP_CALL_PICKUP    = 10;

    /**
     * Call attribute abbreviated dialing value.
     */
    public static final int     CALL_ATTR_ABBRDIAL           = 11;

    /**
     * Call attribute maximum value.
     */
    public static final int     CALL_ATTR_MAX                = 12;

    /**
     * Generic raw information package ID.
     */
    public static final int INFO_PKG_ID_GENERIC_RAW = 0;
}
