/*
 * Runs the top-level applications menu. On load it subscribes one listener proxy to seven device
 * properties, creates the https lock property if it is missing, and builds an overview model and
 * view around the top-level AppMenuModel. A change to any of those properties marks provisioning
 * as stale, applies it at once when the menu has focus, and closes every application that the
 * current restriction, hotspot and Bluetooth settings exclude. When the feature is invoked while
 * the menu is inactive, pending provisioning is applied and the UI is refreshed before raising.
 * The context hooks supply the menu model, shown in a 3-by-4 grid, and the name of the services
 * URL property.
 */
package cip.appmenu;

import cip.accessories.BluetoothEnabledProperty;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.LaunchMenuApp;
import cip.go4.LaunchMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.srvc.ServicesUrl;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the Applications
 * 
 */
public class AppMenu extends LaunchMenuApp {
    
    AppMenuModel topItem;
    
    /**
     * Only one listener instance exists; the proxy created in myAppLoad wraps it, so property
     * callbacks reach it through the queue manager.
     */
    private final MyListener myListener = new MyListener();
    /**
     * Stays null until myAppLoad runs, and every addListener call below registers this same proxy.
     */
    private IPropertyListener.Proxy propertyListenerProxy;
    
    // Designate Applications in current task
    private SLApplicationFeature feature = new SLApplicationFeature(PhraseTags.getPhraseText(PhraseTags.APP_MENU), 2, true, 0, null, 0);
    
    /**
     * The cast at topItem assumes the top-level item is an AppMenuModel, which is the type
     * getContextTopLevelMenuItem returns; the overview is initialized last, after theTaskContainer
     * points at it.
     */
    protected final boolean myAppLoad() {
        onLaunchMenuLoad();
        
        propertyListenerProxy =
            (IPropertyListener.Proxy) getQueueManager().createProxy(
                    new IPropertyListener.Dispatcher(myListener), IPropertyListener.FAMILY);
        
        // These seven names must match the names compared in MyListener.propertyChanged; a
        // property subscribed here but missing there has its changes ignored.
        SystemManager.getPropertyManager().addListener(propertyListenerProxy,
                "device.settings.config.vendorconfig.settingsrestriction");
        SystemManager.getPropertyManager().addListener(propertyListenerProxy,
                "device.settings.wlan.securitymode");
        SystemManager.getPropertyManager().addListener(propertyListenerProxy,
                "device.settings.wlan.signin");
        SystemManager.getPropertyManager().addListener(propertyListenerProxy, 
                "device.settings.wlan.onoff");
        SystemManager.getPropertyManager().addListener(propertyListenerProxy, 
                "device.vpn.configured");
        SystemManager.getPropertyManager().addListener(propertyListenerProxy,
                "device.settings.config.vendorconfig.hotspot");
        SystemManager.getPropertyManager().addListener(propertyListenerProxy,
                "device.settings.accessories.bluetooth");

        // AppMenuModel fetches and writes this property, so it is created here with false when
        // absent; an existing value is left as it is.
        if(!SystemManager.getPropertyManager().propertyExists("device.settings.https.httpslock")) {
            SystemManager.getPropertyManager().addProperty(new BooleanProperty(false), 
                "device.settings.https.httpslock", new Boolean(false));
        }
        
        topItem = (AppMenuModel) getTopLevelMenuItem();
        
        overviewModel = new OverviewModel(this, topItem);
        SLFullDisplay display = new SLFullDisplay("");
        overviewView =  new OverviewView(overviewModel, display);
        theTaskContainer = overviewModel;
        overviewModel.initialize();
        return true;
    }
    
    protected final void myAppUnload() {
    }
    
