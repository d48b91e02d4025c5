/*
 * Turns call-control state ids into LED priorities, shared LED descriptors, display strings and
 * line-icon codes for the call UI. A state id and its connected media type go through
 * mapCallStateToCallPriority, which picks the enhanced or legacy priority table from the CallUi
 * model. The priority then goes to getLineIconState, or to mapLedPriorityToState to get a
 * descriptor carrying LED colour and LED state. The two tables number the same states differently,
 * so a priority must be read back under the mode that produced it. The constructor is private and
 * no field has a setter, so the constants here are the only instances and never change.
 */
package cip.callui;

import cip.callagent.CallControlState;

public class SimpleFilterState
{
    /**
     * Legacy priority numbers, returned by mapCallStateToLedPriority and read by
     * mapLedPriorityToState, mapStateToString and getSessionLineIconState; STATE_CALLFWDALL is
     * only recognised by getSessionLineIconState.
     */
    public static final int STATE_WHISPER = 0;
    public static final int STATE_ALERTING = 1;
    public static final int STATE_LOCALHOLD = 2;
    public static final int STATE_REMOTEHOLD = 3;
    public static final int STATE_LOCALINUSE = 4;
    public static final int STATE_VIDEOINUSE = 5;
    public static final int STATE_REMOTEINUSE = 6;
    public static final int STATE_ONHOOK = 7;
    public static final int STATE_CALLFWDALL = 8;

    /**
     * Enhanced-mode numbers reuse 0 to 8 in a different order; for example 1 means alerting in the
     * legacy table but local in-use here. Only mapEnhancedCallStateToPriority and
     * getEnhancedLineIconState use this table.
     */
    public static final int STATE_WHISPER_ENH = 0;
    public static final int STATE_LOCALINUSE_ENH = 1;
    public static final int STATE_VIDEOINUSE_ENH = 2;
    public static final int STATE_LOCALHOLD_ENH = 3;
    public static final int STATE_REMOTEHOLD_ENH = 4;
    public static final int STATE_REMOTEINUSE_ENH = 5;
    public static final int STATE_ALERTING_ENH = 6;
    public static final int STATE_ONHOOK_ENH = 7;
    public static final int STATE_CALLFWDALL_ENH = 8;

    /**
     * There is no string for call-forward-all, so mapStateToString turns 8 into ONHOOK through its
     * default.
     */
    public static final String STRING_STATE_ALERTING = "ALERTING";
    public static final String STRING_STATE_LOCALHOLD = "LOCALHOLD";
    public static final String STRING_STATE_REMOTEHOLD = "REMOTEHOLD";
    public static final String STRING_STATE_LOCALINUSE = "LOCALINUSE";
    public static final String STRING_STATE_VIDEOINUSE = "VIDEOINUSE";
    public static final String STRING_STATE_REMOTEINUSE = "REMOTEINUSE";
    public static final String STRING_STATE_ONHOOK = "ONHOOK";
    public static final String STRING_STATE_WHISPER = "WHISPER";

    /**
     * Set once by the constructor; myState holds a legacy priority number, which getPriority also
     * returns.
     */
    private int myState;
    private int myLEDColor;
    private int myLEDState;

    // arguments: state, LED colour, LED state
    public static final SimpleFilterState ALERTING  = new SimpleFilterState(
            STATE_ALERTING,
            3,
            2);
    /**
     * Same state and colour as ALERTING but LED state 4 instead of 2; getState still returns the
     * legacy STATE_ALERTING (1), not STATE_ALERTING_ENH (6).
     */
    public static final SimpleFilterState ALERTING_ENH  = new SimpleFilterState(
    		STATE_ALERTING,
    		3,
    		4);

    public static final SimpleFilterState LOCAL_HOLD = new SimpleFilterState(
            STATE_LOCALHOLD,
            2,
            2);
    public static final SimpleFilterState LOCAL_HOLD_ENH = new SimpleFilterState(
    		STATE_LOCALHOLD,
    		2,
    		4);

