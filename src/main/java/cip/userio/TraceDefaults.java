/*
 * Static tracing setup for the user I/O package: at class load it looks up the trace command and
 * trace services through SystemManager by interface class and builds a Category from the starting
 * level. The shared level is changed through the listener's setLevel and read by checkLevel.
 */
package cip.userio;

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

	final static Service traceManagerService = SystemManager.getService(TraceDefaults.cachedITraceCmdClass == null ? TraceDefaults.cachedITraceCmdClass = TraceDefaults.loadClass("cip.logger.ITraceCmd") : TraceDefaults.cachedITraceCmdClass);

	final static ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(TraceDefaults.cachedITraceCmdClass == null ? TraceDefaults.cachedITraceCmdClass = TraceDefaults.loadClass("cip.logger.ITraceCmd") : TraceDefaults.cachedITraceCmdClass);

	final static Service traceService = SystemManager.getService(TraceDefaults.cachedITraceClass == null ? TraceDefaults.cachedITraceClass = TraceDefaults.loadClass("cip.logger.ITrace") : TraceDefaults.cachedITraceClass);

	final static ITrace traceInterface = (ITrace) traceService.getInterface(TraceDefaults.cachedITraceClass == null ? TraceDefaults.cachedITraceClass = TraceDefaults.loadClass("cip.logger.ITrace") : TraceDefaults.cachedITraceClass);

	// Make constructor not public
	private TraceDefaults()
	{
	}

	final static String TRACE_NAME = "cip.g3.userio";

	final static String TRACE_DISPLAYNAME = "UserIO";

	final static String TRACE_TOOLTIP = "";

	/**
	 * Built during class load, so it records the starting level's text; later setLevel calls do
	 * not change it.
	 */
	final static Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

	static TraceCmdListenerIF listener = new TraceCmdListenerIF()
	{
		public void setLevel(Level le)
		{
			level = le;
		}

		public String userRequest(String request)
		{
			return null;
		}
	};

	/**
	 * Make a decision if to trace or not.
	 *
	 *@return   always true
	 */
	static boolean decide(String subTrace)
	{
		return true;
	}

	static boolean checkLevel(Level tr)
	{
		// Compares the message level against whatever the listener last stored.
		return tr.isGreaterOrEqual(level);
	}

	// Cached class literals for the service lookups
	static Class cachedITraceCmdClass;

	/**
	 * These cache fields have no initializer, so the classes stored by earlier static initializers
	 * stay set; an explicit = null would clear them.
	 */
	static Class cachedITraceClass;

	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException e)
		{
			// Rethrown as an unchecked error with the cause kept, because it runs inside static
			// initializers.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
