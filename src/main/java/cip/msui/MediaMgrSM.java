/*
 * Runs a table-driven state machine that turns integer event codes into calls on abstract handler
 * methods that subclasses implement. Each of the four nested table classes maps an event code to a
 * function code for one state, and StateTbl puts these tables in state order. execute looks up the
 * row for the static curState and the event, then switches on the function code to call the
 * handler of the same name. The handler's return value becomes the next event, until a handler
 * returns EventMaxEvent or no row matches. This class reads curState but never writes it, so
 * anything that moves the machine to another state must write that public field. The three name
 * arrays turn the numeric codes back into text for tracing.
 */
package cip.msui;

import cip.logger.Level;

/**
 * Each instance builds its own four table objects, but curState is static, so every instance of
 * every subclass shares one current state.
 */
public abstract class MediaMgrSM {

	public boolean offHookProcessing = false;
	public boolean onHookProcessing = false;

	// Event table of one state: each entry is {event, handler function}
	private abstract class StateTable {
		/**
		 * Gives the number of rows; getStateTableEntry scans indexes from 0 up to, but not
		 * including, this count.
		 */
		public abstract int getNumOfEvents();
		/**
		 * Returns the row {event code, function code} at index, or null when index is outside the
		 * table; the row is the table's own array object, so writing to it changes dispatch.
		 */
		public abstract int[] getEventEntry(int index);
	}

	/**
	 * Rows used while curState is StateNoAudio; EventMuteEvent has no row here, so in this state
	 * execute returns false for it.
	 */
	private class StateNoAudio extends StateTable{
		/**
		 * Row order does not affect dispatch because lookup matches on the event value; only the
		 * first row for an event is ever used, so a second row for the same event would never be
		 * reached.
		 */
		private int[][] eventTbl = {
			{EventSpeakerEvent, NoAudioSpeakerFunc},
			{EventHeadsetEvent, NoAudioHeadsetFunc},
			{EventHandsetOffHookEvent, NoAudioHandsetOffHookFunc},
			{EventHandsetOnHookEvent, NoAudioHandsetOnHookFunc},
			{EventSessionEndedEvent, NoAudioSessionEndFunc},
			{EventSessionStartedEvent, NoAudioSessionStartedFunc},
			{EventVolUpEvent, NoAudioVolUpFunc},
			{EventVolDownEvent, NoAudioVolDownFunc},
			{EventHeadsetConnected, NoAudioHeadsetConnectedFunc},
			{EventHeadsetDisconnected, NoAudioHeadsetDisconnectedFunc},
			{EventRTPTxSessionStarted, NoAudioRTPTxSessionStartedFunc},
			{EventRTPTxSessionEnded, NoAudioRTPTxSessionEndedFunc},
			{EventRTPRxSessionStarted, NoAudioRTPRxSessionStartedFunc},
			{EventRTPRxSessionEnded, NoAudioRTPRxSessionEndedFunc},
			{EventBTInbandRingStartEvent, NoAudioBTInbandRingStartFunc},
			{EventBTInbandRingEndEvent, NoAudioBTInbandRingEndFunc}
			};
			
			public int getNumOfEvents() {return eventTbl.length; }
			/**
			 * The bounds check makes an out-of-range index return null instead of throwing
			 * ArrayIndexOutOfBoundsException.
			 */
			public int[] getEventEntry(int index) {		
				if( (index >=  0) && (index < eventTbl.length) )
					return eventTbl[index];
				else 
					return null; 
			}
	}

	/**
	 * Rows for StateActiveSpeaker: it handles EventMuteEvent but has no row for either inband-ring
	 * event, so EventBTInbandRingStartEvent or EventBTInbandRingEndEvent makes execute return
	 * false in this state.
	 */
	private class StateActiveSpeaker extends StateTable {
		private int[][] eventTbl = {
			{EventSpeakerEvent, ActiveSpeakerSpeakerFunc},
			{EventHeadsetEvent, ActiveSpeakerHeadsetFunc},
			{EventHandsetOffHookEvent, ActiveSpeakerHandsetOffHookFunc},
			{EventHandsetOnHookEvent, ActiveSpeakerHandsetOnHookFunc},
			{EventSessionEndedEvent, ActiveSpeakerSessionEndedFunc},
			{EventSessionStartedEvent, ActiveSpeakerSessionStartedFunc},
			{EventVolUpEvent, ActiveSpeakerVolUpFunc},
			{EventVolDownEvent, ActiveSpeakerVolDownFunc},
			{EventMuteEvent, ActiveSpeakerMuteFunc},
			{EventHeadsetConnected, ActiveSpeakerHeadsetConnectedFunc},
			{EventHeadsetDisconnected, ActiveSpeakerHeadsetDisconnectedFunc},
			{EventRTPTxSessionStarted, ActiveSpeakerRTPTxSessionStartedFunc},
			{EventRTPTxSessionEnded, ActiveSpeakerRTPTxSessionEndedFunc},
			{EventRTPRxSessionStarted, ActiveSpeakerRTPRxSessionStartedFunc},
			{EventRTPRxSessionEnded, ActiveSpeakerRTPRxSessionEndedFunc},
			};
			
