/*
 * Holds the dotted property keys for phone SIP configuration, as string constants and nothing
 * else. Most entries are complete keys under "device.settings.config", and many of those fall
 * under the SIP_PROPERTIES branch. Others are fragments that start with "." or "_" and only form a
 * key once a base key is put in front of them. Keys are plain strings, so each character,
 * including spelling and letter case, decides which property a constant names. Editing a value
 * renames the property for every user of the constant.
 */
package cip.cfg;

/**
 * The class is final and its only constructor is private, so the constants are reached statically
 * and no instance ever exists.
 */
public final class SipPropertyNames {

	/**
	 * The autoregistration and NTP keys sit directly under device.settings.config, outside the
	 * sipprofile branch that SIP_PROPERTIES names.
	 */
	public final static String AUTO_REG_NAME = "device.settings.config.autoregistrationname";
    public final static String AUTO_REG = "device.settings.config.autoregistration";
    /**
     * NTP settings come in numbered pairs, and each address key (ntpaddr1, ntpaddr2) has its own
     * mode key with the same digit.
     */
    public final static String NTP_ADDR_1 = "device.settings.config.datetimesetting.ntpaddr1";
    public final static String NTP_MODE_1 = "device.settings.config.datetimesetting.ntpmode1";
    public final static String NTP_ADDR_2 = "device.settings.config.datetimesetting.ntpaddr2";
    public final static String NTP_MODE_2 = "device.settings.config.datetimesetting.ntpmode2";
    public final static String DO_NTP_CFG = "device.settings.config.datetimesetting.dontpcfg";
    /**
     * The four CALL_MANAGER_N values are not keys on their own; each begins with a dot so that it
     * can be appended to a base key, which supplies everything before the separator.
     */
    public final static String CALL_MANAGER_N_SIP_PORT = ".sipport";
    public final static String CALL_MANAGER_N_SECURE_SIP_PORT = ".securesipport";
    public final static String CALL_MANAGER_N_IS_VALID = ".isvalid";
    public final static String CALL_MANAGER_N_SEC_LEVEL = ".seclevel";
    public final static String TRANSPORT_LAYER_PROTOCOL = "device.settings.config.sipprofile.transportlayerprotocol";
    /**
     * For both dialplan and softkeys, a ".changed" key and a ".verstamp" key share the same
     * sub-node, so each item has two related keys one level apart.
     */
    public final static String DOWNLOAD_DIALPLAN = "device.settings.config.sipprofile.dialplan.changed";
    public final static String DOWNLOAD_SOFTKEYS = "device.settings.config.sipprofile.softkeys.changed";
    public final static String SOFTKEY_VER_STAMP = "device.settings.config.sipprofile.softkeys.verstamp";
    public final static String DP_VER_STAMP = "device.settings.config.sipprofile.dialplan.verstamp";
    /**
     * Many of the full keys below begin with this string followed by a dot, so they are children
     * of this node.
     */
    public final static String SIP_PROPERTIES = "device.settings.config.sipprofile";
    /**
     * Same text as SIP_PROPERTIES with ".*" added after it; the wildcard tail only means something
     * to whatever matcher reads it, and it is not itself the name of a single property.
     */
    public final static String SIP_PROPERTY_PATTERN = "device.settings.config.sipprofile.*";

