/*
 * Builds and drives the Bluetooth settings menu: a toggle row for Bluetooth, a hands-free toggle
 * row, and one row per accessory that AccessoryData holds. When Bluetooth is admin-enabled, device
 * rows start at list position 2, so callers pass device indexes and each entry point adds 2.
 * Property changes reach the model through a queued listener proxy. They rebuild the list and
 * refresh the feature set, whose shared static arrays getFeatures enables or disables before
 * returning one of them. Selecting a row toggles Bluetooth or hands-free, opens discovery, or
 * connects or disconnects a device, and alert children confirm risky steps.
 */
package cip.accessories;

import cip.accessories.bluetooth.BtDiscoverModel;
import cip.accessories.bluetooth.jniNativeBt;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.ModeInfoIF;
import cip.callagent.CallFeature;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.LogListFullDisplay;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.embracecc.EmbraceCcAdapter;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sys.IReset;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.util.List;

import java.util.Enumeration;

public class BluetoothModel extends SLMenuModel implements IPropertyListener
{
    /**
     * Page identifier passed to the SLMenuModel constructor.
     */
    private static final String         pageId                    = "BluetoothMenu";
	BluetoothEnabledProperty            btProp				      = null;
	BluetoothPBAPProperty 		        pbapProp				  = null;
	BluetoothHFUProperty 		        hfuProp				      = null;
	/**
	 * True while a Bluetooth on/off switch is under way; device rows are not editable and the
	 * toggle is blocked while it is set.
	 */
	BooleanProperty   					btOnOffingProp			  = null;
	IntegerProperty 					activeCallCount			  = null;
	BooleanProperty 					callPreservationIsActive  = null;
	BooleanProperty 				    fullyRegistered 		  = null;
    /**
     * Dispatcher proxy created in initialize; this proxy, not the model itself, is registered with
     * every watched property.
     */
    InterfaceProxy                      propertyListener;
    /**
     * Static, so every instance shares these four arrays; getFeatures changes the enabled flag of
     * slot 1 in place on each call.
     */
    static Feature[]                    btOnSet                   = null;
    static Feature[]                    btOffSet                  = null; 
    static Feature[]                    hfuOnSet                  = null;
    static Feature[]                    hfuOffSet                 = null; 
    
    /**
     * Set in initialize and cleared in dispose, so getInstance returns null before initialization
     * and after disposal.
     */
    private static BluetoothModel instance = null;

    /**
     * Construct the accessory model manager.
     */
    public BluetoothModel()
    {
    	super(pageId);
    }

    public static BluetoothModel getInstance()
    {
    	return instance;
    }
    
    /**
     * Applies fresh accessory data to an existing row. Device index 0 becomes list row 2, after
     * the two toggle rows.
     */
    public void updateData(AccDevDataIF accData, int index) {
    	debug("updatedata", " index =" + index);
    	index += 2;
    	ListItemModel item = (ListItemModel) getListItem(index);
    	// An index with no row returns here, before stopThrobber runs.
    	if (item == null) {
    		return;
    	}
    	item.setData(accData);
    	// Only Bluetooth devices carry connection state; the cast to BTDevData is guarded by the
    	// device type.
    	if(accData.getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH) {
    		item.setEnabled(((BTDevData)accData).isConnected());
    		if(item instanceof IconListItemModel)
    			updateItemState((IconListItemModel) item, (BTDevData) accData);

    	}
    	// Devices can be edited only while Bluetooth is enabled.
    	item.setEditable(btProp.getEnabled());
    	updateListItem(index);
		// The soft keys are rebuilt only while the app has focus.
		if(proxy.isAppInFocus())
			setDynamicFeatures(getFeatures());
		// Ends the busy indicator that performDefaultAction and connectBTHeadset start on connect
		// or disconnect.
		stopThrobber();
    }

    public synchronized void refreshListItem(int index) {
    	debug("refreshlistiem ", " index = " + index);
    	index += 2;
    	// Rows past the end are ignored. For example, with 4 rows a device index of 2 gives row 4
    	// and is skipped.
    	if(index >= getSize())
    		return;
    	updateListItem(index);
    }
    
    protected void refreshList() {
    	refreshDisplayList();
    }

