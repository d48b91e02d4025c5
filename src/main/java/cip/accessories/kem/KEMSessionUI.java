package cip.accessories.kem;

import cip.app.Feature;
import cip.callagent.DynamicFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallAgent;
import cip.callagent.ICallAgentListener;
import cip.callagent.ILine;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callagent.MessageProperty;
import cip.callagent.SpeedDialFeature;
import cip.callagent.UriFeature;
import cip.callhist.ICallHistory;
import cip.callhist.ICallHistoryListener;
import cip.cfg.DeviceLines;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.prefs.AllCallsFilterManager;
import cip.prefs.AllCallsFilterProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.IFeatureKeyListener;
import cip.userio.InputManager;

import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

/**
 * Module driver for KEM control.  This Module provides support for
 * key expansion modules whose keys behave like lines or feature keys.
 *
 */
public final class KEMSessionUI extends Module implements IKeyExpansionModule {
   
   // The maximum number of KEMs supported
   public static final int MAX_KEM = KEMCapabilities.getMaxCount();

   // The Proxy for IKeyExpansionModule
   private static IKeyExpansionModule.Proxy kemProxy;
   private static ICallHistoryListener.Proxy callHistLsnrProxy;

   // Listener interface for IReset to handle factory-reset of KEM settings
   private IResetListener.Proxy resetProxy;

   private IReset resetService;

   // Proxy Listener for InputManager
   private static IFeatureKeyListener.Proxy kemFeatureKeyListener;

   // A Property Listener variable
   private static IPropertyListener kemPropertiesListener;

   // listener to listen on SessionManager events
   private static SessionManagerListener kemSessionManagerListener;

   // listen to missedcall event
   private static ICallHistoryListener  kemMissedCallEventListener;

   // KEM call agent listener to get line, speed dial, feautres support
   private static KEMCallAgentListener kemCallAgentListener;

   // Proxy Listener for Callagent
   private static ICallAgentListener.Proxy callAgentProxy;

   // InputManager
   private static InputManager inputManagerInterface;

   /** Indicates if KEM is in service. */
   private static boolean isInService = false;
   
   // Record the inservice kem count
   private static int inServiceKEM = 0;

   //Preserve the display on/off status
   private static boolean preDisplayStatus = false;

   /**
    * Last known value of the fully registered setting.
    */
   private static volatile boolean fullyRegistered = false;

   /** Indicates if KEM uses one or two column 
   *       status(one column is true, two column is false).  
   */
   private static boolean isOneColumn = false;
   
   /** Font adjustment factor */
   private static int fontAdjustment = 0;

   /** KEM brightness level properties */
   private KEMBrightnessProperty[] kemBrightness = 
      new KEMBrightnessProperty[MAX_KEM];
   
   /** KEM properties */
   private KEMProperty[] kemProperties = new KEMProperty[MAX_KEM];  
   
   /** listener for factory-reset */
   private IResetListener resetListener = new IResetListener(){
      /**
       * Called when the reset information changes. Only factory-reset
       * events are handled.
       * 
       * <p>On Factory-reset, removes the KEM brightness properties and
       * notifies the Reset Service that Factory-reset is complete.</p>
       * 
       * @param data service specific reset status data.
       */
      public void statusChanged(ResetService.ResetStatusData data) {
         // Only factory-reset requests are handled here. Other reset status changes are ignored,
         // and factoryResetComplete is not called for them.
         if (!data.isFactoryResetRequested()) {
            return;
         }
      
         try {
            // purge KEM settings
            for(int i = 0; i < kemBrightness.length; i++){
               // Slots are null for KEMs whose brightness property already existed at preload.
               // Those properties are not removed here.
               if(kemBrightness[i] != null){
                  try{
                     SystemManager.getPropertyManager().removeProperty(
                           kemBrightness[i]);
                  }
                  catch (PropertyException e) {
                     warn("kemsessui.sessui.reset", "Clean KEM {"+
                           (i+1) +"} brightness level failed: "+ 
                           e.getMessage());
                  }
               }
            }     
         }
         finally {
            notice("statusChanged", "KEM: performed factory-reset");
            // Completion is reported in the finally block, so the reset service is notified even
            // when a removal throws something other than PropertyException.
            resetService.factoryResetComplete(resetProxy);
         }
      }      
   };
   
   /**
    * Preload a KeyExpansionModule.
    *
    * @return true if preloading succeeded
    */
   protected boolean onPreload() {

      boolean result = super.onPreload();
      if (result) {
         TraceDefaults.traceManager.registerCategory(TraceDefaults.category,
               TraceDefaults.listener);
         kemProxy = (IKeyExpansionModule.Proxy) getQueueManager().createProxy(
               new IKeyExpansionModule.Dispatcher(this),
               IKeyExpansionModule.FAMILY);
         SystemManager.registerService(IKeyExpansionModule.class, this);

         for(int i = 0; i < MAX_KEM; i++){
            // The brightness property is added only if it does not already exist, so a stored
            // value is kept across reloads.
            kemProperties[i] = KEMProperty.getInstance(i);
            // only add KEM brightness property to property manager when it does not exist
            if(!SystemManager.getPropertyManager().propertyExists(
                  KEMBrightnessProperty.createPropertyName(i))){
               kemBrightness[i] = new KEMBrightnessProperty(i);
               SystemManager.getPropertyManager().addProperty(
                     kemBrightness[i], 
                     KEMBrightnessProperty.createPropertyName(i), true);
            }          
         }
      }
      return result;
   }

