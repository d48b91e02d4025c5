/*
 * Registers a "cip.xml" trace category with the trace command service when the class initializes.
 * It keeps the current trace level in a static field that the service can change through a
 * listener. Both trace services and their interfaces are looked up from SystemManager by class,
 * with the interface classes loaded lazily and cached. checkLevel compares a requested level with
 * the current one, and decide accepts every method name.
 */
package cip.xml;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults {
    static private Level                 level                  = Level.NOTICE;
       /**
        * Static initializers run top to bottom, so these lookups use iTraceCmdClass and
        * iTraceClass before their declarations; since those fields have no initializer, they start
        * null and keep the Class stored here.
        */
       static final Service              traceManagerService    = SystemManager.getService(TraceDefaults.iTraceCmdClass == null ? (TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd")) : TraceDefaults.iTraceCmdClass);
       static final ITraceCmd            traceManager           = (ITraceCmd)traceManagerService.getInterface(TraceDefaults.iTraceCmdClass == null ? (TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd")) : TraceDefaults.iTraceCmdClass);
       static final Service              traceService           = SystemManager.getService(TraceDefaults.iTraceClass == null ? (TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace")) : TraceDefaults.iTraceClass);
       static final ITrace               traceInterface         = (ITrace)traceService.getInterface( TraceDefaults.iTraceClass == null ? (TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace")) : TraceDefaults.iTraceClass);
       static final String               TRACE_NAME             = "cip.xml";
       static final String               TRACE_DISPLAYNAME      = "XML";
       static final String               TRACE_TOOLTIP          = "";
       /**
        * Built while level still holds its initial NOTICE, since no listener is registered yet, so
        * the category starts with NOTICE's text.
        */
       static final Category             category               = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

      static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
          TraceDefaults.level = level;
        }
        public String userRequest(String s) {
          return null;
        }
      };

      static {
        // Runs after listener is assigned because it follows that field in source order; placed
        // earlier, it would register null.
        traceManager.registerCategory(category, listener);
      }

        static boolean decide(String method) {
        return true;
      }
      
      static boolean checkLevel(Level level) {
        return level.isGreaterOrEqual(TraceDefaults.level);
      }

    static Class iTraceCmdClass;
    static Class iTraceClass;

    private TraceDefaults() {
    }
    
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException _ex) {
                throw new NoClassDefFoundError().initCause(_ex);
            }
        } catch (Throwable _t) {
            throw rethrow(_t);
        }
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t == null) {
            throw new NullPointerException();
        } else {
            TraceDefaults.<RuntimeException> rethrow1(t);
            throw new AssertionError();
        }
    }

    private static <T extends Throwable> void rethrow1(Throwable thrown)
            throws T {
        throw (T) thrown;
    }
}
