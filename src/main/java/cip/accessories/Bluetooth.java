package cip.accessories;

import cip.accessories.bluetooth.jniNativeBt;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.SettingsMediatorFactory;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.InterfaceProxy;
import cip.sys.ResetService;
import cip.sys.SystemManager;

import java.util.Enumeration;

/**
 * Bluetooth settings application; it also owns the factory-reset and user id hooks that wipe
 * paired devices and saved contacts.
 */
public class Bluetooth extends SLApplication implements IPropertyListener {

    BluetoothModel topItem;

    private InterfaceProxy propertyListener;

    private IResetListener.Proxy resetProxy;
    private IReset resetService;

    /**
     * Bluetooth Debug Mode: when set, the connected phone's contacts name is reported even if the
     * saved contacts belong to the connected phone or no HFP connection is up.
     */
    public static boolean bDebugMode = false;

    
    /**
     * Feature descriptor shared by getApplicationFeature; one instance per application object.
     */
    private SLApplicationFeature feature = new SLApplicationFeature("Bluetooth", 2, true, 0, null, 0);

    /**
     * Registers the properties before super.onPreload so anything loaded by the superclass can
     * already find them.
     */
    protected boolean onPreload() {
        BluetoothConnectionProperty prop = new BluetoothConnectionProperty(BluetoothConnectionProperty.BT_IDLE);
        SystemManager.getPropertyManager().addProperty(prop, BluetoothConnectionProperty.PROPERTY_NAME, false);
        
        BooleanProperty bp = new BooleanProperty(false); // add BtOnOff In Progress property
        SystemManager.getPropertyManager().addProperty(bp, "device.accessories.bt.onoffinprogress");

        // The phone name defaults to the model number only on first boot; after that the persisted
        // value is kept.
        if (!SystemManager.getPropertyManager().propertyExists("device.accessories.bt.phonename")) {
            StringProperty phonemodel = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
            StringProperty btphonename = new StringProperty( phonemodel.getValue() );
            SystemManager.getPropertyManager().addProperty(btphonename, "device.accessories.bt.phonename", true); 
            
        }
        // The settings mediator is initialised only when the superclass preload succeeded.
        boolean r = super.onPreload();
        if (r) {
            SettingsMediatorFactory.getMediator().initialize();
        }
        // The trace commands registered here are unregistered in myAppUnload under the same HFP
        // check, so the two checks must stay matched.
        if (DeviceOtherCapabilities.supportsBtHFP()) {
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showadrnumber, TraceDefaults.listener_showadrnumber);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showadrenable, TraceDefaults.listener_showadrenable);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showadrdisable, TraceDefaults.listener_showadrdisable);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showbtconnecteddevice,
                TraceDefaults.listener_showbtconnecteddevice);
        }
        return r;
    }

    /**
     * Pushes the stored phone name to the native stack before the HFP-only listeners are set up.
     */
    protected final boolean myAppLoad() {

        // Set up the BT PhoneName
        jniNativeBt.btSetDeviceName( ((StringProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename")).getValue() );

        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();

        // The proxy routes property callbacks through this application's queue rather than the
        // caller's thread.
        propertyListener = getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        if (DeviceOtherCapabilities.supportsBtHFP()) {
            // Add the BT user id property if it does not exist yet
            if (!(SystemManager.getPropertyManager().propertyExists("device.accessories.bt.userid"))) {
                StringProperty sp = new StringProperty("");
                SystemManager.getPropertyManager().addProperty(sp, "device.accessories.bt.userid", true);
                // Committing at once persists the empty user id, so later loads take the exists
                // branch.
                propertyManager.getProperty("device.accessories.bt.userid").commit();
            }
            propertyManager.addListener((IPropertyListener) propertyListener, "device.accessories.bt.userid");
            if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
                TraceDefaults.traceInterface.debug("Bluetooth", " ", "Bluetooth property added");
            }
            
            // Looks up the class once and caches it in resetServiceClass; the same lookup feeds
            // both getService and getInterface.
            resetService = (IReset)SystemManager.getService(resetServiceClass != null ? resetServiceClass
                    : (resetServiceClass = classForName("cip.sys.IReset")))
                .getInterface((resetServiceClass != null ? resetServiceClass : (resetServiceClass = classForName("cip.sys.IReset"))));
            resetProxy = (IResetListener.Proxy)getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);

            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice("Bluetooth", "myAppLoad", "[Bluetooth] to subscribe factory-reset listener");
            }

            // Subscribe last, after resetProxy exists, because the listener answers through
            // resetProxy.
            resetService.subscribe(resetProxy, true);
        }

        return true;
    }

    /**
     * The reset subscription made in myAppLoad is not removed here.
     */
    protected final void myAppUnload() {
        if (DeviceOtherCapabilities.supportsBtHFP()) {
            SystemManager.getPropertyManager().getProperty("device.accessories.bt.userid").removeListener((IPropertyListener) propertyListener);

            TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showadrnumber);
            TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showadrenable);
            TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showadrdisable);
            TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showbtconnecteddevice);
        }
        if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("Bluetooth", " ", "Blueooth unloaded");
        }
    }

    /*
     * * onGotFocus. Called during application switches of app's focus
     */
    protected void onGotFocus(ApplicationEnvironment env) {
        super.onGotFocus(env);
    }

    /*
     * * getApplicationId method.
     * @return the application id of this app.
     */
    protected String getApplicationId() {
        return "Cisco/Bluetooth";
    }

    protected final void setHelpIds() {
    }

    /*
     * * getApplicationFeature. called to get Feature Descriptor for app.
     * @return the feature descriptor of this app.
     */
    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    /*
     * * featureInvoked method. Called when the feature of this app is invoked.
     * @param f Feature that is to be invoked.
     * @param line line number of the key press.
     */
    protected void featureInvoked(Feature f, int line) {
        Bluetooth();
    }

    /**
     * Toggles the app: if it has focus it closes, if it is not active it rebuilds the model and
     * raises, otherwise it only raises.
     */
    protected void Bluetooth() {

        if (isInFocus()) {
            // The Application is already in focus.
            // A feature key press will send the application to back
            requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        } else if (!isActive()) {
            // The application is in background
            createTopModel();
            overviewModel.setTopComponent(topItem);
            raise();
        } else {
            // The application is on
            raise();
        }

    }

    /**
     * Builds a new BluetoothModel on every call; the task container is created once and then only
     * given the new top component.
     */
    private void createTopModel() {
        /* Generate a Top Model Component */
        topItem = new BluetoothModel();
        new SLComponentView(topItem, new BluetoothFullDisplay(""));
        /*
         * Use the top level menu as the task container.
         */
        if (theTaskContainer == null) {
            theTaskContainer = new OverviewModel(this, topItem);
            SLFullDisplay topDisplay = new SLFullDisplay("");
            overviewView = new OverviewView((OverviewModel) theTaskContainer, topDisplay);
            overviewModel = (OverviewModel) theTaskContainer;
            theTaskContainer.initialize();
        } else {
            ((OverviewModel) theTaskContainer).setTopComponent(topItem);
        }
    }

    public boolean isDataUnsaved() {
        return isModelModified(topItem);
    }

    /**
     * Walks the menu tree depth first and returns true at the first edit menu the settings
     * mediator reports as modified. A null model counts as unmodified.
     */
    private boolean isModelModified(SLComponentModel model) {
        if (model != null) {
            Enumeration children = model.getChildren();
            while (children.hasMoreElements()) {
                Object item = children.nextElement();
                if (item instanceof SLEditMenuModel) {
                    // Check if there are any unsaved changes in flash
                    SLEditMenuModel sm = (SLEditMenuModel) item;
                    if (SettingsMediatorFactory.getMediator().isModified(sm.getName())) {
                        return true;
                    }
                }

                // Iterate over the sub menus
                if (item instanceof SLMenuModel) {
                    if (isModelModified((SLMenuModel) item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isShownInRunningApps() {
        return true;
    }

    public final int getBundleId() {
        return 0;
    }

    protected final Object getDynamicFeatureBundle() {
        return null;
    }

    protected String getResourceName() {
        return null;
    }


    /**
     * A change of the user id wipes all BT devices and the saved contacts, so different users do
     * not share pairings or phonebooks.
     */
    public void propertyChanged(Property p) {
        if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("Bluetooth", " ", "Bluetooth propertyChanged() " + p.getName());
        }
        if (p.getName().equalsIgnoreCase("device.accessories.bt.userid")) {
            if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
                TraceDefaults.traceInterface.debug("Bluetooth", " ", "BT_USER_ID propertyChanged(): delete pbap" +
                    ((StringProperty) p).getValue());
            }
            clearBTList();
            BtContactProperty.getBtSavedContactProperty().clear(true);

        }
    }

    public void propertyAdded(Property p) {
    }

    public void propertyRemoved(Property p) {
    }

    /**
     * Deletes only BTDevice entries and commits once after the loop, then resets the BT operation
     * state and sets the active device id to 0.
     */
    public void clearBTList() {
        // Erase all BT devices from the accessory list
        AccessoryListProperty bTDevList = (AccessoryListProperty) AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
        int devID[] = bTDevList.getDeviceIDs();
        for (int i = 0; i < devID.length; i++) {
            AccessoryDevice dev = bTDevList.getDevice(devID[i]);
            if (dev instanceof BTDevice) {
                if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug("Bluetooth", " ", "clearBTList delete " + dev.toString());
                }
                bTDevList.deleteDevice(dev.getDeviceID());
            }
        }
        bTDevList.commit();
        BTDevData.resetbtSubsysOpStatus();
        BTDevData.setbtOpDevId(0);
    }

    /**
     * getBtContactsName - get the name of the connected phone whose contacts are available. If an HFP connection is up and we are connected to a bluetooth phone
     * different than the one the saved contacts came from, then that's who we are connected to. Otherwise return "".
     * @return String - the name of the connected phone, or ""
     */
    public static String getBtContactsName() {
        // Both property values are read on every call; bDebugMode skips the HFP check and the
        // same-phone check.
        if (DeviceOtherCapabilities.supportsBtHFP()) {
            BooleanProperty hfuprop = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.accessories.bt.hfuconnected");
            if (hfuprop.getValue() || bDebugMode) {
                BtContactProperty btContacts = BtContactProperty.getBtContactProperty();
                BtContactProperty btSavedContacts = BtContactProperty.getBtSavedContactProperty();
                // Saved contacts that came from the phone now connected make the live contacts
                // redundant, so no name is returned.
                if ((btSavedContacts.getContact().size() > 0) && btSavedContacts.getMAC().equals(AccessoryData.getConnectedPhoneMAC()) &&
                    !bDebugMode) {
                    return ""; // saved contacts are for the connected phone. Don't display it.
                }
                if (btContacts.getContact().size() > 0) {
                    return AccessoryData.getConnectedPhoneName();
                }
            }
        }
        return "";
    }

    /**
     * getSavedBtContactsName - get the name of the phone the saved contacts belong to.
     * @return String - the saved name, or "" if there are no saved contacts
     */
    public static String getSavedBtContactsName() {
        if (DeviceOtherCapabilities.supportsBtHFP()) {
            BtContactProperty btSavedContacts = BtContactProperty.getBtSavedContactProperty();
            if (btSavedContacts.getContact().size() > 0) {
                return btSavedContacts.getSavedName();
            }
        }
        return "";
    }

    /**
     * On a factory reset the device list is cleared, and completion is always reported in finally,
     * even if the clearing throws, so the reset service is not left waiting.
     */
    private IResetListener resetListener = new IResetListener() {
            public void statusChanged(ResetService.ResetStatusData rsd) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug("Bluetooth", " ", "rresetListener for BT called");
                }
                if (rsd.isFactoryResetRequested()) {
                    try {
                        Bluetooth.this.clearBTList();
                    } finally {
                        if (TraceDefaults.checkLevel(Level.NOTICE)) {
                            TraceDefaults.traceInterface.notice("Bluetooth", " ", "Blue tooth: performed factory-reset");
                        }
                        Bluetooth.this.resetService.factoryResetComplete(Bluetooth.this.resetProxy);
                    }
                }
            }
        };
    
    static Class resetServiceClass;
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError and keeps the original as
     * the cause.
     */
    static Class classForName(String s) {

        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }
}
