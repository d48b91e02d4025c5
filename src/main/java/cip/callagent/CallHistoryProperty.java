/*
 * Keeps the device's call-history lists (missed, received, placed and intercom) plus an aggregate
 * all-calls list. Each list is a named property whose vector holds items oldest first. Adding or
 * removing through one list mirrors the change into its partner. Clearing the aggregate, or
 * clearing a line on it, cascades to the four source lists. Each item keeps a back-reference to
 * its source list, which the aggregate uses to apply per-source quotas and to route mirrored
 * updates. Items are serialized field by field with a class version, and reading gates each field
 * on the stored version so older layouts still load.
 */
package cip.callagent;

import cip.cfg.DeviceOtherCapabilities;
import cip.props.BooleanProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.TimeFormat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance serves each list name, and behaviour branches on getName(), so the same class acts
 * either as a source list or as the aggregate all-calls list.
 */
public class CallHistoryProperty extends Property {

    /**
     * Names under which the lists are registered with the property manager; getName() is compared
     * against these throughout to choose source or aggregate behaviour.
     */
    public static final String ALL_CALLS_PROPERTY_NAME = "device.calls.all";
    public static final String MISSED_CALLS_PROPERTY_NAME = "device.calls.missed";
    public static final String RECEIVED_CALLS_PROPERTY_NAME = "device.calls.received";
    public static final String PLACED_CALLS_PROPERTY_NAME = "device.calls.placed";
    public static final String INTERCOM_HISTORY_PROPERTY_NAME = "device.calls.intercom";

    /**
     * Stored layout versions in ascending order; the item's readAttributes reads a field only when
     * the stored version is at or above the version that introduced it.
     */
    private final static int CALL_HISTORY_PROPERTY_VERSION_PREDETAILS = 6;
    private final static int CALL_HISTORY_PROPERTY_VERSION_POSTDETAILS = 7;
    private final static int CALL_HISTORY_PROPERTY_VERSION_CPHASE1 = 8;
    private final static int CALL_HISTORY_PROPERTY_VERSION_MUSTER = 9;
    private final static int CALL_HISTORY_PROPERTY_VERSION_UNISON = 10;
    private final static int CALL_HISTORY_PROPERTY_VERSION_GRAYBACK = 11;
    private final static int CALL_HISTORY_PROPERTY_VERSION_SHARELINE = 12;
    private final static int CALL_HISTORY_PROPERTY_VERSION_KIRRA = 13;
    private final static int CALL_HISTORY_PROPERTY_VERSION_URIDIALING = 14;

    /**
     * Reported by getClassVersion; writeAttributes always emits the full layout of this version.
     */
    private final static int CALL_HISTORY_PROPERTY_VERSION = CALL_HISTORY_PROPERTY_VERSION_URIDIALING;

    private static final int CALL_COMMIT_INTERVAL = 300000; /* 5 minutes */

    /**
     * Capacity for each of the missed, received and placed lists, taken from device capabilities
     * when the class loads.
     */
    public static final int MAX_NUMBER_CALLS = DeviceOtherCapabilities.getMaxNumberCalls();
    protected static final int MAX_NUMBER_INTERCOM_CALLS = 25;

    /**
     * Eviction threshold used by addCallToHistory; it is zero until initialize sets it, so
     * initialize must run before any add.
     */
    protected int maxNumCalls;

    /**
     * Oldest call at index 0, newest at the tail; getCall and getCalls reverse this for callers.
     * The initial capacity fits the largest list, the aggregate.
     */
    protected Vector calls = new Vector(MAX_NUMBER_CALLS * 3 + MAX_NUMBER_INTERCOM_CALLS);

    /**
     * Shared by every list; each eviction or removal reports the item's callReference here.
     */
    private static CallHistoryLoggerIF callHistoryLogger = CallHistoryLogger.getLogger();

    public void initialize() {
        super.initialize();
        
        // Capacity is chosen by name, e.g. a MAX_NUMBER_CALLS of 50 gives the all-calls list 150
        // and the other source lists 50, while intercom keeps its fixed 25.
        if (getName().equals(INTERCOM_HISTORY_PROPERTY_NAME)) {
               this.maxNumCalls = MAX_NUMBER_INTERCOM_CALLS; 
        } else if (getName().equals(ALL_CALLS_PROPERTY_NAME)) {
            this.maxNumCalls = MAX_NUMBER_CALLS * 3;
        } else this.maxNumCalls = MAX_NUMBER_CALLS;
               
        // Runs only after maxNumCalls is set, handing CALL_COMMIT_INTERVAL to the inherited
        // commit.
        commit(CALL_COMMIT_INTERVAL);
    }

    /**
     * Maps an application path to a list property name by prefix, so any suffix after the prefix
     * is ignored; an unknown prefix gives null, and a null argument throws NullPointerException.
     */
    public static String getCallHistoryPropertyName(String propertyName)
    {
        if (propertyName.startsWith("Application:Cisco/AllCalls"))
            return ALL_CALLS_PROPERTY_NAME;

        if (propertyName.startsWith("Application:Cisco/MissedCalls"))
            return MISSED_CALLS_PROPERTY_NAME;

        if (propertyName.startsWith("Application:Cisco/PlacedCalls"))
            return PLACED_CALLS_PROPERTY_NAME;

        if (propertyName.startsWith("Application:Cisco/ReceivedCalls"))
            return RECEIVED_CALLS_PROPERTY_NAME;

        if (propertyName.startsWith("Application:Cisco/IntercomCalls"))
            return INTERCOM_HISTORY_PROPERTY_NAME;
        
        return null;
    }