			public int getNumOfEvents() {return eventTbl.length; }
			public int[] getEventEntry(int index){
				if( (index >= 0) && (index < eventTbl.length) )
					return eventTbl[index];
				else
					return null; 
			}
	}
	
	/**
	 * Rows for StateActiveHeadset, the only active state with a row for EventBTInbandRingEndEvent;
	 * it has no row for EventBTInbandRingStartEvent.
	 */
	private class StateActiveHeadset extends StateTable {
		private int[][] eventTbl={
			{EventSpeakerEvent, ActiveHeadsetSpeakerFunc},
			{EventHeadsetEvent, ActiveHeadsetHeadsetFunc},
			{EventHandsetOffHookEvent, ActiveHeadsetHandsetOffHookFunc},
			{EventHandsetOnHookEvent, ActiveHeadsetHandsetOnHookFunc},
			{EventSessionEndedEvent, ActiveHeadsetSessionEndedFunc},
			{EventSessionStartedEvent, ActiveHeadsetSessionStartedFunc},
			{EventVolUpEvent, ActiveHeadsetVolUpFunc},
			{EventVolDownEvent, ActiveHeadsetVolDownFunc},
			{EventMuteEvent, ActiveHeadsetMuteFunc},
			{EventHeadsetConnected, ActiveHeadsetHeadsetConnectedFunc},
			{EventHeadsetDisconnected, ActiveHeadsetHeadsetDisconnectedFunc},
			{EventRTPTxSessionStarted, ActiveHeadsetRTPTxSessionStartedFunc},
			{EventRTPTxSessionEnded, ActiveHeadsetRTPTxSessionEndedFunc},
			{EventRTPRxSessionStarted, ActiveHeadsetRTPRxSessionStartedFunc},
			{EventRTPRxSessionEnded, ActiveHeadsetRTPRxSessionEndedFunc},
			{EventBTInbandRingEndEvent, ActiveHeadsetBTInbandRingEndFunc}
			};
			
			public int getNumOfEvents() {return eventTbl.length; }
			public int[] getEventEntry(int index) {
				if( (index >= 0) && (index < eventTbl.length) )
					return eventTbl[index];
				else
      			return null; 
      	}
	}
	/**
	 * Rows for StateActiveHandset cover the same fifteen events as StateActiveSpeaker, each mapped
	 * to the matching handset handler.
	 */
	private class StateActiveHandset extends StateTable {
		private int[][] eventTbl = {
			{EventSpeakerEvent, ActiveHandsetSpeakerFunc},
			{EventHeadsetEvent, ActiveHandsetHeadsetFunc},
			{EventHandsetOffHookEvent, ActiveHandsetHandsetOffHookFunc},
			{EventHandsetOnHookEvent, ActiveHandsetHandsetOnHookFunc},
			{EventSessionEndedEvent, ActiveHandsetSessionEndedFunc},
			{EventSessionStartedEvent, ActiveHandsetSessionStartedFunc},
			{EventVolUpEvent, ActiveHandsetVolUpFunc},
			{EventVolDownEvent, ActiveHandsetVolDownFunc},
			{EventMuteEvent, ActiveHandsetMuteFunc},
			{EventHeadsetConnected, ActiveHandsetHeadsetConnectedFunc},
			{EventHeadsetDisconnected, ActiveHandsetHeadsetDisconnectedFunc},
			{EventRTPTxSessionStarted, ActiveHandsetRTPTxSessionStartedFunc},
			{EventRTPTxSessionEnded, ActiveHandsetRTPTxSessionEndedFunc},
			{EventRTPRxSessionStarted, ActiveHandsetRTPRxSessionStartedFunc},
			{EventRTPRxSessionEnded, ActiveHandsetRTPRxSessionEndedFunc}
			};
			
		public int getNumOfEvents() { return eventTbl.length; }
		public int[] getEventEntry(int index) {
			if( (index >= 0) && (index < eventTbl.length) )
				return eventTbl[index];
			else
				return null; 
		}
	}
	
