package cip.logger;

import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Sample setup of the trace APIs: services, interfaces, categories and a
 * command listener.
 */
public class TraceDefaults {
    
    /**
     * Only static members; the class is not instantiated.
     */
    private TraceDefaults() {}
    /**
     * Category is built from this value during static initialization, so its declaration must stay
     * above category.
     */
    static private Level level = Level.NOTICE;
    
    // Bind the services to the trace interfaces.
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    /**
     * These fields resolve at class load; if a service is not registered, class initialization
     * fails.
     */
    static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    public static final ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);
    
    // Trace category and command category, created when the class is initialized.
    static final Category category          =
      new Category("cip.io.MyTraceTest", "debug", "MyTraceTest", "EnableTrace", level.toString());
    static final Category cmd          =
      new Category("cip.io.MyTraceTest", "show", "MyCmd", "Show");
    
    
    /**
     * Level changes received through this listener take effect for every later checkLevel call.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        
        // Store the new level in the static level field
        public void setLevel(Level newLevel){
            level = newLevel;
        }
        public String userRequest(String cmd) {
            return null;
        }
    };

    /**
     * Returns true if the given level is greater than or equal to the current level.
     */
    public static boolean checkLevel(Level level) {
        // The caller's level passes when it is at least the stored level, which starts at NOTICE.
        return level.isGreaterOrEqual(TraceDefaults.level);
    }
    
    // Always returns true
    static boolean decide(String x) {
        return true;
    }
}
