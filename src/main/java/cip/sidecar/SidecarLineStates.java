package cip.sidecar;

/**
 * The SidecarLineStates class contains constants for various line states.
 */
public class SidecarLineStates {

  /**
   * Maximum number of additional modules.
   */
   public static final int MAX_MODULES = 2;

  /**
   * The number of programmable lines/keys/speeddials on a sidecar.
   */
   public static final int LINES_ON_SIDECAR = 14;

  /**
   * The number of programmable lines/keys/speeddials on Bananarama.
   */
   public static final int LINES_ON_BANANARAMA = 24;

  /**
   * Line on-hook constant.
   */
   public static final int LINE_ONHOOK = 1;

  /**
   * Line Off-hook constant.
   */
   public static final int LINE_OFFHOOK = LINE_ONHOOK+1;

  /**
   * Line ringing constant.
   */
   public static final int LINE_RINGING = LINE_OFFHOOK+1;

  /**
   * Line on hold constant.
   */
   public static final int LINE_HOLD = LINE_RINGING+1;

  /**
   * Line remote in use constant.
   */
   public static final int LINE_REMOTE = LINE_HOLD+1;

  /**
   * Speed Dial (also known as Speed Call) constant.
   */
   public static final int SPEED_DIAL = LINE_REMOTE+1;

  /**
   * Feature on constant.
   */
   public static final int FEATURE_ON = SPEED_DIAL+1;

  /**
   * Feature off constant.
   */
   public static final int FEATURE_OFF = FEATURE_ON+1;

  /**
   * Service url constant.
   */
   public static final int SERVICE_URL = FEATURE_OFF+1;

  /**
   * BLF Unknown state constant.
   */
   public static final int BLF_UNKNOWN = SERVICE_URL+1;

  /**
   * BLF Idle state constant.
   */
   public static final int BLF_IDLE = BLF_UNKNOWN+1;

  /**
   * BLF in use state constant.
   */
   public static final int BLF_IN_USE = BLF_IDLE+1;

  /**
   * DCP Idle state constant.
   */
   public static final int DCP_IDLE = BLF_IN_USE+1;

  /**
   * DCP in use state constant.
   */
   public static final int DCP_IN_USE = DCP_IDLE+1;

  /**
   * Generic PLK no state constant.
   */
   public static final int PLK_GENERIC_NO_STATE = DCP_IN_USE+1;

  /**
   * Mobility PLK no state constant.
   */
   public static final int PLK_MOBILITY_NO_STATE = PLK_GENERIC_NO_STATE+1;

  /**
   * Hold PLK no state constant.
   */
   public static final int PLK_HOLD_NO_STATE = PLK_MOBILITY_NO_STATE+1;

  /**
   * Conference PLK no state constant.
   */
   public static final int PLK_CONFERENCE_NO_STATE = PLK_HOLD_NO_STATE+1;

  /**
   * Transfer PLK no state constant.
   */
   public static final int PLK_TRANSFER_NO_STATE = PLK_CONFERENCE_NO_STATE+1;

  /**
   * BLF do-not-disturb state constant.
   */
   public static final int BLF_DND = PLK_TRANSFER_NO_STATE +1;

  /**
   * BLF alerting state constant.
   */
   public static final int BLF_ALERTING = BLF_DND+1;

  /**
   * PLK Generic state A constant
   */
   public static final int GENERIC_STATE_ON = 100;

  /**
   * PLK Generic state B constant.
   */
   public static final int GENERIC_STATE_OFF = GENERIC_STATE_ON +1;

  /**
   * PLK Generic state Default constant.
   */
   public static final int GENERIC_STATE_DEFAULT = GENERIC_STATE_OFF +1;
}
