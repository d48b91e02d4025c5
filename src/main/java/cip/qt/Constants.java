/*
 * Holds fixed values in four groups: page names, keys for item properties, ids for menu items and
 * settings, and small int codes for image comparison, app icons, RTP direction, signal levels,
 * item state and battery levels. Every member is a public static final constant set from a
 * literal, so the class keeps no state and needs no setup or call order. At run time only the
 * characters and numbers matter, not the Java names, and some constants in different groups hold
 * the same value.
 */
package cip.qt;

/**
 * Declared final, so it cannot be subclassed. Each member is a compile-time constant (a static
 * final int or String set from a literal), so javac copies its value into every class that
 * references it. After changing a value, recompile those classes, or they keep the old value.
 * Strings that arrive at run time need not be the same objects as these literals, so compare them
 * with equals rather than ==.
 */
final public class Constants
{

	/**
	 * The three codes in this group are 0, 1 and 2. They overlap the int groups further down; for
	 * example IMAGE_SAME_OR_SMALLER, APP_ICON_NULL and ITEM_IDLE are also 0. An int on its own
	 * therefore does not tell which group it belongs to.
	 */
	public static final int BE      = 0;
	public static final int BEV     = 1;
	public static final int BECR    = 2;

    public static final String QT_QRC_PREFIX = "qrc:/";

