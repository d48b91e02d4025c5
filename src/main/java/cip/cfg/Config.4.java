package cip.cfg;

import cip.app.INotifier;
import cip.app.Notification;
import cip.edge.EdgeUtilities;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.UriRegistry;
import cip.sec.ISecurity;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDocument;
import java.util.Random;

abstract class Config implements IPropertyListener, ITftpListener, ITimerListener,
        IUpgradeListener {
    private Service tftpService;

    private StringProperty ipv4LoadServerProperty;

    private StringProperty ipv6LoadServerProperty;

    private ITftpListener.Proxy configInterface;

    protected PropertyManagerServices thePropertyManager;

    private ITftp tftpInterface;

    private IUpgradeService upgrade;

    private ISecurity security;

    private int currToken;

    private String tzUpdater = null;

    private Timer logoutTimer;

    private boolean SecureModeChanged = false;

    // indicate if config file is being updated
    protected boolean updatingConfigFile = false;

    public static boolean isApplyingConfigFromFlash = false;

    protected static String configFilename = "";

    protected INotifier notifier = null;

    private boolean localSetEMCCMode = false;

    /*
     * Restores the IP addressing mode to the last saved mode when the two differ.
     */
    void revertIPAddressingModeProperty () {
        if ( SystemManager.getPropertyManager().propertyExists("device.settings.config.lastipaddressingmode") )  {
            IPAddressingModeProperty ipAddressModProp =
            (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
            IPAddressingModeProperty ipAddressModPropLC =
            (IPAddressingModeProperty) Property.getProperty("device.settings.config.lastipaddressingmode");
            // The values are compared with != on getValue. The revert is committed only when the
            // two values differ.
            if ( ipAddressModProp.getValue() != ipAddressModPropLC.getValue() ) {
                commitIPAddressingModeProperty("device.settings.config.ipaddressingmode",
                ipAddressModPropLC.getValue() );
            }
        }
    }


    /**
     * If the property exists and sendEvent is set, overwrite it with the passed in value,
     * otherwise, if it does not exist, create and set to the value.
     */
    void createIPPreferenceModeProperty(String propertyName, int value, boolean sendEvent) {
        if ( thePropertyManager.propertyExists(propertyName) ) {
            // An existing property is overwritten only when sendEvent is true. A new property is
            // always created with the given value.
            if (sendEvent)
            {
                ((IPPreferenceModeProperty)
                        thePropertyManager.getProperty(propertyName)).setValue(value);
            }
        }
        else {
            IPPreferenceModeProperty ipPrefModeProp = new IPPreferenceModeProperty(value);
            thePropertyManager.addProperty( ipPrefModeProp,  propertyName, true);
        }
    }


    boolean commitIPPreferenceModeProperty(String propertyName, int value) {
        boolean valueChanged = false;
        // Values outside 0..1 are clamped to 0, e.g. 5 becomes 0.
        if (value < 0 || value > 1) {
            value = 0;
        }

        if ( thePropertyManager.propertyExists(propertyName) ) {
            IPPreferenceModeProperty prop =
                (IPPreferenceModeProperty) thePropertyManager.getProperty(propertyName);
            if (prop.getValue() != value) {
                prop.setValue(value);
                prop.commit();
                valueChanged = true;
            }
        } else {
            // A missing property is created and then committed, so this path always reports a
            // change.
            createIPPreferenceModeProperty(propertyName, value, true);
            ((IPPreferenceModeProperty)
            thePropertyManager.getProperty(propertyName)).commit();
            valueChanged = true;
        }

        return valueChanged;
    }

    /**
     * Marks the phone services property as changed so that it is always committed.
     * @param vendorConfig the parsed configuration
     */
    private void alwaysCommitTheseProperties ( XmlConfigObject vendorConfig ) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
            "Config.alwaysCommitTheseProperties()");
        }

        // The phone services property is marked as changed only when it exists. A missing property
        // is skipped without error.
        if ( SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices") )  {
            ((XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices")).setPropertyChanged();
        }
    }

    /**
     * Takes a key which is the name of a property and updates the
     * property with the given document.  Note that if this
     * property does not exist, it creates a new one.
     * @param key         the name of the property to update
     * @param xmlDoc      the new value of the property
     */
    private final void commitXmlProperty(String key, XmlDocument xmlDoc)  {
        if (thePropertyManager.propertyExists(key)) {
            XmlProperty theProperty = (XmlProperty)thePropertyManager.getProperty(key);
            theProperty.setValue(xmlDoc);
            theProperty.commit();
        }
        else {
            // create a new property
            XmlProperty xmlProperty = new XmlProperty(xmlDoc);
            // The new property is added but, unlike the update branch above, commit is not called
            // on it here.
            thePropertyManager.addProperty(xmlProperty,key,true);
        }
    }

    synchronized void requestConfigFile(String name) {
        // Token is in [10000, 99999], always five digits, so each request gets its own temp file
        // name in the RAM filesystem, e.g. "cfg.xml.48213".
        currToken = (new Random()).nextInt(90000) + 10000;

        String tempFileName = FileSystem.RAM_FILESYSTEM + name + "." + currToken;

        BooleanProperty encrConfig =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.encrConfig");

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
            "Requesting CONFIG file: " + tempFileName + " from TFTP Service(1), encrypt = "
            + encrConfig.getValue() + ",isApplyingConfigFromFlash:" + isApplyingConfigFromFlash);
        }

        // Cleared after the trace line so the log still records the value this request started
        // with. Any request made from here counts as a network download, not a flash apply.
        isApplyingConfigFromFlash = false;

        if(tftpInterface != null) {
            // Make a request here
            tftpInterface.tftpRequest(name, tempFileName,
                configInterface, false, (encrConfig.getValue() ? 2 : 1));
        }
        else {
            // No TFTP interface yet, so the interface is fetched again for the next attempt. This
            // request is dropped.
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "tftpInterface is null, config file is not downloaded");
            tftpService = SystemManager.getService(ITftp.class);
            if (tftpService != null) {
                tftpInterface = (ITftp)tftpService.getInterface(ITftp.class);
            }
            // Releases the pending flag set by updateConfig. Otherwise every later updateConfig
            // would be bypassed, because no TFTP response will come to clear it.
            updatingConfigFile = false ;
        }
    }

    synchronized void requestConfigFile(String name, int type) {
        currToken = (new Random()).nextInt(90000) + 10000;

        String tempFileName = FileSystem.RAM_FILESYSTEM + name + "."
                + currToken;

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "Requesting CONFIG file from TFTP Service(2):" + name);
        }

        // Unlike the one-argument overload, this does not check tftpInterface for null and does
        // not touch updatingConfigFile.
        tftpInterface.tftpRequest(name, tempFileName, configInterface, false, type);
    }

    synchronized void requestTzUpdaterFile() {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                "Requesting tzupdater file from TFTP Service");
        }

        // The tzupdater file is stored under its own name, with no token. tftpRequest tells this
        // response apart by comparing the file name with tzUpdater.
        tftpInterface.tftpRequest(tzUpdater, FileSystem.RAM_FILESYSTEM + tzUpdater,
            configInterface, false, 1);
    }

    public void propertyRemoved(Property property) {}

    public void propertyAdded(Property property) {}

    /**
     * Requests the config file, unless a request is already pending
     * (updatingConfigFile is true).
     */
    protected void updateConfig() {
        // Only one config download is in flight at a time. The flag is cleared in tftpRequest, or
        // in requestConfigFile when no TFTP interface is available.
        if (updatingConfigFile) {
            notice("[updateConfig] bypass the operation since there is already pending one");
            return;
        }

        if ((EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode()) && EdgeUtilities.isEdgeOrHuronConnected()) {
            EdgeUtilities.downloadConfiguredRingToneFiles("updateConfig");
        }

        // Set before the request is made, so a call that comes in while the download is running is
        // bypassed.
        updatingConfigFile = true;

        requestConfigFile(configFilename);
    }

    /**
     * Whether the downloaded config file may be deleted once its
     * response has been handled; subclasses may override.
     *
     * @return boolean
     */
    protected boolean canDeleteConfigFile() {
        return true;
    }

    public void tftpRequest(String fileName, String tempFile, int result) {
        // tzupdater file or config file response handling
         if (fileName.equals(tzUpdater)) {
             handleTzupdaterTftpResponse(fileName, tempFile, result);
             // The tzupdater temp file is always deleted after it is handled. The config file is
             // deleted only when canDeleteConfigFile allows it.
             FileUtil.deleteFile(tempFile);
         } else {
             // Cleared before the response is handled, so that handleTftpResponse can start a new
             // updateConfig without it being bypassed.
             updatingConfigFile = false;
             handleTftpResponse(fileName, tempFile, result);
             if (canDeleteConfigFile()) {
                 this.deleteConfigFile(tempFile);
             }
         }
    }

    /**
     * Publishes a status message for the upgrade result code, then always calls onFirmwareUpgrade.
     * Returns false only for code 31, where a load reset is requested. Code 22 and unknown codes
     * publish no status.
     */
    public boolean handleUpdateReturn(int rc, String msg){
        boolean upgradeResult = true;

        switch(rc) {
            case 26:
                {((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                        PhraseTags.getPhraseText(467) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " File Not Found " + msg);

                    }
                }
                break;

            case 20:
                {((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                        PhraseTags.getPhraseText(669) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " Load Authentication failed" + msg);

                    }
                }
                break;

            case 30:
                {((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                        PhraseTags.getPhraseText(403) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " TFTP Timeout " + msg);

                    }
                }
                break;

            case 21:
                {
                    ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                            PhraseTags.getPhraseText(668) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " No Files Changed " + msg);

                    }
                }
                break;

            case 22:
                break;

            case 27:
                {
                    ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                            PhraseTags.getPhraseText(427) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " Incorrect Load Name " + msg);

                    }
                }
                break;

            case 32:
                {
                    ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                            PhraseTags.getPhraseText(469) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " TFTP Error " + msg);

                    }
                }
                break;

            case 25:
                {
                    ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                            PhraseTags.getPhraseText(413) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " Programming Error " + msg);

                    }
                }
                break;

            case 33:
                {
                    ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                            PhraseTags.getPhraseText(524) + " " + msg);

                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(
                            this.getClass().getName(), "?",
                            " Load Rejected due to HW compatibility Failure " + msg);

                    }
                }
                break;

            case 31:
                {
                    upgradeResult = false;
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(this.getClass().getName(), "?","Need to issue a load Reset Request!!!!");
                    }
                    //Make sure all our properties get flushed out
                    //to the property files before going off and finishing
                    //processing.
                    thePropertyManager.flushProperties();
                    IReset resetIfc = (IReset)
                        SystemManager.getService(IReset.class).getInterface(IReset.class);

                    resetIfc.loadUpdateResetRequest();

                }
                break;

            case 100:
            {
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(
                        PhraseTags.getPhraseText(860) + " " + msg);

                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(
                        this.getClass().getName(), "?",
                        " Load Server(s) Invalid. IPv4 server=" + ipv4LoadServerProperty.getValue()
                    + " IPv6 server=" + ipv6LoadServerProperty.getValue());

                }
            }
            break;
            default:
        }

        onFirmwareUpgrade(rc, msg);

        return upgradeResult;
    }

    public boolean processLoadId(XmlConfigObject.VendorConfig device, String swVersion, String swVersionAlt) {

        // With a null device, both the IPv4 and IPv6 servers are empty, peer sharing is off, and
        // the log server is empty.
        String serverUrl = (device != null ? device.ipv4LoadServer : "");
        boolean peerSharingEnabled = (device != null ? (device.peerFirmwareSharing==1) : false);

        String logServer = device != null ? device.ipv4LogServer : "";

        // TFTP entries are always cleared first. A new entry is added only when the IPv4 server
        // validates. A reserved address gives null and leaves no entry.
        security.removeTftpEntities();
        String validatedIPv4 = validateIPv4LoadServer(serverUrl);
        if (validatedIPv4 != null){
            // The entry is added with an empty fingerprint and null for the other two arguments.
            byte[] encryptionFingerPrint = new byte[0];
            security.addTftpToCtl(validatedIPv4, null, null, encryptionFingerPrint, false);
        }

        // No upgrade is requested when both versions are empty. If only one version is given, the
        // empty one still gets the suffix, e.g. "" becomes ".loads".
        if (swVersion.length() > 0 || swVersionAlt.length() > 0) {
            final String defaultSuffix = ".loads";
            if (!swVersion.endsWith(defaultSuffix)) {
                swVersion = swVersion + defaultSuffix;
            }
            if (!swVersionAlt.endsWith(defaultSuffix)) {
                swVersionAlt = swVersionAlt + defaultSuffix;
            }
            String serverUrl6 = "";
            IPAddressingModeProperty ipAddrMode =  (IPAddressingModeProperty)
            Property.getProperty("device.settings.config.ipaddressingmode");

            // The IPv6 server is passed only when the addressing mode allows IPv6 and the IPv6
            // stack is valid. Otherwise it stays "".
            if (ipAddrMode.ipV6ModeValid() && ((IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate")).isIPv6Valid()) {
                serverUrl6 = (device != null ? device.ipv6LoadServer : "");
            }

            upgrade.request(serverUrl, serverUrl6,
                    swVersion, swVersionAlt, peerSharingEnabled, logServer);
        }

        // Always returns true, whether or not an upgrade was requested.
        return true;
    }

    /* @return resolved ipaddress when the server input is a hostname
     */
    private String validateIPv4LoadServer (String server) {
        String errorMsg = "validateIPv4LoadServer() - server= [";

        errorMsg += server + "]";

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
            errorMsg);
        }

        String ip;
        // By its handling here, dottedIpToInt returning -1 leads to a host name lookup. A return
        // of 0 is taken as an empty server only when the string really is empty; any other 0
        // result is used as given.
        switch (NetUtil.dottedIpToInt(server)) {
            case -1:
                ip = NetUtil.getIPv4HostByName(server, true);
                break;
            case 0:
                if (server.equals("")) {
                    // An empty server is returned as "" before the reserved-address check, so
                    // processLoadId still adds a CTL entry for it.
                    return server;
                }
                // fall through
            default:
                ip = server;
                break;
        }
        if(NetUtil.isReservedAddress(ip)) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                "IPv4 load server is a reserved address");
            }
            return null;
        } else {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                "IPv4 load server is valid - "+ip);
            }
            return ip;
        }
    }

    /* @return resolved ipaddress when the server input is a hostname
     */
    private String validateIPv6LoadServer(String server) {
        String errorMsg = "validateIPv6LoadServer() - server= [";

        errorMsg += server + "]";

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
            errorMsg);
        }

        // An empty server gives "", not null, so "no server" stays distinct from "lookup failed".
        if (server.equals("")) {
            return "";
        }

        String s = NetUtil.getIPv6HostByName(server, true);
        String ipv6Url = null;
        // A lookup result of "::" is treated as a failed lookup and returns null.
        if(!s.equals("::")){
            ipv6Url = s;
        }

        return ipv6Url;
    }

    private String getRequestedFileName(String pFile) {
        ISecurity security = (ISecurity)
        SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);

        int secMode = security.lookupCTL(1);
        BooleanProperty encrConfig =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.encrConfig");
        String fileName = pFile;
        // Only when lookupCTL(1) returns 3 is a suffix added. ".enc.sgn" needs encryption on and
        // the secure mode unchanged, e.g. "x.cnf" becomes "x.cnf.enc.sgn". Otherwise the suffix is
        // ".sgn".
        if (secMode == 3)
        {
            if (encrConfig.getValue() && !SecureModeChanged)
            {
                fileName += ".enc.sgn";
            }
            else
            {
                fileName += ".sgn";
            }
        }

        return fileName;

    }

    private String processConfigResultCodeToString(int result) {
        switch(result) {
        case 5:
            return "CONFIG_FILE_BAD_FORMAT";

        case 1:
            return "CONFIG_FILE_CHANGED";

        case 3:
            return "CONFIG_FILE_CERT_MISMATCH";

        case -1:
            return "CONFIG_NEED_LOAD_UPDATE";

        case 0:
            return "CONFIG_FILE_NO_CHANGE";

        case 2:
            return "CONFIG_FILE_RETFTP";

        case 4:
            return "CONFIG_FILE_RETFTP_LATER";
        }

        // Unknown codes are shown as the bare number, e.g. 7 gives "7".
        return Integer.toString(result);
    }

    private void onConfigUpdateFailed(boolean ctlFailed){
        // Retry from the home cluster once when EMCC mode is set but not yet active
        revertIPAddressingModeProperty();
        BooleanProperty emccProp =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
        boolean isInEMCCMode = getEMCCState();
        // localSetEMCCMode makes sure the retry happens only once. A second failure goes on to the
        // ctlFailed branch instead.
        if (!localSetEMCCMode && !isInEMCCMode && emccProp.getValue()){
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "Download from vcluster failed, retry to download files from hcluster");
            }
            localSetEMCCMode = true;
            updateCtl();
        } else if(ctlFailed){
            configUpdateComplete();
        }
    }

    // Handle a TFTP error while in EMCC mode; returns true if it was handled
    private boolean emccTftpError(int errorReason){
        boolean retval = false;
        BooleanProperty emccModeProp =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
        BooleanProperty emccUpdateCFGProp =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");

        debug("[emccTftpError] emccModeProperty:" + emccModeProp.getValue() + ", emccUpdateCFG:" +
                emccUpdateCFGProp.getValue() + ", status:"+ errorReason);

        // While an EMCC config update is running, any status other than 0 or 18 leads to logout
        // and reset.
        if (emccModeProp.getValue() && emccUpdateCFGProp.getValue()) {
            if(errorReason != 0 && errorReason != 18){
                emccLogoutAndReset();
                retval = true;
            }
        } else if (emccModeProp.getValue() && errorReason == 2){  //file not found in hcluster
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                        "File Not Found in hCluster, reset EMCC properties and download from vCluster");
            }
            //change the properties from hcluster to factory setting, make all default
            emccResetProperties();
            // The EMCC properties must be reset and the defaults recreated before the CTL is
            // fetched again, so the new download targets the visiting cluster.
            createDefaultProperties(true);
            updateCtl();
            retval = true;
        }

        return retval;
    }

    private void updateCtl(){
        IConfig configIfc = (IConfig)
            SystemManager.getService(IConfig.class).getInterface(IConfig.class);
        configIfc.updateCtlFile();
    }

    protected synchronized void emccLogoutAndReset () {
        // Nothing is done when no logout URI is set, so the device stays in EMCC mode.
        if (!XmlConfigObject.vLogoutURI.equals("")) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "Logout and do resetting during EMCC Mode !" + ",vLogoutURI=" + XmlConfigObject.vLogoutURI);
            }
            Notification myNotify = new Notification(PhraseTags.getPhraseText(1152), 0, 3);
            notifier.startNotification(myNotify, 5000L);
            // Leave EMCC mode before logging out
            setEMCCProperties(0);
            UriRegistry.executeUri(XmlConfigObject.vLogoutURI);
            // The 5000 ms timer matches the notification's 5000 ms display time. The reset is left
            // to the timer callback.
            logoutTimer.setInterval(5000L, 1);
        } else {
            debug("[emccLogoutAndReset] do nothing since emcc-logout-uri is empty");
        }
    }

}
