package cip.userio;

/**
 * An utility factory to return KeyAction based on int.
 * Integers must be defined in KeyActionValues.
 *
 */
class KeyActionFactory {

    /**
     * Private empty constructor.
     */
    private KeyActionFactory() {
    }

    /**
     * Get a key action based on an integer.
     * Integers must be defined in KeyActionValues.
     *
     * @param value a unique <code>int</code> value.
     * @return the matching KeyAction.
     */
    public static KeyAction getKeyAction(int value) {
        // Stays null for any value outside 1 to 4, so callers must handle a null KeyAction.
        KeyAction keyAction = null;

        // All the constants beginning with KEY_ are defined in KeyActionValues.
        switch (value) {
        // KEY_UP is 1 and KEY_DOWN is 2 in KeyActionValues, while KeyAction declares DOWN before
        // UP; the mapping follows the constant values, not declaration order.
        case KeyActionValues.KEY_UP :
            {
                keyAction = KeyAction.UP;
                break;
            }
        case KeyActionValues.KEY_DOWN :
            {
                keyAction = KeyAction.DOWN;
                break;
            }
        case KeyActionValues.KEY_REPEAT :
            {
                keyAction = KeyAction.REPEAT;
                break;
            }
        case KeyActionValues.KEY_RELEASE :
            {
                keyAction = KeyAction.RELEASE;
                break;
            }
        // Unknown values, including 0, map to null rather than throwing.
        default :
            break;
        }

        return keyAction;
    }
}