	//****************************************************************************/
	// * Function: private final int[] getStateTableEntry(int state, int event)
	// *
	// * Synopsis:
	// * Finds the state table entry for a state machine based on current state
	// * and a event. 
	// * Returns
	// * int[] array of state transition information or null if not found
	// *
	// * Parameters:
	// * param int state: current state
	// * param int event: event to be processed by state machine
	// ***************************************************************************/
	private final int[] getStateTableEntry(int state, int event) {
		
		String methodName = "getStateTableEntry";
		
		// StateMaxState is the number of states, so valid states are 0 to 3. For example, curState
		// = 4 logs a warning and returns null, which execute reports as false.
		if( (state < StateNoAudio) || (state >= StateMaxState) ) {

			if (TraceDefaults.checkLevel(Level.WARN)) {
				TraceDefaults.traceInterface.warn(getClass().getName(), "msui.stateOutOfRange", 
					"State is out of range: State = "+ state);
			}
			return null;
		}
		
		// Valid event codes are 0 to 16, so EventMaxEvent (17) is rejected here; execute never
		// passes it, because its loop stops on that value first.
		if( (event < EventSpeakerEvent) || (event >= EventMaxEvent) ) {
		    
		    if (TraceDefaults.checkLevel(Level.WARN)) {
		    	TraceDefaults.traceInterface.warn(getClass().getName(), "msui.eventOutOfRange", 
					"Event is out of range: State = "+ state);
		    }
		    return null;
		}
		    
		// Guards against a state whose table has no rows; none of the four tables is empty now, so
		// this matters only if a table loses all its rows.
		if(StateTbl[state].getNumOfEvents() == 0) {

		    if (TraceDefaults.checkLevel(Level.WARN)) {
		    	TraceDefaults.traceInterface.warn(getClass().getName(), "msui.stateZeroEvents", 
					"State Has zero events:State = "+ stateToString(state));
		    }
		    return null;
		}
		
		int i = 0;
		// Linear scan in which the first matching row wins; getEventEntry cannot return null here
		// because i stays in range. Example: state 2 with event 16 reaches the last row of
		// StateActiveHeadset and returns {16, 60}.
		for( i = 0; i < StateTbl[state].getNumOfEvents(); i++ ) {
		    
			int[] pt;
			pt = StateTbl[state].getEventEntry(i);
			if (pt[0] == event)
			    return pt;
		}
		
		// Reached when the event is in range but this state has no row for it, such as
		// EventMuteEvent (8) in StateNoAudio; nothing is logged here, and execute traces the case
		// at DEBUG level instead.
		return null;
	}


	public String eventToString(int event) {
		// Accepts 0 up to and including EventMaxEvent; eventNames has one entry past the last real
		// event, so 17 maps to "EventMaxEvent" instead of falling outside the array.
		if ( (event < 0) || (event > EventMaxEvent) ) {
		return "[Event Not Recognized]";
		}
		if (eventNames[event] == null)
		return "[Event Not Recognized]";

		return eventNames[event];
	}
  
	public String stateToString(int state) {

		// Follows the same pattern as eventToString: stateNames has five entries, so StateMaxState
		// (4) is accepted and returns its own name.
		if ( (state < 0) || (state > StateMaxState) ) {
		return "[State Not Recognized]";
		}
		if (stateNames[state] == null)
		return "[State Not Recognized]";

		return stateNames[state];
	}

	public String functionToString(int function) {

		// functionNames is indexed directly by function code, so 0 through FuncMaxFunc (62) are
		// accepted; for example, 57 returns "ActiveHandsetHandsetOffHookFunc".
		if ( (function < 0) || (function > FuncMaxFunc) ) {
			return "Function Not Recognized";
		}

		if (functionNames[function] == null)
			return "Function Not Recognized";

		return functionNames[function];
	}

	/**
	 * execute calls these handlers, one for each function code of the same name. Each returns the
	 * next event: EventMaxEvent ends the run with true, and an event that the current state lists
	 * starts another handler. Any other value, including an out-of-range one, makes execute return
	 * false.
	 */
	protected abstract int NoAudioSpeakerFunc(); 
	protected abstract int NoAudioHeadsetFunc(); 
	protected abstract int NoAudioHandsetOffHookFunc();
	protected abstract int NoAudioHandsetOnHookFunc();
	protected abstract int NoAudioSessionStartedFunc();
	protected abstract int NoAudioVolUpFunc();
	protected abstract int NoAudioVolDownFunc();
	protected abstract int ActiveSpeakerSpeakerFunc();
	protected abstract int ActiveSpeakerHeadsetFunc();
	protected abstract int ActiveSpeakerHandsetOffHookFunc();
	protected abstract int ActiveSpeakerHandsetOnHookFunc();
	protected abstract int ActiveSpeakerSessionEndedFunc();
	protected abstract int ActiveSpeakerVolUpFunc();
	protected abstract int ActiveSpeakerVolDownFunc();
	protected abstract int ActiveSpeakerMuteFunc();
	protected abstract int ActiveHeadsetSpeakerFunc();
	protected abstract int ActiveHeadsetHeadsetFunc();
	protected abstract int ActiveHeadsetHandsetOffHookFunc();
	protected abstract int ActiveHeadsetHandsetOnHookFunc();
	protected abstract int ActiveHeadsetSessionEndedFunc();
	protected abstract int ActiveHeadsetVolUpFunc();
	protected abstract int ActiveHeadsetVolDownFunc();
	protected abstract int ActiveHeadsetMuteFunc();
	protected abstract int ActiveHandsetSpeakerFunc();
	protected abstract int ActiveHandsetHeadsetFunc();
	protected abstract int ActiveHandsetHandsetOffHookFunc();
	protected abstract int ActiveHandsetHandsetOnHookFunc();
	protected abstract int ActiveHandsetSessionEndedFunc();
	protected abstract int ActiveHandsetVolUpFunc();
	protected abstract int ActiveHandsetVolDownFunc(); 
	protected abstract int ActiveHandsetMuteFunc();
	protected abstract int NoAudioHeadsetConnectedFunc();
	protected abstract int NoAudioHeadsetDisconnectedFunc();
	protected abstract int ActiveSpeakerHeadsetConnectedFunc();
	protected abstract int ActiveSpeakerHeadsetDisconnectedFunc();
	protected abstract int ActiveHeadsetHeadsetConnectedFunc();
	protected abstract int ActiveHeadsetHeadsetDisconnectedFunc();
	protected abstract int ActiveHandsetHeadsetConnectedFunc();
	protected abstract int ActiveHandsetHeadsetDisconnectedFunc();
	protected abstract int NoAudioRTPTxSessionStartedFunc();
	protected abstract int NoAudioRTPTxSessionEndedFunc();
	protected abstract int NoAudioRTPRxSessionStartedFunc();
	protected abstract int NoAudioRTPRxSessionEndedFunc();
	protected abstract int NoAudioBTInbandRingStartFunc();
	protected abstract int NoAudioBTInbandRingEndFunc();
	protected abstract int NoAudioSessionEndFunc();
	protected abstract int ActiveHeadsetBTInbandRingEndFunc();
 	protected abstract int ActiveSpeakerRTPTxSessionStartedFunc();
	protected abstract int ActiveSpeakerRTPTxSessionEndedFunc();
	protected abstract int ActiveSpeakerRTPRxSessionStartedFunc();
	protected abstract int ActiveSpeakerRTPRxSessionEndedFunc();
	protected abstract int ActiveHeadsetRTPTxSessionStartedFunc();
	protected abstract int ActiveHeadsetRTPTxSessionEndedFunc();
	protected abstract int ActiveHeadsetRTPRxSessionStartedFunc();
	protected abstract int ActiveHeadsetRTPRxSessionEndedFunc();
	protected abstract int ActiveHandsetRTPTxSessionStartedFunc();
	protected abstract int ActiveHandsetRTPTxSessionEndedFunc();
	protected abstract int ActiveHandsetRTPRxSessionStartedFunc();
	protected abstract int ActiveHandsetRTPRxSessionEndedFunc();
	protected abstract int ActiveSpeakerSessionStartedFunc();
	protected abstract int ActiveHeadsetSessionStartedFunc();
	protected abstract int ActiveHandsetSessionStartedFunc();
	
