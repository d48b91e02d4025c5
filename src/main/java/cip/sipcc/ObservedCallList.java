package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.CallType;
import cip.callagent.PrivacySetting;
import cip.logger.Level;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * List of call information.<P>
 *
 * This list stores all call information in a call id -> ObservedCall
 * mapping.  Query methods are used to find calls in a specific state, like
 * whether the call is active, on-hook, etc.
 */
public class ObservedCallList {
	/**
	 * Call id to ObservedCall map; every access below holds its monitor.
	 */
	private static Hashtable obsCalls = new Hashtable();
	/**
	 * Holds CallHandles, not ObservedCalls; entries whose call has left obsCalls are skipped by
	 * the readers below.
	 */
	private static List ringinOrRevertingCalls =  new DoublyLinkedList();
    // hashtable with key: callHandle & value: skEvent
    private static Hashtable callHandles = new Hashtable();

/**
 * Returns null when no call has this id.
 */
ObservedCall get(int callId) {
	synchronized(obsCalls) {
		return (ObservedCall)obsCalls.get(new Integer(callId));
	}
}
    /**
     * The handle's value is used as the call id key, so a handle finds the same entry that put
     * stored under that id.
     */
    ObservedCall get(CallHandle callHandle) {
        synchronized(obsCalls) {
            return (ObservedCall) obsCalls.get(new Integer(callHandle.getValue()));
        }
    }
/**
 * -Inserts ObservedCall into list of calls<P>
 *  -Inserts into ringin/revert list if the call is inbound or forwarded
 *
 * @param callId The call id.
 * @param obsCall The ObservedCall instance.
 */
void put(int callId, ObservedCall obsCall) {
	synchronized(obsCalls) {
		obsCalls.put(new Integer(callId), obsCall);
	}

		// The two insertions are separate critical sections, as in dispose, so obsCalls is never
		// held while waiting for ringinOrRevertingCalls.
		synchronized(ringinOrRevertingCalls) {
			// Only INBOUND and FORWARD calls enter the ring list here; a later put with the same
			// id of such a call adds the handle again, unlike addToRinginOrRevertingCallsList.
			if (obsCall.getCallType() == CallType.INBOUND ||
					obsCall.getCallType() == CallType.FORWARD) {
				ringinOrRevertingCalls.add(obsCall.getHandle());
			}
		}
}

/**
 * Removes an ringing call from the ring list.
 */
void removeFromRingInList(ObservedCall obsCall) {
	synchronized (ringinOrRevertingCalls) {
		// Removes one matching handle; nothing happens if the handle is absent.
		ringinOrRevertingCalls.remove(obsCall.getHandle());
	}
}

/**
* Disposes a call from the list of calls
*/
void dispose(ObservedCall obsCall) {
	synchronized(obsCalls) {
		// The two removals are separate critical sections, so a reader can briefly see the call in
		// the ring list but not in the map.
		obsCalls.remove(new Integer(obsCall.getCallId()));
	}

	synchronized(ringinOrRevertingCalls) {
		ringinOrRevertingCalls.remove(obsCall.getHandle());
	}
}

/**
 * Returns true if no other call than the specified one is preserved.
 */
boolean isLastPreservedCall(ObservedCall obsCall) {
	synchronized(obsCalls) {
		// Returns true when the map is empty or holds only obsCall, even if obsCall itself is not
		// preserved.
		Iterator iter = obsCalls.values().iterator();

		while (iter.hasNext()) {
			ObservedCall obsCall1 = (ObservedCall) iter.next();

			if (obsCall1 != obsCall && obsCall1.isPreserved()) {
				return false;
			}
		}
		return true;
	}
}

/**
 * Disposes all the calls in the list.
 */
void cleanup() {
	// Clears both structures but leaves the callHandles soft key event table untouched.
	synchronized (obsCalls) {
		obsCalls.clear();
	}
	synchronized (ringinOrRevertingCalls) {
		ringinOrRevertingCalls.clear();
	}
}

/**
 * Returns the handle of an active call, or null if there is none.
 */
public static CallHandle getActiveCall() {

	synchronized(obsCalls) {
		// Hashtable order is unspecified, so with several matching calls any one may be returned;
		// the same holds for every first match search below.
		Iterator iter = obsCalls.values().iterator();

		while (iter.hasNext()) {
			ObservedCall oc = (ObservedCall) iter.next();
			if (oc.isActive()) {
				return oc.getHandle();
			}
		}
		return null;
	}
}

/**
 * Returns the handle of a call that is associated with the specified line, whose state is REMINUSE,
 * and whose privacy level is nonprivate, or null if there is none.
 */

public static CallHandle getRemInUseNonPrivateCall (int lineNum)
{
    synchronized(obsCalls) {
	Iterator iter = obsCalls.values().iterator();

	while (iter.hasNext()) {
	    ObservedCall oc = (ObservedCall) iter.next();
	    // A privacy level of 0 is treated as nonprivate.
	    if ((oc.isRemInUse())
		&& oc.getLineId() == lineNum 
		&& oc.getPrivacyLevel() == 0) {
		return oc.getHandle();
	    }
	}
	return null;
    }

}


/**
 * Returns the handle of a connected call, or null if there is none.
 */
public static CallHandle getConnectedCall() {

	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();

		while (iter.hasNext()) {
			ObservedCall oc = (ObservedCall) iter.next();
			if (oc.isConnected()) {
				return oc.getHandle();
			}
		}
		return null;
	}
}

