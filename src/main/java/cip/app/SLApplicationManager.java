/*
 * Central application manager for the device UI: it owns the AppFrame (softkey bar and notifier),
 * turns keypad, navigation and pushed URIs into feature invocations on whichever application
 * environment has focus, and launches or closes applications through the ISLAppsListener and
 * IDynamicModuleListener slots that other code fills via addListener. Setup runs in two stages,
 * onPreload creating the frame and service registrations and onLoad wiring property, URI and input
 * listeners, and onUnload tears down the same pieces. Environment lifecycle, focus and state
 * events are fanned out to IApplicationListener subscribers held in one ListenerManager.
 * Provisioning property changes set flags that are acted on together once the services-processed
 * property turns true, closing either every application or only those whose URLs are no longer
 * provisioned.
 */
package cip.app;

import cip.callhist.CallHistory;
import cip.callui.CallUi;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.go4.SLApplication;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.srvc.ServicesUrl;
import cip.sys.IResourceListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.ListenerManager;
import cip.sys.Module;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.userio.IKeypadListener;
import cip.userio.INavigationListener;
import cip.userio.InputManager;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XsiApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends the base ApplicationManager with softkey-frame handling, input routing, memory-checked
 * launching and provisioning-driven closing; it also serves as the IApplication and INotifier
 * service and receives property changes itself.
 */
public class SLApplicationManager extends ApplicationManager implements IApplication, IPropertyListener {

    /**
     * Single inner object that receives keypad, navigation, navigation-URI and resource callbacks,
     * kept separate from the outer class's own URI handling for the Init: and Key:Services URIs.
     */
    private final Listener listener;

    private AppFrame appFrame;

    private IKeypadListener keypadListener;

    private INavigationListener navigationListener;

    private IResourceListener resourceListener;

    private IApplication applicationInterface;

    private ISLAppsListener theSLAppsListener;

    private IDynamicModuleListener theDynamicModuleListener;

    private IPropertyListener.Proxy propertyListner;

    private final ListenerManager listenerManager;

    private static final String URI_NAV = "Key:Nav";

    private static final String URI_NAV_UP = "Key:NavUp";

    private static final String URI_NAV_DOWN = "Key:NavDwn";

    private static final String URI_NAV_LEFT = "Key:NavLeft";

    private static final String URI_NAV_RIGHT = "Key:NavRight";

    private static final String URI_NAV_UP_LEFT = "Key:NavUpLeft";

    private static final String URI_NAV_DOWN_LEFT = "Key:NavDwnLeft";

    private static final String URI_NAV_UP_RIGHT = "Key:NavUpRight";

    private static final String URI_NAV_DOWN_RIGHT = "Key:NavDwnRight";

    private static final String URI_NAV_SELECT = "Key:NavSelect";

    private static final String URI_NAV_BACK = "Key:NavBack";

    private static final String INIT_URI = "Init:";

    private static final String KEY_URI = "Key:";

    private IUriListener.Proxy uriProxy;

    private UriRegistryEntry initDirectoriesUri;

    private UriRegistryEntry initMessagesUri;

    private UriRegistryEntry initServicesUri;

    private UriRegistryEntry servicesUri;

    /**
     * Set when any of the services, messages or directories URL properties changes; read and
     * cleared only when services processing completes.
     */
    private boolean extUrlChanged = false;

    /**
     * Set on a phone-services property change; like the other two flags it persists across events
     * until services-processed becomes true.
     */
    private boolean servicesChanged = false;

    /**
     * Set on a user id change; it takes priority over the other two flags and causes every
     * application to be closed rather than only unprovisioned ones.
     */
    private boolean userIdChanged = false;

    private StringProperty deviceNameProperty = null;

    private XmlProperty servicesProperty = null;

    private static final String DEVICE_NAME = "#DEVICENAME#";

    /**
     * Lower bound, in bytes as reported by Runtime, for the memory one more application is
     * expected to need, used when the measured average per environment is smaller.
     */
    public static final long MAX_APP_SIZE = 500000;

    /**
     * Headroom in bytes that must remain below the heap maximum after adding the expected size of
     * a new application.
     */
    public static final long MINIMUM_BUFFER = 1000000;

    /**
     * The listener manager starts with only the IApplicationListener type; the GUI listener type
     * is added later in onPreload.
     */
    public SLApplicationManager() {
        super();
        listener = new Listener();
        listenerManager = new ListenerManager(IApplicationListener.class);
    }

    /**
     * Runs the base preload first and performs this class's setup only when it succeeded, so a
     * failed base preload leaves appFrame and the proxies null.
     */
    protected boolean onPreload() {
        boolean result = super.onPreload();
        if (result) {
            appFrame = new AppFrame(getQueueManager());
            // Resource callbacks go through a queue-manager proxy around the inner Listener, so
            // they are dispatched via the manager's queue rather than called directly on this
            // object.
            resourceListener = (IResourceListener) getQueueManager().createProxy(new IResourceListener.Dispatcher(listener), IResourceListener.FAMILY);
            // The IApplication view handed out by getInterface is this queue proxy, not this
            // object itself, so calls through it are dispatched via the queue.
            applicationInterface = (IApplication) getQueueManager().createProxy(new IApplication.Dispatcher(this), IApplication.FAMILY);
            // The same object is registered for two service types; getInterface later maps
            // INotifier to the frame and IApplication to the proxy.
            SystemManager.registerService(IApplication.class, this);
            SystemManager.registerService(INotifier.class, this);
            // Adding the GUI listener type here is what lets subscribeGuiListener and
            // getAppGuiLstnrs work with IApplicationGuiListener entries.
            listenerManager.addListenerType(IApplicationGuiListener.class);
        }

        return result;
    }

