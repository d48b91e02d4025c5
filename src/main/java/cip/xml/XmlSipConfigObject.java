/*
 * Gathers a SIP phone's configuration into one mutable object that callers fill in stages: the
 * constructor sets the base and transport values, small setters fill the NTP, DND, BLF, rollover
 * and join fields, setVendorConfig builds the inherited vendorConfig, and initSipProfile creates
 * the SipProfile to which setSipProxies, setSipCallFeatures and setSipStack then attach parts.
 * Per-line data goes into the fixed-size SipLines array through setSipLine. The nested classes
 * only hold public fields copied from their constructor arguments. initSipProfile must run before
 * the three profile setters.
 */
package cip.xml;

import cip.cfg.DeviceLines;

/**
  This class holds SIP configuration data.
 */
public final class XmlSipConfigObject extends XmlConfigObject {


    /**
     * These three are copied from the last three constructor arguments, with protocol stored as
     * transportLayerProtocol and monitorDuration as connectionMonitorDuration; no range or null
     * checks are made.
     */
    public String deviceProtocol;
    public byte transportLayerProtocol;
    public long connectionMonitorDuration;

    /**
     * Primary and backup NTP values stay null until setNTPInfo stores all four at once.
     */
    public String ntpServer;
    public String ntpMode;
    public String bkupNtpServer;
    public String bkupNtpMode;

    /**
     * Kept here rather than in VendorConfig because setVendorConfig leaves this one argument out
     * of the VendorConfig it builds; false until that call.
     */
    public boolean disableLocalSpeedDial;
    /**
     * Like the other primitive fields here, these read 0 until their setter runs.
     */
    public int dndReminderTimer;
    public byte dndCallAlert;
    public int rollover;
    public int joinAcrossLines;
    public byte blfAlertToneIdle;
    public byte blfAlertToneBusy;
    public boolean autoPickupEnabled;


    /**
     * Null until initSipProfile runs; setSipProxies, setSipCallFeatures and setSipStack all
     * dereference it, so calling any of them first throws NullPointerException.
     */
    public SipProfile sipProfile;

    /**
     * Created together with the config object, so setSipLine can write into its array without any
     * earlier setup call.
     */
    public SipLines sipLines = new SipLines();


    /**
      Creates a new SipConfig object.
     */
    public XmlSipConfigObject(int CNFmode, int CIPmode, int nattype, int localPort, int myIP, String deviceProtocol, byte protocol, long monitorDuration) {

        // The first five arguments go unchanged to XmlConfigObject; only the SIP-specific last
        // three are kept in this class.
        super(CNFmode, CIPmode, nattype, localPort, myIP);

        this.deviceProtocol = deviceProtocol;
        this.transportLayerProtocol = protocol;
        this.connectionMonitorDuration = monitorDuration;
    }


    /**
     * Overwrites both DND values on every call, with no check on the timer value.
     */
    public void setDNDConfig(int dndReminderTimer, byte dndCallAlert) {
            this.dndReminderTimer = dndReminderTimer;
            this.dndCallAlert = dndCallAlert;
    }


    /**
     * Replaces all three values in one call, so a caller changing only one must pass the current
     * values of the other two.
     */
    public void setBLFAlertConfig(byte blfAlertToneIdle, byte blfAlertToneBusy, boolean autoPickupEnabled) {
            this.blfAlertToneIdle = blfAlertToneIdle;
            this.blfAlertToneBusy = blfAlertToneBusy;
            this.autoPickupEnabled = autoPickupEnabled;
    }


    /**
     * Stores the value unchanged with no range check; setjoinAcrossLinesConfig below works the
     * same way.
     */
    public void setrolloverconfig(int rollover) {
            this.rollover = rollover;
    }
    public void setjoinAcrossLinesConfig(int joinAcrossLines) {
            this.joinAcrossLines = joinAcrossLines;
    }



