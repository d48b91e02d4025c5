package cip.vvm.threading;

import cip.vvm.log.Log;

/**
 * Base implementation for threads.
 *
 */
public abstract class AbstractThread implements Runnable {
    public static final int STATE_RUNNING = 0;
    public static final int STATE_INACTIVE = 2;    


    // allowed signal values
    public static final int SIGNAL_EXIT = 16;
    public static final int SIGNAL_NONE = 0;

    private int signal;

    /** Thread State */
    private int state;

    private Thread threadInstance = null;

    private ThreadPool threadPool = null;

    /** Name of the thread */
    private String threadName = null;


    private long initialStartTime;

    /** Is this thread going to be a short lived thread ? **/
    private boolean shortRunningThread = false;

    
    private boolean defaultRunCondition = true;

    /**
     * Static and unsynchronized, so it keeps counting across all instances and gives each thread
     * name a distinct suffix only when threads are not created concurrently.
     */
    private static int uniqueIdentifier = 0;
    

    private int priority = Thread.NORM_PRIORITY;

    /**
     * Creates a new <code>AbstractThread</code> instance.
     * 
     * @param threadPool a <code>ThreadPool</code> instance
     * @param name a <code>String</code> naming the thread
     * @param shortRunningThread if true, calls run(), not start for starting the thread.
     */
    protected AbstractThread(ThreadPool threadPool, String name, boolean shortRunningThread) {
        if (threadPool == null) throw new NullPointerException("threadPool in AbstractThread must not be null");
        state = STATE_INACTIVE;
        signal = SIGNAL_NONE;
        this.threadPool = threadPool;
        // Example: a name "Fetch" created when the counter is 3 becomes "Fetch_3".
        this.threadName = name + "_" + uniqueIdentifier;
        uniqueIdentifier++;
        this.shortRunningThread = shortRunningThread;
    }

    /**
     * Starts the thread: short running threads run in the calling thread,
     * others get a new Thread.
     *
     */
    private final void start() {
        if (isActive()) {
            throw new IllegalThreadStateException("Thread is already active. Cannot call start method again");
        }

        if (Log.isDebugEnabled()) Log.debug(threadName, "Starting Thread : " + threadName +
                (" : shortRunningThread : "+ shortRunningThread));

        initialStartTime = System.currentTimeMillis();
        // Set before running so a second activateThread during this run finds the thread active
        // and does not start it again.
        state = STATE_RUNNING;

        if (shortRunningThread) {
            // Runs synchronously in the caller, which is still inside the synchronized
            // activateThread.
            run();
        } else {
            // Build a Thread instead
            new LongThreadRunner(this).run();
        }
    }
    
    public synchronized void activateThread() {
        // Clearing the signal lets an inactive thread that was told to exit be started again.
        signal = SIGNAL_NONE;
        if (!isActive()) {
            if (Log.isDebugEnabled()) {
                Log.debug(threadName, "activateThread - Thread was not active, starting . . . ");
            }
            start();
        }
        else { // Thread is active and not paused
            if (Log.isDebugEnabled()) {
                Log.debug(threadName, "activateThread - Thread active and not paused, do nothing . . .");
            }
        }
    }

    /**
     * Sets the exit signal; if the thread is active, waiting threads are notified.
     */
    public final synchronized void setExitSignal () {
        if (Log.isDebugEnabled()) Log.debug(threadName, "exit method");
        if (isActive()) {
            if (Log.isDebugEnabled()) Log.debug(threadName, "setting signal to Exit");
            signal = SIGNAL_EXIT;
            notifyAll();
        }
        else {
            // Recording the exit on an inactive thread makes its next run return at once unless
            // activateThread clears it first.
            signal = SIGNAL_EXIT;
        }
    }
    
