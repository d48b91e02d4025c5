package cip.setg;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sec.CertificateProperty;
import cip.sec.CtlInfoProperty;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * The Settings application is responsible for all the admin settings on the phone, including the
 * admin passwords.
 * <p>
 * The settings are not specifically screens. They are a hierarchical structure of Menus and Leaf
 * Nodes. There is some focus to perform certain functions according to the leaf node in the
 * hierarchy selected. Specific models (screens) related to these leaf nodes are used to
 * accommodate this function. For example the network address leaf node is a menu item with actions
 * which the user can invoke on it, therefore this leaf node as a model is designed to
 * contain the required functionality.
 * <p>
 * The user can move about the hierarchy using the applications overview screen.
 */
public class Settings extends SLApplication {

    /**
     * Root model of the settings tree; null until createTopModel runs, so isDataUnsaved reports
     * false before the first launch.
     */
    private SLComponentModel topItem;
    private StringProperty adminPasswordProperty;
    /**
     * Last seen admin password, used to tell a real change from a repeated notification and to
     * pick login or direct entry.
     */
    private String password;
    private IResetListener.Proxy resetProxy;
    private IReset resetService;
    private IResetListener resetListener = new IResetListener() {
        @Override
        public void statusChanged(ResetService.ResetStatusData status) {
            // Only a factory-reset request is handled; any other status change is ignored.
            if (status.isFactoryResetRequested()) {
                try {
                    System.err
                            .println("---------------->Settings.restListener.statusChanged()");
                    // call factory reset on settings mediator
                    SettingsMediatorFactory.getMediator().resetNeworkSettings();
                    // call factory reset on settings mediator
                    SettingsMediatorFactory.getMediator().eraseCTL();

                    System.err
                            .println("<----------------Settings.restListener.statusChanged()");
                } finally {
                    if (TraceDefaults.checkLevel(Level.NOTICE)) {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "statusChanged",
                                "Settings: performed factory-reset");
                    }
                    // Must be given the same proxy that was subscribed, so the reset service can
                    // match the acknowledgement to this listener.
                    resetService.factoryResetComplete(resetProxy);
                }
            } // if
        } // statusChanged
    }; // restListener

    //
    // The application feature as it appears on the application menu.
    //
    private SLApplicationFeature feature = new SLApplicationFeature(PhraseTags
            .getPhraseText(358), // label
            1 + 1, // bundleId+1
            true, // forceLaunch,
            0, null, 0);

    /**
     * Register a listener for the password property.
     */
    protected IPropertyListener thePropertyListener = new IPropertyListener() {

        public void propertyChanged(Property property) {
            if (property.getName().equals("device.settings.password")) {
                processAdminPasswordChange();
            }
        }

        public void propertyRemoved(Property property) {
        }

        public void propertyAdded(Property property) {
        }
    };

    /**
     * First things, first.
     */
    @Override
    protected boolean onPreload() {
        // The properties and mediator are set up only if the base preload succeeded, but the
        // factory-reset subscription below is made either way.
        final boolean retVal = super.onPreload();
        if (retVal) {
            //
            // add local CertInfo property if necessary
            //
            if (!SystemManager.getPropertyManager().propertyExists(
                    "device.settings.security.lscinstalled")) {
                // Added only when absent, so a preload that runs again does not add it a second
                // time; the queue manager is attached on every preload.
                SystemManager.getPropertyManager().addProperty(new CertificateProperty(),
                        "device.settings.security.lscinstalled", false);
            }
            ((CertificateProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.security.lscinstalled")).setMessageQueueManager(
                    getQueueManager());

            //
            // add mic CertInfo property if necessary
            //
            if (!SystemManager.getPropertyManager().propertyExists(
                    "device.settings.security.micinstalled")) {
                // Same rule as the local certificate property: add once, always attach the queue
                // manager.
                SystemManager.getPropertyManager().addProperty(new CertificateProperty(),
                        "device.settings.security.micinstalled", false);
            }
            ((CertificateProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.security.micinstalled")).setMessageQueueManager(
                    getQueueManager());

            // Preload the mediator
            SettingsMediatorFactory.getMediator().initialize();
        } // if

        // subscribe for factory-reset
        resetService = (IReset) SystemManager.getService(IReset.class).getInterface(
                IReset.class);

        // listen for factory-reset
        resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(
                new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);

        // The notice is traced before subscribing, so a trace with no later reset activity shows
        // the subscription was at least attempted.
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "onPreload",
                    "[Settings] to subscribe factory-reset listener");
        }

        // The listener is created before subscribing, so a reset reported straight after
        // subscribing has a listener to reach.
        resetService.subscribe(resetProxy, true);

        return retVal;
    }

    /**
     * Listen to admin password changes and deal with them.
     */
    protected boolean myAppLoad() {
        // Setup the admin password property & temp storage.
        adminPasswordProperty = (StringProperty) Property
                .getProperty("device.settings.password");
        // The listener is removed in myAppUnload; the value is cached after attaching so a change
        // cannot fall between the read and the subscription.
        adminPasswordProperty.addListener(thePropertyListener);
        password = adminPasswordProperty.getValue();

        // Setup the Trust List property & temp storage.
        CtlInfoProperty ctlInfoProperty = null;
        try {
            // If the trust-list property is missing it is created here; a failure to create it is
            // only traced, and the existence check below then skips the update.
            ctlInfoProperty = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.security.ctlinfo");
        } catch (NoSuchPropertyException e) {
            try {
                SystemManager.getPropertyManager().addProperty(new CtlInfoProperty(),
                        "device.settings.security.ctlinfo", false);
            } catch (PropertyException pe) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", pe.getMessage());
                }
            }
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
            }
        }

        // Checked again because the add above may have failed.
        if (Property.propertyExists("device.settings.security.ctlinfo")) {
            try {
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                            "to initialize CTL/ITL Info Property according to the information from security");
                }
                // Load the CTL information from sek
                CtlInfoProperty sProp = (CtlInfoProperty) Property
                        .getProperty("device.settings.security.ctlinfo");
                // Any failure while loading the trust-list information is printed and swallowed,
                // so the application load still succeeds.
                sProp.update();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Depending on whether the admin password is known the top model (first screen) may be the login
     * or reset screen.
     */
    private void createTopModel() {
        // If there is no admin password then enter the settings menu directly, otherwise present a
        // login screen.
        if ((password == null) || password.equals("")) {
            // A null or empty password means no login is required, so the menu opens directly.
            topItem = new SettingsModel();

        } else {
            topItem = new AdminLogIn();
        }

        // By default the model creates a null view, assign default views here.
        SLComponentView aView = new SLComponentView(topItem, new SLFullDisplay(""));

        // First launch builds the overview container and its view; later launches only swap the
        // top component.
        if (theTaskContainer == null) // Created at app load.

        {
            theTaskContainer = new OverviewModel(this, topItem);

            SLFullDisplay aTaskDisplay = new SLFullDisplay(""); // display for TaskContainer

            // explicitly create the Overview view aView
            overviewView = new OverviewView((OverviewModel) theTaskContainer, aTaskDisplay);

            overviewModel = (OverviewModel) theTaskContainer;
            theTaskContainer.initialize();

        } else {
            // This simple call will unload the old and settings load new topItem into
            // overviewmodel.
            ((OverviewModel) theTaskContainer).setTopComponent(topItem);
        }
    }

    /**
     * The settings application main method. If the pages are not already active then create the top
     * model (screen) and load the application. If this is the second "press" then close the
     * application, this is a semi-kiosk mode solution. Then again if the application is active (ends
     * up in the background) then bring it back to the front.
     */
    protected void settings() {
        if (isInFocus()) {
            // A second press while in focus closes the application instead of reopening it.
            requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        } else if (!isActive()) {
            // A fresh top model is built each time so the login choice follows the current
            // password.
            createTopModel();
            overviewModel.setTopComponent(topItem);

            raise();
        } else {
            raise();
        }
    }

    /**
     * The custom unload. Remove the listener for the admin password property.
     */
    protected void myAppUnload() {
        adminPasswordProperty.removeListener(thePropertyListener);
    }

    /**
     * Returns the application feature, so this application will appear in the application menu in
     * the form which is defined by the application feature.
     * 
     * @return the SLApplicationFeature.
     */
    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    /**
     * The resource associated with this application; there is none.
     * 
     * @return the resource name.
     */
    protected String getResourceName() {
        return null;
    }

    /**
     * Overrides the popular feature invoked method, this is the main entry to the application. The
     * application main method is actually called from this method.
     * 
     * @param feature the feature invoked.
     * @param index the featurs index.
     */
    protected void featureInvoked(Feature feature, int index) {
        settings();
    }

    /**
     * Is the data in this application unsaved? Checks the modified status of leaf nodes.
     * 
     * @return true if data unsaved.
     */
    public boolean isDataUnsaved() {
        return isModelModified(topItem);
    }

    /**
     * Does the subtree of this component model have any modified leaf node models. Returns on first
     * modified leaf.
     * 
     * @param model the Model to look for modified leaves under to look.
     * @return true, if a modified leaf is found in the subtree, false otherwise.
     */
    private boolean isModelModified(SLComponentModel model) {
        // A null model counts as unmodified; the search is depth-first and stops at the first
        // modified page.
        if (model != null) {
            Enumeration<?> childItems = model.getChildren();
            while (childItems.hasMoreElements()) {
                Object anObject = childItems.nextElement();
                if (anObject instanceof SLEditMenuModel) {
                    SLEditMenuModel someModel = (SLEditMenuModel) anObject;
                    if (SettingsMediatorFactory.getMediator().isModified(someModel.getName())) {
                        // No need to check any further
                        return true;
                    }
                }
                // Not an else: an edit page that is also a menu model has its children searched as
                // well.
                if (anObject instanceof SLMenuModel) {
                    if (isModelModified((SLMenuModel) anObject)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * There are no applications help ids in the Settings app.
     */
    @Override
    protected void setHelpIds() {
    }

    /**
     * No dynamic features in the Settings app.
     */
    @Override
    protected Object getDynamicFeatureBundle() {
        return null;
    }

    /**
     * Bundle ID zero (never used).
     */
    @Override
    public int getBundleId() {
        return 0;
    }

    /**
     * If the admin password changed then recheck, if the password isn't cleared then close the
     * application and reset the password temp storage.
     */
    private void processAdminPasswordChange() {
        String temp = adminPasswordProperty.getValue();
        // Repeated notifications with an unchanged value are ignored; a null value from the
        // property would throw here.
        if (!temp.equals(password)) {
            password = temp;
            // Setting a password closes the admin settings group so the next entry goes through
            // login; clearing it closes nothing.
            if (password.length() > 0) {
                ArrayList<String> gotogroup = new ArrayList<String>();
                String context = "Cisco/AdminSettings";
                gotogroup.add(context);
                ((SLApplicationManager) SystemManager.getApplicationManager())
                        .closeGivenApplications(gotogroup);
            }
        }
    }
}
