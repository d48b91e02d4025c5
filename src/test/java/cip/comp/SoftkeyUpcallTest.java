package cip.comp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cip.app.Phone;
import cip.push.IPushListener;
import cip.push.PushElement;
import cip.push.UriRegistry;
import cip.sys.SystemManager;
import device.Device;

/**
 * A softkey press goes to the native UI with the token of the softkeys shown, and the native
 * UI's upcall JniJavaQtApi.invokeSoftkey invokes the softkey's feature, here Exit; an upcall with
 * the token of softkeys no longer shown is dropped.
 */
public class SoftkeyUpcallTest {

    @Test
    public void theUpcallInvokesTheSoftkeyShown() throws Exception {
        Phone.start();
        // The push response is not checked, so the listener does nothing.
        UriRegistry.executeUri("Key:Messages", new IPushListener() {
            public void pushResponse(PushElement element) {
            }
        });
        Phone.awaitFocus("messages");
        Phone.awaitCall("JniNativeQtApi.showPage(MsgList)");
        Device.clearCalls();
        Phone.press("5 1");
        String line = Phone.awaitCall("JniNativeQtApi.softkeyEvent(0, 1, ");
        // The token is the last argument of the softkeyEvent line.
        String token = line.substring(line.lastIndexOf(", ") + 2, line.indexOf(')'));

        // Token "0" is taken as not that of the softkeys shown, so both upcalls are expected to be
        // dropped.
        JniJavaQtApi.invokeSoftkey(0, 0, "0");
        JniJavaQtApi.invokeSoftkey(0, 1, "0");
        // Gives a wrongly accepted upcall time to move the focus; without the wait the assertion
        // could pass before Exit took effect.
        Thread.sleep(500);
        assertEquals("messages", SystemManager.getApplicationManager().getApplicationInFocus().getShortName());

        JniJavaQtApi.invokeSoftkey(0, 0, token);
        JniJavaQtApi.invokeSoftkey(0, 1, token);
        Phone.awaitFocusLeaves("messages");
    }

    /** A softkey's release (the device's key action 4) reaches the native UI as a key up. */
    @Test
    public void aSoftkeyReleaseReachesTheUiAsAKeyUp() throws Exception {
        Phone.start();
        Device.clearCalls();
        Device.type("5 2 2");
        Phone.awaitCall("JniNativeQtApi.softkeyEvent(1, 0, ");
        Device.clearCalls();
        // Key action 4 is the release of the softkey pressed just before.
        Device.type("5 2 4");
        Phone.awaitCall("JniNativeQtApi.softkeyEvent(1, 1, ");
    }
}
