package cip.embracecc;

import cip.callagent.CallHandle;
import cip.callagent.CallId;
import cip.callagent.CallPartyId;
import cip.callagent.CallPrecedence;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.LineHandle;
import cip.callagent.PrivacySetting;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Timer;


/**
 * One call on one line as seen by this adapter, keyed by lineId and callId. It tracks the current
 * and previous StateProcessor and per-call flags, and it reacts to timer expiry for hold
 * reversion.
 */
public class ObservedCall implements ITimerListener {

    private StateProcessor state;
    private StateProcessor prevState;
    private int lineId;
	private int callId;			// lineId and callId uniquely identify this call
    private CallHandle handle;
    private CallType type;
    private int cause;
	private CallId globalCallId;
    private CallInfo callInfo;
    private Timer theTimer;
    private ITimerListener.Proxy timerListener;
    private boolean isCallFacCmcStarted = false;
    private boolean inPreserved = false;    // call in callpreserved state
    private int disposition;
    private long startTime;
	private long startActiveTime;
    private int duration;
    private String clngNumber;
    private boolean isNumberChanged;
    private int callAttr;
	
    public static final int CALL_ATTR_NORMAL		     = 0;
	public static final int CALL_ATTR_XFER_CONSULT		 = 1;
	public static final int CALL_ATTR_CONF_CONSULT		 = 2;
    public static final int CALL_ATTR_BARGING            = 3;
    public static final int CALL_ATTR_ICOM               = 4;
    public static final int CALL_ATTR_RIUHELD_LOCKED	 = 5;
    public static final int CALL_ATTR_MEETME_CONF        = 8;
    public static final int CALL_ATTR_CFWD_ALL           = 10;
    public static final int CALL_ATTR_CBARGING           = 12;

    public static final int CALL_TYPE_NONE         = 0;
    public static final int CALL_TYPE_INCOMING     = 1;
	public static final int CALL_TYPE_OUTGOING     = 2;
	public static final int CALL_TYPE_FORWARD	   = 3;

    private static final int HOLD_REVERT_SWITCH_UI_TIMER		= 3000;
	private boolean dialing = false;
	private int listenIp = 0;
	private PrivacySetting privacySetting = PrivacySetting.PRIVACY_NONE;
	
	// MLPP-related fields
	private CallPrecedence precedenceLevel = CallPrecedence.ROUTINE;
	private boolean mlppDial = false;
	private boolean mlppEnabled = false;
	private String GCID = "";  // MLPP-related field
					
	private boolean proceeded = false;
    private int disFeatLen = 0;
    /**
     * The capacity is fixed at 33 entries, and disFeatLen counts how many are in use.
     */
    private int[] disFeatList = new int[33];
	private boolean call_held = false;
	private boolean call_held_reverted = false;  // revert from Connected > Hold
    private boolean conferenceCall = false;
	private boolean chaperone = false; // This call (and chaperoneConf, if applicable) will be under chaperone protection
	private boolean chaperoneConf = false; // This call was the second call connected in a monitorPending scenario, so a sPSObserver has been attached to chaperone.
	private boolean recording = false; // This call is being recorded
	private boolean recordKeyPressed = false;  // recording key has been pressed, and we are waiting for the Recording status message
	private boolean confInvoked = false;
	private int recordInvoker = 0;

	/**
	 * Both state and prevState start as ONHOOK, so the first updateState records ONHOOK as the
	 * previous state.
	 */
	public ObservedCall(int lineId, int callId, CallType type, int callAttr, CallId globalCallId) {
        this.state = StateHandler.ONHOOK;
        this.prevState = StateHandler.ONHOOK;
        this.lineId = lineId;
        this.callId = callId;
        // The handle is fixed at construction from lineId and callId, which never change
        // afterwards.
        this.handle = new LineHandle( lineId, callId );
        this.type = type;
        this.callAttr = callAttr;
		this.globalCallId = globalCallId;
        this.privacySetting = PrivacySetting.PRIVACY_NONE;
        this.callInfo = null;
        disFeatLen = 0;
    }

	final int getLineId() {
		return lineId;
	}

	final int getCallId() {
		return callId;
	}
		