    /**
     * Looks a list up by property name, creating and registering it on first use.
     */
    public static CallHistoryProperty getCallHistoryProperty(String propertyName)
    {
        CallHistoryProperty callHistoryProperty = null;
        try {
            callHistoryProperty = (cip.callagent.CallHistoryProperty)SystemManager.getPropertyManager().getProperty(propertyName);
        } catch(NoSuchPropertyException e) {
            // Property is not found, create a new one.
            callHistoryProperty = new CallHistoryProperty();
            try {
                // Only the all-calls list is registered non-persistent; loadAllCalls rebuilds its
                // contents from the four source lists.
                boolean isPersistent = !propertyName.equals(ALL_CALLS_PROPERTY_NAME);
                SystemManager.getPropertyManager().addProperty(callHistoryProperty, propertyName, isPersistent);
                
                
                // Commits the new empty list at once; if registration fails, the new unregistered
                // instance is still returned.
                callHistoryProperty.commit();
            } catch(PropertyException pe) {
                // do nothing for exceptions here.
            }
        } catch(InvalidPropertyNameException e) { // Invalid property name. Do nothing.
        }
        return callHistoryProperty;
    }    
    
    /**
     * Adds to this list, then mirrors the add to the partner. From a source list the partner is
     * the aggregate, and this list's add runs first, stamping callHistoryName. From the aggregate
     * the partner is the entry's own source list, so entry.callHistory must already be set.
     */
    void addCall(CallHistoryItem entry) {
        addCallToHistory(entry);

        if (this.getName().equals(ALL_CALLS_PROPERTY_NAME))
        {
            entry.callHistory.addCallToHistory(entry);
        }
        else
        {
            CallHistoryProperty allCalls = getCallHistoryProperty(ALL_CALLS_PROPERTY_NAME);
            allCalls.addCallToHistory(entry);
        }
    }

    /**
     * Appends entry, first evicting an older item so the capacity rules hold. Nothing is added
     * while the caller-ID suppression setting is true, and addCall meets that check for both
     * lists.
     */
    private void addCallToHistory(CallHistoryItem entry)
    {
    	
    	// Assumes the suppression setting is registered as a BooleanProperty; the lookup is
    	// repeated on every add.
    	BooleanProperty prop = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.suppresscallerid");
    	if (prop.getValue()== true) 
    		return;
    	
        // A source list is a plain FIFO that drops its head, the oldest item, once full.
        if (!getName().equals(ALL_CALLS_PROPERTY_NAME))
        {
            if (calls.size() >= maxNumCalls)
            {
                CallHistoryItem deleted = (CallHistoryItem)calls.elementAt(0);
                callHistoryLogger.removeCall(deleted.callReference);

                //Remove the item at the head of list and add the newItem to the tail.
                calls.removeElementAt(0);
            }
        }
        else //Property is ALL_CALLS_PROPERTY_NAME
        {
            // For the aggregate, index becomes the position of the oldest item from the entry's
            // source list, and count the number of such items; the early break caps count at that
            // source's capacity.
            int index = -1; 
            int count = 0;

            for ( int i=0; i < calls.size(); i++)
            {
                if (((CallHistoryItem)calls.elementAt(i)).callHistory.getName().equals(entry.callHistory.getName())) 
                {
                    if (index == -1)
                        index = i;
                    
                    if (++count >= entry.callHistory.getMaxCalls()) break; 
                }
            }
            // Eviction choice, e.g. with intercom capacity 25: if the aggregate holds 25 intercom
            // items and the oldest sits at index 2, a new intercom entry evicts index 2 whether or
            // not the aggregate is full. With fewer than 25 intercom items, a full aggregate
            // evicts its overall oldest at index 0, and a non-full one evicts nothing.
            if (calls.size() >= maxNumCalls)
            {
                if (count >= entry.callHistory.getMaxCalls())
                {
                	CallHistoryItem deleted = (CallHistoryItem)calls.elementAt(index);
                    callHistoryLogger.removeCall(deleted.callReference);
                    calls.removeElementAt(index);                    
                }
                else
                {
                	CallHistoryItem deleted = (CallHistoryItem)calls.elementAt(0);
                    callHistoryLogger.removeCall(deleted.callReference);
                	calls.removeElementAt(0);
                }
            }
            else if (count >= entry.callHistory.getMaxCalls())
            {
            	CallHistoryItem deleted = (CallHistoryItem)calls.elementAt(index);
                callHistoryLogger.removeCall(deleted.callReference);
                calls.removeElementAt(index);
            }
        }
        
        // Records the source list's name on the entry; the aggregate leaves the name as the source
        // add set it.
        if (!this.getName().equals(ALL_CALLS_PROPERTY_NAME))
        	entry.setCallHistoryName(entry.callHistory.getName());
        
        // Appending at the tail keeps the oldest-first order that getCall and getCalls depend on.
        calls.addElement(entry);
        setPropertyChanged();
    }

    /**
     * Reports the removal to the logger once, then removes the entry from this list and from its
     * partner, routed as in addCall.
     */
    public void removeCall(CallHistoryItem entry) 
    {
        callHistoryLogger.removeCall(entry.callReference);
        removeCallFromHistory(entry);
        
        if (getName().equals(ALL_CALLS_PROPERTY_NAME))
        {
            entry.callHistory.removeCallFromHistory(entry);
        }
        else
        {
            CallHistoryProperty allCalls = getCallHistoryProperty(ALL_CALLS_PROPERTY_NAME);
            allCalls.removeCallFromHistory(entry);
        }     
    }
    
