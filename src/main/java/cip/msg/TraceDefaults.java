/*
 * Sets up tracing for the message package once, when the class is first used. The static
 * initializer looks up the trace command and trace services through SystemManager and builds a
 * "cip.msg" category at the starting level NOTICE. It then registers that category with an
 * anonymous listener whose setLevel replaces the shared threshold. Callers test checkLevel before
 * writing through traceInterface, so a level change made through the listener applies at the next
 * check.
 */
package cip.msg;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults {
    /**
     * Shared threshold read by checkLevel; it starts at NOTICE and is replaced only by the
     * registered listener.
     */
    private static Level level;
    static final Service traceManagerService;
    static final ITraceCmd traceManager;
    static final Service traceService;
    static final ITrace traceInterface;
    static final String TRACE_NAME = "cip.msg";
    static final String TRACE_DISPLAYNAME = "Messages";
    static final String TRACE_TOOLTIP = "";
    static final Category category;
    static TraceCmdListenerIF listener;
    static Class traceCmdClass;
    static Class traceClass;

    private TraceDefaults() {
    }

    /**
     * Accepts every string; the argument is ignored and the result is always true.
     */
    static boolean decide(final String s) {
        return true;
    }

    /**
     * Passes when the given level is at or above the current shared threshold.
     */
    static boolean checkLevel(final Level level) {
        return level.isGreaterOrEqual(TraceDefaults.level);
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
     * as its cause, so the lookup can sit inside field initializers and expressions that declare
     * no exceptions.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

    static {
        TraceDefaults.level = Level.NOTICE;
        // The ternary looks the class up once and then reuses the value cached in traceCmdClass;
        // the next line takes the same path.
        traceManagerService = SystemManager.getService((TraceDefaults.traceCmdClass == null) ? (TraceDefaults.traceCmdClass = classForName("cip.logger.ITraceCmd")) : TraceDefaults.traceCmdClass);
        traceManager = (ITraceCmd)TraceDefaults.traceManagerService.getInterface((TraceDefaults.traceCmdClass == null) ? (TraceDefaults.traceCmdClass = classForName("cip.logger.ITraceCmd")) : TraceDefaults.traceCmdClass);
        traceService = SystemManager.getService((TraceDefaults.traceClass == null) ? (TraceDefaults.traceClass = classForName("cip.logger.ITrace")) : TraceDefaults.traceClass);
        traceInterface = (ITrace)TraceDefaults.traceService.getInterface((TraceDefaults.traceClass == null) ? (TraceDefaults.traceClass = classForName("cip.logger.ITrace")) : TraceDefaults.traceClass);
        // The category is given the starting level's string, so the trace manager is told the same
        // level that checkLevel uses until the listener changes it.
        category = new Category("cip.msg", "debug", "Messages", "", TraceDefaults.level.toString());
        listener = new TraceCmdListenerIF() {
            public void setLevel(final Level lvl) {
                TraceDefaults.level = lvl;
            }

            public String userRequest(final String s) {
                return null;
            }
        };
        // Registration runs last, after the listener exists, so the trace manager never receives a
        // null listener for this category.
        TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
    }
}
