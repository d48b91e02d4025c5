package cip.mmgr;

final class AudioType {
  /** Handset. */
  static final int HANDSET = 0;
  /** Headset. */
  static final int HEADSET = 1;
  /** Speaker. */
  static final int SPEAKER = 2;
  /** Ringer. */
  static final int RINGER = 3;
  /** Int Mic on, Int Speaker on */
  static final int ALLMIC_INTSPKR = 4;
  /** Int Mic on, Ext Speaker on */
  static final int INTMIC_EXTSPKR = 5;
  /** Ext Mic on, Ext Speaker on */
  static final int ALLMIC_EXTSPKR = 6;  
  /** No audio resource present*/
  static final int NONE = 7;
  /**
   * Speaker together with handset, used for group listen.
   */
  static final int HANDSET_SPEAKER = 8;  
  static final int DIM = 9;

  /** Private constructor */
  private AudioType() { }
}
