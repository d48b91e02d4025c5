/*
 * Singleton bridge between the edge sign-in back end (HEdgeProvider), the device property store
 * and the edge UI app behind EdgeInterface. The UI app registers itself through setEdgeInterface
 * when it loads. When no app is registered, openEdge triggers that load and uses openWhenLoaded so
 * the login window opens as soon as registration happens. initializeEdgeProperties seeds the edge
 * properties and attaches one listener to them, and disposeEdgeProperties detaches it; EdgeApp
 * calls this pair on load and unload. Sign-in calls go straight to HEdgeProvider.
 */
package cip.edge;

import cip.app.AppDataRepository;
import cip.app.BuiltInAppFactory;
import cip.app.SLApplicationManager;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.sipcc.JPlatUi;
import cip.sys.SystemManager;

public class Edge {
    // define user info process type for notification
    public static int EDGE_NOTIFIER_NO_NOTIFIER = 0;

    private EdgeInterface myEdgeApp = null;
    private HEdgeProvider hedgePro = null;
    private static Edge myEdge = null;
    private PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
    private IPropertyListener propertyListener = null;
    // set while the edge app is being loaded to open its login window
    private boolean openWhenLoaded = false;

    private Edge() {
        hedgePro = HEdgeProvider.getInstance();
    }

    /**
     * The instance is created lazily on the first call; every caller then shares it and its
     * registered app.
     */
    public static Edge getInstance() {
        if (myEdge == null) {
            myEdge = new Edge();
        }
        return myEdge;
    }

    /**
     * Completes a pending launch: when openEdge had to load the app first, the flag is cleared and
     * the app is opened here, once, at registration. Passing null only clears the interface.
     */
    public void setEdgeInterface(EdgeInterface edgeApp) {
        myEdgeApp = edgeApp;
        if (edgeApp != null && openWhenLoaded) {
            openWhenLoaded = false;
            edgeApp.openEdgeApp();
        }
    }

    /**
     * Loads the edge app, which registers itself through setEdgeInterface and then opens.
     */
    private void launchEdgeApp() {
        // The flag is set before the launch request so that setEdgeInterface, called during the
        // app's load, sees it.
        openWhenLoaded = true;
        ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest(
                BuiltInAppFactory.createAppData(AppDataRepository.BuiltInApplicationsId.EDGE), 1);
    }

