package cip.userio;

/**
 * UserIO package constants.
 *
 */
final class PackageConstants {
    /**
     * Prevent the construction of instances of this class.
     */
    private PackageConstants() {
    }

    /**
     * User IO Message Family Constants
     */
    static final short MESSAGE_FAMILY_BASE = 1792; // 0x700 base offset

    /**
     * The KeypadKey message family.
     */
    static final short MESSAGE_FAMILY_KEYPAD = MESSAGE_FAMILY_BASE;

    /**
     * The Line message family.
     */
    static final short MESSAGE_FAMILY_LINE = MESSAGE_FAMILY_KEYPAD + 1;

    /**
     * The Softkey message family.
     */
    static final short MESSAGE_FAMILY_SOFTKEY = MESSAGE_FAMILY_LINE + 1;

    /**
     * The Navigation message family.
     */
    static final short MESSAGE_FAMILY_NAVIGATION = MESSAGE_FAMILY_SOFTKEY + 1;

    /**
     * The Video message family.
     */
    static final short MESSAGE_FAMILY_VIDEO = MESSAGE_FAMILY_NAVIGATION + 1;

    /**
     * The GangOfFour message family.
     */
    static final short MESSAGE_FAMILY_GO4 = MESSAGE_FAMILY_VIDEO + 1;

    /**
     * The Media message family.
     */
    static final short MESSAGE_FAMILY_MEDIA = MESSAGE_FAMILY_GO4 + 1;

    /**
     * The Hook Switch message family.
     */
    static final short MESSAGE_FAMILY_HOOK_SWITCH = MESSAGE_FAMILY_MEDIA + 1;

    /**
     * The character key message family.
     */
    static final short MESSAGE_FAMILY_CHAR_KEY = MESSAGE_FAMILY_HOOK_SWITCH + 1;
    
    /**
     * The Star key (*) and Pound key (#) message family.
     */
    static final short MESSAGE_FAMILY_STAR_POUND = MESSAGE_FAMILY_CHAR_KEY + 1;

    /**
     * The Screen control message family.
     */
    static final short MESSAGE_FAMILY_SCREEN_CONTROL = MESSAGE_FAMILY_STAR_POUND + 1;

    /**
     * The Input message family.
     */
    static final short MESSAGE_FAMILY_INPUT = MESSAGE_FAMILY_SCREEN_CONTROL + 1;

    /**
     * The feature key message family.
     */
    static final short MESSAGE_FAMILY_FEATUREKEY = MESSAGE_FAMILY_INPUT + 1;
    

    /**
     * URI_KEYPAD is the base string used for the keypad.  Append the
     * key value to create the URI for the keypads.
     */
    static final String URI_KEYPAD = "Key:KeyPad";              // "Key:KeyPadx"

    /**
     * Each is URI_KEYPAD plus the key name, so "Key:KeyPad" plus "1" gives "Key:KeyPad1"; star and
     * pound use words, not symbols.
     */
    static final String URI_KEYPAD_ONE = "Key:KeyPad1";
    static final String URI_KEYPAD_TWO = "Key:KeyPad2";
    static final String URI_KEYPAD_THREE = "Key:KeyPad3";
    static final String URI_KEYPAD_FOUR = "Key:KeyPad4";
    static final String URI_KEYPAD_FIVE = "Key:KeyPad5";
    static final String URI_KEYPAD_SIX = "Key:KeyPad6";
    static final String URI_KEYPAD_SEVEN = "Key:KeyPad7";
    static final String URI_KEYPAD_EIGHT = "Key:KeyPad8";
    static final String URI_KEYPAD_NINE = "Key:KeyPad9";
    static final String URI_KEYPAD_ZERO = "Key:KeyPad0";
    static final String URI_KEYPAD_STAR = "Key:KeyPadStar";
    static final String URI_KEYPAD_POUND = "Key:KeyPadPound";

    static final String URI_KEM_NUM = "Key:Kem";

    static final String KEM_PAGE = "Page";

    // User IO trace flag
    static final boolean TRACE_USER_IO = false;
}
