/*
 * Runs a background loop that decides when the message list needs a full update or a row refresh,
 * and fires the matching event. Each pass waits for a time set by the update type, ends early if
 * the app is exiting, and skips the checks while a message plays. Otherwise it fires
 * fullUpdateEvent on an update() request, after an idle stretch, or on an MWI change, and fires
 * refreshRowsEvent when the day of month changes. update() wakes the wait, and eventOccured
 * restarts the idle clock.
 */
package cip.vvm.ui;

import cip.vvm.applayer.Application;
import cip.vvm.applayer.Event;
import cip.vvm.applayer.UpdateEvent;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;
import cip.vvm.phonecontrol.MWIReader;
import cip.vvm.threading.AbstractThread;
import cip.vvm.threading.ThreadPool;

import java.util.Calendar;
import java.util.Date;

public class MessageListUpdaterThread extends AbstractThread {

	/*
	* The time since the user has interacted
	*/
	private long timeSinceLastActivity;

	/**
	 * Set after an inactivity update, so that update runs once per idle stretch; eventOccured
	 * clears it.
	 */
	private boolean bInactivityRefreshDone=false;
	/*
	* Day of the last refresh
	*/
	private int dayOfLastMidnightRefresh=-1;
	/*
	* Last known MWI state
	*/
	private  boolean bMWIOn;

	/*
	* The application instance
	*/
	private Application application;
	
	private UpdateType updateFlag;

	/**
	 * Counts update() calls. doRunLoop compares this count with a snapshot, so a request that
	 * arrives mid-pass is not lost when the update type is reset.
	 */
	private int updateRequests;
	
	private MWIReader phonePropertyReader;

	private UpdateEvent fullUpdateEvent;
	
	private Event refreshRowsEvent;
	
	public MessageListUpdaterThread(
		MWIReader phonePropertyReader, UpdateEvent fullUpdateEvent,
		Event refreshRowsEvent, Application application, ThreadPool threadPool, UpdateType updateType
	) {
		super(threadPool, "MessageListUpdaterThread", false);
		if (Log.isDebugEnabled())
			Log.debug("MessageListUpdaterThread","MessageListUpdaterThread: constructor()");
		this.application = application;
		this.phonePropertyReader = phonePropertyReader;
		this.refreshRowsEvent = refreshRowsEvent;
		this.fullUpdateEvent = fullUpdateEvent;

		timeSinceLastActivity = System.currentTimeMillis();
		setUpdateType(updateType);
			
	}

	private void setUpdateType(UpdateType updateType) {
		if (Log.isDebugEnabled())
			Log.debug("MessageListUpdaterThread","UpdateType set to: " + updateType); 
		updateFlag = updateType;	
	}

	public void eventOccured() {
		//Called whenever the controller is active.
		timeSinceLastActivity = System.currentTimeMillis();
		bInactivityRefreshDone = false;
	}

	/**
	 * notifyAll wakes a loop blocked in waitForMilliSecs, so a long wait ends early and the next
	 * pass sees the background type.
	 */
	public synchronized void update() {
		setUpdateType(UpdateType.UPDATE_NOW_IN_BACKGROUND);
		updateRequests++;
		notifyAll();
	}
	