   /**
    * Load a KeyExpansionModule.
    *
    * @return true if loading succeeded
    */
   protected boolean onLoad() {
      boolean result = super.onLoad();
      if (result) {
         // initialize native KEM library
         JniNativeKEMApi.init(MAX_KEM);

         resetService = (IReset)SystemManager.getService(IReset.class).getInterface(IReset.class);
         
         // subscribe for factory-reset events
         resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(
            new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
         
         if (TraceDefaults.checkLevel(Level.NOTICE)){
            TraceDefaults.traceInterface.notice(getClass().getName(), "onLoad", "[KEM] to subscribe factory-reset listener"); 
         }
         // The reset listener is subscribed only after resetService is obtained, because the
         // listener calls resetService.factoryResetComplete.
         resetService.subscribe(resetProxy, true);  

         onInitialize();
      }
      return result;
   }

   /**
    * Initialize the DefaultKeyExpansionModule's internal objects.
    */
   private void onInitialize() {

      final String methodName = "kemsessui.oninitialize";

      kemPropertiesListener = (IPropertyListener.Proxy) getQueueManager().createProxy(
            new IPropertyListener.Dispatcher(new KEMPropertiesListener()),
            IPropertyListener.FAMILY);

      // addListener for getting active Line notification
      SystemManager.getPropertyManager().addListener(kemPropertiesListener,
         "device.sessionui.activefilter");

      // addListener to LCDEnabled
      SystemManager.getPropertyManager().addListener(kemPropertiesListener,
         "device.prefs.lcdenabled");

      // addListener to KEM config count
      SystemManager.getPropertyManager().addListener(kemPropertiesListener,
            "device.settings.config.addon.kem.cfg.count");

      // Listen to fully registered property
      SystemManager.getPropertyManager().addListener(kemPropertiesListener,
         "device.settings.fullyregistered");

      // Listen to KEM one column property
      SystemManager.getPropertyManager().addListener(kemPropertiesListener,
         "device.settings.config.vendorconfig.kemonecolumn");

      // Listen to message properties of all instances
      SystemManager.getPropertyManager().addListener(kemPropertiesListener,
         "device.callagent.messages.*");
      
      // Listen to forward properties of all instances
      SystemManager.getPropertyManager().addListener(kemPropertiesListener,
         "device.callagent.forward.*");

      // Listen to preference font adjustment property
      SystemManager.getPropertyManager().addListener(kemPropertiesListener,
         "device.preferences.fontsize");
	 
      // Listen to line filter selected index property
      SystemManager.getPropertyManager().addListener(kemPropertiesListener,
         "device.prefs.linefilter.selectedindex");

      // This wildcard also matches device.prefs.linefilter.selectedindex. The listener tests for
      // the exact selectedindex name first, so that property takes the earlier branch.
      SystemManager.getPropertyManager().addListener(kemPropertiesListener,
         "device.prefs.linefilter*");

      kemSessionManagerListener = new KEMSessionManagerListener(); 

      // watch the events on CC layer
      SessionManagerImpl.getInstance().addListener("EVENT_STATUS_CHANGE" , kemSessionManagerListener);

      // listen to missedcall event
      Service callHistoryService = SystemManager.getService(ICallHistory.class);
      if (callHistoryService != null){
         ICallHistory callHistApi = (ICallHistory)(callHistoryService.getInterface(ICallHistory.class));
         kemMissedCallEventListener = new KEMMissedCallEventListener();
         callHistLsnrProxy =  (ICallHistoryListener.Proxy) getQueueManager().createProxy(new ICallHistoryListener.Dispatcher(kemMissedCallEventListener), ICallHistoryListener.FAMILY);
	 callHistApi.addCallHistoryListener(callHistLsnrProxy);       
      } else{
         warn(methodName,"ICallHistory is null, skip setting KEMMissedCallEventListener");
      }

      Service callAgentService = SystemManager.getService(ICallAgent.class);

      if (callAgentService != null) {
         ICallAgent callAgentApi = (ICallAgent)
            (callAgentService.getInterface(ICallAgent.class));

         kemCallAgentListener = new KEMCallAgentListener();
         callAgentProxy = (ICallAgentListener.Proxy) getQueueManager()
            .createProxy(new ICallAgentListener.Dispatcher(kemCallAgentListener),
            ICallAgentListener.FAMILY);
         callAgentApi.subscribe(callAgentProxy);
      }

      // The InputManager service is assumed to exist. Unlike the call history and call agent
      // services, there is no null check here.
      InputManager inputManager =(InputManager )(SystemManager.getService(InputManager.class).getInterface(InputManager.class));

      inputManagerInterface = inputManager;
      // This instance is registered as the input listener directly, not through a proxy.
      inputManager.addListener(this);

      //initialize KEMStatusManager
      debug("KemSessionUI, onInitialize, call KEMStatusManager.inservice");
      KEMStatusManager.inService(this);

   }

   /**
    * Unload an KeyExpansionModule.
    */
   protected void onUnload() {
      final String methodName = "kemsessui.onunload";
      
      debug(methodName+":   after call  JniNativeKEMApi.outOfService()");

      isInService = false;
      inServiceKEM = 0;

      KEMLineDisplayUtility.resetLineFlags();
      KEMLineDisplayUtility.resetNumFlags();
      //reset KEMStatusmanager
      KEMStatusManager.outOfService();

      // The native layer is shut down after the status manager is reset and before the listeners
      // are removed.
      JniNativeKEMApi.shutDown();

      // deregister for the active Line Property Change
      SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
                                                        "device.sessionui.activefilter");
      SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
                                                        "device.settings.config.addon.kem.cfg.count");
      SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
                                                        "device.settings.fullyregistered");
      SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
                                                        "device.settings.config.vendorconfig.kemonecolumn");
      SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
                                                        "device.prefs.lcdenabled");
      SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
                                                        "device.callagent.messages.*");
      SystemManager.getPropertyManager().removeListener(kemPropertiesListener,
                                                        "device.callagent.forward.*");
      // remove listener for font adjustment property
      SystemManager.getPropertyManager().removeListener(kemPropertiesListener, 
                                                        "device.preferences.fontsize");
	  // remove listener for filter selected index 
      SystemManager.getPropertyManager().removeListener(kemPropertiesListener, 
		                                                        "device.prefs.linefilter.selectedindex");					    
      SystemManager.getPropertyManager().removeListener(kemPropertiesListener, 
                                                        "device.prefs.linefilter*"); 
      // The session manager listener is removed as well, so cc_inservice and cc_outofservice
      // events no longer reach the proxy after unload.
      SessionManagerImpl.getInstance().removeListener(kemSessionManagerListener);

      //To remove the listener to the missed call event
      Service callHistoryService = SystemManager.getService(ICallHistory.class);
      if (callHistoryService != null){
         ICallHistory callHistApi = 
                   (ICallHistory)(callHistoryService.getInterface(ICallHistory.class));
	 callHistApi.removeCallHistoryListener(callHistLsnrProxy);       
      } else{
         warn(methodName,"ICallHistory service is null, skip removing KEMMissedCallEventListener");
      }     
      
      Service callAgentService =
         SystemManager.getService(ICallAgent.class);
      if (callAgentService != null) {
         ICallAgent callAgentApi = (ICallAgent)callAgentService.getInterface(ICallAgent.class);
         callAgentApi.unsubscribe(callAgentProxy);
      } else{
         warn(methodName,"ICallAgent service is null, skip removing KEMCallAgentListenr");
      }

      SystemManager.unregisterService(IKeyExpansionModule.class);

      TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
      super.onUnload();

   }
   /**
    * bulkRegister.
    */
   public static void bulkRegister(int registerline) {
      // The available line count becomes the phone's own lines plus the KEM keys. The native
      // call-control layer and DeviceLines are updated to the same value.
      int availableLines = DeviceLines.getLineCount() + registerline;
      debug("kemsessui.bulkRegister: " + "bulkregister lines:" + registerline);
      NativeCCAPIDeviceJni.CCAPIDevicesetAvailableLines(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(), availableLines);
      DeviceLines.setAvailableLines(availableLines);
   }

   /**
    * inservice.
    */
   public void inService() {

      String methodName = "KEMSessionUI.inservice :";
      int configure = 0;
      int registrerline = 0;

      if(Property.propertyExists("device.settings.config.addon.kem.cfg.count"))
      {
         Property cfgCountProp = SystemManager.getPropertyManager().getProperty("device.settings.config.addon.kem.cfg.count");
         configure = ((IntegerProperty)cfgCountProp).getValue();
      } 
      // check configuration of KEM_ONE_COLUMN
      if(Property.propertyExists("device.settings.config.vendorconfig.kemonecolumn"))
      {
         Property kemColumnProp = SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.kemonecolumn");         
         isOneColumn = ((BooleanProperty)kemColumnProp).getValue();
      } 
      
      //Check the font adjust factor
      if (Property.propertyExists("device.preferences.fontsize")) {
         Property fontAdjustProp =
            SystemManager.getPropertyManager().getProperty("device.preferences.fontsize");
         fontAdjustment = ((IntegerProperty)fontAdjustProp).getValue();
      }

      debug(methodName + "{" + configure + "} KEMs are in service");

      //call the inservice function of the native layer
      JniNativeKEMApi.inService("", 0, "", configure);
      isInService =true;
      // This records the configured count, and onUnload and outOfService reset it to 0. No shown
      // code reads it.
      inServiceKEM = configure;
      if(TraceDefaults.checkLevel(Level.INFO))
      {
         TraceDefaults.traceInterface.info(getClass().getName(), "kemsessui.sessui.inService:",  "{" + configure + "} KEMs are in service" );
      }

      for(int i = 0; i < DeviceLines.getMaxKEMSupported(); i++)
      {
         debug(methodName+"{"+ i + "} th kem's status:"+ KEMProperty.getInstance(i).getStatus());

         // an out of service KEM (3) is moved to online, not registered (5)
         if(KEMProperty.getInstance(i).getStatus() == 3)
         {
            debug(methodName+"{" + i + "} th kem is outof service, make it online_not_reg");
            registrerline += getKEMAvailableLines();
            KEMStatusManager.setDeviceStatus(i,  5);
         }
      }

      debug(methodName+"{"+ registrerline + "} lines to register");

      // Do bulk registration if there are KEM to register
      if(registrerline != 0)
      {
         debug(methodName+"registrerline != 0, bulkRegister");

         // Bulk registration is skipped when no KEM was out of service, so the available line
         // count stays as it is.
         bulkRegister(registrerline);
      }
   }

   /**
    * out of service
    */
   public void outOfService() {
      String methodName ="kemsessui.sessui.outOfService";

      debug("kem is out of service" );
      JniNativeKEMApi.outOfService();
      for(int i=0; i < DeviceLines.getMaxKEMSupported(); i++)
      {
         debug(methodName+"the "+ i + "th kem status:"+ KEMProperty.getInstance(i).getStatus());

         // Only online KEMs (status 1) are marked out of service (3), so the next inService can
         // find them and register their keys again.
         if(KEMProperty.getInstance(i).getStatus() == 1)
         {
            KEMStatusManager.setDeviceStatus(i, 3);
         }
      }

      isInService = false;
      inServiceKEM = 0;
   }

   public void setText(int instID, String text, int fontAttrs)
   {
      String methodName = "kemsessui.sessui.settext";
      int lineId = getLinkId(instID);
      int index = getIndex(instID);

      if (lineId <0) {
         warn(methodName,"incorrect link id {" + lineId + "} for instance {"+ instID +"}. ignore set text!");
         return;
      }
      if (index <0) {
         warn(methodName,"incorrect index id {" + index + "} for instance {"+ instID + "}. ignore set text!");
         return;
      }
      if(!isOnline(lineId)){
         debug("kem {" + lineId + "} is not online, ignore set text {" + text + "} for instance {" + instID + "/" + index + "}");
         return;
      }
      
      if(isOneColumn)
      {
         debug("kem One Column, set text");
         KEMFeatureKey tmpfeatkey = KEMFeatureKeyList.getKEMFeatureKey(instID);
         int tmpfeatid=0;
         if(tmpfeatkey != null)
         {
            tmpfeatid = tmpfeatkey.getfeatureId();
         }
         debug("kem One Column, featureid="+tmpfeatid);
         // The caller's fontAttrs is always replaced: 4 in one-column mode and 8 in two-column
         // mode. The feature id looked up above is used only for logging.
         fontAttrs= 4; 
      }

      else
      {
         fontAttrs = 8;
      }

      info("set text linkid {" + lineId + "}, index {" + index + "}, text {" + text +"}, flag {" + fontAttrs + "}");
      KEMLineDisplayUtility.setTextImage(lineId, index, text, fontAttrs);
      
      // Set display for this KEM
      boolean displayStatus = ((BooleanProperty)(Property.getProperty("device.prefs.lcdenabled"))).getValue();
      if(preDisplayStatus != displayStatus){
         info("Display changed, set display to "+ displayStatus);
         if(displayStatus) {
            displayOn();
         } else{
            displayOff();
         }   
      }
   }


   /**
    * Set the state of the key for the given instance.
    */
   public void setState(int instID, int state, int selected, int dynamicState, int count)
   {
      String methodName = "kemsessui.sessui.setstate";
      int lineId = getLinkId(instID);
      int index = getIndex(instID);
      int width = 0;
      int height = 0;
      int enabled = 0;
      int number = count;
      String disstr;
      disstr=String.valueOf(count);
      byte[] numImage = null;

      if (lineId <0) {
         warn(methodName,"incorrect link id {" + lineId + "} for instance {"+ instID +"}. ignore set state!");
         return;
      }

      if (index <0) {
         warn(methodName,"incorrect index id {" + index + "} for instance {"+ instID + "}. ignore set state!");
         return;
      }

      if(!isOnline(lineId)){
         debug("kem {" + lineId + "} is not online, ignore set state {" + state + "} for instance {" + instID + "/" + index + "}");
         return;
      }

      debug("KEMSessionUI:setState:instance:" + instID + ",state:" + state + ",selected:" + selected +
                                            ",attr" + dynamicState + ",data" + count);

      //Check dynamic state
      if(dynamicState >0)
      {
         // if the key feature label is not set yet, set the feature label
         if( !KEMLineDisplayUtility.getLineFlags()[lineId][index])
         {
            // This assumes a feature key is registered for the instance. getKEMFeatureKey
            // returning null here would throw. The fontAttrs value 16 passed here is replaced
            // inside setText.
            setText(instID, KEMFeatureKeyList.getKEMFeatureKey(instID).getFeatureLabel(), 16);
         }
         //button count
         if(count > 0)
         {
            boolean[][] numFlag = KEMLineDisplayUtility.getNumFlags();
            // numFlag is indexed by count-1, so count must be between 1 and the width of the flag
            // table. Each KEM builds a number image only the first time a given count is shown;
            // later calls send a null image with enabled set to 0.
            if(numFlag[lineId][count-1] == false)
            {
               enabled = 1;
               // A count of 100 is drawn as "+" in place of the digits.
               if(count==100)
               {
                  disstr="+";
               }
               width = 26;
               height =22;

               numImage = KEMLineDisplayUtility.getNumImage(lineId, index, disstr, dynamicState);
               numFlag[lineId][count-1] = true;
            }
         }
         
         else 
         {
            // When there is a dynamic state but the count is not positive, zero is sent as the
            // number.
            number = 0;
         }
      }

      if(AllCallsFilterManager.getInstance().isFilterEnabled())
      {
         // Filtering is applied only when the all-calls filter is enabled. getLineFilterState
         // leaves the state unchanged if there is no line property for the instance.
         state = getLineFilterState(instID, state);
      }
      info("set state linkid {" + lineId + "}, index {" + index + "}, state {" + state + 
                    "}, selected {" + selected + "}, attr {" + dynamicState + "}, number {" + number +
                    "}, enabled {" + enabled+"}, length {" + width + "}, height {" + height + "}");

      JniNativeKEMApi.setState(lineId, index, state, selected, dynamicState, number, enabled, width, height, numImage);
   }

   private int getLineFilterState(int instID, int state)
   {
      int retState = state;
      PropertyManagerServices propertyManager= SystemManager.getPropertyManager();
      if(propertyManager.propertyExists(LineProperty.createPropertyName(instID)))
      {
         info("set instance="+instID+" from state = "+retState+ "to filter state");
         LineProperty lp = (LineProperty)propertyManager.getProperty(LineProperty.createPropertyName(instID));
         // The filter flag is true only when the filter is enabled and this line's DN is one of
         // the selected ones. KEMLineStates maps the raw state according to that flag.
         boolean filterState = AllCallsFilterManager.getInstance().isFilterEnabled() && 
            AllCallsFilterManager.getInstance().isDNSelected(lp.getDn());
         retState = KEMLineStates.mapInFilterState(state, filterState);
      }
      return retState;
   }

   public void setBrightness(int linkId, int level) {
      // The native brightness scale runs the opposite way to the level, so level 0 becomes 15 and
      // level 15 becomes 0.
      JniNativeKEMApi.adjustBrightness(linkId, 15 - level);
      info("set brightness, linkId {" + linkId + "}, level {" + level + "}");
   }

   public void setAlignedType(int linkId, int type) {
      JniNativeKEMApi.setAlignedType(linkId, type);
      info("set alignedType, linkId {" + linkId + "}, alignedType {" + type + "}");
   }

   /**
    * Power on this KEM's backlit.
    */
   public void displayOn() {
      debug("turn on kem backlit");
      JniNativeKEMApi.displayOn(true);
      preDisplayStatus = true;
   }

   /**
    * Power off this KEM's backlit.
    */
   public void displayOff() {
      debug("turn off kem backlit");
      JniNativeKEMApi.displayOn(false);
      preDisplayStatus = false;
   }

   /**
    * Check KEM's display based on current LCD_ENABLE status
    */
   public void checkDisplay() {
      boolean displayStatus = ((BooleanProperty)(Property.getProperty("device.prefs.lcdenabled"))).getValue();
      info("Display changed, set display to "+ displayStatus);
      if(displayStatus) {
         displayOn();
      } else{
         displayOff();
      }
   }

   /**
    * Get the KEM link id from instance ID
    */
   private static int getLinkId(int instID)
   {
      int linkId;
      // Instances are numbered from 1 and the KEM keys come after the phone's own lines. With 6
      // lines and 36 keys per KEM, instance 7 gives (7-6-1)/36 = 0 and instance 43 gives 36/36 =
      // 1. An instance at or below the line count gives 0 or a negative value; setText and
      // setState reject a negative result.
      linkId = (instID-DeviceLines.getLineCount()-1)/getKEMAvailableLines();
      debug("getLinkId: , instance="+instID + "linkId=" + linkId);
      return linkId;
   }

   /**
    * Get the number of keys available on one KEM
    */
   public static int getKEMAvailableLines(){
      int defineLines = 0;
      if(isOneColumn)
      {
          // One-column mode gives 18 keys per KEM and two-column mode gives 36. Because getLinkId
          // and getPosition divide by this value, switching isOneColumn remaps every KEM instance
          // to a different link id and index.
          defineLines= 18;
      }
      else
      {
          defineLines=36;
      }
      return defineLines;
   }

   /**
    * Get the KEM key position from instance ID
    */
   private static int getPosition(int instID)
   {
      int position;
      // This is the 1-based key position within its KEM. With 6 lines and 36 keys, instance 43
      // gives 43-6-1*36 = 1, the first key on the second KEM.
      position = instID-DeviceLines.getLineCount()-getLinkId(instID)*getKEMAvailableLines();
      debug("getposition: instance="+instID + " positon=" + position);
      return position;
   }

   /**
    * Get the KEM key index from instance ID
    */
   private static int getIndex(int instID)
   {
      // The index is the 0-based form of the position. Instance 43 gives index 0, and it is used
      // to index the per-KEM flag tables.
      return getPosition(instID)-1;
   }


   /**
    * Override Module class to return the Proxy.
    *
    * @param theInterface The Class to match try DefaultKeyExpansionModule.
    * @return An IKeyExpansionModule Proxy.
    */
   public Interface getInterface(Class theInterface) {
      IKeyExpansionModule.Proxy result = null;
      if (theInterface.equals(IKeyExpansionModule.class)){
         result = kemProxy;
      }
      return result;
   }

   // check if the passed instance id is for KEM instance
   private static boolean isKEMInstance(int instID){

      // An instance counts as a KEM instance only if it is above the phone's own line count, so
      // the device's own lines are never turned into KEM feature keys.
      return ((instID - DeviceLines.getLineCount()) > 0);
   }
   
   /** 
    * Issue debug log entry
    * @param message the message to log
    */
   private static void debug(java.lang.String message){
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
         String cls = KEMSessionUI.class.getName();
         TraceDefaults.traceInterface.debug(cls, "?", message);
      }
      System.out.println(message);
   }

   private static void info(java.lang.String message){
      if (TraceDefaults.checkLevel(Level.INFO)) {
         String cls = KEMSessionUI.class.getName();
         TraceDefaults.traceInterface.info(cls, "?", message);
      }
   }

   private static void warn(String methodName, String message) {
      if (TraceDefaults.checkLevel(Level.WARN)) {
         String cls = KEMSessionUI.class.getName();
         TraceDefaults.traceInterface.warn(cls, methodName, message);
      } 
   }
   
   private static void notice(String methodName, String message) {
      if (TraceDefaults.checkLevel(Level.NOTICE)) {
         String cls = KEMSessionUI.class.getName();
         TraceDefaults.traceInterface.notice(cls, "" + methodName, "" + message);
      } 
   }
   
   /**
    * Press phone key
    * @param lineId KEM id
    * @param keyIndex key index
    */
   private void pressKey(int lineId, int keyIndex){
      final String methodName = "kemsessui.sessui.presskey";
      if(isOnline(lineId)){
         // Only key indexes 1 through 20 are forwarded to the native layer. Any other index is
         // logged and dropped.
         if(keyIndex >=1 && keyIndex <= 20){
            debug("kem {" + lineId + "}, press key {" + keyIndex + "}");
            int errorCode = JniNativeKEMApi.pressKey(lineId, keyIndex);
            if(errorCode != 0){
               warn(methodName, "kem {" + lineId + "}, press key {" + keyIndex + "} return error code {" + errorCode + "}");
            }
         } else{
            debug("Invalided key index, kem {" + lineId + "}, key index {" + keyIndex + "}");
         }
      } else{
         debug("kem {" + lineId + "} is not online, ignore press key {" + keyIndex + "}");
      }
   }
   
   /**
    * Press page key
    * @param lineId KEM link id
    * @param page 0, 1, 2
    */
   public void pressPageKey(int lineId, int page){
      final String methodName = "kemsessui.sessui.presspagekey";
      if(lineId < 0 || lineId > DeviceLines.getMaxKEMSupported()-1){
         warn(methodName, "Invalided linkId {" + lineId + "}, ignore pressPageKey");
         return;
      } 
      if(page < 0 || page > 2){
         warn(methodName, "Invalided page {" + page + "}, ignore pressPageKey");
         return;
      } 
      // Pages 0, 1 and 2 map to key indexes 18, 19 and 20. pressKey accepts only indexes 1 through
      // 20, so every page allowed by the range check above is passed on.
      pressKey(lineId, 19+(page-1));
   }
   
   /**
    * Update KEM count
    * @param configure KEM count
    */
   public void updateCfgCount(int configure){          
      JniNativeKEMApi.inService("", 0, "", configure);
   }     
   
   /**
    * Check if KEM is online
    * @param linkId KEM id
    * @return True if KEM is online; false otherwise
    */
   private boolean isOnline(int linkId){
      final String methodName = "kemsessui.sessui.isonline";
      // A linkId outside the property array counts as offline, so callers never index past
      // MAX_KEM.
      if(linkId >= 0 && linkId < kemProperties.length){
         return kemProperties[linkId].isOnline();
      }       
      warn(methodName, "Invalid linkId {" + linkId + "}, return false by default");
      return false;
   }
   
   /**
    * getter for current font adjustment factor.
    * 
    * @return int current font adjustment factor.
    */
   public static int getFontAdjustment (){
      return fontAdjustment;
   }
      
   /**
    * Press feature key
    * @param instance instance id
    */
   public void pressFeatureKey(int instance){
      final String methodName = "kemsessui.sessui.pressfeaturekey";
      // An instance must lie above the phone's own line count and at or below the available
      // lines; any other instance is rejected.
      if(instance > DeviceLines.getLineCount() && instance <= DeviceLines.getAvailableLines()){
         pressKey(getLinkId(instance), getIndex(instance) + 1);
      } else{
         warn(methodName, "Invalided instance {" + instance + "}, ignore pressFeatureKey");
      }
   }
   
   /**
    * to set the column type to the specified kem
    * @param lineID  is line id start from 0
    * @param columntype the column type
    */
    public void setColumnType(int lineID, int columntype){
        final String methodName = "kemsessui.sessui.setColumnType";
        debug(methodName+" linkId="+lineID+" type="+columntype);
        int errorCode = JniNativeKEMApi.setColumnType(lineID, columntype);
        if(errorCode !=0){
        	   warn(methodName, "kem {" + lineID + "} return error code {" + errorCode + "}");
        }
    }
    
    /**
     * KEM properties listener
     *
     */
    private final static class KEMPropertiesListener implements IPropertyListener {

        /**
         * Handles changes of the properties this listener is registered for.
         */
        public void propertyChanged(Property property) {

           if (property.getName().equals("device.sessionui.activefilter")) {

              int linkState = ((IntegerProperty) property).getValue();
              // A negative active filter is treated as 0.
              if (linkState < 0) {
                 linkState = 0;
              }
              int prePressedIndex = KEMFeatureKeyList.getPrePressedIndex();
              if (linkState != prePressedIndex) {
                 // set pre pressed lineState
                 if (KEMFeatureKeyList.hasSelected() && prePressedIndex > DeviceLines.getLineCount()) {
                    KEMFeatureKey preActiveFeatureKey = KEMFeatureKeyList
                          .getKEMFeatureKey(prePressedIndex);
                    if (preActiveFeatureKey != null)
                       preActiveFeatureKey.setPressedState(0);
                    else
                       debug("pre pressed key instance: " + prePressedIndex + " is null");
                 }

                  // set active linestate
                 if (linkState > DeviceLines.getLineCount()) {
                    KEMFeatureKey kf = KEMFeatureKeyList
                          .getKEMFeatureKey(linkState);
                    if (kf == null) {
                       debug("pressed key instance: " + linkState + " is null");
                       // If there is no feature key for the new instance, this returns before
                       // setPressedIndex. The previous index is kept, so the change is handled
                       // again on the next update.
                       return;
                    }
                    kf.setPressedState(1);
                 }
                 KEMFeatureKeyList.setPressedIndex(linkState);
              }
           }
           else if (property.getName().equals("device.prefs.lcdenabled")) {
                 kemProxy.checkDisplay();
           }
           else if (property.getName().equals("device.settings.config.addon.kem.cfg.count")) {
                 int cfgCount = ((IntegerProperty) property).getValue();
                 info("Update KEM configure count to "+ cfgCount);
                 if (isInService) {
                    kemProxy.updateCfgCount(cfgCount);
                 }
           }else if (property.getName().equals("device.settings.fullyregistered")) {
                 boolean ispropertychage = ((BooleanProperty) property).getValue();
                 debug("  KEMSessionUI property FULLY_REGISTERED changed: " + fullyRegistered);
                 // Only actual changes are acted on, because the same value can be delivered
                 // again.
                 if( ispropertychage !=  fullyRegistered)
                 {
                    fullyRegistered = ispropertychage;

                    if (!fullyRegistered) {
                       for( int i=0 ; i<DeviceLines.getMaxKEMSupported() ; i++ )
                       {
                          debug("  KEMSessionUI property changed,call kemproxy.outOfService()");
                          debug("  KEMSessionUI property changed,current status:"+ KEMProperty.getInstance(i).getStatus());
                          // outOfService is called once for every online KEM found, not just once.
                          // Each call handles all KEMs.
                          if (KEMProperty.getInstance(i).getStatus() == 1) {
                             kemProxy.outOfService();
                          }
                       }
                    } else {
                       for( int i=0 ; i<DeviceLines.getMaxKEMSupported() ; i++ )
                       {
                          debug("  KEMSessionUI property changed,call kemproxy.inservice() ");
                          debug("  KEMSessionUI property changed,current status:"+ KEMProperty.getInstance(i).getStatus());
                          // inService runs for every KEM at status 3 or 0, and each call processes
                          // all KEMs.
                          if (KEMProperty.getInstance(i).getStatus() == 3 ||KEMProperty.getInstance(i).getStatus() == 0){
                             kemProxy.inService();
                          }
                       }
                    }
                 }
           } else if (property.getName().equals("device.settings.config.vendorconfig.kemonecolumn")) {
              isOneColumn = ((BooleanProperty) property).getValue();
              debug("  KEMSessionUI property KEM_ONE_COLUMN_ENABLE changed: " + isOneColumn);
              for( int i=0 ; i<DeviceLines.getMaxKEMSupported() ; i++ )
              {
                 //Only ONLINE KEM need reset
                 if (KEMProperty.getInstance(i).getStatus() == 1)
                 {
                    KEMLineDisplayUtility.resetLineFlags(i);
                    KEMLineDisplayUtility.resetNumFlags(i);
                    // Moving an online KEM to status 5 after clearing its flags makes it redraw
                    // its keys with the new column layout.
                    KEMStatusManager.setDeviceStatus(i,  5);
                 }
              }
           } else if (property.getName().equals("device.preferences.fontsize")) {
              fontAdjustment = ((IntegerProperty) property).getValue();
              debug("  KEMSessionUI property font size hast changed: adjustment =" + fontAdjustment);
              for( int i=0 ; i<DeviceLines.getMaxKEMSupported() ; i++ )
              {
                 //Only ONLINE KEM need reset
                 if (KEMProperty.getInstance(i).getStatus() == 1)
                 {
                    KEMLineDisplayUtility.resetLineFlags(i);
                    KEMLineDisplayUtility.resetNumFlags(i);
                    // Same as above: resetting the flags forces text and number images to be drawn
                    // again at the new font size.
                    KEMStatusManager.setDeviceStatus(i,  5);
                 }
              }
           }else if (property.getName().startsWith("device.callagent.messages")) {

              int newMsgcount = ((MessageProperty) property).getMessageFeature().getMessageCount();
              debug("  KEMSessionUI messageproperty changed: newMsgcount =" + newMsgcount);

           /* update KEMFeatureKeyList's cache info */
           KEMFeatureKeyList.updateMessage((MessageProperty)property);
         } else if (property.getName().startsWith("device.callagent.forward")) {
              ForwardProperty fp = (ForwardProperty) property;
           int fpInstance = fp.getInstance();

           debug("  KEMSessionUI forward changed: line instance= "+ fpInstance);
           // Forward updates for instances outside 0 to the maximum line count are ignored.
           if(   (fpInstance>DeviceLines.getMaxLineCount() ) || (fpInstance<0)){
              return;
           }

              KEMFeatureKeyList.updateFowardAll(fp);

           } else if (property.getName().equals("device.prefs.linefilter.selectedindex")) {
              for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++) {
                 if (KEMProperty.getInstance(i).getStatus() == 1) {
                    KEMStatusManager.setDeviceStatus(i, 5);
                 }
              }
         } else if (property.getName().startsWith("device.prefs.linefilter")) {
              long filterIndex = ((AllCallsFilterProperty) property).getFilterIndex();
              long preIndex = ((LongProperty) SystemManager.getPropertyManager()
                    .getProperty("device.prefs.linefilter.selectedindex")).getValue();
            // A filter definition change causes a redraw only when it is the filter currently
            // selected.
            if (filterIndex == preIndex) {
               for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++) {
                  if (KEMProperty.getInstance(i).getStatus() == 1) {
                     KEMStatusManager.setDeviceStatus(i, 5);
                  }
               }
            }
         }
       }

       /**
        * Do not need to handle this.
        * @param property The Property that was added..
        */
       public void propertyAdded(Property property) {
       }

       /**
        * Do not need to handle this.
        * @param property The Property that was removed.
        */
       public void propertyRemoved(Property property) {
       }
    }

    /**
     * listener for kem missedcalls
     *
     */
    private final static class KEMMissedCallEventListener implements
          ICallHistoryListener {

       /**
        * update function of int event.
        *
        * @param item The line instance.
        * @param count The missed call count.
        */
       public void missedCallUpdate(int item, int count) {
          //set the missedcall to KEMFeatureKey
          KEMFeatureKey kFeatureKey = KEMFeatureKeyList.getKEMFeatureKey(item);
          if (kFeatureKey != null) {
             kFeatureKey.setMissedCallsCount(count);
          }
       }
    }

   /**
     * KEM Call agent listner
     */
    private final static class KEMCallAgentListener implements
          ICallAgentListener {

       public void available() {

       }

       public void unavailable() {

       }

       public void createLine(int position, LineFeature lf, Feature insertAfter,
             ILine line) {
          String methodName = "KEMSessionUI.KEMCallAgentListener.createLine :";

          if (isKEMInstance(lf.getInstance()))
          {
             System.out.println(methodName +"   position="+position +" label="+lf.getLabel()+" dn="+lf.getDn());
             KEMFeatureKeyList.createKEMFeatureKey(lf);
          }else {

             System.out.println(methodName + "   : addKemLine, not kem instance" );
          }
       }

       /**
        * Dispose the line key.
        *
        * @param lf
        *           The line key to dispose.
        */
       public void disposeLine(LineFeature lf) {
          final String methodName = "KEMSessionUI.KEMCallAgentListener.disposeLine";
          int instance = lf.getInstance();
          if (isKEMInstance(instance)) {
             debug(methodName + "Line key removed {instance:" + instance + "}");
             KEMFeatureKeyList.removeKEMFeatureKey(instance);
          }
       }

       public void setLineFeature(LineFeature lineFeature) {
       }

       /**
        * Create a SpeedDialFeature
        *
        * @param position
        *           The position in the enumeration.
        * @param feature
        *           The SpeedDialFeature
        */
       public void createSpeed(int position, SpeedDialFeature feature) {
          String methodName = "KEMSessionUI.KEMCallAgentListener.createSpeed";
         if (isKEMInstance(feature.getInstance())) {
            debug(methodName + "   : addKemSpeed, position="+position +" label="+feature.getLabel()+" dest address="+feature.getDestinationAddress());

            debug(methodName + "   :  KEMFeatureKeyList:createKemFeatureKey");
            KEMFeatureKeyList.createKEMFeatureKey(feature);

         }else {
            debug(getClass().getName() + "   : addKemSpeed, not kem instance :");
         }
       }

       /**
        * Dispose the SpeedDialFeature.
        *
        * @param feature
        *           The SpeedDialFeature.
        */
       public void disposeSpeed(SpeedDialFeature feature) {
          int instance = feature.getInstance();
          if(isKEMInstance(instance)) {
             System.out.println("SpeedDialFeature key removed {instance:" + instance + "}");
             KEMFeatureKeyList.removeKEMFeatureKey(instance);
          }
       }

       /**
        * Set the SpeedDialFeature.
        *
        * @param feature
        *           The SpeedDialFeature.
        */
       public void setSpeedFeature(SpeedDialFeature feature) {
          debug("SpeedDialFeature key update {instance:"+feature.getInstance()+"}");
          // the position is derived from the instance
          createSpeed(feature.getInstance()-1, feature);
       }

       /**
        * Create a Dynamic Feature
        *
        * @param position
        *           The position in the enumeraion.
        * @param feature
        *           The Dynamic Feature
        */
       public void createDynamicFeature(int position, Feature feature) {

          if (feature instanceof UriFeature){
             createUriFeature(position,(UriFeature) feature);
          }else
          {
             if (!(feature instanceof DynamicFeature)) {
                return;
             }
             final String methodName = "KEMSessionUI.KEMCallAgentListener.createDynamicFeature :";
             DynamicFeature dfe = (DynamicFeature) feature;
             if (isKEMInstance(dfe.getInstance())) {
                // use the localized label for button stimulus 19
                if (dfe.getButtonStimulusId()==19){
                   dfe.setLabel(PhraseTags.getPhraseText(PhraseTags.PRIVACY));
                }
               debug(methodName + " position="+position+ " label="+dfe.getLabel() + " state=" +dfe.getState() );
               KEMFeatureKeyList.createKEMFeatureKey(dfe);
             } else {
               debug(getClass().getName() + "   : create dynamic feature,not kem instance" );
             }
          }
       }

       /**
        * Dispose the dynamic feature
        *
        * @param feature
        *           The Dynamic Feature to dispose.
        */
       public void disposeDynamicFeature(Feature feature) {
          int instance = 0;
          if (feature instanceof UriFeature){
             instance = ((UriFeature) feature).getInstance();
          }
          else
          {
             // Anything that is not a UriFeature is assumed to be a DynamicFeature. The cast fails
             // for any other Feature type.
             instance = ((DynamicFeature) feature).getInstance();
          }

          if(isKEMInstance(instance)) {
             debug("SpeedDialFeature key removed {instance:"+instance+"}");
             KEMFeatureKeyList.removeKEMFeatureKey(instance);
          }
       }

       /**
        * Set the Dynamic Feature.
        *
        * @param feature
        *           The Dynamic Feature.
        */
       public void setDynamicFeature(Feature feature) {
          if (feature instanceof UriFeature)
             setUriFeature((UriFeature) feature);
          else
          {
             final String methodName = "KEMSessionUI.KEMCallAgentListener.setDynamicFeature :";
             DynamicFeature df = (DynamicFeature) feature;
             int instance = df.getInstance();

             if (isKEMInstance(instance))
             {
                debug(methodName + ": setDynamicFeature, position="+df.getPosition()+" label="+df.getLabel() + " featureid=" + df.getFeatureId());
                // get the KEMFeatureKey according to the instance
                KEMFeatureKeyList.getKEMFeatureKey(instance);
                   if (df.getButtonStimulusId()==19){
                      df.setLabel(PhraseTags.getPhraseText(PhraseTags.PRIVACY));
                   }
                   // An update re-creates the feature key through the same path used when it is
                   // first created.
                   KEMFeatureKeyList.createKEMFeatureKey(df);
             }
          }
       }

       /**
        * Create a URI Feature
        * @param position The position in the enumeration
        * @param feature The URI Feature
        */
       protected void createUriFeature(int position, UriFeature feature) {
          int instance = feature.getInstance();
          debug("createUriFeature instance="+instance+",label="+feature.getLabel()+",uri="+feature.getUri());
          if (isKEMInstance(instance)){
             KEMFeatureKeyList.createKEMFeatureKey(feature);
          }
       }

       /**
        * Set the URI feature
        * @param feature The URI Feature
        */
       protected void setUriFeature(UriFeature feature) {
          if (isKEMInstance(feature.getInstance())){
             KEMFeatureKeyList.createKEMFeatureKey(feature);
          }
       }

       /**
        * Do not need to implement this interface.
        * @param items The array of Features.
        */
       public void selectFeatureSet(Feature[] items) {

       }

       /**
        * Not used here
        * @param display The display String.
        */
       public void statusDisplay(String display) {
       }

       /**
        * Not used here
        * @param displayString The display String.
        * @param duration The display duration.
        */
       public void notifyDisplay(String displayString, int duration) {
       }

       /**
        * Not used here
        * @param displayString The display String.
        * @param duration   The display duration.
        * @param flags The flag attributes for the display.
        */
       public void notifyDisplay(String displayString, int duration, int flags) {
       }

       /**
        * Not used here
        * @param displayString The text to display.
        * @param duration The display duration.
        * @param flags    The flag attributes for the display.
        * @param beep     The persistence of the text to display.
        */
       public void notifyDisplay(String displayString, int duration, int flags, int beep) {
       }

       /**
        * Not used here
        * @param duration  Clear the text (call invalid).
        */
       public void notifyClear(int duration) {
       }

       public void activate(boolean headset_active) {
       }

       public void mobileConnected(int ln_index, int mbc_index) {
       }

       public void mobileDisconnected(int ln_index, int mbc_index) {
       }

       public void mobileBatteryStatus(int ln_index, int mbc_index, int bat_status) {
       }

       public void mobileSignalStatus(int ln_index, int mbc_index, int sig_status) {
       }

       public void mobileServiceStatus(int ln_idx, int mbc_index, boolean mbc_service) {
       }

       public void updateLineDn(int ln_instance, int ln_nController, String ln_dnNumbers, String ln_dnDisplay, String ln_dnASCIIDisplay, int ln_userMask) {
       }

    }

    /**
     * SessionManagerListener.
     */
   
    private final static class KEMSessionManagerListener implements SessionManagerListener{
       /**
        * SessionManagerListener.
        */
       public void sessionManagerUpdate(SessionManagerEvent event) {

	        // event 1 carries the call control status: 1 in service, 2 out of service
	        if (event.getID() == 1) {
			   // The event data is assumed to be an Integer. Other values are logged and ignored.
			   switch( ((Integer)event.getData()).intValue()) {
			   case 1:
			      debug("  KEMSessionUI sesseion event = cc_inservice");
                  kemProxy.inService();
			      break;
			   case 2:
			      debug("  KEMSessionUI sesseion event = cc_outofservice");
                  kemProxy.outOfService();
			      break;
              default:
                 debug("ignore session manager event: " + SessionManagerEvent.getEventName(event.getID()));
                 break;
			 }
		  }
      }
   }
    
}
