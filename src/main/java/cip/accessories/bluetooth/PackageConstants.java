/*
 * Holds the message family IDs of this package; the base and BTHFG share 0x0f00, and the others
 * follow at 0x0f01 to 0x0f03.
 */
package cip.accessories.bluetooth;

public class PackageConstants
{
    static final short MESSAGE_FAMILY_BASE = (short) 0x0f00;
    static final short MESSAGE_FAMILY_BTHFG = (short) 0x0f00;
    static final short MESSAGE_FAMILY_BTHFG_LISTENER = (short) 0x0f01;
    static final short MESSAGE_FAMILY_BTHFU = (short) 0x0f02;
    static final short MESSAGE_FAMILY_BTHFU_LISTENER = (short) 0x0f03;

}
