/*
 * Registers the cip.webdiag trace category with the trace command service when the class is
 * loaded, and keeps the level that service later pushes back. checkLevel compares a message level
 * with that stored level, which starts at NOTICE. decide accepts every input. Static initializers
 * run in source order, so the services are looked up and the category and listener are built
 * before the static block registers them.
 */
package cip.webdiag;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Trace setup for the webdiag package.
 */
class TraceDefaults
{
    /**
     * Changed only through the listener's setLevel; checkLevel passes levels at or above it.
     */
    private static Level level = Level.NOTICE;

    final static Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    final static ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(
        ITraceCmd.class);

    final static Service traceService = SystemManager.getService(ITrace.class);
    final static ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);


    final static String TRACE_NAME = "cip.webdiag";
    final static String TRACE_DISPLAYNAME = "WebDiag";
    final static String TRACE_TOOLTIP = "";

    final static Category category = new Category(TRACE_NAME, "debug",
        TRACE_DISPLAYNAME, TRACE_TOOLTIP);

    static TraceCmdListenerIF listener = new TraceCmdListenerIF ()
    {
        public void setLevel(Level l)
        {
            level = l;
        }

        // Returns null for every request number.
        public String userRequest(String reqNumber)
        {
            return null;
        }
    };

    /**
     * Runs after the field initializers above it, so category and listener are already set.
     */
    static
    {
        traceManager.registerCategory(category, listener);
    }

    private TraceDefaults()
    {
    }

    static boolean decide(String lhs)
    {
        return true;
    }
    static boolean checkLevel(Level l)
    {
        // With the stored level at its starting value NOTICE, checkLevel(Level.NOTICE) is true.
        return l.isGreaterOrEqual(level);
    }
}
