package cip.sessionmgr.constant;

/**
 * The SIP Stack constants class.
 */
public abstract class PackageConstants {
    /**
     * Outbound proxy protocol.
     */
    public static final String protocol                     = "SIP";

    /**
     * SIP stack version.
     */
    public static final String version                      = "3.0";

    /**
     * SIP stack trace flag.
     */
    public static final boolean TRACE_SIPCC                 = true;

    /**
     * Dialplan file name.
     */
    public static final String DP_FILE_NAME                 = "sip-dialplan.xml";

    /**
     * Default keyset file name.
     */
    public static final String DEFAULT_SK_FILE_NAME         = "default_keyset.xml";

    /**
     * Default XML resource location.
     */
    public static final String XML_RESOURCE_LOC             = "/resources/xml/";

    /**
     * Default keyset path.
     */
    public static final String DEFAULT_SK_FILE_PATH         = XML_RESOURCE_LOC + DEFAULT_SK_FILE_NAME;

    /**
     * Maximum number of lines (allCalls, primeLine, and 34 additional lines).
     */
    public static final int LINE_INIT_MAX                   = 36;

    /**
     * Maximum number of concurrent calls.
     */
    public static final int CALL_INIT_MAX                   = 200;

    /**
     * Unspecified call ID.
     */
    public static final int UNSPEC_CALL_ID                  = 0;

    /**
     * Unspecified line ID.
     */
    public static final int UNSPEC_LINE_ID                  = 0;

    /**
     * Primary line ID.
     */
    public static final int PRIME_LINE_INSTANCE             = 1;

    /**
     * Number of CallManagers.
     */
    public static final int NUMBER_OF_CALL_MANAGERS         = 3;

    /**
     * Max number of SRSTs.
     */
    public static final int MAX_SRST_NUMBER                 = 1;

    /**
     * CallManager identifier.
     */
    public static final String CALLMANAGER_ID               = "USECALLMANAGER";

    /**
     * Time out for any proxy server resource allocation response.
     */
    public static final int LARGEREGTIMEOUT                 = 600;

    /**
     * Unprovision retry timer.
     */
    public static final int UNPROVISION_RETRY_TIMER         = 30000;

    /**
     * Minimum configuration retry timer value.
     */
    public static final int CFG_RETRY_TIMER_MIN             = 60000;

    /**
     * Configuration retry timer range.
     */
    public static final int CFG_RETRY_TIMER_RANGE           = 20000;

    /**
     * Enables all softkeys.
     */
    public static final int ALL_SK_ENABLE_MASK              = 0xFFFFFFFF;

    /**
     * Barging connected mask.
     */
    public static final int BARGING_CONNECTED_MASK          = 3;

    /**
     * Barging held mask.
     */
    public static final int BARGING_HELD_MASK               = 3;

    /**
     * Remote in use hold lock mask.
     */
    public static final int RIUHELD_LOCKED_MASK             = 0xFFFFFFFA;

    /**
     * Default idle prompt.
     */
    public static final int DEFAULT_IDLE_PROMPT             = 119;

    /**
     * MWI prompt.
     */
    public static final int MWI_PROMPT                      = 136;

    /**
     * Call forwarding prompt.
     */
    public static final int CFWD_PROMPT                     = 137;

    /**
     * Do not disturb prompt.
     */
    public static final int DND_PROMPT                      = 16;

    /**
     * Do not disturb type tag.
     */
    public static final int DND_TAG                         = 1029;

    /**
     * Hotline logoff prompt.
     */
    public static final int HLOG_PROMPT                     = 193;

    /**
     * Enter number prompt.
     */
    public static final int ENTER_NUMBER                    = 132;

    /**
     * Temporary failure tag.
     */
    public static final int TEMP_FAIL_TAG                   = 135;

    /**
     * Dial key tag.
     */
    public static final int DIAL_KEY_TAG                    = 581;

