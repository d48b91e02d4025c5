/*
 * Runs the phone's VPN client as an application: onPreload starts the native client, wraps it in
 * VpnJni and registers the VPN properties and one shared listener, and myAppLoad then builds the
 * UI container, pushes the received configuration into the native client and builds the
 * concentrator address list. holdOffConfigDownload decides whether configuration download waits
 * for the tunnel, and on the way it may run auto-detection, which pings the TFTP addresses and
 * switches client mode on or off. The menu, login and alert screens are placed either as the
 * overview's top component or as children of one another, and the overviewOpen flag records which
 * placement is in use so that the closing paths undo the right one. Connection counters, toast
 * flags and credential backups live in static fields shared with the other VPN classes. onPreload
 * must succeed first, because vpnJni and vpnClientModeProperty are only set there.
 */
package cip.vpn;

import cip.app.BuiltInAppFactory;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.app.SLApplicationFeature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.sipcc.JPlatUi;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.Date;
import java.util.LinkedList;

final public class Vpn extends SLApplication
{
	private static final boolean VERBOSE = false;
	/**
	 * The alert currently on screen, built by displayAlert and dropped by closeAlert,
	 * requestClearUIScreen and requestClearVpnUI.
	 */
	private VpnAlertModel alertModel;
	public static boolean urlTooLong = false;
	/**
	 * getElapsedTime measures connection time from this date; a null date or a time of zero gives
	 * "0".
	 */
	public static Date connectDate;
	/**
	 * cancel() branches on this flag: when false it disables client mode and shows the disabled
	 * toast, and when true it only clears the login screen and resets the flag to false.
	 */
	public static boolean change = false;

	/**
	 * The list of VPN concentrator addresses.
	 */
	public static LinkedList vpnUrlList = new LinkedList();

	/**
	 * The current concentrator being used
	 */
	public static int currentConcentrator = 0;

	/**
	 * The number of concentrators already tried.
	 */
	public static int numConcentratorsTried = 0;

	/**
	 * The number of retries using the same URL
	 */
	public static int numRetriesWithSameUrl = 0;
	/**
	 * These two flags make the start and stop toast calls idempotent; a start call is a no-op
	 * while its flag is set, and only stopToast clears them.
	 */
	public static boolean connectingNotificationPresent = false;
	public static boolean retryNotificationPresent = false;
	/**
	 * Reset to false whenever the user chooses Retry on the alert.
	 */
	public static boolean certFailure = false;
	
	/**
	 * Set by initializeAppUIComponent, so getInstance returns null until myAppLoad has run.
	 */
	private static Vpn _instance;

	/**
	 * Created in onPreload only when the native client init returns 1; it stays null otherwise.
	 */
	static VpnJni vpnJni;
	private static VpnNotificationHandler notificationHandler;

	private SLComponentModel menuModel;

	private SLComponentModel loginModel;
	private static INotifier notifier;

	/**
	 * The connecting and retry toasts below are built with Integer.MAX_VALUE as their second
	 * argument where this one and the connected toast use 5000; those two are hidden explicitly by
	 * stopToast.
	 */
	public static final SLNotification vpnDisabledToast =
	new SLNotification(1, 5000,
	PhraseTags.getPhraseText(PhraseTags.VPN_DISABLED_TOAST_MESSAGE),
	PhraseTags.getPhraseText(PhraseTags.VPN_DISABLED),
		1);

	public static final SLNotification vpnConnectingToast     =
	new SLNotification(1, Integer.MAX_VALUE,
		PhraseTags.getPhraseText(PhraseTags.CONNECTING_TO_VPN),
		PhraseTags.getPhraseText(PhraseTags.VPN_CONNECTING),
		1);

	public static final SLNotification vpnRetryConnectionToast     =
	new SLNotification(1, Integer.MAX_VALUE,
		PhraseTags.getPhraseText(PhraseTags.VPN_CONNECTION_RETRY),
		PhraseTags.getPhraseText(PhraseTags.VPN_CONNECTING),
		1);

	public static final SLNotification vpnConnectedToast = new SLNotification(1, 5000,
		PhraseTags.getPhraseText(PhraseTags.VPN_CONNECTION_SUCCESSFUL),
		PhraseTags.getPhraseText(PhraseTags.VPN_CONNECTED),
		1);

	/**
	 * Holds the instance fetched back from the property manager after
	 * VpnStateProperty.createDefaultProperty registered it.
	 */
	static VpnStateProperty vpnStateProperty;
	/**
	 * First seeded from the native mode (1 gives true, anything else false), then replaced by the
	 * instance the property manager holds, so this field and all property readers share one
	 * object.
	 */
	static BooleanProperty vpnClientModeProperty;

	/**
	 * Written only through setRetryConnection and read only through retryConnection().
	 */
	private static boolean retryConnection = false;
	/**
	 * Makes the enabled-state start in initializeVpnStateMachine happen at most once for the life
	 * of the class.
	 */
	private static boolean initialized = false;

	private SLApplicationFeature feature;

	/**
	 * One listener instance attached to every watched key in initializeVpnProperties and detached
	 * in a single call by disposeVpnProperties.
	 */
	private IPropertyListener propertyListener = null;
	
	/**
	 * Reset to false by cancel() when the change flag is set.
	 */
	public static boolean userInitiateCancel = false;

	public static boolean timeShiftChanged = false;

	private static final int IN_ENTERPRISE = 0;

