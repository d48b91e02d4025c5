/*
 * Collects a large set of configuration values into a mutable holder that setters fill and callers
 * read through public fields or getters. Call agent and TVS entries are appended in call order
 * into fixed arrays of five and three slots, each with a counter that also marks the next free
 * slot; three add-on slots are written by a 1-based index. Vendor, locale, SRST and CAPF settings
 * are packed into immutable nested objects, so each of those setters replaces its whole group.
 * EMCC addresses go into static fields shared by every instance, with host names resolved through
 * DNS when the current IP settings allow it.
 */
package cip.xml;

import cip.cfg.XmlServicesObject;
import cip.cfg.XmlVpnGroupObject;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.props.Property;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.SystemManager;

/**
 * Most fields are public and non-final, so callers can read or overwrite them directly; the
 * setters only assign and, apart from the EMCC, call agent, TVS and add-on paths, do no checking
 * of ranges or nulls.
 */
public class XmlConfigObject extends XmlObject  
{
	/**
	 * Stays null until setVersionStamp is called; the constructor does not touch it.
	 */
	public String versionStamp;
 /**
  * The thirteen URL fields from here through proxyServerUrl are written together by setUrls and
  * stay null until it runs; secureUDSUsersAccessUrl below has its own setter.
  */
 public  String directoriesUrl;
 public  String secureDirectoriesUrl;
 public  String messagesUrl;
 public  String secureMessagesUrl;
 public  String informationUrl;
 public  String secureInformationUrl;
 public   String servicesUrl;
 public  String secureServicesUrl;
 public  String idleUrl;
 public  String secureIdleUrl;
 public  String authenticationUrl;
 public  String secureAuthenticationUrl;
 public  String proxyServerUrl;
 public String secureUDSUsersAccessUrl;
 /**
  * Set to 0 by the constructor and afterwards only by setIdleTimer or direct assignment;
  * capfAuthMode keeps the Java default 0 until setCapfAuthMode is called.
  */
 public int idleTimer;
 public int capfAuthMode;
 public  String loadId;
 public  String inActiveLoadId;
 public  LocaleInfo localeInfo;
 public  AddOnInfo[] addOnInfo={new AddOnInfo(), new AddOnInfo(), new AddOnInfo()};
 /**
  * Null until setVendorConfig builds it; each later call swaps in a whole new VendorConfig rather
  * than changing the old one.
  */
 public  VendorConfig vendorConfig;
 /**
  * Both SSH fields are written together by setSshUserInfo and hold the strings exactly as passed.
  */
 public  String sshUserId;
 public  String sshPasswd;
 
    /**
     * Unlike timeZone and olsonTimeZone, these two are not initialised in the constructor, so
     * their getters return null until a setter runs.
     */
    private String phoneTimeZone;
    /**
     * Note the field spelling: setPhoneOlsonTimeZone writes phoneOslonTimeZone and
     * getPhoneOlsonTimeZone reads it back.
     */
    private String phoneOslonTimeZone;
	/**
	 * Starts as an empty string, so getMissedCallLoggingOption returns "" rather than null until a
	 * caller stores something else.
	 */
	private String missedCallLoggingOption="";
	/**
	 * These five static fields are shared by every XmlConfigObject; setEMCC on any instance
	 * overwrites all of them, so the most recent call wins across the whole process.
	 */
	public static String tempTFTP1V4 = "";
	/**
	 * Like the other address fields here, it ends up holding a literal address, a resolved
	 * address, or "" when the input was empty or could not be resolved.
	 */
	public static String tempTFTP1V6 = "";
    public static String tempTFTP2V4 = "";
    public static String tempTFTP2V6 = "";
	/**
	 * Holds the logout URI exactly as passed to setEMCC, with no resolution, so it can be null
	 * where the address fields cannot.
	 */
	public static String vLogoutURI = "";

	/**
	 * Five slots pre-filled with default objects so none is null. Only the first
	 * numberCallManagers slots carry data from setCallAgentInfo; loops should stop at that count,
	 * not at the array length or at a null.
	 */
	public XmlCallAgentObject[] callManagerInfo = new XmlCallAgentObject[] {
				   new XmlCallAgentObject(),
				   new XmlCallAgentObject(),
				   new XmlCallAgentObject(),
                   new XmlCallAgentObject(),
				   new XmlCallAgentObject()
		};

    /**
     * Three pre-filled slots following the same pattern as callManagerInfo, with numberTvsServers
     * as the count of real entries; clearTvsConfig refills every slot with a placeholder.
     */
    public XmlTvsInfoObject[] tvsConfigInfo = new XmlTvsInfoObject[] {
                   new XmlTvsInfoObject(),
                   new XmlTvsInfoObject(),
                   new XmlTvsInfoObject()
        };

    /**
     * Both stay null until setSrstInfo or setCapfInfo builds the immutable object; a later call
     * replaces it.
     */
    public  SrstInfo srstInfo;
    public  CapfInfo capfInfo;
    /**
     * Count of filled callManagerInfo slots and the index of the next write, kept between 0 and 5
     * because setCallAgentInfo refuses new entries once it equals the array length.
     */
    public int numberCallManagers;
    /**
     * Count of filled tvsConfigInfo slots, between 0 and 3; clearTvsConfig resets it to 0.
     */
    public int numberTvsServers;
    
    /**
     * These are compile-time constants, so Java copies their values into any class that reads
     * them; after changing one, every class that uses it must be recompiled to see the new value.
     */
    public static final int DEFAULT_DISPLAY_REFRESH_RATE = 78;
    public static final int ALTERNATIVE_DISPLAY_REFRESH_RATE = 68;
    public static final int DEFAULT_DISPLAY_XML_VALUE = 0;
    public static final int ALTERNATIVE_DISPLAY_XML_VALUE = 1;
    /**
     * The ring volume pair marks a 0 to 15 span; the side tone constants list the levels 0 through
     * 4.
     */
    public static final int DEFAULT_MIN_RING_VOLUME = 0;
    public static final int MAXIMUM_RING_VOLUME = 15;
    public static final int DEFAULT_SIDETONE_LEVEL = 0;
    public static final int ALTERNATIVE_SIDETONE_LEVEL = 1;
    public static final int ALTERNATIVE_SIDETONE_LEVEL2 = 2;
    public static final int ALTERNATIVE_SIDETONE_LEVEL3 = 3;
    public static final int ALTERNATIVE_SIDETONE_LEVEL4 = 4;

    /**
     * Each toast timer has a default of 5 inside its own span: 0 to 60 for incoming calls and 3 to
     * 60 for call pickup. VendorConfig stores the timers it is given as they are, without applying
     * these bounds.
     */
    public static final int DEFAULT_INCOMING_CALL_TOAST_TIMER = 5;
    public static final int MIN_INCOMING_CALL_TOAST_TIMER = 0;
    public static final int MAX_INCOMING_CALL_TOAST_TIMER = 60;

    public static final int DEFAULT_CALL_PICKUP_TOAST_TIMER = 5;
    public static final int MIN_CALL_PICKUP_TOAST_TIMER = 3;
    public static final int MAX_CALL_PICKUP_TOAST_TIMER = 60;
    
