package cip.sec;

import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.http.NativeHttpTask;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.setg.FIPSStatusProperty;
import cip.setg.StatusProperty;
import cip.sipcc.JPlatUi;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.SystemThread;

import java.io.File;

/**
 * The security module. Other modules use its ISecurity interface for CTL, device authentication
 * and FIPS operations.
 *
 */
public final class Security extends Module implements ISecurity, Service {

    private ISecurity securityInterface;
    private IResetListener.Proxy resetProxy;
    private IReset resetService;
    private IntegerProperty secretLengthProperty;
    private IntegerProperty securityNotifyProp;
    private BooleanProperty fipsModeProp;
    private FIPSStatusProperty fipsStatusProp;
    private ISecurityListener.Proxy securityListener;
    private boolean updatingTL;
    /**
     * Runs only when a factory reset is requested; other reset status changes are ignored.
     */
    private IResetListener resetListener = new IResetListener() {
        public void statusChanged(ResetService.ResetStatusData statusData) {
            if (statusData.isFactoryResetRequested()) {
                try {
                    debug("---------------->Security.restListener.statusChanged()");

                    debug("Settings 802.1x Auth Mode to false");
                    // Mode 1 is the same value the devauth.mode listener sends for "false", so
                    // 802.1x authentication ends up disabled.
                    setAuthMode(1);

                    debug("Settings 802.1x Shared Secret to empty");
                    // A negative result means the native layer did not clear the secret; the reset
                    // still continues.
                    if (setAuthSecret("") < 0) {
                        warn("Factory Reset -- Delete of shared secret failed ");
                    }

                    if (DeviceNetworkCapabilities.supportsWlan()) {
                        debug("Settings WLAN 802.1x certificates to empty");
                        eraseWlanCerts();
                    }

                    debug("<----------------Security.restListener.statusChanged()");
                } finally {
                    notice("performed factory-reset");
                    /* Always inform the reset service */
                    resetService.factoryResetComplete(resetProxy);
                }
            }
        }
    };
    private IPropertyListener propertyListener = new IPropertyListener() {
        public void propertyChanged(Property property) {
            if (property.getName().equals("device.settings.devauth.mode")) {
                boolean mode = ((BooleanProperty) property).getValue();
                // The boolean property maps to native modes 2 (true) and 1 (false), matching how
                // onPreload reads the stored mode back (mode == 2).
                securityInterface.setAuthMode(mode ? 2 : 1);
                if (!mode) {
                    // Turning authentication off marks the secret-length property changed so its
                    // listeners refresh, even though its value is not updated here.
                    secretLengthProperty.setPropertyChanged();
                }
            } else if (property.getName().equalsIgnoreCase("device.settings.config.vendorconfig.fipsmode")) {

                boolean newValue = ((BooleanProperty) property).getValue();
                warn("<----------------Security.Received a propertyChanged() for " + property.getName() + " value:" +
                        newValue);
                // Stays 0 when setFipsMode throws, so a failed call never triggers the reboot
                // below.
                int tmpStatus = 0;
                try {
                    tmpStatus = securityInterface.setFipsMode(newValue == true ? 1 : 0);
                } catch (Exception e) {
                    warn("<----------------Security.Exception ---> setFipsMode failed, mode:" + newValue);
                }

                // A native result of 1 is the only case that records unregister reason 112 and
                // requests a reboot.
                if (tmpStatus == 1) {
                    warn("<----------------Security. Reset the phone!");

                    JPlatUi.setUnregReason(112);
                    resetService.rebootRequest();
                }
            } else if (property.getName().equalsIgnoreCase("device.settings.config.fipsstatus")) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                        "FIPS_STATUS changed to: " + property);
            } else if (property.getName().equals("device.settings.security.notify")) {
                // The notify property acts as a one-shot trigger: only the value 1 is handled, and
                // it is put back to 0 afterwards so the next 1 fires again.
                if (securityNotifyProp.getValue() == 1) {
                    warn("Received a propertyChanged() for " + property.getName());
                    setPaeStatusMessage();
                    securityNotifyProp.setValue(0);
                }
            }
        }

        public void propertyAdded(Property property) {}

        public void propertyRemoved(Property property) {}
    };
    private int lastStatusMessage = -1;

    /**
     * Writes a warning trace.
     */
    private void warn(String trace) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                    "Security: " + trace);
        }
    }

    /**
     * Writes a debug trace.
     */
    private void debug(String trace) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "Security: " + trace);
        }
    }

    /**
     * Writes a notice trace.
     */
    private void notice(String trace) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                    "Security: " + trace);
        }
    }

    /**
     * Only one listener is kept; a second subscribe replaces the first and just logs a warning.
     */
    public void subscribe(ISecurityListener.Proxy securityListener) {
        if (null != this.securityListener) {
            warn("securityListener is not null");
        }
        this.securityListener = securityListener;
    }

    /**
     * The listener is cleared even when the proxy passed in is not the one subscribed.
     */
    public void unsubscribe(ISecurityListener.Proxy securityListener) {
        if (this.securityListener != securityListener) {
            warn("securityListener is not the same, please check!");
        }
        this.securityListener = null;
    }

    /**
     * Erases all files from the WLAN certificates directories
     */
    private void eraseWlanCerts() {
        // Each directory is handled in its own try block, so a failure in the first still lets the
        // second be cleared. listFiles returns null for a missing directory; the resulting
        // exception is caught and only logged.
        File fileList[] = null;
        File file = null;
        String dirName = "/usr/local/wifi/rootca/";
        try {
            file = new File(dirName);
            fileList = file.listFiles();

            for (int i = 0; i < fileList.length; i++) {
                // Only plain files are deleted; subdirectories and their contents are left in
                // place.
                if (fileList[i].isFile()) {
                    if (!fileList[i].delete()) {
                        warn("Deletion of file UnSuccessful " + fileList[i].getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            warn(e.getMessage());
        }
        dirName = "/usr/local/wifi/usercert/";
        try {
            file = new File(dirName);
            fileList = file.listFiles();

            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isFile()) {
                    if (!fileList[i].delete()) {
                        warn("Deletion of file UnSuccessful " + fileList[i].getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            warn(e.getMessage());
        }
    }

    /**
     * Called to perform onPreload on the module.
     *
     * @return <code>true</code> if successful, <code>false</code> * otherwise.
     */
    public boolean onPreload() {

        // Nothing is registered when the base preload fails.
        boolean toContinue = super.onPreload();

        if (toContinue) {
            /* Without the native security app only the interface is registered */
            int status = NativeSecurity.initNativeSecurityApp();
            // Status 4 is the only value treated as a successful native init. On any other value
            // the interface is still registered so callers can find the service, but no properties
            // are created and preload still reports success.
            if (status != 4) {
                warn("NativeSecurity.initNativeSecurityApp FAILED");
                status = 0;

                /* Create a proxy for the security interface so it can be called asynchronously */
                this.securityInterface =
                        (ISecurity) getQueueManager().createProxy(new ISecurity.Dispatcher(this),
                                ISecurity.FAMILY);


                /* Register the interface with the SystemManager */
                SystemManager.registerService(
                        iSecurityClass == null ? (iSecurityClass = classForName("cip.sec.ISecurity")) : iSecurityClass,
                        this);
                toContinue = true;
            } else {
                /* Create a proxy for the security interface so it can be called asynchronously */
                this.securityInterface =
                        (ISecurity) getQueueManager().createProxy(new ISecurity.Dispatcher(this),
                                ISecurity.FAMILY);


                /* Register the interface with the SystemManager */
                SystemManager.registerService(
                        iSecurityClass == null ? (iSecurityClass = classForName("cip.sec.ISecurity")) : iSecurityClass,
                        this);

                /* Now update the properties with the secure stroage values */
                try {
                    // The devauth properties are seeded from the values the native layer holds in
                    // secure storage, so they match the device state at startup.
                    DeviceAuthStateObject dasobj = this.getAuthInfo();
                    //create the device authentication mode property from the stored mode
                    BooleanProperty mode = new BooleanProperty(dasobj.getMode() == DeviceAuthStateObject.MODE_ENABLED);
                    secretLengthProperty = new IntegerProperty(dasobj.getSecretLength());
                    SystemManager.getPropertyManager().addProperty(secretLengthProperty, "device.settings.devauth.secret", false);
                    SystemManager.getPropertyManager().addProperty(mode, "device.settings.devauth.mode", false);
                    mode.addListener(propertyListener);
                    securityNotifyProp =
                            (IntegerProperty) Property.getProperty("device.settings.security.notify");
                    // Reset to 0 before the listener is attached, so a leftover value of 1 does
                    // not fire a status update on the way in.
                    securityNotifyProp.setValue(0);
                    securityNotifyProp.addListener(propertyListener);
                } catch (PropertyException e) {
                    warn(e.toString());
                    // A property failure here makes preload fail, unlike the native-init failure
                    // path above.
                    toContinue = false;
                }
            }
        }

        return toContinue;
    }

    /**
     * Called to perform onLoad on the module.
     *
     * @return <code>true</code> if successful, <code>false</code> * otherwise.
     */
    public boolean onLoad() {

        // The reset service must be resolved here, because the factory-reset listener and onUnload
        // both depend on resetService. Both class lookups share the same cached class.
        resetService =
                (IReset) SystemManager.getService(iResetClass == null ?
                (iResetClass = classForName("cip.sys.IReset")) : iResetClass).getInterface(iResetClass == null ?
                (iResetClass = classForName("cip.sys.IReset")) : iResetClass);
        resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener),
                IResetListener.FAMILY);
        // register with the reset service
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(),
                    "onLoad",
                    "[Security] to subscribe factory-reset listener");
        }
        resetService.subscribe(resetProxy, true);

        fipsModeProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.vendorconfig.fipsmode");
        fipsModeProp.addListener(propertyListener);

        fipsStatusProp = (FIPSStatusProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.fipsstatus");
        fipsStatusProp.addListener(propertyListener);

        // The FIPS test is started only after the FIPS listeners are attached, so a status change
        // it produces is traced.
        NativeSecurity.startFIPSTest();

        return super.onLoad();
    }

    /**
     * Called to unload this module. Does any work necessary to stop
     * running and bring the module into read to unload from the
     * system.
     */
    public void onUnload() {
        // Remove Proxy for security interface
        getQueueManager().removeProxy((InterfaceProxy) this.securityInterface);

        /* Disposes of the Native Security Application */
        NativeSecurity.disposeNativeSecurityApp();

        // unsubscribe
        resetService.unsubscribe(resetProxy);

        // Each removal has its own try block, so one failure does not skip the rest of the
        // cleanup.
        try {
            SystemManager.getPropertyManager().removeListener(propertyListener);
        } catch (PropertyException e) {
            warn(e.toString());
        }
        try {
            SystemManager.getPropertyManager().removeProperty("device.settings.devauth.mode");
        } catch (PropertyException e) {
            warn(e.toString());
        }
        try {
            SystemManager.getPropertyManager().removeProperty("device.settings.devauth.secret");
        } catch (PropertyException e) {
            warn(e.toString());
        }

        super.onUnload();
    }

    /**
     * Allows the modules and possibly other services to get access to this
     * service's interfaces by direct reference rather than require all access
     * to be through a proxy.
     * <p/>
     * When accessing interfaces directly it is up to the module
     * to ensure correct threading.
     *
     * @param family is the unique identifier for the family of interface
     *               to access.
     * @return a reference to the interface referenced by the family
     *         parameter.
     * @see Modules that need to access this interface should use {@link
     *      SystemManager#getService SystemManager.getService()} to get the service
     *      then call {@link Service#getInterface Service.getInterface()} to get a
     *      handle to the interface.
     * @see Interface This object is an instance of the interface that
     *      is referenced by the family parameter.  To use the interface, it
     *      must be cast to its actual class. This cast should be enclosed in
     *      a <code>try{} catch(){}</code> block to catch a potential
     *      exception thrown by many interfaces if they are used before the module
     *      they reside in has been started.
     */
    public Interface getInterface(Class family) {
        if (family.equals(iSecurityClass == null ? (iSecurityClass = classForName("cip.sec.ISecurity")) : iSecurityClass)) {
            return securityInterface;
        }
        return null;
    }

    /**
     * checks client CTL and dowloads the new CTL file, if necessary
     */
    public void updateCTL() {
        // The flag only prevents overlapping updates; the worker thread clears it when it
        // finishes. It is not synchronized, so two near-simultaneous calls can both start a
        // thread.
        if (updatingTL) {
            warn("TL is updating, please check the TFTP server or security");
        } else {
            updatingTL = true;
            new UpdateTLThread().start();
        }
    }

    /**
     * erase current CTL file
     */
    public int eraseCTL() {
        int status = NativeSecurity.eraseCTL();
        // A native status of 0 means success; only then is the cached TL hash cleared and the TLS
        // resumption timer re-pushed to native code.
        if (status == 0) {
            CtlInfoProperty ctlInfoProp = (CtlInfoProperty)
                    SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
            ctlInfoProp.clearTLHash();
            if (Property.propertyExists("device.settings.config.tlsresumptiontimer")) {
                /* Synchronize native variable with property value */
                NativeHttpTask
                        .setTLSResumptionTimer(((IntegerProperty) Property.getProperty("device.settings.config.tlsresumptiontimer")).getValue());
            }
        } else {
            warn("TL erase failed !");
        }
        return status;
    }

    /**
     * Sets the secure mode
     */
    public int setSecureMode(int type) {
        return NativeSecurity.setSecureMode(type);
    }

    /**
     * add SRST host to CTL
     */
    public int addSrstToCtl(String ip, String sciNumber, String certFile, byte[] hexCert, boolean secure) {
        // Entity type 1 is SRST and type 2 (addTftpToCtl) is TFTP; SrstCertificateProperty uses
        // type 1 in the same way.
        return NativeSecurity.addEntityToCtl(1, ip,
                sciNumber, certFile, hexCert, secure ? 1 : 0);
    }

    /**
     * add TFTP host to CTL
     */
    public int addTftpToCtl(String ip, String sciNumber, String certFile, byte[] hexCert, boolean secure) {
        return NativeSecurity.addEntityToCtl(2, ip,
                sciNumber, certFile, hexCert, secure ? 1 : 0);
    }

    /**
     * Remove all SRST hosts to CTL
     */
    public int removeSrstEntities() {
        return NativeSecurity.removeSrstEntities();
    }

    /**
     * Remove all TFTP hosts to CTL
     */
    public int removeTftpEntities() {
        return NativeSecurity.removeTftpEntities();

    }

    /**
     * lookup CTL for slave and tftp server
     */
    public int lookupCTL(int role) {
        return NativeSecurity.lookupCTL(role);
    }

    /**
     * get last CTL error
     */
    public int getLastCTLError() {
        return NativeSecurity.getLastCTLError();
    }

    /**
     * Get Ctl Info structure
     *
     * @return a ctl info structure
     */
    public CtlInfoObject getCtlInfo() {
        return (CtlInfoObject) NativeSecurity.getCTLInfo();
    }

    /**
     * @param role
     * @return a string containing the hash corresponding to the given role
     */
    public String getCertHash(int role) {
        return NativeSecurity.getCertHash(role);

    }

    /**
     * Performs a secure file operation; does nothing when Syn secd is used.
     */
    public int secureFileOp(int op, String srcFile, String tgtFile) {
        // Reports success (0) without touching any files when isSynSecd() is true.
        if (DeviceOtherCapabilities.isSynSecd()) {
            return 0;
        } else {
            return NativeSecurity.secureFileOp(op, srcFile, tgtFile);
        }
    }

    /**
     * Set authentication mode
     *
     * @param mode DISABLED, ENABLED
     * @return SUCCESS or FAILURE
     */
    public int setAuthMode(int mode) {
        return NativeSecurity.setAuthMode(mode);
    }

    /**
     * Set authentication secret
     *
     * @param secret
     * @return SUCCESS or FAILURE
     */
    public int setAuthSecret(String secret) {
        return NativeSecurity.setAuthSecret(secret);
    }

    /**
     * Get the authentication information
     *
     * @return dot1x Auth values from phone..mode, secretLength
     */
    public DeviceAuthStateObject getAuthInfo() {
        return (DeviceAuthStateObject) NativeSecurity.getAuthInfo();
    }

    /**
     * Verify a MIDlet
     */
    public int verifyMIDlet(String ipVer, byte[] ipAddr) {
        return NativeSecurity.verifyMIDlet(ipVer, ipAddr);
    }

    /**
     * Set the EMCC status
     */
    public int setSecurityEMCCStatus(int isEnabled) {
        return NativeSecurity.setEMCCStatus(isEnabled);
    }

    /**
     * Get certificate information
     */
    public int getCertInfo(int id) {
        return NativeSecurity.getCertInfo(id);
    }

    /**
     * Get LSC key modulus length
     */
    public int getLscKeySize() {
        return NativeSecurity.getLscKeySize();
    }

    /**
     * Sets SSH related information
     */
    public int setSSHInfo(int mapIdVal, String GlobalIPAddressVal, String GlobalPortVal) {
        return NativeSecurity.setSSHInfo(mapIdVal, GlobalIPAddressVal, GlobalPortVal);
    }

    /**
     * Sets FIPS mode
     */
    public int setFipsMode(int mode) {
        return NativeSecurity.setFipsMode(mode);
    }

    public int getFipsMode() {
        return NativeSecurity.getFipsMode();
    }

    /**
     * Get MIC information
     *
     * @return mic values from phone
     */
    public MICInfoObject getMICInfo() {
        return (MICInfoObject) NativeSecurity.getMICInfo();
    }

    /**
     * Set pae status message
     */
    public void setPaeStatusMessage() {
        int messageCode;
        // Maps native authentication status to a statusMessage code, for example status 2 becomes
        // code 4. Unknown statuses become -1, and statusMessage writes nothing for that code.
        switch (getAuthInfo().getStatus()) {
            case 1:
                messageCode = 0;
                break;
            case 2:
                messageCode = 4;
                break;
            case 3:
                messageCode = 2;
                break;
            case 4:
                messageCode = 3;
                break;
            default:
                messageCode = -1;
        }
        // The same message is written only once in a row; a repeated status is not persisted
        // again.
        if (messageCode != lastStatusMessage) {
            statusMessage(messageCode);
            lastStatusMessage = messageCode;
        }
    }

    /**
     * Set status message in property
     */
    public void statusMessage(int code) {
        StatusProperty statusProperty =
                (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");

        // Codes 1 and -1 have no case here, so nothing is written for them.
        switch (code) {
            case 0:
                statusProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.AUTHENTICATION_8021X) + ": " + PhraseTags.getPhraseText(PhraseTags.DISABLED));
                break;
            case 2:
                statusProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.AUTHENTICATION_8021X) + ": " + PhraseTags.getPhraseText(PhraseTags.TIMED_OUT));
                break;
            case 3:
                statusProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.AUTHENTICATION_8021X) + ": " + PhraseTags.getPhraseText(PhraseTags.SUCCESSFUL)
                        + " - " + getAuthInfo().getEapAuthentication());
                break;
            case 4:
                statusProperty.persistValue(PhraseTags.getPhraseText(PhraseTags.AUTHENTICATION_8021X) + ": " + PhraseTags.getPhraseText(724));
                break;
        }
    }

    /**
     * Static entry point that goes through the registered ISecurity interface instead of this
     * instance. It needs Security to be registered already.
     */
    public static void statusMessageCallback(int code) {
        ISecurity security =
                (ISecurity) SystemManager.getService(iSecurityClass == null ? (iSecurityClass = classForName(
                "cip.sec.ISecurity")) : iSecurityClass)
                .getInterface(
                        iSecurityClass == null ? (iSecurityClass = classForName("cip.sec.ISecurity")) : iSecurityClass);
        security.statusMessage(code);
    }

    //============================= Thread ===============================================//
    private class UpdateTLThread extends SystemThread {

        public UpdateTLThread() {
            // Runs off the module queue, so updateCTL returns without waiting for the native
            // update.
            super(null, "TL update Thread");
        }

        protected void onRun() {
            int nativeStatus = NativeSecurity.updateCTL();
            if (null != securityListener) {
                debug("invoke securityListener");
                securityListener.updateCtl(nativeStatus);
            } else {
                warn("securityListener is null");
            }
            // Cleared after the listener call, so a new update can start only once the result has
            // been delivered.
            updatingTL = false;
        }

        protected void provokeShutDown() {

        }
    }

    /**
     * Indicate if the module uses the system queue. Create the module
     * specific queue in this function if necessary.
     *
     * @return true if uses system queue false otherwise
     */
    protected boolean getUsesSystemQueue() {
        return false;
    }

    /**
     * Class objects are looked up lazily and cached; a missing class is rethrown as
     * NoClassDefFoundError.
     */
    static Class iSecurityClass;
    static Class iResetClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
