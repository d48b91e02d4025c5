package cip.vvm.threading;

import cip.vvm.applayer.Application;
import cip.vvm.log.Log;

import java.util.Date;
import java.util.Vector;

/**
 * Pool of threads.
 * Used for long running threads to allow each thread to
 * be exited if required.
 *
 */
public class ThreadPool {
    private Vector threadList = new Vector();
    private String threadPoolName;
    private Application app;

    /**
     * Creates a new <code>ThreadPool</code> instance.
     * 
     * @param app the owning <code>Application</code>
     * @param threadPoolName a <code>String</code> name
     */
    public ThreadPool(Application app, String threadPoolName) {
        this.threadPoolName = threadPoolName;
        this.app = app;
    }

    Application getApp() {
        return app;
    }
    
    /**
     * Request that all threads in the thread list
     * terminate
     */
    public void exitAllThreads() {
        if (Log.isDebugEnabled()) {
            Log.debug("ThreadPool","exitAllThreads : " +  toString());
        }

        // Walks from the end so threads removing themselves during iteration do not cause elements
        // to be skipped.
        for (int i = threadList.size()-1; i >= 0; i--) {
            AbstractThread element = (AbstractThread) threadList.elementAt(i);
            if (element != null) {
                if (Log.isDebugEnabled()) Log.debug("ThreadPool","exitAllThreads : element: " + element);
                element.setExitSignal();
            }
            else {
                Log.warn("ThreadPool","first element was null");
            }
        }

        if (Log.isDebugEnabled()) Log.debug("ThreadPool","exitAllThreads : complete");
    }

    /**
     * Called from within each thread upon a thread
     * being run to put it in a list to be used by
     * the App to exit each running thread upon closedown
     */
    void addThreadToPool(AbstractThread t) {
        if (Log.isDebugEnabled()) {
            Log.debug("ThreadPool", "addThreadToPool : " + t);
        }

        // Ensure app is not exiting
        if (getApp().isAppExiting()) {
            // A thread starting while the app exits is signalled instead of being listed, so it is
            // never left in the pool.
            t.setExitSignal();
            return;
        }

        if (t != null && threadList != null) {
            if (Log.isDebugEnabled()) {
                 Log.debug("ThreadPool", "add Thread : " + t.getThreadName() + " : to Pool : " + threadPoolName);
            }
            threadList.addElement(t);
        }
    }

    /**
     * Called from within each AbstractThread when the
     * thread finishes. This thread is removed from the
     * list of threads that normally has the AbstractThread
     * object in it
     */
    void removeThreadFromPool(AbstractThread t) {
        if (Log.isDebugEnabled()) {
            Log.debug("ThreadPool", "removeThreadFromPool : " + t);
        }

        if (t != null && threadList != null) {
            if (Log.isDebugEnabled()) {
            Log.debug("ThreadPool", "remove Thread : " +
                t.getThreadName() + " : from Pool : " + threadPoolName);
            }
            // Removes by object identity through equals; a thread not in the list is ignored.
            threadList.removeElement(t);
        }
    }

    /**
     * Return a <code>String</code> representation of this object. The string is formatted
     * into a readable representation.
     * 
     * @return a <code>String</code>
     */
    public String toString() {
        StringBuffer buf = new StringBuffer("List of Threads in the Pool : " + threadPoolName);
        buf.append("\n===================\n");
        for (int i = 0; i < threadList.size(); i++) {
            buf.append(((AbstractThread) threadList.elementAt(i)).getThreadName());
            buf.append(" : startTime : ");
            // Start times are milliseconds from currentTimeMillis, shown as dates.
            buf.append(new Date(((AbstractThread) threadList.elementAt(i)).getInitialStartTime()));
            buf.append("\n");
        }
        buf.append("===================\nEnd of Thread List\n");

        return buf.toString();
    }

    boolean isEmpty() {
        return threadList.isEmpty();
    }
}
