package cip.sessionmgr.impl.util;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Scaffolding to house internal trace defaults.
 */
public class TraceDefaults
{
	private TraceDefaults()
	{
	}

   // Internal default trace level. Don't bother with properties for this.
   private static Level level = Level.NOTICE;

   /**
    * The class literal is resolved once and cached in iTraceCmdClass; the field initializers run
    * in textual order, so iTraceCmdClass is still null here and the conditional stores it for the
    * next line.
    */
   static final Service traceManagerService = SystemManager.getService(TraceDefaults.iTraceCmdClass != null ? TraceDefaults.iTraceCmdClass : (TraceDefaults.iTraceCmdClass=classForName("cip.logger.ITraceCmd")));
   static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(TraceDefaults.iTraceCmdClass != null ? TraceDefaults.iTraceCmdClass : (TraceDefaults.iTraceCmdClass=classForName("cip.logger.ITraceCmd")));
   /**
    * Same lazy caching for ITrace; a missing class surfaces as NoClassDefFoundError while this
    * class initializes.
    */
   static final Service traceService = SystemManager.getService(TraceDefaults.iTraceClass != null ? TraceDefaults.iTraceClass : (TraceDefaults.iTraceClass=classForName("cip.logger.ITrace")));
   public static final ITrace traceInterface = (ITrace)traceService.getInterface(TraceDefaults.iTraceClass != null ? TraceDefaults.iTraceClass : (TraceDefaults.iTraceClass=classForName("cip.logger.ITrace")));
   static final String TRACE_NAME = "cip.sessionmgr";
   static final String TRACE_DISPLAYNAME = "SESSIONMANAGER";
   static final String TRACE_TOOLTIP = "";
   // This package trace category
   static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

   // Listener that tracks the global default trace level
   static TraceCmdListenerIF listener = new TraceCmdListenerIF()
   {
      public String userRequest(String commands)
      {
         // Ignore user requests
         return null;
      }

      public void setLevel(Level newLevel)
      {
         // Cache the new global default level...
         level = newLevel;
      }
   };

   /**
    * Runs after the field initializers, so traceManager, category and listener are all set before
    * registration.
    */
   static
   {
      // register this package trace category...
      traceManager.registerCategory(category, listener);
   }

   /**
    * Always true, so sub-category names never filter output; only checkLevel gates tracing.
    */
   public static boolean decide(String subCatName) {return true;}
   /**
    * Compares against the cached level, which starts at NOTICE and is replaced whenever the
    * listener's setLevel is called.
    */
   public static boolean checkLevel(Level testLevel)
   {
      // true if testLevel >= current level ...
      return testLevel.isGreaterOrEqual(level);
   }

   static Class iTraceCmdClass, iTraceClass;

   // Resolves a class by name, reporting a missing class as NoClassDefFoundError
   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch(ClassNotFoundException cnfe)
      {
         // Rethrows as an Error so static initializers need no checked exception; the original
         // exception is kept as the cause.
         throw(NoClassDefFoundError)(new NoClassDefFoundError()).initCause(cnfe);
      }
   }
}