    /**
      Builds the vendor configuration; every parameter except
      disableLocalSpeedDial is passed on to VendorConfig in order.
     */
    public void setVendorConfig(String deviceName, 
String webaccess, 
String sntp, 
String sntpserver, 
byte loadInfo, 
byte callLogs, 
byte spanToPCPort, 
byte daylightSavings, 
byte autoLineSelect, 
int sdTimeOut, 
String messagesUri, 
byte logs,
byte samePortErrorDelay,
byte differentPortErrorDelay,
                         String dnd, 
String autoAnswer, 
String dialtone, 
int downloadTimer, 
String messagesUriButton, 
String directoryUri, 
String security, 
String callWaitingTone,
byte headsetMicGain,
byte powerNegotiation,
String dscp,
String redial,
String contrast,
String option28,
byte option29,
byte option30,
byte option31,
String option32,
byte option33,
byte option34,
String option35,
boolean disableLocalSpeedDial,
byte option37,
int option38,
int option39,
int option40,
byte option41,
byte option42,
int option43,
byte option44,
byte option45,
byte option46,
byte option47,
String option48,
byte option49,
byte option50,
byte option51,
byte option52,
byte option53,
byte option54,
byte option55,
byte option56,
byte option57,
String option58,
byte option59,
byte option60,
byte option61,
int option62,
int option63,
String option64,
String option65,
byte option66,
int option67,
int option68,
int option69,
int option70,
int option71,
int option72,
String option73,
byte option74,
byte option75,
int option76,
int option77,
int option78,
int option79,
int option80,
byte option81,
byte option82,
byte option83,
byte option84,
byte option85,
byte option86,
byte option87,
String option88,
String option89,
byte option90,
int option91,
byte option92,
String option93,
byte option94,
byte option95,
byte option96,
byte option97,
byte option98,
String option99,
byte option100,
byte option101,
byte option102,
byte option103,
byte option104,
byte option105,
int option106,
int option107,
byte option108,
byte option109,
String option110,
String option111,
byte option112,
int option113,
byte option114,
int option115,
int option116,
byte option117


) {
      // Each call builds a fresh VendorConfig and replaces the previous one. Arguments are passed
      // purely by position, so with this many values of the same types, moving a parameter here or
      // in VendorConfig's constructor shifts values silently instead of failing to compile; for
      // example, swapping option38 and option39, both int, still compiles.
      vendorConfig = new VendorConfig(
deviceName,
webaccess,
sntp,
sntpserver,
loadInfo,
callLogs,
spanToPCPort,
daylightSavings,
autoLineSelect,
sdTimeOut,
messagesUri,
logs,
samePortErrorDelay,
differentPortErrorDelay,
dnd,
autoAnswer,
dialtone,
downloadTimer,
messagesUriButton,
directoryUri,
security,
callWaitingTone,
headsetMicGain,
powerNegotiation,
dscp,
redial,
contrast,
option28,
option29,
option30,
option31,
option32,
option33,
option34,
option35,
option37,
option38,
option39,
option40,
option41,
option42,
option43,
option44,
option45,
option46,
option47,
option48,
option49,
option50,
option51,
option52,
option53,
option54,
option55,
option56,
option57,
option58,
option59,
option60,
option61,
option62,
option63,
option64,
option65,
option66,
option67,
option68,
option69,
option70,
option71,
option72,
option73,
option74,
option75,
option76,
option77,
option78,
option79,
option80,
option81,
option82,
option83,
option84,
option85,
option86,
option87,
option88,
option89,
option90,
option91,
option92,
option93,
option94,
option95,
option96,
option97,
option98,
option99,
option100,
option101,
option102,
option103,
option104,
option105,
option106,
option107,
option108,
option109,
option110,
option111,
option112,
option113,
option114,
option115,
option116,
option117
	 );

        // Assigned only after VendorConfig's constructor returns, so if that constructor throws,
        // this field keeps its previous value.
        this.disableLocalSpeedDial = disableLocalSpeedDial;
    }



