package cip.callagent;

import cip.app.Feature;
import cip.app.IApplication;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.app.PatternIF;
import cip.cfg.DeviceOtherCapabilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.sipcc.JPlatUi;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.IUpgradeService;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.xml.XmlQueryStringFrameable;
import java.util.Vector;

/**
 * The call agent module.
 */
public final class CallAgent extends Module implements ICallAgent,
		IPatternListener, ICti, CallAgentServiceIF, IFeatureListener,
		IRingerArbitrator, IRingerArbitratorListener, XmlQueryStringFrameable,
		CallAgentInfoIF {
	private CallControlListenerIF callControlListener;

	private ICallAgent.Proxy theCallAgentProxy;

	private IRingerArbitrator.Proxy theRingerArbitratorProxy;

	/**
	 * Proxy to receive callbacks from the Pattern Manager for our digit
	 * patterns.
	 */
	private IPatternListener.Proxy patternListener;

	/** Proxy to receive property change notifications. */
	private IPropertyListener.Proxy propertyListener;

	/** The global pattern manager where we can register dialing patterns. */
	private PatternIF patternManager;

	private IReset resetService;

	private boolean isRegistered = false; //true means registed

	/**
	 * Notification list for ICallAgentListener subscribers. These class$ fields are filled lazily
	 * on first use and then reused.
	 */
	private final ListenerManager listenerManager = new ListenerManager(
			class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener"))
					: class$cip$callagent$ICallAgentListener);

	private ICti.Proxy ctiProxy;

	private IFeatureListener.Proxy featureProxy;

	private ICallControl.Proxy callControlProxy;

	private IManagement.Proxy managmentProxy;

	private IResetListener.Proxy resetProxy;

	private final RingerArbitrator ringerArbitrator = new RingerArbitrator();

	private IRingerArbitratorListener.Proxy ringerListener;

	private IApplicationListener.Proxy appListener;

	private IMediaManager mediaManager = null;

	private IMediaManagerUserInput mediaManagerUserInput;

	private IMediaManagerStreaming mediaManagerStreaming;

	private BooleanProperty headsetActiveProperty;

	private IntegerProperty hookswitchStateProperty;

	private BooleanProperty speakerEnabled;

	private BooleanProperty headsetEnabled;

	//speaker active
	private BooleanProperty speakerActived;

	private final LineList theLines = new LineList();

	/**
	 * These URI prefixes register theListener as the handler for each scheme. onUnload disposes
	 * all four.
	 */
	private final UriRegistryEntry userDataUri =

		new UriRegistryEntry(theListener, "UserData:");
	private final UriRegistryEntry userCallDataUri =

		new UriRegistryEntry(theListener, "UserCallData:");
	private final UriRegistryEntry userDataSoftkeyUri =

		new UriRegistryEntry(theListener, "UserDataSoftKey:");
	private final UriRegistryEntry userCallDataSoftkeyUri =

		new UriRegistryEntry(theListener, "UserCallDataSoftKey:");

	private final MyListeners myListeners = new MyListeners();

	private final MyLocalFeatureManager myLocalFeatureManager = new MyLocalFeatureManager();

	private SoftkeyHandlerIF softkeyHandler;

	private IUpgradeService upgradeService;

	/**
	 * Resolves services and subscribes to the headset, hookswitch, speaker, reset, ringer and
	 * application sources. It returns false without doing any of this when the base module fails
	 * to load.
	 */
	protected boolean onLoad() {
		
		if (super.onLoad()) {

			patternManager = (PatternIF) SystemManager.getService(class$cip$app$PatternIF == null ? (class$cip$app$PatternIF = class$("cip.app.PatternIF"))
							: class$cip$app$PatternIF).getInterface(class$cip$app$PatternIF == null ? (class$cip$app$PatternIF = class$("cip.app.PatternIF"))
							: class$cip$app$PatternIF);
			patternListener = (IPatternListener.Proxy) getQueueManager()
					.createProxy(new IPatternListener.Dispatcher(this),
							IPatternListener.FAMILY);
			// Registers the "**#**" dial pattern, which onUnload unregisters with the same string.
			// Both strings must stay identical.
			patternManager.registerPattern("**#**", patternListener);

			headsetActiveProperty = (BooleanProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.mediamanager.headsetstate");
			// inform of the inital state of headset active from media manager.
			myLocalFeatureManager
					.headsetStateChanged(headsetActiveProperty.getValue());

			propertyListener = (IPropertyListener.Proxy) getQueueManager()
					.createProxy(new IPropertyListener.Dispatcher(myListeners),
							IPropertyListener.FAMILY);
			headsetActiveProperty.addListener(propertyListener);
			hookswitchStateProperty = (IntegerProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.mediamanager.hookswitchstate");
			hookswitchStateProperty.addListener(propertyListener);
			speakerEnabled = (BooleanProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.settings.config.vendorconfig.speakerenable");
			speakerEnabled.addListener(propertyListener);
			headsetEnabled = (BooleanProperty) SystemManager
					.getPropertyManager()
					.getProperty(
							"device.settings.config.vendorconfig.headsetenable");
			headsetEnabled.addListener(propertyListener);
			speakerActived = (BooleanProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.mediamanager.speakeractive");
			speakerActived.addListener(propertyListener);

			resetService = (IReset) SystemManager
					.getService(
							class$cip$sys$IReset == null ? (class$cip$sys$IReset = class$("cip.sys.IReset"))
									: class$cip$sys$IReset).getInterface(
							class$cip$sys$IReset == null ? (class$cip$sys$IReset = class$("cip.sys.IReset"))
									: class$cip$sys$IReset);
			resetProxy = (IResetListener.Proxy) getQueueManager()
					.createProxy(
							new IResetListener.Dispatcher(resetListener),
							IResetListener.FAMILY);
			resetService.subscribe(resetProxy);

			SystemManager.getPropertyManager().addListener(propertyListener,
					"device.settings.config.addon.kem.active.count");
			SystemManager.getPropertyManager().addListener(propertyListener,
					"device.settings.fullyregistered");
			SystemManager.getPropertyManager().addListener(propertyListener,
					"device.mediamanager.streamingfailure");
			
			SystemManager.getPropertyManager().addListener(propertyListener,
					"device.settings.config.speeddialapplied");
			
			// This property is optional, so the listener is attached only where it exists;
			// onUnload applies the same check before removing it.
			if(SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")){
				SystemManager.getPropertyManager().addListener(propertyListener,
					"device.prefs.camerashutterstate");
			}

			ringerArbitrator.initialize(getQueueManager());
			ringerListener = (IRingerArbitratorListener.Proxy) getQueueManager()
					.createProxy(
							new IRingerArbitratorListener.Dispatcher(this),
							IRingerArbitratorListener.FAMILY);
			ringerArbitrator.addListener(ringerListener);

			// unlock "user interface" feature usage
			ApplicationEnabler.getInstance().registerApplication(0);

			// handle app changes
			IApplication application = (IApplication) SystemManager
					.getService(
							class$cip$app$IApplication == null ? (class$cip$app$IApplication = class$("cip.app.IApplication"))
									: class$cip$app$IApplication).getInterface(
							class$cip$app$IApplication == null ? (class$cip$app$IApplication = class$("cip.app.IApplication"))
									: class$cip$app$IApplication);
			appListener = (IApplicationListener.Proxy) getQueueManager()
					.createProxy(
							new IApplicationListener.Dispatcher(
									myLocalFeatureManager),
							IApplicationListener.FAMILY);
			application.subscribe(appListener);
			
			upgradeService = (IUpgradeService) SystemManager
					.getService(
							class$cip$sys$IUpgradeService == null ? (class$cip$sys$IUpgradeService = class$("cip.sys.IUpgradeService"))
									: class$cip$sys$IUpgradeService).getInterface(
							class$cip$sys$IUpgradeService == null ? (class$cip$sys$IUpgradeService = class$("cip.sys.IUpgradeService"))
									: class$cip$sys$IUpgradeService);

			return true;
		}
		return false;
	}

	
	/**
	 * Looked up on first use and cached. It stays null until the first call.
	 */
	private IMediaManager getMediaManager() {
		if (mediaManager == null) {
			mediaManager = (IMediaManager) SystemManager
					.getService(
							class$cip$mmgr$IMediaManager == null ? (class$cip$mmgr$IMediaManager = class$("cip.mmgr.IMediaManager"))
									: class$cip$mmgr$IMediaManager).getInterface(
							class$cip$mmgr$IMediaManager == null ? (class$cip$mmgr$IMediaManager = class$("cip.mmgr.IMediaManager"))
									: class$cip$mmgr$IMediaManager);
		}
		return mediaManager;
	}

	private IMediaManagerStreaming getMediaManagerStreaming() {
		if (mediaManagerStreaming == null) {
			mediaManagerStreaming = (IMediaManagerStreaming) SystemManager
					.getService(
							class$cip$mmgr$IMediaManagerStreaming == null ? (class$cip$mmgr$IMediaManagerStreaming = class$("cip.mmgr.IMediaManagerStreaming"))
									: class$cip$mmgr$IMediaManagerStreaming).getInterface(
							class$cip$mmgr$IMediaManagerStreaming == null ? (class$cip$mmgr$IMediaManagerStreaming = class$("cip.mmgr.IMediaManagerStreaming"))
									: class$cip$mmgr$IMediaManagerStreaming);
		}
		return mediaManagerStreaming;
	}

	private IMediaManagerUserInput getMediaManagerUserInput() {
		if (mediaManagerUserInput == null) {
			mediaManagerUserInput = (IMediaManagerUserInput) SystemManager
					.getService(
							class$cip$mmgr$IMediaManagerUserInput == null ? (class$cip$mmgr$IMediaManagerUserInput = class$("cip.mmgr.IMediaManagerUserInput"))
									: class$cip$mmgr$IMediaManagerUserInput).getInterface(
							class$cip$mmgr$IMediaManagerUserInput == null ? (class$cip$mmgr$IMediaManagerUserInput = class$("cip.mmgr.IMediaManagerUserInput"))
									: class$cip$mmgr$IMediaManagerUserInput);
		}
		return mediaManagerUserInput;
	}

	
	/**
	 * Teardown mirrors onLoad. The KEM-count listener is removed only when the device supports
	 * KEM, even though onLoad always adds it. The speed-dial listener is removed only if the
	 * property exists.
	 */
	protected void onUnload() {

		ApplicationEnabler.getInstance().unregisterApplication(0);

		dispose();
		patternManager.unRegisterPattern("**#**", patternListener);

		SystemManager.unregisterService(class$cip$callagent$ICti == null ? (class$cip$callagent$ICti = class$("cip.callagent.ICti"))
				: class$cip$callagent$ICti);
		SystemManager.unregisterService(class$cip$callagent$ICallAgent == null ? (class$cip$callagent$ICallAgent = class$("cip.callagent.ICallAgent"))
				: class$cip$callagent$ICallAgent);

		SystemManager.unregisterService(class$cip$callagent$RingControlIF == null ? (class$cip$callagent$RingControlIF = class$("cip.callagent.RingControlIF"))
				: class$cip$callagent$RingControlIF);

		SystemManager.unregisterService(class$cip$callagent$CallControlServiceIF == null ? (class$cip$callagent$CallControlServiceIF = class$("cip.callagent.CallControlServiceIF"))
				: class$cip$callagent$CallControlServiceIF);

		if (DeviceOtherCapabilities.supportKEM()) {
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.addon.kem.active.count");
		}
		
		SystemManager.getPropertyManager().removeListener(propertyListener,
				"device.settings.fullyregistered");
		SystemManager.getPropertyManager().removeListener(propertyListener,
				"device.mediamanager.streamingfailure");
		
		if(SystemManager.getPropertyManager().propertyExists("device.settings.config.speeddialapplied")){
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.settings.config.speeddialapplied");
		}
		if(SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")){
			SystemManager.getPropertyManager().removeListener(propertyListener,
					"device.prefs.camerashutterstate");
		}
		
		// Unsubscribes from the reset service before removing its proxy, so no callback is queued
		// to a proxy that no longer exists.
		resetService.unsubscribe(resetProxy);
		getQueueManager().removeProxy(resetProxy);
		getQueueManager().removeProxy(patternListener);
		getQueueManager().removeProxy(propertyListener);
		getQueueManager().removeProxy(theCallAgentProxy);
		getQueueManager().removeProxy(theRingerArbitratorProxy);
		getQueueManager().removeProxy(callControlProxy);
		getQueueManager().removeProxy(managmentProxy);
		getQueueManager().removeProxy(ctiProxy);
		getQueueManager().removeProxy(featureProxy);
		// The ringer listener is detached before its proxy is removed and before the arbitrator is
		// disposed.
		ringerArbitrator.removeListener(ringerListener);
		getQueueManager().removeProxy(ringerListener);
		ringerArbitrator.dispose();
		((IApplication) SystemManager.getService(
				class$cip$app$IApplication == null ? (class$cip$app$IApplication = class$("cip.app.IApplication"))
						: class$cip$app$IApplication).getInterface(
				class$cip$app$IApplication == null ? (class$cip$app$IApplication = class$("cip.app.IApplication"))
						: class$cip$app$IApplication)).unsubscribe(appListener);

		getQueueManager().removeProxy(appListener);

		userDataUri.dispose();
		userCallDataUri.dispose();
		userDataSoftkeyUri.dispose();
		userCallDataSoftkeyUri.dispose();
		
		CallHistoryLogger.getLogger().dispose(getQueueManager());
		//unregister trace and debug commands
		TraceDefaults.traceManager
				.unregisterCategory(TraceDefaults.category);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showline);
		TraceDefaults.traceManager
		        .unregisterCmd(TraceDefaults.category_showlinefilter);
		TraceDefaults.traceManager
        		.unregisterCmd(TraceDefaults.category_showlinefiltersall);			
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showcall);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showfeature);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showuiwindow);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showuiwindowfocus);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showuiwindowdetail);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showuiwindowexpanded);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showphinfo);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showuiheader);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_showuitoast);
		TraceDefaults.traceManager
				.unregisterCmd(TraceDefaults.category_dial);

		// The base class unload runs last, after all local subscriptions and proxies are released.
		super.onUnload();
	}

	
	public void subscribe(ICallAgentListener.Proxy proxy) {
		listenerManager.add(proxy, class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener"))
						: class$cip$callagent$ICallAgentListener);

		// New subscribers are also handed to the line list. unsubscribe removes the proxy only
		// from the listener manager, not from the lines.
		theLines.subscribe(proxy);
	}

	public void unsubscribe(ICallAgentListener.Proxy proxy) {
		listenerManager.remove(proxy, class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener"))
				: class$cip$callagent$ICallAgentListener);
	}

	/**
	 * Sets this object's reference to the Softkey Handler object.
	 * 
	 * \param sourceObj The softkeyHandler object.
	 */
	/*package*/void setSoftkeyHandler(SoftkeyHandlerIF sourceObj) {
		this.softkeyHandler = sourceObj;
	}

	/*package*/SoftkeyHandlerIF getSoftkeyHandler(){
		return softkeyHandler;
	}
	
	public void createCall() {
		// Assumes callControlListener has already been assigned; this class never assigns it, so a
		// call made before that happens throws NullPointerException.
		callControlListener.featureInvoked(CallControlFeature.NEW_CALL);
	}

	
    public Line findAvailableLine(int index){

        Vector alines = theLines.getAllLines();
        boolean findLine = false;
        Line l = null;
        // An index equal to the line count passes this check; the forward scan is then empty and
        // only the wrap-around scan runs. A negative index or one above the count returns null.
        if ((index < 0) || (index > alines.size())) {
            return null;
        } else {
           
            // The list index doubles as a line instance here: a line whose instance equals the
            // index is skipped as the requesting line. Only lines of type 1 whose instance has not
            // reached its call limit count as available.
            for (int i = index; i < alines.size(); i++){
                l = (Line)alines.elementAt(i);
                if (l != null && l.getLineFeature().getInstance() != index && l.getLineFeature().getLineType() == 1) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) 
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "l.getLineFeature().getInstance() = "+ l.getLineFeature().getInstance() +"getMncReached="+JPlatUi.getMncReached(l.getLineFeature().getInstance()));
                    if (!JPlatUi.getMncReached(l.getLineFeature().getInstance())) {
                        if (TraceDefaults.checkLevel(Level.DEBUG)) 
                            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " found a line have not mnc calls , line"+ l.getLineFeature().getInstance());
                        findLine = true;
                        break;
                    }
                }
            }
            if (!findLine){
                // The wrap-around scan stops before position index-1, so the entry at index-1 is
                // never examined. For example, with index 3 the first pass covers positions 3
                // onward and the second covers only 0 and 1.
                for (int i = 0; i < index-1; i++){
                    l = (Line)alines.elementAt(i);
                    if (l != null && l.getLineFeature().getInstance() != index && l.getLineFeature().getLineType() == 1) {
                        if (TraceDefaults.checkLevel(Level.DEBUG)) 
                            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "l.getLineFeature().getInstance() = "+ l.getLineFeature().getInstance() +"getMncReached="+JPlatUi.getMncReached(l.getLineFeature().getInstance()));
                        if (!JPlatUi.getMncReached(l.getLineFeature().getInstance())) {
                            if (TraceDefaults.checkLevel(Level.DEBUG)) 
                                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " found a line have not mnc calls , line"+ l.getLineFeature().getInstance());
                            findLine = true;
                            break;
                        }
                    }
                }
            }           
        }
        // The variable holds the last line examined even when nothing matched, so the found flag,
        // not the variable, decides the result.
        if (findLine)
            return l;
        else 
            return null;
    }
    
    public int findAvailableLineInstance(int index) {
    	Line l=findAvailableLine(index);
    	
    	// The value -1 means no available line was found.
    	if (l==null) {
    		return -1;
    	} else {
    		return l.getLineFeature().getInstance();
    	}
    }
    
    /**
     * Starts a new call on the first available line and returns its instance, or returns -1
     * without invoking anything when no line qualifies.
     */
    public int findAvailableLineAndCall(int index) {
    	Line l=findAvailableLine(index);
    	if (l!=null) {
    		callControlListener.featureInvoked(new LineHandle(l.getLineFeature().getInstance()), CallControlFeature.NEW_CALL);
    		return l.getLineFeature().getInstance();
    	} else {
    		return -1;
    	}
    }

	public void featureInvoked(Feature feature, final int sys_canvas) {

		// Dispatch matches the exact runtime class, so a subclass of one of these feature types
		// falls through to the final branch.
		if (feature.getClass() == (class$cip$callagent$MessageFeature == null ? (class$cip$callagent$MessageFeature = class$("cip.callagent.MessageFeature"))
				: class$cip$callagent$MessageFeature)) {

			// inform the call agent listeners that this call agent is active.

			Interface[] listeners = listenerManager.getListeners(class$cip$callagent$ICallAgentListener == null ? (class$cip$callagent$ICallAgentListener = class$("cip.callagent.ICallAgentListener"))
							: class$cip$callagent$ICallAgentListener);
			// Every subscribed listener is activated before the call control listener receives the
			// feature.
			for (int a = 0; a < listeners.length; a++) {
				((ICallAgentListener) listeners[a]).activate(true);
			}

			// pass it along to the call control listener
			callControlListener.featureInvoked(feature, sys_canvas);

		} else if (feature.getClass() == (class$cip$callagent$LocalFeature == null ? (class$cip$callagent$LocalFeature = class$("cip.callagent.LocalFeature"))
				: class$cip$callagent$LocalFeature)) {
			myLocalFeatureManager.featureInvoked(feature, sys_canvas);
		} else {
			TraceDefaults.traceInterface.debug(getClass().getName(), "?",
					"The isRegisted is: " + isRegistered);

			// Until registration completes, URI and call control features are not run. A feature
			// may instead go to the call control listener with no call handle when an Embrace line
			// exists, and is always passed to the termination wait.
			if (isRegistered) {

				// URI features run their macro directly
				if (feature.getClass() == (class$cip$callagent$UriFeature == null ? (class$cip$callagent$UriFeature = class$("cip.callagent.UriFeature"))
						: class$cip$callagent$UriFeature)) {
					UriRegistry.executeMacro(((UriFeature) feature).getUri());
				}
				// otherwise handled as a call control feature
				else {
					processCallControlFeature(feature, sys_canvas);

				}

			} else {
				if (EmbraceCcAdapter.getInstance() != null && EmbraceCcAdapter.getInstance().checkEmbraceLineExist()) {
					// This cast assumes any feature reaching this branch is a CallControlFeature;
					// another type would throw ClassCastException.
					callControlListener.featureInvoked(CallHandle.NO_CALL_HANDLE,(CallControlFeature) feature);
				}
				waitForCallTermination(feature);
			}
		}
	}

	static Class class$cip$callagent$ICallAgentListener;

	static Class class$cip$callagent$ICti;

	static Class class$cip$callagent$ICallAgent;

	static Class class$cip$callagent$RingControlIF;

	static Class class$cip$callagent$CallControlServiceIF;

	static Class class$cip$app$PatternIF;

	static Class class$cip$sys$IReset;

	static Class class$cip$app$IApplication;

	static Class class$cip$sys$IUpgradeService;

	static Class class$cip$mmgr$IMediaManager;

	static Class class$cip$mmgr$IMediaManagerStreaming;

	static Class class$cip$mmgr$IMediaManagerUserInput;

	static Class class$cip$callagent$MessageFeature;

	static Class class$cip$callagent$LocalFeature;

	static Class class$cip$callagent$UriFeature;

}