/**
 * Returns the handle of a call in forming state, or null if there is none.
 */
public static CallHandle getFormingCall() {

	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();

		while (iter.hasNext()) {
			ObservedCall oc = (ObservedCall) iter.next();
			if (oc.isInFormingState()) {
				return oc.getHandle();
			}
		}
		return null;
	}
}


/** Returns the handle of a transfer consult call, or null if there is none. */
public static CallHandle getTrsfConsultCall()
{
    synchronized (obsCalls) {
	Iterator iter = obsCalls.values().iterator();
	
	while (iter.hasNext()) {
	    ObservedCall oc = (ObservedCall) iter.next();
	    // A call attribute of 1 marks the transfer consult call, 2 the conference consult call and
	    // 12 the CBarge call.
	    if (oc.getCallAttr() ==  1)
	    {
		return oc.getHandle();
	    }
	}
	return null;
    }
}

/** Returns the handle of a conference consult call, or null if there is none. */
public static CallHandle getConfConsultCall()
{
    synchronized (obsCalls) {
	Iterator iter = obsCalls.values().iterator();
	
	while (iter.hasNext()) {
	    ObservedCall oc = (ObservedCall) iter.next();
	    if (oc.getCallAttr() == 2)
	    {
		return oc.getHandle();
	    }
	}
	return null;
    }
}

public static CallHandle getConferenceCall() {

	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();

		while (iter.hasNext()) {
			ObservedCall oc = (ObservedCall) iter.next();
			if (oc.isConferenceCall()) {
				return oc.getHandle();
			}
		}
		return null;
	}
}
public static CallHandle getInformingCall() {

	synchronized(obsCalls) {
	Iterator iter = obsCalls.values().iterator();

	while (iter.hasNext()) {
		ObservedCall oc = (ObservedCall) iter.next();
		if (oc.isInFormingState()) {
			return oc.getHandle();
		}
	}
	return null;
	}
}

/**
 * Return the call with the specified cause
 */
public static CallHandle getCallbyCause(int cause) {

	// Returns the first call whose cause matches, or null.
	synchronized(obsCalls) {
	Iterator iter = obsCalls.values().iterator();

	while (iter.hasNext()) {
		ObservedCall oc = (ObservedCall) iter.next();
		if (oc.getCallCause() == cause) {
			return oc.getHandle();
		}
	}
	return null;
	}

}

/**
 * Returns the handle of a dialing call, or null if there is none.
 */
public static CallHandle getDialingCall() {
	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();

		while (iter.hasNext()) {
			ObservedCall oc = (ObservedCall) iter.next();
			if (oc.isDialing()) {
				return oc.getHandle();
			}
		}
		return null;
	}
}

/**
 * Returns the handle of a call that is off hook, or null if there is none.
 */
public static CallHandle getOffHookCall() {
	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();

		while (iter.hasNext()) {
			ObservedCall oc = (ObservedCall) iter.next();
			if (oc.isOffHook()) {
				return oc.getHandle();
			}
		}
		return null;
	}
}

/**
 * Add an ObservedCall to the list of calls on ringin or reverting
 * calls.
 */
public static void addToRinginOrRevertingCallsList(ObservedCall obsCall) {
	synchronized (ringinOrRevertingCalls) {
		// Duplicate handles are kept out, so repeated calls for the same handle add it once.
		if (ringinOrRevertingCalls.indexOf(obsCall.getHandle()) == -1) {
			ringinOrRevertingCalls.add(obsCall.getHandle());
		}
	}
}