    /**
     * Numeric privacy tag.
     */
    public static final int PRIVACY_TAG                     = 154;

    /**
     * Survivable remote site telephony idle prompt.
     */
    public static final int SRST_IDLE_PROMPT                = 1092;

    /**
     * Call pickup prompt.
     */
    public static final int PICKUP_PROMPT                   = 117;

    /**
     * Group call pickup prompt.
     */
    public static final int GPICKUP_PROMPT                  = 47;

    /**
     * Other group call pickup prompt.
     */
    public static final int OPICKUP_PROMPT                  = 49;

    /**
     * Meet me prompt.
     */
    public static final int MEETME_PROMPT                   = 116;

    /**
     * Park prompt.
     */
    public static final int PARK_PROMPT                     = 114;

    /**
     * Conference prompt.
     */
    public static final int CONF_PROMPT                     = 152;

    /**
     * Information prompt.
     */
    public static final int INFO_PROMPT                     = 112;

    /**
     * End call prompt.
     */
    public static final int ENDCALL_PROMPT                  = 51;

    /**
     * New call prompt.
     */
    public static final int NEWCALL_PROMPT                  = 102;

    /**
     * Call forward all prompt.
     */
    public static final int CFWDALL_PROMPT                  = 45;

    /**
     * Redial prompt.
     */
    public static final int REDIAL_PROMPT                   = 101;

    /**
     * Hold prompt.
     */
    public static final int HOLD_PROMPT                     = 103;

    /**
     * Transfer prompt.
     */
    public static final int TRNF_PROMPT                     = 104;

    /**
     * Quick remote termination prompt.
     */
    public static final int QRT_PROMPT                      = 53;

    /**
     * Mobility prompt.
     */
    public static final int MOBILITY_PROMPT                 = 43;

    /**
     * Hunt group prompt.
     */
    public static final int HUNTGROUP_PROMPT                = 54;

    /**
     * Conference list prompt.
     */
    public static final int CNFLIST_PROMPT                  = 52;

    /**
     * Remove last participant prompt.
     */
    public static final int RMVLAST_PROMPT                  = 48;

    /**
     * Call back prompt.
     */
    public static final int CALLBACK_PROMPT                 = 165;

    /**
     * Malicious call ID prompt.
     */
    public static final int MCID_PROMPT                     = 46;

    /**
     * Empty string.
     */
    public static final String EMPTY_STR                    = " ";

    /**
     * Version stamp unavailable status.
     */
    public static final String VERSTAMP_UNAVAILABLE         = "null";

    /**
     * Headset active.
     */
    public static final String HEADSET_ACTIVE               = "device.mediamanager.headsetstate";

    /**
     * Speaker active.
     */
    public static final String SPEAKER_ACTIVE               = "device.mediamanager.speakeractive";

    /**
     * Messages property string.
     */
    public static final String MESSAGES_PROP_STR            = "device.callagent.messages";

    /**
     * Default prompt.
     */
    public static final String DEFAULT_PROMPT               = "DEFAULT_PROMPT";

    /*
     * Stream Manager Defines
     */
    /**
     * Audio device headset value.
     */
    public static final int AUDIO_DEVICE_HEADSET            = 1;

    /**
     * Audio device speaker value.
     */
    public static final int AUDIO_DEVICE_SPEAKER            = 2;

    /**
     * Nominal amplitude.
     */
    public static final int NOMINAL_AMPLITUDE               = 9;

    /**
     * RTP default start port.
     */
    public static final int RTP_DEFAULT_START_PORT          = 0x4000;

    /**
     * RTP default end port.
     */
    public static final int RTP_DEFAULT_END_PORT            = 0x7ffe;

    /**
     * Feature inactive prompt timeout.
     */
    public static final int FEATURE_INACTIVE_PROMPT_TIMEOUT = 3;

