package cip.accessories;

import cip.accessories.bluetooth.jniNativeBt;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.callhist.PBAPCallHistoryProperty;
import cip.callui.CallUi;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.embracecc.EmbraceCcAdapter;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.InterfaceProxy;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.Date;

/**
 * Accessories application: lists the accessories and handles the Bluetooth
 * and PBAP property changes.
 */
public class Accessories extends SLApplication implements IPropertyListener {

    /** Holds the list of devices */
    AccListModel topItem;

    /** Hidden listener for interface method calls **/
    private InterfaceProxy propertyListener;

    /** The feature that launches cip.accessories**/
    private SLApplicationFeature feature = new SLApplicationFeature(
            PhraseTags.getPhraseText(PhraseTags.SETTINGS),
            2, true, 0, null, 0);

	/**
	 * Registers the accessory properties before the application is loaded.
	 * 
	 * @return true if load was successful
	 */
    protected boolean onPreload() {
        // These properties must exist before load, because later code reads pbaprefresh,
        // pbapsynccomplete and btreturnvalue by name and uses the results without a null check.
        PropertyManagerServices propMgr = SystemManager.getPropertyManager();

        propMgr.addProperty(new BooleanProperty(false),
                "device.accessories.bt.hfuconnected");
        propMgr.addProperty(new BooleanProperty(false),
                "device.accessories.bt.headsetconnected");
        propMgr.addProperty(new BooleanProperty(false),
                "device.settings.accessories.pbaprefresh");
        propMgr.addProperty(new BooleanProperty(false),
                "device.settings.accessories.pbapsynccomplete");
        propMgr.addProperty(new BtReturnProperty(),
                "device.settings.accessories.btreturnvalue");

        return super.onPreload();
    }

