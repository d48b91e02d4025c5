package cip.msui;

/**
 * This interface contains enumerated values which distinguish
 * different channel types.
 */
public interface ChannelType {
  /** Audio channel type. */
  public static final int AUDIO = 1;
  /** Video channel type. */
  public static final int VIDEO = 2;
  /** Camera channel type. */
  public static final int CAMERA = 3;
  /** DIM channel type. */
  public static final int DIM = 4;
}
