/*
 * DisplayManager is an application that shows the power-down alert and passes most of its work to
 * a helper EW object. The helper is built in the constructor with a back reference to this
 * application. Preload, load and unload are forwarded to it, and alerts call back into it for the
 * audible timer and LED. The field displayManagerModel holds the one alert on screen, and
 * isEWAlerting treats it being non-null as alerting. The alert methods put that model on
 * overviewModel, which initUIComponents creates if no task container exists yet. The ringer
 * session and the toast notification are kept in fields so later calls can close or hide them.
 */
package cip.display;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.SLApplicationFeature;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;

public class DisplayManager extends SLApplication implements IEW {

	private EW ew;
	private SLNotification notification;
	/**
	 * The service is looked up when each instance is created; the first conditional caches the
	 * interface class in iNotifierClass, so the second reuses it, and a missing class surfaces as
	 * NoClassDefFoundError from loadClass.
	 */
	INotifier notifier = (INotifier)SystemManager.getService(
			iNotifierClass == null ? (iNotifierClass = loadClass("cip.app.INotifier")) : iNotifierClass)
			.getInterface(iNotifierClass == null ? (iNotifierClass = loadClass("cip.app.INotifier")) : iNotifierClass);

	/**
	 * Null whenever no power-down alert is shown; set by the two alert methods and cleared only by
	 * cancelEWAlert.
	 */
	private EWAlertModel displayManagerModel = null;
	/**
	 * Set by playEWAudibleAlert and reset to null by closeSession.
	 */
	FilePlayerSession ringerSession;

    public static final boolean VERBOSE = false;

    /** Used for the lazy loading of the notifier interface class */
    static Class iNotifierClass;

    /**
     * Constructs application with EW
     */
	public DisplayManager()
	{
        /* Create an instance of EW classes. */
		ew = new EW(this);
	}

    /**
     * Returns the queue priority of this application
     *
     * @return The queue priority.
     */
    protected int getQueuePriority()
    {
        return 6;
    }

    /**
     * Returns the initial queue length of this application.
     *
     * @return Int application queue length
     */
    protected int getInitialQueueLength()
    {
        // Gives 264 queue entries.
        return 11 * 24;
    }

	protected boolean onPreload() {

		// EW gets the queue manager and preloads whatever the base preload returns; only the base
		// result is passed back.
		boolean ret = super.onPreload();
		/* Hand the queue manager to EW. */
		ew.setQueueManager(getQueueManager());
		/* Preload the EW classes. */
		ew.onPreload();
		return ret;
	}

	protected boolean myAppLoad() {

		trace(Level.DEBUG, "myAppLoad");

		ew.ewAppLoad();
		return true;
	}

	protected void myAppUnload(){
        trace(Level.DEBUG , this.toString()+" myAppUnload...");
		ew.ewAppUnload();

	}

	protected String getResourceName() {
		return null;
	}

	protected SLApplicationFeature getApplicationFeature(){
		return null;
	}

	protected void featureInvoked(Feature feature, int ordinal) {
	}

	protected void onLostFocus(ApplicationEnvironment environment, boolean isApplicationClosing) {

		trace(Level.DEBUG , "[onLostFocus] closeApp:"+isApplicationClosing+",isInFocus:"+ isInFocus());
		// The idle token is reserved on every focus loss, whether the app is closing or only
		// pausing.
		reserveIdleToken(true);
		// When closing, the overview model and view are deactivated before the container is
		// closed; otherwise the container is only paused.
		if (isApplicationClosing)
		{
			/* Cleanup the overview model. */
			overviewModel.deactivated();
			/* Cleanup the overview view. */
			overviewView.deactivated();
			setActive(false, closeCause);

			theTaskContainer.closeApp();
		}
		else
			theTaskContainer.pauseApp();
	}

	/**
	 * Maps the level's integer code to a trace call: 20000 goes to info, 30000 to notice, 40000 to
	 * warn and 50000 to error, each checked against its own level. Any other code, DEBUG included,
	 * is checked against DEBUG and written as debug.
	 */
	public void trace( Level level, String message ) {
		if (level.toInt() == 20000) {
			if ( TraceDefaults.checkLevel( level ) ) {
				TraceDefaults.traceInterface.info( getClass().getName(), "?", message );
			}
		} else if (level.toInt() == 30000) {
			if ( TraceDefaults.checkLevel( level ) ) {
				TraceDefaults.traceInterface.notice( getClass().getName(), "?", message );
			}
		} else if (level.toInt() == 40000) {
			if ( TraceDefaults.checkLevel( level ) ) {
				TraceDefaults.traceInterface.warn( getClass().getName(), "?", message );
			}
		} else if (level.toInt() == 50000) {
			if ( TraceDefaults.checkLevel( level ) ) {
				TraceDefaults.traceInterface.error( getClass().getName(), "?", message );
			}
		} else {
			if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {
				TraceDefaults.traceInterface.debug( getClass().getName(), "?", message );
			}
		}
	}

