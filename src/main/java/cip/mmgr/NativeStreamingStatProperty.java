/*
 * Presents the native RTP statistics of one media stream as a fixed list of display strings that
 * can be dumped as text or written as XML. A stream is chosen either by stream index or by session
 * id; the constructors map one to the other through the native session table and then call update
 * at once. update fetches one integer array of counters from the media manager and writes each
 * formatted value into the slot whose index constant matches its position in TAG_TABLE, then fills
 * the legacy slots the same way. toXml and dumpInfo read those slots back by the same positions,
 * so the index constants, the TAG_TABLE order and the list size set in the constructor must stay
 * in step.
 */
package cip.mmgr;

import cip.io.FileWriter;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.StringListProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.ccprovider.CallStats;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;
import cip.util.TimeFormat;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

import java.util.Vector;

/**
 * Slots are addressed by the int constants below; formatting helpers turn unsigned counters,
 * Q12/Q16 fixed-point values and second counts into strings before they are stored.
 */
public class NativeStreamingStatProperty extends StringListProperty
        implements XmlFrameable {

    /**
     * How the constructor argument was read, one of the TYPE_ constants; the single-argument
     * constructor leaves it at 0, which is TYPE_STREAM_INDEX.
     */
    private int type = 0;

    private int channel; // stream index

    /**
     * Native RTP session id paired with channel; -1 when the lookup finds no session for the
     * index.
     */
    private int sessionId;

    /**
     * Counts calls to updateLegacyStats; it goes up once per successful update and is shown as
     * both the sender and the receiver report count, so the constructor's first update yields 1.
     */
    private int reportCount = 0;

    /**
     * Fixed-point scale for MOS values: 4096 is 2^12, so a raw value of 14336 reads as 3.5.
     */
    private static long Q12_FACTOR = 4096L;

    /**
     * Fixed-point scale for concealment ratios: 65536 is 2^16, so 32768 reads as 0.5.
     */
    private static long Q16_FACTOR = 65536L;

    /**
     * Selector values for formatFloat, choosing the Q12 or the Q16 scale.
     */
    public static final int VQ_TYPE_MOS_LQK = 0;

    public static final int VQ_TYPE_CONCEAL_RATIO = 1;

    /**
     * Stored instead of calling TimeFormat when a native time counter is 0.
     */
    private static final String ZERO_TIME_FORMAT = "00:00:00";

    private static XmlVersionString version = new XmlVersionString();

    // All the linear enums and tags
    public static int REMOTE_ADDR        = 0;

    /**
     * Each constant is its predecessor plus one, so it equals the position of its tag in
     * TAG_TABLE; adding a statistic means inserting both a constant and a tag at the same place.
     */
    public static int LOCAL_ADDR         = REMOTE_ADDR + 1;

    public static int START_TIME         = LOCAL_ADDR + 1;

    public static int STREAM_STATUS      = START_TIME + 1;

    public static int NAME               = STREAM_STATUS + 1;

    public static int SENDER_PKTS        = NAME + 1;

    public static int SENDER_OCTETS      = SENDER_PKTS + 1;

    public static int SENDER_CODEC       = SENDER_OCTETS + 1;

    public static int SENDER_REPORTS_SENT      = SENDER_CODEC + 1;

    public static int SENDER_REPORT_TIME_SENT  = SENDER_REPORTS_SENT + 1;

    public static int RCVR_LOST_PKTS     = SENDER_REPORT_TIME_SENT + 1;

    public static int AVG_JITTER         = RCVR_LOST_PKTS + 1;

    public static int RCVR_CODEC         = AVG_JITTER + 1;

    public static int RCVR_REPORTS_SENT        = RCVR_CODEC + 1;

    public static int RCVR_REPORT_TIME_SENT    = RCVR_REPORTS_SENT + 1;

    public static int RCVR_PKTS          = RCVR_REPORT_TIME_SENT + 1;

    public static int RCVR_OCTETS        = RCVR_PKTS + 1;

    public static int MOSLQK             = RCVR_OCTETS + 1;

    public static int AVG_MOSLQK         = MOSLQK + 1;

    public static int MIN_MOSLQK         = AVG_MOSLQK + 1;

    public static int MAX_MOSLQK         = MIN_MOSLQK + 1;

    public static int MOSLQK_VERSION     = MAX_MOSLQK + 1;

    public static int CMLT_CONCEAL_RATIO = MOSLQK_VERSION + 1;

    public static int INTR_CONCEAL_RATIO = CMLT_CONCEAL_RATIO + 1;

    public static int MAX_CONCEAL_RATIO  = INTR_CONCEAL_RATIO + 1;

    public static int CONCEALED_SECONDS  = MAX_CONCEAL_RATIO + 1;

    public static int SEV_CONCEALED_SECONDS = CONCEALED_SECONDS + 1;

    public static int LATENCY            = SEV_CONCEALED_SECONDS + 1;

    public static int MAX_JITTER         = LATENCY + 1;

    public static int SENDER_SIZE        = MAX_JITTER + 1;

    public static int SENDER_REPORTS_RECEIVED = SENDER_SIZE + 1;

    public static int SENDER_REPORT_TIME_RECEIVED = SENDER_REPORTS_RECEIVED
            + 1;

    public static int RCVR_SIZE          = SENDER_REPORT_TIME_RECEIVED + 1;

    public static int RCVR_DISCARDED     = RCVR_SIZE + 1;

    public static int RCVR_REPORTS_RECEIVED = RCVR_DISCARDED + 1;

    public static int RCVR_REPORT_TIME_RECEIVED = RCVR_REPORTS_RECEIVED + 1;

    public static int RCVR_ENCRYPTED = RCVR_REPORT_TIME_RECEIVED + 1;

    public static int SENDER_ENCRYPTED = RCVR_ENCRYPTED + 1;

    public static int SENDER_FRAMES = SENDER_ENCRYPTED + 1;

    public static int SENDER_PARTIAL_FRAMES = SENDER_FRAMES + 1;

    public static int SENDER_IFRAMES = SENDER_PARTIAL_FRAMES + 1;

    public static int SENDER_IDR_FRAMES = SENDER_IFRAMES + 1;

    public static int SENDER_FRAME_RATE = SENDER_IDR_FRAMES + 1;

    public static int SENDER_BANDWIDTH = SENDER_FRAME_RATE + 1;

    public static int SENDER_RESOLUTION = SENDER_BANDWIDTH + 1;

    public static int RCVR_FRAMES = SENDER_RESOLUTION + 1;

    public static int RCVR_PARTIAL_FRAMES = RCVR_FRAMES + 1;

    public static int RCVR_IFRAMES = RCVR_PARTIAL_FRAMES + 1;

    public static int RCVR_IDR_FRAMES = RCVR_IFRAMES + 1;

    public static int RCVR_IFRAMES_REQ = RCVR_IDR_FRAMES + 1;

    public static int RCVR_FRAME_RATE = RCVR_IFRAMES_REQ + 1;

    public static int RCVR_FRAMES_LOST = RCVR_FRAME_RATE + 1;

    public static int RCVR_FRAME_ERRORS = RCVR_FRAMES_LOST + 1;

    public static int RCVR_BANDWIDTH = RCVR_FRAME_ERRORS + 1;

    public static int RCVR_RESOLUTION = RCVR_BANDWIDTH + 1;


    // Legacy stats linear enums and tags
    private static int MAX_NORMAL_STATS = RCVR_RESOLUTION;

    /**
     * Legacy slots follow directly after RCVR_RESOLUTION (54), starting at 55; these offsets are
     * written out rather than chained, so each must still equal its TAG_TABLE position.
     */
    private static int DOMAIN            = MAX_NORMAL_STATS + 1;

    private static int SENDER_JOINS      = MAX_NORMAL_STATS + 2;

    private static int RCVR_JOINS        = MAX_NORMAL_STATS + 3;

    private static int BYES              = MAX_NORMAL_STATS + 4;

    private static int SENDER_START_TIME = MAX_NORMAL_STATS + 5;

    private static int RCVR_START_TIME   = MAX_NORMAL_STATS + 6;

    private static int ROW_STATUS        = MAX_NORMAL_STATS + 7;

    private static int SENDER_TOOL       = MAX_NORMAL_STATS + 8;

    private static int SENDER_REPORTS    = MAX_NORMAL_STATS + 9;

    private static int SENDER_REPORT_TIME = MAX_NORMAL_STATS + 10;

    private static int RCVR_JITTER       = MAX_NORMAL_STATS + 11;

    private static int RCVR_TOOLS        = MAX_NORMAL_STATS + 12;

    private static int RCVR_REPORTS      = MAX_NORMAL_STATS + 13;

    private static int RCVR_REPORT_TIME  = MAX_NORMAL_STATS + 14;

    /**
     * IS_VIDEO through REF are public although they sit in the legacy block; REF is 72, the last
     * slot.
     */
    public static int IS_VIDEO		 = MAX_NORMAL_STATS + 15;

    public static int CALL_ID		 = MAX_NORMAL_STATS + 16;

    public static int GROUP_ID		 = MAX_NORMAL_STATS + 17;

    public static int REF		 = MAX_NORMAL_STATS + 18;

    /**
     * One past REF, which is 73, the same as the number of tags in TAG_TABLE.
     */
    private static int MAX_STATISTIC     = REF + 1;

    /**
     * Matches the -1 that streamIndex2Sid and sid2StreamingIndex return when no mapping exists.
     */
    public static final int DEFAULT_SESSION_ID = -1;

    /**
     * Type codes for the second constructor: TYPE_STREAM_INDEX reads the argument as a stream
     * index, while TYPE_SESSION_ID and TYPE_SESSION_ID_VALID both read it as a session id and are
     * handled the same way.
     */
    public static final int TYPE_STREAM_INDEX = 0;

    public static final int TYPE_SESSION_ID = 1;

    public static final int TYPE_SESSION_ID_VALID = 2;

    // Table of name tags
    // NOTE: The content of TAG_TABLE remains unlocalized, it is used
    // for the XML tag names
    private static final String[] TAG_TABLE = { "RemoteAddr", "LocalAddr",
            "StartTime", "StreamStatus", "Name", "SenderPackets",
            "SenderOctets", "SenderCodec", "SenderReportsSent",
            "SenderReportTimeSent", "RcvrLostPackets", "AvgJitter",
            "RcvrCodec", "RcvrReportsSent", "RcvrReportTimeSent", "RcvrPackets",
            "RcvrOctets", "MOSLQK", "AvgMOSLQK", "MinMOSLQK", "MaxMOSLQK",
            "MOSLQKVersion", "CmltveConcealRatio", "IntervalConcealRatio",
            "MaxConcealRatio", "ConcealSecs", "SeverelyConcealSecs",
            "Latency", "MaxJitter", "SenderSize", "SenderReportsReceived", "SenderReportTimeReceived",
            "RcvrSize", "RcvrDiscarded", "RcvrReportsReceived", "RcvrReportTimeReceived",
            "RcvrEncrypted", "SenderEncrypted",
            "SenderFrames", "SenderPartialFrames", "SenderIFrames", "SenderIDRFrames", "SenderFrameRate", "SenderBandwideth", "SenderResolution",
            "RcvrFrames", "RcvrPartialFrames", "RcvrIFrames", "RcvrIDRFrames", "RcvrIFramesReq", "RcvrFrameRate", "RcvrFramesLost", "RcvrFrameErrors", "RcvrBandwidth", "RcvrResolution",
            // legacy stats
            "Domain", "SenderJoins", "ReceiverJoins", "Byes",
            "SenderStartTime", "RcvrStartTime", "RowStatus", "SenderTool",
            "SenderReports", "SenderReportTime", "RcvrJitter", "ReceiverTool",
            "RcvrReports", "RcvrReportTime",
            "IsVideo", "CallId", "GroupId", "Ref", };

    /**
     * Filled on first use by getMediaManager and reused afterwards.
     */
    private IMediaManager mediaManager;

    /**
     * Number of decimal digits toFloatValue prints after the point.
     */
    static final int FRACTION_LENGTH = 4;

    /**
     * Class objects loaded by classForName on first use and kept for later calls.
     */
    static Class imediaManagerClass;

    static Class nativeStreamingStatPropertyClass;

    /**
     * Treats the argument as a stream index, resolves its session id and fills all slots right
     * away, so a new instance already holds a snapshot.
     */
    public NativeStreamingStatProperty(int channelId) {
        super(new String[TAG_TABLE.length]);
        this.channel = channelId;
        this.sessionId = streamIndex2Sid(channelId);
        update();
    }

    /**
     * With a type other than the three TYPE_ codes neither branch runs, so channel and sessionId
     * stay 0 and update reads stream index 0.
     */
    public NativeStreamingStatProperty(int streamIndex, int type) {
        super(new String[TAG_TABLE.length]);
        this.type = type;
        if(type == TYPE_STREAM_INDEX) {
            this.channel = streamIndex;
            this.sessionId = streamIndex2Sid(this.channel);
        }
        else if(type == TYPE_SESSION_ID_VALID || type == TYPE_SESSION_ID) {
            this.sessionId = streamIndex;
            // If the session is not among the native sessions this is -1, and update then stores a
            // blank entry instead of reading counters.
            this.channel = sid2StreamingIndex(sessionId);
        }
        update();
    }

    private IMediaManager getMediaManager() {
        // Looks the media manager service up once and keeps it; the IMediaManager Class is also
        // loaded at most once and reused for both the service lookup and the interface request.
        mediaManager = (mediaManager == null) ? (IMediaManager) SystemManager
                .getService(imediaManagerClass == null ? (imediaManagerClass = classForName("cip.mmgr.IMediaManager")) : imediaManagerClass)
                .getInterface(imediaManagerClass == null ? (imediaManagerClass = classForName("cip.mmgr.IMediaManager")) : imediaManagerClass)
                : mediaManager;
        return mediaManager;
    }

    /**
     * Returns the session id, not the stream index held in channel.
     */
    public int getChannelId() {
        return sessionId;
    }

    private void debug(String method, String text) {
        // Traces only when the DEBUG level is enabled, under this class's name.
        if (cip.msui.TraceDefaults.checkLevel(Level.DEBUG)) {
            cip.msui.TraceDefaults.traceInterface.debug((nativeStreamingStatPropertyClass == null ? (nativeStreamingStatPropertyClass = classForName("cip.mmgr.NativeStreamingStatProperty")) : nativeStreamingStatPropertyClass).getName(),
                    method, text);
        }
    }

    public void update() {
        debug("update", "NativeStreamingStatProperty.update()");
        int[] piParam = null;

        // -1 marks an unknown stream index
        if (this.channel == -1) {
        	String str = "stream index should not be -1";
        	debug("update",str);
            // This is the value sid2StreamingIndex returns for an unknown session; a one-element
            // blank array goes to setValue in place of the statistics.
            setValue(new String[] { " " });
            return;
        }

        try {
            // One call returns every counter for the stream; the reads below go up to slot 128, so
            // the array must have at least 129 entries.
            piParam = getMediaManager().getPegsByIndex(this.channel);
        } catch (MediaManagerException e) {
            if (cip.msui.TraceDefaults.checkLevel(Level.WARN))
                cip.msui.TraceDefaults.traceInterface.printStackTrace(e);

            // Either failure leaves the same blank one-element value as an unknown index, and
            // update stops before any individual slot is written.
            setValue(new String[] { " " });
            return;
        } catch (MethodCanceledException e) {
            if (cip.msui.TraceDefaults.checkLevel(Level.WARN))
                cip.msui.TraceDefaults.traceInterface.printStackTrace(e);

            setValue(new String[] { " " });
            return;
        }

        // piParam is indexed by the native RTP peg layout
        debug("update", "NativeStreamingStatProperty.update() Rx:"
                + piParam[127] + ", Tx:" + piParam[128]);
        // Phrase 415 needs slot 27 above 1 and at least one of slots 127 and 128 above 1; every
        // other case gets phrase 258.
        if (piParam[27] > 1 && (piParam[127] > 1 || piParam[128] > 1)) {
            setValue(STREAM_STATUS, PhraseTags
                    .getPhraseText(415));
        } else {
            setValue(STREAM_STATUS, PhraseTags
                    .getPhraseText(258));
        }

        // Each address is four words; words two to four turn -1 into 0 so that an all-ones tail
        // still passes the IPv4 test in convertAndFormatAddressAndPort, while the first word is
        // kept as is. Slot 17 is the remote port.
        int[] piRemoteAddress = { piParam[13],
                (piParam[14] == -1 ? 0 : piParam[14]),
                (piParam[15] == -1 ? 0 : piParam[15]),
                (piParam[16] == -1 ? 0 : piParam[16]) };
        setValue(REMOTE_ADDR, convertAndFormatAddressAndPort(piRemoteAddress,
                piParam[17]));

        // Same layout for the local address in slots 18 to 21, with its port in slot 22.
        int[] piLocalAddress = { piParam[18],
                (piParam[19] == -1 ? 0 : piParam[19]),
                (piParam[20] == -1 ? 0 : piParam[20]),
                (piParam[21] == -1 ? 0 : piParam[21]) };
        setValue(LOCAL_ADDR, convertAndFormatAddressAndPort(piLocalAddress,
                piParam[22]));

        // A zero start time prints as 00:00:00; otherwise the value is widened to long before
        // multiplying by 1000, so a large count cannot overflow int, and the product goes to
        // TimeFormat. The same pattern repeats for every report time below.
        if (piParam[28] == 0)
            setValue(START_TIME, ZERO_TIME_FORMAT);
        else
            setValue(START_TIME, TimeFormat.formatTimeString(new Integer(
                    piParam[28]).longValue() * 1000));

        // The Name slot holds the device hostname property rather than a per-stream value.
        setValue(NAME, SystemManager.getPropertyManager().getProperty(
                "device.settings.network.hostname").toString());

        // Packet and octet counters are printed as unsigned 32-bit numbers, so a counter past
        // 2147483647 does not show as negative.
        setValue(SENDER_PKTS, toUnsigned32BitIntValue(piParam[2]));

        setValue(SENDER_OCTETS, toUnsigned32BitIntValue(piParam[7]));

        // Codec value 0 shows phrase 862; any other value is translated by CallStats.getCodec.
        if (piParam[11] == 0)
            setValue(SENDER_CODEC, PhraseTags
                    .getPhraseText(862));
        else
            setValue(SENDER_CODEC, CallStats.getCodec(piParam[11]));

        setValue(SENDER_REPORTS_SENT, toUnsigned32BitIntValue(piParam[45]));

        if (piParam[46] == 0)
            setValue(SENDER_REPORT_TIME_SENT, ZERO_TIME_FORMAT);
        else
            setValue(SENDER_REPORT_TIME_SENT, TimeFormat.formatTimeString(new Integer(
                    piParam[46]).longValue() * 1000));

        setValue(RCVR_LOST_PKTS, toUnsigned32BitIntValue(piParam[6]));

        // Jitter, latency and the video counters are printed as signed ints, unlike the packet
        // counters.
        setValue(AVG_JITTER, String.valueOf(piParam[3]));

        if (piParam[12] == 0)
            setValue(RCVR_CODEC, PhraseTags
                    .getPhraseText(862));
        else
            setValue(RCVR_CODEC, CallStats.getCodec(piParam[12]));

        setValue(RCVR_REPORTS_SENT, toUnsigned32BitIntValue(piParam[49]));

        if (piParam[50] == 0)
            setValue(RCVR_REPORT_TIME_SENT, ZERO_TIME_FORMAT);
        else
            setValue(RCVR_REPORT_TIME_SENT, TimeFormat.formatTimeString(new Integer(
                    piParam[50]).longValue() * 1000));

        setValue(RCVR_PKTS, toUnsigned32BitIntValue(piParam[1]));

        setValue(RCVR_OCTETS, toUnsigned32BitIntValue(piParam[8]));

        // MOS values in slots 34 to 37 are Q12 fixed-point, formatted with four decimals.
        setValue(MOSLQK, toFloatValue(piParam[34],
                Q12_FACTOR));

        setValue(AVG_MOSLQK, toFloatValue(piParam[35],
                Q12_FACTOR));

        setValue(MIN_MOSLQK, toFloatValue(piParam[36],
                Q12_FACTOR));

        setValue(MAX_MOSLQK, toFloatValue(piParam[37],
                Q12_FACTOR));

        try {
            // The version is fetched separately from the counters; a failure here blanks only this
            // slot and the rest of update carries on.
            setValue(MOSLQK_VERSION, getMediaManager().getDSPVersion(3));
        } catch (MediaManagerException e) {
            setValue(MOSLQK_VERSION, "");
        } catch (MethodCanceledException e) {
            setValue(MOSLQK_VERSION, "");
        }

        // Concealment ratios in slots 38 to 40 use the Q16 scale.
        setValue(CMLT_CONCEAL_RATIO,
                toFloatValue(piParam[38], Q16_FACTOR));

        setValue(INTR_CONCEAL_RATIO,
                toFloatValue(piParam[39], Q16_FACTOR));

        setValue(MAX_CONCEAL_RATIO,
                toFloatValue(piParam[40], Q16_FACTOR));

        setValue(CONCEALED_SECONDS, toUnsigned32BitIntValue(piParam[32]));

        setValue(SEV_CONCEALED_SECONDS, toUnsigned32BitIntValue(piParam[33]));

        setValue(LATENCY, String.valueOf(piParam[44]));

        setValue(MAX_JITTER, String.valueOf(piParam[4]));

        // Size slots pass the raw value to PhraseTags.MILLISECONDS_ADDENDUM for their text.
        setValue(SENDER_SIZE,PhraseTags.MILLISECONDS_ADDENDUM.toString(piParam[9]));

        setValue(SENDER_REPORTS_RECEIVED, toUnsigned32BitIntValue(piParam[47]));

        if (piParam[48] == 0)
            setValue(SENDER_REPORT_TIME_RECEIVED, ZERO_TIME_FORMAT);
        else
            setValue(SENDER_REPORT_TIME_RECEIVED, TimeFormat.formatTimeString(new Integer(
                    piParam[48]).longValue() * 1000));

        setValue(RCVR_SIZE, PhraseTags.MILLISECONDS_ADDENDUM.toString(piParam[10]));

        setValue(RCVR_DISCARDED, toUnsigned32BitIntValue(piParam[5]));

        setValue(RCVR_REPORTS_RECEIVED, toUnsigned32BitIntValue(piParam[51]));

        if (piParam[52] == 0)
            setValue(RCVR_REPORT_TIME_RECEIVED, ZERO_TIME_FORMAT);
        else
            setValue(RCVR_REPORT_TIME_RECEIVED, TimeFormat.formatTimeString(new Integer(
                    piParam[52]).longValue() * 1000));

        setValue(RCVR_ENCRYPTED, String.valueOf(piParam[57]));

        setValue(SENDER_ENCRYPTED, String.valueOf(piParam[58]));

        setValue(SENDER_FRAMES, String.valueOf(piParam[62]));

        setValue(SENDER_PARTIAL_FRAMES, String.valueOf(piParam[66]));

        setValue(SENDER_IFRAMES, String.valueOf(piParam[64]));

        setValue(SENDER_IDR_FRAMES, String.valueOf(piParam[65]));

        setValue(SENDER_FRAME_RATE, String.valueOf(piParam[73]));

        setValue(SENDER_BANDWIDTH, String.valueOf(piParam[88]));

        // Joins slots 91 and 92 with " * ", e.g. 640 and 480 give 640 * 480; the receiver side
        // does the same with slots 93 and 94.
        setValue(SENDER_RESOLUTION, new StringBuffer().append(String.valueOf(piParam[91]))
                .append(" * ")
                .append(String.valueOf(piParam[92]))
                .toString());

        setValue(RCVR_FRAMES, String.valueOf(piParam[67]));

        setValue(RCVR_PARTIAL_FRAMES, String.valueOf(piParam[71]));

        setValue(RCVR_IFRAMES, String.valueOf(piParam[69]));

        setValue(RCVR_IDR_FRAMES, String.valueOf(piParam[70]));

        setValue(RCVR_IFRAMES_REQ, String.valueOf(piParam[81]));

        setValue(RCVR_FRAME_RATE, String.valueOf(piParam[75]));

        setValue(RCVR_FRAMES_LOST, String.valueOf(piParam[95]));

        setValue(RCVR_FRAME_ERRORS, String.valueOf(piParam[96]));

        setValue(RCVR_BANDWIDTH, String.valueOf(piParam[90]));

        setValue(RCVR_RESOLUTION, new StringBuffer().append(String.valueOf(piParam[93]))
                .append(" * ")
                .append(String.valueOf(piParam[94]))
                .toString());
        // Legacy slots are filled from the same array after the current ones; this also advances
        // reportCount.
        updateLegacyStats(piParam);

        // media type 2 is video
        if (piParam[53] == 2)
            this.setValue(IS_VIDEO, PhraseTags.getPhraseText(PhraseTags.True));
        else
            this.setValue(IS_VIDEO, PhraseTags.getPhraseText(PhraseTags.False));

        // CALL_ID and REF both come from slot 56; GROUP_ID comes from slot 55.
        setValue(CALL_ID, String.valueOf(piParam[56]));

        setValue(GROUP_ID, String.valueOf(piParam[55]));

        setValue(REF, getCallRefByCallId(piParam[56]));

    }

    /**
     * Returns the call id as text, so REF always equals CALL_ID.
     */
    private String getCallRefByCallId(int callId) {
        //the callId serves as the call ref
        return String.valueOf(callId);
    }

    /**
     * Only indexes 0 to 5 are accepted because the native session table is read into six entries;
     * an index at or beyond the count of valid sessions also yields -1. Example: with 3 valid
     * sessions, index 2 returns sessions[2] and index 4 returns -1.
     */
    private int streamIndex2Sid(int streamIndex) {
        int sessions[] = new int[6];
        int sid = -1;
        if(streamIndex < 0 || streamIndex >= 6) {
            return sid;
        }

        // getRTPSessions fills sessions and returns how many entries are valid.
        int validSessions = JniNativeMsApi.getRTPSessions(6, sessions);

        if(streamIndex < validSessions) {
            sid = sessions[streamIndex];
        }
        return sid;

    }

    /**
     * Linear search of the native session table for the first entry equal to sessionId; returns
     * its position, or -1 when none matches.
     */
    private int sid2StreamingIndex(int sessionId) {
        int sessions[] = new int[6];
        int streamingIndex = -1;
        int validSessions = JniNativeMsApi.getRTPSessions(6, sessions);

        for(int i = 0; i < validSessions; i++) {
            if(sessions[i] == sessionId) {
                streamingIndex = i;
                break;
            }
        }

        return streamingIndex;

    }

    private final String convertAndFormatAddressAndPort(String address,
            int port) {
        if (address == null || address.equals(""))
            return "";

        // The brace positions decide the format; a string with only one of the two braces falls
        // through to the slash form.
        int openBraceIndex = address.indexOf("[");

        int closeBraceIndex = address.indexOf("]");

        if (openBraceIndex == -1 && closeBraceIndex == -1) {
            // No braces... This is a pure IPv4 address
            if (NetUtil.isIpv6Address(address)) {
                // Unless its a pure IPv6 address
                return new StringBuffer("[").append(address).append(
                        "]").append(":").append(String.valueOf(port))
                        .toString();
            }

            return new StringBuffer("").append(address).append("/").append(
                    String.valueOf(port)).toString();
        }

        if (openBraceIndex != -1 && closeBraceIndex != -1)
            // Both braces exist, so this is an IPv6 address
            return new StringBuffer("").append(address).append(":").append(
                    String.valueOf(port)).toString();

        // Otherwise, we have a poorly formed or poorly determined address
        // of unknown version
        return new StringBuffer("").append(address).append("/").append(
                String.valueOf(port)).toString();
    }

    /**
     * Builds the display form of a native four-word address: words 1 to 3 all zero means IPv4 and
     * gives addr/port, otherwise IPv6 gives [addr]:port; the wildcard address gives an empty
     * string in either case.
     */
    private final String convertAndFormatAddressAndPort(int[] piAddress,
            int port) {
        String jointAddress = null;
        // the piAddress is the only way to know if it's IPv6 address
        // So convert it into a byte[] first
        byte[] IPv6bytes = new byte[16];
        // Each word is written low byte first into its four-byte group, e.g. word 0x0A000001
        // becomes bytes 01 00 00 0A in positions 0 to 3.
        for (int index = 0; index < 4; ++index) {
            byte b0_bits24_31 = (byte) (piAddress[index] >>> 24);
            byte b0_bits16_23 = (byte) (piAddress[index] >>> 16);
            byte b0_bits8_15 = (byte) (piAddress[index] >>> 8);
            byte b0_bits0_7 = (byte) piAddress[index];
            IPv6bytes[(index * 4) + 3] = b0_bits24_31;
            IPv6bytes[(index * 4) + 2] = b0_bits16_23;
            IPv6bytes[(index * 4) + 1] = b0_bits8_15;
            IPv6bytes[(index * 4) + 0] = b0_bits0_7;
        }

        IpAddress ipAddress = null;
        // For IPv4 only the first group of bytes carries the address; the remaining zero bytes are
        // passed along in the same 16-byte array.
        if (piAddress[1] == 0 && piAddress[2] == 0 && piAddress[3] == 0) {
            // it's IPv4
            ipAddress = new IpAddress(0, IPv6bytes);
            if (ipAddress.isAnyLocalAddress()) {
                jointAddress = "";
            } else {
                jointAddress = new StringBuffer().append(ipAddress.toString())
                        .append("/").append(String.valueOf(port)).toString();
            }
        } else {
            // it's IPv6
            ipAddress = new IpAddress(1, IPv6bytes);
            if (ipAddress.isAnyLocalAddress()) {
                jointAddress = "";
            } else {
                jointAddress = new StringBuffer("[").append(
                        ipAddress.toString()).append("]").append(":")
                        .append(String.valueOf(port)).toString();
            }

        }

        return jointAddress;
    }

    private final void updateLegacyStats(int[] piParam) {
        // The domain slot always holds the fixed text snmpUDPDomain.
        setValue(DOMAIN,"snmpUDPDomain");

        setValue(SENDER_JOINS, toUnsigned32BitIntValue(piParam[41]));
        setValue(RCVR_JOINS, toUnsigned32BitIntValue(piParam[42]));
        setValue(BYES, toUnsigned32BitIntValue(piParam[43]));

        // Row status tests slot 27 alone, unlike STREAM_STATUS in update, which also checks slots
        // 127 and 128.
        if (piParam[27] > 1) {
            setValue(ROW_STATUS, PhraseTags
                    .getPhraseText(415));
        } else {
            setValue(ROW_STATUS, PhraseTags
                    .getPhraseText(258));
        }

        if (piParam[11] == 0)
            setValue(SENDER_TOOL, PhraseTags
                    .getPhraseText(862));
        else
            setValue(SENDER_TOOL, CallStats.getCodec(piParam[11]));

        // Pre-increment: the first update stores 1, the next 2, and so on; RCVR_REPORTS below
        // reuses the same count.
        setValue(SENDER_REPORTS, String.valueOf(++reportCount)); 

        // Sender and receiver report times both read slot 30.
        if (piParam[30] == 0)
            setValue(SENDER_REPORT_TIME, ZERO_TIME_FORMAT);
        else
            setValue(SENDER_REPORT_TIME, TimeFormat.formatTimeString(new Integer(
                    piParam[30]).longValue() * 1000));

        if (piParam[23] == 0)
            setValue(SENDER_START_TIME, ZERO_TIME_FORMAT);
        else
            setValue(SENDER_START_TIME, TimeFormat.formatTimeString(new Integer(
                    piParam[23]).longValue() * 1000));

        // Legacy receiver jitter shows slot 4, the same value as MAX_JITTER.
        setValue(RCVR_JITTER, String.valueOf(piParam[4]));

        if (piParam[12] == 0)
            setValue(RCVR_TOOLS, PhraseTags
                    .getPhraseText(862));
        else
            setValue(RCVR_TOOLS, CallStats.getCodec(piParam[12]));

        setValue(RCVR_REPORTS, String.valueOf(reportCount));

        if (piParam[30] == 0)
            setValue(RCVR_REPORT_TIME, ZERO_TIME_FORMAT);
        else
            setValue(RCVR_REPORT_TIME, TimeFormat.formatTimeString(new Integer(
                    piParam[30]).longValue() * 1000));

        // Slot 25 is the receiver start time, slot 23 the sender start time.
        if (piParam[25] == 0)
            setValue(RCVR_START_TIME, ZERO_TIME_FORMAT);
        else
            setValue(RCVR_START_TIME, TimeFormat.formatTimeString(new Integer(
                    piParam[25]).longValue() * 1000));

    }

    /**
     * Does nothing; the cached media manager and the slot values stay as they are.
     */
    public void dispose() {
    }

    /**
     * Writes the XML version string first, then one StreamingStatistics element whose child tags
     * come from TAG_TABLE and whose text comes from the slot at the same index.
     */
    public void toXml(FileWriter fileWriter) {
        XmlFrameableListImpl xmlList = new XmlFrameableListImpl() {

            private static final String MY_TAG = "StreamingStatistics";

            protected String[] getTagList() {
                return TAG_TABLE;
            }

            protected void printValue(FileWriter fileWriter, int index) {
                String value = NativeStreamingStatProperty.this.getValue(index);
                // A slot never set is written as empty text rather than the word null.
                if (value == null)
                    value = "";
                fileWriter.print(value);
            }

            protected void printTagName(FileWriter fileWriter) {
                fileWriter.print(MY_TAG);
            }

        };

        XmlVersionString version = new XmlVersionString();

        fileWriter.print(version.xmlToString());
        xmlList.toXml(fileWriter);
    }

    /**
     * Chooses the scale by q and formats with toFloatValue, e.g. formatFloat(8192,
     * VQ_TYPE_MOS_LQK) gives 2.0000; any other q gives 0.0000.
     */
    public static String formatFloat(long l, int q) {
        switch (q) {
        case NativeStreamingStatProperty.VQ_TYPE_MOS_LQK:
            return toFloatValue(l, Q12_FACTOR);
        case NativeStreamingStatProperty.VQ_TYPE_CONCEAL_RATIO:
            return toFloatValue(l, Q16_FACTOR);
        default:
            return "0.0000";
        }

    }

    /**
     * Integer division splits l into whole units and a remainder scaled to ten-thousandths,
     * truncating further digits. Example with factor 4096: 14336 gives 3 and 2048, then
     * 2048*10000/4096 = 5000, so 3.5000; 4097 gives 1 and 2, padded to 1.0002.
     */
    private static String toFloatValue(long l, long factor) {

        String integralPart = Long.toString(l / factor);

        String fractionalPart = Long.toString((l % factor * 10000) / factor);
        // For l of zero or more the remainder is below the factor, so this part has at most four
        // digits and the branch is skipped; only a longer string, such as one with a leading minus
        // sign, reaches it.
        if (fractionalPart.length() > FRACTION_LENGTH) {
            Integer digitPost4 = new Integer(fractionalPart.substring(
                    FRACTION_LENGTH, FRACTION_LENGTH + 1));
            if (digitPost4.intValue() > FRACTION_LENGTH) {
                fractionalPart = Long.toString(((l % factor) * 10000) / factor
                        + 10L - digitPost4.intValue());
            }
            fractionalPart = fractionalPart
                    .substring(0, FRACTION_LENGTH);
        }

        // Left-pads with zeros to four digits, e.g. 2 becomes 0002.
        while (fractionalPart.length() < FRACTION_LENGTH) {
            fractionalPart = new StringBuffer().append("0").append(
                    fractionalPart).toString();
        }

        return new StringBuffer().append(integralPart).append(".").append(
                fractionalPart).toString();
    }

    /**
     * Prints the int's 32 bits as an unsigned value. Example: -1 gives bottomHalf 4294967295,
     * topBit 2147483648 and low 31 bits 2147483647, which sum to 4294967295; a non-negative int
     * prints unchanged.
     */
    private String toUnsigned32BitIntValue(int value) {
        // Shifting left 32 and then unsigned right 32 clears the sign extension from the cast,
        // leaving only the low 32 bits.
        long bottomHalf = (((long) value) << 32) >>> 32;
        long topBit = (0 == (bottomHalf & 0xffffffff80000000L)) ? 0 : 0x80000000L;
        return Long.toString(topBit + (bottomHalf & 0x7fffffff));
    }
    
    /**
     * Lists each slot as "tag : value"; the loop stops at the shorter of TAG_TABLE and the current
     * list size, so a list shorter than the table is handled.
     */
    public String[] dumpInfo() {
    	Vector info = new Vector();
    	for (int i=0; i<TAG_TABLE.length && i<size(); i++) {
    		info.add(new StringBuffer(TAG_TABLE[i])
    		                            .append(" : ")
    		                            .append(getValue(i))
    		                            .toString());
    	}
    	return (String[])info.toArray(new String[0]);
    }


    /**
     * Loads a class by name, rethrowing ClassNotFoundException as NoClassDefFoundError with the
     * original as cause, so callers need no checked handling.
     */
    static Class classForName(String className) {
        Class clas = null;
        try {
            clas = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
        return (clas);
    }
}
