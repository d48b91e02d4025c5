package cip.sipcc;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.ICallControl;
import cip.callagent.IManagement;
import cip.callagent.ManagementListenerIF;
import cip.cfg.ConditionalRestart;
import cip.cfg.IConfig;
import cip.cfg.SipConfig;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.List;
import java.util.Random;

/**
 * Bridges the sipcc call control stack and the platform: tracks management state, registration,
 * media port range and hook, speaker and headset state.
 */
public final class SipCcAdapter extends Module implements IPropertyListener,
    ITimerListener, ManagementListenerIF, Device2ServerTransportIF,
    AlarmerIF {

    private PropertyManagerServices propertyManager;
    /** whether or not the platform is fully registered. */
    private final BooleanProperty fullyRegistered = new BooleanProperty(false);

    // used to allocate unique media ports
    private static int mediaStartPort = 16384;
    private static int mediaEndPort = 32766;
    /**
     * Zero means nothing allocated yet; assignMediaPort compares against it to avoid handing out
     * the same port twice in a row.
     */
    private static int lastUsedPort = 0;

    /**
     * Shared by all instances; drives the random choice of media port.
     */
    private static Random rn = new Random();

    /* The management event interface */
    private IManagement mgmtSink;
    /* The call control status event interface */
    private ICallControl callControlStatusSink;

    private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();
    //the management event handler.
    private CcMgmtListener mgmtHandler = new CcMgmtListener();
    //the list of calls in progress.
    private ObservedCallList callList = new ObservedCallList();
    //whether the headset is on
    private boolean headsetOn = false;
    //state of the hook, as a HookSwitchFeature id
    private int hookState = HookSwitchFeature.ON_HOOK.getId();
    //whether the speaker is on
    private boolean speakerOn = false;

    // A flag used to determine if we should send a LocationService call.
    private boolean needToSendLocationService = true;

    /**
     * Local implement of the SIP Call Control Management Interface.
     *
     */
    private final class CcMgmtListener implements CcMgmtIF  {
        private int mgmtState ;
        private boolean mgmtInService;
        private boolean nativeSideInitialized;
        private int ccMode = -1;
        private int regFailoverTo;
        private int regFallbackTo;
        private String requestedSkVer;
        private String requestedDpVer;
        private String requestedCfgVer;
        private boolean forceDnld;
        
        private int lastRestartReason;
        private int verMismatchType;

        /**
         * Returns true only when the cfg download succeeded and the local stamp is present and
         * differs from versionStamp.
         */
        private boolean cfgVerChanged(String versionStamp) {
            boolean cfgVerChanged = false;
            /*If no config file was downloaded successfully then no need to check for
            version of the config file*/            
            IntegerProperty tftpCode = (IntegerProperty)
            propertyManager.getProperty("device.settings.config.sipprofile.local.tftpcode");
            /*A tftp code other than 0 or 18 means the download did not succeed*/
            if (tftpCode != null && 
                tftpCode.getValue()!= 0 &&
                tftpCode.getValue()!= 18) {
                TraceDefaults.tr.notice(
                    this.getClass().getName(),
                    " ",
                    "cfgVerChanged: cfg file was not downloaded so no need " +
                    "to check ver");
                /*start the retry timer instead*/
                startCfgRetryTimer();                
                return cfgVerChanged;
            }
            // A missing or empty stamp from sipcc is counted as unchanged, so it never triggers a
            // download.
            if (versionStamp == null || versionStamp.equals("")) {
                return cfgVerChanged;
            } else {
                StringProperty versionstamp =
                    (StringProperty)propertyManager.getProperty(
                            "device.settings.config.versionstamp");
                // A missing local property is counted as unchanged.
                if (versionstamp != null) {
                    cfgVerChanged =
                        !(versionstamp.getValue().equals(versionStamp));
                }
                if (cfgVerChanged && versionstamp != null) {
                    TraceDefaults.tr.notice(
                            this.getClass().getName(),
                            " ",
                            "cfgVerChanged: current="
                                    + versionstamp
                                    + "passed="
                                    + versionStamp);
                }
                return cfgVerChanged;
            }
        }

        /**
         * Checks if the passed dial plan version stamp is different from the
         * locally stored one. A stored stamp of "null" is not compared.
         */
        private boolean dpVerChanged(String versionStamp) {
            boolean dpVerChanged = false;
            if (versionStamp == null || versionStamp.equals("")) {
                return dpVerChanged;
            } else {
                StringProperty dpVerStamp =
                    (StringProperty)propertyManager.getProperty(
                            "device.settings.config.sipprofile.dialplan."
                                    + "verstamp");
                if (dpVerStamp != null) {
                    // A stored stamp of the literal text "null" means there is no local version,
                    // so any passed stamp is counted as unchanged.
                    if (dpVerStamp.getValue().equals("null")) {
                        TraceDefaults.tr.notice(
                                this.getClass().getName(),
                                " ",
                                "dpVerChanged: "
                                        + "no version to check against: "
                                        + "current=" + dpVerStamp);
                        dpVerChanged = false;
                    } else {
                        dpVerChanged =
                            !dpVerStamp.getValue().equals(versionStamp);
                    }                    
                }
                if (dpVerChanged && dpVerStamp != null) {
                    TraceDefaults.tr.notice(
                            this.getClass().getName(),
                            " ",
                            "dpVerChanged: current="
                                    + dpVerStamp
                                    + "passed="
                                    + versionStamp);
                }
                return dpVerChanged;
            }
        }

        /**
         * Same rules as dpVerChanged, applied to the softkey stamp.
         */
        private boolean skVerChanged(String versionStamp) {
            boolean skVerChanged = false;
            if (versionStamp == null || versionStamp.equals("")) {
                return skVerChanged;
            } else {
                StringProperty skVerStamp =
                    (StringProperty)propertyManager.getProperty(
                            "device.settings.config.sipprofile.softkeys."
                                    + "verstamp");
                if (skVerStamp != null) {
                    if (skVerStamp.getValue().equals("null")) {
                        TraceDefaults.tr.notice(
                                this.getClass().getName(),
                                " ",
                                "skVerChanged: "
                                        + "no version to check against: "
                                        + "current=" + skVerStamp);
                        skVerChanged = false;
                    } else {
                        skVerChanged =
                            !skVerStamp.getValue().equals(versionStamp);
                    }
                }
                if (skVerChanged && skVerStamp != null) {
                    TraceDefaults.tr.notice(
                            this.getClass().getName(),
                            " ",
                            "skVerChanged: current="
                                    + skVerStamp
                                    + "passed="
                                    + versionStamp);
                }
                return skVerChanged;
            }
        }

        /**
         * Re-downloads the cfg, dp and sk files as required. If a download is
         * forced or the cfg version changed, the CTL file update is started;
         * otherwise only the dp and sk files whose version changed are
         * re-downloaded.
         * 
         * @param forceDownload
         */
        private void rednldFilesAsRequired(String newCfgVer, 
                                           String newDpVer,
                                           String newSkVer, boolean forceDownload) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(this.getClass().getName(), " ",
                        "rednldFilesAsRequired(): forceDownload=" + forceDownload);
            }
            // A forced download or a changed cfg stamp starts the CTL update, which is expected to
            // cover every file; the dial plan and softkey checks run only when it is not started.
            if (forceDownload || cfgVerChanged(newCfgVer)) {
                IConfig config =
                    (IConfig)SystemManager.getService(
                            IConfig.class).getInterface(IConfig.class);
                config.updateCtlFile();
            } else {
                if (dpVerChanged(newDpVer)) {
                    downloadDPFile();
                }
                if (skVerChanged(newSkVer)) {
                    skHandler.downloadSoftkeyFile();
                } else {	
                    /**
                     * no softkey file is downloaded, so report the softkey
                     * download as done.
                     */
                    skDnldDone();
                }
            }
        }

        /**
         * Stores the version stamps advised by sipcc. When registered, a
         * mismatch with the local stamps triggers a platform reset; when
         * awaiting the cfg sync, the files are re-downloaded as required.
         */
        public void syncCfgVers(String cfgVer, String dpVer, String skVer) {
            if (TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.tr.notice(
                        this.getClass().getName(),
                        " ",
                        "syncCfgVers(): called.. mgmtState="
                                + getMgmtStateStr(mgmtState));
            //check that the new stamps are not null - no reason to assign them.
            if (cfgVer == null || dpVer == null || skVer == null) {
                return;
            }
            // Stamps are stored only in states 8 and 5, so a later shutdownAck in state 10 can
            // re-download against them; in any other state the call is only traced.
            if (mgmtState == 8 || 
                mgmtState == 5) {
                requestedDpVer = dpVer;
                requestedSkVer = skVer;
                requestedCfgVer = cfgVer;
                if (mgmtState == 5) {
                    boolean cfgVerMismatch = cfgVerChanged(cfgVer);
                    boolean dpVerMismatch = dpVerChanged(dpVer);
                    boolean skVerMismatch = skVerChanged(skVer);

                    if (cfgVerMismatch || dpVerMismatch || skVerMismatch) {
                        TraceDefaults.tr.warn(
                                this.getClass().getName(),
                                " ",
                                "syncCfgVers():MGMT_REGTD:cfgVerMismatch="
                                        + cfgVerMismatch + " dpVerMismatch="
                                        + dpVerMismatch + " skVerMismatch="
                                        + skVerMismatch);
                        // The state changes before the restart reason is recorded and the reset is
                        // requested.
                        updateMgmtState(3);

                        /**
                         * set the restart cause and verMismatch type.
                         */
                        lastRestartReason = 100;
                        // Bit mask of which stamps differ: 1 for cfg, 2 for softkeys, 4 for dial
                        // plan. For example, cfg and dial plan both changed gives 1 | 4 = 5.
                        verMismatchType =
                            (cfgVerMismatch ? 1 : 0) | (skVerMismatch ? 2 : 0) |
                            (dpVerMismatch ? 4 : 0);
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.tr.debug(
                                        this.getClass().getName(),
                                        " ",
                                        "syncCfgVers():MGMT_REGTD:setting "
                                        + "lastRestart cause as ver mismatch " 
                                        + "type="
                                        + verMismatchType);
                        }

                        JPlatUi.setUnregReason(100);

                        JPlatUi.platformResetReq(2);
                    }
                } else {
                    updateMgmtState(2);
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.tr.debug(
                                this.getClass().getName(),
                                " ",
                                "syncCfgVers():AWAITING_CFG_SYNC: "
                                        + "will rednld files as reqd");
                    }
                    // forceDnld may have been set by setCCMode when the first mode seen was 1,
                    // which makes this a full CTL update instead of a selective one.
                    rednldFilesAsRequired(cfgVer, dpVer, skVer, forceDnld);
                }
            } else {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.tr.debug(
                            this.getClass().getName(),
                            " ",
                            "syncCfgVers(): in mgmtState="
                                    + getMgmtStateStr(mgmtState));
                }
            }
        }

        /**
         * Called when sipcc indicates a registration fallback.
         * 
         * @param regFallbackTo
         *        the target of the fallback
         */
        public void regFallbackInd(int regFallbackTo) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.tr.notice(
                        this.getClass().getName(),
                        " ",
                        "regFallbackInd() called.., mgmtState="
                                + getMgmtStateStr(mgmtState));
            }
            // States 9, 11 and 10 mean a reset is already under way; a fallback at that point is
            // ignored so the reset is not disturbed.
            if (mgmtState == 9
                    || mgmtState == 11
                    || mgmtState == 10) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(this.getClass().getName(),
                            " ", "regFallbackInd():already resetting..");
                }
                return;
            }
            this.regFallbackTo = regFallbackTo;
            // A fallback clears any pending failover target, so only one of the two is set at a
            // time.
            this.regFailoverTo = 0;

            updateMgmtState(7);
            // With no calls active, idle handling is run right away.
            if(callList.isIdle()) phoneHasNoCalls(false);
            needToSendLocationService = false;
        }

        /**
         * Called when sipcc confirms the failover/fallback.
         */
        public void regFoFbCfm() {
            // Confirmation in states 8 or 6 also finishes the softkey step; from state 7 only the
            // state changes.
            if (mgmtState == 8 || mgmtState == 6) {
                updateMgmtState(4);
                skDnldDone();
            } else if (mgmtState == 7) {
                updateMgmtState(4);
            }
        }

        public void updateRegStateAllLines(boolean status) {
            int deviceInfoId = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
            /**
             * retrieve array of line id
             */
            int[] lin_id = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfoId);
            // The device info handle is released as soon as the line ids are read; the ids stay
            // usable afterwards.
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfoId);
            if (lin_id != null && lin_id.length > 0) {
                for (int i = 0; i < lin_id.length; i++) {
                    /**
                     * get line info then get linetype
                     */
                    int line_info = lin_id[i];
                    int lineinfo = NativeCCAPILineJni.CCAPILinegetLineInfo(line_info);
                    int linetype = NativeCCAPILineInfoJni.CCAPIlineInfogetLineType(lineinfo);
                    // Each line info handle is released before its line is notified.
                    NativeCCAPILineJni.CCAPILinereleaseLineInfo(lineinfo);
                    // Only lines of type 9 or 23 get the registration notice.
                    if (linetype == 9 ||
                        linetype == 23) {

                        lineNotify(line_info, status);
                    }
                }
            }
        }

        /**
         * registration state failure handler.
         */
        public void regAllFailed(boolean needRestart) {
            TraceDefaults.tr.error(this.getClass().getName(),
            " ", 
            "regAllFailed(): mgmtState=" +  getMgmtStateStr(mgmtState)+
            	",needRestart:"+needRestart);
            // Ignored while a reset is already in progress, so failures reported during the
            // shutdown do not start a second reset.
            if (mgmtState == 9
                    || mgmtState == 11
                    || mgmtState == 10) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(this.getClass().getName(),
                            " ",
                            "regAllFailed():already resetting..");
                }
                return;
            }

            fullyRegistered.setValue(false);

            mgmtSink.outOfService();
            /* update the management in service flag when out of service */
            mgmtInService = false;

            // State 11 leads to a soft reset once shutdownAck arrives; state 4 is used only when
            // no restart is asked for and the device is in Huron mode.
            if (needRestart || !EdgeUtilities.isInHuronMode()) {
                updateMgmtState(11);
            } else {
                updateMgmtState(4);
            }
            setCallUiStatus(PhraseTags.getPhraseText(343));

            // Once the system is no longer running, no reset is requested even if needRestart is
            // set.
            if (!isSytemRunning()) {
                notice("[regAllFailed] do not restart sipcc since system is not running");
                return;
            }

            if (needRestart) {
                notice("trigger to do soft reset");
                JPlatUi.platformResetReq(2);
            }

        }

        /**
         * Picks a random even media port in the configured range, other than
         * the last one used.
         */
        public int assignMediaPort() {
            int newPort = 0;
            
            // Retries until the drawn port differs from the previous allocation; only back-to-back
            // repeats are avoided, not ports still held by earlier calls.
            while (newPort == 0) {
                // The range span is end - start + 1, so the draw covers start..end inclusive;
                // clearing bit 0 then forces an even port. With the defaults 16384..32766 the draw
                // is one of 16383 values and the result is even, at most 32766.
                newPort = ((mediaStartPort + rn.nextInt(mediaEndPort - 
                    mediaStartPort+1)) & 0xfffffffe);
                if (newPort != lastUsedPort) {
                    //prevent dups
                    break;
                }
                newPort = 0;
            } 
            
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(),
                        " ", 
                        "assignMediaPort: start=" + 
                        mediaStartPort + " end="+
                        mediaEndPort + " allocated port is= " + newPort);
            }
            lastUsedPort = newPort;
            return (newPort);
        }

        public void updateStartMediaPort() {
            IntegerProperty startMedPropValue =
                (IntegerProperty)
                SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.startmediaport");
            IntegerProperty stopMedPropValue =
                (IntegerProperty)
                SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.stopmediaport");
            //if only one of the port ranges is known- don't store the other -
            //implies cfg file contains bad data.
            if (startMedPropValue == null || stopMedPropValue == null) {
                return;
            } else {
                //media ports are even
                int start = startMedPropValue.getValue();
                int stop = stopMedPropValue.getValue();
                // Odd values are rounded down to even, for example 32767 becomes 32766.
                if ((stop & 1) == 1) {
                    stop = stop & 0xfffffffe;
                }
                if ((start & 1) == 1) {
                    start = start & 0xfffffffe;
                }

                // Out of range values restore the defaults 16384..32766 and write them back to the
                // properties. Only the lower bound of start and the upper bound of stop are
                // checked; start > stop is not.
                if (start < 2048 || stop > 65535) {
                    mediaStartPort = 16384;
                    mediaEndPort = 32766;
                    startMedPropValue.setValue(mediaStartPort);
                    stopMedPropValue.setValue(mediaEndPort);
                } else {
                    mediaStartPort = start;
                    mediaEndPort = stop;
                }
            }
        }

        /**
         * Same rule as updateStartMediaPort: both bounds are read and checked together, whichever
         * one changed.
         */
        public void updateEndMediaPort() 
        {
            IntegerProperty startMedPropValue =
                (IntegerProperty)SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.sipprofile.startmediaport");
            IntegerProperty stopMedPropValue = 
            	(IntegerProperty)SystemManager.getPropertyManager().getProperty(
            			"device.settings.config.sipprofile.stopmediaport");
            //if only one of the port ranges is known- don't store the other -
            // implies cfg file contains bad data.
            if (startMedPropValue == null || stopMedPropValue == null) {
                return;
            } else {
                //media ports are even
                int start = startMedPropValue.getValue();
                int stop = stopMedPropValue.getValue();
                if ((stop & 1) == 1) {
                    stop = stop & 0xfffffffe;
                }
                if ((start & 1) == 1) {
                    start = start & 0xfffffffe;
                }
                if (start < 2048 || stop > 65535) {
                    mediaStartPort = 16384;
                    mediaEndPort = 32766;
                    startMedPropValue.setValue(mediaStartPort);
                    stopMedPropValue.setValue(mediaEndPort);
                } else {
                    mediaStartPort = start;
                    mediaEndPort = stop;
                }
            }
        }

        /**
         * Stores the new kpml value and then calls getDpFileName().
         */
        public void updateKpml(int kpmlVal) 
        {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(
                    this.getClass().getName(),
                    " ",
                    "updateKpml():new kpml val="
                            + kpmlVal);
            }
            IntegerProperty kpmlprop =
                (IntegerProperty)propertyManager.getProperty(
                        "device.settings.config.sipprofile.kpml");
            if (kpmlprop != null) {
                kpmlprop.setValue(kpmlVal);
            }
            // The dial plan file name is refreshed after the kpml value is stored.
            getDpFileName();
        }

        public void handleEndAllCallsTimer() {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.tr.notice(
                        this.getClass().getName(),
                        " ",
                        "handleEndAllCallsTimer: Timer fired.. mgmtState="
                                + getMgmtStateStr(mgmtState));
            }
            // This local list hides the callList field; only calls that are not connected are
            // ended.
            List callList =
                ObservedCallList.getAllCallsNotConnected();
            ObservedCallList.endAllCallsFromList(callList);
            callList.clear();
            // In state 6 the primary socket reset is asked for; in state 11 the platform soft
            // reset is asked for.
            if (mgmtState == 6) {
                mgmtSink.resetRequest(IManagement.ResetType.PRIMARY_SOCKET_CLOSED);
            }
            if (mgmtState == 11) {
                JPlatUi.platformResetReq(2);
            }
        }

        public boolean checkSpeakerHeadsetMode() {
            // A call can start only if at least one audio path is available: speaker on, handset
            // off hook, or headset on.
            if (!speakerOn && hookState==HookSwitchFeature.ON_HOOK.getId() &&
                !headsetOn) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(this.getClass().getName(), " ", 
                    "Can't initialze the call. Reason: Speaker/Headset Disabled.");
                }
                callControlStatusSink.notifyDisplay(
                        PhraseTags.getPhraseText(341),
                        3,
                        4);
                return false;
            } else {
                return true;
            }
        }

      
        public void setCCMode(int mode) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(this.getClass().getName(), " ",
                        "setCCMode():mode=" + mode);
            }
            int oldmode = ccMode;
            ccMode = mode;

            if (mode == 0) {
                StringProperty abbrdial =
                    (StringProperty)SystemManager.getPropertyManager()
                        .getProperty(
                                "device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri");
                if (abbrdial != null && !abbrdial.getValue().equals("")) {
                    mgmtSink.supportsAbbreviatedDial(true);
                } else {
                    mgmtSink.supportsAbbreviatedDial(false);
                }
            } else if (mode == 1) {
                // SRST Mode.
                if (oldmode == -1) {
                    forceDnld = true;
                }
                mgmtSink.supportsAbbreviatedDial(false);
                removeNonSrstPLKs();
                StringProperty uri =
                    (StringProperty)SystemManager.getPropertyManager()
                        .getProperty(
                                "device.settings.config.sipprofile.sipcallfeatutures.cfwdurl");
                if (uri != null) {
                    boolean status = !(uri.getValue().equals(""));
                    mgmtHandler.updateCfwdStatus(
                        1,
                        status, uri.getValue(), true);
                }
                resetMwiStatus();

                disableKpml(false);
                getDpFileName();
                skHandler.activateDefaultSet(false);
            } else {
                mgmtSink.supportsAbbreviatedDial(false);
                resetMwiStatus();
            }
        }

        public int getCCMode() {
            return ccMode;
        }

        /**
         * Defaults to asking for a restart when this ends up in regAllFailed.
         */
        public void shutdownAck(){
        	shutdownAck(true);
        }

        public void shutdownAck(boolean needRestart) {
            TraceDefaults.tr.notice(
                    this.getClass().getName(),
                    " ",
                    "shutdownAck(): mgmtState=" + getMgmtStateStr(mgmtState) 
                    + ",is-sip-requesting-cfg-file?"+SipConfig.configFetchRequested()
                    +", ConditionalRestart.doNotReDownloadConfigFile:"+ConditionalRestart.doNotReDownloadConfigFile );
            // State 10 re-downloads selectively using the stamps saved by syncCfgVers; state 11
            // always starts from the CTL and cfg download unless sipcc is already fetching the
            // config.
            if (mgmtState == 10) {
                updateMgmtState(9);
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(
                            this.getClass().getName(),
                            " ",
                            "shutdownAck(): soft reinit: selectively dlnd files");
                }
                rednldFilesAsRequired(requestedCfgVer, requestedDpVer,
                    requestedSkVer, false);
            }else if (mgmtState == 11) {
                updateMgmtState(9);
                // The flag is one-shot: it is cleared here so only the next restart skips the
                // config download.
                if (ConditionalRestart.doNotReDownloadConfigFile) {
                    ConditionalRestart.doNotReDownloadConfigFile = false;
                    if(ConditionalRestart.isPropertiesUpddateNeeded()){
                        notice("shutdownAck(): to apply downloaded config file by app-config ");
                        ConditionalRestart.updateConfigProperties();
                    }else{                                               
                        // When sipcc is already requesting the config file, a second download is
                        // not started; the state stays at 9.
                        if(SipConfig.configFetchRequested()){
                        	notice("[shutdownAck()] do not start cfg dnld since sipcc is requesting config file");
                        	return;
                        }
                        notice("shutdownAck(): to start CTL/ITL/Config downlaod after receive shutdown-ack from sipcc ");
                        IConfig config = (IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class);
                        config.updateCtlFile();
                    }
                }else{                	
                    if(SipConfig.configFetchRequested()){
                    	notice("[shutdownAck()] do not start cfg dnld since sipcc is requesting config file");
                    	return;
                    }
                    if (TraceDefaults.checkLevel(Level.NOTICE)) {
                        TraceDefaults.tr.notice(
                                this.getClass().getName(),
                                " ",
                                "shutdownAck(): soft resetting: will start with cfg dnld ");
                    }
                IConfig config =
                    (IConfig)SystemManager.getService(
                            IConfig.class).getInterface(IConfig.class);
                config.updateCtlFile();
                    }
            } else if (mgmtState != 5
                    && mgmtState != 4) {
                notice("ignore the shutdownAck() for mgmetState:"+mgmtState);
                return;
            } else {
                regAllFailed(needRestart);
            }
        }
        
        
        public boolean isSoftReseting(){
        	return ((mgmtState == 9) ? true : false);
        }
        
        

        public void deviceEvent_State_Cause(int state, int cause) {
            // Only state 2 with cause 1 marks the native side as initialized; the flag is never
            // reset here.
            if (state != 2) {

                return;
            }
            if (cause != 1) {
                return;
            }

            if (!nativeSideInitialized) {
                this.nativeSideInitialized = true;
               
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(
                            this.getClass().getName(),
                            "CcMgmtListener.deviceEvent_State_Cause()",
                            "correct nativeSideInitialized from false to true per Sip registering update.");
                }
            }
        }
    }

}
