/*
 * Wraps the launch data for one service application and turns it into the URL used to start it.
 * That data is an XmlServiceObject, a Url or ServicesUrl, an XmlDisplayableObject, or a URL
 * string. The constructors store the data and derive a module name and a provisioned flag from its
 * type. getUrl later resolves the data into a final URL: for the personal and corporate directory
 * entries it builds a call-agent URL from properties in the property manager, and in other URLs it
 * fills in placeholders. launchApp calls getUrl and either passes the URL to UriRegistry or asks
 * the SLApplicationManager to launch this object, while a separately set IdleUrl handler makes the
 * app an idle app.
 */
package cip.app;

import cip.callagent.CallAgentListProperty;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.edge.EdgeUtilities;
import cip.logger.Level;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.UriRegistry;
import cip.srvc.IdleUrl;
import cip.srvc.Services;
import cip.srvc.Url;
import cip.sys.SystemManager;
import cip.xsi.XmlDisplayableObject;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class provides an implementation of ApplicationData for Xsi
 *
 */
public class XsiAppData extends ApplicationData implements IdleAppDataIF {
    private String vendorName;
    private Object data;      // XmlServiceObject, Url, XmlDisplayableObject or a String (that represents a URL)
    /**
     * Set through setIdleAppHandler; a non-null value is what makes isIdleApp return true.
     */
    private IdleUrl idleAppHandler;
    /**
     * Computed once in the constructor from the data held then; setData does not recompute it.
     */
    private String moduleName;
    private String displayName;
    /**
     * True when the constructor received an XmlServiceObject, subclasses included.
     */
    private boolean isProvisioned;
    /**
     * This flag and extServiceUrl are set only by the constructor that takes a service URL.
     */
    private boolean isExternalUrlApp;
    private String extServiceUrl;

    /**
     * Uses the application id as the display name too.
     */
    public XsiAppData(String xsiApplicationId, String vendorName, String icon, String taskArea, Object data) {
        this(xsiApplicationId, xsiApplicationId, vendorName, icon, taskArea, data);
    }
    
    /**
     * Marks the app as an external URL app and keeps serviceUrl for getExtServiceUrl; getUrl still
     * works from data, not from this URL.
     */
    public XsiAppData(String xsiApplicationId, String vendorName, String icon, String taskArea, Object data, String serviceUrl) {
        this(xsiApplicationId, xsiApplicationId, vendorName, icon, taskArea, data);
        isExternalUrlApp = true;
        extServiceUrl = serviceUrl;
    }

    public XsiAppData(String xsiApplicationId, String displayName, String vendorName, String icon, String taskArea, Object data) {
        super(xsiApplicationId, icon, taskArea);

        this.displayName = displayName;
        this.data = data;
        this.vendorName = vendorName;

        // Reads data and the id passed to the superclass, so it must stay after the assignments
        // above.
        moduleName = generateModuleName();

        if(data != null && data instanceof XmlServiceObject) {
            isProvisioned = true;
        } else {
            isProvisioned = false;
        }
    }

    /**
     * Returns true only when the phone services property exists, parses to an XmlServicesObject
     * and that object's protocol is the string "true"; any other case gives false.
     */
    private boolean getHttpsSupported() {

		boolean supported = false;

		// Get handle to the phoneservices property
		if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")==true) {
			XmlProperty rawPhoneServices = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
			XmlServicesObject serviceObj = (XmlServicesObject)rawPhoneServices.getParsedItem();

			if (serviceObj!=null) {
				if (serviceObj.getProtocol().equals("true") ) {
					supported = true;
				}
			}
		}