	/**
	 * These keys live under commonprofile, a sibling of sipprofile, so they are not beneath
	 * SIP_PROPERTIES.
	 */
	public final static String CALL_LOG_BLF_ENABLED = "device.settings.config.commonprofile.calllogblfenabled";
	public final static String BACKGROUND_IMAGE_ACCESS = "device.settings.config.commonprofile.backgroundimageaccess";
	/**
	 * Each proxy (emergency, backup, outbound) has a host key and a companion key that differs
	 * only by the "port" ending on the last segment.
	 */
	public final static String EMERGENCY_PROXY = "device.settings.config.sipprofile.sipproxies.emergency";
	public final static String EMERGENCY_PROXY_PORT = "device.settings.config.sipprofile.sipproxies.emergencyport";
	public final static String BACKUP_PROXY = "device.settings.config.sipprofile.sipproxies.backup";
	public final static String BACKUP_PROXY_PORT = "device.settings.config.sipprofile.sipproxies.backupport";
	public final static String OUTBOUND_PROXY = "device.settings.config.sipprofile.sipproxies.outbound";
	public final static String OUTBOUND_PROXY_PORT = "device.settings.config.sipprofile.sipproxies.outboundport";
	public final static String REGISTER_WITH_PROXY = "device.settings.config.sipprofile.sipproxies.registerwithproxy";
	public final static String REGISTER_PORT = "device.settings.config.sipprofile.sipproxies.registerport";
	/**
	 * Unlike the dot-led fragments, this suffix starts with an underscore, so appending it extends
	 * the last segment instead of adding a level: CFWD_URL followed by it gives
	 * "device.settings.config.sipprofile.sipcallfeatutures.cfwdurl_usermodifiable".
	 */
	public final static String USER_MODIFIABLE = "_usermodifiable";
	/**
	 * The keys from here through SEMI_ATTENDED_TRANSFER share the segment "sipcallfeatutures" as
	 * written, which makes them a separate branch from the "sipcallfeatures" keys that follow.
	 */
	public final static String CFWD_URL = "device.settings.config.sipprofile.sipcallfeatutures.cfwdurl";
	public final static String CONF_JOIN_ENABLE = "device.settings.config.sipprofile.sipcallfeatutures.confjoinenable";
	public final static String MEET_ME_SERVICE_URI = "device.settings.config.sipprofile.sipcallfeatutures.meetmeserviceuri";
	public final static String ABBR_DIAL_SERVICE_URI = "device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri";
	public final static String LOCAL_CFWD_ENABLE = "device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable";
	public final static String CALL_FORWARD_URI = "device.settings.config.sipprofile.sipcallfeatutures.callforwarduri";
	public final static String CALL_PICKUP_URI = "device.settings.config.sipprofile.sipcallfeatutures.callpickupuri";
	public final static String CALL_PICKUP_GROUP_URI = "device.settings.config.sipprofile.sipcallfeatutures.callpickupgroupuri";
	public final static String CALL_PICKUP_LIST_URI = "device.settings.config.sipprofile.sipcallfeatutures.callpickuplisturi";
	public final static String RFC2543_HOLD = "device.settings.config.sipprofile.sipcallfeatutures.rfc2543hold";
	public final static String SPEED_DIAL_BLF = "device.settings.config.sipprofile.sipcallfeatutures.speeddialblf";
	public final static String CALL_HOLD_RINGBACK = "device.settings.config.sipprofile.sipcallfeatutures.callholdringback";
	public final static String SEMI_ATTENDED_TRANSFER = "device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer";
	/**
	 * These keys and REMOTE_CC_ENABLED and RETAIN_FORWARD_INFORMATION use the segment
	 * "sipcallfeatures", so they sit under a different prefix from the block above.
	 */
	public final static String ANONYMOUS_CALL_BLOCK = "device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock";
	public final static String CALLER_ID_BLOCKING = "device.settings.config.sipprofile.sipcallfeatures.calleridblocking";
	public final static String DND_CONTROL = "device.settings.config.sipprofile.sipcallfeatures.dndcontrol";
	public final static String DND_REJECT = "device.settings.config.sipprofile.sipcallfeatures.dndreject";
	public final static String PRIVACY = "device.settings.config.sipprofile.sipcallfeatures.privacy";
	public final static String HLOG = "device.settings.config.sipprofile.sipcallfeatures.hlog";
	/**
	 * The DND, BLF alert, auto-pickup, rollover and join keys hang directly off
	 * device.settings.config, not off sipprofile.
	 */
	public final static String DND_CALL_ALERT = "device.settings.config.dndcallalert";
    public final static String DND_REMINDER_TIMER = "device.settings.config.dndremindertimer";
	public final static String BLF_ALERT_TONE_IDLE = "device.settings.config.blfalerttoneidle";
	public final static String BLF_ALERT_TONE_BUSY = "device.settings.config.blfalerttonebusy";
	public final static String AUTO_PICKUP_ENABLED = "device.settings.config.autopickupenabled";
	public final static String ROLLOVER = "device.settings.config.rollover";
	public final static String JOIN_ACROSS_LINES = "device.settings.config.joinacrosslines";    
    public final static String REMOTE_CC_ENABLED = "device.settings.config.sipprofile.sipcallfeatures.remoteccenabled";
    public final static String RETAIN_FORWARD_INFORMATION = "device.settings.config.sipprofile.sipcallfeatures.retainforwardinformation";
    
