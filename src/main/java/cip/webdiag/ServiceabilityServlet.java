/*
 * Serves the device's diagnostic web pages over GET and POST, choosing the content from an
 * "adapter" request parameter. A GET either writes one XML statistic named by "adapterX" or builds
 * a full HTML page: a fixed navigation column, plus a content table filled from native property
 * objects whose values are paired by index with localized labels. A POST handles the multipart
 * login, certificate upload and removal, restart and date/time forms. It checks the login state
 * and a CSRF token before acting, then wraps the branch's HTML fragment in the same page frame.
 * Form values for one POST are kept in instance fields that doPost clears and that
 * parseFormResults and getFileName fill; failed logins are counted per remote IP in a static map
 * that a background thread prunes.
 */
package cip.webdiag;

import cip.cfg.DeviceLines;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.WlanFeatureConfig;
import cip.edge.HEdgeProvider;
import cip.http.HttpMicroServlet;
import cip.http.HttpMicroServletRequest;
import cip.http.HttpMicroServletResponse;
import cip.http.HttpSession;
import cip.http.HttpTask;
import cip.http.NativeHttpTask;
import cip.io.FileSystem;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.NativeStreamingStatProperty;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.NativeConsoleLogProperty;
import cip.props.NativeCoreDumpProperty;
import cip.props.NativeDevInfoProperty;
import cip.props.NativeEthernetInfoProperty;
import cip.props.NativeMfgCertProperty;
import cip.props.NativePortInfoProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.WlanMFGCertificate;
import cip.sec.WlanRootCertificate;
import cip.sec.WlanUserCertificate;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;
import cip.util.JarFileUtil;
import cip.util.StringUtil;
import cip.xml.XmlFrameable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.fileupload.ParameterParser;

public class ServiceabilityServlet extends HttpMicroServlet
{
    /**
     * Property manager taken from SystemManager when the servlet is constructed; getProperty below
     * reads through it and turns lookup failures into null.
     */
    private PropertyManagerServices prop = SystemManager.getPropertyManager();

    /**
     * Joined to FileSystem.CACHE_FILESYSTEM in doGet to find or create the cached logo, and also
     * written into the page header as the image path under /FS/, so both places depend on this one
     * name.
     */
    private final String LOGO_FILE_NAME = "Logo.png";
    /**
     * Used as the expected login password in place of the adminpassword property value whenever
     * HttpTask.isOutOfBoxOrFactoryReset() reports true in the loginPost branch of doPost.
     */
    private final String FACTORY_RESET_DEFAULT_PW = "PLACEHOLDER_DEFAULT_PW";

    /**
     * Form state for one POST: getFileName sets these while walking the multipart parts, and
     * doPost clears them at its start. rootca and usercert hold only the last path element of the
     * uploaded file name.
     */
    private String rootca = null;
    private String usercert = null;
    /**
     * Full path of the last certificate body written to flash, set for both root CA and user
     * certificate uploads; doPost passes it to the native verify and encrypt calls and deletes
     * that path when a check fails.
     */
    private String usercertFileName = null;
    /**
     * Filled in parseFormResults from the part that follows the user certificate part, then handed
     * to both the PKCS#12 verify call and the encrypt call.
     */
    private String certPassword = null;
    /**
     * Login form fields decoded as UTF-8 text; the credential check in doPost runs only when both
     * are non-null.
     */
    private String username = null;
    private String userPassword = null;

    /**
     * Token submitted with the current request, read from a multipart part, a URL-encoded body or
     * the date/time body; checkCSRFToken compares it with the session's token.
     */
    private String CSRFToken  = null;
    /**
     * Field name used both for the hidden inputs written into every form and when reading the
     * token back, so changing it changes both sides together.
     */
    private String CSRFName = "CSRFToken";

    /**
     * Maps a remote IP string to its ConnectionAuthInfo. It is static, so failure counts survive
     * across requests and servlet instances; AuthPruner removes entries while holding the map's
     * own lock.
     */
    private static Hashtable connAuthMap = new Hashtable();

    /** Number of consecutive authentication failures after which an
     *  IP address is blocked from logging in. */
    private static final int MAX_AUTH_FAILURE = 5;

    /** Time (in milliseconds) unsuccessful login attempts are remembered by
     *  default. */
    private static final long LOCK_AUTH_TIME_MS = 5 * 60 * 1000;

    /**
     * Emitted as a META refresh interval on editable pages: 30 * 60 gives 1800, so the browser
     * reloads such a page every 1800 seconds.
     */
    private static final int IDLE_SESSION_REFRESH_TIME_SEC = 30 * 60;

    /** Mappings of HTML escape sequences for each Client-side XSS escape character */
    private static final HashMap XssEscapeMap = new HashMap();

    /* Fill in the mappings of HTML escape sequences for each Client-side XSS escape character for localizable strings */
    static {
	    // Runs once when the class is initialized, so a single pruner thread serves the static
	    // connAuthMap; that thread keeps looping until it is interrupted.
	    new Thread(new AuthPruner()).start();
        // Keys are boxed Character objects because XssEscapeStr looks each char up by boxing it
        // the same way; a char with no entry falls back to the numeric or pass-through rule there.
        XssEscapeMap.put(new Character('\"'),"&quot;");
        XssEscapeMap.put(new Character('<'), "&lt;");
        XssEscapeMap.put(new Character('>'), "&gt;");
        XssEscapeMap.put(new Character('&'), "&amp;");
        XssEscapeMap.put(new Character('\''), "&#x27;");
        XssEscapeMap.put(new Character('/'), "&#x2F;");
        XssEscapeMap.put(new Character('='), "&#x3D;");
        XssEscapeMap.put(new Character('-'), "&#x2D;");
        // The non-breaking space is above 127, so this entry takes precedence over the decimal
        // reference XssEscapeStr would otherwise write for it.
        XssEscapeMap.put(new Character('\u00A0'), "&nbsp;");
    }

    /**
     * Increases the auth failure count for a specified address.
     * @param remoteAddr The address to increment the count of the address in
     */
    private static void incrAuthFailure(final String remoteAddr) {
        // Finds or creates the failure record for the address; the put runs inside
        // synchronized(connAuthMap), the same lock AuthPruner holds while it scans and removes
        // entries.
        ConnectionAuthInfo cai = null;
        cai = (ConnectionAuthInfo)connAuthMap.get(remoteAddr);
        if (cai == null) {
            cai = new ConnectionAuthInfo();
            synchronized (connAuthMap) {
                connAuthMap.put(remoteAddr,cai);
            }
        }
        // Five failures, each within five minutes of the previous one, set the block. With
        // failures at minutes 0, 1, 2, 3 and 4, the fifth sets isBlocked, and the block lifts five
        // minutes after that last failure, at minute 9. A gap longer than five minutes resets the
        // count to zero before the increment.
        cai.incrementAuthFailure();
    }

    /**
     * Evaluates the number number of times invalid authentication details were
     * provided from the specified address within a certain time limit.
     * @param remoteAddr The address to check against
     * @return {@code true} if too many invalid user login attempts have been
     * made from the specified address, {@code false otherwise.}
     */
    private static boolean isIPBlocked(final String remoteAddr) {
        // An address with no record has had no failure recorded, or its record was pruned after
        // the lock time, so it is treated as not blocked.
        ConnectionAuthInfo cai = null;
        cai = (ConnectionAuthInfo)connAuthMap.get(remoteAddr);

        if (cai == null) {
            return false;
        } else {
            // isBlocked runs the expiry check first, so a block whose time has passed is cleared
            // and reported as false here.
            return cai.isBlocked();
        }
    }
    /**
     * Generate the HTML-escaped String for the Tag passed in using ", <, >, &, ', /, =, - and non-breaking space
     * Notes: 1) This method takes unicode strings of chars, but only works to fully escape ASCII
     *        2) Outputs HTML decimal encodings for all characters not in standard ASCII range (Unicode)
     *
     * @Param plainTextStr The String to be converted.
     * @Return An escaped String with HTML Character Entity Encodings.
     */
    private static String XssEscapeStr(String plainTextStr)
    {
        // Walks the string one char at a time: mapped characters become their entity, other chars
        // above 127 become a decimal reference, and the rest are copied. For example "a<b" gives
        // "a&lt;b" and "é" (code 233) gives "&#233;". A null argument throws NullPointerException
        // at length().
        StringBuffer scrubbedStr = new StringBuffer("");
        int          plainTextLen;
        char         currPlainTextChar;
        String       currEscapeStr;

        plainTextLen = plainTextStr.length();
        for (int i = 0; i < plainTextLen; i++)
        {
            currPlainTextChar = plainTextStr.charAt(i);
            currEscapeStr     = (String)XssEscapeMap.get(new Character(currPlainTextChar));
            if (currEscapeStr == null)
            {
                // If the character escape string was not found, evaluate it as a Unicode character
                if (currPlainTextChar > 127)
                {
                    scrubbedStr.append("&#" + Integer.toString(currPlainTextChar, 10) + ';');
                }
                else
                {
                    // ASCII characters not in the map, such as letters, digits and ordinary
                    // spaces, pass through unchanged.
                    scrubbedStr.append(currPlainTextChar);
                }
            }
            else
            {
                scrubbedStr.append(currEscapeStr);
            }
        }
        return scrubbedStr.toString();
    }

    // get property, if a property didn't get found, log it
    // return null if property doesn't exist
    private Property getProperty (String identifier)
    {
        // Returns the property or null. A PropertyException is traced only when INFO is enabled
        // and is otherwise swallowed, so callers test for null or for a type before using the
        // result.
        Property retVal = null;
        try
        {
            retVal = prop.getProperty(identifier);
        }
        catch (PropertyException pe)
        {
            if (cip.http.TraceDefaults.checkLevel (Level.INFO)) {
                cip.http.TraceDefaults.traceInterface.info (this.getClass ().getName (), "?",
                                      "Failed to get property: " + identifier);
            }
        }
        return retVal;
    }

    // return sig in as html format string
    private String getLoggedInStatus(HttpMicroServletRequest rq) {
        // Builds the right-aligned sign-in or sign-out line shown on editable pages. A user counts
        // as signed in only when a session exists, is marked logged in and is not expired. Both
        // links are https URLs built from rq.getRemoteHost() and the context path.
        boolean bLoggedIn = false;
        StringBuffer result = new StringBuffer();

        HttpSession session = rq.getSession();
        if (session != null) {
            if (session.isLoggedIn() && !session.isExpired())
                bLoggedIn = true;
        }

        if (bLoggedIn) {
            // The sign-out link targets adapter=logout, which doGet handles by cleaning up the
            // session; the signed-in text comes from the USR_SIGNED_IN_AS phrase with the user
            // name and this link filled in.
            String logOutLink = "<a href=\"https://" + rq.getRemoteHost() + rq.getContextPath() +
                    "/Serviceability?adapter=logout\">" +
                    PhraseTags.getPhraseText(PhraseTags.SIGN_OUT) +
                    "</a>";
            result.append("<p ALIGN=right style=\"margin-bottom: 0px; margin-right: 4px; margin-top: 4px;  color:lightgrey;\">" +
                    PhraseTags.USR_SIGNED_IN_AS.toString(session.getUsername(), logOutLink) +
                    "</p>");
        } else {
            result.append("<p ALIGN=right style=\"margin-bottom: 0px; margin-right: 4px; margin-top: 4px; color:lightgrey;\">" +
                    "<a href=\"https://" + rq.getRemoteHost() + rq.getContextPath() +
                    "/Serviceability?adapter=login\">" +
                    PhraseTags.getPhraseText(PhraseTags.SIGN_IN) +
                    "</a></p>");
        }

        return result.toString();
    }