	// Page names
    public static final String PAGE_MESSAGES = "MsgList";
    /**
     * Page names are exact, case-sensitive strings, and several differ from their constant's name.
     * PAGE_MESSAGES is "MsgList" while PAGE_MSGLIST_SCREEN is "MsgListScreen", so the two never
     * compare equal. A string comparison cannot tell two constants with the same value apart, so
     * give a new page a value not already in this group.
     */
    public static final String PAGE_LOGIN_SCREEN = "LoginScreen";
    public static final String PAGE_MSGLIST_SCREEN = "MsgListScreen";
    public static final String PAGE_MARK_SCREEN = "MarkScreen";
    public static final String PAGE_ADD_RECIPIENT_SCREEN = "AddRecipientScreen";
    public static final String PAGE_OPTIONS_SCREEN = "OptionsScreen";
    public static final String PAGE_PLAYBACK_SPEED_SCREEN = "PlaybackSpeedScreen";
    public static final String PAGE_RECORDMSG_SCREEN = "RecordMsgScreen";
    public static final String PAGE_SEARCHTYPE_SCREEN = "SearchTypeScreen";
    public static final String PAGE_SORT_SCREEN = "SortScreen";
    public static final String PAGE_RECEIPT_SCREEN = "ReceiptScreen";
    public static final String PAGE_SEND_RECIPIENT_SCREEN = "SendRecipientScreen";
    public static final String PAGE_REPLY_SCREEN = "ReplyScreen";
    public static final String PAGE_SEND_OPTIONS_SCREEN = "SendOptionsScreen";
    public static final String PAGE_MAILBOX_FULL_SCREEN = "MailboxFullScreen";
    public static final String PAGE_CALL_BACK_SCREEN = "CallBackScreen";
    public static final String PAGE_CONTACTS_LIST = "ContactsList";
	public static final String PAGE_DIRECTORY_NOSERVICE = "DirectoryNoService";
	public static final String PAGE_RUNAPPS = "RunApps";
	public static final String PAGE_PHONEINFO = "PhoneInfo";
	public static final String PAGE_PHONEINFO_DETAIL = "PhoneInfoDetail";
	public static final String PAGE_PREFSMENU = "PreferenceMenu";
	public static final String PAGE_RINGMENU = "RingMenu";
    public static final String PAGE_RINGLIST = "RingList";
    public static final String PAGE_WALLPAPERMENU = "WallpaperMenu";
    public static final String PAGE_WALLPAPER_PREVIEW = "WallpaperPreview";
    public static final String PAGE_BRIGHTNESSMENU = "BrightnessMenu";
    public static final String PAGE_BRIGHTNESS_ALERT = "BrightnessAlert";
    public static final String PAGE_CONTRAST_ALERT = "ContrastAlert";
    public static final String PAGE_VIDEO_SETTING = "VideoSetting";
    public static final String PAGE_VIDEO_EXPOSURE = "VideoExposure";
    public static final String PAGE_VIDEO_BANDWIDTH = "VideoBandwidth";
    public static final String PAGE_FONTSIZE = "FontSize";
    public static final String PAGE_HEADSET_SIDETONE = "HeadsetSidetone";
    public static final String PAGE_CALLNOTIFICATIONMENU = "CallNotificationMenu";
    public static final String PAGE_CALLNOTIFICATIONLIST = "CallNotificationList";
    public static final String PAGE_PHONENAME = "PhoneNameModel";
    public static final String PAGE_ADMIN_LOGIN = "AdminLogIn";
    public static final String PAGE_SETTINGS = "AdminSettings";
    public static final String PAGE_SECURITY = "Security";
    public static final String PAGE_LSC = "LSC";
    public static final String PAGE_TRUSTLIST = "TrustList";
    public static final String PAGE_CTL = "Ctl";
    public static final String PAGE_ITL = "Itl";
    public static final String PAGE_CONFIGURATION = "Configuration";
    /**
     * The value "802Auth" is also held by ID_802_AUTHENTICATION in the item-id group, so this page
     * name and that id compare equal. Change both together to keep them equal, or change only one
     * to separate them.
     */
    public static final String PAGE_8021X = "802Auth";
    public static final String PAGE_EAP = "Eap";
    public static final String PAGE_TRANSACTION = "Transaction";
    public static final String PAGE_RESET = "Reset";
    public static final String PAGE_STATUS = "AdminStatus";
    public static final String PAGE_STATUS_MESSAGES = "StatusMessages";
    public static final String PAGE_NETWORK_STATISTICS = "NetworkStatistics";
    public static final String PAGE_CALL_STATISTICS = "CallStatistics";
    public static final String PAGE_ETHERNET_SETTINGS = "EthernetSetting";
    public static final String PAGE_ETHERNETIPV4_SETTINGS = "IPv4Setting";
    public static final String PAGE_SWPORT = "SWPortSetting";
    public static final String PAGE_PCPORT = "PCPortSetting";
    public static final String PAGE_NETWORK_SETTINGS = "NetworkSetting";
    public static final String PAGE_ETHERNETIPV6_SETTINGS = "IPv6Setting";
    public static final String PAGE_NETWORK_INFO = "NetworkInfo";
    public static final String PAGE_WLAN_STATISTICS = "WlanStatistics";
    /**
     * PAGE_WLAN_SETTINGS and PAGE_WLANSETTING below both hold "WlanSetting", and
     * PAGE_WLANIPV4_SETTINGS and PAGE_WLAN_IPV4_SETTING both hold "WlanIPv4Setting". Within each
     * pair the two are interchangeable in any string comparison, and editing only one member of a
     * pair makes them differ.
     */
    public static final String PAGE_WLAN_SETTINGS = "WlanSetting";
    public static final String PAGE_WLANIPV4_SETTINGS = "WlanIPv4Setting";
    public static final String PAGE_WLANIPV6_SETTINGS = "WlanIPv6Setting";
    public static final String PAGE_WLAN_APINFO = "WlanApInfo";
    public static final String PAGE_WLAN_SIGNIN = "WlanSignIn";
    public static final String PAGE_WLAN_SSID_LIST = "WlanSSIDList";
    public static final String PAGE_WLAN_AUTH_NONE = "WlanAuthNONE";
    public static final String PAGE_WLAN_AUTH_WEP = "WlanAuthWEP";
    public static final String PAGE_WLAN_AUTH_PSK = "WlanAuthPSK";
    public static final String PAGE_WLAN_AUTH_EAP = "WlanAuthEAP";
    public static final String PAGE_WLAN_AUTH_OTHER = "WlanAuthOther";
    public static final String PAGE_WLANSETTING = "WlanSetting";
    public static final String PAGE_WLAN_IPV4_SETTING = "WlanIPv4Setting";
    public static final String PAGE_WLAN_SECURITY_MODE = "WlanSecurityMode";
    public static final String PAGE_WLAN_WEP = "WEPConfig";
    public static final String PAGE_WLAN_EAPFAST = "EapFastConfig";
    public static final String PAGE_WLAN_PSKCONFIG = "PSKConfig";
    public static final String PAGE_WLAN_PEAPCONFIG = "PeapConfig";
    public static final String PAGE_WLAN_EAPTLS = "EapTlsConfig";
    public static final String PAGE_WLAN_WLANBANDMODE = "WlanBandMode";
    public static final String PAGE_HOTSPOT_MENU = "HotspotMenu";
	public static final String PAGE_HOTSPOT_BANDMODEL = "HotspotBandModel";
	public static final String PAGE_HOTSPOT_AUTHMODEL = "HotspotAuthModel";
	public static final String PAGE_CALLUI = "CallUi";
    public static final String PAGE_DIAL = "NewCall";
    public static final String PAGE_SESSIONLIST = "SessionList";
    public static final String PAGE_CALL_DETAIL = "CallDetail";
    public static final String PAGE_SPEED_DIAL = "SpeedDial";
    public static final String PAGE_CALL_AUTH = "CallAuth";
    public static final String PAGE_DECLINE_WITH_MESSAGE = "DeclineWithMessage";
    public static final String PAGE_ALERTMODEL = "AlertModel";
    public static final String PAGE_EDGE_BYPASS_TFTP_ALERTMODEL = "EdgeBypassTFTPAlertModel";
    public static final String PAGE_ACTIONABLENEWCALLALERT = "ActionableNewCallAlert";
    /**
     * This is not a page name but the stem shared by the five Xsi page names that follow.
     * "XsiMenu".startsWith(PAGE_XSI_PREFIX) is true, and no other page value here begins with
     * "Xsi". A prefix test on a page name therefore picks out exactly those five pages.
     */
    public static final String PAGE_XSI_PREFIX = "Xsi";
    public static final String PAGE_XSI_MENU = "XsiMenu";
    public static final String PAGE_XSI_TEXT = "XsiText";
    public static final String PAGE_XSI_GRAPHICS = "XsiGraphics";
    public static final String PAGE_XSI_INPUT = "XsiInput";
    public static final String PAGE_XSI_EDITDIAL = "XsiEditDial";
    public static final String PAGE_HTTP_AUTH = "HttpAuth";
    public static final String PAGE_CALLHISTORY_LINE = "CallHistoryLineModel";
    public static final String PAGE_CALLHISTORY_MODEL = "CallHistoryList";
    public static final String PAGE_CALLHISTORY_DETAIL = "CallHistoryDetail";
    public static final String PAGE_EDIT_DIAL = "EditDial";
    public static final String PAGE_VPN_MENU = "VpnMenu";
    public static final String PAGE_VPN_LOGIN = "VpnLogin";
    public static final String PAGE_VPN_STATISTICS_MENU = "VpnStatisticsMenu";
    public static final String PAGE_EDGE_LOGIN = "EdgeLogin";
    public static final String PAGE_HEDGE_AUTO_LOGIN = "HEdgeAutoLogin";
    public static final String PAGE_HEDGE_MANUAL_LOGIN = "HEdgeManualLogin";
    public static final String PAGE_PHONE_PRT = "PhonePRT";
    public static final String PAGE_PRT_DESC = "ProblemDesc";
    public static final String PAGE_ACCESSORY_MENU = "AccessoryMenu";
    public static final String PAGE_ACCESSORY_BLUETOOTH = "Bluetooth";
    public static final String PAGE_ACCESSORY_BLUETOOTHLIST = "BluetoothList";
    public static final String PAGE_ACCESSORY_BLUETOOTHPAIR = "BTPair";
    public static final String PAGE_ACCESSORY_MENUDETAILS = "AccMenuDetailsModel";
    public static final String PAGE_BLUETOOTHMENU = "BluetoothMenu";
    public static final String PAGE_BTCONTACT = "BtContactModel";
    public static final String PAGE_ANALOG_HDST_CONFIG = "AnalogHdstConfig";
    public static final String PAGE_VIDEO_PREVIEW = "VideoPreviewMenu";
    public static final String PAGE_VIDEO_FULL_SCREEN = "VideoFullScreen";

