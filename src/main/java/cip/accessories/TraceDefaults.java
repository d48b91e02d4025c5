/*
 * Sets up tracing for the accessory code. At class initialization it looks up the trace command
 * and trace services and registers the debug category with a listener. It also keeps one shared
 * level threshold that checkLevel tests against and that every listener's setLevel overwrites. The
 * show-command listeners answer a user request by applying a dial string, switching Bluetooth
 * debug mode on or off, or returning the connected phone name.
 */
package cip.accessories;

import cip.callhist.PBAPCallHistoryProperty;
import cip.callui.DialStringHandler;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Routines for debugging accessory bluetooth devices
 * 
 */

public class TraceDefaults
{
    /**
     * Declared before category so it is already NOTICE when category calls level.toString();
     * placing it below would make that call fail on a null reference.
     */
    private static Level level = Level.NOTICE;
    
    //
    // Trace section
    //
    static final Service traceManagerService = SystemManager.getService( (TraceDefaults.itraceCmdClass == null ? (TraceDefaults.itraceCmdClass = classForName( "cip.logger.ITraceCmd" )) : TraceDefaults.itraceCmdClass ));
    public static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface( (TraceDefaults.itraceCmdClass == null ? (TraceDefaults.itraceCmdClass = classForName( "cip.logger.ITraceCmd" )) : TraceDefaults.itraceCmdClass ) );

    static final Service traceService = SystemManager.getService( (TraceDefaults.itraceClass == null ? (TraceDefaults.itraceClass = classForName( "cip.logger.ITrace" )) : TraceDefaults.itraceClass ));
    /**
     * Other classes log through traceInterface, as KEMDevData.update does after a checkLevel test.
     */
    public static final ITrace traceInterface = (ITrace) traceService.getInterface( (TraceDefaults.itraceClass == null ? (TraceDefaults.itraceClass = classForName( "cip.logger.ITrace" )) : TraceDefaults.itraceClass ) );
    
    static final String TRACE_NAME = "cip.accessories";
    static final String TRACE_DISPLAYNAME = "Accessories";
    static final String TRACE_TOOLTIP = "";
    static final Category category = new Category( TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString() );
    static final String SHOWADRNUMBER    = "adrnumber";
    static final String SHOWADRENABLE    = "adrenable";
    static final String SHOWADRDISABLE   = "adrdisable";
    static final String SHOWBTCONNECTEDDEVICE = "btconnecteddevice";
    static final Category category_showadrenable = new Category( TRACE_NAME, "show", SHOWADRENABLE, "", "", "" );
    static final Category category_showadrdisable = new Category( TRACE_NAME, "show", SHOWADRDISABLE, "", "", "" );
    static final Category category_showadrnumber = new Category( TRACE_NAME, "show", SHOWADRNUMBER, "", "", "" );
    static final Category category_showbtconnecteddevice = new Category( TRACE_NAME, "show", SHOWBTCONNECTEDDEVICE, "", "", "" );

    static TraceCmdListenerIF listener = new TraceCmdListenerIF()
    {
        public void setLevel(Level l)
        {
            level = l;
        }
        public String userRequest(String request)
        {
            return null;
        }
    };

    static TraceCmdListenerIF listener_showadrnumber = new TraceCmdListenerIF()
    {
        public void setLevel(Level l)
        {
            level = l;
        }
        public String userRequest(String request)
        {
            return DialStringHandler.applyADR(request);
        }
    };
    
    static TraceCmdListenerIF listener_showadrenable = new TraceCmdListenerIF()
    {
        public void setLevel(Level l)
        {
            level = l;
        }
        public String userRequest(String request)
        {
            // Only sets the shared Bluetooth.bDebugMode flag; the request text is ignored.
            Bluetooth.bDebugMode= true;
            return "PBAP Debug Enabled";
        }
    };

    static TraceCmdListenerIF listener_showadrdisable = new TraceCmdListenerIF()
    {
        public void setLevel(Level l)
        {
            level = l;
        }
        public String userRequest(String request)
        {
            // Disabling also clears the PBAP call history property named device.pbapcalls.all.
            Bluetooth.bDebugMode = false;
            // clear all of the PBAP properties
            PBAPCallHistoryProperty pbapCallHist = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.all");
            pbapCallHist.clear();
            return "PBAP Debug Disabled";
        }
    };

    static TraceCmdListenerIF listener_showbtconnecteddevice = new TraceCmdListenerIF()
    {
        public void setLevel(Level l)
        {
            level = l;
        }
        public String userRequest(String request)
        {
            return AccessoryData.getConnectedPhoneName();
        }
    };
    
    static 
    {
        // Runs after all the static fields above, so traceManager, category and listener are
        // already set.
        traceManager.registerCategory(category, listener);
    }

    private TraceDefaults()
    {
    }

    static boolean decide(String currentLevel)
    {
        return true;
    }

    /**
     * Compares the requested level with the shared threshold, which stays NOTICE until a
     * listener's setLevel replaces it.
     */
    public static boolean checkLevel(Level checkLevel)
    {
        return checkLevel.isGreaterOrEqual(level);
    }

    static Class itraceCmdClass;
    static Class itraceClass;

    /**
     * A missing class becomes a NoClassDefFoundError carrying the ClassNotFoundException as its
     * cause, and the outer catch rethrows it unchanged. Because this runs during static
     * initialization, such an error stops TraceDefaults from initializing.
     */
    static Class classForName( String className )
    {
        try
        {
            try
            {
                return Class.forName( className );
            } catch ( ClassNotFoundException e )
            {
                ClassNotFoundException cnfe = e;
                NoClassDefFoundError ncdfe = new NoClassDefFoundError();
                throw (NoClassDefFoundError)ncdfe.initCause( cnfe );
            }
        }
        catch ( Throwable e )
        {
            throw e;
        }
    }
}
