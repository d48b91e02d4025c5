/*
 * Package-wide numbers: message family codes, where the listener family equals the base 2560 and
 * the manager family is one above it. It also holds the default tone and ringer volumes, with
 * ringer volumes ranging from 0 to 15 and defaulting to 7.
 */
package cip.msui;

public class PackageConstants {
    static final short MESSAGE_FAMILY_BASE = 2560;
    static final short MESSAGE_FAMILY_MEDIA_MANAGER_LISTENER = 2560;
    static final short MESSAGE_FAMILY_MEDIA_MANAGER = 2561;
    static final int DEFAULT_MONITORING_TONE_LOCAL_VOLUME = 100;
    static final int DEFAULT_MONITORING_TONE_REMOTE_VOLUME = 50;
    public static final int DEFAULT_RINGER_VOLUME = 7;
    public static final int RINGER_VOLUME_MIN = 0;
    public static final int RINGER_VOLUME_MAX = 15;

    private PackageConstants() {
    }
}
