package cip.accessories.bluetooth;

/**
 * Shared Bluetooth and hands-free constants. The class holds a few instance fields, but everything
 * else is static.
 */
public class BtConstants {

	public static final int BT_DEVICE_NAME_LEN = 128;
	public static final int BT_MANUFACTURER_NAME_LEN = 128;
	public static final boolean BT_FALSE = false;
	public static final boolean BT_TRUE = true;

	/**
	 * Major Service Class from the Bluetooth profile specification for the class
	 * of devices record.
	 */
	public static final int BT_MAJOR_SC_LIMITED_DISCOVERABLE_MODE = 0x00002000;
	/**
	 * Service class bits are single flags, so they can be combined with bitwise OR.
	 */
	public static final int BT_MAJOR_SC_POSITIONING = 0x00010000;
	public static final int BT_MAJOR_SC_NETWORKING = 0x00020000;
	public static final int BT_MAJOR_SC_RENDERING = 0x00040000;
	public static final int BT_MAJOR_SC_CAPTURING = 0x00080000;
	public static final int BT_MAJOR_SC_OBJECT_TRANSFER = 0x00100000;
	public static final int BT_MAJOR_SC_AUDIO = 0x00200000;
	public static final int BT_MAJOR_SC_TELEPHONY = 0x00400000;
	public static final int BT_MAJOR_SC_INFORMATION = 0x00800000;
	/**
	 * 0xFFFFFFFF is -1 as an int, so every bit is set; a mask check against it matches any class.
	 */
	public static final int BT_MAJOR_SC_CLASS_ANY = 0xFFFFFFFF;

	/**
	 * Size of a Bluetooth device address.
	 */
	public static final int BD_ADDR_SIZE = 6;

	public static final int BT_SUPPORTED_SVCS_LEN = 64;

	/**
	 * Access mode values are bit flags; DISCOVERABLE | CONNECTABLE gives 0x03.
	 */
	public static final int BT_AM_NOT_ACCESSIBLE = 0x00;
	public static final int BT_AM_DISCOVERABLE = 0x01;
	public static final int BT_AM_CONNECTABLE = 0x02;
	public static final int BT_AM_LIMITED_ACCESSIBLE = 0x10;

	public static final int BT_PIN_CODE_LEN = 16;

	public static final int BT_SERVICE_NAME_LEN = 32;
	public static final int BT_SERVICE_DESCRIPTION_LEN = 64;

	/**
	 * Bluetooth device major class.
	 */
	public static final int BT_MAJOR_DEVICE_CLASS_MISCELLANEOUS = 0x0000;
	/**
	 * Major class values sit in bits 8 to 12; for example COMPUTER 0x0100 shifted right by 8 gives
	 * 1.
	 */
	public static final int BT_MAJOR_DEVICE_CLASS_COMPUTER = 0x0100;
	public static final int BT_MAJOR_DEVICE_CLASS_PHONE = 0x0200;
	public static final int BT_MAJOR_DEVICE_CLASS_ACCESS_POINT = 0x0300;
	public static final int BT_MAJOR_DEVICE_CLASS_AUDIO_VIDEO = 0x0400;
	public static final int BT_MAJOR_DEVICE_CLASS_PERIPHERAL = 0x0500;
	public static final int BT_MAJOR_DEVICE_CLASS_IMAGING = 0x0600;
	public static final int BT_MAJOR_DEVICE_CLASS_WEARABLE = 0x0700;
	public static final int BT_MAJOR_DEVICE_CLASS_TOY = 0x0800;
	public static final int BT_MAJOR_DEVICE_CLASS_MEDICAL = 0x0900;
	public static final int BT_MAJOR_DEVICE_CLASS_UNCATEGORIZED = 0x1F00;
	public static final int BT_MAJOR_DEVICE_CLASS_ANY = 0xFFFFFFFF;
	/**
	 * Bluetooth device minor class
	 */
	public static final int BT_MINOR_DEVICE_CLASS_PHONE_UNCATEGORIZED = 0x0000;
	/**
	 * Minor class values step by 4 because they start at bit 2; for example CELLULAR 0x0004
	 * shifted right by 2 gives 1.
	 */
	public static final int BT_MINOR_DEVICE_CLASS_PHONE_CELLULAR = 0x0004;
	public static final int BT_MINOR_DEVICE_CLASS_PHONE_CORDLESS = 0x0008;
	public static final int BT_MINOR_DEVICE_CLASS_PHONE_SMART_PHONE = 0x000C;
	public static final int BT_MINOR_DEVICE_CLASS_PHONE_MODEM = 0x0010;
	public static final int BT_MINOR_DEVICE_CLASS_PHONE_ISDN = 0x0014;

