package cip.mmgr;

public final class ChannelType {
  /** Audio channel ID. */
  public static final int AUDIO = 1;
  /** Video channel ID. */
  public static final int VIDEO = 2;
  /** Camera control channel ID. */
  public static final int CAMERA = 3;
  /**
   * Count-style value one past the last channel ID.
   */
  public static final int DIM = 4;

  /** Private constructor */
  private ChannelType() { }
}
