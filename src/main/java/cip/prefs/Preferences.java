/*
 * Runs the user preferences application: it builds its settings menu on demand, answers
 * personalization documents pushed to the phone, fetches a configured default wallpaper over TFTP,
 * and wipes its stored preferences on a factory reset. onPreload creates missing properties,
 * registers trace commands, and subscribes the reset and XML listeners. myAppLoad then subscribes
 * to three settings properties, sets up the XSI requestor, the TFTP interface and the wallpaper
 * property, and sweeps temporary images; myAppUnload releases these again. Pushed documents pass
 * through previousPendingElm so that one request is handled at a time, and the HTTP result of a
 * preview comes back through httpLsnr to that same element. The static isPreviewing flag and the
 * lazily resolved document classes are shared by all instances.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ComponentFeature;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.push.XmlRegistryEntry;
import cip.qt.JniNativeQtApi;
import cip.setg.LineRingProperty;
import cip.setg.PersonalizationProperty;
import cip.setg.RingListProperty;
import cip.setg.SettingsMediatorFactory;
import cip.setg.StatusProperty;
import cip.setg.XmlSetBackgroundPreview;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.userio.InputManager;
import cip.xml.XmlDocument;

import java.io.File;
import java.io.FileFilter;
import java.util.Enumeration;

/**
 * Represents the Preferences application.
 */
public class Preferences extends SLApplication implements IPropertyListener {
	/**
	 * PrefsMenuModel
	 */
	PrefsMenuModel prefsItem;
	/**
	 * Background wallpaper property
	 */
	private WallpaperProperty desktopProp = null;
    /**
     * None
     */
    public static final int NONE = 0;
    /**
     * UI preference
     */
    public static final int PREFERENCES_UI = 1;
    /**
     * Persoanlization request
     */
    public static final int PERSONALIZATION_REQ = (1 << 1);
    /**
     * Personalization application id.
     */
    public static final int PERSONALIZATION_APP_ID = 100;

    /**
     * Directory from which we will load the background wallpapers.
     */
    public static final String DIRECTORY = "Desktops" + FileSystem.getDirectorySeparator() + "800x480x24" + FileSystem.getDirectorySeparator();

    /**
     * Holds a property which holds the list of rings that are assigned/attached to lines.
     */
    private RingListProperty theRingListProperty;

    /**
     * Network security validation property
     */
    private Property secValidProp;

	/**
     * This member variable holds the XsiRequestor object
     */
    private XsiRequestor myRequestor = null;

    /** 
     * IXmlListener Proxy 
     */
    private IXmlListener.Proxy xmlProxy = null;

    /** 
     * ResetListener Proxy 
     */
    private IResetListener.Proxy resetProxy;

    /** 
     * Reset Interface Proxy 
     */
    private IReset resetService;

    /**
     * Number of retries of a tftp request
     */
    int retryCount = 0;

    /**
     * Flag variable to store information about preview request. This flag is checked so that only 1 preview request is processed
     */
    private static boolean isPreviewing = false;

    /**
     * To check if another request could be process while processing a request
     */
    private PendingElement previousPendingElm = null;