	/**
	 * AV minor values reuse the same numbers as the phone minor values, so a minor class is only
	 * meaningful together with its major class.
	 */
	public static final int BT_MINOR_DEVICE_CLASS_AV_HEADSET = 0x0004;
	public static final int BT_MINOR_DEVICE_CLASS_AV_HANDSFREE = 0x0008;

	public static final int BT_MINOR_DEVICE_CLASS_ANY = 0xFFFFFFFF;

	/**
	 * These three instance fields are never read or written in this class.
	 */
	private int minorDeviceClass;

	public BtConstants() {
	}

	/**
	 * Bluetooth protocol ids.
	 */
	public static final int BT_PROTO_SDP = 0x0001;
	public static final int BT_PROTO_RFCOMM = 0x0003;
	public static final int BT_PROTO_OBEX = 0x0008;
	public static final int BT_PROTO_FTP = 0x000a;
	public static final int BT_PROTO_BNEP = 0x000f;
	public static final int BT_PROTO_L2CAP = 0x0100;

	private int protocol;

	/**
	 * Bluetooth service class ids
	 */
	public static final int BT_SERVICE_SPP = 0x1101;
	public static final int BT_SERVICE_DUN = 0x1103;
	public static final int BT_SERVICE_OPP = 0x1105; // Object Push
	public static final int BT_SERVICE_FTP = 0x1106; // File Transfer
	public static final int BT_SERVICE_HEADSET = 0x1108;
	public static final int BT_SERVICE_A2DP_SOURCE = 0x110A;
	public static final int BT_SERVICE_A2DP_SINK = 0x110B;
	public static final int BT_SERVICE_HEADSET_AG = 0x1112;
	public static final int BT_SERVICE_HANDSFREE = 0x111e;
	public static final int BT_SERVICE_HANDSFREE_AG = 0x111f;
	public static final int BT_SERVICE_HID = 0x1124;

	private int serviceClass;

	public static final int BT_ERROR_AUTHENTICATION_FAILED = 0x10005;
	/**
	 * These device filter values are plain numbers, not bit flags, so only one can be chosen at a
	 * time.
	 */
	public static final int BT_DEVF_ANY = 1;
	public static final int BT_DEVF_PAIRED = 2;
	public static final int BT_DEVF_RECENT_DISCOVERED = 3;

	/**
	 * States for device discovery UI
	 */
	public static final int BT_UI_STATE_DISCOVERING = 1;
	public static final int BT_UI_STATE_DISCOVERED = 2;
	public static final int BT_UI_STATE_PAIRING = 3;
	public static final int BT_UI_STATE_PAIRED = 4;
	public static final int BT_UI_STATE_CONNECTING = 5;
	public static final int BT_UI_STATE_CONNECTED = 6;
	public static final int BT_UI_STATE_DISCONNECTING = 7;
	public static final int BT_UI_STATE_DISCONNECTED = 8;

	/** One second in milliseconds */
	public static final int ONE_SEC = 1000;

    public static final int BT_HFG_MAX_NUMBER_LEN = 32;

    /**
     * Constants for the call state returned by the AG
     */

    public static final int BT_HFU_CALL_STATE_NONE = 0;
    /**
     * These call state values count from 0 with NONE, while the HFU_CALL_STATUS values below start
     * with ACTIVE at 0, so the two sets of numbers cannot be swapped for one another.
     */
    public static final int BT_HFU_CALL_STATE_ACTIVE = 1;
    public static final int BT_HFU_CALL_STATE_HELD = 2;
    public static final int BT_HFU_CALL_STATE_DIALING = 3;
    public static final int BT_HFU_CALL_STATE_ALERTING = 4;
    public static final int BT_HFU_CALL_STATE_INCOMING = 5;
    public static final int BT_HFU_CALL_STATE_WAITING = 6;
    public static final int BT_HFU_CALL_STATE_DISCONNECTED = 7;

    /**
     * Zero means success and failures are negative, so callers can test for a result below zero.
     */
    public static final int HFU_STATUS_OK=0;
	public static final int HFU_STATUS_ERROR=-1;
	public static final int HFU_STATUS_NOT_CONNECTED=-2;

	// Supported features
	public static final int HFU_FEATURE_NREC=0x1;
	public static final int HFU_FEATURE_CCWA=0x2;
	public static final int HFU_FEATURE_CLI_PRESENTATION=0x4;
	public static final int HFU_FEATURE_VOICE_REC=0x8;
	public static final int HFU_FEATURE_REMOTE_VOLUME=0x10;
	public static final int HFU_FEATURE_ENHANCED_CALL_STATUS=0x20;
	public static final int HFU_FEATURE_ENHANCED_CALL_CONTROL=0x40;
	/**
	 * ENHANCED_CALL_CONTROL is left out, so the combined value is 0x3F: 0x1+0x2+0x4+0x8+0x10+0x20.
	 */
	public static final int HFU_FEATURES_SUPPORTED=HFU_FEATURE_NREC | HFU_FEATURE_CCWA | HFU_FEATURE_CLI_PRESENTATION 
	                                             | HFU_FEATURE_VOICE_REC | HFU_FEATURE_REMOTE_VOLUME
				                                 | HFU_FEATURE_ENHANCED_CALL_STATUS;