    // Property tags
    public static final String TAG_ID = "id";
    /**
     * Property tags are string keys, a set separate from page names and item ids, yet some values
     * repeat across and within groups. A key's meaning therefore depends on which group it was
     * taken from, not on its characters alone.
     */
    public static final String TAG_TYPE = "type";
    public static final String TAG_INDEX = "index";
    public static final String TAG_SELECTED = "selected";
	public static final String TAG_LABEL = "labelName";
	public static final String TAG_INITIALS = "initials";
    public static final String TAG_VALUE = "value";
    public static final String TAG_NOTE = "note";
    public static final String TAG_ICON = "iconValue";
    public static final String TAG_ENABLED = "enabled";
    public static final String TAG_EDITABLE = "editable";
    public static final String TAG_INPUTMODE = "inputMode";
    public static final String TAG_SHOWKATE = "showKate";
    public static final String TAG_KATE_SELECTED_INDEX = "kateSelectedIndex";
    public static final String TAG_KATE_CHAR_SET = "kateCharSet";
    /**
     * The value is "kateCursorPosition". It shares the "kate" stem with the three kate tags above,
     * although the Java name leaves it out.
     */
    public static final String TAG_CURSOR_POS = "kateCursorPosition";
    public static final String TAG_CERTIFIED = "certified";
    public static final String TAG_LINE_STATE = "lineState";
    public static final String TAG_LINE_KEY_TYPE = "lineKeyType";
    public static final String TAG_LINE_TYPE = "lineType";
    public static final String TAG_FEATURE_ID = "featureId";
    public static final String TAG_CHOSEN = "chosen";
    public static final String TAG_DYNAMIC_FEATURE_STATE = "featureState";
    public static final String TAG_BADGE_TYPE = "badgeType";
    public static final String TAG_BADGE_COUNT = "badgeCount";
    public static final String TAG_BADGE_MWI_COUNT = "badgeCountMwi";
	public static final String TAG_MOBILE_STATE = "mobileState";
	public static final String TAG_SESSION_COUNT = "sessionCount";
	public static final String TAG_SIMPLIFYDIAL = "simplifyDial";
	public static final String TAG_CALL_FWD_DN = "callFwdDn";
	public static final String TAG_CALL_STATE = "callState";
	public static final String TAG_CALL_TYPE = "callType";
	public static final String TAG_CALL_ID = "callId";
	public static final String TAG_CALL_NAME = "callName";
	/**
	 * The key is the short "dn". TAG_CALL_FWD_DN uses the same abbreviation inside "callFwdDn",
	 * and the two are different keys.
	 */
	public static final String TAG_CALL_NUMBER = "dn";
	public static final String TAG_CALL_DURATION = "duration";
	public static final String TAG_CALL_DISPOSITION = "disposition";
	public static final String TAG_CALL_DESCRIPTION = "desc";
	public static final String TAG_CALL_SUB_DESCRIPTION = "subDesc";
	public static final String TAG_CALL_TIME = "time";
	public static final String TAG_CALL_DATE = "date";
	public static final String TAG_CALL_COUNT = "count";
	public static final String TAG_CALL_SECURED = "secure";
	public static final String TAG_CALL_PRECEDENCE = "precedence";
	/**
	 * This differs from TAG_SIMPLIFYDIAL ("simplifyDial") only in spelling, so the two are
	 * separate keys. Both are plain Strings, so using one in place of the other raises no compile
	 * error.
	 */
	public static final String TAG_CALL_SIMPLIFIED_DIAL = "simplifiedDial";
	/**
	 * Same value as TAG_INITIALS. Both constants name one and the same key, so anything keyed by
	 * string cannot keep separate values for them.
	 */
	public static final String TAG_CALL_INITIALS = "initials";
	public static final String TAG_EDITING_INDEX = "editingIndex";
	public static final String TAG_SEGMENTS = "segments";
	/**
	 * The IPv4 editing index key "ipv4EditingIndex" is separate from the general TAG_EDITING_INDEX
	 * ("editingIndex"), so the two index keys never collide. The four numbered edit-string keys
	 * that follow differ only in their last digit, 1 to 4.
	 */
	public static final String TAG_IPV4_EDITINDEX = "ipv4EditingIndex";
	public static final String TAG_IPV4_EDITSTRING1 = "ipv4EditString1";
	public static final String TAG_IPV4_EDITSTRING2 = "ipv4EditString2";
	public static final String TAG_IPV4_EDITSTRING3 = "ipv4EditString3";
	public static final String TAG_IPV4_EDITSTRING4 = "ipv4EditString4";
	public static final String TAG_TEXT_SELECTION_END = "textSelectionEnd";
	public static final String TAG_MULTILEG_CALLHISTORY = "multilegCallHistory";
	public static final String TAG_BLF_ENABLED = "blfEnabled";
	public static final String TAG_BLF_STATE = "blfState";

