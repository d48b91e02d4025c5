/*
 * Holds the logging settings. initLogProperties reads the level, filter and timestamp flag from
 * the shared configuration at most once, and loadProperties can only switch timestamps on, also at
 * most once. Each method is guarded by its own flag.
 */
package cip.vvm.appproperties;

public class WidgetsUtils {

	public static String LOG_LEVEL = "info";
	public static String LOG_FILTER = null;
	public static boolean LOG_TIMESTAMP = false;

	private static boolean bLogPropertiesInitialized = false;
	private static boolean loaded = false;

	/*
	 * reads the log properties once; later calls do nothing
	 */
	public static void initLogProperties() {

		if (bLogPropertiesInitialized)
			return;
		LOG_LEVEL = AppPropertyReader.getStringAppProperty("log_level",
				LOG_LEVEL);
		// Default is null, so the filter stays null when the key is absent.
		LOG_FILTER = AppPropertyReader.getStringAppProperty("log_filter",
				LOG_FILTER);
		// If loadProperties(true) ran before this, the value forced there is overwritten here,
		// becoming false when the key is absent.
		LOG_TIMESTAMP = AppPropertyReader.getBooleanAppProperty("log_timestamp");
		bLogPropertiesInitialized = true;

	}

	public static void loadProperties(boolean callerForce) {

		if (loaded)
			return;
		// the caller can force timestamps on
		if (callerForce) {
			LOG_TIMESTAMP = true;
		}
		// Set even when callerForce is false, so a later call with true changes nothing.
		loaded = true;

	}
}