    /**
     * Rebuilds every row from the properties and AccessoryData, then restores the selection and
     * soft keys.
     */
    public synchronized void refreshDisplayList() {
    	int selIdx = getSelectedIndex();
    	// With no selection (-1), the first row is selected after the rebuild.
    	if (selIdx == -1) {
    		selIdx = 0;
    	}
    	removeAllElements();
        int idx = 0;
		IconListItemModel bluetoothIcon = new IconListItemModel(ListItemType.TYPE_ICONTOGGLEITEM, "bluetooth",
				idx++, PhraseTags.getPhraseText(PhraseTags.Bluetooth),"",
				btProp, "");
		bluetoothIcon.setEditable(true);
		theList.addLast(bluetoothIcon);
		// Without admin permission only the Bluetooth row is shown, and it is disabled and
		// read-only.
		if (btProp.getAdminEnabled())
		{
			IconListItemModel btHFUIcon = new IconListItemModel(ListItemType.TYPE_ICONTOGGLEITEM, "btsyncontracts",
					idx++, PhraseTags.getPhraseText(PhraseTags.HandsFreeUnit),"",
					hfuProp, "");
			// The hands-free toggle can be changed only while Bluetooth itself is on.
			btHFUIcon.setEditable(btProp.getEnabled());
			theList.addLast(btHFUIcon);

			debug("refreshDisplayList", "getDeviceListSize= " + AccessoryData.getDeviceListSize());
			for (int i = 0; i < AccessoryData.getDeviceListSize(); i++) {
				AccDevDataIF dev = AccessoryData.getDeviceAt(i);
				if (dev == null) {
					debug("refreshDisplayList", "find data =null i =" + i);
				} else {
					debug("refreshDisplayList", "i= " + i + " type = " + dev.getDeviceType()
							+ " id = " + dev.getDeviceId()+ " name =" + dev.getName());
					// Only the add-device entry and real Bluetooth devices become rows; other
					// device types are skipped.
					if (dev.getDeviceType() == AddBTDevData.AddBTDevType
						|| dev.getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH) {
						IconListItemModel devItem = new IconListItemModel(ListItemType.TYPE_ICONITEM, "accdevice"
							+ dev.getDeviceId(), idx++, dev.getName(), "", null,"bt_headset");
						devItem.setEnabled(false);
						// Same editability rule as in addMenuItemAt: Bluetooth is on and no on/off
						// switch is in progress.
						devItem.setEditable(btProp.getEnabled() && !btOnOffingProp.getValue());
						// The add-device entry shows no icon.
						if (dev.getDeviceType() == AddBTDevData.AddBTDevType) {
							devItem.setIcon("");
						}
						if (dev.getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH) {
							// Phones and computers show as enabled when connected; other devices
							// also need their check mark.
							if (((BTDevData) dev).isSmartPhone() || ((BTDevData) dev).isComputer())
								devItem.setEnabled(((BTDevData) dev).isConnected());
							else
								devItem.setEnabled(((BTDevData) dev).isConnected() && dev.getCheckMark());

							updateItemState(devItem, (BTDevData) dev);
							if (((BTDevData) dev).isSmartPhone())
								devItem.setIcon("bt_phone");
							else if (((BTDevData) dev).isComputer())
								devItem.setIcon("bt_tablet");

						}
						devItem.setData(dev);
						// Stores the device type as text in the row's label value.
						devItem.setLabelValue(new Integer(dev.getDeviceType()).toString());
						theList.addLast(devItem);
					}
				}
			}
		}
		else
		{
	        bluetoothIcon.setEnabled(false);
			bluetoothIcon.setEditable(false);
		}
		notifyUpdateToView(9);
		debug("refresh", "index= " + idx + " curselected =" + selIdx);
        // Keeps the old selection if it still exists, otherwise selects the last row. Example: old
        // selection 5 with 3 rows built (idx 3) selects row 2.
        if (selIdx < idx)
        	setSelectedIndex(selIdx);
        else
        	setSelectedIndex(idx-1);
        setDynamicFeatures(getFeatures());
    }

