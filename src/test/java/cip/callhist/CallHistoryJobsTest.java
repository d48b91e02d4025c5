package cip.callhist;

import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.callagent.CallControlState;
import cip.callagent.CallHistoryProperty;
import cip.callui.CallUiPhone;
import cip.props.BooleanProperty;
import cip.props.Property;

import org.junit.Test;

import device.Device;

/**
 * With missed calls provisioned, a call that rings unanswered counts as missed on its line's
 * key; the call history's Init:CallHistory request clears the history and the count.
 */
public class CallHistoryJobsTest {

    @Test
    public void anUnansweredCallIsCountedAsMissed() throws Exception {
        CallUiPhone.start();
        ((BooleanProperty) Property.getProperty("device.callhist.missedcallsprovisioned")).setValue(true);
        final int before = CallHistoryMgr.numberMissedCalls[1];
        CallUiPhone.call(71, 3, CallControlState.RINGIN, "2071");
        CallUiPhone.state(71, 1, null);
        Phone.await("the missed call", () -> CallHistoryMgr.numberMissedCalls[1] == before + 1);
        // The badge update sent to the UI must carry the new count.
        Phone.awaitCall("\"badgeCount\":" + (before + 1));
        assertTrue(Phone.uri("Init:CallHistory").contains("Success"));
        // After the reset, the count drops to 0, not back to its earlier value.
        Phone.await("the count cleared", () -> CallHistoryMgr.numberMissedCalls[1] == 0);
    }

    /** A missed call deleted from the history no longer counts on its line's key. */
    @Test
    public void aDeletedMissedCallIsNoLongerCounted() throws Exception {
        CallUiPhone.start();
        ((BooleanProperty) Property.getProperty("device.callhist.missedcallsprovisioned")).setValue(true);
        final int before = CallHistoryMgr.numberMissedCalls[1];
        CallUiPhone.call(72, 3, CallControlState.RINGIN, "2072");
        CallUiPhone.state(72, 1, null);
        CallUiPhone.call(73, 3, CallControlState.RINGIN, "2073");
        CallUiPhone.state(73, 1, null);
        Phone.await("the missed calls", () -> CallHistoryMgr.numberMissedCalls[1] == before + 2);
        // Clearing the log here means the badge await below matches only the update caused by the
        // removal.
        Device.clearCalls();
        CallHistoryProperty missed = CallHistoryProperty.getCallHistoryProperty(CallHistoryProperty.MISSED_CALLS_PROPERTY_NAME);
        // Removes one of the two calls just logged, so the count should fall by exactly one.
        missed.removeCall(missed.getCall(0));
        Phone.await("the count one less", () -> CallHistoryMgr.numberMissedCalls[1] == before + 1);
        Phone.awaitCall("\"badgeCount\":" + (before + 1));
    }
}