    // GET requests ONLY come here
    public void doGet (HttpMicroServletRequest rq, HttpMicroServletResponse rs)
    {
        // Copy the logo resource into the cache filesystem if it isn't there yet
        File f = null;
        // Opening the cached logo only tests whether it exists, and the stream is closed at once.
        // A FileNotFoundException triggers a copy of the jar resource into the cache, so the
        // header image under /FS/ can be served.
        String pathToLogoFile = FileSystem.CACHE_FILESYSTEM + LOGO_FILE_NAME;
        try {
            f = new File(FileSystem.getActualPath(pathToLogoFile));
            FileInputStream fis = new FileInputStream(f);
            fis.close();
        } catch (FileNotFoundException e) {
            JarFileUtil.getSingleton().copyResourceToFile(pathToLogoFile, "/resources/images/web/" + LOGO_FILE_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // adapterX asks for a raw XML statistic and takes precedence over adapter; otherwise
        // adapter selects the HTML page, with the defaults set further down.
        String adapter = rq.getParameter("adapter");
        String adapterX = rq.getParameter("adapterX");

        FileWriter outw = rs.getFileWriter();
        if (adapterX != null) {
            outw = rs.getFileWriter();
            rs.setContentType(12);
            XmlFrameable xml = null;
            // Maps each adapterX name to a freshly built property object; the Ethernet and port
            // objects are updated before they are serialized. The access port (argument 4) is
            // served only when the device has a PC port. Otherwise xml stays null and the response
            // body stays empty. The network port uses argument 5.
            if (adapterX.equals("device.statistics.device")) {
                xml = new NativeDevInfoProperty();
            } else if (adapterX.equals("device.statistics.ethernet")) {
                NativeEthernetInfoProperty e = new NativeEthernetInfoProperty();
                e.update();
                xml = e;
            } else if (adapterX.equals("device.statistics.configuration")) {
                xml = new NetConfig();
            } else if (adapterX.equals("device.statistics.port.access")) {
                if (DeviceNetworkCapabilities.hasPCPort()) {
                    NativePortInfoProperty e = new NativePortInfoProperty(4);
                    e.update();
                    xml = e;
                }
            } else if (adapterX.equals("device.statistics.port.network")) {
                NativePortInfoProperty e = new NativePortInfoProperty(5);
                e.update();
                xml = e;
            } else if (adapterX.equals("device.statistics.streaming.0")) {
                xml = new NativeStreamingStatProperty(0);
            } else if (adapterX.equals("device.statistics.streaming.1")) {
                xml = new NativeStreamingStatProperty(1);
            } else if (adapterX.equals("device.statistics.streaming.2")) {
                xml = new NativeStreamingStatProperty(2);
            } else if (adapterX.equals("device.statistics.streaming.3")) {
                xml = new NativeStreamingStatProperty(3);
            } else if (adapterX.equals("device.statistics.streaming.4")) {
                xml = new NativeStreamingStatProperty(4);
            } else {
                // Any other adapterX is looked up as a property name, and its XML is written only
                // when that property is a StatusProperty; unknown names or other property types
                // produce an empty body.
                Property statusProperty = getProperty (adapterX);
                if (statusProperty instanceof StatusProperty) {
                    outw.print(((StatusProperty) statusProperty).xmlToString());
                }
            }

            if (xml != null) {
                xml.toXml(outw);
            }

        } else {
            // Regular page
            StringProperty css = null;
            // The charset stays utf-8 unless the device reports unicode as unsupported, in which
            // case the user-locale charset property is used; css stays null on the unicode path,
            // so the ternary below picks utf-8.
            String utf8 = "utf-8";
            if (!((BooleanProperty)(SystemManager.getPropertyManager().getProperty("device.callagent.unicodesupported"))).getValue()) {
                css = (StringProperty)StringProperty.getProperty("device.settings.config.localization.userlocale.charset");
            }

            String charset = (css == null) ? utf8: css.getValue();
            StringBuffer page = new StringBuffer("");
            String title = " ";
            String[] properties = null;

            // getSession(true) asks for a session to be created if none exists. Only editable
            // pages need it, and a null result there ends the request with a 500.
            HttpSession session = rq.getSession(true);
            if (rq.isRequestForEditablePage()) {
                if (session == null) {
                    cip.http.TraceDefaults.traceInterface.error(this.getClass().getName(),"?",
                            "Failed to create a new session");
                    if (rs.getFileWriter () != null)
                        rs.getFileWriter ().print("500 Internal Server Error.");
                    rs.setStatus(3);
                    rs.setError(500);
                    return;
                }

                // On editable pages, a user who is not logged in gets the login content whatever
                // adapter was asked for; a logged-in user with no adapter gets the device
                // information page.
                if (!session.isLoggedIn())
                {
                    cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?",
                            "The user hasn't logged in yet, soft redirect to login page");
                    adapter = "login";
                } else if (adapter == null) {
                    adapter = "device.statistics.device";
                }
            } else { // Read-only page
                // Read-only pages skip the login check entirely and default to device information.
                if (adapter == null) {
                    adapter = "device.statistics.device";
                }
            }

            // This branch answers with the message from HEdgeProvider.signInFromDebugsh and
            // returns before any page frame is written.
            if (adapter.equals("device.huron.login")) {
                debug("login huron from http-client get request");
                String code = rq.getParameter("code");
                String msg = HEdgeProvider.getInstance().signInFromDebugsh(code);
                outw.print(msg);
                rs.setStatus(3);
                rs.setError(0);
                return;
            } else if (adapter.equals("device.statistics.device")) {
                title = PhraseTags.getPhraseText (486);
                // The device labels are sized from what the device reports for key-expansion
                // modules, WLAN and edge support; see getDeviceInfoWindowNames for the count.
                properties = getDeviceInfoWindowNames(DeviceOtherCapabilities.supportKEM());
            } else if (adapter.equals("device.statistics.configuration")) {
                title = PhraseTags.getPhraseText (356);
                properties = (new NetConfig ()).getPhrases ();
            } else if ((adapter.equals("device.statistics.port.access") && DeviceNetworkCapabilities.hasPCPort()) || adapter.equals("device.statistics.port.network")) {
                title = PhraseTags.getPhraseText (510);
                // Both port pages use these forty labels. The access-port name reaches this branch
                // only when the device has a PC port; otherwise it falls through with no title or
                // labels.
                properties = new String[40];
                properties[0] = PhraseTags.getPhraseText (262);
                properties[1] = PhraseTags.getPhraseText (264);
                properties[2] = PhraseTags.getPhraseText (265);
                properties[3] = PhraseTags.getPhraseText (266);
                properties[4] = PhraseTags.getPhraseText (267);
                properties[5] = PhraseTags.getPhraseText (268);
                properties[6] = PhraseTags.getPhraseText (269);
                properties[7] = PhraseTags.getPhraseText (270);
                properties[8] = PhraseTags.getPhraseText (271);
                properties[9] = PhraseTags.getPhraseText (272);
                properties[10] = PhraseTags.getPhraseText (273);
                properties[11] = PhraseTags.getPhraseText (274);
                properties[12] = PhraseTags.getPhraseText (275);
                properties[13] = PhraseTags.getPhraseText (276);
                properties[14] = PhraseTags.getPhraseText (277);
                properties[15] = PhraseTags.getPhraseText (278);
                properties[16] = PhraseTags.getPhraseText (280);
                properties[17] = PhraseTags.getPhraseText (281);
                properties[18] = PhraseTags.getPhraseText (282);
                properties[19] = PhraseTags.getPhraseText (283);
                properties[20] = PhraseTags.getPhraseText (301);
                properties[21] = PhraseTags.getPhraseText (286);
                properties[22] = PhraseTags.getPhraseText (287);
                properties[23] = PhraseTags.getPhraseText (288);
                properties[24] = PhraseTags.getPhraseText (958);
                properties[25] = PhraseTags.getPhraseText (957);
                properties[26] = PhraseTags.getPhraseText (956);
                properties[27] = PhraseTags.getPhraseText (955);
                properties[28] = PhraseTags.getPhraseText (954);
                properties[29] = PhraseTags.getPhraseText (953);
                properties[30] = PhraseTags.getPhraseText (952);
                properties[31] = "CDP " + PhraseTags.getPhraseText (707);
                properties[32] = "CDP " + PhraseTags.getPhraseText (708);
                properties[33] = "CDP " + PhraseTags.getPhraseText (714);
                properties[34] = "CDP " + PhraseTags.getPhraseText (709);
                properties[35] = "LLDP " + PhraseTags.getPhraseText (707);
                properties[36] = "LLDP " + PhraseTags.getPhraseText (708);
                properties[37] = "LLDP " + PhraseTags.getPhraseText (714);
                properties[38] = "LLDP " + PhraseTags.getPhraseText (709);

                // The last label reuses the phrase that also serves as this page's title.
                properties[39] = PhraseTags.getPhraseText (510);
            } else if (adapter.equals("device.statistics.ethernet")) {
                title = PhraseTags.getPhraseText (509);
                // Nine labels for the Ethernet page; the value loop stops at the shorter of this
                // array and the Ethernet property's values.
                properties = new String[9];
                properties[0] = PhraseTags.getPhraseText (298);
                properties[1] = PhraseTags.getPhraseText (287);
                properties[2] = PhraseTags.getPhraseText (288);
                properties[3] = PhraseTags.getPhraseText (856);
                properties[4] = PhraseTags.getPhraseText (305);
                properties[5] = PhraseTags.getPhraseText (267);
                properties[6] = PhraseTags.getPhraseText (266);
                properties[7] = PhraseTags.getPhraseText (268);
                properties[8] = PhraseTags.getPhraseText (740);
            } else if (adapter.equals("device.statistics.streaming.0") ||
                    adapter.equals("device.statistics.streaming.1") ||
                    adapter.equals("device.statistics.streaming.2") ||
                    adapter.equals("device.statistics.streaming.3") ||
                    adapter.equals("device.statistics.streaming.4"))
            {
                // All five streaming pages share one label set; the stream number only changes
                // which NativeStreamingStatProperty index supplies the values.
                title = PhraseTags.getPhraseText (490);
                properties = new String[] {PhraseTags.getPhraseText (234),
                        PhraseTags.getPhraseText (235),
                        PhraseTags.getPhraseText (239),
                        PhraseTags.getPhraseText (891),
                        PhraseTags.getPhraseText (202),
                        PhraseTags.getPhraseText (242),
                        PhraseTags.getPhraseText (243),
                        PhraseTags.getPhraseText (744),
                        PhraseTags.getPhraseText (892),
                        PhraseTags.getPhraseText (893),
                        PhraseTags.getPhraseText (248),
                        PhraseTags.getPhraseText (747),
                        PhraseTags.getPhraseText (743),
                        PhraseTags.getPhraseText (894),
                        PhraseTags.getPhraseText (895),
                        PhraseTags.getPhraseText (253),
                        PhraseTags.getPhraseText (254),
                        PhraseTags.getPhraseText (844),
                        PhraseTags.getPhraseText (845),
                        PhraseTags.getPhraseText (846),
                        PhraseTags.getPhraseText (847),
                        PhraseTags.getPhraseText (858),
                        PhraseTags.getPhraseText (848),
                        PhraseTags.getPhraseText (849),
                        PhraseTags.getPhraseText (850),
                        PhraseTags.getPhraseText (851),
                        PhraseTags.getPhraseText (852),
                        PhraseTags.getPhraseText (890),
                        PhraseTags.getPhraseText (748),
                        PhraseTags.getPhraseText (898),
                        PhraseTags.getPhraseText (886),
                        PhraseTags.getPhraseText (887),
                        PhraseTags.getPhraseText (897),
                        PhraseTags.getPhraseText (749),
                        PhraseTags.getPhraseText (888),
                        PhraseTags.getPhraseText (889),
                        PhraseTags.getPhraseText (1522),
                        PhraseTags.getPhraseText (1523),
                        PhraseTags.getPhraseText (4120),
                        PhraseTags.getPhraseText (4121),
                        PhraseTags.getPhraseText (4122),
                        PhraseTags.getPhraseText (4360),
                        PhraseTags.getPhraseText (4123),
                        PhraseTags.getPhraseText (4124),
                        PhraseTags.getPhraseText (4125),
                        PhraseTags.getPhraseText (4126),
                        PhraseTags.getPhraseText (4127),
                        PhraseTags.getPhraseText (4128),
                        PhraseTags.getPhraseText (4361),
                        PhraseTags.getPhraseText (4129),
                        PhraseTags.getPhraseText (4130),
                        PhraseTags.getPhraseText (4131),
                        PhraseTags.getPhraseText (4132),
                        PhraseTags.getPhraseText (4133),
                        PhraseTags.getPhraseText (4134),
                        PhraseTags.getPhraseText (4135),
                        PhraseTags.getPhraseText (4136),
                        PhraseTags.getPhraseText (4137),
                        PhraseTags.getPhraseText (4138),
                        PhraseTags.getPhraseText (4139),
                        PhraseTags.getPhraseText (4140),
                        PhraseTags.getPhraseText (4497),
                        PhraseTags.getPhraseText (4498),
                        PhraseTags.getPhraseText (4499),
                        PhraseTags.getPhraseText (4500),
                        PhraseTags.getPhraseText (4501),
                        PhraseTags.getPhraseText (4502),
                        PhraseTags.getPhraseText (4503),
                        PhraseTags.getPhraseText (4504),
                        PhraseTags.getPhraseText (4505),
                        PhraseTags.getPhraseText (4506),
                        PhraseTags.getPhraseText (4507)};

            } else if (adapter.equals("device.statistics.consolelog")) {
                // The console log and core dump pages show one row with a blank label; its value
                // is the property's whole text, written without escaping.
                properties = new String[1];
                title = PhraseTags.getPhraseText (790);
                properties[0] = " ";
            } else if (adapter.equals("device.statistics.coredumps")) {
                properties = new String[1];
                title = PhraseTags.getPhraseText (791);
                properties[0] = " ";

            } else if (adapter.equals("device.settings.status.messages")) {
                // Status messages and alarm display set only a title. With no label array, the
                // body is filled by the StatusProperty fallback below.
                title = PhraseTags.getPhraseText (375);
            } else if (adapter.equals("device.trace.display.alarm")) {
                title = PhraseTags.getPhraseText (386);
            /******************** wlan ********************/
            } else if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapter.equals("certificate")) {
                title = PhraseTags.getPhraseText (4939);
            } else if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapter.equals("datetime")) {
                title = PhraseTags.getPhraseText (5101);
            } else if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapter.equals("restart")) {
                title = PhraseTags.getPhraseText (4942);
            /**** LOGIN/LOGOUT whitelist for unauthenticated users ****/
            } else if (adapter.equals("login")) {
                // login and logout have their own titles, so a user redirected to adapter=login
                // above still gets a titled page.
                title = PhraseTags.getPhraseText (5114);
            } else if (adapter.equals("logout")) {
                if (cip.http.TraceDefaults.checkLevel(Level.INFO)) {
                    cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?",username+" has logged out");
                }
                rq.cleanUpSession();
                title = PhraseTags.getPhraseText (5115);
            }
            rs.setContentType(0);
            StringProperty modelNumProperty = (StringProperty)getProperty("device.settings.modelnumber");

            page.append ("<HTML>\n<HEAD>");
            page.append ("<META http-equiv=\"Content-Type\" content=\"text/html; charset=" + charset + "\">");
            // Editable pages reload every IDLE_SESSION_REFRESH_TIME_SEC seconds; read-only pages
            // get no refresh.
            if (rq.isRequestForEditablePage())
                page.append ("<META http-equiv=\"refresh\" content=\"" + IDLE_SESSION_REFRESH_TIME_SEC + "\">");

