package cip.sys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper for the jobs that end the program (System.exit): it runs in a process of its own.
 */
public final class Platform {

    /**
     * Only static helpers; no instances.
     */
    private Platform() {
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
        // The child runs on the same Java installation as the tests.
        cmd.add(System.getProperty("java.home") + "/bin/java");
        // Of this JVM's options, only -javaagent ones are passed on, so an agent attached here is
        // attached to the child too.
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (arg.startsWith("-javaagent:")) {
                cmd.add(arg);
            }
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(main.getName());
        // a folder of its own: its device file systems start empty and are left to it
        File dir = Files.createTempDirectory("phone").toFile();
        // stderr is merged into stdout so a single reader drains both, and the test sees all
        // output in order.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        // Closing stdin gives the child end of input at once if it ever reads it.
        p.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] b = new byte[8192];
        // Output is read to end of stream before waiting, so the child never stalls on a full
        // pipe.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        // The 180 s limit starts once output has closed; a child still running then is killed and
        // the test fails.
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
                    // Polls every 100 ms so the work runs only once services are registered.
                    while (SystemManager.getSystemState() != SystemManager.SYSTEM_RUNNING) {
                        Thread.sleep(100);
                    }
                    work.run();
                } catch (InterruptedException e) {
                    // the program ends
                }
            }
        };
        // A daemon thread does not keep the process alive if the program ends first.
        t.setDaemon(true);
        t.start();
        // main runs on the calling thread, so it must come after the helper thread has started.
        SystemManager.main(new String[0]);
    }
}
