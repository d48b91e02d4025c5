package cip.sidecar;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Default trace definitions for use with the cip.logger package.
 * This class is mainly for convenience so that you don't need to
 * look up the trace interfaces every time you want to output
 * a trace statement.
 * <br>
 * The following code snippet shows how to use the TraceDefaults
 * class:
 * <br>
 * <br>
 * <pre>
 * if (TraceDefaults.checkLevel(Level.INFO))
 * {
 *    TraceDefaults.traceInterface.info(
 *                     TraceDefaults.TRACE_NAME,
 *                     "?",
 *                     "message");
 * }
 * </pre>
 *
 * @see cip.logger.ITrace
 */
class TraceDefaults
{
   
   /**
    * Holds only static state and is never instantiated.
    */
   private TraceDefaults()
   {
   }
   
   // Current trace level (level that will be printed).
   private static Level level = Level.NOTICE;
   
   /**
    * The ITraceCmd service and interface, used for trace level control.
    * @see cip.logger.ITrace
    */
   final static Service traceManagerService = SystemManager.getService(ITraceCmd.class);
   /**
    * Resolved during class initialization, so a missing service fails the first use of any member
    * of this class.
    */
   final static ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
   
   /**
    * The ITrace service and interface, used to output trace statements.
    */
   final static Service traceService = SystemManager.getService(ITrace.class);
   final static ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);
   
   // Default trace category assignment.
   final static String TRACE_NAME = "cip.sidecar";
   final static String TRACE_DISPLAYNAME = "SideCar";
   final static String TRACE_TOOLTIP = "";
   /**
    * Created with the NOTICE level, since level has not been changed by the time static
    * initialization runs.
    */
   final static Category category = new Category(TRACE_NAME,"debug",TRACE_DISPLAYNAME,TRACE_TOOLTIP,level.toString());
   
   /**
    * Trace Command Listener for a Trace Interface.
    * <br>
    * <br>
    * When the level of the category is set, the method setLevel
    * is called with the new level.
    */
   static TraceCmdListenerIF listener = new TraceCmdListenerIF()
   {
      public void setLevel(Level level)
      {
         TraceDefaults.level=level;
      }
      public String userRequest(String request)
      {
         return null; // Just return null because we don't support this.
      }
   };
   
   /** 
    * Check if we want to trace this category.
    * 
    * @param category Trace Category.
    * 
    * @return Always true.
    */
   static boolean decide(String category) {
     return true;
   }


   /**
    * Check if a Trace Level will be traced.
    * @param level Trace Level.
    * @return True if this trace level will be traced.
    */
   static boolean checkLevel(Level level) {
     // A message is emitted when its level is at or above the current threshold; with NOTICE, INFO
     // is dropped and CRIT passes.
     return( level.isGreaterOrEqual(TraceDefaults.level) );
   }
}