	public static final String TAG_URL = "url";
	public static final String TAG_LOCATION_X = "locationX";
	public static final String TAG_LOCATION_Y = "locationY";
	public static final String TAG_WIDTH  = "width";
	public static final String TAG_HEIGHT = "height";
	public static final String TAG_DEPTH = "depth";
	public static final String TAG_RAW_DATA = "rawData";
	public static final String TAG_ICONINDEX = "iconIndex";
	public static final String TAG_ICONID = "iconId";
	public static final String TAG_INPUTID = "inputId";
	public static final String TAG_INPUT_PREFIX = "inputPrefix";
	public static final String TAG_ITEM_STATE = "itemState";
	public static final String TAG_MSGTYPE = "msgType";
	public static final String TAG_MSGDATE = "msgDate";
	public static final String TAG_MSGTIME = "msgTime";
	public static final String TAG_ELAPSED_TIME = "elapsedTime";
	public static final String TAG_ELAPSED_RATIO = "elapsedRatio";
	/**
	 * This shares the value "private" with ID_PRIVATE in the message id group, so the two compare
	 * equal although they sit in different groups.
	 */
	public static final String TAG_PRIVATE = "private";
    public static final String TAG_VIDEO_VISIBLE = "videoVisible";
	public static final String TAG_PIP_VISIBLE = "pipVisible";
	public static final String TAG_PIP_X = "pipX";
	public static final String TAG_PIP_Y = "pipY";
	public static final String TAG_VIDEO_MUTE = "videoMute";
	public static final String TAG_VIDEO_TOGGLED = "videoToggled";
	public static final String TAG_NAV_ARROW_VISIBLE = "navArrowVisible";
	public static final String TAG_DECODE_RESOLUTION_WIDTH = "decodeResolutionWidth";
	public static final String TAG_DECODE_RESOLUTION_HEIGHT = "decodeResolutionHeight";
	public static final String TAG_SELFVIEW_RESOLUTION_WIDTH = "selfviewResolutionWidth";
	public static final String TAG_SELFVIEW_RESOLUTION_HEIGHT = "selfviewResolutionHeight";
    public static final String TAG_DECODE_MUTE = "decodeMute";
    public static final String TAG_VIDEO_SECURED = "videoSecured";
	public static final String TAG_WLAN_SSID_STATE = "ssidState";
	public static final String TAG_WLAN_SSID_SOURCE = "ssidSource";
	public static final String TAG_WLAN_SSID_LEVEL = "ssidLevel";

