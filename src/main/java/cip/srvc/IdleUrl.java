package cip.srvc;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.IdleAppDataIF;
import cip.app.IdleAppIF;
import cip.app.SLApplicationManager;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.sys.Timer;

/**
 * This class manages the idle timer and the formation of the idle timer request
 * 
 */
final public class IdleUrl implements IPropertyListener, ITimerListener, IResourceListener
{
    /** The current idle URL being served */
    private ServicesUrl currentIdleUrl = null;
    
    /** Keeps track of whether the idle url is open  so as to avoid a timeout msg being fired twice*/
    private boolean isIdleUrlOpen = false;
    /** idle urlAppData */
    private IdleAppDataIF idleAppData = null;
    
    /** flag indicating idle exit can take focus or not */
    private boolean shouldGiveFocus = true;

    /** Url pushed in by call control for idle service */
    private String pushedIdleUrl = "";
    
    /** Period of idle time to wait before timer fires */
    private int idleTimeout;

    /** Parent service */
    private Services service;
    
    /** Reference to timer to trigger cisco idle operation - only instance at any given time */
    private Timer idleTimer;

    /** Proxy to dispatch timer events to timerFired() */
    private ITimerListener.Proxy timerProxy;
    
    /** Reference to our timer proxy dispatcher */
    private ITimerListener.Dispatcher theTimerDispatcher;

    /** The idle phone resource */
    private Resource idlePhoneResource;
    
    /** Reservation on the idle phone resource */
    private ResourceReservation idlePhoneReservation;

    /** Our interface */
    private Interface myInterface;
    

    /**
     * Constructor
     * @param service
     */
    IdleUrl(Services service)
    {
        this.service = service;
        theTimerDispatcher = new ITimerListener.Dispatcher(this);
       
        try
        {
            SystemManager.getPropertyManager().addListener(this, "device.settings.config.idletimer");
            // configprocessed = a new config has been processed - idle timer may need to be adjusted (based on latest delay setting)
            SystemManager.getPropertyManager().addListener(this, "device.settings.configprocessed");
            // idleurl property may have changed
            SystemManager.getPropertyManager().addListener(this, "device.settings.config.idleurl");
            // The property holds seconds while Timer works in milliseconds, so a setting of 30
            // becomes 30000. If any addListener call throws, idleTimeout stays 0 and allowIdle()
            // keeps the timer from ever starting.
            idleTimeout = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.idletimer")).getValue() * 1000;  // in msec
        }
        catch (PropertyException err)
        {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to add listeners: " + err.toString());
            }
        }
        
        //setup a timer to send notice when app has timed out
        timerProxy = (ITimerListener.Proxy) service.getQueueManager().createProxy(theTimerDispatcher, ITimerListener.FAMILY);
        
