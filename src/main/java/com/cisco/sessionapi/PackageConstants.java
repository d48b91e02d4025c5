/*
 * Message family codes as shorts, each being the base 0x5600 plus an offset from 0 to 6.
 */
package com.cisco.sessionapi;

public class PackageConstants {
    
	public static final short MESSAGE_FAMILY_BASE 				= 0x5600;
    
	public static final short MESSAGE_FAMILY_SESSION_UPDATE 	= MESSAGE_FAMILY_BASE;
    /**
     * The cast back to short is required because short plus int yields int in Java; for example
     * 0x5600 + 1 gives the int 0x5601, which becomes the short 0x5601.
     */
    public static final short MESSAGE_FAMILY_FEATURE_UPDATE 	= (short)(MESSAGE_FAMILY_BASE+1);
    public static final short MESSAGE_FAMILY_IDIAL_LISTENER 	= (short)(MESSAGE_FAMILY_BASE+2);
    public static final short MESSAGE_FAMILY_IDIAL				= (short)(MESSAGE_FAMILY_BASE+3);
    public static final short MESSAGE_FAMILY_MEDIA_MANAGER_LISTENER = (short)(MESSAGE_FAMILY_BASE+4);
    public static final short MESSAGE_FAMILY_RELEASE_KEY 				= (short)(MESSAGE_FAMILY_BASE+5);
    public static final short MESSAGE_FAMILY_SESSION_PROVIDER 				= (short)(MESSAGE_FAMILY_BASE+6);    
}