    public static final SimpleFilterState REMOTE_HOLD = new SimpleFilterState(
            STATE_REMOTEHOLD,
            1,
            2);
    public static final SimpleFilterState REMOTE_HOLD_ENH = new SimpleFilterState(
    		STATE_REMOTEHOLD,
    		1,
    		4);

    public static final SimpleFilterState IN_USE = new SimpleFilterState(
            STATE_LOCALINUSE,
            2,
            2);
    public static final SimpleFilterState REMOTE_IN_USE = new SimpleFilterState(
            STATE_REMOTEINUSE,
            1,
            2);
    public static final SimpleFilterState WHISPER = new SimpleFilterState(
            STATE_WHISPER,
            3,
            2);
    /**
     * The only descriptor with colour 0 and LED state 1, and the fallback for every unmatched
     * priority in mapLedPriorityToState.
     */
    public static final SimpleFilterState ONHOOK = new SimpleFilterState(
            STATE_ONHOOK,
            0,
            1);

    public static final SimpleFilterState IN_USE_VIDEO = new SimpleFilterState(
            STATE_VIDEOINUSE,
            2,
            2);
    
    /**
     * @return the myLEDColor
     */
    public int getLEDColor()
    {
        return myLEDColor;
    }
    /**
     * @return the myLEDState
     */
    public int getLEDState()
    {
        return myLEDState;
    }
    /**
     * @return the myState
     */
    public int getState()
    {
        return myState;
    }

    /**
     * Priority is the legacy state number itself, so descriptors compare by that numbering.
     */
    public int getPriority()
    {
        return getState();
    }

    private SimpleFilterState(int state, int ledColor, int ledState)
    {
        myState = state;
        myLEDColor = ledColor;
        myLEDState = ledState;
    }

    /**
     * Maps a legacy priority (mapCallStateToLedPriority, in both modes) to its shared instance.
     * Whisper, in-use, video and remote-in-use return the same instance in both
     * modes. Any other value, including STATE_CALLFWDALL (8), returns ONHOOK.
     */
    public static SimpleFilterState mapLedPriorityToState(int priority, boolean isEnhanced)
    {
        // Both branches compare against the legacy constants, and the flag only swaps in the _ENH
        // alerting and hold descriptors. An enhanced-table number passed here lands on another
        // state: STATE_ALERTING_ENH (6) equals STATE_REMOTEINUSE and gives REMOTE_IN_USE.
        if (isEnhanced) {
	        switch(priority)
	        {
	            case STATE_WHISPER:
	                return WHISPER;
	            case STATE_ALERTING:
	                return ALERTING_ENH;
	            case STATE_LOCALHOLD:
	                return LOCAL_HOLD_ENH;
	            case STATE_REMOTEHOLD:
	                return REMOTE_HOLD_ENH;
	            case STATE_LOCALINUSE:
	                return IN_USE;
	            case STATE_VIDEOINUSE:
	                return IN_USE_VIDEO;
	            case STATE_REMOTEINUSE:
	                return REMOTE_IN_USE;
	            default:
	                return ONHOOK;
	        }        	
        } else {
	        switch(priority)
	        {
	            case STATE_WHISPER:
	                return WHISPER;
	            case STATE_ALERTING:
	                return ALERTING;
	            case STATE_LOCALHOLD:
	                return LOCAL_HOLD;
	            case STATE_REMOTEHOLD:
	                return REMOTE_HOLD;
	            case STATE_LOCALINUSE:
	                return IN_USE;
	            case STATE_VIDEOINUSE:
	                return IN_USE_VIDEO;
	            case STATE_REMOTEINUSE:
	                return REMOTE_IN_USE;
	            default:
	                return ONHOOK;
	        }
	    }
    }

