package cip.sys;

import cip.io.NetUtil;
import cip.logger.Level;
import cip.util.ThrowableHandler;
import cip.util.Token;

/**
 * The SystemThread is a fundamental class for creating systems built
 * using cip.sys.
 */
public abstract class SystemThread extends Thread {

    /** Default name for the system thread. */
    private static final String DEFAULT_NAME = "SystemThread";

    /** Thread ID. */
    private static int nextThreadId = 0;

    /** Thread ID lock. */
    private static Object nextThreadIdLock = new Object();

    /** Module the system thread is a part of. */
    private final Module module;

    /** Thread name. */
    private final String name;

    /** Thread ID. */
    private final int threadId;

    /** Token for shut down. */
    private final Token shutDownToken = new Token();

    /** Initializing state. */
    private static final int INITIALIZING = 0;
    /** Running state. */
    private static final int RUNNING = 1;
    /** Not running state. */
    private static final int NOT_RUNNING = 2;

    /** State. */
    private int state = INITIALIZING;

    /** Current interface method result. */
    private InterfaceMethodResult currentInterfaceMethodResult;

    /** Traces running the System Thread. */
    private void trace(String message) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(
                                              "(" + name + ")", "?", message);
        }
    }

    /**
     * Constructor.
     * @param module for SystemThread
     * @param name for SystemThread
     */
    public SystemThread(Module module, String name) {
        // Each thread gets its own SystemThreadGroup, so uncaught exceptions reach that group's
        // handler. A null name falls back to DEFAULT_NAME.
        super(new SystemThreadGroup(
                      (name == null) ? DEFAULT_NAME : name),
              (name == null) ? DEFAULT_NAME : name);
        this.module = module;

        if (this.module == null) {
            // Threads without a module belong to no module lifecycle, so their group is made a
            // daemon group and is destroyed once its last thread ends.
            getThreadGroup().setDaemon(true);
        }

        synchronized (nextThreadIdLock) {
            // Ids are unique and increase across all SystemThreads; the lock keeps concurrent
            // constructors from getting the same id.
            threadId = nextThreadId++;
        }

        // Example: a thread named "Foo" with id 3 is named "Foo(3)[" followed by
        // Thread.toString(). The name given to the Thread superclass stays just "Foo".
        this.name = ((name == null) ? DEFAULT_NAME : name) +
            "(" + threadId + ")[" + super.toString() + "]";
    }

    /**
     * @return Module that this thread is a part of
     */
    public Module getModule() {
        return module;
    }

    /**
     * Indicates that the system thread is running
     * @return true if running; false if not running
     */
    public final boolean isRunning() {
        return (state == RUNNING);
    }

    /**
     * Called when the method has been given a new thread.
     */
    public final void run() {
        try {
            // Notify module that the thread has been started
            if (module != null) {
                module.threadStarted(this);
            }

            trace("initializing -- " + name);

            // Initialize the thread
            if (onInitialize()) {
                try {
                    // Start running the thread
                    boolean started = false;
                    synchronized (this) {
                        // shutDown() may have run before initialization finished; in that case
                        // onRun() is skipped, but onUninitialize() still runs.
                        if (state == INITIALIZING) {
                            state = RUNNING;
                            started = true;
                        } else {
                            trace("already shut down; not going to run");
                        }
                    }
                    if (started) {
                        // Set the current thread name to the specified name
                        NetUtil.setThreadName(name);

                        // Notify running subclass of Thread
                        onRun();
                    }

                } catch (Throwable exception) {
                    if (TraceDefaults.checkLevel(Level.NOTICE)) {
                        TraceDefaults.traceInterface.notice(
                                                            "(" + name + ")", "?", exception + " CAUGHT");
                        TraceDefaults.traceInterface.printStackTrace(exception);
                    }
                    // Exceptions from onRun() stop here, so the finally blocks below and
                    // threadExited() always run.
                    ThrowableHandler.check(exception, this.toString());
                } finally {
                    // Unintitalize subclass implementation of thread
                    onUninitialize();
                }
            }
        } finally {
            // Mark as not running unless shutDown() already took the token
            if (shutDownToken.take()) {
                // Only one of run() and shutDown() succeeds in taking the token, so the state is
                // set and the join path is entered at most once.
                state = NOT_RUNNING;
            }

            // Notify module that the thread is about to exit
            if (module != null) {
                module.threadExited(this);
            }
        }

        trace(name + " -- exiting");
    }

    /**
     * Called to tell a thread to shut itself down
     */
    public final void shutDown() {
        trace(name + "shutdown()");
        // A second shutDown() call, or a call after run() has ended, does nothing.
        if (shutDownToken.take()) {
            boolean provoke = false;
            synchronized (this) {
                if (state == RUNNING) {
                    state = NOT_RUNNING;
                    provoke = true;
                } else if (state == INITIALIZING) {
                    state = NOT_RUNNING;
                }
            }
            if (provoke) {
                synchronized (this) {
                    if (currentInterfaceMethodResult != null) {
                        // Cancels a pending interface call so a thread blocked on it can notice
                        // the shutdown.
                        currentInterfaceMethodResult.cancel();
                    }
                }
                // Called to tell worker thread to stop thread
                provokeShutDown();
                // Only wait if we're not the thread of the thing being asked
                // to shut down
                if (Thread.currentThread() != this) {
                    try {
                        // Waits for run() to finish. The check above avoids a thread joining
                        // itself, which would never return.
                        join();
                    } catch (InterruptedException exception) {
                        // Let the caller decide when this is an error
                        trace(exception.toString());
                    }
                }
            }
        }
    }

    /** Returns String representation of thread. */
    public String toString() {
        return name;
    }

    //--Package Level Methods------------------------------------------------

    /** Sets the interface method result.
     * @param interfaceMethodResult interface method to set to
     */
    void setCurrentInterfaceMethodResult(
                                         InterfaceMethodResult interfaceMethodResult) {
        synchronized (this) {
            this.currentInterfaceMethodResult = interfaceMethodResult;
        }
    }

    //--Protected Methods----------------------------------------------------

    /**
     * Called when the system thread is started, before it runs.
     * @return Subclass indicates whether initialization went OK or not
     */
    protected boolean onInitialize() {
        return true;
    }

    /**
     * The body of the system thread, run after a successful
     * initialization.
     */
    protected abstract void onRun();

    /**
     * Called to tell worker thread to stop thread
     */
    protected abstract void provokeShutDown();

    /**
     * Called after a successful initialization when the thread
     * is finishing.
     */
    protected void onUninitialize() {
    }
}
