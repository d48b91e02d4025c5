package cip.mmgr;

/*****
* <BR>
* <I><B>
* NativeRingType is for native use only!
* It is declare package privately.
* </B></I>
*
* <P>
****/
final class NativeRingType {
  /**
   * Ring types start at 1; zero is not a defined ring type here.
   */
  static final int RING_CONTINUOUS = 1;
  static final int RING_ONCE       = 2;  //only used for phoneDisplayOnly

  private NativeRingType() {
  }
}
