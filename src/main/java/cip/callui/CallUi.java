/*
 * Hosts the call UI as a component application and routes outside events into one shared
 * CallUiModel. onApplicationLoad builds the model from the call agent, then its views, the
 * OverviewModel task container, the event thread and the line key manager. After that it registers
 * for session-manager status changes, hard-key input and three fixed-feature URIs. Key presses and
 * URI requests call the model's hold, transfer, conference and release handlers, and contacts
 * callbacks go to the foreground DialModel. The static model and thread fields are null until
 * load, and onApplicationUnload undoes the trace, input and session registrations.
 */
package cip.callui;

import cip.app.ApplicationEnvironment;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.callagent.ICallAgent;
import cip.callhist.ICallHistory;
import cip.comp.ComponentApplication;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.contacts.QtContactsListener;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.userio.IInputListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;

import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

/**
 * The call UI application.
 */
public class CallUi extends ComponentApplication  implements SessionManagerListener, IInputListener, QtContactsListener
{
	private LineKeyManager lineKeyManager = null;
	/**
	 * Static so other classes can reach it through getCallUIModel and the static helpers; it is
	 * replaced on each onApplicationLoad.
	 */
	private static CallUiModel callUiModel = null;
	private static CallUiEventThread callUiEventThread = null;
	private SessionManagerImpl sessionMgr = null;
	private IInputListener inputListener = null;
	private InputManager inputManager = null;
	/**
	 * Maps fixed-feature URIs to model actions: 1 to transfer, 2 to conference, 3 to hold.
	 */
	private IUriListener theUriListener = new IUriListener()
	{
		public void uriFired(String theUri, PendingElement thePendingElement)
		{
			// Matching is by prefix, and none of the three URI strings is a prefix of another, so
			// the order of these checks does not change which branch runs.
			if (theUri.startsWith(CallUiConstants.URI_FIXED_FEATURE1))
			{
				callUiModel.processXferKey();
			}
			else
			if (theUri.startsWith(CallUiConstants.URI_FIXED_FEATURE2))
			{
				callUiModel.processConfKey();
			}
			else
			if (theUri.startsWith(CallUiConstants.URI_FIXED_FEATURE3))
			{
				callUiModel.processHoldKey();
			}
			// The "Success" reply with 0 is added for every URI, including one that matched none
			// of the branches.
			thePendingElement.addUriResponse(theUri, "Success", 0);
		}
	
		// The qualifier is ignored, so both overloads behave the same.
		public void uriFired(String theUri,int theQualifier, PendingElement thePendingElement)
		{
			uriFired(theUri, thePendingElement);
		}
	};
    
