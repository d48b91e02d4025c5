/*
 * Holds call-control settings as static fields with defaults, which loadProperties overwrites from
 * AppPropertyReader's shared table once setSource has run. Integer and string keys fall back to
 * the field's current value. The three boolean keys become false when absent, so
 * USE_APPUI_FOR_TUI's default of true lasts only until the first load. loadProperties also builds
 * the dial and send-digits end strings from the application id, and these stay null until it runs.
 */
package cip.vvm.appproperties;

public final class CallControlProperties {

	public static String TAG = "CallControlProperties";

	public static int NUM_REVERSE_TRAP_RETRIES = 5;
	public static int INACTIVITY_REFRESH = 15000;
	public static String TRAP_CALL_NUMBER = "7540";

	public static final String DIAL_STRING = "Dial:";
	public static final String SEND_DIGITS_STRING = "SendDigits:";
	/**
	 * Null until loadProperties builds it from APP_ID.
	 */
	public static String END_OF_DIAL_STRING = null;
	public static String APP_ID = null;
	/**
	 * Null until loadProperties builds it from APP_ID.
	 */
	public static String END_OF_SEND_DIGITS_STRING = null;
	public static int NETWORK_IO_TIMEOUT_MS = 8000;
	public static String HTTP_CHARACTER_ENCODING = "utf-8";
	public static String VOICEMAIL_SERVER = "";
	public static boolean VMSERVER_IS_UNITY_CONNECTION = false;
	public static int MWI_WAIT_TIME = 4500;
	public static boolean USE_TRAP_INSTEAD_OF_REVERSE_TRAP = false;
	public static int CHECK_CONNECTION_DELAY = 1000;
	public static int NUM_CONNECTION_TEST_RETRIES = 3;
	public static int CALL_CONNECT_DELAY = 1000;
	public static int CALL_TIMEOUT_BUFFER_MS = 5000;
	public static int WAIT_AFTER_DTMF_IN_MILLI_SECS = 800;
	public static boolean USE_APPUI_FOR_TUI = true;
	public static int IGNORE_EVENT_WITHIN_MILLISECS_CSCtb29020 = 150;

	private CallControlProperties() {
		// do nothing
	}

	/**
	 * Not synchronized, unlike AppProperties.loadProperties; each assignment is independent, so
	 * the order of reads does not matter.
	 */
	public static void loadProperties() {

		IGNORE_EVENT_WITHIN_MILLISECS_CSCtb29020 = AppPropertyReader
				.getIntAppProperty("ignore_events_within_milli_secs",
						IGNORE_EVENT_WITHIN_MILLISECS_CSCtb29020);
		// Example: with no "use_appui_for_tui" key this becomes false, even though the field
		// starts as true.
		USE_APPUI_FOR_TUI = AppPropertyReader
				.getBooleanAppProperty("use_appui_for_tui");
		CALL_TIMEOUT_BUFFER_MS = AppPropertyReader.getIntAppProperty(
				"call_timeout_buffer", CALL_TIMEOUT_BUFFER_MS);
		CALL_CONNECT_DELAY = AppPropertyReader.getIntAppProperty(
				"call_connect_delay", CALL_CONNECT_DELAY);
		NUM_CONNECTION_TEST_RETRIES = AppPropertyReader.getIntAppProperty(
				"num_connection_test_retries", NUM_CONNECTION_TEST_RETRIES);
		NUM_REVERSE_TRAP_RETRIES = AppPropertyReader.getIntAppProperty(
				"num_reverse_trap_retries", NUM_REVERSE_TRAP_RETRIES);
		// A present value replaces "7540" as it is, even when it is empty.
		TRAP_CALL_NUMBER = AppPropertyReader.getStringAppProperty(
				"trap_call_number", TRAP_CALL_NUMBER);

		USE_TRAP_INSTEAD_OF_REVERSE_TRAP = AppPropertyReader
				.getBooleanAppProperty("use_trap_instead_of_reverse_trap");
		INACTIVITY_REFRESH = AppPropertyReader.getIntAppProperty(
				"messagelist_inactivity_refresh", INACTIVITY_REFRESH);
		WAIT_AFTER_DTMF_IN_MILLI_SECS = AppPropertyReader.getIntAppProperty(
				"wait_after_dtmf", WAIT_AFTER_DTMF_IN_MILLI_SECS);
		MWI_WAIT_TIME = AppPropertyReader.getIntAppProperty("mwi_wait_time",
				MWI_WAIT_TIME);

		VMSERVER_IS_UNITY_CONNECTION = AppPropertyReader
				.getBooleanAppProperty("vmserver_is_unity_connection");
		VOICEMAIL_SERVER = AppPropertyReader.getStringAppProperty(
				"voicemail_server", VOICEMAIL_SERVER);
		NETWORK_IO_TIMEOUT_MS = AppPropertyReader.getIntAppProperty(
				"network_io_timeout_ms", NETWORK_IO_TIMEOUT_MS);
		// Reads the same key as VMServerProperties, so both classes hold matching copies once each
		// has loaded.
		HTTP_CHARACTER_ENCODING = AppPropertyReader.getStringAppProperty(
				"http_character_encoding", HTTP_CHARACTER_ENCODING);
		// The application's own id, which the call screen also uses to recognise the trap call.
		APP_ID = cip.app.VVMAppData.APP_ID;
		// With APP_ID set above, this gives APP_ID + ":0".
		END_OF_DIAL_STRING = new StringBuffer().append(APP_ID).append(":0")
				.toString();
		// This gives ":1:" + APP_ID. The APP_ID comes after the prefix here, which
		// is the reverse of END_OF_DIAL_STRING.
		END_OF_SEND_DIGITS_STRING = new StringBuffer().append(":1:")
				.append(APP_ID).toString();
	}
}
