package cip.callhist;

import cip.callagent.CallControlState;
import cip.callagent.CallHistoryProperty;
import cip.props.BooleanProperty;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.PropertyException;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;

/**
 * Defines a type of properties to store a list of PBAP calls.
 * This property keeps the calls from the oldest to the newest.
 */
public final class PBAPCallHistoryProperty extends CallHistoryProperty {
    public static final String ALL_CALLS_PROPERTY_NAME = "device.pbapcalls.all";
    public static final String MISSED_CALLS_PROPERTY_NAME = "device.pbapcalls.missed";
    public static final String RECEIVED_CALLS_PROPERTY_NAME = "device.pbapcalls.received";
    public static final String PLACED_CALLS_PROPERTY_NAME = "device.pbapcalls.placed";
    public static final String INTERCOM_HISTORY_PROPERTY_NAME = "device.pbapcalls.intercom";

    /**
     * Initialize this property.
     */
    public void initialize() {
        // Sets the capacity by name: intercom keeps 25, the all-calls list keeps three times
        // MAX_NUMBER_CALLS, and every other list keeps MAX_NUMBER_CALLS.
        if (getName().equals(INTERCOM_HISTORY_PROPERTY_NAME)) {
            maxNumCalls = 25;
        } else if (getName().equals(ALL_CALLS_PROPERTY_NAME)) {
            maxNumCalls = MAX_NUMBER_CALLS * 3;
        } else {
            maxNumCalls = MAX_NUMBER_CALLS;
        }
    }

    /**
     * Get PBAP call history property name based on the provided uri.
     *
     * @param uri
     * @return the PBAP call history property name
     */
    public static String getPBAPCallHistoryPropertyName(String uri) {
        String propertyName;

        // Matching is by prefix, so a uri with a suffix after the category still maps; an unknown
        // uri gives null.
        if (uri.startsWith("Application:Cisco/AllCalls")) {
            propertyName = PBAPCallHistoryProperty.ALL_CALLS_PROPERTY_NAME;
        } else if (uri.startsWith("Application:Cisco/MissedCalls")) {
            propertyName = PBAPCallHistoryProperty.MISSED_CALLS_PROPERTY_NAME;
        } else if (uri.startsWith("Application:Cisco/PlacedCalls")) {
            propertyName = PBAPCallHistoryProperty.PLACED_CALLS_PROPERTY_NAME;
        } else if (uri.startsWith("Application:Cisco/ReceivedCalls")) {
            propertyName = PBAPCallHistoryProperty.RECEIVED_CALLS_PROPERTY_NAME;
        } else if (uri.startsWith("Application:Cisco/IntercomCalls")) {
            propertyName = PBAPCallHistoryProperty.INTERCOM_HISTORY_PROPERTY_NAME;
        } else {
            propertyName = null;
        }
        return propertyName;
    }

    /**
     * Get PBAP call history property.
     *
     * @param propertyName
     * @return the PBAP call history property
     */
    public static PBAPCallHistoryProperty getPBAPCallHistoryProperty(String propertyName) {
        // Returns null when the name is invalid; when the property does not exist yet, it is
        // created, registered and committed, and a failure there is ignored.
        PBAPCallHistoryProperty property = null;

        try {
            property = (PBAPCallHistoryProperty) SystemManager.getPropertyManager().getProperty(propertyName);
        } catch (NoSuchPropertyException e) {
            property = new PBAPCallHistoryProperty();
            try {
                SystemManager.getPropertyManager().addProperty(property, propertyName, false);
                property.commit();
            } catch (PropertyException e1) {
            }
        } catch (InvalidPropertyNameException e2) {
        }

        return property;
    }

    /**
     * Adds call to the call history.
     *
     * @param call to add to the call history
     */
    public void addCall(PBAPCallHistoryItem call) {
        // Each call goes both into this list and into the all-calls list. When this is the
        // all-calls list, it is also added to the history named in the call itself.
        this.addCallToHistory(call);

        if (this.getName().equals(ALL_CALLS_PROPERTY_NAME)) {
            call.callHistory.addCallToHistory(call);
        } else {
            getPBAPCallHistoryProperty(ALL_CALLS_PROPERTY_NAME).addCallToHistory(call);
        }
    }

