/*
 * Edge login application. On load it creates its overview model and registers itself with the Edge
 * singleton, which then forwards edge states, notifications and open requests to it. Only one
 * login model is kept at a time; openHEdgeLogin picks it by service mode, service-domain error and
 * video capability and shows it as the overview's top component. When a state or error arrives
 * while no login model exists, the window is opened first and toShowAlertAfterLoginWindowPopUp
 * defers the update until onGotFocus. Closing the app (pendingClose on focus loss) drops the model
 * so the next open builds a new one.
 */
package cip.edge;

import cip.app.ApplicationEnvironment;
import cip.app.BuiltInAppFactory;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.callagent.CallAgent;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;

public final class EdgeApp extends SLApplication implements EdgeInterface {
    // edge apps
    private Edge edgeProxy;

    // feature for Application
    private SLApplicationFeature appFeature = null;

    // model for Login page
    private SLComponentModel loginModel = null;
    
    // parameter to indicate to show alert page after LoginModel gets focus
    private boolean toShowAlertAfterLoginWindowPopUp = false;
    
    // EdgeApp constructor
    public EdgeApp() {
        EdgeUtilities.debug("EdgeApp::EdgeApp() create object");
    }

    public String getApplicationId() {
        return "edge";
    }

    private void initialize()
    {
        // Runs only while there is no task container; later loads reuse the existing overview
        // model and view.
        if (theTaskContainer == null)
        {
          EdgeUtilities.debug("EdgeApp::initialize() ");
          theTaskContainer = new OverviewModel(this, loginModel);
          overviewView = new OverviewView((OverviewModel)theTaskContainer,
                                          new SLFullDisplay(""));
          overviewModel = (OverviewModel)theTaskContainer;
          setAppData(BuiltInAppFactory.createAppData(getApplicationId()));
          theTaskContainer.initialize();
          EdgeUtilities.debug("EdgeApp::initialize() done");
        }
    }

    // Sets up Edge instance
    private void initEdgeProxy()
    {
        // Properties and listeners are set up on each load; the proxy is released at unload so
        // the next load sets them up again.
        if (edgeProxy == null)
        {
          EdgeUtilities.debug("EdgeApp::initEdgeProxy() ");
          edgeProxy = Edge.getInstance();
          edgeProxy.setEdgeInterface(this);
          edgeProxy.initializeEdgeProperties();
          EdgeUtilities.debug("EdgeApp::initEdgeProxy() done");
        }
    }

    protected boolean myAppLoad() {
        EdgeUtilities.debug("EdgeApp::myAppLoad()");

        // initialize must come before initEdgeProxy. Registering with Edge can open the login
        // window right away when a launch is pending, and displaying that window needs
        // overviewModel.
        initialize();
        initEdgeProxy();

        EdgeUtilities.debug("EdgeApp::myAppLoad() done");
        return true;
    }

    protected void myAppUnload() {
        EdgeUtilities.debug("EdgeApp::myAppUnload()");
        // disposes Edge instance
        if (edgeProxy != null) {edgeProxy.disposeEdgeProperties(); edgeProxy = null;}
        
        // dispose the overview model
        if (overviewModel != null) {overviewModel.dispose();}
        
        // dispose the task container
        if (theTaskContainer != null) {theTaskContainer.dispose();}

        EdgeUtilities.debug("EdgeApp::myAppUnload() done");
    }

    // Resource name for application label in Home page.
    protected String getResourceName() {
        return null;
    }

    // feature displays in Application. 
    protected SLApplicationFeature getApplicationFeature() {
        if (appFeature == null) {
            appFeature = new SLApplicationFeature(
                PhraseTags.getPhraseText(PhraseTags.COLLABORATION_EDGE), 2, true, 0, null, 0);
        }

        return appFeature;
    }

    // handles feature
    protected void featureInvoked(Feature feature, int index) {
        // Reopens whichever window is current: the bypass-TFTP alert when it is the top component,
        // otherwise the login window.
        if (overviewModel.topComponent instanceof EdgeBypassTftpAlertModel) {
            openByPassWindow();
        }
        else {
            openHEdgeLogin();
        }
    }