	public static final int HFU_STATUS_EVT_OK=0;
	public static final int HFU_STATUS_EVT_ERROR=-1;
	public static final int HFU_STATUS_EVT_TIMEOUT=-2;

	// AG features
	/** Three-way calling */
    public static final int HFU_AG_FEATURE_THREE_WAY_CALLING = 0x1;
    /** Echo canceling and/or noise reduction function  */
    public static final int HFU_AG_FEATURE_EC_NR = 0x2;
    /** Voice recognition */
    public static final int HFU_AG_FEATURE_VOICE_RECOG = 0x4;
    /** In-band ring tone capability */
    public static final int HFU_AG_FEATURE_IN_BAND_RING = 0x8;
    /** Attach a number to a voice tag */
    public static final int HFU_AG_FEATURE_VOICE_TAG_NUMBER = 0x10;
    /** Ability to reject a call  */
    public static final int HFU_AG_FEATURE_REJECT_CALL = 0x20;
    /** Enhanced call status */
    public static final int HFU_AG_FEATURE_ENHANCED_CALL_STATUS = 0x40;
    /** Enhanced call control  */
    public static final int HFU_AG_FEATURE_ENHANCED_CALL_CONTROL = 0x80;
    /** Enhanced Error result codes */
    public static final int HFU_AG_FEATURE_ENHANCED_ERR_RESULT_CODES = 0x100;

	/** Outgoing direction */
    public static final int HFU_CALL_DIR_OUTGOING = 0x0;
    /** Incoming direction */
    public static final int HFU_CALL_DIR_INCOMING = 0x1;

    /** Active state */
    public static final int HFU_CALL_STATUS_ACTIVE = 0x0;
    /** Held state */
    public static final int HFU_CALL_STATUS_HELD = 0x1;
    /** Dialing state */
    public static final int HFU_CALL_STATUS_DIALING = 0x2;
    /** Alerting state */
    public static final int HFU_CALL_STATUS_ALERTING = 0x3;
    /** Incoming state */
    public static final int HFU_CALL_STATUS_INCOMING = 0x4;
	/** Waiting state */
    public static final int HFU_CALL_STATUS_WAITING = 0x5;

    /** Voice mode */
    public static final int HFU_CALL_MODE_VOICE = 0x0;
    /** Data mode */
    public static final int HFU_CALL_MODE_DATA = 0x1;
    /** FAX mode */
    public static final int HFU_CALL_MODE_FAX = 0x2;

    /** Multiparty (conference) call flags */
    public static final int HFU_CALL_MPARTY_YES = 0x0;
    /**
     * MPARTY_YES is 0 and NO is 1, so do not test this value as a boolean.
     */
    public static final int HFU_CALL_MPARTY_NO = 0x1;

    /** Unknown call type format */
    public static final int HFU_CALL_TYPE_UNKNOWN = 0x80;
    /** International Number (with "+" sign prefix) */
    public static final int HFU_CALL_TYPE_INTERNATIONAL = 0x90;
    /** National Number */
    public static final int HFU_CALL_TYPE_NATIONAL = 0xA0;
    /** Network Specific number */
    public static final int HFU_CALL_TYPE_NETWORK_SPEC = 0xB0;
    /** Dedicated Access Numbers */
    public static final int HFU_CALL_TYPE_DEDICATED_ACC = 0xC0;

    /** Non Digital Service */
    public static final int HFU_CALL_SERVICE_VOICE = 0x04;
    /** Digital Service */
    public static final int HFU_CALL_SERVICE_FAX = 0x05;

    /** Call hold features */
    /** Releases all held calls */
    public static final int HFU_AG_CALL_HOLD_FEATURE_RELEASE_ALL = 0x1;
    /** Releases all active calls and accept other (held or waiting) calls */
    public static final int HFU_AG_CALL_HOLD_FEATURE_RELEASE_AND_ACCEPT = 0x2;
    /** Releases specific active call index */
    public static final int HFU_AG_CALL_HOLD_FEATURE_RELEASE_INDEX = 0x4;
    /** Places all active calls on hold and accepts the other (held or waiting) call */
    public static final int HFU_AG_CALL_HOLD_FEATURE_SWAP_HELD = 0x8;
    /** Places all active calls on hold immediately leaving one call (on the call specified by call index) */
    public static final int HFU_AG_CALL_HOLD_FEATURE_SWAP_HELD_INDEX = 0x10;
    /** Adds a held call to the conversation */
    public static final int HFU_AG_CALL_HOLD_FEATURE_ADD_CALL = 0x20;
    /** Connects the two calls and disconnects the AG from both calls (Explicit Call Transfer) */
    public static final int HFU_AG_CALL_HOLD_FEATURE_CONNECT_2CALLS = 0x40;

