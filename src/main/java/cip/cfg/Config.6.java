package cip.cfg;
import cip.l10n.LocaleProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import cip.xml.XmlDocument;

/**
 * This class is the base Class for Config management Implementations like
 * configuration retrieval and parsing.
 */
abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {
    // Property Manager object.
    protected PropertyManagerServices thePropertyManager;

    private ISecurity security;

    // Property that keeps track of IPStacks State, needed
    // while doing registration.
    protected IpStacksStateProperty ipStacksStateProperty;

    protected VendorConfigIF vendorConfig;

    //define vpn configuration class
    protected VpnConfig vpnConfig;

    private StringProperty ipv4LoadServerProperty;
    private StringProperty ipv6LoadServerProperty;
    private StringProperty ipv4LogServerProperty;
    private StringProperty ipv6LogServerProperty;

    // Boolean variable to keep track of Registeration
    // state.
    protected boolean registrationNeeded = true;

    private Timer confRetryTimer;
    private Timer logoutTimer;


    /////////////////////////// PROPERTY Handling ///////////////////////////
    private void createAllProperties() {
        // Add the properties related to registration.
        PropertyHelper.commitBooleanProperty("device.settings.configprocessed",
                false, false);

        // Create the property indicating that services have been processed.
        PropertyHelper.commitBooleanProperty("device.settings.config.servicesprocessed", false, false);

        // Create the property that gets set if the CallManager List was
        // changed by an update to hostnames in the config file.
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", false);

        PropertyHelper.commitBooleanProperty("device.settings.config.configretry", false);

        // The load and log server properties are created once and then blanked on every later
        // call, so stale server values never survive createAllProperties.
        if (!thePropertyManager.propertyExists("device.settings.config.vendorconfig.loadserver")) {
            ipv4LoadServerProperty = new StringProperty("");
            thePropertyManager.addProperty(ipv4LoadServerProperty,
                    "device.settings.config.vendorconfig.loadserver", false);

        } else {
            ipv4LoadServerProperty = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vendorconfig.loadserver");
            ipv4LoadServerProperty.setValue("");
        }
        if (!thePropertyManager.propertyExists("device.settings.config.vendorconfig.ipv6loadserver")) {
            ipv6LoadServerProperty = new StringProperty("");
            thePropertyManager.addProperty(ipv6LoadServerProperty,
                    "device.settings.config.vendorconfig.ipv6loadserver", false);

        } else {
            ipv6LoadServerProperty = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vendorconfig.ipv6loadserver");
            ipv6LoadServerProperty.setValue("");
        }
        // This key uses "device.setting" rather than "device.settings"; other code must use the
        // same spelling to find it.
        if (!thePropertyManager.propertyExists("device.setting.config.vendorconfig.logserver")) {
            ipv4LogServerProperty = new StringProperty("");
            thePropertyManager.addProperty(ipv4LogServerProperty,
                    "device.setting.config.vendorconfig.logserver", false);
            debug("IPv4 log server property is added");

        } else {
            ipv4LogServerProperty = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.setting.config.vendorconfig.logserver");
            ipv4LogServerProperty.setValue("");
            debug("IPv4 log sever property is initialized to empty");
        }
        if (!thePropertyManager.propertyExists("device.settings.config.vendorconfig.ipv6logserver")) {
            ipv6LogServerProperty = new StringProperty("");
            thePropertyManager.addProperty(ipv6LogServerProperty,
                    "device.settings.config.vendorconfig.ipv6logserver", false);
            debug("IPv6 log server property is added");

        } else {
            ipv6LogServerProperty = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vendorconfig.ipv6logserver");
            ipv6LogServerProperty.setValue("");
            debug("IPv6 log server property is initialized to empty");
        }


        // Create & Initialize the property for the SpeedDial configuration update.
        PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied",
                false);

        // create default values under regular createDefaultProperty
        createDefaultProperties(false);

    }

    /**
     * This method creates all default Config properties.
     * All protcol specifc properties are create under createProtocolDefaultProperties method.
     *
     * @param overwrite boolean flag set to True if you want the existing
     *                  default values to be overwritten with the values sent in
     *                  this function call.
     */
    void createDefaultProperties(boolean overwrite) {
        // Reset the SSH user info
        if (overwrite) {
            // With overwrite set, SSH user info is cleared through setSSHInfo or by deleting
            // sshUserInfo.txt; a delete result of 1 is only traced as an error.
            if (DeviceOtherCapabilities.isSynSecd()) {
                security.setSSHInfo(1, "", "");
            } else if ((security.secureFileOp(3, "sshUserInfo.txt",
                    null) == 1)) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Delete of sshUserInfo file failed ");
                }
            }
        }
        // Create the Directory URL property.
        PropertyHelper.createStringProperty("device.settings.config.directoriesurl",
                "", overwrite);

        // Create the Services URL property.
        PropertyHelper.createStringProperty("device.settings.config.servicesurl",
                "", overwrite);

        // Create the Messages URL property.
        PropertyHelper.createStringProperty("device.settings.config.messagesurl",
                "", overwrite);

        // Create the Information URL property.
        PropertyHelper.createStringProperty("device.settings.config.informationurl",
                "", overwrite);

        // Create the Authentication URL property.
        PropertyHelper.createStringProperty("device.settings.config.authenticationurl",
                "",
                overwrite);

        // Create the Proxy Server URL property with an empty default value.
        PropertyHelper.createStringProperty("device.settings.config.proxyserverurl",
                "",
                overwrite);


        // Create the Idle URL property with an empty default value.
        PropertyHelper.createStringProperty("device.settings.config.idleurl",
                "",
                overwrite);

        // Create the secure UDS users access URL property with an empty default value.
        PropertyHelper.createStringProperty("device.settings.config.secureudsusersaccessurl",
                "",
                overwrite);

        // Create the user password property. This is initially blank.
        PropertyHelper.createStringProperty("device.settings.password",
                "",
                overwrite);

        // Create the string property to store last version of configfile to be processed
        PropertyHelper.createStringProperty("device.settings.config.versionstamp",
                "",
                overwrite);

        PropertyHelper.createBooleanProperty("device.settings.config.emccmode",
                false,
                overwrite);

        PropertyHelper.createBooleanProperty("device.settings.config.emccupdatecfg",
                false,
                overwrite);

        PropertyHelper.createStringProperty("device.settings.config.vemip",
                "",
                overwrite);

        PropertyHelper.createIntegerProperty("device.settings.config.vemport",
                8080,
                overwrite);

        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress1",
                "",
                overwrite);

        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress2",
                "",
                overwrite);

        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress3",
                "",
                overwrite);

        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress4",
                "",
                overwrite);

        PropertyHelper.createStringProperty("device.settings.config.visitinglogouturi",
                "",
                overwrite);

        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.portautolinksync",
                false,
                overwrite);

        // Initialize the fetch loadid property
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Creating LOADID properties with empty values");
        }

        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule1.devicetype",
                "", overwrite);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule2.devicetype",
                "", overwrite);
        PropertyHelper.createIntegerProperty("device.settings.config.sidecar.addonmodule1.deviceline",
                0, overwrite);
        PropertyHelper.createIntegerProperty("device.settings.config.sidecar.addonmodule2.deviceline",
                0, overwrite);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule1.loadId",
                "", overwrite);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule2.loadId",
                "", overwrite);

        PropertyHelper.createIntegerProperty("device.settings.config.idletimer", 0,
                overwrite);
        PropertyHelper.createStringProperty("device.settings.config.localization.userlocale.charset",
                "ISO-8859-1",
                overwrite);

        PropertyHelper.createStringProperty("device.settings.config.localization.userlocale.languagecode",
                "en",
                overwrite);
        PropertyHelper.createStringProperty("device.settings.config.versionstamp",
                "",
                overwrite);

        createDscpProperty("device.config.io.dscp.services",
                0, overwrite);
        createDscpProperty("device.config.io.dscp.connections",
                96, overwrite);
        createDscpProperty("device.config.io.dscp.config",
                0, overwrite);

        // SRST Properties
        createConfigSrstProperties(overwrite);

        createConfigCapfProperties(overwrite);

        createConfigCallAgentProperties(overwrite);

        createConfigTvsProperties(overwrite);

        createSystemG722AdvertiseProperty("device.settings.mediamanager.systemg722",
                SystemG722AdvertiseProperty.getDefaultValue(), overwrite);

        // vendorConfig must be assigned before this runs or this call throws a
        // NullPointerException.
        vendorConfig.createDefaultProperties(overwrite);

        // Creates the protocol specifc default proeprties.
        createProtocolDefaultProperties(overwrite);

        createHoldReverPrioProperty("device.settings.config.revertpriority", 0, overwrite);

        PropertyHelper.createIntegerProperty("device.settings.config.connmonitorduration",
                120, overwrite);

        createPersonalizationProperty("device.settings.config.personalization",
                0, overwrite);
        createSingleButtonBargeProperty("device.settings.config.sbb", 0, overwrite);
        createIPPreferenceModeProperty("device.settings.config.ippreferencemode",
                0, overwrite);

        createIPPreferenceModeProperty("device.settings.config.ippreferencemode.media",
                0, overwrite);

        // User ID: cleared when overwriting, created empty if missing.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.userid")) {
            StringProperty userIdProp = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.userid");
            String userId = userIdProp.getValue();
            if (overwrite && (!userId.equals(""))) {
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "force to change user-id to empty");
                }
                PropertyHelper.commitStringProperty("device.settings.config.userid", "");
            }
        } else {
            PropertyHelper.createStringProperty("device.settings.config.userid", "", overwrite);
        }

        PropertyHelper.createStringProperty("device.settings.config.missedcallloggingoption",
                XmlConfigParmObject.getDefaultMissedCallLoggingOption(), overwrite);

        //HFP specific code
        if ((DeviceOtherCapabilities.supportsBtHFP())
                && !SystemManager.getPropertyManager().propertyExists("device.accessories.bt.userid")) {
            PropertyHelper.createStringProperty("device.accessories.bt.userid", "", false);
        }

        // VPN defaults exist only on devices that support VPN.
        if (DeviceNetworkCapabilities.supportVpn()) {
            vpnConfig.createDefaultProperties(overwrite);
        }
    }

    /**
     * This function logs the configuration error popup message
     */
    void logConfigError() {
        StatusProperty statusProperty = (StatusProperty) SystemManager
                .getPropertyManager()
                .getProperty("device.settings.status.messages");
        statusProperty.persistValue(
                PhraseTags.getPhraseText(511));
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", PhraseTags.getPhraseText(511));
        }

    }

    ///////////////////////////TIMER LISTENERS///////////////////

    /**
     * This function is invoked when the Timer that was either started via start()
     * or startPeriodic(), expires. It is the responsibility of the instance implementing
     * this interface to stop the timer, if and only if it was started via startPeriodic().
     *
     * @param timer The instance of Timer whose countdown just reached zero.
     */
    public void timerFired(Timer timer) {
        IReset resetService;
        // Timers are matched by identity with the stored fields, so a timer that is neither is
        // ignored.
        if (timer.equals(confRetryTimer)) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "confRetryTimer has been fired. Requesting DHCP_FAST...");
            }
            resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
            // A config retry requests a fast DHCP cycle, while an EMCC logout requests a cold-boot
            // DHCP restart.
            resetService.dhcpRequest(ResetService.DhcpOptions.DHCP_FAST);
        } else if (timer.equals(logoutTimer)) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "EMCC|logoutTimer has been fired. Requesting DHCP restart...");
            }
            resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
            resetService.dhcpRequest(ResetService.DhcpOptions.DHCP_COLDBOOT);
        }
    }

    /**
     * Cancellation needs no cleanup here.
     */
    public void timerCanceled(Timer timer) {}

    /**
     * This method is used to update information from an instance of XmlConfigObject
     * into the property manager.
     *
     * @param tempConfObj Object parsed from XML config file
     * @return true if the IP stack setup needs to be reset otherwise false
     */
    private boolean setIPStackProperties(XmlConfigObject tempConfObj) {
    	boolean ipAddReset = false;
        // A stack reset is only considered while registered; otherwise only a preference-mode
        // change can request one.
        if (isRegistered()) {
            boolean bIPv6Stack = false;
            // 0: IPv6 only, 1: IPv4 only
            if (tempConfObj.ipAddressingMode == 0) {
                bIPv6Stack = ipStacksStateProperty.isIPv6Valid();
            } else if (tempConfObj.ipAddressingMode == 1) {
                bIPv6Stack = ipStacksStateProperty.isIPv4Valid();
            }

            if (bIPv6Stack) {
                ipAddReset = true;
            }
        }

        // Update ipaddressingmode proeprty
        
        commitIPAddressingModeProperty("device.settings.config.ipaddressingmode", tempConfObj.ipAddressingMode);
    

        // Update the auto ip config property.
        PropertyHelper.commitBooleanProperty("device.settings.config.autoipconfig",
                tempConfObj.autoIPConfig);

        // update the dadEnable property
        PropertyHelper.commitBooleanProperty("device.settings.config.dad.enabled",
                tempConfObj.ipv6DADEnable);

        //update the acceptredirect property.
        PropertyHelper.commitBooleanProperty("device.settings.config.redirectmessage.accept",
                tempConfObj.ipv6AcceptRedirectMsg);

        //update the multicastechorequest property.
        PropertyHelper.commitBooleanProperty("device.settings.config.multicastechorequest.reply",
                tempConfObj.ipv6ReplyMulticastEchoRequest);

        // A change to the signalling preference mode forces a reset, while the media preference
        // mode below never does.
        if (commitIPPreferenceModeProperty("device.settings.config.ippreferencemode",
                tempConfObj.ipPreferenceMode)) {
            ipAddReset = true;
        }

        commitIPPreferenceModeProperty("device.settings.config.ippreferencemode.media",
                tempConfObj.ipPreferenceModeForMedia);
    	// true tells the caller to re-register because the IP stack setup must be reset.
    	return ipAddReset;

    }

    /**
     * This method processes the configuration information parsed
     * from the XML configuration file. It logs interesting events
     * into trace.
     */
    int processConfigNoError(XmlDocument xmlConf) {
        XmlConfigObject tempConfObj = null;
        boolean forceRegister = false;
        boolean gwRegister = false;
        boolean srstRegister = false;
        boolean restart = false; 

        //The parsed data is null, so log a diagnostic
        //alarm and return.
        if (xmlConf == null) {
            error("processConfigNoError: null parsed XML object");
            logConfigError();
            // 5 is the generic error result; the status message is set before it is returned.
            return 5;
        } else if (xmlConf.getClass() == XmlConfigParmObject.class) {
            XmlConfigParmObject xmlConfParm = (XmlConfigParmObject) xmlConf;
            tempConfObj = getXmlConfigObject(xmlConfParm);
            if (tempConfObj == null) {
                error("processConfigNoError: error copying info");
                logConfigError();
                return 5;
            }

            setConfigTvsProperty(tempConfObj.tvsConfigInfo,
                    xmlConfParm.getIPAddressingModeValue(),
                    xmlConfParm.getIPPreferenceModeValue(), tempConfObj.dscpForPhoneConfig);

            commitEMCCProperties(tempConfObj);

            // emccmode and emccupdatecfg are created by createDefaultProperties; a cast failure or
            // null here means that has not run.
            BooleanProperty IsConfig = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
            BooleanProperty emccUpdateProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
            StringProperty loadIdProp = (StringProperty) thePropertyManager.getProperty("device.settings.loadid");
            String CurrentLoadId = loadIdProp.getValue();
            if (TraceDefaults.checkLevel(Level.INFO) && IsConfig.getValue()) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "upgrade or not in EMCC mode. emccMode=" + IsConfig.getValue() + "emccUpdateProperty=" + emccUpdateProp.getValue() + "CurrentLoad=" + CurrentLoadId + "Load in cfg=" + tempConfObj.loadId);
            }

            // In EMCC mode a full config does not apply the vendor config.
            if (tempConfObj.fullConfig && IsConfig.getValue()) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "===full config and emcc mode ,so ignore vendor config from hCluster");
            } else {
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "===not full config or not emcc mode ,so do vendor config");
                DoVendorConfig(tempConfObj, xmlConfParm);
            }
            if (tempConfObj.vendorConfig != null) {
                // The load id is only processed outside EMCC mode.
                if (!IsConfig.getValue()) {
                    if (!processLoadId(tempConfObj.vendorConfig, tempConfObj.loadId, tempConfObj.inActiveLoadId)) {
                        setIPStackProperties(tempConfObj);
                        vendorConfig.setUpgradeProperties(tempConfObj);
                        // The load check failed, so the IP stack settings and upgrade properties
                        // are still recorded before returning -1; the rest of the config is not
                        // applied on this pass.
                        return -1;
                    }
                }
            }

            if (processTimeZone(tempConfObj)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "The phone need to update the time zone data...");
            }

            // The conditional-restart comparison runs only for full configs that list at least one
            // CallManager; mini configs and empty lists skip it and are handled below.
            if (tempConfObj.fullConfig && !isCallManagerListEmpty(tempConfObj)) {
                ConditionalRestart.comparePhoneProperties(tempConfObj);
                if (ConditionalRestart.isApplyConfigAborted()
                        && SipConfig.configFetchRequested()) {
                    notice("restart is immediately following app-config and sipcc is waiting on config-file");
                } else if (ConditionalRestart.isRestartNeeded()) {
                    TraceDefaults.traceInterface.notice("ConditionalRestart", "?", "restart needed. store downloaded config-file firstly and delay applying config properties until restart.");
                    // registrationNeeded is taken from ConditionalRestart on both the restart path
                    // and the normal full-config path, so it only changes for full configs that
                    // have a non-empty CallManager list.
                    registrationNeeded = ConditionalRestart.isRegistrationNeeded();

                    // The config must be stored before the result alarm is sent; the alarm relies
                    // on the restart info already being copied.
                    ConditionalRestart.storeConfigObject(xmlConf);

                    //sending the alarm need to go after restart info is copied
                    ConditionalRestart.sendResultAlarm("processConfigNoError");

                    // Returning 6 leaves every registration and locale property untouched; the
                    // stored config object is what gets applied after the restart.
                    return 6;
                }
                registrationNeeded = ConditionalRestart.isRegistrationNeeded();
            }
            // A mini config always returns here with 2, 1 or 3 and never reaches the registration,
            // SRST, call-agent or locale updates.
            if (!tempConfObj.fullConfig) {
                
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Small config file recieved");
                
                // The config file is not full.

                if (tempConfObj.vendorConfig != null) {
                    TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "===save vendor config from mini config file");
                    vendorConfig.setConfigProperties(tempConfObj);
                }

                boolean certHashMatched = certHashMatches(tempConfObj.certHash);
                if (certHashMatched) {
                    if (!tempConfObj.encrConfig) {
                        if (TraceDefaults.checkLevel(Level.WARN)) {
                            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Small config file with encrConfig == false!!!!");
                        }
                    }
                    setConfigEncrProperties(tempConfObj.encrConfig);
                    // 2 means the certificate hash matched; the encryption setting is still
                    // applied, even when encrConfig is false.
                    return 2;
                } else {
                    // On a hash mismatch the CAPF properties are applied with false, unlike the
                    // full-config path, which passes true.
                    setConfigCapfProperties(tempConfObj, false);
                    if (IsConfig.getValue()) {
                        TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "EMCC|Received Mini-config file." );
                        String emcc_mode = IsConfig.getValue() ? "true" : "false";
                        String encrConfig = tempConfObj.encrConfig ? "true" : "false";
                        TraceDefaults.traceInterface.warn(this.getClass().getName(), "?",
                                "====>no need set capf,EMCC=" + emcc_mode
                                        + " and encrConfig=" + encrConfig);
                        setConfigEncrProperties(tempConfObj.encrConfig);
                        // In EMCC mode a mismatching mini config returns 1 after applying the
                        // encryption setting; outside EMCC it returns 3 without doing so.
                        return 1;
                    } else {
                        return 3;
                    }
                }
            }
            // The config file is a full config file.
            // The registration values are filled in

            if (isCallManagerListEmpty(tempConfObj)) {
                onCallManagerListEmpty();
                warn("bad format config file");
                return 5;
            }
            // The four results are combined at the end, so any one of them being true makes the
            // method return 1 instead of 0.
            forceRegister = setIPStackProperties(tempConfObj);
            srstRegister = setConfigProperties(tempConfObj);
            gwRegister = setConfigSrstProperties(tempConfObj);
            restart =  setConfigCallAgentProperties(tempConfObj.callManagerInfo);
            setConfigCapfProperties(tempConfObj, true);
            setConfigEncrProperties(tempConfObj.encrConfig);
            // A daisy-chain slave stops before the locale settings.
            if (DeviceNetworkCapabilities.supportsDaisy() &&
                    ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.daisy.role0")).getValue() == 2) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "Device is chosen as slave during the config file parsing, will stop locale setting.");
                // Returning 0 here skips the locale update even when a registration flag above was
                // set.
                return 0;
            }
            
            LocaleProperty.LocaleValue userLocale = new LocaleProperty.LocaleValue(tempConfObj.localeInfo.userLocaleName,
                    tempConfObj.localeInfo.userLocaleVersion);
            ((LocaleProperty) LocaleProperty.getProperty("device.settings.config.localization.userlocale"))
                    .setValue(userLocale);
            LocaleProperty.LocaleValue networkLocale = new LocaleProperty.LocaleValue(tempConfObj.localeInfo.networkLocaleName,
                    tempConfObj.localeInfo.networkLocaleVersion);

            ((LocaleProperty) LocaleProperty
                    .getProperty("device.settings.config.localization.networklocale"))
                    .setValue(networkLocale);
        } else if (xmlConf.getClass() == XmlDefaultConfigParmObject.class) {
            XmlDefaultConfigParmObject xmlConfParm = (XmlDefaultConfigParmObject) xmlConf;
            XmlDefaultConfigObject xmlConfObj = getXmlDefaultConfigObject(xmlConfParm);

            // The load id is checked before createDefaultProperties(true), so a pending upgrade
            // leaves the existing properties intact.
            if (!processLoadId(null, DeviceType.getLoadId(xmlConfObj), "")) {
                return -1;
            }

            // Overwrite mode resets every default property, including clearing SSH user info and
            // the user id, before the default call-agent settings are applied.
            createDefaultProperties(true);
            restart = setConfigCallAgentProperties(xmlConfObj.getCallAgentInfo());
            gwRegister = setProtocolDefaultConfigProperties(xmlConfObj);

            // 4 is returned only when autoregistration is disabled; it takes precedence over the
            // registration result.
            if (xmlConfParm.getAutoregConf().equals("disabled")) {
                return 4;
            }
        } else if (xmlConf == null) {
            //The parsed data is null, so log a diagnostic
            //alarm and return.
            StatusProperty statusProperty = (StatusProperty) SystemManager
                    .getPropertyManager()
                    .getProperty("device.settings.status.messages");
            statusProperty.persistValue(
                    PhraseTags.getPhraseText(511));
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", PhraseTags.getPhraseText(511));
            }
        }

        // 0 when nothing requires registration, otherwise 1
        if (!forceRegister && !gwRegister && !restart && !srstRegister)
            return 0;
        else
            return 1;
    }
}