    /**
     * Initialize needed properties. Obtains a reference to the list of available
     * devices and adds a trigger for the device list. If headset support is
     * disabled, the headset is not displayed.  If Bluetooth is supported
     * then the listener adds the triggers to listen for changes to the PBAP handler.
     *
     * @return true if successful
     */
    protected boolean myAppLoad() {
        PropertyManagerServices propMgr = SystemManager.getPropertyManager();

        // Listeners are registered through this queued proxy, so changes reach propertyChanged
        // through the application's queue manager.
        propertyListener = getQueueManager()
                .createProxy(
                    new IPropertyListener.Dispatcher(this),
                    cip.props.IPropertyListener.FAMILY);

        // Runs the list handler once at load so the list and header reflect the current state
        // before any change events arrive.
        this
                .propertyChanged((AccessoryListProperty) propMgr
                        .getProperty("device.settings.accessories.accessorylist"));


        //if headset support is disabled, remove headset visibility
        if(!((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetenable")).getValue()){
            AccessoryData.hideHeadsets();
        }

        //enable toast popup notification for headset connection and disconnection.
        AccessoryData.enableToasts();

        //add triggers for listener
        propMgr.addListener((IPropertyListener) propertyListener,
                "device.settings.accessories.accessorylist");
        propMgr.addListener((IPropertyListener) propertyListener,
                "device.settings.config.vendorconfig.headsetenable");

        // Without Bluetooth support, the Bluetooth and PBAP listeners are never added. myAppUnload
        // removes them under the same check.
        if (DeviceOtherCapabilities.supportsBt()) {
            propMgr
                    .addListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.accessories.bluetooth");
            propMgr
                    .addListener(
                            (IPropertyListener) propertyListener,
                            "device.accessories.bt.phonename");

            propMgr.addListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.pbapsynccomplete");
            propMgr
                    .addListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.accessories.ochlist");

            propMgr
                    .addListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.accessories.btpbap");

            propMgr
                    .addListener(
                            (IPropertyListener) propertyListener,
                            "device.settings.accessories.btreturnvalue");

            AccessoryData.addBTAccBtn(true);
        }
        return true;
    }

    /**
     *  Create the device list for Accessories
     */
    private void createTopModel()
    {
        // A new list model is built on every open. The overview container is created once and
        // afterwards only gets its top component swapped.
        topItem = new AccListModel();
        new SLComponentView(topItem, new SLFullDisplay(""));

        if (theTaskContainer == null)
        {
            theTaskContainer = new OverviewModel(this, topItem);
            SLFullDisplay display = new SLFullDisplay("");
            overviewView = new OverviewView((OverviewModel)theTaskContainer,
                display);
            overviewModel = (OverviewModel)theTaskContainer;
            ((OverviewModel)theTaskContainer).initialize();
        }
        else
        {
            ((OverviewModel)theTaskContainer).setTopComponent(topItem);
        }
    }

    /**
     * Show the accessories list, or close it if it already has the focus.
     */
    protected void accessory()
    {
        // Pressing the key while in focus closes the application. When inactive it rebuilds the
        // model and raises; when active but not focused it only raises.
        if (isInFocus())
        {    //toggle focus
            requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        }
        else if (!this.isActive())
        {
        	createTopModel();

            overviewModel.setTopComponent(topItem);

            this.raise();
        }
        else
        {
            this.raise();
        }
    }

    /**
     * respond to property changes. Catch 1) changes in the Device List 2)
     * changes in the elements in Device List 3) changes in the PBAP wizard
     * (calls modified and contacts)
     * 
     * @param property
     *            the changed property
     */
    public void propertyChanged(Property property)  {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface
                    .debug("Accessories", " ", "propertyChanged(): " + property.getName());
        }

        // Property names are matched case-insensitively. Only the names registered in myAppLoad
        // arrive here, plus the direct call at load.
        if (property.getName().equalsIgnoreCase(
                "device.settings.accessories.accessorylist")) {

            AccessoryData.listUpdate((AccessoryListProperty) property);
            refreshBtHeader(); 
          
        } else if (property
                .getName()
                .equalsIgnoreCase(
                        "device.settings.config.vendorconfig.headsetenable")) {
            if (((BooleanProperty) property).getValue()) {
                
            	AccessoryData.refreshHeadsets();
            } else {
                
            	AccessoryData.hideHeadsets();
            }
        } else if (property.getName().equalsIgnoreCase(
                "device.settings.accessories.bluetooth")) {
            BluetoothEnabledProperty btProp = (BluetoothEnabledProperty) property;
            if ( TraceDefaults.checkLevel( Level.DEBUG ) ) 
                { TraceDefaults.traceInterface.debug( "  Bluettoh", " ", "BT propertyChanged(): " + property.getName() + " " + btProp.getValue()); }
            // Bluetooth devices are listed only when both the admin flag and the user flag are on.
            // Otherwise they are hidden.
            if ( (btProp.getAdminEnabled() == true) && (btProp.getUserEnabled() == true) )
            {
                AccessoryData.refreshBtDevices();
            } else {
                AccessoryData.hideBtDevices();
            }

            // The header is refreshed after any Bluetooth property change, whether devices were
            // shown or hidden.
            refreshBtHeader();
        } else if (property.getName().equalsIgnoreCase(
                "device.accessories.bt.phonename")) {
            // Passes the new phone name straight to the native stack.
            jniNativeBt
                    .btSetDeviceName(((StringProperty) property).getValue());
        } else if (property.getName().equalsIgnoreCase(
                "device.settings.accessories.ochlist")) {

        } else if (property.getName().equalsIgnoreCase(
                "device.settings.accessories.pbapsynccomplete")) {
            BtContactProperty btSavedContactProperty = BtContactProperty
                    .getBtSavedContactProperty();
            BtContactProperty btContactProperty = BtContactProperty
                    .getBtContactProperty();
         
              if ( TraceDefaults.checkLevel( Level.DEBUG ) )
                { TraceDefaults.traceInterface.debug( "Bluetooth", " ", "propertyChanged(): " + property.getName()
                                                    + "PBAP RECEIVE COMPLETE " ); }

            // Sets PBAPSyncing to 1 when a sync finishes or the admin disables PBAP. The btpbap
            // branch reconnects only while it is 1.
            BtPBAPListProperty.PBAPSyncing = 1;

            EmbraceCcAdapter.getInstance().setHeaderMobileState(
                2, false);

            // If the phone's phone book was saved before, the saved list is replaced or kept. If
            // not, the PBAP view is only refreshed and nothing is saved.
            if (pbapSaved(AccessoryData.getConnectedPhoneMAC())) {
                // The replace alert is shown only when saved contacts exist and belong to another
                // MAC. An empty saved list, or one from the same phone, is overwritten without
                // asking.
                if ((btSavedContactProperty.getContact().size() > 0)
                        && (!btSavedContactProperty.getMAC().equals(
                                AccessoryData.getConnectedPhoneMAC()))) {
                    TraceDefaults.traceInterface.debug(this.getClass().getName(),
                                    "notify old pbap found !!","old = " + btSavedContactProperty.getSavedName());
                    // ask the media manager to show the replace alert
                    Service service = SystemManager.getService(IMediaManager.class);

                    // The media manager service may be absent. In that case no alert is shown and
                    // nothing is saved.
                    if(service != null){
                        IMediaManager iMgr = (IMediaManager) service.getInterface(IMediaManager.class);
                        // Exceptions from the popup call are swallowed, so a failed alert leaves
                        // the saved contacts unchanged.
                        try{
                            iMgr.popupAlert(1,
                                 AccessoryData.getConnectedPhoneMAC(),
                                 PhraseTags.getPhraseText(PhraseTags.Save),
                                 PhraseTags.PBAP_REPLACE_NOTICE.toString(AccessoryData.getConnectedPhoneName(),
                                     btSavedContactProperty.getSavedName()));
                        }catch(Exception e){}
                    }

                } else {
                    SavePBAP();
                }
            } else {
                SystemManager.getPropertyManager().getProperty(
                        "device.settings.accessories.pbaprefresh").setPropertyChanged();
            }

        } else if (property.getName().equalsIgnoreCase(
        		"device.settings.accessories.btpbap")) {
        		if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug("Bluetooth", " ", "propertyChanged(): "
                            + property.getName() + "PBAP property changed value = " 
                            + ((BluetoothPBAPProperty) 
                            		SystemManager.getPropertyManager().getProperty("device.settings.accessories.btpbap")).getValue() 
                            + " syncing in progress = " + BtPBAPListProperty.PBAPSyncing);
                }

               // With admin PBAP off, the PBAP call history and the contacts are cleared and the
               // PBAP connection is stopped before the reconnect check below.
               if (!((BluetoothPBAPProperty) property).getAdminEnabled()) {
                    // clear call history
                   PBAPCallHistoryProperty.getPBAPCallHistoryProperty(
                            "device.pbapcalls.all").clear();
                   // clear contact
                    BtContactProperty.getBtContactProperty().clear(true);
                   BtPBAPListProperty.PBAPSyncing = 1;
                   EmbraceCcAdapter.getInstance().setHeaderMobileState(
                           2, false);

                   EmbraceCcAdapter.getInstance().stopPBAPConnection();

                }
                // Reconnects only when admin PBAP is enabled, PBAPSyncing is 1 and a phone is
                // connected. An empty MAC counts as no connected phone.
                if (((BluetoothPBAPProperty) property).getAdminEnabled()
                        && (BtPBAPListProperty.PBAPSyncing == 1)
                        && !AccessoryData.getConnectedPhoneMAC().equals("")) {

                    EmbraceCcAdapter.getInstance().startConnectPBAP();
                }

            } else
        if (property.getName().equalsIgnoreCase(
                "device.settings.accessories.btreturnvalue")) { 
            BtReturnProperty btProp = (BtReturnProperty) property;
            int returnVal = btProp.getReturnValue();
            // The return type selects the reply: 1 is the save prompt, 2 is the confirm request
            // answered by id, 3 is the retry prompt. Other types are ignored.
            int type = btProp.getReturnType();

            int returnValue = btProp.getReturnValue();
            int id = btProp.getData1();
            String mac = btProp.getData2();

            if (TraceDefaults.checkLevel(Level.DEBUG)) {
            }

            // Both outcomes of type 1 refresh the PBAP view afterwards.
            if (type == 1) {
                if (returnValue == 1) { // bt return == 1, save
                    SavePBAP();
                } else { // otherwise, don't save
                    // Type 1 refusal: keeps bits 0 and 2 and sets 0x8, so 0x3 becomes 0x1 | 0x8 =
                    // 0x9. In Java, & binds tighter than |, so this reads (x & 5) | 0x8.
                    jniNativeBt.btDevicePbapCntl(mac, (jniNativeBt
                            .btPbapDevGet(mac)
                            & 5 | 0x8));
                }
                SystemManager.getPropertyManager().getProperty(
                        "device.settings.accessories.pbaprefresh").setPropertyChanged();
            } else if (type == 2) {

                if (returnValue == 1) { // bt return == 1, accept
                    jniNativeBt.btConfirmReqReply(id, 1);
                } else { // otherwise, reject
                    jniNativeBt.btConfirmReqReply(id, 0);
                }

            } else if (type == 3) {
                if (returnValue == 1) { // bt return == 1, try again
                    // Type 3 retry: keeps bit 0 and forces bits 1 and 3, so 0x4 becomes 0x0 | 0x2
                    // | 0x8 = 0xA.
                    jniNativeBt.btDevicePbapCntl(mac, (jniNativeBt
                            .btPbapDevGet(mac)
                            & 1
                            | 2 | 0x8));
                    // Re-firing pbapsynccomplete runs the save and replace logic again, but only
                    // when no sync has restarted, that is while PBAPSyncing is still 1.
                    if (SystemManager.getPropertyManager().propertyExists(
                            "device.settings.accessories.pbapsynccomplete")
                            && (BtPBAPListProperty.PBAPSyncing == 1)) {
                        SystemManager.getPropertyManager().getProperty(
                                "device.settings.accessories.pbapsynccomplete")
                                .setPropertyChanged();
                    }
                } else { // otherwise, don't try again

                    // Type 3 with no retry: keeps only bit 0 and sets 0x8, so 0x7 becomes 0x1 |
                    // 0x8 = 0x9.
                    jniNativeBt.btDevicePbapCntl(mac, (jniNativeBt
                            .btPbapDevGet(mac)
                            & 1 | 0x8));
                }
            }

        }//end property checks   
    }

