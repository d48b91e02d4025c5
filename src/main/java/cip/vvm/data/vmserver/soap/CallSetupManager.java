/*
 * Sets up trap-call audio for play, record, stop, conversation and logout requests, and forwards
 * each one to a handler obtained from the owning SoapVMServer. Play and record first connect the
 * call through the phone control and stop early when the application is out of focus or exiting.
 * They then store the caller's Action in a field, run it through connected(), and send the request
 * with this object as the WebServiceConnection. In a finally block the stored Action is cleared
 * and audioFinished is reported to the phone control, so both happen whether the request returns
 * or throws.
 */
package cip.vvm.data.vmserver.soap;

import cip.vvm.ModuleRegistry;
import cip.vvm.applayer.PlayInfo;
import cip.vvm.applayer.RecordInfo;
import cip.vvm.applayer.RecordMode;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.Action;

import org.ksoap2.transport.WebServiceConnection;

/**
 * Responsible for
 * Calling setup methods for play/record actions, passes these calls on to the
 * CallControlSoapHandler for this SoapVMServer.
 */
class CallSetupManager implements WebServiceConnection {
    /**
     * Owning server, which supplies the call control, conversation and authentication handlers; it
     * is set only in the constructor.
     */
    private SoapVMServer soapServer;

    //Action that is run once the audio connection is set up, before play/record starts.
    private Action audioStartedAction = null;

    CallSetupManager(SoapVMServer soapServer) {
        this.soapServer = soapServer;
    }


    /*
     * Implementation of the WebServiceConnection interface to provide a connected callback.
     * Runs the audio started action, then waits the configured delay before play/record starts.
     * (non-Javadoc)
     * @see org.ksoap2.transport.WebServiceConnection#connected()
     */
    public void connected() {

        // With no stored action nothing happens, not even the delay, so a call made outside a play
        // or record request returns at once.
        if (audioStartedAction != null) {
            if (Log.isDebugEnabled()) {
                Log.debug("CallSetupManager", "About to call AudioStartedAction: " + audioStartedAction.getClass().getName());
            }
            audioStartedAction.runAction();

            //Pause for the configured delay before the audio is started.
            long delay = CallControlProperties.VMSERVER_IS_UNITY_CONNECTION
                ? VMServerProperties.UCXN_DELAY_BEFORE_AUDIO_START
                : VMServerProperties.UNITY_DELAY_BEFORE_AUDIO_START;

            // The delay depends on the server type: Unity Connection uses
            // UCXN_DELAY_BEFORE_AUDIO_START and any other server uses
            // UNITY_DELAY_BEFORE_AUDIO_START. A zero or negative value skips the wait. wait()
            // needs this object's monitor, hence the synchronized block, and a notify on this
            // object would end the wait early.
            try {
                if (delay > 0) {
                    synchronized (this) {
                        this.wait(delay);
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt only shortens the pause; it is logged and swallowed, so play or
                // record still goes ahead.
                Log.warn("CallSetupManager", "PlayonTrapCall - delay before audio start interrupted");
            }
            if (Log.isDebugEnabled()) {
                Log.debug("CallSetupManager", "Finished audioStartedAction, about to start audio");
            }
        }
    }

    /**
     * Returns a PlayInfo with reason code 4 when the line is disconnected and this is not an
     * activation play. It returns reason code 3 when the application is out of focus or exiting,
     * or when an IllegalStateException is raised. Otherwise it returns the handler's result.
     */
    PlayInfo playMessage(String uri, long offsetInMsecs, long audioTimeoutMillis, long startSilenceTimeoutMSecs, boolean isActivationAction, Action audioStartedAction) throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("CallSetupManager", "start of playMessage method");
        }

        if (uri == null) {
            throw new IllegalArgumentException("ID cannot be null");
        }

        // Activation plays connect with request type 0 and other plays with 1; for example,
        // isActivationAction false gives connectCall(1).
        int callReqType = 1;
        if (isActivationAction) {
            callReqType = 0;
        }

        //Connect the call
        ModuleRegistry.get().getPhoneControl().connectCall(callReqType);

        //If the line is disconnected return back immediately without trying to play if the play was implicit.
        if (ModuleRegistry.get().getPhoneControl().isDisconnected() && isActivationAction == false) {
            if (Log.isDebugEnabled()) {
                Log.debug("CallSetupManager", "Not playing message because the line is disconnected and the play request wasn't explicit");
            }

            return new PlayInfo(0, 0, 4);
        } else {
            if (VMAppFactory.getServer().getServerParams().getApplication().isAppInFocus() == false
                || VMAppFactory.getServer().getServerParams().getApplication().isAppExiting()) {
                if (Log.isDebugEnabled()) {
                    Log.debug("CallSetupManager", "midlet minimized, don't play message");
                }
                PlayInfo info = new PlayInfo(0, 0, 3);

                return info;
            }

            PlayInfo playInfo = null;
            try {
                // Must be set before connected() runs, because connected() reads this field to
                // decide whether to run the action and pause.
                this.audioStartedAction = audioStartedAction;

                //Run the audio started action before the play request is sent
                connected();

                playInfo = soapServer.getCallControlSoapHandler().playOnTrapCall(uri, offsetInMsecs, audioTimeoutMillis, startSilenceTimeoutMSecs, this);
            } catch (IllegalStateException e) {
                Log.warn("CallControlHandler", "IllegalStateException: " + e.getMessage());
                // Reports the requested offset back with reason code 3; the finally block still
                // runs, with playInfo still null.
                return new PlayInfo(offsetInMsecs, 0, 3);
            } finally {
                // Clearing the field here means a later connected() call made without a new
                // request runs nothing.
                this.audioStartedAction = null;

                // True only when a result exists and its termination reason is 2; a null result
                // left by an exception gives false.
                boolean termByHalfDisconnect = playInfo != null && playInfo.getTerminationReason() == 2;
                ModuleRegistry.get().getPhoneControl().audioFinished(termByHalfDisconnect);
            }
            if (Log.isDebugEnabled()) {
                Log.debug("CallSetupManager", "end of playMessage method");
            }

            return playInfo;
        }
    }

