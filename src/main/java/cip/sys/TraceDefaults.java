/*
 * Forwards system-package trace messages to a trace service found through SystemManager, filtering
 * them against a level threshold. isInited looks up the ITraceCmd and ITrace services and their
 * interfaces lazily, retrying on each call until all four are present, then registers the category
 * and listener once. checkLevel gates each debug and notice call on isInited, so messages sent
 * before the services are available are dropped. The listener lets the trace manager replace the
 * shared threshold.
 */
package cip.sys;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;

/**
 * Default functions for tracing within the system package.
 */

class TraceDefaults {
    /**
     * Threshold that checkLevel compares against; category reads its initial value at class load,
     * so it must be declared before category.
     */
    private static Level level = Level.NOTICE;
    private static boolean init = false;
    static Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static ITraceCmd traceManager = null;
    static Service traceService = SystemManager.getService(ITrace.class);
    static ITrace traceInterface = null;
    final static String TRACE_NAME = "cip.sys";
    final static String TRACE_DISPLAYNAME = "System";
    final static String TRACE_TOOLTIP = "";
    static final Category category = new Category(
      TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString()
      );
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level _level) {
            // Replaces the threshold used by every later checkLevel call.
            level = _level;
        }
        public String userRequest(String cmd) {
            return null;
        }
    };

    private TraceDefaults() {}

    static boolean decide(String level) {
        return true;
    }

    /** return true, if system manager and trace manager system are up */
    static boolean isInited() {
        if(traceManagerService == null) {
            traceManagerService = SystemManager.getService(ITraceCmd.class);
        }
        if(traceService == null) {
            traceService = SystemManager.getService(ITrace.class);
        }
        if(traceManagerService == null || traceService == null) return false;
        if(traceManager == null) {
            traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
        }
        if(traceInterface == null) {
            traceInterface = (ITrace) traceService.getInterface(ITrace.class);
        }
        if(traceManager == null || traceInterface == null) return false;
        // The init flag keeps registerCategory from running more than once.
        if(init != true) {
            traceManager.registerCategory(category, listener);
            init = true;
        }
        return true;
    }
    
    static boolean checkLevel(Level level) {
        if(isInited()) {
            return level.isGreaterOrEqual(TraceDefaults.level);
        }
        return false;
    }

    public static void debug(String oid, String msg1, String msg2) {
        if(checkLevel(Level.DEBUG)) {
            // Concatenating with an empty string passes a null argument on as the text "null"
            // instead of null.
            traceInterface.debug("" + oid, "" + msg1, "" + msg2);
        }
    }

    public static void notice(String oid, String msg1, String msg2) {
        if(checkLevel(Level.NOTICE)) {
            traceInterface.notice("" + oid, "" + msg1, "" + msg2);
        }
    }

}
