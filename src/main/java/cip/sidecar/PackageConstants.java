/*
 * Holds package-wide constants: the sidecar message family ID used by ISidecar.FAMILY, lamp state,
 * flash-rate and color codes, and a font file name and path.
 */
package cip.sidecar;

public class PackageConstants {
	// for interface
	static final short MESSAGE_FAMILY_BASE = 0x1500;
	/**
	 * Same value as MESSAGE_FAMILY_BASE; the Dispatcher accepts only messages carrying this ID.
	 */
	static final short MESSAGE_FAMILY_SIDECAR = 0x1500;
	
	// lamp states
	static final int LAMP_STATE_OFF = 0;
	static final int LAMP_STATE_ON = 1;
	
	// lamp flash rates
	static final int LAMP_RATE_STEADY = 0;
	static final int LAMP_RATE_FAST = 1;
	static final int LAMP_RATE_SLOW = 2;
	
	// lamp colors
	static final int LAMP_COLOR_RED = 0;
	static final int LAMP_COLOR_GREEN = 1;
	static final int LAMP_COLOR_AMBER = 2;
	
	// font info
	static final String FONT_FILENAME_7914 = "sc-font.xml";
	static final String FONT_PATH_7914 = "/resources/fonts/";

}
