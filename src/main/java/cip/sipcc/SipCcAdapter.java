/*
 * Connects the Java phone platform to a native SIP call-control library, which it reaches through
 * the Native*Jni classes. As a Module it creates the native service in onPreload, connects
 * property, reset, timer and TFTP listeners through queue proxies in onLoad, and removes them
 * again in onUnload. Property changes, timer expiries and reset status arrive on the module queue.
 * They become direct native calls or go to the inner CcMgmtListener, which keeps the registration
 * state in mgmtState and drives downloads, line and key setup, failover, fallback and soft reset.
 * The inner SipCcListeners turns dial and feature requests into SipCcFeatureAction and native call
 * operations after several checks. Registration, chaperone, audio-path and maximum-call checks
 * come first. The parts share the singleton instance, the static media port range, the call list
 * and the flags for audio devices, privacy, DND and hunt-group login.
 */
package cip.sipcc;
import cip.app.Application;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.KeypadKey;
import cip.app.Notification;
import cip.app.State;
import cip.callagent.AbbreviatedDialFeature;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallAgent;
import cip.callagent.CallAgentListProperty;
import cip.callagent.CallControlBridgeException;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlListenerIF;
import cip.callagent.CallControlServiceIF;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.DirectedCallParkStates;
import cip.callagent.DynamicFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.HoldReversionPriorityProperty;
import cip.callagent.ICallControl;
import cip.callagent.ICallControlBridge;
import cip.callagent.ICtiListener;
import cip.callagent.IManagement;
import cip.callagent.LineFeature;
import cip.callagent.LineHandle;
import cip.callagent.LocalFeature;
import cip.callagent.ManagementListenerIF;
import cip.callagent.MessageFeature;
import cip.callagent.NormalLineInstancesProperty;
import cip.callagent.ProgrammableLineKeyStates;
import cip.callagent.RingControlIF;
import cip.callagent.SingleButtonBargeProperty;
import cip.callagent.SpeedDialFeature;
import cip.cfg.ConditionalRestart;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.IConfig;
import cip.cfg.SipConfig;
import cip.cfg.TimeDateProperty;
import cip.edge.EdgeUtilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.g3.r2d.PowerSavePlusFailureAlarm;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.NetworkLocaleProperty;
import cip.l10n.PhraseTags;
import cip.l10n.UserLocaleProperty;
import cip.logger.AlarmComObject;
import cip.logger.AlarmIF;
import cip.logger.Alarmer;
import cip.logger.AlarmerIF;
import cip.logger.EnhancedAlarmIF;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerStreaming;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CtlInfoProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.sec.SrstCertificateProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.SettingsMediator;
import cip.setg.SettingsMediatorFactory;
import cip.setg.StatusProperty;
import cip.snf.BLFStates;
import cip.srvc.Url;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.trace.SipAlarmObject;
import cip.util.List;
import cip.util.ListIterator;
import cip.vpn.VpnStateProperty;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;


