/*
 * Launch-menu application that shows the directory services, or a no-services screen when there
 * are none. myAppLoad builds an overview model and view around the top-level menu item and
 * subscribes a queued listener to the reset service. Invoking the feature refreshes provisioning,
 * then either launches the only service directly or shows the list. A factory reset deletes the
 * saved Bluetooth contacts and the stored mobile number, then reports completion. myAppUnload
 * relies on the reset service and proxy that myAppLoad sets, so it must not run before a load.
 */
package cip.contacts;

import cip.accessories.BtContactProperty;
import cip.app.ApplicationDataIF;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.LaunchMenuApp;
import cip.go4.LaunchMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.logger.TraceDefaults;
import cip.srvc.ServicesUrl;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;

import java.util.List;

/**
 * Application for retrieving list of all available directories.
 *
 */
public class Contacts extends LaunchMenuApp {
    /**
     * Menu item taken from getTopLevelMenuItem during load, after onLaunchMenuLoad has run, and
     * handed to the overview model.
     */
    LaunchMenuModel topItem;

    /**
    * Application Features
    */
    private SLApplicationFeature feature=new SLApplicationFeature(PhraseTags.getPhraseText(PhraseTags.DIRECTORY), 2, true, 0, null, 0);
    /**
     * Both fields are set only in myAppLoad. The listener, unload and the factory-reset
     * acknowledgement all use them, so they are null before a load.
     */
    private IResetListener.Proxy resetProxy;
    private IReset resetService;

    /**
     * method to initialize.
     * @return boolean.
     */
    protected final boolean myAppLoad() {
            // create the model
            onLaunchMenuLoad();

            topItem = getTopLevelMenuItem();
            // The overview model wraps the top item and is also used as the task container, so its
            // initialize runs here once.
            overviewModel = new OverviewModel(this, topItem);
            SLFullDisplay overviewDisplay = new SLFullDisplay("");
            overviewView = new OverviewView(overviewModel, overviewDisplay);
            theTaskContainer = overviewModel;
            overviewModel.initialize();

            // subscribe to factory reset
            resetService = (IReset)(SystemManager.getService(IReset.class).getInterface(IReset.class));

            // The reset listener is wrapped in a dispatcher and a proxy from the application's
            // queue manager, so status changes reach it through that queue.
            resetProxy = (IResetListener.Proxy)getQueueManager().createProxy(
                new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);

            if (cip.dir.TraceDefaults.checkLevel(Level.NOTICE))
            {
                cip.dir.TraceDefaults.traceInterface.notice(getClass().getName(), "myAppLoad", "[Contacts] to subscribe factory-reset listener");
            }
            // Subscribing happens after the proxy exists, because the proxy is what the reset
            // service calls back.
            resetService.subscribe(resetProxy, true);

            return true;
    }

    /** invoke contacts application*/
    private void contacts(){
        // When inactive, provisioning is forced and re-read before choosing between a direct
        // launch and the list; when already active the app is only raised.
        if(!isActive()){
            forceProvisioningUpdate();
            updateProvisioning();
            // checkSingleService in this class returns false whenever any Bluetooth contacts
            // exist, so the list stays visible for them even with one service.
            if (checkSingleService()) {
                // only one service: launch it directly
                ((ApplicationDataIF) appList.get(0)).launchApp(getContextType());
            } else {
                // refreshUI runs before raise so the top component matches the current service
                // count when the app appears.
                refreshUI();
                raise();
            }
        }else{
            raise();
        }
    }

    /**
     * update the UI
     */
    protected void refreshUI() {
        // With zero services the top component becomes a fresh DirectoryNoServiceModel screen;
        // otherwise the top-level menu item is used.
        if(checkZeroServices()){
                overviewModel.setTopComponent(getContextNoServicesMenuItem());
        }
        else{
            overviewModel.setTopComponent(getTopLevelMenuItem());
        }
    }

    /**
     * implementing featureInvoked
     * @param feature ApplicationFeature
     * @param action int
     */
    protected final void featureInvoked(Feature feature, int action) {
        // The feature and action are ignored; every invocation goes through contacts().
        contacts();
    }

