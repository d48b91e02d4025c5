/*
 * Coordinates firmware load downloads and partition switches for the device. request() filters the
 * IPv4/IPv6 load servers, the log server and the PPID flag by addressing mode and stack state,
 * then either retargets the running RequestThread, lets it continue, or aborts it and starts a new
 * one. The worker's onRun loop compares the requested active and inactive load ids with the
 * current ones and calls native fetchLoad and upgradeLoad. Each resulting UpgradeStatus goes
 * through notifyListeners, which also stores it as currentStatus. The static downloadingId and
 * activeLoadUpgrading flags are shared between request() and the worker, and onPreload must run
 * first because it binds the load id properties that everything else dereferences.
 */
package cip.sys;

import cip.logger.Level;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;

import java.util.List;

public final class UpgradeService extends Module implements IUpgradeService, Service {

    /**
     * Queue proxy built in onPreload, handed out by getInterface and removed again in onUnload.
     */
    private IUpgradeService upgradeInterface;
    public final static String LAST_UPGRADE_TIME_PROPERTY = "device.settings.lastupgradetime";
    /**
     * Most recently started worker; request() inspects it while it runs, and downloadAndNotify
     * compares against it by identity before clearing downloadingId.
     */
    private RequestThread currentRequest;
    /**
     * Last status passed to notifyListeners, or the initial one built in onPreload;
     * getUpgradeStatus returns it unchanged.
     */
    private UpgradeStatusIF currentStatus;
    /**
     * Bound once in updateLoadIdProperties to the property objects, so later getValue calls see
     * each later commit of the load id.
     */
    private StringProperty currentActiveLoad;
    private StringProperty currentInactiveLoad;
    private static String downloadingId = "";
    /**
     * Set true by onRun while a download for a new active load runs, and reset to false once its
     * upgrade step runs or an inactive download starts; request() reads it to decide whether to
     * keep the running thread.
     */
    private static boolean activeLoadUpgrading = false;
    private final ListenerManager listenerManager = new ListenerManager(IUpgradeService.class);

    /**
     * Ctor.
     */
    public UpgradeService() {
    }

    private void trace(Level l, String s) {
        trace(l, s, null);
    }

    /**
     * Builds the message only when the level passes TraceDefaults.checkLevel; details {"a","b"}
     * yield "s\n[a][b]", and a null array leaves an empty second line.
     */
    private void trace(Level l, String s, String[] details) {
        if (TraceDefaults.checkLevel(l)) {
            String detailsLine = "";
            for (int i = 0; (details != null) && (i < details.length); i++) {
                detailsLine = detailsLine + "[" + details[i] + "]";
            }
            TraceDefaults.traceInterface.logMessage(l, "UpgradeService", "",
                                                    s + "\n" + detailsLine,
                                                    Thread.currentThread().getName());
        }
    }

    /**
     * Order matters here: native init precedes updateLoadIdProperties, which reads the native load
     * ids, and that call must precede the initial UpgradeStatus because it binds currentActiveLoad
     * and currentInactiveLoad.
     */
    public boolean onPreload() {
        // create the proxy
        upgradeInterface = (IUpgradeService)getQueueManager()
            .createProxy(new IUpgradeService.Dispatcher (this),
                         IUpgradeService.FAMILY);

        // register the service with the system manager
        SystemManager.registerService(IUpgradeService.class, this);
        
        //Init the native library
        NativeUpgradeService.init();

		long newLastUpgradeTime = System.currentTimeMillis();
		// Stays 0 when the property does not exist yet, which makes the change trace below fire on
		// first creation.
		long oldLastUpgradeTime = 0;
		
		//This will not really create the property if it already exists, 
		//but return the existing property.
		if(Property.propertyExists(LAST_UPGRADE_TIME_PROPERTY)) {
			oldLastUpgradeTime = ((LongProperty)Property.getProperty(LAST_UPGRADE_TIME_PROPERTY)).getValue();
			trace(Level.NOTICE, "[UpgradeService.onPreload()] old upgrade time " + oldLastUpgradeTime + ",new time:" + newLastUpgradeTime);
		}
		PropertyHelper.createLongProperty(LAST_UPGRADE_TIME_PROPERTY, newLastUpgradeTime, false, true);
		
		//Use the property value.
		if(Property.propertyExists(LAST_UPGRADE_TIME_PROPERTY)) {
			// Re-reading means an existing stored value wins over the fresh timestamp, so old and
			// new are equal and no change is traced unless the property was just created.
			newLastUpgradeTime = ((LongProperty)Property.getProperty(LAST_UPGRADE_TIME_PROPERTY)).getValue();
		}

		if(oldLastUpgradeTime != newLastUpgradeTime) {
			trace(Level.NOTICE, "[UpgradeService.onPreload()] old upgrade time " + oldLastUpgradeTime + " changed to new time:" + newLastUpgradeTime);
		}
		
        updateLoadIdProperties();

		//Initialize the server properties.
        PropertyHelper.commitStringProperty("device.settings.activeserver", " ");
        PropertyHelper.commitStringProperty("device.settings.standbyserver", " ");

        //Create an initial status.
        currentStatus = new UpgradeStatus("", 0, 3, "", currentActiveLoad.getValue(), currentInactiveLoad.getValue(), false);

        //pass the call to super
        return super.onPreload();
    }

