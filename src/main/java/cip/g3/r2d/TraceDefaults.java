/*
 * Holds the graphics trace settings: the trace and trace-command service interfaces fetched from
 * SystemManager when the class is first used, the trace name strings, and a NOTICE threshold that
 * checkLevel compares levels against.
 */
package cip.g3.r2d;

import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults {
    private static Level level = Level.NOTICE;
    static final Service traceManagerService =
        SystemManager.getService(ITraceCmd.class);
    /**
     * Each interface is taken from the Service field declared just before it, so this declaration
     * order must be kept.
     */
    static final ITraceCmd traceManager = 
        (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService =
        SystemManager.getService(ITrace.class);
    static final ITrace traceInterface =
        (ITrace) traceService.getInterface(ITrace.class);
    static final String TRACE_NAME = "cip.g3.r2d";
    static final String TRACE_DISPLAYNAME = "Graphics";
    static final String TRACE_TOOLTIP = "";
    
    private TraceDefaults() {
        /* hidden constructor */
    }
    
    static boolean decide(final String tName) {
        return true;
    }
    
    static boolean checkLevel(final Level l) {
        return l.isGreaterOrEqual(level);
    }
}
