/*
 * Runs the phone's screensaver display schedule and a scheduled power-down countdown, driven by
 * timers, property changes, key presses, upgrade status, factory reset and "Display:" URIs. Events
 * arrive through message-queue proxies built in onPreload and ewAppLoad. setQueueManager must
 * therefore be called first, and onPreload must run before ewAppLoad, which registers listeners
 * through timerProxy and propertyProxy. Display decisions combine the screensaver active window,
 * the idle timer, a URI override timer, registration state and per-line call states. Power-down
 * decisions combine ewProperty's schedule, inline power, EW protocol status, upgrades and calls,
 * while all UI, sound and trace work goes to the IEW passed to the constructor.
 */
package cip.display;

import cip.accessories.AccessoryListProperty;
import cip.app.IUserActivityListener;
import cip.callagent.LineProperty;
import cip.g3.r2d.EWProperty;
import cip.g3.r2d.PowerLevelProperty;
import cip.g3.r2d.PowerSavePlusFailureAlarm;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.Level;
import cip.prefs.BrightnessProperty;
import cip.prefs.WallpaperProperty;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.setg.PowerConsumptionProperty;
import cip.setg.ScreenSaveProperty;
import cip.setg.StatusProperty;
import cip.sipcc.JPlatUi;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.sys.UpgradeStatusIF;
import cip.userio.IScreenCtrlListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;
import cip.util.StringTokenizer;
import cip.util.TimeFormat;

import java.util.Date;
import java.util.Enumeration;

/*
 * EnergyWise display manager.
 * Handles the screensaver and EnergyWise power-down logic without referring
 * to UI classes; all UI interaction is delegated to an IEW implementation.
 */