    public boolean onLoad() {
        return super.onLoad();
    }

    /**
     * A running request is shut down before the service unregisters and the native library is
     * terminated.
     */
    public void onUnload() {

        // Interrupt the downloading of the load if there is one in progress.
        if ((null != currentRequest) && (currentRequest.isRunning())) {
            currentRequest.shutDown();
        }

        // unregister
        SystemManager.unregisterService(IUpgradeService.class);

        // destroy the proxy
        getQueueManager().removeProxy ((InterfaceProxy)upgradeInterface);

        //Terminate the native library
        NativeUpgradeService.shutdown();
        super.onUnload();
    }


    protected boolean getUsesSystemQueue() {
        return false;
    }

    /**
     * Only IUpgradeService maps to the proxy; any other class yields null.
     */
    public Interface getInterface(Class interfaceClass) {
        Interface i = null;
        if (interfaceClass.equals(IUpgradeService.class)) {
            i = upgradeInterface;
        }
        return i;
    }

    public void subscribe(IUpgradeListener listener) {
        trace(Level.DEBUG, listener + " subscribed.");
        listenerManager.add(listener, IUpgradeService.class);
    }

    public void unsubscribe(IUpgradeListener listener) {
        trace(Level.DEBUG, listener + " unsubscribed.");
        listenerManager.remove(listener, IUpgradeService.class);
    }

    /**
     * Both ids come from native code trimmed and are committed on every call; the property
     * references are captured only when either field is still null, and later calls rely on the
     * commit updating those same objects.
     */
    private void updateLoadIdProperties() {
        String activeLoad = NativeUpgradeService.activeLoad().trim();
        String inActiveLoad = NativeUpgradeService.inActiveLoad().trim();
        PropertyHelper.commitStringProperty("device.settings.loadid", activeLoad);
        PropertyHelper.commitStringProperty("device.settings.inactiveloadid", inActiveLoad);
        if ((currentActiveLoad == null) || (currentInactiveLoad == null)) {
            currentActiveLoad = ((StringProperty)Property.getProperty("device.settings.loadid"));
            currentInactiveLoad = ((StringProperty)Property.getProperty("device.settings.inactiveloadid"));
        }

        trace(Level.NOTICE, "updateLoadIdProperties() active=" + activeLoad + " inactive=" + inActiveLoad);
    }

    /**
     * Notifies listeners of upgrade status updates.  Also sets currentStatus to this.
     * @param s the current status of the upgrade.
     */
    private void notifyListeners(UpgradeStatusIF s) {
        // Stored before the listeners run, so a listener calling getUpgradeStatus already sees s;
        // listeners are called synchronously on the calling thread.
        currentStatus = s;
        Interface[] l = listenerManager.getListeners(IUpgradeService.class);
        trace(Level.NOTICE, "notifyListeners Notifying " + l.length + " listeners of status=" + s.getStatus());
        for (int i = 0; i < l.length; i++) {
			((IUpgradeListener)l[i]).statusChanged(s);
        }
        trace(Level.NOTICE, "notifyListeners << leaving status=" + s.getStatus());
    }

    /**
     * Keeps only the text before the first '@', e.g. "host@opts" becomes "host"; a string without
     * '@' is returned as is.
     */
    private String getTruncLogServer(String logServer) {
        if (logServer.indexOf("@") > -1) {
            return logServer.substring(0, logServer.indexOf("@"));
        } else {
            return logServer;
        }
    }