    protected void setHelpIds() {
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    public int getBundleId() {
        return 0;
    }

    // API to be called by Edge for bringing up App
    public void openEdgeApp() {
        CallAgent.setHeaderPrimaryPrompt("");
        openHEdgeLogin();
    }
    
    // API to be called by Edge for updating Edge state
    public void updateEdgeState(final int state) {
        EdgeUtilities.notice("EdgeApp::updateEdgeState() edge state=" + state + " loginModel=" + loginModel);
        // State 7 is only logged here and never reaches the login model.
        if (state == 7) {
             EdgeUtilities.notice("EdgeApp::updateEdgeState() do nothing in that token refresh failure notification will be handled in notify method.");
        }
        else if (loginModel != null)
        {
            ((EdgeLoginModel)loginModel).updateEdgeState(state);
        }
        else if (state == 4)
        {
            // Make sure EdgeLoginModel is brought up before update the edge state
            EdgeUtilities.notice("EdgeApp::updateEdgeState() get tokenRefreshNotify, open huron/edge login firstly");
            // With no login model, state 4 opens the window and sets this flag. onGotFocus then
            // sends the edge state property's value at that moment, not this argument. State 6
            // opens the bypass alert instead, and any other state is dropped.
            toShowAlertAfterLoginWindowPopUp = true;
            openHEdgeLogin();
        }
        else if (state == 6) {
             openByPassWindow();
        }
        else {
            EdgeUtilities.notice("EdgeApp::updateEdgeState() ignore the state because loginModel is closed.");
        }
    }

    // API to be called by Edge for displaying Edge toast message
    public void startEdgeToast( final int toastType)
    {
        EdgeUtilities.debug("EdgeApp::startEdgeToast() toastType:"+ toastType);
        EdgeNotification.getInstance().startToast(toastType);
    }

    //To open HEdge login window
    private void openHEdgeLogin() {
        // A login window that is already active, focused and backed by a model is left alone. In
        // the other cases an existing model is reused and only raised.
        if (isActive() && isInFocus() && loginModel != null) {
            EdgeUtilities.notice("EdgeApp::openHEdgeLogin() has been opened, can't be opened again!");
            return;
        }

        if (loginModel == null) {
            // A new model is chosen here. In edge mode with a service-domain error, the error is
            // reset and the auto or manual login is used depending on native video. In edge mode
            // without that error, the stored domain is applied and EdgeLoginModel is used. Outside
            // edge mode the choice depends on video capability alone, so a device without native
            // video gets HEdgeManualLoginModel.
            boolean edgeMode = EdgeUtilities.isInEdgeMode();
            boolean nativeVideoCapability = DeviceOtherCapabilities.supportsNativeVideo();
            EdgeUtilities.debug("EdgeApp::openHEdgeLogin() --- edgeMode:" + edgeMode
                    + ", video Capability:" + nativeVideoCapability);
            if (edgeMode) {
                String serviceDomain = HEdgeProvider.getServiceDomain();
                EdgeUtilities.debug("EdgeApp::openHEdgeLogin() --- serviceDomain:" + serviceDomain);
                
                if (HEdgeProvider.getHedgeErrorCode() == HEdgeProvider.CE_ERROR_SERVICE_DOMAIN) {
                     HEdgeProvider.setCEErrorMsg(0);
                     if (nativeVideoCapability) {
                         loginModel = new HEdgeAutoLoginModel();  
                     } 
                     else {
                         loginModel = new HEdgeManualLoginModel(); 
                     }
                }
                else {
                   Edge.getInstance().setDomain(serviceDomain);
                   loginModel = new EdgeLoginModel();
                }
            }
            else if (nativeVideoCapability) {
                loginModel = new HEdgeAutoLoginModel(); 
            } 
            else {
                loginModel = new HEdgeManualLoginModel(); 
            }
            displayLogin();
            EdgeUtilities.debug("EdgeApp::openHEdgeLogin() display HEdge!");
        }
        raise();
        EdgeUtilities.debug("EdgeApp::openLogin() done");
    }

    //To open ByPassWindow
    private void openByPassWindow() {
        // Three cases: an active, focused app does nothing. An active app without focus only
        // raises the existing window. An inactive app builds a new countdown alert and puts it on
        // top before raising.
        if (isActive()) {
            EdgeUtilities.debug("EdgeApp::openByPassWindow() is active");
            if (isInFocus()) {
                EdgeUtilities.notice("EdgeApp::openByPassWindow() has been opened, can't be opened again!");
                return;
            }
        } else {
            EdgeUtilities.notice("[EdgeApp::openByPassWindow()] to pop up bypass-tftp alert");

            // The alert counts down whole seconds from TIME_TO_SLEEP_BEFORE_PROBE_EDGE and closes
            // the app when it reaches zero.
            EdgeBypassTftpAlertModel model = new EdgeBypassTftpAlertModel(
                    PhraseTags.getPhraseText(PhraseTags.EDGE_BYPASS_TFTP_ALERT_TITLE),
                    PhraseTags.getPhraseText(PhraseTags.EDGE_BYPASS_TFTP_ALERT_CONTENT),
                    EdgeUtilities.TIME_TO_SLEEP_BEFORE_PROBE_EDGE
            );
            SLComponentView view = new SLComponentView(model, new SLFullDisplay(""));

            overviewModel.setTopComponent(model);
        }
        raise();
        EdgeUtilities.debug("EdgeApp::openByPassWindow() done");
    }
    
    // To display HEdge Login Window with LoginModel
    private void displayLogin()
    {
        // Does nothing until both the overview and a login model exist. Both header prompts are
        // cleared before the login view is built.
        if (overviewModel != null && loginModel != null)
        {
            CallAgent.setHeaderPrimaryPrompt("");
            CallAgent.setHeaderSubPrompt("");

            EdgeUtilities.debug("EdgeApp::displayLogin() LoginModel=" + loginModel);
            SLComponentView view = new SLComponentView(loginModel, new HEdgeFullDisplay(loginModel.getName()));
            overviewModel.setTopComponent(loginModel);
        }
    }
    
    // handles EdgeApp getting focus on screen
    protected void onGotFocus(ApplicationEnvironment appEnvironment) {
        EdgeUtilities.debug("EdgeApp::onGotFocus() ");
        super.onGotFocus(appEnvironment);
        // Runs the deferred update once: the current edge state, read from the property, is sent
        // to the new login model, and then the flag is cleared.
        if (toShowAlertAfterLoginWindowPopUp && loginModel != null) {
            EdgeUtilities.debug("EdgeApp::onGotFocus() process tokenRefresh");
            ((EdgeLoginModel)loginModel).updateEdgeState(EdgeStateProperty.getState());
            // Reset the flag after process 
            toShowAlertAfterLoginWindowPopUp = false;
        }
        EdgeUtilities.debug("EdgeApp::onGotFocus() done");
    }

    // handles EdgeApp losing focus on screen
    protected void onLostFocus(ApplicationEnvironment appEnvironment, boolean pendingClose) {
        EdgeUtilities.debug("EdgeApp::onLostFocus() closeApp=" + pendingClose);
        super.onLostFocus(appEnvironment, pendingClose);
        // Only a closing app drops the model; an ordinary focus loss keeps it, so reopening reuses
        // it.
        if (pendingClose) {
           // Remove handle of login model
           loginModel = null;
           // Reset the flag when lost focus because it will be re-initialized with the new login model.
           toShowAlertAfterLoginWindowPopUp = false;
        }
        EdgeUtilities.debug("EdgeApp::onLostFocus() done");
    }
    
    public void closeApp() {
        SLApplicationManager appMgr = (SLApplicationManager)SystemManager.getApplicationManager();
        // A close is requested only while the app is active and has app data; otherwise the call
        // does nothing.
        if ((getAppData() != null) && (appMgr != null) && isActive()) {
          appMgr.appCloseRequest(getAppData(), true);
        }
    }

    //handling notification from clients
    public void notify(int id) {
        int state = EdgeStateProperty.getState();
        EdgeUtilities.notice("[EdgeApp::notify()] edge state=" + state + ",reason:" + id +
            ",loginModel is null?" + (loginModel == null) +
            ", tftp available:" +
            EdgeUtilities.isTFTPAvailable() + ", is tftp bypassed:" +
            EdgeUtilities.isTftpBypassed());
        // An auth failure with a login model raises the window if needed and forwards the current
        // state. Without a login model, edge mode reopens the login window with the update
        // deferred, Huron mode resets the service mode, and any other mode ignores it.
        if (id == EdgeInterface.EDGE_NOTIFY_AUTH_FAILURE) {
            if (loginModel != null) {
                if (!isInFocus()) {
                    EdgeUtilities.notice("[EdgeApp::notify()] to raise EdgeApp");
                    raise();
                }
                ((EdgeLoginModel)loginModel).updateEdgeState(state);
            } else {
                if (EdgeUtilities.isInEdgeMode()) {
                    // loginModel may already be closed when the token refresh failure arrives.
                    // Make sure EdgeLoginModel is brought up again before updating the edge state
                    EdgeUtilities.notice("[EdgeApp::notify()] get tokenRefreshNotify, open huron/edge login firstly");
                    toShowAlertAfterLoginWindowPopUp = true;
                    openHEdgeLogin();
                }
                else if (EdgeUtilities.isInHuronMode()) {
                    EdgeUtilities.notice("[EdgeApp::notify()] get tokenRefreshNotify, trigger resetServiceMode");
                    EdgeUtilities.resetServiceMode();
                }
            }
        }
        else if (EdgeUtilities.isInHuronMode() && (
                id == EdgeInterface.EDGE_NOTIFY_401_ERROR
                || id == EdgeInterface.EDGE_NOTIFY_403_ERROR
                || id == EdgeInterface.EDGE_NOTIFY_407_ERROR
                || id == EdgeInterface.EDGE_NOTIFY_409_ERROR
                || id == EdgeInterface.HURON_CFG_CORRUPT_ERROR)) {
            // For these errors the user should re-login to get a new token.
            // The alert is processed after loginModel is displayed.
            EdgeUtilities.notice("[EdgeApp::notify()] 4xx error, launch HedgeLogin");
            toShowAlertAfterLoginWindowPopUp = true;
            openHEdgeLogin();
            EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECT_FAILED);
        }
    }

    /**
     * Running means the app is active; showing means it has focus.
     */
    public boolean isLoginWindowRunning() {
        return this.isActive();
    }

    public boolean isLoginWindowShowing() {
        return this.isInFocus();
    }
}