    /**
     * Closes the existing ringer session if it's initialized.
     */
    private void closeSession() {
        // The null check makes repeated calls harmless; the session is closed, removed from the
        // provider, then dropped.
        if (ringerSession != null) {
            ringerSession.close();
            SessionManagerImpl.getInstance().getSessionProvider().removeSession(ringerSession);
            ringerSession = null;
        }
	}

	/** will close the ringer session, cancel audible timer and turn off LED */
	public void stopActions() {
		// Runs even when no ringer is playing, so the timer is cancelled and the LED set on every
		// call.
		closeSession();

		ew.cancelAudibleTimer();
		ew.setSelectLED(3);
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

	/**
	 * Alert model shown when the phone is about to power down.
	 */
	private class EWAlertModel extends SLAlertModel {

		/** okSoftkey feature of this model */
		private final Feature okSoftkey = Features.createApplicationFeature(Features.OK);

		/** creates an EW Alert Model */
		public EWAlertModel(final String title, final String subject) {
			super(title, subject);
		}

		/** Returns additional features for this alert */
		protected Feature[] getFeatures() {
			// Slot 0 is left null and slot 1 holds the OK softkey, whose mode is reset to 0 on
			// each call.
			final Feature[] features = new Feature[2];
			features[0] = null;
			features[1] = okSoftkey;
			features[1].setMode(0);
			return features;
		}

		/** Default action of the alert */
		public void performDefaultAction() {

			final String message = PhraseTags.getPhraseText(PhraseTags.PHONE_OFF_CANCELLED_BY_USER);
			trace( Level.DEBUG , "AlertModel.performDefaultAction(): energywiseSwitchPowerLevel="+ew.energywiseSwitchPowerLevel.getValue());
			// The cancel message is persisted to the status property only when the switch power
			// level reports no-operative.
			if (ew.energywiseSwitchPowerLevel.isNoOperative()) {
				final StatusProperty statusProp = (StatusProperty) Property.getProperty("device.settings.status.messages");
				statusProp.persistValue(message);
			}
			// place the phone in level 10 no matter what state it is in
			ew.energywisePhonePowerLevel.setValue(10);

			handleLower();
		}

		/**
		 * Feature invoked on the alert
		 */
		protected void featureInvoked(final Feature feature, final int action) {
			trace( Level.DEBUG , "AlertModel.featureInvoked(): energywiseSwitchPowerLevel="+ew.energywiseSwitchPowerLevel.getValue());
			handleLower();
		}

		private void handleLower() {
		}

	}//~EWAlertModel

	public boolean isEWAlerting() {

		return displayManagerModel != null;
	}

	public void cancelEWAlert() {
		// stopActions runs even when no alert was present, so the ringer, timer and LED are always
		// reset.
		if (displayManagerModel != null) {
			overviewModel.removeChild(displayManagerModel);
			displayManagerModel = null;
		}
		stopActions();
	}

	/** Shows the power-down alert while the display is on. */
	public void alertPowerDownWhileDisplayIsOn(final String time, long extendPeriod) {

		// Any current alert is cancelled first, which leaves displayManagerModel null, so the
		// branch below is taken on every call.
		if (isEWAlerting()) {
			cancelEWAlert();
		}

		trace(Level.DEBUG , "[alertPowerDownWhileDisplayIsOn] time:"+time+
				",extendPeriod:"+extendPeriod+",displayManagerModel==null?"+(displayManagerModel==null) );
		String message;

		if (displayManagerModel == null) {

			// A positive extendPeriod picks the keep-active text filled with that period, for
			// example 30 becomes "30"; zero or less uses the time string.
			if (extendPeriod > 0) {
				message = PhraseTags.PHONE_WILL_POWER_OFF_BODY_KEEP_ACTIVE_s.toString(Long.toString(extendPeriod));
			}else {
				message = PhraseTags.PHONE_WILL_POWER_OFF_BODY_s_KEEP_ACTIVE.toString(time);
			}

			displayManagerModel =  new EWAlertModel(PhraseTags.getPhraseText(PhraseTags.PHONE_WILL_POWER_OFF_TITLE), message);
			new SLComponentView(displayManagerModel , new SLFullDisplay(""));
			overviewModel.setTopComponent(displayManagerModel);
			raise();

			// Only the display-on alert starts the audible timer; the display-off path stops all
			// actions instead.
			ew.setPowerOffAudibleTimer();
			ew.setSelectLED(2);
		}
	}

	/** Shows the power-down alert while the display is off. */
	public void alertPowerDownWhileDisplayIsOff(String time) {

		if (isEWAlerting()) {
			cancelEWAlert();
		}

		trace(Level.DEBUG , "[alertPowerDownWhileDisplayIsOff] time:"+time+",displayManagerModel==null?"+(displayManagerModel==null) );
		String message;

		if (displayManagerModel == null) {

			message = PhraseTags.PHONE_WILL_POWER_OFF_BODY_IN_s_MINUTES.toString(time);
			displayManagerModel =  new EWAlertModel(PhraseTags.getPhraseText(PhraseTags.PHONE_WILL_POWER_OFF_TITLE), message);
			new SLComponentView(displayManagerModel , new SLFullDisplay(""));
			overviewModel.setTopComponent(displayManagerModel);
			raise();

			// stopActions sets the LED to 3, which the next line then replaces with 0.
			stopActions();
			ew.setSelectLED(0);
		}

	}

    /**
     * Plays audible ringtone
     */
    public void playEWAudibleAlert(int ringType) {

		RingListProperty ringSetProp = (RingListProperty) Property.getProperty(RingListProperty.PROPERTY_NAME);
		int lineId = 1;
		final int ringIndex = ((LineRingProperty) Property.getProperty(LineRingProperty.PROPERTY_NAME)).get(lineId);
		// The ringer URI combines the ring's display name with its file path under the cache file
		// system.
		String ringerURI = ringSetProp.getRingUri(ringSetProp.getValue(ringIndex).getDisplayName(), FileSystem.CACHE_FILESYSTEM+ringSetProp.getValue(ringIndex).getFilename(), 0, 0, ringType);

	        ringerSession = (FilePlayerSession) SessionManagerImpl.getInstance().createSessionInternal(ringerURI);

	        IntegerProperty volumeProperty = (IntegerProperty) SystemManager.getPropertyManager().
            getProperty("device.settings.mediamanager.ringervolumelevel");
        // Volume has a floor of 7: a stored 4 gives 7, 9 stays 9, and a missing property gives 7.
        int level = (volumeProperty != null && volumeProperty.getValue() >= 7) ? volumeProperty.getValue() : 7;
        ringerSession.setLevel(level);
        // A negative start result closes and deregisters the session, leaving ringerSession null.
        if (ringerSession.start() < 0)
        {
            closeSession();
        }
	}

    public int getBundleId() {
        return 0;
    }

	public boolean supportsTouch() {
		return false;
	}

	public boolean supportsDisplayUri() {
		return true;
	}

	/* (non-Javadoc)
	 * @see cip.display.IEW#initUIComponents()
	 */
	public void initUIComponents() {
		// Builds the task container, view and overviewModel only once; later calls do nothing
		// while the container exists.
		if (null == theTaskContainer)
		{
			trace(Level.DEBUG , "to initialize theTaskContainer and overviewModel");
            theTaskContainer = new OverviewModel( this, null, true );
            // This local ew hides the EW field for the rest of the block.
            SLFullDisplay ew = new SLFullDisplay( "" );
            overviewView = new OverviewView( ( OverviewModel )theTaskContainer , ew);
            overviewModel = (OverviewModel)theTaskContainer;
            theTaskContainer.initialize();
        }
	}

	/* (non-Javadoc)
	 * @see cip.display.IEW#lowerApp()
	 */
	public void lowerApp() {
		trace(Level.DEBUG , "Is PSP-Alert in focus: " + isInFocus());
		// lowerFully is called only when the app is in focus, so an app in the background is left
		// alone.
		if( isInFocus() ){
			lowerFully();
		}
	}

	public void startToast(String toastId, int toastType) {
		// Each call replaces the stored notification, so stopToast hides only the latest toast.
		notification = new SLNotification(1, toastType, toastId, "", 1);
    	notifier.startToastNotification(notification);
	}

	public void stopToast() {
    	// Does nothing before the first startToast.
    	if (notification!=null)
    		notifier.hideToastNotification(notification);
   }

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// ClassNotFoundException is rethrown as NoClassDefFoundError, keeping the original
			// exception as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