    /**
     * Adds call to the call history.
     *
     * @param call to add to the call history
     */
    private void addCallToHistory(PBAPCallHistoryItem call) {
        BooleanProperty prop = null;
        // When caller ID suppression is configured and on, the call is dropped before any
        // eviction, so nothing is recorded.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.suppresscallerid"))
            prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.suppresscallerid");
        // Suppress the caller id according to the configuration
        if ((prop != null) && prop.getValue()) return;

        if (!this.getName().equals(ALL_CALLS_PROPERTY_NAME)) {
            if (calls.size() >= maxNumCalls) {
                calls.removeElementAt(0); // remove the oldest call on the list
            }
        } else {
            // For the all-calls list, a category never holds more than its own maximum. Example:
            // with 3 missed entries and a missed maximum of 3, the oldest missed entry is evicted
            // even when the total list is not full.
            int nSameUriCalls = 0;
            int nOldestUriCallIndex = -1;

            for (int i = 0; i < calls.size(); i++) {
                if (((PBAPCallHistoryItem) calls.elementAt(i)).callHistory.getName().equals(call.callHistory.getName())) {
                    if (nOldestUriCallIndex == -1) {
                        nOldestUriCallIndex = i;
                    }
                    nSameUriCalls++;
                }
            }

            if (calls.size() >= maxNumCalls) {
                // When the list is full and this category is also at its maximum, only the
                // same-category entry is removed; otherwise the overall oldest entry at index 0 is
                // removed.
                if (nSameUriCalls >= call.callHistory.getMaxCalls()) {
                    // remove the oldest call with the same URI from the list
                    calls.removeElementAt(nOldestUriCallIndex);
                } else {
                    // remove the oldest call on the list
                    calls.removeElementAt(0);
                }
            } else {
                if (nSameUriCalls >= call.callHistory.getMaxCalls()) {
                    // remove the oldest call with the same URI from the list
                    calls.removeElementAt(nOldestUriCallIndex);
                }
            }
        }

        if (!this.getName().equals(ALL_CALLS_PROPERTY_NAME)) {
            // The source category name is stored on the item only from a category list, so an
            // entry keeps its origin when it is added to the all-calls list.
            call.setCallHistoryName(call.callHistory.getName());
        }

        calls.addElement(call);
    }


    /**
     * Returns the calls in the call history.
     * The calls are ordered from latest to oldest.
     *
     * @return Calls saved in this property in array
     */
    public final CallHistoryItem[] getCalls() {
        // The list is stored oldest first, so walking from the end gives newest first. Example:
        // stored [a, b, c] returns [c, b, a].
        PBAPCallHistoryItem[] callArray = new PBAPCallHistoryItem[calls.size()];
        // Copy the elements to the array (from the last index down to 0)
        int i = 0;
        int n = calls.size();

        while (n > 0) {
            callArray[i++] = (PBAPCallHistoryItem) calls.elementAt(--n);
        }

        return callArray;
    }

    /**
     * Returns the last dials, but skips dups.
     */
    public final List getUniqueCalledList() {
        Hashtable index = new Hashtable(maxNumCalls);
        List dups = new DoublyLinkedList();

        int n = calls.size();
        // The walk runs newest first, so the most recent entry for each number is kept; entries
        // with an empty number are skipped.
        while (n > 0) {
            PBAPCallHistoryItem entry = (PBAPCallHistoryItem) calls.elementAt(--n);
            String key = entry.getCalledPartyNumber();
            if (index.containsKey(key) || key.equals("")) {
                continue;
            }
            index.put(key, key);
            dups.add(entry);
        }

        return dups;
    }

    /**
     * Clears the entire call history of this property
     */
    public final void clear() {

        // Items are removed from the all-calls list without notification before they go from this
        // list, so the combined view drops them as well.
        if (!this.getName().equals(ALL_CALLS_PROPERTY_NAME)) {
            PBAPCallHistoryProperty allCallsProperty = PBAPCallHistoryProperty.getPBAPCallHistoryProperty(PBAPCallHistoryProperty.ALL_CALLS_PROPERTY_NAME);
            for (int i = 0; i < calls.size(); i++) {
                allCallsProperty.removeCallFromHistorySilently((PBAPCallHistoryItem) calls.get(i));
            }
        }
        if (this.getName().equals(ALL_CALLS_PROPERTY_NAME)) {
            // Clearing the all-calls list also clears each category list. Each of those calls
            // removes its own items from the all-calls list, and this list is emptied afterwards
            // anyway.
            getPBAPCallHistoryProperty(MISSED_CALLS_PROPERTY_NAME).clear();
            getPBAPCallHistoryProperty(PLACED_CALLS_PROPERTY_NAME).clear();
            getPBAPCallHistoryProperty(RECEIVED_CALLS_PROPERTY_NAME).clear();
            getPBAPCallHistoryProperty(INTERCOM_HISTORY_PROPERTY_NAME).clear();
        }
        calls.removeAllElements();
        setPropertyChanged();
        commit();
    }