    /**
     * Inserts one device row at device index + 2, using the same enable, icon and state rules as
     * refreshDisplayList.
     */
    public final synchronized void addMenuItemAt(AccDevDataIF accData, int index) 
    {
    	debug("addmenuitemat ", "  index = " + (index + 2) + " name =" + accData.getName());
    	index += 2;
    	IconListItemModel devItem = new IconListItemModel(ListItemType.TYPE_ICONITEM, "accdevice" + accData.getDeviceId(), index,
    							 accData.getName(), "", null, "bt_headset");
    	devItem.setEnabled(false);
		devItem.setEditable(btProp.getEnabled() && !btOnOffingProp.getValue());
		if(accData.getDeviceType() == AddBTDevData.AddBTDevType)
			devItem.setIcon("");
		if(accData.getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH)
		{
			if(((BTDevData)accData).isSmartPhone() || ((BTDevData)accData).isComputer())
	    	{
	    		devItem.setEnabled(((BTDevData)accData).isConnected());
	    	}
	    	else
	    		devItem.setEnabled(((BTDevData)accData).isConnected() && accData.getCheckMark());
	    	updateItemState(devItem, (BTDevData)accData);

	    	if (((BTDevData)accData).isSmartPhone())
	    		devItem.setIcon("bt_phone");
	    	else if (((BTDevData)accData).isComputer())
	    		devItem.setIcon("bt_tablet");

		}
		devItem.setData(accData);
		devItem.setLabelValue(new Integer(accData.getDeviceType()).toString());
        addListItem(devItem, index);
    }

    /**
     * Removes the row for a device index, again shifted by the two toggle rows.
     */
    public final synchronized void removeMenuItemAt(int index)
    {
    	index += 2;
    	removeListItem((ListItemModel)getListItem(index), true);
     }