    /**
     * Both argument checks throw IllegalStateException before the call is connected. Unlike
     * playMessage, connectCall(0) runs before the focus check. An out-of-focus or exiting
     * application yields null rather than a RecordInfo, so callers must handle null.
     */
    RecordInfo recordMessage(RecordMode mode, long maxRecordAudioTimeout, Action audioStartedAction) throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("CallSetupManager", "start of recordMessage method");
        }

        if (mode == null) {
            throw new IllegalStateException("recordMessage: recordMode cannot be null");
        }

        if (maxRecordAudioTimeout < 0) {
            throw new IllegalStateException("recordMessage: startPosition cannot be negative");
        }

        //Connect the call
        ModuleRegistry.get().getPhoneControl().connectCall(0);

        if (!VMAppFactory.getServer().getServerParams().getApplication().isAppExiting()
            && VMAppFactory.getServer().getServerParams().getApplication().isAppInFocus()) {

            RecordInfo recordReturn = null;
            try {
                this.audioStartedAction = audioStartedAction;

                //Run the audio started action before the record request is sent
                connected();

                recordReturn = soapServer.getCallControlSoapHandler().recordOnTrapCall(mode, maxRecordAudioTimeout, this);
            } catch (IllegalStateException e) {
                Log.warn("CallControlHandler", "IllegalStateException: " + e.getMessage());
                // Returns a RecordInfo with a null first argument, zeros and reason code 3; the
                // finally block still reports audioFinished(false).
                return new RecordInfo(null, 0, 0, 3);
            } finally {
                this.audioStartedAction = null;
                // Same rule as in playMessage: true only for a non-null result whose termination
                // reason is 2.
                boolean termByHalfDisconnect = recordReturn != null && recordReturn.getTerminationReason() == 2;
                ModuleRegistry.get().getPhoneControl().audioFinished(termByHalfDisconnect);
            }
            if (Log.isDebugEnabled()) {
                Log.debug("CallSetupManager", "end of recordMessage method");
            }
            return recordReturn;
        } else {
            return null;
        }
    }

    void stopMessage(boolean hangupissafe) throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("CallSetupManager", "start of stopMessage method");
        }

        // The phone control call comes before the stop request, so it is made even if
        // stopOnTrapCall throws.
        ModuleRegistry.get().getPhoneControl().hangupCallWhenTimeoutExpires(hangupissafe);
        soapServer.getCallControlSoapHandler().stopOnTrapCall();

        if (Log.isDebugEnabled()) {
            Log.debug("CallSetupManager", "end of stopMessage method");
        }
    }

    void runConversation(String conversationName) throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("CallSetupManager", "runConversation() " + conversationName);
        }

        //Connect the call
        ModuleRegistry.get().getPhoneControl().connectCall(2);
        // The call is connected with request type 2 first. The conversation then runs with a null
        // property array, so any PropInfo list the handler sends is empty.
        soapServer.getConversationSoapHandler().runConversation(conversationName, null);
    }

    void logout() throws VMServerException {

        //Hang up the trap call before logging out.
        ModuleRegistry.get().getPhoneControl().hangupTrapCall();
        // The trap call is hung up before logout, so the hangup happens even if the logout request
        // throws.
        soapServer.getAuthenticationSoapHandler().logout();
    }

}
