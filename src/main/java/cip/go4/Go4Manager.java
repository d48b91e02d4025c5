package cip.go4;

import cip.app.Feature;
import cip.app.ISLAppsListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.cfg.DeviceInputCapabilities;
import cip.logger.Level;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.userio.IGo4ButtonListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;

import java.util.HashMap;

/**
 * Application manager for Go4 application buttons.
 * <p>
 * This module handles the capabilities for an action performed on the Go4
 * application buttons:
 * <ul>
 * <li>It listens for {@link cip.userio.IGo4ButtonListener} events and activates
 * specific features in applications depending on the button pressed.
 * <li>It intercepts {@link cip.app.ISLAppsListener} callbacks for
 * module registration and manages a repository of application Features, so
 * that applications can be launched from go4 keys pressing.
 * <li>Owns application uris which allow to launch applications.
 * </ul>
 */
public final class Go4Manager extends Module implements
        IGo4ButtonListener,
        ISLAppsListener,
        IUriListener {

    /** The interfaces to local SL Java applications. */
    private SLApplicationFeature appMenuFeature, contactsFeature,
            messagesFeature;
    /**
     * Maps appId to Feature for applications other than appmenu, contacts and messages, which have
     * their own fields. It stays null until the first such appRegister, so every reader checks it
     * for null.
     */
    private HashMap appFeatureList;

    /* Uris published by the Go4 manager. */
    private UriRegistryEntry servicesUri;
    private UriRegistryEntry appmenuUri;
    private UriRegistryEntry messagesUri;
    private UriRegistryEntry directoriesUri;
    private UriRegistryEntry contactsUri;

    /** Listeners */
    private IUriListener.Proxy uriListenerProxy;
    private IGo4ButtonListener theGo4AppButtonInterface;
    private Interface theSLAppsInterface;

    /*
     * (non-Javadoc)
     *
     * @see cip.sys.Module#onPreload()
     */
    @Override
    protected boolean onPreload() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.sys.Module#onLoad()
     */
    @Override
    protected boolean onLoad() {
        /*
         * Get the interface to the I/O manager. Set up a listener and register
         * for receiving I/O manager callbacks.
         */
        InputManager inputManager = (InputManager) SystemManager.getService(
                inputManagerClass == null ? (inputManagerClass = classForName("cip.userio.InputManager"))
                        : inputManagerClass).getInterface(
                inputManagerClass == null ? (inputManagerClass = classForName("cip.userio.InputManager"))
                        : inputManagerClass);

        /* Build the Go4 app button interface. */
        theGo4AppButtonInterface = (IGo4ButtonListener) getQueueManager()
                .createProxy(
                        new IGo4ButtonListener.Dispatcher(
                                this), IGo4ButtonListener.FAMILY);

        /* Build the apps callback interface */
        theSLAppsInterface = (ISLAppsListener) getQueueManager()
                .createProxy(
                        new ISLAppsListener.Dispatcher(this),
                        ISLAppsListener.FAMILY);

        // Register the Go4 Listener to the Input Manager
        inputManager.addListener(
                theGo4AppButtonInterface,
                iGo4ButtonListenerClass == null ? (iGo4ButtonListenerClass = classForName("cip.userio.IGo4ButtonListener"))
                        : iGo4ButtonListenerClass);

        // Add the app callback monitor to the SLApplicationManager
        ((SLApplicationManager) SystemManager.getApplicationManager()).addListener((ISLAppsListener) theSLAppsInterface);

        /* Register the uriListener proxy. */
        uriListenerProxy = (IUriListener.Proxy) getQueueManager().createProxy(
                new IUriListener.Dispatcher(this),
                IUriListener.FAMILY);

        /* Register the uris handled by the module. */
        servicesUri = new UriRegistryEntry(uriListenerProxy,
                "Key:Services",
                DeviceInputCapabilities.hasGo4Keys());
        // Each entry binds one key uri to uriListenerProxy, so firings arrive through uriFired on
        // this module's queue. The third argument is the same device capability for all five uris.
        appmenuUri = new UriRegistryEntry(uriListenerProxy,
                "Key:Applications",
                DeviceInputCapabilities.hasGo4Keys());
        messagesUri = new UriRegistryEntry(uriListenerProxy,
                "Key:Messages",
                DeviceInputCapabilities.hasGo4Keys());
        directoriesUri = new UriRegistryEntry(uriListenerProxy,
                "Key:Directories",
                DeviceInputCapabilities.hasGo4Keys());
        contactsUri = new UriRegistryEntry(uriListenerProxy,
                "Key:Contacts",
                DeviceInputCapabilities.hasGo4Keys());

        // Every uri entry and proxy built here is released in onUnload, so adding a uri means
        // adding its dispose there too.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.sys.Module#onUnload()
     */
    @Override
    protected void onUnload() {
        // Remove the Go4 listener from the InputManager
        ((InputManager) SystemManager.getService(
                inputManagerClass == null ? (inputManagerClass = classForName("cip.userio.InputManager"))
                        : inputManagerClass).getInterface(
                inputManagerClass == null ? (inputManagerClass = classForName("cip.userio.InputManager"))
                        : inputManagerClass)).removeListener(
                theGo4AppButtonInterface,
                iGo4ButtonListenerClass == null ? (iGo4ButtonListenerClass = classForName("cip.userio.IGo4ButtonListener"))
                        : iGo4ButtonListenerClass);

        // Remove the app callback monitor
        ((SLApplicationManager) SystemManager.getApplicationManager()).removeListener((ISLAppsListener) theSLAppsInterface);

        /* Unregister the uris. */
        servicesUri.dispose();
        // Disposes the entries created in onLoad. This runs before the proxy they point to is
        // removed below.
        appmenuUri.dispose();
        messagesUri.dispose();
        directoriesUri.dispose();
        contactsUri.dispose();

        /* Dispose the uri listener proxy. */
        getQueueManager().removeProxy(uriListenerProxy);

        // Called last, after this module has released its listeners, uris and proxy.
        super.onUnload();
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.userio.IGo4ButtonListener#appMenu(cip.userio.KeyAction)
     */
    public void appMenu(KeyAction action) {
        // Relies on appRegister having stored the "appmenu" feature before any key event arrives.
        appMenuFeature.invoke(Feature.getInvokeReason(translateAction(action)));
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.userio.IGo4ButtonListener#contacts(cip.userio.KeyAction)
     */
    public void contacts(KeyAction action) {
        contactsFeature.invoke(Feature.getInvokeReason(translateAction(action)));
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.userio.IGo4ButtonListener#messages(cip.userio.KeyAction)
     */
    public void messages(KeyAction action) {
        messagesFeature.invoke(Feature.getInvokeReason(translateAction(action)));
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.userio.IGo4ButtonListener#services(cip.userio.KeyAction)
     */
    public void services(KeyAction action) {
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.userio.IGo4ButtonListener#settings(cip.userio.KeyAction)
     */
    public void settings(KeyAction action) {
        // Settings reuses the application menu feature, so both keys open the same application.
        appMenuFeature.invoke(Feature.getInvokeReason(translateAction(action)));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * cip.userio.IGo4ButtonListener#directories(cip.userio.KeyAction)
     */
    public void directories(KeyAction action) {
        // Directories reuses the contacts feature, the same pairing that uriFired uses for
        // "Key:Directories".
        contactsFeature.invoke(Feature.getInvokeReason(translateAction(action)));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * cip.userio.IGo4ButtonListener#information(cip.userio.KeyAction)
     */
    public void information(KeyAction action) {
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.app.ISLAppsListener#appLaunch(java.lang.String, int,
     * java.lang.Object)
     */
    public void appLaunch(String appId, int startReason, Object data) {
        // The three fixed ids take priority over the map. appRegister never stores these ids in
        // appFeatureList.
        if( appId.equals("appmenu")) {
            appMenuFeature.invoke();
        }
        else if( appId.equals("contacts")) {
            contactsFeature.invoke();
        }
        else if( appId.equals("messages")) {
            messagesFeature.invoke();
        }else if( appFeatureList != null && appFeatureList.containsKey(appId) ) {
            SLApplicationFeature feature = (SLApplicationFeature)appFeatureList.get(appId);
            // The launch data goes to the feature before it is started, so the application can see
            // it at launch.
            feature.setData(data,false);
            feature.invokeApp(startReason);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.app.ISLAppsListener#appClose(java.lang.String)
     */
    public void appClose(String appId) {
        // The map is checked before the fixed ids here, the reverse of appLaunch. Because
        // appRegister never puts the fixed ids in the map, both orders give the same result.
        if( appFeatureList != null && appFeatureList.containsKey(appId) ) {
            SLApplicationFeature feature = (SLApplicationFeature)appFeatureList.get(appId);
            feature.closeApp();
        } else if( appId.equals("appmenu")) {
            appMenuFeature.closeApp();
        }
        else if( appId.equals("contacts")) {
            contactsFeature.closeApp();
        }
        else if( appId.equals("messages")) {
            messagesFeature.closeApp();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.app.ISLAppsListener#appRegister(java.lang.String,
     * cip.app.Feature)
     */
    public void appRegister(String appId, Feature appFeature) {

        System.out.println("---------------------------- go4   appRegister   appId="
            +appId);

        if( appId.equals("appmenu")) {
            appMenuFeature = (SLApplicationFeature)appFeature;
        }
        else if( appId.equals("contacts")) {
            contactsFeature = (SLApplicationFeature)appFeature;
        } else if( appId.equals("messages")) {
            messagesFeature = (SLApplicationFeature)appFeature;
        } else {
            // A duplicate appId keeps the first feature and only traces an error. Fixed ids are
            // overwritten instead, because they are plain fields.
            if( appFeatureList == null ) {
                appFeatureList = new HashMap();
                appFeatureList.put(appId, appFeature);
            } else if( appFeatureList.containsKey(appId) == false ) {
                appFeatureList.put(appId, appFeature);
            } else {
                if( TraceDefaults.checkLevel(Level.ERROR) ) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?",
                            "Application already registered once. Can not register again. AppId: "+appId);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.app.ISLAppsListener#appUnregister(java.lang.String)
     */
    public void appUnregister(String appId) {

        // Only map-held applications can be unregistered. The fixed ids always fall through to the
        // error trace.
        if( appFeatureList!= null &&
            appFeatureList.containsKey(appId)){
            appFeatureList.remove(appId);
        } else {
            if( TraceDefaults.checkLevel(Level.ERROR) ) {
                TraceDefaults.traceInterface.error(getClass().getName(), "?",
                "Application  was not registered. Can not Unregister. AppId: "+appId);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see cip.sys.Module#getQueuePriority()
     */
    protected int getQueuePriority() {
        // The queue priority reported to the module framework for this module.
        return 1;
    }

    /* (non-Javadoc)
     * @see cip.push.IUriListener#uriFired(java.lang.String, int, cip.push.PendingElement)
     */
    public void uriFired(String uri, int globalPendingTime,
            PendingElement pendingElement)
    {
        // not used
    }

    /* (non-Javadoc)
     * @see cip.push.IUriListener#uriFired(java.lang.String, cip.push.PendingElement)
     */
    public void uriFired(String uri, PendingElement pendingElement) {

        /* The services uri launches nothing. */
        if (!uri.equals("Key:Services")) {
            // "Key:Services" is still acknowledged below even though it launches nothing.
            if (uri.equals("Key:Applications")) {
                appMenuFeature.invoke();
            }
            else if (uri.equals("Key:Messages")) {
                messagesFeature.invoke();
            }
            else if (uri.equals("Key:Contacts") || uri.equals("Key:Directories")) {
                contactsFeature.invoke();
            }
        }

        /* Acknowledge the uri firing. */
        pendingElement.addUriResponse(uri,
                "Success",
                0);
    }

    // **************************************
    // private methods
    // **************************************

    private cip.app.KeyAction translateAction(KeyAction keyAction) {
        // An action not listed below leaves this null, and null is what reaches
        // Feature.getInvokeReason.
        cip.app.KeyAction action = null;
        if( keyAction == KeyAction.DOWN ) {
            action = cip.app.KeyAction.DOWN;
        } else if( keyAction == KeyAction.UP ) {
            action = cip.app.KeyAction.UP;
        } else if( keyAction == KeyAction.REPEAT ) {
            action = cip.app.KeyAction.REPEAT;
        } else if( keyAction == KeyAction.RELEASE ) {
            action = cip.app.KeyAction.RELEASE;
        }

        return action;
    }

    /* Cached class objects, resolved lazily by name. */
    static Class inputManagerClass;
    /**
     * Filled on first use by the ternaries in onLoad and onUnload and reused after that. Both
     * fields are static, so every instance shares them.
     */
    static Class iGo4ButtonListenerClass;

    /**
     * Resolves a class by name for the cached fields above. A missing class surfaces as
     * NoClassDefFoundError with the ClassNotFoundException as its cause, so callers do not have to
     * handle a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
