package cip.vvm;

/**
 * Defines constants for use in this module (mostly messages).
 */
public class PackageConstants {

    /**
     * Start of the range of message family IDs set aside for this package.
     */
    static final short MESSAGE_FAMILY_BASE = 0x2100;

    /** The message family of the network interface. */
    static final short MESSAGE_FAMILY_VVM_NETWORK = (short) (MESSAGE_FAMILY_BASE + 0);
}