    // Item ids
    public static final String ID_NETWORK_SETTINGS = "networkStg";
    public static final String ID_SECURITY_SETTINGS = "securityStg";
    public static final String ID_STATUS_SETTINGS = "statusStg";
    public static final String ID_RESET_SETTINGS = "resetStg";
	public static final String ID_SECURE_MODE = "secureMode";
	public static final String ID_LSC = "lsc";
	public static final String ID_TRUST_LIST = "trustlist";
	public static final String ID_802_AUTHENTICATION = "802Auth";
	public static final String ID_AUTH_STRING = "authStr";
	public static final String ID_CTL = "ctl";
	public static final String ID_ITL = "itl";
	public static final String ID_CONFIG = "config";
	public static final String ID_DEVICE_AUTH = "deviceAuth";
	public static final String ID_EAP = "eap";
	public static final String ID_TRANSACTION_STATUS = "transStatus";
	public static final String ID_DEVICE_ID = "devId";
	public static final String ID_SHARED_SECRET = "secret";
	public static final String ID_REALM = "realm";
	public static final String ID_TRANSACTION_STATE = "state";
	public static final String ID_EAP_PROTOCOL = "protocol";
	public static final String ID_RESET_DEVICE = "resetDevice";
	public static final String ID_RESET_ALL = "resetAll";
	public static final String ID_RESET_NETWORK = "resetNetwork";
	public static final String ID_RESET_SECURITY = "resetSecurity";
    public static final String ID_RESET_SERVICE_MODE = "resetServiceMode";
	public static final String ID_ETHERNET_SETTINGS = "ethernetmenu";
	public static final String ID_DHCP = "dhcp";
	public static final String ID_IPADDR = "ip";
	public static final String ID_SUBNETMASK = "submask";
	public static final String ID_DEFAULT_ROUTER = "drouter";
	public static final String ID_DNS1 = "dns1";
	public static final String ID_DNS2 = "dns2";
	public static final String ID_DNS3 = "dns3";
	public static final String ID_ALT_TFTP = "altertftp";
	public static final String ID_TFTP1 = "tftp1";
	public static final String ID_TFTP2 = "tftp2";
	public static final String ID_BOOTP = "btp";
	public static final String ID_DHCP_RELEASED = "dhcpreleased";
	public static final String ID_IPV4 = "ipv4menu";
	public static final String ID_MACADDR = "macaddr";
	public static final String ID_DOMAIN = "domain";
	/**
	 * This is not an item id but the ending shared by the three VLAN ids below. "opevlan",
	 * "adminvlan" and "pcvlan" all satisfy endsWith(ID_VLAN_SUFFIX), and removing it leaves "ope",
	 * "admin" and "pc". No other id in the class ends with "vlan".
	 */
	public static final String ID_VLAN_SUFFIX = "vlan";
	public static final String ID_OPE_VLAN = "opevlan";
	public static final String ID_ADMIN_VLAN = "adminvlan";
	public static final String ID_PC_VLAN = "pcvlan";
	public static final String ID_SWPORT = "swport";
	public static final String ID_PCPORT = "pcport";
	/**
	 * Unlike PAGE_XSI_PREFIX and ID_VLAN_SUFFIX, this holds a whole id value, "subprefix". No
	 * other constant starts with it.
	 */
	public static final String ID_SUBNET_PREFIX = "subprefix";
	public static final String ID_IPV6 = "ipv6menu";
	public static final String ID_AUTO = "auto";
	/**
	 * The Java names carry the numbers, while the values spell them as words: "tenhalf",
	 * "tenfull", "hunhalf", "hunfull", "thafull". There is no half-duplex id at 1000, so the set
	 * has six ids with ID_AUTO.
	 */
	public static final String ID_10_HALF = "tenhalf";
	public static final String ID_10_FULL = "tenfull";
	public static final String ID_100_HALF = "hunhalf";
	public static final String ID_100_FULL = "hunfull";
	public static final String ID_1000_FULL = "thafull";
	public static final String ID_RINGTONE = "ringtone";
    public static final String ID_WALLPAPER = "wallpaper";
    public static final String ID_BRIGHTNESS = "brightness";
    public static final String ID_CONTRAST = "contrast";
    public static final String ID_VIDEO = "video";
    public static final String ID_FONTSIZE = "font";
    public static final String ID_PHONENAME = "phonename";
    public static final String ID_HEADSETSIDETONE = "headset";
    public static final String ID_CALLNOTIFICATION = "call_notification";
    public static final String ID_MOBILE = "bt_mobile";
    public static final String ID_TABLET = "bt_tablet";
    public static final String ID_BARGEALERT = "bargeAlert";
    public static final String ID_FILTERNAME = "FilterName";
    public static final String ID_BANDWIDTH = "bandwidth";
    public static final String ID_EXPOSURE = "exposure";
    public static final String ID_VIDEO_THROUGH_COMPUTER  = "videoThroughComputer";
    /**
     * The five font ids run from "tiny" to "huge". Their values are plain words that hold no size
     * number, so any ordering between them has to be kept outside these strings.
     */
    public static final String ID_FONTTINY = "tiny";
    public static final String ID_FONTSMALL = "small";
    public static final String ID_FONTREGULAR = "regular";
    public static final String ID_FONTLARGE = "large";
    public static final String ID_FONTHUGE = "huge";
    public static final String ID_WLANSETUP = "app_wifi_hotspot";
    public static final String ID_WLAN_AUTH_SECURITY_MODE = "wlan_securitymode";
    public static final String ID_WLAN_AUTH_EAP_TLS_CERTIFICATE_TYPE = "wlan_eaptls_cert_type";
    public static final String ID_WLAN_AUTH_PSK = "psk_phrase";
    public static final String ID_WLAN_AUTH_WEP_KEY = "wepkey";
    /**
     * "userid" is the value of ID_WLAN_AUTH_USERID, the EAP-FAST and PEAP-MSCHAPv2 user id
     * constants and ID_USRID. "passwd" is shared by the three WLAN password constants. A string
     * test cannot tell which of these constants produced a given id.
     */
    public static final String ID_WLAN_AUTH_USERID = "userid";
    public static final String ID_WLAN_AUTH_PASSWORD = "passwd";
    public static final String ID_WLAN_AUTH_EAP_FAST_USERID = "userid";
    public static final String ID_WLAN_AUTH_EAP_FAST_PASSWORD = "passwd";
    public static final String ID_WLAN_AUTH_PEAP_MSCHAPV2_USERID = "userid";
    public static final String ID_WLAN_AUTH_PEAP_MSCHAPV2_PASSWORD = "passwd";
    public static final String ID_WLAN_80211_MODE = "wlan_80211mode";
    public static final String ID_WLAN_SCAN_WIFI_ITEM_ID = "scan_wifi";
    /**
     * Each security-mode id starts with "sec_" and each band id below starts with "band_", so a
     * prefix test separates the two sets. No other id here begins with either; "securityStg",
     * "secureMode", "secret" and "bandwidth" lack the underscore.
     */
    public static final String ID_WLAN_SECURITY_MODE_EAP_AUTO = "sec_eap_auto";
    public static final String ID_WLAN_SECURITY_MODE_EAP_FAST = "sec_eap_fast";
    public static final String ID_WLAN_SECURITY_MODE_EAP_TLS = "sec_eap_tls";
    public static final String ID_WLAN_SECURITY_MODE_PEAP_GTC = "sec_peap_gtc";
    public static final String ID_WLAN_SECURITY_MODE_PEAP_MSCHAPV2 = "sec_peap_v2";
    public static final String ID_WLAN_AUTO_BAND = "band_auto";
    public static final String ID_WLAN_24_BAND_ONLY = "band_24";
    public static final String ID_WLAN_50_BAND_ONLY = "band_50";
	public static final String ID_BTONOFF = "bluetooth";
	public static final String ID_BTSYNCONTRACTS = "btsyncontracts";
	public static final String ID_BTCONTACT = "btcontactmenu";
	public static final String ID_CALLHISTORY = "callhistory";
	public static final String ID_PREFERENCES = "preferences";
	public static final String ID_ACCESSORIES = "accessories";
	public static final String ID_SETTINGS = "settings";
	public static final String ID_WIFI = "wifi";
    public static final String ID_PHONEINFO = "phoneinfo";

