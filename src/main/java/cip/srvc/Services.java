package cip.srvc;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.app.XsiAppData;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallInfo;
import cip.callagent.ICti;
import cip.callagent.ICtiListener;
import cip.callui.CallUi;
import cip.comp.ComponentFeature;
import cip.comp.EditDialModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.http.IHttp;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.push.XmlRegistryEntry;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.xml.XmlDeviceCapsResponseObject;
import cip.xml.XmlDocument;
import cip.xml.XmlErrorObject;
import cip.xml.XmlGetDeviceCapsObject;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XsiApplication;

/**
 * The Services application
 *
 */
public final class Services extends XsiApplication
    implements IUriListener,IXmlListener,IPropertyListener,ICtiListener {
    //
    // Class-Data Members
    //

    /** Horizontal width of display */
    public static final int XSI_DISPLAY_WIDTH = 498;

    /** Vertical height of display */
    public static final int XSI_DISPLAY_HEIGHT = 289;

    /** Display color depth in bits per pixel */
    public static final int DISPLAY_COLOR_DEPTH = 24;

    /** Whether the display is a color display */
    public static final boolean DISPLAY_IS_COLOR = true;

    /**
     *  Flags that the request comes from the launch menu
     */
    public static final String FROM_LAUNCHMENU_PARAM = "from=#LAUNCHMENU#";

    /**
     * The application feature (appears in the launch menu)
     */

    private SLApplicationFeature feature=new SLApplicationFeature(
    PhraseTags.getPhraseText(PhraseTags.GENERIC_APPLICATION),
    2, true,
    0, null,
    0);


    /**
    * Property to hold the Call Features status
    */
    protected CallFeaturesProperty callFeaturesEnabled;

    //
    // Instance Data Members
    //

    /** Services state = idle or not idle */
    private boolean isIdle;

    /** Idle Url pair */
    private IdleUrl idleUrl;


    private IUriListener.Proxy uriProxy;
    /** XmlListener proxy */
    private IXmlListener.Proxy xmlProxy;
    /** CTI listener proxy for call controls */
    private ICtiListener.Proxy ctiEventProxy;
    private ICti ctiService;
    private String dialUriString;
    private String uriString;
    private ITimerListener.Proxy timerProxy;
    private Timer retryTimer;
    private String retryUri;
    /** Various URI identifiers */
    private UriRegistryEntry httpsUri,httpUri,editDialUri,midletSuiteUri,midletUri,dialUri,dialLineUri,sendDigitsUri;
    private UriRegistryEntry softKeyUriGrp;
    private static XmlRegistryEntry xmlObjects[];
    /** 500 ms retry interval */
    private static final int RETRY_TIMER_INTERVAL = 500;

    /**
     * Listener for the retry timer
     */
    private ITimerListener timerListener=new ITimerListener(){
	// The retry timer fires a URI that was refused because another request was pending. It runs
	// every 500 ms while a retry is deferred.
	public void timerFired(Timer timer) {
	    //If there is a deferred Uri fire
	    if(retryUri!=null && !"".equals(retryUri)){
		UriRegistry.executeUri(retryUri);
		// The URI is cleared after it runs so a later tick does not repeat it.
		retryUri=null;//Execute it only once
	    }
	}
	public void timerCanceled(Timer timer) {
	    // do nothing
	}
    };

    /**
     * Preload application data.
     * Registers the missing properties and sets up the application data.
     *
     */
    protected boolean onPreload(){

	//Register the properties if missing
	if(!SystemManager.getPropertyManager()
	    .propertyExists("device.config.blfenabled")) {
	    SystemManager.getPropertyManager()
		.addProperty(new BooleanProperty(false),
		    "device.config.blfenabled", true);
	}
	if(!SystemManager.getPropertyManager().propertyExists("device.config.blfsupported")) {
	    SystemManager.getPropertyManager()
		.addProperty(new BooleanProperty(XsiCapabilities.supportsIcons()),
		    "device.config.blfsupported");
	}
	if(!SystemManager.getPropertyManager()
	    .propertyExists("device.settings.https.httpslock")) {
	    SystemManager.getPropertyManager()
		.addProperty(new BooleanProperty(false),
		    "device.settings.https.httpslock", new Boolean(false));
	}

	ApplicationDataIF adif = new XsiAppData(
	    PhraseTags.getPhraseText(PhraseTags.GENERIC_APPLICATION),
	    "Cisco",
	    AppDataRepository.genericIcon,
	    getApplicationId(),null);
	// The app data is set before setExternalAppId, and both are set before the base preload runs.
	adif.setContext(1);

	setAppData(adif);
	setExternalAppId("");

	// The base preload runs last, after the properties and app data above are in place.
	return super.onPreload();
    }

    /**
     * Load the application that was started earlier during preload.
     * Creates the components and registers the listeners.
     */
    protected boolean  myAppLoad(){
	// Create the components
	theTaskContainer=new XsiOverviewModel(this,null);
	overviewView=new OverviewView((OverviewModel)theTaskContainer,
	    new SLFullDisplay(""));

	overviewModel = (XsiOverviewModel)theTaskContainer;
	((OverviewModel)theTaskContainer).initialize();
	xmlProxy=(IXmlListener.Proxy)getQueueManager().createProxy(
	    new IXmlListener.Dispatcher(this),
	    IXmlListener.FAMILY);
	Class[] supportedXml=XsiCapabilities.getSupportedXmlClasses();
	//
	//Register with the xml service
	setSupportedXml(supportedXml,xmlProxy);

	//Register with the CTI service
	ctiEventProxy=(ICtiListener.Proxy)
	    getQueueManager().createProxy(new ICtiListener.Dispatcher(this),
		ICtiListener.FAMILY);
	ctiService = (ICti)SystemManager
	    .getService(ICti.class)
	    .getInterface(ICti.class);
	// Register custom headers
	initializeHttpHeaders();

	//Register the URI schemes handled here
	uriProxy=(IUriListener.Proxy) getQueueManager().createProxy(
	    new IUriListener.Dispatcher(this),
	    IUriListener.FAMILY);
	httpsUri=new UriRegistryEntry(uriProxy,"https:");
	httpUri=new UriRegistryEntry(uriProxy,"http:");
	editDialUri=new UriRegistryEntry(uriProxy,"EditDial:");
	midletSuiteUri=new UriRegistryEntry(uriProxy,"midletsuite:");
	midletUri=new UriRegistryEntry(uriProxy,"midlet:");
	dialUri=new UriRegistryEntry(uriProxy,"Dial:");
	dialLineUri=new UriRegistryEntry(uriProxy,"DialLine:");
	sendDigitsUri=new UriRegistryEntry(uriProxy, "SendDigits:");
	idleUrl=new IdleUrl(this);
	softKeyUriGrp = new UriRegistryEntry(uriProxy, "SoftKey:", false);

	//Create the timer
	timerProxy=(ITimerListener.Proxy)
	    getQueueManager().createProxy(
		new ITimerListener.Dispatcher(timerListener),
		ITimerListener.FAMILY
	    );
	retryTimer = new Timer(timerProxy, "UriRetryTimer");

	//Listen for the services DSCP setting
	SystemManager.getPropertyManager().addListener(this,
	    "device.config.io.dscp.services");

	callFeaturesEnabled= (CallFeaturesProperty)SystemManager.getPropertyManager()
	    .getProperty("device.callagent.callfeaturesenabled");

	return true;
    }

    /**
     * Registration for all supported XML
     * @param supportedList List of classes that can be registered for
     * @param proxy IXmlListener
     */
    public static void setSupportedXml(Class[] supportedList,
        IXmlListener.Proxy proxy){
	// The static array is replaced on each call. It holds one registry entry per supported XML
	// class, all sharing one proxy.
	xmlObjects = new XmlRegistryEntry[supportedList.length];
	for (int i = 0; i < supportedList.length; i++) {
	    xmlObjects[i] = new XmlRegistryEntry(proxy,supportedList[i]);
	}
    }

    /**
     * Registers the custom HTTP headers and the accept header.
     */
    private void initializeHttpHeaders(){
	// If the model-number property is missing, the header is sent with an empty model name instead
	// of aborting the load.
	String modelName = "";

	// Add custom model number header
	try {
	    modelName =
		((StringProperty)SystemManager.getPropertyManager()
		    .getProperty("device.settings.modelnumber")).getValue();
	} catch (PropertyException px) {
	    if ( TraceDefaults
		.checkLevel(
		    Level.ERROR ) ) {
		TraceDefaults.traceInterface
		    .error(
			this.getClass().getName(),
			"Services::initializeHttpHeaders",
			"Could not find such property: device.settings.modelnumber" );
	    }
	}

	// Define default custom headers plus SDK version information
	StringBuffer customHeadersBuf = new StringBuffer();
	// Each custom header ends with CRLF so the HTTP service can append them as raw header lines.
	customHeadersBuf.append("x-CiscoIPPhoneModelName: "+
	    modelName+"\r\n");
	customHeadersBuf.append("x-CiscoIPPhoneSDKVersion: 8.5.1\r\n");

	// With the constants above this header is "x-CiscoIPPhoneDisplay: 498,289,24,C". The last
	// field is C for colour and M for monochrome.
	customHeadersBuf.append("x-CiscoIPPhoneDisplay: "+
	    Integer.toString(XSI_DISPLAY_WIDTH)+","+
	    Integer.toString(XSI_DISPLAY_HEIGHT)+","+
	    Integer.toString(DISPLAY_COLOR_DEPTH)+",");
	if (DISPLAY_IS_COLOR) {
	    customHeadersBuf.append("C");
	} else {
	    customHeadersBuf.append("M");
	}
	customHeadersBuf.append("\r\n");

	if(TraceDefaults.checkLevel(Level.INFO)){
	    TraceDefaults.traceInterface
		.info(
		    this.getClass().getName(),
		    "?",
		    "Custom HTTP headers: " + customHeadersBuf
		    .toString() );
	}


	IHttp http=(IHttp)SystemManager
	    .getService(IHttp.class)
	    .getInterface(IHttp.class);
	http.setCustomHttpHeaders(customHeadersBuf.toString());

	// Accept
	String acceptHeader = "x-CiscoIPPhone/*, text/*,image/png,*/*";
	http.setAcceptHeader(acceptHeader);
    }

    /**
     * Unload an application that was loaded earlier.
     * Releases the URI entries, listeners, proxies and the retry timer.
     */
    protected void  myAppUnload(){
	// Unload releases what myAppLoad created: the URI entries, the property listener, the proxies
	// and the CTI registration.
	idleUrl.dispose();
	httpUri.dispose();
	httpsUri.dispose();
	editDialUri.dispose();
	midletSuiteUri.dispose();
	midletUri.dispose();
	dialUri.dispose();
	dialLineUri.dispose();
	sendDigitsUri.dispose();
	softKeyUriGrp.dispose();
	SystemManager.getPropertyManager().removeListener(this,
	    "device.config.io.dscp.services");
	getQueueManager().removeProxy(ctiEventProxy);
	getQueueManager().removeProxy(xmlProxy);
	getQueueManager().removeProxy(uriProxy);
	ctiService.unregister(ctiEventProxy);

	// The timer is cancelled before its proxy is removed so no tick is queued to a removed proxy.
	retryTimer.cancel();
	getQueueManager().removeProxy(timerProxy);
	retryTimer=null;
    }

    /**
     * Check to see whether this URI is an IPMA service URI
     *
     * @param uri
     * @return boolean
     */
    public static boolean isIpmaServiceUri(String uri) {
	// A URI is treated as IPMA when it contains the MAService servlet path anywhere in it.
	return uri.indexOf("/ma/servlet/MAService") != -1;
    }

    /**
     * Check to see whether this is a phoneschemes uri,
     * which is answered directly with success
     *
     * @param uri
     * @return boolean
     */
    private static boolean isIpmaPhoneSchemeUri(String uri) {
	return uri.startsWith("https:")
	    && uri.indexOf("/ma/servlet/MAService?cmd=doDeterminePhoneScheme") != -1;
    }

    /**
     * Application has been invoked by user:
     * if not active, a new model is created for the feature data,
     * otherwise displayable data is pushed to the focus model
     *
     *
     * @param feature
     * @param launchReason
     */
    public void featureInvoked(Feature feature,int launchReason){
	// An inactive application builds a new top model from the feature data. An active one only
	// forwards displayable data to the focus model.
	if (!isActive()){
	    // Activate the application with View as the top component.
	    overviewModel.activateInForeground(true);
	    //Create the model
	    XsiModel newModel =
		new XsiModel(feature.getData());

	    //Create the initial view (zero-based child window)
	    SLFullDisplay initialView =
		FullDisplayFactory.createFullDisplay(
		    feature.getData(), newModel, overviewModel.getApplicationProxy() );


	    SLComponentView modelView = new SLComponentView(newModel, initialView);
	    //Attach the new view and raise it.
	    overviewModel.setTopComponent(newModel);
	} else{
	    //check if pushing executed
	    if(feature.getData()!=null){
		if(feature.getData() instanceof XmlDisplayableObject){
		    // Pass the object to the current topmost model.
		    ((XsiModel)theTaskContainer.theFocusModel).xmlPushed((XmlDocument)feature.getData());
		}
	    }
	}
	if (!isInFocus())
	    raise();

    }

    /**
     * Get the initial URI string to be fired at application load time.
     *@return Theurl String.
     */
    protected String getInitUri(){
	return "Init:Services";
    }

    /**
     * Handle the URI.
     * Receive all URIs from some registered UriRegistries and if Services is registered for it,
     * then receive it.
     * @param uriStr The URI
     * @param pendingQueue The pendingQueue from which URI has been called
     */
    public void uriFired(String uriStr,PendingElement pendingQueue){
	// Any incoming URI ends idle mode, and the idle URL is closed before the new content is shown.
	isIdle=false;
	idleUrl.closingIdleUrl();

	// If the uri starts with "EditDial:" this will create a new Edit Dial VIEW.
	if(uriStr.startsWith("EditDial:")){
	    // Everything after the first colon is handed to the edit-dial model. For "EditDial:1234"
	    // this is "1234".
	    String inUriStr = uriStr.substring(uriStr.indexOf(':') + 1, uriStr.length());

	    if(!isActive()){
		// Activate the application with View as the top component.
		overviewModel.activateInForeground(true);

		// Create the Edit Dial Model
		ComponentFeature newModelFrature = new ComponentFeature(PhraseTags.getPhraseText(PhraseTags.EDIT_DIAL), true,
		    1,
		    null);
		newModelFrature.setTitle(PhraseTags.getPhraseText(PhraseTags.EDIT_DIAL));
		EditDialModel newModel = new EditDialModel(newModelFrature, inUriStr, true);

		//Create the initial view (zero-based child window)
		SLFullDisplay initialView =
		    new SLFullDisplay("");

		// Create the component view AFTER setting to active state.
		SLComponentView modelView = new SLComponentView(newModel, initialView);

		//Attach the new view and raise it.
		overviewModel.setTopComponent(newModel);

		// activate() runs after setTopComponent so the default view shares the background with the
		// new top component.
		overviewModel.activate(); //Cause the default view to share the background space space.

	    } else {
		// Create the Edit Dial Model
		ComponentFeature newModelFrature = new ComponentFeature(PhraseTags.getPhraseText(PhraseTags.EDIT_DIAL), true,
		    1, null);
		newModelFrature.setTitle(PhraseTags.getPhraseText(PhraseTags.EDIT_DIAL));
		EditDialModel newModel = new EditDialModel(newModelFrature,inUriStr, true);

		//Create the initial view (zero-based child window)
		SLFullDisplay initialView =
		    new SLFullDisplay("");

		SLComponentView modelView = new SLComponentView(newModel, initialView);

		//Attach the new model as child of the focus model and open it.
		theTaskContainer.theFocusModel.addChild(newModel);
		// The child is opened by name, so it must be added to the focus model first.
		theTaskContainer.theFocusModel.openChild(newModel.getName());
	    }
	    raise();
	} else if(uriStr.startsWith("Dial:")){
	    DialUri dialUri = new DialUri(uriStr);
	    // Parse the uri
	    if (!dialUri.parseUri()) {
		warn("Services::uriFired",
		    "DialURI parse Failed (" + uriStr + ")");
		pendingQueue.addUriResponse(uriStr, "Invalid URI",
		    1);
		return;
	    }
	    // If call features are disabled, return
	    // Note: Either speaker or headset could be disabled
	    if (!callFeaturesEnabled.getValue()) {
		notice("Services::uriFired",
		    "CallFeatures disabled (" + uriStr + ")"
		    + ". "
		    + "Either speaker or headset could be disabled.");
		pendingQueue.addUriResponse(uriStr,
		    "CallFeatures disabled", 0);
		return;
	    }
	    dialUri(uriStr, dialUri);
	} else if (uriStr.startsWith("DialLine:")) {
	    // DialLine URIs have the form "DialLine:<line>:<digits>". The end index is found by
	    // searching for ':' from one character before the last colon, so it lands on that last
	    // colon. For "DialLine:2:1234" the first colon is at 8 and the last at 10, so the search
	    // starts at 9, finds 10, and lineStr is "2".
	    String lineStr = uriStr.substring(
		uriStr.indexOf(':') + 1,
		uriStr.indexOf(':', uriStr.lastIndexOf(':')-1)
	    );
	    // The line number is parsed as a decimal int and checked with the call agent before the
	    // call-features check, so a busy line answers "BusyError" even when call features are off.
	    int lineNumber = Integer.parseInt(lineStr);
	    // Check if dialing is allowed on this line, otherwise answer busy.
	    if (!(CallAgent.getInstance()).isDialingAllowed(lineNumber)) {
		pendingQueue.addUriResponse(uriStr, "BusyError", 0 );
		return;
	    }
	    // If call features are disabled, return
	    // Note: Either speaker or headset could be disabled
	    if (!callFeaturesEnabled.getValue()) {
		notice("Services::uriFired",
		    "CallFeatures disabled (" + uriStr + ")"
		    + ". "
		    + "Either speaker or headset could be disabled.");
		pendingQueue.addUriResponse(uriStr,
		    "CallFeatures disabled", 0);
		return;
	    }
	    dialLineUri(uriStr);

	} else if(uriStr.startsWith("SendDigits:")){
	    SendDigitsUri sendDigitsUri = new SendDigitsUri(uriStr);
	    // Parse the uri
	    if (!sendDigitsUri.parseUri()) {
		warn("Services::uriFired",
		    "SendDigitUri parse Failed (" + uriStr + ")");
		pendingQueue.addUriResponse(uriStr, "Invalid URI",
		    1);
		return;
	    }
	    // SendDigits returns early because sendDigitsUri hands the pending queue to the CTI
	    // service, which answers it. The other branches fall through to the generic "Success"
	    // response at the end of uriFired.
	    sendDigitsUri(uriStr, sendDigitsUri, pendingQueue);
	    return;
	} else{
	    boolean isIpma = false;
	    boolean isLaunchMenu = false;
	    //if the uri belong to IPMA handle it
	    if (isIpmaServiceUri(uriStr)) {
		// The phone-scheme probe is answered with success at once and never opens a view. It only
		// matches over https.
		if (isIpmaPhoneSchemeUri(uriStr)) {
		    //issue success response back to server
		    pendingQueue.addUriResponse(uriStr,
			"Success", 0);
		    return;
		}
		isIpma = true;

		int startIndex = -1;
		int endIndex = -1;
		// determine if the request is coming from launch menu
		startIndex = uriStr.indexOf("?"+ FROM_LAUNCHMENU_PARAM);
		if (startIndex == -1) {
		    startIndex = uriStr.indexOf("&"
			+ FROM_LAUNCHMENU_PARAM);
		}
		if (startIndex != -1) {
		    // the request is from lauchmenu, fix the uri,
		    // and make sure the uri parser will only handle main uri
		    endIndex = startIndex;
		    isLaunchMenu = true;
		    uriStr = uriStr.substring(0, endIndex);
		}
	    }

	    //Check whether an internal application handles this Url
	    ApplicationDataIF adf=AppDataRepository.getInternalAppFromUrl(uriStr);

	    // An internal application claims a URL only when it is not an IPMA request. IPMA URLs
	    // always stay in this application.
	    if (adf != null && !isIpma) {
		adf.launchApp(1);
	    } else if( isIpma && isLaunchMenu){
		//reinitialize retryTimer
		retryUri=null;
		// A launch-menu request replaces any deferred retry, so a stale URI cannot fire after the
		// new view opens.
		retryTimer.cancel();

		// Activate the application with View as the top component.
		overviewModel.activateInForeground(true);
		//Create the model
		XsiModel newModel = new XsiModel(Uri.createUri(uriStr));

		//Create the initial view (zero-based child window)
		SLFullDisplay initialView =
		    FullDisplayFactory.createFullDisplay(
			Uri.createUri(uriStr), newModel, overviewModel.getApplicationProxy());


		SLComponentView modelView = new SLComponentView(newModel, initialView);
		//Attach the new view and raise it.
		overviewModel.setTopComponent(newModel);
		raise();
	    } else {
		//IPMA uri while there is an offhook call: ignore it
		if( isIpma && CallAgent.getInstance().getCallsByState(CallControlState.OFFHOOK).length > 0 ){
		    info("?", "Services::uriFired--(" + uriStr + ")" + " -> IGNORING REQUEST. There is a dialing session.");
		    pendingQueue.addXmlResponse(new XmlErrorObject(
			6), 503);
		    return;
		}
		//IPMA uri while an onhook dial window is pending: ignore it
		if( isIpma && CallUi.getCallUIModel().isOffHookSwitchToUriDialPending()){
		    info("?", "Services::uriFired--(" + uriStr + ")" + " -> IGNORING REQUEST. There is a onhook dial window.");
		    pendingQueue.addXmlResponse(new XmlErrorObject(
			6), 503);
		    return;
		}


		//If the focus model is null then set the accepting Model to be the focus model
		if(theTaskContainer.theFocusModel==null){
		    // Activate the application with View as the top component.
		    overviewModel.activateInForeground(false);
		    //Create the model
		    XsiModel newModel =
			new XsiModel(Uri.createUri(uriStr));

		    //Create the initial view (zero-based child window)
		    SLFullDisplay initialView =
			FullDisplayFactory.createFullDisplay(
			    Uri.createUri(uriStr), newModel, overviewModel.getApplicationProxy() );


		    SLComponentView modelView = new SLComponentView(newModel, initialView);
		    //Attach the new view and raise it.
		    overviewModel.setTopComponent(newModel);
		    overviewModel.activate(); //Cause the default view to share the background space space.
		} else{
		    // Check whether there's already a pending request
		    if(isRequestPending()){
			info("?",
			    "Services::uriFired--(" + uriStr + ")" + " -> IGNORING REQUEST. There is a pending request");
			pendingQueue.addXmlResponse(
			    new XmlErrorObject(4),
			    503);
			if (isIpma) {

			    // An IPMA URI that differs from the one already pending is kept for a single
			    // retry. A duplicate of the pending URI is dropped, since it is already being
			    // fetched. Only the latest differing URI is kept, because retryUri is overwritten.
			    if (!uriStr.equals(getPendingUri())) {
				retryUri = uriStr;
				// Reschedule (if not already running)
				if (!retryTimer.getIsRunning())
				    retryTimer.setInterval(
					RETRY_TIMER_INTERVAL,
					1);
			    }

			}
			return;
		    }else{

			//reinitialize retryTimer
			if(isIpma){
			    // Once a request goes through, any deferred retry is discarded so it cannot fire a
			    // second time.
			    retryUri=null;
			    retryTimer.cancel();
			}
			processedByFocusComponent(uriStr, pendingQueue);
		    }

		}
	    }
	}

	//If Uri weren't already handled so far, success must be responded
	pendingQueue.addUriResponse(uriStr,"Success",0);
    }

    /**
     * Returns the URI of the pending request of the focus requestor.
     * @return the pending URI, or null if there is none
     */
    private String getPendingUri() {
	// This returns null when there is no focus model or no pending URL, so the comparison above
	// then treats any IPMA URI as different.
	XsiRequestor  activeRequestor = getXsiRequestor() ;
	if (activeRequestor == null)
	    return null;
	Url current = activeRequestor.getPendingUrl();
	if (current != null)
	    return current.getUri();
	return null;
    }

    /**
     * Returns the requestor of this application if there is a focus model.
     * @return the requestor, or null
     */
    private XsiRequestor getXsiRequestor() {

	if (theTaskContainer != null){
	    if (theTaskContainer.theFocusModel != null)
		return XsiRequestor.getInstance(getShortName());
	    else
		return null;
	}else
	    return null;
    }

    private void processedByFocusComponent(String uriStr, PendingElement pendingQueue) {
	if (theTaskContainer != null){
	    if (theTaskContainer.theFocusModel != null) {
		((XsiModel)theTaskContainer.theFocusModel).uriFired(uriStr, pendingQueue);
		if(!isInFocus() && overviewModel.hasTopMenuItemSet())
		    raise();
	    }
	}else
	    return;
    }

    /**
     * Without a task container, a focus model or a requestor, no request counts as pending.
     */
    private boolean isRequestPending() {
	if (theTaskContainer != null){

	    if (theTaskContainer.theFocusModel != null) {
		XsiRequestor  activeRequestor = XsiRequestor.getInstance(getShortName());
		if (activeRequestor == null)
		    return false;
		else
		    return activeRequestor.isRequestPending();
	    } else
		return false;
	} else
	    return false;
    }

    /**
     * Handle  the URI with default Idle Url query mode.
     * Receive all URIs from some registered UriRegistries and if Services is registered for it,
     * then receive it.
     * @param uriStr The URI
     * @param queryModeForLaunchIdleUrl  Query mode (1 pushes the idle url).
     * @param pendingQueue  The queue to with this work will be added.
     *
     */
    public void uriFired(String uriStr,
        int queryModeForLaunchIdleUrl,PendingElement pendingQueue){

	// Query mode 1 only pushes the idle URL and answers success. Any other non-zero mode is
	// refused with "Busy" unless the phone is idle. Mode 0 is always processed.
	if(queryModeForLaunchIdleUrl==1){
	    idleUrl.pushIdleUrl(uriStr);
	    pendingQueue.addUriResponse(uriStr, "Success",0);
	}else{
	    if(queryModeForLaunchIdleUrl!=0 && !idleUrl.isPhoneIdle()) {
		//Phone is busy
		pendingQueue.addUriResponse(uriStr,"Busy",0);
	    }else{
		uriFired(uriStr, pendingQueue);
	    }
	}
    }

    /**
     * This method is used to dial a URI using the CTI service
     * @param uriStr The URI
     * @param dialUri The parsed URI
     */
    private void dialUri(String uriStr, DialUri dialUri){
	this.uriString = uriStr;
	dialUriString = dialUri.getDialSequence();
	int defaultLineNumber = CallUi.getCallUIModel().getLineIndexToDialWith();
	// The CTI listener is registered before the call is placed so callStatus receives the outcome.
	ctiService.register(ctiEventProxy);
	ctiService.externalAppCall(dialUriString, defaultLineNumber, dialUri.getExternalAppId(),
	    dialUri.getUseExternalAppUI(), dialUri.getAudibleFeedback());
    }

    private void dialLineUri(String uriStr){
	this.uriString = uriStr;
	// The digits to dial are everything after the last colon. For "DialLine:2:1234" this is
	// "1234".
	dialUriString = uriStr.substring(uriStr.lastIndexOf(':') + 1);
	// This repeats the parse done in uriFired so the method works from the raw string alone. The
	// string must keep the "DialLine:<line>:<digits>" shape.
	String lineStr = uriStr.substring(
	    uriStr.indexOf(':') + 1,
	    uriStr.indexOf(':', uriStr.lastIndexOf(':') -1)
	);
	int lineNumber = Integer.parseInt(lineStr);
	// The proxy is registered before the call is placed so the resulting status reaches
	// callStatus.
	ctiService.register(ctiEventProxy);
	ctiService.callEnblocOnLine(lineNumber, dialUriString);
    }

    /**
     * This method is used to send digits using the CTI service
     * @param uriStr The URI
     * @param sendDigitsUri The parsed URI
     * @param pendingQueue The pendingQueue from which URI has been called
     */
    private void sendDigitsUri(String uriStr, SendDigitsUri sendDigitsUri, PendingElement pendingQueue){
	this.uriString = uriStr;
	ctiService.register(ctiEventProxy);
	ctiService.externalAppSendDigits(sendDigitsUri.getSendDigitsSequence(),
	    sendDigitsUri.getExternalAppId(),
	    sendDigitsUri.getAudibleFeedback(),
	    uriStr, pendingQueue);
    }

    /**
     * This callback will be delivered whenever an object of type registed in its
     * other constructor is received.
     * @param xsiObject  The XSI object.
     * @param pendingQueue The pendingQueue from which URI has been called.
     */
    public void xmlPushed(XmlDocument xsiObject,PendingElement pendingQueue){
	// A displayable object with an application id is routed to that application. Only objects
	// without an id are shown here.
	if(xsiObject instanceof XmlDisplayableObject){
	    String appId=((XmlDisplayableObject)xsiObject).getAppId();
	    if(appId!=null && appId.length()>0){
		((SLApplicationManager)SystemManager.getApplicationManager()).
		    appLaunchRequest(appId,1,xsiObject);
	    }else{
		// If not active, show the pushed object as top component,
		// otherwise pass it to the focus model
		if (!isActive()) {
		    // Activate the application with View as the top component.
		    overviewModel.activateInForeground(true);
		    //Create the model
		    XsiModel newModel =
			new XsiModel(xsiObject);

		    //Create the initial view (zero-based child window)
		    SLFullDisplay initialView =
			FullDisplayFactory.createFullDisplay(
			    xsiObject, newModel, overviewModel.getApplicationProxy());


		    SLComponentView modelView = new SLComponentView(newModel, initialView);
		    //Attach the new view and raise it.
		    overviewModel.setTopComponent(newModel);
		} else {
		    // Pass the object to the current topmost model.
		    if (xsiObject instanceof XmlDisplayableObject) {
			// Send only to the top-most model
			if (theTaskContainer.theFocusModel != null
			    && theTaskContainer.theFocusModel instanceof XsiModel)
			    ((XsiModel)theTaskContainer.theFocusModel).xmlPushed(xsiObject);
			else {
			    XsiModel newModel =
				new XsiModel(xsiObject);

			    //Create the initial view (zero-based child window)
			    SLFullDisplay initialView =
				FullDisplayFactory.createFullDisplay(
				    xsiObject, newModel, overviewModel.getApplicationProxy());


			    SLComponentView modelView=new SLComponentView(newModel, initialView);
			    //Attach the new view and raise it.
			    overviewModel.setTopComponent(newModel);
			}
		    }
		}

		raise();
	    }
	    // The response key is the pushed object's class string, since a pushed object has no URI.
	    pendingQueue.addUriResponse(xsiObject.getClass().toString(),"SUCCESS",0);
	}
	else if(xsiObject.getClass()==XmlGetDeviceCapsObject.class){
	    pendingQueue.addXmlResponse(
		new XmlDeviceCapsResponseObject());
	}
    }


    /**
     * Shows the idle URL in the foreground.
     *
     *@param initialUri  Initial URI
     */
    void idleUrl(Url initialUri){
	// isIdle stays true until the next URI arrives through uriFired.
	isIdle=true;

	//Act as if we received Uri for open app
	overviewModel
	    .activateInForeground(true);
	//Create the model
	XsiModel newModel =
	    new XsiModel(initialUri);
	//Create the initial view (zero-based child window)
	SLFullDisplay initialView =
	    FullDisplayFactory.createFullDisplay(
		initialUri, newModel, overviewModel.getApplicationProxy());


	SLComponentView modelView = new SLComponentView(newModel, initialView);
	//Attach the new view and raise it.
	overviewModel.setTopComponent(newModel);
	raise();
    }

    /**
     * Set the Idle URL as top component without raising the application.
     *
     *@param idleUrl The idle Url.
     */
    void idlePush(Url idleUrl){
	// activateInForeground(false) together with the missing raise() places the idle content
	// without taking focus.
	overviewModel.activateInForeground(false);
	//Create the model
	XsiModel newModel =
	    new XsiModel(idleUrl);

	//Create the initial view (zero-based child window)
	SLFullDisplay initialView =
	    FullDisplayFactory.createFullDisplay(
		idleUrl, newModel, overviewModel.getApplicationProxy());


	SLComponentView modelView = new SLComponentView(newModel, initialView);
	//Attach the new view
	overviewModel.setTopComponent(newModel);

	overviewModel.activate(); //Cause the default view to share the background space space.

    }

    protected void onGotFocus(ApplicationEnvironment prevEnv) {
	super.onGotFocus(prevEnv);
    }

    /**
     * Handle application lost focus event
     * @param newEnv the newly gained application environment
     * @param fullFocus if set to true then application is lost focus fully
     */
    protected void onLostFocus(ApplicationEnvironment newEnv, boolean fullFocus){
	// Features are disabled on any focus loss. A full loss closes the application, and a partial
	// one only pauses it.
	theTaskContainer.disableFeatures();
	if (fullFocus) {
	    // Mark service as not active and close it.
	    lowerFully();
	    overviewModel.deactivated();
	    overviewView.deactivated();
	    // The application is marked inactive before closeApp so later URIs take the not-active
	    // branches.
	    setActive(false, closeCause);
	    theTaskContainer.closeApp();
	}  else
	    theTaskContainer.pauseApp();
    }


    public void propertyChanged(Property property) {
	IHttp service=(IHttp)
	    SystemManager
	    .getService(IHttp.class)
	    .getInterface(IHttp.class);

	// This listener is registered only for the services DSCP property, so the value is an integer
	// TOS applied to HTTP traffic.
	service.changeTOS(((IntegerProperty)property).getValue());
    }

    /**
     * This method gets called when a property is removed.
     *
     * @param property the property instance that has been removed from the PropertyManager.
     */
     public void propertyRemoved(Property property) {
	 // not implemented
     }

    /**
     * This method gets called when a property is added. It applies the property
     * like a change.
     *
     * @param property the property instance that has been Added to the PropertyManager.
     */
    public void propertyAdded(Property property) {
	// An added property is applied exactly like a changed one.
	propertyChanged(property);
    }

    //
    // Implementation
    //
    /**
     * This method returns the name of the application which is responsible for this
     * component.
     *  @return Application-id (application shortname)
     */
   protected String getApplicationId(){
	return getShortName();
    }

    protected SLApplicationFeature getApplicationFeature(){
	return feature;
    }

    /**
     * Load and return the bundle for the dynamic application menu item list. If this method returns
     * null, it will not use any dynamic menu item list.
     * @return feature
     */
    protected Object getDynamicFeatureBundle(){
	return null;
    }

    /**
     * @return the bundle id
     */
    public int getBundleId(){
	return 0;
    }

    /**
     * No help ids are set up.
     */
    protected void setHelpIds(){
    }

    protected String getResourceName(){
	return null;
    }

    private void debug(String tag, String trace){
	TraceDefaults.debug(this.getClass().getName(),tag, trace);
    }
    private void info(String tag, String trace){
	TraceDefaults.info(this.getClass().getName(),tag, trace);
    }
    private void notice(String tag, String trace){
	TraceDefaults.notice(this.getClass().getName(),tag,trace);
    }
    private void warn(String tag, String trace){
	TraceDefaults.warn(this.getClass().getName(),tag,trace);
    }

    public void callStatus(ICtiListener.CtiResultCodes response, CallInfo callInfo, CallControlState callState, String dialState) {
	// uriString holds the last URI passed to dialUri, dialLineUri or sendDigitsUri. On OK the
	// application closes only when that URI was not a Dial, DialLine or SendDigits request.
	if(response.equals(ICtiListener.CtiResultCodes.OK)){
	    //close app if it is a normal Uri not Dial, DialLine or SendDigits
	    if(!uriString.startsWith("Dial:") && !uriString.startsWith("DialLine:") &&
		!uriString.startsWith("SendDigits:")) {
		    requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		}
	} else if(response.equals(ICtiListener.CtiResultCodes.BUSY)){
	    // On BUSY the dial string is sent en bloc only when this application is inactive and the
	    // call is not yet connected.
	    if (!isActive() && callState != CallControlState.CONNECTED) {
		ctiService.callEnbloc(dialState, dialUriString,
		    ICti.CtiDispatchFeature.CALL_DISPATCH_END);
	    }
	} else if(response.equals(ICtiListener.CtiResultCodes.ERROR)){
	    // On ERROR a notification is shown using phrase 532 with the values 3000 and 5, and focus
	    // is handed back.
	    theTaskContainer.proxy
		.startNotification(
		    PhraseTags.getPhraseText(
			PhraseTags.AutoDialCancelled),//Phrase
			3000, 5);//Timeout
	    //Return the focus
	    requestToLoseFocus(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}
	// The dial string is cleared after every status, so a later BUSY cannot redial old digits.
	dialUriString = "";
    }
}
