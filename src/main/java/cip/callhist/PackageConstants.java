/*
 * Package-private constant holder with the message-family base, which ICallHistoryListener's
 * family 6658 sits two above, and a service URI; the private constructor blocks creating
 * instances.
 */
package cip.callhist;

final class PackageConstants {
    // --------------------------------------------------------------------------------------------------------- FAMILY
    static final short MESSAGE_FAMILY_BASE = 6656; // [0001101000000000]

    // --------------------------------------------------------------------------------------------------------- SERVICE
    static final String INIT_CALL_HISTORY_URI = "Init:CallHistory";

    // ------------------------------------------------------------------------------------------------------- METHODS
    private PackageConstants() {
        // util type
    }
}
