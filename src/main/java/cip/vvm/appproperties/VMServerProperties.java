/*
 * Holds voicemail-server tuning values as static fields with defaults, which loadProperties
 * overwrites from the shared table, so setSource must run first. Integer keys that are absent or
 * not numbers keep the field's current value. String keys keep it only when absent. The five
 * boolean flags become false whenever their key is missing, whatever they held before. Calling
 * loadProperties again re-reads every key, with the same fallbacks.
 */
package cip.vvm.appproperties;

public final class VMServerProperties {

	public static boolean CSCSW51965_WORKAROUND = false;
	public static String DEFAULT_REVERSE_TRAP_PILOT = "5555";
	public static String HTTP_CHARACTER_ENCODING = "utf-8";
	public static int MAX_SEARCH_RESULTS = 25;
	public static int NETWORK_IO_TIMEOUT_GET_MESSAGES_MS = 30000;
	public static int PLAY_SKIP_INTERVAL_LONG_MSG = 10000;
	public static int PLAY_SKIP_INTERVAL_MED_MSG = 5000;
	public static int PLAY_SKIP_INTERVAL_SHORT_MSG = 3000;
	public static boolean SERVER_EMULATOR_LARGE_MSG_COUNT = false;
	public static boolean SERVER_EMULATOR_NDR_CXN80_SUPPORT = false;
	/**
	 * Starts at zero, so no delay applies unless the configuration sets one.
	 */
	public static int UCXN_DELAY_BEFORE_AUDIO_START = 0;
	public static int UCXN_PROGRESS_THREAD_DELAY = 500;
	public static String UCXN_TUI_PILOT = "1000";
	public static int UNITY_BASE_PROGRESS_THREAD_DELAY = 1000;
	/**
	 * Starts at zero, so no delay applies unless the configuration sets one.
	 */
	public static int UNITY_DELAY_BEFORE_AUDIO_START = 0;
	public static boolean USE_SECURE_HTTPS_CONNECTION = false;

	private VMServerProperties() {
		// do nothing
	}

	public static void loadProperties() {

		// Only values such as "1", "true" or "yes" turn this on.
		CSCSW51965_WORKAROUND = AppPropertyReader
				.getBooleanAppProperty("cscsw51965_workaround");
		// A present value replaces "5555" as it is, even when it is empty.
		DEFAULT_REVERSE_TRAP_PILOT = AppPropertyReader
				.getStringAppProperty("default_reverse_trap_pilot",
						DEFAULT_REVERSE_TRAP_PILOT);
		// Reads the same key as CallControlProperties.
		HTTP_CHARACTER_ENCODING = AppPropertyReader.getStringAppProperty(
				"http_character_encoding", HTTP_CHARACTER_ENCODING);
		MAX_SEARCH_RESULTS = AppPropertyReader.getIntAppProperty(
				"max_search_results", MAX_SEARCH_RESULTS);
		NETWORK_IO_TIMEOUT_GET_MESSAGES_MS = AppPropertyReader
				.getIntAppProperty("network_io_timeout_get_messages_ms",
						NETWORK_IO_TIMEOUT_GET_MESSAGES_MS);
		PLAY_SKIP_INTERVAL_LONG_MSG = AppPropertyReader.getIntAppProperty(
				"play_skip_interval_long", PLAY_SKIP_INTERVAL_LONG_MSG);
		PLAY_SKIP_INTERVAL_MED_MSG = AppPropertyReader.getIntAppProperty(
				"play_skip_interval_medium", PLAY_SKIP_INTERVAL_MED_MSG);
		PLAY_SKIP_INTERVAL_SHORT_MSG = AppPropertyReader.getIntAppProperty(
				"play_skip_interval_short", PLAY_SKIP_INTERVAL_SHORT_MSG);
		SERVER_EMULATOR_LARGE_MSG_COUNT = AppPropertyReader
				.getBooleanAppProperty("server_emulator_large_msg_count");
		SERVER_EMULATOR_NDR_CXN80_SUPPORT = AppPropertyReader
				.getBooleanAppProperty("server_emulator_ndr_cxn80_support");
		UCXN_DELAY_BEFORE_AUDIO_START = AppPropertyReader.getIntAppProperty(
				"ucxn_delay_before_audio_start",
				UCXN_DELAY_BEFORE_AUDIO_START);
		UCXN_PROGRESS_THREAD_DELAY = AppPropertyReader.getIntAppProperty(
				"ucxn_progress_thread_delay", UCXN_PROGRESS_THREAD_DELAY);
		UCXN_TUI_PILOT = AppPropertyReader.getStringAppProperty(
				"ucxn_tui_pilot", UCXN_TUI_PILOT);
		UNITY_BASE_PROGRESS_THREAD_DELAY = AppPropertyReader
				.getIntAppProperty("unity_base_progress_thread_delay",
						UNITY_BASE_PROGRESS_THREAD_DELAY);
		UNITY_DELAY_BEFORE_AUDIO_START = AppPropertyReader.getIntAppProperty(
				"unity_delay_before_audio_start",
				UNITY_DELAY_BEFORE_AUDIO_START);
		// False unless the key holds a true-like value.
		USE_SECURE_HTTPS_CONNECTION = AppPropertyReader
				.getBooleanAppProperty("use_secure_https_connection");
	}

}