    /**
     * Expects legacy numbering; any value outside 0 to 6 yields "ONHOOK".
     */
    public static String mapStateToString(int state)
    {
        switch(state)
        {
            case STATE_WHISPER:
                return STRING_STATE_WHISPER;
            case STATE_ALERTING:
                return STRING_STATE_ALERTING;
            case STATE_LOCALHOLD:
                return STRING_STATE_LOCALHOLD;
            case STATE_REMOTEHOLD:
                return STRING_STATE_REMOTEHOLD;
            case STATE_LOCALINUSE:
                return STRING_STATE_LOCALINUSE;
            case STATE_VIDEOINUSE:
                return STRING_STATE_VIDEOINUSE;
            case STATE_REMOTEINUSE:
                return STRING_STATE_REMOTEINUSE;

            // On-hook shares the default branch, so unknown values read the same as a real
            // on-hook.
            case STATE_ONHOOK:
            default:
                return STRING_STATE_ONHOOK;
        }
    }

    /**
     * The checks run in order and the first match wins; each CallControlState id belongs to
     * exactly one branch. Example: CONNECTED with connectedState 2 returns STATE_VIDEOINUSE_ENH
     * (2), which getEnhancedLineIconState turns into icon 1.
     */
    public static int mapEnhancedCallStateToPriority(int state, boolean showOnhook, int connectedState)
    {
        
        if ((state == CallControlState.RINGIN.getId()) || 
            (state == CallControlState.HOLDREVERTED.getId()) || 
            (state == CallControlState.PARKREVERTED.getId())) {
            return STATE_ALERTING_ENH;
        } 
        else if ((state == CallControlState.LOCALHOLD.getId()) || 
                (state == CallControlState.PARKED.getId())) {
            return STATE_LOCALHOLD_ENH;
        } 
        else if (state == CallControlState.REMOTEHOLD.getId())
        {
            return STATE_REMOTEHOLD_ENH;
        }
        else if ((state == CallControlState.OFFHOOK.getId()) || 
                (state == CallControlState.PROCEEDING.getId()) || 
                (state == CallControlState.RINGOUT.getId()) || 
                (state == CallControlState.DIALING.getId()))
        {
            // showOnhook makes off-hook, proceeding, ring-out and dialing calls report on-hook.
            // The legacy STATE_ONHOOK returned here is 7, the same value as STATE_ONHOOK_ENH, so
            // it still decodes correctly in the enhanced table.
            return showOnhook ? STATE_ONHOOK : STATE_LOCALINUSE_ENH;
        }
        else if (state == CallControlState.CONNECTED.getId())
        {
            // connected media types 1 to 3 count as video
            if( (connectedState == 1 ||
                 connectedState == 2 ||
                 connectedState == 3)
              )
            {
                return STATE_VIDEOINUSE_ENH;
            }
            else
            {
                return STATE_LOCALINUSE_ENH;
            }
            
        }
        
        else if (state == CallControlState.REMOTEINUSE.getId())
        {
            return STATE_REMOTEINUSE_ENH;
        }
        else if (state == CallControlState.WHISPER.getId())
        {
            return STATE_WHISPER_ENH;
        }
        // Any state id not matched above counts as on-hook.
        return STATE_ONHOOK_ENH;
    }

    /**
     * Reads the line mode from the CallUi model on every call, so the number returned is only
     * meaningful under that mode; getLineIconState reads the same flag to decode it.
     */
    public static int mapCallStateToCallPriority(int state, boolean showOnhook, int connectedState)
    {
    	if (CallUi.getCallUIModel().isEnhancedLineMode())
    		return mapEnhancedCallStateToPriority(state, showOnhook, connectedState);
    	else
    		return mapCallStateToLedPriority(state, showOnhook, connectedState);
    }
    
