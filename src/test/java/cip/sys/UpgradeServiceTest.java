package cip.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import cip.app.Phone;
import device.Device;

/**
 * A firmware request makes the device fetch the new load and switch to it; the listeners hear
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

    /**
     * A request for another server replaces a running download: the service says a download is
     * in progress while the new one runs, and that none is once the next request fetches nothing.
     */
    @Test
    public void aReplacedDownloadLeavesTheProgressToTheOneThatReplacedIt() throws Exception {
        Phone.startProvisioned();
        final IUpgradeService upgrade = (IUpgradeService) SystemManager.getService(IUpgradeService.class)
            .getInterface(IUpgradeService.class);
        // the config file's request for the running load is answered first
        Phone.await("the config's load request", 60000, () -> upgrade.getUpgradeStatus() != null);
        final CountDownLatch nextStarted = new CountDownLatch(1);
        final CountDownLatch otherStarted = new CountDownLatch(1);
        // each download takes only its own abort, which the one after it sends
        final Semaphore aborted = new Semaphore(0);
        final Semaphore otherAborted = new Semaphore(0);
        Device.answer("NativeUpgradeService.abort", (self, a) -> {
            if (otherStarted.getCount() == 0) {
                otherAborted.release();
            } else if (nextStarted.getCount() == 0) {
                aborted.release();
            }
            return null;
        });
        // a download runs until it is aborted; the first one ends only once the next one runs
        Device.answer("NativeUpgradeService.fetchLoad", (self, a) -> {
            boolean next = "next.loads".equals(a[2]);
            (next ? nextStarted : otherStarted).countDown();
            try {
                (next ? aborted : otherAborted).tryAcquire(20, TimeUnit.SECONDS);
                if (next) {
                    otherStarted.await(20, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // go on
            }
            return new UpgradeStatus((String) a[2], 47, 0, (String) a[0], "standin.loads", "", false);
        });
        final List<String> seen = new CopyOnWriteArrayList<String>();
        upgrade.subscribe(new IUpgradeListener() {
            public void statusChanged(UpgradeStatusIF status) {
                seen.add(status.getLoadId() + " " + status.getStatus());
            }
        });
        upgrade.request("127.0.0.1", "", "next.loads", "", false, "");
        assertTrue(nextStarted.await(20, TimeUnit.SECONDS));
        upgrade.request("127.0.0.2", "", "other.loads", "", false, "");
        Phone.await("the first download's end", () -> seen.contains("next " + UpgradeStatusIF.IMAGE_DOWNLOAD_FAIL));
        assertTrue(upgrade.downloadInProgress().booleanValue());
        // the running load from a third server: nothing to fetch
        upgrade.request("127.0.0.3", "", "standin.loads", "", false, "");
        Phone.await("the second download's end", () -> seen.contains("other " + UpgradeStatusIF.IMAGE_DOWNLOAD_FAIL));
        assertFalse(upgrade.downloadInProgress().booleanValue());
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
