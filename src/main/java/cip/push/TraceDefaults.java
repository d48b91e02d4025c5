/*
 * Holds the tracing setup shared by the package. At class load it fetches the trace-command and
 * trace services from SystemManager and casts their interfaces, then builds the trace category
 * from the starting level. checkLevel compares a message level against the current level, which
 * the listener's setLevel replaces.
 */
package cip.push;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * This class handles all tracing for the cip.push package.<br>
 *
 * It also encompasses the default values for tracing.<br>
 *
 */
class TraceDefaults {

  /**
   * Starts at NOTICE; the category below records this starting value as a string.
   */
  private static Level level = Level.NOTICE;

  final static Service traceManagerService = SystemManager.getService(TraceDefaults.iTraceCmdClass == null ?
    (TraceDefaults.iTraceCmdClass = classForName("cip.logger.ITraceCmd")) : TraceDefaults.iTraceCmdClass);
  final static ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(TraceDefaults.iTraceCmdClass == null ?
    (TraceDefaults.iTraceCmdClass = classForName("cip.logger.ITraceCmd")) : TraceDefaults.iTraceCmdClass);

  final static Service traceService = SystemManager.getService(TraceDefaults.iTraceClass == null ?
    (TraceDefaults.iTraceClass = classForName("cip.logger.ITrace")) : TraceDefaults.iTraceClass);

  final static ITrace traceInterface = (ITrace) traceService.getInterface(TraceDefaults.iTraceClass == null ?
    (TraceDefaults.iTraceClass = classForName("cip.logger.ITrace")) : TraceDefaults.iTraceClass);

  final static String TRACE_NAME = "cip.push";
  final static String TRACE_DISPLAYNAME = "PushService";
  final static String TRACE_TOOLTIP = "";

    /**
     * Built once at class load, so later setLevel calls do not change the category's recorded
     * level.
     */
    final static Category category = new Category(TRACE_NAME,
                                                "debug",
                                                TRACE_DISPLAYNAME,
                                                TRACE_TOOLTIP,
                                                level.toString());
  static TraceCmdListenerIF listener = new TraceCmdListenerIF() {

      public void setLevel(Level level) {
        TraceDefaults.level = level;
      }

      public String userRequest(String request) {
        return null;
      }
    };

  /**
   * Returns true for any input.
   */
  static boolean decide(String s) {
    return true;
  }

  static boolean checkLevel(Level testLevel) {
    // With the default NOTICE level, checkLevel(Level.NOTICE) passes.
    return testLevel.isGreaterOrEqual(level);
  }

  private TraceDefaults() {
  }

  /**
   * Declared without an initializer, so the value cached while the earlier static initializers ran
   * is not reset.
   */
  static Class iTraceCmdClass;
  static Class iTraceClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex){
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }
}
