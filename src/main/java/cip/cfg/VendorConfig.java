/*
 * Applies a downloaded vendor configuration, held in XmlConfigObject.vendorConfig, to the device's
 * named property store. createDefaultProperties registers each vendor property with a default and
 * caches several property handles in fields. setConfigProperties uses those handles, so it must
 * run after createDefaultProperties; it translates each XML field by inverting 0/1 flags, clamping
 * ranges or mapping codes, and then commits the result. Typed properties such as the refresh rate,
 * G.722, wideband, recording tone, detection mode, join-and-transfer and admin ringer go through
 * get-or-create helpers further down. Along the way the log server endpoints and the WLAN failure
 * limit are pushed to native code, and remote port settings are staged provisionally and committed
 * only when no call is active. deleteConfig and setUpgradeProperties commit fixed reset values or
 * a small subset of fields without the translation work.
 */
package cip.cfg;

import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.accessories.BluetoothPBAPProperty;
import cip.callagent.JoinAndDirectXferProperty;
import cip.edge.EdgeUtilities;
import cip.g3.r2d.EWProperty;
import cip.l10n.TonesProperty;
import cip.logger.Level;
import cip.logserver.NativeLogServer;
import cip.mmgr.DeviceG722AdvertiseProperty;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.AdminConfigurableRingerProperty;
import cip.setg.DetectCMConnectionFailureProperty;
import cip.setg.DisplayRefreshRateProperty;
import cip.setg.RecordingToneProperty;
import cip.setg.ScreenSaveProperty;
import cip.setg.USBPortStatusProperty;
import cip.setg.WideBandAdminHandsetProperty;
import cip.sys.SystemManager;
import cip.wlan.jniNativeWlan;
import cip.xml.XmlConfigObject;

/**
 * Instances carry the cached property handles and the staged port settings between
 * createDefaultProperties, setConfigProperties and setPalProperties; the only static state is the
 * last downloaded connection-failure detection mode.
 */
class VendorConfig implements VendorConfigIF
{
    /**
     * Defaults for the flags created in createDefaultProperties; setConfigProperties also starts
     * its speaker, group-listen and headset values from the matching constants before the XML
     * strings can change them.
     */
    private static final boolean DEFAULT_FORWARDING_DELAY = false;
    private static final boolean DEFAULT_AUTO_SELECT_LINE = false;
    private static final boolean DEFAULT_SPEAKER_ENABLE = true;
    private static final boolean DEFAULT_ENABLE_GROUP_LISTEN = false;
    private static final boolean DEFAULT_MUTE_ENABLE = false;
    private static final boolean DEFAULT_HEADSET_ENABLE = true;
    private static final boolean DEFAULT_VIDEO_ENABLE = false;
    private static final boolean DEFAULT_EIGHTY_BIT_SRTCP = true;
    private static final boolean DEFAULT_WEB_ACCESS = false;
    private static final int DEFAULT_WEB_PROTOCOL = 0;
    private static final boolean DEFAULT_WEB_ADMIN = false;
    private static final boolean DEFAULT_SUPPRESS_CALL_INFO = false;
    private static final boolean DEFAULT_AUTO_CALL_SELECT = true;



    /**
     * Defaults for the wideband properties registered in createWideBandDefaultProperties; the
     * handset value is an int because it is passed to the handset wideband property's setValue
     * rather than to a boolean property.
     */
    private static final boolean DEFAULT_HEADSET_WIDEBAND_UI_CONTROL = true;
    private static final boolean DEFAULT_HANDSET_WIDEBAND_UI_CONTROL = false;
    private static final boolean DEFAULT_HEADSET_WIDEBAND_ENABLE  = false;
    private static final int     DEFAULT_HANDSET_WIDEBAND_ENABLE  =0;
    
    // Recording tone
    private static final int MIN_RECORDING_TONE_LOCAL_VOLUME = 0;
    /**
     * Bounds used by setRecordingToneConfigProperties: a local volume outside 0..100 falls back to
     * 100, a remote volume outside 0..100 to 50, and a duration outside 1..3000 to the locale's
     * recording tone on-time.
     */
    private static final int MAX_RECORDING_TONE_LOCAL_VOLUME = 100;
    private static final int DEFAULT_RECORDING_TONE_LOCAL_VOLUME = 100;
    private static final int DEFAULT_MORE_KEY_TIMER = 5;
    private static final boolean DEFAULT_USE_ENBLOC_DIALING = true;
    private static final int MIN_RECORDING_TONE_REMOTE_VOLUME = 0;
    private static final int MAX_RECORDING_TONE_REMOTE_VOLUME = 100;
    private static final int DEFAULT_RECORDING_TONE_REMOTE_VOLUME = 50;
    private static final int MIN_RECORDING_TONE_DURATION = 1;
    private static final int MAX_RECORDING_TONE_DURATION = 3000;

    // RTP Control protocol
    private static final boolean DEFAULT_RTP_CONTROL_PROTOCOL = true;

    // eHook feature.
    private static final boolean DEFAULT_EHOOK_ENABLE = false;
    
    // EAP authentication
    private static final int DEFAULT_EAP_AUTHENTICATION = 0;
    /**
     * An eapAuth download equal to this value forces device.settings.devauth.mode to false; any
     * other value that differs from DEFAULT_EAP_AUTHENTICATION lets capfAuthMode decide.
     */
    private static final int EAP_AUTHENTICATION_DISABLE = 1;
    
    private static final int DEFAULT_LINE_KEY_BARGE = 0;
    private static final int LINE_KEY_BARGE_OFF = 1;
    private static final int LINE_KEY_BARGE_TURN_ON_SOFTKEY = 2;
    
    
    //Ring Locale
    private static final int DEFAULT_RING_LOCALE = 0;

    // Handset/Headset monitor
    private static final boolean DEFAULT_HANDSET_HEADSET_MONITOR = true;
    private static final boolean DEFAULT_FIPS_MODE = false;

    // Hold/resume key
    private static final int DEFAULT_HOLD_RESUME_KEY = 0;
    
    private static final int DEFAULT_WIRELESSMICREGION = 0;

    // KEM one column layout
    private static final boolean DEFAULT_KEM_ONE_COLUMN = false;

    // WLAN Authentication Attempts to AP
    public static final int DEFAULT_WLAN_AUTH_ATTEMPTS = 2;
    /**
     * Default of the recents softkey property; setConfigProperties later overwrites it with true
     * for any nonzero recentsSoftkey.
     */
    private static final boolean DEFAULT_RECENTS_SOFTKEY = true;

    // WLAN authentication prompt mode
    public static final boolean DEFAULT_WLAN_AUTH_PROMPT_MODE = false;
    
    // Admin configurable ringer
    public static final int DEFAULT_ADMIN_CONFIGURABLE_RINGER = 0;

    /**
     * Tag passed as the class name to most trace calls; the debug traces in setConfigProperties
     * and sendEndpointsRequest use getClass().getName() instead.
     */
    private static final String className = "VendorConfig";


    /**
     * Owning Config, set through setParent.
     */
    protected Config          config;
    /**
     * Handles looked up once in createDefaultProperties and written directly in
     * setConfigProperties, which therefore must not run before createDefaultProperties has filled
     * them.
     */
    private BooleanProperty   vvlanProperty;
    private BooleanProperty   garpEnabledProperty;
    private BooleanProperty   pcPortDisabledProperty;
    private BooleanProperty   spanToPcPortProperty;
    private IntegerProperty   loggingDisplayProperty;
    private BooleanProperty   ppid;          // peerFirmwareSharing
    /**
     * Logger addresses stored under the device.setting (singular) IPv4 key and the device.settings
     * IPv6 key; sendEndpointsRequest reads these same keys back, so the spelling of each key must
     * stay exactly as it is.
     */
    private StringProperty    ipv4LoggerProperty;
    private StringProperty    ipv6LoggerProperty;
    /**
     * Port settings staged by setConfigProperties and consumed by setPalProperties, which it calls
     * later in the same run; these fields carry the values between the two methods.
     */
    private boolean           portAutoLinkSync;
    private int               swPortRemoteConfig;
    private int               pcPortRemoteConfig;
    private BooleanProperty   sshAccessProperty;
    private BooleanProperty   dfBitProperty;
    private BooleanProperty   enableEEEPcPortProperty;
    private BooleanProperty   enableEEESwPortProperty;
    /**
     * Last detectCMConnectionFailure value taken from the XML, shared by all instances and
     * returned by getCMConnectionFailureDetectionMode; in Edge or Huron mode the committed
     * property is forced to 2, but this field keeps the downloaded value.
     */
    private static int detectCMConnectionFailure = 0;

    public VendorConfig()
    {
    }

    public void    setParent(Config config)
    {
        this.config = config;
    }