        // idle reservation/resource stuff
        idlePhoneResource = SystemManager.getResource("application.idlephone");
        // Requesting the idle phone resource here means reservationGranted() is what first starts
        // the timer, once nothing else holds the resource.
        idlePhoneReservation = idlePhoneResource.createReservation(this, 31);
        idlePhoneReservation.setRequested(true);
    }
    
    /**
     * Dispose of the idle Url object and cleans up the lists
     */
    final void dispose() 
    {
        try
        {
            SystemManager.getPropertyManager().removeListener(this, "device.settings.config.idletimer");
            SystemManager.getPropertyManager().removeListener(this, "device.settings.configprocessed");
            SystemManager.getPropertyManager().removeListener(this, "device.settings.config.idleurl");
        }
        catch (PropertyException err)
        {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to remove listeners: " + err.toString());
            }
        }
        
        // Need to cancel timer
        if (idleTimer != null)
        {
        	idleTimer.cancel();
        }
        
        // The reservation is disposed before the proxy is removed so that no grant or revoke
        // callback reaches a proxy that is gone.
        idlePhoneReservation.dispose();
        service.getQueueManager().removeProxy(timerProxy);
    }
    
    /**
     * Property callback, used to restart the idle timer and to react to
     * changes of the idle url.
     */
    public void propertyChanged(Property prop)
    {
        if (prop.getName().equals("device.settings.configprocessed"))
        {
            restartTimer();
        }
        else if (prop.getName().equals("device.settings.config.idleurl"))
        {
            // cache off the current idle URL for later comparison
            ServicesUrl newIdleUrl = new ServicesUrl("device.settings.config.idleurl");

            // idle urls differ if one's been deleted or not set and the other not   -or-    changed URLs
            boolean hasChanged = currentIdleUrl == null ? true : !currentIdleUrl.getUrl().equals(newIdleUrl.getUrl()) ? true : false;
            boolean openedIdleApp = false;
            if (idleAppData != null)
            {
                // The idle app only counts as open while its module is loaded; idleAppData alone
                // may refer to an app that has since closed.
                openedIdleApp = SystemManager.getModule(((ApplicationDataIF) idleAppData).getModuleName()) != null ? true : false;
            }
            boolean hasFocus = false;
            if (openedIdleApp)
            {
                // This compares the focused app's short name with the idle app's module name, so
                // both must use the same naming.
                hasFocus = SystemManager.getApplicationManager().getApplicationInFocus().getShortName().equals(((ApplicationDataIF) idleAppData).getModuleName());
            }

            if (hasChanged)
            {
                // kill the idle timer if deleting a set idle url
                if (newIdleUrl.isEmptyUrl() && idleTimer != null)
                {
                    // The timer object is cancelled but not set to null, so restartTimer() will
                    // later call setInterval on it instead of creating a new one.
                    idleTimer.cancel();
                } 
                // Idle url was never set, it's safe to restart the timer
                else if (currentIdleUrl == null || currentIdleUrl.isEmptyUrl())
                {
                    // A changed but non-empty URL is not restarted here when one was already set;
                    // the running timer keeps its interval and the app close below makes the new
                    // URL take effect.
                    restartTimer();
                }
                
                // close the open idle app so that the changed idle url takes effect
                if (openedIdleApp)
                {
                    // A focused idle app is only marked for close so it can shut down on its own;
                    // an unfocused one is closed at once.
                    if (hasFocus)
                    {
                        // Wait until current idle url shuts down before installing the new Idleurl
                        ((IdleAppIF) SystemManager.getModule(((ApplicationDataIF) idleAppData).getModuleName())).markForClose();
                    } 
                    else
                    {
                        ((SLApplicationManager) SystemManager.getApplicationManager()).appCloseRequest((ApplicationDataIF) idleAppData, true);
                    }
                }
            }

            // This is cached even when nothing changed, so the next comparison is always against
            // the latest value.
            currentIdleUrl = newIdleUrl;
        }
        else if (prop.getName().equals("device.settings.config.idletimer"))
        {
            // change idle timer to new value and process the change
            idleTimeout = ((IntegerProperty) prop).getValue() * 1000;
            restartTimer();
        }
    }

    /**
     * Property callback, not needed by this class.
     */
    public void propertyRemoved(Property prop)
    {}
    
    /**
     * Property callback, not needed by this class.
     */
    public void propertyAdded(Property prop)
    {}

    /**
     * Timer callback, used for notifying when the app has timed out.
     */
    public void timerFired(Timer theTimer)
    {
        // Now determine if it's REALLY idle by comparing to when last user interacted
        long timeDelta = System.currentTimeMillis() - SystemManager.getApplicationManager().getLastUserInteractionTime();
        // The timer may fire although the user touched the phone during the interval, so elapsed
        // time is checked against the last interaction before launching.
        if (timeDelta >= idleTimeout)
        {
            // The open flag is set before the launch request so that a timer restart from a
            // property callback meanwhile does not arm the timer again.
            isIdleUrlOpen = true;
            shouldGiveFocus = true;
            idleAppData = AppDataRepository.getIdleAppData();
            idleAppData.setIdleAppHandler(this);
            ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest((ApplicationDataIF) idleAppData, 1);
        }
        // User was interacting during timer, interval the timer for just the remainder
        else
        {
            // With a 60000 ms timeout and an interaction 45000 ms ago, the timer is reset to 15000
            // ms. Values under one second are raised to 1000 ms so the timer never refires at
            // once.
            long remainingTime = idleTimeout - timeDelta;
            if (remainingTime < 1000)
            {
                remainingTime = 1000;               
            }
                
            idleTimer.setInterval(remainingTime);
        }
    }

    /**
     * TimerListener callback, not needed by this class 
     * NOTE:  Don't remove the Timer as a listener to the Timer!!  The system will clean it up for us.
     */
    public void timerCanceled(Timer t)
    {}
    
    /**
     * ResourceListener callback, not needed by this class.
     */
    public void resourceAdded(ResourceReservation reservation, Resource resource)
    {}

    /**
     * ResourceListener callback, not needed by this class.
     */
    public void resourceRemoved(ResourceReservation reservation, Resource resource)
    {}

    /**
     * ResourceListener callback, loads a pending idle url or restarts the idle timer.
     */
    public void reservationGranted(ResourceReservation reservation, Resource resource)
    {
    	// load any pending idle url
    	if ( ! pushedIdleUrl.equals("") )
    	{
            // A URL pushed while the phone was busy is used once, on the next grant, and then
            // cleared. In that case the timer is not restarted.
            service.idlePush(new Url(pushedIdleUrl));
            pushedIdleUrl = "";
    	}
    	else
    	{
	    	restartTimer();
    	}
    }

    /**
     * ResourceListener callback, cancels the idle timer and requests the reservation again.
     */
    public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean immediate)
    {
    	// something else is taking over - destroy active timer
        if (idleTimer != null)
        {
            idleTimer.cancel();
        }
        
        // Yielding and requesting again keeps this object waiting, so a later grant resumes idle
        // handling.
        reservation.yield();
        reservation.setRequested(true);
    }
    
    /**
     * Calculates the idle timer to start up based on current property values.
     * NOTE - this is a critical function.  It absorbs a lot of the business logic (timeout values, idle url etc)
     */
    private synchronized void restartTimer()
    {
        // check for idle url and idle timer, set timer appropriately
        boolean configProcessed = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.configprocessed")).getValue();
                
        // Only when the system is in state 3, the config is processed and no idle url is open
        if (SystemManager.getSystemState() == SystemManager.SYSTEM_RUNNING && configProcessed && !isIdleUrlOpen())
        {
        	// Create the idle timer if one isn't running
        	if (allowIdle() && idleTimer == null)
        	{
        		// The repeat count of 1 is passed as given; timerFired() relies on setInterval to
        		// re-arm the timer when the user was active.
        		idleTimer = new Timer(timerProxy, idleTimeout, 1, "IdleUrl");
        	}
        	// we don't need to create the idle timer but we can still update it's interval
        	else if (allowIdle())
        	{
        	    idleTimer.setInterval(idleTimeout);
        	}
        	// we shouldn't be running an idle timer at all - only cancel it if an idle timer exists
        	else if (idleTimer != null)
        	{
        	    // idleTimer keeps its reference after cancel, so later calls reuse it through
        	    // setInterval.
        	    idleTimer.cancel();
        	}
        }
    }
    
    /**
     * This method is called by the call control service to push an idle url.
     * If the phone is not idle, the url is held until the idle reservation is granted.
     * @param idleUrl This is the url call control has pushed to be used as an idle url
     */
    void pushIdleUrl(String idleUrl)
    {
    	// A push is applied only while this reservation holds the resource; otherwise it is stored
    	// and replaces any earlier stored URL.
    	if ( isPhoneIdle() )
    	{
	    	service.idlePush(new Url(idleUrl));
    	}
    	else
    	{
    		this.pushedIdleUrl = idleUrl;
    	}
    }
    
    /**
     * Indicates if the phone is idle or not
     *
     * @return true if our reservation holds the idle phone resource
     */
    boolean isPhoneIdle()
    {
    	// idle if our reservation is the granted one
    	return idlePhoneReservation.equals(idlePhoneResource.getGrantedReservation());
    }
    
    /**
     * Method to reset the flag to whether give focus on idle url load
     */
    public void closingIdleUrl()
    {
        setIdleUrlOpen(false);
        
        //reset flag here
        shouldGiveFocus = true;
    }

    /**
     * Returns the flag to whether give focus on idle url load
     * @return whether focus should be given
     */
    public boolean grantFocus()
    {
        return shouldGiveFocus;
    }
    
    /**
     * Indicates if idle timer should be running or not
     * 
     * @return true if the idle timer may run
     */
    private boolean allowIdle()
    {
    	// All three must hold: a non-zero timeout, a non-empty configured idle URL and a granted
    	// reservation. The URL is read fresh here, not from currentIdleUrl.
    	return 	idleTimeout != 0 && 
    	        !(new ServicesUrl("device.settings.config.idleurl")).isEmptyUrl() &&
    			idlePhoneReservation.isGranted();
    }
    
    /**
     * Indicates whether idle is open or not
     * @return whether the idle url is open
     */
    boolean isIdleUrlOpen()
    {
        return isIdleUrlOpen;
    }
    
    /**
     * Invoked to set the value indicating whether the idle url is open or not.
     * 
     * @param idleUrlOpen whether the idle url is open or not.
     */
    void setIdleUrlOpen(boolean idleUrlOpen)
    {
        isIdleUrlOpen = idleUrlOpen;
    }
}