	/**
	 * Neither switch-feature method is called anywhere in this class, but each concrete subclass
	 * must still implement both.
	 */
	public abstract void invokeOnHookSwitchFeature();

	public abstract void invokeOffHookSwitchFeature();

	/**
	 * Starts at 0, which is StateNoAudio. execute reads this value on every pass of its loop, so a
	 * handler that changes it switches which table the next event is looked up in.
	 */
	public static int curState;
	/**
	 * State codes also index StateTbl and stateNames, so they must stay 0 to 3 in this order;
	 * StateMaxState is the count and the exclusive upper bound.
	 */
	public final static int StateNoAudio = 0;
	public final static int StateActiveSpeaker = 1;
	public final static int StateActiveHeadset = 2;
	public final static int StateActiveHandset = 3;
	public final static int StateMaxState = 4;

	/**
	 * Event codes run without gaps from 0 to 16 and index eventNames. EventMaxEvent is both the
	 * exclusive bound and the value a handler returns to stop execute's loop.
	 */
	public final static int EventSpeakerEvent = 0;
	public final static int EventHeadsetEvent = 1;
	public final static int EventHandsetOffHookEvent = 2;
	public final static int EventHandsetOnHookEvent = 3;
	public final static int EventSessionStartedEvent = 4;
	public final static int EventSessionEndedEvent = 5;
	public final static int EventVolUpEvent = 6;
	public final static int EventVolDownEvent = 7;
	public final static int EventMuteEvent = 8;
	public final static int EventHeadsetConnected = 9;
	public final static int EventHeadsetDisconnected = 10;
	public final static int EventRTPTxSessionStarted = 11;
	public final static int EventRTPTxSessionEnded = 12;
	public final static int EventRTPRxSessionStarted = 13;
	public final static int EventRTPRxSessionEnded = 14;
	public final static int EventBTInbandRingStartEvent = 15;
	public final static int EventBTInbandRingEndEvent = 16;
	public final static int EventMaxEvent = 17;
	
	/**
	 * Function codes appear in the state tables and as case labels in execute's switch, so each
	 * must be unique, since a duplicate label does not compile. Each must also equal its entry's
	 * position in functionNames. The values are not grouped by state: NoAudioHandsetOnHookFunc is
	 * 29 and ActiveHandsetHandsetOffHookFunc is 57.
	 */
	public final static int NoAudioSpeakerFunc = 0; 
	public final static int NoAudioHeadsetFunc = 1; 
	public final static int NoAudioHandsetOffHookFunc = 2;
	public final static int NoAudioSessionStartedFunc = 3;
	public final static int NoAudioVolUpFunc = 4;
	public final static int NoAudioVolDownFunc = 5;

	public final static int ActiveSpeakerSpeakerFunc = 6;
	public final static int ActiveSpeakerHeadsetFunc = 7;
	public final static int ActiveSpeakerHandsetOffHookFunc = 8;
	public final static int ActiveSpeakerHandsetOnHookFunc = 9;
	public final static int ActiveSpeakerSessionEndedFunc = 10;
	public final static int ActiveSpeakerVolUpFunc = 11;
	public final static int ActiveSpeakerVolDownFunc = 12;
	public final static int ActiveSpeakerMuteFunc = 13;

