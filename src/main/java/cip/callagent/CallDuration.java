package cip.callagent;

/**
 * Record duration of call session.  Each call object is associated
 * with its own duration object.
 */
public final class CallDuration {

  /**
   * Durations are truncated to whole seconds; 2999 ms gives 2.
   */
  private static final int MILLIS_PER_SEC = 1000;
  private static final long DURATION_STOPPED = 0;
  /**
   * 19-bit cap, 524287 seconds, matching the state weight shift so the values can be summed.
   */
  private static final int DURATION_MASK = 0x7ffff;

  private static final String MY_TAG = "CallDuration";

  private long startTime = DURATION_STOPPED;
  private long connectedTime = DURATION_STOPPED;
  private long stateStartTime = DURATION_STOPPED;
  private long lastConnectedTime = DURATION_STOPPED;

  /**
   * Returns the active call duration in milliseconds, or 0 if not yet determined.
   *
   * @return active call duration in milliseconds
   */
  public long getActiveDuration() {

    // Zero means not started, so a clock reading of exactly 0 cannot be told from stopped.
    if (connectedTime == DURATION_STOPPED) {
      return DURATION_STOPPED;
    } else if (System.currentTimeMillis() > connectedTime) {
      return System.currentTimeMillis() - connectedTime;
    } else {
      return DURATION_STOPPED;
    }
  }
  
  /**
   * Returns the call duration in milliseconds, or 0 if not yet determined.
   *
   * @return call duration in milliseconds
   */
  public long getDuration() {

    if (startTime == DURATION_STOPPED) {
      return DURATION_STOPPED;
    } else if (System.currentTimeMillis() > startTime) {
      return System.currentTimeMillis() - startTime;
    } else {
      return DURATION_STOPPED;
    }
  }
  
  /**
   * Returns the last connection duration in milliseconds, or 0 if not yet determined.
   *
   * @return call duration in milliseconds
   */
  public long getLastActiveDuration() {

    if (lastConnectedTime == DURATION_STOPPED) {
      return DURATION_STOPPED;
    } else if (System.currentTimeMillis() > lastConnectedTime) {
      return System.currentTimeMillis() - lastConnectedTime;
    } else {
      return DURATION_STOPPED;
    }
  }

  /**
   * Returns the call state duration in milliseconds, or 0 if not yet determined.
   *
   * @return call state duration in milliseconds
   */
  public long getStateDuration() {
    if (stateStartTime == DURATION_STOPPED) {
      return DURATION_STOPPED;
    } else if (System.currentTimeMillis() > stateStartTime) {
      return System.currentTimeMillis() - stateStartTime;
    } else {
      return DURATION_STOPPED;
    }
  }

  public long getConnectedTime(){
    return connectedTime;
  }
  
  /**
   * Does nothing.
   */
  void connected() {
  }

  /**
   * Start duration by setting the duration time to the current time.
   */
  void startDuration() {
    startTime = System.currentTimeMillis();
    // A fresh call clears state and connection start times, but lastConnectedTime keeps its old
    // value.
    stateStartTime = DURATION_STOPPED; 
    connectedTime = DURATION_STOPPED;
  }

  void startActiveDuration() {
    // Keeps the first connect time across later reconnects, while lastConnectedTime moves to each
    // new one.
    if(connectedTime == DURATION_STOPPED) {
      connectedTime = System.currentTimeMillis();
    }
    lastConnectedTime = System.currentTimeMillis();
  }

  /**
   * Start state duration by setting the state duration to the current time.
   */
  void startStateDuration() {
    stateStartTime = System.currentTimeMillis();
  }

  /**
   * Stop the state and active durations by resetting their start times to 0.
   */
  void stopDuration() {
    // startTime and lastConnectedTime are left set, so getDuration and getLastActiveDuration keep
    // counting.
    stateStartTime = DURATION_STOPPED;
    connectedTime = DURATION_STOPPED;
  }

  /**
   * Get the duration start time.
   *
   * @return the start duration time
   */
  public long getStartTime() {
    return this.startTime;
  }

  /**
   * Get weight of this duration for priority sorting.
   *
   * @return duration weight
   */
  int getWeightForLine() {
    // return longer duration
    int duration = (int) this.getDuration()/MILLIS_PER_SEC;
    // Longer calls weigh more; anything over 524287 seconds is clamped to the cap.
    return (duration > DURATION_MASK) ? DURATION_MASK : duration;
  }
  
  /**
   * Weight falls as the last connection ages, so the most recently connected call sorts highest.
   */
  int getWeightForCall() {
    // do not return a negative weight
    int duration = (int) this.getLastActiveDuration()/MILLIS_PER_SEC;
    // Past the cap the weight is 0, never negative; 10 seconds gives 524277.
    if(duration > DURATION_MASK) {
      return 0;
    }
    else {
      return DURATION_MASK - duration;
    }
  }

}
