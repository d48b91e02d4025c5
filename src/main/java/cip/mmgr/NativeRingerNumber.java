package cip.mmgr;

final class NativeRingerNumber {
  /**
   * Numbering starts at 0 and is mirrored one for one by the public RingerNumber; keep both in
   * step.
   */
  static final int LOCAL_RING1  = 0; //only used for phoneDisplayOnly
  static final int LOCAL_RING2  = 1; //only used for phoneDisplayOnly
  static final int CUSTOM_RING  = 2; //used by all phones
  static final int LOCAL_RING3  = 3; //only used for phoneDisplayOnly
  static final int LOCAL_RING4  = 4; //only used for phoneDisplayOnly

  private NativeRingerNumber() {
    //no instance !
  }
}
