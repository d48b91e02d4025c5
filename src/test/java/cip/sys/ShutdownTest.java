package cip.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A power-down request ends the program as the phone expects: the restart manager is told,
 * every module is unloaded, and the process exits with 102. The program ends with System.exit, so
 * it runs in a process of its own, with main below as its entry.
 */
public class ShutdownTest {

    @Test
    public void aPowerDownUnloadsTheModulesAndExitsWith102() throws Exception {
        // System.exit would end the test JVM, so the program runs in a child process.
        Platform.Run run = Platform.runOwnProcess(ShutdownTest.class);
        String text = run.output;
        // On failure, the message shows the last 3000 characters of output; Math.max keeps the
        // index valid for shorter output.
        assertEquals(text.substring(Math.max(0, text.length() - 3000)), 102, run.exit);
        assertTrue(text.contains("SYSTEM_POWERING_DOWN"));
        assertTrue(text.contains("NativeRestartService.unregister(3)"));
        assertTrue(text.contains("\"Trace Manager\"/traceManager(0) is UNLOADED"));
    }

    /** The program, and once it runs, a power-down request answered as the call agent answers it. */
    public static void main(String[] args) {
        Platform.mainThen(new Runnable() {
            public void run() {
                IReset reset = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
                reset.powerDownResetRequest();
                // The request alone does not end the program; resetReady answers it.
                reset.resetReady();
            }
        });
    }
}