    /**
     * Empty strings stand in for servers that the current addressing mode or stack state rules
     * out; the filtered values feed a new RequestThread, which is then used only if no thread runs
     * or the running one is replaced.
     */
    public void request(String loadServer4, String loadServer6, String newActive, String newInActive, boolean ppidEnabled, String logServer) {
        String loadServer = "";
        String loadServer66 = "";
        String logServer4 = "";

        IPAddressingModeProperty ipAddressingMode = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStacksState = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");

        //Use the IPv6 load server only when IPv6 may be used and is valid.
        if (!ipAddressingMode.onlyOperateIpV4Mode() && ipStacksState.isIPv6Valid()) {
            loadServer66 = loadServer6;
        }

        //Use the IPv4 load and log servers only when IPv4 may be used and is valid.
        if (!ipAddressingMode.onlyOperateIpV6Mode() && ipStacksState.isIPv4Valid()) {
            loadServer = loadServer4;            
            logServer4 = getTruncLogServer(logServer);
        }

        boolean ppidEnabledFiltered = ppidEnabled;
        //If phone is IPV6 only mode, force ppidEnabled to false
        if (ipAddressingMode.onlyOperateIpV6Mode()) {
            ppidEnabledFiltered = false;
        }
        
        trace(Level.NOTICE, "request => " + 
              "\nIPv4 Load Server:" + loadServer4 + " -> " + loadServer +
              ", IPv6 Load Server:" + loadServer6 + " -> " + loadServer66 + 
              ", IPv4 Log Server:" + logServer4 + " -> " + logServer4 + 
              ", ip-addressing-mode:" + ipAddressingMode.getValue() +
              ", ppid-enabled:" + ppidEnabled + " -> " + ppidEnabledFiltered);
        // Built before the decision so optionsAreEqual can compare it with the running thread; it
        // is discarded if the running thread is kept.
        RequestThread newRequest = new RequestThread(loadServer, loadServer66, newActive, newInActive, ppidEnabledFiltered, logServer4);
        boolean requestModified = false;
        if ((currentRequest != null) && (currentRequest.isRunning())) {
            //There is a current thread running, need to check if we must modify or cancel it.
            trace(Level.INFO, "There is a current thread running, need to check if we must modify or cancel it. ");
            // The running thread is retargeted only when servers and PPID settings match.
            if (currentRequest.optionsAreEqual(newRequest)) {
                trace(Level.INFO, "Downloading ID: " + downloadingId);
                trace(Level.INFO, "activeLoadId: " + newActive);
                trace(Level.INFO, "currentActiveLoad: " + currentActiveLoad.getValue());
                trace(Level.INFO, "inactiveLoadId: " + newInActive);
                trace(Level.INFO, "currentInActiveLoad: " + currentInactiveLoad.getValue());
                // The running thread must be downloading either the new active id, or, with the
                // active load unchanged, the new inactive id. Example: downloading "B" as active
                // and a new request for active "B", inactive "C" retargets it instead of
                // restarting.
                if (downloadingId.equals(newActive) || (currentActiveLoad.getValue().equals(newActive) && downloadingId.equals(newInActive))) {
                    requestModified = currentRequest.modifyLoadIds(newActive, newInActive);
                }
            }
            trace(Level.INFO, "Was request modified: " + requestModified);
            if (!requestModified) {
                // Kept running when the last status is 1, no download runs, the new active id is
                // already the inactive load and an active upgrade is flagged, i.e. the thread is
                // already switching to that load.
                if ((currentStatus != null) && (currentStatus.getStatus() == 1) && downloadingId.equals("") && newActive.equals(currentInactiveLoad.getValue()) && activeLoadUpgrading) {
                    trace(Level.NOTICE, "do not re-download the same active image");
                    requestModified = false;
                }
                else if (!(downloadingId.equals("")) && !activeLoadUpgrading && currentActiveLoad.getValue().equals(newActive) && newInActive.equals(".loads")) {
                    trace(Level.NOTICE, "let inactive-loads downloading to go");  
                    requestModified = false;                  
                }else {
                    // Triggers a native abort of the old thread's work, then the new thread starts
                    // immediately without waiting for the old one to end.
                    currentRequest.provokeShutDown();
                    // The replaced thread no longer clears downloadingId, so it is cleared here.
                    downloadingId = "";
                    currentRequest = newRequest;
                    currentRequest.start();
                }
            } else {
                requestModified = false;
                trace(Level.NOTICE, "continue with the old reqeust instead of starting new one");  
            }
        } else {
            //Start the thread.
            currentRequest = newRequest;
            currentRequest.start();
        }
    }