/**
 * Returns the handle of a held call, or null if there is none.
 */
public static CallHandle getHeldCall() {
	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();

		while (iter.hasNext()) {
			ObservedCall oc = (ObservedCall) iter.next();
			if (oc.isHeld()) {
				return oc.getHandle();
			}
		}
		return null;
	}

}

/**
 * Get a held call from a specified line.
 * used to resume of held call who is on a specified line.
 */
public static CallHandle getHeldCallFromLine(int lineInstance) {
	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();
		
		while (iter.hasNext()) {
		    ObservedCall oc = (ObservedCall) iter.next();
		    // Matches on the handle's line instance, whereas getHeldCallOnALine matches on the
		    // call's line id.
		    if ( (oc.isHeld()) &&
			 (oc.getHandle().getLineInstance() == lineInstance) 
			) {
			return oc.getHandle();
		    }
		}
		return null;
	    }
}

/**
 * Returns the handle of a whispering call, or null if there is none.
 */
public static CallHandle getWhisperingCall() {
	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();

		while (iter.hasNext()) {
			ObservedCall oc = (ObservedCall) iter.next();
			if (oc.isWhispering()) {
				return oc.getHandle();
			}
		}
		return null;
	}

}

/**
 * Returns the ring in call handle (there should only be one).
 */
public static CallHandle getRingInCall() {
	CallHandle callHandle = null;
	ObservedCall obsCall = null;

	// Ring list order is insertion order, so the earliest added ringing call still in the map
	// wins.
	synchronized (ringinOrRevertingCalls) {
		ListIterator iter = ringinOrRevertingCalls.listIterator();
		while (iter.hasNext()) {
			callHandle = (CallHandle)iter.next();
			synchronized(obsCalls) {
				obsCall = (ObservedCall) obsCalls.get(new Integer(callHandle.getValue()));

				// Handles with no map entry are skipped.
				if (obsCall != null) {
					if (obsCall.isRingin()) {
						return callHandle;
					}
				}
			}
		}
		return null;
	}
}


/**
 * Check if it is OK to apply offhook to the specified callhandle's state.
 */
public static boolean isOKtoApplyOffhook(CallHandle callHandle) {
	ObservedCall obsCall;

	synchronized(obsCalls) {
		obsCall = (ObservedCall) obsCalls.get(new Integer(callHandle.getValue()));

		// An unknown call id is never OK for offhook.
		if (obsCall == null) {
			return false;
		}
		if (obsCall.isReverting() || obsCall.isRingin()) {
			return true;
		}
		return false;
	}
}
 /**
  * Returns the ring in call handle on primeline (there should only be one).
  */
public static CallHandle getRingInCallonPrimeLine() {
	CallHandle callHandle = null;
	ObservedCall obsCall = null;

	synchronized (ringinOrRevertingCalls) {
		ListIterator iter = ringinOrRevertingCalls.listIterator();
		while (iter.hasNext()) {
			callHandle = (CallHandle)iter.next();
			synchronized(obsCalls) {
				obsCall = (ObservedCall) obsCalls.get(new Integer(callHandle.getValue()));

				if (obsCall == null) {
					continue;
				}
				int lineId = obsCall.getLineId();
				if ((obsCall.isRingin()) &&
				(lineId == 1)){
					return callHandle;
				}
			}
		}
		return null;
	}
}

/**
 * Return the call handle of the list that is reverting.
 */
public static CallHandle getRevertingCall() {
	CallHandle callHandle = null;
	ObservedCall obsCall = null;

	synchronized (ringinOrRevertingCalls) {
		ListIterator iter = ringinOrRevertingCalls.listIterator();
		while (iter.hasNext()) {
			callHandle = (CallHandle)iter.next();
			synchronized(obsCalls) {
				obsCall = (ObservedCall) obsCalls.get(new Integer(callHandle.getValue()));

				if ((obsCall != null) && obsCall.isReverting()) {
					return callHandle;
				}
				
			}
		}
		return null;
	}
}

/**
 * Return the call handle of the list that is Park Reverting.
 */