    /**
     * Commits only the peer firmware sharing flag and the four log and load server strings from
     * the XML, the same keys setConfigProperties also writes; peer sharing is enabled only for a
     * value of exactly 1.
     */
    public void setUpgradeProperties(XmlConfigObject data)
    {
        PropertyHelper.commitBooleanProperty("device.setting.config.vendorconfig.peerfirmwaresharing",
                                                    data.vendorConfig.peerFirmwareSharing == 1 );
        PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.logserver", 
        		data.vendorConfig.ipv4LogServer );
        PropertyHelper.commitStringProperty(
                "device.settings.config.vendorconfig.ipv6logserver", data.vendorConfig.ipv6LogServer );
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.loadserver", 
                data.vendorConfig.ipv4LoadServer );
        PropertyHelper.commitStringProperty(
                "device.settings.config.vendorconfig.ipv6loadserver", data.vendorConfig.ipv6LoadServer );
    }

    /**
     * Resets vendor config properties to fixed values without reading any XML: sharing off, IPv4
     * and IPv6 log servers and asset id empty, CDP, LLDP and power negotiation on, remote port
     * config 0 and EEE off on both ports.
     */
    public void deleteConfig()
    {
        PropertyHelper.commitBooleanProperty("device.setting.config.vendorconfig.peerfirmwaresharing", false);
        PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.logserver", "" );
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6logserver", "" );
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.cdpenabledpcport", true);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.cdpenabledswport", true);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lldpenabledpcport", true);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lldpenabledswport", true);
        PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.assetid", "" );

        // The same value 16 is what the powerPriority switch in setConfigProperties commits for
        // any code other than 1, 2 or 3.
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.powerpriority", 16 ); // Default to no power priority

        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.powernegotiation",true);

        // Committed directly here rather than through setPalProperties, so the Wi-Fi and
        // active-call checks made there do not apply to these resets.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.portautolinksync", false);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.swremoteconfig", 0);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.pcremoteconfig", 0);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.enableeeepcport", false);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.enableeeeswport", false);
    }

    /**
     * Registers every vendor config property with its default, caches several handles in fields
     * and, when enforceDefaultValue is true, passes that flag on and resets the peer sharing, log
     * server and DF bit properties by hand. Some calls pass a fixed true or false in place of
     * enforceDefaultValue, and a few local helpers reset their property on every call whatever the
     * flag says.
     */
    public void createDefaultProperties(boolean enforceDefaultValue)
    {
        // The two load server strings take fixed extra arguments true and false instead of the
        // enforce flag.
        PropertyHelper.createStringProperty("device.settings.config.vendorconfig.loadserver", "", true, false);
        PropertyHelper.createStringProperty("device.settings.config.vendorconfig.ipv6loadserver", "", true, false);
        PropertyHelper.createBooleanProperty("device.settings.config.forwardingdelay",
                                                            DEFAULT_FORWARDING_DELAY, enforceDefaultValue);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.settingsrestriction",
                                                            1, enforceDefaultValue );
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.autoselectline",
                                                            DEFAULT_AUTO_SELECT_LINE, enforceDefaultValue);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.autocallselect",
                                                            DEFAULT_AUTO_CALL_SELECT, enforceDefaultValue );
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.morekeytimer",
                                                            DEFAULT_MORE_KEY_TIMER, enforceDefaultValue );
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.useenblocdialing",
                                                            DEFAULT_USE_ENBLOC_DIALING, enforceDefaultValue );
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.speakerenable", DEFAULT_SPEAKER_ENABLE, enforceDefaultValue);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.enablegrouplisten", DEFAULT_ENABLE_GROUP_LISTEN, enforceDefaultValue);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.headsetenable", DEFAULT_HEADSET_ENABLE, enforceDefaultValue);

        // Devices with native video start with video enabled; all others use DEFAULT_VIDEO_ENABLE,
        // which is false.
        if( DeviceOtherCapabilities.supportsNativeVideo() )
            PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.videoenable", true, enforceDefaultValue);
        else
            PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.videoenable", DEFAULT_VIDEO_ENABLE, enforceDefaultValue);

        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.webaccess", DEFAULT_WEB_ACCESS, enforceDefaultValue);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.webprotocol", 0, enforceDefaultValue);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.webadmin", DEFAULT_WEB_ADMIN, enforceDefaultValue);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.suppresscallerid",
                                                        DEFAULT_SUPPRESS_CALL_INFO, enforceDefaultValue);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.rtpcontrolprotocol",DEFAULT_RTP_CONTROL_PROTOCOL,enforceDefaultValue);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.eightybitsrtcp", DEFAULT_EIGHTY_BIT_SRTCP, enforceDefaultValue);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.ehookenable", DEFAULT_EHOOK_ENABLE,enforceDefaultValue);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.minimumringvolume", 0, enforceDefaultValue);
        // Side tone level and new call rollover pass false rather than enforceDefaultValue.
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.sidetonelevel", 0, false);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.newcallrollover",true,false);

        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.eapauthentication",DEFAULT_EAP_AUTHENTICATION,enforceDefaultValue);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.linekeybarge",DEFAULT_LINE_KEY_BARGE,enforceDefaultValue);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.ringlocale", DEFAULT_RING_LOCALE,enforceDefaultValue);
        // Passes true instead of enforceDefaultValue, unlike its neighbours.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.handsetheadsetmonitor", DEFAULT_HANDSET_HEADSET_MONITOR, true);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.muteenable", DEFAULT_MUTE_ENABLE, enforceDefaultValue);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.fipsmode", DEFAULT_FIPS_MODE, enforceDefaultValue);
        PropertyHelper.createIntegerProperty("device.settings.config.fipsstatus", 0, true, false);
        PropertyHelper.createIntegerProperty("device.settings.config.tlsresumptiontimer", 3600, enforceDefaultValue);

        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.wirelessmicregion",DEFAULT_WIRELESSMICREGION,enforceDefaultValue);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.holdresumekey",DEFAULT_HOLD_RESUME_KEY,enforceDefaultValue);
        PropertyHelper.createIntegerProperty("device.settings.config.toast.incomingcalltoasttimer",
                5, enforceDefaultValue);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.allcallsonprimary",
                false, enforceDefaultValue, true);
        PropertyHelper.createBooleanProperty("device.settings.reverttoallcalls",
                false, enforceDefaultValue, true);
        
        // Default wallpaper file
        PropertyHelper.createStringProperty("device.settings.config.vendorconfig.defaultwallpaperfile"
                            , ""
                            , enforceDefaultValue);
        // Goes through the local helper instead of PropertyHelper because the property must be a
        // DisplayRefreshRateProperty; setDisplayRefreshRateProperty later casts to that type, and
        // an older property of another type is replaced here.
        createDisplayRefreshRateProperty("device.settings.config.displayrefreshrate"
                                        , 78
                                        , enforceDefaultValue);
        
        PropertyHelper.createBooleanProperty( "device.settings.config.vendorconfig.dialToneFromReleaseKey",
                                              false,
                                              enforceDefaultValue, true );
        PropertyHelper.createBooleanProperty( "device.settings.config.vendorconfig.showcallhistoryforselectedline",
                                              false,
                                              enforceDefaultValue, true );
        PropertyHelper.createIntegerProperty( "device.settings.config.toast.callpickuptoasttimer",
                                              5, enforceDefaultValue, true );
        PropertyHelper.createBooleanProperty( "device.settings.config.vendorconfig.logcallfromsharedline",
                                              false,
                                              enforceDefaultValue, true );
        PropertyHelper.createBooleanProperty( "device.settings.config.vendorconfig.simplifiednewcall",
                                              false, enforceDefaultValue, true );
        PropertyHelper.createStringProperty( "device.prefs.defaultstr.linefilter",
                                             "",
                                             enforceDefaultValue, true );
        PropertyHelper.createIntegerProperty( "device.settings.config.vendorconfig.actionableincomingcallalert", 
                                              1, enforceDefaultValue, true);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.kemonecolumn", DEFAULT_KEM_ONE_COLUMN, enforceDefaultValue, true );
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.lowAlertState", 
                false, enforceDefaultValue, true);
        PropertyHelper.createBooleanProperty("device.settings.energywise.overrides", 
                false, enforceDefaultValue);
        PropertyHelper.createStringProperty("device.settings.energywise.domain", "", enforceDefaultValue);
        // Audible alert enable/disable.
        PropertyHelper.createBooleanProperty( "device.settings.display.audiblealerts", 
                false, enforceDefaultValue, true);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.startvideoport", 
                0, enforceDefaultValue);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.stopvideoport", 
                0, enforceDefaultValue);
        
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.videoportchanged", 
                false, enforceDefaultValue, false);
        PropertyHelper.createBooleanProperty( "device.settings.config.edge.pwdpersistent", 
                false, enforceDefaultValue, true);
        // The EEE flags are created only when missing, with true as default, so an existing value
        // survives even when enforceDefaultValue is true; setConfigProperties and deleteConfig
        // later commit their own values.
        if ( !SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.enableeeepcport") )
        {
        	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.enableeeepcport", true, enforceDefaultValue);
        }
        if ( !SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.enableeeeswport") )
        {
        	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.enableeeeswport", true, enforceDefaultValue);
        }
        PropertyHelper.createBooleanProperty( "device.settings.config.vendorconfig.linemode", 
                false, enforceDefaultValue);
        
        // createAdminRingerProperty takes no enforce flag and sets an existing ringer property to
        // the default 0 on every call.
        createAdminRingerProperty("device.settings.config.vendorconfig.adminringer", 
                DEFAULT_ADMIN_CONFIGURABLE_RINGER);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.symphony",
                true, enforceDefaultValue);

		// WLAN authentication prompt mode and attempts
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.wlanauthattempts",
				DEFAULT_WLAN_AUTH_ATTEMPTS, enforceDefaultValue);
      PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.wlanauthpromptmode",
				DEFAULT_WLAN_AUTH_PROMPT_MODE, enforceDefaultValue);
		
        // Every lookup in this block fetches a property that this method does not create; the
        // first PropertyException is caught below, and the lookups after it in the block do not
        // run.
        try
        {
            vvlanProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.voicevlanaccess2" );
            // only when the pc port exists is a value from vendor config applied

            garpEnabledProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.garpenable2");
            pcPortDisabledProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.pcportdisabled2");
            spanToPcPortProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.spantopcport");

            loggingDisplayProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.loggingdisplay");
            enableEEEPcPortProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.enableeeepcport");
            enableEEESwPortProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.enableeeeswport");
            
            ppid = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.setting.config.vendorconfig.peerfirmwaresharing");
            ipv4LoggerProperty = (StringProperty) SystemManager.getPropertyManager().getProperty(
                                       "device.setting.config.vendorconfig.logserver");
            ipv6LoggerProperty = (StringProperty) SystemManager.getPropertyManager().getProperty(
                                       "device.settings.config.vendorconfig.ipv6logserver");
            sshAccessProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.sshAccess");
            // Read here only for the trace line below; setConfigProperties looks the same property
            // up again.
            BooleanProperty emccModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");

            dfBitProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.dfbit");

            TraceDefaults.traceInterface.info(className,"createDefaultProperties","current sshAccess:"+sshAccessProperty.getValue()+",override:"+enforceDefaultValue+",emccMode:"+emccModeProperty.getValue() );

            // These four properties are not created by this method, so resetting them to false or
            // empty needs explicit set and commit calls.
            if (enforceDefaultValue)
            {
                ppid.setValue(false);
                ppid.commit();
                ipv4LoggerProperty.setValue("");
                ipv4LoggerProperty.commit();
                ipv6LoggerProperty.setValue("");
                ipv6LoggerProperty.commit();
                dfBitProperty.setValue(false);
                dfBitProperty.commit();
            }
        }
        catch( PropertyException exc )
        {
            if( TraceDefaults.checkLevel(Level.ERROR) )
            {
                TraceDefaults.traceInterface.printStackTrace( exc );
            }
        }

        // Recording tone, G.722, wideband, detection mode and join-and-transfer use typed property
        // classes, so they are created through the local helpers below.
        createRecordingToneDefaultProperties(enforceDefaultValue);

        // The default comes from DeviceG722AdvertiseProperty.getDefaultValue; an existing property
        // is set to it whatever enforceDefaultValue is.
        createDeviceG722ConfigDefaultProperty("device.settings.mediamanager.deviceg722",
                                              DeviceG722AdvertiseProperty.getDefaultValue(),
                                              enforceDefaultValue);

        createWideBandDefaultProperties(enforceDefaultValue);
        
        // Called with 0 on every run, so an existing detection property is set back to 0
        // regardless of enforceDefaultValue; setConfigProperties later sets and commits the
        // downloaded mode.
        createCMConnectionFailureDetection("device.settings.config.vendorconfig.detectcmconnectionfailure",
                                           0 );
        
        createJoinAndDirectXferProperty("device.settings.config.joinanddirecttransfer",
                                        0,
                                        enforceDefaultValue );
     
        PropertyHelper.createBooleanProperty("device.settings.config.softkey.recents", 
    	        DEFAULT_RECENTS_SOFTKEY, enforceDefaultValue);
    }

    /**
     * Applies one downloaded vendor configuration: each XML field is translated, range-checked
     * where needed and committed, mostly through PropertyHelper. It relies on the handles cached
     * by createDefaultProperties, stages port settings in fields for setPalProperties, pushes log
     * endpoints to the native layer and commits many feature flags; several flags are written as
     * true when the XML holds 0.
     */
    public void setConfigProperties(XmlConfigObject data)
    {
        TraceDefaults.traceInterface.info( className, "?",
                                        "vendorconfig : setConfigProperties\n" );
        //
        // Set the local properties.
        //
        boolean forward = false;
        boolean span = false;
        boolean pcPort = true;
        boolean vvl = false;
        boolean vidCap = false;

        // Without a PC port the four locals keep their starting values: forwarding delay false,
        // span false, pcPort true and voice VLAN false. With one, a downloaded 0 becomes true for
        // forwarding delay, span and voice VLAN, while pcPort is true only for 1.
        if( DeviceNetworkCapabilities.hasPCPort() )
        {
            forward = (data.vendorConfig.forwardingDelay == 0);
            span = (data.vendorConfig.spanToPcPort == 0);
            pcPort = (data.vendorConfig.pcPort == 1);
            vvl = (data.vendorConfig.voiceVlanAccess == 0);
        }

        // Video capability is read only if a PC port or native video exists; otherwise video is
        // committed as disabled.
        if ( DeviceNetworkCapabilities.hasPCPort() || DeviceOtherCapabilities.supportsNativeVideo() )
            vidCap = data.vendorConfig.videoCapability != 0;           
        
        // Always committed, as false on devices without a PC port.
        PropertyHelper.commitBooleanProperty( "device.settings.config.forwardingdelay", forward);

        // Turn on/off DF bit as stored in the downloaded XML file.
        boolean dfBit = (data.vendorConfig.dfBit == 1);
        // DF bit is true only for a downloaded 1; unlike its neighbours it is committed with
        // commitPropertyAndNotify.
        dfBitProperty.setValue(dfBit);
        dfBitProperty.commitPropertyAndNotify();
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(className,"?","Set dfBit Propertie: dfBitProperty = " + dfBitProperty);
        }

        spanToPcPortProperty.setValue(span);
        spanToPcPortProperty.commit();
        
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.ehookenable",
				                             data.vendorConfig.ehookEnable == 1);

        // The same three values setUpgradeProperties commits, written here through the cached
        // handles.
        boolean peerFirmwareSharing = (data.vendorConfig.peerFirmwareSharing == 1);
        ppid.setValue( peerFirmwareSharing );
        ppid.commit() ;
        ipv4LoggerProperty.setValue( data.vendorConfig.ipv4LogServer );
        ipv4LoggerProperty.commit() ;
        ipv6LoggerProperty.setValue( data.vendorConfig.ipv6LogServer );
        ipv6LoggerProperty.commit() ;

        // pcPort is false only when a device with a PC port downloaded something other than 1. In
        // that case, if pcPortDisabledProperty currently reads true, the network pcportconfig
        // property is committed as 0, and otherwise nothing changes. When pcPort is true,
        // including on devices without a PC port, pcPortDisabledProperty is committed as true.
        if( ! pcPort )
        {
            // Only if the PC port goes from disabled to enabled do we need to trigger a config re-read
            if( pcPortDisabledProperty.getValue() )
            {
                try
                {
                    IntegerProperty pcPortProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty( "device.settings.network.pcportconfig" );
                    pcPortProperty.setValue(0);
                    pcPortProperty.commit();
                }
                catch (PropertyException e)
                {
                    if( TraceDefaults.checkLevel(Level.DEBUG) )
                    {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
        }
        else
        {
            pcPortDisabledProperty.setValue(pcPort);
            pcPortDisabledProperty.commit();
        }

        // settingsAccess is a byte, committed whole here and reused below as the low four bits of
        // the logging display value.
        byte settingsAccess = data.vendorConfig.settingsAccess;
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.settingsrestriction", settingsAccess);

        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.fipsmode",data.vendorConfig.fipsMode == 1 );
        
        // Packs two XML fields into one integer: loggingDisplay shifted into bit 4 and up,
        // settingsAccess masked to bits 0 to 3. For loggingDisplay 1 and settingsAccess 2 the
        // result is 16 | 2 = 18; the mask also drops the sign bits of a negative settingsAccess.
        int loggingDisplayValue = ((((int) data.vendorConfig.loggingDisplay) << 4) | (((int) settingsAccess ) & 0x0f));
        loggingDisplayProperty.setValue( loggingDisplayValue );
        loggingDisplayProperty.commit();

        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.autoselectline",
                                                data.vendorConfig.autoSelectLineEnable != 0);

        // Starts from the defaults (speaker on, group listen off, headset on); the XML strings can
        // only turn speaker or headset off and group listen on. equals is case-sensitive, so only
        // the exact string true has an effect, and these three fields must be non-null because
        // they are dereferenced.
        boolean speaker = DEFAULT_SPEAKER_ENABLE;
        boolean enableGroupListen = DEFAULT_ENABLE_GROUP_LISTEN;
        boolean headset = DEFAULT_HEADSET_ENABLE;
        if( data.vendorConfig.disableSpeakerAndHeadset.equals("true") )
        {
            speaker = false;
            headset = false;
        }
        if( data.vendorConfig.disableSpeaker.equals("true") )
        {
            speaker = false;
        }
        if( data.vendorConfig.enableGroupListen.equals("true") )
        {
            enableGroupListen = true;
        }

        PropertyHelper.commitStringProperty( "device.settings.config.vendorconfig.loadserver",
        		data.vendorConfig.ipv4LoadServer );
        TraceDefaults.traceInterface.notice( className, "?",
        		"commit ipv6 loadserver => " + data.vendorConfig.ipv6LoadServer );
        PropertyHelper.commitStringProperty( "device.settings.config.vendorconfig.ipv6loadserver",
        		data.vendorConfig.ipv6LoadServer );
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.speakerenable", speaker);
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.enablegrouplisten", enableGroupListen);
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.headsetenable", headset);
        // Set mute feature related parameter
        boolean muteEnable = false;
        // The literal is on the left, so a null enableMuteFeature simply leaves mute disabled.
        if ("true".equals( data.vendorConfig.enableMuteFeature))
        {
            muteEnable = true;
        }
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.muteenable", muteEnable);

        // GARP is enabled when the XML holds 0, whereas the EEE flags below are enabled only for
        // 1.
        boolean garpEnabled = data.vendorConfig.garp == 0;
        garpEnabledProperty.setValue(garpEnabled);
        garpEnabledProperty.commit();

        boolean enableEEEPcPort = data.vendorConfig.EnableEEEPcPort == 1;
        enableEEEPcPortProperty.setValue(enableEEEPcPort);
        enableEEEPcPortProperty.commit();
        boolean enableEEESwPort = data.vendorConfig.EnableEEESwPort == 1;
        enableEEESwPortProperty.setValue(enableEEESwPort);
        enableEEESwPortProperty.commit();

        // Committed as false unless the PC port or native video check above read a nonzero
        // capability.
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.videoenable", vidCap);

        // Voice VLAN access stays false on devices without a PC port.
        vvlanProperty.setValue(vvl);
        vvlanProperty.commit();

        TraceDefaults.traceInterface.info( className, "?", "\nAbout to set WebAccess \n" );

        // Web access is on for 0 and web admin only for 1; the three web values are committed
        // further down, after the EnergyWise and power save groups.
        boolean webAccess   = data.vendorConfig.webAccess == 0;
        byte    webProtocol = data.vendorConfig.webProtocol;
        boolean webAdmin    = data.vendorConfig.webAdmin == 1;
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.suppresscallerid",
                                                data.vendorConfig.suppressCallInfoDisplay.equals("true") );
        
        // EnergyWise parameters
        String       ewEnablePSP    = data.vendorConfig.daysPSPEnable;
        String       powerOnTime       = data.vendorConfig.powerOnTime;
        String       powerOffTime      = data.vendorConfig.powerOffTime;
        int      powerOffIdleTimeout      = data.vendorConfig.powerOffIdleTimeout;
        String       energywiseDomain   = data.vendorConfig.energywiseDomain;
        String       energywiseSecret   = data.vendorConfig.energywiseSecret;
        // These two use equalsIgnoreCase, so TRUE or True also count, unlike the case-sensitive
        // equals checks above.
        boolean enableAudibleAlert   = data.vendorConfig.enableAudibleAlert.equalsIgnoreCase("true");
        boolean allowEnergywiseOverrides        = data.vendorConfig.allowEnergywiseOverrides.equalsIgnoreCase("true");
        boolean allCallsOnPrimary           = (data.vendorConfig.allCallsOnPrimary != 0);
        boolean revertToAllCalls           = (data.vendorConfig.revertToAllCalls != 0);
        int wirelessMicRegion = data.vendorConfig.wirelessMicRegion;
         
        if ( TraceDefaults.checkLevel( Level.INFO ) )
        {
            TraceDefaults.traceInterface.info(
                    className, "?",
                    "Set Energywise Properties: ewEnablePSP = " + 
                    ewEnablePSP + ", powerOnTime =" + powerOnTime + ", powerOffTime = " + 
                    powerOffTime + ", powerOffIdleTimeout = " +
                    powerOffIdleTimeout + ", energywiseDomain = " +
                    energywiseDomain + ", energywiseSecret = " +
                    ((energywiseSecret != null && energywiseSecret.length() > 0) ? "<set>" : "<empty>") +
                    ", enableAudibleAlert = " +
                    enableAudibleAlert + ", allowEnergywiseOverrides = " +
                    allowEnergywiseOverrides + ", allCallsOnPrimary= " + allCallsOnPrimary);
        }

		//Set Energywise security params
		PropertyHelper.commitStringProperty( "device.settings.energywise.secret",
				data.vendorConfig.energywiseSecret );
		PropertyHelper.commitStringProperty( "device.settings.energywise.domain",
				data.vendorConfig.energywiseDomain );
		PropertyHelper.commitBooleanProperty( "device.settings.energywise.overrides",
				allowEnergywiseOverrides);
		PropertyHelper.commitBooleanProperty( "device.settings.display.audiblealerts", 
				enableAudibleAlert);
		PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.allcallsonprimary", 
				allCallsOnPrimary);
		PropertyHelper.commitBooleanProperty( "device.settings.reverttoallcalls", 
				revertToAllCalls);

		// The EnergyWise group is written only when that property already exists and is skipped
		// silently otherwise; its five values are set together through setValues and committed
		// once.
		if ( SystemManager.getPropertyManager().propertyExists("device.settings.energywise.config") )
		{
		    try
		    {
                EWProperty energyWiseProp = (EWProperty) Property.getProperty( "device.settings.energywise.config" );
	            energyWiseProp.setValues( ewEnablePSP, powerOnTime, powerOffTime,
	            					powerOffIdleTimeout, enableAudibleAlert);
                energyWiseProp.commit();
                TraceDefaults.traceInterface.notice( className, "?",  "Energywise Save property:" + energyWiseProp);
            }
            catch (PropertyException e)
            {
                if( TraceDefaults.checkLevel(Level.ERROR) )
                {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
		}
        
		// Display power save values, applied below as one group to the powersave property; if that
		// property is missing, an error is traced and none of them is applied.
		String       phoneOnTime    = data.vendorConfig.onTime;
        String       phoneOnDuration  = data.vendorConfig.onDuration;
		String       phoneDaysDisplayNotActive  = data.vendorConfig.daysDisplayNotActive;
		String       phoneDisplayIdleTimeout  = data.vendorConfig.displayIdleTimeout;
		boolean       phoneDisplayOnWhenIncomingCall = (data.vendorConfig.displayOnWhenIncomingCall == 1);

		if (SystemManager.getPropertyManager().propertyExists("device.settings.powersave"))
		{
		    try
		    {
		        ScreenSaveProperty powerSaveProp = (ScreenSaveProperty) Property.getProperty("device.settings.powersave");
				// Power save parameters are set as a group
		        powerSaveProp.setValues(phoneOnDuration, phoneOnTime, phoneDisplayIdleTimeout, 
        		                             phoneDaysDisplayNotActive, phoneDisplayOnWhenIncomingCall );
		        powerSaveProp.commit();
                TraceDefaults.traceInterface.notice( className, "?",  "Power Save property:" + powerSaveProp.toString());
            }
            catch (PropertyException e)
            {
                if( TraceDefaults.checkLevel(Level.ERROR) )
                {
                    TraceDefaults.traceInterface.printStackTrace(e); 
                }
            }
        }
        else 
        {
            TraceDefaults.traceInterface.error( className, "?",
                                                "device.settings.powersave does not exist");
        }
        
        TraceDefaults.traceInterface.info( className, "?",
                                               "WebAccess "+ webAccess );
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.webaccess", webAccess);
        TraceDefaults.traceInterface.info( className, "?",
                                               "WebProtocol " + webProtocol );
        // webProtocol is a byte, widened to int for the commit without any range check.
        PropertyHelper.commitIntegerProperty( "device.settings.config.vendorconfig.webprotocol", webProtocol);
        TraceDefaults.traceInterface.info( className, "?",
                                               "WebAdmin " + webAdmin );
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.webadmin", webAdmin);
        // A deviceType of 0 leaves the network device type untouched.
        if (data.vendorConfig.deviceType != 0) {
            PropertyHelper.commitIntegerProperty( "device.settings.network.devicetype", data.vendorConfig.deviceType );
        }
        
        // Both helpers read their own XML fields; the recording tone helper clamps volumes and
        // duration before committing.
        setRecordingToneConfigProperties(data);
        
        setWideBandProperties(data);

        // Auto call select and enbloc dialing are on for any nonzero value; moreKeyTimer is
        // committed as downloaded.
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.autocallselect",
                                                data.vendorConfig.autoCallSelect != 0 );
        PropertyHelper.commitIntegerProperty( "device.settings.config.vendorconfig.morekeytimer",
                                                data.vendorConfig.moreKeyTimer );
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.useenblocdialing",
                                                data.vendorConfig.useEnblocDialing != 0 );

        //
        // CDP
        //
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.cdpenabledpcport",
                                                data.vendorConfig.enableCdpPcPort == 1 );
        // CDP and LLDP on each port are enabled only for 1; deleteConfig sets all four back to
        // true.
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.cdpenabledswport",
                                                data.vendorConfig.enableCdpSwPort == 1 );

        //
        // LLDP
        //
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.lldpenabledpcport",
                                                data.vendorConfig.enableLldpPcPort == 1 );
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.lldpenabledswport",
                                                data.vendorConfig.enableLldpSwPort == 1 );

        // Casts to DisplayRefreshRateProperty when the property exists, which
        // createDefaultProperties ensures by replacing any older property type.
        setDisplayRefreshRateProperty( "device.settings.config.displayrefreshrate",
                                        data.vendorConfig.displayRefreshRate );

        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.linekeybarge", data.vendorConfig.lineKeyBarge);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.ringlocale", data.vendorConfig.ringLocale);
        PropertyHelper.commitStringProperty( "device.settings.config.vendorconfig.defaultwallpaperfile",
                                                data.vendorConfig.defaultWallpaperFile );

        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.eapauthentication", data.vendorConfig.eapAuth);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.eapauthentication", data.vendorConfig.eapAuth);
        
        if(data.vendorConfig.eapAuth !=DEFAULT_EAP_AUTHENTICATION){//if eapauth is configured then set devAuth.mode.
            try
            {
                BooleanProperty prop = (BooleanProperty)SystemManager.getPropertyManager().getProperty( "device.settings.devauth.mode");
                // eapAuth 1 turns device authentication off; any other configured value turns it
                // on only when capfAuthMode is 0. An eapAuth equal to DEFAULT_EAP_AUTHENTICATION
                // leaves the mode untouched.
                if(data.vendorConfig.eapAuth==EAP_AUTHENTICATION_DISABLE)
                    prop.setValue(false);
                else
                    if (data.capfAuthMode==0)
                        prop.setValue(true);
                    else
                        prop.setValue(false);
                prop.commit();
            }
            catch (PropertyException e)
            {
                if( TraceDefaults.checkLevel(Level.ERROR) )
                {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }

        int localPowerPriority = 0;
        // Maps the XML code to the committed value: 1 to 17, 2 to 18, 3 to 19, and anything else,
        // including 0, to 16, the same value deleteConfig writes.
        switch ( data.vendorConfig.powerPriority )
        {
            case 1:
                localPowerPriority = 17;
                break;
            case 2:
                localPowerPriority = 18;
                break;
            case 3:
                localPowerPriority = 19;
                break;
            default:
                localPowerPriority = 16;
        }
        PropertyHelper.commitIntegerProperty( "device.settings.config.vendorconfig.powerpriority", localPowerPriority );

        PropertyHelper.commitStringProperty( "device.setting.config.vendorconfig.assetid", data.vendorConfig.assetId );

        // Kept in a field and committed later by setPalProperties, and only when the active
        // interface is not wireless.
        portAutoLinkSync  = (data.vendorConfig.portAutoLinkSync == 1);
        // For a model number longer than three characters the first three are dropped, so ABC1234
        // becomes 1234; shorter ones stay as they are.
        String   modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();

        if (modelNumber.length() > 3)
        {
            modelNumber = modelNumber.substring(3, modelNumber.length());
        }

        // Downloaded remote port codes are staged in fields for setPalProperties rather than
        // committed here.
        swPortRemoteConfig = data.vendorConfig.swRemoteConfig;
        pcPortRemoteConfig = data.vendorConfig.pcRemoteConfig;
        
        // Downgrade the remote port config when gigabit ethernet is not supported
        if ( ! DeviceNetworkCapabilities.supportsGigEthernet() )
        {
            // Only the code 6 is changed, to 5; every other code passes through as downloaded.
            if ( swPortRemoteConfig == 6 )
                swPortRemoteConfig = 5;
            
            if ( pcPortRemoteConfig == 6 )
                pcPortRemoteConfig = 5;
        }    
                
        // Must run after the three port fields above are assigned, since it reads them.
        setPalProperties();
        
        PropertyHelper.commitStringProperty( "device.settings.config.vendorconfig.ipv6logserver",
                                                data.vendorConfig.ipv6LogServer );
        
        // g722CodecSupport goes through setDeviceG722AdvertiseProperty, which updates the typed
        // property or creates it.
        setDeviceG722AdvertiseProperty( "device.settings.mediamanager.deviceg722", data.vendorConfig.g722CodecSupport );

        
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "===== stonemark CMCconnection");
        }
        // The downloaded mode is stored in the static field before any override, so
        // getCMConnectionFailureDetectionMode reports the XML value even when mode 2 is committed
        // below.
        detectCMConnectionFailure = data.vendorConfig.detectCMConnectionFailure;
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "===== vendorconfig detection mode = "+detectCMConnectionFailure);
        }
        //verify if edge enabled
        if (DeviceNetworkCapabilities.supportsEdgeHuron() && (EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode()) ) {
            setCMConnectionFailureDetection(2);
        } else {
        setCMConnectionFailureDetection( detectCMConnectionFailure );
        }

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "===== stonemark Ringvolume");
        }
        // Values outside 0..15 are ignored and the previous minimum ring volume stays; a download
        // of 20 commits nothing.
        int minRingVolume = data.vendorConfig.minimumRingVolume;
        if (minRingVolume >= 0 && minRingVolume <= 15) {
            PropertyHelper.commitIntegerProperty( "device.settings.config.vendorconfig.minimumringvolume", minRingVolume);
        }

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "===== stonemark HeadsetMonitor");
        }
        // The monitor flag is true only for 1.
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.handsetheadsetmonitor", 
                                                   data.vendorConfig.handsetHeadsetMonitor == 1 );
        
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "===== stonemark EMCCMode");
        }
        // Looked up directly, outside any try block; this flag gates SSH access, Edge password
        // persistence and the PRT URL below.
        BooleanProperty emccModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");

        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(className,"setConfigProperties","current sshAccess:"+sshAccessProperty.getValue()+",emccMode:"+emccModeProperty.getValue() );
        }

        // With EMCC mode on, the downloaded SSH setting is ignored; otherwise SSH is enabled when
        // sshAccess is 0.
        if (!emccModeProperty.getValue())
        {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(className,"setConfigProperties","downloaded sshAccess:"+data.vendorConfig.sshAccess+", new sshAccess:"+(data.vendorConfig.sshAccess == 0)  );
            }
            sshAccessProperty.setValue(data.vendorConfig.sshAccess == 0);
            sshAccessProperty.commit();
        }
        
        PropertyHelper.commitIntegerProperty( "device.settings.config.vendorconfig.holdresumekey", data.vendorConfig.holdResumeKey);
        // Values outside 0..2 are replaced by 0 inside commitJoinAndDirectXferProperty.
        commitJoinAndDirectXferProperty("device.settings.config.joinanddirecttransfer", data.vendorConfig.joinAndDirectTransfer);

        // Each USB port changes only on a real transition: 1 enables a disabled port, 0 disables
        // an enabled one, and any other value or an already matching state commits nothing.
        if( DeviceOtherCapabilities.supportsUsb() )
        {
            USBPortStatusProperty usbPort1Prop
                    = (USBPortStatusProperty)Property.getProperty( "device.settings.config.vendorconfig.usb1status" );
            if( data.vendorConfig.usb1==1
                && usbPort1Prop.isDisabled() )
            {
                usbPort1Prop.setValue( USBPortStatusProperty.ENABLED );
                usbPort1Prop.commit();
            }
            else if( data.vendorConfig.usb1==0
                     && usbPort1Prop.isEnabled() )

            {
                usbPort1Prop.setValue( USBPortStatusProperty.DISABLED );
                usbPort1Prop.commit();
            }
            USBPortStatusProperty usbPort2Prop
                    = (USBPortStatusProperty)Property.getProperty( "device.settings.config.vendorconfig.usb2status" );
            if( data.vendorConfig.usb2==1
                && usbPort2Prop.isDisabled() )
            {
                usbPort2Prop.setValue( USBPortStatusProperty.ENABLED );
                usbPort2Prop.commit();
            }
            else if( data.vendorConfig.usb2==0
                     && usbPort2Prop.isEnabled() )

            {
                usbPort2Prop.setValue( USBPortStatusProperty.DISABLED );
                usbPort2Prop.commit();
            }
        }

        if( DeviceOtherCapabilities.supportsBt() )
        {
            int bt = 0;
            int btpbap = 0;
            int bthfu = 0;

            // For 'bt' XML value, 0=disabled, any other value=enabled
            bt = (data.vendorConfig.bt != 0 ? 1 : 0);

            // Admin enable is committed first; the headset profile is then set true only if the
            // property reports enabled after that commit.
            BluetoothEnabledProperty btProp
                    = (BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty( "device.settings.accessories.bluetooth" );
            
            btProp.setAdminEnabled(bt!=0);
            btProp.commit();
            
            if(btProp.getEnabled())
            {
                BooleanProperty headsetProfileProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.profile.headset" );
    
                headsetProfileProp.setValue(true);
    
                headsetProfileProp.setPropertyChanged();
    
                headsetProfileProp.commit();
            }

            // PBAP and HFU are configured only on devices supporting HFP, and each is enabled only
            // when its XML value is exactly 1.
            if (DeviceOtherCapabilities.supportsBtHFP())
            {
                //PBAP
                btpbap = data.vendorConfig.btpbap;
                BluetoothPBAPProperty btPBAPProp
                        = (BluetoothPBAPProperty)SystemManager.getPropertyManager().getProperty( "device.settings.accessories.btpbap" );

                btPBAPProp.setAdminEnabled(btpbap == 1 ? true : false);
                btPBAPProp.setPropertyChanged();
                btPBAPProp.commit();

                //HFU
                bthfu = data.vendorConfig.bthfu;
                BluetoothHFUProperty btHFUProp
                        = (BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty( "device.settings.accessories.bthfu" );

                btHFUProp.setAdminEnabled(bthfu == 1 ? true : false);
                btHFUProp.setPropertyChanged();
                btHFUProp.commit();
            }
        }
        
        // Power negotiation is on only for 1.
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.powernegotiation", data.vendorConfig.powerNegotiation == 1 );
        // The incoming call toast timer must lie in 0..60, otherwise 5 is used; the pickup timer
        // below must lie in 3..60, so 2 becomes 5 while 60 is kept.
        int toastTimer = data.vendorConfig.incomingCallToastTimer;
        if(toastTimer < 0|| toastTimer >60) {
            toastTimer = 5;
        }
        PropertyHelper.commitIntegerProperty( "device.settings.config.toast.incomingcalltoasttimer", toastTimer);
        
        int callPickUpToastTimer = data.vendorConfig.callPickUpToastTimer;
        if (callPickUpToastTimer < 3 || callPickUpToastTimer > 60) {
            callPickUpToastTimer = 5;
        }
        PropertyHelper.commitIntegerProperty("device.settings.config.toast.callpickuptoasttimer", callPickUpToastTimer);
        
        // -1 means take the global gTLSResumptionTimer; the resulting value, local or global, is
        // then limited to 0..3600 with anything outside replaced by 3600, so a global 7200 commits
        // 3600.
        int tlsResumptionTimer = data.vendorConfig.tlsResumptionTimer;
        if (tlsResumptionTimer == -1) {
            tlsResumptionTimer = data.gTLSResumptionTimer;
        }
        if (tlsResumptionTimer<0 || tlsResumptionTimer>3600) {
            tlsResumptionTimer = 3600;
        }
        PropertyHelper.commitIntegerProperty("device.settings.config.tlsresumptiontimer", tlsResumptionTimer);

        // Wi-Fi and hotspot flags are on for any nonzero value.
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.wifi", data.vendorConfig.wifi != 0 );
        PropertyHelper.commitStringPropertyAnyway( "device.settings.wlan.scepserverip", data
                .vendorConfig.scepServerIp );
        PropertyHelper.commitStringPropertyAnyway( "device.settings.wlan.scepcertfingerprint", data
                .vendorConfig.scepCertFingerprint );

        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.hotspot", data.vendorConfig.hotspot != 0 );
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.logcallfromsharedline",
                                              data.vendorConfig.enableLogCallFromSharedLine == 1 );
        PropertyHelper.commitIntegerProperty( "device.settings.config.vendorconfig.wirelessmicregion", wirelessMicRegion );
        boolean dialToneFromReleaseKey = data.vendorConfig.dialToneFromReleaseKey != 0;
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.dialToneFromReleaseKey", dialToneFromReleaseKey );

        if( TraceDefaults.checkLevel( Level.DEBUG ) )
        {
            TraceDefaults.traceInterface.debug( getClass().getName(), "setConfigProperties", "dialToneFromReleaseKey:" +
                                                dialToneFromReleaseKey );
        }
        PropertyHelper.commitStringProperty("device.prefs.defaultstr.linefilter", 
                data.vendorConfig.defaultLineFilterStr );
        PropertyHelper.commitIntegerProperty( "device.settings.config.vendorconfig.actionableincomingcallalert", 
                data.vendorConfig.actionableAlert );
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.showcallhistoryforselectedline",
                 data.vendorConfig.showCallHistoryForSelectedLine != 0 );
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.simplifiednewcall",
                 data.vendorConfig.simplifiedNewCall == 1 );
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.kemonecolumn",
                 data.vendorConfig.kemOneColumn == 1 );
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.lowAlertState",
                 data.vendorConfig.lowAlertState != 0 );
        // Console access is on for 0 and remote logging only for 1; these and the log profile are
        // committed before sendEndpointsRequest runs.
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.consoleaccess", data.vendorConfig.ConsoleAccess == 0 );
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.remoteLog", data.vendorConfig.remoteLog == 1 );
        PropertyHelper.commitStringProperty( "device.settings.config.vendorconfig.logProfile", data.vendorConfig.logProfile );
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.newcallrollover", data.vendorConfig.newCallRollOver == 1 );        
        PropertyHelper.commitStringProperty( "device.settings.config.vendorconfig.adminpassword"
        									, data.vendorConfig.adminPasswordForWebConfig );
        // Reads back the log server properties committed earlier in this method and sends the
        // endpoints to NativeLogServer.
        sendEndpointsRequest();

        // Edge password persistence is committed only in Edge mode with an Edge or Huron
        // connection, but it is traced whenever EMCC mode is off.
        if( !emccModeProperty.getValue() ) {
            boolean edgePwdPersistent = data.vendorConfig.edgePwdPersistent==1;
            if(DeviceNetworkCapabilities.supportsEdgeHuron() && EdgeUtilities.isInEdgeMode()
                    && EdgeUtilities.isEdgeOrHuronConnected())
                PropertyHelper.commitBooleanProperty( "device.settings.config.edge.pwdpersistent",edgePwdPersistent );
            TraceDefaults.traceInterface.info( className, "setConfigProperties",
                                           "Edge Password Persistent:" + (data.vendorConfig.edgePwdPersistent==1) +
                                           "(" + data.vendorConfig.edgePwdPersistent + ")" );
        }
        if( !emccModeProperty.getValue() ) {
            PropertyHelper.commitStringProperty("device.settings.config.prt.uploadurl", data.vendorConfig.prtURL );
            TraceDefaults.traceInterface.info( className, "setConfigProperties",
            							   "PRT URL:" + data.vendorConfig.prtURL );
        }
        
        // Kept as two statements so both ports are always committed; written inline in the
        // condition, the || would skip the stop port whenever the start port changed.
        boolean startVideoPortChanged = PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.startvideoport", data.vendorConfig.startVideoPort);
        boolean stopVideoPortChanged = PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.stopvideoport", data.vendorConfig.stopVideoPort);
        
        //What we do here is basically toggle the videPortChanged property.
        // To generate a property change, Incase the Start and the Stop port are the same as new values
        if (startVideoPortChanged || stopVideoPortChanged) {
            PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.videoportchanged"
                                                    , !((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.videoportchanged")).getValue()
                                                    , false);
        }
        
        BooleanProperty lineModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode");

        // A differing line mode is only staged as a provisional value and not committed here; an
        // equal value stages nothing.
        if (!lineModeProperty.isEqual(new Boolean(data.vendorConfig.lineMode == 1))) {
        	lineModeProperty.getProvisionalIF().setProvisionalValue(new Boolean(data.vendorConfig.lineMode == 1));
        }

        // commitAdminRingerProperty commits only when the value differs or when the property had
        // to be created.
        commitAdminRingerProperty("device.settings.config.vendorconfig.adminringer",data.vendorConfig.adminConfigurableRinger);
        
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.symphony", 
                data.vendorConfig.symphonyUi == 1 );

        // WLAN authentication prompt mode and attempts
        if  ( DeviceNetworkCapabilities.supportsWlan() ) {
    		//Attempts
    	    PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.wlanauthattempts", data.vendorConfig.wlanAuthAttempts);
          // The attempt count goes both to the property and straight to the native WLAN layer,
          // passed unchanged.
          jniNativeWlan.wlanSetCredFailureLimit( data.vendorConfig.wlanAuthAttempts );

    		if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(className, "setConfigProperties",
                				"Set WLAN Authentication Attempts = " + data.vendorConfig.wlanAuthAttempts );
          }

          //Prompt Mode
    		PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.wlanauthpromptmode",
    				                data.vendorConfig.wlanAuthPromptMode == 1 );
        }    
    	  
        // Any nonzero value shows the recents softkey.
        boolean recentsSoftkey = (data.vendorConfig.recentsSoftkey != 0);
    	  
    	if(TraceDefaults.checkLevel(Level.INFO))
        {
    	  TraceDefaults.traceInterface.info(className,"setConfigProperties","To show Recents Softkey ?" + recentsSoftkey);
        }
    	  
        PropertyHelper.commitBooleanProperty("device.settings.config.softkey.recents",recentsSoftkey);     
        
    }

    /**
     * Builds the native log server request from the committed IPv4 and IPv6 logger strings. For
     * each family, address, port and level are parsed only when getLogServerEnabled returns 0;
     * otherwise the address stays empty and port and level stay -1. The enabled byte is always
     * sent, together with the log profile, remote log and console access values from
     * ServiceAbilityConfig.
     */
    private void sendEndpointsRequest()
    {
        String ipv6Address = "";
        String ipv4Address = "";
        int ipv6Port = -1;
        int ipv4Port = -1;
        byte ipv6Level = -1;
        byte ipv4Level = -1;

        // Uses the same keys as the cached logger handles, including the singular device.setting
        // prefix for IPv4.
        StringProperty ipv4Logger = (StringProperty) SystemManager.getPropertyManager().getProperty(
        		"device.setting.config.vendorconfig.logserver");
        StringProperty ipv6Logger = (StringProperty) SystemManager.getPropertyManager().getProperty(
        		"device.settings.config.vendorconfig.ipv6logserver");
        String ipv4LogServer = ipv4Logger.getValue();
        String ipv6LogServer = ipv6Logger.getValue();
        if( TraceDefaults.checkLevel( Level.DEBUG ) )
        {
            TraceDefaults.traceInterface.debug( getClass().getName(),"cfg.applyConfig.sendEndpointsRequest",
                                             " ipv4LogServer=" + ipv4LogServer +
                                             ",ipv6LogServer=" + ipv6LogServer);
        }

        byte iv4LogServerEnabled = ServiceAbilityConfig.getLogServerEnabled(ipv4LogServer);
        if(iv4LogServerEnabled == 0){
            ipv4Address = ServiceAbilityConfig.getipv4ValidLogServer(ipv4LogServer);
            ipv4Port = ServiceAbilityConfig.getipv4ValidLogServerPort(ipv4LogServer);
            ipv4Level = ServiceAbilityConfig.getLogLevel(ipv4LogServer);
        }
        byte iv6LogServerEnabled = ServiceAbilityConfig.getLogServerEnabled(ipv6LogServer);
        if(iv6LogServerEnabled == 0){
            ipv6Address = ServiceAbilityConfig.getipv6ValidLogServer(ipv6LogServer);
            ipv6Port = ServiceAbilityConfig.getipv6ValidLogServerPort(ipv6LogServer);
            ipv6Level = ServiceAbilityConfig.getLogLevel(ipv6LogServer);
        }

        short logProfile = ServiceAbilityConfig.getLogProfile();
        boolean remoteLog = ServiceAbilityConfig.getRemoteLog();
        boolean consoleAccess = ServiceAbilityConfig.getConsoleAccess();

        if( TraceDefaults.checkLevel( Level.DEBUG ) )
        {
            TraceDefaults.traceInterface.debug( getClass().getName(),"cfg.applyConfig.sendEndpointsRequest",
                                            " ipv4Address=" + ipv4Address + 
                                            ",ipv4Port=" + ipv4Port + 
                                            ",ipv4LogServerEnabled=" + iv4LogServerEnabled +
                                            ",ipv4Level=" + ipv4Level + 
                                            " \t ipv6Address=" + ipv6Address + 
                                            ",ipv6Port=" + ipv6Port + 
                                            ",ipv6LogServerEnalbed=" + iv6LogServerEnabled +
                                            ",ipv6Level=" + ipv6Level + 
                                            "\t logProfile=" + logProfile +
                                            ",remoteLog=" + remoteLog +
                                            ",consoleAccess=" + consoleAccess);
        }
        if( TraceDefaults.checkLevel( Level.INFO ) )
        {
            TraceDefaults.traceInterface.info(getClass().getName(),"cfg.applyConfig.sendEndpointsRequest", " send endpointsRequest.....");
        }
        NativeLogServer.setLogServerRequest(ipv4Address, 
                ipv4Port, 
                iv4LogServerEnabled, 
                ipv4Level, 
                ipv6Address, 
                ipv6Port, 
                iv6LogServerEnabled, 
                ipv6Level,
                logProfile,
                remoteLog,
                consoleAccess);
    }

    /**
     * Registers the typed handset wideband property if missing or reuses the existing one, and
     * resets it to DEFAULT_HANDSET_WIDEBAND_ENABLE only when enforceDefaultValue is true; the
     * headset and UI control flags are plain boolean properties.
     */
    private final void createWideBandDefaultProperties(boolean enforceDefaultValue)
    {
        WideBandAdminHandsetProperty wb = null;

        if( ! SystemManager.getPropertyManager().propertyExists( "device.settings.config.vendorconfig.handsetwidebandenable") )
        {
            wb = new WideBandAdminHandsetProperty();

            try
            {
                SystemManager.getPropertyManager().addProperty( wb, "device.settings.config.vendorconfig.handsetwidebandenable", true);
            }
            catch (PropertyException e)
            {
                if( TraceDefaults.checkLevel( Level.ERROR ) )
                {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }
        else
        {
            wb = (WideBandAdminHandsetProperty) SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.handsetwidebandenable" );
        }
		
        if( enforceDefaultValue )
        {
            wb.setValue( DEFAULT_HANDSET_WIDEBAND_ENABLE );
        }

          PropertyHelper.createBooleanProperty( "device.settings.config.vendorconfig.headsetwidebandenable",
                  DEFAULT_HEADSET_WIDEBAND_ENABLE, enforceDefaultValue);
          PropertyHelper.createBooleanProperty( "device.settings.config.vendorconfig.headsetwidebanduicontrol",
                  DEFAULT_HEADSET_WIDEBAND_UI_CONTROL, enforceDefaultValue);
          PropertyHelper.createBooleanProperty( "device.settings.config.vendorconfig.handsetwidebanduicontrol",
                  DEFAULT_HANDSET_WIDEBAND_UI_CONTROL, enforceDefaultValue);
    }

    /**
     * Translates the wideband XML fields: headset UI control and headset wideband are true when
     * the XML holds 0. On handset-only wideband devices the handset value is forced to 1;
     * otherwise the XML byte is passed through to setWideBandHandsetValue, and only if that
     * property exists.
     */
    private final void setWideBandProperties(XmlConfigObject data)
    {
        boolean hsWbUIControl = data.vendorConfig.headsetWidebandUIControl == 0;
        boolean hsWbEnabled = data.vendorConfig.headsetWidebandEnable == 0; // 0 = enabled, 1 = disabled
        int     hndWbUIControl = 0;
        byte   hndWbEnabled = 0;

        if( DeviceMediaOutputCapabilities.supportsWideBandHandSetOnly() )
        {
            hndWbUIControl = 0;
            hndWbEnabled = 1;
        }
        else 
        {
            // Handset config
            hndWbUIControl = (data.vendorConfig.handsetWidebandUIControl == 0)?1:0; 
            hndWbEnabled = data.vendorConfig.handsetWidebandEnable; 

        }
        boolean hndWbUIControlEnabled = false;

        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.headsetwidebanduicontrol", 
                                               hsWbUIControl );                    // Device Config
        
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.handsetwidebanduicontrol", 
                                               hndWbUIControlEnabled );                    // Handset Config
        
        PropertyHelper.commitBooleanProperty( "device.settings.config.vendorconfig.headsetwidebandenable",    
                                               hsWbEnabled );                    // Device Config

        if( SystemManager.getPropertyManager().propertyExists( "device.settings.config.vendorconfig.handsetwidebandenable" ) )
        {
            try
            {
                ((WideBandAdminHandsetProperty) SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.handsetwidebandenable" ))
                    .setWideBandHandsetValue( hndWbEnabled );  // Handset Config
            }
            catch (PropertyException e)
            {
                if( TraceDefaults.checkLevel(Level.ERROR) )
                {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }

    }

    /**
     * Gets the typed recording tone property, creating and registering it when the lookup throws
     * NoSuchPropertyException, and resets it to its class default only when forceDefaultValue is
     * true. The duration default is the on-time of the locale's recording tone cadence.
     */
    private final void createRecordingToneDefaultProperties(boolean forceDefaultValue)
    {
        RecordingToneProperty wisper = null;

        try
        {
            wisper = (RecordingToneProperty) SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.recordingtone" );
        }
        catch (NoSuchPropertyException e)
        {
            wisper = new RecordingToneProperty();
            try
            {
                SystemManager.getPropertyManager().addProperty( wisper, "device.settings.config.vendorconfig.recordingtone", true);
            }
            catch (PropertyException exe)
            {
                if( TraceDefaults.checkLevel(Level.ERROR) )
                {
                    TraceDefaults.traceInterface.printStackTrace(exe);
                }
            }
        }
		
        if( forceDefaultValue )
        {
            wisper.setValue( RecordingToneProperty.getDefaultValue() );
        }
		
        PropertyHelper.createIntegerProperty( "device.settings.config.vendorconfig.recordingtonelocalvolume",
                                                        DEFAULT_RECORDING_TONE_LOCAL_VOLUME,
                                                        forceDefaultValue );
        PropertyHelper.createIntegerProperty( "device.settings.config.vendorconfig.recordingtoneremotevolume",
                                                        DEFAULT_RECORDING_TONE_REMOTE_VOLUME,
                                                        forceDefaultValue);
        PropertyHelper.createIntegerProperty( "device.settings.config.vendorconfig.recordingtoneduration",
                                                        getNetworkLocaleRecordingToneDuration(),
                                                        forceDefaultValue);
    }

    /**
     * Sets the recording tone mode if that property exists, then clamps and commits the three
     * numbers: a local volume of 120 becomes 100, a remote volume of -5 becomes 50, and a duration
     * of 5000 becomes the locale on-time.
     */
    private final void setRecordingToneConfigProperties(XmlConfigObject data)
    {
        byte recordingTone = data.vendorConfig.recordingTone;
        
        if( SystemManager.getPropertyManager().propertyExists( "device.settings.config.vendorconfig.recordingtone" ) )
        {
            try
            {
                ((RecordingToneProperty)SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.recordingtone" )).setRecordingToneValue(recordingTone);
            }
            catch (PropertyException e)
            {
                if( TraceDefaults.checkLevel(Level.ERROR) )
                {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }

        int recordingToneLocalVolume = data.vendorConfig.recordingToneLocalVolume;
        
        if (recordingToneLocalVolume < MIN_RECORDING_TONE_LOCAL_VOLUME || recordingToneLocalVolume > MAX_RECORDING_TONE_LOCAL_VOLUME) {
            recordingToneLocalVolume = DEFAULT_RECORDING_TONE_LOCAL_VOLUME;
        }
        PropertyHelper.commitIntegerProperty( "device.settings.config.vendorconfig.recordingtonelocalvolume", recordingToneLocalVolume);

        int recordingToneRemoteVolume = data.vendorConfig.recordingToneRemoteVolume;
        
        if (recordingToneRemoteVolume < MIN_RECORDING_TONE_REMOTE_VOLUME || recordingToneRemoteVolume > MAX_RECORDING_TONE_REMOTE_VOLUME) {
            recordingToneRemoteVolume = DEFAULT_RECORDING_TONE_REMOTE_VOLUME;
        }
        PropertyHelper.commitIntegerProperty( "device.settings.config.vendorconfig.recordingtoneremotevolume", recordingToneRemoteVolume);

        int recordingToneDuration = data.vendorConfig.recordingToneDuration;
        
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug( className, "?",
                                                "setRecordingToneConfigProperties--(recordingToneDuration READ FROM XML:" + recordingToneDuration + ")\n");
        }
        
        if (recordingToneDuration < MIN_RECORDING_TONE_DURATION || recordingToneDuration > MAX_RECORDING_TONE_DURATION) {
            recordingToneDuration = getNetworkLocaleRecordingToneDuration();
        }
        PropertyHelper.commitIntegerProperty( "device.settings.config.vendorconfig.recordingtoneduration", recordingToneDuration);
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(
                    className, "?",
                    "setRecordingToneConfigProperties--(recordingTone:" + recordingTone
                            + ",recordingToneLocalVolume:" + recordingToneLocalVolume
                            + ",recordingToneRemoteVolume:" + recordingToneRemoteVolume
                            + ",recordingToneDuration:" + recordingToneDuration + ")\n");
        }
    }

    /**
     * Returns the first element of the locale's recording tone cadence pairs. Any exception while
     * looking up the tones property or reading its pattern falls back to the first entry of
     * TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES.
     */
    private static final int getNetworkLocaleRecordingToneDuration()
    {
        short[] pattern;
        
        try
        {
            TonesProperty tp = (TonesProperty) TonesProperty.getProperty( "device.localization.tones" );

            pattern = tp.getCadencePairs( TonesProperty.TONES_RECORDING );
        }
        catch( Exception e )
        {
            return TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES[0];
        }
     
        // The on-time is the first part of the pattern, subsequent parts are the off-times.
        return pattern[0];
    }
    
    /**
     * If the property exists it is set to value; otherwise a DeviceG722AdvertiseProperty built
     * with its no-argument constructor is registered. A PropertyException is only traced.
     */
    private final void createDeviceG722ConfigDefaultProperty( String propertyName
                                                            , int value
                                                            , boolean enforceDefaultValue)
    {
        PropertyManagerServices pm = SystemManager.getPropertyManager();

        try
        {
            if ( pm.propertyExists( propertyName ))
            {
                DeviceG722AdvertiseProperty g722prop
                    = (DeviceG722AdvertiseProperty)pm.getProperty( propertyName );

                g722prop.setPropertyValue( value );
            }
            else
            {
                DeviceG722AdvertiseProperty g722prop
                        = new DeviceG722AdvertiseProperty();

                SystemManager.getPropertyManager().addProperty( g722prop, propertyName, true);
            }
        }
        catch( PropertyException e )
        {
            if( TraceDefaults.checkLevel( Level.ERROR ))
            {
                TraceDefaults.traceInterface.printStackTrace( e );
            }
        }

    }

    /**
     * Ensures the property is a DisplayRefreshRateProperty. An existing one is set to optimalValue
     * only when override is true; any other type is removed and replaced, carrying over an
     * IntegerProperty's value unless override is true, so an old IntegerProperty of 60 becomes a
     * DisplayRefreshRateProperty of 60, or of 78 when createDefaultProperties passes override
     * true. A missing property is created with optimalValue.
     */
    private final void createDisplayRefreshRateProperty( String propertyName, int optimalValue, boolean override)
    {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        
        if ( pm.propertyExists( propertyName ))
        {
            Property prop = pm.getProperty( propertyName );
            
            if ( prop instanceof DisplayRefreshRateProperty ) 
            {
                if ( override )
                    ((DisplayRefreshRateProperty)prop).setValue( optimalValue );
            }
            else 
            {
                int val = optimalValue;
                
                if ( prop instanceof IntegerProperty && !override )
                    val = ((IntegerProperty)prop).getValue();                
                        
                pm.removeProperty( prop );
                pm.addProperty( new DisplayRefreshRateProperty( val ), propertyName, true );
            }
        }
        else
            pm.addProperty( new DisplayRefreshRateProperty( optimalValue ), propertyName, true );
    }

    /**
     * Sets the downloaded rate on an existing property or creates it with that rate; either way
     * the property is then fetched again by name and committed.
     */
    private final void setDisplayRefreshRateProperty( String propertyName, int displayRefreshRate )
    {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        
        if ( pm.propertyExists( propertyName ))
            ((DisplayRefreshRateProperty)pm.getProperty( propertyName )).setValue( displayRefreshRate );
        else
            createDisplayRefreshRateProperty( propertyName, displayRefreshRate, true );
        
        // Fetched again by name because the create branch keeps no reference to the new property.
        pm.getProperty( propertyName ).commit();
    }

    /**
     * An existing property gets the XML value through setPropertyValue; a missing one is created
     * through createDeviceG722ConfigDefaultProperty and then committed.
     */
    private final void setDeviceG722AdvertiseProperty( String propertyName, int value )
    {
        if ( TraceDefaults.checkLevel(Level.INFO) )
        {
            TraceDefaults.traceInterface.info(
                            className, "?",
                            "setDeviceG722AdvertiseProperty--(g722CodecSupport READ FROM XML:" + value + ")\n");
        }
        
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        
        try
        {
            if ( pm.propertyExists( propertyName ))
            {
                DeviceG722AdvertiseProperty g722prop
                    = (DeviceG722AdvertiseProperty)pm.getProperty( propertyName );

                g722prop.setPropertyValue( value );
            }
            else
            {
                createDeviceG722ConfigDefaultProperty( propertyName, value, true );

                DeviceG722AdvertiseProperty g722prop
                    = (DeviceG722AdvertiseProperty)pm.getProperty( propertyName );

                g722prop.commit();
            }
        }
        catch( PropertyException e )
        {
            if( TraceDefaults.checkLevel(Level.ERROR) )
            {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }
    
    /**
     * Static so the mode can be set without an instance; updates an existing property or creates
     * it with mode, then commits. A PropertyException is only traced.
     */
    public final static void setCMConnectionFailureDetection(int mode)
    {
            PropertyManagerServices pm = SystemManager.getPropertyManager();
        
        String propertyName = "device.settings.config.vendorconfig.detectcmconnectionfailure";
            try 
            {
                if( pm.propertyExists( propertyName ))
                {
                ((DetectCMConnectionFailureProperty)pm.getProperty( propertyName )).setValue( mode );
                }
                else
                {
                createCMConnectionFailureDetection(propertyName, mode);
                }
                ((DetectCMConnectionFailureProperty)pm.getProperty( propertyName )).commit();
            }
            catch( PropertyException e )
            {
                if( TraceDefaults.checkLevel(Level.ERROR) )
                {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
    }
    /**
     * Sets an existing property to defaultValue on every call, or registers a new one with false
     * as the third addProperty argument, unlike the true used by most other helpers here.
     */
    public final static void createCMConnectionFailureDetection(String propertyName, int defaultValue)
    {
            PropertyManagerServices pm = SystemManager.getPropertyManager();
        
            try
            {
                    if ( pm.propertyExists( propertyName ))
                    {
                    ((DetectCMConnectionFailureProperty)pm.getProperty( propertyName )).setValue( defaultValue );
                    }
                    else
                    {
                        pm.addProperty( new DetectCMConnectionFailureProperty( defaultValue ), 
                                         propertyName, false );
                    }
            }
        catch( PropertyException e )
            {
                if( TraceDefaults.checkLevel( Level.ERROR ))
                {
                    TraceDefaults.traceInterface.printStackTrace( e );
                }
            }
    }
    
    /**
     * An existing property changes only when enforceDefaultValue is true; a missing one is created
     * with defaultValue.
     */
    void createJoinAndDirectXferProperty(String propertyName, int defaultValue, boolean enforceDefaultValue)
    {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        if (pm.propertyExists(propertyName)) {
            if (enforceDefaultValue) {
                ((JoinAndDirectXferProperty)pm.getProperty(propertyName)).setValue(defaultValue);
            }
        } else {
            pm.addProperty(new JoinAndDirectXferProperty(defaultValue), propertyName, true);
        }
    }
    
    /**
     * Clamps to 0..2, so 3 or -1 become 0, then commits only if the stored value differs; a
     * missing property is created with the value and committed.
     */
    void commitJoinAndDirectXferProperty(String propertyName, int newValue)
    {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
    
        if (newValue < 0 || newValue > 2)
        {
            newValue = 0;
        }
    
        if (pm.propertyExists(propertyName))
        {
            JoinAndDirectXferProperty prop = (JoinAndDirectXferProperty)pm.getProperty(propertyName);
            if (prop.getValue() != newValue) {
                prop.setValue(newValue);
                prop.commit();
            }
        }
        else 
        {
            //When not available, create one and commit the value
            createJoinAndDirectXferProperty(propertyName, newValue, true);
            // Looked up again after creation because createJoinAndDirectXferProperty returns
            // nothing.
            JoinAndDirectXferProperty prop = (JoinAndDirectXferProperty)pm.getProperty(propertyName);
            prop.commit();
        }
    }
    
    /**
     * Unlike the join-and-transfer helper, this sets an existing property to defaultValue on every
     * call, with no enforce flag.
     */
    void createAdminRingerProperty(String propertyName, int defaultValue)
    {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
    
        try 
        {
            if (pm.propertyExists(propertyName)) {
                ((AdminConfigurableRingerProperty)pm.getProperty( propertyName)).setValue(defaultValue);
            }
            else {
                pm.addProperty(new AdminConfigurableRingerProperty(defaultValue ), propertyName, false);
            }
        }
        catch( PropertyException e )
        {
            if( TraceDefaults.checkLevel( Level.ERROR ))
            {
                TraceDefaults.traceInterface.printStackTrace( e );
            }
        }
    }

    /**
     * Commits only when the new value differs from the stored one; a missing property is created
     * with the value and committed.
     */
    void commitAdminRingerProperty(String propertyName, int newValue)
    {
        PropertyManagerServices pm = SystemManager.getPropertyManager();
    
        if (pm.propertyExists(propertyName)) 
        {
            AdminConfigurableRingerProperty prop = (AdminConfigurableRingerProperty)pm.getProperty(propertyName);
            if (prop.getValue() != newValue) {
                prop.setValue(newValue);
                prop.commit();
            }
        }
        else 
        {
            //When not available, create one and commit the value
            createAdminRingerProperty(propertyName, newValue);
            AdminConfigurableRingerProperty prop = (AdminConfigurableRingerProperty)pm.getProperty(propertyName);
            prop.commit();
        }
    }

	/**
	 * Reads device.settings.network.activeinterface; a missing property counts as interface 0, so
	 * only an existing value of 1 yields true.
	 */
	private boolean isWifiActive()
	{
		int activeInterface = 0;//Default
	
		if ( Property.propertyExists( "device.settings.network.activeinterface" ) )
        {
            IntegerProperty intfPort =
                (IntegerProperty)SystemManager.getPropertyManager().getProperty
                    ( "device.settings.network.activeinterface" );
        		activeInterface = intfPort.getValue();
		}	
		
		// 1 is the wireless interface
		if( activeInterface == 1 )
			return true;
		else
			return false;
	}
	
    /**
     * Does nothing, not even the portautolinksync commit, when Wi-Fi is the active interface.
     * Otherwise commits auto link sync, stages both remote port codes as provisional values and
     * commits them only when the call count is 0; during a call they stay provisional.
     */
    private void setPalProperties()
    {
        debug("Setting - processing PALS parameteres");
		if( isWifiActive() )
		{
			if( TraceDefaults.checkLevel( Level.NOTICE ) )
			{
				TraceDefaults.traceInterface.notice(
								className, "setPalProperties", "do not apply SW/PC remote config when active interface is wifi" );
			}
        	return;            
        }
        // These casts require both call agent properties to exist; the call count decides below
        // whether the staged values are committed.
        IntegerProperty callCountProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty( "device.callagent.callcount" );
        BooleanProperty preservationProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty( "device.callagent.callpreservationisactive" );
        debug ("active call count:"+ callCountProp.getValue() );
        debug ("Is call-preservation active:"+ preservationProp.getValue() );
        debug ("device.settings.config.vendorconfig.portautolinksync=" + ((BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.portautolinksync")).getValue());
        debug ("Setting device.settings.config.vendorconfig.portautolinksync="+portAutoLinkSync);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.portautolinksync", portAutoLinkSync);
        
        IntegerProperty swProp =
            (IntegerProperty)Property.getProperty( "device.settings.config.vendorconfig.swremoteconfig" );
        debug ( "device.settings.config.vendorconfig.swremoteconfig="+ swProp.getValue() );
        debug( "device.settings.config.vendorconfig.swremoteconfig: Setting to " + swPortRemoteConfig);
        swProp.getProvisionalIF().setProvisionalValue( new Integer(swPortRemoteConfig) );
        IntegerProperty pcProp =
            (IntegerProperty)Property.getProperty( "device.settings.config.vendorconfig.pcremoteconfig" );
        debug ( "device.settings.config.vendorconfig.pcremoteconfig=" + pcProp.getValue() );
        debug( "device.settings.config.vendorconfig.pcremoteconfig Setting to "+ pcPortRemoteConfig);
        pcProp.getProvisionalIF().setProvisionalValue( new Integer(pcPortRemoteConfig) );
        // Commit the remote port config only when there is no active call
        if ( callCountProp.getValue() == 0 )
        {
            debug("Committing RPC Native properties");
            swProp.getProvisionalIF().commitProvisionalValue();
            pcProp.getProvisionalIF().commitProvisionalValue();
        }
    }
    
    /**
     * Trace helper that emits the message only at DEBUG level.
     */
    private void debug(String message)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(className, "?", message);
        }
    } 
    
	/**
	 * Returns the last downloaded mode, which is 0 until setConfigProperties has run, rather than
	 * the value committed to the property.
	 */
	public static int getCMConnectionFailureDetectionMode()
	{
		return detectCMConnectionFailure;
	}
	
}
