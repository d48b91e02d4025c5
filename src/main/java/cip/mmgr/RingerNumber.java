package cip.mmgr;

public final class RingerNumber {
  /**
   * Public copy of NativeRingerNumber; values must match it one for one.
   */
  public static final int LOCAL_RING1  = 0; //only used for phoneDisplayOnly
  public static final int LOCAL_RING2  = 1; //only used for phoneDisplayOnly
  public static final int CUSTOM_RING  = 2; //used by all phones
  public static final int LOCAL_RING3  = 3; //only used for phoneDisplayOnly
  public static final int LOCAL_RING4  = 4; //only used for phoneDisplayOnly

  private RingerNumber() {
    //no instance !
  }
}