	/**
	 * Reused if "device.vpn.login" already exists, otherwise registered with 0; turnOnDisplay sets
	 * it to 1 while the LCD is disabled.
	 */
	private static IntegerProperty vpnLoginProperty;
	/**
	 * Hold the last non-empty credentials seen by the backup methods; an empty string means
	 * nothing is backed up, and the restore methods then do nothing.
	 */
	private static String userIdBackup = "";
    private static String passwordBackup = ""; 

	/**
	 * Both written by holdOffConfigDownload; configDownloaded is cleared whenever a hold-off is
	 * decided.
	 */
	public static boolean configDownloaded = false;
	public static boolean heldOffConfigDownload = false;
	
	/**
	 * True while a login or alert screen sits directly as the overview's top component rather than
	 * as a child of another VPN screen; the closing paths only call requestToClose when it is set.
	 */
	public static boolean overviewOpen = false;
	
	/**
	 * Compared against the integer value of "device.settings.network.activeinterface" by
	 * isWiredLanActive.
	 */
	public static final int ACTIVE_INTERFACE_WIRED = 0;
    public static final int ACTIVE_INTERFACE_WLAN = 1;
	
	/**
     * Cached java.lang.Class object for {@code cip.app.INotifier}.
     */
    static Class cachedINotifierClass;

	/**
	 * These three trace helpers build the message only when the level is enabled, and each
	 * prefixes "Vpn: " under the tag "Vpn".
	 */
	private static void warn( String msg )
	{
		if(TraceDefaults.checkLevel(Level.WARN))
		{
			TraceDefaults.traceInterface.warn("Vpn", "?", "Vpn: " + msg);
		}
	}

	private static void debug( String msg )
	{
		if(TraceDefaults.checkLevel(Level.DEBUG))
		{
			TraceDefaults.traceInterface.debug("Vpn", "?", "Vpn: " + msg);
		}
	}

	private static void notice( String msg )
	{
		if(TraceDefaults.checkLevel(Level.NOTICE))
		{
			TraceDefaults.traceInterface.notice("Vpn", "?", "Vpn: " + msg);
		}
	}

    /**
     * get the instance of Vpn
     * if no exception and other situations are brought out,
     * the method shall not return null value.
     */
	public static Vpn getInstance()
	{
		return _instance;
	}

	/**
	 * Returns false when the superclass preload fails or the native init does not return 1. A
	 * Throwable is printed and logged, and ret keeps the value it had when it was thrown, so a
	 * throw after a successful native init still returns true.
	 */
	public boolean onPreload()
	{
		debug("onPreload()");

		boolean ret = super.onPreload();

		try
		{
			if (ret == true)
			{
				debug("[onPreload]to start vpn client");
				if (NativeVpn.initNativeVpnClient() != 1)
				{
					warn("NativeVpn.initNativeVpnClient FAILED");
					ret = false;
				}
				else
				{
					// vpnJni has to exist before initializeVpnProperties, which seeds the
					// username, password and mode from it.
					vpnJni = new VpnJni(this.getQueueManager());
					debug("[onPreload]VPN Jni is initialized");
					initializeVpnProperties();
					debug("[onPreload]VPN Properties is initialized");
					notificationHandler = new VpnNotificationHandler(this.getQueueManager());
					debug("[onPreload]VPN Notification is initialized");
				}
			}
		}
		catch (Throwable t)
		{
			// catch any exception/error that might happen in while preloading
			// the vpn application
			t.printStackTrace();
			warn("[onPreload exception] " + t.getMessage());
		}

		return ret;
	}

