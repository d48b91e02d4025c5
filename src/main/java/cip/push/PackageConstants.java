/*
 * Holds the message family IDs for the package's four interfaces, numbered consecutively from the
 * base value.
 */
package cip.push;

class PackageConstants {

    static final short MESSAGE_FAMILY_BASE = 3584;

    static final short MESSAGE_FAMILY_PUSH = 3584;
    static final short MESSAGE_FAMILY_PUSH_LISTENER = 3585;
    static final short MESSAGE_FAMILY_URI_LISTENER = 3586;
    static final short MESSAGE_FAMILY_XML_LISTENER = 3587;


	private PackageConstants(){}

}
