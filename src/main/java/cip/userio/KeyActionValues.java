package cip.userio;

/**
 * This is the data emitted from the platform. These constants describe
 * the action that occurred relative to the keypad key.
 *
 */
final class KeyActionValues {

    /**
     * KEY UP event
     */
    static final int KEY_UP = 1;
    
    /**
     * KEY DOWN event
     */
    static final int KEY_DOWN = 2;
    
    /**
     * KEY REPEAT
     */
    static final int KEY_REPEAT = 3;
    
    /**
     * KEY RELEASE
     */
    static final int KEY_RELEASE = 4;
    
    /**
     * Private constructor to prevent people from instantiating
     */
     private KeyActionValues() {}
    
}
