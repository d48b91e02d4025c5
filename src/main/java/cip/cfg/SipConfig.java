/*
 * Applies SIP-specific device configuration. It turns a parsed XML config into committed
 * properties, creates their defaults, and answers the native call-control stack when it asks for a
 * config file, a dial plan or an address file. A native request enters through configFetchReq. The
 * class then answers with the config file held in RAM, falls back to a copy kept in flash under a
 * "sip-" prefix, starts an update, or arms a randomized retry timer whose delay doubles on each
 * start. The static flags configFileRequestPending, configFileAvailableInRam, configFilenameInRam
 * and configFilePathInFlash are shared by these static entry points and the instance callbacks;
 * parseFile and processConfigNoError set them when a file is parsed and copied. After an update,
 * configUpdateComplete chooses between re-onboarding, applying the flash copy, answering a pending
 * request and registering.
 */
package cip.cfg;

import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.callagent.CallAgentListProperty;
import cip.callagent.DynamicFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.LineFeature;
import cip.callagent.SpeedDialFeature;
import cip.callagent.UriFeature;
import cip.callhist.ICallHistory;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.Edge;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.edge.NativeEdge;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.metrics.NativeMetrics;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.sessionmgr.JniNativeSessionApi;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sipcc.CcMgmtIF;
import cip.sipcc.NativeCCAPIConfigJni;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sipcc.SipCcAdapter;
import cip.sipcc.SipEnhancedAlarmInfo;
import cip.sipcc.SipLineProperty;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.xml.XmlCallAgentObject;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import cip.xml.XmlDocument;
import cip.xml.XmlSipConfigObject;
import cip.xml.XmlSipDefaultConfigObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

/**
 * Config subclass reached mostly through the static myInstance, which the constructor sets. The
 * static entry points called from the native side need that instance for updateConfig, so they
 * only act fully after construction.
 */
