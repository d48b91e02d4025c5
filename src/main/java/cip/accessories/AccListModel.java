/*
 * Presents the connected accessories, apart from Bluetooth entries, as a menu and routes the
 * user's soft-key and select actions to the selected device's data object. Rows are rebuilt from
 * AccessoryData in initialize, in refreshDisplayList and on resume. Single rows are patched by
 * updateData, updateDataInFocus, refreshListItem and the add/remove helpers. The feature bar is
 * set from the selected row's device features, falling back to a lone exit feature, and is
 * refreshed on KEM property changes through a listener registered in initialize and removed in
 * dispose. Detail, configuration, delete confirmation and headset-switch screens are opened as
 * child models.
 */
package cip.accessories;

import cip.accessories.bluetooth.BtDiscoverModel;
import cip.accessories.kem.KEMBrightnessProperty;
import cip.accessories.kem.KEMProperty;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.LogListFullDisplay;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.msui.MediaControlUI;
import cip.prefs.BrightnessAlertFullDisplay;
import cip.prefs.BrightnessAlertModel;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;

import java.util.Enumeration;

/**
 * This is a Menu component that holds all currently active accessories in a list.
 */
public class AccListModel extends SLMenuModel implements IPropertyListener {

    private static final String pageId = "AccessoryMenu";

    /**
     * Fallback feature set used by getFeatures when no row is selected or the row has no data;
     * initialize fills it with the exit feature.
     */
    Feature[] set = new Feature[1];

    /**
     * Confirmation shown before deleting an accessory. Cancel just closes it; delete calls the
     * device's delete only when its operation status is idle, then closes the alert either way.
     */
    public class AccessoryDeleteAlertModel extends SLAlertModel {

        public AccessoryDeleteAlertModel(AccDevDataIF accData, String message, String title)
        {
            super(title, message);
            this.accData = accData;
        }

        private AccDevDataIF accData;

        protected void featureInvoked(Feature feature, int instanceNum) {
            if(feature.getData().equals(Features.CANCEL))
            {
               removeMe();
               return;
            }
            if(feature.getData().equals(Features.DELETE))
            {
               if(accData.isOpStatusIdle())
               {
                 accData.delete();
               }
               removeMe();
            }
        }
        public void performDefaultAction() {
            removeMe();
        }

        protected Feature[] getFeatures() {
           // Slot 0 stays null, so cancel and delete occupy slots 1 and 2.
           Feature[] set = new Feature[3];
           set[0] = null;
           set[1] = Features.createApplicationFeature(Features.CANCEL);
           set[1].setSKType(0);
           set[2] = Features.createApplicationFeature(Features.DELETE);
           return set;
        }
    }

    /**
     * constructor for AccessoryListModel
     */
    public AccListModel() {
        super(pageId);
    }

    /**
     * Set in initialize and cleared in dispose, so getInstance returns null before initialization
     * and after disposal.
     */
    private static AccListModel instance = null;

    protected static AccListModel getInstance(){
        return instance;
    }

    /**
     * Update the list model with a data object.
     */
    public void updateData(AccDevDataIF timelineData, int instance)
    {
        // Bluetooth data is ignored here. For other devices the row is updated, its features are
        // shown only while the application has focus, the row becomes selected and the throbber
        // stops.
        if (!AccessoryData.isBlueToothData(timelineData))
        {

            ListItemModel item = (ListItemModel)getListItem(instance);
            if (item == null)
            {
                return;
            }
            item.setData(timelineData);

            if (proxy.isAppInFocus()) {
                setDynamicFeatures(timelineData.getFeatures());
            }

            this.setSelectedIndex(instance);

            stopThrobber();
        }
    }