    protected String getApplicationId() {
        return "appmenu";
    }
    
    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }
    
    /**
     * Provisioning and refresh run only when the menu is not already active. Resetting
     * lastSelectedEntry to -1 keeps a rebuilt menu from restoring an index that pointed into the
     * old item list. The menu is raised in every case.
     */
    protected void featureInvoked(Feature feature, int bundleId) {
        
        if (!isActive()) {
            if (needToUpdateProvisioning) {
                AppMenuModel.lastSelectedEntry = -1;
                updateProvisioning();
            }
            refreshUI();
        }
        
        raise();
    }  
    
    protected void onGotFocus(ApplicationEnvironment environment) {
        // A refresh happens only when the overview has no top item yet; otherwise the existing
        // menu is kept as it is.
        if(!overviewModel.hasTopMenuItemSet()) {
            refreshUI();
        }
        
        super.onGotFocus(environment);
    }
    
    protected void refreshUI() {
        
        if (overviewModel.theFocusModel != null) {
        }
        
        // Swaps in whatever getTopLevelMenuItem currently returns, so a rebuilt menu becomes
        // visible.
        overviewModel.setTopComponent(getTopLevelMenuItem());
    }
    
    /**
     * @return the initial start page.
     */
    protected final String getInitUri() {
        return "Init:Applications";
    }
    
    protected int getContextType() {
        return 1;
    }
    
    /**
     * The 3-row, 4-column grid matches the padding in AppMenuModel, which fills at least 12 cells
     * and completes the last row of 4. The view is not kept here; only the model is returned.
     */
    protected LaunchMenuModel getContextTopLevelMenuItem(List appList, ServicesUrl serviceUrl) {
       AppMenuModel model = new AppMenuModel(appList, serviceUrl);
       AppMenuGridFullDisplay display = new AppMenuGridFullDisplay("", 3, 4);
       new SLComponentView(model, display);
       return model;
    }

    protected String getContextExternalUrlPropertyName() {
        return "device.settings.config.servicesurl";
    }
    
    protected LaunchMenuModel getContextNoServicesMenuItem() {
        return null;
    }
    
    protected String getContextServiceType() {
        return "0";
    }
    
    protected String getResourceName() {
        return null;
    }
    
    protected void setHelpIds() {
    }
    
    protected Object getDynamicFeatureBundle() {
        return null;
    }
    
    public int getBundleId() {
        return 0;
    }

    /**
     * Reacts on changes of the properties that restrict the available applications.
     */
    private final class MyListener implements IPropertyListener {
        /**
         * Only the seven subscribed names are handled; any other property is ignored. Example
         * trace: restriction 2, WLAN and sign-in supported, hotspot off and Bluetooth
         * admin-enabled give AdminSettings, PhoneInfo and HotSpot, so three applications are
         * closed.
         */
        public void propertyChanged(Property property) {

            if (property.getName().equals("device.settings.config.vendorconfig.settingsrestriction")
                    || property.getName().equals("device.settings.wlan.securitymode")
                    || property.getName().equals("device.settings.wlan.signin")
                    || property.getName().equals("device.settings.wlan.onoff")
                    || property.getName().equals("device.vpn.configured")
                    || property.getName().equals("device.settings.config.vendorconfig.hotspot")
                    || property.getName().equals("device.settings.accessories.bluetooth")) {
                // The flag is set even when the menu lacks focus, so featureInvoked can apply the
                // update the next time the menu opens.
                needToUpdateProvisioning = true;

                // if the app is in focus then update the menu items and all:
                if (isInFocus()) {
                    updateProvisioning();
                    refreshUI();
                }

                // The cast requires the restriction property to exist as an IntegerProperty. It is
                // read again here rather than taken from the argument, because any of the seven
                // properties can trigger this path.
                int accessSettings = ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.settingsrestriction")).getValue();
                ArrayList RestrictedApps = new ArrayList();

                // Restriction 0 closes all six settings-style applications. Restriction 2 closes
                // only admin settings and phone info. Other values close nothing at this step,
                // apart from the WLAN sign-in check below.
                if (accessSettings == 0) {
                    RestrictedApps.add("Cisco/UserPrefs");
                    RestrictedApps.add("Cisco/Accessories");
                    RestrictedApps.add("Cisco/AdminSettings");
                    RestrictedApps.add("Cisco/WlanSignIn");
                    RestrictedApps.add("Cisco/PhoneInfo");
                    RestrictedApps.add("Cisco/Bluetooth");
                } else {
                    if (accessSettings == 2) {
                        RestrictedApps.add("Cisco/AdminSettings");
                        RestrictedApps.add("Cisco/PhoneInfo");
                    }

                    if (!DeviceNetworkCapabilities.supportsWlan()
                            || !DeviceNetworkCapabilities.supportsWlanSignin()) {
                        RestrictedApps.add("Cisco/WlanSignIn");
                    }
                }

                // Closing the hotspot and Bluetooth applications depends on their own settings,
                // whatever the restriction level.
                if (!((BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.vendorconfig.hotspot")).getValue()) {
                    RestrictedApps.add("Cisco/HotSpot");
                }
                
                if(!((BluetoothEnabledProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.accessories.bluetooth")).getAdminEnabled()) {
                    RestrictedApps.add("Cisco/Bluetooth");
                }
                
                // The message is built only when the trace level includes NOTICE.
                if(TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", 
                            "Property :"+property.getName()+" "+
                            "Access setting :"+accessSettings+" "+
                            "Wlan sign-in :"+DeviceNetworkCapabilities.supportsWlanSignin()+" "+
                            "RestrictedApps size:"+RestrictedApps.size());
                }
                
                // The application manager is called only when at least one application has to be
                // closed.
                if (RestrictedApps.size() > 0) {
                    ((SLApplicationManager) SystemManager.getApplicationManager())
                            .closeGivenApplications(RestrictedApps);
                }

            }

        }

        public void propertyRemoved(Property property) {
            // Removing the restriction property only marks provisioning as stale; no applications
            // are closed on this path.
            if (property.getName().equals("device.settings.config.vendorconfig.settingsrestriction")) {
                needToUpdateProvisioning = true;
            }
        }

        public void propertyAdded(Property property) {
            // An added property goes through the same checks and closing as a changed one.
            propertyChanged(property);
        }
    }
}
