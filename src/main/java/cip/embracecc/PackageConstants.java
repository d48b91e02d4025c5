/*
 * Holds fixed values for the cip.embracecc package: protocol name and version, XML resource names,
 * platform limits, retry timers, prompt and tag codes, soft-key IDs, device property names, audio
 * device codes, RTP port bounds, unregistration reasons and mixing flags. Fields without public
 * are visible only inside the package.
 */
package cip.embracecc;

import cip.callagent.CallHandle;
import cip.callagent.LineHandle;

/**
 * Every primitive and String field here is a compile-time constant, so its value is copied into
 * each class that reads it, and a changed value takes effect only after those classes are
 * recompiled.
 */
public final class PackageConstants {
    //
    // The protocol string
    //
    static final String protocol = "SIP";

    //
    // The protocol version
    //
    static final String version = "2.0";

    /**
     * As a compile-time true, an if on this flag is resolved when the reading class is compiled.
     */
    static final boolean TRACE_SIPCC = true;

    static final String DP_FILE_NAME = "sip-dialplan.xml";

    static final String DEFAULT_SK_FILE_NAME = "default_keyset_hfu.xml";

    static final String XML_RESOURCE_LOC = "/resources/xml/";

    /**
     * Concatenating two constants gives another compile-time constant,
     * "/resources/xml/default_keyset_hfu.xml".
     */
    static final String DEFAULT_SK_FILE_PATH = XML_RESOURCE_LOC + DEFAULT_SK_FILE_NAME;

    //
    // Platform constants
    //
    static final int LINE_INIT_MAX = 56;

    static final int CALL_INIT_MAX = 200;

    static final int UNSPEC_CALL_ID = 0;

    static final int UNSPEC_LINE_ID = 0;

    /**
     * ObservedCallList compares a call's getLineId() with this value to find ring-in and reverting
     * calls on the prime line.
     */
    static final int PRIME_LINE_INSTANCE = 1;

    static final int NUMBER_OF_CALL_MANAGERS = 3;

    static final int MAX_SRST_NUMBER = 1;

    static final String CALLMANAGER_ID = "USECALLMANAGER";

    static final int LARGEREGTIMEOUT = 600;

    /**
     * 30 * 1000 gives 30000; the two CFG timers below come to 60000 and 20000 in the same
     * times-1000 form.
     */
    static final int UNPROVISION_RETRY_TIMER = 30 * 1000;

    static final int CFG_RETRY_TIMER_MIN = 60 * 1000;

    static final int CFG_RETRY_TIMER_RANGE = 20 * 1000;

    /**
     * 0xFFFFFFFF fits an int only as -1, with all 32 bits set.
     */
    static final int ALL_SK_ENABLE_MASK = 0xFFFFFFFF;

    public static final int DEFAULT_IDLE_PROMPT = 0x77;

    public static final int MWI_PROMPT = 0x88;

    public static final int CFWD_PROMPT = 0x89;

    public static final int DND_PROMPT = 0x39;

    public static final int DND_TAG = 0x38;

    public static final int HLOG_PROMPT = 0xc1;

    public static final int ENTER_NUMBER = 0x84;

    public static final int TEMP_FAIL_TAG = 0x87;

    public static final int DIAL_KEY_TAG = 0x245;

    public static final int PRIVACY_TAG = 0x9a;

    public static final int SRST_IDLE_PROMPT = 0x444;

    public static final int PICKUP_PROMPT = 0x75;

    public static final int GPICKUP_PROMPT = 0x2f;

    public static final int OPICKUP_PROMPT = 0x31;

    public static final int MEETME_PROMPT = 0x74;

    public static final int PARK_PROMPT = 0x72;

    public static final int CONF_PROMPT = 0x98;

    public static final int INFO_PROMPT = 0x70;

    public static final int ENDCALL_PROMPT = 0x33;

    public static final int NEWCALL_PROMPT = 0x66;

    public static final int CFWDALL_PROMPT = 0x2d;

    public static final int REDIAL_PROMPT = 0x65;

    public static final int HOLD_PROMPT = 0x67;

    public static final int TRNF_PROMPT = 0x68;

    public static final int QRT_PROMPT = 0x35;

    public static final int MOBILITY_PROMPT = 0x2b;

    public static final int HUNTGROUP_PROMPT = 0x36;

    public static final int CNFLIST_PROMPT = 0x34;

    public static final int RMVLAST_PROMPT = 0x30;

    public static final int CALLBACK_PROMPT = 0xa5;

    public static final int MCID_PROMPT = 0x2e;

    public static final int RECORDING_FAILED = 0x50;

