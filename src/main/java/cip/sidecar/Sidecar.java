/*
 * Drives up to two add-on key expansion modules and an ehook headset device through a native
 * library, and mirrors their state into system properties. Property changes for full registration
 * and ehook enablement call start and stop, which read configuration and call
 * NativeSideCarManager.init. A callback thread then blocks on native events and updates the
 * per-slot online, model number, line count and load ID properties, and forwards ehook key
 * presses. Display calls from other modules (text, line state, icons, pages, contrast, brightness)
 * reach the native side only while the addressed module is online. Headset mute, audio
 * availability and ringing are folded into one status bitmask, which is sent to the ehook slot
 * whenever a change alters it.
 */
package cip.sidecar;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.MessageFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.logger.Level;
import cip.logger.TraceManagerService;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerListener;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.SystemThread;
import cip.sys.Timer;
import cip.userio.IFeatureKeyListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;

/**
 * Service, property, timer, media manager and feature key callbacks are registered through proxies
 * made by getQueueManager().createProxy rather than with this object directly; onPreload and
 * onLoad create them and onUnload removes them.
 */
public final class Sidecar extends Module implements ISidecar, Service, IPropertyListener,IMediaManagerListener,IFeatureKeyListener
{

  /**
   * Loads the native library when the class is initialised; a failure is only printed, so the
   * class still loads.
   */
  static
  {
    // Throwable is caught so that errors such as a missing library do not abort class
    // initialisation.
    try
    {
      System.loadLibrary("SideCar");
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  /***********************************************************
   * Class Data Members
   **********************************************************/
  /** private copy of module 1 device type */
  static private String module_1_deviceType = null;
  /** private copy of module 2 device type */
  static private String module_2_deviceType = null;
  /** private copy of module 1 deviceLine */
  static private int module_1_deviceLine = 0;
  /** private copy of module 2 deviceLine */
  static private int module_2_deviceLine = 0;
  /** private copy if auto Adapting feature */
  static private boolean autoAdapting = true;
  /** module 1 LodID */
  static private String module_1_loadID = null;
  /** module 2 LodID */
  static private String module_2_loadID = null;

  /**
   * Shared by every instance; start returns at once while it is true and stop does its native
   * shutdown only while it is true, so init and shutdown run once per start/stop pair.
   */
  static private boolean sidecarRunning = false;

  /**
   * Interval handed to the one-shot ring timer that startRinger arms for ring rate 2.
   */
  private static final int EHOOK_RING_TIMEOUT = 3000;

  /**
   * Help index given to odd-numbered page keys (1 and 3) by PageKeyFactoy.
   */
  private static final int HELP_ID_PAGEKEY_1 = 0x203B;

  /**
   * Help index given to even-numbered page keys (2 and 4) by PageKeyFactoy.
   */
  private static final int HELP_ID_PAGEKEY_2 = 0x203C;

  /***********************************************************
   * Instance Data Members
   **********************************************************/
  private IMediaManagerListener mmgrProxy = null;
  /**
   * Media manager interface fetched in onLoad; onUnload unsubscribes mmgrProxy from it. It stays
   * null if the lookup in onLoad fails.
   */
  private IMediaManager mMgrIf = null;
  /**
   * Mirrors the mute-state property; ehookGetAudioStatus reports it only while headset audio is
   * available.
   */
  private boolean headsetMuted; 
  /**
   * Mirrors the ehook-active property; set in onLoad and kept current by propertyChanged and
   * propertyRemoved.
   */
  private boolean headsetAudioAvailable;
  /**
   * True from startRinger until stopRinger or the ring timer fires; sets bit 4 of the ehook
   * status.
   */
  private boolean phoneRinging;
  /**
   * Once true, later startRinger calls with ring rate 2 no longer arm the timer; only stopRinger
   * clears it.
   */
  private boolean phoneRingContinuous;
  private boolean phoneIdle;
  private boolean headsetAudioPath;
  private int streamCount;

  /**
   * Non-null only while a ring timer exists; both timer callbacks null it, so the next startRinger
   * creates a fresh timer.
   */
  private Timer ringTimer;

  /**
   * Proxy for MyEhookRingTimerListener, created in onLoad; startRinger passes it to new Timer
   * instances, so it must be set first.
   */
  private ITimerListener.Proxy ringTimerProxy;
  
  /**
   * Proxy for this module, returned by getInterface and used by page keys to call setPage.
   */
  private ISidecar sidecarInterface;

  /** Indicates whether a specific sidecar module is online or not */
  private BooleanProperty[] module_online = { new BooleanProperty(false), new BooleanProperty(false) };

  /** Sidecar module type per slot ("EHOOK" marks the ehook device) */
  private String[] module_type = { new String(""), new String(""), new String("") };

  /** Sidecar model numbers */
  private StringProperty[] module_modelnumber = { new StringProperty(""), new StringProperty("") };

  /** number of device lines per module */
  private IntegerProperty[] module_linecount = { new IntegerProperty(0), new IntegerProperty(0) };

  /**
   * Load ID reported by each module; index is the 1-based module number minus one, filled by
   * callback event 5.
   */
  private StringProperty[] module_loadId = { new StringProperty(""), new StringProperty("") };

  /**
   * Persisted contrast properties for modules 1 and 2, looked up in onPreload.
   */
  private SidecarContrastProperty[] module_contrast = new SidecarContrastProperty[2];

  /**
   * Persisted brightness properties for modules 1 and 2, looked up in onPreload.
   */
  private SidecarBrightnessProperty[] module_brightness = new SidecarBrightnessProperty[2];

  /**
   * Feature key listener proxy registered with the input manager in onPreload.
   */
  private IFeatureKeyListener.Proxy featurekeyListener;
  
  /**
   * Input manager fetched in onPreload; must be registered as a service before this module
   * preloads.
   */
  private InputManager inputManager;
  
  /**
   * Lazily built page keys; disposeAll is called on stop and unload so keys are rebuilt with the
   * current line count.
   */
  private PageKeyFactoy pageKeyFatctory;
  
  /**
   * One-shot timer listener that ends a single ring after EHOOK_RING_TIMEOUT.
   */
  private ITimerListener MyEhookRingTimerListener = new ITimerListener()
  {
    public final void timerFired(Timer timer)
    {
      // Status is captured before ringing is cleared so that a change can be detected and sent
      // once.
      int status = ehookGetAudioStatus();

      // Clearing the reference makes the next startRinger build a new timer instead of re-arming
      // this one.
      Sidecar.this.ringTimer = null;
      Sidecar.this.phoneRinging = false;

      // Sends only when the status changed, e.g. ringing with no headset audio goes from 4 to 0
      // and is sent.
      if (status != ehookGetAudioStatus())
        ehookSendAudioStatus();
    }

    // A cancelled timer is also dropped, matching timerFired.
    public final void timerCanceled(Timer timer)
    {
      Sidecar.this.ringTimer = null;
    }
  };

  /** Thread to handle JNI callbacks */
  private SidecarCallbackThread callbackThread = new SidecarCallbackThread(this);
  
  
  /**
   * Default line count for a model number: "7914" gives 14, "7915" or "7916" gives 24, and null or
   * any other model gives 0. Used by the online callback when auto adapting is on.
   */
  private int getDefaultDeviceLine(String modelnumber) {
    int lines = 0;
    if (modelnumber == null)
      lines = 0;
    else if (modelnumber.equals("7914")) lines = 14;
    else if (modelnumber.equals("7915") || modelnumber.equals("7916")) lines = 24;
    return lines;
  }

  /**
   * Device type index passed to NativeSideCarManager.init for a configured model: "7914" gives 20,
   * "7915" 21, "7916" 22, anything else 0. The argument must be non-null because equals is called
   * on it.
   */
  private int convertToDeviceTypeIdx(String str)
  {
    int a = 0;
    if (str.equals("7914")){
      a = 20;
    }
    else if (str.equals("7915")){
      a = 21;
    }
    else if (str.equals("7916")){
      a = 22;
    }        
    return a;
  }

  /***********************************************************
   * PropertyListener Implementation
   **********************************************************/
    public void propertyAdded(Property property) {
      // Added properties are handled exactly as changed ones, so their first value takes effect at
      // once.
      propertyChanged(property);
    }
  
    /**
     * Updates headset state or starts and stops the module depending on which watched property
     * changed, then sends the ehook status if the update altered it.
     */
    public void propertyChanged(Property property)
    {
      String newpropname = property.getName();
      // Snapshot taken before any field changes so the final comparison detects a real change.
      int ehookstatus = ehookGetAudioStatus();
      if (newpropname.equals("device.settings.mediamanager.mutestate"))
      {
        // The value is read back from the property manager by name rather than taken from the
        // passed property.
        headsetMuted = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.mutestate")).getValue(); 
      }
      else
      if (newpropname.equals("device.settings.mediamanager.ehookactive"))
      {

        // Headset audio availability simply follows the ehook-active flag.
        BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.ehookactive");
        TraceDefaults.traceInterface.notice(getClass().getName(), "In the PropertyChanged", "EHOOK_ACTIVE and it is " + prop.getValue());
        if (prop.getValue())
        {
          headsetAudioAvailable = true;
        }
        else
        {
          headsetAudioAvailable =  false;
        }
      }
      else if (newpropname.equals("device.callagent.phoneidle"))
      {
         // The phone-idle property is only traced; no field is updated from it.
         BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.phoneidle");
         TraceDefaults.traceInterface.notice(getClass().getName(), "In the PropertyChanged", "PHONE_IDLE_PROPERTY_NAME and it is " + prop.getValue());
      }else
      if (newpropname.equals("device.settings.fullyregistered")){
        // Full registration starts the module and losing it stops it; start and stop both ignore
        // repeated calls through sidecarRunning.
        if(((BooleanProperty)property).getValue()){
          this.start();
        }else{
          this.stop();
        }
      }else
      if (newpropname.equals("device.settings.config.vendorconfig.ehookenable")){
        // Enabling ehook starts the module only if the phone is also fully registered; disabling
        // it, or enabling it while unregistered, stops the module.
        if(((BooleanProperty)property).getValue()){
          // Reads the registration flag through the static Property lookup, not the property
          // manager.
          if(((BooleanProperty) Property.getProperty("device.settings.fullyregistered")).getValue()){
            this.start();
          }else{
            this.stop();
          }
        }else{
          this.stop();
        }
      }
      
      // Example: ehook becomes active while mute is on, status goes from 0 to 3 and is sent to the
      // ehook slot.
      if (ehookstatus != ehookGetAudioStatus()) { 
        ehookSendAudioStatus();
      }
    }

    /**
     * A removed property is treated as its safe value: removed mute state counts as muted, removed
     * ehook-active as no headset audio.
     */
    public void propertyRemoved(Property property) {
      String propname = property.getName();
      int ehookstatus = ehookGetAudioStatus();
      
      if (propname.equals("device.settings.mediamanager.mutestate")) {
        // Muted only shows in the status while audio is available, so this alone changes nothing
        // until audio returns.
        headsetMuted = true;
      } else if (propname.equals("device.settings.mediamanager.ehookactive")) {
        headsetAudioAvailable = false;
      } else if (propname.equals("device.callagent.phoneidle")) {
      }
      
      // Same change check as in propertyChanged.
      if (ehookstatus != ehookGetAudioStatus()) { 
        ehookSendAudioStatus();
      }
    }
  
  
  /***********************************************************
   * SidecarCallbackThread Class
   **********************************************************/
  class SidecarCallbackThread extends SystemThread
  {
    /** headset button event delay and discard window <ms> */
    private int headsetButtonEvtDelay = 150;
    /**
     * Hook-switch events arriving within this many milliseconds of the last accepted one are
     * dropped; with 0 only events with the same or an earlier timestamp are dropped.
     */
    private int headsetButtonEvtDiscard = 0;
    /**
     * Time of the last accepted hook-switch event; rejected events do not move it.
     */
    private long lastEvtTimestamp = 0l;
    
    /***********************************************************
     * Constructor
     **********************************************************/
    SidecarCallbackThread(Sidecar host)
    {
      // Runs while the enclosing Sidecar is constructed, because the thread is created in a field
      // initialiser, so the model number property must already exist then.
      super(host, "Sidecar"); //$NON-NLS-1$
      
      String modelNumber = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
      // A null model number keeps the defaults of 150 ms delay and 0 ms discard.
      if (modelNumber != null)
      {
        // These models get a shorter 50 ms delay before the hook switch is toggled.
        if (modelNumber.equals("CP-7811") || modelNumber.equals("CP-7821") || modelNumber.equals("CP-7841"))
        {
          headsetButtonEvtDelay = 50;
          headsetButtonEvtDiscard = 0;
        }
        else if (modelNumber.equals("CP-7861"))
        {
          headsetButtonEvtDelay = 50;
          headsetButtonEvtDiscard = 0;
        }
      }


      // The logged text joins the discard value and model number without a separator.
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
          "Set ehookswitch event delay " + headsetButtonEvtDelay + "ms, " + headsetButtonEvtDiscard
          + modelNumber);
    }

    /***********************************************************
     * Private Methods
     **********************************************************/
    private boolean moduleOnline()
    {
      // True as soon as any of the two module slots reports online.
      boolean online = false;

      for (int i = 0; i < module_online.length; i++)
      {
        if (module_online[i].getValue())
        {
          online = true;
          break;
        }
      }
      return online;
    }

    /***********************************************************
     * Protected Methods
     **********************************************************/
    protected void onRun()
    {
      // Each pass blocks in waitForCallback until the native side delivers an event or
      // provokeShutDown cancels the wait.
      while (isRunning())
      {
        SidecarCallback cb = null;

        // A failed wait is traced and leaves cb null, so the loop simply waits again.
        try
        {
          cb = (SidecarCallback) NativeSideCarManager.waitForCallback();
        }
        catch (Exception e)
        {
          if (TraceDefaults.checkLevel(Level.ERROR))
          {
            TraceDefaults.traceInterface.printStackTrace(e);
          }
        }

        if (cb != null)
        {
          // Each case may build one trace message, which is written once after the switch.
          String msg = null;

          // For most events uData indexes module_type directly; module_type has three slots while
          // the other per-module arrays have two.
          switch (cb.eventNumber)
          {
          case 1: // module online
            if (TraceDefaults.checkLevel(Level.INFO))
            {
              msg = "Sidecar callback: module=" + cb.uData + " status=online"; //$NON-NLS-1$ //$NON-NLS-2$
            }

            // Update sidecar type property, saves device.line property when online/offline happens
            module_type[cb.uData] = cb.sData;

            // An ehook device is not marked online; its arrival only pushes the current headset
            // status to it.
            if (module_type[cb.uData].equals("EHOOK")) {
              ehookSendAudioStatus();
            } else {
              // For an add-on module the string data is its model number.
              String nnn = cb.sData;
              int deviceLine = 0;
              module_modelnumber[cb.uData].setValue(nnn);
              // Auto adapting derives the line count from the model, e.g. "7915" gives 24;
              // otherwise the configured line count for that slot is used.
              if (autoAdapting) {
                deviceLine = getDefaultDeviceLine(nnn);
              } else { // use the configured device line
                if (cb.uData == 0) {
                  deviceLine = ((IntegerProperty) SystemManager.getPropertyManager().getProperty
                  ("device.settings.config.sidecar.addonmodule1.deviceline")).getValue();
                } if (cb.uData == 1) {
                  deviceLine = ((IntegerProperty) SystemManager.getPropertyManager().getProperty
                  ("device.settings.config.sidecar.addonmodule2.deviceline")).getValue();
                }
              }
              // Model number and line count are set before the online flag, and only then are the
              // UDI and load name requested.
              module_linecount[cb.uData].setValue(deviceLine);
              module_online[cb.uData].setValue(true);
              // Requests use the 1-based module number; the answers come back as events 9 to 13
              // and event 5.
              NativeSideCarManager.requestUDI(cb.uData+1);
              NativeSideCarManager.requestLoadName(cb.uData+1);
            }
            break;

          case 2: // module offline
            if (TraceDefaults.checkLevel(Level.INFO))
            {
              msg = "Sidecar callback: module=" + cb.uData + " status=offline"; //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            // Clearing the ehook type makes ehookModule return 0, so no further status is sent.
            if (module_type[cb.uData].equals("EHOOK")) {
              module_type[cb.uData] = "";
            } else {

              // Only a module marked online is torn down, so a repeated offline event changes
              // nothing.
              if (module_online[cb.uData].getValue()) {
                module_type[cb.uData] = "";
                // UDI slots are numbered from 1, hence the +1.
                SidecarUDI.clearSidecarUDI(cb.uData+1);
                module_loadId[cb.uData].setValue("");
                module_online[cb.uData].setValue(false);
              }
            }
            break;

          // The device value is the stored contrast inverted against 31, e.g. stored 10 means
          // device 21; any other reported value causes 21 to be set again in mode 0.
          case 3: // module 1 contrast changed
            if (TraceDefaults.checkLevel(Level.INFO))
            {
              msg = "Sidecar callback: module=1 contrast=" + cb.uData; //$NON-NLS-1$
            }

            // Mode 0 here matches setContrast, unlike the 0x11 and 0x10 modes used by contrastUp
            // and contrastDown.
            int otherContrast1 = 31 - module_contrast[0].getValue();
            if (cb.uData != otherContrast1)
            {
              NativeSideCarManager.setContrast(1, 0, otherContrast1);
            }
            break;

          // Same inverted comparison for module 2.
          case 4: // module 2 contrast changed
            if (TraceDefaults.checkLevel(Level.INFO))
            {
              msg = "Sidecar callback: module=2 contrast=" + cb.uData; //$NON-NLS-1$
            }

            int otherContrast2 = 31 - module_contrast[1].getValue();
            if (cb.uData != otherContrast2)
            {
              NativeSideCarManager.setContrast(2, 0, otherContrast2);
            }
            break;

          // Brightness is inverted against 15, e.g. stored 4 means device 11; a different reported
          // value causes 11 to be set again.
          case 7: // module 1 brightness changed
            if (TraceDefaults.checkLevel(Level.INFO))
            {
              msg = "Sidecar callback: module=1 brightness=" + cb.uData; //$NON-NLS-1$
            }

            int brightness1 = 15 - module_brightness[0].getValue();
            if (cb.uData != brightness1)
            {
              NativeSideCarManager.setBrightness(1, 0, brightness1);
            }
            break;

          // Same inverted comparison for module 2.
          case 8: // module 2 brightness changed
            if (TraceDefaults.checkLevel(Level.INFO))
            {
              msg = "Sidecar callback: module=2 brightness=" + cb.uData; //$NON-NLS-1$
            }

            int brightness2 = 15 - module_brightness[1].getValue();
            if (cb.uData != brightness2)
            {
              NativeSideCarManager.setBrightness(2, 0, brightness2);
            }
            break;

          // Events 9 to 13 fill one field each of the UDI record selected by uData.
          case 9:
            if (TraceDefaults.checkLevel(Level.INFO))
            {
              msg = "Sidecar callback: module=" + cb.uData + " udi class=" + cb.sData; //$NON-NLS-1$ //$NON-NLS-2$
            }
            SidecarUDI.getSidecarUDI(cb.uData).setProductClass(cb.sData);
            break;

          case 10:
            if (TraceDefaults.checkLevel(Level.INFO))
            {
              msg = "Sidecar callback: module=" + cb.uData + " udi name=" + cb.sData; //$NON-NLS-1$ //$NON-NLS-2$
            }
            SidecarUDI.getSidecarUDI(cb.uData).setDescription(cb.sData);

            break;

          case 11:
            if (TraceDefaults.checkLevel(Level.INFO))
            {
              msg = "Sidecar callback: module=" + cb.uData + " udi class=" + cb.sData; //$NON-NLS-1$ //$NON-NLS-2$
            }
            SidecarUDI.getSidecarUDI(cb.uData).setProductName(cb.sData);
            break;

          case 12:
            if (TraceDefaults.checkLevel(Level.INFO))
            {
              msg = "Sidecar callback: module=" + cb.uData + " udi versionId=" + cb.sData; //$NON-NLS-1$ //$NON-NLS-2$
            }
            SidecarUDI.getSidecarUDI(cb.uData).setVersionId(cb.sData);
            break;

          case 13:
            if (TraceDefaults.checkLevel(Level.INFO))
            {
              msg = "Sidecar callback: module=" + cb.uData + " udi sn=" + cb.sData; //$NON-NLS-1$ //$NON-NLS-2$
            }
            SidecarUDI.getSidecarUDI(cb.uData).setSerialnumber(cb.sData);
            break;
            
          // Key presses: uData 1 is the ehook hook switch and uData 2 the ehook mute key; other
          // values are ignored.
          case 6: // key press
            switch(cb.uData)
            {
              case 1: // ehook switch
                try
                {
                  // Looked up on each press; a missing service ends in the catch below.
                  Service service = SystemManager.getService(cip.mmgr.IMediaManager.class);

                  long evtTimestamp = System.currentTimeMillis();

                  // Example with discard 0: a second press in the same millisecond as the last
                  // accepted one is dropped.
                  if (evtTimestamp - lastEvtTimestamp <= headsetButtonEvtDiscard)
                  {
                    TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                        "Discard ehookswitch button events within " + headsetButtonEvtDiscard + "ms"
                        );
                  }
                  else
                  {
                    // Only accepted events update the timestamp, so the window is measured from
                    // the last accepted press.
                    lastEvtTimestamp = evtTimestamp;
                    TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                      "Delay "+ headsetButtonEvtDelay +"ms"+ " so that ehookswitch complete internal recover"
                      );
                     // The sleep blocks this thread, so every other callback waits for the delay
                     // as well.
                     Thread.sleep(headsetButtonEvtDelay);
                     ((IMediaManager) service.getInterface(cip.mmgr.IMediaManager.class)).toggleHeadsetHookSwitch();
                  }
                    
                }
                catch (Exception e)
                {
                  // The failure message is recorded only when ERROR tracing is on, and written
                  // below only when INFO tracing is on too.
                  if (TraceDefaults.checkLevel(Level.ERROR))
                  {
                    msg =
                      "Sidecar callback: keypress=" + cb.uData + " unable to toggle hookswitch";
                  }
                }
                break;
                
              case 2: // ehook mute
                // Mute is routed through the URI registry as the key action "Key:Mute".
                UriRegistry.executeUri("Key:Mute");
                break;
            }
            break;
          // For this event uData is the 1-based module number, hence the -1 index.
          case 5: // load name
            if (TraceDefaults.checkLevel(Level.INFO))
            {
              msg = "Sidecar callback: module=" + cb.uData
              + " loadId=" + cb.sData; //$NON-NLS-1$ //$NON-NLS-2$
            }
            module_loadId[cb.uData-1].setValue(cb.sData);
            break;
          // Unknown events are only traced.
          default:
            if (TraceDefaults.checkLevel(Level.INFO))
            {
              msg = "Sidecar callback: unknown type=" + cb.eventNumber; //$NON-NLS-1$
            }
            break;
          }

          // One trace line per callback, written only at INFO level.
          if ((msg != null) && TraceDefaults.checkLevel(Level.INFO))
          {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", msg); //$NON-NLS-1$
          }

        }
      }
    }

    /**
     * Called to stop the thread; cancelling the wait lets onRun return from waitForCallback and
     * see that it is no longer running.
     */
    protected void provokeShutDown()
    {
      if (TraceDefaults.checkLevel(Level.INFO))
      {
        TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Sidecar provokeShutdown()"); //$NON-NLS-1$
      }
      NativeSideCarManager.cancelWaitForCallback(); // This will cause the blocking thread to return immediately, so shutdown can
      // continue
    }

    /**
     * Prepares the native wait before the thread runs, so a shutdown during startup can already
     * cancel it.
     */
    public boolean onInitialize()
    {
      if (TraceDefaults.checkLevel(Level.INFO))
      {
        TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Sidecar initialization started ..."); //$NON-NLS-1$
      }

      // Must be set before we try to shutdown.
      // To handle early shutdowns before we have completed
      // initialization
      NativeSideCarManager.initWaitForCallback(); // dont move !!!!

      if (TraceDefaults.checkLevel(Level.INFO))
      {
        TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Sidecar initialization complete."); //$NON-NLS-1$
      }
      return true;
    }

  };

