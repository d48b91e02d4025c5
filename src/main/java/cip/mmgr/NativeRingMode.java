package cip.mmgr;

/*****
* <BR>
* <I><B>
* NativeRingMode is for native use only!
* It is declare package privately.
* </B></I>
*
* <P>
****/
final class NativeRingMode {
	
  /**
   * Values 1..11 are passed to native code as is, so they must stay in step with the native ring
   * mode numbering; the first four are mirrored by the public RingMode.
   */
  static final int STATION_RING_OFF       = 1;
  static final int STATION_INSIDE_RING    = 2;
  static final int STATION_OUTSIDE_RING   = 3;
  static final int STATION_FEATURE_RING   = 4;
  static final int FLASH_ONLY             = 5; //only used for phoneDisplayOnly
  static final int PRECEDENCE_RING        = 6; //only used for phoneDisplayOnly
  static final int BELLCORE_RING_PATTERN_1 = 7; //only used for phoneDisplayOnly
  static final int BELLCORE_RING_PATTERN_2 = 8; //only used for phoneDisplayOnly
  static final int BELLCORE_RING_PATTERN_3 = 9; //only used for phoneDisplayOnly
  static final int BELLCORE_RING_PATTERN_4 = 10; //only used for phoneDisplayOnly
  static final int BELLCORE_RING_PATTERN_5 = 11; //only used for phoneDisplayOnly


  /**
   * Private so that only the static constants are used and no instance is ever made.
   */
  private NativeRingMode() {
  }
}
