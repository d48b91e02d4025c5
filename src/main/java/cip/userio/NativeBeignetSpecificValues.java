package cip.userio;

/**
 * this class is used by BSUIO_EVENT_TYPE_BEIGNETSPECIFIC
 *    and provides information about what make the event happens
 */
public class NativeBeignetSpecificValues { 
	/** Set when a call need to go DCU (enter a code,...) */
	public static final int DCUCALLLED = 1; 
	
	/** Use with BaseStation KEM Connect key */
	public static final int BASECALLLED = 2; 
}