/**
 * Only one instance is expected. The constructor stores itself in the static instance field, and
 * getInstance, getCCMode and the static helpers rely on that field. The class receives property,
 * timer, management and alarm callbacks itself. Call-control requests arrive through the separate
 * SipCcListeners object, and registration events are handled by the CcMgmtListener object in
 * mgmtHandler.
 */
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

    /**
     * Queue proxy that wraps this object as an IPropertyListener, so property callbacks are posted
     * to this module's queue rather than run on the thread that changed the property. It is
     * created in onLoad and passed to every addListener and removeListener call.
     */
    private InterfaceProxy propertyListener;

    /**
     * Read in propertyChanged. Call control is initialised only when this locale and the network
     * locale both report localeReady and the call manager changed flag is set.
     */
    private UserLocaleProperty userLocale;

    private NetworkLocaleProperty networkLocale;

    /** The property we use to signal a CCMChanged event. */
    private BooleanProperty cmChanged;

    /**
     * The property we use to store if we are registered.
     */
    private final BooleanProperty fullyRegistered = new BooleanProperty(false);

    /**
     * Lower bound of the media port range that assignMediaPort draws from; static, so every
     * instance shares it. updateStartMediaPort and updateEndMediaPort replace it with the
     * configured start port rounded down to even, or restore 16384 when the configured range is
     * out of bounds.
     */
    private static int mediaStartPort = 16384;

    /**
     * Upper bound of the same range. The default 32766 is even, like the configured values after
     * rounding.
     */
    private static int mediaEndPort = 32766;

    /**
     * Port most recently returned by assignMediaPort. A new draw that equals it is repeated, so
     * two consecutive assignments never return the same port.
     */
    private static int lastUsedPort = 0;

    /**
     * Shared random source for media port selection and for the 0 to 19999 ms jitter that
     * startCfgRetryTimer adds to the retry interval.
     */
    private static Random rn = new Random();

    // Reference to the management service
    private IManagement mgmtSink;

    /**
     * Call-control API obtained from CallControlServiceIF in onLoad. It carries display notices,
     * call status text and key-set selection, and sipCcListeners is subscribed to it, so it must
     * be set before any feature callback can arrive.
     */
    private ICallControl callControlStatusSink;

    private final SipCcListeners sipCcListeners = new SipCcListeners();

    /**
     * Call agent list (call manager, TFTP and SRST entries) published as device.settings.ccmlist.
     * setCallAgentListProp clears and rebuilds it, and setCcmConnStatus updates single entries.
     */
    private CallAgentListProperty callAgentListProperty;

    /**
     * Target of setTime. It is looked up in onLoad, or created and registered there when the
     * property does not exist yet.
     */
    private TimeDateProperty timeDateProperty;

    /**
     * Shared softkey handler singleton. cfgDnldDone asks it to download the softkey file, and it
     * builds and selects the key sets for the home screen and for calls.
     */
    private FeatureKeyHandler skHandler;

    /**
     * Registration state machine and configuration driver. It is created in the constructor, so it
     * exists before any callback can use it.
     */
    private CcMgmtListener mgmtHandler;

    /**
     * Observed calls. Many checks use the static ObservedCallList getters instead; this field is
     * used for lookups of one call and for cleanup.
     */
    private ObservedCallList callList;

    /**
     * Together with hookState and speakerOn, records the audio devices reported through the
     * ManagementListenerIF callbacks. getMediaAvail, checkSpeakerHeadsetMode and
     * checkAllowedEvents treat the phone as having an audio path when any of the three is active.
     */
    private boolean headsetOn;

    /**
     * Starts as the on-hook id. Any other hook value counts as an active audio path.
     */
    private int hookState;

    private boolean speakerOn;

    /**
     * Notification shown while a soft reset is in progress, replaced each time readyForSoftReset
     * runs. setCallAgentListProp, showIdlePrompt and regLogoutReset stop it.
     */
    private Notification restartThrobber;

    /**
     * Every Timer of this class delivers to timerFired through this single proxy, so timerFired
     * tells the timers apart by object identity.
     */
    private ITimerListener.Proxy timerProxy;

    private Timer retryTimer;

    /**
     * One-shot timer that startCfgRetryTimer arms with a 60 to 80 second interval. On expiry,
     * handleCfgRetryTimer either probes the TFTP server or requests a reset.
     */
    private Timer cfgRetryTimer;

    /**
     * On expiry, every call that is not connected is ended, and in some management states a reset
     * is requested.
     */
    private Timer endAllCallsTimer;

    /**
     * Starts as Timer.NULL_TIMER and is replaced in onLoad. startStateMismatchTimer arms it with a
     * growing interval, and on expiry a platform reset is forced.
     */
    private Timer stateMismatchTimer;

    /**
     * Next state mismatch interval in milliseconds. Each start uses the current value, then
     * doubles it while it is at most 12000 and otherwise sets it back to 3000. The intervals
     * therefore run 3000, 6000, 12000, 24000, then 3000 again.
     */
    private int mismatchTimeOut;

    /**
     * Placeholder until propertyChanged sees reset cause 1223 and creates a 2000 ms one-shot timer
     * here. When that timer fires, timerFired decides whether to recover from power save.
     */
    private Timer ewPowerDownTimer;

    /**
     * Set when the power-down timer is created and cleared when it fires.
     */
    private boolean ewRequestPending;

    /**
     * Checked when the power-down timer fires. If it is set, powerSaveRecover brings the lines and
     * the native service back and the flag is cleared.
     */
    private boolean ewResponsePending;

    /** Reset service interface proxy */
    private IResetListener.Proxy resetProxy;

    /**
     * Placeholder text that addUri replaces with SEP followed by the MAC address. addUri writes
     * the same text as a literal.
     */
    private static final String REPLACE_STRING = "#DEVICENAME#";

    /**
     * Placeholder text that addUri replaces with the string true.
     */
    private static final String EMCC_STRING = "#EMCC#";

    /**
     * Hunt-group login state. When false, showIdlePrompt shows the logged-out prompt and
     * updateHLogStatus displays the logged-out notice; initializeFeature also uses it to pick the
     * lamp of the feature 139 key. Soft reset, failover and fallback set it back to true through
     * updateHLogStatus.
     */
    private boolean HLogStatus;

    /**
     * Last privacy state passed to setPrivacy. Failover, fallback and soft reset set it back to
     * false when the phone reaches its no-call state.
     */
    private boolean privacyStatus;

    private boolean init_required;

    /**
     * Together with isDndReject, records the last setDND call. When both are true,
     * selectCallToApplyOffhook returns null, so going off hook does not answer a ringing call.
     */
    private boolean dndState;

    private boolean isDndReject;

    /**
     * Previous value of the device.daisy.role0 property. propertyChanged compares against it to
     * detect a change from role 2 back to role 0.
     */
    private int preDaisyRole;

    /**
     * Call id kept for completing a transfer or conference. COMPLETE_CONF and COMPLETE_TRSF pass
     * it as the second call and then reset it to INVALID_CALLID.
     */
    private int original_connected_call;

    public static final int INVALID_CALLID = -1;

    /**
     * Stack state property read in onPreload. propertyChanged compares new values with the copies
     * kept in ipv4StackState, ipv6StackState, ipv4Valid and ipv6Valid.
     */
    private IpStacksStateProperty ipStacksStateProperty;

    /**
     * Last seen validity of the IPv4 stack. propertyChanged saves the old value before overwriting
     * it, so resetIfStackInvalid can tell that a stack went from valid to invalid.
     */
    private boolean ipv4Valid;

    private boolean ipv6Valid;

    /**
     * Read again from the property manager each time propertyChanged handles an IP stack change,
     * so the check there uses the current system state.
     */
    private IntegerProperty systemState;

    private boolean needToSendLocationService;

    private static final boolean VERBOSE = false; // for debugginh

    private IResetListener resetListener;

    /**
     * Dial-plan download states kept in dpDownloaded. downloadDPFile stores the value 2 until
     * dpListener reports success and stores DP_AVAILABLE.
     */
    public static final int DP_UNKNOWN = 0;

    public static final int DP_AVAILABLE = 1;

    public static final int DP_UNAVAILABLE = 2;

    /**
     * Name of the default configuration file. handleCfgRetryTimer requests it to probe the TFTP
     * server, and dpListener recognises the probe response by comparing the reported source name
     * with this constant.
     */
    private static final String DEFAULT_FILE = "XMLDefault.cnf.xml";

    /**
     * Set when a probe of the default file gets an accepted status, and cleared by
     * startCfgRetryTimer. While it is set, handleCfgRetryTimer resets the phone instead of probing
     * again.
     */
    private boolean tftpServerUp;

    /**
     * Scratch file name for the probe download. It is created on first use and reused afterwards.
     */
    private String lclTftpFileName;

    /**
     * Dial-plan download state. storePreFailoverState copies it to prevDpDownloaded and
     * restorePreFailoverState copies it back, treating 0 as no saved state.
     */
    private int dpDownloaded;

    private int prevDpDownloaded;

    private String lclDpFileName;

    /**
     * Proxy around dpListener that posts TFTP responses to this module's queue. It serves both
     * dial-plan downloads and default-file probes, which is why dpListener checks for the probe
     * first.
     */
    private ITftpListener.Proxy tftpListener;

    private ITftpListener dpListener;

    public static final int ADR_UNKNOWN = 0;

    public static final int ADR_AVAILABLE = 1;

    public static final int ADR_UNAVAILABLE = 2;

    /**
     * ADR download state, volatile so that getAdrFileName sees the latest write from the TFTP
     * response handler. Only ADR_AVAILABLE lets getAdrFileName return a path.
     */
    private volatile int adrDownloaded;

    private String lclAdrFileName;

    /**
     * Proxy around adrListener, passed as the response target by downloadADRFile.
     */
    private ITftpListener.Proxy adrtftpListener;

    private ITftpListener adrListener;

    private static SubscriptionHandler subscriptionHandler = new SubscriptionHandler();

    /**
     * The five trace helpers check the level before building the output, and each prefixes the
     * runtime class name.
     */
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

    /**
     * True only when the latest line initialisation placed a privacy key. addPrivacy stores that
     * key's line and clears it again when the label is empty.
     */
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
     * Delegates to mgmtHandler, which answers true only in management state 5 (MGMT_REGTD).
     */
    public boolean isRegistered() {
        return mgmtHandler.isRegistered();
    }

    /**
     * Constructor. Initializes the handlers and registers this as the singleton instance.
     */
    public SipCcAdapter() {
        // The handlers are built before anything can call back into this object; the anonymous
        // listeners created below close over these fields.
        callAgentListProperty = new CallAgentListProperty();

        skHandler = FeatureKeyHandler.getInstance();

        mgmtHandler = new CcMgmtListener();

        callList = new ObservedCallList();

        headsetOn = false;

        hookState = HookSwitchFeature.ON_HOOK.getId();

        speakerOn = false;

        // Timer.NULL_TIMER keeps the fields non-null until onLoad creates the real mismatch timer.
        // ewPowerDownTimer keeps its placeholder until a power-save reset cause arrives, so
        // timerFired cannot match it before then.
        stateMismatchTimer = Timer.NULL_TIMER;

        mismatchTimeOut = 3000;

        ewPowerDownTimer = Timer.NULL_TIMER;

        ewRequestPending = false;

        ewResponsePending = false;

        // Starts logged in to the hunt group, so the default idle prompt is used.
        HLogStatus = true;

        privacyStatus = false;

        init_required = true;

        dndState = false;
        isDndReject = false;

        // No transfer or conference completion is pending at start.
        original_connected_call = INVALID_CALLID;

        ipv4Valid = false;

        ipv6Valid = false;

        needToSendLocationService = true;

        // Reset status handler, delivered through resetProxy on the module queue. The branches are
        // tested in order, so a pending soft or dual-stack reset wins over the stopped and paused
        // states. Only a status that is none of these lets registration continue.
        resetListener = new IResetListener() {
                            public void statusChanged(ResetService.ResetStatusData statusData) {
                                if (statusData.isSoftResetPending() ||
                                    statusData.isDualStackResetPending()) {
                                    info("resetListener():soft reset is pending case");
                                    // Calls noReset and stopRegistration on the reset service.
                                    // readyForSoftReset then ends calls and stops the native
                                    // service in the order it needs.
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
                                    // Reached when no reset is pending and registration is neither
                                    // stopped nor paused. readyToRegister acts only in the
                                    // failover and fallback states 6 and 7.
                                    info("resetLisener():readyToRegister");
                                    mgmtHandler.readyToRegister();
                                }
                            }
                        };
        // for tftp
        tftpServerUp = false;
        // No scratch files exist yet. The download methods create their scratch names on first
        // use.
        lclTftpFileName = null;
        dpDownloaded = 0;
        prevDpDownloaded = 0;
        lclDpFileName = null;
        // Handles TFTP responses delivered through tftpListener. Because that proxy serves both
        // the dial-plan download and the default-file probe, a response for DEFAULT_FILE is
        // handled first while the server is not yet known to be up.
        dpListener = new ITftpListener() {

                public void tftpRequest(String targetHost, String filename, int status) {
                    info("dpTftpRespHandler: errCode=" + status + " srcFile=" + targetHost +
                        " destFile=" + filename);

                    // Probe response. Statuses 0, 18, 2, 10 and 12 count as the server answering:
                    // tftpServerUp is set and handleCfgRetryTimer runs at once, resetting the
                    // phone if it is idle and registered, otherwise arming the retry again. Any
                    // other status arms the retry timer for another 60 to 80 seconds.
                    if (tftpServerUp == false && targetHost.equals(DEFAULT_FILE)) {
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
                        return;
                    }

                    // Statuses 0 and 18 count as a successful dial-plan download. The same pair
                    // counts as success for the ADR file and in cfgVerChanged.
                    if (status == 0 || status == 18) {

                        // Flash path of the dial plan
                        String device_dpFile = "sip-dialplan.xml";

                        info("File name=" + filename + " Actual File Path=" +
                            FileSystem.getActualPath(filename) + " flash path=" + device_dpFile);

                        try {
                            // A failed copy is only logged. The dial plan is still marked
                            // available and the flash path is still handed to the native layer.
                            FileUtil.fileCopy(filename, device_dpFile);
                        }
                        catch (FileNotFoundException fnfe) {
                            error("storing dp to flash: could not copy " + filename + " To " +
                                device_dpFile);
                            fnfe.printStackTrace();
                        }

                        dpDownloaded = DP_AVAILABLE;
                        info("Copy DP file successful");

                        // The native layer loads the dial plan from the actual path. A returned
                        // version string is stored in the dial-plan verstamp property, where
                        // dpVerChanged compares it with versions advertised later.
                        String dpVer = NativeCCAPIConfigJni.CCAPIConfigSetDP(0, FileSystem
                                                                              .getActualPath(device_dpFile));
                        if (dpVer != null) {
                            info("dpVer =" + dpVer);
                            mgmtHandler.setCurrDpVer(dpVer);
                        }
                    }
                    else {
                        ((StatusProperty) propertyManager
                            .getProperty("device.settings.status.messages"))
                            .persistValue(PhraseTags.getPhraseText(PhraseTags.TFTPError) + " : " + targetHost);
                        error("dpTftpRspHandler: TFTP err, failed to download dialplan: " +
                            "will revert to DP from flash");
                        // Storing the literal text null makes dpVerChanged skip the comparison, so
                        // a failed download does not by itself cause a version mismatch reset.
                        mgmtHandler.setCurrDpVer("null");
                    }
                }
            };

        // For adr:
        adrDownloaded = ADR_UNKNOWN;
        lclAdrFileName = null;
        // Handles the response for the ADR file requested by downloadADRFile, which deleted any
        // old copy first. On failure no ADR file remains, and adrDownloaded keeps the value 2 set
        // before the request.
        adrListener = new ITftpListener() {

                public void tftpRequest(String targetHost, String filename, int status) {

                    info("adrTftpRespHandler: errCode=" + status + " srcFile=" + targetHost +
                        " destFile=" + filename);

                    // On success the scratch file is copied to AppDialRules.xml and adrDownloaded
                    // becomes ADR_AVAILABLE, so getAdrFileName returns the path. The native layer
                    // is given the same path.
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

                        adrDownloaded = ADR_AVAILABLE;
                        info("Copy ADR file successful");

                        NativeCCAPIConfigJni.CCAPIConfigSetADR(FileSystem.getActualPath(device_adrFile));
                    }

                    else {
                        ((StatusProperty) propertyManager
                            .getProperty("device.settings.status.messages"))
                            .persistValue(PhraseTags.getPhraseText(PhraseTags.TFTPError) + " : " + targetHost);
                        error("tftpRequest: TFTP err, failed to download app dial rules file:" +
                            targetHost);

                    }
                }
            };

        // Bridge offered to another call-control adapter through getCCBridgeProxy. holdEmbraceCall
        // calls the same waitingToStartNewCall method on EmbraceCcAdapter's proxy, so each adapter
        // can ask the other to make room for a new call.
        sipccBridge = new ICallControlBridge() {
                          // Ends an informing call and holds a connected call, waiting for each in
                          // turn. Each wait polls every 50 ms for timeout/50 rounds. With 2000 ms
                          // that is 40 polls, so up to about 2 seconds per stage and 4 seconds
                          // when both calls exist. An interrupt returns false at once.
                          public boolean waitingToStartNewCall(int timeoutMilliSeconds)
                              throws CallControlBridgeException, MethodCanceledException {
                              debug("waitingToStartNewCall, timeout: " + timeoutMilliSeconds);
                              boolean canStartNewCall = true;

                              CallHandle informingCall = ObservedCallList.getInformingCall();
                              if (informingCall != null) {
                                  // End the informing call
                                  debug("waitingToStartNewCall, end informing call, handle: " +
                                      informingCall.getValue());

                                  ObservedCall ringInCallOb = ObservedCallList
                                      .getCall(informingCall.getValue());
                                  // Event 9 is the same action id that readyForSoftReset sends
                                  // labelled EndCall.
                                  SipCcFeatureAction.ccSkAction(informingCall.getValue(),
                                      informingCall.getLineInstance(), "", 9);

                                  // Wait for the call to end
                                  int count = timeoutMilliSeconds / 50;
                                  // Stops as soon as the call is no longer active or the polling
                                  // budget is used up; count-- > 0 allows exactly count sleeps.
                                  while (ringInCallOb.isActive() && count-- > 0) {
                                      try {
                                          Thread.sleep(50L);
                                      }
                                      catch (InterruptedException ex) {
                                          return false;
                                      }
                                  }

                                  debug("waitingToStartNewCall, end call handle: " +
                                      informingCall.getValue() + ", active: " +
                                      ringInCallOb.isActive() + ", state: " +
                                      ringInCallOb.getState());

                                  // A new call may start only if the informing call really ended
                                  // within the budget.
                                  canStartNewCall = !ringInCallOb.isActive();
                              }

                              CallHandle connectedCall = ObservedCallList.getConnectedCall();
                              if (connectedCall != null) {
                                  // Hold the connected call
                                  debug("waitingToStartNewCall, hold active call, handle: " +
                                      connectedCall.getValue());

                                  ObservedCall connectedCallOb = ObservedCallList
                                      .getCall(connectedCall.getValue());
                                  // Event 3 is the id that handlePLKFeature sends labelled HOLD.
                                  SipCcFeatureAction.ccSkAction(connectedCall.getValue(),
                                      connectedCall.getLineInstance(), "", 3);

                                  debug("waitingToStartNewCall, waiting for call to be held, handle: " +
                                      connectedCall.getValue());
                                  int count = timeoutMilliSeconds / 50;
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

                                  // Both stages must succeed: a call that is still active, or one
                                  // that is not yet held, blocks the new call.
                                  canStartNewCall = canStartNewCall && connectedCallOb.isHeld();
                              }
                              else {
                                  // With no connected call, a resume in progress also blocks the
                                  // new call.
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
                              // The presence checks use the static ObservedCallList getters. The
                              // callList test only returns false while that field is unset.
                              return (callList != null) ?
                                  (ObservedCallList.getActiveCall() != null) : false;
                          }

                          public boolean hasRingInCall(int timeoutMilliSeconds)
                              throws CallControlBridgeException, MethodCanceledException {
                              return (callList != null) ?
                                  (ObservedCallList.getRingInCall() != null) : false;
                          }

                          // This adapter reports no fake-hold calls.
                          public boolean hasFakeHoldCall(int timeoutMilliSeconds)
                              throws CallControlBridgeException, MethodCanceledException {
                              return false;
                          }

                          public boolean hasResumingCall(int timeoutMilliSeconds)
                              throws CallControlBridgeException, MethodCanceledException {
                              return (callList != null) ?
                                  (ObservedCallList.getResumingCall() != null) : false;
                          }

                          public boolean ringerUpdate(int lineInstance, boolean threeTone) {

                              // lineInstance is not used; the ringer is set or unset
                              // at device level.
                              NativeCCAPIDeviceJni.CCAPIDeviceRingerUpdate(
                                  NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(), threeTone);

                              return true;

                          }
                      };

        // Set last, so getInstance exposes an object whose fields and listeners are already built.
        // A later construction would replace it.
        instance = this;
    }

    /**
     * Get the singleton instance.
     *
     * @return the singleton instance of this class.
     */
    public static SipCcAdapter getInstance() {
        // Null until a constructor has run.
        return instance;
    }

    /**
     * Returns -1 when there is no instance. Otherwise it returns the mode last stored by
     * setCCMode, which is also -1 until the first ccReady and is set back to -1 by
     * readyForSoftReset.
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

        // The base class preload runs first, and its result is returned unchanged after this
        // module's own setup.
        final boolean result = super.onPreload();
        this.propertyManager = SystemManager.getPropertyManager();

        ipStacksStateProperty = (IpStacksStateProperty) propertyManager
            .getProperty("device.settings.network.ipstacksstate");

        // Initial stack states and validity. propertyChanged later compares new values with these
        // to decide whether registration needs handling.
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

        // Registered during preload, so the list property exists before onLoad's listeners and any
        // native callback use it.
        propertyManager.addProperty(callAgentListProperty, "device.settings.ccmlist");
        // Created as false. lineNotify reads it and shows the home key set on registration only
        // while it is false.
        PropertyHelper.createBooleanProperty("device.callagent.callpreservationisactive", false,
            true, false);

        String lclMacAddress =
            propertyManager.getProperty("device.settings.network.macaddress").toString();

        // The native service name is SEP followed by the MAC text; for example, AABBCCDDEEFF gives
        // SEPAABBCCDDEEFF. addUri builds the same text for the device-name placeholder.
        String lclServiceName = "SEP" + lclMacAddress;

        notice("onPreload: create SIPCCC service with macAddr =" + lclServiceName);

        // Creates the native service. In this class, initSIPCC and powerSaveRecover start it;
        // ipInvalid, powerSaveRequest and readyForSoftReset stop it; onUnload destroys it.
        NativeCcServiceJni.CCAPIServicecreate(lclServiceName);

        return result;
    }

    private ICallControlBridge.Proxy sipccBridgeProxy;

    private ICallControlBridge sipccBridge;

    private static final String BLFPICKUP_SERVICE_URI = "x-cisco-serviceuri-blfpickup-";

    /**
     * Loads the module: registers property listeners, proxies and timers.
     */
    protected boolean onLoad()
    {
        info("Loading sip adapter module...");
        // Validity is read again because the stacks may have changed between preload and load.
        ipv4Valid = ipStacksStateProperty.isIPv4Valid();
        ipv6Valid = ipStacksStateProperty.isIPv6Valid();

        // Every property callback goes through this proxy, so the callbacks run on the module
        // queue one after another.
        propertyListener = getQueueManager().createProxy(
           new IPropertyListener.Dispatcher( SipCcAdapter.this),
           IPropertyListener.FAMILY);

        //get all the needed property values
        userLocale = (UserLocaleProperty) propertyManager.getProperty("device.settings.config.localization.userlocale");
        networkLocale = (NetworkLocaleProperty) propertyManager.getProperty("device.settings.config.localization.networklocale");
        cmChanged = (BooleanProperty) propertyManager.getProperty("device.settings.config.callmanager.changed");

        //add listeners
        propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.config.callmanager.changed");
        // Each name added here has a matching removeListener in onUnload, so a new watched
        // property needs both. The names, including the spelling sipcallfeatutures, must match the
        // property names exactly or no callback arrives.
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

        // The DTMF level is applied once at load from the configured property.
        initMediaParams();
        SystemManager.getService(RingControlIF.class);

        // Get the sink we need to make API calls
        final CallControlServiceIF ccsif = (CallControlServiceIF) 
            SystemManager.getService(CallControlServiceIF.class).getInterface(CallControlServiceIF.class);
        // The status sink receives sipCcListeners, so dial and feature requests from the call
        // agent reach this adapter. The management sink receives this object for the
        // ManagementListenerIF callbacks.
        callControlStatusSink = ccsif.getCallControlServiceApi(); 
        callControlStatusSink.subscribe( sipCcListeners);
        mgmtSink = ccsif.getManagmentApi();
        mgmtSink.subscribe( this);

        // Register to serve in a device-side transport
        ccsif.registerDevice2ServerTransport( this);

        // Subscribe to notification of system reset
        IReset reset = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
        // Reset status changes arrive on the module queue through this proxy. onUnload
        // unsubscribes it and removes the proxy.
        resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(
                new IResetListener.Dispatcher( resetListener),
                IResetListener.FAMILY);
        reset.subscribe( resetProxy);

        // The subscription handler is registered with the management sink here, and onUnload
        // unregisters it.
        subscriptionHandler.Register(mgmtSink);

        // The same sinks, handlers and call list are handed to the helper classes, so every helper
        // works on one shared set of objects.
        JPlatUi.addListener(callControlStatusSink, mgmtSink, skHandler, mgmtHandler, callList, subscriptionHandler);
        SipCcEventDispatcher.addListener(callControlStatusSink, mgmtSink, mgmtHandler, callList, subscriptionHandler, skHandler);
        StateHandler.addListener(callControlStatusSink, skHandler, mgmtHandler);
        skHandler.addCcListener(callControlStatusSink, mgmtHandler);

        SipConfig.addListener(mgmtHandler);
        // Advertises SIP 2.0 as the protocol, turns remote-in-use busy off and turns Unicode
        // support on for the management layer.
        mgmtSink.callControlProtocol("SIP", "2.0");
        mgmtSink.remoteInUseBusy(false);
        mgmtSink.supportsUnicode(true);
        skHandler.setMessageQueue( getQueueManager());

        //Create proxies
        tftpListener = (ITftpListener.Proxy) getQueueManager().createProxy(new ITftpListener.Dispatcher(dpListener), ITftpListener.FAMILY);
        // Both TFTP response handlers are wrapped in queue proxies. downloadDPFile and
        // handleCfgRetryTimer pass tftpListener; downloadADRFile passes adrtftpListener.
        adrtftpListener = (ITftpListener.Proxy) getQueueManager().createProxy(new ITftpListener.Dispatcher(adrListener), ITftpListener.FAMILY);

        // Get time date property
        try
        {
          // setTime writes into this property, so a default instance is created and registered
          // when none exists.
          timeDateProperty = (TimeDateProperty) propertyManager.getProperty("device.config.timedate");
        }
        catch (NoSuchPropertyException e)
        {
          timeDateProperty = new TimeDateProperty();
          propertyManager.addProperty( timeDateProperty, "device.config.timedate", true);
        }
        // The default softkey sets are created before any softkey file is downloaded.
        skHandler.createDefault();
        // The Dialer singleton gets this module's queue; onUnload disposes it.
        Dialer.getInstance().initialize(getQueueManager());
        // One proxy serves all four timers created below, and timerFired compares the fired timer
        // with each field.
        timerProxy = (ITimerListener.Proxy)getQueueManager().createProxy(
          new ITimerListener.Dispatcher( SipCcAdapter.this),
          ITimerListener.FAMILY);

        retryTimer = new Timer(timerProxy, "UnProvisionedRetryTimer");
        cfgRetryTimer = new Timer(timerProxy, "CfgRetryTimer");
        endAllCallsTimer = new Timer(timerProxy, "EndAllCallsTimer");
        stateMismatchTimer = new Timer(timerProxy, "StateMismatchTimer");

        sipccBridgeProxy = (ICallControlBridge.Proxy) 
            getQueueManager().createProxy(
            new ICallControlBridge.Dispatcher( sipccBridge),
            ICallControlBridge.FAMILY);

        // Routes alarms raised through Alarmer to this object's alarm method. onUnload clears it
        // again first.
        Alarmer.setAlarmTracer(this);

        // Pass the video-through-computer preference to the native layer
        if(propertyManager.propertyExists("device.preferences.video.videothroughcomputer") == true) {
            int deviceID = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
            int device = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceID);
            NativeCCAPIDeviceJni.CCAPIDevicesetPreferredVideoSource(device, ((BooleanProperty) Property.getProperty("device.preferences.video.videothroughcomputer")).getValue()?1:0);
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(device);
            propertyManager.addListener((IPropertyListener) propertyListener, "device.preferences.video.videothroughcomputer");
        }

        // Creates the normal-line-instances property if needed. ccReady clears it and
        // addCallingLine fills it during line setup.
        NormalLineInstancesProperty.createIfNoExist();

        return true;
    }

    protected
    void onUnload()
    {
        // Teardown mirrors onLoad in reverse: listeners first, then the reset subscription and
        // proxies, timers and the native service, then the helpers.
        info("Unloading sip adapter module");

        // Listener removal is wrapped so that an exception here is only logged. The reset, timer
        // and native teardown below still runs.
        try
        {
            Alarmer.setAlarmTracer(null);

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

            // Removed only when the property exists, matching the conditional add in onLoad.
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
        // Proxies are removed after the reset unsubscription, so the reset service no longer holds
        // a removed proxy.
        getQueueManager().removeProxy(resetProxy);
        getQueueManager().removeProxy(timerProxy);
        retryTimer.cancel();
        cfgRetryTimer.cancel();
        // Destroys the native service created in onPreload.
        NativeCcServiceJni.CCAPIServicedestroy();

        subscriptionHandler.Unregister();

        // Clean up the listeners
        callList.cleanup();
        // The softkey handler and the Dialer release their own state after the native service is
        // gone.
        skHandler.cleanup();
        Dialer.getInstance().dispose();

        super.onUnload();
    }

    public ICallControlBridge.Proxy getCCBridgeProxy() { return sipccBridgeProxy; }

    /* --------- interface ITimerListener ---------------- */
    public void timerFired(Timer timer)
    {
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
            // The request is over once the timer fires. Recovery runs only if a response was
            // recorded as pending, and that flag is then cleared.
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

        // Marks the dial plan with the value 2 (DP_UNAVAILABLE) until dpListener reports success.
        dpDownloaded = 2;
        String configFileName = ((StringProperty)propertyManager.getProperty("device.settings.config.sipprofile.dialtemplate")).getValue();

        // An empty template name means no dial plan. The stored version becomes the text null,
        // which dpVerChanged ignores, and the old flash copy is deleted so getDpFileName returns a
        // single space.
        if (configFileName.equals("")) {
            info("downloadDPFile: dialplan file name not specified");
            mgmtHandler.setCurrDpVer("null");
            // delete the old config file
            FileUtil.deleteFile("sip-dialplan.xml");
            return;
        }
        //If the local name does not exist, create a new one.
        if (lclDpFileName == null) {
            // The scratch destination is created once and reused for later downloads.
            lclDpFileName = FileUtil.createScratchFileName("DP");
        }
        info("downloadDPFile(): askdfile=" + configFileName + " destfile=" + lclDpFileName);

        // The response arrives later in dpListener, through the tftpListener proxy.
        tftpInterface.tftpRequest(configFileName, lclDpFileName, tftpListener,
                                   false);
    }

    /*
     * This routine does the TFTP download of the ADR file.
     */
    public void downloadADRFile() {
        // ADR downloads happen only with the RT-like softkey template; otherwise the method
        // returns before changing any state.
        if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
            notice("downloadADRFile(): bluetooth not supported.");
            return;
        }

        ITftp tftpInterface = getTftpInterface();

        // Marks the ADR file unavailable and removes the old copy, so a failed download leaves
        // getAdrFileName returning a single space.
        adrDownloaded = 2;

        deleteAdrFile();

        if (lclAdrFileName == null) {
            // Create a new File Name for ADR file
            lclAdrFileName = FileUtil.createScratchFileName("ADR");
        }

        // The same name is requested from the server and used for the flash copy, as in
        // adrListener and deleteAdrFile.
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
        // Returns true only when the file existed and was deleted.
        String actualPath = FileSystem.getActualPath("AppDialRules.xml");
        File f = new File(actualPath);

        if ((null != f) && (f.exists())) {
            return f.delete();
        }

        return false;        
    }

    /**
     * True when any line from 1 to the maximum line count uses USECALLMANAGER as its proxy.
     * initCallControl builds the call agent list only in that case.
     */
    private boolean needsCcmList() {
        for (int i = 1; i <= DeviceLines.getMaxLineCount(); i++) {
            String proxy = (SipLineProperty.getInstance(i)).proxy;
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

    /**
     * Adds one entry for each configured call manager 1 to 3, choosing port, validity and security
     * level from the security mode and the CTL state. Slots whose IPv4 and IPv6 names are both
     * empty are skipped. These entries use list type 0; TFTP entries use 1 and SRST entries 2.
     */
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
        for (int i = 0; i < 3; i++) {
            // Property names are built from index i+1; for example, i=0 reads
            // device.settings.config.callmanager.callmanager1.name, .sipport and the rest.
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

            // An entry needs at least one name; two empty names mean the slot is not configured.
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
            // The CTL state is looked up again for each slot that passes the name check.
            int ctlMode = security_if.lookupCTL(2);
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(), " "
                    , "addCcmToCAgentList(): ctlMode=" + ctlMode + " secMode=" +
                     securitymode);
            }

            // Pick port, validity and security level from the security mode and CTL state
            switch(securitymode) {
                // Mode 1 never uses the secure port. The entry is valid only with CTL state 2 or
                // 3, and the level is always 0.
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
                // Mode 2: CTL state 3 switches to the secure port at level 1, and state 2 stays
                // valid on the plain port at level 0. Any other state makes the entry invalid at
                // level 3.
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
                // Mode 3 follows mode 2 but uses level 2 with CTL state 3. Example: with sipport
                // 5060 and securesipport 5061, CTL state 3 gives port 5061, valid, level 2. With
                // CTL state 2 the same slot gets 5060, valid, level 0.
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

                // Any other security mode leaves the entry invalid at level 3 on the plain port.
                default:
                    valid = false;
                    security = 3;
           
            } // end switch

            // The addresses are read again from the same properties after the switch, so the
            // values added are the current ones.
            cmAddr = cmAddr4Prop.getValue();
            cmAddr6 = cmAddr6Prop.getValue();

            notice("cm.namev4=\"" + cmName + "\"" +
                ",cm.namev6=\"" + cmName6 + "\"" +
                ",cm.ipv4=" + cmAddr +
                ",cm.ipv6=" + cmAddr6 +
                ",port=" + cmPort +
                ",is.valid=" + valid +
                ",security-level=" + security);

            callAgentListProperty.addListItem(cmName, cmName6,
                cmAddr, cmAddr6, "",
                cmPort,
                0,
                security, valid);
        } /* end for loop */
    }

    private void addTftpToCAgentList()
    {
    	int SIP_PORT = 5060;
    	int SIPS_PORT = 5061;
        StringProperty tftpv4Property;
        StringProperty tftpv6Property;
        IntegerProperty phoneWlanState = null;

        if ( DeviceNetworkCapabilities.supportsWlan()) {
             phoneWlanState = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");
        }

        if ( DeviceNetworkCapabilities.supportsWlan()&& ( phoneWlanState.getValue() == 9 ) ) {
            tftpv4Property = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress1");
            tftpv6Property = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6tftpaddress1");
        } else {
            tftpv4Property = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1");
            tftpv6Property = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress1");
        }

        SecurityModeProperty securityModeProperty = (SecurityModeProperty) SystemManager
                .getPropertyManager().getProperty("device.settings.security.securityMode2");
        String tftpv4 = tftpv4Property.getValue();
        String tftpv6 = tftpv6Property.getValue();
        IPAddressingModeProperty ipaddrModeProp =  (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");     

        notice("[addTftpToCAgentList] tftpv4: " + tftpv4 + ", tftpv6: " + tftpv6
                + ", secure-mode: " + securityModeProperty + ", ipmode:" + ipaddrModeProp.toString(false));
       
        
        if ( (!tftpv4.equals("") && !tftpv4.equals("0.0.0.0")) || (!tftpv6.equals("") && !tftpv6.equals("::")) )
        {
            boolean isValid = false;
            int port = 0;
          
            int securityLevel = 3;
            
            int mode = securityModeProperty.getSecurityMode();
            
            ISecurity securityService = (ISecurity) SystemManager.getService(ISecurity.class)
                    .getInterface(ISecurity.class);
            int tftpCtlState = securityService.lookupCTL(2);
			
			switch (mode) {
				case 1: {
					if (tftpCtlState == 3
							|| tftpCtlState == 2) {
						isValid = true;
						port = SIP_PORT;
						securityLevel = 0;
					} else {
						  //No CTL exists, use non secure protocol only
		                securityLevel = 0;
		                isValid = false;
		                port = SIP_PORT;
					} 
					break;
				}/* non secure mode*/
				case 2: {
		                if (tftpCtlState == 3) {
		                    isValid = true;
		                    securityLevel = 1;
		                    port = SIPS_PORT;  // set to tls port
		                } else if (tftpCtlState == 2) {
		                    //Stay in non-secure mode.
		                    isValid = true;
		                    securityLevel = 0; //non secure
		                    port = SIP_PORT; 
		                } else {
		                    isValid = false;
		                    securityLevel = 3; //secure not allowed
		                    port = SIP_PORT; 
		                }
		                break;
				} /* authenticated mode */
				case 3: {
					if (tftpCtlState == 3) {
						isValid = true;
						securityLevel = 2; //signaling/media/config encrypted
						port = SIPS_PORT;  // set to tls port
					} else if ( tftpCtlState == 2) {
	                    //Stay in non-secure mode.
	                    isValid = true;
	                    securityLevel = 0;
	                    port = SIP_PORT;
					} else {
						isValid = false;
						securityLevel = 3; //secure not allowed
						port = SIP_PORT;
					}
					break;
				}/* encrypted mode */
				default: {
					isValid = false;
                    port = SIP_PORT;
                	securityLevel = 3; //secure not allowed;
					break;
				}
			} /* switch */
           
            notice("[addTftpToCAgentList] cm.name=" + tftpv4 + ",cm.ip="
                    + tftpv4 + ",cm.ipv6=" + tftpv6 + ",port=" + port
                    + ",isValid=" + isValid + ",security-level:"
                    + securityLevel);
            

            callAgentListProperty.addListItem(tftpv4, tftpv6, tftpv4, tftpv6, "", port,
                    1, securityLevel, isValid);
        }
    }

    private void addSrstToCAgentList()
    {
        int securityLevel = 0;
        boolean isValid = false;
        boolean isSrstSecure = false;
        
        int securityMode = ((SecurityModeProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.security.securityMode2"))
                .getSecurityMode();
      
        if (SystemManager.getPropertyManager().propertyExists(
                "device.settings.srst.cert"))
        {
            SrstCertificateProperty cp = (SrstCertificateProperty) SystemManager
                    .getPropertyManager().getProperty(
                            "device.settings.srst.cert");
            if (null != cp)
            {
                isSrstSecure = cp.isSecure();
            }
        }

 
        info("addSrstToCAgentList: isSrstSecure="
                + isSrstSecure);
    
        for (int i = 0; i < 1; ++i)
        {
            StringProperty cmIpProperty = (StringProperty) propertyManager
                    .getProperty("device.settings.config.srstinfo.ipaddress"
                            + (i + 1));
            StringProperty cmIpv6Property = (StringProperty) propertyManager
                    .getProperty("device.settings.config.srstinfo.ipv6address"
                            + (i + 1));
            IntegerProperty portProperty = (IntegerProperty) propertyManager
                    .getProperty("device.settings.config.srstinfo.port"
                            + (i + 1));
           
            String cmIp = cmIpProperty.getValue();
            String cmIpv6 = cmIpv6Property.getValue();
            String cmLongName = cmIp;
            String cmShortName = cmIpv6;
            int port = portProperty.getValue();
            
            if (cmIp.length() != 0 || cmIpv6.length() != 0)
            {
                ISecurity securityService = (ISecurity) SystemManager
                        .getService(ISecurity.class).getInterface(ISecurity.class);
                
                int srstCtlState = securityService
                        .lookupCTL(3);
                
                debug("addSrstToCAgentList(): ctlMode=" + srstCtlState + " secMode=" + securityMode);
                
                if (srstCtlState == 3 || srstCtlState == 2 )
                {
                    isValid = dnsLookup(cmLongName);
                 
                    if (isSrstSecure && port != 5060)
                    {
                    	//Take CM's secure-level as SRST's.
                        securityLevel = callAgentListProperty.getCcmItem(0).getSecurityLevel();
                        if ( securityLevel == 1 )
                        {
                        	securityLevel = 0;
                        }
                        
                    } else {
                    	securityLevel = 0;
                    }
                } else {
                	//No CTL exists
                    securityLevel = 3;
                    isValid = false;
                }
               
            
            
                notice("addSrstToCAgentList: cmIp=" + cmIp + " cmIpv6=" + cmIpv6 + " port=" + port
                        + "isValid=" + isValid + " isSecure=" + isSrstSecure);

                callAgentListProperty.addListItem(cmLongName, cmShortName,
                        cmIp, cmIpv6, "", port,
                        2, securityLevel, isValid);
            }
        }
    }

    private Notification startThrobber(String phrase)
    {
        Notification notification;

        INotifier notifier = (INotifier) SystemManager.getService(
                INotifier.class).getInterface(INotifier.class);
        notification = new Notification(phrase, 1,
                0);
        notifier.startNotification(notification);
        return notification;
    }

    private void stopThrobber(Notification notification)
    {
        ((INotifier) SystemManager.getService(INotifier.class).getInterface(
                INotifier.class)).cancelNotification(notification);
    }

    private boolean checkCtlAndSec()
    {
        boolean isCtl = false;
        boolean isItl = false;

        SecurityModeProperty securityModeProperty = (SecurityModeProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.security.securityMode2");
        CtlInfoProperty ctlInfoProperty = (CtlInfoProperty) SystemManager
                .getPropertyManager()
                .getProperty("device.settings.security.ctlinfo");

        if (securityModeProperty == null || ctlInfoProperty == null)
        {
            return false;
        }
        isCtl = ctlInfoProperty.isCtlInstalled();
        isItl = ctlInfoProperty.isItlInstalled();

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.tr.debug(this.getClass().getName(), " ", "checkCtlAndSec:ctl installed=" + isCtl + " "
                    + "itl installed=" + isItl + " " + "secMode="
                    + securityModeProperty.getSecurityMode());
        }

        if (isCtl || isItl)
        {
            return true;
        } else
        {
            if (securityModeProperty.getSecurityMode() == SecurityModeProperty.NONSECURE)
            {
                // NON_SEC is allowed without ctlfile
                return true;
            } else
            {
                // Bad security setup, need to disallow
                return false;
            }

        }
    }

    void setCallAgentListProp()
    {
        IReset resetService;

        if (EdgeUtilities.isInCUCMMode()
                && !checkCtlAndSec())
        {
            TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "phone has no ctl and secure mode requested.. reDhcping..");
            resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
            resetService.dhcpRequest(ResetService.DhcpOptions.DHCP_COLDBOOT);
            return;
        }

    	
        if (restartThrobber != null) {
             stopThrobber(restartThrobber);
        }

        Notification toptThrobber = startThrobber(PhraseTags
                .getPhraseText(443));
        callAgentListProperty.clear();
    	
        addCcmsToCAgentList();
        if(callAgentListProperty.getValidListSize()==0)
        {
             stopThrobber(toptThrobber);
        	toptThrobber = startThrobber(PhraseTags
                    .getPhraseText(670));
        }
        addTftpToCAgentList();
        if (callAgentListProperty.getValidListSize() > 0)
        {
            // Only add SRST entries if the list has valid entries.
            addSrstToCAgentList();
        }
        stopThrobber(toptThrobber);
        
        if(callAgentListProperty.getValidListSize()==0)
        {
            TraceDefaults.tr.warn(this.getClass().getName(), " ",
                    "No valid Unified CMs found. reDhcping..");
            resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
            resetService.dhcpRequest(ResetService.DhcpOptions.DHCP_COLDBOOT);
        }
    }

    private void initCallControl()
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.tr.info(this.getClass().getName(), " ", "InitCallControl");
        }

        if (needsCcmList())
        {
            setCallAgentListProp();
        }
        
        mgmtHandler.cfgDnldDone();
    }
    
    private void initMediaParams()
    {
        IntegerProperty dtmfPower = (IntegerProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.config.sipprofile.dtmfdblevel");
        if (dtmfPower != null)
        {
            int power = 9;
            IMediaManagerStreaming msiface; 
            msiface = (IMediaManagerStreaming) SystemManager
                    .getService(IMediaManagerStreaming.class).getInterface(
                            IMediaManagerStreaming.class);
            switch (dtmfPower.getValue()) 
            {
            case 0:
                power = 0;
                break;
            case 1:
                power = 3;
                break;
            case 2:
                power = 6;
                break;
            case 3:
                power = 9;
                break;
            case 4:
                power = 12;
                break;
            case 5:
                power = 15;
                break;
            default:
                power = 9;
                break;
            }
            if (msiface != null)
            {
                try {
                    msiface.setDtmfConfig(power);
                } catch (Exception e)
                {
                    TraceDefaults.tr.warn(this.getClass().getName(), " ", e.getMessage());
                }
            }

        }
    }

    public boolean alarm(AlarmIF a)
    {
        String msg = "";
        boolean success = false;

        if (a == null)
        {
            return true;
        }

        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.tr.info(this.getClass().getName(), " ", "ALarmerIF send alarm( " + a.getAlarmName()
                    + " ): " + a.getAlarmText());
        }

        if (a instanceof EnhancedAlarmIF)
        {
            EnhancedAlarmIF enhancedAlarm = (EnhancedAlarmIF) a;
            msg = enhancedAlarm.getAlarmXml();

            NativeCCAPIDeviceJni.CCAPIDevicesendAlarm(msg);
            success = true;
        } else if (a instanceof SipAlarmObject)
        {
            SipAlarmObject sipAlarm = (SipAlarmObject) a;
            msg = sipAlarm.getAlarmText();

            NativeCCAPIDeviceJni.CCAPIDevicesendAlarm(msg);
            success = true;
        } else if (a instanceof AlarmComObject)
        {
            AlarmComObject alarmObj = (AlarmComObject) a;
            SipAlarmObject sipAlarmObject = new SipAlarmObject(alarmObj);

            msg = sipAlarmObject.getAlarmText();
            NativeCCAPIDeviceJni.CCAPIDevicesendAlarm(msg);
            success = true;
        } else if (a instanceof EnhancedAlarmIF)
        {
            EnhancedAlarmIF enhancedAlarm = (EnhancedAlarmIF) a;
            msg = enhancedAlarm.getAlarmXml();

            NativeCCAPIDeviceJni.CCAPIDevicesendAlarm(msg);
            success = true;
        } else if (a instanceof AlarmIF)
        {
            msg = a.getAlarmText();

            NativeCCAPIDeviceJni.CCAPIDevicesendAlarm(msg);
            success = true;

        }
        if (TraceDefaults.checkLevel(Level.WARN))
        {
            if (!success)
            {
                TraceDefaults.tr.warn(this.getClass().getName(), " ", "ALarmerIF: send failure");
            }
        }

        return success;
    }

    public void headSetStatus(boolean headsetAvail)
    {
        headsetOn = headsetAvail;
    }

    public void hookSwitchStatus(int val)
    {
        hookState = val;

    }

    public void speakerEnableStatus(boolean val)
    {
        speakerOn = val;
    }

    public void speakerStatus(boolean val)
    {
    }

    public boolean getMediaAvail()
    {
        if (speakerOn || (hookState != HookSwitchFeature.ON_HOOK.getId()) || headsetOn)
        {
            return true;
        }
        return false;
    }

    public void callPreservationActive(boolean val)
    {
    }

    public void availableLines(int val)
    {
        TraceDefaults.tr.error(this.getClass().getName(), " ", "Last available line is " + val);
        int newVal = val;
        if (val > DeviceLines.getEffectiveLineFeatureCount())
        {
            newVal = DeviceLines.getEffectiveLineFeatureCount();
            if (TraceDefaults.checkLevel(Level.WARN))
            {
                TraceDefaults.tr.warn(this.getClass().getName(), " ", "last line index larger then phone max capability, truncate from " + val + " to "
                        + newVal);
            }
        }
        NativeCCAPIDeviceJni.CCAPIDevicesetAvailableLines(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(), newVal);
        DeviceLines.setAvailableLines(newVal);
    }

    public void deviceToUserData(CallHandle handle, int incomingCallid, int rejectCause, String sipXml)
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.tr.info(this.getClass().getName(), " ",  "deviceToUserData(): callid=" + handle.getValue() + " applicationid=" + incomingCallid
                    + " trid=" + rejectCause + " data=" + sipXml);
        }

        if (!isChaperoneAllowedKey(sipXml))
        {
            return;
        }
        
        NativeCCAPIDeviceJni.CCAPIDevicesendXSIEvent(handle.getValue(), handle.getLineInstance(), handle.getValue(),
                incomingCallid, rejectCause, sipXml);
    }

    public boolean isChaperoneAllowedKey(String sipXml)
    {
        ObservedCallList callList = this.callList;
        CallHandle callId = ObservedCallList.getActiveCall();
                
        if(callId == null)
        {
            return true;
        }

        ObservedCall obsCall = this.callList.get(callId);

        if (obsCall != null)
        {
            if (obsCall.isChaperone())
            {                
                if (obsCall.getState() == StateHandler.CONNECTED)
                {
                    if (obsCall.isChaperoneConf())
                    {
                        if (sipXml.equalsIgnoreCase("CONFERENCE"))
                        {
                            System.out.println("Ignore CONFERENCE action for chaperone conference");
                            return false;
                        }
                    }
                    if (sipXml.equalsIgnoreCase("STOPREC"))
                    {
                        if(obsCall.getRecordInvoker() == 0)
                        {
                            return false;
                        }
                    }
                    else if (!sipXml.equalsIgnoreCase("ENDCALL")
                                && !sipXml.equalsIgnoreCase("RECORD")
                                && !sipXml.equalsIgnoreCase("CONFERENCE")
                                && !sipXml.equalsIgnoreCase("CONFLIST")
                                && !sipXml.equalsIgnoreCase("ONHOOK") 
                                && !sipXml.equalsIgnoreCase("CANCEL")) 
                    {
                        System.out.println("Ignore actions besides END_CALL/RECORD/STOP_RECORE/CONFERENCE action for chaperone call");
                        return false;
                    }
                }
            }
        }
        
        return true;
    }

    private void IPUpdate()
    {
        String ipv4 = "";
        String ipv6 = "";
        String hostname = "";
        int signalVrf = 0;
        String mediaIP = "";
        int mediaIpV4 = 1;
       
        int activeInterface = ((IntegerProperty) Property.getProperty("device.settings.network.activeinterface")).getValue();
        
        int ipaddrmode = ((IntegerProperty) (propertyManager.getProperty("device.settings.config.ipaddressingmode")))
                .getValue();
        int ippreferencemode = ((IntegerProperty) (propertyManager.getProperty("device.settings.config.ippreferencemode")))
                .getValue();
        
        if (ipaddrmode == 0)
        {
            ipv4 = ((StringProperty) (propertyManager.getProperty("device.settings.network.activeipaddress"))).getValue();
            ipv6 = "";
            mediaIP = ipv4;
        } else if (ipaddrmode == 1)
        {
            ipv4 = "";
            ipv6 = ((StringProperty) (propertyManager.getProperty("device.settings.network.activeipv6address"))).getValue();
            if(ipv6 != null )
            {
                if(ipv6 != "")
                {
                    ipv6 = "[" + ipv6 + "]";
                }
            }
            mediaIP = ipv6;
        } else if (ipaddrmode == 2)
        {
            ipv4 = ((StringProperty) (propertyManager.getProperty("device.settings.network.activeipaddress"))).getValue();
            ipv6 = ((StringProperty) (propertyManager.getProperty("device.settings.network.activeipv6address"))).getValue();
            if(ipv6 != null )
            {
                if(ipv6 != "")
                {
                    ipv6 = "[" + ipv6 + "]";
                }
            }
            mediaIP = "";
        } else
        {
            TraceDefaults.tr.error(this.getClass().getName(), " ", "!!!Unexpected failure");
        }
                
        hostname = ((StringProperty) (propertyManager.getProperty("device.settings.network.hostname"))).getValue();
        
        String wiredHostname = hostname;
        String wifiHostname = "";
        
        if(activeInterface== 1)
        {
            signalVrf = 2;
            
            
            mediaIpV4 = 2;
            wifiHostname = ((StringProperty)(propertyManager.getProperty("device.settings.wlan.network.hostname"))).getValue();
        }
        else 
        {
            signalVrf= 1;
            mediaIpV4 = 1;
            
        }
        
        int vpnConnectedInt=0;
        boolean vpnConnected = VpnStateProperty.isVpnConnected();
        
        if(vpnConnected)
        {
            vpnConnectedInt = 1;
        }
  
        debug("[IPUpdate] addrMode=" + ipaddrmode + " mediaPrefer=" + ippreferencemode + " hostIpAddr=" + ipv4 + " hostIpv6Addr=" + ipv6
        		+ " hostMediaIp=" + mediaIP + " active-interface:"  + (activeInterface==0 ? "Wired-LAN" : "WLAN") + " hostname:" + hostname
        		+ "(wired-lan-hostname:" + wiredHostname + ",wifi-hostname:" + wifiHostname + ")" 
        		+ " vpn-connected:" + vpnConnectedInt );
        
        NativeCCAPIDeviceJni.CCAPIDeviceIPupdate(ipv4, ipv6, hostname, signalVrf, mediaIP, hostname, mediaIpV4, vpnConnectedInt);
    }

    
    private boolean resetIfStackInvalid(boolean ipv4Changed, boolean ipv6Changed,
            IpStacksStateProperty stacksState)
    {
        // Look for IP stack state changes on dual stack phones, and issue mgmt
        // layer reset when it changes from valid to invalid.
        boolean doReset = false;

        int ipAddrMode = ((IntegerProperty) (propertyManager.getProperty("device.settings.config.ipaddressingmode")))
                .getValue();

        if (ipv4Changed && !ipv4Valid && ipAddrMode != 1
                && stacksState.getIPv4State() != IpStacksStateProperty.DHCP_NOT_CHANGED)
        {
            debug("ipv4 stack changed to invalid");
            mgmtSink
                    .resetRequest(IManagement.ResetType.IPV4_STACK_FAILURE_ON_DUAL_PHONE);
            doReset = true;
        } else if (ipv6Changed && !ipv6Valid && ipAddrMode != 0)
        {
            if (stacksState.getIPv6State() != IpStacksStateProperty.DHCP_NOT_CHANGED)
            {
                debug("ipv6 stack changed to invalid");
                mgmtSink
                        .resetRequest(IManagement.ResetType.IPV6_STACK_FAILURE_ON_DUAL_PHONE);
                doReset = true;
            }

        }

        debug("resetIfStackInvalid=" + doReset + ", IpStacksStateProperty="
                + stacksState.toString());
        return doReset;
    }    

    public void propertyChanged(Property property)
    {
        if(TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.tr.notice(getClass().getName(), " ", (new StringBuffer()).append("propertyChanged(): ").append(property.getName()).toString());
        String name = property.getName();
        if(name.equals("device.settings.config.callmanager.changed") || name.equals("device.settings.config.localization.userlocale") || name.equals("device.settings.config.localization.networklocale"))
        {
            if(TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.tr.info(getClass().getName(), " ", (new StringBuffer()).append("UserLocaleRdy=").append(userLocale.localeReady()).append(" networklocaleRdy=").append(networkLocale.localeReady()).append(" cmchanged=").append(cmChanged.getValue()).toString());
            if(userLocale.localeReady() && networkLocale.localeReady() && cmChanged.getValue())
            {
                cmChanged.setValue(false);
                initCallControl();
            }
        }
        if(name.equals("device.settings.network.ipstacksstate"))
        {
            IpStacksStateProperty prpLc = (IpStacksStateProperty)property;

            // Debug log.
            notice("[propertyChanged] IpStacksStateProperty changed to " +prpLc.toString());
            
            int ipv4PrvState = ipv4StackState;
            ipv4StackState = ((IpStacksStateProperty) property).getIPv4State();
            int ipv6PrvState = ipv6StackState;
            ipv6StackState = ((IpStacksStateProperty) property).getIPv6State();
            boolean ipv4TmpValid = ipv4Valid;
            ipv4Valid =  ((IpStacksStateProperty)property).isIPv4Valid();
            boolean ipv6TmpValid = ipv6Valid;
            ipv6Valid = ((IpStacksStateProperty) property).isIPv6Valid();

            // Judges out reg handling required.
            boolean isCaseRegHandlingFree = false;
            
            if ( ipv4PrvState == -100 ||
                 ipv6PrvState == -100 )
            {
                isCaseRegHandlingFree = true;
            }
            
            if (ipv4TmpValid == ipv4Valid && ipv6TmpValid == ipv6Valid)
            {
                isCaseRegHandlingFree = true;
            }

            systemState = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.system.systemstate");
            // Outside the online state only a factory reset with all stacks invalid is handled.
            if (systemState.getValue() != 3)
            {
            	boolean inFR = SettingsMediatorFactory.getMediator().isFactoryReset();
            	notice("[ip-stack changed] system-state:"+systemState.getValue()+", is factory-resetting?"+inFR);
            	if (inFR && !prpLc.isIPv4Valid() && !prpLc.isIPv6Valid())
            	{
            		notice("[ip-stack changed] all-ip-stack changed to invalid, to stop sipcc-service on factory-reset");
            		mgmtHandler.ipInvalid();
            	}
            }
            else
            {
                int registed_ipstack = -1;
                if (Property.propertyExists("device.settings.network.registered.ipstack"))
                {
                    registed_ipstack = ((IntegerProperty) Property
                            .getProperty("device.settings.network.registered.ipstack")).getValue();
                }
                TraceDefaults.tr.info(getClass().getName(), " ", name+"=" + ((IpStacksStateProperty) property).toString() + ",registered-ip-stack:"
    					+ IPPreferenceModeProperty.preferModeToString(registed_ipstack,false));

                // Clear the duplicated IPv6 address set by the infrastructure.
                if (this.ipStacksStateProperty.getIPv6State() == IpStacksStateProperty.IPV6_DUPLICATE_IP_DETECTED_DISABLED)
                {
                	StringProperty dupCleaner = null;
                	
                	if (SettingsMediatorFactory.getMediator().ignoreUIUpdateFromInfra() == 3)
                	{
                    	debug("to clear duplicated Wired-IPv6 address");
                		dupCleaner = (StringProperty)Property.getProperty("device.settings.network.ipv6hostipaddress");
                	}
                	else if (SettingsMediatorFactory.getMediator().ignoreUIUpdateFromInfra() == 4)
                	{
                    	debug("to clear duplicated Wireless-IPv6 address");
                		dupCleaner = (StringProperty)Property.getProperty("device.settings.wlan.network.ipv6hostipaddress");
                	}
                    if (dupCleaner != null)
                    {
                    	SettingsMediator sm = SettingsMediatorFactory.getMediator();
                    	sm.dontIgnoreUIUpdateFromInfra();
                    	dupCleaner.setValue("::");
                    }
                }
                
                // check if all ip stack are invalid and unregister
                if (!((IpStacksStateProperty) property).isIPv4Valid() 
                		&& !((IpStacksStateProperty) property).isIPv6Valid()) 
                {
                    mgmtHandler.ipInvalid();
                }
                else if ( !isCaseRegHandlingFree )
                {
                    if (!resetIfStackInvalid(ipv4TmpValid, ipv6TmpValid, (IpStacksStateProperty)property))
                    {
                        // Do nothing.
                    }
                }
            }
        }
        if(name.equals("device.settings.network.activeipaddress") || name.equals("device.settings.network.activeipv6address"))
            IPUpdate();
        if(DeviceNetworkCapabilities.supportsDaisy() && name.equals("device.daisy.role0"))
        {
            if(fullyRegistered.getValue() && ((IntegerProperty)property).getValue() == 2)
            {
                TraceDefaults.tr.error("", "", "--- SipccAdapter detect role change to slave, will fork unregister!!!");
                mgmtHandler.ipInvalid();
            } else
            if(!fullyRegistered.getValue() && preDaisyRole == 2 && ((IntegerProperty)property).getValue() == 0)
            {
                TraceDefaults.tr.error("", "", "----Detect role changed back to DAISY_NONE, re-download the ctl files");
                ((IConfig)SystemManager.getService(IConfig.class).getInterface(IConfig.class)).updateCtlFile();
            }
            preDaisyRole = ((IntegerProperty)property).getValue();
        }
        if(name.equals("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable"))
        {
            mgmtHandler.updateLclCfwdStatus();
        }
        if(name.equals(ForwardProperty.createPropertyName(1)))
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(getClass().getName(), " ", "prime line ForwardPropery changed..");
            mgmtHandler.showIdlePrompt();
        }
        if(name.equals("device.settings.config.sipprofile.local.mwistatus") || name.equals("device.settings.config.sipprofile.local.mwicount"))
        {
            byte mwistat[] = ((ByteArrayProperty)property).getValue();
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(getClass().getName(), " ", (new StringBuffer()).append("MWI status property changed..mwistat mask=").append(mwistat).toString());
            mgmtHandler.updateMwiStatus();
            mgmtHandler.showIdlePrompt();
        }
        if(name.equals("device.status.lastresetcause2"))
        {
            int lastResetCause = JPlatUi.getLastResetCause();
            int unregReason = JPlatUi.getUnRegReasonFromResetCause(lastResetCause);
            debug((new StringBuffer()).append("last reset cause property changed to ").append(lastResetCause).append("; unregReason = ").append(unregReason).toString());
            if(unregReason != 0)
                JPlatUi.setUnregReason(unregReason);
            if(lastResetCause == 1223)
            {
                mgmtHandler.powerSaveRequest();
                ewPowerDownTimer = new Timer(timerProxy, 2000L, 1, "EWPowerDownPendingTimer");
                ewRequestPending = true;
            }
        }
        if(name.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(getClass().getName(), " ", "DND control property changed...");
            mgmtHandler.showIdlePrompt();
            mgmtHandler.showHomeKeySet();
        }
        // start media port.
        if (name.equals("device.settings.config.sipprofile.startmediaport")) 
        {
            mgmtHandler.updateStartMediaPort();
        }
        // stop media port.
        if (name.equals("device.settings.config.sipprofile.stopmediaport")) 
        {
            mgmtHandler.updateEndMediaPort();
        }
        if(name.equals("device.settings.mediamanager.capabilities") && TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(getClass().getName(), " ", "MediaCapabilities property changed..");
        if(name.equals("device.callagent.callcount") && skHandler.isProcessSKFileAndApllyPending() && ObservedCallList.isEmpty())
            skHandler.processSKFileAndAplly();
        if(name.equals("device.preferences.video.videothroughcomputer"))
        {
            int devid = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
            int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(devid);
            NativeCCAPIDeviceJni.CCAPIDevicesetPreferredVideoSource(deviceInfo, ((BooleanProperty)property).getValue() ? 1 : 0);
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
        }
    }

    public void propertyAdded(Property property)
    {
        if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(getClass().getName(), " ", (new StringBuffer()).append("propertyAdded: ").append(property.getName()).toString());
    }

    public void propertyRemoved(Property property)
    {
    }

   
   private void handlePLKFeature(int denNum)
   {
       CallHandle cH = null;

       if (!isChaperoneAllowedPLK(denNum))
       {
           return;
       }
       
      switch (denNum) 
      {
      case 1: // redial
          cH = ObservedCallList.getActiveCall();
          if (cH == null)
          {
              try 
              {
                  BooleanProperty boo =
                      (BooleanProperty) SystemManager.getPropertyManager()
                          .getProperty("device.settings.config.vendorconfig.newcallrollover");
                  if (!boo.getValue()) {
                      SipCcFeatureAction.ccSkAction(0, 0,
                              "REDIAL", 1);
                      return;
                  }
                  else
                  {
                      int line = CallAgent.getInstance().findAvailableLineInstance(0);
                      if(line ==-1)
                      {
                          callControlStatusSink.notifyDisplay(
                              PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT), 5, 5);
                          return;
                      }
                     
                      SipCcFeatureAction.ccSkAction(0, line,
                              "REDIAL", 1);
                      return;
                  }
              } 
              catch (NoSuchPropertyException e) 
              {
              }         
              SipCcFeatureAction.ccSkAction(0, 0,
                      "REDIAL", 1);   
              return;
          }
          
          if (ObservedCallList.getOffHookCall() == cH) 
          {
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                      "REDIAL", 1);
              return;
          }
          break;
      case 4: // transfer
          cH = ObservedCallList.getConnectedCall();
          if (cH == null) 
          {
              cH = ObservedCallList.getTrsfConsultCall();
          } 
          else if (cH == ObservedCallList.getConfConsultCall()) 
          {
              break;
          }
          
          // In intercom call, do nothing
          if ((null != cH) && (isIntercomCall(cH) == false)) {
              
              BooleanProperty boo = (BooleanProperty) SystemManager.
                  getPropertyManager().getProperty(
                  "device.settings.config.vendorconfig.newcallrollover");
              
              if ((cH != ObservedCallList.getTrsfConsultCall())
                      && !boo.getValue() 
                      && JPlatUi.getMncReached(cH.getLineInstance())) 
              {
                  callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT_MSG), 
                      5, 5);
                  return;
              }
              
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                      "TRANSFER",
                      4);
              return;
          }
          
          break;
      
      case 3: // hold
          cH = ObservedCallList.getConnectedCall();
          if ((null != cH) && (isIntercomCall(cH) == false)) {
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                      "HOLD", 3);
              return;
          }
          break;
      
      case 104: // local conference
          cH = ObservedCallList.getConnectedCall();

          if (cH == null) 
          {
              cH =ObservedCallList.getConfConsultCall();
          } 
          else if (cH == ObservedCallList.getTrsfConsultCall()) 
          {
              break;
          }
          
          // In intercom call, do nothing
          if ((null != cH) && (isIntercomCall(cH) == false)) 
          {
              
              BooleanProperty boo = (BooleanProperty) SystemManager.
              getPropertyManager().getProperty(
              "device.settings.config.vendorconfig.newcallrollover");
              if ((cH != ObservedCallList.getConfConsultCall()) && !boo.getValue()
                      && JPlatUi.getMncReached(cH.getLineInstance())) 
              {
                  callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT_MSG), 
                      5, 5);
                  return;
              }
              TraceDefaults.tr.debug(this.getClass().getName(), "?", 
                  "handle PLK conf and the conference is LOCAL conference");
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
              "LOCAL CONFERENCE", 104);
              return;
          }
          break;

      case 125: // conference
          cH = ObservedCallList.getConnectedCall();

          if (cH == null) 
          {
              cH =ObservedCallList.getConfConsultCall();
          } 
          else if (cH == ObservedCallList.getTrsfConsultCall()) 
          {
              break;
          }
          
          // In intercom call, do nothing
          if ((null != cH) && (isIntercomCall(cH) == false)) 
          {
              
              BooleanProperty boo = (BooleanProperty) SystemManager.
              getPropertyManager().getProperty(
              "device.settings.config.vendorconfig.newcallrollover");
              if ((cH != ObservedCallList.getConfConsultCall()) && !boo.getValue()
                      && JPlatUi.getMncReached(cH.getLineInstance())) 
              {
                  callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT_MSG), 
                      5, 5);
                  return;
              }
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
              "CONFERENCE", 101);
              return;
          }
          break;

      case 5: // call forward all
          cH =  ObservedCallList.getActiveCall();
          if (cH == null) 
          {
              int line = 0;
              if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) 
              {
                  line = 1;
              }
              
              if (!checkMncReached(0, line, "CFWDALL", 
                  5)) 
              {
                  SipCcFeatureAction.ccSkAction(0, line,
                          "CFWDALL",
                          5);
              }
              return;
          } 
          else if (ObservedCallList.getOffHookCall() == cH 
              && cH.getLineInstance() == 1) 
          {
              /* Invoke the CFWD service on the offhook call only if it is
               on the primary line */
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                      "CFWDALL",
                      5);
              return;
          }
          
          break;
        case 27: // MCID
            cH = ObservedCallList.getConnectedCall();
            if((null != cH) && (isIntercomCall(cH) == false)) {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                                          "MCID",
                                          27);
                return;
            }
            break;
        case 123: // meet-me
            cH =  ObservedCallList.getActiveCall();
            if (cH == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(cH))) 
            {
                int line = 0;
                if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) 
                {
                    line = 1;
                }
                if (!checkMncReached(0, line, "MEETME", 16)) 
                {
                    SipCcFeatureAction.ccSkAction(0, line,
                            "MEETME", 16);
                }
                return;
            }

            if (ObservedCallList.getOffHookCall() == cH) 
            {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                        "MEETME", 16);
                return;
            }
            break;
        case 132: // remove last participant
            cH = ObservedCallList.getConnectedCall();
            if((null != cH) && (isIntercomCall(cH) == false)) {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                                          "RMVLAST",
                                          19);
                return;
            }
            break;
        case 129: // mobility
            cH = ObservedCallList.getConnectedCall();
            ObservedCall call;
            if(cH != null)
            {
                call = callList.get(cH);
                if(null!=call && call.isBarging())
                    return;
            }
            if((null != cH) && (isIntercomCall(cH) == false)) {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                "Mobility", 37);
            } 
            else {
                SipCcFeatureAction.ccSkAction(0, 0, "Mobility", 37);
            }
            return;
        case 131: // conference list
            cH = ObservedCallList.getConnectedCall();
            if((null != cH) && (isIntercomCall(cH) == false)) {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                                          "CONFLIST",
                                          30);
                return;
            }
            break;
            
        case 139: // hunt group logout
            //This relates to the caller rather than a line and so
            //behaves globally, pick the lineinstance as 0.
            SipCcFeatureAction.ccSkAction(0, 0, "HLOG", 
                                          35);
            return;

      case 126: // park
          cH = ObservedCallList.getConnectedCall();
          if((null != cH) && (isIntercomCall(cH) == false)) 
          {
              ObservedCall tmpcall = callList.get(cH);
              if((tmpcall!=null)&&(tmpcall.isBarging()))
                  return;
              
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(), 
                  "PARK", 14);
              return;
          }
          break;

      case 127: // pickup
          if(!mgmtHandler.checkSpeakerHeadsetMode()) { return; }
          cH =  ObservedCallList.getActiveCall();
          if (cH == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(cH))) 
          {
              int line = 0;
              if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) 
              {
                  line = 1;
              }
              if (!checkMncReached(0, line, "PICKUP", 17)) 
              {
                  SipCcFeatureAction.ccSkAction(0, line,
                          "PICKUP", 17);
              }
              return;
          } 
          
          if (ObservedCallList.getOffHookCall() == cH) 
          {
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                      "PICKUP", 17);
              return;
          }
          break;

      case 128: // group pickup
          if(!mgmtHandler.checkSpeakerHeadsetMode()) { return; }
          
          cH =  ObservedCallList.getActiveCall();
          if (cH == null|| (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(cH))) 
          {
              int line = 0;
              if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) 
              {
                  line = 1;
              }
              if (!checkMncReached(0, line, "GPICKUP", 18)) 
              {
                  SipCcFeatureAction.ccSkAction(0, line,
                          "GPICKUP", 18);
              }
              return;
          }

          if (ObservedCallList.getOffHookCall() == cH) 
          {
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                      "GPICKUP", 18);
              return;
          }
          break;
        case 135: // other pickup
            if(!mgmtHandler.checkSpeakerHeadsetMode()) { return; }

            cH =  ObservedCallList.getActiveCall();
            if (cH == null|| (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(cH))) 
            {
                int line = 0;
                if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) 
                {
                    line = 1;
                }
                if (!checkMncReached(0, line, "OPICKUP", 34)) 
                {
                    SipCcFeatureAction.ccSkAction(0, line,
                            "OPICKUP", 34);
                }
                return;
            }

            if (ObservedCallList.getOffHookCall() == cH) 
            {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                        "OPICKUP", 34);
                return;
            }
            break;

       case 134: // callback
            cH = ObservedCallList.getFormingCall();
            
            if (cH != null && (false == isIntercomCall(cH))) {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                "CALLBACK", 20);
                return;
            }
            
            /* Without any call, callback is invoked on no call */
            if (ObservedCallList.isEmpty()) {
                SipCcFeatureAction.ccSkAction(0, 0,"CALLBACK", 
                        20);
                return;
            }
            break;
            
        //when off hook feature button is pushed first a new call is created then originated.
        case 137:
            cH = ObservedCallList.getActiveCall();

            if(cH == null ) 
            {
                // create a dummy call handle with line instance 1, to create a call.
                cH = new LineHandle(1); //Always create a call on primary if no call is found
            }
            NativeCCAPILineJni.CCAPILineCreateCall(cH.getLineInstance());

            NativeCCAPICallJni.CCAPICalloriginateCall(cH.getValue(), 4, "");
            return;

        //query the queue status information
        case 143:
            
            SipCcFeatureAction.ccSkAction(0, 0,
                    "QueueStatus", 82);
            return;
        

        case 138: // end all sessions
            if ( ObservedCallList.endAllActiveCalls(true) > 0) 
            {
                return;
            }
            break;

        case 133: // quality report
            // use the connected call, otherwise the whispering call
            cH = ObservedCallList.getConnectedCall();
            if (cH == null) {
                cH = ObservedCallList.getWhisperingCall();
            }
            
            if (cH != null) {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                "QRT", 22);
            } else {
                SipCcFeatureAction.ccSkAction(0, 0, "QRT", 
                        22);
            }
            return;
      
      case 141: // answer oldest
          cH = ObservedCallList.getRingInCall();
          
          if (cH == null) 
          {
              cH = ObservedCallList.getRevertingCall();
          }
          
          if (cH == null) 
          {
              cH = ObservedCallList.getForwardCall();
          }
          
          if (cH == null) 
          {
              cH = ObservedCallList.getParkRevertingCall();
          }

          if (cH != null)
          { 
              cancelFeatureLayer();
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                      "ANSWER OLDEST", 
                      11);
              return;
          } 
          else 
          {
            TraceDefaults.tr.debug(this.getClass().getName(), "?", 
                      "handle PLK answer oldest, but no ring call, ignor it!");
          }
          break;
        
      default:
          break;
      }
      // feature not handled: report it as not supported
      callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.Thatkeyisnotactivehere), 
          3, 4);
   }
   
   
   private boolean isIntercomCall(CallHandle cH)
   {   
       SipLineProperty lP = 
           SipLineProperty.getInstance(cH.getLineInstance());

       if (lP.featureID == 23) 
       {
           return true;
       } 
       return false; 
   }
   
   private boolean isChaperoneCall(CallHandle cH)
   {   
       ObservedCall call;
       call = callList.get(cH);
       if(null != call)
           return call.isChaperone();
       return false;
       
   }
   private void handleSpeedDialFeature(String num, int indx, int lineInst,
           boolean activate, boolean callExt) 
   {
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
               TraceDefaults.tr.debug(getClass().getName(), 
                      " ", "handleSpeedDialFeature(): "
                       + "num=" + num + " indx=" + indx
                       + " lineInstance=" + lineInst  + " isAlerting=" + activate   
                       + " isBLF=" + callExt );
       }
       
       int devInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(
               NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
       int cucmMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(devInfo);
       NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(devInfo);       
         
       if ((cucmMode == 1 || FeatureController.isCME()) && DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
           int commaIndex;
             /*for non-URI numbers, drop everything from the first comma on*/
                   if(num.indexOf('@') < 0) 
                   {
                         if( (commaIndex=num.indexOf(','))>= 0 )
                         {
                             num = num.substring(0, num.indexOf(','));
                         }
                   }

         }
       if ((callList.stateIsInSpeedDialIgnoreList()) == false
           && ObservedCallList.getConnectedCall() == null) 
       {

           CallHandle callH =ObservedCallList.getOffHookCall();
           if (callH != null) 
           {
               if (callH.isFacCmcStarted()) 
               {
                   handleSpeedDial(num, callH);
               } 
               else if (activate) 
               {
                   SipCcFeatureAction.ccFeatureAction(callH.getValue(), callH
                           .getLineInstance(), 0, num,
                           5);
               } 
               else if (callExt) {
                   SipCcFeatureAction.ccFeatureAction(callH.getValue(), callH
                           .getLineInstance(), indx, num,
                           6);
               } 
               else {
                   if((cucmMode == 1 ) && DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                   	NativeCCAPICallJni.CCAPICalloriginateCall(callH.getValue(), 4, num);
                   } else {
                       SipCcFeatureAction.ccFeatureAction(callH.getValue(), callH
                                       .getLineInstance(), indx, num,
                               1);
                   }
               }
               
               JPlatUi.dialedDigit(callH);                 
           } else {
               callH = ObservedCallList.getProceedCall();

               if (callH == null) 
               {
                   callH = ObservedCallList.getDialingCall();
               }
               
               if (callH != null) 
               {
                   handleSpeedDial(num, callH);
               } else { // no callhandle is available so get one
            	   if ((lineInst == 0) && !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                       lineInst = 1;
                   }
                   if (activate) {
                       SipCcFeatureAction.ccFeatureAction(0,
                               lineInst, indx, num,
                               5);
                   } else if (callExt) {
                       if(JPlatUi.getMncReached(lineInst) == false) {
                           SipCcFeatureAction.ccFeatureAction(0,
                                   lineInst, indx, num,
                                   6);     
                       } else {
                             BooleanProperty boo = (BooleanProperty) SystemManager
                                     .getPropertyManager()
                                     .getProperty(
                                         "device.settings.config.vendorconfig.newcallrollover");
                       if (boo.getValue()) {
                           /*
                            * If roll over is enabled get the next available
                            * line.
                            */
                           int lineInst2 = CallAgent.getInstance()
                                   .findAvailableLineInstance(
                                           lineInst);
                           if (lineInst2 != -1) {
                                   SipCcFeatureAction.ccFeatureAction(
                                       0,
                                       lineInst2, indx, num,
                                       6); 
                           } else {
                               callControlStatusSink.notifyDisplay(
                                       PhraseTags
                                               .getPhraseText(149),
                                       5, 5);
                           }
                       } else {
                           /*if device does not have an available line 
                            * notify max call reached on the first line*/
                           callControlStatusSink.notifyDisplay(
                                   PhraseTags
                                           .getPhraseText(149),
                                   5, 5);
                       }
                           }
                   }
                   else 
                   {
                       if (JPlatUi.getMncReached(lineInst) == false) 
                       {
                            if((cucmMode == 1) && DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                            	NativeCCAPICallJni.CCAPICalloriginateCall(
                                        NativeCCAPILineJni.CCAPILineCreateCall(
                                                new LineHandle(lineInst).getLineInstance()), 
                                                        4, num);
                            } else {
                                SipCcFeatureAction.ccFeatureAction(0,
                                        lineInst, indx, num,
                                        1);
                            }
                       } 
                       else 
                       {
                           BooleanProperty boo = (BooleanProperty) SystemManager
                                   .getPropertyManager()
                                   .getProperty(
                                     "device.settings.config.vendorconfig.newcallrollover");
                               if (boo.getValue()) 
                               {
                                   /*
                                    * If roll over is enabled get the next
                                    * available line.
                                    */
                                   int lineInst2 = CallAgent
                                           .getInstance()
                                           .findAvailableLineInstance(
                                                   lineInst);
                                   if (lineInst2 != -1) 
                                   {
                                       SipCcFeatureAction.ccFeatureAction(
                                               0, lineInst2, indx, num,
                                               1);
                                   } 
                                   else 
                                   {
                                       callControlStatusSink
                                               .notifyDisplay(
                                                       PhraseTags
                                                               .getPhraseText(149),
                                                       5, 5);
                                   }
                               } 
                               else 
                               {
                                /*
                                 * if device does not have an available line
                                 * notify max call reached on the first line
                                 */
                                   callControlStatusSink
                                           .notifyDisplay(
                                                   PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT_MSG),
                                                   5, 5);
                               }
                            }
                        }
                    }
                 }
         } else {
             if (TraceDefaults.checkLevel(Level.DEBUG)) {
                 TraceDefaults.tr.debug(getClass().getName(), " ",
                         "handleSpeedDialFeature():state in ignore list");
             }
         }
    }

    

   /**
    * <code>handleSpeedDial</code>
    * 
    * @param str
    *                a <code>String</code> value (digits)
    * @param callHandle
    *                a <code>CallHandle</code> value
    */
    private void handleSpeedDial(String str, CallHandle callHandle) {
        char ch;
        // URIs are not sent; the digits are only sent when every
        // character is a keypad key.
        if(str.indexOf('@') < 0) {
            for (int i = 0; i < str.length(); i++) {
                ch = str.charAt(i);
                
                if (KeypadKey.getKey(ch) == null) 
                {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                    {
                        TraceDefaults.tr.debug(getClass().getName()," ",
                        "handleSpeedDialInFacCmc():" + 
                        "non-keypad digits present in speeddial number");
                    }
                    return;
                }
            }
                        
            for (int i = 0; i < str.length(); i++) {
                ch = str.charAt(i);
                NativeCCAPICallJni.CCAPICallsendDigit(callHandle.getValue(), ch);
            }
        }

    }
   
   
    private void handleIntercomFeature(LineFeature feature) {
        CallHandle cH = null;

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(getClass().getName(), " ",
                    "handleIntercomFeature(): feature Invoked");
        }
        if (!isChaperoneAllowedPLK(23))
        {
            return;
        }
        int line = feature.getInstance();

        SipLineProperty lProp = SipLineProperty.getInstance(line);
        String num = lProp.speedDialNumber;

        cH = ObservedCallList.getActiveCall();
        if ((cH != null) && (cH.getLineInstance() == line)) {
            if (feature.getIsOffHook()) {
                // if intercom line OffHook, then end the call
                NativeCCAPICallJni.CCAPICallendCall(cH.getValue());
            } 
            else {
                //speed dial activate
                SipCcFeatureAction.ccSkAction(cH.getValue(), line, num,
                        23);
            }
        } else if (feature.getIsWhispering()) {
            cH = ObservedCallList.getWhisperingCall();
            SipCcFeatureAction.ccSkAction(cH.getValue(), line, num,
                    23);
        } else if (checkMncReached(0, line, num,
                23)) 
        {            
        } 
        else 
        {   
            //speed dial activate
            SipCcFeatureAction.ccSkAction(0, line, num,
                    23);
        }
   }

    // =========================================================================
    // Nested Classes
    // =========================================================================

    /**
     * This class is a mgmt listener for those watching the status of the mgmt
     * connection to the native CC side.
     */
    private final class CcMgmtListener implements CcMgmtIF {
        // CC API Call Manager Service State definitions
        static final int MGMT_DOWN = 0;
        static final int MGMT_INITIALIZING = 1;
        static final int MGMT_REINIT_FO_FB = 2;
        static final int MGMT_REINIT_SYNC = 3;
        static final int MGMT_REGISTERING = 4;
        static final int MGMT_REGTD = 5;
        static final int MGMT_IN_FAILOVER = 6;
        static final int MGMT_IN_FALLBACK = 7;
        static final int MGMT_AWAITING_CFG_SYNC = 8;
        static final int MGMT_SOFT_RESETTING = 9;
        static final int MGMT_AWAIT_SHUTDOWN_REINIT_SYNC = 10;
        static final int MGMT_AWAIT_SHUTDOWN_SOFT_RESET = 11;
        static final int MGMT_PSP_UNREGISTERING = 12;
        
        /**
         * Mgmt connection state
         */
        private int mgmtState = MGMT_DOWN;

        /**
         * Flag indicating if CC state is 'in-service'
         */
        private boolean mgmtInService = false;

        /**
         * Flag indicating if start-up|restart has been processed in the Java
         * side code for changes to the line or device lists
         */
        private boolean nativeSideInitialized = false;

        /**
         * Phone's device mode
         */
        private int ccMode = -1;

        private CallHandle HOME_CALL_HANDLE = new LineHandle(0);

        private String defaultIdlePrompt = PhraseTags
                .getPhraseText(119);

        /**
         * Idle prompt when registered in SRST mode
         */
        private String defaultOverrideIdlePromptSRST = null;

        private boolean regRequired = true;

        private int regFailoverTo = 0;

        private int regFallbackTo = 0;

        private int privacyLineInst = 0;

        private int dndLineInst = 0;

        private int hlogLineInst = 0;

        private String requestedSkVer = null;

        private String requestedDpVer = null;

        private String requestedCfgVer = null;

        private int prevKpml = -1;

        private boolean needsRestore = false;

        private boolean forceDnld = false;

        private int lastRestartReason = 0;

        private int verMismatchType = 0;

        public boolean isPrivacyFeatureConfigured() {
            return privacyLineInst != 0;
        }

        /*
         * Retrieve from resources the label of a feature.
         */
        private String getDictionaryLabel(int dictionaryKey) {

            switch (dictionaryKey) {
            case 1:
                return PhraseTags.getPhraseText(101);

            case 3:
                return PhraseTags.getPhraseText(PhraseTags.STATUS_FILTER_HOLD);

            case 4:
                return PhraseTags.getPhraseText(104);

            case 5:
                return PhraseTags.getPhraseText(45);

            case 27:
                return PhraseTags.getPhraseText(46);

            case 104:
                return PhraseTags.getPhraseText(PhraseTags.CONFERENCE);

            case 123:
                return PhraseTags.getPhraseText(116);

            case 125:
                return PhraseTags.getPhraseText(PhraseTags.CONFERENCE);

            case 126:
                return PhraseTags.getPhraseText(PhraseTags.PARK);

            case 127:
                return PhraseTags.getPhraseText(117);

            case 128:
                return PhraseTags.getPhraseText(47);

            case 129:
                return PhraseTags.getPhraseText(PhraseTags.MOBILITY);

            case 131:
                return PhraseTags.getPhraseText(52);

            case 132:
                return PhraseTags.getPhraseText(48);

            case 133:
                return PhraseTags.getPhraseText(53);

            case 134:
                return PhraseTags.getPhraseText(165);

            case 135:
                return PhraseTags.getPhraseText(49);

            case 137:
                return PhraseTags.getPhraseText(PhraseTags.NEW_CALL_SK);

            case 138:
                return PhraseTags.getPhraseText(51);

            case 139:
                return PhraseTags.getPhraseText(54);

            case 140:
                return PhraseTags.getPhraseText(PhraseTags.ALL_CALLS);

            case 141:
                return DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() ? PhraseTags.getPhraseText(4508)
                        : PhraseTags.getPhraseText(111);

            case 142:
                return PhraseTags.getPhraseText(PhraseTags.ALERTING_CALLS);

            case 143:
                return PhraseTags.getPhraseText(200);

            default:
                return null;

            }
        }

        /*
         * Adds the calling line or the intercom line configured on the given
         * line reference.
         */
        public void initializeLine(boolean createHandlerImmediately, int lineRef) {

            State context = DynamicFeature.STATE_OFF;
            int dartButtonCount = 0;

            int lineFeature = NativeCCAPILineInfoJni
                    .CCAPIlineInfogetLineType(lineRef);
            int lineButton = NativeCCAPILineInfoJni
                    .CCAPIlineInfogetButton(lineRef);

            // Ignore buttons beyond the configured line/feature count unless
            // the feature is phone specific.
            if ((lineButton > DeviceLines.getEffectiveLineFeatureCount())
                    && (!DeviceLines.isPhoneSpecificFeature(lineFeature))) {
                return;
            }

            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.tr.notice(getClass().getName(), "?",
                        "initializeLine called: ref=" + lineRef
                                + " lineFeature=" + lineFeature + " button="
                                + lineButton);

            }
            switch (lineFeature) {
            case 9: {
                boolean lineRegState = NativeCCAPILineInfoJni
                        .CCAPIlineInfogetRegState(lineRef);
                if (createHandlerImmediately && !lineRegState) {
                    break;
                }
                addCallingLine(lineButton, lineRef);
                break;
            }
            case 23:
                if (!createHandlerImmediately) {
                    addIntercomLine(lineButton, lineButton - 1/* dirnIndex */,
                            false, lineRef);
                }
                break;
            default:
                break;

            }// END : switch (lineFeature) {

        }// END : initializeLine

	/*
	 * remap the CCAPI feature to one of the custom management features
	 */
	private void initializeFeature(boolean init, int featureinfo) {
	    State state = DynamicFeature.STATE_OFF;
	    int lampColor = 0;
	    int lampStatus = 0;
	    int speedDialIndex = 0;
	    int lineFeature = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetFeatureID(featureinfo);
	    if (!DeviceLines.isFeatureSupported(lineFeature)) {
		lineFeature = 0;
	    }
	    int button = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetButton(featureinfo);
	    if (button > DeviceLines.getEffectiveLineFeatureCount()
		 && !DeviceLines.isPhoneSpecificFeature(lineFeature)) {
            return;
    	}
	    if (TraceDefaults.checkLevel(Level.NOTICE)) {
		TraceDefaults.tr.notice(getClass().getName(), "?",
			"initializeFeature called: ref=" + featureinfo + " lineFeature=" + lineFeature
			+ " button=" + button);
	    }
	    switch (lineFeature) {
	    case 139:
		// HLog key: remember its button, then continue as a programmable line key
		if (!init) {
		    hlogLineInst = button;
		}
	    case 27:
	    case 123:
	    case 126:
	    case 127:
	    case 128:
	    case 129:
	    case 131:
	    case 132:
	    case 133:
	    case 134:
	    case 135:
	    case 143:
		// these keys are only set up outside of the init pass
		if (init) {
		    return;
		}
	    case 1:
	    case 3:
	    case 4:
	    case 5:
	    case 104:
	    case 125:
	    case 137:
	    case 138:
	    case 140:
	    case 141:
	    case 142:
		{
		    switch (lineFeature) {
		    case 1:
			// if redial button defined, and phone supports redial, ignore this redial button.
			if (DeviceInputCapabilities.hasRedialButton()) {
			    TraceDefaults.tr.warn(getClass().getName(), "?",
				"Button Rejected in template as the phone supports redial button. Button="
				 + lineFeature + " button=" + button);
			    return;
			}
			break;
		    case 3:
			// if hold button defined, and phone supports hold, ignore this hold button.
			if (DeviceInputCapabilities.hasHoldResumeButton()) {
			    TraceDefaults.tr.warn(getClass().getName(), "?",
				"Button Rejected in template as the phone supports hold button. Button="
				 + lineFeature + " button=" + button);
			    return;
			}
			break;
		    case 4:
			// if transfer button defined, and phone supports transfer, ignore this transfer button.
			if (DeviceInputCapabilities.hasTransferButton()) {
			    TraceDefaults.tr.warn(getClass().getName(), "?",
				"Button Rejected in template as the phone supports transfer button. Button="
				 + lineFeature + " button=" + button);
			    return;
			}
			break;
		    default:
			break;
		    }
		    State plkState;
		    switch (lineFeature) {
		    case 3:
			plkState = ProgrammableLineKeyStates.PLK_HOLD_NO_STATE;
			break;
		    case 4:
			plkState = ProgrammableLineKeyStates.PLK_TRANSFER_NO_STATE;
			break;
		    case 104:
			plkState = ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE;
			break;
		    case 125:
			plkState = ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE;
			break;
		    case 129:
			plkState = ProgrammableLineKeyStates.PLK_MOBILITY_NO_STATE;
			break;
		    case 139:
			if (HLogStatus) {
			    plkState = DynamicFeature.STATE_ON;
			    lampColor = 2;
			    lampStatus = 3;
			    break;
			}
			plkState = DynamicFeature.STATE_OFF;
			lampColor = 1;
			break;
		    default:
			plkState = ProgrammableLineKeyStates.PLK_GENERIC_NO_STATE;
			break;
		    }
		    mgmtSink.newFeatureStatNotify(button, (button - 1),
							getDictionaryLabel(lineFeature), speedDialIndex,
							DynamicFeature.PROGRAMMABLE_LINE_KEY, plkState,
							lampColor, lampStatus, lineFeature);
		    break;
		}

	    case 2:
		addSpeedDial(button, featureinfo);
		break;

	    case 19:
		if (!init) {
		    addPrivacy(button, privacyStatus);
		}
		break;

	    case 20:
		addUri(button, featureinfo);
		break;

	    case 21:
		addSpeedDialBlf(button, featureinfo);
		break;

	    case 22:
		if (!init) {
		    addDParkBlf(button, featureinfo);
		}
	    	break;

	    case 130:
		{
		    BooleanProperty property = (BooleanProperty)
			SystemManager.getPropertyManager().getProperty(
			    "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
		    addDND(button, ((property == null) ? false : property.getValue()));
		    break;
		}

	    case 192:
	    case 193:
	    case 194:
	    case 195:
	    case 196:
	    case 197:
		// these local feature keys are rejected when the phone has Go4 keys
            	if (DeviceInputCapabilities.hasGo4Keys()) {
		    TraceDefaults.tr.warn(getClass().getName(), "?",
			"Button Rejected in template as the phone supports Go4 button. Button="
			 + lineFeature + " button=" + button);
                    return;
                }
	    case 198:
		switch (lineFeature) {
		case 192:
		    state = LocalFeature.STATE_SERVICES;
		    break;
		case 193:
		    state = LocalFeature.STATE_SETTINGS;
		    break;
		case 194:
		    state = LocalFeature.STATE_MESSAGES;
		    break;
		case 195:
		    state = LocalFeature.STATE_DIRECTORIES;
		    break;
		case 196:
		    state = LocalFeature.STATE_INFORMATION;
		    break;
		case 197:
		    state = LocalFeature.STATE_APPMENU;
		    break;
		case 198:
		    if (DeviceInputCapabilities.hasHeadsetButton()) {
			TraceDefaults.tr.warn(getClass().getName(), "?",
			    "Button Rejected in template as the phone supports headset button. Button="
				+ lineFeature + " button=" + button);
			return;
		    }
		    state = LocalFeature.STATE_HEADSET;
		    break;
		default:
		    break;
		}
		mgmtSink.newLocalFeatureNotify(button, (button - 1), lineFeature, state);
		break;

	    default:
		break;
	    }
	}

	/*
	 * initialize the lines and the line keys
	 */
	private int initializeLines(boolean init, int deviceInfo) {
	    // clear line saved IDs...
	    privacyLineInst = 0;
	    dndLineInst = 0;
	    hlogLineInst = 0;

	    TraceDefaults.tr.notice(getClass().getName(), "?",
		    "initializeLines called...");

	    // LINES
	    int[] lines = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);
	    TraceDefaults.tr.notice(getClass().getName(), "?",
		    "returned from InfogetLines...");
	    if (lines == null) {
		TraceDefaults.tr.warn(getClass().getName(), "?", "lines is null...");
		return 1;
	    }
	    if (lines.length < 1) {
		TraceDefaults.tr.warn(getClass().getName(), "?",
			"lines is empty...");
		return 1;
	    }
	    TraceDefaults.tr.notice(getClass().getName(), "?", "entering line loop...");
	    for (int i = 0;  i < lines.length; i++) {
		int lineinst = lines[i];
		TraceDefaults.tr.notice(getClass().getName(), "?",
			" instidx=" + i + " inst=" + lineinst + " calling getLineInfo.....");
		int lineinfo = NativeCCAPILineJni.CCAPILinegetLineInfo(lineinst);
		initializeLine(init, lineinfo);
		NativeCCAPILineJni.CCAPILinereleaseLineInfo(lineinfo);
	    }

	    // FEATURES
	    int[] features = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetFeatures(deviceInfo);
	    TraceDefaults.tr.notice(getClass().getName(), "?",
		    "returned from InfogetFeatures...");
	    if (features == null) {
		TraceDefaults.tr.warn(getClass().getName(), "?",
			"features is null...");
		return 0;
	    }	    
	    if (features.length < 1) {
		TraceDefaults.tr.warn(getClass().getName(), "?",
			"features is empty...");
		return 0;
	    }
	    TraceDefaults.tr.notice(getClass().getName(), "?",
		    "entering feature loop...");
	    for (int i = 0;  i < features.length; i++) {
		int featureinfo = features[i];
		TraceDefaults.tr.notice(getClass().getName(), "?",
			" featidx=" + i + " featinfoRef=" + featureinfo +
			" calling initializeFeature.....");
                initializeFeature(init, featureinfo);
	    }
	    return 0;
	}

	/*
	 * remove all non-SRST PLKs
	 */
	private void removeNonSrstPLKs()  {
	    int deviceid = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
	    int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceid);

	    if (TraceDefaults.checkLevel(Level.INFO)) {
		TraceDefaults.tr.warn(getClass().getName(), "?",
			"removeNonSrstPLKs: device=" + deviceid + " deviceInfoRef=" + deviceInfo);
	    }

	    int[] features = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetFeatures(deviceInfo);
	    NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);

	    if (features == null) {
		return;
	    }
	    if (features.length < 1) {
		TraceDefaults.tr.warn(getClass().getName(), "?",
			"removeNonSrstPLKs: features is empty...");
		return;
	    }
	    if (TraceDefaults.checkLevel(Level.INFO)) {
		TraceDefaults.tr.warn(getClass().getName(), "?",
			"removeNonSrstPLKs: entering feature loop...");
	    }
	    for (int i = 0;  i < features.length; i++) {
		int featureinfo = features[i];
		int speedDialIndex = 0;
		int lineFeature = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetFeatureID(featureinfo);
		int button = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetButton(featureinfo);
		switch (lineFeature) {
		case 19:
		case 22:
		case 27:
		case 123:
		case 126:
		case 127:
		case 128:
		case 129:
		case 131:
		case 132:
		case 133:
		case 134:
		case 135:
		case 139:
		case 143:
                    mgmtSink.newFeatureStatNotify(button, (button-1),
							"", speedDialIndex,
							0,
							DynamicFeature.STATE_INVALID, 1,
							0,
							0);
			break;

		default:
		    break;
		}
	    }
	}

	private int initializeLinePlane(boolean init, int info) {
	    TraceDefaults.tr.notice(getClass().getName(), "?",
		    "initializeLinePlane called...");
	    mgmtSink.inService(PackageConstants.LINE_INIT_MAX, 200);
	    mgmtInService = true;	
	    TraceDefaults.tr.notice(getClass().getName(), " ",
		    "initializeLinePlane(): Mgmt Interface is in Service now..");
	   
		if (sipMinCfgCheck() < 0) { 
			CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(PhraseTags.UNPROVISION));
			retryTimer.setInterval(30*1000L /* msec */ , 1);
			return -1;
		}
		CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(PhraseTags.PHONE_IS_REGISTERING));
		callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.Registering),
				600, 5, 1);
	    TraceDefaults.tr.notice(getClass().getName(), "?", "calling initializeLines...");
	    return initializeLines(init, info);
	}

	/*
	 * Returns the feature label of the given line, or null when the
	 * management interface is not in service or no label is set.
	 */
	private String getLabel(int line) {
		if (!mgmtInService) {
			return null;
		}
		String labels;
		SipLineProperty lineProperty = SipLineProperty.getInstance(line);
		labels = lineProperty.featureLabel;
	    if (labels == null) {
	    	if (TraceDefaults.checkLevel(Level.DEBUG)) {
		    	TraceDefaults.tr.debug(getClass().getName(), " ",
		    	    "label or its value was a null ref for line " + line);
	    	}
	    	return null;
	    }
	    return labels;
	}

	/*
	 * Adds the privacy key on the given line when it has a label.
	 */
	private void addPrivacy(int lineInst, boolean status) {
	    String label = getLabel(lineInst);
	    if (label == null) {
		return;
	    }
	    if (label.equals("")) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
		    TraceDefaults.tr.debug(getClass().getName(), " ",
			    "privacylabel was an empty string");
		}
		privacyLineInst = 0;
	    } else {
		privacyLineInst = lineInst;
		int lamp_color = 2;
		int lamp_state = 2;
		State callstate = DynamicFeature.STATE_ON;
		if (!status) {
		    lamp_color = 1;
		    lamp_state = 0;
		    callstate = DynamicFeature.STATE_OFF;
		}
		mgmtSink.newFeatureStatNotify(lineInst, (lineInst-1), 
						PhraseTags.getPhraseText(PhraseTags.PRIVATE), 0,
						DynamicFeature.PRIVACY, callstate, lamp_color,
						lamp_state, 19);
	    }
	}

	/*
	 * Adds the do-not-disturb key on the given line when it has a label.
	 */
	private void addDND(int lineInst, boolean status) {
	    String label = getLabel(lineInst);
	    if (label == null) {
		return;
	    }
	    if (label.equals("")) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
		    TraceDefaults.tr.debug(getClass().getName(), " ",
			    "dnd label was an empty string");
		}
		dndLineInst = 0;
	    } else {
		dndLineInst = lineInst;
		int lamp_color = 1;
		int lamp_state = 0;
		if (status) {
		    lamp_color = 2;
		    lamp_state = 1;
		}
		mgmtSink.newFeatureStatNotify(lineInst, (lineInst-1),
		    						PhraseTags.getPhraseText(56), 0,
		    						DynamicFeature.DO_NOT_DISTURB,
		    						status ? DynamicFeature.STATE_ON : DynamicFeature.STATE_OFF,
		    						lamp_color, lamp_state, 130);
	    }
	}

	/**
	 * Adds a busy lamp field speed dial key.
	 */
	private void addSpeedDialBlf(int lineInst, int featureinfo) { 
	    String numb = null;
	    int speedDialIndex = 0;
	    numb = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialNumber(featureinfo);
	    if (TraceDefaults.checkLevel(Level.INFO)) {
		TraceDefaults.tr.info(getClass().getName(), " ",
			"addSpeedDialBlf: numb="+numb);
	    }
	    if (numb == null) {
		return;
	    }
	    if (numb.compareTo("") != 0) {
                mgmtSink.newFeatureStatNotify(lineInst, (lineInst-1), 
						getLineLabel(lineInst,numb,featureinfo), 
						speedDialIndex, DynamicFeature.BUSY_LAMP_FIELD, 
						BLFStates.UNKNOWN, 0, 0,
						21);
	    }
        }

	/**
	 * Adds a directed call park key.
	 */
	private void addDParkBlf(int lineInst, int featureinfo) {
	    String numb = null;
	    String label = null; 
	    int speedDialIndex = 0;    
	    numb = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialNumber(featureinfo);
	    label = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featureinfo);
	    if (TraceDefaults.checkLevel(Level.INFO)) {
		TraceDefaults.tr.debug(getClass().getName(), "addDParkBlf speedDialNumber=", numb);
		TraceDefaults.tr.debug(getClass().getName(), "addDParkBlf speedLabel=", label);
	    }
	    if ((numb == null) || (label == null)) {
		return;
	    }
	    if (numb.compareTo("") != 0) {
	        mgmtSink.newFeatureStatNotify(lineInst, (lineInst-1), 
							getLineLabel(lineInst,numb, featureinfo), 
							speedDialIndex, DynamicFeature.DIRECTED_CALL_PARK, 
							DirectedCallParkStates.IDLE, 0, 0,
							22);
	    }
        }

	
	/**
	 * Adds a speed dial key.
	 */
	private void addSpeedDial(int lineInst, int featureinfo) {
	    String numb = null;
	    String label = null;
	    if (!mgmtInService) {
		return;
	    }
	    numb = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialNumber(featureinfo);
	    label = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featureinfo);
	    int speedDialIndex = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialIndex(featureinfo);
	    if (TraceDefaults.checkLevel(Level.INFO)) {
		TraceDefaults.tr.info(getClass().getName(), " ",
			" speedDialNumber=" + numb + " speedLabel=" + label);
	    }
	    if ((numb == null) || (label == null)) {
		return;
	    }
	    if (numb.compareTo("") != 0) {
		mgmtSink.newSpeedNotify(lineInst, (lineInst-1), numb, label, speedDialIndex);
	    }
	}

	/**
	 * Adds a service URI key, filling in the device name, locale and
	 * placeholders of http(s) URIs.
	 */
	private void addUri(int lineInst, int featureinfo) {
		String uri = SipLineProperty.getInstance(lineInst).serviceURI;
		String uriLabel = null;
		String uriString = "";
		try {
			uriLabel = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featureinfo);
			if ((uri == null) || (uriLabel == null)) {
				return;
			}
			
			if ((uri != null) && uri.startsWith("Application:")) {
			     mgmtSink.newUriStatNotify(lineInst, (lineInst-1), uriLabel, uri);
			     return;
			}

			String original_uriString = "";
			if (uri.startsWith("http:") || uri.startsWith("https:")) {
				String devicename =
				((StringProperty)SystemManager.getPropertyManager().getProperty(
						"device.settings.network.hostname")).getValue();
				String userlocale =
				((StringProperty)SystemManager.getPropertyManager().getProperty(
						"device.settings.config.localization.userlocale.name")).getValue();

				Url uriOject = new Url(uri);
				if (!uriOject.getUrl().equals("")) {
					uriOject.setQueryStringArgument("locale", userlocale, false);
					uriOject.setQueryStringArgument("name", devicename, false);
				}

				original_uriString = uriOject.getUrl();
			} else {
				original_uriString = uri;
			}

			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.tr.debug(getClass().getName(), "?",
						"Original URI String: '" + original_uriString  + "'");
			}

			if (original_uriString.compareTo("") == 0) {
				return;
			}

			StringBuffer finalResult_uriString = new StringBuffer(original_uriString);
			int startPos_DeviceName = original_uriString.indexOf("#DEVICENAME#");
			if (startPos_DeviceName > 0) {  
				String mac =new StringBuffer().append("SEP").append(
						SystemManager.getPropertyManager().getProperty(
								"device.settings.network.macaddress").toString()).toString();

				finalResult_uriString.replace(startPos_DeviceName, (startPos_DeviceName + "#DEVICENAME#".length()), mac);
			}

			int startPos_EMCC = finalResult_uriString.toString().indexOf("#EMCC#");
			if (startPos_EMCC > 0) {
				String enable = "true";
				finalResult_uriString.replace(startPos_EMCC, (startPos_EMCC + "#EMCC#".length()), enable);
			}

			uriString = finalResult_uriString.toString();

			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.tr.debug(getClass().getName(), "?",
					"Final URI String: '" + uriString + "'");
			}

		} catch (NoSuchPropertyException e) {
			TraceDefaults.tr.warn(getClass().getName(), " ", e.getMessage());
		}

        mgmtSink.newUriStatNotify(lineInst, (lineInst-1), uriLabel, uriString);
	}

	/*
	 * Adds an intercom line.
	 */
	private void addIntercomLine(int lineInst, int inst,
			boolean configOnly, int lineinfo) {
	    String dn = null;
	    String name = null;
	    String label = null;
	    String intercomCode = null;
	    SipLineProperty lineProperty = SipLineProperty.getInstance(lineInst);
	    dn = NativeCCAPILineInfoJni.CCAPIlineInfogetNumber(lineinfo);
	    name = NativeCCAPILineInfoJni.CCAPIlineInfogetName(lineinfo);
	    label = NativeCCAPILineInfoJni.CCAPIlineInfogetLabel(lineinfo);
	    intercomCode = NativeCCAPILineInfoJni.CCAPIlineInfogetIntercomCode(lineinfo);
	    if ((dn == null) || (label == null) || (name == null)) {
		return;
	    }
	    if (TraceDefaults.checkLevel(Level.INFO)) {
		TraceDefaults.tr.info(getClass().getName(), " ",
			"addIntercomLine(): line dn=" + dn +
			" displayName= " + name + " label=" + label + " intercomCode=" + intercomCode);
	    }
	    // label can not be null here, everything else is getting null checked.
	    lineProperty.updatelabelnum(label, intercomCode);
	    if (dn.compareTo("") != 0) {
			mgmtSink.newLineNotify(lineInst, inst, name, dn, label,
						lineProperty.fwdCallInfoDisplay.dialedNumber,
						lineProperty.fwdCallInfoDisplay.redirectedNumber,
						lineProperty.fwdCallInfoDisplay.callerNumber,
						lineProperty.fwdCallInfoDisplay.callerName,
						configOnly, 2);
	    }
	}

	/**
	 * Is the management state registered?
	 */
	public boolean isRegistered() {
	    TraceDefaults.tr.notice(getClass().getName(), " ",
		    "mgmtState=" + getMgmtStateStr(mgmtState));
	    return mgmtState == 5;
	}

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
                SipCcAdapter.this.mgmtSink.newLineNotify(lineHandle,
                    lineHandle - 1, lineName, dn, label,
                    sipLine.fwdCallInfoDisplay.dialedNumber,
                    sipLine.fwdCallInfoDisplay.redirectedNumber,
                    sipLine.fwdCallInfoDisplay.callerNumber,
                    sipLine.fwdCallInfoDisplay.callerName,
                    false, 1);
            }
        }

        protected final String getLineDisplayName(int lineHandle) {
            /*
             * Line label: if phonelabel is defined then line label will take precedence,
             * else if line name text label is defined then that will be the line display name,
             * else dn will be line display name
             */
            String phoneLabel = getPhoneLabel();
            if (phoneLabel.length() > 0) {
                return phoneLabel;
            }
            String lineTextLabel = NativeCCAPILineInfoJni.CCAPIlineInfogetExternalNumber(lineHandle);
            String lineDn = NativeCCAPILineInfoJni.CCAPIlineInfogetNumber(lineHandle);
            if (lineTextLabel != null && lineTextLabel.length() > 0) {
                return lineTextLabel;
            }
            return lineDn;
        }

        /**
         * Gets phone label of the endpoint.
         * @return phone label, return empty string if phone label property is not defined.
         */
        public String getPhoneLabel() {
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

            if(objFeatId != 9) {
                TraceDefaults.tr.error(getClass().getName(), " ", "sipMinCfgCheck():Line 1 must be a calling line");
                return -1;
            }


            if(proxy.equals("")) {
                TraceDefaults.tr.error(getClass().getName(), " ", "sipMinCfgCheck():Line 1 proxy not configured..");
                return -1;
            }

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

            regRequired = ((BooleanProperty) propertyManager.
                        getProperty("device.settings.config.sipprofile.sipproxies.registerwithproxy")).
                        getValue();
            updateStartMediaPort();
            updateEndMediaPort();

            if (mgmtState == 0) {
                updateMgmtState(1);
            }
            if (mgmtState == 2) {
                if(TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(getClass().getName()," ",
                            "cfgDnldDone:in REINIT_FO_FB " + "forceDnld="
                        + forceDnld);
                }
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
            if (cucmModeProp.getProvisionalIF().hasProvisionalValue()) {
                cucmModeProp.setPersistentValue(
                    (Boolean) cucmModeProp.getProvisionalIF().getProvisionalValue());
                cucmModeProp.commit();
            }

            deleteDownloadedConfigFiles();//delete downloaded files

            final int currCcMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(deviceHandle);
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

            NormalLineInstancesProperty.clear();

            int initLinesResult = initializeLinePlane(currCcMode == 1, deviceHandle);
            if (initLinesResult == 0) { // init line plane  done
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
            final String configDirname = actualConfigFilename.substring(0,
                    actualConfigFilename.lastIndexOf(FileSystem
                            .getDirectorySeparator()));

            String pattern = actualConfigFilename.substring(actualConfigFilename
                    .lastIndexOf(FileSystem.getDirectorySeparator()) + 1);
            final int fileExtIndex = pattern.lastIndexOf(".");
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

            final File[] deleteFileList = testdir.listFiles(fileFilter);
            if (deleteFileList != null) {
                for (int i = 0; i < deleteFileList.length; i++) {
                    final boolean deleted = FileUtil.deleteFile(deleteFileList[i]);

                    // clear config filename when downloaded config file is deleted
                    if (deleteFileList[i].getAbsolutePath().equals(
                            actualConfigFilename)) {
                        if (deleted) {
                            SipConfig.clearConfigFilename();
                        }
                    }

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
            final int initLinesResult = initializeLinePlane(false, deviceInfo);
            if (initLinesResult < 0) {
                NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
                return;
            }
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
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

            if (mgmtState == 9 ||
                    nativeSideInitialized == false) {
                // already resetting or not started: drop the request
                return;
            }
            TraceDefaults.tr.notice(getClass().getName()," ", "powerSaveRequest(): Mgmt Interface going out of service..");

            markLinesAsUnregistered();

            mgmtSink.outOfService();
            mgmtInService = false;
            updateMgmtState(12);

            fullyRegistered.setValue(false);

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
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceHandle);
            if (lines != null && lines.length > 0) {
                for (int i = 0; i < lines.length; i++) {
                    int lineHandle = lines[i];
                    int lineInfo = NativeCCAPILineJni.CCAPILinegetLineInfo(lineHandle);
                    int lineType = NativeCCAPILineInfoJni.CCAPIlineInfogetLineType(lineInfo);
                    NativeCCAPILineJni.CCAPILinereleaseLineInfo(lineInfo);
                    if ((lineType == 9) ||
                        (lineType == 23)) {
                        mgmtSink.changeLineNotify(lineHandle, false);
                    }
                }
            }
        }


		public void readyForSoftReset() {
			notice("readyForSoftReset(): mgmtState=" + getMgmtStateStr(mgmtState)
					+ ", configFetchRequested:" + SipConfig.configFetchRequested()
					+ ", sipcc-service started?" + nativeSideInitialized);

			/* If there is a call, end the call.*/
			CallHandle call = ObservedCallList.getConnectedCall();
			if (call != null) {
				notice("readyForSoftReset(): had connected call case..");

				SipCcFeatureAction.ccSkAction(call.getValue(), call.getLineInstance(), "EndCall", 9);

				if (mgmtState != 3) {
					updateMgmtState(11);	// transition
				}
			} else {
				if (isSoftResetBreak()) {
					notice("readyForSoftReset(): break SoftReset and let sip-side drive...");
					return;
				}

				/* restore pre-failover state */
				notice("readyForSoftReset(): no connected call case..");
				cfgRetryTimer.cancel();

				restorePreFailoverState();

				/* Reset several states */
				clearIdlePromptSRST();
				updateHLogStatus(true);
				privacyStatus = false;
				init_required = true;

				ccMode = -1;

				subscriptionHandler.unavailable();

				/* Clean up calls in call pool */
				ObservedCallList.endAllCallsFromList(ObservedCallList.getAllCallHandles());
				callList.cleanup();

				notice("readyForSoftReset:mgmt Going out of Service..");

				markLinesAsUnregistered();

				mgmtSink.outOfService();
				mgmtInService = false;


				if (mgmtState == 3) {
					updateMgmtState(10);	// transition
				} else {
					updateMgmtState(11);	// transition
				}

				if (restartThrobber != null) {
					stopThrobber(restartThrobber);
				}

				// only show the failover prompt when the phone has an IP address.
				if (haveIPConnectivity()) {
					restartThrobber = startThrobber(PhraseTags.getPhraseText(PhraseTags.RESTARTING));
				}

				fullyRegistered.setValue(false);

				if (nativeSideInitialized) {
					notice("readyForSoftReset:calling shutdownCC on call control");
					nativeSideInitialized = false;
					NativeCcServiceJni.CCAPIServicestop();
				} else {
					notice("readyForSoftReset: calling shutdownAck");
					shutdownAck();
				}
			}
		}

		private boolean isSoftResetBreak() {
			if (nativeSideInitialized && SipConfig.configFetchRequested()) {	// already fetching configuration file from remote
				if(ConditionalRestart.isPropertiesUpddateNeeded()) {
					notice("[readyForSoftReset()] to apply delayed downloaded config file by restart following app-config");
					// try to update the properties if there 's extracted config file
					ConditionalRestart.updateConfigProperties();
					return true;
				}

				notice("[readyForSoftReset CSCum79371] do not stop sipcc service in order to let sipcc to re-register after received config-file-fetch-response.");
				return true;
			}

			return false;
		}

		/** check current phone is ipv4/ipv6 ip connectivity */
		private boolean haveIPConnectivity() {
			boolean ipv4 = false;
			boolean ipv6 = false;

			IpStacksStateProperty ipstacks = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
			BooleanProperty ipv4Released = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");

			ipv4 = ipstacks.isIPv4Valid() && !ipv4Released.getValue();

			return ipv4 || ipv6;
		}

		public void updateLabelNSpeedial(int lineIndex, int feature, String label,String name)
		{
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.tr.info(this.getClass().getName(), " ", "updatelinekey():" + "mgmtState=" + getMgmtStateStr(mgmtState) + " line=" + SipCcAdapter.instance	+ " speedial=" + label + "FeatLable =" + name
								+ " inService=" + mgmtInService);
			}

			if (mgmtState == 1 || mgmtState == 0)
			{
				return;
			}

			int featureId = SipLineProperty.getInstance(lineIndex).featureID;

			SipLineProperty.getInstance(lineIndex).updatelabelnum(name, label);
			switch (featureId) {
				default: {
					break;
				}
			}
		}

		public void lineNotify(int line, boolean registered) {
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.tr.notice(this.getClass().getName(), " ", "lineNotify():" + "mgmtState=" + getMgmtStateStr(mgmtState) + " line=" + line	+ " registered=" + registered + " inService="
								+ mgmtInService + " regRequired = " + regRequired);
			}

			if (mgmtState == 1 || mgmtState == 0) {
				return;
			}

			if (((registered == true)||(regRequired == false)) && (mgmtState == 4)) {
				callControlStatusSink.notifyClear(5);

				BooleanProperty cpProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
				if(false == cpProp.getValue()) {
					showHomeKeySet();
				}

				showIdlePrompt();

	            updateMwiStatus();

				/* Set connected time status */
				((LongProperty)LongProperty.getProperty("device.status.connectedtime")).setValue(System.currentTimeMillis());

				fullyRegistered.setValue(true);

				if ((ccMode == 0) || (ccMode == 1)) {
					if (TraceDefaults.checkLevel(Level.INFO)) {
						TraceDefaults.tr.info(this.getClass().getName(), " ", "sub mgr is available now..");
					}

					try {
						// only line 1 sends out subscriptions
						if (line == 1) {
							subscriptionHandler.available();
						}
					} catch (Exception e) {
						TraceDefaults.tr.info(this.getClass().getName(), " ", "Exception in subscriptionHandler.available();");
					}
				}

				updateMgmtState(5);	// transition
			}

            if (registered && init_required && (line == 1)) {
				init_required = false;

				// only send when registered.

				if(needToSendLocationService) {
					String locationXML = LocationInformation.composeLocaltionServiceXML();
					if (!locationXML.equals("")) {
						debug("send Location Information when registered");
						NativeCCAPIDeviceJni.CCAPIDevicesendLocation(locationXML);
					}
				} else {
					needToSendLocationService = true;	// reset
				}

            }

			if (mgmtInService) {
				SipCcAdapter.this.mgmtSink.changeLineNotify(line, registered);
			}
		}

		/** change ipv4/ipv6 register state */
		public void setCcmConnStatus(String ipAddress, int connStatus) {
			debug("SipCcAdapter:setCcmConnStatus:addr="+ipAddress+", status="+connStatus);

			IPAddressingModeProperty ppro = (IPAddressingModeProperty) Property
			.getProperty("device.settings.config.ipaddressingmode");

			if (IpAddress.isIpv4Address(ipAddress) && ppro.onlyOperateIpV6Mode()) 	{
				warn("[SipCcAdapter:setCcmConnStatus] ignore the register-status change of "+ipAddress+" when phone is in ipv6-only addressing mode");
				return;
			} else if (IpAddress.isIpv6Address(ipAddress) && ppro.onlyOperateIpV4Mode()) {
				warn("[SipCcAdapter:setCcmConnStatus] ignore the register-status change of "+ipAddress+" when phone is in ipv4-only addressing mode");
				return;
			}

			if(callAgentListProperty.getListSize() > 0) {
				debug("[SipCcAdapter:setCcmConnStatus] [before change]"+callAgentListProperty.toString());
			}

			CallAgentListProperty.ListItem ccm = callAgentListProperty.getListItem(ipAddress);
			if(ccm != null) {
				ccm.setConnectionStatus(ipAddress,connStatus);
				debug("[SipCcAdapter:setCcmConnStatus] [after change]"+callAgentListProperty.toString());
				// update registered IPStack value
				updateRegisteredIPStack();
			} else {
				warn("[SipCcAdapter:setCcmConnStatus] not found the CallAgent item for "+ipAddress);
			}
		}

		private void updateRegisteredIPStack() {
			int stacksValue = -1;
			PropertyHelper.createIntegerProperty("device.settings.network.registered.ipstack", stacksValue, true, false);

			CallAgentListProperty.ListItem ccm = null;
			for(int i=0 ; i< callAgentListProperty.getListSize(); i++) {
				ccm = callAgentListProperty.getCcmItem(i);
				if(ccm != null && ccm.getStatusOrdinal() == 2 && ccm.getRegisterAddress()!=null && !ccm.getRegisterAddress().equals("") ) {

					if(IpAddress.isIpv4Address( ccm.getRegisterAddress() )) {
						stacksValue = 0;
						PropertyHelper.createIntegerProperty("device.settings.network.registered.ipstack", stacksValue, true, false);
					} else if (IpAddress.isIpv6Address( ccm.getRegisterAddress())) {
						stacksValue = 1;
						PropertyHelper.createIntegerProperty("device.settings.network.registered.ipstack", stacksValue, true, false);
					}

				}
			}

			IntegerProperty p = (IntegerProperty)Property.getProperty("device.settings.network.registered.ipstack");
			debug("[updateRegisteredIPStack] registered IP Stack:"+ p +" ("+IPPreferenceModeProperty.preferModeToString(p.getValue(),false)+")");

		}

		public void updateLclCfwdStatus()
	    {
			BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable");
			if (prop == null) return;

			if (prop.getValue())
			{
				skHandler.appendKey("HOME", 102, 0);
			}
			else
			{
				mgmtHandler.updateCfwdStatus(1, false, "", true);
			}
		}

		public void updateCfwdStatus(int line, boolean cfa, String cfaNum, boolean isLocal)
	    {
			// encode '+' so that URL decoding keeps it instead of turning it into a space
			try {
				if (cfaNum.indexOf("+") >= 0) {
					// first , replace any '+' characters with their encoded values
					StringBuffer stringBuffer = new StringBuffer();
					char[] cfaChars = cfaNum.toCharArray();
					for (int i = 0; i < cfaChars.length; i++) {
						if (cfaChars[i] == '+') {
							stringBuffer.append("%2B");
						} else {
							stringBuffer.append(cfaChars[i]);
						}
					}
					cfaNum = stringBuffer.toString();
				}

				cfaNum = URLDecoder.decode(cfaNum,"utf-8");
			} catch (UnsupportedEncodingException e) {
				TraceDefaults.tr.error(this.getClass().getName(), "?",
						"URLDecoder.decode failed, cfaNumber:" + cfaNum);
			}

			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.tr.info(this.getClass().getName(), " ", 	"updateCfwdStatus(): lineId=" + line + " cfa=" + cfa + " cfaNum=" + cfaNum);
			}

	        // displaying CFA prompt
			mgmtSink.lineForwardNotify(line, IManagement.CallForwardType.CALL_FORWARD_ALL, cfa?cfaNum:"");

			if(isLocal){
				// set sip cfwd_url property
				StringProperty url = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatutures.cfwdurl");
				if (TraceDefaults.checkLevel(Level.INFO)) {
					TraceDefaults.tr.info(this.getClass().getName(), " ",
					"updateCfwdStatus:setting the sip cfwd_url property");
				}
				url.setValue(cfaNum);
				url.commit();
			}
	    }

	 	/**
		 * {@inheritDoc}
		 */
		public void updateMwiStatus() {
			// both MWI properties must exist
			if (!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus") ||
				!Property.propertyExists("device.settings.config.sipprofile.local.mwicount")) {
				return;
			}
	        boolean mwiStatusLocal = false;
			ByteArrayProperty mwiStatusList = (ByteArrayProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwistatus");
			ByteArrayProperty mwiCountList = (ByteArrayProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwicount");
			byte[] mwiStatus = mwiStatusList.getValue();
			byte[] mwiCount = mwiCountList.getValue();

			if (TraceDefaults.checkLevel(Level.INFO))
			{
			  TraceDefaults.tr.info(this.getClass().getName(), " ", "updateMwiStatus:MWI status=" + mwiStatus);
			}

	        int device = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
	        int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(device);
			int lines[] =  NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);
			//releases the device info
			NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);

			if(lines!=null && lines.length > 0)
			{
				for (int i=0; i < lines.length; i++)
				{
	        // we get lineKey from the line
	        int msgWaitPolicy = 0;
	        boolean mwiPolicy = false;
	                    int lineKey = lines[i];

	        if ( lineKey <= DeviceLines.getEffectiveLineFeatureCount() ) // Line key exists
	            {
											msgWaitPolicy = SipLineProperty.getInstance(lineKey).msgWaitingLampPolicy;
					        // Check msg policy
					        switch(msgWaitPolicy)
					        {
					            case 1:
					            case 3:
					                mwiPolicy = true;
					                break;
					            default:
					                mwiPolicy = false;
					                break;
					        }
					        byte mwi = mwiStatus[lineKey-1];
					        byte mwiCnt = mwiCount[lineKey-1];
					        if (mwi > 0 && mwiPolicy == true)
						    mwiStatusLocal = true;

					        mgmtSink.lineMessageNotify(lineKey, mwi, mwiCnt);
			    }

	            }
					    if (mwiStatusLocal == true)
						mgmtSink.lineMessageNotify(0, 1, 1);
					    else
							mgmtSink.lineMessageNotify(0, 0, 0);
					}	// end of if(lines!=null && lines.length > 0)
		}

		private void resetMwiStatus()
	    {
			debug("[resetMwiStatus] resetMwiStatus:resetting status to zero");
			resetMwiProperty("device.settings.config.sipprofile.local.mwistatus");
			debug("[resetMwiStatus] resetMwiStatus:resetting count to zero");
			resetMwiProperty("device.settings.config.sipprofile.local.mwicount");
	    }
	    private void resetMwiProperty(String name) {
			if ((name  == null) || name.length() == 0 || !Property.propertyExists(name)) {
				return;
			}
			ByteArrayProperty prop = (ByteArrayProperty)Property.getProperty(name);
			byte[] status = prop.getValue();
			byte[] clone = status.clone();
			for (int i=0;i<clone.length;i++) {
				clone[i] = 0;
			}
			prop.setValue(clone);
			prop.commit();
		}

		/**
		 * {@inheritDoc}
		 */
		public void updateHLogStatus(boolean HLogStatus)
    	{
		   SipCcAdapter.this.HLogStatus = HLogStatus;
		   if (!SipCcAdapter.this.HLogStatus)
		   {
		       String digitalExt = PhraseTags.getPhraseText(PhraseTags.LOGGED_OUT_OF_HUNT_GROUP);
		       callControlStatusSink.notifyDisplay(digitalExt, 5, 0);
		   }
		   else
		   {
		   	   callControlStatusSink.notifyClear(0);
	       }
	       showIdlePrompt();
		   setHLOG(HLogStatus);
    	}

		private void showHomeKeySet() {

			if(false == getMediaAvail() && !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
		  	{
				final int[]  mergedSKs = {0,0,0,0,0};
				int KeySetInstance = -1;

				TraceDefaults.tr.warn(this.getClass().getName(), " ", "ShowHomeKeySet: Speaker is disabled !\n");

				mergedSKs[0] = 22;
				mergedSKs[1] = 20;
				mergedSKs[2] = 35;
				mergedSKs[3] = 37;
				mergedSKs[4] = 69;

				KeySetInstance = skHandler.buildFeatureKeysetState(2, "HOME", mergedSKs,	mergedSKs.length);
				skHandler.selectFeatureKeySet(HOME_CALL_HANDLE, "HOME", ~KeySetInstance);
		  	}
		  	else
		  	{
		  		if (  mgmtState != 0
		  		   && mgmtState != 1
		  		   && mgmtState != 9)
		  		{
		  			skHandler.selectFeatureKeySet(HOME_CALL_HANDLE, "HOME", -1);
		  		}
		  	}
		}

		/**
		 * Clears the SRST idle prompt override.
		 */
		public void clearIdlePromptSRST() {
			this.defaultOverrideIdlePromptSRST = null;
			showIdlePrompt();
			if (ccMode == 1) {
				updateIdlePromptProperty(PhraseTags.getPhraseText(PhraseTags.LIMITED_FEATURE_AVAILABLE));
			}
		}

		/**
		 * Overrides the default idle prompt.
		 * @param defaultOverrideIdlePromptSRST
		 */
		public void setIdlePromptSRST(String defaultOverrideIdlePromptSRST) {
			this.defaultOverrideIdlePromptSRST = defaultOverrideIdlePromptSRST;
			showIdlePrompt();

			if (ccMode == 1) {
				updateIdlePromptProperty(defaultOverrideIdlePromptSRST);
			}
		}

		/** Sets the idle prompt property to the given content */
		private void updateIdlePromptProperty(String content) {
			if (SystemManager.getPropertyManager().propertyExists("device.callagent.idleprompt")) {
				((StringProperty)SystemManager.getPropertyManager().getProperty("device.callagent.idleprompt")).setValue(content);
			}
		}

		private String getDefaultIdlePrompt() {
			String defaultPrompt = null;

			// in SRST mode
			if (ccMode == 1) {
				// use SRST idlePrompt if enabled
				if (defaultOverrideIdlePromptSRST == null) {
					defaultPrompt = PhraseTags.getPhraseText(PhraseTags.LIMITED_FEATURE_AVAILABLE);
				} else {
					defaultPrompt = defaultOverrideIdlePromptSRST;
				}
			} else {
				defaultPrompt = defaultIdlePrompt;				// general idle prompt.
			}

			return defaultPrompt;
		}

		/** Shows the idle prompt */
		private void showIdlePrompt(){

			if (mgmtState == 0 || mgmtState == 1 || mgmtState == 9) {
				return;
			}

			if (restartThrobber != null) {
				stopThrobber(restartThrobber);	// to show idle prompt
			}

			boolean needMwi = needMwiPrompt();
			String needCFA = getCfwdALLNumber();
			boolean bCFA = (needCFA != null && !needCFA.equals("")) ? true:false;
			boolean needDND = needDNDPrompt();

			String idlePrompt = null;
			if(bCFA) {
				idlePrompt = PhraseTags.getPhraseText(137) + " " + needCFA;
			} else if(needDND) {
				idlePrompt = PhraseTags.getPhraseText(57);
			} else if(needMwi){
				idlePrompt = PhraseTags.getPhraseText(136);
			} else if(HLogStatus == false){
				idlePrompt = PhraseTags.getPhraseText(PhraseTags.LOGGED_OUT_OF_HUNT_GROUP);
			} else {
				idlePrompt = getDefaultIdlePrompt();
			}

			callControlStatusSink.callStatus(HOME_CALL_HANDLE, idlePrompt);
		}

		private boolean needDNDPrompt() {
			BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
			return (prop!=null ? prop.getValue():false);
		}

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
        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(devInfoId);

        if (lineInsts != null && lineInsts.length > 0)
        {
            for (int i = 0; i < lineInsts.length; i++)
            {
                int lineInst = lineInsts[i];

                if (lineInst <= DeviceLines.getEffectiveLineFeatureCount()
                    && mwiStatus[lineInst - 1] > 0)
                {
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
            regFailoverTo = failoverTo;
            regFallbackTo = 0;

            updateMgmtState(6);
            subscriptionHandler.unavailable();
            setCallUiStatus(PhraseTags.getPhraseText(PhraseTags.CMdownfeaturesdisabled));

            fullyRegistered.setValue(false);
            mgmtSink.outOfService();
            mgmtInService = false;

            mgmtSink.resetRequest(IManagement.ResetType.PRIMARY_SOCKET_CLOSED);

            // In EMCC mode reset the SIP configuration.
            BooleanProperty emcCfgProp =
                    (BooleanProperty) SystemManager.getPropertyManager().
                    getProperty("device.settings.config.emccmode");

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
        if (!needsRestore)
        {
            skHandler.activateDefaultSet(true);
        }
        needsRestore = true;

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
        if (callList.isIdle() && (mgmtState == 5))
        {
            if (tftpServerUp)
            {
                JPlatUi.setUnregReason(105);
                JPlatUi.platformResetReq(2);
            }
            else
            {
                ITftp tftpService = (ITftp)SystemManager.getService(ITftp.class)
                        .getInterface(ITftp.class);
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
        long interval = 60000 + rn.nextInt(20000);

        TraceDefaults.tr.notice(this.getClass().getName(),
            " ", "startCfgRetryTimer: starting cfg retry timer(ms)=" + interval);

        cfgRetryTimer.setInterval(interval, 1);
    }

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
            if (versionStamp == null || versionStamp.equals("")) {
                return cfgVerChanged;
            } else {
                StringProperty versionstamp =
                    (StringProperty)propertyManager.getProperty(
                            "device.settings.config.versionstamp");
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
                        updateMgmtState(3);

                        /**
                         * set the restart cause and verMismatch type.
                         */
                        lastRestartReason = 100;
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
            this.regFailoverTo = 0;

            updateMgmtState(7);
            if(callList.isIdle()) phoneHasNoCalls(false);
            needToSendLocationService = false;
        }

        /**
         * Called when sipcc confirms the failover/fallback.
         */
        public void regFoFbCfm() {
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
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfoId);
            if (lin_id != null && lin_id.length > 0) {
                for (int i = 0; i < lin_id.length; i++) {
                    /**
                     * get line info then get linetype
                     */
                    int line_info = lin_id[i];
                    int lineinfo = NativeCCAPILineJni.CCAPILinegetLineInfo(line_info);
                    int linetype = NativeCCAPILineInfoJni.CCAPIlineInfogetLineType(lineinfo);
                    NativeCCAPILineJni.CCAPILinereleaseLineInfo(lineinfo);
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

            if (needRestart || !EdgeUtilities.isInHuronMode()) {
                updateMgmtState(11);
            } else {
                updateMgmtState(4);
            }
            setCallUiStatus(PhraseTags.getPhraseText(PhraseTags.CMdownfeaturesdisabled));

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
            
            while (newPort == 0) {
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
            List callList =
                ObservedCallList.getAllCallsNotConnected();
            ObservedCallList.endAllCallsFromList(callList);
            callList.clear();
            if (mgmtState == 6) {
                mgmtSink.resetRequest(IManagement.ResetType.PRIMARY_SOCKET_CLOSED);
            }
            if (mgmtState == 11) {
                JPlatUi.platformResetReq(2);
            }
        }

        public boolean checkSpeakerHeadsetMode() {
            if (!speakerOn && hookState==HookSwitchFeature.ON_HOOK.getId() &&
                !headsetOn) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(this.getClass().getName(), " ", 
                    "Can't initialze the call. Reason: Speaker/Headset Disabled.");
                }
                callControlStatusSink.notifyDisplay(
                        PhraseTags.getPhraseText(PhraseTags.Thatkeyisnotactivehere),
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
                if (ConditionalRestart.doNotReDownloadConfigFile) {
                    ConditionalRestart.doNotReDownloadConfigFile = false;
                    if(ConditionalRestart.isPropertiesUpddateNeeded()){
                        notice("shutdownAck(): to apply downloaded config file by app-config ");
                        ConditionalRestart.updateConfigProperties();
                    }else{                                               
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

        public void updateMgmtState(int newState) {
            notice("UpdateMgmtState ["+ getMgmtStateStr(mgmtState) + "] --> [" + getMgmtStateStr(newState) + "]");
            mgmtState = newState;
        }

        public String getMgmtStateStr(int state) {
            String s;
            switch (state) {
            case MGMT_DOWN:
                s = "MGMT_DOWN";
                break;

            case MGMT_INITIALIZING:
                s = "MGMT_INITIALIZING";
                break;

            case MGMT_REINIT_FO_FB:
                s = "MGMT_REINIT_FO_FB";
                break;

            case MGMT_REINIT_SYNC:
                s = "MGMT_REINIT_SYNC";
                break;

            case MGMT_REGISTERING:
                s = "MGMT_REGISTERING";
                break;

            case MGMT_REGTD:
                s = "MGMT_REGTD";
                break;

            case MGMT_IN_FAILOVER:
                s = "MGMT_IN_FAILOVER";
                break;

            case MGMT_IN_FALLBACK:
                s = "MGMT_IN_FALLBACK";
                break;

            case MGMT_AWAITING_CFG_SYNC:
                s = "MGMT_AWAITING_CFG_SYNC";
                break;

            case MGMT_SOFT_RESETTING:
                s = "MGMT_SOFT_RESETTING";
                break;

            case MGMT_AWAIT_SHUTDOWN_REINIT_SYNC:
                s = "MGMT_AWAIT_SHUTDOWN_REINIT_SYNC";
                break;

            case MGMT_AWAIT_SHUTDOWN_SOFT_RESET:
                s = "MGMT_AWAIT_SHUTDOWN_SOFT_RESET";
                break;

            case MGMT_PSP_UNREGISTERING:
                s = "MGMT_PSP_UNREGISTERING";
                break;

            default:
                s = "MGMT_UNKOWN";
                break;
            }
            return s + "(" + state + ")";
        }
    }// END : private ccMgmtListener

    protected int getQueuePriority() {
        return 7;
    }

    // Assisted directed park: parks the connected call on a free slot or
    // retrieves a parked call.
    private void handleAssistedDparkFeature(int action, int blfPosition, int speedNum)
    {
        if( ! isChaperoneAllowedPLK(action)) {
            return ;
        }
	
        if(action == 22) {
            boolean displayBLFState = 	SipCcAdapter.subscriptionHandler.getDisplayBLFState();
            TraceDefaults.tr.debug(this.getClass().getName()," ","handleAssistedDparkFeature: displayBLFState " + displayBLFState);
            if(displayBLFState) {
                if(isCallConnected() && isDparkSlotAvailable(blfPosition)) {
                    TraceDefaults.tr.debug(this.getClass().getName(), " " ,"handleAssistedDparkFeature: isCallConnected[TRUE] & isDparkSlotAvailable[TRUE]");
                    placeDparkCall(blfPosition);
                }
                else {
                    if(isCallConnected() && !isDparkSlotAvailable(blfPosition)){
                        TraceDefaults.tr.error(this.getClass().getName(), " ", "handleAssistedDparkFeature: Ignoring DPark feature key press: Connected Call & Park slots are full");
                    }
                    else if(!isCallConnected() && isDparkCallsParked(blfPosition))
                    {
                        TraceDefaults.tr.debug(this.getClass().getName()," " ,"handleAssistedDparkFeature: isCallConnected[FALSE & isDparkCallsParked[TRUE]");
                        retrieveDparkCall(blfPosition,speedNum);
                    }
                    else
                    {
                        TraceDefaults.tr.error(this.getClass().getName(), " ", "handleAssistedDparkFeature: Ignoring DPark feature key press: No Connected Call & Park slot empty");
                    }
                }
            } else {
                retrieveDparkCall(blfPosition,speedNum);
            }
        }
    }

    private boolean isCallConnected()
    {
        if(ObservedCallList.getConnectedCall() != null)
            return true;
        else
            return false;
    }

    private boolean isDparkSlotAvailable(int blfPosition)
    {
        if(SipCcAdapter.subscriptionHandler.isIdleBLFState(blfPosition)
                ||SipCcAdapter.subscriptionHandler.isAlertingBLFState(blfPosition))
            return true;
        else
            return false;
    }
 
    private boolean isDparkCallsParked(int blfPosition)
    {
        if(SipCcAdapter.subscriptionHandler.isInuseBLFState(blfPosition)
                || SipCcAdapter.subscriptionHandler.isAlertingBLFState(blfPosition))
            return true;
        else
            return false;
    }

    private void placeDparkCall(int blfPosition)
    {
        CallHandle connectedCall = ObservedCallList.getConnectedCall();
        SipLineProperty speedDialLineProperty = SipLineProperty.getInstance(blfPosition);
        ObservedCall call = callList.get(connectedCall);
        if (call == null || call.isBarging()
            || call.isIcom()) {
            TraceDefaults.tr.error(this.getClass().getName(), " ", "Ignoring DPark fature key press: Connected Call is Barging or"+
                    " is a intercom");

            callControlStatusSink.notifyDisplay(
                                PhraseTags.getPhraseText(PhraseTags.Thatkeyisnotactivehere), 3, 4);
        } else {
            // cancel any pending consult call layer first
            cancelFeatureLayer();
            SipCcFeatureAction.ccSkAction(connectedCall.getValue(),
            						connectedCall.getLineInstance(),
            						"Assisted DPark",
            						47,
            						speedDialLineProperty.speedDialNumber);
        }
    }

    private void retrieveDparkCall(int blfPosition, int speedNum)
    {
        SipLineProperty speedDialLineProperty = SipLineProperty
            .getInstance(blfPosition);

        if (callList.stateIsInSpeedDialIgnoreList()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "handleAssistedDparkFeature():state in ignore list");
            }
            return;
        } else {
            if(speedDialLineProperty.retrievalPrefix!=null){
                TraceDefaults.tr.debug(this.getClass().getName()," ","retrieveDparkCall: InHuronMode="+EdgeUtilities.isInHuronMode()+" feature.retrievalPrefix="+speedDialLineProperty.retrievalPrefix+" feature.retrievalPrefix.trim().length()="+speedDialLineProperty.retrievalPrefix.trim().length());
            }
            if (EdgeUtilities.isInHuronMode() && speedDialLineProperty.retrievalPrefix!=null &&  speedDialLineProperty.retrievalPrefix.trim().length() == 0) {
                speedDialLineProperty.retrievalPrefix = "x-cisco-serviceuri-dpark-";
                TraceDefaults.tr.debug(this.getClass().getName()," ","retrieveDparkCall: InHuronMode && "+" feature.retrievalPrefix.isEmpty feature.retrievalPrefix:"+speedDialLineProperty.retrievalPrefix);
            }
            String dialNumber = speedDialLineProperty.retrievalPrefix + speedDialLineProperty.speedDialNumber;

            TraceDefaults.tr.notice(this.getClass().getName()," ","retrieveDparkCall: dialNumber="+dialNumber);

            handleSpeedDialFeature(dialNumber, 0 /* lineRef */,
                speedNum, false, true);
        }
    }

    // method to cancel outgoing call layer
    private void cancelFeatureLayer()
    {
    CallHandle consultCall = ObservedCallList.getConfConsultCall();
    if(consultCall == null) {
        consultCall = ObservedCallList.getTrsfConsultCall();
    }
    if(consultCall != null){
        SipCcFeatureAction.ccFeatureAction(consultCall.getValue(),consultCall.getLineInstance(),0,"CANCEL",49);
    }
    }
    
    private boolean isChaperoneAllowedPLK(int pressedActionForPLK){
    boolean allowedPLKPress = true;
        
    if (TraceDefaults.checkLevel(Level.INFO)) {
        TraceDefaults.tr.info(getClass().getName(), " ", "checkChaperoneAllowedEvents");
    }
    
    CallHandle handle = null;
    ListIterator calls = ObservedCallList.getAllCallHandles().listIterator();
    while (calls.hasNext()) 
    {
        CallHandle callHandle = (CallHandle)calls.next();
        ObservedCall obsCall = ObservedCallList.getCall(callHandle.getValue());
        if(obsCall.isActive() && !obsCall.isWhispering()){
        handle = obsCall.getHandle();
        }
    }
    
    if(null != handle){
        ObservedCall observedCall = callList.get(handle);
        
        if(null != observedCall && observedCall.isChaperoneConf()) {
            switch (pressedActionForPLK) { /* Allowed action during a Chaperone conference */
                case 138:
                    break;
                default:
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "Blocked feature ID " + pressedActionForPLK +
                            ". Reason: It's Chaperone Conference.");
                    }
                    allowedPLKPress = false;
                    break;
            }
        } else if (null != observedCall && observedCall.isChaperone()) {
        	switch (pressedActionForPLK) { // Allowed PLK actions during a Chaperone call
	            case 138:
	            case 125:
	                break;

	            default:
	                if (TraceDefaults.checkLevel(Level.INFO)) {
	                    TraceDefaults.tr.info(this.getClass().getName(), " ",
	                "Blocked feature ID " + pressedActionForPLK +
	                        ". Reason: It's Chaperone Call.");
	                }
	                allowedPLKPress = false;
	            break;
        	}
        }
    }
    
    if(!allowedPLKPress) {
        callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.Thatkeyisnotactivehere), 
                3, 4);
        }
    return allowedPLKPress;
    }

    private boolean isChaperoneAllowedSoftkeys(int pressedActionForSoftkey){
        boolean allowedSoftkeyPress = true;

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "checkChaperoneAllowedSofykeys");
        }

        CallHandle handle = null;
        ListIterator calls = ObservedCallList.getAllCallHandles().listIterator();
        while (calls.hasNext()) 
        {
            CallHandle callHandle = (CallHandle)calls.next();
            ObservedCall obsCall = ObservedCallList.getCall(callHandle.getValue());
            if(obsCall.isActive() && !obsCall.isWhispering()){
                handle = obsCall.getHandle();
                }
        }

        if(null != handle){
            ObservedCall observedCall = callList.get(handle);

            if(null != observedCall && observedCall.isConnected()){
                if(observedCall.isChaperoneConf())
                {
                    // Allowed softkey IDs during a Chaperone conference
                    switch (pressedActionForSoftkey)
                    {
                        case 9:
                        case 74:
                        case 75:
                        case 30:
    
                            break;
                        default:
                            if (TraceDefaults.checkLevel(Level.INFO)) {
                                TraceDefaults.tr.info(this.getClass().getName(), " ",
                                        "Blocked key ID " + pressedActionForSoftkey +
                                        ". Reason: It's Chaperone Conference.");
                            }
                            allowedSoftkeyPress = false;
                            break;
                    }
                }
                else if (observedCall.isChaperone()) {
                    // Allowed softkey IDs during a Chaperone call
                	switch (pressedActionForSoftkey)
                	{
                    case 9:
                    case 13:
                    case 74:
                    case 75:
                    case 30:
    
                        break;
                    default:
                        if (TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.tr.info(this.getClass().getName(), " ",
                                    "Blocked feature ID " + pressedActionForSoftkey +
                                    ". Reason: It's Chaperone Call.");
                        }
                        allowedSoftkeyPress = false;
                        break;
                	}
                }
            }
        }

        if(!allowedSoftkeyPress) {
            callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.Thatkeyisnotactivehere), 
                    3, 4);
            }
        return allowedSoftkeyPress;

    }

    private boolean checkAllowedEvents(int eventID) {
    	
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "checkAllowedEvents: speakerOn = " + speakerOn + " headsetOn = " + headsetOn);
        }
        
        if (!speakerOn && hookState == HookSwitchFeature.ON_HOOK.getId() &&
                !headsetOn)
        {
            switch (eventID) // events blocked while no audio device is active
            {
                case 11 :
                case 5 :
                case 2 :
                case 102 :
                case 1 :
                case 18 :
                case 34 :
                case 17 :
                case 16 :
                case 10 :
                case 15 :
                case 74 :
                case 75 :
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(this.getClass().getName(), " ",
                                "Blocked event ID " + eventID +
                                ". Reason: Speaker Disabled.");
                    }

                    callControlStatusSink.notifyDisplay(
                            PhraseTags.getPhraseText(PhraseTags.Thatkeyisnotactivehere), 
                            3, 4);

                    return false;
                default:
                    //do nothing
            }
        }
        
        return true;
    }

    
    private boolean  checkMncRachedWithRollover(int lineRef) {
    
        if (JPlatUi.getMncReached(lineRef)) {
            // If new call rollover is enabled and there is another line to place
            // the call
            // that does not mean that this mnc has been reached and we should
            // display.
            final BooleanProperty newCallsUseNextInstanceForPrimaryLineProperty = (BooleanProperty) SystemManager
                    .getPropertyManager()
                    .getProperty(
                            "device.settings.config.vendorconfig.newcallrollover");
            if (!newCallsUseNextInstanceForPrimaryLineProperty.getValue()
                    || (CallAgent.getInstance().findAvailableLineAndCall(lineRef) == -1)) {

                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.tr.notice(this.getClass().getName(),
                            "NEW_CALL", "it reach the maximum call!!!!!");
                }

                callControlStatusSink.notifyDisplay(PhraseTags
                        .getPhraseText(149), 5,
                        5);
            }

            return true;
        }
        return false;
    }
    
    private boolean checkMncReached(int callID, int lineRef, String dialStr,
            int origin) {
        
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "checkMncReached case1: call=" + callID + " line=" + lineRef
                            + " feature=" + dialStr + " eventID=" + origin);
        }
        // no line to check
        if (0 == lineRef) {
            return false;
        }
        
        switch (origin) {
        
        case 2 :
            
            if (checkMncRachedWithRollover(lineRef)) {
                return true;
            }
            break;
        
        case 5 :
        case 16 :
        case 17 :
        case 18 :
        case 23 :
        case 34 :
        case 102 :
            
            if (0 == callID) // that is, the manager cannot find a call
            {
                if (JPlatUi.getMncReached(lineRef)) {
                    callControlStatusSink.notifyDisplay(
                                PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT_MSG), 5, 5);
                    return true;
                }
            }
            break;
        
        // Nothing to do in the default case
        default :
            
            break;
        }
        
        return false;
    }
    
    private boolean checkMncReached(int callID, int lineRef, int originType) {

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "checkMncReached case2: call=" + callID + " line=" + lineRef
                            + " eventID=" + originType);
        }
        if (0 == lineRef) {
            return false;
        }

        switch (originType) {

        case 1 :
        case 3 :
        case 4 :
        case 5 :
        case 6 :

            if (0 == callID && checkMncRachedWithRollover(lineRef)) {
                callControlStatusSink.notifyDisplay(
                        PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT_MSG), 5, 5);
                return true;
            }
            break;

        default :

            break;
        }

        return false;
    }
    
    private void handleMessagesFeature(Feature feature) {
        int messageLine = ((MessageFeature) feature).getLineNumber();
        ((MessageFeature) feature).setLineNumber(-1);
        
        if (this.callList.stateIsInMessagesIgnoreList()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                        "handleMessagesFeature: state in ignore list");
            }
            
        } 
        else {
            int lineRef;
            int callID;
                ObservedCallList obsCallInfo = this.callList;
                CallHandle offhookCall = obsCallInfo.getOffHookCall();
                if (offhookCall == null) {
                    /*
                     * Configurable property: use the primary line to enter
                     * voice mail.
                     */
                    BooleanProperty alwaysUsePrimeLineToEnterVoiceMail = (BooleanProperty) propertyManager
                            .getProperty("device.settings.config.sipprofile.alwaysuseprimelinevoicemail");
                    
                    if ((alwaysUsePrimeLineToEnterVoiceMail != null)
                            && (alwaysUsePrimeLineToEnterVoiceMail.getValue())) {
                        lineRef = 1;
                    } else {
                        
                        if (messageLine == -1) { // default to MWI line
                            lineRef = getMwiLine();
                        } else {
                            if (messageLine == 0) {
                                messageLine = 1; // fallback to default line
                            }
                            lineRef = messageLine;
                        }
                        
                    }
                    callID = 0;
                    
                } else {// there is an off-hook call
                    lineRef = offhookCall.getLineInstance();
                    callID = offhookCall.getValue();
                }
                
                final SipLineProperty msglp = SipLineProperty
                        .getInstance(lineRef);
                
                // get the message number configured
                final String msgNumber = msglp.messagesNumber;
                // check if message number is 0 or null.
                if (msgNumber == null || msgNumber.length() == 0) {
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.tr.error(this.getClass().getName(), " ",
                                "Message number is not configured.");
                    }
                } else {
                    if (!checkMncReached(callID, lineRef,
                            4)) {
                        SipCcFeatureAction
                                .ccFeatureAction(
                                        callID,
                                        lineRef,
                                        0,
                                        "",
                                        4);
                    }
                }
        } // END ELSE
    }// END handleMessagesFeature

    // Returns the first line with a waiting message, or line 1.
    private int getMwiLine() {
        if (!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus")) {
            return 1;
        }
        byte[] mwiStatus = ((ByteArrayProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.sipprofile.local.mwistatus")).getValue();
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "getMwiLine():MWI status=" + mwiStatus);
        }
        int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
        int[] lines = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);
        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
        if (lines != null && lines.length > 0) {
            for (int index = 0; index < lines.length; index++) {
                int line = lines[index];
                if (mwiStatus[line - 1] > 0) {
                    return line;
                }
            }
        }
        return 1;
    }

    // Sets the status text of the call UI application.
    private void setCallUiStatus(String status) {
        Application[] applications = SystemManager.getApplicationManager().getApplications();
        int callUiAppId;
        try {
            callUiAppId = ((IntegerProperty) SystemManager.getPropertyManager()
                    .getProperty("device.system.modules.callui.params.appId")).getValue();
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                        "setCallUiStatus(): no property named CALLUI_APP_ID");
            }
            callUiAppId = SystemManager.getApplicationManager().getApplicationInFocus().getAppId();
        }
        for (int index = 0; index < applications.length; index++) {
            if (applications[index] != null && applications[index].getAppId() == callUiAppId) {
                if (applications[index].getStatus() != null) {
                    applications[index].getStatus().setText(status);
                }
                break;
            }
        }
    }

    public int getOriginalConnectedCallID() {
        debug("getOriginalConnectedCallID(): call_id = " + original_connected_call);
        return original_connected_call;
    }

    public void setOriginalConnectedCallID(int original_connected_call) {
        debug("setOriginalConnectedCallID(): call_id = " + original_connected_call);
        this.original_connected_call = original_connected_call;
    }

    public void resetOriginalConnectedCallID() {
        debug("resetOriginalConnectedCallID(): call_id = -1");
        original_connected_call = -1;
    }

    public static boolean isSytemRunning() {
        if (Property.propertyExists("device.system.systemstate")) {
            return ((IntegerProperty) Property.getProperty("device.system.systemstate")).getValue() == 3;
        }
        return false;
    }

    //  ----------------------------------------------- Call Control Listeners -----------------------------------------
    private final class SipCcListeners implements CallControlListenerIF {

        public void dial(CallHandle callHandle, char keyVal) {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
            	TraceDefaults.tr.info(getClass().getName()," ","dial():single digit case  call=" + callHandle + " key=" + keyVal);
            }
            if (callHandle == null) {
            	TraceDefaults.tr.info(getClass().getName()," ","dial():callhandle is null. ");
                return;
            }
            NativeCCAPICallJni.CCAPICallsendDigit(callHandle.getValue(), keyVal);
            JPlatUi.dialedDigit(callHandle);
        }

        public void dial(String dialStr, ICtiListener ctiListener) {

        	if(TraceDefaults.checkLevel(Level.INFO))
            {
        		TraceDefaults.tr.info(getClass().getName()," ","dial(): onhook case dialstr="+dialStr);
            }

            if (dialStr == null || dialStr.length() <= 0) {
                return;
            }

            Dialer.getInstance().startDialer(dialStr, ctiListener, callControlStatusSink);
        }

        public void dial(String dialStr, int appId) {

        	if(TraceDefaults.checkLevel(Level.INFO))
            {
        		TraceDefaults.tr.info(getClass().getName()," ","dial(): onhook case dialstr="+dialStr + ", line="+appId);
            }

            if (dialStr == null || dialStr.length() <= 0) {
                return;
            }
            Dialer.getInstance().dialString(dialStr, appId);
        }

        public void dial(String dialStr, ICtiListener ctiListener, CallHandle ch, CallControlState state) {

        	if((ch == null) || (dialStr == null) || (dialStr.length() <= 0))
        	{
        		TraceDefaults.tr.error(getClass().getName()," ","dial(): Do not dial. callHandle="+ch+", dialstr="+dialStr);
        		return;
        	}

        	if(TraceDefaults.checkLevel(Level.INFO))
            {
        		TraceDefaults.tr.info(getClass().getName()," ","dial(): onhook case dialstr="+dialStr+" callid="+ch.getValue());
            }

            Dialer.getInstance().startDialer(dialStr, ctiListener, state, ch , callControlStatusSink);
        }

        public void dialEnbloc(CallHandle callHandle, char keyValue ) {
            dial( callHandle, keyValue );
        }

        public void dialEnbloc( String dialStr, ICtiListener ctiListener ) {
            dial( dialStr, ctiListener );
        }

        public void dialString( String dialString, int appId){
        	dial(dialString,appId);
        }

        public void dialEnbloc( String dialStr, ICtiListener ctiListener, CallHandle ch, CallControlState state ) {
            dial( dialStr, ctiListener, ch, state );
        }

        public void setExternalAppInfo( String externalAppId, int externalAppInfo, int audioInfo ) {
            Dialer.getInstance().setExternalAppInfo(externalAppId, externalAppInfo, audioInfo);
        }

        public String getCurrentAppId() {
        	return Dialer.getInstance().getExternalAppId();
        }
        public int getAudibleFeedback(){
        	return Dialer.getInstance().getAudibleFeedback();
        }

        public void setAudibleFeedbackInfo(int externalAppInfo) {
        	Dialer.getInstance().setAudibleFeedbackInfo(externalAppInfo);
        }

    	public void setExternalAppSourceForDialer(int appSouce) {
    		Dialer.getInstance().setExternalAppSource(appSouce);
    	}


        public void featureInvoked(CallControlFeature feature) {
        	if(TraceDefaults.checkLevel(Level.INFO))
            {
        		TraceDefaults.tr.info(getClass().getName()," ", "featureInvoked():Case1featureVal="+feature);
            }
            featureInvoked(CallHandle.NO_CALL_HANDLE, feature);
        }

        private CallHandle selectCallToApplyOffhook(CallHandle ringIn, CallHandle revertring) {

        	//When dnd in reject mode
        	if ((dndState)  && (isDndReject)) {
        		return null;
        	}

        	CallHandle targetAppliedCall = ringIn;
        	int revertPriority = ((HoldReversionPriorityProperty) SystemManager.getPropertyManager().
            		    getProperty("device.settings.config.revertpriority")).getValue();

        	//Only revertring call or revertring priority (1) is for revertring call
        	if (((ringIn == null) && (revertring != null)) ||
        			((revertring != null) && (ringIn != null) && (revertPriority == 1))) {
        		targetAppliedCall = revertring;
        	}
        	return targetAppliedCall;
        }

        public void featureInvoked(CallHandle callHandle, CallControlFeature feature) {
        	if(TraceDefaults.checkLevel(Level.INFO))
            {
        		TraceDefaults.tr.info(getClass().getName()," ", "featureInvoked():Case2  call="+ callHandle +" featureVal="+feature);
            }

        	if(needToConsultEmbrace(feature,("featureInvoked():Case2"))) {
        		if (!holdEmbraceCall("featureInvoked():Case2")) {
        			if(TraceDefaults.checkLevel(Level.ERROR))
        				TraceDefaults.tr.error(getClass().getName()," ", "featureInvoked():Case2, not processing "+" call="+callHandle+" featureVal="+feature);
        			return;
        		}
        	}

            if (callHandle.equals(CallHandle.NO_CALL_HANDLE)) {
                mgmtHandler.showHomeKeySet();
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                	TraceDefaults.tr.debug(getClass().getName()," ", "featureInvoked(): no specific handle");
                }
            }

            if (feature == CallControlFeature.OFFHOOK) {
                CallHandle offhookCall = callHandle;
                boolean needConsiderAlternate = false;

                if (!mgmtHandler.isRegistered()) {
                    return;
                }

                // If so, apply offhow to the ringing one first
                BooleanProperty useVirtioProperty = (BooleanProperty) propertyManager.getProperty("device.settings.config.sipprofile.alwaysuseprimeline");
                if ((useVirtioProperty != null) &&  useVirtioProperty.getValue()) {
                    //Process offhook on primary line
                    if ((callHandle.getLineInstance() != 1) || (! ObservedCallList.isOKtoApplyOffhook(callHandle))) {
                        offhookCall = selectCallToApplyOffhook(ObservedCallList.getRingInCallonPrimeLine(),
                                                               ObservedCallList.getRevertingCallonPrimeLine());
                        needConsiderAlternate = (offhookCall != null);
                    }
                } else {
                    //Process offhook on all the lines
                    if (! ObservedCallList.isOKtoApplyOffhook(callHandle)) {
                        offhookCall = selectCallToApplyOffhook(ObservedCallList.getRingInCall(),
                                                               ObservedCallList.getRevertingCall());
                        needConsiderAlternate = (offhookCall != null);
                    }
                }
                if(offhookCall == null) {
                	int mncLine = callHandle.getLineInstance();
                	if(useVirtioProperty != null && useVirtioProperty.getValue() == true)	mncLine = 1;

                	if(JPlatUi.getMncReached(mncLine) == true) {
                		TraceDefaults.tr.notice(getClass().getName(),"ERROR_PASS_LIMIT", "OFFHOOK - " + mncLine + " - it reach the maximum call!!!!!");
                        callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT_MSG),
                                                            5,
                                                            5);
                		try {
                			((IMediaManager)SystemManager.getService(IMediaManager.class)
                					.getInterface(IMediaManager.class)).defaultOffHookProcessing();
                		} catch (Exception e) {
                			TraceDefaults.tr.error(getClass().getName(),"Exception", "Exception is " + e);
                		}
                		return;
                	}

                	int new_call_handle = NativeCCAPILineJni.CCAPILineCreateCall(mncLine);
                	new LineHandle(mncLine, new_call_handle);
                	NativeCCAPICallJni.CCAPICalloriginateCall(new_call_handle, 4, "");
                } else {
                	if (! ObservedCallList.isOKtoApplyOffhook(offhookCall)) {
                    	if(JPlatUi.getMncReached(offhookCall.getLineInstance()) == true) {
                    		TraceDefaults.tr.notice(getClass().getName(),"ERROR_PASS_LIMIT", "OFFHOOK - Other - it reach the maximum call!!!!!");
                            callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT_MSG),
                                                                5,
                                                                5);
                    		try {
	                			((IMediaManager)SystemManager.getService(IMediaManager.class)
	                					.getInterface(IMediaManager.class)).defaultOffHookProcessing();
                    		} catch (Exception e) {
                    			TraceDefaults.tr.error(getClass().getName(),"Exception", "Exception is " + e);
                    		}
                    		return;
                    	}

                    	NativeCCAPILineJni.CCAPILineCreateCall(offhookCall.getLineInstance());
                    	NativeCCAPICallJni.CCAPICalloriginateCall(offhookCall.getValue(), 4, "");
                	} else {
                		int callInfoHandle = NativeCCAPICallJni.CCAPICallgetCallInfo(offhookCall.getValue());
                		NativeCCAPICallJni.CCAPICallanswerCall(offhookCall.getValue(), 4);
                		NativeCCAPICallJni.CCAPICallreleaseCallInfo(callInfoHandle);
                	}
                }
            } else if (feature == CallControlFeature.ONHOOK) {
                // end the call
                if (!callHandle.equals(CallHandle.NO_CALL_HANDLE)) {
                    NativeCCAPICallJni.CCAPICallendCall(callHandle.getValue());
                } else {
                    ObservedCallList.endAllActiveCalls(false);
                }
                // We need to check whether there is existing ringin call or not.
                ListIterator iter = ObservedCallList.getAllCallHandles().listIterator();
                int[] ret = new int[1];
                while (iter.hasNext()) {
                    CallHandle handle = (CallHandle) iter.next();
                    ObservedCall call = callList.get(handle);
                    String kset = null;
                    int kset_mask = -1;
                    if (null != call) {

                        ret[0] = 11;
                        if (call.isRingin()) {
                            kset = "RINGIN";
                        } else if (call.isReverting()) {
                            kset = "HOLDREVERTED";
                        } else if (call.isParkReverting()) {
                            kset = "PARKREVERTED";
                        }

                        if (null != kset) {
                            kset_mask = skHandler.buildFeatureKeysetState(
                                                                                        2, kset, ret, 1);
                            skHandler.selectFeatureKeySet(handle, kset, (speakerOn || headsetOn) ? -1 : kset_mask);
                        }
                    }
                }
            } else {
                int id = 0;
                Object data = feature.getData();
                if (null != data) {
                    id = ((Integer) data).intValue();
                }
                if (!mgmtHandler.isRegistered() && id != 9) {
                    return;
                }

				if (feature == CallControlFeature.TRANSFER) {
                    BooleanProperty rolloverProperty =
			(BooleanProperty)SystemManager.getPropertyManager().getProperty(
		  	   "device.settings.config.vendorconfig.newcallrollover");
		    if (TraceDefaults.checkLevel(Level.INFO)) {
		        TraceDefaults.tr.info(getClass().getName(), " ", "===>feature is Transfer, rollover is " + rolloverProperty.getValue());
		    }

                    if (callHandle != ObservedCallList.getTrsfConsultCall()) {
                    	if (rolloverProperty.getValue() == false) {
                        	if(JPlatUi.getMncReached(callHandle.getLineInstance()) == true) {
                                callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT_MSG),
                                                                    5,
                                                                    5);
                        		return;
                        	}
                    	}
                    }

		            ObservedCall call = callList.get(callHandle);
		            if (null !=call) {
		                if (call.isBarging()) {
		                    return;
		                }
		            }
                }

                if (feature == CallControlFeature.CONFERENCE) {
                    BooleanProperty rolloverProperty =
			(BooleanProperty)SystemManager.getPropertyManager().getProperty(
		  	   "device.settings.config.vendorconfig.newcallrollover");
		    if (TraceDefaults.checkLevel(Level.INFO)) {
		        TraceDefaults.tr.info(getClass().getName(), " ", "===>feature is Conf ,rollover is " + rolloverProperty.getValue());
		    }
                    if (callHandle != ObservedCallList.getConfConsultCall()) {
                    	if (rolloverProperty.getValue() == false) {
                        	if(JPlatUi.getMncReached(callHandle.getLineInstance()) == true) {
                                callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT_MSG),
                                                                    5,
                                                                    5);
                        		return;
                        	}
                    	}
                    }

		            ObservedCall call = callList.get(callHandle);
		            if (null !=call) {
		                if (call.isBarging()) {
		                    return;
		                }
		            }
                }
                if (feature == CallControlFeature.HOLD) {
                    if (isIntercomCall(callHandle)) {
                        callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.Thatkeyisnotactivehere),
                                                            3,
                                                            4);
                        return;
                    }
                }
                else if (feature == CallControlFeature.PARK) {
                    ObservedCall call = callList.get(callHandle);
                    if (null != call) {
                        if (call.isBarging()) {
                            callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.Thatkeyisnotactivehere),
                                                                3,
                                                                4);
                            return;
                        }
                    }
                }
                if ((feature == CallControlFeature.CONFERENCE) || (feature == CallControlFeature.TRANSFER))
                {
                	// fetch the device info
                	int lineInfoHandle = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(
                			NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
                	int deviceVersion = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(lineInfoHandle);
                	String versionString = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetSisName(lineInfoHandle);
                	NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(lineInfoHandle);
                	if (id == 0 && feature == CallControlFeature.CONFERENCE) {
                		if(deviceVersion == 0) {
                			if ("X-cisco-cme-sis-".equals(versionString)) {
                				id = 104;
                			} else {
                				id = 101;
                			}
                		} else {
                			id = 101;
                		}
                	}
                }

		if (feature == CallControlFeature.COMPLETE_CONF) {

                    CallHandle consultedCall = CallAgent.getInstance().getConfConsultedCall();
                    if (null != consultedCall) {
                        NativeCCAPICallJni.CCAPICallendCall( consultedCall.getValue());
                    }

                    // The original connected call is marked only if it is still listed.
                    ObservedCall call = callList.get(original_connected_call);
                    if (null != call)
                        call.setConfInvoked(true);
                    NativeCCAPICallJni.CCAPICalljoinAcrossLine(callHandle.getValue(),
                                                       original_connected_call);
                    resetOriginalConnectedCallID();
		} else if (feature == CallControlFeature.COMPLETE_TRSF) {

                    CallHandle consultedCall = CallAgent.getInstance().getTrsfConsultedCall();
                    if (null != consultedCall) {
                        NativeCCAPICallJni.CCAPICallendCall( consultedCall.getValue());
                    }
                    NativeCCAPICallJni.CCAPICalldirectTransfer(callHandle.getValue(),
                                                       original_connected_call);
                    resetOriginalConnectedCallID();
                } else if (feature == CallControlFeature.CANCEL_XFRCONF) {
                    NativeCCAPICallJni.CCAPICallcancelTransferOrConferenceFeature(callHandle.getValue());
                    resetOriginalConnectedCallID();
		}
         else if (id == 28) {
                    callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.CCTAG_FEAT_UNAVAILABLE),
                                                        3,
                                                        4);
                    return;
		                }else if (!checkAllowedEvents(id)) {
                    return;
                } else if (!isChaperoneAllowedSoftkeys(id)) {
                    return;
                } else {
                    if (feature == CallControlFeature.CBARGE) {
                        SipCcFeatureAction.ccSkAction(callHandle.getValue(),
                                                      callHandle.getLineInstance(),
                                                      "CBARGE",
                                                      32);
                        return;
                    }
                    switch (id) {
                    case 74:
                        ObservedCall call = callList.get(callHandle);
                        if (null != call) {
                            int debugHandle = NativeCCAPICallJni.CCAPICallgetCallInfo(callHandle.getValue());
                            if (call.isRecording()) {
                                int indicator = NativeCCAPICallInfoJni.CCAPICallInfogetRecordInvoker(debugHandle);
                                if (indicator == 3) {
                                    id = 75;
                                } else if ((indicator == 1 ||
                                            indicator == 2) &&
                                    !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                                    callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.RECORD_ALREADY_INPROGRESS),
                                                                        10,
                                                                        1);
                                    return;
                                }
                            } else {
                                if (call.getRecordInvoker() == 0) {
                                    call.setRecordKeyPressed(true);
                                }
                            }
                        } else {
                            callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(PhraseTags.Thatkeyisnotactivehere),
                                                            3,
                                                            4);
                            return;
                        }
                        break;
                    case 105:
                        call = callList.get(callHandle);
                        if (null == call) {
                            return;
                        }
                        String keySet = call.getMlppPrecLevelSet();
                        Feature[] features = skHandler.getFeatureListSet(keySet);
                        MlppPrecedenceListFeature mlpp = new MlppPrecedenceListFeature(keySet, features);
                        skHandler.selectFeatureListSet(callHandle, mlpp, -1);
                        break;
                    case 106:
                    case 107:
                    case 108:
                    case 109:
                    case 110:
                        call = callList.get(callHandle);
                        if (null == call) {
                            return;
                        }
                        call.setMlppDial(true);
                        if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                            call.refreshState();
                        }
                        break;
                    default:
                        break;
                    }
                    if (id == 10) {
                        ObservedCall call = callList.get(callHandle);
                        if (null !=call) {
                            call.setResuming(true);
                        }
                    }
                    int line = callHandle.getLineInstance();

                    // Line instance zero falls back to the primary line unless the RT-like softkey template is in use
                    if (line == 0 && !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                        line = 1;
                    }
                    if(true == checkMncReached(callHandle.getValue(), line, feature.toString(), id))
                    	return;

                    SipCcFeatureAction.ccSkAction(callHandle.getValue(),
                                                  line,
                                                  feature.toString(),
                                                  id);
                }
            }
        }

		/**
		 * Called by callagent to indicate users intention to invoke
		 * the specified call-related feature
		 *
		 * @param feature to be performed on the current call.
		 * @param reason indicating where the request originated
		 */
		 public void featureInvoked(Feature feature, int reason) {
			 // If we are not registered, we cannot answer Feature invocation
				if (!mgmtHandler.isRegistered()) return;

				if (TraceDefaults.checkLevel(Level.INFO )){
					TraceDefaults.tr.info( getClass().getName(),
							" ", "featureInvoked():Case3 feature=" + feature + " reason=" + reason);
				}
				
				// check whether the cc needs to consult the embrace API
				if ( needToConsultEmbrace( feature, "featureInvoked():Case3" ) )
				{
					boolean isNeeded = holdEmbraceCall( "featureInvoked():Case3" );
					if ( !isNeeded )
					{
						if (TraceDefaults.checkLevel(Level.ERROR )){
							TraceDefaults.tr.error( getClass().getName(),
									" ", "featureInvoked():Case3, not processing " + " feature="
									+ feature +  " reason=" + reason );
						}
						return;
					}
				}

				// Handle Feature invocations
				if (feature.getClass() == SpeedDialFeature.class) {
					// SpeedDial feature
					SpeedDialFeature speedDialFeature = (SpeedDialFeature) feature;
					int indx;
					indx = speedDialFeature.getSpeedIndx();
					if (TraceDefaults.checkLevel(Level.INFO )){
						TraceDefaults.tr.info( getClass().getName(),
								" ", "featureInvoked():SpeedDial: indx="
								+ indx);
					}						
					handleSpeedDialFeature( speedDialFeature.getDestinationAddress(),
							indx, 0, false, false);
				} else if (feature.getClass() == MessageFeature.class) {
					handleMessagesFeature(feature);
				} else if (feature.getClass() == AbbreviatedDialFeature.class) {
					AbbreviatedDialFeature abbreviatedDialFeature = (AbbreviatedDialFeature) feature;
					int lineInstance = 0;
					if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
						lineInstance = 1;
					}
					SipCcFeatureAction.ccFeatureAction( 0, lineInstance,
							abbreviatedDialFeature.getInstance(),
							"ABBRDIAL",
							3 );
				} else if (feature.getClass() == LineFeature.class) {
					LineFeature lineFeature = (LineFeature) feature;

					if( lineFeature.getLineType() == 2)  {
						handleIntercomFeature(lineFeature);
					} else if ( lineFeature.getLineType() == 1 ) {

						// if there is a remote in use shared call..it could be
						// barged into
						CallHandle tmpCall =
							ObservedCallList.getRemInUseNonPrivateCall(
								lineFeature.getInstance() );
						if ( tmpCall != null ) {
							// initiate barge into this remotely in-use call
							SingleButtonBargeProperty sbbp =
								(SingleButtonBargeProperty)SystemManager
								.getPropertyManager().
								getProperty("device.settings.config.sbb");

							int sbbMode = sbbp.getValue();
							if ( sbbMode == 1 ) {
								// normal Single button Barge Feature action
								SipCcFeatureAction.ccSkAction(
									tmpCall.getValue(),
									tmpCall.getLineInstance(),
									"BARGE",
									21 );
							} else if ( sbbMode == 2 ) {
								// Single button cbarge Feature action
								SipCcFeatureAction.ccSkAction(
									tmpCall.getValue(),
									tmpCall.getLineInstance(),
									"CBARGE",
									32 );
							}
						} else {
							tmpCall = ObservedCallList.
								getHeldCallOnALine(
								lineFeature.getInstance() );
							if ( tmpCall != null ) {
								// initiate normal RESUME action, or JOIN when joining across lines is pending
								IntegerProperty jautils =
									(IntegerProperty)SystemManager
									.getPropertyManager().
									getProperty("device.settings.config.joinacrosslines");
								
								int bjautils = jautils.getValue();
								if ( bjautils == 1 )
								{
									if( NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetJoinPending(
										tmpCall.getValue()))
								{
									SipCcFeatureAction.ccSkAction(
											tmpCall.getValue(),
											lineFeature.getInstance(),
											"JOIN",
											15 );

                                }
								else
								{
									SipCcFeatureAction.ccSkAction(
											tmpCall.getValue(),
											lineFeature.getInstance(),
											"RESUME",
											10 );

                                }
								}
								else
								{
									
									SipCcFeatureAction.ccSkAction(
											tmpCall.getValue(),
											lineFeature.getInstance(),
											"RESUME",
											10 );
								}
							}
						}
					}
				} else if( feature.getClass() == DynamicFeature.class) {
					DynamicFeature dynamicFeature = ( DynamicFeature )feature;
					if(dynamicFeature.getFeatureId() ==
						DynamicFeature.BUSY_LAMP_FIELD.intValue())  {

						Object object  = null;
						int instance = dynamicFeature.getInstance();
						String addr = SipLineProperty.getInstance(instance)
						.speedDialNumber;

						if(subscriptionHandler.isAlertingBLFState(instance)) {
							handleSpeedDialFeature( addr, instance,0, true, true);
						}
						else {
							handleSpeedDialFeature( addr, instance,0, false, true);
						}


					} else if(dynamicFeature.getFeatureId() ==
						DynamicFeature.PRIVACY.intValue())  {
						String label = dynamicFeature.getState() ==
							DynamicFeature.STATE_ON.getId() ? "PRIVACY_ON" : "PRIVACY_OFF";

						SipCcFeatureAction.ccFeatureAction( 0,
							dynamicFeature.getInstance(),
							0,
							label,
							2 );
					} else if(dynamicFeature.getFeatureId() ==
						DynamicFeature.DO_NOT_DISTURB.intValue()) {
						SipCcFeatureAction.ccSkAction( 0,
							0,
							"DND",
							69 );
					} else if (dynamicFeature.getFeatureId() ==
							DynamicFeature.DIRECTED_CALL_PARK.intValue()) {

						int instance = dynamicFeature.getInstance();
						int featureID =
							SipLineProperty.getInstance(instance).featureID;
						handleAssistedDparkFeature(featureID,instance,0);

					} else if (dynamicFeature.getFeatureId() ==
						DynamicFeature.PROGRAMMABLE_LINE_KEY.intValue()  ||
						dynamicFeature.getFeatureId() ==
						DynamicFeature.HUNT_GROUP.intValue()) {
						int instance = dynamicFeature.getInstance();
						int featureID =
							SipLineProperty.getInstance(instance).featureID;
						handlePLKFeature(featureID);

					}
				}
		 }

		/**
		 * Called by callagent to indicate users intention to invoke
		 * the specified call-related feature.
		 *
		 * @param handle handle pointing to where to invoke feature
		 * @param feature to be performed
		 * @param reason indicating where the request originated
		 */
		 public void featureInvoked(LineHandle handle, Feature feature, int reason) {
			 // If we are not registered, we cannot answer Feature invocation
				if (!mgmtHandler.isRegistered()) return;

				if (TraceDefaults.checkLevel(Level.INFO )){
					TraceDefaults.tr.info( getClass().getName(),
							" ", "featureInvoked():Case4 line=" + handle.lineInstance + " feature=" + feature + " reason=" + reason);
				}


				// check whether the cc needs to consult the embrace API
				if ( needToConsultEmbrace( feature, "featureInvoked():Case4" ) )
				{
					boolean isNeeded = holdEmbraceCall( "featureInvoked():Case4" );
					if ( !isNeeded )
					{
						if (TraceDefaults.checkLevel(Level.ERROR )){
							TraceDefaults.tr.error( getClass().getName(),
									" ", "featureInvoked():Case4, not processing " + " feature="
									+ feature +  " reason=" + reason );
						}
						return;
					}
				}

				if (feature.getClass() == SpeedDialFeature.class) {
					// SpeedDial feature
					SpeedDialFeature speedDialFeature = (SpeedDialFeature) feature;
					int indx;
					indx = speedDialFeature.getSpeedIndx();
					if (TraceDefaults.checkLevel(Level.INFO )){
						TraceDefaults.tr.info( getClass().getName(),
								" ", "featureInvoked():SpeedDial: indx="
								+ indx);
					}
					handleSpeedDialFeature( speedDialFeature.getDestinationAddress(),
							indx, handle.lineInstance, false, false);
				} else if (feature.getClass() == AbbreviatedDialFeature.class) {
					AbbreviatedDialFeature abbreviatedDialFeature = (AbbreviatedDialFeature) feature;
					if ( !checkMncReached( 0,
						handle.lineInstance,
						3 )) {
						SipCcFeatureAction.ccFeatureAction( 0,
							handle.lineInstance,
							abbreviatedDialFeature.getInstance(),
							"ABBRDIAL",
							3 );
					}

				} else if( feature.getClass() == DynamicFeature.class) {
					DynamicFeature dynamicFeature = ( DynamicFeature )feature;

					int instance = dynamicFeature.getInstance();
					int featureID =
						SipLineProperty.getInstance(instance).featureID;

					// if chaperone is not allowed on this Feature-id
					// return without doing anything
					if ( !isChaperoneAllowedPLK( featureID ))
					{
						return;
					}

					// the pickup cases fall through to the next one when the
					// active call is not the off-hook call
					switch( dynamicFeature.getButtonStimulusId())
					{
						case 21:{

							if( dynamicFeature.getFeatureId() ==
								DynamicFeature.BUSY_LAMP_FIELD.intValue())  {

								Object object  = null;
								String addr = "";
								addr = SipLineProperty.getInstance(instance).speedDialNumber;


								if(subscriptionHandler.isAlertingBLFState(instance)) {
									handleSpeedDialFeature( addr, 0, handle.lineInstance, true, true);
								} else {
									handleSpeedDialFeature( addr, 0, handle.lineInstance, false, true);
								}


							}
							return;
						} // case 21

						case 127:
						{
							if ( !mgmtHandler.checkSpeakerHeadsetMode()){
								return;
							}

							CallHandle tmpCall = ObservedCallList.getActiveCall();
							if ( tmpCall == null ||
								(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() &&
								isIntercomCall(tmpCall) )) {
								if ( !checkMncReached( 0, handle.lineInstance, "PICKUP", 17 )){
									SipCcFeatureAction.ccSkAction( 0,
										handle.lineInstance,
										"PICKUP",
										17 );
								}
								return;
							}
							if (ObservedCallList.getOffHookCall() == tmpCall)
							{
								SipCcFeatureAction.ccSkAction( tmpCall.getValue(),
									tmpCall.getLineInstance(), "PICKUP", 17 );
								return;
							}

						} // case 127 pickup

						case 128:
						{
							if ( !mgmtHandler.checkSpeakerHeadsetMode()){
								return;
							}

							CallHandle tmpCall = ObservedCallList.getActiveCall();
							if (tmpCall == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() &&
								isIntercomCall(tmpCall) )) {
								if ( !checkMncReached( 0, handle.lineInstance, "GPICKUP", 18 )){
									SipCcFeatureAction.ccSkAction( 0,
										handle.lineInstance,
										"GPICKUP",
										18 );
								}
								return;
							}
							if (ObservedCallList.getOffHookCall() == tmpCall)
							{
								SipCcFeatureAction.ccSkAction( tmpCall.getValue(),
									tmpCall.getLineInstance(), "GPICKUP", 18 );
								return;
							}
						} // case 128 gPickup

						case 135: {
							if ( !mgmtHandler.checkSpeakerHeadsetMode()){
								return;
							}

							CallHandle tmpCall = ObservedCallList.getActiveCall();
							if ( tmpCall == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() &&
								isIntercomCall(tmpCall) )) {
								if ( !checkMncReached( 0,
									handle.lineInstance,
									"OPICKUP", 34 )){
									SipCcFeatureAction.ccSkAction( 0,
										handle.lineInstance,
										"OPICKUP",
										34 );
								}
								return;
							}
							if (ObservedCallList.getOffHookCall() == tmpCall)
							{
								SipCcFeatureAction.ccSkAction( tmpCall.getValue(),
									tmpCall.getLineInstance(), "OPICKUP", 34 );
								return;
							}
						} // case 135 oPickup

						case 123:
						{
							CallHandle tmpCall = ObservedCallList.getActiveCall();
							if (tmpCall == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() &&
								isIntercomCall(tmpCall) )) {
								if ( !checkMncReached( 0,	handle.lineInstance, "MEETME", 16 )) {
									SipCcFeatureAction.ccSkAction( 0,	handle.lineInstance,
										"MEETME", 16 );
								}
								return;
							}
							if (ObservedCallList.getOffHookCall() == tmpCall)
							{
								SipCcFeatureAction.ccSkAction( tmpCall.getValue(),
									tmpCall.getLineInstance() , "MEETME", 16);
							}
							return;

						} // case 123 meetme

						// directed call park
						case 22:
						{
							handleAssistedDparkFeature(featureID,instance,handle.lineInstance);
							return;
						}
						default:
						{
							dynamicFeature.invoke(reason);
							return;
						}
					}// switch ends here...
				}
		}

		/**
		 * Called by callagent with the result of an authorization request.
		 * For MLPP authorization the credentials are passed on to the call.
		 *
		 * @param handle the call the authorization belongs to
		 * @param feature the authorization data
		 */
		public void authorizationResponse(CallHandle handle, AuthorizationFeature feature) {
			if (TraceDefaults.checkLevel(Level.INFO )){
				TraceDefaults.tr.info( getClass().getName(),
						" ", "authorizationResponse entered....type=" + feature.getAuthType());
			}

			if ( feature.getAuthType() == AuthorizationFeature.MLPP_AUTH_TYPE )
			{
				ObservedCall call = callList.get(handle);
				if ( null == call )
				{
					return;
				}

				int keyIndex = -1;
				int[] keys = { 0, 0 };
				int keyCount = 2;
				if ( call.getCallAttr() != 0 )
				{
					keys[0] = 9;
					keyCount = 1;
				}
				else
				{
					keys[0] = 1;
					keys[1] = 9;
				}

				int keysetState = skHandler.buildFeatureKeysetState( 2, "OFFHOOK", keys, keyCount );
				skHandler.selectFeatureKeySet( handle, "OFFHOOK", ~keysetState );

				String authInfo = feature.getUserCredential() + " " + feature.getSecretCredential();
				NativeCCAPICallJni.CCAPICallmlppAuthInfo( handle.getValue(), authInfo );
			}
		}

		/**
		 * Called by callagent CallController to indicate that a user 
		 * has requested to invoke a new tel url call
		 * @param url the url to dial
		 * @param ctiListener the CTI listener of the request
		 * @param reason indicating where the request originated
		 *
		 */			
		public void dialOnLine(String url ,ICtiListener ctiListener, int reason)
		{}

		private boolean needToConsultEmbrace( CallControlFeature ccfeat,
											String callerinfo ) {
			if ( ccfeat != CallControlFeature.OFFHOOK &&
				ccfeat != CallControlFeature.TRANSFER &&
				ccfeat != CallControlFeature.CONFERENCE &&
				ccfeat != CallControlFeature.COMPLETE_CONF &&
				ccfeat != CallControlFeature.COMPLETE_TRSF &&
				ccfeat != CallControlFeature.CANCEL_XFRCONF &&
				ccfeat != CallControlFeature.CBARGE )
			{
				// check for valid eventid for other callc-control features/buttons
				int eventid = 0;
				if ( ccfeat.getData() != null )
				{
					eventid = ((Integer)ccfeat.getData()).intValue();
				}

				if ( eventid == 2 ||
					eventid == 11 ||
					eventid == 21 ||
					eventid == 32 ||
					eventid == 10 ||
					eventid == 15 ||
					eventid == 14 ||
					eventid == 3 ||
					eventid == 4 ||
					eventid == 101 ||
					eventid == 13 ||
					eventid == 104 ||
					eventid == 17 ||
					eventid == 18 ||
					eventid == 34 ||
					eventid == 1 ||
					eventid == 16 ||
					eventid == 5 ||
					eventid == 102 ||
					eventid == 35 ||
					eventid == 20 ||
					eventid == 23 ||
					eventid == 47 ||
					eventid == 71 ||
					eventid == 100 ||
					eventid == 105 ||
					eventid == 106 ||
					eventid == 107 ||
					eventid == 108 ||
					eventid == 109 ||
					eventid == 110 )
				{
					return true;
				}

				if (TraceDefaults.checkLevel(Level.NOTICE )){
					TraceDefaults.tr.notice( getClass().getName(), "",
											callerinfo + ", not consult embracecc, ccfeature: " + ccfeat +
											", eventId: " + eventid );
				}
				return false;
			}

			return true;
		}

		

		private boolean needToConsultEmbrace( Feature feature, String callerinfo )  {
			if ( feature.getClass() == SpeedDialFeature.class ||
				feature.getClass() == MessageFeature.class      ||
				feature.getClass() == AbbreviatedDialFeature.class ||
				feature.getClass() == LineFeature.class )
			{
				return true;
			}

			int featureId = -1;
			int featureid = -1;
			int stimulusid = -1;

			if ( feature.getClass() == DynamicFeature.class ) {
				DynamicFeature dynamicFeature = ( DynamicFeature )feature;
				featureId = dynamicFeature.getFeatureId();
				featureid =  SipLineProperty.getInstance(dynamicFeature.getInstance()).featureID;
				stimulusid = dynamicFeature.getButtonStimulusId();

				if(featureId == DynamicFeature.BUSY_LAMP_FIELD.intValue() ||
					featureId ==  DynamicFeature.PROGRAMMABLE_LINE_KEY.intValue())  {
					return true;
				} else if ( featureid == 137 ||
					featureid == 1 ||
					featureid == 123 ||
					featureid == 5 ||
					featureid == 134 )
				{
					return true;
				}

				else if ( (stimulusid == 21 ) ||
					stimulusid == 127 ||
					stimulusid == 128 ||
					stimulusid == 135 ||
					stimulusid == 123 ||
					stimulusid == 22 )
				{
					return true;
				}


			}

			if (TraceDefaults.checkLevel(Level.NOTICE )){
				 TraceDefaults.tr.notice( getClass().getName(), "",
										callerinfo + ", not consult embracecc, feature: " + feature + ", featureID: " + featureId + ", lineFeature: "
										+ featureid + ", lineFeatureID: " + stimulusid );
			}
			return false;
		}
    // decides whether an incoming SIP call may proceed, based on the state of the EmbraceCC call control bridge
    private boolean holdEmbraceCall(String methodName) {
      try {
        // no reason to hold if the embracecc adapter is not present
        if (EmbraceCcAdapter.getInstance() == null) {
          return true;
        }
        if (!EmbraceCcAdapter.getInstance().getCCBridgeProxy().waitingToStartNewCall(2000)) {
          if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.tr.error(this.getClass().getName(),"",methodName+", not able to process SIP call due to embracecc");
          }
          return false;
        }
      } catch (CallControlBridgeException e) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
          TraceDefaults.tr.error(this.getClass().getName(),"",methodName+", not able to process SIP call due to embracecc exception: "+e);
        }
        return false;
      } catch (MethodCanceledException e) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
          TraceDefaults.tr.error(this.getClass().getName(),"",methodName+", not able to process SIP call due to embracecc exception: "+e);
        }
        return false;
      }
      if (TraceDefaults.checkLevel(Level.NOTICE)) {
        TraceDefaults.tr.notice(this.getClass().getName(),"",methodName+", OK to process SIP call");
      }
      return true;
    }
    }

}
