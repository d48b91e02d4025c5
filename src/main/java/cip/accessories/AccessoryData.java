package cip.accessories;

import cip.app.INotifier;
import cip.cfg.DeviceOtherCapabilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.notif.SLNotification;
import cip.setg.USBPortStatusProperty;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
  * This is the main class that controls the list of attached accessory
  * data in the controller.
  * <p>
  * It builds and maintains the lists of active and inactive accessory
  * data from AccessoryListProperty and keeps the accessory list model
  * and the Bluetooth list model in sync with them.
  *
  * <h4>Implementation Notes</h4>
  * This class is implemented as static.
  *
 */
public class AccessoryData {
    
    /**
       * The list of accessory device data. It contains only
       * the active accessory devices.
     */
    private static List activeList = new ArrayList();
    
    /**
       * The list of inactive accessory device data i.e. the devices that
       * are present but not shown in the active list.
       */
    private static List inactiveList = new ArrayList();
    
    /**
       * This indicates the presence of the "Add Bluetooth Device" button.
       */
    private static boolean addBtnPresent = false;
    
    /**
       * Toast notifications are initially disabled.  They are enabled
       * by enableToasts().
       */
    private static boolean toasts_allowed = false;
    
    /**
       * Set to true if Bluetooth devices are hidden
       */
    protected static boolean hideBt = false;
    
    /**
       * Set to true if headsets accessories are hidden
       */
    protected static boolean hideHdst = false;
    
    /**
       * Used to avoid loading the INotifier Class at class
       * loading time.
       */
    static Class iNotifierClass = null;
    
    /**
       * Used to avoid loading the mediaManager Class at class
       * loading time.
       */
    static Class mediaManagerClass = null;
    
    /**
       * Constructor.
     */
    AccessoryData() {
    }
    
    /**
       * Add the device into the active list at the top of the list,
       * below the "Add Bluetooth Device" button if it is present.
     */
    public static void addToActiveList(AccDevDataIF addif) {
        
        // 0 puts the device at the very top; the Add button, when present, keeps index 0.
        int startIndex = 0;
        
        if(addBtnPresent) {
            // The "Add Bluetooth Device" button occupies index 0.
            startIndex = 1;
        }
        
        // Don't add the device if it already exists in the activeList
        if(activeList.indexOf(addif) != -1) {
            // Identity is by list equality; a duplicate call is a no-op, so addToActiveList may be
            // called again for devices already shown.
            return;
        }
        
        addToActiveList(addif, startIndex);
    }
    
