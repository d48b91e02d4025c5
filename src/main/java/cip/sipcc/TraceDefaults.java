/*
 * Registers the cip.sipcc trace category and several debug commands (reset soft/hard, show/set
 * privacy, show hlog) with the logger's command service. It also gives the package a trace
 * interface and a level check. Class loading runs the static initializers in source order: the
 * services are looked up, then the categories and listeners are built, then the static block
 * registers each category with its listener. The category listener stores each level the logger
 * pushes into a shared field, and checkLevel compares against that field.
 */
package cip.sipcc;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.BooleanProperty;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults {
	/**
	 * Threshold used by checkLevel; it starts at NOTICE and is replaced whenever the logger calls
	 * the category listener's setLevel.
	 */
	private static Level level = Level.NOTICE;
	/**
	 * The ITraceCmd class is loaded once and cached in iTraceCmdClass, and the service found here
	 * is dereferenced immediately on the next line.
	 */
	static final Service traceManagerService = SystemManager.getService(TraceDefaults.iTraceCmdClass == null ? (TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd")) : TraceDefaults.iTraceCmdClass);
	static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(TraceDefaults.iTraceCmdClass == null ? (TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd")) : TraceDefaults.iTraceCmdClass);

	static final Service traceService = SystemManager.getService(TraceDefaults.iTraceClass == null ? (TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace")) : TraceDefaults.iTraceClass);
	static final ITrace tr = (ITrace) traceService.getInterface(TraceDefaults.iTraceClass == null ? (TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace")) : TraceDefaults.iTraceClass);

	static final String TRACE_NAME = "cip.sipcc";
	static final String TRACE_DISPLAYNAME = "SIPCC";
	static final String TRACE_TOOLTIP = "";
	static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);
	static final Category category_resetsoft =
			new Category(TRACE_NAME, "reset", "soft", "", "", "");
	static final Category category_resethard =
			new Category(TRACE_NAME, "reset", "hard", "", "", "");
	static final String HELP_SET_PRIVACY = "turn on/off privacy";
	static final Category category_set_privacy =
			new Category(TRACE_NAME, "set", "privacy", HELP_SET_PRIVACY, "", "");
	static final String HELP_SHOW_PRIVACY = "show privacy status";
	static final Category category_show_privacy =
			new Category(TRACE_NAME, "show", "privacy", HELP_SHOW_PRIVACY, "", "");
	static final String COMMAND_EXECUTED_FAIL = "\ncommand failed\n";
	static final String HELP_SHOW_HLOG = "show hlog";
	static final Category category_show_hlog =
			new Category(TRACE_NAME, "show", "hlog", HELP_SHOW_HLOG, "", "");

	static TraceCmdListenerIF listener_show_privacy = new TraceCmdListenerIF( )
	{
		public void setLevel(Level level) { }
		public String userRequest(String payload)
		{
			if (!SipCcAdapter.getInstance().isPrivacyFeatureConfigured( ))
				return "privacy feature key is not configured\n";

			return SipCcAdapter.getInstance().isPrivacyOn( ) ? "On\n" : "Off\n";
		}
	};

	static TraceCmdListenerIF listener_set_privacy = new TraceCmdListenerIF( )
	{
		public void setLevel(Level level) { }
		public String userRequest(String payload)
		{
			// A null or blank payload gets the usage text before the feature check or any device
			// call.
			if( (payload == null) || (payload.trim().length() == 0))
			{
				return "error: usage=> set privacy on | off\n";
			}
			if (!SipCcAdapter.getInstance().isPrivacyFeatureConfigured( ))
				return "privacy feature key is not configured\n";

			try
			{
				boolean isOn = SipCcAdapter.getInstance().isPrivacyOn();

				// The toggle runs only when the requested word differs from the current state; a
				// payload that already matches, or any word other than on/off (compared
				// untrimmed), still replies Success with no toggle.
				if(	( payload.equalsIgnoreCase("on") && !isOn ) ||
						( payload.equalsIgnoreCase("off") && isOn ))
				{
					NativeCCAPIDeviceJni.CCAPIDevicetogglePrivacy(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
				}
				return "Success\n";
			}
			catch (Exception e)
			{
				// Any exception from the state query or the native toggle becomes an error reply
				// instead of reaching the command service.
				return "error:"+e.getMessage()+"\n";
			}
		}
	};

	//-------------------------------------------------------------------------
	// Listener for the cip.sipcc debug category; tracks the trace level.
	//-------------------------- listener -------------------------------------
	static TraceCmdListenerIF listener = new TraceCmdListenerIF( )
	{
		public void setLevel(Level level)
		{
			TraceDefaults.level = level;
		}

		public String userRequest(String payload)
		{
			// The debug category has no command text of its own, so requests get a null reply.
			return (String) null;
		}
	};

	//-------------------------------------------------------------------------
	// Handles the "reset soft" command.
	//-------------------------- listener_resetsoft ---------------------------
	static TraceCmdListenerIF listener_resetsoft = new TraceCmdListenerIF( )
	{
		public void setLevel(Level level)
		{
		}

		public String userRequest(String payload)
		{
			JPlatUi.platformResetReq(2);
			return "";
		}
	};

	//-------------------------------------------------------------------------
	// Handles the "reset hard" command.
	//-------------------------- listener_resethard ---------------------------
	static TraceCmdListenerIF listener_resethard = new TraceCmdListenerIF( )
	{
		public void setLevel(Level level)
		{
		}

		public String userRequest(String payload)
		{
			JPlatUi.platformResetReq(1);
			return "";
		}
	};

	static TraceCmdListenerIF listener_show_hlog = new TraceCmdListenerIF( )
	{
		public void setLevel(Level level) { }
		public String userRequest(String payload)
		{
			String result = null;
			try
			{
				// get the hlog property.
				BooleanProperty hlogProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.hlog");
				// A missing property gives a reply with no trailing newline, unlike the two status
				// lines.
				if (hlogProp == null)
				{
					result = "HLOG Property is Null";
				}
				else
				{
					result = "";
					boolean hlog = hlogProp.getValue();
					if (!hlog)
						result += "Status : logged out\n";
					else
						result += "Status : logged in\n";
				}
				return result;
			}
			catch (java.lang.RuntimeException re)
			{
				// A RuntimeException, including a ClassCastException when the property is not a
				// BooleanProperty, prints its stack trace only if ERROR passes checkLevel, and the
				// reply becomes the failure text.
				if (checkLevel(Level.ERROR))
				{
					tr.printStackTrace(re);
				}
				result = COMMAND_EXECUTED_FAIL;
			}
			// Reached only after an exception, since the try block returns on its own.
			return result;
		}
	};

	static {
		// Static initializers run in source order, so every listener above already exists here and
		// none is registered as null; only the debug category goes through registerCategory, which
		// delivers level changes.
		traceManager.registerCategory(category, listener);
		traceManager.registerCmd(category_resetsoft, listener_resetsoft);
		traceManager.registerCmd(category_resethard, listener_resethard);
		traceManager.registerCmd(category_show_privacy, listener_show_privacy);
		traceManager.registerCmd(category_set_privacy, listener_set_privacy);
		traceManager.registerCmd(category_show_hlog, listener_show_hlog);
	}

	private TraceDefaults() { }
	/**
	 * Ignores its argument and returns true for every category.
	 */
	static boolean decide(String category) {
		return true;
	}

	static boolean checkLevel(Level check) {
		// True when the checked level is at or above the stored threshold, by Level's own
		// ordering.
		return check.isGreaterOrEqual(level);
	}
	/**
	 * These fields have no initializers, so declaring them after the service lookups does not
	 * reset the classes cached during those lookups; null means not yet loaded.
	 */
	static Class iTraceCmdClass;
	static Class iTraceClass;

	/**
	 * Resolves a class by name for the caches above and rethrows a missing class as
	 * NoClassDefFoundError with the lookup failure as its cause, so callers handle no checked
	 * exception.
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException cnfe) {
			NoClassDefFoundError error = new NoClassDefFoundError();
			error.initCause(cnfe);
			throw error;
		}
	}
}
