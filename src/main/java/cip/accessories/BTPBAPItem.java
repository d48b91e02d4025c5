/*
 * Holds one PBAP call history entry as fourteen final strings plus an int type, and passes it into
 * the phone's call history lists. Getters turn a null field into "", and equals compares through
 * those getters, so a null field and an empty one count as the same. add reads the fields of its
 * argument into a PBAPCallHistoryItem and hands it to the history property picked by the
 * argument's type. getCopy duplicates an item through the protected copy constructor.
 */
package cip.accessories;

import cip.callagent.CallControlState;
import cip.callhist.PBAPCallHistoryProperty;

public class BTPBAPItem {

    /**
     * Every field is final and set only in the constructors. Any of them may be null, which the
     * getters hide.
     */
    final String calledPartyName;
    final String calledPartyNumber;
    final String calledPartyUri;
    final String callingPartyName;
    final String callingPartyNumber;
    final String callingPartyUri;
    final String alternateCallingPartyNumber;
    final String DN;
    final String lineLabel;
    final String callType;
    final String huntPilotName;
    final String huntPilotNumber;
    final String huntPilotUri;
    final String timeStamp;
    /**
     * Compared with the PBAP_ constants in add. The value 0 marks an empty entry that add skips.
     */
    final int itemType;


    /**
     * add routes type 1 to device.pbapcalls.missed, type 2 to device.pbapcalls.received and type 3
     * to device.pbapcalls.placed.
     */
    public static int PBAP_MISSED_CALL = 1;
    public static int PBAP_INCOMING_CALL = 2;
    public static int PBAP_OUTGOING_CALL = 3;

    /**
     * Stores every argument unchanged, nulls included. itemType is not checked, so a value outside
     * 0 to 3 is kept as it is.
     */
    public BTPBAPItem( int itemType, String calledPartyName, String calledPartyNumber, String calledPartyUri,
    String callingPartyName, String callingPartyNumber, String callingPartyUri, String alternateCallingPartyNumber,
    String DN, String lineLabel, String callType, String huntPilotName, String huntPilotNumber, String huntPilotUri,
    String timeStamp ) {
        this.calledPartyName = calledPartyName;
        this.calledPartyNumber = calledPartyNumber;
        this.calledPartyUri = calledPartyUri;
        this.callingPartyName = callingPartyName;
        this.callingPartyNumber = callingPartyNumber;
        this.callingPartyUri = callingPartyUri;
        this.alternateCallingPartyNumber = alternateCallingPartyNumber;
        this.DN = DN;
        this.lineLabel = lineLabel;
        this.callType = callType;
        this.huntPilotName = huntPilotName;
        this.huntPilotNumber = huntPilotNumber;
        this.huntPilotUri = huntPilotUri;
        this.timeStamp = timeStamp;
        this.itemType = itemType;
    }

    /**
     * Copies all fifteen fields, so the copy and the source share the same String objects, which
     * cannot change.
     */
    protected BTPBAPItem( BTPBAPItem i ) {
        this.calledPartyName = i.calledPartyName;
        this.calledPartyNumber = i.calledPartyNumber;
        this.calledPartyUri = i.calledPartyUri;
        this.callingPartyName = i.callingPartyName;
        this.callingPartyNumber = i.callingPartyNumber;
        this.callingPartyUri = i.callingPartyUri;
        this.alternateCallingPartyNumber = i.alternateCallingPartyNumber;
        this.DN = i.DN;
        this.lineLabel = i.lineLabel;
        this.callType = i.callType;
        this.huntPilotName = i.huntPilotName;
        this.huntPilotNumber = i.huntPilotNumber;
        this.huntPilotUri = i.huntPilotUri;
        this.timeStamp = i.timeStamp;
        this.itemType = i.itemType;
    }

    void setValues() { }

    public int getItemType() {
        return this.itemType;
    }
    
    /**
     * Each getter below returns "" in place of null, so callers and equals can call String methods
     * on the result without a null check.
     */
    public String getTimeStamp() {
        return (this.timeStamp != null) ? this.timeStamp : "";
    }

    public String getHuntPilotUri() {
        return (this.huntPilotUri != null) ? this.huntPilotUri : "";
    }

    public String getHuntPilotNumber() {
        return (this.huntPilotNumber != null) ? this.huntPilotNumber : "";
    }

    public String getHuntPilotName() {
        return (this.huntPilotName != null) ? this.huntPilotName : "";
    }

    public String getCallType() {
        return (this.callType != null) ? this.callType : "";
    }

    public String getLineLabel() {
        return (this.lineLabel != null) ? this.lineLabel : "";
    }

    public String getDN() {
        return (this.DN != null) ? this.DN : "";
    }

    public String getAlternateCallingPartyNumber() {
        return (this.alternateCallingPartyNumber != null) ? this.alternateCallingPartyNumber : "";
    }

    public String getCallingPartyUri() {
        return (this.callingPartyUri != null) ? this.callingPartyUri : "";
    }

    public String getCallingPartyNumber() {
        return (this.callingPartyNumber != null) ? this.callingPartyNumber : "";
    }

