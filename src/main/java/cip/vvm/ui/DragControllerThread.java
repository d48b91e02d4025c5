package cip.vvm.ui;

import cip.vvm.log.Log;
import cip.vvm.threading.AbstractThread;
import cip.vvm.threading.ThreadPool;

/**
 * Purpose:
 * <p/>
 * Description:  This thread detects the start and end of dragging and notifies the
 * listener when dragging stops.
 */
public class DragControllerThread extends AbstractThread {
    private static final int WAIT_TIME_MS = 100;
    private static final int POST_RELEASE_DELAY_MS = 300;
    private static final int NO_RELEASE_DELAY_MS = 1000;
	private static final int DOUBLE_TAP_MAX_TIME_MS = 1000;

    private boolean keepLooping = false;
    private boolean releasedActionPerformed = false;
    private volatile boolean interactionInProgress = false;
    private boolean releaseActionInProgress;
    private boolean ignoreDragDelay;
    private boolean couldBeDoubleTap = true;
    private long firstPressedTime;
    private long lastPressedTime;
    private long lastDraggedTime;
    private long lastReleasedTime;
    private DragControllerListener listener;

    /**
     * Constructor.
     * <p/>
     *
     * @param threadPool where this thread lives.
     */
    public DragControllerThread(ThreadPool threadPool, DragControllerListener aListener) {
        super(threadPool, "DragControllerThread", false);
        listener = aListener;
		// Starts idle; doRunLoop() waits until pressed() sets interactionInProgress.
		resetAndSuspend();
    }

	protected DragControllerThread(ThreadPool threadPool, DragControllerListener aListener, String threadName) {
        super(threadPool, threadName, false);
        listener = aListener;
		resetAndSuspend();
    }

    public void resetAndSuspend() {
	    interactionInProgress = false;
		ignoreDragDelay = false;
		lastPressedTime=0;
        lastDraggedTime = 0;
	    lastReleasedTime = 0;
	    firstPressedTime = 0;
		keepLooping = false;
	    couldBeDoubleTap = true;
    }

    public boolean isDragInProcess() {
        return interactionInProgress;
    }


	public boolean isReleaseActionInProgress() {
		if ( Log.isDebugEnabled ( ) )  Log.debug ( "DragControllerThread", "isReleasedActionInProgress() " + releaseActionInProgress);
		return releaseActionInProgress;
	}

	public boolean couldBeDoubleTap(){
		return couldBeDoubleTap;
	}

	/**
	 * Replacement for drag. Used where key repeat arrives more than key depressed
	 * which can cause drag to remain in process. 
	 */
	public void setIgnoreDragDelay(boolean ignore) {
		ignoreDragDelay = ignore;
		if (!ignore) {
			lastDraggedTime = System.currentTimeMillis();
		}
	}

    public void pressed() {
        if (!interactionInProgress) {
            if (Log.isDebugEnabled()) Log.debug("DragControllerThread", "Starting row drag process");

			// Clear any previous release so it is not acted on again.
	        lastReleasedTime = 0;
			
	        // record time of press
	        lastPressedTime = System.currentTimeMillis();
			firstPressedTime = lastPressedTime;
			// Reset this so we do not go into release too soon after first press as
			// scrolling may start immediately after the first press.
			lastDraggedTime = lastPressedTime;
			
			// initialize
			couldBeDoubleTap = true;
            interactionInProgress = true;
            // wake the waiting drag thread
            resume();
        } else {
			// pressed during interaction, key is being held for scroll speed or this is
			// second or third press of double tap (no double tap after 3 presses)
			if (couldBeDoubleTap) {
				// A differing time means a second press already happened, so this is the third.
				if (lastPressedTime != firstPressedTime) {
					if (Log.isDebugEnabled()) Log.debug("DragControllerThread", "Not double tap: 3 presses");
					couldBeDoubleTap = false;
				}
			}
			lastPressedTime = System.currentTimeMillis();
            // Do other jobs
			dragged();
		}
    }

    public void dragged() {
        if (Log.isDebugEnabled()) Log.debug("DragControllerThread", "Row dragged");

        // record time of drag occurrence
        lastDraggedTime = System.currentTimeMillis();
		if (couldBeDoubleTap) {
			// DOUBLE_TAP_MAX_TIME_MS is the time allowed since the first press
			if ((lastDraggedTime - firstPressedTime) > DOUBLE_TAP_MAX_TIME_MS) {
				if (Log.isDebugEnabled())
					Log.debug("DragControllerThread", "Not double tap: dragged too long");
				couldBeDoubleTap = false;
			}
		}
	}

