/*
 * Runs a thread that pulls Bluetooth events from the native layer and keeps the state the UI reads
 * for discovery, pairing and connecting. onRun allocates the device table, then loops on
 * btGetEvent, giving each event first to processGobalEvent and then, while threadrun is true, to
 * processEvent; events not sunk are forwarded to EmbraceCcAdapter or BtHfgEventManager. UI-side
 * calls such as doPairing, doCancel and doConnect start native operations and set currentState.
 * Their outcomes arrive later as events and are published through result flags paired with
 * ResultAvailable flags that callers poll. onRun must have run before any method that indexes
 * btDeviceList, because the table is only allocated there.
 */
package cip.accessories.bluetooth;

import cip.accessories.AccessoryData;
import cip.accessories.BTDevData;
import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.accessories.BluetoothModel;
import cip.accessories.BluetoothPBAPProperty;
import cip.accessories.BtPBAPListProperty;
import cip.embracecc.EmbraceCcAdapter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.SystemThread;

/**
 * Single shared event thread; the constructor is package-private, so other code reaches it through
 * getInstance.
 */
public class BtUiEventManager extends SystemThread{

	private static BtUiEventManager instance = null;
	/**
	 * Fixed table of MAXDISCOVERABLENUM slots. New devices take the first free slot and only
	 * clearDiscoverList empties slots, so filled entries stay packed at indices 0 to device_cnt-1,
	 * which getDeviceIndex and getConnectedIndex rely on.
	 */
	protected BtDeviceInfo btDeviceList[];
	private boolean discoverycomplete;
	/**
	 * Index into btDeviceList; doCancel pairs this entry and the disconnect-then-connect path
	 * stores the new link id on it.
	 */
	private int selectedEntry;
	/**
	 * Number of filled slots, incremented per added device and reset only by clearDiscoverList.
	 */
	private int device_cnt = 0;
	/**
	 * When false, onRun still runs processGobalEvent and forwards events, but skips processEvent.
	 */
	private boolean threadrun = true;
	/**
	 * Each result/available pair works the same way: starting an operation clears the available
	 * flag and an event or failed call sets the result and then marks it available, so callers
	 * must check availability before reading the result.
	 */
	private boolean pairResult;
	private boolean pairResultAvailable = false;
	private boolean connectResult;
	private boolean connectResultAvailable = false;
	private boolean disconnectResult;
	private boolean disconnectResultAvailable = false;
	/**
	 * Holds the device id of a pending confirm request; 0 means none is pending.
	 */
	private int bNeedConfirmReq = 0;
	private int passKey = 0;
	/**
	 * Kept from doPairing so every later PIN request while pairing can be answered with the same
	 * bytes.
	 */
	private byte[] pin;
	private int pin_length;
	// states: 1 discovering, 3 pairing, 5 connecting, 7 disconnecting, 8 disconnected
	private int pair_dev_id, currentState = 0;
	private int connected_sl_id = 0;
	private int PairErrReason = -1;
	private int ConnectErrReason = -1;
	/**
	 * Cleared when a confirm request arrives and set back to true by clearDiscoverList.
	 */
	private boolean needPIN = true;
	/**
	 * Counts PIN replies sent since the last doPairing or clearDiscoverList.
	 */
	private int PINRequestCount = 0;
	public static int PAIRERR_AUTHFAIL = 1;
	public static int CONNECTERR_HFUERR = 1;

    private final static int MAXDISCOVERABLENUM = 50 ; 
    
	BtUiEventManager() 
	{
		super(null,"BtUiEventManager") ;
		threadrun = true;
	}

	/**
	 * No setup is done here; the device table is allocated in onRun instead.
	 */
	protected boolean onInitialize()
	{

		return true;
	}

	/** Returns the single instance, creating it on first use. */
	public static BtUiEventManager getInstance()
    {
        // Only creates the object; starting the thread is left to the caller.
        if(instance == null)
        {
            instance = new BtUiEventManager();
        }

        return instance;
    }

