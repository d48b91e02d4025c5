package cip.sipcc;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.IManagement;
import cip.callagent.ManagementListenerIF;
import cip.callagent.NormalLineInstancesProperty;
import cip.cfg.ConditionalRestart;
import cip.cfg.SipConfig;
import cip.edge.EdgeUtilities;
import cip.g3.r2d.PowerSavePlusFailureAlarm;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Alarmer;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.List;

import java.io.File;
import java.io.FileFilter;

/**
 * An SipCcAdapter instance mediates between the Java call agent and the
 * native sip stack.
 */
public final class SipCcAdapter extends Module implements IPropertyListener,
    ITimerListener, ManagementListenerIF, Device2ServerTransportIF, AlarmerIF {

    private PropertyManagerServices propertyManager;

    /** Used to notify listener that SIPCC is ready.*/
    private final BooleanProperty fullyRegistered = new BooleanProperty(false);


    /**
     * The sink to which events generated within this object should be forwarded.
     */
    private IManagement mgmtSink;

    /** Soft key Handler sipcc */
    private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();

    /** Fetch retry timer */
    private Timer cfgRetryTimer;

    private final class CcMgmtListener implements CcMgmtIF {

        /** Last management state of the device. */
        private int mgmtState = 0;

        /** Can be used in conjunction with mgmtState */
        private boolean mgmtInService = false;

        /** Whether the native SIP CC service has been started. */
        private boolean nativeSideInitialized = false;

        /** C-MODE or NON-C-MODE indicator */
        private int ccMode = -1; // UNASSIGNED..

        /** register_with_proxy from callmanager config file */
        private boolean regRequired = true;

        private int regFailoverTo = 0;

        private int regFallbackTo = 0;

        /** Soft key and dial plan file versions requested for download. */
        private String requestedSkVer = null;
        private String requestedDpVer = null;


        /** Whether skFile and dpFile should forcefully be downloaded in cfgDnldDone */
        private boolean forceDnld = false;

        /**
         * Notifies the management sink of a new calling line that has a dn.
         */
        private void addCallingLine(int lineHandle, int line_info) {
            SipLineProperty sipLine = SipLineProperty.getInstance(lineHandle);

            String dn = NativeCCAPILineInfoJni.CCAPIlineInfogetNumber(line_info);
            // replace null with an empty string
            dn = dn == null ? "" : dn;

            String name = NativeCCAPILineInfoJni.CCAPIlineInfogetName(line_info);
            name = (name == null) ? "" : name;

            String label = NativeCCAPILineInfoJni.CCAPIlineInfogetLabel(line_info);
            label = (label == null) ? "" : label;

            // The three values were already replaced with empty strings, so this check never
            // returns early.
            if (dn == null || label == null || name == null) {
                return;
            }

            SipCcAdapter.this.info("addCallingLine(): linex " + "dn=" + dn
                    + " label=" + label + " dispName=" + name);

            // If line is not yet configured, the dn was null and has been
            // replaced above by an empty string.
            if (dn.compareTo("") != 0) {
                String lineName = getLineDisplayName(line_info);
                SipCcAdapter.this.info("addCallingLine(): lineDisplayName=" + lineName);

                NormalLineInstancesProperty.addLineInstance(lineHandle);
                // The line index passed to the sink is the handle minus one, so handle 1 maps to
                // index 0.
                SipCcAdapter.this.mgmtSink.newLineNotify(lineHandle,
                    lineHandle - 1, lineName, dn, label,
                    sipLine.fwdCallInfoDisplay.dialedNumber,
                    sipLine.fwdCallInfoDisplay.redirectedNumber,
                    sipLine.fwdCallInfoDisplay.callerNumber,
                    sipLine.fwdCallInfoDisplay.callerName,
                    false, 1);
            }
        }

        /**
         * The parameter is passed to the native line-info getters, so callers pass a line-info
         * value here, not a line handle.
         */
        protected final String getLineDisplayName(int lineHandle) {
            /*
             * Line label: if phonelabel is defined then line label will take precedence,
             * else if line name text label is defined then that will be the line display name,
             * else dn will be line display name
             */
            String phoneLabel = getPhoneLabel();
            // A non-empty phone label overrides every line, so all lines then show the same name.
            if (phoneLabel.length() > 0) {
                return phoneLabel;
            }
            String lineTextLabel = NativeCCAPILineInfoJni.CCAPIlineInfogetExternalNumber(lineHandle);
            String lineDn = NativeCCAPILineInfoJni.CCAPIlineInfogetNumber(lineHandle);
            if (lineTextLabel != null && lineTextLabel.length() > 0) {
                return lineTextLabel;
            }
            // This may return null when the native side has no number for the line.
            return lineDn;
        }

        /**
         * Gets phone label of the endpoint.
         * @return phone label, return empty string if phone label property is not defined.
         */
        public String getPhoneLabel() {
            // Defaults to an empty string so callers can test the length without a null check.
            String phoneLabel = "";
            if (propertyManager.propertyExists("device.settings.config.sipprofile.phonelabel")) {
                StringProperty labelProp = (StringProperty) propertyManager.getProperty(
                                    "device.settings.config.sipprofile.phonelabel");
                phoneLabel = labelProp.getValue();
            }
            return phoneLabel;
        }

        /** Returns the label of a feature line, defaulting to its dn. */
        String getLineLabel(int line_handle, String dn, int featID) {
            String featureLabel = null;
            String displayName = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featID);
            // An empty display name counts as missing, and the dn is also stored as the feature
            // label of the line.
            if (displayName == null || displayName.compareTo("") == 0) {
                // Default label should be line number
                if (dn != null) {
                    featureLabel = dn;
                    SipLineProperty.getInstance(line_handle).updateFeatLabel(dn);
                } else {
                    SipCcAdapter.this.error("getLineLabel: Null dn passed."
                            + "LineLabel initialized to empty string");
                    featureLabel = "";
                }
            } else {
                featureLabel = displayName;
            }
            return featureLabel;
        }

        /**
         * All validity checks done for the SIP guys can be done here.
         *
         * @return 0 if line 1 is sufficiently configured, -1 otherwise
         */
        private int sipMinCfgCheck() {
            // Get Line1 config params
            SipLineProperty objProp1=SipLineProperty.getInstance(1);
            String loginName     = objProp1.name;
            int maxBufSz         = 255;
            String proxy         = objProp1.proxy;
            int port             = objProp1.port;
            int objFeatId        = SipLineProperty.getInstance(1).featureID;

            if(loginName.compareTo("")==0) {
                TraceDefaults.tr.error(getClass().getName(), " ", "sipMinCfgCheck():Line 1 not configured..");
                return -1;
            }

            // Feature id 9 is required here, and markLinesAsUnregistered also treats line type 9
            // as a calling line.
            if(objFeatId != 9) {
                TraceDefaults.tr.error(getClass().getName(), " ", "sipMinCfgCheck():Line 1 must be a calling line");
                return -1;
            }


            if(proxy.equals("")) {
                TraceDefaults.tr.error(getClass().getName(), " ", "sipMinCfgCheck():Line 1 proxy not configured..");
                return -1;
            }

            // A port of zero is accepted only when the proxy is the literal USECALLMANAGER.
            if( (!proxy.equals("USECALLMANAGER")) && (port == 0) ) {
                return -1;
            }

            return 0;
        }

        /** Called when a download is completed. */
        public void cfgDnldDone() {
            boolean dpDnldReqd = true; // default
            boolean skDnldReqd = true; // default

            if(TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.tr.notice(getClass().getName(), " ",
                    "cfgDlndDone(): mgmt_state=" + mgmtState
                     + "config-fetch-requested?"
                     + SipConfig.configFetchRequested());
            }
            // In state 5 a download completion is taken as a state mismatch, so the native side is
            // restarted through the timer and no files are fetched.
            if (mgmtState == 5) {
                if(TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.tr.error(getClass().getName(), " ",
                                        "cfgDlndDone(): state mismatch; will restart C side");
                }
                startStateMismatchTimer();
                return;
            }

            StringProperty sipCfgVer = (StringProperty) propertyManager.
                    getProperty("device.settings.config.versionstamp");
            if (sipCfgVer != null  &&
                    TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(getClass().getName(), " ",
                                "cfgDnldDone(): cfg version=" +
                        sipCfgVer.getValue());
            }

            // The cast assumes this property always exists; a missing property ends this method
            // with an exception before any download starts.
            regRequired = ((BooleanProperty) propertyManager.
                        getProperty("device.settings.config.sipprofile.sipproxies.registerwithproxy")).
                        getValue();
            updateStartMediaPort();
            updateEndMediaPort();

            // State 0 moves to 1 before the state 2 check below, so a first download never uses
            // the version comparison.
            if (mgmtState == 0) {
                updateMgmtState(1);
            }
            if (mgmtState == 2) {
                if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(getClass().getName()," ",
                            "cfgDnldDone:in REINIT_FO_FB " + "forceDnld="
                        + forceDnld);
                }
                // A forced download is used once; the flag is cleared so the next completion in
                // state 2 compares versions again.
                if (forceDnld) {
                    dpDnldReqd = true;
                    skDnldReqd = true;
                    forceDnld = false;
                } else {
                    skDnldReqd = skVerChanged(requestedSkVer);
                    dpDnldReqd = dpVerChanged(requestedDpVer);
                }
                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.tr.debug(getClass().getName(), " ",
                        "cfgDnldDone():reqSkVer=" + requestedSkVer +
                        " requestedDpVer=" + requestedDpVer +
                        " skDnldReqd=" + skDnldReqd +
                        " dpDnldReqd=" + dpDnldReqd);
                }
            }
            boolean TFTPCODE7 = false;
            // When the tftp code is 7, all file downloads are skipped and softkey completion is
            // signalled at once.
            if (Property.propertyExists("device.settings.config.sipprofile.local.tftpcode")){
                IntegerProperty tftpCode =(IntegerProperty) Property.getProperty
                            ("device.settings.config.sipprofile.local.tftpcode");
                if (tftpCode.getValue() == 7) {
                    TFTPCODE7 = true;
                }
            }
            // Lets fake that SKFile was downloaded.when TFTPCODE was seen as 7
            if (TFTPCODE7){
                skDnldDone();
            }
            else{

                // Download Dial-Plan file, first
                if (dpDnldReqd){
                    downloadDPFile();
                }
                // and then ADR file
                downloadADRFile();

                // Download SoftKey file
                if (skDnldReqd){
                    skHandler.downloadSoftkeyFile();
                }
                else{ // when sk file check shows no change
                     skDnldDone();
                }
            }
        }


        public void ccReady(int deviceHandle, int deviceEvent) {
            TraceDefaults.tr.notice(getClass().getName(), "?",
                    "ccReady called...mgmtState=" + getMgmtStateStr(mgmtState) +
                    ", deviceEvent:" + deviceEvent +
                    ", nativeSideInitialized:" + nativeSideInitialized);

            // Event 0 is the only path that applies config changes held back until registration;
            // any other event while preserved in Huron just brings the management interface back
            // into service and returns before the line plane is rebuilt.
            if (deviceEvent == 0) {
                //to apply config changes which were pended
                //until device was registered successfully
                if (ConditionalRestart.isPropertiesUpddateNeeded()) {
                    notice("ccReady(): to apply downloaded config file "
                            + "after sipcc applied it ");
                    ConditionalRestart.updateConfigProperties();
                }
            } else if (EdgeUtilities.isPreservedInHuron()) {
                notice("ccReady(): sip recover from hedge link lost");
                mgmtSink.inService();
                mgmtInService = true;
                notice("ccReady while preserved in huron: "
                        + "Mgmt Interface is in Service now..");
                return;
            }

            //For the first-time device registration with CUCM,
            //it needs to commit persistendValue on the serve-side.
            BooleanProperty cucmModeProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                                                  "device.settings.config.vendorconfig.linemode");
            // The provisional line mode value is made persistent only once, on the first ready
            // event that finds one pending.
            if (cucmModeProp.getProvisionalIF().hasProvisionalValue()) {
                cucmModeProp.setPersistentValue(
                    (Boolean) cucmModeProp.getProvisionalIF().getProvisionalValue());
                cucmModeProp.commit();
            }

            // The downloaded config files are removed once the native side reports ready.
            deleteDownloadedConfigFiles();//delete downloaded files

            final int currCcMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(deviceHandle);
            // The new mode is pushed to both this listener and the softkey handler so they stay
            // the same.
            if (currCcMode != ccMode) {
                if(TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.tr.notice(getClass().getName(), "?",
                                         "ccReady: oldccMode=" + ccMode + 
                                         " newccMode="+ currCcMode);
                }
                setCCMode(currCcMode);
                skHandler.setCcmMode(currCcMode);
            }

            if (mgmtState == 5) {
                if(TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.tr.notice(getClass().getName(), "?",
                                         "ccReady called...mgmtState=5");
                }
            } else {
                // In states 6, 7 and 8 the failover or fallback is confirmed and the line plane is
                // not rebuilt.
                if (mgmtState == 8 || mgmtState == 6 || mgmtState == 7) {
                    regFoFbCfm();
                    if (currCcMode == 0) {
                        updateIdlePromptProperty("");
                    }
                    return;
                }
                if (mgmtState == 11) {
                    if (deviceEvent == 0) {
                        updateMgmtState(9);
                    } else {
                        warn("[ccReady][CSCuo43131] deviceEvent:" + deviceEvent +
                            ", go on to initialize lines after got registered notification from sipcc");
                    }
                }
            }

            // The line instances are cleared before initializeLinePlane so the set is built fresh.
            NormalLineInstancesProperty.clear();

            int initLinesResult = initializeLinePlane(currCcMode == 1, deviceHandle);
            if (initLinesResult == 0) { // init line plane  done
                // The change is reported only on event 1 when already in service (state 4) in
                // non-C mode; a fresh registration sets state 4 below.
                if (deviceEvent == 1 &&
                        mgmtState == 4 &&
                        currCcMode == 0) {   // non-c-mode
                    notice("ccReady, to notify normal-line-instances");
                    NormalLineInstancesProperty.notifyChange();
                }
                updateLclCfwdStatus();
                updateMgmtState(4);
            }

            if (currCcMode == 0) {
                updateIdlePromptProperty("");
            }
        }

        /*
         * Deletes the downloaded configuration file and the other files in its
         * directory whose names contain its base name.
         */
        private void deleteDownloadedConfigFiles() {
            String actualConfigFilename = SipConfig.getConfigFilename();
            if (actualConfigFilename == null || actualConfigFilename.equals("")) {
                return;
            }
            actualConfigFilename =
                FileSystem.getActualPath(actualConfigFilename);
            // This assumes the path holds a separator; with none, lastIndexOf gives -1 and
            // substring throws.
            final String configDirname = actualConfigFilename.substring(0,
                    actualConfigFilename.lastIndexOf(FileSystem
                            .getDirectorySeparator()));

            String pattern = actualConfigFilename.substring(actualConfigFilename
                    .lastIndexOf(FileSystem.getDirectorySeparator()) + 1);
            final int fileExtIndex = pattern.lastIndexOf(".");
            // For example, a config name of abc.cnf.xml gives the pattern abc.cnf, matched
            // anywhere in a file name.
            final String filenamepattern = fileExtIndex == -1 ? pattern :
                                pattern.substring(0, fileExtIndex);

            // only delete configuration file candidates associated with the
            // downloaded configuration file
            final File testdir = new File(configDirname);
            final FileFilter fileFilter = new FileFilter() {
                public boolean accept(File file) {
                   if(file.getName().indexOf(filenamepattern) != -1) {
                       return true;
                   }
                   return false;
                }
            };

            // listFiles returns null if the directory cannot be read, and then nothing is deleted.
            final File[] deleteFileList = testdir.listFiles(fileFilter);
            if (deleteFileList != null) {
                for (int i = 0; i < deleteFileList.length; i++) {
                    final boolean flag = FileUtil.deleteFile(deleteFileList[i]);

                    // clear config filename when downloaded config file is deleted
                    if (deleteFileList[i].getAbsolutePath().equals(
                            actualConfigFilename)) {
                        // The stored name is cleared only if deleting the config file itself
                        // succeeded, so a failed delete leaves it set.
                        if (flag) {
                            SipConfig.clearConfigFilename();
                        }
                    }

                    // This message is logged whether or not the delete succeeded.
                    notice("[deleteDownloadedConfigFiles] "
                            + deleteFileList[i].getName() + " is deleted");
                }
            }
        }


        public boolean  nativeSideInit() {
            return nativeSideInitialized;
        }

        public void initSIPCC() {

            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(getClass().getName(), " ",
                    "initSIPCC, nativeSideInitialized=" + nativeSideInitialized);
            }
            // The flag makes this method start the native service at most once until a stop resets
            // it.
            if (nativeSideInitialized == false) {
                IPUpdate();

                // Start SIP CC
                NativeCcServiceJni.CCAPIServicestart();
                nativeSideInitialized = true;
                // Process alarm properties during boot-up.
                LastOutOfServiceInformation.sendAlarmFromAlarmProperty();
            }
        }

        /** Called when all downloads are completed */
        public void   skDnldDone() {
            // The state is captured once, so the state checks below see its value on entry even if
            // a call changes mgmtState.
            final int mgmt_st = mgmtState;
            final boolean tftpTimeout = SipConfig.isTftpTimeout();
            notice("skDnldDone():mgmtState=" + getMgmtStateStr(mgmtState)
                + "nativeInit=" + nativeSideInitialized + ",configFileTftpTimeout:" + tftpTimeout);

            if (nativeSideInitialized == false) {
                // the config file fetch timed out: register using the
                // previously stored config file
                if (SipConfig.configFetchRequested() && tftpTimeout
                        && !SipConfig.configFileAvailableInRam()) {
                    notice("notify sipcc to register using previous config-file after cfg-file tftp-timeout is detected");
                    SipConfig.waitingForConfigFile();
                } else {
                    SipConfig.resetConfigRequest();
                    initSIPCC();
                }
            } else {
                // This check runs before any line setup, so lines are not initialized while a
                // config file is still pending.
                if (SipConfig.waitingForConfigFile()) {
                    notice("skDnldDone(): SIPCC waiting on config file");
                    if (mgmtState == 5) {
                        notice("transition from MGMT_REGTD to MGMT_AWAITING_CFG_SYNC is "
                               + "invalid. This may result from a race condition. Ignore it!");
                    } else {
                        updateMgmtState(8);
                    }
                    return;
                }

                //Mark for applying config file from FLASH.
                if (SipConfig.isApplyingConfigFromFlash) {
                    notice("skDnldDone(): to restart/notify sipcc to re-get config-file");
                    JPlatUi.platformResetReq(2);
                    return;
                }

                // Lines are rebuilt in every state but 5; the device info is released on both exit
                // paths.
                if (mgmt_st != 5) {
                    final int deviceId = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
                    final int deviceHandle = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceId);

                    final int initLinesResult = initializeLinePlane(
                            NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(deviceHandle) == 1, deviceHandle);
                    if (initLinesResult < 0) {
                        notice("skDnldDone(): initializeLinePlane completed");
                        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceHandle);
                        return;
                    }
                    NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceHandle);

                    updateLclCfwdStatus();
                }

                // States 9, 3 and 2 each end by arming the state mismatch timer; states 3 and 2
                // also clear the requested versions.
                if (mgmt_st == 9) {
                    notice("skDnldDone:SOFT_RESETTING, to start state mismatch timer");
                    startStateMismatchTimer();
                    return;
                }

                if (mgmt_st == 3) {
                    notice("skDnldDone:REINIT_SYNC:, to start state mismatch timer");
                    resetRequestedVers();
                    startStateMismatchTimer();
                    return;
                }

                if (mgmt_st == 2) {
                    notice("skDnldDone:REINIT_FO_FB regFailover=" + regFailoverTo +
                        " regFallback=" + regFallbackTo +
                        ", to start state mismatch timer");

                    // Both targets at zero means neither a failover nor a fallback target was
                    // recorded.
                    if (regFailoverTo == 0 && regFallbackTo == 0) {
                        TraceDefaults.tr.error(getClass().getName(), " ",
                            "skDnldDone: mgmt in reg fo or fb but target not recorded");
                    }

                    resetRequestedVers();

                    startStateMismatchTimer();
                    return;
                }
            }
        }// skDnldDone()


        public void powerSaveRecover() {
            TraceDefaults.tr.notice(getClass().getName()," ", "powerSaveRecover(): Mgmt Interface going in service..");

            final int deviceId = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
            final int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceId);
            // The line plane is built with C mode off here, whatever mode the device reported
            // before.
            final int initLinesResult = initializeLinePlane(false, deviceInfo);
            if (initLinesResult < 0) {
                NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
                return;
            }
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
            // State 4 is set before the native service restarts, so the adapter is in service
            // while the native side starts.
            updateMgmtState(4);

            NativeCcServiceJni.CCAPIServicestart();
            nativeSideInitialized = true;

            PowerSavePlusFailureAlarm as = new PowerSavePlusFailureAlarm(5);
            Alarmer.alarm(as);
        }

        /**
         * Takes the management interface out of service for power save.
         */
        public void   powerSaveRequest()  {

            // A request in state 9 or before startup is ignored.
            if (mgmtState == 9 ||
                    nativeSideInitialized == false) {
                // already resetting or not started: drop the request
                return;
            }
            TraceDefaults.tr.notice(getClass().getName()," ", "powerSaveRequest(): Mgmt Interface going out of service..");

            // Lines are reported unregistered before the sink goes out of service and the native
            // service stops.
            markLinesAsUnregistered();

            mgmtSink.outOfService();
            mgmtInService = false;
            updateMgmtState(12);

            fullyRegistered.setValue(false);

            // The flag is cleared so a later initSIPCC or powerSaveRecover starts the native
            // service again.
            nativeSideInitialized = false;
            NativeCcServiceJni.CCAPIServicestop();

        }
        /**
         *  IP change impacts Sipcc.
         */
        public void   ipInvalid()    {
            if (mgmtState == 9 ||
                    nativeSideInitialized == false) {
                // already resetting or not started: drop the request
                return;
            }
            TraceDefaults.tr.notice(getClass().getName()," ", "ipInvalid(): Mgmt Interface going out of service..");
            // The retry timer is cancelled so no config retry runs while the IP is invalid.
            cfgRetryTimer.cancel();

            // end all calls...
            final List callList =  ObservedCallList.getAllCallHandles();
            ObservedCallList.endAllCallsFromList(callList);
            callList.clear();

            markLinesAsUnregistered();

            mgmtSink.outOfService();
            mgmtInService = false;
            updateMgmtState(9);

            fullyRegistered.setValue(false);
            nativeSideInitialized = false;
            NativeCcServiceJni.CCAPIServicestop();
        }
        /**
         * In case config retry stage times out and
         * user is unable to retrieve any config.
         */
        public void retryCfgUnprovisioned() {
            TraceDefaults.tr.notice(getClass().getName(), " ",
            "retryCfgUnprovisioned:Mgmt Interface Going out of Service..");
            fullyRegistered.setValue(false);
            mgmtSink.outOfService();
            mgmtInService = false;
            // State 11 is set before the reset request; ccReady moves state 11 to 9 when event 0
            // arrives.
            updateMgmtState(11);
            // initiate a restart so we can again try getting files
            JPlatUi.platformResetReq(2);
        }

        /**
         * Marks all calling lines as unregistered before the interface is shut.
         */
        private void markLinesAsUnregistered() {
            TraceDefaults.tr.notice(getClass().getName()," ",
            "markLinesAsUnreg:conservative mark prior to shutting interface");
            int deviceId = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
            int deviceHandle = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceId);
            int []lines = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceHandle);
            // The device info is released as soon as the line array is read; each line info is
            // likewise released before its type is used.
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceHandle);
            if (lines != null && lines.length > 0) {
                for (int i = 0; i < lines.length; i++) {
                    int lineHandle = lines[i];
                    int lineInfo = NativeCCAPILineJni.CCAPILinegetLineInfo(lineHandle);
                    int lineType = NativeCCAPILineInfoJni.CCAPIlineInfogetLineType(lineInfo);
                    NativeCCAPILineJni.CCAPILinereleaseLineInfo(lineInfo);
                    // Types 9 and 23 are the only ones reported to the sink as unregistered.
                    if ((lineType == 9) ||
                        (lineType == 23)) {
                        mgmtSink.changeLineNotify(lineHandle, false);
                    }
                }
            }
        }
    }
}