    /**
     * Maps connection state to the row's item state: 2 when connected, 1 while connecting, 0
     * otherwise. Connected is checked first, so it wins.
     */
    public void  updateItemState(IconListItemModel model, BTDevData device){
    	
    	if(device.isConnected()){
    		model.setItemState(2);
    	}
    	else if(device.isDeviceConnecting()){
    		model.setItemState(1);
    	}else{
    		model.setItemState(0);
    	}
    }
    
/**
 * Passes the closing device to every child model that implements AccessoryIf; returns quietly when
 * there are no children.
 */
public void closeAccessory(AccDevDataIF dev) {
		Enumeration children = getChildren();
		
		if(children==null)
			return;
		while(children.hasMoreElements()){
			SLComponentModel child = (SLComponentModel)children.nextElement();
			if(child instanceof AccessoryIf)
			{
				((AccessoryIf)child).close(dev);
			}
		}
	}
/**
 * Runs through the queued proxy for the watched properties; the name decides which of three
 * reactions applies.
 */
public void propertyChanged(Property p) {
	debug("BluetoothModel propertyChanged", p.getName() + "on off progressing = " 
					+ btOnOffingProp.getValue() + " active call count = " + activeCallCount.getValue()
					+ " preservation = " + callPreservationIsActive.getValue());
    if (p.getName().equals("device.accessories.bt.onoffinprogress"))  {
    	// The radio is driven only when the switch flag returns to false. Setting it to true in
    	// performDefaultAction just refreshes the list.
    	if (!btOnOffingProp.getValue()) {
    		if (btProp.getEnabled()){
				// Pushes the configured phone name to the native stack before turning Bluetooth
				// on.
				jniNativeBt.btSetDeviceName(((StringProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.phonename")).getValue());
    			EmbraceCcAdapter.getInstance().btOn();   			
    		}
    		else{
    			EmbraceCcAdapter.getInstance().btOff();
    		}
    	}
    	refreshDisplayList();
    } 
    else if (p.getName().equals("device.settings.accessories.bthfu"))  {
    	refreshDisplayList(); 
		// Turning hands-free off closes every open child screen after the list is rebuilt.
		if (!hfuProp.getEnabled()) {
			debug("BluetoothModel propertyChanged", " HFU turned off and remove all children");
			removeAllChildren();
		}
    	
    }
    else if (p.getName().equals("device.settings.accessories.bluetooth")
    		||p.getName().equals("device.callagent.callcount") 
			||p.getName().equals("device.callagent.callpreservationisactive") 
			||p.getName().equals("device.settings.fullyregistered"))   {
    	// These properties only change whether the toggles are enabled, so the soft keys are
    	// recomputed and the rows stay as they are.
    	setDynamicFeatures(getFeatures());
    }
}
	public void propertyAdded(Property p) {
	}
	public void propertyRemoved(Property p) {
	}
    /**
     * Creates the accessory model.
     *
     * @param item the list item model that holds the accessory device data.
     *
     * @return the accessory model holding the accessory.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // Only the add-device row gets a child, a discovery model; every other row returns null.
        SLComponentModel rc = null;

        if (item.getId().equals("accdevice" + AddBTDevData.AddBTDevType))
        {
        	boolean btOnOffing = btOnOffingProp.getValue();
			// Discovery is not offered while Bluetooth is off or switching.
			if (!btProp.getEnabled() || btOnOffing) {
				return null;
			}//endif
			else
			{
				BtDiscoverModel bluetoothSearchModel = new BtDiscoverModel("Bluetooth");
				rc = bluetoothSearchModel;
				// Building the view attaches a full-screen display to the discovery model; the
				// local is not used again.
				SLComponentView accessoryBseView = new SLComponentView(bluetoothSearchModel,
																	   new SLFullDisplay(""));    			
			}
        }
        return rc;
    }
    /**
     * Called during creation to initialize the componentModel
     */
    protected void initialize()
    {
		// Feature arrays must exist before refreshDisplayList, which calls getFeatures and writes
		// into slot 1 of them.
		instance = this;
		initializeFeatures();

		theList = getList();
		removeAllElements();
		// Wraps this model in a Dispatcher from the application's queue manager; the proxy
		// returned is what gets registered below.
		propertyListener = getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
		btProp = (BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
		hfuProp = (BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu");
		pbapProp = (BluetoothPBAPProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.btpbap");
		btOnOffingProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.onoffinprogress");
		// Call-state properties come from Property.getProperty; the others come from the property
		// manager.
		callPreservationIsActive = (BooleanProperty)Property.getProperty("device.callagent.callpreservationisactive");
		activeCallCount  = (IntegerProperty) Property.getProperty("device.callagent.callcount");
		fullyRegistered = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
		
		AccessoryData.addBTAccBtn(true);
		jniNativeBt.btDiscoverableCtrl(3);
		
		debug("init", "Bluetooth model initlialize");
	    // Three properties are watched by name; the other three get the listener added on the
	    // property objects themselves.
	    SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.accessories.bt.onoffinprogress"); 
	    SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.accessories.bluetooth"); 
	    SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.accessories.bthfu");
	    activeCallCount.addListener((IPropertyListener)propertyListener);
    	callPreservationIsActive.addListener((IPropertyListener)propertyListener);
    	fullyRegistered.addListener((IPropertyListener)propertyListener);
			// Runs last because it reads every property fetched above.
			refreshDisplayList();
    }

    private void initializeFeatures()
    {
    	// Each array is built only once per class, since the fields are static and survive new
    	// instances.
    	if (btOnSet == null)
    		btOnSet	= createBTEnableSet();

    	if (btOffSet == null)
    		btOffSet= createBTDisableSet();

    	// The hands-free sets are separate arrays built by the same factories, so enabling one
    	// does not change the Bluetooth sets.
    	if (hfuOnSet == null)
    		hfuOnSet = createBTEnableSet();

    	if (hfuOffSet == null)
    		hfuOffSet = createBTDisableSet();

    }
    /**
	 * Returns the array of <code>Feature</code> objects associated with this
	 * feature.
	 *
	 * @return The Feature array
	 */
	protected Feature[] getFeatures() {
		// The soft keys depend on the selected row: the two toggle rows get the On/Off sets,
		// device rows get the device's own features.
		ListItemModel item =  (ListItemModel)getSelectedEntry();
		if(item != null)
		{
			String id = item.getId();
			if(id.equals("bluetooth"))
			{
				boolean enableinput = true;
				// The Bluetooth toggle is blocked while switching, during any active call, or
				// while call preservation is active.
				if(btOnOffingProp.getValue() ||( activeCallCount.getValue() != 0) || callPreservationIsActive.getValue())
				{
					enableinput = false;
				}
				btOffSet[1].setEnabled(enableinput);
				// Off needs only enableinput; On also needs admin permission. Bluetooth off and
				// not admin-enabled gives On disabled.
				btOnSet[1].setEnabled(enableinput && btProp.getAdminEnabled());
				if (btProp.getEnabled())
					return btOffSet;
				else
					return btOnSet;
			}
			else if(id.equals("btsyncontracts"))
			{
				boolean enableinput = true;
				// Hands-free can be toggled only with admin permission, Bluetooth on, no call, no
				// call preservation, and full registration.
				if((!hfuProp.getAdminEnabled()) || (!btProp.getEnabled()) ||( activeCallCount.getValue() != 0) || callPreservationIsActive.getValue()|| (!fullyRegistered.getValue()))
				{
					enableinput = false;
				}
				hfuOffSet[1].setEnabled(enableinput);
				hfuOnSet[1].setEnabled(enableinput);
				// The set offered is the opposite of the current state: Off is shown while
				// hands-free is on.
				if (hfuProp.getEnabled())
					return hfuOffSet;
				else
					return hfuOnSet;
			}
		}
	    // With no selection, or a row with no data, only an Exit key is offered.
	    if(item == null || ((ListItemModel)getSelectedEntry()).getData() == null)
	    {
	    	 Feature [] features = new  Feature[1];
	    	 features[0] =  Features.createApplicationFeature(Features.EXIT, 0);
	    	 return features;
	    }
	    else
	    return ((AccDevDataIF)((ListItemModel)getSelectedEntry()).getData()).getFeatures();
	}

    private void debug(String methodName, String debugString)
    {
        // The trace message is sent only when DEBUG level is active.
        if(TraceDefaults.checkLevel(Level.DEBUG))
              TraceDefaults.traceInterface.debug(getClass().getName(), methodName, debugString);
    }
    protected void dispose()
    {
	    // Unregisters all six property names, then drops the proxy, and clears the singleton
	    // before super.dispose.
	    SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener,"device.accessories.bt.onoffinprogress"); 
	    SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener,"device.settings.accessories.bluetooth"); 
	    SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener,"device.settings.accessories.bthfu");  
	    SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener,"device.callagent.callcount");
	    SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener,"device.callagent.callpreservationisactive");
	    SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener, "device.settings.fullyregistered");
	    getApplicationProxy().getQueueManager().removeProxy(propertyListener);
    	instance = null;
   		// Passes 2 to the discoverable control, as pauseMe does; initialize and resumeMe pass 3.
   		jniNativeBt.btDiscoverableCtrl(2);
    	super.dispose();
    }
    /**
     * Only the editable add-device row opens a child on select. It is not editable while Bluetooth
     * is off or switching.
     */
    protected boolean canInvokeBySelect(ListItemModel entry)
    {
        boolean rc = false;

        if (entry != null && entry.isEditable())
        {
            String id = entry.getId();

            rc = id.equals("accdevice" + AddBTDevData.AddBTDevType);           
        }

        return rc;
    }
    /**
     * Acts on the selected row: toggle Bluetooth, toggle hands-free, open discovery, or connect or
     * disconnect a device.
     */
    public void performDefaultAction() {
    	int selIdx = getSelectedIndex();
    	ListItemModel item = (ListItemModel) getListItem(selIdx);
    	if (selIdx == -1 || item == null)
    		return;
    	
    	if (item.getId().equals("bluetooth")) {
			// Toggling needs admin permission and an idle session manager.
			if (!btProp.getAdminEnabled() 
				|| !SessionManagerImpl.getInstance().isIdle()) {
				return;
			}
			if(btOnOffingProp.getValue())
			{
				return;
			}
			// Reuses the enabled flags that getFeatures last set, so call state and switching
			// block the toggle here as well.
			if (!btOnSet[1].getEnabled() || !btOffSet[1].getEnabled())
				return;
			else
			{
				// The new state is the opposite of the current enabled value; it is committed
				// before the switch flag is raised.
				boolean new_state = !btProp.getEnabled();

				btProp.setUserEnabled(new_state);
    			btProp.commit();
    			// Turning Bluetooth off also clears the hands-free connected flag.
    			if(!new_state)
				{
    				BooleanProperty hfuConnected = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected");
					hfuConnected.setValue(false);
				}
	    		debug("BluetoothModel performDefaultAction", "enter on/off mode");
				// Marks the switch as under way; propertyChanged turns the radio on or off once
				// this flag goes back to false.
				btOnOffingProp.setValue(true);
				// A soft reset follows only if hands-free is enabled at this point.
				if (hfuProp.getEnabled()){
					invokeSoftReset();
				}
    		}
		} else if (item.getId().equals("btsyncontracts")) {
			if (!btProp.getEnabled() || !hfuProp.getAdminEnabled() || !SessionManagerImpl.getInstance().isIdle()) {
				return;
			}
			if (!hfuOnSet[1].getEnabled() || !hfuOffSet[1].getEnabled()) {
				return;
			} else {
				// Flips hands-free, commits it, redraws the row and soft keys, then always
				// requests a soft reset.
				hfuProp.setUserEnabled(!hfuProp.getEnabled());
				hfuProp.commit();
				item.setData(item.getData());
				updateListItem(selIdx);
				setDynamicFeatures(getFeatures());
				invokeSoftReset();
			}
    	}
    	else if (item.getId().equals("accdevice" + AddBTDevData.AddBTDevType))         {  
			super.performDefaultAction();
    	}
    	else {
    		// Any other row is treated as a Bluetooth device row and its data is cast to
    		// BTDevData.
    		BTDevData accData = (BTDevData) item.getData();
    		if (accData.isConnected()) {
    			// Disconnect and connect start only when the device has no operation running;
    			// otherwise the press is ignored.
    			if (accData.isOpStatusIdle()) {
    				accData.disconnect();
    				startThrobber();
    			}
    		}
			else   {
    			// Headsets take a separate path that may first ask before taking over active
    			// Bluetooth audio.
    			if(accData.isHeadset()) {
					connectBTHeadset((IconListItemModel)item, (BTDevData) item.getData());
					updateListItem(selIdx);
				} else if (accData.isOpStatusIdle()) {
    				accData.connect();
    				startThrobber();
    				if(item instanceof IconListItemModel)
					{
    					updateItemState((IconListItemModel) item, accData);
    					updateListItem(selIdx);
    				}
    			}
				else return;
    		}
    	}
    }

    
    
