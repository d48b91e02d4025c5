/*
 * Registers this package's trace category and five debug commands with the logger's command
 * manager, all once, in the static initializer when the class is first used. The ITraceCmd and
 * ITrace interfaces are looked up through SystemManager, and a Category is built for each command.
 * Each command gets a listener whose userRequest checks its input and returns a reply string. The
 * main listener's setLevel replaces the shared threshold, and checkLevel reads that threshold to
 * decide whether a message at a given level should be emitted.
 */
package cip.edge;

import cip.cfg.DeviceNetworkCapabilities;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;

class TraceDefaults
{
	private TraceDefaults()
	{
	}

	/**
	 * Ignores categoryName and returns true for every input.
	 */
	static boolean decide(String categoryName)
	{
		return true;
	}

	/**
	 * True when requestedLevel.isGreaterOrEqual(level); the threshold starts at NOTICE and changes
	 * whenever the main listener's setLevel is called.
	 */
	static boolean checkLevel(Level requestedLevel)
	{
		return requestedLevel.isGreaterOrEqual(level);
	}

	/**
	 * Threshold shared by checkLevel and the main listener's setLevel.
	 */
	private static Level level = Level.NOTICE;
	/**
	 * Cached Class objects, filled lazily through loadClass the first time the static initializer
	 * needs them.
	 */
	static Class traceCmdClass;
	static Class traceClass;
	static final Service traceManagerService;
	static final ITraceCmd traceManager;
	static final Service traceService;
	static final ITrace traceInterface;

	public static final String NEWLINE = "\n";

	public static final String EOT = "\n";

	static final String TRACE_NAME="cip.edge";
	static final String TRACE_DISPLAYNAME="CE";
	static final String TRACE_TOOLTIP="";
	static final Category category;
    static final Category category_cmd;
	static final Category category_resetServiceMode;
	static final Category category_loginHuron;
	static final Category category_loginCE;
	static final Category category_bypassTFTP;
    static TraceCmdListenerIF listener;
	static TraceCmdListenerIF listener_loginHuron;
	static TraceCmdListenerIF listener_loginCE;
	static TraceCmdListenerIF listener_resetServiceMode;
	static TraceCmdListenerIF listener_bypassTFTP;
	
