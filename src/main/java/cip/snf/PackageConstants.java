package cip.snf;

/**
 * This class allows a central location for all constants related to the 
 * Subscription Framework
 */
class PackageConstants {

  // For The Subscription Interface
  static final short MESSAGE_FAMILY_BASE              = (short)0x1800; 
  /**
   * Each family is the base plus a small offset, so with base 0x1800 the ids run 0x1800 to 0x1803
   * and a new family takes the next free offset.
   */
  static final short MESSAGE_FAMILY_SUBSCRIBE         = MESSAGE_FAMILY_BASE+0x0000; 
  static final short MESSAGE_FAMILY_NOTIFY            = MESSAGE_FAMILY_BASE+0x0001; 
  static final short MESSAGE_FAMILY_SUBSCRIBE_MGR     = MESSAGE_FAMILY_BASE+0x0002; 
  static final short MESSAGE_FAMILY_SUBSCRIBE_IMPL    = MESSAGE_FAMILY_BASE+0x0003; 

  //This class is not meant to be used. It only contains constants
  private PackageConstants() { }
}