    /**
     * Clears the calls of the given line and DN
     *
     * @param lineIndex Line Index to be cleared
     * @param DN        DN of the calls to be cleared
     */
    public final void clearLine(int lineIndex, String DN) {

        if (!this.getName().equals(ALL_CALLS_PROPERTY_NAME)) {
            PBAPCallHistoryProperty allCallsProperty = getPBAPCallHistoryProperty(ALL_CALLS_PROPERTY_NAME);
            // Goes backward so that removing entries leaves the indexes of entries not yet visited
            // unchanged.
            for (int i = calls.size() - 1; i >= 0; i--) {
                PBAPCallHistoryItem callHistoryItem = null;
                callHistoryItem = (PBAPCallHistoryItem) calls.elementAt(i);
                if (callHistoryItem.getLineIndex() == lineIndex && callHistoryItem.getDn().equals(DN)) {
                    allCallsProperty.removeCallFromHistorySilently((PBAPCallHistoryItem) calls.get(i));
                }
            }
        }

        for (int i = calls.size() - 1; i >= 0; i--) {
            PBAPCallHistoryItem callHistoryItem = null;
            callHistoryItem = (PBAPCallHistoryItem) calls.elementAt(i);
            if (callHistoryItem.getLineIndex() == lineIndex && callHistoryItem.getDn().equals(DN))
                calls.removeElementAt(i);
        }

        setPropertyChanged();
        commit();


        // The category lists are cleared after this list is committed; each of them also removes
        // the matching items from the all-calls list again.
        if (this.getName().equals(ALL_CALLS_PROPERTY_NAME)) {
            getPBAPCallHistoryProperty(MISSED_CALLS_PROPERTY_NAME).clearLine(lineIndex, DN);
            getPBAPCallHistoryProperty(PLACED_CALLS_PROPERTY_NAME).clearLine(lineIndex, DN);
            getPBAPCallHistoryProperty(RECEIVED_CALLS_PROPERTY_NAME).clearLine(lineIndex, DN);
            getPBAPCallHistoryProperty(INTERCOM_HISTORY_PROPERTY_NAME).clearLine(lineIndex, DN);
        }
    }

    /**
     * @see cip.props.Property#readAttributes
     */
    public void readAttributes(DataInput stream)
            throws EOFException, IOException {
    }

    /**
     * @see cip.props.Property#writeAttributes
     */
    public void writeAttributes(DataOutput stream) throws IOException {
    }

    /**
     * Load all calls property
     */
    public void loadAllCalls() {
        // Only the all-calls property rebuilds itself from the four category lists, which are
        // joined and then sorted by call date.
        if (!this.getName().equals(ALL_CALLS_PROPERTY_NAME)) {
            return;
        }
        calls.removeAllElements();
        CallHistoryItem[] placedCalls = getPBAPCallHistoryProperty(PLACED_CALLS_PROPERTY_NAME).getCalls();
        for (int i = 0; i < placedCalls.length; i++) {
            calls.addElement(placedCalls[i]);
        }
        CallHistoryItem[] receivedCalls = getPBAPCallHistoryProperty(RECEIVED_CALLS_PROPERTY_NAME).getCalls();
        for (int i = 0; i < receivedCalls.length; i++) {
            calls.addElement(receivedCalls[i]);
        }
        CallHistoryItem[] missedCalls = getPBAPCallHistoryProperty(MISSED_CALLS_PROPERTY_NAME).getCalls();
        for (int i = 0; i < missedCalls.length; i++) {
            calls.addElement(missedCalls[i]);
        }
        CallHistoryItem[] intercomCalls = getPBAPCallHistoryProperty(INTERCOM_HISTORY_PROPERTY_NAME).getCalls();
        for (int i = 0; i < intercomCalls.length; i++) {
            calls.addElement(intercomCalls[i]);
        }

        // sort the elements based on the call date
        Collections.sort(calls);
    }

    /**
     * Inner class for the Property
     */
    public static class PBAPCallHistoryItem extends CallHistoryProperty.CallHistoryItem {
        /**
         * Category list this item came from; addCallToHistory uses its name and maximum for
         * per-category limits.
         */
        public PBAPCallHistoryProperty callHistory;

        /**
         * Default Constructor
         */
        public PBAPCallHistoryItem() {
            super();
        }

        /*
        @see cip.callagent.CallHistoryProperty.CallHistoryItem#CallHistoryItem(int, String, String, String, String, String, String, String, Integer, CallControlState, String, String, String, String, String, String)
         */
        public PBAPCallHistoryItem(int lineIndex, String dn, String displayName, String name, String routerCallId, String srcRouterCallId,
                                   String originatingCID, String originatingName, Integer missedCalls, CallControlState lastCallEventState,
                                   String reason, String alertingName, String callMgrDevice, String fromTag, String localTag, String toTag) {
            super(lineIndex, dn, displayName, name, routerCallId, srcRouterCallId, originatingCID, originatingName, missedCalls,
                    lastCallEventState, reason, alertingName, callMgrDevice, fromTag, localTag, toTag);
        }

        /**
         * @see cip.props.Property#readAttributes
         */
        public void readAttributes(DataInput stream, int historyLastVersion)
                throws EOFException, IOException {
        }

        /**
         * @see cip.props.Property#writeAttributes
         */
        public void writeAttributes(DataOutput stream)
                throws IOException {
        }
    }
}
