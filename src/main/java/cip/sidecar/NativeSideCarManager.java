package cip.sidecar;

/**
 * Entry points into the native sidecar library, with the constant codes that its calls take and
 * return.
 */
final class NativeSideCarManager {

	private NativeSideCarManager() {
	}

	static native void init(int comms1, int uartflags1, int comms2, int uartflags2, String fontFilenameVal, String fontPathVal, int nofontFlag, int diagFlag, int commsDiagFlag);

	static native void shutDown();
	static native void reset();
	/**
	 * Statistic ids to pass to getStatistic; the values must match the native library's numbering.
	 */
	static final int STAT_UartARxThrownAway = 0;
	static final int STAT_ErrorATxBufferTooFullCntr = 1;
	static final int STAT_ErrorALayer2RecieveLengthWrongCntr = 2;
	static final int STAT_ErrorALayer2RecieveChecksumFailureCntr = 3;
	static final int STAT_ErrorRetransmitCntr = 4;
	static final int STAT_ErrorTryingtoProcessUnknownMsgCntr = 5;
	static final int STAT_UartBRxThrownAway = 6;
	static final int STAT_ErrorBTxBufferTooFullCntr = 7;
	static final int STAT_ErrorBLayer2LengthWrongCntr = 8;
	static final int STAT_ErrorBLayer2CheckSumFailureCntr = 9;
	static final int STAT_State = 10;
	static final int STAT_ContrastLevel = 11;
	static final int STAT_DebugState = 12;
	static final int STAT_BrightnessLevel = 13;
	// Sidecar state values
	static final	int  STATE_POWER_ON =0x10;
	static final	int  STATE_CONNECTED =0x11;
	static final	int  STATE_DOWNLOAD =0x12;
	static final	int  STATE_RUNNING =0x13;

	/**
	 * Command codes for setContrast; SET takes an absolute value, while UP and DOWN adjust the
	 * current level.
	 */
	static final int CONTRASTCTRL_UP=0x10;
	static final int CONTRASTCTRL_DOWN=0x11;
	static final int CONTRASTCTRL_SET=0x0;

	/**
	 * Command codes for setBrightness, with the same values as the contrast commands.
	 */
	static final int BRIGHTNESSCTRL_UP=0x10;
	static final int BRIGHTNESSCTRL_DOWN=0x11;
	static final int BRIGHTNESSCTRL_SET=0x0;

	static native boolean setText(int lineNumber, byte[] text, int length);
	static native boolean setTextString(int lineNumber, String text, int length);
	static native boolean setIcon(int moduleId, int iconId, int col, int row );
	static final int GREY_SCALE_LEVEL_0 = 0;
	static final int GREY_SCALE_LEVEL_1 = 1;
	static final int GREY_SCALE_LEVEL_2 = 2;
	static final int GREY_SCALE_LEVEL_3 = 3;



	static final int TEXT_FIXED_WIDTH = 1;
	static final int TEXT_TRUNCATE_LEFT = 2;

	static native boolean hilightText (int lineNumber);

	static native boolean setLamp (int ledNumber, int ledState, int ledColor);

	static native boolean drawLine (int lineNumber, int value);

	static native int setContrast (int moduleId, int command, int value);

	/**
	 * Device type codes; the KEM_ strings below name the same devices as text.
	 */
	static final int  UNKNOWN_DEVICE=0;
	static final int  SIDECAR_7914=20;
	static final int  BANANARAMA_7915=21;
	static final int  BANANARAMA_7916=22;

	static final String   KEM_UNKNOWN="UNKNOWN";
	static final String   KEM_7914="7914";
	static final String   KEM_7915="7915";
	static final String   KEM_7916="7916";

	static final int DISPLAY_ON = 1;
	static final int DISPLAY_OFF = 0;

	/* get statistics from library */
	static native int getStatistic (int statId, int next);

  /* get the load name for Sidecar card */
	static native int requestLoadName (int next);

	/* request the UDI of the Sidecar card */
	static native int requestUDI (int next);

  /* set audio status */
	static native int setAudioStatus (int moduleId, int askingForAudio);

	/* set brightness */
	static native int setBrightness (int moduleId, int command, int value);

	/* set the LCD color */
	static native int setLCDColor (int moduleId, int colorMode, int value);

	static native int powerSave(int moduleId);
	static native int setPage(int moduleId, int targetScreen);

	/* ==========================================================================================*/
	// NATIVE CALLBACK FUNCTIONS
	// NB>>>>>>>>>>  waitFor functions must be called on the same thread.

	// Must be called first to initialize the callback mechanism
	static native int initWaitForCallback();

	// Blocking call. Must be called on the same thread where "initWaitForCallback" was called to wait for the next event.
  // Can be terminated by calling cancelWaitForCallback()
	static native Object waitForCallback();

	// Must be called by another  thread to unblock the process waiting for a callback
	static native int cancelWaitForCallback();
	/* ==========================================================================================*/


	// Set the glyph ids, widths, heights and bytes
	static native int  setGlyphInfo(String[] ids, int[] widths, int[] heights, String[] bytes);

}