  /***********************************************************
   * Sidecar implementation
   **********************************************************/

  public void startRinger(int ringRate, int flashRate, int ringSize)
  {
    // Captured before phoneRinging is set so the change check at the end works.
    int status = ehookGetAudioStatus();
    
    phoneRinging = true;
    if (TraceDefaults.checkLevel(Level.DEBUG))
    {
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "In the startRinger",
          "the ringer mode is " + flashRate + " and ringNumber is " + ringSize);
    }
    // Ring rate 2 is treated as a single ring that ends after EHOOK_RING_TIMEOUT unless continuous
    // ringing was already seen; each repeat re-arms the same timer. Any other rate switches to
    // continuous ringing and cancels the timer, so ringing lasts until stopRinger.
    if (ringRate == 2 && !phoneRingContinuous) {
      if (ringTimer != null) {
        // Re-arming reuses the pending timer rather than creating a second one.
        ringTimer.setInterval(EHOOK_RING_TIMEOUT, 1);
      } else {
        ringTimer = new Timer(ringTimerProxy, EHOOK_RING_TIMEOUT, 1, "ehookRingTimer");
      }
    } else {
      phoneRingContinuous = true;
      if (ringTimer != null)
        ringTimer.cancel();
    }
    // Example: idle with no headset audio, status goes from 0 to 4 and is sent.
    if (status != ehookGetAudioStatus()) { 
      ehookSendAudioStatus();
    }
    
  }

  /**
   * Clears both ringing flags and cancels any pending timer, whose cancel callback nulls
   * ringTimer.
   */
  public void stopRinger()
  {
    
    int status = ehookGetAudioStatus();
    
    phoneRinging = false;
    phoneRingContinuous = false;
    if (ringTimer != null)
      ringTimer.cancel();
    if (status != ehookGetAudioStatus()) { 
      ehookSendAudioStatus();
    }
  }
  /**
   * Tone events are accepted and ignored.
   */
  public void startTone(int tone, int toneClass, int toneDirection)
  {
  }

  /**
   * Tone events are accepted and ignored.
   */
  public void stopTone(int tone, int toneDirection)
  {
  }
  /**
   * Stream events are accepted and ignored.
   */
  public void startStream(
      CallHandle callHandle,
      int streamId,
      int streamType,
      String encoderType,
      String srcAddress,
      short srcPort,
      short dstPort,
      int dstAddress,
      int payloadsize,
      int volume,
      int echoMode,
      int playStreamId)
  {
  }
  /**
   * Stream events are accepted and ignored.
   */
  public void stopStream(CallHandle callHandle, int streamId)
  {
  }

  /**
   * Sends the current status to the ehook slot, if one is present; nothing is sent while no slot
   * is typed "EHOOK".
   */
  private void ehookSendAudioStatus() {
    if (TraceDefaults.checkLevel(Level.DEBUG))
    {
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "In the ehookSendAudioStatus",
          "The status is " + ehookGetAudioStatus());
    }
    // ehookModule returns a 1-based slot number, or 0 when no ehook device is attached.
    if (ehookModule() > 0)
      NativeSideCarManager.setAudioStatus(ehookModule(), ehookGetAudioStatus());
  }
  /** Bit set: 1 = audio available, 2 = muted, 4 = ringing */
  private int ehookGetAudioStatus() {
    // Example: audio available, muted and ringing gives 1 | 2 | 4 = 7; muted without audio gives
    // 0, so mute alone is never reported.
    int s = 0;
    if (headsetAudioAvailable)
      s |= 1;
    if (headsetMuted && headsetAudioAvailable)
      s |= 2;
    if (phoneRinging)
      s |= 4;
    return s;
  }
  /**
   * Returns the 1-based number of the first slot typed "EHOOK", or 0 when none is.
   */
  private int ehookModule() {
    // All three slots are searched, including the one beyond the two add-on modules.
    for (int idx = 0; idx < module_type.length; idx++) {
      if (module_type[idx].equals("EHOOK")) {
        return idx+1;
      }
    }
    return 0;
  }

  /***********************************************************
   * Module overrides
   **********************************************************/
  /**
   * Called immediately after instantiation. Creates the interface proxies, registers the service and
   * the sidecar properties.
   * 
   * @return <code>true</code> if successful, <code>false</code> otherwise
   */
  protected boolean onPreload()
  {
    // The trace category is registered before anything that checks trace levels.
    TraceDefaults.traceManager.registerCategory(TraceDefaults.category,TraceDefaults.listener);
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Sidecar.onPreload()"); //$NON-NLS-1$
    }
    
    // Callers reach this module through the proxy, which getInterface hands out.
    sidecarInterface = (ISidecar)getQueueManager().createProxy(new ISidecar.Dispatcher(this), ISidecar.FAMILY);
    pageKeyFatctory = new PageKeyFactoy();
    // Registering the service lets getSidecarForLine and other modules find this module.
    SystemManager.registerService( ISidecar.class, this);

    // Exposes the per-slot online, model number, line count and load ID values as
    // device.settings.sidecar properties.
    SystemManager.getPropertyManager().addProperty(module_online[0], "device.settings.sidecar.online.1", false);
    SystemManager.getPropertyManager().addProperty(module_online[1], "device.settings.sidecar.online.2", false);
    SystemManager.getPropertyManager().addProperty(module_modelnumber[0], "device.settings.sidecar.modelnumber.1", false);
    SystemManager.getPropertyManager().addProperty(module_modelnumber[1], "device.settings.sidecar.modelnumber.2", false);
    SystemManager.getPropertyManager().addProperty(module_linecount[0], "device.settings.sidecar.addonmodule1.deviceline", false);
    SystemManager.getPropertyManager().addProperty(module_linecount[1], "device.settings.sidecar.addonmodule2.deviceline", false);
    SystemManager.getPropertyManager().addProperty(module_loadId[0], "device.settings.sidecar.addonmodule1.loadId", false);
    SystemManager.getPropertyManager().addProperty(module_loadId[1], "device.settings.sidecar.addonmodule2.loadId", false);
    
    // The input manager service must already be registered, otherwise this lookup fails.
    inputManager =  (InputManager)SystemManager.getService(cip.userio.InputManager.class).getInterface(cip.userio.InputManager.class);
    featurekeyListener = (IFeatureKeyListener.Proxy)getQueueManager().createProxy(new IFeatureKeyListener.Dispatcher(this), IFeatureKeyListener.FAMILY);
    inputManager.addListener(featurekeyListener);
    
    
    // Contrast and brightness properties are created only if absent; either way the registered
    // instance is fetched, so an existing one is reused.
    if (!SystemManager.getPropertyManager().propertyExists(SidecarContrastProperty.createPropertyName(1))) {
      SystemManager.getPropertyManager().addProperty(new SidecarContrastProperty(1), SidecarContrastProperty.createPropertyName(1), true);
    }
    module_contrast[0] = (SidecarContrastProperty) SystemManager.getPropertyManager().getProperty(SidecarContrastProperty.createPropertyName(1));

    if (!SystemManager.getPropertyManager().propertyExists(SidecarContrastProperty.createPropertyName(2))) {
      SystemManager.getPropertyManager().addProperty(new SidecarContrastProperty(2), SidecarContrastProperty.createPropertyName(2), true);
    }
    module_contrast[1] = (SidecarContrastProperty) SystemManager.getPropertyManager().getProperty(SidecarContrastProperty.createPropertyName(2));

    if (!SystemManager.getPropertyManager().propertyExists(SidecarBrightnessProperty.createPropertyName(1))) {
      SystemManager.getPropertyManager().addProperty(new SidecarBrightnessProperty(1), SidecarBrightnessProperty.createPropertyName(1), true);
    }
    module_brightness[0] = (SidecarBrightnessProperty) SystemManager.getPropertyManager().getProperty(SidecarBrightnessProperty.createPropertyName(1));

    if (!SystemManager.getPropertyManager().propertyExists(SidecarBrightnessProperty.createPropertyName(2))) {
      SystemManager.getPropertyManager().addProperty(new SidecarBrightnessProperty(2), SidecarBrightnessProperty.createPropertyName(2), true);
    }
    module_brightness[1] = (SidecarBrightnessProperty) SystemManager.getPropertyManager().getProperty(SidecarBrightnessProperty.createPropertyName(2));

    // Starting headset state: not muted, no headset audio, not ringing, not continuous.
    headsetMuted = false;

    headsetAudioAvailable = false;

    phoneRinging = false;
    
    phoneIdle = true;

    headsetAudioPath = false;
    
    streamCount = 0;
    
    phoneRingContinuous = false;
    
    return true;
  }

  /**
   * Called when the system is ready to allow this Module subscribe to other Module events. Services and proxies that might be used by other
   * Modules should not be Registered/created until {@link #onLoad} .
   * 
   * @return <code>true</code> if successful, <code>false</code> otherwise
   */
  protected boolean onLoad()
  {
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Sidecar Module loaded.");
    }
    // One proxy serves all five watched properties.
    IPropertyListener listener = (IPropertyListener)getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

    SystemManager.getPropertyManager().addListener(listener, "device.settings.mediamanager.mutestate");
    SystemManager.getPropertyManager().addListener(listener, "device.settings.mediamanager.ehookactive");
    SystemManager.getPropertyManager().addListener(listener, "device.callagent.phoneidle");
    SystemManager.getPropertyManager().addListener(listener, "device.settings.fullyregistered");
    SystemManager.getPropertyManager().addListener(listener, "device.settings.config.vendorconfig.ehookenable");
    
    // Created here, so startRinger depends on onLoad having run.
    ringTimerProxy = (ITimerListener.Proxy)getQueueManager().createProxy(new ITimerListener.Dispatcher(MyEhookRingTimerListener), ITimerListener.FAMILY);
    // Media manager setup failures are traced and loading continues without the subscription.
    try {
      mmgrProxy = (IMediaManagerListener)getQueueManager().createProxy(new IMediaManagerListener.Dispatcher(this), IMediaManagerListener.FAMILY);
      mMgrIf = (IMediaManager)SystemManager.getService(cip.mmgr.IMediaManager.class).getInterface(cip.mmgr.IMediaManager.class);       
      mMgrIf.subscribe(mmgrProxy);
    } catch (Exception e) {
      if (TraceDefaults.checkLevel(Level.ERROR)){
        TraceDefaults.traceInterface.printStackTrace(e);
      }
    }
    

    // Reads the initial ehook-active state so the status is right before the first change event;
    // nothing is sent here.
    if (((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.ehookactive")).getValue())
    {
      headsetAudioAvailable = true;
    }
    else
    {
      headsetAudioAvailable =  false;
    }

    return true;
  }

  /**
   * Called just prior to system shutdown. Typically used to Unregister services and release resources
   */
  protected void onUnload()
  {
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Sidecar Module unloaded.");
    }

    // Stopping first shuts down the native side before the callback thread is shut down.
    this.stop();

    // shutDown leads to provokeShutDown, which cancels the blocking native wait.
    if (callbackThread.isRunning())
    {
      callbackThread.shutDown();
    }
    
    inputManager.removeListener(this);
    SystemManager.getPropertyManager().removeListener(this, "device.settings.mediamanager.mutestate");
    SystemManager.getPropertyManager().removeListener(this, "device.settings.mediamanager.ehookactive");
    SystemManager.getPropertyManager().removeListener(this, "device.settings.fullyregistered");
    
    // Drops cached page keys.
    pageKeyFatctory.disposeAll();
    SystemManager.unregisterService(ISidecar.class);
    TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
    
    // Proxy removal and unsubscribing are traced on failure so unloading still reaches
    // super.onUnload.
    try {
      
      this.getQueueManager().removeProxy(featurekeyListener);
      this.getQueueManager().removeProxy(ringTimerProxy);
      mMgrIf.unSubscribe(mmgrProxy);
      this.getQueueManager().removeProxy((InterfaceProxy) mmgrProxy);      

    } catch (Exception e) {
      if (TraceDefaults.checkLevel(Level.ERROR)){
        TraceDefaults.traceInterface.printStackTrace(e);
      }
    }
    super.onUnload();
  }

  /***********************************************************
   * Module Implementation
   **********************************************************/

  /** Starts the sidecar module */
  public synchronized void start()
  {
    // Ehook stays disabled unless the device supports it and the vendor setting enables it.
    boolean enableEhook = false;
   
    // A second start while running does nothing.
    if (sidecarRunning) {
      return;
    }

    try
    {
      // A missing auto-adapting property falls back to true.
      autoAdapting = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.sidecar.autoadapting"))
      .getValue();
    }
    catch (PropertyException e)
    {
      // ignoring, use default set at declaration
      autoAdapting = true;
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
    }
    
    try
    {
      // The configured load ID gets the suffix ".SBN"; a missing property leaves the previous
      // static value.
      module_1_loadID = ((StringProperty) SystemManager.getPropertyManager().getProperty(
          "device.settings.config.sidecar.addonmodule1.loadId")).getValue()+".SBN";
    }
    catch (PropertyException e)
    {
      // ignoring, use default set at declaration
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
    }

    try
    {
      module_2_loadID = ((StringProperty) SystemManager.getPropertyManager().getProperty(
          "device.settings.config.sidecar.addonmodule2.loadId")).getValue()+".SBN";
    }
    catch (PropertyException e)
    {
      // ignoring, use default set at declaration
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
    }
  
    // A missing load ID property leaves null and an empty one yields "" + ".SBN"; both mean no
    // load ID and are reset to "".
    if (module_2_loadID == null || module_2_loadID.equals(".SBN"))
      module_2_loadID = "";
    if (module_1_loadID == null || module_1_loadID.equals(".SBN"))
      module_1_loadID = "";
    
    
    // The ehook enable setting is read only on devices that support an ehook device.
    if(DeviceInputCapabilities.supportsEhookDevice()){
      enableEhook = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.ehookenable")).getValue();
    }
    
    // With neither ehook nor a module 1 load ID, native init is skipped and sidecarRunning stays
    // false, so a later start tries again.
    if(!enableEhook && module_1_loadID.equals("")){  //not enabled ehook and has no module 1 loadID 
      TraceManagerService.setLoggingEnabled(true);
      return ;
    }
    
    // Logging is turned off while the module runs; stop turns it back on.
    TraceManagerService.setLoggingEnabled(false);

    // Without add-on module support both load IDs are cleared, so native init receives empty names
    // and only the ehook is served.
    if (!DeviceLines.supportAddOnModules())
    {
      module_1_loadID = "";
      module_2_loadID = "";
    }
    else
    { 
      // The sidecar font's glyph tables, up to 256 entries each, are sent to the native side
      // before init.
      SidecarFontProperty fontProp = (SidecarFontProperty)
      SystemManager.getPropertyManager().getProperty("device.localization.sidecar.font");

      String glyphName[] = new String[256];
      int glyphOffset[] = new int[256];
      int glyphWidth[] = new int[256];
      String glyphValue[] = new String[256];

      // A parse failure is only traced; init still proceeds.
      if (fontProp.getGlyphInfo(glyphName, glyphOffset, glyphWidth, glyphValue))
      {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
          TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Calling JNI setGlyphInfo ");        
        }        
        
        NativeSideCarManager.setGlyphInfo(glyphName, glyphOffset, glyphWidth, glyphValue);
      }
      else 
      {
        if (TraceDefaults.checkLevel(Level.ERROR)){
        TraceDefaults.traceInterface.error(this.getClass().getName(),"?","Font file parsing failed");
      }
    }

    }

    // Start sidecar module
    if (autoAdapting)
    {
      // Auto adapting passes 0 for both device types and both line counts; the other branch passes
      // configured values.
      NativeSideCarManager.init (
          0,0,0,0, module_1_loadID, module_2_loadID,
          DeviceLines.getDisplayLineCount(),
          DeviceLines.supportBananarama()?1:0,
          enableEhook?1:0
      );
    }
    else
    {
      try
      {
        // Missing properties keep the previous static values, initially null and 0, and these
        // persist across starts.
        module_1_deviceType = ((StringProperty) SystemManager.getPropertyManager().getProperty(
        "device.settings.config.sidecar.addonmodule1.devicetype")).getValue();
      }
      catch (PropertyException e)
      {
        // ignoring, use default set at declaration
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
      }
  
      try
      {
        module_2_deviceType = ((StringProperty) SystemManager.getPropertyManager().getProperty(
        "device.settings.config.sidecar.addonmodule2.devicetype")).getValue();
      }
      catch (PropertyException e)
      {
        // ignoring, use default set at declaration
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
      }

      try
      {
        module_1_deviceLine = ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
        "device.settings.config.sidecar.addonmodule1.deviceline")).getValue();
      }
      catch (PropertyException e)
      {
        // ignoring, use default set at declaration
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
      }

      try
      {
        module_2_deviceLine = ((IntegerProperty) SystemManager.getPropertyManager().getProperty(
        "device.settings.config.sidecar.addonmodule2.deviceline")).getValue();
      }
      catch (PropertyException e)
      {
        // ignoring, use default set at declaration
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
      }
      // Device types are mapped through convertToDeviceTypeIdx, so an unknown model is sent as 0.
      NativeSideCarManager.init (
          convertToDeviceTypeIdx(module_1_deviceType),
          convertToDeviceTypeIdx(module_2_deviceType),
          module_1_deviceLine,
          module_2_deviceLine, 
          module_1_loadID, 
          module_2_loadID,
          DeviceLines.getDisplayLineCount(),        
          DeviceLines.supportBananarama()?1:0,
          enableEhook?1:0
      );
    }


    // The callback thread is started once and stop leaves it running, so it keeps serving events
    // across stop and start.
    if (!callbackThread.isRunning())
      callbackThread.start();
    
    // Set only after native init, so start can run again if it returned early.
    sidecarRunning = true;
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Sidecar Module started.");
    }
  }

  /** Stops the sidecar module */
  public synchronized void stop()
  {
    // Native shutdown and cleanup happen only while running; the trace below is written either
    // way.
    if(sidecarRunning){
      
      NativeSideCarManager.shutDown();
      
      // Undoes the logging switch made in start.
      TraceManagerService.setLoggingEnabled(true);
      
      // Page keys are rebuilt on next use, picking up the current line count.
      pageKeyFatctory.disposeAll();
      // Clears UDI records 1 and 2, numbered from 1.
      for (int module = 0; module < module_online.length; module++) {
        SidecarUDI.clearSidecarUDI(module+1);
      }
      sidecarRunning = false;
    }
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Sidecar Module stopped.");
    }
  }

  /** Set the text value for a Sidecar line */
  public void setText(final int line, final String str, final boolean bold, final boolean blink, final boolean isAppearence)
  {
    // Text is shown only on module 1, and only for model "7914"; other models or an offline module
    // are skipped.
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      String msg = "Sidecar.setText() line=" + line + " text=" + str + " hasFocus=" + isAppearence; //$NON-NLS-1$ //$NON-NLS-2$
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?", msg); //$NON-NLS-1$
    }

    // A model number of "UNKNOWN" is treated like an offline module.
    if (module_online[0].getValue() && module_modelnumber[0] != null && !"UNKNOWN".equals(module_modelnumber[0].getValue()))
    {
      if (module_modelnumber[0].getValue().equals("7914")) {
        // Style bits: bold is 2 and blink 1, e.g. bold and blinking gives 3; mode is 3 for a
        // focused appearance and 1 otherwise.
        int style = (bold ? 2 : 0) | (blink ? 1 : 0);
        int mode = (isAppearence ? 3 : 1);
        // The previous line is drawn before the text is set and the given line after it.
        NativeSideCarManager.drawLine(line-1,mode);
        // Text is encoded in the charset named by the user locale property.
        String encoding = 
          ((StringProperty) StringProperty.getProperty("device.settings.config.localization.userlocale.charset")).getValue();
        byte[] bytes = null;
        try {              
          if (TraceDefaults.checkLevel(Level.INFO))
          {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Sidecar.setText() encoding=" + encoding); //$NON-NLS-1$
          }
          // An unknown charset name throws here; the catch only warns, so no text is set, though
          // the lines are still drawn.
          bytes = str.getBytes(encoding);
          // Example: "AB" in a single-byte charset becomes three bytes, the last being 0.
          byte[] buf = new byte[bytes.length + 1];
          System.arraycopy(bytes, 0, buf, 0, bytes.length);
          // terminating zero byte for the native side
          buf[buf.length-1] = 0;
          NativeSideCarManager.setText(line,buf,style);
        } catch (Exception e) {
          if (TraceDefaults.checkLevel(Level.WARN))
          {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "Exception in Sidecar.setText():" + e.getMessage()); //$NON-NLS-1$
          }
        }
        // Highlighting is applied after the text and before the final draw.
        if (isAppearence) {
          NativeSideCarManager.hilightText(line);            
        }
        NativeSideCarManager.drawLine(line,mode);
      } else  if (module_modelnumber[0].getValue().equals("7915") || module_modelnumber[0].getValue().equals("7916")) {
      } else {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
          TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Unsupported device type [" + module_modelnumber[0] + "]");
        }
      }
    }
    else
    {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Module is not online , ignore setting text");
      }
      return;

    }
  }

  /** Updates the Sidecar line state */
  public void setState(final int line, CallControlState cs, int stateID, int lineType)
  {
    if (TraceDefaults.checkLevel(Level.DEBUG))
    {
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Sidecar.setState() line=" + line + " callState=" + cs + " lineType " + lineType); //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Line state is shown only while module 1 is online.
    if (module_online[0].getValue())
    {
      // Connected states pick one icon set for line type 2 and another for all other line types,
      // with separate icons for exactly CONNECTED versus the other connected states.
      if (cs.isConnected())
      {
        if (lineType == 2) 
        {  
          if (cs == CallControlState.CONNECTED) 
          {
            NativeSideCarManager.setIcon(line,0x83,0x83,0);
          }
          else {
            NativeSideCarManager.setIcon(line,0x82,0x82,0); //rimey                     
          }
        }
        else {
          if (cs == CallControlState.CONNECTED)
          {
            NativeSideCarManager.setIcon(line,0x11,0x11,0);
          }  
          else 
          {
            NativeSideCarManager.setIcon(line,0x06,0x06,0); //solid                       
          }
        }          
      }
      else
      {
        // For states that are not connected, each listed state maps to a fixed icon pair and last
        // argument; any state not listed leaves the icon unchanged.
        if (cs == CallControlState.RINGIN)
        {
          if ( lineType == 2)
          {  
            NativeSideCarManager.setIcon(line,0x82,0x82,0); //rimey 
          }
          else {
            NativeSideCarManager.setIcon(line,0x1D,0x22,100); //inringing                      
          }
        }
        else if (cs == CallControlState.LOCALHOLD)
        {
          NativeSideCarManager.setIcon(line,0x0B,0x0C,300); //onhold local/remote                    
        }
        else  if (cs == CallControlState.REMOTEHOLD)
        {  
          NativeSideCarManager.setIcon(line,0x8A,0x8B,300); //onhold local/remote
        }              
        else if (cs == CallControlState.HOLDREVERTED)
        {  
          NativeSideCarManager.setIcon(line,0x7B,0x80,100); //onhold local/remote
        }           
        else if (cs == CallControlState.REMOTEINUSE)
        {  
          NativeSideCarManager.setIcon(line,0x75,0x75,0); //remoteinuse                        
        }        
        else if (cs == CallControlState.WHISPER)
        {  
          NativeSideCarManager.setIcon(line,0x82,0x82,0); //whooper                      
        }        
        else if (cs == CallControlState.INACTIVE) { //under inactive send idle and offhook                        
          
          // An inactive line whose stateID equals the id of MessageFeature.STATE_ACTIVE gets the
          // selected icon pair; otherwise it gets the idle icon for its line type.
          if (stateID == MessageFeature.STATE_ACTIVE.getId()) 
          {
            NativeSideCarManager.setIcon(line,0x4E,0x4F,500); // selected
          }
          else {                                          
            
            if ( lineType == 2)
            {  
              NativeSideCarManager.setIcon(line,0x81,0x81,0); 
            }
            else {
              NativeSideCarManager.setIcon(line,0x09,0x09,0);//idle          
            }
          } 
        } 
      }
      
    }
         
  }

  /** Updates the line light (Sidecar icon) for the given line state */
  public void setIcon(final int line, final int icon)
  {
    // Translates line light codes into icon ids for module 1; codes not listed are ignored.
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Sidecar.setIcon() line=" + line +  " lineState=" + icon); //$NON-NLS-1$
    }

    // Several codes share an icon: 6 and 10, then 7, 14 and 100, then 8, 13 and 101.
    if (module_online[0].getValue())
    {
      // maps line light states to sidecar icon ids
      switch (icon)
      {
      case 6:  
        NativeSideCarManager.setIcon(line,0x44,0x44,0);
        break;

      case 7:
        NativeSideCarManager.setIcon(line,0x71,0x71,0);
        break;

      case 8:
        NativeSideCarManager.setIcon(line,0x72,0x72,0);
        break;

      case 9:
        NativeSideCarManager.setIcon(line,0x02,0x02,0);
        break;

      case 10:
        NativeSideCarManager.setIcon(line,0x44,0x44,0);
        break;

      case 11:
        NativeSideCarManager.setIcon(line,0x79,0x79,0);
        break;

      case 12:
        NativeSideCarManager.setIcon(line,0x7A,0x7A,0);
        break;

      case 13:
        NativeSideCarManager.setIcon(line,0x72,0x72,0);
        break;

      case 14:          
        NativeSideCarManager.setIcon(line,0x71,0x71,0);
        break;                    
        
      case 15: 
        NativeSideCarManager.setIcon(line,0x88,0x88,0);
        break;                    
        
      case 16:            
        NativeSideCarManager.setIcon(line,0x89,0x89,0);
        break;                    
        
      case 17:           
        NativeSideCarManager.setIcon(line,0x85,0x85,0);
        break;                    
        
      case 18:            
        NativeSideCarManager.setIcon(line,0x87,0x87,0);
        break;                    
        
      case 19: 
        NativeSideCarManager.setIcon(line,0x86,0x86,0);
        break;                    
        
      case 20: 
        NativeSideCarManager.setIcon(line,0x84,0x84,0);
        break;                    
        
      // Code 21 uses the same icon pair and last argument as an incoming ring in setState.
      case 21: 
        NativeSideCarManager.setIcon(line,0x1D,0x22,100); // blinking
        break;                    
        
      case 100: 
        NativeSideCarManager.setIcon(line,0x71,0x71,0);
        break;                    
        
      case 101: 
        NativeSideCarManager.setIcon(line,0x72,0x72,0);
        break;                    
        
      case 102: 
        NativeSideCarManager.setIcon(line,0x70,0x70,0);
        break;                    
      }
    }
  }

  /** Sets the contrast of the given Sidecar module */
  public void setContrast(final int module, final int contrast)
  {
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      String msg = "Sidecar.setContrast() module=" + module + " contrast=" + contrast; //$NON-NLS-1$ //$NON-NLS-2$
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?", msg); //$NON-NLS-1$
    }

    // module is 1 or 2; any other value indexes outside module_online and throws.
    if (module_online[module-1].getValue())
    {
      // Contrast is inverted against 31, e.g. 0 is sent as 31, matching the check in the contrast
      // callbacks.
      NativeSideCarManager.setContrast(module,0,31-contrast);
    }
  }

  /** Increases the specified Sidecar Module (1 or 2) contrast by the given delta */
  public void contrastUp(final int module, final int contrast)
  {
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      String msg = "Sidecar.contrastUp() module=" + module + " delta=" + contrast; //$NON-NLS-1$ //$NON-NLS-2$
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?", msg); //$NON-NLS-1$
    }

    if (module_online[module-1].getValue()) {
      // Mode 0x11 raises contrast by the given delta.
      NativeSideCarManager.setContrast(module,0x11,contrast);
    }
  }

  /** Decreases the specified Sidecar Module (1 or 2) contrast by the given delta */
  public void contrastDown(final int module, final int contrast)
  {
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      String msg = "Sidecar.contrastDown() module=" + module + " delta=" + contrast; //$NON-NLS-1$ //$NON-NLS-2$
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?", msg); //$NON-NLS-1$
    }

    if (module_online[module-1].getValue())
    {      
      // Mode 0x10 lowers contrast by the given delta.
      NativeSideCarManager.setContrast(module,0x10,contrast);
    }
  }

  /** Sets the brightness of the given Sidecar module */
  public void setBrightness(final int module, final int brightness)
  {
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      String msg = "Sidecar.setBrightness() module=" + module + " brightness=" + brightness; //$NON-NLS-1$ //$NON-NLS-2$
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?", msg); //$NON-NLS-1$
    }

    if (module_online[module-1].getValue())
    {
      // Brightness is inverted against 15, e.g. 3 is sent as 12, matching the brightness
      // callbacks.
      NativeSideCarManager.setBrightness(module,0,15-brightness);

    }
  }

  /** Increases the specified Sidecar Module (1 or 2) brightness by the given delta */
  public void brightnessUp(final int module, final int delta)
  {
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      String msg = "Sidecar.brightnessUp() module=" + module + " delta=" + delta; //$NON-NLS-1$ //$NON-NLS-2$
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?", msg); //$NON-NLS-1$
    }

    if (module_online[module-1].getValue())
    {
      // Mode 0x11 raises brightness by the delta.
      NativeSideCarManager.setBrightness(module,0x11,delta);
    }
  }

  /** Decreases the specified Sidecar Module (1 or 2) brightness by the given delta */
  public void brightnessDown(final int module, final int delta)
  {
    if (TraceDefaults.checkLevel(Level.INFO))
    {
      String msg = "Sidecar.brightnessDown() module=" + module + " delta=" + delta; //$NON-NLS-1$ //$NON-NLS-2$
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?", msg); //$NON-NLS-1$
    }

    if (module_online[module-1].getValue())
    {
      // Mode 0x10 lowers brightness by the delta.
      NativeSideCarManager.setBrightness(module,0x10,delta);
    }
  }

  /** Turn on Sidecar Module #1 Display */
  public void displayOn()
  {
    // Acts only on module 1 and only while it is online.
    if (module_online[0].getValue())
    {
      NativeSideCarManager.powerSave(1);
    }
  }

  /** Turn off Sidecar Module #1 Display */
  public void displayOff()
  {
    if (module_online[0].getValue())
    {
      NativeSideCarManager.powerSave(0);
    }
  }


  /**
   * The sidecar's interface for a line of the phone beyond its own display lines, which the
   * sidecar carries; null for the phone's own lines or when no sidecar service is registered.
   */
  private static ISidecar getSidecarForLine(int lineInstance)
  {
    if (lineInstance <= DeviceLines.getDisplayLineCount())
    {
      return null;
    }
    // The interface comes from the registered service, which returns the queue proxy.
    Service service = SystemManager.getService(ISidecar.class);
    return (service == null) ? null : (ISidecar) service.getInterface(ISidecar.class);
  }

  /** Shows the label of a line or speed dial of the call screen on the sidecar line. */
  public static void showLineLabel(int lineInstance, String label, boolean speedDial)
  {
    // Shows plain text, with no bold, blink or appearance focus.
    ISidecar sidecar = getSidecarForLine(lineInstance);
    if (sidecar != null)
    {
      sidecar.setText(lineInstance, label, false, false, false);
      if (speedDial)
      {
        // Speed dials additionally get the speed dial icon.
        sidecar.setIcon(lineInstance, SidecarLineStates.SPEED_DIAL);
      }
    }
  }

  /**
   * Shows the state of a call-screen line on the sidecar line; filterState is one of the
   * session-mode SimpleFilterState codes (0 whisper ... 7 on hook).
   */
  public static void showLineState(int lineInstance, int filterState, int lineType)
  {
    // Maps a filter state code to a call control state and forwards it.
    ISidecar sidecar = getSidecarForLine(lineInstance);
    if (sidecar != null)
    {
      CallControlState state;
      // Codes 4 and 5 both become CONNECTED; 7 and any unknown code become INACTIVE.
      switch (filterState)
      {
        case 0:  state = CallControlState.WHISPER;     break;
        case 1:  state = CallControlState.RINGIN;      break;
        case 2:  state = CallControlState.LOCALHOLD;   break;
        case 3:  state = CallControlState.REMOTEHOLD;  break;
        case 4:
        case 5:  state = CallControlState.CONNECTED;   break;
        case 6:  state = CallControlState.REMOTEINUSE; break;
        default: state = CallControlState.INACTIVE;    break;
      }
      // stateID 0 is passed, so an inactive line gets the selected icon only if the id of
      // MessageFeature.STATE_ACTIVE is 0.
      sidecar.setState(lineInstance, state, 0, lineType);
    }
  }

  /** No-op */
  public void setCallInfo(final int info)
  {
  }

  
  /** Sets the current display page */
  public void setPage(final int page)
  {
    // Pages 1 to 4 map to a module and a page within it: 1 gives (1,1), 2 gives (1,2), 3 gives
    // (2,1), 4 gives (2,2).
    if (module_online[0].getValue() )
    {
      NativeSideCarManager.setPage((page-1)/2+1, (page-1)%2+1);
    }
  }
  
  /** Returns the ISidecar proxy when asked for ISidecar, otherwise null */
  public Interface getInterface(final Class ifc)
  {    
    // Only ISidecar is served; any other interface class yields null.
    Interface returnVal = null;
    if (ifc.equals(cip.sidecar.ISidecar.class)) {
      returnVal = sidecarInterface;
    }
    return returnVal;
  }

  /**
   * Builds page-key features on first use and caches them until disposeAll.
   */
  class PageKeyFactoy {
    /**
     * Holds keys 1 to 4 at indexes 0 to 3.
     */
    private Feature[] pageKeys = new Feature[4];
   
    /**
     * Does nothing when invoked; returned for key indexes above 4.
     */
    final Feature NULL = new Feature(){
      protected void onInvoke(int isHW) {};
    };
    
    int [] helpIndexs = {HELP_ID_PAGEKEY_1, HELP_ID_PAGEKEY_2};

    private PageKeyFactoy() {
    }

    /**
     * keyIndex is 1-based; cached keys keep the enabled state computed when they were built.
     */
    Feature getPageKey(int keyIndex) {
     
      if(keyIndex > 4) {
        return NULL;
      }
      Feature pageKey = null;
      
      if(pageKeys[keyIndex -1] == null) {
        pageKey = new Feature() {
          protected void onInvoke(int isHW) {
            // The feature carries its own key index as data and hands it to setPage through the
            // proxy.
            sidecarInterface.setPage(((Integer)getData()).intValue());
          }
        };
        
            
        pageKey.setData( new Integer(keyIndex));
        // help index alternates per page key; assumes a single sidecar
        pageKey.setHelpIndex(helpIndexs[(keyIndex-1)%2]);
        
        // Even keys (2 and 4) are disabled while module 1 has 12 or fewer lines, e.g. a 14-line
        // module enables them and a 0-line one does not.
        if ((((keyIndex-1)%2) > 0) && module_linecount[0].getValue() <= 12) {
          pageKey.setEnabled(false);
        } else {
          pageKey.setEnabled(true);
        }          
        // Cached so later presses reuse the same feature.
        pageKeys[keyIndex-1] = pageKey;        
        
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "?","Create PageKey "+keyIndex+" with help index "+helpIndexs[(keyIndex-1)%2]+" enabled = "+pageKey.getEnabled());
        }     
             
        return pageKey;
      }
      
      return pageKeys[keyIndex-1];
      
    }
    
    /**
     * Replacing the array drops every cached key; the next getPageKey rebuilds them.
     */
    void disposeAll() {
      if (TraceDefaults.checkLevel(Level.DEBUG))
      {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?","Dispose all feature keys");
      }
      pageKeys = new Feature[4];
    }
  }

  /**
   * Fixed priority reported to the Module base class.
   */
  protected int getQueuePriority()
  {
    return 9;
  }


  /**
   * Only key-down actions act; the feature type is used directly as the page key index.
   */
  public void processFeatureKey(int featureType, KeyAction feaureKeyAction)
  {
    if ( feaureKeyAction == KeyAction.DOWN) {
      pageKeyFatctory.getPageKey(featureType).invoke();
    }
  }
}
