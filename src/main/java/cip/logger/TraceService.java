package cip.logger;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.SystemManager;

/**
 * The trace module, loaded by SystemManager.initializeTrace after the trace manager. It serves
 * ITrace: each trace line and exception becomes a LogRecord that the TraceHandler formats and
 * hands to the native trace service.
 */
public final class TraceService extends Module implements ITrace {

    /** The level given on the command line, or null when none was given. */
    private static Level initAppLevel;

    private final TraceHandler handler = new TraceHandler(new Formatter());
    private ITrace traceInterface;

    public TraceService() {
    }

    /**
     * Sets the start-up level of this application's trace categories, those registered already
     * and those registered later.
     */
    public static void setInitAppLevel(Level level) {
        // Stored first, so registerCategory hands it to later registrations, then applied to those
        // already registered.
        initAppLevel = level;
        TraceManagerService.setAppLevel(level);
    }

    static Level getInitAppLevel() {
        return initAppLevel;
    }

    protected boolean onPreload() {
        // The native trace service is started before the ITrace proxy and service exist, so the
        // first line logged has somewhere to go.
        NativeTraceManager.init(NativeTraceManager.START);
        traceInterface = (ITrace) getQueueManager().createProxy(
                new ITrace.Dispatcher(this), ITrace.FAMILY);
        SystemManager.registerService(ITrace.class, this);
        return super.onPreload();
    }

    protected void onUnload() {
        SystemManager.unregisterService(ITrace.class);
        getQueueManager().removeProxy((InterfaceProxy) traceInterface);
        super.onUnload();
    }

    public Interface getInterface(Class interfaceClass) {
        if (interfaceClass.equals(ITrace.class)) {
            return traceInterface;
        }
        return super.getInterface(interfaceClass);
    }

    /**
     * The level methods pass a null thread name; logMessage callers may pass one.
     */
    public void debug(String srcClassName, String srcMethodName, String msg) {
        logMessage(Level.DEBUG, srcClassName, srcMethodName, msg, null);
    }

    public void info(String srcClassName, String srcMethodName, String msg) {
        logMessage(Level.INFO, srcClassName, srcMethodName, msg, null);
    }

    public void notice(String srcClassName, String srcMethodName, String msg) {
        logMessage(Level.NOTICE, srcClassName, srcMethodName, msg, null);
    }

    public void warn(String srcClassName, String srcMethodName, String msg) {
        logMessage(Level.WARN, srcClassName, srcMethodName, msg, null);
    }

    public void error(String srcClassName, String srcMethodName, String msg) {
        logMessage(Level.ERROR, srcClassName, srcMethodName, msg, null);
    }

    public void crit(String srcClassName, String srcMethodName, String msg) {
        logMessage(Level.CRIT, srcClassName, srcMethodName, msg, null);
    }

    public void alert(String srcClassName, String srcMethodName, String msg) {
        logMessage(Level.ALERT, srcClassName, srcMethodName, msg, null);
    }

    public void emerg(String srcClassName, String srcMethodName, String msg) {
        logMessage(Level.EMERG, srcClassName, srcMethodName, msg, null);
    }

    public void printStackTrace(Throwable ex) {
        // The exception becomes a record of its own, without a level or source given here.
        handler.write(new LogRecord(ex));
    }

    public void logMessage(Level lvl, String srcClass, String srcMeth, String msg, String tName) {
        handler.write(new LogRecord(lvl, tName, srcClass, srcMeth, msg));
    }
}