    /**
     * Replaces all four NTP values together, so updating only the backup pair still requires
     * passing the primary pair again.
     */
    public void setNTPInfo(String ntpServer, String ntpMode, String bkupNtpServer, String bkupNtpMode) {
            this.ntpServer = ntpServer;
            this.ntpMode = ntpMode;
            this.bkupNtpServer = bkupNtpServer;
            this.bkupNtpMode = bkupNtpMode;
    }




    /**
     * Builds a new SipProfile and replaces sipProfile with it. The new profile starts with
     * sipProxies, callFeatures and sipStack all null, so calling this again after the three
     * profile setters discards what they attached; it must come first.
     */
    public void initSipProfile( 
            int autoAnswerTimer,
            boolean autoAnsAltBehavior,
            boolean autoAnsOverride,
            short dscpForMedia,
            boolean enableVad,

            String preferredCodec,
            int voipControlPort,
            boolean natEnabled,
            String natAddr,
            boolean natRcvdProcessing,
            String softKeyFile,
            short dtmfAvtPayload,
            byte dtmfDbLevel,
            String dtmfOutOfBand,
            String dynDnsAddr1,
            String dynDnsAddr2,
            String dynTftpAddr,
            boolean alwaysUsePrimeLine,
            boolean alwaysUsePrimeLineVoiceMail,
            String organizationTopLevelDomain,
            short ringSettingBusyPolicy,
            String dialTemplate,
            short kpml,
            String phoneLabel,
            byte stutterMsgWaiting,
            boolean callStats,
            int offhookToFirstDigitTimer,
            int toneOnHoldTimer,
            short silentPeriodBetweenCallWaitingBursts,
            int startMediaPort,
            int stopMediaPort,
            boolean transferOnhookEnabled,
            String extNumMask,
            int t302Timer
        ) {
    
            // Arguments are forwarded in declaration order, and SipProfile's constructor copies
            // each one into its same-named field.
            sipProfile = new SipProfile (
            autoAnswerTimer,
            autoAnsAltBehavior,
            autoAnsOverride,
            dscpForMedia,
            enableVad,

            preferredCodec,
            voipControlPort,
            natEnabled,
            natAddr,
            natRcvdProcessing,
            softKeyFile,
            dtmfAvtPayload,
            dtmfDbLevel,
            dtmfOutOfBand,
            dynDnsAddr1,
            dynDnsAddr2,
            dynTftpAddr,
            alwaysUsePrimeLine,
            alwaysUsePrimeLineVoiceMail,
            organizationTopLevelDomain,
            ringSettingBusyPolicy,
            dialTemplate,
            kpml,
            phoneLabel,
            stutterMsgWaiting,
            callStats,
            offhookToFirstDigitTimer,
            toneOnHoldTimer,
            silentPeriodBetweenCallWaitingBursts,
            startMediaPort,
            stopMediaPort,
            transferOnhookEnabled,
            extNumMask,
            t302Timer
        );
    }





    /**
     * Requires an existing sipProfile; builds a new SipProxies and replaces any earlier one on the
     * current profile.
     */
    public void setSipProxies(String bProxy,
        int bProxyPort,
        String eProxy,
        int eProxyPort,
        String oProxy,
        int oProxyPort,
        boolean registerWithProxy) {

        // Hosts and ports are stored as given; a null host argument ends up as a null field,
        // replacing the empty-string initializer.
        sipProfile.sipProxies = new SipProxies (
            bProxy,
            bProxyPort,
            eProxy,
            eProxyPort,
            oProxy,
            oProxyPort,
            registerWithProxy
        );
    }


