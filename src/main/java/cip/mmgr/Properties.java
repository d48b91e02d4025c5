/*
 * Names of property keys for media manager state and settings, plus integer levels for the headset
 * sidetone setting. Runtime state keys sit under the device.mediamanager prefix, while settings
 * keys sit under device.settings.mediamanager, the value held by MEDIAMANAGER_BASE.
 */
package cip.mmgr;

public final class Properties {

  /**
   * These state keys lack the settings segment that every key from MEDIAMANAGER_BASE onward
   * carries.
   */
  public static final String RINGER_ACTIVE           = "device.mediamanager.ringeractive";
  public static final String HEADSET_ACTIVE          = "device.mediamanager.headsetstate";
  public static final String SPEAKER_ACTIVE          = "device.mediamanager.speakeractive";
  public static final String MUTE_ACTIVE             = "device.mediamanager.muteactive";
  public static final String HOOKSWITCH_STATE        = "device.mediamanager.hookswitchstate";
  public static final String STREAMING_FAILURE     = "device.mediamanager.streamingfailure";

  /**
   * Every settings key below except HEADSET_DEFAULT_AUDIO starts with this string followed by a
   * dot.
   */
  public static final String MEDIAMANAGER_BASE       = "device.settings.mediamanager";
  public static final String HANDSET_VOLUME          = "device.settings.mediamanager.handsetvolumelevel";
  public static final String HEADSET_VOLUME          = "device.settings.mediamanager.headsetvolumelevel";
  public static final String SPEAKER_VOLUME          = "device.settings.mediamanager.speakervolumelevel";
  public static final String RINGER_VOLUME           = "device.settings.mediamanager.ringervolumelevel";
  public static final String ACTIVE_AUDIO_PATH       = "device.settings.mediamanager.activeaudiopath";
  public static final String MUTE_STATE              = "device.settings.mediamanager.mutestate";
  public static final String EHOOK_ACTIVE            = "device.settings.mediamanager.ehookactive";
  //Obsolete
  public static final String HEADSET_WIDEBAND_PROPERTY_NAME_DEPRECATED = "device.settings.mediamanager.headsetwideband";
  /**
   * This key and HEADSET_WIDEBAND_PROPERTY_NAME_DEPRECATED are different strings, so they are
   * distinct keys, and a value stored under one is not found under the other.
   */
  public static final String HEADSET_WIDEBAND_PROPERTY_NAME = "device.settings.mediamanager.widebandheadset";
  public static final String HANDSET_WIDEBAND_PROPERTY_NAME = "device.settings.mediamanager.widebandhandset";

  // external speaker
  public static final String EXT_SPEAKER_VOLUME      = "device.settings.mediamanager.extspeakervolumelevel";
  // USB Headset
  public static final String USB_HEADSET_VOLUME          = "device.settings.mediamanager.usbheadsetvolumelevel";
  /**
   * Unlike its neighbours, this key lies outside the media manager settings prefix.
   */
  public static final String HEADSET_DEFAULT_AUDIO = "device.settings.isheadsetdefaultaudio";
  // BT Headset
  public static final String BT_HEADSET_SETTINGS = "device.settings.mediamanager.btheadsetsettings";
  public static final String CURRENT_DEFAULT_HEADSET  = "device.settings.mediamanager.currentdefaultheadset";
  
  // headset sidetone configuration
   public static final String HEADSET_SIDETONE = "device.settings.mediamanager.headsetsidetone";
   /**
    * The numbers do not follow level order: NORMAL is 0, HIGH 1, LOW 2, VERYLOW 3 and OFF 4.
    * Comparing them with < or > therefore does not rank the levels, and a new level needs a value
    * other than 0 to 4.
    */
   public static final int HEADSET_SIDETONE_HIGH       	= 1;
   public static final int HEADSET_SIDETONE_NORMAL       	= 0;
   public static final int HEADSET_SIDETONE_LOW       		= 2;
   public static final int HEADSET_SIDETONE_VERYLOW       	= 3;
   public static final int HEADSET_SIDETONE_OFF 	        = 4;


  // media manager video properties
  public static final String VIDEO_MUTE_STATE = "device.settings.mediamanager.videomutestate";


  /**
   * Private constructor, so members are reached only statically.
   */
  private Properties() {  //can not be instantiated!
  }
}
