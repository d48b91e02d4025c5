package cip.callhist;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.callagent.MessageFeature;
import cip.callagent.MessageProperty;
import cip.cfg.DeviceLines;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.XmlProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.SystemManager;

import java.util.Iterator;

/**
 * CallHistory
 */
public class CallHistory extends SLApplication implements IPropertyListener, ICallHistoryListener, IUriListener
{
  SLComponentModel topItem = null;

  /**
   * Feature registered under "Cisco/CallHistory"; its data is a URI string or null, as read in
   * featureInvoked.
   */
  private SLApplicationFeature feature = new SLApplicationFeature("Cisco/CallHistory",
      2,
      true,0x0,null,0);
  
  // A local listener proxy
  private IPropertyListener.Proxy propertyListenerProxy;
  private ICallHistory iCallHistory;
  private ICallHistoryListener.Proxy callHistoryListenerProxy;
  private IUriListener.Proxy uriListenerProxy;

  private UriRegistryEntry callHistoryUri;
    
  // Flag to update the provisioning based on the notifications for device.settings.config.phoneservices property change.
  protected boolean updateCallHistProvisioning  = true;
  private boolean openCallHist = false;  
  
  // missedCallOnlyProperty is used to track the activation of open call history contaxt menu. 
  // set to true -- If user hits the open call history soft key under MissedCalls.
  // set to false -- If user hits the open call history soft key under PlacedCalls, ReceivedCalls.  

  private BooleanProperty missedCallOnlyProp = null;  
    
  // Used to keep track of the existence of the provisioned service pages of call history.
  private BooleanProperty missedCallsProvProp = null;
  private BooleanProperty placedCallsProvProp = null;
  private BooleanProperty receivedCallsProvProp = null;
  
  //used to take Decision, if open callhistory softkey to be shown in missedcallhistory list page
  private boolean missedCallForMsgContxt = false;
  
  // Miss Call & Voice Mail Messages
  public static int [] numberMissedCalls = new int[DeviceLines.getMaxLineCount()+1];
  // Voicemail messsages are handled under CallHistory becasue full voice mails are implemented 
  // using call history.
  public static int [] numberVoiceMails = new int[DeviceLines.getMaxLineCount()+1];
  
