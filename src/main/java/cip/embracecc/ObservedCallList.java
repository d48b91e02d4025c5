/*
 * Keeps a process-wide registry of observed calls in two static collections that every instance
 * shares: a Hashtable from integer call ID to ObservedCall, and a linked list of CallHandles for
 * calls that may be ringing in or reverting. Calls enter through put, which always records the
 * call in the table and also appends its handle to the list when the call is inbound. dispose and
 * cleanup undo both, while removeFromRingInList and addToRinginOrRevertingCallsList change only
 * the list. Most static finders scan the table's values under its lock and return the handle of
 * the first call that passes a state test, or null. The ring-in and reverting finders walk the
 * list and look each handle up in the table, skipping handles whose call has already left it.
 */
package cip.embracecc;

import cip.callagent.CallHandle;
import cip.callagent.CallType;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The class holds no instance state, so get, put, dispose, cleanup and the other instance methods
 * work on the same static collections as the static methods; a second instance is not a separate
 * registry.
 */
public class ObservedCallList {
    //
    // Hold a cache of all the calls which we know are in progress,
    // keyed by call ID.
    //
    private static Hashtable obsCalls = new Hashtable();

    // Linked list for all "Ringing" or "Reverting" observed calls
    private static List ringinOrRevertingCalls = new DoublyLinkedList();

    /**
     * Looks up by raw call ID and returns null when nothing is registered under idx; it does the
     * same lookup as the static getCall.
     */
    ObservedCall get(int idx) {

        synchronized (obsCalls) {

            return (ObservedCall) obsCalls.get(new Integer(idx));
        }
    }

    ObservedCall get(CallHandle callHandle) {
        synchronized (obsCalls) {
            // The handle's getValue() is the table key, so the call is found only if put was given
            // that same number; callHandle must not be null.
            int idx = callHandle.getValue();

            return (ObservedCall) obsCalls.get(new Integer(idx));
        }
    }

    /**
     * Each lock is taken on its own, never nested. getRingInCall() and its relatives take
     * ringinOrRevertingCalls then obsCalls; any new code that holds both locks has to use that
     * order.
     */
    void put(int idx, ObservedCall call) {
        // The table entry is written before the handle joins the list, so a ring-in finder that
        // sees the handle can already resolve it; a second put with the same idx replaces the
        // earlier call.
        synchronized (obsCalls) {
            // dispose removes by call.getCallId() and the list finders look up by
            // getHandle().getValue(), so unless idx equals both, the entry outlives dispose or the
            // list finders cannot see it.
            obsCalls.put(new Integer(idx), call);
        }

        // add new call to ringin linked list
        synchronized (ringinOrRevertingCalls) {
            // In this class only this check and addToRinginOrRevertingCallsList put handles into
            // the list; non-inbound calls get there only through the latter.
            if (call.getCallType() == CallType.INBOUND) {
                ringinOrRevertingCalls.add(call.getHandle());
            }
        }
    }

    /**
     * The table entry stays, so the call is still returned by get and by every table-scanning
     * finder; only the ring-in and reverting finders stop seeing it.
     */
    void removeFromRingInList(ObservedCall call) {
        // remove call from ringin linked list
        synchronized (ringinOrRevertingCalls) {
            ringinOrRevertingCalls.remove(call.getHandle());
        }
    }

    void dispose(ObservedCall call) {

        synchronized (obsCalls) {
            // Removal is keyed by getCallId(), not by the idx originally passed to put.
            obsCalls.remove(new Integer(call.getCallId()));
        }

        // remove call from ringin linked list
        synchronized (ringinOrRevertingCalls) {
            // Between the two blocks the handle is still listed but its lookup returns null, which
            // the list finders skip.
            ringinOrRevertingCalls.remove(call.getHandle());
        }
    }

    /**
     * Empties the table first and then the list; a list finder running in between resolves each
     * listed handle to null and returns nothing.
     */
    void cleanup() {
        synchronized (obsCalls) {
            obsCalls.clear();
        }

        // remove all calls in ringin linked list too
        synchronized (ringinOrRevertingCalls) {
            ringinOrRevertingCalls.clear();
        }
    }

