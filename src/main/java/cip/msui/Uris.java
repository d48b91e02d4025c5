package cip.msui;

/**
 * <code>Uris</code> is a helper class that provides all the URIs
 * used in this application, such as keyboard inputs that the UI plugin
 * can handle.
 */
public class Uris
{
    // Key Press URIs
    /** Key press URI volume down. */
    public static final String KEY_VOL_DWN_URI = "Key:VolDwn";
    /** Key press URI volume up. */
    public static final String KEY_VOL_UP_URI = "Key:VolUp";
    /** Key press URI headset. */
    public static final String KEY_HEADSET_URI = "Key:Headset";
    /** Key press URI speaker toggling. */
    public static final String KEY_SPEAKER_URI = "Key:Speaker";
    /** Key press URI mute. */
    public static final String KEY_MUTE_URI = "Key:Mute";
    /** Key press URI video mute. */
    public static final String KEY_VIDEO_MUTE_URI = "Key:VideoMute";
    
    /**
     * The <code>Uris</code> constructor is private since all URIs used
     * in the application are provided statically.
     */
    private Uris()
    {
    }
}
