/*
 * Wraps one Bluetooth accessory record (BTDevice) for the accessories UI. It tracks whether the
 * device is connected, whether it is a headset, smartphone or computer, and whether a connect or
 * disconnect it started is still pending. connect, disconnect and delete send the request through
 * the accessory list property and mark both the per-instance devOpStatus and the class-wide
 * btSubsysOpStatus as busy. update() then receives the next device record, and its attached,
 * detached or failed status clears those marks, raises toasts and sets the shared smartphone and
 * headset connected properties. getFeatures, getRightStatusText and getDetailsData turn this state
 * into menu entries and display text.
 */
package cip.accessories;

import cip.accessories.bluetooth.jniNativeBt;
import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.List;
import java.util.Vector;

public class BTDevData extends AccDevData {
    /**
     * Current record for this device; update() replaces it whenever the status changes or an
     * operation is pending.
     */
    BTDevice btDevice;
    /**
     * Set true on attach (in the constructor or update) and false on detach; getFeatures uses it
     * to pick a menu list.
     */
    boolean isConnected = false;
    
    /**
     * Menu lists are built once in the static block and shared by every instance; getFeatures
     * picks one by connection state and device type.
     */
    private static Feature[] btDisconFList = new Feature[4];
    private static Feature[] btConFList = new Feature[4];
    private static Feature[] btSmConFList = new Feature[4];
    //btSubsysOpStatus 0-idle, 1-connecting in process, 2-disconnecting in process
    private static final int BT_IDLE = 0;
    private static final int BTCONNECT_IN_PROGRESS = 1;
    private static final int BTDISCONNECT_IN_PROGRESS = 2;
    /**
     * Class-wide status: connect, disconnect and delete on any instance set it, and the completion
     * branches of update() or resetbtSubsysOpStatus clear it. Because it is one static int, only
     * one pending operation is tracked across all devices.
     */
    private volatile static int btSubsysOpStatus = BT_IDLE;
    /**
     * Per-instance status: while it is not idle, update() processes even a record whose status is
     * unchanged, and only a matching value lets a completion event clear both statuses and
     * btOpDevId.
     */
    private volatile int devOpStatus = BT_IDLE;
    /**
     * Device id of the pending operation; completion branches in update() reset it to 0.
     */
    private static int btOpDevId = 0;
    
    //keep flag for Bluetooth device connection and disconnection, to inform user
    //the bluetooth operation is in progress
    private boolean isConnecting = false;
    /**
     * Read by getRightStatusText to choose the status text; isConnecting is checked before this
     * one.
     */
    private boolean isDisconnecting = false;
    
    static {
        // Each list keeps the same slot order: exit, then details or settings, then connect or
        // disconnect, then delete. The disconnect entries pass 1016 where every other entry passes
        // 0.
        btDisconFList[0] = Features.createApplicationFeature(Features.EXIT,
                0);
        btDisconFList[1] = Features.createApplicationFeature(
                Features.DETAILS, 0);

        btDisconFList[2] = Features.createApplicationFeature(Features.CONNECT,
                0);
        btDisconFList[3] = Features.createApplicationFeature(Features.DELETE,
                0);

        btConFList[0] = Features
                .createApplicationFeature(Features.EXIT, 0);
        btConFList[1] = Features.createApplicationFeature(Features.DETAILS,
                0);
        btConFList[2] = Features.createApplicationFeature(
                Features.DISCONNECT, 1016);
        btConFList[3] = Features.createApplicationFeature(
                Features.DELETE, 0);

        // The smartphone list offers SETTINGS in slot 1 where the other connected list has
        // DETAILS.
        btSmConFList[0] = Features.createApplicationFeature(Features.EXIT,
                0);
        btSmConFList[1] = Features.createApplicationFeature(Features.SETTINGS,
                0);
        btSmConFList[2] = Features.createApplicationFeature(
                Features.DISCONNECT, 1016);
        btSmConFList[3] = Features.createApplicationFeature(
                Features.DELETE, 0);       
    }
    
    /*
    Class Constant definition*/
    static Class mediaManagerClass; 
    
    /*
     * Bluetooth device type flags
     **/
    private boolean isHeadset  = false;
    private boolean isSmartPhone  = false;
    private boolean isComputer  = false;
    
