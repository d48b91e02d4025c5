package cip.snf;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * This class allows a central location for default trace information 
 * related to the Subscription Manager. This class is not meant to
 * be instantiated
 */

class TraceDefaults {
  
  // Services
  static final Service traceManagerService = SystemManager.getService(TraceDefaults.traceCmdClass==null ? (traceCmdClass=loadClass("cip.logger.ITraceCmd")) : TraceDefaults.traceCmdClass);
  /**
   * Resolved when the class first loads; if the trace service is missing this class fails to
   * initialize.
   */
  static final ITraceCmd traceManager 
    = (ITraceCmd)traceManagerService.getInterface(TraceDefaults.traceCmdClass==null ? (traceCmdClass=loadClass("cip.logger.ITraceCmd")) : TraceDefaults.traceCmdClass);

  // my service allocation for trace services
  static final Service traceService = SystemManager.getService(TraceDefaults.traceClass==null ? (traceClass=loadClass("cip.logger.ITrace")) : TraceDefaults.traceClass);
  static final ITrace traceInterface 
    = (ITrace)traceService.getInterface(TraceDefaults.traceClass==null ? (traceClass=loadClass("cip.logger.ITrace")) : TraceDefaults.traceClass);

  //defaults for categories
  static final String TRACE_NAME         = "cip.snf"; 
  static final String TRACE_DISPLAYNAME  = "SubscriptionFramework";
  static final String TRACE_TOOLTIP      = "";
  /**
   * Starts at NOTICE, so DEBUG traces are off until the trace command listener lowers the level.
   */
  private static Level level = Level.NOTICE;
  static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, 
                                                TRACE_TOOLTIP, level.toString());
  /**
   * Decides whether tracing is allowed for the given category;
   * always allows it.
   */                                         
  static boolean decide(String categoryName) {
    return true;
  }

  /**
   * This method is used to check the log-level before tracing
   * a functions message and should be used before calling
   * debug, info, notice, warn, error, fatal
   */
  static boolean checkLevel(Level levelToCheck) {
    // A message is traced when its level is at least the current level; with NOTICE, WARN passes
    // and DEBUG does not.
    return levelToCheck.isGreaterOrEqual(level); 
  }
  
  //trace cmd listener
  static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
    public String userRequest(String request) {return null;}
    // Changes the level for the whole framework at once, since level is one static field.
    public void setLevel(Level levelToSet) { level = levelToSet; }
  };

  static Class loadClass(String clazz) {
    try {
      return Class.forName(clazz); 
    }
    catch(ClassNotFoundException cnfe) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
    } 
  }


  // cached logger interface classes, loaded on first use
  static Class traceCmdClass;
  static Class traceClass;


  //This class is not meant to be instantiated.
  private TraceDefaults() { }

}
