/*
 * Sets up tracing for this package when the class loads. It fetches the trace command and trace
 * services, registers a category with a listener that updates the threshold, and lets callers test
 * a level before tracing.
 */
package cip.vieo;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults {
    private TraceDefaults() {
    }

    private static Level level = Level.NOTICE;
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);
    static final String TRACE_NAME = "cip.vieo";
    static final String TRACE_DISPLAYNAME = "Video";
    static final String TRACE_TOOLTIP = "";

    static final Category category =
	new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
					  public void setLevel(Level l) {
					      level = l;
					  }
					  public String userRequest(String cmd) {
					      return null;
					  }
				      };
    static {
	// Runs once, on first use of the class, so the category is registered before any checkLevel
	// result is used.
	traceManager.registerCategory(category, listener);
    }

   /**
     * Call this method before calling trace() to decide whether to call trace()
     * or not.
     */
    static boolean decide(String method) {
        return true;
    }

    static boolean checkLevel(Level messageLevel) {
        // Passes when the message level is at or above the threshold, which starts at NOTICE.
        return messageLevel.isGreaterOrEqual(level);
    }
}