    // Image id
    public static final int IMAGE_SAME_OR_SMALLER = 0;
    /**
     * The four image codes run 0 to 3 with no gap, so a value v is one of them exactly when 0 <= v
     * <= 3.
     */
    public static final int IMAGE_SAME = 1;
    public static final int IMAGE_SAME_PARTTIAL = 2;
    public static final int IMAGE_NOT_NULL = 3;

	// Used by Login
    public static final String ID_EXTENSION = "extension";
	public static final String ID_PIN = "pin";
	public static final String ID_REMEMBERME = "rememberme";

	// Used by Messages
	public static final String ID_URGENT = "urgent";
	public static final String ID_NEW = "new";
	public static final String ID_PRIVATE = "private";
	public static final String ID_DATE_TIME = "dateTime";
	public static final String ID_URGENT_MSG = "urgentmsg";
	public static final String ID_CALL_NAME = "callname";
	public static final String ID_REPLY_VOICE = "replyvoice";
	public static final String ID_CALL_EDIT = "calledit";
	public static final String ID_REPLY_ALL = "replyall";
	public static final String ID_PALYBACK_SPEED = "playbackspeed";
	public static final String ID_SORT = "sort";
	public static final String ID_DELETE_CONFIRM = "delconfirm";
	public static final String ID_AUDIOVM_INBOX = "vminbox";
	public static final String ID_AUDIOVM_SETUP = "vmsetup";
	public static final String ID_SEARCH_NUMBER = "searchnumber";
	public static final String ID_SEARCH_NAME = "searchname";
	public static final String ID_MARK_URGENT = "markurgent";
	public static final String ID_MARK_PRIVATE = "markprivate";
	public static final String ID_REQUEST_HEARD = "requestheard";
	public static final String ID_FORWARD_ORIGINAL = "forwardoriginal";
    public static final String ID_DIAL_PREFIX = "dialprefix";
    public static final String ID_PHONE_NUMBER = "phonenumber";