    /*
     * Unload is called just before the application memory is freed. This
     * method removes all property listeners.
     */
    protected void myAppUnload() {
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                "device.settings.accessories.accessorylist");

        if (DeviceOtherCapabilities.supportsBt()) {
            // remove listeners for PBAP wizard
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.pbapsynccomplete");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.ochlist");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.btpbap");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.bluetooth");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                    "device.accessories.bt.phonename");
            SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                    "device.settings.accessories.btreturnvalue");
        }

        SystemManager
                .getPropertyManager()
                .removeListener(
                        (IPropertyListener) propertyListener,
                        "device.settings.config.vendorconfig.headsetenable");

    }

    /**
     * Get the application feature for the menu.
     * 
     * @return SLApplicationFeature the feature for this application
     */
    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    protected String getResourceName() {
        return null;
    }

    protected String getInitUri() {
        return "Init:Accessories";
    }

    /** If the feature is selected, start the application */
    protected void featureInvoked(Feature feature, int action) {
        this.accessory();
    }

    protected void setHelpIds() {  }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    /**
     * Returns the BundleId for accessories bundle
     * 
     * @return the BundleId for accessories bundle
     */
    public int getBundleId() {
        return 0;
    }

    public void propertyAdded(Property property) {
        // do nothing
    }

    public void propertyRemoved(Property property) {
        // do nothing
    }

    /**
     * The refreshBtHeader method allows the Call UI header to reflect the state
     * of the Bluetooth devices (Is Bluetooth enabled? Is one connected?)
     */
    private void refreshBtHeader() {
        BluetoothEnabledProperty btEnbled = (BluetoothEnabledProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.accessories.bluetooth");

        // Header mode 0 means Bluetooth is off, 1 means it is on with connected SLID 0, and 2
        // means any other connected SLID. The call UI header is updated afterwards.
        if (btEnbled.getEnabled()) { // btEnabled
            if (AccessoryData
                    .getConnectedSLID(255) == 0) {
                CallUi.getCallUIModel().getHeader().setBluetoothMode(
                        1);

            } else {
                CallUi.getCallUIModel().getHeader().setBluetoothMode(
                        2);
            }
        } else { // bt not enabled
            CallUi.getCallUIModel().getHeader().setBluetoothMode(
                    0);
        }
        CallUi.getCallUIModel().updateBtHeader();

    }

    /**
     * Returns wheter the phone book of the given device has been saved previously
     * 
     * @return true if the PBAP state of the device has a saved flag set
     */
    private boolean pbapSaved(String mac) {
        int ret = jniNativeBt.btPbapDevGet(mac);
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("Bluetooth", " ", "pbapSaved ret = " + ret);
        }
        // Bits 1 and 2 of the native PBAP state mark a saved phone book; either one set counts.
        // For example ret = 0x4 gives (4 >> 1) & 3 = 2, which is true, while ret = 0x9 gives 0,
        // which is false.
        return (((ret >> 1) & 3) != 0);
    }

    /**
     * Save the connected phone book to the saved contact list
     */
    public void SavePBAP() {
        BtContactProperty btSavedContactProperty = BtContactProperty
                .getBtSavedContactProperty();
        BtContactProperty btContactProperty = BtContactProperty
                .getBtContactProperty();

        // clear old saved contact list
        btSavedContactProperty.clear();

        // save new contact
        btSavedContactProperty.saveAll(btContactProperty.getContact());

        // set new saved name, date, and MAC
        btSavedContactProperty.setSavedName(AccessoryData
                .getConnectedPhoneName());
        btSavedContactProperty
                .setSavedDate(TimeFormat.formatLongDateString(new Date(System
                        .currentTimeMillis()), false));
        btSavedContactProperty.setMAC(AccessoryData.getConnectedPhoneMAC());

        // Notifies listeners, writes the saved list, then refreshes the PBAP view before updating
        // the native PBAP bits for the saved MAC.
        btSavedContactProperty.setPropertyChanged(true);
        btSavedContactProperty.save(); // save to flash file
        SystemManager.getPropertyManager().getProperty(
                "device.settings.accessories.pbaprefresh").setPropertyChanged();

        // set PBAP bit
        int ret = jniNativeBt.btPbapDevGet(btSavedContactProperty.getMAC());
        // Keeps only bits 0 and 1 of the native PBAP state and sets 0x8. For example ret = 0x7
        // becomes 0x3 | 0x8 = 0xB. Bit 2 is cleared here, unlike the "keep old" paths, which mask
        // with 5.
        jniNativeBt.btDevicePbapCntl(btSavedContactProperty.getMAC(), (ret
                & 3 | 0x8));
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("Bluetooth", " ",
                    "SavePBAP sucessful to "
                            + btSavedContactProperty.getSavedName());
        }
    }

    /**
     * An fragment implementation of SLAlertModel that asks if you would like to
     * replace older contact with newer
     */
    public class BtCPBAPSaveConfirmModel extends SLAlertModel 
    {
        private String CurMac;

        public BtCPBAPSaveConfirmModel(String MAC, String msg, String title) {

            super(title, msg);
            this.CurMac = MAC;
        }

        protected void initialize() {
            super.initialize();
        }

        /**
         * Handle the menu option 'No' and 'Yes' in this method. If the user
         * selects no, the older contacts are kept. If the user selects yes,
         * the saved contacts are replaced by the connected phone's contacts.
         * 
         * @param page
         *            the feature selected
         * @param code
         *            the menu code
         */
        protected void featureInvoked(Feature page, int code) {

            // Yes saves the connected phone's contacts over the saved ones. No keeps the old list
            // and only updates the native bits. Both paths remove the alert.
            if (page.getData().equals(Features.YES)) {
                SavePBAP();
                this.removeMe();
            }

            if (page.getData().equals(Features.NO)) {
                // write old pbap field  to data base
                int ret = jniNativeBt.btPbapDevGet(CurMac);
                // Keeps bits 0 and 2 of the native PBAP state and sets 0x8, the same update as a
                // "don't save" reply on the return property. For example 0x6 becomes 0x4 | 0x8 =
                // 0xC.
                jniNativeBt.btDevicePbapCntl(CurMac, ret & 5 | 0x8);
                this.removeMe();
            }
        }

        /**
         * Refresh the PBAP view when the alert is closed.
         */
        protected void dispose() {
            // Closing the alert by any path triggers a PBAP view refresh.
            SystemManager.getPropertyManager().getProperty(
                    "device.settings.accessories.pbaprefresh").setPropertyChanged();
            super.dispose();

        }

        protected Feature[] getFeatures() {

            // Slot 0 is left null; No is placed in slot 1 and Yes in slot 2.
            Feature[] availableFeatures = new Feature[3];
            availableFeatures[0] = null;
            availableFeatures[1] = Features.createApplicationFeature(Features.NO);
            availableFeatures[1].setMode( 0 );
            availableFeatures[2] = Features.createApplicationFeature(Features.YES);
            return availableFeatures;

        }

    }
}
