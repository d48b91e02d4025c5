package cip.sys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import device.Device;

/**
 * Test helper: starts the program once, as the README does (SystemManager.main, here on a thread
 * of its own), unless a test started it already, and waits for what it does.
 */
public final class Platform {

    private Platform() {
    }

    /** Starts the program unless it runs, and waits for SYSTEM_RUNNING. */
    public static synchronized void start() throws Exception {
        if (SystemManager.getModule("applicationmgr") == null) {
            Thread main = new Thread("main") {
                public void run() {
                    SystemManager.main(new String[0]);
                }
            };
            main.setDaemon(true);
            main.start();
        }
        long end = System.currentTimeMillis() + 120000;
        while (SystemManager.getSystemState() != SystemManager.SYSTEM_RUNNING) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the program did not reach SYSTEM_RUNNING");
            }
            Thread.sleep(100);
        }
    }

    /** The same as start(). */
    public static void boot() throws Exception {
        start();
    }

    /** What a program run in a process of its own printed, and its exit code. */
    public static final class Run {
        public int exit;
        public String output;
    }

    /**
     * Runs the program in a process of its own and in a folder of its own, with the device
     * stand-in attached as here, from the given main class (which starts SystemManager.main), for
     * the jobs that end the program.
     */
    public static Run runOwnProcess(Class<?> main) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (arg.startsWith("-javaagent:")) {
                cmd.add(arg);
            }
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(main.getName());
        // a folder of its own: its device file systems are not those of the program running here
        File dir = Files.createTempDirectory("phone").toFile();
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        p.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("the program did not end");
        }
        Run run = new Run();
        run.exit = p.exitValue();
        run.output = out.toString("UTF-8");
        return run;
    }

    /** Once the program runs, does the given work on a thread of its own; then starts the program. */
    public static void mainThen(final Runnable work) {
        Thread t = new Thread("test request") {
            public void run() {
                try {
                    while (SystemManager.getSystemState() != SystemManager.SYSTEM_RUNNING) {
                        Thread.sleep(100);
                    }
                    work.run();
                } catch (InterruptedException e) {
                    // the program ends
                }
            }
        };
        t.setDaemon(true);
        t.start();
        SystemManager.main(new String[0]);
    }

    /** Presses and releases a key of the keypad, "type value" (e.g. "2 10", the back key). */
    public static void press(String key) {
        Device.type(key + " 2");
        Device.type(key + " 1");
    }

    /** Waits for the application of the given module name to be in focus. */
    public static void awaitFocus(final String moduleName) throws Exception {
        try {
            await(moduleName + " in focus", new Callable<Boolean>() {
                public Boolean call() {
                    return moduleName.equals(SystemManager.getApplicationManager().getApplicationInFocus().getShortName());
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", not " + SystemManager.getApplicationManager().getApplicationInFocus());
        }
    }

    /** Waits for the application of the given module name to leave the focus. */
    public static void awaitFocusLeaves(final String moduleName) throws Exception {
        await(moduleName + " out of focus", new Callable<Boolean>() {
            public Boolean call() {
                return !moduleName.equals(SystemManager.getApplicationManager().getApplicationInFocus().getShortName());
            }
        });
    }

    /** Waits up to 10 s for a condition that another thread makes true. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the device to be asked something whose printed line contains text. */
    public static String awaitCall(final String text) throws Exception {
        final String[] found = new String[1];
        await("device call " + text, new Callable<Boolean>() {
            public Boolean call() {
                for (String line : Device.calls()) {
                    if (line.contains(text)) {
                        found[0] = line;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
