package cip.userio;

/**
 * This is the data emitted from the platform.
 * These constants correspond to media (volume) attributes that occurred.
 *
 */
final class NativeMediaValues {
    // The comments describe the circumstances which generated this event.

    /**
     * The speaker key was pressed
     */
    static final int SPEAKER = 1;
    
    /**
     * The headset key was pressed
     */
    static final int HEADSET = 2;
    
    /**
     * The mute key was pressed
     */
    static final int MUTE = 3;
    
    /**
     * The volume up key was pressed
     */
    static final int VOLUME_UP = 4;

    /**
     * The volume down key was pressed
     */
    static final int VOLUME_DOWN = 5;

    /**
     * The mute key was pressed on the USB Headset
     */
     static final int USB_HEADSET_MUTE=6;

    /**
     * The volume down key was pressed on the USB Headset
     */
    static final  int USB_HEADSET_VOL_DOWN=7;

    /**
     * The volume up key was pressed on the USB Headset
     */
    static final int USB_HEADSET_VOL_UP=8;

    /**
     * The hook switch was switched between on hook and off hook
     */
    static final int USB_HEADSET_HOOK_SWITCH=9;

    /**
     * The hold was pressed while sending mute to the usb headset
     */
    static final int USB_HEADSET_HOLD=10;

    /**
     * Private constructor to prevent others from instantiating
     */
    private NativeMediaValues() {}
}
