/*
 * Holds the trace setup for this package's classes. At class load it looks up the trace-command
 * and trace services, builds a logging category named after the package, and registers a listener
 * through which the trace manager can change the level. NetUtil's helpers call checkLevel against
 * that level before each message.
 */
package cip.io;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults {

  /**
   * Starts at NOTICE and changes only through the listener's setLevel.
   */
  private static Level level = Level.NOTICE;

  static Class iTraceCmdClass;
  static Class iTraceClass;

  /**
   * Static fields initialize in textual order, so this ternary finds its Class field still null,
   * loads the class and caches it; the next line then reuses the cached value.
   */
  static final Service traceManagerService = SystemManager.getService(iTraceCmdClass==null?iTraceCmdClass = loadClass("cip.logger.ITraceCmd"):iTraceCmdClass);
  static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(iTraceCmdClass==null?iTraceCmdClass = loadClass("cip.logger.ITraceCmd"):iTraceCmdClass);

  static final Service traceService = SystemManager.getService(iTraceClass==null?iTraceClass = loadClass("cip.logger.ITrace"):iTraceClass);
  static final ITrace traceInterface = (ITrace)traceService.getInterface(iTraceClass==null?iTraceClass = loadClass("cip.logger.ITrace"):iTraceClass);
                                                                                                                     
  static final String TRACE_NAME = "cip.io";
  static final String TRACE_DISPLAYNAME = "IO";
  static final String TRACE_TOOLTIP = "";
  static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

  private TraceDefaults() {
    // nothing to do
  }

  static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
    public void setLevel(Level newLevel) {
      level = newLevel;
    }
    public String userRequest(String request) {
      return(null);
    }
  };

  static {
     // Runs after category and listener are assigned, because static initializers execute top to
     // bottom.
     traceManager.registerCategory(category, listener);
  }

  static boolean decide(String message) {
    return(true);
  }

  static boolean checkLevel(Level messageLevel) {
    // A message passes when its level is at or above the current level.
    return(messageLevel.isGreaterOrEqual(level));
  }

    //CE conversion support {
    static Class loadClass(String className) {
        try {
            // A missing class becomes a NoClassDefFoundError carrying the original cause, which
            // aborts initialization of TraceDefaults.
            return Class.forName(className);
        } catch(ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }
    //}
}
