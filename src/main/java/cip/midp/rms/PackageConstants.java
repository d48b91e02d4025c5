package cip.midp.rms;

/**
 * This class stores constants for use by this package.
 */
public final class PackageConstants {
    /**
     * Special record limit for RMS
     */
    public static final int MAX_MIDP_STORAGE = 4000000;

    /**
     *  Special built-in reserved "vendor" name for platform system files.
     */
    public static final String INTERNAL_VENDOR_NAME = "";

    /**
     *  Special built-in reserved "suite" name for platform system files.
     */
    public static final String INTERNAL_SUITE_NAME = "cip";

    /**
     *  Directory which is used to store files for this package.
     */
    public static final String RMS_DIRECTORY = "RMS";

    /**
     *  Subdirectory (under RMS) which is used to store app database data (table of virtual files)
     */
    public static final String RMS_APP_SUBDIRECTORY = "appdb";

    /**
     * Prefix used for system filename in FilenameMap
     */
    public static final String VIRTUAL_FILE_MAP_PREFIX = "MAP";

    /**
     * Vendor name of the app controlling Java suite files
     */
    public static final String SUITE_LIST_VENDOR = "Cisco";

    /**
     * Suite name of the app controlling Java suite files
     */
    public static final String SUITE_LIST_SUITE = "MIDlet";

    /**
     * Filename holding the suite list
     */
    public static final String SUITE_LIST_FILENAME = "suites.utf";

    /**
     * Max systemFilename length that FilenameMap can create.
     * Needed for resolving potential file system name collisions.
     */
    public static final int MAX_FILENAME_LENGTH = 28;
}
