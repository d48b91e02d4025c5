/*
 * Drives one apply-config cycle on the phone. applyConfig records the notify data, resets the
 * shared state and asks the upgrade service for the named loads; once the image step ends, the
 * upgrade listener requests the config file. After the file is parsed, comparePhoneProperties
 * compares its values with the stored properties and picks either config-applied or restart-now.
 * sendResultAlarm reports the outcome once per cycle, adjusted for an active call, and then
 * requests a soft reset or a re-registration; the re-registration may wait until the session
 * manager reports the phone inactive. All state is static and shared, and several query methods
 * are one-shot: they clear the flag they report.
 */
package cip.cfg;

import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.accessories.BluetoothPBAPProperty;
import cip.callagent.CallAgentListProperty;
import cip.edge.EdgeUtilities;
import cip.logger.Alarmer;
import cip.logger.ApplyConfigAlarm;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.SrstCertificateProperty;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.setg.IPAddressingModeProperty;
import cip.sipcc.JPlatUi;
import cip.sipcc.SipCcAdapter;
import cip.sipcc.SipLineProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.MessageQueueManager;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.xml.XmlCallAgentObject;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDocument;
import cip.xml.XmlSipConfigObject;

import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

import java.io.UnsupportedEncodingException;

/**
 * This class holds all the methods requires for Conditional Restart feature.
 * Once the apply-config event is received, phone will try to determine the
 * conditional restart mode based on the changes in the config file.
 *
 */
public final class ConditionalRestart implements SessionManagerListener {

    /**
     * Version string taken from the notify by applyConfig. isConfigFileVersionChanged compares it,
     * case-sensitively, with the stamp read from the downloaded config file. Until the first
     * applyConfig it holds its initial text, so any other stamp compares as changed.
     */
    private static           String     configVersionFromNotify  = "version-mismatch";
    /**
     * Overwritten by applyConfig with the notify's mismatch argument on every cycle. It is public
     * so other code can read it after the notify is handled.
     */
    public static         String     dpVersionFromNotify      = "dp-version-mismatch";
    /**
     * Handled the same way as dpVersionFromNotify: replaced on each applyConfig and not cleared by
     * initialize.
     */
    public static         String     skVersionFromNotify      = "sk-version-mismatch";
    /**
     * Created lazily by getInstance. This is the single object the class registers with, and
     * removes from, the session manager.
     */
    private static           ConditionalRestart condRestartInst = null;

    /**
     * True from applyConfig until sendResultAlarm finishes a non-pending result or initialize
     * runs. Most entry points do nothing while it is false. It is package-private, so other
     * classes in cip.cfg may read it.
     */
    static                   boolean  isConditionalRestartPending            = false;
    /**
     * Stops the upgrade listener's status-0 branch from calling sendResultAlarm again on each
     * repeated status event. requestForImageDownload also sets it when it has already reported a
     * running download.
     */
    private static           boolean  isConfigFileDownloadPendingAlarmSent   = false;
    /**
     * Set only when comparePhoneProperties demands a restart. isRegistrationNeeded consumes it
     * once, and sendResultAlarm and initialize clear it.
     */
    private static           boolean  ignoreRegistration                     = false;
    /**
     * Set by sendResultAlarm when cucmResult asks for re-registration. sendReRegisterRequest
     * clears it before acting, so each setting produces at most one request.
     */
    private static           boolean  isReRegistrationPending                = false;
    /**
     * Becomes true once the upgrade listener has asked IConfig for the config file. The reset
     * listener uses it to tell an interrupted config step apart from a reset during the image
     * step.
     */
    private static           boolean  requestedConfigFile                    = false;
    /**
     * Not touched by initialize, so the value the reset listener sets just before its initialize
     * call is still there when isRestartNeeded reads and clears it. applyConfig and
     * configUpdateFailed also clear it.
     */
    private static           boolean  applyConfigAborted                     = false;
    /**
     * Guards the single ApplyConfigAlarm per cycle in sendResultAlarm. initialize clears it at the
     * start of each applyConfig.
     */
    public static         boolean  applyConfigAlarmSent                   = false;
    /**
     * One-shot flag, set when a restart is required. isConfigFileDownloadNeeded consumes it and
     * then reports false exactly once.
     */
    public static         boolean  doNotDownloadConfigFile                = false;
    /**
     * Set together with doNotDownloadConfigFile when a restart is required. It is cleared only at
     * the start of applyConfig, not by initialize, so it stays true across the restart until the
     * next notify.
     */
    public static         boolean  doNotReDownloadConfigFile              = false;

    /**
     * Phone result codes sent in the alarm. Each value is also the index of its label in
     * phoneResultString; for example PHONE_RESULT_RESTART_NOW (3) maps to "Restart_Now".
     */
    private static final int      PHONE_RESULT_NO_CHANGE         = 0;
    private static final int      PHONE_RESULT_CONFIG_APPLIED    = 1;
    private static final int      PHONE_RESULT_RESET_DELAYED     = 2;
    private static final int      PHONE_RESULT_RESTART_NOW       = 3;
    private static final int      PHONE_RESULT_RESTART_DELAYED   = 4;
    private static final int      PHONE_RESULT_CONFIG_PENDING    = 5;
    private static final int      PHONE_RESULT_TFTP_ERROR        = 6;
    private static final int      PHONE_RESULT_CONFIG_FILE_ERROR = 7;

    /**
     * Reason codes sent with the phone result. Codes 0 to 5 index phoneReasonString. Codes 6 to 23
     * are picked from TFTP or config-file error ids by getTFTPErrorReasonCode and
     * getConfigFileErrorReasonCode.
     */
    private static final int      REASON_NO_REASON                            = 0;
    private static final int      REASON_CONFIG_FILE_CHANGED                  = 1;
    private static final int      REASON_DOWNLOAD_IN_PROGRESS                 = 2;
    private static final int      REASON_CALL_IN_PROGRESS                     = 3;
    private static final int      REASON_REREG_DELAYED_CALL_IN_PROGRESS = 4;
    private static final int      REASON_RESET_DELAYED_CALL_IN_PROGRESS = 5;
    private static final int      REASON_TFTPERR_ERRTXT                       = 6;
    private static final int      REASON_TFTPERR_FNOTFOUND                    = 7;
    private static final int      REASON_TFTPERR_ACCESS                       = 8;
    private static final int      REASON_TFTPERR_INTERNAL_ERROR               = 9;
    private static final int      REASON_TFTPERR_TIMEOUT                      = 10;
    private static final int      REASON_TFTPERR_CTL_NOTFOUND                 = 11;
    private static final int      REASON_TFTPERR_CTL_FILEAUTH                 = 12;
    private static final int      REASON_TFTPERR_WRITE                        = 13;
    private static final int      REASON_TFTPERR_VFY_FAILED                   = 14;
    private static final int      REASON_TFTPERR_VFY_FILE_NOT_ENCR      = 15;
    private static final int      REASON_TFTPERR_VFY_PKEY_MISMATCH      = 16;
    private static final int      REASON_TFTPERR_VFY_DECR_FAILED              = 17;
    private static final int      REASON_TFTPERR_NO_SERVER              = 18;
    private static final int      REASON_TFTPERR_NOIPADDR               = 19;
    private static final int      REASON_CONFIG_FILE_INTERNAL_ERROR           = 20;
    private static final int      REASON_CONFIG_FILE_RETFTP                   = 21;
    private static final int      REASON_CONFIG_FILE_CERT_MISMATCH            = 22;
    private static final int      REASON_CONFIG_NEED_LOAD_UPDATE        = 23;

    // Result codes sent by CUCM in the notify message.
    private static final int      CUCM_RESULT_NO_CHANGE          = 1;
    /**
     * Numbered from 1 so that each code equals its index in cucmResultString, where index 0 holds
     * "unknown".
     */
    private static final int      CUCM_RESULT_CONFIG_APPLIED     = 2;
    private static final int      CUCM_RESULT_REREGISTER_NEEDED  = 3;


    /**
     * Eight labels, one for each phone result code from 0 to 7, in the same order as the
     * constants.
     */
    private static final String[] phoneResultString = {
            "no_change",
            "Config_Applied",
            "reset_delayed",
            "Restart_Now",
            "Restart_Delayed",
            "Config_Pending",
            "TFTP error in config file",
            "Config file contains invalid/incomplete info"
    };

    /**
     * Six labels covering reason codes 0 to 5 in order. The TFTP and config-file reasons have no
     * entry here.
     */
    private static final String[] phoneReasonString = {
            "no_reason",
            "Config File Changed",
            "Download_In_Progress",
            "Call_In_Progress",
            "Re-registration Delayed. Call in Progress",
            "Reset delayed. Call in Progress"
    };

    /**
     * applyConfig scans only indices 1 to 3, so "unknown" is never matched and an unrecognised
     * string leaves cucmResult at its reset value.
     */
    private static final String[] cucmResultString = {
            "unknown",
            "no_change",
            "config_applied",
            "reregister_needed"
    };

    /**
     * Result chosen by comparePhoneProperties for the current cycle. sendResultAlarm(String) sends
     * it, handleErrorInConfigFile acts only while it is still NO_CHANGE, and isRestartNeeded tests
     * it for RESTART_NOW.
     */
    private static int phoneResult = PHONE_RESULT_NO_CHANGE;
    /**
     * Parsed from the notify string in applyConfig. REREGISTER_NEEDED changes how sendResultAlarm
     * rewrites CONFIG_APPLIED, and makes it re-register where it would otherwise do nothing.
     */
    private static int cucmResult = CUCM_RESULT_NO_CHANGE;
    /**
     * Reason paired with phoneResult. It shares its name with the parameter of
     * sendResultAlarm(String), which is why that method reaches it through the class name.
     */
    private static int reason = REASON_NO_REASON;
    /**
     * When false, isFCPDownloadNeeded answers false once and sets it back to true. initialize also
     * restores it to true.
     */
    private static boolean fcpUpdateNeeded = true;

    /**
     * Load names derived in requestForImageDownload with a .loads suffix. They are passed to the
     * upgrade request, traced by the upgrade listener and cleared by initialize.
     */
    static String newActiveLoadName = null;
    static String newInactiveLoadName = null;