    /**
     * Hashtable gives no defined order for values(), so when several calls are active the one
     * returned is not predictable; the same holds for each first-match finder below. Returns null
     * when no call is active or the table is empty.
     */
    public static CallHandle getActiveCall() {
        CallHandle foundCall = null;

        // The lock is held across the whole scan because Hashtable's own methods synchronize on
        // the table object, so put, remove and clear on other threads wait until the loop ends;
        // otherwise the iterator could throw ConcurrentModificationException.
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (call.isActive()) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }

        return foundCall;
    }

    public static CallHandle getRemInUseNonPrivateCall(int lineId) {
        CallHandle foundCall = null;

        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (call.isRemInUse() && (call.getLineId() == lineId) && (call.getPrivacyLevel() == 0)) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }

        return foundCall;
    }

    public static CallHandle getConnectedCall() {
        CallHandle foundCall = null;

        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (call.isConnected()) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }

        return foundCall;
    }

    public static CallHandle getDialoutCall() {
        CallHandle foundCall = null;
        ObservedCall call;

        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            // Return first call that is in a state that will eventually lead to
            // a conversation.
            while (e.hasNext()) {
                call = (ObservedCall) e.next();

                // The three state tests are ORed, so an off-hook, proceeded or ring-out call each
                // qualifies, whichever the iteration meets first.
                if (call.isOffHook() || call.isProceeded() || call.isRingout()) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }

        return foundCall;
    }

    public static CallHandle getRemInUse() {
        CallHandle foundCall = null;
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (call.isRemInUse()) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }

        return foundCall;
    }

    public static CallHandle getFormingCall() {
        CallHandle foundCall = null;

        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (call.isInFormingState()) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }

        return foundCall;
    }

    public static CallHandle getTrsfConsultCall() {
        CallHandle foundCall = null;
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                // Compares the attribute with the literal 1; getConfConsultCall and
                // getCBargingCall do the same with 2 and 12.
                if (call.getCallAttr() == 1) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }

        return foundCall;
    }

    public static CallHandle getConfConsultCall() {
        CallHandle foundCall = null;
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (call.getCallAttr() == 2) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }

        return foundCall;
    }

    public static CallHandle getCallbyCause(int callCause) {
        CallHandle foundCall = null;

        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                // Needs an exact match with callCause; null when no call has that cause.
                if (call.getCallCause() == callCause) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }

        return foundCall;
    }

    public static CallHandle getDialingCall() {
        CallHandle foundCall = null;
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (call.isDialing()) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }

        return foundCall;
    }

    public static CallHandle getOffHookCall() {
        CallHandle foundCall = null;
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (call.isOffHook()) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }

        return foundCall;
    }

    /**
     * Adds the handle whatever the call's type or state, unlike put, which lists only inbound
     * calls.
     */
    public static void addToRinginOrRevertingCallsList(ObservedCall call) {
        synchronized (ringinOrRevertingCalls) {
            ringinOrRevertingCalls.add(call.getHandle());
        }
    }

    public static CallHandle getHeldCall() {
        CallHandle foundCall = null;

        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (call.isHeld()) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }

        return foundCall;
    }

    public static CallHandle getFakeHoldCall() {
        CallHandle foundCall = null;
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (call.isFakeHeld()) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }

        return foundCall;
    }

    public static CallHandle getHeldCallFromLine(int lineInstance) {
        CallHandle foundCall = null;
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                // Filters on the handle's getLineInstance(), whereas getHeldCallOnALine filters on
                // the call's getLineId().
                if (call.isHeld() && call.getHandle().getLineInstance() == lineInstance) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }
        return foundCall;
    }

    public static CallHandle getWhisperingCall() {
        CallHandle foundCall = null;
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (call.isWhispering()) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }
        return foundCall;
    }

    /**
     * Walks the list, not the table, so only calls whose handles were listed can be found; an
     * inbound call that has stopped ringing in is passed over. Returns null when no listed call is
     * ringing in.
     */
    public static CallHandle getRingInCall() {
        CallHandle foundCall = null;
        ObservedCall call = null;
        CallHandle tempCallHandle = null;

        synchronized (ringinOrRevertingCalls) {
            ListIterator e = ringinOrRevertingCalls.listIterator();

            while (e.hasNext()) {
                tempCallHandle = (CallHandle) e.next();

                // obsCalls is taken while the list lock is held; no code takes them in the other
                // order.
                synchronized (obsCalls) {
                    // The table lock covers only the lookup; the isRingin test runs under the list
                    // lock alone.
                    call = (ObservedCall) obsCalls.get(new Integer(tempCallHandle.getValue()));
                }

                // call is null when the handle's call has been removed from the table but not yet
                // from the list.
                if (call != null && call.isRingin()) {
                    foundCall = tempCallHandle;
                    break;
                }
            }
        }

        return foundCall;
    }

    /**
     * call must not be null. Returns false for a handle with no registered call, and true only
     * when the call is reverting or ringing in.
     */
    public static boolean isOKtoApplyOffhook(CallHandle call) {
        ObservedCall tempCall = null;
        synchronized (obsCalls) {
            tempCall = (ObservedCall) obsCalls.get(new Integer(call.getValue()));
            if (tempCall == null) {
                return false;
            }
            if (tempCall.isReverting() || tempCall.isRingin())
                return true;
            else
                return false;
        }
    }

    public static CallHandle getRingInCallonPrimeLine() {
        CallHandle foundCall = null;
        ObservedCall call = null;
        CallHandle tempCallHandle = null;

        synchronized (ringinOrRevertingCalls) {
            ListIterator e = ringinOrRevertingCalls.listIterator();

            while (e.hasNext()) {
                tempCallHandle = (CallHandle) e.next();

                synchronized (obsCalls) {
                    call = (ObservedCall) obsCalls.get(new Integer(tempCallHandle.getValue()));
                }

                // Same walk as getRingInCall, with the extra test that the line ID equals
                // PRIME_LINE_INSTANCE, which is 1.
                if (call != null && call.isRingin() && call.getLineId() == PackageConstants.PRIME_LINE_INSTANCE) {
                    foundCall = tempCallHandle;
                    break;
                }
            }
        }

        return foundCall;
    }

    public static CallHandle getRevertingCall() {
        CallHandle foundCall = null;

        ObservedCall call = null;
        CallHandle tempCallHandle = null;

        synchronized (ringinOrRevertingCalls) {
            ListIterator e = ringinOrRevertingCalls.listIterator();

            while (e.hasNext()) {
                tempCallHandle = (CallHandle) e.next();

                synchronized (obsCalls) {
                    call = (ObservedCall) obsCalls.get(new Integer(tempCallHandle.getValue()));
                }

                // A reverting call is found only while its handle is listed, either from put as an
                // inbound call or through addToRinginOrRevertingCallsList.
                if (call != null && call.isReverting()) {
                    foundCall = tempCallHandle;
                    break;
                }
            }
        }

        return foundCall;
    }

    public static CallHandle getRevertingCallonPrimeLine() {
        CallHandle foundCall = null;
        ObservedCall call = null;
        CallHandle tempCallHandle = null;

        synchronized (ringinOrRevertingCalls) {
            ListIterator e = ringinOrRevertingCalls.listIterator();

            while (e.hasNext()) {
                tempCallHandle = (CallHandle) e.next();

                synchronized (obsCalls) {
                    call = (ObservedCall) obsCalls.get(new Integer(tempCallHandle.getValue()));
                }

                // Needs both reverting state and line ID 1, the prime line instance.
                if (call != null && call.isReverting() && call.getLineId() == PackageConstants.PRIME_LINE_INSTANCE) {
                    foundCall = tempCallHandle;
                    break;
                }
            }
        }

        return foundCall;
    }

    /**
     * Returns a linked list of CallHandle objects for all calls that aren't connected
     */
    public static List getAllCallsNotConnected() {
        // A new list is built on each call, so the caller owns it and later table changes do not
        // touch it; it is empty when every call is connected or there are none.
        List allCallsList = new DoublyLinkedList();

        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();
            ObservedCall call = null;

            while (e.hasNext()) {
                call = (ObservedCall) e.next();

                if (!call.isConnected()) {
                    allCallsList.add(call.getHandle());
                }
            }
        }

        return allCallsList;
    }

    public static void endAllCallsFromList(List list) {
    }

    /**
     * Ends the first active call found and returns the number of calls ended.
     */
    public static int endAllActiveCalls(boolean holdEnable) {
        int rc = 0;

        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                // The loop stops at the first active call, so rc is 0 or 1; endHfuCall runs while
                // the table lock is held.
                if (call.isActive()) {
                    ++rc;
                    CallHandle callHandle = call.getHandle();
                    EmbraceCcAdapter adapter = EmbraceCcAdapter.getInstance();
                    adapter.endHfuCall(callHandle);
                    break;
                }
            }
        }

        return rc;
    }

    /**
     * Ends all observed calls and returns the number of calls ended.
     */
    public static int endAllCalls() {
        int callsAvail = 0;
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (call != null) {
                    ++callsAvail;
                    // endCall receives the call reference from the handle, not the table key; each
                    // value is counted and ended while the table lock is held.
                    int index = call.getHandle().getCallReference();
                    System.out.println("endAllCalls: index = " + index);
                    EmbraceCcAdapter.getInstance().endCall(index, false);
                }
            }
        }

        return callsAvail;
    }

    /**
     * Returns the handles of all observed calls.
     */
    public static List getAllCallHandles() {
        // Returns a fresh snapshot of every registered handle, empty when the table is empty.
        List list = new DoublyLinkedList();

        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();
                list.add(call.getHandle());
            }
        }

        return list;
    }

    /**
     * Returns whether there are no observed calls in progress.
     */
    public static boolean isEmpty() {
        synchronized (obsCalls) {
            return obsCalls.isEmpty();
        }
    }

    //
    // Returns true when every observed call is idle.
    //
    public boolean isIdle() {
        // Returns true for an empty table because the loop never runs; a single call that is not
        // idle is enough for false.
        Collection coll;
        Iterator e;

        synchronized (obsCalls) {
            coll = obsCalls.values();
            e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (!call.isIdle()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Check is the platform state is in the SpeedDial or Ignore list for displaying
     * Messages
     */
    public boolean stateIsInSpeedDialIgnoreList() {
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                // The only test is isInFormingState(): true once any call is forming, false for an
                // empty table.
                if (call.isInFormingState()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Go through all the calls and select the one in held state on the specified
     * line id
     */
    public static CallHandle getHeldCallOnALine(int lineid) {
        CallHandle foundCall = null;
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                // Compares the call's getLineId() with lineid and returns the first held call that
                // matches, or null.
                if (call.isHeld() && call.getLineId() == lineid) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }
        return foundCall;
    }

    /**
     * Check is the platform state is in the SpeedDial or Ignore list for displaying
     * Messages
     */
    public boolean stateIsInMessagesIgnoreList() {
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                // Broader than stateIsInSpeedDialIgnoreList, since a connected call also makes
                // this true.
                if (call.isInFormingState() || call.isConnected()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns an object representing a call with the given call ID.
     */
    public static ObservedCall getCall(int idx) {
        // Static form of get(int); null when idx is not registered.
        synchronized (obsCalls) {
            return (ObservedCall) obsCalls.get(new Integer(idx));
        }
    }

    /**
     * Returns the handle of the call barging.
     */
    public static CallHandle getCBargingCall() {
        CallHandle foundCall = null;
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (call.getCallAttr() == 12) {
                    foundCall = call.getHandle();
                    break;
                }
            }
        }

        return foundCall;
    }

    /**
     * Returns the call attribute of the given call id.
     */
    public static int getCallAttr(int idx) {
        // -1 is returned when no call is registered under idx.
        ObservedCall call = getCall(idx);
        if (call != null) {
            return call.getCallAttr();
        }

        // Default
        return -1;
    }

    /**
     * Returns the number of calls in the call table
     */
    public int getCallNumber() {
        // Hashtable.size() synchronizes on the table itself, so this single read needs no explicit
        // block; the count covers calls in every state.
        return obsCalls.size();
    }

    // Check if another call than the given one is active and held
    public static boolean isTheOtherCallInActivedState(CallHandle oldestCallHandle) {
        synchronized (obsCalls) {
            Collection coll = obsCalls.values();
            Iterator e = coll.iterator();

            while (e.hasNext()) {
                ObservedCall call = (ObservedCall) e.next();

                if (call.isActiveAndHeld()) {
                    // Handles are compared by object identity with !=, so a different CallHandle
                    // object with the same value as oldestCallHandle counts as another call.
                    if (oldestCallHandle != call.getHandle()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
