/*
 * Tests the off-premises service-mode decision and the debug-shell sign-in. The tests run in name
 * order, so the TFTP-bypass test comes first while the start's alert window is still open. The
 * class hook starts the phone once. The after hook resets the access mode and the edge state to 0,
 * so no test inherits another's mode. The sign-in tests send login commands through the trace
 * manager and then read the mode, state and stored settings those commands leave.
 */
package cip.edge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.logger.Level;
import cip.logger.TraceManagerService;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;

import device.Device;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The off-premises jobs: the service-mode decision and the sign-in; the first runs in the start's
 * 10 s window.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EdgeJobsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        TraceDefaults.checkLevel(Level.DEBUG);
    }

    @After
    public void backToUnknownMode() {
        // The sign-in tests leave the mode set and the state connecting. Resetting both after
        // every test returns the phone to an undecided mode.
        DeviceAccessModeProperty.setMode(0);
        EdgeStateProperty.setState(0);
    }

    /**
     * Its name sorts first of the four under the fixed name order, so it runs inside the 10 s
     * window that follows the start.
     */
    @Test
    public void aSelectInTheStartWindowBypassesTftpToTheSignIn() throws Exception {
        // the phone starts with a TFTP server: for 10 s an alert offers to bypass it with Select
        Phone.screen(EdgeBypassTftpAlertModel.class);
        // "2 9" is the Select press that the alert takes. After it, the sign-in screen is expected
        // to reach the native UI and the TFTP server to be marked as bypassed.
        Phone.press("2 9");
        Phone.awaitCall("JniNativeQtApi", "HEdge");
        assertTrue(EdgeUtilities.isTftpBypassed());
        // Closing the edge app and waiting for focus to leave it keeps the later tests from
        // starting inside that app.
        Edge.getInstance().closeEdgeApp();
        Phone.awaitFocusLeaves("edge");
    }

    @Test
    public void withoutTftpTheModeSelectionOpensTheSignInApp() throws Exception {
        // a phone whose service mode is not decided yet, with no TFTP server to reach
        Device.clearCalls();
        // An undecided mode and no TFTP server are the conditions under which probeEdge must
        // return true and load the edge module.
        DeviceAccessModeProperty.setMode(0);
        PropertyHelper.commitBooleanProperty("device.settings.istftpavailable", false);
        try {
            assertTrue(EdgeUtilities.probeEdge());
            Phone.await("the edge app", 10000, new Callable<Boolean>() {
                public Boolean call() {
                    return SystemManager.getModule("edge") != null;
                }
            });
            Phone.awaitCall("JniNativeQtApi", "HEdge");
        } finally {
            PropertyHelper.commitBooleanProperty("device.settings.istftpavailable", true);
        }
    }

    @Test
    public void debugShellSignsInToHuronWithAnActivationCode() throws Exception {
        // A four-character code is refused with an error. The grouped 16 digits are accepted, and
        // the code is stored with the dashes removed: 1234-5678-9012-3456 becomes
        // 1234567890123456.
        assertTrue(TraceManagerService.userRequest("login", "huron", "12ab").startsWith("error"));
        assertEquals("success\n", TraceManagerService.userRequest("login", "huron", "1234-5678-9012-3456"));
        assertEquals(DeviceAccessModeProperty.DEVICE_ACCESS_MODE_HURON, DeviceAccessModeProperty.getMode());
        assertEquals(EdgeStateProperty.EDGE_STATE_CONNECTING, EdgeStateProperty.getState());
        assertEquals("1234567890123456", SystemManager.getPropertyManager()
            .getProperty("device.settings.config.huron.activationcode").toString());
    }

    @Test
    public void debugShellSignsInToAServiceDomain() throws Exception {
        // A numeric address as the domain is refused. A host name is accepted and kept as the
        // service domain, together with the user name.
        assertTrue(TraceManagerService.userRequest("login", "ce", "10.1.1.1 alice secret").startsWith("error"));
        assertEquals("success\n", TraceManagerService.userRequest("login", "ce", "mra.example.com alice secret"));
        assertEquals(DeviceAccessModeProperty.DEVICE_ACCESS_MODE_EDGE, DeviceAccessModeProperty.getMode());
        assertEquals(EdgeStateProperty.EDGE_STATE_CONNECTING, EdgeStateProperty.getState());
        assertEquals("mra.example.com", HEdgeProvider.getServiceDomain());
        assertEquals("alice", HEdgeProvider.getUserName());
    }
}
