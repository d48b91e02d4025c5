/*
 * Connects the phone's call control to a Bluetooth hands-free headset through the native calls on
 * jniNativeBt. A property listener keeps static flags for the default headset, the default audio
 * path, registration and Bluetooth enablement, and caches speed-dial instances. callState turns
 * call-state changes into processCall* methods, and these send notify* indications to the headset.
 * processBtHfgEvent turns headset commands into do* methods, which act on calls and answer with
 * sendOk or sendError. Each call's headset call index is stored as call user data under a
 * BtHfgSessionUserDataKey built from the call reference. One-shot ignore flags, set by
 * hold-and-accept and release-and-accept, swallow the state events those actions cause.
 */
package cip.accessories.bluetooth;

import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.accessories.BluetoothPBAPProperty;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlBridgeException;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallType;
import cip.callagent.ICti;
import cip.callagent.LineInfoIF;
import cip.callagent.SpeedDialProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.userio.IInputListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;
import cip.userio.KeypadKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * One object serves as property listener, audio gateway and key listener. Most gateway work is
 * routed through the btHfgAudioGateway proxy that onLoad creates, but getInfo, notifyActive,
 * notifyHold, sendOk and sendError are also called directly on this object from inside other
 * methods.
 */
public class BtHfgEventManager extends Module
  implements cip.props.IPropertyListener, cip.accessories.bluetooth.IBtHfgAudioGtwy,
    cip.userio.IInputListener
{
  private final static String shortClassName = "BtHfgEventManager";
  /**
   * Media manager service, looked up in onLoad and set back to null in onUnload;
   * setHeadsetAsDefaultAudioPath relies on it being set in between.
   */
  private static cip.mmgr.IMediaManager mm;
  /**
   * Singleton reference; the constructor overwrites it, so the most recently constructed instance
   * is the one getInstance returns.
   */
  private static BtHfgEventManager instance=null;
  /**
   * Stays null until the UI event thread is first started, either in onPreload or on full
   * registration; a non-null value stops the thread from being started a second time.
   */
  private static BtUiEventManager btevent = null;
  /**
   * Values of the currentdefaultheadset property; of these, only HEADSET_BT is compared, in
   * propertyChanged.
   */
  private final static int  HEADSET_NONE = 0;
  private final static int  HEADSET_WIRED_ANALOG = 1;
  private final static int  HEADSET_USB = 2;
  private final static int  HEADSET_BT = 3;

  /**
   * Queue-manager proxy that dispatches to this object, created in onLoad and removed in onUnload.
   * It is null before onLoad runs or when Bluetooth is unsupported, so callState and the
   * fully-registered branch of propertyChanged depend on onLoad having run.
   */
  private static IBtHfgAudioGtwy.Proxy btHfgAudioGateway;
  private IPropertyListener.Proxy propertyListener;
  /**
   * The volatile flags are written by the property listener and by event handlers, and read
   * through the static accessors from other callers.
   */
  private static volatile boolean defaultHeadsetBT = false;
  private static volatile boolean defaultAudioPathBT = false;
  /**
   * Set true by BT_EVENT_AUDIO_CONNECTED and false by BT_EVENT_AUDIO_DISCONNECTED; notifyDialing
   * and processCallRingin check it to decide whether alerting or caller ID can be sent now.
   */
  public static volatile boolean hfgAudioConnected = false;
  /**
   * Mirrors device.settings.fullyregistered; initIndicators reports it to the headset as the
   * service indicator.
   */
  private static volatile boolean fullyRegistered = false;
  private static volatile boolean btEnabled = false;
  /**
   * One-shot suppressors. doHoldAndAccept and doReleaseAndAccept set them just before invoking
   * call features, and processCallHold, processCallConnected, processCallOnhook and
   * processCallRingout reset each one when they consume the state event it targets.
   */
  private static volatile boolean ignoreProcessSessionHold = false;
  private static volatile boolean ignoreProcessSessionConnected = false;
  private static volatile boolean ignoreProcessSessionRingout = false;
  private static volatile boolean ignoreProcessSessionOnhook = false;
  /**
   * Set by a hold key press, or by a conference or transfer press that starts a consultation;
   * processCallHold consumes it, and a change of the default headset clears it.
   */
  private static volatile boolean holdKeyPressed = false;
  /**
   * Instance numbers of the known speed-dial properties, held as Integer. propertyAdded fills the
   * set, propertyRemoved and loss of registration shrink it, and memory dialing in doOutgoing
   * checks against it.
   */
  private Set speedDialInstances = Collections.synchronizedSet(new HashSet());
  /**
   * Vendor configuration flag read in onLoad; processBtHfgEvent uses it to decide whether
   * call-affecting headset commands are accepted.
   */
  private BooleanProperty headsetEnabled;

  private IInputListener inputListener;
  
  /**
   * Each construction replaces the shared instance, including the one getInstance makes on its
   * first call.
   */
  public BtHfgEventManager()
  {
    instance = this;
  }

  /**
   * Creates an instance lazily on first use when none has been constructed yet.
   */
  public static BtHfgEventManager getInstance()
  {
    if (instance == null)
      instance = new BtHfgEventManager();
    return instance;
  }

  /**
   * Gives out the gateway proxy only when Bluetooth is supported and the requested class is
   * IBtHfgAudioGtwy; every other request, or an unsupported device, gets null. The ternary
   * resolves the Class once and caches it in the static field.
   */
  public Interface getInterface(final Class intf)
  {
    Interface ret_intf = null;

    if (true == isBluetoothSupported())
       if(intf.equals(btHfgAudioGtwyClass == null ? (btHfgAudioGtwyClass = classForName("cip.accessories.bluetooth.IBtHfgAudioGtwy")) : btHfgAudioGtwyClass))
         ret_intf = btHfgAudioGateway;

    return ret_intf;
  }

  /**
   * Runs before onLoad. It registers the gateway service and starts the native BT client and the
   * UI event thread at most once. When the device has no Bluetooth it still reports success so the
   * module keeps loading, but registers nothing.
   */
  public boolean onPreload()
  {
    final String methodName = "onPreLoad";
    if (TraceDefaults.checkLevel(cip.logger.Level.INFO))
      TraceDefaults.traceInterface.info(shortClassName, methodName, "BT HFG: onPreLoad");


    // The base preload has to succeed first; its failure aborts the whole preload.
    if (!super.onPreload())
      return false;

    if (!isBluetoothSupported())
      return true;

    // The module itself is registered as the service, while getInterface hands out the queued
    // proxy to callers.
    SystemManager.registerService(btHfgAudioGtwyClass == null ? (btHfgAudioGtwyClass = classForName("cip.accessories.bluetooth.IBtHfgAudioGtwy")) : btHfgAudioGtwyClass, this);

    // Initialize the UI event manager thread and start the BT client
    if (null == btevent)
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.INFO))
        TraceDefaults.traceInterface.info(shortClassName, "propertyChanged", "BT HFG: Ready to - initializing BT client and starting UI event manager thread");
      btevent = BtUiEventManager.getInstance();
      jniNativeBt.btClientInit("BTUI");
      // Creates the confirm-request counter property with value 0 only when no one has created it
      // yet.
      if (!SystemManager.getPropertyManager().propertyExists("device.accessories.bt.confirmreqinprogress"))
        SystemManager.getPropertyManager().addProperty(new IntegerProperty(0), "device.accessories.bt.confirmreqinprogress", true);

      // The run flag is set before start() is called on the event manager thread.
      btevent.setThreadRun(true);
      BtUiEventManager.getInstance().start();
    }

    return true;
  }


  /**
   * Sets up everything the event paths use: the property subscriptions, the gateway proxy, the key
   * group 15 listener and the media manager. It returns false only when the base load fails; on an
   * unsupported device it returns true with nothing set up.
   */
  public boolean onLoad()
  {
    if (super.onLoad() == true)
    {
      if (true == isBluetoothSupported())
      {
        // The property listener is a queued proxy, so property callbacks arrive through the
        // module's queue manager and not on the caller's thread.
        propertyListener=(IPropertyListener.Proxy)getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),IPropertyListener.FAMILY);
        SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.mediamanager.currentdefaultheadset");
        SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.isheadsetdefaultaudio");
        SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.fullyregistered");
        SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.accessories.bluetooth");
        // The wildcard subscription covers every speed-dial property; these reach propertyAdded
        // and propertyRemoved, which keep speedDialInstances up to date.
        SystemManager.getPropertyManager().addListener(propertyListener, "device.callagent.speeddials.*");

        btHfgAudioGateway=(IBtHfgAudioGtwy.Proxy)getQueueManager().createProxy(new IBtHfgAudioGtwy.Dispatcher(this),IBtHfgAudioGtwy.FAMILY);

        // Key events of group 15 come to processInput, which handles codes 1, 3 and 4.
        inputListener=(IInputListener)getQueueManager().createProxy(new IInputListener.Dispatcher(this),IInputListener.FAMILY);
        ((InputManager)SystemManager.getService(inputManagerClass == null ? (inputManagerClass = classForName("cip.userio.InputManager")) : inputManagerClass).getInterface(inputManagerClass == null ? (inputManagerClass = classForName("cip.userio.InputManager")) : inputManagerClass)).addListener(this, 15);


        mm = (IMediaManager) SystemManager.getService(mediaManagerClass == null ? (mediaManagerClass = classForName("cip.mmgr.IMediaManager")) : mediaManagerClass).getInterface(mediaManagerClass == null ? (mediaManagerClass = classForName("cip.mmgr.IMediaManager")) : mediaManagerClass);
        // Seeds the audio-path flag from the current value. defaultHeadsetBT, fullyRegistered and
        // btEnabled keep their defaults until their properties are added or changed.
        defaultAudioPathBT = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio")).getValue();
        headsetEnabled = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetenable");
      }

      return true;
    }

    return false;
  }

  /**
   * Undoes onLoad for a supported device and then calls the base unload last.
   */
  public void onUnload()
  {
    final String methodName = "onUnload";

    if (true == isBluetoothSupported())
    {
      // If removing a listener throws PropertyException, the remaining removals and the clearing
      // of mm are skipped; the exception is only logged at DEBUG, and the proxy teardown below
      // still runs.
      try
      {
        SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.mediamanager.currentdefaultheadset");
        SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.isheadsetdefaultaudio");
        SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.fullyregistered");
        SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.accessories.bluetooth");
        SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.speeddials.*");

        mm = null;
      }
      catch (PropertyException e)
      {
        if (TraceDefaults.checkLevel(Level.DEBUG))
          TraceDefaults.traceInterface.debug(shortClassName, methodName, e.toString());
      }
      // The proxies are removed after the subscriptions, then the input listener is deregistered
      // and the gateway service is unregistered.
      getQueueManager().removeProxy(propertyListener);

      ((InputManager)SystemManager.getService(inputManagerClass == null ? (inputManagerClass = classForName("cip.userio.InputManager")) : inputManagerClass).getInterface(inputManagerClass == null ? (inputManagerClass = classForName("cip.userio.InputManager")) : inputManagerClass)).removeListener(inputListener, 15);
      getQueueManager().removeProxy((InterfaceProxy) inputListener);

      SystemManager.unregisterService(btHfgAudioGtwyClass == null ? (btHfgAudioGtwyClass = classForName("cip.accessories.bluetooth.IBtHfgAudioGtwy")) : btHfgAudioGtwyClass);
      getQueueManager().removeProxy(btHfgAudioGateway);
    }

    super.onUnload();
  }

  /**
   * Dispatches on the exact property name. Speed-dial properties match none of the branches and
   * are handled in propertyAdded and propertyRemoved.
   */
  public void propertyChanged(final Property property)
  {
    final String methodName = "propertyChanged";

    if (property.getName().equals("device.settings.mediamanager.currentdefaultheadset"))
    {
      // The flag is true only for value 3 (HEADSET_BT). For example, a wired value of 1 sets it
      // false, and any change of the default headset drops a pending hold-key press.
      defaultHeadsetBT = (((IntegerProperty)property).getValue() == HEADSET_BT);
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: Default headset BT - " + defaultHeadsetBT);
      clearCCKeyEvents();
    }
    else if (property.getName().equals("device.settings.isheadsetdefaultaudio"))
    {
      defaultAudioPathBT = ((BooleanProperty)property).getValue();
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: Default Audio Path BT - " + defaultAudioPathBT);
    }
    else if (property.getName().equals("device.settings.fullyregistered"))
    {
      fullyRegistered = ((BooleanProperty)property).getValue();
      if (TraceDefaults.checkLevel(cip.logger.Level.INFO))
        TraceDefaults.traceInterface.info(shortClassName, methodName, "BT HFG: Fully Registered - " + fullyRegistered +
        ", Device supports BT - " + isBluetoothSupported() +
        ", Bluetooth enabled - " + isBluetoothEnabled());
      // On registration: start the BT client if needed, detect a paired headset, reset headset
      // call state, push the indicators, then turn on hands-free when both Bluetooth and the
      // hands-free unit are enabled.
      if (fullyRegistered)
      {
        try
        {
          // Covers the case where onPreload did not start the thread; unlike onPreload, the native
          // init status is logged here.
          if (null == btevent)
          {
            if (TraceDefaults.checkLevel(cip.logger.Level.INFO))
              TraceDefaults.traceInterface.info(shortClassName, "propertyChanged", "BT HFG: Fully Registered - initializing BT client and starting UI event manager thread");
            btevent = BtUiEventManager.getInstance();
            logBtApiStatus("btClientInit", jniNativeBt.btClientInit("BTUI"));

            btevent.setThreadRun(true);
            BtUiEventManager.getInstance().start();
          }
          // This inner try keeps a failure in the headset lookup from skipping the call reset and
          // indicator setup that follow.
          try
          {
             // Check if a bluetooth headset is paired and set the default headset property
              // if present
              if (((IMediaManager)SystemManager.getService(mediaControlUiClass == null ? (mediaControlUiClass = classForName("cip.msui.MediaControlUI")) : mediaControlUiClass)) != null)
              {
                  // Asks the MediaControlUI service's media-manager interface for the current
                  // headset identifier.
                  String macAddr = ((IMediaManager)SystemManager.getService(mediaControlUiClass == null ? (mediaControlUiClass = classForName("cip.msui.MediaControlUI")) : mediaControlUiClass).getInterface(mediaManagerClass == null ? (mediaManagerClass = classForName("cip.mmgr.IMediaManager")) : mediaManagerClass)).getCurrentHeadset();
                  if (TraceDefaults.checkLevel(cip.logger.Level.INFO))
                      TraceDefaults.traceInterface.info(shortClassName, "propertyChanged", "BT HFG: Fully Registered - current headset mac addr = " + "");
                  // A string with a colon after its first character marks a BT headset; for
                  // "AA:BB", indexOf returns 2, so the flag is set. This path can only set the
                  // flag to true and never clears it.
                  if (macAddr.indexOf(":") > 0 && !defaultHeadsetBT)
                  {
                      defaultHeadsetBT = true;
                  }
              }
          }
          catch (Exception e)
          {
              TraceDefaults.traceInterface.printStackTrace(e);
          }
          // Both calls go through the proxy. The native call state is cleared before the
          // indicators are pushed.
          btHfgAudioGateway.resetAllCalls();
          initIndicators();
        }
        catch (Exception e)
        {
          if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
            TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: Fully Registered - Thread already started exception = " + e);
        }


        // These casts assume the three accessory properties exist with these types; the hands-free
        // and phonebook flags are read together with the Bluetooth flag.
        BluetoothEnabledProperty BluetoothHF= (BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
        BluetoothHFUProperty BluetoothHFU= (BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu");
        BluetoothPBAPProperty BluetoothPM= (BluetoothPBAPProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.btpbap");
        if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
          TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: Fully Registered" + " - " + "user_enabled_bt:" +BluetoothHF.getUserEnabled()+","+"admin_enabled_bt:"+BluetoothHF.getAdminEnabled()+", bt_enabled:"+BluetoothHF.getEnabled()+", user_enabled_hfu:"+BluetoothHFU.getUserEnabled()+", "+"admin_enabled_hfu:"+BluetoothHFU.getAdminEnabled()+", hfu_enabled:"+BluetoothHFU.getEnabled());

        // Hands-free is switched on through the call-control adapter only when Bluetooth and the
        // hands-free unit are both enabled.
        if (BluetoothHF.getEnabled() == true)
        {
         if (BluetoothHFU.getEnabled() == true)
            {
         // Embrace hands free
         EmbraceCcAdapter.getInstance().btOn();
            }

         if (BluetoothPM.getEnabled() == true)
           {
           }
        }

      }
      else
      {
        // Loss of registration reports no service to the headset and forgets cached speed dials;
        // propertyAdded fills the cache again as the properties come back.
        btHfgAudioGateway.notifyService(Boolean.FALSE);
        speedDialInstances.clear();
      }
    }
    else if (property.getName().equals("device.settings.accessories.bluetooth"))
    {
      // Keeps the last enabled state for isBluetoothEnabled; neither this flag nor its change
      // starts or stops anything here.
      btEnabled = ((BluetoothEnabledProperty)property).getEnabled();
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: Bluetooth enabled - " + btEnabled);
    }
  }

  /**
   * Added properties first take the same path as changes, so initial values of the watched
   * settings are applied. A speed-dial property is then cached by its instance number, and adding
   * the same instance twice leaves one entry.
   */
  public void propertyAdded(final Property property)
  {
    propertyChanged(property);

    // The prefix test has no trailing dot, so any property name that begins with this text counts
    // as a speed dial.
    if (property.getName().startsWith("device.callagent.speeddials"))
    {
      int speedDialInstance = ((SpeedDialProperty)property).getInstance();
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, "featureKeyAdded", "BT HFG: speedDial added to cache, instance =  " + speedDialInstance);
      speedDialInstances.add(new Integer(speedDialInstance));
    }
  }

  /**
   * Only speed-dial removals are acted on; removing any watched setting leaves its flag at its
   * last value.
   */
  public void propertyRemoved(final Property property)
  {
    if (property.getName().startsWith("device.callagent.speeddials"))
    {
      int speedDialInstance = ((SpeedDialProperty)property).getInstance();
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, "featureKeyAdded", "BT HFG: speedDial remove from cache, instance =  " + speedDialInstance);
      speedDialInstances.remove(new Integer(speedDialInstance));
    }
  }

  /**
   * Maps call-control transitions to headset updates. A null handle or an unknown call ends
   * handling, except for an INACTIVE call, which is looked up among idle calls so the headset can
   * still be told about the hang-up.
   */
  public void callState(CallControlState prevCallControlState,CallControlState cCallControlState, CallHandle csessionId)
  {
    final String methodName = "callState";

    TraceDefaults.traceInterface.notice(getClass().getName(),methodName, "The prevCallControlState is "+prevCallControlState.toString()+", CallControlState is " +
        cCallControlState.toString() + " and the CallHandle is " + csessionId);
    if (csessionId == null)
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.INFO))
        TraceDefaults.traceInterface.info(shortClassName, methodName, "BT HFG: Null Call Handle");
      return;
    }
    Call call = CallAgent.getInstance().getCallByCallHandle(csessionId);
    if (call == null)
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.ERROR))
        TraceDefaults.traceInterface.info(shortClassName, methodName, "BT HFG: Null Call for the CallHandle");
      if (cCallControlState.equals(CallControlState.INACTIVE))
      {
        call = CallAgent.getInstance().getCallByCallHandleInIdle(csessionId);
        if (call == null) return;
      }
      else
      {
        return;
      }
    }

    // Calls on line type 3 are not reported to the headset
    if (call.getLinetype() == 3)
      return;

    // CONNECTED, RINGIN and INACTIVE are forwarded on every event. RINGOUT and LOCALHOLD are
    // forwarded only when the state actually changes, and REMOTEINUSE only on entry, where it
    // counts as an on-hook. Other states, such as HOLDREVERTED, are not forwarded.
    if (cCallControlState.equals(CallControlState.CONNECTED))
    {
      btHfgAudioGateway.processCallConnected(call);
    }
    else if (cCallControlState.equals(CallControlState.RINGIN))
    {
      btHfgAudioGateway.processCallRingin(call);
    }
    else if (cCallControlState.equals(CallControlState.RINGOUT))
    {
      if (!prevCallControlState.equals(CallControlState.RINGOUT))
      {
        btHfgAudioGateway.processCallRingout(call);
      }
      else
      {
        TraceDefaults.traceInterface.notice(getClass().getName(),methodName, "Ignore call state(ringout) event as this is duplicate message");
      }
    }
    else if (cCallControlState.equals(CallControlState.LOCALHOLD))
    {
      if (!prevCallControlState.equals(CallControlState.LOCALHOLD))
      {
        btHfgAudioGateway.processCallHold(call);
      }
      else
      {
        TraceDefaults.traceInterface.info(getClass().getName(), methodName, "Ignore call state(localhold) event as this is duplicate message");
      }
    }
    else if (cCallControlState.equals(CallControlState.INACTIVE))
    {
      btHfgAudioGateway.processCallOnhook(call);
    }
    else if (cCallControlState.equals(CallControlState.REMOTEINUSE))
    {
      // A call taken over elsewhere ends for the headset just as a released call does, but only on
      // the first REMOTEINUSE event.
      if (!prevCallControlState.equals(CallControlState.REMOTEINUSE))
      {
        btHfgAudioGateway.processCallOnhook(call);
      }
    }
  }

  /**
   * Only key group 15 is handled. Codes 1, 3 and 4 go to the hold, transfer and conference
   * handlers, and other codes are ignored.
   */
  public void processInput(int keyGroup,int keyCode,KeyAction keyAction)
  {
    if(keyGroup==15 && keyCode==1)
    {
      processHoldKey(keyAction);
    }
    if(keyGroup==15 && keyCode==3)
    {
      processXferKey(keyAction);
    }
    if(keyGroup==15 && keyCode==4)
    {
      processConfKey(keyAction);
    }
  }

  /**
   * Only the key-down action marks the press, so a single press counts once; processCallHold then
   * reports the resulting hold even while an ignore flag is set or call setup is in progress.
   */
  public void processHoldKey(KeyAction keyFunc)
  {
    if (keyFunc.equals(KeyAction.DOWN))
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.INFO))
        TraceDefaults.traceInterface.info(shortClassName, "processHoldKey", "BT HFG: PROCESS HOLD KEY");
      holdKeyPressed = true;
    }
  }

  public void processConfKey(KeyAction keyFunc)
 {
   if (keyFunc.equals(KeyAction.DOWN))
   {
    if (TraceDefaults.checkLevel(cip.logger.Level.INFO))
       TraceDefaults.traceInterface.info(shortClassName, "processConfKey", "BT HFG: PROCESS CON KEY");
    consultKeyPressed();
  }
}

  public void processXferKey(KeyAction keyFunc)
  {
    if (keyFunc.equals(KeyAction.DOWN))
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.INFO))
        TraceDefaults.traceInterface.info(shortClassName, "processXferKey", "BT HFG: PROCESS XFER KEY");
      consultKeyPressed();
    }
  }

  // The first press of the conference or transfer key puts the connected call on hold for the
  // consultation call, as the hold key does; the press that completes it finds a held call.
  private void consultKeyPressed()
  {
    // Both lookups skip calls on line type 3. With one connected call and no held call, for
    // example, the press is treated as a hold press.
    if (getConnectedCall() != null && getHeldCall() == null)
      holdKeyPressed = true;
  }

  /**
   * Runs only at DEBUG level, so the party lookups cost nothing otherwise.
   */
  private void logCallInfo(Call call)
  {
    final String methodName = "logCallInfo";

    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: Calling Party:" + call.getCallFeature().getCallingParty().partyNumber + " Called Party:" + call.getCallFeature().getCalledParty().partyNumber);
  }

  /**
   * Status 0 is success and is logged only at DEBUG. Any other status is logged only when ERROR is
   * enabled. A status with the top bit set, which means any negative int such as -5, is reported
   * as a protocol stack internal error. Positive values 1 to 34 get a text from the table, so 13
   * gives "API:<api>, Permission denied". Other positive values keep the default text.
   */
  public static void logBtApiStatus(String api, int status)
  {
    if (status == 0)
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, "logBtApiStatus", "BT HFG: API:" + api + ", " + "STATUS:SUCCESS");
    }
    else if (TraceDefaults.checkLevel(cip.logger.Level.ERROR))
    {
      TraceDefaults.traceInterface.error(shortClassName, "logBtApiStatus", "BT HFG: STATUS:" + status);
      if ((status&0x80000000) == 0)
      {
        String errorDescription = "error defined in <errno.h>";
        // The default case leaves errorDescription at its initial text.
        switch (status)
        {
          case 1:
            errorDescription = ", Operation not permitted";
            break;
          case 2:
            errorDescription = ", No such file or directory";
            break;
          case 3:
            errorDescription = ", No such process";
            break;
          case 4:
            errorDescription = ", Interrupted system call";
            break;
          case 5:
            errorDescription = ", I/O error";
            break;
          case 6:
            errorDescription = ", No such device or address";
            break;
          case 7:
            errorDescription = ", Argument list too long";
            break;
          case 8:
            errorDescription = ", Exec format error";
            break;
          case 9:
            errorDescription = ", Bad file number";
            break;
          case 10:
            errorDescription = ", No child processes";
            break;
          case 11:
            errorDescription = ", Try again";
            break;
          case 12:
            errorDescription = ", Out of memory";
            break;
          case 13:
            errorDescription = ", Permission denied";
            break;
          case 14:
            errorDescription = ", Bad address";
            break;
          case 15:
            errorDescription = ", Block device required";
            break;
          case 16:
            errorDescription = ", Device or resource busy";
            break;
          case 17:
            errorDescription = ", File exists";
            break;
          case 18:
            errorDescription = ", Cross-device link";
            break;
          case 19:
            errorDescription = ", No such device";
            break;
          case 20:
            errorDescription = ", Not a directory";
            break;
          case 21:
            errorDescription = ", Is a directory";
            break;
          case 22:
            errorDescription = ", Invalid argument";
            break;
          case 23:
            errorDescription = ", File table overflow";
            break;
          case 24:
            errorDescription = ", Too many open files";
            break;
          case 25:
            errorDescription = ", Not a typewriter";
            break;
          case 26:
            errorDescription = ", Text file busy";
            break;
          case 27:
            errorDescription = ", File too large";
            break;
          case 28:
            errorDescription = ", No space left on device";
            break;
          case 29:
            errorDescription = ", Illegal seek";
            break;
          case 30:
            errorDescription = ", Read-only file system";
            break;
          case 31:
            errorDescription = ", Too many links";
            break;
          case 32:
            errorDescription = ", Broken pipe";
            break;
          case 33:
            errorDescription = ", Math argument out of domain of func";
            break;
          case 34:
            errorDescription = ", Math result not representable";
            break;
          default:
            break;
        }
        TraceDefaults.traceInterface.error(shortClassName, "logBtApiStatus", "BT HFG: API:" + api + errorDescription);
      }
      else
      {
        TraceDefaults.traceInterface.error(shortClassName, "logBtApiStatus", "BT HFG: API:" + api + ", protocol stack internal error");
      }
    }
  }

  /**
   * Pushes the standard indicator set to the headset through the proxy. The service indicator
   * follows fullyRegistered, roam is false, and battery and signal are both 5. It then has the
   * gateway fetch headset info. It runs on full registration and when a service link connects with
   * status 0.
   */
  private void initIndicators()
  {
    final String methodName = "onConnectToHeadset";

    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: Initialize indicators: service, roam, battery, signal");
    if (fullyRegistered)
      btHfgAudioGateway.notifyService(Boolean.TRUE);
    else
      btHfgAudioGateway.notifyService(Boolean.FALSE);
    btHfgAudioGateway.notifyRoam(Boolean.FALSE);
    btHfgAudioGateway.notifyBattery(new Integer(5));
    btHfgAudioGateway.notifySignal(new Integer(5));

    btHfgAudioGateway.getInfo(new BtHfgInfo());
  }

  /**
   * Clears the headset's call records only when the default headset is not BT.
   */
  private void initCallInfo()
  {
    if (false == isDefaultHeadsetBT())
    {
      btHfgAudioGateway.resetAllCalls();
    }
  }

  // Clear the CC key events (such as HOLD key, etc.)
  private void clearCCKeyEvents()
  {
    holdKeyPressed = false;
  }

  /**
     * Checks if bluetooth is supported.
     * \return true if bluetooth is supported, false otherwise
     */
    public static boolean isBluetoothSupported()
    {
      return DeviceOtherCapabilities.supportsBt();
    }

    /**
     * Checks if bluetooth is enabled.
     * \return true if bluetooth is enabled, false otherwise
     */
    public static boolean isBluetoothEnabled()
    {
      return btEnabled;
    }

   /**
     * Returns whether the default headset is BT or not.
     * \return true if the default headset is BT, false otherwise
     */
    public static boolean isDefaultHeadsetBT()
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, "isDefaultHeadsetBT", "BT HFG: Default headset BT - " + defaultHeadsetBT);
      return defaultHeadsetBT;
    }

    /**
     * Returns whether the default audio path is BT or not.
     * \return true if the default audio path is BT, false otherwise
     */
    public static boolean isDefaultAudioPathBT()
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, "isDefaultAudioPathBT", "BT HFG: Default Audio Path BT - " + defaultAudioPathBT);
      return defaultAudioPathBT;
    }

  /**
   * Sets the BT headset as the default audio path
   */
  public void setHeadsetAsDefaultAudioPath()
  {
    if (!isDefaultAudioPathBT())
    {
      try
      {
           if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
            TraceDefaults.traceInterface.debug(shortClassName, "setHeadsetAsDefaultAudioPath", "BT HFG: Invoking MediaManager setHeadsetAsDefaultAudioPath API");
        mm.setHeadsetAsDefaultAudioPath();
      }
      catch (MediaManagerException e)
      {
        e.printStackTrace();
      }
      catch (MethodCanceledException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Checks if the Audio channel is established.
   * \return true if audio channel is opened, false otherwise
   */
  public static boolean isHfgAudioConnected()
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "isHfgAudioConnected", "BT HFG: HFG Audio connected - " + hfgAudioConnected);
    return hfgAudioConnected;
  }

  /**
   * Gets the " inbandRingtone " property of Bluetooth HF Unit.
   * \return true if the "inbandRingtone " property is enabled, false otherwise
   */
  public boolean isInBandRingToneEnabled()
  {
    BtHfgInfo btHfgInfo = new BtHfgInfo();
    getInfo(btHfgInfo);
    return btHfgInfo.getInbandRingTone();
  }

  /**
   * Filters events before processing. HFG command events and service-link connects pass whatever
   * their service class; audio connect and disconnect pass only for service class 4382. An
   * AUDIO_CONNECTED event with any other class returns false.
   */
  public static boolean isSupportedEvent(BtEventInfo btEventInfo)
  {
    BtEventInfo.Type eventType = BtEventInfo.Type.get(btEventInfo.eventType);

    if (BtEventInfo.Type.BT_EVENT_HFG == eventType ||
        BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == eventType ||
        (BtEventInfo.Type.BT_EVENT_AUDIO_CONNECTED == eventType && btEventInfo.svcClass == 4382) ||
        (BtEventInfo.Type.BT_EVENT_AUDIO_DISCONNECTED == eventType && btEventInfo.svcClass == 4382))
      return true;
    else
      return false;
  }

  /**
   * Handles one headset event. Commands are first gated on the headset-enabled setting, then sent
   * through the proxy to the matching do* method, each of which sends its own OK or error reply.
   * Audio connect replays pending caller ID and alerting, and audio disconnect clears the audio
   * flag.
   */
  public void processBtHfgEvent(BtEventInfo btEventInfo)
  {
    final String methodName = "processBtHfgEvent";
    Call call = null;

    BtEventInfo.Type eventType = BtEventInfo.Type.get(btEventInfo.eventType);

    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: EventType - " + eventType);

    if (BtEventInfo.Type.BT_EVENT_HFG == eventType)
    {
      BtHfgEventInfo btHfgEventInfo = (BtHfgEventInfo)btEventInfo;
      int status = btHfgEventInfo.status;
      BtHfgEventInfo.Type event = btHfgEventInfo.getType();

      // With the headset enabled, every HFG command also makes BT the default audio path. With it
      // disabled, the five call-affecting commands get OP_NOT_ALLOWED right away, while DTMF, join
      // and subscriber-number requests are still processed.
      if (headsetEnabled.getValue() == true)
      {
        // The connected-call lookup includes line type 3, so answering from the headset can turn
        // off the answer toast for such a call, if that property exists.
        Call connectedCall = pickCall(CallControlState.CONNECTED, true);
        if (connectedCall != null && connectedCall.getLinetype() == 3)
        {
        /*
         * When the connected call on line type 3 is answered from the BT headset,
         * disable the answer toast.
         */
          if ((BtHfgEventInfo.Type.BT_HFG_EVENT_ANSWER == event) && (SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.btheadsetanswertoastenabled")))
            ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.btheadsetanswertoastenabled")).setValue(false);
        }
        setHeadsetAsDefaultAudioPath();
      }
      else if ((BtHfgEventInfo.Type.BT_HFG_EVENT_OUTGOING == event) || (BtHfgEventInfo.Type.BT_HFG_EVENT_HOLD_AND_ACCEPT == event) || (BtHfgEventInfo.Type.BT_HFG_EVENT_ANSWER == event) || (BtHfgEventInfo.Type.BT_HFG_EVENT_RELEASE_AND_ACCEPT == event) || (BtHfgEventInfo.Type.BT_HFG_EVENT_HANGUP == event))
      {
        sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
        return;
      }


      if (BtHfgEventInfo.Type.BT_HFG_EVENT_OUTGOING == event)
      {
        btHfgAudioGateway.doOutgoing(btHfgEventInfo);
      }
      else if (BtHfgEventInfo.Type.BT_HFG_EVENT_DTMF == event)
      {
        btHfgAudioGateway.doDtmf(btHfgEventInfo);
      }
      else if (BtHfgEventInfo.Type.BT_HFG_EVENT_HANGUP == event)
      {
        btHfgAudioGateway.doHangUp();
      }
      else if (BtHfgEventInfo.Type.BT_HFG_EVENT_HOLD_AND_ACCEPT == event)
      {
        btHfgAudioGateway.doHoldAndAccept();
      }
      else if (BtHfgEventInfo.Type.BT_HFG_EVENT_JOIN == event)
      {
        btHfgAudioGateway.doJoin();
      }
      else if (BtHfgEventInfo.Type.BT_HFG_EVENT_ANSWER == event)
      {
        btHfgAudioGateway.doAnswer();
      }
      else if (BtHfgEventInfo.Type.BT_HFG_EVENT_SUBSCRIBER_NUMBER_REQ == event)
      {
        btHfgAudioGateway.doSubscriberNumberReq();
      }
      else if (BtHfgEventInfo.Type.BT_HFG_EVENT_RELEASE_AND_ACCEPT == event)
      {
        btHfgAudioGateway.doReleaseAndAccept();
      }
      else
      {
        if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
          TraceDefaults.traceInterface.warn(shortClassName, methodName, "Unsupported HFG event");
      }
    }

    else if (BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == eventType)
    {
      // A service-link connect with nonzero status is only logged; the indicators are pushed only
      // for status 0.
      if (0 == btEventInfo.status)
      {
        initIndicators();
      }
      else
      {
        if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
          TraceDefaults.traceInterface.warn(shortClassName, methodName, "BT HFG: Ignoring SVC_LINK_CONNECTED_IND, event status not zero");
      }
    }

    else if (BtEventInfo.Type.BT_EVENT_AUDIO_CONNECTED == eventType)
    {
      // Audio cannot connect while the headset is disabled; the headset gets OP_NOT_ALLOWED and
      // the flag stays false.
      if (headsetEnabled.getValue() == false)
      {
        sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
        return;
      }

      hfgAudioConnected = true;
      if (headsetEnabled.getValue() == true)
        setHeadsetAsDefaultAudioPath();
      // Caller ID and alerting were held back while audio was down and in-band ring tone was on
      // (see processCallRingin and notifyDialing). They are sent now, but only for calls that
      // already have a valid headset index.
      Call [] calls = getCallsByState(CallControlState.RINGIN);
      Call [] calls1;
      if (calls.length > 0)
      {
        for (int i=0; i<calls.length; i++)
        {
          call = calls[i];

          if (call.getLinetype() == 3)
            continue;

          BtHfgCallIndex hfgCallIndex = (BtHfgCallIndex)call.getUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()));
          if ((null != hfgCallIndex) && (BtHfgCallIndex.NULL_CALLINDEX != hfgCallIndex))
          {
            // The calling number is built with type value 129, as in processCallRingin.
            BtHfgNumber CallingPartyNumber = new BtHfgNumber(129, call.getCallFeature().getCallInfo().callingParty.partyNumber);
            btHfgAudioGateway.sendCallerId(hfgCallIndex, CallingPartyNumber);
          }
        }
      }

      calls1 = getCallsByState(CallControlState.RINGOUT);
      if (calls1.length > 0)
        for (int i=0; i<calls1.length; i++)
        {
          call = calls1[i];

          if (call.getLinetype() == 3)
          continue;

          BtHfgCallIndex hfgCallIndex = (BtHfgCallIndex) call.getUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()));
          if ((null != hfgCallIndex) && (BtHfgCallIndex.NULL_CALLINDEX != hfgCallIndex))
          {
            BtHfgNumber CalledPartyNumber = new BtHfgNumber(129, call.getCallFeature().getCallInfo().calledParty.partyNumber);
            // Ringing-out calls get an alerting indication through the proxy; the called number
            // built just above is not sent.
            btHfgAudioGateway.notifyAlerting(call, hfgCallIndex);
          }
        }
    }

    else if (BtEventInfo.Type.BT_EVENT_AUDIO_DISCONNECTED == eventType)
    {
      // Audio loss only clears the flag; calls and indices are not touched.
      hfgAudioConnected = false;
    }
  }
  /**
   * Announces an incoming call to the headset. The index object is stored as user data on the call
   * only when the native call returns 0, so after a failure the call has no index and later
   * handlers will try to recover one.
   */
  public void notifyIncoming(Call call,
                             BtHfgNumber phoneNumber,
                             BtHfgCallIndex callIndex)
  {
    final String methodName = "notifyIncoming";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: " + phoneNumber + ", " + callIndex);

    if (call.getLinetype() == 3)
      return;

    // The native call receives the fresh BtHfgCallIndex created by processCallRingin, which is
    // then stored as the call's index.
    int status = jniNativeBt.btHfgNotifyIncoming(phoneNumber, callIndex);
    logBtApiStatus("btHfgNotifyIncoming", status);
    if (status == 0)
        call.setUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()), callIndex);
  }

  /**
   * Announces an outgoing call. On success it stores the index on the call and, when audio is up
   * or in-band ring tone is off, reports alerting right away; otherwise alerting is sent when
   * audio connects.
   */
  public void notifyDialing(Call call, BtHfgNumber phoneNumber, BtHfgCallIndex callIndex)
  {
    final String methodName = "notifyDialing";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: " + phoneNumber + ", " + callIndex);

    if (call.getLinetype() == 3)
      return;

    int status = jniNativeBt.btHfgNotifyDialing(phoneNumber, callIndex);
    logBtApiStatus("btHfgNotifyDialing", status);
    if (status == 0)
    {
      call.setUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()), callIndex);
      // Notify alerting when HFG audio is connected or in-band ring tone is off
      if (isHfgAudioConnected() || !isInBandRingToneEnabled())
        notifyAlerting(call, callIndex);
    }
  }

  /**
   * A null index is ignored without any reply, unlike notifyActive, notifyHangup and notifyHold,
   * which answer INVALID_INDEX.
   */
  public void notifyAlerting(Call call, BtHfgCallIndex callIndex)
  {
    final String methodName = "notifyAlerting";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: " + callIndex);

    if (call.getLinetype() == 3)
      return;

    if (null != callIndex)
    {
      int status = jniNativeBt.btHfgNotifyAlerting(callIndex.get());
      logBtApiStatus("btHfgNotifyAlerting", status);
    }
  }

  /**
   * Marks the call active on the headset. A null index answers CME INVALID_INDEX, and line type 3
   * calls are skipped with no reply.
   */
  public void notifyActive(Call call, BtHfgCallIndex callIndex)
  {
    final String methodName = "notifyActive";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: " + callIndex);

    if (call.getLinetype() == 3)
      return;

    if (null != callIndex)
    {
      int status = jniNativeBt.btHfgNotifyActive(callIndex.get());
      logBtApiStatus("btHfgNotifyActive", status);
    }
    else
    {
      sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
    }
  }

  /**
   * Reports the end of the call for its index; the stored user data is not removed here.
   */
  public void notifyHangup(Call call, BtHfgCallIndex callIndex)
  {
    final String methodName = "notifyHangup";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: " + callIndex);

    if (call.getLinetype() == 3)
      return;

    if (null != callIndex)
    {
      int status = jniNativeBt.btHfgNotifyHangup(callIndex.get());
      logBtApiStatus("btHfgNotifyHangup", status);
    }
    else
    {
      sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
    }
  }

  /**
   * Reports the call as held. processCallHold and processCallConnected sometimes call notifyActive
   * first so the headset has an active call to hold.
   */
  public void notifyHold(Call call, BtHfgCallIndex callIndex)
  {
    final String methodName = "notifyHold";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: " + callIndex);

    if (call.getLinetype() == 3)
      return;

    if (null != callIndex)
    {
      int status = jniNativeBt.btHfgNotifyHold(callIndex.get());
      logBtApiStatus("btHfgNotifyHold", status);
    }
    else
    {
      sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
    }
  }

  /**
   * Both indices are required; if either is null, the headset gets INVALID_INDEX and nothing is
   * sent natively.
   */
  public void notifyReleaseAndAccept(BtHfgCallIndex releaseCallIndex, BtHfgCallIndex acceptCallIndex)
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "notifyReleaseAndAccept", "BT HFG: release-" + releaseCallIndex + ", accept-" + acceptCallIndex);

    if ((null != releaseCallIndex) && (null != acceptCallIndex))
    {
      int status = jniNativeBt.btHfgNotifyReleaseAndAccept(releaseCallIndex.get(), acceptCallIndex.get());
      logBtApiStatus("notifyReleaseAndAccept", status);
    }
    else
    {
      sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
    }
  }

  /**
   * Tells the headset that the first index went on hold and the second became active, in one
   * indication.
   */
  public void notifyHoldAndAccept(BtHfgCallIndex holdCallIndex, BtHfgCallIndex acceptCallIndex)
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "notifyHoldAndAccept", "BT HFG: hold-" + holdCallIndex + ", accept-" + acceptCallIndex);

    if ((null != holdCallIndex) && (null != acceptCallIndex))
    {
      int status = jniNativeBt.btHfgNotifyHoldAndAccept(holdCallIndex.get(), acceptCallIndex.get());
      logBtApiStatus("notifyHoldAndAccept", status);
    }
    else
    {
      sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
    }
  }

  /**
   * No caller in this class uses it; doJoin answers join requests without it.
   */
  public void notifyJoin(BtHfgCallIndex callIndex)
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "notifyJoin", "BT HFG: join-" + callIndex);

    if (null != callIndex)
    {
      int status = jniNativeBt.btHfgNotifyJoin(callIndex.get());
      logBtApiStatus("btHfgNotifyJoin", status);
    }
    else
    {
      sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
    }
  }

  /**
   * Sends caller ID only when the platform value is 2, native video is supported, or there is no
   * streaming call outside line type 3; otherwise it is skipped without any reply. A null index or
   * number answers INVALID_INDEX.
   */
  public void sendCallerId(BtHfgCallIndex callIndex, BtHfgNumber phoneNumber)
  {
    final String methodName = "sendCallerId";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: " + callIndex + ", " + phoneNumber);

    if ((null != callIndex) && (null != phoneNumber))
    {
      Call call = getStreamingCall();
      if (2 == DeviceOtherCapabilities.getPlatform() || DeviceOtherCapabilities.supportsNativeVideo() || (null == call)) {
          int status = jniNativeBt.btHfgSendCallerId(callIndex.get(), phoneNumber);
          logBtApiStatus("sendCallerId", status);
       }
    }
    else
    {
      sendError(BtHfgCmeError.BT_HFG_CME_INVALID_INDEX);
    }
  }

  /**
   * A streaming call on line type 3 is reported as none, so headset handling ignores it.
   */
  public Call getStreamingCall() {
    Call streamCall = CallAgent.getInstance().getStreamingCall();
    if(streamCall != null && streamCall.getLinetype() == 3)
        streamCall = null;
    return streamCall;
  }

  /**
   * Null is ignored without any reply; callers send their own OK afterwards.
   */
  public void sendSubscriberNumber(BtHfgSubscriberNumber subscriberNumber)
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "sendSubscriberNumber", "BT HFG: " + subscriberNumber);

    if (null != subscriberNumber)
    {
      int status = jniNativeBt.btHfgSendSubscriberNumber(subscriberNumber);
      logBtApiStatus("sendSubscriberNumber", status);
    }
  }

  public void sendOk()
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "sendOk", "BT HFG: send ok");

    int status = jniNativeBt.btHfgSendOk();
    logBtApiStatus("btHfgSendOk", status);
  }

  /**
   * Sends the error's numeric value; null sends nothing.
   */
  public void sendError(BtHfgCmeError error)
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "sendError", "BT HFG: BtHfgCmeError-" + error);

    if (null != error)
    {
      int status = jniNativeBt.btHfgSendError(error.getValue());
      logBtApiStatus("btHfgSendError", status);
    }
  }

  /**
   * The Boolean is handed to the native call as it is; null sends nothing. notifyRoam follows the
   * same pattern.
   */
  public void notifyService(Boolean present)
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "notifyService", "BT HFG: Boolean-" + present);

    if (null != present)
    {
      int status = jniNativeBt.btHfgNotifyService(present);
      logBtApiStatus("btHfgNotifyService", status);
    }
  }

  public void notifyRoam(Boolean roaming)
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "notifyRoam", "BT HFG: active(" + roaming + ")");

    if (null != roaming)
    {
      int status = jniNativeBt.btHfgNotifyRoam(roaming);
      logBtApiStatus("btHfgNotifyRoam", status);
    }
  }

  /**
   * Unboxes the level before the native call; null sends nothing. notifyBattery works the same
   * way.
   */
  public void notifySignal(Integer signal)
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "notifySignal", "BT HFG: level(" + signal + ")");

    if (null != signal)
    {
      int status = jniNativeBt.btHfgNotifySignal(signal.intValue());
      logBtApiStatus("btHfgNotifySignal", status);
    }
  }

  public void notifyBattery(Integer battery)
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "notifyBattery", "BT HFG: level(" + battery + ")");

    if (null != battery)
    {
      int status = jniNativeBt.btHfgNotifyBattery(battery.intValue());
      logBtApiStatus("btHfgNotifyBattery", status);
    }
  }

  /**
   * Fills callInfo for the given index; nothing happens if either argument is null.
   */
  public void getCallInfo(BtHfgCallIndex callIndex, BtHfgCallInfo callInfo)
  {
    if ((null != callIndex) && (null != callInfo))
    {
      int status = jniNativeBt.btHfgGetCallInfo(callIndex.get(), callInfo);
      logBtApiStatus("getCallInfo", status);
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, "getInfo", "BT HFG: " + callInfo);
    }
  }

  /**
   * Fills the caller's object with the headset indicator state; callers read callSetup, call and
   * callHeld from it.
   */
  public void getInfo(BtHfgInfo btHfgInfo)
  {
    if (null != btHfgInfo)
    {
      int status = jniNativeBt.btHfgGetInfo(btHfgInfo);
      logBtApiStatus("btHfgGetInfo", status);
    }
  }

  /**
   * Clears all call records in the native HFG layer; it runs on full registration through the
   * proxy.
   */
  public void resetAllCalls()
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.INFO))
      TraceDefaults.traceInterface.info(shortClassName, "resetAllCalls", "BT HFG: #### RESET ALL BT HFG CALLS ####");

    int status = jniNativeBt.btHfgResetAllCalls();
    logBtApiStatus("btHfgResetAllCalls", status);
  }

  /**
   * Ends or rejects a call for the headset. The target is the first found of the selected,
   * streaming, ringing-in and ringing-out calls. With none found, the headset gets OP_NOT_ALLOWED
   * on platform 0 and nothing elsewhere, and there is no OK.
   */
  public void doHangUp()
  {
    final String methodName = "doHangUp";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: DO_HANGUP");

    Call call = getSelectedCall();

    if (null == call)
    {
      call = getStreamingCall();
      if (null == call)
      {
        if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
          TraceDefaults.traceInterface.warn(shortClassName, methodName, "BT HFG: Could not find an active call");
          call = getRinginCall();
          if (null == call)
          {
            call = getRingoutCall();
             if (null == call)
             {
                if (0 == DeviceOtherCapabilities.getPlatform())
                   sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
             return;
             }
        }
      }
    }

    // Any state outside the listed set counts as established and is ended; for example CONNECTED
    // or RINGOUT invokes END. RINGIN takes the reject path below, and the other listed states
    // invoke nothing.
    boolean callIsEstablished = true;

    CallControlState ccState = call.getCallState();
    if (ccState == CallControlState.INACTIVE ||
        ccState == CallControlState.LOCALHOLD ||
        ccState == CallControlState.RINGIN ||
        ccState == CallControlState.HOLDREVERTED ||
        ccState == CallControlState.REMOTEINUSE ||
        ccState == CallControlState.REMOTEHOLD)
      callIsEstablished = false;

    if (callIsEstablished)
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, "doHandUp", "BT HFG: Found a session... invoking endCall");
      call.featureInvoked(CallControlFeature.END, 0);
    }
    else
    {
      // A ringing call is rejected with the current feature whose data is 31, if the call offers
      // it, and with END otherwise.
      if (ccState == CallControlState.RINGIN)
      {
        boolean canDontDivert = false;
        Feature dontDivertFeature = null;
        // The cast assumes the call returns an ApplicationFeature array and that every non-null
        // feature carries an Integer as its data.
        ApplicationFeature[] callFeatures = (ApplicationFeature[]) call.getCurrentFeatures();
        for (int i = 0; i < callFeatures.length; i++)
        {
          dontDivertFeature = callFeatures[i];
          if (dontDivertFeature != null &&
              ((Integer)dontDivertFeature.getData()).intValue() == 31)
          {
            canDontDivert = true;
            break;
          }
        }
        if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
          TraceDefaults.traceInterface.debug(shortClassName, "doHangUp", "BT HFG: Can divert... " + canDontDivert);
        if (canDontDivert)
        {
          call.featureInvoked(dontDivertFeature, 0);
        }
        else
        {
          call.featureInvoked(CallControlFeature.END, 0);
        }
      }
    }

    // On platform 0, OK is sent after the action, whatever was invoked.
    if (0 == DeviceOtherCapabilities.getPlatform())
       sendOk();
  }

  /**
   * Answers the ringing call. On platform 0, OK goes out before the lookup, so a failed lookup
   * sends OK and then OP_NOT_ALLOWED.
   */
  public void doAnswer()
  {
    final String methodName = "doAnswer";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: DO_ANSWER");

    if (0 == DeviceOtherCapabilities.getPlatform())
       sendOk();
    Call call = getSelectedCall();

    if (null == call)
    {
      call = getRinginCall();
      if (null == call)
      {
        if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
          TraceDefaults.traceInterface.warn(shortClassName, methodName, "BT HFG: Could not find a ringin session");
        if (0 == DeviceOtherCapabilities.getPlatform()) {
           sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
        }
        return;
      }
    }
    call.featureInvoked(CallControlFeature.ANSWER, 0);
  }

  /**
   * Maps a DTMF character to a keypad key. Digits, '*' and '#' map directly, and any other
   * character falls back to STAR; for example 'A' plays STAR.
   */
  private KeypadKey translateKey(char key) {
        if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
          TraceDefaults.traceInterface.debug(shortClassName, "doDtmf", "translate key: " + key);
        if (key == '0')
          return KeypadKey.ZERO;
        else if (key == '1')
          return KeypadKey.ONE;
        else if (key == '2')
          return KeypadKey.TWO;
        else if (key == '3')
          return KeypadKey.THREE;
        else if (key == '4')
          return KeypadKey.FOUR;
        else if (key == '5')
          return KeypadKey.FIVE;
        else if (key == '6')
          return KeypadKey.SIX;
        else if (key == '7')
          return KeypadKey.SEVEN;
        else if (key == '8')
          return KeypadKey.EIGHT;
        else if (key == '9')
          return KeypadKey.NINE;
        else if (key == '*')
          return KeypadKey.STAR;
        else if (key == '#')
          return KeypadKey.POUND;
        else
          return KeypadKey.STAR;
  }
  /**
   * Sends a headset DTMF digit on the streaming call and plays it locally. The tone stays on for
   * 300 ms, during which this thread sleeps. Missing parameters or a missing call answer
   * OP_NOT_ALLOWED.
   */
  public void doDtmf(BtHfgEventInfo btHfgEventInfo)
  {
    final String methodName = "doDtmf";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: DO_DTMF");

    BtHfgEventInfo.BtHfgEventParamDTMF btHfgEventParamDTMF = (BtHfgEventInfo.BtHfgEventParamDTMF)btHfgEventInfo.getParams();
    // -1 marks missing DTMF parameters; otherwise the tone is a character code, such as 53 for
    // '5', which is dialed as '5' and played as FIVE.
    int key = null != btHfgEventParamDTMF ? btHfgEventParamDTMF.getTone() : -1;

    Call call = getStreamingCall();
    if ((null == call) || (-1 == key))
    {
      sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
    }
    else
    {
      call.dialCharacter((char)key);

      // Also play the DTMF tone through the media manager
      try {
          // Failures of the local tone are logged only at DEBUG and do not stop the reply below.
          IMediaManagerUserInput mmUserinput =  (IMediaManagerUserInput) SystemManager.getService(mediaManagerUserInputClass == null ? (mediaManagerUserInputClass = classForName("cip.mmgr.IMediaManagerUserInput")) : mediaManagerUserInputClass).getInterface(mediaManagerUserInputClass == null ? (mediaManagerUserInputClass = classForName("cip.mmgr.IMediaManagerUserInput")) : mediaManagerUserInputClass);
          mmUserinput.dtmfOn(translateKey((char)key).applicationKeypadKey, ToneDirection.PCM_RFC2833_AUTO_SELECT);
          Thread.sleep(300);
          mmUserinput.dtmfOff();
      } catch(Exception e) {
          if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
              TraceDefaults.traceInterface.printStackTrace(e);
      }
      // OK is sent on every platform except platform value 2.
      if (2 != DeviceOtherCapabilities.getPlatform())
         sendOk();
    }
  }

  /**
   * Reports each remaining line with a non-empty directory number as a VOICE subscriber number
   * with first argument 0. OK follows even when no number was sent.
   */
  public void doSubscriberNumberReq()
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "doSubscriberNumberReq", "BT HFG: DO_SUBSCRIBER_NUMBER_REQ");

    LineInfoIF [] lines = CallAgent.getInstance().getAllLines();

    for (int i=0; i<lines.length; i++)
    {
      // Lines of type 2 and 3 are not reported as subscriber numbers
      if ((lines[i].getLineFeature().getLineType() == 2) || (lines[i].getLineFeature().getLineType() == 3))
        continue;

      String dnstr = lines[i].getLineFeature().getDn();
      if (dnstr != null && dnstr.length() > 0)
      {
         char [] dn = new char [dnstr.length()];
         dnstr.getChars(0, dnstr.length(), dn, 0);
        sendSubscriberNumber(new BtHfgSubscriberNumber(0, dn, BtHfgSubscriberNumber.Service.VOICE));
      }
    }
    sendOk();
  }

  /**
   * Hides a connected call on line type 3, so consultKeyPressed and redial polling treat it as no
   * connected call.
   */
  private Call getConnectedCall()
  {
    Call call = CallAgent.getInstance().getConnectedCall();
    if(call != null && call.getLinetype() == 3)
    	call = null;
    return call;
  }

  /**
   * Unlike getHeldCall, this lookup includes line type 3 calls, so doOutgoing also sees a call
   * held through the bridge. LOCALHOLD is preferred over HOLDREVERTED.
   */
  private Call getHeldCallIncludeHfu()
  {
    Call call = null;
    java.lang.Object dummyObject = null;
    call = pickCall(CallControlState.LOCALHOLD, true);
    if (null == call)
      call = pickCall(CallControlState.HOLDREVERTED, true);

    return call;
  }

  /**
   * Places an outgoing call on the headset's request. Any streaming call is first put on hold, and
   * the method waits for that hold before acting on REDIAL, MEMORY_DIAL or DIAL_NUMBER. The thread
   * blocks while it waits.
   */
  public void doOutgoing(BtHfgEventInfo btHfgEventInfo)
  {
    final String methodName = "doOutgoing";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: DO_OUTGOING");

    // This queries CallAgent directly, so a line type 3 call counts as streaming here and is held
    // through the bridge below.
    Call call = CallAgent.getInstance().getStreamingCall();

    // Each step waits 100 ms and the counter allows values 0 to 15. That gives up to 16 waits,
    // about 1.6 s; if the hold is still missing, i reaches 16, which exceeds the timeout.
    int timeout = 15;

    if (null != call)
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: Hold Active Call ");

      if(call.getLinetype() == 3) {
    	  try {
			EmbraceCcAdapter.getInstance().getCCBridgeProxy().waitingToStartNewCall(1000);
    	  } catch (CallControlBridgeException e) {
			e.printStackTrace();
    	  } catch (MethodCanceledException e) {
    	    e.printStackTrace();
		}
      }
      else {
    	  call.featureInvoked(CallControlFeature.HOLD, 0);
      }
      // No code notifies this local object, so wait(100) serves only as a timed pause, and
      // interrupts are ignored.
      java.lang.Object dummyObject = new java.lang.Object();
      synchronized (dummyObject)
      {
        int i =0;

        // Wait in 100 ms steps until the call is held
        while (getHeldCallIncludeHfu()==null && i<=timeout)
        {
          TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "Hold call, Going to sleep ");

          try
          {
            dummyObject.wait(100);
          }
          catch (InterruptedException ie)
          {
          }

          i++;

          TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "Hold call, Out of sleep ");
        }

        // If the held call appeared at, say, i = 3, the loop has already ended with i <= 15 and
        // dialing goes ahead.
        if (i>timeout)
        {
          TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "hold call error, timeout");
          sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
          return;
        }
      }
    }
    BtHfgEventInfo.BtHfgEventParamOutgoing btHfgEventParamOutgoing = (BtHfgEventInfo.BtHfgEventParamOutgoing)btHfgEventInfo.getParams();
    BtHfgEventInfo.BtHfgEventParamOutgoing.Action action = btHfgEventParamOutgoing.getAction();

    // For redial, OK is sent only after success; memory dial and number dial send OK before they
    // start the call.
    if (BtHfgEventInfo.BtHfgEventParamOutgoing.Action.BT_HFG_EVENT_OUTGOING_REDIAL == action)
    {
      CallAgent.getInstance().featureInvoked(CallControlFeature.REDIAL, 0);
      java.lang.Object dummyObject2 = new java.lang.Object();
      synchronized (dummyObject2)
      {
        int i =0;

        // Wait in 100 ms steps until the redialed call is up
        while (i<=timeout)
        {
          // Success means a connected call outside line type 3, or at least one WHISPER call; this
          // uses the same 100 ms steps and 16-wait limit as the hold wait.
          if ((getConnectedCall()!=null) || (getCallsByState(CallControlState.WHISPER)!= null) && (getCallsByState(CallControlState.WHISPER).length !=0))
          {
            TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "Redial success");
            break;
          }

          TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "Redial call, Going to sleep ");

          try
          {
            dummyObject2.wait(100);
          }
          catch (InterruptedException ie)
          {
          }

          i++;

          TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "Redial call, Out of sleep ");
        }

        if (i>timeout)
        {
          TraceDefaults.traceInterface.debug(shortClassName, "doOutgoing", "redial call error, timeout");
          sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
          return;
        }
      }
      sendOk();
    }
  else if (BtHfgEventInfo.BtHfgEventParamOutgoing.Action.BT_HFG_EVENT_OUTGOING_MEMORY_DIAL == action)
  {
      // Only instance numbers seen through propertyAdded can be dialed; any other memory slot
      // answers OP_NOT_ALLOWED.
      if (speedDialInstances.contains(new Integer(btHfgEventParamOutgoing.getMemory())))
      {
        sendOk();
        String speeddialname = SpeedDialProperty.createPropertyName(btHfgEventParamOutgoing.getMemory());
        try
        {
          SpeedDialProperty speedDialProperty = (SpeedDialProperty)SystemManager.getPropertyManager().getProperty(speeddialname);
          // Failures while looking up or invoking the speed dial are printed after OK has already
          // gone out.
          speedDialProperty.getSpeedDialFeature().invoke();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
      }
    }

    else if (BtHfgEventInfo.BtHfgEventParamOutgoing.Action.BT_HFG_EVENT_OUTGOING_DIAL_NUMBER == action)
    {
      sendOk();

      // A null dial number sends OK but dials nothing. Otherwise the number is dialed with the
      // HOLD dispatch option.
      if(btHfgEventParamOutgoing.getDialNumber()!=null)
        CallAgent.getInstance().call(new String(btHfgEventParamOutgoing.getDialNumber()), ICti.CtiDispatchFeature.CALL_DISPATCH_HOLD);
    }
    else
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
        TraceDefaults.traceInterface.warn(shortClassName, methodName, "BT HFG: Unknown HFG OUTGOING event");
    }
  }

  /**
   * Answers with OK followed by OP_NOT_SUPPORTED; no calls are joined.
   */
  public void doJoin()
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "doJoin", "BT HFG: DO_JOIN");
    sendOk();
    sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_SUPPORTED);
  }

  /**
   * Holds the active call and answers the ringing one for the headset. OK is sent first, and any
   * path that does not return early ends with OP_NOT_ALLOWED.
   */
  public void doHoldAndAccept()
  {
    final String methodName = "doHoldAndAccept";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: DO_HOLD_AND_ACCEPT");
    sendOk();

    // The active side is the streaming call or, failing that, the held call; it must already have
    // a valid headset index.
    Call streamingCall = getStreamingCall();
    if (null == streamingCall)
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
        TraceDefaults.traceInterface.warn(shortClassName, methodName, "BT HFG: Could not find active call... looking for held session");
      streamingCall = getHeldCall();
    }
    if (null != streamingCall)
    {
      BtHfgCallIndex hfgStreamingCallIndex = (BtHfgCallIndex)streamingCall.getUserData(new BtHfgSessionUserDataKey(streamingCall.getCallHandle().getCallReference()));
      if ((null != hfgStreamingCallIndex) && (BtHfgCallIndex.NULL_CALLINDEX != hfgStreamingCallIndex))
      {
        // The call to accept is the ringing-in call or, failing that, the held call. With no
        // streaming call, both lookups can return the same held call.
        Call ringinCall = getRinginCall();
        if (null == ringinCall)
        {
          if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
            TraceDefaults.traceInterface.warn(shortClassName, methodName, "BT HFG: Could not find ringin call... looking for held session");
          ringinCall = getHeldCall();
        }
        if (null != ringinCall)
        {
          BtHfgCallIndex hfgRingingCallIndex = (BtHfgCallIndex)ringinCall.getUserData(new BtHfgSessionUserDataKey(ringinCall.getCallHandle().getCallReference()));
          // Both flags are set before ANSWER, so the LOCALHOLD and CONNECTED events the answer
          // causes are swallowed, and the single notifyHoldAndAccept below reports the swap.
          ignoreProcessSessionHold = true;
          ignoreProcessSessionConnected = true;
          ringinCall.featureInvoked(CallControlFeature.ANSWER, 0);
          if ((null != hfgRingingCallIndex) && (BtHfgCallIndex.NULL_CALLINDEX != hfgRingingCallIndex) && (hfgStreamingCallIndex != hfgRingingCallIndex))
          {
            notifyHoldAndAccept(hfgStreamingCallIndex, hfgRingingCallIndex);
          }
          else
          {
            // When the accepted call has no valid index, or is the same index object as the active
            // one, the flags are reset. The error is sent only when the indices differ, so the
            // same-call case returns quietly.
            ignoreProcessSessionHold = false;
            ignoreProcessSessionConnected = false;
            if (hfgStreamingCallIndex != hfgRingingCallIndex)
              sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
          }
          return;
        }
        else
        {
          if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
            TraceDefaults.traceInterface.warn(shortClassName, methodName, "BT HFG: Could not find ringin or held session");
        }
      }
      else
      {
        if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
          TraceDefaults.traceInterface.warn(shortClassName, methodName, "BT HFG: Could not find active session");
      }
    }
    sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
  }

  /**
   * Ends the streaming call and answers the ringing or held one. OK is sent first, and any path
   * that does not return early ends with OP_NOT_ALLOWED.
   */
  public void doReleaseAndAccept()
  {
    final String methodName = "doReleaseAndAccept";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: DO_RELEASE_AND_ACCEPT");
    sendOk();

    // The streaming call comes from CallAgent directly, so a line type 3 call counts here, but it
    // still needs a valid headset index.
    Call call = CallAgent.getInstance().getStreamingCall();
    if (null != call)
    {
      BtHfgCallIndex hfgStreamingCallIndex = (BtHfgCallIndex)call.getUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()));
      if ((null != hfgStreamingCallIndex) && (BtHfgCallIndex.NULL_CALLINDEX != hfgStreamingCallIndex))
      {
        Call ringinCall = getRinginCall();
        if (null == ringinCall)
        {
          if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
            TraceDefaults.traceInterface.warn(shortClassName, methodName, "BT HFG: Could not find ringin call... looking for held call");
          ringinCall = getHeldCall();
        }
        if (null != ringinCall)
        {
          BtHfgCallIndex hfgRingingCallIndex = (BtHfgCallIndex)ringinCall.getUserData(new BtHfgSessionUserDataKey(ringinCall.getCallHandle().getCallReference()));
          // Each ignore flag is set just before the feature that triggers its event: the on-hook
          // from END, then the CONNECTED from ANSWER. Together they are replaced by one
          // notifyReleaseAndAccept.
          ignoreProcessSessionOnhook = true;
          call.featureInvoked(CallControlFeature.END, 0);
          ignoreProcessSessionConnected = true;
          ringinCall.featureInvoked(CallControlFeature.ANSWER, 0);
          if ((null != hfgRingingCallIndex) && (BtHfgCallIndex.NULL_CALLINDEX != hfgRingingCallIndex) && (hfgStreamingCallIndex != hfgRingingCallIndex))
          {
            notifyReleaseAndAccept(hfgStreamingCallIndex, hfgRingingCallIndex);
          }
          else
          {
            sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
          }
          return;
        }
        else
        {
          if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
            TraceDefaults.traceInterface.warn(shortClassName, methodName, "BT HFG: Could not find ringin or held call");
        }
      }
      else
      {
        if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
          TraceDefaults.traceInterface.warn(shortClassName, methodName, "BT HFG: Could not find active call");
      }
    }
    sendError(BtHfgCmeError.BT_HFG_CME_OP_NOT_ALLOWED);
  }

  /**
   * Reports a newly connected call. The ringer is stopped on every call, even when the event is
   * swallowed by the hold-and-accept or release-and-accept flag.
   */
  public void processCallConnected(Call call)
  {
    final String methodName = "processCallConnected";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: stop BT Ringer");
    JniNativeMsApi.stopBTRinger();
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: PROCESS SESSION CONNECTED" + " - " + "ignore = " + ignoreProcessSessionConnected);
    if (ignoreProcessSessionConnected)
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, "processSessionConnected", "BT HFG: IGNORING PROCESS SESSION CONNECTED as HoldAndAccept or ReleaseAndAccept invoked");
      ignoreProcessSessionConnected = false;
      return;
    }

    boolean sessionOnHold = false;
    // A held call means a hold-and-accept only when the headset reports callSetup 1 and at least
    // one call. With any other indicator values, the connected call is simply reported active.
    Call onHoldCall = getHeldCall();
    if (null != onHoldCall)
    {
        BtHfgInfo btHfgInfo = new BtHfgInfo();
        getInfo(btHfgInfo);

        System.out.println("CALL SETUP = " + btHfgInfo.getCallSetup());
     System.out.println("CALL  = " + btHfgInfo.getCall());

        if (btHfgInfo.getCallSetup() == 1 && btHfgInfo.getCall() > 0)
        {
         if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
           TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: Found held call, will invoke notifyHoldAndAccept api");
         sessionOnHold = true;
      }
    }
    else
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: No held call found, will invoke notifyActive api");
    }

    // A missing index is recovered by replaying ring-in or ring-out for the call; see
    // getMissingBtHfgCallIndex.
    BtHfgCallIndex callIndex = (BtHfgCallIndex)call.getUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()));
    if ((null == callIndex) || (BtHfgCallIndex.NULL_CALLINDEX == callIndex))
    {
      callIndex = getMissingBtHfgCallIndex(call);
    }

    if (false == sessionOnHold)
    {
      if (null != callIndex)
        notifyActive(call, callIndex);
    }
    else
    {
      // The held call's index is recovered too if needed. A recovered one is reported active and
      // then held, so the headset has a held call for the swap.
      BtHfgCallIndex onHoldCallIndex = (BtHfgCallIndex)onHoldCall.getUserData(new BtHfgSessionUserDataKey(onHoldCall.getCallHandle().getCallReference()));
      if ((null == onHoldCallIndex) || (onHoldCallIndex == BtHfgCallIndex.NULL_CALLINDEX))
      {
        // Check if remapping is necessary
        onHoldCallIndex = getMissingBtHfgCallIndex(onHoldCall);
        if (null != onHoldCallIndex)
        {
          notifyActive(onHoldCall, onHoldCallIndex);
          notifyHold(onHoldCall, onHoldCallIndex);
        }
      }

      // If the held call still has no index, notifyHoldAndAccept receives null and answers
      // INVALID_INDEX.
      if (null != callIndex)
      {
        notifyHoldAndAccept(onHoldCallIndex, callIndex);

      }
      else if (null != callIndex)
      {
        notifyActive(call, callIndex);
      }
    }
  }

  /**
   * Announces an incoming call and starts the BT ringer. A repeated ring-in for a call that
   * already has an index only resends caller ID.
   */
  public void processCallRingin(Call call)
  {
    final String methodName = "processCallRingin";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: PROCESS CALL RINGIN");

    logCallInfo(call);
    // The calling number is built with type value 129, as in the audio-connect caller ID replay.
    BtHfgNumber CallingPartyNumber = new BtHfgNumber(129, call.getCallFeature().getCallingParty().partyNumber);

    BtHfgCallIndex callIndex = (BtHfgCallIndex)call.getUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()));
    if (callIndex != null)
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: The callIndex is already generated");
      // Caller ID is resent only for a non-empty number, and only when audio is up or in-band ring
      // tone is off; the ringer is not restarted.
      if (null != CallingPartyNumber.number && CallingPartyNumber.number[0] != '\0')
      {
        if (isHfgAudioConnected() || !isInBandRingToneEnabled())
          sendCallerId(callIndex, CallingPartyNumber);
      }
      return;
    }
    // The ringer is started after notifyIncoming whatever the native status was.
    notifyIncoming(call, CallingPartyNumber, new BtHfgCallIndex());


    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: start BT Ringer");
    JniNativeMsApi.startBTRinger();

  }

  /**
   * Announces an outgoing call with a fresh index. A call that already has a valid index is
   * skipped only while ignoreProcessSessionRingout is set, and the skip resets the flag.
   */
  public void processCallRingout(Call call)
  {
    final String methodName = "processCallRingout";
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, methodName, "BT HFG: PROCESS CALL RINGOUT");

    logCallInfo(call);
    BtHfgNumber CalledPartyNumber = new BtHfgNumber(129, call.getCallFeature().getCalledParty().partyNumber);

    BtHfgCallIndex callIndex = (BtHfgCallIndex)call.getUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()));
    if (null != callIndex && BtHfgCallIndex.NULL_CALLINDEX != callIndex && true == ignoreProcessSessionRingout)
    {
      ignoreProcessSessionRingout = false;
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, "processSessionRingout", "BT HFG: PROCESS SESSION RINGOUT - Not processed as parked call just resumed.");
      return;
    }
    notifyDialing(call, CalledPartyNumber, new BtHfgCallIndex());
  }

  /**
   * Reports a hold to the headset. A hold caused by hold-and-accept is swallowed once, unless the
   * hold key was pressed. Without a key press, the hold is also skipped while the headset reports
   * callSetup 1.
   */
  public void processCallHold(Call call)
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "processSessionHold", "BT HFG: PROCESS SESSION HOLD" + " - " + "ignore = " + ignoreProcessSessionHold +" keypressed = "+holdKeyPressed);
    if ((holdKeyPressed == false) && (ignoreProcessSessionHold == true))
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
          TraceDefaults.traceInterface.debug(shortClassName, "processSessionHold", "BT HFG: IGNORING PROCESS SESSION HOLD as HoldAndAccept invoked");
      ignoreProcessSessionHold = false;
      return;
    }
    // A key press is consumed here and bypasses both the ignore check and the call-setup check.
    if(holdKeyPressed == true)
    {
        holdKeyPressed = false;
    }
    else
    {
        BtHfgInfo btHfgInfo = new BtHfgInfo();
        getInfo(btHfgInfo);
        if (btHfgInfo.getCallSetup() == 1)
            return;
    }
    // With a valid index, only the hold is reported. A recovered index first goes through
    // processCallConnected, so the headset sees the call active before it is held.
    BtHfgCallIndex callIndex = (BtHfgCallIndex)call.getUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()));
    if ((null != callIndex) && (BtHfgCallIndex.NULL_CALLINDEX != callIndex))
    {
      notifyHold(call, callIndex);
    }
    else
    {
      callIndex = getMissingBtHfgCallIndex(call);
      if (null != callIndex)
      {
        processCallConnected(call);
        notifyHold(call, callIndex);
      }
    }
  }

  /**
   * Reports a call end to the headset. The ringer is stopped first in every case, and the on-hook
   * caused by release-and-accept is swallowed once.
   */
  public void processCallOnhook(Call call)
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, "processCallOnhook", "BT HFG: stop BT Ringer");
    JniNativeMsApi.stopBTRinger();
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "processSessionOnhook", "BT HFG: PROCESS SESSION ONHOOK" + " - " + "ignore = " + ignoreProcessSessionOnhook);
    if (ignoreProcessSessionOnhook)
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, "processSessionOnhook", "BT HFG: IGNORING PROCESS SESSION ONHOOK as ReleaseAndAccept invoked");
      ignoreProcessSessionOnhook = false;
      return;
    }

    // Without a valid index, the headset cannot be told about this call, so only a warning is
    // logged.
    BtHfgCallIndex callIndex = (BtHfgCallIndex)call.getUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()));
    if ((null != callIndex) && (BtHfgCallIndex.NULL_CALLINDEX != callIndex))
    {
      notifyHangup(call, callIndex);
    }
    else
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
        TraceDefaults.traceInterface.warn(shortClassName, "processSessionOnhook", "BT HFG: No HFG call index associated with session... unable to notify headset of end call");
    }
  }

  /**
   * Only logs; conference changes send nothing to the headset.
   */
  public void processCallConference(Call call)
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "processCallConference", "BT HFG: PROCESS SESSION CONFERENCE");
  }

  /**
   * User-data key that wraps a call reference. Equality and hash both use the Integer value, so a
   * key built fresh for each lookup matches the one used when the index was stored.
   */
  private final class BtHfgSessionUserDataKey {
      Integer sessionId;
      public BtHfgSessionUserDataKey(Integer id) {
          sessionId = id;
      }

      /**
       * Two keys are equal only when both are of this class and hold non-null, equal references. A
       * null reference on either side makes them unequal.
       */
      public boolean equals(Object obj) {
          if (this.getClass() != obj.getClass() || (! (obj instanceof BtHfgSessionUserDataKey)))
              return false;
          BtHfgSessionUserDataKey myobj = (BtHfgSessionUserDataKey) obj;
          if (this.sessionId == null || myobj.sessionId == null)
              return false;
          else
              return sessionId.equals(myobj.sessionId);
      }

      public int hashCode() {
          return sessionId.hashCode();
      }
  }


  /**
   * Classifies the headset indicators (call, callHeld, callSetup); idle means all three are 0. For
   * example (0, 0, 0) is idle, and (0, 1, 0) is not.
   */
  private boolean isHfgStateIdle(BtHfgInfo btHfgInfo)
  {
    boolean isHfgStateIdle = false;
    if ((btHfgInfo.getCall() == 0) && (btHfgInfo.getCallHeld() == 0) && (btHfgInfo.getCallSetup() == 0))
      isHfgStateIdle = true;
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateIdle", "BT HFG: STATE IDLE " + isHfgStateIdle);
    return isHfgStateIdle;
  }

  /**
   * Incoming means no call and callSetup 1, with any non-negative held count; (0, 1, 1) counts.
   */
  private boolean isHfgStateIncoming(BtHfgInfo btHfgInfo)
  {
    boolean isHfgStateIncoming = false;
    if ((btHfgInfo.getCall() == 0) && (btHfgInfo.getCallHeld() >= 0) && (btHfgInfo.getCallSetup() == 1))
      isHfgStateIncoming = true;
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateIncoming", "BT HFG: STATE INCOMING " + isHfgStateIncoming);
    return isHfgStateIncoming;
  }

  /**
   * Outgoing means no call and callSetup 2 or 3; (0, 0, 3) counts.
   */
  private boolean isHfgStateOutgoing(BtHfgInfo btHfgInfo)
  {
    boolean isHfgStateOutgoing = false;
    if ((btHfgInfo.getCall() == 0) && (btHfgInfo.getCallHeld() >= 0) && ((btHfgInfo.getCallSetup() == 2) || (btHfgInfo.getCallSetup() == 3)))
      isHfgStateOutgoing = true;
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateOutgoing", "BT HFG: STATE OUTGOING " + isHfgStateOutgoing);
    return isHfgStateOutgoing;
  }

  /**
   * Held means no call, a positive held count and callSetup 0. (0, 2, 0) counts; (0, 0, 0) is idle
   * instead.
   */
  private boolean isHfgStateHeld(BtHfgInfo btHfgInfo)
  {
    boolean isHfgStateHeld = false;
    if ((btHfgInfo.getCall() == 0) && (btHfgInfo.getCallHeld() > 0) && (btHfgInfo.getCallSetup() == 0))
      isHfgStateHeld = true;
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateHeld", "BT HFG: STATE HELD " + isHfgStateHeld);
    return isHfgStateHeld;
  }

  /**
   * Active means at least one call with callSetup 0 or 1, so (1, 0, 1) is active with another
   * setup in progress.
   */
  private boolean isHfgStateActive(BtHfgInfo btHfgInfo)
  {
    boolean isHfgStateActive = false;
    if ((btHfgInfo.getCall() > 0) && (btHfgInfo.getCallHeld() >= 0) && ((btHfgInfo.getCallSetup() == 0) || (btHfgInfo.getCallSetup() == 1)))
      isHfgStateActive = true;
    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "isHfgStateActive", "BT HFG: STATE ACTIVE " + isHfgStateActive);
    return isHfgStateActive;
  }

  /**
   * Returns null, so every lookup that starts here falls through to its other sources, and
   * pickCall takes the first matching call.
   */
  private Call getSelectedCall()
  {
    return null;
  }

  /**
   * Looks for LOCALHOLD first, then HOLDREVERTED; both lookups leave out line type 3.
   */
  private Call getHeldCall()
  {
    Call call = null;
    java.lang.Object dummyObject = null;
    call = pickCall(CallControlState.LOCALHOLD);
    if (null == call)
      call = pickCall(CallControlState.HOLDREVERTED);
    return call;
  }

  private Call getRinginCall()
  {
    return pickCall(CallControlState.RINGIN);
  }

  private Call getRingoutCall()
  {
    return pickCall(CallControlState.RINGOUT);
  }

  /**
   * Never returns null; an empty result is a zero-length array, so callers can read length
   * directly.
   */
  private Call [] getCallsByState(CallControlState state)
  {
    ArrayList callSessions = new ArrayList();
    Call calls [] = CallAgent.getInstance().getCallsByState(state);
    for (int i=0; i<calls.length; i++)
    {
      // Calls on line type 3 are left out
      if (calls[i].getLinetype() != 3)
      {
        callSessions.add(calls[i]);
      }
    }
    if(callSessions.size() == 0)
      return new Call[0];
    return (Call [])callSessions.toArray(new Call [callSessions.size()]);
  }

  private Call pickCall(CallControlState state)
  {
    return pickCall(state, false);
  }

  /**
   * Picks one call in the given state. includeHfu keeps line type 3 calls by using CallAgent's
   * list unfiltered. With no match it returns null; with several, it takes the selected call if
   * that call is in the state, otherwise the first.
   */
  private Call pickCall(CallControlState state, boolean includeHfu)
  {
    Call call = null;
    Call calls   [];
    if (includeHfu)
    {
      calls = CallAgent.getInstance().getCallsByState(state);
    }
    else
    {
      calls = getCallsByState(state);
    }

    if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
      TraceDefaults.traceInterface.debug(shortClassName, "pickCallSession", "BT HFG: Found " + calls.length + " sessions in state " + state);
    if (calls.length == 0)
    {
      return call;
    }
    else if (calls.length > 1)
    {
      Call selectedCall = getSelectedCall();
      if ((null != selectedCall) && (selectedCall.getCallState().equals(state)))
      {
        if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
          TraceDefaults.traceInterface.debug(shortClassName, "pickCallSession", "BT HFG: Found a selected call in state: " + " " + state);
        call = selectedCall;
      }
    }
    if (null == call)
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
        TraceDefaults.traceInterface.debug(shortClassName, "pickCallSession", "BT HFG: Picking the first call in state " + state);
      call = calls[0];
    }
    return call;
  }

  /**
   * Recovers a headset index for a call that never got one by replaying the announcement for its
   * direction: ring-in for INBOUND or FORWARD, ring-out for OUTBOUND. It then reads back what was
   * stored. The result can still be null or NULL_CALLINDEX when the native call failed or the call
   * type is different.
   */
  private BtHfgCallIndex getMissingBtHfgCallIndex(Call call)
  {
    if (TraceDefaults.checkLevel(cip.logger.Level.INFO))
      TraceDefaults.traceInterface.info(shortClassName, "getMissingBtHfgCallIndex", "BT HFG: #### GET MISSING HFG CALL INDEX ####");

    java.lang.Object dummyObject = null;
    CallType sessionType = call.getCallFeature().getCallType();
    if ((CallType.INBOUND == sessionType) || (CallType.FORWARD == sessionType))
    {
      processCallRingin(call);
      // the call no longer rings: the ringer that the ring-in handler started stops again
      JniNativeMsApi.stopBTRinger();
    }
    else if (CallType.OUTBOUND == sessionType)
    {
      processCallRingout(call);
    }
    else
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.WARN))
        TraceDefaults.traceInterface.warn(shortClassName, "processSessionConnected", "BT HFG: No HFG call index associated with session... unknown call type");
    }

    // The index is read back from user data because the replayed handler stores it only when the
    // native call succeeds.
    BtHfgCallIndex callIndex = (BtHfgCallIndex)call.getUserData(new BtHfgSessionUserDataKey(call.getCallHandle().getCallReference()));
    if ((null == callIndex) || (BtHfgCallIndex.NULL_CALLINDEX == callIndex))
    {
      if (TraceDefaults.checkLevel(cip.logger.Level.INFO))
        TraceDefaults.traceInterface.info(shortClassName, "getMissingBtHfgCallIndex", "BT HFG: Unable to recover missing bt hfg call index");
    }
    return callIndex;
  }

/**
 * Class objects cached on first use by the ternary expressions at each use site; they are null
 * until then.
 */
static Class btHfgAudioGtwyClass;
static Class inputManagerClass;
static Class mediaManagerClass;
static Class mediaControlUiClass;
static Class mediaManagerUserInputClass;
 
/**
 * Resolves a class by name. ClassNotFoundException becomes a NoClassDefFoundError with the
 * original as its cause, so the lookup sites need no checked-exception handling.
 */
static Class classForName(String name)
{
    try
    {
        return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
}
 
}
