/*
 * Shows the Bluetooth devices found by discovery as a list, and drives pairing and then connecting
 * for the device the user picks. One one-second Timer, fadeTimer, is re-created tick by tick in
 * timerFired. During discovery it appends list items for new entries in BtUiEventManager's device
 * list. After performDefaultAction sets stopdiscovery, it polls for pair results and then connect
 * results, guided by pairingState and connectingState. Outcomes go to toast notifications, list
 * item status strings and a PIN child screen whose removal resumes the connect in childRemoved,
 * while listeners on the Bluetooth and HFU settings cancel discovery when either is switched off.
 */
package cip.accessories.bluetooth;

import cip.accessories.AccDevDataIF;
import cip.accessories.AccessoryData;
import cip.accessories.AccessoryListProperty;
import cip.accessories.BTDevData;
import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;

/**
 * The class has a bluetooth search list.
 */

@SuppressWarnings("deprecation")
public class BtDiscoverListModel extends SLComponentModel implements ITimerListener, IPropertyListener {

	
	/**
	 * Shared event manager that holds the discovered device list, the selected index and the pair
	 * and connect result flags; assigned in initialize, which must run before any timer, feature
	 * or property callback.
	 */
	private BtUiEventManager btevent = null;
	/**
	 * Polling timer; timerFired cancels it on entry and assigns a fresh Timer only on paths where
	 * polling should go on, so cancelling the current instance halts the cycle.
	 */
	protected Timer fadeTimer = null;  	
	private ITimerListener.Dispatcher theTimerDispatcher;
	private ITimerListener.Proxy theTimerProxy;
	/**
	 * False while discovering; performDefaultAction sets it true, which switches timerFired from
	 * populating the list to polling pair and connect results.
	 */
	private boolean stopdiscovery = false;
	/**
	 * Row index captured by performDefaultAction when the user asks to pair.
	 */
	private int selected_num = 0;
	/**
	 * True from performDefaultAction until a pair result arrives; while set, timerFired polls for
	 * the pair result.
	 */
	private boolean pairingState = false;	
	/**
	 * True once pairing succeeded and a connect was started; timerFired then hands each tick to
	 * handleConnect until the connect result is known.
	 */
	private boolean connectingState = false;	
	boolean skip_d = false;
			    		
	/**
	 * Set when a connect toast path runs; childRemoved skips its automatic connect while it is
	 * true, and performDefaultAction resets it.
	 */
	boolean toast_msg = false;
	/**
	 * When true, handleConnect does not open the failure alert; performDefaultAction resets it to
	 * false.
	 */
	boolean alert_msg = false;
	Feature[] myFeatureSet = new Feature[2];
	/**
	 * Number of devices already turned into list items; timerFired adds only entries from this
	 * index up to btevent.getDeviceCnt().
	 */
	private int device_cnt = 0;
	private String statusString;

	private INotifier        notifier;
    /**
     * One-shot flag: when true, the next childRemoved clears it and returns before any pair or
     * connect handling.
     */
    private boolean saveAlertInvoked = false;

    /**
     * Queue proxy that wraps this model as an IPropertyListener, so setting callbacks are
     * delivered through the application's queue; registered in initialize and removed in dispose.
     */
    InterfaceProxy propertyListener;
	BluetoothHFUProperty hfuProp = null;
	BluetoothEnabledProperty btProp = null;
	
	// Use a lock object to facilitate calling wait()
    private final Object lock = new Object();

    
	public BtDiscoverListModel(String name) {
		super(name);
	}

 

	protected SLComponentModel createChildModel(ListItemModel item) {
		return null; 
	}

	protected void activate() {
		super.activate();
	}

