/*
 * Holds a system-wide log level and an optional logger-name filter, both read once from
 * WidgetsUtils settings when the singleton is built. For each message from Log it applies the name
 * filter (ERROR messages skip it), then the level check, then maps the level to an error, warn,
 * info, notice or debug trace call. The singleton stays null until initialise runs, and Log relies
 * on that null to choose its fallback.
 */
package cip.vvm.log;

import cip.logger.TraceDefaults;
import cip.vvm.applayer.Application;
import cip.vvm.appproperties.WidgetsUtils;

import java.util.Calendar;
import java.util.Vector;

public class Logger {

	private static Logger SINGLETON = null;

	// system wide log settings ....
	private int systemLogLevel;
	/**
	 * Null means no name filtering; set only when splitting LOG_FILTER yields at least one name.
	 */
	private String[] filterLoggerNames = null;

	/**
	 * Lower values are more severe; a message passes when its level is at most systemLogLevel, so
	 * INFO (2) lets ERROR, WARN and INFO through and drops COMM and DEBUG.
	 */
	public static final int LOG_LEVEL_ERROR = 0;
	public static final int LOG_LEVEL_WARN = 1;
	public static final int LOG_LEVEL_INFO = 2;
	public static final int LOG_LEVEL_COMM = 3;
	public static final int LOG_LEVEL_DEBUG = 4;

	private Logger() {

		setSystemLogLevel(convertLogLevelToInt(WidgetsUtils.LOG_LEVEL));
		setLoggerFilter(WidgetsUtils.LOG_FILTER) ;
	}

	public static void initialise(Application application) {
		// No Logger is created while the application is exiting, and a second call keeps the first
		// instance with its settings.
		if (application.isAppExiting()==false){
			Thread.currentThread().getName();
			if (SINGLETON == null) {
				SINGLETON = new Logger();
			}
		}
	}

	public static Logger getInstance() {
		return SINGLETON;
	}



	/**
	 * The logger name will be used in conjunction with the systemLogLevel and filter names to determine whether
	 * or not the message should be logged.
	 */

	void log(String loggerName, int logLevel, String message) {

		// A non-ERROR message whose logger name is not exactly equal to a listed name is dropped
		// before the level check.
		if (filterLoggerNames != null && filterLoggerNames.length > 0) {
			// ERROR messages bypass the filter
			if (logLevel != LOG_LEVEL_ERROR)  {
				boolean listed = false;
				for (int i= 0; i < filterLoggerNames.length; i++) {
					if (filterLoggerNames[i].equals(loggerName)) {
						listed = true;
						break;
					}
				}
				if (!listed) {
					return;
				}
			}
		}

		// check log level of msg vs systemLogLevel
		if (logLevel > systemLogLevel) {
			return;
		}

		switch (logLevel) {
			case LOG_LEVEL_ERROR :
				TraceDefaults.traceInterface.error(loggerName, "", message);
				break;
			case LOG_LEVEL_WARN :
				TraceDefaults.traceInterface.warn(loggerName, "", message);
				break;
			case LOG_LEVEL_INFO :
				TraceDefaults.traceInterface.info(loggerName, "", message);
				break;
			case LOG_LEVEL_COMM :
				// COMM has no trace method of its own and is written as notice.
				TraceDefaults.traceInterface.notice(loggerName, "", message);
				break;
			case LOG_LEVEL_DEBUG :
				TraceDefaults.traceInterface.debug(loggerName, "", message);
				break;
			default :
				TraceDefaults.traceInterface.debug(loggerName, "", message);
				break;
		}
	}

	private String getTimeStamp() {

		Calendar now = Calendar.getInstance();
		StringBuffer sb = new StringBuffer(12);

		sb.append(" ");
		// Fields are not zero-padded, so 09:05:03.007 comes out as " 9:5:3.7 ".
		sb.append( now.get(Calendar.HOUR_OF_DAY));
		sb.append(":");
		sb.append(now.get(Calendar.MINUTE));
		sb.append(":");
		sb.append(now.get(Calendar.SECOND));
		sb.append(".");
		sb.append(now.get(Calendar.MILLISECOND));
		sb.append(" ");
		return sb.toString();
	}

	private String formatMessage(String loggerName, String message) {

		StringBuffer sb = new StringBuffer(20);
			// add timestamp if turned on
		if (WidgetsUtils.LOG_TIMESTAMP) {
			sb.append( getTimeStamp());
		}

		// thread name, active thread count and free memory in KB
		sb.append("[");
		// Free memory is divided by 1000, giving for example "[main|3|512]:" for thread main,
		// three active threads and 512,000 free bytes.
		sb.append (new StringBuffer() .append(Thread.currentThread().getName()) .append("|") .append(Thread.activeCount()) .append("|") .append(Runtime.getRuntime().freeMemory() / 1000).toString());
		sb.append("]:");

		// logger name
		sb.append(loggerName);
		sb.append(": ");

		// add message
		sb.append(message);

		return sb.toString();
	}

	public void setSystemLogLevel(int logLevel) {

		if (isValidLogLevel(logLevel)){
			systemLogLevel = logLevel;
		}
		else {
			// An out-of-range level falls back to ERROR only.
			systemLogLevel = 0;
		}

	}

	// splits the "_" separated list of logger names
	private void setLoggerFilter(String limit) {

		if (limit == null) { return; }
		Thread.currentThread().getName();
		int fs = 0;	int i = 0;

		Vector names = new Vector();

		// Example: "ab_cd" finds "_" at index 2, adds "ab", moves fs to 3, then the tail check
		// below adds "cd". An underscore at index 0 ends the loop at once, since indexOf must
		// return more than 0.
		while ((i = limit.indexOf("_", i)) > 0) {
			names.addElement(limit.substring(fs, i));
			if (i >= limit.length() - 1) { break; }
			fs = ++i;
		}

		if (fs < limit.length() - 1) {
			names.addElement(limit.substring(fs));
		}

		if (names.size() > 0) {
			filterLoggerNames = new String[names.size()];
			names.copyInto(filterLoggerNames);
		}

	}

	public boolean isDebugEnabled() {
		// True only at DEBUG, whereas isCommEnabled is true at COMM and DEBUG.
		return (systemLogLevel == LOG_LEVEL_DEBUG) ? true : false;
	}

	public boolean isCommEnabled() {
		return (systemLogLevel >= LOG_LEVEL_COMM) ? true : false;
	}

	private boolean isValidLogLevel(int level) {
		if (level < LOG_LEVEL_ERROR || level > LOG_LEVEL_DEBUG) {
			return false;
		}
		return true;
	}

	private static int convertLogLevelToInt(String level) {

		// Null, or any string other than the four matched below, gives INFO.
		int newLogLevel = LOG_LEVEL_INFO;

		if (level != null) {

			if (level.equals("debug")) {
				newLogLevel = LOG_LEVEL_DEBUG;
			}
			else if (level.equals("comm")){
				newLogLevel = LOG_LEVEL_COMM;
			}
			else if (level.equals("info")) {
				newLogLevel = LOG_LEVEL_INFO;
			}
			else if (level.equals("warn")) {
				newLogLevel = LOG_LEVEL_WARN;
			}
		}
		return newLogLevel;
	}
}