    /**
     * Attaches a new SipCallFeatures to the current profile, replacing any earlier one; throws
     * NullPointerException if initSipProfile has not run yet.
     */
    public void setSipCallFeatures(
            boolean cnfJoinEnable,
            boolean localCfwdEnable,
            String callForwardURI,
            String callPickupURI,
            String callPickupListURI,
            String callPickupGroupURI,
            String meetMeServiceURI,
            String abbrDialURI,
            boolean rfc2543Hold,
            byte autoComplete,
            byte callHoldRingBack,
            boolean semiAttenedXfer,
            byte anonymousCallBlock,
            byte callerIdBlocking,
            byte dndControl,
            boolean remoteCCEnabled,
            boolean retainForwardInformation,
            byte URIDialingDisplayPreference) { 

        // All 18 values are passed in the order the constructor declares them; the argument
        // spelled semiAttenedXfer ends up in SipCallFeatures.semiAttendedXfer.
        sipProfile.callFeatures = new SipCallFeatures(
            cnfJoinEnable,
            localCfwdEnable,
            callForwardURI,
            callPickupURI,
            callPickupListURI,
            callPickupGroupURI,
            meetMeServiceURI,
            abbrDialURI,
            rfc2543Hold,
            autoComplete,
            callHoldRingBack,
            semiAttenedXfer,
            anonymousCallBlock,
            callerIdBlocking,
            dndControl,
            remoteCCEnabled,
            retainForwardInformation,
            URIDialingDisplayPreference);
    }



    /**
     * Has the same precondition as the other profile setters; the thirteen values replace any
     * earlier SipStack as one unit.
     */
    public void setSipStack(
            int sipInviteRetx,
            int sipRetx,
            int timerInviteExpires,
            int timerRegisterExpires,
            int timerRegisterDelta,
            int timerKeepAliveExpires,
            int timerSubscribeExpires,
            int timerSubscribeDelta,
            int timerT1,
            int timerT2,
            int maxRedirects,
            boolean remotePartyID,
            String userInfo) { 

        sipProfile.sipStack = new SipStack(
            sipInviteRetx,
            sipRetx,
            timerInviteExpires,
            timerRegisterExpires,
            timerRegisterDelta,
            timerKeepAliveExpires,
            timerSubscribeExpires,
            timerSubscribeDelta,
            timerT1,
            timerT2,
            maxRedirects,
            remotePartyID,
            userInfo);
    }


    /**
     * Fills one slot of sipLines.lines. lineIdx must be from 0 to DeviceLines.getMaxLineCount()
     * minus 1, or the array store throws ArrayIndexOutOfBoundsException. A second call with the
     * same index replaces the whole SipLine, including its auto-answer and forwarded-call display
     * parts.
     */
    public void setSipLine(
            int lineIdx,
            short button,
            int featureID,
            int index,
            int featureOptionMask,
            int maxnumcalls,
            int busyTrigger,
            int abbreviatedIndex,
            String featureLabel,
            String speedDialNumber,
            String serviceURI,
            String proxy,
            int port,
            String name,
            String displayName,

            byte autoAnsEnabled,
            String autoAnsMode,

            byte callWaiting,
            String authName,
            String authPassword,
            boolean sharedLine,
            byte msgWaitingLampPolicy,
            byte messageWaitingAMWI,
            byte ringSettingIdle,
            byte ringSettingActive,
            String contact,

            boolean callerName,
            boolean callerNumber,
            boolean redirectedNumber,
            boolean dialedNumber,

            String messagesNumber,
            String retrievalPrefix) {

        // The auto-answer pair and the four forwarded-call display flags are not SipLine
        // constructor arguments, so the next two steps attach them to the new entry.
        sipLines.lines[lineIdx] = new SipLine(
            button,
            featureID,
            index,
            featureOptionMask,
            maxnumcalls,
            busyTrigger,
            abbreviatedIndex,
            featureLabel,
            speedDialNumber,
            serviceURI,
            proxy,
            port,
            name,
            displayName,

            callWaiting,
            authName,
            authPassword,
            sharedLine,
            msgWaitingLampPolicy,
            messageWaitingAMWI,
            ringSettingIdle,
            ringSettingActive,
            contact,
            messagesNumber,
            retrievalPrefix);

		// Runs after the store above, so it reads the newly created line from the array and
		// attaches to it, not to any entry that line replaced.
		sipLines.lines[lineIdx].autoAnswer = new AutoAnswer (
            autoAnsEnabled,
            autoAnsMode);
		sipLines.lines[lineIdx].fwdCallInfoDisplay = new ForwardCallInfoDisplay(
            callerName,
            callerNumber,
            redirectedNumber,
            dialedNumber
        );
    }


