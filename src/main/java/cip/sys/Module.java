package cip.sys;

import cip.cfg.DeviceOtherCapabilities;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;

import java.util.Vector;

/**
 * Base class for system modules.  
 * <br /><br />
 * Subclasses must handle the loading/unloading and initialization/finalization process. Subclasses should override {@link #onPreload()} to register system resources such as device properties.
 * <br /><br />
 * The general workflow for a module is as follows:
 * 1. preload() is called, and onPreload() is called (overridden by subclasses)
 * 2. load() is called, and onLoad() is called (overridden by subclasses)
 * 3. [module services are provided]
 * 4. unload() is called, and onUnload() is called (overridden by subclasses)
 * 5. [module is garbage collected]
 * Loaded/unloaded events can be registered for by passing an IModuleListener instance to addListener() */
public abstract class Module implements Service, IModuleListener.Source, MessageSink {

  // System-level resource names
  // Device MIB: device.system.modules.<short_name>.params.<param_name>
  public static final String PARAMETER_BASE_PREFIX = "device.system.modules.";
  /**
   * Parameter names are built as PARAMETER_BASE_PREFIX + shortName + PARAMETER_BASE_SUFFIX +
   * paramName; shortName "Net" and paramName "port" give "device.system.modules.Net.params.port".
   */
  public static final String PARAMETER_BASE_SUFFIX = ".params.";

  /** Listener manager helper.  */
  private final ListenerManager listenerManager = new ListenerManager(iModuleListenerClass != null ? iModuleListenerClass : (iModuleListenerClass = loadClass("cip.sys.IModuleListener")));

  // State constants
  public static final int CREATED = 0;
  /**
   * States only move forward: CREATED, PRELOADING, LOADING, LOADED, UNLOADING, UNLOADED. Each
   * guard below tests one exact earlier state, so a module cannot be loaded twice or reloaded
   * after unloading.
   */
  public static final int PRELOADING = 1;
  public static final int LOADING = 2;
  public static final int LOADED = 3;
  public static final int UNLOADING = 4;
  public static final int UNLOADED = 5;

  // Default queue size
  static final int DEFAULT_QUEUE_SIZE = 10;

  // Module info
  private String shortName, descriptiveName;
  /**
   * Stays 0 until preload() assigns the unit id, so toString() before preload shows null names and
   * id 0.
   */
  private int moduleId;

  // Managers
  private MessageQueueManager messageQueueManager;

  /**
   * Written by setState() and read without a lock, so the lifecycle methods test it twice, once
   * outside and once inside synchronized(this).
   */
  private int state;

  // SystemThread bookkeeping
  private final Vector threads = new Vector();

  // Remote interface
  private IModule moduleInterface;

  /** Set the initial state. */
  public Module() {

    // No listener can be registered yet, so this only sets the field and notifies nobody.
    setState(CREATED);

  }

  /** Return the desired initial queue length.  Override to provide your own initial queue length.  By default, the {@link SystemManager}'s default queue length is returned.
   @return The desired initial queue length. */
  protected int getInitialQueueLength() {
    return SystemManager.getDefaultQueueLength();
  }

  /** Return the priority this module's queue should run at.  Override to provide your own queue priority.  By default, the queue will run at Thread.NORM_PRIORITY.
   @return The queue priority. */
  protected int getQueuePriority() {
    return Thread.NORM_PRIORITY;
  }

  /** Return whether the queue is resizable.  Override to provide your own.
   @return If the queue is resizable. */
  protected boolean getQueueResizable() {
    return true;
  }

  /** Return whether this module should use the system queue instead of a queue created for this module.  By default, this follows the device's compact thread mode.
    @return If this module should use the system queue. */
  protected boolean getUsesSystemQueue() {
    // When this is true, getInitialQueueLength() and getQueueResizable() are never consulted,
    // because the shared-queue constructor takes only a name and a priority.
    return DeviceOtherCapabilities.useCompactThreadMode();
  }

  /** Return a global sink for the specified family.  Subclasses should override this method to provide global sinks.
   @param family The family to retrieve a global sink for.
   @return The global sink for the specified family, or null if no global sink is available. */
  protected MessageSink getGlobalSink(MessageFamily family) {
    return null;
  }

  /** Return the module's system-level unit id.
   @return The module's system-level unit id. */
  public final int getModuleId() { return moduleId; }

  /** Interface manager for Module interfaces. */
  public Interface getInterface(Class interfaceClass) {

    Interface inst = null;
    // The Class object is looked up once and cached in a static field; only IModule is served, and
    // every other interface class gets null.
    if (interfaceClass.equals(iModuleClass == null ? iModuleClass = loadClass("cip.sys.IModule") : iModuleClass))
      inst = moduleInterface;

    // This is null before preload(), since moduleInterface is created there.
    return inst;
  
  }

