/*
 * Builds the lists of application data shown in the phone's menus from built-in app ids and the
 * provisioned phone-services XML property. getApplicationsList walks the parsed services and keeps
 * those whose service type matches the context. Each one goes through the private getAppData,
 * which uses isValidInternalApp and getInternalAppData and falls back to XSI data for category
 * "0". For the app menu it then inserts built-in entries ahead of the services, gated by the
 * settings-restriction level and device capabilities. getInternalAppFromUrl and
 * getInternalAppFromAppId search the same services by url or by vendor/name id.
 */
package cip.app;

import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.bluetooth.BtHfgEventManager;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.msg.Messages;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.sys.SystemManager;
import cip.wlan.WlanProvider;
import cip.xsi.XmlDisplayableObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// AppDataRepository
// provides the list of application data available in a particular context

public class AppDataRepository {

    /* private singleton */
    private AppDataRepository() {
    }

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static AppDataRepository singletonInstance;

    /**
     * Replaced with a fresh list on each buildBuiltinAppList call.
     */
    private List builtInAppList;

    public static AppDataRepository getInstance() {

	if (singletonInstance == null)
	    singletonInstance = new AppDataRepository();
	return singletonInstance; 
    }

    /**
     * Builds one entry per candidate built-in id, adding the scan-SSID entry only when WLAN
     * enhancement is supported. It then returns only the entries whose isStartupModule is true, in
     * insertion order. A new list is built on every call.
     */
    public static List getStartupAppList() {
	ArrayList contextList, startupModules;
	contextList = new ArrayList();
	startupModules = new ArrayList();

	contextList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.CALL_HISTORY));
	contextList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.USER_PREFS));
	contextList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.WLAN_HOTSPOT));
	contextList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.BT_BLUETOOTH));
	contextList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.ADMIN_SETTINGS));
	contextList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.ACCESSORIES));
	contextList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.RUNNING_APPS));
	contextList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.PHONE_INFO));
	contextList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.WLAN_SIGNIN));
	
	if (WlanProvider.supportsWifiEnhancement()) 
   		contextList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.WLAN_SCAN_SSID));
	
	contextList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.VIDEO));
	contextList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.VIDEO_PREVIEW));
	
	contextList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.CORPORATE_DIRECTORY));
	contextList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.EDGE));

	// keep only the startup modules
	for (int ii=0; ii<contextList.size(); ii++) {
	    if  ( ((ApplicationDataIF) contextList.get(ii)).isStartupModule()) 
		startupModules.add(contextList.get(ii));		
 	}

	return startupModules;
    }

    /**
     * Cached restriction level: getApplicationsList looks it up while it is still null and the
     * property exists, then keeps it. A property that appears later is still picked up on a later
     * call.
     */
    public static IntegerProperty settingsAccess = null; 

    /**
     * Hotspot switch, cached the same way as settingsAccess.
     */
    public static BooleanProperty hotspotONOFF = null; 

    /**
     * Returns the apps for one context: matching phone services in file order, plus, for
     * APPMENU_CONTEXT only, built-in entries inserted in front of them. With no matching services
     * and any other context, the list is empty.
     */
    public static List getApplicationsList(int contextType) {

	List allAppData = new ArrayList();
	if (settingsAccess == null)
	if (SystemManager.getPropertyManager().
	    propertyExists("device.settings.config.vendorconfig.settingsrestriction"))
	    settingsAccess = (IntegerProperty) SystemManager.getPropertyManager().
		getProperty("device.settings.config.vendorconfig.settingsrestriction");

	if (hotspotONOFF == null)
	if (SystemManager.getPropertyManager().
	    propertyExists("device.settings.config.vendorconfig.hotspot"))
	    hotspotONOFF = (BooleanProperty) SystemManager.getPropertyManager().
		getProperty("device.settings.config.vendorconfig.hotspot");
        // Set when any service, in this context or another, has a call-history url; it decides the
        // single Call History entry for the app menu.
        boolean recentsWanted = false;
	
	// phone services
        if (SystemManager.getPropertyManager().
	    propertyExists("device.settings.config.phoneservices")) {

	    XmlServicesObject serviceData = (XmlServicesObject)
		((XmlProperty) SystemManager.getPropertyManager().
		 getProperty("device.settings.config.phoneservices")).getParsedItem();
	    
	    // Provisioning type "1" skips every phone service, as in the two lookup methods further
	    // down.
	    if (serviceData != null && !serviceData.getProvisioningType().equals("1")) {
		Iterator iter = serviceData.getServiceIter();
		ApplicationDataIF currentAppData;
		while (iter.hasNext()) {
		    XmlServiceObject currentService = (XmlServiceObject)iter.next();
		    // we only care about the apps that we are generating at this point.
		    if (currentService.getServiceType().equals(getContextServiceType(contextType))) {
		        // call history entries are not added one by one, a single call history item is added below
			if (isCallHistoryItem(currentService)) {
			    // Missed, placed and received entries are dropped one by one here and stand in as
			    // one CALL_HISTORY entry added later.
			    recentsWanted=true;
			    currentAppData = null;
			} else {
			    currentAppData = getAppData(currentService);
			}

			// getAppData returns null for unsupported internal urls and for other services outside
			// category "0"; those are skipped.
			if (currentAppData != null) {
			    allAppData.add(currentAppData);
			}
		    } else {
			// Services of other contexts still count towards the call-history entry.
			if (! recentsWanted) 
			    recentsWanted = isCallHistoryItem(currentService);
		    }
		}
	    }
	}

	// Built-in entries are added only for the app menu; the messages and contacts contexts get
	// services alone.
	if (contextType == ContextTypes.APPMENU_CONTEXT) {
	    
	    // Each built-in goes in at a moving index, so the built-ins keep their insertion order and
	    // all sit before the service entries added above.
	    int startIndex=0;

	    if (recentsWanted)
		allAppData.add(startIndex++, BuiltInAppFactory.createAppData(BuiltInApplicationsId.CALL_HISTORY));


	    // settings access level, defaults to 1 when not restricted
	    int accessLevel = 1;
	    // Example: a restriction of 0 leaves only call history (if wanted), hotspot, running apps
	    // and VPN among the built-ins; 1 adds them all; any other value, such as 2, adds
	    // everything except phone info and admin settings.
	    if (settingsAccess != null)
		accessLevel =settingsAccess.getValue();
	    if (accessLevel != 0) 
		allAppData.add(startIndex++, BuiltInAppFactory.createAppData(BuiltInApplicationsId.USER_PREFS));
	    
	    if (BtHfgEventManager.isBluetoothSupported()) {
		if (accessLevel != 0) {
		    // The Bluetooth entry needs platform support, a non-zero access level and the
		    // admin-enabled flag of the bluetooth property.
		    if (((BluetoothEnabledProperty) SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth")).getAdminEnabled()) {
			
			allAppData.add(startIndex++, BuiltInAppFactory.createAppData(BuiltInApplicationsId.BT_BLUETOOTH));
		    }
		}
	    }	

	    // Hotspot is shown only when the vendor property exists and is true, whatever the access
	    // level.
	    if (hotspotONOFF != null && hotspotONOFF.getValue()) 
		allAppData.add(startIndex++, BuiltInAppFactory.createAppData(BuiltInApplicationsId.WLAN_HOTSPOT));

	    if (accessLevel != 0) 
		allAppData.add(startIndex++, BuiltInAppFactory.createAppData(BuiltInApplicationsId.ACCESSORIES));
	    // allways "visible"
	    allAppData.add(startIndex++, BuiltInAppFactory.createAppData(BuiltInApplicationsId.RUNNING_APPS));
	    // Phone info is appended after the services rather than inserted at startIndex.
	    if (accessLevel == 1) 
		allAppData.add(allAppData.size(), BuiltInAppFactory.createAppData(BuiltInApplicationsId.PHONE_INFO));
	    if (accessLevel == 1) 
		allAppData.add(startIndex++, BuiltInAppFactory.createAppData(BuiltInApplicationsId.ADMIN_SETTINGS));
	    if( (accessLevel != 0) && DeviceNetworkCapabilities.supportsWlan() && DeviceNetworkCapabilities.supportsWlanSignin())
	    	allAppData.add(startIndex++, BuiltInAppFactory.createAppData(BuiltInApplicationsId.WLAN_SIGNIN));

	    // The VPN entry needs both device support and the configured flag.
	    if(DeviceNetworkCapabilities.supportVpn()) {
		BooleanProperty vpnEnabledProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.vpn.configured");
		if (vpnEnabledProperty.getValue()) {
		    allAppData.add(startIndex++, BuiltInAppFactory.createAppData(BuiltInApplicationsId.VPN));
		}
	    }
	}
	return allAppData;
    }

    /**
     * True only for the three call-history urls matched exactly;
     * "Application:Cisco/MissedCalls?x=1" does not match, and null gives false.
     */
    static boolean isCallHistoryItem(String url)
    {
	boolean isRecents=false;
	if (  ( url != null) && (url.startsWith("Application:"))) {
	  
	    if ( url.equals("Application:Cisco/MissedCalls") ||
		 url.equals("Application:Cisco/PlacedCalls") ||
		 url.equals("Application:Cisco/ReceivedCalls") ) 
		isRecents=true;
	}
	return isRecents;
    }


    /**
     * Passes the service's raw url, query string included, to the url form.
     */
    static boolean isCallHistoryItem(XmlServiceObject currentService)
    {
	return isCallHistoryItem(currentService.getUrl());
    }

    /**
     * Hands every object straight to XsiAppFactory, without the internal-url checks of the private
     * overload.
     */
    public static ApplicationDataIF getAppData(XmlDisplayableObject appData) {

	ApplicationDataIF resultAppData=null;
	resultAppData=XsiAppFactory.createAppData(appData);
	return resultAppData;

    }

    /**
     * Strips the query string and rejects unsupported internal urls. It then tries the internal
     * handlers and falls back to XSI data for category "0".
     */
    private static ApplicationDataIF getAppData(XmlServiceObject appData) {
	// remove URL params before checking for internal match:
	int indexOfArgs=-1;
	ApplicationDataIF resultAppData=null;
	String url=appData.getUrl();
	// Example: "Application:Cisco/Voicemail?id=5" is checked as "Application:Cisco/Voicemail".
	indexOfArgs=url.indexOf('?');
	if (indexOfArgs != -1) 
	    url=url.substring(0,indexOfArgs);

	if (isValidInternalApp(url, appData)) {
	    resultAppData=getInternalAppData(appData);
	} else return null;

	// not handled internally: build XSI app data for category "0" services
	if 	(resultAppData == null) { 
	    // Services that no internal handler claims become XSI data only in category "0"; all
	    // others yield null.
	    if (appData.getCategory().equals("0")) {
		resultAppData=XsiAppFactory.createAppData(appData);
	    }
	}

	return resultAppData;
    }

    
  /**
   * Instance method, so it is reached through getInstance. Its list lacks the Bluetooth, video,
   * video preview, corporate directory and edge entries that getStartupAppList considers.
   */
  void buildBuiltinAppList() {

        builtInAppList = new ArrayList();
	new BuiltInAppFactory();
	
	builtInAppList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.CALL_HISTORY));
	builtInAppList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.USER_PREFS));
	builtInAppList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.ADMIN_SETTINGS));
	builtInAppList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.ACCESSORIES));
	builtInAppList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.RUNNING_APPS));
	builtInAppList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.PHONE_INFO));
	builtInAppList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.WLAN_HOTSPOT));
	builtInAppList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.WLAN_SIGNIN));
	
	if (WlanProvider.supportsWifiEnhancement()) 
   		builtInAppList.add(BuiltInAppFactory.createAppData(BuiltInApplicationsId.WLAN_SCAN_SSID));
    }
	

    /**
     * Icon name given to voicemail and to the generic idle app.
     */
    public static String genericIcon = "application";

    /**
     * Urls without the "Application:" prefix always pass. Application urls pass only when they are
     * in the supported list and the service category is not "1"; for example
     * "Application:Cisco/Voicemail" in category "1" is rejected.
     */
    private static final boolean isValidInternalApp(String url, XmlServiceObject xmlServiceObj) {
	// expect "Application", minus IDs if any.  
	// only internal urls that are already implemented are valid:
	if (url.startsWith("Application:")) {
  	    if (!( url.equals("Application:Cisco/MissedCalls") ||
		 url.equals("Application:Cisco/ReceivedCalls") ||
		 url.equals("Application:Cisco/PlacedCalls") ||
		 url.equals("Application:Cisco/PersonalDirectory") ||
		 url.equals("Application:Cisco/CorporateDirectory") ||
		 url.equals("Application:Cisco/Voicemail") ||
		 url.equals("Application:Cisco/VisualVoiceMail")
		 )) { 
		return false;
	    }

 	    if (xmlServiceObj.getCategory().equals("1")) // do not also handle internal urls from phone services
		return false;
	}
	return true;
    }

    /**
     * Resolves the idle url to a phone service. When none matches, it builds a generic XSI app
     * named by the idle-application phrase, whose url is read from the idle url property. Returns
     * null unless the result implements IdleAppDataIF.
     */
    public static IdleAppDataIF getIdleAppData() {

	// use the url associated to the idle service, but we only need the IdleApp itself:
	String svcUrl=((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.idleurl")).getValue();
	ApplicationDataIF resultApp=getInternalAppFromUrl(svcUrl);
	
	if (resultApp == null) {
	    // we do not print the service name, instead it is generic text:
	    resultApp=new XsiAppData(
				     PhraseTags.getPhraseText(PhraseTags.IDLE_APPLICATION),
				     null,
				     genericIcon,
				     "IdleApp",
				     new ServicesUrl("device.settings.config.idleurl"));
	}

	if (resultApp instanceof IdleAppDataIF)
	    return (IdleAppDataIF)resultApp;
	return null;
    }

    // maps a service url to the app data of the first matching phone service
    public static ApplicationDataIF getInternalAppFromUrl(String svcUrl)
    {
	// Stays null when services are absent, skipped by provisioning type, or none match; the first
	// match wins.
	ApplicationDataIF resultApp=null; 

	if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
	    
	    XmlServicesObject serviceData = (XmlServicesObject)
		((XmlProperty) SystemManager.getPropertyManager().
		 getProperty("device.settings.config.phoneservices")).getParsedItem();
	    
	    if (serviceData != null && !serviceData.getProvisioningType().equals("1")) {
		Iterator iter = serviceData.getServiceIter();
		String tmpUrl;
		while (iter.hasNext()) {
		    XmlServiceObject currentService = (XmlServiceObject)iter.next();
			    
		    tmpUrl=currentService.getUrl();

		    // For http and https services, the stored url is rewritten with the user locale and
		    // hostname as "locale" and "name" query arguments before it is compared with svcUrl.
		    if ( tmpUrl.startsWith("http:") || tmpUrl.startsWith("https:")) {
			// substitute for params before comparing
			// get hostname
			String mac=((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.hostname")).getValue();
			String userLocale=((StringProperty)
					   SystemManager.getPropertyManager().getProperty("device.settings.config.localization.userlocale.name")).getValue();
			Url internalAppUrl = new Url(tmpUrl);
			
			// we may still have an incomplete definition in service.xml
			if (!internalAppUrl.getUrl().equals("")) {
			    internalAppUrl.setQueryStringArgument("locale", userLocale,false); 
			    internalAppUrl.setQueryStringArgument("name", mac, false); 
			}
			tmpUrl=internalAppUrl.getUrl();
		    }

		    if (matchUrl(tmpUrl, svcUrl)) {
			resultApp=getAppData(currentService);
			break;
		    }
		}
	    }
	}

	return resultApp;
    }

    public static boolean matchUrl(String actualUrl, String desiredUrl) {

	boolean isMatch=false;	
	// Read on every call, even when neither url holds the tag.
	String deviceName = SystemManager.getPropertyManager().
	    getProperty("device.settings.network.hostname").toString();
		
	String hostnameTag = "#DEVICENAME#";
	int toReplace = actualUrl.indexOf(hostnameTag);
	int toReplace2 = desiredUrl.indexOf(hostnameTag);

		if (toReplace < 0 && toReplace2 < 0)
	    isMatch = actualUrl.equals(desiredUrl);
	else {
	    StringBuffer actualAppUrl = new StringBuffer(actualUrl);
	    StringBuffer desiredAppUrl = new StringBuffer(desiredUrl);

	    /* convert to actual device name only in the urls being compared. */
	    if (toReplace >= 0)	
		actualAppUrl.replace(toReplace, toReplace + hostnameTag.length(),
			     deviceName);
	    if (toReplace2 >= 0)	
		desiredAppUrl.replace(toReplace2, toReplace2 + hostnameTag.length(),
			     deviceName);
		    
	    isMatch = actualAppUrl.toString().equals(desiredAppUrl.toString());
	}
        return isMatch;
    }

    /**
     * Matches appId against "vendor/name", or the bare name when the vendor is null or empty;
     * vendor "Cisco" with name "Voicemail" gives "Cisco/Voicemail". The first match still goes
     * through getAppData, so the result can be null.
     */
    public static ApplicationDataIF getInternalAppFromAppId(String appId)
    {
	ApplicationDataIF resultApp=null; 

	if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
	    
	    XmlServicesObject serviceData = (XmlServicesObject)
		((XmlProperty) SystemManager.getPropertyManager().
		 getProperty("device.settings.config.phoneservices")).getParsedItem();
	    
	    if (serviceData != null && !serviceData.getProvisioningType().equals("1")) {
		Iterator iter = serviceData.getServiceIter();
		String compareToUrl;
		XmlServiceObject currentService;
		while (iter.hasNext()) {
		    currentService = (XmlServiceObject)iter.next();
			    
		    boolean hasVendor = (currentService.getVendor() != null) && (currentService.getVendor().length() > 0);
		    if (hasVendor) {		    
		        compareToUrl = currentService.getVendor() + "/" + currentService.getName();
		    } else {
			compareToUrl = currentService.getName();
		    }

		    if (compareToUrl.equals(appId)) {
			resultApp=getAppData(currentService);
			break;
		    }
		}
	    }
	}

	return resultApp;
    }
    // this differs from getAppData in that it will not generate external like XSI data
    private static ApplicationDataIF getInternalAppData(XmlServiceObject appData) {
	ApplicationDataIF resultAppData=null;
	String serviceUrl = appData.getUrl();
	// The query string is cut so that arguments do not defeat the exact comparisons below; the
	// call-history test uses the service's raw url instead.
	int indexOfArgs = serviceUrl.indexOf("?");
	
	if (indexOfArgs != -1) 
	    serviceUrl = serviceUrl.substring(0,indexOfArgs);
	
	if (serviceUrl.equals("Application:Cisco/Voicemail")) 
	    resultAppData = new VoiceMailAppData(appData);
	else if (serviceUrl.equals("Application:Cisco/VisualVoiceMail")) {
	    resultAppData = new VVMAppData(appData);
	} else if (isCallHistoryItem(appData)) {
	    // more phone service objects can be condensed to one recents URL
	    resultAppData = BuiltInAppFactory.createAppData(BuiltInApplicationsId.CALL_HISTORY);
	}

	else if (serviceUrl.equals("Application:Cisco/CorporateDirectory") && EdgeUtilities.isInHuronMode()) 
	    resultAppData = BuiltInAppFactory.createAppData(BuiltInApplicationsId.CORPORATE_DIRECTORY);
	else resultAppData = null;

	return resultAppData;
    }

    // translate context to XSI category
    private static String getContextServiceType(int contextType) {

	// Any other context, including CONTEXT_INDEPENDENT, maps to an empty type string.
	switch (contextType) {
	case ContextTypes.APPMENU_CONTEXT: return "0";
	case ContextTypes.MESSAGES_CONTEXT: return "2";
	case ContextTypes.CONTACTS_CONTEXT: return "1";
	}
	return "";
    }

    // just the app name, without the "Application:" prefix and url params
    static String getApplicationIdFromUrl(String url) {

	// Example: "Application:Cisco/Voicemail?x=1" gives "Cisco/Voicemail"; a url without the prefix
	// gives "".
	String appId="";
	
	if (url.startsWith("Application:"))
	    appId=url.substring(url.indexOf(":")+1, url.indexOf("?") == -1 ? url.length() : url.indexOf("?"));
		
	return appId;
    }

    /**
     * Ids passed to BuiltInAppFactory.createAppData; the "Cisco/..." ones have the same form that
     * getApplicationIdFromUrl yields.
     */
    public static class BuiltInApplicationsId {

	public final static String CALL_HISTORY= "Cisco/CallHistory";
	public final static String USER_PREFS= "Cisco/UserPrefs";
	public final static String ADMIN_SETTINGS= "Cisco/AdminSettings";
	public final static String ACCESSORIES = "Cisco/Accessories";
	public final static String RUNNING_APPS= "Cisco/RunningApps";
	public final static String PHONE_INFO =  "Cisco/PhoneInfo";
	public final static String WLAN_SECURITY= "Cisco/WlanSecurity";
	public final static String VIDEO = "Cisco/Video";
	public final static String VIDEO_PREVIEW = "Cisco/VideoPreview";
	public final static String WLAN_HOTSPOT = "Cisco/HotSpot";
	public final static String WLAN_SIGNIN = "Cisco/WlanSignIn";
	public final static String WLAN_SCAN_SSID= "Cisco/ScanSSID";
        public final static String BT_BLUETOOTH= "Cisco/Bluetooth";

	public final static String APP_MENU = "appmenu";
	public final static String CONTACTS = "contacts";
	public final static String MESSAGES = "messages";
	public final static String VPN = "vpn";

	public final static String EDGE="edge";
	public final static String UPGRADE_REBOOT = "upgradereboot";

        public final static String CORPORATE_DIRECTORY = "corporatedir";
	
    }

    /**
     * Values of the contextType parameters; getContextServiceType maps the first three to service
     * types.
     */
    public static class ContextTypes {
	
	public final static int APPMENU_CONTEXT = 1;
	public final static int MESSAGES_CONTEXT = 2;
	public final static int CONTACTS_CONTEXT =3;
	public final static int CONTEXT_INDEPENDENT =4;
	
    }

    public static class AppFactoryTypes {

	public final static int BUILT_IN_APP_FACTORY =1;
	public final static int XSI_APP_FACTORY = 2;
	public final static int MIDLET_APP_FACTORY =3;

    }



    /* internal voicemail */
    public static class VoiceMailAppData extends ApplicationData {
	/**
	 * The name comes from BuiltInAppFactory.getProperName with the service url and name, and the
	 * id is the url's application id, such as "Cisco/Voicemail".
	 */
	public VoiceMailAppData(XmlServiceObject xmlAppData)
	{
		super(BuiltInAppFactory.getProperName(xmlAppData.getUrl(), xmlAppData.getName()),
			genericIcon,
			AppDataRepository.getApplicationIdFromUrl(xmlAppData.getUrl()));

	}
	
	/**
	 * Ignores the context and opens messaging through Messages.
	 */
	public void launchApp(int contextType) {
		Messages.invokeUnityMessaging(); 
	}
    }

}
