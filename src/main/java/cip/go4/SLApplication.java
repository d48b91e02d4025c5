package cip.go4;

import cip.app.ApplicationDataIF;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.ISLAppFeatureListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.comp.ComponentApplication;
import cip.l10n.PhraseTags;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

/**
 * Base class for state-logic applications. It registers the application
 * feature and the optional init uri, and drives the task container through
 * the focus changes of the application.
 */
public abstract class SLApplication extends ComponentApplication {

    protected OverviewView overviewView;

    protected OverviewModel overviewModel;

    protected Go4Manager go4Manager;

    private final MyListener myListener;

    private ISLAppFeatureListener.Proxy featureListenerProxy;

    private IUriListener.Proxy uriListenerProxy;

    private UriRegistryEntry initUri;

    private ApplicationDataIF appData;

    private boolean isPersistentApp = true;

    protected SLApplication() {
        myListener = new MyListener();
    }

    protected boolean onApplicationLoad() {

        // The feature listener is wrapped in a queue proxy so feature callbacks reach MyListener
        // through the application's queue rather than directly on the caller's thread.
        featureListenerProxy = (ISLAppFeatureListener.Proxy) getQueueManager()
                .createProxy(
                        new ISLAppFeatureListener.Dispatcher(myListener),
                        ISLAppFeatureListener.FAMILY);

        // When no feature is returned, the app is neither given a listener nor registered with the
        // application manager, yet unload still unregisters its short name.
        SLApplicationFeature slAppFeature = getApplicationFeature();
        if (slAppFeature != null) {
            slAppFeature.setListener(featureListenerProxy);
            ((SLApplicationManager) SystemManager.getApplicationManager())
                    .registerApp(getShortName(), slAppFeature);
        }

        // The uri proxy and registry entry exist only when getInitUri is non-null, so unload must
        // check the same condition before touching them.
        if (getInitUri() != null) {
            uriListenerProxy = (IUriListener.Proxy) getQueueManager()
                    .createProxy(new IUriListener.Dispatcher(myListener),
                            IUriListener.FAMILY);

            // Creating the entry with the proxy is what makes firings of the init uri arrive in
            // processUriFired.
            initUri = new UriRegistryEntry(uriListenerProxy, getInitUri());
        }
        // Subclass loading runs last, after the feature and uri hooks are in place, and its result
        // is the result of the whole load.
        return myAppLoad();
    }

    /**
     * Proxies and registrations are torn down first, then the task container hierarchy, then
     * subclass data, and only then is shutdown requested.
     */
    protected void onApplicationUnload() {
        getQueueManager().removeProxy(featureListenerProxy);
        ((SLApplicationManager) SystemManager.getApplicationManager())
                .unRegisterApp(getShortName());

        // getInitUri is read again here, so an override must return the same value at load and
        // unload or the proxy and entry are not released.
        String initUriStr = getInitUri();

        if (initUriStr != null) {
            getQueueManager().removeProxy(uriListenerProxy);
            initUri.dispose();
        }

        // The container may be null when the subclass never created one during loading.
        if (theTaskContainer != null) {
            theTaskContainer.disposeHierarchy();
        }

        myAppUnload();

        requestToShutdown();
    }

    /**
     * Features are disabled before resuming; activation and the active state change happen only on
     * the first focus while inactive.
     */
    protected void onGotFocus(ApplicationEnvironment environment) {
        theTaskContainer.disableFeatures();
        theTaskContainer.resumeApp();
        if (!isActive()) {
            // The overview model is activated here only when it asks to be activated in the
            // foreground.
            if (overviewModel.getActivateInForeground()) {
                overviewModel.activate();
            }
            setActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
        }
    }

    protected void onLostFocus(ApplicationEnvironment environment,
            boolean closing) {

        // Features are disabled on every focus loss, whether the app is closing or only paused.
        theTaskContainer.disableFeatures();
        // Closing deactivates model and view before the active state is cleared and the container
        // is closed.
        if (closing) {
            overviewModel.deactivated();
            overviewView.deactivated();
            setActive(false, closeCause);
            theTaskContainer.closeApp();

            // Unload only dynamically loaded apps, never startup modules
            if (appData != null && !appData.isStartupModule()) {
                ((SLApplicationManager) SystemManager.getApplicationManager())
                        .unloadDynamicApp(appData);
            }
        } else {
            // A focus loss that is not a close only pauses, so onGotFocus can resume later.
            theTaskContainer.pauseApp();
        }
    }

