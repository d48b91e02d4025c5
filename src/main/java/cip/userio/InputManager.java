/*
 * Turns raw device input into calls on application listeners: a native polling thread pulls key,
 * hook, media and other events, may delay events that follow each other too closely, and hands
 * each one to processEvent. processEvent drops the event unless the system state property reads
 * running and the input mode allows it. It then routes the event by its integer type to a single
 * listener slot, or, for types without their own case, to the generic IInputListener list, and
 * reports most events to user-activity listeners. Keypad presses also feed an inner pattern
 * matcher, and URIs pushed through the URI registry simulate keypad presses and expansion-module
 * page keys. onPreload starts the thread and registers the pattern, pacifier and user-activity
 * services; onLoad registers the URIs, binds the system state property and subscribes to reset
 * status, which switches the input mode.
 */
package cip.userio;

import cip.accessories.kem.IKeyExpansionModule;
import cip.app.IPatternListener;
import cip.app.IUserActivity;
import cip.app.IUserActivityListener;
import cip.app.PacifierIF;
import cip.app.PatternIF;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.ListenerManager;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.SystemThread;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Serves as the source for every listener family it implements; each typed family has a single
 * slot, so a new addListener call replaces the previous listener.
 */
public final class InputManager extends Module implements
    IKeypadListener.Source,
    INavigationListener.Source,
    ISoftKeyListener.Source,
    IFeatureKeyListener.Source,
    IGo4ButtonListener.Source,
    ILineKeyListener.Source,
    IMediaButtonListener.Source,
    IHookSwitchListener.Source,
    IScreenCtrlListener.Source,
    IInputListener.Source,
    IUriListener,
    Interface {

  /**
   * Created and started in onPreload; onUnload only drops the reference.
   */
  private NativeEventThread nativeEventThread;

  /**
   * One slot per listener family; processEvent and the forward methods test each slot for null and
   * log a warning instead of dispatching when it is empty.
   */
  private INavigationListener theNavigationListener;
  private IKeypadListener theKeypadListener;
  private ISoftKeyListener theSoftKeyListener;
  private IGo4ButtonListener theGo4ButtonListener;
  private ILineKeyListener theLineListener;
  private IHookSwitchListener theHookSwitchListener;
  private ICharKeyListener theCharKeyListener;
  private IMediaButtonListener theMediaButtonListener;
  private IScreenCtrlListener theScreenCtrlListener;
  private IFeatureKeyListener theFeatureKeyListener;
  private IKeyExpansionModule theKEMListener;


  /**
   * Holds EventListener entries, each pairing an IInputListener with the event type it wants. The
   * default branch of processEvent and the media value 10 path scan them in insertion order.
   */
  private final ArrayList inputListeners = new ArrayList();

  /**
   * Registered as the PatternIF service and fed every keypad press that reaches forwardKeyEvent.
   */
  private final PatternManager patternManager = new PatternManager();
  private final UserActivityManager userActivityManager = new UserActivityManager();
  private final PacifierService pacifierService = new PacifierService();

  /**
   * Maps each keypad key's URI string to the key, so onLoad can register every URI with the push
   * registry and uriFired can turn a pushed URI back into a key press.
   */
  private static final Hashtable URI_KEYPAD_MAP = new Hashtable();
  static {
    final KeypadKey [] keys = {
      KeypadKey.ONE,
      KeypadKey.TWO,
      KeypadKey.THREE,
      KeypadKey.FOUR,
      KeypadKey.FIVE,
      KeypadKey.SIX,
      KeypadKey.SEVEN,
      KeypadKey.EIGHT,
      KeypadKey.NINE,
      KeypadKey.ZERO,
      KeypadKey.STAR,
      KeypadKey.POUND
    };

    // Keys sharing a uri would overwrite one another, leaving one entry per distinct URI.
    for (int i = 0; i < keys.length; i++)
      URI_KEYPAD_MAP.put(keys[i].uri, keys[i]);
  }



  /**
   * Bound in onLoad. Until then it is null and isSystemStateRunning reports false, so processEvent
   * drops events and the native thread keeps waiting.
   */
  private IntegerProperty systeStateProperty = null;

  /**
   * Treats the system as running only when the property holds exactly 3; any other value, or a
   * property that is not yet bound, stops event processing.
   */
  private boolean isSystemStateRunning() {
    if (systeStateProperty == null) return false;
    return systeStateProperty.getValue() == 3;
  }

  /**
   * Logs at info level through the shared trace interface, with the module's class name as the
   * source.
   */
  private void trace(String msg) {
    TraceDefaults.traceInterface.info(getClass().getName(), "?" , msg);
  }



  /**
   * Passes straight through to the native layer and returns its result unchanged.
   */
  public boolean lightLamp(int line, int lamp, int type, int frequency) {
    return NativeInputManager.lightLamp(line, lamp, type, frequency);
  }

  /**
   * Does its own setup only when the superclass preload succeeds. The trace category is registered
   * first so that the thread and services can log. The native thread starts here but idles until
   * onLoad has bound the system state property.
   */
  protected boolean onPreload() {
    boolean retval = super.onPreload();
    if (retval) {
      TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);

      nativeEventThread = new NativeEventThread();
      nativeEventThread.start();

      patternManager.initialize();
      SystemManager.registerService(getClass(), this);
      // Each Class lookup is cached in a static field on first use; classForName turns a missing
      // class into NoClassDefFoundError.
      SystemManager.registerService(patternIFClass==null ? patternIFClass=classForName("cip.app.PatternIF") : patternIFClass, patternManager);
      SystemManager.registerService(pacifierIFClass==null ? pacifierIFClass=classForName("cip.app.PacifierIF") : pacifierIFClass, pacifierService);
      SystemManager.registerService(userActivityClass==null ? userActivityClass=classForName("cip.app.IUserActivity") : userActivityClass, userActivityManager);
    }
    return retval;
  }

  protected boolean onLoad() {

    String uri;
    {
      // Every keypad URI is registered so the push registry routes it to uriFired.
      final Enumeration keys = URI_KEYPAD_MAP.keys();
      while (keys.hasMoreElements()) {
        uri = (String)keys.nextElement();
        new UriRegistryEntry(this, uri);
      }

      // Two page URIs per expansion module. With a maximum of 3 modules this registers
      // Key:Kem1Page1 through Key:Kem3Page2, six entries, matching the ranges uriFired accepts.
      for (int i = 1; i <= DeviceLines.getMaxKEMSupported(); i++) {
        for (int j = 1; j <= 2; j++) {
          uri = "Key:Kem" + i + "Page" + j;
          new UriRegistryEntry(this, uri);
        }
      }
    }

    systeStateProperty = (IntegerProperty)IntegerProperty.getProperty("device.system.systemstate");

    // The reset service is looked up by its interface class. resetListener is wrapped in a proxy
    // from this module's queue manager, so statusChanged reaches it through that proxy.
    resetService = (IReset)SystemManager.getService(resetClass==null ? resetClass=classForName("cip.sys.IReset") : resetClass)
        .getInterface(resetClass==null ? resetClass=classForName("cip.sys.IReset") : resetClass);
    resetProxy = getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
    resetService.subscribe((IResetListener)resetProxy);

    return true;
  }

  /**
   * Disposes the pattern and user-activity managers, unregisters the four services registered in
   * onPreload, then removes the trace category before calling the superclass.
   */
  protected void onUnload() {
    if (nativeEventThread != null) {
      nativeEventThread = null;
    }

    if (patternManager != null) patternManager.dispose();
    if (userActivityManager != null) userActivityManager.dispose();

    SystemManager.unregisterService(getClass());
    SystemManager.unregisterService(patternIFClass==null ? patternIFClass=classForName("cip.app.PatternIF") : patternIFClass);
    SystemManager.unregisterService(pacifierIFClass==null ? pacifierIFClass=classForName("cip.app.PacifierIF") : pacifierIFClass);
    SystemManager.unregisterService(userActivityClass==null ? userActivityClass=classForName("cip.app.IUserActivity") : userActivityClass);


    TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
    super.onUnload();
  }



  /**
   * Returns this module only for the InputManager class itself; any other class is left to the
   * superclass.
   */
  public Interface getInterface(Class interfaceClass) {
    if (interfaceClass.equals(inputManagerClass==null ? inputManagerClass=classForName("cip.userio.InputManager") : inputManagerClass)) {
      return this;
    }
    return super.getInterface(interfaceClass);
  }

  /**
   * Replaces any previous navigation listener; each typed addListener below works the same way,
   * and the last caller wins.
   */
  public void addListener(INavigationListener listener) {
    theNavigationListener = listener;
  }

  public void addListener(IKeypadListener listener) {
    theKeypadListener = listener;
  }

  public void addListener(ISoftKeyListener listener) {
    theSoftKeyListener = listener;
  }

  public void addListener(IGo4ButtonListener listener) {
    theGo4ButtonListener = listener;
  }

  public void addListener(IMediaButtonListener listener) {
    theMediaButtonListener = listener;
  }

  public void addListener(IHookSwitchListener listener) {
    theHookSwitchListener = listener;
  }

  public void addListener(ILineKeyListener listener) {
    theLineListener = listener;
  }

  public void addListener(ICharKeyListener listener) {
    theCharKeyListener = listener;
  }

  public void addListener(IScreenCtrlListener listener) {
    theScreenCtrlListener = listener;
  }

  public void addListener(IFeatureKeyListener listener) {
    theFeatureKeyListener = listener;
  }

  public void addListener(IKeyExpansionModule listener) {
    theKEMListener = listener;
  }

  /**
   * Clears the slot only when the same instance is passed, so removing a listener that was already
   * replaced leaves the newer one in place; the other typed removeListener methods follow the same
   * rule.
   */
  public void removeListener(IKeyExpansionModule listener) {
    if (theKEMListener == listener) theKEMListener = null;
  }

  public void removeListener(INavigationListener listener) {
    if (theNavigationListener == listener) theNavigationListener = null;
  }

  public void removeListener(IKeypadListener listener) {
    if (theKeypadListener == listener) theKeypadListener = null;
  }

  public void removeListener(ISoftKeyListener listener) {
    if (theSoftKeyListener == listener) theSoftKeyListener = null;
  }

  public void removeListener(IGo4ButtonListener listener) {
    if (theGo4ButtonListener == listener) theGo4ButtonListener = null;
  }

  public void removeListener(ILineKeyListener listener) {
    if (theLineListener == listener) theLineListener = null;
  }

  public void removeListener(IMediaButtonListener listener) {
    if (theMediaButtonListener == listener) theMediaButtonListener = null;
  }

  public void removeListener(IHookSwitchListener listener) {
    if (theHookSwitchListener == listener) theHookSwitchListener = null;
  }

  public void removeListener(ICharKeyListener listener) {
    if (theCharKeyListener == listener) theCharKeyListener = null;
  }

  public void removeListener(IScreenCtrlListener listener) {
    if (theScreenCtrlListener == listener) theScreenCtrlListener = null;
  }

  public void removeListener(IFeatureKeyListener listener) {
    if (theFeatureKeyListener == listener) theFeatureKeyListener = null;
  }

  /**
   * Entries are not de-duplicated, so adding the same listener twice for one type makes it receive
   * each event twice.
   */
  public void addListener(IInputListener listener, int iface) {
    EventListener el = new EventListener(listener, iface);
    inputListeners.add(el);
  }

  /**
   * Removes every entry whose listener equals the argument, whatever the iface value. The index
   * steps back after each removal so that the element shifted into slot i is checked too.
   */
  public void removeListener(IInputListener listener, int iface) {
    for (int i = 0; i < inputListeners.size(); i++) {
      if (((EventListener)inputListeners.get(i)).listener.equals(listener)) {
        inputListeners.remove(i);
        i--;
      }
    }
  }

  /**
   * Routes a generic registration to the typed addListener by comparing the class with each cached
   * listener class in turn. An unknown class is ignored silently, and iface must implement the
   * matched interface or the cast throws ClassCastException.
   */
  public void addListener(Interface iface, Class interfaceClass) {
    if (interfaceClass.equals(navigationListenerClass==null ? navigationListenerClass=classForName("cip.userio.INavigationListener") : navigationListenerClass)) {
      addListener((INavigationListener)iface);
    } else if (interfaceClass.equals(keypadListenerClass==null ? keypadListenerClass=classForName("cip.userio.IKeypadListener") : keypadListenerClass)) {
      addListener((IKeypadListener)iface);
    } else if (interfaceClass.equals(softKeyListenerClass==null ? softKeyListenerClass=classForName("cip.userio.ISoftKeyListener") : softKeyListenerClass)) {
      addListener((ISoftKeyListener)iface);
    } else if (interfaceClass.equals(go4ButtonListenerClass==null ? go4ButtonListenerClass=classForName("cip.userio.IGo4ButtonListener") : go4ButtonListenerClass)) {
      addListener((IGo4ButtonListener)iface);
    } else if (interfaceClass.equals(lineKeyListenerClass==null ? lineKeyListenerClass=classForName("cip.userio.ILineKeyListener") : lineKeyListenerClass)) {
      addListener((ILineKeyListener)iface);
    } else if (interfaceClass.equals(mediaButtonListenerClass==null ? mediaButtonListenerClass=classForName("cip.userio.IMediaButtonListener") : mediaButtonListenerClass)) {
      addListener((IMediaButtonListener)iface);
    } else if (interfaceClass.equals(hookSwitchListenerClass==null ? hookSwitchListenerClass=classForName("cip.userio.IHookSwitchListener") : hookSwitchListenerClass)) {
      addListener((IHookSwitchListener)iface);
    } else if (interfaceClass.equals(charKeyListenerClass==null ? charKeyListenerClass=classForName("cip.userio.ICharKeyListener") : charKeyListenerClass)) {
      addListener((ICharKeyListener)iface);
    } else if (interfaceClass.equals(screenCtrlListenerClass==null ? screenCtrlListenerClass=classForName("cip.userio.IScreenCtrlListener") : screenCtrlListenerClass)) {
      addListener((IScreenCtrlListener)iface);
    } else if (interfaceClass.equals(featureKeyListenerClass==null ? featureKeyListenerClass=classForName("cip.userio.IFeatureKeyListener") : featureKeyListenerClass)) {
      addListener((IFeatureKeyListener)iface);
    } else if (interfaceClass.equals(keyExpansionModuleClass==null ? keyExpansionModuleClass=classForName("cip.accessories.kem.IKeyExpansionModule") : keyExpansionModuleClass)) {
      addListener((IKeyExpansionModule)iface);
    }
  }

  /**
   * Mirrors the generic addListener, with the same class checks and the same silent ignore for
   * unknown classes.
   */
  public void removeListener(Interface iface, Class interfaceClass) {
    if (interfaceClass.equals(navigationListenerClass==null ? navigationListenerClass=classForName("cip.userio.INavigationListener") : navigationListenerClass)) {
      removeListener((INavigationListener)iface);
    } else if (interfaceClass.equals(keypadListenerClass==null ? keypadListenerClass=classForName("cip.userio.IKeypadListener") : keypadListenerClass)) {
      removeListener((IKeypadListener)iface);
    } else if (interfaceClass.equals(softKeyListenerClass==null ? softKeyListenerClass=classForName("cip.userio.ISoftKeyListener") : softKeyListenerClass)) {
      removeListener((ISoftKeyListener)iface);
    } else if (interfaceClass.equals(go4ButtonListenerClass==null ? go4ButtonListenerClass=classForName("cip.userio.IGo4ButtonListener") : go4ButtonListenerClass)) {
      removeListener((IGo4ButtonListener)iface);
    } else if (interfaceClass.equals(lineKeyListenerClass==null ? lineKeyListenerClass=classForName("cip.userio.ILineKeyListener") : lineKeyListenerClass)) {
      removeListener((ILineKeyListener)iface);
    } else if (interfaceClass.equals(mediaButtonListenerClass==null ? mediaButtonListenerClass=classForName("cip.userio.IMediaButtonListener") : mediaButtonListenerClass)) {
      removeListener((IMediaButtonListener)iface);
    } else if (interfaceClass.equals(hookSwitchListenerClass==null ? hookSwitchListenerClass=classForName("cip.userio.IHookSwitchListener") : hookSwitchListenerClass)) {
      removeListener((IHookSwitchListener)iface);
    } else if (interfaceClass.equals(charKeyListenerClass==null ? charKeyListenerClass=classForName("cip.userio.ICharKeyListener") : charKeyListenerClass)) {
      removeListener((ICharKeyListener)iface);
    } else if (interfaceClass.equals(screenCtrlListenerClass==null ? screenCtrlListenerClass=classForName("cip.userio.IScreenCtrlListener") : screenCtrlListenerClass)) {
      removeListener((IScreenCtrlListener)iface);
    } else if (interfaceClass.equals(featureKeyListenerClass==null ? featureKeyListenerClass=classForName("cip.userio.IFeatureKeyListener") : featureKeyListenerClass)) {
      removeListener((IFeatureKeyListener)iface);
    } else if (interfaceClass.equals(keyExpansionModuleClass==null ? keyExpansionModuleClass=classForName("cip.accessories.kem.IKeyExpansionModule") : keyExpansionModuleClass)) {
      removeListener((IKeyExpansionModule)iface);
    }
  }

  /**
   * Public entry that feeds processEvent directly, bypassing the native thread's throttling. Type
   * 9 gets an empty string as the key object and every other type gets null.
   */
  public void processKeyAndTouchEvents(int type, int value,
                                       int keyAction, int xPos, int yPos) {
    String dtmfKey = null;
    if (type == 9) {
      dtmfKey = "";
      processEvent(type, value, keyAction, dtmfKey, xPos, yPos);
    }
    else {
      processEvent(type, value, keyAction, null, xPos, yPos);
    }
  }

  /**
   * Unpacks a native event: getJValue becomes the object argument, and the two params become the x
   * and y arguments.
   */
  private void forwardEvent(NativeEvent event) {
    processEvent(event.getType(), event.getValue(), event.getAction(), event.getJValue(),
                 event.getParam1(), event.getParam2());
  }

  /**
   * Hold the most recent event passed to processEvent, including events it then drops.
   * getEventType, getEventValue, the media value 10 path and uriFired read them.
   */
  private int eventType, eventValue;
  private void processEvent(int eventType, int eventValue,
                            int keyAction, Object dtmfKey, int x, int y) {
    // Stored before the state checks, so the getters reflect even rejected events.
    this.eventType = eventType;
    this.eventValue = eventValue;

    if (!isSystemStateRunning()) {
      trace("returning from processEvent system state not running");
      return;
    }

    // While the reset listener has disabled input, only line (3), soft key (5) and hook (7) events
    // pass. Media (6) events pass only with value 1, 2 or 9, which forwardMediaEvent sends to
    // speaker, headset and usbHeadset. Media value 4, volumeUp, is dropped.
    if (!inputEnable) {
      if (eventType != 3 &&
          eventType != 5 &&
          eventType != 7 &&
          !(eventType == 6 &&
            (eventValue == 2 ||
             eventValue == 1 ||
             eventValue == 9))) {
        trace("returning from processEvent eventType not allowed");
        return;
      }
    }


    // Cleared only for some hook events; every other event that reaches the end of the switch is
    // reported to user-activity listeners.
    boolean trackUserActivity = true;

    // Converts the native action number once, so every branch and the activity report receive the
    // same KeyAction.
    KeyAction keyAct = KeyActionFactory.getKeyAction(keyAction);
    switch (eventType) {
      case 1:
        forwardKeyEvent(KeypadKey.getKeypadKey(eventValue), keyAct);
        trace("Received DTMF: ");
        break;
      case 2:
        forwardNavigationEvent(eventValue, keyAct);
        trace("Received Navigation: " + eventValue);
        break;
      case 3:
        // The line key is dispatched only when its number is at most the device's maximum line
        // count. An out-of-range value also takes the warning branch, so the log text alone does
        // not show that the listener is missing.
        if (theLineListener != null &&
            eventValue <= DeviceLines.getMaxLineCount())
        {
          theLineListener.processLineKey(eventValue, keyAct);
        } else {
          if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "theLineListener == NULL");
          }
        }
        trace("Received Line: " + eventValue);
        break;
      case 4:
        forwardGangOfFourEvent(eventValue, keyAct);
        trace("Received GOF4: " + eventValue);
        break;
      case 5:
        System.out.println("[wfdebug]: <" + System.currentTimeMillis() + ">" +
            " Received SOFT: " + eventValue);

        if (theSoftKeyListener != null) {
          theSoftKeyListener.processSoftKey(eventValue, keyAct);
        } else {
          if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "theSoftKeyListener == NULL");
          }
        }
        trace("Received SOFT: " + eventValue);
        break;
      case 6:
        System.out.println("[wfdebug]: <" + System.currentTimeMillis() + ">" +
            " Received SOFT: " + eventValue);

        forwardMediaEvent(eventValue, keyAct);
        trace("Received Media: " + eventValue);
        break;

      case 7:
        // Only hook values 6, 7 and 8 count as user activity. forwardHookSwitchEvent maps 6 and 10
        // to onHook and 7 and 9 to offHook, so 9 or 10 is dispatched without counting as activity,
        // while 8 counts as activity without any dispatch.
        trackUserActivity = eventValue == 6
                || eventValue == 7
                || eventValue == 8;
        forwardHookSwitchEvent(eventValue, keyAct);

        trace("Received HOOK: " + eventValue);
        break;
      case 9:
        // Type 9 is only traced; it never reaches the generic listener list.
        trace("Received R2D: " + eventValue);
        break;
      case 10:
        if (theScreenCtrlListener != null) {
          theScreenCtrlListener.display(keyAct);
        } else {
          if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "theScreenCtrlListener == NULL");
          }
        }
        trace("Received Screen Ctrl: " + eventValue);
        break;
      case 13:
        if (theCharKeyListener != null) {
          // A backspace character value calls backspace instead of processCharacter. The int is
          // narrowed to char, so only its low 16 bits matter.
          if ((char)eventValue == '\b') {
            theCharKeyListener.backspace();
          } else {
            theCharKeyListener.processCharacter((char)eventValue);
          }
        } else {
          if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "theCharacterListener == NULL");
          }
        }
        trace("Received Character: " + eventValue);
        break;

      case 16:
        if (theFeatureKeyListener != null) {
          theFeatureKeyListener.processFeatureKey(eventValue, keyAct);
        } else {
          if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "theFeatureKeyListener == NULL");
          }
        }
        trace("Received Feature Key: " + eventValue);
        break;

      case 18:
        if (theLineListener != null) {
          theLineListener.processSessionKey(eventValue, keyAct);
        } else {
          TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "theLineListener == NULL");
        }
        trace("Received Session: " + eventValue);
        break;

      case 19:
        forwardShutterEvent(eventValue, keyAct);
        trace("Received Shutter event: " + eventValue);
        break;

      default:
        // Any type without its own case goes to each generic listener registered for exactly that
        // type, in registration order.
        trace("Received: " + eventType + ", value=" + eventValue);
        // Check Listeners
        for (int i = 0; i < inputListeners.size(); i++) {
          if ( ((EventListener)inputListeners.get(i)).eventFamily == eventType) {
            ((EventListener)inputListeners.get(i)).listener.processInput(eventType, eventValue, keyAct);
          }
        }
    }

    if (trackUserActivity) {
      // Boxes the type and value for UserActivityManager, which translates the type into a
      // listener activity constant.
      userActivityManager.userActivity(new Integer(eventType), new Integer(eventValue), keyAct);
    }
  }



  /**
   * Turns a navigation code into one listener call. Codes 1 to 10 are all mapped; any other code
   * is dropped without a warning.
   */
  private void forwardNavigationEvent(int navCode, KeyAction keyAction) {
    if (theNavigationListener == null) {
      if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "theNavigationListener == NULL");
      return;
    }

    switch (navCode) {
      case 1: theNavigationListener.navUp(keyAction); break;
      case 2: theNavigationListener.navDown(keyAction); break;
      case 3: theNavigationListener.navLeft(keyAction); break;
      case 4: theNavigationListener.navRight(keyAction); break;
      case 9: theNavigationListener.navSelect(keyAction); break;
      case 10: theNavigationListener.navBack(keyAction); break;
      case 5: theNavigationListener.navUpLeft(keyAction); break;
      case 6: theNavigationListener.navUpRight(keyAction); break;
      case 7: theNavigationListener.navDownLeft(keyAction); break;
      case 8: theNavigationListener.navDownRight(keyAction); break;
    }
  }

  /**
   * Codes 1 to 5 each select one button method; any other code is dropped silently.
   */
  private void forwardGangOfFourEvent(int buttonCode, KeyAction keyAction) {
    if (theGo4ButtonListener == null) {
      if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "theGo4ButtonListener == NULL");
      return;
    }

    switch (buttonCode) {
      case 1: theGo4ButtonListener.settings(keyAction); break;
      case 2: theGo4ButtonListener.messages(keyAction); break;
      case 3: theGo4ButtonListener.services(keyAction); break;
      case 4: theGo4ButtonListener.directories(keyAction); break;
      case 5: theGo4ButtonListener.information(keyAction); break;
    }
  }

  /**
   * Codes 1 to 9 map to the media listener's button methods. Value 10 is never sent to that
   * listener; when the media manager reports a USB headset on, it is re-sent to generic input
   * listeners as type 1 with value 15.
   */
  private void forwardMediaEvent(int mediaCode, KeyAction keyAction) {
    if (theMediaButtonListener == null) {
      if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "theMediaButtonListener == NULL");

      return;
    }

    switch (mediaCode) {
      case 1: theMediaButtonListener.speaker(keyAction); break;
      case 2: theMediaButtonListener.headset(keyAction); break;
      case 9: theMediaButtonListener.usbHeadset(keyAction); break;
      case 3: theMediaButtonListener.mute(keyAction); break;
      case 4: theMediaButtonListener.volumeUp(keyAction); break;
      case 5: theMediaButtonListener.volumeDown(keyAction); break;
      case 8: theMediaButtonListener.usbVolumeUp(keyAction); break;
      case 7: theMediaButtonListener.usbVolumeDown(keyAction); break;
      case 6: theMediaButtonListener.usbMute(keyAction); break;

      case 10:
        try {
          IMediaManager mediaManager = (IMediaManager)SystemManager
              .getService(mediaManagerClass==null ? mediaManagerClass=classForName("cip.mmgr.IMediaManager") : mediaManagerClass).getInterface(mediaManagerClass
              ==null ? mediaManagerClass=
                       classForName("cip.mmgr.IMediaManager") : mediaManagerClass);

          if (mediaManager.isUsbHeadsetOn()) {
            final int inputType = 1;
            final int inputValue = 15;
            // Listeners are selected by the eventType field, which is 6 when this is reached
            // through processEvent, while the call itself carries type 1.
            for (int i = 0; i < inputListeners.size(); i++) {
              if ( ((EventListener)inputListeners.get(i)).eventFamily == eventType) {
                ((EventListener)inputListeners.get(i)).listener.processInput(inputType, inputValue, keyAction);
              }
            }
          }
        }
        catch (Exception ex) {
          // Any exception raised while finding the media manager or notifying listeners is printed
          // and swallowed, so the dispatching thread keeps going.
          ex.printStackTrace();
        }
    }
  }

  /**
   * The key action is ignored: only the hook code chooses between onHook and offHook, and other
   * codes do nothing.
   */
  private void forwardHookSwitchEvent(int hookCode, KeyAction keyAction) {
    if (theHookSwitchListener != null) {
      switch (hookCode) {
        case 10:
        case 6:
          theHookSwitchListener.onHook();
          break;
        case 9:
        case 7:
          theHookSwitchListener.offHook();
          break;
      }
    } else {
      if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "theHookSwitchListener == NULL");
    }
  }

  /**
   * Public path for a flash hook; none of the hook codes in forwardHookSwitchEvent leads here.
   */
  public void forwardAutoFlshHookEvent() {
    if (theHookSwitchListener != null) {
      theHookSwitchListener.flashHook();
    } else {
      if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "theHookSwitchListener == NULL");
    }
  }

  /**
   * Order matters: the key's own action handling runs first, then the pattern matcher, then the
   * application listener. With no keypad listener none of the three runs, so pattern matching
   * stops too.
   */
  private void forwardKeyEvent(KeypadKey key, KeyAction action) {
    if (theKeypadListener != null) {
      key.doKeyAction(action);
      patternManager.processKeyPadKey(action, key);
      theKeypadListener.processKeyPadKey(action, key);
    } else {
      if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "theKeypadListener == NULL");
    }
  }

  /**
   * Only a release (UP) updates the shutter preference, and only if that property exists. State 1
   * stores true, any other value false, and commit persists the change.
   */
  private void forwardShutterEvent(int shutterState, KeyAction keyAction) {
    if (keyAction.equals(KeyAction.UP) &&
        Property.propertyExists("device.prefs.camerashutterstate")) {
      BooleanProperty b = (BooleanProperty)Property.getProperty("device.prefs.camerashutterstate");
      b.setValue(shutterState == 1);
      b.commit();
    }
  }


  /**
   * The variant that carries an action does nothing; only the two-argument form handles URIs.
   */
  public void uriFired(String uri, int action, PendingElement pendingElement) {}

  /**
   * Sends one response per URI through the pending element, either Success with code 0 or Invalid
   * URI with code 1, unless number parsing throws first.
   */
  public void uriFired(String uri, PendingElement pendingElement) {
    boolean valid = true;
    if (uri.startsWith("Key:KeyPad"))
    {
      KeypadKey key = (KeypadKey)URI_KEYPAD_MAP.get(uri);
      if (key == null) {
        valid = false;
      } else {
        // A keypad URI simulates a full press, DOWN then UP, through the same path as physical
        // keys, so pattern matching sees it. The activity reports reuse the type and value of the
        // last processed event.
        forwardKeyEvent(key, KeyAction.DOWN);
        forwardKeyEvent(key, KeyAction.UP);
        userActivityManager.userActivity(new Integer(eventType), new Integer(eventValue), KeyAction.DOWN);
        userActivityManager.userActivity(new Integer(eventType), new Integer(eventValue), KeyAction.UP);
      }

    } else if (uri.startsWith("Key:Kem")) {
      // Starts invalid and becomes valid only when both numbers are in range and a KEM listener is
      // registered.
      valid = false;

      // For Key:Kem2Page1 the module part is Key:Kem2 and the page part is Page1, giving moduleId
      // 2 and pageId 1. A part that is not a number makes parseInt throw NumberFormatException
      // before any response is added.
      final int pageIndex = uri.indexOf("Page");
      if (pageIndex > -1) {
        final String moduleToken = uri.substring(0, pageIndex);
        final String pageToken   = uri.substring(pageIndex);


        final int moduleId = Integer.parseInt(moduleToken.substring("Key:Kem".length()));
        final int pageId = Integer.parseInt(pageToken.substring("Page".length()));

        if (moduleId > 0 && moduleId <= DeviceLines.getMaxKEMSupported() &&
            pageId > 0 && pageId <= 2) {

          int keyId = ((moduleId - 1) * 2) + pageId;

          if (theKEMListener != null) {
            // The listener gets a zero-based module index and a one-based page, so Key:Kem2Page1
            // becomes pressPageKey(1, 1).
            theKEMListener.pressPageKey(moduleId - 1, pageId);
            userActivityManager.userActivity(new Integer(eventType), new Integer(eventValue), KeyAction.DOWN);
            userActivityManager.userActivity(new Integer(eventType), new Integer(eventValue), KeyAction.UP);
            valid = true;
          }
        }
      }
    }
    pendingElement.addUriResponse(uri, valid ? "Success" : "Invalid URI", valid ? 0 : 1);
  }

  /**
   * Lets other components report activity using native type codes, which are mapped the same way
   * as events from processEvent.
   */
  public void userActivity(int eventType, int eventValue, KeyAction keyAction) {
    userActivityManager.userActivity(new Integer(eventType),
                                     new Integer(eventValue),
                                     keyAction);
  }

  public int getEventType() {
    return eventType;
  }

  public int getEventValue() {
    return eventValue;
  }

  /**
   * Reads the hook state straight from the native layer; it does not depend on events already
   * processed here.
   */
  public boolean isHookSwitchOnHook() {
    return NativeInputManager.isHookSwitchOnHook();
  }

  public boolean isShutterOpen() {
    return NativeInputManager.isShutterOpen();
  }

  /**
   * Fans each activity out to all IUserActivityListener instances held by its ListenerManager; it
   * is registered as the IUserActivity service in onPreload.
   */
  private final class UserActivityManager implements  IUserActivityListener.Source, IUserActivity, Service
  {
    private final ListenerManager listenerManager = new ListenerManager(userActivityListenerClass==null ? userActivityListenerClass=classForName("cip.app.IUserActivityListener") : userActivityListenerClass);

    void initialize() {
    }

    void dispose() {
      // Drops every registered user-activity listener.
      listenerManager.removeListenerType(userActivityListenerClass==null ? userActivityListenerClass=classForName("cip.app.IUserActivityListener") : userActivityListenerClass);
    }

    // Interface Overrides...
    public Interface getInterface(Class interfaceClass) {
      // Returns itself for any requested class.
      return this;
    }

    public void addListener(IUserActivityListener l) {
      listenerManager.add(l, userActivityListenerClass==null ? userActivityListenerClass=classForName("cip.app.IUserActivityListener") : userActivityListenerClass);
    }

    public void removeListener(IUserActivityListener l) {
      listenerManager.remove(l, userActivityListenerClass==null ? userActivityListenerClass=classForName("cip.app.IUserActivityListener") : userActivityListenerClass);
    }

    public void addListener(Interface iface, Class interfaceClass) {
      listenerManager.add(iface, interfaceClass);
    }

    public void removeListener(Interface iface, Class interfaceClass) {
      listenerManager.remove(iface, interfaceClass);
    }

    // IUserActivity Overrides...
    public void userActivity(Integer type, Integer value, KeyAction keyAction) {
      Integer cipType;

      // Native types 1 to 7, 10 and 16 become the listener's activity constants; for example, 16
      // becomes ACTIVITY_TYPE_PAGING. Any other type, such as 13 from character events, is passed
      // on as the raw number.
      switch (type.intValue()) {
        case 1:
          cipType = new Integer(IUserActivityListener.ACTIVITY_TYPE_DTMF.intValue());
          break;
        case 2:
          cipType = new Integer(IUserActivityListener.ACTIVITY_TYPE_NAV.intValue());
          break;
        case 3:
          cipType = new Integer(IUserActivityListener.ACTIVITY_TYPE_LINE.intValue());
          break;
        case 4:
          cipType = new Integer(IUserActivityListener.ACTIVITY_TYPE_G04.intValue());
          break;
        case 5:
          cipType = new Integer(IUserActivityListener.ACTIVITY_TYPE_SOFTKEY.intValue());
          break;
        case 10:
          cipType = new Integer(IUserActivityListener.ACTIVITY_TYPE_DISPLAY.intValue());
          break;
        case 6:
          cipType = new Integer(IUserActivityListener.ACTIVITY_TYPE_MEDIA.intValue());
          break;
        case 7:
          cipType = new Integer(IUserActivityListener.ACTIVITY_TYPE_HOOK.intValue());
          break;
        case 16:
          cipType = new Integer(IUserActivityListener.ACTIVITY_TYPE_PAGING.intValue());
          break;
        default:
          cipType = new Integer(type.intValue());
          break;
      }

      Interface[] ifaces = listenerManager.getListeners(userActivityListenerClass==null ?
                                                        userActivityListenerClass=classForName("cip.app.IUserActivityListener") : userActivityListenerClass);
      IUserActivityListener l;
      // Null entries in the listener array are skipped.
      for (int i=0; i<ifaces.length; i++) {
        l = (IUserActivityListener)ifaces[i];
        if (l != null) {
          l.userActive(cipType, value, keyAction);
        }
      }
    }
  }

  /**
   * Switches KeypadKey's pacifier on and off for all keys; any interface request returns this same
   * object.
   */
  private final class PacifierService implements PacifierIF, Service {
    public void enablePacifier() {
      KeypadKey.enablePacifier();
    }

    public void disablePacifier() {
      KeypadKey.disablePacifier();
    }

    public Interface getInterface(Class interfaceClass) {
      return this;
    }
  }


  /**
   * Matches registered digit strings against keypad releases and tells each pattern's listener
   * when its whole string has been typed. The call is delayed while a longer pattern could still
   * match.
   */
  private final class PatternManager implements
      IKeypadListener, Service, PatternIF, ITimerListener {
    /**
     * If more than 2000 ms pass between two key releases, all partial matches are discarded before
     * the new key is checked.
     */
    private static final long INTERDIGIT_KEY_TIMEOUT = 2000;

    /**
     * How long, in ms, a full match waits while another pattern is only partly matched, giving the
     * longer pattern a chance to complete.
     */
    private static final int OVERLAPPING_PATTERN_CASE_TIMEOUT = 1500;

    /**
     * Tracks one registration's progress: matchPosition counts matched characters, and matchState
     * moves from NO_MATCH to PARTIAL_MATCH to FULL_MATCH.
     */
    private final class PatternDesc {
      public static final int NO_MATCH = 0;
      public static final int PARTIAL_MATCH = 1;
      public static final int FULL_MATCH = 2;

      private final String pattern;
      private final IPatternListener listener;
      private int matchPosition;
      private int matchState;

      private PatternDesc(String p, IPatternListener listen) {
        pattern = p;
        listener = listen;
        reset();
      }

      /**
       * A descriptor left at FULL_MATCH starts over before comparing. A mismatching key resets to
       * NO_MATCH and is not retried as the first character, so for pattern 12 the keys 1, 1, 2 end
       * with no match.
       */
      private int checkForMatch(KeypadKey key) {
        if (matchState == FULL_MATCH) reset();
        if (pattern.charAt(matchPosition) == key.applicationKeypadKey.value) {
          matchPosition++;
          if (matchPosition == pattern.length()) {
            matchState = FULL_MATCH;
          } else {
            matchState = PARTIAL_MATCH;
          }
        } else {
          reset();
        }
        return matchState;
      }

      /**
       * Only a full match notifies, and only when the RT-like softkey template is off. The
       * descriptor is reset either way, so it cannot fire twice.
       */
      private void ifPatternMatchedNotifyListener() {
        if (matchState == FULL_MATCH) {
          if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
            listener.patternMatched(pattern);
          }
          reset();
        }
      }

      private void reset() {
        matchPosition = 0;
        matchState = NO_MATCH;
      }
    }

    /**
     * Checked in registration order. The same string may be registered by several listeners, each
     * with its own descriptor.
     */
    private final List registeredPatterns = new DoublyLinkedList();

    /**
     * Time of the last counted key release. It starts at 0, so the first release always resets all
     * descriptors first.
     */
    private long lastKeyTime;

    /**
     * Toggled by patternMatch. When false, releases are not checked, and a firing overlap timer
     * only resets.
     */
    private boolean enabled = true;

    /**
     * Created on the first overlapping match; dispose removes the proxy from the queue manager.
     */
    private ITimerListener.Proxy timerProxy;
    private Timer theTimer;


    void initialize() {}

    void dispose() {
      // Forgets all registrations and detaches the timer proxy, if one was created.
      registeredPatterns.clear();
      if (timerProxy != null) {
        getQueueManager().removeProxy(timerProxy);
      }
    }

    public Interface getInterface(Class interfaceClass) {
      return this;
    }

    /**
     * Duplicates are allowed, so registering the same pair twice notifies that listener twice per
     * match.
     */
    public void registerPattern(String pattern, IPatternListener listener) {
      registeredPatterns.add(new PatternDesc(pattern, listener));
    }

    /**
     * Removes every descriptor whose listener and pattern both equal the arguments.
     */
    public void unRegisterPattern(String pattern, IPatternListener listener) {
      final ListIterator it = registeredPatterns.listIterator();
      while (it.hasNext()) {
        final PatternDesc desc = (PatternDesc)it.next();
        if (desc.listener.equals(listener) && desc.pattern.equals(pattern)) {
          it.remove();
        }
      }
    }

    public void patternMatch(boolean matchEnable) {
      enabled = matchEnable;
    }

    public boolean isEnabled() {
      return enabled;
    }

    /**
     * Any key event, press or release, cancels a pending overlap timer, even while matching is
     * disabled. Only releases are matched, and only when matching is enabled.
     */
    public void processKeyPadKey(KeyAction keyAction, KeypadKey key) {
      // Cancel any pending overlapping-pattern timer
      if (theTimer != null && theTimer.getIsRunning()) {
        theTimer.cancel();
      }

      if (enabled && keyAction == KeyAction.UP) {
        final long now = System.currentTimeMillis();
        // Releases at t=1000 and t=3500 are 2500 ms apart, more than 2000, so all partial matches
        // are cleared before the second key is checked.
        if (now - lastKeyTime > INTERDIGIT_KEY_TIMEOUT) {
          reset();
        }
        checkForMatch(key);
        lastKeyTime = now;
      }
    }

    private void reset() {
      final ListIterator it = registeredPatterns.listIterator();
      while (it.hasNext()) {
        ((PatternDesc)it.next()).reset();
      }
    }

    /**
     * Advances every descriptor with the key, then counts full and partial matches. No full match
     * does nothing, a full match with no partials notifies at once, and a full match alongside a
     * partial one waits for the overlap timer.
     */
    private void checkForMatch(KeypadKey key) {
      int currentListenerPartialPatternMatchCount = 0;
      int currentListenerMatchCount = 0;

      final ListIterator it = registeredPatterns.listIterator();
      int patternMatch;
      while (it.hasNext()) {
        patternMatch = ((PatternDesc)it.next()).checkForMatch(key);
        if (patternMatch == PatternDesc.PARTIAL_MATCH) {
          ++currentListenerPartialPatternMatchCount;
        }

        if (patternMatch == PatternDesc.FULL_MATCH) {
          ++currentListenerMatchCount;
        }
      }

      if (currentListenerMatchCount > 0) {
        if (currentListenerPartialPatternMatchCount > 0) {
          // With patterns 12 and 123, keys 1 then 2 leave 12 full and 123 partial, so the timer
          // starts. If 3 follows in time, the timer is cancelled, 12 restarts and mismatches, and
          // only 123 is notified; if the timer fires first, only 12 is notified.
          startOverlapCaseTimer();
        } else {
          calledMatchedListeners();
        }
      }
    }

    /**
     * Notifies every descriptor in FULL_MATCH; partial descriptors keep their progress.
     */
    private void calledMatchedListeners() {
      final ListIterator it = registeredPatterns.listIterator();
      while (it.hasNext()) {
        ((PatternDesc)it.next()).ifPatternMatchedNotifyListener();
      }
    }

    /**
     * If no proxy can be created, no timer is set. The full match then waits until the next key
     * restarts its descriptor, without notifying it.
     */
    private void startOverlapCaseTimer() {
      if (timerProxy == null) {
        timerProxy = (ITimerListener.Proxy)getQueueManager().createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        if (timerProxy == null) return;
      }

      if (theTimer == null) {
        // The Timer is built once with the 1500 ms interval; later overlaps call setInterval on
        // the same Timer.
        theTimer = new Timer(timerProxy, OVERLAPPING_PATTERN_CASE_TIMEOUT, 1, null);
      } else {
        theTimer.setInterval(OVERLAPPING_PATTERN_CASE_TIMEOUT);
      }
    }

    /**
     * Delivers the waiting full matches unless matching was disabled in the meantime, then clears
     * every descriptor, including the partial match that did not complete.
     */
    public void timerFired(Timer timer) {
      if (enabled) {
        calledMatchedListeners();
      }
      reset();
    }

    public void timerCanceled(Timer timer) {
    }
  }

  /**
   * Pairs a generic listener with the event type number it subscribed to.
   */
  class EventListener
  {
    public int eventFamily;
    public IInputListener listener;
    public EventListener(IInputListener l, int ef)
    {
      eventFamily = ef;
      listener = l;
    }
  }

  /**
   * Pulls events from the native layer on its own thread and passes them to forwardEvent one at a
   * time.
   */
  private class NativeEventThread extends SystemThread
  {

    NativeEventThread()
    {
      super(InputManager.this, "NativeUserInput");
    }

    /**
     * Output is set up before input, and input is sized by the device's highest line position.
     */
    protected boolean onInitialize() {
      NativeInputManager.initOutput();
      NativeInputManager.initInput(DeviceLines.getMaxLinePosition());
      return true;
    }

    protected void onRun()
    {
      // Polls every 500 ms until onLoad has bound the system state property and it reads running;
      // interrupts are ignored.
      while (!isSystemStateRunning()) {
        try {
          sleep(500);
        }
        catch (InterruptedException e) {}
      }

      // Priority is raised only once events are about to be read.
      setPriority(Thread.MAX_PRIORITY);

      NativeEvent e;
      while (isRunning()) {

        // A null event from getEvent ends the loop and the thread's run.
        e = (NativeEvent)NativeInputManager.getEvent();
        final long now = System.currentTimeMillis();
        if (e == null) {
          TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "Native code returned null event - exiting");
          break;
        }

        // Throttling is skipped when the RT-like softkey template is in use.
        if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
          long nsleep = getEventSleepTime(previousEvent, e, previousEventTime, now);
          if (nsleep > 0) {
            if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "two input events happened too quickly may cause CSCup22421, sleep for " + nsleep);
            try {
              sleep(nsleep);
            }
            catch (InterruptedException ex) {}
          }
        }

        forwardEvent(e);
        // now was taken before any sleep, so the next event's delay is measured from this event's
        // arrival, not from when it was forwarded.
        previousEvent = e;
        previousEventTime = now;
      }
    }

    /**
     * Returns how long to hold back curEvent so that it lands 800 ms after prevEvent. Only gaps
     * strictly between 0 and 500 ms qualify, so the result is either 0 or between 301 and 799 ms.
     */
    private long getEventSleepTime(NativeEvent prevEvent,
                                   NativeEvent curEvent, long prevTime, long curTime)
    {
      long sleptime = 0;
      if (prevEvent != null && curEvent != null &&
          (curTime - prevTime) < EVENTS_INTERVAL &&
          (curTime - prevTime) > 0)
      {

        if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.warn(getClass().getName(), "?" , "CSCup22421:\n prevEvent.getType=" +
            previousEvent.getType() + "\nprevEvent.keyAction=" +
            previousEvent.getAction() + "\nprevEvent.value=" +
            previousEvent.getValue() + "\ncurEvent.getType=" +
            curEvent.getType() + "\ncurEvent key Action=" +
            curEvent.getAction() + "\ncurEvent.getvalue=" +
            curEvent.getValue() + "\nprevious time=" +
            prevTime + "\ncurEvent time=" + curTime);

        switch (prevEvent.getType()) {

          // After a line event, a hook value 7 or any media event is delayed. For example, hook
          // value 7 arriving 200 ms after a line key sleeps 800 - 200 = 600 ms.
          case 3:
            if ((curEvent.getType() == 7 &&
                 curEvent.getValue() == 7) ||
                curEvent.getType() == 6) {

              sleptime = SLEEP_TIME_INTERVAL_2 - (curTime - prevTime);
              if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug("InputManager", "?" ,
                                          "case4:casetType= LINE,,curType=" +
                                          curEvent.getType() + " sleeptime=" +
                                          sleptime);
            }
            break;

          // After a media event, a hook value 7, a media event with a different value or a line
          // event is delayed; repeating the same media value is not.
          case 6:
            if ((curEvent.getType() == 7 &&
                 curEvent.getValue() == 7)
                ||
                (curEvent.getType() == 6 &&
                 curEvent.getValue() != prevEvent.getValue())
                ||
                curEvent.getType() == 3) {
              sleptime = SLEEP_TIME_INTERVAL_1 - (curTime - prevTime);
              if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug("InputManager", "?" ,
                                          "case2:casetType= Media,curEventType=" +
                                          curEvent.getType() + " sleeptime=" +
                                          sleptime);
            }
            break;

          // Applies only after a soft key release: a hook value 7 or any media event is delayed,
          // while a soft key press as the earlier event causes no delay.
          case 5:
            if ((KeyActionFactory.getKeyAction(prevEvent.getAction()) ==
                 KeyAction.UP) &&
                ( (curEvent.getType() == 7 &&
                   curEvent.getValue() == 7)
                 ||
                 curEvent.getType() == 6)) {

              sleptime = SLEEP_TIME_INTERVAL_1 - (curTime - prevTime);
              if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug("InputManager", "?" ,
                                          "case3:pre event type=soft,curType=" +
                                          curEvent.getType() + " sleeptime=" +
                                          sleptime);
            }
            break;

          case 7:
            // By the grouping of the conditions, a following media event is delayed after any hook
            // value, while a line event or a soft key press is delayed only after hook value 7.
            if (((prevEvent.getValue() == 7) &&
                 ((curEvent.getType() == 3) ||
                  (curEvent.getType() == 5 &&
                   KeyActionFactory.getKeyAction(curEvent.getAction()) ==
                   KeyAction.DOWN))) ||
                curEvent.getType() == 6) {

              sleptime = SLEEP_TIME_INTERVAL_2 - (curTime - prevTime);
              if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug("InputManager", "?" ,
                                          "case1:pre input type=HookSwitch,curEventType=" +
                                          curEvent.getType() + " sleeptime=" +
                                          sleptime);
            }
            break;

          default:
            break;
        }
      }
      // Clamps to zero, though with a gap under 500 ms and an 800 ms target the computed value is
      // always positive.
      return sleptime > 0 ? sleptime : 0;

    }

    protected void provokeShutDown()
    {
      // Delegates shutdown to the native input layer.
      NativeInputManager.shutDown();
    }

  }


  private InterfaceProxy resetProxy = null;
  private IReset resetService;
  /**
   * Starts true. The reset listener clears it while a load update waits for the user, and
   * processEvent then admits only the event types it lists.
   */
  private boolean inputEnable = true;
  private static final long SLEEP_TIME_INTERVAL_1 = 800;
  private static final long SLEEP_TIME_INTERVAL_2 = 800;
  private static final long EVENTS_INTERVAL = 500;
  /**
   * Static, so the last event and its time are shared by all instances; only the native event
   * thread's loop writes them.
   */
  private static NativeEvent previousEvent = null;
  private static long previousEventTime = 0;

  private void setInputMode(boolean on) {
    inputEnable = on;
  }

  private IResetListener resetListener = new IResetListener() {
    // Any reset state other than LOAD_UPDATE_WAIT_FOR_USER turns input back on, so leaving that
    // state restores full input.
    public void statusChanged(final ResetService.ResetStatusData status) {
      if (status.resetState == ResetService.ResetStates.LOAD_UPDATE_WAIT_FOR_USER)
      {
        setInputMode(false);
      }
      else
      {
        setInputMode(true);
      }
    }
  };

  // cached class objects *************************************************
  static Class patternIFClass;
  /**
   * Each cache is filled on first use by the inline null checks at its call sites.
   */
  static Class pacifierIFClass;
  static Class userActivityClass;
  static Class resetClass;
  static Class inputManagerClass;
  static Class navigationListenerClass;
  static Class keypadListenerClass;
  static Class softKeyListenerClass;
  static Class go4ButtonListenerClass;
  static Class lineKeyListenerClass;
  static Class mediaButtonListenerClass;
  static Class hookSwitchListenerClass;
  static Class charKeyListenerClass;
  static Class screenCtrlListenerClass;
  static Class featureKeyListenerClass;
  static Class keyExpansionModuleClass;
  static Class mediaManagerClass;
  static Class userActivityListenerClass;

  // loads a class by name for the cached class objects
  static Class classForName(final String className) {
    // A missing class is rethrown as NoClassDefFoundError with the original exception as its
    // cause, so the inline cache lookups need no checked-exception handling.
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException cnfe) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
    }
  }
}