	public final static int ActiveHeadsetSpeakerFunc = 14;
	public final static int ActiveHeadsetHeadsetFunc = 15;
	public final static int ActiveHeadsetHandsetOffHookFunc = 16;
	public final static int ActiveHeadsetHandsetOnHookFunc = 17;
	public final static int ActiveHeadsetSessionEndedFunc = 18;
	public final static int ActiveHeadsetVolUpFunc = 19;
	public final static int ActiveHeadsetVolDownFunc = 20;
	public final static int ActiveHeadsetMuteFunc = 21;
	
	public final static int ActiveHandsetSpeakerFunc = 22;
	public final static int ActiveHandsetHeadsetFunc = 23;
	public final static int ActiveHandsetHandsetOnHookFunc = 24;
	public final static int ActiveHandsetSessionEndedFunc = 25;
	public final static int ActiveHandsetVolUpFunc = 26;
	public final static int ActiveHandsetVolDownFunc = 27;
	public final static int ActiveHandsetMuteFunc = 28;
	public final static int NoAudioHandsetOnHookFunc = 29;

	public final static int NoAudioHeadsetConnectedFunc = 30;
	public final static int NoAudioHeadsetDisconnectedFunc = 31;

	public final static int ActiveSpeakerHeadsetConnectedFunc = 32;
	public final static int ActiveSpeakerHeadsetDisconnectedFunc = 33;

	public final static int ActiveHeadsetHeadsetConnectedFunc = 34;
	public final static int ActiveHeadsetHeadsetDisconnectedFunc = 35;

	public final static int ActiveHandsetHeadsetConnectedFunc = 36;
	public final static int ActiveHandsetHeadsetDisconnectedFunc = 37;

	public final static int NoAudioRTPTxSessionStartedFunc = 38;
	public final static int NoAudioRTPTxSessionEndedFunc = 39;
	public final static int NoAudioRTPRxSessionStartedFunc = 40;
	public final static int NoAudioRTPRxSessionEndedFunc = 41;
	
	public final static int ActiveSpeakerRTPTxSessionStartedFunc = 42;
	public final static int ActiveSpeakerRTPTxSessionEndedFunc = 43;
	public final static int ActiveSpeakerRTPRxSessionStartedFunc = 44;
	public final static int ActiveSpeakerRTPRxSessionEndedFunc = 45;

	public final static int ActiveHeadsetRTPTxSessionStartedFunc = 46;
	public final static int ActiveHeadsetRTPTxSessionEndedFunc = 47;
	public final static int ActiveHeadsetRTPRxSessionStartedFunc = 48;
	public final static int ActiveHeadsetRTPRxSessionEndedFunc = 49;

	public final static int ActiveHandsetRTPTxSessionStartedFunc = 50;
	public final static int ActiveHandsetRTPTxSessionEndedFunc = 51;
	public final static int ActiveHandsetRTPRxSessionStartedFunc = 52;
	public final static int ActiveHandsetRTPRxSessionEndedFunc = 53;
	
	public final static int ActiveSpeakerSessionStartedFunc = 54;
	public final static int ActiveHeadsetSessionStartedFunc = 55;
	public final static int ActiveHandsetSessionStartedFunc = 56;
	public final static int ActiveHandsetHandsetOffHookFunc = 57;

	public final static int NoAudioBTInbandRingStartFunc = 58;
	public final static int NoAudioBTInbandRingEndFunc = 59;
	public final static int ActiveHeadsetBTInbandRingEndFunc = 60;
	public final static int NoAudioSessionEndFunc = 61;
	/**
	 * One past the last handler code; functionToString still accepts it and returns "FuncMaxFunc".
	 */
	public final static int FuncMaxFunc = 62;

	//*************************************************************************
	// All the available state to handle all different events in each state.
	//*************************************************************************/
	private StateNoAudio StateNoAudioCls = new StateNoAudio();
	/**
	 * These inner-class tables are created during field initialization of each instance. StateTbl
	 * below refers to all four by simple name, so it must stay declared after them, or the forward
	 * references will not compile.
	 */
	private StateActiveSpeaker StateActiveSpeakerCls = new StateActiveSpeaker();
	private StateActiveHeadset StateActiveHeadsetCls = new StateActiveHeadset();
	private StateActiveHandset StateActiveHandsetCls = new StateActiveHandset();
  
	//*************************************************************************
	// The state function table to hold the methods for each state
	//*************************************************************************/
	/*
	* The state functions are called without the knowledge of their objects
	* because the methods are virtual and invoked at run time.
	*/
  
	private StateTable[] StateTbl = {
		StateNoAudioCls,
		StateActiveSpeakerCls,
		StateActiveHeadsetCls,
		StateActiveHandsetCls
	};

	//*************************************************************************
	// String Names for State machine debugging using trace
	//*************************************************************************/
	private final static String[] stateNames = {
		"StateNoAudio", 
		"StateActiveSpeaker", 
		"StateActiveHeadset", 
		"StateActiveHandset", 
		"StateMaxState"
	};