	/**
	 * Shows a failure toast naming the selected device followed by the reason text, which is the
	 * HFU text only for CONNECTERR_HFUERR and the unknown text for any other code. It also sets
	 * toast_msg, which stops childRemoved from starting another connect.
	 */
	public void openConnectFailedToast(int reasoncode){
		String cfmsg = "Connect Err Reason unknown";
		if(reasoncode == BtUiEventManager.CONNECTERR_HFUERR)		
			cfmsg = "connect err Reason hfu";

		
		
		final Service notifierSvc = SystemManager.getService(INotifier.class);
		notifier = (INotifier)notifierSvc.getInterface(INotifier.class);

		notifier = (INotifier) notifierSvc.getInterface(INotifier.class);
		SLNotification noti = new SLNotification(
				1,             // icon tag
				2000,          // time to be displayed
				(PhraseTags.CONNECT_FAILED).toString(new StringBuffer().append(btevent.getDeviceName(btevent.getSelectedIndex())).append(cfmsg).toString()), // main text
				PhraseTags.getPhraseText(1308),        // small grey text
				1);
		notifier.startToastNotification(noti);

		toast_msg = true;

	}
	/**
	 * Looks up the notifier and marks toast_msg, then closes the list when exactly one device was
	 * discovered.
	 */
	public void openConnectedToast(){
		
		final Service notifierSvc = SystemManager.getService(INotifier.class);
		notifier = (INotifier)notifierSvc.getInterface(INotifier.class);

		notifier = (INotifier) notifierSvc.getInterface(INotifier.class);

		// Setting toast_msg blocks the automatic connect in childRemoved until the next
		// performDefaultAction.
		toast_msg = true;
		
		/*
		 * After a successful connect with a single device listed, leave this list.
		 */
		if (btevent.getDeviceCnt() == 1) {
			btevent.clearDiscoverList();
			removeMe();
					
		}
	}
	
	/**
	 * Only indices below 10 are looked up in btevent; for example getStatus(3) returns
	 * btevent.getDeviceStatus(3), while getStatus(12) returns an empty string.
	 */
	public String getStatus(int index)
	{		
		String status = "";
		if(index < 10)
			status = btevent.getDeviceStatus(index);
		else
			status = "";
		
		return status;
	}
	
	/**
	 * Blanks the status string of every device from 0 to getDeviceCnt()-1, so only the entry set
	 * afterwards shows a status.
	 */
	public void clearStatusList()
	{
		int connectedIndex = 0;
		
		for(int i=0;i< btevent.getDeviceCnt();i++)
				btevent.setDeviceStatus(i, "");	
	}
	
	private void openAlert()
	{
		/*
		 * Shows a failure toast and resets the pairing and connecting state
		 * so the device can be selected again.
		 */
		String errmsg;
		String errmsgcontent = "";
		errmsg = (PhraseTags.CONNECT_FAIL_MSG).toString(btevent.getDeviceName(btevent.getSelectedIndex()));		
		errmsgcontent = PhraseTags.getPhraseText(1308);
		
		final Service notifierSvc = SystemManager.getService(INotifier.class);
		
		notifier = (INotifier)notifierSvc.getInterface(INotifier.class);

		notifier = (INotifier) notifierSvc.getInterface(INotifier.class); 
		SLNotification noti = new SLNotification(
				1,             // icon tag 
				2000, 							// time to be displayed
				errmsg,      		 	// main text
				errmsgcontent,
				1);
		
		notifier.startToastNotification(noti);  
		
		pairingState = false;
		connectingState = false;
		
		// With the count at 0, a later failed pair in timerFired opens this alert again rather
		// than the PIN screen.
		btevent.SetPINRequestCount(0);

		btevent.setDeviceStatus(btevent.getSelectedIndex(), " ");
		// No new timer is created here, so polling stays stopped until performDefaultAction starts
		// another attempt.
		fadeTimer.cancel();   	
		
		int selected = btevent.getSelectedIndex();
		// Undoes the enabling done by performDefaultAction for the attempted row and redraws only
		// that row.
		ListItemModel listItem = (ListItemModel)getListItem(selected);
		listItem.setEnabled(false);   
		listItem.setEditable(false);
		this.updateListItem(selected);		    				
		
	}
	
