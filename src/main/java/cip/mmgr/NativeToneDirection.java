package cip.mmgr;

/*****
* <BR>
* <I><B>
* NativeToneDirection is for native use only!
* It is declare package privately.
* </B></I>
*
* <P>
****/
final class NativeToneDirection {
  /**
   * Values combine as PCM 1 plus NETWORK 2 giving PCM_NETWORK 3, and PCM 1 plus RFC2833 4 giving
   * PCM_RFC2833 5.
   */
  static final int PCM          = 1;
  static final int NETWORK      = 2;
  static final int PCM_NETWORK  = 3;
  static final int RFC2833      = 4;	
  static final int PCM_RFC2833  = 5;	

  /**
   * Alias only, so BOTH and PCM_NETWORK send the same value 3 to native code.
   */
  static final int BOTH   =  PCM_NETWORK;


  private NativeToneDirection() {
  }
}
