/*
 * Tracks one call on a line as the call-control layer reports it, keeping the current and previous
 * StateProcessor and the call's flags and identifiers. Native state codes enter through
 * updateState, which maps them with StateHandler.map_state, records the old state and runs the new
 * processor's process(this). Caller details are buffered by storeCallInfo until sendCallInfo,
 * updateCalInfo or updatePlacedCalInfo hands the call to SipCcEventDispatcher. At call end,
 * collectCalllogInfo reads native call-log references and reports them to an ICallControl. A
 * disabled-softkey list is rebuilt from native capability sets, and a timer drives the hold-revert
 * display back to HOLD.
 */
package cip.sipcc;

import cip.callagent.AuthorizationFeature;
import cip.callagent.CallHandle;
import cip.callagent.CallId;
import cip.callagent.CallPartyId;
import cip.callagent.CallPrecedence;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.LineHandle;
import cip.callagent.PrivacySetting;
import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Timer;

/**
 * Also acts as its own timer listener: the hold-revert timer created in updateState calls back
 * into timerFired through a queue proxy.
 */
public class ObservedCall implements ITimerListener
{
    /**
     * Current state processor; it starts as ONHOOK and changes in updateState, or in timerFired,
     * which forces HOLD.
     */
    private StateProcessor 	state;
    /**
     * State held before the last non-ignored updateState; timerFired and refreshState leave it as
     * it is.
     */
    private StateProcessor 	prevState;
    private int 			lineId;
    private int 			callId;
    private CallHandle		handle;
    private CallType 		type;		// direction of this call
    private int             cause;      // disconnect cause
    private CallId		    globalCallId;
    
    /**
     * Shared sentinel meaning no caller details are buffered. It is compared by identity (==), so
     * it must never be written to; storeCallInfo allocates a new CallInfo instead of filling this
     * one.
     */
    private final static CallInfo EMPTY_CALLINFO = new CallInfo(0, 0, 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0, 0, "", "");
    /**
     * Buffered caller details; it is reset to the sentinel after each dispatch, so the next
     * storeCallInfo allocates a fresh object.
     */
    private CallInfo callInfo = EMPTY_CALLINFO;    
    /**
     * Hold-revert timer and the queue proxy it calls through; both are replaced each time
     * updateState enters HOLDREVERTED.
     */
    private Timer theTimer;
    private Proxy timerListener;
    
    /**
     * FAC/CMC progress flag and authorization type; this class only stores them and traces them in
     * its setters.
     */
    private boolean isCallFacCmcStarted = false;
    private int authorizationType = AuthorizationFeature.FAC_AUTH_NONE;  // Authorizationtype
    
    private boolean inPreserved = false;
    private String clngNumber = "";
    private String calledName ="";
    	
    /**
     * One of the CALL_ATTR_* values below; isBarging, isIcom, isMeetMeConf and isCallForwardAll
     * each compare it to a single constant.
     */
    private int callAttr;		// caller initiated call type
    public static final int CALL_ATTR_NORMAL = 0;
    public static final int CALL_ATTR_XFER_CONSULT = 1;
    public static final int CALL_ATTR_CONF_CONSULT = 2;
    public static final int CALL_ATTR_BARGING = 3;
    public static final int CALL_ATTR_ICOM = 4;
    public static final int CALL_ATTR_RIUHELD_LOCKED = 5;
    public static final int CALL_ATTR_MEETME_CONF = 8;
    public static final int CALL_ATTR_GRP_CALL_PICKUP = 9;
    public static final int CALL_ATTR_CFWD_ALL = 10;
    public static final int CALL_ATTR_ABBRDIAL = 11;
    public static final int CALL_ATTR_CBARGING = 12;

    /**
     * These values match the cc_type codes that updateCallType maps to CallType (1 inbound, 2
     * outbound, 3 forward).
     */
    public static final int CALL_TYPE_NONE = 0;
    public static final int CALL_TYPE_INCOMING = 1;
    public static final int CALL_TYPE_OUTGOING = 2;
    public static final int CALL_TYPE_FORWARD = 3;
    /**
     * Interval given to the hold-revert timer, set once with a repeat count of 1, before the
     * displayed state falls back from HOLDREVERTED to HOLD.
     */
    private static final int HOLD_REVERT_SWITCH_UI_TIMER = 3000;
    private boolean dialing 		= false;
    /**
     * Multicast listen address kept as an int, as it is passed in through setMcastListenIp.
     */
    private int     listenIp 		= 0;
    private PrivacySetting privacySetting = PrivacySetting.PRIVACY_NONE;
   
    private CallPrecedence precedenceLevel = CallPrecedence.ROUTINE;
    
    private boolean mlppDial = false;
    private boolean mlppEnabled = false;
    /**
     * String form of the global call id, set and read only through setGCID and getGCID.
     */
    private String GCID =""; 
    private boolean proceeded = false;
    /**
     * Number of live entries in disFeatList. Only indices below this count are searched or
     * meaningful; slots past it are left as 0 after removals.
     */
    private int disFeatLen = 0;
    /**
     * Softkey ids currently disabled for this call, unordered, with a fixed capacity of 33
     * entries.
     */
    private int[] disFeatList = new int[33];
    
    /**
     * A new call starts with both state and prevState at ONHOOK and a LineHandle built from the
     * line and call ids, so getHandle is valid before any state event arrives.
     */
    public ObservedCall(int lineId, int callId, CallType type, int callAttr, CallId globalCallId) {
	this.state = StateHandler.ONHOOK;
	this.prevState = StateHandler.ONHOOK;
	this.lineId = lineId;
	this.callId = callId;
	handle = new LineHandle(lineId, callId);
	this.type = type;
	this.callAttr = callAttr;
	this.globalCallId = globalCallId;	
	privacySetting = PrivacySetting.PRIVACY_NONE;
	disFeatLen = 0;
	// The field initializer that sets videoHandle to null runs before this body, so every
	// constructed call ends up with NULL_VIDEO_HANDLE rather than null.
	videoHandle = VideoHandle.NULL_VIDEO_HANDLE;
    }