    /**
     * Maps soft-key presses to actions for the selected row.
     */
    protected void featureInvoked(Feature feature, int mode) {
		ListItemModel item = (ListItemModel) getListItem(getSelectedIndex());

		 if (feature.getData().equals(Features.EXIT)|| feature.getData().equals(Features.BACK)) {
			// When the model runs as the standalone Bluetooth app, Exit or Back closes the app;
			// otherwise only this screen is removed.
			if (getApplicationProxy().getAppName().equals("Bluetooth")) {
				getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
				return;
			}
			else {
				removeMe();
			}
		} else if (feature.getData().equals(Features.ON)
					|| feature.getData().equals(Features.OFF)
					|| feature.getData().equals(Features.SELECT)
					|| feature.getData().equals(Features.DISCONNECT)
					|| feature.getData().equals(Features.CONNECT)) {
			// These keys do not pick an action themselves; performDefaultAction decides from the
			// selected row.
			performDefaultAction();
			return;
		}

		AccDevDataIF accData = (AccDevDataIF)item.getData();
		 if (feature.getData().equals(Features.DELETE)) {
			 deleteAccessoryAlert(accData);
		 }
		 else if (feature.getData().equals(Features.REMOVE)) {
			 // Remove runs only when the device is idle.
			 if (accData.isOpStatusIdle()) {
				 accData.remove();
			 }
		}
		else if (feature.getData().equals(Features.DETAILS)) {
			openDetails(accData);
		}
		else if (feature.getData().equals(Features.CONFIGURE)) {
			if (accData.isCiscoKEM()) {
			}
			if (accData instanceof AhdstDevData) {
			}
			if (accData.isCiscoCamera()) {
			}
		}
		else if (feature.getData().equals(Features.RESET)) {
			if (accData.isCiscoCamera()) {
			}
		}
		else if (feature.getData().equals(Features.SETTINGS)) {
			openSettings(accData);
		}
	}