	final CallHandle getHandle() {
		return handle;
	}
	final CallType getCallType() { return type; }

	final CallId getGlobalId() { return globalCallId; }
	final void setGlobalId( CallId global ) { globalCallId = global; }

	final void setCallType( CallType type ) {
		this.type = type;
	}

	/**
	 * An unrecognised code, including CALL_TYPE_NONE, leaves the current type unchanged.
	 */
	final void updateCallType( int ctype ) {
		if( ctype == CALL_TYPE_INCOMING ) {
			type = CallType.INBOUND;
		} else if( ctype == CALL_TYPE_OUTGOING ) {
			type = CallType.OUTBOUND;
		} else if( ctype == CALL_TYPE_FORWARD ) {
			type = CallType.FORWARD;
		}

	}

	final void setCallCause( int code) { 
		cause = code;
	}

	public int getCallCause() { 
		return cause;
	}

	/**
	 * This maps 1 to LIMITED and 2 to FULL. Any other value, including negative ones, gives NONE.
	 */
	final void setPrivacySetting( int privacy ) {
		if( privacy == 1 ) {
			privacySetting = PrivacySetting.PRIVACY_LIMITED;
		} else if( privacy == 2 ) {
			privacySetting = PrivacySetting.PRIVACY_FULL;
		} else {
			privacySetting = PrivacySetting.PRIVACY_NONE;
		}
	}

	final PrivacySetting getPrivacySetting() { return privacySetting; }

	/**
	 * This is the inverse of setPrivacySetting, so a set followed by a get returns the value for 1
	 * and 2 and returns 0 for anything else.
	 */
	final int getPrivacyLevel() {
		int ret;
		if( privacySetting == PrivacySetting.PRIVACY_FULL ) {
			ret = 2;
		} else if( privacySetting == PrivacySetting.PRIVACY_LIMITED ) {
			ret = 1;
		} else {
			ret = 0;
		}
		return ret;
	}

	final int getCallAttr() {
		return callAttr;
	}

	final void setCallAttr( int attr ) {
		callAttr = attr;
	}

    final StateProcessor getState() { return state; }

	final StateProcessor getPrevState() { return prevState;}
	
	final boolean callHeld(){ return call_held;}
	
	public final boolean callHeldReverted(){ return call_held_reverted;}
	public final void setCallHeldReverted(boolean val){ 
		
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.tr.debug(getClass().getName(), " ","setCallHeldReverted="+val);
		
		call_held_reverted = val;
	}
	public final void setCallFacCmcStarted(boolean val){ 
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.tr.debug(getClass().getName(), " ","setCallFacCmcStarted="+val);
		isCallFacCmcStarted = val;
	}

