package cip.mmgr;

/**
 * Bit flags, so several capabilities can be combined with OR, e.g. HANDSET | SPEAKER = 0x5.
 */
final class AudioCapabilities {
  /** Handset Audio capability. */
  static final int HANDSET = 0x00000001;
  /** Headset Audio capability. */
  static final int HEADSET = 0x00000002;
  /** Speaker Audio capability. */
  static final int SPEAKER = 0x00000004;
  /** External Speaker Jack Capability. */
  static final int EXTERNAL_SPEAKER_JACK = 0x00000008;
  /** External Mic Jack Capability. */
  static final int EXTERNAL_MIC_JACK = 0x00000010;

  /** Private constructor */
  private AudioCapabilities() { }
}