public static CallHandle getParkRevertingCall() {
	CallHandle callHandle = null;
	ObservedCall obsCall = null;

	synchronized (ringinOrRevertingCalls) {
		ListIterator iter = ringinOrRevertingCalls.listIterator();
		while (iter.hasNext()) {
			callHandle = (CallHandle)iter.next();
			synchronized(obsCalls) {
				obsCall = (ObservedCall) obsCalls.get(new Integer(callHandle.getValue()));

				if ((obsCall != null) && obsCall.isParkReverting()) {
					return callHandle;
				}
				
			}
		}
		return null;
	}
}


/**
 * Return the call handle of the ringing forwarded call.
 */
public static CallHandle getForwardCall() {
	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();

		while (iter.hasNext()) {
			ObservedCall oc = (ObservedCall) iter.next();

			if ((oc.getCallType() == CallType.FORWARD) && oc.isRingin()) {
				return oc.getHandle();
			}
		}
		return null;
	}
}

/**
  * Return the call handle of the list that is reverting on prime line.
  */
public static CallHandle getRevertingCallonPrimeLine() {
	CallHandle callHandle = null;
	ObservedCall obsCall = null;

	synchronized (ringinOrRevertingCalls) {
		ListIterator iter = ringinOrRevertingCalls.listIterator();
		while (iter.hasNext()) {
			callHandle = (CallHandle)iter.next();
			synchronized(obsCalls) {
				obsCall = (ObservedCall) obsCalls.get(new Integer(callHandle.getValue()));

				if (obsCall == null) {
					continue;
				}

				int lineId = obsCall.getLineId();
				if ((obsCall.isReverting()) &&
				(lineId == 1)){
					return callHandle;
				}

			}
		}
		return null;
	}
}

/**
 * Returns a list of all calls that are not connected.
 */
public static List getAllCallsNotConnected() {
	// Builds a new list, so callers can iterate it after the lock is released.
	List list = new DoublyLinkedList();

	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();

		while (iter.hasNext()) {
			ObservedCall obsCall = (ObservedCall) iter.next();

			if (obsCall.isConnected()) {
				continue;
			}
			list.add(obsCall.getHandle());
		}
	}
	return list;
}

/**
* Sends the end call action for all calls in the list.
* Please use endAllActiveCalls to end all active calls.
*/
public static void endAllCallsFromList(List list) {
	// Runs without any lock, so the caller's list must not be changed concurrently.
	ListIterator iter = list.listIterator();
	CallHandle callHandle = null;

	while (iter.hasNext()) {
		callHandle = (CallHandle)iter.next();

if (TraceDefaults.checkLevel(Level.DEBUG)) {
TraceDefaults.tr.debug("ObservedCallList", " ", "endAllCallsFromList():sending end call to callid=" + callHandle.getValue());
}
		SipCcFeatureAction.ccSkAction(callHandle.getValue(),
				callHandle.getLineInstance(),
				"EndCall",
				9);
    }
    }

/**
 * Sends the end call action for all active calls, skipping private legs of
 * a conference. Returns the number of calls ended.
 */
public static int endAllActiveCalls(boolean disableMsg) {
	CallHandle callHandle = null;
	int numActiveCalls = 0;

	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();

		while (iter.hasNext()) {
			ObservedCall obsCall = (ObservedCall) iter.next();
			if (obsCall.isActive()) {
				// A fully private leg of a conference is skipped and does not count toward the
				// returned total.
				if (obsCall.getState() == StateHandler.CONFD && obsCall.getPrivacySetting() == PrivacySetting.PRIVACY_FULL) {
					TraceDefaults.tr.error("ObservedCallList", " ",
						"endAllActiveCalls():ignore call as it is a private leg of conference call: " +
						obsCall.getHandle());
					continue;
				}

				numActiveCalls++;
				callHandle = obsCall.getHandle();
				// The end call action is sent while obsCalls is held; if it reenters this list on
				// another thread, that thread waits until the loop ends.
				SipCcFeatureAction.ccSkAction(callHandle.getValue(),
						callHandle.getLineInstance(),
						"EndCall",
						9);
			}
		}
	}
	
	return numActiveCalls;
}

/**
 * Returns a list of all call handles.
 */
public static List getAllCallHandles() {
	List list = new DoublyLinkedList();

	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();

		while (iter.hasNext()) {
			ObservedCall callObject = (ObservedCall) iter.next();
			list.add(callObject.getHandle());
		}
	}
	return list;
}

/**
 * Returns true if there are no observed calls and false otherwise.
 */
public static boolean isEmpty() {
	synchronized(obsCalls) {
		return(obsCalls.isEmpty());
	}
}

