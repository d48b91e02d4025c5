package cip.callui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.callagent.CallControlState;
import cip.callagent.CallHistoryProperty;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.sipcc.SipCcEventDispatcher;

import org.junit.BeforeClass;
import org.junit.Test;

import device.Device;

/**
 * The call screen, as the program joins it at start, driven by the device's upcalls
 * (call control, softkeys) and by keys typed on the device's keypad.
 */
public class CallUiJobsTest {

    /** The device answers the decline-with-message toggle on; the phone asks it when it applies its config file. */
    @BeforeClass
    public static void declineWithMessageOn() {
        Device.answer("FeatureToggleService.request", (s, a) -> "decline-with-msg".equals(a[0]));
    }

    /** A line the device reports becomes a line key of the call screen. */
    @Test
    public void aReportedLineIsShownAsALineKey() throws Exception {
        CallUiModel model = CallUiPhone.start();
        Device.clearCalls();
        SipCcEventDispatcher.onLineEvent(0, 2, Phone.LINE + 2);
        Phone.awaitCall("\"labelName\":\"1002\"");
        assertEquals("1002", model.getLine(2).getLabel());
        SipCcEventDispatcher.onLineEvent(1, 2, Phone.LINE + 2);
    }

    /** An incoming call is shown ringing, then connected, in the session list. */
    @Test
    public void aCallIsShownInItsState() throws Exception {
        CallUiPhone.start();
        Device.clearCalls();
        CallUiPhone.call(31, 3, CallControlState.RINGIN, "2031");
        Phone.awaitCall("\"callName\":\"2031\",\"dn\":\"\",\"callState\":" + CallControlState.RINGIN.getId());
        CallUiPhone.state(31, 5, CallControlState.CONNECTED);
        Phone.awaitCall("\"callName\":\"2031\",\"dn\":\"\",\"callState\":" + CallControlState.CONNECTED.getId());
        CallUiPhone.state(31, 1, null);
    }

    /** A line key selects its line; the header and the line keys follow. */
    @Test
    public void aLineKeySelectsItsLine() throws Exception {
        CallUiModel model = CallUiPhone.start();
        Device.clearCalls();
        Phone.press("3 2");
        Phone.awaitCall("JniNativeQtApi.setHeaderDn(1002)");
        assertEquals(2, model.getActiveFilter().getValue());
        Phone.press("3 1");
        Phone.awaitCall("JniNativeQtApi.setHeaderDn(1001)");
    }

    /** The End call softkey, invoked by the native UI's upcall, ends the connected call. */
    @Test
    public void theEndCallSoftkeyEndsTheCall() throws Exception {
        CallUiPhone.start();
        Device.clearCalls();
        CallUiPhone.call(32, 5, CallControlState.CONNECTED, "2032");
        CallUiPhone.softkey("End call");
        Phone.awaitCall("NativeCCAPICallJni.CCAPICallendCall(32)");
        CallUiPhone.state(32, 1, null);
    }

    /** The fixed Hold key puts the connected call on hold. */
    @Test
    public void theHoldKeyHoldsTheCall() throws Exception {
        CallUiPhone.start();
        CallUiPhone.call(33, 5, CallControlState.CONNECTED, "2033");
        Device.clearCalls();
        Phone.press("15 1");
        Phone.awaitCall("NativeCCAPICallJni.CCAPICallhold(33, ");
        CallUiPhone.state(33, 1, null);
    }

    /** Digits typed on hook open the dialler; its Call softkey dials them on the line. */
    @Test
    public void typedDigitsAreDialled() throws Exception {
        CallUiPhone.start();
        Device.clearCalls();
        Phone.press("1 5");
        Phone.press("1 6");
        Phone.awaitCall("\"value\":\"56\"");
        CallUiPhone.softkey("Call");
        Phone.awaitCall("NativeCCAPILineJni.CCAPILineCreateCall(1) -> 41");
        CallUiPhone.call(41, 0, CallControlState.OFFHOOK, "");
        Phone.awaitCall("NativeCCAPICallJni.CCAPICalloriginateCall(41, 4, 56)");
        CallUiPhone.state(41, 1, null);
    }

    /**
     * The dialler lists the recent calls and the favorites that the device hands back (later,
     * once asked) that match the typed digits.
     */
    @Test
    public void favoritesJoinTheDiallerList() throws Exception {
        CallUiPhone.start();
        Phone.provisionServices("<services><provisioning>0</provisioning><phoneService type=\"2\" category=\"0\"><name>Received Calls</name>"
            + "<url>Application:Cisco/ReceivedCalls</url><vendor></vendor><version>1</version></phoneService></services>");
        Phone.await("received calls provisioned", () -> ((BooleanProperty) Property.getProperty("device.callhist.receivedcallsprovisioned")).getValue());
        // a call from 5003 received on line 1: it rings, is answered and ends
        CallUiPhone.call(35, 3, CallControlState.RINGIN, "5003");
        CallUiPhone.state(35, 5, CallControlState.CONNECTED);
        CallUiPhone.state(35, 1, null);
        final CallHistoryProperty received = CallHistoryProperty.getCallHistoryProperty(CallHistoryProperty.RECEIVED_CALLS_PROPERTY_NAME);
        Phone.await("the received call logged", () -> received.getCall(0) != null
            && "5003".equals(received.getCall(0).callerId[CallHistoryProperty.CallHistoryItem.FIRST_LEG].callingPartyNumber));
        Device.clearCalls();
        Phone.press("1 5");
        Phone.awaitCall("FavoriteService.getFavorites(");
        Phone.awaitCall("JniNativeQtApi.replaceData2Qt(NewCall, [{", "\"dn\":\"5003\"");
        // the device hands the favorites back once the screen has settled on the typed digit
        Phone.awaitSoftkeysSettled();
        FavoriteNativeCallback.searchCompletedCallback("", 2, 2, 5, new String[] {"Jane", "Kim", "", "5007", "", "", "", "Dan Office", "5008", ""});
        Phone.awaitCall("JniNativeQtApi.replaceData2Qt(NewCall, [{", "\"dn\":\"5003\"", "Jane Kim", "Dan Office");
        CallUiPhone.softkey("Cancel");
    }

