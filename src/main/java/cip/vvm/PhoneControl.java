package cip.vvm;

import cip.vvm.applayer.Event;
import cip.vvm.applayer.UpdateEvent;
import cip.vvm.applayer.VMServerException;

/**
 * PhoneControl Module interface.
 * 
 */
public interface PhoneControl extends Module {

	/**
	 * Must be called before the call-related methods; ServiceRegistry passes the same object as
	 * both handlers.
	 */
	public void init(VMWSCallHandler callHandler, CallConnectionHandler callConnectionHandler);

	/** Returns contents of the DN record of this phone. */
	public String readDN();

	/** @return The DTMF id of this phone. */
	public String getPhoneDTMFID();

	/**
	 * Pickup the specified call
	 */
	public void connectCall(int callID) throws VMServerException;

	/**
	 * Dials the number.
	 * 
	 * @throws VMServerException
	 *             - A Guinness exception has occurred.
	 */
	public void dialNumber(String number) throws VMServerException;
	
	/** Call this on any users action to reset the timeout to the users perceived state. */
	public void userEventHasOccured();
	
	/** Call this to register for an update */
	public void startListeningForUpdates(Object msgOrProp, UpdateEvent update, Event event);
	
	/** Stops updates */
	public void stopListeningForUpdates();
	
	/** Update the number of messages in background ... trigger the update event */
	public void updateNowInBackground();
	
	/** Kill the listener thread on shutdown */
	public void killListener();
	
	/** Get the reverse trap call ID */
	public String getCurrentTrapCallID();
	
	/** Are we connected on a direct line call */
	public boolean isConnectionForTUIConversation();
	
	/** Hangup a trap call if one exists */
	public void hangupTrapCall();

	/** Is the call disconnected? */
	public boolean isDisconnected();

	/** Notify phone that all audio is playing finished */
	public void audioFinished(boolean playDisconnect);

	/** Go for a number of seconds with no consec events from phone TUI and the call will hangup */
	public void hangupCallWhenTimeoutExpires(boolean on);

	public Object getGuinnessAndTNPPhone();
	
	public interface VMWSCallHandler {

		public boolean isCallConnectedVMWS() throws VMServerException;

		/** Converts the "normal" DTMF into the modified DTMF sequence */
		public String getModifiedDTMF(String dtmf);
		
		public String getNewCallId() throws VMServerException;
		
		/** Puts down a trap call on the voicemail server for some DN and optional TUI sequence */
		public String placeTrapCall(String dn, int ptsec) throws VMServerException;
		
		/** Returns the reverse trap call pilot number */
		public String getReverseTrapPilot();
		
		/** Returns the server timeout for calls without activity */
		public long getCallTimeOutSecs();
	}

	public interface CallConnectionHandler {

		public boolean isCallConnection() throws VMServerException;

		public void hangupCall() throws VMServerException;
	}
	
	/**
	 * Combines both handler roles, so one object can be passed for both arguments of init.
	 */
	public interface CallHandler extends VMWSCallHandler, CallConnectionHandler {
		// no additional methods
	}
}
