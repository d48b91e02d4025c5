package cip.props;

/** 
 * Native restart service access.
 */
public final class NativeRestartService {

	public static final int RESTART_SYSTEM_NONE		= 0; // Do nothing
	public static final int RESTART_SYSTEM_REBOOT	= 1; // Reboot the system
	public static final int RESTART_SYSTEM_HALT		= 2; // Halt the system
	public static final int RESTART_SYSTEM_POWERDOWN		= 3; // Power down the system
	/**
	 * This is a count, not an action: the valid actions are 0 to 3.
	 */
	public static final int RESTART_ALL_FLAGS		= 4; // The amount of valid flag values

	
	/**
	 * Private constructor -- to disable this class form being created
	 *
	 */
	private NativeRestartService()
	{
	
	}
	
	/**
	 * Registers with the native restart service.
	 */
	public static native void register();

	/**
	 * Unregisters from the native restart service.
	 *  
	 *  @param doWhat Requested restart system action. Possible values: RESTART_SYSTEM_NONE, RESTART_SYSTEM_REBOOT, RESTART_SYSTEM_HALT, RESTART_SYSTEM_POWERDOWN
	 */
	public static native void unregister(int doWhat);

	/**
	 * Loads the native Properties library.
	 */
	static {
		// A load failure is only printed, so the class still initializes and a later call to
		// register or unregister then fails with UnsatisfiedLinkError.
		try {
			System.loadLibrary("Properties");

		} catch (Throwable t) {

			t.printStackTrace();
		}
	}
}
