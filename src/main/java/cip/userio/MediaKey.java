package cip.userio;

/**
 * Describes a media key event that can occur from the user's interface.
 *
 */
class MediaKey {
    /**
     * Describes the on hook event
     */
    public static final MediaKey OnHook = new MediaKey();
    /**
     * Describes the off hook event
     */
    public static final MediaKey OffHook = new MediaKey();
    /**
     * Describes the speaker event
     */
    public static final MediaKey Speaker = new MediaKey();
    /**
     * Describes the mute event
     */
    public static final MediaKey Mute = new MediaKey();
    /**
     * Describes the headset event
     */
    public static final MediaKey Headset = new MediaKey();
    /**
     * Describe the event for raising the volume
     */
    public static final MediaKey VolumeUp = new MediaKey();
    /**
     * Describe the event for lowering the volume
     */
    public static final MediaKey VolumeDown = new MediaKey();

    /**
     * Private constructor to prevent other objects from creating more
     * MediaKey types.
     */
    private MediaKey() {
    }
}