    public void updateDataInFocus(AccDevDataIF timelineData, int instance)
    {

        ListItemModel item = (ListItemModel)getListItem(instance);
        if (item == null)
        {
            return;
        }
        item.setData(timelineData);

        // Unlike updateData, this leaves the selection unchanged: features and the throbber are
        // touched only when the updated row is already the selected one.
        if (this.getSelectedIndex() == instance) {
            if (proxy.isAppInFocus()) {
                setDynamicFeatures(timelineData.getFeatures());
            }

            stopThrobber();
        }
    }

    public synchronized void refreshListItem(AccDevDataIF accData, int i)
    {
        ListItemModel item = (ListItemModel)getListItem(i);
        if (item == null)
        {
            return;
        }
        item.setData(accData);
        // The row's enabled flag follows the check mark and its editable flag follows isActive, in
        // the same order the row constructors use.
        item.setEnabled(accData.getCheckMark());
        item.setEditable(accData.isActive());
        updateListItem(i);
    }

    protected void refreshList()
    {
        refreshDisplayList();
    }

    /*
     * Rebuild the menu from the accessory data list, skipping
     * Bluetooth entries.
     */
    public synchronized void refreshDisplayList()
    {
        removeAllElements();
        // The loop starts at the current row count rather than at zero and walks AccessoryData
        // positions from there. Each kept device's row id and number use the translated index, and
        // the label value holds its device type as text.
        for (int i=getList().get().size(); i < AccessoryData.getDeviceListSize(); i++) {
            AccDevDataIF accData = AccessoryData.getDeviceAt(i);
            if (accData != null && !AccessoryData.isBlueToothData(accData)) {

                /*
                 * Normal menu element
                 */
                int accInstance = AccessoryData.translateIndex(i);
                ListItemModel item = new ListItemModel(ListItemType.TYPE_NORMAL, "accdevice"+accInstance, accInstance,
                accData.getName(), "", null, accData.getCheckMark(), accData.isActive(), accData);
                 item.setLabelValue( new Integer(accData.getDeviceType()).toString() );

                getList().addLast(item);
            }
        }
        setDynamicFeatures(getFeatures());
        notifyUpdateToView(9);
    }

    public final void addMenuItemAt(AccDevDataIF accData, int index) {
        // Accepts an index up to and including the current size. With 3 rows, index 3 passes the
        // check and is appended because it is not below the list size, while index 4 is ignored.
        if (this.getSize() > index-1) {
            if(!AccessoryData.isBlueToothData(accData))
            {
                ListItemModel item = new ListItemModel(ListItemType.TYPE_NORMAL, "accdevice"+index, index,
                        accData.getName(), "", null, accData.getCheckMark(), accData.isActive(), accData);
                item.setLabelValue( new Integer(accData.getDeviceType()).toString() );
                if(index < getList().get().size())
                {
                    getList().get().add(index,item);
                }
                else
                {
                    getList().addLast(item);
                }
                setDynamicFeatures(getFeatures());
                notifyUpdateToView(9);
            }
        }
    }

    public final void removeMenuItemAt(final int index) {
        ListItemModel item = (ListItemModel)getListItem(index);
        if (item != null) {
            removeListItem(item, true);
        }
    }

    public void closeAccessory(AccDevDataIF accData){

        Enumeration children = getChildren();
        if(children == null) return;

        for(;children.hasMoreElements();)
        {
            SLComponentModel child = (SLComponentModel)children.nextElement();
            // Only children implementing AccessoryIf are asked to close; AccDetailsModel closes
            // itself when it shows the given device's name.
            if( child instanceof AccessoryIf )
            {
                ((AccessoryIf)child).close(accData);
            }
        } 
    }