    /**
     * Removes the entry from this list only and marks this list changed.
     */
    public void removeCallFromHistory(CallHistoryItem entry) {
            removeCallFromHistory(entry, true /* setPropertyChanged */);
    }

    /**
     * Matching goes through CallHistoryItem.equals, so any item with the same timestamp and DN
     * counts as the entry; an absent entry returns without marking a change.
     */
    public void removeCallFromHistory(CallHistoryItem entry, boolean setPropertyChanged) {
        if (!calls.contains(entry)) return;
        calls.removeElement(entry);
        if (setPropertyChanged)
            setPropertyChanged();
    }

    /**
     * Used when clearing a source list also updates the aggregate; it removes the entry without
     * marking the aggregate changed.
     */
    public void removeCallFromHistorySilently(CallHistoryItem entry) 
    {
    	if (!calls.contains(entry)) return;
        calls.removeElement(entry);
    }

    
    /** Get a call from the call log. <br>
      * index 0 = most recent call entered into the log. <br>
      * Indexes are monotonically increasing
      * older calls have larger index numbers.
      */
    public final CallHistoryItem getCall(int i) 
    {    if ((calls.size() - (i+1)) < 0 )
        	return null; 
        else
        	return (CallHistoryItem) calls.get( calls.size() - (i+1) );
    }

    /**
     * Returns the newest call; on an empty list Vector.lastElement throws NoSuchElementException,
     * so callers check getNumberCalls first.
     */
    public CallHistoryItem getLastCall()
    {
        return (CallHistoryItem)calls.lastElement();
    }
    
    /** Get an array of the current calls in the log.  
      * index 0 = most recent call entered into the log. <br>
      * Indexes are monotonically increasing
      * older calls have larger index numbers.
      */
    public CallHistoryItem[]    getCalls() {
        // Copies in reverse so index 0 is the newest, e.g. stored [A,B,C] with C newest gives
        // [C,B,A]. The array is a fresh snapshot, but the items in it are the same objects the
        // list holds.
        CallHistoryItem calllist[] = new CallHistoryItem[calls.size()];
        for (int i = 0, j = calls.size(); j > 0; i++, j--){
            calllist[i] = (CallHistoryItem) calls.elementAt(j - 1);
        }
        return calllist;
    }

    /**
     * This method is used for intercom call history, the difference with the formal
     * list is that in intercom history, each dialed number is unique.
     * @return the call list of unique called party 
     */
    public List getUniqueCalledList() {
        // Walks from newest to oldest and keeps the first item seen for each called number, so
        // each number appears once, with its latest call; empty numbers are skipped, and the
        // result is newest first.
        Hashtable hit = new Hashtable(maxNumCalls);
        List avoidDupe = new DoublyLinkedList();
        // j is decremented in the body before any continue, so skipped items still advance the
        // loop.
        for(int j = calls.size(); j >0; ){    
            CallHistoryItem temp = (CallHistoryItem) calls.elementAt(j-1);
            String dest = temp.getCalledPartyNumber();
            j--;
            if (hit.containsKey(dest) || dest.equals(""))
                continue;
            hit.put(dest, dest);
            avoidDupe.add(temp);
        }

        return avoidDupe;
    }

    /**
     * Clears this list, marks it changed and commits. A source list first pulls its items out of
     * the aggregate without marking the aggregate changed. Clearing the aggregate then clears all
     * four source lists, whose own aggregate removals find nothing left.
     */
    public void clear() {

    	if (!getName().equals(ALL_CALLS_PROPERTY_NAME))
		{
			CallHistoryProperty allCalls = getCallHistoryProperty(ALL_CALLS_PROPERTY_NAME);
			for (int i=0; i<calls.size(); i++)
			{
				allCalls.removeCallFromHistorySilently( (CallHistoryItem) calls.get(i));
			}
		}
        
        // Clears the shared logger as a whole, not only this list's calls.
        callHistoryLogger.clear(); 
        calls.removeAllElements();
        setPropertyChanged();
        commit();

        //Clear ALL call history files too
        if (getName().equals(ALL_CALLS_PROPERTY_NAME))
        {
            // Each source clear here also clears the logger and commits its own list.
            CallHistoryProperty missedCalls = getCallHistoryProperty(MISSED_CALLS_PROPERTY_NAME);
            missedCalls.clear();
            CallHistoryProperty placedCalls = getCallHistoryProperty(PLACED_CALLS_PROPERTY_NAME);
            placedCalls.clear();
            CallHistoryProperty receivedCalls = getCallHistoryProperty(RECEIVED_CALLS_PROPERTY_NAME);
            receivedCalls.clear();
            CallHistoryProperty intercomCalls = getCallHistoryProperty(INTERCOM_HISTORY_PROPERTY_NAME);
            intercomCalls.clear();
        }
    }

