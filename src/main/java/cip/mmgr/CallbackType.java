package cip.mmgr;

final class CallbackType {
  /** Ringer completed stream tone playback. */
  static final int RINGER_COMPLETE        = 1;
  /** RX Video stream callback type. */
  static final int RX_VIDEO               = 2;
  /** ICMP unreachable. */
  static final int ICMP_UNREACHABLE       = 3;
  /**
   * Codes 7 to 13 and 16 to 17 are not defined here.
   */
  static final int DSP_STARTED            = 4;
  static final int RESET_PEND             = 5;
  /**
   * The IMP back end sends this callback when the tone it's currently playing
   * has ended, e.g., a tone player object will send this when it's queue of
   * media is exhausted.
   */
  static final int TONE_PLAYER_END_OF_MEDIA  = 6;  
  /**
   * Values must stay at or below MAX_CALLBACK, which is the highest code.
   */
  static final int CVL_LINK_UP            = 14;
  static final int CVL_LINK_DOWN          = 15;
  /** Callback indicating when a new stream associated to a RTP Multicast message has been received.
  */
  static final int INCOMING_CAST_MSG_STREAM = 18;
  /** Callback indicating that the pool of capabilities is empty.
  */
  static final int EMPTY_CAPABILITIES   = 19;
  /** Callback indicating an audio capabilities update. */
  static final int AUDIO_CAPABILITIES_UPDATE   = 20;
  /** Max callbacks defined */
  static final int MAX_CALLBACK = 20;

  /** Private constructor */
  private CallbackType() { }
}
