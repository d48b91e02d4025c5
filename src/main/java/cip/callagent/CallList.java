package cip.callagent;

import cip.app.Feature;
import cip.edge.EdgeUtilities;
import cip.io.FileWriter;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.MediaManagerException;
import cip.props.IntegerProperty;
import cip.sipcc.ObservedCall;
import cip.sipcc.ObservedCallList;
import cip.sys.Interface;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.Iterator;
import cip.util.List;
import cip.util.ListIterator;
import cip.util.XmlUtil;
import cip.xml.XmlFrameableAltImpl;
import cip.xml.XmlFrameableImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * CallList, contained within a call2LineProxy, contains all the live information and idle calls.
 * It also has re-cyler functionality
 * It takes a Call2Line proxy as it's only constructor.
 */

final class CallList
{

    private static final int MAX_CALLS = 200;

    /** The table of calls key = call handle obj, value = MyCall */
    private final Hashtable unsortedLiveCalls = new Hashtable();

    /** The sorted list of calls, the top of the list contains
     *  the call with the most information. iff the list is dirty
     *  then it is not a sorted list
     */
    private final List sortedLiveCalls = new DoublyLinkedList();

    /** The list of idle calls, that are not in use */
    private final List idleCalls = new DoublyLinkedList();

    /** The call2lineproxy that contains this calllist object. */
    private final Call2LineProxy theLine;

    private Call cachedTopCall;
    private Integer[] cachedCallOrder = null;
    private boolean cachedCallOrderIncludesPrivate = false;
    private int sortedListModCount;
    private boolean orderChanged = false;


    /** A list of all the call lists, to allow an object to "re-use" someone
     *  elses call, and allow resource sharing. (i.e. as a call used is returned to a
     *  callList then a callListList can give that call to someone who needs it)
     */
    private static final List callListList = new DoublyLinkedList();

    /** a count of the calls that are living */
    private static int totalCalls = 0;

    private IntegerProperty activeCallCountProperty;

    CallList(Call2LineProxy theLine)
    {
        this.theLine = theLine;
        // Registers this list in the static callListList so its idle calls can be recycled by
        // other lines once the global cap is reached.
        callListList.add(this);
        activeCallCountProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callcount");
    }

    /**
     * Cleans out this call list.
     */
    synchronized void dispose()
    {
         // Subtract this list's live and idle calls from the global count before the lists are
         // cleared, otherwise the sizes are lost.
         totalCalls -= unsortedLiveCalls.size() + idleCalls.size();
         //clean out the properties before emptying the call lists
         activeCallCountProperty.setValue(0);
         if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "CallList.dispose() activeCallCountProperty set to 0! Properties.CALL_COUNT_PROPERTY_NAME.");

