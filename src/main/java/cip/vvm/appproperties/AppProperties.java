/*
 * Holds application-wide settings as mutable static fields with built-in defaults, which
 * loadProperties overwrites from the table that AppPropertyReader.setSource installed, so
 * setSource has to run first. Each integer setting keeps its current value when its key is absent
 * or not a valid number. PHONE_PLATFORM, TUI_KEY_REPEAT_TOLERANCE and USE_TNP_CALLCONTROL are not
 * read here, so they keep whatever is assigned to them elsewhere.
 */
package cip.vvm.appproperties;

public final class AppProperties { // a set of global application properties
	public static int TIME_FROM_START_TO_ALERT_MILLI_SECS = 480000;
	public static int TIME_FROM_ALERT_TO_EXIT_MILLI_SECS = 120000;
	public static int DELAY_BEFORE_RECORD_TIMER_START = 500;
	public static boolean UNLOAD_MIDLET_ON_EXIT = false;
	/**
	 * Stays null until loadProperties runs, then becomes "" if the key is absent.
	 */
	public static String MIDLET_VERSION = null;

	public static String PHONE_PLATFORM = null;
	public static int MAX_LOCK_WAIT = 10000;
	public static int PROGRESS_BAR_STEP_INTERVAL = 100;
	public static int KEY_REPEAT_TOLERANCE_MS = 200;
	public static long TUI_KEY_REPEAT_TOLERANCE = 600;
	public static int IGNORE_DIAL_TIME_IN_MILLI_SECS = 3000;
	public static String TUI_KEY_MAPPINGS_FILE_URL = "";
	public static String TUI_KEY_MAPPINGS_FILE_VERSION = "";
	public final static String WTK_EMULATOR_PLATFORM = "SunMicrosystems_wtk";
	public static boolean USE_TNP_CALLCONTROL = true;
	public static int MLS_IGNORE_UPDATE_MILLI_SECS = 5000;

	private AppProperties() {
		// do nothing
	}

	/**
	 * equals is called on the constant, so a PHONE_PLATFORM that is still null gives false instead
	 * of throwing.
	 */
	public static boolean runningOnEmulator() {
		return WTK_EMULATOR_PLATFORM.equals(PHONE_PLATFORM);
	}

	/**
	 * Synchronized on the class, so two concurrent loads run one after the other instead of
	 * interleaving their field writes.
	 */
	public synchronized static void loadProperties() {

		IGNORE_DIAL_TIME_IN_MILLI_SECS = AppPropertyReader
				.getIntAppProperty("ignore_dial_time_milli_secs",
						IGNORE_DIAL_TIME_IN_MILLI_SECS);
		MLS_IGNORE_UPDATE_MILLI_SECS = AppPropertyReader
				.getIntAppProperty("mls_ignore_update_milli_secs",
						MLS_IGNORE_UPDATE_MILLI_SECS);

		// time until the alert is shown
		TIME_FROM_START_TO_ALERT_MILLI_SECS = AppPropertyReader
				.getIntAppProperty("alert_timeout_start",
						TIME_FROM_START_TO_ALERT_MILLI_SECS);
		// time from the alert until the application exits
		TIME_FROM_ALERT_TO_EXIT_MILLI_SECS = AppPropertyReader
				.getIntAppProperty("alert_timeout_exit",
						TIME_FROM_ALERT_TO_EXIT_MILLI_SECS);
		DELAY_BEFORE_RECORD_TIMER_START = AppPropertyReader
				.getIntAppProperty("record_timer_start_delay",
						DELAY_BEFORE_RECORD_TIMER_START);
		// No default is passed for this boolean, so a missing key reads as "0" and gives false,
		// whatever the field held before.
		UNLOAD_MIDLET_ON_EXIT = AppPropertyReader
				.getBooleanAppProperty("unload_midlet_on_exit");
		MAX_LOCK_WAIT = AppPropertyReader.getIntAppProperty("max_lock_wait",
				MAX_LOCK_WAIT);
		KEY_REPEAT_TOLERANCE_MS = AppPropertyReader.getIntAppProperty(
				"key_repeat_tolerance_ms", KEY_REPEAT_TOLERANCE_MS);
		PROGRESS_BAR_STEP_INTERVAL = AppPropertyReader.getIntAppProperty(
				"progress_bar_step_interval", PROGRESS_BAR_STEP_INTERVAL);

		MIDLET_VERSION = AppPropertyReader.getStringAppProperty(
				"MIDlet-Version", "");

		// The raw value is percent-decoded before it is stored; with the key absent, decodeUrl
		// gets "" and returns "".
		TUI_KEY_MAPPINGS_FILE_URL = AppPropertyReader
				.decodeUrl(AppPropertyReader.getStringAppProperty(
						"tui_key_mappings_file_url", ""));
		TUI_KEY_MAPPINGS_FILE_VERSION = AppPropertyReader
				.getStringAppProperty("tui_key_mappings_file_version", "");
	}

}