 /**
  * Opens a confirmation alert as a child; the delete itself happens in AccessoryDeleteAlertModel.
  */
 public void deleteAccessoryAlert(AccDevDataIF accData) {
  	AccessoryDeleteAlertModel deleteAlert;
  	String alertMessage = PhraseTags.DELETE_ACC.toString(accData.getName());
  	String alertTitle = PhraseTags.getPhraseText(PhraseTags.DELETE_ACC_TITLE);

  	deleteAlert = new AccessoryDeleteAlertModel(accData, alertMessage, alertTitle);

  	new SLComponentView(deleteAlert, new SLFullDisplay(""));
  	addChild(deleteAlert);
  	openChild(deleteAlert.getName());
  }
    /**
     * Asks before connecting a headset while Bluetooth audio is active; Yes connects and No just
     * closes the alert.
     */
    private void alertHeadsetDisconnect(final AccDevDataIF accData)    {
        SLAlertModel disconnectAlert = new SLAlertModel(PhraseTags.getPhraseText(PhraseTags.ACCESSORY_CONNECT_BT),
        												 PhraseTags.getPhraseText(PhraseTags.ACCESSORY_CALL_SWITCH)){
        	public void performDefaultAction() {
          		// Connects only if the device is idle, but closes the alert either way.
          		if (accData.isOpStatusIdle()) {
	                accData.connect();
	                startThrobber();
				}
				removeMe();
           }

          	protected void featureInvoked(Feature feature, int mode)
          {
                // Any key other than Yes dismisses without connecting.
                if (feature.getData().equals(Features.YES))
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
                // Slot 0 stays empty; Yes and No fill slots 1 and 2.
                Feature[] rc = new Feature[3];
                rc[0] = null;
                rc[1] = Features.createApplicationFeature(Features.YES);
                rc[1].setMode(0);
                rc[2] = Features.createApplicationFeature(Features.NO);
            return rc;
        	}
        };
        new SLComponentView(disconnectAlert, new SLFullDisplay(""));

        addChild(disconnectAlert);
        openChild(disconnectAlert.getName());
    }
    