    /** A favorite with no number that the device hands back after one with a number is listed without that number. */
    @Test
    public void aFavoriteWithoutANumberTakesNoOtherNumber() throws Exception {
        CallUiPhone.start();
        Device.clearCalls();
        Phone.press("1 5");
        Phone.awaitCall("FavoriteService.getFavorites(");
        Phone.awaitSoftkeysSettled();
        FavoriteNativeCallback.searchCompletedCallback("", 2, 2, 5, new String[] {"Jane", "Kim", "", "5007", "", "Eve", "", "", "", ""});
        String list = Phone.awaitCall("JniNativeQtApi.replaceData2Qt(NewCall, [{", "\"dn\":\"5007\"");
        assertTrue(list, list.contains("\"callName\":\"Jane Kim\",\"dn\":\"5007\""));
        assertFalse(list, list.contains("\"callName\":\"Eve \",\"dn\":\"5007\""));
        CallUiPhone.softkey("Cancel");
    }

    /** The Answer softkey of the new-call alert answers the ringing call. */
    @Test
    public void theNewCallAlertAnswers() throws Exception {
        CallUiPhone.start();
        Device.clearCalls();
        CallUiPhone.call(34, 3, CallControlState.RINGIN, "2034");
        Phone.awaitCall("JniNativeQtApi.setSoftkeySet([Answer, Divert, Ignore, ");
        CallUiPhone.softkey("Answer");
        Phone.awaitCall("NativeCCAPICallJni.CCAPICallanswerCall(34, ");
        CallUiPhone.state(34, 5, CallControlState.CONNECTED);
        CallUiPhone.state(34, 1, null);
    }

    /** With the device's decline-with-message toggle on, the new-call alert's Message key opens the message screen. */
    @Test
    public void theNewCallAlertDeclinesWithAMessage() throws Exception {
        CallUiPhone.start();
        CallUiPhone.call(36, 3, CallControlState.RINGIN, "2036");
        CallUiPhone.softkey("Message");
        Phone.screen(DeclineWithMessageModel.class);
        CallUiPhone.state(36, 1, null);
    }

    /** Out of service, the call screen hides its sessions; back in service it is registered again. */
    @Test
    public void theScreenFollowsTheServiceState() throws Exception {
        CallUiModel model = CallUiPhone.start();
        Device.clearCalls();
        CallUiPhone.outOfService();
        Phone.awaitCall("JniNativeQtApi.setSessionVisible(false)");
        assertFalse(model.isRegOrPreserve());
        Phone.register(2);
        Phone.awaitCall("JniNativeQtApi.setRegistered(true)");
    }

    /** Other parts query the call screen for the call and the line to dial with. */
    @Test
    public void otherPartsQueryTheCallScreen() throws Exception {
        CallUiPhone.start();
        SessionItemModel call = CallUiPhone.call(35, 5, CallControlState.CONNECTED, "2035");
        assertSame(call, CallUi.getCallUIModel().getLineListModel().getConnectedSession());
        assertEquals(1, CallUi.getCallUIModel().getLineIndexToDialWith());
        CallUiPhone.state(35, 1, null);
    }

    /** A pushed status file whose image the device cannot fetch shows its text, with the broken image. */
    @Test
    public void aStatusFileWhoseImageFailsShowsItsText() throws Exception {
        CallUiPhone.start();
        // nothing listens at the image's port: the device's HTTP library reports no valid connection (19)
        Device.answer("NativeHttpTask.makeRequest", (self, args) -> {
            new Thread(() -> {
                try {
                    Phone.invoke(cip.http.HttpTask.class, null, "requestDone", args[0], 0, "", 19, 500, 0, 0, "", "", "", "0", "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            return 51;
        });
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSItransID", (self, args) -> 37);
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIxmlData", (self, args) ->
            "<CiscoIPPhoneStatusFile><Text>Out to lunch</Text><URL>http://127.0.0.1:9/status.png</URL></CiscoIPPhoneStatusFile>");
        Device.clearCalls();
        SipCcEventDispatcher.onDeviceEvent(10, 0, 91);
        Phone.awaitCall("JniNativeQtApi.setAppStsTitle(Out to lunch)");
        Phone.awaitCall("JniNativeQtApi.setAppStsImageData(", "syn_ic_xsi_broken_default.png");
        Device.answer("NativeHttpTask.makeRequest", null);
    }
}