    /**
     * The default equals the maximum of 3600 in a span starting at 0; -1 lies outside that span
     * and is kept as a separate marker.
     */
    public static final int DEFAULT_TLS_RESUMPTION_TIMER = 3600;
    public static final int MIN_TLS_RESUMPTION_TIMER = 0;
    public static final int MAX_TLS_RESUMPTION_TIMER = 3600;
    public static final int INVALID_TLS_RESUMPTION_TIMER = -1;

    /**
     * The string fields here start as "" in the constructor; connectionMonitorDuration keeps the
     * Java default 0 and ignoreTzData keeps false until their setters run.
     */
    private String dateTemplate;
    private String timeZone;
    private String olsonTimeZone;
    private int connectionMonitorDuration;
    private String tzOlsonVersion;
    private String tzUpdater;
    private boolean ignoreTzData;

    /**
     * The security mode and the three DSCP values come from the constructor but stay public and
     * writable.
     */
    public int securityMode;
    public int dscpForCmToDevice;
    public int dscpForPhoneConfig;
    public int dscpForPhoneServices;
    /**
     * Final, so the value given to the constructor is fixed for the life of the object.
     */
    public final int blfValue;
    /**
     * Both flags stay false until setConfigInfo parses its string arguments.
     */
    public boolean fullConfig;
    public boolean encrConfig;
    public String certHash;
    public String phonePassword;
    public String defaultBackground;
    public boolean backgroundImageAccess;
    public byte callLogBlfEnabled;
    /**
     * Starts at -1, as does personalization, so -1 is what readers see when the matching setter
     * has not been called.
     */
    public int revertPriority = -1;
    public int systemG722Advertisement;
    public int personalization = -1;
    public int singleButtonBarge;

    /**
     * Starts at the Java default 0, not at DEFAULT_TLS_RESUMPTION_TIMER; setGTlsResumptionTimer
     * stores any int without checking it.
     */
    public int gTLSResumptionTimer;

    /**
     * The three IP mode ints start at 0 and the IPv6 and auto config flags start at true, true,
     * false and false; each has a plain setter with no range check.
     */
    public int ipAddressingMode=0;
    public int ipPreferenceMode=0;
    public int ipPreferenceModeForMedia=0;
    public boolean autoIPConfig = true;
    public boolean ipv6DADEnable = true;
    public boolean ipv6AcceptRedirectMsg = false;
    public boolean ipv6ReplyMulticastEchoRequest = false;

    /**
     * All three identity strings stay null until their setters run.
     */
    public String userID;
    public String customerUUID;
    public String userUUID;

    /**
     * Both references are kept as given, so changes a caller makes to those objects later are
     * visible through these fields.
     */
    public XmlServicesObject phoneServices;
    public XmlVpnGroupObject vpnGroup;

