package cip.sipcc;

import cip.app.Phone;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallInfoIF;
import cip.callagent.CallControlState;

/**
 * Test helper for call control: the provisioned phone with line 1 registered and no call left by
 * an earlier test, and the calls that the device reports, as the call agent holds them.
 */
public final class SipPhone {

    private SipPhone() {
    }

    /** Line 1 registered on the provisioned phone, with no call left by an earlier test. */
    public static synchronized void registered() throws Exception {
        Phone.startProvisioned();
        for (CallInfoIF c : CallAgent.getInstance().getAllCallsOnAllLines()) {
            int id = c.getCallHandle().getValue();
            // Only calls the observed list still holds are hung up.
            if (ObservedCallList.getCall(id) != null) {
                Phone.hangUp(id);
            }
        }
        Phone.registerLines(1);
    }

    /** A call of the given native state (5 connected, 3 ringing in) that the device creates. */
    public static Call call(int callId, int state, int type, String party) throws Exception {
        // Every native state other than 3 is awaited as CONNECTED.
        final CallControlState want = state == 3 ? CallControlState.RINGIN : CallControlState.CONNECTED;
        // Event 0 creates the call with its type and party, and event 1 then sets its state.
        Phone.callEvent(0, callId, state, type, party);
        Phone.callEvent(1, callId, state);
        // An array so that the lambda can hand the call back.
        final Call[] found = new Call[1];
        Phone.await("call " + callId, () -> {
            for (Call c : CallAgent.getInstance().getCallsByState(want)) {
                // Matched by handle, because other calls may be in the same state.
                if (c.getCallHandle().getValue() == callId) {
                    found[0] = c;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
