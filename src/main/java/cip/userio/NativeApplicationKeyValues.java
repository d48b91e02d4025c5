package cip.userio;

/**
 * This is the data emitted from the platform.  These constants correspond to
 * native application key event attributes that were created from user actions.
 *
 */
final class NativeApplicationKeyValues {
    /**
     * The MENU_APP key was pressed.
     */
    static final int MENUAPP    = 1;
    
    /**
     * Private constructor to prevent others from instantiating.
     */
    private NativeApplicationKeyValues() {}
    
}
