package cip.app;

import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.sys.IModuleListener;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.Resource;
import cip.sys.SystemManager;
import cip.sys.SystemThread;
import cip.util.BlockingQueue;
import cip.util.Condition;
import cip.util.StringEnum;
import cip.xsi.XsiApplicationIF;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class manages applications, regulating which one has the focus.
 *
 * The ApplicationManager maintains a list of all applications that are loaded in
 * the system and makes them available for the user to interact with.  An
 * application must register with the ApplicationManager in order to be put in
 * focus.  It is possible for more than one application to be active at a given
 * time but only the application which is in focus can accept input from the key
 * events received from the key manager.
 */
public abstract class ApplicationManager
  extends Module
  implements IModuleListener
           , IFeatureConfigurationListener.Source
           , IUriListener
           , IUserActivityListener
           , IDynamicModuleListener.Source
{
    // This vector will have the most recently used application
    // first.  It holds both active and inactive applications.
    private final Vector environments = new Vector();

    private ApplicationManagerThread appManagerThread = null;

    /**
     * This is the focus holder recorded at the last raise, which is not necessarily the one focus
     * moved from.
     */
    private ApplicationEnvironment preInFocusEnvironment = null;
    // This is the application that is currently in focus.
    private ApplicationEnvironment inFocusEnvironment = null;
    // This is the application that is currently being moved to be in focus.
    private ApplicationEnvironment raisingEnvironment = null;
    // This is the application that is currently being moved down.
    // See the comments on focusYielded() and focusNotYielded() for details.
    private ApplicationEnvironment loweringEnvironment = null;
    
    private final Object focusChangeMutex = new Object();

    private IntegerProperty systemStateProperty;
    private Resource idlePhoneResource;
    private int systemState;

    private IUriListener.Proxy uriProxy;
    private UriRegistryEntry   appUri;
    private IUserActivityListener.Source userActivityManager;
    private IUserActivityListener.Proxy  userActivityProxy;

    private long lastUserInteractionTime = System.currentTimeMillis();
    private UriRegistryEntry applicationUri;

  private IPropertyListener thePropertyListener = new IPropertyListener()
  {
    public void propertyChanged(Property theProperty)
    {
      synchronized( getFocusChangeMutex() )
      {
        // if system is not already running and state is running
      if((systemState != SystemManager.SYSTEM_RUNNING) && 
         (((IntegerProperty)theProperty).getValue() == SystemManager.SYSTEM_RUNNING))
      {
        // set the low level state equal to the old prop state so
        // we can properly process it
        systemState = systemStateProperty.getValue();
        // update pointer to property     
        systemStateProperty = (IntegerProperty)theProperty;

        // process the swapped environments
        notifySwappedEnvironments(inFocusEnvironment, raisingEnvironment, 
                     1, ApplicationActionCodes.NONE);
      }
      else
      {
        systemState = systemStateProperty.getValue();

        systemStateProperty = (IntegerProperty)theProperty;
      }
      }
    }
    public void propertyRemoved(Property theProperty)
    {
    }
    public void propertyAdded(Property theProperty)
    {
    }
  };


  /**
    * Class to be enqueued in Application Manager thread.
    */
  private class ApplicationManagerElement
  {
          private ApplicationEnvironment oldEnvironment;
          private ApplicationEnvironment newEnvironment;
          private int focusType;
          private Condition condition = null;
          private ApplicationActionCodes actionCode = null;

          private ApplicationManagerElement(ApplicationEnvironment oldEnvironment,
                            ApplicationEnvironment newEnvironment,
                            int focusType,
                            ApplicationActionCodes actionCode)
          {
                  this.oldEnvironment = oldEnvironment;
                  this.newEnvironment = newEnvironment;
                  this.focusType      = focusType;
                  this.actionCode     = actionCode;
          }
          private ApplicationEnvironment getOldEnvironment() { return oldEnvironment; }
          private ApplicationEnvironment getNewEnvironment() { return newEnvironment; }
          private int getFocusType() { return focusType; }
          private ApplicationActionCodes getActionCode() { return actionCode; }
          /**
           * This is armed only by the worker thread while it processes this element. A null
           * condition means onRun does not wait.
           */
          private void setCondition() { condition = new Condition(); }
          private Condition getCondition() { return condition; }
  }

  /**
    * Application Manager Thread to make sure the IInputFocusListener.lostFocus(..) method
    * of the current active application comes back in synchronous manner to avoid Race Condition
    * between the two Application Manager thread when processing the application in focus state.
    *
    * This Thread should only add/execute IInputFocusListener.lostFocus(..), if the previous
    * call for that focus state has been processed. That way we will avoid Race Condition
    * of other Thread(s) trying to enqueue calling the same method immediately after it has finished
    * executing only once.
    */
  @SuppressWarnings("unchecked")
private class ApplicationManagerThread extends SystemThread
  {
          // Blocking queue of the focus change elements.
          private BlockingQueue   queue;
          private ApplicationManagerElement appManagerElement = null;
          private static final int MAX_ELEMENTS = 10;
          /**
           * This is in milliseconds: an application that never yields or refuses stalls later
           * focus changes for at most 20 seconds each.
           */
          private static final int WAIT_TIME = 20000;

      @SuppressWarnings("unchecked")
		private ApplicationManagerThread()
          {
                  super(null, "ApplicationManagerThread");
                  queue = new BlockingQueue("ApplicationManagerThread", MAX_ELEMENTS, MAX_ELEMENTS, this);
                  setPriority(9);
                  start();
          }

          public void onRun()
          {
                  // Continuously read the elements coming in to queue in loop
                  while(isRunning())
                  {
                          try
                          {
                                  // process the incoming element
                                  ApplicationManagerElement element = (ApplicationManagerElement) queue.take();
                                  // The current element is published so that focusYielded and
                                  // focusNotYielded, running on other threads, can find and set
                                  // its condition.
                                  setApplicationManagerElement(element);
                                  processSwappedEnvironment(element.getOldEnvironment(),
                                                  element.getNewEnvironment(), element.getFocusType(),
                                                  element.getActionCode());

                                  // Let's wait for a while if we have a condition 
                                  // in effect - just in case it doesn't return.
                                  if(element.getCondition() != null)
                                  {
                                          element.getCondition().waitTrue(WAIT_TIME);
                                  }
                                  setApplicationManagerElement(null);
                          }
                          catch(InterruptedException intExp)
                          {
                                  TraceDefaults.traceInterface.error(this.getClass().getName(),
                                                  "?", "Application Manager Thread is Interrupted");
                          }
                  }
          }

          protected void provokeShutDown()
          {
                  // Interrupting the queue unblocks take() so the loop can notice shutdown.
                  this.queue.interrupt();
          }

          protected void onUninitialize()
          {
          	super.onUninitialize();
          }

          private ApplicationManagerElement getApplicationManagerElement() { return appManagerElement; }
          private void setApplicationManagerElement(ApplicationManagerElement appManagerElement)
          {
                  this.appManagerElement = appManagerElement;
          }

          /**
           * Method to put the incoming elements into the queue which will be
           * processed later.
           * @param element the incoming element.
           */
          private void enqueue(ApplicationManagerElement element) 
          {
                  try
                  {
                          // put blocks when MAX_ELEMENTS are pending. Since callers hold the focus
                          // mutex while they enqueue, a full queue also holds that mutex.
                          queue.put(element);
                  }
                  catch (InterruptedException intExc)
                  {
                          TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                                          "Error while inserting a message into Application Manager thread queue");
                  }
          }
  }

  /**
    * Action codes that caused a focus change.
    */
  private static final class ApplicationActionCodes extends StringEnum
  {
          private static final ApplicationActionCodes RAISE = new ApplicationActionCodes("Raise");
          private static final ApplicationActionCodes LOWER = new ApplicationActionCodes("Lower");
          private static final ApplicationActionCodes LOWERFULLY = new ApplicationActionCodes("LowerFully");
          private static final ApplicationActionCodes NONE = new ApplicationActionCodes("NONE");

          private ApplicationActionCodes(String id)
          {
                  super(id);
          }

          public String toString()
          {
                  return "ApplicationAction - " + getId();
          }
  }

  /**
    * Utility method to log debug strings.
    * If trace Level is Debug, log message.
    */
  protected void debug(String str)
  {
    TraceDefaults.debug(this.getClass().getName(), "?", str);
  }
  /**
    * Utility method to log info strings.
    * If trace Level is Info, log message.
    */
  protected void info(String str)
  {
    TraceDefaults.info(this.getClass().getName(), "?", str);
  }
  /**
    * Utility method to log notice strings.
    * If trace Level is Notice, log message.
    */
  protected void notice(String functionName, String str1)
  {
    TraceDefaults.notice(this.getClass().getName(), functionName, str1);
  }
  /**
    * Utility method to log warn strings.
    * If trace Level is Warning, log message.
    */
  protected void warn(String functionName, String warnStr)
  {
    TraceDefaults.warn(this.getClass().getName(), functionName, warnStr);
  }
  /**
    * Utility method to log error strings.
    */
  protected void error(String functionName, String errStr)
  {
    TraceDefaults.error(this.getClass().getName(), functionName, errStr);
  }
  
  protected void logAppManagerVars(String strData)
  {
      debug("" + strData + " => [logAppManagerVars]"
          +" inFocusEnvironment:" + inFocusEnvironment
          +", loweringEnvironment:" + loweringEnvironment
          +", raisingEnvironment:" + raisingEnvironment);
  }

    public abstract void unloadDynamicApp(ApplicationDataIF appData);

    public abstract void appLaunchRequest(ApplicationDataIF appData, int launchType);
  
    protected boolean getUsesSystemQueue() { return false; }
    protected boolean getQueueResizable() { return false; }
    protected int getInitialQueueLength() { return PackageConstants.APP_MGR_INITIAL_QUEUE_LENGTH; }
    protected int getQueuePriority() { return Thread.MAX_PRIORITY - 1; }

    protected boolean onPreload()
    {
        boolean ok = super.onPreload();

        if(ok)
        {
      //
      // Register with SystemManager.
      //
            SystemManager.setApplicationManager( this );
            // The worker thread starts here and is stopped only in onUnload, so focus requests can
            // be queued from preload on.
            appManagerThread = new ApplicationManagerThread();
            
            TraceDefaults.traceManager.registerCategory(
                TraceDefaults.category,
                TraceDefaults.listener );

        }
        // The resource is created even when super.onPreload fails. onLoad marks it available, and
        // onUnload unregisters it.
        idlePhoneResource = new Resource("application.idlephone", false);
        SystemManager.registerResource(idlePhoneResource);
        
        return ok;
    }

    /* (non-Javadoc)
     * @see cip.sys.Module#onLoad()
     */
    protected boolean onLoad()
    {
    	idlePhoneResource.setAvailable(true);

        // Register as a listener of the systemstate property so that
        // we can do things appropriately when the system state changes.
        try
        {
            systemStateProperty = (IntegerProperty)SystemManager.
                            getPropertyManager().getProperty("device.system.systemstate");
          systemState = systemStateProperty.getValue();
          // If the property is missing, systemState stays 0. Focus requests are then only recorded
          // and never queued.
          systemStateProperty.addListener(thePropertyListener);
        }
        catch(PropertyException se)
        {
          if (TraceDefaults.checkLevel(Level.DEBUG))
          {
            TraceDefaults.traceInterface.printStackTrace(se);
          }
        }

        uriProxy = (IUriListener.Proxy)getQueueManager().createProxy( new IUriListener.Dispatcher( this ), IUriListener.FAMILY);
        appUri   = new UriRegistryEntry(uriProxy,      "App:");
        applicationUri = new UriRegistryEntry(uriProxy,"Application:");

    userActivityManager = (IUserActivityListener.Source)SystemManager.getService(IUserActivity.class)
                                  .getInterface(IUserActivityListener.Source.class);
    userActivityProxy = (IUserActivityListener.Proxy)getQueueManager().createProxy(
                       new IUserActivityListener.Dispatcher(this), IUserActivityListener.FAMILY);

    userActivityManager.addListener(userActivityProxy, IUserActivityListener.class);

        return( true );
    }

    /* (non-Javadoc)
     * @see cip.sys.Module#onUnload()
     */
    protected void onUnload()
    {
    	SystemManager.unregisterResource(idlePhoneResource);

        appUri.dispose();
        applicationUri.dispose();
        getQueueManager().removeProxy(uriProxy);

		userActivityManager.removeListener(userActivityProxy, IUserActivityListener.class);
		getQueueManager().removeProxy(userActivityProxy);

        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.show_softkeyall);
        TraceDefaults.traceManager.unregisterCategory( TraceDefaults.show_softkeydisplayed);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.show_softkeyexpand);

        SystemManager.setApplicationManager( null );

        // The thread is stopped after SystemManager stops returning this manager, so no new
        // lookups find a manager whose thread is gone.
        appManagerThread.shutDown();

        super.onUnload();
    }

    // IModuleListener interface
    public void modulePreloading(Module module)
    {
    }
    public void moduleLoading(Module module)
    {
    }
    public void moduleLoaded(Module module)
    {
    }

    public void moduleUnloading(Module module)
    {
    }

    public void moduleUnloaded(Module module)
    {
        ApplicationEnvironment unloadingEnvironment, nextEnvironment;
        // Take the Application off the list of applications
        // and dispose of its environment.

        synchronized( getFocusChangeMutex() )
        {
            unloadingEnvironment = ((Application)module).getEnvironment();
            // The environment is removed first, so the next environment is chosen from the
            // applications that remain. With none left, focus is requested for null.
            environments.removeElement(unloadingEnvironment);

            if(unloadingEnvironment == inFocusEnvironment)
            {
  
                if(environments.isEmpty())
                {
                  nextEnvironment = null;
                }
                else
                {
                  nextEnvironment = (ApplicationEnvironment)
                  environments.firstElement();
                }

                // The unloading environment had focus: hand the focus to
                // the next application in environments.
                loweringEnvironment = null;
                inFocusEnvironment = null;
                // process the swapped environments
                notifySwappedEnvironments(null, nextEnvironment,
                             1, ApplicationActionCodes.NONE);
            }
            else if(unloadingEnvironment == loweringEnvironment)
            {
                // If the entity that is unloading is the same as the 
                // one being lowered so that raising environment
                // gets focus then remove the lowering element 
                // reference because we no longer need to find it.
                loweringEnvironment = null;
            }
            // The environment is disposed while queued swap requests may still refer to it. The
            // loweringEnvironment reset above keeps a late reply from it from being waited on.
            unloadingEnvironment.dispose();      
        }
    }


    /**
     * Raises the given Application to be in focus.
     * @param app is the Application to raise to the top.
     * @param unAssumedActivation if true, means that the application did not request him self assumed, he is activated because
     *   application keypress
     */
    public void raise( Application app, boolean unAssumedActivation, int notifyIfLostFocus)
    {
        ApplicationEnvironment env = app.getEnvironment();

        synchronized( getFocusChangeMutex())
        {
            // Raising always clears the minimized flag, even when no focus change follows.
            env.setMinimized(false);

            int idx = environments.indexOf(env);
            preInFocusEnvironment=inFocusEnvironment;
             
            // Index 0 with nothing in focus happens for the first registration, or after deferred
            // startup. The front application then gets focus directly.
            if(idx==0 && inFocusEnvironment==null){
              notifySwappedEnvironments(null, env, notifyIfLostFocus, ApplicationActionCodes.RAISE);
            }

            if(idx > 0)
            {
                // An application at index 1 or one raised by a key press (unAssumedActivation)
                // asks for focus. Deeper ones that request it themselves stay where they are.
                int c = unAssumedActivation ? 0 : idx-1;
                if(c==0) // Application did not request for him self assumed, he will not stay active if smth else has focus
                {
                    notifySwappedEnvironments(inFocusEnvironment, env, notifyIfLostFocus, ApplicationActionCodes.RAISE);
                }
            }
        }
    }


    /**
     * Lowers the given Application to the level just below the current focus.
     * This does not lower the application to the bottom of the
     * stack.
     * @param app is the Application to lower to the next level.
     */
    public void lower( Application app )
    {
        ApplicationEnvironment env = app.getEnvironment();

        synchronized( getFocusChangeMutex())
        {

            int idx  = environments.indexOf(env);
            int last = environments.size()-1;

            // The last environment, or one not in the list, is left alone. Lowering the bottom
            // entry would be a no-op.
            if(idx > -1 && idx < last)
            {
                boolean addInFront = true;

                environments.removeElementAt(idx);

                int n = environments.size()-1;
                // n is the index of the last remaining element, so the scan skips the bottom
                // entry. If nothing qualifies, insertion at n+1 appends to the end.
                int counter = n;

                // Insert before the first inactive or minimized environment,
                // otherwise at the end of the list.
                for(int i=0; i < n; i++)
                {
                    ApplicationEnvironment other = (ApplicationEnvironment) environments.elementAt(i);
                    // Skipping the raising environment keeps the lowered app from being placed
                    // behind an application that is about to take focus.
                    if((other.isActive() == false || other.isMinimized()) && other != raisingEnvironment)
                    {
                        addInFront = false;
                        counter = i;
                        break;
                    }
                }

                if(addInFront == false)
                {
                    environments.insertElementAt(env, counter);
                }
                else
                {
                    environments.insertElementAt(env, counter+1);
                }

                // Only lowering the front (focused) entry changes focus. The replacement is the
                // first environment that is not being closed, and if every one is closing, the
                // last one checked.
                if(idx==0){ // lowered application had focus
                  ApplicationEnvironment newEnv=null;
                  for ( int i=0; i<last; i++) {
                    newEnv = (ApplicationEnvironment) environments.elementAt(i);
                    if ( newEnv != null && !newEnv.isBeingClosed()) {
                      break;
                    }
                  }
                  notifySwappedEnvironments(env, newEnv, 1, ApplicationActionCodes.LOWER);
                }
            }
        }
    }

    /**
     * Lowers the given Application to the bottom of the stack.
     * @param app is the Application to lower to the bottom.
     */
    public void lowerFully( Application app )
    {
        ApplicationEnvironment env = app.getEnvironment();

        synchronized( getFocusChangeMutex())
        {
            int idx  = environments.indexOf(env);
            int last = environments.size()-1;

            if(idx > -1 && idx < last)
            {
                // Lower to the bottom of the stack.
                // -------------------------------------------
                environments.removeElementAt(idx);
                // After the removal, last equals the new size, so this insert appends to the end.
                // For example, with 4 entries and idx 0, the item moves to index 3.
                environments.insertElementAt(env, last);

                if(idx==0){ // lowered application had focus
                  // send focus assigned to the first environment
                  ApplicationEnvironment newEnv=null;
                  for ( int i=0; i<last; i++) {
                    newEnv = (ApplicationEnvironment) environments.elementAt(i);
                    if ( newEnv != null && !newEnv.isBeingClosed()) {
                      break;
                    }
                  }

                  // Unlike lower, no request is sent when no environment was found.
                  if(newEnv!=null){
                    notifySwappedEnvironments(env, newEnv, 1, ApplicationActionCodes.LOWERFULLY);
                  }
                }
            }
        }
    }
    
    public void minimize(Application app){
      ApplicationEnvironment env = app.getEnvironment();

      synchronized( getFocusChangeMutex())
      {
          // The mutex is reentrant, so lowerFully nests inside this lock. Focus moves away before
          // the minimized callback fires, and the callback fires only once per minimize.
          lowerFully(app);
          if (!env.isMinimized()){
            env.setMinimized(true);
            env.getInputFocusListener().minimized(env);
          }
      }
    }

    /**
    * Version of getFocusChangeMutex for use within subclasses.
    * Gets a mutex that must be claimed in order to change application focus.
    * The mutex should be synchronized with when working in/on an ApplicationEnvironment.
    */
    protected final Object getFocusChangeMutex()
    {
        return focusChangeMutex;
    }
    
    /**
     * Called by applications that gave up focus to allow the request to get
     * focus to gain it.  This method allows this class to keep track of which
     * Application the user is focused on.
     */
    void focusYielded(ApplicationEnvironment oldEnv)
    {
        ApplicationManagerElement element = null;
        synchronized( getFocusChangeMutex() )
        {
            // A reply is accepted from the environment being lowered, or from anyone when nothing
            // is being lowered. That includes the null passed by processSwappedEnvironment when
            // there was no old environment.
            if((oldEnv != loweringEnvironment) && (loweringEnvironment != null))
            {           
                if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(this.getClass().getName(),
                                    "?", 
                        "ignoring yield from "+oldEnv+" because it does not have focus");
                }
            }
            else
            {
                // The raising environment moves to index 0, so index 0 of environments stays the
                // focused one. raise, lower and fixFocusError all rely on that.
                int idx = environments.indexOf(raisingEnvironment);

                // Move the raising environment to the top of the list.
                if(idx > 0)
                {
                    environments.removeElementAt(idx);
                    environments.insertElementAt(raisingEnvironment, 0);
                }

                if (raisingEnvironment != null)
                {
                    inFocusEnvironment = raisingEnvironment;
                    if ( TraceDefaults.checkLevel(Level.INFO) )
                    {
                        String data = "[yield]: focus changing from " + loweringEnvironment + " to " + raisingEnvironment;
                        TraceDefaults.traceInterface.info(this.getClass().getName(),
                                        "?", data);
                    }

                    // Focus is assigned before this check, so a raising environment that is
                    // closing still becomes inFocusEnvironment but receives no gotFocus and no
                    // focusChanged.
                    if(isModuleClosingOrClosed(raisingEnvironment)) 
                    {
                        raisingEnvironment = null;
                    } 
                    else
                    {
                        // Let the new app know, that it has the focus.
                        raisingEnvironment.getInputFocusListener().gotFocus(raisingEnvironment);
                        // Notify the derived class that the focus has changed
                        focusChanged(loweringEnvironment, raisingEnvironment);
                    }

                }
                else if ( TraceDefaults.checkLevel( Level.INFO))
                  TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                    "?", 
                      "[yield]: ignored - no application is being raised");
                
                loweringEnvironment = null;
            }

            // Reset Application Manager Thread Condition
            element = appManagerThread.getApplicationManagerElement();
            if(element != null && element.getCondition() != null)
            {
                element.getCondition().set();
            }              
        }
    }

    /**
     * Called by applications that did not give up focus.
     * In this case, the Application Manager should not interrupt current application
     * and make the new one as focus, keep the previous one as focused.
     */
    void focusNotYielded(ApplicationEnvironment oldEnv)
    {
        ApplicationManagerElement element = null;
        synchronized( getFocusChangeMutex() )
        {
            // This uses the same acceptance rule as focusYielded. The current focus is kept, and
            // only the raising environment is told noGotFocus.
            if((oldEnv != loweringEnvironment) && (loweringEnvironment != null))
            {           
                if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(this.getClass().getName(),
                                    "?", 
                        "ignoring yield from "+oldEnv+" because it does not have focus");
                }
            }
            else
            {
                if (raisingEnvironment != null)
                {
                    if ( TraceDefaults.checkLevel(Level.INFO) )
                    {
                        TraceDefaults.traceInterface.info(this.getClass().getName(),
                                        "?", 
													"[yield]: focus not changing, keeping "+ loweringEnvironment);
                    }

                    // Let the raising environment know, that it does not get the focus.
                    raisingEnvironment.getInputFocusListener().noGotFocus(raisingEnvironment);
                    raisingEnvironment = null;
                }
                else if ( TraceDefaults.checkLevel(Level.INFO))
                  TraceDefaults.traceInterface.info(this.getClass().getName(),
                                                    "?", 
                      "[yield]: ignored - no application is being raised");
                
                loweringEnvironment = null;
            }

            // Reset Application Manager Thread Condition
            element = appManagerThread.getApplicationManagerElement();
            if(element != null && element.getCondition() != null)
            {
                element.getCondition().set();
            }             
            
            // This runs under the mutex after every refused yield, to lower a front environment
            // that is inactive while some other environment is active.
            fixFocusError();
        }
    }

    /**
     * Lowers the first application of the list if it is not active
     * while another application is.
     */
    private void fixFocusError()
    {


        int i;
        boolean foundActive = false;
        
        //ensure we have at least one active application
        for(i=0; i < environments.size(); i++) {
            ApplicationEnvironment tmp = (ApplicationEnvironment) environments.get(i);
            if(null != tmp) {
                if(tmp.isActive()) {
                    foundActive = true;
                }
            }
        }
        
        //do something if the highest priority application is not active.
        ApplicationEnvironment tmp = (ApplicationEnvironment) environments.get(0);
        if(null != tmp && tmp.isActive()==false && foundActive) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), 
                "?", "=======FOCUS ERROR CASE=============");
            // Calling lower on the application leads back into lower() and, through it, a new
            // focus request for the next usable environment.
            tmp.getApplication().lower();
        }
        else
        {
            TraceDefaults.traceInterface.info(this.getClass(). getName(),
                   "?", "=======FOCUS NORMAL CASE=============");
        }        
        


    }

    public void featureInvokedApplicationInactive(Application app){
      applicationStaysInactive(app.getEnvironment());
    }


    private void notifySwappedEnvironments(ApplicationEnvironment oldEnv, 
      ApplicationEnvironment newEnv, int focusType, ApplicationActionCodes actionCode)
    {
            ApplicationManagerElement element = null;

                // The system can already run while this manager, later in the state's listeners,
                // is still to be told: the raise that waited for the start goes first.
                if(systemState != SystemManager.SYSTEM_RUNNING && systemStateProperty != null && systemStateProperty.getValue() == SystemManager.SYSTEM_RUNNING)
                {
                    thePropertyListener.propertyChanged(systemStateProperty);
                }

                // Add the new application manager element to the queue so that 
                // the IInputFocusListener.lostFocus(..) method of the current
                // active application comes back in synchronous manner.

                if(systemState != SystemManager.SYSTEM_RUNNING)
                {
                    debug("[notifySwappedEnvironments] SYSTEM is not running, set raisingEnvironment to " 
                           + raisingEnvironment);

                    raisingEnvironment = newEnv;
                }
                else if(systemState == SystemManager.SYSTEM_RUNNING)
                {
                  element = new ApplicationManagerElement(oldEnv, newEnv,
                                      focusType, actionCode);            
                  appManagerThread.enqueue(element);
                }
    }

    /**
     * Processing the swapped environments. This method will be called by ApplicationManagerThread
     * from the blocking queue of the ApplicationManagerElement. This method will make sure that
     * the calls to IInputFocusListener.lostFocus(..), IInputFocusListener.yieldFocus(..), 
     * IInputFocusListener.noYieldFocus(..) are synchronously processed. 
     *
     */
    private void processSwappedEnvironment(
        ApplicationEnvironment oldEnv, ApplicationEnvironment newEnv,
        int focusType, ApplicationActionCodes actionCode)
    {
        debug( "[processSwappedEnvironment]"
              +" oldEnvironment:" + oldEnv
              +", newEnvironment:" + newEnv
              +", inFocusEnvironment:" + inFocusEnvironment
              +", focusType:" + focusType
              +", actionCode:" + actionCode
              );
        logAppManagerVars("[processSwappedEnvironment]");
        
      synchronized( getFocusChangeMutex() )
      {
        // Every branch of this method runs on the ApplicationManagerThread and holds the focus
        // mutex. When the queued oldEnv no longer matches the in-focus environment, focus moved
        // after this request was queued, so the request is re-checked against the current state.
        if(inFocusEnvironment != oldEnv)
        {
            //
            // our inFocusEnvironment != oldEnv !!!
            //
            
            info( "[processSwappedEnvironment] Old Environment:" + oldEnv +
                  " is not same as InFocusEnvironment:" + inFocusEnvironment);

            // Lower and LowerFully requests are only about the environment that had focus when
            // they were queued. Once that environment has lost focus they are stale and are
            // dropped without any callback.
            if ( actionCode.equals( ApplicationActionCodes.LOWER)
                || actionCode.equals( ApplicationActionCodes.LOWERFULLY)){
              info("[processSwappedEnvironment] Nothing to Do for Lower/LowerFully action");
              return;
            }                 
              
            // This path uses inFocusEnvironment without a null check, so it assumes something is
            // in focus whenever a raise request finds oldEnv out of date.
            if(inFocusEnvironment != newEnv)
            {
              //
              // our inFocusEnvironment != newEnv !!!!!
              //
              IInputFocusListener inFocusListener = inFocusEnvironment.getInputFocusListener();

              // No IInputFocusListener.yieldFocus(..), IInputFocusListener.noYieldFocus(..)
              // was called yet for inFocusEnvironment who owns the screen
              //
              // Calling ApplicationManagerElement.setCondition to make sure that
              // IInputFocusListener.yieldFocus(..), IInputFocusListener.noYieldFocus(..)
              // for inFocusEnvironment is processed before issuing IInputFocusListener.lostFocus(..)
              
              appManagerThread.getApplicationManagerElement().setCondition();              
              
              // If no environment is being lowered yet, the in-focus
              // environment becomes the lowering environment.

              if ( loweringEnvironment == null )
              {
                notice("processSwappedEnvironment", "[CSCvb49783] to make in-focus app to lost focus");
                loweringEnvironment = inFocusEnvironment;
              }

              // The newest request replaces the raising target, so if requests pile up, only the
              // last one gets focus when the yield arrives.
              raisingEnvironment = newEnv;
              
              // Tell the in-focus environment that it loses the focus.
              inFocusListener.lostFocus(inFocusEnvironment, focusType);
              
              info("[processSwappedEnvironment] InfocusEnvironment "+ inFocusEnvironment + " lost Focus");
              
              return;
            }
        }

      
        //
        // our inFocusEnvironment == oldEnv
        // Possible that inFocusEnvironment == newEnv
        //

        if(inFocusEnvironment == newEnv)
        {
            //
            // our inFocusEnvironment == newEnv

            if ( inFocusEnvironment == oldEnv )
            {
                // raising and lowering environments are same !!!
                info("[processSwappedEnvironment] InfocusEnvironment "
                    + inFocusEnvironment + " is same as the lowering and raising environment");
            }
            else
            {
                info("[processSwappedEnvironment] InfocusEnvironment "
                    + inFocusEnvironment + " already has focus. Nothing to do.");
            
                return;
            }
        }
        
        // Remember old environment as lowering environment,
        // later we might receive focusYielded/focusNotYielded
        // from old environment
        if(loweringEnvironment == null)
        {
            loweringEnvironment = oldEnv;
            info("[processSwappedEnvironment] new lowering environment: "+ loweringEnvironment);
        }
        else
        {
            info("[processSwappedEnvironment] existing lowering environment preserved: "+ loweringEnvironment);
        }
        
        // Remember who is about to get focus
        raisingEnvironment = newEnv;

        // gettingFocus always precedes lostFocus on the old environment. gotFocus or noGotFocus
        // follows later, from focusYielded or focusNotYielded.
        if(newEnv != null)
        {                                
            // Inform new environment that it is about to get focus.
            newEnv.getInputFocusListener().gettingFocus(newEnv);
        }
        
        if(oldEnv != null)
        {   
            // We have an old environment in focus
            
            IInputFocusListener inFocusListener = oldEnv.getInputFocusListener();

            // Calling ApplicationManagerElement.setCondition to make sure that
            // IInputFocusListener.yieldFocus(..), IInputFocusListener.noYieldFocus(..)
            // for oldEnv is processed before issuing IInputFocusListener.lostFocus(..)
            // inFocusEnvironment is oldEnv!
            
            appManagerThread.getApplicationManagerElement().setCondition();              
            
            // A closing or closed application, state 5 or 4 as the comment below names them,
            // cannot answer lostFocus. A yield is simulated here, and because the monitor is
            // reentrant the nested lock taken by focusYielded succeeds.
            if(oldEnv.getApplication().getState() == 5 ||
               oldEnv.getApplication().getState() == 4)
            {
                //
                // oldEnv is CLOSING or CLOSED
                // pretend we got a focusYielded as raisingEnvironment should now receive focus
                //
                focusYielded(oldEnv);
            }
            else
            {                     
                //
                // oldEnv is NOT CLOSING/CLOSED
                // inform of loss of focus and wait for yield or notYield
                //
                  
                inFocusListener.lostFocus(oldEnv, focusType);
            }            
        }
        else
        {            
            //
            // No old environment, maybe everything has been closed
            // pretend we got a focusYielded as raisingEnvironment should now receive focus
            // 
            
            focusYielded(null);       
        }
      }
    }

  public void uriFired( String name, 
            int firingType, 
            PendingElement element)
  {
    uriFired(name, element);
  }
  
  public void uriFired( String name, PendingElement element)
  {
      if ( name.startsWith( "Application:"))
      {
      	if(!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
      	{
      		return;
      	}
        
        //
        // Check whether a matching internal application exists
        //
        XmlProperty propDef = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        XmlServicesObject services = (XmlServicesObject)(propDef.getParsedItem());
        String appName = "";

        if(services == null)
        {
            element.addUriResponse(name, "No Configued Services", 6);
            return;
        }

        appName = checkInternalApp(name, services);
        if (appName.equals("") == false)
        {
            // The matched category prefix is put in front of the whole URI. For example, a service
            // of type 0 whose URL equals the URI fires "ContextServices:" followed by the original
            // URI.
            UriRegistry.executeUri(appName+name);
            element.addUriResponse(name, "Success", 0);
            return;
        }
        else
        {
            appName = checkMidletApp(name, services);
            if (appName.equals("") == false)
            {
                UriRegistry.executeUri(appName+name);
                element.addUriResponse(name, "Success", 0);
                return;
            }
            else
            {
                element.addUriResponse(name, "Application cannot be launched", 1);
            }
        }
      }
      else if (name.startsWith( "App:"))
      {
          AppUri uri = new AppUri( name );
          //
          // Should the call fail, or the Uri not be processed properly, pending         
          // needs to know what kind of response to send.
          //
          if (!uri.parseUri())
          {
              if(TraceDefaults.checkLevel(Level.WARN))
              {
                  TraceDefaults.traceInterface.warn(this.getClass().getName(),"?",
                      "ApplicationManager::uriFired--(AppUri INVALID--" + name + ")\n");
              }
              element.addUriResponse(name, uri.getResponseData(),uri.getResponseCode());
              return;
          }

          //process the URI
          if(name.startsWith("App:RequestFocus:"))        //App:RequestFocus
          {
              processAppRequestFocus(uri);
          }
          else if(name.startsWith("App:ReleaseFocus:"))  //App:ReleaseFocus           
          {
              processAppReleaseFocus(uri);
          }
          else if(name.startsWith("App:Minimize:"))      //App:Minimize
          {
              processAppMinimize(uri);
          }
          else if(name.startsWith("App:Close:"))         //App:Close
          {
              processAppClose(uri);
          }
        
          //
          // Should the call fail, or the Uri not be processed properly, pending
          // needs to know what kind of response to send.
          //
          if (!uri.isSuccessResponse())
          {
              if(TraceDefaults.checkLevel(Level.WARN))
              {
                  TraceDefaults.traceInterface.warn(this.getClass().getName(),"?",
                      "ApplicationManager::uriFired--(AppUri Response NOT SUCCESS--(" + name + 
                      ",responseCode:" + uri.getResponseCode() +
                      ",responseData:" + uri.getResponseData() + ")" +              
                      ")\n");
              }
          }
                
          // Every App: URI gets exactly one response, including prefixes that match no handler,
          // which reply with whatever AppUri holds.
          element.addUriResponse(name, uri.getResponseData(),
                                 uri.getResponseCode());
      }
  }

	/*
	*  Returns a string representing the service category required to process the request
	*  if the URI is internal.					
	*/
	private final String checkInternalApp(String uri, XmlServicesObject retrievedServices)
	{
        String retVal = "";
        Iterator servicesIter = retrievedServices.getServiceIter();
		while (servicesIter.hasNext())
		{
            XmlServiceObject myServiceObj = (XmlServiceObject)servicesIter.next();
            // Only category "0" entries are considered. Service types outside 0–2 leave the result
            // empty, and the scan continues.
            if (myServiceObj.getCategory().equals("0"))
            {
                if(uri.equals(myServiceObj.getUrl()))
                {
                    if(myServiceObj.getServiceType().equals("1"))
                    {
                        retVal = "ContextDirectories:";
                    }
                    else if(myServiceObj.getServiceType().equals("0"))
                    {
                        retVal = "ContextServices:";
                    }
                    else if(myServiceObj.getServiceType().equals("2"))
                    {
                        retVal = "ContextMessages:";
                    }
                }
            }
            // The first matching service decides. Later duplicates with the same URL are never
            // seen.
            if (retVal.equals("") == false)
            {
                return retVal;
            }
        } 
		return ("");
	}

    /*
    *  Returns a string representing the midlet name required to process the uri request
    *  if the uri is a midlet request, otherwise an empty string.
    *  Subclasses supporting midlets override this method.
    */
    protected String checkMidletApp(String uri, XmlServicesObject retrievedServices)
	{
        return "";
    }

    /*
    *  Returns whether midlets are allowed on this load.
    */
    public final boolean isDevSigned()
    {
    	String loadId    = ((StringProperty)SystemManager.getPropertyManager().getProperty(
					"device.settings.loadid")).getValue();

        // Do NOT allow midlets in REL loads
        if((loadId != null &&
           loadId.endsWith("DEV")) ||
           System.getProperty("microedition.configuration") == null)
        {
            return true;
        }
        else
        {
            if (TraceDefaults.checkLevel(Level.WARN))
            {                    
              TraceDefaults.traceInterface.warn("", 
              "?", "*******MIDlets Not allowed in REL load*******");
            }
            
            return false;
        }    		
    }
    
    private void processAppRequestFocus(AppUri uri)
    {
        Application[] applications = SystemManager.getApplicationManager().getApplications();
        for (int i=0; i < applications.length; i++)
        {
            Application app = applications[i];
            if (app instanceof XsiApplicationIF)
            {
                ((XsiApplicationIF)app).processAppRequestFocus(uri);
                // XSI applications are tried in stack order, so the front one is tried first. The
                // loop stops at the first one that handles the request or reports it inactive, and
                // any other result lets the next application try.
                if(uri.getResponseData().equals("Success") || uri.getResponseData().equals("Application is Not Active"))
                {
                    break;   
                }
            }            
        }
    }

    private void processAppReleaseFocus(AppUri uri)
    {
        Application app = SystemManager.getApplicationManager().getApplicationInFocus();
        if (app instanceof XsiApplicationIF)
        {
            ((XsiApplicationIF)app).processAppReleaseFocus(uri);
        }
    }
    
    private void processAppMinimize(AppUri uri)
    {
        Application[] applications = SystemManager.getApplicationManager().getApplications();
        for (int i=0; i < applications.length; i++)
        {
            Application app = applications[i];
            if (app instanceof XsiApplicationIF)
            {
                ((XsiApplicationIF)app).processAppMinimize(uri);
                if(uri.getResponseData().equals("Success") || uri.getResponseData().equals("Application is Not Active"))
                {
                    break;   
                }
            }            
        }
    }
    
    private void processAppClose(AppUri uri)
    {   
        Application[] applications = SystemManager.getApplicationManager().getApplications();
        for (int i=0; i < applications.length; i++)
        {
            Application app = applications[i];
            if (app instanceof XsiApplicationIF)
            {
                ((XsiApplicationIF)app).processAppClose(uri);
                if(uri.getResponseData().equals("Success") || uri.getResponseData().equals("Application is Not Active"))
                {
                    break;   
                }
            }            
        }
    }

	public void userActive(Integer modifiers, Integer virtualKey, cip.userio.KeyAction action)
	{
    lastUserInteractionTime = System.currentTimeMillis();

    if(action == cip.userio.KeyAction.DOWN)
    {
        // As soon as key is down, user is interested in the
        // application. Hide any toast showing.
        SystemManager.getApplicationManager().getFrame().hideToastNotification(null, new Long(lastUserInteractionTime));
    }
	}

  public final long getLastUserInteractionTime()
  {
    return( lastUserInteractionTime );
  }

    /**
     * This method will return Current active External App ID.
     */
    public final String getCurrentActiveExternalAppId()
    {
        String appId = "";
        // Checking current active external app id.
        Application app = SystemManager.getApplicationManager().getApplicationInFocus();
        if (app instanceof XsiApplicationIF)
        {
            appId = ((XsiApplicationIF)app).getCurrentActiveExternalAppId();
        }
        return appId;
    }
    
    /**
	  * This method will check whether any application is active,or not
	  */
	public final boolean anyAppsActive()
	{
		boolean active=false;
	    Application[] applications = getApplications();
	    for(int i=0; i < applications.length && active==false; i++)
	    {
	       Application app = applications[i];
	       if(app.isActive())
	       {
	         active = true;
	       }
	    }
      return active;
    }

  private boolean isModuleClosingOrClosed(ApplicationEnvironment environment)
  {
    // States 5 and 4 are the values the processSwappedEnvironment comments call CLOSING and
    // CLOSED. An environment marked as being closed counts too.
    if (environment.isBeingClosed() ||
              environment.getApplication().getState() == 5 ||
              environment.getApplication().getState() == 4){
      return true;
    }
    return false;
  }


  /**
   * Retrieves an array of all of the registered applications.
   * @return Application[] an array of all of the applications that are currently
   * loaded.
   */
  public Application[] getApplications()
  {
    Application[] appList;
      ApplicationEnvironment[] apps = getEnvironments();
      
      int n = apps.length;
      appList = new Application[n];
      
      for(int i=0; i < n; i++)
      {
          appList[i] = apps[i].getApplication();
      }

    return appList;
  }

  /**
   * Retrieves an array of all of the registered applications' environments.
   * @return ApplicationEnvironment[] an array of all of the applications' environments that are currently
   * loaded.
   */
  ApplicationEnvironment[] getEnvironments()
  {
      ApplicationEnvironment[] envs;

      synchronized( getFocusChangeMutex())
      {
          int n = environments.size();
          envs = new ApplicationEnvironment[n];
          // The snapshot is copied under the mutex, so callers can iterate it while focus changes
          // reorder the live vector. Order is most recently used first.
          environments.copyInto(envs);
      }

      return envs;
  }

  /**
   * Returns the application with the given name.
   * @param name of the Application to find.
   * @return Application that has matching name; or null if not found.
   */
  public Application getApplicationByName(String name)
  {
      ApplicationEnvironment[] envs = getEnvironments();
      for (int i=0, n=envs.length; i < n; i++)
      {
          if (envs[i].getApplication().getShortName().equals(name))
          {
              return envs[i].getApplication();
          }
      }

      return null;
  }

  /**
   * Retrieves the Application that has the current focus.
   * @return Application is the application that has the current focus.
   */
  public final Application getApplicationInFocus()
  {
      // Get application of environment in focus
      ApplicationEnvironment env = getEnvironmentInFocus();
      return (env != null) ? env.getApplication() : null;
  }

  public final Application getApplicationPreInFocus(){
    ApplicationEnvironment env = getEnvironmentPreInFocus();
    return (env != null) ? env.getApplication() : null;
  }

  /**
   * Retrieves the Application that is gaining focus.
   * @return Application is the application that is gaining focus
   */
  public final Application getApplicationRequestingFocus()
  {
      // Get application of environment being raised
      Application result = null;
      // These fields are read without the mutex, so the result can be stale by the time it is
      // used.
      if(raisingEnvironment != null)
      {
          result = raisingEnvironment.getApplication();
      }

      return result ;
  }

  /**
   * Retrieves the Application that is losing focus.
   * @return Application is the application that is losing focus
   */
  public final Application getApplicationLoweringFocus()
  {
      // Get application of environment being lowered
      Application result = null;
      if(loweringEnvironment != null)
      {
          result = loweringEnvironment.getApplication();
      }

      return result ;
  }

  /**
   * Retrieves the Environment that has the current focus.
   * @return Environment is the applicationenvironment that has the current focus.
   */
  protected final ApplicationEnvironment getEnvironmentInFocus()
  {
      return inFocusEnvironment;
  }


  protected final ApplicationEnvironment getEnvironmentPreInFocus(){
    return preInFocusEnvironment;
  }


  /**
   * Registers the given Application with the Application Manager.  The Application
   * is added to the bottom of management list.
   *
   * @param app is the Application to be registered.
   * @param inputFLstnr is the IInputFocusListener to notify of changes in focus.
   * @return ApplicationEnvironment that is the "skin" on the Application.
   */
  ApplicationEnvironment register(Application app, IInputFocusListener inputFLstnr, 
  	IFeatureListener featureListener)
  {
    // The environment is created outside the lock. Adding it at the end places a new application
    // at the bottom until it is raised.
    ApplicationEnvironment appEnv = createEnvironment(app, inputFLstnr, featureListener);
  
    synchronized( getFocusChangeMutex() )
    {
      // Registering as a module listener is what lets moduleUnloaded remove this environment
      // later.
      app.addListener(this);

      environments.addElement( appEnv );
    }

    return( appEnv );
  }

    public void addListener(IFeatureConfigurationListener listener)
   {
      addListener( listener, IFeatureConfigurationListener.class );
   }

    public void removeListener(IFeatureConfigurationListener listener)
    {
      removeListener( listener, IFeatureConfigurationListener.class );
   }

	protected abstract ApplicationEnvironment createEnvironment(Application app, IInputFocusListener inputFLstnr, 
	    IFeatureListener featureListener);

  protected abstract void focusChanged(ApplicationEnvironment old,
                                                       ApplicationEnvironment newFocus);

  protected abstract void applicationStaysInactive(ApplicationEnvironment environment);

    public abstract Feature[] getAllFeatureSet();

    public abstract Feature[] getVisibileFeatureSet();

    public abstract Feature[] getDisplayedVisibleFeatureSet();

    public abstract String getHeader();    

	 public abstract Interface[] getAppGuiLstnrs();
	 
	 public abstract List getRunningAppsDataList();

	 public abstract List getRunningApplicationsList();

	 public abstract AppFrame getFrame();

}
