package cip.sipcc;
import cip.app.Notification;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.DynamicFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallControl;
import cip.callagent.IManagement;
import cip.callagent.ManagementListenerIF;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.IConfig;
import cip.cfg.TimeDateProperty;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;

import java.io.File;
import java.util.Random;

public final class SipCcAdapter extends Module implements IPropertyListener, ITimerListener, ManagementListenerIF,
        Device2ServerTransportIF, AlarmerIF
{
    private PropertyManagerServices propertyManager;
    private final BooleanProperty fullyRegistered = new BooleanProperty(false);
    private static Random rn = new Random();
    private IManagement mgmtSink;
    private ICallControl callControlStatusSink;
    private TimeDateProperty timeDateProperty;
    private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();
    private CcMgmtListener mgmtHandler = new CcMgmtListener();
    private ObservedCallList callList = new ObservedCallList();
    private Notification restartThrobber;
    private Timer cfgRetryTimer;
    private Timer stateMismatchTimer = Timer.NULL_TIMER;
    private int mismatchTimeOut = 3000;
    private boolean privacyStatus = false;
    private boolean init_required = true;
    private boolean dndState = false;
    private boolean isDndReject = false;
    private boolean needToSendLocationService = true;
    private boolean tftpServerUp = false;
    private String lclTftpFileName;
    private int dpDownloaded = 0;
    private int prevDpDownloaded = 0;
    private ITftpListener.Proxy tftpListener;
    private volatile int adrDownloaded = 0;
    private static SubscriptionHandler subscriptionHandler = new SubscriptionHandler();

private final class CcMgmtListener implements CcMgmtIF
{
    private int           mgmtState = 0;
    private boolean       mgmtInService = false;
    private int           ccMode = -1;
    private int           regFailoverTo = 0;
    private int           regFallbackTo = 0;

    private int           privacyLineInst = 0;
    private int           dndLineInst = 0;
    private int           hlogLineInst = 0;

    private String requestedSkVer  = null;
    private String requestedDpVer  = null;
    private String requestedCfgVer = null;

    private int prevKpml = -1;
    private boolean needsRestore = false;
    private boolean forceDnld = false;

    private String getCfwdALLNumber()
    {
        ForwardProperty ND;
        try
        {
            ND = (ForwardProperty) propertyManager.getProperty(
                ForwardProperty.createPropertyName(1));
        }
        catch (NoSuchPropertyException e)
        {
            if (TraceDefaults.checkLevel(Level.NOTICE))
            {
                TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "No call forward all property");
            }
            ND = null;
        }

        // Null means no forward-all property exists, and the caller gets null.
        if (ND != null)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "getCfwdAllNum:fwdAllNumber=" +
                    ND.getForwardAllNumber());
            }
            return ND.getForwardAllNumber();
        }
        else return null;
    }

    /**
     * check whether MWI prompt is required to be displayed or not.
     */
    private boolean needMwiPrompt()
    {
        boolean promptReqd = false;

        // Without the local MWI status property there is nothing to check, so no prompt is needed.
        if (!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus"))
        {
            return false;
        }
        byte[] mwiStatus = ((ByteArrayProperty)SystemManager.
                    getPropertyManager().
                        getProperty("device.settings.config.sipprofile.local.mwistatus")).getValue();
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.tr.debug(this.getClass().getName(), " ",
                "needMwiPrompt(): MWI status=" + mwiStatus);
        }

        int devInfoId = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(
            NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
        int[] lineInsts = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(devInfoId);
        // The device info handle is released as soon as the line list is copied out, before the
        // loop that uses the list.
        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(devInfoId);

        if (lineInsts != null && lineInsts.length > 0)
        {
            for (int i = 0; i < lineInsts.length; i++)
            {
                int lineInst = lineInsts[i];

                // Line instances are 1-based while mwiStatus is indexed from 0, hence lineInst -
                // 1. Lines beyond the effective line feature count are skipped, so only those
                // lines are looked up in the array.
                if (lineInst <= DeviceLines.getEffectiveLineFeatureCount()
                    && mwiStatus[lineInst - 1] > 0)
                {
                    // The line info handle is released straight after reading the MWI type, so it
                    // is held for no longer than that one read.
                    int li = NativeCCAPILineJni.CCAPILinegetLineInfo(lineInst);
                    int mtype = NativeCCAPILineInfoJni.CCAPIlineInfogetMWIType(li);
                    NativeCCAPILineJni.CCAPILinereleaseLineInfo(li);

                    // only MWI types 2 and 3 need a prompt
                    promptReqd = (mtype == 2 || mtype == 3);
                    if (promptReqd)
                    {
                        break;
                    }
                }
            }

            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.tr.info(getClass().getName(), " ",
                    "needMwiPrompt(): promptReqd=" + promptReqd);
            }

            return promptReqd;
        }
        else
        {
            return promptReqd;
        }
    }

    public void setTime(long gmtTime1)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.tr.debug(this.getClass().getName(), " ",
                                     "gmtTime = " + gmtTime1);
        }

        // seconds to milliseconds
        timeDateProperty.setTime(gmtTime1 * 1000);
    }

    /**
     * set Privacy info for a line
     */
    public void setPrivacy(int lineInst, boolean active)
    {
        // The status is stored even when there is no privacy line, so it still reflects the latest
        // request.
        privacyStatus = active;

        if (privacyLineInst != 0)
        {
            addPrivacy(privacyLineInst, active);
        }
    }

    /**
     * set DND for a line
     */
    public void setDND(boolean on, boolean reject)
    {
        // With no DND line key, a feature notification is sent for all lines, and only on devices
        // with the RT-like softkey template.
        if (dndLineInst != 0)
        {
            addDND(dndLineInst, on);
        }
        else
        {
            if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
            {
                int onOffState = 1;
                int onOffFlag = 0;

                if (on)
                {
                    // On shows state 2 with flag 1, and off shows state 1 with flag 0.
                    onOffState = 2;
                    onOffFlag = 1;
                }

                //Send a new feature status update to the Management Interface
                // "-1, -1" addresses all lines
                mgmtSink.newFeatureStatNotify(-1, -1,
                    PhraseTags.getPhraseText(56),
                    0,
                    DynamicFeature.DO_NOT_DISTURB,
                    on ? DynamicFeature.STATE_ON : DynamicFeature.STATE_OFF,
                    onOffState,
                    onOffFlag,
                    130);
            }

        }
        dndState = on;
        isDndReject = reject;
        // The last argument is true only when ccMode is 1.
        subscriptionHandler.controlBLFButtons(on, reject, ccMode == 1);
    }

    /**
     * set HLOG for a line
     */
    public void setHLOG(boolean on)
    {
        if (hlogLineInst != 0)
        {
            updatePLKState(hlogLineInst, on);
        }
    }

    /**
     * update the state of a programmable line key
     */
    private void updatePLKState(int line, boolean on)
    {
        int feature_id = SipLineProperty.getInstance(line).featureID;
        int onOffState = 0;
        int onOffFlag = 0;

        // the HLOG key (feature 139) shows its state
        if (feature_id == 139)
        {
            onOffState = 1;
            if (on)
            {
                onOffState = 2;
                onOffFlag = 3;
            }
        }

        //Send a new feature status update to the Management Interface
        mgmtSink.newFeatureStatNotify(line, line - 1,
            getDictionaryLabel(feature_id),
            0,
            DynamicFeature.PROGRAMMABLE_LINE_KEY,
            on ? DynamicFeature.STATE_ON : DynamicFeature.STATE_OFF,
            onOffState,
            onOffFlag,
            feature_id);

    }

    public void regFailoverInd(int failoverTo)
    {

        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.tr.notice(getClass().getName(), " ",
                "regFailoverInd(): mgmtState=" + getMgmtStateStr(mgmtState) +
                " failoverTo=" + failoverTo);
        }
        // States 9, 10 and 11 mean a soft reset is already under way, so the failover indication
        // is only logged and no state is changed.
        if ((mgmtState == 9) ||
            (mgmtState == 11)
            || (mgmtState == 10))
        {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.tr.info(getClass().getName(), " ",
                    "regFailoverInd: already soft resetting..");
            }
        }
        else
        {
            // Failover clears any pending fallback target, so the two are never both set by this
            // path.
            regFailoverTo = failoverTo;
            regFallbackTo = 0;

            updateMgmtState(6);
            subscriptionHandler.unavailable();
            setCallUiStatus(PhraseTags.getPhraseText(343));

            fullyRegistered.setValue(false);
            mgmtSink.outOfService();
            mgmtInService = false;

            mgmtSink.resetRequest(IManagement.ResetType.PRIMARY_SOCKET_CLOSED);

            // In EMCC mode reset the SIP configuration.
            BooleanProperty emcCfgProp =
                    (BooleanProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.config.emccmode");

            // The SIP configuration is reset only in EMCC mode and only when the failover target
            // is 2.
            if (emcCfgProp.getValue() && failoverTo == 2)
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.tr.info(this.getClass().getName(),
                        "?", "Reset SIP Properties !!!");
                }
                ((IConfig)SystemManager.getService(IConfig.class))
                    .emccResetSIPConfig();
            }

            // With a connected call the registration step is left until the phone has no calls,
            // which reaches regReadyInFailover through phoneHasNoCalls. Without a connected call
            // it starts at once.
            if (ObservedCallList.getConnectedCall() == null)
            {
                readyToRegister();
                needToSendLocationService = false;
            }
        }
    }

    public void regLogoutReset()
    {
        if (restartThrobber != null)
        {
            stopThrobber(restartThrobber);
        }
        // The display is cleared before the EMCC logout and reset are requested.
        callControlStatusSink.notifyDisplay("", 5, 5, 0);
        ((IConfig) SystemManager.getService(IConfig.class).
            getInterface(IConfig.class)).emccLogoutAndReset();
    }

    private void readyToRegister()
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.tr.notice(this.getClass().getName(), " ",
                "readyToRegister(): called. mgmtState=" + getMgmtStateStr(mgmtState));
        }

        // Only the failover (6) and fallback (7) states can move on to registration; any other
        // state returns unchanged.
        if (mgmtState != 6 && mgmtState != 7)
        {
            return;
        }

        if (mgmtState == 6)
        {
            CallHandle ch = ObservedCallList.getConnectedCall();
            if (ch != null)
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.tr.info(this.getClass().getName(), " ",
                        "regReadyInFailover(): had connected call case..");
                }

                // A connected call is ended first. The failover step then follows once the phone
                // reports it has no calls.
                SipCcFeatureAction.ccSkAction(
                    ch.getValue(),
                    ch.getLineInstance(),
                    "EndCall", 9);
            }
            else
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.tr.info(this.getClass().getName(), " ",
                        "regReadyInFailover(): no connected call case..");
                }

                regReadyInFailover();
            }
        }

        if (mgmtState == 7)
        {
            regReadyInFallback(true);
        }
    }

    /**
     * Called once no calls remain, to finish whichever transition was waiting for the call to end.
     */
    public void phoneHasNoCalls(boolean selectNoCall)
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.tr.notice(this.getClass().getName(), " ",
                "phoneHasNoCalls: mgmtState=" + getMgmtStateStr(mgmtState));
        }
        if (mgmtState == 7)
        {
            regReadyInFallback(selectNoCall);
        }
        else if (mgmtState == 6)
        {
            regReadyInFailover();
        }
        else if (mgmtState == 11 ||
                 mgmtState == 3)
        {
            readyForSoftReset();
        }
    }

    /**
     * Puts back what the failover saved, clears the call features tied to the failover server, and
     * leaves the interface out of service in state 8.
     */
    private void regReadyInFallback(boolean selectNoCall)
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.tr.notice(this.getClass().getName(), " ",
                "regReadyInFallback called");
        }
        restorePreFailoverState();

        clearIdlePromptSRST();

        updateHLogStatus(true);

        // reset privacy flag because we are going to no call state.
        privacyStatus = false;
        init_required = true;

        mgmtHandler.updateCfwdStatus(1, false, "", false);

        subscriptionHandler.unavailable();

        TraceDefaults.tr.notice(this.getClass().getName(), " ",
            "regReadyInFallback:Mgmt Interface Going out of Service..");

        mgmtSink.outOfService();
        mgmtInService = false;
        fullyRegistered.setValue(false);
        updateMgmtState(8);
    }

    private void restorePreFailoverState()
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.tr.debug(this.getClass().getName(),
                " ", "restorePreFailoverState():needsRestore=" + needsRestore);
        }

        // Restoring happens only once per stored failover state, so a second fallback without a
        // new failover changes nothing.
        if (!needsRestore)
        {
            return;
        }

        restoreKpml();

        //See if we have a previous sk state
        if (skHandler.restorePrevSet() == -1)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.tr.error(this.getClass().getName(),
                    " ", "restorePreFailoverState():no previous sk state: set forceDnld to true");
            }

            forceDnld = true;
        }

        //See if we have previous dp state
        if (prevDpDownloaded != 0)
        {
            dpDownloaded = prevDpDownloaded;
            prevDpDownloaded = 0;
        }
        else
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.tr.error(this.getClass().getName(),
                    " ", "restorePreFailoverState():No Previous dp state:set forceDnld to true");
            }
            forceDnld = true;
        }

        getDpFileName();
        needsRestore = false;
    }

    private void storePreFailoverState()
    {
        // The default softkey set is activated only on the first store. A second failover before a
        // restore does not overwrite the saved state.
        if (!needsRestore)
        {
            skHandler.activateDefaultSet(true);
        }
        needsRestore = true;

        // The current KPML value is saved before it is forced to 0, so restoreKpml can put it
        // back.
        disableKpml(true);

        // save the dpdownloaded state.
        prevDpDownloaded = dpDownloaded;
        getDpFileName();
    }

    private void regReadyInFailover()
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.tr.notice(this.getClass().getName(),
                " ", "regReadyInFailover: regFailoverTo=" + regFailoverTo);
        }

        updateHLogStatus(true);

        // reset privacy flag because we are going to no call state.
        privacyStatus = false;
        init_required = true;

        // Target 3 is the EMCC case: nothing more is done and no SRST registration follows.
        if (regFailoverTo == 3)
        {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.tr.info(this.getClass().getName(), "?",

                    "regReadyInFailover: CC_TYPE_OTHER: EMCC failover won't send " +
                    "register to SRST!");
            }
            // EMCC failover don't need to continue.
            return;
        }
        else if (regFailoverTo == 1)
        {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "regReadyInFailover: CC_TYPE_CCM");
            }
        }
        else
        {
            resetMwiStatus();
            mgmtHandler.updateCfwdStatus(1, false, "", false);

            cfgRetryTimer.cancel();

            storePreFailoverState();

            clearIdlePromptSRST();

            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "regReadyInFailover: CC_TYPE_SRST");
            }
        }
    }

        private void restoreKpml()
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.tr.debug(this.getClass().getName(),
                                 " ", "restoreKpml():prevKpml=" + prevKpml);
            }

            // -1 means nothing was saved. It is set back to -1 after a restore, so the value is
            // applied only once.
            if (prevKpml != -1)
            {
                IntegerProperty kpmlProp = (IntegerProperty)propertyManager.
                    getProperty("device.settings.config.sipprofile.kpml");
                if (kpmlProp != null)
                {
                    kpmlProp.setValue(prevKpml);
                }
                prevKpml = -1;
            }
        }

    private void disableKpml(boolean saveCurrent)
    {
        IntegerProperty kpmlProp = (IntegerProperty)propertyManager.
            getProperty("device.settings.config.sipprofile.kpml");
        if (kpmlProp != null)
        {
            if (saveCurrent)
            {
                // Only the caller that asks for it saves the value, so saving twice would
                // overwrite the first saved value with 0.
                prevKpml = kpmlProp.getValue();
            }
            kpmlProp.setValue(0);
        }
    }

    /**
     * Determines the phones dialplan data filename and returns it
     */
        public String getDpFileName()
        {
            int dpDownloaded1 = dpDownloaded;

            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.tr.debug(this.getClass().getName(),
                    " ", "getDpFlieName():dpDownloaded=" + dpDownloaded1);
            }

            String actualPath = FileSystem.getActualPath("sip-dialplan.xml");

            File df = new File(actualPath);

            if (df != null && df.exists())
            {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.tr.debug(this.getClass().getName(),
                        " ", "getDpFlieName():actualPath=" + actualPath);
                }
                return actualPath;
            }
            else
            {
                // A single space, not null, marks that no file exists.
                return " ";
            }
        }

    /**
     * Determines the phones application dial rules filename and returns it
     */
    public String getAdrFileName()
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.tr.debug(this.getClass().getName(),
                " ", "getAdrFlieName():adrDownloaded=" + adrDownloaded);
        }

        // The rules file path is given only after a completed download (flag 1); otherwise a
        // single space is returned.
        if (adrDownloaded != 1)
        {
            return " ";
        }

        String actualPath = FileSystem.getActualPath("AppDialRules.xml");
        File df = new File(actualPath);

        if (df != null && df.exists())
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.tr.debug(this.getClass().getName(),
                    " ", "getAdrFlieName():actualPath=" + actualPath);
            }
            return actualPath;
        }
        else
        {
            return " ";
        }
    }

    /**
     * Update the property with the currently downloaded
     * dial-plan version string
     */
    public void setCurrDpVer(String version)
    {
        StringProperty versionProp = (StringProperty)
            SystemManager.getPropertyManager().getProperty(
                "device.settings.config.sipprofile.dialplan.verstamp");
        if (versionProp != null)
        {
            versionProp.setValue(version);
            // The version is committed right away, so the new value is written through to the
            // property store.
            versionProp.commit();
        }
    }

    /**
     * Resets the requested versions for the
     * soft-key, dialplan, and config XML files
     */
    private void resetRequestedVers()
    {
        requestedCfgVer = null;
        requestedDpVer = null;
        requestedSkVer = null;
    }

    /**
     * Attempts a TFTP download of the device default config file
     */
    public void handleCfgRetryTimer()
    {
        // A download is tried only when idle and in state 5. Otherwise the retry timer is
        // restarted and the check runs again later.
        if (callList.isIdle() && (mgmtState == 5))
        {
            // If the server came back up in the meantime, the platform reset is requested instead
            // of another download.
            if (tftpServerUp)
            {
                JPlatUi.setUnregReason(105);
                JPlatUi.platformResetReq(2);
            }
            else
            {
                ITftp tftpService = (ITftp)SystemManager.getService(ITftp.class)
                        .getInterface(ITftp.class);
                // The scratch file name is made once and then reused for every retry.
                if (lclTftpFileName == null)
                {
                    lclTftpFileName = FileUtil.createScratchFileName("TFTP");
                }

                String askdfile = "XMLDefault.cnf.xml";

                if (TraceDefaults.checkLevel(Level.NOTICE))
                {
                    TraceDefaults.tr.notice(this.getClass().getName(), " ",
                            "downloadTFTPFile(): askdfile=" + askdfile +
                            " destfile=" + lclTftpFileName);
                }

                tftpService.tftpRequest(askdfile, lclTftpFileName,
                        tftpListener, false);
            }
        }
        else
        {
            startCfgRetryTimer();
        }
    }

    public void handleStateMismatchTimer()
    {
        TraceDefaults.tr.error(this.getClass().getName(),
            " ", "StateMismatchTimer works now");
        // A state mismatch that lasts until the timer fires ends in the same reset request as a
        // config retry while the server is up.
        JPlatUi.setUnregReason(105);
        JPlatUi.platformResetReq(2);
    }

    public void startStateMismatchTimer()
    {
        stateMismatchTimer.setInterval(mismatchTimeOut, 1);

        // double the timeout up to a limit, then start over
        if (mismatchTimeOut <= 12000)
        {
            mismatchTimeOut *= 2;
        }
        else
        {
            mismatchTimeOut = 3000;
        }
    }

    /**
     * Starts a retry timer of 60 to 80 seconds to attempt a download
     * from the server
     */
    public void startCfgRetryTimer()
    {
        tftpServerUp = false;
        // nextInt(20000) returns 0 to 19999, so the interval is 60000 to 79999 ms. The random
        // spread keeps retries from landing at the same moment on every device.
        long interval = 60000 + rn.nextInt(20000);

        TraceDefaults.tr.notice(this.getClass().getName(),
            " ", "startCfgRetryTimer: starting cfg retry timer(ms)=" + interval);

        cfgRetryTimer.setInterval(interval, 1);
    }

}//end CcMgmtListener sub-class

}
