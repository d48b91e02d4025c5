/*
 * Holds the package's shared trace services and its current trace level for the cip.xsi category.
 * Class initialization looks up the command and trace services, builds the category from the
 * starting level, and registers it with a listener that replaces the stored level. Callers guard
 * each message with checkLevel before writing it through traceInterface.
 */
package cip.xsi;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Trace utility class.
 */
class TraceDefaults
{
   // Current trace level for this module's trace category.
   private static Level level = Level.NOTICE;

   // Get the tracing, logging and error services now.
   static final Service traceManagerService =
                                SystemManager.getService(ITraceCmd.class);
   static final ITraceCmd traceManager =
                          (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
   static final Service traceService = SystemManager.getService(ITrace.class);
   static final ITrace traceInterface =
                                (ITrace)traceService.getInterface(ITrace.class);

   static final String TRACE_NAME = "cip.xsi";
   static final String TRACE_DISPLAYNAME = "Xsi";
   static final String TRACE_TOOLTIP = "";
   static final Category category =
         new Category(TRACE_NAME, "debug",
                      TRACE_DISPLAYNAME,
                      TRACE_TOOLTIP,
                      level.toString());

   static TraceCmdListenerIF listener = new TraceCmdListenerIF ()   {

      public void setLevel(Level level)   {
         // Writes the shared static field, so a new level applies to every later checkLevel call
         // in the package.
         TraceDefaults.level = level;
      }
      public String userRequest(String text)  {
         // Returns null for any text.
         return null;
      }
   };

   static 
   {
      // Static initializers run in textual order, so traceManager, category and listener are
      // already set here.
      traceManager.registerCategory(category, listener);
   }
   
   /**
    * Made private for static utility class.
    */
   private TraceDefaults()
   {
   }

   static boolean decide(String msg)
   {
      // Accepts every message whatever its content.
      return true;
   }
   static boolean checkLevel(Level testLevel)
   {
      // True when testLevel is at least the current level, so messages below it are skipped.
      return testLevel.isGreaterOrEqual(level);
   }
}
