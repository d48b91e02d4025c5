package cip.userio;

/**
 * This is the data emitted from the platform.  There are 12 numbered "keys"
 * on a typical keypad and the constants represent those keys.
 *
 */
final class KeypadValues {
    /**
     * Key 1 on the keypad
     */
    static final int KEYPAD_ONE = 1;
    /**
     * Key 2 on the keypad
     */
    static final int KEYPAD_TWO = 2;
    /**
     * Key 3 on the keypad
     */
    static final int KEYPAD_THREE = 3;
    /**
     * Key 4 on the keypad
     */
    static final int KEYPAD_FOUR = 4;
    /**
     * Key 5 on the keypad
     */
    static final int KEYPAD_FIVE = 5;
    /**
     * Key 6 on the keypad
     */
    static final int KEYPAD_SIX = 6;
    /**
     * Key 7 on the keypad
     */
    static final int KEYPAD_SEVEN = 7;
    /**
     * Key 8 on the keypad
     */
    static final int KEYPAD_EIGHT = 8;
    /**
     * Key 9 on the keypad
     */
    static final int KEYPAD_NINE = 9;
    /**
     * Key * on the keypad
     */
    static final int KEYPAD_STAR = 10;
    /**
     * Key 0 on the keypad
     */
    static final int KEYPAD_ZERO = 11;
    /**
     * Key # on the keypad
     */
    static final int KEYPAD_POUND = 12;

    /**
     * Private constructor to prevent others from instantiating.
     */
    private KeypadValues() {}

}
