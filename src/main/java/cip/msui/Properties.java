package cip.msui;

/**
 * <code>Properties</code> is a helper class that provides all the String
 * constants used in this application, such as the names of properties.
 */
public final class Properties
{
    /** Handset volume level property name. */
    public static final String HANDSET_VOLUME = "device.settings.mediamanager.handsetvolumelevel";

    /** Headset volume level property name. */
    public static final String HEADSET_VOLUME = "device.settings.mediamanager.headsetvolumelevel";

    /** Speaker volume level property name. */
    public static final String SPEAKER_VOLUME = "device.settings.mediamanager.speakervolumelevel";

    /** External speaker volume level property name. */
    public static final String EXT_SPEAKER_VOLUME = "device.settings.mediamanager.extspeakervolumelevel";

    /** Ringer volume level property name. */
    public static final String RINGER_VOLUME = "device.settings.mediamanager.ringervolumelevel";
    
    /** USB Headset volume level property name. */
    public static final String USB_HEADSET_VOLUME = "device.settings.mediamanager.usbheadsetvolumelevel";

    /** Default audio property name. */
    public static final String HEADSET_DEFAULT_AUDIO = "device.settings.isheadsetdefaultaudio";

    /** Bluetooth headset settings property name. */
    public static final String BT_HEADSET_SETTINGS = "device.settings.mediamanager.btheadsetsettings";

    /** Current default headset property name. */
    public static final String CURRENT_DEFAULT_HEADSET = "device.settings.mediamanager.currentdefaultheadset";

    /** Headset sidetone level property name. */
    public static final String HEADSET_SIDETONE = "device.settings.mediamanager.headsetsidetone";
    /** Headset Sidetone Level High. */
    public static final int HEADSET_SIDETONE_HIGH = 1;
    /** Headset Sidetone Level Normal. */
    public static final int HEADSET_SIDETONE_NORMAL = 0;
    /** Headset Sidetone Level Low. */
    public static final int HEADSET_SIDETONE_LOW = 2;
    /** Headset Sidetone Level Very low. */
    public static final int HEADSET_SIDETONE_VERYLOW = 3;
    /** Headset Sidetone Level Off(Disabled). */
    public static final int HEADSET_SIDETONE_OFF = 4;


    /** Static string representing the property name that denotes ringer active. */
    public static final String RINGER_ACTIVE = "device.mediamanager.ringeractive";

    /** Static string representing the property name that denotes speaker active. */
    public static final String SPEAKER_ACTIVE = "device.mediamanager.speakeractive";

    /** Static string representing the property name that denotes hookswitch state. */
    public static final String HOOKSWITCH_STATE = "device.mediamanager.hookswitchstate";
    
    /** Static string representing the property name that denotes mute state. */
    public static final String MUTE_STATE = "device.settings.mediamanager.mutestate";


    /** Static string representing the property name that denotes video mute state. */
    public static final String VIDEO_MUTE_STATE = "device.settings.mediamanager.videomutestate";

    /** Static string representing the property name that denotes the supported state of wider bandwidth in the headset. */
    public static final String HEADSET_WIDEBAND_PROPERTY_NAME = "device.settings.mediamanager.widebandheadset";


    /** Static string representing the property name that denotes whether bluetooth headset answer notification is enabled/disabled. */
    public static final String BTHEADSET_NOT_ANSWER_TOAST_ENABLED = "device.settings.mediamanager.btheadsetanswertoastenabled";

    /**
     * The <code>Properties</code> constructor is private since all properties
     * used in the application are provided statically.
     */
    private Properties()
    {
    }
}