    /**
     * Native image status is returned as a raw List.
     */
    public List getStatus() {
        return (List)NativeUpgradeService.getImageStatus();
    }

    public UpgradeStatusIF getUpgradeStatus(){
        return currentStatus;
    }
    /**
     * True exactly while downloadingId is non-empty.
     */
    public Boolean downloadInProgress() {
        return new Boolean (downloadingId.length() > 0);
    }

    /**
     * Thread that carries out a download/upgrade request.
     */
    private class RequestThread extends SystemThread {

        /**
         * Load ids are trimmed here and again in modifyLoadIds; server strings and PPID options
         * are kept as passed.
         */
        public RequestThread(String loadServer, String loadServer6, String newActive, String newInActive, boolean ppidEnabled, String ppidOptions) {
            super(UpgradeService.this, "Seamless Upgrade Thread");
            this.newActive = newActive.trim();
            this.newInActive = newInActive.trim();
            
            this.loadServer = loadServer;
            this.loadServer6 = loadServer6;
            this.ppidEnabled = ppidEnabled;
            this.ppidOptions = ppidOptions;
            
            requestModified = true;
            String[] details = new String[6];
            details[0] = "newActive=" + this.newActive;
            details[1] = "newInActive=" + this.newInActive;
            details[2] = "loadServer=" + this.loadServer;
            details[3] = "loadServer6=" + this.loadServer6;
            details[4] = "ppidEnabled=" + this.ppidEnabled;
            details[5] = "ppidOptions=" + this.ppidOptions;
            UpgradeService.this.trace(Level.INFO, "Created new RequestThread",details);
        }

        /**
         * Compares servers, PPID flag and PPID options but not load ids, so request() can retarget
         * a thread whose connection settings match; any non-RequestThread gives false.
         */
        public boolean optionsAreEqual(Object o) {
            boolean optionEquals;
            if (o instanceof RequestThread) {
                RequestThread newOptions = (RequestThread)o;
                optionEquals = this.getLoadServer().equals(newOptions.getLoadServer()) && this.getLoadServer6().equals(newOptions.getLoadServer6()) && this.getPpidEnabled() == newOptions.getPpidEnabled() && this.getPpidOptions().equals(newOptions.getPpidOptions());
                UpgradeService.this.trace(Level.INFO, "Options equal:" + optionEquals);
            } else {
                //The types don,t match RequestThread args and req string are not matching so no point to proceed
                return false;
            }

            return optionEquals;
        }

        /**
         * Compares only the active and inactive load ids; any non-RequestThread gives false.
         */
        public boolean loadsAreEqual(Object o) {
            boolean loadsAreEqual;
            if (o instanceof RequestThread) {
                RequestThread newOptions = (RequestThread)o;
                loadsAreEqual = this.getActiveLoadId().equals(newOptions.getActiveLoadId()) && this.getInActiveLoadId().equals(newOptions.getInActiveLoadId());
            } else {
                //The types don,t match RequestThread args and req string are not matching so no point to proceed
                return false;
            }

            return loadsAreEqual;
        }

        public String getActiveLoadId() {
            return newActive;
        }

        public String getInActiveLoadId() {
            return newInActive;
        }

        public String getLoadServer() {
            return this.loadServer;
        }

        public String getLoadServer6() {
            return this.loadServer6;
        }

        public boolean getPpidEnabled() {
            return this.ppidEnabled;
        }

        public String getPpidOptions() {
            return this.ppidOptions;

        }

        /**
         * Attempts to download the load with the specified load id.
         * @param loadId the load id of the load to be downloaded.
         * @return an instance of the Upgrade Status describing the result of the download. 
         */
        private UpgradeStatus downloadAndNotify(String loadId) {
            // A non-empty downloadingId is what downloadInProgress, modifyLoadIds and request()
            // treat as "download running". It is static, so it is shared by every request thread,
            // and it is cleared only after fetchLoad returns, and only by the current request;
            // request() clears it when it replaces a running thread.
            downloadingId = loadId;
            // Listeners get status 255 for this load before the blocking fetchLoad call.
            notifyListeners(new UpgradeStatus(loadId, 255, 3, "", currentActiveLoad.getValue(), currentInactiveLoad.getValue(), false));
            trace(Level.NOTICE, "Calling the fetchLoad native call to initiate download of "+loadId);
            UpgradeStatus s = (UpgradeStatus)NativeUpgradeService.fetchLoad(loadServer, loadServer6, loadId, ppidEnabled, ppidOptions);
            // Load ids are reread from native after the fetch, so statuses built afterwards carry
            // the current partition contents.
            updateLoadIdProperties();
            if (UpgradeService.this.currentRequest == this) {
                downloadingId = "";
            }

            trace(Level.NOTICE, "downloadAndNotify, download complete for "+loadId+" staus="+s.getStatus() );
            notifyListeners(s);
            return s;
        }

