package cip.comp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cip.sys.Platform;
import device.Device;

/**
 * P16: a navigation key reaches the component model of the list shown, which moves its selection
 * and has its view show it.
 */
public class NavigationInputTest {

    private static int selected(String line) {
        return Integer.parseInt(line.substring(line.lastIndexOf(", ") + 2, line.indexOf(')')));
    }

    @Test
    public void downAndUpMoveTheSelectionOfTheListShown() throws Exception {
        Platform.start();
        Device.clearCalls();
        Platform.press("4 1");
        Platform.awaitFocus("appmenu");
        Platform.awaitCall("JniNativeQtApi.showPage(AppMenuRoot)");
        Device.clearCalls();

        Platform.press("2 2");
        int down = selected(Platform.awaitCall("JniNativeQtApi.setSelectedIndex(AppMenuRoot, "));
        assertTrue(String.valueOf(down), down > 0);
        Device.clearCalls();
        Platform.press("2 1");
        int up = selected(Platform.awaitCall("JniNativeQtApi.setSelectedIndex(AppMenuRoot, "));
        assertTrue(up + " after " + down, up < down);

        Platform.press("2 10");
        Platform.awaitFocusLeaves("appmenu");
    }
}