    /**
     * Wraps the per-line array so that its length is fixed once, when the owning config object is
     * created.
     */
    public static final class SipLines {
        public SipLine[] lines = new SipLine[DeviceLines.getMaxLineCount()];
    }


    /**
     * Profile-wide values set once by its constructor, plus three sub-objects that the outer class
     * attaches later through setSipProxies, setSipCallFeatures and setSipStack.
     */
    public static final class SipProfile {

		/**
		 * All three stay null until their outer setter runs, and a profile can exist without them,
		 * so readers must check for null.
		 */
		public SipProxies sipProxies;
		public SipCallFeatures callFeatures;
		public SipStack sipStack;

        /**
         * These fields are plain copies of the constructor arguments, unvalidated and publicly
         * writable after construction.
         */
        public int autoAnswerTimer;
        public boolean autoAnsAltBehavior;
        public boolean autoAnsOverride;
        public short dscpForMedia;

        public boolean enableVad;

        public String preferredCodec;
        public int voipControlPort;
        public boolean natEnabled;
        public String natAddr;
        public boolean natRcvdProcessing;
        public String softKeyFile;
        public short dtmfAvtPayload;
        public byte dtmfDbLevel;
        public String dtmfOutOfBand;
        public String dynDnsAddr1;
        public String dynDnsAddr2;
        public String dynTftpAddr;
        public boolean alwaysUsePrimeLine;
        public boolean alwaysUsePrimeLineVoiceMail;
        public String organizationTopLevelDomain;
        public short ringSettingBusyPolicy;
        public String dialTemplate;
        public short kpml;
        public String phoneLabel;
        public byte stutterMsgWaiting;
        public boolean callStats;
        public int offhookToFirstDigitTimer;
        public int toneOnHoldTimer;
        public short silentPeriodBetweenCallWaitingBursts;
        /**
         * The two media ports are stored as given; the constructor does not compare them.
         */
        public int startMediaPort;
        public int stopMediaPort;
        public boolean transferOnhookEnabled;
        public String extNumMask;
        public int t302Timer;