  protected final boolean onPreload()
  {
    // Do the normal work
    boolean retVal = super.onPreload();
    
    // Create the neccessary properties for open call history menu handling 
    PropertyHelper.createBooleanProperty("device.callhist.missedcallonly", false, false, true);
    PropertyHelper.createBooleanProperty("device.callhist.missedcallsprovisioned", false, false, true);
    PropertyHelper.createBooleanProperty("device.callhist.placedcallsprovisioned", false, false, true);
    PropertyHelper.createBooleanProperty("device.callhist.receivedcallsprovisioned", false, false, true);
    
    // Internal Clear flags
    PropertyHelper.createBooleanProperty("device.callhist.missedcallscleared", false, false, false);
    PropertyHelper.createBooleanProperty("device.callhist.placedcallscleared", false, false, false);
    PropertyHelper.createBooleanProperty("device.callhist.receivedcallscleared", false, false, false);

    // Register the CallHistory Trace commands
    cip.dir.TraceDefaults.traceManager.registerCategory(cip.dir.TraceDefaults.category, cip.dir.TraceDefaults.listener);
    cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.clearhistory, cip.dir.TraceDefaults.listener_clearhistory); 
    cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorysummary, cip.dir.TraceDefaults.listener_historysummary); 
    cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorydetails, cip.dir.TraceDefaults.listener_historydetail);
    cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorygroupsummary, cip.dir.TraceDefaults.listener_groupsummary); 
    cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorygroupdetails, cip.dir.TraceDefaults.listener_groupdetails);
    cip.dir.TraceDefaults.traceManager.registerCmd(cip.dir.TraceDefaults.showhistorydialwindow, cip.dir.TraceDefaults.listener_historyDialWindow);
    return retVal;
  }
  
  /**
   * Listener proxies are created before registering so callbacks arrive through this application's
   * queue.
   */
  protected boolean myAppLoad()
  {
    // Create the proxy for the property manager
	propertyListenerProxy = (IPropertyListener.Proxy)getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        
    // Request notifications for changes to the services and message properties
    SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.settings.config.phoneservices");
    SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.callagent.messages.*");
    
    // Create the proxy for the call history listener.
    callHistoryListenerProxy = (ICallHistoryListener.Proxy)getQueueManager().createProxy(new ICallHistoryListener.Dispatcher(this), ICallHistoryListener.FAMILY);

    iCallHistory = (ICallHistory) SystemManager.getService(ICallHistory.class).getInterface(ICallHistory.class);
    iCallHistory.addCallHistoryListener(callHistoryListenerProxy);
    
    uriListenerProxy = (IUriListener.Proxy)getQueueManager().createProxy(new IUriListener.Dispatcher(this), IUriListener.FAMILY);
    callHistoryUri = new UriRegistryEntry(uriListenerProxy, "Init:CallHistory");
  
    if(SystemManager.getPropertyManager().propertyExists("device.callhist.missedcallonly"))
    {
      missedCallOnlyProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callhist.missedcallonly");
    }
    
    if(SystemManager.getPropertyManager().propertyExists("device.callhist.missedcallsprovisioned"))
    {
      missedCallsProvProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callhist.missedcallsprovisioned");
    }
    
    if(SystemManager.getPropertyManager().propertyExists("device.callhist.placedcallsprovisioned"))
    {
      placedCallsProvProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callhist.placedcallsprovisioned");
    }
    
    if(SystemManager.getPropertyManager().propertyExists("device.callhist.receivedcallsprovisioned"))
    {
      receivedCallsProvProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callhist.receivedcallsprovisioned");
    }

    // Runs last, after the provisioning properties have been fetched, because it writes to them.
    updateCallHistoryProvisioning();
        
    return true;
  }
  
  private void createTopModel()
  {   
    BooleanProperty vendorConfigProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode");
    // Line mode uses a per-line model that must be seeded with the counts already stored.
    boolean linemode = vendorConfigProp.getValue();
    if((linemode))
    {
      topItem = new CallHistoryLineModel();
      new SLComponentView(topItem,new SLFullDisplay(""));

      // Handle the case when Missed Calls Counts are updated after the CallHistory grp is closed
      // because of Idle Timeout (Open Call History menu is then transferred to the line).   
      for(int index=1;index<=DeviceLines.getEffectiveLineFeatureCount();index++)
      {
         if(numberMissedCalls[index] > 0)
         {
            ((CallHistoryLineModel)topItem).missedCallUpdate(index,numberMissedCalls[index]);      
         }
         if(numberVoiceMails[index] > 0)
         {
            ((CallHistoryLineModel)topItem).voiceMailsUpdate(index,numberVoiceMails[index]);
         }
      }
    }
    else
    {
      topItem =  CallHistoryModel.getInstance();
      // The singleton model keeps its view across loads, so a view is attached only when none
      // exists.
      if (topItem.getView() == null || topItem.getView().getFullDisplay() == null)
      {
        new SLComponentView(topItem,new CallHistoryFullDisplay(""));
      }
    }
    
    // The overview container is built once and reused on later calls.
    if(theTaskContainer == null)
    {
      theTaskContainer = new OverviewModel (this,topItem);
      SLFullDisplay fd = new SLFullDisplay("");
      overviewView = new OverviewView ((OverviewModel) theTaskContainer,fd);
      overviewModel = (OverviewModel)theTaskContainer;
      // Initialise the container
      theTaskContainer.initialize ();
    }
  }
  
  // This gets called for an application when it's being unloaded
  protected void myAppUnload()
  {
	  // Unload reverses myAppLoad so no callbacks reach a removed proxy.
	  getQueueManager().removeProxy(propertyListenerProxy);
	  SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.settings.config.phoneservices");   
	  SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.callagent.messages.*");   
	    
	  getQueueManager().removeProxy(callHistoryListenerProxy);
	  iCallHistory.removeCallHistoryListener(callHistoryListenerProxy);
  
	  callHistoryUri.dispose();
	  getQueueManager().removeProxy(uriListenerProxy);
  
	  
	  // Unregister the call history traces
	  cip.dir.TraceDefaults.traceManager.unregisterCategory(cip.dir.TraceDefaults.category);
	  cip.dir.TraceDefaults.traceManager.unregisterCmd(cip.dir.TraceDefaults.clearhistory); 
	  cip.dir.TraceDefaults.traceManager.unregisterCmd(cip.dir.TraceDefaults.showhistorysummary); 
	  cip.dir.TraceDefaults.traceManager.unregisterCmd(cip.dir.TraceDefaults.showhistorydetails); 
	  cip.dir.TraceDefaults.traceManager.unregisterCmd(cip.dir.TraceDefaults.showhistorygroupsummary);
	  cip.dir.TraceDefaults.traceManager.unregisterCmd(cip.dir.TraceDefaults.showhistorygroupdetails);
	  cip.dir.TraceDefaults.traceManager.unregisterCmd(cip.dir.TraceDefaults.showhistorydialwindow);
	  
	  missedCallOnlyProp = null;
	  missedCallsProvProp = null;
	  placedCallsProvProp = null;
	  receivedCallsProvProp = null;
  }
  

  
  private static boolean isMissedCallHistoryItem(XmlServiceObject xmlServiceObj)
  {
	  boolean isMissed = false;
	  String url = xmlServiceObj.getUrl();
	  // The prefix test is redundant with equals; only the exact string matches.
	  if(url != null && url.startsWith("Application:") && 
	      url.equals("Application:Cisco/MissedCalls"))
	  {
		  isMissed = true;
	  }
	  return isMissed;
  }
  
  private static boolean isPlacedCallHistoryItem(XmlServiceObject xmlServiceObj)
  {
	  boolean isPlaced = false;
	  String url = xmlServiceObj.getUrl();
	  if(url != null && url.startsWith("Application:") && 
	      url.equals("Application:Cisco/PlacedCalls"))
	    {
	      isPlaced = true;
	    }
	  return isPlaced;
  }
  
  private static boolean isReceivedCallHistoryItem(XmlServiceObject xmlServiceObj)
  {
	  boolean isReceived = false;
	  String url = xmlServiceObj.getUrl();
	  if(url != null && url.startsWith("Application:") 
	      && url.equals("Application:Cisco/ReceivedCalls"))
	    {
	      isReceived = true;
	    }
	  return isReceived;
  }
  
  
  private void updateCallHistoryProvisioning()
  {
	  XmlServicesObject xmlSvcObj = null;
	  boolean isMissedCallsProv = false;
	  boolean isPlacedCallsProv = false;
	  boolean isReceivedCallsProv = false;
	  boolean isCallHistoryProv = false;
	  XmlServiceObject xmlServiceObj;

	  if(SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
	  {		
		  XmlProperty servicesProperty = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
		  xmlSvcObj = (XmlServicesObject) servicesProperty.getParsedItem();
	  }

	  // Provisioning type "1" means the services are not provisioned
	  if(xmlSvcObj != null && !xmlSvcObj.getProvisioningType().equals("1")) {

		  Iterator iter = xmlSvcObj.getServiceIter();
		  while(iter.hasNext())
		  {
			  xmlServiceObj = (XmlServiceObject)iter.next();
			  String type = xmlServiceObj.getServiceType();
			  
			  // Each flag stays true once any service has matched it.
			  if(!isMissedCallsProv)
			   isMissedCallsProv = isMissedCallHistoryItem(xmlServiceObj);
			  

			  if(!isPlacedCallsProv)
			   isPlacedCallsProv = isPlacedCallHistoryItem(xmlServiceObj);

			  if(!isReceivedCallsProv)
			    isReceivedCallsProv = isReceivedCallHistoryItem(xmlServiceObj);
			  
			  
			  // For type "2" services the last matching call history entry in the list decides
			  // whether the message context targets missed calls.
			  if(type.equals("2")) {
				  if(isMissedCallHistoryItem(xmlServiceObj)) {
				    missedCallForMsgContxt = true;
				  }				  
				  if((isPlacedCallHistoryItem(xmlServiceObj)) 					  || (isReceivedCallHistoryItem(xmlServiceObj))) {
					  missedCallForMsgContxt = false;
				  }
			  }
		  }

		  isCallHistoryProv = ((isMissedCallsProv) || (isPlacedCallsProv) || (isReceivedCallsProv));
	  }

	  // Since the contents for these properties change, reset them so they can generate the new notifications.
	  missedCallsProvProp.setValue(isMissedCallsProv);
	  placedCallsProvProp.setValue(isPlacedCallsProv);
	  receivedCallsProvProp.setValue(isReceivedCallsProv);
	  
	  if(isCallHistoryProv)
	  {
		openCallHist = true;  
	  }
	  else
	  {
		openCallHist = false;    
      }
  }
  
  
  // Process Uri
  protected void processUriData(String data)
  {

    // check to see if the data contains Cisco/MissedCalls string -- If yes then it is from the Missed Calls context
    if(data.equals("Application:Cisco/MissedCalls"))
    {
      // Data not matching any of these four strings leaves the flag unchanged.
      missedCallOnlyProp.setValue(true);
    }
    
    // check to see if the data contains Cisco/PlacedCalls, Cisco/ReceivedCalls or Cisco/AllCalls string -- If yes then it is from 
    // either the Placed Calls, Received Calls or All Calls context
    else if((data.equals("Application:Cisco/ReceivedCalls")) 
            ||(data.equals("Application:Cisco/PlacedCalls"))
            ||(data.equals("Application:Cisco/AllCalls")))
    {
      missedCallOnlyProp.setValue(false);
    }

  }
 

  /**
  * Get the CallHistory feature.
  */
  protected SLApplicationFeature getApplicationFeature() { return feature; }
  protected String getResourceName(){return null;}
  protected void featureInvoked(Feature feat, int action)
  {
    // Get the uri. Note that it might be null in we're invoked from the 
    // APP-menu
    String uri = (String)feat.getData();

    // If we have a uri, process it so the internal flags get set.
    if (uri != null)
    {
      // Process the URI -- Sets the internal flags accordingly
      processUriData(uri);
      
    }
    

    // Action 2 overrides whatever the URI just set, using the provisioning-derived choice.
    if (action == 2) 
    {
      if(missedCallForMsgContxt)
      {
        missedCallOnlyProp.setValue(true);    
      }
      else
      {
        missedCallOnlyProp.setValue(false);
      }
    }

    /*
     * If the missed call message is not provisioned then the associated feature HW key should not be fired.
     * This not to be supposed to happen, when the Call history property listener could process the provisioning
     * notifications properly. -- Added as additional safety
     */
    if(!(missedCallsProvProp.getValue()))
    {
      missedCallOnlyProp.setValue(false);
    }
    
    // Are we running?
    if (openCallHist)
    {
      if (this.isActive())
      {
    	// When already active, a URI invocation closes the open child screens before raising.
    	if ( uri != null )
    	{
          CallHistoryModel callHistory = CallHistoryModel.getInstance();
          callHistory.closeCallHistChildren();
       
    	}
      }
      else
      {
        // Create the models and the associated view an initilize the model
        this.createTopModel();
        // Refresh the UI so that the first component appears.
        this.refreshUI();
      }
      // Surface us
      this.raise();
    }    
  }
  
  protected void refreshUI()
  {
    // Set top item to be the menu
    overviewModel.setTopComponent(topItem);
  }
  
  protected void onGotFocus(ApplicationEnvironment env)
  {
    // The top component is set only once, the first time focus arrives.
    if(!(overviewModel.hasTopMenuItemSet()))
    {
      refreshUI();
    }
    
    // Call the super method
    super.onGotFocus(env);
  }

  protected void setHelpIds() 
  {
  }
  
  protected Object getDynamicFeatureBundle() { return null;}
  public int getBundleId() { return 0; }
  
  public void propertyChanged(Property property) 
  {
    // Now what have we gotten the event for? Firts check the name      
    if(property.getName().equals("device.settings.config.phoneservices"))
    {
      updateCallHistoryProvisioning();
    } 
    else if(property.getName().startsWith("device.callagent.messages")){
      // get the instance and the message count
      MessageFeature messageFeature = ((MessageProperty)property).getMessageFeature();
      int instance = messageFeature.getInstance();
      int numberVM = 0;
      // Only an active feature counts messages; otherwise the count is 0.
      if(messageFeature.getState() == MessageFeature.STATE_ACTIVE.getId())
      {
       numberVM = messageFeature.getMessageCount();
      }
      
      // The model is updated only when the count changes, and only in line mode.
      if(numberVM != numberVoiceMails[instance])
      {
        numberVoiceMails[instance] = numberVM;
        if(topItem instanceof CallHistoryLineModel )
        {
          ((CallHistoryLineModel)topItem).voiceMailsUpdate(instance, numberVoiceMails[instance]);
        }
      }
    }
  }
    // removed from the manager
  public void propertyRemoved(Property property)
  {
    // Check services provisioning -- This is a special case when there is a removal of the property
    if(property.getName().equals("device.settings.config.phoneservices"))
    {
      // Removal re-reads provisioning; if the property is gone, every flag is cleared.
      propertyChanged(property);
    }    
  }  
  
  // Property added
  public void propertyAdded(Property property)
  {
    // Check services provisioning 
    propertyChanged(property);    
  } 
  
  public void uriFired(String uri, PendingElement element)
  {
	  // Clears all call records and always answers "Success".
	  if(uri.startsWith("Init:CallHistory")) {
		  CallHistoryModel callHistModel = CallHistoryModel.getInstance();
		  if(this.isActive())
		  {
			         // Close the call history if it is open.
			  callHistModel.closeCallHistChildren();	   
		  }

		      // Delete all the call records in the calllist.
		  if ( callHistModel != null ){
			  callHistModel.deleteAllCallRecordsAllLines();
		  }
		  else {
			  CallHistoryModel.clearCallHistory();
		  }

		      // Response back to agent with init_clear_history success
		  element.addUriResponse(uri, "Success", 0);
	  }
  }

  public void uriFired(String param, int param2, PendingElement param3)
  {
  }

  // Voice mails/Missed Call Update helper methods for GUI.  
  public void missedCallUpdate(int lineNumber, int numMissedCalls) {
    // The model is notified only when the count changes.
    if(numberMissedCalls[lineNumber] != numMissedCalls)
    {
      numberMissedCalls[lineNumber] = numMissedCalls;
      if(topItem instanceof CallHistoryLineModel)
      {
        ((CallHistoryLineModel)topItem).missedCallUpdate(lineNumber, numberMissedCalls[lineNumber]);
      }
    }      
  }
}