    /** Service off */
    public static final int HFU_SERVICE_EVT_SVC_OFF = 0x0;
    /** Service on */
    public static final int HFU_SERVICE_EVT_SVC_ON = 0x1;

    /**Call in progress*/
    public static final int HFU_CALL_EVT_NO_ACTIVE_CALLS=0x0;
    public static final int HFU_CALL_EVT_HAS_ACTIVE_CALLS=0x1;

    /** Call setup states */
    public static final int HFU_CALL_SETUP_EVT_NO_SETUP = 0x0;
    public static final int HFU_CALL_SETUP_EVT_INCOMING = 0x1;
    public static final int HFU_CALL_SETUP_EVT_OUTGOING = 0x2;
    public static final int HFU_CALL_SETUP_EVT_ALERTING = 0x3;

    /** Call held states */
    public static final int HFU_CALLHELD_EVT_NONE_HELD = 0x0;
    public static final int HFU_CALLHELD_EVT_HELD_AND_ACTIVE = 0x1;
    public static final int HFU_CALLHELD_EVT_CALLS_HELD = 0x2;

    /** Signal quality levels */
    public static final int HFU_SIGNAL_EVT_LEVEL0 = 0x0;
    public static final int HFU_SIGNAL_EVT_LEVEL1 = 0x1;
    public static final int HFU_SIGNAL_EVT_LEVEL2 = 0x2;
    public static final int HFU_SIGNAL_EVT_LEVEL3 = 0x3;
    public static final int HFU_SIGNAL_EVT_LEVEL4 = 0x4;
    public static final int HFU_SIGNAL_EVT_LEVEL5 = 0x5;

    /** Battery charge levels */
    public static final int HFU_BATTCHG_EVT_LEVEL0 = 0x0;
    public static final int HFU_BATTCHG_EVT_LEVEL1 = 0x1;
    public static final int HFU_BATTCHG_EVT_LEVEL2 = 0x2;
    public static final int HFU_BATTCHG_EVT_LEVEL3 = 0x3;
    public static final int HFU_BATTCHG_EVT_LEVEL4 = 0x4;
    public static final int HFU_BATTCHG_EVT_LEVEL5 = 0x5;

    /** HFP AT Speaker Level */
    public static final int HFU_SPEAKER_EVT_LEVEL0 = 0x0;
    public static final int HFU_SPEAKER_EVT_LEVEL1 = 0x1;
    public static final int HFU_SPEAKER_EVT_LEVEL2 = 0x2;
    public static final int HFU_SPEAKER_EVT_LEVEL3 = 0x3;
    public static final int HFU_SPEAKER_EVT_LEVEL4 = 0x4;
    public static final int HFU_SPEAKER_EVT_LEVEL5 = 0x5;
    public static final int HFU_SPEAKER_EVT_LEVEL6 = 0x6;
    public static final int HFU_SPEAKER_EVT_LEVEL7 = 0x7;
    public static final int HFU_SPEAKER_EVT_LEVEL8 = 0x8;
    public static final int HFU_SPEAKER_EVT_LEVEL9 = 0x9;
    public static final int HFU_SPEAKER_EVT_LEVEL10 = 0xA;
    public static final int HFU_SPEAKER_EVT_LEVEL11 = 0xB;
    public static final int HFU_SPEAKER_EVT_LEVEL12 = 0xC;
    public static final int HFU_SPEAKER_EVT_LEVEL13 = 0xD;
    public static final int HFU_SPEAKER_EVT_LEVEL14 = 0xE;
    public static final int HFU_SPEAKER_EVT_LEVEL15 = 0xF;

    /** Audio states */
    /** Not connected to the AG   */
    public static final int HFU_AUDIO_STATE_EVT_NOT_CONNECTED_TO_AG = 0x0;
    /** Audio is disconnected and can be opened/connected(RFCOMM Connected) */
    public static final int HFU_AUDIO_STATE_EVT_CLOSED = 0x1;
    /** Audio open in progress */
    public static final int HFU_AUDIO_STATE_EVT_OPEN_PENDING = 0x2;
    /** Audio is connected (SCO) it can be closed/disconnected */
    public static final int HFU_AUDIO_STATE_EVT_OPEN = 0x3;
    /** Close/Disconnect in progress */
    public static final int HFU_AUDIO_STATE_EVT_CLOSE_PENDING = 0x4;

}