    /**
     * Removes every call whose line index and DN both match, from this list and its partner, then
     * marks the change and commits; on the aggregate the clear cascades to the four source lists.
     */
    public void clearLine(int lineIndex, String dn) {
            if (!getName().equals(ALL_CALLS_PROPERTY_NAME))
            {
                CallHistoryProperty allCalls = getCallHistoryProperty(ALL_CALLS_PROPERTY_NAME);
                // This first pass only mirrors removals into the aggregate and leaves this list
                // intact for the second pass.
                for (int i = calls.size()-1; i >= 0; i--)
                {
                    CallHistoryItem cc = (CallHistoryItem)calls.elementAt(i);
                    if(cc.getLineIndex()==lineIndex && cc.getDn().equals(dn))
                    {
                            allCalls.removeCallFromHistorySilently( (CallHistoryItem) calls.get(i));
                    }
                }
            }

            // Iterates from the tail so removeElementAt does not shift items not yet visited, e.g.
            // matches at 1 and 2 are removed as 2 and then 1. Each removal is reported to the
            // logger here, unlike the aggregate removals above.
            for(int i = calls.size()-1; i >= 0; i--) 
            {
                CallHistoryItem cc = (CallHistoryItem)calls.elementAt(i);
                if(cc.getLineIndex()==lineIndex && cc.getDn().equals(dn)) 
                {
                    calls.removeElementAt(i);
                    callHistoryLogger.removeCall(cc.callReference);
                }
            }
            // Marks and commits even when nothing matched.
            setPropertyChanged();
            commit();
            //Also clear the lines for other call history property
            if (getName().equals(ALL_CALLS_PROPERTY_NAME))
            {
                CallHistoryProperty missedCalls = getCallHistoryProperty(MISSED_CALLS_PROPERTY_NAME);
                missedCalls.clearLine(lineIndex, dn);
                CallHistoryProperty placedCalls = getCallHistoryProperty(PLACED_CALLS_PROPERTY_NAME);
                placedCalls.clearLine(lineIndex, dn);
                CallHistoryProperty receivedCalls = getCallHistoryProperty(RECEIVED_CALLS_PROPERTY_NAME);
                receivedCalls.clearLine(lineIndex, dn);
                CallHistoryProperty intercomCalls = getCallHistoryProperty(INTERCOM_HISTORY_PROPERTY_NAME);
                intercomCalls.clearLine(lineIndex, dn);
            }
    }
    
    /** Get number of calls */
    public final int getNumberCalls() {
        return calls.size();
    }
    
    /**
     * Always reports the current layout version, which matches what writeAttributes emits.
     */
    public int getClassVersion(){
        return CALL_HISTORY_PROPERTY_VERSION;
    }

    public void readAttributes(DataInput in)
            throws EOFException, IOException
    {
        // The stream holds a count, then a rotation amount, then that many items in stored order.
        int callListSize = in.readInt();
        // Number of entries to move from the head of the list to its tail.
        final int rotateCallListIndexAmount = in.readInt();

        // Existing contents are discarded, so a read replaces the list rather than appending to
        // it.
        calls.removeAllElements();
        for (int i = 0; i < callListSize; i++){
            CallHistoryItem callHistoryItem = new CallHistoryItem();
            // Every item is parsed with the same getVersion() value, which holds one layout
            // version for the whole list.
            callHistoryItem.readAttributes(in,getVersion());
            //save the property into the item
            callHistoryItem.callHistory = this;
            // The back-reference set just above lets the aggregate apply per-source quotas and
            // lets addCall and removeCall find the source list.
            calls.addElement(callHistoryItem);
        }
        // Moves the head to the tail rotateCallListIndexAmount times, e.g. [A,B,C] with an amount
        // of 1 becomes [B,C,A].
        for (int i = 0; i < rotateCallListIndexAmount; i++){
            CallHistoryItem topOfList = (CallHistoryItem) calls.remove(0);
            calls.add(topOfList);
        }
    }

    public void writeAttributes(DataOutput out)
            throws IOException
    {
        
        // Field order must mirror readAttributes: the count, then the rotation amount, then the
        // items oldest first.
        out.writeInt(calls.size());
        
        // The list is always written unrotated.
        final int rotateCallListIndexAmount = 0;
        
        out.writeInt(rotateCallListIndexAmount);
        
        // Write the numbers indexed old to new.
        for (int i = 0; i < calls.size(); i++)
            ((CallHistoryItem)calls.elementAt(i)).writeAttributes(out);
    }

    /**
     * Data stored at versions 6 through 13 is kept. Any other stored version is dropped on
     * mismatch, so the current version 14 would be dropped too. This check must be updated
     * whenever the version is raised.
     */
    public boolean removeOnVersionMismatch(){
        if (getVersion() >= CALL_HISTORY_PROPERTY_VERSION_PREDETAILS && getVersion() <= CALL_HISTORY_PROPERTY_VERSION_KIRRA)
            return false;        // keep
        else            
            return true;    // remove
    }
    
    /**
     * Capacity of this list; the aggregate reads it as the per-source quota when an entry comes
     * from this list.
     */
    public int getMaxCalls() {
    	return maxNumCalls;
    }
    
