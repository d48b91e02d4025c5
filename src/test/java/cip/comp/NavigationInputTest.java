package cip.comp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import device.Device;
import cip.app.Phone;

/**
 * A navigation key reaches the application in focus and the component model of the
 * list shown, which moves its selection and has its view show it.
 */
public class NavigationInputTest {

    /**
     * Takes the last argument of a logged call, e.g. "JniNativeQtApi.setSelectedIndex(AppMenuRoot,
     * 3)" gives 3.
     */
    private static int selected(String line) {
        return Integer.parseInt(line.substring(line.lastIndexOf(", ") + 2, line.indexOf(')')));
    }

    @Test
    public void downAndUpMoveTheSelectionOfTheListShown() throws Exception {
        Phone.start();
        Device.clearCalls();
        Phone.press("4 1");
        Phone.awaitFocus("appmenu");
        Phone.awaitCall("JniNativeQtApi.showPage(AppMenuRoot)");
        // Each clear drops earlier lines, so the next awaitCall returns the index set by this
        // press and not an older one.
        Device.clearCalls();

        Phone.press("2 2");
        int down = selected(Phone.awaitCall("JniNativeQtApi.setSelectedIndex(AppMenuRoot, "));
        assertTrue(String.valueOf(down), down > 0);
        Device.clearCalls();
        Phone.press("2 1");
        int up = selected(Phone.awaitCall("JniNativeQtApi.setSelectedIndex(AppMenuRoot, "));
        assertTrue(up + " after " + down, up < down);

        // The test ends with the app menu out of focus.
        Phone.press("2 10");
        Phone.awaitFocusLeaves("appmenu");
    }
}
