/*
 * Sets up tracing for the package: at class load it looks up the trace-command and trace services,
 * builds the package's trace category, and keeps a level threshold that checkLevel tests against
 * and the listener's setLevel replaces.
 */
package cip.tftp;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults {

	private static Level level = Level.NOTICE;

	static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);

	/**
	 * Static fields initialize in textual order, so traceManagerService must stay declared above
	 * this line.
	 */
	static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);

	static final Service traceService = SystemManager.getService(ITrace.class);

	static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

	private TraceDefaults() {
	}

	static boolean decide(String pCategoryName) {
		return true;
	 }

	static boolean checkLevel(Level level) {
		// The parameter shadows the field, so the threshold must be read through the class name.
		return level.isGreaterOrEqual(TraceDefaults.level);
	}

	static final String TRACE_NAME = "cip.tftp";

	static final String TRACE_DISPLAYNAME = "Tftp";

	static final String TRACE_TOOLTIP = "";

	/**
	 * Takes the level's text once at class load; later setLevel calls do not change this category.
	 */
	static final Category category = new Category(
		TRACE_NAME,
		"debug",
		TRACE_DISPLAYNAME,
		TRACE_TOOLTIP,
		level.toString()
	);

	static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
		public String userRequest(String pRequestString) {
			return null;
		}

		public void setLevel(Level theLevel) {
			level = theLevel;
		}
	};

}
