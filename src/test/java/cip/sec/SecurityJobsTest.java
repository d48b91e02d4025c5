package cip.sec;

import static org.junit.Assert.assertEquals;

import cip.app.Phone;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;
import device.Device;

import org.junit.BeforeClass;
import org.junit.Test;

/** Certificates and trust. */
public class SecurityJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private static String lastStatus() {
        String[] all = ((StatusProperty) Property.getProperty("device.settings.status.messages")).getValue();
        // An empty list gives "", which fails endsWith, so the await retries instead of failing on
        // an index.
        return all.length == 0 ? "" : all[all.length - 1];
    }

    /** The device reports the 802.1X state (upcall statusMessageCallback); it shows as a status message. */
    @Test
    public void the8021xStateFromTheDeviceIsShown() throws Exception {
        // The status is two phrases joined by ": ". endsWith allows any text before them.
        final String expected = PhraseTags.getPhraseText(907) + ": " + PhraseTags.getPhraseText(923);
        Security.statusMessageCallback(2);
        Phone.await("the 802.1X status message", 10000, () -> lastStatus().endsWith(expected));
    }

    /** A security mode set on the phone reaches the device, as the native value. */
    @Test
    public void theSecurityModeReachesTheDevice() throws Exception {
        SecurityModeProperty mode = (SecurityModeProperty) Property.getProperty("device.settings.security.securityMode2");
        int before = mode.getSecurityMode();
        Device.clearCalls();
        mode.setSecurityValue(SecurityModeProperty.ENCRYPTED);
        try {
            // ENCRYPTED reaches the device as the native value 2, and the device returns 0.
            Phone.awaitCall("NativeSecurity.setSecureMode(2) -> 0");
        } finally {
            // Restored in finally, because the mode is shared with later tests.
            mode.setSecurityValue(before);
        }
    }

    /** The EMCC status set through the security service gives the device's answer to it, not a certificate's info. */
    @Test
    public void theEmccStatusSetGivesTheDevicesAnswer() throws Exception {
        ISecurity security = (ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
        // getCertInfo answers 5, so a result of 0 cannot be the certificate's info.
        Device.answer("NativeSecurity.getCertInfo", (self, args) -> 5);
        try {
            assertEquals(0, security.setSecurityEMCCStatus(1));
        } finally {
            // A null answer removes the stub for later tests.
            Device.answer("NativeSecurity.getCertInfo", null);
        }
    }
}
