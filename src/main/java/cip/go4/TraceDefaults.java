/*
 * Holds the package's trace settings. At class load it looks up the trace command and trace
 * services through SystemManager and builds a debug category at the starting level. It then
 * registers a listener, so later level changes update the static threshold that checkLevel
 * compares against. All members are static and the private constructor blocks instances.
 */
package cip.go4;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Static trace settings used for trace handling within this package.
 */

class TraceDefaults {

    private static Level level = Level.NOTICE;

    /**
     * Static fields initialize in textual order, so iTraceCmdClass is still null here; it is
     * loaded and cached, and the next initializer reuses it. Its later declaration has no
     * initializer, so the cached value is not reset.
     */
    final static Service traceManagerService = SystemManager
            .getService(TraceDefaults.iTraceCmdClass == null ? (TraceDefaults.iTraceCmdClass = classForName("cip.logger.ITraceCmd"))
                    : TraceDefaults.iTraceCmdClass);

    final static ITraceCmd traceManager = (ITraceCmd) traceManagerService
            .getInterface(TraceDefaults.iTraceCmdClass == null ? (TraceDefaults.iTraceCmdClass = classForName("cip.logger.ITraceCmd"))
                    : TraceDefaults.iTraceCmdClass);

    final static Service traceService = SystemManager
            .getService(TraceDefaults.iTraceClass == null ? (TraceDefaults.iTraceClass = classForName("cip.logger.ITrace"))
                    : TraceDefaults.iTraceClass);

    final static ITrace traceInterface = (ITrace) traceService
            .getInterface(TraceDefaults.iTraceClass == null ? (TraceDefaults.iTraceClass = classForName("cip.logger.ITrace"))
                    : TraceDefaults.iTraceClass);

    final static String TRACE_NAME = "cip.go4";

    final static String TRACE_DISPLAYNAME = "Go4";

    final static String TRACE_TOOLTIP = "";

    final static Category category = new Category(TRACE_NAME, "debug",
            TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
            TraceDefaults.level = level;
        }

        public String userRequest(String cmdString) {
            return null;
        }
    };

    static {
        // Runs only after category and listener are set, since static initializers run in textual
        // order.
        traceManager.registerCategory(category, listener);
    }

    private TraceDefaults() {
    }

    static boolean decide(String catString) {
        return true;
    }

    static boolean checkLevel(Level level) {
        // A message passes when its level is at least the current threshold, which starts at
        // NOTICE until the listener changes it.
        if (level.isGreaterOrEqual(TraceDefaults.level)) {
            return true;
        }
        return false;
    }

    static Class iTraceCmdClass;

    static Class iTraceClass;

    static private Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
