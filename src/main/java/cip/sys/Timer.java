package cip.sys;

/**
  * A Timer class implements one timer instance. It also acts as the call-back,
  * when the timer expires. <p>
  * This timer can be repeated with a repeat count and
  * a programmable interval.
  *
  *
  */

public final class Timer {

    /**
     * A repeat count of 0 means the timer fires forever, not zero times.
     */
    public static final int REPEAT_FOREVER = 0;

    /**
      * The largest accepted timer interval in ms.
      */
    public static final long MAX_INTERVAL = 1471228928L;

    /**
     * The NULL timer can be used in cases where a timer object needs to
     * be passed in as a parameter or needs to be returned yet the calling
     * code does not need to interact with a timer object.
     */
    public static final Timer NULL_TIMER = new Timer((ITimerListener.Proxy)null,
            "NULL_TIMER");


    private long                fireTime;
    private long                interval;
    private int                 repeatCount;
    private int                 timesFired = 0;
    private boolean             isRunning;
    private Object              userData = null;
    private ITimerListener.Proxy timerListener;
    private final TimerManager  theTimerManager =
        SystemManager.getTimerManager();
	public String                timerName;

    /**
     * Starts as true. disableCancelCallBack() turns it off, and nothing here turns it back on.
     */
    private boolean cancelledCallBack = true;

    //**************************************************************************
    // Constructors
    //****************************************************************************

    /**
      * Constructs a timer given an interval (ms.) and calls back to
      * a supplied listener upon expiration.
      *
      * @param           listener  the ITimerListener calls back on
      * 'timerFired' when the
      * the timer expires
      * @param           interval  how long before timer expiration (in ms.)
      * @param           timerName the name of the timer
      */
    public Timer(ITimerListener.Proxy listener, long interval, String timerName
                 ) {
        // Uses the userData constructor with null data, so the timer repeats forever
        // (REPEAT_FOREVER) instead of firing once.
        this(listener, interval, null, timerName);
    }

    /**
      * Constructs a timer with a repeat count, given an interval (ms.) and
      * calls back to a supplied listener upon expiration.
      *
      * @param           listener  the ITimerListener calls back on
      *                            'timerFired' when the timer expires
      * @param           interval  how long before timer expiration (in ms.)
      * @param           timerName the name of the timer
      * @param          repeatCount number of times before timer stops
      */
    public Timer(ITimerListener.Proxy listener, long interval, int repeatCount, String timerName) {
        this(listener, interval, repeatCount, null, timerName);
    }

    /**
      * Constructs a timer given an interval (ms.) and calls back to a
      * supplied listener upon expiration and allows the user to associate data
      * with the timer.
      *
      * @param           listener  the ITimerListener calls back on
      * 'timerFired' when the the timer expires
      * @param           interval  how long before timer expiration (in ms.)
      * @param           timerName the name of the timer
      * @param           userData  the user-associated data
      */
    public Timer(ITimerListener.Proxy listener, long interval, Object userData, String timerName) {
        this(listener, interval, REPEAT_FOREVER, userData, timerName);
    }

    /**
      * Constructs a timer without an interval or repeat count,
      * calling back to a supplied listener upon expiration.  The interval
      * and repeat count are then set later by calling setInterval.
      * @param           timerListener  the ITimerListener calls back on
      *                                 'timerFired' when the the timer expires
      * @param           timerName the name of the timer
      * @see             #setInterval
      */
    public Timer(ITimerListener.Proxy timerListener, String timerName) {
    // Does not start the timer; it stays idle until setInterval() is called.
    this.timerListener = timerListener;
    this.timerName = timerName;
    }

    /**
      * Constructs a timer given an interval (ms.) calling back to a
      * supplied listener upon expiration.
      *
      * @param           listener  the ITimerListener calls back on
      * 'timerFired' when the the timer expires
      * @param           interval  how long before timer expiration (in ms.)
      * @param           repeatCount number of times before timer stops
      * @param           userData  the user-associated data
      * @param           timerName the name of the timer
      */
    public Timer(ITimerListener.Proxy listener, long interval, int repeatCount,
            Object userData, String timerName) {
        this(listener, timerName);

        // Checked before any state is set, so invalid arguments throw before the timer is added to
        // the manager.
        validateArgs(interval, repeatCount);

        this.userData = userData;

        start(interval, repeatCount);
    }

    //****************************************************************************
    /**
      * Stops this timer and then set the interval. This then restarts the timer.
      * The interval is in ms.
      *
      * @param interval in ms.
      */
    public void setInterval(long interval) {

        setInterval(interval, this.repeatCount);
    }

    //****************************************************************************
    /**
      * Stops this timer and then set the interval. This then restarts the timer.
      * The interval is in ms.
      *
      * @param interval in ms.
      * @param repeatCount number of times before timer stops
      */
    public void setInterval(long interval, int repeatCount) {

        validateArgs(interval, repeatCount);

        synchronized (this) {
            if (isRunning) {
                remove();
            }
            // Restarting sets the fire time to now plus the interval and resets timesFired to 0.
            start(interval, repeatCount);
        }
    }