         sortedLiveCalls.clear();
         unsortedLiveCalls.clear();
         idleCalls.clear();
         // Removal from the shared list stops getFreeCall() on other lines from recycling this
         // list's calls.
         callListList.remove(this);
    }

    /**
     * Returns a call that can be used, taken from the idle calls, newly created,
     * or recycled from another call list. Returns null if no call is found.
     * The call must have a new call2lineproxy set using setLine();
     */
    synchronized Call getFreeCall(CallHandle callHandle)
    {
        Call theEnd = null;

        // Reuse order: this list's idle calls first, then a new Call while the global cap of
        // MAX_CALLS is not reached, and only then take the lowest-sorting idle call from any call
        // list. The result is null if every list's idle pool is empty.
        if (idleCalls.size() != 0)
        {
            theEnd = (Call)idleCalls.getFirst();
            idleCalls.removeFirst();
        }
        else if (totalCalls < MAX_CALLS)
        {
            // totalCalls counts Calls across all CallLists, both live and idle. It is decremented
            // only in dispose() and reset to 0 in clearCalls().
            totalCalls++;
            theEnd = new Call();
        }
        else
        {
            //Ok, re-cycle's work time
            //-----------------------
            //Find the lowest idle call over all call lists

            ListIterator callListItter = CallList.callListList.listIterator();
            Call theFoundCall = null;
            CallList foundCallsList = null;
            //Loop through all the CallLists

            while (callListItter.hasNext())
            {
                CallList callList = (CallList)callListItter.next();
                ListIterator idleCallItter = callList.idleCalls.listIterator();
                //Loop through all the idleCalls on this CallList
                //and keep the one that sorts lowest
                while (idleCallItter.hasNext())
                {
                    Call idleCall = (Call) idleCallItter.next();
                    // The first idle call seen becomes the baseline. Later calls replace it only
                    // when they sort strictly lower, so ties keep the earliest one found.
                    if (theFoundCall == null)
                    {
                        theFoundCall = idleCall;
                        foundCallsList = callList;
                        continue;
                    }

                    if (idleCall.lessThan(theFoundCall))
                    {
                        theFoundCall = idleCall;
                        foundCallsList = callList;
                    }
                }
            }
            if (theFoundCall != null)
            {
                theEnd = theFoundCall;
                // A recycled call is removed from its owner's idle list. totalCalls is unchanged
                // because the Call moves between lists instead of being created.
                foundCallsList.idleCalls.remove(theEnd);
            }
        }

        if (theEnd != null)
        {
            // Every returned call, whether reused, new or recycled, starts with no user data and
            // unmuted. The caller must still attach it through add(), which sets the line.
            theEnd.cleanUserData();
            theEnd.setMuteState(false);
        }
        //return the found call, or null
        return theEnd;
    }

    /**
     * Adds a new call to be used, and registers it on the system as a live call
     */
    synchronized void add(Call call)
    {
        //associate the Call with this CallList
        call.setLine(theLine);
        // The MyCall constructor inserts the call into sortedLiveCalls at its weighted position,
        // so both live collections are filled by this one put.
        unsortedLiveCalls.put(call.getCallHandle(), new MyCall(call));
    }

    /**
     * Call this method to increment the count
     * of active calls in this property.
     *
     * Private to this class except for callable by CallAgent
     */

    synchronized void incrementCallCount()
    {
        activeCallCountProperty.increment();
    }

    /**
     * Call this method to decrement the count
     * of active calls in this property.
     *
     * Private to this class except for callable by CallAgent
     */

    synchronized void decrementCallCount()
    {
        // A decrement at zero is ignored, so an unmatched decrement cannot drive the property
        // below 0.
        if (activeCallCountProperty.getValue() > 0)//never let the count go negative
            activeCallCountProperty.decrement();
    }

    void callStateChanged()
    {
        activeCallCountProperty.setPropertyChanged();
    }

    /**
     * Removes a live call from the live lists and places it in the idle call list.
     */
    synchronized void freeCall(CallHandle callHandle)
    {
        Call call = getCall(callHandle);
        if (call != null)
        {
            //remove from live call list
            unsortedLiveCalls.remove(callHandle);
            // Bumping the mod count tells every remaining MyCall that its cached iterator position
            // may have shifted.
            sortedLiveCalls.remove(call);
            sortedListModCount++;
            // Drops the cached top call and call order, which could still reference the freed
            // call.
            markDirty();
            //add to idle call list
            idleCalls.add(call);
        }
    }

    /* Public gettors used to popuate gui fields */
    AbstractCall get(CallHandle callId)
    {
        // Returns Call.NULL_CALL instead of null so callers can read fields without a null check.
        Call call = getCall(callId);

        if (call != null)
            return call;
        else
            return Call.NULL_CALL;
    }

    /**
     * Returns the Call that is associated with the specified Call handle.  If
     * a Call does not exit shall return <CODE>null</CODE>.
     *
     * @return the Call associated with specified callHandle, else  <CODE>null</CODE>
     */

    synchronized Call getCall(CallHandle callHandle)
    {
        if(unsortedLiveCalls.containsKey(callHandle))
        {
            // The table holds MyCall wrappers, so the Call is unwrapped here. A handle that is not
            // live returns null, even if it is in the idle list.
            return ((MyCall)unsortedLiveCalls.get(callHandle)).theCall;
        }

        return null;
    }
