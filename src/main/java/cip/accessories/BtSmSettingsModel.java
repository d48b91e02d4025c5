package cip.accessories;

import cip.accessories.bluetooth.jniNativeBt;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListFullDisplay;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.embracecc.EmbraceCcAdapter;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

import java.util.List;

/**  
 * The class BtSmSettingsModel is the model of the menu screen that is launched to show the audio/phonebook device settings.
 */
public class BtSmSettingsModel extends SLMenuModel implements IPropertyListener {
   
    private Feature[] myFeatureSet = null;
    private List infoList;
    private static BtSmSettingsModel instance = null;
    private AccDevDataIF device;
   
    private String EnableText    = "Enable";
    private String DisableText   = "Disable";
   
    private static String PageName = "BtSmSettingsModel";
   
    private int deviceEnabled = 0;
    private int orgdeviceEnabled = 0;
    private BluetoothPBAPProperty btpbap;
    private BluetoothHFUProperty bthfu;
    
    /**
     * Used to return the class instance.
     * @return BtSmSettingsModel 
     */
    public static BtSmSettingsModel getInstance(){
        return instance;
    }
    
    /**
     * Used to construct a new instance.
     * @param device_in 
     */
    public BtSmSettingsModel(AccDevDataIF device_in) {
        super(PageName);
        infoList = device_in.getDetailsData();
        instance = this;
        device = device_in;
    }
        
    /**
     * Get the features of the settings screen. Call to feature set this is done when there is a property change which changes the state 
     * of the feature.
     * @return Feature[]
     */
    protected Feature[] getFeatures() {
        // The feature set is built once. Later calls only refresh the enabled state of the toggle,
        // which performDefaultAction replaces directly.
        if(myFeatureSet == null ){
            myFeatureSet = new Feature[3];        
            myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
            
            //enable or disable to opposite of the set value.
            if(deviceEnabled == 1 )
                myFeatureSet[1] = Features.createApplicationFeature(Features.DISABLE);
            else
                myFeatureSet[1] = Features.createApplicationFeature(Features.ENABLE);
            
            myFeatureSet[2] = Features.createApplicationFeature(Features.DETAILS);
        }

        //cannot be enabled or disable when the admin has set the value to disable
        myFeatureSet[1].setEnabled((( BluetoothPBAPProperty )SystemManager.getPropertyManager().getProperty("device.settings.accessories.btpbap")).getAdminEnabled());
        return myFeatureSet;
    }
 

    
    /**
     * Call back for pressing enter key. Does nothing when the admin has disabled PBAP, otherwise toggles
     * the pbap service of the device and changes the present setting stored in the class.
     */
    public void performDefaultAction() {
       
        //check if this is enabled
        if(((BluetoothPBAPProperty )SystemManager.getPropertyManager().getProperty("device.settings.accessories.btpbap")).getAdminEnabled() == false)
            return;
        
        // Bit 0 of the device PBAP word is the enable flag. The other bits are kept, and 0x8 is
        // always set when writing it back.
        int value = jniNativeBt.btPbapDevGet(device.getMac());
        
        if( deviceEnabled == 1 ){
            deviceEnabled = 0;
            // Disabling also stops the PBAP link, marks syncing for a restart, and clears the call
            // history and contacts that were taken from the phone.
            jniNativeBt.btDevicePbapCntl(device.getMac(),  (value  & ~1 | 0x8 ));
            myFeatureSet[1] = Features.createApplicationFeature(Features.ENABLE);
            
            EmbraceCcAdapter.getInstance().stopPBAPConnection();
            EmbraceCcAdapter.getInstance().setHeaderMobileState(2,false );
            BtPBAPListProperty.PBAPSyncing = 1;
            
            EmbraceCcAdapter.getInstance().deleteCallHistoryRecord();
            BtContactProperty.getBtContactProperty().clear(true);
           
        }
        else{
            
            deviceEnabled = 1;
            jniNativeBt.btDevicePbapCntl(device.getMac(),  (value  & ~1 | deviceEnabled | 0x8 ));
            EmbraceCcAdapter.getInstance().startConnectPBAP();
            myFeatureSet[1] = Features.createApplicationFeature(Features.DISABLE);

        }
        
        // The change has already been written to the device, so the saved state follows it and
        // SAVE has nothing left to do.
        orgdeviceEnabled = deviceEnabled;
        
        ListItemModel item = (ListItemModel)getSelectedEntry();
        item.setLabelValue( deviceEnabled == 1 ? EnableText :DisableText);
        updateListItem(item.getIndex());
        setDynamicFeatures(getFeatures());     
    }   

