package cip.mmgr;

/*****
* <BR>
* <I><B>
* RingPath is for native use only!
* It is declare package privately.
* </B></I>
*
* <P>
****/
final class RingPath {
  /**
   * Paths are 0 and 1; DIM, 2, is one past the last path, so it can size tables and is not itself
   * a path.
   */
  static final int INTERNAL_SPEAKER = 0; //only used for phoneDisplayOnly
  static final int ALL_SPEAKER      = 1; //only used for phoneDisplayOnly
  static final int DIM              = 2;

  private RingPath() {  //can not be instantiated!
  }
}
