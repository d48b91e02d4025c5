package cip.userio;

/**
 * This class defines the event values when a key on the navigation
 * cluster is pressed.  Below are the corresponding eight direction values
 * for arrow keys.
 *
 */
public class NavigationKey {
    /**
     * Describes keypad event UP
     */
    public static final NavigationKey Up = new NavigationKey();

    /**
     * Describes the keypad event DOWN
     */
    public static final NavigationKey Down = new NavigationKey();

    /**
     * Describes the keypad event LEFT
     */
    public static final NavigationKey Left = new NavigationKey();

    /**
     * Describes the keypad event RIGHT
     */
    public static final NavigationKey Right = new NavigationKey();

    /**
     * Describes the keypad event UP_LEFT
     */
    public static final NavigationKey UpLeft = new NavigationKey();

    /**
     * Describes the keypad event UP_RIGHT
     */
    public static final NavigationKey UpRight = new NavigationKey();

    /**
     * Describes the keypad event DOWN_LEFT
     */
    public static final NavigationKey DownLeft = new NavigationKey();

    /**
     * The keypad event DOWN_RIGHT
     */
    public static final NavigationKey DownRight = new NavigationKey();

    /**
     * Private constructor to prevent other objects from creating more
     * NavigationKey types.
     */
    private NavigationKey() {
    }
}