    //****************************************************************************
    /**
      * Cancels the timer
      */
    public void cancel() {
        boolean wasRunning = false;

        synchronized (this) {
            if (isRunning) {
                wasRunning = true;
                remove();
            }
        }

        // The listener is called outside the lock, so it can safely restart this timer. Cancelling
        // a timer that was not running does not call it.
        if (cancelledCallBack && wasRunning) {
            if (timerListener != null) {
                timerListener.timerCanceled(this);
            }
        }
    }

    
    /**
     * Indicates that the cancelled call-back should not be made for this timer
     */
    public void disableCancelCallBack(){
    	this.cancelledCallBack = false;
    }
    
    /**
     * Sets the name of the timer
     * 
     * @param timerName: New name of the timer
     */
    public void setName(String timerName){
    	
    	this.timerName = timerName;
    }

    //****************************************************************************

    /**
      * Determines if the timer is running.
      * @return true if the timer is running, false otherwise
      */
    public boolean getIsRunning() {
        return isRunning;
    }

    //****************************************************************************

    /**
      * Gets the user-associated data that was optionally supplied when the Timer
      * was constructed.
      *
      * @return user data
      */
    public Object getUserData() {
        return userData;
    }

    //****************************************************************************

    /**
      * Sets the user-associated data to a new object.
      *
      * @param userData the user-associated data
      */
    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /**
      * Validates interval and repeatCount arguments.
      *
      * @param interval in ms.
      * @param repeatCount number of times before timer stops
      */
    private void validateArgs(long interval, int repeatCount) {

        // The interval must be from 1 to MAX_INTERVAL inclusive, and the repeat count from 0 to
        // 999999. The limits are not configurable.
        if (interval <= 0 || interval > MAX_INTERVAL) {
            String errorMsg = "Timer Interval(" + interval +
                    ") must be between 1 and " + MAX_INTERVAL;
            throw new IllegalArgumentException(errorMsg);
        }
        if (repeatCount < 0 || repeatCount > 999999) {
            String errorMsg = "Repeat Count(" + repeatCount +
                    ") must be between 0 and 999999";
            throw new IllegalArgumentException(errorMsg);
        }
    }

    /**
      * Returns how long the current thread should sleep, before
      * waking up and asking the module for the next timer
      * to run.
      *
      * @return remaining time before timer expires
      */
    long getSleepTime() {
        return (fireTime - theTimerManager.getCurrentTime());
    }

    /**
      * Returns the timer manager time at which the timer needs to fire.
      *
      * @return timestamp when timer needs to fire
      */
    long getFireTime() {
        return fireTime;
    }

    /**
      * Indicates whether the timer has expired or not.
      *
      * @return true when the time has expired
      */
    boolean timerExpired() {
        return getSleepTime() <= 0;
    }

    /**
      * Fires the timer and calls back to the timer listener, if it exists.
      * If the repeat count allows, the timer is re-added to expire at a
      * future point.
      */
    void fireTimer() {
        boolean doCallback = false;

        synchronized (this) {
            // A timer cancelled after the manager took it off the list is not running any more, so
            // it fires no callback.
            if (isRunning) {
                isRunning = false;
                doCallback = true;

                timesFired++;

                // See if the number of times we've fired is less than
                // the timer's count. If so, readd it to the active list.
                if (timesFired < repeatCount || repeatCount == REPEAT_FOREVER) {
                    // The next fire time is based on the previous fire time, not on now, so a late
                    // fire does not shift the later ones.
                    fireTime += interval;
                    add();
                }
            }
        }

        if (doCallback) {
            if (timerListener != null) {
                // The listener is called outside the lock, so it can safely cancel or restart this
                // timer.
                timerListener.timerFired(this);
            }
        }
    }

    /**
      * Starts the timer.
      *
      * @param interval (ms.)
      * @param repeatCount the number of times before the timer will stop
      */
    private void start(long interval, int repeatCount) {
        this.repeatCount = repeatCount;
        this.interval = interval;

        // Times come from the manager's own clock, not the wall clock.
        fireTime = theTimerManager.getCurrentTime() + interval;
        timesFired = 0;

        add();
    }

    private void remove() {
        isRunning = false;
        // isRunning is set before the manager is changed; every caller holds this timer's lock.
        theTimerManager.remove(this);
    }

    private void add() {
        isRunning = true;
        theTimerManager.add(this);
    }

    /**
      * StringBuffer representation of the Timer
      *
      * @return String representation of the Timer
      */
    public String toString(){

    	StringBuffer sb = new StringBuffer(this.timerName);

    	sb.append(" interval = ");
    	sb.append(interval);

    	sb.append(" repeatCount = ");
    	sb.append(repeatCount);

    	sb.append(" fireTime = ");
    	sb.append(fireTime);

    	sb.append(" isRunning = ");
    	sb.append(isRunning);

    	sb.append(" timesFired = ");
    	sb.append(timesFired);

    	return sb.toString();
    }
}
