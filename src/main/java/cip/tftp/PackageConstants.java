package cip.tftp;

/**
 * Holds the message family codes for this package; the TFTP family and its listener family take
 * adjacent codes from one base.
 */
class PackageConstants {

	/**
	 * MESSAGE_FAMILY_BASE : for family-code range definitions
	 */
	static final short MESSAGE_FAMILY_BASE = 0xB00;

	/**
	 * MESSAGE_FAMILY_TFTP : for family-code range definitions
	 */
	static final short MESSAGE_FAMILY_TFTP = MESSAGE_FAMILY_BASE;

	/**
	 * MESSAGE_FAMILY_TFTP_LISTENER : for family-code range definitions
	 */
	static final short MESSAGE_FAMILY_TFTP_LISTENER = (short)(MESSAGE_FAMILY_BASE + 1);
	
}
