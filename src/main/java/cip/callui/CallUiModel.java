/*
 * Serves as the top-level model of the call screen. It owns the line list, line mode manager,
 * session handler, simplified-dial model, background video model, child-window manager and status
 * model, and routes property changes, call-feature updates, hook-switch events and keypad events
 * to them. initialize registers its listeners through propertyListener, which appProxyReady
 * creates, so appProxyReady has to come first; dispose takes the named listeners, reservations,
 * proxies and timer down again. Call updates enter at callFeatureChanged and pass through
 * processCallStateChanged, which rewrites the SessionItemModel and then decides on focus, filter,
 * dial windows and notifications. The shared active-filter property is written from many paths,
 * and its change handler in propertyChanged redraws the header, the line selection and the session
 * list.
 */
package cip.callui;

import cip.accessories.kem.KEMFeatureKey;
import cip.accessories.kem.KEMFeatureKeyList;
import cip.accessories.kem.KEMLineStates;
import cip.accessories.kem.KEMProperty;
import cip.app.ApplicationFeature;
import cip.app.BuiltInAppFactory;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.app.SLApplicationManager;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallAgent;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callagent.MessageFeature;
import cip.callagent.MessageProperty;
import cip.callagent.PrivacySetting;
import cip.callhist.ICallHistory;
import cip.callhist.ICallHistoryListener;
import cip.cfg.DeviceLines;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaResource;
import cip.mmgr.ToneDirection;
import cip.notif.SLNotification;
import cip.prefs.AllCallsFilterManager;
import cip.prefs.AllCallsFilterProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.qt.JniNativeQtApi;
import cip.setg.FIPSStatusProperty;
import cip.sipcc.CallFeatureCapabilities;
import cip.sipcc.FeatureController;
import cip.sipcc.FeatureKeyHandler;
import cip.sipcc.SipLineProperty;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.InputManager;
import cip.util.StringUtil;
import cip.util.TimeFormat;
import cip.video.BackgroundVideoModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CallUiModel extends SLComponentModel implements IPropertyListener, IResourceListener, ICallHistoryListener,
        IFeatureListener
{
	/**
	 * Queue-manager proxy that delivers property events to propertyChanged on the application
	 * queue. appProxyReady creates it, initialize uses it for every subscription except the WLAN
	 * exceeded-medium one, which registers this model directly, and dispose removes it.
	 */
	private IPropertyListener.Proxy propertyListener;
	/**
	 * Proxy registered with the call history service in initialize. dispose removes it from both
	 * the history service and the queue manager.
	 */
	private ICallHistoryListener.Proxy callHistoryProxy;

	private LineListModel lineListModel = null;
	/**
	 * Current line mode, supplied through setLineModel. It starts null, and filtering, selection,
	 * soft keys and session lookups are delegated to it without null checks, so it has to be set
	 * before events reach this model.
	 */
	private AbstractLineMode lineModel = null;
	private LineModeManager lineModelManager = null;
	private SessionHandler sessionHandler = null;
	private SimplifiedCallModel simplifiedCallModel = null;
	private BackgroundVideoModel backgroundVideoModel = null;
	private CallUiChildManager callUiChildManager = null;
	

	/**
	 * Display data for the header bar: persona label, forwarding text, headset mode, DND, hlog,
	 * battery and signal. The setters fill it and then ask the view to redraw with a numbered
	 * update code.
	 */
	private Header header = null;
	/**
	 * Soft keys last handed to selectFeatureSet with no call handle. outOfService empties it, and
	 * maskEmbraceSoftKeys compares arrays against it by reference to recognise the home set.
	 */
	private Feature[] homeFeatureSet = {}; // Home feature set

	/**
	 * Focus element names compared against the inherited focusElement; "LIST" and "INPUT_FIELD"
	 * are written as literals elsewhere.
	 */
	protected final static String HEADER_BAR = "HEADER";
	protected final static String LINE = "LINE";

		
	/**
	 * The device.sessionui.activefilter property, holding the line instance whose calls are
	 * listed. The code here writes 1 for the primary line, -1 when out of service without
	 * preservation, and other line instances. Its change handler in propertyChanged refreshes the
	 * header, line selection, list and video.
	 */
	private IntegerProperty theActiveFilter = null;

	// the phone is whether on-hook or not
	private boolean phoneIdle = true;

	// If SEP Is registered first time
	private boolean registered = false;
	// IF Phone is in service without power save
	private boolean sessionVisible = false;

	/**
	 * Call number of a call that has just connected. getTargetCallNumberToSelect reads it once and
	 * resets it to 0.
	 */
	private int targetCallNumberToSelect = 0; // invalid Call Number

	/*Media resource subscription*/
	private ResourceReservation onHookSwitchReservation;
	/**
	 * Reservations for the on-hook and off-hook switch resources. initialize creates and requests
	 * them; once a reservation is granted, the resource is subscribed to featureProxy, so hook
	 * events arrive as HookSwitchFeature in featureInvoked.
	 */
	private ResourceReservation offHookSwitchReservation;
	
	
	
	/**
	 * Proxy created in initialize and removed in dispose. The reservations themselves name this
	 * model as their listener.
	 */
	private IResourceListener.Proxy hookSwitchReservationProxy;
	
	/**
	 * Proxy through which the granted hook-switch media resources deliver their feature events to
	 * featureInvoked.
	 */
	private IFeatureListener.Proxy featureProxy;
	
	private ICallHistory iCallHistory;

	/**
	 * Status strip model. It is ticked every second while visible, and view codes 1011 to 1014
	 * redraw its parts.
	 */
	private AppStatusModel appStatusModel;

	// Buffer to store the digits cached for the keypress before callNumber is
	// available
	private StringBuffer onHookDialingStr = new StringBuffer("");

	/**
	 * Guards processHoldKey against re-entry. It is set once the checks pass and cleared on both
	 * exits that follow, so a hold key that arrives while one is still being handled is dropped
	 * with a warning.
	 */
	private boolean isHoldEventPending = false;

	// true if CallUI just gets focus and waiting for the corresponding call Ui
	// window appears
	// to set the focus on that window.
	private boolean appFocusTemporary = false;

	private final static String ONE_SECOND_TIMER = "OneSecondTimer";
	/**
	 * Starts as NULL_TIMER so the getIsRunning check in initialize works before a real timer
	 * exists. It is replaced by the 1000 ms one-second timer.
	 */
	private Timer durationTimer = Timer.NULL_TIMER;
	private ITimerListener.Proxy timerProxy;
	/**
	 * Marks the display window of the exceeded-medium toast. While it runs,
	 * handleWlanExceededMedium starts no new toast.
	 */
	private Timer wlanExceededMediumTimer = Timer.NULL_TIMER;
	/**
	 * 5000 ms. It serves both as the toast duration and as the timer length, so the suppression
	 * window matches the time the toast is shown.
	 */
	private static final int WLAN_EXCEEDED_MEDIUM_TOAST_DISPLAY_TIME = 5000;
	private static final String WLAN_EXCEEDED_MEDIUM_TIMER_NAME = "WlanExceededMedium";
	private INotifier iNotifier;

	// Properties we are only interested in are assigned to member variables.
	private BooleanProperty fullyRegisteredProperty; // fullyRegistered
	private IntegerProperty activeCallCountProperty; // callcount
	private BooleanProperty callPreservationProperty; // call preservation active
	/**
	 * Exceeded-medium time property. -1 means nothing is pending, and handleWlanExceededMedium
	 * writes -1 back once it has reacted.
	 */
	private IntegerProperty wlanExceededMediumTimeProp = null;

	/**
	 * Maps each SessionItemModel to the toast last started for it, so that a newer toast, a state
	 * change or the end of the session can hide it. initialize creates it; inService and dispose
	 * clear it.
	 */
	private HashMap sessionsWithNotifications;

	/**
	 * Vendor setting; when true, the primary line's filter also counts as showing all calls (see
	 * areAllCallsShownOnCurrentFilter).
	 */
	private BooleanProperty allCallsOnPrimary = null;
	/**
	 * When false, revertToAllCalls never moves the filter after a call ends.
	 */
	private BooleanProperty revertToAllCalls = null;

	/**
	 * True between pauseMe and resumeMe; read through isPaused.
	 */
	private boolean _paused = false;
	/**
	 * When true, invokeBarge shows a confirmation alert instead of invoking the barge at once.
	 */
	private BooleanProperty prompt4Barge = null;
	/**
	 * Set by processReleaseKey when the release key should lead to dial tone, and cleared by
	 * processSessionClosed. While it is set, setPhoneIdle keeps the app focus even if that focus
	 * was taken temporarily.
	 */
	private boolean isProvidDialTonefromReleaseKey = false; 
	
	// Cached barge session, its alert is displayed once CallUI can show it
	private SessionItemModel delayBargeSession = null;
	/**
	 * Whether the cached barge is a C-barge; it goes to displayBargeAlert together with
	 * delayBargeSession.
	 */
	private boolean delayIsCBarge = false;

	// true when the user invoked hlog, so the next hlog change shows a toast
	private boolean userInvokeHlog = false;
	
	// DND enabled state, null when unknown
	private Boolean isDndEnabled = null;
	// DND reject state, null when unknown
	private Boolean isDndRejected = null;
	// false while a MoveAudio request is waiting for its response
	private boolean moveAudioResponsed = true;

	 /**
	  * Reacts only to the one-second timer; the WLAN toast timer shares timerProxy and is ignored
	  * here. Each tick pushes the date and time to the native layer, refreshes call durations
	  * while off-hook, ticks the status strip when visible and forwards the tick to child windows.
	  * The synchronized block locks this anonymous listener object.
	  */
	 private ITimerListener theTimerListener = new ITimerListener() 
	    { 
			public void timerFired(Timer timer) 
			{ 
				if (timer.timerName.equals(ONE_SECOND_TIMER)) 
				{ 
					synchronized(this)
					{
						QtProvider.setTimeDate(CallUiModel.this.getDateTimeString());
					
						if (!isPhoneIdle())
						{
							lineModel.updateSessionsDuration();
						}
						
						if (appStatusModel.getVisible())
						{
							appStatusModel.oneSecTick();
						}

						callUiChildManager.sendOneSecondTickToChildren();	                      
					}
				} 			
			} 
		
			public void timerCanceled(Timer timer) 
			{						
			} 
	   }; 
	   
	/**
	 * Builds the sub-models, each given this model as its owner. It subscribes to nothing and
	 * reserves nothing; that waits for appProxyReady and initialize.
	 */
	public CallUiModel(ICallAgent callAgent)
	{
		super("CallUi");
		
		header = new Header();
		
		callUiChildManager = new CallUiChildManager(this);

		lineListModel = new LineListModel(callAgent, this);	
		
		lineModelManager = new LineModeManager(this);
		
		sessionHandler = new SessionHandler(this);
		
		simplifiedCallModel = new SimplifiedCallModel(this);
		
		backgroundVideoModel = new BackgroundVideoModel(this);
		
		appStatusModel = new AppStatusModel();
	}

	public void appProxyReady()
	{
		// Creates the property proxy on the application queue. The FIPS status subscription is the
		// only one made before initialize, so a FIPS failure can raise an alert early.
		propertyListener = (IPropertyListener.Proxy) getApplicationProxy()
				.getQueueManager().createProxy(
						new IPropertyListener.Dispatcher(this),
						IPropertyListener.FAMILY);
		SystemManager.getPropertyManager().addListener(propertyListener,"device.settings.config.fipsstatus");		
	}
	
	protected void pauseMe()
	{
		// Turns the pacifier off while paused. resumeMe makes the same check before turning it
		// back on.
		if (getLineListModel().isEnablePacifier())
		{
			getLineListModel().disablePacifier();
		}
		
		_paused = true;
		
		// Closes on-hook dialing and all child windows so nothing stays open under another
		// application.
		if (simplifiedCallModel.isOnHookDialing())
		{
			simplifiedCallModel.closeOnHookDialing();
		}

		// Close other child windows, especially the active call view
		callUiChildManager.sendCloseFeatureToChildren(true, true, true);

		// Clearing this keeps a later idle transition from giving up focus that this model no
		// longer holds temporarily.
		appFocusTemporary = false;
	}

	protected void resumeMe()
	{
		// The order matters here: the pause flag is cleared before queued notifications are
		// flushed, and the delayed barge alert and soft keys are handled after that.
		if (getLineListModel().isEnablePacifier())
		{
			getLineListModel().enablePacifier();
		}
		
		_paused = false;

		// Display notifications queued during the paused state
		callUiChildManager.resumeQueuedNotifications();

		// The cached barge alert is shown only while its session is still in the REMOTEINUSE
		// state.
		if (delayBargeSession != null)
		{
			if (delayBargeSession.getCallState() == CallControlState.REMOTEINUSE.getId())
			{
				debug("resumeMe", "SessionUI got focus, now display delayed Barge alert");
				callUiChildManager.displayBargeAlert(delayBargeSession, delayIsCBarge);				
			}
		}
		// Restores the soft keys; getFeatures returns an empty set unless the phone is registered
		// or a call is preserved.
		setDynamicFeatures(getFeatures()); //restore the softkeys

		// Re-notify a pending WLAN connection failure
		IntegerProperty connectionProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail");
		// A value of 1 means a WLAN connection failure is still pending, so its listeners are
		// notified again and can show it now that the call screen is visible.
		if (connectionProp.getValue() == 1)
		{
			connectionProp.notifyChanged();
		}
	}

	protected boolean isPaused()
	{
		return _paused;
	}

	protected void childOpened(String className)
	{
		super.childOpened(className);
		callUiChildManager.childOpened(className);
	}

	
	/**
	 * Invoked when a child window is removed
	 * 
	 * @param className
	 */
	public void childRemoved(String className)
	{
		// The list is refiltered only when no alert and no child window remains, and this happens
		// before the child manager is told about the removal.
		if(!callUiChildManager.isShowingAlert() && !hasChildren()){
			lineModel.filterList(); 
		}

		// Passing true tells toggleVideoOnLine not to open a full-screen video window; it only
		// opens or closes the background video.
		toggleVideoOnLine(true);
		// When the child manager reports the removal as handled, nothing further happens here.
		if (callUiChildManager.childRemoved(className))
		{
			return;
		}

		// Close the call session view, back to call List
		if (!hasChildren())
		{
			// With no children left, the call list is shown again and refiltered, then a barge
			// alert that was held back is shown if the app has focus and the session is still
			// REMOTEINUSE.
			openMe();
			lineModel.filterList();

			if (getApplicationProxy().isAppInFocus() && !hasChildren() && delayBargeSession != null)
			{
				if (delayBargeSession.getCallState() == CallControlState.REMOTEINUSE.getId())
				{
					callUiChildManager.displayBargeAlert(delayBargeSession, delayIsCBarge);				
				}				
			}

			// if there is not any call session in the active filter, select
			// primary line
			if (isEnhancedLineMode())
			{
				if (getLine(theActiveFilter.getValue()) != null && getLine(theActiveFilter.getValue()).getSessionCount() == 0)
				{
					theActiveFilter.setValue(1);
				}
			}
		} else
		{// select the top child
			// Element 0 of the children array is treated as the top child and receives the
			// selection.
			SLComponentModel topComponent = (SLComponentModel) getChildrenObjects()[0];
			
			topComponent.getView().select(true, topComponent.getName());

			// Closing a CallAuth child resumes only a lone DialModel child. Any other close
			// resumes the top child's view.
			if (className.equals("CallAuth"))
			{
				// to resume offhook dialing if it was shown before alert displayed
				resumeOffHookDialing();
			} else
			{
				topComponent.getView().resumeApp();
			}
		}
	}

	/**
	 * Resumes the dial window only when it is the single remaining child and a DialModel; with
	 * more children, nothing is resumed.
	 */
	private void resumeOffHookDialing()
	{
		Object[] children = getChildrenObjects();
		
		if (children.length == 1) //the only child must be offhookDial
		{
			if (children[0] instanceof DialModel)
			{
				((SLComponentModel) children[0]).getView().resumeApp();
			}
		}	
	}
	
	/**
	 * Runs after appProxyReady. The sub-models are initialised before focus and selection are
	 * reset, because setSelectedIndex delegates to lineModel. After that come the subscriptions,
	 * cached properties, resource reservations, timer, call history listener and input field.
	 */
	protected void initialize()
	{
		callUiChildManager.initialize();
		lineListModel.initialize();
		lineModelManager.initialize();
		simplifiedCallModel.initialize();
		backgroundVideoModel.initialize();

		// Starts with the focus on the header and no session selected.
		focusElement = HEADER_BAR;
		setSelectedIndex(-1);

		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.fullyregistered");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.sessionui.activefilter");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.callagent.messages.*");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.callagent.forward.*");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.callagent.callcount");
		SystemManager
				.getPropertyManager()
				.addListener(
						propertyListener,
						"device.settings.config.vendorconfig.allcallsonprimary");
		SystemManager
				.getPropertyManager()
				.addListener(propertyListener,
						"device.settings.config.vendorconfig.symphony");
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.prefs.linefilter.selectedindex");
		
		// listen for changes on all line filters and react when the filter
		// changes
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.prefs.linefilter*");
	
		// Listen for feature key usage changes
		SystemManager.getPropertyManager().addListener(propertyListener, "device.callagent.callfeaturesenabled");
		
		// Listen for changes to the HFU connected property
		SystemManager.getPropertyManager().addListener(propertyListener, "device.accessories.bt.hfuconnected");

		// listen for callPreservation state change and process it here
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.callagent.callpreservationisactive");
		
		// listen for DND control property change
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
		
		// listen for hlog property change
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.config.sipprofile.sipcallfeatures.hlog");
		
		// listen for DND reject property change
		SystemManager.getPropertyManager().addListener(propertyListener,
				"device.settings.config.sipprofile.sipcallfeatures.dndreject");
		
		// listen for default audio mode
		if (SystemManager.getPropertyManager().propertyExists(
				"device.settings.isheadsetdefaultaudio"))
		{
			// The header is seeded with the default-audio headset mode before the listener is
			// added, so the first redraw (view code 1006) already shows it.
			if (this.header != null)
			{
				header.setHeadsetMode(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio")).getValue());
				notifyUpdateToView(1006);
			}
			SystemManager.getPropertyManager().addListener(propertyListener,"device.settings.isheadsetdefaultaudio");
		}

        // listen for Wlan exceeded medium alert
		SystemManager.getPropertyManager().addListener(this, "device.settings.wlan.exceededmediumtime");
		
		// Pushes the current vendor setting and the EdgeUtilities mode flag to the native layer at
		// start; propertyChanged repeats this when the setting changes.
		JniNativeQtApi.setCallUiSymphony(((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.symphony")).getValue());
		JniNativeQtApi.setHuronMode(EdgeUtilities.isInHuronMode());
		
		// Synchronize Hlog value at the beginning of Callui module start.
		BooleanProperty hlogEnableProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.hlog");
		// Seeds the header's hlog flag once at start. After that, only handleHlogPropertyChanged
		// updates it, and only under its own conditions.
		getHeader().setHlog(hlogEnableProperty.getValue());
		notifyUpdateToView(1023);

		// Caches the property objects that many methods read without looking them up again.
		// isRegOrPreserve still null-checks the preservation property for calls that come before
		// this point.
		theActiveFilter = (IntegerProperty) SystemManager.getPropertyManager()
				.getProperty("device.sessionui.activefilter");
		fullyRegisteredProperty = (BooleanProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.fullyregistered");
		activeCallCountProperty = (IntegerProperty) SystemManager
				.getPropertyManager()
				.getProperty("device.callagent.callcount");
		callPreservationProperty = (BooleanProperty) SystemManager
		                              		.getPropertyManager()
		                              		.getProperty("device.callagent.callpreservationisactive");
		
		allCallsOnPrimary = (BooleanProperty) SystemManager
				.getPropertyManager()
				.getProperty(
						"device.settings.config.vendorconfig.allcallsonprimary");
		revertToAllCalls = (BooleanProperty) SystemManager
	    		.getPropertyManager().getProperty("device.settings.reverttoallcalls");
		
		wlanExceededMediumTimeProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.exceededmediumtime");
		
		featureProxy = (IFeatureListener.Proxy) getApplicationProxy().getQueueManager().createProxy(new IFeatureListener.Dispatcher(this),IFeatureListener.FAMILY);

		/* Now creating resource reservations */
		onHookSwitchReservation = SystemManager.getResource("onhookswitch").createReservation(this, 31);
		// Both reservations use priority 31 and are requested right away; grants and revocations
		// come back to reservationGranted and reservationRevoked.
		offHookSwitchReservation = SystemManager.getResource("offhookswitch").createReservation(this, 31);

		hookSwitchReservationProxy = (IResourceListener.Proxy) getApplicationProxy().getQueueManager().createProxy(new IResourceListener.Dispatcher(this),IResourceListener.FAMILY);
		
		onHookSwitchReservation.setRequested(true);
		offHookSwitchReservation.setRequested(true);
		
		// The timer listener is subscribed through the inherited proxy. The one-second timer is
		// created only if none is running, so a second initialize does not start a second one.
		timerProxy = (ITimerListener.Proxy)proxy.subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(theTimerListener));
		
		if ( !durationTimer.getIsRunning() )
		{
			durationTimer = new  Timer(timerProxy, 1000L, 0, ONE_SECOND_TIMER);
		}
		
		// Subscribe to call history events
		callHistoryProxy = (ICallHistoryListener.Proxy) getApplicationProxy().getQueueManager().createProxy(new ICallHistoryListener.Dispatcher(this),ICallHistoryListener.FAMILY);
		// The history service is looked up here and kept, because dispose needs the same instance
		// to remove the listener.
		iCallHistory = (ICallHistory) SystemManager.getService(ICallHistory.class).getInterface(ICallHistory.class);
		iCallHistory.addCallHistoryListener(callHistoryProxy);
		iNotifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		
		// startToastNotification, processCallStateChanged and processSessionClosed use this map,
		// so they depend on initialize having run.
		sessionsWithNotifications = new HashMap();
		
		appStatusModel.initialize();
		
		prompt4Barge = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.promptForBarge");
		
		// show a toast for general WLAN notifications
		if(SystemManager.getPropertyManager().propertyExists("device.settings.wlan.generalnotify"))
		{
			// Handles the current value once before listening, so an event that was set before
			// start-up is still shown and then reset.
			handleWlanGeneralNotifyEvent((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.generalnotify"));
			SystemManager.getPropertyManager().addListener(propertyListener, "device.settings.wlan.generalnotify");
		}
		
		// The inherited input field is created only once, in telephone input mode. It starts empty
		// and disabled with left/right navigation off, and openOnHookDialing turns navigation on
		// when simplified dialing opens.
		if (inputField == null)
		{
			inputField = new InputItemModel("INPUT_FIELD", 0, KateProperty.KATE_TELEPHONE, null);
		}
		
		inputField.enableLeftRightNavigation(false);
		inputField.setDefaultText("");
		inputField.setData("");
		inputField.setEnabled(false);
	}

	/**
	 * Releases in roughly the reverse order of initialize: sub-models first, then the property
	 * listeners named here, the history listener, the reservations, the proxies and finally the
	 * timer.
	 */
	protected void dispose()
	{
		callUiChildManager.dispose();
		lineListModel.dispose();
		lineModelManager.dispose();
		simplifiedCallModel.dispose();
		backgroundVideoModel.dispose();
		appStatusModel.dispose();
		
		/*Remove property listeners*/
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.sessionui.activefilter");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.messages.*");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.forward.*");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.vendorconfig.allcallsonprimary");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.fipsstatus");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.linefilter.selectedindex");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.prefs.linefilter*");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.isheadsetdefaultaudio");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.callfeaturesenabled");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.accessories.bt.hfuconnected");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.callagent.callpreservationisactive");
		
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.sipprofile.sipcallfeatures.hlog");
		
		SystemManager.getPropertyManager().removeListener(propertyListener, "device.settings.config.sipprofile.sipcallfeatures.dndreject");

		if(SystemManager.getPropertyManager().propertyExists("device.settings.wlan.generalnotify"))
		{
			SystemManager.getPropertyManager().removeListener(propertyListener,"device.settings.wlan.generalnotify");
		}

		/*Remove events listeners*/
		iCallHistory.removeCallHistoryListener(callHistoryProxy);

		// Each reservation stops requesting its resource before it is disposed.
		onHookSwitchReservation.setRequested(false);
		offHookSwitchReservation.setRequested(false);
		/*Remove Resource Reservation*/
		onHookSwitchReservation.dispose();
		offHookSwitchReservation.dispose();
		
		/*Remove the proxy listener specific to this class*/
		getApplicationProxy().getQueueManager().removeProxy(propertyListener);
		getApplicationProxy().getQueueManager().removeProxy(featureProxy);
		getApplicationProxy().getQueueManager().removeProxy(hookSwitchReservationProxy);
		getApplicationProxy().getQueueManager().removeProxy(callHistoryProxy);
		sessionsWithNotifications.clear();
		
		//  Cancel any pending timers
		durationTimer.cancel();
		// The timer reference is cleared after cancelling, and its proxy is disposed next, so no
		// further ticks reach the listener.
		durationTimer = null;
		timerProxy.dispose();
		
		activeCallCountProperty=null;
		allCallsOnPrimary=null;
		revertToAllCalls=null;
	}

	protected void deactivated()
	{
		super.deactivated();
	}

	protected void activated(int state)
	{
		super.activated(state);
		
		// If the focus was on the input field when the app became active, input mode starts again
		// on that field.
		if (getFocusElement().equals("INPUT_FIELD"))
		{
			SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
		}
	}
	
	protected SessionItemModel getSelectedSession()
	{
		return lineModel.getSelectedSession();	
	}

	/*
	 * Action handling forwarded by ModelView.processActionEvent will get back
	 * to this method
	 */
	public void featureInvoked(Feature feature, int context)
	{
		// Hook-switch events are told apart by class, and the resource name is carried in the
		// feature data.
		if (feature.getClass() == HookSwitchFeature.class)
		{
			// ignore hook switch events while the phone is not registered
			if(!registered){
				return;
			}
			
			// Going off-hook goes straight to the line list model. Going on-hook is first offered
			// to the children as call control key 4 and reaches the line list model only if no
			// child takes it.
			if (((String) feature.getData()).equals("offhookswitch"))
			{
				getLineListModel().featureInvoked(feature, 0);
			} else if (((String) feature.getData()).equals("onhookswitch"))
			{
				// children get the hook key first
				if (!callUiChildManager.sendCallControlKeyToChildren(4))
				{
					getLineListModel().featureInvoked(feature, 0);
				}
			}
		} else
		{
			// While on-hook dialing is open, the simplified model gets the first chance at a
			// feature; the line mode receives it only when the simplified model returns false.
			if (simplifiedCallModel.isOnHookDialing())
			{
				if (simplifiedCallModel.featureInvoked(feature, context))
				{
					return;
				}
			}

			lineModel.invokeLineFeature(feature, context);
		}
	}

	public boolean isSimplifiedNewCallEnabled()
	{
		return ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.simplifiednewcall")).getValue();
	}
	
	// Notification that a resource was added
	public void resourceAdded(ResourceReservation reservation, Resource resource)
	{
		//do nothing
	}
	
	// Notification that a resource was removed
	public void resourceRemoved(ResourceReservation reservation, Resource resource)
	{
		//do nothing
	}
	
	/**
	 * Subscribes the hook-switch resource to featureProxy so that its events are queued to
	 * featureInvoked. Other resources are ignored.
	 */
	public final void reservationGranted(ResourceReservation reservation, Resource resource)
	{
		
		if (resource.getName().equals("onhookswitch") || resource.getName().equals("offhookswitch"))
		{
			((MediaResource)resource).subscribe(featureProxy);
		}
	}
	
	/**
	 * When a hook-switch resource is taken away, the subscription is dropped, the reservation
	 * yields, and it is requested again at once so the model gets back in line for the switch.
	 */
	public final void reservationRevoked(ResourceReservation reservation, Resource resource, boolean contested)
	{
		
		if (resource.getName().equals("onhookswitch") || resource.getName().equals("offhookswitch"))
		{
			((MediaResource)resource).unsubscribe();
			
			reservation.yield();
			
			reservation.setRequested(true);
		}
	}

	/**
	 * Updates the missed call count of a line
	 * 
	 */
	public void missedCallUpdate(int instance, int missedCallCount)
	{
		// Only lines whose key type is 0 track missed calls. The filter is rerun whenever the
		// count arrives for the active line, but the line is redrawn only if the count actually
		// changed; for example, going from 2 to 2 refilters without a redraw.
		LineItemModel item = getLine(instance);

		if (item != null && item.getLineKeyType() == 0)
		{
			// Update MissedcallCount in current line model, and refilters.
			int oldMissedCounts = item.getMissedCallCount();
			item.setMissedCallCount(missedCallCount);

			if (theActiveFilter.getValue() == instance)
			{
				lineModel.filterList();
			}

			// Update UI
			if (oldMissedCounts != missedCallCount)
			{
				updateLine(instance, false);
			}
		}
	}

	/**
	 * Without registration or call preservation, no soft keys are offered at all.
	 */
	protected Feature[] getFeatures()
	{
		if (isRegOrPreserve())
	        {
		return lineModel.getFeatures();
	        }
		return new Feature[0];
	}

	/**
	 * No list item opens a child model through this hook; children are launched by the child
	 * manager.
	 */
	protected SLComponentModel createChildModel(ListItemModel item)
	{
		return null;
	}

	public AppStatusModel getAppStatusModel()
	{
		return appStatusModel ;
	}
	
	/**
	 * Each updater below only sends a numbered update code, and the view reads the new data
	 * itself.
	 */
	protected void updateAppStsTitle() 
	{
		notifyUpdateToView(1011);	
	}
	
	protected void updateAppStsTimer()
	{
		notifyUpdateToView(1012);	
	}
	
	protected void updateAppStsImageData() 
	{
		notifyUpdateToView(1013);	
	}
	
	protected void updateAppStsVisible() 
	{
		notifyUpdateToView(1014);	
	}
	
	public BackgroundVideoModel getVideoModel()
	{
		return backgroundVideoModel;
	}
	
	public void updateVideo() 
	{
		notifyUpdateToView(1016);	
	}
	
	public CallUiChildManager getCallUiChildManager()
	{
		return callUiChildManager;
	}	
	
	public LineListModel getLineListModel()
	{
		return lineListModel;
	}	
	
	public void setLineModel(AbstractLineMode lineModel){
	    this.lineModel = lineModel;
	}

	public AbstractLineMode getLineModel()
	{
	    return lineModel;
	}
	
	public SessionHandler getSessionHandler()
	{
		return sessionHandler;
	}
	
	public SimplifiedCallModel getSimplifiedCallModel()
	{
		return simplifiedCallModel;
	}

	public BackgroundVideoModel getBackgroundVideoModel()
	{
		return backgroundVideoModel;
	}

	public final Map getLinesMap()
	{
		return lineListModel.getLinesMap();
	}

	protected final LineItemModel getLine(int instance)
	{
		return lineListModel.getLine(instance);
	}

	protected final Map getSessions()
	{
		return lineModel.getSessions();
	}

	public final Map getSessionsMap(int instance)
	{
		return lineListModel.getSessionsMap(instance);
	}
	
	public SessionItemModel getSession(Integer callNumber) 
	{
		return lineListModel.getSession(callNumber);
	}
	
	/**
	 * Mark the line Selected
	 * 
	 * @param pLineInstance
	 */
	public void selectLine(int pLineInstance)
	{
		Map linesMap = lineListModel.getLinesMap();

		synchronized (linesMap)
		{
			for (Object key : linesMap.keySet())
			{
				LineItemModel line = (LineItemModel) linesMap.get(key);

				int lineId = ((Integer) key).intValue();

				if (lineId == pLineInstance && line.isSelected() == false)
				{
					line.setSelected(true);
					updateLine(((Integer) key).intValue(), false);
				} else if (lineId != pLineInstance && line.isSelected() == true)
				{
					line.setSelected(false);
					updateLine(((Integer) key).intValue(), false);
				}
			}
		}
	}
	
	/**
	 * Select the first available line and filter to that line
	 */
	public void selectFirstAviaibleLine()
	{
		// Takes the first key in the map's iteration order, marks that line selected and makes it
		// the active filter. Other lines are not deselected here; the active-filter handler in
		// propertyChanged does that through selectLine.
		Map linesMap = lineListModel.getLinesMap();

		synchronized (linesMap)
		{
			Iterator it = linesMap.keySet().iterator();

			if (it.hasNext())
			{
				// An empty map leaves both the selection and the filter unchanged.
				Integer firstLineKey = (Integer) it.next();	
				((LineItemModel) linesMap.get(firstLineKey)).setSelected(true);
				theActiveFilter.setValue(firstLineKey.intValue());
			}
		}
	}
	
	/**
	 * Acts only on a real change. It redraws the idle state (view code 1001) and, on becoming
	 * idle, may give up the app focus.
	 */
	public void setPhoneIdle(boolean idle)
	{
		debug("setPhoneIdle", "--- CalluiModel.setPhoneIdle() to " + idle);
		if (phoneIdle != idle)
		{
			phoneIdle = idle;
			notifyUpdateToView(1001);
			if (idle == true)
			{
				// release the app focus if it was only taken temporarily
				if (getApplicationProxy().isAppInFocus() && appFocusTemporary && !isProvidDialTonefromReleaseKey)
				{
					// Focus is released only when it was taken temporarily and the release key is
					// not waiting to give dial tone for a new call.
					getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
				}
				
			}
		}
	}

	public boolean isPhoneIdle()
	{
		return phoneIdle;
	}

	/**
	 * Register indicate if the phone is service ever
	 */
	public void setRegistered(boolean regstered)
	{
		// Acts only on a change. On becoming registered, it asks the call history service for a
		// missed-call notification.
		if (this.registered != regstered)
		{
			this.registered = regstered;
			notifyUpdateToView(1002);

			if (registered)
			{
				ICallHistory iCallHistory = (ICallHistory) SystemManager.getService(
						ICallHistory.class).getInterface(ICallHistory.class);
				iCallHistory.missedCallNotify();
			}
		}
	}

	public boolean isRegistered()
	{
		return registered;
	}

	public void setSessionVisible(boolean sessionVisible)
	{
		if (TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.traceInterface.debug("",
					"","--- CallUiModel.setSessionVisible to "
							+ sessionVisible);
		}

		if (this.sessionVisible != sessionVisible)
		{
			this.sessionVisible = sessionVisible;
			notifyUpdateToView(1015);
		}
	}

	public boolean isSessionVisible()
	{
		return this.sessionVisible;
	}
	
	/**
	 * Read-once accessor: it returns the stored call number and resets it to 0, so a second call
	 * returns 0 until another call connects.
	 */
	public int getTargetCallNumberToSelect()
	{
		int callNumberToSelect = targetCallNumberToSelect;
		targetCallNumberToSelect = 0;
		
		return callNumberToSelect;
	}

	public Header getHeader()
	{
		return header;
	}
	
	public void setAppFocusTemporary(boolean focusTemporary)
	{
		appFocusTemporary = focusTemporary;
	}

	protected void updateLine(int plineInstance)
	{
		updateLine(plineInstance, true);
	}

	protected void updateLine(int plineInstance, boolean checkUpdate)
	{
		if (plineInstance == 0)
		{
			notifyUpdateToView(256256);
		} else
		{
			LineItemModel line = getLine(plineInstance);
			if (line != null)
			{
				if (checkUpdate)
				{
					line.setAllChanged(); // to make the single line to be updated entirely
				}

				notifyUpdateToView(256256+ plineInstance);
			}
		}
	}

	/**
	 * Does nothing in enhanced line mode. Otherwise the focus returns to the header, and the
	 * selection is cleared only while the phone is off-hook.
	 */
	protected void clearSelection()
	{
		if(isEnhancedLineMode()){
			return;
		}
		
		setFocusElement(HEADER_BAR);
		if (!phoneIdle)
		{
			setSelectedIndex(-1);
		}
	}

	/**
	 * update the callsession for the line.
	 */
	protected void updateSession(CallNumberHandle callNumberHandle, boolean checkUpdate)
	{
		lineModel.updateSession(callNumberHandle, checkUpdate);
	}

	/**
	 * SipPhone service is ready to be used, such as regStateUp, initSuccess
	 */
	protected void inService()
	{
		// Runs only once the phone is fully registered; calls made before that return without
		// doing anything.
		debug("inService()", "enter. fullyRegistered="+  fullyRegisteredProperty.getValue());

		if (!fullyRegisteredProperty.getValue())
		{
			return;
		}

		// Don't reset the focus if the call is preserved in Huron.
		if (!EdgeUtilities.isPreservedInHuron())
		{
			// The focus stays where it is when EdgeUtilities reports a preserved call in its mode.
			focusElement = HEADER_BAR;
		}

		// initialize the line mode
		lineModelManager.inService();

		// clear exist notification
		sessionsWithNotifications.clear();
		// The line mode manager is updated before the phone is marked registered, and before
		// getFeatures asks the line mode for soft keys.
		setRegistered(true);
		setSessionVisible(true);
		
		setDynamicFeatures(getFeatures());

		if(!callPreservationProperty.getValue() && getLine(1)!=null){
			theActiveFilter.setValue(1);
			notifyUpdateToView(256256);
		}
	}

	/**
	 * The phone went out of service
	 */
	protected void outOfService()
	{
		// The DND states go back to unknown, so isDndEnabled and isDndRejected report false until
		// the properties change again.
		debug("outOfService()", "enter");

		setRegistered(false);
		isDndEnabled = null;
		isDndRejected = null;
		getLineListModel().unregistered();
		
		// With a preserved call, sessions, filter and soft keys stay as they are so the call can
		// still be shown.
		if (!callPreservationProperty.getValue())
		{
			setSessionVisible(false);

			//If no call preservation state is there, no line is filtered.
			theActiveFilter.setValue(-1);

			setDynamicFeatures(new Feature[0]);
		}

		// The home soft keys and status strip are cleared whether or not a call is preserved.
		homeFeatureSet = new Feature[0]; 
		appStatusModel.clearAppStatus();
	}
	
	/**
	 * Marks the session as preserved and shows its line when call preservation is active
	 */	
	protected void callPreservation(SessionItemModel pi_SessionModel){
		// The session is marked preserved even when the preservation property is off. The rest
		// runs only while preservation is active: child windows close, the app takes focus, and
		// the filter moves to the session's line.
		pi_SessionModel.setPreservedCall(true);
		if(callPreservationProperty.getValue()){

			callUiChildManager.sendCloseFeatureToChildren(false, false, true);

			if (!getApplicationProxy().isAppInFocus())
			{
				getApplicationProxy().requestAppFocus();
			}
			
			theActiveFilter.setValue(pi_SessionModel.getLineInstance());
			lineModel.filterList();
		}		
	}
	
	/**
	 *  When a preserved call is ended and the phone is not fully registered,
	 *  hide the sessions if this was the last call.
	 */
	private void callPreservationEnded(){
		// Called from processSessionClosed before the session is removed from its line. A count of
		// 1 therefore means that the closing session is the last one listed.
		debug("callPreservationEnded()", "cp="+callPreservationProperty.getValue());

		if(!fullyRegisteredProperty.getValue() && (filteredCallSessionSize()==1)){
			setSessionVisible(false);
		}
	}
	
	/**
	 * select featureSet using CallNumber as key.
	 */
	public void selectFeatureSet(CallNumberHandle callNumberHandle, Feature[] featureSet) 
	{
		// A null handle means the home set. It is stored even when the phone is neither registered
		// nor preserving, so outOfService and later redraws see the latest one.
		debug("selectFeatureSet()", "The length of featureSet is "+featureSet.length);

		if (callNumberHandle == null)
		{
			this.homeFeatureSet = featureSet;
		}
  
		if (isRegOrPreserve() == false)
		{
			debug("selectFeatureSet()", "Phone is not registered or preserved, so ignore the feature set update");
			return;
		}
		
		// Update for the home feature list

		if (callNumberHandle == null)
		{
			// The home set is shown only while no session is selected; otherwise the selected
			// call's keys stay.
			if (lineModel.getSelectedSession() == null)
			{
				setDynamicFeatures(maskSoftKeys(featureSet));
			}
				
			return;
		}

		// A child window that accepts the per-call set ends the handling here.
		if (callUiChildManager.sendSelectFeatureSetToChildren(callNumberHandle.callNumber, featureSet))
		{
			return;
		}
		
		// The call's keys are shown only if the current filter lists that call's line and the call
		// is the selected session.
		if (areAllCallsShownOnCurrentFilter() || (theActiveFilter.getValue() == callNumberHandle.getLineInstance()))
		{
			SessionItemModel selection = getSelectedSession();

			if (selection != null && selection.getCallNumber() == callNumberHandle.callNumber.intValue())
			{
				setDynamicFeatures(maskSoftKeys(featureSet));
			}
		}
	}

	/**
	 * callFeature changed.
	 * 
	 * @param callNumberHandle
	 * @param callFeature
	 */
	public void callFeatureChanged(CallNumberHandle callNumberHandle,
			CallFeature callFeature)
	{
		// Updates the session first, then stamps the time it entered local hold, then lets the
		// line mode react. An unknown handle skips the session work but still reaches the line
		// mode.
		debug("callFeatureChanged()","Access to process call state changed and update call list.");

		// process session state changed.
		SessionItemModel session = lineListModel.getSessionFromAllTable(callNumberHandle);
		
		if (session != null)
		{
			debug("callFeatureChanged()",
					"process call state changed of the callSession[" + session.getIndex() + 
					"] in line:" + session.getLineInstance());

			processCallStateChanged(callNumberHandle, session);			
		}

		// Reads the previous and current states that processCallStateChanged has just recorded, so
		// the hold time is taken only on the transition into LOCALHOLD.
		if (session != null && (session.getPrevCallState() != session.getCallState()) && (session.getCallState() == CallControlState.LOCALHOLD.getId()))
		{
			session.setLastHeldTime(System.currentTimeMillis());
		}

		lineModel.callFeatureChanged(callNumberHandle);
	}

	/**
	 * Call state changed, update call list.
	 * 
	 * @param callNumberHandle
	 * @param session
	 *            : active call
	 */
	private void processCallStateChanged(final CallNumberHandle callNumberHandle, SessionItemModel session)
	{
		// All comparisons below use old values captured before the session is overwritten with the
		// new feature data. The first chain of branches decides focus, filter and video; the
		// second decides dial windows and notifications; the last step either shows a toast, shows
		// a notification or hides an earlier toast.
		if (session != null)
		{
			// Old state, privacy, digit wait, video availability and security are copied before
			// the setters below replace them.
			CallFeature callFeature = session.getCallFeature();
			boolean notifyToast = false;
			boolean notifyNewCall = false;
			boolean oldPrivate = session.isPrivate();
			int callState = session.getCallState();
			boolean waitingDigit = session.isWaitingForDigits();
			int videoAvail = session.getVideoAvail();
			CallSecurity callSecurty = session.getCallSecurity();

			int nextState = callFeature.getState();
			session.setCallState(nextState);

			boolean isPrivate = callFeature.callHasPrivacy();
			session.setPrivate(isPrivate);

			boolean isWaitingForDigits = callNumberHandle.isWaitingForDigits();
			session.setWaitingForDigits(isWaitingForDigits);

			boolean isDialing = callNumberHandle.isDialing();
			session.setDialing(isDialing);
			
			session.setVideoAvail(callFeature.getVideoAvail());
			
			session.setCallSecurity(callFeature.getCallEndToEndSecurity());

			String callType = callFeature.getCallType().getId();

			debug("processCallStateChanged", 
				"prevCallState=" + callState+", callState=" + nextState+", oldPrivate=" + oldPrivate+", newPrivate=" + isPrivate);

			// Check for new call notification, which happens when privacy is
			// released
			if (oldPrivate && !isPrivate && callState == nextState && nextState == CallControlState.RINGIN.getId() 
					&& (callType.equals(CallType.INBOUND.getId()) || callType.equals(CallType.FORWARD.getId())))
			{
				// A ringing inbound or forwarded call that drops its privacy flag without changing
				// state gets the new-call notification that the privacy had held back.
				if ( callUiChildManager.isNewCallNotificationNeeded(session,true,false) )
				{
					callUiChildManager.createNewCallNotification(session, nextState);
				}
			}

			// video security indication
			if (callState == nextState && (!callSecurty.equals(callFeature.getCallEndToEndSecurity())))
			{
				// The state is unchanged but the end-to-end security changed, so only the session
				// row is redrawn.
				updateSession(callNumberHandle, false);
			}
			
			// send callfeature changes to children
			callUiChildManager.sendCallFeatureChangesToChildren(callNumberHandle.callNumber, callFeature);
			// Child windows and the background video see every feature change, even when the state
			// is unchanged.
			backgroundVideoModel.callFeatureChanged(callNumberHandle.callNumber, callFeature);
			
			// Exit simplified dial mode when the call state changes
			if (nextState != CallControlState.OFFHOOK.getId())
			{
				// Leaving OFFHOOK ends simplified dialing. While staying OFFHOOK, it ends on
				// reorder or when FAC/CMC is active.
				if (session.isSimplifiedDialing())
				{
					simplifiedCallModel.clearSimplifiedNewCall(session);									
				}
			}
			else
			{
				if (session.isSimplifiedDialing() && (callFeature.isReorder() || session.isFacCmcEnabled()))
				{
					simplifiedCallModel.clearSimplifiedNewCall(session);													
				}
			}

			// The prompt is refreshed after any simplified dialing has been cleared, so it
			// reflects the new mode.
			simplifiedCallModel.updateCallSessionPrompt(session);
			
			// No state change and no change in waiting for digits: the only remaining case is a
			// connected video call whose video was not available before, which counts as an
			// escalation and opens the video. Everything else stops here.
			if (callState == nextState && waitingDigit == isWaitingForDigits)
			{
				if (nextState == CallControlState.CONNECTED.getId())
				{
					if (session.isVideoCall())
					{
						if (videoAvail == 0)
						{
							debug("processCallStateChange", "videoEscalation: show video");
							
							//video escalation
							callUiChildManager.showVideo(session);
						}
						else
						{
							debug("processCallStateChange", "videoAvail update");
						}
					}
				}
				
				return;
			}

			// OFFHOOK qualifies unless the call has just stopped waiting for digits; DIALING
			// always qualifies.
			if ((nextState == CallControlState.OFFHOOK.getId() && (!waitingDigit || isWaitingForDigits)) 
					|| nextState == CallControlState.DIALING.getId())
			{
				// Only outbound calls take the focus and move the filter here; inbound calls are
				// handled when they connect.
				if (callType.equals(CallType.OUTBOUND.getId()))
				{
					if (!getApplicationProxy().isAppInFocus())
					{
						// The focus is taken temporarily unless an external app draws this call
						// (flag 1) or the session is hidden; setPhoneIdle can give it back later.
						if ((callNumberHandle.getUseExternalAppUI() != 1) && (nextState != CallControlState.REMOTEINUSE.getId())
								&& (session.isHidden() == false))
						{
										getApplicationProxy().requestAppFocus();
										appFocusTemporary = true;
						}
					}

					// The filter follows a user-started call that is not an intercom call and is
					// not already listed, unless the current view already shows all calls.
					if (!session.isIntercomCall()
							&& !lineModel.containsCallSession(session
									.getCallNumber()) && !session.isHidden()
							&& nextState != CallControlState.REMOTEINUSE.getId() && session.isUserInvokedState())
					{
						if (!areAllCallsShownOnCurrentFilter())
						{
							theActiveFilter.setValue(session.getLineInstance());
						}
					}
				}
			} else if (nextState == CallControlState.CONNECTED.getId() && callState != CallControlState.CONNECTED.getId())
			{
				// Remembers the newly connected call so that getTargetCallNumberToSelect can
				// select it once.
				targetCallNumberToSelect = callNumberHandle.callNumber;

				if (!session.isConsultationCall()&& !session.isIntercomCall())
				{
					// The focus is taken for a newly connected call that neither was on local hold
					// nor is outbound.
					if (callState != CallControlState.LOCALHOLD .getId()&& !callType.equals(CallType.OUTBOUND.getId()))
	                                {
	                                    if (!getApplicationProxy().isAppInFocus())
	                                    {
	                                        getApplicationProxy().requestAppFocus();
	                                        appFocusTemporary = true;
	                                    }
	                                }

					// The filter is not moved while a video or consultation child window is open,
					// so that window keeps its context.
					if (!lineModel.containsCallSession(session.getCallNumber())
							&& !areAllCallsShownOnCurrentFilter()
							&&!callUiChildManager.videoOrConsultationChildExists())
					{
						theActiveFilter.setValue(session.getLineInstance());
					}				
				}
				
				// display info when a call on the embrace line is answered with the BT headset as current audio
				if( isEmbraceLineInstance(session.getLineInstance()) && isBtHeadsetCurrentAudio()){
					// On the mobile line, answering while a Bluetooth headset is the current audio
					// shows an information toast.
					notifyDisplayHFUCallnotAnsweredbyBTHeadset();
				}
			} else if (nextState == CallControlState.PROCEEDING.getId() && isEmbraceLineInstance(session.getLineInstance()) && !getApplicationProxy().isAppInFocus())
			{
				// request app focus for embrace line
				if(callNumberHandle.getUseExternalAppUI() != 1)
				{
					// A call that goes to PROCEEDING on the mobile line while the app is in the
					// background brings the call screen up, unless an external app handles the
					// call.
					getApplicationProxy().requestAppFocus();
					appFocusTemporary = true;
					debug("processCallStateChanged", "embrace line :: callui got focus");
				}
				
			}
			
			// Second dispatch on the new state, used to open dialing windows or queue
			// notifications. It runs after focus and filter are settled.
			if (nextState == CallControlState.OFFHOOK.getId())
			{
				if (session.isIntercomCall()
						|| callFeature.getCallType().getId().equals(
								CallType.OUTBOUND.getId()))
				{
					// With the mobile line selected, a missing NewCall window is opened as
					// off-hook dial; otherwise each DialModel child is given the created call.
					if(bIsEmbraceLineSelected()){
						
						// onhook==>offhook 
						if( callUiChildManager.childExists("NewCall") == false ) {
							// Once the mobile line is selected, the off-hook dial window is
							// launched whether or not the call is waiting for digits.
							callUiChildManager.launchOffhookDial(callNumberHandle, callFeature.getCode());
						}else {
							Object[] children = getChildrenObjects();
							
							for (int i = 0; i < children.length; i++)
							{
								if (children[i] instanceof DialModel)
								{ 
									((DialModel)children[i]).callCreated(callNumberHandle.callNumber,lineListModel.getSession(callNumberHandle).getCallCommandProxy());
					       		}
					        }						
						}
					} else if (!waitingDigit && isWaitingForDigits)
					{
						// The call has just started waiting for digits. Without a NewCall window,
						// simplified dialing opens in the session or a dial window is launched;
						// with one, that window receives the call.
						if (callUiChildManager.childExists("NewCall") == false)
						{
							if (isSimplifiedOffHook(callNumberHandle, session))
							{
								openSimplifiedOffhook(session);
							} else
							{
								callUiChildManager.launchOffhookDial(callNumberHandle, callFeature.getCode());
							}
						} else
						{
							callUiChildManager.onhookCallCreated(callNumberHandle.callNumber,	lineListModel.getSession(callNumberHandle).getCallCommandProxy());
						}
					} else
					{
						// On-hook dialing that is already open turns the new call into a
						// simplified-dialing session.
						if (simplifiedCallModel.isOnHookDialing())
						{
							session.setSimplifiedDialing(true);	
						}
						
						if (callUiChildManager.childExists("NewCall"))
						{
							callUiChildManager.onhookCallCreated(callNumberHandle.callNumber,
									lineListModel.getSession(callNumberHandle).getCallCommandProxy());
						}
					}
				}
			} else if (nextState == CallControlState.INACTIVE.getId())
			{
				// INACTIVE closes the session; the previous state is passed along.
				processSessionClosed(session, callState);
			} else if (nextState == CallControlState.RINGIN.getId()
					|| nextState == CallControlState.HOLDREVERTED.getId()
					|| nextState == CallControlState.PARKREVERTED.getId())
			{
				// Ringing and reverted calls ask the child manager whether a notification is due,
				// passing whether the previous state was 0.
				notifyNewCall = callUiChildManager.isNewCallNotificationNeeded(session, callState == 0, false);
			} else if (nextState == CallControlState.RINGOUT.getId())
			{
			    // Ring-out and connected states let the child manager detect consultation calls
			    // for transfer or conference.
			    callUiChildManager.checkForConsultationCall(callNumberHandle, callFeature);
			} else if (nextState == CallControlState.CONNECTED.getId())
			{
			    callUiChildManager.checkForConsultationCall(callNumberHandle, callFeature);
			    if (session.isVideoCall())
				{
					debug("processCallStateChange", "callConnected: show video");
					callUiChildManager.showVideo(session);
				}
			    
				// A call that returns from WHISPER to CONNECTED also gets a toast.
				if ((callState == CallControlState.WHISPER.getId()))
				{
					notifyToast = true;
				}
			} else if (nextState == CallControlState.WHISPER.getId())
			{
				notifyToast = true;
				
			} else if (nextState == CallControlState.PROCEEDING.getId()){
				
	             // PROCEEDING on the selected mobile line hands the call to each open DialModel
	             // child.
	             if (bIsEmbraceLineSelected()) {
	            	 Object[] children = getChildrenObjects();
	            	 for (int i = 0; i < children.length; i++){
             			if (children[i] instanceof DialModel){ 
             				((DialModel)children[i]).callCreated(callNumberHandle.callNumber,lineListModel.getSession(callNumberHandle).getCallCommandProxy());
             			}
		            }
	            }
			}

			// Runs for every handled session, so a MoveAudio response can be recognised in any
			// state.
			processHfuCallStateChanged(callNumberHandle, session);
			
			// Only one outcome applies, in this order: toast, notification, or hiding the earlier
			// toast for this session. The map entry itself is kept until processSessionClosed
			// removes it.
			if (notifyToast)
			{
				callUiChildManager.createNewCallToast(session, nextState);
			} 
			else if (notifyNewCall)
			{
				callUiChildManager.createNewCallNotification(session, nextState);
			} 
			else if (sessionsWithNotifications.containsKey(session))
			{

				iNotifier.hideToastNotification((SLNotification) sessionsWithNotifications.get(session));
			}
		}
	}

	protected void sendFilteredEventToChildren(int state)
	{
		callUiChildManager.sendFilteredEventToChildren(state);
	}

	// switch the session to simplified dialing
	private void openSimplifiedOffhook(SessionItemModel session)
	{
		// Closes on-hook dialing before the session takes over the input field, so only one
		// simplified input is active.
		if (simplifiedCallModel.isOnHookDialing())
		{
			simplifiedCallModel.closeOnHookDialing();
		}
		
		session.setSimplifiedDialing(true);
		lineModel.setFocusElement("INPUT_FIELD");
	}
	
	/**
	 * Ends preservation while the session is still counted, then removes it from its line, hides
	 * its toast, refilters, reverts the filter, and finally starts the release-key new call if one
	 * was asked for.
	 */
	private void processSessionClosed(SessionItemModel session, int oldState)
	{
		if (TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.traceInterface.debug(this.getClass().getName(),"","--- prcessSessionClosed, callPreserved="+ callPreservationProperty.getValue()
					+" session.isPreserved="+session.isPreservedCall());
		}

		// A preserved session must reach callPreservationEnded before removeSessionFromLine,
		// because the count check there expects this session to still be listed.
		if (session.isPreservedCall())
		{
			callPreservationEnded();
			session.setPreservedCall(false);
		}

		getLineListModel().removeSessionFromLine(session.getCallNumber());

		if (sessionsWithNotifications.containsKey(session))
		{
			iNotifier.hideToastNotification((SLNotification) sessionsWithNotifications.get(session));
			sessionsWithNotifications.remove(session);
		}
		
		// While preservation is active, the list is not refiltered, so the preserved layout stays
		// in place.
		if (lineModel.containsCallSession(session.getCallNumber()))
		{
			if(!callPreservationProperty.getValue())
			{
				lineModel.filterList();
			}
		}

		revertToAllCalls(session);
		
		if (session.isProvidDialTonefromReleaseKey())
		{
			session.setProvidDialTonefromReleaseKey(false);
			isProvidDialTonefromReleaseKey = false;
			// always use primeline is active go to primary then new call
			if (((BooleanProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.config.sipprofile.alwaysuseprimeline"))
					.getValue() == true)
			{
				if (theActiveFilter.getValue() != 1)
				{
					theActiveFilter.setValue(1);
				}
			}
			getLineListModel().featureInvoked(
					CallControlFeature.NEW_CALL, 0);
		}
	}

	/**
	 * single indicate the line status.
	 * 
	 * CallControlState
	 */
	protected void notifyLineState(int lineInstance, int state)
	{
		// Uses the same value for the stored call state and the LED filter state.
		notifyLineState(lineInstance, state, state);
	}

    protected void notifyLineState(int lineInstance, int state, int filterState)
    {
        // needUpdateLineState can veto the whole update. When it does, neither the LED, the stored
        // state nor the expansion module key changes.
        if(needUpdateLineState(lineInstance, filterState))
        {
	        //Update FilterStateChange
	        lineListModel.updateLineFilterLedState(lineInstance, filterState);
	
	        // Obtain line object for given line instance
	        LineItemModel line = getLine(lineInstance);
	
	        if (line != null)
	        {
	        	// Store the line state in the LineItemModel
	        	line.setCallState(state);
	        	// The sidecar gets the LED priority mapped to a state, and that mapping depends on
	        	// enhanced line mode.
	        	cip.sidecar.Sidecar.showLineState(lineInstance,
	        	    SimpleFilterState.mapLedPriorityToState(filterState, isEnhancedLineMode()).getState(), line.getLineType());
	        }
	
	        updateLine(lineInstance, false);
	        // Instances above the phone's own line count belong to expansion module keys, which
	        // get a mapped filter state of their own; a missing key is logged and skipped.
	        if(lineInstance > DeviceLines.getLineCount()){
	        	     KEMFeatureKey kemKey = KEMFeatureKeyList.getKEMFeatureKey(lineInstance);
	        		if( kemKey==null )
	        		{   
	        		    debug("updateFilterState", "KemFeaturekey is null at instance:="+lineInstance+",ignore set feature");
	            	    return;
	        		}
	        		
	        		debug("updateFilterState", "set state {"+KEMLineStates.mapToKEMFilterState(filterState,kemKey.isIntercom())+"} for kem feature key {"+lineInstance+"}");
	        		kemKey.setFeatureState(KEMLineStates.mapToKEMFilterState(filterState,kemKey.isIntercom()));
	        }
        }
    }
    
    private boolean needUpdateLineState(int lineInstance, int filterState)
    {
    	// with low alert state on a busy shared line, a low filter state is not applied
    	boolean needUpdate = true;
    	// A low filter state is dropped on a shared line with key type 0 when the low-alert
    	// setting is on and the LED is already in a state from 2 to 6, which the code treats as
    	// busy. Example: LED 4, filterState 1, setting on → false. LED 1 → true.
    	LineItemModel line = lineListModel.getLine(lineInstance);	
    	if (line != null && line.getLineKeyType() == 0)
    	{
    		BooleanProperty lowAlertState = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.lowAlertState");
    		SipLineProperty lineProperty = SipLineProperty.getInstance(lineInstance);
    		if (lowAlertState.getValue() && lineProperty.sharedLine)
        	{
    			int oldState = line.getLedState();
    			boolean isBusy = (oldState >= 2 && oldState <= 6)?true:false;
    			if(isBusy && filterState == 1)
        		{
    			    needUpdate  = false; 	
            	}    		 
        	}
    	}
    	
    	return needUpdate;
    }
    
	// Switch back to the all calls filter when the active filter has no more calls
	private void revertToAllCalls(SessionItemModel session)
	{
		int activeFilter = theActiveFilter.getValue();
		
		if (activeFilter == 1)
		{
			return;
		}
				
		
		if (!revertToAllCalls.getValue())
		{
			return;
		}
		
		if (lineListModel.isActiveFilterAllCalls() || lineListModel.isActiveFilterAlertingCalls())
		{
			return;
		}

		int sessionCallAttr = -1;
		int callState = -1;

		if (session != null)
		{
			if (session.getCallFeature() != null)
			{
				sessionCallAttr = session.getCallFeature().getCallAttr();
			}
			callState = session.getCallState();
		}
		
		// if dial the number and release, we shouldn't revert as this is manual dialling
		if(sessionCallAttr == 9 && callState == CallControlState.DIALING.getId()){
		    return;
		}

		// Any session still listed on the active filter's line stops the revert.
		List allSessions = lineListModel.getAllSessions();
		synchronized (allSessions)
		{
			for (SessionItemModel sessionItem : (List<SessionItemModel>) allSessions)
			{
				if (sessionItem.getLineInstance() == activeFilter)
				{
					return;
				}
			}
		}
		
		if (isAllCallsOnPrimary())
		{
			theActiveFilter.setValue(1);
		} 
		else
		{
			int allCallsLineInstance = lineListModel.getAllCallsInstance();
			if (allCallsLineInstance != -1 && (allCallsLineInstance - DeviceLines.getLineCount() <= 0))
			{
				theActiveFilter.setValue(allCallsLineInstance);
			}
			else if(allCallsLineInstance != -1 && (allCallsLineInstance - DeviceLines.getLineCount() > 0)){
				KEMProperty kemProperty = KEMProperty.getInstance((allCallsLineInstance- DeviceLines.getLineCount() - 1) / 36);
				if(kemProperty.getStatus() == 1){
					theActiveFilter.setValue(allCallsLineInstance);
				}else{
					theActiveFilter.setValue(1);
				}
			}
		}
	}

	/**
	 * Read-and-clear: returns the buffered on-hook digits and empties the buffer, so a second call
	 * returns an empty string.
	 */
	public String getOnHookDigits()
	{
		String s = onHookDialingStr.toString();
		clearOnHookDigits();
		return s;
	}

	public void appendOnHookDigits(String s)
	{
		onHookDialingStr.append(s);
	}

	/**
	 * Deletes in place, so the buffer object itself is kept.
	 */
	private void clearOnHookDigits()
	{
		onHookDialingStr.delete(0, onHookDialingStr.length());
	}

	private void appendToOnHookDigits(char c)
	{
		onHookDialingStr.append(c);
	}
	
	protected boolean isEffectivelLine()
	{
		// phone is not registered at all
		if (registered == false)
		{
			debug("", ": Phone isn't registed, so ignore this process");
			return false;
		}
		
		// embrace line selected but the mobile is not connected
		if ((bIsEmbraceLineSelected()) && (!getLine(2).isMobileConnected()))
		{
			debug("", ": HFU is not connected, so ignore this process");
			return false;
		}
		
		return true;
	}
	
	/**
	 * A line without a command sink ignores the request.
	 */
	protected void invokeCreateNewCall(LineItemModel line)
	{
		if (line.getLineCommandSink() != null)
		{
			line.getLineCommandSink().featureInvoked(CallControlFeature.NEW_CALL, 0);
		}
	}

	protected void startToastNotification(SessionItemModel session, String title, int level, int iconType, int duration, StringBuffer message)
	{
		// The duration is given in seconds and converted to milliseconds, so 5 becomes 5000.
		SLNotification notification = new SLNotification(level, duration * 1000, message.toString(), title, iconType);
		// At most one toast per session: the previous one is hidden before the new one is started
		// and recorded.
		if (sessionsWithNotifications.containsKey(session))
		{

			iNotifier.hideToastNotification((SLNotification) sessionsWithNotifications.get(session));
		}
		
		iNotifier.startToastNotification(notification);
		sessionsWithNotifications.put(session, notification);
	}

	/**
	 * Soft keys are rebuilt only while the app has focus and no child window is open; otherwise
	 * the child's or the other app's keys stay.
	 */
	protected void refreshSoftkeys()
	{
		if (!getApplicationProxy().isAppInFocus())
		{
			return;
		}

		// Child windows own the soft keys while they are open.
		if (hasChildren())
		{
		    return;
		}
		
		setDynamicFeatures(getFeatures());
	}
	
	/**
	 * Masks the feature set for display.
	 * 
	 * return residual featureSet, after masked some featureKeys from the original set.
	 */
	public Feature[] maskSoftKeys(Feature[] sFeatureSet)
	{
		// Builds a list with exactly one entry per input key: a kept key stays in place, and a
		// hidden key becomes a null slot, so positions are preserved. The enabled states and
		// labels are changed on the passed Feature objects themselves. With the mobile line
		// selected, the separate embrace rules apply instead.
		if (sFeatureSet == null)
		{
			return new Feature[0];
		}
			
		if( bIsEmbraceLineSelected() )
		{
			return maskEmbraceSoftKeys(sFeatureSet);
		}
		
		// An untyped list that collects the kept keys and the null slots in input order.
		ArrayList aList = new ArrayList();
		for (int i = 0; i < sFeatureSet.length; i++)
		{
			if (sFeatureSet[i] == null)
			{
				aList.add(null);
				continue;
			}

			// check if CallControlFeature
			if (sFeatureSet[i] instanceof CallControlFeature)
			{
				// DND keys have their label set from the current DND property before any other
				// check.
				updateDNDSoftkeyLabel(sFeatureSet[i]);
				
				// Forward-all keys (the constant or feature id 102) are handled in the later
				// branch.
				if (!(sFeatureSet[i].equals(CallControlFeature.CALL_FWD_ALL))
						&& ((CallControlFeature) sFeatureSet[i]).getFeatureId() != 102)
				{
					// Abbreviated dial is adjusted only when the focus is on the list, a line or
					// the input field and a session is selected; otherwise it keeps its state.
					if (sFeatureSet[i].equals(CallControlFeature.ABBRDIAL))
					{
						// Focus names are compared with equals; HEADER_BAR focus skips this
						// adjustment.
						if (focusElement.equals("LIST")
								|| focusElement.equals(LINE) 
								|| focusElement.equals("INPUT_FIELD"))
						{
							SessionItemModel sessionItem =getSelectedSession();
							if (sessionItem != null)
							{
								int callAttr = sessionItem
										.getCallFeature().getCallAttr();
								// Disabled when ccmMode is 1, when abbreviated dial is off, for
								// MLPP dialing, or for call attributes 8, 9 and 10. It is enabled
								// for attribute 11 or while waiting for digits, unless FAC/CMC is
								// on; any other case disables it.
								if (FeatureKeyHandler.getInstance()
										.getCcmMode() == 1
										|| !FeatureController
												.isAbbrDialEnabled()
										|| sessionItem.isMlppDial()
										|| callAttr == 8
										|| callAttr == 9
										|| callAttr == 10)
								{
									sFeatureSet[i].setEnabled(false);
								} else
									if (callAttr == 11
										|| sessionItem.isWaitingForDigits())
								{
										// With FAC/CMC on, abbreviated dial stays disabled even
										// while digits are expected.
										if(!sessionItem.isFacCmcEnabled())
											sFeatureSet[i].setEnabled(true);
										else
											sFeatureSet[i].setEnabled(false);
								} else
								{
									sFeatureSet[i].setEnabled(false);
								}
							}
						}
					} else if (sFeatureSet[i].equals(CallControlFeature.BACKSPACE))
					{
						// Backspace is enabled when there is something to delete: dialed digits
						// under FAC/CMC, otherwise a non-empty directory number.
						if (focusElement.equals("LIST")
								|| focusElement.equals(LINE)
								|| focusElement.equals("INPUT_FIELD"))
						{
							SessionItemModel sessionItem = getSelectedSession();
							if (sessionItem != null)
							{
								// With FAC/CMC on, the dialed-digit counter kept by
								// processKeyDownEvent decides.
								if (sessionItem.isFacCmcEnabled())
								{

									sFeatureSet[i].setEnabled(sessionItem
											.getDialedDigitLength() > 0);
								} else
								{
									sFeatureSet[i].setEnabled(sessionItem
											.getDirectoryNumber() != null
											&& sessionItem.getDirectoryNumber()
													.length() > 0);
								}
							}

							// The key is hidden outright under FAC/CMC with no digits yet, or
							// after an interdigit timeout.
							if (sessionItem != null)
							{
								if (sessionItem.isFacCmcEnabled())
								{
									if (sessionItem.getDialedDigitLength() == 0)
									{
										aList.add(null);
										continue;
									}

								} else
								{
									if (sessionItem.getCallFeature() != null
											&& sessionItem.getCallFeature()
													.isInterdigitTimeout())
									{
										aList.add(null);
										continue;
									}
								}
							}
						}
					} else if (sFeatureSet[i].getData() instanceof Integer)
					{
						// A key whose data is the integer 100 is kept only when ccmMode is 1 and
						// the selected call's attribute is 10; it is then enabled when a directory
						// number exists. Without a selected call, it is kept unchanged.
						if (((Integer) sFeatureSet[i].getData()).intValue() == 100)
						{
							SessionItemModel sessionItem = getSelectedSession();

							if (sessionItem != null
									&& sessionItem.getCallFeature() != null)
							{
								int callAttr = sessionItem.getCallFeature()
										.getCallAttr();
								if ((FeatureKeyHandler.getInstance().getCcmMode() != 1)
										|| (callAttr != 10))
								{
									aList.add(null);
									continue;
								}
								
								sFeatureSet[i].setEnabled(sessionItem
										.getDirectoryNumber() != null
										&& sessionItem.getDirectoryNumber() 
												.length() > 0);
							}
						}
					}

				} else if (sFeatureSet[i].equals(CallControlFeature.CALL_FWD_ALL) 
						|| ((CallControlFeature) sFeatureSet[i]).getFeatureId() == 102)
				{
					int activeFilter = getLineIndexToDialWith();
					if (activeFilter == 0)
					{
						activeFilter = 1;
					}
					if (!CallFeatureCapabilities.isCFwdAnyLineSupported()
							&& activeFilter != 1)
					{
						aList.add(null);
						continue;
					}

					LineItemModel line = getLine(activeFilter);
					if (line != null)
					{
						// The label toggles between forward-off and forward-all according to the
						// line's forward-all state.
						if (line.isCallForwardAll())
						{
							sFeatureSet[i].setLabel(PhraseTags.getPhraseText(PhraseTags.FWD_OFF));
						} else
						{
							sFeatureSet[i].setLabel(PhraseTags.getPhraseText(PhraseTags.FWD_ALL));
						}
					}
				}
			} else if (sFeatureSet[i] instanceof ApplicationFeature)
			{
				
				// The URI dial key is hidden when isURIKeyVisible says so. Otherwise it is enabled
				// according to capability and gets a fixed label.
				if (sFeatureSet[i].getData().equals(Features.URI_DIAL))
				{
					if( !isURIKeyVisible() ){
						aList.add(null);
						continue;
					}
					sFeatureSet[i].setEnabled(CallFeatureCapabilities.isUriDialSupported());
					sFeatureSet[i].setLabel("A B C");
				} 
				else if(sFeatureSet[i].getData().equals(Features.SELF_VIEW))
				{
					// Self-view is disabled while a connected video session exists.
					if ( lineListModel.getConnectedVideoSession()!=null )
					{
						sFeatureSet[i].setEnabled(false);
					}
					else
					{
					sFeatureSet[i].setEnabled(true);
					}
				}
			}
			// Keys that were not hidden, including keys of other types, are kept at their
			// position.
			aList.add(sFeatureSet[i]);
		}

		// toArray fills a new array of the list's size, in the list's order.
		Feature[] modifiedRealFeatureSet = new Feature[0];
		modifiedRealFeatureSet = (Feature[]) aList.toArray(modifiedRealFeatureSet);

		return modifiedRealFeatureSet;
	}
	
	/**
	 * Masks keys for the mobile line. The home set is cut down to Redial and NewCall copies. Other
	 * sets keep every key, except that NewCall is hidden at two or more line-2 calls or swapped
	 * for a disabled copy while a line-2 call rings.
	 */
	private Feature[] maskEmbraceSoftKeys(Feature[] sFeatureSet)
	{
		if (sFeatureSet == null)
		{
			return new Feature[0];
		}
			
		Feature  temFeatureKey = null;
	
		ArrayList aList = new ArrayList();
		// featureOn needs fewer than two line-2 calls and a connected hands-free unit; one call
		// while connected gives true, two calls give false.
		int hfuTotalCall = getHFUTotalCall();
		
		// (hfuCall<2 && hfuConnected)
		boolean featureOn = (hfuTotalCall<2 && ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue()?true:false);
		
		// Null entries stay as null slots. Keys that are not CallControlFeature are kept in a
		// normal set but left out entirely from the home set.
		for (int i = 0; i < sFeatureSet.length; i++)
		{
			if (sFeatureSet[i] == null)
			{
				aList.add(null);
				continue;
			}
			
			temFeatureKey = null; //clear the pre-value ;
			
			if (sFeatureSet[i] instanceof CallControlFeature)
			{			
				// MoveAudio stays disabled from processMoveAudio until processHfuCallStateChanged
				// sees the response.
				if (sFeatureSet[i].equals(CallControlFeature.HFU_MOVEAUDIO)){
					sFeatureSet[i].setEnabled(moveAudioResponsed);
				}
				
				if (sFeatureSet[i].equals(CallControlFeature.NEW_CALL))
				{
					// At two or more line-2 calls, NewCall becomes a null slot. This check runs
					// before the home-set rules, so it applies to the home set as well.
					if( hfuTotalCall >=2 ){
						
						aList.add(null);// remove the newCall softkeys
						continue;
					}
					
					// A copy is disabled rather than the shared key, so the original NewCall keeps
					// its enabled state.
					synchronized (lineListModel.getAllSessions())
					{
					    for (int sSession=0; sSession < lineListModel.getAllSessions().size();sSession++){
					    		if(((SessionItemModel)lineListModel.getAllSessions().get(sSession)).getLineInstance() == 2 && 
					    				((SessionItemModel)lineListModel.getAllSessions().get(sSession)).getCallState() == CallControlState.RINGIN.getId()){
					    			
					    			temFeatureKey = sFeatureSet[i].copy();
					    			temFeatureKey.setEnabled( false);
					    		}
					    }
					}
				}

				// the home feature set shows only Redial and NewCall
				if( sFeatureSet == homeFeatureSet){

					// In the home set, position 0 becomes Redial and position 1 becomes NewCall,
					// both enabled by featureOn; later positions are dropped, so the result is
					// shorter than the input.
					if(i==0){
						
						// Copies of the shared REDIAL and NEW_CALL constants are changed here, so
						// the constants keep their own enabled state.
						temFeatureKey = CallControlFeature.REDIAL.copy();
						temFeatureKey.setEnabled(featureOn);
					}else if( i==1){
						
						temFeatureKey = CallControlFeature.NEW_CALL.copy();
						temFeatureKey.setEnabled( featureOn);
					}else{
						// mask all softKeys other than reDial & newCall
						temFeatureKey = null; 
					}
				}
	
			}
				
				// A substitute copy is used when one was made; otherwise the original key is kept
				// only for sets other than the home set.
				if (temFeatureKey != null ){
					
					aList.add( temFeatureKey );
				}else if( sFeatureSet != homeFeatureSet ){
					
					aList.add( sFeatureSet[i] );
				}
		}

		Feature[] modifiedRealFeatureSet = new Feature[0];
		modifiedRealFeatureSet = (Feature[]) aList.toArray(modifiedRealFeatureSet);

		return modifiedRealFeatureSet;
	}

    /**
     * Counts the sessions on line instance 2 while holding the session list's lock.
     */
    private int getHFUTotalCall()
    {
    	int callCounts = 0;
    	
        synchronized (lineListModel.getAllSessions())
        {
            for ( int i=0; i < lineListModel.getAllSessions().size();i++)
            {
            	if (((SessionItemModel)lineListModel.getAllSessions().get(i)).getLineInstance()==2)
                {
            		callCounts++;
                }
            }
        }
        return callCounts; 
    }
	
	/**
	 * update messge LED.
	 */
	private void updateMessageLED()
	{
		boolean lightLamp = false;
		Map linesMap = lineListModel.getLinesMap();

		synchronized (linesMap)
		{
			// See if the message LED needs to be turned on.
			for (Iterator it = linesMap.keySet().iterator(); it.hasNext();)
			{
				// Get the line item model out of the map and get the message
				// waiting state.
				Integer lineKey = (Integer) it.next();
				LineItemModel item = (LineItemModel) linesMap.get(lineKey);

				SipLineProperty lineProp = SipLineProperty.getInstance(lineKey.intValue());

				// Other policy values never light the lamp for their line.
				boolean shouldSetLed = 
					    (lineProp.msgWaitingLampPolicy == 3) || (lineProp.msgWaitingLampPolicy == 1);
				boolean msgWaite = item.getMessageWaiting();
				lightLamp = lightLamp	|| (shouldSetLed && msgWaite);
			}
		}

		// Invoke common updateMessageLED method.
		updateMessageLED(lightLamp);
	}

	/**
	 * update messge LED.
	 * 
	 * @param lightLamp
	 */
	private void updateMessageLED(boolean lightLamp)
	{
		// The input manager is looked up through its service on every call.
		InputManager inputManager = (InputManager) ((Service) SystemManager
								.getService(InputManager.class)
								.getInterface(InputManager.class))
								.getInterface(InputManager.class);

		debug("updateMessageLED","lightLamp=" + lightLamp);

		// The lamp is left alone while the ringer is active.
		if (((BooleanProperty) SystemManager.getPropertyManager().getProperty(
				"device.mediamanager.ringeractive")).getValue() == false)
		{
			// Passes 2 to light the lamp and 1 to turn it off.
			inputManager.lightLamp(8, 
					       0,
					       lightLamp ? 2
							: 1, 0);
		}
	}

	/** 
	 * Process a key release on the queue manager proxy's thread
	 */
	
	protected void processKeyUpEvent(KeypadKey keyPadKey)
	{
		// Only digits, '#' and '*' are handled, and only when isEffectivelLine allows key input.
		debug("processKeyUpEvent()", ": key=" + keyPadKey.value);

		if (!isEffectivelLine())
		{
			return;
		}

		if (Character.isDigit(keyPadKey.value) || (keyPadKey.value == '#') || (keyPadKey.value == '*'))
		{
			// As fake newcall on the session status and press *, show Inputfield window
			SessionItemModel fakeSimplifiedNewCallSession = simplifiedCallModel.getFakeSimplifiedNewCall();
			// With no child window open, '*' ends the fake simplified new call: the simplified
			// model handles the key and the session's fake flag is cleared.
			if (getChildrenObjects().length == 0)
			{
				if (keyPadKey.value == '*')
				{
					if (fakeSimplifiedNewCallSession != null)
					{
						simplifiedCallModel.processKeyUpEvent(keyPadKey);
						fakeSimplifiedNewCallSession.setFakeSimplifiedDialing(false);	
						return;
					}
				}
			}

			// Process digit key when simplified featureKey NewCall is enabled
			if (isSimplifiedNewCallEnabled() && simplifiedCallModel.processKeyUpEvent(keyPadKey))
			{
				return;
			}

			// Stops the local DTMF tone that processKeyDownEvent started. This is skipped while
			// the pacifier is enabled, matching the key-down side.
			if (!getLineListModel().isEnablePacifier())
			{
				try
				{
					getMediaManager().dtmfOff();
				} catch (Exception ex)
				{
					if (TraceDefaults.checkLevel(Level.DEBUG))
					{
						TraceDefaults.traceInterface.printStackTrace(ex);
					}

				}
			}
			
            // Logs the case where no session is active but the active-calls window is open;
            // nothing else happens afterwards either way.
            if (lineListModel.getActiveSession() == null && callUiChildManager.hasActiveCallsWindow())
			{
				debug("processKeyUpEvent()", ": Meet ActiveCallListModel case");
				return;
			}
		}
	}

	/**
	 * Routes a digit to, in order: simplified dialing, the active call, or new on-hook dialing.
	 * Without an effective line, only DTMF on a preserved mobile-line call goes through.
	 */
	protected void processKeyDownEvent(KeypadKey keyPadKey)
	{
		debug("processKeyDownEvent()", ": key=" + keyPadKey.value);

		if (!isEffectivelLine())
		{
			// During preservation, a mobile-line call still gets the digit as a press and release,
			// even though the phone is not registered.
			if (callPreservationProperty.getValue())
			{
				SessionItemModel sessionItem = lineListModel.getActiveSession();
				if(null != sessionItem)
				{
					if(sessionItem.isInEmbraceLine())
					{
						if ((Character.isDigit(keyPadKey.value)||(keyPadKey.value == '#')||(keyPadKey.value == '*')))
						{
							debug("", "phone not regist, but hfu call in preserve still process dtmf event");
							sessionItem.getCallCommandProxy().keyPressed(keyPadKey);
							sessionItem.getCallCommandProxy().keyReleased(keyPadKey);
						}
					}
				}
			}
			return;
		}

		// '#' and '*' follow the same path as digits; other keys are ignored.
		if (Character.isDigit(keyPadKey.value) || (keyPadKey.value == '#') || (keyPadKey.value == '*'))
		{
			// '*' on a session without dialed digits starts fake simplified dialing
			if (focusElement.equals("LIST") || focusElement.equals(LINE))
			{
				// '*' on a selected session with no directory number and no open child window
				// turns on fake simplified dialing for that session.
				SessionItemModel selectedSession = getSelectedSession();
				if (selectedSession != null)
				{
					String directoryNumber = selectedSession.getDirectoryNumber();

					if (getChildrenObjects().length == 0)
					{
						if (keyPadKey.value == '*')
						{
							if ((directoryNumber == null) || (directoryNumber.length() == 0))
							{
								selectedSession.setFakeSimplifiedDialing(true);

							}
						}
					}
				}
			}

			// Process digit key when simplified featureKey NewCall is enabled
			if ((isSimplifiedNewCallEnabled() || simplifiedCallModel.getFakeSimplifiedNewCall() != null)
					&& simplifiedCallModel.processKeyDownEvent(keyPadKey))
			{
				return;
			}

			// An active call takes the digit unless it is in WHISPER. In that case, or when there
			// is no active call, the key falls through to the checks below.
			SessionItemModel activeSession = lineListModel.getActiveSession();
			if (activeSession != null
					&& activeSession.getCallState() != CallControlState.WHISPER.getId())
			{
				// The local DTMF tone plays only for connected calls and only without the
				// pacifier; a failure is traced at debug level and not passed on.
				if (!getLineListModel().isEnablePacifier())
				{
					// play local dtmf if pacifier is not enabled and call is
					// in connected state
					if (activeSession.getCallState() == CallControlState.CONNECTED.getId())
					{
						try
						{
							getMediaManager().dtmfOn(keyPadKey,ToneDirection.PCM_RFC2833_AUTO_SELECT);
						} catch (Exception ex)
						{
							if (TraceDefaults.checkLevel(Level.DEBUG))
							{
								TraceDefaults.traceInterface.printStackTrace(ex);
							}
						}
					}
				}

				// The call receives both press and release at once, so the key-up event plays no
				// part in sending the digit.
				activeSession.getCallCommandProxy().keyPressed(keyPadKey);
				activeSession.getCallCommandProxy().keyReleased(keyPadKey);

				// Count every digit except # dialed in FAC mode
				if ((activeSession.getCallState() == CallControlState.PROCEEDING.getId())
						    && activeSession.isFacCmcEnabled() && !(keyPadKey.value == '#'))
				{
					// Counts digits dialed while proceeding with FAC/CMC on; keys 1, 2, '#' leave
					// the count at 2. maskSoftKeys reads this count for the Backspace key.
					int length = activeSession.getDialedDigitLength();
					length++;
					activeSession.setDialedDigitLength(length);
						

				}

				return;
			}

			// When no session takes the digit key and the active call window is shown, ignore it
            
            if (callUiChildManager.hasActiveCallsWindow())
			{
				debug("processKeyDownEvent()", ": Meet ActiveCallListModel case");
				return;
			}

			// show input windows. and process digit key
			openOnHookDialing(keyPadKey);
		}
	}

	/**
	 * Does nothing while on-hook dialing is already open. Otherwise it buffers the key first, then
	 * opens either simplified dialing in the input field or a separate dial window.
	 */
	public void openOnHookDialing(KeypadKey keyPadKey)
	{
		if (!simplifiedCallModel.isOnHookDialing())
		{
			if (keyPadKey != null)
			{
				// A null key opens dialing without buffering anything.
				appendToOnHookDigits(keyPadKey.value);
			}
			
			// In simplified enhanced mode, the input field takes the buffered digits as its
			// default text, which also empties the buffer; a leading '*' starts the plus-dial
			// timer.
			if (isSimplifiedNewCallEnabled() && isEnhancedLineMode())
			{
			
				inputField.setInputMode(KateProperty.KATE_TELEPHONE);
				inputField.enableLeftRightNavigation(true);
				inputField.setDefaultText(getOnHookDigits());
		        lineModel.setFocusElement("INPUT_FIELD");

				if (keyPadKey != null)
				{
					if (keyPadKey.value == '*')
					{
						SLInputProxy.getInstance(getApplicationProxy().getAppName()).startPlusDialTimer();
					}
				}

		        simplifiedCallModel.openOnHookDialing();
			}
			else
			{
				// Otherwise, the dial window opens only if no child is open; the digits stay
				// buffered until getOnHookDigits reads them.
				if (!hasChildren())
				{
					callUiChildManager.openOnHookDialing(false, "");
				}
			}
		}
	}
	
	/**
	 * Dispatches on the property name. The exact name "device.prefs.linefilter.selectedindex" must
	 * be tested before the "device.prefs.linefilter" prefix branch, otherwise it would be handled
	 * by the wrong branch.
	 */
	public void propertyChanged(Property property)
	{
		// Active filter change: the header, the line selection, the refilter flags for the
		// alerting view, the list and the line's flags are updated, then the video follows the
		// filter.
		if (property.getName().equals("device.sessionui.activefilter"))
		{
			debug("propertyChanged()", "ACTIVE_FILTER:"+ theActiveFilter.getValue());

			updateHeader(theActiveFilter.getValue());
			selectLine(theActiveFilter.getValue());
			// the alerting calls filter needs its sessions refiltered
			if (isActiveFilterAlertingCalls())
			{
				// The alerting-calls view marks every session for refiltering before filterList
				// runs.
				setRefilterNeeded();
			}
			
			
			lineModel.filterList();
			LineItemModel item = CallUi.getCallUIModel().getLine(theActiveFilter.getValue());
			
			// Clears the filter-not-changed and feature-canceled flags of the newly filtered line.
			if (item != null)
			{		
				item.setFilterNotChanged(false);
				item.setFeatureCanceled(false); 
			}

			// false allows a full-screen video window to open when the new filter shows an
			// unhidden video call.
			toggleVideoOnLine(false);
		}
		else if (property.getName().equals("device.settings.config.vendorconfig.symphony"))
		{
			debug("propertyChanged()", "Symphony property changed to "
				+ ((BooleanProperty) property).getValue()+" HuronMode?:"
				+ EdgeUtilities.isInHuronMode());			
			
			// Keeps the native layer in step with the vendor setting and the EdgeUtilities mode.
			JniNativeQtApi.setCallUiSymphony(((BooleanProperty) property).getValue());
			JniNativeQtApi.setHuronMode(EdgeUtilities.isInHuronMode());
		}
		else if (property.getName().equals("device.settings.config.timeshift"))
		{
			appStatusModel.timeShifted(((LongProperty) property).getValue());
		}
		else if (property.getName().startsWith("device.callagent.messages"))
		{	
			MessageFeature messageFeature = ((MessageProperty) property).getMessageFeature();
			int instance = messageFeature.getInstance();
			// Instance 0 drives the lamp directly from the message status; a status above 0 lights
			// it.
			if (instance == 0)
			{
				updateMessageLED(messageFeature.getMessageStatus() > 0);
			}
			else 
			{
				// Voice message status initialize and updates
				if (instance <= DeviceLines.getMaxLineCount())
				{
					LineItemModel item = getLine(instance);
					if (item != null)
					{
						boolean oldWaiting = item.getMessageWaiting();
						// The count is stored as 0 whenever the state is not active. The lamp is
						// recomputed only when the waiting flag flips.
						boolean waiting = (messageFeature.getState() == MessageFeature.STATE_ACTIVE.getId());
						int count = waiting ? messageFeature.getMessageCount() : 0;
						
						if(oldWaiting != waiting)
						{
							item.setMessageWating(waiting);
							updateMessageLED();
						}
						
						// The line is redrawn even when only the count changed, and the list is
						// refiltered if it is the active line.
						item.setMessagesWaitingCount(count);

						// message status changed, update the line and refilter
						updateLine(instance, false);
						if (theActiveFilter.getValue() == instance)
						{
							lineModel.filterList();
						}
					}
				}
			}
		}
		else if (property.getName().startsWith("device.callagent.forward"))
		{
			ForwardProperty forwardProp = (ForwardProperty) property;
			int lineInstance = forwardProp.getInstance();
			// Accepts instances from 0 to the device's maximum line count.
			if (lineInstance > DeviceLines.getMaxLineCount() || lineInstance < 0)
			{
				// ignore invalid instances
				return;
			}

			LineItemModel item = getLine(lineInstance);
			if (item != null)
			{
				String forwardAllNumber = forwardProp.getForwardAllNumber();
				// Any non-empty forward-all number counts as forwarding all calls.
				if (forwardAllNumber != null && forwardAllNumber.length() > 0)
				{
					item.setCallForwardAll(true);
				} 
				else 
				{
					item.setCallForwardAll(false);
				}

				//CallFeaturekey and line update
				updateLine(lineInstance, false);
				if ((getLineIndexToDialWith() == lineInstance)
						|| (getLineIndexToDialWith() == 0 && lineInstance == 1))
				{
					updateHeader(lineInstance);
					refreshSoftkeys();
				}

				// show a pending forward all toast
				if(item.isPendCfwdAllToast())
				{
					// A forward-all toast held back for this line is shown now and its flag
					// cleared.
					notifyDisplayCfwdAll(lineInstance);		
					item.setPendCfwdAllToast(false);
				}
			}
		}
		else if (property.getName().equals("device.callagent.callcount"))
		{
			// If there is any active call bring the callui to front
			if ( ((SLApplicationManager)SystemManager.getApplicationManager()).isIdleAppInFocus() 
					&& (activeCallCountProperty.getValue() > 0) )
			{
				getApplicationProxy().requestAppFocus();
			}

			// The idle token is held while calls exist and the app has focus, and released at zero
			// calls unless a call is preserved.
			if ((activeCallCountProperty.getValue() == 0) && getApplicationProxy().isAppInFocus()
					&& (!callPreservationProperty.getValue()))
			{
				// No more active calls, release the idle token
				releaseIdleToken();
			} 
			else if ((activeCallCountProperty.getValue() > 0) && getApplicationProxy().isAppInFocus())
			{
				reserveIdleToken();
			}
		}
		else if (property.getName().equals("device.settings.config.vendorconfig.allcallsonprimary"))
		{
			// Only the primary line's header shows the all-calls label, so only that case needs a
			// redraw.
			if (theActiveFilter.getValue() == 1)
			{
				updateHeader(theActiveFilter.getValue());
			}
		}
		else if (property.getName().equals("device.callagent.callfeaturesenabled"))
		{
			// A change in feature-key usage can change which sessions are listed.
			lineModel.filterList();
		}
		else if (property.getName().equals("device.settings.config.fipsstatus"))
		{
			FIPSStatusProperty fipsProperty = (FIPSStatusProperty)property;
			debug("","detect fips status changed to "+fipsProperty.getValue());
			// Only the FAIL status raises an alert; other values are only logged.
			if (fipsProperty.getValue() == FIPSStatusProperty.FAIL)
			{
				callUiChildManager.createFipsFailedAlert();
			}
		}
		else if (property.getName().equals("device.prefs.linefilter.selectedindex"))
		{
			// The selected line filter changed, so the chosen lines are recomputed.
			refreshFeaturekeys();						
		}
		else if (property.getName().startsWith("device.prefs.linefilter"))
		{
			// An edit to any filter matters only if that filter is the selected one.
			if (((AllCallsFilterProperty)property).getFilterIndex() == ((LongProperty)SystemManager.getPropertyManager().getProperty("device.prefs.linefilter.selectedindex")).getValue())
			{
				refreshFeaturekeys();
			}			
		}
		else if (property.getName().equals("device.settings.isheadsetdefaultaudio"))
		{
			header.setHeadsetMode(((BooleanProperty) property).getValue());
			notifyUpdateToView(1006);
		}
		else if (property.getName().equals("device.settings.fullyregistered"))
		{
			debug("propertyChanged()", "fullyRegistered="
					+  ((BooleanProperty)property).getValue()+" HuronMode?:"
					+ EdgeUtilities.isInHuronMode());
			
			// Only the change to registered is handled here; the change back does not reach
			// outOfService through this branch.
			if (((BooleanProperty)property).getValue())
			{
				inService();
				JniNativeQtApi.setHuronMode(EdgeUtilities.isInHuronMode());
			}
		}
		else if (property.getName().equals("device.accessories.bt.hfuconnected"))
		{
			// A hands-free connection change matters only for the mobile line's soft keys.
			if( bIsEmbraceLineSelected() ){
				refreshSoftkeys();
			}
		}
		else if (property.getName().equals("device.settings.wlan.exceededmediumtime"))
		{
			handleWlanExceededMedium();
		}
		else if (property.getName().equals("device.callagent.callpreservationisactive"))
		{
			BooleanProperty prop = (BooleanProperty)property;
			if (TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.traceInterface.debug(getClass().getName(), "", "--- callui detect callPreservation change to "+prop.getValue());
			}
		}
		else if (property.getName().equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
		{
			if(TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.traceInterface.debug(this.getClass().getName()," ","DND control property changed...");				
			}
			// Caches the DND state for isDndEnabled, then redraws the header and the soft keys,
			// whose DND label is read again in maskSoftKeys.
			isDndEnabled = ((BooleanProperty)property).getValue();
			refreshDNDHeader(isDndEnabled);
			refreshSoftkeys();
		}
		else if ("device.settings.wlan.generalnotify".equals(property.getName()))
		{
			handleWlanGeneralNotifyEvent((IntegerProperty) property);
		}
		else if (property.getName().equals("device.settings.config.sipprofile.sipcallfeatures.hlog"))
		{
			boolean hlogEnabled = ((BooleanProperty)property).getValue();
	        handleHlogPropertyChanged(hlogEnabled);
		}	
		else if (property.getName().equals("device.settings.config.sipprofile.sipcallfeatures.dndreject"))
		{
			isDndRejected = ((BooleanProperty)property).getValue();
		}
	}
	
	/**
	 * Reacts to a pending event, meaning any value other than -1. It starts a toast and a single
	 * 5-second timer unless one is already running, and then marks the event handled by writing
	 * -1.
	 */
	public void handleWlanExceededMedium() 
 	{
 		debug("handleWlanExceededMedium", "Wlan Exceeded Medium Time - status = "
				+ wlanExceededMediumTimeProp.getValue());
 		
 		// The -1 reset means each event is shown at most once, and events that arrive while the
 		// toast is up are dropped.
 		if(wlanExceededMediumTimeProp != null && wlanExceededMediumTimeProp.getValue() != -1){
 			
 			if(!wlanExceededMediumTimer.getIsRunning())
 			{
	 			SLNotification notification = new SLNotification(
						1,
						WLAN_EXCEEDED_MEDIUM_TOAST_DISPLAY_TIME,
						PhraseTags.getPhraseText(PhraseTags.AP_BANDWIDTH_EXHAUSTED),
						PhraseTags.getPhraseText(PhraseTags.NETWORK_CONNECTION_ERROR),
						8);
	 			
	 			iNotifier.startToastNotification(notification);
				// The timer's only job is to mark the window; its expiry is ignored by the timer
				// listener.
				wlanExceededMediumTimer =new  Timer(timerProxy, 
						WLAN_EXCEEDED_MEDIUM_TOAST_DISPLAY_TIME, 1, WLAN_EXCEEDED_MEDIUM_TIMER_NAME);
 			}
 			else
 			{
 				notice("handleWlanExceededMedium", "bypass the wlan-exceeded-medium event in that the toast is displaying");
 			}

 			wlanExceededMediumTimeProp.setValue(-1);
 		}
 	}
 	
	public void propertyAdded(Property property)
	{
	}

	public void propertyRemoved(Property property)
	{
	}
	
	private void toggleVideoOnLine(boolean childClose) 
	{
		// Without a connected video call, the background video is closed.
		SessionItemModel videoSession = lineListModel.getConnectedVideoSession();
		if (videoSession != null)
		{
			// if the filter shows the video session, show the video; otherwise close the background video
			if (videoSession.getLineInstance() == theActiveFilter.getValue() 
					|| isActiveFilterAllCalls() || (isAllCallsOnPrimary() && theActiveFilter.getValue() == 1)
					|| (isActiveFilterAlertingCalls() && lineModel.containsCallSession(videoSession.getCallNumber())))
			{
				// a video that is not hidden could auto-pop the video view
				if (!videoSession.isVideoHidden())
				{
					// When the video call is listed, an unhidden video selects the session and
					// opens full screen, unless a child is closing or a video window already
					// exists. A hidden video plays in the background instead.
					if (!childClose && !callUiChildManager.videoWindowExists())
					{	
						selectSessionItem(videoSession);						
						callUiChildManager.openFullScreenVideo(videoSession.getCallNumber(), videoSession.getCallFeature().getCallEndToEndSecurity());
					}
				}
				else
				{
					backgroundVideoModel.openBackgroundVideo(videoSession);
				}
			}
			else
			{
				// A video call that the current filter does not show loses its background video.
				backgroundVideoModel.closeBackgroundVideo();
			}
		}
		else
		{
			backgroundVideoModel.closeBackgroundVideo();
		}
	}
	
	/**
	 * Clears the chosen mark on every line, then marks the lines whose DN is selected in the
	 * all-calls filter. When the filter is disabled, no line stays chosen. Either way, all lines
	 * are redrawn.
	 */
	private void refreshFeaturekeys()
	{
		unchooseAllLines();

		if (!AllCallsFilterManager.getInstance().isFilterEnabled())
		{
			notifyUpdateToView(256256);
			
			return;
		}
		
		Enumeration enLinesConst = null;
		try
		{
			// A failure to list line properties is printed and leaves every line unchosen.
			enLinesConst = SystemManager.getPropertyManager().getProperties(
					"device.callagent.lines.*");
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		if (enLinesConst != null)
		{
			while (enLinesConst.hasMoreElements())
			{
				LineProperty lineProp = (LineProperty) enLinesConst
						.nextElement();
				// Only line types 1 and 3 can be chosen.
				if (lineProp.getLineType() != 1
						&& lineProp.getLineType() != 3)
				{
					continue;
				}
				if (AllCallsFilterManager.getInstance().isDNSelected(lineProp.getDn()))
				{
					chooseLine(lineProp.getInstance());		
				}
			}
		}	
		
		notifyUpdateToView(256256);
	}

	/**
	 * Marks only the matching line; others keep their chosen state, which unchooseAllLines has
	 * reset beforehand.
	 */
	private void chooseLine(int lineInstance)
	{
		Map linesMap = lineListModel.getLinesMap();

		synchronized (linesMap)
		{
			for (Object key : linesMap.keySet())
			{
				LineItemModel line = (LineItemModel) linesMap.get(key);

				int lineId = ((Integer) key).intValue();

				if (lineId == lineInstance )
				{
					line.setChosen(true);
				}
			}
		}
	}	
	
	private void unchooseAllLines()
	{
		Map linesMap = lineListModel.getLinesMap();

		synchronized (linesMap)
		{
			for (Object key : linesMap.keySet())
			{
				LineItemModel line = (LineItemModel) linesMap.get(key);
				line.setChosen(false);
			}
		}
	}
		
	/**
	 * Flags every session under the session list's lock so the next filterList re-evaluates it.
	 */
	private void setRefilterNeeded()
	{
		synchronized (lineListModel.getAllSessions())
		{
			for (SessionItemModel sessionItem : (List<SessionItemModel>) lineListModel.getAllSessions())
			{
				sessionItem.setRefilterNeeded(true);
			}
		}
	}	

	/**
	 * Shows a 3-second toast with the line's DN in bold and the forward-all target, but only for a
	 * valid instance whose forward-all number is not empty.
	 */
	protected void notifyDisplayCfwdAll(int lineInstance) 
    {
		if (lineInstance > DeviceLines.getMaxLineCount() || lineInstance < 0)
		{
			// ignore invalid instances
			return;
		}

		// get Call Forward all number
		String callFwaDnNumber = ForwardProperty.getInstance(lineInstance).getForwardAllNumber();
    	if (callFwaDnNumber != null && callFwaDnNumber.length() > 0)
    	{
    		String lineNumber = getLine(lineInstance).getCallFWAToastDN();

    		// The message is rich text; the line DN goes in a bold 24-pixel span, followed by a
    		// line break and the phrase with the number.
    		StringBuffer message = new StringBuffer("<b style=\'font-size:24px\'>");
    		message.append(lineNumber).append("</b><br>");
    		message.append(PhraseTags.getPhraseText(137))
    		.append(" ").append(callFwaDnNumber);
    		SLNotification notification = new SLNotification(
    				1,
    				3000,  //3 sec
    				message.toString(),
    	    		"",
    	    		7);
    		iNotifier.startToastNotification(notification); 
    	}
    }
	
	/**
	 * Launches the built-in application named by its app data. The line item passed in is not
	 * used.
	 */
	public void invokeHFUFeature(LineItemModel item)
	{
		((SLApplicationManager)SystemManager.getApplicationManager()).appLaunchRequest(BuiltInAppFactory.createAppData("Cisco/Bluetooth"), 0);
	}	
	
	/**
	 * display info when a call is answered with the BT headset as current audio
	 */
	public void notifyDisplayHFUCallnotAnsweredbyBTHeadset(){
	        // A 5-second toast with no title, started directly on the notifier without being tied
	        // to a session.
	        SLNotification notification = new SLNotification(
			1,
				5000,
				PhraseTags.getPhraseText(PhraseTags.HFUCALL_NOTANSWERED_BYBTHEADSET),
				"",
				5);
			
			iNotifier.startToastNotification(notification); 
	}
	
	/**
	 * True only when the headset is the default audio and the current default headset value is 3.
	 * A missing property counts as false.
	 */
	public boolean isBtHeadsetCurrentAudio()
	{
		boolean default_mode = false;
		boolean isCurrentBTMode  = false;
		
		if(SystemManager.getPropertyManager().propertyExists("device.settings.isheadsetdefaultaudio") )
		{
			 default_mode = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio")).getValue();
		}
		
		if( SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.currentdefaultheadset") ){
			   isCurrentBTMode = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.currentdefaultheadset")).getValue() == 3 ;
		}
		
		return (default_mode && isCurrentBTMode);
	}
	
	/**
	 * Open on-hook dialing treats the default action as a CALL feature first; the line mode acts
	 * only if the simplified model does not take it.
	 */
	public void performDefaultAction()
	{
		if (simplifiedCallModel.isOnHookDialing())
		{
			ApplicationFeature call = Features.createApplicationFeature(Features.CALL);
			if (simplifiedCallModel.featureInvoked(call, 0))
			{
				return;
			}
		}

		lineModel.performDefaultAction();
	}

	public void updateHeader(int filterLine)
	{
		if(isActiveFilterAllCalls() || isActiveFilterAlertingCalls()){
			filterLine = 1;
		}

		LineItemModel activeLine = getLine(filterLine);
		
		debug("updateHeader()", "activeFilter:" + filterLine);

		if (activeLine != null)
		{
			// Line type 3 shows the plain DN; other lines show the fully qualified DN.
			LineFeature feature = (LineFeature) activeLine.getFeature();

			// mobile line shows the DN, other lines the fully qualified DN
			String pLabel = activeLine.getLineType() == 3 ? feature
					.getDn()
					: feature.getFullyQualifiedDn();

			String pLblPriority = feature.getLabel();
			
			// The session position uses the line from the active filter, not filterLine. With 3
			// sessions and the top one at index 2, the label becomes the call-s-of-s phrase filled
			// with 2 and 3.
			LineItemModel primeLine = getLine(theActiveFilter.getValue());
			if(isEnhancedLineMode() && primeLine.getSessionCount() > 1){
				int sessionIndex = primeLine.getSessionIndex(primeLine.getTopSession());
				pLabel = PhraseTags.CALL_S_OF_S.toString(sessionIndex,primeLine.getSessionCount());
			}

			StringBuffer sbCfwInfo = new StringBuffer("");
			StringBuffer sbLabel = new StringBuffer("");
			debug("updateHeader()", "pLabel" + pLabel+",FQ_Dn:"+feature.getFullyQualifiedDn()+",Dn:"+feature.getDn());
			if (filterLine == 1 && isAllCallsOnPrimary())
			{
				sbLabel.append("(").append(PhraseTags.getPhraseText(PhraseTags.ALL_CALLS)).append(")");
			}

			// Outside enhanced line mode, a forwarded line shows the forward-all number, followed
			// by the all-calls label when there is one.
			if (activeLine.isCallForwardAll()&&!isEnhancedLineMode())
			{
				ForwardProperty forwardProp = ForwardProperty
						.getInstance(filterLine);
				String strFwaNum = forwardProp.getForwardAllNumber();

				sbCfwInfo.append(strFwaNum).append(sbLabel.toString().equals("") ? "" : " " + sbLabel);
			}
			// show battery and signal level when line type is mobility line
			if( activeLine.getLineType() == 3 ){
				
				header.setPhoneConnectedMode(activeLine.isMobileConnected());
				header.setBatteryLevel(activeLine.getBatteryLevel());
				header.setSignalLevel(activeLine.getSignalLevel());
			
			}else{
		        
				header.setPhoneConnectedMode(false);
		        // Lines other than the mobility line reset the connection flag and set battery and
		        // signal to 6.
		        header.setBatteryLevel(6);
		        header.setSignalLevel(6);
		   }
		    
		    header.setPersonaInfo(pLabel, sbCfwInfo.toString(), pLblPriority);
		    header.setheaderLabel(sbLabel.toString());
			notifyUpdateToView(1004);
		}
	}

	/**
	 * With confirmation on, any open alert or child is closed first. The barge alert is then shown
	 * at once, or the session is cached until a child closes or the app gets focus. Without
	 * confirmation, the barge or C-barge is invoked directly.
	 */
	protected void invokeBarge(SessionItemModel session, boolean cbarge)
	{
		// The null check covers calls made before initialize has cached the property.
		if ((prompt4Barge != null) && (prompt4Barge.getValue()))
		{
			// Close any open alerts currently displayed or any display attached
			// children windows
			if (callUiChildManager.isShowingAlert())
			{
				callUiChildManager.closeAlert();
			}
			else
			{
				callUiChildManager.sendCloseFeatureToChildren(true);
			}

			debug("invokeBarge", "close any alert and display the barge alert sessionId=" + session.getCallNumber());

			// a window is still open, cache the bargeSession
			if (hasChildren())
			{
				// A child is still open; childRemoved shows the cached alert once the last child
				// closes.
				debug("invokeBarge","some window is open, cache the barge session");
				delayBargeSession = session;
				delayIsCBarge = cbarge;
				// the alert is displayed later in childRemoved
			}
			else if( !getApplicationProxy().isAppInFocus())
			{
				debug("invokeBarge", "request app focus now");
				// the alert is displayed once CallUI gets the focus
				getApplicationProxy().requestAppFocus();
				
				delayBargeSession = session;
				delayIsCBarge = cbarge;
			}
			else
			{
				callUiChildManager.displayBargeAlert(session, cbarge);
			}
		}
		else
		{
			// C-barge or barge without confirmation
			if (!callUiChildManager.isShowingAlert())
			{
				// An alert that is already showing stays; otherwise child windows are closed
				// before barging.
				callUiChildManager.sendCloseFeatureToChildren(true);
			}

			if (cbarge)
			{
				session.getCallCommandProxy().featureInvoked(CallControlFeature.CBARGE, 0);
			}
			else
			{
				session.getCallCommandProxy().featureInvoked(CallControlFeature.BARGE, 0);
			}
		}
	}
	
	/**
	 * Replaces the cached barge session without changing the C-barge flag.
	 */
	protected void setBargeSession(SessionItemModel session)
	{
		delayBargeSession = session;
	}
	
	/**
	 * Transfers the connected call unless a voicemail trap call is connected, preservation blocks
	 * the feature, or a child handles key code 1. Conference calls in ccmMode 1 and intercom calls
	 * are refused with a warning.
	 */
	protected void processXferKey()
	{
		if (isVvmTrapCallConnected())
		{
			warn("processXferKey()", "Can't support to transfer vvm's trap call.");
			return;
		}
		
		if( CallUi.featureUnavailabeInPreservation() ) 
		{
			return;
		}
		
		// Children get the transfer key first, as call control key 1.
		if (!callUiChildManager.sendCallControlKeyToChildren(1))
		{
			SessionItemModel session = lineListModel.getConnectedSession();

			if (session != null)
			{
				// SRST mode can't transfer a conference call
				if( FeatureKeyHandler.getInstance().getCcmMode() == 1 )
				{
					// ccmMode 1 is the SRST case mentioned in the comment above; only conference
					// calls are refused there.
					if( session.isConferenceCall()) 
					{
						warn("processXferKey()", "SRST can't support to transfer one conference call");
						return;						
					}
				}
				
				if (session.isIntercomCall())
				{
					warn("processXferKey()", "Can't support to transfer one intercom call.");
					return;
				}

				session.getCallCommandProxy().featureInvoked(CallControlFeature.TRANSFER, 0);
				selectSessionItem(session);
			}
		}
	}
	
	/**
	 * Same gate as transfer, but with call control key 0 for the children; intercom calls cannot
	 * start a conference.
	 */
	protected void processConfKey()
	{
		if (isVvmTrapCallConnected())
		{
			warn("processConfKey()","VVM's trap call can't support to invoke conference.");		
			return;
		}
			
		if( CallUi.featureUnavailabeInPreservation() ) 
		{
			return;
		}
	
		// After the feature is invoked, the connected session is selected, which may move the
		// filter to its line.
		if (!callUiChildManager.sendCallControlKeyToChildren(0))
		{
			SessionItemModel session = lineListModel.getConnectedSession();

			if (session != null)
			{
				if (session.isIntercomCall())
				{
					warn("processConfKey()", "Intercom call can't support to invoke conference.");
					return;
				}

				session.getCallCommandProxy().featureInvoked(CallControlFeature.CONFERENCE, 0);
				selectSessionItem(session);
			}
		}
	}
	
	/**
	 * Toggles hold on the selected session when no child is open. Otherwise a child may take key
	 * 2, and if none does, the first connected non-intercom call is held.
	 */
	protected void processHoldKey()
	{
		if (isVvmTrapCallConnected())
		{
			warn("processHoldKey()","vvm's trap call can't be held.");			
			return;
		}
		
		if( CallUi.featureUnavailabeInPreservation() ) 
		{
			return;
		}
		
		// A hold that is already being processed makes this press a no-op.
		if (isHoldEventPending)
		{
			warn("processHoldKey", "ignore the hold key since there is pending hold event");
			return;
		}
		
		isHoldEventPending = true;
		SessionItemModel session = getSelectedSession();
		boolean childrenOpen = hasChildren();

		// The selected session is used only when no child window is open; intercom calls are never
		// held here.
		if ((session != null) && !childrenOpen)
		{
			if(!session.isIntercomCall()){
				int state = session.getCallState();
	
				// send directly to the session
				if (state == CallControlState.CONNECTED.getId())
				{
					// CONNECTED is held; LOCALHOLD, REMOTEHOLD and PARKED are resumed; other
					// states are left alone.
					session.getCallCommandProxy().featureInvoked(CallControlFeature.HOLD, 0);
				}
				else if ((state == CallControlState.LOCALHOLD.getId())
						|| (state == CallControlState.REMOTEHOLD.getId()) 
						|| (state == CallControlState.PARKED.getId()))
				{
					session.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
				}
			}
		}
		else
		{
			// an open child window gets the hold key first
			if (childrenOpen && callUiChildManager.sendCallControlKeyToChildren(2))
			{
				// A child handled the key, so the pending flag is cleared before returning.
				isHoldEventPending = false;
				return;
			}			
			
			// The first connected session returned is the one that gets held.
			List connectedSessions = lineListModel.getSessionsByState(CallControlState.CONNECTED.getId());
			
			if (!connectedSessions.isEmpty())
			{
				SessionItemModel sessionItem = (SessionItemModel) connectedSessions.get(0);

				if (!sessionItem.isIntercomCall())
				{
					sessionItem.getCallCommandProxy().featureInvoked(CallControlFeature.HOLD, 0);
					// The held call is selected only if the current list shows it.
					if (lineModel.containsCallSession(sessionItem.getCallNumber()))
					{
						selectSessionItem(sessionItem);						
					}
				}
			}
		}
		
		isHoldEventPending = false;
	}	

	/**
	 * Children get the release key first as call control key 3; otherwise every active session
	 * without full privacy is ended.
	 */
	protected void processReleaseKey()
	{
		// an open child window gets the release key first
		if (callUiChildManager.sendCallControlKeyToChildren(3))
		{
			return;
		}

		/* Get the active sessions */
		List activeSessions = lineListModel.getActiveSessions();
		// No active sessions means nothing to release.
		if (activeSessions.size() == 0)
		{
			return;
		} 

		for(Iterator sessionIterator = activeSessions.iterator(); sessionIterator.hasNext();)
		{
			SessionItemModel session =( SessionItemModel)sessionIterator.next();

			// Fully private calls and sessions without feature data or a command proxy are
			// skipped.
			if (session.getCallFeature() != null&&session.getCallFeature().getCallPrivacy() != PrivacySetting.PRIVACY_FULL)
			{
				// invoke the call end feature here.
				if(session.getCallCommandProxy()!=null)
				{
					// With dial tone from the release key enabled and no preserved call, the first
					// release of a session marks it, so processSessionClosed starts a new call
					// when it ends.
					if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.dialToneFromReleaseKey")).getValue() 
							&& !callPreservationProperty.getValue() && !session.isProvidDialTonefromReleaseKey())
					{
						session.setProvidDialTonefromReleaseKey(true);
						isProvidDialTonefromReleaseKey = true;
						}
					session.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);			
				}	
			}
		}
	}
	
	/**
	 * Moves the filter to the session's line unless the current view already shows all calls. The
	 * alerting view, however, moves if the session is not in its list. The session is then
	 * selected in the line mode.
	 */
	protected void selectSessionItem(SessionItemModel session)
	{
		int newActiveFilter = session.getLineInstance();
		
		// The filter is written only when the line actually differs.
		if (!areAllCallsShownOnCurrentFilter() && newActiveFilter != theActiveFilter.getValue())
		{
			theActiveFilter.setValue(newActiveFilter);
		}

		// A session missing from the alerting view forces the filter to its own line.
		if ((isActiveFilterAlertingCalls()) && !lineModel.containsCallSession(session.getCallNumber()))
		{
			theActiveFilter.setValue(newActiveFilter);
		}

		lineModel.selectSession(session);
	}
	
	/**
	 * False when no call is connected.
	 */
	private boolean isVvmTrapCallConnected()
	{
		SessionItemModel session = lineListModel.getConnectedSession();
		if (session != null)
		{
			return session.isVvmTrapCall();
		}
		
		return false;
	}

	public void setSelectedIndex(int index)
	{
		lineModel.setSelectedIndex(index);
	}
		
	/**
	 * Registered or preserving. The null check covers calls made before initialize caches the
	 * property.
	 */
	protected boolean isRegOrPreserve()
	{
		return (registered || (callPreservationProperty != null && callPreservationProperty.getValue()));
	}
	
	/**
	 * Counts session keys in the map's iteration order and stops at the first of the four fixed
	 * alert keys, so entries after it are not counted. Keys 5, 7, 536870912, 9 in that order give
	 * 2.
	 */
	protected int filteredCallSessionSize()
	{
		int sessionSize = 0;
		Map sessions = lineModel.getSessions();
		synchronized (sessions)
		{
			Iterator iter = sessions.keySet().iterator();
			while(iter.hasNext())
			{
				Integer instIdx = (Integer)iter.next();
				int idx = instIdx.intValue();
				// stop counting at the first alert entry
				if (idx == 536870912 || idx == 536870913 || idx == 536870914 || idx == 536870915)
				{
					// Reaching an alert key ends the count; the remaining keys are not inspected.
					break;
				}
				sessionSize++;
			}			
		}

		return sessionSize;
	}
	
	/**
	 * The header date, a space and the time, all formatted by TimeFormat from the current clock.
	 */
	private String getDateTimeString()
	{
    	String dateStr = "";
    	String timeStr = "";
		Date date = new Date(System.currentTimeMillis());
		dateStr = TimeFormat.formatHeaderDateString(date);
		timeStr = TimeFormat.formatTimeString(date, false, true, " ");
		
		return new StringBuffer().append(dateStr).append(" ").append(timeStr).toString();
	}	   
	
	/**
	 * 0 stands for no single line: the all-calls and alerting views. Any other filter value is
	 * returned as it is.
	 */
	public int getLineIndexToDialWith() {

		if (lineListModel.isActiveFilterAllCalls()
				|| lineListModel.isActiveFilterAlertingCalls()) {
			return 0;
		} else {
			return theActiveFilter.getValue();
		}
	}
	
	public String getCallSessionPrompt()
	{
		return simplifiedCallModel.getCallSessionPrompt();
	}		
		
	public void updateCallSessionPrompt()
	{
		notifyUpdateToView(1003);
	}

	public void onItemSelected(ListItemModel selection)
	{
		if (selection instanceof SessionItemModel)
		{
			simplifiedCallModel.updateCallSessionPrompt((SessionItemModel)selection);
		}
	}

	/**
	 * True for the all-calls and alerting views, and for the primary line while all calls show on
	 * it.
	 */
	public boolean areAllCallsShownOnCurrentFilter()
	{
		return isActiveFilterAllCalls() || 
		       isActiveFilterAlertingCalls() ||
		       (isAllCallsOnPrimary() && isActiveFilterPrimaryLine());
	}

	public boolean isActiveFilterPrimaryLine()
	{
		return (theActiveFilter.getValue() == 1);	
	}	

	public boolean isActiveFilterAllCalls()
	{
		return lineListModel.isActiveFilterAllCalls();
	}	

	public boolean isActiveFilterAlertingCalls()
	{
		return lineListModel.isActiveFilterAlertingCalls();
	}	

	/**
	 * Reads the cached vendor property, so it depends on initialize having run.
	 */
	public boolean isAllCallsOnPrimary()
	{
		return allCallsOnPrimary.getValue();
	}	

	// Insert the NewCall Alert into Notification queue according to the priority.
	public void insertNewCallAlert(SessionItemModel session)
	{
		callUiChildManager.insertNewCallAlert(session);
	}
	
	/**********************************************************************
	 * Process reserve and release of the system's idle token
	 **********************************************************************/
	private void reserveIdleToken()
	{
        // To prevent system enter suspend-mode when active calls are still
		// existed
		getApplicationProxy().reserveIdleToken(true);		
	}	

	/**
	 * Releases the idle token that reserveIdleToken held.
	 */
	private void releaseIdleToken()
	{
		getApplicationProxy().reserveIdleToken(false);
	}	

	/**
	 * The level check runs before the message is passed on; message strings are still built by the
	 * callers.
	 */
	private void debug(String meth, String mess)
	{
		if (TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.traceInterface.debug(getClass().getName(), meth, mess);
		}
	}	

	private void notice(String meth, String mess)
	{
		if (TraceDefaults.checkLevel(Level.NOTICE))
		{
			TraceDefaults.traceInterface.notice(getClass().getName(), meth, mess);
		}
	}
	private void warn(String meth, String mess)
	{
		if (TraceDefaults.checkLevel(Level.WARN))
		{
			TraceDefaults.traceInterface.warn(getClass().getName(), meth, mess);
		}
	}	
	
	public boolean isOffHookSwitchToUriDialPending()
	{
		return callUiChildManager.isOffHookSwitchToUriDialPending();
	}
	
	public boolean bIsEmbraceLineSelected()
	{
		if( getLine(2) != null && registered ){
			return (theActiveFilter.getValue()==2 && getLine(2).getLineType() == 3);
		}else{
		return false;
		}
	}
	
	private boolean isEmbraceLineInstance(int lineInstance)
	{
		return (lineInstance == 2 && getLine(2) != null && getLine(2).getLineType() == 3); 
	}
	
	protected static IMediaManagerUserInput getMediaManager()
	{
		return (IMediaManagerUserInput)SystemManager.getService(IMediaManagerUserInput.class).getInterface(IMediaManagerUserInput.class);
	}
	
	/**
	 * Static so that other models can relabel a DND key (feature id 69). It reads the DND property
	 * on every call and picks phrase 4064 when DND is on, 4065 when off.
	 */
	public static void updateDNDSoftkeyLabel(Feature feature) {

		if (feature instanceof CallControlFeature
				&& ((CallControlFeature) feature).getFeatureId() == 69) {

			feature.setLabel(((BooleanProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
					.getValue() ? PhraseTags
					.getPhraseText(4064)
					: PhraseTags
							.getPhraseText(4065));
		}
	}
	
	// for mode mgr
	protected String getTitleText() {
		return "CallUi";
	}

	protected String getPromptText() {
		return "CallUi";
	}

	/**
	 * Builds one entry for each session with a non-empty display name, holding its type, name and
	 * value, while locked on the session map. Returns null when there are no sessions or none has
	 * a name.
	 */
	protected ModeInfoIF.ModeInfoItemData[] getModeInfoData()
	{
		Map sessionsMap = lineModel.getSessions();
		
		if ( sessionsMap!=null && sessionsMap.size()>0 )
		{
			synchronized (sessionsMap)
			{
				ArrayList<ModeInfoIF.ModeInfoItemData> vList = new ArrayList<ModeInfoIF.ModeInfoItemData>();

				for (Iterator sessionIter = sessionsMap.keySet().iterator(); sessionIter.hasNext();)
				{
					Integer key = (Integer) sessionIter.next();
					SessionItemModel sessionModel = (SessionItemModel)sessionsMap.get(key);
					
					String lineInfo = sessionModel.getDisplayName();
					TraceDefaults.traceInterface.debug(getClass().getName(), "getModeInfoData", "name=" + lineInfo);
					
					if (lineInfo !=null && lineInfo.length()>0)
					{
						ModeInfoIF.ModeInfoItemData data = new ModeInfoIF.ModeInfoItemData();
						data.type = sessionModel.getType();
						data.name = sessionModel.getDisplayName();
						data.value = sessionModel.getDisplayValue();
						vList.add(data);
					}
					
				}

				// The list is copied into an array of exactly its size.
				if (vList.size() > 0)
				{
					ModeInfoIF.ModeInfoItemData[] infoData = new ModeInfoIF.ModeInfoItemData[vList.size()];
					for (int i = 0; i < vList.size(); i++)
					{
						infoData[i] = vList.get(i);
					}
					return infoData;
				}
			}
		}

		return null;
	}
	
	public void updateBtHeader()
	{
		notifyUpdateToView(1007);
	}
	
	/**
	 * Update the phone Mobility header
	 */
	public void updateMobileHeader()
	{
		notifyUpdateToView(1008);
	}

	
	public void updateDNDHeader()
	{
		notifyUpdateToView(1021);
	}
	
	/**
	 * Refresh the DND header based on new state received
	 * 
	 * @param state the new state of DND	 
	 */
	private void refreshDNDHeader(boolean state)
	{	
		getHeader().setDND(state);
		updateDNDHeader();
	}	

	/**
	 * An unknown state, before the property first changes or after outOfService, reads as false.
	 */
	public boolean isDndEnabled()
	{
		if(null != isDndEnabled)
			return isDndEnabled;
		return false;
	}
	
	public boolean isDndRejected()
	{
		if(null != isDndRejected)
			return isDndRejected;
		return false;
	}
	
	/**
	 * Set when the user invokes hlog; handleHlogPropertyChanged clears it after showing the toast.
	 */
	public void setUserInvokeHlog(boolean sent)
	{
		userInvokeHlog = sent;
	}

	/**
	 * Refresh the Hlog header and notify the user of the hlog status change
	 * when the user invoked hlog or the phone is in Huron mode
	 * 
	 * @param state the new state of hlog	 
	 */
	private void handleHlogPropertyChanged(boolean state)
	{	
        // When neither the user invoked hlog nor the EdgeUtilities mode is on, the change is
        // ignored: no toast and no header update.
        if ( userInvokeHlog || EdgeUtilities.isInHuronMode())
        {
        	String text = "";

    		String title = PhraseTags.getPhraseText(PhraseTags.HLOG_TITLE); 

    		if (state)
    		{
    			text = PhraseTags.getPhraseText(PhraseTags.HLOG_LOGIN);
    		} 
    		else
    		{
    			text = PhraseTags.getPhraseText(PhraseTags.HLOG_LOGOUT);
    		}

    		SLNotification notification = new SLNotification(
    				1, 3000, text, title, 1);
    		iNotifier.startToastNotification(notification);

    		getHeader().setHlog(state);
    		notifyUpdateToView(1023);
    		
    		// Cleared so that later hlog changes not made by the user stay silent.
    		userInvokeHlog = false;
        }
	}	
	
	/**
	 * Value 1 shows the missing user certificate message and 2 the missing root certificate
	 * message; any other value shows nothing. The property is always reset to 0 so each event is
	 * reported only once.
	 */
	private void handleWlanGeneralNotifyEvent(IntegerProperty property)
	{
		int event = property.getValue();
		debug("propertyChanged", "wlan general notify:"+event);
		String message = null;
		if(event == 1)
		{
			message = PhraseTags.getPhraseText(PhraseTags.WLAN_NO_USER_CERT_TXT);
		}
		else if(event == 2)
		{
			message = PhraseTags.getPhraseText(PhraseTags.WLAN_NO_ROOT_CERT_TXT);
		}
		
		// A null message, as for values other than 1 and 2, skips the toast.
		if(StringUtil.isNotEmpty(message))
		{
			SLNotification notification = new SLNotification(
					1,
					10000,
					message,
					"",
					5);
			iNotifier.startToastNotification(notification);
		}
		
		property.setValue(0);
	}
	
	public IntegerProperty getActiveFilter()
	{
		return theActiveFilter;
	}
	
	public boolean isEnhancedLineMode()
	{
		return lineModelManager.isEnhancedLineMode();
	}
	
	/**
	 * Hidden on the mobile line. With no selection, or while the selected call is ending, it is
	 * visible; otherwise it needs URI dialing allowed and no simplified dialing.
	 */
	public boolean isURIKeyVisible()
	{
        if(bIsEmbraceLineSelected())
        {
            return false;
        }
        
        SessionItemModel selectedSession = getSelectedSession();

        if (selectedSession == null || selectedSession.isCallEnding())
        {
            return true;
        }
		boolean isSimplifiedDialing = selectedSession.isSimplifiedDialing();
		return selectedSession.isUriDialAllowed() && !isSimplifiedDialing;
    }

	/**
	 * Each text change during on-hook dialing recomputes the masked soft keys and shows them.
	 */
	public void inputTextChanged(String inputedText)
	{
		if (simplifiedCallModel.isOnHookDialing())
		{
			simplifiedCallModel.onHookDialNumberChanged();
			Feature[] maskedOnHookDialingFeatures = simplifiedCallModel.getMaskedOnHookDialingFeatures();
			setDynamicFeatures(maskedOnHookDialingFeatures);
		}
	}	
	
	public Feature[] getHomeFeatureSet()
	{		return homeFeatureSet;
	}
	
	/**
	 * Intercom calls follow enhanced line mode regardless of the setting. Other calls need the
	 * simplified new-call setting and must not be transfer or conference consultations.
	 */
	private boolean isSimplifiedOffHook(CallNumberHandle handle, SessionItemModel session)
	{
		if (session.isIntercomCall())
		{
			return isEnhancedLineMode();
		}

		if (!isSimplifiedNewCallEnabled())
		{
			return false;
		}

		return !(handle.isTrsfConsulted() || handle.isConfConsulted());
	}
	
	/**
	 * The last DialModel child in the array decides, and only a child not in on-hook dial mode
	 * counts; the result also requires the mobile line to be selected.
	 */
	public boolean isEmbraceOffHookDisplaying(){
		Object[] children = this.getChildrenObjects();
		boolean isOffHookDisplaying = false;
		
		for (int i = 0; i < children.length; i++)
		{
			SLComponentModel child = (SLComponentModel) children[i];
			
			if (child instanceof DialModel)
			{
				isOffHookDisplaying =( (DialModel) child ).isOnHookDialMode()?false: true;
			}
		}
		
		return (isOffHookDisplaying && bIsEmbraceLineSelected());
	}

	/**
	 * Disables the MoveAudio key until processHfuCallStateChanged sees a response, then refreshes
	 * the soft keys.
	 */
	public void processMoveAudio(){
	    	
		moveAudioResponsed = false;
			
	    refreshSoftkeys();
	}
	
       private void processHfuCallStateChanged(CallNumberHandle callNumberHandle, SessionItemModel sessionItem)
       {
           if (isEmbraceLineInstance(2) && callNumberHandle.getLineInstance()==2)
           {
        	   debug("processHfuCallStateChanged", "handle="+callNumberHandle);
        	   
        	   int nextState = sessionItem.getCallFeature().getState();
        	   if( nextState == CallControlState.CONNECTED.getId() ||
        	       nextState ==CallControlState.REMOTEINUSE.getId() ||
        	       nextState == CallControlState.INACTIVE.getId() )
        	   {
              	moveAudioResponsed = true;
        	   }
           }
       }
}
