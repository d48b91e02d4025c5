/*
 * Holds trace settings for this package. At class load it looks up the trace-command and trace
 * services and keeps a mutable level, NOTICE at first. The listener's setLevel changes that level.
 * register hands the category and listener to the trace manager. Callers such as RecordStoreFile
 * use checkLevel before logging.
 */
package cip.midp.rms;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {
    static final String TRACE_NAME = "cip.midp.rms";
    static final String TRACE_DISPLAYNAME = "MIDP-RMS";
    static final String TRACE_TOOLTIP = "";
    private static Level level = Level.NOTICE;

    static        Class         iTraceCmdClass;

    static        Class         iTraceClass;

    /**
     * The cached Class fields start null, so the first use loads the class through classForName
     * and later uses reuse it; a lookup failure aborts class initialization.
     */
    static final Service traceManagerService = SystemManager.getService(iTraceCmdClass == null ? (iTraceCmdClass = classForName("cip.logger.ITraceCmd")) : iTraceCmdClass);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(iTraceCmdClass == null ? (iTraceCmdClass = classForName("cip.logger.ITraceCmd")) : iTraceCmdClass);

    static final Service traceService = SystemManager.getService(iTraceClass == null ? (iTraceClass = classForName("cip.logger.ITrace")) : iTraceClass);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(iTraceClass == null ? (iTraceClass = classForName("cip.logger.ITrace")) : iTraceClass);

    static boolean decide(String thrower) {
        return true;
    }

    static boolean checkLevel(Level compareTo) {
        // Passes when the given level is at least the current one; with the default NOTICE, the
        // INFO trace in RecordStoreFile.truncate runs only if INFO isGreaterOrEqual(NOTICE).
        return compareTo.isGreaterOrEqual(level);
    }

    /**
     * The level string is read once here, so later setLevel calls leave the category's initial
     * level unchanged.
     */
    final static Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());
    private TraceDefaults() {
    }

    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {

        public void setLevel(Level newLevel) {
            level = newLevel;
        }

        public String userRequest(String request) {
            return null;
        }
    };

    public final static void register() {
        traceManager.registerCategory(category, listener);
    }

    public final static void unregister() {
        traceManager.unregisterCategory(category);
    }

    static        Class classForName(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ex) {
                // Wraps the checked ClassNotFoundException as an error that keeps the cause.
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is erased, so t is thrown unchanged and unwrapped; the RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) t;
    }



}
