/*
 * Holds the static trace state for this package: the current log level, the trace and
 * trace-command interfaces fetched from the system manager, and the categories and command
 * listeners for the package's debug and "show" commands. Every listener's setLevel writes the one
 * shared level, so a level change through any of them changes what checkLevel allows for all
 * callers. When asked, the show listeners read the contrast, brightness or video bandwidth
 * property and format it as text. Static fields initialize in textual order, so the service
 * lookups run before the listeners are built.
 */
package cip.prefs;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;
import cip.video.VideoBandwidthProperty;

class TraceDefaults {
	private TraceDefaults() {
	}

	/**
	 * Returns true for any name.
	 */
	static boolean decide(String name) {
		return true;
	}

	/**
	 * Default threshold; messages below it are filtered out by checkLevel until a listener sets a
	 * new level.
	 */
	private static Level level = Level.NOTICE;

	static boolean checkLevel(Level l) {
		// True when the given level is at or above the current threshold, so with the default only
		// levels at or above NOTICE pass.
		return l.isGreaterOrEqual(level);
	}

	/**
	 * The interface class is resolved once and cached in iTraceCmdClass. That field's declaration
	 * further down has no initializer, so the value stored here during class initialization is not
	 * reset afterwards, and the next line reuses it.
	 */
	private static final Service traceManagerService = SystemManager.getService(TraceDefaults.iTraceCmdClass == null ? (TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd"))
			: TraceDefaults.iTraceCmdClass);
	static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(TraceDefaults.iTraceCmdClass == null ? (TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd"))
			: TraceDefaults.iTraceCmdClass);
	/**
	 * The same cached lookup, here for the trace interface used by the logging calls in this
	 * package.
	 */
	private static final Service traceService = SystemManager.getService(TraceDefaults.iTraceClass == null ? (TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace")) : TraceDefaults.iTraceClass);
	static final ITrace traceInterface = (ITrace) traceService.getInterface(TraceDefaults.iTraceClass == null ? (TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace"))
			: TraceDefaults.iTraceClass);
	static final String TRACE_NAME = "cip.prefs";
	static final String TRACE_DISPLAYNAME = "prefs";
	static final String TRACE_TOOLTIP = "";
	static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level
			.toString());

	static final String brightness = "brightness";
	static final String contrast = "contrast";
	static final Category show_brightness = new Category(TRACE_NAME, "show", brightness, "", "", "");
	static final Category show_contrast = new Category(TRACE_NAME, "show", contrast, "", "", "");

	static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
		public void setLevel(Level l) {
			level = l;
		}

		public String userRequest(String name) {
			return null;
		}
	};

	static TraceCmdListenerIF listener_contrast = new TraceCmdListenerIF() {
		public void setLevel(Level l) {
			level = l;
		}

		// Builds a tab-separated table with a header row and one "Phone" row holding the current
		// contrast value, each text column padded to 23 characters. If reading the property fails,
		// the trace is printed at ERROR and whatever text was built so far is returned.
		public String userRequest(String name) {
			StringBuffer buffer = new StringBuffer("");
			try {
				ContrastProperty property = (ContrastProperty) SystemManager.getPropertyManager().getProperty(
						"device.preferences.contrastproperty");
				buffer.append("\n");
				buffer.append("Id");
				buffer.append("\t");
				buffer.append(StringUtil.formatStringByLength("Device", 23));
				buffer.append("\t");
				buffer.append(StringUtil.formatStringByLength("Contrast", 23));
				buffer.append("\n");
				buffer.append("1");
				buffer.append("\t");
				buffer.append(StringUtil.formatStringByLength("Phone", 23));
				buffer.append("\t");
				buffer.append(StringUtil.formatStringByLength(String.valueOf(property.getValue()), 23));
				buffer.append("\n");
			} catch (Exception e) {
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.traceInterface.printStackTrace(e);
				}
			}
			return buffer.toString();
		}
	};

	static TraceCmdListenerIF listener_brightness = new TraceCmdListenerIF() {
		public void setLevel(Level l) {
			level = l;
		}

		// The same table as the contrast listener, but for the brightness property.
		public String userRequest(String name) {
			StringBuffer buffer = new StringBuffer("");
			try {
				BrightnessProperty property = (BrightnessProperty) SystemManager.getPropertyManager().getProperty(
						"device.preferences.brightnessproperty");
				buffer.append("\n");
				buffer.append("Id");
				buffer.append("\t");
				buffer.append(StringUtil.formatStringByLength("Device", 23));
				buffer.append("\t");
				buffer.append(StringUtil.formatStringByLength("Brightness", 23));
				buffer.append("\n");
				buffer.append("1");
				buffer.append("\t");
				buffer.append(StringUtil.formatStringByLength("Phone", 23));
				buffer.append("\t");
				buffer.append(StringUtil.formatStringByLength(String.valueOf(property.getValue()), 23));
				buffer.append("\n");
			} catch (Exception e) {
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.traceInterface.printStackTrace(e);
				}
			}
			return buffer.toString();
		}
	};
	static final String TRACE_NAME_BANDWIDTH = "auto.ShowBandwidth";
	static final String TRACE_DISPLAYNAME_BANDWIDTH = "bandwidth";
	static final Category showBandwidth = new Category(TRACE_NAME_BANDWIDTH, "show", TRACE_DISPLAYNAME_BANDWIDTH,
			"", "", "");

	public static TraceCmdListenerIF showBandwidthListener = new TraceCmdListenerIF() {
		public void setLevel(Level l) {
			level = l;
		}

		// Only runtime exceptions are caught here. After one, the text built so far, at least the
		// heading line, is returned.
		public String userRequest(String name) {
			StringBuffer buffer = new StringBuffer("");
			try {
			    buffer.append("Show Bandwidth:");
			    buffer.append("\n");
			    
				VideoBandwidthProperty property = (VideoBandwidthProperty) SystemManager.getPropertyManager().getProperty(
						"device.preferences.video.bandwidth");
				buffer.append(property.getCommandOutputName(property.getValue()));
			} catch (RuntimeException e) {
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.traceInterface.printStackTrace(e);
				}
			}
			return buffer.toString();
		}
	};

	static Class iTraceCmdClass, iTraceClass;

	/**
	 * A missing class is wrapped in NoClassDefFoundError with the original as its cause, and
	 * rethrow passes it on unchecked. A failed load therefore aborts class initialization of
	 * TraceDefaults.
	 */
	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * The cast to T is erased, so any Throwable, checked or not, is thrown as is without being
	 * declared. The RuntimeException return type only lets callers write "throw rethrow(t)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

}
