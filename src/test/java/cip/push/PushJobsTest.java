package cip.push;

import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.sipcc.SipCcEventDispatcher;
import cip.sipcc.SipPhone;
import device.Device;

import org.junit.Test;

/** A request the call control server pushes to the phone runs its URI and is answered. */
public class PushJobsTest {


    @Test
    public void aPushedExecuteRequestRunsItsUriAndTheResponseGoesBack() throws Exception {
        SipPhone.registered();
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSItransID", (self, args) -> 33);
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIxmlData", (self, args) ->
            "<CiscoIPPhoneExecute><ExecuteItem URL=\"UserData:7:hello\"/></CiscoIPPhoneExecute>");
        Device.clearCalls();
        SipCcEventDispatcher.onDeviceEvent(10, 0, 91);
        // the user data goes to the server, the response with it
        Phone.awaitCall("NativeCCAPIDeviceJni.CCAPIDevicesendXSIEvent(0, 0, 0, 7, 0, hello)");
        String response = Phone.awaitCall("NativeCCAPIDeviceJni.CCAPIDevicesendXSIResponse(");
        assertTrue(response, response.contains(", 33, ") && response.contains("UserData:7:hello")
            && response.contains("Success"));
    }

    /** A pushed startMedia whose mode is in capitals, which its parse accepts, opens its stream. */
    @Test
    public void aStartMediaWithACapitalisedModeOpensItsStream() throws Exception {
        SipPhone.registered();
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSItransID", (self, args) -> 34);
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIxmlData", (self, args) ->
            "<startMedia><mediaStream><type>audio</type><codec>G.711</codec><mode>SEND</mode>"
            + "<address>192.0.2.10</address><port>20480</port></mediaStream></startMedia>");
        Device.clearCalls();
        SipCcEventDispatcher.onDeviceEvent(10, 0, 91);
        Phone.awaitCall("JniNativeSessionApi.createSession(rtp://192.0.2.10:20480?");
    }

    /** A pushed startMedia on 32768, the highest port its parse accepts, opens its stream there. */
    @Test
    public void aStartMediaOnTheHighestPortOpensItsStream() throws Exception {
        SipPhone.registered();
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSItransID", (self, args) -> 35);
        Device.answer("NativeCCAPIDeviceInfoJni.CCAPIXsiInfogetXSIxmlData", (self, args) ->
            "<startMedia><mediaStream><type>audio</type><codec>G.711</codec><mode>receive</mode>"
            + "<address>192.0.2.10</address><port>32768</port></mediaStream></startMedia>");
        Device.clearCalls();
        SipCcEventDispatcher.onDeviceEvent(10, 0, 91);
        Phone.awaitCall("JniNativeSessionApi.createSession(rtp://", ":32768?");
        String response = Phone.awaitCall("NativeCCAPIDeviceJni.CCAPIDevicesendXSIResponse(");
        assertTrue(response, response.contains("<port>32768</port>"));
    }
}