    /**
     * Checks the INFO level before tracing; the caller has already built the message string, so
     * the check saves only the trace call, not the string building.
     */
    private void info(String s) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", s);
        }
    }

    /**
     * Same pattern as info but at NOTICE level; processIPV4Adress and processIPV6Address use it to
     * record their raw input.
     */
    private void notice(String s) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", s);
        }
    }

    /**
     * Sets the counters to zero and the date and time zone strings to "" so their getters never
     * return null on a fresh object; phoneTimeZone, phoneOslonTimeZone and the URL fields are left
     * null.
     */
    public XmlConfigObject(int securityMode, int dscpForCmToDevice, int dscpForPhoneConfig, int dscpForPhoneServices, int blfValue)
    {
        idleTimer=0;
        numberCallManagers = 0;
        numberTvsServers = 0;
        dateTemplate = "";
        timeZone = "";
        olsonTimeZone = "";
        tzUpdater="";
        tzOlsonVersion="";
        this.securityMode = securityMode;
        this.dscpForCmToDevice = dscpForCmToDevice;
        this.dscpForPhoneConfig = dscpForPhoneConfig;
        this.dscpForPhoneServices = dscpForPhoneServices;
        this.blfValue = blfValue;
    }

    public void setVersionStamp(String versionStamp)
    {
        this.versionStamp = versionStamp;
    }

    /**
     * Writes four related fields in one call; any of them can also be changed later by direct
     * assignment.
     */
    public void setCommonProfile(String phonePassword, String defaultBackground, boolean backgroundImageAccess, byte callLogBlfEnabled) {
        this.phonePassword = phonePassword;
        this.defaultBackground = defaultBackground;
        this.backgroundImageAccess = backgroundImageAccess;
        this.callLogBlfEnabled = callLogBlfEnabled;
    }

    /**
     * Compares each flag to "true" after lowering its case, so "TRUE" and "True" give true while
     * "yes", "1" or "" give false. A null argument throws NullPointerException from toLowerCase.
     */
    public void setConfigInfo(String fullConfigFlag, String encrConfigFlag) {
        fullConfig = fullConfigFlag.toLowerCase().equals("true") ? true : false;
        encrConfig = encrConfigFlag.toLowerCase().equals("true") ? true : false;
    }

    public void setCertHash(String certHash) {
        this.certHash = certHash;
    }

    /**
     * Stores both strings as passed; there is no setter for just one of them.
     */
    public void setSshUserInfo(String sshuserid, String sshPasswd)
	{
		this.sshUserId = sshuserid;
		this.sshPasswd = sshPasswd;
	}

    public void setSecureUDSUsersAccessUrl(String secureUDSUsersAccessUrl)
	{
		this.secureUDSUsersAccessUrl = secureUDSUsersAccessUrl;
	}

    public void setPhoneTimeZone(String phoneTimeZone)
	{
		this.phoneTimeZone = phoneTimeZone;
	}

    public void setPhoneOlsonTimeZone(String phoneOlsonTimeZone)
	{
		this.phoneOslonTimeZone = phoneOlsonTimeZone;
	}

    /**
     * All thirteen parameters are Strings, so passing two of them in swapped order still compiles;
     * the order here must match the field each one is meant for.
     */
    public void setUrls(   String directoriesUrl,
                     String secureDirectoriesUrl,
                     String messagesUrl,
                     String secureMessagesUrl,
                     String informationUrl,
                     String secureInformationUrl,
                     String servicesUrl,
                     String secureServicesUrl,
                     String idleUrl,
                     String secureIdleUrl,
                     String authenticationUrl,
                     String secureAuthenticationUrl,
                     String proxyServerUrl)
	{

	    this.directoriesUrl = directoriesUrl;
        this.secureDirectoriesUrl = secureDirectoriesUrl;
        this.messagesUrl = messagesUrl;
        this.secureMessagesUrl = secureMessagesUrl;
        this.informationUrl = informationUrl;
        this.secureInformationUrl = secureInformationUrl;
        this.servicesUrl = servicesUrl;
        this.secureServicesUrl = secureServicesUrl;
        this.idleUrl = idleUrl;
        this.secureIdleUrl = secureIdleUrl;
        this.authenticationUrl = authenticationUrl;
        this.secureAuthenticationUrl = secureAuthenticationUrl;
        this.proxyServerUrl = proxyServerUrl;
    }

	/**
	 * Although an instance method, it writes only static fields, so the result affects every
	 * XmlConfigObject. The trace shows the raw inputs before any name resolution takes place.
	 */
	public void setEMCC(String tempTFTP1V4,String tempTFTP1V6, String tempTFTP2V4, String tempTFTP2V6, String vLogoutURI) {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.traceInterface.info(this.getClass().getName(),"?",
					"setEMCC()|tempTFTP1V4="+tempTFTP1V4+", tempTFTP1V6="+tempTFTP1V6+"\n tempTFTP2V4="+tempTFTP2V4+",tempTFTP2V6="+tempTFTP2V6+"\n vLogoutURI="+vLogoutURI);
		}

		// Each address goes through a resolver that returns "" for null, empty or unresolvable
		// input, so after this call none of the four static address fields is null.
		XmlConfigObject.tempTFTP1V4 = processIPV4Adress(tempTFTP1V4);
		XmlConfigObject.tempTFTP1V6 = processIPV6Address(tempTFTP1V6);
        XmlConfigObject.tempTFTP2V4 = processIPV4Adress(tempTFTP2V4);
        XmlConfigObject.tempTFTP2V6 = processIPV6Address(tempTFTP2V6);
		// Stored without any processing, unlike the four addresses above.
		XmlConfigObject.vLogoutURI = vLogoutURI;
	}

    public void setCapfAuthMode(int authMode)
    {
        this.capfAuthMode = authMode;
    }

    public void setIdleTimer(int idleTimer)
    {
        this.idleTimer = idleTimer;
    }

    public void setLoadId(String loadId)
    {
        this.loadId = loadId;
    }

    public void setInActiveLoadId(String inActiveLoadId)
    {
        this.inActiveLoadId = inActiveLoadId;
    }

    /**
     * Builds a fresh immutable LocaleInfo on every call; the parameters are passed in the same
     * order the LocaleInfo constructor declares them.
     */
    public void setLocaleInfo( String userLocaleName,
                               String languageCode,
                               String userLocaleVersion,
                               String winCharSet,
							   int localeId,
                               String networkLocaleName,
                               String networkLocaleVersion)
    {
        this.localeInfo = new LocaleInfo(userLocaleName,
                                        languageCode,
                                        userLocaleVersion,
                                        winCharSet,
										localeId,
                                        networkLocaleName,
                                        networkLocaleVersion);
    }

    /**
     * Each accepted call puts a new immutable AddOnInfo into the slot; it never changes the fields
     * of the object already there.
     */
    public void setAddOnInfo(int index, String uid, String deviceType, int deviceLine, String loadInfo)
    {
       // index is 1-based; out-of-range values are ignored
       if(index > 0 && index < 4)
       {
         // Example: index 1 writes addOnInfo[0] and index 3 writes addOnInfo[2]; index 0 or 4
         // leaves all three slots as they were.
         addOnInfo[index - 1] = new AddOnInfo(uid,deviceType,deviceLine,loadInfo);
       }
    }

    /**
     * Uses the argument directly as an array position, so the entry set with index 1 is read back
     * with index 0; anything outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public AddOnInfo getAddOnInfo( int index)
    {
      return addOnInfo[index];
    }

    /**
     * Forwards every argument by position to a new VendorConfig that replaces the previous one.
     * Many neighbouring parameters share the type byte or String, so a swap in either signature
     * compiles silently; keep this list, the constructor call and the VendorConfig constructor in
     * the same order.
     */
    public void setVendorConfig( String disableSpeaker,
								 String enableGroupListen,
								 String disableSpeakerAndHeadset,
								 String enableMuteFeature,
								 byte forwardingDelay,
								 byte pcPort,
	                             byte autoSelectLineEnable,
	                             byte settingsAccess,
	                             byte fipsMode,
								 int deviceType,
                                 String ldapServer,
                                 byte garp,
                                 byte voiceVlanAccess,
                                 byte videoCapability,
								 String daysPSPEnable,
                                 String powerOnTime,
                                 String powerOffTime,
                                 int	powerOffIdleTimeout,
								 String energywiseDomain,
								 String energywiseSecret,
                                 String enableAudibleAlert,
								 String allowEnergywiseOverrides,
                                 byte allCallsOnPrimary,
                                 byte revertToAllCalls,
                                 String onDuration,
                                 String onTime,
                                 String displayIdleTimeout,
                                 String daysDisplayNotActive,
								 byte web_access,
	                             byte web_protocol,
	                             byte web_admin,
                                 String suppressCallInfoDisplay,
                                 byte span_to_pc_port,
								 byte logging_display,
                                 String ipv4LoadServer,
								 byte recordingTone,
								 int recordingToneLocalVolume,
								 int recordingToneRemoteVolume,
                                 int recordingToneDuration,
								 byte rtpControlProtocol,
                                 byte eightyBitSrtcp,
                                 int moreKeyTimer,
	                             byte autoCallSelect,
	                             byte displayOnWhenIncomingCall,
	                             byte g722CodecSupport,
								 byte peerFirmwareSharing,
								 String ipv4LogServer,
                                 byte headsetWidebandUIControl,
                                 byte handsetWidebandUIControl,
                                 byte headsetWidebandEnable,
                                 byte handsetWidebandEnable,
                                 byte enableCdpPcPort,
                                 byte enableCdpSwPort,
                                 byte enableLldpPcPort,
                                 byte enableLldpSwPort,
                                 byte powerPriority,
                                 String assetId,
                                 byte portAutoLinkSync,
                                 byte swRemoteConfig,
								 byte pcRemoteConfig,
								 int ehookEnable,
								 int displayRefreshRate,
								 String ipv6LoadServer,
								 String ipv6LogServer,
								 byte detectCMConnectionFailure,
								 int minimumRingVolume,
								 int sideToneLevel,
								 int useEnblocDialing,
								 int eapAuth,
								 int lineKeyBarge,
								 int ringLocale,
								 String defaultWallpaperFile,
								 byte handsetHeadsetMonitor,
								 byte sshAccess,
								 int incomingCallToastTimer,
								 int callPickUpToastTimer,
								 int tlsResumptionTimer,
								 byte joinAndDirectTransfer,
								 int enableLogCallFromSharedLine,
                                 byte holdResumeKey,
                                 byte usb1,
                                 byte usb2,
                                 byte bt,
                                 byte btpbap,
                                 byte bthfu,
                                 byte wifi,
                                 String scepServerIp, String scepCertFingerprint, byte hotspot, int wirelessMicRegion,
                                 byte dialToneFromReleaseKey,
                                 String defaultLineFilterStr, byte actionableAlert, byte showCallHistoryForSelectedLine,
                                 byte simplifiedNewCall, byte kemOneColumn, byte lowAlertState, String logProfile, byte remoteLog, byte dfBit,
                                 byte powerNegotiation, byte consoleAccess, byte newCallRollOver, byte edgePwdPersistent, int startVideoPort,
                                 int stopVideoPort, byte enableEEEPcPort, byte enableEEESwPort, String prtURL, String adminPasswordForWebConfig, byte lineMode,
                                 int adminConfigurableRinger, byte symphonyUi, int wlanAuthAttempts, int recentsSoftkey, byte wlanAuthPromptMode)
    {
        // Arguments follow this method's parameter order; joinAndDirectTransfer arrives as a byte
        // and is widened to int when passed, and detectCMConnectionFailure is widened when the
        // constructor stores it.
        vendorConfig = new VendorConfig( disableSpeaker,
                                         enableGroupListen,
                                         disableSpeakerAndHeadset,
                                         enableMuteFeature,
                                         forwardingDelay,
                                         pcPort,
                                         autoSelectLineEnable,
                                         settingsAccess,
                                         fipsMode,
                                         deviceType,
                                         ldapServer,
                                         garp,
                                         voiceVlanAccess,
                                         videoCapability,
                                         daysPSPEnable,
                                         powerOnTime,
                                         powerOffTime,
                                         powerOffIdleTimeout,
                                         energywiseDomain,
                                         energywiseSecret,
                                         enableAudibleAlert,
										 allowEnergywiseOverrides,
                                         allCallsOnPrimary,
                                         revertToAllCalls,
                                         onDuration,
                                         onTime,
                                         displayIdleTimeout,
                                         daysDisplayNotActive,
										 web_access,
	                                     web_protocol,
	                                     web_admin,
                                         suppressCallInfoDisplay,
                                         span_to_pc_port,
                                         logging_display,
                                         ipv4LoadServer,
                                         recordingTone,
                                         recordingToneLocalVolume,
                                         recordingToneRemoteVolume,
                                         recordingToneDuration,
                                         rtpControlProtocol,
                                         eightyBitSrtcp,
                                         moreKeyTimer,
		                                 autoCallSelect,
		                                 displayOnWhenIncomingCall,
		                                 g722CodecSupport,
										 peerFirmwareSharing,
	                                     ipv4LogServer,
                                         headsetWidebandUIControl,
                                         handsetWidebandUIControl,
                                         headsetWidebandEnable,
                                         handsetWidebandEnable,
                                         enableCdpPcPort,
                                         enableCdpSwPort,
                                         enableLldpPcPort,
                                         enableLldpSwPort,
                                         powerPriority,
                                         assetId,
                                         portAutoLinkSync,
                                         swRemoteConfig,
										 pcRemoteConfig,
										 ehookEnable,
										 displayRefreshRate,
										 ipv6LoadServer,
										 ipv6LogServer,
										 detectCMConnectionFailure,
									     minimumRingVolume,
									     sideToneLevel,
									     useEnblocDialing,
									     eapAuth,
									     lineKeyBarge,
									     ringLocale,
									     defaultWallpaperFile,
									     handsetHeadsetMonitor,
									     sshAccess,
									     incomingCallToastTimer,
									     callPickUpToastTimer,
										 tlsResumptionTimer,
										 joinAndDirectTransfer,
										  enableLogCallFromSharedLine,
                                         holdResumeKey,usb1,usb2,
                                       bt,btpbap,bthfu,wifi,scepServerIp,scepCertFingerprint,hotspot,wirelessMicRegion,
                                       dialToneFromReleaseKey,defaultLineFilterStr,actionableAlert,showCallHistoryForSelectedLine,simplifiedNewCall,kemOneColumn,lowAlertState,
                                       logProfile, remoteLog,dfBit,powerNegotiation,consoleAccess,newCallRollOver,edgePwdPersistent, startVideoPort,
                                       stopVideoPort, enableEEEPcPort, enableEEESwPort, prtURL, adminPasswordForWebConfig, lineMode, adminConfigurableRinger, symphonyUi,
                                       wlanAuthAttempts, recentsSoftkey, wlanAuthPromptMode);
    }

    /**
     * Appends one call agent entry at slot numberCallManagers; entries keep the order in which
     * they were added.
     */
    public void setCallAgentInfo( int id,
                                  int port,
                                  int protocol,
                                  int weight,
                                  String address,
                                  String hostName )
    {

        // Example: with numberCallManagers at 5, 5 + 1 > 5, so the entry is dropped with only an
        // INFO trace naming its address and the count stays 5; at 4 the entry goes to slot 4 and
        // the count becomes 5.
        if((numberCallManagers + 1) > callManagerInfo.length)
        {
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(this.getClass().getName(),"?",
                            "Too Many CallManagerInfo objects! " +
                           "Shedding= " + address);

        } else {

            // The XmlCallAgentObject constructor takes weight last, after hostName, unlike this
            // method, which takes it before address.
            callManagerInfo[numberCallManagers++] = new XmlCallAgentObject( id,
                                                                            port,
                                                                            protocol,
                                                                            address,
                                                                            hostName,
                                                                            weight);
        }
    }

    /**
     * Appends one TVS entry at slot numberTvsServers in call order; only clearTvsConfig makes room
     * again once all three slots are used.
     */
    public void setTvsConfigInfo (  int srstId,
                                    int protocol,
                                    String ipAddr,
                                    String hostName
                                  )
    {
        // Example: with numberTvsServers at 3, the check 4 > 3 drops the entry with an INFO trace
        // naming its address; at 2 the entry goes to slot 2.
        if((numberTvsServers + 1) > tvsConfigInfo.length)
        {

            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(this.getClass().getName(),"?",
                            "Too Many TvsServerobjects! " +
                           "Shedding= " + ipAddr);

        } else {
            // The XmlTvsInfoObject constructor takes the address and host name before protocol, so
            // the argument order differs from this method's parameters.
            tvsConfigInfo[numberTvsServers++] = new XmlTvsInfoObject ( 	srstId,
                                                                    	ipAddr,
                                                                    	hostName,
                                                                    	protocol
                                                                      );
        }
    }

    // Clear all the tvsConfig Objects
    public void clearTvsConfig()
    {
        TraceDefaults.traceInterface.info(this.getClass().getName(),"?",
                  "Clearing tvsconfig information");
        // Refills every slot with a placeholder whose first value is the slot index, with empty
        // strings and protocol 0, so readers still never meet null after a clear.
        for(int i =0;i<tvsConfigInfo.length;i++)
        {
            tvsConfigInfo[i] = new XmlTvsInfoObject (i,"","", 0);
        }
        // Resetting the count makes the next setTvsConfigInfo write into slot 0 again.
        numberTvsServers = 0;
    }
    /**
     * Builds a new SrstInfo from three address sets; it takes all IPv4 addresses, then all IPv6
     * addresses, then all ports.
     */
    public void setSrstInfo( String srstOption,
                             String ipAddr1,
                             String ipAddr2,
                             String ipAddr3,
                             String ipV6Addr1,
                             String ipV6Addr2,
                             String ipV6Addr3,
                             int port1,
                             int port2,
                             int port3,
                             String secure_flag,
                             byte[] base64Cert)
	{
		// secure_flag must not be null, because the SrstInfo constructor calls toLowerCase on it.
		this.srstInfo = new SrstInfo(srstOption,
									 ipAddr1,
									 ipAddr2,
									 ipAddr3,
									 ipV6Addr1,
									 ipV6Addr2,
									 ipV6Addr3,
									 port1,
									 port2,
									 port3,
									 secure_flag,
									 base64Cert);

	}

    /**
     * Replaces capfInfo with a new object; the constructor traces the values at INFO level.
     */
    public void setCapfInfo(int phonePort, String processNodeName,
                             String ipv6Address, int ipMode)
	{
		this.capfInfo = new CapfInfo(phonePort,
				                             processNodeName,
											ipv6Address,ipMode);

    }

    /**
     * Sets all three date and time strings at once; passing null here makes the matching getter
     * return null even though the constructor set "".
     */
    public void setDateTimeInfo(String dateTemplate, String timeZone, String olsonTimeZone)
	{
        this.dateTemplate = dateTemplate;
        this.timeZone = timeZone;
		this.olsonTimeZone = olsonTimeZone;
	}

    /**
     * Sets the three time zone data fields together; they are read back separately through their
     * getters.
     */
    public void setTzDataInfo(String tzOlsonVersion, String tzUpdater, boolean ignoreTzData)
    {
        this.tzOlsonVersion = tzOlsonVersion;
        this.tzUpdater = tzUpdater;
        this.ignoreTzData = ignoreTzData;
    }
    
    public void setConnectionMonitorDuration(int duration)
    {
        connectionMonitorDuration = duration;
    }
    
    /**
     * Returns 0 until setConnectionMonitorDuration has been called.
     */
    public int getConnectionMonitorDuration()
    {
    return  connectionMonitorDuration;
    }
    
    public void setMissedCallLoggingOption(String missedCallLoggingOption)
    {
        this.missedCallLoggingOption = missedCallLoggingOption;
    }
    
    /**
     * Returns "" until set, since the field is initialised to an empty string.
     */
    public String getMissedCallLoggingOption()
    {
    return missedCallLoggingOption;
    }
    
    public String getDateTemplate() {
        return dateTemplate;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getOlsonTimeZone() {
        return olsonTimeZone;
    }

    public String getPhoneTimeZone()
    {
        return phoneTimeZone;
    }

    /**
     * Reads the phoneOslonTimeZone field, which is null until setPhoneOlsonTimeZone runs.
     */
    public String getPhoneOlsonTimeZone() 
    {
        return phoneOslonTimeZone;
    }

    public String getTzOlsonVersion() {
        return tzOlsonVersion;
    }

    public boolean getIgnoreTzData() {
        return ignoreTzData;
    }

    public String getTzUpdater() {
        return tzUpdater;
    }

    public void setRevertPriority(int revertPriority) {
        this.revertPriority = revertPriority;
    }

    // Set the Advertised G722 Xml Configurable Param.
    public void setSystemG722Advertisement(int value) {
        systemG722Advertisement = value;
    }

    public void setPersonalization(int personalization) {
        this.personalization = personalization;
    }

    public void setSingleButtonBarge(int singleButtonBarge) {
        this.singleButtonBarge = singleButtonBarge;
    }

    /**
     * Writes the instance field gTLSResumptionTimer, which is separate from the tlsResumptionTimer
     * stored in VendorConfig.
     */
    public void setGTlsResumptionTimer(int timer)
    {
        gTLSResumptionTimer = timer;
    }
    
    /**
     * Stores the raw mode value; the IPv4 and IPv6 resolution checks in this class read their mode
     * from the property system, not from this field.
     */
    public void setIPAddressingMode(int mode) {
        ipAddressingMode = mode;
    }

    public void setIPPreferenceMode(int mode) {
        ipPreferenceMode = mode;
    }

    public void setIPPreferenceModeForMedia(int mode) {
        ipPreferenceModeForMedia = mode;
    }

    /**
     * Starts true; only this setter or a direct write turns it off.
     */
    public void setAutoIPConfig(boolean value) {
        autoIPConfig = value;
    }

    public void setIpv6DADEnable(boolean enable) {
        ipv6DADEnable = enable;
    }

    public void setIpv6AcceptRedirectMsg(boolean enable) {
        ipv6AcceptRedirectMsg = enable;
    }

    public void setIpv6ReplyMulticastEchoRequest(boolean enable) {
        ipv6ReplyMulticastEchoRequest = enable;
    }

    public void setUserId(String id) {
    userID=id;
    }

    public void setPhoneServices(XmlServicesObject phoneServices)
    {
        this.phoneServices = phoneServices;
    }

    public void setCustomerUUID(String customerUUID) {
        this.customerUUID = customerUUID;
    }


    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public void setVpnGroup(XmlVpnGroupObject vpnObject)
    {
        this.vpnGroup = vpnObject;
    }

	//EMCC: the IPv4 entry may be a host name that must be resolved via DNS
	private String processIPV4Adress(String ipv4) {
		boolean valid = true;
        String ipAddress="";
        // Records the raw input at NOTICE level before any check, so a null input shows up as
        // "ipv4=null".
        notice(" EMCC|processIPV4Adress(), ipv4="+ipv4);
        
        // Null and empty input skip all resolution and fall to the else branch, which marks the
        // result invalid.
        if(ipv4 != null && !ipv4.equals(""))
        {
			// A dottedIpToInt result of zero or below sends the text down the name resolution
			// path; a positive result keeps the input unchanged at the else branch.
			if(NetUtil.dottedIpToInt(ipv4) <= 0)
			{
                // Decides whether getIPv4HostByName may use DNS; it is true only when all three
                // checks below pass.
                boolean useDns;
				//Need to resolve
                IPAddressingModeProperty ipAddressingMode =  (IPAddressingModeProperty)Property.
                    getProperty("device.settings.config.ipaddressingmode");
                // Both properties are looked up afresh on every call, so the decision follows the
                // current settings; each cast throws ClassCastException if the stored property has
                // another type.
                IpStacksStateProperty ipStacksState = (IpStacksStateProperty)SystemManager.
                    getPropertyManager().getProperty("device.settings.network.ipstacksstate");
                // The && chain stops at the first false check; when any check fails,
                // getIPv4HostByName is still called, but with useDns false.
                useDns = ipAddressingMode.ipV4ModeValid() && ipStacksState.isIPv4Valid() && IpAddress.isIpv4AddressValid();
				ipAddress = NetUtil.getIPv4HostByName(ipv4, useDns);
				if(ipAddress.equals("0.0.0.0"))
					valid = false;
                else
                    valid = true;
			}
			else
			{
				// Text accepted by dottedIpToInt is kept exactly as given, not rewritten from the
				// parsed number.
				ipAddress = ipv4;
			}
		}else
			valid = false;

        // Logs the resolved address, or an empty value when the result is invalid, at INFO level.
        info(" EMCC|processIPV4Adress(),DNS return ipV4="+ (valid? ipAddress : ""));

		return valid? ipAddress : "";
	}

	//EMCC: the IPv6 entry may be a host name that must be resolved via DNS
	private String processIPV6Address(String ipv6_address) {
		// Starts empty and is returned unchanged for null, empty or "::" input, so this method
		// never returns null.
		String ipv6Address = "";
        
		notice(" EMCC|processIPV6Address(), ipv6="+ipv6_address);
		// "::" is rejected together with null and empty text, so it never reaches the parser or
		// the DNS lookup.
		if(ipv6_address != null && !ipv6_address.equals("") && !ipv6_address.equals("::"))
        {
			// A null result from textToNumericFormatV6 means the text is not an IPv6 literal, so
			// it is treated as a host name to resolve.
			byte[] v6Addr = IpAddress.textToNumericFormatV6(ipv6_address);
			if(v6Addr == null) //DNS specific
			{
                boolean useDns;
				//Need to resolve
                IPAddressingModeProperty ipAddressingMode =  (IPAddressingModeProperty)Property.
                    getProperty("device.settings.config.ipaddressingmode");
                // As in the IPv4 path, the addressing mode and stack state are read fresh from the
                // property system on each call.
                IpStacksStateProperty ipStacksState = (IpStacksStateProperty)SystemManager.
                    getPropertyManager().getProperty("device.settings.network.ipstacksstate");
                // Uses the IPv6 form of each check; any false check turns DNS use off for the
                // lookup.
                useDns = ipAddressingMode.ipV6ModeValid() && ipStacksState.isIPv6Valid() && IpAddress.isIpv6AddressValid();
				ipv6Address = NetUtil.getIPv6HostByName(ipv6_address, useDns);
				if("::".equals(ipv6Address))
					ipv6Address = "";
			}
			else
			{
				// A valid literal is kept as the caller wrote it, not in a normalised form.
				ipv6Address = ipv6_address;
			}

		}

		return ipv6Address;
	}

    /**
     * Immutable group of three SRST address sets, each with an IPv4 address, an IPv6 address and a
     * port, plus a security flag and certificate bytes.
     */
    public static final class SrstInfo {
        public final String srstOption;
        public final String ipAddr1;
        public final String ipV6Addr1;
        public final int port1;
        public final String ipAddr2;
        public final String ipV6Addr2;
        public final int port2;
        public final String ipAddr3;
        public final String ipV6Addr3;
        public final int port3;
		public final boolean isSecure;
		public final byte[] base64Cert;

        public SrstInfo(String srstOption,
                        String ipAddr1,
                        String ipAddr2,
                        String ipAddr3,
                        String ipV6Addr1,
                        String ipV6Addr2,
                        String ipV6Addr3,
                        int port1,
                        int port2,
                        int port3,
                        String secure_flag,
						byte[] base64Cert) {
            this.srstOption = srstOption;
            this.ipAddr1 = ipAddr1;
            this.ipAddr2 = ipAddr2;
            this.ipAddr3 = ipAddr3;
            this.ipV6Addr1 = ipV6Addr1;
            this.ipV6Addr2 = ipV6Addr2;
            this.ipV6Addr3 = ipV6Addr3;
            this.port1 = port1;
            this.port2 = port2;
            this.port3 = port3;

			// Only a case-insensitive "true" marks the entry secure; any other text, including
			// "yes", gives false.
			if(secure_flag.toLowerCase().equals("true"))
			{
				isSecure = true;
				// Keeps the caller's array reference without copying, so later changes to that
				// array show up here; a null array passed with the flag "true" is stored as null.
				this.base64Cert = base64Cert;
			}
			else
			{
				isSecure = false;
				// A non-secure entry always gets an empty array, so base64Cert is never null in
				// that case.
				this.base64Cert = new byte[0];
			}
        }
    }

    /**
     * Immutable CAPF settings; a new one replaces the old through setCapfInfo.
     */
    public static final class CapfInfo {
        public final String processNodeName;
        public final String ipv6Address;
        public final int phonePort;
        public final int ipMode;

        public CapfInfo(int phonePort, String processNodeName, String ipv6Address, int ipMode) {
            // The trace labels processNodeName as the IPv4 value; the message is built only when
            // INFO is enabled.
            if (TraceDefaults.checkLevel(Level.INFO))
  	          {
  	             TraceDefaults.traceInterface.info(getClass().getName(), "?",
  									    "Get Capf Info: " + "IPv4 = " + processNodeName +"IPv6 =" +
  									     ipv6Address + ", port = " + phonePort + "IP Mode = " + ipMode);
  	          }
            this.processNodeName = processNodeName;
            this.ipv6Address = ipv6Address;
            this.phonePort = phonePort;
            this.ipMode = ipMode;
        }
    }

	/**
	 * Immutable snapshot of vendor settings; every field is final and assigned once in the
	 * constructor, and setVendorConfig replaces the whole object to change any value.
	 */
	public static final class VendorConfig {
		public final String disableSpeaker;
		public final String enableGroupListen;
		public final String disableSpeakerAndHeadset;
		public final String enableMuteFeature;
		public final byte forwardingDelay;
		public final byte pcPort ;
		public final byte autoSelectLineEnable;
        public final byte settingsAccess;
        public final byte fipsMode;
		public final int deviceType;
        public final String ldapServer;
        public final byte garp;
        public final byte voiceVlanAccess;
        public final byte videoCapability;
		public final String daysPSPEnable;
        public final String powerOnTime;
        public final String powerOffTime;
        public final int   powerOffIdleTimeout;
        public final String energywiseDomain;
        public final String energywiseSecret;
		public final String enableAudibleAlert;
		public final String allowEnergywiseOverrides;
        public final byte allCallsOnPrimary;
        public final byte revertToAllCalls;
        public final String onDuration;
        public final String onTime;
        public final String displayIdleTimeout;
        public final String daysDisplayNotActive;
		public final byte webAccess;
        public final byte webProtocol;
        public final byte webAdmin;
        public final String suppressCallInfoDisplay;
        public final byte spanToPcPort;
        public final byte loggingDisplay;
        public final String ipv4LoadServer;
        public final String ipv6LoadServer;
        public final byte recordingTone;
        public final int recordingToneLocalVolume;
        public final int recordingToneRemoteVolume;
        public final int recordingToneDuration;
        public final int moreKeyTimer;
        public final byte autoCallSelect;
        public final byte rtpControlProtocol;
        public final byte eightyBitSrtcp;
        public final byte displayOnWhenIncomingCall;
        public final byte g722CodecSupport;
		public final byte peerFirmwareSharing;
		public final String ipv4LogServer;
		public final String ipv6LogServer;
        public final byte headsetWidebandUIControl;
        public final byte handsetWidebandUIControl;
        public final byte headsetWidebandEnable;
        public final byte handsetWidebandEnable;
        public final byte enableCdpPcPort;
        public final byte enableCdpSwPort;
        public final byte enableLldpPcPort;
        public final byte enableLldpSwPort;
        public final byte powerPriority;
        public final String assetId;
        public final byte portAutoLinkSync;
        public final byte swRemoteConfig;
		public final byte pcRemoteConfig;
		public final int    ehookEnable;
        public final int    displayRefreshRate;
		public final int detectCMConnectionFailure;
		public final int minimumRingVolume;
		public final int sideToneLevel;
		public final int  useEnblocDialing;
		public final int eapAuth;
		public final int lineKeyBarge;
		public final int ringLocale;
		public final String defaultWallpaperFile;
		public final byte handsetHeadsetMonitor;
		public final byte sshAccess;
		public final int incomingCallToastTimer;
		public final int callPickUpToastTimer;
		public final int tlsResumptionTimer;
		public final int joinAndDirectTransfer;
		public final int enableLogCallFromSharedLine;
        public final byte holdResumeKey;
        public final byte usb1;
        public final byte usb2;
        public final byte bt;
        public final byte btpbap;
        public final byte bthfu;
        public final byte wifi;
        public final String scepServerIp;
        public final String scepCertFingerprint;
        public final byte hotspot;
        public final int wirelessMicRegion;
        public final byte dialToneFromReleaseKey;
        public final String defaultLineFilterStr;
        public final byte actionableAlert, showCallHistoryForSelectedLine,
                simplifiedNewCall, kemOneColumn, lowAlertState;
        public final String logProfile;
        public final byte remoteLog;
        /**
         * ConsoleAccess and the two EnableEEE fields start with a capital letter although their
         * constructor parameters do not; code that reads them must use that spelling.
         */
        public final byte ConsoleAccess;
        public final byte dfBit;
        public final byte powerNegotiation;
        public final byte EnableEEEPcPort;
        public final byte EnableEEESwPort;
        public final byte newCallRollOver;
        public final byte edgePwdPersistent;
        public final int startVideoPort;
        public final int stopVideoPort;
        public final String prtURL;
        public final String adminPasswordForWebConfig;
        public final byte lineMode;
        public final int adminConfigurableRinger;
        public final byte symphonyUi;
        
        public final int wlanAuthAttempts;
        public final int recentsSoftkey;
        public final byte wlanAuthPromptMode;

		public VendorConfig( String disableSpeaker,
                             String enableGroupListen,
                             String disableSpeakerAndHeadset,
                             String enableMuteFeature,
                             byte forwardingDelay,
                             byte pcPort,
                             byte autoSelectLineEnable,
                             byte settingsAccess,
                             byte fipsMode,
                             int deviceType,
                             String ldapServer,
                             byte garp,
                             byte voiceVlanAccess,
                             byte videoCapability,
                             String daysPSPEnable,
                             String powerOnTime,
                             String powerOffTime,
                             int    powerOffIdleTimeout,
                             String energywiseDomain,
                             String energywiseSecret,
                             String enableAudibleAlert,
							 String allowEnergywiseOverrides,
                             byte allCallsOnPrimary,
                             byte revertToAllCalls,
                             String onDuration,
                             String onTime,
                             String displayIdleTimeout,
                             String daysDisplayNotActive,
							 byte web_access,
                             byte web_protocol,
                             byte web_admin,
                             String suppressCallInfoDisplay,
                             byte span_to_pc_port,
                             byte logging_display,
                             String ipv4LoadServer,
							 byte recordingTone,
							 int recordingToneLocalVolume,
							 int recordingToneRemoteVolume,
							 int recordingToneDuration,
							 byte rtpControlProtocol,
							 byte eightyBitSrtcp,
							 int moreKeyTimer,
                             byte autoCallSelect,
                             byte displayOnWhenIncomingCall,
                             byte g722CodecSupport,
							 byte peerFirmwareSharing,
							 String ipv4LogServer,
                             byte headsetWidebandUIControl,
                             byte handsetWidebandUIControl,
                             byte headsetWidebandEnable,
                             byte handsetWidebandEnable,
                             byte enableCdpPcPort,
                             byte enableCdpSwPort,
                             byte enableLldpPcPort,
                             byte enableLldpSwPort,
                             byte powerPriority,
                             String assetId,
                             byte portAutoLinkSync,
                             byte swRemoteConfig,
							 byte pcRemoteConfig,
							 int ehookEnable,
							 int displayRefreshRate,
							 String ipv6LoadServer,
							 String ipv6LogServer,
                             byte detectCMConnectionFailure,
							 int minimumRingVolume,
							 int sideToneLevel,
							 int useEnblocDialing,
							 int eapAuth,
							 int lineKeyBarge,
							 int ringLocale,
							 String defaultWallpaperFile,
							 byte handsetHeadsetMonitor,
							 byte sshAccess,
							 int incomingCallToastTimer,
							 int callPickUpToastTimer,
							 int tlsResumptionTimer,
							 int joinAndDirectTransfer,
							 int enableLogCallFromSharedLine,
							 byte holdResumeKey,
							 byte usb1,
							 byte usb2,
							 byte bt,
                             byte btpbap,
                             byte bthfu,
                             byte wifi,
                             String scepServerIp, String scepCertFingerprint,
                             byte hotspot, int wirelessMicRegion, byte dialToneFromReleaseKey,
                             String defaultLineFilterStr, byte actionableAlert, byte showCallHistoryForSelectedLine,
                             byte simplifiedNewCall, byte kemOneColumn, byte lowAlertState, String logProfile, byte remoteLog,
                             byte dfBit, byte powerNegotiation, byte consoleAccess, byte newCallRollOver, byte edgePwdPersistent,
                             int startVideoPort, int stopVideoPort, byte enableEEEPcPort, byte enableEEESwPort, String prtURL,
                             String adminPasswordForWebConfig, byte lineMode, int adminConfigurableRinger, byte symphonyUi, int wlanAuthAttempts,
                             int recentsSoftkey, byte wlanAuthPromptMode)

        {
			// The assignments do not follow the parameter order, for example enableGroupListen is
			// set further down. Since every field is final, the compiler rejects a constructor
			// that leaves one unassigned or assigns it twice.
			this.disableSpeaker				= disableSpeaker;
			this.disableSpeakerAndHeadset	= disableSpeakerAndHeadset;
			this.enableMuteFeature			= enableMuteFeature;
			this.forwardingDelay			= forwardingDelay;
			this.pcPort                     = pcPort;
			this.autoSelectLineEnable 		= autoSelectLineEnable;
            this.settingsAccess 	        = settingsAccess;
            this.fipsMode                   = fipsMode;
			this.deviceType					= deviceType;
            this.ldapServer                 = ldapServer;
            this.garp                       = garp;
            this.voiceVlanAccess            = voiceVlanAccess;
            this.videoCapability            = videoCapability;
			this.daysPSPEnable				= daysPSPEnable;
            this.powerOnTime                = powerOnTime;
            this.powerOffTime               = powerOffTime;
            this.powerOffIdleTimeout        = powerOffIdleTimeout;
            this.energywiseDomain           = energywiseDomain;
            this.energywiseSecret           = energywiseSecret;
            this.enableAudibleAlert         = enableAudibleAlert;
			this.allowEnergywiseOverrides	= allowEnergywiseOverrides;
            this.allCallsOnPrimary          = allCallsOnPrimary;
            this.revertToAllCalls           = revertToAllCalls;
			// The trace prints the energywise values but replaces energywiseSecret with a fixed
			// mask.
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.traceInterface.info(
					getClass().getName(),
					"?",
					"VendorConfig: Set Energywise Info: " + "daysPSPEnabled = " +
					daysPSPEnable + ", powerOnTime =" + powerOnTime + ", powerOffTime = " + powerOffTime +
					", powerOffIdleTimeout = " + powerOffIdleTimeout + ", energywiseDomain = " + energywiseDomain +
					", energywiseSecret = " + "****" + ", enableAudibleAlert = " + enableAudibleAlert +
					", allowEnergywiseOverrides = " + allowEnergywiseOverrides);
			}
            this.onDuration                 = onDuration;
            this.onTime                     = onTime;
            this.displayIdleTimeout         = displayIdleTimeout;
            this.daysDisplayNotActive       = daysDisplayNotActive;
			// The parameters with underscores map to camel case fields: web_access to webAccess,
			// and later span_to_pc_port to spanToPcPort and logging_display to loggingDisplay.
			this.webAccess                  = web_access;
            this.webProtocol                = web_protocol;
            this.webAdmin                   = web_admin;
            this.suppressCallInfoDisplay    = suppressCallInfoDisplay;
            this.spanToPcPort               = span_to_pc_port;
            this.loggingDisplay             = logging_display;
            this.ipv4LoadServer             = ipv4LoadServer;
            this.enableGroupListen			= enableGroupListen;
			this.recordingTone			    = recordingTone;
			this.recordingToneLocalVolume   = recordingToneLocalVolume;
			this.recordingToneRemoteVolume  = recordingToneRemoteVolume;
			this.recordingToneDuration      = recordingToneDuration;
			this.rtpControlProtocol  		= rtpControlProtocol;
			this.eightyBitSrtcp             = eightyBitSrtcp;
			this.moreKeyTimer  				= moreKeyTimer;
            this.autoCallSelect             = autoCallSelect;
            this.displayOnWhenIncomingCall  = displayOnWhenIncomingCall;
            this.g722CodecSupport           = g722CodecSupport;
            this.peerFirmwareSharing        = peerFirmwareSharing;
            this.ipv4LogServer              = ipv4LogServer;
            this.headsetWidebandUIControl   = headsetWidebandUIControl;
            this.handsetWidebandUIControl   = handsetWidebandUIControl;
            this.headsetWidebandEnable      = headsetWidebandEnable;
            this.handsetWidebandEnable      = handsetWidebandEnable;
            this.enableCdpPcPort            = enableCdpPcPort;
            this.enableCdpSwPort            = enableCdpSwPort;
            this.enableLldpPcPort           = enableLldpPcPort;
            this.enableLldpSwPort           = enableLldpSwPort;
            this.powerPriority              = powerPriority;
            this.assetId                    = assetId;
            this.portAutoLinkSync           = portAutoLinkSync;
            this.swRemoteConfig             = swRemoteConfig;
            this.pcRemoteConfig             = pcRemoteConfig;
            this.ehookEnable                = ehookEnable;
            this.displayRefreshRate         = displayRefreshRate;
            this.ipv6LoadServer             = ipv6LoadServer;
            this.ipv6LogServer              = ipv6LogServer;
            // The byte parameter is widened to the int field with sign extension, so a negative
            // byte stays negative.
            this.detectCMConnectionFailure  = detectCMConnectionFailure;
			this.minimumRingVolume 			= minimumRingVolume;
			this.sideToneLevel 			    = sideToneLevel;
			this.useEnblocDialing 			= useEnblocDialing;
			this.eapAuth 					= eapAuth;
			this.lineKeyBarge 				= lineKeyBarge;
			this.ringLocale 				= ringLocale;
			this.defaultWallpaperFile 		= defaultWallpaperFile;
			this.handsetHeadsetMonitor 		= handsetHeadsetMonitor;
			this.sshAccess 					= sshAccess;
			this.incomingCallToastTimer 	= incomingCallToastTimer;
			this.callPickUpToastTimer 	    = callPickUpToastTimer;
            this.tlsResumptionTimer         = tlsResumptionTimer;
			// Arrives here as int because setVendorConfig widened its byte argument when calling
			// this constructor.
			this.joinAndDirectTransfer 		= joinAndDirectTransfer;
            this.enableLogCallFromSharedLine = enableLogCallFromSharedLine;
            this.holdResumeKey              = holdResumeKey;
            this.usb1                       = usb1;
            this.usb2                       = usb2;
            this.bt                         = bt;
            this.btpbap                     = btpbap;
            // bthfu is kept only when lineMode is 0, otherwise it is disabled
            this.bthfu                      = (lineMode == 0)?bthfu:(byte) 0;
            this.wifi                       = wifi;
            this.scepServerIp               = scepServerIp;
            this.scepCertFingerprint        = scepCertFingerprint;
            this.hotspot                    = hotspot;
            this.wirelessMicRegion          = wirelessMicRegion;
            this.dialToneFromReleaseKey     = dialToneFromReleaseKey;
            this.defaultLineFilterStr       = defaultLineFilterStr;
            this.actionableAlert            = actionableAlert;
            this.showCallHistoryForSelectedLine = showCallHistoryForSelectedLine;
            this.simplifiedNewCall          = simplifiedNewCall;
            this.kemOneColumn               = kemOneColumn;
            this.lowAlertState              = lowAlertState;
            this.logProfile                 = logProfile;
            this.remoteLog                  = remoteLog;
            this.dfBit                      = dfBit;
            this.powerNegotiation           = powerNegotiation;
            this.ConsoleAccess              = consoleAccess;
            this.EnableEEEPcPort            = enableEEEPcPort;
            this.EnableEEESwPort            = enableEEESwPort;
            this.newCallRollOver            = newCallRollOver;
            this.edgePwdPersistent          = edgePwdPersistent;
            this.startVideoPort             = startVideoPort;
            this.stopVideoPort              = stopVideoPort;
            this.prtURL                     = prtURL;
            this.adminPasswordForWebConfig  = adminPasswordForWebConfig;
            // The same lineMode also gates bthfu above; storing it here does not change the
            // earlier result.
            this.lineMode                   = lineMode;
            this.adminConfigurableRinger       = adminConfigurableRinger;
            this.symphonyUi                 = symphonyUi;   
            this.wlanAuthAttempts           = wlanAuthAttempts;
            this.recentsSoftkey             = recentsSoftkey;
            this.wlanAuthPromptMode         = wlanAuthPromptMode;
		}
	}

	/**
	 * Immutable locale group; setLocaleInfo builds a new one each call.
	 */
	public static final class LocaleInfo {
		public final String userLocaleName;
		public final String languageCode;
		public final String userLocaleVersion;
		public final String winCharSet;
		public final int    localeId;
		public final String networkLocaleName;
		public final String networkLocaleVersion;


		public LocaleInfo(String userLocaleName,
    					  String languageCode,
    					  String userLocaleVersion,
						  String winCharSet,
						  int    localeId,
    					  String networkLocaleName,
    					  String networkLocaleVersion)
        {
		    this.userLocaleName   = userLocaleName;
    		this.languageCode     = languageCode;
	    	// Assignment order differs from the parameter order, which is harmless because each
	    	// final field is set exactly once.
	    	this.localeId	      = localeId;
		    this.userLocaleVersion = userLocaleVersion;
    		this.winCharSet       = winCharSet;
	    	this.networkLocaleName = networkLocaleName;
		    this.networkLocaleVersion = networkLocaleVersion;

		}
	}  // Inner class LocaleInfo ends
	/**
	 * Immutable description of one add-on slot; three defaults are created with the outer object.
	 */
	public static final class AddOnInfo {
	  public final String uid;
	  public final String deviceType;
	  public final int    deviceLine;
	  public final String loadInfo;

	  public AddOnInfo() {
		this("","",0,"");
	  }
	  /**
	   * Stores the values as passed; nulls are kept as null.
	   */
	  public AddOnInfo(String uid, String deviceType, int deviceLine, String loadInfo)
	  {
	    this.uid        = uid;
		this.deviceType = deviceType;
		this.deviceLine = deviceLine;
		this.loadInfo   = loadInfo;
	  }
	} // Class AddOnInfo ends
}
