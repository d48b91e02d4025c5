package cip.userio;

/**
 * This class defines the event values when a key on the navigation
 * cluster is pressed.  Below are the corresponding eight direction values
 * for arrow keys.
 *
 */
final class NavigationValues {
    /**
     * Describes keypad event UP
     */
    static final int Up = 1;

    /**
     * Describes the keypad event DOWN
     */
    static final int Down = 2;

    /**
     * Describes the keypad event LEFT
     */
    static final int Left = 3;

    /**
     * Describes the keypad event RIGHT
     */
    static final int Right = 4;

    /**
     * Describes the keypad event UP_LEFT
     */
    static final int UpLeft = 5;

    /**
     * Describes the keypad event UP_RIGHT
     */
    static final int UpRight = 6;

    /**
     * Describes the keypad event DOWN_LEFT
     */
    static final int DownLeft = 7;

    /**
     * The keypad event DOWN_RIGHT
     */
    static final int DownRight = 8;
    
    /**
     * The keypad event enter.
     */
    static final int Select= 9;

    /**
     * The keypad event back.
     */
    static final int  Back = 10;


    /**
     * Private constructor to prevent others from instantiating.
     */
    private NavigationValues() {
    }
}