/**
 * Returns the call with the given Call handle that is currently in the
 * idle call list.
 * @param callHandle
 * @return the idle call, else null
 */
    synchronized Call getCallInIdle(CallHandle callHandle)
    {
        Iterator itr = idleCalls.iterator();
        while (itr.hasNext())
        {
            Call call = (Call)itr.next();
            if (call.getCallHandle().equals(callHandle))
            {
                return call;
            }
        }
        return null;
    }

    /**
     * @return the highest state call, skipping calls with full privacy.
     * This can still return a private call, so check it.
     */
    synchronized Call getHighestStateCall()
    {
        Enumeration theCalls = unsortedLiveCalls.elements();
        Call theHighestState = null;

        while(theCalls.hasMoreElements())
        {
            MyCall myCall = (MyCall)theCalls.nextElement();
            // Only a strictly greater weight replaces the current candidate, so on a tie the first
            // one in Hashtable enumeration order wins. That order is not the sorted order.
            if ((theHighestState == null ||  myCall.theCall.getState().getWeight() > theHighestState.getState().getWeight()) &&
                (myCall.theCall.getPrivacySetting() != PrivacySetting.PRIVACY_FULL))
            {
                theHighestState = myCall.theCall;
            }
        }
        return theHighestState;
    }

    synchronized Call getHighestNonPrivateCall()
    {
        //This call can return null if ALL the calls are private calls
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call call = (Call)itr.next();
            if (call != null && call.getIsPrivate() == false)
            {
                return call;
            }
        }
        return null;
    }


    /**
     * This method returns the number of calls in the call list
     * regardless of type or privacy
     * @return
     */
    int getLiveCallCount()
    {
        return unsortedLiveCalls.size();
    }

    /**
     * @return the total number of non private and non remote in use calls so far.
     */
    synchronized int getVisibleCallCount()
    {
        int visibleCallCount = 0;
        Enumeration activeCalls = unsortedLiveCalls.elements();

        while (activeCalls.hasMoreElements())
        {
            MyCall call = (MyCall) activeCalls.nextElement();

            if (call != null)
            {
                if (call.theCall.getIsPrivate() == false && (call.theCall.getCallState() != CallControlState.REMOTEINUSE))
                {
                    visibleCallCount = visibleCallCount + 1;
                }
            }
        }
        return visibleCallCount;
    }

    /**
     * Subscribes the callList to a line listener.  This is used to notify listeners
     *  when a line is created with already existing calls, so that they get
     *  the events they would ordinarily have gotten.
     *
     * @param listener
     */
    public synchronized void subscribe(ILineListener.Proxy listener)
    {
        //notify the listener of a call create, and call begin for each live call.
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call call = (Call)itr.next();
            listener.callCreated(call.getCallNumberHandle(), call.getCallCmdSink());
            listener.callBegin(call.getCallNumberHandle());

        }
        //and notify the listener of a call create for each idle call.
        Iterator itr2 = idleCalls.iterator();
        while (itr2.hasNext())
        {
            Call call = (Call)itr2.next();
            listener.callCreated(call.getCallNumberHandle(), call.getCallCmdSink());
        }
    }

    /**
     * Remove all calls out of this calllist, this is what happens when a DN goes out of service.
     */
    synchronized void clearCalls(Interface[] listeners)
    {
        Iterator itr = sortedLiveCalls.iterator();
        //remove all calls from the call list;
        while (itr.hasNext())
        {
            Call call = (Call)itr.next();
            //Connected calls while media is streaming or on an embrace line, and
            //preservation held calls, are only moved out-of-service and kept.
            if ((call.getState().isConnected() && (isMediaStreaming() || isEmbraceLine())) ||
                (CallAgent.getInstance().isPreservationHeldCall(call)))
            {
                call.outOfService();
            }
            else
            {
                if(EdgeUtilities.isInHuronMode())
                {
                    // move to canended state before deleting the call
                   theLine.getCcApi().featureInvoked(call.getCallHandle(), CallControlFeature.END);
                }
                //all other calls are ended and disposed
                for (int i = 0; i < listeners.length; i++)
                {
                    ILineListener listener = (ILineListener) listeners[i];
                    listener.callEnd(call.getCallNumberHandle(), call.getOnhookReason(), call.getIsPrivate());
                    listener.callDisposed(call.getCallNumberHandle());
                }
                call.dispose();
                // Removed from both live collections: from the table by handle, and from the
                // sorted list through the iterator, which is the only safe removal during this
                // iteration.
                unsortedLiveCalls.remove(call.getCallHandle());
                itr.remove();
             }
         }
         markDirty();
         // Bumping the mod count forces the kept calls' MyCall wrappers to search for their new
         // positions.
         sortedListModCount++;
        //And all the idle calls are disposed as well
         Iterator itr2 = idleCalls.iterator();
         while (itr2.hasNext())
         {
             Call call = (Call)itr2.next();
             for (int i = 0; i < listeners.length; i++)
             {
                ((ILineListener) listeners[i]).callDisposed(call.getCallNumberHandle());
             }
             call.dispose();
             itr2.remove();
         }
         // Resets the global count to 0 even though other lines' calls and calls kept out of
         // service here still exist.
         totalCalls = 0;
    }

    /**
     * Whether this is an Embrace line (line type 3)
     * @return
     */
    boolean isEmbraceLine()
    {
         // Line type 3 denotes an Embrace line.
         if (theLine.getLineType() == 3)
             return true;

        return false;
    }

    boolean isEmbraceLineHasCalls()
    {
        if ((theLine.getLineType() == 3) && (getLiveCallCount() > 0))
            return true;

       return false;
    }


    void handleDirtyCall(Call call)
    {
        handleDirtyCall(call, false);
    }

    synchronized void handleDirtyCall(Call call, boolean forceMarkDirty)
    {
        MyCall aCall = (MyCall) unsortedLiveCalls.get(call.getCallHandle());

        // A forced mark always clears the caches. Otherwise the call is re-sorted and the caches
        // are cleared only if its position actually changed. Calls that are not live are ignored.
        if(forceMarkDirty)
            markDirty();
        else
         if(aCall != null)
         {
             aCall.sort();
             if(orderChanged())
                 markDirty();
         }
    }

    private void markDirty()
    {
        cachedTopCall = null;
        cachedCallOrder = null;
    }

    /**
     * Returns true if the media manager reports an active stream.
     * Returns false if there is none or the media manager could not be queried.
     */

    boolean isMediaStreaming()
    {
        IMediaManager mediaManagerStub =
            (IMediaManager)SystemManager.getService(IMediaManager.class).getInterface(IMediaManager.class);

        try
        {
            // A stream id of -1 means no active stream. Either exception type is logged at debug
            // level and treated as not streaming.
            return mediaManagerStub.getActiveStreamId() != -1;
        }
        catch(MediaManagerException e)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(
                getClass().getName(), "?",
                "Media Manager Exception!".concat(e.toString()));
        }
        catch (MethodCanceledException e)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                                   "Media Manager Exception: openIngressChannel".concat(e.toString()));
        }

        return false;
    }

    /**
     * This method returns the highest weighted Call on the line.
     * This can return null if all calls on the line was removed.
     */
    synchronized Call getTopCall()
    {
        // The cache is rebuilt lazily after markDirty(). With no live calls it stays null and the
        // next call rescans the table.
        if (cachedTopCall == null)
        {
            Call maxCall = null;

            Enumeration theCalls = unsortedLiveCalls.elements();
            while (theCalls.hasMoreElements())
            {
                Call thisCall = ((MyCall)theCalls.nextElement()).theCall;

                if (maxCall == null)
                {
                    maxCall = thisCall;
                }
                else if (maxCall.getWeight() < thisCall.getWeight())
                {
                    maxCall = thisCall;
                }
            }
            if (maxCall != null)
            {
                cachedTopCall = maxCall;
            }
        }

        return cachedTopCall;
    }

    private boolean orderChanged()
    {
        boolean oldVal = orderChanged;
        orderChanged = false;
        return oldVal;
    }

    /**
     * getCallOrder returns the order, from most important to least important, of the call numbers, as they currently are.
     * @return
     */
    synchronized Integer[] getCallOrder(boolean includePrivate)
    {
        // The cache is rebuilt when includePrivate differs from the flag it was built with, or
        // after markDirty() runs.
        if (cachedCallOrder == null || cachedCallOrderIncludesPrivate != includePrivate)
        {
            int idx  = 0;
            cachedCallOrderIncludesPrivate = includePrivate;
            Iterator itr = sortedLiveCalls.listIterator();
            //the calls always arrive in a callOrder, just pick the callNumber off it's list
            cachedCallOrder = new Integer[sortedLiveCalls.size()];

            while (itr.hasNext())
            {
                Call tempCall = ((Call)itr.next());
                if (tempCall.getIsPrivate() && !includePrivate)
                {
                    continue;
                }
                cachedCallOrder[idx++] = tempCall.getCallNumberHandle().callNumber;
            }
            // Shrinks the array when private calls were skipped, so no trailing null entries are
            // returned. Example: with 4 live calls and 1 private one, idx is 3 and a 3-element
            // copy is returned.
            if (idx != cachedCallOrder.length)
            {
                Integer temp[] = new Integer[idx];
                System.arraycopy(cachedCallOrder, 0, temp, 0, temp.length);
                cachedCallOrder = temp;
            }
         }
         return cachedCallOrder;
    }


    /**
     * Are there any calls ringing on this line?
     * @return boolean True if any call is in ringing state
     */
    boolean isRinging()
    {
        return getRingingCall() != null;
    }

    /**
     * Finds the CTI Call in RINGING state on this line.
     * @return Call  The ringing call
     */
    synchronized Call getRingingCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call) itr.next();
            if (tempCall.getIsPrivate() == false && tempCall.getState() == CallControlState.RINGIN)
            {
                return tempCall;
            }
        }
        return null;
    }

    /**
     * Finds the count of CTI Calls in RINGING state on this line.
     * @return Number of ringing calls
     */
    synchronized int getRingingCallCount()
    {
        int ringingCallsCount = 0;
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call) itr.next();
            if (tempCall.getIsPrivate() == false && tempCall.getState() == CallControlState.RINGIN)
            {
                ringingCallsCount = ringingCallsCount + 1;
            }
        }
        return ringingCallsCount;
    }
    /**
     * Finds a Call to a CTI HeldReverted Call or Park Reverted Call on this line.
     * @return Call, if any, in HeldReverted or Park Reverted State
     */
    synchronized Call getRevertedCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false)
            {
                if (tempCall.getState() == CallControlState.HOLDREVERTED || tempCall.getState() == CallControlState.PARKREVERTED)
                {
                    return tempCall;
                }
                //Now dig into the observed call list and see if a locally held call is hold reverted.
                if (tempCall.getState() == CallControlState.LOCALHOLD)
                {
                    // A locally held call counts as reverted when its observed call, looked up by
                    // the handle's raw value, reports hold-reverted.
                    ObservedCall observedCall = ObservedCallList.getCall(tempCall.getCallHandle().getValue());
                    if (observedCall != null && observedCall.callHeldReverted())
                    {
                        return tempCall;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Finds a Call to a CTI Park Reverted Call  on this line.
     * @return Call, if any, in Park Reverted State
     */
    synchronized Call getParkRevertedCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getState() == CallControlState.PARKREVERTED)
            {
                return tempCall;
            }
        }
        return null;
    }


    /**
     * Finds a  Call in DIALING state on this line
     * @return
     */
    synchronized Call getDialingCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getState() == CallControlState.DIALING)
            {
                return tempCall;
            }
        }
        return null;
    }
    /**
     * True if any call is in held or hold reverted state
     *
     * @return
     */
    boolean isHeld()
    {
        return  getHeldCall() != null;
    }
    /**
     * True if any call is in hold or park reverted states
     *
     * @return
     */
    boolean isReverted()
    {
        return  getRevertedCall() != null;
    }
    /**
     * True if any call is in park reverted state
     *
     * @return
     */
    boolean isParkReverted()
    {
        return  getParkRevertedCall() != null;
    }

    boolean isDialing()
    {
        return  getDialingCall() != null;
    }

    boolean isLocalHeld()
    {
        return  getLocalHeldCall() != null;
    }
    boolean isRemoteHeld()
    {
        return  getRemoteHeldCall() != null;
    }
    boolean isInUse()
    {
        return getInUseCall() != null;
    }
    /**
     * Return any call on this line in held state
     *
     * @return
     */
    synchronized Call getHeldCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false && (tempCall.getState() == CallControlState.REMOTEHOLD || tempCall.getState() == CallControlState.LOCALHOLD))
            {
                return tempCall;
            }
            //also return the hold reverted calls
            if (tempCall.getState() == CallControlState.HOLDREVERTED)
            {
                return tempCall;
            }
        }
        return null;
    }
    /**
     * Find and return the number of calls on this line in held
     * state
     *
     * @return
     */
    synchronized int getHeldCallCount()
    {
        int HeldCallsCount = 0;
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false && (tempCall.getState() == CallControlState.REMOTEHOLD || tempCall.getState() == CallControlState.LOCALHOLD ||
                                                     tempCall.getState() == CallControlState.HOLDREVERTED))
            {
                HeldCallsCount = HeldCallsCount + 1;
            }
        }
        return HeldCallsCount;
    }
    /**
     * Returns any call on this line in local held state
     *
     * @return
     */
    synchronized Call getLocalHeldCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false && tempCall.getState() == CallControlState.LOCALHOLD)
            {
                return tempCall;
            }
        }
        return null;
    }
    /**
     * Returns the number of calls on this line in Local Held
     * state
     *
     * @return
     */
    synchronized int getLocalHeldCallCount()
    {
        int LocalHeldCallsCount = 0;
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false && tempCall.getState() == CallControlState.LOCALHOLD)
            {
                LocalHeldCallsCount = LocalHeldCallsCount + 1;
            }
        }
        return LocalHeldCallsCount;
    }
    /**
     * Return any call on this line in Remote Held state
     *
     * @return
     */
    synchronized Call getRemoteHeldCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false && tempCall.getState() == CallControlState.REMOTEHOLD)
            {
                return tempCall;
            }
        }
        return null;
    }
    /**
     * Find and return the number of calls on this line in remote
     * held state
     *
     * @return
     */
    synchronized int getRemoteHeldCallCount()
    {
        int RemoteHeldCallsCount = 0;
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false && tempCall.getState() == CallControlState.REMOTEHOLD)
            {
                RemoteHeldCallsCount = RemoteHeldCallsCount + 1;
            }
        }
        return RemoteHeldCallsCount;
    }
    /**
     * Find and return the total number of remote calls on this line in held
     * onhook Remote InUse states combined
     *
     * @return
     */
    synchronized int getRemoteCallCount()
    {
        int remoteCallsCount = 0;
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false && (tempCall.getState() == CallControlState.REMOTEHOLD ||
                tempCall.getState() == CallControlState.REMOTEINUSE ))

            {
                remoteCallsCount = remoteCallsCount + 1;
            }
        }
        return remoteCallsCount;
    }
    /**
     * Return any call on this line in InUse state
     *
     * @return
     */
    synchronized Call getInUseCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if ((tempCall.getIsPrivate() == false) && (tempCall.getState() == CallControlState.REMOTEINUSE))
            {
                return tempCall;
            }
        }

        return null;
    }

    /**
     * Find and return the number of calls on this line in InUse
     * state
     *
     * @return
     */
    synchronized int getInUseCallCount()
    {
        int InUseCallsCount = 0;
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if ((tempCall.getIsPrivate() == false) && (tempCall.getState() == CallControlState.REMOTEINUSE))
            {
                InUseCallsCount = InUseCallsCount + 1;
            }
        }
        return InUseCallsCount;
    }
     /**
    * Does this line have any calls, with calltype <> CALLTYPE_REMOTEINUSE??
     * If not then we hold the line as 'IDLE.'
     * A call whose call type (handle info slot 3) is 3 also makes the line not idle.
    * @return
    */
    synchronized boolean isIdle()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall =(Call) itr.next();
            // A handle-info slot 3 value of 3 makes the line non-idle regardless of privacy or
            // state. Only non-private calls in a state other than REMOTEINUSE also count.
            if(tempCall.getCallHandleInfo()[3] == 3)
            {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "phone not idle, and has an hfu call");
                return false;
            }
            if ((tempCall.getIsPrivate() == false) &&(tempCall.getState() != CallControlState.REMOTEINUSE))
            {
                return false;
            }
        }
        return true;
    }

    synchronized boolean mediaIpTypeInUse(int type)
    {
       Iterator itr = sortedLiveCalls.iterator();
       boolean retval = false;

       while (itr.hasNext())
       {
            Call tempCall =(Call) itr.next();
            if(tempCall.getMediaIpType() == type)
            {
                retval=true;
                break;
            }
        }
        return retval;

    }

    /**
     * Return true iff the first connected call's state is in offhook's group
     *
     * @return
     */
    boolean isOffHook()
    {
        Call connectedCall = getConnectedCall();
        if (connectedCall != null)
        {
            return connectedCall.getState().isOffhook();
        }
        return false;
    }
    /**
     * Return true iff any call's state is connected
     *
     * @return
     */

    boolean isConnected()
    {
        return getConnectedCall() != null;
    }
    /**
     * Returns any Call on this line in connected state
     *
     * @return
     */
    synchronized Call getConnectedCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false && tempCall.getState().isConnected())
            {
                return tempCall;
            }
        }
        return null;
    }
    /**
     * Return true iff any call is in offhook's group
     *
     * @return
     */
    boolean isOffhook()
    {
        return getOffhookCall() != null;
    }
    /**
     * Returns any Call on this line in the offhook group of states
     *
     * @return
     */
    synchronized Call getOffhookCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false && tempCall.getState().isOffhook())
            {
                return tempCall;
            }
        }
        return null;
    }

    /**
     * Return true iff any call's state is a streaming group state
     *
     * @return
     */
    boolean isStreaming()
    {
        return getStreamingCall() != null;
    }

    synchronized Call getStreamingCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false && tempCall.getState().isStreaming())
            {
                return tempCall;
            }
        }
        return null;
    }

    /**
     * Find and return the calls on this line in
     * the specified CallControlState, in call order
     * @parm: CallControlState theState
     * @return List of Calls
     */
    synchronized ArrayList getCallsByState(CallControlState theState)
    {
        Iterator itr = sortedLiveCalls.iterator();
        ArrayList callIdList = new ArrayList();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getState().equals(theState))
            {
                callIdList.add(tempCall);
            }
        }
        return callIdList;
    }

    /**
     * Find and return the calls on this line not in
     * the specified CallControlState array, in call order
     * @parm: Array of CallControlState theState
     * @return List of Calls
     */
    synchronized ArrayList getCallsExceptStates(CallControlState[] stateArrayKiller)
    {
        Iterator itr = sortedLiveCalls.iterator();
        ArrayList callIdList = new ArrayList();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            boolean skipCall = false;
            for (int i = 0; i < stateArrayKiller.length; i++)
            {
                if (tempCall.getState().equals(stateArrayKiller[i]))
                {
                    skipCall = true;
                    break;
                }
            }
            if (!skipCall)
                callIdList.add(tempCall);

        }
        return callIdList;
    }

    boolean isHoldReverted()
    {
        return getHoldRevertedCall() != null;
    }


    synchronized Call getHoldRevertedCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false &&  tempCall.getState() == CallControlState.HOLDREVERTED)
            {
                return tempCall;
            }
        }
        return null;
    }

    boolean isRingingOut()
    {
        return getRingingOutCall() != null;
    }


    synchronized Call getRingingOutCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false && tempCall.getState() == CallControlState.RINGOUT)
            {
                return tempCall;
            }
        }
        return null;
    }

    boolean isProceeding()
    {
        return getProceedingCall() != null;
    }


    synchronized Call getProceedingCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false && tempCall.getState() == CallControlState.PROCEEDING)
            {
                return tempCall;
            }
        }
        return null;
    }

    /*
         * Checking to see if a call is whispering.
         */

    boolean isWhispering()
    {
        return getWhisperingCall() != null;
    }


    synchronized Call getWhisperingCall()
    {
        Iterator itr = sortedLiveCalls.iterator();

        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getState().isWhispering())
            {
                return tempCall;
            }
        }
        return null;
    }

    /**
     * Gets the call in ringing state and held reverted state
     * in a single synchronized pass, rather than calling
     * isRinging and then getRingingCall() separately.
     *
     * @return Call[] callArray
     */

    synchronized Call[] getRingingAndRevertingCalls()
    {
        Call[] callArray = new Call[2];

        boolean ringingFound = false;
        boolean revertingFound = false;

        Iterator itr = sortedLiveCalls.iterator();

        while(itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            // the first non private ringing call goes to slot 0,
            // the first non private hold reverted call goes to slot 1
            if ((tempCall.getIsPrivate() == false) && tempCall.getState() == CallControlState.RINGIN && !ringingFound)
            {
                callArray[0] = tempCall;
                ringingFound = true;
            }
            else if ((tempCall.getIsPrivate() == false) && tempCall.getState() == CallControlState.HOLDREVERTED && !revertingFound)
            {
                callArray[1] = tempCall;
                revertingFound = true;
            }

            // if we found atleast one call in each of these states return the array
            if(ringingFound && revertingFound)
            {
                return callArray;
            }
        }

        return callArray;
    }

    /**
     * Checks for non private conference or transfer consult calls on this line.
     * @return
     */
    boolean isConfConsulted()
    {
        return getConfConsultCall() != null;
    }


    boolean isTrsfConsulted()
    {
        return getTrsfConsultCall() != null;
    }

    public synchronized Call getConfConsultCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false &&  tempCall.getCallHandle().isConfConsulted())
            {
                return tempCall;
            }
        }
        return null;
    }

    public synchronized Call getTrsfConsultCall()
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call tempCall = (Call)itr.next();
            if (tempCall.getIsPrivate() == false &&  tempCall.getCallHandle().isTrsfConsulted())
            {
                return tempCall;
            }
        }
        return null;
    }

    /**
     * This method is used to output all the non private live calls in the XML format,
     * followed by the visible feature list.
     * @param out
     */
    synchronized void toXml(FileWriter out)
    {
        Iterator itr = sortedLiveCalls.iterator();
        while (itr.hasNext())
        {
            Call call = (Call)itr.next();
            if (call.getIsPrivate() == false)
            {
                call.toXml(out);
            }
        }
        new VisibleFeatureList().toXml(out);
    }

    private final class VisibleFeatureList
    extends XmlFrameableImpl
	{
        private static final String MY_TAG = "VisibleFeatureList";

	    protected void printValue(FileWriter out)
	    {
		    try
		    {
                Feature[] aFeatureSet = SystemManager.getApplicationManager().getDisplayedVisibleFeatureSet();

                for (int i = 0; i < aFeatureSet.length; i++)
                {
                    if (aFeatureSet[i] != null && aFeatureSet[i] != Feature.NULL_FEATURE)
                    {
                         // The position is 1-based: array index 0 is written as Position="1". Null
                         // and NULL_FEATURE entries are skipped without closing the numbering gap.
                         visibleToXml(aFeatureSet[i], out,  i + 1);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
	    }

        protected void printTagName(FileWriter out)
        {
            out.print(MY_TAG);
        }

	}

    public void visibleToXml(final Feature feature, FileWriter out, final int panelNumber)
    {
        XmlFrameableAltImpl rc = new XmlFrameableAltImpl()
        {
		 private static final String MY_TAG = "Feature";

		 protected void printValue(FileWriter out)
		 {
			StringBuffer buffer = new StringBuffer(" Label=");
			// The label is XML-encoded because it is free text. The enabled flag and position are
			// written unencoded.
			buffer.append('"').append(XmlUtil.encode(feature.getLabel())).append('"');
			buffer.append(" Enabled=");
			buffer.append('"').append(feature.getEnabled()).append('"');
			buffer.append(" Position=");
			buffer.append('"').append(panelNumber).append('"');
			out.print(buffer.toString());
		 }
		 protected void printTagName(FileWriter out)
		 {
			 out.print(MY_TAG);
		 }
		};
        rc.toXml(out);
    }

    Vector getLiveCallList()
    {
        // The Vector is in Hashtable order, not in sorted call order.
        Vector calls = new Vector(unsortedLiveCalls.size());
        Enumeration activeCalls = unsortedLiveCalls.elements();

        while (activeCalls.hasMoreElements())
            calls.addElement(((MyCall) activeCalls.nextElement()).theCall);
        return calls;
    }

    /**
     * Wrapper around a Call that tracks the call's state using a DoublyLinkedList
     * iterator. By keeping track of the state changes and modifying only the part of
     * the list affected, performance is improved over resorting the whole list from scratch.
     * A modCount is kept for the containing 'sortedLiveCalls' list, so that if something
     * radically out of the ordinary happens such that the iterator into the list changes
     * unexpectedly, things will degrade into searching the list.
     */
    private final class MyCall
    {
        /**
         * Snapshot of sortedListModCount when this wrapper last positioned its iterator. A
         * mismatch means the cached iterator may be stale.
         */
        private int modCount = sortedListModCount;
        private final Call theCall;
        private ListIterator iterator;

        private MyCall(Call call)
        {
            theCall = call;
            reSort();
        }

        /**
         * Adds this Call to the end of the sortedCalls list if not already present
         */
        void calladd()
        {
            // This scan leaves the iterator at the tail when the call is absent, so add() appends
            // it there. An existing entry returns early and nothing is added twice.
            for (iterator =sortedLiveCalls.listIterator(); iterator.hasNext();)
            {
                Call call = (Call)iterator.next();

                if (call.equals(theCall))
                {
                    return;
                }
            }
            iterator.add(theCall);
            // Pre-increment keeps this wrapper's count equal to the list's new count, so its own
            // iterator stays trusted.
            modCount = ++sortedListModCount;
            orderChanged = true;
        }

        /* Resort the list using insertion sort */
        private void reSort()
        {
            // Insertion sort over sortedLiveCalls, kept in descending order: heavier calls first.
            // One forward pass removes any existing entry for this call and stops at the first
            // call that sorts lower, so the call is inserted just before it, or at the end if none
            // is lower.
            boolean found = false;
            for (iterator = sortedLiveCalls.listIterator(); iterator.hasNext();)
            {
                Call call = (Call)iterator.next();

                // The old entry lies before the insert point. Removing it here and continuing lets
                // the same pass find the new position, so no second scan is needed.
                if (call.equals(theCall))
                {
                    iterator.remove();
                    found = true;
                    // If we found us, then we don't have to worry about fixing up our list
                    // because we'll put it back in the right sorted position while going
                    // forward with the iterator.
                    continue;
                }
                if (call.lessThan(theCall))
                {
                    // Step back so that iterator.add() inserts before the lower call rather than
                    // after it.
                    iterator.previous();
                    break;
                }
            }

            iterator.add(theCall);
            // if we were not found before the insert point, remove the old entry further down
            while (!found && iterator.hasNext())
            {
                Call call = (Call)iterator.next();

                if (call.equals(theCall))
                {
                    iterator.remove();
                    break;
                }
            }
            // Now that we are in the list, track any changes
            modCount = ++sortedListModCount;
            // Read and cleared by CallList.orderChanged(), so handleDirtyCall() drops the cached
            // top call and call order only when a move actually happened.
            orderChanged = true;
        }

        /**
         * Fix the position in the sortedCalls list of this Call to reflect
         * it's new weight. If the iterator was invalidated, the list is
         * searched for this Call first.
         */
        void sort()
        {
            Call call = null;

            // The cached iterator index may point past the end after other calls were removed. In
            // that case call stays null and the search path below is taken.
            try
            {
                call = (Call) sortedLiveCalls.get(iterator.getIndex());
            }

            catch (IndexOutOfBoundsException e)
            {
            }
            NotFound:
            {
                // The cached position is trusted only when no other change touched the list and
                // the call at that index is still this call. Otherwise the list is scanned from
                // the head.
                if (modCount == sortedListModCount && call != null && call.getCallId() == theCall.getCallId())
                {
                    // Nothing changed, iterator is valid, use it
                }
                else
                {
                    // The iterator no longer references this call, search the list for it
                    for (iterator = sortedLiveCalls.listIterator(); iterator.hasNext();)
                    {
                        call = (Call)iterator.next();

                        if (call.equals(theCall))
                        {
                            // Step back so the iterator sits just before this call, the same
                            // position the trusted path assumes.
                            iterator.previous();
                            break;
                        }
                    }
                    // If the call was not found, there is nothing to reposition and the neighbour
                    // checks are skipped.
                    if (!iterator.hasNext())
                    {
                        break NotFound;
                    }
                    modCount = sortedListModCount;
                    // Update the iterator to the correct location
                }
                // We have the iterator at this point set to the correct location
            }
            // We now have the iterator loc. Watch for the call exceeding the weight
            // of the next call, or failing below the weight of the previous call

            if (iterator.hasNext())
            {
                // Step over this call so that the following next() returns the call after it.
                iterator.next();
                // Test against call at next slot
                if (iterator.hasNext())
                {
                    call = (Call)iterator.next();

                    // This call now weighs less than its successor, so the descending order is
                    // broken and the call is re-inserted.
                    if (theCall.lessThan(call))
                    {
                        // reSort this call
                        reSort();
                        return;
                    }
                    else
                    {
                        // Step back onto this call's slot before the check against the previous
                        // neighbour.
                        iterator.previous();
                    }
                }
            }
            if (iterator.hasPrevious())
            {
                // Step back over this call so that the following previous() returns the call
                // before it.
                iterator.previous();
                // Test against call at prev slot
                if (iterator.hasPrevious())
                {
                    call = (Call)iterator.previous();

                    // The predecessor now weighs less than this call, so the call must move up.
                    if (call.lessThan(theCall))
                    {
                        // reSort this call
                        reSort();
                        return;
                    }
                    else
                    {
                        iterator.next();
                    }
                }
            }
        }
    }
}