    /**
     * Logic to handle the different features that may be invoked.
     * @param feat Feature to be performed
     * @param state State of the list
     */
   protected void featureInvoked(Feature feat, int state) {
        if (feat.getData().equals(Features.DETAILS)) {
            openDetails(device);
        } else  if (feat.getData().equals(Features.SAVE)) {
           // Only writes to the device when the toggle differs from the last written state. The
           // connection starts only if no sync is already marked as running.
           if (deviceEnabled != orgdeviceEnabled) {
              int value = jniNativeBt.btPbapDevGet(device.getMac());
               jniNativeBt.btDevicePbapCntl(device.getMac(),  (value  & ~1 | deviceEnabled | 0x8 ));
               orgdeviceEnabled = deviceEnabled;
              //start the PBAP connection if the device has been enabled
              if(deviceEnabled==1 && BtPBAPListProperty.PBAPSyncing ==1)
              {
                 EmbraceCcAdapter.getInstance().startConnectPBAP();
              }
           }
        } else if( feat.getData().equals(Features.DISABLE) || feat.getData().equals(Features.ENABLE)) {
            performDefaultAction();
        }
        else {
            super.featureInvoked(feat, state);
        }
   }
    
    /**
     * Called when the exit feature option is invoked with the enter key.
     * Use this to remove the settings screen.
     */
    public void performExitAction() {
        removeMe();
    
    }
    /**
     * Call back to dispose off the objects and listeners related to this class.
     * Makes the instance null.
     */
    protected void dispose() {
            ((BluetoothPBAPProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.btpbap")).removeListener(this);
            ((BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu")).removeListener(this);
        super.dispose();
        // Clears the static handle so getInstance returns null once the screen is gone.
        instance = null;
    }


    /**
     * Does the basic initialization and also for registers call backs from related objects and sets the current state of 
     * the object on the GUI.
     */
    protected void initialize() {
        EnableText    = PhraseTags.getPhraseText(PhraseTags.ENABLE);
        DisableText   = PhraseTags.getPhraseText(PhraseTags.DISABLE);

        deviceEnabled = jniNativeBt.btPbapDevGet(device.getMac());
        // Only bit 0 is kept, so deviceEnabled is always 0 or 1.
        deviceEnabled = deviceEnabled & 0x01;
        
        orgdeviceEnabled = deviceEnabled;
        
        setTitle(device.getName());
        
        btpbap = (BluetoothPBAPProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.btpbap");
        bthfu = (BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu");   
        
        btpbap.addListener(this);
        bthfu.addListener(this);
        
        refresh();   
    }


    private void refresh(){
        
        removeAllElements();
        
        int counter = 0;
        //phonebookaccess option is handled as a special case 
        ListItemModel model_0 = new ListItemModel("phonebookaccess", counter++, PhraseTags.getPhraseText(PhraseTags.BTPHONEBOOKACCESS),
                deviceEnabled == 1 ? EnableText : DisableText, null, true, false);
        
        // When the admin has disabled PBAP, the item shows Disable whatever the device bit says.
        if(btpbap.getAdminEnabled() == false){
            model_0.setLabelValue(DisableText);
        }
        
        getList().addLast(model_0);
        
        //item for syncing phonebook contacts, not added to the list
        ListItemModel model_1 = new ListItemModel("synccontact", counter++, PhraseTags.getPhraseText(PhraseTags.BTSYNCCONTACTSTODESKPHONE),
        deviceEnabled == 1 ? EnableText : DisableText, null, true, false);

        notifyUpdateToView(9);
        setDynamicFeatures(getFeatures());
    }
    
    /**
     * Brings up the accessory details screen and tells the application 
     * framework to display it.
     * @param device Device Data Object for item selected
     */
    private void openDetails(AccDevDataIF device) {
        AccDetailsModel detailsRoot = new AccDetailsModel("AccMenuDetailsModel", device);
        SLComponentView detailsView = new SLComponentView(detailsRoot, new LogListFullDisplay(""));
        addChild(detailsRoot);
        openChild(detailsRoot.getName());
    }        

    /**
     * Call back used for property changes
     * @param prop 
     */
    public void propertyChanged(Property prop) {
        
        if(prop.getName().equalsIgnoreCase("device.settings.accessories.btpbap")){
            btpbap = (BluetoothPBAPProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.btpbap");
            refresh();
        }else  if(prop.getName().equalsIgnoreCase("device.settings.accessories.bthfu")) {
            // Losing admin permission for HFU closes this screen.
            if( bthfu.getAdminEnabled() == false){
                removeMe();
            }
        }
    }
    /**
     * Call back used when property is added
     * @param prop 
     */
    public void propertyAdded(Property prop) {
    }
    
    /**
     * Call back to notify that property has been removed
     * @param prop 
     */
    public void propertyRemoved(Property prop) {
    }
}
