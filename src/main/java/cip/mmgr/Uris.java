/*
 * Holds string constants naming the volume down, volume up, headset, speaker and two mute key
 * URIs; the class cannot be instantiated.
 */
package cip.mmgr;

public final class Uris
{
    private Uris() { }

    public static final String KEY_VOL_DWN_URI = "Key:VolDwn";
    public static final String KEY_VOL_UP_URI = "Key:VolUp";

    public static final String KEY_HEADSET_URI = "Key:Headset";
    public static final String KEY_SPEAKER_URI = "Key:Speaker";

    public static final String KEY_MUTE_URI = "Key:Mute";
    public static final String KEY_MUTE_WITHOUT_NOTIFY_URI = "Key:No_Notify_Mute";
}
