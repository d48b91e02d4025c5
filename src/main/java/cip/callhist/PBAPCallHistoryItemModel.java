/*
 * Models a PBAP call history entry that passes all its data to CallHistoryItemModel, reports line
 * type 3, and shows and dials the dn.
 */
package cip.callhist;

import cip.callagent.CallHistoryProperty;
import cip.callui.DialStringHandler;
import cip.snf.BLFSubscriptionData;

import java.util.Date;

/**
 * This defines a model for a call history item for PBAP calls.
 */
public class PBAPCallHistoryItemModel extends CallHistoryItemModel {

    public PBAPCallHistoryItemModel(String displayDn, String dn, String displayName, int numMissedCalls, Date lastMissedCall,
                                    int serviceIndex, CallHistoryProperty.CallHistoryItem callHistoryItem, BLFSubscriptionData blfSubscriptionData) {
        super(displayDn, dn, displayName, numMissedCalls, lastMissedCall, serviceIndex, callHistoryItem, blfSubscriptionData);
    }

    @Override
    public int getLineType() {
        return 3;
    }

    public String getDisplayString() {
        return this.getDn();
    }

    public String getOriginalDialString() {
        // The dial string is the display string (the dn) refined by refineForSipDial, so changing
        // getDisplayString also changes what gets dialed.
        return DialStringHandler.refineForSipDial(getDisplayString());
    }
}