	/**
	 * Does nothing while the device is busy; otherwise it asks first or connects straight away.
	 */
	private void connectBTHeadset(IconListItemModel item, AccDevDataIF accData) {
		if (!accData.isOpStatusIdle())
			return;

		// An active Bluetooth audio stream means connecting would take it over, so the user is
		// asked first.
		if (MediaControlUI.getInstance().isBTAudioActive()) // alert warning the connection will be lost
			alertHeadsetDisconnect(accData);
		else {
			accData.connect();
			startThrobber();
			if(accData instanceof BTDevData)
			{
				updateItemState(item, (BTDevData) accData);
			}
		}
	}

    /**
     * Restores the discoverable setting of 3 that pauseMe changed to 2.
     */
    protected void resumeMe() {
    	super.resumeMe();
    	jniNativeBt.btDiscoverableCtrl(3);
    }
    
	  /**
	   * Delete confirmation for one accessory; Cancel closes it and Delete deletes if the device
	   * is idle.
	   */
	  public class AccessoryDeleteAlertModel extends SLAlertModel 
	  	{
		private AccDevDataIF accData = null;

		 	public AccessoryDeleteAlertModel(AccDevDataIF accData, String message, String title) 
		 	{

		 		super(title, message);
		 		this.accData = accData;
		 	}

			protected void featureInvoked(Feature feature, int mode) 
			{
		 		if (feature.getData().equals(Features.CANCEL)) 
		 		{
		 			removeMe();
		 		}
		 		else if (feature.getData().equals(Features.DELETE)) 
		 		{
					// Deletes only when no operation is running; the alert closes either way.
					if (accData.isOpStatusIdle()) 
					{
						accData.delete();
					}
					removeMe();
		 		}
		 	}

		 	protected Feature[] getFeatures() 
		 	{
		 		Feature[] rc = new Feature[3];
		 		rc[0] = null; // left side button not defined
		 		rc[1] = Features.createApplicationFeature(Features.CANCEL);
		 		rc[1].setMode(0);
		 		rc[2] = Features.createApplicationFeature(Features.DELETE);
		 		return rc;
		 	}
	  }