    /**
     * Returns the application id
     * @return String
     */
    protected String getApplicationId() {
        return "contacts";
    }

    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    protected String getInitUri(){
            return "Init:Directories";
    }

    protected int getContextType() {
        return 3;
    }

    protected LaunchMenuModel getContextTopLevelMenuItem(List appList, ServicesUrl url) {
            // The list model gets the service list and URL, and a full-display view is constructed
            // for it; nothing here keeps a reference to the view.
            ContactsListModel topItem=new ContactsListModel(appList, url);
            // set view for the Model
             new SLComponentView(topItem, new SLMenuFullDisplay(""));
             return topItem;

    }

    protected String getContextExternalUrlPropertyName() {
            return "device.settings.config.directoriesurl";
    }

    protected LaunchMenuModel getContextNoServicesMenuItem() {
            DirectoryNoServiceModel topItem=new DirectoryNoServiceModel();
            // set view for the Model
            new SLComponentView(topItem, new SLFullDisplay(""));
            return topItem;

    }

    protected String getContextServiceType() {
            return "1";
    }

    /**
     * Unsubscribes from the reset service first, then removes the proxy from the queue manager,
     * which reverses the setup order of myAppLoad.
     */
    protected void myAppUnload() {
            if (cip.dir.TraceDefaults.checkLevel(Level.NOTICE))
            {
                cip.dir.TraceDefaults.traceInterface.notice(getClass().getName(), "myAppLoad", "[Contacts] to unsubscribe factory-reset listenet");
            }

            resetService.unsubscribe(resetProxy);
            getQueueManager().removeProxy(resetProxy);
    }

    protected String getResourceName() {
        return null;
    }

    /**
     *  Sets the helpIds.
     */
    protected void setHelpIds() {
    }

    /**
     * Returns the dynamic feature bundle
     * @return the dynamic feature bundle
     */
    protected Object getDynamicFeatureBundle() {
        return null;
    }

    /**
     * Return the applications bundle id
     * @return 0
     */
    public int getBundleId() {
        return 0;
    }
/**
 * single server support
 */
    protected boolean checkSingleService(){
        BtContactProperty btcontact=BtContactProperty.getBtContactProperty();
        BtContactProperty btsavedcontact =BtContactProperty.getBtSavedContactProperty();
        // Any current or saved Bluetooth contact forces false; only with both lists empty does the
        // base class decide.
        if(btcontact.getContact().size() > 0 || btsavedcontact.getContact().size() > 0)
            return false;
        return super.checkSingleService();

    }

    protected void onGotFocus(ApplicationEnvironment ae) {
    // refresh the UI if no top menu item is set
    if(!overviewModel.hasTopMenuItemSet()) {
        refreshUI();
    }
    super.onGotFocus(ae);
}

/**
 * resetListener
 */
private IResetListener resetListener = new IResetListener()
{
    /**
     * statusChanged
     * @param data ResetStatusData
     */
    public void statusChanged(ResetService.ResetStatusData data) {
        // Reset statuses other than a factory-reset request are ignored and get no
        // acknowledgement.
        if (data.isFactoryResetRequested())
        {
            try {
                // we only care about factory reset
                // delete saved BT contact
                BtContactProperty.getBtSavedContactProperty().deleteSavedFile();

                // delete BT Mobile Phone Number
                if (SystemManager.getPropertyManager().propertyExists("device.settings.bt.hfu.mobilephonenumber"))
                    SystemManager.getPropertyManager().removeProperty("device.settings.bt.hfu.mobilephonenumber");
            }
            catch (RuntimeException e) {
                // A runtime failure during deletion is only traced at debug level and does not
                // stop the acknowledgement.
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.toString());
                }
            }

            finally {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Contacts: performed factory-reset");
                }

                // Sitting in finally, the completion call is made for every factory-reset request,
                // whether or not the deletion succeeded.
                resetService.factoryResetComplete(resetProxy);
            }
        }
    }

};
}