        /**
         * Copies each of the 34 arguments into the field of the same name; the three sub-object
         * references are left null.
         */
        public SipProfile( 
                int autoAnswerTimer,
                boolean autoAnsAltBehavior,
                boolean autoAnsOverride,
                short dscpForMedia,
                boolean enableVad,

                String preferredCodec,
                int voipControlPort,
                boolean natEnabled,
                String natAddr,
                boolean natRcvdProcessing,
                String softKeyFile,
                short dtmfAvtPayload,
                byte dtmfDbLevel,
                String dtmfOutOfBand,
                String dynDnsAddr1,
                String dynDnsAddr2,
                String dynTftpAddr,
                boolean alwaysUsePrimeLine,
                boolean alwaysUsePrimeLineVoiceMail,
                String organizationTopLevelDomain,
                short ringSettingBusyPolicy,
                String dialTemplate,
                short kpml,
                String phoneLabel,
                byte stutterMsgWaiting,
                boolean callStats,
                int offhookToFirstDigitTimer,
                int toneOnHoldTimer,
                short silentPeriodBetweenCallWaitingBursts,
                int startMediaPort,
                int stopMediaPort,
                boolean transferOnhookEnabled,
                String extNumMask,
                int t302Timer
            ){

            this.autoAnswerTimer = autoAnswerTimer;
            this.autoAnsAltBehavior = autoAnsAltBehavior;
            this.autoAnsOverride = autoAnsOverride;
            this.dscpForMedia = dscpForMedia;
            this.enableVad = enableVad;

            this.preferredCodec = preferredCodec;
            this.voipControlPort = voipControlPort;
            this.natEnabled = natEnabled;
            this.natAddr = natAddr;
            this.natRcvdProcessing = natRcvdProcessing;
            this.softKeyFile = softKeyFile;
            this.dtmfAvtPayload = dtmfAvtPayload;
            this.dtmfDbLevel = dtmfDbLevel;
            this.dtmfOutOfBand = dtmfOutOfBand;
            this.dynDnsAddr1 = dynDnsAddr1;
            this.dynDnsAddr2 = dynDnsAddr2;
            this.dynTftpAddr = dynTftpAddr;
            this.alwaysUsePrimeLine = alwaysUsePrimeLine;
            this.alwaysUsePrimeLineVoiceMail = alwaysUsePrimeLineVoiceMail;
            this.organizationTopLevelDomain = organizationTopLevelDomain;
            this.ringSettingBusyPolicy = ringSettingBusyPolicy;
            this.dialTemplate = dialTemplate;
            this.kpml = kpml;
            this.phoneLabel = phoneLabel;
            this.stutterMsgWaiting = stutterMsgWaiting;
            this.callStats = callStats;
            this.offhookToFirstDigitTimer = offhookToFirstDigitTimer;
            this.toneOnHoldTimer = toneOnHoldTimer;
            this.silentPeriodBetweenCallWaitingBursts = silentPeriodBetweenCallWaitingBursts;
            this.startMediaPort = startMediaPort;
            this.stopMediaPort = stopMediaPort;
            this.transferOnhookEnabled = transferOnhookEnabled;
            this.extNumMask = extNumMask;
            this.t302Timer = t302Timer;


        }

    }



    /**
     * Groups the SIP retransmission counts, timers and related values that setSipStack attaches to
     * the profile.
     */
    public static final class SipStack {

        public int sipInviteRetx;
        public int sipRetx;
        public int timerInviteExpires;
        public int timerRegisterExpires;
        public int timerRegisterDelta;
        public int timerKeepAliveExpires;
        public int timerSubscribeExpires;
        public int timerSubscribeDelta;
        public int timerT1;
        public int timerT2;
        public int maxRedirects;
        public boolean remotePartyID;
        public String userInfo;

        /**
         * Copies the thirteen arguments one to one; timer values keep whatever unit the caller
         * used, because nothing converts them.
         */
        public SipStack(
                int sipInviteRetx,
                int sipRetx,
                int timerInviteExpires,
                int timerRegisterExpires,
                int timerRegisterDelta,
                int timerKeepAliveExpires,
                int timerSubscribeExpires,
                int timerSubscribeDelta,
                int timerT1,
                int timerT2,
                int maxRedirects,
                boolean remotePartyID,
                String userInfo) { 

            this.sipInviteRetx = sipInviteRetx;
            this.sipRetx = sipRetx;
            this.timerInviteExpires = timerInviteExpires;
            this.timerRegisterExpires = timerRegisterExpires;
            this.timerRegisterDelta = timerRegisterDelta;
            this.timerKeepAliveExpires = timerKeepAliveExpires;
            this.timerSubscribeExpires = timerSubscribeExpires;
            this.timerSubscribeDelta = timerSubscribeDelta;
            this.timerT1 = timerT1;
            this.timerT2 = timerT2;
            this.maxRedirects = maxRedirects;
            this.remotePartyID = remotePartyID;
            this.userInfo = userInfo;
        }

    }




    /**
     * The field initializers run before the constructor body, which then assigns all 18 fields, so
     * every instance ends up holding the caller's values rather than these defaults.
     */
    public static final class SipCallFeatures {