    public String getCallingPartyName() {
        return (this.callingPartyName != null) ? this.callingPartyName : "";
    }

    public String getCalledPartyUri() {
        return (this.calledPartyUri != null) ? this.calledPartyUri : "";
    }

    public String getCalledPartyNumber() {
        return (this.calledPartyNumber != null) ? this.calledPartyNumber : "";
    }

    public String getCalledPartyName() {
        return (this.calledPartyName != null) ? this.calledPartyName : "";
    }

    /**
     * Works only from the argument i, not from this item's own fields, and returns true on every
     * path that completes. Each call first writes i to standard error and to the trace log.
     */
    public boolean add (BTPBAPItem i) {
        System.err.println(" recevied add " + i.toString());
        TraceDefaults.traceInterface.info(getClass().getName(), " ", "add item in BTPBAPItem  " + i.toString());
        // item type 0 marks an empty entry
        if (i.getItemType() == 0) {
            // The empty entry is reported as handled, although nothing is stored.
            return true;
        }
        // Every string reaches the record through i's getters, so it arrives as "" rather than
        // null. The -1 and INACTIVE arguments are the same for every record.
        PBAPCallHistoryProperty.PBAPCallHistoryItem newItem = new PBAPCallHistoryProperty.PBAPCallHistoryItem(2,
                    i.getCalledPartyName(), i.getCalledPartyNumber(), i.getCalledPartyUri(),
                    i.getCallingPartyName(), i.getCallingPartyNumber(), i.getCallingPartyUri(),
                    i.getAlternateCallingPartyNumber(), new Integer(-1), CallControlState.INACTIVE,
                    i.getDN(), i.getLineLabel(), i.getCallType(), i.getHuntPilotName(), i.getHuntPilotNumber(),
                    i.getHuntPilotUri());
       
        // Only types 1, 2 and 3 set callHistory here. Any other non-zero type keeps whatever the
        // PBAPCallHistoryItem constructor left in that field.
        if (i.getItemType() == PBAP_INCOMING_CALL) {
            newItem.callHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.received");
        } else if (i.getItemType() == PBAP_MISSED_CALL) {
            newItem.callHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.missed");
        } else if (i.getItemType() == PBAP_OUTGOING_CALL ) {
            newItem.callHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.placed");
        }

        // Stores the record in the list chosen above, so it relies on callHistory having been set
        // by that branch.
        newItem.callHistory.addCall (newItem);

        return true;
    }

    /**
     * Returns a new item that is equal to this one under equals.
     */
    BTPBAPItem getCopy() {
        return new BTPBAPItem(this);
    }

    /**
     * Two items are equal when all fourteen string getters and the item type match. Because the
     * getters map null to "", an item whose callType is null equals one whose callType is "".
     */
    public boolean equals(Object o) {
        if (o instanceof BTPBAPItem) {
            BTPBAPItem i = (BTPBAPItem)o;
            if (getCalledPartyName().equals(i.getCalledPartyName()) &&
                getCalledPartyNumber().equals(i.getCalledPartyNumber()) &&
                getCalledPartyUri().equals(i.getCalledPartyUri()) &&
                getCallingPartyName().equals(i.getCallingPartyName()) &&
                getCallingPartyNumber().equals(i.getCallingPartyNumber()) &&
                getCallingPartyUri().equals(i.getCallingPartyUri()) &&
                getAlternateCallingPartyNumber().equals(i.getAlternateCallingPartyNumber()) &&
                getDN().equals(i.getDN()) &&
                getLineLabel().equals(i.getLineLabel()) &&
                getCallType().equals(i.getCallType()) &&
                getHuntPilotName().equals(i.getHuntPilotName()) &&
                getHuntPilotNumber().equals(i.getHuntPilotNumber()) &&
                getHuntPilotUri().equals(i.getHuntPilotUri()) &&
                getTimeStamp().equals(i.getTimeStamp()) &&
                getItemType() == i.getItemType()) {
                return true;
            }
        }
        return false;

    }

    /**
     * Lists raw field values rather than getter results, so a null field prints as null.
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("BTPBAPItem \n");
        s.append("ItemType: " + this.itemType + "\n");
        s.append("TimeStamp: " + this.timeStamp + "\n");
        s.append("HuntPilotUri: " + this.huntPilotUri + "\n");
        s.append("HuntPilotNumber: " + this.huntPilotNumber + "\n");
        s.append("callType: " + this.callType + "\n");
        s.append("lineLabel: " + this.lineLabel + "\n");
        s.append("DN: " + this.DN + "\n");
        s.append("alternateCallingPartyNumber: " + this.alternateCallingPartyNumber + "\n");
        s.append("callingPartyUri: " + this.callingPartyUri + "\n");
        s.append("callingPartyNumber: " + this.callingPartyNumber + "\n");
        s.append("callingPartyName: " + this.callingPartyName + "\n");
        s.append("calledPartyUri: " + this.calledPartyUri + "\n");
        s.append("calledPartyNumber: " + this.calledPartyNumber + "\n");
        s.append("calledPartyName: " + this.calledPartyName + "\n");
        return s.toString();
    }
}
