package cip.sipcc;
import cip.callagent.CallAgentListProperty;
import cip.callagent.CallControlServiceIF;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallControl;
import cip.callagent.ICallControlBridge;
import cip.callagent.IManagement;
import cip.callagent.ManagementListenerIF;
import cip.callagent.NormalLineInstancesProperty;
import cip.callagent.RingControlIF;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.SipConfig;
import cip.cfg.TimeDateProperty;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.NetUtil;
import cip.l10n.NetworkLocaleProperty;
import cip.l10n.UserLocaleProperty;
import cip.logger.Alarmer;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;

import java.io.File;

public
final class SipCcAdapter
extends Module
implements IPropertyListener,
ITimerListener,
ManagementListenerIF,
Device2ServerTransportIF,
AlarmerIF
{
    // Property items
    private PropertyManagerServices  propertyManager;
    private InterfaceProxy           propertyListener;
    private UserLocaleProperty       userLocale;
    private NetworkLocaleProperty    networkLocale;
    private BooleanProperty          cmChanged;
    private IManagement              mgmtSink;
    private ICallControl             callControlStatusSink;
    private final SipCcListeners     sipCcListeners = new SipCcListeners();
    private CallAgentListProperty    callAgentListProperty = new CallAgentListProperty();
    private TimeDateProperty                 timeDateProperty;
    private FeatureKeyHandler                skHandler = FeatureKeyHandler.getInstance();
    private CcMgmtListener                   mgmtHandler = new CcMgmtListener();
    private ObservedCallList                 callList = new ObservedCallList();

    private ITimerListener.Proxy timerProxy;
    private Timer retryTimer;
    private Timer cfgRetryTimer;
    private Timer endAllCallsTimer;
    private Timer stateMismatchTimer = Timer.NULL_TIMER;
    private Timer ewPowerDownTimer                   = Timer.NULL_TIMER;
    private boolean ewRequestPending  = false;
    private boolean ewResponsePending = false;
    private IResetListener.Proxy    resetProxy;
    private IpStacksStateProperty   ipStacksStateProperty;
    private boolean                 ipv4Valid = false;
    private boolean                 ipv6Valid = false;

    private int dpDownloaded = 0;
    private String lclDpFileName;
    private ITftpListener.Proxy tftpListener;

    private volatile int adrDownloaded = 0;
    private String lclAdrFileName;
    private ITftpListener.Proxy adrtftpListener;

    private static SubscriptionHandler subscriptionHandler = new SubscriptionHandler();

    private ICallControlBridge.Proxy                sipccBridgeProxy;

    /**
     * Loads the module: registers property listeners, proxies and timers.
     */
    protected boolean onLoad()
    {
        info("Loading sip adapter module...");
        // ipStacksStateProperty must already be set when loading starts; it is never assigned
        // here.
        ipv4Valid = ipStacksStateProperty.isIPv4Valid();
        ipv6Valid = ipStacksStateProperty.isIPv6Valid();

        // Property changes are delivered through the module queue rather than on the thread that
        // changes them.
        propertyListener = getQueueManager().createProxy(
           new IPropertyListener.Dispatcher( SipCcAdapter.this),
           IPropertyListener.FAMILY);

        //get all the needed property values
        userLocale = (UserLocaleProperty) propertyManager.getProperty("device.settings.config.localization.userlocale");
        networkLocale = (NetworkLocaleProperty) propertyManager.getProperty("device.settings.config.localization.networklocale");
        cmChanged = (BooleanProperty) propertyManager.getProperty("device.settings.config.callmanager.changed");

        //add listeners
        propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.config.callmanager.changed");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.config.localization.userlocale");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.config.localization.networklocale");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.network.ipstacksstate");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.network.activeipaddress");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.network.activeipv6address");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.config.sipprofile.local.mwistatus");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.config.sipprofile.local.mwicount");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.status.lastresetcause2");
        propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.config.sipprofile.sipcallfeatures.dndcontrol");

        // Media port range change listeners
        propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.startmediaport");
        propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.stopmediaport");

        /* Handle dynamic media capabilities change */
        propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.mediamanager.capabilities");

        propertyManager.addListener((IPropertyListener) propertyListener, "device.callagent.callcount");

        //Call forward
        propertyManager.addListener((IPropertyListener) propertyListener,  ForwardProperty.createPropertyName(1));

        // Media parameters are set up before the call control service is fetched and subscribed,
        // so they are in place before any call control notifications arrive.
        initMediaParams();
        SystemManager.getService(RingControlIF.class);

        // Get the sink we need to make API calls
        final CallControlServiceIF ccsif = (CallControlServiceIF) 
            SystemManager.getService(CallControlServiceIF.class).getInterface(CallControlServiceIF.class);
        callControlStatusSink = ccsif.getCallControlServiceApi(); 
        // Subscribing here makes sipCcListeners receive call control events; the management API
        // below gets this module as its listener.
        callControlStatusSink.subscribe( sipCcListeners);
        mgmtSink = ccsif.getManagmentApi();
        mgmtSink.subscribe( this);

        // Register to serve in a device-side transport
        ccsif.registerDevice2ServerTransport( this);

        // Subscribe to notification of system reset
        IReset reset = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
        resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(
                new IResetListener.Dispatcher( resetListener),
                IResetListener.FAMILY);
        reset.subscribe( resetProxy);

        // The subscription handler keeps a static reference to the management sink, shared by
        // every instance, and is released in onUnload.
        subscriptionHandler.Register(mgmtSink);

        JPlatUi.addListener(callControlStatusSink, mgmtSink, skHandler, mgmtHandler, callList, subscriptionHandler);
        SipCcEventDispatcher.addListener(callControlStatusSink, mgmtSink, mgmtHandler, callList, subscriptionHandler, skHandler);
        StateHandler.addListener(callControlStatusSink, skHandler, mgmtHandler);
        skHandler.addCcListener(callControlStatusSink, mgmtHandler);

        SipConfig.addListener(mgmtHandler);
        mgmtSink.callControlProtocol("SIP", "2.0");
        mgmtSink.remoteInUseBusy(false);
        mgmtSink.supportsUnicode(true);
        // The message queue is given to the key handler only after the listeners are wired up.
        skHandler.setMessageQueue( getQueueManager());

        //Create proxies
        tftpListener = (ITftpListener.Proxy) getQueueManager().createProxy(new ITftpListener.Dispatcher(dpListener), ITftpListener.FAMILY);
        adrtftpListener = (ITftpListener.Proxy) getQueueManager().createProxy(new ITftpListener.Dispatcher(adrListener), ITftpListener.FAMILY);

        // Get time date property
        try
        {
          // If the time/date property is not yet registered, a default one is created and added so
          // later readers always find it.
          timeDateProperty = (TimeDateProperty) propertyManager.getProperty("device.config.timedate");
        }
        catch (NoSuchPropertyException e)
        {
          timeDateProperty = new TimeDateProperty();
          propertyManager.addProperty( timeDateProperty, "device.config.timedate", true);
        }
        // Runs after the queue, listeners and time property are in place.
        skHandler.createDefault();
        Dialer.getInstance().initialize(getQueueManager());
        timerProxy = (ITimerListener.Proxy)getQueueManager().createProxy(
          new ITimerListener.Dispatcher( SipCcAdapter.this),
          ITimerListener.FAMILY);

        // Timers fire through timerProxy, so timerFired runs on this module's queue.
        retryTimer = new Timer(timerProxy, "UnProvisionedRetryTimer");
        cfgRetryTimer = new Timer(timerProxy, "CfgRetryTimer");
        endAllCallsTimer = new Timer(timerProxy, "EndAllCallsTimer");
        stateMismatchTimer = new Timer(timerProxy, "StateMismatchTimer");

        sipccBridgeProxy = (ICallControlBridge.Proxy) 
            getQueueManager().createProxy(
            new ICallControlBridge.Dispatcher( sipccBridge),
            ICallControlBridge.FAMILY);

        Alarmer.setAlarmTracer(this);

        // Pass the video-through-computer preference to the native layer
        if(propertyManager.propertyExists("device.preferences.video.videothroughcomputer") == true) {
            // The device info handle must be released after use, as done below, for each info
            // fetched.
            int deviceID = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
            int device = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceID);
            // The native layer takes the preference as an integer: 1 for true, 0 for false.
            NativeCCAPIDeviceJni.CCAPIDevicesetPreferredVideoSource(device, ((BooleanProperty) Property.getProperty("device.preferences.video.videothroughcomputer")).getValue()?1:0);
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(device);
            // The listener is added only when the property exists; onUnload makes the same check
            // before removing it.
            propertyManager.addListener((IPropertyListener) propertyListener, "device.preferences.video.videothroughcomputer");
        }

        NormalLineInstancesProperty.createIfNoExist();

        return true;
    }

    protected
    void onUnload()
    {
        info("Unloading sip adapter module");

        try
        {
            Alarmer.setAlarmTracer(null);

            // Listener removals share one try block, so an exception in one skips the rest; it is
            // logged at notice level and unloading goes on.
            propertyManager.removeListener(
                (IPropertyListener) propertyListener, "device.settings.config.callmanager.changed");
            propertyManager.removeListener(
                (IPropertyListener) propertyListener, "device.settings.config.localization.userlocale");
            propertyManager.removeListener(
                (IPropertyListener) propertyListener, "device.settings.config.localization.networklocale");
            propertyManager.removeListener((IPropertyListener) propertyListener,
                "device.settings.network.ipstacksstate");
            propertyManager.removeListener(
                (IPropertyListener) propertyListener, "device.settings.network.activeipaddress");
            propertyManager.removeListener(
                (IPropertyListener) propertyListener, "device.settings.network.activeipv6address");
            propertyManager.removeListener(
                (IPropertyListener) propertyListener, "device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable");
            propertyManager.removeListener((IPropertyListener) propertyListener, ForwardProperty.createPropertyName(1));
            propertyManager.removeListener(
                (IPropertyListener) propertyListener, "device.settings.config.sipprofile.local.mwistatus");
            propertyManager.removeListener(
                (IPropertyListener) propertyListener, "device.settings.config.sipprofile.local.mwicount");
            propertyManager.removeListener(
                (IPropertyListener) propertyListener, "device.status.lastresetcause2");
            propertyManager.removeListener(
            (IPropertyListener) propertyListener, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");

            // Media port range change listeners
            propertyManager.removeListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.startmediaport");
            propertyManager.removeListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.stopmediaport");

            propertyManager.removeListener((IPropertyListener) propertyListener, "device.settings.mediamanager.capabilities");

            propertyManager.removeListener((IPropertyListener) propertyListener, "device.callagent.callcount");

            if(propertyManager.propertyExists("device.preferences.video.videothroughcomputer") == true) {
                propertyManager.removeListener(
                    (IPropertyListener) propertyListener, "device.preferences.video.videothroughcomputer");
            }
        }
        catch (Exception e)
        {
          notice(e.getMessage());
        }
        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).
            unsubscribe(resetProxy);
        getQueueManager().removeProxy(resetProxy);
        getQueueManager().removeProxy(timerProxy);
        // endAllCallsTimer, stateMismatchTimer and ewPowerDownTimer are not cancelled here; only
        // these two are.
        retryTimer.cancel();
        cfgRetryTimer.cancel();
        // The native service is destroyed after the timer proxy is removed and before the
        // listeners are cleaned up.
        NativeCcServiceJni.CCAPIServicedestroy();

        subscriptionHandler.Unregister();

        // Clean up the listeners
        callList.cleanup();
        skHandler.cleanup();
        Dialer.getInstance().dispose();

        super.onUnload();
    }

    /**
     * Returns null until onLoad has run.
     */
    public ICallControlBridge.Proxy getCCBridgeProxy() { return sipccBridgeProxy; }

    /* --------- interface ITimerListener ---------------- */
    public void timerFired(Timer timer)
    {
        // Timers are matched by identity. ewPowerDownTimer and stateMismatchTimer start as
        // NULL_TIMER, so until they are replaced a NULL_TIMER passed in here would match one of
        // them.
        if (timer == retryTimer) {
            warn("unprovisioned: Trying to get config again..");
            mgmtHandler.retryCfgUnprovisioned();
        } else if (timer == cfgRetryTimer) {
            notice("cfgRetryTimer: will try to sync up the configuration..");
            mgmtHandler.handleCfgRetryTimer();
        } else if (timer == endAllCallsTimer) {
            mgmtHandler.handleEndAllCallsTimer();
        } else if (timer == ewPowerDownTimer) {
            notice("ewPowerDownTimer: ewResponsePending = " +
                ewResponsePending);
            // The power-down window is over, so the request is no longer pending; recovery runs
            // only when a response was still outstanding, and that flag is cleared after recovery.
            ewRequestPending = false;
            if (ewResponsePending) {
                mgmtHandler.powerSaveRecover();
                ewResponsePending = false;
            }
        } else if (timer == stateMismatchTimer) {
            mgmtHandler.handleStateMismatchTimer();
        }
    }

    /* --------- interface ITimerListener ---------------- */
    public void timerCanceled(Timer timer)
    {
    }

    /**
     * This routine does the TFTP download of the DP file.
     */
    public void downloadDPFile() {
        ITftp tftpInterface = getTftpInterface();

        // The counter is set to 2 before the name is checked, so it stays at 2 even when no dial
        // plan is configured and no request is sent.
        dpDownloaded = 2;
        String configFileName = ((StringProperty)propertyManager.getProperty("device.settings.config.sipprofile.dialtemplate")).getValue();

        // An empty template name means no dial plan: the version is recorded as the text "null"
        // and the earlier downloaded file is removed instead of a download being started.
        if (configFileName.equals("")) {
            info("downloadDPFile: dialplan file name not specified");
            mgmtHandler.setCurrDpVer("null");
            // delete the old config file
            FileUtil.deleteFile("sip-dialplan.xml");
            return;
        }
        //If the local name does not exist, create a new one.
        if (lclDpFileName == null) {
            // The scratch name is created once and reused, so later downloads overwrite the same
            // local file.
            lclDpFileName = FileUtil.createScratchFileName("DP");
        }
        info("downloadDPFile(): askdfile=" + configFileName + " destfile=" + lclDpFileName);

        // The request completes asynchronously and the result arrives on the queue through
        // tftpListener, not through this call.
        tftpInterface.tftpRequest(configFileName, lclDpFileName, tftpListener,
                                   false);
    }

    /*
     * This routine does the TFTP download of the ADR file.
     */
    public void downloadADRFile() {
        // The ADR download depends on the soft-key template capability; without it nothing changes
        // and the counter is not touched.
        if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
            notice("downloadADRFile(): bluetooth not supported.");
            return;
        }

        ITftp tftpInterface = getTftpInterface();

        adrDownloaded = 2;

        // The old rules file is deleted before the request, so a failed download leaves no stale
        // rules behind.
        deleteAdrFile();

        if (lclAdrFileName == null) {
            // Create a new File Name for ADR file
            lclAdrFileName = FileUtil.createScratchFileName("ADR");
        }

        String configFileName = "AppDialRules.xml";
        info("downloadADRFile(): askdfile=" + configFileName +
                " destfile=" + lclAdrFileName);

        tftpInterface.tftpRequest(configFileName, lclAdrFileName, adrtftpListener,
                                   false, 0);
    }

    private ITftp getTftpInterface() {
        return (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);
    }

    /* Deletes the local ADR file */
    private boolean deleteAdrFile() {
        String actualPath = FileSystem.getActualPath("AppDialRules.xml");
        File f = new File(actualPath);

        if ((null != f) && (f.exists())) {
            return f.delete();
        }

        return false;        
    }

    private boolean needsCcmList() {
        for (int i = 1; i <= DeviceLines.getMaxLineCount(); i++) {
            String proxy = (SipLineProperty.getInstance(i)).proxy;
            // Any line whose proxy is "USECALLMANAGER" means the call manager list is needed;
            // lines are checked from 1 to the maximum line count inclusive.
            if ((proxy != null) && (proxy.equals("USECALLMANAGER"))) {
                return true;
            }
        }
        return false;
    }

    private boolean dnsLookup(String hostname) {
        boolean resolved = true;
        String ipAddress = NetUtil.getIPv4HostByName(hostname, true);
        if (ipAddress.equals("0.0.0.0") == true) {
            resolved = false;
        }
        return resolved;
    }

    private void addCcmsToCAgentList() {
        String cmName, cmAddr, cmName6, cmAddr6;
        int cmPort, cmSecurePort;
        boolean valid;
        int security;
        int securitymode = ((SecurityModeProperty)SystemManager.
            getPropertyManager().getProperty("device.settings.security.securityMode2")).getSecurityMode();
        IPAddressingModeProperty addressingModeProperty = 
            (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ", "addCcmsToCAgentList");
        }
        // Only call managers 1 to 3 are read; property names are 1-based, so i = 0 reads
        // "device.settings.config.callmanager.callmanager1".
        for (int i = 0; i < 3; i++) {
            String callManagerBase =
                "device.settings.config.callmanager.callmanager" + (i + 1);

            String cmName4String = callManagerBase + ".name";
            String cmName6String = callManagerBase + ".nameipv6";
            String cmAddr4String = callManagerBase + ".address";
            String cmAddr6String = callManagerBase + ".addressipv6";
            String cmPortString = callManagerBase + ".sipport";
            String secureCmPortString = callManagerBase + ".securesipport";

            StringProperty cmName4Prop = (StringProperty)SystemManager.
                getPropertyManager().getProperty(cmName4String);
            StringProperty cmName6Prop = (StringProperty)SystemManager.
                getPropertyManager().getProperty(cmName6String);
            StringProperty cmAddr4Prop = (StringProperty)SystemManager.
                getPropertyManager().getProperty(cmAddr4String);
            StringProperty cmAddr6Prop = (StringProperty)SystemManager.
                getPropertyManager().getProperty(cmAddr6String);
            IntegerProperty cmPortProp = (IntegerProperty)SystemManager.
                getPropertyManager().getProperty(cmPortString);
            IntegerProperty secureCmPortProp = (IntegerProperty)SystemManager.
                getPropertyManager().getProperty(secureCmPortString);

            cmName = cmName4Prop.getValue();
            cmName6 = cmName6Prop.getValue();
            cmAddr = cmAddr4Prop.getValue();
            cmAddr6 = cmAddr6Prop.getValue();
            cmPort = cmPortProp.getValue();
            cmSecurePort = secureCmPortProp.getValue();

            notice("[addCcmsToCAgentList]" + " [" + i + "] "
                   + "ipmode: " + addressingModeProperty.toString(false) + ", "
                   + "cmIPv4Name:\"" + cmName + "\"" + ", "
                   + "cmIPv6Name:\"" + cmName6 + "\"" + ", "
                   + "cmIPv4@: " + cmAddr + ", "
                   + "cmIPv6@: " + cmAddr6 + ", "
                   + "cmPort: " + cmPort + ", "
                   + "cmSecurePort: " + cmSecurePort);

            // An entry needs at least one of the IPv4 or IPv6 names. The null checks on the port
            // properties come after their getValue calls above, so a missing port property fails
            // there and never reaches this test.
            if (((cmName.length() == 0) &&
                 (cmName6.length() == 0)) ||
                (null == cmPortProp) ||
                (null == secureCmPortProp))
            {
                debug("[addCcmsToCAgentList] continue for next item ");
                continue;
            }

            ISecurity security_if = (ISecurity) SystemManager.getService(
                       ISecurity.class).getInterface(ISecurity.class);
            // The CTL state is looked up again for every call manager that passes the name check,
            // so a change in CTL state between iterations can give entries different validity.
            int ctlMode = security_if.lookupCTL(2);
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(), " "
                    , "addCcmToCAgentList(): ctlMode=" + ctlMode + " secMode=" +
                     securitymode);
            }

            // Pick port, validity and security level from the security mode and CTL state
            switch(securitymode) {
                // Mode 1 never switches to the secure port: when the CTL lookup returns 2 or 3 the
                // entry is valid at security level 0; any other CTL state marks it invalid, still
                // at level 0.
                case 1:
                    if ((ctlMode == 3) ||
                        (ctlMode == 2)) { 
                        valid = true;
                        security = 0;
                    }
                    else {
                        valid = false;
                        security = 0;
                    }
                    break;
                // Modes 2 and 3 both use the secure SIP port and are valid only when the CTL
                // lookup returns 3; they differ only in the security level passed on, 1 for mode 2
                // and 2 for mode 3. A CTL result of 2 falls back to the plain port at level 0, and
                // anything else yields an invalid entry at level 3.
                case 2:
                    if (ctlMode == 3) {
                        cmPort = cmSecurePort;
                        valid = true;
                        security = 1;
                    }
                    else
                    if (ctlMode == 2) {
                        valid = true;
                        security = 0;
                    }
                    else {
                        valid = false;
                        security = 3;
                    }
                    break;
                case 3:
                    if (ctlMode == 3) {
                        cmPort = cmSecurePort;
                        valid = true;
                        security = 2;
                    }
                    else
                    if (ctlMode == 2) {
                        valid = true;
                        security = 0;
                    }
                    else {
                        valid = false;
                        security = 3;
                    }
                    break;

                // Unknown security modes add the entry as invalid at level 3 rather than skipping
                // it, so the list still holds one item per configured call manager.
                default:
                    valid = false;
                    security = 3;
           
            } // end switch

            // The addresses are read a second time here; the values logged and stored are the ones
            // current after the security decision.
            cmAddr = cmAddr4Prop.getValue();
            cmAddr6 = cmAddr6Prop.getValue();

            notice("cm.namev4=\"" + cmName + "\"" +
                ",cm.namev6=\"" + cmName6 + "\"" +
                ",cm.ipv4=" + cmAddr +
                ",cm.ipv6=" + cmAddr6 +
                ",port=" + cmPort +
                ",is.valid=" + valid +
                ",security-level=" + security);

            // Items are only appended, so a caller that rebuilds the list is expected to clear it
            // first; repeated calls otherwise add duplicates.
            callAgentListProperty.addListItem(cmName, cmName6,
                cmAddr, cmAddr6, "",
                cmPort,
                0,
                security, valid);
        } /* end for loop */
    } /* end addCcmsToCAgentList() */
}