	static {
		// Each conditional calls loadClass only while the cache is null, so the service lookup and
		// the getInterface call that follows reuse one Class object.
		traceManagerService = SystemManager.getService(traceCmdClass == null ? (traceCmdClass = loadClass("cip.logger.ITraceCmd")) : traceCmdClass);
		traceManager = (ITraceCmd)traceManagerService.getInterface(traceCmdClass == null ? (traceCmdClass = loadClass("cip.logger.ITraceCmd")) : traceCmdClass);
		traceService = SystemManager.getService(traceClass == null ? (traceClass = loadClass("cip.logger.ITrace")) : traceClass);
		traceInterface = (ITrace)traceService.getInterface(traceClass == null ? (traceClass = loadClass("cip.logger.ITrace")) : traceClass);
		// The debug category's default level string comes from level, which is still NOTICE at
		// this point.
		category = new Category(TRACE_NAME,"debug",TRACE_DISPLAYNAME,TRACE_TOOLTIP,level.toString());
		category_cmd = new Category(TRACE_NAME,"show",TRACE_DISPLAYNAME,TRACE_TOOLTIP,"");
		category_resetServiceMode = new Category(TRACE_NAME, "reset", "servicemode", TRACE_TOOLTIP, "", "");
		category_loginHuron = new Category(TRACE_NAME, "login", "huron", TRACE_TOOLTIP, "", "");
		category_loginCE = new Category(TRACE_NAME, "login", "ce", TRACE_TOOLTIP, "", "");
		category_bypassTFTP = new Category(TRACE_NAME, "bypass", "tftp", TRACE_TOOLTIP, "", "");
	    // Shared by the debug category and the show command: setLevel moves the threshold, and
	    // userRequest ignores its option and returns EdgeUtilities.getCEInfo().
	    listener = new TraceCmdListenerIF(){
	        public void setLevel(Level level)
	        {
	        	TraceDefaults.level = level;
	        }
	        public String userRequest(String option){
	            return EdgeUtilities.getCEInfo();
	        }
	    };
		
		listener_loginHuron = new TraceCmdListenerIF() {
			public void setLevel(Level level) {}

			public String userRequest(String accessCode) {
				// A null or blank activation code returns the usage text without calling the
				// provider.
				if (accessCode == null || accessCode.trim().length() == 0)
					return "error: usage=> login huron <activation-code>" + NEWLINE; 
				try {
					return HEdgeProvider.getInstance().signInFromDebugsh( accessCode ) + NEWLINE ;
				} catch (Exception ex){
					return "error:" + ex.getMessage() + NEWLINE;
				}
			}
		};
	    
		listener_loginCE = new TraceCmdListenerIF(){
			public void setLevel(Level level) {}

			public String userRequest(String params) {
				if (params == null || params.trim().length() == 0) {
					return "error: usage=> login ce <serviceDomain> <userName> <password>" + NEWLINE;
				}

				try {
					String[] args = StringUtil.split(params, ' ');
					// Exactly three tokens are required, in the order domain, user, password; any
					// other count returns the usage text.
					if (args.length != 3) {
						return "error: usage=> login ce <serviceDomain> <userName> <password>" + NEWLINE;
					}
					else {
						return HEdgeProvider.getInstance().signInFromDebugsh(args[0], args[1], args[2]) + NEWLINE;
					}
				} catch (Exception ex) {
					return "error:" + ex.getMessage() + NEWLINE;
				}
			}
		};
		
		listener_resetServiceMode = new TraceCmdListenerIF() {
			@Override
			public void setLevel(Level level) {}

			@Override
			public String userRequest(String params) {
				// Checks run in order (capability, no call, not upgrading); the first one that
				// fails returns its error, and resetServiceMode runs only when all pass.
				if (!DeviceNetworkCapabilities.supportResetServiceMode()) {
					return "error: does not support \"reset service mode\"" + NEWLINE;
				}
				
				if (EdgeUtilities.hasCall()) {
					return "error: there is pending call" + NEWLINE;
				}
				
				if (EdgeUtilities.isPhoneUpgrading()) {
					return "error: phone is upgrading" + NEWLINE;
				}
				
				EdgeUtilities.resetServiceMode();
				return "Success" + NEWLINE;
			}
		};
		
		listener_bypassTFTP = new TraceCmdListenerIF() {
			@Override
			public void setLevel(Level level) {
			}

			@Override
			public String userRequest(String params) {
				if (!DeviceNetworkCapabilities.supportBypassTftp()) {
					return "error: does not support to bypass tftp" + NEWLINE;
				}
				
				// Null or blank params skip to the usage text at the end; otherwise only the first
				// token is examined, so "on extra" still enables bypass.
				if (params != null && params.trim().length() != 0)
				{
					try {
						String[] args = StringUtil.split(params, ' ');
						if (args == null || args.length == 0) {
							EdgeUtilities.bypassTftp(true);
							return "success" + NEWLINE;
						}
						if (args[0].equalsIgnoreCase("true") || args[0].equals("1")
								|| args[0].equalsIgnoreCase("yes") || args[0].equalsIgnoreCase("on"))
						{
							EdgeUtilities.bypassTftp(true);
							return "success" + NEWLINE;
						}
						
						if (args[0].equalsIgnoreCase("false") || args[0].equals("0")
								|| args[0].equalsIgnoreCase("no") || args[0].equalsIgnoreCase("off"))
						{
							EdgeUtilities.bypassTftp(false);
							return "success" + NEWLINE;
						}
						
						// An unrecognised first token such as "maybe" returns this error, which,
						// unlike the other replies, has no NEWLINE appended.
						return "error: invalid cmd";
					} catch (Exception ex) {
						return "error:" + ex.getMessage() + NEWLINE;
					}
				}
				return "error: usage=> bypass tftp [true | yes | on | 1 | false | no | off | 0]" + NEWLINE;
			}
		};
		
	    // The debug category uses registerCategory; every other command uses registerCmd, several
	    // with its own listener.
	    traceManager.registerCategory(category, listener);
	    traceManager.registerCmd(category_cmd, listener);
	    traceManager.registerCmd(category_resetServiceMode, listener_resetServiceMode);
	    traceManager.registerCmd(category_bypassTFTP, listener_bypassTFTP);
	    traceManager.registerCmd(category_loginHuron, listener_loginHuron);
		traceManager.registerCmd(category_loginCE, listener_loginCE);
	    
	}

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError with the original exception as its
	 * cause, so a missing interface makes class initialization fail.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
		}
	}
}
