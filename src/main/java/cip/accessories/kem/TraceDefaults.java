/*
 * Holds static trace setup for the KEM module: at class initialization it resolves the trace
 * command and trace services through SystemManager, builds the trace category from the current
 * level, and keeps a threshold that the listener can change and checkLevel reads.
 */
package cip.accessories.kem;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Trace defaults for the KEM module: looks up the trace services and
 * provides the trace category and level filtering.
 *
 */
class TraceDefaults 
{
	// constructor is disabled	
	private TraceDefaults()
	{}
	
	/**
	 * Threshold read by checkLevel and replaced by the listener; its initial value also seeds the
	 * category's level string.
	 */
	private static Level level = Level.NOTICE;	

	static Class iTraceCmdClass;
	static Class iTraceClass;
	
	/**
	 * Each lookup loads the class only while the cached field is still null, so the later fields
	 * reuse the Class set here.
	 */
	final static Service traceManagerService = SystemManager.getService(iTraceCmdClass == null ? (iTraceCmdClass = loadClass("cip.logger.ITraceCmd")) : iTraceCmdClass);
	final static ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(iTraceCmdClass == null ? (iTraceCmdClass = loadClass("cip.logger.ITraceCmd")) : iTraceCmdClass);
	final static Service traceService = SystemManager.getService(iTraceClass == null ? (iTraceClass = loadClass("cip.logger.ITrace")) : iTraceClass);
	final static ITrace traceInterface = (ITrace) traceService.getInterface(iTraceClass == null ? (iTraceClass = loadClass("cip.logger.ITrace")) : iTraceClass);
	
	final static String TRACE_NAME = "cip.accessories.kem";
	final static String TRACE_DISPLAYNAME = "KEM";
	final static String TRACE_TOOLTIP = "";
	final static Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());
	
	static boolean decide(String category) {
		return true;
	}

	static TraceCmdListenerIF listener = new TraceCmdListenerIF(){

		public void setLevel(Level newLevel) {
			level = newLevel;
		}

		public String userRequest(String eventName) {
			return null;
		}};
		
	static boolean checkLevel(Level level) 
	{
		return (level.isGreaterOrEqual(TraceDefaults.level));
	}
	
	static Class loadClass(String className)
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			// A missing class becomes a NoClassDefFoundError carrying the original exception as
			// its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
