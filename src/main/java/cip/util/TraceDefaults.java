package cip.util;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/** Trace settings for this package.
	- The long identifier is used to id this group of modules.
	 
 	- The tooltip is the text used for the trace for the category in the gui
*/
class TraceDefaults
{
	// The default level
	private static Level level = Level.NOTICE;
	
	private static boolean init = false;

	/**
	 * The service may not exist at class load; isInited() looks it up again on each check until
	 * found.
	 */
	static Service traceManagerService = SystemManager.getService( ITraceCmd.class );
	static ITraceCmd traceManager;

	static Service traceService = SystemManager.getService( ITrace.class );
	static ITrace traceInterface;


	// =====================================================================================
	// Private make sure we dont create an instance
	// =====================================================================================
	private TraceDefaults() { }

	// ---------------------------------------------------------------------------------
	// decide
	// ---------------------------------------------------------------------------------
	static boolean decide( String value )
	{
		// Accepts every value.
		return true;
	}

	// ---------------------------------------------------------------------------------
	// isInited
	// ---------------------------------------------------------------------------------
	static boolean isInited()
	{
		//
		// Check to see if the services have become available since last time
		//
		if( traceManagerService == null ) {
			traceManagerService = SystemManager.getService( ITraceCmd.class );
		}

		if( traceService == null ) {
			traceService = SystemManager.getService( ITrace.class );
		}
		
		//
		// See if there are any services
		//
		if( traceManagerService != null && traceService != null ) {
			// Interfaces are fetched once and kept; later calls reuse them.
			if( traceManager == null ) {
				traceManager = (ITraceCmd)traceManagerService.getInterface( ITraceCmd.class );
			}
			if( traceInterface == null ) {
				traceInterface = (ITrace)traceService.getInterface( ITrace.class );
			}
		} else {
			// Still not ready
			return false;
		}
		
		//
		// Check to see if we have an actual interface after all this
		//
		if( traceManager != null && traceInterface != null ) {
			//
			// Register with the TraceManager
			//
			if( init == false ) {
				// Registration happens once, on the first call that finds both interfaces, so the
				// listener is not added twice.
				traceManager.registerCategory( category, listener );
				init = true;
			}

			return true;
		} else {
			// Still not ready
			return false;
		}
	}

	// ---------------------------------------------------------------------------------
	// checkLevel
	// ---------------------------------------------------------------------------------
	static boolean checkLevel( Level lvl )
	{
		// While the trace services are missing, every level is reported as disabled and callers
		// skip tracing.
		if( isInited() ) {
			return lvl.isGreaterOrEqual( level );
		}
		return false;
	}

	// =====================================================================================
	// IMPLEMENTATION -> TraceCmdListener interface
	// =====================================================================================
	// ---------------------------------------------------------------------------------
	// Identifiers
	// ---------------------------------------------------------------------------------
	static final String TRACE_NAME = "cip.util";
	static final String TRACE_DISPLAYNAME = "Util";
	static final String TRACE_TOOLTIP = "";
	/**
	 * Built from the default level, so the category starts at NOTICE even if setLevel changes it
	 * later.
	 */
	static final Category category = new Category( TRACE_NAME, "debug", 
												   TRACE_DISPLAYNAME, TRACE_TOOLTIP,
												   level.toString() );

	static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
		public void setLevel( Level l ) {
			// Changes the threshold used by checkLevel for the whole package.
			level = l;
		}
		
		public String userRequest( String message ) {
			return null;
		}
	};
}
