package cip.video;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {

    /**
     * private constructor.
     */
    private TraceDefaults() {
    }

    /**
     * Updated by the trace manager through the listener below; checkLevel compares against it.
     */
    private static Level level = Level.NOTICE;

    /**
     * Trace Manager Service.
     */
    private static final Service traceManagerService = SystemManager
            .getService(TraceDefaults.traceCmdClass == null
                    ? (TraceDefaults.traceCmdClass = loadClass("cip.logger.ITraceCmd")) : TraceDefaults.traceCmdClass);

    /**
     * Trace Manager Interface.
     */
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService
            .getInterface(TraceDefaults.traceCmdClass == null
                    ? (TraceDefaults.traceCmdClass = loadClass("cip.logger.ITraceCmd")) : TraceDefaults.traceCmdClass);

    /**
     * Trace Service.
     */
    private static final Service traceService = SystemManager
            .getService(TraceDefaults.traceClass == null
                    ? (TraceDefaults.traceClass = loadClass("cip.logger.ITrace")) : TraceDefaults.traceClass);

    /**
     * Trace Interface.
     */
    static final ITrace traceInterface = (ITrace) traceService
            .getInterface(TraceDefaults.traceClass == null
                    ? (TraceDefaults.traceClass = loadClass("cip.logger.ITrace")) : TraceDefaults.traceClass);

    /**
     * Name of the trace category.
     */
    static final String TRACE_NAME = "cip.video";

    /**
     * Display Name of the trace category.
     */
    static final String TRACE_DISPLAYNAME = "video";

    /**
     * Description of the trace category.
     */
    static final String TRACE_TOOLTIP = "";

    /**
     * Default Category for this trace file.
     */
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP,
            level.toString());

    /**
     *Trace Manager listener.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {

        @Override
        public void setLevel(final Level level) {
            TraceDefaults.level = level;
        }

        /* (non-Javadoc)
         * @see cip.logger.TraceCmdListenerIF#userRequest(java.lang.String)
         */
        @Override
        public String userRequest(final String cmd) {
            return null;
        }
    };

    /**
     * TraceCmd Class.
     */
    static Class traceCmdClass;

    /**
     * Trace Class.
     */
    static Class traceClass;

    /**
     * Checks if the requested trace level is sufficient. Uses trace manager
     * level for the decision.
     * @param level Level
     * @return true if trace level is sufficient; false otherwise
     */
    static boolean checkLevel(final Level level) {
        // True when the requested level is at least the level last set by the trace manager.
        return level.isGreaterOrEqual(TraceDefaults.level);
    }

    /**
     * Decides whether a string should be traced; currently always true.
     * @param debug String
     * @return true
     */
    static boolean decide(final String debug) {
        return true;
    }

    /**
     * Loads a class by name, rethrowing a missing class as
     * NoClassDefFoundError.
     * 
     * @param className
     *            fully qualified class name.
     * @return the class type.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, so it can be thrown from field
            // initializers; the cause is kept.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
