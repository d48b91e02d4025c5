/*
 * Package-wide trace settings: static fields look up the trace services through SystemManager at
 * class load, and the listener's setLevel replaces the shared level that checkLevel compares
 * against, so callers can skip trace calls below it.
 */
package cip.l10n;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults
{
    /**
     * Declared before category, so the category is built from NOTICE, the starting value.
     */
    private static Level level = Level.NOTICE;
    static final Service traceManagerService = SystemManager.getService(class$("cip.logger.ITraceCmd"));
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(class$("cip.logger.ITraceCmd"));
    static final Service traceService = SystemManager.getService(class$("cip.logger.ITrace"));
    static final ITrace traceInterface = (ITrace) traceService.getInterface(class$("cip.logger.ITrace"));
    static final String TRACE_NAME = "cip.l10n";
    static final String TRACE_DISPLAYNAME = "Localization";
    static final String TRACE_TOOLTIP = "";
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());
    static TraceCmdListenerIF listener = new TraceCmdListenerIF()
        {
            public void setLevel(Level lvl)
            {
                level = lvl;
            }

            public String userRequest(String request)
            {
                return(null);
            }
        };

    private TraceDefaults()
    {
    }

    static boolean decide(String moduleName)
    {
        return(true);
    }

    static boolean checkLevel(Level lvl)
    {
        // Greater-or-equal, so a call at exactly the current level passes.
        return(lvl.isGreaterOrEqual(level));
    }

    /**
     * A missing class becomes a NoClassDefFoundError whose cause is the original exception.
     */
    static Class class$(String x0)
    {
        try
        {
            return(Class.forName(x0));
        }
        catch (ClassNotFoundException x1)
        {
            throw((NoClassDefFoundError) (new NoClassDefFoundError().initCause(x1)));
        }
    }
}
