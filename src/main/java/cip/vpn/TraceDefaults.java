package cip.vpn;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Trace settings for the cip.vpn category.
 */
class TraceDefaults {    
    /**
     * Current level of detail of trace messages.
     */
    private static Level level = Level.NOTICE;

    /**
     * Service for the ITraceCmd interface.
     */
    static final Service traceManagerService =
			SystemManager.getService( TraceDefaults.traceCmdClass != null ? TraceDefaults.traceCmdClass : (TraceDefaults.traceCmdClass = TraceDefaults.classForName( "cip.logger.ITraceCmd" )) );

    /**
     * The ITraceCmd interface.
     */
    static final ITraceCmd traceManager = (ITraceCmd)TraceDefaults.traceManagerService.getInterface( TraceDefaults.traceCmdClass != null ? TraceDefaults.traceCmdClass : (TraceDefaults.traceCmdClass = TraceDefaults.classForName( "cip.logger.ITraceCmd" )) );

    /**
     * Service for the ITrace interface.
     */
    static final Service traceService =
			SystemManager.getService( TraceDefaults.traceClass != null ? TraceDefaults.traceClass : (TraceDefaults.traceClass = TraceDefaults.classForName( "cip.logger.ITrace" )) );

    /**
     * The ITrace interface.
     */
    static final ITrace traceInterface = (ITrace)TraceDefaults.traceService.getInterface( TraceDefaults.traceClass != null ? TraceDefaults.traceClass : (TraceDefaults.traceClass = TraceDefaults.classForName( "cip.logger.ITrace" )) );

    /**
     * The trace category name.
     */
    static final String TRACE_NAME = "cip.vpn";

    /**
     * The trace category name used for display.
     */
    static final String TRACE_DISPLAYNAME = "Vpn";

    /**
     * The trace category tooltip.
     */
    static final String TRACE_TOOLTIP = "";

    /**
     * The trace category with initial settings.
     */
    static final Category category = new Category( TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString() );

    /**
     * Listener for device tracing requests.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF()
    {
        /**
         * Sets the current level of detail for trace messages.
         */
        public void setLevel( final Level level )
        {
            // This is a static field and is not volatile. A change made on the trace thread may
            // not be seen at once by other threads calling checkLevel.
            TraceDefaults.level = level;
        }

        /**
         * Handles any user triggered requests.
         *
         * @return A null return value prevents an acknowledgement to be logged.
         */
        public String userRequest( final String request )
        {
            // Always returns null, so user requests are ignored and no acknowledgement is logged.
            return null;
        }
    };

    /**
     * Cached ITraceCmd class.
     */
    static Class traceCmdClass;

    /**
     * Cached ITrace class.
     */
    static Class traceClass;

    /**
     * Static initializers run in text order. traceManager and category are already set here, but
     * traceCmdClass and traceClass are declared later. Their declarations have no initializer, so
     * they keep the values cached earlier.
     */
    static
    {
        // Registration happens once, when the class loads. From then on the listener can change
        // level.
        TraceDefaults.traceManager.registerCategory( TraceDefaults.category, TraceDefaults.listener );
    }


    /**
     * Decides if a message is to be displayed.  This should be used to provide
     * filtering (other than on Level)FOR SPECIAL CASES ONLY.  For example
     * within a loop during an infrequent event one can display the message for
     * say the even numbered values.
     *
     * @param msg the message to be decided upon to be displayed or not.
     *
     * @return true if the message is to be displayed, or false if it is not
     * to be displayed.
     */
    static boolean decide( final String msg )
    {
        // Every message passes this filter at present.
        return true;
    }


    /**
     * Determines whether the given level is of sufficient level to be traced or
     * not.
     *
     * @return True if the given level is at least as high as that configured or,
     * false otherwise.
     */
    static boolean checkLevel( final Level level )
    {
        // The message is traced when its level is at or above the configured one. The default
        // threshold is NOTICE.
        return level.isGreaterOrEqual( TraceDefaults.level );
    }

    /**
     * Returns the Class represented by the given class name.
     *
     * @param name The name of the Class to convert to a Class.
     *
     * @return The Class represented by the given class name.
     */
    static Class classForName( final String name )
    {
        // A missing class is turned into NoClassDefFoundError, an Error, so static initialization
        // fails instead of handing back a null Class.
        try
        {
            return Class.forName( name );
        }
        catch ( ClassNotFoundException e )
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause( e );
        }
    }

    /**
     * Ensures this class cannot be instantiated.
     */
    private TraceDefaults()
    {
    }
}