	  /**
	   * Opens a details child for the accessory, shown in a log-list display.
	   */
	  private void openDetails(AccDevDataIF accData)
	  {
		  AccDetailsModel accDetailsModel = new AccDetailsModel("AccMenuDetailsModel", accData);

		  new SLComponentView(accDetailsModel, new LogListFullDisplay(""));

		  addChild(accDetailsModel);
		  openChild(accDetailsModel.getName());
	  }

	  /**
	   * Opens the settings child for the accessory in a full-screen display.
	   */
	  private void openSettings(AccDevDataIF accData)
	  {
		  BtSmSettingsModel btSettingsModel = new BtSmSettingsModel(accData);

		  new SLComponentView(btSettingsModel, new SLFullDisplay(""));

		  addChild(btSettingsModel);
		  openChild(btSettingsModel.getName());
	  }

	  /**
	   * Exit in slot 0 and On in slot 1; getFeatures and performDefaultAction depend on the toggle
	   * being at index 1.
	   */
	  private Feature[] createBTEnableSet()
	  {
	      Feature[] rc = new Feature[2];
	      rc[0]= Features.createApplicationFeature(Features.EXIT, 0);
	      rc[1]= Features.createApplicationFeature(Features.ON, 0);
	      return rc;
	  }

	  /**
	   * Same layout as the enable set, with Off in slot 1.
	   */
	  private Feature[] createBTDisableSet()
	  {
	      Feature[] rc = new Feature[2];
	      rc[0]= Features.createApplicationFeature(Features.EXIT, 0);
	      rc[1]= Features.createApplicationFeature(Features.OFF, 0);
	      return rc;
	  }

	  /**
	   * Requests a soft reset through the IReset service interface from SystemManager.
	   */
	  private void invokeSoftReset()
	  {
      	 IReset reset = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
		 reset.softResetRequest();
      }
	  
	  public void callFeatureChanged(int callId, CallFeature feature)
	    {
	        // the event is NA to BT
	    }

	    public void selectFeatureSet(int menuId, Feature[] features)
	    {
	        // NA to BT
	    }

	    /**
	     * Closing the feature removes this model.
	     */
	    public void closeFeature(boolean chained)
	    {
	        removeMe();
	    }

	    public void sessionListFiltered()
	    {
	    }

	    public boolean sessionKeyEvent(int keyCode, int privileges)
    	{
    		return false;
	    }
	    public boolean callControlKeyEvent(int keyCode)
	    {
	    	return false;
	    }

	    public void oneSecondTick()
	    {
	    	//empty impl
	    }
	    public void alertShowing(boolean showing)
	    {
	    	//empty impl
	    }

	    /**
	     * Builds one mode-info entry per row, or returns null when the list is empty.
	     */
	    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData()
	    {
	        ModeInfoIF.ModeInfoItemData[] rc = null;
	        List data = getList().get();
	        if (data != null && data.size() > 0)
	        {
	            String selMenuText = PhraseTags.getPhraseText(PhraseTags.ADD_BT_DEVICE);
	            int count = data.size();
	            rc = new ModeInfoIF.ModeInfoItemData[count];
	            for (int i=0; i < count; i++)
	            {
	                ListItemModel ai = (ListItemModel)data.get(i);
	                rc[i] = new ModeInfoIF.ModeInfoItemData();
	                rc[i].name = ai.getDisplayName();
	                rc[i].type = ai.getType();
	                // Values are left out when the menu label matches the add-device phrase,
	                // ignoring case.
	                if (!selMenuText.equalsIgnoreCase(getLabel()))
	                {
	                    rc[i].value = ai.getDisplayValue();
	                }
	            }
	        }
	        return rc;
	    }
	    /**
	     * Rebuilds the list each time the model is activated.
	     */
	    protected void activated(int type)
	    {
	        super.activated(type);
	        refreshList();
	    }
	    
	    protected void pauseMe()
	    {
	    	// Passes 2 to the discoverable control before the superclass pauses the model.
	    	jniNativeBt.btDiscoverableCtrl(2); 
			super.pauseMe();
		}
}