    // VPN info
    public static final String ID_VPN_MENU_ENABLED = "vpnenabled";
    public static final String ID_VPN_MENU_CHANGE_IDPW = "vpnchangecredentials";
    public static final String ID_VPN_MENU_STATUS = "phonevpnstatus";
    public static final String ID_VPN_LOGIN_ID = "vpnloginid";
    public static final String ID_VPN_LOGIN_PW = "vpnloginpw";
    /**
     * This differs from PAGE_VPN_STATISTICS_MENU ("VpnStatisticsMenu") only in the case of its
     * first letter. equals keeps them apart, but equalsIgnoreCase would treat them as equal.
     */
    public static final String ID_VPN_STATISTICS_MENU = "vpnStatisticsMenu";
    public static final String ID_VPN_STATISTICS = "vpnStatisticsItem";

    // HEDGE info
    public static final String ID_EDGE_LOGIN_SERVICENAME = "edgeServiceName";
    public static final String ID_EDGE_LOGIN_USERID = "edgeUserID";
    public static final String ID_EDGE_LOGIN_PASSWORD = "edgePassword";
    public static final String ID_HURON_LOGIN_ACTIVATION_CODE = "huronActivationCode";
    public static final String ID_USRID = "userid";
    /**
     * The login password id is "password", while the WLAN password ids are "passwd", so these are
     * separate keys. ID_USRID, by contrast, holds the same "userid" as the WLAN user id constants.
     */
    public static final String ID_PWD = "password";