    /**
     * Polls for the connect result. If the result is not ready, it schedules another one-second
     * tick; timerFired calls back here while connectingState is true and pairingState is false.
     * Once ready, it stops polling, resets the row, reports success or failure, then moves the
     * highlight to the next device and rebuilds the features.
     */
    private void handleConnect()
    {
    	if(!btevent.IsConnectResultAvailable())
    	{
    		// result from BT task is not yet ready - 
    		// sets the timer to 1 second
    		fadeTimer = new Timer(theTimerProxy, 1000, "BTConnectTimer");
    	}
    	else
    	{
    		// Connect is done, get Connect results    	
    		fadeTimer.cancel();   
			stopThrobber();
			connectingState = false;
						  			
			int selected = btevent.getSelectedIndex();
			ListItemModel listItem = (ListItemModel)getListItem(selected);
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", 
					new StringBuffer().append("debugoooooo  item = ").append( listItem.getLabel() ).toString() );
			listItem.setEnabled(false);   
			listItem.setEditable(false);
			this.updateListItem(selected);
			
			if (btevent.getConnectResult())
			{				
				// Each connected property is set true only when the matching AccessoryData check
				// returns false; both can be set by one connect.
				if (!AccessoryData.bIsNoBtSmartPhoneConnected())
					((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).setValue(true);

				if (!AccessoryData.bIsNoBtHeadsetConnected())
					((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.headsetconnected")).setValue(true);

				statusString = PhraseTags.getPhraseText(1138);

				// The success phrase becomes the selected row's status, readable through
				// getStatus.
				btevent.setDeviceStatus(btevent.getSelectedIndex(), statusString);
				
				openConnectedToast();
				
			}
			else
			{
				// clearStatusList runs before openAlert, so only the failed row ends up with the
				// blank status that openAlert writes.
				if (!alert_msg)  // avoid repeated alert
				{
					clearStatusList();
					openAlert();
				}
			}
			
			// Need to increment to highlight the next item
			if ((btevent.getDeviceCnt() > 1) && (btevent.getSelectedIndex() < btevent.getDeviceCnt()-1))
			{
				// Example: with 3 devices and index 1 selected, row 2 is highlighted and btevent's
				// index becomes 2; at index 2, the last row, nothing moves.
				notifyHighliteThisToView(((ListItemModel)getListItem(btevent.getSelectedIndex()+1)).getId());
				btevent.setSelectedIndex(btevent.getSelectedIndex()+1);
			}

			// Pair's enabled state depends on the selected row and whether it is connected, so
			// features are rebuilt after every result.
			setDynamicFeatures(getFeatures());
			
    	}
    }

	/**
	 * Runs once per second and chooses its mode from stopdiscovery. In discovery mode it adds rows
	 * for newly found devices and always reschedules. In pairing mode it waits for the pair result
	 * and then either reports failure, reopens the PIN screen, or starts a connect. Connect
	 * polling is then delegated to handleConnect.
	 */
	public void timerFired(Timer timer) {
		
		// Each branch below decides for itself whether a new Timer is created; a branch that
		// creates none ends the polling.
		fadeTimer.cancel();   
		if (stopdiscovery)
		{
			if (pairingState)
			{
				if(!btevent.IsPairResultAvailable())				
				{
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: Pair Result Not available ");
					}
					// Returns before the connect check at the end, because pairingState is still
					// true.
					fadeTimer = new Timer(theTimerProxy, 1000, "BTPairTimer");
					return;
				}
				else
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						String buf = new StringBuffer().append("BT UI: PairResultAvailable is TRUE and btevent.getPairResult=").append( btevent.getPairResult()).toString() ;
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", buf);
					}
				
				stopThrobber();
				
	 				
				// Pair - get Pair results
				if (!btevent.getPairResult()) 
				{
					if (btevent.getNeedPIN()) {
						if (btevent.GetPINRequestCount() == 0) {
							clearStatusList();
							openAlert();
						}
						else {
							openBtPair();
						}
					}
					else {
						fadeTimer.cancel(); 
						stopThrobber();
						btevent.clearDiscoverList();
						removeMe();
					}
				}
				else
				{
					// Switching states here lets the check after this block call handleConnect in
					// the same tick, right after doConnect.
					pairingState = false;
					connectingState = true;

					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: Pairing Success - do connect ..  ");	
					}

					/*
					 * Wait 100ms between pair complete and connect.
					 */
					synchronized (lock) {  // must lock this synchronize block on the lock object
                                           // for calls to wait() and notify() for threads to co-ordinate
						                   
				  	long           delayUntilTime =  100;
				    // The loop blocks this thread until 100 ms after wakeUpTime was computed. If
				    // wait returns early, the finally block shrinks delayUntilTime to the time
				    // left; for example, a return after 40 ms makes the next wait 60 ms. An
				    // interruption is swallowed and the loop continues until the deadline.
				    long           wakeUpTime     =  System.currentTimeMillis() + delayUntilTime;

				    while (System.currentTimeMillis() < wakeUpTime) {
				        try {
							if (TraceDefaults.checkLevel(Level.DEBUG)) {
								TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: Recommended "+delayUntilTime+"ms delay before connect, started...");
							}
							lock.wait(delayUntilTime);
				        }
				        catch (InterruptedException ie) {
				            Thread.interrupted();
				        }
				        finally {
							if (TraceDefaults.checkLevel(Level.DEBUG)) {
								TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: Recommended "+delayUntilTime+"ms delay before connect, ended...");
							}
				            long suspendTime = System.currentTimeMillis();
				            if (suspendTime < wakeUpTime)
				                delayUntilTime = wakeUpTime - suspendTime;
				        }
				    }                	
                }

					// Connect
					btevent.doConnect(btevent.getSelectedIndex());
				}	

			}		
			
    		// Reached after a new connect has just started or on later connect-polling ticks;
    		// handleConnect reschedules itself while no result is available.
    		if (!pairingState && connectingState)    		
    			handleConnect();
		}
		else
		{
			BtDeviceInfo info;
			
			// when device found, dynamically populate the list
			if(btevent.getDeviceCnt() > device_cnt)	
			{
		
				IconListItemModel item;
				
				for(int i = device_cnt; i < btevent.getDeviceCnt();i++)
				{
					info = btevent.btDeviceList[i];	
					// The first icon choice comes from bit 0x200 of the class value, bt_phone if
					// set and bt_headset otherwise. The isHeadset, isHFUProfile and isComputer
					// checks below then override it in that order, and the first choice stays if
					// none match.
					item = new IconListItemModel(ListItemType.TYPE_ICONITEM, "BTList"+i, i,  info.getName() , (new Integer(8)).toString() ,null,(info.getCod() & 0x200)==0x200 ? "bt_phone":"bt_headset");		
				
					//store device info 
					item.setData(info);
					
					// New rows start disabled and non-editable; only performDefaultAction enables
					// the row being paired.
					item.setEnabled(false);
					item.setEditable(false);
					item.setLabelValue("");
					
					if(btevent.isHeadset(info.getCod()))
						item.setIcon("bt_headset");
					else if(btevent.isHFUProfile(info.getCod()))
						item.setIcon("bt_phone");
					else if(btevent.isComputer(info.getCod()))
						item.setIcon("bt_tablet");		
					 
					getList().addLast(item);													
					
					device_cnt++;					
					
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
						String buf = new StringBuffer().append("chan: BtDiscoverListModel: create menuitem for ").append(btevent.btDeviceList[i].getName()).append(" cod = ").append(info.getCod()).toString();
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", buf);
					}
				}	
				
				// The selected index is read before notifyUpdateToView(9) and applied again
				// afterwards, so appending rows keeps the current selection.
				int sel = getSelectedIndex();
				notifyUpdateToView(9);
				setSelectedIndex(sel);
				setDynamicFeatures(getFeatures());
			}
			// Rescheduled on every discovery tick, whether or not devices were added.
			fadeTimer = new Timer(theTimerProxy, 1000, "BTDiscoverListTimer");	
		}
	}
	
	public void timerCanceled(Timer timer) {

	}		

	protected void onEventOccured(String event, Object data, Object source) {

	}


	/**
	 * Exit in slot 0 is always enabled. Pair in slot 1 is disabled when the selected row is
	 * btevent's connected index, or when a Bluetooth entry in the accessory list with the same MAC
	 * reports itself connected.
	 */
	protected Feature[] getFeatures() {
		// Exit, Pair (if not connected and pairing is not in progress)
		Feature[] features = new Feature[2];
		features[1] = Features.createApplicationFeature(Features.PAIR);
		int connectedIndex = btevent.getConnectedIndex();
		ListItemModel listitem = (ListItemModel) getSelectedEntry();
		int selectedIndex = getList().get().indexOf(listitem);
		BtDeviceInfo devices = (BtDeviceInfo) listitem.getData();

		boolean ahf = false;
		// search through the AccessoryList for this device to see if it is already connected
		for (int i=0; i<AccessoryData.getDeviceListSize(); i++)
		{
			AccDevDataIF x = AccessoryData.getDeviceAt(i); 
			// Each address byte is made unsigned and written as two lowercase hex digits joined by
			// colons; for example, bytes 10 and -1 give "0a:ff". The comparison below is an exact
			// String.equals, so the accessory MAC must use the same format.
			String macAddress = new String();
			for (int b=0; b < devices.getAddr().length; b++)
			{
				int j = devices.getAddr()[b]  < 0 ? 256+devices.getAddr()[b] : devices.getAddr()[b];
				String temp = j > 15 ? Integer.toHexString(j) : "0"+Integer.toHexString(j);
				macAddress += temp;
				if ((b+1) < devices.getAddr().length)
					macAddress += ":";
			}
			// ahf takes the value of the last matching Bluetooth entry, since every match
			// overwrites it.
			if (macAddress.equals(x.getMac()))
				if (x.getDeviceType() == AccessoryListProperty.DEVICE_BLUETOOTH)
					ahf = ((BTDevData) x).isConnected();			
		}
		
		if ((connectedIndex == selectedIndex) || ahf)		
			features[1].setEnabled(false);
		else
			features[1].setEnabled(true);

		features[0] = Features.createApplicationFeature(Features.EXIT);
		features[0].setEnabled(true);

		return features;
	}
	
	/**
	 * Only the first call sets placeholder features, fetches btevent and starts the throbber.
	 * Every call creates the timer dispatcher, subscribes the timer proxy, starts the first
	 * one-second timer and registers both setting listeners.
	 */
	protected void initialize() {
		
		if (!isInitialized())
		{
			Feature[] features = new Feature[2]; 
			
			features[1] = Features.createApplicationFeature(Features.PAIR); 
			features[0] = Features.createApplicationFeature(Features.EXIT); 
			setDynamicFeatures(features);
  							
			if (btevent == null)
			{
				btevent = BtUiEventManager.getInstance();   				
			}

			startThrobber();	
		}	
		
		// Create event dispatcher
		theTimerDispatcher = new ITimerListener.Dispatcher(this);
		
		// registers with system timer
		theTimerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);			
		
		// theTimerProxy must exist before this line, because the timer delivers its ticks through
		// it.
		fadeTimer = new Timer(theTimerProxy, 1000, "BTDiscoverListTimer");
		
		TraceDefaults.traceInterface.info(this.getClass().getName(), "initialize", "add propertylistener to detect hfu&bt property change");
		propertyListener = getApplicationProxy().getQueueManager().createProxy
												(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

		// Both properties are cached so propertyChanged can read their enabled state without
		// another lookup.
		btProp =  (BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
		hfuProp =  (BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu");
		
		SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.accessories.bthfu");
		SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener, "device.settings.accessories.bluetooth");
		
		
		notifyUpdateToView(9);
	}
	
    /**
     * Reacts to the removal of a child named name. After re-activating, a pending saveAlertInvoked
     * or a child named AlertModel ends processing. Otherwise, a successful pair with no toast
     * shown starts the connect and polls it at once through handleConnect. Any other case clears
     * both states, blanks the row status and stops the timer.
     */
    public void childRemoved(String name) {
		activate();
        
        if (saveAlertInvoked) {
        	saveAlertInvoked = false;    // reset this variable for next time
        	return;
        }
        
		if(name.equals("AlertModel"))
		{
			return;			
		}			
		
		// after PIN is entered, attempt to do connect, don't do it if toast msg displayed
		if(btevent.getPairResult() && !toast_msg)
		{
			pairingState = false;
			connectingState = true;
			btevent.doConnect(btevent.getSelectedIndex());
		
			handleConnect();
		}
		else
		{
			pairingState = false;
			connectingState = false;
			btevent.setDeviceStatus(btevent.getSelectedIndex(), " ");
			fadeTimer.cancel();
	
		}
	}

	/**
	 * Disables the selected row, then opens a BtPairModel named BTPair as a full-display child of
	 * this model; returns without doing anything when no row is selected.
	 */
	private void openBtPair()
	{
		
		ListItemModel listItem = (ListItemModel) getSelectedEntry();
		if (listItem == null)
			return;
		// Reset the item before opening the pairing screen
		listItem.setEnabled(false);
		listItem.setEditable(false);
		updateListItem(listItem.getIndex());
				
		// Create model
		BtPairModel SLAlertModel = new BtPairModel("BTPair");

		// The view is built around the model before the model is added and opened as a child.
		SLComponentView alertView = new SLComponentView(SLAlertModel, new SLFullDisplay(""));
		
		// Add the alert model as the child of this model and open it
		addChild(SLAlertModel);
		openChild(SLAlertModel.getName()); 		
    }  
    
	/**
	 * Any feature first stops the timer and throbber. Exit cancels native discovery when btevent's
	 * state is below 3, clears the list, and closes the app when it is named Bluetooth, otherwise
	 * removes this model. Back clears the list and removes the model. Pair behaves like
	 * performDefaultAction.
	 */
	protected void featureInvoked(Feature feature, int mode) 
	{	
       // Stop the fade timer and removes the throbber
        fadeTimer.cancel();
        stopThrobber();
        
       if(feature.getData().equals(Features.EXIT))
       {
     	  if(btevent.getCurrentState() < 3)
     		 jniNativeBt.btCancelDiscovery();
     	  	  
     	  btevent.clearDiscoverList();
     	  
     	  if (getApplicationProxy().getAppName().equals("Bluetooth"))
     		 getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
     	  else 
         		removeMe();
     	 
       }
       else if(feature.getData().equals(Features.BACK))
       {   
     	  btevent.clearDiscoverList();
     	  
       	  removeMe();     	        	            	    
       }
       else if(feature.getData().equals(Features.PAIR))
       {		
       		performDefaultAction();
       }
	}
	
    protected boolean useNumeric() {
    	return true;
    }	
    
	/**
	 * Ignores the request, apart from a trace, when the selected row is already the connected one.
	 * When idle, it clears every pair and connect result flag in btevent, marks pairing, enables
	 * the row and restarts one-second polling. While pairing or connecting, it only resets the
	 * timer interval.
	 */
	public void performDefaultAction() {
       
		int connectedIndex = btevent.getConnectedIndex();
		selected_num = getSelectedIndex();
		
		ListItemModel listItem = (ListItemModel) getListItem(selected_num); 
		
		if(connectedIndex!=selected_num)	
		{

			if (!pairingState && !connectingState)
			{
				 stopdiscovery = true; 
				 statusString = PhraseTags.getPhraseText(720); 
				 btevent.setSelectedIndex(selected_num);
				 btevent.setDeviceStatus(selected_num, statusString);
				 // Clearing the flags keeps timerFired from acting on results left over from an
				 // earlier attempt; NeedPIN starts true.
				 btevent.setPairResultAvailable(false);
				 btevent.setPairResult(false);
				 btevent.setConnectResult(false);
		  		 btevent.setConnectResultAvailable(false);
		  		 btevent.setNeedPIN(true);
		  		 pairingState = true;
		  		 connectingState = false;		  		 
		  		 toast_msg = false;		
		  		 alert_msg = false;		
                 
		  		 listItem.setEnabled(true);                  	
		  		 listItem.setEditable(true);
		  		 updateListItem(selected_num);

		  		fadeTimer.cancel();
		  		// With stopdiscovery now true, this timer's ticks go to pair polling rather than
		  		// list population.
		  		fadeTimer = new Timer(theTimerProxy, 1000, "BTConnectingTimer");

		  		btevent.doCancel();
		  		stopThrobber();		  		
		  		 
		  		if (TraceDefaults.checkLevel(Level.DEBUG)) {
		  			String buf = new StringBuffer().append("chan: stopdiscovery=").append(stopdiscovery).append("pairingState=").append(pairingState).append("connectingState=").append(connectingState).append("currentState=").append(btevent.getCurrentState()).toString();
		  			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", buf);
		  		}
			}
			else
				fadeTimer.setInterval(1000);
		}
		else
		{
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Selected Device is Alaready Connected - ignore connect request");
			}
		}
	}
		

    /**
     * Stops the timer if it is running, unsubscribes the timer proxy, cancels native discovery
     * while btevent's state is below 3, and removes both setting listeners and their queue proxy
     * before the superclass dispose.
     */
    protected void dispose() {

        if (fadeTimer.getIsRunning()) {
            fadeTimer.cancel();
        }

        if (theTimerProxy != null) {
            getApplicationProxy().unsubscribe(theTimerProxy);
            theTimerProxy = null;
        }
        
        if(btevent.getCurrentState() < 3)
      		 jniNativeBt.btCancelDiscovery();

        
        SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener, "device.settings.accessories.bthfu");
		SystemManager.getPropertyManager().removeListener((IPropertyListener)propertyListener, "device.settings.accessories.bluetooth");
		getApplicationProxy().getQueueManager().removeProxy(propertyListener);
		
        super.dispose();
	}
        
    
    /**
	 * When bt or hfu is disabled (in settings), 
	 * we should call btCancelDiscovery to stop discovering 
	 */
	public void propertyChanged(Property property) {

		String changedProp = property.getName();
		boolean shouldCancelDiscovery = false; 

		TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " propertyChanged:"+changedProp);
		
        if (changedProp.equals("device.settings.accessories.bthfu")) {
        	if (!hfuProp.getEnabled()) {

        		shouldCancelDiscovery = true;
        	}
        } 
        else if (changedProp.equals("device.settings.accessories.bluetooth")) {
        	if (!btProp.getEnabled()) {

        		shouldCancelDiscovery =  true; 
        	}
        }
        else {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " ignore irrelevant property:"+changedProp);
        }
        
        // Discovery is cancelled only while btevent's state is below 3, the same check used by
        // Exit and dispose; any other property name only produces a trace.
        if(shouldCancelDiscovery)
      		 if(btevent.getCurrentState() < 3) {
      		     TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "****do btCancelDiscovery****");
      		     stopThrobber();
      		     jniNativeBt.btCancelDiscovery();
      		 }
	}

	public void propertyAdded(Property property) {
	}

	public void propertyRemoved(Property property) {
	}


	/**
	 * Message alert whose only action is OK in slot 2; OK removes the alert, and the other slots
	 * stay null.
	 */
	public class MsgModel extends SLAlertModel {
		
		public MsgModel(String title,  String message) {
			super(title, message);    	

		}
	    
	    protected void featureInvoked(Feature feature, int mode) 
	    {                                
   	 		if(feature.getData().equals(Features.OK))
	 		{	      			   				
	      		removeMe();
	 		}
	    }
	             
	    protected Feature[] getFeatures() {
	    	Feature[] res = new Feature[3];
	    	res[0] = null;
	    	
	    	res[2] = Features.createApplicationFeature(Features.OK);
	    	res[2].setMode(0); 
	    	
	    	res[1] = null;
	    	
	    	return res;
	    }

	}

	
	/**
	 * Yes/No alert for the device at macaddr. Both answers read btPbapDevGet, keep only bit 0x01,
	 * and write the value back. No adds 0x08, and Yes adds 0x02 and 0x08 and then marks the
	 * pbapsynccomplete property changed if it exists. For example, a read of 0x07 writes 0x09 for
	 * No and 0x0B for Yes.
	 */
	public class BtConfirmSaveModel extends SLAlertModel {
		
		// Protected fields
	    protected Timer confirmTimer = null;		
		/**
		 * Address passed to both native PBAP calls.
		 */
		private String macaddr = null;
		

		public BtConfirmSaveModel(String macaddr_addr, String title, String message) {
			super(title, message);
			macaddr = macaddr_addr;
		}
	    
	    protected void initialize() {
	    	super.initialize();	    			    	
	    }
	    
		protected void featureInvoked(Feature feature, int mode) 
	    {         
	    	 // Yes and No are tested independently; each path ends by removing this alert.
	    	 if(feature.getData().equals(Features.YES))
	 		{    	      		
	 			performDefaultAction();   			
	 		}
	    	 
	    	 if(feature.getData().equals(Features.NO))
		 	 {    	      		
		 		int pbapcntl = jniNativeBt.btPbapDevGet(macaddr);
		 		pbapcntl &= 0x01;
		 		jniNativeBt.btDevicePbapCntl(macaddr, (pbapcntl | 0x08));
		    	 removeMe();   			
		 	 }
	    }	  
		
	    protected Feature[] getFeatures() 
	    {
	    	// Slot 1 holds No, slot 2 holds Yes, and slot 0 stays empty.
	    	Feature[] res = new Feature[3];
	    	res[0] = null;	    		

	    	res[1] = Features.createApplicationFeature(Features.NO);
	    	res[1].setMode(0);
	    	
	    	res[2] = Features.createApplicationFeature(Features.YES);
	    	      
	    	return res;
	    }    
	    

		public void performDefaultAction() {
			
			int pbapcntl = jniNativeBt.btPbapDevGet(macaddr);
			pbapcntl &= 0x01;
			jniNativeBt.btDevicePbapCntl(macaddr, (pbapcntl | 0x02 | 0x08));
			
			if(SystemManager.getPropertyManager().propertyExists("device.settings.accessories.pbapsynccomplete")){
				SystemManager.getPropertyManager().getProperty("device.settings.accessories.pbapsynccomplete").setPropertyChanged();
			}
			
			removeMe();
			
		}			   	    	
	    
	}

}
