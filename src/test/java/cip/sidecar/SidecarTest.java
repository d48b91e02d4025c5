package cip.sidecar;

import cip.app.Phone;
import cip.cfg.DeviceLines;
import cip.props.PropertyHelper;

import org.junit.Test;

import device.Device;

/**
 * The sidecar driver starts when the phone is fully registered, takes a module that comes online
 * and shows the call screen's lines beyond the phone's own.
 */
public class SidecarTest {

    @Test
    public void registeredPhoneStartsTheSidecarAndShowsItsLines() throws Exception {
        Phone.start();
        // A one-element array, so the anonymous answer can change it. The lock makes sure only one
        // call gets the module.
        final boolean[] online = new boolean[1];
        // the device: a 7914 module comes online once, then no further event
        Device.answer("NativeSideCarManager.waitForCallback", new Device.Answer() {
            public Object answer(Object self, Object[] args) {
                synchronized (online) {
                    if (!online[0]) {
                        online[0] = true;
                        return new SidecarCallback(1, 0, "7914");
                    }
                }
                try {
                    // Every later call blocks, as a device with no further event would. An
                    // interrupt on shutdown returns null.
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    // shut down
                }
                return null;
            }
        });
        // The driver starts only when the phone is fully registered, so that is set last.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.ehookenable", true);
        PropertyHelper.commitBooleanProperty("device.settings.fullyregistered", true);
        Phone.awaitCall("NativeSideCarManager.init(");
        Phone.awaitCall("NativeSideCarManager.requestUDI(1)");

        int line = DeviceLines.getDisplayLineCount() + 1;
        Sidecar.showLineLabel(line, "Reception", false);
        // The prefix match only checks the line number passed to setText.
        Phone.awaitCall("NativeSideCarManager.setText(" + line);
    }
}
