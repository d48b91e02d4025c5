package cip.vvm;

import cip.vvm.applayer.Application;
import cip.vvm.applayer.UserPreferences;
import cip.vvm.appproperties.AppProperties;
import cip.vvm.appproperties.AppPropertyReader;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.ModuleRegistryProperties;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.appproperties.WidgetsUtils;
import cip.vvm.data.phone.GuinnessAndTNPPhone;
import cip.vvm.log.Log;
import cip.vvm.log.Logger;
import cip.vvm.phonecontrol.TNPCallControl;
import cip.vvm.services.FailoverService;
import cip.vvm.services.KeyPressHandlerService;
import cip.vvm.services.TimeoutService;
import cip.vvm.threading.ThreadPool;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.TUIRedirector;
import cip.vvm.ui.serverproxy.CallHandlerImpl;
import cip.vvm.ui.serverproxy.VoicemailServerProxy;

import java.util.Hashtable;

/**
 * This class provides access to useful services which are not bound to a particular running application. Eg. timeout service.
 *
 */
public class ServiceRegistry {
	public static final String TAG = "ServiceRegistry";
	/** Singleton instance of this class. */
	private static ServiceRegistry serviceRegistry = null;

	private UserPreferences userPrefs;

	private TUIRedirector tuiRedirector;

	private boolean signOutOnExit = true;

	/** The IM Application instance. */
	private Application applicationImpl;

	/** The IM Timeout Service object. */
	private TimeoutService timeoutService;

	/** The IM keypress handler service object. */
	private KeyPressHandlerService keyPressHandlerService;

	/** The failover service providing offline support. */
	private FailoverService failoverService;

	private ThreadPool threadPool;

	/**
	 * @param signOutOnExit the signOutOnExit to set
	 */
	public void setSignOutOnExit(boolean signOutOnExit) {
		this.signOutOnExit = signOutOnExit;
	}

	/**
	 * Creates an instance of this service registry. Protected - can be overridden by test service registries to
	 * provide test services.
	 */
	protected ServiceRegistry() {
	}

	public static ServiceRegistry get() {
		if (ServiceRegistry.serviceRegistry == null) {
			ServiceRegistry.serviceRegistry = new ServiceRegistry();
		}
		return serviceRegistry;
	}

	/**
	 * Exit call for messaging. Shuts down all threads and resources used by this session
	 */
	public void exit() {
		// Logout from the server.
		if (getFailoverService().getVoicemailServerProxy_noNullCheck() != null) {
			// Signing out on exit is on by default
			if (signOutOnExit) {
				getFailoverService().getVoicemailServerProxy_noNullCheck().logout();
			}
			// Exit any threads which may be running on voicemail server proxy.
			get().getFailoverService().getVoicemailServerProxy_noNullCheck().exitAllVMServerThreads();
			get().getFailoverService().getVoicemailServerProxy_noNullCheck().closeAnyOpenConnections();
		}

		getMidletThreadPool().exitAllThreads();
		// Throws NullPointerException if init was never called, since timeoutService is only
		// created there.
		getTimeoutService().exitTimeout();
		// Clearing the singleton makes the next get() build a fresh registry, so references held
		// elsewhere go stale after exit.
		serviceRegistry = null;
	}

	/**
	 * Initialises the module registry removing any existing modules.
	 * 
	 * @param userProperties
	 *            = the properties set provided to the application
	 * @param application
	 */
	public void init(Hashtable userProperties, Application application) {
		
		// We will be using the user properties for the session.
		AppPropertyReader.setSource(userProperties);
		AppProperties.loadProperties();
		CallControlProperties.loadProperties();
		ModuleRegistryProperties.loadProperties();
		VMServerProperties.loadProperties();

		this.applicationImpl = application;

		failoverService = new FailoverService();
		timeoutService = new TimeoutService();
		keyPressHandlerService = new KeyPressHandlerService();

		initModuleRegistry();

		// Set the log levels.
		WidgetsUtils.initLogProperties();
		// After properties have been loaded (log level)
		Logger.initialise(applicationImpl);
	}