    /**
     * Rebuilds the aggregate from the four source lists; on any other list it does nothing.
     */
    public void loadAllCalls() {
    	      
        if(!this.getName().equals(ALL_CALLS_PROPERTY_NAME))
    	   return;
        
        // Current aggregate contents are discarded first, so repeated loads do not duplicate
        // items.
        this.calls.removeAllElements();
    	
    	//load placed call history
    	CallHistoryProperty prop = getCallHistoryProperty(PLACED_CALLS_PROPERTY_NAME);
    	// getCalls returns newest first; the sort at the end fixes the final order.
    	CallHistoryItem[] callHistory = prop.getCalls();
    	
    	for (int i=0; i < callHistory.length; i++)
    		this.calls.addElement(callHistory[i]);
    	
    	//load received call history
    	prop = getCallHistoryProperty(RECEIVED_CALLS_PROPERTY_NAME);
    	callHistory = prop.getCalls();
    	
    	for (int i=0; i < callHistory.length; i++)
    		this.calls.addElement(callHistory[i]);
    	
    	//load Missed call history
    	prop = getCallHistoryProperty(MISSED_CALLS_PROPERTY_NAME);
    	callHistory = prop.getCalls();
    	
    	for (int i=0; i < callHistory.length; i++)
    		this.calls.addElement(callHistory[i]);
        
        //load intercom call history
    	prop = getCallHistoryProperty(INTERCOM_HISTORY_PROPERTY_NAME);
    	callHistory = prop.getCalls();
    	
    	for (int i=0; i < callHistory.length; i++)
    		this.calls.addElement(callHistory[i]);
    	
    	// Sorts by timestamp ascending through compareTo, restoring oldest-first order.
    	// Collections.sort is stable, so equal timestamps keep the concatenation order: placed,
    	// received, missed, intercom. The items are shared with the source lists and keep their
    	// callHistory back-references.
    	Collections.sort(calls);
    }
    
    /**
     *  Call History Item container.
     */ 
    public static class CallHistoryItem implements Comparable {
        /**
         * Line the call was on; clearLine matches on it together with DN.
         */
        public int lineIndex;
        /**
         * Key reported to the logger on eviction or removal. Neither writeAttributes nor
         * readAttributes includes it, so items loaded from storage keep the -1 set by the
         * no-argument constructor.
         */
        public Integer callReference;
        
        /**
         * A null caller ID.  All values set to ""
         */
        public CallerId NULL_CALLER_ID = 
            new CallerId("","","","","","","");
        
        /**
         * The line's label.
         */
        public String lineLabel = EMPTY_LINE_LABEL;
        public static final String EMPTY_LINE_LABEL = "";

        public static final String NO_CALL_DURATION = "";
        public static final String HIDDEN_CALL_DURATION = "hidden";
        
        // First leg or forward leg
        public static final int FIRST_LEG = 0;
        // The other leg or last leg.
        public static final int LAST_LEG = 1;

        /**
         * CallerID[0] will be the forward leg.
         * CallerID[1] will be the last leg.
         * The default value for the two caller ID legs will be
         * the NULL_CALLER_ID;
         */
        public  CallerId [] callerId =
        {
            // Default caller IDs.
            NULL_CALLER_ID, NULL_CALLER_ID
        };
        /**
         * Creation time in milliseconds, set by the full constructor. It orders items through
         * compareTo and, together with DN, identifies them through equals.
         */
        public long timestamp;
        // This attribute stores the reference to the property that contains
        // it.
        CallHistoryProperty callHistory;
        
        /**
         * Call state (see CallControlState.java)
         */
        public CallControlState callState;
        /**
         * Holds formatted text, NO_CALL_DURATION or HIDDEN_CALL_DURATION, as set by the three
         * duration setters.
         */
        public String callDuration= NO_CALL_DURATION;
        public String callType = CallType.UNKNOWN.toString();

        public String huntPilotNumber = "";
        public String huntPilotName = "";
        public String huntPilotUri = "";
        
        /**
         * The tn of the line
         */
        public String DN;
        
        //
        //  This attribute is used to store the dialByUri attribute for identifying the
        //  call is ip address dialing.
        //
        public boolean dialByUri = false;

        //
        //  This attribute is used to store the Remote attribute for CFAActive status 
        //
        public boolean isRemote=false;

        /**
          The CallHistoryName is used to filter out the call history to be loaded from nvram file.
        */
        public String callHistoryName;
        
        /**
          isCallHistoryDecided flag is used to decide whether the call will be added into the call history.
        */
        public boolean isCallHistoryDecided = false;
        
        /**
          isCallIgnoredForLogging flag is used to decide whether the call will be ignored when or not it will be added into the
          call history. eg Call logging suppression of Hunt pilot calls
        */
        public boolean isCallIgnoredForLogging = false;
        
        
        /**
         * Stored and restored as is by writeAttributes and readAttributes; it stays 3 until
         * setCallDisposition changes it.
         */
        public int callDisposition = 3;
        
        
        /**
         * Used before readAttributes; DN, callState and callHistoryName stay null until that read
         * fills them.
         */
        public CallHistoryItem()
        {
            // Placeholder call reference until one is read or set.
            callReference = new Integer(-1);
        }

     /**
      *         Get the number of caller IDs.
      *         Note:  A String type call ID cannot be null.  It can be "".
      *         @return A 0, 1, or 2
      */
      public int getCallerIdCount() {
        // Counts legs by identity with the sentinel, e.g. a replaced first leg with the last leg
        // still the sentinel gives 1. A sentinel first leg gives 0 whatever the last leg holds.
        if (NULL_CALLER_ID.equals(callerId[FIRST_LEG]))
          return 0;
        else if (NULL_CALLER_ID.equals(callerId[LAST_LEG]))
          return 1;
        else
          return 2;
      }
      