public final class SipConfig
    extends Config
{
    /**
     * Maps property names to integer indexes. addPropertyIndex creates the table lazily, and a
     * repeated name replaces its earlier index, as Hashtable.put does.
     */
    private static Hashtable propertyIndexHash;
    /**
     * Lower bound for the committed register expiry after clamping. setConfigSIPStackProperties
     * and isTimerChanged also raise the expiry so that expiry minus delta stays at or above this
     * value.
     */
    private static int MIN_REGISTRATION_PERIOD = 25;
    /**
     * Number of line buttons, read once per instance. The bean's line array, changedButtons,
     * seenButtons and the MWI byte arrays are all sized or indexed by it. The secondary (backup)
     * view of button n lives at SipLineProperty instance n + MAX_LINES.
     */
    private final int MAX_LINES = DeviceLines.getMaxLineCount();
    /**
     * Register delta used in place of a configured delta that is not below the expiry.
     */
    private static int DEFAULT_REGISTRATION_DELTA = 5;
    /**
     * True while the listeners added by cacheProperties are in place. It stops them from being
     * added twice and lets removeListnersOnSIPProperties do nothing when none were added.
     */
    private static boolean sip_listeners_added = false;
    /**
     * Set when the native stack has asked for a config file that has not been answered yet.
     * generateConfigFetchResponse clears it when it answers or when it falls back to the retry
     * timer; timerFired only re-requests while it is clear.
     */
    private static boolean configFileRequestPending = false;
    /**
     * Set by parseFile after a successful parse of a file not read from flash. clearConfigFilename
     * clears it together with the name.
     */
    private static boolean configFileAvailableInRam = false;
    /**
     * Name of the last config file parsed from RAM. It is resolved to a full path with
     * FileSystem.getActualPath before being handed to native code.
     */
    private static String configFilenameInRam = null;
    /**
     * Cached full path of the flash copy. It stays null until a lookup finds the file or
     * processConfigNoError writes the copy, and once set, lookups test only this path.
     */
    private static String configFilePathInFlash = null;
    /**
     * Prefix that turns Config.configFilename into the flash copy name, so phone1.cnf.xml is
     * stored as sip-phone1.cnf.xml.
     */
    private static final String configFilenameInFlashPrefix = "sip-";
    /**
     * Device id from the last configFetchReq. It is passed back in every CCAPIConfigResponse and
     * reused when the retry timer issues a new request.
     */
    private static int mySipCCDeviceID = 0;
    /**
     * Last constructed instance. The static methods use it to reach instance behaviour such as
     * updateConfig and the property manager.
     */
    private static SipConfig myInstance = null;
    /**
     * Dial plan file name that ccMgmt reported at the last dialplanFetchReq.
     */
    private static String dialplanFilenameOnPhone = null;
    /**
     * Marker version string recorded through ccMgmt when the native dial plan call returns null.
     */
    private final static String VERSTAMP_UNAVAILABLE = "null";
    /**
     * One-shot timer for config fetch retries. load creates it and startSipCfgRetryTimer arms it.
     */
    private static Timer sipCfgRetryTimer;
    private static Timer edgeCfgRetryTimer;
    /**
     * Base, random spread and cap, in milliseconds, for the config retry timer.
     * startSipCfgRetryTimer shows the schedule that results.
     */
    final static int CFG_RETRY_TIMER_MIN   = 60000;
    final static int CFG_RETRY_TIMER_RANGE = 20000;
    final static int CFG_RETRY_TIMER_MAX = 960000;
    /**
     * One-shot timer started when a config update completes while the edge state is reconnecting.
     * Its expiry re-runs updateConfig.
     */
    private static Timer reOnBoardHedgeTimer;
    /**
     * Base, growth factor, random spread and cap, in milliseconds, for the re-onboard timer.
     */
    final static int RE_ONBOARD_HEDGE_TIMER_MIN = 1000;
    final static int RE_ONBOARD_HEDGE_TIMER_RATIO = 2;
    final static int RE_ONBOARD_HEDGE_TIMER_RANDOM_FACTOR = 500;
    final static int RE_ONBOARD_HEDGE_TIMER_MAX = 8000;
    /**
     * Whether Bluetooth and HFU were both enabled at the end of the previous
     * setConfigSIPLineProperties run. A change between runs triggers the missed-call history moves
     * there.
     */
    private static boolean lastLineStatus = false;
    /**
     * Last value parsed by getConfigFileTftpStatus; it starts at 1.
     */
    private static int configFileTftpStatus = 1;

    private static XmlSipConfigObject localSipConfigObject;
    /**
     * Values accepted by the string-match helpers for the preferred codec property. The default
     * g711ulaw set in createConfigSIPDeviceProperties must be one of them.
     */
    private static String prefCodecs[] =
    { "g711alaw", "g711ulaw", "g729a", "g722", "iLBC", "none" };

    private static String allowedAutoAnswerModes[] =
    { "speaker", "headset", "auto answer with speakerphone",
      "auto answer with headset" };

    private static String allowedNtpModes[] =
    { "unicast", "directedbroadcast" };

    /**
     * Accepted values for the userinfo property, whose default is none.
     */
    private static String allowedUserInfo[] =
    { "phone", "ip", "none" };

    /**
     * Accepted values for the out-of-band DTMF property, whose default is avt.
     */
    private static String allowedDtmfOB[] =
    { "none", "avt", "avt_always" };
    /**
     * Call control management interface set by addListener. dialplanFetchReq and adrFetchReq
     * return false while it is null, and isRegistered treats null as not registered.
     * configUpdateComplete and isSoftReseting dereference it without a check.
     */
    private static CcMgmtIF ccMgmt;
    
    /* Timeout of the retry timer for fetching the configuration file. It starts at one minute,
     * doubles on every start and is capped at CFG_RETRY_TIMER_MAX.
     */
    private static long retryTimeOut = CFG_RETRY_TIMER_MIN;

    /* Timeout of the re-onboard timer. It starts at one second, doubles on every start
     * and is capped at RE_ONBOARD_HEDGE_TIMER_MAX.
     */
    private static long reOnBoardHedgeTimeOut = RE_ONBOARD_HEDGE_TIMER_MIN;
    /**
     * Class objects cached lazily by the inline "field != null ? field : (field = loadClass(...))"
     * pattern. They are used for trace names and service lookups.
     */
    static Class class$cip$cfg$SipConfig;
    static Class class$cip$sec$ISecurity;
    static Class class$cip$callhist$ICallHistory;
    static Class class$cip$cfg$IConfig;

    /**
     * Passes the queue to Config and records this object as the static instance used by the static
     * entry points. A later construction replaces the earlier one.
     */
    SipConfig(MessageQueueManager mq)
    {
        super(mq);
        myInstance = this;
    }

    /**
     * Static route into updateConfig on the recorded instance. Before any instance exists, it only
     * logs a warning.
     */
    public static void fetchConfig()
    {
        if (myInstance != null)
        {
            myInstance.updateConfig();
        }
        else
        {
            warn("SipConfig object has not been initialized");
        }
    }

    /**
     * Reports whether a fetch request from the native stack is still waiting for an answer.
     */
    public static boolean configFetchRequested()
    {
        return configFileRequestPending;
    }

    public static boolean configFileAvailableInRam()
    {
        return configFileAvailableInRam;
    }

    /**
     * Checks for the flash copy and caches its path on the first success, so later calls only test
     * that cached path. Any Throwable is printed and reported as false.
     */
    public static boolean configFileAvailableInFlash()
    {
        boolean exists;
        try
        {
            if (configFilePathInFlash != null)
            {
                return (new File(configFilePathInFlash)).exists();
            }
            // Derives the flash name from the current config filename before resolving it. For
            // example, phone1.cnf.xml becomes sip-phone1.cnf.xml.
            String path = FileSystem.getActualPath((new StringBuilder()).append("sip-").append(Config.configFilename).toString());
            if (!(new File(path)).exists())
            {
                exists = false;
            } else
            {
                configFilePathInFlash = path;
                exists = true;
            }
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
            return false;
        }
        return exists;
    }

    /**
     * Deletes the flash copy found at the path derived from the current config filename, if that
     * file exists.
     */
    public static void deleteConfigFileInFlash()
    {
        String path = FileSystem.getActualPath((new StringBuilder()).append("sip-").append(Config.configFilename).toString());
        File file = new File(path);
        if (file.exists())
        {
            FileUtil.deleteFile(path);
        }
    }

    /**
     * Stores the call control interface used for registration checks, dial plan and address file
     * requests, and soft reset queries. A later call replaces it.
     */
    public static void addListener(CcMgmtIF ccMgmt)
    {
    	SipConfig.ccMgmt = ccMgmt;
    }

    public static String getConfigFilename()
    {
        return configFilenameInRam;
    }

    /**
     * Forgets the RAM config file. Both fields change together so the pair stays consistent for
     * sanityCheckForConfigFileInRam.
     */
    public static void clearConfigFilename()
    {
        configFilenameInRam = null;
        configFileAvailableInRam = false;
    }

    /**
     * Reconciles the RAM flag with the stored name and the file on disk. Flag set with the file
     * present is kept. Flag set with the file gone or the name null is reset. Flag clear with a
     * name left over is reset whether or not that file exists. Flag clear with no name is kept.
     * configFetchReq runs this before deciding how to answer. Exceptions are printed and leave the
     * state as far as it got.
     */
    public static void sanityCheckForConfigFileInRam()
    {
        try
        {
            // Flag set: the name must be present and must point to an existing file; anything else
            // resets both fields.
            if (configFileAvailableInRam == true)
            {
                if (configFilenameInRam != null)
                {
                    String configFilePathinRAM = FileSystem.getActualPath(configFilenameInRam);
                    File configFileInRAM = new File(configFilePathinRAM);
                    if (!configFileInRAM.exists())
                    {
                        warn((new StringBuilder()).append("[sanityCheckForConfigFileInRam CSCuo40326] [invalid] to reset config-file-in-ram related variables if config-file is removed from RAM by manually or sipcc").toString());
                        clearConfigFilename();
                    }
                    else
                    {
                        notice((new StringBuilder()).append("[sanityCheckForConfigFileInRam] [valid]").append(configFilePathinRAM).append(" exists").toString());
                    }
                }
                else
                {
                    warn((new StringBuilder()).append("[sanityCheckForConfigFileInRam] [invalid] configFileAvailableInRam is true but configFilenameInRam is null, this case should not happen").toString());
                    clearConfigFilename();
                }
            }
            else
            {
                // Flag clear: any leftover name is reset. The two branches differ only in the log
                // line, which records whether the file still exists.
                if (configFilenameInRam != null)
                {
                    String configFilePathinRAM = FileSystem.getActualPath(configFilenameInRam);
                    File configFileInRAM = new File(configFilePathinRAM);
                    if (configFileInRAM.exists())
                    {
                        warn((new StringBuilder()).append("[sanityCheckForConfigFileInRam] [[invalid]] configFileAvailableInRam is false but configFilenameInRam is not null (existing), this case should not happen").toString());
                    }
                    else
                    {
                        warn((new StringBuilder()).append("[sanityCheckForConfigFileInRam] [[invalid]] configFileAvailableInRam is false but configFilenameInRam is not null (non-existing), this case should not happen").toString());
                    }
                    clearConfigFilename();
                }
                else
                {
                    notice((new StringBuilder()).append("[sanityCheckForConfigFileInRam] [valid] configFileAvailableInRam is false and configFilenameInRam is null").toString());
                }
            }
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    /**
     * Tries to satisfy a pending fetch request. With a RAM file it answers through
     * generateConfigFetchResponse. Otherwise it uses the flash copy if one exists, or clears the
     * request and arms the retry timer. It returns false only when no request is pending, so true
     * means the request was either answered or turned into a scheduled retry.
     */
    public static boolean waitingForConfigFile()
    {
        boolean bReturnValue;
        TraceDefaults.traceInterface.warn((class$cip$cfg$SipConfig != null ? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", (new StringBuilder()).append("waitingForConfigFile: configFileRequestPending=").append(configFileRequestPending).append(", configFileAvailableInRam  = ").append(configFileAvailableInRam).toString());
        if (configFileRequestPending)
        {
            if (configFileAvailableInRam)
            {
                generateConfigFetchResponse();
                bReturnValue = true;
            }
            else
            {
                // Prefers the cached flash path and derives one from the current config filename
                // only when none is cached.
                String actFilePath = configFilePathInFlash;
                if (configFilePathInFlash == null)
                {
                    actFilePath = FileSystem.getActualPath((new StringBuilder()).append("sip-").append(Config.configFilename).toString());
                }
                TraceDefaults.traceInterface.warn((class$cip$cfg$SipConfig != null ? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", (new StringBuilder()).append("waitingForConfigFile: looking for file=").append(actFilePath).toString());
                File fileObj = new File(actFilePath);
                if (fileObj != null && fileObj.exists())
                {
                    TraceDefaults.traceInterface.warn((class$cip$cfg$SipConfig != null ? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", "waitingForConfigFile: notify sipcc using config-file in flash");
                    // A usable flash copy ends the retry sequence, so the next failure starts
                    // again from the one-minute base.
                    retryTimeOut = CFG_RETRY_TIMER_MIN;
                    configFilePathInFlash = actFilePath;
                    generateConfigFetchResponse();
                    bReturnValue = true;
                }
                else
                {
                    // The request is cleared before the timer is armed because timerFired only
                    // issues a new configFetchReq when no request is pending.
                    configFileRequestPending = false;
                    startSipCfgRetryTimer();
                    bReturnValue = true;
                }
            }
        }
        else
        {
            bReturnValue = false;
        }
        return bReturnValue;
    }

    /**
     * Drops a pending fetch request without answering it.
     */
    public static void resetConfigRequest()
    {
        configFileRequestPending = false;
    }

    /**
     * After the base preload, adds the deregistration alarm property once, if it is missing.
     * getConfigFileTftpStatus later reads field 12 of this property.
     */
    void preload()
    {
        super.preload();
        if (!thePropertyManager.propertyExists("device.deregistration.alarm.info.0"))
        {
            EnhancedAlarmInfo ai = new SipEnhancedAlarmInfo();
            thePropertyManager.addProperty(ai, "device.deregistration.alarm.info.0", true);
        }
    }

    /**
     * Creates the three one-shot timers after the base load. They share timerProxy, so every
     * expiry arrives in timerFired, which tells them apart by identity. The static start methods
     * and shutdown assume load has already run.
     */
    void load()
    {
        super.load();
        sipCfgRetryTimer = new Timer(timerProxy, "sipCfgRetryTimer");
        edgeCfgRetryTimer = new Timer(timerProxy, "edgeConfRetryTimer");
        reOnBoardHedgeTimer = new Timer(timerProxy, "reOnBoardHedgeTimer");
    }

    void shutdown()
    {
        // Cancels the timers before the base shutdown. The re-onboard timer is cancelled and
        // released only while it is running.
        sipCfgRetryTimer.cancel();
        edgeCfgRetryTimer.cancel();
        if (reOnBoardHedgeTimer != null && reOnBoardHedgeTimer.getIsRunning())
        {
            reOnBoardHedgeTimer.cancel();
            reOnBoardHedgeTimer = null;
        }
        super.shutdown();
    }

    /**
     * Start the re-onboarding timer after edge phone failed to re-log to CE.
     */
    protected static void startReOnBoardHedgeTimer()
    {
        // Arms the timer for the current timeout plus up to 499 ms of jitter, then doubles the
        // timeout for the next start. Successive starts therefore fire after about 1000, 2000,
        // 4000 and then 8000 ms plus jitter. traceTftpErrors resets the timeout to 1000 after a
        // successful download.
        long randNumber = new Random().nextInt(RE_ONBOARD_HEDGE_TIMER_RANDOM_FACTOR);
        notice((new StringBuilder()).append("[startReOnBoardHedgeTimer] re-onboard after ").append(reOnBoardHedgeTimeOut+randNumber).append(" ms").toString());
        reOnBoardHedgeTimer.setInterval(reOnBoardHedgeTimeOut+randNumber,1);
        reOnBoardHedgeTimeOut = reOnBoardHedgeTimeOut * RE_ONBOARD_HEDGE_TIMER_RATIO;
        if ( reOnBoardHedgeTimeOut > RE_ONBOARD_HEDGE_TIMER_MAX )
            reOnBoardHedgeTimeOut = RE_ONBOARD_HEDGE_TIMER_MAX;
    }

    /**
     * Start the retry timer for fetching the config file after a failed attempt;
     * the timeout doubles on every start up to CFG_RETRY_TIMER_MAX.
     */
    protected static void startSipCfgRetryTimer()
    {
        // Adds 0 to 19999 ms of jitter to the current timeout. Successive starts fire after 60000,
        // 120000, 240000, 480000 and then 960000 ms plus jitter, and stay at 960000 once capped.
        // waitingForConfigFile resets the base to 60000 when it uses a flash copy.
        long randNumber = new Random().nextInt(CFG_RETRY_TIMER_RANGE);
        TraceDefaults.traceInterface.notice("SipConfig", " ", (new StringBuilder()).append("startSipCfgRetryTimer: starting sip cfg retry timer(ms)=").append((retryTimeOut+randNumber)).toString());
        sipCfgRetryTimer.setInterval(retryTimeOut+randNumber,1);
        retryTimeOut = retryTimeOut + retryTimeOut;
        if ( retryTimeOut > CFG_RETRY_TIMER_MAX )
            retryTimeOut = CFG_RETRY_TIMER_MAX;
    }

    /**
     * Start the retry timer for fetching the edge config file.
     */
    protected static void startEdgeCfgRetryTimer()
    {
        // Uses a fixed 2000 ms delay with no backoff. Each expiry calls edgeConfigFetchReq, which
        // re-arms this timer for as long as the edge file is missing or empty.
        long edgeCfgRetryTimerOut = 2000;
        TraceDefaults.traceInterface.notice("SipConfig", " ", (new StringBuilder()).append("startEdgeCfgRetryTimer: starting edge cfg retry timer(ms)=").append(edgeCfgRetryTimerOut).toString());
        edgeCfgRetryTimer.setInterval(edgeCfgRetryTimerOut,1);
    }

    /**
     * Dispatches expiries of the three timers created in load and hands any other timer to Config.
     */
    public void timerFired( Timer timer )
    {
        if ( timer.equals( sipCfgRetryTimer) )
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?","sipCfgRetryTimer has fired. configFileRequestPending=" + configFileRequestPending);
            }
            // A retry issues a new fetch only when no request is pending, and is dropped once
            // SipCcAdapter reports registration; a missing SipCcAdapter counts as not registered.
            // The new request reuses the device id from the last configFetchReq.
            if ( configFileRequestPending != true )
            {
                // No need to re-download the config file once the phone has registered.
                boolean bRegistered = false;
                bRegistered = SipCcAdapter.getInstance() != null ? SipCcAdapter.getInstance().isRegistered() : false;
                if ( bRegistered == false )
                {
                    configFetchReq(mySipCCDeviceID);
                }
                else
                {
                    notice("[CSCup16960] will no re-download config file since phone has registered");
                }
            }
        }
        else if ( timer.equals( edgeCfgRetryTimer) )
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?","edgeCfgRetryTimer has fired. do retry edge config");
            }
            // edgeConfigFetchReq only logs the id it receives and always passes 0 to the native
            // call, so -1 has no further effect.
            edgeConfigFetchReq(-1);
        }
        else if ( timer.equals(reOnBoardHedgeTimer))
        {
            // re-download only in CE or Huron mode while the service state is 5
            if ( (EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode()) && EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_RECONNECTING )
            {
                notice("[timerFired] re-onboard hege timer fired, to re-download config file");
                updateConfig();
            }
            else
            {
                // In any other mode or state the expiry is only logged. The timer is one-shot, so
                // nothing more happens until it is started again.
                notice((new StringBuilder()).append("[timerFired] re-onboard hege timer fired, service mode:")
                    .append(DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(), false))
                    .append(", service state:")
                    .append(EdgeStateProperty.toString(EdgeStateProperty.getState(), false))
                    .toString());
            }
        }
        else
        {
            super.timerFired(timer);
        }
    }

    /**
     * Default port used for SRST entries.
     */
    int getDefaultSrstPort()
    {
        return 5060;
    }

    /**
     * Turns a CTL file download result into a persisted status message, each suffixed with the CTL
     * file name. Code 0 writes nothing; 2 writes the file-not-found phrase; 7 the timeout phrase;
     * 10 to 13 the authentication-failure phrase; and any other code the generic TFTP error
     * phrase. Code 9 writes no CTL message and instead re-runs checkTftpSecurity on both TFTP
     * addresses.
     */
    protected void traceCtlErrors(int errcode)
    {
        switch( errcode ) {
        case 0: break;
        case 2:
            {
                StatusProperty securityMessageProperty =  (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                securityMessageProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.FileNotFound) + " : CTLFile.tlv");
                break;
            }
        case 7:
            {
                StatusProperty securityMessageProperty =  (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                securityMessageProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.TFTPTimeout) + " : CTLFile.tlv");
                break;
            }
        case 10:
        case 11:
        case 12:
        case 13:
            {
                StatusProperty securityMessageProperty =  (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                securityMessageProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.FILE_AUTH_FAIL) + " : CTLFile.tlv");
                break;
            }
        case 9:
            {
                checkTftpSecurity("device.settings.network.tftpaddress1",true);
                checkTftpSecurity("device.settings.network.tftpaddress2",true);
                break;
            }
        default:
            {
                StatusProperty securityMessageProperty =  (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                securityMessageProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.TFTPError) + " : CTLFile.tlv");
            }
        }
    }

    /**
     * Commits the code to the tftpcode property first, so the last code is stored whatever branch
     * follows. Codes 0 and 18 reset the re-onboard backoff to its minimum and stop a running
     * re-onboard timer. Code 9 re-checks both TFTP addresses with status updates. Other codes only
     * leave the committed value.
     */
    protected void traceTftpErrors(int errcode, String hostname)
    {
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.local.tftpcode", errcode);
        switch (errcode)
        {
        case 0:
        case 18:
            reOnBoardHedgeTimeOut = RE_ONBOARD_HEDGE_TIMER_MIN;
            if (reOnBoardHedgeTimer != null && reOnBoardHedgeTimer.getIsRunning())
            {
                notice("[traceTftpErrors] to cancel re-onboad hedge timer after config file is downloaded");
                reOnBoardHedgeTimer.cancel();
            }
            break;
        case 9:
            {
                checkTftpSecurity("device.settings.network.tftpaddress1",true);
                checkTftpSecurity("device.settings.network.tftpaddress2",true);
                break;
            }
        default:
            break;
        }
    }

    /**
     * Builds a user-visible message from the code's phrase followed by " : " and the file name.
     * For example, code 7 with phone1.cnf.xml gives the timeout phrase, then " : phone1.cnf.xml".
     * Code 9 returns fixed text without the name, and any code not listed uses the generic TFTP
     * error phrase.
     */
    public static String tftpErrorString(int errcode, String filename)
    {
        String message = null;
        switch (errcode)
        {
        case 2:
            message = PhraseTags.getPhraseText(PhraseTags.FileNotFound) + " : " + filename;
            break;
        case 4:
            message = PhraseTags.getPhraseText(PhraseTags.TFTPAccessError) + " : " + filename;
            break;
        case 7:
            message = PhraseTags.getPhraseText(PhraseTags.TFTPTimeout) + " : " + filename;
            break;
        case 9:
            message = new String("CTL Not Found");
            break;
        case 10:
            message = PhraseTags.getPhraseText(PhraseTags.FILE_AUTH_FAIL) + " : " + filename;
            break;
        default:
            message = PhraseTags.getPhraseText(PhraseTags.TFTPError) + " : " + filename;
        }
        return message;
    }

    void handleTftpRetry(int retryTimes)
    {
        ;
    }

    /**
     * Returns false for an empty address without asking the security service. Otherwise it calls
     * lookupCTL(1): results 2 and 3 count as allowed. Any other result returns false and, when
     * updateNeeded is set, persists the not-authorized phrase followed by the address. The named
     * property must exist, because its value is read directly.
     */
    private boolean checkTftpSecurity(String tftpAddress, boolean updateNeeded)
    {

        boolean returnValue = true;
        StringProperty prop = (StringProperty)SystemManager.getPropertyManager().getProperty(tftpAddress);
        if (!prop.getValue().equals(""))
        {
            ISecurity security = (ISecurity)SystemManager.getService(class$cip$sec$ISecurity != null ? class$cip$sec$ISecurity : (class$cip$sec$ISecurity = loadClass("cip.sec.ISecurity"))).getInterface(class$cip$sec$ISecurity != null ? class$cip$sec$ISecurity : (class$cip$sec$ISecurity = loadClass("cip.sec.ISecurity")));
            int lookupValue = security.lookupCTL(1);
            if (lookupValue != 3 && lookupValue != 2)
            {
                returnValue = false;
                if(updateNeeded)
                {
                    StatusProperty securityMessageProperty =
                    (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
                    securityMessageProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.TFTP_NOT_AUTHORIZED) + " : " + prop.getValue());
                }
            }
            else
            {
                returnValue = true;
            }
        }
        else
        {
            returnValue = false;
        }
        return returnValue;

    }
    /**
     * Reacts to three properties. A change to either TFTP address re-runs the CTL check for that
     * address. A hostname change renames the expected config file to the hostname plus .cnf.xml,
     * so phone1 gives phone1.cnf.xml. Later flash lookups derive sip-phone1.cnf.xml from that name
     * unless a flash path is already cached.
     */
    public void propertyChanged( Property property )
    {
        if ( property.getName().equals("device.settings.network.tftpaddress1") )
        {
            checkTftpSecurity("device.settings.network.tftpaddress1",true);
        }
        else if ( property.getName().equals("device.settings.network.tftpaddress2") )
        {
            checkTftpSecurity("device.settings.network.tftpaddress2",true);
        }
        else if ( property.getName().equals("device.settings.network.hostname") )
        {
            Config.configFilename = (new StringBuilder()).append(((StringProperty)property).getValue()).append(".cnf.xml").toString();
            notice((new StringBuilder()).append("propertyChanged() => config file name changed to \"").append(Config.configFilename).append("\"").toString());
        }
    }

    /**
     * Re-applies the security mode, re-adds the SIP property listeners that
     * setProtocolConfigProperties removed, and marks the configuration as processed.
     * configUpdateComplete calls it just before register.
     */
    void checkProperties()
    {
        securityMode.setSecurityValue(securityMode.getSecurityMode());
        cacheProperties();
        PropertyHelper.commitBooleanProperty("device.settings.configprocessed", true, false);
    }

    /**
     * Requests registration by committing callmanager.changed as true, after several gates. A
     * delayed register returns at once, and a daisy-chain slave returns without registering. With
     * registrationNeeded false it only logs. Otherwise the active address must be non-empty, not
     * the unspecified address, and well formed for a family the IP mode allows, and the matching
     * stack state must be valid.
     */
    void register()
    {
        if( delayRegister == true )
        {
            notice("delay the register util the destination stack works");
            return;
        }

        if (DeviceNetworkCapabilities.supportsDaisy())
        {
            // Only devices that support daisy chaining read role0; a value of 2 stops registration
            // before any address checks.
            int daisyRole = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.daisy.role0")).getValue();
            // role 2 is the slave role
            boolean isSlave = (daisyRole == 2) ? true : false;
            if (isSlave)
            {
                TraceDefaults.traceInterface.info(getClass().getName(), " ", "Phone is chosen as Slave during provisioning, won't start registering.");
                return;
            }
        }


        if( registrationNeeded )
        {
            IPAddressingModeProperty ipAddrModeProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
            IpStacksStateProperty ipStacksProp = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
            boolean ipaddr_is_valid = false;
            boolean ipstack_is_valid = false;

            StringProperty ipv4_addr_prop = (StringProperty)(SystemManager.getPropertyManager().getProperty("device.settings.network.activeipaddress"));
            StringProperty ipv6_addr_prop = (StringProperty)(SystemManager.getPropertyManager().getProperty("device.settings.network.activeipv6address"));
            String ipv4_addr_str = ipv4_addr_prop.getValue();
            String ipv6_addr_str = ipv6_addr_prop.getValue();
            if (ipAddrModeProp.onlyOperateIpV4Mode()) 
            {
                ipstack_is_valid = ipStacksProp.isIPv4Valid();
                if (!ipv4_addr_str.equals("") && !ipv4_addr_str.equals("0.0.0.0") && NetUtil.isIpv4Address(ipv4_addr_str)) 
                {
                    ipaddr_is_valid = true;
                }
            } 
            else if  (ipAddrModeProp.onlyOperateIpV6Mode()) 
            {
                ipstack_is_valid = ipStacksProp.isIPv6Valid();
                if (!ipv6_addr_str.equals("") && !ipv6_addr_str.equals("::") && NetUtil.isIpv6Address(ipv6_addr_str)) 
                {
                    ipaddr_is_valid = true;
                }
            }
            else if  (ipAddrModeProp.operateInDualIpMode()) 
            {
                ipstack_is_valid = ipStacksProp.haveAValidIpStack();
                if (!ipv4_addr_str.equals("") && !ipv4_addr_str.equals("0.0.0.0") && NetUtil.isIpv4Address(ipv4_addr_str)) 
                {
                    ipaddr_is_valid = true;
                }
                else if (!ipv6_addr_str.equals("") && !ipv6_addr_str.equals("::") && NetUtil.isIpv6Address(ipv6_addr_str)) 
                {
                    ipaddr_is_valid = true;
                }
            }
            notice( "[SipConfig] register() => ipmode: " + ipAddrModeProp.getValue() + "(" + ipAddrModeProp.toString(false) + ")" + ", ipv4-stack-state: " + ipStacksProp.getIPv4State() + '(' + ipStacksProp.IPv4StatetoString()+ ")" + ", ipv6-stack-state: " + ipStacksProp.getIPv6State() + '(' + ipStacksProp.IPv6StatetoString()+ ")" + ", ipv4@: " + ipv4_addr_str + ", ipv6@: " + ipv6_addr_str + ", ipaddress-valid?" + ipaddr_is_valid );
            // Both checks must pass. When they fail, the warning records the mode and both stack
            // states, and no registration is requested.
            if ( ipaddr_is_valid && ipstack_is_valid )
            {
                BooleanProperty cm_changed = (BooleanProperty)(Property.getProperty("device.settings.config.callmanager.changed"));
                notice((new StringBuilder()).append("[SipConfig] commiting CM_CHANGED property, current value:").append(cm_changed.getValue()).toString());
                PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed",true);
            }
            else
            {
                warn((new StringBuilder()).append("[SipConfig] not to register since there is no valid-ip-stack, ipmode: ").append(ipAddrModeProp.getValue()).append("(").append(ipAddrModeProp.toString(false)).append(")").append(", ipv4-stack-state: ").append(ipStacksProp.getIPv4State()).append("(").append(ipStacksProp.IPv4StatetoString()).append(")").append(", ipv6-stack-state: ").append(ipStacksProp.getIPv6State()).append("(").append(ipStacksProp.IPv6StatetoString()).append(")").toString());
            }
        }
        else
        {
            if (TraceDefaults.checkLevel(Level.NOTICE))
            {
                TraceDefaults.traceInterface.notice(getClass().getName(),"ConditionalRestart","Phone will not re-register because either config is applied dynamically or phone will restart.");
            }
        }

        // These two flags are committed on every path past the early returns, including when
        // registration is skipped or blocked by the address checks.
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.dialplan.changed", true);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.softkeys.changed", true);
    }




    /**
     * Reports registered only when two sources agree: ccMgmt says registered and at least one call
     * agent list entry has status ordinal 2. When the sources disagree, the result is false and a
     * warning is logged. A null ccMgmt or a missing list counts as not registered for that source.
     */
    boolean isRegistered()
    {
        boolean registered = false;

        boolean registeredFromSipCcAdapter = false;
        if (ccMgmt != null)
        {
            registeredFromSipCcAdapter = ccMgmt.isRegistered();
        }

        // Now check if there is line registered in Call Agent List

        boolean registeredFromCallAgentList = false;

        if (Property.propertyExists("device.settings.ccmlist"))
        {
            CallAgentListProperty prop = (CallAgentListProperty)SystemManager.getPropertyManager().getProperty("device.settings.ccmlist");
            for (int i = 0; i < prop.getListSize() ;  i++)
            {
                if (prop.getCcmItem(i).getStatusOrdinal() == 2)
                {
                    registeredFromCallAgentList = true;
                    break;
                }
            }
        }

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "SipConfig.isRegistered()", "registered from SipCcAdapter?" + registeredFromSipCcAdapter + ",registered from Call Agent List?" +  registeredFromCallAgentList );
        }

        // A mismatch yields false whichever source claims registration, so a half-registered state
        // is treated as unregistered.
        if (registeredFromSipCcAdapter != registeredFromCallAgentList)
        {
            if (TraceDefaults.checkLevel(Level.WARN))
            {
                TraceDefaults.traceInterface.warn(getClass().getName(), "SipConfig.isRegistered()", "register-status mismatch between registeredFromSipCcAdapter:" +  registeredFromSipCcAdapter + " and registeredFromCallAgentList:" +  registeredFromCallAgentList);
            }
        }
        else if (registeredFromSipCcAdapter)
        {
            registered = true;
        }
        return registered;
    }

    /**
     * Applies a parsed SIP config bean to properties. The SIP property listeners are removed
     * first; cacheProperties, reached through checkProperties, adds them back. The result reports
     * only whether a call agent SIP or secure port changed, because setConfigSIPProperties returns
     * false.
     */
    boolean setProtocolConfigProperties( XmlConfigObject _bean )
    {
        XmlSipConfigObject bean = (XmlSipConfigObject)_bean;
        int maxRegSec = 0;
        int maxregLine = 0;
        TraceDefaults.traceInterface.notice(getClass().getName(), " ", (new StringBuilder()).append("Entering setProtocolConfigProperties() at ").append(System.currentTimeMillis()).append(" millisecs....<RemoveItLater>").toString());
        removeListnersOnSIPProperties();
        boolean cmChanged = setConfigCallManagerSIPProperties(bean.callManagerInfo);
        PropertyHelper.commitIntegerProperty("device.settings.config.connmonitorduration", (int)bean.connectionMonitorDuration);
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.transportlayerprotocol", bean.transportLayerProtocol, 0, 5);
        setConfigDstProperties(bean);
        boolean sipcfgChanged = setConfigSIPProperties(bean);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.disableLocalSpeedDialConfig", bean.disableLocalSpeedDial);
        TraceDefaults.traceInterface.notice(getClass().getName(), " ", (new StringBuilder()).append("Exiting setProtocolConfigProperties() at ").append(System.currentTimeMillis()).append(" millisecs....<RemoveItLater>").toString());
        return cmChanged || sipcfgChanged;
    }

    /**
     * Sorts the call agents with sortCcmList and writes each entry's SIP and secure SIP ports to
     * callmanager1, callmanager2 and so on, in sorted order. Returns true if any commit reported a
     * change. createConfigCallManagerSIPProperties creates five such slots.
     */
    private boolean setConfigCallManagerSIPProperties(XmlCallAgentObject cums[])
    {
        int sipport = 0;
        int port = 0;
        boolean changed = false;
        cums = sortCcmList(cums);
        for(int i = 0; i < cums.length; i++)
        {
            boolean cmChangedSip = PropertyHelper.commitIntegerProperty((new StringBuilder()).append("device.settings.config.callmanager.callmanager").append(i + 1).append(".sipport").toString(), cums[i].sipPort);
            boolean cmChangedtls = PropertyHelper.commitIntegerProperty((new StringBuilder()).append("device.settings.config.callmanager.callmanager").append(i + 1).append(".securesipport").toString(), cums[i].securePort);
            if(cmChangedSip || cmChangedtls)
                changed = true;
        }

        return changed;
    }

    /**
     * Writes the primary and backup NTP addresses with lower-cased modes, then a dontpcfg value
     * made unique by the current time, so that property receives a new value on every call.
     */
    private void setConfigDstProperties(XmlSipConfigObject bean)
    {
        String goForIt = (new StringBuilder()).append("Go For It").append(System.currentTimeMillis()).toString();
        PropertyHelper.commitStringProperty("device.settings.config.datetimesetting.ntpaddr1", bean.ntpServer);
        PropertyHelper.commitStringProperty("device.settings.config.datetimesetting.ntpmode1", bean.ntpMode.toLowerCase());
        PropertyHelper.commitStringProperty("device.settings.config.datetimesetting.ntpaddr2", bean.bkupNtpServer);
        PropertyHelper.commitStringProperty("device.settings.config.datetimesetting.ntpmode2", bean.bkupNtpMode.toLowerCase());
        PropertyHelper.commitStringProperty("device.settings.config.datetimesetting.dontpcfg", goForIt);
    }

    /**
     * Runs the line, stack, call feature and device writers in that order, then returns false.
     */
    private boolean setConfigSIPProperties(XmlSipConfigObject bean)
    {
        setConfigSIPLineProperties(bean);
        setConfigSIPStackProperties(bean);
        setConfigCallFeatureProperties(bean);
        setConfigSIPDeviceProperties(bean);
        return false;
    }

    /**
     * For each line button, restores the line from its secondary instance at i + MAX_LINES when
     * that property exists, otherwise clears it without committing. With 10 lines, for example,
     * button 3 is restored from instance 13.
     */
    void resetConfigSIPProperties()
    {
        if( TraceDefaults.checkLevel(Level.INFO) )
        {
            TraceDefaults.traceInterface.notice(getClass().getName(),"?","resetConfigSIPProperties, The 1st Primary Line: " + (SipLineProperty.getInstance(1).name) + "The 2nd Primary Line: " + (SipLineProperty.getInstance(1+MAX_LINES).name));
        }

        for( int i = 1; i <= DeviceLines.getMaxLineCount(); i++ )
        {
            SipLineProperty prop = SipLineProperty.getInstance(i);
            if ( Property.propertyExists(SipLineProperty.createPropertyName(i+MAX_LINES))==true)  // if has secondary shared line
            {
                prop.copySipLineProperty(SipLineProperty.getInstance(i+MAX_LINES), false);
            }
            else
            {
                prop.clearAllWithoutCommit();
            }
        }

    }


    /**
     * Decides whether a button's line config changed, which drives MWI clearing. It returns true
     * for a null new line, for a stored line with no name, and whenever either side is not feature
     * 9 or 23. Only when both are does a matching name give false. For example, stored 1001 and
     * new 1001 give false, while stored 1001 and new 1002 give true.
     */
    boolean lineButtonConfigChanged(int button, XmlSipConfigObject.SipLine line)
    {
        boolean status = true;

        if( line == null )
        {
            return status;
        }
        String oname = SipLineProperty.getInstance(button).name;
        int ofeatureID = SipLineProperty.getInstance(button).featureID;

        if( oname.equals("") )
        {
            return status;
        }

        // only line features (9) and call push features (23) are compared by name
        if ((line.featureID == 9) || (line.featureID == 23))
        {
            if ((ofeatureID == 9) || (ofeatureID == 23))
            {
                if (!oname.equals(line.name))
                    status = true;
                else
                    status = false;
            }

        }
        return status;
    }

    /**
     * Clears the message-waiting entry of each button marked 1 in changeMask, then commits the
     * array. For example, mask {0,1,0} zeroes entry 1 only. changeMask must hold at least
     * MAX_LINES entries. Nothing happens when the property does not exist.
     */
    void setMwiStatusProperty(byte changeMask[])
    {
        if( !Property.propertyExists("device.settings.config.sipprofile.local.mwistatus") )
            return;
        ByteArrayProperty prop;
        int i = 0;
        prop = (ByteArrayProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwistatus");
        TraceDefaults.traceInterface.debug(getClass().getName()," ", (new StringBuilder()).append("currentMwimask=").append(prop.getValue()).append(" changeMask=").append(changeMask).toString());
        byte currentMask[] = prop.getValue();
        for(i = 0; i < MAX_LINES ; i++)
            if( changeMask[i] == 1 )
                currentMask[i] = 0;

        prop.setValue(currentMask);
        prop.commit();
    }

    /**
     * Applies the bean's line entries to SipLineProperty instances in two passes. The first pass
     * walks the entries in config order. It keeps missed-call history aligned when the
     * Bluetooth/HFU state changed since the last run, marks changed buttons for MWI clearing, and
     * records the buttons present. Between the passes, absent buttons are cleared, the backup view
     * is dropped when EMCC is off, and MWI flags are cleared. The second pass stores each entry
     * and logs feature mismatches.
     */
    private void setConfigSIPLineProperties(XmlSipConfigObject bean)
    {
        String proxy = null;
        byte changedButtons[] = new byte[MAX_LINES];
        boolean seenButtons[] = new boolean[MAX_LINES];
        boolean linesSkipped = false;
        boolean oldLineMissedCallExists = false;


        BooleanProperty emccProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
        ICallHistory callHistInt = null;
        int linesAssigned = 0;
        // On the first run with EMCC on (no secondary instance for button 1 yet), copies every
        // assigned line into its secondary instance at button + MAX_LINES so
        // resetConfigSIPProperties can restore it later.
        if( emccProp.getValue() )
        {
            //If the data isnot stored in the secondary view at the first time of enabling EMCC mode,
            //backup the data to the secondary view.
            if( !Property.propertyExists(SipLineProperty.createPropertyName(1 + MAX_LINES)))
            {
                SipLineProperty.getInstance(1 + MAX_LINES).clearAll();
                for( int i = 1; i <= MAX_LINES; i++ )
                {
                    SipLineProperty lprop = SipLineProperty.getInstance(i);
                    if( lprop == null )
                        continue;
                    if( lprop.button != 0 )
                    {
                        SipLineProperty.getInstance(i + MAX_LINES).clearAll();
                        SipLineProperty.getInstance(i + MAX_LINES).copySipLineProperty(lprop, true);
                    }
                }

            }
        }

        // status at entry; lastLineStatus itself may change while the lines are processed
        boolean lastStatus = lastLineStatus;

        // get call history service if present
        Service callhist_svc = SystemManager.getService(class$cip$callhist$ICallHistory != null ? class$cip$callhist$ICallHistory : (class$cip$callhist$ICallHistory = loadClass("cip.callhist.ICallHistory")));

        // A missing call history service turns every history move below into a no-op while the
        // line bookkeeping continues.
        if (callhist_svc != null)
        {
            callHistInt = (ICallHistory) callhist_svc.getInterface(class$cip$callhist$ICallHistory != null ? class$cip$callhist$ICallHistory : (class$cip$callhist$ICallHistory = loadClass("cip.callhist.ICallHistory")));
        }
        // Without Bluetooth support, newly constructed properties are used so the getEnabled calls
        // below have objects to query. They are not added to the property manager.
        BluetoothEnabledProperty bte;
        BluetoothHFUProperty btHfu;

        if (DeviceOtherCapabilities.supportsBt() == true)
        {
            bte = (BluetoothEnabledProperty) SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
            btHfu = (BluetoothHFUProperty) SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu");
        }
        else
        {
            bte = new BluetoothEnabledProperty();
            btHfu = new BluetoothHFUProperty();
        }

        for(int i = 1; i <= MAX_LINES; i++)
        {
            XmlSipConfigObject.SipLine line = bean.sipLines.lines[i - 1];

            // moving the missed call history if line 2 is either added or deleted.
            if (i >= 2)
            {
                // lineCurrentStatus is the state now, and comparing it with lastLineStatus detects
                // a change since the previous run. After a history move for a gap, lastLineStatus
                // is updated inside the loop, so later entries no longer see a change.
                boolean lineCurrentStatus = false;
                if ((bte.getEnabled()) && (btHfu.getEnabled()))
                {
                    lineCurrentStatus = true;
                }
                if (lineCurrentStatus != lastLineStatus)
                {
                    // Turning on (was false). At entry 2, a line on button 2 moves history
                    // backward from the last button down to 2, clears button 2's missed calls and
                    // forward property, and records that a move happened. Otherwise linesSkipped
                    // is set.
                    if (!lastLineStatus)
                    {   if (i == 2)
                        {
                            if ((line != null) && (line.button == i))
                            {
                                // move missed history from last button - 1 to 2
                                for (int j=DeviceLines.getMaxLineCount();j>=2;j--)
                                {
                                    if (callHistInt != null)
                                    {
                                        callHistInt.moveMissedCallBackward(j);
                                    }
                                }

                                if (callHistInt != null)
                                {
                                    callHistInt.clearMissedCall(i);
                                }

                                if (SystemManager.getPropertyManager().propertyExists(ForwardProperty.createPropertyName(i)))
                                {
                                    SystemManager.getPropertyManager().removeProperty(ForwardProperty.createPropertyName(i));
                                }
                                oldLineMissedCallExists = true;
                            }
                            else
                            {
                                linesSkipped = true;
                            }
                        }
                        if (i > 2)
                        {
                            // The first later entry whose button does not match its position moves
                            // history forward from the next button to the last. With 5 buttons and
                            // config buttons 1, 2 and 3, for example, entry 4 is that gap and
                            // moveMissedCallForward runs for button 5 only.
                            if (((line == null) || (line.button != i)) && (oldLineMissedCallExists))
                            {
                                // move missed history from button+1 to the last button
                                for (int j=i+1;j<=DeviceLines.getMaxLineCount();j++)   
                                {
                                    if (callHistInt != null)
                                    {
                                        callHistInt.moveMissedCallForward(j);
                                    }
                                }
                                lastLineStatus = ((bte.getEnabled()) && (btHfu.getEnabled()));
                                linesSkipped = true;
                                oldLineMissedCallExists = false;
                            }
                        }
                    }
                    else
                    {
                        // Turning off (was true). At entry 2, a line on button 2 moves history
                        // forward for buttons 2 through the last; at the first later gap, history
                        // moves backward from the last button down to that position and the gap's
                        // missed calls are cleared.
                        if (i == 2)
                        {
                            if ((line != null) && (line.button == i))
                            {
                                //move missed history from button to max buttons
                                for (int j=i;j<=DeviceLines.getMaxLineCount();j++)   
                                {
                                    if (callHistInt != null)
                                    {
                                        callHistInt.moveMissedCallForward(j);
                                    }
                                }

                                oldLineMissedCallExists = true;
                            }
                            else
                            {
                                linesSkipped = true;
                            }
                        }
                        if (i > 2)
                        {
                            if (((line == null) || (line.button != i)) && (oldLineMissedCallExists))
                            {
                                // clear the stale history from last button to i 
                                for (int j=DeviceLines.getMaxLineCount();j>=i;j--)
                                {
                                    if (callHistInt != null)
                                    {
                                        callHistInt.moveMissedCallBackward(j);
                                    }
                                }
                                lastLineStatus = ((bte.getEnabled()) && (btHfu.getEnabled()));
                                if (callHistInt != null)
                                {
                                    callHistInt.clearMissedCall(i);
                                }
                                linesSkipped = true;
                                oldLineMissedCallExists = false;
                            }
                        }

                    }
                }
                else if (i > 2)
                {
                    // With no state change, a gap at entry 3 or later only sets linesSkipped,
                    // which later stops the button + 1 comparison.
                    if ((line == null) || (line.button != i))
                        linesSkipped = true;
                }
            }

            // Only entries whose button is within MAX_LINES are counted and marked as seen.
            // linesAssigned feeds sendKemMetrics, and seenButtons decides which buttons are
            // cleared after the loop.
            if( line != null && seenButtons.length >= line.button )
            {
                if ( lineButtonConfigChanged(line.button ,line) == true )
                    changedButtons[line.button - 1] = 1;
                seenButtons[line.button - 1] = true;
                linesAssigned++;

                // With the RT-like softkey template, a name change on this button clears its
                // missed-call count. The stored line to compare against is button + 1 when the
                // state at entry was on, the entry is 2 or later, and no gap has been seen yet;
                // otherwise it is the same button.
                if( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() )
                {
                    ICallHistory callHistInt2 = (ICallHistory)SystemManager.getService(class$cip$callhist$ICallHistory != null ? class$cip$callhist$ICallHistory : (class$cip$callhist$ICallHistory = loadClass("cip.callhist.ICallHistory"))).getInterface(class$cip$callhist$ICallHistory != null ? class$cip$callhist$ICallHistory : (class$cip$callhist$ICallHistory = loadClass("cip.callhist.ICallHistory")));
                    SipLineProperty oldLineProp = SipLineProperty.getInstance(line.button);
                    SipLineProperty oldLine;
                    if ((i >= 2) && (linesSkipped == false) && (lastStatus == true))
                    {
                        oldLine = SipLineProperty.getInstance(line.button + 1);
                    }
                    else
                    {
                        oldLine = SipLineProperty.getInstance(line.button);
                    }
                    if ((oldLine.name!= null) && (!oldLine.name.equals(line.name)))
                        callHistInt2.clearMissedCallCount(line.button);
                }
            }
        }

        sendKemMetrics(linesAssigned);
        // Records the state for the next run, after all of this run's history moves.
        lastLineStatus = (bte.getEnabled()) && (btHfu.getEnabled());
        // Buttons not present in this config are cleared, so a removed button does not keep its
        // old line.
        for(int i = 0; i < MAX_LINES; i++)
        {
            int button = i + 1;
            if( !seenButtons[i] )
                SipLineProperty.getInstance(button).clearAll();
        }

        // With EMCC off, drops the secondary view: button 1's backup first, then any existing
        // backups for buttons 2 up to the line count.
        if( emccProp.getValue() == false && Property.propertyExists(SipLineProperty.createPropertyName(1 + MAX_LINES)) )
        {
            Property.removeProperty(SipLineProperty.createPropertyName(1 + MAX_LINES));
            for( int i = 2; i <= DeviceLines.getMaxLineCount(); i++ )
                if( Property.propertyExists(SipLineProperty.createPropertyName(i + MAX_LINES)) )
                    Property.removeProperty(SipLineProperty.createPropertyName(i + MAX_LINES));

        }

        // changedButtons was filled in the first pass from lineButtonConfigChanged, so only
        // buttons whose line changed lose their MWI flag.
        setMwiStatusProperty(changedButtons);

        // The one-button shift in the second pass needs device HFP support and both vendor config
        // flags equal to 1. Where the accessory properties exist, each one's user enable is also
        // required.
        boolean isHfuEnabled = DeviceOtherCapabilities.supportsBtHFP() && bean.vendorConfig != null && bean.vendorConfig.bthfu == 1 && bean.vendorConfig.bt == 1;

        if( isHfuEnabled )
        {
            if( Property.propertyExists("device.settings.accessories.bluetooth") )
                isHfuEnabled = isHfuEnabled && ((BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth")).getUserEnabled();
            if( Property.propertyExists("device.settings.accessories.bthfu") )
                isHfuEnabled = isHfuEnabled && ((BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu")).getUserEnabled();
        }

        // With EMCC on and no vendor config, the decision comes from the properties instead: HFP
        // support plus the admin and user enables of Bluetooth, then of HFU. If the Bluetooth
        // property is absent, the earlier false result stands.
        if( emccProp.getValue() && bean.vendorConfig == null )
        {
            if( Property.propertyExists("device.settings.accessories.bluetooth") )
            {
                boolean defaultBtHFP = DeviceOtherCapabilities.supportsBtHFP();
                BluetoothEnabledProperty emccBtProp = (BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");

                isHfuEnabled = defaultBtHFP && emccBtProp.getAdminEnabled() && emccBtProp.getUserEnabled();
            }
            if( Property.propertyExists("device.settings.accessories.bthfu") )
            {
                BluetoothHFUProperty emccBtHFUProp = (BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu");
                isHfuEnabled = isHfuEnabled && emccBtHFUProp.getAdminEnabled() && emccBtHFUProp.getUserEnabled();
            }
        }

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug((class$cip$cfg$SipConfig != null ? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", (new StringBuilder()).append("isHfuEnabled: ").append(isHfuEnabled).toString());
        }

        // Holds the previously shifted button, so that only a contiguous run starting at button 2
        // is moved.
        int lastButton = -1;
        for( int i = 1; i <= MAX_LINES; i++ )
        {
            XmlSipConfigObject.SipLine line = bean.sipLines.lines[i - 1];
            int btn;
            // Stops at the first empty entry; no later entry in the array is written.
            if( line == null )
                break;
            btn = line.button;

            if( isHfuEnabled )
            {
                // For example, with HFU enabled and config buttons 1, 2, 3 and 5 whose properties
                // exist: 1 stays; 2 goes to 3; 3 goes to 4 because 2 was just shifted; and 5 stays
                // because 4 is not lastButton + 1. Entries are taken in array order, so the run
                // must appear in ascending order to be shifted.
                if( btn == 2 || btn > 2 && Property.propertyExists(SipLineProperty.createPropertyName(btn)) && lastButton > 0 && lastButton + 1 == btn )
                {
                    if (TraceDefaults.checkLevel(Level.NOTICE))
                    {
                        TraceDefaults.traceInterface.notice((class$cip$cfg$SipConfig != null ? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", (new StringBuilder()).append("embrace feature hack, move line from ").append(btn).append(" to ").append(btn + 1).toString());
                    }
                    lastButton = btn;
                    btn++;
                }
            }
            
            // Feature 18 is rewritten to 193 on the bean line before it is stored.
            if( line.featureID == 18 )
            {
            	line.featureID = 193;
            }
            else if( line.featureID == 2 ||
                    line.featureID == 21 )
            {
                // Speed dial and BLF numbers that contain @ are URL-decoded. A literal + is first
                // escaped as %2B, because URLDecoder turns + into a space. For example, +12@h
                // becomes %2B12@h, which decodes back to +12@h. UTF-8 is a charset every Java
                // platform must support, so the catch only logs.
                if( line.speedDialNumber != null && line.speedDialNumber.indexOf('@') >= 0 )
                {
                    try
                    {
                        if( line.speedDialNumber.indexOf('+') >= 0 )
                        {
                            StringBuffer sb = new StringBuffer();
                            char chars[] = line.speedDialNumber.toCharArray();
                            for( int j = 0; j < chars.length; j++ )
                                if( chars[j] == '+' )
                                    sb.append("%2B");
                                else
                                    sb.append(chars[j]);

                            line.speedDialNumber = sb.toString();
                        }
                        line.speedDialNumber = URLDecoder.decode(line.speedDialNumber, "utf-8");
                    }
                    catch( UnsupportedEncodingException e )
                    {
                        TraceDefaults.traceInterface.error(getClass().getName(), "?", (new StringBuilder()).append("URLDecoder.decode failed, speedDialNumber:").append(line.speedDialNumber).toString());
                    }
                }
            }

            if (TraceDefaults.checkLevel(Level.NOTICE))
            {
                TraceDefaults.traceInterface.notice((class$cip$cfg$SipConfig != null ? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", (new StringBuilder()).append("embrace feature hack, update line ").append(btn).append(", featureId = ").append(line.featureID).append(", name = ").append(line.name).toString());
            }
            // The entry is stored on its possibly shifted button before the feature checks. An
            // entry with feature 0xff stops here, right after being stored.
            SipLineProperty.getInstance(btn).updateSipLineProperty(line);

            if( line.featureID == 0xff )
                continue;
            // Button 1's proxy is kept for the remaining entries. When it equals USECALLMANAGER in
            // any case, each later feature 9 or 23 entry with a non-empty name gets it. Entries
            // processed before button 1 see null.
            if( btn == 1 )
                proxy = line.proxy;
            if( proxy != null && proxy.equalsIgnoreCase("USECALLMANAGER") && (line.featureID == 9 || line.featureID == 23) && line.name.length() > 0 )
                SipLineProperty.getInstance(btn).updateProxy(proxy);
            // The auth name property is keyed by config position i, not by the possibly shifted
            // button.
            PropertyHelper.commitStringProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".authname").toString(), line.authName);
            // The feature checks from here on only log, either when a feature is not allowed on
            // the button or when a required field is empty. No entry is rejected or altered.
            if( line.featureID == 2 )
            {
                if( DeviceLines.isAllowedFeature(btn, SpeedDialFeature.SPEED_DIAL_FEATURE_ID) )
                {
                    if( line.speedDialNumber.length() == 0 )
                    {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "no speeddial number configured though feature ID is configured...");
                    }
                }
                else
                {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "speeddial feature not allowed on this line button...");
                }
            }
            else
            if( line.featureID == 21 )
            {
                if( DeviceLines.isAllowedFeature(btn, DynamicFeature.BUSY_LAMP_FIELD) )
                {
                    if( line.speedDialNumber.length() == 0 )
                    {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "no speeddial BLF number configured though feature ID is configured...");
                    }
                }
                else
                {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "speeddial BLF feature not allowed on this line button...");
                }
            }
            else
            if (line.featureID == 22)
            {
                TraceDefaults.traceInterface.debug(getClass().getName(),"?","Jordan - 2 configuring DPARK\n");
                if (DeviceLines.isAllowedFeature(btn,DynamicFeature.DIRECTED_CALL_PARK))
                {
                    if (line.speedDialNumber.length() == 0)
                    {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "no DPARK BLF number configured though feature ID is configured");
                    }
                    else if(line.contact.length() == 0)
                    {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "no DPARK BLF contact (pkid) configured though feature ID is configured");
                    }
                }
                else
                {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "dpark BLF feature not allowed on this line button...");                    
                }
            }
            else if( line.featureID == 20 )
            {
                if( DeviceLines.isAllowedFeature(btn, UriFeature.URI_FEATURE_ID) )
                {
                    if( line.serviceURI.length() == 0 )
                    {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "no service URI configured though feature ID is configured...");
                    }
                }
                else
                {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Services URL feature not allowed on this line button...");
                }
            }
            else
            if( line.featureID == 9 || line.featureID == 23 )
            {
                if( DeviceLines.isAllowedFeature(btn, LineFeature.LINE_FEATURE_ID) )
                {
                    if( line.name.length() == 0 )
                    {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "no name and/or proxy configured though feature ID is configured...");
                    }
                }
                else
                {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Line Feature feature not allowed on this line button...");
                }
            }
            else
            if( line.featureID == 19 )
            {
                if( !DeviceLines.isAllowedFeature(btn, DynamicFeature.PRIVACY) )
                {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Privacy Feature feature not allowed on this line button...");
                }
            }
            else
            if( line.featureID == 130 )
            {
                if( !DeviceLines.isAllowedFeature(btn, DynamicFeature.PRIVACY) )
                {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "DND Feature feature not allowed on this line button...");
                }
            }
            else if (!DeviceLines.isAllowedFeature(btn, new Integer(line.featureID)))
            {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?", (new StringBuilder()).append(line.featureID).append("Feature feature not allowed on this line button...").toString());
            }
        }

    }

    /**
     * When isInHuronMode is true, reports assigned entries beyond the device's own line count as
     * expansion module buttons. For example, 14 assigned entries with 10 device lines send
     * KemLinesConfigured=4. Nothing is sent when the difference is zero or negative.
     */
    private void sendKemMetrics(int linesAssigned)
    {
        if (EdgeUtilities.isInHuronMode())
        {
            int buttonCount = linesAssigned - DeviceLines.getLineCount();
            if (buttonCount > 0)
            {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug((class$cip$cfg$SipConfig != null ? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", (new StringBuilder()).append("Total number of Configured KEM ButtonCount:").append(buttonCount).toString());
                }
                // Sending metrics info about the number of configured kem buttons if not zero
                NativeMetrics.sendMetric("KEM" ,"KEM_LINES_CONFIGURED", (new StringBuilder()).append("KemLinesConfigured=").append(buttonCount).toString());
            }
       }
    }

    /**
     * Writes the stack timers and proxy settings. First the expiry is raised to
     * MIN_REGISTRATION_PERIOD, and a delta not below the expiry becomes
     * DEFAULT_REGISTRATION_DELTA. Then the expiry is raised so that expiry minus delta is at least
     * the minimum. For example, expiry 20 with delta 30 becomes 25 and 5, then expiry 30; 3600
     * with 5 passes unchanged. isTimerChanged repeats this rule and must stay in step with it.
     */
    private void setConfigSIPStackProperties(XmlSipConfigObject bean)
    {
        XmlSipConfigObject.SipStack stack = bean.sipProfile.sipStack;
        XmlSipConfigObject.SipProxies proxy = bean.sipProfile.sipProxies;
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.sipinviteretx", stack.sipInviteRetx);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.sipretx", stack.sipRetx);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.timerinviteexpires", stack.timerInviteExpires);
        int timerRegisterExpires = stack.timerRegisterExpires;
        if(timerRegisterExpires < MIN_REGISTRATION_PERIOD)
            timerRegisterExpires = MIN_REGISTRATION_PERIOD;
        int timerRegisterDelta = stack.timerRegisterDelta;
        if(timerRegisterDelta >= timerRegisterExpires)
            timerRegisterDelta = DEFAULT_REGISTRATION_DELTA;
        if(timerRegisterExpires - timerRegisterDelta < MIN_REGISTRATION_PERIOD)
            timerRegisterExpires = MIN_REGISTRATION_PERIOD + timerRegisterDelta;
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.sipstack.timerregisterexpires", timerRegisterExpires, 0, 32767);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.timerregisterdelta", timerRegisterDelta);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.timerkeepaliveexpires", stack.timerKeepAliveExpires);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.timersubscribeexpires", stack.timerSubscribeExpires);
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.sipstack.timersubscribedelta", stack.timerSubscribeDelta, 2, 16);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.timert1", stack.timerT1);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.timert2", stack.timerT2);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipstack.maxredirects", stack.maxRedirects);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipstack.remotepartyid", stack.remotePartyID);
        PropertyHelper.commitStringMatchProperty("device.settings.config.sipprofile.userinfo", stack.userInfo, allowedUserInfo);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipproxies.registerwithproxy", proxy.registerWithProxy);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.sipproxies.emergency", proxy.eProxy);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipproxies.emergencyport", proxy.eProxyPort);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.sipproxies.outbound", proxy.oProxy);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipproxies.outboundport", proxy.oProxyPort);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.sipproxies.backup", proxy.bProxy);
        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.sipproxies.backupport", proxy.bProxyPort);
    }

    /**
     * Same as the three-argument form, with usermod true.
     */
    private void set4wayProperty(String propName, byte val)
    {
        set4wayProperty(propName, val, true);
    }

    /**
     * Maps a four-state byte to a value and a _usermodifiable flag: 0 gives false and modifiable,
     * 1 true and modifiable, 2 false and locked, 3 true and locked. Values above 3 change nothing.
     * A negative byte passes the first test and falls into the true and modifiable case; -1, for
     * example.
     */
    private void set4wayProperty(String propName, byte val, boolean usermod)
    {
        if(val > 3)
            return;
        if(val == 0 || val == 2)
            PropertyHelper.commitBooleanProperty(propName, false, usermod);
        else
            PropertyHelper.commitBooleanProperty(propName, true, usermod);
        if(val < 2)
            PropertyHelper.commitBooleanProperty((new StringBuilder()).append(propName).append("_usermodifiable").toString(), true, usermod);
        else
            PropertyHelper.commitBooleanProperty((new StringBuilder()).append(propName).append("_usermodifiable").toString(), false, usermod);
    }

    private void set4wayPropertyKeepMod(String propName, byte val)
    {
        if(val > 3)
            return;
        boolean currentValue = (val & 1) == 1;
        if(val == 2 || val == 3)
            PropertyHelper.commitBooleanProperty(propName, currentValue);
        if(val < 2)
            PropertyHelper.commitBooleanProperty((new StringBuilder()).append(propName).append("_usermodifiable").toString(), true);
        else
            PropertyHelper.commitBooleanProperty((new StringBuilder()).append(propName).append("_usermodifiable").toString(), false);
    }

    /**
     * Writes the call feature settings. Every property name here must match, character for
     * character, the one created in createConfigCallFeatureProperties, because commits go by name.
     */
    private void setConfigCallFeatureProperties(XmlSipConfigObject _bean)
    {
        XmlSipConfigObject.SipCallFeatures callfeature = _bean.sipProfile.callFeatures;
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.confjoinenable", callfeature.cnfJoinEnable);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable", callfeature.localCfwdEnable);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.sipcallfeatutures.callforwarduri", callfeature.callForwardURI);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.sipcallfeatutures.callpickupuri", callfeature.callPickupURI);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.sipcallfeatutures.callpickuplisturi", callfeature.callPickupListURI);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.sipcallfeatutures.callpickupgroupuri", callfeature.callPickupGroupURI);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.sipcallfeatutures.meetmeserviceuri", callfeature.meetMeServiceURI);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri", callfeature.abbrDialURI);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.rfc2543hold", callfeature.rfc2543Hold);
        set4wayProperty("device.settings.config.sipprofile.sipcallfeatutures.callholdringback", callfeature.callHoldRingBack);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer", callfeature.semiAttendedXfer);
        set4wayProperty("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock", callfeature.anonymousCallBlock);
        set4wayProperty("device.settings.config.sipprofile.sipcallfeatures.calleridblocking", callfeature.callerIdBlocking);
        // dndCallAlert values other than 1, 2 and 5 fall back to 1 before the bounded commit, and
        // the bean itself is changed. A value of 3, for example, is stored as 1.
        if( _bean.dndCallAlert != 1 && _bean.dndCallAlert != 2 && _bean.dndCallAlert != 5 )
            _bean.dndCallAlert = 1;

        PropertyHelper.commitMinMaxByteProperty("device.settings.config.dndcallalert", _bean.dndCallAlert, (byte)0, (byte)6);
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.dndremindertimer", _bean.dndReminderTimer, -1, 121);

        PropertyHelper.commitMinMaxByteProperty("device.settings.config.blfalerttoneidle", _bean.blfAlertToneIdle, (byte)-1, (byte)2);
        PropertyHelper.commitMinMaxByteProperty("device.settings.config.blfalerttonebusy", _bean.blfAlertToneBusy, (byte)-1, (byte)2);

        PropertyHelper.commitBooleanProperty("device.settings.config.autopickupenabled", _bean.autoPickupEnabled);
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.rollover", _bean.rollover, -1, 3);
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.joinacrosslines", _bean.joinAcrossLines, -1, 2);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.remoteccenabled", callfeature.remoteCCEnabled);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.retainforwardinformation", callfeature.retainForwardInformation);
        PropertyHelper.commitIntegerProperty("device.prefs.uridialingdisplaypreference", callfeature.URIDialingDisplayPreference);
    }

    /**
     * Writes device-level SIP profile settings: DSCP, auto answer, codec, ports, NAT, DTMF, dial
     * template, timers and media ports. Bounded commits go through commitMinMaxIntegerProperty
     * with the same bounds used when the properties were created.
     */
    private void setConfigSIPDeviceProperties(XmlSipConfigObject cfgBean)
    {
        XmlSipConfigObject.SipProfile bean = cfgBean.sipProfile;
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.dscpforaudio", bean.dscpForMedia, -1, 256);
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.autoanswer.timer", bean.autoAnswerTimer, 0, 501);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.autoanswer.altbehavior", bean.autoAnsAltBehavior);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.autoanswer.override", bean.autoAnsOverride);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.xfronhookenabled", bean.transferOnhookEnabled);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.enablevad", bean.enableVad);
        PropertyHelper.commitStringMatchProperty("device.settings.config.sipprofile.preferredcodec", bean.preferredCodec, prefCodecs);
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.voipcontrolport", bean.voipControlPort, 1024, 65536);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.natenabled", bean.natEnabled);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.nadaddress", bean.natAddr);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.natreceivedprocessing", bean.natRcvdProcessing);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.softkeyfile", bean.softKeyFile);
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.dtmfavtpayload", bean.dtmfAvtPayload, 95, 128);
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.dtmfdblevel", bean.dtmfDbLevel, 0, 6);
        PropertyHelper.commitStringMatchProperty("device.settings.config.sipprofile.dtmf.outofband", bean.dtmfOutOfBand, allowedDtmfOB);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.dyndnsaddr1", bean.dynDnsAddr1);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.dyndnsaddr2", bean.dynDnsAddr2);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.dyntftpaddr", bean.dynTftpAddr);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.alwaysuseprimeline", bean.alwaysUsePrimeLine);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.alwaysuseprimelinevoicemail", bean.alwaysUsePrimeLineVoiceMail);
        PropertyHelper.commitStringProperty("device.settings.config.organizationtopleveldomain", bean.organizationTopLevelDomain);
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.ringsettingbusystationpolicy", bean.ringSettingBusyPolicy, -1, 2);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.dialtemplate", bean.dialTemplate);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.phonelabel", bean.phoneLabel);
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.externalnumbermask", bean.extNumMask);
        PropertyHelper.commitBooleanProperty("device.settings.config.backgroundimageaccess", cfgBean.backgroundImageAccess);
        // callLogBlfEnabled is four-state. Values 1 and 3 enable BLF, and 0 and 1 leave it user
        // modifiable. For example, 3 gives enabled and locked, and 0 gives disabled and
        // modifiable.
        if (cfgBean.callLogBlfEnabled == 1 || cfgBean.callLogBlfEnabled == 3)
            PropertyHelper.commitBooleanProperty("device.config.blfenabled", true);
        else
            PropertyHelper.commitBooleanProperty("device.config.blfenabled", false);
        if (cfgBean.callLogBlfEnabled == 0 || cfgBean.callLogBlfEnabled == 1)
            PropertyHelper.commitBooleanProperty("device.settings.config.commonprofile.calllogblfenabled_usermodifiable", true);
        else
            PropertyHelper.commitBooleanProperty("device.settings.config.commonprofile.calllogblfenabled_usermodifiable", false);
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.kpml", bean.kpml, -1, 4);
        set4wayProperty("device.settings.config.sipprofile.stuttermsgwaiting", bean.stutterMsgWaiting);
        PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.callstats", bean.callStats);
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.offhooktofirstdigittimer", bean.offhookToFirstDigitTimer, -1, 150001);
        PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.t302timer", bean.t302Timer, -1, 150001);

        PropertyHelper.commitIntegerProperty("device.settings.config.sipprofile.silentperiodbetweencallwaitingburst", bean.silentPeriodBetweenCallWaitingBursts);
        int startPort = bean.startMediaPort;
        int stopPort = bean.stopMediaPort;
        // Media ports are committed only when the stop port is at least four above the start. For
        // example, 16384 to 32766 passes and 20000 to 20003 is skipped, leaving both stored ports
        // as they were. When either commit reports a change, mediaportchanged is set to the
        // opposite of its current value, so every change gives it a different value.
        if( startPort <= stopPort - 4 )
        {
            boolean startportChanged = PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.startmediaport", bean.startMediaPort, 2047, 65536);
            boolean stoportChanged = PropertyHelper.commitMinMaxIntegerProperty("device.settings.config.sipprofile.stopmediaport", bean.stopMediaPort, 2047, 65536);
            if( startportChanged || stoportChanged )
            {
                BooleanProperty mediaportProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.mediaportchanged");
                PropertyHelper.commitBooleanProperty("device.settings.config.sipprofile.mediaportchanged", !mediaportProp.getValue(), false);
            }
        }
    }

    /**
     * Creates the SIP default properties, volatile or not as the flag says, and records their
     * indexes in propertyIndexHash. The order matters only where one helper relies on another's
     * property; for example, the line step removes the MWI arrays and the device step then
     * recreates them.
     */
    void createProtocolDefaultProperties(boolean volatileProperty)
    {
        createLastResetCauseProperty();
        createStatusMessagesProperty();
        addConfigSrstPropertiesIndex(volatileProperty);
        createConfigCallManagerSIPProperties(volatileProperty);
        PropertyHelper.createIntegerProperty("device.settings.config.connmonitorduration", 120, volatileProperty);
        addPropertyIndex("device.settings.config.connmonitorduration", 60);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.dialplan.changed", false, volatileProperty);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.softkeys.changed", false, volatileProperty);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.softkeys.verstamp", "", volatileProperty);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.dialplan.verstamp", "", volatileProperty);
        PropertyHelper.createStringProperty("device.settings.config.autoregistrationname", "AUTO-REG", volatileProperty);
        PropertyHelper.createStringProperty("device.settings.config.autoregistration", "enabled", volatileProperty);
        addPropertyIndex("device.settings.config.autoregistration", 106);
        createConfigSIPLineProperties(volatileProperty);
        createConfigCallFeatureProperties(volatileProperty);
        createConfigSIPDeviceProperties(volatileProperty);
        createConfigSIPStackProperties(volatileProperty);
        createConfigSIPSharedProperties(volatileProperty);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.disableLocalSpeedDialConfig", false, volatileProperty);
    }

    /**
     * Adds device.status.lastresetcause2 as a new IntegerProperty(463) only when it is missing. A
     * PropertyException is logged at info level and ignored.
     */
    private void createLastResetCauseProperty()
    {
        if( !thePropertyManager.propertyExists("device.status.lastresetcause2") )
            try
            {
                IntegerProperty lc = new IntegerProperty(463);
                thePropertyManager.addProperty(lc, "device.status.lastresetcause2", true);
            }
            catch( PropertyException e )
            {
                info("Failed to add property: device.status.lastresetcause2");
            }
    }

    /**
     * Adds the status message property as a StatusProperty(10) only when it is missing. The TFTP,
     * CTL and parser error paths persist their messages into it.
     */
    private void createStatusMessagesProperty()
    {
        if( !thePropertyManager.propertyExists("device.settings.status.messages") )
            try
            {
                StatusProperty prop = new StatusProperty(10);
                thePropertyManager.addProperty(prop, "device.settings.status.messages", true);
            }
            catch( PropertyException e )
            {
                debug(e.toString());
            }
    }

    /**
     * Only records indexes for the first SRST entry; no properties are created here.
     */
    private void addConfigSrstPropertiesIndex(boolean volatileProperty)
    {
        addPropertyIndex("device.settings.config.srstinfo.ipaddress1", 56);
        addPropertyIndex("device.settings.config.srstinfo.ipv6address1", 107);
        addPropertyIndex("device.settings.config.srstinfo.port1", 57);
    }

    /**
     * Creates SIP and secure SIP port properties for five call agent slots, defaulting to 5060 and
     * 5061, and indexes each slot's address, IPv6 address and SIP port. Slot 1, for example, gets
     * indexes 37, 40 and 43.
     */
    private void createConfigCallManagerSIPProperties(boolean volatileProperty)
    {
        for(int i = 0; i < 5; i++)
        {
            PropertyHelper.createIntegerProperty((new StringBuilder()).append("device.settings.config.callmanager.callmanager").append(i + 1).append(".sipport").toString(), 5060, volatileProperty);
            PropertyHelper.createIntegerProperty((new StringBuilder()).append("device.settings.config.callmanager.callmanager").append(i + 1).append(".securesipport").toString(), 5061, volatileProperty);
            addPropertyIndex((new StringBuilder()).append("device.settings.config.callmanager.callmanager").append(i + 1).append(".address").toString(), 37 + i);
            addPropertyIndex((new StringBuilder()).append("device.settings.config.callmanager.callmanager").append(i + 1).append(".addressipv6").toString(), 40 + i);
            addPropertyIndex((new StringBuilder()).append("device.settings.config.callmanager.callmanager").append(i + 1).append(".sipport").toString(), 43 + i);
        }

        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.transportlayerprotocol", 2, volatileProperty, 0, 5);
        addPropertyIndex("device.settings.config.sipprofile.transportlayerprotocol", 73);
    }

    /**
     * Creates the call feature defaults. Each four-state feature gets a value and a
     * _usermodifiable companion, defaulting to false and modifiable, which is set4wayProperty's
     * state 0.
     */
    private final void createConfigCallFeatureProperties(boolean volatileProperty)
    {
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.confjoinenable", true, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.confjoinenable", 25);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri", "", volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri", 66);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipcallfeatutures.meetmeserviceuri", "", volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.meetmeserviceuri", 64);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable", true, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable", 33);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipcallfeatutures.cfwdurl", "", volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.cfwdurl", 30);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipcallfeatutures.callforwarduri", "", volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.callforwarduri", 65);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipcallfeatutures.callpickupuri", "", volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.callpickupuri", 61);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipcallfeatutures.callpickupgroupuri", "", volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.callpickupgroupuri", 63);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipcallfeatutures.callpickuplisturi", "", volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.callpickuplisturi", 62);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.rfc2543hold", true, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.rfc2543hold", 36);
        PropertyHelper.createBooleanProperty("device.config.blfenabled", false, volatileProperty);
        PropertyHelper.createBooleanProperty("device.settings.config.commonprofile.calllogblfenabled_usermodifiable", true, volatileProperty);
        addPropertyIndex("device.config.blfenabled", 67);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.callholdringback", false, volatileProperty);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.callholdringback_usermodifiable", true, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.callholdringback", 28);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer", true, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer", 27);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock", false, volatileProperty);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock_usermodifiable", true, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatures.anonymouscallblock", 3);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.calleridblocking", false, volatileProperty);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.calleridblocking_usermodifiable", true, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatures.calleridblocking", 2);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol", false, volatileProperty);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.dndreject", false, volatileProperty);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.privacy", false, volatileProperty);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.hlog", false, volatileProperty);

        PropertyHelper.createMinMaxByteProperty("device.settings.config.dndcallalert", (byte)1, volatileProperty, (byte)0, (byte)6);
        addPropertyIndex("device.settings.config.dndcallalert", 4);

        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.dndremindertimer", 0, volatileProperty, -1, 121);
        addPropertyIndex("device.settings.config.dndremindertimer", 5);

        PropertyHelper.createMinMaxByteProperty("device.settings.config.blfalerttoneidle", (byte)0, volatileProperty, (byte)-1, (byte)2);
        addPropertyIndex("device.settings.config.blfalerttoneidle", 92);

        PropertyHelper.createMinMaxByteProperty("device.settings.config.blfalerttonebusy", (byte)0, volatileProperty, (byte)-1, (byte)2);
        addPropertyIndex("device.settings.config.blfalerttonebusy", 93);

        PropertyHelper.createBooleanProperty("device.settings.config.autopickupenabled", false,volatileProperty);
        addPropertyIndex("device.settings.config.autopickupenabled", 94);

        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.rollover",0, volatileProperty, -1, 3);
        addPropertyIndex("device.settings.config.rollover", 90);

        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.joinacrosslines",0, volatileProperty, -1, 2);
        addPropertyIndex("device.settings.config.joinacrosslines", 95);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.remoteccenabled", false, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatures.remoteccenabled", 68);

        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipcallfeatures.retainforwardinformation", false, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipcallfeatures.retainforwardinformation", 69);

        PropertyHelper.createIntegerProperty("device.prefs.uridialingdisplaypreference", 0, volatileProperty);
    }

    /**
     * Creates the stack and proxy defaults. Several match the fallbacks
     * convertProtocolSpecificConfigData uses when the stack element is missing: 6 invite
     * retransmissions, 10 retransmissions, register expiry 3600 with delta 5, T1 500 and T2 4000.
     * The media port range 16384 to 32766 and the mediaportchanged flag are also created here.
     */
    private final void createConfigSIPStackProperties(boolean volatileProperty)
    {
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.sipinviteretx", 6, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipstack.sipinviteretx", 11);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.sipretx", 10, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipstack.sipretx", 10);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.timerinviteexpires", 180, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipstack.timerinviteexpires", 14);
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.sipstack.timerregisterexpires", 3600, volatileProperty, 0, 32767);
        addPropertyIndex("device.settings.config.sipprofile.sipstack.timerregisterexpires", 15);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.timerregisterdelta", 5, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipstack.timerregisterdelta", 34);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.timersubscribeexpires", 120, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipstack.timersubscribeexpires", 71);
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.sipstack.timersubscribedelta", 5, volatileProperty, 2, 16);
        addPropertyIndex("device.settings.config.sipprofile.sipstack.timersubscribedelta", 72);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.timert1", 500, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipstack.timert1", 12);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.timert2", 4000, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipstack.timert2", 13);
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.startmediaport", 16384, volatileProperty, 2047, 65536);
        addPropertyIndex("device.settings.config.sipprofile.startmediaport", 0);
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.stopmediaport", 32766, volatileProperty, 2047, 65536);
        addPropertyIndex("device.settings.config.sipprofile.stopmediaport", 1);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.mediaportchanged", false, volatileProperty, false);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipstack.maxredirects", 70, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipstack.maxredirects", 35);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipstack.remotepartyid", true, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipstack.remotepartyid", 26);
        PropertyHelper.createStringMatchProperty("device.settings.config.sipprofile.userinfo", "none", volatileProperty, allowedUserInfo);
        addPropertyIndex("device.settings.config.sipprofile.userinfo", 24);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.sipproxies.registerwithproxy", true, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipproxies.registerwithproxy", 16);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipproxies.emergency", "", volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipproxies.emergency", 19);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipproxies.emergencyport", 5060, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipproxies.emergencyport", 20);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipproxies.backup", "", volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipproxies.backup", 17);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipproxies.backupport", 5060, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipproxies.backupport", 18);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.sipproxies.outbound", "", volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipproxies.outbound", 21);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.sipproxies.outboundport", 5060, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipproxies.outboundport", 22);
    }

    /**
     * Removes a property if present. Any exception is swallowed so that per-line cleanup
     * continues.
     */
    private void removeProperty(String property)
    {
        try
        {
            if( thePropertyManager.propertyExists(property) )
                thePropertyManager.removeProperty(property);
        }
        catch(Exception e){}
    }

    /**
     * Removes every known per-line property of line i. If its featureid property existed, the
     * stored version stamp is cleared first and true is returned, which makes the caller re-create
     * the auth name property and flush.
     */
    private boolean removeLineProperties(int i)
    {
        boolean invalidLineFeatureIdOut = false;
        if( thePropertyManager.propertyExists((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("featureid").toString()) )
        {
            PropertyHelper.commitStringProperty("device.settings.config.versionstamp", "");
            invalidLineFeatureIdOut = true;
        }
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("featureid").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("lineindex").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("featureoptionmask").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("maxnumcalls").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("bustytrigger").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("featurelabel").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("name").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("port").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("proxy").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("displayname").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("callwaiting").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("callwaiting").append("_usermodifiable").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("authname").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("authpassword").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("speeddialnumber").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("serviceuri").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("sharedline").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("messagewaitinglamppolicy").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("messagewaitingamwipolicy").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("ringsettingidle").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("ringsettingactive").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("contact").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("messagesnumber").toString());

        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("autoanswer.enabled").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("autoanswer.enabled").append("_usermodifiable").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("autoanswer.mode").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("fcid.callername").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("fcid.callernumber").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("fcid.redirectednumber").toString());
        removeProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("fcid.dialednumber").toString());

        return invalidLineFeatureIdOut;
    }

    /**
     * Re-creates the line's empty authname property, which setConfigSIPLineProperties later
     * commits by config position.
     */
    private void addLineProperties(int i)
    {
        PropertyHelper.createStringProperty((new StringBuilder()).append("device.settings.config.sipprofile.sipline").append(i).append(".").append("authname").toString(), "", true, false);
    }

    /**
     * Removes the MWI arrays and the per-line properties for every line.
     * createConfigSIPDeviceProperties recreates the MWI arrays, and addLineProperties recreates
     * the auth name only for lines that had a featureid property.
     */
    private final void createConfigSIPLineProperties(boolean volatileProperty)
    {
        try
        {
            // If this lookup throws, the catch below skips both removals.
            SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.local.mwistatus");
            removeProperty("device.settings.config.sipprofile.local.mwistatus");
            removeProperty("device.settings.config.sipprofile.local.mwicount");
        }
        catch(Exception e){}
        for( int i = 1; i <= DeviceLines.getMaxLineCount(); i++ )
        {
            // A line that had a featureid property is flushed on its own, with a short pause,
            // before the next line is processed.
            boolean invalidLineFeatureIdFound = removeLineProperties(i);
            if( invalidLineFeatureIdFound )
            {
                addLineProperties(i);
                thePropertyManager.flushProperties();
                // wait briefly so the flush can complete
                try
                {
                    Thread.sleep(100);
                }
                catch( InterruptedException e )
                {
                }
                TraceDefaults.traceInterface.notice(getClass().getName()," ", (new StringBuilder()).append("Flushed sipLine Properties() at ").append(System.currentTimeMillis()).append(" millisecs....for line").append(i).toString());
            }
        }

    }

    /**
     * Creates device-level defaults. mwistatus and mwicount are sized to MAX_LINES, which
     * setMwiStatusProperty relies on. loadid is created only when missing, so an existing value
     * survives; its index is recorded either way.
     */
    private final void createConfigSIPDeviceProperties(boolean volatileProperty)
    {
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.dscpforaudio", 184, volatileProperty, -1, 256);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.softkeyfile", "", volatileProperty);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.dyndnsaddr1", "", volatileProperty);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.dyndnsaddr2", "", volatileProperty);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.dyntftpaddr", "", volatileProperty);
        PropertyHelper.createBooleanProperty("device.settings.config.backgroundimageaccess", true, volatileProperty);

        PropertyHelper.createStringProperty("device.settings.config.sipprofile.phonelabel", "", volatileProperty);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.externalnumbermask", "", volatileProperty);
        PropertyHelper.createStringProperty("device.settings.password", "", volatileProperty);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.phoneprompt", "SIP Phone", volatileProperty);
        PropertyHelper.createByteArrayProperty("device.settings.config.sipprofile.local.mwistatus", new byte[MAX_LINES], volatileProperty, false);
        PropertyHelper.createByteArrayProperty("device.settings.config.sipprofile.local.mwicount", new byte[MAX_LINES], volatileProperty, false);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.local.tftpcode", 0, volatileProperty);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.local.sipunregreason", 0, volatileProperty);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.local.sipunregsocketerrcode", 0, volatileProperty);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.alwaysuseprimeline", false, volatileProperty);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.alwaysuseprimelinevoicemail", false, volatileProperty);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.enablevad", true, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.enablevad", 80);
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.voipcontrolport", 5060, volatileProperty, 1024, 65536);
        addPropertyIndex("device.settings.config.sipprofile.voipcontrolport", 77);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.natenabled", false, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.natenabled", 75);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.nadaddress", "", volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.nadaddress", 76);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.timerkeepaliveexpires", 120, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.timerkeepaliveexpires", 70);
        PropertyHelper.createStringMatchProperty("device.settings.config.sipprofile.preferredcodec", "g711ulaw", volatileProperty, prefCodecs);
        addPropertyIndex("device.settings.config.sipprofile.preferredcodec", 6);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.natreceivedprocessing", false, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.natreceivedprocessing", 23);
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.dtmfavtpayload", 101, volatileProperty, 95, 128);
        addPropertyIndex("device.settings.config.sipprofile.dtmfavtpayload", 8);
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.dtmfdblevel", 3, volatileProperty, 0, 6);
        addPropertyIndex("device.settings.config.sipprofile.dtmfdblevel", 9);
        PropertyHelper.createStringMatchProperty("device.settings.config.sipprofile.dtmf.outofband", "avt", volatileProperty, allowedDtmfOB);
        addPropertyIndex("device.settings.config.sipprofile.dtmf.outofband", 7);
        PropertyHelper.createStringProperty("device.settings.config.sipprofile.dialtemplate", "", volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.sipproxies.outboundport", 22);
        if( !thePropertyManager.propertyExists("device.settings.loadid") )
            PropertyHelper.createStringProperty("device.settings.loadid", "", volatileProperty);
        addPropertyIndex("device.settings.loadid", 91);
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.kpml", 3, volatileProperty, -1, 4);
        addPropertyIndex("device.settings.config.sipprofile.kpml", 74);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.stuttermsgwaiting", false, volatileProperty);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.stuttermsgwaiting_usermodifiable", true, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.stuttermsgwaiting", 29);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.callstats", true, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.callstats", 31);
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.ringsettingbusystationpolicy", 0, volatileProperty, -1, 2);
        addPropertyIndex("device.settings.config.sipprofile.ringsettingbusystationpolicy", 86);
        PropertyHelper.createIntegerProperty("device.settings.config.sipprofile.silentperiodbetweencallwaitingburst", 10, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.silentperiodbetweencallwaitingburst", 85);
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.offhooktofirstdigittimer", 15000, volatileProperty, -1, 150001);
        addPropertyIndex("device.settings.config.sipprofile.offhooktofirstdigittimer", 84);
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.t302timer", 15000, volatileProperty, -1, 150001);
        addPropertyIndex("device.settings.config.sipprofile.t302timer", 97);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.autoanswer.altbehavior", false, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.autoanswer.altbehavior", 81);
        PropertyHelper.createMinMaxIntegerProperty("device.settings.config.sipprofile.autoanswer.timer", 1, volatileProperty, -1, 501);
        addPropertyIndex("device.settings.config.sipprofile.autoanswer.timer", 82);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.autoanswer.override", false, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.autoanswer.override", 83);
        PropertyHelper.createBooleanProperty("device.settings.config.sipprofile.xfronhookenabled", false, volatileProperty);
        addPropertyIndex("device.settings.config.sipprofile.xfronhookenabled", 89);
    }

    private final void createConfigSIPSharedProperties(boolean flag)
    {
        addPropertyIndex("device.settings.network.hostipaddress", 78);
        addPropertyIndex("device.settings.network.macaddress", 79);
        addPropertyIndex("device.config.io.dscp.connections", 87);
        addPropertyIndex("device.settings.config.vendorconfig.speakerenable", 88);
        addPropertyIndex("device.settings.config.emccmode", 98);
        addPropertyIndex("device.settings.config.vemip", 100);
        addPropertyIndex("device.settings.config.vemport", 99);
    }

    /**
     * Stores the index boxed as an Integer; a later call with the same name replaces it.
     */
    private static void addPropertyIndex(String name, int index)
    {
        if( propertyIndexHash == null )
            propertyIndexHash = new Hashtable();
        propertyIndexHash.put(name, new Integer(index));
    }

    private static Object getPropertyIndex(String name)
    {
        if( propertyIndexHash == null )
            propertyIndexHash = new Hashtable();
        return propertyIndexHash.get(name);
    }

    /**
     * Removes propertyListener from each pattern cacheProperties adds, each removal in its own try
     * so one failure does not stop the others. It then clears sip_listeners_added so the next
     * cacheProperties call adds them again.
     */
    private void removeListnersOnSIPProperties()
    {
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        if( sip_listeners_added )
        {
            try
            {
                pms.removeListener((IPropertyListener)propertyListener, "device.settings.config.sipprofile.*");
            }
            catch( Exception e )
            {
                TraceDefaults.traceInterface.notice(getClass().getName()," ", (new StringBuilder()).append("removeListener for SIP_PROPERTY_PATTERN throws Exception: ").append(e).toString());
            }
            try
            {
                pms.removeListener((IPropertyListener)propertyListener, "device.settings.network.macaddress");
            }
            catch( Exception e )
            {
                TraceDefaults.traceInterface.notice(getClass().getName()," ", (new StringBuilder()).append("removeListener for MAC_ADDRESS throws Exception: ").append(e).toString());
            }
            try
            {
                pms.removeListener((IPropertyListener)propertyListener, "device.config.blfenabled");
            }
            catch( Exception e )
            {
                TraceDefaults.traceInterface.notice(getClass().getName()," ", (new StringBuilder()).append("removeListener for BLF_ENABLED throws Exception: ").append(e).toString());
            }
            try
            {
                pms.removeListener((IPropertyListener)propertyListener, "device.settings.config.callmanager.*");
            }
            catch( Exception e )
            {
                TraceDefaults.traceInterface.notice(getClass().getName()," ", (new StringBuilder()).append("removeListener for CALL_MANAGER throws Exception: ").append(e).toString());
            }
            sip_listeners_added = false;
        }
    }

    /**
     * Registers propertyListener for the SIP profile and call manager patterns and three single
     * properties. This happens once until removeListnersOnSIPProperties runs.
     */
    public void cacheProperties()
    {
        PropertyManagerServices pms = SystemManager.getPropertyManager();
        if( !sip_listeners_added )
        {
            pms.addListener((IPropertyListener)propertyListener, "device.settings.config.sipprofile.*");
            pms.addListener((IPropertyListener)propertyListener, "device.settings.network.hostipaddress");
            pms.addListener((IPropertyListener)propertyListener, "device.settings.network.macaddress");
            pms.addListener((IPropertyListener)propertyListener, "device.config.blfenabled");
            pms.addListener((IPropertyListener)propertyListener, "device.settings.config.callmanager.*");
            sip_listeners_added = true;
        }
    }

    /**
     * Runs after a config update finishes. If the device is registered, it only clears
     * updatingConfigFile. Otherwise edge and login-window states may start the re-onboard timer or
     * stop here. An emccupdatecfg flag starts another update. A flash copy with no RAM file is
     * parsed and applied. Otherwise the device either registers or waits for the pending fetch.
     */
    void configUpdateComplete()
    {
        notice(new StringBuilder().append("configUpdateComplete: configFileAvailableInRam=")
            .append(configFileAvailableInRam)
            .append(", emcc-string:")
            .append(Config.getEMCCString())
            .append(", configFileAvailableInFlash:")
            .append(configFileAvailableInFlash())
            .append(", service mode:")
            .append(DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(), false))
            .append(", service state:")
            .append(EdgeStateProperty.toString(EdgeStateProperty.getState(), false))
            .toString());
        // Cleared before any branch, so every return path leaves the update marked as finished.
        updatingConfigFile = false;

        boolean bRegistered = false;
        bRegistered = isRegistered();

        if ( bRegistered == false )
        {
            // In edge mode a reconnecting state hands over to the re-onboard timer, whose expiry
            // calls updateConfig again with a growing delay.
            if ( EdgeUtilities.isInEdgeMode() )
            {
                if ( EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_RECONNECTING )
                {
                    notice("[configUpdateComplete] Re-connect CE failed, to start re-onboarding timer");
                    startReOnBoardHedgeTimer();
                    return;
                }

                // While a login window is showing, the config is neither applied nor registered.
                // The same holds when isInHuronMode is true.
                if ( Edge.getInstance().isLoginWindowRunning() == true )
                {
                    notice("[configUpdateComplete] do not apply config file to sipcc and make sipcc to go to next step if CE phone is popping up login window.");
                    return;
                }

                // Ringtone downloads run in both modes before the register decision below.
                EdgeUtilities.downloadConfiguredRingToneFiles("configUpdateComplete");
            }
            else if ( EdgeUtilities.isInHuronMode() )
            {
                if ( Edge.getInstance().isLoginWindowRunning() == true )
                {
                    notice("[configUpdateComplete] do not apply config file to sipcc and make sipcc to go to next step if Huron phone is popping up login window.");
                    return;
                }
                EdgeUtilities.downloadConfiguredRingToneFiles("configUpdateComplete");
            }

            // When emccupdatecfg is true, another update is requested instead of registering.
            boolean emccflag = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg")).getValue();
            if ( emccflag == true )
            {
                notice((new StringBuilder()).append("configUpdateComplete: Don't register and request configfile from hCUCM").toString());
                updateConfig();
            }
            else
            {
                // apply the config file stored in flash when there is none in RAM
                if ( configFileAvailableInRam() == false && configFileAvailableInFlash() == true )
                {
                    // parseFile with fromFlash true leaves the RAM flags untouched, and
                    // processConfigObject applies the flash copy. Any Throwable falls through to
                    // the registration steps below.
                    try
                    {
                        notice("configUpdateComplete: to apply config from flash");
                        isApplyingConfigFromFlash = true;
                        XmlDocument xmlDoc = this.parseFile(configFilePathInFlash, true);
                        processConfigObject(xmlDoc, true);
                        return;
                    }
                    catch ( Throwable t )
                    {
                        t.printStackTrace();
                    }
                }

                // ccMgmt must have been set by addListener before this point. When the native side
                // is not initialised, the device registers straight away with the current
                // properties.
                if( !ccMgmt.nativeSideInit() )
                {
                    notice((new StringBuilder()).append("configUpdateComplete: init sip stack").toString());
                    ConditionalRestart.configUpdateFailed();
                    checkProperties();
                    register();
                }
                else
                {
                    // if there is no config file in memory, then we should request
                    // one from the call agent. Otherwise we can register using the
                    // existing config file...
                    if( configFileAvailableInRam == false &&
                        waitingForConfigFile() == true )
                    {
                        // waitingForConfigFile runs only when no RAM file exists, because of
                        // short-circuit evaluation. A true result means it has already answered
                        // the request or scheduled a retry, so nothing more is done here.
                        ;
                    }
                    else
                    {
                         // Registers with the current properties when a RAM file exists or no
                         // fetch request was waiting.
                         ConditionalRestart.configUpdateFailed();
                         checkProperties();
                         register();
                    }
                }
            }
        }
    }

    void onCallManagerListEmpty()
    {
    }

    void onFirmwareUpgrade(int errcode, String fwFileName)
    {
    }

    boolean setProtocolDefaultConfigProperties( XmlDefaultConfigObject _bean )
    {
        XmlSipDefaultConfigObject bean = (XmlSipDefaultConfigObject)_bean;
        int instanceID = 1;
        SipLineProperty.getInstance(instanceID).updateFeatureID(9);
        SipLineProperty.getInstance(instanceID).updateName(bean.autoRegistrationName);
        SipLineProperty.getInstance(instanceID).updateProxy("USECALLMANAGER");
        SipLineProperty.getInstance(instanceID).updatePort(5060);
        setConfigCallManagerSIPProperties(bean.callManagerInfo);
        PropertyHelper.commitStringProperty("device.settings.config.autoregistration", bean.autoRegistrationConf);
        return true;
    }

    /**
     * Copies each call manager group member's priority, ports and node names into the default
     * bean, then the auto registration name and setting. When there is no group, nothing is
     * copied.
     */
    void convertProtocolSpecificDefaultConfigData(XmlDefaultConfigObject beanDefaultConfig, XmlDefaultConfigParmObject beanDefaultConfigParm)
    {
        XmlCallManagerGroupObject callMgrGrp = beanDefaultConfigParm.getCallMgrGrp();
        if(callMgrGrp != null)
        {
            Iterator itr = callMgrGrp.getMemberObj().getMemberIter();
            while(itr.hasNext())
            {
                XmlMemberObject memberObj = (XmlMemberObject)itr.next();
                XmlCallManagersObject cmObj = memberObj.getCallMgrs();
                XmlPortsObject portObj = cmObj.getPort();
                beanDefaultConfig.setCallAgentInfo(memberObj.getPriority(), portObj.getEthernetPort(), portObj.getSipPort(), portObj.getSecuredSipPort(), cmObj.getProcessNodeName(), cmObj.getIPv6NodeAddr());
            }

            XmlSipDefaultConfigObject bean = (XmlSipDefaultConfigObject)beanDefaultConfig;
            bean.setAutoRegName(beanDefaultConfigParm.getAutoregName());
            bean.setAutoRegConf(beanDefaultConfigParm.getAutoregConf());
        }
    }

    /**
     * Converts the parsed parameter object into the flat SIP bean, using fixed defaults where an
     * element is missing. Without a device pool, five empty call agent entries (priority -1, ports
     * 2000 and 5060) are set, and SRST and NTP end up empty. The TVS list either replaces the TVS
     * config or clears it.
     */
    void convertProtocolSpecificConfigData(XmlConfigObject _bean, XmlConfigParmObject bParm)
    {
        XmlSrstInfoObject srstInfo = null;
        XmlDateTimeSettingObject dateTimeSettingObject = null;
        XmlSipProxiesObject sipProxiesObject = null;
        XmlSipCallFeaturesObject sipCallFeaturesObject = null;
        XmlSipStackObject sipStackObject = null;
        XmlSipLineObject sipLineObject = null;
        XmlSipConfigObject bean = (XmlSipConfigObject)_bean;
        bean.setrolloverconfig(bParm.getRolloverValue());
        bean.setDNDConfig(bParm.getDndReminderTimer(), (byte)bParm.getDndCallAlert());
        bean.setBLFAlertConfig((byte)bParm.getBLFAlertToneIdle(),(byte)bParm.getBLFAlertToneBusy(),bParm.getAutoPickupEnabled());
        bean.setjoinAcrossLinesConfig(bParm.getjoinAcrossLinesValue());
        XmlDevicePoolObject xmlDevicePoolObject = bParm.getDevicePool();
        if(xmlDevicePoolObject != null)
        {
            Iterator itr = xmlDevicePoolObject.getCallMgrGrp().getMemberObj().getMemberIter();
            while(itr.hasNext())
            {
                XmlMemberObject memberObj = (XmlMemberObject)itr.next();
                XmlCallManagersObject callMgrObj = memberObj.getCallMgrs();
                XmlPortsObject portObj = callMgrObj.getPort();
                bean.setCallAgentInfo(memberObj.getPriority(), portObj.getEthernetPort(), portObj.getSipPort(), portObj.getSecuredSipPort(), callMgrObj.getProcessNodeName(), callMgrObj.getIPv6NodeAddr());
            }

            srstInfo = xmlDevicePoolObject.getSrstInfo();
            dateTimeSettingObject = xmlDevicePoolObject.getDateTimeSetting();
        }
        else
        {
            for (int i = 0; i < 5; i++) 
            {
                bean.setCallAgentInfo(-1, 2000, 5060, 0, "", "");               
            }
            if(TraceDefaults.checkLevel(Level.WARN))
            {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "NO Unified CM configured");
            }
        }

        if (srstInfo != null)
        {
            bean.setSrstInfo(srstInfo.getSrstOption(), srstInfo.getSipIpaddr1(), srstInfo.getSipIpaddr2(), srstInfo.getSipIpaddr3(), srstInfo.getSipIpV6addr1(), srstInfo.getSipIpV6addr2(), srstInfo.getSipIpV6addr3(), srstInfo.getSipPort1(), srstInfo.getSipPort2(), srstInfo.getSipPort3(), srstInfo.getIsSecure(), srstInfo.getCertificate());
        }
        else
        {
            warn("NO SRST configured");
            bean.setSrstInfo("", "", "", "", "", "", "", 0, 0, 0, "false", null);
        }

        XmlNtpsObject ntpsObj = null;
        if(dateTimeSettingObject != null)
            ntpsObj = dateTimeSettingObject.getNtpsObj();
        
        String primary_ntp_server = "";
        String primary_ntp_server_mode = "";
        String backup_ntp_server = "";
        String backup_ntp_server_mode = "";
        // Only the first two NTP entries are used, as primary and backup. Any further entries are
        // ignored, and missing ones stay empty strings.
        if( ntpsObj != null)
        {
            Iterator ntpsItr = ntpsObj.getNtpIter();
            if ( ntpsItr != null )
            {
                if ( ntpsItr.hasNext() )
                {
                    XmlNtpObject ntpObj1 = (XmlNtpObject)ntpsItr.next();
                    primary_ntp_server = ntpObj1.getName();
                    primary_ntp_server_mode = ntpObj1.getNtpMode();
                }

                if ( ntpsItr.hasNext() )
                {
                    XmlNtpObject ntpObj2 = (XmlNtpObject)ntpsItr.next();                
                    backup_ntp_server = ntpObj2.getName();
                    backup_ntp_server_mode = ntpObj2.getNtpMode();
                }
            }
        }
        else
        {
            if(TraceDefaults.checkLevel(Level.WARN))
            {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "NTP servers not configured");
            }
        }


        bean.setNTPInfo(primary_ntp_server, primary_ntp_server_mode, backup_ntp_server, backup_ntp_server_mode);
        XmlSipProfileObject profC = bParm.getSipProfile();
        // Each argument falls back to a fixed default when the SIP profile is missing. Examples
        // are DSCP 184, codec g711ulaw, control port 5060, DTMF payload 101 and media ports 16384
        // to 32766.
        bean.initSipProfile(profC != null ? profC.getAutoAnsTime() : 1, profC != null ? profC.getAutoAnsAltBehavior() : false, profC != null ? profC.getAutoAnsOverride() : true, profC != null ? (short)profC.getDscpForAudio() : (short)184, profC != null ? profC.getEnableVad() : false, profC != null ? profC.getPreferredCodec() : "g711ulaw", profC != null ? profC.getVoIPControlPort() : 5060, profC != null ? profC.getNatEnabled() : false, profC != null ? profC.getNatAddress() : "", profC != null ? profC.getNatRecvdProcessing() : false, profC != null ? profC.getSoftkeyFile() : "", profC != null ? (short)profC.getDtmfAvtPayLoad() : (short)101, profC != null ? (byte)profC.getDtmfDbLevel() : (byte)3, profC != null ? profC.getDtmfOutOfBand() : "avt", profC != null ? profC.getDynDnsAddr1() : "", profC != null ? profC.getDynDnsAddr2() : "", profC != null ? profC.getDynTftpAddr() : "", profC != null ? profC.getAlwaysUsePrimeline() : false, profC != null ? profC.getAlwaysUsePrimelineVm() : false, profC != null ? profC.getOrganizationTopLevelDomain() : "", profC != null ? (short)profC.getRingSetBusyStPolicy() : (short)0, profC != null ? profC.getDialTemplate() : "", profC != null ? (short)profC.getKpml() : (short)3, profC != null ? profC.getPhonelabel() : "", profC != null ? (byte)profC.getStutterMsgWaiting() : (byte)0, profC != null ? profC.getCallStats() : false, profC != null ? profC.getOffhookToFirstDigitTimer() : 15000, profC != null ? profC.getToneOnHoldTimer() : 10, profC != null ? (short)profC.getSilentPeriod() : (short)10, profC != null ? profC.getStartMediaPort() : 16384, profC != null ? profC.getStopMediaPort() : 32766, profC != null ? profC.getXferOnhookEnabled() : false, profC != null ? profC.getExternalNumberMask() : "", profC != null ? profC.getInterDigitTimer() : 15000);
        if(profC != null)
        {
            sipProxiesObject = profC.getSipProxy();
            sipCallFeaturesObject = profC.getSipCallFeature();
            sipStackObject = profC.getSipStack();
            sipLineObject = profC.getSipLines();
        }
        else
        if(TraceDefaults.checkLevel(Level.WARN))
            TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Missing SIP Profile, ");
        bean.disableLocalSpeedDial = profC != null ? profC.getDisableLocalSpeedDial() : false;
        if(sipProxiesObject == null)
            TraceDefaults.traceInterface.warn(getClass().getName(), "?", "No SIP Proxies Configured");
        bean.setSipProxies(sipProxiesObject != null ? sipProxiesObject.getBproxy() : "", sipProxiesObject != null ? sipProxiesObject.getBproxyPort() : 5060, sipProxiesObject != null ? sipProxiesObject.getEproxy() : "", sipProxiesObject != null ? sipProxiesObject.getEproxyPort() : 5060, sipProxiesObject != null ? sipProxiesObject.getOproxy() : "", sipProxiesObject != null ? sipProxiesObject.getOproxyPort() : 5060, sipProxiesObject != null ? sipProxiesObject.getRegisterWithProxy() : false);
        if(sipCallFeaturesObject == null)
            TraceDefaults.traceInterface.warn(getClass().getName(), "?", "No SIP Call Features Configured");
        bean.setSipCallFeatures(sipCallFeaturesObject != null ? sipCallFeaturesObject.getCnfJoinEnable() : true, sipCallFeaturesObject != null ? sipCallFeaturesObject.getLocalCfedEnable() : true, sipCallFeaturesObject != null ? sipCallFeaturesObject.getCallFwdURI() : "", sipCallFeaturesObject != null ? sipCallFeaturesObject.getCallPickupUri() : "", sipCallFeaturesObject != null ? sipCallFeaturesObject.getCallPickupListUri() : "", sipCallFeaturesObject != null ? sipCallFeaturesObject.getCallPickupGrpUri() : "", sipCallFeaturesObject != null ? sipCallFeaturesObject.getMeetMeServiceUri() : "", sipCallFeaturesObject != null ? sipCallFeaturesObject.getAbbrDialUri() : "", sipCallFeaturesObject != null ? sipCallFeaturesObject.getRfc2543Hold() : false, sipCallFeaturesObject != null ? (byte)sipCallFeaturesObject.getAutoComp() : (byte)0, sipCallFeaturesObject != null ? (byte)sipCallFeaturesObject.getCallHoldRingBack() : (byte)0, sipCallFeaturesObject != null ? sipCallFeaturesObject.getSemiAttXfer() : true, sipCallFeaturesObject != null ? (byte)sipCallFeaturesObject.getAnonyCallBlock() : (byte)0, sipCallFeaturesObject != null ? (byte)sipCallFeaturesObject.getCallIdBlocking() : (byte)0, sipCallFeaturesObject != null ? (byte)sipCallFeaturesObject.getDndControl() : (byte)0, sipCallFeaturesObject != null ? sipCallFeaturesObject.getRemoteCcEnable() : false, sipCallFeaturesObject != null ? sipCallFeaturesObject.getRetainFwdInfo() : false, sipCallFeaturesObject != null ? (byte)sipCallFeaturesObject.getURIDialingDisplayPreference() : (byte)0);
        if(sipStackObject == null)
            TraceDefaults.traceInterface.warn(getClass().getName(), "?", "SIP Stack not Configured");
        bean.setSipStack(sipStackObject != null ? sipStackObject.getSipinviteRetx() : 6, sipStackObject != null ? sipStackObject.getSipRetx() : 10, sipStackObject != null ? sipStackObject.getTimerInviteExpires() : 180, sipStackObject != null ? sipStackObject.getTimerRegisterExpires() : 3600, sipStackObject != null ? sipStackObject.getTimerRegisterDelta() : 5, sipStackObject != null ? sipStackObject.getTimerKeepaliveExpires() : 120, sipStackObject != null ? sipStackObject.getTimerSubscribeExpire() : 120, sipStackObject != null ? sipStackObject.getTimerSubscribeDelta() : 5, sipStackObject != null ? sipStackObject.getTimert1() : 500, sipStackObject != null ? sipStackObject.getTimert2() : 4000, sipStackObject != null ? sipStackObject.getMaxRedirects() : 70, sipStackObject != null ? sipStackObject.getRemotePartyid() : false, sipStackObject != null ? sipStackObject.getUserInfo() : "none");
        if(sipLineObject != null)
        {
            Iterator linesItr = sipLineObject.getLinesIter();
            if(sipLineObject.getLineCount() == 0)
                TraceDefaults.traceInterface.warn(getClass().getName(), "?", "No Line Configured");

            int i = 0;
			// i counts copied entries and is also the bean slot. Entries are therefore packed from
			// slot 0 in config order, whatever their button numbers, and at most MAX_LINES are
			// copied.
			while(linesItr.hasNext() && i < MAX_LINES)
            {
                XmlLineObject lineObj = (XmlLineObject)linesItr.next();
                XmlAutoAnswerObject autoAnsObj = lineObj.getAutoAnswerObject();
                XmlForwardCallInfoObject forwardCallInfoObject = lineObj.getForwardCallInfo();

                // Copying stops at the first line whose button exceeds MAX_LINES, so valid lines
                // listed after it are dropped too.
                if(lineObj.getButton() > MAX_LINES)
                {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?", "ignore Extra Line Configured");
                    break;
                }

                // A missing auto answer element gives disabled with mode Speaker. A missing
                // forward call info element turns caller name and dialed number on, and caller
                // number and redirected number off.
                bean.setSipLine(i, (short)lineObj.getButton(), lineObj.getFeatureId(), lineObj.getLineIndex(), lineObj.getFeatureOptionMask(), lineObj.getMaxNumcalls(), lineObj.getBusyTrigger(), lineObj.getAbbreviatedIndex(), lineObj.getFeatureLabel(), lineObj.getSpeedDialNumber(), lineObj.getServiceUri(), lineObj.getProxy(), lineObj.getPort(), lineObj.getName(), lineObj.getDisplayName(), autoAnsObj == null ? (byte)0 : (byte)autoAnsObj.getAutoAnsEnable(), autoAnsObj == null ? "Speaker" : autoAnsObj.getAutoAnsMode(), (byte)lineObj.getCallWaiting(), lineObj.getAuthName(), lineObj.getAuthPasswd(), lineObj.getSharedLine(), (byte)lineObj.getMessageWaitingLampPolicy(), (byte)lineObj.getMessageWaitingAMWI(), (byte)lineObj.getRingSettingIdle(), (byte)lineObj.getRingSettingActive(), lineObj.getContact(), forwardCallInfoObject == null ? true : forwardCallInfoObject.getCallerName(), forwardCallInfoObject == null ? false : forwardCallInfoObject.getCallerNum(), forwardCallInfoObject == null ? false : forwardCallInfoObject.getRedirectNum(), forwardCallInfoObject == null ? true : forwardCallInfoObject.getDialNum(), lineObj.getMessagesNumber(), lineObj.getRetrievalPrefix());
                i++;
            }

        }
        else
        {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Sip Line Object not present");
        }

        XmlTvsListObject tvsListObject = bParm.getTvsListObject();
        if(tvsListObject != null)
        {
            Iterator m = tvsListObject.getMembersObj().getMemberIter();
            while(m.hasNext()) 
            {
                XmlTvsMemberObject tvsMemberObject = (XmlTvsMemberObject)m.next();
                bean.setTvsConfigInfo(tvsMemberObject.getPriority(), tvsMemberObject.getPort(), tvsMemberObject.getIpv4Address(), tvsMemberObject.getIPv6NodeAddr());
            }
        }
        else
        {
            bean.clearTvsConfig();
        }
    }

    /**
     * After the base processing, result 0 or 1 with EMCC off copies the RAM config file to its
     * flash name, updates configFilePathInFlash and handles the WLAN profile group. Without a RAM
     * file it only logs. A copy failure is logged, and the result is returned unchanged in every
     * case.
     */
    protected int processConfigNoError(XmlDocument ixo)
    {
        int retval = 0;
        retval = super.processConfigNoError(ixo);
        TraceDefaults.traceInterface.info(getClass().getName(), "?", (new StringBuilder()).append("processConfigNoError: result=").append(retval).toString());
        BooleanProperty emccProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
        if ((retval == 0 || retval == 1) && emccProp.getValue() == false )
        {
            String configFilenameInFlash = (new StringBuilder()).append("sip-").append(Config.configFilename).toString();
            try
            {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", (new StringBuilder()).append("processConfigNoError: result=").append(retval).append(", configFilename:").append(Config.configFilename).append(", configFileAvailableInRam:").append(configFileAvailableInRam).append(", configFilenameInRam:").append(configFilenameInRam).append(", tempFlashFilename:").append(configFilenameInFlash).toString());
                if ( configFileAvailableInRam == true )
                {
                    FileUtil.fileCopy(configFilenameInRam, configFilenameInFlash);
                    configFilePathInFlash = FileSystem.getActualPath(configFilenameInFlash);
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "processConfigNoError: stored config to flash");
                    handleWlanProfileGroupFromConfigFile();
                }
                else
                {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", "processConfigNoError: no config file in RAM, not to store to flash");
                }
            }
            catch (FileNotFoundException fnf)
            {
                TraceDefaults.traceInterface.error((class$cip$cfg$SipConfig != null? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", "storing config to flash: could not copy " + configFilenameInRam + " to " + configFilenameInFlash);
                fnf.printStackTrace();
            }
        }
        return retval;
    }

    /**
     * Copies the stored config file to the WLAN profile file, strips the WLAN profile group
     * from the stored config file and notifies the WLAN manager.
     */
    private void handleWlanProfileGroupFromConfigFile()
    {
        // The WLAN profile copy is named after the config file, so phone1.cnf.xml gives
        // /usr/local/wifi/phone1.cnf.xml.wlan.
        String wlanProfileFile = "/usr/local/wifi/" + configFilename + ".wlan";

        // Without a cached flash path, the flash copy is made from the RAM file first. With
        // neither a cached path nor a RAM file, nothing is done.
        if ( configFilePathInFlash == null )
        {
            if ( configFileAvailableInRam == false )
            {
                TraceDefaults.traceInterface.warn((class$cip$cfg$SipConfig != null? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", "handleWlanProfileGroupFromConfigFile:  configFileAvailableInRam is NULL!!!!!!!");
                return;
            }
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "Enter handleWlanProfileGroupFromConfigFile(): wlanProfileFile: " + wlanProfileFile);

            String configFilenameInFlash = "sip-" + configFilename;
            try
            {
                FileUtil.fileCopy(configFilenameInRam, configFilenameInFlash);
            }
            catch (FileNotFoundException fnf)
            {
                fnf.printStackTrace();
                return;
            }
            configFilePathInFlash = FileSystem.getActualPath(configFilenameInFlash);
        }

        // The whole flash copy goes to the WLAN file before the WirelessLANProfileGroup tag is
        // removed from the flash copy, so only the WLAN file keeps that group.
        ConfigFileHandler configFileHandler = new ConfigFileHandler();
        configFileHandler.CopyFile(configFilePathInFlash, wlanProfileFile);
        configFileHandler.RemoveXmlTagFromFile(configFilePathInFlash, "WirelessLANProfileGroup");

        // The tag is stripped even on devices without WLAN; only the notification is skipped.
        if ( ! DeviceNetworkCapabilities.supportsWlan() )
        {
            notice("[handleWlanProfileGroupFromConfigFile] do not apply wlan profile in that phone does not support wifi");
            return;
        }

        TraceDefaults.traceInterface.info(getClass().getName(), "?", "Notifying wlanmgr for a possible CUCM profile change...");
        // Commits the profile file path and then the string wifi to the same property, in that
        // order.
        PropertyHelper.commitStringProperty("device.settings.wlan.cucmprofileupdate", wlanProfileFile);
        PropertyHelper.commitStringProperty("device.settings.wlan.cucmprofileupdate", "wifi");
    }


    /**
     * Wraps the base parse. A null result deletes the file. A successful parse of a non-flash file
     * makes it the RAM config file and clears isApplyingConfigFromFlash, while flash parses leave
     * the RAM flags alone.
     */
    protected XmlDocument parseFile(String configFile, boolean fromFlash)
    {
        XmlDocument xmlDoc = null;
        xmlDoc = super.parseFile(configFile, fromFlash);
        if ( xmlDoc == null )
        {
            notice((new StringBuilder()).append("to delte invalid config file ").append(configFile).toString());
            deleteConfigFile(configFile);
        }
        if ( xmlDoc != null && fromFlash != true )
        {
            isApplyingConfigFromFlash = false;
            configFileAvailableInRam = true;
            configFilenameInRam = configFile;
        }
        return xmlDoc;
    }

    /**
     * Tells the native stack whether HFU is enabled: HFP support and the user enables of both
     * Bluetooth and HFU. A missing property counts as enabled, and the admin flags are read only
     * for the log.
     */
    private static void syncHFUOnOffInfoToSIP()
    {
        boolean user_enabled_hfu = true;
        boolean user_enabled_bt = true;
        boolean admin_enabled_hfu = true;
        boolean admin_enabled_bt = true;

        if (Property.propertyExists("device.settings.accessories.bluetooth"))
        {
            Property bt = Property.getProperty("device.settings.accessories.bluetooth");
            user_enabled_bt = ((BluetoothEnabledProperty)bt).getUserEnabled();
            admin_enabled_bt = ((BluetoothEnabledProperty)bt).getAdminEnabled();
        }
        if (Property.propertyExists("device.settings.accessories.bthfu"))
        {
            Property hfu = Property.getProperty("device.settings.accessories.bthfu");
            user_enabled_hfu = ((BluetoothHFUProperty)hfu).getUserEnabled();
            admin_enabled_hfu = ((BluetoothHFUProperty)hfu).getAdminEnabled();
        }

        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.traceInterface.notice((class$cip$cfg$SipConfig != null? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", (new StringBuilder()).append("syncHFUOnOffInfoToSIP, supportBtHFP: ").append(DeviceOtherCapabilities.supportsBtHFP()).append(" user_enabled_bt:").append(user_enabled_bt).append(", admin_enabled_bt:").append(admin_enabled_bt).append(", user_enabled_hfu:").append(user_enabled_hfu).append(", admin_enabled_hfu:").append(admin_enabled_hfu).toString());
        }

        NativeCCAPIDeviceJni.CCAPIUserEnableHFU(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(), (DeviceOtherCapabilities.supportsBtHFP()) && user_enabled_bt && user_enabled_hfu);
    }

    /**
     * Hands the RAM config file to the native stack only when a conditional restart is pending, no
     * fetch request is outstanding and a RAM file exists. Otherwise it only logs.
     */
    void applyConfig()
    {
        notice((new StringBuilder()).append("applyConfig: isConditionalRestartPending=").append(ConditionalRestart.isConditionalRestartPending).append(",configFileRequestPending=").append(configFileRequestPending).append(",configFileAvailableInRam=").append(configFileAvailableInRam).toString());

        if((ConditionalRestart.isConditionalRestartPending == true) && (configFileRequestPending == false) && (configFileAvailableInRam == true))
        {
            String configFilenameInRam1 = FileSystem.getActualPath(configFilenameInRam);
            warn((new StringBuilder()).append("[TBD] to applyConfig: configFilename= ").append(configFilenameInRam1).toString());
            NativeCCAPIConfigJni.CCAPIApplySIPConfig(configFilenameInRam1);
        }
    }

    /**
     * Answers a pending fetch request with the RAM file path, or failing that with the flash copy
     * path. In both cases the request flag is cleared and the HFU state is synced before
     * CCAPIConfigResponse. With neither file, the request is cleared, the retry timer is started
     * and the method returns before caching forward numbers.
     */
    static void generateConfigFetchResponse()
    {
        TraceDefaults.traceInterface.notice((class$cip$cfg$SipConfig != null? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", (new StringBuilder()).append("generateConfigFetchResponse called...configFileAvailable=").append(configFileAvailableInRam).append(" configFileRequestPending=").append(configFileRequestPending).toString());
        if(configFileRequestPending)
        {
            if(configFileAvailableInRam == true)
            {
                configFileRequestPending = false;
                String configFilenameInRam1 = FileSystem.getActualPath(configFilenameInRam);
                TraceDefaults.traceInterface.notice((class$cip$cfg$SipConfig != null? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", (new StringBuilder()).append("generateConfigFetchResponse: configFilename= ").append(configFilenameInRam1).toString());
                syncHFUOnOffInfoToSIP();
                NativeCCAPIConfigJni.CCAPIConfigResponse(mySipCCDeviceID, configFilenameInRam1, 0);
            }
            else
            {
                // Prefers the cached flash path and derives one from the current config filename
                // only when none is cached; a found file becomes the cached path.
                String configFilenameInFlash = configFilePathInFlash;
                if( configFilePathInFlash == null )
                {
                    configFilenameInFlash = FileSystem.getActualPath((new StringBuilder()).append("sip-").append(Config.configFilename).toString());
                }
                TraceDefaults.traceInterface.notice((class$cip$cfg$SipConfig != null? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", (new StringBuilder()).append("generateConfigFetchResponse: looking for file=").append(configFilenameInFlash).toString());
                File fileObj = new File(configFilenameInFlash);
                // Without a config file in flash, the retry timer is armed instead of answering
                // with the flash path.
                if(!fileObj.exists())
                {
                    configFileRequestPending = false;
                    startSipCfgRetryTimer();
                    return;
                } else {
                    configFilePathInFlash = configFilenameInFlash;
                    configFileRequestPending = false;
                    TraceDefaults.traceInterface.notice((class$cip$cfg$SipConfig != null? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", (new StringBuilder()).append("generateConfigFetchResponse: configFilename= ").append(configFilePathInFlash).toString());
                    syncHFUOnOffInfoToSIP();
                    if ( isApplyingConfigFromFlash )
                    {
                        isApplyingConfigFromFlash = false;
                    }
                    NativeCCAPIConfigJni.CCAPIConfigResponse(mySipCCDeviceID, configFilePathInFlash, 0);
                }
            }

            try{
               // Pushes each line's forward-all number into the native session cache. Exceptions
               // are traced and do not undo the response already sent.
               Enumeration propLuneCtrlOnly = SystemManager.getPropertyManager().getProperties("device.settings.config.sipprofile.*");

               while (propLuneCtrlOnly.hasMoreElements()){
                  Property p = (Property) propLuneCtrlOnly.nextElement();
                  if (p instanceof SipLineProperty) {
                       SipLineProperty ppSipLineProperty = (SipLineProperty) p;
                       int ln = ppSipLineProperty.instance;
                       String forwardAllNumber = ForwardProperty.getInstance(ln).getForwardAllNumber();
                       if (forwardAllNumber != null  && !forwardAllNumber.equals("") )
                       {
                          // cache slots for the forward-all numbers start at index 2286 for line 1
                          int iIdxMin = 2286;
                          int index = 0;
                          index = iIdxMin + (ln-1);
                          JniNativeSessionApi.setPropertyCacheString(index, forwardAllNumber);
                          TraceDefaults.traceInterface.info("SipConfig", "cacheProperties", (new StringBuilder()).append("cacheSipLineProperty. index:").append(index).append(",line:").append(ln).append(",callforwardAllNum:").append(forwardAllNumber).toString());
                       }
                  }
               }
            }
            catch(Exception e){
               TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }
    /**
     * Returns the native edge config file name, or an empty string in place of null. deviceId is
     * not used.
     */
    public static String getEdgeConfigFileName(int deviceId)
    {
        String str = NativeEdge.getEdgeConfigFile();
        if (str == null)
        {
            str = "";
        }
        return str;
    }

    /**
     * Sends the edge config file to the native stack when it has a name and a non-zero length.
     * File.length() returns 0 for a missing file, so missing and empty files both re-arm the 2000
     * ms edge retry timer.
     */
    public static void edgeConfigFetchReq(int deviceId)
    {
        String configFilenameInRam1;
        long edgeConfSz = 0;

        debug((new StringBuilder()).append("[edgeConfigFetchReq] device id:").append(deviceId).toString());
        configFilenameInRam1 = NativeEdge.getEdgeConfigFile();
        if ( configFilenameInRam1 != null && configFilenameInRam1.length() > 0 )
        {
            debug((new StringBuilder()).append("[edgeConfigFetchReq] edge-cfg-file:").append(configFilenameInRam1).toString());
            edgeConfSz = (new File(configFilenameInRam1)).length();
            debug((new StringBuilder()).append("[edgeConfigFetchReq] edge-cfg-file length:").append(edgeConfSz).toString());
            if ( edgeConfSz > 0 )
            {
                NativeCCAPIConfigJni.CCAPIConfigEdge(0, configFilenameInRam1, 1);
            }
            else
            {
                warn("[edgeConfigFetchReq] edge-cfg-file is non-existent or empty!!!");
                startEdgeCfgRetryTimer();
            }
        }
        else
        {
            warn("[edgeConfigFetchReq] edge-cfg-file is non-existent or empty!!!");
            startEdgeCfgRetryTimer();
        }
    }

    public static void configParseEdgeFileCompleted()
    {
        debug("enter configParseEdgeFileCompleted");
    }

    public static void configParseEdgeFileError()
    {
        debug("enter configParseEdgeFileError");
    }

    /**
     * Thin wrappers over EdgeUtilities that give native callers the device access mode and the
     * individual mode tests.
     */
    public static int whatModeAreWeIn()
    {
        return EdgeUtilities.getDeviceAccessMode();
    }

    public static boolean areWeInCEMode()
    {
        return EdgeUtilities.isInEdgeMode();
    }

    public static boolean areWeInHuronMode()
    {
        return EdgeUtilities.isInHuronMode();
    }

    public static boolean areWeOnPremise()
    {
        return EdgeUtilities.isInCUCMMode();
    }

    /**
     * Entry point for the native stack's config request. It records the device id, reconciles the
     * RAM flags, and drops the call while a request is pending. With a RAM file it answers at
     * once. Without one, when isInCUCMMode is true it starts a CTL file update if the IP stack,
     * address and TFTP address are valid, and answers immediately otherwise. In other modes it
     * runs updateConfig, or answers immediately when the IP stack or address is invalid.
     */
    public static void configFetchReq(int deviceId)
    {
        notice(new StringBuilder().append("configFetchReq called..., configFileAvailableInRam:")
		.append(configFileAvailableInRam)
		.append(", configFileRequestPending:")
		.append(configFileRequestPending)
		.toString());
        SipConfig.mySipCCDeviceID = deviceId;
        sanityCheckForConfigFileInRam();

        // The pending flag is set before any answer or update, because generateConfigFetchResponse
        // acts only while it is set.
        if ( configFileAvailableInRam == true  )
        {
            if ( configFileRequestPending != true )
            {
                notice(new StringBuilder().append("configFetchReq called..., in configFileAvailableInRam").toString());
                configFileRequestPending = true;
                generateConfigFetchResponse();
            }
        }
        else
        {
            // There is no config file in RAM...
            if ( configFileRequestPending != true )
            {
                if (EdgeUtilities.isInCUCMMode() == true)
                {
                    notice(new StringBuilder().append("configFetchReq called..., isInCUCMMode").toString());
                    configFileRequestPending = true;

                    // The request stays pending while the CTL update runs; nothing is answered on
                    // this path.
                    if (IpStacksStateProperty.isIPStackAndAddressValid() && IpStacksStateProperty.hasValidTftpAddress())
                    {
                        IConfig cfg = (IConfig) SystemManager.getService(class$cip$cfg$IConfig != null? class$cip$cfg$IConfig : (class$cip$cfg$IConfig = loadClass("cip.cfg.IConfig"))).getInterface(class$cip$cfg$IConfig != null? class$cip$cfg$IConfig : (class$cip$cfg$IConfig = loadClass("cip.cfg.IConfig")));
                        cfg.updateCtlFile();
                    }
                    else
                    {
                        // An immediate answer with no RAM file uses the flash copy or, without
                        // one, clears the request and arms the retry timer.
                        generateConfigFetchResponse();
                    }
                }
                else if (myInstance != null)  // CE or Huron mode: go get the config file
                {
                    // This branch needs myInstance; before construction, a request with no RAM
                    // file in these modes is neither answered nor marked pending.
                    notice(new StringBuilder().append("configFetchReq called..., isInCE/Huron mode").toString());
                    configFileRequestPending = true;
                    // without a valid ip stack or address, respond right away instead of updating the config
                    if ( !IpStacksStateProperty.isIPStackAndAddressValid() )
                    {
                        generateConfigFetchResponse();
                    }
                    else
                    {
                    myInstance.updateConfig();
                    }
                }
            }
        }
    }

    /**
     * Persists a verification error message. With a RAM file, it forgets that file and calls
     * waitingForConfigFile, which uses the flash copy or arms the retry timer when a request is
     * pending. Without one, the request is cleared and the retry timer is started.
     */
    public static void configParserError()
    {
        StatusProperty securityMessageProperty =  (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
        securityMessageProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.ErrorVerifyingConfigInfo));

        TraceDefaults.traceInterface.info((class$cip$cfg$SipConfig != null? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", (new StringBuilder()).append("configParserError - configAvailInRam=").append(configFileAvailableInRam).append(", configFileRequestPending:").append(configFileRequestPending).toString());
        if ( configFileAvailableInRam == true )
        {
            clearConfigFilename();
            if ( waitingForConfigFile() == true )
            {
                ;
            }
        }
        else
        {
            configFileRequestPending = false;
            SipConfig tmpSipConfig = myInstance;
            startSipCfgRetryTimer();
        }
    }



    /**
     * Reads field 12 of the deregistration alarm info as an integer and caches it.
     * Integer.parseInt throws NumberFormatException for a non-numeric value, and myInstance must
     * exist.
     */
    public static int getConfigFileTftpStatus()
    {
        EnhancedAlarmInfo ai = (EnhancedAlarmInfo)myInstance.thePropertyManager.getProperty("device.deregistration.alarm.info.0");
        String sUnregCode = ai.getValue(12);
        configFileTftpStatus = Integer.parseInt(sUnregCode);
        if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug((class$cip$cfg$SipConfig != null? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", (new StringBuilder()).append("getConfigFileTftpStatus = ").append(configFileTftpStatus).toString());
        }
        return configFileTftpStatus;
    }

    /**
     * Config file deletion is refused for this protocol; the result is the constant false.
     */
    protected boolean canDeleteConfigFile()
    {
        return false;
    }

    /**
     * Loads the dial plan named by ccMgmt into the native stack and records the returned version;
     * the dpFileName argument is only logged. A null version records the null marker and returns
     * false. An unset ccMgmt also returns false.
     */
    public static boolean dialplanFetchReq(int device_id, String dpFileName)
    {
        String retVerStr = null;
        if ( ccMgmt == null )
        {
            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info((class$cip$cfg$SipConfig != null? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", "ccMgmt is null.");
            }
            return false;
        }
        dialplanFilenameOnPhone = ccMgmt.getDpFileName();
        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info("dialplanFetchReq", "?", (new StringBuilder()).append("dialplanFetchReq: device_id=").append(device_id).append(" dpFileName=").append(dpFileName).append(" dialPlanFName=").append(dialplanFilenameOnPhone).toString());
        
        retVerStr = NativeCCAPIConfigJni.CCAPIConfigSetDP(device_id, dialplanFilenameOnPhone);
        if(TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info((class$cip$cfg$SipConfig != null? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", (new StringBuilder()).append("dialplanFetchReq: dpVer=").append(retVerStr).toString());
        }
        if ( retVerStr != null )
        {
            ccMgmt.setCurrDpVer(retVerStr);
            return true;
        }
        else
        {
            ccMgmt.setCurrDpVer(VERSTAMP_UNAVAILABLE);
            return false;
        }
    }

    /**
     * Passes ccMgmt's address file name to the native stack; the argument is only logged. A name
     * of a single space means none and returns false, as does an unset ccMgmt.
     */
    public static boolean adrFetchReq(String adrFileName)
    {
        if ( ccMgmt == null )
        {
            if(TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info((class$cip$cfg$SipConfig != null? class$cip$cfg$SipConfig : (class$cip$cfg$SipConfig = loadClass("cip.cfg.SipConfig"))).getName(), "?", "ccMgmt is null.");
            }
            return false;
        }
        String adrFileNameOnPhone = ccMgmt.getAdrFileName();
        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info("adrFetchReq", "?",(new StringBuilder()).append(" adrFileName=").append(adrFileName).append(" adrFileNameOnPhone=").append(adrFileNameOnPhone).toString());
        if(" ".equals(adrFileNameOnPhone))
        return false;
        else
        {
            NativeCCAPIConfigJni.CCAPIConfigSetADR(adrFileNameOnPhone);
            return true;
        }
    }

    /**
     * Forwards the EMCC mode flag to the native device identified by CCAPIDevicegetDeviceID.
     */
    void setProtocolEMCCmode(boolean enabled)
    {
        int device_id = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
        NativeCCAPIDeviceJni.CCAPIDeviceconfigSetEMCCMode(device_id, enabled);
    }

    /**
     * Forwards the EMCC server address and port to the native device identified by
     * CCAPIDevicegetDeviceID.
     */
    void setProtocolEMCCserver(String ip, int port)
    {
        int device_id = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
        NativeCCAPIDeviceJni.CCAPIDeviceconfigSetEMCServer(device_id, ip, port);
    }

    /**
     * Requires ccMgmt to be set by addListener.
     */
    boolean isSoftReseting()
    {
        return ccMgmt.isSoftReseting();
    }

    /**
     * Applies the same expiry and delta clamping as setConfigSIPStackProperties, then asks
     * ConditionalRestart whether either clamped value differs from the stored property. Comparing
     * the raw values instead would report changes that the commit never makes.
     */
    static boolean isTimerChanged(XmlSipConfigObject bean)
    {
        int timerRegisterExpires = bean.sipProfile.sipStack.timerRegisterExpires;
        if(timerRegisterExpires < MIN_REGISTRATION_PERIOD)
            timerRegisterExpires = MIN_REGISTRATION_PERIOD;
        int timerRegisterDelta = bean.sipProfile.sipStack.timerRegisterDelta;
        if(timerRegisterDelta >= timerRegisterExpires)
            timerRegisterDelta = DEFAULT_REGISTRATION_DELTA;
        if(timerRegisterExpires - timerRegisterDelta < MIN_REGISTRATION_PERIOD)
            timerRegisterExpires = MIN_REGISTRATION_PERIOD + timerRegisterDelta;
        return ConditionalRestart.isPropertyChanged("device.settings.config.sipprofile.sipstack.timerregisterexpires", new Integer(timerRegisterExpires)) || ConditionalRestart.isPropertyChanged("device.settings.config.sipprofile.sipstack.timerregisterdelta", new Integer(timerRegisterDelta));
    }

    /**
     * Resolves a class by name for the Class caches. A missing class becomes a
     * NoClassDefFoundError that carries the original exception as its cause.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }
}