    /**
     * SIP stack retransmission, timer and redirect keys all sit under the "sipstack" node of the
     * sipprofile branch.
     */
    public final static String SIP_INVITE_RETX = "device.settings.config.sipprofile.sipstack.sipinviteretx";
	public final static String SIP_RETX = "device.settings.config.sipprofile.sipstack.sipretx";
	public final static String TIMER_INVITE_EXPIRES = "device.settings.config.sipprofile.sipstack.timerinviteexpires";
	public final static String TIMER_REGISTER_EXPIRES = "device.settings.config.sipprofile.sipstack.timerregisterexpires";
	public final static String TIMER_REGISTER_DELTA = "device.settings.config.sipprofile.sipstack.timerregisterdelta";
	public final static String TIMER_SUBSCRIBE_EXPIRES = "device.settings.config.sipprofile.sipstack.timersubscribeexpires";
	public final static String TIMER_SUBSCRIBE_DELTA = "device.settings.config.sipprofile.sipstack.timersubscribedelta";
	public final static String TIMER_T1 = "device.settings.config.sipprofile.sipstack.timert1";
	public final static String TIMER_T2 = "device.settings.config.sipprofile.sipstack.timert2";
	public final static String SIP_MAX_REDIRECTS = "device.settings.config.sipprofile.sipstack.maxredirects";
	public final static String REMOTE_PARTY_ID = "device.settings.config.sipprofile.sipstack.remotepartyid";

