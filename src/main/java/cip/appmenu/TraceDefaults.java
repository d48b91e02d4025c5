package cip.appmenu;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Creates the appmenu logging category.
 *
 */
public class TraceDefaults {
    /**
     * Updated by the listener when the trace manager changes the level; checkLevel reads it.
     */
    static private Level level = Level.NOTICE; // default level

    static final Service traceManagerService = SystemManager.getService (ITraceCmd.class);
    static final ITraceCmd traceManager =
                (ITraceCmd) traceManagerService.getInterface (ITraceCmd.class);
    static final Service traceService = SystemManager.getService (ITrace.class);

    /** Trace to use when logging appmenu errors. */
    public static final ITrace traceInterface =
                (ITrace) traceService.getInterface (ITrace.class);

    static final String TRACE_NAME = "cip.appmenu";
    static final String TRACE_DISPLAYNAME = "AppMenu";
    static final String TRACE_TOOLTIP = "";
    
    /**
     * The category starts at the default level text captured at class load.
     */
    static final Category category = new Category (TRACE_NAME,
                "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {

        public void setLevel (Level level) {
            TraceDefaults.level = level;
        }

        public String userRequest (String cmd) {
            return null;
        }
    };

    static {
        // Register this logging category
        traceManager.registerCategory (category, listener);
    }

    /** Don't allow construction. */
    private TraceDefaults () {}

    /** Check if logging is enabled for the specified tag.
     * @param tag Tag to check.
     * @return always true.
     */
	static boolean decide (String tag) {
    	// Every tag passes; filtering is left to checkLevel.
    	return true ;
    }
    
    /** Check if logging is enabled for the specified logging level.
     * @param traceLevel Level to check.
     * @return true if logging is enabled for the specified level.
     */
    public static boolean checkLevel (Level traceLevel) {
        return traceLevel.isGreaterOrEqual (level);
    }
}