public class EW implements IUpgradeListener,
				  IPropertyListener,
				  ITimerListener,
				  IUriListener,
				  IScreenCtrlListener {

	/* inner private abstract class to implement the factory-reset listener */
	private IResetListener resetListener = new IResetListener() {
		// Does the local reset step only when the reset service reports a factory-reset request.
		// The finally block reports completion back through resetProxy even when myFactoryReset
		// throws.
		public void statusChanged(ResetService.ResetStatusData statusData) {
			trace(Level.DEBUG, "ResetListener Status Changed: " + statusData.resetState);
			
			if (statusData.isFactoryResetRequested())
			{
				try {
					myFactoryReset();
				} finally {
					trace(Level.NOTICE, "EW: performed factory-reset");
					resetService.factoryResetComplete(resetProxy);
				}
			}
		}
	};
	
    /**
     * Only key-down events count as user activity; auto-repeat and release events are ignored, so
     * holding a key restarts the idle and power timers once, not on every repeat.
     */
    private IUserActivityListener userActivity = new IUserActivityListener() {
		public void userActive(Integer row, Integer column, KeyAction action) {
			if (action == KeyAction.DOWN) {				
				doDefaultUserActiveAction();
			}
		}
    };
    
	/**
     * Timer shows the delay in milliseconds until the clean screen mode is
     * disabled
     */
	public static final int CLEAN_SCREEN_TIMEOUT = 60000;
	// the following is used when scheduling power-off timer
	private static final int ONE_HOUR = 60 * 60 * 1000;
    //
    // this timer is used to display prompt toast to ensure enough time is
    // allocated
    
    public static final int TOUCH_SCREEN_ENABLED_DURATION = 2000;  // value:2*1000(millsecond)
    
	/* the time-interval of ring-tone while powering down */
	private static final int AUDIBLE_ALERT_DURATION = 3 * ONE_HOUR/60;
	/**
	 * Delay before the fourth and last audible reminder: 210000 ms, or 3.5 minutes.
	 * AUDIBLE_ALERT_DURATION above is 3 * ONE_HOUR / 60 = 180000 ms, or 3 minutes. With the first
	 * reminder after 100 ms, reminders sound at about 0, 3, 6 and 9.5 minutes, all inside the
	 * 10-minute warning.
	 */
	private static final int FINAL_AUDIBLE_ALERT_DURATION = 210000;
	/* the maximum number of ring-tone before phone powers off */
	private static final int MAX_AUDIBLE_ALERTS = 4;
	/**
	 * Loop counts passed to playEWAudibleAlert: reminders 1 to 3 play 4 loops, and reminder 4
	 * (MAX_AUDIBLE_ALERTS) plays 15.
	 */
	private static final int FINAL_AUDIBLE_LOOP_COUNT = 15;
	private static final int NORMAL_AUDIBLE_LOOP_COUNT = 4;

	// if the phone will power-down within the following time range, a diaglog
	// will pop-up to prompt user, the time range is 10 minutes
	private static final int ALERT_BEFORE_SHUTDOWN_INTERVAL = 600000;
	
    // LED Timing parameters
    // On time of flashing led at power down
    private static final int SELECT_FLASH_ON_INTERVAL = 300; //ms
    // Off time of flashing led at power down
    private static final int SELECT_FLASH_OFF_INTERVAL = 200; //ms 
    
    // Select Led Control definitions
    protected static final int SELECT_LED_NA=-1;
    /**
     * Values accepted by setSelectLED. SELECT_LED_DEFAULT is stored only briefly, because
     * setSelectLED resolves it into one of the other states by a recursive call that overwrites
     * ledState.
     */
    protected static final int SELECT_LED_OFF=0;
    protected static final int SELECT_LED_ON=1;
    protected static final int SELECT_LED_POWERDOWN=2;
    protected static final int SELECT_LED_DEFAULT=3;
    
    // Current State of LED
    private int ledState=SELECT_LED_NA;
    
	/**
	 * Queue proxy wrapping this object as an IScreenCtrlListener. ewAppLoad registers it with
	 * inputManager and ewAppUnload removes it, so display-key events reach display() through the
	 * message queue.
	 */
	private IScreenCtrlListener screenCtrlInterface;
	private InputManager inputManager;
	private IUserActivityListener.Source userActivityManager;
	/* timer to measure the idle duration for clean screen mode */
	private Timer theCleanModeTimer = Timer.NULL_TIMER;
	/*
     * Timers driving the screensaver display on/off schedule and the
     * user idle time
     */
	private Timer theDisplayOnTimer = Timer.NULL_TIMER;
	private Timer theDisplayOffTimer = Timer.NULL_TIMER;
	/**
	 * Idle timer for the screensaver. isIdleTimerSet reads any value other than NULL_TIMER as an
	 * idle period in progress, so clearIdleTimer must reset the field, not just cancel the timer.
	 */
	private Timer theDisplayOffIdleTimer = Timer.NULL_TIMER;
	/**
	 * Ends clean-screen mode after CLEAN_SCREEN_TIMEOUT; timerFired routes its expiry to
	 * disableScreenCleanMode.
	 */
	protected Timer theDisabledTimer = Timer.NULL_TIMER;
	/*
     * This timer runs for a duration specified in the URI string.
     */
	private Timer uriTimer = Timer.NULL_TIMER;

	/* timer to measure the countdown before power shutdown */
	private Timer thePowerOffTimer = Timer.NULL_TIMER;
	/* timer to measure the power savings duration */
	private Timer thePowerOffIdleTimer = Timer.NULL_TIMER;
	/* timer to measure the countdown of audible alert before phone power-down */
	private Timer thePowerOffAudibleTimer = Timer.NULL_TIMER;
	/**
	 * Flashes the select lamp during power-down. Its user data counts firings, and
	 * handlePowerTimer lights the lamp on even counts and darkens it on odd counts.
	 */
	private Timer theSelectLEDTimer = Timer.NULL_TIMER;
    
	// this property indicates whether this EW phone is currently enable power-off or not
	private EWProperty ewProperty;
	// this property indicates whether allow EW to change phone power state
    // override screen-save
	private BooleanProperty allowEnergyWiseOverrides;
	// this property indicates whether the EW alert should use audible alert
	// ring tone
	private BooleanProperty enableAudibleAlerts;
	// this property stands for two different power - switch power and phonePower
	// switch power level
	protected PowerLevelProperty energywiseSwitchPowerLevel;
	// phone power level
	protected PowerLevelProperty energywisePhonePowerLevel;
	// EnergyWise domain
	private StringProperty domain;
	// this property indicates whether the phone is powered in-line
	private PowerConsumptionProperty power;
    /**
     * Last power source seen by propertyChanged. handlePowerSourceChanged compares it with the new
     * value so that it acts only on a real transition.
     */
    boolean isInLinePower=false;
	private IntegerProperty ewStatusProperty;
	/**
	 * Last EW protocol status handled. ewAppLoad seeds it from the property, and
	 * handleEWStatusChanged ignores notifications that repeat it.
	 */
	private int previousEWCLStatus = 0;
	
	private LineProperty lineProperty;
	private IUpgradeService upgradeService;
    /*
     * Once a power-down attempt fails, this flag prevents further attempts.
     */
    private boolean powerdownFailed = false;

    /*
     * for each power-down operation, this property remember the duration of power-off timer:
     * once it is changed, the timer MUST be reset
     */
    private long powerOffIdleDuration;
    
    /**
     * Set when a switch power-level command starts the countdown. While it is set, an alert on
     * screen is not closed by setDefaultPowerTimers or by the protocol status leaving ACTIVE. It
     * is cleared at the end of setDefaultPowerTimers, on protocol status changes, on config
     * changes and before the final power-down request.
     */
    private boolean powerOffFromSwitch = false;

	// the time of last user interaction
	private long lastUserInteraction;

	/* This is Timer Listener finction. All Timer event goes through this proxy */
	protected ITimerListener.Proxy timerProxy;
	/*
     * trace property situation. All IntegerProperty and BooleanProperty change
     * event goes through this proxy
     */
	private IPropertyListener.Proxy propertyProxy;
	/**
	 * Proxy for userActivity; ewAppLoad registers it with userActivityManager and ewAppUnload
	 * removes it.
	 */
	private IUserActivityListener.Proxy userActivityProxy;
	/*
	 * Device Preference properties
	 */
	protected ScreenSaveProperty screenSaveProperty;
	// Boolean property that tracks Registration state
	private BooleanProperty fullyRegisteredProperty;
	// Boolean property that tracks whether the display is on
	private BooleanProperty lcdEnabledProperty;
	
	/*
	 * this property indicates whether the screen is current in show-clean-state
	 * and will remain in this state for 1 minutes
	 */
	protected BooleanProperty cleanScreenEnabledProperty;

	/* this property indicates whether call is in progress */
	private IntegerProperty activeCallCountProperty;
	
	//Accesory list 
	private AccessoryListProperty accessoryListProperty;
	
	/**
	 * Proxy through which the factory-reset listener is subscribed and through which completion of
	 * the reset step is reported.
	 */
	private IResetListener.Proxy resetProxy;
    private IReset resetService;
    /* property to determine an active VPN login session */
    private static IntegerProperty vpnLoginProperty;

    /**
     * Created only when the IEW supports display URIs; ewAppUnload removes it under the same
     * check.
     */
    private IUriListener.Proxy uriListener;
    private static final String DISPLAY_TOKEN =	"Display";
    private static final String TOKEN_ON =		"On";
    private static final String TOKEN_OFF =		"Off";
    private static final String TOKEN_DEFAULT =	"Default";
    /**
     * Prefix "Display:" under which the URI listener is registered; the same string also labels
     * the URI timer.
     */
    private static final String DISPLAY_URI =	DISPLAY_TOKEN + ":";
    
    private static final int MAX_URI_ELEMENTS = 3;
    
    /**
     * Upper limit in minutes for the URI interval: 24 * 60 = 1440. uriFired rejects larger and
     * negative values.
     */
    private static final int MAX_DISPLAY_URI_INTERVAL = 24 * 60; // 1 day
    
    /* this is used to determine whether it is safe to power-down, because the EW
     * protocol is in the ACTIVE mode and has registered to the power-domain
     */
    private static final int ENERGYWISE_PROTOCOL_STATUS_ACTIVE = 3;	
    
    /* flag to indicate the time has been set into the phone, a pre-condition
     * for scheduling a proper power-off timer
     */
    private static boolean timeshiftChanged = false;
    
    /**
     * Latest call count seen by handleCallCountChanged; within this class it is only traced.
     */
    private int callCount = 0;
    
    /**
     * The first EW constructed becomes the shared instance returned by getInstance; later
     * constructions leave it unchanged.
     */
    private static EW instance = null;
    
    /**
     * Receives every UI, sound and trace request. trace() goes through it, so nearly every method
     * here needs it to be non-null.
     */
    private IEW displayManager;
    
    
    /**
     * Stores the UI delegate, and the first instance also becomes the static instance. No
     * properties, proxies or timers exist until setQueueManager, onPreload and ewAppLoad have run
     * in that order.
     */
    public EW(IEW displayMgr) {
    	this.displayManager = displayMgr;
    	if( this.instance == null)
    		this.instance = this;
    }
    
    public static EW getInstance() {
    	return instance;
    }
    
    /**
     * Source of every proxy this class creates; it must be set through setQueueManager before
     * onPreload.
     */
    MessageQueueManager queueManager;

    public void setQueueManager(MessageQueueManager queueMgr) {
    	queueManager = queueMgr;
    }
    
    /**
     * Looks the protocol status property up by name on every call instead of using the
     * ewStatusProperty field. shouldPopAlert compares the result with
     * ENERGYWISE_PROTOCOL_STATUS_ACTIVE.
     */
    int getEWStatus() {
    	return ((IntegerProperty)Property.getProperty("device.settings.energywise.servicestatus")).getValue();
    }
    
    /**
     * Gate run before a power-down alert is shown with the display on. The first failing check
     * wins: it traces its reason and returns false, and only the power-source and protocol checks
     * also persist a status message and raise an alarm. It calls inStateToAlert(isEWAlerting()),
     * so an alert already on screen does not by itself block showing the warning again.
     */
    private boolean shouldPopAlert() {
        // only when energywise-service said user can power-off today can pop-up
        if (!ewProperty.isEnabledToday()) {
            trace(Level.WARN,"power-off is cancelled since the PSP feature is disabled today");
            return false;
        }
        
        if (!power.isInlinePowered()) {
            trace(Level.WARN,"power-off is cancelled since the phone is being powered through non-inline-power");
            recordPowerSourceFailure();
            return false;
        }
        // Wait for EW state to transition to ACTIVE to insure domain
        // has been registered with switch. Otherwise the switch could shut
        // down the phone unannounced BEFORE the PSP dialog is displayed!
        if (getEWStatus() != ENERGYWISE_PROTOCOL_STATUS_ACTIVE) {
            trace(Level.WARN,"power-off is cancelled since energywise-protocol is not active");
            recordPSPFailure();
            return false;
        }

        if (upgradeService.downloadInProgress()) {
            trace(Level.WARN,"power-off is cancelled since the phone is upgrading");
            return false;
        }
        // only pop up when no line has a call
        if (!canPowerOffBasedOnLineCallStates()){
        	trace(Level.WARN,"power-off is cancelled since the phone line has call");
        	return false;
        }        	
        if (!inStateToAlert(isEWAlerting())) {
            trace(Level.WARN,"power-off is cancelled since the phone is not in state to alert");
            return false;
        }
        // do not allow EnergyWise Power-Off until time has been set into the phone
        if (!timeshiftChanged) {
            trace(Level.WARN,"should not attempt to do energywise power-off before time is set into phone");			
            return false;		
        }		
        return true;
    }

    /**
     * Records that the phone lacks inline power: a persisted status message plus alarm code 3.
     * handlePowerTimer uses the same message and code when the final power-down finds no inline
     * power.
     */
    private void recordPowerSourceFailure() {
        String msg = PhraseTags.getPhraseText(PhraseTags.PHONE_OFF_ERROR_NO_POE);
        ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(msg);
		Alarmer.alarm(new PowerSavePlusFailureAlarm(3));
    }

	/**
	 * Tells the two protocol failures apart by whether a domain is configured. An empty domain
	 * gives the no-domain message and alarm code 1; otherwise alarm code 4 and the other message
	 * are used.
	 */
	private void recordPSPFailure() {
		if(domain.getValue().length()==0) {
			String msg = PhraseTags.getPhraseText(PhraseTags.PHONE_OFF_ERROR_NO_DOMAIN);
			((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(msg);
			Alarmer.alarm(new PowerSavePlusFailureAlarm(1));
		} else {
            Alarmer.alarm(new PowerSavePlusFailureAlarm(4));
			String msg = PhraseTags.getPhraseText(PhraseTags.PHONE_OFF_ERROR_NO_IOS);
			((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(msg);
		}		
	}

	/**
	 * Shows the power-down alert. With the display on, shouldPopAlert runs first; if it fails, the
	 * warning timer is re-armed for the next scheduled off time and the app is lowered, closing
	 * any alert. If it passes, the alert names the time ten minutes from now and the power-off
	 * timer is set to exactly ALERT_BEFORE_SHUTDOWN_INTERVAL with userWarning false, which makes
	 * its next firing the final one. With the display off, only the display-off alert is shown,
	 * with the idle minutes; no checks are run and no timer is set.
	 */
	private void displayPowerDownWarning(boolean displayIsOn) {
		long durationToOn = EWProperty.getDurationToOn();

		long durationToOff = ewProperty.getDurationToOff();
        
		trace(Level.DEBUG,"durationToOff: "+TimeFormat.formatDurationString(durationToOff)+", duration to on:"+TimeFormat.formatDurationString(durationToOn));
		
		/**
		 * Do not alert/power off if PSP conditions fail. Prevents
         * powerdown notice if there are reasons not to power down. Reset
		 * power off timer
		 */
		if (displayIsOn && !shouldPopAlert()) {
			trace(Level.DEBUG,"reset power-off timer");
			setPowerOffTimer(durationToOff, true);
			lowerAppHelper();			
			return;
		}
		if (displayIsOn) {
			// The current time plus 600000 ms, formatted as a clock time, tells the user when the
			// phone will power off.
			String time = TimeFormat.formatTimeString(new Date(System.currentTimeMillis()+ALERT_BEFORE_SHUTDOWN_INTERVAL), false, true, "");		
			alertPowerDownWhileDisplayIsOn(time, ewProperty.getIdleDurationMinutes());
			// after warning, power-down 10 minutes from now on
			setPowerOffTimer(ALERT_BEFORE_SHUTDOWN_INTERVAL, false);
		}
		else			
			alertPowerDownWhileDisplayIsOff(String.valueOf(ewProperty.getIdleDurationMinutes()));
	}

    /**
     * Drives the lamp with inputManager.lightLamp(2, 9, state, 0); state 1 is used for off and 2
     * for on. OFF and ON stop any flashing first and skip the lamp call when the previous state
     * was the same. POWERDOWN starts a 10 ms timer whose firings toggle the lamp, and leaves an
     * already running one alone. DEFAULT picks POWERDOWN while an alert shows, ON with the display
     * dark and OFF with it lit.
     */
    protected void setSelectLED(int lampState) {
        int previousLedState = ledState;
        ledState = lampState;
        switch(lampState)
        {
            case SELECT_LED_OFF:
                cancelLEDTimer();
                // Turn OFF if not already OFF
                if( previousLedState != SELECT_LED_OFF )
                    inputManager.lightLamp(2, 9, 1, 0);
                break;
            case SELECT_LED_ON:
                cancelLEDTimer();
                // Turn ON only if NOT already ON.
                if( previousLedState != SELECT_LED_ON )
                    inputManager.lightLamp(2, 9, 2, 0);
                break;
            case SELECT_LED_POWERDOWN:
                if( !theSelectLEDTimer.getIsRunning()) {
                    theSelectLEDTimer = new Timer(timerProxy, 10L, new Integer(0), "SELECT_LED_POWERDOWN");
                }
                break;
            case SELECT_LED_DEFAULT:
                if( isEWAlerting() ) {
                    setSelectLED(SELECT_LED_POWERDOWN);
                }
                else if( !isDisplayOn() ) {
                	setSelectLED(SELECT_LED_ON);
                }
                else {
                	setSelectLED(SELECT_LED_OFF);
                }            
                break;
        }
    }
    
	/**
	 * Status 2, or status 4 with a non-empty load id, re-evaluates the power-down. Status 0 or 3
	 * cancels the countdown timers and lowers the app. Any other status is only traced.
	 */
	public void statusChanged(UpgradeStatusIF usif) {
		int status = usif.getStatus();
		trace(Level.DEBUG,"upgrade status:"+ usif);
		if (status==2
				|| (status==4 
				&& !usif.getLoadId().equals(""))) {
			if( !powerdownFailed ) {
				// If in state to alert, display message
				if(inStateToAlert() && canPowerOffBasedOnLineCallStates() && !isEWAlerting()) {
					displayPowerDownWarning(true);
				}
				// otherwise re-schedule the power-off timer
				else if(!isEWAlerting()){
					setPowerOffTimer(ewProperty.getDurationToOff(), true);
				}			
			}
		} else if (status==0 
				|| status==3){
			// The idle timer is kept only while it is still running; a stopped one is cleared
			// along with the others.
			cancelAllPowerTimers(isPowerOffIdleTimerRunning());
			lowerAppHelper();
		} else {
			trace(Level.DEBUG, "statusChanged do nothing for status="+UpgradeStatusIF.UPGRADE_STATUS_STRING[status]);
		}
	}

	/**
	 * Leaves clean-screen mode, on touch devices only. It clears the property, stops the expiry
	 * timer and replaces the disabled toast with a two-second enabled toast. It is reached both
	 * from a second display-key press and from theDisabledTimer firing, and the property check
	 * makes a repeated call do nothing.
	 */
	void disableScreenCleanMode() {
		trace(Level.DEBUG, "disableScreenCleanMode: " + supportsTouch());
		if (supportsTouch() && cleanScreenEnabledProperty.getValue()) {
			cleanScreenEnabledProperty.setValue(false);
			if ((theDisabledTimer != Timer.NULL_TIMER)
					&& (theDisabledTimer.getIsRunning())) {
				theDisabledTimer.cancel();
				theDisabledTimer = Timer.NULL_TIMER;
			}
			theDisabledTimer = Timer.NULL_TIMER;
			stopToast();
            startToast(PhraseTags.getPhraseText(PhraseTags.TOUCH_SCREEN_ENABLED), TOUCH_SCREEN_ENABLED_DURATION);
            if (isDisplayOn()) {
            }
		}
	}
	
	/**
	 * Enters clean-screen mode on touch devices: sets the property, arms a 60000 ms expiry timer
	 * and shows a toast for the same 60 seconds, unless a key press ends the mode earlier.
	 */
	void enableScreenCleanMode() {
		trace(Level.DEBUG,"enableScreenCleanMode");
        if (supportsTouch() && !cleanScreenEnabledProperty.getValue()){
			cleanScreenEnabledProperty.setValue(true);
			theDisabledTimer = new Timer(this.timerProxy, CLEAN_SCREEN_TIMEOUT , 1, "Clean Screen Mode");
			startToast(PhraseTags.getPhraseText(PhraseTags.TOUCH_SCREEN_DISABLED), CLEAN_SCREEN_TIMEOUT);
		}
	}

	/**
	 * Detaches propertyProxy during the write so this write does not come back through
	 * propertyChanged as a new switch command. The value is committed only when byPass is true.
	 */
	private void setSwitchPowerLevel(int value, boolean byPass) {
		trace(Level.DEBUG, "setSwitchPowerLevel( "+value+")");
		// prevent handling of self-generated events
		energywiseSwitchPowerLevel.removeListener(propertyProxy);
		energywiseSwitchPowerLevel.setValue(value);
        if (byPass) energywiseSwitchPowerLevel.commit();
		energywiseSwitchPowerLevel.addListener(propertyProxy);
	}
	/**
	 * Same detach-write-reattach pattern for the phone power level. displayOn and displayOff pass
	 * 10 and 7 here when EW is not driving the change.
	 */
	private void setPhonePowerLevel(int value, boolean byPass) {
		trace(Level.DEBUG, "setPhonePowerLevel( "+value+")");
		// prevent handling of self-generated events
		energywisePhonePowerLevel.removeListener(propertyProxy);
		energywisePhonePowerLevel.setValue(value);
        if (byPass) energywisePhonePowerLevel.commit();
		energywisePhonePowerLevel.addListener(propertyProxy);
	}
	
    /**
     * Cancels the URI override. isUriTimerSet treats any value other than NULL_TIMER as an active
     * override, so resetting the field matters as much as cancelling the timer.
     */
    private void clearUriTimer() {
        trace(Level.DEBUG, "clearUriTimer");
        if (uriTimer != Timer.NULL_TIMER) {
        	uriTimer.cancel();
        	uriTimer = Timer.NULL_TIMER;
        }
    	
    }
    
    /**
     * Cancels the scheduled display-on check and resets the field.
     */
    private void clearDisplayOnTimer() {
        trace(Level.DEBUG, "clearDisplayOnTimer");
        if (theDisplayOnTimer != Timer.NULL_TIMER) {
            theDisplayOnTimer.cancel();
            theDisplayOnTimer = Timer.NULL_TIMER;
        }
    }

    /**
     * Cancels the scheduled display-off check and resets the field.
     */
    private void clearDisplayOffTimer() {
        trace(Level.DEBUG, "clearDisplayOffTimer");
        if (theDisplayOffTimer != Timer.NULL_TIMER) {
            theDisplayOffTimer.cancel();
            theDisplayOffTimer = Timer.NULL_TIMER;
        }
    }
	
	/**
	 * True when at least the screensaver idle duration has passed since the last user action. For
	 * example, with an idle duration of 600000 ms and a last key press 400000 ms ago it returns
	 * false, and callers then arm the idle timer for the remaining 200000 ms.
	 */
	private boolean isInteractionDeltaExpired() {
		trace(Level.DEBUG, "isInteractionDeltaExpired="+(System.currentTimeMillis() - lastUserInteraction
				 >= screenSaveProperty.getIdleDuration()));
		return (System.currentTimeMillis() - lastUserInteraction
				 >= screenSaveProperty.getIdleDuration());
	}
    
    /**
     * The application will accept a URI in the form of this following string:
     * Display:state:30
     * where Display is a token, ":" is a delimiter, state may be one of the 
     * following 'On, Off, Default' and the last number is a digit representing 
     * a duration(minutes).  
     * On: the display will be turned on for the specified duration and then 
     * 	   return to the display state required by the current screensaver setting.
     * Off: the display will be turned off for the specified duration and then
     * 	   return to the display state required by the current screensaver 
     *     setting.
     * Default: the duration value is ignored and the display is returned to the 
     * 	   state required by the current screensaver setting.
     * 
     * The application will send one of the following responses based on the result
     * of processing the URI.
     * Success: indicates successful processing of the URI.
     * Invalid URI: indicates a format error.  Possible errors include invalid token,
     * 	   invalid state, invalid interval or too many elements.
     */
    public void uriFired(String uri, int responseInfo, PendingElement pendingElement) {
    	//Not used, intentional call through to the below method
        uriFired(uri, pendingElement);
    }

    /**
     * Parses "Display:<state>[:<minutes>]" token by token. Every format error answers the pending
     * element with code 1 and a message, and returns before the display is touched. On or Off
     * switches the display and arms uriTimer, which keeps the screensaver schedule and idle timer
     * from changing the display until it expires or a key press clears it. Default drops any
     * override and reapplies the schedule at once. Success is answered with code 0.
     */
    public void uriFired(String uri, PendingElement pendingElement) {
		// If we received a URI with the token but other elements are incorrect or missing
		// then respond with an invalid format message
		StringTokenizer st = null;
		int currentToken = 0;
        long dispInterval = 0L;
        String dispState = "";
		long duration = 0L;

		trace(Level.DEBUG, "uriFired: "+uri);

		st = new StringTokenizer(uri, ":");
		int tokenCount = st.countTokens();
		//keep track of token number in the large outer loop
		while(currentToken<tokenCount) {
			String token = (String) st.nextToken();
			switch(currentToken) {
			case 0: // first token is the Display token
				if (!token.equals(DISPLAY_TOKEN)){
					pendingElement.addUriResponse(uri, "Invalid URI", 1);
					return;
				}
				break;
			case 1: // second token is the state
				if (!token.equals(TOKEN_ON) &&  // must be 'On' 'Off' or 'Default'
					!token.equals(TOKEN_OFF) &&
					!token.equals(TOKEN_DEFAULT)){
					trace(Level.WARN, "Invalid URI - invalid state: " + token );
					pendingElement.addUriResponse(uri, "Invalid URI - invalid state: " + token, 1);
					return;
				}
				dispState = new String(token);
				break;
			// The interval is parsed for Default too but is then ignored. Values outside 0..1440
			// are routed through the same NumberFormatException as non-numbers, so both get the
			// out-of-range reply.
			case 2:	// third token is the interval in minutes
				try {
					// not required for Default state!
					dispInterval = Long.parseLong(token);
					if (dispInterval > MAX_DISPLAY_URI_INTERVAL ||
							dispInterval < 0)
						throw new NumberFormatException("Not within Range: 0 - "
													+ MAX_DISPLAY_URI_INTERVAL);
					
				} catch (NumberFormatException nfe) {
					trace(Level.WARN, "Invalid URI" + nfe);
					pendingElement.addUriResponse(uri, "Interval(" 
						+ token + ") is out of range 0 -" + MAX_DISPLAY_URI_INTERVAL, 1);
					return;
				}
				break;
			default:
				trace(Level.WARN, "Invalid URI too many elements");	// too many elements
				pendingElement.addUriResponse(uri, "Invalid URI too many elements", 1);
				return;
			} // end switch(currentToken)
			currentToken++;
		}	// end while

		// The state is still empty here only when the URI had fewer than two tokens, for example
		// "Display" alone or an empty string, because any other state value has already returned.
		if (dispState.length() == 0) {
			trace(Level.WARN, "Invalid URI - missing state");
			pendingElement.addUriResponse(uri, "Invalid URI", 1);
			return;
		}

		// Cancels any earlier override before the new one is applied; for Default, this
		// cancellation is the whole removal of the override.
		clearUriTimer();

		if (dispState.equals(TOKEN_DEFAULT)) {
			resetToCurrentDisplayState();
		}
		else {	
			// Turn display On or Off based on token
			if (dispState.equals(TOKEN_ON)) {
				displayOn();
			} else if (dispState.equals(TOKEN_OFF)) {
				displayOff();
			}
            // For example, "Display:Off:30" gives 30 * 60 * 1000 = 1800000 ms. An interval of 0,
            // or no interval at all, uses the fixed duration below instead of zero minutes.
            if (dispInterval == 0) {
            	// Overrides any other ON/OFF/I phone timers, set a URI timer
                duration = 1471228928L;
            }
            else {
                duration = dispInterval * 60 * 1000;
            }
            
			// The DISPLAY_URI name is only a label; timerFired recognises the expiry by comparing
			// the timer with uriTimer.
			uriTimer = new Timer(timerProxy, duration, 1, DISPLAY_URI);
		}
        
        pendingElement.addUriResponse(uri, "Success", 0);
    }

	/**
	 * Cancels the audible, power-off and idle countdown timers.
	 */
	protected void cancelAllPowerTimers() {
        cancelAllPowerTimers(false);
    }

    /**
     * Stops the flashing and resets the field without setting the lamp; setSelectLED sets the
     * wanted lamp state afterwards.
     */
    private void cancelLEDTimer() {
        if( theSelectLEDTimer != null && theSelectLEDTimer != Timer.NULL_TIMER && theSelectLEDTimer.getIsRunning()) {
            theSelectLEDTimer.cancel();
        }
        theSelectLEDTimer = Timer.NULL_TIMER;        
    }
    
	/**
	 * The audible and power-off timers are cancelled in every case; exceptIdleTimer only decides
	 * whether the idle countdown survives.
	 */
	protected void cancelAllPowerTimers(boolean exceptIdleTimer) {
		cancelAudibleTimer();
		cancelPowerOffTimer();
        if(!exceptIdleTimer) {
            cancelPowerOffIdleTimer();
		}
	}
	
	/**
	 * Rebuilds the power-down timers from the schedule after a timeshift or config change. The
	 * idle countdown is kept only outside the power-on window, while running, and with an
	 * unchanged configured duration. The app is then lowered unless an alert belongs to the
	 * current window or was started by the switch. When the feature is enabled and no upgrade is
	 * downloading, the needed timer or warning is set up again.
	 */
	private void setDefaultPowerTimers() {		
		trace(Level.DEBUG,
				"setDefaultPowerTimers()" + 
				"\nisWithinPowerOnTime()=" + isWithinPowerOnTime() +
				"\nisPowerOffIdleTimerRunning()=" + isPowerOffIdleTimerRunning() + 
                "\npowerOffIdleDuration = " + powerOffIdleDuration + 
                "\nenergySaveProperty.getIdleDuration() = " + ewProperty.getIdleDuration() + 
                "\nisWithinPowerDownAlertTime() = " + isWithinPowerDownAlertTime() + 
                "\nisEWAlerting() = " + isEWAlerting() + 
                "\nisUpgradeInProgress() = " + isUpgradeInProgress() +
                "\nenergySaveProperty.isEnabled() = " + ewProperty.isEnabled() +
				"\npowerOffFromSwitch = " + powerOffFromSwitch
				);
		
		/*
		 * Outside the power-down alert time the idle timer is dropped, so the
		 * power timers are rebuilt from the time of day.
		 */
		if(!isWithinPowerDownAlertTime()){
            cancelPowerOffIdleTimer();
        }
        // exceptIdleTimer is true only outside the power-on window with a running idle timer whose
        // duration still matches the setting. For example, changing the idle duration from 30 to
        // 60 minutes cancels the timer so that it is rebuilt below with the new value.
        cancelAllPowerTimers(!isWithinPowerOnTime() && isPowerOffIdleTimerRunning() 
                            && powerOffIdleDuration == ewProperty.getIdleDuration());
        // Lowers the app, closing any alert, unless an alert is showing inside both the alert
        // window and the power-on window. An alert started by the switch is also left open.
        if (!isWithinPowerDownAlertTime() || !isEWAlerting() || !isWithinPowerOnTime()) {
			if (isEWAlerting() && powerOffFromSwitch) {
				trace(Level.NOTICE, "[CSCuu77835] do not close psp-alert triggered by power-off cmd from switch");				
			} else {
            lowerAppHelper();
			}
        }
        
        // Arms the idle countdown whenever the phone is outside the power-on window and none is
        // running, whether or not ewProperty is enabled.
        if (!isPowerOffIdleTimerRunning() && !isWithinPowerOnTime()) {
            setPowerOffIdleTimer();
        }

		// With the feature enabled and no upgrade downloading, the rebuild depends on the window:
		// outside power-on time the idle countdown is armed, inside the alert window a warning is
		// shown or deferred, and otherwise the warning timer is aimed at the next off time.
		if (ewProperty.isEnabled() && !isUpgradeInProgress() ) {
            if (!isWithinPowerOnTime()) {
                if (!isPowerOffIdleTimerRunning()) {
                    setPowerOffIdleTimer();
                }
            }
            else if (isWithinPowerDownAlertTime()) {
				// For example, 20 minutes until power-on is more than 10, so the warning appears
				// now. With 8 minutes left, the warning timer is pushed 24 hours past the off
				// time, and setPowerOffTimer then subtracts the 10-minute lead.
				if (EWProperty.getDurationToOn() > ALERT_BEFORE_SHUTDOWN_INTERVAL) {
					displayPowerDownWarning(true);
				}
				else {
					if (isEWAlerting()) {
						lowerAppHelper();
					}
					// too close to power-on time, schedule for the next day
					setPowerOffTimer(ewProperty.getDurationToOff()+24*60*60*1000, true);
				}
            }
            else {
                setPowerOffTimer(ewProperty.getDurationToOff(), true);
            }
		}
		// Cleared at the end, so the switch exemption above applies to one rebuild only.
		powerOffFromSwitch = false;
	}

    /**
     * Refuses a switch command: raises alarm code 5, then writes and commits -1 with the listener
     * detached so the write is not handled as a new command. It then marks the property changed
     * and calls revert before reattaching the listener.
     */
    private void rejectPowerLevel() {
        trace(Level.DEBUG, "rejectPowerLevel()");
        Alarmer.alarm(new PowerSavePlusFailureAlarm(5));
        energywiseSwitchPowerLevel.removeListener(propertyProxy);
        energywiseSwitchPowerLevel.setValue(-1);
        energywiseSwitchPowerLevel.commit();
        energywiseSwitchPowerLevel.setPropertyChanged(true);
        energywiseSwitchPowerLevel.revert();
        energywiseSwitchPowerLevel.addListener(propertyProxy);
    }
    
    /**
     * Acknowledges a switch command by marking the property changed and committing its current
     * value through setSwitchPowerLevel, which keeps the listener detached during the write.
     */
    private void acceptPowerLevel() {
        trace(Level.DEBUG, "acceptPowerLevel(), switch-power-level: " + energywiseSwitchPowerLevel.getValue());
        energywiseSwitchPowerLevel.setPropertyChanged(true);
        setSwitchPowerLevel(energywiseSwitchPowerLevel.getValue(), true);
    }
    
    /**
     * Acts on a power level set from the switch, but only on inline power with overrides allowed;
     * otherwise the level is rejected. Levels 0 to 2 request power-down, which is rejected while
     * EW is disabled, an alert or idle countdown is active, an upgrade downloads or a call blocks
     * it; otherwise a ten-minute final countdown starts. Levels 3 to 7 turn a lit display off
     * unless a call keeps it on, levels 8 to 10 act like a key press, and any other value is
     * rejected.
     */
    private void handleSwitchPropertyChanged(PowerLevelProperty property) {
        int value = property.getValue();
        trace(Level.DEBUG, "handleSwitchPropertyChanged() level:" + value  
                + ", is power-off-idle-timer running?" + isPowerOffIdleTimerRunning() 
                + ",ew-enabled?" + ewProperty.isEWEnabled() 
                + ",ew-alerting?" + isEWAlerting()
                + ",upgrading?" + upgradeService.downloadInProgress() 
                + ",no-call?" + canPowerOffBasedOnLineCallStates() 
                + ", display-on?" + isDisplayOn());
        // no energywise if phone is powered by local-power
        if( !(power.isInlinePowered() && allowEnergyWiseOverrides.getValue())) {
            rejectPowerLevel();
            return;
        }
		switch(value) {
		case 0:
		case 1:
		case 2:
            // EW is SHUT DOWN
            if( !ewProperty.isEWEnabled() ||
                // for power-off or idle power-off timer
                isEWAlerting() || 
                isPowerOffIdleTimerRunning() ||
                // for upgrading
                upgradeService.downloadInProgress() ||
                // for call
                !canPowerOffBasedOnLineCallStates()) {
                rejectPowerLevel();
                return;
            }
            cancelAllPowerTimers();
            acceptPowerLevel();
            // display warning & power-down timer
            alertPowerDownWhileDisplayIsOn(TimeFormat.formatTimeString(new Date(System.currentTimeMillis()+ALERT_BEFORE_SHUTDOWN_INTERVAL),
					false, true, ""), -1);
            // userWarning is false, so this countdown is final: when it fires, handlePowerTimer
            // powers down instead of warning again.
            setPowerOffTimer(ALERT_BEFORE_SHUTDOWN_INTERVAL, false);
            // Remembered so that the protocol-status and timer-rebuild paths do not close this
            // switch-initiated alert.
            powerOffFromSwitch = true;
            break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            if (isDisplayOn()) {
                if (!canTurnOffBasedOnLineCallStates()) {
                    rejectPowerLevel();
                    return;
                }
                acceptPowerLevel();
                // Runs the EW user-activity logic with ew true, so allowed overrides count as
                // enabled. displayOff(true) then applies the switch's level as the phone power
                // level.
                doEnergyWiseUserActiveAction(true);
                displayOff(true);
            }
            else {
                acceptPowerLevel();
                // prevent PSP when display is off, and reset all timers
                doEnergyWiseUserActiveAction(true);
            }
            break;
        case 8:
        case 9:
        case 10:
            acceptPowerLevel();
            // Behaves like a key press, but with ew true so that displayOn copies the switch's
            // level into the phone power level instead of 10.
            doDefaultUserActiveAction(true);
            break;
        default:
            rejectPowerLevel();
            break;
		}
    }

    /**
     * Adjusts the display and power-down state when the call count changes. With calls present, a
     * dark display is woken and any URI override dropped when a line state allows it. A lit
     * display outside active time, with no URI or idle timer, is turned off when lines allow it;
     * with no calls this also requires registration. A call that blocks power-off is then treated
     * as EW user activity, and a drop to zero calls shows a power-down warning if one is due.
     */
    private void handleCallCountChanged(IntegerProperty property) {
            int value = property.getValue();
            trace(Level.DEBUG, "handleCallCountChanged() call-count:" + value 
                    + ",old call-count:" + callCount);
            if (callCount != value) {
                callCount = value;
            }

            if (value > 0) {
            	// A call came in while the display was off
                if (!isDisplayOn()) {
                    if (canTurnOnBasedOnLineCallStates()) { 
                        clearUriTimer();
                        displayOn();
                    }    
                }
                // Display is on, not in an active time and no idle or URI
                // timers -- then turn the display off.
                else if (!isUriTimerSet() && !isWithinActiveTime() && !isIdleTimerSet() ) {
                    if (canTurnOffBasedOnLineCallStates()){
                        // call screen not active so power off display
                        displayOff();
                    }
                }
            } else {
                // No call left while the display is on
                if (!isUriTimerSet() && !isWithinActiveTime() && isDisplayOn()&& isFullyRegistered()) {
                    if (!isIdleTimerSet()){
                        if (canTurnOffBasedOnLineCallStates()){
                            // call screen not active so power off display
                            displayOff();
                        }
                    }
                }
            }
            // Disable for call present              
            if (value > 0 && !canPowerOffBasedOnLineCallStates()){
            	// ew is false here, so overrides are ignored. This closes or re-shows an alert the
            	// call interrupts and resets the countdown as for user activity.
            	doEnergyWiseUserActiveAction(false);
            }

            // There are situations where call count does not let us power off
            // like during a call. If power down warning has not been seen and 
            // we are now in a power down state then show warning
            if(value == 0 && !powerdownFailed && inStateToAlert() && !isUpgradeInProgress()  && canPowerOffBasedOnLineCallStates())
            {
                displayPowerDownWarning(true);
            }
    }
    
    
    /**
     * Reacts to the EW protocol status, ignoring repeats of the last value. Leaving ACTIVE (3)
     * closes a showing alert, records the failure and cancels the timers, unless the switch
     * started the alert. Reaching ACTIVE tries to show the warning when none is up, with
     * shouldPopAlert making the final decision. powerOffFromSwitch is cleared in both cases.
     */
    private void handleEWStatusChanged(IntegerProperty ewcl) {
		//	EW status changed
		int newCLState = ewcl.getValue();
		trace(Level.DEBUG,
				"ewcl status changed from "
						+ EWCLStatusProperty.toString(previousEWCLStatus)
						+ " to "
						+ EWCLStatusProperty.toString(newCLState));
		//	If no change, bail out
		if (previousEWCLStatus == newCLState) {
			trace(Level.DEBUG,
					"duplicated ewcl status changed to "
							+ EWCLStatusProperty.toString(ewcl.getValue()));
			return;
		}
		previousEWCLStatus = newCLState;

		trace(Level.DEBUG,
				"ewcl status changed to "
						+ EWCLStatusProperty.toString(ewcl.getValue()));

		if( ENERGYWISE_PROTOCOL_STATUS_ACTIVE != newCLState ) {
			trace(Level.DEBUG,"will cancel all PSP-timers and lower PSP-Alert since EW has changed to inactive ");		
			// if already powered off via switch, do not cancel pop-up
			// to prevent keeping psp-alert opened forever, alert pop-up
			// must be closed since switch will cut-off power a while later
			if( isEWAlerting() && !powerOffFromSwitch) {
				recordPSPFailure();
				cancelAllPowerTimers();
				lowerAppHelper();
			}
			powerOffFromSwitch = false;
		} else {
			if( !isEWAlerting() ) {
				trace(Level.DEBUG,"try to pop-up PSP-Alert");
				displayPowerDownWarning(true);
			} else {
				trace(Level.DEBUG,"try to pop-up PSP-Alert");			
		}
			powerOffFromSwitch = false;		
		}	
    }

    /**
     * Acts only on real transitions. Moving to local power closes a showing alert, records the
     * missing inline power and cancels the timers. Moving to inline power tries to show the
     * warning, subject to shouldPopAlert.
     */
    private void handlePowerSourceChanged(boolean wasInline, boolean isInline) {
        if( wasInline != isInline ) {
            if( wasInline && !isInline ) {
                // change from inline, to local power
                trace(Level.DEBUG,"will cancel all PSP-timers and lower PSP-Alert since power-source has changed to non-inline-power");
                if( isEWAlerting() ) {
                    recordPowerSourceFailure();
                    cancelAllPowerTimers();                
                    lowerAppHelper();
                }
            }
            else if( !wasInline && isInline ){
                trace(Level.DEBUG,"try to pop-up PSP-Alert");
                displayPowerDownWarning(true);
            }
        }        
    }

	public void propertyChanged(Property property) {
        String propertyName = property.getName();
        
        trace(Level.DEBUG, "propertyChanged: " + propertyName );

		if (propertyName.equals("device.settings.energywise.servicestatus")) {
			trace(Level.DEBUG,"energywise status changed to "+ ((IntegerProperty)property).getValue());
			handleEWStatusChanged((IntegerProperty)property);
		} else if ( propertyName.equals("device.settings.powerconsumption") ) {
			boolean currentStatus = ((PowerConsumptionProperty)property).isInlinePowered();
			trace(Level.DEBUG,"currentPower changed, Property info:" +
					((PowerConsumptionProperty)property).toString());
			// Passes the stored source before updating it, so the handler sees both the old and
			// the new value.
			handlePowerSourceChanged(isInLinePower, currentStatus);
			isInLinePower = currentStatus;
		} else if (propertyName.equals("device.callagent.callcount")) {
            handleCallCountChanged((IntegerProperty)property);
		} else if (propertyName.equals(fullyRegisteredProperty.getName()) ) {
            // Once registered outside active time, with no idle timer and no call activity, the
            // display goes off. Losing registration, or being registered inside active time, turns
            // it on. Both are skipped while a URI override is active.
            if (!isUriTimerSet()) {
                    if (isFullyRegistered() && !isWithinActiveTime()) {
                        if (!isIdleTimerSet()){
                            if (canTurnOffBasedOnLineCallStates()){
                                displayOff();
                                clearIdleTimer();
                            }
                        }
                    } else
                        displayOn();
            }
        }  
		else if ((propertyName.equals("device.settings.powersave")) ||
				 (propertyName.equals("device.settings.config.timeshift"))) {
			if (!isUriTimerSet()) {
				resetToCurrentDisplayState();
                if (!isFullyRegistered())
                		displayOn();
			}
			if (propertyName.equals("device.settings.config.timeshift")) {
				// Power-down can only be offered once the clock has been set, as shouldPopAlert
				// checks; the first timeshift change is also what first builds the power timers.
				timeshiftChanged = true;				
				setDefaultPowerTimers();
				powerdownFailed = false;
			}			
		} else if (propertyName.equals("device.settings.energywise.config")) {
			powerOffFromSwitch = false;			
			// Reset timers if EnergyWise configuration changes
			if (timeshiftChanged) {
				setDefaultPowerTimers();
			}
			// Allow energywise timers to reset if the powerdown
			// mode is switched on then off then back on during the day.
			powerdownFailed = false;
            // With the feature off, or off for today, the phone power level returns to the
            // display-based value: 10 when lit and 7 when dark, the same values displayOn and
            // displayOff use.
            if (!ewProperty.isEnabled() || !ewProperty.isEnabledToday()) {
                setPhonePowerLevel(isDisplayOn()?10:7, true);
            }
        } else if (propertyName.equals("device.settings.energywise.swpowerlevel")) {
            handleSwitchPropertyChanged((PowerLevelProperty)property);
        } else if (propertyName.equals("device.settings.accessories.accessorylist")) {
            // Only a real change to the accessory list counts as activity. The stored copy is what
            // the next notification is compared against.
            if (!accessoryListProperty.isEqual((AccessoryListProperty)property)) {
                doDefaultUserActiveAction();
            }
            accessoryListProperty = ((AccessoryListProperty)property).getCopy();
        } else if(propertyName.equals(LineProperty.createPropertyName(1))) {
			PropertyHelper.commitStringProperty("device.settings.energywise.keywords", getEnergywiseKeywords());
		} else if(propertyName.equals("device.vpn.login")) {
            doDefaultUserActiveAction();
	    } 
    }
    
	public void propertyAdded(Property property) {
        if(property.getName().equals(LineProperty.createPropertyName(1))) {
			lineProperty = (LineProperty)property;
			PropertyHelper.commitStringProperty("device.settings.energywise.keywords", getEnergywiseKeywords());
        } 
    }

	public void propertyRemoved(Property property) {
	}

    /**
     * Re-arm the display timers and apply the display state required by
     * the current screensaver settings.
     */
    private void resetToCurrentDisplayState() {
        
        // Both schedule timers are cancelled and recreated from the current screensaver settings
        // before the display state is decided.
        clearDisplayOnTimer();
        clearDisplayOffTimer();
        setDisplayOnTimer();
        setDisplayOffTimer();

            // Outside active time, an idle period still in progress is shortened to the time left;
            // for example, with a 600000 ms idle duration and a key press 250000 ms ago, 350000 ms
            // remain. Otherwise the idle timer is dropped and the display turned off unless an
            // override, call activity or missing registration keeps it on. Inside active time the
            // display is forced on.
            if (!isWithinActiveTime()) {
                if (isIdleTimerSet() && !isInteractionDeltaExpired()) {
                    if (isIdleTimerSet()) {
                        long interval = System.currentTimeMillis() - lastUserInteraction;
                        this.setIdleTimer(screenSaveProperty.getIdleDuration() - interval);
                    }
                } else {
                    clearIdleTimer();
                    if (!isUriTimerSet() && canTurnOffBasedOnLineCallStates() && isFullyRegistered()) {
                    		displayOff();
                    }
                }
            } else {
                clearIdleTimer();
                displayOn();
            }
    }

    /**
     * Retimes an installed idle timer instead of creating a second one. If Timer rejects the
     * interval with IllegalArgumentException, the timer is set to ONE_HOUR instead.
     */
    private void setIdleTimer(long duration) {
        trace(Level.DEBUG, "setIdleTimer("+duration+")");
        try {
            if (isIdleTimerSet()){
                this.theDisplayOffIdleTimer.setInterval(duration);
            } else {
				this.theDisplayOffIdleTimer = new Timer(timerProxy, duration, 1, "DisplayTaskIdleTimer");
			}
        } catch (IllegalArgumentException ex) {
            // revert to using a default-timer, 1 hour
            setIdleTimer(ONE_HOUR);
        }
	}
    
    /**
     * Requires both an installed timer and one that reports itself running.
     */
    public boolean isPowerOffIdleTimerRunning() {
        boolean result;
        boolean notNull = !(thePowerOffIdleTimer == Timer.NULL_TIMER);
        boolean isRunning = thePowerOffIdleTimer.getIsRunning();
        result = notNull && isRunning;
        return result;
    }

	/**
	 * Starts the idle countdown that leads to a warning: the configured idle duration minus the
	 * ten-minute alert lead. For example, 1800000 ms (30 minutes) fires after 1200000 ms, and the
	 * warning covers the last 10 minutes. The duration is saved in powerOffIdleDuration so
	 * setDefaultPowerTimers can detect a changed setting. A rejected interval falls back to one
	 * hour.
	 */
	private void setPowerOffIdleTimer() {
        powerOffIdleDuration = ewProperty.getIdleDuration();
        long duration = powerOffIdleDuration - ALERT_BEFORE_SHUTDOWN_INTERVAL;
        
        trace(Level.DEBUG, "setPowerOffIdleTimer duration: "+TimeFormat.formatDurationString(duration));
		
        try {
            if (isPowerOffIdleTimerRunning()){
                this.thePowerOffIdleTimer.setInterval(duration);
            } else {                
                this.thePowerOffIdleTimer = new Timer(this.timerProxy, duration, 1, "PowerOffIdleTimer");
            }	
        } catch (IllegalArgumentException ex) {
            trace(Level.WARN,ex + " using a default POWER OFF IDLE timer: " + ONE_HOUR);
            cancelPowerOffIdleTimer();
            this.thePowerOffIdleTimer = new Timer(this.timerProxy, ONE_HOUR, 1, "PowerOffIdleTimer");
        }
	}
	

    /**
     * Cancels and resets the screensaver idle timer, so isIdleTimerSet reports false afterwards.
     */
    private void clearIdleTimer() {
		trace(Level.DEBUG, "clearIdleTimer()");
        if (this.theDisplayOffIdleTimer != Timer.NULL_TIMER) {
            this.theDisplayOffIdleTimer.cancel();
            this.theDisplayOffIdleTimer = Timer.NULL_TIMER;
		}
	}

    private boolean inStateToAlert() {
        // alert the user if the phone is in power-down state or 
        // power-down state's duration is less than 10 minute
        boolean result;

        // True when no idle countdown or alert is active, more than ten minutes remain until
        // power-on, and the phone is either outside the power-on window or in the alert window.
        // For example, with the feature enabled today, off time 8 minutes away and on time 12
        // hours away passes; on time 5 minutes away fails.
        result = !isPowerOffIdleTimerRunning() &&
            !isEWAlerting() &&
            EWProperty.getDurationToOn() > ALERT_BEFORE_SHUTDOWN_INTERVAL &&
            (!isWithinPowerOnTime() || isWithinPowerDownAlertTime());

        trace(Level.DEBUG, "inStateToAlert() = " + result);
        return result;
    }
    
    /**
     * When isGoing2Alert is true, the "no alert showing" condition is dropped so that an alert
     * already on screen does not block shouldPopAlert. When it is false, inStateToAlert() is used
     * unchanged.
     */
    private boolean inStateToAlert(boolean isGoing2Alert) {
        
        boolean result = false;
        if (isGoing2Alert) {
            result = 
            !isPowerOffIdleTimerRunning() &&
            EWProperty.getDurationToOn() > ALERT_BEFORE_SHUTDOWN_INTERVAL &&
            (!isWithinPowerOnTime() || isWithinPowerDownAlertTime());            
        } else    
            result = inStateToAlert();

        return result;
    }

	/**
	 * Alert window: the feature is enabled today and the phone is either within ten minutes of the
	 * next off time or already outside the power-on window.
	 */
	private boolean isWithinPowerDownAlertTime() {
		// if ew is not enabled today, then should not pop-up 
        if( !ewProperty.isEnabledToday() ) {
            return false;
        }
        
		return 
                ewProperty.getDurationToOff() <= ALERT_BEFORE_SHUTDOWN_INTERVAL
                || !isWithinPowerOnTime();
	}


    private void doDefaultUserActiveAction(){
        doDefaultUserActiveAction(false);
    }
    
	/**
	 * Shared user-activity path for key presses, accessory and VPN changes and switch levels 8 to
	 * 10. It drops any URI override, restarts the screensaver idle period from now, runs the EW
	 * activity logic and turns the display on. When energywiseAction is true, the phone power
	 * level is taken from the switch level.
	 */
	private void doDefaultUserActiveAction(boolean energywiseAction) {
		trace(Level.DEBUG, "[doDefaultUserActiveAction] ew:"+energywiseAction);
		clearUriTimer();  

		// Set the time this user activity occurred
		lastUserInteraction = System.currentTimeMillis();
		setIdleTimer(screenSaveProperty.getIdleDuration());	
		doEnergyWiseUserActiveAction(energywiseAction);
		displayOn(energywiseAction);
	}

	/**
	 * Handles user activity for power-down. It runs only when the feature is enabled, an alert
	 * shows, or ew is true with overrides allowed, and only while powerdownFailed is clear. Inside
	 * the alert window, an alert is closed when the display is lit, or re-shown in its display-off
	 * form when dark. Outside the window, an alert counts as cancelled by the user: a status
	 * message is stored, the phone level is set to 10 and the alert is closed.
	 */
	private void doEnergyWiseUserActiveAction(boolean ew) {
        // Sampled once so that both decisions below use the same value.
        boolean isWithinPowerDownAlertTime = isWithinPowerDownAlertTime();
		trace(Level.DEBUG, "doEnergyWiseUserActiveAction()" + 
				"\new = "+ ew+
                "\nenergySaveProperty.isEnabled() = " + ewProperty.isEnabled() +
                "\new-enabled-today:"+ewProperty.isEnabledToday()+
                "\nisAlerting() = "+ isEWAlerting() +
                "\nallowEnergyWiseOverrides.getValue() = "+allowEnergyWiseOverrides.getValue()+
                "\nin ew-alert timeframe?"+(ewProperty.getDurationToOff() <= ALERT_BEFORE_SHUTDOWN_INTERVAL)+
                "\nisWithinPowerOnTime()?"+ isWithinPowerOnTime() +
                "\nisWithinPowerDownAlertTime = "+ isWithinPowerDownAlertTime +
                "\nisDisplayOn() = "+ isDisplayOn() + 
                "\nisPowerOffTimerRunning() = "+ isPowerOffTimerRunning() +
                "\npowerdownFailed="+powerdownFailed);
		
		if ( (ewProperty.isEnabled() || isEWAlerting() || (ew && allowEnergyWiseOverrides.getValue())) && !powerdownFailed) {
            if (isEWAlerting()) {
                cancelAllPowerTimers(true);
                if (isWithinPowerDownAlertTime){
                    /*
                     * display and alert are currently active:
                     * close the powerdown alert.
                     */
                    if (isDisplayOn()) {
                        lowerAppHelper();
                    }
                    /*
                     * Display went off during alert.
                     */
                    else {
                        displayPowerDownWarning(false);
                        setSelectLED(SELECT_LED_OFF);
                    }
                }
                else {
                    String msg = PhraseTags.getPhraseText(PhraseTags.PHONE_OFF_CANCELLED_BY_USER);
                    ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(msg);
                    energywisePhonePowerLevel.setValue(10);
                    lowerAppHelper();                   
                }
            }
            /*
             * not alerting
             */
            else {
				lowerAppHelper();
            }
            // Inside the alert window, activity restarts the full idle countdown; for example, a
            // 30-minute idle duration puts the next warning 20 minutes away. Outside it, the idle
            // timer is dropped and a warning timer is aimed at the next off time when none is
            // installed.
            if (isWithinPowerDownAlertTime){
				trace(Level.NOTICE, "doEnergyWiseUserActiveAction()=>set ew-power-off-idle-timer");
                setPowerOffIdleTimer();
            }
            else {
				trace(Level.NOTICE, "doEnergyWiseUserActiveAction()=>cancel ew-power-off-idle-timer");
                cancelPowerOffIdleTimer();
                if( !isPowerOffTimerRunning() ) {
                    setPowerOffTimer(ewProperty.getDurationToOff(), true);
                }
            }
		}
	}

	protected int getQueuePriority() {
		return 6;
	}

	/**
	 * Any installed idle timer counts as set, whether or not it is still running; clearIdleTimer
	 * is what resets it.
	 */
	private boolean isIdleTimerSet() {
		trace(Level.DEBUG, "IsIdleTimerSet NULL="+(this.theDisplayOffIdleTimer != Timer.NULL_TIMER));
		return (this.theDisplayOffIdleTimer != Timer.NULL_TIMER);
	}
	
	private boolean isUriTimerSet() {
		trace(Level.DEBUG, "isUriTimerSet="+(uriTimer != Timer.NULL_TIMER));
		return (uriTimer != Timer.NULL_TIMER);
	}

	private boolean isFullyRegistered() {
		trace(Level.DEBUG, "isFullyRegisted="+fullyRegisteredProperty.getValue());
		return fullyRegisteredProperty.getValue();
	}
	
	private boolean isWithinActiveTime() {
		boolean wat = this.screenSaveProperty.isWithinActiveTime();
		trace(Level.DEBUG, "isWithinActiveTime=" + wat);
		return wat;
	}

    private boolean isWithinPowerOnTime() {
        return ewProperty.isWithinPowerOnTime();
    }
    
	protected int getInitialQueueLength() {
		return 264;
	}
	
	/**
	 * First setup stage. It registers tracing, adds missing wallpaper and brightness defaults, and
	 * builds the timer and property proxies. It then finds or creates the screensaver and EW
	 * config properties before listening to them. It forces clean-screen mode off in both the new
	 * and the existing case, and finally subscribes the factory-reset listener.
	 */
	protected void onPreload() {
		//  Register traces for debugging
		TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
		createDisplayProperties();
		// An timer event triggered proxy: use for idle timer
		timerProxy = (ITimerListener.Proxy) getQueueManager().createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        // An event received proxy: use for property changes
		propertyProxy = (IPropertyListener.Proxy)getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
		if( Property.propertyExists("device.settings.powersave") )
		{
			screenSaveProperty = (ScreenSaveProperty)Property.getProperty("device.settings.powersave");
		}
		else
		{
			screenSaveProperty = new ScreenSaveProperty();
			Property.addProperty("device.settings.powersave", (Property)screenSaveProperty, true);
		}
        screenSaveProperty.addListener(propertyProxy);
		if( Property.propertyExists("device.settings.energywise.config") )
		{
			ewProperty = ((EWProperty)Property.getProperty("device.settings.energywise.config"));
		}
		else
		{
			ewProperty = new EWProperty();
			Property.addProperty("device.settings.energywise.config", (Property)ewProperty, true);
		}
		ewProperty.addListener(propertyProxy);
		
        lcdEnabledProperty = ((BooleanProperty)Property.getProperty("device.prefs.lcdenabled"));
		try {
			SystemManager.getPropertyManager().addListener(propertyProxy,
						"device.settings.config.timeshift");
		} catch (PropertyException e) {
			trace(Level.INFO, "Failed to get add listener: device.settings.config.timeshift excep: "+e.getMessage());
        }
		// clean screen mode always starts disabled
		if( !Property.propertyExists("device.display.screencleanenabled") ) {
			cleanScreenEnabledProperty = new BooleanProperty(false);
			Property.addProperty("device.display.screencleanenabled", cleanScreenEnabledProperty, false);
		}
		else {
			cleanScreenEnabledProperty = (BooleanProperty)Property.getProperty("device.display.screencleanenabled");
			cleanScreenEnabledProperty.setValue(false);
        }
        // Class objects come from static fields filled on first use by classForName; the same
        // conditional expression is repeated for the getService and getInterface arguments.
        resetService = (IReset)SystemManager.getService(resetClass == null ? (resetClass = classForName("cip.sys.IReset")) : resetClass).getInterface(resetClass == null ? (resetClass = classForName("cip.sys.IReset")) : resetClass);
        resetProxy = (IResetListener.Proxy)getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
    	if (TraceDefaults.checkLevel(Level.NOTICE)) {
    		TraceDefaults.traceInterface.notice(this.getClass().getName(), "onPreload",
    				"[EW] to subscribe factory-reset listener");
    	}
    	resetService.subscribe(resetProxy, true);
    	   
	} 
	
	 private String getEnergywiseKeywords() {
			StringProperty model = (StringProperty) StringProperty
					.getProperty("device.settings.modelnumber");
			ByteArrayProperty macAddr = (ByteArrayProperty) ByteArrayProperty
					.getProperty("device.settings.network.macaddress");
			StringBuffer keywodrs = new StringBuffer();
			keywodrs.append(macAddr.toString());
			keywodrs.append(",");
			keywodrs.append(model.getValue());
			keywodrs.append(",");
			keywodrs.append("DN-");
			keywodrs.append((lineProperty != null) ? lineProperty.getDn() : "");
			return keywodrs.toString();
		}

	protected boolean ewAppLoad() {
        inputManager = (InputManager) SystemManager.getService(inputManagerClass == null ? (inputManagerClass = classForName("cip.userio.InputManager")) : inputManagerClass).getInterface(inputManagerClass == null ? (inputManagerClass = classForName("cip.userio.InputManager")) : inputManagerClass);
        // The service is looked up under the cip.app.IUserActivity name, while the interface taken
        // from it is the inner IUserActivityListener$Source type.
        userActivityManager = (IUserActivityListener.Source) SystemManager.getService(userActivityServiceClass == null ? (userActivityServiceClass = classForName("cip.app.IUserActivity")) : userActivityServiceClass).getInterface(userActivitySourceClass == null ? (userActivitySourceClass = classForName("cip.app.IUserActivityListener$Source")) : userActivitySourceClass);
        userActivityProxy = (IUserActivityListener.Proxy)getQueueManager().createProxy(new IUserActivityListener.Dispatcher(userActivity), IUserActivityListener.FAMILY);
        screenCtrlInterface = (IScreenCtrlListener)this.getQueueManager().createProxy(new IScreenCtrlListener.Dispatcher(this), IScreenCtrlListener.FAMILY);
        inputManager.addListener(screenCtrlInterface, screenCtrlListenerClass == null ? (screenCtrlListenerClass = classForName("cip.userio.IScreenCtrlListener")) : screenCtrlListenerClass);
        userActivityManager.addListener(userActivityProxy, userActivityListenerClass == null ? (userActivityListenerClass = classForName("cip.app.IUserActivityListener")) : userActivityListenerClass);
        
        
        try {
                // Set up call count watcher
                activeCallCountProperty = (IntegerProperty)Property.getProperty("device.callagent.callcount");
                activeCallCountProperty.addListener(propertyProxy);   
        }catch (PropertyException e) {
            // Handle exception - No property, nothing to do...
                trace(Level.WARN, "Caught(" + e + ") while adding listener");
        }

    	// Prime by hand to avoid lower app if this property is missing
        try {
            fullyRegisteredProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
            fullyRegisteredProperty.addListener(propertyProxy);
        } catch (PropertyException e) {
            // Defaults to registered, so the turn-off checks that require registration can still
            // pass.
            fullyRegisteredProperty = new BooleanProperty(true);
            trace(Level.WARN, "Caught(" + e + ") while adding listener");
        }
        
        try
        {
            AccessoryListProperty property = (AccessoryListProperty)Property.getProperty("device.settings.accessories.accessorylist");
            property.addListener(propertyProxy);
            accessoryListProperty = property.getCopy();            
        } catch(PropertyException e ) {
            // Handle exception - No property, nothing to do...
            accessoryListProperty = new AccessoryListProperty();
            trace(Level.WARN, "Caught(" + e + ") while adding listener");
        }

        allowEnergyWiseOverrides = (BooleanProperty)Property.getProperty("device.settings.energywise.overrides");
        enableAudibleAlerts = (BooleanProperty)Property.getProperty("device.settings.display.audiblealerts");
        energywiseSwitchPowerLevel = (PowerLevelProperty)Property.getProperty("device.settings.energywise.swpowerlevel");
        energywiseSwitchPowerLevel.addListener(propertyProxy);
        energywisePhonePowerLevel = (PowerLevelProperty)Property.getProperty("device.settings.energywise.phonepowerlevel");
        domain = (StringProperty)Property.getProperty("device.settings.energywise.domain");
        power = (PowerConsumptionProperty)Property.getProperty("device.settings.powerconsumption");
        if (power != null) {
			trace(Level.DEBUG,
					"PowerConsumptionProperty info =>" + power.toString());
			// Seeds the previous power source so the first change notification is compared with
			// the real starting value.
			isInLinePower = power.isInlinePowered();
			power.addListener(propertyProxy);
		} else {
			trace(Level.ERROR,"failed to get PowerConsumptionProperty");
        }
		ewStatusProperty = (IntegerProperty)Property.getProperty("device.settings.energywise.servicestatus");
        if( ewStatusProperty != null ) {
			trace(Level.DEBUG,"energywise status =>" + ewStatusProperty.getValue());
			ewStatusProperty.addListener(propertyProxy);
			previousEWCLStatus = ewStatusProperty.getValue();
		} else {
			trace(Level.ERROR,"failed to get energywise status");
		}
        upgradeService = (IUpgradeService)SystemManager.getService(upgradeServiceClass == null ? (upgradeServiceClass = classForName("cip.sys.IUpgradeService")) : upgradeServiceClass).getInterface(upgradeServiceClass == null ? (upgradeServiceClass = classForName("cip.sys.IUpgradeService")) : upgradeServiceClass);
        upgradeService.subscribe(this);
        SystemManager.getPropertyManager().addListener(propertyProxy, LineProperty.createPropertyName(1));
        PropertyHelper.commitStringProperty("device.settings.energywise.keywords", getEnergywiseKeywords());

        // create the VPN Login property with a default value if it does not exist yet
        if (!SystemManager.getPropertyManager().propertyExists("device.vpn.login")){
            vpnLoginProperty = new IntegerProperty(0);
            SystemManager.getPropertyManager().addProperty(vpnLoginProperty,"device.vpn.login", false);
        }
        else {
            vpnLoginProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.vpn.login");
        }
        vpnLoginProperty.addListener(propertyProxy);
        
        displayManager.initUIComponents();
        if (supportsDisplayUri()) { 
        	uriListener = (IUriListener.Proxy)getQueueManager().createProxy(new IUriListener.Dispatcher(this), IUriListener.FAMILY);
    		new UriRegistryEntry(uriListener, DISPLAY_URI, true);
        }
		
		// make sure brightness is at correct level
		displayOn();
        
        return true;
    }

    public MessageQueueManager getQueueManager() {
        return queueManager;
    }
    	
	/**
	 * Epilogue
	 */	
	protected void ewAppUnload() {
        // Turns the lamp off, detaches from the input, user-activity, property and upgrade
        // sources, removes the queue proxies and cancels the display, idle and URI timers.
        trace(Level.DEBUG,toString()+" myAppUnload...");
        
        setSelectLED(SELECT_LED_OFF);
        inputManager.removeListener(screenCtrlInterface, screenCtrlListenerClass == null ? (screenCtrlListenerClass = classForName("cip.userio.IScreenCtrlListener")) : screenCtrlListenerClass);
        userActivityManager.removeListener(userActivityProxy, userActivityListenerClass == null ? (userActivityListenerClass = classForName("cip.app.IUserActivityListener")) : userActivityListenerClass);
        getQueueManager().removeProxy((InterfaceProxy)screenCtrlInterface);
        getQueueManager().removeProxy(timerProxy);
        getQueueManager().removeProxy(userActivityProxy);
        if(supportsDisplayUri())
        	getQueueManager().removeProxy(uriListener);
        SystemManager.getPropertyManager().removeListener(propertyProxy);
        getQueueManager().removeProxy(propertyProxy);

        clearDisplayOnTimer();
        clearDisplayOffTimer();  
		clearIdleTimer();
        clearUriTimer();
        upgradeService.unsubscribe(this);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
	}

	/**
	 * Toggles clean-screen mode on key-down and on every auto-repeat, so holding the display key
	 * flips the mode on each repeat event.
	 */
	public void display(KeyAction action) {
        if (action.equals(KeyAction.DOWN) || action.equals(KeyAction.REPEAT)) {
        	if (cleanScreenEnabledProperty.getValue()) {
        		disableScreenCleanMode();
            } else {
            	enableScreenCleanMode();
            }
        }
	}

    /**
     * Handles the screensaver schedule. The on-timer forces the display on within active time. The
     * off-timer turns the display off outside active time once the user has been idle long enough,
     * or otherwise arms the idle timer for the remainder. The idle timer turns the display off and
     * clears itself. A URI override suppresses the display change but not the re-arming.
     */
    private void handleDisplayTimer(Timer timer) {
        if (timer.equals(theDisplayOnTimer)) {
            if (!isUriTimerSet() && isWithinActiveTime()) {
                displayOn();  
                clearIdleTimer();
            }
            
            // Restart new timer for next on-set
        	setDisplayOnTimer();
        } else if (timer.equals(theDisplayOffTimer)) {
            if (!isUriTimerSet() && !isWithinActiveTime() && !isIdleTimerSet() && isFullyRegistered() ) {
                if (isInteractionDeltaExpired()){
                	if (canTurnOffBasedOnLineCallStates()){
	                    // call screen not active so power off display
	                	displayOff();
	                }
                }
                else {
                	// For example, a 600000 ms idle duration with the last action 450000 ms ago
                	// arms the idle timer for the remaining 150000 ms.
                	long interval = (System.currentTimeMillis() - lastUserInteraction) ;
                	setIdleTimer(screenSaveProperty.getIdleDuration() - interval);
                }
            }
			setDisplayOffTimer();
        } else if (timer.equals(theDisplayOffIdleTimer)) {
            if (!isUriTimerSet() && !isWithinActiveTime() && isFullyRegistered()) {
                if (canTurnOffBasedOnLineCallStates()){
                    // call screen not active so power off display
                    displayOff();
                }
			}
            clearIdleTimer();

        }
    }
    
    private boolean isUpgradeInProgress() {
        return upgradeService.downloadInProgress();
    }

    /**
     * Handles the four power-related timers. The power-off timer's Boolean user data marks the
     * final countdown: a non-final firing shows the warning, and a final one requests power-down.
     * Both require no upgrade, no call activity, and the feature enabled today or overridden. The
     * idle timer shows the warning inside the alert window, the audible timer plays a reminder and
     * schedules the next, and the LED timer toggles the lamp.
     */
    private void handlePowerTimer(Timer timer) {
        if( timer == thePowerOffTimer ) {
            // setPowerOffTimer stores !userWarning here, so true means this firing should power
            // down.
            Boolean isFinalAlert = (Boolean)timer.getUserData();
            trace(Level.DEBUG,"thePowerOffTimer:"
            		+ "\nisUpgradeInProgress()=" + isUpgradeInProgress()
                    + "\newProperty.isEnabledToday()=" + ewProperty.isEnabledToday()
                    + "\ncanPowerOffBasedOnLineCallStates()=" + canPowerOffBasedOnLineCallStates()
            		+ "\nisWithinPowerDownAlertTime()=" + isWithinPowerDownAlertTime()
            		+ "\npowerDownFailedd=" + powerdownFailed
            		+ "\nallowEnergyWiseOverrides=" + allowEnergyWiseOverrides.getValue()
            		+ "\newProperty.getDurationToOn()=" + TimeFormat.formatDurationString(EWProperty.getDurationToOn())
            		+ "\newProperty.getDurationToOff()=" + TimeFormat.formatDurationString(ewProperty.getDurationToOff())
            		+ "\nEW-Status="+getEWStatus()
            		+ "\nisInlinePower="+ power.isInlinePowered()
            		+ "\nisFinalTimer="+ isFinalAlert);
                        
            // An upgrade or call activity cancels the whole countdown and closes any alert without
            // re-arming anything; the call-count and upgrade-status handlers re-arm it later.
            if(!isUpgradeInProgress() && canPowerOffBasedOnLineCallStates() )
            {
                if(ewProperty.isEnabledToday() || allowEnergyWiseOverrides.getValue())
                {
                    // A non-final firing shows the ten-minute warning; if shouldPopAlert passes,
                    // displayPowerDownWarning re-arms this timer as the final countdown.
                    if( !isFinalAlert.booleanValue() ) {
						displayPowerDownWarning(true);
                    }                    
                    else {
                        trace(Level.DEBUG,"try to cancel all EW timers");
                        // All timers stop first. On a domain or power-source failure, the warning
                        // timer is re-armed for the next off time and powerdownFailed blocks
                        // further attempts until a config or timeshift change clears it.
                        cancelAllPowerTimers();
                        if (domain.getValue().length() == 0)
                        {
                            // No domain configured, cannot power down
                            String msg = PhraseTags.getPhraseText(PhraseTags.PHONE_OFF_ERROR_NO_DOMAIN);
                            ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(msg);
                            Alarmer.alarm(new PowerSavePlusFailureAlarm(1));
                            setPowerOffTimer(ewProperty.getDurationToOff(), true);
                            powerdownFailed = true;
                        }
                        else if (!power.isInlinePowered()) {
                            String msg = PhraseTags.getPhraseText(PhraseTags.PHONE_OFF_ERROR_NO_POE);
                            ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(msg);
                            Alarmer.alarm(new PowerSavePlusFailureAlarm(3));
                            setPowerOffTimer(ewProperty.getDurationToOff(), true);
                            powerdownFailed = true;
                        } else {
							powerOffFromSwitch = false;							
                            IntegerProperty powerdownTimeProperty = (IntegerProperty)Property.getProperty("device.settings.energywise.powerdownstatus");
                            // The seconds until the next power-on, for example 28800 for 8 hours,
                            // are committed to the power-down status property. The reset request
                            // is made only when that commit succeeds; a failed commit raises alarm
                            // code 4 and sets powerdownFailed.
                            int timeUntilPowerOn_Secs = (int)ewProperty.getDurationToOnInSeconds();
                            powerdownTimeProperty.setValue(timeUntilPowerOn_Secs);
                            if (powerdownTimeProperty.commit()){
                            	trace(Level.DEBUG,"try to do EW power-down reset, switch will power-on phone "+timeUntilPowerOn_Secs+" seconds later");
                                JPlatUi.setUnregReason(32);
                            	resetService.powerDownResetRequest();
                            }
                            else {
                                trace(Level.DEBUG,"failed to do EW power-down reset");
                                Alarmer.alarm(new PowerSavePlusFailureAlarm(4));
                                String msg = PhraseTags.getPhraseText(PhraseTags.PHONE_OFF_ERROR_NO_IOS);
                                ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(msg);
                                powerdownFailed = true;
                            }                            
                        }
                        // The alert is closed after every final-timer outcome, success or failure.
                        lowerAppHelper();
                    }
                }
                else {
					// With the feature off for today and no override, the countdown moves to the
					// next scheduled off time and the alert closes.
					trace(Level.NOTICE, "cancelAllPowerTimers, PSP and EW override not enable. \n");
                    cancelAllPowerTimers();
                    setPowerOffTimer(ewProperty.getDurationToOff(), true);
                    lowerAppHelper();
                }
            }
            else {
                cancelAllPowerTimers();
                lowerAppHelper();				
            }
        }
        else if( timer == thePowerOffIdleTimer ) {
			
			trace(Level.DEBUG, "thePowerOffIdleTimer:"+
                    "\nisUpgradeInProgress()=" + isUpgradeInProgress()+
                    "\nenergySaveProperty.isEnabledToday()=" + ewProperty.isEnabledToday()+
                    "\ncanPowerOffBasedOnLineCallStates()=" + canPowerOffBasedOnLineCallStates()+
            		"\npowerdownFailed=" + powerdownFailed+
            		"\nisWithinPowerDownAlertTime()=" + isWithinPowerDownAlertTime()+
            		"\nenergySaveProperty.getDurationToOn()=" + TimeFormat.formatDurationString(EWProperty.getDurationToOn()) +
            		"\nenergySaveProperty.getDurationToOff()=" + TimeFormat.formatDurationString(ewProperty.getDurationToOff()) +
            		"\nEW-Status="+getEWStatus() +
            		"\nisInlinePower="+ power.isInlinePowered());
			
            // Cleared before the checks so that isPowerOffIdleTimerRunning reports false inside
            // displayPowerDownWarning and inStateToAlert, which would otherwise block the warning
            // this timer exists to raise.
            thePowerOffIdleTimer = Timer.NULL_TIMER;
            if(!isUpgradeInProgress() && canPowerOffBasedOnLineCallStates() && !powerdownFailed ) {
                if (ewProperty.isEnabledToday() && isWithinPowerDownAlertTime()) {
                    // An alert already up is cancelled first, so the warning is raised again with
                    // a new ten-minute countdown.
                    if(isEWAlerting()){
                        cancelEWAlert();                        
                    }
                	displayPowerDownWarning(true);
                }
                else {
                    // reschedule the power-off timer
					setPowerOffTimer(ewProperty.getDurationToOff(), true);
					lowerAppHelper();
                }
            }
            else {
                // may be a call or call active from remote
                cancelAllPowerTimers();
                lowerAppHelper();
            }
        }
        else if (timer == thePowerOffAudibleTimer) {
            // User data holds the reminder number 1 to 4 set by setPowerOffAudibleTimer. Sound
            // plays only when audible alerts are enabled, but the chain continues either way.
            // After reminder 4, setPowerOffAudibleTimer gets count 5, finds no duration and
            // cancels the timer.
            int reminderIndex =
                (Integer)thePowerOffAudibleTimer.getUserData();
            if (reminderIndex <= MAX_AUDIBLE_ALERTS ){
                if (enableAudibleAlerts.getValue()){
                	this.playEWAudibleAlert(reminderIndex < MAX_AUDIBLE_ALERTS ? NORMAL_AUDIBLE_LOOP_COUNT : FINAL_AUDIBLE_LOOP_COUNT);
                }
                setPowerOffAudibleTimer();
            } else {
                // cancel timer at end
                cancelAudibleTimer();
            }
        } else if (timer == theSelectLEDTimer) { 
            // Each firing flips the lamp and sets the next interval: an even count lights it for
            // 300 ms and an odd count darkens it for 200 ms, a 500 ms cycle starting 10 ms after
            // setSelectLED.
            int LEDcount = (Integer)theSelectLEDTimer.getUserData();
            int LEDOntime = (LEDcount%2 == 0)?SELECT_FLASH_ON_INTERVAL:SELECT_FLASH_OFF_INTERVAL;
            int LEDstate = (LEDcount%2 == 0)?2:1;
            inputManager.lightLamp(2, 9, LEDstate, 0);
            theSelectLEDTimer.setInterval(LEDOntime);
            theSelectLEDTimer.setUserData(new Integer(LEDcount + 1));
        }
    }    
    
	/**
	 * Routes a timer by identity to the power or display handler, then checks clean-screen expiry
	 * and URI expiry. A timer matching none of the fields, such as one whose field has since been
	 * replaced, is ignored.
	 */
	public void timerFired(Timer timer) {
        if( timer == thePowerOffIdleTimer ||
            timer == thePowerOffTimer ||
            timer == thePowerOffAudibleTimer ||
            timer == theSelectLEDTimer)
        {
            handlePowerTimer(timer);
        }
		else if (timer == this.theDisplayOnTimer 
		          || timer == this.theDisplayOffTimer 
                   || timer == this.theDisplayOffIdleTimer ) {			
            handleDisplayTimer(timer);
		}
		else if( timer.equals(theDisabledTimer) ) {
			disableScreenCleanMode();
		}
        else if (timer.equals(uriTimer))
        {        	
            // The field is cleared before the schedule is reapplied, so resetToCurrentDisplayState
            // no longer sees an override and may turn the display off.
            clearUriTimer();
            resetToCurrentDisplayState();
        }
	}	
	
	/**
	 * Cancelling theCleanModeTimer is handed to timerFired as if it had fired.
	 */
	public void timerCanceled(Timer timer) {
		if( timer.equals(theCleanModeTimer) ) {
			timerFired(timer);
		}
	}
	
	/**
	 * Arms the next display-on check at the schedule's on point, capped at one hour; a value of
	 * zero or less also gives one hour. For example, 20 minutes ahead gives 1200000 ms, and 3
	 * hours ahead gives 3600000 ms with a new check then.
	 */
	private void setDisplayOnTimer() {
        long futureDate=screenSaveProperty.getDurationToOn();
        long durationTime;
        if( futureDate > ONE_HOUR || futureDate <= 0 ) {
            // clamp time span from the current time to the next turn on time to one hour
            durationTime = ONE_HOUR;
        }
        else {
            durationTime = futureDate;
        }
		
        try {
			this.theDisplayOnTimer = new Timer(this.timerProxy, durationTime, 1, "createDisplayOnTimer");
			trace(Level.DEBUG, "Created TimeToOnTimer with interval of: " + durationTime);
         } catch (IllegalArgumentException ex) {
            trace(Level.WARN, ex + " using a default timer");
			this.theDisplayOnTimer = new Timer(this.timerProxy, ONE_HOUR, 1, "createDisplayOnTimer");
        }
    }
	
	/**
	 * Same clamp for the off point: durations above one hour, or not positive, become one hour.
	 */
	private void setDisplayOffTimer() {
        long futureDate = screenSaveProperty.getDurationToOff();
        long durationTime;
        if( futureDate > ONE_HOUR || futureDate <= 0 ) {
            // clamp time span from the current time to the next turn off time to one hour
            durationTime = ONE_HOUR;
        }
        else {
            durationTime = futureDate;
        }
        
        try {
            this.theDisplayOffTimer = new Timer(this.timerProxy, durationTime, 1, "createDisplayOffTimer");
			trace(Level.DEBUG, "Created TimeToOffTimer with interval of: " + durationTime);
         } catch (IllegalArgumentException ex) {
            trace(Level.WARN, ex + " using a default timer");
            this.theDisplayOffTimer = new Timer(this.timerProxy, ONE_HOUR, 1, "createDisplayOffTimer");
        }
    }

   /**
    * Checks only that a timer object is installed, not that it is still counting;
    * cancelPowerOffTimer is what resets it.
    */
   private boolean isPowerOffTimerRunning() {
        boolean result;

        result = !(thePowerOffTimer == Timer.NULL_TIMER);

        trace(Level.DEBUG,"isPowerOffTimerRunning(): "+ result);
        return result;
    }
   
   protected void cancelAudibleTimer() {
       trace(Level.DEBUG, "cancelAudibleTimer");
       if( thePowerOffAudibleTimer != Timer.NULL_TIMER ) {
           thePowerOffAudibleTimer.cancel();
           thePowerOffAudibleTimer = Timer.NULL_TIMER;
       }
   }
   
   /**
    * Advances the reminder chain. With no timer installed the next reminder is number 1, after 100
    * ms; otherwise it is the current user data plus one. Reminders 2 and 3 follow after 3 minutes
    * and reminder 4 after 3.5 minutes. Beyond 4 the duration is -1 and the chain is cancelled. The
    * new timer carries its number as user data for handlePowerTimer.
    */
   protected void setPowerOffAudibleTimer() {
   	trace(Level.DEBUG,"setPowerOffAudibleTimer: enableAudibleAlerts=" + enableAudibleAlerts.getValue());

   	int count = 0;
       if ( thePowerOffAudibleTimer == Timer.NULL_TIMER ){
       	count = 1;
       }
       else {
           // increment AudibleTimer count
           count =
               ((Integer)thePowerOffAudibleTimer.getUserData()).intValue() + 1;
       }

       try {
           int duration;
           switch(count) {
           case 1:
			   duration = 100;
		break;
		case 2:
			duration = AUDIBLE_ALERT_DURATION;
			break;
           case 3:
           	duration = AUDIBLE_ALERT_DURATION;
			   break;
		case 4:
			duration = FINAL_AUDIBLE_ALERT_DURATION;
			break;  
           default:
			   duration = -1;
		break;
           }

           if (duration > 0) {
               thePowerOffAudibleTimer =
                   new Timer(timerProxy, duration, 1, Integer.valueOf(count), "setPowerOffAudibleTimer");
           } else {
           	cancelAudibleTimer();
           }
       } catch (IllegalArgumentException ex) {
           trace(Level.WARN,ex + "in setPowerOffAudibleTimer()");
       }
   }

    /**
     * Resets the field even when the timer was already NULL_TIMER, so isPowerOffTimerRunning is
     * false afterwards.
     */
    private void cancelPowerOffTimer() {
		trace(Level.DEBUG,"cancelPowerOffTimer");
		if(thePowerOffTimer != Timer.NULL_TIMER)
			thePowerOffTimer.cancel();
        thePowerOffTimer = Timer.NULL_TIMER;
    }
		
    /**
     * Cancels only a running idle timer but resets the field in every case.
     */
    private void cancelPowerOffIdleTimer() {
		trace(Level.DEBUG,"cancelPowerOffIdleTimer");
        if( thePowerOffIdleTimer != Timer.NULL_TIMER
            && thePowerOffIdleTimer.getIsRunning()) {
            thePowerOffIdleTimer.cancel();
        }
        thePowerOffIdleTimer = Timer.NULL_TIMER;
    }

	 /**
     * Set timer to power phone off
     * @param durationToOff time duration to power off phone
     * @param userWarning warning will be displayed before shutting down
     */
    private void setPowerOffTimer(long durationToOff, boolean userWarning) {

    	long timeToOff;

    	// With userWarning, the timer fires ten minutes before the off time so the warning can be
    	// shown; without it, the full duration is used and the firing is final. For example, off
    	// in 60 minutes with a warning gives 50 minutes.
    	timeToOff =
                !userWarning
                    ? durationToOff :
                            (durationToOff - ALERT_BEFORE_SHUTDOWN_INTERVAL );

		// adjust negative timer interval by adding one day 
		if( timeToOff < 0 ) {
			trace(Level.WARN,"setPowerOffTimer: adjust timeToOff  "+timeToOff+" -> "+TimeFormat.formatDurationString(timeToOff+24*60*60*1000));
			// A negative result wraps to the same time the next day; for example, off in 4 minutes
			// with a warning gives -6 minutes, which becomes 24 hours minus 6 minutes.
			timeToOff += 24*60*60*1000;
        }	    
    	
		trace(Level.DEBUG,	"setPowerOffTimer:"+
				"\ndurationToOff="+durationToOff+
                "\ntimeToOff="+TimeFormat.formatDurationString(timeToOff) +
                "\ndisplayReminder="+userWarning
				);

        try {
            // An installed timer is retimed instead of replaced, so timerFired's identity check
            // still matches it.
            if (thePowerOffTimer != Timer.NULL_TIMER){
                this.thePowerOffTimer.setInterval(timeToOff);
            }
            else {
            	this.thePowerOffTimer = new Timer(this.timerProxy, timeToOff, 1, "createPowerOffTimer");
            }
            // Written for both new and retimed timers, so a retimed timer does not keep its old
            // final flag.
            thePowerOffTimer.setUserData(Boolean.valueOf(!userWarning));
         } catch (IllegalArgumentException ex) {
            trace(Level.WARN, ex + " No Power Off Timer Set");
        }
    }

	/**
     * Turn on display
     */
    private void displayOn() {
        displayOn(false);
    }
    /**
     * Turns the display on only if it is off. It wakes from sleep unless clean-screen mode is on,
     * sets the phone power to the switch's level when EW-driven or to 10 otherwise, and commits
     * the LCD flag. The lamp goes off unless it is flashing for power-down, and brightness is
     * restored even when the display was already on.
     */
    private void displayOn(boolean byEnergyWise) {
		trace(Level.DEBUG, "DisplayOn(): is display currently on? " + lcdEnabledProperty.getValue()+",ew:"+byEnergyWise);
        if( ledState != SELECT_LED_POWERDOWN ) setSelectLED(SELECT_LED_OFF);
		if (!this.isDisplayOn()) {
            if (!cleanScreenEnabledProperty.getValue()){
                disableSleepModeAction();
			}
            if (byEnergyWise)
                setPhonePowerLevel(energywiseSwitchPowerLevel.getValue(), true);
            else 
                setPhonePowerLevel(10, true);
			lcdEnabledProperty.setValue(true);
            lcdEnabledProperty.commit();
		}
	    if (Property.propertyExists("device.preferences.brightnessproperty"))	  
	    {	BrightnessProperty brightness = (BrightnessProperty)SystemManager.getPropertyManager().getProperty("device.preferences.brightnessproperty");
			brightness.restorePreviousBrightness();
	    }  
    }

    /**
     * Turn off display
     */
    private void displayOff() {
        displayOff(false);
    }
    
    /**
     * Mirror of displayOn, acting only when the display is lit: enters sleep unless clean-screen
     * mode is on, sets phone power to 7 or the switch's level, and clears and commits the LCD
     * flag. The lamp is turned on while the display is dark, unless it is flashing for power-down.
     */
    private void displayOff(boolean byEnergyWise) {
        trace(Level.DEBUG, "DisplayOff(): is display currently off? " + !lcdEnabledProperty.getValue()+",ew:"+byEnergyWise);
        if( ledState != SELECT_LED_POWERDOWN ) setSelectLED(SELECT_LED_ON);
        if (isDisplayOn()) {
            if (!cleanScreenEnabledProperty.getValue()){
                enableSleepModeAction();
            }
            if(byEnergyWise)
                setPhonePowerLevel(energywiseSwitchPowerLevel.getValue(), true);
            else
                setPhonePowerLevel(7, true);
            lcdEnabledProperty.setValue(false);
            lcdEnabledProperty.commit();
         }
    }
    
    /**
     * The committed LCD flag is the only display state this class reads; displayOn and displayOff
     * keep it in step.
     */
    protected boolean isDisplayOn() {
        return lcdEnabledProperty.getValue();
    }
        
    /*
     * Initialize default Wallpaper and brightness
     */
    void createDisplayProperties() {
    	// wallpaper settings
    	if(!Property.propertyExists("device.preferences.wallpaper"))
    	{	try{
    			// Defaults are added only when missing, so existing settings survive; a failure is
    			// traced, not thrown.
    			Property.addProperty("device.preferences.wallpaper", new WallpaperProperty(), true);
    		} catch (PropertyException pe) {
    			if (TraceDefaults.checkLevel(Level.ERROR))
    				TraceDefaults.traceInterface.printStackTrace(pe);
    		}
			
        } 
    	// brightness settings
		if(!Property.propertyExists("device.preferences.brightnessproperty"))
		{	try{
				// Default brightness is 10, the same value myFactoryReset writes.
				Property.addProperty("device.preferences.brightnessproperty", new BrightnessProperty(10), true);
			} catch (PropertyException pe) {
				if (TraceDefaults.checkLevel(Level.ERROR))
					TraceDefaults.traceInterface.printStackTrace(pe);
			}
		} 
    }
    
    void disableSleepModeAction() {
		
	}

	void enableSleepModeAction() {
		
	}

	protected void setHelpIds() {
	}

	protected Object getDynamicFeatureBundle() {
		return null;
	}

	public int getBundleId() {
		return 0;
	}
	
	/**
	 * Returns true at the first line that is connected, whispering, hold- or park-reverted, or
	 * ringing while display-on-for-incoming-calls is enabled. It returns false with no lines or
	 * when the lookup throws.
	 */
	public boolean canTurnOnBasedOnLineCallStates(){
		boolean canTurnOn = false;
        try {

        	// Now check for calls
            Enumeration linesEnum = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
            //more lines
            while (linesEnum.hasMoreElements()){
            	// if a line is ringing and allow display on or in Whisper Mode or active call
            	LineProperty line = (LineProperty) linesEnum.nextElement();
            	boolean isRinging= line.getLineFeature().getIsRinging();
        		boolean isReverted= line.getLineFeature().getIsHoldReverted();
        		boolean isParkReverted= line.getLineFeature().getIsParkReverted();
        		boolean isActive= line.getLineFeature().getIsConnected();
        		boolean isWhisperMode = line.getLineFeature().getIsWhispering();
        		canTurnOn = (isRinging && screenSaveProperty.getDisplayOnWhenIncomingCall() )
                 || isWhisperMode ||isReverted || isParkReverted || isActive;
                if (canTurnOn) return canTurnOn;
            }

        }catch (PropertyException e) {
        	trace(Level.DEBUG, "Caught("+e+") in canTurnOnBasedOnLineCallStates() ");
        }

        return canTurnOn;
	}

	/**
	 * The local canPowerOff is set when a line is dialing, off-hook, ringing, hold- or
	 * park-reverted, connected or whispering, and the method returns its negation. It is therefore
	 * false at the first busy line, and true when no line is busy, when there are no lines, or
	 * when the lookup throws.
	 */
	public boolean canPowerOffBasedOnLineCallStates(){
		boolean canPowerOff = false;
        boolean isReverted;
        try {

        	// Now check for calls
            Enumeration linesEnum = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
            //more lines
            while (linesEnum.hasMoreElements()){
            	// any call activity on a line prevents power-off
            	LineProperty line = (LineProperty) linesEnum.nextElement();

        		boolean isRinging= line.getLineFeature().getIsRinging();
        		
        		 			
        		isReverted= line.getLineFeature().getIsHoldReverted();
        		boolean isParkReverted= line.getLineFeature().getIsParkReverted();
        		isReverted =isReverted || isParkReverted || isRinging;
        		boolean isDialing=line.getLineFeature().getIsDialing();
        		boolean isOffHook=line.getLineFeature().getIsOffHook();        		
        		boolean isSpeakerOn= line.getLineFeature().getIsConnected();
        		boolean isWhisperMode= line.getLineFeature().getIsWhispering();
        		
        		canPowerOff = isDialing || isOffHook || isReverted || isSpeakerOn ||isWhisperMode;
                if (canPowerOff) return !canPowerOff;
            }

        }catch (PropertyException e) {
        	trace(Level.WARN, "Caught("+e+") in canPowerOffBasedOnLineCallStates() ");
        }

        return !canPowerOff;
	}
	
	/**
	 * Same negated pattern: false at the first line that is connected, off-hook, reverted,
	 * whispering, dialing, or ringing while display-on-for-incoming-calls is enabled. Unlike the
	 * power-off check, ringing alone does not block turning the display off when that setting is
	 * disabled.
	 */
	public boolean canTurnOffBasedOnLineCallStates(){
		boolean canTurnOff = false;
        boolean isRinging,isReverted,isParkReverted;
        try {

        	// Now check for calls
            Enumeration linesEnum = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
            //more lines
            while (linesEnum.hasMoreElements()){
            	// any call activity on a line keeps the display on
            	LineProperty line = (LineProperty) linesEnum.nextElement();

        		isRinging= line.getLineFeature().getIsRinging();          			
        		isReverted= line.getLineFeature().getIsHoldReverted();
        		isParkReverted= line.getLineFeature().getIsParkReverted();
        		boolean isDialing=line.getLineFeature().getIsDialing();
        		boolean isOffHook=line.getLineFeature().getIsOffHook();        		
        		boolean isSpeakerOn= line.getLineFeature().getIsConnected();
        		boolean isWhisperMode= line.getLineFeature().getIsWhispering();
        			
                canTurnOff = isSpeakerOn||isOffHook|| isReverted||isParkReverted ||isWhisperMode  || isDialing ||(isRinging && screenSaveProperty.getDisplayOnWhenIncomingCall());
                if (canTurnOff) return !canTurnOff;
            }

        }catch (PropertyException e) {
            trace(Level.DEBUG, "Caught("+e+") in canTurnOffBasedOnLineCallStates() ");
        }

        return !canTurnOff;
	}
	
	/**
	 * Restores device.prefs.brightness to 10 and commits it. A missing property is only traced,
	 * and resetListener still reports completion.
	 */
	void myFactoryReset() {
		try {
			IntegerProperty brightness = (IntegerProperty)IntegerProperty.getProperty("device.prefs.brightness");
			brightness.setValue(10);
			brightness.commit();
		} catch (PropertyException pe) {
			trace(Level.WARN, pe.toString());
		}			
	}

	public void trace(Level lvl, String text) {
		displayManager.trace(lvl, text);
	}

	void playEWAudibleAlert(int loops) {
		displayManager.playEWAudibleAlert(loops);
	}
	
	/**
	 * Only the IEW knows whether an alert is showing; every alert check in this class reads it
	 * from there.
	 */
	public boolean isEWAlerting() {
		return displayManager.isEWAlerting();
	}

	void cancelEWAlert() {
		displayManager.cancelEWAlert();		
	}
	
	void alertPowerDownWhileDisplayIsOn(String time, long interval) {
		displayManager.alertPowerDownWhileDisplayIsOn(time, interval);
	}

	void alertPowerDownWhileDisplayIsOff(String time) {
		displayManager.alertPowerDownWhileDisplayIsOff(time);		
	}

	/**
	 * Closes any alert before lowering the app, so callers can use it whether or not an alert is
	 * up.
	 */
	private void lowerAppHelper() {
		// need to lower the app (so goes down to screensaver and resets
		// timers properly)
		if( isEWAlerting() ) {
			cancelEWAlert();
		}
		
		displayManager.lowerApp();
	}

	boolean supportsTouch() {
		return displayManager.supportsTouch();
	}

	void startToast(String text, int duration) {
		displayManager.startToast(text, duration);
	}

	void stopToast() {
		displayManager.stopToast();
	}

	boolean supportsDisplayUri() {
		return displayManager.supportsDisplayUri();
	}
	
	/**
	 * Class objects filled lazily by the conditional expressions at each getService, addListener
	 * and removeListener call.
	 */
	static Class resetClass;
	static Class inputManagerClass;
	static Class userActivityServiceClass;
	static Class userActivitySourceClass;
	static Class screenCtrlListenerClass;
	static Class userActivityListenerClass;
	static Class upgradeServiceClass;
	
	/**
	 * Turns a missing class into a NoClassDefFoundError carrying the cause; rethrowUnchecked then
	 * throws it, or any other Throwable, without wrapping.
	 */
	static Class classForName(String s) {
		 try
		        {
		            try
		            {
		                return Class.forName(s);
		            }
		            catch(ClassNotFoundException classnotfoundexception)
		            {
		                throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(classnotfoundexception);
		            }
		        }
		        catch(Throwable throwable)
		        {
		            throw rethrowUnchecked(throwable);
		        }
	}
	
    /**
     * The generic cast lets any Throwable, checked or not, be thrown without a throws clause. The
     * RuntimeException return type lets callers write the call as a throw statement.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable)
        throws T
    {
        throw (T)throwable;
    }

}
