package cip.cfg;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.setg.StatusProperty;
import cip.srvc.Url;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

abstract class Config
    implements IPropertyListener, ITftpListener, ITimerListener,
               IUpgradeListener
{
    protected static String configFilename = "";
    protected PropertyManagerServices thePropertyManager;
    protected VendorConfigIF vendorConfig;
    private ISecurity security;
    protected SecurityModeProperty securityMode;
    protected VpnConfig vpnConfig;
    private String timeZone = null;


    /**
     * Writes the SSH user id and password as two newline-terminated lines to a RAM file, asks the
     * security layer to copy it to its secure store, then deletes the RAM copy. If either value is
     * null or empty, the secured file is deleted instead, so clearing the credentials in config
     * removes them from the device.
     */
    private void writeSshUserInfoToFile(String sshUserId, String sshPassword) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(),
                                              "?",
                                              "Ssh user info is " + sshUserId);
        }

        if (sshUserId != null && sshPassword != null &&
            !sshUserId.equals("") && !sshPassword.equals("")) {
            String sshUserFilename =
                FileSystem.getActualPath(FileUtil.createRamFileName("SshUserInfo"));

            DataOutputStream sshInfoStream = null;

            try {
                // writeBytes keeps only the low byte of each char, so non-Latin-1 characters in
                // the id or password are truncated in the file.
                sshInfoStream = new DataOutputStream(new FileOutputStream(sshUserFilename));
                sshInfoStream.writeBytes(sshUserId);
                sshInfoStream.writeBytes("\n");
                sshInfoStream.writeBytes(sshPassword);
                sshInfoStream.writeBytes("\n");
            }
            catch (IOException ie) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(ie);
                }
            }
            finally {
                try {
                    if (sshInfoStream != null) {
                        sshInfoStream.close();
                    }
                }
                catch (Exception e) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }

            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                  "?",
                                                  "Ssh User info file is " + sshUserFilename);
            }
            // Operation 1 copies the file to the secure location
            if (security.secureFileOp(1,
                                     "sshUserInfo.txt",
                                     sshUserFilename) == 1) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(this.getClass().getName(),
                                                      "?",
                                                      "SSH File " + sshUserFilename +
                                                      " copy to secure location failed ");
                }
            }

            // The RAM copy is deleted whether or not the secure copy succeeded, so a failed copy
            // leaves no credentials on the device.
            File sshUserFile = new File(sshUserFilename);
            if (sshUserFile.exists() && !sshUserFile.delete()) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(this.getClass().getName(),
                                                      "?",
                                                      "SSH File " + sshUserFilename +
                                                      " delete failed ");
                }
            }
        }
        else {
            // Operation 3 deletes the secured file
            if (security.secureFileOp(3,
                                     "sshUserInfo.txt",
                                     null) == 1) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(),
                                                       "?",
                                                       "Delete of sshUserInfo file failed ");
                }
            }
        }
    }

    /**
     * Only logs a warning for a URL holding a literal IPv6 address; the property value is left as
     * it is. The property must exist and be a StringProperty, or the cast or the getValue call
     * fails.
     */
    private void validateSystemUrl(String urlName, String urlPropName) {
        String urlValue = ( (StringProperty) thePropertyManager.
                           getProperty(urlPropName)).getValue();
        Url u = new Url(urlValue);

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
                                               "?",
                                               "validateSystemUrl() " +
                                               urlName + " " + urlValue);
        }
        if ( u.containsIPv6LiteralAddress()) {
              if (TraceDefaults.checkLevel(Level.WARN)) {
                   TraceDefaults.traceInterface.warn(this.getClass().getName(),
                                                      "?",
                                                      "The " + urlName + " will be ignored because it contains a literal IPv6 address.. " +
                                                    urlValue);
              }
        }
    }

    /**
     * Applies a parsed configuration to the property store. Returns true when the caller needs a
     * restart: a change in port auto link sync, a change in security mode, or a protocol-level
     * change reported by setProtocolConfigProperties.
     */
    private boolean setConfigProperties(XmlConfigObject ipAddrObj) {
        boolean restart = false;

        // Indicate that we are starting to process a new config
        PropertyHelper.
            commitBooleanProperty(
            "device.settings.configprocessed", false, false);

        PropertyHelper.
            commitBooleanProperty(
            "device.settings.config.servicesprocessed", false, false);

        /**
         * Update ssh user info
         */
        if (DeviceOtherCapabilities.isSynSecd()) {
            security.setSSHInfo(1,
                                ipAddrObj.sshUserId, ipAddrObj.sshPasswd);
        } else {
            writeSshUserInfoToFile(ipAddrObj.sshUserId,
                               ipAddrObj.sshPasswd);
        }

        PropertyHelper.
            commitStringProperty(
            "device.settings.config.proxyserverurl",
            ipAddrObj.proxyServerUrl
            );

        // Each URL pair below follows the same rule: the secure URL wins whenever it is non-empty,
        // otherwise the plain URL is stored. The secure fields must not be null, since equals is
        // called on them.
        if (ipAddrObj.secureInformationUrl.equals("")) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(),
                "?",
                "informationUrl is " +
                ipAddrObj.informationUrl);
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.informationurl",
                ipAddrObj.informationUrl
                );
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "informationUrl is " +
                    ipAddrObj.secureInformationUrl);
            }
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.informationurl",
                ipAddrObj.secureInformationUrl
                );
        }

        PropertyHelper.
            commitStringProperty(
            "device.settings.config.secureudsusersaccessurl",
            ipAddrObj.secureUDSUsersAccessUrl
            );

        if (ipAddrObj.secureDirectoriesUrl.equals("")) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "directoriesUrl is " +
                ipAddrObj.directoriesUrl);
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.directoriesurl",
                ipAddrObj.directoriesUrl
                );
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "directoriesUrl is " +
                    ipAddrObj.secureDirectoriesUrl);
            }
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.directoriesurl",
                ipAddrObj.secureDirectoriesUrl
                );
        }

        if (ipAddrObj.secureMessagesUrl.equals("")) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "messagesUrl is " +
                ipAddrObj.messagesUrl);
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.messagesurl",
                ipAddrObj.messagesUrl
                );
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "messagesUrl is " +
                    ipAddrObj.secureMessagesUrl);
            }
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.messagesurl",
                ipAddrObj.secureMessagesUrl
                );
        }

        if (ipAddrObj.secureServicesUrl.equals("")) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "servicesUrl is " +
                ipAddrObj.servicesUrl);
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.servicesurl",
                ipAddrObj.servicesUrl
                );
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "servicesUrl is " +
                    ipAddrObj.secureServicesUrl);
            }
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.servicesurl",
                ipAddrObj.secureServicesUrl
                );
        }

        if (ipAddrObj.secureAuthenticationUrl.equals("")) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "authenticationUrl is " +
                ipAddrObj.authenticationUrl);
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.authenticationurl",
                ipAddrObj.authenticationUrl
                );
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "authenticationUrl is " +
                    ipAddrObj.secureAuthenticationUrl);
            }
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.authenticationurl",
                ipAddrObj.secureAuthenticationUrl
                );

        }

        if (ipAddrObj.secureIdleUrl.equals("")) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "idleUrl is " +
                ipAddrObj.idleUrl);
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.idleurl",
                ipAddrObj.idleUrl
                );
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "idleUrl is " +
                    ipAddrObj.secureIdleUrl);
            }
            PropertyHelper.
                commitStringProperty(
                "device.settings.config.idleurl",
                ipAddrObj.secureIdleUrl
                );

        }
        // These read-backs only log what was actually stored; they do not change any property.
        Property pMsgs = SystemManager.getPropertyManager().getProperty(
            "device.settings.config.messagesurl");

        if (pMsgs != null && !(((StringProperty)pMsgs).getValue()).equals("")) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                   "After set messagesUrl " + pMsgs.getName() +
                                              " value " +
                                              ((StringProperty) pMsgs).
                                              getValue()
                );
            }
        } else {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "messagesUrl is null ");
        }

        Property pSrvc = SystemManager.getPropertyManager().getProperty(
            "device.settings.config.servicesurl");

        if (pSrvc != null && !(((StringProperty)pSrvc).getValue()).equals("")) {

            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                   "After set servicesUrl " + pSrvc.getName() +
                                              " value " +
                                              ((StringProperty) pSrvc).
                                              getValue()
                );
            }
        } else {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "servicesUrl of null ");
        }

        Property pInfo = SystemManager.getPropertyManager().getProperty("device.settings.config.informationurl");

        if (pInfo != null && !(((StringProperty)pInfo).getValue()).equals("")) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                   "After set info url " + pInfo.getName() +
                                              " value " +
                                              ((StringProperty) pInfo).
                                              getValue()
                );
            }
        } else {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "info url of null ");
        }

        Property pDir = SystemManager.getPropertyManager().getProperty("device.settings.config.directoriesurl");

        if (pDir != null && !(((StringProperty)pDir).getValue()).equals("")) {
             if (TraceDefaults.checkLevel(Level.INFO)) {
                 TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                                                   "After set  dir Url " + pDir.getName() +
                                                   " value " +
                                                   ((StringProperty) pDir).
                                                   getValue()
                     );
             }
        } else {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                " dir Url of null ");
        }

        Property pIdle = SystemManager.getPropertyManager().getProperty("device.settings.config.idleurl");

        if (pIdle != null && !(((StringProperty)pIdle).getValue()).equals("")) {
           if (TraceDefaults.checkLevel(Level.INFO)) {
               TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                                                 "After set  idle Url " + pIdle.getName() +
                                                 " value " +
                                                 ((StringProperty) pIdle).
                                                 getValue()
                   );
           }
        } else {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                " idle Url of null ");
        }

        Property pAuth = SystemManager.getPropertyManager().getProperty("device.settings.config.authenticationurl");

        if (pAuth != null && !(((StringProperty)pAuth).getValue()).equals("")) {
           if (TraceDefaults.checkLevel(Level.INFO)) {
               TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                                                 "After set  sec auth Url " + pAuth.getName() +
                                                 " value " +
                                                 ((StringProperty) pAuth).
                                                 getValue()
                   );
           }
        } else {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                " auth Url of null ");
        }

        // The authentication URL is not passed through this IPv6 check.
        validateSystemUrl( "DIRECTORIES URL",
                           "device.settings.config.directoriesurl" );
        validateSystemUrl( "SERVICES URL",
                           "device.settings.config.servicesurl" );
        validateSystemUrl( "MESSAGES URL",
                           "device.settings.config.messagesurl" );
        validateSystemUrl( "INFORMATION URL",
                           "device.settings.config.informationurl" );
        validateSystemUrl( "IDLE URL",
                           "device.settings.config.idleurl" );

        PropertyHelper.
            commitStringProperty("device.settings.password",
                                 ipAddrObj.phonePassword);

        commitHoldReverPrioProperty("device.settings.config.revertpriority",
                                    ipAddrObj.revertPriority);

        commitSingleButtonBargeProperty("device.settings.config.sbb",
                                        ipAddrObj.singleButtonBarge);



        PropertyHelper.
            commitIntegerProperty("device.settings.config.connmonitorduration",
                                  ipAddrObj.getConnectionMonitorDuration());

        PropertyHelper.
            commitStringProperty("device.settings.config.versionstamp", ipAddrObj.versionStamp);


        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                "HELD CALL REVERSION PRIORITY IS " +
                ipAddrObj.revertPriority);
        }
        commitSystemG722AdvertiseProperty("device.settings.mediamanager.systemg722",
                                          ipAddrObj.systemG722Advertisement);

        commitPersonalizationProperty("device.settings.config.personalization",
                                      ipAddrObj.personalization);
        

        // BLF is enabled only when blfValue is exactly 3; any other value, including 1 or 2,
        // stores false.
        boolean dataValue = false ;

        if (ipAddrObj.blfValue == 3) {
            dataValue = true;
        }
        PropertyHelper.commitBooleanProperty( "device.config.blfenabled",dataValue );

        if (ipAddrObj.vendorConfig != null) {
            // Check to see if PortAutoLinkSync has changed...
            BooleanProperty bp =
                (BooleanProperty) Property.getProperty(
                "device.settings.config.vendorconfig.portautolinksync");
            // The vendor config carries the link-sync flag as the characters '0' (0x30) and '1'
            // (0x31); a restart is requested only when the incoming value flips the current
            // boolean, so an unchanged setting never forces one.
            if ( (bp.getValue() &&
                  ipAddrObj.vendorConfig.portAutoLinkSync == 0x30) ||
                (!bp.getValue() &&
                 ipAddrObj.vendorConfig.portAutoLinkSync == 0x31)) {
                restart = true;
            }

            // The old link-sync value must be read before this call, which is expected to
            // overwrite it with the new setting.
            vendorConfig.setConfigProperties(ipAddrObj);

            // Addressing mode 1 together with any nonzero video capability leaves a status
            // message, but the configuration is still applied.
            if( ipAddrObj.ipAddressingMode == 1 && ipAddrObj.vendorConfig.videoCapability != 0 )
            {
                (( StatusProperty )SystemManager.getPropertyManager().getProperty( "device.settings.status.messages" )).
                    persistValue("VideoCap with IPv6 Only");
            }
        }
        /**
         * Update the KEM PropertyManagerServices
         */
        int count = 0;

        // Every slot up to the native maximum is written, including empty ones, so stale entries
        // from an earlier config are overwritten. Only slots with a non-empty device type are
        // counted; for example, modules in slots 0 and 2 of three give a count of 2. getAddOnInfo
        // must return non-null for each index.
        for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++) {
            String deviceType = ipAddrObj.getAddOnInfo(i).deviceType;

            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "Setting add on module " +
                    "idx=" + i + ", " +
                    "deviceType {" + deviceType + "}, " +
                    "deviceLine {" + ipAddrObj.getAddOnInfo(i).deviceLine + "}, " +
                    "loadInfo {" + ipAddrObj.getAddOnInfo(i).loadInfo + "}");
            }
            if (!deviceType.equals("")) {
                count++;
            }

            PropertyHelper.
                commitStringProperty(
                "device.settings.config.addon.kem.devicetype." + i, deviceType);
            PropertyHelper.
                commitIntegerProperty(
                "device.settings.config.addon.kem.deviceline." + i,
                ipAddrObj.getAddOnInfo(i).deviceLine);

            PropertyHelper.
                commitStringProperty(
                "device.settings.config.addon.kem.loadInfo." + i,
                ipAddrObj.getAddOnInfo(i).loadInfo);
        }
        // The configured, active and native-configured counts are all set to the same value here.
        PropertyHelper.
            commitIntegerProperty("device.settings.config.addon.kem.cfg.count",
                                  count);
        PropertyHelper.
            commitIntegerProperty(
            "device.settings.config.addon.kem.active.count", count);

        PropertyHelper.
            commitIntegerProperty(
            "device.settings.config.addon.kem.nativemaxsupport",
            DeviceLines.getMaxKEMSupported());
        PropertyHelper.
            commitIntegerProperty(
            "device.settings.config.addon.kem.nativemaxconfigured", count);

        PropertyHelper.commitIntegerProperty("device.settings.config.idletimer",
            ipAddrObj.idleTimer);


        PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.name", ipAddrObj.localeInfo.userLocaleName);
        PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.version", ipAddrObj.localeInfo.userLocaleVersion);
        PropertyHelper.editStringProperty("device.settings.config.localization.networklocale.name", ipAddrObj.localeInfo.networkLocaleName);
        PropertyHelper.editStringProperty("device.settings.config.localization.networklocale.version", ipAddrObj.localeInfo.networkLocaleVersion);


        // Encoding with the charset itself checks that it is supported
        try {
            // If the charset name is not supported, the locale falls back to ISO-8859-1 instead of
            // storing a name that later encoding would reject.
            ipAddrObj.localeInfo.winCharSet.getBytes(ipAddrObj.localeInfo.winCharSet);
            PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.charset", ipAddrObj.localeInfo.winCharSet);
        } catch(UnsupportedEncodingException uee) {
            PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.charset", "ISO-8859-1");
        }

        PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.languagecode", ipAddrObj.localeInfo.languageCode);

        /**
         * Update DSCP values
         */
        commitDscpProperty("device.config.io.dscp.config",
                           (ipAddrObj.dscpForPhoneConfig >= 256) ? 0 : ipAddrObj.dscpForPhoneConfig);
        // Values of 256 or more are out of range for the DSCP setting and fall back to 0 for
        // config and services traffic, and to 96 for the connection traffic.
        commitDscpProperty("device.config.io.dscp.services",
                           (ipAddrObj.dscpForPhoneServices >= 256) ? 0 : ipAddrObj.dscpForPhoneServices);
        commitDscpProperty("device.config.io.dscp.connections",
                           (ipAddrObj.dscpForCmToDevice >= 256) ? 96 : ipAddrObj.dscpForCmToDevice);

        // The comparison must come before setSecurityValue, since afterwards the two values would
        // always match.
        if ( !this.securityMode.isEqual( ipAddrObj.securityMode ) ) {
            restart = true;
        }
        securityMode.setSecurityValue( ipAddrObj.securityMode );
        securityMode.commit();

        /*
         * Change UserID if configurable
         */
        String userIDValue = ipAddrObj.userID;

        // A null user id leaves the stored id as it is; an empty string still overwrites it.
        if (userIDValue != null) {
            PropertyHelper.commitStringProperty( "device.settings.config.userid", userIDValue );
            if (DeviceOtherCapabilities.supportsBtHFP()) {
                PropertyHelper.commitStringProperty( "device.accessories.bt.userid", userIDValue );
            }
        }

        /**
         * Change Missed Call Logging Option
         */
        PropertyHelper.
            commitStringProperty("device.settings.config.missedcallloggingoption",
            ipAddrObj.getMissedCallLoggingOption());

        /**
         * Update Services
         */
        if (ipAddrObj.phoneServices != null) {
            // The parsed services object read back here is not used afterwards in this method.
            commitXmlProperty("device.settings.config.phoneservices",
                              ipAddrObj.phoneServices);
            XmlProperty xml =
                (XmlProperty)SystemManager.getPropertyManager().
                getProperty("device.settings.config.phoneservices");
            XmlServicesObject serviceObj =
                (XmlServicesObject) xml.getParsedItem();

        } else {
            // With no services in the new config the old property is removed; a failure to remove,
            // for example because it was never added, is ignored.
            try {
                thePropertyManager.removeProperty(
                    "device.settings.config.phoneservices");
            } catch (PropertyException ex) {}
        }

        PropertyHelper.
            commitBooleanProperty("device.settings.config.servicesprocessed",
                                  true, false);

        /**
         * Update the Time/zone information
         */
        try {
            TimeDateProperty timeDateProp = (TimeDateProperty)
                SystemManager.getPropertyManager().
                getProperty("device.config.timedate");
            // The time zone comes from the timeZone field, not from the config object; an invalid
            // zone falls back to the default. The field starts as null.
            try {
                timeDateProp.setTimeZone(this.timeZone);
            } catch (IllegalArgumentException iae) {
                timeDateProp.setDefaultTimezone();
            }
            try {
                timeDateProp.setDateTemplate(ipAddrObj.getDateTemplate());
            } catch(IllegalArgumentException iae) {
                if(TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                                                      configFilename + " <dateTemplate> is incorrectly formatted. Defaulting.");
                }
                timeDateProp.setDefaultDateTemplate();
            }
            timeDateProp.commit();
        } catch (InvalidPropertyNameException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        } catch (NoSuchPropertyException e) {
            // When the property does not exist yet it is created. Here a bad date template or time
            // zone is not caught, unlike the path above, so the exception reaches the caller.
            TimeDateProperty timeDateProp = new TimeDateProperty();
            timeDateProp.setDateTemplate(ipAddrObj.getDateTemplate());
            timeDateProp.setTimeZone(this.timeZone);
            try {
                thePropertyManager.addProperty(timeDateProp,
                                       "device.config.timedate", true);
                timeDateProp.commit();
            } catch (InvalidPropertyNameException inpe) {}
        }

        /** Customer UUID **/
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
            "customerUUID is " + ipAddrObj.customerUUID);
        PropertyHelper.
            commitStringProperty("device.settings.config.customeruuid", ipAddrObj.customerUUID);

        /** User UUID **/
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
            "userUUID is " + ipAddrObj.userUUID);
        PropertyHelper.
            commitStringProperty("device.settings.config.demouseruuid", ipAddrObj.userUUID);

        // Feature toggle setup runs on its own thread so that it does not hold up the rest of the
        // configuration; nothing waits for it to finish.
        new Thread() {
            public void run() {
                FeatureToggle.initFeature("device.experimental.dwm", false);
            }
        }.start();

        /**
         * Configure VPN if the device supports it
         */
        if(DeviceNetworkCapabilities.supportVpn()) {
            // Without a VPN group in the config, a status message is shown and default VPN
            // properties are created in place of the old ones.
            if(ipAddrObj.vpnGroup != null) {
                vpnConfig.setConfigProperties(ipAddrObj);
            } else {
                (( StatusProperty )SystemManager.getPropertyManager().getProperty( "device.settings.status.messages" )).
                      persistValue(PhraseTags.getPhraseText(1166));
                vpnConfig.createDefaultProperties(true);
            }
        }


        // The protocol-specific properties are always applied, even when a restart is already
        // pending, because the call sits on the left of the OR; swapping the operands would skip
        // it whenever restart is true.
        return (setProtocolConfigProperties(ipAddrObj) || restart);
    }
}
