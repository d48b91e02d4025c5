/*
 * Holds package-private constants for the help code: the two message family IDs, timing values, an
 * init URI and help IDs starting at 4000.
 */
package cip.help;

final class PackageConstants
{
	//========================================================================
	// Constants
	//========================================================================

	static final short MESSAGE_FAMILY_BASE = 0x1001;
	static final short MESSAGE_FAMILY_INFO = MESSAGE_FAMILY_BASE;
	/**
	 * One above the info family, so the two Dispatchers can tell their messages apart.
	 */
	static final short MESSAGE_FAMILY_INFO_LISTENER = MESSAGE_FAMILY_BASE + 1;
	
	static final int DOUBLE_I_PUSH_TIME = 500;  //500 milliseconds to detect a double-i push
	static final int I_TIME_OUT_TIME = 5000; //5 seconds time-out

	static final String INIT_URI = "Init:Help";
	
	static final int HELP_HELP_ID = 4000;
	static final int EXIT_HELP_ID = 4001;
	static final int MORE_HELP_ID = 4002;
	static final int HELP_MENU_HELP_ID =4003;

	//========================================================================
	// Constructors
	//========================================================================
	
	private PackageConstants()
	{
		// intentionally blank
	}
}
