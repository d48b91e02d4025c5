/*
 * Base model for a launch menu whose list items each hold ApplicationDataIF data. Soft-key
 * features open, switch to or close the selected app. The model can also fetch an external service
 * URL and add the apps in the XML reply to the list. invokeExternalUrl creates and subscribes an
 * XsiRequestor on first use, so the HTTP callbacks arrive on this model. httpRsp turns the reply
 * into new entries, skipping module names already listed, and appendExternalMenuItems appends
 * them, re-padding the grid with blank items for an AppMenuModel. Closing an app goes through the
 * system application manager, which may lead to an unsaved-data alert shown as a child.
 */
package cip.go4;

import cip.app.AppDataRepository;
import cip.app.AppUri;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationManager;
import cip.app.XsiAppData;
import cip.appmenu.AppMenuModel;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.prt.ProblemReportingTool;
import cip.push.UriRegistry;
import cip.srvc.HttpAuthenticationModel;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.srvc.XsiCapabilities;
import cip.srvc.XsiMacro;
import cip.srvc.XsiRequestor;
import cip.sys.SystemManager;
import cip.util.StringUtil;
import cip.util.XsiUtils;
import cip.xml.XmlDocument;
import cip.xml.XmlGraphicItem;
import cip.xml.XmlParserException;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XmlIconItemElement;
import cip.xsi.XmlIconMenuItemElement;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlMenuItemElement;
import cip.xsi.XmlMenuObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses supply getLaunchContext and may override the empty hooks appCloseRequested,
 * displayDetailsFullDisplay and getExternalAppDisplayName to change how entries are launched,
 * closed, shown and named.
 */
public abstract class LaunchMenuModel extends SLComponentModel implements IHttpClientListener
{
    /**
     * Created and subscribed on the first invokeExternalUrl call and reused for later requests,
     * including the http and https execute URIs followed in httpRsp.
     */
    XsiRequestor theRequestor = null;

    /**
     * httpRsp reads this to derive a fallback app id from its URL's hash code, so it must be
     * non-null when a displayable reply without an app id arrives.
     */
    protected ServicesUrl url;
    /**
     * Set once an external request has been issued and not cleared anywhere in this class, so
     * every later activation restarts the throbber.
     */
    boolean urlRequested = false;

    boolean isThrobberRunning = false; // signifies whether we're currently displaying the throbber
    /**
     * Last requested external URL string, passed to every XsiAppData built from a reply so each
     * fetched entry records the service it came from.
     */
    private String extServiceUrl = null;

    /**
     * Value handed to launchApp when the selected app is opened; each subclass decides it.
     */
    protected abstract int getLaunchContext();
    
    public LaunchMenuModel(String name)
    {
        super(name);
    }
    
    /**
     * A model that has issued an external request shows the throbber again on each activation,
     * because urlRequested stays true after the reply.
     */
    protected void activate() {
        super.activate();
        if (urlRequested == true)
        {
            startThrobber();
            isThrobberRunning = true;
        }
    }

    /**
     * Starts an HTTP request for the given URL; the result comes back through the
     * IHttpClientListener callbacks below (httpRsp, httpFailed, httpAuth or httpRefresh).
     */
    protected void invokeExternalUrl(Url url)
    {
        // The requestor is bound to this app's module name and queue manager and subscribes this
        // model only on the first call, so repeated requests add no duplicate subscriptions.
        if (theRequestor == null)
        {
          theRequestor = XsiRequestor.getInstance(getApplicationProxy().getModuleName());
          theRequestor.initialize(getApplicationProxy().getQueueManager());
          theRequestor.subscribe(this);
        }
        urlRequested = true;
        
        // Stored before the request is sent, so entries built from the reply can carry the service
        // URL.
        extServiceUrl = url.getUrl();
        
        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "External URL used : " + url);
        