    /**
     * Looked up once in applyConfig and kept for the life of the process. The proxy below routes
     * the service's status events to upgradeListener.
     */
    private static IUpgradeService upgradeService = null;
    private static IUpgradeListener.Proxy upgradeProxy = null;
    /**
     * The reset proxy and service are also created once. The proxy is subscribed only when the
     * service is first looked up, so later cycles reuse that one subscription.
     */
    private static IResetListener.Proxy resetProxy = null;
    private static IReset resetService;

    /**
     * Parsed config document held by storeConfigObject until updateConfigProperties hands it to
     * ConfigManager. applyConfig drops any leftover object at the start of a cycle.
     */
    private static XmlDocument configObject = null;

    /**
     * One-shot flag read and cleared by isDfBitChangedFromApplyConfig. initialize resets it to
     * false.
     */
    private static boolean dfBitChanged = false;

    /**
     * Receives upgrade status events through upgradeProxy. Statuses 0 and 3 return early and
     * handle themselves, and so does status 2 with error 26. Every other status falls through to
     * the common tail, which unsubscribes and, if the cycle is still pending, requests the config
     * file.
     */
    private static IUpgradeListener upgradeListener = new IUpgradeListener() {
        public void statusChanged(UpgradeStatusIF data) {

            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(
                        this.getClass().getName(), "?",
                        " Upgrade status msg=" +
                                UpgradeStatusIF.UPGRADE_STATUS_STRING[data.getStatus()] +
                                " status_load_id=" + data.getLoadId() +
                                " newActiveLoadName=" + newActiveLoadName
                );
            }

            // Status 0 keeps the subscription. Statuses 1 and 4 go straight to the tail. Status 3
            // ends the cycle without requesting the config file. Unknown statuses are logged and
            // still take the tail.
            switch (data.getStatus()) {
                case 0:
                    // Status-0 events repeat while the download runs, and this flag limits the
                    // pending alarm to one attempt. sendResultAlarm leaves the cycle pending for
                    // CONFIG_PENDING, so a later status can still finish it.
                    if (isConfigFileDownloadPendingAlarmSent == false) {
                        sendResultAlarm(
                                "download start",
                                PHONE_RESULT_CONFIG_PENDING,
                                REASON_DOWNLOAD_IN_PROGRESS);
                        isConfigFileDownloadPendingAlarmSent = true;
                    }
                    // Returning here skips the unsubscribe below, so the completion status of this
                    // download still reaches the listener.
                    return;
                case 1:
                case 4:
                    break;
                case 2:
                    // A failure reported for an aborted load is ignored
                    if (data.getError() == 26) {
                        TraceDefaults.traceInterface.notice(
                                this.getClass().getName(), "?",
                                "download fail is for aborted load. Return!"
                        );
                        // Returning keeps the subscription and skips the config request, so the
                        // cycle waits for a later status.
                        return;
                    }
                    break;
                case 3:
                    // Active image update is successful, stop listening for anymore upgrade events
                    TraceDefaults.traceInterface.notice(
                            this.getClass().getName(), "?",
                            "download success is for new active load. Return!"
                    );
                    // After unsubscribing, no further status reaches this listener. initialize
                    // then clears the cycle, and the config file is not requested on this path.
                    upgradeService.unsubscribe(upgradeProxy);
                    // During a call the alarm carries RESET_DELAYED (2) with reason 5.
                    // sendResultAlarm passes it unchanged, because it rewrites only RESTART_NOW
                    // and re-register CONFIG_APPLIED, and it requests no soft reset for it. When
                    // the phone is idle, no alarm is sent here.
                    if (!SessionManagerImpl.getInstance().isIdle()) {
                        // Call after the upgrade.
                        sendResultAlarm(
                                "call detected after upgrade-success",
                                PHONE_RESULT_RESET_DELAYED,
                                REASON_RESET_DELAYED_CALL_IN_PROGRESS);
                    }
                      // Clears every per-cycle flag, so isConditionalRestartPending is false
                      // afterwards and later config or error callbacks for this cycle do nothing.
                      ConditionalRestart.initialize();
                    return;
                default:
                    // Unknown message. It should not have happened
                    TraceDefaults.traceInterface.error(
                            "ConditionalRestart", "Unknown message",
                            "This upgrade service message is not handled=" + data.getStatus()
                    );
                    break;
            }

            // Reached for statuses 1 and 4, status 2 with any error other than 26, and unknown
            // statuses. The image step is over for this cycle.
            upgradeService.unsubscribe(upgradeProxy);

            // Skipped when the cycle has already ended, for example because a reset event ran
            // initialize or sendResultAlarm cleared the pending flag.
            if (isConditionalRestartPending) {
                // The image step is over, now request the config file download.

                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(
                            "ConditionalRestart",
                            "?",
                            "applyConfig(): Requesting........Download of config file."
                    );
                }
                // Set before the request so that a soft or dual-stack reset arriving while the
                // config file is fetched is recorded by the reset listener as an aborted
                // apply-config.
                requestedConfigFile = true;
                // IConfig is looked up through SystemManager on each use, not cached like the
                // upgrade service.
                IConfig iConfig = (IConfig) SystemManager.getService(IConfig.class)
                        .getInterface(IConfig.class);
                iConfig.updateConfigFile();
            }
        }
    };

    /**
     * Runs through resetProxy. Only soft-reset or dual-stack-reset pending events matter; they end
     * the cycle and record whether the config step had already begun.
     */
    private static IResetListener resetListener = new IResetListener( ) {
        public void statusChanged(ResetService.ResetStatusData data) {

        if (data.isSoftResetPending() || data.isDualStackResetPending()) {
        	if (TraceDefaults.checkLevel(Level.DEBUG)) {
        		TraceDefaults.traceInterface.debug(
        			this.getClass().getName(),
        			" ",
        			"ConditionalRestart:softReset called.: " +
        			(data.isSoftResetPending() ? "isSoftResetPending" : "isDualStackResetPending")
        			);
        		}
                // Example: a reset during the image download (requestedConfigFile false) clears
                // the abort flag. A reset after the config request sets it, so isRestartNeeded
                // will report a restart once.
                if((ConditionalRestart.isConditionalRestartPending == true) && 
                   (ConditionalRestart.requestedConfigFile == true)){
                      applyConfigAborted = true;
                } else {
                    applyConfigAborted = false;
                }
                // initialize does not touch applyConfigAborted, so the value set just above
                // outlives the reset of the other flags.
                initialize();
            }
            
        }
    };

    /**
     * Reads the abort flag without clearing it, unlike isRestartNeeded, which consumes it.
     */
    public static boolean isApplyConfigAborted() {

        return applyConfigAborted;

    }

    /**
     * Only the creation of the instance runs under the class lock. The instance holds no state of
     * its own and serves as the session manager listener.
     */
    public static synchronized ConditionalRestart getInstance() {

        if (condRestartInst == null) {
            condRestartInst = new ConditionalRestart();
        }
        return condRestartInst;

    }

    // Reset the conditional restart state
    private static void initialize() {

        // Clears every per-cycle flag and result. applyConfigAborted, doNotReDownloadConfigFile,
        // configObject, the notify versions and the cached services and proxies are left alone, so
        // callers reset those themselves where needed.
        isConditionalRestartPending = false;
        doNotDownloadConfigFile = false;
        ignoreRegistration = false;
        isReRegistrationPending = false;
        newActiveLoadName = null;
        newInactiveLoadName = null;
        isConfigFileDownloadPendingAlarmSent = false;
        fcpUpdateNeeded = true;

        // cucmResult goes back to NO_CHANGE (1), which is also the value kept when the next notify
        // string matches no label.
        phoneResult = PHONE_RESULT_NO_CHANGE;
        cucmResult = CUCM_RESULT_NO_CHANGE;
        reason = REASON_NO_REASON;
        dfBitChanged = false;
        requestedConfigFile = false;
        applyConfigAlarmSent = false;

        // Drops the listener added for a delayed re-registration. isReRegistrationPending is
        // cleared above as well, so sendReRegisterRequest would return early in any case.
        // getInstance creates the instance if it does not exist yet.
        SessionManagerImpl.getInstance().removeListener(getInstance());

        // Both must exist, so a call made before the first applyConfig has created them skips the
        // unsubscribe.
        if (upgradeService != null) {
            if (upgradeProxy != null)
                upgradeService.unsubscribe(upgradeProxy);
        }
    }

    /**
     * Starts a cycle from a notify, and the order of steps matters. Services and proxies are
     * created, state is reset, the cycle is marked pending, the result and versions are stored,
     * and the reset listener is subscribed. Only then is the image download requested, so upgrade
     * events find the state ready. mq must be non-null the first time, when the proxies are
     * created.
     */
    public static void applyConfig(
            String configVersionMismatch,
            String dpVersionMismatch,
            String skVersionMismatch,
            String txtMessage,
            String cucmResultStr,
            String oldImage,
            String newImage,
            String configFileName,
            String contactURL_primary,
            String contactURL_secondary,
            boolean sendFootprintAlarm,
            MessageQueueManager mq
    ) {
        // Created once from mq and reused for all later cycles, so later mq arguments play no part
        // in it.
        if(upgradeProxy == null){
            upgradeProxy = (IUpgradeListener.Proxy) mq.createProxy(
                    new IUpgradeListener.Dispatcher(upgradeListener),
                    IUpgradeListener.FAMILY
            );

        }
        if(upgradeService == null){
            upgradeService = (IUpgradeService) SystemManager.getService(IUpgradeService.class)
                    .getInterface(IUpgradeService.class);
        }

        // Must run before the pending flag is set, because it clears that flag. It also
        // unsubscribes a proxy left subscribed by an earlier cycle.
        initialize();
        // initialize does not reset this flag, so it is cleared here to drop a previous cycle's
        // restart decision.
        doNotReDownloadConfigFile = false;
        // Discards a config object stored by an earlier cycle, so isPropertiesUpddateNeeded
        // reports false until a new one is stored.
        configObject = null;
        isConditionalRestartPending = true;
        applyConfigAborted = false;


        // Check and get the CUCM result string sent.
        for (int i = 1; i < cucmResultString.length; i++) {
            // Case-insensitive match; for example "REREGISTER_NEEDED" gives 3. A null or unknown
            // string matches nothing and leaves the 1 set by initialize.
            if (cucmResultString[i].equalsIgnoreCase(cucmResultStr)) {
                cucmResult = i;
            }
        }

        /* Keep the versions received in the notify message.
           Phone will get the config from TFTP and apply would later on
           perform more checks and appropriate action is taken*/
        configVersionFromNotify = configVersionMismatch;
        // Replaced on every notify, even when the cycle later fails.
        dpVersionFromNotify     = dpVersionMismatch;
        skVersionFromNotify     = skVersionMismatch;

        if (resetProxy == null) {
            resetProxy = (IResetListener.Proxy) mq.createProxy(
                    new IResetListener.Dispatcher(resetListener),
                    IResetListener.FAMILY);

            }

            // The subscribe sits inside this check, so it happens only on the first cycle. Later
            // cycles rely on that same subscription.
            if (resetService == null) {
                resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
                resetService.subscribe(resetProxy);
            }

            // Runs last because the upgrade listener's events depend on the state set above.
            requestForImageDownload(oldImage,
                    newImage,
                    configFileName,
                    contactURL_primary,
                    contactURL_secondary,
                    sendFootprintAlarm);
        }

        /**
         * Derives the load names, reports a pending config if a download is already running, then
         * subscribes the upgrade proxy and issues the request. oldImage and newImage must be
         * non-null.
         */
        private static void requestForImageDownload(String oldImage,
                String newImage,
                String configFileName,
                String contactURL_primary,
                String contactURL_secondary,
                boolean sendFootprintAlarm) {

            // Example: "abc" becomes "abc.loads", while "abc.loads" is kept as is.
            newActiveLoadName = oldImage.endsWith(".loads") ? oldImage : oldImage + ".loads";
            // An empty newImage stays empty instead of becoming ".loads", so no inactive load name
            // is invented. Any other value follows the same suffix rule.
            newInactiveLoadName = newImage.endsWith(".loads") || newImage.equals("") ? newImage : newImage + ".loads";

            // Checked before subscribing, so the pending alarm below reflects a download that was
            // already under way.
            boolean downloadInProgress = upgradeService.downloadInProgress();

            // Fetched only for the trace below, which prints the objects' text forms.
            StringProperty activeLoadPropertyTempObj = (StringProperty) Property.getProperty("device.settings.loadid");
            StringProperty inactiveLoadPropertyTempObj = (StringProperty) Property.getProperty("device.settings.inactiveloadid");

            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(
                        "ConditionalRestart",
                        "cfg.SeamlessUpgrade",
                        "applyConfig(): called....\n" +
                                " newActiveLoadName=" + newActiveLoadName +
                                " newInactiveLoadName=" + newInactiveLoadName +
                                " existing activeload=" + activeLoadPropertyTempObj +
                                " existing inactiveLoad =" + inactiveLoadPropertyTempObj);
            }

            // The flag set here stops the upgrade listener's status-0 branch from trying again.
            if (downloadInProgress) {
                // A download is already running: report the config as pending.
                // Conditional restart will take place after the current download
                // is complete.
                sendResultAlarm(
                        "requestForImageDownload",
                        PHONE_RESULT_CONFIG_PENDING,
                        REASON_DOWNLOAD_IN_PROGRESS);
                isConfigFileDownloadPendingAlarmSent = true;
            }

            // Subscribing before the request means no status event from this request can be
            // missed.
            upgradeService.subscribe(upgradeProxy);
            upgradeService.request(configFileName, contactURL_primary, newActiveLoadName, newInactiveLoadName,
                    sendFootprintAlarm, contactURL_secondary);

        }

        /* isRegistrationNeeded()
         * @return boolean : true if registration is needed otherwise returns false
         *
         * @descr : Registration is skipped once when conditional restart has asked
         *          to ignore it and the phone is fully registered.
         */
        static boolean isRegistrationNeeded() {
            // Registration is needed by default; only the single case below skips it.
            boolean registrationNeeded = true;
            boolean fullRegistration = false;
            // A missing property counts as not registered, so registration goes ahead.
            if( Property.propertyExists("device.settings.fullyregistered") ) {
                fullRegistration = ((BooleanProperty)Property.getProperty( "device.settings.fullyregistered" )).getValue() ;
            }
            notice("[isRegistrationNeeded]isConditionalRestartPending:" + isConditionalRestartPending + ",ignoreRegistration:" + ignoreRegistration + ", registered:" + fullRegistration);
            // One-shot. Example: after a restart decision with the phone fully registered, the
            // first call returns false and clears ignoreRegistration, and the next call returns
            // true.
            if ((isConditionalRestartPending) && (ignoreRegistration) && fullRegistration) {
                registrationNeeded = false;
                ignoreRegistration = false;
            }
            notice("[isRegistrationNeeded]isConditionalRestartPending:" + isConditionalRestartPending + ",ignoreRegistration:" + ignoreRegistration + ", registerNeeded:" + registrationNeeded);
            return registrationNeeded;
        }

        /**
         * Returns false only once after fcpUpdateNeeded has been cleared, setting it back to true
         * on the way; otherwise returns true.
         */
        static boolean isFCPDownloadNeeded() {
            if (fcpUpdateNeeded == false) {
                // one more time false.
                fcpUpdateNeeded = true;
                return false;
            }
            return true;
        }

    /**
     * Returns true only when the property exists, its object is non-null, and that object's
     * isEqual rejects the new value. A missing property or a null object reports no change, so
     * such settings never force a restart. Callers box numbers and flags (Integer, Long, Byte,
     * Boolean) so that the property subclass's isEqual receives the type it compares.
     */
    public static boolean isPropertyChanged(String property_name, Object new_obj_or_val) {
        String methodName = "isPropertyChanged";

        PropertyManagerServices pmgr = SystemManager.getPropertyManager();

        // Missing properties are logged at error level and treated as unchanged.
        if (!pmgr.propertyExists(property_name)) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                String autoAnswerTraceMessage = "Invalid Property. Property does not exist. " +
                        "property.name=" + property_name +
                        "obj=" + new_obj_or_val;
                TraceDefaults.traceInterface.error(
                        "ConditionalRestart",
                        "cfg.propertyNotExist",
                        autoAnswerTraceMessage);
            }
            return false;
        }

        // Overwritten below on every path that reaches the comparison.
        boolean property_changed = true;

        Property prop = pmgr.getProperty(property_name);

        // When both sides are null this is a silent no-change. A null object with a config value
        // is logged but still counts as no change.
        if (prop == null) {
            if (new_obj_or_val == null) {
                // Most of the time that we get here is fine
                return false;
            } else {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(
                            "ConditionalRestart",
                            "cfg.propertyIsNull",
                            "Object for this proptery is not found or is NULL. " +
                                    "property.name=" + property_name);
                }
                return false;
            }
        }


        // Equality is decided by the stored property's isEqual, not by Object.equals on the value
        // passed in.
        property_changed = (prop.isEqual(new_obj_or_val)) ? false : true;

        // Changes of device.config.timedate are not traced at notice level, but they are still
        // returned as changes.
        if ((!"device.config.timedate".equals(property_name)) && property_changed) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                String autoAnswerTraceMessage = "property changed. " +
                        " prop.name=" + prop.getName() +
                        " stored.val=" + prop.getPersistentValue() +
                        " configfile.val=" + new_obj_or_val +
                        " cmpr_res " + ((property_changed == false) ? "  Not_changed" : " changed") +
                        " prop.class=" + prop.getClass().getName() +
                        " ret.val=" + property_changed;
                TraceDefaults.traceInterface.notice(
                        "ConditionalRestart",
                        "?",
                        autoAnswerTraceMessage);
            }
        }
        // Every result, changed or not, is traced at debug level.
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(
                    "ConditionalRestart",
                    "?",
                    methodName + "() for " + property_name + " returns " + property_changed);
        }
        return property_changed;
    }

    /*
     * Read all config attributes from the given configObject and compare
     * them with properties. Set restart mode accordingly.
     */
    public static void comparePhoneProperties(XmlConfigObject configObject) {
        // Starts at no change and is overwritten by one of the two branches below.
        int current_restart_mode = PHONE_RESULT_NO_CHANGE;
        int current_reask_reason = REASON_NO_REASON;

        // Outside an apply-config cycle the parsed file is not compared at all, and phoneResult
        // stays as it was.
        if (isConditionalRestartPending == false) {
            return;
        }
        notice("[comparePhoneProperties] Determining conditional restart mode....................");

        // The caller must pass a SIP config object; any other XmlConfigObject subtype fails this
        // cast.
        XmlSipConfigObject xmlConfigObject = (XmlSipConfigObject) configObject;

        // The && chain stops at the first differing setting. Later checks, including
        // isConfigSIPLinePropertiesChanged with its in-place speed-dial updates and commit, run
        // only when all earlier ones matched. Vendor-config checks pass when vendorConfig is null.
        // DSCP values of 256 or more are compared as 0x60: 300 becomes 96, while 46 stays 46.
        // Bluetooth admin flags become 1 or 0 and are compared with bt, bthfu and btpbap, unless
        // Bluetooth is unsupported. detectCMConnectionFailure is compared only when
        // EdgeUtilities.isInCUCMMode() is true.
        if (
                !isConfigCallAgentPropertiesChanged(configObject) &&
                    !isSrstSecurePropertyChanged("device.settings.srst.cert", configObject.srstInfo.isSecure) &&
                    !isSrstIpPropertyChanged("device.settings.config.srstinfo.ipaddress1", configObject.srstInfo.ipAddr1, configObject.srstInfo.srstOption) &&
                    !isSrstIpPropertyChanged("device.settings.config.srstinfo.ipv6address1", configObject.srstInfo.ipV6Addr1, configObject.srstInfo.srstOption) &&
                    !isPropertyChanged("device.settings.config.srstinfo.port1", new Integer(configObject.srstInfo.port1)) &&
                    !isPropertyChanged("device.settings.config.srstinfo.ipaddress2", configObject.srstInfo.ipAddr2) &&
                    !isPropertyChanged("device.settings.config.srstinfo.port2", new Integer(configObject.srstInfo.port2)) &&
                    !isPropertyChanged("device.settings.config.srstinfo.ipaddress3", configObject.srstInfo.ipAddr3) &&
                    !isPropertyChanged("device.settings.config.srstinfo.port3", new Integer(configObject.srstInfo.port3)) &&
                    !isPropertyChanged("device.settings.config.connmonitorduration", new Long(xmlConfigObject.connectionMonitorDuration)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipproxies.backup", xmlConfigObject.sipProfile.sipProxies.bProxy) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipproxies.backupport", new Integer(xmlConfigObject.sipProfile.sipProxies.bProxyPort)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipproxies.emergency", xmlConfigObject.sipProfile.sipProxies.eProxy) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipproxies.emergencyport", new Integer(xmlConfigObject.sipProfile.sipProxies.eProxyPort)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipproxies.outbound", xmlConfigObject.sipProfile.sipProxies.oProxy) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipproxies.outboundport", new Integer(xmlConfigObject.sipProfile.sipProxies.oProxyPort)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipproxies.registerwithproxy", new Boolean(xmlConfigObject.sipProfile.sipProxies.registerWithProxy)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable", new Boolean(xmlConfigObject.sipProfile.callFeatures.localCfwdEnable)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipcallfeatures.remoteccenabled", new Boolean(xmlConfigObject.sipProfile.callFeatures.remoteCCEnabled)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipstack.sipinviteretx", new Integer(xmlConfigObject.sipProfile.sipStack.sipInviteRetx)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipstack.sipretx", new Integer(xmlConfigObject.sipProfile.sipStack.sipRetx)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipstack.timerinviteexpires", new Integer(xmlConfigObject.sipProfile.sipStack.timerInviteExpires)) &&
                    !SipConfig.isTimerChanged(xmlConfigObject) &&
                    !isPropertyChanged("device.settings.config.sipprofile.timerkeepaliveexpires", new Integer(xmlConfigObject.sipProfile.sipStack.timerKeepAliveExpires)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipstack.timersubscribeexpires", new Integer(xmlConfigObject.sipProfile.sipStack.timerSubscribeExpires)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipstack.timersubscribedelta", new Integer(xmlConfigObject.sipProfile.sipStack.timerSubscribeDelta)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipstack.timert1", new Integer(xmlConfigObject.sipProfile.sipStack.timerT1)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipstack.timert2", new Integer(xmlConfigObject.sipProfile.sipStack.timerT2)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipstack.maxredirects", new Integer(xmlConfigObject.sipProfile.sipStack.maxRedirects)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.sipstack.remotepartyid", new Boolean(xmlConfigObject.sipProfile.sipStack.remotePartyID)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.userinfo",
                            xmlConfigObject.sipProfile.sipStack.userInfo.toLowerCase()) &&
                    !isConfigSIPLinePropertiesChanged(xmlConfigObject) &&
                    !isPropertyChanged("device.settings.config.sipprofile.preferredcodec", xmlConfigObject.sipProfile.preferredCodec) &&
                    !isPropertyChanged("device.settings.config.sipprofile.voipcontrolport", new Integer(xmlConfigObject.sipProfile.voipControlPort)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.natenabled", new Boolean(xmlConfigObject.sipProfile.natEnabled)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.nadaddress", xmlConfigObject.sipProfile.natAddr) &&
                    !isPropertyChanged("device.settings.config.sipprofile.natreceivedprocessing", new Boolean(xmlConfigObject.sipProfile.natRcvdProcessing)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.dtmfavtpayload", new Integer(xmlConfigObject.sipProfile.dtmfAvtPayload)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.dtmfdblevel", new Integer(xmlConfigObject.sipProfile.dtmfDbLevel)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.dtmf.outofband", xmlConfigObject.sipProfile.dtmfOutOfBand) &&
                    !isPropertyChanged("device.settings.config.sipprofile.dyndnsaddr1", xmlConfigObject.sipProfile.dynDnsAddr1) &&
                    !isPropertyChanged("device.settings.config.sipprofile.dyndnsaddr2", xmlConfigObject.sipProfile.dynDnsAddr2) &&
                    !isPropertyChanged("device.settings.config.sipprofile.dyntftpaddr", xmlConfigObject.sipProfile.dynTftpAddr) &&
                    !isPropertyChanged("device.settings.config.sipprofile.dialtemplate", xmlConfigObject.sipProfile.dialTemplate) &&
                    !isPropertyChanged("device.settings.config.sipprofile.kpml", new Integer(xmlConfigObject.sipProfile.kpml)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.phonelabel", xmlConfigObject.sipProfile.phoneLabel) &&
                    !isPropertyChanged("device.settings.config.sipprofile.startmediaport", new Integer(xmlConfigObject.sipProfile.startMediaPort)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.stopmediaport", new Integer(xmlConfigObject.sipProfile.stopMediaPort)) &&
                    ((configObject.vendorConfig == null) || !isPropertyChanged("device.settings.config.vendorconfig.startvideoport", new Integer(configObject.vendorConfig.startVideoPort))) &&
                    ((configObject.vendorConfig == null) || !isPropertyChanged("device.settings.config.vendorconfig.stopvideoport", new Integer(configObject.vendorConfig.stopVideoPort))) &&
                    !isPropertyChanged("device.settings.config.sipprofile.disableLocalSpeedDialConfig", new Boolean(xmlConfigObject.disableLocalSpeedDial)) &&
                    !isPropertyChanged("device.settings.config.sipprofile.externalnumbermask", xmlConfigObject.sipProfile.extNumMask) &&
                    !isPropertyChanged("device.settings.security.securityMode2", new Integer(configObject.securityMode)) &&
                    !isPropertyChanged("device.config.io.dscp.connections", new Integer(configObject.dscpForCmToDevice >= 256 ? 0x60 : configObject.dscpForCmToDevice)) &&

                    !isPropertyChanged("device.settings.config.sipprofile.transportlayerprotocol", new Byte(xmlConfigObject.transportLayerProtocol)) &&
                    !isPropertyChanged("device.settings.config.missedcallloggingoption", configObject .getMissedCallLoggingOption()) &&
                    !isIPModeOrPreferenceChanged(configObject) &&
                    !isPropertyChanged("device.settings.config.autoipconfig", new Boolean(configObject.autoIPConfig)) &&
                    (
                            (configObject.vendorConfig == null) ||
                            !(DeviceOtherCapabilities.supportsBt()) ||
                                ((((BluetoothEnabledProperty)SystemManager.getPropertyManager()
                                        .getProperty("device.settings.accessories.bluetooth")).getAdminEnabled() ? 1 : 0) == configObject.vendorConfig.bt) &&
                                ((((BluetoothHFUProperty)SystemManager.getPropertyManager()
                                        .getProperty("device.settings.accessories.bthfu")).getAdminEnabled() ? 1 : 0) == configObject.vendorConfig.bthfu) &&
                                ((((BluetoothPBAPProperty)SystemManager.getPropertyManager()
                                        .getProperty("device.settings.accessories.btpbap")).getAdminEnabled() ? 1 : 0) == configObject.vendorConfig.btpbap)
                    ) &&
                    ((configObject.vendorConfig == null) || !isPropertyChanged("device.settings.config.vendorconfig.recordingtone",  new Byte(configObject.vendorConfig.recordingTone))) &&
                    ((configObject.vendorConfig == null) || !isPropertyChanged("device.settings.config.vendorconfig.dfbit", new Boolean(configObject.vendorConfig.dfBit==1))) &&
                    ((configObject.vendorConfig == null) || !isPropertyChanged("device.settings.config.vendorconfig.enableeeepcport", new Boolean(configObject.vendorConfig.EnableEEEPcPort==1))) &&
                    ((configObject.vendorConfig == null) || !isPropertyChanged("device.settings.config.vendorconfig.enableeeeswport", new Boolean(configObject.vendorConfig.EnableEEESwPort==1))) &&

                    ((configObject.vendorConfig == null) || !EdgeUtilities.isInCUCMMode() || !isPropertyChanged("device.settings.config.vendorconfig.detectcmconnectionfailure", new Integer(configObject.vendorConfig.detectCMConnectionFailure))) &&
                    ((configObject.vendorConfig == null) || !isPropertyChanged("device.settings.config.vendorconfig.linemode", new Boolean(configObject.vendorConfig.lineMode==1))) &&
                    ((configObject.vendorConfig == null) || !isPropertyChanged("device.settings.config.softkey.recents", new Boolean(configObject.vendorConfig.recentsSoftkey!=0)))
        ) {
            // sendResultAlarm may still send CONFIG_APPLIED as RESTART_NOW when the notify asked
            // for re-registration and the phone is idle.
            current_restart_mode = PHONE_RESULT_CONFIG_APPLIED;
            current_reask_reason = REASON_NO_REASON;
        } else {
            // A restart also sets the one-shot flags that skip the next config download and, once
            // the phone is fully registered, the next registration. It sets
            // doNotReDownloadConfigFile too, which lasts until the next applyConfig.
            current_restart_mode = PHONE_RESULT_RESTART_NOW;
            current_reask_reason = REASON_CONFIG_FILE_CHANGED;
            doNotDownloadConfigFile = true;
            doNotReDownloadConfigFile = true;
            ignoreRegistration = true;
        }

        // Only stored here; the alarm and any reset happen when sendResultAlarm(String) is called.
        phoneResult = current_restart_mode;
        reason = current_reask_reason;

        notice("[comparePhoneProperties] apply-config phoneResult:" + current_restart_mode + ", reason:" + current_reask_reason);

    }

    /*
     * Returns true once when a restart is required, either because the
     * config comparison asked for it or because apply-config was aborted.
     */
    public static boolean isRestartNeeded() {

        //  phoneResult is set in comparePhoneProperties() method
        notice("[isRestartNeeded] isConditionalRestartPending:" + isConditionalRestartPending +
                ", phoneResult:" + phoneResult +
                ", applyConfigAborted:" + applyConfigAborted +
                ", ignoreRegistration:" + ignoreRegistration +
                ", requestedConfigFile:" + requestedConfigFile);

        boolean isRestartNeeded = false;
        int current_restart_mode = phoneResult;

        // This branch clears nothing that it tests, so while the cycle stays pending with
        // RESTART_NOW every call returns true. sendResultAlarm or initialize ends that state.
        if ((isConditionalRestartPending) &&
                (current_restart_mode == PHONE_RESULT_RESTART_NOW)) {
            applyConfigAborted = false;
            requestedConfigFile = false;
            isRestartNeeded = true;
        } else if (applyConfigAborted == true){
            applyConfigAborted = false;
            isRestartNeeded = true;
        }

        notice("[isRestartNeeded] isConditionalRestartPending:" + isConditionalRestartPending +
                ", phoneResult:" + phoneResult +
                ", applyConfigAborted:" + applyConfigAborted +
                ", ignoreRegistration:" + ignoreRegistration +
                ", requestedConfigFile:" + requestedConfigFile +
                ", isRestartNeeded:" + isRestartNeeded);


        return isRestartNeeded;

    }

    public static boolean isPropertiesUpddateNeeded() {

        // True while an object stored by storeConfigObject has not yet been processed.
        if (configObject != null) return true;
        return false;

    }

    public static void updateConfigProperties() {

        TraceDefaults.traceInterface.notice(
                "ConditionalRestart",
                "?",
                "updateConfigProperties called config object=" +
                        ((configObject == null) ? "null" : "not null"));

        // configObject may be null here. The reference is dropped afterwards, so
        // isPropertiesUpddateNeeded returns false until the next store.
        ConfigManager.processConfigObject(configObject);
        configObject = null;
    }

    public static void storeConfigObject(XmlDocument obj) {

        // Replaces any earlier object; storing null makes isPropertiesUpddateNeeded false.
        configObject = obj;
        TraceDefaults.traceInterface.notice(
                "ConditionalRestart",
                "?",
                "storeConfigObject called config object=" +
                        ((configObject == null) ? "null" : "not null"));

    }

    // This methods sends the result alarm to CUCM. the result fields
    // are setup from comparePhoneProperties method.
    public static void sendResultAlarm(String reason) {
        // The parameter hides the static field reason, so the field is reached through the class
        // name below.
        notice("[sendResultAlarm] <- \"" + reason + "\", isConditionalRestartPending:" + isConditionalRestartPending);
        if (isConditionalRestartPending) {
            // Outside a cycle nothing is sent. Inside a cycle, the stored result and reason go
            // through the call-state adjustment.
            sendResultAlarm("sendResultAlarm(" + reason + ")", phoneResult, ConditionalRestart.reason);
        }

    }

    /* Sends the apply-config alarm once. The result is adjusted to the call state:
     * 1. During ACTIVE state, if phoneResult is RESTART_NOW then delay it.
     *    Send PHONE_RESULT_RESTART_DELAYED to CUCM.
     * 2. During ACTIVE state, if CUCM asked for re-registration and the result
     *    is CONFIG_APPLIED, send PHONE_RESULT_RESTART_DELAYED and wait for
     *    the idle state before re-registering.
     * 3. When idle, CONFIG_APPLIED with re-registration requested is sent as
     *    RESTART_NOW.
     * Any other result is sent as it is.
     */
    static void sendResultAlarm(String caller, int newPhoneResult, int newReason) {

        //If we are not in conditional restart pending
        if (!isConditionalRestartPending) {
            // The warning appears only when debug tracing is enabled, and nothing is sent.
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.warn(
                        "ConditionalRestart", "cfg.sendApplyConfigAlarm",
                        "Attemp to send apply-config alarm when not in cond-restart mode");
            }
            return;
        }
        notice("[sendResultAlarm] <- " + caller + ", phoneResult:" + newPhoneResult + ",reason:" + newReason);
        // These copies may be rewritten for the call state. The action taken after the alarm is
        // still chosen from the original newPhoneResult.
        int phoneResultToSend = newPhoneResult;
        int reasonToSend = newReason;

        // Example: during a call, RESTART_NOW (3) becomes RESTART_DELAYED (4) with reason
        // CALL_IN_PROGRESS (3). When idle with a re-registration request, CONFIG_APPLIED (1)
        // becomes RESTART_NOW (3) and keeps its reason.
        if (!SessionManagerImpl.getInstance().isIdle()) {
            // call is in progress
            if (phoneResultToSend == PHONE_RESULT_RESTART_NOW) {
                phoneResultToSend = PHONE_RESULT_RESTART_DELAYED;
                reasonToSend = REASON_CALL_IN_PROGRESS;
            } else if ((cucmResult == CUCM_RESULT_REREGISTER_NEEDED) &&
                       (newPhoneResult == PHONE_RESULT_CONFIG_APPLIED)) {
                // call in progress
                phoneResultToSend = PHONE_RESULT_RESTART_DELAYED;
                reasonToSend = REASON_REREG_DELAYED_CALL_IN_PROGRESS;
            }
        } else {
            // call is not in progress
            if ((cucmResult == CUCM_RESULT_REREGISTER_NEEDED) &&
                (phoneResultToSend == PHONE_RESULT_CONFIG_APPLIED)) {
                // change it to phone restart because there is no call in progress
                phoneResultToSend = PHONE_RESULT_RESTART_NOW;
            }
        }

        // Only the first call in a cycle sends an alarm. If a CONFIG_PENDING alarm went out first,
        // a later result in the same cycle is not reported, but it still runs the cleanup and
        // actions below.
        if (applyConfigAlarmSent == false) {
            applyConfigAlarmSent = true;
            Alarmer.alarm(new ApplyConfigAlarm(cucmResult, phoneResultToSend, reasonToSend));
        }

        // Still waiting for the download to complete.
        if (phoneResultToSend == PHONE_RESULT_CONFIG_PENDING) {
            return;
        }

        // General clean up before performing further action
        isConditionalRestartPending = false;
        phoneResult = PHONE_RESULT_NO_CHANGE;
        reason = REASON_NO_REASON;
        ignoreRegistration = false;

        // The choice uses the original result. A RESTART_NOW reported as delayed during a call
        // still requests the soft reset here, regardless of the call. An idle CONFIG_APPLIED
        // reported as RESTART_NOW takes the re-register branch instead.
        if ((newPhoneResult == PHONE_RESULT_RESTART_NOW) ||
                (newPhoneResult == PHONE_RESULT_RESTART_DELAYED)) {
            // Perform soft reset
            try{
                // Each step has its own try block, so a failure to set the unregister reason is
                // printed and the reset is still requested.
                JPlatUi.setUnregReason(104);
            }catch(Exception jplatException){
                 jplatException.printStackTrace();
            }
            // A failure of the service lookup or of the request is printed and goes no further;
            // the cycle state is already cleared by then.
            try {
                notice("[sendResultAlarm] to do soft reset");
                ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).softResetRequest();
            } catch (Exception jplatException) {
                jplatException.printStackTrace();
            }
        } else if (cucmResult == CUCM_RESULT_REREGISTER_NEEDED) {
            // Re-Register
            isReRegistrationPending = true;
            // During a call, a listener is added only for an original CONFIG_APPLIED. Any other
            // result, such as a TFTP error, leaves isReRegistrationPending set with no listener to
            // act on it. When the phone is idle, sendReRegisterRequest runs at once.
            if (!SessionManagerImpl.getInstance().isIdle()) {
                // Phone is active and CUCM has requested re-registartion
                if (newPhoneResult == PHONE_RESULT_CONFIG_APPLIED) {
                    // phoneResult has not changed. So register for events
                    // from SessionManager.
                    SessionManagerImpl.getInstance().addListener("EVENT_SESSION_ACTIVITY", getInstance());

                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(
                                "ConditionalRestart", "cfg.addActivityListener",
                                "phone is adding ACTIVITY listener");
                    }
                }
            } else {
                // phone is idle, Re-register it now
                sendReRegisterRequest();
            }
        }

    }

    // Send re-register request if CUCM has asked us to.
    // @cucmResult:CUCM_RESULT_REREGISTER_NEEDED for this case
    static void sendReRegisterRequest() {
        // Not needed anymore
        if (!isReRegistrationPending) {
            // Returns unless sendResultAlarm has marked a re-registration pending; initialize also
            // clears that mark.
            return;
        }

        // Cleared before acting, so a second trigger, such as a later idle event, does nothing.
        isReRegistrationPending = false;
        boolean isRegistered = SipCcAdapter.getInstance().isRegistered();
        // It is enough for either the SIP adapter or the call-agent list to report registration.
        isRegistered = isRegistered ||  CallAgentListProperty.isRegistered();

        if (isRegistered) {
            // We are in registered state so do the warm restart (re-register)
            try {
                JPlatUi.setUnregReason(104);
            } catch (Exception jplatException) {
                jplatException.printStackTrace();
            }
            // The unregister reason is set first. A failure there is printed and does not stop the
            // platform reset request.
            JPlatUi.platformResetReq(2);
        } else {
            // The request is dropped, because the pending mark was already cleared above.
            notice("[sendReRegisterRequest] Phone did not go to idle state");
        }
    }

    // Compare the stored user locale charset with what is read in
    // the config file.
    static boolean isUserLocaleCharSetChanged(XmlConfigObject configObject) {

        // getBytes throws when the charset is not supported
        try {
            // getBytes serves only as a probe. When the platform does not support the named
            // charset, the stored charset is compared with "ISO-8859-1" instead of the config
            // name.
            configObject.localeInfo.winCharSet.getBytes(configObject.localeInfo.winCharSet);
            return isPropertyChanged("device.settings.config.localization.userlocale.charset",
                                        configObject.localeInfo.winCharSet);

        } catch( UnsupportedEncodingException encodingError) {
            return isPropertyChanged("device.settings.config.localization.userlocale.charset",
                                        "ISO-8859-1");
        }

    }

    static boolean isSpeakerHeadsetEnablePropertyChanged(XmlConfigObject configObject) {
        // Both start enabled, and vendorConfig must be non-null. Example: disableSpeaker "true"
        // with disableSpeakerAndHeadset "false" gives speaker false and headset true. The string
        // test is case-sensitive, so "TRUE" leaves the device enabled.
        boolean property_speaker_enable = true;
        boolean property_headset_enable = true;
        boolean retval = false;

        if (configObject.vendorConfig.disableSpeakerAndHeadset.equals("true")) {
            property_headset_enable = false;
            property_speaker_enable = false;
        }

        if (configObject.vendorConfig.disableSpeaker.equals("true")) {
            property_speaker_enable = false;
        }

        // The headset setting is compared only when the speaker setting matched.
        if (isPropertyChanged("device.settings.config.vendorconfig.speakerenable", new Boolean(property_speaker_enable)))
            retval = true;
        else {
            if (isPropertyChanged("device.settings.config.vendorconfig.headsetenable", new Boolean(property_headset_enable)))
                retval = true;
        }

        return retval;
    }

    static boolean isCallLogBlfChanged(XmlSipConfigObject xmlConfigObject){
        boolean retval = false;
        // Values 0 and 1 are compared as true against the usermodifiable property; any other
        // value, for example 2, is compared as false.
        if(
           (xmlConfigObject.callLogBlfEnabled==0) || 
           (xmlConfigObject.callLogBlfEnabled==1)
           ){
           if(isPropertyChanged("device.settings.config.commonprofile.calllogblfenabled_usermodifiable", new Boolean(true)))
                retval = true;
        } else{
           if (isPropertyChanged("device.settings.config.commonprofile.calllogblfenabled_usermodifiable",new Boolean(false)))
                    retval = true;
        }
        return retval;
    }

    /* Used for debug */
    static void siplinePrint(int index, String prop, Object existingProp, Object configFileProperty) {
        // Traces only pairs that differ, at notice level, so the changed or unchanged text inside
        // always reads changed. existingProp must be non-null.
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            if ( !existingProp.equals(configFileProperty) ) {
                TraceDefaults.traceInterface.notice(
                    "ConditionalRestart", "cfg.siplinePrint",
                    "property_changed=" +
                    (existingProp.equals(configFileProperty) ?
                    "  Not_changed" : "  changed" ) +
                    " property.name=" +
                    "device.settings.config.sipprofile.sipline" + index + "." + prop +
                    " StoredValue=" + existingProp +
                    " ConfigFileValue=" + configFileProperty
                    );
            }
        }
    }

    // Returns true if any of the SIP line property compared is not same as set when
    // the phone is up and running
    static boolean isConfigSIPLinePropertiesChanged(XmlSipConfigObject configObject) {
        String methodName = "isConfigSIPLinePropertiesChanged";
        // Lines are numbered from 1 up to the device's maximum line count.
        int MAX_LINE = DeviceLines.getMaxLineCount();

        // Indexed by button number, with slot 0 unused; a config button above the maximum count
        // would be out of range.
        boolean configLines[] = new boolean[DeviceLines.getMaxLineCount() + 1];
        boolean hasSpeeddialChanged = false;
        /*
        With bluetooth HFP enabled, the stored line for button 2 and the buttons
        following it in sequence are one index higher than the button from the
        config file. oldIndex remembers the last shifted button.
        */
        int oldIndex = -1;
        // The button shift applies only when the device supports HFP and, for each of the
        // bluetooth and bthfu properties that exist, both the admin and the user setting enable
        // it.
        boolean isBtHFPEnabled = false;
        isBtHFPEnabled = DeviceOtherCapabilities.supportsBtHFP();
        if (Property.propertyExists("device.settings.accessories.bluetooth")) {
            BluetoothEnabledProperty btProp = (BluetoothEnabledProperty)SystemManager.getPropertyManager()
                                                               .getProperty("device.settings.accessories.bluetooth");
            isBtHFPEnabled = isBtHFPEnabled &&
                                  btProp.getAdminEnabled() &&
                                  btProp.getUserEnabled();
        }
        if (Property.propertyExists("device.settings.accessories.bthfu")) {
            BluetoothHFUProperty bthfuProp = (BluetoothHFUProperty)SystemManager.getPropertyManager()
                                                               .getProperty("device.settings.accessories.bthfu");
            isBtHFPEnabled = isBtHFPEnabled &&
                                  bthfuProp.getAdminEnabled() &&
                                  bthfuProp.getUserEnabled();
        }
        // First pass: each config line in order, up to the first null slot.
        for (int i = 1; i <= MAX_LINE; i++) {
            XmlSipConfigObject.SipLine sipLine = configObject.sipLines.lines[i - 1];

            // If at the end of the lines in new config then break the loop
            if (sipLine == null) {
                break;
            }

            // Marks the button as present so the second pass does not treat its stored line as
            // removed.
            configLines[sipLine.button] = true;
            // Example with the shift active and config buttons 1, 2, 3, 5: 1 stays 1; 2 becomes 3
            // (oldIndex 2); 3 follows 2, so it becomes 4 (oldIndex 3); 5 does not follow 3 and
            // stays 5. The trace prints the original button and the shifted index.
            int newIndex = sipLine.button;
            // Hack for bt HFP
            if (isBtHFPEnabled && 
                ((newIndex == 2)|| ((newIndex > 2) && ((oldIndex >0)&& (oldIndex +1== newIndex))))) {
                oldIndex = newIndex;
                newIndex = newIndex + 1;
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(
                        "ConditionalRestart",
                        methodName,
                        "Hack for old line index from  " +
                        oldIndex +
                        " to "+newIndex+"");
                }
            }
            // Stored line for the possibly shifted index. The first two branches below absorb
            // speed-dial additions and edits by copying the new values into this stored object, so
            // neither counts as a change. Every other line goes through the full comparison.
            SipLineProperty line = SipLineProperty.getInstance(newIndex);

            // feature id 2 is a speed dial, 255 is no feature
            if (sipLine.featureID == 2 &&
                (line.featureID == 255)) {
                // speeddial is added for that button
                line.featureID = sipLine.featureID;
                line.speedDialNumber = sipLine.speedDialNumber;
                line.featureLabel = sipLine.featureLabel;
                line.abbreviatedIndex = sipLine.abbreviatedIndex;
                // Recorded so that the speed-dial-applied property is committed at the end,
                // provided no change is found.
                hasSpeeddialChanged = true;

                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                        TraceDefaults.traceInterface.notice(
                            "ConditionalRestart",
                            methodName,
                            "Skip Line "+sipLine.button+" with speeddial added");
                }
            } else if ((sipLine.featureID == 2) &&
                    (line.featureID == 2) &&
                    (!line.speedDialNumber.equals(sipLine.speedDialNumber) ||
                        !line.featureLabel.equals(sipLine.featureLabel))) {
                //Only sd changed
                    line.speedDialNumber = sipLine.speedDialNumber;
                    line.featureLabel = sipLine.featureLabel;
                    line.abbreviatedIndex = sipLine.abbreviatedIndex;
                    hasSpeeddialChanged = true;

                    if (TraceDefaults.checkLevel(Level.NOTICE)) {
                        TraceDefaults.traceInterface.notice(
                             "ConditionalRestart",
                             methodName,
                             "Skip Line "+sipLine.button+" with speeddial changed");
                     }
            } else {
                // Full comparison: the first field that differs returns true. Each check first
                // traces the pair when the values differ.
                siplinePrint(i, "Feature Added", new Integer(line.featureID), new Integer(sipLine.featureID));
                // A stored line with no feature that receives anything other than a speed dial
                // counts as a change.
                if (line.featureID == 255) {
                    return true;
                }
                siplinePrint(i, "Button", new Integer(line.button), new Integer(sipLine.button));
                if (line.button != sipLine.button) {
                    return true;
                }
                // A stored id of 193 against a config id of 18 is accepted as equal; any other
                // mismatch is a change.
                siplinePrint(i, "FeatureId", new Integer(line.featureID), new Integer(sipLine.featureID));
                // A stored feature id 193 with feature id 18 in the config is not a change
                if (line.featureID != sipLine.featureID &&
                        ((line.featureID != 193) || (sipLine.featureID != 18))) {
                    return true;
                }
                siplinePrint(i, "index", new Integer(line.index), new Integer(sipLine.index));
                if (line.index != sipLine.index) {
                    return true;
                }
                siplinePrint(i, "featureOptionMask", new Integer(line.featureOptionMask), new Integer(sipLine.featureOptionMask));
                if (line.featureOptionMask != sipLine.featureOptionMask) {
                    return true;
                }
                /**
                 * A differing featureLabel is a change, unless the new label
                 * is empty and the stored label equals the new speed dial number.
                 **/

                if (!line.featureLabel.equals(sipLine.featureLabel)
                    &&
                   (!((sipLine.featureLabel.length() == 0) &&
                      (sipLine.featureLabel.length()==0 &&
                      line.featureLabel.equals(sipLine.speedDialNumber)))))
                {
                        // Example of the exception: stored label "1234", new label "" and new
                        // speed dial "1234" is not a change. Stored "Desk" with new label "" ends
                        // up here as a change.
                        siplinePrint(i, "featureLabel", line.featureLabel, sipLine.featureLabel);
                        return true;
                }

                siplinePrint(i, "speedDialNumber", line.speedDialNumber, sipLine.speedDialNumber);
                if (!line.speedDialNumber.equals(sipLine.speedDialNumber)) {
                    return true;
                }

                siplinePrint(i, "serviceURI", line.serviceURI, sipLine.serviceURI);
                if (!line.serviceURI.equals(sipLine.serviceURI)) {
                    return true;
                }
                siplinePrint(i, "proxy", line.proxy, sipLine.proxy);
                if (!line.proxy.equals(sipLine.proxy)) {
                    return true;
                }
                siplinePrint(i, "port", new Integer(line.port), new Integer(sipLine.port));
                if (line.port != sipLine.port) {
                    return true;
                }
                siplinePrint(i, "name", line.name, sipLine.name);
                if (!line.name.equals(sipLine.name)) {
                    return true;
                }
                siplinePrint(i, "displayName", line.displayName, sipLine.displayName);
                if (!line.displayName.equals(sipLine.displayName)) {
                    return true;
                }
                // The config value is folded to 0 or 1 before comparing: 0 and 2 give 0, and 1 and
                // 3 give 1, so 3 compares as 1. Any other value is a change.
                byte enumCallWaiting;
                switch (sipLine.callWaiting) {
                    case 0:
                    case 2:
                        enumCallWaiting = 0;
                        break;
                    case 1:
                    case 3:
                        enumCallWaiting = 1;
                        break;
                    default:
                        return true;
                }
                siplinePrint(i, "callWaiting",new Byte(line.callWaiting), new Byte(enumCallWaiting) );
                if (line.callWaiting != enumCallWaiting) {
                    return true;
                }
                // authName is traced only after a mismatch is found.
                if (!line.authName.equals(sipLine.authName)) {
                    siplinePrint(i, "authName", line.authName, sipLine.authName);
                    return true;
                }
                // The passwords are traced as fixed text, so their values are not written to the
                // trace.
                if (!line.authPassword.equals(sipLine.authPassword)) {
                    siplinePrint(i, "authPassword", "xxx", "yyy");
                    return true;
                }
                siplinePrint(i,"sharedLine", new Boolean(line.sharedLine), new Boolean(sipLine.sharedLine));
                if (line.sharedLine != sipLine.sharedLine) {
                    return true;
                }

                siplinePrint(i, "msgWaitingLampPolicy", new Byte(line.msgWaitingLampPolicy), new Byte(sipLine.msgWaitingLampPolicy));
                if (line.msgWaitingLampPolicy != sipLine.msgWaitingLampPolicy) {
                    return true;
                }
                siplinePrint(i, "messageWaitingAMWI", new Byte(line.messageWaitingAMWI), new Byte(sipLine.messageWaitingAMWI));
                if (line.messageWaitingAMWI != sipLine.messageWaitingAMWI) {
                    return true;
                }
                siplinePrint(i, "ringSettingIdle", new Byte(line.ringSettingIdle), new Byte(sipLine.ringSettingIdle));
                if (line.ringSettingIdle != sipLine.ringSettingIdle) {
                    return true;
                }
                siplinePrint(i, "ringSettingActive", new Byte(line.ringSettingActive), new Byte(sipLine.ringSettingActive));
                if (line.ringSettingActive != sipLine.ringSettingActive) {
                    return true;
                }
                siplinePrint(i, "contact", line.contact, sipLine.contact);
                if (!line.contact.equals(sipLine.contact)) {
                    return true;
                }
                siplinePrint(i, "maxnumcalls", new Integer(line.maxnumcalls), new Integer(sipLine.maxnumcalls));
                if (line.maxnumcalls != sipLine.maxnumcalls) {
                    return true;
                }
                siplinePrint(i, "busyTrigger", new Integer(line.busyTrigger), new Integer(sipLine.busyTrigger));
                if (line.busyTrigger != sipLine.busyTrigger) {
                    return true;
                }
                // Uses the same folding as call waiting: 0 and 2 give 0, 1 and 3 give 1, and
                // anything else is a change.
                byte enumautoAnsEnabled;
                switch (sipLine.autoAnswer.autoAnsEnabled) {
                    case 0:
                    case 2:
                        enumautoAnsEnabled = 0;
                        break;
                    case 1:
                    case 3:
                        enumautoAnsEnabled = 1;
                        break;
                    default:
                        return true;
                }
                siplinePrint(i, "autoAnswer.autoAnsEnabled",  new Byte(line.autoAnswer.autoAnsEnabled),
				new Byte(enumautoAnsEnabled));
                if (line.autoAnswer.autoAnsEnabled != enumautoAnsEnabled)
                    return true;
                siplinePrint(i, "autoAnswer.autoAnsMode", line.autoAnswer.autoAnsMode, sipLine.autoAnswer.autoAnsMode);
				if (!line.autoAnswer.autoAnsMode.equals(sipLine.autoAnswer.autoAnsMode)) {

                    return true;
                }
                siplinePrint(i, "fwdCallInfoDisplay.callerName", new Boolean(line.fwdCallInfoDisplay.callerName), new Boolean(sipLine.fwdCallInfoDisplay.callerName));
                if (line.fwdCallInfoDisplay.callerName != sipLine.fwdCallInfoDisplay.callerName) {
                    return true;
                }
                siplinePrint(i, "fwdCallInfoDisplay.callerNumber", new Boolean(line.fwdCallInfoDisplay.callerNumber), new Boolean(sipLine.fwdCallInfoDisplay.callerNumber));
                if (line.fwdCallInfoDisplay.callerNumber != sipLine.fwdCallInfoDisplay.callerNumber) {
                    return true;
                }
                siplinePrint(i, "fwdCallInfoDisplay.redirectedNumber", new Boolean(line.fwdCallInfoDisplay.redirectedNumber), new Boolean(sipLine.fwdCallInfoDisplay.redirectedNumber));
                if (line.fwdCallInfoDisplay.redirectedNumber != sipLine.fwdCallInfoDisplay.redirectedNumber) {
                    return true;
                }
                siplinePrint(i, "fwdCallInfoDisplay.dialedNumber", new Boolean(line.fwdCallInfoDisplay.dialedNumber), new Boolean(sipLine.fwdCallInfoDisplay.dialedNumber));
                if (line.fwdCallInfoDisplay.dialedNumber != sipLine.fwdCallInfoDisplay.dialedNumber) {
                    return true;
                }
                siplinePrint(i, "messagesNumber", line.messagesNumber, sipLine.messagesNumber);
                if (!line.messagesNumber.equals(sipLine.messagesNumber)) {
                    return true;
                }
            }

        } // end of for loops

        for (int i = 1; i <= MAX_LINE; i++) {
            if ( (configLines[i] == false) && ((oldIndex <= 0) || (oldIndex + 1 != i))) {
                SipLineProperty existing_line = SipLineProperty.getInstance(i);
                int feature = existing_line.featureID;

                // no line for this button. If the current line is a speed dial then
                // it is deleted. Then just mark the line absent.
                // but DO NOT do this for any other type of button.
                if (feature == 2) {
                    // A removed speed dial is cleared in the stored line and does not count as a
                    // change.
                    existing_line.featureID = 255;
                    hasSpeeddialChanged = true;

                    if (TraceDefaults.checkLevel(Level.NOTICE)) {
                            TraceDefaults.traceInterface.notice(
                                "ConditionalRestart",
                                methodName,
                                "Skip Line "+SipLineProperty.getInstance(i).button+" with speeddial removed");
                    }
                }
                // a button without a feature is not compared
                else if (feature != 255) {
                    // A removed line with any other feature is a change. A stored line already
                    // without a feature is ignored.
                    siplinePrint(i, "Feature removed", new Integer(feature), "FEATURE_NONE");
                    return true;
                }
            }
        }
        if (hasSpeeddialChanged) {
            // Reached only when no change was found. Commits the speed-dial-applied flag after the
            // stored speed-dial data was updated in place.
            PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied", true, false);
        }

        return false;
    }

    /*Check for change in values for property "device.settings.config.callmanager.callmanager<N>.name"
      */
    static boolean isConfigCallAgentPropertiesChanged(XmlConfigObject configObject){
        // Agents are compared by position in the sorted list: entry i against the callmanager<i+1>
        // properties.
        XmlCallAgentObject sortedCallAgentInfo[] = Config.sortCcmList(configObject.callManagerInfo);
        int ipAddressingModeConfig = configObject. ipAddressingMode;
        notice("[isConfigCallAgentPropertiesChanged]" +
               " ip-addressing-mode:" +
                IPAddressingModeProperty.ipmodeToString(ipAddressingModeConfig,false)  + " (" +ipAddressingModeConfig + ")"
                 );
    // An entry is skipped when it lacks a node name the addressing mode needs: mode 1 needs the
    // IPv6 name, mode 0 the IPv4 name, and any other mode both. Skipped entries keep their
    // position, so the numbering is not compacted.
    for(int i = 0; i < sortedCallAgentInfo.length; i++){

       // Skip call agents that lack the node name required by the addressing mode.
       if( ((ipAddressingModeConfig != 1) && ((sortedCallAgentInfo[i].ipv4NodeName == null) || (sortedCallAgentInfo[i].ipv4NodeName.length() <=0))) ||
        ((ipAddressingModeConfig != 0) && ((sortedCallAgentInfo[i].ipv6NodeName==null)||(sortedCallAgentInfo[i].ipv6NodeName.length()<=0))) ){
            notice("[isConfigCallAgentPropertiesChanged] ignore empty callagent object " + sortedCallAgentInfo[i]);
            continue;
       }
       // Name, IPv6 name, port, SIP port and secure SIP port are compared in that order, and the
       // first difference ends the scan.
       if(true == isPropertyChanged("device.settings.config.callmanager.callmanager"+ (i+1)+".name",sortedCallAgentInfo[i].ipv4NodeName)){
           return true;
       }
       if(true == isPropertyChanged("device.settings.config.callmanager.callmanager"+ (i+1)+".nameipv6",sortedCallAgentInfo[i].ipv6NodeName)){
           return true;
       }
       if(true == isPropertyChanged("device.settings.config.callmanager.callmanager"+ (i+1)+".port",new Integer(sortedCallAgentInfo[i].ethernetPort))){
           return true;
       }
       if(true == isPropertyChanged("device.settings.config.callmanager.callmanager"+ (i+1)+".sipport",new Integer(sortedCallAgentInfo[i].sipPort))){
           return true;
       }
       if(true == isPropertyChanged("device.settings.config.callmanager.callmanager"+ (i+1)+".securesipport",new Integer(sortedCallAgentInfo[i].securePort))){
           return true;
       }

    }
       return false;

   }

    /**
     * Maps an error id to a TFTP reason code. Ids 5, 6 and 8 share the internal-error reason, and
     * any unlisted id, such as 1 or 3, falls back to REASON_TFTPERR_ERRTXT.
     */
    private static int getTFTPErrorReasonCode(int errorId) {
        switch (errorId) {
            case 2:
                return REASON_TFTPERR_FNOTFOUND;
            case 4:
                return REASON_TFTPERR_ACCESS;
            case 5:
            case 6:
                return REASON_TFTPERR_INTERNAL_ERROR;
            case 7:
                return REASON_TFTPERR_TIMEOUT;
            case 8:
                return REASON_TFTPERR_INTERNAL_ERROR;
            case 9:
                return REASON_TFTPERR_CTL_NOTFOUND;
            case 10:
                return REASON_TFTPERR_CTL_FILEAUTH;
            case 11:
                return REASON_TFTPERR_WRITE;
            case 12:
                return REASON_TFTPERR_VFY_FAILED;
            case 13:
                return REASON_TFTPERR_VFY_FILE_NOT_ENCR  ;
            case 14:
                return REASON_TFTPERR_VFY_PKEY_MISMATCH;
            case 15:
                return REASON_TFTPERR_VFY_DECR_FAILED;
            case 16:
                return REASON_TFTPERR_NO_SERVER;
            case 17:
                return REASON_TFTPERR_NOIPADDR ;
            default:
                return REASON_TFTPERR_ERRTXT;
        }
    }

    public static void processTftpErrorResponse(int errorId, String txtError) {
        // Outside a cycle the error is ignored. Inside a cycle, TFTP_ERROR ends the cycle in
        // sendResultAlarm without a soft reset, and re-registration still follows if the notify
        // asked for it.
        if (isConditionalRestartPending) {
            TraceDefaults.traceInterface.notice(
                    "ConditionalRestart", "TTFTPError",
                    "TFTP error Id=" + errorId + " in downloading config file. Error_string= " + txtError);
            sendResultAlarm(
                    "processTftpErrorResponse",
                    PHONE_RESULT_TFTP_ERROR,
                    getTFTPErrorReasonCode(errorId)
                    );
        }
    }

    /**
     * Maps a config-file error id to a reason. Ids -1, 2 and 3 have their own reasons, and every
     * other id gives REASON_CONFIG_FILE_INTERNAL_ERROR.
     */
    private static int getConfigFileErrorReasonCode(int errorId) {
        switch (errorId) {
            case 2 :
                return REASON_CONFIG_FILE_RETFTP;
            case 3 :
                return REASON_CONFIG_FILE_CERT_MISMATCH;
            case -1      :
                return REASON_CONFIG_NEED_LOAD_UPDATE;
            default:
                return REASON_CONFIG_FILE_INTERNAL_ERROR;
        }
    }

    public static void handleErrorInConfigFile(int errorId) {
        // Only the first problem counts: once comparePhoneProperties has set a result, later file
        // errors send nothing.
        if ((isConditionalRestartPending) && // we are in apply-config state
                (phoneResult == PHONE_RESULT_NO_CHANGE)) { // haven't set the first alarm
            TraceDefaults.traceInterface.notice(
                    "ConditionalRestart", "ConfigFileProcessing",
                    "Error Id=" + errorId + " in processing config file");
            sendResultAlarm(
                    "handleErrorInConfigFile",
                    PHONE_RESULT_CONFIG_FILE_ERROR,
                    getConfigFileErrorReasonCode(errorId)
                    );
        }
    }

    private static boolean isDevicePropertyChanged(int deviceType) {
        // A device type of 0 is not compared and reports no change.
        if (deviceType != 0) {
            return isPropertyChanged(
                    "device.settings.network.devicetype",
                    new Integer(deviceType)
                    );
        }
        return false;
    }

    private static boolean isConfigFileVersionChanged(String configFileVersionStamp) {
        // Exact, case-sensitive comparison. A null stamp counts as changed, because equals(null)
        // is false.
        boolean vmatch = configVersionFromNotify.equals(configFileVersionStamp);
        if (vmatch == false) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(
                        "ConditionalRestart",
                        "?",
                        "Property configVersionStamp=" +
                                (vmatch ? "  Not_changed" : "  changed") +
                                " prop.name=" + "configVersionStamp" +
                                " prop.chng=" + (vmatch ? "Not_changed" : "changed") +
                                " notify.msg=" + configVersionFromNotify +
                                " config.file=" + configFileVersionStamp);
            }
        }
        return (vmatch == false) ? true : false;
    }

    private static boolean isIPModeOrPreferenceChanged(XmlConfigObject configObject) {
        // The mode is compared first. The preference is compared only when the config mode is 2,
        // so under other modes a preference difference is ignored.
        if (isPropertyChanged("device.settings.config.ipaddressingmode", new Integer(configObject.ipAddressingMode))) return true;
        if ((configObject.ipAddressingMode == 2) &&
                isPropertyChanged("device.settings.config.ippreferencemode", new Integer(configObject.ipPreferenceMode)))
            return true;
        return false;
    }

    /**
     * Call Back Listeners
     **/

    public void sessionManagerUpdate(SessionManagerEvent event) {
        // A re-registration was delayed by a call; send it once the phone is no longer active.
        if (event.getID() == 3) {
            // Only event id 3 is handled, and its data must be a Boolean. A false value sends the
            // pending re-registration and then removes this listener.
            boolean data = ((Boolean)event.getData()).booleanValue();
            if (data == false) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(
                            "ConditionalRestart", "cfg.sessionManagerUpdate",
                            "Event received from SessionManager= NOT_ACTIVE, event=IN_ACTIVE");
                }
                sendReRegisterRequest();
                SessionManagerImpl.getInstance().removeListener(this);
            }
        }
    }

    /*
   * The method returns the Property object for a given property name
   */
    private static Property getPropertyObject(String propertyName) {

        // Returns null, after an error trace, when the property does not exist. Otherwise returns
        // whatever the manager holds, which may itself be null.
        final String methodName = "getProperty";

        PropertyManagerServices pMgr = SystemManager.getPropertyManager();

        if (!pMgr.propertyExists(propertyName)) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                String autoAnswerTraceMessage = "Invalid Property. Property does not exist. " +
                        "property.name=" + propertyName;
                TraceDefaults.traceInterface.error(
                        "ConditionalRestart",
                        "cfg.propertyNotExist",
                        autoAnswerTraceMessage);
            }
            return null;
        }

        Property prop = pMgr.getProperty(propertyName);

        return prop;
    }


    /*
     * Looks up the SRST address property. The stored value is not
     * compared, so this never reports a change.
     *
     * property_name This is the property for whose value
     * is to be obtained
     * srst_ip       This is the address from the config file
     */
    private static boolean isSrstIpPropertyChanged(String property_name,
                                                   String srst_ip, String srstOption) {
        boolean property_changed = false;
        Object ipObj = srst_ip;

        Property prop = getPropertyObject(property_name);

        // A missing property with a config address is traced as an error. A missing property with
        // no address passes without a trace.
        if ((prop == null) && (srst_ip != null)) {
            error("Object for this proptery is not found or is NULL, property.name=" + property_name);
            return false;
        }

        if (property_changed) {
            debug("prop.name=" + prop.getName() +
                    ", stored.val=" + prop.getPersistentValue() +
                    ", configfile.val=" + ipObj +
                    ", cmpr_res " + ((property_changed == false) ?
                    "Not_changed" : "changed") +
                    ", prop.class=" + prop.getClass().getName());
        }
        return property_changed;
    }

    /*
    * The method compares the Secure SRST setting given
    * as parameter with the value of the Property object
    * obtained from the property name.
    * If there is a difference, it returns true.
    * isSecure      This is the config setting for SRST secure mode
    */
    static boolean isSrstSecurePropertyChanged(String property_name,
                                               boolean isSecure) {

        final String methodName = "isSrstSecurePropertyChanged";
        SrstCertificateProperty prop = null;

        PropertyManagerServices pMgr = SystemManager.getPropertyManager();

        // A missing property is traced and reported as unchanged.
        if (!pMgr.propertyExists(property_name)) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                String traceMessage = "Invalid Property. Property does not exist. " +
                        "property.name=" + property_name +
                        " isSecure=" + isSecure;
                TraceDefaults.traceInterface.error(
                        "ConditionalRestart",
                        "cfg.propertyNotExist",
                        traceMessage);
            }
            return false;
        }
        boolean property_changed = true;
        prop = (SrstCertificateProperty) pMgr.getProperty(property_name);
        if (prop != null) {
            // Compares the stored secure state with the config flag. A null object is reported as
            // unchanged.
            property_changed = (prop.isSecure() == isSecure) ? false : true;
        } else {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(
                        "ConditionalRestart",
                        "cfg.propertyIsNull",
                        "Object for this proptery is not found or is NULL, property.name=" + property_name);
            }
            return false;
        }
        if ((property_changed) && (TraceDefaults.checkLevel(Level.NOTICE))) {
            String traceMessage = "property changed, " +
                    "prop.name=" + prop.getName() +
                    "stored.val=" + prop.getPersistentValue() +
                    "configfile.val=" + isSecure +
                    "prop.chng " + ((property_changed == false) ? "  Not_changed" : " changed") +
                    "prop.class=" + prop.getClass().getName() +
                    "ret.val=" + property_changed;
            TraceDefaults.traceInterface.notice(
                    "ConditionalRestart",
                    "?",
                    traceMessage);
        }
        return property_changed;
    }

    public static boolean isConfigFileDownloadNeeded() {

        // Example: after a restart decision, the first call returns false and clears the flag, and
        // the next call returns true.
        boolean retval = doNotDownloadConfigFile;

        // Always set for one time.
        // Same is the case with ConditionalRestart.isRestartNeeded().
        doNotDownloadConfigFile = false;

        if (retval == true) return false;
        return true;

    }

    static boolean isDfBitChangedFromApplyConfig(){
        notice("[isDfBitChangedFromApplyConfig] dfBitChanged:" + dfBitChanged);
        // One-shot like isConfigFileDownloadNeeded: true once, then false until the flag is set
        // again.
        if(dfBitChanged == true){
            //Once this method is called we need to make the value false
            dfBitChanged = false;
            return true;
        }
        return false;
    }

    public static void configUpdateFailed() {
        // Resets only when a cycle is pending or was aborted. The abort flag is cleared here
        // because initialize leaves it alone.
        if ((isConditionalRestartPending == true) || (applyConfigAborted == true)) {
            // Initialize for the next upgrade
            initialize();
            applyConfigAborted = false;
        }
    }

    public static void debug(String string_message) {
        // Gated on the DEBUG level, but the text is written through the notice call under the
        // class tag.
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.notice("ConditionalRestart", "?", string_message);
        }
    }

    public static void notice(String string_message) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice("ConditionalRestart", "?", string_message);
        }
    }

    public static void error(String string_message) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            // Gated on the ERROR level, but written through the notice call like the two helpers
            // above.
            TraceDefaults.traceInterface.notice("ConditionalRestart", "?", string_message);
        }
    }
}