		return supported;
	}

    public String getVendorName() {
        return vendorName;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Data types are matched by exact class, not instanceof, so a subclass of these types leaves
     * the URL empty before the special cases below are checked. Null data returns an empty string
     * at once.
     */
    public String getUrl() {
        String url = "";
        if(data == null) {
            return url;
        } else if (data.getClass() == ((class$cip$cfg$XmlServiceObject == null) ? (class$cip$cfg$XmlServiceObject = class$("cip.cfg.XmlServiceObject")) : class$cip$cfg$XmlServiceObject)){
            url = ((XmlServiceObject) getData()).getUrl();
        } else if (data.getClass() == ((class$java$lang$String == null) ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)) {
            url = (String)data;
        } else if (data.getClass() == ((class$cip$srvc$Url == null) ? (class$cip$srvc$Url = class$("cip.srvc.Url")) : class$cip$srvc$Url) || data.getClass() == ((class$cip$srvc$ServicesUrl == null) ? (class$cip$srvc$ServicesUrl = class$("cip.srvc.ServicesUrl")) : class$cip$srvc$ServicesUrl)) {
            url = ((Url)data).getUrl();
        }

        // The device hostname becomes the name parameter of both directory URLs and replaces
        // #DEVICENAME#.
        String hostname = SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString();

        
        if(url.equals("Application:Cisco/PersonalDirectory")) {
            
            CallAgentListProperty callAgentList = (CallAgentListProperty) SystemManager.getPropertyManager().getProperty("device.settings.ccmlist");
            // Prefers the active, valid call agent and falls back to the TFTP one; if neither
            // exists, the URL becomes empty and a warning is logged.
            CallAgentListProperty.ListItem ccm = callAgentList.getActiveValidCcm();
            String finalUrl = "";
            if (ccm == null) {
                ccm = callAgentList.getTftpCcm(); // get value for TFTP that will be used to fetch config.xml file.
            }

            if (ccm != null) {
                String ccmAddr = ccm.getIpAddress();
                
                String uri = "";
                String uriPORT = "";
                
                if ( getHttpsSupported() ) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", "Using HTTPS URL\n");
                    
                    uri = new StringBuffer().append("https://").append(ccmAddr).toString();
                    uriPORT = new StringBuffer().append(uri).append(":").append("8443").toString();
                } else {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", "Using HTTP URL\n");
 
                    uri = new StringBuffer().append("http://").append(ccmAddr).toString();
                    uriPORT = new StringBuffer().append(uri).append(":").append("8080").toString();
                }

                url = new StringBuffer().append(uriPORT)
                    .append("/ccmpd/pdCheckLogin.do?name=").append(hostname)
                    .toString();
            } else {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?", "No Active CCM found, cannot access PD\n");
                }
                url = "";
            }
        } else if (!url.equals("Application:Cisco/CorporateDirectory")) {
            // We assume no CCM is involved here so we don't plan to do any substitution.
            TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Check if #DEVICENAME# or #EMCC# is present in the URL\n");
            StringBuffer buff = new StringBuffer(url);
            
            if (buff.indexOf("#DEVICENAME#") != -1) {
                int beginPos = buff.indexOf("#DEVICENAME#");
                if (beginPos > 0) {
                    buff.replace(beginPos, beginPos + "#DEVICENAME#".length(), hostname);
                }
            }
            if (buff.indexOf("#EMCC#") != -1) {
                int beginPos = buff.indexOf("#EMCC#");
                if (beginPos > 0) {
                    // #EMCC# is replaced with the literal text true.
                    buff.replace(beginPos, beginPos + "#EMCC#".length(), "true");
                }
            }
            url = buff.toString();

        } else { // launching Corporate Directory. 
            
            // For Huron support: bypass CCM, and log the user on to Huron's local HTTP server.
            if ( EdgeUtilities.isInHuronMode() ) {
                
                // Returns at once with this fixed local address when the EdgeUtilities mode check
                // is true, skipping the call-agent lookup.
                url = "http://127.0.0.1:80/DS/search";
                
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Corp Directory: In Huron Mode - using local HTTP server.");
                return url;
            }
            
            // get the CCM we are registered with
            CallAgentListProperty callAgentList = (CallAgentListProperty) SystemManager.getPropertyManager().getProperty("device.settings.ccmlist");
            CallAgentListProperty.ListItem ccm = callAgentList.getActiveValidCcm();
            String finalUrl = "";
            if (ccm == null) {
                ccm = callAgentList.getTftpCcm(); // get value for TFTP that will be used to fetch config.xml file.
            }

            if (ccm != null) {
                String ccmAddr = ccm.getIpAddress();
                
                String uri = "";
                String uriPORT = "";
                
                if ( getHttpsSupported() ) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", "Using HTTPS URL\n");
                    
                    uri = new StringBuffer().append("https://").append(ccmAddr).toString();
                    
                    StringProperty urlProp = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.secureudsusersaccessurl");
                    URL url2 = null;
                    try {
                        url2 = new URL(urlProp.getValue());
                    } catch (MalformedURLException mue) {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "?", "MalformedURL Exception when trying to get the SecureUDSUsersAccessURL");
                    }
                    
                    String port = null;
                    if(url2 != null && url2.getPort() != -1) {
                        port = Integer.toString(url2.getPort());
                    }
                    
                    if ( port != null ) {
                        uriPORT = new StringBuffer().append(uri).append(":").append(port).toString();
                    } else {
                        uriPORT = new StringBuffer().append(uri).append(":").append("8443").toString();
                    }
                } else {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", "Using HTTP URL\n");
 
                    uri = new StringBuffer().append("http://").append(ccmAddr).toString();
                    uriPORT = new StringBuffer().append(uri).append(":").append("8080").toString();
                }
                url = new StringBuffer().append(uriPORT).append("/ccmcip/xmldirectoryinput.jsp?name=").append(hostname).toString();
            } else {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?", "No Active CCM found, cannot access CD\n");
                }
                url = "";
            }
        }

        return url;
    }//getUrl()    
    
    public String getModuleName() {
        return moduleName;
    }//getModuleName()

    /**
     * Appends the hash of the URL text to the application id, so apps sharing an id but pointing
     * at different URLs get different module names. For example, id Svc with URL string u gives
     * "Svc/" followed by u.hashCode(). Null data or an unmatched class gives the bare id, and
     * classes are matched exactly, as in getUrl.
     */
    private String generateModuleName() {
        String retVal = null;

        if(data == null) {  //plain old url
            retVal = getApplicationId();
        } else if (data.getClass() == ((class$cip$cfg$XmlServiceObject == null) ? (class$cip$cfg$XmlServiceObject = class$("cip.cfg.XmlServiceObject")) : class$cip$cfg$XmlServiceObject)) {
            retVal = new StringBuffer().append(getApplicationId()).append("/").append(((XmlServiceObject) data).getUrl().hashCode()).toString();
        } else if (data.getClass() == ((class$cip$srvc$Url == null) ? (class$cip$srvc$Url = class$("cip.srvc.Url")) : class$cip$srvc$Url) || data.getClass() == ((class$cip$srvc$ServicesUrl == null) ? (class$cip$srvc$ServicesUrl = class$("cip.srvc.ServicesUrl")) : class$cip$srvc$ServicesUrl)) {
            retVal = new StringBuffer().append(getApplicationId()).append("/").append(((Url) data).getUrl().hashCode()).toString();
        } else if (data.getClass() == ((class$java$lang$String == null) ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)) { //plain old url
            retVal = new StringBuffer().append(getApplicationId()).append("/").append(((String) data).hashCode()).toString();
        } else {
            retVal = getApplicationId();
        }

        return retVal;
    }

    /**
     * Returns the app id only for XmlDisplayableObject data with a non-empty id; otherwise it
     * returns an empty string.
     */
    public String getExternalAppId() {
        String externalId = "";
        if(data instanceof XmlDisplayableObject) {
            XmlDisplayableObject xdo = (XmlDisplayableObject)data;
            if(xdo.getAppId() != null && xdo.getAppId().length() > 0) {
                externalId = xdo.getAppId();
            }
        }
        return externalId;
    }

    public String getExtServiceUrl() {
        return extServiceUrl;
    }

    public boolean isProvisioned() {
        return isProvisioned;
    }

    public boolean isExternalUrlApp(){
        return isExternalUrlApp;
    }

    public boolean isIdleApp() {
        return idleAppHandler != null;
    }
    public void setIdleAppHandler(IdleUrl appHandler) {
        idleAppHandler = appHandler;
    }
    public IdleUrl getIdleAppHandler() {
        return idleAppHandler;
    }
    
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Empty, http: and https: URLs stay inside the app framework. IPMA service URIs get a
     * from=#LAUNCHMENU# parameter and go to UriRegistry, and other URLs become an appLaunchRequest
     * carrying failCause. Every other scheme goes straight to UriRegistry.
     */
    public void launchApp(int failCause) {
        // Example url - mailto:someone@example.com?subject=Test Mail
        // There is a colon between the scheme and scheme-specific part and also in the scheme-specific part.
        // So, we can't just look for the colon
        String url = getUrl();
        if (url.startsWith("http:") || url.startsWith("https:") || url.equals("")) {
            if(Services.isIpmaServiceUri(url)) {

                
                // IF THE URL ALREADY HAS some "?" in it, we just append "&" to the
                // end of the URL and add "from=#LAUNCHMENU#"...
                // ELSE if it has no "?", we add "?" to the end of the URL and add "from=#LAUNCHMENU#" to it.

                StringBuffer buff = new StringBuffer();
                String temp = url;
                int questionLocation = temp.indexOf('?');
                buff.append(temp);
                if(questionLocation == -1) {
                    buff.append("?");
                } else {
                    buff.append("&");
                }
                buff.append("from=#LAUNCHMENU#");
                UriRegistry.executeUri(buff.toString());
            } else {
                ((SLApplicationManager)(SystemManager.getApplicationManager())).appLaunchRequest(this, failCause);
            }
        } else {
            // Non-HTTP schemes such as mailto are dispatched directly without the app manager.
            UriRegistry.executeUri(url);
        }
    }

    /**
     * Class objects looked up by name on first use through class$; getUrl and generateModuleName
     * compare them by identity with data.getClass().
     */
    static Class class$cip$cfg$XmlServiceObject;
    static Class class$java$lang$String;
    static Class class$cip$srvc$Url;
    static Class class$cip$srvc$ServicesUrl;
    
    /**
     * Loads a class by name. A missing class is rethrown as a NoClassDefFoundError with the
     * ClassNotFoundException as its cause.
     */
    static /* synthetic */ Class class$(String x0) {
        try 
        {
            try
            {
                return Class.forName(x0);
            } 
            catch (ClassNotFoundException x1) 
            {
                throw new NoClassDefFoundError().initCause(x1);
            }
        } 
        catch (Throwable ex) 
        {
            throw sneakyThrow(ex);
        }
    }

   

    /* synthetic */ private static  < T extends Throwable > RuntimeException sneakyThrow(Throwable exception) throws T {
        // Rethrows any Throwable without requiring a throws clause on the caller.
        throw (T) exception;
    }

}