    public void released() {
        if (Log.isDebugEnabled()) Log.debug("DragControllerThread", "Row drag released");

        lastReleasedTime = System.currentTimeMillis();
		if (couldBeDoubleTap) {
			// Example: first press at 0 ms, release at 1200 ms exceeds the 1000 ms limit, so it is
			// not a double tap.
			if ((lastReleasedTime - firstPressedTime) > DOUBLE_TAP_MAX_TIME_MS) {
				if (Log.isDebugEnabled())
					Log.debug("DragControllerThread", "Not double tap: released too late");
				couldBeDoubleTap = false;
			}

		}
		// Treats the release as activity, so the no-drag timer restarts from here.
		lastDraggedTime = lastReleasedTime;
    }

    protected boolean runCondition() {
        return true;
    }

	private synchronized void resume() {
        if (Log.isDebugEnabled()) Log.debug("DragControllerThread", "resume()");
        notifyAll();
    }

    protected void doRunLoop() {
		if (Log.isDebugEnabled()) Log.debug("DragControllerThread", "Start of doRunLoop()");
		try {
	        try {
	            synchronized (this) {
	                while (!interactionInProgress) {
	                    if (Log.isDebugEnabled()) Log.debug("DragControllerThread", "suspend()");
	                    wait();
	                }
	            }
	        } catch (InterruptedException ie) {
	            if (Log.isDebugEnabled()) Log.debug("DragControllerThread", "interrupt exception:" + ie.getMessage());
	        }
	        keepLooping = true;
	        while (keepLooping && !isSignalExit()) {
	            try {
	                if (Log.isDebugEnabled()) Log.debug("DragControllerThread", "Drag thread going to sleep for " + WAIT_TIME_MS + "ms");
	                synchronized (this) {
	                    wait(WAIT_TIME_MS);
	                }
	            } catch (InterruptedException ie) {
	                //ignore
	            }
	            if (keepLooping) {
		            if (interactionInProgress) {
		                long currentTime = System.currentTimeMillis();
	                    // A release newer than the last press means the key is up; otherwise it is
	                    // still held.
	                    if (lastReleasedTime > lastPressedTime) {
	                        if (Log.isDebugEnabled()) Log.debug("DragControllerThread", "Drag released");

							long lastReleaseTime = currentTime - lastReleasedTime;
							if (couldBeDoubleTap) {
								// Not considered normal scrolling if more than 1 sec from first press,
								// so we also check for this.
								long firstPressedDeltaTime = currentTime - firstPressedTime;

								// A possible double tap waits both 300 ms after release and 1000
								// ms after the first press, giving a second tap time to arrive.
								if ((lastReleaseTime > POST_RELEASE_DELAY_MS) &&
										(firstPressedDeltaTime > DOUBLE_TAP_MAX_TIME_MS)) {

									// Reset this if we got here without a drag
									if (lastPressedTime == firstPressedTime) {
										// A single press with no further presses is not a double
										// tap, so the listener sees false.
										couldBeDoubleTap = false;
									}
									releasedAction();
								}
							}
							else {
								if (lastReleaseTime > POST_RELEASE_DELAY_MS) {
									releasedAction();
								}
							}

						} else {
							// Skip the no-drag timeout while the drag delay is ignored
							if (!ignoreDragDelay) {
								long noDragDelay = currentTime - lastDraggedTime;

								// A held key with no drag or repeat for 1000 ms counts as
								// released.
								if (noDragDelay > NO_RELEASE_DELAY_MS) {
									if (Log.isDebugEnabled())
										Log.debug("DragControllerThread", "No drag for 1 second");
									releasedAction();
								}
							}
	                    }
				    }
	            } else {
					// This ends termination
					break;
				}
	        }
		} finally {
			if (Log.isDebugEnabled()) Log.debug("DragControllerThread", "finally");
			keepLooping = false;
			// If the loop ends while interaction is still in progress and the release was not executed,
			// execute it now so the thread starts from a clean state next time
			if (!(releasedActionPerformed) && (interactionInProgress)) {
				releasedAction();
			}
			releasedActionPerformed = false; // Reset for next thread start up
		}
    }

	/**
	 * Synchronized so that the release action does not run at the same time as other
	 * synchronized activity on this thread.
	 */
    protected synchronized void releasedAction() {
		if (Log.isDebugEnabled()) Log.debug("DragControllerThread", "releasedAction");
        try {
            releaseActionInProgress = true;
            if (Log.isDebugEnabled()) Log.debug("DragControllerThread", "releasedActionInProgress set to ) " + releaseActionInProgress);
            listener.dragReleased();
        } finally {
            releaseActionInProgress = false;
            if (Log.isDebugEnabled()) Log.debug("DragControllerThread", "releasedActionInProgress set to ) " + releaseActionInProgress);
			releasedActionPerformed = true;
			// Clears interactionInProgress, so the next doRunLoop() waits for a new press.
			resetAndSuspend();
        }
    }
}