	/**
	 * USER_INFO and SIP_LINE have no trailing dot; the dot-led fragments below provide the
	 * separator when they are joined to a base key.
	 */
	public final static String USER_INFO = "device.settings.config.sipprofile.userinfo";
	public final static String SIP_LINE = "device.settings.config.sipprofile.sipline";
    /**
     * The fragments from here through FCID_DIALEDNUMBER only become keys when a base key is put in
     * front of them; for example SIP_LINE followed by PROXY forms
     * "device.settings.config.sipprofile.sipline.proxy".
     */
    public final static String PROXY =  ".proxy";
    public final static String PORT =  ".port";
    public final static String FEATURE_ID =  ".featureid";
    public final static String INDEX =  ".lineindex";
    public final static String FEATURE_OPTION_MASK =  ".featureoptionmask";
    public final static String MAXNUMCALLS =  ".maxnumcalls";
    public final static String BUSY_TRIGGER =  ".bustytrigger";
    public final static String FEATURE_LABEL =  ".featurelabel";
    public final static String NAME =  ".name";
    public final static String DISPLAY_NAME =  ".displayname";
    public final static String CALL_WAITING =  ".callwaiting";
    public final static String AUTH_NAME =  ".authname";
    public final static String AUTH_PASSWORD =  ".authpassword";
    public final static String SPEED_DIAL_NUMBER =  ".speeddialnumber";
    public final static String SERVICE_URI =  ".serviceuri";
    public final static String SHARED_LINE =  ".sharedline";
    public final static String MESSAGE_WAITING_LAMP_POLICY =  ".messagewaitinglamppolicy";
    public final static String MESSAGE_WAITING_AMWI_POLICY = ".messagewaitingamwipolicy";
    public final static String RING_SETTING_IDLE = ".ringsettingidle";
    public final static String RING_SETTING_ACTIVE = ".ringsettingactive";
    public final static String CONTACT = ".contact";
    public final static String MSGS_NUMBER = ".messagesnumber";
    /**
     * These two fragments each span two levels, so appending one adds both an "autoanswer" node
     * and a leaf below it.
     */
    public final static String AUTOANSWER_ENABLED = ".autoanswer.enabled";
    public final static String AUTOANSWER_MODE = ".autoanswer.mode";
    /**
     * The four "fcid" fragments likewise add a shared "fcid" node, with caller name, caller
     * number, redirected number and dialed number as its leaves.
     */
    public final static String FCID_CALLERNAME = ".fcid.callername";
    public final static String FCID_CALLERNUMBER = ".fcid.callernumber";
    public final static String FCID_REDIRECTEDNUMBER = ".fcid.redirectednumber";
    public final static String FCID_DIALEDNUMBER = ".fcid.dialednumber";
    /**
     * Complete keys resume here, all directly under the sipprofile branch unless their text says
     * otherwise.
     */
    public final static String TIMER_KEEPALIVE_EXPIRES = "device.settings.config.sipprofile.timerkeepaliveexpires";
    public final static String ENABLE_VAD = "device.settings.config.sipprofile.enablevad";
    public final static String PREFERRED_CODEC = "device.settings.config.sipprofile.preferredcodec";
    public final static String VOIP_CONTROL_PORT = "device.settings.config.sipprofile.voipcontrolport";
    public final static String NAT_ENABLED = "device.settings.config.sipprofile.natenabled";
    public final static String NAT_ADDRESS = "device.settings.config.sipprofile.nadaddress";
    public final static String NAT_RECEIVED_PROCESSING = "device.settings.config.sipprofile.natreceivedprocessing";
    public final static String SOFT_KEY_FILE = "device.settings.config.sipprofile.softkeyfile";
    public final static String DTMF_AVT_PAYLOAD = "device.settings.config.sipprofile.dtmfavtpayload";
    public final static String DTMF_DB_LEVEL = "device.settings.config.sipprofile.dtmfdblevel";
    public final static String DTMF_OUT_OF_BAND = "device.settings.config.sipprofile.dtmf.outofband";
    public final static String DYN_DNS_ADDR1 = "device.settings.config.sipprofile.dyndnsaddr1";
    public final static String DYN_DNS_ADDR2 = "device.settings.config.sipprofile.dyndnsaddr2";
    public final static String DYN_TFTP_ADDR = "device.settings.config.sipprofile.dyntftpaddr";
    public final static String USE_PRIME_LINE = "device.settings.config.sipprofile.alwaysuseprimeline";
    public final static String USE_PRIME_LINE_VOICE_MAIL = "device.settings.config.sipprofile.alwaysuseprimelinevoicemail";
    public final static String RING_SETTING_BUSY_STATION_POLICY = "device.settings.config.sipprofile.ringsettingbusystationpolicy";
    public final static String DIAL_TEMPLATE = "device.settings.config.sipprofile.dialtemplate";
    public final static String KPML_ENABLED = "device.settings.config.sipprofile.kpml";
    public final static String PHONE_LABEL = "device.settings.config.sipprofile.phonelabel";
    public final static String EXTERNAL_NUMBER_MASK = "device.settings.config.sipprofile.externalnumbermask";
    public final static String PHONE_PROMPT = "device.settings.config.sipprofile.phoneprompt";
    public final static String STUTTER_MSG_WAITING = "device.settings.config.sipprofile.stuttermsgwaiting";
    public final static String DSCP_AUDIO = "device.settings.config.sipprofile.dscpforaudio";
    public final static String CALL_STATS = "device.settings.config.sipprofile.callstats";
    public final static String OFFHOOK_TO_FIRST_DIGIT_TIMER = "device.settings.config.sipprofile.offhooktofirstdigittimer";
    public final static String T302_INTER_DIGIT_TIMER = "device.settings.config.sipprofile.t302timer";
    public final static String SILENT_PERIOD_BETWEEN_CALL_WAITING_BURST = "device.settings.config.sipprofile.silentperiodbetweencallwaitingburst";
    /**
     * TIME_FORMAT sits among sipprofile keys but lies directly under device.settings.config,
     * outside SIP_PROPERTIES.
     */
    public final static String TIME_FORMAT = "device.settings.config.timeformat";
    /**
     * The media port range is given by start and stop keys, with a separate "changed" key beside
     * them.
     */
    public final static String START_MEDIA_PORT = "device.settings.config.sipprofile.startmediaport";
    public final static String STOP_MEDIA_PORT = "device.settings.config.sipprofile.stopmediaport";
    public final static String MEDIA_PORT_CHANGED = "device.settings.config.sipprofile.mediaportchanged";
    /**
     * This is the only key here with upper-case letters, so its exact casing is part of the key.
     */
    public final static String DISABLE_LOCAL_SPEEDDIAL = "device.settings.config.sipprofile.disableLocalSpeedDialConfig";
    /**
     * These are complete keys under sipprofile.autoanswer, unlike the AUTOANSWER_ENABLED and
     * AUTOANSWER_MODE fragments, which need a base key in front.
     */
    public final static String AUTOANSWER_ALT_BEHAVIOR = "device.settings.config.sipprofile.autoanswer.altbehavior";
    public final static String AUTOANSWER_TIMER = "device.settings.config.sipprofile.autoanswer.timer";
    public final static String AUTOANSWER_OVERRIDE =  "device.settings.config.sipprofile.autoanswer.override";
    public final static String XFR_ONHOOK_ENABLED = "device.settings.config.sipprofile.xfronhookenabled";
    /**
     * The keys under the sipprofile "local" node hold status values such as MWI state and count,
     * last TFTP code, unregistration reason and socket error code, and the config request.
     */
    public final static String MWI_STATUS = "device.settings.config.sipprofile.local.mwistatus";
    public final static String MWI_COUNT = "device.settings.config.sipprofile.local.mwicount";
    public final static String LAST_TFTP_ERR = "device.settings.config.sipprofile.local.tftpcode";
    public final static String SIP_UNREG_REASON = "device.settings.config.sipprofile.local.sipunregreason";
    public final static String SIP_UNREG_SOCKET_ERR_CODE = "device.settings.config.sipprofile.local.sipunregsocketerrcode";
    public final static String SIPCC_CONFIG_REQUEST = "device.settings.config.sipprofile.local.sipccconfigrequest";
    

    /**
     * The private constructor, together with the final class, keeps this a static holder of
     * constants.
     */
    private SipPropertyNames() {}
}