	/**
	 * Registers the credential, mode, state, history and login properties and then attaches the
	 * listener. A PropertyException at any step is only logged, and it also skips every later
	 * registration, including all listener attachments.
	 */
	private void initializeVpnProperties()
	{
		PropertyManagerServices pmgr = SystemManager.getPropertyManager();
		try
		{
			VpnStateProperty.createDefaultProperty();

			// fetch the registered vpn state property
			vpnStateProperty = (VpnStateProperty)SystemManager.getPropertyManager().getProperty("device.vpn.state");

			// The username and password properties start from the values stored in the native
			// client.
			pmgr.addProperty(new StringProperty(vpnJni.getVpnClientUserId()),
					   "device.vpn.username", false);
			pmgr.addProperty(new StringProperty(vpnJni.getVpnClientPassword()),
					   "device.passwd", false);

			// Native mode 1 maps to enabled; every other value maps to disabled.
			if (vpnJni.getVpnClientMode() == 1) {

								vpnClientModeProperty = new BooleanProperty(true);
						} else {
								vpnClientModeProperty = new BooleanProperty(false);
						}

			pmgr.addProperty(vpnClientModeProperty,
					"device.vpn.mode", false);

			// fetch the registered vpn client mode property
			vpnClientModeProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.vpn.mode");

			// The history properties are only created when absent, so entries that already exist
			// are kept; both are created with the argument 10.
			if (!pmgr.propertyExists("device.vpn.pastconnections"))
			{
				pmgr.addProperty(new VpnPastConnectionsProperty(10), "device.vpn.pastconnections", true);
			}

			if (!pmgr.propertyExists("device.vpn.failedconnections"))
			{
				pmgr.addProperty(new VpnPastConnectionsProperty(10), "device.vpn.failedconnections", true);
			}

			// register vpn login property
			if (!SystemManager.getPropertyManager().propertyExists("device.vpn.login"))
			{
				vpnLoginProperty = new IntegerProperty(0);
				SystemManager.getPropertyManager().addProperty(vpnLoginProperty,
										"device.vpn.login", false);
			}
			else
			{
				vpnLoginProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.vpn.login");
			}

			// add property listener
			propertyListener = new VpnPropertyListener();

			// The same listener is attached to credential, mode, state, TFTP, concentrator, timer,
			// MTU, hash and registration keys; any of them changing reaches it.
			pmgr.addListener(propertyListener, "device.vpn.username");
			pmgr.addListener(propertyListener, "device.passwd");
			pmgr.addListener(propertyListener, "device.vpn.mode");
			pmgr.addListener(propertyListener, "device.settings.network.tftpaddress1");
			pmgr.addListener(propertyListener, "device.settings.network.tftpaddress2");
			pmgr.addListener(propertyListener, "device.settings.wlan.network.tftpaddress1");
			pmgr.addListener(propertyListener, "device.settings.wlan.network.tftpaddress2");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.address1");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.address2");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.address3");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.authmethod");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.autonetdetect");
			pmgr.addListener(propertyListener, "device.vpn.configured");
			pmgr.addListener(propertyListener, "device.settings.config.timeshift");
			pmgr.addListener(propertyListener, "device.settings.fullyregistered");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.mtu");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.failconnecttime");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.hash1");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.hash2");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.hash3");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.hash4");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.hash5");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.hash6");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.hash7");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.hash8");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.hash9");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.hash10");
			pmgr.addListener(propertyListener, "device.settings.config.vpngroup.enablehostidcheck");
			pmgr.addListener(propertyListener, "device.vpn.state");
		}
		catch ( PropertyException pe )
		{
			warn( pe.toString() );
		}
	}

	/**
	 * called in myAppLoad()
	 */
	private void initializeAppUIComponent() {
		// Builds the overview container, its view and the app data only on the first call; later
		// calls only reassign _instance.
		debug("[initializeAppUIComponent]");
		if( theTaskContainer == null )
		{
			theTaskContainer = new OverviewModel(this, menuModel);
			SLFullDisplay dpy = new SLFullDisplay("");
			overviewView = new OverviewView(( OverviewModel ) theTaskContainer, dpy);
			overviewModel = ( OverviewModel ) theTaskContainer;

			super.setAppData(BuiltInAppFactory.createAppData(getApplicationId()));

			theTaskContainer.initialize();
		}
		_instance = this;
	}

	/**
	 * Clears username and password cache
	 */
	public static void vpnClearUsernamePasswordCache()
	{
		debug( "vpnClearUsernamePasswordCache()" );
		vpnClearUsernameCache();
		vpnClearPasswordCache();
	}

	/**
	* Clears just username
	*/
	public static void vpnClearUsernameCache()
	{
		debug( "vpnClearUsernameCache()" );
		// Sets the value to "" and skips silently when the property is absent, for example after
		// disposeVpnProperties removed it.
		if( Property.propertyExists("device.vpn.username")) {
			((StringProperty)SystemManager.getPropertyManager().getProperty("device.vpn.username")).setValue("");
		}
	}

	/**
	 * Clears just password
	 */
	public static void vpnClearPasswordCache()
	{
		debug( "vpnClearPasswordCache()" );
		if ( Property.propertyExists("device.passwd")) {
			((StringProperty)SystemManager.getPropertyManager().getProperty("device.passwd")).setValue("");
		}
	}

	private void setNativeVpnProperties()
	{
		//we only send this stuff if we received a config
		debug("setNativeVpnProperties()");

		// A non-empty hash1 is the sign that a configuration was received; without it nothing is
		// pushed and the native configuration is not saved.
		if(!((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash1")).getValue().equals(""))
		{
			vpnJni.setVpnClientMTU(((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.mtu")).getValue());
			// The timer is set under index 3; the ten hashes follow under indexes 1 to 10,
			// matching their property suffixes.
			vpnJni.setVpnClientTimer(3, ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.failconnecttime")).getValue());
			vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash1")).getValue(), 1);
			vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash2")).getValue(), 2);
			vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash3")).getValue(), 3);
			vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash4")).getValue(), 4);
			vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash5")).getValue(), 5);
			vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash6")).getValue(), 6);
			vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash7")).getValue(), 7);
			vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash8")).getValue(), 8);
			vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash9")).getValue(), 9);
			vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash10")).getValue(), 10);
			vpnJni.setVpnClientHostIDCheckEnabled(((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.enablehostidcheck")).getValue());

			// Saving comes last so the native client stores the MTU, timer, hashes and host-id
			// check together.
			vpnJni.saveVpnClientConfiguration();
		}
	}

	/**
	 * Keeps the order address1, address2, address3 and drops empty ones; for example "a", "", "c"
	 * gives the list [a, c] of size 2. Clearing first keeps repeated calls from adding duplicates.
	 */
	static void setVpnUrlList() {

		String url1 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.address1")).getValue();
		String url2 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.address2")).getValue();
		String url3 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.address3")).getValue();

		vpnUrlList.clear();
		if (url1.length() > 0) vpnUrlList.add(url1);
		if (url2.length() > 0) vpnUrlList.add(url2);
		if (url3.length() > 0) vpnUrlList.add(url3);
	}

	/**
	 * Detaches the listener and removes only the mode, state, username and password properties;
	 * the history and login properties stay registered.
	 */
	private void disposeVpnProperties()
	{
		try
		{
			 SystemManager.getPropertyManager().removeListener(propertyListener);
			 SystemManager.getPropertyManager().removeProperty("device.vpn.mode");
			 SystemManager.getPropertyManager().removeProperty("device.vpn.state");
			 SystemManager.getPropertyManager().removeProperty("device.vpn.username");
			 SystemManager.getPropertyManager().removeProperty("device.passwd");
		}
		catch ( PropertyException pe )
		{
			warn( pe.toString() );
		}
	}

	/**
	 * Reads the mode before auto-detection, so the one-time enabled-state start only fires when
	 * the mode was on both before and after runAutoDetect, which may switch it off.
	 */
	private static void initializeVpnStateMachine()
	{
		boolean vpnClientMode = vpnClientModeProperty.getValue();

		// Auto-detection runs on every call when enabled, not only the first time.
		if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect")).getValue())
		{
			runAutoDetect();
		}

		if(!initialized)
		{
			if(vpnClientMode && vpnClientModeProperty.getValue())
			{
				VpnStateHandler.handleVPN_ENABLED_STATE();
			}
			initialized = true;
		}
	}

	/**
	 * Decides whether the config file download has to wait for the vpn tunnel.
	 * @return true if the download is held off
	 */
	public static boolean holdOffConfigDownload()
	{
		// Three outcomes: no hold-off in Edge or Huron mode on devices that support them, no
		// hold-off with no concentrator addresses, and otherwise a hold-off while client mode is
		// on and the state is not connected. For example, mode on and state connecting gives true
		// and clears configDownloaded.
		if (DeviceNetworkCapabilities.supportsEdgeHuron() && (EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode())) {
			warn(
				"[CSCus56580] do not hold off config file download if phone is working in  \""
				+DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(), false)
				+"\" mode ");
			heldOffConfigDownload = false;
			return false;
		}

		if(vpnUrlList.size() <= 0)
		{
			notice("vpn url list is empty!!!");
			heldOffConfigDownload = false;
			return false;
		}

		// This may run auto-detection first, which can turn client mode off and so remove the
		// hold-off decided just below.
		initializeVpnStateMachine();

		if( vpnClientModeProperty.getValue() && (vpnStateProperty.getValue()!=VpnStateProperty.VPN_STATE_CONNECTED))
		{
			heldOffConfigDownload = true;
			configDownloaded = false;
		}
		else
		{
			heldOffConfigDownload = false;
		}

		return heldOffConfigDownload;
	}

	/**
	 * Returns false when "device.vpn.configured" is not registered.
	 */
	public static boolean isVpnConfigured()
	{
		boolean ret = false;
                if( SystemManager.getPropertyManager().propertyExists("device.vpn.configured") )
                {
                        ret = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.vpn.configured")).getValue();
                }
		return ret;
	}

	public static boolean isConnected()
	{
		return VpnStateProperty.isVpnConnected();
	}

	public static boolean isEnabled()
	{
		return vpnClientModeProperty.getValue();
	}

	protected boolean getUsesSystemQueue()
	{
		return false;
	}

	protected String getApplicationId()
	{
		return "vpn";
	}

	public boolean isDataUnsaved()
	{
		return false;
	}

	/**
	 * Every feature passed here is treated the same way, as a toggle of the VPN screen.
	 */
	protected void featureInvoked( Feature f, int cid )
	{
		vpn();
	}

	/**
	 * Acts as a toggle: in focus it closes the application; when inactive it builds a fresh menu
	 * model, makes it the top component and raises; when active but not in focus it only raises.
	 */
	public void vpn()
	{
		if( this.isInFocus())
		{
			this.requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
		}
		else if ( !( super.isActive()))
		{
			menuModel  = new VpnMenuModel( );
			SLComponentView com = new SLComponentView(menuModel,
			new SLFullDisplay( "" ));

			overviewModel.setTopComponent(menuModel);
			this.raise();
		}
		else
		{
			 this.raise();
		}
	}

	/**
	 * Looks up the INotifier service once and caches it, filling cachedINotifierClass lazily. When
	 * the service is absent the field stays null, so the lookup is tried again on the next call
	 * and callers must check for null.
	 */
	public static INotifier getNotifier()
	{
		if ( notifier==null )
		{
			Service service =
					SystemManager.getService((cachedINotifierClass == null ? (cachedINotifierClass = classForName("cip.app.INotifier")) : cachedINotifierClass));
			notifier = (service != null) ? (INotifier) service.getInterface((cachedINotifierClass == null ? (cachedINotifierClass = classForName("cip.app.INotifier")) : cachedINotifierClass)) : null;
		}
		return notifier;
	}

	public void cancel() {
		debug("cancel()");
		// When change is false the user cancelled connecting, so the disabled toast is shown and
		// client mode is switched off; otherwise only the login screen is cleared.
		if (!change) {
			if ( getNotifier()!=null) {
				getNotifier().startToastNotification(vpnDisabledToast);
			}

			vpnClientModeProperty.setValue(false);
		}
		else {
			userInitiateCancel = false;
			requestClearUIScreen();
			change = false;
		}
	}

	/**
	 * The two login entry points differ only in the argument given to VpnLoginModel, 0 here and 1
	 * in displayPasswordScreen.
	 */
	public void displayUsernameAndPasswordScreen() {
		debug("displayUsernameAndPasswordScreen");
		loginModel = new VpnLoginModel(0);
		displayLoginScreen(loginModel);
	}

	public void displayPasswordScreen() {
		debug("displayPasswordScreen()");
		loginModel = new VpnLoginModel(1);
		displayLoginScreen(loginModel);
	}

	/**
	 * this is a common method for displayUsernameAndPasswordScreen() an displayPasswordScreen()
	 * @param model
	 */
	private void displayLoginScreen(SLComponentModel model) {
		// With no menu open the login screen becomes the top component and overviewOpen is set;
		// otherwise it is added and opened as a child of the menu, and the application is raised
		// only if it is not in focus.
		SLComponentView com = new SLComponentView(model, new SLFullDisplay(""));
		VpnLoginModel.connectingScreenShowing = false;

		if(VpnMenuModel.getInstance() == null)
		{
			overviewModel.setTopComponent(model);
			overviewOpen = true;
			this.raise();
		}
		else
		{
			debug("login model opened as vpn menu's child");
			VpnMenuModel.getInstance().addChild(model);
			VpnMenuModel.getInstance().openChild(model.getName());
			if(! model.getApplicationProxy().isAppInFocus()) {
				this.raise();
			}
		}

		// Turns on the display and stops any connecting or retry toast, so the prompt is seen on
		// its own.
		turnOnDisplay();
		debug("to stop toast");

		// stop connecting notification
		stopToast();
		
	}

	/**
	 * close Username/Password Login Window
	 */
	public void requestClearUIScreen()
	{
		// Undoes whichever placement displayLoginScreen used: a top-level login closes the
		// application, and a nested login is removed from its parent. With no login screen only
		// connectingScreenShowing is reset.
		debug(
			"[requestClearUIScreen()] VPN-Menu opened?"
			+(VpnMenuModel.getInstance() != null)
			+",VPN-Login window opened?"
			+(loginModel != null)
			+",Does VPN-Login window has parent?"
			+((loginModel != null) ? (""+(loginModel.getParent() != null)) : "VPN-login is null"));

		VpnLoginModel.connectingScreenShowing = false;
		// Both the login model and overviewOpen are required, so a top-level alert alone does not
		// close the application here.
		if (VpnMenuModel.getInstance() == null && loginModel != null && overviewOpen)
		{
			this.requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
			overviewOpen = false;
			loginModel = null;
			alertModel = null;
		}
		else if (VpnMenuModel.getInstance() != null && loginModel != null)
		{
			// The login field is dropped even when the parent is missing, so the next call does
			// not try again.
			if(loginModel.getParent() != null) {
				debug(
					"parent "
					+loginModel.getParent().getName()
					+" remove child:"
					+loginModel.getName());
				loginModel.getParent().removeChild(loginModel);
			}
			else {
				warn("[requestClearUIScreen] The parent of VPN Login window is null pointer");
			}
			loginModel = null;
		}
	}

	/**
	 * Closes the vpn application and drops its screen models
	 */
	public void requestClearVpnUI()
	{
		debug("requestClearVpnUI");
		// The finally block drops all three models even when requestToClose throws; the return
		// inside the catch still runs it.
		try {
			this.requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
		}
		catch (Throwable ex) {
			warn("requestClearVpnUI() from  throw exception");
			TraceDefaults.traceInterface.printStackTrace(ex);
			return;
		}
		finally {
			loginModel = null;
			menuModel = null;
			alertModel = null;
		}
	}

	public void raiseAlert()
	{
		this.raise();
	}

	/**
	 * Display an alert screen with cancel and retry softkeys
	 */
	public void displayAlert(String str1, String str2, int state)
	{
		debug("displayAlert");
		// str2 is given as the first argument and str1 as the second; VpnAlertModel passes them on
		// to SLAlertModel in that order.
		alertModel= new VpnAlertModel(str2,str1, state);
		SLFullDisplay dp = new SLFullDisplay("");
		SLComponentView com
		= new SLComponentView(alertModel, dp);

		// Placement depends on the login screen, not the menu: without one the alert becomes the
		// top component, otherwise it opens as a child of the login screen.
		if(VpnLoginModel.getInstance() == null)
		{
			overviewModel.setTopComponent(alertModel);
			this.raise();
			overviewOpen = true;
		}
		else
		{
			VpnLoginModel.getInstance().addChild(alertModel);
			VpnLoginModel.getInstance().openChild(alertModel.getName());
			if(! alertModel.getApplicationProxy().isAppInFocus()) {
				this.raise();
			}
		}
	}

	/**
	 * closeAlert
	 */
	public void closeAlert()
	{
		// A nested alert is removed from its parent; a top-level alert closes the application and
		// resets overviewOpen and the login and menu models; in every case alertModel ends as
		// null.
		if(alertModel != null)
		{
			if(alertModel.getParent() != null) {
				alertModel.getParent().removeChild(alertModel);
			}
			else if(overviewOpen) {
				try {
					this.requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
				}
				catch (Throwable ex) {
					warn("closeAlert() from  throw exception");
					TraceDefaults.traceInterface.printStackTrace(ex);
				}
				finally {
					overviewOpen = false;
					loginModel = null;
					menuModel = null;
				}
			}
			alertModel = null;
		}
	}

	public static void setRetryConnection(boolean retry)
	{
		retryConnection = retry;
	}

	public static boolean retryConnection()
	{
		return retryConnection;
	}

	/**
	 * start toast for connecting
	 */
	public static void startConnectingToast()
	{
		// The flag is set even when no notifier is found, so later calls show nothing until
		// stopToast clears it.
		if(!connectingNotificationPresent)
		{
			// start connecting notification
			if ( getNotifier()!=null) {
				getNotifier().startToastNotification(vpnConnectingToast);
			}

			connectingNotificationPresent = true;
		}
	}

	/**
	 * start toast for retry connecting
	 */
	public static void startRetryToast()
	{
		if(!retryNotificationPresent)
		{
			// start retry notification
			if ( getNotifier()!=null) {
				getNotifier().startToastNotification(vpnRetryConnectionToast);
			}

			retryNotificationPresent = true;
		}
	}

	/**
	 * stop All toast (connecting or retrying)
	 */
	public static void stopToast()
	{
		// Hides each toast whose flag is set and clears that flag, so start calls made later show
		// it again.
		if (connectingNotificationPresent)
		{
			// stop connecting notification
			if ( getNotifier()!=null) {
				getNotifier().hideToastNotification( vpnConnectingToast);
			}

			connectingNotificationPresent = false;
		}

		if (retryNotificationPresent)
		{
			// stop retry notification
			if ( getNotifier()!=null) {
				getNotifier().hideToastNotification( vpnRetryConnectionToast);
			}

			retryNotificationPresent = false;
		}
	}

	/**
	 * Order matters: the UI setup sets _instance, credentials are cleared after power loss, the
	 * configuration goes to the native client before the address list is built, and then three
	 * serviceability commands are registered. It always returns true.
	 */
	protected boolean myAppLoad()
	{
		debug("onLoad()");

		initializeAppUIComponent();

		if (JPlatUi.isPowerLoss())
		{
			vpnClearUsernamePasswordCache();
		}

		setNativeVpnProperties();
		setVpnUrlList();

		TraceDefaults.traceManager.registerCmd(VpnServiceability.showVpnConfiguration
                ,VpnServiceability.showVpnConfigurationListener);
                TraceDefaults.traceManager.registerCmd(VpnServiceability.showVpnStatus
                ,VpnServiceability.showVpnStatusListener);
                TraceDefaults.traceManager.registerCmd(VpnServiceability.showVpnStatistics
                ,VpnServiceability.showVpnStatisticsListener);
		return true;
	}

	protected void myAppUnload()
	{
		debug("onUnload()");

		// bring the tunnel down before unloading
		if (isConnected())
		{
			VpnNotificationHandler.handleTunnelDown(PhraseTags.getPhraseText(PhraseTags.Phone) + " " + PhraseTags.getPhraseText(PhraseTags.RESET));
		}

		NativeVpn.disposeNativeVpnClient();

		vpnJni.disposeInterface();
		notificationHandler.disposeInterface();

		// The properties are removed after the JNI wrapper and notification handler are disposed,
		// and the serviceability commands are unregistered last.
		disposeVpnProperties();

 		TraceDefaults.traceManager.unregisterCmd(VpnServiceability.showVpnConfiguration);
                TraceDefaults.traceManager.unregisterCmd(VpnServiceability.showVpnStatus);
                TraceDefaults.traceManager.unregisterCmd(VpnServiceability.showVpnStatistics);
	}

	protected String getResourceName()
	{
		return null;
	}

	protected SLApplicationFeature getApplicationFeature() {
		// Created on first use and reused afterwards.
		if (feature == null)
		{
			// add the feature of VPN in the system's feature list
			feature = new SLApplicationFeature(PhraseTags.getPhraseText(1133), 2, true, 0, null, 0);
		}
		return feature;
	}

    protected void setHelpIds() {
	}

	protected Object getDynamicFeatureBundle()
	{
		return null;
	}

	public int getBundleId()
	{
		return 0;
	}

   /**
     * get the active network interface, wired by default or wlan for wireless
     * @return the interface type
     */
    public static int getActiveInterface() {
    	// Any exception while reading the property leaves 0, so the wired interface is the
    	// fallback.
    	int activeInterface = 0;
    	try {
    		activeInterface = ((IntegerProperty)SystemManager.
    	               getPropertyManager().getProperty("device.settings.network.activeinterface")).
                                   getValue();
    	}
    	catch (Exception e) {
    		warn("throw exception when call getActiveInterface");
    		e.printStackTrace();
    	}
    	return activeInterface;
    }

    /**
     * decide if the network connection is wired lan
     * @return true is wired lan otherwise is wlan
     */
    public static boolean isWiredLanActive() {
    	return (getActiveInterface()==ACTIVE_INTERFACE_WIRED);
    }

	public static String getElapsedTime()
	{
		// time the vpn was connected

		long now = 0;
		long then = 0;

		// For example, a connection made 90000 ms ago passes 90000 to
		// TimeFormat.formatCounterString.
		if(connectDate != null)
		{
			then = connectDate.getTime();
		}

		if (then != 0)
		{
			now = System.currentTimeMillis();
			return TimeFormat.formatCounterString(now - then);
		}
		else
		{
			return "0";
		}
	}

        static void runAutoDetect()
        {
            // Auto-detection is skipped in Edge mode, in Huron mode and while the service mode is
            // still unknown.
            if (EdgeUtilities.isInEdgeMode())
            {
				warn("[runAutoDetect] bypass auto-netowrk-detection for VPN since phone is working under CE mode");
            	return;
            }


            if (EdgeUtilities.isInHuronMode())
            {
				warn("[runAutoDetect] bypass auto-netowrk-detection for VPN since phone is working under Huron mode");
                return;
            }

            if(EdgeUtilities.isModeUnknown())
            {
				warn("[runAutoDetect] bypass auto-netowrk-detection for VPN since phone has not determined the service mode");
                return;
            }

			debug("runAutoDetect()");

            //before running the auto detect ensure network connectivity.
            IpStacksStateProperty prop = (IpStacksStateProperty)
                SystemManager.getPropertyManager().
                getProperty("device.settings.network.ipstacksstate");

            debug("IP_VALID = " + prop.isIPv4Valid() + " (" + prop.IPv4StatetoString() + ")");
            debug("IPV6_IP_VALID = " + prop.isIPv6Valid() + " (" + prop.IPv6StatetoString() + ")");

            // Detection needs a valid IPv4 or IPv6 stack; otherwise the mode is left unchanged.
            if (prop.isIPv4Valid() || prop.isIPv6Valid())
            {
				// The ping runs before the mode is read. Only two cases change anything: inside
				// with VPN on turns it off, and outside with VPN off turns it on; the other two
				// combinations leave it as it is.
				boolean inEnt = isInEnterprise();
				boolean vpnEnabled = vpnClientModeProperty.getValue();
	            if (inEnt && vpnEnabled)
				{
					debug("Auto detect disabling vpn.");
					vpnClientModeProperty.setValue(false);
				}
				else if (!inEnt && !vpnEnabled)
				{
					debug("Auto detect enabling vpn.");
					vpnClientModeProperty.setValue(true);
				}
			}
        }

        private static boolean isInEnterprise()
        {
			debug("isInEnterprise()");

			String sAddr1;
                        String sAddr2;

			// The WLAN TFTP addresses are used when isWlanConnected holds, and the wired ones
			// otherwise.
			if (isWlanConnected())
			{
				sAddr1 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress1")).getValue();
				sAddr2 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress2")).getValue();
			}
			else
			{
				sAddr1 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1")).getValue();
				sAddr2 = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress2")).getValue();
			}

			// Empty addresses are skipped, and address2 is only probed when address1 is empty or
			// does not answer 0; with both empty the result is false.
			if (!sAddr1.equals(""))
			{
				debug("Pinging TFTP Address 1 " + sAddr1);
	            if (vpnJni.vpnClientAutoDetect(sAddr1) == 0)
		        {
		            debug("Inside the ENTERPRISE.");
					return true;
			    }
			}

			if (!sAddr2.equals(""))
			{
				debug("Pinging TFTP Address 2 " + sAddr2);
				if (vpnJni.vpnClientAutoDetect(sAddr2) == 0)
			    {
					debug("Inside the ENTERPRISE.");
					return true;
				}
			}

			debug("Outside the ENTERPRISE.");
			return false;
        }

        static boolean isWlanConnected()
        {
			debug("isWlanConnected()");
			// Either property missing gives false; otherwise both the WLAN state check and a
			// switch port without link are needed.
			PortConfigProperty prop = (PortConfigProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
			IntegerProperty wlanState = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");

			if (prop == null || wlanState == null)
				return false;

			// 9: wlan active
			if ((wlanState.getValue() ==  9) &&
					prop.isNoLink()) {
					return true;
					}
			else {
					return false;
				 }
        }

		private static void turnOnDisplay()
		{
			BooleanProperty lcdProp = (BooleanProperty)Property.getProperty("device.prefs.lcdenabled");

			// Nothing happens while the LCD is enabled, or when vpnLoginProperty was never set
			// because initializeVpnProperties stopped early.
			if (vpnLoginProperty != null && !lcdProp.getValue())
			{
				vpnLoginProperty.setValue(1);
				vpnLoginProperty.setPropertyChanged();
			}
		}

		public static int getAuthMethod() {
			return ((VpnAuthMethodProperty)SystemManager.getPropertyManager()
					.getProperty("device.settings.config.vpngroup.authmethod")).getValue();		
		}
		
		public static void backupUserId() {
			debug("backupUserId()");
			if (!SystemManager.getPropertyManager().propertyExists("device.vpn.username")) {
				warn("[backupUserId] property device.vpn.username does not exist");
				return;
			}
			
			StringProperty username = (StringProperty)SystemManager.getPropertyManager()
					.getProperty("device.vpn.username");
			
			// The username is only backed up for auth method 0, when it is non-empty and differs
			// from the backup.
			if (getAuthMethod() == 0 
					&& ! "".equals(username.getValue())
					&& !userIdBackup.equals(username.getValue())) {
				debug("userId is backed up");
				userIdBackup = username.getValue().substring(0);
			}
		}
		
		public static void restoreUserId() {
			debug("restoreUserId()");
			if (!SystemManager.getPropertyManager().propertyExists("device.vpn.username")) {
				warn("[restoreUserId] property device.vpn.username does not exist");
				return;
			}
			
			StringProperty username = (StringProperty)SystemManager.getPropertyManager()
					.getProperty("device.vpn.username");
			
			// Restores only for auth method 0, and only when a backup exists and differs from the
			// current value.
			if (getAuthMethod() == 0
					&& !"".equals(userIdBackup)
					&& !userIdBackup.equals(username.getValue())) {
				debug("userId is restored");
				username.setValue(userIdBackup);			
			}
		}
		
		public static void clearBackupUserId() {
			debug("clear backup userId");
			userIdBackup = "";
		}
		
		public static void backupPassword() {
			debug("backupPassword()");
			if (!SystemManager.getPropertyManager().propertyExists("device.passwd")) {
				warn("[backupPassword] property device.passwd does not exist");
				return;
			}
			
			StringProperty password = (StringProperty)SystemManager.getPropertyManager()
					.getProperty("device.passwd");
			// The password is handled for every auth method except 2, under the same non-empty and
			// differs rules as the username.
			if (getAuthMethod() != 2 
					&& !"".equals(password.getValue())
					&& !passwordBackup.equals(password.getValue())) {
				debug("password is backed up");
				passwordBackup = password.getValue().substring(0);
			}			
		}
		
		public static void restorePassword() {
			debug("restorePassword()");
			if (!SystemManager.getPropertyManager().propertyExists("device.passwd")) {
				warn("[restorePassword] property device.passwd does not exist");
				return;
			}
			
			StringProperty password = (StringProperty)SystemManager.getPropertyManager()
					.getProperty("device.passwd");
			if (getAuthMethod() != 2 
					&& !"".equals(passwordBackup)
					&& !passwordBackup.equals(password.getValue())) {
				debug("password is restored");
				password.setValue(passwordBackup);
			}			
		}
		
		public static void clearBackupPassword() {
			debug("clear backup password");
			passwordBackup = "";
		}
		


	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps it as the
	 * cause, so callers need no try block.
	 */
	static Class classForName(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
	

	/**
	 * An alert with Cancel and Retry softkeys; state is the value given to displayAlert and
	 * decides what Retry does.
	 */
	private class VpnAlertModel
	extends SLAlertModel
	{
		private final Feature cancelSoftkey = Features.createApplicationFeature(Features.CANCEL);
		private final Feature retrySoftkey = Features.createApplicationFeature(Features.RETRY);
		private int state;

		public VpnAlertModel(String str1, String str2, int st)
		{
			super(str1, str2);
			state = st;
		}

		/**
		 * Rebuilt on every call: slot 0 is left empty, and Cancel is disabled while auto network
		 * detection is on and enabled otherwise.
		 */
		protected Feature[] getFeatures()
		{
			Feature[] f = new Feature[3];
			// no scratch softkey
			f[0] = null;
			f[1] = cancelSoftkey;
			f[2] = retrySoftkey;
			f[2].setMode( 0 );

			boolean autoDetect = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect")).getValue();

			if (autoDetect)
			{
				cancelSoftkey.setEnabled(false);
			}
			else
			{
				cancelSoftkey.setEnabled(true);
			}

			return f;
		}

		protected void featureInvoked(Feature f, int commandId)
		{
			Vpn vpn = Vpn.getInstance();

			// Cancel removes the alert before calling vpn.cancel(), so a cancel that closes the
			// application finds the alert already gone.
			if(f.getData().equals(Features.CANCEL))
			{
				// remove alert model
				removeMe();

				debug("VpnAlertModel -- to cancel the attempt of phone-vpn connecting");

				vpn.cancel();
			}
			else if(f.getData().equals(Features.RETRY))
			{
				debug("VpnAlertModel -- to RETRY vpn-connnecting, state:"+state+",Vpn-State:"+VpnStateProperty.getStateStr(VpnStateProperty.getVpnState()));
				
				// reset cert failure flag
				certFailure = false;
				
				// For state 4, Retry removes the alert and starts connecting only when the tunnel
				// is neither connected nor connecting, so a second press cannot start a second
				// attempt.
				if(state == 4)
				{
					// remove alert model
					removeMe();
					if(! VpnStateProperty.isVpnConnected() && ! VpnStateProperty.isVpnConnecting())
					{
						VpnStateHandler.handleVPN_CONNECTING_STATE();
					}
				}
				else
				{
					// set just started connecting screen falg to false
					VpnLoginModel.connectingScreenShowing = false;

					// if there is a username and password prompt, retry will simply get rid
					// of the alert so VPNLoginModel is at the top of the stack
					if(getParent() instanceof VpnLoginModel)
					{
						// The alert is removed first so that the login screen underneath can be
						// re-activated.
						removeMe();

						if(VpnLoginModel.getInstance() != null)
						{
							VpnLoginModel.getInstance().activate();
						}
						else
						{
							warn("missing parent VpnLoginModel");
						}
					} else {
						// otherwise open the login screen for the configured auth method
						try
						{
							// Auth method 0 opens the username and password screen; any other
							// value opens the password-only screen. A Throwable here is only
							// printed.
							int authMethod = getAuthMethod();
							if (authMethod == 0)
							{
								vpn.displayUsernameAndPasswordScreen();
							}
							else
							{
								vpn.displayPasswordScreen();
							}
						}
						catch(Throwable t)
						{
							t.printStackTrace();
						}
					}
				}
			}
		} // end featureInvoked

		public void performDefaultAction()
		{
		    // The default action acts as a Retry press with command id 0.
		    featureInvoked(retrySoftkey, 0);
		}

		protected void dispose()
		{
			// Only a top-level alert resets overviewOpen; an alert nested in a login screen leaves
			// the flag as the login screen set it.
			if (Vpn.overviewOpen && !(getParent() instanceof VpnLoginModel))
			{
				Vpn.overviewOpen = false;
			}

			super.dispose();
		}
	}
	
}