        /**
         * This simple constructor assumes the basic call history printing/
         * viewing needs.
         */
        public CallHistoryItem(
                int lineIndex,
                String calledPartyName,
                String calledPartyNumber,
                String calledPartyURI,
                String callingPartyName,
                String callingPartyNumber,
                String callingPartyURI,
                String alternateCallingPartyNumber,
                Integer callReference,
                CallControlState callControlState,
                String dn,
                String lineLabel,
                String callType,
                String huntPilotName,
            String huntPilotNumber,
            String huntPilotUri)
        {
            // Only the first leg is built here; the last leg stays the sentinel, and callDuration
            // stays NO_CALL_DURATION.
            this.lineIndex = lineIndex;
            this.callReference = callReference;
            this.callState = callControlState;
            this.DN = dn;
            this.lineLabel = lineLabel;
            this.callerId[FIRST_LEG] = new CallerId( calledPartyName, calledPartyNumber, calledPartyURI,
                    callingPartyName, callingPartyNumber, callingPartyURI,
                                                 alternateCallingPartyNumber);
            // Stamped at construction, so setCallDuration(long), which measures from this value,
            // is meant to receive the call's end time.
            this.timestamp = System.currentTimeMillis();
            this.callType = callType;
            this.huntPilotName = huntPilotName;
            this.huntPilotNumber = huntPilotNumber;
            this.huntPilotUri = huntPilotUri;
        }
        
      /*
          Call history for ShareLine needs to display both the calling party and
          called party name and number. The following methods allow it.
      */
      
      public String getCalledPartyName()  { return callerId[FIRST_LEG].calledPartyName; }
      /**
       * Called-party values always come from the first leg; getUniqueCalledList keys on this
       * number.
       */
      public String getCalledPartyNumber(){ return callerId[FIRST_LEG].calledPartyNumber;}
      public String getCalledPartyUri()  { return callerId[FIRST_LEG].calledPartyUri; }

        // When getting the last part of the shared line, check the last leg first.
        // If it is populated use it. If not use the first leg.
        public String getCallingPartyName()  { return ((!NULL_CALLER_ID.equals(callerId[LAST_LEG]))  ?
           callerId[LAST_LEG].callingPartyName : callerId[FIRST_LEG].callingPartyName);  }
    
      /**
       * Like the other single-argument calling-party getters, this prefers the last leg when it is
       * not the sentinel object and falls back to the first leg otherwise.
       */
      public String getCallingPartyNumber(){ return ((!NULL_CALLER_ID.equals(callerId[LAST_LEG])) ?
        callerId[LAST_LEG].callingPartyNumber : callerId[FIRST_LEG].callingPartyNumber); }
      
      /* Returns the last shared leg calling party number for index = LAST_LEG
       * forward leg calling party number for index = FIRST_LEG
       */
      public String getCallingPartyNumber(int index) {
        // Reads a leg directly with no fallback; index is FIRST_LEG or LAST_LEG, and any other
        // value throws ArrayIndexOutOfBoundsException.
        return callerId[index].callingPartyNumber;
      }
      
    public String getCallingPartyUri() { return ((!NULL_CALLER_ID.equals(callerId[LAST_LEG])) ?
            callerId[LAST_LEG].callingPartyUri : callerId[FIRST_LEG].callingPartyUri); }
    
     public String getCallingPartyUri(int index) {
        return callerId[index].callingPartyUri;
      }
      
      public String getAlternateCallingPartyNumber(){ return ((!NULL_CALLER_ID.equals(callerId[LAST_LEG])) ?
        callerId[LAST_LEG].alternateCallingPartyNumber :
          callerId[FIRST_LEG].alternateCallingPartyNumber); }
          
      public String getAlternateCallingPartyNumber(int index){ return callerId[index].alternateCallingPartyNumber;}
    
      public String getCallingPartyName(int index) {
        return callerId[index].callingPartyName;
      }
      
        public int getLineIndex() { return lineIndex; }
        public long getTimestamp() { return timestamp; }
        public void setTimestamp(long ts) { timestamp = ts; }
        public String getDn() { return DN; }
        public void setDn(String dn) { this.DN = dn; }
        public String getLineLabel() { return lineLabel; }
        public String getCallDuration() { return callDuration; }
        public String getHuntPilotName() { return huntPilotName; }
        public String getHuntPilotNumber() { return huntPilotNumber; }
        public String getHuntPilotUri() { return huntPilotUri; }
        public boolean isDialByUri() { return dialByUri; }
        public void setDialByUri(boolean dialByUri) { this.dialByUri = dialByUri; }
        public boolean isRemote() { return this.isRemote; }
        public void setRemote(boolean isRemote) { this.isRemote=isRemote; }
        
        /**
         * Set the call duration from the call's end time.
         * Nothing is set if the end time is not after the timestamp.
         */
        public void setCallDuration(long calldurationMillis) { 
            // The argument is an end time, e.g. a timestamp of 1000 and an end of 61000 format a
            // length of 60000 ms. An end at or before the timestamp leaves the duration unchanged.
            if (calldurationMillis > timestamp)
            {
            // The device capability chooses between the two formatters.
            if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
            {
                this.callDuration = TimeFormat.formatDurationString2(calldurationMillis - timestamp, false);
                }
                else
                {    
           this.callDuration = TimeFormat.formatDurationString(calldurationMillis - timestamp); 
                }
            }
        }

        /**
         * Set the call duration from a length in milliseconds.
         * A negative length hides the duration.
         */
        public void setCallDurationValue(long callDuration) 
        {
            // Zero is still formatted; only a negative length, such as -1, sets
            // HIDDEN_CALL_DURATION.
            if (callDuration >= 0)
            {
                if ( DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    this.callDuration = TimeFormat.formatDurationString2(callDuration, false);
                               }
                else
                {    
                this.callDuration = TimeFormat.formatDurationString(callDuration);
                         }
            }
            else 
                this.callDuration = HIDDEN_CALL_DURATION;
        }