    /**
     * The class code sets the three flags first. When the service link id is nonzero and the
     * device is not a computer, the native link info can override them: 4383 forces smartphone,
     * 4382 forces headset, and any other value keeps the class-based flags. Example: a
     * CLASS_HEADSET device whose link info is 4383 ends with isHeadset false and isSmartPhone
     * true.
     */
    private void setDevType(BTDevice dev)
    {
    	isHeadset  = (dev.getDeviceClass() == BTDevice.CLASS_HEADSET);
    	isSmartPhone = (dev.getDeviceClass() == BTDevice.CLASS_SMARTPHONE);
    	isComputer = (dev.getDeviceClass() == BTDevice.CLASS_COMPUTER);
    	//if not notified by the device, check if the profile indicates it's a smart phone.
    	int slid = (int) dev.getSLID();
    	if(slid != 0 && !isComputer)
    	{
    		int linkinfo = jniNativeBt.btGetServiceLinkInfo(slid);
    		if(linkinfo == 4383)
    		{
    			isHeadset = false;
	    		isSmartPhone = true;
	    	}
	    	else if(linkinfo == 4382)
	    	{
	    		isHeadset = true;
	    		isSmartPhone = false;
	    	}
    	}
    }
    /**
     * The device type is derived first because the attached branch depends on isSmartPhone. A
     * device that is not attached only stores the record and its type.
     */
    public BTDevData(BTDevice btDevice) {
        this.btDevice = btDevice;
        
      setDevType(btDevice);
      if (btDevice.getDeviceStatus() == DeviceConstants.DM_BT_DEVICE_ATTACHED)
      {
          isConnected = true;
          if (!MediaControlUI.getInstance().isHeadsetOn())
          {
            // The toast is skipped while the media control UI reports a headset on.
            AccessoryData.genToast(getName(), true);		
          }
          
          // mediaManagerClass is loaded on first use and cached in the static field, so later
          // lookups reuse it.
          Service mmNrdyService = SystemManager.getService(mediaManagerClass == null ? (mediaManagerClass = loadClass("cip.mmgr.IMediaManager")):mediaManagerClass);            
          int ret = 0;
          // The contacts prompt is shown when the native PBAP result is -1 or has bit 0x08 clear,
          // and only for a smartphone with the media manager service present. Example: ret 0x0C
          // has bit 0x08 set, so there is no prompt; ret 0x04 prompts.
          ret = jniNativeBt.btPbapDevGet(btDevice.getDeviceAddr());
          TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "BTDvdatass ret = " + ret);
          if((ret == -1 || !((ret & 0x08) > 0))&& isSmartPhone && mmNrdyService != null)
          {
            IMediaManager mediaManager = (IMediaManager)mmNrdyService.getInterface(mediaManagerClass == null ? (mediaManagerClass = loadClass("cip.mmgr.IMediaManager")):mediaManagerClass);
            try {
              String gate2AlertMessage = new String( PhraseTags.getPhraseText(PhraseTags.STORE_CONTACTS_MESSAGE) + "<br>" + "<br>" + "<font color=\"grey\">" + PhraseTags.getPhraseText(PhraseTags.DELETE_CONTACTS_MESSAGE) + "</font>" + "<br>");
              // Any exception while building or showing the alert is caught and dropped, so
              // construction still completes.
              mediaManager.popupAlert(3, btDevice.getDeviceAddr(), PhraseTags.getPhraseText(PhraseTags.SYNC_CONTACTS), gate2AlertMessage);
            } catch (Exception e) {}
          }
          if(isSmartPhone)
          {
            BooleanProperty btSmartpnetobe = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected");
            // When the property is already true, setPropertyChanged is called instead of writing
            // the same value again.
            if(!btSmartpnetobe.getValue())
              btSmartpnetobe.setValue(true);
            else
              btSmartpnetobe.setPropertyChanged();
          }
      }
    }

    /**
     * Connected smartphones get btSmConFList, other connected devices get btConFList, and any
     * disconnected device gets btDisconFList.
     */
    public Feature[] getFeatures() {
        if(isConnected) {
        	if(isSmartPhone){
        	return btSmConFList;
        	}
        	else {
        	    return btConFList;

        	}
        } else {
            return btDisconFList;
        }
    }

    /**
     * Connecting takes precedence over disconnecting if both flags are set; with neither set the
     * text is empty.
     */
    public String getRightStatusText() {
    	if(isConnecting)
    		return PhraseTags.getPhraseText(720);
    	
    	if(isDisconnecting)
    		return PhraseTags.getPhraseText(PhraseTags.DISCONNECTING);
    	//no bluetooth operation in progress: return an empty string
    	return "";
    }

    /**
     * The service link id is returned only while the stored record is attached; otherwise the
     * result is 0.
     */
    public long getConnectedSLID() { 
        if(btDevice.getDeviceStatus() == DeviceConstants.DM_BT_DEVICE_ATTACHED){
            return btDevice.getSLID();
        }else{
            return 0;
        }
    }
    
    public String getDeviceClass() {
        return AccDevData.classToString(btDevice.getDeviceClass());
    }

    public String getMac() {
        return btDevice.getDeviceAddr();
    }

    public boolean isHeadset() {
        return isHeadset;
    }

    public boolean isSmartPhone() {
        return isSmartPhone;
    }

    public boolean isComputer() {
        return isComputer;
    }

    /**
     * Returns true when a changed status or a pending operation produced a user-visible event. It
     * returns false for a non-BTDevice argument, an unchanged idle record, or a changed record
     * whose status matches none of the four handled values; in that last case btDevice is still
     * replaced.
     */
    public boolean update(AccessoryDevice device) {
        boolean alert = false;
        if (device instanceof BTDevice) {
            BTDevice newDev = (BTDevice) device;
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug("BTDevData", " ","update() device  devStatus/btsubsysStatus " + newDev.getName() + devOpStatus + "/" + btSubsysOpStatus + " status = " + newDev.getDeviceStatus() );
            }
            BooleanProperty btSmartpnetobe = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected");
            // Example: an attached record arrives while the stored one is also attached and
            // nothing is pending. Only the smartphone or headset properties are re-asserted, the
            // old record is kept, and no toast is shown.
            if ((btDevice.getDeviceStatus() == newDev.getDeviceStatus()) && (devOpStatus == BT_IDLE))
            {
            	//status unchanged and no operation pending: only refresh the connected properties
                if(newDev.getDeviceStatus() == DeviceConstants.DM_BT_DEVICE_ATTACHED)
                {
                	if(isSmartPhone)
                	{
                		btSmartpnetobe.setValue(true);
                	}
                	if(isHeadset)
                		((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.headsetconnected")).setValue(true);
                	
                }
            	return false;
            }

            // The record is replaced before branching so that getName and setDevType read the new
            // data.
            btDevice = newDev;
        //notify the changes to the UI

            if(newDev.getDeviceStatus() == DeviceConstants.DM_BT_DEVICE_ATTACHED) {
              // The type is derived again on every attach, since the new record may carry a
              // different class or service link id.
              setDevType(btDevice);
            if (!MediaControlUI.getInstance().isHeadsetOn())
            {
              AccessoryData.genToast(PhraseTags.getPhraseText(PhraseTags.ACCESSORY_BT_ATTACH), PhraseTags.ACCESSORY_CONNECTED_S.toString(getName()));
            }
              isConnected = true;
              //btSubsysOpStatus = 0, connect is completed in BT subsystem.
              if (devOpStatus == BTCONNECT_IN_PROGRESS)
              {
                  // Only the instance that started the connect clears the shared status and
                  // btOpDevId. An attach arriving without a pending connect leaves another
                  // device's pending operation untouched.
                  btSubsysOpStatus = BT_IDLE;
                  devOpStatus = BT_IDLE;
                  setbtOpDevId(0);
              }
              if (isSmartPhone)
              {
                if(!btSmartpnetobe.getValue())
                  btSmartpnetobe.setValue(true);
                else
                  btSmartpnetobe.setPropertyChanged();
                
              // This is the same contacts-sync check as in the constructor; the smartphone test is
              // implied by the enclosing block.
              Service mmNrdyService = SystemManager.getService(mediaManagerClass == null ? (mediaManagerClass = loadClass("cip.mmgr.IMediaManager")):mediaManagerClass);            
              int ret = 0;
              ret = jniNativeBt.btPbapDevGet(newDev.getDeviceAddr());
              TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "BTDvdata ret = " + ret);
              if((ret == -1 || !((ret & 0x08) > 0))&& mmNrdyService != null)
              {
                IMediaManager mediaManager = (IMediaManager)mmNrdyService.getInterface(mediaManagerClass == null ? (mediaManagerClass = loadClass("cip.mmgr.IMediaManager")):mediaManagerClass);
                try {
                  String gate2AlertMessage = new String( PhraseTags.getPhraseText(PhraseTags.STORE_CONTACTS_MESSAGE) + "<br>" + "<br>" + "<font color=\"grey\">" + PhraseTags.getPhraseText(PhraseTags.DELETE_CONTACTS_MESSAGE) + "</font>" + "<br>");
                  mediaManager.popupAlert(3, newDev.getDeviceAddr(), PhraseTags.getPhraseText(PhraseTags.SYNC_CONTACTS), gate2AlertMessage);
                } catch (Exception e) {//ignore
                      }
              }

              }
              if(isHeadset) {
        	    ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.headsetconnected")).setValue(true);
              }
              
            // this should be recent event, so, returns true.
            alert = true;
        } else if(newDev.getDeviceStatus() == DeviceConstants.DM_BT_DEVICE_DETTACHED) {
        	// The disconnect toast is suppressed while this device's connect is pending, so a
        	// detach reported mid-connect does not announce a disconnection.
        	if(devOpStatus != BTCONNECT_IN_PROGRESS){
                AccessoryData.genToast(PhraseTags.getPhraseText(PhraseTags.ACCESSORY_BT_DETTACH), PhraseTags.ACCESSORY_DISCONNECTED_S.toString(getName()));
        	}
            isConnected = false;
            //btSubsysOpStatus = 0, disconnect is completed in BT subsystem.
            if (devOpStatus == BTDISCONNECT_IN_PROGRESS)
            {
              btSubsysOpStatus = BT_IDLE;
              devOpStatus = BT_IDLE;
              setbtOpDevId(0);
            }
            if (isSmartPhone)
            {
              // The shared smartphone property is cleared only when AccessoryData reports that no
              // smartphone remains connected; the headset property below follows the same rule.
              if(AccessoryData.bIsNoBtSmartPhoneConnected()){
                if(btSmartpnetobe.getValue())
                  btSmartpnetobe.setValue(false);
              }
            }
            if(isHeadset) 
            if(AccessoryData.bIsNoBtHeadsetConnected()){
	           ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.headsetconnected")).setValue(false);
	        }
            // this should be recent event, so, returns true.
            alert = true;
        } else if (newDev.getDeviceStatus() == DeviceConstants.DM_BT_DEVICE_ATTACHED_FAILED){
            // A failed attach leaves isConnected unchanged and only ends a pending connect.
            AccessoryData.genToast(PhraseTags.getPhraseText(PhraseTags.ACCESSORY_BT_ATTACH), PhraseTags.ACCESSORY_BT_ATTACH_FAILED.toString(getName()));
            if (devOpStatus == BTCONNECT_IN_PROGRESS)
            {
                btSubsysOpStatus = BT_IDLE;
                devOpStatus = BT_IDLE;
                setbtOpDevId(0);
            }
            alert = true;
        
        }else if (newDev.getDeviceStatus() == DeviceConstants.DM_BT_DEVICE_DETTACHED_FAILED){
            // A failed detach leaves isConnected unchanged and only ends a pending disconnect.
            AccessoryData.genToast(PhraseTags.getPhraseText(PhraseTags.ACCESSORY_BT_DETTACH), PhraseTags.ACCESSORY_BT_DETTACH_FAILED.toString(getName()));
            if (devOpStatus == BTDISCONNECT_IN_PROGRESS)
            {
                btSubsysOpStatus = BT_IDLE;
                devOpStatus = BT_IDLE;
                setbtOpDevId(0);
            }
            alert = true;
            
        }  
    }
    return alert;
    }

    public boolean isConnected() {
        return isConnected;
    }



	public boolean isDeviceConnecting() {
		return (devOpStatus == BTCONNECT_IN_PROGRESS);
	}
    /**
     * Pairs are added in display order: name, type, class (skipped when null), configured, paired,
     * connected and address. Configured and paired always show Yes.
     */
    public List getDetailsData() {
        List data = new Vector();

        // devName:
        String key = PhraseTags.getPhraseText(PhraseTags.NAME) + ":";
        String val = btDevice.getName();
        data.add(new AccDevData.Info(key, val));

        // devType:
        key = PhraseTags.getPhraseText(PhraseTags.ACCESSORY_DEVICE_TYPE) + ":";
        val = PhraseTags.getPhraseText(PhraseTags.ACCESSORY_PERIPHERAL);
        data.add(new AccDevData.Info(key, val));

        //devClass
        String detailsDevClass = getDeviceClass();
        if (null != detailsDevClass)
        {
            key = PhraseTags.getPhraseText(PhraseTags.ACCESSORY_DEVICE_CLASS) + ":";
            data.add(new AccDevData.Info(key, detailsDevClass));
        }
        // isPairable:
        key = PhraseTags.getPhraseText(PhraseTags.ACCESSORY_CONFIGURED) + ":";
        val = PhraseTags.getPhraseText(PhraseTags.Yes);
        data.add(new AccDevData.Info(key, val));

        // isAutoConnectable:
        key = PhraseTags.getPhraseText(PhraseTags.ACCESSORY_PAIRED) + ":";
        val = PhraseTags.getPhraseText(PhraseTags.Yes);
        data.add(new AccDevData.Info(key, val));

        // isConnected:
        key = PhraseTags.getPhraseText(1138) + ":";
       if (isConnected)
            val = PhraseTags.getPhraseText(PhraseTags.Yes);

        else
            val = PhraseTags.getPhraseText(PhraseTags.No);

        data.add(new AccDevData.Info(key, val));

        key =  PhraseTags.getPhraseText(PhraseTags.DEVICE_ADDRESS) + ":";
        val = getMac();
        
        data.add(new AccDevData.Info(key, val));
        
        return data;
    }

            
    public String getName() {
        return btDevice.getName();
    }

    /**
     * The request is committed first, then both statuses and btOpDevId are marked; update() clears
     * them on an attach or attach-failed record for this device.
     */
    public void connect() {
        AccessoryListProperty accessories = (AccessoryListProperty)
            AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
        accessories.connectDevice(btDevice.getDeviceID());
        accessories.commit();
        //BT specific:
        btSubsysOpStatus = BTCONNECT_IN_PROGRESS;
        devOpStatus = BTCONNECT_IN_PROGRESS;
        btOpDevId = btDevice.getDeviceID();
         }

    /**
     * The pending marks set here are cleared by update() on a detach or detach-failed record.
     */
    public void disconnect() {
        AccessoryListProperty accessories = (AccessoryListProperty)
            AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
        accessories.disconnectDevice(btDevice.getDeviceID());
        accessories.commit();
        //BT specific
        btSubsysOpStatus = BTDISCONNECT_IN_PROGRESS;
        devOpStatus = BTDISCONNECT_IN_PROGRESS;
        btOpDevId = btDevice.getDeviceID();
    }

	/**
	 * Only a connected device enters the disconnect-pending state. Here the flags are set before
	 * commit, unlike in connect and disconnect.
	 */
	public void delete() {
        AccessoryListProperty accessories = (AccessoryListProperty)
            AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
        accessories.deleteDevice(btDevice.getDeviceID());
        //BT specific
        if (isConnected){
          btSubsysOpStatus = BTDISCONNECT_IN_PROGRESS;
          devOpStatus = BTDISCONNECT_IN_PROGRESS;
          btOpDevId = btDevice.getDeviceID();
        }
        accessories.commit();
    }

    /**
     * This reads the class-wide status, so it reports busy while any instance has an operation
     * pending.
     */
    public boolean isOpStatusIdle(){
    	TraceDefaults.traceInterface.debug("isOpStatusIdle === " , " ", "isOpStatusIdle === " + btSubsysOpStatus);
    	return (btSubsysOpStatus == BT_IDLE);
    }

    public int getDeviceId() {
        return btDevice.getDeviceID();
    }

    public int getDeviceType() {
        return AccessoryListProperty.DEVICE_BLUETOOTH;
    }

	/**
	 * @return the slID
	 */
	public long getServiceLinkId() {
		return btDevice.getSLID();
	}

    //we want only 1 BT device at 1 time, so we don't need an array to save each device's status
	public static int getbtOpDevId() {
		return btOpDevId;
	}
	
    //BT specific for BT device connect and disconnect
	public static void setbtOpDevId(int btOpDevId) {
		BTDevData.btOpDevId = btOpDevId;
	}
	
    //BT specific: resets the BT subsystem operation status to idle
    public static void resetbtSubsysOpStatus(){
    	  // Only the class-wide status is cleared. The instance's devOpStatus and btOpDevId stay
    	  // set, so that instance's update() still treats its operation as pending.
    	  btSubsysOpStatus = BT_IDLE;
    }


    /**
     * The checked ClassNotFoundException is rethrown as NoClassDefFoundError with the original as
     * its cause, so the inline lookups need no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }


} // closes class BTDevData
