/*
 * Lifecycle hooks for the system, all static. onStartup registers with the native restart process,
 * and each other hook prints its reason to standard error, clears the security manager and ends
 * the JVM with a code for that event. The exit sits in a finally block, so it runs even if
 * printing throws.
 */
package cip.sys;

import cip.logger.Level;
import cip.props.FirmwareUpgrade;
import cip.props.NativeRestartService;

/**
 * This class handles onStartup/onShutdown functionality.
 *
 */
abstract class StaticInitializer {

    /**
     * A private constructor on an abstract class means no instance or subclass can be made outside
     * this class; only the static methods are used.
     */
    private StaticInitializer() {
    }

    static void onStartup() {
        // Checking the level first skips the trace call when INFO tracing is off.
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(
                "StaticInitializer.onStartup()", "?",
                "Registering with the restart process");
        }

       // Register with the native restart process
       NativeRestartService.register();
    }

    static void onShutdown() {
        // Clearing the security manager before System.exit keeps an installed manager's exit check
        // from refusing the call.
        try {
            System.err.println("StaticInitializer.onShutdown(),"
                               + "Unloaded and Shutting down the system");
        } finally {
            // Disable security manager before exiting
            System.setSecurityManager(null);
            // Exit code 0 is also used by onRestart and onReboot, so the code alone does not tell
            // these three apart.
            System.exit(0);
        }
    }
    static void onStartupError() {
        try {
            System.err.println("StaticInitializer.onStartupError(),"
                               + "Error loading modules");
        } finally {
            // Disable security manager before exiting
            System.setSecurityManager(null);
            // Exit code 1 is used only here, for a module load failure at startup.
            System.exit(1);
        }
    }


    static void onRestart() {
        try {
            System.err.println("StaticInitializer.onRestart(),"
                               + "Unloaded and Shutting down for load update");
        } finally {
            // Disable security manager before exiting
            System.setSecurityManager(null);
            System.exit(0);
        }
    }

    static void onReboot() {
        try {

            System.err.println("StaticInitializer.onReboot(),"
                               + "Unloaded and Shutting down for reboot");
        } finally {
            // Disable security manager before exiting
            System.setSecurityManager(null);
            System.exit(0);
        }
    }

    static void onUpgrade() {
        try {
            System.err.println("StaticInitializer.onUpgrade(),"
                               + "Unloaded and Shutting down for load update");
        } finally {
            // Disable security manager before exiting
            System.setSecurityManager(null);
            // The exit code is read from FirmwareUpgrade at the moment of exit instead of being
            // fixed here.
            System.exit(FirmwareUpgrade.getUpgradeExitCode());
        }
    }

    static void onPowerdown() {
        try {
            System.err.println("StaticInitializer.onPowerdown(),"
                               + "Unloaded and Waiting for powering down");
        } finally {
                // Disable security manager before exiting
                System.setSecurityManager( null );
                // Exit code 102 marks a powerdown
                System.exit( 102 );
        }
    }
}
