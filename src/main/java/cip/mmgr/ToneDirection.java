/*
 * Public enum objects for where a tone is sent, each pairing a display label with a
 * NativeToneDirection code. PCM, PCM_RFC2833_AUTO_SELECT and PCM_RFC2833_OR_INBAND all carry PCM's
 * code 1, so code that reads only the integer cannot tell those three apart.
 */
package cip.mmgr;

import cip.util.IntEnum;

public final class ToneDirection  extends IntEnum {

  private String  name;

  public static final ToneDirection PCM = new ToneDirection("To PCM", NativeToneDirection.PCM);
  public static final ToneDirection NETWORK = new ToneDirection("To Network", NativeToneDirection.NETWORK);
  public static final ToneDirection RFC2833 = new ToneDirection("RFC 2833 only", NativeToneDirection.RFC2833);
  /**
   * Shares its label with NETWORK_PCM, so toString output cannot tell the two apart, although
   * their codes differ, 5 and 3.
   */
  public static final ToneDirection PCM_RFC2833 = new ToneDirection("To Network and PCM",
                                                                    NativeToneDirection.PCM_RFC2833);
  public static final ToneDirection NETWORK_PCM = new ToneDirection("To Network and PCM",
                                                                    NativeToneDirection.PCM_NETWORK);
  public static final ToneDirection PCM_RFC2833_AUTO_SELECT = new ToneDirection("MediaManager to determine PCM or PCM_RFC2833",
                                                                    NativeToneDirection.PCM);
  public static final ToneDirection PCM_RFC2833_OR_INBAND = new ToneDirection("MediaManager to determine RFC2833 or INBAND",
                                                                    NativeToneDirection.PCM);
  private ToneDirection(String n, int v) {
    super(v);
    name = n;
  }

  /**
   * Returns the label given at construction, never the numeric code.
   */
  public String toString() {
    return(name);
  }
}
