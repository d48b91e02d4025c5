package cip.vvm.data.vmserver.soap;

import cip.vvm.PhoneControl;
import cip.vvm.ServiceRegistry;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;
import cip.vvm.threading.ThreadPool;

/**
 * Simple thread that is used in order to hang up the call shortly before
 * the call timeout of the voicemail server expires.
 */
public class HangupThread extends AbstractThread {
    private PhoneControl.VMWSCallHandler vwmsCallHandler;

    public HangupThread(ThreadPool threadPool, PhoneControl.VMWSCallHandler handler) {
        super(threadPool, "HangupThread", false);

        vwmsCallHandler = handler;
    }

    public void beforeRunLoopStarts() {
        // The hang-up is scheduled a buffer ahead of the server timeout, for example 60 s × 1000 −
        // 5000 ms = 55000 ms. A result of 0 makes wait block until notified, and a negative result
        // makes wait throw IllegalArgumentException.
        long timeOutInMS = vwmsCallHandler.getCallTimeOutSecs() * 1000L - CallControlProperties.CALL_TIMEOUT_BUFFER_MS;
        if (Log.isDebugEnabled()) {
            Log.debug("HangupThread", "start of run method : delay before trap hangup : " + timeOutInMS);
        }

        //Wait until CALL_TIMEOUT_BUFFER_MS before the call timeout.
        synchronized (this) {
            try {
                // A notify or interrupt on this thread object ends the wait early, and the hang-up
                // then happens at once.
                this.wait(timeOutInMS);
            } catch (InterruptedException e) {
                Log.warn("HangupThread", "beforeRunLoopStarts: hangupThread wait interrupted: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /*
    * (non-Javadoc)
    * @see cip.vvm.threading.AbstractThread#doRunLoop()
    */
    protected void doRunLoop() {
        //Hangup the call
        ServiceRegistry.get().getVoicemailServerProxy().hangupCall();
    }

}
