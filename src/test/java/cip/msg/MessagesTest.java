package cip.msg;

import org.junit.Test;

import cip.push.IPushListener;
import cip.push.PushElement;
import cip.push.UriRegistry;
import cip.sys.Platform;
import device.Device;

/**
 * P18 and P14: the messages key opens the Messages application, whose menu page goes to the
 * native UI through QtProvider: the page, its prompt, its list and its softkeys.
 */
public class MessagesTest {

    @Test
    public void theMessagesKeyShowsTheMessagesMenu() throws Exception {
        Platform.start();
        Device.clearCalls();
        UriRegistry.executeUri("Key:Messages", new IPushListener() {
            public void pushResponse(PushElement element) {
            }
        });
        Platform.awaitFocus("messages");
        Platform.awaitCall("JniNativeQtApi.initializePage(MsgList)");
        Platform.awaitCall("JniNativeQtApi.setPrompt(MsgList, No messages apps)");
        Platform.awaitCall("JniNativeQtApi.replaceData2Qt(MsgList, [])");
        Platform.awaitCall("JniNativeQtApi.setSoftkeySet([Exit]");
        Platform.awaitCall("JniNativeQtApi.showPage(MsgList)");

        Platform.press("2 10");
        Platform.awaitFocusLeaves("messages");
    }
}
