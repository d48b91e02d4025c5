package cip.mmgr;

/** Call states. These states are used to monitor the condition of a call. */
final class CallStates {
  /** Idle. */
  static final int IDLE = 1;
  /** Off Hook. */
  static final int OFF_HOOK = 2;
  /** Dialing. */
  static final int DIALING = 3;
  /** Proceeding. */
  static final int PROCEEDING = 4;
  /** Ringing. */
  static final int RING_OUT = 5;
  /** Ringing. */
  static final int RING_IN = 6;
  /** Connected. */
  static final int CONNECTED = 7;
  /** Remote In Use. */
  static final int REMOTE_IN_USE = 8;
  /** Hold. */
  static final int HOLD = 9;

  /** Max callstates defined */
  static final int MAX_CALLSTATE = 9;

  /** Private constructor */
  private CallStates() { }
}