  /** Return the short name of the module (no spaces)
   * @return The short name. */
  public final String getShortName() { return shortName; 
  }
  
  /** Return the descriptive name of the module.
   * @return The descriptive name. */
  public String getDescriptiveName() { return descriptiveName; 
  }

  /** Return the current state of the module.
   * @return The current state. */
  public int getState() { return state; }

  /** Unload the module. */
  public void unload() {

    // Calls in any other state are ignored, so repeated or early unload requests have no effect.
    if (state == LOADED) {

      setState(UNLOADING);

      // The default onUnload() finishes at once through unloaded(); an override that never calls
      // unloaded() leaves the module in UNLOADING for good.
      onUnload();

    }

  }

  /** Return all running SystemThread's associated with this module.
   @return An array of all loaded SystemThread's associated with this module, empty if there are none. */
  public SystemThread[] getThreads() {

    // Returns a snapshot copy, so threads that start or exit afterwards do not change an array
    // already handed out.
    synchronized (threads) {

      SystemThread[] threadArray = new SystemThread[threads.size()];
      threads.copyInto(threadArray);
      return threadArray;

    }

  }

  /** Called by SystemThread to notify the Module that the thread has started. */
  void threadStarted(SystemThread thread) {
    
    synchronized(threads) {
      threads.addElement(thread);
    }
    
  }

  /** Called by SystemThread to notify the Module that the thread has exited. */
  void threadExited(SystemThread thread) {
    
    synchronized(threads) {
      threads.removeElement(thread);
    }
    
  }

  /** Send a message to this module. */
  public void sinkMessage(Message message) {

    // The current implementation does nothing with the message, but subclasses can override to provide functionality

  }

  /** Adds a listener to multiple listeners set for this object.
   @param iFace the interface that packages use to send messages
   @param listenerClass the listener class under which the interface is registered */
  public void addListener(Interface iFace, Class listenerClass) {
    listenerManager.add(iFace, listenerClass);
  }

  /** Removes a previously added listener from this object.
   @param iFace the interface that packages use to send messages
   @param listenerClass the listener class under which the interface was registered */
  public void removeListener(Interface iFace, Class listenerClass) {
    listenerManager.remove(iFace, listenerClass);
  }

  public void addListener(IModuleListener listener) {

    // Same listener class used by setState(), so listeners added here receive the lifecycle
    // callbacks.
    listenerManager.add(listener, iModuleListenerClass == null ? iModuleListenerClass = loadClass("cip.sys.IModuleListener") : iModuleListenerClass);
    
  }

  public void removeListener(IModuleListener listener) {
    listenerManager.remove(listener, iModuleListenerClass == null ? iModuleListenerClass = loadClass("cip.sys.IModuleListener") : iModuleListenerClass);
  }

  /** Returns a text representation of this module, consisting of module name and unit id.
   * @return The text representation. */
  public String toString() { return "\"" + descriptiveName + "\"/" + shortName + "(" + moduleId + ")"; 
  }

  /** Override this method to run code immediately before the module is preloaded.  By default, this just returns true.
   @return Whether preloading is allowed to continue. */
  protected boolean onPreload() {
    return true;
  }

  /** Override this method to run code at the beginning of a module's load.  By default, this just returns true.
   @return Whether loading is allowed to continue. */
  protected boolean onLoad() {
    return true;
  }

  /** Default implementation unloads immediately (by calling {@link #unloaded()}). Synchronous unload is sufficient for most modules.  Subclasses that require asynchronous unloading must override this method, and call unloaded() when unloading is complete. */
  protected void onUnload() {
    unloaded();
  }

  /** Called when the unload is complete and garbage collection of the module can be performed. */
  protected void unloaded() {
    // The guard makes a second call a no-op, so the queue manager is disposed at most once.
    if (state == UNLOADING) {
      // The queue is disposed before UNLOADED is announced, so listeners never see an UNLOADED
      // module that still has a live queue.
      messageQueueManager.dispose();
      setState(UNLOADED);
    }
  }

  /** Return a listener manager which can be used to subscribe listeners to events of a specific class. If the listener class is known in advance, use this method. Otherwise, use addListener()/removeListener(). */
  protected ListenerManager getListenerManager() {
    return listenerManager;
  }

  /** Return the queue manager for the module.
   @return The queue manager. */
  public final MessageQueueManager getQueueManager() {
    return messageQueueManager;
  }