    /**
       * The device is added into the active list at the specified index.
       * NOTE: Use only within this class.
     */
    public static void addToActiveList(AccDevDataIF addif, int index) {
        int activeIndex = 0;
        debug("", "++++++++++++++++++++++++++++++++addToActiveList idx=" + index);
        
        // Type 8 devices are dropped silently while Bluetooth is hidden; nothing is put in the
        // inactive list here.
        if(hideBt) {
            if(addif.getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH) {
                return;
            }
        }
        
        if(hideHdst) {
            if(addif.isHeadset()) {
                return;
            }
        }
        
        debug("addToActiveList", "addToActiveList =" + addif.getName() + " ID=" + addif.getDeviceId());
        
        // Don't add the instance number if it's a bluetooth device.
        updateAccessoryInstance(addif);
        
        // store index to keep the activeList and blutoothList in sync.
        activeIndex = translateToBtIndex(index);
        
        // The insert happens before the model updates so the list indexes line up; activeIndex was
        // computed first because translateToBtIndex counts only entries before index, which is
        // unchanged by inserting at index.
        activeList.add(index, addif);
        
        if(AccListModel.getInstance() != null){
            if(!isBlueToothData(addif)) {
                // translateIndex counts the non-Bluetooth entries ahead of index, so the accessory
                // model position skips the Add button and Bluetooth devices; for example, with
                // [AddBtn, BT, USB] and index 3, the result is 1.
                int idx = translateIndex(index);
                AccListModel.getInstance().addMenuItemAt(addif, idx);
            }
        }
        if(BluetoothModel.getInstance() != null){
            if(isBlueToothData(addif)) {
                BluetoothModel.getInstance().addMenuItemAt(addif, activeIndex);
            }
        }
    }
    
    
    /**
       * The device is removed from the active list.
     */
    public static void removeFromActiveList(AccDevDataIF addif) {
        int index = 0;
        String deviceName = "";
        index = activeList.indexOf(addif);
        
        if(index == -1) {
            return;
        }
        
        debug("removeFromActiveList", addif.getName() + ", ID=" + addif.getDeviceId());
        
        // storing the index is very necessary for the BluetoothModel
        // because of the addition of AddBtDevice
        
        int btIndex = translateToBtIndex(index);
        
        activeList.remove(addif);
        
        if(AccListModel.getInstance() != null){
            if(!isBlueToothData(addif)) {
                // index was read before removal, and translateIndex only counts entries below it,
                // so the value still matches the model row being removed.
                int idx = translateIndex(index);
                AccListModel.getInstance().removeMenuItemAt(idx);
                AccListModel.getInstance().closeAccessory(addif);
            }
        }
        if(BluetoothModel.getInstance() != null){
            if(isBlueToothData(addif)) {
                BluetoothModel.getInstance().removeMenuItemAt(btIndex);
                BluetoothModel.getInstance().closeAccessory(addif);
            }
        }
        
        String lastMAC = ((BtReturnProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.accessories.btreturnvalue")).getLastConnectedMAC();
        
        // The stored last MAC is cleared only when a smartphone that matches it (or when the
        // stored value is the text "null") goes away; the loop below may then pick another
        // connected phone.
        if ((addif instanceof BTDevData) && (((BTDevData)addif).isSmartPhone())  && (addif.getMac().equals(lastMAC)|| lastMAC.equals("null"))) {
            ((BtReturnProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.accessories.btreturnvalue")).setLastConnectedMAC("");
            
            deviceName = PhraseTags.getPhraseText(PhraseTags.PAIR_MOBILE_PHONE);
            
            AccessoryListProperty accDevProp = (AccessoryListProperty) AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
            int[] devIds = accDevProp.getDeviceIDs();
            // The loop runs from the last device ID to the first, so when several connected devices
            // have class 0x26, the one earliest in the ID array is the last one written and wins.
            for (int i = devIds.length - 1; i >= 0; i--) {
                AccessoryDevice accessory = accDevProp.getDevice(devIds[i]);
                if (accessory instanceof BTDevice) {
                    BTDevice btDevice = (BTDevice) accessory;
                    if (btDevice.getDeviceClass() == 0x26 && btDevice.getDeviceStatus() == DeviceConstants.DM_BT_DEVICE_ATTACHED) {
                        deviceName = btDevice.getName();
                        ((BtReturnProperty) SystemManager.getPropertyManager()
                                .getProperty("device.settings.accessories.btreturnvalue"))
                                .setLastConnectedMAC(btDevice.getDeviceAddr());
                    }
                }
            }
            //we need update the hfu line appearance to the just disconnected phone if no other phone connect
            //check whether hfu and bluetooth are enabled
            BluetoothEnabledProperty btEnabledProp = (BluetoothEnabledProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.accessories.bluetooth");
            if(((BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu")).getEnabled() && btEnabledProp.getEnabled()){
                String oldName=deviceName;
                // When no other phone was found, deviceName is still phrase 4530, and that name is
                // then swapped for phrase 4535 before the line update.
                if(deviceName.equalsIgnoreCase(PhraseTags.getPhraseText(PhraseTags.PAIR_MOBILE_PHONE))){
                    deviceName= PhraseTags.getPhraseText(PhraseTags.HFU_UNKNOWN_STATE);
                }                
                EmbraceCcAdapter.getInstance().getHfuProxy().HfuUpdateLineDn(oldName,deviceName,oldName,3);
            }
            
            
        }
    }
    
    /**
       * Get the specified device whose device ID matches the
       * parameter.
       *
       * @param deviceId- id of the device.
       * @return AccDevDataIF
     */
    public static AccDevDataIF getDevice(int deviceId) {
        AccDevDataIF tempDevice = null;
        
        for(int i = 0; i< activeList.size(); i++) {
            
            tempDevice = (AccDevDataIF) activeList.get(i);
            
            if(tempDevice.getDeviceId() == deviceId){
                
                return tempDevice;
            }
        }
        
        return null;
    }
    
    /**
       * Get the specified device.
       * @return AccDevDataIF
     */
    public static AccDevDataIF getDeviceAt(int idx) {
        // A negative idx is not checked and reaches List.get.
        if(idx < activeList.size()) {
            return (AccDevDataIF) activeList.get(idx);
        } else {
            return null;
        }
    }
    
    /**
       * Returns the size of the device list
       *
       * @return int
     */
    public static int getDeviceListSize() {
        return activeList.size();
    }
    
    /**
       * Generates a toast notification to indicate a
       * device has been connected or disconnected.
       *
       * @param title The name of the accessory.
       * @param status boolean indicating connect or disconnect.
     */
    public static void genToast(String title, boolean status){
        genToast((status ? PhraseTags.getPhraseText(PhraseTags.ACCESSORY_ADDED) : PhraseTags.getPhraseText(PhraseTags.ACCESSORY_REMOVED)),
                (status ? PhraseTags.ACCESSORY_CONNECTED_S.toString(title) : PhraseTags.ACCESSORY_DISCONNECTED_S.toString(title)));
    }
    
    /**
       * Generates a toast notification if toasts are allowed.
     */
    protected static void genToast(String title, String text) {
        debug("genToast", "toasts_allowed = " + toasts_allowed + "Toast title = " + title + " text = " + text);
        // Toasts are off until enableToasts, and refreshHeadsets switches them off for its own
        // listUpdate run.
        if(!toasts_allowed) return;
        
        ((INotifier) SystemManager.getService((iNotifierClass == null ? (iNotifierClass = loadClass("cip.app.INotifier")) : iNotifierClass))
                .getInterface( (iNotifierClass == null ? (iNotifierClass = loadClass("cip.app.INotifier")) : iNotifierClass))).
                startToastNotification(new SLNotification(1,
                5000,
                text,
                title,
                1));
    }
    
    /**
       * Returns true if any USB port is shutdown.
     */
    private static boolean isUSBShutdown() {
        USBPortStatusProperty portStatusProp =
        (USBPortStatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.usb1status");
        USBPortStatusProperty portStatusProp2 =
        (USBPortStatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.usb2status");
        
        if (portStatusProp.isShutdown() || portStatusProp2.isShutdown() ) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
       * Create the appropriate data for each type.
     */
    private static AccDevDataIF createDeviceData(AccessoryDevice accDev) {
        
        AccDevData tempDevice = null;
        
        debug("createDeviceData", "Device ID=" + accDev.getDeviceID());
        
        if(accDev instanceof USBDevice) {
            
            // A USB device with status 19 raises a toast as it is created, even if it ends up in
            // the inactive list.
            if((((USBDevice) accDev).getStatus()) == 19){
                genToast(PhraseTags.getPhraseText(PhraseTags.ACCESSORY_ADDED), PhraseTags.getPhraseText(PhraseTags.ACCESSORY_MAX_USB));
            }
            // Check if the device on the USB port is an embedded kem
            // or a general USB accessory
            if(USBDevData.isKEM((USBDevice)accDev)) {
                tempDevice = (AccDevData) new KEMDevData((USBDevice) accDev);
            }
            else {
                tempDevice = (AccDevData) new USBDevData((USBDevice) accDev);
            }
            
        } else if(accDev instanceof BTDevice) {
            
            tempDevice = (AccDevData) new BTDevData((BTDevice) accDev);
            
        } else if((accDev instanceof LineInDevice) ||
                (accDev instanceof LineOutDevice)) {
            
            tempDevice = (AccDevData) new LIODevData(accDev);
        } else if(accDev instanceof AnalogHeadsetDevice){
            tempDevice = (AccDevData) AhdstDevData.getInstance((AnalogHeadsetDevice) accDev);
        } else {
            
            debug(" ", "createDeviceData Unsupported Accessory Type");
        }
        
        return tempDevice;
    }
    
    /**
       * Update the accessory list.
     */
    public static void listUpdate(AccessoryListProperty accDevProp) {
        debug(" ", "++++++++++++++++++++++++++++++++listUpdate");
        int[] devIds = accDevProp.getDeviceIDs();
        String strIds = "";
        
        for(int i = 0; i < devIds.length; i++) {
            strIds = strIds + " " + devIds[i];
        }
        debug("listUpdate", "AcccessoryListProperty IDs=" + strIds);
        
        // The inactive list is pruned first, so devices that reconnected or left the property are
        // no longer skipped by the loop further down.
        updateInactiveList(devIds, accDevProp);
        
        // First clear any saved devices that were previously removed
        for(int i = 0; i < activeList.size(); i++) {
            AccDevDataIF tempDev = (AccDevDataIF) activeList.get(i);
            
            if(accDevProp.getDevice(tempDev.getDeviceId()) == null) {
                // Not in the list anymore, so this
                // must have been removed.
                
                
                if(tempDev.isAddBTBtn()) {
                    
                    //If we are here, then it's the Bluetooth Add button.
                    // so don't remove from active list
                    
                } else {
                    // disconnect toast is not shown for removed devices,
                    // Bluetooth devices or USB devices while a USB port is shut down.
                    if(!tempDev.isDeviceRemoved()
                    && tempDev.getDeviceType() != AccessoryListProperty.DEVICE_BLUETOOTH
                            && (tempDev.getDeviceType() != AccessoryListProperty.DEVICE_USB || !isUSBShutdown()))
                    genToast(tempDev.getName(), false);
                    
                    removeFromActiveList(tempDev);
                    // removeFromActiveList shifts later entries down, so i steps back to look at
                    // the entry that now sits at i.
                    i--;
                    
                    // reset the Bluetooth operation status if its device
                    // has been deleted.
                    if(tempDev.getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH){
                        
                        // An operation ID of 0 means no pending operation, so it is never matched
                        // against a device.
                        if(tempDev.getDeviceId() == BTDevData.getbtOpDevId() && BTDevData.getbtOpDevId() !=0){
                            BTDevData.resetbtSubsysOpStatus();
                            
                        }
                        
                    }                    
                }
            }
        }
        
        debug("listUpdate", "Looping through device IDs=" + strIds);
        
        for(int i = 0; i < devIds.length;i++) {
            AccessoryDevice accDevice= accDevProp.getDevice(devIds[i]);
            debug("listUpdate", "Device=" + i + " ID=" + devIds[i]);
            
            // Devices parked as inactive are left alone until updateInactiveList takes them out.
            if (inInactiveList(accDevice.getDeviceID())) {
                debug(" ", "listUpdate(): found in Inactive Ignored " + accDevice.getDeviceID());
                // process next
            } else {
                AccDevDataIF dev = getDevice(devIds[i]);
                
                if(dev == null) {
                    // Device is not in the active list so
                    // either it is recently added
                    // or it was previously removed by this module.
                    
                    debug("listUpdate", "Device ID=" + devIds[i] + " NOT found in activeList");
                    
                    debug("listUpdate", "Device ID=" + devIds[i] + " Creating device data");
                    dev = createDeviceData(accDevice);
                    
                    if(dev != null) {
                        debug("listUpdate", "Device ID=" + devIds[i] + " Name=" + dev.getName() + " NOT found in activeList");
                        if(dev.isActive()) {
                            if(dev.isKEMHUB()){
                                // do nothing
                                debug("listUpdate", "isKEMHUB-Skipping");
                            }
                            else if(hideBt && dev.getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH) {
                                debug("listUpdate", "hideBt && isBTDevice--Skipping");
                                // Do nothing while Bluetooth devices are hidden.
                            } else if(hideHdst && dev.isHeadset()) {
                                addToInactiveList(dev);
                                debug("listUpdate", "hideHdst && isHeadSet--Added to InactiveList");
                            } else{
                                debug("listUpdate", "addToActiveList ID=" + dev.getDeviceId() + " Name=" + dev.getName());
                                addToActiveList(dev);
                                
                                if(AccListModel.getInstance() != null){
                                    if(!isBlueToothData(dev)) {
                                        // The index is read again after the insert, because
                                        // addToActiveList may have put the device below the Add
                                        // button.
                                        int listIdx = translateIndex(activeList.indexOf(dev));
                                        AccListModel.getInstance().updateData(dev, listIdx);
                                    }
                                }
                                if(BluetoothModel.getInstance() != null){
                                    if(isBlueToothData(dev)) {
                                        int listIdx = translateToBtIndex(activeList.indexOf(dev));
                                        BluetoothModel.getInstance().updateData(dev, listIdx);
                                    }
                                }
                            }
                        } else {
                            debug("listUpdate", "addToInactiveList ID=" + dev.getDeviceId() + " Name=" + dev.getName());
                            addToInactiveList(dev);
                        }
                    } else {
                        debug("listUpdate", "Device ID=" + devIds[i] + " Creating device data FAILED");
                    }
                    
                } else {
                    debug("listUpdate", "Device ID=" + devIds[i] + " Name=" + dev.getName() + " found in activeList");
                    
                    // update returns true only when the device data changed; otherwise no model
                    // refresh is done.
                    if(dev.update(accDevice)) {
                        debug("listUpdate", "Device ID=" + devIds[i] + " Name=" + dev.getName() + " update needed");
                        // Since the bluetooth model really handles the button and list, we need to update it
                        // as well.
                        if(dev.getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH) {
                            int listIdx = translateToBtIndex(activeList.indexOf(dev));
                            if(BluetoothModel.getInstance() != null){
                                BluetoothModel.getInstance().updateData(dev, listIdx);
                            }
                        }
                        
                        else if(dev.isActive()) {
                            debug("listUpdate", "Device ID=" + devIds[i] + " Name=" + dev.getName() + " adding to ActiveList");
                            addToActiveList(dev);
                            
                            // inInactiveList compares IDs, while remove uses list equality on the
                            // instance.
                            if(inInactiveList(dev.getDeviceId())) {
                                debug("listUpdate", "Device ID=" + devIds[i] + " Name=" + dev.getName() + " removing from InactiveList");
                                inactiveList.remove(dev);
                            }
                            
                        } else {
                            debug("listUpdate", "Device ID=" + devIds[i] + " Name=" + dev.getName() + " Device is Inactive");
                            debug("listUpdate", "Device ID=" + devIds[i] + " Name=" + dev.getName() + " removing from ActiveList");
                            removeFromActiveList(dev);
                            debug("listUpdate", "Device ID=" + devIds[i] + " Name=" + dev.getName() + " adding to InactiveList");
                            addToInactiveList(dev);
                        }
                        
                    } else {
                        debug("listUpdate", "Device ID=" + devIds[i] + " Name=" + dev.getName() + " update NOT needed");
                    }
                }
            }
        }
        
        // The device count is checked after the lists are rebuilt; deleting a device commits the
        // property, which may cause another list update.
        checkMaxBTDevices();
        updateBTConnectionStatus();
        IMediaManager x=((IMediaManager)SystemManager.getService( (mediaManagerClass == null ? (mediaManagerClass = loadClass("cip.mmgr.IMediaManager")) : mediaManagerClass)).getInterface((mediaManagerClass == null ? (mediaManagerClass = loadClass("cip.mmgr.IMediaManager")) : mediaManagerClass)));
        try{
            // The default headset checkmark is applied again after every rebuild, since newly made
            // device data starts out unchecked.
            setDefaultHeadset(x.getCurrentHeadset());
        }catch (Exception e) {
            TraceDefaults.traceInterface.printStackTrace(e);
        }
        
    }
    
    /**
       * Gets the SLID for the connected device of a specific class
       *
       * @param deviceClass the device class to get the SLID for
       *        or 0xff for any device class
       * @return The SLID of the connected device
     */
    public static long getConnectedSLID(int deviceClass) {
        long SLID = 0;
        
        AccessoryListProperty accDevProp =
        (AccessoryListProperty) AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
        int[] devIds = accDevProp.getDeviceIDs();
        
        for(int i = 0; i < devIds.length; i++) {
            AccessoryDevice accDevice= accDevProp.getDevice(devIds[i]);
            
            if(accDevice instanceof BTDevice) {
                BTDevice btdevice = (BTDevice)accDevice;
                
                if(btdevice.getDeviceStatus() == DeviceConstants.DM_BT_DEVICE_ATTACHED) {
                    
                    // 0xff matches any connected Bluetooth device; 0x26 and 0x27 are handled as
                    // one group, and 0x22 matches only itself.
                    if(deviceClass == 0xff)
                        return btdevice.getSLID();
                    
                    if(deviceClass == 0x22 && btdevice.getDeviceClass() == 0x22)
                        return btdevice.getSLID();
                    else if((deviceClass == 0x26 || deviceClass == 0x27)
                    && (btdevice.getDeviceClass() == 0x26 || btdevice.getDeviceClass() == 0x27))
                        return btdevice.getSLID();
                }
            }
        }
        
        // 0 is returned when no connected device matches.
        return SLID;
    }
    
    /**
       * Gets the name of the currently connected Bluetooth phone
       *
       * @return The name of the attached phone
       *         Empty string if no phone is attached
     */
    public static String getConnectedPhoneName() {
        String name = "";
        
        AccessoryListProperty accDevProp =
        (AccessoryListProperty) AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
        int[] devIds = accDevProp.getDeviceIDs();
        
        for(int i = 0; i < devIds.length; i++) {
            AccessoryDevice accDevice= accDevProp.getDevice(devIds[i]);
            
            if(accDevice instanceof BTDevice) {
                BTDevice btdevice = (BTDevice)accDevice;
                
                if(btdevice.getDeviceStatus() == DeviceConstants.DM_BT_DEVICE_ATTACHED) {
                    if(btdevice.getDeviceClass() == 0x26)
                        return btdevice.getName();
                }
            }
        }
        
        // The debug name is given only when no real phone is connected.
        if(Bluetooth.bDebugMode) return "fake phone";
        
        return name;
    }
    
    /**
       * Gets the MAC of the currently connected Bluetooth phone
       *
       * @return The MAC of the attached phone
       *         Empty string if no phone is attached
     */
    public static String getConnectedPhoneMAC() {
        String mac = "";
        
        AccessoryListProperty accDevProp =
        (AccessoryListProperty) AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
        int[] devIds = accDevProp.getDeviceIDs();
        
        for(int i = 0; i < devIds.length; i++) {
            AccessoryDevice accDevice= accDevProp.getDevice(devIds[i]);
            
            if(accDevice instanceof BTDevice) {
                BTDevice btdevice = (BTDevice)accDevice;
                
                if(btdevice.getDeviceStatus() == DeviceConstants.DM_BT_DEVICE_ATTACHED) {
                    if(btdevice.getDeviceClass() == 0x26)
                        return btdevice.getDeviceAddr();
                }
            }
        }
        
        return mac;
    }
    
    
    /**
       * Check if devices count exceeded the allowed max.
     */
    private static void checkMaxBTDevices() {
        
        AccessoryListProperty prop = (AccessoryListProperty) (AccessoryListProperty.getProperty("device.settings.accessories.accessorylist"));
        
        // Delete the last connected device when there are more than
        // 50 Bluetooth devices in the Accessory Property.
        if(prop.getDevices(8).size() > 50){
            
            prop.deleteLastConnected();
            prop.commit();
        }
        
    }
    
    /**
       * Return true if no bluetooth smartphone is connected, or
       * false otherwise.
     */
    public static boolean bIsNoBtSmartPhoneConnected() {
        
        int size = activeList.size();
        for (int i = 0; i < size; i++) {
            AccDevDataIF accDev = (AccDevDataIF) activeList.get(i);
            
            // The cast is safe only while every type 8 entry is a BTDevData.
            if (accDev.getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH &&
                    ((BTDevData) accDev).isConnected() && ((BTDevData) accDev).isSmartPhone()) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
       * Return true if no bluetooth headset is connected, or
       * false otherwise.
     */
    public static boolean bIsNoBtHeadsetConnected() {
        
        int size = getDeviceListSize();
        for (int i = 0; i < size; i++) {
            AccDevDataIF accDev = getDeviceAt(i);
            if ((accDev != null) && (accDev.getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH)) {
                BTDevData btDev = (BTDevData)accDev;
                if (btDev.isConnected() && btDev.isHeadset()) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
       * Adds or remove the Bluetooth device button.
       *
       * @param bAdd If true, add the button, otherwise
       *        remove the button.
     */
    static void addBTAccBtn(final boolean bAdd) {
        
        if(bAdd && !addBtnPresent){
            addBtnPresent = true;
            // add the BT Device button into the active list
            addToActiveList(AddBTDevData.getInstance(), 0);
        } else {
            if(!bAdd && addBtnPresent) {
                // The Add button is expected at index 0; the type is checked again before removing
                // it.
                AccDevDataIF tBtn = getDeviceAt(0);
                if(tBtn.getDeviceType() == AddBTDevData.AddBTDevType) {
                    removeFromActiveList(tBtn);
                }
                addBtnPresent = false;
            }
        }
    }
    
    static void enableToasts() {
        toasts_allowed = true;
    }
    
    /**
       * Gets the number of Cisco KEMs attached.
     */
    protected static int getKEMCount() {
        AccDevDataIF accessory = null;
        int mask = 0;
        for(int i = 0; i< activeList.size(); i++) {
            accessory = (AccDevDataIF) activeList.get(i);
            if(accessory.isCiscoKEM() == true){
                mask++;
            }
        }
        return mask;
    }
    
    /**
       * Each accessory starts off with a default instance number
       * of 1, which is null.  If any duplicate is detected in
       * the active list, then the new accessory will be given
       * and instance number.
       *
       * @param addif The accessory to be added/
     */
    protected static void updateAccessoryInstance(AccDevDataIF addif){
        // Only handle non-Bluetooth devices
        
        AccDevDataIF accessory = null;
        List instanceList = new ArrayList();
        
        for(int i = 0; i< activeList.size(); i++) {
            accessory = (AccDevDataIF) activeList.get(i);
            // startsWith also matches longer names that share the prefix, such as "Head" against
            // "Headset 2", and their last word is then read as an instance number.
            if(accessory.getName()!=null && accessory.getName().startsWith(addif.getName())) {
                if(accessory.getName().equals(addif.getName())) {
                    // Just the name without the instance number.
                    // In this case, the instance number is 1
                    if(instanceList.contains(new Integer(1)) == false) {
                        instanceList.add(new Integer(1));
                    }
                } else {
                    // This accessory name includes an instance number
                    StringTokenizer str = new StringTokenizer(accessory.getName(), " ");
                    int tokenCount = str.countTokens();
                    
                    if(tokenCount > 1) {
                        String tokenValue = null;
                        int count = 0;
                        while(str.hasMoreTokens()) {
                            tokenValue = str.nextToken();
                            
                            // Only the last space-separated word is parsed; "KEM 3" gives 3.
                            if(count == tokenCount-1){
                                try {
                                    Integer instNum = Integer.valueOf(tokenValue);
                                    if(instanceList.contains(instNum) == false) {
                                        instanceList.add(instNum);
                                    }
                                } catch (NumberFormatException e) {
                                    // The last word of the name is not an instance number.
                                    TraceDefaults.traceInterface.printStackTrace(e);
                                }
                            }
                            count++;
                        }
                    }
                }
            }
        }
        
        // The smallest free instance number is used, and instance 1 means no suffix. For example,
        // with {1,3} in use, loop 1 finds 2 free and sets 2. With {2}, 1 is free and nothing is
        // set. With {1,2}, none are free and 3 is set.
        if((addif.getDeviceType() != AccessoryListProperty.DEVICE_BLUETOOTH) && !instanceList.isEmpty()){
            boolean instnAtNull = true;
            int loop = 0;
            for(; loop < instanceList.size(); loop++)
                {
                    if(instanceList.contains(new Integer(loop+1)) == false)
                        {
                            if(loop != 0)
                                {
                                    addif.setInstanceNum(loop+1);
                                }
                            instnAtNull = false;
                            break;
                        }
                    
                }
            if(instnAtNull)
                {
                    addif.setInstanceNum(instanceList.size()+1);
                }
        }
    }
    
    /**
       * Check if a device is in the inactive list.
     */
    private static boolean inInactiveList(int id) {
        AccDevDataIF tempDevice = null;
        
        for(int i = 0; i< inactiveList.size(); i++) {
            
            tempDevice = (AccDevDataIF) inactiveList.get(i);
            
            if(tempDevice.getDeviceId() == id){
                
                return true;
            }
        }
        
        return false;
    }
    
    /**
       * Update the Inactive list.
     */
    private static void updateInactiveList(int[] devIds, AccessoryListProperty accDevProp) {
        AccessoryDevice accDevice;
        // Entries are removed while iterating, so i is stepped back after each removal.
        for (int i = 0; i < inactiveList.size(); i++) {
            boolean matchingDevFound = false;
            boolean connected = false;
            int inactiveDevID = ((AccDevDataIF) inactiveList.get(i)).getDeviceId();
            int j = 0;
            for (; j < devIds.length; j++) {
                if (devIds[j] == inactiveDevID) {
                    matchingDevFound = true;
                    if (inactiveList.get(i) instanceof USBDevData) {
                        accDevice = accDevProp.getDevice(devIds[j]);
                        if (((USBDevice) accDevice).getStatus() == 1){
                            // A connected USB device of class 1 stays inactive while headsets are
                            // hidden.
                            if (hideHdst && ((USBDevice)accDevice).getDeviceClass()==1){
                                connected = false;
                            } else {
                                connected = true;
                            }
                        }
                    } else if (inactiveList.get(i) instanceof LIODevData) {
                        int deviceStatus;
                        if (accDevProp.getDevice(devIds[j]) instanceof LineInDevice) {
                            deviceStatus = ((LineInDevice) accDevProp.getDevice(devIds[j])).getDeviceStatus();
                        } else {
                            deviceStatus = ((LineOutDevice) accDevProp.getDevice(devIds[j])).getDeviceStatus();
                        }
                        
                        if (deviceStatus == 1) {
                            connected = true;
                        }
                        
                        
                    } else {
                        
                        String arg = devIds[j] + "";
                        error(arg, "listUpdate(): Unknown Accessory Type ");
                    }
                    break;
                }
            }
            // An entry leaves the inactive list when its ID is gone from the property or when it
            // is connected again.
            if (matchingDevFound == false || (matchingDevFound == true && connected)) {
                debug(" ", "updateInactiveList(): remove from Inactive " + inactiveDevID);
                inactiveList.remove(i);
                i--;
            }
        }
    }
    
    /**
       * Get rid of any existing bluetooth devices, and unhide them.
       */
    static void refreshBtDevices() {
        hideBt = false;
        
        for(int i = 0; i< activeList.size(); i++) {
            AccDevDataIF accDev = (AccDevDataIF) activeList.get(i);
            if(accDev instanceof AddBTDevData) {
                // nothing to do
            }else if(accDev instanceof BTDevData){
                removeFromActiveList(accDev);
                i--;
            }
        }
        
        // The flag ends up true; clearing it and setting it again right away has no effect between
        // the two lines.
        toasts_allowed = false;
        toasts_allowed = true;
        
    }
    
    /**
       * Hide Bluetooth devices in the list.
     */
    static void hideBtDevices() {
        hideBt = true;
        
        for(int i = 0; i< activeList.size(); i++) {
            AccDevDataIF accDev = (AccDevDataIF) activeList.get(i);
            if(accDev.getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH) {
                removeFromActiveList(accDev);
                i--;
            }
        }
    }
    
    /**
       * Update the BT connection status.
     */
    private static void updateBTConnectionStatus() {
        
        if (!DeviceOtherCapabilities.supportsBt()) {
            return;
        }
        boolean connectedFound = false;
        boolean pairedFound = false;
        for(int i = 0; i< activeList.size(); i++) {
            AccDevDataIF accDev = (AccDevDataIF) activeList.get(i);
            if(accDev.getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH) {
                pairedFound = true;
                if (((BTDevData)accDev).isConnected()){
                    connectedFound = true;
                }
            }
        }
        
        BluetoothConnectionProperty btConn = (BluetoothConnectionProperty)
        SystemManager.getPropertyManager().getProperty(BluetoothConnectionProperty.PROPERTY_NAME);
        
        // Don't update the state while it is set to 3.
        if (btConn.getValue() == BluetoothConnectionProperty.BT_CHANING){
            return;
        }
        
        if (connectedFound){
            btConn.setValue(BluetoothConnectionProperty.BT_CONNECTED);
        } else if (pairedFound){
            btConn.setValue(BluetoothConnectionProperty.BT_PAIRED);
        } else {
            btConn.setValue(BluetoothConnectionProperty.BT_IDLE);
        }
        btConn.commit();
        
    }
    
    /**
       * Unhide headsets:
       * 1- remove all accessories except the Add Bluetooth Device button from the active list
       *    and move the headsets of the inactive list back to the active list
       * 2- execute the update listUpdate method without toasts.
     */
    static void refreshHeadsets() {
        hideHdst = false;
        
        // Everything except the Add button is cleared so that listUpdate adds it back in order,
        // with fresh instance numbers.
        for(int i = 0; i< activeList.size(); i++) {
            AccDevDataIF accDev = (AccDevDataIF) activeList.get(i);
            if(accDev instanceof AddBTDevData) {
                // nothing to do
            }else {
                removeFromActiveList(accDev);
                i--;
            }
        }
        
        for(int i = 0; i< inactiveList.size(); i++) {
            AccDevDataIF accDev = (AccDevDataIF) inactiveList.get(i);
            if(accDev.isHeadset()){
                inactiveList.remove(accDev);
                i--;
                // Headsets are moved back before listUpdate, which skips its add step for devices
                // already in the active list.
                addToActiveList(accDev);
            }
        }
        
        toasts_allowed = false;
        // listUpdate runs with toasts off, so re-adding devices does not raise connect or
        // disconnect toasts.
        listUpdate((AccessoryListProperty)(SystemManager.getPropertyManager().getProperty("device.settings.accessories.accessorylist")));
        toasts_allowed = true;
        
    }
    
    
    /**
       * Hide headset devices in the list.
     */
    static void hideHeadsets() {
        hideHdst = true;
        
        for(int i = 0; i< activeList.size(); i++) {
            AccDevDataIF accDev = (AccDevDataIF) activeList.get(i);
            if(accDev.isHeadset()){
                removeFromActiveList(accDev);
                i--;
            }
        }
    }
    
    static void updateKEMSoftkey(int kemId) {
        // Update the list item of the Cisco KEM with the given instance number.
        try {
            for(int i = 0; i < activeList.size(); i++){
                AccDevDataIF accessory = (AccDevDataIF) activeList.get(i);
                if(accessory.isCiscoKEM() && accessory.getInstanceNum() == kemId){
                    AccListModel accessoryModel = AccListModel.getInstance();
                    if(accessoryModel != null){
                        accessoryModel.updateDataInFocus(accessory, translateIndex(i));
                    }
                }
            }
        }catch(RuntimeException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
       * Sets the default headset i.e. the headset whose mac address
       * (or, for a USB device, device id) matches the given value.
       * <p>
       * It also display a checkmark next to the default headset's
       * name in the accessory menu list.
       *
       * @param mac default headset mac
       */
    public static void setDefaultHeadset(String mac){
        int oldHeadIdx = -1;
        int newHeadIdx = -1;
        for(int i = 0; i < activeList.size(); i++) {
            AccDevDataIF headset = null;
            headset = (AccDevDataIF) activeList.get(i);
            if(headset.isHeadset()) {
                if(headset.getCheckMark()){
                    oldHeadIdx = i;
                }
                headset.setCheckMark(false);
                // Types 8 and 1 are matched by MAC with case ignored. Type 2 (USB) is matched by
                // device ID parsed from the same string, so a MAC that is not numeric just logs an
                // exception.
                if(headset.getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH || headset.getDeviceType() == AccessoryListProperty.DEVICE_ANALOG_HEADSET ) {
                    if(headset.getMac().equalsIgnoreCase(mac)){
                        headset.setCheckMark(true);
                        newHeadIdx = i;
                    }
                }
                else if(headset.getDeviceType()==AccessoryListProperty.DEVICE_USB){
                    //check for usb headset
                    try{
                        int id=Integer.parseInt(mac);
                        debug(" ","this usb headset devId ="+((USBDevData)headset).getDeviceId()+" vs. mac devId="+id);
                        if(((USBDevData)headset).getDeviceId()==id){
                            headset.setCheckMark(true);
                            newHeadIdx = i;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    
                }
            }
            
        }
        
        // if the model is not yet created, then no need to show anything
        // to the gui.
        if(AccListModel.getInstance() != null && oldHeadIdx != newHeadIdx) {
            if(oldHeadIdx != -1 && !isBlueToothData((AccDevDataIF) activeList.get(oldHeadIdx))){
                int oldidx=translateIndex(oldHeadIdx);
                AccListModel.getInstance().refreshListItem((AccDevDataIF) activeList.get(oldHeadIdx), oldidx);
            }
            if(newHeadIdx != -1 && !isBlueToothData((AccDevDataIF) activeList.get(newHeadIdx))){
                int newidx=translateIndex(newHeadIdx);
                AccListModel.getInstance().refreshListItem((AccDevDataIF) activeList.get(newHeadIdx), newidx);
            }
            
        }
        
        if(BluetoothModel.getInstance() != null && oldHeadIdx != newHeadIdx){
            if(oldHeadIdx != -1 && isBlueToothData((AccDevDataIF) activeList.get(oldHeadIdx))){
                
                BluetoothModel.getInstance().refreshListItem(translateToBtIndex(oldHeadIdx));
            }
            if(newHeadIdx != -1 && isBlueToothData((AccDevDataIF) activeList.get(newHeadIdx))){
                BluetoothModel.getInstance().refreshListItem(translateToBtIndex(newHeadIdx));
            }
        }
        
        
    }
    
    /**
       * Add the device into the inactive list.
       *
       * @param addif
     */
    private static void addToInactiveList(AccDevDataIF addif) {
        if (addif == null) {
            return;
        }
        
        if (!inInactiveList(addif.getDeviceId())) {
            
            debug(" ", "addToInactiveList =" + addif.getName() + " ID=" + addif.getDeviceId());
            inactiveList.add(addif);
        }
    }
    
    private static void debug(String method, String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("AccessoryData", method, msg);
        }
    }
    
    private static void error(String method, String msg) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error("AccessoryData", method, msg);
        }
    }
    
    /**
       * Translates an index of the activeList into the index of the
       * Bluetooth list, which holds only the Add Bluetooth Button
       * and the bluetooth devices.
       */
    private static int translateToBtIndex(int index) {
        int idx = 0;
        // Counts the Add button and type 8 entries ahead of index. For example, [AddBtn, USB, BT,
        // BT] with index 3 gives 2.
        for(int i = 0; i < index; i++) {
            
            if(((AccDevDataIF)activeList.get(i)).isAddBTBtn() || ((AccDevDataIF)activeList.get(i)).getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH){
                idx++;
            }
        }
        debug("translatetobtIndex", "  index =" +  index);
        return idx;
    }
    
    /**
       * Translates an index of the activeList into the index of the
       * accessoryListModel list, which does not hold the Add Bluetooth Button
       * and the bluetooth devices.
       */
    public static int translateIndex(int index){
        int idx=0;
        for(int i = 0; i < index; i++) {
            if(!isBlueToothData((AccDevDataIF)activeList.get(i))){
                idx++;
            }
        }
        return idx;
        
    }
    
    public static boolean isBlueToothData(AccDevDataIF dif){
        // Both the Add button and Bluetooth devices belong to the Bluetooth model, never to the
        // accessory model.
        if((dif instanceof AddBTDevData ) || (dif instanceof BTDevData)){
            return true;
        }
        else{
            return false;
        }
        
    }
    
    /**
       * Loads a class by name. This avoids
       * loading the class during the classloading of this class.
       */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class is rethrown as an Error with the cause attached, so callers get no
            // checked exception.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
    
}
