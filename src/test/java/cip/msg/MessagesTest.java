package cip.msg;

import org.junit.Test;

import cip.app.Phone;
import cip.push.IPushListener;
import cip.push.PushElement;
import cip.push.UriRegistry;
import device.Device;

/**
 * The messages key opens the Messages application, whose menu page goes to the
 * native UI through QtProvider: the page, its prompt, its list and its softkeys.
 */
public class MessagesTest {

    @Test
    public void theMessagesKeyShowsTheMessagesMenu() throws Exception {
        Phone.start();
        // Cleared so the awaited calls come from this key and not from start-up.
        Device.clearCalls();
        UriRegistry.executeUri("Key:Messages", new IPushListener() {
            public void pushResponse(PushElement element) {
            }
        });
        Phone.awaitFocus("messages");
        Phone.awaitCall("JniNativeQtApi.initializePage(MsgList)");
        Phone.awaitCall("JniNativeQtApi.setPrompt(MsgList, No messages apps)");
        // The list is empty, which matches the "No messages apps" prompt.
        Phone.awaitCall("JniNativeQtApi.replaceData2Qt(MsgList, [])");
        Phone.awaitCall("JniNativeQtApi.setSoftkeySet([Exit]");
        Phone.awaitCall("JniNativeQtApi.showPage(MsgList)");

        // This key press is expected to make the app give up focus.
        Phone.press("2 10");
        Phone.awaitFocusLeaves("messages");
    }
}