	public int IsNeedConfirmReq(){
		// Logs at error level on every call, without a level check.
		TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "IsNeedConfirmReq =  "+bNeedConfirmReq);
		return bNeedConfirmReq;
	}

	public boolean IsPairResultAvailable(){
		return pairResultAvailable;
	}
	public void setPairResultAvailable(boolean isAvailable){
		 pairResultAvailable = isAvailable;
	}
	public boolean getPairResult(){
		return pairResult;
	}
	public void setPairResult(boolean result){
		pairResult=result;
	}

	public boolean IsConnectResultAvailable(){
		return connectResultAvailable;
	}
	public void setConnectResultAvailable(boolean isAvailable){
		connectResultAvailable = isAvailable;
	}
	public boolean getConnectResult(){
		return connectResult;
	}
	public void setConnectResult(boolean result){
		connectResult = result;
	}
	public void setNeedConfirmReq(int isNeed){
		bNeedConfirmReq   = isNeed;
		TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "setNeedConfirmReq =  "+bNeedConfirmReq);
	}

	public boolean IsDisconnectResultAvailable(){
		return disconnectResultAvailable;
	}
	public boolean getDisconnectResult(){
		return disconnectResult;
	}

    public void setDiscoveryState(boolean pas)
	{
		discoverycomplete = pas;
	}

	public void setThreadRun(boolean run)
	{
		threadrun = run;
	}
	public boolean getThreadRun()
	{
		return threadrun;
	}
	public int getPassKey(){
		return passKey;
	}

	public boolean getDiscoveryState()
	{
		return discoverycomplete;
	}

	/**
	 * index must name a filled slot below MAXDISCOVERABLENUM, or the array access or the call on a
	 * null entry throws.
	 */
	public String getDeviceName(int index)
	{
		return btDeviceList[index].getName();
	}

	public BtDeviceInfo getDeviceInfo(int index)
	{
		return btDeviceList[index];
	}

	public String getDeviceStatus(int index)
	{
		return btDeviceList[index].getStatus();
	}

	public void setDeviceStatus(int index, String status)
	{
		btDeviceList[index].setStatus(status);
	}

	public int getSelectedIndex()
	{
		return selectedEntry;
	}

	public void setSelectedIndex(int index)
	{
		selectedEntry = index;
	}

	public int getDeviceCnt()
	{
		return device_cnt;
	}

	public void setCurrentState(int state)
	{
		currentState = state;
	}

	public int getCurrentState()
	{
		return currentState;
	}

	/**
	 * Stops discovery if it is still running, then pairs the selected entry with the default PIN.
	 * If cancelling fails, a failed pair result is published at once and no pairing is tried.
	 */
	public void doCancel()
	{
		// make sure we dont hold on to the Old state
		pairResultAvailable = false;
		// States below 3 are discovery or the initial 0; from pairing onward there is nothing to
		// cancel.
		if(currentState < 3 )
		{
			currentState = 3;
			if (jniNativeBt.btCancelDiscovery() != 0)
			{
				if (TraceDefaults.checkLevel(Level.ERROR))
					TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "BT UI:  BT MAN call to BtCancel Failed!! ");
				pairResult = false;
				pairResultAvailable = true;
				return;
			}
			else
			{
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: Cancelling Discovery  ");
			}
		}
		else
		{
			currentState = 3;
		}
		doPairing("0000",selectedEntry); // pair the selected device with the default pin
	}

	/**
	 * Stores the PIN for later PIN requests and asks the native layer to pair; a return of 0 means
	 * the outcome arrives later as a pair indication event.
	 */
	public void doPairing(String pin_t, int number)
	{
		currentState = 3;

		pairResultAvailable = false; // make sure that we get value corresponding to Pairing State

        int retVal = 0;
   
		// getBytes uses the platform charset while pin_length counts chars; for digit PINs both
		// match, e.g. "0000" gives 4 bytes and length 4.
		pin = pin_t.getBytes();
		pin_length = pin_t.length();
		PINRequestCount = 0;
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: do btpair");
		// number must index a filled slot; there is no bounds check here.
		pair_dev_id = btDeviceList[number].getDeviceId();

		retVal = jniNativeBt.btPair(pair_dev_id);
		if (retVal != 0)
		{
			// When retVal is 1 neither flag is set, so pairResultAvailable stays false and the
			// caller keeps waiting.
			if(retVal == 0x11)
			{// treated as a successful pairing
				pairResult = true;
        		pairResultAvailable = true;
			}
			else
			{
				if (TraceDefaults.checkLevel(Level.ERROR))
					TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "call to BtPair Failed!!");
	        	if( retVal != 1 ) // on 1 the result is left pending
	        	{
		        	pairResult = false;
		        	pairResultAvailable = true;
		        }
			}
			return;
		}
	}

	public int getConnectedSlid(int accessoryType)
	{
		// Narrows the returned id to int; 0 is read by doConnect as no connected link.
		return (int)AccessoryData.getConnectedSLID(accessoryType);

	}

	/**
	 * Returns the first device whose service link id is nonzero, or -1 when none is linked.
	 */
	public int getConnectedIndex()
	{
		for(int i = 0; i<device_cnt; i++)
		{
			if(btDeviceList[i].getServiceLinkId() != 0)
				return i;
		}
		return -1;
	}

	/**
	 * Looks for an existing link of the type matching the target's device class. With none, it
	 * creates a link straight away; otherwise it disconnects that link, and the disconnect
	 * indication handler in processEvent then creates the link for pair_dev_id.
	 */
	public void doConnect(int index)
	{
		int slid = -1;

		// First disconnects any connected profile link.

		if(isHeadset(btDeviceList[index].getCod()))
		{
			connected_sl_id = getConnectedSlid(34);
		}else
		if(isComputer(btDeviceList[index].getCod()) || isHFUProfile(btDeviceList[index].getCod()))
		{
			connected_sl_id = getConnectedSlid(39);
			if(connected_sl_id == 0)
			{
				connected_sl_id = getConnectedSlid(38);
			}
		}else
		{
			connected_sl_id = getConnectedSlid(255);
		}

		currentState = 5;

		// Cleared before the native call so a stale result from an earlier connect is not read as
		// this one.
		connectResultAvailable = false; // make sure that we get value corresponding to Connection State
		if(connected_sl_id == 0)
		{
			// The bounds check is only on the new-link path; the class checks above already index
			// btDeviceList with this index.
			if( index >= 0 && index < btDeviceList.length )
			{
				pair_dev_id = btDeviceList[index].getDeviceId();
				String strDeviceInfo  	= new String();
				 // Format the address as colon-separated two-digit hex bytes
				for( int i = 0 ; i < btDeviceList[index].getAddr().length; i++)
				{
					int addr;
					String addrHex = null;

					// Java bytes are signed, so negative values are shifted into 0 to 255; e.g.
					// -16 becomes 256-16=240, printed as "f0".
					if (btDeviceList[index].getAddr()[i] < 0)
					{
						addr = 256 + (int) btDeviceList[index].getAddr()[i];
					}
					else
					{
						addr = btDeviceList[index].getAddr()[i];
					}
					// Single hex digits get a leading zero, e.g. 5 gives "05", so every byte
					// prints as two digits.
					if (addr > 0x0f)
						addrHex = Integer.toHexString(addr);
					else
					{
						addrHex = "0";
						addrHex = addrHex.concat(Integer.toHexString(addr));
					}
					strDeviceInfo = strDeviceInfo.concat(addrHex);
					if (i < btDeviceList[index].getAddr().length - 1)
					{
						strDeviceInfo = strDeviceInfo.concat(":");
					}
				}
				if (TraceDefaults.checkLevel(Level.DEBUG))
				{
					String connectInfo = "do connect at addr =" + strDeviceInfo + " channel = " + btDeviceList[index].getChannel() + " cod = " + btDeviceList[index].getCod();
				}

				// HFU-class and computer devices request 4383, others 4382. A negative id is
				// treated as failure; otherwise the id is stored and the result waits for the
				// connect indication.
				slid = jniNativeBt.btCreateServiceLink(pair_dev_id, isHFUProfile(btDeviceList[index].getCod())||isComputer(btDeviceList[index].getCod())?4383:4382);

				if (slid < 0)
				{
					if (TraceDefaults.checkLevel(Level.ERROR))
						TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "call to BtConnect Failed!!");
		        	connectResult = false;
					connectResultAvailable = true;
				}
				else
				{
					if (TraceDefaults.checkLevel(Level.DEBUG))
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Service link id returned is "+ slid);
					btDeviceList[index].setServiceLinkId(slid);
				}
			}
		}
		else
		{
			{
				// a link is already connected: disconnect it first

				int retVal = 0;
				int i = 0;
				// Index of the currently linked device, or -1, used to clear its status below.
				i = getConnectedIndex();

				currentState = 7;

				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: STATE : DISCONNECTING");
				retVal = jniNativeBt.btDisconnectServiceLink(connected_sl_id);

				// A nonzero return with a known device is taken as disconnected at once; otherwise
				// the state stays 7 and the disconnect indication finishes the work.
				if( (retVal != 0) && ( i != -1 ) )
				{
					btDeviceList[i].setStatus("");
					currentState = 8;
					if (TraceDefaults.checkLevel(Level.DEBUG))
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "DISCONNECTED ");
				}
				return;
			}
		}
	}

	/**
	 * Loops forever; threadrun only gates processEvent and never ends the loop.
	 */
	public void onRun()
	{
		btDeviceList = new BtDeviceInfo[MAXDISCOVERABLENUM];

		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: *****: In onRun of Bt event thread ");

		this.setPriority(5);
		while (true)
		{
			try
			{
				BtEventInfo Event = (BtEventInfo)jniNativeBt.btGetEvent();
				if ( Event == null )
				{
					if (TraceDefaults.checkLevel(Level.DEBUG))
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "event is NULL- Ignored");
					continue;
				}
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI:  event thread get BT Event *************** " + BtEventInfo.Type.get(Event.eventType));

				boolean sink = false;
				// When threadrun is true, processEvent's return replaces this one, so the global
				// result only decides forwarding while threadrun is false. For example, a PIN
				// request is sunk globally but processEvent returns false for it, so it is still
				// offered to the adapters below.
				sink = processGobalEvent(Event);
				if( threadrun == true )
					sink = processEvent(Event);
				if (sink == true)
				{
					if (TraceDefaults.checkLevel(Level.ERROR))
						TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Processed by BtUiEventManager");
				}
				else if( EmbraceCcAdapter.getInstance().isSupportedEvent( Event ) ) 
				{
					EmbraceCcAdapter.getInstance().processBtHfuEvent( Event );
				}
				else if( BtHfgEventManager.isSupportedEvent( Event ) ) 				
				{
					BtHfgEventManager.getInstance().processBtHfgEvent( Event ) ;
				}
				else
				{
					if (TraceDefaults.checkLevel(Level.ERROR))
						TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Unsupported Event");
				}
			}
			catch (Exception me)
			{
				TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "bt event thread error ");
			}
		}
	}

	/**
	 * Masks bits 8 to 12; e.g. cod 0x240404 & 0x1f00 gives 0x0400, so isHeadset is true and this
	 * test and isComputer are false.
	 */
	public boolean isHFUProfile(int cod)
	{
		// compares the major device class of the CoD
		return (cod & 0x1f00) == 0x200;
	}

	public boolean isComputer(int cod)
	{
		return (cod & 0x1f00) == 0x100;
	}

	public boolean isHeadset(int cod)
	{
		return (cod & 0x1f00) == 0x400;
	}

	public void provokeShutDown( ) 
	{
		
	}

	/**
	 * Linear search over the filled slots; returns -1 when the id is not listed.
	 */
	public int getDeviceIndex(int dev_id)
	{
		for(int i =0; i<device_cnt;i++)
		{
			if(btDeviceList[i].getDeviceId()== dev_id)
				return i;
		}
		return -1;
	}


    /**
     * Empties the table and returns to state 1 (discovering), resetting PIN handling so the next
     * pairing starts fresh.
     */
    public void clearDiscoverList()
    {
            if((btDeviceList != null))
            {
            	for (int i = 0; i < MAXDISCOVERABLENUM; i++)
            	{
            		if(btDeviceList[i] != null)
            		{
                		btDeviceList[i].setDeviceId(0);
                		btDeviceList[i].setName("");
                		btDeviceList[i].setCod(0);
                		btDeviceList[i] = null;
					}
                }
            }
            device_cnt = 0;
            discoverycomplete = false;
            currentState = 1;
            PINRequestCount = 0;
            setNeedPIN(true);
            if (TraceDefaults.checkLevel(Level.DEBUG))
	            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "clearDiscoverList exit discover");
    }

	/**
	 * Handles events tied to the discovery, pairing and connection states; returning true stops
	 * onRun from forwarding the event.
	 */
	private boolean processEvent(BtEventInfo EINFO)
	{
		boolean bProcessedOfEvent = false ;

		BtEventInfo.Type eventType = BtEventInfo.Type.get(EINFO.eventType);
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "processEvent", "BT UI: EventType - " + eventType + " status = " + EINFO.status + " devid= " + EINFO.devId);

		// Walks the slots in order. A slot holding the same id or a nameless event ends the walk
		// without adding. A slot holding another device is skipped, and the first empty slot takes
		// the device if devId is positive.
		if ((BtEventInfo.Type.BT_EVENT_DEVICE_FOUND == eventType))
		{
            boolean foundIt = false;
            int i;
            for (i = 0; i < MAXDISCOVERABLENUM && !foundIt; i++)
            {
                if ((btDeviceList[i] != null) && (btDeviceList[i].getDeviceId() == EINFO.devId))
                {
                    foundIt = true;
					if (TraceDefaults.checkLevel(Level.DEBUG))
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Device already in list ");
                    break; // device is already in our list
                }

                // Checked inside the loop, so a nameless event stops at the first slot that does
                // not hold its id.
                if(EINFO.name.length() <= 0) // devices found without a name are ignored
                {
                    foundIt = true;
					if (TraceDefaults.checkLevel(Level.DEBUG))
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "No Name Available for Found Device - Ignored");
                    break;
                }

                if(EINFO.devId > 0)
                {
                    if(btDeviceList[i] == null)
                    {
                        btDeviceList[i] = new BtDeviceInfo();
                        btDeviceList[i].setDeviceId(EINFO.devId);
                        btDeviceList[i].setName(EINFO.name);
                        btDeviceList[i].setAddr( EINFO.bdAddr );
                        btDeviceList[i].setCod(EINFO.cod);
						btDeviceList[i].setStatus(EINFO.status_str);
						if (TraceDefaults.checkLevel(Level.DEBUG))
		                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: Devie  added to the list:  " + EINFO.devId);
                        device_cnt++;
                        break;
                    }
                }
            } // for i
            // i only reaches the limit when every slot held another device, or when devId was not
            // positive so no slot accepted it.
            if (i == MAXDISCOVERABLENUM )
		    {
        	 	if (TraceDefaults.checkLevel(Level.DEBUG))
            		TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "DeviceList is full  ");
        	}
        	bProcessedOfEvent = true;
		}
		else if (BtEventInfo.Type.BT_EVENT_DEV_DISCOVERY_COMPLETE == eventType)
		{
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: Discovery Complete Event Received");

			// Discovery is restarted only while no pairing or connecting has begun.
			if( currentState < 3)
			{
				// not pairing yet: restart discovery
				jniNativeBt.btDiscoverDevices(2, false);
			}
			bProcessedOfEvent = true;
		}
		else if (BtEventInfo.Type.BT_EVENT_PIN_CODE_REQ == eventType)
		{
			// handled in processGobalEvent
		}
		else if (BtEventInfo.Type.BT_EVENT_PAIR_IND == eventType)
		{
			// Status 65541 marks failure. On success a headset gets one connect retry enabled,
			// which the connect indication handler uses.
			if(currentState >= 3 )
			{
				if(EINFO.status == 65541)
				{
					pairResult = false;
				}
				else
		        {
					pairResult = true;
					int index = getDeviceIndex(EINFO.devId);
					if(index != -1 && isHeadset(btDeviceList[index].getCod()))
					{
						btDeviceList[index].enableRetryConnect();
					}
				}
		    	pairResultAvailable = true;
		    	bProcessedOfEvent = true ;
			}
			else {
				if(TraceDefaults.checkLevel(Level.DEBUG))
		    	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Not in Pairing State - ignore Pair IND");
		    	bProcessedOfEvent = true ;
			}
		}
		else if (BtEventInfo.Type.BT_EVENT_UNPAIR_IND == eventType)
		{
			// Outside pairing states the event is sunk and ignored. Status 0 re-sends the pair
			// request for pair_dev_id, and any other status publishes a pair failure.
			if(currentState < 3)
			{
				bProcessedOfEvent = true ;
				if(TraceDefaults.checkLevel(Level.ERROR))
					TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Not in Pairing State - ignore unpair request");
			}
			else
			{
				int retVal = 0;
				if( EINFO.status == 0)
				{
					//Send pair command again !!
					retVal = jniNativeBt.btPair(pair_dev_id);
					if (retVal != 0)
					{
						if (TraceDefaults.checkLevel(Level.ERROR))
							TraceDefaults.traceInterface.error(this.getClass().getName(), "accessories.bluetooth.BtCalltoBtPairFailed", "BT UI:  BT MAN call to BtPair Failed!! ");
						pairResult = false;
          				pairResultAvailable = true;
					}
				}
				else
				{
					if (TraceDefaults.checkLevel(Level.ERROR))
						TraceDefaults.traceInterface.error(this.getClass().getName(), "accessories.bluetooth.BtCalltoBtunPairFailed", "BT UI:  BT MAN call to BtunPair Failed!! ");
					pairResult = false;
          			pairResultAvailable = true;
				}
				bProcessedOfEvent = true ;
			}
		}
		else if( BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == eventType)
		{
			// Returns false outside the connecting state so the event is forwarded instead.
			if(currentState != 5)
			{
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI:  Not in Connecting State - ignore Connect IND");
				bProcessedOfEvent = false;
			}
			else
			{
				int deviceIndex = getDeviceIndex(EINFO.devId);

				if(EINFO.status == 0)
				{
					if( deviceIndex == -1 )
					{
						if (TraceDefaults.checkLevel(Level.DEBUG))
							TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: Got Connect for Device not in List " + EINFO.devId);

						bProcessedOfEvent = false;
						return bProcessedOfEvent;
					}
					if (TraceDefaults.checkLevel(Level.DEBUG))
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI:  Setting Connect_Sli_ID  ");
					btDeviceList[deviceIndex].setServiceLinkId(EINFO.slId);
					connectResult = true;
				}
				else
				{
					connectResult = false;
					// A failed connect with retry enabled clears the flag and connects again. It
					// returns before connectResultAvailable is set, so callers see only the
					// retry's outcome, and the event is not sunk.
					if(deviceIndex != -1 && btDeviceList[deviceIndex].isRetryConnectEnabled())
					{
						if(TraceDefaults.checkLevel(Level.INFO))
							TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "***Retry connect as first try failed...***");
						btDeviceList[deviceIndex].disableRetryConnect();
						doConnect(getDeviceIndex(EINFO.devId));
						return bProcessedOfEvent;
					}
				}

				if(deviceIndex != -1)
				{
					// Retry is one-shot: it is cleared after any final success or failure.
					btDeviceList[deviceIndex].disableRetryConnect();
				}

				connectResultAvailable = true;
			}
		}
		else if( BtEventInfo.Type.BT_EVENT_SVC_LINK_DISCONNECT_IND == eventType)
		{
			// bProcessedOfEvent stays false for this event, so it is also offered to the
			// forwarding targets.
			if(EINFO.status == 0)
			{
				int index = 0;
				index = getDeviceIndex(EINFO.devId);
				if( index == -1 )
				{
					if (TraceDefaults.checkLevel(Level.DEBUG))
						TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: Got Disconnect for Device not in List " + EINFO.devId);
				}
				disconnectResult = true;
				// State 7 means doConnect disconnected an older link first; pair_dev_id must still
				// be in the table, since its class is read to choose the link type.
				if (currentState == 7)
				{
					// old link is gone: connect the pending device
					int slid= 0;

					currentState = 5;

					slid = jniNativeBt.btCreateServiceLink(pair_dev_id, isHFUProfile(btDeviceList[getDeviceIndex(pair_dev_id)].getCod()) || isComputer(btDeviceList[getDeviceIndex(pair_dev_id)].getCod())?4383:4382);

					if (slid < 0)
					{
						if (TraceDefaults.checkLevel(Level.ERROR))
							TraceDefaults.traceInterface.error(this.getClass().getName(), "accessories.bluetooth.BtCalltoBtConnectFailed", "BT UI:  BT MAN call to BtConnect Failed!! ");
		            	connectResult = false;
						connectResultAvailable = true;
					}
					else
					{
						btDeviceList[selectedEntry].setServiceLinkId(slid);
					}
				}
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "BT UI: Setting Status to blank ");
				if(index != -1)
				{
					btDeviceList[index].setStatus("");
					btDeviceList[index].setServiceLinkId(0);
				}
			}
			else
			{
				disconnectResult = false;
			}
			disconnectResultAvailable = true;
		}
		else if( BtEventInfo.Type.BT_EVENT_CONFIRM_REQ == eventType)
		{
			if(TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Comfirm Request received!! devId =" + EINFO.devId  );
		}
		else if (BtEventInfo.Type.BT_EVENT_BTMAN_COMM_ERR == eventType)
		{
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "BT MAN communication error Event");

			try	{
				// Sleeps on the event thread, so no further events are fetched for three seconds.
				Thread.sleep(3000);
			}
		    catch (Exception e)
		    {
		      TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Thread Sleep Exception");
		    }

			bProcessedOfEvent = true;
		}
		return bProcessedOfEvent;
	}

	public int GetPairErrReason()
	{
		return PairErrReason;
	}
	public int GetConnectErrReason()
	{
		return ConnectErrReason;
	}

	public int GetPINRequestCount()
	{
		return	PINRequestCount;
	}
	public void SetPINRequestCount(int count)
	{
		PINRequestCount = count;
	}

	public boolean getNeedPIN()
	{
		return needPIN;
	}
	public void setNeedPIN(boolean isNeed)
	{
		needPIN = isNeed;
	}

	/**
	 * Runs for every event, whatever threadrun is, covering subsystem start and stop, confirm
	 * requests, PIN requests and phonebook sync.
	 */
	private boolean processGobalEvent(BtEventInfo EINFO)
	{
		boolean bProcessedOfEvent = false ;

		BtEventInfo.Type eventType = BtEventInfo.Type.get(EINFO.eventType);
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "processGobalEvent", "BT UI: EventType - " + eventType + " status = " + EINFO.status + " devid= " + EINFO.devId);

		// On start, clears the on/off in-progress flag, forces the headset profile setting on, and
		// re-commits the HFU and PBAP settings. It then makes the device discoverable if a
		// BluetoothModel exists and resets the BTDevData operation state.
		if( BtEventInfo.Type.BT_EVENT_BT_START == eventType){
			TraceDefaults.traceInterface.error(this.getClass().getName(), "START", " BT START");

			((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.onoffinprogress")).setValue(false);
			((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.onoffinprogress")).setPropertyChanged();

			BluetoothEnabledProperty btEnabledProp = (BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
			BluetoothHFUProperty btHFUProp = (BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu");
                        BluetoothPBAPProperty btPBAPProp    = (BluetoothPBAPProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.btpbap");
			 
			BooleanProperty btHFUSetProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.profile.headset");
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "processGobalEvent", "Headset profile");
			btHFUSetProp.setValue(true);				
			btHFUSetProp.setPropertyChanged();
			btHFUSetProp.commit();			

			TraceDefaults.traceInterface.debug(this.getClass().getName(), "processGobalEvent", "hfu profile");
			// Sets the setting to its own current value and marks it changed so the commit is
			// applied again.
			btHFUProp.setValue(btHFUProp.getValue());
			btHFUProp.setPropertyChanged();
			btHFUProp.commit();

			TraceDefaults.traceInterface.debug(this.getClass().getName(), "processGobalEvent", "pbap profile");
			btPBAPProp.setValue(btPBAPProp.getValue());
			btPBAPProp.setPropertyChanged();
			btPBAPProp.commit();
			
			if(BluetoothModel.getInstance() != null)		
				jniNativeBt.btDiscoverableCtrl(3);

			BTDevData.resetbtSubsysOpStatus();			
			BTDevData.setbtOpDevId(0);

		}else if( BtEventInfo.Type.BT_EVENT_BT_STOP == eventType){
			TraceDefaults.traceInterface.error(this.getClass().getName(), "STOP", " BT STOP");
			
			((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.onoffinprogress")).setValue(false);
			((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.onoffinprogress")).setPropertyChanged();

		} else	if (BtEventInfo.Type.BT_EVENT_CONFIRM_REQ == eventType){
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Comfirm Request received!! devId =" + EINFO.devId  );

			// A confirm request means passkey confirmation, so PIN entry is no longer expected.
			needPIN = false;


			((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.confirmreqinprogress")).setValue(EINFO.devId);

			passKey = EINFO.passkey;
			setNeedConfirmReq(EINFO.devId);


			// A devId of 0 leaves nothing pending: no popup is shown and the event is not sunk.
			if (IsNeedConfirmReq() != 0)
			{
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "BT_EVENT_CONFIRM_REQ !!", "BT UI: EventType - " + eventType + " status = " + EINFO.status + " devid= " + EINFO.devId);

				String msgStr = null;
				Service service = SystemManager.getService(IMediaManager.class);
				if(service!=null)
				{
					IMediaManager mm = (IMediaManager)service.getInterface(IMediaManager.class);
					try
					{
						String title = PhraseTags.getPhraseText(PhraseTags.ADD_BT_DEVICE);
						msgStr = PhraseTags.MAKE_SURE_CODE.toString(getPassKey(), EINFO.name);
						// The pending device id is handed to the popup call as an Integer.
						Integer bConfirm = new Integer(IsNeedConfirmReq());
						// show the passkey confirmation popup
						mm.popupAlert(2,bConfirm,title,msgStr);
					}
					catch(Exception e)
					{}
				}
				// Cleared straight after showing the popup, even when no media manager service was
				// found.
				setNeedConfirmReq(0);
				bProcessedOfEvent = true ;
			}

		}
		else
		if((BtEventInfo.Type.BT_EVENT_PIN_CODE_REQ == eventType))
		{
			// During pairing, every PIN request gets the PIN stored by doPairing, sent for
			// pair_dev_id rather than the event's device.
			if(currentState >= 3 )
			{
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Sending pin " + pin + "");
				PINRequestCount++;
				jniNativeBt.btPinCodeReqReply(pair_dev_id, pin, pin_length );
				bProcessedOfEvent = true ;
			}
			else
			{
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Not in Pairing State - ignore pin request");
				// only a device pairing with the phone while its Bluetooth screen makes it discoverable gets the default PIN
				if (BluetoothModel.getInstance() != null)
					jniNativeBt.btPinCodeReqReply( EINFO.devId, "0000".getBytes(), "0000".length());
				bProcessedOfEvent = true ;
			}
		}
		else
		if( BtEventInfo.Type.BT_EVENT_PBAP == eventType && EINFO.devId == -1){
				BtPBAPListProperty.PBAPSyncing = 1;
                EmbraceCcAdapter.getInstance().setHeaderMobileState(2,false);
	
		}		
		return bProcessedOfEvent ;
	}

}