        /**
         * Set the call duration from the active duration.
         * A zero active duration hides the duration.
         */
        public void setCallDuration(CallDuration callTime) 
        {
            // Only an active duration of exactly zero hides the value; this overload always uses
            // formatDurationString, whatever the capability.
            if (callTime.getActiveDuration() == 0)
                this.callDuration = HIDDEN_CALL_DURATION;
            else
                this.callDuration = 
                    TimeFormat.formatDurationString(
                            callTime.getActiveDuration());
        }

        public void setCallType(String callType) { this.callType = callType; }
        public void setCallDisposition(int callDisposition){ 
            this.callDisposition = callDisposition;
            }
        public void setCallHistoryDecided(boolean flag)
            {
            this.isCallHistoryDecided = flag;
            }
        public void setCallIgnoredForLogging(boolean flag)
            {
            this.isCallIgnoredForLogging = flag;
            }
        public Integer getCallReference() { return callReference; }
        public void setCallHistoryName(String callName) { this.callHistoryName = callName; }
        public String getCallHistoryName() { return callHistoryName; }
        public String getCallType() { return callType; }
        public int getCallDisposition(){ return callDisposition; }
        public CallControlState getCallState(){ return callState; }
        /**
         * True if either flag is set, so an ignored call also counts as decided.
         */
        public boolean isCallHistoryDecided(){return (isCallHistoryDecided||isCallIgnoredForLogging);}
        public boolean isCallIgnoredForLogging(){return isCallIgnoredForLogging;}
        // Persistence
        protected static final String EMPTY_STRING = "";
        /**
         * Reads fields in writeAttributes order, skipping those absent from the stored version.
         * For example, version 11 reads no URIs but does read alternate numbers, both legs, the
         * line label, duration, type, state and the hunt pilot name and number; it reads no
         * isRemote or dialByUri.
         */
        public void readAttributes(DataInput in, int version)
                throws EOFException, IOException                
        {   
            // URI fields are only stored from the URI dialing version on.
            final boolean hasUriDialingSupport = 
                version >= CALL_HISTORY_PROPERTY_VERSION_URIDIALING;

            lineIndex=in.readInt();
                     
            // A fresh first leg replaces the sentinel, so getCallerIdCount is at least 1 for every
            // item read. Before version 10 the alternate number stays empty.
            callerId[FIRST_LEG] = new CallerId(EMPTY_STRING,
                                                EMPTY_STRING,
                                                EMPTY_STRING,
                                                EMPTY_STRING,
                                                EMPTY_STRING,
                                                EMPTY_STRING,
                                                EMPTY_STRING);
            callerId[FIRST_LEG].calledPartyName = in.readUTF();
            callerId[FIRST_LEG].calledPartyNumber = in.readUTF();
            callerId[FIRST_LEG].calledPartyUri = 
                hasUriDialingSupport ? 
                in.readUTF() : EMPTY_STRING;
            callerId[FIRST_LEG].callingPartyName = in.readUTF();
            callerId[FIRST_LEG].callingPartyNumber = in.readUTF();
            callerId[FIRST_LEG].callingPartyUri = 
                hasUriDialingSupport ? 
                in.readUTF() : EMPTY_STRING;
            if (version >= CALL_HISTORY_PROPERTY_VERSION_UNISON)
                callerId[FIRST_LEG].alternateCallingPartyNumber = in.readUTF();
            // Before version 7 no last leg is stored, and the slot keeps the sentinel.
            if (version >= CALL_HISTORY_PROPERTY_VERSION_POSTDETAILS)
            {   
                callerId[LAST_LEG] = new CallerId(   EMPTY_STRING,
                                                                                EMPTY_STRING,
                                                                                EMPTY_STRING,
                                                                                EMPTY_STRING,
                                                                                EMPTY_STRING,
                                                                                EMPTY_STRING,
                                                                                EMPTY_STRING);
                callerId[LAST_LEG].calledPartyName = in.readUTF();
                callerId[LAST_LEG].calledPartyNumber = in.readUTF();
                callerId[LAST_LEG].calledPartyUri = 
                    hasUriDialingSupport ? 
                    in.readUTF() : EMPTY_STRING;
                callerId[LAST_LEG].callingPartyName = in.readUTF();
                callerId[LAST_LEG].callingPartyNumber = in.readUTF();
                callerId[LAST_LEG].callingPartyUri = 
                    hasUriDialingSupport ? 
                    in.readUTF() : EMPTY_STRING;
                // From version 10 the alternate number is read. The blank test that follows checks
                // only the four name and number fields, so a last leg holding only URI or
                // alternate data is still reset to the sentinel.
                if (version >= CALL_HISTORY_PROPERTY_VERSION_UNISON)
                    callerId[LAST_LEG].alternateCallingPartyNumber = in.readUTF();
                // Check the last caller ID.  If everything is blank,
                // make it null caller ID.
                if ("".equals(callerId[LAST_LEG].calledPartyName) &&
                    "".equals(callerId[LAST_LEG].calledPartyNumber) &&
                    "".equals(callerId[LAST_LEG].callingPartyName) &&
                    "".equals(callerId[LAST_LEG].callingPartyNumber))
                        callerId[LAST_LEG] = NULL_CALLER_ID;                        
            } // end if VERSION_POSTDETAILS

            // Timestamp and DN are present in every stored version.
            timestamp=in.readLong();
            DN=in.readUTF();
            if (version >= CALL_HISTORY_PROPERTY_VERSION_CPHASE1)
            {
                lineLabel = in.readUTF();
                callDuration = in.readUTF();
            }
            else 
            {
                lineLabel = EMPTY_LINE_LABEL;
                callDuration = NO_CALL_DURATION;
            }
            // Before version 9 the type is unknown and the state is INACTIVE.
            if (version >= CALL_HISTORY_PROPERTY_VERSION_MUSTER)
            {
                callType = in.readUTF();
                callState = CallControlState.getState(in.readInt());
            }
            else
            {
                callType = CallType.UNKNOWN.toString();
                callState = CallControlState.INACTIVE;
            }

            // Before version 11 the hunt pilot fields keep their field defaults.
            if (version >= CALL_HISTORY_PROPERTY_VERSION_GRAYBACK)
            {
                huntPilotName = in.readUTF();
                huntPilotNumber = in.readUTF();
                huntPilotUri = 
                    hasUriDialingSupport ? 
                    in.readUTF() : EMPTY_STRING;
            }

            if (version >= CALL_HISTORY_PROPERTY_VERSION_SHARELINE)
                isRemote=in.readBoolean();  
            
            // The && short-circuits, so no boolean is consumed from streams older than version 14;
            // reordering the operands would misalign every field read after it.
            dialByUri = 
                hasUriDialingSupport &&
                in.readBoolean();
            
            // callHistoryName and callDisposition are read for every stored version.
            callHistoryName = in.readUTF();
            callDisposition = in.readInt();

        }