    /**
     * Since the ResetListener has no filters, it will get requests for every
     * type of reset. Therefore, we will need to know for ourself that we are on
     * a factory reset.
     */
    private IResetListener resetListener = new IResetListener() {

        // Called through the queued reset proxy for every reset type, so the factory-reset test
        // below decides whether anything is done at all.
        public void statusChanged(ResetService.ResetStatusData resetStatusData) {
            if (resetStatusData.isFactoryResetRequested()) {
                // Perform any necessary operations to reset
                // any persistent state. This typically involves
                // removing the property tree subtree for the
                // application and everything else that needs to
                // be reset back to "as-new" value.

                try {
                    // Removes the whole subtree matched by the wildcard prefix, then the all-calls
                    // filter properties; if the first call throws, the second is skipped and the
                    // exception is only traced at DEBUG.
                    SystemManager.getPropertyManager().removeProperties(PREFERENCES_PROPERTIES);
                    AllCallsFilterManager.getInstance().removeProperties();
                } catch (PropertyException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.toString());
                    }
                } finally {
                    if (TraceDefaults.checkLevel(Level.NOTICE)) {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "Preferences: performed factory-reset");
                    }

                    // Placed in the finally block so that completion is reported to the reset
                    // service with this listener's proxy even when property removal threw.
                    resetService.factoryResetComplete(resetProxy);
                }
            }
        }
    };

    /**
     * The Factory Reset property tree branch prefix
     */
    private static final String PREFERENCES_PROPERTIES = "device.preferences.*";

    /**
     * Sent to components to tell them to remove preview
     */
    public static final String PREVIEW_CANCEL = "Prefs:Preview/Cancel";

    /**
     * Sent to components to tell them to update their preview
     */
    public static final String PREVIEW_UPDATE = "Prefs:Preview/Update";

    /**
     * Tftp API
     */
    private ITftp tftpInterface;

    /**
     * Listener for ITftp callbacks.
     */
    private ITftpListener tftpListener = new ITftpListener() {
        // Receives the outcome of a request made by makeRequest; status 0 or 18 is handled as a
        // completed download and any other status as a failure.
        public void tftpRequest(String srcFilename, String destFilename, int status) {
            if ((status == 0) || (status == 18)) {
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "Preferences",
                            "TFTP request successfully: srcFilename=" + srcFilename + ";destFilename=" + FileSystem.getActualPath(destFilename));
                }
                try {
                    // Before the download replaces the wallpaper, the file must pass the native
                    // image check for an 800 by 480 screen; a failed check or any exception
                    // deletes the downloaded file and returns, leaving the current wallpaper in
                    // place.
                    if (JniNativeQtApi.isValidImage(FileSystem.getActualPath(destFilename), 800, 480, 2) == false) {
                        TraceDefaults.traceInterface.error(getClass().getName(), "Preferences", "The file " + srcFilename + " is invalid to display on the screen, keep the old wallpaper.");
                        FileUtil.deleteFile(destFilename);
                        return;
                    }
                } catch (Exception e) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "Preferences", "The file " + srcFilename + " is not an invalid image file, keep the old wallpaper.");
                    FileUtil.deleteFile(destFilename);
                    return;
                }

                // Resets the last-modified source, records both the source and the local file
                // name, then commits so listeners of the wallpaper property see the new image;
                // desktopProp is only assigned in myAppLoad, so a result must not arrive before
                // then.
                desktopProp.setLastModifiedSource(0);
                desktopProp.setFilename(srcFilename, destFilename, null, 3);
                desktopProp.commitPropertyAndNotify();
            } else {
                // Each failed attempt deletes its destination file before the retry decision.
                TraceDefaults.traceInterface.error(getClass().getName(), "Preferences", "TFTP request failed, error code=" + status);
                FileUtil.deleteFile(destFilename);
                // retryCount allows one retry: the first failure sees 0, requests again and
                // becomes 1; a second failure sees 1, writes a status message and resets to 0. For
                // example, status 7 on both attempts ends with the TFTPTimeout phrase followed by
                // " : " and the source name.
                if (retryCount >= 1) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "Preferences", "TFTP request failed more than allowed maximized times.");
                    // The status code selects the phrase: 2, 4 and 7 have their own phrases and
                    // any other code falls back to the generic TFTP error phrase; the text is
                    // persisted to the settings status-messages property.
                    switch (status) {
                    case 2:
                        ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.FileNotFound) + " : " + srcFilename);
                        break;
                    case 4:
                        ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.TFTPAccessError) + " : " + srcFilename);
                        break;
                    case 7:
                        ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.TFTPTimeout) + " : " + srcFilename);
                        break;
                    default:
                        ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(PhraseTags.TFTPError) + " : " + srcFilename);
                        break;
                    }

                    // Cleared so that a later series of failures gets its retry again.
                    retryCount = 0;
                } else {
                    TraceDefaults.traceInterface.error(getClass().getName(), "Preferences", "TFTP request failed and try again.");
                    // The retry keeps the same source but gets a new scratch destination, since
                    // the previous destination file was just deleted.
                    makeRequest(srcFilename, FileUtil.createScratchFileName());
                    retryCount++;
                }
            }
        }
    };

    /**
     * Proxy to the property listener feature interface.
     */
    IPropertyListener.Proxy propertyListener;

    /**
     * Listener for Http callbacks.
     */
    private IHttpClientListener httpLsnr = new IHttpClientListener() {
        // Handles the HTTP fetch started for a background preview in xmlPushed; the answer is
        // always written to previousPendingElm, the single request in progress.
        public void httpRsp(HttpClientResponse result) {
            // Only result type 200 goes on to image validation; any other type is reported as an
            // InvalidURL error with code 400, with the URL and the type in the text.
            if (result.getResultType() == 200) {
                // When validation returns false, this method adds no response of its own.
                if (PersonalizationHandler.validateImage(previousPendingElm, result.getResponseFileName()) == true) {
                    previousPendingElm.addUriResponse("", "Success", 0);
                    // A successful preview raises the application both when it is inactive and
                    // when it is active but not in focus, so it comes to the front in either case.
                    if (!isActive()) {
                        raise();
                    } else if (!isInFocus()) {
                        raise();
                    }
                }
            } else {
                String errorHeader = "InvalidURL", errorText = result.getUrl() + " - Http Error code : " + result.getResultType();
                int resultCode = 400;
                PersonalizationHandler.sendErrorResponse(previousPendingElm, errorHeader, errorText, resultCode);
            }
        }

        // An authentication challenge is not answered; the request is failed with code 401
        // instead.
        public void httpAuth(HttpClientResponse result) {
            String errorHeader = "InvalidURL", errorText = result.getUrl() + " - Http Error code : " + result.getResultType();
            int resultCode = 401;
            PersonalizationHandler.sendErrorResponse(previousPendingElm, errorHeader, errorText, resultCode);
        }

        // A refresh needs no action for a single preview fetch.
        public void httpRefresh() {
            // do nothing
        }

        // A transport failure has no URL to report, so the error text carries only the numeric
        // reason, sent with code 400.
        public void httpFailed(int reason) {
            String errorHeader = "InvalidURL", errorText = "Reason is " + reason;
            int resultCode = 400;
            PersonalizationHandler.sendErrorResponse(previousPendingElm, errorHeader, errorText, resultCode);
        }
    };

    /**
     * Handles the personalization XML documents pushed to the phone
     */
    private IXmlListener theXmlListener = new IXmlListener() {
        // Entry point for every registered personalization document; the stored element is
        // replaced only when its response is complete, so a request arriving mid-processing gets a
        // 503 Busy reply and the first request keeps its slot.
        public void xmlPushed(XmlDocument xmlDoc, PendingElement pendingElement) {
            try {
                // The first request ever, or the first after myAppUnload clears the field, is
                // accepted without the busy check.
                if (previousPendingElm == null) {
                    previousPendingElm = pendingElement;
                } else {
                    if (previousPendingElm.isResponseComplete() == false) {
                        String errorHeader = "Busy", errorText = "Processing another request, service unavailable";
                        int resultCode = 503;
                        // The busy reply goes to the new element, not to the one still in
                        // progress.
                        PersonalizationHandler.sendErrorResponse(pendingElement, errorHeader, errorText, resultCode);
                        return;
                    } else {
                        previousPendingElm = pendingElement;
                    }
                }

                // Both properties are read once per document before the class dispatch, and
                // personalization must be ENABLED before any document type is looked at.
                boolean backGroundImageAccessProperty = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess")).getValue();

                PersonalizationProperty personalizationProperty = (PersonalizationProperty) SystemManager.getPropertyManager()
                        .getProperty("device.settings.config.personalization");

                // Dispatch compares exact runtime classes with classes resolved by name, so a
                // subclass of a registered document type matches no branch and gets the Unknown
                // XML reply.
                Class currentDocClass = xmlDoc.getClass();

                // The service will respond to requests only if the personalization is enabled
                if (personalizationProperty.getValue() != PersonalizationProperty.ENABLED) {
                    String errorHeader = "Unsupported Operation", errorText = "Personalization is disabled";
                    int resultCode = 400;
                    PersonalizationHandler.sendErrorResponse(pendingElement, errorHeader, errorText, resultCode);
                    return;
                }

                // Each comparison resolves and caches its class on first use; onPreload normally
                // fills all five static fields already. A cancel needs both background image
                // support and background image access, and each missing one gets a 400 Unsupported
                // Operation reply.
                if (currentDocClass == (xmlCancelBgPreviewClass == null ? (xmlCancelBgPreviewClass = loadClass("cip.setg.XmlCancelBgPreview")) : xmlCancelBgPreviewClass)) {
                    if (!DeviceInputCapabilities.supportsBackgroundImage()) {
                        String errorHeader = "Unsupported Operation", errorText = "Device doesn't support this operation";
                        int resultCode = 400;
                        PersonalizationHandler.sendErrorResponse(pendingElement, errorHeader, errorText, resultCode);
                        return;
                    }
                    if (!backGroundImageAccessProperty) {
                        TraceDefaults.traceInterface.error(getClass().getName(), "xmlPushed", "The phone could not access the wallpaper list");
                        String errorHeader = "Unsupported Operation", errorText = "Device doesn't support this operation";
                        int resultCode = 400;
                        PersonalizationHandler.sendErrorResponse(pendingElement, errorHeader, errorText, resultCode);
                        return;
                    }
                    // A cancel event is sent only while a preview is showing, but the request is
                    // answered with Success either way.
                    if (isPreviewing)
                        sendPreviewEvent(PREVIEW_CANCEL, null);
                    pendingElement.addUriResponse("", "Success", 0);
                } else if (currentDocClass == (xmlSetBackgroundPreviewClass == null ? (xmlSetBackgroundPreviewClass = loadClass("cip.setg.XmlSetBackgroundPreview"))
                        : xmlSetBackgroundPreviewClass)) {
                    // check the device capability and the backgroundimageaccess property
                    // before processing such xml
                    if (!DeviceInputCapabilities.supportsBackgroundImage()) {
                        String errorHeader = "Unsupported Operation", errorText = "Device doesn't support this operation";
                        int resultCode = 400;
                        PersonalizationHandler.sendErrorResponse(pendingElement, errorHeader, errorText, resultCode);
                        return;
                    }
                    if (!backGroundImageAccessProperty) {
                        TraceDefaults.traceInterface.error(getClass().getName(), "xmlPushed", "The phone could not access the wallpaper list and the wallpaper could not be previewed");
                        String errorHeader = "Unsupported Operation", errorText = "Device doesn't support this operation";
                        int resultCode = 400;
                        PersonalizationHandler.sendErrorResponse(pendingElement, errorHeader, errorText, resultCode);
                        return;
                    }
                    // While a preview is already showing, the new document and its pending element
                    // go to the preview component as an update event and no HTTP fetch is made
                    // here.
                    if (isPreviewing) {
                        sendPreviewEvent(PREVIEW_UPDATE, new PreviewBgModel.MyData(xmlDoc, pendingElement, null));
                        return;
                    }
                    // Otherwise the image URL from the document is fetched over HTTP, and httpLsnr
                    // answers previousPendingElm when the response arrives; the listener is
                    // removed again in myAppUnload.
                    myRequestor.subscribe(httpLsnr);
                    myRequestor.makeHttpRequest(new Url(((XmlSetBackgroundPreview) xmlDoc).getImageFile()));
                } else if (currentDocClass == (xmlSetBackgroundClass == null ? (xmlSetBackgroundClass = loadClass("cip.setg.XmlSetBackground")) : xmlSetBackgroundClass)) {
                    // check the device capability and the backgroundimageaccess property
                    // before processing such xml
                    if (!DeviceInputCapabilities.supportsBackgroundImage()) {
                        String errorHeader = "Unsupported Operation", errorText = "Device doesn't support this operation";
                        int resultCode = 400;
                        PersonalizationHandler.sendErrorResponse(pendingElement, errorHeader, errorText, resultCode);
                        return;
                    }
                    if (!backGroundImageAccessProperty) {
                        TraceDefaults.traceInterface.error(getClass().getName(), "xmlPushed",
                                "The phone could not access the wallpaper list and the wallpaper could not be changed");
                        String errorHeader = "Unsupported Operation", errorText = "Device doesn't support this operation";
                        int resultCode = 400;
                        PersonalizationHandler.sendErrorResponse(pendingElement, errorHeader, errorText, resultCode);
                        return;
                    }
                    // The handler gets the document, the pending element and the shared requestor,
                    // and is not kept by this class.
                    new SetBackgroundHandler(xmlDoc, pendingElement, myRequestor);
                } else if (currentDocClass == (xmlSetRingTonePreviewClass == null ? (xmlSetRingTonePreviewClass = loadClass("cip.setg.XmlSetRingTonePreview"))
                        : xmlSetRingTonePreviewClass)) {
                    // Ring tone preview and set documents go through no capability or access check
                    // in this method; their handlers get the same three arguments.
                    new PreviewRingToneHandler(xmlDoc, pendingElement, myRequestor);
                } else if (currentDocClass == (xmlSetRingToneClass == null ? (xmlSetRingToneClass = loadClass("cip.setg.XmlSetRingTone")) : xmlSetRingToneClass)) {
                    new SetRingToneHandler(xmlDoc, pendingElement, myRequestor);
                } else {
                    // Add a response and then return the single request/response to the server
                    pendingElement.addUriResponse("", "Unknown XML", 0);
                }

            } catch (Exception e) {
                // Any exception during dispatch is turned into a response carrying its text, so
                // the pending element is still answered; a NoClassDefFoundError from loadClass is
                // an Error and is not caught by this block.
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                	TraceDefaults.traceInterface.printStackTrace(e);
                }
                pendingElement.addUriResponse("", e.toString(), 0);
            }
        }
    };

    /**
     * The application feature bundle
     */
    private SLApplicationFeature feature = new SLApplicationFeature(PhraseTags.getPhraseText(PhraseTags.PREFERENCES), 2, true, 0, null, 0);

    /**
     * Pushed XML document classes, resolved by name on first use
     */
    private static Class xmlSetBackgroundPreviewClass;
    /**
     * Filled by the lazy ternaries in onPreload and xmlPushed; being static, the cached classes
     * are shared by all instances and outlive an unload.
     */
    private static Class xmlSetBackgroundClass;
    private static Class xmlCancelBgPreviewClass;
    private static Class xmlSetRingTonePreviewClass;
    private static Class xmlSetRingToneClass;

    /**
     * Initializes the profiler categories within interface profiler.
     */
    protected boolean onPreload() {
        // All setup below runs only when the superclass preload succeeds, and that result is
        // returned unchanged.
        boolean result = super.onPreload();
        if (result) {
            // Registers the trace category and the brightness command always, the contrast command
            // only on devices without color, and the bandwidth command only with native video;
            // myAppUnload unregisters them under the same conditions.
            TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
            TraceDefaults.traceManager.registerCmd(TraceDefaults.show_brightness, TraceDefaults.listener_brightness);
            if (!DeviceOtherCapabilities.supportsColor()) {
                TraceDefaults.traceManager.registerCmd(TraceDefaults.show_contrast, TraceDefaults.listener_contrast);
            }
            if (DeviceOtherCapabilities.supportsNativeVideo()) {
                TraceDefaults.traceManager.registerCmd(TraceDefaults.showBandwidth, TraceDefaults.showBandwidthListener);
            }
            // Initialize the RingList property. 
            String defaultRing[] = { "Sunrise" };
            // An existing ring list property is reused as it stands; only when it is missing is a
            // new one created with the single default ring "Sunrise" and added.
            if (Property.propertyExists(RingListProperty.PROPERTY_NAME)) {
                theRingListProperty = (RingListProperty) Property.getProperty(RingListProperty.PROPERTY_NAME);
            } else {
                // Means this property is accessed for the first
                // time and therefore we need to add it to the property manager without loading the existing rings
                theRingListProperty = new RingListProperty(defaultRing);
                Property.addProperty(RingListProperty.PROPERTY_NAME, theRingListProperty, true);
            }

            // This and the following blocks each add a property only when absent, so stored values
            // are kept; a failed add is traced at INFO and preload carries on.
            if (!Property.propertyExists(LineRingProperty.PROPERTY_NAME)) {
                LineRingProperty ringProp = new LineRingProperty();
                try {
                    Property.addProperty(LineRingProperty.PROPERTY_NAME, ringProp, true);
                } catch (PropertyException e) {
                    if (TraceDefaults.checkLevel(Level.INFO))
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to add property: " + ringProp);
                }
            }

            // The barge prompt and camera availability properties both start as false.
            if (!Property.propertyExists("device.settings.config.promptForBarge")) {
                BooleanProperty bargeProp = new BooleanProperty(false);
                try {
                	Property.addProperty("device.settings.config.promptForBarge", bargeProp, true);
                } catch (PropertyException e) {
                    if (TraceDefaults.checkLevel(Level.INFO))
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to add property: " + bargeProp);
                }
            }

            if (!Property.propertyExists("device.prefs.cameraavail")) {
                BooleanProperty bargeProp = new BooleanProperty(false);
                try {
                    Property.addProperty("device.prefs.cameraavail", bargeProp, true);
                } catch (PropertyException e) {
                    if (TraceDefaults.checkLevel(Level.INFO))
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to add property: " + bargeProp);
                }
            }
            
            // The shutter state starts from the input manager's reading on native-video devices
            // and false otherwise; unlike the other added properties it is added with the last
            // flag false.
            if (!Property.propertyExists("device.prefs.camerashutterstate")) {
                boolean cameraOpen = false;
            	if (DeviceOtherCapabilities.supportsNativeVideo()) {
            		cameraOpen = ((InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class)).isShutterOpen();
            	}
                BooleanProperty shutterState = new BooleanProperty(cameraOpen);
                try {
                    Property.addProperty("device.prefs.camerashutterstate", shutterState, false);
                } catch (PropertyException e) {
                    if (TraceDefaults.checkLevel(Level.INFO))
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", "Failed to add property: " + shutterState);
                }
            }

            // The settings mediator and the all-calls filter properties are set up before the
            // reset listener subscribes.
            SettingsMediatorFactory.getMediator().initialize();
            AllCallsFilterManager.getInstance().preloadProperties();

            // Subscribe to the service that manages all the resets for the
            // system.
            resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
            // The reset listener is wrapped in a dispatcher and a proxy from this application's
            // queue manager, so callbacks arrive through that queue; the same proxy is passed back
            // in factoryResetComplete and removed in myAppUnload.
            resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);

            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(this.getClass().getName(), "onPreload",
                        "[Preferences] to subscribe factory-reset listener");
            }

            // Subscribing after resetProxy is assigned matters, since the listener reports
            // completion through that field.
            resetService.subscribe(resetProxy, true);

            // Get the proxy to the xml listeners family. The documents are registered here, in
            // the preload, because the first registration of a document class wins and the
            // Services module, loaded before the built-in apps, registers them too.
            xmlProxy = (IXmlListener.Proxy) getQueueManager().createProxy(new IXmlListener.Dispatcher(theXmlListener), IXmlListener.FAMILY);

            // Register with the XML family for the following documents
            new XmlRegistryEntry(xmlProxy, (xmlSetBackgroundPreviewClass == null ? (xmlSetBackgroundPreviewClass = loadClass("cip.setg.XmlSetBackgroundPreview")) : xmlSetBackgroundPreviewClass));
            // All five document classes go to the same XML proxy; each one also needs a branch in
            // xmlPushed, or its documents fall through to the Unknown XML reply.
            new XmlRegistryEntry(xmlProxy, (xmlSetBackgroundClass == null ? (xmlSetBackgroundClass = loadClass("cip.setg.XmlSetBackground")) : xmlSetBackgroundClass));
            new XmlRegistryEntry(xmlProxy, (xmlCancelBgPreviewClass == null ? (xmlCancelBgPreviewClass = loadClass("cip.setg.XmlCancelBgPreview")) : xmlCancelBgPreviewClass));
            new XmlRegistryEntry(xmlProxy, (xmlSetRingTonePreviewClass == null ? (xmlSetRingTonePreviewClass = loadClass("cip.setg.XmlSetRingTonePreview")) : xmlSetRingTonePreviewClass));
            new XmlRegistryEntry(xmlProxy, (xmlSetRingToneClass == null ? (xmlSetRingToneClass = loadClass("cip.setg.XmlSetRingTone")) : xmlSetRingToneClass));
        }

        return result;
    }

    /**
     * Finish loading the application. Subscribes to the property changes and pushed XML documents
     * this class listens to and cleans up temporary image files.
     */
    protected boolean myAppLoad() {
        // The feature sets object is created but not kept by this class.
        new PreferencesFeatureSets();

        try {
            // All three property subscriptions share one proxy; if reading the security property
            // throws, the subscriptions are skipped and only a warning is traced.
            secValidProp = SystemManager.getPropertyManager().getProperty("device.settings.network.secvalid");
            PropertyManagerServices theMgr = SystemManager.getPropertyManager();
            propertyListener = (IPropertyListener.Proxy) getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
            theMgr.addListener(propertyListener, "device.settings.network.secvalid");
            theMgr.addListener(propertyListener, "device.settings.configprocessed");
            theMgr.addListener(propertyListener, "device.settings.fullyregistered");
            // Called directly with the current value so that rings load at once when security
            // validation is already true, rather than only on a later change.
            propertyChanged(secValidProp);
        } catch (PropertyException err) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "Preferences.myLoad", err.toString());
            }
        }

        // The requestor id is the same one that getApplicationId returns and that myAppUnload
        // passes to dispose.
        myRequestor = XsiRequestor.getInstance("Cisco/UserPrefs");
        myRequestor.initialize(getQueueManager());

        // Get ITftp interface        
        tftpInterface = (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);

        // Must be set before a TFTP result arrives, since tftpListener writes the downloaded
        // wallpaper into this property.
        desktopProp = (WallpaperProperty) SystemManager.getPropertyManager().getProperty("device.preferences.wallpaper");

        clearTmpImageFileOnFlash();

        return true;
    }

    /**
     * Cleans up temporary image files left in the filesystem
     */
    private void clearTmpImageFileOnFlash() {
        // Sweeps the top level of the root given by an empty path: files whose names start with
        // "F" and pass the native image check are deleted, others are traced and kept. For
        // example, "F1" holding a valid image is deleted, while "F1.txt" failing the check stays;
        // any exception ends the sweep and is traced at ERROR.
        try {
            String path = FileSystem.getActualPath("");
            File d = new File(path);
            if (d.exists()) {
                File[] files;
                FileFilter filter = new FileFilter() {
                    // only select files whose name starts with "F"
                    public boolean accept(File f) {
                        // The null checks keep the filter from throwing on an odd entry, so it
                        // simply rejects it.
                        if (f != null && f.getName() != null && f.getName().startsWith("F")) {
                            return true;
                        }
                        return false;
                    }
                };
                files = d.listFiles(filter);
                // listFiles returns null when the path is not a readable directory, in which case
                // nothing is deleted.
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        String fileName = files[i].getName();
                        if (JniNativeQtApi.isValidImage(FileSystem.getActualPath(fileName), 800, 480, 3)) {
                            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                                TraceDefaults.traceInterface.notice(getClass().getName(), "myAppLoad", "delete image:" + fileName);
                            }
                            files[i].delete();
                        } else {
                            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                                TraceDefaults.traceInterface.notice(getClass().getName(), "myAppLoad", "not a image:" + fileName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }
    
    /**
     * Creates the top model
     */
    private void createTopModel() {
        //Create phone settings menu model.
        prefsItem = new PrefsMenuModel();
        //Create full display for the model.
		new SLComponentView(prefsItem, new SLMenuFullDisplay(""));
		
		// theTaskContainer is inherited; the first call builds the overview model and view around
		// the new menu, and later calls only swap the freshly created menu in as top component. A
		// new menu model and view are made on every call.
		if (theTaskContainer == null) {
			theTaskContainer = new OverviewModel(this, prefsItem);
			SLFullDisplay topFullDisp = new SLFullDisplay("");
			overviewView = new OverviewView((OverviewModel) theTaskContainer, topFullDisp);
			overviewModel = (OverviewModel) theTaskContainer;
			// Initialized only once, on first creation of the container.
			theTaskContainer.initialize();
		} else {
			((OverviewModel) theTaskContainer).setTopComponent(prefsItem);
		}
    }
    
    /**
     * Brings up the Preferences model into focus
     */
    protected void preferences() {
        // Acts as a toggle for the application key: when in focus it asks to close, when inactive
        // it rebuilds the menu and raises, and when active behind another application it only
        // raises.
        if (isInFocus()) {
            // Already in focus, so send a message informing that
            // application key is in active.
            requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        } else if (!isActive()) {
            //Roll up the task container
            createTopModel();
            // createTopModel sets the top component only when the container already existed, so
            // this call also covers the path where the container was just created.
            overviewModel.setTopComponent(prefsItem);
            raise();
        } else {
            // Already active, so simply raise this application.
            raise();
        }
    }

    /**
     * Returns the application id
     */
    protected String getApplicationId() {
        return "Cisco/UserPrefs";
    }
    
    /**
     * Checks whether unsaved data exists for the current model
     */
    public boolean isDataUnsaved() {
        // Check special case for both brightness and contrast
    	if (theTaskContainer.theFocusModel instanceof BrightnessAlertModel) {
            // When the brightness alert has focus, only the brightness property decides the answer
            // and the menu tree is not checked; the contrast alert works the same way with its own
            // property.
            BrightnessProperty bp = (BrightnessProperty) SystemManager.getPropertyManager().getProperty("device.preferences.brightnessproperty");
            if (bp.hasChanged()) {
                return true;
            }
        } else if (theTaskContainer.theFocusModel instanceof ContrastAlertModel) {
            ContrastProperty cp = (ContrastProperty) SystemManager.getPropertyManager().getProperty("device.preferences.contrastproperty");
            if (cp.hasChanged()) {
                return true;
            }
        } else {
            // In every other case a modified edit entry anywhere in the menu tree counts first;
            // prefsItem is null until the menu is first built, which isModelModified treats as
            // unmodified.
            if (isModelModified(prefsItem)) {
                return true;
            }
            if (theTaskContainer.theFocusModel instanceof AllCallsListModel) {
                long idx = ((AllCallsListModel) theTaskContainer.theFocusModel).getFilterIndex();
                // The property name comes from the focused list's filter index, so each filter has
                // its own property and only the one being shown is checked.
                AllCallsFilterProperty prop = (AllCallsFilterProperty) SystemManager.getPropertyManager().getProperty(
                        AllCallsFilterProperty.getPropertyName(idx));

                if (prop.hasChanged())
                    return true;
            }
        }

        return false;
    }

    /**
     * Checks whether data has been modified
     * @param model component model
     * @return true if data is modified; otherwise, false.
     */
    private boolean isModelModified(SLComponentModel model) {
        // Searches depth-first: edit entries are checked by name with the settings mediator, menu
        // children are searched recursively, and the first modified entry found ends the whole
        // search with true. A null model counts as unmodified.
        if (model != null) {
            Enumeration chList = model.getChildren();

            while (chList.hasMoreElements()) {
                Object o = chList.nextElement();

                // A child that is an instance of both types is checked by name first and then
                // searched.
                if (o instanceof SLEditMenuModel) {
                    SLEditMenuModel editModel = (SLEditMenuModel) o;

                    if (SettingsMediatorFactory.getMediator().isModified(editModel.getName())) {
                        return true;
                    }
                }
                // A menu child's subtree is searched, and later siblings are still checked.
                if (o instanceof SLMenuModel && isModelModified((SLMenuModel) o)) {
                    return true;
                }
            }
        }

        return false;
    }

    
    /**
     * Sets whether a preview request is in process.
     * 
     * @param b Indicates whether a preview request is in process or not.
     */ 
    public static void setIsPreviewing(boolean b) {
    	// Static, so one flag is shared by all instances; nothing in this class sets it, while
    	// xmlPushed reads it to choose between a preview update, a cancel and a new fetch.
    	isPreviewing = b;
    }
    
    /**
     * Returns the shared flag last set through setIsPreviewing.
     */
    public static boolean getIsPreviewing() {
    	return isPreviewing;
    }

    /** 
     * This method allows the user to send preview events to the requested model
     * 
     * @param str The event string
     * @param data The data (if any)
     */ 
    private void sendPreviewEvent(String str, Object data) {
        // The string is compared by reference, so only the PREVIEW_CANCEL constant itself selects
        // the cancel feature; any other string, PREVIEW_UPDATE included, sends data as the feature
        // payload. The feature objects are only constructed here and not kept.
        if (str == PREVIEW_CANCEL) {
            new ComponentFeature("", true, 0, Features.CANCEL);
        } else {
            new ComponentFeature("", true, 0, data);
        }
    }

    /**
     * Releases the listeners, proxies and rings when the application is unloaded
     */
    protected void myAppUnload() {
        // Expects myAppLoad to have fetched secValidProp, since it is dereferenced first.
        secValidProp.removeListener(this);
        secValidProp = null;

        PropertyManagerServices theMgr = SystemManager.getPropertyManager();
        theMgr.removeListener(propertyListener, "device.settings.network.secvalid");
        theMgr.removeListener(propertyListener, "device.settings.configprocessed");
        theMgr.removeListener(propertyListener, "device.settings.fullyregistered");
        // Closes the rings loaded through propertyChanged before dropping the reference; onPreload
        // fetches or recreates the property on the next load.
        theRingListProperty.closeRings();
        theRingListProperty = null;
        // The HTTP listener is unsubscribed before the requestor is disposed under the same id
        // used to obtain it.
        myRequestor.unsubscribe(httpLsnr);
        myRequestor.dispose("Cisco/UserPrefs");
        myRequestor = null;
        // Mirrors the trace registrations in onPreload under the same device conditions.
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
        TraceDefaults.traceManager.unregisterCmd(TraceDefaults.show_brightness);
        if (!DeviceOtherCapabilities.supportsColor())
            TraceDefaults.traceManager.unregisterCmd(TraceDefaults.show_contrast);
        if (DeviceOtherCapabilities.supportsNativeVideo()) {
        	TraceDefaults.traceManager.unregisterCmd(TraceDefaults.showBandwidth);
        }

        // Clearing the element in progress lets the first document after a reload be accepted
        // without the busy check.
        previousPendingElm = null;
        // Each proxy is removed from the queue manager that created it: the reset and XML proxies
        // come from onPreload, the property proxy from myAppLoad.
        getQueueManager().removeProxy(resetProxy);
        resetProxy = null;
        resetService = null;
        getQueueManager().removeProxy(xmlProxy);
        xmlProxy = null;
        getQueueManager().removeProxy(propertyListener);
        propertyListener = null;
    }

    /**
     * Returns the resource name
     */
    protected String getResourceName() {
        return null;
    }

    /**
     * Invoked when the featue is invoked
     */
    protected void featureInvoked(Feature feature, int featureParam) {
        // Every feature and parameter leads to the same toggle in preferences.
        preferences();
    }

    /**
     * Sets the help ids
     */
    protected void setHelpIds() {
    }

    /**
     * Returns the dynamic feature bundle
     */
    protected Object getDynamicFeatureBundle() {
        return null;
    }

    /**
     * Returns the bundle id
     */
    public int getBundleId() {
        return 0;
    }

    /**
     * Added and removed properties need no handling; only changes are acted on.
     */
    public void propertyAdded(Property theProp) {
    }

    public void propertyRemoved(Property theProp) {
    }

    /**
     * Each of the three subscribed names is checked on its own and acts only when the new boolean
     * value is true; a change to false does nothing.
     */
    public void propertyChanged(Property theProp) {

        if (theProp.getName().equals("device.settings.network.secvalid")) {
            if (((BooleanProperty) theProp).getValue()) {
                // Load only the ring that is assigned to any line
                if (theRingListProperty != null) {
                    // Load the rings that have been assigned to any line
                    if (TraceDefaults.checkLevel(Level.NOTICE)) {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "Preferences.propertyChanged", "Loading the rings that were assigned to lines..");
                    }
                    // After an unload the list is null, in which case only a notice is traced and
                    // no rings are loaded.
                    theRingListProperty.loadRings();
                } else if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "Preferences.propertyChanged", "theRingListProperty does not exist..so not loading the rings");
                }
            }
        }

        if (theProp.getName().equals("device.settings.configprocessed")) {
            if (((BooleanProperty) theProp).getValue()) {
                // config settings have been processed.
                BooleanProperty backgroundImageAccess = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.backgroundimageaccess");
                StringProperty wallpaperFilename = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.defaultwallpaperfile");
                // The default wallpaper is fetched only when background image access is off and a
                // non-empty file name is configured. For example, with "/" as separator and the
                // name "blue.png", the source becomes "Desktops/800x480x24/blue.png".
                if ((!backgroundImageAccess.getValue()) && (wallpaperFilename.getValue() != null && wallpaperFilename.getValue().length() > 0)) {
                    // A retried request that then succeeds leaves the counter at 1, so it is reset
                    // here to give this fetch its one retry.
                    retryCount = 0;
                    // fetch the configured default wallpaper over TFTP
                    makeRequest(DIRECTORY + wallpaperFilename.getValue(), FileUtil.createScratchFileName());
                }
            }
        }
        if (theProp.getName().equals("device.settings.fullyregistered")) {
            // Reloads the all-calls filter settings once registration reports complete.
            if (((BooleanProperty) theProp).getValue()) {
                // reload the all-calls filter settings
                AllCallsFilterManager.getInstance().loadProperties();
            }
        }
    }

    /**
     * Starts an asynchronous TFTP transfer whose outcome arrives in tftpListener with the same
     * source and destination names; that callback may call this method once more for a retry.
     */
    private void makeRequest(String srcFilename, String destFilename) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "Preferences", "Preferences.makeRequest: srcFilename=" + srcFilename);
        }
        tftpInterface.tftpRequest(srcFilename, destFilename, tftpListener);
    }

    /**
     * Returns the application feature object
     */
    protected SLApplicationFeature getApplicationFeature() {
        // Returns the bundle built at construction from the localized Preferences phrase.
        return feature;
    }

    /**
     * Resolves a class by its name
     */
    static Class loadClass(String className) {
        // Resolves document classes by name; a missing class is rethrown as NoClassDefFoundError
        // with the original exception as its cause, so callers handle no checked exception.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
