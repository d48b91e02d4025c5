/*
 * Holds message family IDs; the listener family is one above the vieo family, both from a shared
 * base.
 */
package cip.vieo;

/**
 * Video implementation constants.
 *
 */
 
final class PackageConstants {
    private PackageConstants() {
    }

    static final short MESSAGE_FAMILY_BASE = (short)0x1300;
    static final short MESSAGE_FAMILY_VIEO = MESSAGE_FAMILY_BASE;
    static final short MESSAGE_FAMILY_VIEO_LISTENER = MESSAGE_FAMILY_VIEO + 1;
}
