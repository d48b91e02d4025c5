/*
 * Static trace helpers for the services package. On class load it looks up the trace command and
 * trace services and registers a "cip.srvc" category with a listener. The listener's setLevel
 * replaces the threshold that every level method checks before forwarding its message to the trace
 * interface. The threshold starts at NOTICE.
 */
package cip.srvc;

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
     * Threshold shared by all level methods; besides this initializer, only the listener's
     * setLevel assigns it.
     */
    private static  Level               level       = Level.NOTICE;
    static final    Service             traceManagerService = SystemManager.getService(ITraceCmd.class);
    /**
     * Static fields initialize in textual order, so each service must be fetched before its
     * interface is cast from it.
     */
    static final    ITraceCmd           traceManager    = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    static final    Service             traceService = SystemManager.getService(ITrace.class);
    static final    ITrace              traceInterface = (ITrace) traceService.getInterface(ITrace.class);
    static final String TRACE_NAME      = "cip.srvc";
    static final String TRACE_DISPLAYNAME = "Services";
    static final String TRACE_TOOLTIP   = "";

    /**
     * The category's default level text is taken from the threshold once, at class load.
     */
    static final Category category  = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

    static TraceCmdListenerIF listener = new TraceCmdListenerIF()
                                         {
                                             public void setLevel(Level level)
                                             {
                                                 TraceDefaults.level = level;
                                             }
                                             
                                             public String userRequest(String cmd)
                                             {
                                                 return null;
                                             }
                                         };

    /**
     * Runs after the field initializers above, so category and listener are already built when
     * registered.
     */
    static
    {
        traceManager.registerCategory(category, listener);
    }
    
    private TraceDefaults() {}
    static boolean       decide      ( String fileAndLineNum )
    {
        return true;
    }
    static boolean       checkLevel  ( Level curLevel )
    {
        // A message passes only when its level isGreaterOrEqual the current threshold.
        return (curLevel.isGreaterOrEqual(level) );
    }
    //----- Debug Methods --------------------------------------------------------
    public static void debug(String prefix, String id, String message)
    {
        if(checkLevel(Level.DEBUG))
        {
            // Concatenating with "" turns a null argument into the text "null" before it reaches
            // the trace call.
            traceInterface.debug(""+prefix, ""+id, ""+message);
        }
    }
    public static void info(String prefix, String id, String message)
    {
        if(checkLevel(Level.INFO))
        {
            traceInterface.info(""+prefix, ""+id, ""+message);
        }
    }
    public static void notice(String prefix, String id, String message)
    {
        if(checkLevel(Level.NOTICE))
        {
            traceInterface.notice(""+prefix, ""+id, ""+message);
        }
    }
    public static void warn(String prefix, String id, String message)
    {
        if(checkLevel(Level.WARN))
        {
            traceInterface.warn(""+prefix, ""+id, ""+message);
        }
    }
    public static void error(String prefix, String id, String message)
    {
        if(checkLevel(Level.ERROR))
        {
            traceInterface.error(""+prefix, ""+id, ""+message);
        }
    }

    /**
     * Stack traces bypass the level check; a null throwable is ignored.
     */
    public static void exception  (Throwable   t)
    {
        if (null != t)
            traceInterface.printStackTrace(t);
    }
}
