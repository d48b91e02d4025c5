/*
 * Package-private ids: message family numbers for the media manager and its listeners, help ids
 * for slider and submenu features, and default monitoring-tone volumes.
 */
package cip.mmgr;

class PackageConstants {

  // Message Family Identifier Constants
  static final short MESSAGE_FAMILY_BASE                         = 0xA00;
  // Family number of Listener interface
  static final short MESSAGE_FAMILY_MEDIA_MANAGER_LISTENER       = 0xA00;
  /**
   * Families run consecutively from the base value: MEDIA_MANAGER is base plus 1 (0xA01), while
   * the listener family shares the base value 0xA00 itself.
   */
  static final short MESSAGE_FAMILY_MEDIA_MANAGER                = 0xA01;
  static final short MESSAGE_FAMILY_MEDIA_MANAGER_MODEL          = 0xA02;
  static final short MESSAGE_FAMILY_MEDIA_MANAGER_RINGER_LISTENER = 0xA03;
  static final short MESSAGE_FAMILY_MEDIA_HOOK_SWITCH_LISTENER   = 0xA04;
  static final short MESSAGE_FAMILY_MEDIA_HEADSET_LISTENER   = 0xA05;
  static final short MESSAGE_FAMILY_MEDIA_SPEAKER_LISTENER   = 0xA06;
  static final short MESSAGE_FAMILY_MEDIA_MUTE_LISTENER   = 0xA07;
  static final short MESSAGE_FAMILY_MEDIA_CAMERA_LISTENER   = 0xA08;
  static final short MESSAGE_FAMILY_MEDIA_BRIGHT_LISTENER   = 0xA09;
  static final short MESSAGE_FAMILY_MEDIA_ZOOM_LISTENER   = 0xA0A;
  static final short MESSAGE_FAMILY_MEDIA_PAN_LISTENER   = 0xA0B;
  /**
   * 0xA0C is base plus 12, or 2572, which fits in a short, so these int literals narrow to short
   * without a cast because they are compile-time constants in range.
   */
  static final short MESSAGE_FAMILY_MEDIA_VOLUME_LISTENER   = 0xA0C;

  // MMRFeature IDs
  // Sliders
  static final int HEADSET_HELP_ID                  = 9000;
  /**
   * Help ids run from 9000 to 9014 with no gaps, so a new id must start at 9015 to avoid reusing
   * one of these.
   */
  static final int MUTE_HELP_ID                     = 9001;
  static final int SPEAKER_HELP_ID                  = 9002;
  static final int RINGER_VOLUME_UP_HELP_ID         = 9003;
  static final int RINGER_VOLUME_DOWN_HELP_ID       = 9004;
  static final int MORE_HELP_ID                     = 9005;
  static final int SAVE_HELP_ID                     = 9006;
  static final int HEADSET_VOLUME_UP_HELP_ID        = 9007;
  static final int HEADSET_VOLUME_DOWN_HELP_ID      = 9008;
  static final int SPEAKER_VOLUME_UP_HELP_ID        = 9009;
  static final int SPEAKER_VOLUME_DOWN_HELP_ID      = 9010;
  static final int HANDSET_VOLUME_UP_HELP_ID        = 9011;
  static final int HANDSET_VOLUME_DOWN_HELP_ID      = 9012;

  // submenu
  static final int EXIT_HELP_ID                     = 9013;
  static final int TONE_HELP_ID                     = 9014;
  /**
   * The local default is twice the remote default, 100 against 50.
   */
  static final int DEFAULT_MONITORING_TONE_LOCAL_VOLUME = 100;
  static final int DEFAULT_MONITORING_TONE_REMOTE_VOLUME = 50;

  /**
   * Private constructor, so members are reached only statically.
   */
  private PackageConstants() {  //can not be instantiated!
  }
}
