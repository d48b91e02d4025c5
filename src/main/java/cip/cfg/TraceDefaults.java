/*
 * Sets up trace logging for the cip.cfg package: it looks up the trace command and trace services
 * from SystemManager when the class loads, and keeps a package-wide threshold level that the
 * listener can replace. Callers such as TimeDateProperty call checkLevel before building a
 * message, then log through traceInterface.
 */
package cip.cfg;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults
{

    private static Level level = Level.NOTICE;

    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);

    static final ITraceCmd traceManager =
        (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);

    static final Service traceService = SystemManager.getService(ITrace.class);

    static final ITrace traceInterface =
        (ITrace)traceService.getInterface(ITrace.class);

    private TraceDefaults()
    {
    }

    /** a listener for this category */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF()
    {
        public String userRequest(String string)
        {
            return null;
        }

        public void setLevel(Level level)
        {
            // Qualified with the class name because the parameter shadows the static field.
            TraceDefaults.level = level;
        }

    };

    static final String TRACE_NAME = "cip.cfg";
    static final String TRACE_DISPLAYNAME = "Config";
    static final String TRACE_TOOLTIP = "";
    static final Category category = new Category(TRACE_NAME, "debug",
        TRACE_DISPLAYNAME, TRACE_TOOLTIP);

    /**
     * decide
     *
     * @param fileName String
     *
     * @return boolean
     */
    static boolean decide(String fileName)
    {
        // Accepts every file name; the argument is ignored.
        return true;
    }

    static boolean checkLevel(Level level)
    {
        // Compares the requested level against the current threshold, which starts at NOTICE until
        // setLevel changes it.
        return level.isGreaterOrEqual(TraceDefaults.level);
    }
}
