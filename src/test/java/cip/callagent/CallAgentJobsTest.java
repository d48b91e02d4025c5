package cip.callagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.sipcc.SipPhone;
import cip.sys.SystemManager;
import device.Device;

import org.junit.Test;

/** Call agent jobs C7, C8, C9 and C15. */
public class CallAgentJobsTest {

    @Test
    public void c7_anUnansweredCallIsLoggedAsMissed() throws Exception {
        SipPhone.registered();
        final CallHistoryProperty missed = CallHistoryProperty.getCallHistoryProperty("device.calls.missed");
        final int before = missed.getNumberCalls();
        SipPhone.call(42, 3, 1, "2003");
        Phone.hangUp(42);
        Phone.await("the missed call", () -> missed.getNumberCalls() == before + 1);
        assertEquals("2003", missed.getCall(0).callerId[CallHistoryProperty.CallHistoryItem.FIRST_LEG].callingPartyNumber);
    }

    @Test
    public void c8_anExternalApplicationPlacesACall() throws Exception {
        SipPhone.registered();
        ICti cti = (ICti) SystemManager.getService(ICti.class).getInterface(ICti.class);
        cti.register(new ICtiListener.Proxy(new ICtiListener.Dispatcher(new ICtiListener() {
            public void callStatus(ICtiListener.CtiResultCodes r, CallInfo call, CallControlState state, String msg) {
            }
        })));
        Device.answer("NativeCCAPILineJni.CCAPILineCreateCall", (self, args) -> 31);
        Device.clearCalls();
        cti.externalAppCall("5550123", 1, "crm", 0, 1);
        Phone.awaitCall("NativeCCAPILineJni.CCAPILineCreateCall(1) -> 31");
        Phone.callEvent(0, 31, 0, 2, "");
        Phone.awaitCall("NativeCCAPICallJni.CCAPICallsendDigit(31, 53)");
        Phone.hangUp(31);
    }

    /** C9: a pushed feature status with a state the phone does not map is still answered. */
    @Test
    public void c9_aFeatureStatusOfAnUnmappedStateIsAnswered() throws Exception {
        SipPhone.registered();
        String response = Phone.uri("FeatureStat:DCP:12:UNKNOWN");
        assertTrue(response, response.contains("Success"));
    }

    @Test
    public void c15_theCallAndLineInfoPagesShowTheLine() throws Exception {
        SipPhone.registered();
        String callInfo = Phone.page(1, "/CGI/Java/CallInfo1", "");
        assertTrue(callInfo, callInfo.contains("<lineDirNum>1001</lineDirNum>"));
        String lineInfo = Phone.page(2, "/CGI/Java/LineInfo", "");
        assertTrue(lineInfo, lineInfo.contains("<LineLabel>Alice 1001</LineLabel>"));
    }
}