    /**
     * Same branch order and state groupings as the enhanced mapping, but with legacy numbers.
     * Example: REMOTEHOLD returns STATE_REMOTEHOLD (3), which getSessionLineIconState turns into
     * icon 4.
     */
    public static int mapCallStateToLedPriority(int state, boolean showOnhook, int connectedState)
    {
    	if (state == CallControlState.RINGIN.getId() || state == CallControlState.HOLDREVERTED.getId()
    			|| state == CallControlState.PARKREVERTED.getId())
    		return STATE_ALERTING;
    	else if (state == CallControlState.LOCALHOLD.getId() 
    			|| state == CallControlState.PARKED.getId())
    		return STATE_LOCALHOLD;
    	else if (state == CallControlState.REMOTEHOLD.getId())
    		return STATE_REMOTEHOLD;
    	else if (state == CallControlState.OFFHOOK.getId() || state == CallControlState.PROCEEDING.getId() 
    			|| state == CallControlState.RINGOUT.getId() || state == CallControlState.DIALING.getId())
    		return showOnhook ? STATE_ONHOOK : STATE_LOCALINUSE;
    	else if (state == CallControlState.CONNECTED.getId())
    	{
    		// connected media types 1 to 3 count as video
    		if( (connectedState == 1 || 
    				connectedState == 2 ||
    				connectedState == 3)
    		)
    			return STATE_VIDEOINUSE;
    		else
    			return STATE_LOCALINUSE;
    	}
    	else if (state == CallControlState.REMOTEINUSE.getId())
    		return STATE_REMOTEINUSE;
    	else if (state == CallControlState.WHISPER.getId())
    		return STATE_WHISPER;
    	return STATE_ONHOOK;
    }

    /**
     * Dispatches on the same mode flag as mapCallStateToCallPriority, so a priority from that
     * method reaches the table it was built for.
     */
    public static int getLineIconState(int state)
    {
    	if (CallUi.getCallUIModel().isEnhancedLineMode())
    		return getEnhancedLineIconState(state);
    	else
    		return getSessionLineIconState(state);
    }
    
    public static int getSessionLineIconState(int state)
    {
        // Stays 0 for any value outside 0 to 8, such as a negative priority.
        int iconState = 0;
        switch(state)
        {
        case STATE_WHISPER:
            iconState = 7;
            break;
        case STATE_ALERTING :
            iconState = 3;
            break;
        case STATE_LOCALHOLD :
        // Both hold kinds share icon 4, and the three in-use kinds below all share icon 1, so the
        // icon does not tell them apart.
        case STATE_REMOTEHOLD :
            iconState = 4;
            break;
        case STATE_REMOTEINUSE :
        case STATE_LOCALINUSE :
            iconState = 1;
            break;
        case STATE_VIDEOINUSE :
            iconState = 1;
            break;
        case STATE_ONHOOK :
            iconState = 2;
            break;
        case STATE_CALLFWDALL :
            iconState = 6;
            break;
        }
        return iconState;
    }

    public static int getEnhancedLineIconState(int state)
    {
        // Produces the same icon codes as the session table but keyed by enhanced numbers; for
        // example priority 6 gives icon 3 here and icon 1 in getSessionLineIconState.
        int iconState = 0;
        switch(state)
        {
        case STATE_WHISPER_ENH:
            iconState = 7;
            break;
        case STATE_ALERTING_ENH :
            iconState = 3;
            break;
        case STATE_LOCALHOLD_ENH :
            iconState = 4;
            break;
        case STATE_REMOTEHOLD_ENH :
            iconState = 4;
            break;
        case STATE_REMOTEINUSE_ENH :
            iconState = 1;
            break;            
        case STATE_LOCALINUSE_ENH :
            iconState = 1;
            break;
        case STATE_VIDEOINUSE_ENH :
            iconState = 1;
            break;
        case STATE_ONHOOK_ENH :
            iconState = 2;
            break;
        case STATE_CALLFWDALL_ENH:
            iconState = 6;
            break;
        }
        return iconState;
    }
}