	/**
	 * A call counts as active unless it is ringing in, held (real, fake or reverting), ignored, on
	 * hook or remotely in use. States that are not listed here, such as DIALING or RINGOUT, count
	 * as active.
	 */
	final boolean isActive() {
		if( state.equals( StateHandler.ONHOOK )  || 
			state.equals( StateHandler.HOLD ) ||
			state.equals( StateHandler.FAKEHOLD ) ||
			state.equals( StateHandler.RINGIN )  ||
			state.equals( StateHandler.HOLDREVERTED)  ||
			state.equals( StateHandler.IGNORECALL)  ||
			state.equals( StateHandler.REMINUSE)  ) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * CONNECTED, HOLD and FAKEHOLD are all included, but CONFD and HOLDREVERTED are not.
	 */
	final boolean isActiveAndHeld() {
		if( state.equals( StateHandler.CONNECTED )  || 
			state.equals( StateHandler.HOLD ) ||
			state.equals( StateHandler.FAKEHOLD ) ){
			return true;
		} else {
			return false;
		}
	}


	/**
	 * REMINUSE counts as idle as well as ONHOOK, so a call in use elsewhere is treated as absent
	 * here.
	 */
	final boolean isIdle() {
		if( state.equals( StateHandler.REMINUSE ) || state.equals( StateHandler.ONHOOK ) ) {
			return true;
		} else {
			return false;
		}
	}

	final boolean isRemInUse() {
		return state.equals(StateHandler.REMINUSE);
	}

	final boolean isConnected() {
		// A call in a conference (CONFD) also counts as connected.
		if( state.equals( StateHandler.CONNECTED ) || state.equals( StateHandler.CONFD ) ) {
			return true;
		} else {
			return false;
		}
	}

	final boolean isOffHook() {
		return state.equals(StateHandler.OFFHOOK);
	}

	final boolean isHeld() {
		return state.equals(StateHandler.HOLD);
	}


	final boolean isFakeHeld() {
		return state.equals(StateHandler.FAKEHOLD);
	}

	final boolean isReverting() {
		if( state.equals(StateHandler.HOLDREVERTED) ){
			return true;
		}else{
			return false;
		}
	}



	final boolean isRingin() {
		return state.equals(StateHandler.RINGIN);
	}

	final boolean isWhispering() {
		return state.equals(StateHandler.WHISPER);
	}

	final boolean isIgnore() {
		return state.equals(StateHandler.IGNORECALL);
	}

	final boolean isDialingState() {
		return state.equals(StateHandler.DIALING);
	}

	final boolean isRingout() {
		return state.equals(StateHandler.RINGOUT);
	}

    public final boolean isFacCmcStarted(){
        return isCallFacCmcStarted;
    }


	/**
	 * The forming states are those of an outgoing call that has not connected yet, including a
	 * BUSY or ERROR result.
	 */
	final boolean isInFormingState() {
		if( state.equals(StateHandler.BUSY) || state.equals(StateHandler.RINGOUT) ||
			state.equals(StateHandler.PROCEEDING) || state.equals(StateHandler.ERROR) )
			return true;
		else
			return false;
	}

	final void setDialing( boolean dial ) { dialing = dial; }
	final boolean isDialing() { return dialing; }
	final void setProceeded( boolean proceeded ) { this.proceeded = proceeded; }
	final boolean isProceeded() { return proceeded; }
	final int getMcastListenIp() { return listenIp; }
	final void setMcastListenIp( int ip ) { listenIp = ip; }

	/*-----------------------------
	! update the state of a call.
	! state is the embrace constant for the
	! incoming state change
	!------------------------------*/
	int updateState( int state_ ) {
		// The numeric state is translated first. A value that maps to IGNORE is dropped before
		// prevState or state is touched, so an ignored event leaves the call exactly as it was.
		StateProcessor state_mapped = StateHandler.map_state( state_ ); 
		if( state_mapped.equals( StateHandler.IGNORE ) ) {
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.tr.info(getClass().getName(), " ", "updateState: state ignored  state="+state_);
			return 0;
		}
		// The outgoing state is saved before it is overwritten, so the new state's process() can
		// use getPrevState() to see where the call came from.
		prevState = this.state;

		if (TraceDefaults.checkLevel(Level.DEBUG)){
			// When in doubt about disabled feature list being properly stored, look at the mapped state
			//  results and the disabled feature list together
			  TraceDefaults.tr.debug(getClass().getName(), " ", " state.process(): state="+state_+" state="+state_mapped.toString()+" disFeatLen="+disFeatLen );
			 if (disFeatLen !=0) {
			    TraceDefaults.tr.debug(getClass().getName(), " ", " state.process(): prevState="+this.state.toString()+" disFeatList[0]="+disFeatList[0]+" disFeatList[1]="+disFeatList[1]);
			 }
		}
		// The new state is stored before process() runs, so a handler that calls getState() or
		// isXxx() on this call already sees the new state.
		this.state = state_mapped;
		
		// process() may change fields of this call again, or change the state itself, so nothing
		// after this line should assume state_mapped is still current.
		this.state.process( this );  
		return 0;
	}

	int refreshState() {
		if (TraceDefaults.checkLevel(Level.DEBUG)){
			TraceDefaults.tr.debug(getClass().getName(), " ", "refreshState(): state="+state );
		}
			
		// This re-runs the current state's handler without changing state or prevState. It is used
		// to replay side effects for a state the call is already in.
		this.state.process( this);
		return 0;
	}

	final void storeCallInfo( int callId_, int lineId_, int callType,
							  String clngName, String clngNumber, String altClngNumber,
							  String calledName, String calledNumber, String origCalledName,
							  String origCalledNumber,  String lastRedirectingName,
							  String lastRedirectingNumber, String huntPilotName,
							  String huntPilotNumber, int instanceId, int callSecurity,
							  int callPolicy, String calDisplayText ) {
		// The CallInfo is created on the first store and overwritten in place on later stores,
		// until sendCallInfo or updateCalInfo clears it.
		if( callInfo == null )
			callInfo = new CallInfo( callId_, lineId_, callType, clngName, clngNumber, altClngNumber,
								 calledName, calledNumber, origCalledName, origCalledNumber,
								 lastRedirectingName, lastRedirectingNumber,
								 huntPilotName, huntPilotNumber, instanceId, callSecurity,
								 callPolicy, calDisplayText);
		else 
			callInfo.storeCallInfo( callId_, lineId_, callType, clngName, clngNumber, altClngNumber,
								 calledName, calledNumber, origCalledName, origCalledNumber,
									lastRedirectingName, lastRedirectingNumber,
								 huntPilotName, huntPilotNumber, instanceId, callSecurity,
								 callPolicy, calDisplayText);
	}

	final void sendCallInfo( int cause ) {
		if( callInfo != null ) {
		}
		// The stored info is discarded whatever the cause, so the next storeCallInfo starts a
		// fresh CallInfo.
		callInfo = null;
	}

	final void updateCalInfo( String calInfo, int origin ) {
		EmbraceCcAdapter adapter = EmbraceCcAdapter.getInstance();
		adapter.updateCallInfo( this, calInfo, true, origin);
		// The adapter is handed this call before the stored info is cleared.
		callInfo = null;
	}

    final void collectCalllogInfo( ICallControl listener ) {

		// With full privacy no call log entry is produced at all, so the listener gets neither
		// callInfo nor callHistoryData.
		if (privacySetting == PrivacySetting.PRIVACY_FULL) {
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.tr.debug(getClass().getName(), " ","collectCalllogInfo(): Privacy is Full, no record created");
			return;
		}

		int disposition = this.getDisposition();

		String clngName;
		String clngNumber;
		String altClngNumber = "";
		String calledName;
		String calledNumber;
		String huntPilotName;
		String huntPilotNumber;
		String blank = "";
		String firstLegName = "";
		String firstLegNumber = "";
		String firstLegAltClngNumber = "";
		int callSecurity;
		String calDisplayText;
		boolean sendFirstLeg = false;
		int startTime;
		int duration;
		
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.tr.debug(getClass().getName(), " ","collectCalllogInfo(): callType= " + type.toString() + " disposition=" + disposition);

			clngName = "";
			clngNumber = this.getClngNumber();
			calledName =  "";
			calledNumber = EmbraceCcAdapter.getInstance().getMobileDN();
			System.out.println("*** ObservedCall::collectCalllogInfo-Outbound-clngNameStr="+calledName+" clngNumberStr="+calledNumber);
			System.out.println("*** ObservedCall::collectCalllogInfo-Outbound-clngNameStr="+clngName+" clngNumberStr="+clngNumber);
			huntPilotName = "";
			huntPilotNumber = "";

			
		//Intentionally defaulting these parameters here
		callSecurity = 0;
		calDisplayText = "";
		
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.tr.debug(getClass().getName(), "?","call log data collected: clng_name="+clngName+" clng_number="+clngNumber+
					" alt_clng_number="+altClngNumber+
					" called_name="+ calledName+" called_number="+calledNumber+
					" hunt_pilot_name="+huntPilotName+" hunt_pilot_number="+huntPilotNumber +" call type="+ type.toString()+
					" calDisplayText="+calDisplayText +" first_leg_name="+ firstLegName+" first_leg_number="+firstLegNumber);

		// A monitoring leg with an anonymous called number is logged with an empty number instead.
		if ((calledName!=null) && (calledName.indexOf("Monitoring")>=0) && ("anonymous".equals(calledNumber))) {
			calledNumber = "";
		}
		
		// An outbound call with disposition 6 and both called fields empty is dropped without
		// notifying the listener.
		if ((type == CallType.OUTBOUND) && (disposition == 6)){
			//we need to check if this is not a call that was initiated but never made as far as EMBRACE is concerned
			if ((calledNumber.equals("")) && (calledName.equals(""))){
				// Ignore this call
				return;
			}
		}

		CallPartyId calling = new CallPartyId(clngName, clngNumber, altClngNumber);
		CallPartyId called = new CallPartyId(calledName, calledNumber );
		CallPartyId redirectname = new CallPartyId(blank, blank);
		CallPartyId original = new CallPartyId(blank, blank);
        CallPartyId hunt_pilot = new CallPartyId(huntPilotName, huntPilotNumber);
		
		// callInfo is always sent before callHistoryData, so the listener has the party details
		// before the history record arrives.
		listener.callInfo(handle, type, calling, called, 
			redirectname, original, hunt_pilot, globalCallId, EmbraceCcAdapter.mapCallSecurity(callSecurity), calDisplayText, true);

		// This converts milliseconds to whole seconds as an int, so it keeps an epoch-seconds
		// value in a 32-bit field.
		startTime = (int)(this.getStartTime()/1000);
		long endTime = System.currentTimeMillis();
		
		System.out.println(" endTime:" + endTime);
		// Each timestamp is truncated to seconds before subtracting, and the count starts from the
		// active time, not the start time. For example, an active time of 10,900 ms and an end of
		// 15,100 ms give 15 - 10 = 5 seconds.
		duration = (int)(endTime/1000) - (int)(this.getStartActiveTime()/1000);
		System.out.println ("duration:" + duration);

		if (sendFirstLeg) {
			listener.callHistoryData(handle, 3, startTime, duration);
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.tr.debug(getClass().getName(), "?","sendFirstLeg is set.  Info is: " +
					"clng_name=" + clngName + " clng_number=" + clngNumber + 
					" alt_clng_number=" + altClngNumber +
					" called_name=" + calledName + " called_number=" + calledNumber +
					" hunt_pilot_name=" + huntPilotName + " hunt_pilot_number=" + huntPilotNumber +
					" first_leg_name=" + firstLegName + " first_leg_number=" + firstLegNumber +
					" first_leg_alt_clng_number=" + firstLegAltClngNumber +
					" call type="+type.toString()); 
			
			calling = new CallPartyId(firstLegName, firstLegNumber, firstLegAltClngNumber);
			called = new CallPartyId(calledName, calledNumber);
			listener.callInfo(handle, type, calling, called, 
						  redirectname, original, hunt_pilot, globalCallId, EmbraceCcAdapter.mapCallSecurity(callSecurity), calDisplayText, true);
		}
		// The history record uses the call's stored disposition, while the optional first-leg
		// record above always uses 3.
		listener.callHistoryData(handle, disposition, startTime, duration);

	}
		 
	private int getFeatIndexInList(int index ){
		int i = 0;
		// Only the first disFeatLen slots are live. Slots beyond that hold 0 or stale ids and must
		// not be matched.
		for (i =0; i< disFeatLen; i++) {
			if (index == disFeatList[i])
				return i;
		}
		return -1;
	}

	public void updateCallCapabilities(int capabilities) {
	}

    public void modifyDisabledFeatureList(int[] featList, int featLen, int flag){
        int position_of_feat = -1;
        for (int i = 0; i < featLen; i++) {
            position_of_feat = getFeatIndexInList(featList[i]);
            // A flag of 0 adds features that are not yet listed, and any nonzero flag removes
            // features that are listed. Adding a feature that is already present, or removing one
            // that is absent, does nothing. Only the first featLen entries of featList are read.
            if (position_of_feat==-1 && flag==0) {    // add to list if enable feat
                // Feature id 0 is never stored, because 0 is what an unused slot holds after a
                // removal.
                if( featList[i] != 0 ) {
                    disFeatList[disFeatLen]=featList[i];
                    disFeatLen++;
                }
            } else if (position_of_feat!=-1 && flag != 0) { // remove from list if new list contains it
                // A matched entry is removed by moving the last live entry into its slot, which
                // keeps the list compact without shifting. The order of entries is not kept. For
                // example, [5,7,9] with 5 removed becomes [9,7] and the length becomes 2.
                disFeatList[position_of_feat] = disFeatList[disFeatLen - 1];
                disFeatList[disFeatLen - 1]=0;
                disFeatLen--;
            }
        }
    }

	public void updateFeatureList(int[] featList, int featLen, int mode) {
	}

	/**
	 * This returns the backing array itself, not a copy. Callers should read only the first
	 * getDisFeatLen() entries.
	 */
	public int[] getDisabledFeatures() {
		return disFeatList;
	}

	public int getDisFeatLen() {
		return disFeatLen;
	}

	/**
	 * Returns whether this call should be handled as a chaperone call
	 */
	public boolean isChaperone() {
		return chaperone;
	}/* isChaperone */

	/**
	 * Sets whether a call should be tagged as a chaperone call or not.  This call (and chaperoneConf, if applicable) will be under chaperone protection
	 */
	public void setChaperone(boolean chaperone) {
		this.chaperone = chaperone;
	}/* setChaperone */

	/**
	 * Returns whether this call was the second call connected in a monitorPending scenario, so a sPSObserver has been attached to chaperone.
	 */
	public boolean isChaperoneConf() {
		return chaperoneConf;
	}/* isChaperoneConf */

	/**
	 * Sets whether a call was the second call connected in a monitorPending scenario, so a sPSObserver has been attached to chaperone.
	 */
	public void setChaperoneConf(boolean chaperoneConf) {
		this.chaperoneConf = chaperoneConf;
	}/* setChaperoneConf */

	/**
	 * Sets whether this call's recording key has been pressed (either inside or outside of this application) while
	 * we wait for a status update from the UCM.
	 */
	public void setRecordKeyPressed(boolean val) {
		recordKeyPressed = val;
	}/* setRecordKeyPressed */

	/**
	 * Returns whether this call's recording key has been pressed (either inside or outside of this application) while
	 * we wait for a status update from the UCM.
	 */
	public boolean isRecordKeyPressed() {
		return recordKeyPressed;
	}/* isRecordKeyPressed */

	/**
	 * Returns whether this call is being recorded or not.
	 */
	public boolean isRecording() {
		return recording;
	}/* isRecording */

	/**
	 * Sets whether a call is being recorded or not.
	 */
	public void setRecording(boolean recording) {
		this.recording = recording;
	}/* setRecording */


	/*---------------------------
	! isConfInvoked
	!----------------------------*/
	public boolean isConfInvoked() {
		return confInvoked;
	}/* isConfInvoked */

	/*---------------------------
	! setConfInvoked
	!----------------------------*/
	public void setConfInvoked(boolean val) {
		confInvoked = val;
	}/* setConfInvoked */


	/**
	 * Returns whether this call is a client call in a conference
	 */
	public boolean isConferenceCall() {
		return conferenceCall;
	}/* isConferenceCall */

	/**
	 * Sets whether a this call is a client call in a conference
	 */
	public void setConferenceCall(boolean val) {
		conferenceCall = val;
	}/* setConferenceCall */

    /**
     * Sets the recordInvoker
     */
    public void setRecordInvoker(int val){
        recordInvoker = val;
    }/* setRecordInvoker */

    /**
     * Returns the recordInvoker
     */
    public int getRecordInvoker(){
        return recordInvoker;
    }/* getRecordInvoker */

	/**
	 * Returns whether this call is a barge call or not.
	 */
	public boolean isBarging() {
		// These attribute tests compare for exact equality, so a call carries only one attribute
		// at a time.
		return (getCallAttr() == CALL_ATTR_BARGING);
	}/* isBarging */

	/**
	 * Returns whether this call is an ICOM call or not.
	 */
	public boolean isIcom() {
	    return (getCallAttr() == CALL_ATTR_ICOM);
	}

	/**
	 * Returns whether this call is a MeetMe Conference Call or not
	 */
	public boolean isMeetMeConf() {
		return (getCallAttr() == CALL_ATTR_MEETME_CONF);
	}

	/**
	 * Returns whether this call is a Forward-All call or not
	 */
	public boolean isCallForwardAll() {
		return (getCallAttr() == CALL_ATTR_CFWD_ALL);
	}

	/* ----------------------------------------------
	 // Set the mlppEnabled flag.
	 -----------------------------------------------*/
	public void setMlppEnabled() {
		mlppEnabled = true;
	}

	/* ----------------------------------------------
	 // Get the mlppEnabled flag.
	 -----------------------------------------------*/
	public boolean getMlppEnabled() {
		return mlppEnabled;
	}

	/* ------------------------------------------- 
	//  Get the current precedence level for this call. 
	 -------------------------------------------- */
	public CallPrecedence getMlppPrecLevel() {
		return precedenceLevel;
	}
	
	/* ------------------------------------------- 
	//  Set the level for this call. 
	 -------------------------------------------- */
	public void setMlppPrecLevel(CallPrecedence l) {
		precedenceLevel = l;
	}

	/* --------------------------------------------------
	 Set the precedenceLevel from the precedence value and scheme.
	 An empty or unknown precedence value gives ROUTINE.
	 -----------------------------------------------------*/
	public void setMlppPrecLevelRelative(String scheme, String precedence) {
		// An empty precedence gives ROUTINE before any parsing. A precedence that is not empty but
		// not numeric makes Integer.parseInt throw NumberFormatException.
		if (precedence.equals("")) {
			precedenceLevel = CallPrecedence.ROUTINE;
			return;
		}

		// In the q735 scheme a lower number means a higher precedence: 0 is FLASH_OVERRIDE and 4
		// is ROUTINE. Any other value falls back to ROUTINE.
		if (scheme.equalsIgnoreCase("q735")) {
			switch (Integer.parseInt(precedence)) {
				case 0: precedenceLevel = CallPrecedence.FLASH_OVERRIDE; break;
				case 1: precedenceLevel = CallPrecedence.FLASH; break;
				case 2: precedenceLevel = CallPrecedence.OVERRIDE; break;
				case 3: precedenceLevel = CallPrecedence.PRIORITY; break;
				case 4: precedenceLevel = CallPrecedence.ROUTINE; break;
				default: precedenceLevel = CallPrecedence.ROUTINE; break;
			} 
		} else {
			// Every other scheme uses an ascending scale. For example, 6 gives FLASH and 9 gives
			// EXEC_OVERRIDE, and odd values other than 9 give ROUTINE.
			switch (Integer.parseInt(precedence)) {
				case 0: precedenceLevel = CallPrecedence.ROUTINE; break;
				case 2: precedenceLevel = CallPrecedence.PRIORITY; break;
				case 4: precedenceLevel = CallPrecedence.OVERRIDE; break;
				case 6: precedenceLevel = CallPrecedence.FLASH; break;
				case 8: precedenceLevel = CallPrecedence.FLASH_OVERRIDE; break;
				case 9: precedenceLevel = CallPrecedence.EXEC_OVERRIDE; break;
				default: precedenceLevel = CallPrecedence.ROUTINE; break;
			} 
		}
	}

	/** ----------------------------------------------
	// Transform the scheme label for this call's
	// precedence level into the offhook MLPP label.
	 * ---------------------------------------------*/
	public String getMlppPrecLevelSet() {
		String scheme = null;
		if (scheme == null) 
			return "OFFHOOKMLPPUNCLASSIFIED";

		if (scheme.equalsIgnoreCase("uc") || 
			scheme.equalsIgnoreCase("dsn") || 
			scheme.equalsIgnoreCase("q735")){
			return "OFFHOOKMLPPUNCLASSIFIED";
		} else if (scheme.equalsIgnoreCase("cuc") ||
				   scheme.equalsIgnoreCase("drsn")) {
			return "OFFHOOKMLPPCLASSIFIED";
		} else {
			// Should never reach this statement
			return "OFFHOOKMLPPUNCLASSIFIED";
		}
	}

	/* ----------------------------------------------
	// Set whether this call is waiting for dialing from listener
	 ----------------------------------------------*/
    public void setMlppDial (boolean b) {
		mlppDial = b;
	}

	/* ----------------------------------------------
	// Ask if this call is waiting for dialing from listener
	 ----------------------------------------------*/ 
	public boolean getMlppDial() {
		return mlppDial;
	}

	/*-----------------------------
	<name>timerFired</name>
	<p>This function is called when a timer expires</p>
	------------------------------*/
	public void timerFired(Timer theTimer) {

		if (TraceDefaults.checkLevel(Level.NOTICE))
			TraceDefaults.tr.notice(getClass().getName(), " ","HOLDREVERSION-timerFired, callHeldReverted="+this.callHeldReverted());
		
		// do not run this code if call is no longer out there
		if( !isIdle() && this.callHeldReverted() ) {
			this.state = StateHandler.HOLD;
			this.state.process( this );
		}
	}

	/*-----------------------------
	<name>timerCanceled</name>
	<p>This function is called when a timer is cancelled</p>
	<p> Not implemented </p>
	------------------------------*/
	public void timerCanceled(Timer theTimer) {
	}



    /*
     ***************************************************************
     CallInfo holds the call information last stored for this call
    ****************************************************************
    */
	
	private class CallInfo {
		private int callId;
		private int lineId;
		private int callType;
		private String clngName;
		private String clngNumber;
		private String altClngNumber;
		private String calledName;
	    private String calledNumber;
		private String origCalledName;
		private String origCalledNumber;
		private String lastRedirectingName;
		private String lastRedirectingNumber;
		private String huntPilotName;
		private String huntPilotNumber;
		private int instanceId;
		private int callSecurity;  
		private int callPolicy;
		private String calDisplayText;

    
		public CallInfo( int callId_, int lineId_, int callType_, 
					 String clngName_, String clngNumber_, String altClngNumber_, 
					 String calledName_, String calledNumber_,
					 String origCalledName_, String origCalledNumber_,
					 String lastRedirectingName_, String lastRedirectingNumber_,
					 String huntPilotName_, String huntPilotNumber_,
					 int instanceId_, int callSecurity_, int callPolicy_, 
					 String calDisplayText_) {
			storeCallInfo( callId_, lineId_, callType_, 
						 clngName_, clngNumber_, altClngNumber_, 
						 calledName_, calledNumber_,
						 origCalledName_, origCalledNumber_,
						 lastRedirectingName_, lastRedirectingNumber_,
						 huntPilotName_, huntPilotNumber_,
						 instanceId_, callSecurity_, callPolicy_, 
						 calDisplayText_);
		}


		private void storeCallInfo( int callId_, int lineId_, int callType_, 
								 String clngName_, String clngNumber_, String altClngNumber_, 
								 String calledName_, String calledNumber_,
								 String origCalledName_, String origCalledNumber_,
								 String lastRedirectingName_, String lastRedirectingNumber_,
								 String huntPilotName_, String huntPilotNumber_,
								 int instanceId_, int callSecurity_, int callPolicy_, 
								 String calDisplayText_) {
		
			this.callId = callId_;
			this.lineId = lineId_;
			this.callType = callType_;
			this.instanceId = instanceId_;
			this.callSecurity = callSecurity_;
			this.callPolicy = callPolicy_;
			this.clngName = clngName_;
			this.clngNumber = clngNumber_;
			this.altClngNumber = altClngNumber_;
			this.calledName = calledName_;
			this.calledNumber = calledNumber_;
			this.origCalledName = origCalledName_;
			this.origCalledNumber = origCalledNumber_;
			this.lastRedirectingName = lastRedirectingName_;
			this.lastRedirectingNumber = lastRedirectingNumber_;
			this.huntPilotName = huntPilotName_;
			this.huntPilotNumber = huntPilotNumber_;
			this.calDisplayText = calDisplayText_;
		}
    }

	public void setGCID(String gcid) {
		GCID = gcid;
	}
	
	public String getGCID() {
		return GCID;
	}

    public void setPreserve(boolean flag) {
        inPreserved = flag;
    }
    public boolean isPreserved() {
        return inPreserved;
    }
	
	public int getDisposition() {
		return disposition;
	}
	
	public void setDisposition(int disposition) {
		this.disposition = disposition;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartActiveTime() {
		return startActiveTime;
	}

	public void setStartActiveTime(long startActiveTime) {
		this.startActiveTime = startActiveTime;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getClngNumber() {
		return clngNumber;
	}

	public void setClngNumber(String clngNumber) {
		this.clngNumber = clngNumber;
	}


    public boolean isNumberChanged() {
        return isNumberChanged;
    }


    public void setNumberChanged(boolean isNewdailNumber) {
        this.isNumberChanged = isNewdailNumber;
    }

}
