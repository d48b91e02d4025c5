package cip.mmgr;

public final class RingMode {
  /**
   * These values are the same as in NativeRingMode 1..6, and that lets them pass through to native
   * code without any mapping.
   */
  public static final int STATION_RING_OFF      = 1;
  public static final int STATION_INSIDE_RING   = 2;
  public static final int STATION_OUTSIDE_RING  = 3;
  public static final int STATION_FEATURE_RING  = 4;
  public static final int FLASH_ONLY             = 5; //only used for phoneDisplayOnly
  public static final int PRECEDENCE_RING        = 6; //only used for phoneDisplayOnly

  private RingMode() {  //can not be instantiated!
  }
}