    // PRT info
    public static final String ID_DATE_OF_PROBLEM = "dateOfProblem";
    /**
     * These are five numbered message ids, "message1" to "message5". Building "message" + n for n
     * from 1 to 5 yields the same strings, while n = 0 or 6 yields ids that none of these
     * constants hold.
     */
    public static final String ID_TIME_OF_PROBLEM = "timeOfProblem";
    public static final String ID_DESCRIPTION_OF_PROBLEM = "descriptionOfProblem";
    public static final String ID_MESSAGE_1 = "message1";
    public static final String ID_MESSAGE_2 = "message2";
    public static final String ID_MESSAGE_3 = "message3";
    public static final String ID_MESSAGE_4 = "message4";
    public static final String ID_MESSAGE_5 = "message5";

    // App Icon
    public static final int APP_ICON_NULL = 0;
    /**
     * APP_ICON_NULL and NO_ICON below are both 0, so a zero icon value compares equal to either
     * one. The app icon codes run 0 to 3.
     */
    public static final int APP_ICON_LOCK = 1;
    public static final int APP_ICON_MOBILE = 2;
    public static final int APP_ICON_LOADING = 3;

    public static final int NO_ICON = 0;

    // RTP Transmit/Receive
    public static final int RTP_RX = 1;
    /**
     * RTP_DUPLEX (3) equals RTP_RX | RTP_TX (1 | 2), so the values work as bit flags. (v & RTP_RX)
     * != 0 holds for RTP_RX and RTP_DUPLEX, and (v & RTP_TX) != 0 holds for RTP_TX and RTP_DUPLEX.
     * Zero is not defined here and has neither bit set.
     */
    public static final int RTP_TX = 2;
    public static final int RTP_DUPLEX = 3;

    // WLAN signal strength
    public static final int SIG_NONE = 0;
    /**
     * Signal levels run from 0 (SIG_NONE) to 4, and WIFI_NOICON takes the next value, 5. A range
     * check 0 <= v <= SIG_LEVEL_FOUR accepts every level but leaves out the no-icon code.
     */
    public static final int SIG_LEVEL_ONE = 1;
    public static final int SIG_LEVEL_TWO = 2;
    public static final int SIG_LEVEL_THREE = 3;
    public static final int SIG_LEVEL_FOUR = 4;
    public static final int WIFI_NOICON = 5;

    //Item state
    public static final int ITEM_IDLE = 0;
    /**
     * ITEM_IDLE is 0, the default value of an int field or array element in Java, so an item state
     * that is never set reads as idle.
     */
    public static final int ITEM_SPINNING = 1;
    public static final int ITEM_CHECKED = 2;

    //Battery state for Embrace
    public static final int EMBRACE_BATTERY_LEVEL0 = 0;
    /**
     * Battery levels run 0 to 5, and EMBRACE_NO_BATTERY is 6, one past the top level. A test v <=
     * EMBRACE_BATTERY_LEVEL5 therefore leaves out the no-battery code, and a default int of 0
     * reads as LEVEL0, not as no battery.
     */
    public static final int EMBRACE_BATTERY_LEVEL1 = 1;
    public static final int EMBRACE_BATTERY_LEVEL2 = 2;
    public static final int EMBRACE_BATTERY_LEVEL3 = 3;
    public static final int EMBRACE_BATTERY_LEVEL4 = 4;
    public static final int EMBRACE_BATTERY_LEVEL5 = 5;
    public static final int EMBRACE_NO_BATTERY = 6;

    //Signal state for Embrace
    public static final int EMBRACE_SIGNAL_LEVEL0 = 0;
    /**
     * Same numbers as the battery group: levels 0 to 5 and EMBRACE_NO_SIGNAL = 6. Since the groups
     * share values, EMBRACE_SIGNAL_LEVEL3 == EMBRACE_BATTERY_LEVEL3 is true, and the kind of
     * reading must be known from context. The "no signal" code here is 6, while SIG_NONE above is
     * 0.
     */
    public static final int EMBRACE_SIGNAL_LEVEL1 = 1;
    public static final int EMBRACE_SIGNAL_LEVEL2 = 2;
    public static final int EMBRACE_SIGNAL_LEVEL3 = 3;
    public static final int EMBRACE_SIGNAL_LEVEL4 = 4;
    public static final int EMBRACE_SIGNAL_LEVEL5 = 5;
    public static final int EMBRACE_NO_SIGNAL = 6;
}
