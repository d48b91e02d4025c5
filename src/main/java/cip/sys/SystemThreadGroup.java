package cip.sys;

import cip.util.ThrowableHandler;

/**
 * The following is used so that we can handle exceptions thrown by a thread.
 *
 *
 */
public class SystemThreadGroup
    extends ThreadGroup {

    /**
     * Data to be carried by thread group
     */
    private Object data;
    /**
     * Unlike data, this is meant for short-term use; callers must clear it themselves.
     */
    private Object tempData;

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /*
       Data meant for some very immediate purpose which
       needs to be cleaned up after use
     */

    public void setTemporaryData(Object data) {
        this.tempData = data;
    }
    public Object getTemporaryData() {
        return tempData;
    }

    /**
     * Constructor.
     * @param name String name used for Thread group.
     */
    public SystemThreadGroup(String name) {
        super(new StringBuffer().append("SystemThreadGroup:").append(name).
              toString());
    }

    /** Handles uncaught exceptions.
     * @param thread thread uncaught exception occurred on
     * @param throwable Throwable object that occurred
     */
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A fatal error is reported and handed to the system manager;
        // anything else goes to super's uncaughtException()
        if (ThrowableHandler.isFatalException(throwable)) {
            // Print the exception to console so that users
            // know what is happening
            System.err.println("Uncaught exception " + throwable.toString() +
                               " occured in thread : " + thread.getName());
            throwable.printStackTrace(System.err);
            // Notify the error state to the system manager
            SystemManager.error();
        } else {
            // Non-fatal exceptions are handled by the default ThreadGroup handling, which prints
            // the stack trace.
            super.uncaughtException(thread, throwable);
        }
    }
}
