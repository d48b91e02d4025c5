package cip.logger;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The trace manager module, loaded first by SystemManager.initializeTrace. It serves ITraceCmd:
 * it keeps the trace categories that the packages register, with their listeners, and tells the
 * native trace service when the categories or commands change. Its static methods are the public
 * face of the native JNI debug switches.
 */
public final class TraceManagerService extends Module implements ITraceCmd {

    /** The registered debug categories, each mapped to its TraceCmdListenerIF. */
    private static final Hashtable categories = new Hashtable();
    /** The registered debug-shell commands, each mapped to its TraceCmdListenerIF. */
    private static final Hashtable commands = new Hashtable();

    private final TraceHandler handler = new TraceHandler(new Formatter());
    private ITraceCmd traceCmdInterface;

    public TraceManagerService() {
    }

    protected boolean onPreload() {
        traceCmdInterface = (ITraceCmd) getQueueManager().createProxy(
                new ITraceCmd.Dispatcher(this), ITraceCmd.FAMILY);
        SystemManager.registerService(ITraceCmd.class, this);
        return super.onPreload();
    }

    protected void onUnload() {
        SystemManager.unregisterService(ITraceCmd.class);
        // The service is unregistered before its proxy is removed, so no new lookup returns it.
        getQueueManager().removeProxy((InterfaceProxy) traceCmdInterface);
        super.onUnload();
    }

    public Interface getInterface(Class interfaceClass) {
        if (interfaceClass.equals(ITraceCmd.class)) {
            return traceCmdInterface;
        }
        return super.getInterface(interfaceClass);
    }

    /**
     * A category of this application takes the start-up level given to TraceService, if any.
     */
    public void registerCategory(Category category, TraceCmdListenerIF lstn) {
        // Only categories of this application (Category.APP_NAME) take the start-up level; the
        // others keep their own.
        Level level = TraceService.getInitAppLevel();
        synchronized (categories) {
            categories.put(category, lstn);
        }
        if (level != null && Category.APP_NAME.equals(category.getAppName())) {
            lstn.setLevel(level);
        }
        // Every change to the categories or commands is passed on to the native trace service.
        handler.fireRegisterCmdEvent();
    }

    public void registerCmd(Category category, TraceCmdListenerIF lstn) {
        // Hashtable's own lock guards this put; userRequest holds the same lock for its whole walk
        // of the keys.
        commands.put(category, lstn);
        handler.fireRegisterCmdEvent();
    }

    public void unregisterCategory(Category category) {
        synchronized (categories) {
            categories.remove(category);
        }
        handler.fireRegisterCmdEvent();
    }

    public void unregisterCmd(Category category) {
        commands.remove(category);
        handler.fireRegisterCmdEvent();
    }

    /**
     * Upcall: the device's debug shell runs a registered command, e.g. type "show", display name
     * "call-history summary", with its arguments. Returns the command's answer, null when no
     * such command is registered.
     */
    public static String userRequest(String type, String displayName, String args) {
        TraceCmdListenerIF command = null;
        synchronized (commands) {
            for (Enumeration e = commands.keys(); e.hasMoreElements();) {
                Category category = (Category) e.nextElement();
                // When more than one category matches, the last one the enumeration reaches wins,
                // and Hashtable order is unspecified.
                if (category.getType().equals(type) && category.getDisplayName().equals(displayName)) {
                    command = (TraceCmdListenerIF) commands.get(category);
                }
            }
        }
        // The command runs after the lock is released, so it may register or unregister commands
        // itself.
        return command == null ? null : command.userRequest(args);
    }

    /** Sets the level of every category of this application registered so far. */
    static void setAppLevel(Level level) {
        // Each listener's setLevel runs while the categories lock is held.
        synchronized (categories) {
            for (Enumeration e = categories.keys(); e.hasMoreElements();) {
                Category category = (Category) e.nextElement();
                if (Category.APP_NAME.equals(category.getAppName())) {
                    ((TraceCmdListenerIF) categories.get(category)).setLevel(level);
                }
            }
        }
    }

    /** Turns the native debug log of one JNI part ("all" for every part) on or off. */
    public static void debugJNI(String debugStuff, boolean toLog) {
        NativeTraceManager.debugJNI(debugStuff, toLog);
    }

    /** Turns native logging on or off. */
    public static void setLoggingEnabled(boolean isEnabled) {
        NativeTraceManager.setLoggingEnabled(isEnabled);
    }

    /** The native report of which JNI parts log debug lines. */
    public static String showJNIDebug() {
        return NativeTraceManager.showJNIDebug();
    }
}
