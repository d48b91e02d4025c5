package cip.display;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * A class that defines trace destinations.
 * 
 */
public class TraceDefaults {

    /**
     * Traces below this level are dropped; it starts at NOTICE and is changed by the listener.
     */
    private static Level level = Level.NOTICE;
    
    /**
     * The reference to the trace command service.  Used to talk to the
     * trace command manager.
     */
    static final Service traceManagerService = SystemManager.getService(TraceDefaults.iTraceCmdClass == null ? (TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd")) : TraceDefaults.iTraceCmdClass);
    static final ITraceCmd traceManager =
        (ITraceCmd)traceManagerService.getInterface(TraceDefaults.iTraceCmdClass == null ? (TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd")) : TraceDefaults.iTraceCmdClass);

    /**
     * The reference to the trace service.  Used to access the trace interface.
     */
    static final Service traceService = SystemManager.getService(TraceDefaults.iTraceClass == null ? (TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace")) : TraceDefaults.iTraceClass);
    public static final ITrace traceInterface =
        (ITrace)traceService.getInterface(TraceDefaults.iTraceClass == null ? (TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace")) : TraceDefaults.iTraceClass);
 
    
    static final String TRACE_NAME = "cip.display";
    static final String TRACE_DISPLAYNAME = "DisplayManager";
    static final String TRACE_TOOLTIP = "";

    
    /**
     * The Category of the trace category to be inserted into the trace manager.
     * This provides a descriptive name in the appropriate logging platform.
     */
    final static Category category = new Category( TRACE_NAME,
                                                   "debug",
                                                   TRACE_DISPLAYNAME,
                                                   TRACE_TOOLTIP,
                                                   level.toString() );
    
    /**
     * The listener that updates the trace level.
     */
    static TraceCmdListenerIF listener =  new TraceCmdListenerIF() {
                                        public void setLevel(Level newLevel)
                                        {
                                            // Changing the level takes effect on the next
                                            // checkLevel call with no other reset.
                                            level = newLevel;
                                        }

                                        public String userRequest(String request)
                                            {
                                                // User requests are not handled; every request
                                                // yields null.
                                                return null;
                                            }
                                    };

    
    /** Used for the lazy loading of trace classes */
    static Class iTraceCmdClass;
 
    /** Used for lazy loading of trace classes */
    static Class iTraceClass;

    private TraceDefaults() {
    }
    
    static boolean decide(String threadName)
    {    	
    	// Every thread name is accepted.
    	return true;
    }

    public static boolean checkLevel( Level levelToTest ) {
        // A message passes when its level is at or above the current threshold.
        return( levelToTest.isGreaterOrEqual( level ) );
    }

    
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
}