    protected void initializeEdgeProperties() {
        try {
            // After a power loss when the password is not kept, or on a service-mode reset, stored
            // edge info is removed before the reads below, so they pick up the state left after
            // removal.
            if ((JPlatUi.isPowerLoss() && !EdgeUtilities.isEdgePWDPersistent())
                    || (JPlatUi.isResetServiceMode())) {
                HEdgeProvider.removePersistentEdgeInfo(false);
            }
            String serviceDomain = HEdgeProvider.getServiceDomain();
            String user = HEdgeProvider.getUserName();
            String pwd = HEdgeProvider.getPassword();
            boolean rememberMe = EdgeUtilities.isEdgePWDPersistent();

            PropertyHelper.commitStringProperty(
                    "device.settings.config.edge.servicedomainname", serviceDomain, true);
            PropertyHelper.commitStringProperty(
                    "device.settings.config.edge.userid", user, false);
            PropertyHelper.commitStringProperty(
                    "device.settings.config.edge.password", pwd, false);
            // The activation code is always blanked here rather than restored.
            PropertyHelper.commitStringProperty(
                    "device.settings.config.huron.activationcode", "", false);

            // Optional notify properties are reset only when the device defines them, and they are
            // listened to under the same condition below.
            if (propertyManager.propertyExists("device.settings.edge.notify")) {
                IntegerProperty prop = (IntegerProperty)(propertyManager.getProperty("device.settings.edge.notify"));

                prop.setValue(EDGE_NOTIFIER_NO_NOTIFIER);
            }
            if (propertyManager.propertyExists("device.settings.hedge.notify")) {
                HEdgeNotifyProperty prop = (HEdgeNotifyProperty)(propertyManager.getProperty("device.settings.hedge.notify"));

                prop.setValue("");
            }

            propertyListener = new EdgePropertyListener();
            // A missing state property is created as idle before the listener is attached, so the
            // listener is registered on a property that exists.
            if (!Property.propertyExists("device.settings.config.edge.state")) {
                EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_IDLE);
            }
            propertyManager.addListener(propertyListener, "device.settings.config.edge.state");
            propertyManager.addListener(propertyListener, "device.settings.config.edge.pwdpersistent");
            propertyManager.addListener(propertyListener, "device.settings.istftpavailable");
            if (propertyManager.propertyExists("device.settings.edge.notify"))
            {
                propertyManager.addListener(propertyListener, "device.settings.edge.notify");
            }
            if (propertyManager.propertyExists("device.settings.hedge.notify"))
            {
                propertyManager.addListener(propertyListener, "device.settings.hedge.notify");
            }
            propertyManager.addListener(propertyListener, "device.settings.config.deploymode");
            // A missing registration property only logs a warning, and setup still completes.
            if (Property.propertyExists("device.settings.fullyregistered")) {
                propertyManager.addListener(propertyListener, "device.settings.fullyregistered");
            }
            else {
                EdgeUtilities.warn("Edge::initializeEdgeProperties property \"device.settings.fullyregistered\" does not exist");
            }
        }
        catch (PropertyException ex) {
            // Any property failure skips every later step in the try block, so properties and
            // listeners after the failing call are left unset.
            EdgeUtilities.warn("Edge::initializeEdgeProperties " + ex.toString());
        }
    }

    protected void disposeEdgeProperties() {
        try {
            // Detaches the one listener from every property it was added to; the next
            // initializeEdgeProperties creates a new listener.
            propertyManager.removeListener(propertyListener);
        }
        catch (PropertyException ex) {
            EdgeUtilities.warn("Edge::disposeEdgeProperties " + ex.toString());
        }

    }

    public void connectEdge(String host, String Id, String pwd) {
        // Sign-in happens only when the service domain is accepted; otherwise the call does
        // nothing.
        if (hedgePro.setServiceDomain(host)) {
            hedgePro.signIn(Id, pwd);
        }
        return;
    }

    public boolean setDomain(String host) {
        return hedgePro.setServiceDomain(host);
    }

    public void connectEdge(String Id, String pwd) {
        hedgePro.signIn(Id, pwd);
        return;
    }

    public void connectHuron(String activationCode) {
        hedgePro.signIn(activationCode);
        return;
    }

    /**
     * The two open calls load the edge app first when it has not registered yet. The other
     * delegates assume setEdgeInterface has been called; with no interface they throw, unlike the
     * two login-window queries below.
     */
    public void openEdge() {
        if (myEdgeApp == null) {
            launchEdgeApp();
            return;
        }
        myEdgeApp.openEdgeApp();
    }

    public void openModeSelectionWindow() {
        // Mode selection has no window of its own here; it opens the edge app exactly as openEdge
        // does.
        openEdge();
    }

    public void updateEdgeState(int state) {
        myEdgeApp.updateEdgeState(state);
        return;
    }

    public void startEdgeToast(int toastType) {
        myEdgeApp.startEdgeToast(toastType);
        return;
    }

    public void closeEdgeApp() {
        myEdgeApp.closeApp();
    }

    public void notify(int id) {
        myEdgeApp.notify(id);
    }

    public boolean isLoginWindowRunning() {
        if (myEdgeApp == null) {
            return false;
        }
        return myEdgeApp.isLoginWindowRunning();
    }

    public boolean isLoginWindowShowing() {
        if (myEdgeApp == null) {
            return false;
        }
        return myEdgeApp.isLoginWindowShowing();
    }
}
