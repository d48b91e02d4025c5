package cip.cfg;

/**
 * This class defines constants for the cip/cfg package.
 */
class PackageConstants {

    // Configuration message family base id.
    static final short MESSAGE_FAMILY_BASE = 0x1600;

    // Configuration message family id.
    static final short MESSAGE_FAMILY_CONFIG =  MESSAGE_FAMILY_BASE;


    /**
     * The default constructor.
     */
    private PackageConstants() {}

}