    public final void run() {
        // Returns before joining the pool, so the finally block never runs and state stays
        // running; activateThread will then refuse to restart it.
        if (isSignalExit() || threadPool.getApp().isAppExiting()) {
            if (Log.isDebugEnabled()) Log.debug(threadName, "signal is Exit before run loop starts, exiting");
            return;
        }
        
        // Once added, the pool can signal this thread to exit; the finally block removes it again.
        threadPool.addThreadToPool(this);
        
        if (Log.isDebugEnabled()) Log.debug(threadName, "******** In Run Method ********");

        // Adjust priority
        if (threadInstance != null) {
            threadInstance.setPriority(priority);
        }

        try {
            /*
             * Runs when the run() is called for the first time. However some logic should
             * have been executed before the runCondition() is checked, so do this in a separate
             * method.
             */
            beforeRunLoopStarts();
            while (runCondition()) {
                if (Log.isDebugEnabled()) Log.debug(threadName, "Start of run while loop");

                // Check for App exiting or Thread exiting
                if (isSignalExit() || threadPool.getApp().isAppExiting()) {
                    if (Log.isDebugEnabled()) {
                        Log.debug(threadName, "signal is Exit breaking out of run while loop");
                    }
                    break;
                }

                doRunLoop();
                // The default condition allows exactly one pass, so subclasses not overriding
                // runCondition run doRunLoop once.
                if (defaultRunCondition) defaultRunCondition = false;
            }
            if (Log.isDebugEnabled()) Log.debug(threadName, "Exiting Thread : " + threadName);
        }
        catch (Exception e) {
            Log.error(threadName, "Exception occurred in Run method : " + e.getMessage());
            e.printStackTrace();
        } finally { // exit from run method
            if (Log.isDebugEnabled()) Log.debug(threadName, "finally");
            beforeExit();
            threadPool.removeThreadFromPool(this);
            // State is reset last so the thread counts as active until cleanup is finished.
            threadInstance = null;
            state = STATE_INACTIVE;
            signal = SIGNAL_NONE;
        }
    }

    /**
     * Return flag indicating if the exit signal has been set either for this thread, or for the app
     * as a whole.
     */
    public boolean isSignalExit() {
        if (threadPool.getApp().isAppExiting()) {
            // Reading the signal also propagates an application exit into this thread's own
            // signal.
            setExitSignal();
        }
        return ((signal & SIGNAL_EXIT) == SIGNAL_EXIT);
    }
    
    /**
     * Return flag indicating if the thread is active or not
     */
    public final boolean isActive() {
        return (state != STATE_INACTIVE);
    }
    
    /**
     * Return the Thread Name
     */
    public final String getThreadName() {
        return threadName;
    }
    
    public final long getInitialStartTime() {
        return initialStartTime;
    }

    /**
     * Override to set the condition use to loop indefinitely in the run() method.
     * Call <code>super.runCondition()</code> to obtain the default condition implemented
     * in the base class.
     * By default, the runCondition returns true only on the first pass.
     *
     * Note that doRunLoop is called on every pass.
     *
     * Body of run() is plain:
     * <pre>
     *   beforeRunLoopStarts();
     *   while(runCondition()) {
     *     doRunLoop();
     *   }
     *  </pre>
     */
    protected boolean runCondition() {
        if (Log.isDebugEnabled()) Log.debug(threadName, "runCondition() defaultRunCondition=" + defaultRunCondition);
        return defaultRunCondition;
    }

    /**
     * Abstract method, must be overridden
     */
    protected abstract void doRunLoop();

    /**
     * Override to do stuff to be run before the run loop starts
     */
    public void beforeRunLoopStarts() {
    }

    /**
     * Override to do stuff to be run before exiting.
     * This is called from the 'finally' clause from the run() method,
     * so basically always called whether some exception occurred or
     * not.
     */
    public void beforeExit() {
    }


    /**
     * Set thread priority
     */
    public void setPriority(int priority) {
        // Only the three standard priorities are accepted; any value between them is rejected.
        if ((priority != Thread.MAX_PRIORITY) && (priority != Thread.MIN_PRIORITY) &&
                (priority != Thread.NORM_PRIORITY)) {
            throw new IllegalArgumentException("setPriority: invalid priority: " + priority);
        }
        this.priority = priority;

        // apply to the running thread, if any
        if (threadInstance != null) threadInstance.setPriority(priority);
    }

    public String toString() {
        return getThreadName();
    }


    
    private class LongThreadRunner implements Runnable {
        private AbstractThread abstractThread;
        public LongThreadRunner(AbstractThread abstractThread) {
            this.abstractThread = abstractThread;
        }
        
        public void run() {
            if (Log.isDebugEnabled()) {
                Log.debug(threadName, "start of LongThreadRunner: run");
            }
            // Created here so run() can apply the requested priority to it; the Thread runs the
            // AbstractThread itself, not this runner.
            threadInstance = new Thread(abstractThread, threadName);
            if (Log.isDebugEnabled()) {
                Log.debug(threadName, "LongThreadRunner: threadName is " + threadName);
            }
            threadInstance.start();
        }    
    }    

}