    protected void onMinimized(ApplicationEnvironment environment) {
        theTaskContainer.minimizeApp();
    }

    protected boolean getQueueResizable() {
        return true;
    }

    public ApplicationDataIF getAppData() {
        return appData;
    }

    public void setAppData(ApplicationDataIF appData) {
        this.appData = appData;
    }

    /**
     * Can be overridden to force a confirmation before closing an
     * application.
     */
    public boolean isDataUnsaved() {
        return false;
    }

    public String getDataUnsavedAlert() {
        // Needs appData to be set; a null appData makes this throw.
        return PhraseTags.CLOSE_APP_ALERT_MSG.toString(appData
                .getDisplayName());
    }

    public boolean isShownInRunningApps() {
        return true;
    }

    /**
     * @return the overviewModel
     */
    public cip.go4.OverviewModel getOverviewModel() {
        return overviewModel;
    }

    /**
     * Subclasses can override this method to be notified when a
     * registered uri is fired.
     */
    protected void processUriFired(String uri, PendingElement pendingElement) {
        // Only the init uri is handled here, and it is always answered with a success response,
        // even when the app was not active.
        if (uri.equals(getInitUri())) {
            if (isActive()) {
                // A firing of the init uri while active closes the app.
                requestToClose(IApplicationListener.ActiveStateChangeCause.URI_INACTIVE);
            }

            pendingElement.addUriResponse(uri, "Success", 0);
        }
    }

    /**
     * Subclasses should make room for creating and initializing the model,
     * view, proxies, queue, TaskContainer and other objects as well as
     * subscribing listeners here.
     * 
     * @return boolean true if the application is loaded without any problem.
     */
    protected abstract boolean myAppLoad();

    /**
     * Subclasses should destroy and releases currently held data here.
     */
    protected abstract void myAppUnload();

    /**
     * Subclasses should return the resource name.
     * 
     * @return String resourceName
     */
    protected abstract String getResourceName();

    /**
     * Returns the SLAppFeature that contains information about this application.
     * 
     * @return SLApplicationFeature
     */
    protected abstract SLApplicationFeature getApplicationFeature();

    /**
     * Returns the uri that an app will listen to, and comes in to start the
     * process of launching this app.
     * 
     * @return the initUri of this app
     */
    protected String getInitUri() {
        // default implementation.
        return null;
    }

    /**
     * Handler to process the incoming SLApp feature.
     * 
     * @param feature
     *                initiated feature
     * @param listenerId
     *                identifies the listener that delivered the feature
     */
    protected abstract void featureInvoked(Feature feature, int listenerId);

    public boolean isPersistentApp() {
        return isPersistentApp;
    }

    public void setPersistentApp(boolean isPersistentApp) {
        this.isPersistentApp = isPersistentApp;
    }

    private final class MyListener implements IResourceListener,
            ISLAppFeatureListener, IUriListener {

        /**
         * Qualified reference used where MyListener's own featureInvoked would otherwise shadow
         * the outer method.
         */
        SLApplication app = SLApplication.this;

        public void resourceAdded(ResourceReservation reservation, Resource res) {
            // No need to listen to this event.
        }

        public void resourceRemoved(ResourceReservation reservation,
                Resource res) {
            // No need to listen to this event.
        }

        public void reservationGranted(ResourceReservation reservation,
                Resource res) {
            // Default implementation: do nothing.
        }

        public void reservationRevoked(ResourceReservation reservation,
                Resource res, boolean notify) {
            // Default implementation: do nothing.
        }

        public void uriFired(String uri, PendingElement pendingElement) {
            processUriFired(uri, pendingElement);
        }

        /**
         * The type argument is dropped; both uriFired forms end up in processUriFired.
         */
        public void uriFired(String uri, int type, PendingElement pendingElem) {
            uriFired(uri, pendingElem);
        }

        public void featureInvoked(Feature feature, int listenerType) {
            // Plain feature invocations are always reported with listener type 4
            app.featureInvoked(feature, 4);
        }

        /**
         * Application feature invocations keep the listener type they arrived with, unlike plain
         * feature invocations.
         */
        public void appFeatureInvoked(Feature feature, int listenerType) {
            app.featureInvoked(feature, listenerType);
        }

        /**
         * Closing a feature closes the whole application with cause FEATURE_INACTIVE.
         */
        public void appFeatureClosed(Feature feature) {
            requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        }
    }

}