        public boolean cnfJoinEnable = true;
        public boolean localCfwdEnable = true;
        public String callForwardURI = "";
        public String callPickupURI = "";
        public String callPickupListURI = "";
        public String callPickupGroupURI = "";
        public String meetMeServiceURI = "";
        public String abbrDialURI = "";
        public boolean rfc2543Hold = false;
        public byte autoComplete = 0;
        public byte callHoldRingBack = 0;
        public boolean semiAttendedXfer = true;
        public byte anonymousCallBlock = 0;
        public byte callerIdBlocking = 0;
        public byte dndControl = 0;
        public boolean remoteCCEnabled = false;
        public boolean retainForwardInformation = false;
        public byte URIDialingDisplayPreference = 0;

        /**
         * Strings such as callForwardURI are copied as passed, so a null argument replaces the
         * empty-string initializer with null.
         */
        public SipCallFeatures(boolean cnfJoinEnable,
                boolean localCfwdEnable,
                String callForwardURI,
                String callPickupURI,
                String callPickupListURI,
                String callPickupGroupURI,
                String meetMeServiceURI,
                String abbrDialURI,
                boolean rfc2543Hold,
                byte autoComplete,
                byte callHoldRingBack,
                boolean semiAttendedXfer,
                byte anonymousCallBlock,
                byte callerIdBlocking,
                byte dndControl,
                boolean remoteCCEnabled,
                boolean retainForwardInformation,
                byte URIDialingDisplayPreference) { 

            this.cnfJoinEnable = cnfJoinEnable;
            this.localCfwdEnable = localCfwdEnable;
            this.callForwardURI = callForwardURI;
            this.callPickupURI = callPickupURI;
            this.callPickupListURI = callPickupListURI;
            this.callPickupGroupURI = callPickupGroupURI;
            this.meetMeServiceURI = meetMeServiceURI;
            this.abbrDialURI = abbrDialURI;
            this.rfc2543Hold = rfc2543Hold;
            this.autoComplete = autoComplete;
            this.callHoldRingBack = callHoldRingBack;
            this.semiAttendedXfer = semiAttendedXfer;
            this.anonymousCallBlock = anonymousCallBlock;
            this.callerIdBlocking = callerIdBlocking;
            this.dndControl = dndControl;
            this.remoteCCEnabled = remoteCCEnabled;
            this.retainForwardInformation = retainForwardInformation;
            this.URIDialingDisplayPreference = URIDialingDisplayPreference;
        }
    }


    /**
     * Three host and port pairs plus registerWithProxy; the only constructor replaces all seven of
     * the empty-string, 5060 and false initial values.
     */
    public static final class SipProxies {
        public String bProxy = "";
        public int    bProxyPort = 5060;
        public String eProxy = "";
        public int    eProxyPort = 5060;
        public String oProxy = "";
        public int    oProxyPort = 5060;
        public boolean    registerWithProxy = false;


        /**
         * Copies all seven values unchanged, with no check that ports fall in the 1 to 65535
         * range.
         */
        public SipProxies(
            String bProxy,
            int bProxyPort,
            String eProxy,
            int eProxyPort,
            String oProxy,
            int oProxyPort,
            boolean registerWithProxy) {

            this.bProxy = bProxy;
            this.bProxyPort = bProxyPort;
            this.eProxy = eProxy;
            this.eProxyPort = eProxyPort;
            this.oProxy = oProxy;
            this.oProxyPort = oProxyPort;
            this.registerWithProxy = registerWithProxy;
        }
    }




    /**
     * One line's settings, stored in sipLines.lines; most fields come from the constructor, while
     * autoAnswer and fwdCallInfoDisplay are attached afterwards by setSipLine.
     */
    public static final class SipLine {
        public short button;
        public int featureID;
        public int index;
        public int featureOptionMask;
        public int maxnumcalls;
        public int busyTrigger;
        public int abbreviatedIndex;
        public String featureLabel;
        public String speedDialNumber;
        public String serviceURI;
        public String proxy;
        public int port;
        public String name;
        public String displayName;

