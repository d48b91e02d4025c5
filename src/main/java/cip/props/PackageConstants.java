package cip.props;

/**
 * Message families internal to the cip.props package.
 */
class PackageConstants {
 
   /** internal message family base (within cip.props design) */
   final static short MESSAGE_FAMILY_BASE = 0x0500;

    /** change properties messages */
   final static short MESSAGE_FAMILY_CHANGE_PROPERTIES = (short)(MESSAGE_FAMILY_BASE + 1);

    /** native notification messages */
   final static short MESSAGE_FAMILY_NATIVE_NOTIFY = (short)(MESSAGE_FAMILY_BASE + 2);

} // end class PackageConstants