        theRequestor.makeHttpRequest(url);
    }

    /**
     * The casts assume every list item is a ListItemModel holding ApplicationDataIF data; the data
     * may be BLANK_DATA for grid padding entries.
     */
    protected ApplicationDataIF getSelectedApp()
    {
    	return (ApplicationDataIF) ((ListItemModel) getListItem(getSelectedIndex())).getData();
    }
    
    protected ApplicationDataIF getAppAtIndex(int index)
    {
    	return (ApplicationDataIF) ((ListItemModel) getListItem(index)).getData();
    }
    
    protected void removeSelectedApp()
    {
        removeListItem((ListItemModel) getSelectedEntry(), false);
    }
    
    /**
     * The subclass-supplied launch context is passed to launchApp, so the same selection logic
     * launches apps in each subclass's own context.
     */
    protected void openSelectedApp()
    {
    	getSelectedApp().launchApp(this.getLaunchContext());
    }

    /**
     * Called after a close request succeeds, with the closed app's module name; it is empty here
     * and subclasses may override it.
     */
    protected void appCloseRequested(String appModuleName) {
    }

    /**
     * Closes the app at the selected index. It first applies the problem-reporting check, then
     * asks the application manager; a refused close shows the unsaved-data alert instead of
     * calling appCloseRequested.
     */
    protected void closeSelectedApp()
    {
        int appIndex = getSelectedIndex ();

        if (DeviceNetworkCapabilities.supportPRT()) {
            ApplicationDataIF app  = this.getAppAtIndex(appIndex);

            if (app != null) {
                // On devices with problem-reporting support, closing the one app id checked here
                // is blocked while ProblemReportingTool.checkPRTDoing() returns true. An OK-only
                // alert is shown, and the method returns before any close request is made.
                if ("Cisco/PhoneInfo".equals(app.getApplicationId()) && ProblemReportingTool.checkPRTDoing()== true) {
                    //popup a message box
                	if (!"???".equals(PhraseTags.getPhraseText(PhraseTags.PRT_IS_PENDING))) {
                	popupPendingAlert(PhraseTags.getPhraseText(PhraseTags.CLOSE_APP_ALERT_TITLE),
                            PhraseTags.getPhraseText(PhraseTags.PRT_IS_PENDING));
                	} else {
                		// A lookup result of the literal "???" is treated as untranslated, so a
                		// warning is logged and a fixed English message is shown instead.
                		if (TraceDefaults.checkLevel(Level.WARN)) {
                		TraceDefaults.traceInterface.warn(getClass().getName(),
                                "?",
                                "Phrase-id: 5046 has not been translated");
                		}
                		popupPendingAlert(PhraseTags.getPhraseText(PhraseTags.CLOSE_APP_ALERT_TITLE),
                                                                   "Phone information is currently busy, please wait until process is finished before closing app.");
                	}
                    return;
                }
            }
        }    	
    	
        // A false result from appCloseRequest(app, false) opens the unsaved-data alert, whose
        // Close key repeats the request with true; a true result reports the module name to
        // appCloseRequested.
        if (!((SLApplicationManager) SystemManager.getApplicationManager())
             .appCloseRequest(getAppAtIndex (appIndex), false)) {
            displayDataNotSavedAlert();
        } else {
        	this.appCloseRequested(getAppAtIndex (appIndex).getModuleName());
        }
    }

    /**
     * Dispatches soft keys: EXIT closes the whole application, BACK removes this model, OPEN and
     * SWITCH_TO both launch the selected app, DETAILS calls the details hook and CLOSE_APP runs
     * closeSelectedApp. Other features are ignored, and feature.getData() must not be null because
     * equals is called on it.
     */
    protected void featureInvoked (Feature feature, int listIndex) 
    {
        if (feature.getData().equals (Features.EXIT)) {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        } 
        else if (feature.getData().equals (Features.BACK)) {
            removeMe();
        } 
        else if (feature.getData().equals (Features.OPEN) || 
        		feature.getData().equals (Features.SWITCH_TO)) {
        	openSelectedApp();        	
        } 
        else if (feature.getData().equals (Features.DETAILS)) {
            displayDetailsFullDisplay ();
        } 
        else if (feature.getData().equals (Features.CLOSE_APP)) {
            closeSelectedApp ();
        }
    }
    
    /**
     * Merges fetched apps into the list. Trailing BLANK_DATA padding is removed first so new apps
     * follow the last real entry. The new items are then appended with consecutive indexes, and
     * for an AppMenuModel the grid is padded with blanks again.
     */
    private void appendExternalMenuItems(List newAppList)
    {
        boolean updateMenuCanvase = false; //to check whether need to update LaunchMenuCanvas passively
        int appSize;
        int newAppSize;
        
        // Walks back from the end and stops at the first null or non-blank item, so only the
        // trailing run of blanks is removed; the flag records that the view needs an update.
        for (appSize = getSize() - 1; appSize >= 0; appSize--) {
            ListItemModel listItem = (ListItemModel) getListItem(appSize);
            if ((listItem == null) || (listItem.getData() != ApplicationDataIF.BLANK_DATA))
                break;
            removeListItem(listItem, false);
            updateMenuCanvase = true;
        }

        appSize = getSize();
        newAppSize = newAppList.size();
        System.out.println("appendExternalMenuItems newAppSize= " +newAppSize);
        if (newAppSize > 0) {
            updateMenuCanvase = true;
            for (int i = 0; i < newAppSize; i++)
            {
                // Each new item's index continues from the current size; for example, with 5 items
                // present, three new apps get indexes 5, 6 and 7.
                getList().get().add(getExtAppListItem((ApplicationDataIF) newAppList.get(i), appSize + i));
            }
        }
        /*
         * Only Application Menu need special treatment, as it needs to display the icons
         * passively in grids.
         * Make sure all grids are 4 by 3 pattern when there are no app icons in the edges.
         * Need to fill these empty grids with BLANK_DATA.
         */
        appSize = getSize();
        // Padding rule: up to 12 items fill one grid, so 7 items need 5 blanks. Beyond 12 only the
        // last row of 4 is completed, so 14 items need 4 - 14 % 4 = 2 blanks and 16 items need
        // none.
        if(this instanceof AppMenuModel) {
            int needBlanks = 0; //number of grids we would need to fill with BLANK_DATA
            
            if (appSize <= APP_MENU_TOTAL_ITEMS_PER_GRID) {
                needBlanks = APP_MENU_TOTAL_ITEMS_PER_GRID - appSize;
            }
            else {
                if (appSize % APP_MENU_LIST_ITEMS_PER_ROW != 0) {
                    needBlanks = APP_MENU_LIST_ITEMS_PER_ROW - appSize % APP_MENU_LIST_ITEMS_PER_ROW;
                }
            }
            
            if (needBlanks > 0) {
                updateMenuCanvase = true;
                appSize = getSize();
                for (int i = 0; i < needBlanks; i++) {
                    getList().get().add(getExtAppListItem(ApplicationDataIF.BLANK_DATA, appSize + i));
                }
            }
        }
        
        // The throbber is stopped and the selection reset to the first item on every call, but the
        // view is only notified when items were removed or added.
        stopThrobber();
        setSelectedIndex(0);
        if (updateMenuCanvase) {
            notifyUpdateToView(9);
        }
    }

    /**
     * Builds an app-menu item whose id, display name and icon come from appData. appData is also
     * stored as the item's data, so getSelectedApp and getAppAtIndex can recover it.
     */
    protected ListItemModel getExtAppListItem(ApplicationDataIF appData, int index) 
    {
        return new ListItemModel(ListItemType.TYPE_APPMENU,
                                 appData.getApplicationId(),
                                 index,
                                 appData.getDisplayName(),
                                 appData.getIconName(), null,
                                 true, false, appData);
    }

    /**
     * Name for an entry built from a displayable reply and the prefix of its generated id. It is
     * empty here, so the generated id is just the URL's hash code unless a subclass overrides
     * this.
     */
    protected String getExternalAppDisplayName()
    {
        return "";
    }

      /**
       * Application-menu grid shape of four items per row and twelve per full grid, used by
       * appendExternalMenuItems when padding with blanks.
       */
      public static final int APP_MENU_LIST_ITEMS_PER_ROW = 4;
      public static final int APP_MENU_TOTAL_ITEMS_PER_GRID = 12;
    
    /**
     * Failure callback: it logs the reason code and stops the throbber, leaving the list
     * unchanged.
     */
    public void httpFailed(int reasonCode)
    {
        if (TraceDefaults.checkLevel (Level.ERROR)) {
            TraceDefaults.traceInterface.error(getClass().getName(), "?", "Http request to get external url contents failed. Reason code:" + reasonCode);
        }
        stopThrobber();
    }

    /**
     * Turns a reply into list entries. The body is parsed into an XmlDocument according to its
     * MIME code, and unsupported codes or objects only log. Menu and icon-menu objects yield one
     * entry per new module name, a displayable object yields a single entry, and an execute object
     * runs its URIs instead of adding entries.
     */
    public void httpRsp (HttpClientResponse httpRsp)
    {
        List newAppList = new ArrayList(); 
        XmlDocument document = null;
        
        // Only a 200 result is parsed; any other result logs an error and leaves document null, so
        // the method ends by stopping the throbber.
        if (httpRsp.getResultType() == 200) {
            // MIME codes 0 and 5 go through the text parser and 12 through the XML parser; any
            // other code leaves document null.
            switch (httpRsp.getMime()) {
            case 0:
            case 5:
                document = XsiUtils.processTextResponse(httpRsp);
                break;
            case 12:
                document = XsiUtils.processXmlResponse(httpRsp);
                break;
            default:
                if (TraceDefaults.checkLevel (Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Mime type not supported in Launch Menu, " + httpRsp.getMime());
                }
                break;
            }
        }
        else {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(getClass().getName(), "?", "Got error while retrieving external url contents");
            }
        }

        if (null != document) {
            Class xmlClass = document.getClass();
            // Objects the device's XSI capabilities reject are logged and produce no entries.
            if (!XsiCapabilities.isSupportedXml(xmlClass)) { //Object not supported - log warning
                if (TraceDefaults.checkLevel (Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?", "XmlObject Not supported, " + xmlClass.toString());
                }
            }
            else {
                //=======================================================================
                // XmlMenuObject
                //=======================================================================
                if (xmlClass == ((xmlMenuObjectClass == null)
                                 ? (xmlMenuObjectClass = classForName("cip.xsi.XmlMenuObject"))
                                 : xmlMenuObjectClass)) {
                    // The menu Class objects are looked up by name once and cached in static
                    // fields. The test compares exact classes, so only an XmlMenuObject itself,
                    // not a subclass, takes this branch.
                    XmlMenuObject menuObject = (XmlMenuObject) document;

                    // Seeded with the module names already listed, up to the first blank item.
                    // Names are added as entries are accepted, so the reply adds no app already
                    // shown and drops its own repeats.
                    Set moduleNames = getAppModuleNames(); // Ensures no duplication

                    // Loop through all menu items - get list items
                    //
                    XmlMenuItemElement[] menuItemElements = menuObject.getMenuItems();
                    for (int i = 0; i < menuItemElements.length; i++) {
                        // A URL known to the repository reuses that internal app's data.
                        // Otherwise, a non-empty URL not starting with "Application:" becomes a
                        // generic-icon XsiAppData built from the item's name and URL. Items with
                        // an empty URL, or an unmatched "Application:" URL, are skipped because
                        // appData stays null.
                        ApplicationDataIF appData = AppDataRepository.getInternalAppFromUrl(menuItemElements[i].getUrl());
                        if ((null == appData) &&
                            (!menuItemElements[i].getUrl().equals("")) &&
                            (!menuItemElements[i].getUrl().startsWith("Application:"))) {
                            appData = new XsiAppData(menuItemElements[i].getName(),
                                                     (String) null,
                                                     AppDataRepository.genericIcon,
                                                     menuItemElements[i].getName(),
                                                     (Object) menuItemElements[i].getUrl(), extServiceUrl);
                        }

                        if (null != appData && !moduleNames.contains(appData.getModuleName())) {
                            moduleNames.add(appData.getModuleName());
                            newAppList.add(appData);
                        }
                    }
                    moduleNames.clear();
                    document = null;
    
                    //=======================================================================
                    // XmlIconMenuObject
                    //=======================================================================
                } else if (xmlClass == ((xmlIconMenuObjectClass == null)
                                        ? (xmlIconMenuObjectClass = classForName("cip.xsi.XmlIconMenuObject"))
                                        : xmlIconMenuObjectClass)) {
                    XmlIconMenuObject xmlIconMenuObject = (XmlIconMenuObject) document;
                    XmlIconItemElement[] iconElements = xmlIconMenuObject.getIconItems();
                    HashMap iconsRef = new HashMap(); //xml icon items will be stored in this map, indexed by index number.
                    // Icons are decoded only when the device supports them; otherwise the map
                    // stays empty and every new entry gets the generic icon.
                    if (XsiCapabilities.supportsIcons()) {
                        String iconName;
                        int iconIndex;
                        int items = iconElements.length;
                        for (int i = 0; i < items; i++) {
                            iconIndex = iconElements[i].getIndex();
                            try {
                                // Each icon's bitmap is built from its width, height, depth and
                                // data, and its bit stream is hex-encoded behind a "RAW:" prefix
                                // to form the icon name. An icon that fails to parse is logged and
                                // left out, and a later icon with the same index replaces an
                                // earlier one.
                                XmlGraphicItem iconGraphicItem = new XmlGraphicItem(
                                                                                    iconElements[i].getWidth(),
                                                                                    iconElements[i].getHeight(),
                                                                                    iconElements[i].getDepth(),
                                                                                    iconElements[i].getData());
                                iconName = "RAW:" + StringUtil.bytesToHex(iconGraphicItem.bitStream);
                                iconsRef.put(new Integer (iconIndex), iconName);
                            } catch (XmlParserException xpe) {
                                if (TraceDefaults.checkLevel (Level.INFO)) {
                                    TraceDefaults.traceInterface.error(getClass().getName(), "LaunchMenuModel::httpRsp", "XmlParserException, " +
                                                     xpe.toString());
                                }
                            }
                        }
                    }
    
                    Set moduleNames = getAppModuleNames(); // Ensures no duplication
    
                    // Loop through all menu items - get list items
                    //
                    XmlIconMenuItemElement[] menuItemElements = xmlIconMenuObject.getMenuItems();
                    for (int i = 0; i < menuItemElements.length; i++) {
                        // Null when no decoded icon has this item's icon index, which selects the
                        // generic icon below.
                        String iconName = (String) iconsRef.get(new Integer(menuItemElements[i].getIconIndex()));
    
                        ApplicationDataIF appData = AppDataRepository.getInternalAppFromUrl(menuItemElements[i].getUrl());
                        if ((null == appData) &&
                            (!menuItemElements[i].getUrl().equals("")) &&
                            (!menuItemElements[i].getUrl().startsWith("Application:"))) {
                            if (iconName == null) {  // use generic icon
                                appData = new XsiAppData(menuItemElements[i].getName(),
                                                         (String) null,
                                                         AppDataRepository.genericIcon,
                                                         menuItemElements[i].getName(),
                                                         (Object) menuItemElements[i].getUrl(), extServiceUrl);
                            } 
                            else {
                                appData = new XsiAppData(menuItemElements[i].getName(),
                                                         (String) null,
                                                         iconName,
                                                         menuItemElements[i].getName(),
                                                         (Object) menuItemElements[i].getUrl(), extServiceUrl);
                            }
                        }

                        if (null != appData && !moduleNames.contains(appData.getModuleName())) {
                            moduleNames.add(appData.getModuleName());
                            newAppList.add(appData);
                        }
                    }
    
                    moduleNames.clear();
                    document = null;
                    //=======================================================================
                    // XmlDisplayableObject
                    //=======================================================================
                } else if (document instanceof XmlDisplayableObject) {
                    XmlDisplayableObject displayableObject = (XmlDisplayableObject) document;
                    String appId = displayableObject.getAppId();
                    if (null == appId || appId.length() == 0) {
                        // no app id was found in the response, generate one, in an attempt to keep the two consecutive
                        // pages required to display this app (content + full display) as a single listItem, we
                        // need a unique appId
                        appId = getExternalAppDisplayName() + this.url.getUrl().hashCode();
                    }
        
                    // Exactly one entry is added for a displayable reply, with the parsed object
                    // itself as its data. Unlike the menu branches, it is not checked against
                    // existing module names.
                    newAppList.add(new XsiAppData(getExternalAppDisplayName(),
                                                  null,
                                                  AppDataRepository.genericIcon,
                                                  appId,
                                                  displayableObject, extServiceUrl));
                }
                //=======================================================================
                // Execute Object
                //=======================================================================
                else if (document instanceof XmlExecuteObject) {
                    // Execute objects add no entries; their URIs run in order. URIs not allowed
                    // externally, macros and Notify: URIs are only logged. App: URIs run only when
                    // they parse and name an external app id. http and https URIs start another
                    // request, and all others are executed directly.
                    XmlExecuteObject xmlExecuteObject = (XmlExecuteObject) document;
                    XmlExecuteItemElement[] eElements = xmlExecuteObject.getExecuteItems();
        
                    for (int i = 0; i < eElements.length; i++) {
                        eElements[i].getPriority();
        
                        String uri = eElements[i].getUrl();
    
                        if (!UriRegistry.allowExternal(uri)) {
                            if (TraceDefaults.checkLevel(Level.INFO)) {
                                TraceDefaults.traceInterface.info(getClass().getName(), "XsiResponse::processXmlResponse", "External not allowed " +
                                                                  uri);
                            }
                        } 
                        else if (XsiMacro.isMacro(uri)) {
                            if (TraceDefaults.checkLevel (Level.WARN)) {
                                TraceDefaults.traceInterface.warn(getClass().getName(), "XsiResponse::processXmlResponse",
                                                 "Macro:("+uri+")not allowed in execute objects" + ")\n");
                            }
                        } 
                        else if (uri.startsWith("Notify:"))  {
                            if (TraceDefaults.checkLevel (Level.WARN)) {
                                TraceDefaults.traceInterface.warn(getClass().getName(), "XsiResponse::processXmlResponse",
                                                   "NotifyUri:("+uri+")not allowed in execute objects" + ")\n");
                            }
                        }
                        else if (uri.startsWith("App:")) {	
                            // A URI that fails to parse is dropped without any log message.
                            AppUri appUri = new AppUri(uri);
                            boolean parsed = appUri.parseUri();
            	    	    if (parsed && (appUri.getExternalAppId().equals(""))) {
            	    	    	if (TraceDefaults.checkLevel (Level.WARN)) {
            	    	    		TraceDefaults.traceInterface.warn(getClass().getName(), "XsiResponse::processXmlResponse",
                                                  "AppUri:("+uri+") with no externalAppId "+
                                                  "is not allowed in execute objects" + ")\n");
                                }
                            } else if (parsed) {
                                UriRegistry.executeUri(uri);
                            }
                        } 
                        else if (uri.startsWith("http:") ||
                                 uri.startsWith("https:")) {
                             //Http execute URI. Retrieve the content of the execute URI.
                             ServicesUrl executeUrl = new ServicesUrl(uri);
                             // The reply to this request comes back through httpRsp again, so an
                             // execute reply can lead to further requests or entries.
                             theRequestor.makeHttpRequest(executeUrl);
                        } 
                        else {
                            UriRegistry.executeUri(uri);
                        }
                    }
                }
            }
        }
        // The throbber is stopped on both paths, since appendExternalMenuItems stops it itself.
        if (newAppList.size() > 0) {
            appendExternalMenuItems(newAppList);
        } else {
            stopThrobber();
        }
    }
    
    /**
     * On an authentication challenge the throbber stops, and a credentials form model built from
     * the response is added and opened as a child of this menu.
     */
    public void httpAuth(HttpClientResponse httpRsp)
    {
        stopThrobber();

        HttpAuthenticationModel httpAuthModel = null;
        httpAuthModel = new HttpAuthenticationModel(httpRsp, PhraseTags.getPhraseText(PhraseTags.ENTER_USERID_AND_PASSWD));

        SLComponentView newFormPageView2 = new SLComponentView(httpAuthModel, new SLMenuFullDisplay(""));
        addChild(httpAuthModel);
        openChild(httpAuthModel.getName());
    }

    /**
     * Refresh callback that only stops the throbber.
     */
    public void httpRefresh()
    {
        stopThrobber();
    }

    /**
     * Shows a child alert with only an OK key, in the third soft-key slot. OK removes the alert
     * and other keys do nothing.
     */
    protected void popupPendingAlert(String titleString, String messageString)
    {
        //Assumes only OK button.
        Feature[] messageBoxFeatures = { null, null, Features.createApplicationFeature(Features.OK) };

        SLAlertModel pendingAlert = new SLAlertModel(titleString, messageString)
        {
            protected Feature[] getFeatures ()
            {
                return messageBoxFeatures;
            }

            protected void featureInvoked(Feature feature, int index)
            {
                if (feature.getData().equals(Features.OK))
                {
                    removeMe();
                }
            }
        };
        
        // The alert gets its view before it is added and opened as a child.
        pendingAlert.setView(new SLComponentView(pendingAlert, new SLFullDisplay ("")));
        addChild(pendingAlert);
        openChild(pendingAlert.getName());
    }
    
    
    //
    // private because it should only be visible in this private scope (within
    // LaunchMenuModel).
    //
    private class SaveAlertModel extends SLAlertModel
    {
    	public SaveAlertModel(String titleString, String messageString)
        {
            super(titleString, messageString);
        }

        /**
         * Soft keys are rebuilt on each call: slot 0 is empty, slot 1 is Cancel with mode 0, and
         * slot 2 is Close.
         */
        protected Feature[] getFeatures()
        {
            Feature[] messageBoxFeatures = new Feature[3];

            messageBoxFeatures[0] = null;
            messageBoxFeatures[1] = Features.createApplicationFeature(Features.CANCEL);
            messageBoxFeatures[1].setMode(0);
            messageBoxFeatures[2] = Features.createApplicationFeature(Features.CLOSE);

            return messageBoxFeatures;
        }

        /**
         * Cancel runs the alert's default action. Close forces the close with appCloseRequest(app,
         * true), reports the module name and removes the alert. The app is read from the current
         * selection when Close is pressed, not stored when the alert opened.
         */
        protected void featureInvoked(Feature feature, int index)
        {
            if (feature.getData().equals(Features.CANCEL))
            {
                performDefaultAction();    //cancel performs the default action
            } 
            else if (feature.getData().equals(Features.CLOSE))
            {
                ApplicationDataIF app = LaunchMenuModel.this.getSelectedApp();
                ((SLApplicationManager) SystemManager.getApplicationManager())
                  .appCloseRequest(app, true);
                LaunchMenuModel.this.appCloseRequested(app.getModuleName());
                removeMe();
            }
        }
    }

    /**
     * Empty hook for the DETAILS feature; subclasses may override it.
     */
    protected void displayDetailsFullDisplay()
    {
        //do nothing.
    }
    
    /**
     * Takes the alert message from the selected app's module. SystemManager.getModule must return
     * an SLApplication for that module name, or the cast fails.
     */
    protected void displayDataNotSavedAlert()
    {
        SLApplication module = (SLApplication) SystemManager.getModule(getSelectedApp().getModuleName());
        String messageString = module.getDataUnsavedAlert();
        SLFullDisplay fullDisplay = new SLFullDisplay("");
        SaveAlertModel saveAlertModel =
        		new SaveAlertModel(PhraseTags.getPhraseText(PhraseTags.CLOSE_APP_ALERT_TITLE), messageString);
        
        new SLComponentView(saveAlertModel, fullDisplay);
        
        addChild(saveAlertModel);
        openChild(saveAlertModel.getName());    
    }
    
    /**
     * Writes msg at error level under clsName, but only when error tracing is enabled.
     */
    protected static void traceError(String clsName, String methName, String msg)
    {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(clsName, "?", msg);
        }
    }

    /**
     * Collects the module names of list items in order, stopping at the first BLANK_DATA item so
     * grid padding is ignored. An item with null data contributes the empty string.
     */
    protected Set getAppModuleNames()
    {
        Set set = new HashSet();

        for (int i = 0; i < getSize(); i++) {
            ApplicationDataIF data = (ApplicationDataIF)
                ((ListItemModel) getListItem(i)).getData();
            if (data == ApplicationDataIF.BLANK_DATA) {
                break;
            } else if (data == null) {
                set.add(""); // generic app
            } else {
                set.add(data.getModuleName());
            }
        }
        return set;
    }
    /**
     * Looks up a class by name. A missing class is rethrown as NoClassDefFoundError with the
     * original exception as its cause, so callers handle no checked exception.
     */
    private static Class classForName (String name) {
        try {
            return Class.forName (name);
        } catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError)
                new NoClassDefFoundError ().initCause (cnfe);
        }
    }
    /**
     * Lazily filled cache of the Class objects compared in httpRsp, shared by all instances.
     */
    static Class xmlMenuObjectClass, xmlIconMenuObjectClass;
}