	private void initModuleRegistry() {
		// Creating the thread pool here fixes applicationImpl inside it, so init must set
		// applicationImpl first.
		ModuleRegistry.get().registerModule(new TNPCallControl(getMidletThreadPool(), applicationImpl));

		// The same handler serves both as call handler and as connection handler
		CallHandlerImpl callHandler = new CallHandlerImpl(failoverService.getVoicemailServerProxy().getServer());

		// Needs failoverService to exist already, which is why init creates it before calling this
		// method.
		ModuleRegistry.get().getPhoneControl().init(callHandler, callHandler);
	}

	/** Returns the timeout service created during initialisation. */
	public TimeoutService getTimeoutService() {
		return timeoutService;
	}

	/** Returns the keypressHandlerService. */
	public KeyPressHandlerService getKeyPressHandlerService() {
		return keyPressHandlerService;
	}


	public FailoverService getFailoverService() {
		return failoverService;
	}

	public Application getApplication() {
		return applicationImpl;
	}


	/** Returns the VVM Servers server proxy. */
	public VoicemailServerProxy getVoicemailServerProxy() {
		return failoverService.getVoicemailServerProxy();
	}

	/** Returns the phone. */
	public GuinnessAndTNPPhone getPhone() {
		return (GuinnessAndTNPPhone)ModuleRegistry.get().getPhoneControl().getGuinnessAndTNPPhone();
	}

	/** Returns the midlet's thread pool. */
	public ThreadPool getMidletThreadPool() {
		// Created lazily; if used before init, the pool gets a null application.
		if (threadPool == null) {
			threadPool = new ThreadPool(applicationImpl, "AppInfo");
		}
		return threadPool;
	}

	/**
	 * Return the user preferences class.
	 * 
	 * @return the userPrefs
	 */
	public UserPreferences getUserPrefs() {
		if (userPrefs == null) {
			userPrefs= new UserPreferences();
		}

		return userPrefs;
	}

	public boolean isPhoneOwnerLoggedIn() {
		boolean pol = false;
		// Calls getPhone twice; a null phone is reported as not logged in.
		if (getPhone() != null && getPhone().isPhoneOwnerLoggedIn()) {
			pol = true;
		}
		Log.d(TAG, "isPhoneOwnerLoggedIn() result: " + pol);
		return pol;
	}

	public TUIRedirector getTuiRedirector() {
		if (tuiRedirector == null) {
			tuiRedirector = new TUIRedirector();
		}

		return tuiRedirector;
	}


	/** Uses the local phone state to make a quick decision, e.g. for checking if shutdown is needed on app exit.
	 * @return true if so, false otherwise.
	 */
	public boolean isServerUnityCxnSetInRecordStore() {
		if (getPhone() != null) {
			return getPhone().isServerUnityCxn();
		}
		return false;
	}

	/**
	 * Wait for any message being played before returning execution back to the main thread.
	 */
	public void waitIfMessagePlaying() {
		Log.d(TAG, "waitIfMessagePlaying()");

		boolean waiting = MessageListModel.getInstance().isAnyMessagePlaying();

		// Polls every 500 ms with no upper limit, so it blocks for as long as any message is still
		// playing; an interrupt is logged and polling goes on.
		while (waiting) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Log.warn(TAG, "waitIfMessagePlaying() interrrupted: " + e.getMessage());
			}
			waiting = MessageListModel.getInstance().isAnyMessagePlaying();
		}
		Log.d(TAG, "waitIfMessagePlaying() finished");
	}

	/**
	 * Passes the login line to the phone.
	 * @param newNameFromCommandLine
	 */
	public void checkLoginLine(String newNameFromCommandLine) {
		getPhone().setLoginLine(newNameFromCommandLine);
	}
}