    /**
     * Implementation of the IPropertyListener interface. See <code>IPropertyListener</code>.
     */
    public void propertyChanged(Property property) {
        // If the property is a KEM property, then update the feature set.
        String selectedId = property.getName().substring(0);
        // Any property under the KEM prefix triggers a feature refresh, but only when the selected
        // row holds KEMDevData, so other rows keep their current soft keys.
        boolean isKEM = selectedId.startsWith("device.accessories.kem");
        if (isKEM) {
            // only update the dynamic features if the selected entry is a KEM.
            // otherwise leave things as they are.
            ListItemModel item = (ListItemModel)this.getSelectedEntry();
            // With no row selected there is no KEM data, so the features are left as they are.
            KEMDevData kemData = ((item != null && item.getData() instanceof KEMDevData)?(KEMDevData)item.getData():null);
            if (kemData!= null) {
                setDynamicFeatures(getFeatures()); // Update the feature bar
            }
        }
    }

    /**
     * Implementation of the IPropertyListener interface. See <code>IPropertyListener</code>.
     */
    public void propertyAdded(Property property) {
    }

    /**
     * Implementation of the IPropertyListener interface. See <code>IPropertyListener</code>.
     */
    public void propertyRemoved(Property property) {
    }

    protected SLComponentModel createChildModel(ListItemModel item)
    {
        debug("createChildModel", "accessory setlist ItemId: "+item.getId());
        // Only the row with id accdevice0 gets a child, a Bluetooth discovery model wrapped in a
        // full-screen view; every other row returns null.
        if(item.getId().equals("accdevice0")){
            BtDiscoverModel sl = new BtDiscoverModel("Bluetooth");
            SLComponentView slcv_discover = new SLComponentView(sl, new SLFullDisplay(""));
            return sl;
        }
        return null;
    }

    /**
     * Initialize the data driven content for this model.
     */
    protected void initialize() {
        instance = this;

        // The exit feature goes into the fallback array before rows are built, because getFeatures
        // below may return that array.
        set[0] = Features.createApplicationFeature(Features.EXIT, 0);
        set[0].setEnabled(true);

        removeAllElements();
        for (int i=0; i < AccessoryData.getDeviceListSize(); i++) {
            AccDevDataIF accData = AccessoryData.getDeviceAt(i);
            if (accData!=null && !AccessoryData.isBlueToothData(accData)){
                /*
                 * Normal menu element
                 */

            	int accInstance = AccessoryData.translateIndex(i);
                // Rows built here use TYPE_MENU, whereas refreshDisplayList and addMenuItemAt
                // create TYPE_NORMAL rows.
                ListItemModel item = new ListItemModel(ListItemType.TYPE_MENU, "accdevice"+accInstance, accInstance,
                accData.getName(), "", null, accData.getCheckMark(), accData.isActive(), accData);

                 item.setLabelValue( new Integer(accData.getDeviceType()).toString() );

                 getList().addLast(item);
            }
        }
        setDynamicFeatures(getFeatures());
        notifyUpdateToView(9);

        // Property callbacks are routed through a queue proxy for this application, and that proxy
        // is registered for every property matching device.accessories.kem.*. dispose unregisters
        // the same proxy with the same pattern.
        propertyListener = getApplicationProxy().getQueueManager().
            createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.accessories.kem.*");

    }

    protected Feature[] getFeatures()
    {
        Feature[] features = null;
        ListItemModel item = (ListItemModel)this.getSelectedEntry();
        if(item != null && item.getData() != null)
        {

            // With the AccDevData default this is null, so the selected device decides what the
            // feature bar shows.
            features = ((AccDevDataIF)item.getData()).getFeatures();
        } else {
            features = set;
        }
        return features;
    }

    InterfaceProxy propertyListener;

