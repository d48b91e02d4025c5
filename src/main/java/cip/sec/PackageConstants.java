package cip.sec;

/**
 * Holds the message family codes for this package; the security listener family takes the code
 * after the ISecurity family (6400).
 */
class PackageConstants {

	/**
	 * MESSAGE_FAMILY_BASE : the ISecurity family code
	 */
	static final short MESSAGE_FAMILY_BASE = 6400;

	/**
	 * MESSAGE_FAMILY_SECURITY_LISTENER : for ISecurityListener
	 */
	static final short MESSAGE_FAMILY_SECURITY_LISTENER = (short)(MESSAGE_FAMILY_BASE + 1);
}
