/*
 * Runs the call agent against a stubbed device and checks what reaches the phone's own objects:
 * the missed-call history, a hand-built stream of an older history format, a call placed through
 * the CTI interface, a pushed feature-status URI and two CGI info pages. Each test first calls
 * SipPhone.registered(), so that the tests do not depend on one another's order.
 */
package cip.callagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.props.Property;
import cip.sipcc.SipPhone;
import cip.sys.SystemManager;
import device.Device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The call agent: missed calls, calls placed by external applications, pushed feature status, the call and line info pages. */
public class CallAgentJobsTest {

    @Test
    public void anUnansweredCallIsLoggedAsMissed() throws Exception {
        SipPhone.registered();
        final CallHistoryProperty missed = CallHistoryProperty.getCallHistoryProperty("device.calls.missed");
        // The count is taken before the call, so calls left in the history by earlier tests do not
        // change the expected total.
        final int before = missed.getNumberCalls();
        SipPhone.call(42, 3, 1, "2003");
        Phone.hangUp(42);
        // The history is updated asynchronously, so the test polls until the count has risen by
        // exactly one.
        Phone.await("the missed call", () -> missed.getNumberCalls() == before + 1);
        // The test expects the call it just made to be at index 0.
        assertEquals("2003", missed.getCall(0).callerId[CallHistoryProperty.CallHistoryItem.FIRST_LEG].callingPartyNumber);
    }

    /** Call history that an earlier load stored (version 13, before URI dialing) is read, not dropped. */
    @Test
    public void callHistoryStoredByTheEarlierLoadIsKept() throws Exception {
        SipPhone.registered();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("device.calls.missed");
        out.writeInt(13 + 1);
        out.writeInt(1);
        out.writeInt(0);
        // one missed call in the layout of version 13: line, first and last leg (no URIs), time, line,
        // duration, type and state, hunt pilot, shared line, list and disposition
        out.writeInt(1);
        // Ten strings in a fixed order; "2003" is at the fourth position, and the assertion below
        // expects it back as the first leg's calling-party number.
        for (String s : new String[] {"Alice", "1001", "Bob", "2003", "", "", "", "", "", ""}) {
            out.writeUTF(s);
        }
        out.writeLong(0L);
        out.writeUTF("1001");
        out.writeUTF("Alice 1001");
        out.writeUTF("0");
        out.writeUTF("INBOUND");
        out.writeInt(0);
        out.writeUTF("");
        out.writeUTF("");
        out.writeBoolean(false);
        out.writeUTF("device.calls.missed");
        out.writeInt(0);
        out.writeBoolean(false);
        CallHistoryProperty stored = new CallHistoryProperty();
        // The stream is read through Property's readProperty, called by name, into a fresh
        // property rather than into the phone's registered missed-call list.
        Phone.invoke(Property.class, stored, "readProperty", new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(1, stored.getNumberCalls());
        assertEquals("2003", stored.getCall(0).callerId[CallHistoryProperty.CallHistoryItem.FIRST_LEG].callingPartyNumber);
    }

    @Test
    public void anExternalApplicationPlacesACall() throws Exception {
        SipPhone.registered();
        ICti cti = (ICti) SystemManager.getService(ICti.class).getInterface(ICti.class);
        // Registers a listener that ignores every status report, wrapped in a Proxy and a
        // Dispatcher.
        cti.register(new ICtiListener.Proxy(new ICtiListener.Dispatcher(new ICtiListener() {
            public void callStatus(ICtiListener.CtiResultCodes r, CallInfo call, CallControlState state, String msg) {
            }
        })));
        // The stubbed native create-call returns 31, which is the call id that the later event,
        // the digit check and the hang-up use.
        Device.answer("NativeCCAPILineJni.CCAPILineCreateCall", (self, args) -> 31);
        // Clears the call log so that the awaits below match only calls made by this request.
        Device.clearCalls();
        cti.externalAppCall("5550123", 1, "crm", 0, 1);
        Phone.awaitCall("NativeCCAPILineJni.CCAPILineCreateCall(1) -> 31");
        // Reports call 31 as created in state 0 with 2, the same arguments that CallUiPhone passes
        // for an outgoing, off-hook call.
        Phone.callEvent(0, 31, 0, 2, "");
        Phone.awaitCall("NativeCCAPICallJni.CCAPICallsendDigit(31, 53)");
        // Hangs up so that the next test starts with no call left on the line.
        Phone.hangUp(31);
    }

    /** A pushed feature status with a state the phone does not map is still answered. */
    @Test
    public void aFeatureStatusOfAnUnmappedStateIsAnswered() throws Exception {
        SipPhone.registered();
        // The state UNKNOWN is one the phone does not map; the push must still answer with
        // Success.
        String response = Phone.uri("FeatureStat:DCP:12:UNKNOWN");
        assertTrue(response, response.contains("Success"));
    }

    @Test
    public void theCallAndLineInfoPagesShowTheLine() throws Exception {
        SipPhone.registered();
        String callInfo = Phone.page(1, "/CGI/Java/CallInfo1", "");
        assertTrue(callInfo, callInfo.contains("<lineDirNum>1001</lineDirNum>"));
        String lineInfo = Phone.page(2, "/CGI/Java/LineInfo", "");
        assertTrue(lineInfo, lineInfo.contains("<LineLabel>Alice 1001</LineLabel>"));
    }
}
