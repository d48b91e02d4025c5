/*
 * Builds the source and destination log directory paths once, at class load, from the log-save
 * directory that DeviceType reports, and holds fixed paths, the PRT format version and separator
 * strings. When a log-save directory exists, logs are gathered under /tmp/PRT/data/logsave/.
 * Otherwise only the current-log directory and the archive destination are set, both to /var/log/,
 * and the other path fields keep their defaults.
 */
package cip.prt;

import cip.cfg.DeviceType;

public class Constants {
    // Directories being used in various methods
    public static String SRC_DIR_CURRENT_LOG = null;
    public static String SRC_DIR_MAIN_LOG = null;
    public static String SRC_DIR_LASTIMAGE_LOG = null;
    public static String SRC_DIR_LASTHOUR_LOG = null;
    public static String SRC_DIR_CRASH_LOG = null;
    public static String DST_DIR_PRT_TAR_FILE = null;

    public static String DST_DIR_MAIN_LOG_IN_PRT_FILE = null;
    public static String DST_DIR_LASTIMAGE_LOG_IN_PRT_FILE = null;
    public static String DST_DIR_LASTHOUR_LOG_IN_PRT_FILE = null;
    public static String DST_DIR_CRASH_LOG_IN_PRT_FILE = null;
    public static String DST_DIR_BACKTRACE_IN_PRT_FILE = null;
    public static String PRT_DATA_DIR = null;
    public static String PRT_DATA_LOGSAVE_DIR = null;

    static {
    	// The static block runs once per class load, so the value returned here fixes every path
    	// below for the life of the JVM.
    	String logSaveDir = DeviceType.getLogSaveDir();
    	
    	if(logSaveDir != null) {
    		SRC_DIR_CURRENT_LOG = "/var/log/";
    		// Paths are built by plain concatenation, so logSaveDir needs its own trailing slash;
    		// for example a value of /d/ yields /d/main/ and /d/crash/.
    		SRC_DIR_MAIN_LOG = logSaveDir + "main/";
    		SRC_DIR_LASTIMAGE_LOG = logSaveDir + "lastimage/";
    		SRC_DIR_LASTHOUR_LOG = logSaveDir + "lasthour/";
    		SRC_DIR_CRASH_LOG = logSaveDir + "crash/";
            DST_DIR_PRT_TAR_FILE = "/tmp/PRT/";
        	// PRT_DATA_DIR resolves to /tmp/PRT/data/, and each DST_*_IN_PRT_FILE path sits under
        	// its logsave/ subfolder.
        	PRT_DATA_DIR = DST_DIR_PRT_TAR_FILE + "data/";
        	PRT_DATA_LOGSAVE_DIR = PRT_DATA_DIR + "logsave/";
    		DST_DIR_MAIN_LOG_IN_PRT_FILE = PRT_DATA_DIR + "logsave/main/";
    		DST_DIR_LASTIMAGE_LOG_IN_PRT_FILE = PRT_DATA_DIR + "logsave/lastimage/";
    		DST_DIR_LASTHOUR_LOG_IN_PRT_FILE = PRT_DATA_DIR + "logsave/lasthour/";
    		DST_DIR_CRASH_LOG_IN_PRT_FILE = PRT_DATA_DIR + "logsave/crash/";
    		DST_DIR_BACKTRACE_IN_PRT_FILE = PRT_DATA_DIR + "logsave/backtraces/";
    	}else {
    		// Without a log-save directory, the lasthour, crash and backtrace paths and
    		// PRT_DATA_LOGSAVE_DIR are never assigned and stay null.
    		SRC_DIR_CURRENT_LOG = "/var/log/";
    		DST_DIR_PRT_TAR_FILE = SRC_DIR_CURRENT_LOG;
    		SRC_DIR_MAIN_LOG = null;
    		SRC_DIR_LASTIMAGE_LOG = null;
    		DST_DIR_MAIN_LOG_IN_PRT_FILE = null;
    		DST_DIR_LASTIMAGE_LOG_IN_PRT_FILE = null;
    		PRT_DATA_DIR = null;
    	}
    }

    // Backtrace directory
    public static final String SRC_DIR_BACKTRACE = "/usr/local/backtraces";
    
    public static final String PRT_INFRA_SHELL = "/usr/bin/genprt_infra";
    /**
     * Static initializers run in textual order, so this runs after the static block and picks up
     * the PRT_DATA_DIR chosen there, giving /tmp/PRT/data/brcm_vc4.log in the log-save case.
     */
    public static String BRCM_VC4_LOGFILE = PRT_DATA_DIR +  "brcm_vc4.log";
    public static String BRCM_VCP_LOG_FILE_PATTERN = "/tmp/usrlog*";
    
    // PRT format version
    public static final String PRT_FORMAT_VERSION = "3.1";
    
    // email body separators
    public static final String EMAIL_BODY_SEP = "----------------------\n";
    
    public static final String EMAIL_BODY_SEP_LONG = "=============================================================\n";
    // separators written around each debug shell command's output
    public static final String DEBUGSH_CMD_SEPERATOR_BEGIN = "\n=============================================================";
    public static final String DEBUGSH_CMD_SEPERATOR_END = "----------------------";
    
    // Link directory for PRT files
    public static final String PRT_LINK_DIR = "/tmp/cache/";
    
    // Lockfile path
    public static final String DEBUGSH_LOCKFILE = "/tmp/jindo_lockfile";
    /**
     * CommandExecuter puts this path first in the process arguments when asked to run a command
     * through the debug shell.
     */
    public static final String DEBUGSH_CMD = "/usr/sbin/debugsh";
}
