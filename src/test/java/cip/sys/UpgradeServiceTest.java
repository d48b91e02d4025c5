package cip.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import device.Device;

/**
 * P9: a firmware request makes the device fetch the new load and switch to it; the listeners hear
 * of the switch, and the phone restarts into the new load (the program ends with the device's
 * upgrade exit code, 0 here). It runs in a process of its own, with main below as its entry.
 */
public class UpgradeServiceTest {

    @Test
    public void aNewLoadIsFetchedSwitchedToAndStarted() throws Exception {
        Platform.Run run = Platform.runOwnProcess(UpgradeServiceTest.class);
        String text = run.output;
        assertEquals(text.substring(Math.max(0, text.length() - 3000)), 0, run.exit);
        assertTrue(text.contains("device: NativeUpgradeService.fetchLoad(127.0.0.1, , next.loads, false, )"));
        assertTrue(text.contains("device: NativeUpgradeService.upgradeLoad(next) -> 0"));
        assertTrue(text.contains("listener: status " + UpgradeStatusIF.IMAGE_UPGRADE_SUCCESS));
        assertTrue(text.contains("SYSTEM_UPGRADING"));
        assertTrue(text.contains("device: NativeFirmwareUpgrade.getUpgradeExitCode() -> 0"));
    }

    /** The program, and once it runs, a request for a load that the device finds on the server. */
    public static void main(String[] args) {
        Device.answer("NativeUpgradeService.fetchLoad", (self, a) ->
            new UpgradeStatus((String) a[2], 0, 0, (String) a[0], "standin.loads", "", false));
        Platform.mainThen(new Runnable() {
            public void run() {
                IUpgradeService upgrade = (IUpgradeService) SystemManager.getService(IUpgradeService.class)
                    .getInterface(IUpgradeService.class);
                upgrade.subscribe(new IUpgradeListener() {
                    public void statusChanged(UpgradeStatusIF status) {
                        System.out.println("listener: status " + status.getStatus());
                    }
                });
                upgrade.request("127.0.0.1", "", "next.loads", "", false, "");
            }
        });
    }
}
