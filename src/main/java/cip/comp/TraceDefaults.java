package cip.comp;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * The TraceDefaults class is a helper class for all components to utilize the
 * trace capabilities.
 */
class TraceDefaults {
	/**
	 * One level is shared by every category. The last setLevel call from any listener below
	 * decides what debug, notice and warn let through.
	 */
	private static Level level = Level.NOTICE;
	
    /**
     * These are resolved when the class loads; a missing service makes class initialization fail,
     * and with it every trace call.
     */
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);

    static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);

	/**
	 * The name of the trace category (&quot;cip.comp&quot;).
	 */
	final static String TRACE_NAME = "cip.comp";
	/**
	 * The display name of the trace category (&quot;Component&quot;).
	 */
	final static String TRACE_DISPLAYNAME = "Component";
	/**
	 * The tooltip of the trace category(&quot;&quot;).
	 */
	final static String TRACE_TOOLTIP = "";
	
	final static Category category;
	static TraceCmdListenerIF listener;

	/**
	 * open QT debug ALL(qt.log)
	 */
	final static String QT_ALL = "ALL";
	/**
	 * open QT debug Video(qt.log)
	 */
	final static String QT_VIDEO = "VIDEO";
	/**
	 * open QT debug Page(qt.log)
	 */
	final static String QT_PAGE = "PAGE";
	/**
	 * open QT debug JNI(qt.log)
	 */
	final static String QT_JNI = "JNI";
	/**
	 * open QT debug Automation(qt.log)
	 */
	final static String QT_AUTOMATION = "AUTOMATION";
	
	final static Category category_qt_all;
	final static Category category_qt_video;
	final static Category category_qt_page;
	final static Category category_qt_jni;
	final static Category category_qt_automation;

	static TraceCmdListenerIF listener_qt_all;
	static TraceCmdListenerIF listener_qt_video;
	static TraceCmdListenerIF listener_qt_page;
	static TraceCmdListenerIF listener_qt_jni;
	static TraceCmdListenerIF listener_qt_automation;

	static {
		category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);
		listener = new TraceCmdListenerIF() {
			@Override
			public void setLevel(Level newLevel) {
				// Replaces the shared level, so the "cip.comp" category also moves the QT
				// categories' filter.
				level = newLevel;
			}

			@Override
			public String userRequest(String request) {
				return null;
			}
		};
		// Only this category is registered with the trace manager. The QT categories and listeners
		// are built but not registered here.
		traceManager.registerCategory(category, listener);
		// The QT categories use the level as it stands right after registration, which is normally
		// NOTICE.
		category_qt_all = new Category(TRACE_NAME, "debug", QT_ALL, "open qt log",
                level.toString(), "qt");
		category_qt_video = new Category(TRACE_NAME, "debug", QT_VIDEO, "qt video log",
				level.toString(), "qt");
		category_qt_page = new Category(TRACE_NAME, "debug", QT_PAGE, "qt page log",
                level.toString(), "qt");
		category_qt_jni = new Category(TRACE_NAME, "debug", QT_JNI, "qt jni log",
                level.toString(), "qt");
		category_qt_automation = new Category(TRACE_NAME, "debug", QT_AUTOMATION, "qt automation log",
				level.toString(), "qt");

		listener_qt_all = new TraceCmdListenerIF() {

			@Override
			public void setLevel(Level newLevel) {
				level = newLevel;
				// Forwards the new level to the QT side for this category and also changes the
				// shared Java level.
				QtProvider.setDebugQtLevel(level.toString(), QT_ALL);
			}

			@Override
			public String userRequest(String request) {
				return null;
			}
		};

		listener_qt_video = new TraceCmdListenerIF() {

			@Override
			public void setLevel(Level newLevel) {
				level = newLevel;
				QtProvider.setDebugQtLevel(level.toString(), QT_VIDEO);
			}

			@Override
			public String userRequest(String request) {
				return null;
			}
		};

		listener_qt_page = new TraceCmdListenerIF() {

			@Override
			public void setLevel(Level newLevel) {
				level = newLevel;
				QtProvider.setDebugQtLevel(level.toString(), QT_PAGE);
			}

			@Override
			public String userRequest(String request) {
				return null;
			}
		};

		listener_qt_jni = new TraceCmdListenerIF() {

			@Override
			public void setLevel(Level newLevel) {
				level = newLevel;
				QtProvider.setDebugQtLevel(level.toString(), QT_JNI);
			}

			@Override
			public String userRequest(String request) {
				return null;
			}
		};

		listener_qt_automation = new TraceCmdListenerIF() {

			@Override
			public void setLevel(Level newLevel) {
				level = newLevel;
				QtProvider.setDebugQtLevel(level.toString(), QT_AUTOMATION);
			}

			@Override
			public String userRequest(String request) {
				return null;
			}
		};
	}

	private TraceDefaults() {
	}
	
	/**
	 * Decide whether the tag is traced; always true.
	 * 
	 * @param tag The tag to examine.
	 * @return Always true.
	 */
	static boolean decide(String tag){
		return true;
	}
	
    /**
     * Check that the given level is greater than or equal to the current
     * trace level.
     *
     * @param messageLevel the level that is being checked against the set level.
     */
    static boolean checkLevel(Level messageLevel){
        // A message passes when its level is at or above the shared level; with the default
        // NOTICE, debug calls are dropped.
        return messageLevel.isGreaterOrEqual(level);
    }

    /**
     * Perform debug trace.
     * 
     * @param category  The category (optional). Can be null.
     * @param object    The object .  Can be null.
     * @param msg       The message.
     */
    protected static void debug(String category, String object, String msg){
    	
        if(checkLevel(Level.DEBUG) && traceInterface != null)
        	traceInterface.debug(category, object, msg);
    }

    /**
     * Perform notice trace.
     * 
     * @param category  The category (optional). Can be null.
     * @param object    The object .  Can be null.
     * @param msg       The message.
     */
    protected static void notice(String category, String object, String msg){
    	
        if(checkLevel(Level.NOTICE) && traceInterface != null)
            traceInterface.notice(category, object, msg);
    }
    
    /**
     * Perform warning trace.
     * 
     * @param category  The category (optional). Can be null.
     * @param object    The object .  Can be null.
     * @param msg       The message.
     */
    protected static void warn(String category, String object, String msg){
    	
        if(checkLevel(Level.WARN) && traceInterface != null)
            traceInterface.warn(category, object, msg);
    }

    /**
     * Trace the stack of the given throwable.
     * 
     * @param e    The throwable to be traced.
     */
    protected static void printStackTrace (Throwable e) {
    	
        if (e != null && traceInterface != null)
            traceInterface.printStackTrace(e);
    }
}