        /**
         * Attempts to upgrade to the specified load id, and then notifies the listeners of the upgrade status.
         * @param loadId the load id of the load to upgrade to.
         * @return an instance of the Upgrade Status describing the result of the upgrade. 
         */
        private UpgradeStatus upgradeAndNotify(String loadId) {
            trace(Level.NOTICE, "Calling the upgradeLoad native call to initiate switch of partitions.");
            // The native integer result becomes the status of an UpgradeStatus flagged true.
            int r = NativeUpgradeService.upgradeLoad(loadId);
            UpgradeStatus s = new UpgradeStatus(loadId, r, 3, "", currentActiveLoad.getValue(), currentInactiveLoad.getValue(), true);
            trace(Level.NOTICE, "upgradeLoad result:"+s);
            // Only status 3 refreshes the load ids, stamps the upgrade time and notifies
            // listeners; any other code is just returned to onRun.
            if (s.getStatus() == 3) {
                updateLoadIdProperties();
				long oldLastUpgradeTime = 0;
				if(Property.propertyExists(LAST_UPGRADE_TIME_PROPERTY)) {
					oldLastUpgradeTime = ((LongProperty)Property.getProperty(LAST_UPGRADE_TIME_PROPERTY)).getValue();
				}

				// Overwrites the stored time with now; the values read before and after are only
				// traced.
				PropertyHelper.commitLongProperty(LAST_UPGRADE_TIME_PROPERTY, System.currentTimeMillis());
			
				long newLastUpgradeTime = ((LongProperty)Property.getProperty(LAST_UPGRADE_TIME_PROPERTY)).getValue();

                trace(Level.NOTICE, "upgradeAndNotify: calling notifyListeners loadid=" + loadId + " status=" + s.getStatus() + ",old-upgrade-time:" + oldLastUpgradeTime + ", new-upgrade-time:" + newLastUpgradeTime);
                notifyListeners(s);
            }
            return s;
        }

        /**
         * Modifies a good-to-go active load id request if a download is in progress.
         * @param newActive the id of the requested active load.
         * @param newInActive the id of the requested in active load.
         */
        protected boolean modifyLoadIds(String newActive, String newInActive) {
            //Only modify the request while a download is in progress.
            if (downloadInProgress()){
                // Runs on the caller's thread; setting requestModified makes onRun skip the
                // upgrade of the load just downloaded and run its loop again with these ids once
                // fetchLoad returns.
                this.newActive = newActive.trim();
                this.newInActive = newInActive.trim();
                requestModified = true;
                UpgradeService.this.trace(Level.INFO, "RequestThread modifying request: active=" + this.newActive + " inactive=" + this.newInActive);
                return true;
            }

            // No download in progress, so request() falls through to keeping or replacing the
            // thread.
            return false;
        }

