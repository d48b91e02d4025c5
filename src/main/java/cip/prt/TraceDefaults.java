/*
 * Holds the trace setup shared by the package. When the class loads, it looks up the trace-command
 * and trace services through the system manager and builds the debug and show categories. It then
 * registers the debug category with a listener that stores whatever level the trace manager sets.
 * checkLevel compares a requested level against that stored level, so callers such as
 * PendingElement and PushService can skip building trace text. decide returns true for every
 * location.
 */
package cip.prt;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults {
	/**
	 * Starts at NOTICE, which also seeds the debug category. It is replaced only through the
	 * listener's setLevel.
	 */
	private static Level level = Level.NOTICE;

	/**
	 * Static initializers run in text order, so the Class cache fields declared further down are
	 * still null here. The first lookup goes through classForName and stores the result, and the
	 * next initializer reuses it.
	 */
	static final Service traceManagerService = SystemManager.getService(TraceDefaults.iTraceCmdClass == null ?
			(TraceDefaults.iTraceCmdClass = classForName("cip.logger.ITraceCmd"))
			: TraceDefaults.iTraceCmdClass);

	static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(TraceDefaults.iTraceCmdClass == null ?
			(TraceDefaults.iTraceCmdClass = classForName("cip.logger.ITraceCmd"))
			: TraceDefaults.iTraceCmdClass);

	static final Service traceService = SystemManager.getService(TraceDefaults.iTraceClass == null ?
			(TraceDefaults.iTraceClass = classForName("cip.logger.ITrace"))
			: TraceDefaults.iTraceClass);

	static final ITrace traceInterface = (ITrace) traceService.getInterface(TraceDefaults.iTraceClass == null ?
			(TraceDefaults.iTraceClass = classForName("cip.logger.ITrace"))
			: TraceDefaults.iTraceClass);

	static final String TRACE_NAME = "cip.prt";
	static final String TRACE_DISPLAYNAME = "Prt";
	static final String TRACE_TOOLTIP = "";

	static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());
	static final Category category_cmd = new Category(TRACE_NAME, "show", TRACE_DISPLAYNAME, "", "");

	static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
		public void setLevel(final Level ml) {
			level = ml;
		}

		public String userRequest(final String s) {
			return null;
		}
	};

	private TraceDefaults() {
	}

	static {
		// This block comes after the field initializers, so category and listener are already
		// built when they are registered.
		traceManager.registerCategory(category, listener);
	}

	static boolean decide(final String location) {
		return true;
	}

	/**
	 * Delegates to Level.isGreaterOrEqual against the level last set through the listener, which
	 * is NOTICE until the trace manager changes it.
	 */
	static boolean checkLevel(final Level checkLevel) {
		return checkLevel.isGreaterOrEqual(level);
	}

	static Class iTraceCmdClass;
	static Class iTraceClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that carries
	 * it as the cause.
	 */
	static Class classForName(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException noClassDefFoundError) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(noClassDefFoundError);
		}
	}
}