    /**
     * Property listeners are attached even when the base load fails, while URI entries, input
     * listeners and frame initialization happen only on success.
     */
    protected boolean onLoad() {
        boolean result = super.onLoad();
        // Property changes reach propertyChanged through this queued proxy; the same proxy
        // instance must be passed to removeListener in onUnload.
        propertyListner = (IPropertyListener.Proxy) getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        // servicesProperty is read only when the property exists; otherwise it stays null and
        // populateUrlList produces no URLs.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            servicesProperty = (XmlProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        }
        deviceNameProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.hostname");
        // All six properties share one listener; propertyChanged tells them apart by name and only
        // the services-processed one triggers any closing.
        SystemManager.getPropertyManager().addListener(propertyListner, "device.settings.config.userid");
        SystemManager.getPropertyManager().addListener(propertyListner, "device.settings.config.phoneservices");
        SystemManager.getPropertyManager().addListener(propertyListner, "device.settings.config.servicesurl");
        SystemManager.getPropertyManager().addListener(propertyListner, "device.settings.config.messagesurl");
        SystemManager.getPropertyManager().addListener(propertyListner, "device.settings.config.directoriesurl");
        SystemManager.getPropertyManager().addListener(propertyListner, "device.settings.config.servicesprocessed");

        // Everything below depends on the queue manager and on appFrame, which onPreload creates
        // only when it succeeds.
        if (result) {
            // These four URIs are delivered to this class's own uriFired, which closes a running
            // app of the matching context, unlike the navigation URIs below that go to the inner
            // Listener.
            uriProxy = (IUriListener.Proxy) getQueueManager().createProxy(new IUriListener.Dispatcher(this), IUriListener.FAMILY);
            initDirectoriesUri = new UriRegistryEntry(uriProxy, "Init:Directories");
            initMessagesUri = new UriRegistryEntry(uriProxy, "Init:Messages");
            initServicesUri = new UriRegistryEntry(uriProxy, "Init:Services");
            servicesUri = new UriRegistryEntry(uriProxy, "Key:Services");

            // Looks up the input manager service and takes its InputManager interface so keypad
            // and navigation proxies can be registered with it.
            InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);

            keypadListener = (IKeypadListener) getQueueManager().createProxy(new IKeypadListener.Dispatcher(listener), IKeypadListener.FAMILY);
            inputManager.addListener(keypadListener);

            navigationListener = (INavigationListener) getQueueManager().createProxy(new INavigationListener.Dispatcher(listener), INavigationListener.FAMILY);
            inputManager.addListener(navigationListener);


            // The frame is initialized only after input listeners exist, so key events can be
            // routed as soon as the frame is ready.
            appFrame.initialize();

            // Up, down and back navigation URIs are registered on every device; the other
            // directions depend on reported input capabilities below.
            @SuppressWarnings("unused") UriRegistryEntry downEntry = new UriRegistryEntry(listener, URI_NAV_DOWN);
            @SuppressWarnings("unused") UriRegistryEntry upEntry = new UriRegistryEntry(listener, URI_NAV_UP);

            // Left, right and the four diagonal URIs are registered only when the device reports
            // left/right navigation buttons.
            if (DeviceInputCapabilities.hasNavLeftRightButtons()) {
                @SuppressWarnings("unused") UriRegistryEntry leftEntry = new UriRegistryEntry(listener, URI_NAV_LEFT);
                @SuppressWarnings("unused") UriRegistryEntry rightEntry = new UriRegistryEntry(listener, URI_NAV_RIGHT);
                @SuppressWarnings("unused") UriRegistryEntry upleftEntry = new UriRegistryEntry(listener, URI_NAV_UP_LEFT);
                @SuppressWarnings("unused") UriRegistryEntry downleftEntry = new UriRegistryEntry(listener, URI_NAV_DOWN_LEFT);
                @SuppressWarnings("unused") UriRegistryEntry uprightEntry = new UriRegistryEntry(listener, URI_NAV_UP_RIGHT);
                @SuppressWarnings("unused") UriRegistryEntry downrightEntry = new UriRegistryEntry(listener, URI_NAV_DOWN_RIGHT);
            }
            // The select URI is registered only when the device reports a select button.
            if (DeviceInputCapabilities.hasNavSelectButton()) {
                @SuppressWarnings("unused") UriRegistryEntry selectEntry = new UriRegistryEntry(listener, URI_NAV_SELECT);
            }

            @SuppressWarnings("unused") UriRegistryEntry backEntry = new UriRegistryEntry(listener, URI_NAV_BACK);
        }

