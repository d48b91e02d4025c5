/*
 * Holds package-wide constants: the KEM message family code, and the key numbering in which line
 * keys run from 1 to 18 and the two page keys follow as 19 and 20.
 */
package cip.accessories.kem;

public class PackageConstants {

    // start class constants

    static final short MESSAGE_FAMILY_BASE = 0x1500;
    static final short MESSAGE_FAMILY_KEM = MESSAGE_FAMILY_BASE;

    public static final int LINE_KEY_1 = 1;
    public static final int MAX_LINE_KEY = 18;
    public static final int PAGE_KEY_1 = MAX_LINE_KEY + 1;
    public static final int PAGE_KEY_2 = MAX_LINE_KEY + 2;

    public static final int FIRST_KEY = LINE_KEY_1;
    public static final int LAST_KEY = PAGE_KEY_2;

      // end class constants

    private PackageConstants() {
    }
}