    final int getMcastListenIp() {
	return listenIp;
    }

    final void setMcastListenIp(int listenIp) {
	this.listenIp = listenIp;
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

    final CallType getCallType() {
	return type;
    }
    
    final CallId getGlobalId() {
	return globalCallId;
    }

    final void setGlobalId(CallId gId) {
	globalCallId = gId;
    }
    
    final void setCallType(CallType type) {
	this.type = type;
    }
    
    /**
     * Codes other than 1, 2 and 3 leave the current type unchanged. For example, a code of 0 keeps
     * whatever the constructor or setCallType stored.
     */
    final void updateCallType(int cc_type) {
    	if (cc_type == 1)
    		this.type = CallType.INBOUND;
    	else if (cc_type == 2)
    		this.type = CallType.OUTBOUND;
    	else if (cc_type == 3)
    		this.type = CallType.FORWARD;
    }
    
    final void setCallCause(int cause)    {
    	this.cause = cause;
    }
    
    public int getCallCause() {
    	return cause;
    }
    
    /**
     * Unlike updateCallType, any code other than 1 or 2 resets the setting to PRIVACY_NONE instead
     * of keeping the previous one.
     */
    final void setPrivacySetting(int privacySetting) {
    	if (privacySetting == 1) {
    		this.privacySetting = PrivacySetting.PRIVACY_LIMITED;
    	} else if (privacySetting == 2) {
    		this.privacySetting = PrivacySetting.PRIVACY_FULL;
    	} else {
    		this.privacySetting = PrivacySetting.PRIVACY_NONE;
	}
    }

    final PrivacySetting getPrivacySetting() {
	return privacySetting;
    }
    // get callPrivacySetting for callinfo apis
    final int getPrivacyLevel() {
    	// Inverse of setPrivacySetting: FULL gives 2, LIMITED gives 1 and anything else gives 0,
    	// so a value stored through setPrivacySetting(2) reads back as 2.
    	if (privacySetting == PrivacySetting.PRIVACY_FULL) {
    		return 2;
    	} else if (privacySetting == PrivacySetting.PRIVACY_LIMITED) {
    		return 1;
    	} else {
    		return 0;
        }   	
    }
    
    final int getCallAttr() {
	return callAttr;
    }

    final void setCallAttr(int attr) {
	callAttr = attr;
    }

    final StateProcessor getState() {
	return (state);
    }
    
    final StateProcessor getPrevState() {
	return (prevState);
    }
    /**
     * Mirror of state == HOLD, recomputed after every non-ignored updateState. timerFired sets
     * state to HOLD without updating it.
     */
    private boolean call_held = false;
    private boolean call_held_reverted = false;
    private boolean conferenceCall = false;
    private boolean chaperone = false;
    private boolean chaperoneConf = false;
    private boolean recording = false;
    private boolean recordKeyPressed = false;
    private boolean confInvoked = false;
    private int  recordInvoker=0;

	private boolean waitingForDigits = false;
	private boolean isReorder = false;
	private boolean interdigitTimeout = false;
    /**
     * @return Returns the call_held.
     */
    final boolean callHeld() {
        return call_held;
    }
    
    /**
     * @return Returns the call_held_reverted.
     */
    public final boolean callHeldReverted() {
        return call_held_reverted;
    }
    /**
     * @param callHeldReverted The call_held_reverted to set.
     */
    public final void setCallHeldReverted(boolean callHeldReverted) {
    	// A state other than HOLDREVERTED clears this flag in updateState when the RT-like softkey
    	// template is off. That is what stops a late hold-revert timer from acting.
    	if (TraceDefaults.checkLevel(Level.DEBUG))
    	{
    		TraceDefaults.tr.debug(getClass().getName() ," ","setCallHeldReverted=" + callHeldReverted);
    	}
        call_held_reverted = callHeldReverted;
    }
    /**
     * @param isCallFacCmcStarted The isCallFacCmcStarted to set.
     */
    public final void setCallFacCmcStarted(boolean isCallFacCmcStarted)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.tr.debug(getClass().getName() ," ","setCallFacCmcStarted=" + isCallFacCmcStarted);
        }
        this.isCallFacCmcStarted = isCallFacCmcStarted;
    }
    /**
     * @param authorizationType The authorizationType to set.
     */
    public final void setAuthorizationType(int authorizationType)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.tr.debug(getClass().getName() ," ","setAuthorizationType=" + authorizationType);
        }
        this.authorizationType = authorizationType;
    }
    /**
     *
     * @return  true    = active call
     *          false   = not an active call
     */
    final boolean isActive() {
	// Any state outside this list counts as active, including OFFHOOK, dialing, CONNECTED and
	// CONFD. Held, parked, ringing, reverting and remote-line states do not.
	if (state.equals(StateHandler.ONHOOK) ||
		state.equals(StateHandler.HOLD) ||
		state.equals(StateHandler.PARK) ||
		state.equals(StateHandler.RINGIN) ||
		state.equals(StateHandler.HOLDREVERTED) ||
		state.equals(StateHandler.PARKREVERTED) ||
		state.equals(StateHandler.REMINUSE) ||
		state.equals(StateHandler.REMCONNECTED))
	    return false;
		return true;
    }

    final boolean isIdle() {
	// A call that is on hook or only in use on a remote line counts as idle. timerFired relies on
	// this to skip forcing HOLD.
	if (state.equals(StateHandler.REMINUSE) ||
		state.equals(StateHandler.REMCONNECTED) ||
		state.equals(StateHandler.ONHOOK))
	    return true;
		return false;
    }

    final boolean isRemInUse() {
	// True for both remote-line states, whereas isRemConnected accepts only REMCONNECTED.
	return (state.equals(StateHandler.REMINUSE)
		|| state.equals(StateHandler.REMCONNECTED));
    }

    final boolean isRemConnected() {
	return (state.equals(StateHandler.REMCONNECTED));
    }

    final boolean isConnected() {
	// A conference (CONFD) counts as connected as well as a plain CONNECTED call.
	if (state.equals(StateHandler.CONNECTED) ||
		state.equals(StateHandler.CONFD))
	    return true;
		return false;
    }

	
    final boolean isOffHook() {
        // Waiting for digits is treated as off hook too.
        if (state.equals(StateHandler.OFFHOOK) ||
            state.equals(StateHandler.WAITINGFORDIGITS))
            return true;
            return false;
    }

	final boolean isHeld() {
		if (state.equals(StateHandler.HOLD)) {
			return true;
		}
		return false;
	}
	final boolean isReverting() {
		if (state.equals(StateHandler.HOLDREVERTED)) {
			return true;
		}
		return false;
	}

	final boolean isParkReverting() {
		if (state.equals(StateHandler.PARKREVERTED)) {
			return true;
		}
		return false;
	}
	
	final boolean isRingin() {
		if (state.equals(StateHandler.RINGIN)) {
			return true;
		}
		return false;
	}
	
	final boolean isWhispering() {
		if (state.equals(StateHandler.WHISPER)) {
			return true;
		}
		return false;
	}
	
    /**
    *
    * @return  true    =  when fac is started for this call
    *          false   =  when fac is not started for this call
    */
    public final boolean isFacCmcStarted()
    {  
        return isCallFacCmcStarted;
    }
    /**
     *
     * @return  the authorization type of this call
     */
     public final int getAuthorizationType()
     {   
         return authorizationType;
     } 
    final boolean isInFormingState() {
	// ERROR is grouped with BUSY, RINGOUT and PROCEEDING as a call still being set up.
	if (state.equals(StateHandler.BUSY) || state.equals(StateHandler.RINGOUT) 
		|| state.equals(StateHandler.PROCEEDING) || state.equals(StateHandler.ERROR))
	    return true;
		return false;
    }

    final void setDialing(boolean dialing) {
	this.dialing = dialing;
    }

    public final boolean isDialing() {
	return dialing;
    }
    
    final void setProceeded(boolean proceeded) {
  	this.proceeded = proceeded;
    }
      
  final boolean isProceeded() {
  	return proceeded;
  }

    /**
     * Always returns 0, whether the code is ignored or applied. The state field is replaced before
     * process(this) runs, so the processor sees the new state through getState and the old one
     * through getPrevState.
     */
    int updateState(int cc_state) {
	StateProcessor newState = StateHandler.map_state(cc_state);
	// An IGNORE mapping leaves state, prevState, call_held and the revert flag exactly as they
	// were.
	if (newState.equals(StateHandler.IGNORE)) {
		
	if (TraceDefaults.checkLevel(Level.INFO))
	{
	      TraceDefaults.tr.info(getClass().getName() ," ","updateState: state ignored " + " state=" + cc_state);
	}
	return 0;
	}
	
	// prevState is captured here, after the IGNORE check, so an ignored code never overwrites the
	// last real previous state.
	prevState = state;
	if (TraceDefaults.checkLevel(Level.DEBUG))
	{
	TraceDefaults.tr.debug(getClass().getName() ," "," state.process(): state=" + cc_state + " state=" + newState.toString()
		+ " disFeatLen=" + disFeatLen);
	if (disFeatLen != 0)
		TraceDefaults.tr.debug(getClass().getName() ," "," state.process(): prevState=" + state.toString()
				+ " disFeatList[0]=" + disFeatList[0] + " disFeatList[1]=" + disFeatList[1]);
	}
	state = newState;
	state.process(this);
	// The hold flag is derived after processing so it reflects the state that has just been
	// applied.
	call_held =state.equals(StateHandler.HOLD);
	
	// Hold-revert handling runs only without the RT-like softkey template. With that template the
	// revert flag and timer are never touched here.
	if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
	    // state machine for HOLDREVERTED state.
            if (state.equals(StateHandler.HOLDREVERTED))
            {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                {
                    TraceDefaults.tr.notice(getClass().getName() ," ","HOLDREVERSION-holdrevert timer started");
                }
                // Setting the flag before the timer exists lets timerFired check it when the timer
                // expires. Any later non-HOLDREVERTED update clears it.
                setCallHeldReverted(true);
                
                //After timer expires change the state to held
                timerListener = (ITimerListener.Proxy) SipCcAdapter.getInstance().getQueueManager()
                		.createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);

                // The timer is named after the call id so each call's revert timer can be told
                // apart.
                theTimer = new Timer(timerListener, "ObservedCall_" + getCallId());
                theTimer.setInterval(HOLD_REVERT_SWITCH_UI_TIMER, 1);
                // start the hold revert timer.
            }
            else
            {
                setCallHeldReverted(false);
            }
	}
	return 0;
    }

    /**
     * Re-runs the current processor without touching prevState, call_held or the revert flag. It
     * always returns 0.
     */
    int refreshState() {
    		if (TraceDefaults.checkLevel(Level.DEBUG))
    		{
	TraceDefaults.tr.debug(getClass().getName() ," ","refreshState(): state=" + state);
    		}
	state.process(this);
	return 0;
    }

    /**
     * Buffers the caller details for a later dispatch and also caches clngNumber and calledName on
     * the call. Those cached copies survive the reset to the sentinel done by the send and update
     * methods.
     */
    final void storeCallInfo(int callId, int lineId, int calltype, String clngName,
	    String clngNumber, String altClngNumber, String clngUri, String calledName, String calledNumber, String calledUri,
	    String origCalledName, String origCalledNumber, String origCalledUri, 
	    String lastRedirectingName, String lastRedirectingNumber, String lastRedirectingUri, 
	    String huntPilotName, String huntPilotNumber, int instanceId,
	    int security, int cause, String calldisplaytext, String parkPilotNumber) {
	// The first store after a reset allocates a fresh CallInfo; later stores overwrite that same
	// object in place.
	if (callInfo == EMPTY_CALLINFO) {
	    callInfo = new CallInfo(callId, lineId, calltype, clngName, clngNumber, altClngNumber, clngUri, calledName, calledNumber, calledUri,
	    		origCalledName, origCalledNumber, origCalledUri, 
	    		lastRedirectingName, lastRedirectingNumber, lastRedirectingUri,
	    		huntPilotName, huntPilotNumber, instanceId, security, cause, calldisplaytext, parkPilotNumber);
	} else {
	    callInfo.storeCallInfo(callId, lineId, calltype, clngName, clngNumber, altClngNumber, clngUri, calledName, calledNumber, calledUri,
	    		origCalledName, origCalledNumber, origCalledUri, 
	    		lastRedirectingName, lastRedirectingNumber, lastRedirectingUri,
	    		huntPilotName, huntPilotNumber, instanceId, security, cause, calldisplaytext, parkPilotNumber);
	}
	
	// The parameters shadow the fields of the same name, so the this-qualified assignments are
	// what update the call's cached copies.
	this.clngNumber = clngNumber;
	this.calledName = calledName;
    }

    /**
     * Dispatches only if something was stored since the last reset, then always resets. Two calls
     * in a row therefore send at most once.
     */
    final void sendCallInfo(int updateCachedInfo) {
	if (callInfo != EMPTY_CALLINFO) {
	    SipCcEventDispatcher.updateCallInfo(this, updateCachedInfo, true, false);
	}
	callInfo = EMPTY_CALLINFO;
    }
    
    /**
     * Unlike sendCallInfo, this dispatches even when nothing is buffered, then resets the buffer.
     */
    final void updateCalInfo(int reason) {
    SipCcEventDispatcher.updateCallInfo (this, reason, true);
	callInfo = EMPTY_CALLINFO;
    }
    
    /**
     * Placed-call counterpart of updateCalInfo: it always dispatches, then clears the buffer.
     */
    final void updatePlacedCalInfo(int reason) {
    	SipCcEventDispatcher.updatePlacedCallInfo (this, reason, true);
    	callInfo = EMPTY_CALLINFO;
    }
	
    /**
     * Builds call-history entries from the native call-log record and reports them to callControl.
     * Every path past the privacy check releases the native call-info reference exactly once
     * before returning.
     */
    final void collectCalllogInfo(ICallControl callControl) {
		// Full privacy returns before any native reference is taken, so nothing needs releasing on
		// this path.
		if (privacySetting == PrivacySetting.PRIVACY_FULL)
		{
			if (TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.tr.debug(getClass().getName() ," ","collectCalllogInfo(): Privacy is Full, no record created");
			}
			return;
		}
		
		String altClngNumber = "";
		String first_leg_name = "";
		String first_leg_number = "";
		String first_leg_uri = "";
		String first_leg_alt_number = "";
		String empty = "";
		boolean sendFirstLeg = false;
		
		// This local int is a native reference and shadows the callInfo field; within this method
		// callInfo never means the buffered CallInfo object.
		int callInfo = NativeCCAPICallJni.CCAPICallgetCallInfo (handle.getValue());
		int callLog = NativeCCAPICallInfoJni.CCAPICallInfogetCallLogRef(callInfo);
		int disposition = NativeCCAPICallInfoJni.CCAPICallLoggetCallDisposition(callLog);
		if (TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.tr.debug(getClass().getName() ," ","collectCalllogInfo(): callInfoRef=" + callInfo + " callLogRef=" + callLog +
				" callType= " + type.toString() + " disposition=" + disposition);
		}
		// Only dispositions 0, 1, 2, 5 and 6 produce history. Any other value goes to default,
		// which just releases the reference.
		switch (disposition) {
		case 0:
		case 1:
		case 2:
		case 5:
		case 6:
			String calledName;
			String calledNumber;
			String calledUri;
			String clngNameStr;
			String clngNumberStr;
			String clngUriStr;
				// Depending on direction and disposition the local party is either the called or the calling side.
				if ((type == CallType.INBOUND && disposition != 2 && disposition != 6)
						 || type == CallType.FORWARD
						 || (type == CallType.OUTBOUND
							 && (disposition == 1
								 || disposition == 5 || disposition == 0))) {
					// Local party is the called side here. Cases: INBOUND with disposition 0, 1 or
					// 5; FORWARD with any handled disposition; OUTBOUND with 0, 1 or 5. The
					// last-leg remote party becomes the caller.
					calledName = NativeCCAPICallInfoJni.CCAPICallLoggetLocalPartyName(callLog);
					calledNumber = NativeCCAPICallInfoJni.CCAPICallLoggetLocalPartyNumber(callLog);
					calledUri = NativeCCAPICallInfoJni.CCAPICallLoggetLocalPartyUri(callLog);
					clngNameStr = NativeCCAPICallInfoJni.CCAPICallLoggetLastLegRemotePartyName(callLog);
					clngNumberStr = NativeCCAPICallInfoJni.CCAPICallLoggetLastLegRemotePartyNumber(callLog);
					clngUriStr = NativeCCAPICallInfoJni.CCAPICallLoggetLastLegRemotePartyUri(callLog);
					// When the last leg has neither number nor name, the first leg fills the
					// caller fields instead. sendFirstLeg stays false, so only one entry is
					// reported.
					if (clngNumberStr.equals("") && clngNameStr.equals("")) {
						if (TraceDefaults.checkLevel(Level.DEBUG)) {
							TraceDefaults.tr.debug(getClass().getName(), " ", "collectCalllogInfo(): null number use first");
						}
						clngNameStr = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyName(callLog);
						clngNumberStr = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyNumber(callLog);
						clngUriStr = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyUri(callLog);
						altClngNumber = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegAltNumber(callLog);
					} else {
						if (TraceDefaults.checkLevel(Level.DEBUG)) {
							TraceDefaults.tr.debug(getClass().getName(), " ", "collectCalllogInfo(): null number use last");
						}
						// OUTBOUND with disposition 0, 1 or 5 adds a first-leg entry only when the
						// last-leg name equals the localized CONFERENCE phrase. INBOUND and
						// FORWARD calls always add it in this branch.
						if (type == CallType.OUTBOUND && (
								 disposition == 1
								 || disposition == 5 
								 || disposition == 0)) {
							TraceDefaults.tr.debug(getClass().getName(), "?",
									"collectCalllogInfo() process special case: clngNameStr=" +
											clngNameStr);
							// The first leg is sent as well only when the last leg name is the placeholder phrase.
							sendFirstLeg = clngNameStr.equals(PhraseTags.getPhraseText(PhraseTags.CONFERENCE));
						} else {
							TraceDefaults.tr.debug(getClass().getName(), "?",
									"collectCalllogInfo() process default case");
							sendFirstLeg = true;
						}

						// The first-leg details are fetched whenever the last leg had a number or
						// name, even if sendFirstLeg ended up false. The caller's alternate number
						// then comes from the last leg.
						first_leg_name = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyName(callLog);
						first_leg_number = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyNumber(callLog);
						first_leg_uri = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyUri(callLog);
						first_leg_alt_number = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegAltNumber(callLog);
						altClngNumber = NativeCCAPICallInfoJni.CCAPICallLoggetLastLegAltNumber(callLog);
					}
				} else {
					// Reached for INBOUND or OUTBOUND calls with disposition 2 or 6. The local
					// party is the caller and the first-leg remote party is the called side.
					clngNameStr = NativeCCAPICallInfoJni.CCAPICallLoggetLocalPartyName (callLog);
					clngNumberStr = NativeCCAPICallInfoJni.CCAPICallLoggetLocalPartyNumber(callLog);
					clngUriStr = NativeCCAPICallInfoJni.CCAPICallLoggetLocalPartyUri(callLog);
					calledName = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyName(callLog);
					calledNumber = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyNumber(callLog);
					calledUri = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyUri(callLog);
				}
				// The hunt pilot details come from the call log, while security and display text
				// below come from the call-info reference.
				String huntPilotNumber = NativeCCAPICallInfoJni.CCAPICallLoggetHuntPilotNumber(callLog);
				String huntPilotName = NativeCCAPICallInfoJni.CCAPICallLoggetHuntPilotName(callLog);
				if (huntPilotNumber != null && huntPilotNumber.startsWith("\\+")) {
					huntPilotNumber = huntPilotNumber.substring(1);
				}
	    
				// Security is passed through SipCcEventDispatcher.mapCallSecurity before it
				// reaches callControl.
				int security = NativeCCAPICallInfoJni.CCAPICallInfogetSecurity(callInfo);
				String calDisplayText = NativeCCAPICallInfoJni.CCAPICallInfogetCALDisplayText(callInfo);
				if (TraceDefaults.checkLevel(Level.INFO)) {
					TraceDefaults.tr.debug(getClass().getName(), "?",
							"call log data collected: clng_name=" + clngNameStr + " clng_number=" + clngNumberStr + 
								" clng_uri=" + clngUriStr + " alt_clng_number=" + altClngNumber + 
								" called_name=" + calledName + " called_number=" + calledNumber + " called_uri=" + calledUri + 
								" hunt_pilot_name=" + huntPilotName + " hunt_pilot_number=" + huntPilotNumber + " call type="
										 + type.toString() + " calDisplayText=" + calDisplayText + " first_leg_name=" + first_leg_name
										 + " first_leg_number=" + first_leg_number + " first_leg_uri=" + first_leg_uri);
				}
				/**
				* For monitoring calls with an "anonymous" called number, 
				* replace it with an empty string so the call log shows only the name.
				*/ 
				if (calledName != null && calledName.indexOf("Monitoring") >= 0) {
					if ("anonymous".equals(calledNumber)) {
						calledNumber = "";
					}
				}

				// Start time and duration are read before the skip check but are only sent through
				// callHistoryData.
				int startTime = NativeCCAPICallInfoJni.CCAPICallLoggetStartTime(callLog);
				int callDuration = NativeCCAPICallInfoJni.CCAPICallLoggetCallDuration(callLog);
				// An outbound call with disposition 6 and no called name or number is not logged.
				// The reference is released before breaking out, because the shared release at the
				// end is skipped.
				if (type == CallType.OUTBOUND && disposition == 6 && calledNumber.equals("") && calledName.equals("")) {
					NativeCCAPICallJni.CCAPICallreleaseCallInfo(callInfo);
					break;
				}

				// The primary entry reports the chosen caller, with the two middle parties left as
				// empty ids.
				callControl.callInfo(handle, type, 
					new CallPartyId(clngNameStr, clngNumberStr, altClngNumber, clngUriStr), 
					new CallPartyId(calledName, calledNumber, "", calledUri), 
					new CallPartyId(empty, empty), new CallPartyId(empty, empty), 
					new CallPartyId(huntPilotName, huntPilotNumber), 
					globalCallId, SipCcEventDispatcher.mapCallSecurity(security), calDisplayText, true);
				// With sendFirstLeg set, the order is: last-leg callInfo, history data, first-leg
				// callInfo, then history data again. Each entry thus pairs with its own history
				// record. Example: an INBOUND call with disposition 1 whose last leg has a number
				// produces two entries.
				if (sendFirstLeg) {
					callControl.callHistoryData(handle, disposition, startTime, callDuration);
					if (TraceDefaults.checkLevel(Level.INFO)) {
						TraceDefaults.tr.debug(getClass().getName(), "?",
								"sendFirstLeg is set.  Info is: clng_name=" + clngNameStr + " clng_number=" + clngNumberStr +
										 " clng_uri=" + clngUriStr + " alt_clng_number=" + altClngNumber + " called_name=" + calledName +
										 " called_number=" + calledNumber + " called_uri=" + calledUri +
										 " hunt_pilot_name=" + huntPilotName + " hunt_pilot_number=" + huntPilotNumber + 
										 " first_leg_name=" + first_leg_name + " first_leg_number=" + first_leg_number + 
										 " first_leg_uri=" + first_leg_uri +
										 " first_leg_alt_clng_number=" + first_leg_alt_number + " call type=" + type.toString());
					}
					// Same called party, hunt pilot and security as the primary entry; only the
					// caller differs, taken from the first leg with its alternate number.
					callControl.callInfo(handle, type, 
						new CallPartyId(first_leg_name, first_leg_number, first_leg_alt_number, first_leg_uri), 
						new CallPartyId(calledName, calledNumber, "", calledUri), 
						new CallPartyId(empty, empty), 
						new CallPartyId(empty, empty), 
						new CallPartyId(huntPilotName, huntPilotNumber), 
						globalCallId, SipCcEventDispatcher.mapCallSecurity(security), 
						calDisplayText, true);
				}
				// History data closes the last callInfo sent, which is the first-leg one when
				// sendFirstLeg is set.
				callControl.callHistoryData(handle, disposition, startTime, callDuration);
				NativeCCAPICallJni.CCAPICallreleaseCallInfo(callInfo);
				break;
		// Unsupported dispositions report nothing but still release the native reference.
		default:
			if (TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.tr.debug(getClass().getName() ," ","collectCalllogInfo(): unsupported disposition");
			}
			NativeCCAPICallJni.CCAPICallreleaseCallInfo(callInfo);
			break;
		}
    }

    /**
     * Snapshot of the caller details passed to storeCallInfo. getParkPilotNumber reads
     * parkPilotNumber directly from it, since the outer class can reach the private fields of its
     * nested class.
     */
    private static class CallInfo
    {
	private int callId;
	private int lineId;
	private int callType;
	private int instanceId;
	private int callSecurity;
	private int callPolicy;
	
	private String clngName;
	private String clngNumber;
	private String altClngNumber;
	private String clngUri;
	private String calledName;
	private String calledNumber;
	private String calledUri;
	private String origCalledName;
	private String origCalledNumber;
	private String origCalledUri;
	
	private String lastRedirectingName;
	private String lastRedirectingNumber;
	private String lastRedirectingUri;
	private String huntPilotName;
	private String huntPilotNumber;
	
	private String calDisplayText;
	
	private String parkPilotNumber;
	
	
	public CallInfo(int callId, int lineId, int calltype, String clngName,
		String clngNumber, String altClngNumber, String clngUri, String calledName, 
		String calledNumber, String calledUri, 
		String origCalledName, String origCalledNumber, String origCalledUri,
		String lastRedirectingName, String lastRedirectingNumber, String lastRedirectingUri,
		String huntPilotName, String huntPilotNumber,
		int instanceId, int security, int cause, String calldisplaytext, String parkPilotNumber) {
	    // Construction delegates to storeCallInfo, so a new snapshot and an overwritten one always
	    // end up with the same fields set.
	    storeCallInfo(callId, lineId, calltype, clngName, clngNumber, altClngNumber, clngUri, calledName, calledNumber, calledUri, 
	    		origCalledName, origCalledNumber, origCalledUri, 
	    		lastRedirectingName, lastRedirectingNumber, lastRedirectingUri,
	    		huntPilotName, huntPilotNumber, instanceId, security, cause, calldisplaytext, parkPilotNumber);
	}

	private void storeCallInfo(int callId, int lineId, int calltype,
		String clngName,
		String clngNumber, String altClngNumber, String clngUri, String calledName, 
		String calledNumber, String calledUri, 
		String origCalledName, String origCalledNumber, String origCalledUri,
		String lastRedirectingName, String lastRedirectingNumber, String lastRedirectingUri,
		String huntPilotName, String huntPilotNumber,
		int instanceId, int security, int cause, String calldisplaytext, String parkPilotNumber) {
	    this.callId = callId;    
	    this.lineId = lineId;
	    this.callType = calltype;
	    this.instanceId = instanceId;
	    this.callSecurity = security;
	    // The disconnect cause parameter is stored as callPolicy.
	    this.callPolicy = cause;
	    
	    this.clngName = clngName;
	    this.clngNumber = clngNumber;
	    this.altClngNumber = altClngNumber;
	    this.clngUri = clngUri;
	    this.calledName = calledName;
	    this.calledNumber = calledNumber;
	    this.calledUri = calledUri;
	    this.origCalledName = origCalledName;
	    this.origCalledNumber = origCalledNumber;
	    this.origCalledUri = origCalledUri;
	    this.lastRedirectingName = lastRedirectingName;
	    this.lastRedirectingNumber = lastRedirectingNumber;
	    this.lastRedirectingUri = lastRedirectingUri;
	    this.huntPilotName = huntPilotName;
	    this.huntPilotNumber = huntPilotNumber;
	    
	    this.calDisplayText = calldisplaytext;
	    
	    this.parkPilotNumber = parkPilotNumber;
	}
    }
    
    /**
     * Linear search over the live part of disFeatList. Returns -1 when the id is absent or the
     * list is empty.
     */
    private int getFeatIndexInList (int feat)
    {
	for (int i = 0; i < disFeatLen; ++i)
	{
	    if (feat == disFeatList[i])
		return i;
	}
	return -1;
    }
    
    /**
     * Rebuilds the disabled-softkey list from the native capability set, then lets the current
     * state processor act on it. The callinfo reference is passed through and not released here,
     * so the caller keeps ownership.
     */
    public void updateCallCapabilities (int callinfo)
    {
	int capability[] = NativeCCAPICallInfoJni.CCAPICallInfogetCapabilitySet (callinfo);
	
	int addFeatLen = 0;
	int disableFeatLen = 0;
	int addFeatures[] = new int[33];
	int disableFeatures[] = new int[33];

	// Each capability index maps to zero or more softkey ids. A null mapping, or one whose first
	// id is 0, is skipped.
	for (int i = 0; i < capability.length; ++i)
	{
	    int[] index = FeatureKeyHandler.mapCapabilityToSoftkeys(i);
	    if (index != null && index[0] != 0)
	    {
		// Softkeys for a capability entry of 0 go to addFeatures, which is later added to the
		// disabled list. Those for a nonzero entry go to disableFeatures, which is removed from
		// it.
		if (capability[i] == 0)
		{
		    for (int j = 0; j < index.length; ++j)
		    {
			addFeatures[addFeatLen++] = index[j];
		    }
		}
		else
		{
		    for (int j = 0; j < index.length; ++j)
		    {
			disableFeatures[disableFeatLen++] = index[j];
		    }   
		}
	    }
	}
	
	// Now the list of features which are to be enabled and disabled are ready.
	// Prepare the disabled softkeys list.
	modifyDisabledFeatureList (disableFeatures, disableFeatLen, 1);
	// Removal runs first and addition second. A softkey reached from both a 0 and a nonzero
	// capability therefore ends up disabled.
	modifyDisabledFeatureList (addFeatures, addFeatLen, 0);
	// The processor runs after the list is final, so it sees the updated disFeatList and
	// disFeatLen.
	state.processCallCapabilities(callinfo, this);		
    } 
    
    /**
     * delete == 0 adds each nonzero id not already present; any other value removes ids that are
     * present. Duplicate adds and removals of absent ids change nothing.
     */
    public void modifyDisabledFeatureList (int[] feat, int len, int delete)
    {
	for (int i = 0; i < len; ++i)
	{
        int index = getFeatIndexInList (feat[i]);
        // Adding writes at disFeatLen, so the new id lands just past the last live entry.
        if (index == -1 && delete == 0)
        {
		    //if it is not in the list then just add it 
		    if (feat[i] != 0)
		    {
    		      disFeatList[disFeatLen] = feat[i];
    		      disFeatLen ++ ; 
		    }
        }
		else if (index != -1 && delete!=0)
		{
		    //now if there is a index then simply remove it
		    disFeatLen--;
		    // Removal moves the last live entry into the freed slot and zeroes the old end, so
		    // order is not kept. Example: [5, 7, 9] with length 3, removing 5, gives [9, 7, 0]
		    // with length 2.
		    disFeatList[index] = disFeatList [disFeatLen];
		    disFeatList[disFeatLen] = 0;
		}
	}
    }
    
    /**
     * Unlike updateCallCapabilities, this fetches its own native call-info reference for the
     * processor and releases it afterwards.
     */
    public void updateFeatureList (int[] feat, int len, int delete)
    {
	modifyDisabledFeatureList (feat, len, delete);
	// The reference is taken after the list change, so processCallCapabilities sees the modified
	// list.
	int callinfo = NativeCCAPICallJni.CCAPICallgetCallInfo (handle.getValue());
	state.processCallCapabilities(callinfo, this);
	NativeCCAPICallJni.CCAPICallreleaseCallInfo( callinfo); 
    }
    
    /**
     * Returns the live backing array itself; only the first getDisFeatLen entries are meaningful,
     * and later changes show through it.
     */
    public int[] getDisabledFeatures() {
	return disFeatList;
    }
    
    public int getDisFeatLen() {
	return disFeatLen;
    }

   	
	public boolean isChaperone() {
		return chaperone;
	}

	public void setChaperone(boolean chaperone) {
		this.chaperone = chaperone;
	}

	public boolean isChaperoneConf() {
		return chaperoneConf;
	}

	public void setChaperoneConf(boolean chaperoneConf) {
		this.chaperoneConf = chaperoneConf;
	}
	public void setRecordKeyPressed(boolean val)
	{
		recordKeyPressed = val;
	}
	public boolean isRecordKeyPressed(){
		return recordKeyPressed;
	}
	/**
	 * @return Returns the recording.
	 */
	public boolean isRecording() {
		return recording;
	}
	/**
	 * @param recording The recording to set.
	 */
	public void setRecording(boolean recording) {
		this.recording = recording;
	}
	public boolean isConfInvoked()
	{
		return confInvoked;
	}
	public void setConfInvoked(boolean val)
	{
		confInvoked= val;
	}
	/**
	 * @return Returns the conferenceCall.
	 */
	public boolean isConferenceCall() {
		return conferenceCall;
	}
	/**
	 * @param conferenceCall The conferenceCall to set.
	 */
	public void setConferenceCall(boolean conferenceCall) {
		this.conferenceCall = conferenceCall;
	}
	
	public void setRecordInvoker(int lineNum)
	{
		recordInvoker = lineNum;
	}
	public int getRecordInvoker()
	{
		return recordInvoker;
	}

	/**
	 * Each of these attribute checks tests for one exact CALL_ATTR value, so a call carries at
	 * most one of these roles at a time.
	 */
	public boolean isBarging() {
	    return ((getCallAttr() == CALL_ATTR_BARGING));
	}

	public boolean isIcom() {
	    return ((getCallAttr() == CALL_ATTR_ICOM));
	}

	public boolean isMeetMeConf() {
	    return ((getCallAttr() == CALL_ATTR_MEETME_CONF));
	}
	
	public boolean isCallForwardAll() {
	    return ((getCallAttr() == CALL_ATTR_CFWD_ALL));
	}
	
    public void setMlppEnabled() {
        mlppEnabled = true;
    }

    public boolean getMlppEnabled() {
        return mlppEnabled;
    }

    public CallPrecedence getMlppPrecLevel() {
        return precedenceLevel;
    }

    public void setMlppPrecLevel(CallPrecedence precedenceLevel) {
        this.precedenceLevel = precedenceLevel;
    }
    
    /**
     * Levels 0 to 4 map upward from PRIORITY to EXEC_OVERRIDE, and any other level gives ROUTINE.
     * For example, 2 gives FLASH and -1 gives ROUTINE. The domain argument does not affect the
     * result.
     */
    public void setMlppPrecLevelRelative (String pcszDomain, int iLevel) {
        switch (iLevel) {
        case 0:
            precedenceLevel = CallPrecedence.PRIORITY;
            break;
        case 1:
            precedenceLevel = CallPrecedence.OVERRIDE;
            break;
        case 2:
            precedenceLevel = CallPrecedence.FLASH;
            break;
        case 3:
            precedenceLevel = CallPrecedence.FLASH_OVERRIDE;
            break;
        case 4:
            precedenceLevel = CallPrecedence.EXEC_OVERRIDE;
            break;
        default:
            precedenceLevel = CallPrecedence.ROUTINE;
            break;
        }
    }
    
        public String getMlppPrecLevelSet () {
    	// The domain is read from the native config for index 0 on every call; nothing is cached
    	// here.
    	String domain = NativeCCAPIConfigJni.CCAPIConfigGetMlppNetworkDomain(0);
        if (domain == null) {
            return "OFFHOOKMLPPUNCLASSIFIED";
        }
        // Domain names are compared case-insensitively, so "DSN" and "dsn" give the same result.
        if (domain.equalsIgnoreCase("uc")
            || domain.equalsIgnoreCase("dsn")
            || domain.equalsIgnoreCase("q735")) {
            return "OFFHOOKMLPPUNCLASSIFIED";
        }
        // Only "cuc" and "drsn" select the classified key. A null or unrecognized domain falls
        // through to the unclassified one.
        if (domain.equalsIgnoreCase("cuc")
            || domain.equalsIgnoreCase("drsn")) {
            return "OFFHOOKMLPPCLASSIFIED";
        }
        return "OFFHOOKMLPPUNCLASSIFIED";
   }
   
   public void setMlppDial(boolean mlppDial) {
        this.mlppDial = mlppDial;
   }
 
   public boolean getMlppDial()
   {
        return mlppDial;
   }   

    /**
     * Runs through the queue proxy once the hold-revert interval expires.
     */
    public void timerFired(Timer theTimer) {

    	if (TraceDefaults.checkLevel(Level.NOTICE))
    	{
    	    TraceDefaults.tr.notice(getClass().getName() ," ","HOLDREVERSION-timerFired, " + "callHeldReverted=" + callHeldReverted());
    	}
    	
    	// Acts only if the call is not idle and is still marked reverted. A call that went on
    	// hook, or whose flag was cleared by a later state update, is left alone.
    	if (!this.isIdle() && callHeldReverted())
    	{ 
    		// State is set directly rather than through updateState, so prevState, call_held and
    		// the revert flag keep their earlier values.
    		state = StateHandler.HOLD;
    		state.process(this);    		
    	}
	}

	/**
	 * Cancellation needs no cleanup, because the revert flag is managed by updateState.
	 */
	public void timerCanceled(Timer theTimer) { 
	}

	public void setGCID(String gcid) {
		GCID = gcid;
	}
	
	public String getGCID() {
		return GCID;
	}

        public void setPreserve(boolean inPreserved) {
    	this.inPreserved = inPreserved;
    }
    public boolean isPreserved() {
    	return inPreserved;
    }
    
    public String getParkPilotNumber() {
	// Falls back to "" when nothing is buffered. After any dispatch resets the buffer, this
	// returns "" until the next storeCallInfo.
	return callInfo == EMPTY_CALLINFO ? "" : (callInfo.parkPilotNumber);
    }

	public boolean isWaitingForDigits() {
		return waitingForDigits;
	}

	public void setWaitingForDigits(boolean waitingForDigits) {
		this.waitingForDigits = waitingForDigits;
	}

	public boolean isReorder() {
		return isReorder;
	}

	public void setReorder(boolean isReorder) {
		this.isReorder = isReorder;
	}

	public boolean isInterdigitTimeout() {
		return interdigitTimeout;
	}

	public void setInterdigitTimeout(boolean interdigitTimeout) {
		this.interdigitTimeout = interdigitTimeout;
	}
	public String getClngNumber() {
		return clngNumber;
	}
	public String getCalledName(){
		return calledName;
	}
   /**
    * Park-retrieval flag, only set and read through its accessors in this class.
    */
   private boolean parkRetrieved = false;

    public boolean isParkRetrieved() {
        return parkRetrieved;
    }

    public void setParkRetrieved(boolean parkRetrieved) {
        this.parkRetrieved = parkRetrieved;
    }   
	
	/**
	 * The null here is overwritten in the constructor, so a constructed call only holds null if
	 * setVideoHandle(null) is called.
	 */
	private VideoHandle videoHandle = null;

 	public VideoHandle getVideoHandle()
 	{
 	    return videoHandle;
 	}
 	public void setVideoHandle(VideoHandle handle)
 	{
 	    videoHandle = handle;
 	}
	/*
	 * True while the call is in transition to the resumed state.
	 */
	private volatile boolean resuming = false;
	/**
	 * The field is volatile, so a value written on one thread is seen on the next read from any
	 * other thread.
	 */
	public boolean isResuming() {
		return resuming;
	}
	public void setResuming(boolean in) {
		resuming = in;
	}
}
