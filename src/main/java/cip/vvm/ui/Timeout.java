package cip.vvm.ui;

import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.l10n.PhraseTags;
import cip.vvm.ServiceRegistry;
import cip.vvm.appproperties.AppProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.list.MessageList;
import cip.vvm.ui.serverproxy.GetMsgCountsCommand;
import cip.vvm.util.ControlledTimer;

import java.util.TimerTask;

public class Timeout {
	// //////////////////////////////////////////
	// private DATA MEMBERS
	// //////////////////////////////////////////
	
	// Time until the timeout alert is shown and time from the alert to exit,
	// both in milliseconds, taken from AppProperties
	private final int TIME_FROM_START_TO_ALERT_MILLI_SECS =
        AppProperties.TIME_FROM_START_TO_ALERT_MILLI_SECS;
	private final int TIME_FROM_ALERT_TO_EXIT_MILLI_SECS =
     AppProperties.TIME_FROM_ALERT_TO_EXIT_MILLI_SECS;
	
	// Timer that will be used.
	private ControlledTimer timer;

	// Time of the last user interaction.
	private long timeOfLastEvent;

	// Tells whether or not a user interaction occurs within the Time period
	// allotted for
	// inactivity.
	private boolean eventOccured;

	// //////////////////////////////////////////
	// CONSTRUCTOR
	// //////////////////////////////////////////
	public Timeout() {
		
	}
	
	/**
	 * Starts up the Timeout Timer. Should be called each time the user interacts with the Application.
	 */
	public void start()
	{
	    // The fresh timer must be scheduled before timeOfLastEvent is updated, so the elapsed
	    // offset is only used on restart.
	    start( 0 );
	    timeOfLastEvent = System.currentTimeMillis();
		
	}
	
	/**
	 * Starts up the Timeout Timer.
	 * 
	 * @param offset
	 *            time already elapsed, subtracted from the time until the alert.
	 */
	private synchronized void start(long offset) {
		//sometimes exitTimeout is not called this is just added to prevent weirdness
		if (timer != null)
		{
		     // Any timer still pending is cancelled first, so only one alert task is ever
		     // scheduled.
		     exit();
		}
		
		// set up the flag for whether or not an event will interrupt the timeout
		eventOccured = false;
		
		// Start up a new timer
		timer = ControlledTimer.getNewTimer();
		
		// Set the timer to go off when it is expected.
		timer.schedule(new AlertTimerTask(), TIME_FROM_START_TO_ALERT_MILLI_SECS - offset);
	}

	/**
	 * Receives an event from the user and pushes out the next timeout event.
	 */
	public synchronized void reset() {
		// When the user interacts this will be called.
		
		timeOfLastEvent = System.currentTimeMillis();
		// set the flag so that the timeout will know the user was interacting.
		eventOccured = true;
	}

	/**
	 * Called when the timer goes off.
	 */
	private synchronized boolean restart() {
		if (Log.isDebugEnabled()) 
			Log.debug("Timeout","==>>! Timeout restart");
		// Measured from the last user event, not from when the timer started.
		long elapsed = System.currentTimeMillis() - timeOfLastEvent;
		// If an event happened within the Timeout time period then just push
		// this timeout back, less the time already elapsed since that event.
		if (eventOccured && (elapsed < TIME_FROM_START_TO_ALERT_MILLI_SECS)) {
			exit();
			start( elapsed);
			return true;	
		}
		else
		{
				
			return false;
		}
	}
	
	/**
	 * If a new interaction pulses the Timeout before the Timeout occurs, then
	 * the new event should cancel the current scheduled timer.
	 */
	public synchronized void exit() {
		if (Log.isDebugEnabled()) 
			Log.debug("Timeout","==>>! Timeout exit");
		if (timer != null) {
		    timer.cancel();	
			timer = null;
		}
	}

	/**
	 * Create the progress bar dialog which notifies the user of the Pending
	 * timeout.
	 */
	private void displayTimeOutProgress() {

		// First, let the user know that we're about to exit.
		String msg = null;
		
		// The new-message count is only checked when the message list is not displayed.
		if (!MessageListModel.getInstance().isDisplayed()) {
			if (Log.isDebugEnabled())
				Log.debug("Timeout","Timeout Thread: getting updated message count.");

			try {
				// In the mean time check for new messages to give user some
				// feedback.
				GetMsgCountsCommand command = new GetMsgCountsCommand();
				
				if (ServiceRegistry.get().getVoicemailServerProxy().runBlockingCommandQuietly(command).isSuccess() && command != null) {
					// The difference between the server's new count and the list's new count; e.g.
					// 7 on the server and 5 in the list gives 2.
					int newMessageCount = command.getMessageCounts().getNew() - MessageList.getInstance().getMessageCount().getNew();
					if (newMessageCount > 0) {
						msg = PhraseTags.RECEIVED_MESSAGES.toString( newMessageCount );
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// Create the timeout dialog
		String title = PhraseTags.getPhraseText(PhraseTags.LOGOUT_WARNING);
		TimeOutAlert timeoutDialog = new TimeOutAlert(title, msg, TIME_FROM_ALERT_TO_EXIT_MILLI_SECS);
		timeoutDialog.setView(new SLComponentView( timeoutDialog, new SLFullDisplay("")));

		// Stick the dialog onto the application.
		ServiceRegistry.get().getApplication().appendToTail(timeoutDialog);
		
		if (Log.isDebugEnabled())
			Log.debug("Timeout","Timeout Thread: exiting timeout thread.");
	}

	private class AlertTimerTask extends TimerTask {
		/**
		 * Runs when the timeout interval expires. This should cause the
		 * Timeout dialog to be displayed notifying the user that the inactivity
		 * time period has expired.
		 */
		public void run() {

			if ( restart() ) {

			    // The user set another event within the Time allowed.  Note the restart action
				// sets up another timer
				return;
			}

			// The Timeout period has passed without a user interaction.
			// Show the timeout alert, or exit right away.
			if (Log.isDebugEnabled()) {
				Log.debug("Timeout","Timeout Thread: Timeout finished without user interaction. Show user warning.");
				Log.debug("Timeout", "TIME_FROM_ALERT_TO_EXIT_MILLI_SECS=" + TIME_FROM_ALERT_TO_EXIT_MILLI_SECS);
			}
			
			// A zero alert-to-exit time, or the app being out of focus, skips the dialog and exits
			// straight away.
			if (TIME_FROM_ALERT_TO_EXIT_MILLI_SECS != 0 && 
			ServiceRegistry.get().getApplication().isAppInFocus() ) {
			    if(!ServiceRegistry.get().getApplication().isAppExiting())
			    {
			        displayTimeOutProgress();
			    }
			} else {
				if (Log.isDebugEnabled()) 
					Log.debug("Timeout","spawnThreadToExit");
		
				
				MessageListModel.getInstance().exit();	
			}
			// Runs on both paths, so the timeout service stops until something starts it again.
			ServiceRegistry.get().getTimeoutService().exitTimeout();
		}
	}
}
