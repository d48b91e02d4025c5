/*
 * Sets up tracing for the security package when the class is first loaded. It looks up the
 * trace-command and trace services through SystemManager and registers the cip.sec category with a
 * listener. The listener's setLevel replaces the shared level that checkLevel compares against, so
 * callers filter messages before sending them to traceInterface.
 */
package cip.sec;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * The Class TraceDefaults.
 * Minimum trace support for the security package.
 */
class TraceDefaults
{
    private static Level level = Level.NOTICE;


    final static Service traceManagerService = SystemManager.getService
    ( TraceDefaults.ITraceCmdClass == null ? ( TraceDefaults.ITraceCmdClass=loadClass( "cip.logger.ITraceCmd" ) ) : TraceDefaults.ITraceCmdClass );
    final static ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface
    ( TraceDefaults.ITraceCmdClass == null ? ( TraceDefaults.ITraceCmdClass=loadClass( "cip.logger.ITraceCmd" ) ) : TraceDefaults.ITraceCmdClass );
    final static Service traceService = SystemManager.getService
    ( TraceDefaults.iTraceClass == null ? ( TraceDefaults.iTraceClass=loadClass( "cip.logger.ITrace" ) ) : TraceDefaults.iTraceClass );
    final static ITrace traceInterface = (ITrace) traceService.getInterface
    ( TraceDefaults.iTraceClass == null ? ( TraceDefaults.iTraceClass=loadClass( "cip.logger.ITrace" ) ) : TraceDefaults.iTraceClass );
    final static String TRACE_NAME = "cip.sec";
	final static String TRACE_DISPLAYNAME = "Security";
	final static String TRACE_TOOLTIP = "";

    /**
     * The category starts at NOTICE, because the level is read when the class initializes.
     */
    final static Category category = new Category
    (
        TRACE_NAME,
        "debug",
        TRACE_DISPLAYNAME,
        TRACE_TOOLTIP,
        level.toString()
    );

    static TraceCmdListenerIF listener = new TraceCmdListenerIF()
    {
        public void setLevel( Level lvl) { level = lvl; }
        
        /* (non-Javadoc)
         * @see cip.logger.TraceCmdListenerIF#userRequest(java.lang.String)
         */
        public String userRequest(String param) {return null;}
    };
    
    static
    {
    // Runs after the field initializers above, so traceManager, category and listener are already
    // set.
    traceManager.registerCategory( category, listener );
    }
    
    private TraceDefaults() {}
    
    static boolean decide( String categoryLabel ) { return true; }
    
    static boolean checkLevel( Level severity )
    {
        return severity.isGreaterOrEqual( level );
    }
    
    /**
     * These fields have no initializers, so the Class values cached by the earlier field
     * initializers are kept.
     */
    static Class ITraceCmdClass;
    static Class iTraceClass;
    static Class loadClass( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException x )
        {
            // Rethrows as an Error, keeping the lookup failure as its cause, so it can escape the
            // static initializers.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( x );
        }
    }
    
}