  /** Set this module's load state. Subclasses should never call this method directly. */
  protected final void setState(int newState) {

    // The state is assigned before listeners are notified, so a listener calling getState() sees
    // the new value. Callbacks run on the caller's thread, inside the caller's lock when called
    // from preload() or load().
    state = newState;

    Interface[] listeners = listenerManager.getListeners(iModuleListenerClass == null ? iModuleListenerClass = loadClass("cip.sys.IModuleListener") : iModuleListenerClass);
    int numListeners = listeners.length;

    // CREATED has no case, so entering it notifies nobody.
    switch (newState) {
      case PRELOADING:

        for (int i = 0; i < numListeners; i++)
          ((IModuleListener)listeners[i]).modulePreloading(this);
        break;

      case LOADING:

        for (int i = 0; i < numListeners; i++)
          ((IModuleListener)listeners[i]).moduleLoading(this);
        break;

      case LOADED:

        for (int i = 0; i < numListeners; i++)
          ((IModuleListener)listeners[i]).moduleLoaded(this);
        break;

      case UNLOADING:

        for (int i = 0; i < numListeners; i++)
          ((IModuleListener)listeners[i]).moduleUnloading(this);
        break;

      case UNLOADED:

        for (int i = 0; i < numListeners; i++)
          ((IModuleListener)listeners[i]).moduleUnloaded(this);
        break;
      
    }

  }

  /** Preload the module. This is only called by SystemManager, and should never be called by subclasses. Calls {@link #onPreload()}.
   @return Whether preloading is allowed/succeeded. */
  final boolean preload(int unitId, String shortName, String descriptiveName) {

    boolean success = false;

    // The queue and proxy are built outside the lock. Two racing callers could each build one, and
    // the second assignment to the fields would win.
    if (state == CREATED) {

      final Module module = this;
      // The proxy forwards unload() through the module's queue, so remote unload requests run on
      // the queue thread rather than the caller's.
      IModule target = new IModule() {
        public void unload() {
          module.unload();
        }
      };

      // Construct the queue manager
      if (getUsesSystemQueue())
        messageQueueManager = new MessageQueueManager(this, shortName, getQueuePriority());
      else
        messageQueueManager = new MessageQueueManager(this, shortName, getInitialQueueLength(), getQueuePriority(), getQueueResizable());

      // Get module's proxy
      moduleInterface = (IModule)messageQueueManager.createProxy(new IModule.Dispatcher(target), IModule.FAMILY);

      synchronized(this) {

        if (state == CREATED) {

          moduleId = unitId;
          this.shortName = shortName;
          this.descriptiveName = descriptiveName;

          // Entering PRELOADING before onPreload() means listeners hear modulePreloading even when
          // the preload then fails and moves straight to UNLOADED.
          setState(PRELOADING);

          success = onPreload();

          // A failed preload skips UNLOADING and goes directly to UNLOADED without disposing the
          // queue manager built above.
          if (!success)
            setState(UNLOADED);

        }

      }

    }

    return(success);

  }

  /** Fully load the module. This is only called by SystemManager, and should never be called by subclasses. Calls {@link #onLoad()}.
   @return Whether loading is allowed/succeeded. */
  final boolean load() {

    boolean success = false;

    // load() only proceeds after a successful preload; after a failed preload the state is
    // UNLOADED and this returns false.
    if (state == PRELOADING) {

      synchronized(this) {

        if (state == PRELOADING) {

          setState(LOADING);

          success = onLoad();

          // A refused load goes straight to UNLOADED; unloaded() is not called, so the queue
          // manager is not disposed here.
          setState(success ? LOADED : UNLOADED);

        }

      }

    }

    return(success);

  }

  /** Retrieves a module parameter out of the device MIB, using the module's short name and <code>paramName</code>.
   <br/><br/>The format of the device parameter is (where shortName is the module's short name, and paramName is the specified paramName): "device.system.modules.shortName.params.paramName"
   For example, <code>getParameter("PIN")</code> might get the parameter "device.system.modules.BlackBerry.params.PIN"
   @param paramName The name of the parameter.
   @return The device property. */
  public Property getParameter(String paramName) {
    Property prop = null;
    PropertyManagerServices pm = SystemManager.getPropertyManager();
    try {
      // If shortName is still null before preload, the key holds the literal text "null".
      prop = pm.getProperty(PARAMETER_BASE_PREFIX + shortName + PARAMETER_BASE_SUFFIX + paramName);
    }
    catch (PropertyException exp) {
    }
    // Returns null when the property manager throws PropertyException.
    return(prop);
  }
  
  // Class objects, looked up by name on first use
  static Class iModuleListenerClass;
  static Class iModuleClass;
  
  static Class loadClass(String className) {

    try {

      return Class.forName(className);

    } catch (ClassNotFoundException exp) {
      
      // Rethrows as an Error, so a missing interface class surfaces as NoClassDefFoundError rather
      // than a checked exception.
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(exp);
      
    }
    
  }

}