	private void waitForMilliSecs(long wantedTime) {
		try {
			synchronized (this) {
				wait(wantedTime);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void beforeRunLoopStarts() {
		if (Log.isDebugEnabled())
			Log.debug("MessageListUpdaterThread", "beforeRunLoopStarts: start");
		timeSinceLastActivity = System.currentTimeMillis();
		// These baselines keep the first pass from treating startup as an MWI change or a new day.
		dayOfLastMidnightRefresh = day(System.currentTimeMillis());  
		bMWIOn = readMWI();  
		if (Log.isDebugEnabled())
			Log.debug("MessageListUpdaterThread", "beforeRunLoopStarts: end");		
	}

	boolean readMWI() {

		return phonePropertyReader.readMWI() ;
	}

	protected boolean runCondition() {
		//Keep looping until we are done
		return true;
	}
	
	protected void doRunLoop() {
		int requestsSeen = 0;
		try {
			UpdateType currentUpdateType = updateFlag;
			long sleepTime = 100;
			// NOW_AND_BLOCK waits 6000 ms and NONE waits MWI_WAIT_TIME; background requests, or
			// any other value, wait 100 ms.
			if ( currentUpdateType== UpdateType.UPDATE_NOW_AND_BLOCK) {
				sleepTime  = 6000;
			} else if ( currentUpdateType== UpdateType.UPDATE_NONE) {
				sleepTime = CallControlProperties.MWI_WAIT_TIME;
			} else if ( currentUpdateType == UpdateType.UPDATE_NOW_IN_BACKGROUND) {
				sleepTime = 100;
			} 				
			if (Log.isDebugEnabled())
				Log.debug("MessageListUpdaterThread","start of run loop. about to do Wait:" +
					"sleepTime=" + sleepTime + " :updateType=" + currentUpdateType);
			waitForMilliSecs(sleepTime);
			synchronized (this) {
				// The snapshot is taken after the wait, so any later update() call raises
				// updateRequests above it and survives the reset in the finally block.
				requestsSeen = updateRequests;
			}
			if( application.isAppExiting() || isSignalExit() ) {
				if (Log.isDebugEnabled())
					Log.debug("MessageListUpdaterThread","returning due to exit signal: unityMidlet.isMidletExiting()=" + application.isAppExiting() + " :isSignalExit()=" + isSignalExit());
				return;
			}
			if (application.isMessagePlaying()) {
				if (Log.isDebugEnabled())
					Log.debug("MessageListUpdaterThread","in play mode will continue");
				timeSinceLastActivity = System.currentTimeMillis();
			} else if (updateFlag != UpdateType.UPDATE_NOW_IN_BACKGROUND && 
					(bInactivityRefreshDone || (System.currentTimeMillis() - timeSinceLastActivity) <= CallControlProperties.INACTIVITY_REFRESH)) {
				boolean bMWINew = readMWI();
				if (bMWIOn!=bMWINew) {
					if (Log.isDebugEnabled())
						Log.debug("MessageListUpdaterThread","about to check MWI");
					//We can only do something if no one is playing messages
					if (Log.isDebugEnabled())
						Log.debug("MessageListUpdaterThread", "MWI changed state updating message list");
					// Flipping is the same as storing bMWINew, because the two were just found to
					// differ.
					bMWIOn = !bMWIOn;
					doUpdate();
					timeSinceLastActivity = System.currentTimeMillis();
				} else {
					int currentDay = day(System.currentTimeMillis());
					if (dayOfLastMidnightRefresh!=currentDay) {
						if (Log.isDebugEnabled())
							Log.debug("MessageListUpdaterThread","MIDNIGHT_REFRESH:" +
									"currentDay=" + currentDay + " :dayOfLastMidnightRefresh=" + dayOfLastMidnightRefresh);
						dayOfLastMidnightRefresh = currentDay;	
						timeSinceLastActivity = System.currentTimeMillis();
						refreshRowsEvent.event();
					}
				}
			} else {
				if (Log.isDebugEnabled())
					Log.debug("MessageListScreen", "MessageListUpdaterThread: " +
						"INACTIVITY_REFRESH:System.currentTimeMillis()-timeSinceLastActivity=" +
						(System.currentTimeMillis() - timeSinceLastActivity ) +
						" :CallControlProperties.INACTIVITY_REFRESH=" +
						CallControlProperties.INACTIVITY_REFRESH);
				// Example: with no background request and an idle time of twice
				// INACTIVITY_REFRESH, one full update runs here. Later passes take the MWI branch
				// until eventOccured clears the flag.
				bInactivityRefreshDone = true;
				doUpdate();
				timeSinceLastActivity = System.currentTimeMillis();
			}
		} finally {
		//Not playing, reset the update type
			if( !application.isMessagePlaying() )  {
				synchronized (this) {
					// Example: requestsSeen is 2 and update() is called during doUpdate, making
					// updateRequests 3. The flag then stays UPDATE_NOW_IN_BACKGROUND, so the next
					// pass waits 100 ms and updates again.
					if (requestsSeen == updateRequests)
						updateFlag = UpdateType.UPDATE_NONE;
				}
			}
		}
		if (Log.isDebugEnabled())
			Log.debug("MessageListUpdaterThread", "exiting...");
	}
	
	private void doUpdate() {
		fullUpdateEvent.event();
	}

	/**
	 * Returns only the day of month in the default time zone; doRunLoop treats any difference from
	 * the stored value as a new day.
	 */
	private static int day(long ts) 
	{ 
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(ts));
		return cal.get(Calendar.DAY_OF_MONTH);
		
	}
}
