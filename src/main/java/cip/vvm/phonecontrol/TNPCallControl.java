/*
 * Implements PhoneControl for this phone type by delegating: call setup and teardown go to a
 * TrapCallController, the DTMF ID to GuinnessAndTNPPhone, the directory number to
 * TNPPhonePropertyReader, and message-list refreshes to a MessageListUpdaterThread. The controller
 * is built only in init, so each method that uses it throws NullPointerException if called before
 * init. The updater is created by the first startListeningForUpdates and reused until killListener
 * drops it.
 */
package cip.vvm.phonecontrol;

import cip.vvm.PhoneControl;
import cip.vvm.applayer.Application;
import cip.vvm.applayer.Event;
import cip.vvm.applayer.IPPhoneException;
import cip.vvm.applayer.UpdateEvent;
import cip.vvm.applayer.VMServerException;
import cip.vvm.data.phone.GuinnessAndTNPPhone;
import cip.vvm.data.phone.TNPPhonePropertyReader;
import cip.vvm.data.vmserver.soap.TrapCallController;
import cip.vvm.log.Log;
import cip.vvm.threading.ThreadPool;
import cip.vvm.ui.MessageListUpdaterThread;
import cip.vvm.ui.UpdateType;

public class TNPCallControl implements PhoneControl {

	private TNPPhonePropertyReader  phonePropertyReader;
	/**
	 * Null until the first startListeningForUpdates and again after killListener.
	 */
	private MessageListUpdaterThread    mlsUpdaterThread;
	private Application application;
	private TrapCallController trapCallController;
	private GuinnessAndTNPPhone guinnessAndTNPPhone;
        /**
         * Package-visible pool handed to the TrapCallController built in init.
         */
        ThreadPool threadPool;

	/**
	 * Constructor.
	 */
	public TNPCallControl(ThreadPool threadPool, Application application) {
		super();
		this.application = application;

		phonePropertyReader = new TNPPhonePropertyReader();
		guinnessAndTNPPhone = new GuinnessAndTNPPhone(application);
                this.threadPool=threadPool;
	}

	/**
	 * Creates the trap call controller with the given handlers.
	 * @param vmwsCallHandler
	 * @param connectionEventObserver
	 */
	public void init(VMWSCallHandler vmwsCallHandler,CallConnectionHandler connectionEventObserver) {
		// A second call replaces the reference to the earlier controller.
		trapCallController = new TrapCallController(threadPool, application, vmwsCallHandler, connectionEventObserver);
	}

	/**
	 * Does nothing; only the handlers passed to init reach the trap call controller.
	 */
	public void register(VMWSCallHandler vMWSSoapCallHandler) {

	}

	public void register(CallConnectionHandler connectionEventObserver) {

	}

	/**
	 * @see PhoneControl#getPhoneDTMFID()
	 */
	public String getPhoneDTMFID() {
		return guinnessAndTNPPhone.getPhoneDTMFID();

	}
	public String readDN() {
		String dnString = "";
		try {
			dnString = phonePropertyReader.readDN();
		} catch (IPPhoneException e) {
			Log.warn("GuinnessAndTNPPhone", "Unable to load phone DN");
		}
		return dnString;
	}

	public void connectCall(int VMWSCoNum) throws VMServerException {
		trapCallController.connectCall(VMWSCoNum);

	}

	public void dialNumber(String number) throws VMServerException {
		// Always passes false as the second argument.
		trapCallController.dialNumber(number, false);

	}

	public String getCurrentTrapCallID() {
		return trapCallController.getCurrentlyUsedTrapCallID();
	}

	public boolean isConnectionForTUIConversation() {
		return trapCallController.isConnectionForTUIConversation();
	}

	public void hangupTrapCall() {
		trapCallController.hangupTrapCall();

	}

	public boolean isDisconnected() {
		return trapCallController.isDisconnected();
	}

	public void audioFinished(boolean cancelled) {
		trapCallController.audioFinished(cancelled);

	}

	public void hangupCallWhenTimeoutExpires(boolean expireCallOnTimeout) {
		trapCallController.hangupCallWhenTimeoutExpires(expireCallOnTimeout);

	}

        public void startListeningForUpdates(Object threadPool, UpdateEvent updateEvent, Event initialiseEventToBeRaisedOnStartup) {

                System.out.println("==>>! TNPCallControl.startListening for updates, updateThread.isNull="+(mlsUpdaterThread==null));

                // The parameter shadows the threadPool field; any object that is not a ThreadPool
                // fails here with ClassCastException.
                ThreadPool threadPoolReference = (ThreadPool)threadPool;

                if (mlsUpdaterThread == null) {

			// create new msglist updater
			mlsUpdaterThread = new MessageListUpdaterThread(phonePropertyReader, updateEvent, initialiseEventToBeRaisedOnStartup, application, threadPoolReference, UpdateType.UPDATE_NONE);
		}

                // Runs on every call, including when the updater already existed.
                mlsUpdaterThread.activateThread();

	}

	public void stopListeningForUpdates() {
		if (mlsUpdaterThread != null) {
			// Only signals exit and keeps the reference, so a later start reuses this updater
			// unless killListener runs first.
			mlsUpdaterThread.setExitSignal();
		}
	}

 	public void updateNowInBackground() {
               // Before the first start, these requests are silently ignored.
               if (mlsUpdaterThread != null) {
 			mlsUpdaterThread.update();
 		}
	}

 	public void userEventHasOccured() {
               if (mlsUpdaterThread != null) {
 			mlsUpdaterThread.eventOccured();
 		}
 	}

	public void killListener() {
		// Drops the reference without signalling exit; the next start then builds a new updater.
		mlsUpdaterThread = null;
	}

	/**
	 * Returned as Object, so callers must cast to GuinnessAndTNPPhone.
	 */
	public Object getGuinnessAndTNPPhone() {
		return guinnessAndTNPPhone;
	}

}