        /**
         * Always writes the full current layout in exactly the order readAttributes expects at
         * version 14; a new field needs a new version and a matching gated read. The last leg is
         * written even when it is the sentinel, as all blanks.
         */
        public void writeAttributes(DataOutput out)
                throws IOException                
        {
            out.writeInt(lineIndex);
            out.writeUTF(callerId[FIRST_LEG].calledPartyName);
            out.writeUTF(callerId[FIRST_LEG].calledPartyNumber);
            out.writeUTF(callerId[FIRST_LEG].calledPartyUri);
            out.writeUTF(callerId[FIRST_LEG].callingPartyName);
            out.writeUTF(callerId[FIRST_LEG].callingPartyNumber);
            out.writeUTF(callerId[FIRST_LEG].callingPartyUri);
            out.writeUTF(callerId[FIRST_LEG].alternateCallingPartyNumber);
            out.writeUTF(callerId[LAST_LEG].calledPartyName);
            out.writeUTF(callerId[LAST_LEG].calledPartyNumber);
            out.writeUTF(callerId[LAST_LEG].calledPartyUri);
            out.writeUTF(callerId[LAST_LEG].callingPartyName);
            out.writeUTF(callerId[LAST_LEG].callingPartyNumber);
            out.writeUTF(callerId[LAST_LEG].callingPartyUri);
            out.writeUTF(callerId[LAST_LEG].alternateCallingPartyNumber);
            
            out.writeLong(timestamp);
            out.writeUTF(DN);
            out.writeUTF(lineLabel);
            out.writeUTF(callDuration);
            out.writeUTF(callType);
            out.writeInt(callState.getId());
            out.writeUTF(huntPilotName);
            out.writeUTF(huntPilotNumber);
            out.writeUTF(huntPilotUri);
            out.writeBoolean(isRemote);
            out.writeBoolean(dialByUri);
            out.writeUTF(callHistoryName);
            out.writeInt(callDisposition);
        }
        
        /**
        * Two calls history items are the same if they have
        * the same timestamp and same DN
        */
        public boolean equals(Object anObject) {
            // Identity rests on timestamp and DN only. Vector.contains and removeElement in the
            // list methods use this, so two items made in the same millisecond on the same DN are
            // interchangeable.
            if (anObject == null ||
                !(anObject instanceof CallHistoryItem))
                      return false;

            CallHistoryItem other = (CallHistoryItem) anObject;

            if (this.timestamp != other.timestamp ||
                !this.DN.equals(other.DN))
                      return false;

            return true;

        }

        /*
        * This method compares the items based on their timestamp.
        */
        public int compareTo(Object o){
              // Orders items by timestamp ascending and returns only -1, 0 or 1; loadAllCalls
              // sorts with it.
              if ( (this.timestamp-((cip.callagent.CallHistoryProperty.CallHistoryItem)o).timestamp) == 0)
                return 0;
             if ( (this.timestamp-((cip.callagent.CallHistoryProperty.CallHistoryItem)o).timestamp) > 0)
                return 1;
             else
                return -1;
        }
        
          /**
           * CallerID dependent call history items
           */
          public static class CallerId{
            /**
             * Plain mutable holder; readAttributes builds it with blanks and then assigns the
             * fields one by one. With no equals override, comparisons are by identity.
             */
            public String calledPartyName;
            public String calledPartyNumber;
            public String calledPartyUri;

            public String callingPartyName;
            public String callingPartyNumber;
            public String callingPartyUri;
            public String alternateCallingPartyNumber;

            public CallerId( String calledPartyName,
                String calledPartyNumber,
                String calledPartyUri,
            String callingPartyName,
            String callingPartyNumber,
            String callingPartyUri,
            String alternateCallingPartyNumber ) {
              this.calledPartyName= calledPartyName;
              this.calledPartyNumber= calledPartyNumber;
              this.calledPartyUri = calledPartyUri;
              
              this.callingPartyName= callingPartyName;
              this.callingPartyNumber= callingPartyNumber;
              this.callingPartyUri = callingPartyUri;
              this.alternateCallingPartyNumber= alternateCallingPartyNumber;
            }
          }
            
    }    //        CallHistoryItem

  
}
