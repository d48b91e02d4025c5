/*
 * loadProperties reads two switches as booleans from the shared configuration, each false unless
 * its key holds a true-like value; the extension and PIN are final constants.
 */
package cip.vvm.appproperties;

public final class ModuleRegistryProperties {

	public static boolean VM_SERVER_EMULATOR = false;
	public static boolean VM_SERVER_EMULATOR_DEV = false;
	public static final String VM_SERVER_EMULATOR_USER_EXT = "2015";
	public static final String VM_SERVER_EMULATOR_USER_PIN = "12345";

	private ModuleRegistryProperties() {
		// do nothing
	}

	public static void loadProperties() {

		VM_SERVER_EMULATOR = AppPropertyReader
				.getBooleanAppProperty("emulator_vmserver");
		VM_SERVER_EMULATOR_DEV = AppPropertyReader
				.getBooleanAppProperty("emulator_vmserver_dev");
	}

}
