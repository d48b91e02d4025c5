/*
 * Builds the phone-services URL stored in a named string property. The constructor reads the
 * property and passes the value through AppUrlParse, which rewrites Application: names into an
 * HTTP or HTTPS address on a call-manager host. The result goes to Url, and ordinary URLs then get
 * locale and hostname query arguments. originalUrl is static and overwritten by every AppUrlParse
 * call, so isAppUrl on any instance reflects the most recent parse, which is not necessarily its
 * own.
 */
package cip.srvc;

import cip.callagent.CallAgentListProperty;
import cip.cfg.XmlServicesObject;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.sys.SystemManager;

public class ServicesUrl extends Url {
    public static final String NAME_QUERY_STRING = "name";
    
    public static final String LOCALE_QUERY_STRING = "locale";

    public static String originalUrl = "";

    private String propertyName = "";

    /**
     * Class constructor using the name of a property for which the URL is intended
     * 
     * @param phoneProperty
     */
    public ServicesUrl(String phoneProperty) {
        super(AppUrlParse(((StringProperty) SystemManager.getPropertyManager().getProperty(phoneProperty)).getValue()));
        propertyName = phoneProperty;

        // Empty values and Application: URLs get no locale or name arguments.
        if (!isEmptyUrl() && !isAppUrl()) {
            String hostname = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.hostname")).getValue();
            setQueryStringArgument(LOCALE_QUERY_STRING, ((StringProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.localization.userlocale.name")).getValue(), false);
            setQueryStringArgument(NAME_QUERY_STRING, hostname, false);
        }

    }

    /**
     * Returns true only if the phone-services property exists, parses to an object, and that
     * object's protocol value is the string true.
     */
    private static boolean httpsEnabled() {
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            XmlServicesObject servicesObj = (XmlServicesObject) ((XmlProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.phoneservices")).getParsedItem();
            if (servicesObj != null) {
                if (servicesObj.getProtocol().equals("true")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * parses phone service URL with phone service application protocols and transforms it to http protocol
     * 
     * Application:Cisco/PersonalDirectory == http://<CUCM address>:8080/ccmpd/pdCheckLogin.do?name=SEP<macaddress>
     * Application:Cisco/CorporateDirectory == http://<CUCM address>:8080/ccmcip/xmldirectoryinput.jsp?name=SEP<macaddress>
     */
    public static String AppUrlParse(String url) {
        // Records the raw value for isAppUrl before any rewriting.
        originalUrl = url;
        String parsedUrl = new String();
        String httpSegment = new String();
        String appSegment = new String();
        String macaddr = new String();

        if (!url.startsWith("Application:")) {
            // no further work to do
            parsedUrl = url;
        } else {
            // The host is the active valid call manager, otherwise the list's first entry,
            // otherwise 0.0.0.0. Scheme and port are https with 8443 when httpsEnabled holds, and
            // http with 8080 otherwise.
            CallAgentListProperty list = (CallAgentListProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.ccmlist");
            CallAgentListProperty.ListItem item = list.getActiveValidCcm();
            CallAgentListProperty.ListItem defaultItem;

            if (item != null) {
                if (httpsEnabled()) {
                    httpSegment = "https://" + item.getIpAddress();
                    httpSegment += ":8443";
                } else {
                    httpSegment = "http://" + item.getIpAddress();
                    httpSegment += ":8080";
                }
            } else {
                defaultItem = list.getCcmItem(0);
                if (defaultItem != null) {
                    if (httpsEnabled()) {
                        httpSegment = "https://" + defaultItem.getIpAddress();
                        httpSegment += ":8443";

                    } else {
                        httpSegment = "http://" + defaultItem.getIpAddress();
                        httpSegment += ":8080";
                    }
                } else {
                    if (httpsEnabled()) {
                        httpSegment = "https://" + "0.0.0.0";
                        httpSegment += ":8443";
                    } else {
                        httpSegment = "http://" + "0.0.0.0";
                        httpSegment += ":8080";
                    }
                }
            }

            // The name argument is SEP followed by the device's MAC address property.
            macaddr = "SEP"
                + SystemManager.getPropertyManager().getProperty("device.settings.network.macaddress").toString();

            // Only these two application names get a path; any other Application: value yields
            // just the scheme, host and port. For example, CorporateDirectory with host H, HTTPS
            // off and MAC M gives http, host H, port 8080, then
            // /ccmcip/xmldirectoryinput.jsp?name=SEPM.
            if (url.equals("Application:Cisco/PersonalDirectory")) {
                appSegment = "/ccmpd/pdCheckLogin.do?name=" + macaddr;
            } else if (url.equals("Application:Cisco/CorporateDirectory")) {
                appSegment = "/ccmcip/xmldirectoryinput.jsp?name=" + macaddr;
            }

            parsedUrl = httpSegment + appSegment;

        } // if (!url.startsWith("Application:"))

        return parsedUrl;

    }

    /**
     * Checks the URL as held by Url after AppUrlParse, not the raw property value.
     */
    public final boolean isEmptyUrl() {
        return getUrl().equals("");
    }

    public final boolean isAppUrl() {
        return originalUrl.startsWith("Application:");
    }

    public String getPropertyName() {
        return propertyName;
    }

}
