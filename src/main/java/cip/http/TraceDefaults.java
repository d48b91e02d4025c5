/*
 * Looks up the trace command and trace services while the class initialises, registers the
 * cip.http category with a listener, and keeps the current level that checkLevel compares against.
 * The listener lets the trace manager change that level at run time, so every checkLevel call in
 * the package sees the new threshold. Static fields are initialised top to bottom, so the services
 * are resolved before the static block registers the category.
 */
package cip.http;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {
  // Starting section.
  private static Level level = Level.NOTICE;

  static Class iTraceCmdClass;
  static Class iTraceClass;

  static final Service traceManagerService = SystemManager.getService(
     iTraceCmdClass == null ?
     (iTraceCmdClass = loadClass("cip.logger.ITraceCmd")) : iTraceCmdClass);
  static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(
     iTraceCmdClass == null ?
     (iTraceCmdClass = loadClass("cip.logger.ITraceCmd")) : iTraceCmdClass);

  static final Service traceService = SystemManager.getService(
      iTraceClass == null ?
      (iTraceClass = loadClass("cip.logger.ITrace")) : iTraceClass);
  public static final ITrace traceInterface = (ITrace) traceService.getInterface(
      iTraceClass == null ?
      (iTraceClass = loadClass("cip.logger.ITrace")) : iTraceClass);

  // traceName, display name and tool tip
  final static String TRACE_NAME = "cip.http";
  final static String TRACE_DISPLAYNAME = "Http";
  final static String TRACE_TOOLTIP = "";
  /**
   * The level's text is taken once at class initialisation, so later level changes do not alter
   * this string.
   */
  final static Category category = new Category(
    TraceDefaults.TRACE_NAME,
    "debug",
    TraceDefaults.TRACE_DISPLAYNAME,
    TraceDefaults.TRACE_TOOLTIP,
    TraceDefaults.level.toString()
  );

  // Listener for diagnostic callbacks
  static TraceCmdListenerIF listener = new TraceCmdListenerIF()
  {
    public void setLevel(Level levelParam)
    {
        level = levelParam;
    }
    // Returns null for every key.
    public String userRequest(String key)
    {
      return null;
    }
  };

  // static class initializer
  static
  {
    // Register trace category together with its listener
    traceManager.registerCategory(category, listener);
  }

  // constructor disabled
  private TraceDefaults() { }


  // manual trace filtering
  static boolean decide(String info)
  {
    return true;
  }

  /**
   * True when the tested level is at or above the current threshold; callers use it to skip
   * building trace messages.
   */
  public static boolean checkLevel(Level testLevel){
      return testLevel.isGreaterOrEqual(level);
  }

  /** Load a class. */
  static Class loadClass(String className) {
    // Same conversion as the container's loadClass: a missing class becomes a NoClassDefFoundError
    // carrying the original cause.
    try {
      return java.lang.Class.forName(className);
    } catch (java.lang.ClassNotFoundException cnfEx) {
      NoClassDefFoundError ex = new NoClassDefFoundError();
      ex.initCause(cnfEx);
      throw ex;
    }
  }

}
