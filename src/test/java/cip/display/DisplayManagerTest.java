package cip.display;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cip.app.Phone;
import cip.sys.SystemManager;
import device.Device;

/**
 * The display manager, loaded from the manifest, shows the EnergyWise power-down alert in
 * front of the phone and puts it away, and shows toasts.
 */
public class DisplayManagerTest {

    @Test
    public void thePowerDownAlertAndToastsReachTheScreen() throws Exception {
        Phone.start();
        // The module is taken as DisplayManager and driven only through its IEW side.
        IEW ew = (DisplayManager) SystemManager.getModule("displaymgr");
        Device.clearCalls();
        ew.alertPowerDownWhileDisplayIsOn("10:00", 0);
        assertTrue(ew.isEWAlerting());
        Phone.awaitFocus("displaymgr");
        String prompt = Phone.awaitCall("JniNativeQtApi.setPrompt(AlertModel, ");
        assertTrue(prompt, prompt.contains("10:00"));
        Phone.awaitCall("JniNativeQtApi.showPage(AlertModel)");

        // Cancelling the alert and lowering the app both precede the check that focus leaves.
        ew.cancelEWAlert();
        ew.lowerApp();
        assertFalse(ew.isEWAlerting());
        Phone.awaitFocusLeaves("displaymgr");

        ew.startToast("Clean screen", 3000);
        // The toast is matched by its trailing arguments; the next line checks which call carried
        // them.
        String toast = Phone.awaitCall(", Clean screen, , 3000)");
        assertTrue(toast, toast.startsWith("JniNativeQtApi.startNotification("));
        ew.stopToast();
    }

    /** The Display URI keeps its state for the interval it gives; one without a state is refused. */
    @Test
    public void theDisplayUriTakesItsIntervalAndNeedsAState() throws Exception {
        Phone.start();
        Object ew = Phone.field(SystemManager.getModule("displaymgr"), "ew");
        assertTrue(Phone.uri("Display:On:5").contains("Success"));
        String timer = Phone.field(ew, "uriTimer").toString();
        // The 5 in Display:On:5 is in minutes: 5 × 60000 = 300000 ms.
        assertTrue(timer, timer.contains(" interval = 300000 "));
        // A URI with no state, or with an extra field, is refused.
        assertFalse(Phone.uri("Display:").contains("Success"));
        assertFalse(Phone.uri("Display:On:5:5").contains("Success"));
        // Puts the display back to its default so other tests see no held state.
        Phone.uri("Display:Default");
    }
}
