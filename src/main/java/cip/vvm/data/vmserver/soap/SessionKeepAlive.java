package cip.vvm.data.vmserver.soap;

import cip.vvm.ServiceRegistry;
import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;

/**
 * This thread is responsible/has capabilities for: 1) Periodically checking if
 * the session has timed out
 * 
 */
class SessionKeepAlive extends AbstractThread {
    
    /**
     * Interval 30 s and buffer 40 s. For example, a 30-minute session gives 1,800,000 ms, so a
     * refresh happens once 1,760,000 ms have passed with no call.
     */
    SoapVMServer soapServer = null;
    /** Interval to wait between keep alive intervals */
    private static final int SESSION_KEEPALIVE_INTERVAL_MS = 30 * 1000;
    /** Buffer time to allow up front to allow server to time out */ 
    private static final int SESSION_KEEPALIVE_BUFFER_MS = 1 * 40 * 1000;
    /** Minutes to milliseconds conversion factor */
    private static final int MIN_TO_MILLIS = 60 * 1000;
    /** Will store our Session's Timeout in milliseconds */
    private long sessionTimeoutMs = 0;
    
    public SessionKeepAlive(SoapVMServer svMS) {
    	super(svMS.getThreadPool(), "SessionKeepAlive", false);
    	soapServer = svMS;
    }
    
    /**
     * Returns true if this thread shall continue it's event loop.
     */
    protected boolean runCondition() {
        return true;
    }
     
    /**
     * Must contain the loop and it must be the responsibility of the subclass to
     * do the synchronization (using isRunning() or runCondition() method)
     * and to follow a cycli asynchronous execution path.
     *
     * <p>Perform your main cycli processing here.
     */
    protected void doRunLoop() {
        /** First we wait/loop until there is a Session, this is needed
         *  because if this Thread is started at application start and
         *  there is no network available, a Session never gets set.
         *  The loop exits if the thread is signalled to exit.
         */
        while (soapServer.getSession() == null) {
            if (Log.isDebugEnabled()) {
                Log.debug("SessionKeepAlive", "doRunLoop() Session is null, waiting for Session");
            }
            
            synchronized (this) {
                try {
                    wait(SESSION_KEEPALIVE_INTERVAL_MS);
                } catch (InterruptedException e) {
                    Log.error("SessionKeepAlive", "Interrupted Exception occurred in wait(SESSION_KEEPALIVE_DELAY_MS)");
                    e.printStackTrace();
                }
            }
            if (isSignalExit()) {
                if (Log.isDebugEnabled()) {
                    Log.debug("SessionKeepAlive", "Signal is Exit while waiting for Session, exiting");
                }
                return;
            }
        }

        if (Log.isDebugEnabled()) {
            Log.debug("SessionKeepAlive", "doRunLoop() Session not null, setting SessionTimeoutMs");
        }
        // Read once per run; a later change to the session timeout is not picked up until
        // doRunLoop runs again.
        sessionTimeoutMs = (soapServer.getSession().getSessionTimeOutMins() * (long) MIN_TO_MILLIS);
        if (Log.isDebugEnabled()) {
            Log.debug("SessionKeepAlive", "sessionTimeoutMs= " + sessionTimeoutMs);
        }

        /** Keep waiting while the time since the last method call is within
         *  the session timeout less some buffer. Once it is exceeded, it's
         *  time to ping with a refreshLogin() because if we wait any longer
         *  the session may be timed out.
         */
        
        while (System.currentTimeMillis() - MethodInvoker.getInstance().getLastInvokeTimeMs() <= (sessionTimeoutMs - SESSION_KEEPALIVE_BUFFER_MS)) {
            if (isSignalExit()) {
                if (Log.isDebugEnabled()) {
                    Log.debug("SessionKeepAlive", "doRunLoop: signal is exiting breaking out of while loop");
                }
                break;
            }
            
            try {
                 if (Log.isDebugEnabled()) {
                    Log.debug("SessionKeepAlive", "waiting for: " + SESSION_KEEPALIVE_INTERVAL_MS);
                }
                synchronized (this) {
                    wait(SESSION_KEEPALIVE_INTERVAL_MS);
                }
            } catch (InterruptedException e) {
                Log.error("SessionKeepAlive", "Interrupted Exception occurred in wait(SESSION_KEEPALIVE_DELAY_MS)");
                e.printStackTrace();
            }
        }  

        
        if (!isSignalExit()) {
            if (Log.isDebugEnabled()) {
                Log.debug("SessionKeepAlive", "About to refresh Login");
            }
            // Runs one refresh per pass of doRunLoop; whether it repeats depends on how
            // AbstractThread uses runCondition, which always returns true here.
            ServiceRegistry.get().getFailoverService().getVoicemailServerProxy_noNullCheck().refreshLogin();
        }
                
    }
}
