/*
 * Forwards log calls at five levels to the Logger singleton, or straight to the trace interface
 * when Logger.initialise has not yet created it. Each method checks Logger.getInstance() on every
 * call, so messages logged before initialisation still appear, unfiltered.
 */
package cip.vvm.log;

import cip.logger.TraceDefaults;

public class Log {

	/**
	 * Passed as the tag of every fallback trace call and never reassigned here.
	 */
	private static String TAG = "";

	public static void error(String loggerName, String message) {

		if (Logger.getInstance() == null) {
			// The fallback uses error() here and in every method below, so a warning or debug line
			// logged before initialisation is written as an error.
			TraceDefaults.traceInterface.error(loggerName, TAG, message);
		}
		else {
			Logger.getInstance().log(loggerName, Logger.LOG_LEVEL_ERROR, message);
		}
	}

	public static void warn(String loggerName, String message) {

		if (Logger.getInstance() == null) {
			TraceDefaults.traceInterface.error(loggerName, TAG, message);
		}
		else {
			Logger.getInstance().log(loggerName, Logger.LOG_LEVEL_WARN, message);
		}

	}

	public static void info(String loggerName, String message) {

		if (Logger.getInstance() == null) {
			TraceDefaults.traceInterface.error(loggerName, TAG, message);
		}
		else {
			Logger.getInstance().log(loggerName, Logger.LOG_LEVEL_INFO, message);
		}

	}

	public static void comm(String loggerName, String message) {

		if (Logger.getInstance() == null) {
			TraceDefaults.traceInterface.error(loggerName, TAG, message);
		}
		else {
			Logger.getInstance().log(loggerName, Logger.LOG_LEVEL_COMM, message);
		}

	}

	// logs only when debug level is enabled
	public static void d(String loggerName, String message) {

		Logger logger = Logger.getInstance();

		if (logger == null) {
			TraceDefaults.traceInterface.error(loggerName, TAG, message);
		}
		else {
			// Unlike debug(), this skips the call into Logger.log below DEBUG level; Logger.log
			// would drop such a message anyway.
			if (logger.isDebugEnabled()) {
				logger.log(loggerName, Logger.LOG_LEVEL_DEBUG, message);
			}
		}
	}

	public static void debug(String loggerName, String message) {

		if (Logger.getInstance() == null) {
			TraceDefaults.traceInterface.error(loggerName, TAG, message);
		}
		else {
			Logger.getInstance().log(loggerName, Logger.LOG_LEVEL_DEBUG, message);
		}

	}

	public static boolean isDebugEnabled() {

		// Reports false without a Logger, although d() and debug() still print through the
		// fallback.
		if (Logger.getInstance() == null) {
			return false;
		}
		else {
			return Logger.getInstance().isDebugEnabled();
		}

	}

	public static boolean isCommEnabled() {
		if (Logger.getInstance() == null) {
			return false;
		}
		else {
			return Logger.getInstance().isCommEnabled();
		}

	}
}