        /**
         * Null when a SipLine is built directly; setSipLine sets it right after constructing the
         * line.
         */
        public AutoAnswer autoAnswer;

        public byte callWaiting;
        public String authName;
        public String authPassword;
        public boolean sharedLine;
        public byte msgWaitingLampPolicy;
        public byte messageWaitingAMWI;
        public byte ringSettingIdle;
        public byte ringSettingActive;
        public String contact;
		/**
		 * Like autoAnswer, filled by setSipLine after construction rather than by the constructor.
		 */
		public ForwardCallInfoDisplay fwdCallInfoDisplay;
        public String messagesNumber;
        public String retrievalPrefix;



        /**
         * Copies the 25 arguments into same-named fields; maxnumcalls and busyTrigger are assigned
         * after the others, but each field is written exactly once, so the assignment order does
         * not affect the result.
         */
        public SipLine(
            short button,
            int featureID,
            int index,
            int featureOptionMask,
            int maxnumcalls,
            int busyTrigger,
            int abbreviatedIndex,
            String featureLabel,
            String speedDialNumber,
            String serviceURI,
            String proxy,
            int port,
            String name,
            String displayName,

            byte callWaiting,
            String authName,
            String authPassword,
            boolean sharedLine,
            byte msgWaitingLampPolicy,
            byte messageWaitingAMWI,
            byte ringSettingIdle,
            byte ringSettingActive,
            String contact,
            String messagesNumber,
            String retrievalPrefix) { 


            this.button = button;
            this.featureID = featureID;
            this.index = index;
            this.featureOptionMask = featureOptionMask;
            this.abbreviatedIndex = abbreviatedIndex;
            this.featureLabel = featureLabel;
            this.speedDialNumber = speedDialNumber;
            this.serviceURI = serviceURI;
            this.proxy = proxy;
            this.port = port;
            this.name = name;
            this.displayName = displayName;

            this.callWaiting = callWaiting;
            this.authName = authName;
            this.authPassword = authPassword;
            this.sharedLine = sharedLine;
            this.msgWaitingLampPolicy = msgWaitingLampPolicy;
            this.messageWaitingAMWI = messageWaitingAMWI;
            this.ringSettingIdle = ringSettingIdle;
            this.ringSettingActive = ringSettingActive;
            this.contact = contact;
            this.maxnumcalls = maxnumcalls;
            this.busyTrigger = busyTrigger;
            this.messagesNumber = messagesNumber;
            this.retrievalPrefix = retrievalPrefix;
        }
    }


	/**
	 * Pairs an enabled byte with a mode string for one line; setSipLine builds one per call from
	 * its autoAnsEnabled and autoAnsMode arguments.
	 */
	public static final class AutoAnswer {
            public byte autoAnsEnabled;
            public String autoAnsMode;

            public AutoAnswer(
                byte autoAnsEnabled,
                String autoAnsMode) {

                this.autoAnsEnabled = autoAnsEnabled;
                this.autoAnsMode = autoAnsMode;
            }
    }


	/**
	 * Four boolean flags for one line, built by setSipLine from its callerName, callerNumber,
	 * redirectedNumber and dialedNumber arguments and stored in SipLine.fwdCallInfoDisplay.
	 */
	public static final class ForwardCallInfoDisplay {
        public boolean callerName;
        public boolean callerNumber;
        public boolean redirectedNumber;
        public boolean dialedNumber;

		/**
		 * Takes the flags in the same order as the fields and copies each one unchanged.
		 */
		public ForwardCallInfoDisplay(
            boolean callerName,
            boolean callerNumber,
            boolean redirectedNumber,
            boolean dialedNumber) {

			this.callerName = callerName;
			this.callerNumber = callerNumber;
			this.redirectedNumber = redirectedNumber;
            this.dialedNumber = dialedNumber;
		}
	}
}