        return result;
    }

    /**
     * The base class handles the URI first; then URIs starting with Application: launch an
     * internal app and URIs starting with Init: or Key: close a running app of the matching
     * context.
     */
    public void uriFired(String uri, PendingElement elem) {
        super.uriFired(uri, elem);
        // For an Application: URI a matching internal app is looked up; call-history URIs go
        // through appLaunchRequest with context 4 and the URI as data, others launch with context
        // 1.
        if (uri.startsWith("Application:")) {
            ApplicationDataIF runningAppData = AppDataRepository.getInternalAppFromUrl(uri);
            if (runningAppData != null) {
                if (AppDataRepository.isCallHistoryItem(uri)) {
                    appLaunchRequest(runningAppData.getApplicationId(), 4, uri);
                } else {
                    runningAppData.launchApp(1);
                }
                // The response status is 0 on launch and 1 when no internal app matches the URI.
                elem.addUriResponse(uri, "Success", 0);
            } else {
                elem.addUriResponse(uri, "Application cannot be launched", 1);
            }
        } else if (uri.startsWith(INIT_URI) || uri.startsWith(KEY_URI)) {
            // Walks the running app data in list order and closes only the first app whose context
            // matches the URI; any other Init: or Key: URI closes nothing but is still answered
            // with success.
            Iterator appDataIter = getRunningAppsDataList().iterator();
            while (appDataIter.hasNext()) {
                ApplicationDataIF appData = (ApplicationDataIF) appDataIter.next();
                // Init:Directories closes the first app with context 3, Init:Messages context 2,
                // and Init:Services or Key:Services context 1.
                if (uri.equals("Init:Directories")) {
                    if (appData.getContext() == 3) {
                        // A non-forced close leaves an app with unsaved data open, yet the URI is
                        // still answered with success.
                        appCloseRequest(appData, false);
                        break;
                    }
                } else if (uri.equals("Init:Messages")) {
                    if (appData.getContext() == 2) {
                        appCloseRequest(appData, false);
                        break;
                    }
                } else if (uri.equals("Init:Services") || uri.equals("Key:Services")) {
                    if (appData.getContext() == 1) {
                        appCloseRequest(appData, false);
                        break;
                    }
                }
            }
            // Success is reported regardless of whether an app was actually closed.
            elem.addUriResponse(uri, "Success", 0);
        }
    }

    /**
     * Releases what onPreload and onLoad acquired: frame, services, property listeners, URI
     * entries and queue proxies, with the base unload run last.
     */
    public void onUnload() {
        appFrame.dispose();

        // Services are unregistered before the proxies behind them are removed, so lookups stop
        // returning this manager first.
        SystemManager.unregisterService(INotifier.class);
        SystemManager.unregisterService(IApplication.class);
        SystemManager.getPropertyManager().removeListener(propertyListner, "device.settings.config.userid");
        SystemManager.getPropertyManager().removeListener(propertyListner, "device.settings.config.phoneservices");
        SystemManager.getPropertyManager().removeListener(propertyListner, "device.settings.config.servicesurl");
        SystemManager.getPropertyManager().removeListener(propertyListner, "device.settings.config.messagesurl");
        SystemManager.getPropertyManager().removeListener(propertyListner, "device.settings.config.directoriesurl");
        SystemManager.getPropertyManager().removeListener(propertyListner, "device.settings.config.servicesprocessed");
        propertyListner = null;

        // Disposing the URI entries before removing uriProxy stops new URI deliveries to a proxy
        // that is about to be discarded.
        initDirectoriesUri.dispose();
        initMessagesUri.dispose();
        initServicesUri.dispose();
        servicesUri.dispose();
        // The proxy field is cleared after removal so it no longer refers to a removed proxy.
        getQueueManager().removeProxy(uriProxy);
        uriProxy = null;

        InputManager inputManager = (InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class);

        // Each input listener is detached from the input manager before its queue proxy is
        // removed.
        inputManager.removeListener(keypadListener);
        getQueueManager().removeProxy((InterfaceProxy) keypadListener);

        inputManager.removeListener(navigationListener);
        getQueueManager().removeProxy((InterfaceProxy) navigationListener);

        getQueueManager().removeProxy((InterfaceProxy) resourceListener);

        // The base unload runs last so the queue manager is still available for the removeProxy
        // calls above.
        super.onUnload();

    }

    /**
     * INotifier requests are answered by the frame and IApplication requests by the queued proxy;
     * any other class falls back to the base lookup.
     */
    public Interface getInterface(Class interfaceClass) {
        if (interfaceClass.equals(INotifier.class)) {
            return this.appFrame;
        } else if (interfaceClass.equals(IApplication.class)) {
            return this.applicationInterface;
        }

        return super.getInterface(interfaceClass);

    }

    /**
     * Creates the environment with the frame's softkey count and notifies every
     * IApplicationListener subscriber with applicationRegistered before returning it.
     */
    protected ApplicationEnvironment createEnvironment(Application application, IInputFocusListener focusListener, IFeatureListener featureListener) {
        SLApplicationEnvironment result = new SLApplicationEnvironment(this, application, focusListener, featureListener, appFrame.getNumSoftkeys());
        // The listener array is fetched once, so listeners added during notification are not
        // called for this environment.
        Interface[] listeners = listenerManager.getListeners(IApplicationListener.class);
        for (int index = 0; index < listeners.length; index++) {
            ((IApplicationListener) listeners[index]).applicationRegistered(result);
        }
        return result;
    }

    /**
     * Counterpart of createEnvironment, telling subscribers the environment was unregistered.
     */
    void environmentDisposed(SLApplicationEnvironment environment) {
        Interface[] listeners = listenerManager.getListeners(IApplicationListener.class);
        for (int index = 0; index < listeners.length; index++) {
            ((IApplicationListener) listeners[index]).applicationUnregistered(environment);
        }
    }

    /**
     * The casts keep null as null, so listeners may receive null for either the previously or the
     * newly focused environment.
     */
    protected void focusChanged(ApplicationEnvironment oldEnv, ApplicationEnvironment newEnv) {
        SLApplicationEnvironment oldSlEnv = oldEnv == null ? null : (SLApplicationEnvironment) oldEnv;
        SLApplicationEnvironment newSlEnv = newEnv == null ? null : (SLApplicationEnvironment) newEnv;

        // Subscribers hear about the focus change before the new environment's softkeys are pushed
        // to the frame.
        Interface[] listeners = listenerManager.getListeners(IApplicationListener.class);
        for (int index = 0; index < listeners.length; index++) {
            ((IApplicationListener) listeners[index]).applicationRaised(oldSlEnv, newSlEnv);
        }
        // newSlEnv is dereferenced by softkeySetChanged, so it is called only when focus moves to
        // an environment.
        if (newSlEnv != null) {
            softkeySetChanged(newSlEnv, true);
        }

    }

    /**
     * Forwards an active-state change together with its cause to every subscriber, in
     * listener-array order.
     */
    void applicationActiveStateChanged(SLApplicationEnvironment environment, boolean active, IApplicationListener.ActiveStateChangeCause cause) {
        Interface[] listeners = listenerManager.getListeners(IApplicationListener.class);
        for (int index = 0; index < listeners.length; index++) {
            ((IApplicationListener) listeners[index]).applicationActiveStateChanged(environment, active, cause);
        }
    }

    /**
     * Tells subscribers that an environment stays inactive; unlike most notifiers here it takes
     * the base environment type.
     */
    protected void applicationStaysInactive(ApplicationEnvironment environment) {
        Interface[] listeners = listenerManager.getListeners(IApplicationListener.class);
        for (int index = 0; index < listeners.length; index++) {
            ((IApplicationListener) listeners[index]).applicationStaysInactive(environment);
        }
    }

    /**
     * Forwards a numeric state change to subscribers without interpreting the value.
     */
    void applicationStateChanged(SLApplicationEnvironment environment, int state) {
        Interface[] listeners = listenerManager.getListeners(IApplicationListener.class);
        for (int index = 0; index < listeners.length; index++) {
            ((IApplicationListener) listeners[index]).applicationStateChanged(environment, state);
        }
    }

    /**
     * Holds the focus-change mutex so focus cannot move between the focus check and updating the
     * frame.
     */
    void softkeyChanged(SLApplicationEnvironment environment, FireboxSoftkey softkey) {
        synchronized (getFocusChangeMutex()) {
            // Changes to hidden softkeys, or from environments not in focus, are ignored and never
            // reach the frame.
            if (softkey.isVisible()) {
                if (environment.equals(getEnvironmentInFocus())) {
                    appFrame.softkeyChanged(softkey);
                }
            }
        }
    }

    /**
     * Forwards the invocation only for the focused environment; unlike the other softkey methods
     * it does not take the focus-change mutex.
     */
    void softkeyInvoked(SLApplicationEnvironment environment, FireboxSoftkey softkey) {
        if (environment.equals(getEnvironmentInFocus())) {
            appFrame.softkeyInvoked(softkey);
        }
    }

    /**
     * Replaces the frame's whole softkey set with the focused environment's softkeys; called on
     * focus change and when a resource reservation is granted.
     */
    void softkeySetChanged(SLApplicationEnvironment environment, boolean sendHelpMsg) {
        synchronized (getFocusChangeMutex()) {
            // Environments not in focus change nothing; their softkeys are pushed later when
            // focusChanged brings them into focus.
            if (environment.equals(getEnvironmentInFocus())) {
                FireboxSoftkey[] softkeys = environment.getSoftkeys();
                getApplicationInFocus().getMoreHelpId();
                if (sendHelpMsg) {
                    getApplicationInFocus().getMoreHelpId();
                }
                // The array comes from the environment, so the frame shows exactly that
                // environment's current softkey order.
                appFrame.softkeySetChanged(softkeys);
            }
        }
    }

    /**
     * Applies the environment's own softkey-bar visibility to the frame only while that
     * environment has focus, checked under the focus-change mutex.
     */
    void showSoftkeyBar(SLApplicationEnvironment environment) {
        synchronized (getFocusChangeMutex()) {
            if (environment.equals(getEnvironmentInFocus())) {
                appFrame.showSoftkeyBar(environment.getSoftkeyBarVisibility());
            }
        }
    }

    /**
     * Subscribers receive the registration, focus, state and active-state notifications broadcast
     * by the methods above.
     */
    public void subscribe(IApplicationListener listener) {
        this.listenerManager.add(listener, IApplicationListener.class);
    }

    public void unsubscribe(IApplicationListener listener) {
        this.listenerManager.remove(listener, IApplicationListener.class);
    }

    public Feature[] getAllFeatureSet() {
        return appFrame.getSoftKeyBar().getAllFeatures();
    }

    public Feature[] getVisibileFeatureSet() {
        return appFrame.getSoftKeyBar().getVisibleFeatures();
    }

    public Feature[] getDisplayedVisibleFeatureSet() {
        return appFrame.getSoftKeyBar().getDisplayedVisibleFeatures();
    }

    /**
     * GUI listeners are stored separately and are only handed out through getAppGuiLstnrs, never
     * notified by this class.
     */
    public void subscribeGuiListener(IApplicationGuiListener listener) {
        this.listenerManager.add(listener, IApplicationGuiListener.class);
    }

    public void unsubscribeGuiListener(IApplicationGuiListener listener) {
        this.listenerManager.remove(listener, IApplicationGuiListener.class);
    }

    /**
     * Returns the current GUI listener array; it is empty until subscribeGuiListener adds one.
     */
    public Interface[] getAppGuiLstnrs() {
        return this.listenerManager.getListeners(IApplicationGuiListener.class);
    }

    /**
     * Returns an empty prompt string.
     */
    public final String getPrompt() {
        return "";
    }

    /**
     * Returns an empty header string.
     */
    public final String getHeader() {
        return "";
    }

    /**
     * Returns the frame created in onPreload, which is null if preload failed or has not run.
     */
    public AppFrame getFrame() {
        return this.appFrame;
    }

    /**
     * Used to launch an application.
     * @param applicationId id or module name of the application
     * @param contextType launch context
     * @param obj XmlDisplayableObject or String data
     */
    public void appLaunchRequest(String applicationId, int contextType, Object obj) {
        // Three paths: non-XML data with an already loaded module switches to it, XML data is
        // posted to a running app or a provisioned XSI app or a newly created one, and non-XML
        // data for an unknown module does nothing.
        info("in appLaunchRequest for appID - " + applicationId + ", contextType - " + contextType + ", data - " + obj);

        // A String or null payload whose module is already loaded is handed to the apps listener
        // using the id as the module name.
        if ((!(obj instanceof XmlDisplayableObject)) && (SystemManager.getModule(applicationId) != null)) {
            notice("appLaunchRequest", "Opening / Switching to app - " + applicationId + ", with optional data - " + obj);
            theSLAppsListener.appLaunch(applicationId, contextType, obj);
        } else if (obj instanceof XmlDisplayableObject) {
            // XML data is delivered first to an already running XSI application matching the id,
            // addressed by its short name.
            Application launchedApp = getRunningAppByAppId(applicationId);
            if (launchedApp != null) {
                notice("appLaunchRequest", "Posting XMLObject onto running app - " + applicationId + ", with data - " + obj);
                theSLAppsListener.appLaunch(launchedApp.getShortName(), contextType, obj);
            } else {
                // With no running match, the repository is searched; only XSI app data can take
                // the XML object and is then launched through the data-based overload.
                ApplicationDataIF appData = AppDataRepository.getInternalAppFromAppId(applicationId);
                if (appData != null) {
                    /*
                        If we find any XsiAppData matching the requested appId 
                        We post the XMLOBject to It
                    */
                    if (appData instanceof XsiAppData) {
                        notice("appLaunchRequest", "Opening provisioned app - " + applicationId + ", with XMLObject data - " + obj);
                        ((XsiAppData) appData).setData(obj);
                        appLaunchRequest(appData, contextType);
                    } else {
                        notice("appLaunchRequest", "Can not honor the request. Non-XSI provisioned app - " + appData.getModuleName() + " matched with appId - " + applicationId + ", for XMLObject data - " + obj);
                    }
                } else {
                    /*
                        Create new app data from the XML object and launch it
                    */
                    notice("appLaunchRequest", "None of the known applications match the appId - " + applicationId + ", creating new one");
                    // When nothing matches, app data is built from the XML object itself and
                    // launched via the memory-checked overload below.
                    appData = AppDataRepository.getAppData((XmlDisplayableObject) obj);
                    appLaunchRequest(appData, contextType);
                }
            }
        }
    }

    /**
     * Collects SLApplication instances that are active, shown in the running-apps list and not
     * marked for closing, in environment order.
     */
    public List getRunningApplicationsList() {
        // Contains <SLApplication> objects.
        List runningAppsList = new ArrayList();

        // Environments whose application is not an SLApplication are skipped entirely.
        ApplicationEnvironment[] envs = getEnvironments();
        for (int i = 0; i < envs.length; i++) {
            if (envs[i].getApplication() instanceof SLApplication) {
                SLApplication app = (SLApplication) envs[i].getApplication();
                if (!app.isActive()) {
                    continue;
                }
                if (!app.isShownInRunningApps()) {
                    continue;
                }
                if (app.isRequestToCloseApp()) {
                    continue;
                }
                runningAppsList.add(app);                
            }
        }
        return runningAppsList;
    }

    /**
     * Uses the same filters as getRunningApplicationsList except that apps requested to close are
     * kept, and returns their app data instead of the apps.
     */
    public List getRunningAppsDataList() {
        // a list of <ApplicationDataIF> based on <SLApplicationEnvironment> list.
        List runningAppsList = new ArrayList();

        ApplicationEnvironment[] envs = getEnvironments();
        for (int i = 0; i < envs.length; i++) {
            if (envs[i].getApplication() instanceof SLApplication) {
                SLApplication app = (SLApplication) envs[i].getApplication();
                if (!app.isActive()) {
                    continue;
                }
                if (!app.isShownInRunningApps()) {
                    continue;
                }
                // The Init:/Key: handling in uriFired walks this list in this order, so the first
                // matching context is the one closed.
                runningAppsList.add(app.getAppData());
            }
        }
        return runningAppsList;
    }

    /**
     * An exact match on the external app id is returned immediately; otherwise the first XSI app
     * whose app data id matches is kept as a fallback.
     */
    private Application getRunningAppByAppId(String appId) {
        Application alreadyRunningApp = null;

        Application[] runningAppsList = getApplications();
        for (int count = 0; count < runningAppsList.length; count++) {
            if (runningAppsList[count] instanceof XsiApplication) {
                // For example, with app A (external id x, data id y) and app B (external id y),
                // asking for y first remembers A, then returns B on its exact match.
                if (((XsiApplication) runningAppsList[count]).getExternalAppId().equals(appId)) {
                    return runningAppsList[count];
                } else if (alreadyRunningApp == null) {
                    ApplicationDataIF runningAppData = ((XsiApplication) runningAppsList[count]).getAppData();
                    if ((runningAppData.getApplicationId()).equals(appId)) {
                        alreadyRunningApp = runningAppsList[count];
                    }
                }
            }
        }
        // Null when no XSI application matches by either id.
        return alreadyRunningApp;
    }

    /**
     * Switches to an already loaded module; otherwise loads a new dynamic module only if memory
     * allows, or else opens a fixed module with context 4 and the app's display name as data.
     */
    public void appLaunchRequest(ApplicationDataIF applicationData, int context) {

        // Memory figures are traced before the decision so a refused launch can be compared with
        // the logged numbers.
        printMemoryStatus();

        // A loaded module is reused and the context is not stored on the app data in this path.
        if (SystemManager.getModule(applicationData.getModuleName()) != null) {
            notice("appLaunchRequest", "Opening / Switching to app - " + applicationData.getModuleName());
            theSLAppsListener.appLaunch(applicationData.getModuleName(), context, null);
        } else if (isMemoryAvailableForApp(true)) {
            // The context is stored on the app data before loading so the new module can read it.
            applicationData.setContext(context);
            notice("appLaunchRequest", "Creating application module - " + applicationData.getModuleName());
            theDynamicModuleListener.loadDynamicModule(applicationData);
        } else {
            notice("appLaunchRequest", "Not enough memory to create new application module - " + applicationData.getModuleName());
            // The fallback sends the display name as data, so the target module can report which
            // app could not be opened.
            theSLAppsListener.appLaunch("Cisco/RunningApps",
                    4,
                    applicationData.getDisplayName());
        }
    }

    /**
     * Estimates whether one more application fits: used memory plus the larger of the average per
     * environment and MAX_APP_SIZE, plus MINIMUM_BUFFER, must stay below the heap maximum.
     */
    private boolean isMemoryAvailableForApp(boolean shouldReallyCallGC) {
        long maxMemoryUsed = Runtime.getRuntime().maxMemory();
        long currentUtilizedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

        // The average divides used memory by the number of environments, counting every
        // environment, not only SLApplication ones.
        int numApps = getEnvironments().length;
        // For example 4,000,000 bytes used over 10 environments gives 400,000, which the max below
        // raises to 500,000.
        double currentAvgAppSize = currentUtilizedMemory / ((double) numApps);
        long avgMemoryGrowthPerApp = (long) Math.max(MAX_APP_SIZE, currentAvgAppSize);
        info("MEMORY Detail info" + "----numApps:" + numApps + " currentAvgAppSize:" + currentAvgAppSize + " avgMemoryGrowthPerApp:" + avgMemoryGrowthPerApp);

        // Continuing the example with an 8,000,000-byte maximum: 4,000,000 + 500,000 + 1,000,000 =
        // 5,500,000 fits; at 7,000,000 used the total is 8,500,000 and does not.
        if ((currentUtilizedMemory + avgMemoryGrowthPerApp + MINIMUM_BUFFER) < maxMemoryUsed) {
            return true;
        } else {
            // On a first failure the collector is requested and the check repeated once with the
            // flag false, so at most two evaluations occur.
            if (shouldReallyCallGC == true) {
                info("Not enough memory to launch an app. Requesting GC and calculating again.");
                // Enough memory is not available for a new app! Garbage collect first.
                System.gc();
                return isMemoryAvailableForApp(false);
            } else {
                info("Not enough memory to launch an app.");
                // Enough memory is not available for a new app! 
                // We end up here if, explicit GC was already called and enough memory is still not available.
                return false;
            }
        }
    }

    /**
     * Traces maximum, used and remaining heap only when NOTICE tracing is enabled; "Free" here is
     * maximum minus used, not Runtime.freeMemory.
     */
    private void printMemoryStatus() {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            long maxMemoryAvailable = Runtime.getRuntime().maxMemory();
            long currentUtilizedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            TraceDefaults.traceInterface.notice(getClass().getName(), "?", "MEMORY UPDATE -- Max Memory: " + maxMemoryAvailable + ", usedSoFar: " + currentUtilizedMemory + ", Free: " + (maxMemoryAvailable - currentUtilizedMemory));
        }
    }

    /**
     * Returns true only when a close was actually requested; an unloaded module, or unsaved data
     * without force, returns false.
     */
    public boolean appCloseRequest(ApplicationDataIF applicationData, boolean force) {
        boolean moduleClosed = false;
        Module module = SystemManager.getModule(applicationData.getModuleName());
        if (module != null) {
            // Loaded modules reached here are treated as SLApplication so unsaved state and the
            // environment are available.
            SLApplication slApp = (SLApplication) module;
            if (force || (!slApp.isDataUnsaved())) {
                notice("appCloseRequest", "Closing application - " + applicationData.getModuleName());
                // The environment is marked as being closed before the listener is asked to close
                // it.
                slApp.getEnvironment().setBeingClosed(true);
                theSLAppsListener.appClose(applicationData.getModuleName());
                moduleClosed = true;
            }
        }
        return moduleClosed;
    }

    /**
     * Treats each list entry as a module name and closes the active ones; a null or empty list
     * results in an empty close pass.
     */
    public void closeGivenApplications(ArrayList appIds) {
        ArrayList appToClose = new ArrayList();
        if (appIds != null && appIds.size() > 0) {
            for (int i = 0; i < appIds.size();i++) {
                String applicationId = (String)appIds.get(i);
                // Ids without a loaded module and inactive apps are skipped silently.
                if(SystemManager.getModule(applicationId) != null) {
                    SLApplication app = (SLApplication)SystemManager.getModule(applicationId);
                    // Only active apps are marked as being closed and queued, mirroring
                    // closeAllApplications.
                    if (app.isActive()) {
                        app.getEnvironment().setBeingClosed(true);
                        appToClose.add(app);
                    }
                }
            }
        }
        closeApplications(appToClose);
    }

    /**
     * When the current thread's name starts with the module name the module is unloaded directly
     * here; otherwise the request is passed to the dynamic module listener.
     */
    public void unloadDynamicApp(ApplicationDataIF applicationData) {
        if (Thread.currentThread().getName().startsWith(applicationData.getModuleName())) {
            SystemManager.unloadDynamicModule(applicationData);
        } else {
            theDynamicModuleListener.unloadDynamicModule(applicationData);
        }
    }

    /**
     * Callers mark each environment as being closed first; this only asks the apps listener to
     * close each app by short name, in list order.
     */
    private void closeApplications(ArrayList appToClose) {

        Application application;
        for (Iterator iter = appToClose.iterator(); iter.hasNext();) {
            application = (Application) iter.next();
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Closing application - " + application.getShortName());
            }
            theSLAppsListener.appClose(application.getShortName());
        }
    }

    /**
     * True only when the focused application implements IdleAppIF, reports itself idle and is not
     * a persistent app.
     */
    public boolean isIdleAppInFocus() {
        boolean isIdleAppInFocus = false;

        Application appInFocus = getApplicationInFocus();

        // The instanceof check also rules out a null focused application.
        if (appInFocus instanceof IdleAppIF && ((IdleAppIF) appInFocus).isIdleApp()) {
            if (!((SLApplication) appInFocus).isPersistentApp())
                isIdleAppInFocus = true;
        }
        return isIdleAppInFocus;
    }

    /**
     * Adapts input-manager and resource callbacks to the focused environment's features; all
     * routing reads focus at the moment of the event.
     */
    private final class Listener implements IKeypadListener, INavigationListener, IUriListener, IResourceListener {

        /**
         * Maps the input layer's four key actions to this package's KeyAction; any other value
         * gives null, which callers treat as untranslatable.
         */
        private KeyAction translateAction(cip.userio.KeyAction action) {
            KeyAction cipAction = null;
            if (action == cip.userio.KeyAction.DOWN) {
                cipAction = KeyAction.DOWN;
            } else if (action == cip.userio.KeyAction.UP) {
                cipAction = KeyAction.UP;
            } else if (action == cip.userio.KeyAction.REPEAT) {
                cipAction = KeyAction.REPEAT;
            } else if (action == cip.userio.KeyAction.RELEASE) {
                cipAction = KeyAction.RELEASE;
            }
            return cipAction;
        }

        /**
         * Looks up the keypad feature of the focused environment and invokes it with the reason
         * derived from the action; without a focused environment the key is dropped.
         */
        private void keyPadKey(KeypadKey key, cip.userio.KeyAction action) {
            KeyAction translatedAction = translateAction(action);
            // A null key or an untranslatable action is only traced at INFO level, with no feature
            // invoked.
            if ((key != null) && (translatedAction != null)) {
                SLApplicationEnvironment env = (SLApplicationEnvironment) getEnvironmentInFocus();
                if (env != null) {
                    // Application features get the environment's feature listener attached before
                    // invocation so the result reaches that environment.
                    Feature feature = env.getKeypadFeature(key, false);
                    if (feature instanceof ApplicationFeature) {
                        IFeatureListener listener = env.getFeatureListener();
                        ((ApplicationFeature) feature).setListener(listener);
                    }
                    feature.invoke(Feature.getInvokeReason(translatedAction));
                }
            } else if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", getDescriptiveName() + ": keyPadKey couldn't translate key or keyAction");
            }
        }


        /* (non-Javadoc)
         * @see cip.userio.IKeypadListener#processKeyPadKey(cip.userio.KeyAction, cip.userio.KeypadKey)
         */
        public void processKeyPadKey(cip.userio.KeyAction action, cip.userio.KeypadKey keyObj) {
            //get the keyObjs application keypad key and send it along.
            keyPadKey(keyObj.applicationKeypadKey, action);
        }

        /**
         * Same routing as keyPadKey for navigation keys, except an untranslatable action is traced
         * at WARN level.
         */
        private void navKey(NavigationKey key, cip.userio.KeyAction action) {
            KeyAction translatedAction = translateAction(action);
            if (translatedAction == null) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?", getDescriptiveName() + ": navKey couldn't translate keyAction");
                }
            } else {
                SLApplicationEnvironment env = (SLApplicationEnvironment) getEnvironmentInFocus();
                if (env != null) {
                    // Uses the environment's navigation feature for the key, attaching the feature
                    // listener when it is an ApplicationFeature.
                    Feature feature = env.getNavigationFeature(key, false);
                    if (feature instanceof ApplicationFeature) {
                        IFeatureListener listener = env.getFeatureListener();
                        ((ApplicationFeature) feature).setListener(listener);
                    }
                    feature.invoke(Feature.getInvokeReason(translatedAction));
                }
            }
        }

        /* (non-Javadoc)
         * @see cip.userio.INavigationListener#navUp(cip.userio.KeyAction)
         */
        public void navUp(cip.userio.KeyAction action) {
            navKey(NavigationKey.UP, action);
        }

        /* (non-Javadoc)
         * @see cip.userio.INavigationListener#navDown(cip.userio.KeyAction)
         */
        public void navDown(cip.userio.KeyAction action) {
            navKey(NavigationKey.DOWN, action);
        }

        /* (non-Javadoc)
         * @see cip.userio.INavigationListener#navLeft(cip.userio.KeyAction)
         */
        public void navLeft(cip.userio.KeyAction action) {
            navKey(NavigationKey.LEFT, action);
        }

        /* (non-Javadoc)
         * @see cip.userio.INavigationListener#navRight(cip.userio.KeyAction)
         */
        public void navRight(cip.userio.KeyAction action) {
            navKey(NavigationKey.RIGHT, action);
        }

        /* (non-Javadoc)
         * @see cip.userio.INavigationListener#navUpRight(cip.userio.KeyAction)
         */
        public void navUpRight(cip.userio.KeyAction action) {
            navKey(NavigationKey.UP_RIGHT, action);
        }

        /* (non-Javadoc)
         * @see cip.userio.INavigationListener#navUpLeft(cip.userio.KeyAction)
         */
        public void navUpLeft(cip.userio.KeyAction action) {
            navKey(NavigationKey.UP_LEFT, action);
        }

        /* (non-Javadoc)
         * @see cip.userio.INavigationListener#navDownRight(cip.userio.KeyAction)
         */
        public void navDownRight(cip.userio.KeyAction action) {
            navKey(NavigationKey.DOWN_RIGHT, action);
        }

        /* (non-Javadoc)
         * @see cip.userio.INavigationListener#navDownLeft(cip.userio.KeyAction)
         */
        public void navDownLeft(cip.userio.KeyAction action) {
            navKey(NavigationKey.DOWN_LEFT, action);
        }

        /* (non-Javadoc)
         * @see cip.userio.INavigationListener#navSelect(cip.userio.KeyAction)
         */
        public void navSelect(cip.userio.KeyAction action) {
            navKey(NavigationKey.SELECT, action);
        }

        /* (non-Javadoc)
         * @see cip.userio.INavigationListener#navBack(cip.userio.KeyAction)
         */
        public void navBack(cip.userio.KeyAction action) {
            navKey(NavigationKey.BACK, action);
        }

        /*
         * @see cip.push.IUriListener#uriFired(java.lang.String, int, cip.push.PendingElement) 
         */
        public void uriFired(String uri, int context, PendingElement elem) {
        }

        /*
         * @see cip.push.IUriListener#uriFired(java.lang.String, cip.push.PendingElement) 
         */
        public void uriFired(String uri, PendingElement elem) {
            // Handles the navigation URIs registered in onLoad; with no environment in focus
            // nothing is done and no response is added.
            SLApplicationEnvironment env = (SLApplicationEnvironment) getEnvironmentInFocus();
            boolean valid = true;

            if (env != null) {
                // The "Key:Nav" prefix covers every navigation URI constant, so each one is
                // matched exactly below.
                if (uri.startsWith(URI_NAV)) {
                    NavigationKey key = null;
                    if (uri.equals(URI_NAV_UP)) {
                        key = NavigationKey.UP;
                    } else if (uri.equals(URI_NAV_DOWN)) {
                        key = NavigationKey.DOWN;
                    } else if (uri.equals(URI_NAV_LEFT)) {
                        key = NavigationKey.LEFT;
                    } else if (uri.equals(URI_NAV_RIGHT)) {
                        key = NavigationKey.RIGHT;
                    } else if (uri.equals(URI_NAV_UP_LEFT)) {
                        key = NavigationKey.UP_LEFT;
                    } else if (uri.equals(URI_NAV_DOWN_LEFT)) {
                        key = NavigationKey.DOWN_LEFT;
                    } else if (uri.equals(URI_NAV_UP_RIGHT)) {
                        key = NavigationKey.UP_RIGHT;
                    } else if (uri.equals(URI_NAV_DOWN_RIGHT)) {
                        key = NavigationKey.DOWN_RIGHT;
                    } else if (uri.equals(URI_NAV_SELECT)) {
                        key = NavigationKey.SELECT;
                    } else if (uri.equals(URI_NAV_BACK)) {
                        key = NavigationKey.BACK;
                    } else {
                        valid = false;
                    }
                    // A pushed URI simulates a full key press: the same key gets a DOWN and then
                    // an UP.
                    if (key != null) {
                        navKey(key, cip.userio.KeyAction.DOWN);
                        navKey(key, cip.userio.KeyAction.UP);
                    }
                }
                // A URI with the navigation prefix but no exact match answers "Invalid URI" with
                // status 1; any URI without the prefix answers success with status 0.
                String msg = valid ? "Success" : "Invalid URI";
                int status = valid ? 0 : 1;

                elem.addUriResponse(uri, msg, status);
            }
        }

        /*
         * @see cip.sys.IResourceListener#resourceAdded(cip.sys.ResourceReservation, cip.sys.Resource) 
         */
        public void resourceAdded(ResourceReservation reservation, Resource resource) {
        }

        /*
         * @see cip.sys.IResourceListener#resourceRemoved(cip.sys.ResourceReservation, cip.sys.Resource) 
         */
        public void resourceRemoved(ResourceReservation reservation, Resource resource) {
        }

        /*
         * @see cip.sys.IResourceListener#reservationGranted(cip.sys.ResourceReservation, cip.sys.Resource) 
         */
        public void reservationGranted(ResourceReservation reservation, Resource resource) {
            // A granted reservation re-pushes the focused environment's softkeys, checked under
            // the focus-change mutex.
            synchronized (getFocusChangeMutex()) {
                SLApplicationEnvironment environment = (SLApplicationEnvironment) getEnvironmentInFocus();
                if (environment != null) {
                    softkeySetChanged(environment, true);
                }
            }
        }

        /*
         * @see cip.sys.IResourceListener#reservationRevoked(cip.sys.ResourceReservation, cip.sys.Resource, boolean) 
         */
        public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean broken) {
            // A revoked reservation is yielded at once under the focus-change mutex, regardless of
            // the broken flag.
            synchronized (getFocusChangeMutex()) {
                reservation.yield();
            }
        }
    }

    /**
     * Only one dynamic module listener is held; a new one replaces the previous one.
     */
    public void addListener(IDynamicModuleListener theDynamicModuleListener) {
        this.theDynamicModuleListener = theDynamicModuleListener;
    }

    public void removeListener(IDynamicModuleListener theDynamicModuleListener) {
        // Clears the slot only when the same instance is passed, so removing a stale listener
        // cannot drop a newer one.
        if (this.theDynamicModuleListener == theDynamicModuleListener) {
            this.theDynamicModuleListener = null;
        }
    }

    /**
     * Only one apps listener is held; launch and close requests all go through it.
     */
    public void addListener(ISLAppsListener theSLAppsListener) {
        this.theSLAppsListener = theSLAppsListener;
    }

    public void removeListener(ISLAppsListener theSLAppsListener) {
        if (this.theSLAppsListener == theSLAppsListener) {
            this.theSLAppsListener = null;
        }
    }

    /**
     * Registration and unregistration are silently skipped when no apps listener is set.
     */
    public void registerApp(String application, Feature feature) {
        debug("in registerApp for Application - " + application);
        if (theSLAppsListener != null) {
            theSLAppsListener.appRegister(application, feature);
        }
    }

    public void unRegisterApp(String application) {
        debug("in unRegisterApp for Application - " + application);
        if (theSLAppsListener != null) {
            theSLAppsListener.appUnregister(application);
        }
    }

    /**
     * Each provisioning property change only sets a flag; closing happens once services-processed
     * becomes true, so several changes in one provisioning round lead to a single close pass.
     */
    public void propertyChanged(Property property) {
        if (property.getName().equals("device.settings.config.userid")) {
            userIdChanged = true;
        } else if (property.getName().equals("device.settings.config.phoneservices")) {
            servicesChanged = true;
        } else if (property.getName().equals("device.settings.config.servicesurl") ||
                property.getName().equals("device.settings.config.messagesurl") ||
                property.getName().equals("device.settings.config.directoriesurl")) {
            extUrlChanged = true;
        } else if (property.getName().equals("device.settings.config.servicesprocessed")) {
            // A false value leaves the flags set, so they carry over to the next time processing
            // completes.
            if (((BooleanProperty) property).getValue() == true) {
                // A user id change closes everything, even when services or URLs also changed.
                if (userIdChanged) {
                    notice("UserId property changed", "Closing all open applications");
                    closeAllApplications();
                } else if (servicesChanged || extUrlChanged) {
                    notice("Services provisioning changed", "Closing all unprovisioned applications");
                    closeUnprovisionedApplications();
                }
                // Flags are reset after every true services-processed event, whether or not
                // anything was closed.
                userIdChanged = false;
                servicesChanged = false;
                extUrlChanged = false;
            }
        }
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    /**
     * Closes every active SLApplication except one whose app data id is "edge", marking each
     * environment as being closed before the close requests go out.
     */
    public void closeAllApplications() {
        ArrayList appToClose = new ArrayList();

        ApplicationEnvironment[] envs = getEnvironments();

         // The Init:AppStatus URI is fired before closing, and only when the app-status model is
         // already initialized.
         if ( CallUi.getCallUIModel().getAppStatusModel().isInitialized() ) {
    		UriRegistry.executeUri("Init:AppStatus");
         } 
        
        // Environments are walked from last to first, so close requests go out in reverse
        // environment order.
        for (int i = envs.length - 1; i >= 0; i--) {
            if (envs[i].getApplication() instanceof SLApplication) {
                SLApplication app = (SLApplication) envs[i].getApplication();
                // The app data null check comes first, so apps without app data fall through to
                // the active check.
                if (app.getAppData() != null &&
                        "edge".equals(app.getAppData().getApplicationId())) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "do not close CE Login window");
                    }
                } else if (app.isActive()) {
                    app.getEnvironment().setBeingClosed(true);
                    appToClose.add(app);
                }
            }
        }
        closeApplications(appToClose);
    }

    /**
     * Closes running apps whose provisioning no longer holds: XSI apps whose URL left the services
     * list, call history when none of its three URIs is listed, and voice mail when its URL is
     * absent.
     */
    private void closeUnprovisionedApplications() {
        ArrayList appToClose = new ArrayList();
        ArrayList URLs = null;
        ArrayList extURLs = null;
        ApplicationEnvironment[] envs = getEnvironments();
        // URL lists are built lazily, only once an app that needs them is found; environments are
        // walked from last to first.
        for (int i = envs.length - 1; i >= 0; i--) {
            Application app = envs[i].getApplication();
            // XSI apps that are inactive or have no app data are skipped.
            if (app instanceof XsiAppHolder) {
                XsiAppHolder xsi = (XsiAppHolder) app;
                XsiAppData xsiAppData = (XsiAppData) xsi.getAppData();
                // The XSI app data is cast without a type check, so a holder is expected to carry
                // XsiAppData or null.
                if (!xsi.isActive() || xsiAppData == null) {
                    continue;
                }
                // Only provisioned apps with a non-empty URL, or external-URL apps, are
                // candidates; other XSI apps always stay open.
                if ((xsiAppData.isProvisioned() && xsiAppData.getUrl().length() > 0)
                        || xsiAppData.isExternalUrlApp()) {
                    // Built here when either list is missing; if an earlier branch already filled
                    // URLs, populateUrlList skips the service entries and only adds the external
                    // URLs.
                    if (URLs == null || extURLs == null) {
                        if (URLs == null) {
                            URLs = new ArrayList();
                        }
                        extURLs = new ArrayList();
                        // type false requests the external services, messages and directories URLs
                        // as well.
                        populateUrlList(URLs, extURLs, false);
                    }
                    /*
                     * Close the app if its URL is no longer provisioned. An external URL app
                     * that is not provisioned is only closed once its services URL is gone too.
                     */
                    if (!URLs.contains(xsiAppData.getUrl())
                            && (xsiAppData.isProvisioned()
                            || (xsiAppData.isExternalUrlApp() && !extURLs.contains(xsiAppData.getExtServiceUrl())))) {
                        app.getEnvironment().setBeingClosed(true);
                        appToClose.add(xsi);
                    }
                }
            } else if (app instanceof CallHistory && app.isActive()) {
                // Call history and voice mail need only the service URLs, so type true leaves
                // extURLs untouched even when it is still null.
                if (URLs == null) {
                    URLs = new ArrayList();
                    populateUrlList(URLs, extURLs, true);
                }
                // Call history stays open if any one of its three application URIs is still
                // provisioned.
                if (URLs.contains("Application:Cisco/MissedCalls") ||
                        URLs.contains("Application:Cisco/PlacedCalls") ||
                        URLs.contains("Application:Cisco/ReceivedCalls")) {
                    // Do nothing
                } else {
                    app.getEnvironment().setBeingClosed(true);
                    appToClose.add(app);
                }
            } else if (app.getAppData() instanceof VVMAppData) {
                if (URLs == null) {
                    URLs = new ArrayList();
                    populateUrlList(URLs, extURLs, true);
                }
                //Close Voice Mail if it is running and no longer provisioned
                if (app.isActive() && !URLs.contains(app.getAppData().toString())) {
                    // The voice mail app is matched by its app data's string form.
                    app.getEnvironment().setBeingClosed(true);
                    appToClose.add(app);
                }
                //If Voice Mail is provisioned update the Imapurl and phone ID
                String urlTmp = "";
                // Only the first provisioned voice mail URL is parsed into the app data; this runs
                // even when the app was just queued for closing.
                for (int j = 0; j < URLs.size(); j++) {
                    urlTmp = (String) URLs.get(j);
                    if (urlTmp.startsWith("Application:Cisco/VisualVoiceMail")) {
                        //Update the URL for Voicemail application if a valid IMAP URl exists
                        ((VVMAppData) app.getAppData()).parseParams(urlTmp);
                        break;
                    }
                }
            }
        }
        // Every app queued above is closed in one pass through the apps listener.
        closeApplications(appToClose);
    }

    /**
     * Fills URLs from category "0" services and, when type is false, extURLs from the three
     * configured services URLs; nothing is added when the services property or its value is null.
     */
    private void populateUrlList(ArrayList URLs, ArrayList extURLs, boolean type) {
        if (servicesProperty != null) {
            XmlServicesObject servicesObj = (XmlServicesObject) servicesProperty.getValue();
            if (servicesObj != null) {
                String provType = servicesObj.getProvisioningType();
                // Service entries are read only when the provisioning type is not "1" and URLs is
                // still empty, which keeps a second call from adding duplicates.
                if (!provType.equals("1") && URLs.isEmpty()) {
                    Iterator i = servicesObj.getServiceIter();
                    while (i.hasNext()) {
                        XmlServiceObject entry = (XmlServiceObject) i.next();
                        // Entries in any category other than "0" are not collected.
                        if (entry.getCategory().equals("0")) {
                            String url = entry.getUrl();
                            // Only the first #DEVICENAME# token is replaced with the hostname; for
                            // example "svc/#DEVICENAME#/menu" with hostname "phone1" becomes
                            // "svc/phone1/menu".
                            int pos = url.indexOf(DEVICE_NAME);
                            if (pos >= 0) {
                                StringBuffer servicesUrl = new StringBuffer(url);
                                servicesUrl.replace(pos, pos + DEVICE_NAME.length(),
                                        deviceNameProperty.getValue());
                                URLs.add(servicesUrl.toString());
                            } else if (url.equals("Application:Cisco/PersonalDirectory") ||
                                    url.equals("Application:Cisco/CorporateDirectory")) {
                                // The two directory applications are stored by the URL their
                                // generated XSI app data reports, so the comparison matches what
                                // running XSI apps return from getUrl.
                                XsiAppData xsiApp =
                                        (XsiAppData) XsiAppFactory.createAppData(entry);
                                URLs.add(xsiApp.getUrl());
                            } else if (url.startsWith("Application:Cisco/VisualVoiceMail")) {
                                URLs.add(url);
                            } else {
                                URLs.add(url);
                            }
                        }
                    }
                }
                // External URLs are added only for a provisioning type other than "0" and only
                // when the caller asked for them with type false.
                if (!provType.equals("0") && !type) {
                    extURLs.add(new ServicesUrl("device.settings.config.servicesurl").getUrl());
                    extURLs.add(new ServicesUrl("device.settings.config.messagesurl").getUrl());
                    extURLs.add(new ServicesUrl("device.settings.config.directoriesurl").getUrl());
                }
            }
        }
    }
}