	/**
	 * Indexed by event code, so the order must follow the Event constants exactly; the final entry
	 * names the EventMaxEvent sentinel.
	 */
	private final static String[] eventNames = {
		"EventSpeakerEvent", 
		"EventHeadsetEvent", 
		"EventHandsetOffHookEvent", 
		"EventHandsetOnHookEvent", 
		"EventSessionStartedEvent", 
		"EventSessionEndedEvent", 
		"EventVolUpEvent", 
		"EventVolDownEvent", 
		"EventMuteEvent", 
		"EventHeadsetConnected", 
		"EventHeadsetDisconnected", 
		"EventRTPTxSessionStarted",
    	"EventRTPTxSessionEnded",
    	"EventRTPRxSessionStarted",
    	"EventRTPRxSessionEnded",
		"EventBTInbandRingStartEvent", 
		"EventBTInbandRingEndEvent", 
		"EventMaxEvent"
	};

	/**
	 * Indexed by function code, so entries follow numeric value rather than state grouping:
	 * position 29 is NoAudioHandsetOnHookFunc and position 57 is ActiveHandsetHandsetOffHookFunc,
	 * matching their constants.
	 */
	private final static String[] functionNames = {
		"NoAudioSpeakerFunc",
		"NoAudioHeadsetFunc",
		"NoAudioHandsetOffHookFunc",
		"NoAudioSessionStartedFunc",
		"NoAudioVolUpFunc",
		"NoAudioVolDownFunc",

		"ActiveSpeakerSpeakerFunc",
		"ActiveSpeakerHeadsetFunc",
		"ActiveSpeakerHandsetOffHookFunc",
		"ActiveSpeakerHandsetOnHookFunc",
		"ActiveSpeakerSessionEndedFunc",
		"ActiveSpeakerVolUpFunc",
		"ActiveSpeakerVolDownFunc",
		"ActiveSpeakerMuteFunc",


		"ActiveHeadsetSpeakerFunc",
		"ActiveHeadsetHeadsetFunc",
		"ActiveHeadsetHandsetOffHookFunc",
		"ActiveHeadsetHandsetOnHookFunc",
		"ActiveHeadsetSessionEndedFunc",
		"ActiveHeadsetVolUpFunc",
		"ActiveHeadsetVolDownFunc",
		"ActiveHeadsetMuteFunc",

		"ActiveHandsetSpeakerFunc",
		"ActiveHandsetHeadsetFunc",
		"ActiveHandsetHandsetOnHookFunc",
		"ActiveHandsetSessionEndedFunc",
		"ActiveHandsetVolUpFunc",
		"ActiveHandsetVolDownFunc",
		"ActiveHandsetMuteFunc",

		"NoAudioHandsetOnHookFunc",

		"NoAudioHeadsetConnectedFunc",
		"NoAudioHeadsetDisconnectedFunc",

		"ActiveSpeakerHeadsetConnectedFunc",
		"ActiveSpeakerHeadsetDisconnectedFunc",

		"ActiveHeadsetHeadsetConnectedFunc",
		"ActiveHeadsetHeadsetDisconnectedFunc",

		"ActiveHandsetHeadsetConnectedFunc",
		"ActiveHandsetHeadsetDisconnectedFunc",

		"NoAudioRTPTxSessionStartedFunc",
		"NoAudioRTPTxSessionEndedFunc",
		"NoAudioRTPRxSessionStartedFunc",
		"NoAudioRTPRxSessionEndedFunc",
		
		"ActiveSpeakerRTPTxSessionStartedFunc",
		"ActiveSpeakerRTPTxSessionEndedFunc",
		"ActiveSpeakerRTPRxSessionStartedFunc",
		"ActiveSpeakerRTPRxSessionEndedFunc",

		"ActiveHeadsetRTPTxSessionStartedFunc",
		"ActiveHeadsetRTPTxSessionEndedFunc",
		"ActiveHeadsetRTPRxSessionStartedFunc",
		"ActiveHeadsetRTPRxSessionEndedFunc",

		"ActiveHandsetRTPTxSessionStartedFunc",
		"ActiveHandsetRTPTxSessionEndedFunc",
		"ActiveHandsetRTPRxSessionStartedFunc",
		"ActiveHandsetRTPRxSessionEndedFunc",

		"ActiveSpeakerSessionStartedFunc",
		"ActiveHeadsetSessionStartedFunc",  
		"ActiveHandsetSessionStartedFunc",
		"ActiveHandsetHandsetOffHookFunc",  
		
		"NoAudioBTInbandRingStartFunc",
		"NoAudioBTInbandRingEndFunc",
		"ActiveHeadsetBTInbandRingEndFunc", 
		
		"NoAudioSessionEndFunc", 

		"FuncMaxFunc"
	};

	//*******************************************************************************
	// * Function: public boolean execute(int event)
	// *
	// * Synopsis:
	// * Finds the state for a state machine based on current state and 
	// * a event. It keeps executing for next events in case it changes state.
	// * Calls the function associated with the state.
	// * Returns
	// * Boolean indicating function is successful or not
	// *
	// * Parameters:
	// * param int event: event to be processed by state machine
	// *********************************************************************************/