    /**
     * Error pass limit prompt timeout.
     */
    public static final int ERROR_PASS_LIMIT_PROMPT_TIMEOUT = 10;

    /**
     * Reset cause unspecified value.
     */
    public static final int RESET_CAUSE_UNSPECIFIED         = 0;

    /**
     * Unreg reason unspecified value.
     */
    public static final int UNREG_REASON_UNSPECIFIED        = 0x00;

    /**
     * Unreg reason TCP timeout value.
     */
    public static final int UNREG_REASON_TCP_TIMEOUT        = 0x0a;

    /**
     * Unreg reason cm reset TCP value.
     */
    public static final int UNREG_REASON_CM_RESET_TCP       = 0x0c;

    /**
     * Unreg reason cm aborted TCP value.
     */
    public static final int UNREG_REASON_CM_ABORTED_TCP     = 0x0d;

    /**
     * Unreg reason cm closed TCP value.
     */
    public static final int UNREG_REASON_CM_CLOSED_TCP      = 0x0e;

    /**
     * Unreg reason reg timeout value.
     */
    public static final int UNREG_REASON_REG_TIMEOUT        = 0x11;

    /**
     * Unreg reason fallback value.
     */
    public static final int UNREG_REASON_FALLBACK           = 0x12;

    /**
     * Unreg reason phone keypad.
     */
    public static final int UNREG_REASON_PHONE_KEYPAD       = 0x14;

    /**
     * Unreg reason reset reset.
     */
    public static final int UNREG_REASON_RESET_RESET        = 0x16;

    /**
     * Unreg reason reset restart.
     */
    public static final int UNREG_REASON_RESET_RESTART      = 0x17;

    /**
     * Unreg reason phone reg rej.
     */
    public static final int UNREG_REASON_PHONE_REG_REJ      = 0x18;

    /**
     * Unreg reason phone initialized.
     */
    public static final int UNREG_REASON_PHONE_INITIALIZED  = 0x19;

    /**
     * Unreg reason voice VLAN changed.
     */
    public static final int UNREG_REASON_VOICE_VLAN_CHANGED = 0x1A;

    /**
     * Unreg reason phone power save plus.
     */
    public static final int UNREG_REASON_PHONE_POWER_SAVE_PLUS = 0x1B;

    /**
     * Unreg reason version stamp mismatch.
     */
    public static final int UNREG_REASON_VERSION_STAMP_MISMATCH = 0x64;

    /**
     * Unreg reason apply config value.
     */
    public static final int UNREG_REASON_APPLY_CONFIG       = 0x68;

    /**
     * Unreg reason configuration retry restart value.
     */
    public static final int UNREG_REASON_CONFIG_RETRY_RESTART = 0x69;

    /**
     * Unreg reason TLS error.
     */
    public static final int UNREG_REASON_TLS_ERROR = 0x6A;

    /**
     * Unreg reason reset to inactive partition.
     */
    public static final int UNREG_REASON_RESET_TO_INACTIVE_PARTITION = 0x6B;

    /**
     * Unreg reason VPN connectivity lost.
     */
    public static final int UNREG_REASON_VPN_CONNECTIVITY_LOST = 0x6C;

    /**
     * Party to receive audio mixing.
     */
    public static final int MIXING_PARTY_BOTH               = 3;

    /**
     * Local party is receiving mixing.
     */
    public static final int MIXING_PARTY_LOCAL              = 1;

    /**
     * Remote party is receiving mixing.
     */
    public static final int MIXING_PARTY_REMOTE             = 2;

    /**
     * No party receiving mixing.
     */
    public static final int MIXING_PARTY_NONE               = 0;

    /**
     * Mix the audio.
     */
    public static final int MIXING_MIX                      = 1;

    /**
     * Relay the audio.
     */
    public static final int MIXING_RELAY                    = 2;

    /**
     * Stop mixing or relaying the audio.
     */
    public static final int MIXING_NONE                     = 0;
}
