package cip.sipcc;
import cip.app.Notification;
import cip.callagent.CallAgentListProperty;
import cip.callagent.CallControlBridgeException;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.ICallControl;
import cip.callagent.ICallControlBridge;
import cip.callagent.IManagement;
import cip.callagent.ManagementListenerIF;
import cip.cfg.TimeDateProperty;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.NetworkLocaleProperty;
import cip.l10n.PhraseTags;
import cip.l10n.UserLocaleProperty;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftpListener;
import java.io.FileNotFoundException;
import java.util.Random;

public final class SipCcAdapter
    extends Module
    implements IPropertyListener, ITimerListener, ManagementListenerIF, Device2ServerTransportIF,
    AlarmerIF {

    /** The singleton instance */
    private static SipCcAdapter instance;

    /** IPv4 support state */
    public static int ipv4StackState = -99;

    /** IPv6 support state */
    public static int ipv6StackState = -99;

    /** Reference to property manager service */
    private PropertyManagerServices propertyManager;

    private InterfaceProxy propertyListener;

    private UserLocaleProperty userLocale;

    private NetworkLocaleProperty networkLocale;

    /** The property we use to signal a CCMChanged event. */
    private BooleanProperty cmChanged;

    /**
     * The property we use to store if we are registered.
     */
    private final BooleanProperty fullyRegistered = new BooleanProperty(false);

    /**
     * Lower bound of the media port range.
     */
    private static int mediaStartPort = 16384;

    /**
     * Upper bound of the media port range.
     */
    private static int mediaEndPort = 32766;

    /**
     * Starts at 0 before any port has been handed out.
     */
    private static int lastUsedPort = 0;

    private static Random rn = new Random();

    // Reference to the management service
    private IManagement mgmtSink;

    private ICallControl callControlStatusSink;

    private final SipCcListeners sipCcListeners = new SipCcListeners();

    private CallAgentListProperty callAgentListProperty;

    private TimeDateProperty timeDateProperty;

    private FeatureKeyHandler skHandler;

    private CcMgmtListener mgmtHandler;

    private ObservedCallList callList;

    private boolean headsetOn;

    private int hookState;

    private boolean speakerOn;

    private Notification restartThrobber;

    private ITimerListener.Proxy timerProxy;

    private Timer retryTimer;

    private Timer cfgRetryTimer;

    private Timer endAllCallsTimer;

    private Timer stateMismatchTimer;

    private int mismatchTimeOut;

    private Timer ewPowerDownTimer;

    private boolean ewRequestPending;

    private boolean ewResponsePending;

    /** Reset service interface proxy */
    private IResetListener.Proxy resetProxy;

    /**
     * Placeholder text, replaced by the device name.
     */
    private static final String REPLACE_STRING = "#DEVICENAME#";

    /**
     * Placeholder text, replaced by the EMCC value.
     */
    private static final String EMCC_STRING = "#EMCC#";

    private boolean HLogStatus;

    private boolean privacyStatus;

    private boolean init_required;

    private boolean dndState;

    private boolean isDndReject;

    private int preDaisyRole;

    private int original_connected_call;

    /**
     * Marker for no call; original_connected_call starts with it.
     */
    public static final int INVALID_CALLID = -1;

    private IpStacksStateProperty ipStacksStateProperty;

    private boolean ipv4Valid;

    private boolean ipv6Valid;

    private IntegerProperty systemState;

    private boolean needToSendLocationService;

    private static final boolean VERBOSE = false; // for debugginh

    private IResetListener resetListener;

    /**
     * Dial plan download states held in dpDownloaded.
     */
    public static final int DP_UNKNOWN = 0;

    public static final int DP_AVAILABLE = 1;

    public static final int DP_UNAVAILABLE = 2;

    private static final String DEFAULT_FILE = "XMLDefault.cnf.xml";

    private boolean tftpServerUp;

    private String lclTftpFileName;

    private int dpDownloaded;

    private int prevDpDownloaded;

    private String lclDpFileName;

    private ITftpListener.Proxy tftpListener;

    private ITftpListener dpListener;

    /**
     * App dial rules download states held in adrDownloaded.
     */
    public static final int ADR_UNKNOWN = 0;

    public static final int ADR_AVAILABLE = 1;

    public static final int ADR_UNAVAILABLE = 2;

    /**
     * Volatile because the TFTP callback writes it and other threads may read it.
     */
    private volatile int adrDownloaded;

    private String lclAdrFileName;

    private ITftpListener.Proxy adrtftpListener;

    private ITftpListener adrListener;

    private static SubscriptionHandler subscriptionHandler = new SubscriptionHandler();

    protected void debug(String s) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(getClass().getName(), " ", s);
        }
    }

    protected void info(String s) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(getClass().getName(), " ", s);
        }
    }

    protected void notice(String s) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.tr.notice(getClass().getName(), " ", s);
        }
    }

    protected void warn(String s) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.tr.warn(getClass().getName(), " ", s);
        }
    }

    protected void error(String s) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.tr.error(getClass().getName(), " ", s);
        }
    }

    public boolean isPrivacyFeatureConfigured() {
        if (mgmtHandler != null) {
            return mgmtHandler.isPrivacyFeatureConfigured();
        }
        else {
            return false;
        }

    }

    public boolean isPrivacyOn() {
        return privacyStatus;
    }

    /**
     * Unlike isPrivacyFeatureConfigured, this does not guard against a null mgmtHandler.
     */
    public boolean isRegistered() {
        return mgmtHandler.isRegistered();
    }

    /**
     * Constructor. Initializes the handlers and registers this as the singleton instance.
     */
    public SipCcAdapter() {
        callAgentListProperty = new CallAgentListProperty();

        skHandler = FeatureKeyHandler.getInstance();

        mgmtHandler = new CcMgmtListener();

        callList = new ObservedCallList();

        headsetOn = false;

        hookState = HookSwitchFeature.ON_HOOK.getId();

        speakerOn = false;

        stateMismatchTimer = Timer.NULL_TIMER;

        // Mismatch timeout in milliseconds.
        mismatchTimeOut = 3000;

        ewPowerDownTimer = Timer.NULL_TIMER;

        ewRequestPending = false;

        ewResponsePending = false;

        HLogStatus = true;

        privacyStatus = false;

        init_required = true;

        dndState = false;
        isDndReject = false;

        original_connected_call = INVALID_CALLID;

        ipv4Valid = false;

        ipv6Valid = false;

        needToSendLocationService = true;

        resetListener = new IResetListener() {
                            public void statusChanged(ResetService.ResetStatusData statusData) {
                                // A pending soft or dual-stack reset is held off here so that
                                // registration can be stopped first; the management handler then
                                // signals when the reset may proceed.
                                if (statusData.isSoftResetPending() ||
                                    statusData.isDualStackResetPending()) {
                                    info("resetListener():soft reset is pending case");
                                    IReset reset =
                                        (IReset) SystemManager
                                            .getService(IReset.class)
                                            .getInterface(IReset.class);
                                    reset.noReset();
                                    reset.stopRegistration();
                                    mgmtHandler.readyForSoftReset();
                                }
                                else if (statusData.isRegistrationStopped()) {
                                    info("resetListener():registration stopped case");
                                }
                                else if (statusData.isRegistrationPaused()) {
                                    info("resetLisener():registraton is paused case");
                                }
                                else if (!statusData.isRegistrationPaused()) {
                                    info("resetLisener():readyToRegister");
                                    mgmtHandler.readyToRegister();
                                }
                            }
                        };
        // for tftp
        tftpServerUp = false;
        lclTftpFileName = null;
        dpDownloaded = 0;
        prevDpDownloaded = 0;
        lclDpFileName = null;
        dpListener = new ITftpListener() {

                public void tftpRequest(String targetHost, String filename, int status) {
                    info("dpTftpRespHandler: errCode=" + status + " srcFile=" + targetHost +
                        " destFile=" + filename);

                    // Until the default config file has been fetched once, tftpServerUp is false
                    // and every response for that file is treated as a server reachability probe
                    // rather than a dial plan download.
                    if (tftpServerUp == false && targetHost.equals(DEFAULT_FILE)) {
                        // Statuses 0, 18, 2, 10 and 12 all count as the server having answered;
                        // any other status restarts the config retry timer.
                        if (status != 0 &&
                            status != 18 &&
                            status != 2 &&
                            status != 10 &&
                            status != 12) {
                            mgmtHandler.startCfgRetryTimer();
                        }
                        else {
                            tftpServerUp = true;
                            mgmtHandler.handleCfgRetryTimer();
                        }
                        // A probe response never continues into the dial plan handling below.
                        return;
                    }

                    // Only statuses 0 and 18 count as a successful dial plan download; every other
                    // status keeps the plan already on flash.
                    if (status == 0 || status == 18) {

                        // Flash path of the dial plan
                        String device_dpFile = "sip-dialplan.xml";

                        info("File name=" + filename + " Actual File Path=" +
                            FileSystem.getActualPath(filename) + " flash path=" + device_dpFile);

                        try {
                            FileUtil.fileCopy(filename, device_dpFile);
                        }
                        catch (FileNotFoundException fnfe) {
                            error("storing dp to flash: could not copy " + filename + " To " +
                                device_dpFile);
                            fnfe.printStackTrace();
                        }

                        // Set even when the copy above failed, in which case the native layer is
                        // pointed at whatever file is already at the flash path.
                        dpDownloaded = DP_AVAILABLE;
                        info("Copy DP file successful");

                        // The native layer reads the flash copy, not the downloaded file, so the
                        // copy must come first.
                        String dpVer = NativeCCAPIConfigJni.CCAPIConfigSetDP(0, FileSystem
                                                                              .getActualPath(device_dpFile));
                        // A null version leaves the current dial plan version unchanged.
                        if (dpVer != null) {
                            info("dpVer =" + dpVer);
                            mgmtHandler.setCurrDpVer(dpVer);
                        }
                    }
                    else {
                        ((StatusProperty) propertyManager
                            .getProperty("device.settings.status.messages"))
                            .persistValue(PhraseTags.getPhraseText(469) + " : " + targetHost);
                        error("dpTftpRspHandler: TFTP err, failed to download dialplan: " +
                            "will revert to DP from flash");
                        // The literal string "null" is stored as the version, not a null
                        // reference.
                        mgmtHandler.setCurrDpVer("null");
                    }
                }
            };

        // For adr:
        adrDownloaded = ADR_UNKNOWN;
        lclAdrFileName = null;
        adrListener = new ITftpListener() {

                public void tftpRequest(String targetHost, String filename, int status) {

                    info("adrTftpRespHandler: errCode=" + status + " srcFile=" + targetHost +
                        " destFile=" + filename);

                    // As with the dial plan, 0 and 18 are the success statuses.
                    if (status == 0 || status == 18) {

                        // Flash path of the app dial rules
                        String device_adrFile = "AppDialRules.xml";

                        info("File name=" + filename + " Actual File Path=" +
                            FileSystem.getActualPath(filename) + " flash path=" + device_adrFile);

                        try {
                            FileUtil.fileCopy(filename, device_adrFile);
                        }
                        catch (FileNotFoundException fnfe) {
                            error("storing adr to flash: could not copy " + filename + " To " +
                                device_adrFile);
                            TraceDefaults.tr.printStackTrace(fnfe);
                        }

                        // Marked available even if the copy failed; the native layer then loads
                        // whatever is at the flash path.
                        adrDownloaded = ADR_AVAILABLE;
                        info("Copy ADR file successful");

                        NativeCCAPIConfigJni.CCAPIConfigSetADR(FileSystem.getActualPath(device_adrFile));
                    }

                    else {
                        ((StatusProperty) propertyManager
                            .getProperty("device.settings.status.messages"))
                            .persistValue(PhraseTags.getPhraseText(469) + " : " + targetHost);
                        error("tftpRequest: TFTP err, failed to download app dial rules file:" +
                            targetHost);

                    }
                }
            };

        // Bridge used by call control to decide whether a new call may start, and to query the
        // call list.
        sipccBridge = new ICallControlBridge() {
                          public boolean waitingToStartNewCall(int timeoutMilliSeconds)
                              throws CallControlBridgeException, MethodCanceledException {
                              debug("waitingToStartNewCall, timeout: " + timeoutMilliSeconds);
                              boolean canStartNewCall = true;

                              // An informing call is ended first, with feature action 9, before
                              // any connected call is put on hold.
                              CallHandle informingCall = ObservedCallList.getInformingCall();
                              if (informingCall != null) {
                                  // End the informing call
                                  debug("waitingToStartNewCall, end informing call, handle: " +
                                      informingCall.getValue());

                                  ObservedCall ringInCallOb = ObservedCallList
                                      .getCall(informingCall.getValue());
                                  SipCcFeatureAction.ccSkAction(informingCall.getValue(),
                                      informingCall.getLineInstance(), "", 9);

                                  // Wait for the call to end
                                  int count = timeoutMilliSeconds / 50;
                                  // Polls every 50 ms for at most timeoutMilliSeconds / 50 rounds,
                                  // so a timeout below 50 gives no wait at all and the result
                                  // reflects the state right after the end request.
                                  while (ringInCallOb.isActive() && count-- > 0) {
                                      try {
                                          Thread.sleep(50L);
                                      }
                                      catch (InterruptedException ex) {
                                          // An interrupt abandons the wait and reports that no new
                                          // call may start, without restoring the interrupt flag.
                                          return false;
                                      }
                                  }

                                  debug("waitingToStartNewCall, end call handle: " +
                                      informingCall.getValue() + ", active: " +
                                      ringInCallOb.isActive() + ", state: " +
                                      ringInCallOb.getState());

                                  // The informing call must really have ended within the timeout;
                                  // an end request that has not yet taken effect blocks the new
                                  // call.
                                  canStartNewCall = !ringInCallOb.isActive();
                              }

                              CallHandle connectedCall = ObservedCallList.getConnectedCall();
                              if (connectedCall != null) {
                                  // Hold the connected call
                                  debug("waitingToStartNewCall, hold active call, handle: " +
                                      connectedCall.getValue());

                                  ObservedCall connectedCallOb = ObservedCallList
                                      .getCall(connectedCall.getValue());
                                  // Feature action 3 requests hold on the connected call.
                                  SipCcFeatureAction.ccSkAction(connectedCall.getValue(),
                                      connectedCall.getLineInstance(), "", 3);

                                  debug("waitingToStartNewCall, waiting for call to be held, handle: " +
                                      connectedCall.getValue());
                                  int count = timeoutMilliSeconds / 50;
                                  // Same 50 ms polling as for the informing call, here waiting for
                                  // the connected call to reach held.
                                  while (!connectedCallOb.isHeld() && count-- > 0) {
                                      try {
                                          Thread.sleep(50L);
                                      }
                                      catch (InterruptedException ex) {
                                          return false;
                                      }
                                  }

                                  debug("waitingToStartNewCall, hold call handle: " +
                                      connectedCall.getValue() + ", held: " +
                                      connectedCallOb.isHeld() + ", state: " +
                                      connectedCallOb.getState());

                                  // Both conditions must hold: an informing call that is still
                                  // active keeps this false even if the hold succeeded.
                                  canStartNewCall = canStartNewCall && connectedCallOb.isHeld();
                              }
                              else {
                                  // With no connected call, a call being resumed would become
                                  // connected under the new one, so starting is refused while a
                                  // resume is under way.
                                  if (ObservedCallList.getResumingCall() != null) {
                                      // resume in progress
                                      canStartNewCall = false;
                                  }
                              }

                              debug("waitingToStartNewCall: " + canStartNewCall);

                              return canStartNewCall;
                          }

                          public boolean hasActiveCall(int timeoutMilliSeconds)
                              throws CallControlBridgeException, MethodCanceledException {
                              // These queries go to static ObservedCallList methods; callList only
                              // gates whether they run, and the timeout argument is ignored.
                              return (callList != null) ?
                                  (ObservedCallList.getActiveCall() != null) : false;
                          }

                          public boolean hasRingInCall(int timeoutMilliSeconds)
                              throws CallControlBridgeException, MethodCanceledException {
                              return (callList != null) ?
                                  (ObservedCallList.getRingInCall() != null) : false;
                          }

                          public boolean hasFakeHoldCall(int timeoutMilliSeconds)
                              throws CallControlBridgeException, MethodCanceledException {
                              return false;
                          }

                          public boolean hasResumingCall(int timeoutMilliSeconds)
                              throws CallControlBridgeException, MethodCanceledException {
                              return (callList != null) ?
                                  (ObservedCallList.getResumingCall() != null) : false;
                          }

                          // Always returns true; the native call gives no result that is checked.
                          public boolean ringerUpdate(int lineInstance, boolean threeTone) {

                              // lineInstance is not used; the ringer is set or unset
                              // at device level.
                              NativeCCAPIDeviceJni.CCAPIDeviceRingerUpdate(
                                  NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(), threeTone);

                              return true;

                          }
                      };

        // The last constructed instance replaces any earlier one in the static singleton.
        instance = this;
    }

    /**
     * Get the singleton instance.
     *
     * @return the singleton instance of this class.
     */
    public static SipCcAdapter getInstance() {
        return instance;
    }

    /**
     * Returns -1 when no instance or management handler exists yet, so callers can call this
     * before construction.
     */
    public static int getCCMode() {
        if ((getInstance() == null) || (getInstance().mgmtHandler == null)) {
            return -1;
        }
        else {
            return getInstance().mgmtHandler.ccMode;
        }
    }

    /**
     * Method called when this module is being preloaded. Reads the IP stack state, adds the
     * registration and call agent list properties and creates the SIPCC service.
     *
     * @return Success status.
     */
    protected boolean onPreload() {

        // The superclass result is returned unchanged; a failed superclass preload does not stop
        // the setup below.
        final boolean result = super.onPreload();
        this.propertyManager = SystemManager.getPropertyManager();

        // The stack states are copied into the static fields here, once per preload; they keep the
        // sentinel -99 until this runs.
        ipStacksStateProperty = (IpStacksStateProperty) propertyManager
            .getProperty("device.settings.network.ipstacksstate");

        ipv4StackState = ipStacksStateProperty.getIPv4State();
        ipv6StackState = ipStacksStateProperty.getIPv6State();
        ipv4Valid = ipStacksStateProperty.isIPv4Valid();
        ipv6Valid = ipStacksStateProperty.isIPv6Valid();

        this.info("Preloading sip adapter module..");

        /* get the system state property for reset handling */
        systemState = (IntegerProperty) propertyManager
            .getProperty("device.system.systemstate");

        // Add fullyRegistered property to property manager
        propertyManager.addProperty(fullyRegistered, "device.settings.fullyregistered");

        propertyManager.addProperty(callAgentListProperty, "device.settings.ccmlist");
        PropertyHelper.createBooleanProperty("device.callagent.callpreservationisactive", false,
            true, false);

        String lclMacAddress =
            propertyManager.getProperty("device.settings.network.macaddress").toString();

        // The native service name is the MAC address with the prefix "SEP", for example a MAC of
        // 001122334455 gives SEP001122334455.
        String lclServiceName = "SEP" + lclMacAddress;

        notice("onPreload: create SIPCCC service with macAddr =" + lclServiceName);

        // The native service is created last, once all the properties it depends on are
        // registered.
        NativeCcServiceJni.CCAPIServicecreate(lclServiceName);

        return result;
    }

    private ICallControlBridge.Proxy sipccBridgeProxy;

    private ICallControlBridge sipccBridge;

    private static final String BLFPICKUP_SERVICE_URI = "x-cisco-serviceuri-blfpickup-";

}