    private void debug(String method, String str) {
        if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
            cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), method, str);
        }
    }

    protected void dispose()
    {
      instance= null;
      // Uses the same pattern as the registration in initialize, so the listener is detached
      // before the base disposal runs.
      SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener, "device.accessories.kem.*");
      super.dispose();
    }

    public void performDefaultAction()
    {
        ListItemModel item = (ListItemModel)this.getSelectedEntry();
        // Branches are checked in order and a device takes the first that matches: add-Bluetooth
        // entry, KEM, analog headset, then unconnected Bluetooth headset. Anything else opens
        // details unless it is a camera, which leaves cameras with no default action.
        AccDevDataIF accDevData = (AccDevDataIF)(item.getData());
        if (accDevData instanceof AddBTDevData){
            BluetoothEnabledProperty prop = (BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
            if(prop.getUserEnabled()==false){
                // The setting is only ever switched on here and committed through
                // commitPropertyAndNotify; an already enabled setting is left untouched.
                prop.setUserEnabled(true);
                prop.commitPropertyAndNotify();
            }
        }
        else
        if (accDevData.isCiscoKEM()) {
            try {
                // KEM properties are indexed from zero while instance numbers start at 1, so
                // instance 2 reads property 1. An online KEM opens brightness configuration and an
                // offline one opens its details; runtime errors are printed rather than
                // propagated.
                KEMProperty kemprop = KEMProperty.getInstance(accDevData.getInstanceNum()-1);
                if (kemprop.isOnline()) {
                    this.openKEMConfigure(accDevData);
                } else {
                    this.openDetails(accDevData);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else if (accDevData instanceof  AhdstDevData){
            openAnalogHdstConfig();
        } else if( accDevData instanceof BTDevData && !((BTDevData)accDevData).isConnected() ) {
            connectBTHeadset(accDevData);
        } else if( !accDevData.isCiscoCamera())
            this.openDetails(accDevData);
    }

    protected void featureInvoked(Feature feature, int instanceNum)
    {
        // Exit and back close the application before the selected row is read, so they do not
        // depend on a selection.
        if(feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK))
        {
            this.getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
            return;
        }
        AccDevDataIF accDevData = (AccDevDataIF)(((ListItemModel)this.getListItem(getSelectedIndex())).getData());
        if(feature.getData().equals(Features.SELECT))
        {
            performDefaultAction();
        }
        else if(feature.getData().equals(Features.DELETE))
        {
            deleteAccessoryAlert(accDevData);
        }
        else if(feature.getData().equals(Features.REMOVE))
        {
            if (accDevData.isOpStatusIdle()) {
                accDevData.remove();
            }
        }
        else if(feature.getData().equals(Features.CONNECT))
        {
            connectBTHeadset(accDevData);
        }
        else if(feature.getData().equals(Features.DISCONNECT))
        {
            // Disconnect, like remove, is skipped while the device is busy; only a started
            // disconnect shows the throbber.
            if (accDevData.isOpStatusIdle()) {
                accDevData.disconnect(); 
                startThrobber();
            }
        }
        else if(feature.getData().equals(Features.DETAILS))
        {
            openDetails(accDevData);
        }
        else if(feature.getData().equals(Features.CONFIGURE))
        {
            // These checks are separate ifs, not an else chain, so a device that is both a KEM and
            // analog headset data would open both screens.
            if (accDevData.isCiscoKEM())
            {
                openKEMConfigure(accDevData);
            }
            if (accDevData instanceof AhdstDevData){
                openAnalogHdstConfig();
            }
            if (accDevData.isCiscoCamera())
            {

            }
        }
        else if(feature.getData().equals(Features.RESET))
        {
            if (accDevData.isCiscoCamera())
            {

            }
        }
    }

    private void openAnalogHdstConfig() {
        AnalogHdstConfigModel model = new AnalogHdstConfigModel();
        new SLComponentView(model,new SLMenuFullDisplay(""));
        this.addChild(model);
        this.openChild(model.getName());
    }

    private void openKEMConfigure(AccDevDataIF accData) {
        int slNo = accData.getInstanceNum();
        // Converts the 1-based instance number to the 0-based KEM slot: instance 1 gives slot 0,
        // row id brightness0 and the brightness property for slot 0.
        --slNo;

        ListItemModel item = new ListItemModel(ListItemType.TYPE_MENU, "brightness"+slNo, slNo,PhraseTags.getPhraseText(PhraseTags.Brightness)+" - "+  accData.getName(), "",
                (KEMBrightnessProperty)SystemManager.getPropertyManager().
                    getProperty(KEMBrightnessProperty.createPropertyName(slNo)),false,false);

        debug("AccListModel", "opemKemConfigure,item label = "+item.getLabel()+" item propertyname="+item.getProperty().getName());
        SLMenuModel model = new BrightnessAlertModel(item.getLabel(), item.getProperty().getName());
        new SLComponentView(model,new BrightnessAlertFullDisplay( item.getProperty().getName()));
        this.addChild(model);
        this.debug("AccListModel", "opemKemConfigure,model name = "+model.getName());
        this.openChild(model.getName());
    }

    public void deleteAccessoryAlert(AccDevDataIF accDevData) {
        // The prompt text is the DELETE_ACC phrase formatted with the device name.
        String deleteString = PhraseTags.DELETE_ACC.toString(accDevData.getName());
        String deleteTitle = PhraseTags.getPhraseText(PhraseTags.DELETE_ACC_TITLE);

        AccessoryDeleteAlertModel alert = new AccessoryDeleteAlertModel( accDevData,
                                                     deleteString,
                                                     deleteTitle);
        SLComponentView alertView = new SLComponentView(alert,new SLFullDisplay(""));
        this.addChild(alert);
        this.openChild(alert.getName());
    }

    /**
     *
     * alert the user that a call may be disrupted
     */
    private void alertHeadsetDisconnect(final AccDevDataIF accDevData){
        String alertString = PhraseTags.getPhraseText(PhraseTags.ACCESSORY_CALL_SWITCH);
        String alertTitle = PhraseTags.getPhraseText(PhraseTags.ACCESSORY_CONNECT_BT);

        // In this anonymous alert, yes runs performDefaultAction, which connects and starts the
        // throbber only if the device is idle. Any other feature just closes the alert.
        SLAlertModel alert = new SLAlertModel( alertTitle,
                                                     alertString)
        {
            public void performDefaultAction()
            {
                if (accDevData.isOpStatusIdle()) {
                    accDevData.connect();
                    startThrobber();
                }
                removeMe();
            }

            protected void featureInvoked(Feature feature, int instanceNum)
            {
                if(feature.getData().equals(Features.YES))
                {
                    performDefaultAction();
                }
                else
                {
                   removeMe();
                }
            }

            protected Feature[] getFeatures()
            {
               Feature[] set = new Feature[3];
               set[0] = null;
               set[1] = Features.createApplicationFeature(Features.YES);
                 set[1].setSKType(0);
               set[2] = Features.createApplicationFeature(Features.NO);
               return set;
            }
        };
        SLComponentView alertView = new SLComponentView(alert,new SLFullDisplay(""));
        this.addChild(alert);
        this.openChild(alert.getName());
    }

    private void connectBTHeadset(AccDevDataIF accData)
    {
        if (!accData.isOpStatusIdle()) {
            return;
        }
            // When Bluetooth audio is already active, the user is asked first, since switching
            // headsets may disrupt a call; otherwise the connection starts at once with the
            // throbber shown.
            if(MediaControlUI.getInstance().isBTAudioActive()){
                alertHeadsetDisconnect(accData);
            }
            else{
                accData.connect();
                startThrobber();
            }
        }

    protected void resumeMe(){
        super.resumeMe();
        // Returning from a child screen rebuilds the rows, so devices added, removed or changed in
        // the meantime are shown.
        refreshList();
    }

    private void openDetails(AccDevDataIF accData)
    {
        // Each call creates a fresh details model, so it shows the device's details list as
        // captured at this moment.
        AccDetailsModel acc = new AccDetailsModel("AccMenuDetailsModel", accData);
        SLComponentView view = new SLComponentView(acc, new LogListFullDisplay(""));
        this.addChild(acc);
        openChild(acc.getName());
    }

}