        /**
         * Each loop pass reads the current loads, resolves the targets and performs at most one
         * download or upgrade; the loop repeats only when modifyLoadIds set requestModified during
         * the pass.
         */
        protected void onRun() {

            //Request modified always tracks one run through the onRun loop.
            setPriority(NORM_PRIORITY);

            int i = 0;
            requestModified = true;
            // Reset at the start of each run, since the flag is static and may still be set by an
            // aborted earlier thread.
            activeLoadUpgrading = false;
            while (requestModified) {
                requestModified = false;
                String currentActive = currentActiveLoad.getValue();
                String currentInActive = currentInactiveLoad.getValue();
                String[] details = new String[10];
                details[0] = "newActive=" + newActive;
                details[1] = "currentActive=" + currentActive;
                details[2] = "newInActive=" + newInActive;
                details[3] = "currentInActive=" + currentInActive;
                details[4] = "loadServer=" + loadServer;
                details[5] = "loadServer6=" + loadServer6;
                details[6] = "ppidEnabled=" + ppidEnabled;
                details[7] = "ppidOptions=" + ppidOptions;
                details[8] = "count= " + (i++);
                details[9] = "activeLoadUpgrading= " + activeLoadUpgrading;
                UpgradeService.this.trace(Level.INFO, "Checking upgrade/download conditions.", details);
                // An empty id or ".loads" means keep the current load. Example: active "",
                // inactive "X" with current A/B resolves to active A, inactive X, which leads to a
                // download of X.
                newActive = ((newActive.length() != 0) && (!newActive.equals(".loads")))?newActive:currentActive;
                newInActive = ((newInActive.length() != 0) && (!newInActive.equals(".loads")))?newInActive:currentInActive;
                // Nothing to do: listeners get status 256 with the current loads.
                if (newActive.equals(currentActive) && (newInActive.equals(currentInActive))) {
                    UpgradeService.this.trace(Level.NOTICE, "Got request for (" + newActive + ") when we are already running (" + currentActive + ")" );
                    UpgradeService.this.trace(Level.NOTICE, " and (" + newInActive + ") when we already have (" + currentInActive + "). Ignoring this request.");
                    UpgradeService.this.notifyListeners(new UpgradeStatus("",256,3,"", UpgradeService.this.currentActiveLoad.getValue(),UpgradeService.this.currentInactiveLoad.getValue(),false));
                } else {
                    // The wanted active load already sits in the inactive partition, so it is
                    // switched to without downloading.
                    if (newActive.equals(currentInActive)) {
                        UpgradeService.this.trace(Level.NOTICE, "The newActive(" + newActive + ") is already in the the inactive parition. ");
                        upgradeAndNotify(newActive);
                        if (activeLoadUpgrading == true){
                            activeLoadUpgrading = false;	
                        }
                    } else {
                        // A new active load is downloaded first and then upgraded to only if
                        // fetchLoad returned status 1 and no modification arrived meanwhile.
                        if (!(newActive.equals(currentActive))) {
                            activeLoadUpgrading = true;
                            UpgradeStatus s = downloadAndNotify(newActive);
                            UpgradeService.this.trace(Level.NOTICE, "After downloadAndNotify for new active-load, requestModified:" + requestModified);
                            // A request modified during the download skips the upgrade; the loop
                            // runs again with the updated ids.
                            if (!requestModified) {
                                if (s.getStatus() == 1) {
                                    s = upgradeAndNotify(s.getLoadId());
                                    activeLoadUpgrading = false;
                                    if (s.getStatus() != 3) {
                                        UpgradeService.this.trace(Level.NOTICE, "Error upgrading to: " + s.getLoadId());
                                        UpgradeService.this.trace(Level.NOTICE, "Status: " + s.toString());
                                    }
                                }
                            }
                        } else {
                            // Active load unchanged: only the inactive partition is updated,
                            // unless the requested inactive id equals the running load.
                            if (!newInActive.equals(currentInActive)) {
                                if (!newInActive.equals(currentActive)) {
                                    activeLoadUpgrading = false;
                                    UpgradeStatus s = downloadAndNotify(newInActive);
                                    // A status 1 download of the inactive load is reported again
                                    // as status 256 for that load.
                                    if (s.getStatus() == 1) {
                                        UpgradeService.this.notifyListeners(new UpgradeStatus(s.getLoadId(), 256, 3, "", currentActiveLoad.getValue(), currentInactiveLoad.getValue(), false));
                                    }
                                } else {
                                    UpgradeService.this.trace(Level.NOTICE, "Phone is running " + currentActive + ".");
                                    UpgradeService.this.trace(Level.NOTICE, "Phone won't download " + newInActive + " to the inactive parition.");
                                    UpgradeService.this.trace(Level.NOTICE, "Leaving inactive partition as " + currentInActive + ".");
                                    UpgradeService.this.notifyListeners(new UpgradeStatus("",256,3,"", UpgradeService.this.currentActiveLoad.getValue(),UpgradeService.this.currentInactiveLoad.getValue(),false));
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Only calls the native abort while the thread runs; it neither waits for the thread nor
         * clears downloadingId.
         */
        protected void provokeShutDown() {
            if (isRunning()) {
                UpgradeService.this.trace(Level.NOTICE, "Aborting the upgrade thread.");
                NativeUpgradeService.abort();
            }
        }

        /**
         * Not final because modifyLoadIds rewrites them from the caller's thread while onRun reads
         * them.
         */
        private String newActive, newInActive;
        private final String loadServer, loadServer6;
        private final boolean ppidEnabled;
        private final String ppidOptions;
        /**
         * Set by the constructor and by modifyLoadIds, cleared at the top of each onRun pass; it
         * decides whether the loop repeats and whether a finished active download is upgraded to.
         */
        private boolean requestModified;
    }
}