            page.append ("<TITLE>Example Vendor</TITLE>\n");
 // Javascript processing must only occur if wlan is enabled, the request is for editable page, the page is datetime
            if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapter.equals("datetime")) {
                page.append(BuildJavascriptHeader());
            }

            page.append ("</HEAD>\n");

            // The same three conditions that added the script also add an onLoad handler that
            // calls init(), which starts the browser clock feeding the local-time field.
            String body_wlan = (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapter.equals("datetime")) ? "onLoad=\"javascript:init()\"" : "";
            page.append ("<BODY bgcolor=\"#FFFFFF\" link=\"#FFFFFF\" vlink=\"#FFFFFF\" alink=\"#FFFFFF\" text=\"#003031\" " + body_wlan + ">");

            // Header row: the logo cell links out and shows the cached logo, and the title cell
            // follows it.
            page.append ("<TABLE BORDER=\"1\" WIDTH=\"100%\" HEIGHT=\"100%\" CELLSPACING=\"0\" CELLPADDING=\"0\" " +
                    "bordercolor=\"#003031\"><TR>\n" +
                    "<td WIDTH=\"200\" HEIGHT=\"100\" ALIGN=center>" +
                    "<A HREF=\"http://www.vendor.example\"><IMG SRC=\"/FS/" + LOGO_FILE_NAME + "\"></A>" +
                    "</TD>" +
                    "<td HEIGHT=\"50\" bgcolor=\"#003031\">");
            // The sign-in or sign-out line appears only on editable pages.
            if (rq.isRequestForEditablePage())
                page.append(getLoggedInStatus(rq));

            page.append(
                    "<p ALIGN=center style=\"margin-top: 0px;\"><B><font color=\"#FFFFFF\" size=\"6\">" + title +
                            "</FONT></B>" +
                            "<p ALIGN=center><B><font color=\"#FFFFFF\" size=\"4\">Example IP Phone " + modelNumProperty +
                            " ( " + ((StringProperty)getProperty("device.settings.network.hostname")).getValue () +
                            " )</FONT></FONT></B></TD>\n</TR>\n" +
                            "<TR>" +
                            "<td WIDTH=\"200\" ALIGN=center VALIGN=top bgcolor=\"#003031\">");

            // Navigation column. doPost writes the same links, so a change to this list needs the
            // same change there.
            page.append ("<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");
            // links on the left side of the page
            page.append ("<TR>\n<TD><a href=\"/CGI/Java/Serviceability?adapter=device.statistics.device\">" +
                    PhraseTags.getPhraseText (486) +
                    "</A></TD></TR>\n");
            page.append ("<TR>\n<TD><a href=\"/CGI/Java/Serviceability?adapter=device.statistics.configuration\">" +
                    PhraseTags.getPhraseText (356) +
                    "</A></TD></TR>\n");

            /******************** wlan ********************/
            if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage()){
                page.append ("<TR><TD><B><font color='#FFFFFF'>"+
                        PhraseTags.getPhraseText (1486) +
                        "</FONT></B></TD></TR>");
                page.append ("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=certificate\">" +
                        PhraseTags.getPhraseText (4939) +
                        "</A></TD>\n</TR>");
            }
            page.append ("<TR><TD><B><font color='#FFFFFF'>"+
                    PhraseTags.getPhraseText (382) +
                    "</FONT></B></TD></TR>");
            page.append ("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.ethernet\">" +
                    PhraseTags.getPhraseText (509) +
                    "</A></TD>\n</TR>");
            if (DeviceNetworkCapabilities.hasPCPort()) {
                page.append ("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.port.access\">" +
                        PhraseTags.getPhraseText (495) +
                        "</A></TD></TR>");
            }
            page.append ("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.port.network\">" +
                    PhraseTags.getPhraseText (492) +
                    "</A></TD></TR>");

            page.append (
                    "<TR><TD><B><font color='#FFFFFF'>"+
                            PhraseTags.getPhraseText (489) +
                            "</FONT></B></TD></TR>" +
                            "<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" +
                            "device.statistics.consolelog" + "\">" +
                            PhraseTags.getPhraseText (790) +
                            "</A></TD>" +
                            "<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" +
                            "device.statistics.coredumps" + "\">" +
                            PhraseTags.getPhraseText (791) +
                            "</A></TD>" +
                            "<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" +
                            "device.settings.status.messages" + "\">" +
                            PhraseTags.getPhraseText (375) +
                            "</A></TD>" +
                            "</TR>\n<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" +
                            "device.trace.display.alarm" + "\">" +
                            PhraseTags.getPhraseText (386) +
                            "</A></TD>" +
                            "</TR>\n<TR><TD><B><font color='#FFFFFF'>" +
                            PhraseTags.getPhraseText (490) +
                            "</FONT></B></TD></TR>");
            // Streaming links are labelled 1 to 5 by Streamd, while the adapters they open are
            // numbered 0 to 4.
            page.append (
                    "<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.0\">" +
                            PhraseTags.Streamd.toString (1) +
                            " </A></TD></TR>");
            page.append (
                    "<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.1\">" +
                            PhraseTags.Streamd.toString (2) +
                            " </A></TD></TR>");
            page.append (
                    "<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.2\">" +
                            PhraseTags.Streamd.toString (3) +
                            " </A></TD></TR>");
            page.append (
                    "<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.3\">" +
                            PhraseTags.Streamd.toString (4) +
                            " </A></TD></TR>");
            page.append (
                    "<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.4\">" +
                            PhraseTags.Streamd.toString (5) +
                            " </A></TD></TR>");
            /******************** wlan ********************/
            if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage()){
                page.append ("<TR><TD><B><font color='#FFFFFF'>"+
                        PhraseTags.getPhraseText (4940) +
                        "</FONT></B></TD></TR>");
                page.append ("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=datetime\">" +
                        PhraseTags.getPhraseText (5102) +
                        "</A></TD>\n</TR>");
                page.append ("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=restart\">" +
                        PhraseTags.getPhraseText (4941) +
                        "</A></TD>\n</TR>");
            }
            // Closes the navigation column and opens the content table that the rows below fill.
            page.append ("</TABLE>\n</TD>\n<td VALIGN=top><DIV ALIGN=center>\n" +
                    "<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");

            // now we have the values
            // if nothing, give up
            String[] valAndPropVals = null;
            // if values escape
            boolean escape = true;
            // adapter info are all in one place for devices and network
            if (adapter.equals("device.statistics.device")) {
                // Each statistic object is created for this request and updated before its values
                // are read, so the page shows values as of this request.
                NativeDevInfoProperty d = new NativeDevInfoProperty();
                d.update();
                valAndPropVals = d.getValue();
            } else if (adapter.equals("device.statistics.ethernet")) {
                NativeEthernetInfoProperty r = new NativeEthernetInfoProperty();
                r.update();
                valAndPropVals = r.getValue();
            } else if (adapter.equals("device.statistics.configuration")) {
                NetConfig config = new NetConfig ();
                config.update ();
                valAndPropVals = config.getValue ();
            } else if (adapter.equals("device.statistics.port.access") && DeviceNetworkCapabilities.hasPCPort()) {
                NativePortInfoProperty n = new NativePortInfoProperty(4);
                n.update();
                valAndPropVals = n.getValue();
            } else if (adapter.equals("device.statistics.port.network")) {
                NativePortInfoProperty n = new NativePortInfoProperty(5);
                n.update();
                valAndPropVals = n.getValue();

            } else if (adapter.equals("device.statistics.streaming.0")) {
                NativeStreamingStatProperty ns = new NativeStreamingStatProperty(0);
                ns.update();
                valAndPropVals = ns.getValue();
            } else if (adapter.equals("device.statistics.streaming.1")) {
                NativeStreamingStatProperty ns = new NativeStreamingStatProperty(1);
                ns.update();
                valAndPropVals = ns.getValue();
            } else if (adapter.equals("device.statistics.streaming.2")) {
                NativeStreamingStatProperty ns = new NativeStreamingStatProperty(2);
                ns.update();
                valAndPropVals = ns.getValue();
            } else if (adapter.equals("device.statistics.streaming.3")) {
                NativeStreamingStatProperty ns = new NativeStreamingStatProperty(3);
                ns.update();
                valAndPropVals = ns.getValue();
            } else if (adapter.equals("device.statistics.streaming.4")) {
                NativeStreamingStatProperty ns = new NativeStreamingStatProperty(4);
                ns.update();
                valAndPropVals = ns.getValue();
            } else if (adapter.equals("device.statistics.consolelog")) {
                // Cleared and then updated so the text reflects the current log rather than
                // anything left in the object; escape is turned off so the text is written as it
                // stands.
                NativeConsoleLogProperty ns = new NativeConsoleLogProperty();
                ns.clear();
                ns.update();
                valAndPropVals = new String[1];
                valAndPropVals[0] = ns.toString();
                escape = false;
            } else if (adapter.equals("device.statistics.coredumps")) {
                NativeCoreDumpProperty ns = new NativeCoreDumpProperty();
                ns.clear();
                ns.update();
                valAndPropVals = new String[1];
                valAndPropVals[0] = ns.toString();
                escape = false;
                /******************** wlan ********************/
            } else if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapter.equals("certificate")) {
                // These branches append their own HTML and leave valAndPropVals null, so the
                // status fallback below still runs. It adds rows only if a StatusProperty exists
                // under the adapter's name.
                page.append(buildCertificateTable(session));
            } else if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapter.equals("datetime")) {
                page.append(buildDateAndTimeTable(null, session));
            } else if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && adapter.equals("restart")) {
                page.append(buildSystemRestartPrompt(session));
            } else if (adapter.equals("login")) {
                page.append(generateLoginPage(rq));
            } else if (adapter.equals("logout")) {
                page.append("<TR>\n" +
                        "    <TD> <font color=\"red\">"
                        + PhraseTags.getPhraseText(PhraseTags.USR_SIGN_OUT_SUCCESS) +
                        "</font></TD>\n" +
                        "</TR>\n");
            } else {
                // Unknown adapters, and the access-port page on a device without a PC port, reach
                // the fallback with no values.
                valAndPropVals = null;
            }

            // Without a value list, fall back to showing the adapter's status property
            if (valAndPropVals == null) {

                // The adapter string doubles as a property name. Each value is escaped and written
                // in its own row, stopping at the first null entry.
                Property statusProperty = getProperty (adapter);

                if (statusProperty instanceof StatusProperty) {
                    String[] values = ((StatusProperty)statusProperty).getValue ();
                    for (int i = 0; i < values.length; i++) {
                        if (values[i] == null) {
                            break;
                        }
                        page.append ("<TR><td width=20></TD>" +
                                "<TD><B>" + XssEscapeStr(values[i]) + "</B></TD></TR>");
                    }
                }
            } else {
                // Rows pair labels with values by index and stop at the shorter array: nine
                // Ethernet labels against twelve values give nine rows. Labels are written as they
                // are; values are escaped unless escape was turned off.
                for (int i = 0; i < valAndPropVals.length && i < properties.length; i++) {
                    if (escape == true) {
                        page.append ("<TR><TD><B> " + properties[i] +
                                "</B></TD><td width=20></TD><TD><B>" + XssEscapeStr(valAndPropVals[i]) + "</B></TD></TR>");
                    }
                    else {
                        page.append ("<TR><TD><B> " + properties[i] +
                                "</B></TD><td width=20></TD><TD><B>" + valAndPropVals[i] + "</B></TD></TR>");
                    }
                }
            }
            page.append ("</TABLE></DIV></TD></TR></TABLE></BODY></HTML>");
            outw.print (page.toString());
        } //else ...

        // The status and error code are set after the body is written, on both the XML path and
        // the HTML path.
        rs.setStatus(3);
        rs.setError(0);

    } // doGet() REGULAR PAGE


    /**
     * Builds the device-information labels, whose order has to match NativeDevInfoProperty's
     * values because doGet pairs them by index. The size is 18 + maxKEMs + 5 per active module +
     * WLAN + edge + 4, covering the 22 fixed entries plus the optional ones. For example, two
     * supported modules, one active, WLAN and no edge give 18 + 2 + 5 + 2 + 0 + 4 = 31 entries,
     * and the writes below fill exactly 31.
     */
    private static final String[] getDeviceInfoWindowNames(boolean isKemSupported)
    {
        // The active-module count is read only when that property exists; otherwise it stays zero
        // and adds no rows.
        int maxKEMs = DeviceLines.getMaxKEMSupported();
        int activeKEMs = 0;
        if (Property.propertyExists("device.settings.config.addon.kem.active.count"))
        {
            activeKEMs = ((IntegerProperty)Property.getProperty("device.settings.config.addon.kem.active.count")).getValue();
        }
        int wlanInfoLength = 0;
        if (DeviceNetworkCapabilities.supportsWlan())
        {
            wlanInfoLength = 2;
        }
        int edgeInfoLen = 0;
        if (DeviceNetworkCapabilities.supportsEdgeHuron())
        {
            edgeInfoLen = 3;
        }
        // wlanInfoLength is 2 because two WLAN labels are added, one on each side of the 201
        // label, and edgeInfoLen is 3 for the three edge labels, so every slot gets written.
        String[] properties = new String [18 + maxKEMs + activeKEMs*5 + wlanInfoLength + edgeInfoLen + 4];
        int i = 0;
        if (edgeInfoLen > 0)
        {
            properties[i++] = PhraseTags.getPhraseText (4990);
            properties[i++] = PhraseTags.getPhraseText (5002);
            properties[i++] = PhraseTags.getPhraseText (4994);
        }
        if (wlanInfoLength > 0)
        {
            properties[i++] = PhraseTags.getPhraseText (4211);
        }
        properties[i++] = PhraseTags.getPhraseText (201);
        if (wlanInfoLength > 0)
        {
            properties[i++] = PhraseTags.getPhraseText (4213);
        }
        properties[i++] = PhraseTags.getPhraseText (202);
        properties[i++] = PhraseTags.getPhraseText (592);
        properties[i++] = PhraseTags.getPhraseText (593);
        properties[i++] = PhraseTags.getPhraseText (594);
        properties[i++] = PhraseTags.getPhraseText (476);
        // One numbered label per supported module, counted from 1.
        for (int j=0; j < maxKEMs; j++)
        {
            properties[i++] = PhraseTags.KEM_D.toString (j+1);
        }
        properties[i++] = PhraseTags.getPhraseText (595);
        properties[i++] = PhraseTags.getPhraseText (596);
        properties[i++] = PhraseTags.getPhraseText (625);
        properties[i++] = PhraseTags.getPhraseText (626);
        properties[i++] = "UDI";
        // put in slots so we can retain the same number of properties
        properties[i++] = "";
        properties[i++] = "";
        properties[i++] = "";
        properties[i++] = "";
        // Each active module adds a UDI label plus four blank slots, matching the 5 per module in
        // the size formula.
        for (int j=0; j < activeKEMs; j++)
        {
            properties[i++] = PhraseTags.KEM_D.toString (j+1) + " UDI";
            // put in slots so we can retain the same number of properties
            properties[i++] = "";
            properties[i++] = "";
            properties[i++] = "";
            properties[i++] = "";
        }

        // Seven closing labels. Together with the six fixed labels before the module list, the
        // five after it and the four blank slots, they make the 22 fixed entries.
        properties[i++] = PhraseTags.getPhraseText (865);
        properties[i++] = PhraseTags.getPhraseText (866);
        properties[i++] = PhraseTags.getPhraseText (864);
        properties[i++] = PhraseTags.getPhraseText (1119);
        properties[i++] = PhraseTags.getPhraseText (1118);
        properties[i++] = PhraseTags.getPhraseText (1120);
        properties[i++] = PhraseTags.getPhraseText (1217);

        return properties;
    }

    /**
     * Extracts the multipart boundary from the Content-Type header. Parameters are split on ';' or
     * ',' with names lower-cased, so "multipart/form-data; Boundary=abc" yields the bytes of
     * "abc". It returns null when there is no boundary parameter or when any Throwable is raised,
     * and parseFormResults then fails.
     */
    private byte[] getBoundary (String contentType)
    {
        cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Enter getBoundary()..... ");

        byte[] boundary = null;
        try
        {
            ParameterParser parser = new ParameterParser();
            parser.setLowerCaseNames(true);
            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","parser: "+ parser.toString ());
            // Get boundary.
            String boundaryStr = (String)((HashMap)parser.parse(contentType, new char[] {';', ','})).get("boundary");
            if (boundaryStr == null)
            {
                return null;
            }
            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","boundaryStr =  "+ boundaryStr);
            try {
                // ISO-8859-1 maps each char below 256 to exactly one byte, matching how the
                // boundary text appears in the raw body.
                boundary = boundaryStr.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                // If the encoding is not supported, fall back to the platform default.
                boundary = boundaryStr.getBytes();
            }
        }
        catch (Throwable e)
        {
            StringBuffer msg = new StringBuffer("Exception happened: ");
            msg.append(e.getMessage());
            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?", msg.toString());
        }
        return boundary;
    } //getBoundary

   /**
    * Parses the <tt>Content-disposition</tt> header of the current part and
    * reads the part's body into the matching form field (uploaded
    * certificate file, username, password or CSRF token).
    *
    * @param contentDisposition The content-disposition header of the current part.
    * @param stream The multipart stream positioned at the part's body.
    */
    private void getFileName(String contentDisposition, MultipartStream stream) throws Throwable
    {
        // The headers string holds every header line of the current part, as returned by
        // readHeaders.
        cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Enter getFileName(): "+contentDisposition
);
        // Extract the filename from the header
        String pContentDisposition = contentDisposition.substring("Content-Disposition: ".length());

        cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","pContentDisposition: "+pContentDisposition);
        if ( (pContentDisposition != null) )
        {
            // The lower-cased copy is used only for the prefix test. The parser works on the
            // original text, lower-casing parameter names but not values.
            String localContentDisposition = pContentDisposition.toLowerCase(Locale.ENGLISH);

            if (localContentDisposition.startsWith("form-data") || localContentDisposition.startsWith("attachment"))
            {

                ParameterParser parser = new ParameterParser();
                parser.setLowerCaseNames(true);

                // Parse the content-disposition line
                HashMap params = (HashMap)parser.parse(pContentDisposition, ';');
                HashMap params1 = params;
                if (params1.containsKey("name"))
                {
                    String name = (String)params1.get("name");
                    if ( name.equals("rootca"))
                    {
                        cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","found key rootca. ");
                        String filename = (String)params1.get("filename");
                        if ( filename != null) {

                            // Searches for a closing quote from index 1. For ca.pem wrapped in
                            // quotes, the closing quote is at 7 and substring(1, 7) gives ca.pem;
                            // with no quote, the whole value is kept.
                            int endIndex = filename.indexOf('\"', 1);
                            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?", "endIndex = "+ endIndex);
                            // the parser leaves the quotes on when another header line follows; keep only
                            // the last path element so the file stays in the target directory
                            rootca = new File(endIndex < 0 ? filename : filename.substring(1, endIndex)).getName();
                            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?", "Got rootca = "+ rootca);
                            // The whole file body is buffered in memory, then written to the
                            // rootca directory with ".up" appended, so an upload named ca.pem is
                            // stored as ca.pem.up.
                            ByteArrayOutputStream baos =new ByteArrayOutputStream();
                            stream.readBodyData(baos);
                            usercertFileName = "/usr/local/wifi/rootca/" + rootca+".up";
                            writeByteArraytoFile(baos, usercertFileName);
                        }
                    }
                    else if (name.equals("usercert"))
                    {
                        cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","found key usercert. ");
                        String filename = (String)params1.get("filename");
                        if ( filename != null) {

                            // Same quote handling as for rootca; the stored name gets ".up"
                            // appended in the usercert directory.
                            int endIndex = filename.indexOf('\"', 1);
                            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?", "endIndex = "+ endIndex);
                            // the parser leaves the quotes on when another header line follows; keep only
                            // the last path element so the file stays in the target directory
                            usercert = new File(endIndex < 0 ? filename : filename.substring(1, endIndex)).getName();
                            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?", "Got usercert = "+ usercert);
                            ByteArrayOutputStream baos =new ByteArrayOutputStream();
                            stream.readBodyData(baos);
                            usercertFileName = "/usr/local/wifi/usercert/" + usercert+".up";
                            writeByteArraytoFile(baos, usercertFileName);
                        }
                    }
                    else if (name.equals("username"))
                    {
                        // Text fields are read as the whole part body decoded as UTF-8; a part
                        // whose name matches none of these branches is left unread.
                        username = parseMultipartStreamValue(stream);

                        cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","reading username from form");
                    }
                    else if (name.equals("userPassword"))
                    {
                        userPassword = parseMultipartStreamValue(stream);

                        cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","reading userPassword from form");
                    }
                    else if (name.equals(CSRFName))
                    {
                        CSRFToken = parseMultipartStreamValue(stream);

                        cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","reading CSRF Token: "+CSRFToken);
                    }
                }
            }
        }
        return;
    } //getFileName

    /**
     * Returns the login content. It is empty, with an error trace, when the session is missing; a
     * multipart form posting to adapter=loginPost when the user is not logged in; or a success
     * line naming the user when already logged in.
     */
    private String generateLoginPage(HttpMicroServletRequest rq)
    {
        StringBuffer page = new StringBuffer("");
        HttpSession session = rq.getSession();

        if (session == null) {
            cip.http.TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Failed to create a new session");
        }
        else if (!session.isLoggedIn()) {
            // The action is an https URL built from rq.getRemoteHost() and the context path.
            // Multipart encoding sends each field as its own part for getFileName, and the hidden
            // field carries the session's current token.
            page.append(
                    "<TR>\n"+
                            "    <TD><form action=\"https://" + rq.getRemoteHost() + rq.getContextPath() +
                            "/Serviceability?adapter=loginPost\" method=\"POST\" " +
                            "enctype=\"multipart/form-data\" " +
                            "autocomplete=\"off\">\n"+
                            "    <input type=\"hidden\" name=\""+CSRFName+"\" value=\""+session.getCsrfToken()+"\">\n"+
                            "    <B>" + PhraseTags.getPhraseText(PhraseTags.UserName) + " " +
                            "<input type=\"text\" name=\"username\" required>" + "<br><br>" + "</B>\n" +
                            "    <B>" + PhraseTags.getPhraseText(PhraseTags.Password) + " " +
                            "<input type=\"password\" name=\"userPassword\" required>" + "<br><br>" + "</B>" +
                            "    <input type=\"submit\" value=\""+PhraseTags.getPhraseText(PhraseTags.Submit)+"\">\n" +
                            "</form></TD>\n"+
                            "</TR>\n");
        } else {
            page.append(
                    "<TR>\n"+
                            "    <TD> <font color=\"red\">"
                                + PhraseTags.USR_SIGN_IN_SUCCESS.toString(session.getUsername()) +
                            "</font></TD>\n"+
                            "</TR>\n");
        }

        return page.toString();
    }

    /**
     * Parse string value from multipart stream
     *
     * @return the string value from stream
     */
    private String parseMultipartStreamValue(MultipartStream stream) throws Exception{
        // Reads the current part's body to its end. It has to be called after readHeaders for that
        // part and before readBoundary, since the stream only moves forward.
        ByteArrayOutputStream baos =new ByteArrayOutputStream();
        stream.readBodyData(baos);
        return baos.toString("UTF-8");
    }

    /**
     * Check if the CSRF Token in session or the POST params is correct
     * By comparing the CSRF token generated in form and session variable
     *
     * @return boolean True for correct token, false for wrong token or null token
     */
    private boolean checkCSRFToken(HttpSession session){
        // Fails on a null token, or on one that StringUtil.isBase64 rejects, before comparing with
        // the session's token by exact string equality.
        if(CSRFToken == null || !StringUtil.isBase64(CSRFToken))
            return false;

        String CSRFToken_Session = session.getCsrfToken();
        return CSRFToken_Session.equals(CSRFToken);
    }

    /**
     * Handle CSRF Token error
     * By comparing the CSRF token generated in form and session variable
     *
     * @return boolean True for valid token, false for invalid token
     */
    private boolean validateCSRFToken(HttpSession session){
        //before comparing, we must decode the token from the GET/POST request
        if (CSRFToken != null)
            CSRFToken = URLDecoder.decode(CSRFToken);
        // URLDecoder turns "%2B" into "+", "%3D" into "=" and a literal "+" into a space, so the
        // comparison uses the decoded form. A mismatch replaces the session token, so any page
        // still holding the old token has to be reloaded before its forms pass again.
        if (checkCSRFToken(session)) {
            return true;
        } else {
            cip.http.TraceDefaults.traceInterface.error(this.getClass().getName(),"?","Failed to validate the CSRF Token");
            session.setNewCsrfToken();
            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Reseting CSRF Token after failed CSRF Token encountered.");
            return false;
        }
    }

    /**
     * Parses the request's multipart body into the instance fields and returns 0 on success or 1
     * on failure; a parse error and a token mismatch both give 1. The token check runs even after
     * a parse error, so a failed parse without a valid token also rotates the session token.
     */
    private int parseFormResults (HttpMicroServletRequest rq)
    {
        int retval = 0;

        try {
            ByteArrayInputStream bais = rq.getPostDataStream();

            String contentType = rq.getContentType();
            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","contentType: "+contentType);
            // A null boundary makes new String(boundary) just below throw, and the catch turns
            // that into a result of 1.
            byte[] boundary = getBoundary(contentType);
            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","boundary: "+String.valueOf(( new String(boundary))));

            MultipartStream multipartStream = new MultipartStream(bais, boundary);

            // skipPreamble returns false when no boundary is found in the body, and then no parts
            // are read.
            boolean nextPart = multipartStream.skipPreamble();
            if (!nextPart){
                cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","nextPart is false!!!!!!!!!!!!");
            }
            while (nextPart)
            {
                String headers = multipartStream.readHeaders();
                cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Headers: " + headers);

                // Once the user certificate part has been read, the next part holds the certificate password
                if (usercert != null)
                {
                    // The upload form lists the token, the file and then the password, so the
                    // token has already been read here. A token part placed after the file part
                    // would be taken as the password, and the token check would fail.
                    certPassword = parseMultipartStreamValue(multipartStream);

                    cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","reading certPassword");
                    break;
                }
                // getFileName dispatches on the part's name and reads its body when the name is
                // one it handles.
                getFileName(headers, multipartStream);
                // readBoundary returns false after the closing boundary, which ends the loop.
                nextPart = multipartStream.readBoundary();
            }
        }
        catch (Throwable e){
            cip.http.TraceDefaults.traceInterface.error(this.getClass().getName(),"?","Exception: "+e.getStackTrace());
        // Any Throwable from parsing, including the null-boundary case, marks the result as failed
        // but still falls through to the token check.
        retval = 1;
        }

        // Check CSRF Token
        if(!checkCSRFToken(rq.getSession())){
            // Unlike validateCSRFToken, this compares the multipart token as read, with no URL
            // decoding. On a mismatch, the session gets a new token.
            cip.http.TraceDefaults.traceInterface.error(this.getClass().getName(),"?","Failed to validate the CSRF Token");
            rq.getSession().setNewCsrfToken();
            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Reseting CSRF Token after failed CSRF Token encountered.");
            retval = 1;
        }

        return retval;
    } // parseFormResults

    /**
     * Writes the buffered upload to the given path and syncs the file descriptor so the bytes
     * reach storage before close. Failures are traced at ERROR level and not rethrown; the stream
     * is closed in finally whether or not the write succeeded.
     */
    private void writeByteArraytoFile(ByteArrayOutputStream baos, String usercertFileName) {
        FileOutputStream fos = null;
        try {

            // Open up output stream
            fos = new FileOutputStream(usercertFileName);
            // Write the incoming file to flash
            baos.writeTo(fos);
            fos.getFD().sync();

        }
        catch (Exception e) {
            if (cip.http.TraceDefaults.checkLevel (Level.ERROR))
            {
                cip.http.TraceDefaults.traceInterface.printStackTrace (e);
            }
        } finally {
            // close output stream
            try {
                if (fos != null) fos.close(); // Close output stream
            } catch (IOException e1) {
                if (cip.http.TraceDefaults.checkLevel (Level.ERROR))
                {
                    cip.http.TraceDefaults.traceInterface.printStackTrace (e1);
                }
              }
        }
    }

    /**
     * Handles every form post, dispatching on adapter. Most branches build an HTML fragment in
     * page plus a title, and the shared frame at the end wraps them. A branch that fails a check
     * writes a short status text and returns early, skipping the frame.
     */
    public void doPost (HttpMicroServletRequest rq, HttpMicroServletResponse rs)
    {
        cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Enter doPost: " + rq.getPostDataStream ());

        // Reset per-request form state
        certPassword = null;
        // These fields persist on the servlet between requests. parseFormResults takes the next
        // part as a certificate password once usercert is non-null, so each request has to start
        // with it null.
        rootca = null;
        usercert = null;
        username = null;
        userPassword = null;
        CSRFToken = null;

        StringBuffer page = new StringBuffer("");

        String title = null;

        String adapter = rq.getParameter ("adapter");
        cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","rq: " + rq.getParameter ("adapter"));

        // A session is required for editable requests; without one, the request ends with a 500
        // before any adapter is handled.
        HttpSession session = rq.getSession(true);
        cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","session: "+session);

        if (rq.isRequestForEditablePage() && session == null) {
            cip.http.TraceDefaults.traceInterface.error(this.getClass().getName(),"?", "Failed to create a new session");
            if (rs.getFileWriter() != null)
                rs.getFileWriter().print("500 Internal Server Error.");
            rs.setStatus(3);
            rs.setError(500);
            return;
        }

        // Same edge sign-in path as in doGet: the raw message is returned with no page.
        if (adapter.equals("device.huron.login")) {
            debug("login huron from http-client post request");
            String code = rq.getParameter("code");
            String msg = HEdgeProvider.getInstance().signInFromDebugsh(code);
            FileWriter outw = rs.getFileWriter();
            if (outw != null) outw.print(msg);
            rs.setStatus(3);
            rs.setError(0);
            return;
        }
        if (adapter.equals("loginPost")) {

            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","IN: loginPost");

            // parseFormResults also checks the CSRF token, so a forged or stale form gets a 400
            // before the credentials are examined.
            int retcode = parseFormResults(rq);
            if (retcode != 0)
            {
                cip.http.TraceDefaults.traceInterface.error(this.getClass().getName(),"?","Failed to parse the multipart form from an http POST");

                FileWriter outw = rs.getFileWriter();
                if (outw != null) outw.print("400 Bad Request.");
                rs.setStatus(3);
                rs.setError(400);
                return;
            }

            // Check to see if incoming login attempt is presently blocked
            if (isIPBlocked(rq.getRemoteIP()))
            {
                // The block check runs before the credentials are compared, so a blocked address
                // cannot sign in, even with the right password, until its lock time passes.
                cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?",
                        "IP " + rq.getRemoteIP() + " is blocked from login due to excessive failures!");
                page.append(
                        "</TABLE>\n</TD>\n" +
                                "<td VALIGN=top><DIV ALIGN=center>\n" +
                                "</br>" +
                                "<font color=\"red\">" +
                                PhraseTags.getPhraseText(PhraseTags.USR_SIGN_IN_BLOCKED) + "</font>\n" +
                                "<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");
                title = PhraseTags.getPhraseText(PhraseTags.USR_SIGN_IN_BLOCKED_TITLE);
            } else {
                // Check for properly supplied form data exists
                if (username != null && userPassword != null)
                {
                    // Valid username/password must match the RC Administrator password returned
                    // from the property "device.settings.config.vendorconfig.adminpassword"
                    StringProperty adminPasswordProperty =
                            (StringProperty)SystemManager.getPropertyManager().
                                    getProperty("device.settings.config.vendorconfig.adminpassword");
                    // The expected password is the adminpassword property value, replaced by
                    // FACTORY_RESET_DEFAULT_PW on an out-of-box or factory-reset device.
                    String expectedPasswd = adminPasswordProperty.getValue();
                    if (HttpTask.isOutOfBoxOrFactoryReset()) {
                        expectedPasswd = FACTORY_RESET_DEFAULT_PW;
                    }

                    // Only the user name admin is accepted, and both user name and password must
                    // match exactly, including case. A mismatch counts one failure against the
                    // remote IP and shows the login form again under an error line.
                    if (username.equals("admin") && expectedPasswd.equals(userPassword))
                    {
                        String sessionId = session.getId();
                        if (cip.http.TraceDefaults.checkLevel(Level.INFO)) {
                            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?",
                                    "successfully authenticated username: " + username + " with the session: " + sessionId);
                        }

                        // Marking the session logged in is what later page checks read; the frame
                        // below then adds a one-second redirect to device information.
                        session.setUsername(username);
                        session.setLoggedIn(true);

                        // POST fragments begin by closing the navigation table and cell, because
                        // the shared frame appends the fragment directly after the navigation
                        // links.
                        page.append("</TABLE>\n" +
                                "</TD>\n" +
                                "<td VALIGN=top><DIV ALIGN=center>\n" +
                                "<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");
                        page.append("<TR>\n" +
                                "    <TD> <font color=\"red\">"
                                    + PhraseTags.USR_SIGN_IN_SUCCESS.toString(session.getUsername()) +
                                "</font></TD>\n" +
                                "</TR>\n");
                        title = PhraseTags.getPhraseText(PhraseTags.USR_SIGNED_IN);
                    } else {
                        if (cip.http.TraceDefaults.checkLevel(Level.INFO)) {
                            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                                    "failed to authenticated username and/or password combination");
                        }

                        // Only a completed credential mismatch is counted; missing fields, a bad
                        // parse or a blocked address add no failure.
                        incrAuthFailure(rq.getRemoteIP());
                        page.append("</TABLE>\n" +
                                "</TD>\n" +
                                "<td VALIGN=top><DIV ALIGN=center>\n" +
                                "</br><font color=\"red\">" + PhraseTags.getPhraseText(PhraseTags.USR_SIGN_IN_FAILURE) + "</font>\n" +
                                "<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");
                        page.append(generateLoginPage(rq));
                        title = PhraseTags.getPhraseText(PhraseTags.USR_SIGN_IN_TITLE);
                    }
                }
            }
        }
        else if (adapter.equals("install_usercert"))
        {
            // Shows the user-certificate upload form. The hidden token, the usercert file field
            // and the password field come in that order, which parseFormResults depends on when it
            // takes the part after usercert as the certificate password.
            page.append("</TABLE>\n" +
                    "</TD>\n" +
                    "<td VALIGN=top><DIV ALIGN=center>\n" +
                    "<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");
            page.append("<TR>\n" +
                    "    <TD><form action=\"Serviceability?adapter=upload_usercert\" method=\"post\" " +
                    "enctype=\"multipart/form-data\" autocomplete=\"off\" >\n"+
                    "    <input type=\"hidden\" name=\""+CSRFName+"\" value=\""+session.getCsrfToken()+"\">\n"+
                    "    <B>" + PhraseTags.getPhraseText(PhraseTags.SELECT_USER_CERT_TO_UPLOAD) + " " +
                    "<input type=\"file\" name=\"usercert\" required>" + "<br><br>" + "</B>\n" +
                    "    <B>" + PhraseTags.getPhraseText(PhraseTags.EXTRACT_PASSWORD) + " " +
                    "<input type=\"password\" name=\"password\">" + "<br><br>" + "</B>" +
                    "    <input type=\"submit\" value=\""+PhraseTags.getPhraseText(PhraseTags.UPLOAD)+"\">\n" +
                    "</form></TD>\n" +
                    "</TR>\n");
            title = PhraseTags.getPhraseText(PhraseTags.CERTIFICATES);
        }
        else if (adapter.equals("install_rootcert"))
        {
            // Root CA upload form. It has no password field, so after the file part, parsing
            // continues with whatever parts follow.
            page.append("</TABLE>\n" +
                    "</TD>\n" +
                    "<td VALIGN=top><DIV ALIGN=center>\n" +
                    "<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\" >");
            page.append("<TR>\n" +
                    "    <TD><form action=\"Serviceability?adapter=upload_rootca\" " +
                    "method=\"post\" enctype=\"multipart/form-data\">\n"+
                    "    <input type=\"hidden\" name=\""+CSRFName+"\" value=\""+session.getCsrfToken()+"\">\n"+
                    "    <B>" + PhraseTags.getPhraseText(PhraseTags.SELECT_SERVER_CERT_TO_UPLOAD) + " " +
                    "<input type=\"file\" name=\"rootca\" required>" + "<br><br>" + "</B>\n" +
                    "    <input type=\"submit\" value=\""+PhraseTags.getPhraseText(PhraseTags.UPLOAD)+"\">\n" +
                    "</form></TD>\n" +
                    "</TR>\n");
            title = PhraseTags.getPhraseText(PhraseTags.CERTIFICATES);
        }
        else if (adapter.equals("upload_usercert") || adapter.equals("upload_rootca"))//install certificate
        {
            // An upload needs a logged-in session and a form that parses with a valid token. After
            // that, the file on flash is checked natively and deleted if a check fails.
            int retcode;
            int retcodeVerify = 0;
            int retcodeEncrypt = 0;
            String msg = "";

            if (rejectIfNotLoggedIn(session, rs)) return;
            retcode = parseFormResults(rq);
            if (retcode != 0)
            {
                cip.http.TraceDefaults.traceInterface.error(this.getClass().getName(),"?","Failed to parse the multipart form from an http POST");

                FileWriter outw = rs.getFileWriter();
                if (outw != null) outw.print("400 Bad Request.");
                rs.setStatus(3);
                rs.setError(400);
                return;
            }

            // For a user certificate, the PKCS#12 file is verified with the supplied password and
            // then encrypted with it. If either call returns non-zero, the uploaded file is
            // deleted. The sum passed to buildInstallationResult is 0 only when both succeed, and
            // only then does the restart prompt appear.
            if (usercert != null) {//user cert, need check

                msg = PhraseTags.getPhraseText(PhraseTags.USER_CERT_HAS_BEEN_UPDATED);
                if (retcode != 0) {
                    msg = PhraseTags.FAILED_TO_UPLOAD.toString(usercert);
                } else {
                    //check one: verify the usercert
                    retcodeVerify = NativeHttpTask.verifyPKCS12File(usercertFileName, certPassword);
                    if (retcodeVerify != 0) {
                        msg = PhraseTags.FAILED_TO_VERIFY.toString(usercert);
                    } else { //check two: encrypt the usercert
                        retcodeEncrypt = NativeHttpTask.encryptPKCS12File(usercertFileName, certPassword);
                        if ( retcodeEncrypt != 0)
                            msg = PhraseTags.FAILED_TO_ENCRYPT.toString(usercert);
                    }
                }

                if (retcodeVerify != 0 || retcodeEncrypt != 0) {
                    // delete this file, retcode should be already set
                    java.io.File file;
                    try {
                        cip.http.TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Deleting "+usercertFileName);
                        file = new java.io.File(usercertFileName);
                        file.delete();
                    } catch (Exception e) {
                        cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Exception: "+getStackMsg(e));
                    }
                }

            } else if (rootca != null) {//root ca, need check

                if (retcode != 0) {
                    msg = PhraseTags.FAILED_TO_UPLOAD.toString(rootca);
                } else {
                    //check one: verify the root CA
                    retcodeVerify = NativeHttpTask.verifyRootCert(usercertFileName);
                    if (retcodeVerify != 0){
                        msg = PhraseTags.FAILED_TO_VERIFY.toString(rootca);
                    }else {
                        msg = PhraseTags.getPhraseText(PhraseTags.SERVER_CERT_HAS_BEEN_UPDATED);
                    }
                }

                // A root CA file is kept only when it verifies and was uploaded under the exact
                // name ca.pem; a file with any other name is deleted even after a successful
                // verify.
                if (retcodeVerify != 0 || !rootca.equals("ca.pem")) {
                    // delete this file, retcode should be already set
                    java.io.File file;
                    try {
                        cip.http.TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Deleting "+usercertFileName);
                        file = new java.io.File(usercertFileName);
                        file.delete();
                    } catch (Exception e) {
                        cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Exception: "+getStackMsg(e));
                    }
                }
            }

            //it should never reach here if parserFormResults failed
            page.append(buildInstallationResult(msg, retcodeVerify + retcodeEncrypt));
            title = PhraseTags.getPhraseText(PhraseTags.CERTIFICATES);

        }
        else if (adapter.equals("do_restart"))
        {
            // Restart goes through the same login and multipart token checks as an upload; the
            // title is set only if NativeHttpTask.restart() returns.
            if (rejectIfNotLoggedIn(session, rs)) return;
            if (parseFormResults(rq) != 0)
            {
                cip.http.TraceDefaults.traceInterface.error(this.getClass().getName(),"?","Failed to parse the multipart form from an http POST");

                FileWriter outw = rs.getFileWriter();
                if (outw != null) outw.print("400 Bad Request.");
                rs.setStatus(3);
                rs.setError(400);
                return;
            }

            NativeHttpTask.restart();
            title = PhraseTags.getPhraseText(PhraseTags.CERTIFICATES);
        }
        else if (adapter.equals("remove_usercert"))
        {
            if (rejectIfNotLoggedIn(session, rs)) return;
            // The remove forms in buildCertificateTable are plain POST forms with no enctype, so
            // the token comes from a URL-encoded body rather than from multipart parts.
            CSRFToken = readUrlEncodedCsrfToken(rq);
            if (!validateCSRFToken(session))
            {
                FileWriter outw = rs.getFileWriter();
                if (outw != null) outw.print("400 Bad Request.");
                rs.setStatus(3);
                rs.setError(400);
                return;
            }
            // Deletes every regular file in the user-certificate directory, not only the .p12 or
            // .pfx file that getUserCert looks for.
            removeCertFiles("/usr/local/wifi/usercert/");

            page.append(buildInstallationResult(PhraseTags.getPhraseText(PhraseTags.USER_CERT_HAS_BEEN_UPDATED), 0));
            title = PhraseTags.getPhraseText(PhraseTags.CERTIFICATES);
        }
        else if (adapter.equals("remove_rootcert"))
        {
            if (rejectIfNotLoggedIn(session, rs)) return;
            CSRFToken = readUrlEncodedCsrfToken(rq);
            if (!validateCSRFToken(session))
            {
                FileWriter outw = rs.getFileWriter();
                if (outw != null) outw.print("400 Bad Request.");
                rs.setStatus(3);
                rs.setError(400);
                return;
            }
            // Same as the user-certificate removal, applied to the root CA directory.
            removeCertFiles("/usr/local/wifi/rootca/");

            page.append(buildInstallationResult(PhraseTags.getPhraseText(PhraseTags.SERVER_CERT_HAS_BEEN_UPDATED), 0));
            title = PhraseTags.getPhraseText(PhraseTags.CERTIFICATES);
        }
        else if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && (adapter.equals("datetimelocal") || adapter.equals("datetimespec")))
        {
            // Date/time forms post a URL-encoded body whose first field is the hidden token, such
            // as CSRFToken=abc&LocalDateAndTime=...&Submit=Set. The token is the text between the
            // first '=' and the first '&'. The time text runs from just after that '&' to the '&'
            // before Submit, so here it is LocalDateAndTime=..., field name included.
            if (rejectIfNotLoggedIn(session, rs)) return;
            boolean timeValid = true;

            ByteArrayInputStream inpBais = rq.getPostDataStream();
            String inpstr = null;
            WebTimeFormatter wtf = new WebTimeFormatter();
            try{
                BufferedReader inpin = new BufferedReader (new InputStreamReader(inpBais));
                // Only the first line of the body is read; a URL-encoded form body has no line
                // breaks.
                inpstr = inpin.readLine();
                cip.http.TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","postDataString="+inpstr);

            }catch( IOException ioe) {
                ioe.printStackTrace();
            }

            //get & verify CSRF Token
            int startIndex = 0;
            int equalsIndex = 0;
            int endIndex = 0;
            // Without the token prefix, CSRFToken stays null from the reset at the top of doPost,
            // so the validation below fails with a 400.
            if(inpstr.startsWith(CSRFName+"=")){
                CSRFToken = null;
                equalsIndex = inpstr.indexOf("=");
                // With no '&' in the body, the token stays null and validation fails.
                endIndex = inpstr.indexOf("&");
                if(endIndex!=-1)
                    CSRFToken = inpstr.substring(equalsIndex+1, endIndex);

                cip.http.TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","CSRF Token="+CSRFToken);
                // startIndex points just past the '&' that ends the token field.
                startIndex=endIndex+1;
            }else {
                cip.http.TraceDefaults.traceInterface.error(this.getClass().getName(),"?","No CSRF Token present");
            }

            //CSRF Token validation deal with method
            if (!validateCSRFToken(session)) {
                cip.http.TraceDefaults.traceInterface.error(this.getClass().getName(),"?","Failed to parse the postdata form from an http POST");
                if (rs.getFileWriter () != null)
                    rs.getFileWriter ().print ("400 Bad Request.");
                rs.setStatus (3);
                rs.setError (400);
                return;
            }

            // indexOf("Submit") - 1 is the position of the '&' before Submit, which substring
            // excludes.
            String localTime = inpstr.substring(startIndex, inpstr.indexOf("Submit")-1);

            cip.http.TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","TimeStr="+localTime);

            if (adapter.equals ("datetimelocal"))
            {
                // The parsed string is checked by validateTime, and the clock is set only when it
                // passes; timeValid then decides whether the redrawn table shows an error line.
                String localDateTime = wtf.parseLocalDateTimeStr(localTime);
                cip.http.TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","FormattedLocalTime ="+localDateTime);
                if((timeValid = wtf.validateTime(localDateTime)))
                    wtf.setTime(localDateTime);
            }
            if (adapter.equals ("datetimespec"))
            {
                // The spec form sends UserMonth through UserSeconds as separate fields, all inside
                // the substring handed to parseSpecDateTimeStr.
                String localDateTime = wtf.parseSpecDateTimeStr(localTime);
                cip.http.TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","FormattedSpecTime ="+localDateTime);
                if((timeValid = wtf.validateTime(localDateTime)))
                    wtf.setTime(localDateTime);
            }

            //generate the html page in the buffer
            page.append("</TABLE>\n</TD>\n" +
                    "<td VALIGN=top><DIV ALIGN=center>\n" +
                    "<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">\n");
            page.append(buildDateAndTimeTable(timeValid?null:PhraseTags.getPhraseText(PhraseTags.DATE_TIME_INVALID), session));
            title = "Date & Time Settings";
        }

        // Shared page frame for every branch that did not return early: charset, head, header row,
        // navigation links, then the branch's fragment and the closing tags.
        FileWriter outw = rs.getFileWriter();
        String charset = "utf-8";
        StringBuffer contentOut = new StringBuffer("");
        // The charset follows the same rule as in doGet, taking the user-locale charset when
        // unicode is unsupported.
        if (!((BooleanProperty)(SystemManager.getPropertyManager().getProperty("device.callagent.unicodesupported"))).getValue()) {
            StringProperty rqcharset = (StringProperty)StringProperty.getProperty("device.settings.config.localization.userlocale.charset");
            charset = rqcharset.getValue();
        }
        rs.setContentType(0);
        StringProperty modelNumProperty = (StringProperty)getProperty("device.settings.modelnumber");
        contentOut.append("<HTML>\n<HEAD>");
        contentOut.append("<META http-equiv=\"Content-Type\" content=\"text/html; charset=" + charset + "\">");

        // When a loginPost request ends with the session logged in, the browser is sent to device
        // information after one second.
        if (adapter.equals("loginPost") && session.isLoggedIn()) {
            // Redirect to the device information page after a successful login
            contentOut.append("<META http-equiv=\"refresh\" content=\"1; URL="+
                    "https://" + rq.getRemoteHost() + rq.getContextPath() +
                    "/Serviceability?adapter=" + "device.statistics.device" + "\">");
        }

        // Editable pages also carry the idle refresh of IDLE_SESSION_REFRESH_TIME_SEC seconds.
        if (rq.isRequestForEditablePage())
            contentOut.append("<META http-equiv=\"refresh\" content=\"" + IDLE_SESSION_REFRESH_TIME_SEC + "\">");

        contentOut.append("<TITLE>Example Vendor</TITLE>\n");

 //Javascript processing must only occur if wlan is enabled, the request is for editable page, the page is datetime
        String javascriptOnLoad = null;
        // The clock script and onLoad handler are added after a date/time post, because the
        // response redraws the date/time table with its local-time field.
        if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage() && (adapter.equals("datetimelocal") || adapter.equals("datetimespec"))) {
            contentOut.append(BuildJavascriptHeader());
            javascriptOnLoad = "onLoad=\"javascript:init()\"";
        }else
            javascriptOnLoad = "";

        contentOut.append("</HEAD>\n");

        contentOut.append ("<BODY bgcolor=\"#FFFFFF\" link=\"#FFFFFF\" vlink=\"#FFFFFF\" alink=\"#FFFFFF\" text=\"#003031\" "+javascriptOnLoad+">\n");
        contentOut.append (
                "<TABLE BORDER=\"1\" WIDTH=\"100%\" HEIGHT=\"100%\" CELLSPACING=\"0\" CELLPADDING=\"0\" " +
                        "bordercolor=\"#003031\"><TR>\n" +
                        "<td WIDTH=\"200\" HEIGHT=\"100\" ALIGN=center>" +
                        "<A HREF=\"http://www.vendor.example\"><IMG SRC=\"/FS/" + LOGO_FILE_NAME + "\"></A>" +
                        "</TD>" +
                        "<td HEIGHT=\"50\" bgcolor=\"#003031\">");
        if (rq.isRequestForEditablePage())
            contentOut.append(getLoggedInStatus(rq));

        contentOut.append(
                "<p ALIGN=center style=\"margin-top: 0px;\"><B><font color=\"#FFFFFF\" size=\"6\">" + title +
                        "</FONT></B>" +
                        "<p ALIGN=center><B><font color=\"#FFFFFF\" size=\"4\">Example IP Phone " + modelNumProperty +
                        " ( " + ((StringProperty)getProperty("device.settings.network.hostname")).getValue () +
                        " )</FONT></FONT></B></TD>\n</TR>\n" +
                        "<TR>");

        // The navigation table opened here is closed at the start of each branch's fragment, as in
        // the login and certificate fragments.
        contentOut.append ("<td WIDTH=\"200\" ALIGN=center VALIGN=top bgcolor=\"#003031\">" +
                "<TABLE BORDER=\"0\" CELLSPACING=\"10\" CELLPADDING=\"0\">");
        // links on the left side of the page
        contentOut.append ("<TR>\n<TD><a href=\"/CGI/Java/Serviceability?adapter=device.statistics.device\">" +
                PhraseTags.getPhraseText (486) + "</A></TD></TR>\n");
        contentOut.append ("<TR>\n<TD><a href=\"/CGI/Java/Serviceability?adapter=device.statistics.configuration\">" +
                PhraseTags.getPhraseText (356) + "</A></TD></TR>\n");
        //certificate
        if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage()) {
            contentOut.append ("<TR><TD><B><font color='#FFFFFF'>"+
                    PhraseTags.getPhraseText (1486) +
                    "</FONT></B></TD></TR>" +
                    "<TR>\n" +
                    "<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=certificate\">" +
                    PhraseTags.getPhraseText (4939) +
                    "</A></TD>\n</TR>");
        }
        //nw
        contentOut.append (
                "<TR><TD><B><font color='#FFFFFF'>"+
                        PhraseTags.getPhraseText (382) +
                        "</FONT></B></TD></TR>" +
                        "<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.ethernet\">" +
                        PhraseTags.getPhraseText (509) +
                        "</A></TD>\n</TR>");
        if (DeviceNetworkCapabilities.hasPCPort()) {
            contentOut.append ("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.port.access\">" +
                    PhraseTags.getPhraseText (495) +
                    "</A></TD></TR>");
        }
        contentOut.append ("<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.port.network\">" +
                PhraseTags.getPhraseText (492) +
                "</A></TD></TR>");
        //device
        contentOut.append (
                "<TR><TD><B><font color='#FFFFFF'>"+
                        PhraseTags.getPhraseText (489) +
                        "</FONT></B></TD></TR>" +
                        "<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" +
                        "device.statistics.consolelog" + "\">" +
                        PhraseTags.getPhraseText (790) + "</A></TD>" +
                        "<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" +
                        "device.statistics.coredumps" + "\">" +
                        PhraseTags.getPhraseText (791) + "</A></TD>" +
                        "<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" +
                        "device.settings.status.messages" + "\">" +
                        PhraseTags.getPhraseText (375) + "</A></TD>" +
                        "</TR>\n<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=" +
                        "device.trace.display.alarm" + "\">" +
                        PhraseTags.getPhraseText (386) + "</A></TD>" +
                        "</TR>\n<TR><TD><B><font color='#FFFFFF'>" +
                        PhraseTags.getPhraseText (490) +
                        "</FONT></B></TD></TR>");
        contentOut.append (
                "<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.0\">" +
                        PhraseTags.Streamd.toString (1) +
                        " </A></TD></TR>");
        contentOut.append (
                "<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.1\">" +
                        PhraseTags.Streamd.toString (2) +
                        " </A></TD></TR>");
        contentOut.append (
                "<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.2\">" +
                        PhraseTags.Streamd.toString (3) +
                        " </A></TD></TR>");
        contentOut.append (
                "<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.3\">" +
                        PhraseTags.Streamd.toString (4) +
                        " </A></TD></TR>");
        contentOut.append (
                "<TR><TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=device.statistics.streaming.4\">" +
                        PhraseTags.Streamd.toString (5) +
                        " </A></TD></TR>");
        //debug
        if (WlanFeatureConfig.isEapTlsEnabled() && rq.isRequestForEditablePage()) {
            contentOut.append ("<TR><TD><B><font color='#FFFFFF'>"+
                    PhraseTags.getPhraseText (4940) +
                    "</FONT></B></TD></TR>");
            contentOut.append ("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=datetime\">" +
                    "Date & Time" +
                    "</A></TD>\n</TR>");
            contentOut.append ("<TR>\n<TD>&nbsp;&nbsp;&nbsp;<a href=\"/CGI/Java/Serviceability?adapter=restart\">" +
                    PhraseTags.getPhraseText (4941) +
                    "</A></TD>\n</TR>");
        }
        // generate the html page in the buffer
        contentOut.append(page);
        contentOut.append ("</TABLE></DIV></TD></TR></TABLE></BODY></HTML>");

        outw.print (contentOut.toString());
        rs.setStatus(3);
        rs.setError(0);

    } // doPost

    /**
     * Returns true, after writing a 403, unless the session exists, is logged in and is not
     * expired; callers return at once when it returns true.
     */
    private boolean rejectIfNotLoggedIn(HttpSession session, HttpMicroServletResponse rs) {
        if (session != null && session.isLoggedIn() && !session.isExpired())
            return false;
        FileWriter outw = rs.getFileWriter();
        if (outw != null) outw.print("403 Forbidden.");
        rs.setStatus(3);
        rs.setError(403);
        return true;
    }

    /**
     * Returns the still URL-encoded token from the first line of the body, or null if there is no
     * body, no line, no CSRFToken field or an IOException. For CSRFToken=a%2Bb&Submit=Delete it
     * returns a%2Bb, which validateCSRFToken decodes to a+b.
     */
    private String readUrlEncodedCsrfToken(HttpMicroServletRequest rq) {
        ByteArrayInputStream bais = rq.getPostDataStream();
        if (bais == null)
            return null;
        try {
            String line = new BufferedReader(new InputStreamReader(bais)).readLine();
            if (line == null)
                return null;
            String[] pairs = line.split("&");
            for (int i = 0; i < pairs.length; i++) {
                // Only the first pair with the exact CSRFToken= prefix is used; the rest of the
                // line is ignored.
                if (pairs[i].startsWith(CSRFName + "="))
                    return pairs[i].substring(CSRFName.length() + 1);
            }
        } catch (IOException e) {
            cip.http.TraceDefaults.traceInterface.info(this.getClass().getName(),"?","Exception: "+getStackMsg(e));
        }
        return null;
    }

    /**
     * Returns a WlanUserCertificate when the user-certificate directory holds at least one file
     * ending in .p12 or .pfx, in any case, and null when it holds none or cannot be listed. The
     * object is built with no path argument.
     */
    private WlanUserCertificate getUserCert() {
        FileFilter filter = new FileFilter() {
            public boolean accept(File pathname) {
                String filename = pathname.getName();
                if (filename.toLowerCase().endsWith(".p12") || filename.toLowerCase().endsWith(".pfx")) {
                    cip.http.TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Found user cert file!");
                    return true;
                } else {
                    return false;
                }
            }
        };
        // listFiles returns null when the directory is missing or unreadable, which the check
        // below treats the same as no files.
        File[] certFiles = new File("/usr/local/wifi/usercert/").listFiles(filter);
        if (certFiles != null && certFiles.length >= 1) {    //If file exists, return a WlanUserCertificate object
            cip.http.TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","new a WlanUserCertificate object!");
            return new WlanUserCertificate();
        } else {
            return null;
        }
    }

    /**
     * Returns a WlanRootCertificate for the first .pem file listed, or null. File.listFiles gives
     * no ordering guarantee, so with several .pem files the one shown may vary. Stored uploads end
     * in .up and do not match this filter.
     */
    private WlanRootCertificate getRootCA() {
        FileFilter filter = new FileFilter() {
            public boolean accept(File pathname) {
                String filename = pathname.getName();
                if (filename.toLowerCase().endsWith(".pem")) {
                    cip.http.TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","Found Root CA file!");
                    return true;
                } else {
                    return false;
                }
            }
        };
        File[] certFiles = new File("/usr/local/wifi/rootca/").listFiles(filter);
        if (certFiles != null && certFiles.length >= 1) {
            //If file exists, return a WlanRootCertificate object for the first one found
            cip.http.TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","new a WlanRootCertificate object!");
            return new WlanRootCertificate(certFiles[0].getAbsolutePath());
        } else {
            return null;
        }
    }

    private void removeCertFiles(String dir) {
        // Only regular files are deleted; subdirectories and their contents are left in place.
        File[] files = new File(dir).listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                files[i].delete();
            }
        }

        return;
    }

    /**
     * Builds the certificate table: three manufacturer certificate rows, then the user certificate
     * and root CA rows, whose buttons switch between install and remove depending on whether a
     * file is present. Every form carries the session's CSRF token.
     */
    private String buildCertificateTable(HttpSession session) {
        StringBuffer page = new StringBuffer("");
        // Native manufacturer certificate data is cleared before the three WlanMFGCertificate
        // objects are built with indexes 0, 1 and 2.
        clearMfgCerts();
        WlanMFGCertificate manufacturedCert = new WlanMFGCertificate(
            0, null);
        WlanMFGCertificate mfgCa = new WlanMFGCertificate(
            1, "/etc/security/cmca2.cer");
        WlanMFGCertificate mfgRootCa = new WlanMFGCertificate(
            2, "/etc/security/crcam2.cer");

        // A null result selects the not-installed text and the install form for that row.
        WlanUserCertificate userCert = getUserCert();
        WlanRootCertificate rootCA = getRootCA();

        page.append("<table border=\"0\" width=\"100%\" style=\"word-break:break-all; word-wrap:break-all;\" id=\"table2\" class='contentbold' cellpadding=\"4\">\n");

        page.append ("<tr>\n" +
                "    <td width=\"15%\"><font color=\"#000000\"><b><u>" + PhraseTags.getPhraseText (4943) + "</u></b></font></td>\n" +
                "    <td width=\"26%\"><font color=\"#000000\"><b><u>" + PhraseTags.getPhraseText (4944) + "</u></b></font></td>\n" +
                "    <td width=\"26%\"><font color=\"#000000\"><b><u>" + PhraseTags.getPhraseText (4945) + "</u></b></font></td>\n" +
                "    <td width=\"12%\" align=center><font color=\"#000000\"><b><u>" + PhraseTags.getPhraseText (4946) + "</u></b></font></td>\n" +
                "    <td width=\"12%\" align=center><font color=\"#000000\"><b><u>" + PhraseTags.getPhraseText (4947) + "</u></b></font></td>\n" +
                "    <td width=\"12%\"></td>\n" +
                "</tr>\n");

        // Certificate fields from these objects are escaped before being written into the row.
        page.append ("<tr align=left>\n" +
                "    <td><b>" + PhraseTags.getPhraseText (4948) + "</b></td>\n" +
                "    <td><b>" + XssEscapeStr(manufacturedCert.getCommonName()) + "</b></td>\n" +
                "    <td><b>" + XssEscapeStr(manufacturedCert.getIssuerName()) + "</b></td>\n" +
                "    <td align=center><b>" + XssEscapeStr(manufacturedCert.getValidFrom()) + "</b></td>\n" +
                "    <td align=center><b>" + XssEscapeStr(manufacturedCert.getValidTo()) + "</b></td>\n" +
                "    <td width=\"12%\"></td>\n" +
                "</tr>\n");

        // The export form's action is the text returned by exportMfgCA(), which reloads
        // certificate 1 natively.
        page.append ("<tr align=left>\n" +
                "    <td><b>" + PhraseTags.getPhraseText (4949) + "</b></td>\n" +
                "    <td><b>" + XssEscapeStr(mfgCa.getCommonName()) + "</b></td>\n" +
                "    <td><b>" + XssEscapeStr(mfgCa.getIssuerName()) + "</b></td>\n" +
                "    <td align=center><b>" + XssEscapeStr(mfgCa.getValidFrom()) + "</b></td>\n" +
                "    <td align=center><b>" + XssEscapeStr(mfgCa.getValidTo()) + "</b></td>\n" +
                "    <form ENCTYPE=\"multipart/form-data\" method=\"GET\" action=\"" + exportMfgCA() + "\">\n" +
                "        <input type=\"hidden\" name=\""+CSRFName+"\" value=\""+session.getCsrfToken()+"\">\n"+
                "        <td align=center><input type=submit value=\"" + PhraseTags.getPhraseText(PhraseTags.EXPORT) + "\" name=\"Submit\"></td>\n" +
                "    </form>\n" +
                "</tr>\n");

        // The export action here comes from exportMfgRootCA(), index 2, the same index used to
        // build mfgRootCa.
        page.append ("<tr align=left>\n" +
                "<td><b>" + PhraseTags.getPhraseText (4950) + "</b></td>\n" +
                "    <td><b>" + mfgRootCa.getCommonName() + "</b></td>\n" +
                "    <td><b>" + mfgRootCa.getIssuerName() + "</b></td>\n" +
                "    <td align=center><b>" + mfgRootCa.getValidFrom() + "</b></td>\n" +
                "    <td align=center><b>" + mfgRootCa.getValidTo() + "</b></td>\n" +
            "    <form ENCTYPE=\"multipart/form-data\" method=\"GET\" action=\"" + exportMfgRootCA() + "\">\n" +
                "        <input type=\"hidden\" name=\""+CSRFName+"\" value=\""+session.getCsrfToken()+"\">\n"+
                "        <td align=center><input type=submit value=\""
                + PhraseTags.getPhraseText(PhraseTags.EXPORT) + "\" name=\"Submit\"></td>\n" +
                "    </form>\n" +
                "</tr>\n");

        // "&#60" and "&#62" write < and > around the not-installed text. A present certificate
        // posts to remove_usercert; an absent one posts to install_usercert.
        page.append ("<tr align=left>\n" +
                "    <td><b>" + PhraseTags.getPhraseText (4953) + "</b></td>\n" +
                "    <td><b>" + ((userCert == null) ? "&#60" + PhraseTags.getPhraseText(PhraseTags.NOT_INSTALLED) + "&#62" : XssEscapeStr(userCert.getCommonName())) + "    </b></td>\n" +
                "    <td><b>" + ((userCert == null) ? "&#60" + PhraseTags.getPhraseText(PhraseTags.NOT_INSTALLED) + "&#62" : XssEscapeStr(userCert.getIssuerName())) + "    </b></td>\n" +
                "    <td align=center><b>" + ((userCert == null) ? "" : XssEscapeStr(userCert.getValidFrom())) + "</b></td>\n" +
                "    <td align=center><b>" + ((userCert == null) ? "" : XssEscapeStr(userCert.getValidTo())) + "</b></td>\n" +
                "    <form method=\"POST\" action=\"Serviceability?adapter=" + ((userCert == null) ? "install_usercert\">\n" : "remove_usercert\">\n") +
                "        <input type=\"hidden\" name=\""+CSRFName+"\" value=\""+session.getCsrfToken()+"\">\n"+
                "        <td align=center><input type=\"submit\" value=\"" + ((userCert == null) ? PhraseTags.getPhraseText(PhraseTags.INSTALL) : PhraseTags.getPhraseText(PhraseTags.Delete)) + "\" name=\"Submit\"></td>\n" +
                "    </form>\n" +
                "</tr>\n");

        // Same layout for the root CA row, posting to remove_rootcert or install_rootcert.
        page.append ("<tr align=left>\n" +
                "    <td><b>" + PhraseTags.getPhraseText (4954) + "</b></td>\n" +
                "    <td><b>" + ((rootCA == null) ? "&#60" + PhraseTags.getPhraseText(PhraseTags.NOT_INSTALLED) + "&#62" : XssEscapeStr(rootCA.getCommonName())) + "    </b></td>\n" +
                "    <td><b>" + ((rootCA == null) ? "&#60" + PhraseTags.getPhraseText(PhraseTags.NOT_INSTALLED) + "&#62" : XssEscapeStr(rootCA.getIssuerName())) + "    </b></td>\n" +
                "    <td align=center><b>" + ((rootCA == null) ? "" : XssEscapeStr(rootCA.getValidFrom())) + "</b></td>\n" +
                "    <td align=center><b>" + ((rootCA == null) ? "" : XssEscapeStr(rootCA.getValidTo())) + "</b></td>\n" +
                "    <form method=\"POST\" action=\"Serviceability?adapter=" + ((rootCA == null) ? "install_rootcert\">\n" : "remove_rootcert\">\n") +
                "        <input type=\"hidden\" name=\""+CSRFName+"\" value=\""+session.getCsrfToken()+"\">\n"+
                "        <td align=center><input type=\"submit\" value=\"" + ((rootCA == null) ? PhraseTags.getPhraseText(PhraseTags.INSTALL) : PhraseTags.getPhraseText(PhraseTags.Delete)) + "\" name=\"Submit\"></td>\n" +
                "    </form>\n" +
                "</tr>\n");

        page.append("</table>");

        return page.toString();
    }

    /**
     * Result fragment for certificate actions. It closes the navigation table, shows msg, and adds
     * a restart prompt linking to the restart page when retcode is 0.
     */
    private String buildInstallationResult(String msg, int retcode) {
        StringBuffer page = new StringBuffer("");

        page.append ("</table>\n" +
                "</td>\n" +
                "<td valign=top><div align=center>\n" +
                "<table border=\"0\" cellspacing=\"10\" cellpadding=\"0\">\n" +
                "    <tr>\n" +
                "        <td align=center><b>" + msg + "</b></td>\n" +
                "    </tr>\n");

        if (retcode == 0) {
            page.append ("    <tr>\n" +
                    "        <td align=center><b>" + PhraseTags.getPhraseText(PhraseTags.PROMPT_TO_RESTART) + "</b></td>\n" +
                    "    </tr>\n" +
                    "    <tr>\n" +
                    "        <td align=center><a href=\"/CGI/Java/Serviceability?adapter=restart\"><font color=\"#000000\">" +
                    "        <b>\"" + PhraseTags.getPhraseText(PhraseTags.SYSTEM) + "/" + PhraseTags.getPhraseText(PhraseTags.RESTART) + "\"</b></font></a></td>\n" +
                    "    </tr>\n");
        }

        page.append("</table>\n" +
                "</div></td></tr></table></body></html>");

        return page.toString();
    }

    /**
     * Restart confirmation holding a multipart POST form to do_restart; because it is multipart,
     * its hidden token is checked by parseFormResults.
     */
    private String buildSystemRestartPrompt(HttpSession session) {
        StringBuffer page = new StringBuffer("");

        page.append ("<tr>\n" +
                "    <td align=center><b>" + PhraseTags.CONFIRM_TO_RESTART.toString("\"" +
                PhraseTags.getPhraseText(PhraseTags.RESTART) +
                "\"") + "</b></td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "    <td align=center>" +
                "        <form ENCTYPE=\"multipart/form-data\" method=\"POST\" action=\"Serviceability?adapter=do_restart\">\n" +
                "            <input type=\"hidden\" name=\""+CSRFName+"\" value=\""+session.getCsrfToken()+"\">\n"+
                "            <b>" + PhraseTags.getPhraseText(PhraseTags.RESTART_NOTE) + "</b>" +
                "            <br><br><input type=submit value=\"" +
                PhraseTags.getPhraseText(PhraseTags.RESTART) +
                "\" name=\"Submit\">" +
                "        </form>" +
                "    </td>\n" +
                "</tr>\n");

        return page.toString();
    }

    /**
     * Joins the text of each stack frame, one frame per line; the exception's message is not
     * included.
     */
    private static String getStackMsg (Exception e)
    {
        StringBuffer result = new StringBuffer ();
        StackTraceElement[] stackTrace = e.getStackTrace ();
        String str;
        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement ste = stackTrace[i];
            str = ste.toString ();
            result.append (str + "\n");
        }
        return result.toString ();
    }

    private void clearMfgCerts() {
        NativeMfgCertProperty.clearMfgCerts();
    }

    private String exportMfgCA() {
        NativeMfgCertProperty mfgCa = new NativeMfgCertProperty();
        mfgCa.clear();
        // Index 1 matches the mfgCa object built in buildCertificateTable; the property is cleared
        // and reloaded, and its text is returned as the form action.
        mfgCa.update(1);

        return mfgCa.toString();
    }

    private String exportMfgRootCA() {
        NativeMfgCertProperty mfgRootCa = new NativeMfgCertProperty();
        mfgRootCa.clear();
        // Index 2, matching the mfgRootCa object built in buildCertificateTable.
        mfgRootCa.update(2);

        return mfgRootCa.toString();
    }

    /**
     * Date/time content: the current device time, a form posting the browser's local time to
     * datetimelocal, a form posting chosen fields to datetimespec, and an error row when errStr is
     * non-null. Each form begins with the hidden token, which doPost's date/time parser requires
     * as the first field.
     */
    private String buildDateAndTimeTable(String errStr, HttpSession session) {
        StringBuffer page = new StringBuffer("");
        WebTimeFormatter wtf = new WebTimeFormatter();
        page.append("<table border=\"0\" width=\"100%\" style=\"word-break:break-all;word-wrap:break-all;\" id=\"table2\" class='contentbold' cellpadding=\"4\">\n");
        page.append ("<tr>\n" +
                "<td><b>"+ PhraseTags.getPhraseText(PhraseTags.DATE_TIME_CURRENT) +"</b></td>\n"+
                "<td>"+ wtf.getTime()+"</td>\n" +
                "</tr>\n");
        page.append ("<tr bgcolor=\"#CCCCCC\">\n" +
                "<td colspan=3><b><font color=\"#FF0000\" size=\"2\">"+ PhraseTags.getPhraseText(PhraseTags.DATE_TIME_NOTE) +"</font></b></td>\n" +
                "</tr>\n");
        page.append("<tr>\n");
        // LocalDateAndTime is read-only and filled by the script from BuildJavascriptHeader;
        // without the onLoad handler, it is submitted empty.
        page.append("<form method=\"POST\" action=\"Serviceability?adapter=datetimelocal\" name=\"systemTimeForm\">\n"+
                "<input type=\"hidden\" name=\""+CSRFName+"\" value=\""+session.getCsrfToken()+"\">\n");
        page.append("<td><b>"+ PhraseTags.getPhraseText(PhraseTags.DATE_TIME_LOCAL) +"</b></td>\n"+
                "<td><INPUT TYPE=\"TEXT\" NAME=\"LocalDateAndTime\" SIZE=\"40\" "
                +"MAXLENGTH=\"100\" VALUE=\"\" readonly style=\"border:1\"></td>\n"+
                "<td><INPUT TYPE=\"SUBMIT\" NAME=\"Submit\" VALUE=\"" +
                PhraseTags.getPhraseText(PhraseTags.DATE_TIME_LOCAL_SET) +
                "\"></td>\n");
        page.append("</form>\n");
        page.append("</tr>\n");

        page.append("<tr>\n");
        // The select options come from WebTimeFormatter; the field names UserMonth through
        // UserSeconds make up the text later passed to parseSpecDateTimeStr.
        page.append("<form method=\"POST\" action=\"Serviceability?adapter=datetimespec\" name=\"systemTimeForm1\">\n" +
                "<input type=\"hidden\" name=\""+CSRFName+"\" value=\""+session.getCsrfToken()+"\">\n");
        page.append ("<tr>\n"
                +"<td><b>" + PhraseTags.getPhraseText(PhraseTags.DATE_TIME_SPECIFY) +"</b></td>"
                +"<td>\n"
                +"<select name=\"UserMonth\" size=\"1\">\n"+wtf.setMonthOptions()
                +"\n</select>\n"
                +"<select name=\"UserDay\" size=\"1\">\n"+wtf.setDayOptions()
                +"\n</select>\n"
                +"<select name=\"UserYear\" size=\"1\">\n"+wtf.setYearOptions()
                +"\n</select>\n"
                +"&nbsp;&nbsp;&nbsp;&nbsp;\n"
                +"<select name=\"UserHours\" size=\"1\">\n"+wtf.setHourOptions()
                +"\n</select>\n:\n"
                +"<select name=\"UserMinutes\" size=\"1\">\n"+wtf.setMinuteOptions()
                +"\n</select>\n"
                +":\n"
                +"<select name=\"UserSeconds\" size=\"1\">\n"+wtf.setSecondOptions()
                +"\n</select>\n"
                +"</td>\n"
                +"<td colspan=\"4\">\n"
                +"<INPUT TYPE=\"SUBMIT\" NAME=\"Submit\" VALUE=\""
                + PhraseTags.getPhraseText(PhraseTags.DATE_TIME_SPECIFY_SET) +"\">\n"
                +"</td>\n");
        page.append ("</tr>\n");
        // errStr is written unescaped; doPost passes either the DATE_TIME_INVALID phrase or null.
        if(errStr!=null) {
            page.append ("<tr>\n<td> <font color=\"red\">" + errStr +
                    "</font></td>\n" +
                    "</tr>\n");
        }
        page.append("</form>\n");
        page.append("</tr>\n");
        page.append("</table>\n");
        return page.toString();
    }
    /**
     * Returns the script for the date/time page. localclock writes the browser time into
     * LocalDateAndTime as month name, two-digit day, comma, year, five spaces and HH:MM:SS, then
     * schedules itself again after 1000 ms; init starts it.
     */
    private String BuildJavascriptHeader() {
        StringBuffer script = new StringBuffer("");
        script.append("\n<script language=\"javascript\">\n\n");
        script.append("var months = new Array (\"January\", \"February\", \"March\", \"April\", \"May\", \"June\", \"July\", \"August\", \"September\", \"October\", \"November\", \"December\");\n\n");
        // Day, hour, minute and second below 10 get a leading zero, so 7 becomes "07"; getMonth()
        // is zero-based and indexes the months array directly.
        script.append("function localclock()\n{\n" +
                "    var currTime = new Date();\n" +
                "    var lMonth   = currTime.getMonth();\n" +
                "    var lDate    = currTime.getDate();\n" +
                "    var lYear    = currTime.getFullYear();\n" +
                "    var lHours   = currTime.getHours();\n" +
                "    var lMinutes = currTime.getMinutes();\n" +
                "    var lSeconds = currTime.getSeconds();\n" +
                "    if (lDate <= 9)    lDate    = \"0\" + lDate;\n" +
                "    if (lHours <= 9)   lHours   = \"0\" + lHours;\n" +
                "    if (lMinutes <= 9) lMinutes = \"0\" + lMinutes;\n" +
                "    if (lSeconds <= 9) lSeconds = \"0\" + lSeconds;\n" +
                "    document.systemTimeForm.LocalDateAndTime.value = months[lMonth] + \" \" + lDate + " +
                "\", \" + lYear + \"     \" + lHours + \":\" + lMinutes + \":\" + lSeconds;\n"+
                "    setTimeout('localclock()', 1000);\n" +
                "}\n\n");
        script.append("function init()\n{\n" +
                "    localclock();\n"+
                "}\n\n");
        script.append("</script>\n");
        return script.toString();
    }

    /**
     * Traces a fixed message at DEBUG level when that level is enabled.
     */
    public void debug(String log){
        if (cip.http.TraceDefaults.checkLevel (Level.DEBUG)) {
            cip.http.TraceDefaults.traceInterface.debug (this.getClass ().getName (), "?", "login huron from http-client");
        }
    }

    /**
     * Failure record for one remote IP, read and updated through connAuthMap.
     */
    private static final class ConnectionAuthInfo {
        /**
         * lastFailTime starts at 0, so the expiry check on a new record finds it expired and
         * leaves the count at zero.
         */
        private long lastFailTime = 0;
        private int numFailures = 0;
        private boolean isBlocked = false;

        public ConnectionAuthInfo() {
        }

        /**
         * True when, after the expiry check, the record has no block and zero failures; AuthPruner
         * removes such entries.
         */
        private boolean isGracePeriodMet() {
            checkFailureGracePeriod();
            return (!(isBlocked) && numFailures == 0);
        }

        /**
         * Resets the failure count and the block once the last failure is
         * older than the lock time.
         */
        private void checkFailureGracePeriod() {
            // LOCK_AUTH_TIME_MS is 5 * 60 * 1000 = 300000 ms, so a record whose last failure is
            // more than 300000 ms old has its count and block reset.
            if (lastFailTime + LOCK_AUTH_TIME_MS < System.currentTimeMillis()) {
                numFailures = 0;
                isBlocked = false;
            }
        }

        /**
         * The expiry check runs first, so a block lapses on its own without waiting for the
         * pruner.
         */
        public boolean isBlocked() {
            checkFailureGracePeriod();
            return isBlocked;
        }

        /**
         * Expiry is checked before counting, so only failures within 300000 ms of the previous one
         * build toward MAX_AUTH_FAILURE; lastFailTime moves forward with each failure.
         */
        public void incrementAuthFailure() {
            checkFailureGracePeriod();
            numFailures++;
            lastFailTime = System.currentTimeMillis();

            // The test is >= MAX_AUTH_FAILURE, so the fifth counted failure sets the block.
            if(numFailures >= MAX_AUTH_FAILURE) {
                isBlocked = true;
            }
        }
    }

    /**
     * Background loop that removes expired records from connAuthMap every LOCK_AUTH_TIME_MS; it
     * stops for good if its sleep is interrupted.
     */
    private static final class AuthPruner implements Runnable {
        public void run() {
            while(true) {
                // Holds the Hashtable's own lock, which its synchronized methods also use, so no
                // other map call runs during the scan.
                synchronized(connAuthMap) {
                    if(!connAuthMap.isEmpty()) {
                        // Keys are collected first and removed after the scan, since removing from
                        // a Hashtable while iterating its entrySet throws
                        // ConcurrentModificationException.
                        final LinkedList toRemove = new LinkedList();
                        for(Map.Entry e: (Set<Map.Entry>)connAuthMap.entrySet()) {
                            if(((ConnectionAuthInfo) e.getValue()).isGracePeriodMet()) {
                                toRemove.add(e.getKey());
                            }
                        }

                        for(String key: (LinkedList<String>)toRemove) {
                            connAuthMap.remove(key);
                        }
                    }
                }
                try{
                    // Sleeps the full lock time between passes, so an expired record may stay up
                    // to one more interval; isBlocked checks expiry itself, so this delay does not
                    // extend a block.
                    Thread.sleep(LOCK_AUTH_TIME_MS);
                }
                catch(InterruptedException e) {
                    // After this warning the loop ends and the thread exits, and connAuthMap is no
                    // longer pruned.
                    cip.http.TraceDefaults.traceInterface.warn
                            (ServiceabilityServlet.class.getName(), "?",
                                    "AuthPruner's sleep has been interrupted, connAuthMap is no " +
                                            "longer being pruned!");
                    break;
                }
            }
        }
    }
}
