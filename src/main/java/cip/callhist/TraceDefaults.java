/*
 * Sets up tracing for the call-history package. While the class initializes, it looks up the
 * trace-command and trace services through SystemManager and defines a debug category and a
 * "clear" command category. It also holds the current level shared by checkLevel. The first
 * listener updates that level. The second listener clears all call history on command and returns
 * failure text if a RuntimeException escapes. Static initializers run in declaration order, so
 * each Class cache starts out null and is filled by the first service lookup that needs it.
 */
package cip.callhist;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults {

    // ----------------------------------------------------------------------------------------------------------- LEVEL

    private static Level level = Level.NOTICE;

    // --------------------------------------------------------------------------------------------------------- SERVICE

    // cached classes of the trace interfaces, loaded by name
    static Class traceCmdClass;
    static Class traceClass;

    /**
     * Each ternary loads the class on first use and stores it in the cache, so the second line of
     * each pair reuses it; a missing class stops initialization of this class with
     * NoClassDefFoundError.
     */
    static final Service traceManagerService = SystemManager.getService(traceCmdClass == null ? traceCmdClass = loadClass("cip.logger.ITraceCmd") : traceCmdClass);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(traceCmdClass == null ? traceCmdClass = loadClass("cip.logger.ITraceCmd") : traceCmdClass);
    static final Service traceService = SystemManager.getService(traceClass == null ? traceClass = loadClass("cip.logger.ITrace") : traceClass);
    public static final ITrace traceInterface = (ITrace) traceService.getInterface(traceClass == null ? traceClass = loadClass("cip.logger.ITrace") : traceClass);

    static final String TRACE_NAME = "cip.callhist";
    static final String TRACE_DISPLAYNAME = "callhist";
    static final String TRACE_TOOLTIP = "";

    // --------------------------------------------------------------------------------------------- DEFAULT CATEGORIES

    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());
    static final Category clearhistory = new Category(TRACE_NAME, "clear", "call history", "", "", "");

    // -------------------------------------------------------------------------------------------------- STANDARD TEXT

    static final String COMMAND_EXECUTED_FAIL = "\ncommand failed\n";

    // --------------------------------------------------------------------------------------------------------- METHODS

    static boolean decide(String TID) {
        // Accepts every trace id; the argument is ignored.
        return true;
    }

    static boolean checkLevel(Level threshold) {
        // A check passes when threshold.isGreaterOrEqual(level) holds, with level being whatever
        // listener last set, or NOTICE before any change.
        return threshold.isGreaterOrEqual(level);
    }

    // ------------------------------------------------------------------------------- INNER CLASS TraceCmdListenerIF

    static TraceCmdListenerIF listener =
            new TraceCmdListenerIF() {
                public void setLevel(Level level) {
                    // The qualified name is needed because the parameter shadows the static field
                    // that checkLevel reads.
                    TraceDefaults.level = level;
                }

                public String userRequest(String text) {
                    return null;
                }
            };

    static TraceCmdListenerIF listener_clearhistory =
            new TraceCmdListenerIF() {
                public void setLevel(Level level) {
                }

                public String userRequest(String text) {
                    try {
                        // When no model instance exists yet, the static clearCallHistory path is
                        // used instead.
                        CallHistoryModel callHistory = CallHistoryModel.getInstance();
                        if (callHistory != null) {
                            callHistory.deleteAllCallRecordsAllLines();
                        } else {
                            CallHistoryModel.clearCallHistory();
                        }
                        // An empty string reports success; COMMAND_EXECUTED_FAIL is returned only
                        // when a RuntimeException is caught.
                        return "";
                    } catch (RuntimeException rte) {
                        // The stack trace is printed only when ERROR passes the current level, but
                        // the failure text is returned either way.
                        if (checkLevel(Level.ERROR)) {
                            traceInterface.printStackTrace(rte);
                        }
                        return COMMAND_EXECUTED_FAIL;
                    }
                }
            };

    // -------------------------------------------------------------------------------------------------------- HELPER

    private TraceDefaults() {
        // util type
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            // Rethrows ClassNotFoundException as an Error, keeping the cause, because a static
            // field initializer cannot throw a checked exception.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
        }
    }

}
