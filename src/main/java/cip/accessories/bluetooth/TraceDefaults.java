/*
 * Registers one trace category for the bluetooth package when the class is first loaded and keeps
 * the threshold level, which the trace manager can change through the registered listener. Package
 * code calls checkLevel to ask whether a message at a given level should be emitted. Static
 * initializers run in textual order: the trace services are looked up first. The static block then
 * sets the level to NOTICE, builds the category with that level as its initial value and registers
 * it.
 */
package cip.accessories.bluetooth;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Centralize defaults for trace category. These are recorded in one location
 * to avoid having multiple definitions scattered throughout the
 * compilation unit. If documentation is needed, see
 * {@link ITrace} and related classes.
 */
class TraceDefaults
{
    /**
     * Current threshold; starts as NOTICE and is replaced each time the trace manager calls
     * setLevel.
     */
    private static Level level;
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    public static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);
	static final String TRACE_NAME = "cip.accessories.bluetooth";
	static final String TRACE_DISPLAYNAME = "bluetooth";
	static final String TRACE_TOOLTIP = "";
	static final Category category;

    static TraceCmdListenerIF listener;

    static{
        level = Level.NOTICE;
        // The category's initial level text comes from level, so level must be set before this
        // line.
        category = new Category(TRACE_NAME, "debug", 
                            TRACE_DISPLAYNAME, 
                            TRACE_TOOLTIP, level.toString());
        listener =  new TraceCmdListenerIF() {
            public void setLevel(Level newlevel) {
                level = newlevel;
            }
            // No text commands are handled; every request returns null.
            public String userRequest(String cmd) {
                return null;
            }
        };
        // Registration comes last so the category already carries its initial level and the
        // listener exists when the manager receives them.
        traceManager.registerCategory(category, listener);
    }

    /**
     * Private so the class is never instantiated; all members are static.
     */
    private TraceDefaults(){}

	static boolean
	decide(String formatString)
	{
		// Accepts every format string regardless of its content.
		return true;
	}

	static boolean
	checkLevel(Level traceLevel)
    {
		// A message passes when its level is at or above the current threshold; with the default
		// NOTICE, a NOTICE message passes.
		return traceLevel.isGreaterOrEqual(level);
    }
	
}
