package cip.prt;

import static org.junit.Assert.assertTrue;

import cip.app.Phone;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * A problem report requested by the administrator (the device's upcall) is collected; the phone's
 * own tools (debugsh, tar, the upload helpers), which it runs through /bin/sh, are not run on this
 * machine, so no archive is built and the report ends as not uploaded. The report's description
 * is read as the report removes its temp files (they would be in the archive).
 */
public class ProblemReportTest {

    @Test
    public void administratorRequestCollectsAReport() throws Exception {
        Phone.start();
        final StringBuilder description = new StringBuilder();
        SecurityManager previous = System.getSecurityManager();
        // Allows everything except running programs. Deleting a description file is allowed too,
        // but its text is copied out first.
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overrides permit all, including the setSecurityManager call in
            // the finally block that puts the previous manager back.
            public void checkPermission(Permission perm) {
            }

            public void checkPermission(Permission perm, Object context) {
            }

            // With every exec refused, no archive can be built, so the report must end in
            // PRT_STATE_UPLOADING_FAILED.
            public void checkExec(String cmd) {
                throw new SecurityException("the phone's tools are not run here: " + cmd);
            }

            public void checkDelete(String file) {
                // checkDelete runs before the file is removed, so the description can still be
                // read here.
                if (new File(file).getName().startsWith("description-")) {
                    try {
                        description.append(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
                    } catch (IOException e) {
                        // checkDelete cannot throw a checked exception, so the read failure is
                        // wrapped.
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
        try {
            Phone.invoke(cip.sipcc.JPlatUi.class, null, "platformSetEndpointRequest", "prt-task");
            // Waits up to 30000 ms for the tool to report that no report is in progress.
            Phone.await("the report", 30000, new Callable<Boolean>() {
                public Boolean call() {
                    return !ProblemReportingTool.checkPRTDoing();
                }
            });
        } finally {
            // Restored in finally, so a failed wait leaves no test running under this manager.
            System.setSecurityManager(previous);
        }
        assertTrue(PRTStateProperty.getState() == PRTStateProperty.PRT_STATE_UPLOADING_FAILED);
        assertTrue(description.toString(), description.indexOf("PRT request from Sys Admin") >= 0);
        // dated today, as the phone's clock tells it
        assertTrue(description.toString(), description.indexOf(
            "User reported date: " + new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(new Date())) >= 0);
    }
}