/**
 * Returns true if all the calls are in idle.
 */
public boolean isIdle() {
	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();

		while (iter.hasNext()) {
			ObservedCall callobject = (ObservedCall) iter.next();
			// An empty map counts as idle.
			if (callobject.isIdle()) {
				continue;
			}
			return (false);
		}
		return (true);
	}
}

/** Returns the handle of a call that is in proceed state, or null if there is none. */
public static CallHandle getProceedCall()
{
    synchronized(obsCalls) {
        Iterator iter = obsCalls.values().iterator();

	while (iter.hasNext()) {
	    ObservedCall oc = (ObservedCall) iter.next();
	    if ( oc.isProceeded() )
		{
		return oc.getHandle();
		}
	}
	return null;
    }
    
}


/**
 * Returns true if any call is in forming state and has not proceeded.
 */
public boolean stateIsInSpeedDialIgnoreList() {
	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();
		ObservedCall callObject;

		while (iter.hasNext()) {
			callObject = (ObservedCall) iter.next();
			if ( callObject.isInFormingState())
			{
				// True only for a forming call that has not yet proceeded.
				if (!callObject.isProceeded() )
				{
				  return(true);
				}
			}
		}
		return(false);
	}
	}

	/** Returns the handle of a held call on the specified line id, or null if there is none. */

	public static CallHandle getHeldCallOnALine(int CrntLineId)
	{
	 	synchronized(obsCalls)
		{
		 	Iterator iter = obsCalls.values().iterator();
			while(iter.hasNext())
			{
				ObservedCall observedCall = (ObservedCall)iter.next();
				if(observedCall.isHeld() && (observedCall.getLineId() == CrntLineId))
				{
					return observedCall.getHandle();
				}
			}
			return null;
		}
	}

/**
 * Returns true if any call is in forming state or connected.
 */
public boolean stateIsInMessagesIgnoreList() {
	synchronized(obsCalls) {
		Iterator iter = obsCalls.values().iterator();
		ObservedCall callObject;

		while (iter.hasNext()) {
			callObject = (ObservedCall) iter.next();
			if ( callObject.isInFormingState() || callObject.isConnected() )
			{
					return true;
			}
		}
		return false;
	}
}

/**
 * Returns the call object for the callId.
 */
public static ObservedCall getCall(int callId) {
	synchronized(obsCalls) {
		return (ObservedCall)obsCalls.get( new Integer(callId) );
	}
}

/** Returns the handle of a CBarge call, or null if there is none. */
public static CallHandle getCBargingCall()
{
	synchronized (obsCalls) {
		Iterator iter = obsCalls.values().iterator();
		
		while (iter.hasNext()) {
			ObservedCall oc = (ObservedCall) iter.next();
			if (oc.getCallAttr() == 12)
			{
				return oc.getHandle();
			}
		}
	return null;
	}
}

   public static CallHandle getResumingCall() {
        synchronized(obsCalls) {
            Iterator iter = obsCalls.values().iterator();

            while (iter.hasNext()) {
                ObservedCall oc = (ObservedCall) iter.next();
                if (oc.isHeld() && oc.isResuming()) {
                    return oc.getHandle();
                }
            }
            return null;
        }
    }

/**
 * Returns the call attribute of this call, or -1 if the call is unknown.
 */
public static int getCallAttr(int callId) {
	ObservedCall callObject;

	callObject = getCall(callId);
	// -1 also results when the call exists but its attribute is -1, so callers cannot tell the two
	// apart.
	if (callObject != null ) {
		return callObject.getCallAttr();
	}
	return(-1);
}

	/**
   * Put a skEvent into hashtable with a callHandle as key
 * @param callHandle
 */

public static void putCallHandleSkEvent(int callHandle, int skEvent){
    synchronized (callHandles) {
        // A second put for the same handle replaces the earlier soft key event.
        callHandles.put (new Integer(callHandle), new Integer (skEvent));
    }
        
    
}
    /**
     * Get a skEvent from hashtable using a callHandle as key. Remove the skEvent
     * from hashtable. Return the skEvent. Return null if no skEvent associated with 
     * the callHandle
     * @param callHandle
     */
    
    public static Integer getCallHandleSkEvent(int callHandle){
        synchronized (callHandles) {
            // Read once: the entry is removed, so a second read for the same handle returns null.
            return (Integer)callHandles.remove(new Integer(callHandle));
        }
        
    }

}