	public synchronized boolean execute(int event) {
		
		// Used as the method label in the INFO and NOTICE traces below.
		String methodName = "execute";
		
		// Each pass handles one event and replaces it with the handler's result, so one call can
		// run a chain of handlers while holding the instance lock. Example: with curState 0 and
		// event 0, the lookup finds {0, 0} and calls NoAudioSpeakerFunc(). If that handler sets
		// curState to 1 and returns 4, the next pass finds {4, 54} and calls
		// ActiveSpeakerSessionStartedFunc(). A call made with EventMaxEvent returns true at once.
		while (event != EventMaxEvent) {
		    
			// The trace string is built only after checkLevel allows INFO, so the concatenation is
			// skipped when that level is off.
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), methodName, 
					"[TR] received event in state: Event =" + eventToString(event) + 
					"; State ="+ stateToString(curState));
			}
			
			// find the next entry if found in state table
			
			int[] pt = getStateTableEntry(curState,event);
			// A null entry means the state is out of range, the event is out of range, or this
			// state has no row for the event; all three end the call with false.
			if(pt != null) {
			    
				if (TraceDefaults.checkLevel(Level.NOTICE)) {
					TraceDefaults.traceInterface.notice(getClass().getName(), methodName, 
						"[TR] executing the state-event handler" + 
						"Function=" + functionToString(pt[1]));
				}
				
				// Case labels are the static int function codes, while the calls go to the
				// abstract methods that share their names, since Java keeps fields and methods in
				// separate namespaces. Every code used in the four tables has a case here.
				switch(pt[1]) {
		    	
					case NoAudioSpeakerFunc:  
						event = NoAudioSpeakerFunc();
						break;
					case NoAudioHeadsetFunc:
						event = NoAudioHeadsetFunc();
						break;
					case NoAudioHandsetOffHookFunc:
						event = NoAudioHandsetOffHookFunc();
						break;
					case NoAudioHandsetOnHookFunc:
						event = NoAudioHandsetOnHookFunc();
						break;
					case NoAudioSessionStartedFunc:
						event = NoAudioSessionStartedFunc();
						break;
					case NoAudioVolUpFunc:
						event = NoAudioVolUpFunc();
						break;
					case NoAudioVolDownFunc:
						event = NoAudioVolDownFunc();
						break; 

					case ActiveSpeakerSpeakerFunc:
						event = ActiveSpeakerSpeakerFunc();
						break;
					case ActiveSpeakerHeadsetFunc:
						event = ActiveSpeakerHeadsetFunc();
						break;
					case ActiveSpeakerHandsetOffHookFunc:
						event = ActiveSpeakerHandsetOffHookFunc();
						break;
					case ActiveSpeakerHandsetOnHookFunc:
						event = ActiveSpeakerHandsetOnHookFunc();
						break;
					case ActiveSpeakerSessionEndedFunc:
						event = ActiveSpeakerSessionEndedFunc();
						break;
					case ActiveSpeakerVolUpFunc:
						event = ActiveSpeakerVolUpFunc();
						break;
					case ActiveSpeakerVolDownFunc:
						event = ActiveSpeakerVolDownFunc();
						break;
					case ActiveSpeakerMuteFunc:
						event = ActiveSpeakerMuteFunc();
						break;
      
					case ActiveHeadsetSpeakerFunc:
						event = ActiveHeadsetSpeakerFunc();
						break;
					case ActiveHeadsetHeadsetFunc:
						event = ActiveHeadsetHeadsetFunc();
						break;
					case ActiveHeadsetHandsetOffHookFunc:
						event = ActiveHeadsetHandsetOffHookFunc();
						break;
					case ActiveHeadsetHandsetOnHookFunc:
						event = ActiveHeadsetHandsetOnHookFunc();
						break;
					case ActiveHeadsetSessionEndedFunc:
						event = ActiveHeadsetSessionEndedFunc();
						break;
					case ActiveHeadsetVolUpFunc:
						event = ActiveHeadsetVolUpFunc();
						break;
					case ActiveHeadsetVolDownFunc:
						event = ActiveHeadsetVolDownFunc();
						break;
					case ActiveHeadsetMuteFunc:
						event = ActiveHeadsetMuteFunc();
						break;

					case ActiveHandsetSpeakerFunc:
						event = ActiveHandsetSpeakerFunc();
						break;
					case ActiveHandsetHeadsetFunc:
						event = ActiveHandsetHeadsetFunc();
						break;
					case ActiveHandsetHandsetOnHookFunc:
						event = ActiveHandsetHandsetOnHookFunc();
						break;
					case ActiveHandsetSessionEndedFunc:
						event = ActiveHandsetSessionEndedFunc();
						break;
					case ActiveHandsetVolUpFunc:
						event = ActiveHandsetVolUpFunc();
						break;
					case ActiveHandsetVolDownFunc:
						event = ActiveHandsetVolDownFunc();
						break;
					case ActiveHandsetMuteFunc:
						event = ActiveHandsetMuteFunc();
						break;
					// ActiveHandsetHandsetOffHookFunc (57) sits with the other handset cases even
					// though its value lies among the session-started codes; switch dispatch
					// depends only on the value.
					case ActiveHandsetHandsetOffHookFunc:
						event = ActiveHandsetHandsetOffHookFunc();
						break;

					case NoAudioHeadsetConnectedFunc:
						event = NoAudioHeadsetConnectedFunc();
						break;
					case NoAudioHeadsetDisconnectedFunc:
						event = NoAudioHeadsetDisconnectedFunc();
						break;

					case ActiveSpeakerHeadsetConnectedFunc:
						event = ActiveSpeakerHeadsetConnectedFunc();
						break;
					case ActiveSpeakerHeadsetDisconnectedFunc:
						event = ActiveSpeakerHeadsetDisconnectedFunc();
						break;
      
					case ActiveHeadsetHeadsetConnectedFunc:
						event = ActiveHeadsetHeadsetConnectedFunc();
						break;
					case ActiveHeadsetHeadsetDisconnectedFunc:
						event = ActiveHeadsetHeadsetDisconnectedFunc();
						break;

					case ActiveHandsetHeadsetConnectedFunc:
						event=ActiveHandsetHeadsetConnectedFunc();
						break;
					case ActiveHandsetHeadsetDisconnectedFunc:
						event=ActiveHandsetHeadsetDisconnectedFunc();
						break;
      
					case NoAudioRTPTxSessionStartedFunc:
						event = NoAudioRTPTxSessionStartedFunc();
						break;
					case NoAudioRTPTxSessionEndedFunc:
						event = NoAudioRTPTxSessionEndedFunc();
						break;
					case NoAudioRTPRxSessionStartedFunc:
						event = NoAudioRTPRxSessionStartedFunc();
						break;
					case NoAudioRTPRxSessionEndedFunc:
						event = NoAudioRTPRxSessionEndedFunc();
						break;

					case ActiveSpeakerRTPTxSessionStartedFunc:
						event = ActiveSpeakerRTPTxSessionStartedFunc();
						break;
					case ActiveSpeakerRTPTxSessionEndedFunc:
						event = ActiveSpeakerRTPTxSessionEndedFunc();
						break;
					case ActiveSpeakerRTPRxSessionStartedFunc:
						event = ActiveSpeakerRTPRxSessionStartedFunc();
						break;
					case ActiveSpeakerRTPRxSessionEndedFunc:
						event = ActiveSpeakerRTPRxSessionEndedFunc();
						break;

					case ActiveHeadsetRTPTxSessionStartedFunc:
						event = ActiveHeadsetRTPTxSessionStartedFunc();
						break;
					case ActiveHeadsetRTPTxSessionEndedFunc:
						event = ActiveHeadsetRTPTxSessionEndedFunc();
						break;
					case ActiveHeadsetRTPRxSessionStartedFunc:
						event = ActiveHeadsetRTPRxSessionStartedFunc();
						break;
					case ActiveHeadsetRTPRxSessionEndedFunc:
						event = ActiveHeadsetRTPRxSessionEndedFunc();
						break;

					case ActiveHandsetRTPTxSessionStartedFunc:
						event = ActiveHandsetRTPTxSessionStartedFunc();
						break;
					case ActiveHandsetRTPTxSessionEndedFunc:
						event = ActiveHandsetRTPTxSessionEndedFunc();
						break;
					case ActiveHandsetRTPRxSessionStartedFunc:
						event = ActiveHandsetRTPRxSessionStartedFunc();
						break;
					case ActiveHandsetRTPRxSessionEndedFunc:
						event = ActiveHandsetRTPRxSessionEndedFunc();
						break;
						
					case ActiveSpeakerSessionStartedFunc:
						event = ActiveSpeakerSessionStartedFunc(); 
						break;
					case ActiveHeadsetSessionStartedFunc: 
						event = ActiveHeadsetSessionStartedFunc();
						break;
					case ActiveHandsetSessionStartedFunc:
						event = ActiveHandsetSessionStartedFunc();
						break;

					case NoAudioBTInbandRingStartFunc: 
						event = NoAudioBTInbandRingStartFunc();
						break;

					// NoAudioSessionEndFunc is the StateNoAudio row's handler for
					// EventSessionEndedEvent; the active states use their own SessionEndedFunc
					// handlers.
					case NoAudioSessionEndFunc:
						event = NoAudioSessionEndFunc();
						break;
					case NoAudioBTInbandRingEndFunc:
						event = NoAudioBTInbandRingEndFunc();
						break;
					case ActiveHeadsetBTInbandRingEndFunc:
						event = ActiveHeadsetBTInbandRingEndFunc();
						break;
						
					// Reached only for a function code that has no case; it ends the loop as if
					// the handler had returned EventMaxEvent, so execute returns true.
					default:
						event = EventMaxEvent;
						break;
				}
			}
			else {
				
				// Unhandled events are traced only at DEBUG level, while out-of-range values are
				// traced at WARN inside getStateTableEntry.
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
				
					String s = "[MediaMgrSM]: Unhandled Event, "+
						"State = " + stateToString(curState) +
						" Event = " + eventToString(event);
					
					TraceDefaults.traceInterface.debug(
						this.getClass().getName(),
						"?", s);
					
				}
				// This can happen partway through a chain: handlers already run in this call keep
				// their effects, and the event the last one returned is dropped.
				return false;
			}
	   }
     // Reached only when the event became EventMaxEvent, whether from the caller, a handler's
     // return value, or the default case.
     return true;
	} /* end execute */

}
