package cip.accessories.kem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.callagent.CallControlServiceIF;
import cip.cfg.DeviceLines;
import cip.props.Property;
import cip.sys.SystemManager;

import org.junit.BeforeClass;
import org.junit.Test;

import device.Device;

/**
 * The key expansion module: its status from the device, the keys it shows, its page keys and its
 * brightness.
 */
public class KemJobsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    /** The module's status thread reports module 0 offline, then online. */
    private static void online() {
        // Reporting OFFLINE first makes each call end in a fresh offline-to-online change,
        // whatever state an earlier test left module 0 in.
        KEMStatusManager.setDeviceStatus(0, KEMStatusManager.OFFLINE);
        KEMStatusManager.setDeviceStatus(0, KEMStatusManager.ONLINE);
    }

    @Test
    public void aModuleComingOnlineIsSetUpAndItsLinesRegistered() throws Exception {
        // Clearing before the module comes online means the calls awaited below can only come from
        // this setup.
        Device.clearCalls();
        online();
        assertTrue(KEMProperty.getInstance(0).isOnline());
        Phone.awaitCall("JniNativeKEMApi.adjustBrightness(0, ");
        Phone.awaitCall("JniNativeKEMApi.setColumnType(0, ");
        // The lines made available are the phone's own lines plus the ones the module adds.
        Phone.awaitCall("NativeCCAPIDeviceJni.CCAPIDevicesetAvailableLines(",
            ", " + (DeviceLines.getLineCount() + KEMSessionUI.getKEMAvailableLines()) + ")");
    }

    @Test
    public void theModuleShowsItsKeysAndTakesPageKeysAndBrightness() throws Exception {
        online();
        // Cleared after online() so the setup's own calls are not taken for the drawing awaited
        // below.
        Device.clearCalls();
        // the phone's UI library draws each label as an image of the key's size
        Device.answer("JniNativeQtApi.getAlphaArray", new Device.Answer() {
            public Object answer(Object self, Object[] args) {
                // One byte per pixel, width times height: a 127 by 26 key gives 3302 bytes, the
                // length the awaited setTextImage prints.
                return new byte[(Integer) args[1] * (Integer) args[2]];
            }
        });
        // call control provisions a speed dial on the module's first key
        ((CallControlServiceIF) SystemManager.getService(CallControlServiceIF.class).getInterface(CallControlServiceIF.class))
            .getManagmentApi().newSpeedNotify(DeviceLines.getLineCount() + 1, 0, "5551234", "Reception", 0);
        Phone.awaitCall("JniNativeKEMApi.setTextImage(0, 0, 127, 26, byte[3302])");
        Device.answer("JniNativeQtApi.getAlphaArray", null);
        Phone.awaitCall("JniNativeKEMApi.setState(0, 0, ");

        Phone.uri("Key:Kem1Page2");
        Phone.awaitCall("JniNativeKEMApi.pressKey(0, 20)");

        // the brightness the user sets for the module (0 to 15; the device's scale is reversed)
        KEMBrightnessProperty brightness = (KEMBrightnessProperty) Property.getProperty(KEMBrightnessProperty.createPropertyName(0));
        // A level other than the current one (4, or 5 when it is already 4) makes setValue a real
        // change, so the device is told again.
        int level = brightness.getValue() == 4 ? 5 : 4;
        brightness.setValue(level);
        // For example, level 4 reaches the device as 11.
        Phone.awaitCall("JniNativeKEMApi.adjustBrightness(0, " + (15 - level) + ")");
    }

    @Test
    public void theBrightnessTheModuleReportsIsKept() throws Exception {
        online();
        KEMBrightnessProperty brightness = (KEMBrightnessProperty) Property.getProperty(KEMBrightnessProperty.createPropertyName(0));
        // The level differs from the current one (6, or 7), so the assert cannot pass on the old
        // value; level 6 is reported as 9.
        int level = brightness.getValue() == 6 ? 7 : 6;
        // the module reports its brightness on the device's reversed scale
        KEMStatusManager.setBrightnessInfo(0, 15 - level);
        assertEquals(level, brightness.getValue());
    }
}