    public static final int CONNECTED_PROMPT = 0x7c;

    public static final int ALLCALLS_PROMPT = 0x544;

    public static final int ALERTINGCALLS_PROMPT = 0xd28;

    public static final int ANSWER_PROMPT = 0x6f;

    public static final int QSTATUS_PROMPT = 0xc8;

    /**
     * The PREC soft-key IDs count down by one from 100 to 95, so each is distinct.
     */
    public static final int PREC_LEVEL_SK = 100;

    public static final int PREC_PRIORITY_SK = 99;

    public static final int PREC_IMMEDIATE_SK = 98;

    public static final int PREC_FLASH_SK = 97;

    public static final int PREC_FLASH_OVRD_SK = 96;

    public static final int PREC_EXEC_OVRD_SK = 95;

    /**
     * A single space of length 1, not the empty string.
     */
    public static final String EMPTY_STR = " ";

    /**
     * The four-letter text, not a null reference.
     */
    public static final String VERSTAMP_UNAVAILABLE = "null";

    public static final String HEADSET_ACTIVE = "device.mediamanager.headsetstate";

    public static final String SPEAKER_ACTIVE = "device.mediamanager.speakeractive";

    public static final String MESSAGES_PROP_STR = "device.callagent.messages";

    public static final String DEFAULT_PROMPT = "DEFAULT_PROMPT";

    static final int AUDIO_DEVICE_HEADSET = 1;

    static final int AUDIO_DEVICE_SPEAKER = 2;

    static final int NOMINAL_AMPLITUDE = 0x09;

    /**
     * The default range 0x4000 to 0x7ffe is 16384 to 32766, inside the overall bounds 0x800 to
     * 0xffff, that is 2048 to 65535.
     */
    static final int RTP_DEFAULT_END_PORT = 0x7ffe;

    static final int RTP_DEFAULT_START_PORT = 0x4000;

    static final int RTP_MAX_MEDIA_PORT = 0xffff;

    static final int RTP_MIN_MEDIA_PORT = 0x800;

    static final int FEATURE_INACTIVE_PROMPT_TIMEOUT = 3;

    static final int ERROR_PASS_LIMIT_PROMPT_TIMEOUT = 10;

    static final int RECORDING_STATUS_TIMEOUT = 3;

    static final int RESET_CAUSE_UNSPECIFIED = 0;

    static final int UNREG_REASON_UNSPECIFIED = 0;

    static final int UNREG_REASON_TCP_TIMEOUT = 10;

    static final int UNREG_REASON_CM_RESET_TCP = 12;

    static final int UNREG_REASON_CM_ABORTED_TCP = 13;

    static final int UNREG_REASON_CM_CLOSED_TCP = 14;

    static final int UNREG_REASON_REG_TIMEOUT = 17;

    static final int UNREG_REASON_FALLBACK = 18;

    static final int UNREG_REASON_PHONE_KEYPAD = 20;

    static final int UNREG_REASON_RESET_RESET = 22;

    static final int UNREG_REASON_RESET_RESTART = 23;

    static final int UNREG_REASON_PHONE_REG_REJ = 24;

    static final int UNREG_REASON_PHONE_INITIALIZED = 25;

    static final int UNREG_REASON_VOICE_VLAN_CHANGED = 26;

    static final int UNREG_REASON_POWER_SAVE = 27;

    static final int UNREG_REASON_VERSION_STAMP_MISMATCH = 100;

    static final int UNREG_REASON_CONFIG_RETRY_RESTART = 105;

    static final int UNREG_REASON_RESET_TO_INACTIVE_PARTITION = 107;

    /**
     * Not a compile-time constant: one LineHandle object, built when the class is initialized,
     * shared by every reader and typed as CallHandle.
     */
    static final CallHandle HOME_CALL_HANDLE = new LineHandle(0);

    /**
     * BOTH equals LOCAL | REMOTE, 0x1 | 0x2 = 0x3, and NONE is 0, so the party values combine as
     * bit flags.
     */
    static final int MIXING_PARTY_BOTH = 0x0003;

    static final int MIXING_PARTY_LOCAL = 0x0001;

    static final int MIXING_PARTY_REMOTE = 0x0002;

    static final int MIXING_PARTY_NONE = 0x0000;

    /**
     * MIX is 1 and RELAY is 2, with 0 meaning neither.
     */
    static final int MIXING_MIX = 0x0001;

    static final int MIXING_RELAY = 0x0002;

    static final int MIXING_NONE = 0x0000;

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static fields.
     */
    private PackageConstants() {
    }
}