    protected boolean onPreload() {
    	// CallsModelList reads this property on every rebuild and passes it to
    	// CallUiModel.getLine; it starts as the idle filter (-1).
    	PropertyHelper.createIntegerProperty("device.sessionui.activefilter", CallUiConstants.SESSION_FILTER_IDLE, true, false);
    	boolean result =  super.onPreload();
    	
    	PropertyHelper.createIntegerProperty("device.sessionui.personaicon", CallUiConstants.PERSONA_ICON_NONE, false, true);
    
    	// Trace categories and commands are registered only when the superclass preload succeeded.
    	if (result)
        {
    		TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
    		TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showfeature, TraceDefaults.listener_showfeature);
    		TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showsession, TraceDefaults.listener_showsession);
    		TraceDefaults.traceManager.registerCmd(TraceDefaults.category_showlineinfocus, TraceDefaults.listener_showlineinfocus);
        }
        
        return result;
    }
        
    protected boolean onApplicationLoad() 
    {
    	TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
       	// The model must exist before the views, OverviewModel and LineKeyManager, because each is
       	// given it.
       	ICallAgent ca = (ICallAgent)SystemManager.getService(ICallAgent.class).getInterface(ICallAgent.class);
        callUiModel = new CallUiModel(ca);
    	new SLComponentView(callUiModel, new CallUiFullDisplay(""));
        this.theTaskContainer = new OverviewModel(this,callUiModel);
        OverviewModel overviewModel = (OverviewModel)this.theTaskContainer;
    	new OverviewView(overviewModel,new SLFullDisplay(""));    
    	
    	callUiEventThread = new CallUiEventThread(this);
        // Started here so that getCallUIEventThread returns a running thread once load has
        // finished.
        callUiEventThread.start();
    	
        lineKeyManager = LineKeyManager.createInstance(getQueueManager(),callUiModel);
        lineKeyManager.initialize();

        // creates all child model objects
        this.theTaskContainer.initialize();
        // adds this application as sessionmanager listener
        sessionMgr = SessionManagerImpl.getInstance();
    	// Listeners are added only after the model and task container are built, because the
    	// callbacks below use callUiModel directly.
    	sessionMgr.addListener("EVENT_STATUS_CHANGE",this);
        
    	inputManager = (InputManager)SystemManager.getService(InputManager.class).getInterface(InputManager.class);
    	// The listener passed to the input manager is a proxy made by the queue manager around a
    	// Dispatcher for this object. The same proxy must be used for removal and for removeProxy
    	// on unload.
    	inputListener = (IInputListener)getQueueManager().createProxy(new IInputListener.Dispatcher(this),IInputListener.FAMILY);  
    	// 15 is the hard key input group
    	inputManager.addListener(inputListener, 15);
    	
    	new UriRegistryEntry(theUriListener, CallUiConstants.URI_FIXED_FEATURE1);
    	new UriRegistryEntry(theUriListener, CallUiConstants.URI_FIXED_FEATURE2);
    	new UriRegistryEntry(theUriListener, CallUiConstants.URI_FIXED_FEATURE3);

    	raise();
    	return super.onApplicationLoad();
    }

    protected void onApplicationUnload()
    {
    	// Reverses the registrations from preload and load; the input listener is removed with the
    	// same group (15) and proxy it was added with.
    	TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
    	TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showfeature);
    	TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showsession);
    	TraceDefaults.traceManager.unregisterCmd(TraceDefaults.category_showlineinfocus);
    	theTaskContainer.disposeHierarchy();
    	lineKeyManager.dispose();
    	callUiEventThread.shutDown();
        sessionMgr.removeListener(this);
    	inputManager.removeListener(inputListener, 15);
    	getQueueManager().removeProxy((InterfaceProxy)inputListener);
        super.onApplicationUnload();
    }
    
    @Override
	public void gotFocus(ApplicationEnvironment aAppEnv) 
    {
    	super.gotFocus(aAppEnv);
    	// The call count is read fresh on each focus gain; only a count of exactly zero reserves
    	// the idle token here, with false, whereas onLostFocus always reserves it with true.
    	IntegerProperty noOfCallsProperty = (IntegerProperty)SystemManager.getPropertyManager().
    													getProperty("device.callagent.callcount");
    	int callCount = noOfCallsProperty.getValue();
    	
    	if(callCount == 0)
    	{
    		// No sessions available, so reserve idle token
    		reserveIdleToken(false);
    	}
	}

    
    protected void onGotFocus(ApplicationEnvironment aAG)
    {   	
    	theTaskContainer.resumeApp();
    	// Activates the overview only when the application is not already active, so repeated
    	// focus gains do not re-activate it.
    	if ( !isActive() ) 
    	{
    		((OverviewModel)(theTaskContainer)).activate();
			setActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
		}
    }
    
	protected void onLostFocus(ApplicationEnvironment aAG, boolean aClosed) 
	{	
    	// Runs on every focus loss, closed or not, before the task container is changed.
    	reserveIdleToken(true);
		theTaskContainer.disableFeatures();
	
		// A close deactivates the model and closes the container; a plain focus loss only pauses
		// it, which onGotFocus undoes with resumeApp.
		if (aClosed)
		{
			callUiModel.deactivated();
    		setActive(false, closeCause);
			theTaskContainer.closeApp();			
		}
		else 
		{
			theTaskContainer.pauseApp();
		}
	}

	protected void onMinimized(ApplicationEnvironment aAG) {
    }
	
	protected void setHelpIds() {
	}
	
    protected Object getDynamicFeatureBundle()
    {
        return null;
    }

	public int getBundleId() {
		return 0;
	}
	
	public static CallUiModel getCallUIModel()
	{
		return callUiModel;
	}
    
	/**
	 * Returns false before onApplicationLoad has created the model.
	 */
	public static boolean bIsEmbraceLineSelected()
    {
    	boolean _bIsEmbraceLineSelected = false;
    	if(callUiModel != null) 
		{	    			
    		_bIsEmbraceLineSelected = callUiModel.bIsEmbraceLineSelected();	    			
		}

    	return _bIsEmbraceLineSelected;
    }
    
    
   /**
    * To check if the feature is available in preservation mode or not.
    * If the phone is in preserved mode, then the feature should not be available
    * @return true if the feature is unavailable, else false
    * */
   public static boolean featureUnavailabeInPreservation()
   {
	   INotifier notifier = null;
	   // The property is read on each call. When it is true, a toast is shown and true is returned
	   // so the caller skips the feature.
	   BooleanProperty prop = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
	   	    
	   if(prop.getValue()) 
	   {
		    notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		    
		    if ( TraceDefaults.checkLevel(Level.INFO) )
		    {
		    	TraceDefaults.traceInterface.info("CallUi", "?", "Feature is unavailable: phone is in call preserved mode");
		    }
		
		    notifier.startToastNotification(new SLNotification(1,
					3000,
					PhraseTags.getPhraseText(PhraseTags.FEATURE_UNAVAILABLE_FOR_TEMP),
					PhraseTags.getPhraseText(PhraseTags.SERVICE_INTERRUPTION),8));
	
		    return true;
	   }
	   return false;
   }
    
   protected static CallUiEventThread getCallUIEventThread()
   {
	   return callUiEventThread;
   }
   
    /**
     * Only events with ID 1 are handled; their data must be an Integer status, 1 or 2, and other
     * statuses are ignored.
     */
    public void sessionManagerUpdate(SessionManagerEvent event) 
    {
    	// event 1 is a status change
    	if (event.getID() == 1) 
    	{
    		int statusEvent = ((Integer)event.getData()).intValue();
    		
    		switch (statusEvent) 
    		{
	    		case 1: // service available
	    			callUiModel.inService();
	    			// Missed-call notification is triggered after the model has been put back in
	    			// service.
	    			ICallHistory callHistory = (ICallHistory)SystemManager.getService(ICallHistory.class).getInterface(ICallHistory.class);
	    			callHistory.missedCallNotify();
	    			break;
	    		
	    		case 2: // service unavailable
	    			callUiModel.outOfService();
	    			break;
	    			
	    		default:
	    			break;
    		}
    	}
    }
    
    /**
     * Hold, transfer and conference act only on DOWN, while the receiver acts on any action other
     * than DOWN; other groups and keys are ignored.
     */
    public void processInput(int group, int key, KeyAction action)
    {	
    	// 15 is the hard key input group
    	if(group == 15)
		{
			switch(key)
			{
				case 1: // hold key
					if(action.equals(KeyAction.DOWN))
					{
						callUiModel.processHoldKey();
					}
					
					break;
				
				case 3: // transfer key
					if(action.equals(KeyAction.DOWN))
					{
						callUiModel.processXferKey();
					}
				
					break;
					
				case 4: // conference key
					if(action.equals(KeyAction.DOWN))
					{
						callUiModel.processConfKey();
					}
					
					break;
					
				case 5: // receiver
					if(!action.equals(KeyAction.DOWN))
					{
						callUiModel.processReleaseKey();
					}
					
					break;
					
				default:
					break;
			}
		}
    }
    
    /**
     * Walks the model's children and returns the first DialModel whose view is in the foreground;
     * otherwise it logs a warning and returns null.
     */
    private static DialModel findActiveDialModel()
    {
        Object[] dialModels = callUiModel.getChildrenObjects();
        for (int j = 0; j < dialModels.length; ++j)
        {
        	SLComponentModel dmod = (SLComponentModel)dialModels[j];
        	if (dmod instanceof DialModel)
        	{
        		if (((DialModel)dmod).getView().isInForeground())
        		{
        			return (DialModel)dmod;
        		}
        	}
        }
        TraceDefaults.traceInterface.warn(cip.callui.CallUi.class.getName(), "findActiveDialModel", 
        		"Could not find DialModel from " + callUiModel.getName());
        return null;
    }
	
	// QtContactsListener implementation
	public void setDialStringAndName(String number, String name)
	{
    	// The contacts callbacks are dropped when no DialModel is in the foreground.
    	DialModel theDial = findActiveDialModel();
    	if (theDial != null)
    	{
    		theDial.setDialStringAndName(number,name);
    	}
	}
	
	public void dialFromContactsList(String dialString)
	{
    	DialModel theDial = findActiveDialModel();
    	if (theDial != null)
    	{
    		theDial.dialFromContactsList(dialString);
    	}
	}
	
	public void updateSoftkeys(int sessId)
	{
    	DialModel theDial = findActiveDialModel();
    	if (theDial != null)
    	{
    		theDial.updateSoftkeys(sessId);
    	}
	}
}
