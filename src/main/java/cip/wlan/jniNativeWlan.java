package cip.wlan;

/**
 * JNI calls into the native WLAN layer. Each returns 0 on success; the profile calls fill the
 * object they are given.
 */
public final class jniNativeWlan
{
    /**
     * Read the profile only after a 0 result; any other value is a failure.
     */
    public static native int wlanGetLocalProfile(int index, WlanProfile profile);

    public static native int wlanGetRemoteProfile(int index, RemoteWlanProfile profile);

    public static native int wlanClearRemoteProfile();

    /** Number of failed credential attempts after which the native layer stops retrying. */
    public static native int wlanSetCredFailureLimit(int limit);
}
