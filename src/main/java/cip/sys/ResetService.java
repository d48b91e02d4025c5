package cip.sys;

import cip.cfg.SipConfig;
import cip.edge.Edge;
import cip.edge.EdgeUtilities;
import cip.edge.HEdgeProvider;
import cip.logger.Level;
import cip.metrics.NativeMetrics;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.setg.SettingsMediatorFactory;
import cip.util.IntEnum;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ResetService
    extends Module
    implements IReset, Service, ITimerListener
{
	/** the current reset state. */
	private ResetStates	state		= ResetStates.NO_RESET;

	/** the IP stack that is problematic if we're into a dual stack support. */
	private int deadIpStack = -1;

	/** the current registration state. Stop, Pause, or Normal. */
	private RegistrationStates	registration	= RegistrationStates.NORMAL;

	/** DHCP delay option. */
	private DhcpOptions reDhcpDelay	= DhcpOptions.DHCP_FAST;

	/** upgrade metric reason sent when the reset dialog is interrupted */
	private String              INTERRUPT = "INTERRUPT";

    /** upgrade metric reason sent when the user defers the reset */
    private String              DEFERRED = "UserDeferred";


    /** flag to indicate if there will be a show cmd or not */
    private boolean showDefer = true;

    /** number of times the user has deferred the reset */
    private int deferCount = 0;

    /** maximum number of times user can defer the reset */
    private int maxDeferAttempts = 11;
    
	/** 1 second */
	private static final int ONE_SECOND_MILLI = 1 * 1000;

	/** 60 minutes in SEC */
	private static final int SIXTY_MINUTES_SEC = 60 * 60;

	/** 60 Min in MilliSEC */
	private int timeOutInMilliSeconds = SIXTY_MINUTES_SEC * ONE_SECOND_MILLI;

	/** This means that the timer is a one shot timer */
	private int ONE_SHOT = 1;

	/** used to manage all the IReset reset listeners. */
	private final ListenerManager listenerManager = new ListenerManager( resetListenerClass == null ? ( resetListenerClass = classForName( "cip.sys.IResetListener" ) ) : resetListenerClass );

	/** used to create a unique proxy for this object. */
	private ITimerListener.Proxy	timerProxy;

	/** a timer used for rebooting timing. */
	private Timer				timer;

	/** used to create and register an interface for ourselves. */
	private IReset			resetInterface;

	private Map factoryResetResults = new HashMap();
	
	public ResetService()
	{}

	/**
	 * Called on preload for this module. It creates the proxies and registers
	 * the service.
	 * @return true on success otherwise, false.
	 * 
	 */
	public boolean onPreload()
	{
		//Create our own interface.
		resetInterface = (IReset)getQueueManager().createProxy(
				new IReset.Dispatcher(this), IReset.FAMILY);
		// The timer proxy must exist before the first defer, since setTimer() hands it to the
		// timer.
		timerProxy = (ITimerListener.Proxy)getQueueManager().createProxy(
						new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);

		// The resetClass field is filled in on first use. Every later use of the field goes
		// through the same null check.
		SystemManager.registerService(resetClass == null ? ( resetClass = classForName( "cip.sys.IReset" ) ) : resetClass,
										(Service)this);

		return super.onPreload();

	}

	/**
	 * Called on load for this module.
	 * @return true on success, otherwise false.
	 * 
	 */
	public boolean onLoad()
	{
		return super.onLoad();
	}

	/**
	 * Called on unLoad for this module.
	 * 
	 */
	public void onUnload()
	{
		// Only the IReset proxy is removed on unload. The timer proxy is not removed here.
		getQueueManager().removeProxy((InterfaceProxy)resetInterface);
		super.onUnload();

	}
	
	/**
	 * Method that is called when the timer expires.
	 * 
	 * @param timer The timer object with which this event is associated.
	 */
	public void timerFired(Timer timer)
	{
        // When the defer timer fires, the load update is requested again and goes through
        // resetReady() once more, so the user can be shown the dialog again.
        if (state != ResetStates.LOAD_UPDATE_USER_DEFER)
        {
            return;
        }
        TraceDefaults.traceInterface.info( this.getClass().getName(), "?", "deferTimerFired(defercount=" + deferCount + "): reset state to LOAD_UPDATE_RESET_REQUEST"); 
        state = ResetStates.LOAD_UPDATE_RESET_REQUEST;
        sendUpdate();

	}

	/**
	 * Method to handle time cancellation events. Just let go.
	 * 
	 * @param timer The timer object with which this event is associated.
	 */
	public void timerCanceled(Timer timer)
	{
        TraceDefaults.traceInterface.info( this.getClass().getName(), "?", " deferTimer cancelled");
	}


	/**
	 * Only IReset is served. Any other interface class gets null.
	 */
	public Interface getInterface(Class interfaceClass)
	{
		IReset instance = null;
		if(interfaceClass.equals(resetClass == null ? ( resetClass = classForName( "cip.sys.IReset" ) ) : resetClass))
		{
			instance = resetInterface;
		}

		return (instance);
	}

	public void loadUpdateResetRequest()
	{
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info( this.getClass().getName(), "?", " loadUpdateResetRequest in ResetService ");
        }
	    // A load update request is dropped while one is already requested or pending. In every
	    // other state it replaces the current state, including a hard, soft or factory reset in
	    // progress.
	    if (state != ResetStates.LOAD_UPDATE_RESET_PENDING && state != ResetStates.LOAD_UPDATE_RESET_REQUEST)
	    {
	        //Make sure no timer is active
	        if (state == ResetStates.LOAD_UPDATE_USER_DEFER)
	        {
	            timer.cancel();
	        }

	        state = ResetStates.LOAD_UPDATE_RESET_REQUEST;
	        sendUpdate();
	    }
	}

	public void rebootRequest()
	{
        TraceDefaults.traceInterface.notice( this.getClass().getName(), "rebootRequest", "rebootRequest in ResetService CurrentState=" + state.toString());
	    // A reboot request is dropped while a load update reset is requested, so the update reset
	    // is not overtaken. It is also dropped when a reboot is already pending.
	    if (state != ResetStates.REBOOT_PENDING && state != ResetStates.LOAD_UPDATE_RESET_REQUEST)
        {
            state = ResetStates.REBOOT_PENDING;
            sendUpdate();
        }
	}

	public void factoryResetRequest()
	{
	    // A factory reset request is not moved to pending by resetReady(). It stays requested
	    // until every subscribed factory reset listener has reported back through
	    // factoryResetComplete().
	    if (state != ResetStates.FACTORY_RESET_PENDING && state != ResetStates.FACTORY_RESET_REQUEST)
	    {
	        TraceDefaults.debug( this.getClass().getName(), "factoryResetRequest", "factor reset request received");
	        state = ResetStates.FACTORY_RESET_REQUEST;
	        sendUpdate();
	    }
	}

	public void hardResetRequest()
	{
		if (TraceDefaults.checkLevel(Level.INFO))
		{
	        TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
		            "ResetService hardResetRequest() CurrentState=" + state);
		}

		//If we are in factory reset, then we can not handle any other type
		//of reset.
		if(SettingsMediatorFactory.getMediator().isFactoryReset())
		{
            TraceDefaults.notice( this.getClass().getName(), "?",
                    "ResetService hardResetRequest(), but the case is factory reset, ignore it");
			return;
		}

	    // Unlike the soft reset, which needs NO_RESET, a hard reset replaces any state other than
	    // its own requested or pending states.
	    if (state != ResetStates.HARD_RESET_REQUESTED && state != ResetStates.HARD_RESET_PENDING)
	    {
    		// When doing a hard reset we need to pause registration
    		// as the event will come back in from state update requesting
    		// unregister.
    		pauseRegistration();

    		state = ResetStates.HARD_RESET_REQUESTED;
    		sendUpdate();
	    }
	}

	public void softResetRequest()
	{
		if (TraceDefaults.checkLevel(Level.INFO))
		{
	        TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
		            "ResetService softResetRequest() CurrentState=" + state);
		}

		//If we are in factory reset, then we can not handle any other type
		//of reset.
		if(SettingsMediatorFactory.getMediator().isFactoryReset())
		{
            TraceDefaults.notice( this.getClass().getName(), "?",
                    "ResetService softResetRequest(), but the case is factory reset, ignore it");
			return;
		}

		if(state == ResetStates.NO_RESET)
		{
			pauseRegistration();
			state = ResetStates.SOFT_RESET_REQUESTED;
			sendUpdate();
		}
	}

	/**
	 * Request a power-down reset.
	 */
	public void powerDownResetRequest()
	{
		if (TraceDefaults.checkLevel(Level.WARN))
		{
	        TraceDefaults.traceInterface.warn( this.getClass().getName(), "?",
		            "ResetService powerDownResetRequest() CurrentState=" + state);
		}

		// A power down request is not blocked by factory reset mode, and it replaces any other
		// reset in progress.
		if (state == ResetStates.POWERDOWN_RESET_REQUEST || state == ResetStates.POWERDOWN_RESET_PENDING)
		{
			return;
		}

		// Registration is paused first, and that pause is broadcast before the new state.
		// Listeners therefore get two updates, the first still showing the old reset state.
		pauseRegistration();
		state = ResetStates.POWERDOWN_RESET_REQUEST;
		sendUpdate();
	}

	public void dualStackPhoneResetRequest(final int deadIpStack)
	{
		if (TraceDefaults.checkLevel(Level.INFO))
		{
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "ResetService dualStackPhoneResetRequest() CurrentState=" + state + " deadIpStack=" + deadIpStack);
		}

		// When we are in factory reset mode, we can not handle other types of
		// reset.
		if (SettingsMediatorFactory.getMediator().isFactoryReset())
		{
			TraceDefaults.notice(this.getClass().getName(), "?", "ResetService dualStackPhoneResetRequest(), but the case is factory reset, ignore it");
			return;
		}

		if (state == ResetStates.NO_RESET)
		{
			// The dead stack is stored only when the request is accepted. It is never cleared
			// afterwards, so later updates still carry the last value, or -1 if none was ever
			// stored.
			this.deadIpStack = deadIpStack;
			pauseRegistration();
			state = ResetStates.DUAL_STACK_RESET_REQUEST;
			sendUpdate();
		}
	}

	/** Pauses registration */
	public void pauseRegistration()
	{
		if (TraceDefaults.checkLevel(Level.INFO))
		{
	        TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
		            "ResetService pauseRegistration() CurrentState=" + state);
		}

		// Pause Registration Service until reset is complete.
		registration = RegistrationStates.PAUSE;
		sendUpdate();
	}

	/**
	 * Resumes registration. This is only done if the registration state is in
	 * PAUSE (from a previous pause reset), or NORMAL. Otherwise it is ignored.
	 */
	private void resumeRegistration()
	{
		// A STOP set by a pending DHCP request is not undone here. Only startRegistration() clears
		// STOP.
		if (TraceDefaults.checkLevel(Level.INFO))
		{
	        TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
		            "ResetService resumeRegistration() CurrentState=" + state + " reg=" + registration);
		}

		// Resume Registration Service.
		if (registration == RegistrationStates.PAUSE || registration == RegistrationStates.NORMAL)
		{
			registration = RegistrationStates.NORMAL;
			sendUpdate();
		}
	}

	/**
	 * Stop registration. This is done when a RE_DHCP request becomes pending.
	 */
	public void stopRegistration()
	{
		if (TraceDefaults.checkLevel(Level.INFO))
		{
	        TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
		            "ResetService stopRegistration() CurrentState=" + state);
		}

		//Stop the Registration Service until DHCP is complete.
		registration = RegistrationStates.STOP;
		sendUpdate();
	}

	/** Starts registration. */
	public void startRegistration()
	{
		if (TraceDefaults.checkLevel(Level.INFO))
		{
	        TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
		            "ResetService startRegistration() CurrentState=" + state + " reg=" + registration);
		}

		// Resume Registration Service.
		registration = RegistrationStates.NORMAL;
		sendUpdate();
	}

    /**
     * Setup the DHCP option based on the property passed.
     * @param reDhcpDelay
     *            the value of the DHCP property
     */
    private void setDhcpOption(DhcpOptions reDhcpDelay)
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info( this.getClass().getName(), "?", "ResetService setDhcpOption() CurrentState=" + state
                            + " DhcpOption=" + reDhcpDelay);
        }

        // Any option outside this list, null included, falls back to DHCP_FAST. Several listed
        // options share the same id, so they are told apart by reference only.
        if(DhcpOptions.DHCP_COLDBOOT == reDhcpDelay 
           || DhcpOptions.DHCP_FAST == reDhcpDelay 
           || DhcpOptions.DHCP_DISABLED == reDhcpDelay
           || DhcpOptions.DHCPv4_ENABLED_DHCPv6_DISABLED == reDhcpDelay
           || DhcpOptions.DHCPv4_DISABLED_DHCPv6_ENABLED == reDhcpDelay
           || DhcpOptions.DHCPv4_DISABLED_DHCPv6_DISABLED == reDhcpDelay
           || DhcpOptions.DHCPv4_ENABLED_DHCPv6_ENABLED == reDhcpDelay
           || DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED == reDhcpDelay
           || DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED == reDhcpDelay
           || DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED == reDhcpDelay
           || DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED == reDhcpDelay)
        {
            this.reDhcpDelay = reDhcpDelay;
        }
        else
        {
            // Initialize the dhcp parameters
            this.reDhcpDelay = DhcpOptions.DHCP_FAST;
        }
    }

	public void dhcpRequest( DhcpOptions reDhcpDelay )
	{
		if (TraceDefaults.checkLevel(Level.INFO))
		{
	        TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
					"ResetService dhcpRequest() CurrentState=" + state +
					" DhcpOption=" + reDhcpDelay);
		}

		// A DHCP request is accepted only from NO_RESET. In any other state it is ignored, and so
		// is its option.
		if(state == ResetStates.NO_RESET)
		{
			setDhcpOption( reDhcpDelay );
			state = ResetStates.RE_DHCP_REQUEST;
			sendUpdate();
		}
	}

	/**
	 * The count is raised before the check, so showDefer becomes false on the defer that reaches
	 * maxDeferAttempts. With a maximum of 11, the 11th defer hides the defer choice for the next
	 * dialog.
	 */
	public void moveToDeferState()
	{
	    state = ResetStates.LOAD_UPDATE_USER_DEFER;
	    deferCount = deferCount + 1;
	    if (deferCount < maxDeferAttempts)
	    {
	           showDefer = true; 
	    }
	    else
	    {
	        showDefer = false;
	    }
	    if (TraceDefaults.checkLevel(Level.INFO))
	    {
	        TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
	               "moveToDeferState(): State is LOAD_UPDATE_USER_DEFER, deferCount=" + deferCount + "showDefer=" + showDefer);
	    }
	    // setTimer() reuses one timer. After the first defer it only changes the interval, so a
	    // defer timer is always one shot and lasts 60 minutes, which is 3,600,000 ms.
	    setTimer(timeOutInMilliSeconds, "deferTimer");
	}

	public void resetDialogDone(IReset.ResetDialogActions action)
	{
	    if (state == ResetStates.LOAD_UPDATE_WAIT_FOR_USER)
        {
	        if (action == IReset.ResetDialogActions.RESETDIALOGACTION_DEFER)
	            {
	                // Once the maximum number of defers is reached, a further defer becomes a
	                // reset request, so the update cannot be put off forever.
	                if (deferCount < maxDeferAttempts)
	                {
	                    moveToDeferState();
	                    sendUpdate();
	                    // Send upgrade metric
	                    NativeMetrics.sendUpgradeMetric(DEFERRED);
	                }
	                else
	                {
	                    TraceDefaults.traceInterface.notice( this.getClass().getName(), "?",
	                            "resetDialogDone(): Error, Max defer attempts reached, current state is " + state.toString());
	                    state = ResetStates.LOAD_UPDATE_RESET_REQUEST;
	                    sendUpdate();
	                }
	            }
	        else
            {
	            if (TraceDefaults.checkLevel(Level.DEBUG))
	            {
	                TraceDefaults.traceInterface.debug( this.getClass().getName(), "?",
	                             "resetDialogDone(): moving to LOAD_UPDATE_WAIT_FOR_USER_DONE");
	            }
                state = ResetStates.LOAD_UPDATE_WAIT_FOR_USER_DONE;

                // Send the chosen dialog action as an upgrade metric.
                NativeMetrics.sendUpgradeMetric(action.toString());
                // After an accept the defer budget is reset, so a later update starts again with
                // 11 defers.
                deferCount = 0;
                showDefer = true;
                sendUpdate();
            }
        }
	    else
        {
            TraceDefaults.traceInterface.notice( this.getClass().getName(), "?",
                    "resetDialogDone(): ignored, current state is " + state.toString());
        }

	}

	public int setTimer( long timeout, String reason )
	{
	    // Only one timer exists for the whole service. A second call changes the interval of the
	    // same timer instead of starting another one. This always returns 0.
	    if (timer != null) // timer was set
	    {
	            timer.setInterval(timeout);
	    }
	    else
	    {
	            timer = new Timer( timerProxy , timeout, ONE_SHOT, reason);
	    }
	    return 0;
	}

    public void cancelResetDialog()
	{
	    if (state == ResetStates.LOAD_UPDATE_WAIT_FOR_USER)
	    {
            // Cancelling the dialog counts as a defer while the budget lasts. The INTERRUPT metric
            // is sent either way, never the DEFERRED metric.
            if (deferCount < maxDeferAttempts)
            {
                moveToDeferState();
            }
            else
            {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                {
                    TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
                        "cancelResetDialog(): reset state to LOAD_UPDATE_RESET_REQUEST"); 
                }
                state = ResetStates.LOAD_UPDATE_RESET_REQUEST;
                showDefer = false;
            }
            sendUpdate();

            // Send upgrade metric
            NativeMetrics.sendUpgradeMetric(INTERRUPT);
        }
	    else
        {
            TraceDefaults.traceInterface.notice( this.getClass().getName(), "?",
                    "cancelResetDialog(): ignored, current state is " + state.toString());
        }
	}

	public void resetReady()
	{
		if (TraceDefaults.checkLevel(Level.INFO))
		{
	        TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
					"ResetService got resetReady! CurrentState=" + state +
					" reg=" + registration);
		}
		
		// The model number is read on every call, even when it is not needed. This cast assumes
		// the property exists and is a StringProperty.
		String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();

		if(state == ResetStates.SOFT_RESET_REQUESTED)
		{
			SipConfig.sanityCheckForConfigFileInRam();

			state = ResetStates.SOFT_RESET_PENDING;
			resumeRegistration();
		}
		else if(state == ResetStates.HARD_RESET_REQUESTED)
		{
			// Need to set the property that indicates why we are resetting.
			if (Property.propertyExists("device.status.vm.resettype"))
			{
				IntegerProperty int_prop = (IntegerProperty)Property.getProperty("device.status.vm.resettype");
		
				// Only these reset type values are copied into the reset cause. Any other value is
				// left in place and is not removed.
				if ( int_prop.getValue() == 521 || (int_prop.getValue() == 3960)
					|| (int_prop.getValue() == 5010) || (int_prop.getValue() == 5055))
				{
					PropertyHelper.createIntegerProperty("device.status.resetcause", int_prop.getValue(), true);
				
					// clean this one up so we don't take this path if we kept resetting.
					Property.removeProperty("device.status.vm.resettype");
				}	
			}
			
			state = ResetStates.HARD_RESET_PENDING;
			sendUpdate();
		}
		else if(state == ResetStates.LOAD_UPDATE_RESET_REQUEST)
		{

			// Models that match these prefixes, except the one excluded exactly, wait for the user
			// to accept or defer the reset. All other models go straight to
			// LOAD_UPDATE_RESET_PENDING.
			if (!modelNumber.equals ("CP-8831") && (modelNumber.startsWith ("CP-78") || modelNumber.startsWith ("CP-88")))
			{  
				// Need to wait for user to decline/accept interrupt 
			    state = ResetStates.LOAD_UPDATE_WAIT_FOR_USER;
			    TraceDefaults.traceInterface.info( this.getClass().getName(), "?", 
	            			"Wait for user before reset"); 
			}
			else 
			{
			    // In Edge mode, keep the service domain and make the credentials persistent
			    if(EdgeUtilities.isInEdgeMode() && !EdgeUtilities.isEdgePWDPersistent())
	            {
	                String sd_val = HEdgeProvider.getServiceDomain();
	                EdgeUtilities.debug("load_update_reset --- serviceDomain:" + sd_val);
	                if(sd_val != null && sd_val.length() > 0)
	                {
	                    Edge.getInstance().setDomain(sd_val);
	                }
	                HEdgeProvider.setCECredentialsPersistent(1);
	            }
				
				// The reset cause is written as a persistent integer before the state becomes
				// pending, so it is already stored when listeners act on the pending update.
				PropertyHelper.createIntegerProperty("device.status.resetcause", 5098, true);
				state = ResetStates.LOAD_UPDATE_RESET_PENDING;
			}
			sendUpdate();

		}
        else if(state == ResetStates.LOAD_UPDATE_WAIT_FOR_USER_DONE)
        {
            // In Edge mode, keep the service domain and make the credentials persistent
            if(EdgeUtilities.isInEdgeMode() && !EdgeUtilities.isEdgePWDPersistent())
	    {
	        String sd_val = HEdgeProvider.getServiceDomain();
	        EdgeUtilities.debug("load_update_reset --- serviceDomain:" + sd_val);
	        if(sd_val != null && sd_val.length() > 0)
	        {
	            Edge.getInstance().setDomain(sd_val);
	        }
	        HEdgeProvider.setCECredentialsPersistent(1);
	    }
                    
            // This repeats the pending steps of the direct load update branch, for the case where
            // the user has accepted the dialog first.
            PropertyHelper.createIntegerProperty("device.status.resetcause", 5098, true);
            state = ResetStates.LOAD_UPDATE_RESET_PENDING;
            sendUpdate();
        }
		
		
		else if(state == ResetStates.REBOOT_REQUEST)
		{
            state = ResetStates.REBOOT_PENDING;
            sendUpdate();
		}
		else if(state == ResetStates.RE_DHCP_REQUEST)
		{
			// The state changes before stopRegistration(), because that call does the broadcast,
			// and listeners must see RE_DHCP_PENDING together with STOP in one update.
			state = ResetStates.RE_DHCP_PENDING;

			// Registration is stopped while the DHCP request is pending.
	        stopRegistration();
		}
		else if (state == ResetStates.DUAL_STACK_RESET_REQUEST)
		{
			// resumeRegistration() broadcasts the new pending state, so no separate sendUpdate()
			// is needed here. The same applies to the soft reset branch.
			state = ResetStates.DUAL_STACK_RESET_PENDING;
			resumeRegistration();
		}
		else if (state == ResetStates.POWERDOWN_RESET_REQUEST)
		{
			state = ResetStates.POWERDOWN_RESET_PENDING;
			sendUpdate();
		}

		// Resume registration only if no request was dispatched above,
		// so a pending dhcp keeps registration stopped.
		else if (registration == RegistrationStates.PAUSE)
		{
			resumeRegistration();
		}
	}

	/**
	 * This method is invoked when an ongoing reset (if any) has completed.
	 * 
	 */
	public void resetComplete()
	{
		if (TraceDefaults.checkLevel(Level.INFO))
		{
	        TraceDefaults.traceInterface.info( this.getClass().getName(), "?",
		            "ResetService resetComplete() CurrentState=" + state);
		}

		// Only these pending states can be completed. A load update reset or a reboot that is
		// pending stays pending after this call, and a request that has not reached its pending
		// state yet is left alone.
		if (isHardResetPending() || isSoftResetPending() || isReDhcpPending() 
				|| isStackResetPending() || isFactoryResetPending()
				|| isPowerDownResetPending())
		{
			// Listeners are sent RESET_COMPLETED as the last update of a reset; the return to
			// NO_RESET below is never broadcast, so a listener still holds RESET_COMPLETED until
			// the next request arrives.
			state = ResetStates.RESET_COMPLETED;
			// The DHCP option goes back to DHCP_FAST before the broadcast, so the completion
			// update already carries the default rather than the option of the finished request.
			reDhcpDelay = DhcpOptions.DHCP_FAST;
			sendUpdate();
			state = ResetStates.NO_RESET;
		}
	}

	/**
	 * This does the same as resetComplete(), so it only has an effect in one of the pending
	 * states.
	 */
	public void noReset()
	{
		resetComplete();
	}

	/**
	 * Subscribes the specified listener to receive IReset events.
	 */
	public void subscribe( IResetListener listener )
	{
		listenerManager.add( listener, resetListenerClass == null ? ( resetListenerClass = classForName( "cip.sys.IResetListener" ) ) : resetListenerClass );

	}

	/**
	 * Subscribes the factory reset listener to the ResetService factory reset support. 
	 */
	public synchronized void subscribe( IResetListener listener, boolean factoryReset )
	{
		listenerManager.add( listener, resetListenerClass == null ? ( resetListenerClass = classForName( "cip.sys.IResetListener" ) ) : resetListenerClass );
		if(factoryReset)
		{
	        TraceDefaults.debug( this.getClass().getName(), "subscribe", "subscribe factory reset listener");
			// Each factory reset listener starts as not done. Subscribing the same listener again
			// sets it back to not done.
			factoryResetResults.put(listener, new Boolean(false));
		}
	}

	/**
	 * Unsubscribe a listener.
	 * 
	 * @param listener The listener to unsubscribe.
	 */
	public synchronized void unsubscribe( IResetListener listener )
	{
		listenerManager.remove( listener, resetListenerClass == null ? ( resetListenerClass = classForName( "cip.sys.IResetListener" ) ) : resetListenerClass );
		// Removing a listener also drops its entry, so an unsubscribed listener no longer blocks
		// factory reset completion.
		if(factoryResetResults.containsKey(listener))
		{
			factoryResetResults.remove(listener);
		}
	}

	/**
	 * Sends a {@link ResetStatusData} to all registered listeners.
	 */
	private void sendUpdate()
	{
		// Fetch the listeners to send the updates to.
		Interface[] copy = listenerManager.getListeners( resetListenerClass == null ? ( resetListenerClass = classForName( "cip.sys.IResetListener" ) ) : resetListenerClass );

		// Send the data to the listeners
		for(int i = 0; i < copy.length; i++)
		{
			((IResetListener)copy[i]).statusChanged(new ResetStatusData(state,
						registration, reDhcpDelay, deadIpStack,
                        showDefer));
		}
	}

	/** Returns true if a hard reset has been requested and is pending. */
	private boolean isHardResetPending()
	{
		return state == ResetStates.HARD_RESET_PENDING;
	}

	/** Returns true if a soft reset has been requested and is pending. */
	private boolean isSoftResetPending()
	{
		return state == ResetStates.SOFT_RESET_PENDING;
	}

	/** Returns true if a reDhcp has been requested and is pending. */
	private boolean isReDhcpPending()
	{
		return state == ResetStates.RE_DHCP_PENDING;
	}

	/** Returns true if a factory reset has been requested and is pending. */
	private boolean isFactoryResetPending()
	{
		return state == ResetStates.FACTORY_RESET_PENDING;
	}

	/** Returns true if a load update reset has been requested and is pending. */
	private boolean isLoadUpdateResetPending()
	{
		return state == ResetStates.LOAD_UPDATE_RESET_PENDING;
	}

	public boolean isStackResetPending()
	{
		return state == ResetStates.DUAL_STACK_RESET_PENDING;
	}

	/** Returns true if a POWERDOWN_RESET_PENDING has been requested and is pending. */
	private boolean isPowerDownResetPending()
	{
		return state == ResetStates.POWERDOWN_RESET_PENDING;
	}

	/** Gets called when factory reset is completed and all subscribed listeners have called this method.
	 * @param listener - the pending factory-reset listener. 
	 */
	public synchronized void factoryResetComplete(IResetListener listener)
	{
		// Calls from listeners that did not subscribe with factoryReset=true are ignored. The
		// state only moves once every tracked listener has reported true.
		if(factoryResetResults.size()>0 && factoryResetResults.containsKey(listener)) 
		{

	        TraceDefaults.debug( this.getClass().getName(), "factoryResetComplete", "factory reset completed, state:" + state);
			factoryResetResults.put(listener, new Boolean(true));
		    // check whether all factory-reset listeners call factoryResetComplete() method
		    boolean factoryResetCompletedByListeners = true;
		    Set listeners = factoryResetResults.keySet();
		    IResetListener eachListener = null;
		    for (Iterator it = listeners.iterator(); it.hasNext();)
		    {
		    	eachListener = (IResetListener) it.next();
		    	if(((Boolean) factoryResetResults.get(eachListener)).booleanValue()== false)
		    	{
					factoryResetCompletedByListeners = false;
					break;
		    	}
		   	}
	        TraceDefaults.notice( this.getClass().getName(), "factoryResetComplete", "state:" + state + ", factoryResetCompletedByListeners:" +  factoryResetCompletedByListeners);
	    	// Completion is only acted on in FACTORY_RESET_REQUEST. If the state has since been
	    	// changed by another request, the results are recorded but no pending update is sent.
	    	if(state == ResetStates.FACTORY_RESET_REQUEST && factoryResetCompletedByListeners)
	    	{
		        TraceDefaults.notice( this.getClass().getName(), "factoryResetComplete", "to factory reset after all subscribed listener performed factory reset");
	    		state = ResetStates.FACTORY_RESET_PENDING;
	    		sendUpdate();
	    	}
		}
		else {
	        TraceDefaults.notice( this.getClass().getName(), "factoryResetComplete", "ignore unsubscribed factory-reset listener");
		}
	}

	public static final class DhcpOptions extends IntEnum
	{
		/** Cold boot dhcp. */
		public final static DhcpOptions DHCP_COLDBOOT = new DhcpOptions( 10 );

		/** Fast dhcp - retry right now. */
		public final static DhcpOptions DHCP_FAST = new DhcpOptions( 0 );

		/** Dhcp disabled. */
		public final static DhcpOptions DHCP_DISABLED = new DhcpOptions( -1 );

		/** Tag showing DHCPv4 option enabled and DHCPv6 option disbaled */
		public static final DhcpOptions DHCPv4_ENABLED_DHCPv6_DISABLED = new DhcpOptions(0);

		/** Tag showing DHCPv4 option disabled and DHCPv6 option enabled */
		public static final DhcpOptions DHCPv4_DISABLED_DHCPv6_ENABLED = new DhcpOptions(0);

		/** Tag showing DHCPv4 option disbaled and DHCPv6 option disbaled */
		public static final DhcpOptions DHCPv4_DISABLED_DHCPv6_DISABLED = new DhcpOptions(0);

		/** Tag showing DHCPv4 option enabled and DHCPv6 option enabled */
		public static final DhcpOptions DHCPv4_ENABLED_DHCPv6_ENABLED = new DhcpOptions(0);

		/** Tag showing WLAN_DHCPv4 option enabled and WLAN_DHCPv6 option disbaled */
		public static final DhcpOptions WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED = new DhcpOptions(0);

		/** Tag showing WLAN_DHCPv4 option disabled and WLAN_DHCPv6 option enabled */
		public static final DhcpOptions WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED = new DhcpOptions(0);

		/** Tag showing WLAN_DHCPv4 option disbaled and WLAN_DHCPv6 option disbaled */
		public static final DhcpOptions WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED = new DhcpOptions(0);

		/** Tag showing WLAN_DHCPv4 option enabled and WLAN_DHCPv6 option enabled */
		public static final DhcpOptions WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED = new DhcpOptions(0);

		public static final DhcpOptions NA = new DhcpOptions( -99 );

		private DhcpOptions( int ident )
		{
			super( ident );
		}

		public String toString()
		{
			if( this == DHCP_DISABLED )
			{
				return( "DHCP_DISABLED" );
			}
			else if( this == DHCP_FAST )
			{
				return( "DHCP_FAST" );
			}
			else if( this == DHCP_COLDBOOT )
			{
				return( "DHCP_COLDBOOT" );
			}
			else if( this == DHCPv4_ENABLED_DHCPv6_DISABLED )
			{
				return( "DHCPv4_ENABLED_DHCPv6_DISABLED" );
			}
			else if( this == DHCPv4_DISABLED_DHCPv6_ENABLED )
			{
				return( "DHCPv4_DISABLED_DHCPv6_ENABLED" );
			}
			else if( this == DHCPv4_DISABLED_DHCPv6_DISABLED )
			{
				return( "DHCPv4_DISABLED_DHCPv6_DISABLED" );
			}
			else if( this == DHCPv4_ENABLED_DHCPv6_ENABLED )
			{
				return( "DHCPv4_ENABLED_DHCPv6_ENABLED" );
			}
			else if( this == WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED )
			{
				return( "WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED" );
			}
			else if( this == WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED )
			{
				return( "WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED" );
			}
			else if( this == WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED )
			{
				return( "WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED" );
			}
			else if( this == WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED )
			{
				return( "WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED" );
			}
			return( "Unknown Dhcp Option state" );
		}
	}

	public static final class RegistrationStates extends IntEnum
	{
		/** Normal registration state. */
		public final static RegistrationStates NORMAL = new RegistrationStates();

		/** Pause registration until we are told to restart. */
		public final static RegistrationStates PAUSE = new RegistrationStates();

		/** Stop registration until we are told to continue. */
		public final static RegistrationStates STOP = new RegistrationStates();


		private RegistrationStates()
		{}

		public String toString()
		{
			// States are told apart by getId(), the id that IntEnum gives them.
			if(super.getId() == NORMAL.getId())
			{
				return("NORMAL");
			}
			else if(super.getId() == PAUSE.getId())
			{
				return("PAUSE");
			}
			else if(super.getId() == STOP.getId())
			{
				return("STOP");
			}
			return("Unknown State");
		}
	}

	public static final class ResetStatusData
	{
		public final ResetStates	resetState;

		public final RegistrationStates	registrationState;

	  	public final DhcpOptions	dhcpOption;

		public final int		deadIpStack;

        public final boolean showDefer;

		ResetStatusData(ResetStates resetState, RegistrationStates registrationState, DhcpOptions dhcpOption, int deadIpStack, boolean showDefer)
		{
			this.resetState = resetState;
			this.registrationState = registrationState;
			this.dhcpOption = dhcpOption;
			this.deadIpStack = deadIpStack;
            this.showDefer = showDefer;
		}

		public boolean isHardResetRequested()
		{
			return( resetState == ResetStates.HARD_RESET_REQUESTED );
		}

		public boolean isHardResetPending()
		{
			return( resetState == ResetStates.HARD_RESET_PENDING );
		}

		public boolean isFactoryResetPending()
		{
			return( resetState == ResetStates.FACTORY_RESET_PENDING );
		}

		public boolean isFactoryResetRequested()
		{
			return( resetState == ResetStates.FACTORY_RESET_REQUEST );
		}

		public boolean isLoadUpdateResetRequested()
		{
			return( resetState == ResetStates.LOAD_UPDATE_RESET_REQUEST );
		}

		public boolean isLoadUpdateWaitForUser()
		{
		    return( resetState == ResetStates.LOAD_UPDATE_WAIT_FOR_USER );		 
		}

		public boolean isLoadUpdateWaitForUserDone()
		{
            return( resetState == ResetStates.LOAD_UPDATE_WAIT_FOR_USER_DONE );         
		}

		public boolean isLoadUpdateUserDefer()
		{
            return( resetState == ResetStates.LOAD_UPDATE_USER_DEFER );         
		}
		
		public boolean isSoftResetPending()
		{
			return( resetState == ResetStates.SOFT_RESET_PENDING );
		}

		public boolean isDualStackResetRequested()
		{
			return( resetState == ResetStates.DUAL_STACK_RESET_REQUEST );
		}

		public boolean isDualStackResetPending()
		{
			return( resetState == ResetStates.DUAL_STACK_RESET_PENDING );
		}

		/** True if a power down reset is pending. */
		public boolean isPowerDownResetPending()
		{
			return( resetState == ResetStates.POWERDOWN_RESET_PENDING );
		}

		/** True if a power down reset is requested. */
		public boolean isPowerDownResetRequested()
		{
			return( resetState == ResetStates.POWERDOWN_RESET_REQUEST );
		}

		public boolean isResetRequested()
		{
			// Both user wait states and the defer state count as requested, so noResetsUnderway()
			// stays false while a load update is deferred.
			return( (resetState == ResetStates.HARD_RESET_REQUESTED) ||
					(resetState == ResetStates.SOFT_RESET_REQUESTED) ||
					(resetState == ResetStates.RE_DHCP_REQUEST) ||
					(resetState == ResetStates.FACTORY_RESET_REQUEST) ||
					(resetState == ResetStates.LOAD_UPDATE_RESET_REQUEST) || 
					(resetState == ResetStates.LOAD_UPDATE_WAIT_FOR_USER) || 
					(resetState == ResetStates.LOAD_UPDATE_WAIT_FOR_USER_DONE) ||
					(resetState == ResetStates.LOAD_UPDATE_USER_DEFER) ||
					(resetState == ResetStates.REBOOT_REQUEST) ||
					(resetState == ResetStates.DUAL_STACK_RESET_REQUEST) ||
					(resetState == ResetStates.POWERDOWN_RESET_REQUEST));
		}

		public boolean isResetPending()
		{
			// A pending load update reset or reboot belongs here, even though resetComplete()
			// never clears either of them.
			return( (resetState == ResetStates.HARD_RESET_PENDING) ||
					(resetState == ResetStates.SOFT_RESET_PENDING) ||
					(resetState == ResetStates.RE_DHCP_PENDING) ||
					(resetState == ResetStates.FACTORY_RESET_PENDING) ||
					(resetState == ResetStates.LOAD_UPDATE_RESET_PENDING) ||
					(resetState == ResetStates.REBOOT_PENDING) ||
					(resetState == ResetStates.DUAL_STACK_RESET_PENDING) ||
					(resetState == ResetStates.POWERDOWN_RESET_PENDING));
		}

		public boolean noResetsUnderway()
		{
			return( (!isResetRequested()) && (!isResetPending()) );
		}

		public boolean isRegistrationPaused()
		{
			return( registrationState == RegistrationStates.PAUSE);
		}

		/** Returns true if the registration state is STOP. */
		public boolean isRegistrationStopped()
		{
			return( registrationState == RegistrationStates.STOP);
		}

		public boolean isReDhcpPending()
		{
			return( resetState == ResetStates.RE_DHCP_PENDING );
		}

		public boolean isResetCompleted()
		{
			return( resetState == ResetStates.RESET_COMPLETED );
		}

		public String toString()
		{
			StringBuffer buf = new StringBuffer();
			if(resetState != null)
			{
				buf.append("resetState:");
				buf.append(resetState.toString());
				buf.append(" ");
			}
			if(registrationState != null)
			{
				buf.append("registrationState:");
				buf.append(registrationState.toString());
				buf.append(" ");
			}
			if (dhcpOption != null)
			{
				buf.append("dhcpOption:");
				buf.append(dhcpOption.toString());
				buf.append(" ");
			}
			buf.append("deadIpStack:" + deadIpStack);
            buf.append("showDefer:" + showDefer);
			return(buf.toString());
		}
	}

	public static final class ResetStates extends IntEnum
	{
		/** No reset currently active. */
		public final static ResetStates NO_RESET = new ResetStates(0);

		/** Hard reset has been requested. */
		public final static ResetStates HARD_RESET_REQUESTED = new ResetStates(1);

		/** Soft reset has been requested. */
		public final static ResetStates SOFT_RESET_REQUESTED = new ResetStates(2);

		/** A load update reset has been requested. */
		public final static ResetStates LOAD_UPDATE_RESET_REQUEST = new ResetStates(3);

		/** Hard reset has been requested and the network is idle. */
		public final static ResetStates HARD_RESET_PENDING = new ResetStates(4);

		/** Soft reset has been requested and the network is idle. */
		public final static ResetStates SOFT_RESET_PENDING = new ResetStates(5);

		/** A DHCP reset has been requested. */
		public final static ResetStates RE_DHCP_REQUEST = new ResetStates(6);

		/** A DHCP reset has been requested and the network is idle. */
		public final static ResetStates RE_DHCP_PENDING = new ResetStates(7);

		/** A factory compliant reset has been requested. */
		public final static ResetStates FACTORY_RESET_REQUEST = new ResetStates(8);

		/** A factory compliant reset has been requested and the network is idle. */
		public final static ResetStates FACTORY_RESET_PENDING = new ResetStates(9);

		/** A load update reset has been requested and is pending. */
		public final static ResetStates	LOAD_UPDATE_RESET_PENDING = new ResetStates(10);

		/** Dual stack moved to unsupported during any running state mode. */
		public final static ResetStates	DUAL_STACK_RESET_REQUEST = new ResetStates(11);

		/** Dual stack moved to unsupported motion and the network is idle. */
		public final static ResetStates	DUAL_STACK_RESET_PENDING = new ResetStates(12);

		/** A power down reset has been requested. */
		public final static ResetStates POWERDOWN_RESET_REQUEST = new ResetStates(13);

		/** A power down reset has been requested and the network is idle. */
		public final static ResetStates POWERDOWN_RESET_PENDING = new ResetStates(14);

		/** A system reboot has been requested. */
		public final static ResetStates	REBOOT_REQUEST = new ResetStates(15);

		/** A system reboot has been pending. */
		public final static ResetStates	REBOOT_PENDING = new ResetStates(16);
		
		/** The reset has been completed. */
		public final static ResetStates RESET_COMPLETED = new ResetStates(17);

        /** Load update reset requested, wait for user before reset */
        public final static ResetStates    LOAD_UPDATE_WAIT_FOR_USER = new ResetStates(18); 
        
	    /** Load update reset requested, user has accepted the reset */
        public final static ResetStates    LOAD_UPDATE_WAIT_FOR_USER_DONE = new ResetStates(19); 

        /** Load update reset requested, user has deferred the reset */
        public final static ResetStates    LOAD_UPDATE_USER_DEFER = new ResetStates(20); 

    
		private ResetStates(int ident)
		{
    			super(ident);
		}

		public String toString()
		{
			if(super.getId() == NO_RESET.getId())
			{
				return("NO_RESET");
			}
			else if(super.getId() == HARD_RESET_REQUESTED.getId())
			{
				return("HARD_RESET_REQUESTED");
			}
			else if(super.getId() == SOFT_RESET_REQUESTED.getId())
			{
				return("SOFT_RESET_REQUESTED");
			}
			else if(super.getId() == HARD_RESET_PENDING.getId())
			{
				return("HARD_RESET_PENDING");
			}
			else if(super.getId() == SOFT_RESET_PENDING.getId())
			{
				return("SOFT_RESET_PENDING");
			}
			else if (super.getId() == RE_DHCP_REQUEST.getId())
			{
				return("RE_DHCP_REQUEST");
			}
			else if (super.getId() == RE_DHCP_PENDING.getId())
			{
				return("RE_DHCP_PENDING");
			}
			else if (super.getId() == FACTORY_RESET_REQUEST.getId())
			{
				return("FACTORY_RESET_REQUEST");
			}
			else if (super.getId() == FACTORY_RESET_PENDING.getId())
			{
				return("FACTORY_RESET_PENDING");
			}
			else if (super.getId() == LOAD_UPDATE_RESET_PENDING.getId())
			{
				return("LOAD_UPDATE_RESET_PENDING");
			}
			else if (super.getId() == LOAD_UPDATE_RESET_REQUEST.getId())
			{
				return("LOAD_UPDATE_RESET_REQUEST");
			}
			else if (super.getId() == DUAL_STACK_RESET_REQUEST.getId())
			{
				return("DUAL_STACK_RESET_REQUEST");
			}
			else if (super.getId() == DUAL_STACK_RESET_PENDING.getId())
			{
				return("DUAL_STACK_RESET_PENDING");
			}
			else if (super.getId() == POWERDOWN_RESET_REQUEST.getId())
			{
				return("POWERDOWN_RESET_REQUESTED");
			}
			else if (super.getId() == POWERDOWN_RESET_PENDING.getId())
			{
				return("POWERDOWN_RESET_PENDING");
			}
			else if (super.getId() == REBOOT_REQUEST.getId())
			{
				return("REBOOT_REQUEST");
			}
			else if (super.getId() == REBOOT_PENDING.getId())
			{
				return("REBOOT_PENDING");
			}
			else if (super.getId() == LOAD_UPDATE_WAIT_FOR_USER.getId()) 
			{
			    return("LOAD_UPDATE_WAIT_FOR_USER");
			}
            else if (super.getId() == LOAD_UPDATE_WAIT_FOR_USER_DONE.getId()) 
            {
                return("LOAD_UPDATE_WAIT_FOR_USER_DONE");
            }
            else if (super.getId() == LOAD_UPDATE_USER_DEFER.getId()) 
            {
                return("LOAD_UPDATE_USER_DEFER");
            }

			return("Unknown State");
		}

	}

	static Class resetListenerClass;

	static Class resetClass;

	/**
	 * A missing class is turned into NoClassDefFoundError, keeping the original exception as the
	 * cause.
	 */
	static Class classForName( String s )
	{
		try
		{
			return( Class.forName( s ) );
		}
		catch( ClassNotFoundException classnotfoundexception )
		{
			// initCause() returns a Throwable, so the cast is needed to throw it as an Error.
			throw( (NoClassDefFoundError)( new NoClassDefFoundError() ).initCause( classnotfoundexception ) );
		}
	}
}
