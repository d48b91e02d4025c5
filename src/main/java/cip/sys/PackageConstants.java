package cip.sys;

/** Constants used to represent message families and message ids in the corresponding package.
 * <br><br>Given the possibility of artificial imposition of state machines on classes, it is important to make a few things clear:
 <UL TYPE=DISC>
 <LI>Defining a message family is just a way of organizing messages that are often used together.
 <LI>A receiver does not need be a part of a family to receive one of its messages.
 <LI>All messages in a family do not need be received in any specific order.
 <LI>If it makes sense for a class to have a general or global sink, then it should offer one in intf.
 *                 <LI>Listeners are much less powerful; their main purpose is to help optimize communication around state transitions in a manager which manages multiple instances of a class.</LI>
 *               </UL></P> */
interface PackageConstants {

  /**
   * The base shares its value with the call agent manager listener family, so BASE + 0 is already
   * taken and new families start at BASE + 10.
   */
  public static final short MESSAGE_FAMILY_BASE                 = 1536;
  /**
   * Each value must be unique within this range, since families are told apart by this number.
   */
  public static final short MESSAGE_FAMILY_CALL_AGENT_MANAGER_LISTENER  = 1536;
  public static final short MESSAGE_FAMILY_MODULE               = MESSAGE_FAMILY_BASE + 1;
  public static final short MESSAGE_FAMILY_MODULE_LISTENER      = MESSAGE_FAMILY_BASE + 2;
  public static final short MESSAGE_FAMILY_RESOURCE_LISTENER    = MESSAGE_FAMILY_BASE + 3;

  public static final short MESSAGE_FAMILY_TIMER_LISTENER       = MESSAGE_FAMILY_BASE + 4;
  public static final short MESSAGE_FAMILY_RESET                = MESSAGE_FAMILY_BASE + 5;
  public static final short MESSAGE_FAMILY_RESET_LISTENER       = MESSAGE_FAMILY_BASE + 6;
  public static final short MESSAGE_FAMILY_RESET_REGISTRATION_LISTENER      = MESSAGE_FAMILY_BASE + 7;

  public static final short MESSAGE_FAMILY_UPGRADE       = MESSAGE_FAMILY_BASE + 8;
  public static final short MESSAGE_FAMILY_UPGRADE_LISTENER       = MESSAGE_FAMILY_BASE + 9;

}
