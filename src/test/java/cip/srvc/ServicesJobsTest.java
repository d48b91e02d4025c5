/*
 * Drives the phone's services code end to end: a local HTTP server on a free loopback port serves
 * fixed XSI pages, and each test runs a URI or pushed XML through the phone's registries, then
 * waits for the native UI or HTTP calls that the device stub records. The phone and the server are
 * started once, before all tests, and share state across them; the server stops after the last
 * one. Tests that open an application or change idle settings close or reset them at their end, so
 * the next test finds the phone idle.
 */
package cip.srvc;

import static org.junit.Assert.assertEquals;

import cip.app.Phone;
import cip.comp.InputItemModel;
import cip.props.PropertyHelper;
import cip.push.UriRegistry;
import cip.push.XmlRegistry;
import cip.sys.SystemManager;
import cip.xml.XmlParser;
import cip.xsi.XsiConstants;

import com.cisco.slapi.ContactList;
import com.cisco.slapi.QueryString;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import device.Device;

/**
 * The services jobs: service URLs and pushed XSI screens, dial URIs, the idle URL, the HTTP
 * authentication prompt and the recents for the jaws server.
 */
public class ServicesJobsTest {

    /**
     * Bound in startPhoneAndServer, so serve and url only work after it; tests may still add paths
     * to the running server.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startPhoneAndServer() throws Exception {
        Phone.start();
        Phone.httpClient();
        // Port 0 lets the system pick a free port, which url reads back, so no test depends on a
        // fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/weather", 200, "<CiscoIPPhoneMenu><Title>Weather</Title><Prompt>Pick a city</Prompt>"
            + "<MenuItem><Name>Oslo forecast</Name><URL>Dial:5551234</URL></MenuItem></CiscoIPPhoneMenu>");
        serve("/idle", 200, "<CiscoIPPhoneText><Title>Idle</Title><Text>Quiet office</Text></CiscoIPPhoneText>");
        // Registered with 401: serve answers it with a Basic challenge until a request carries an
        // Authorization header, and only then sends this page.
        serve("/private", 401, "<CiscoIPPhoneText><Title>Staff only</Title><Text>Room 12</Text></CiscoIPPhoneText>");
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Answers every request on the path with the XML as text/xml. For code 401 a request without
     * an Authorization header gets status 401, a WWW-Authenticate header for the realm "Directory"
     * and an empty body; every other request, and every code other than 401, is answered with
     * status 200 and the XML.
     */
    private static void serve(String path, final int code, final String xml) {
        server.createContext(path, new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = xml.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "text/xml");
                int status = code;
                if (code == 401 && exchange.getRequestHeaders().getFirst("Authorization") == null) {
                    exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Directory\"");
                    body = new byte[0];
                } else {
                    status = 200;
                }
                // HttpServer reads -1 as no body at all, while 0 would mean a chunked body of
                // unknown length; this covers both the challenge and the empty "/back" page.
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    private static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void serviceUrlShowsTheMenuItServes() throws Exception {
        UriRegistry.executeUri(url("/weather"));
        Phone.awaitCall("JniNativeQtApi.setTitle(XsiMenu", "Weather");
        Phone.awaitCall("JniNativeQtApi.replaceData2Qt(XsiMenu", "Oslo forecast");
    }

    @Test
    public void focusHandlerRequestsItsUrlOnce() throws Exception {
        // "/news" names "/back" as its focus-gained handler, and "/back" answers with an empty
        // body.
        serve("/news", 200, "<CiscoIPPhoneText appId=\"acme/news\" onAppFocusGained=\"" + url("/back")
            + "\"><Title>News</Title><Text>Headlines</Text></CiscoIPPhoneText>");
        serve("/back", 200, "");
        UriRegistry.executeUri(url("/news"));
        Phone.awaitCall("NativeHttpTask.makeRequest", "/back,");
        // The one-second pause leaves time for a second request to "/back" to be recorded before
        // the requests are counted.
        Thread.sleep(1000);
        int requests = 0;
        for (String call : Device.calls()) {
            if (call.contains("NativeHttpTask.makeRequest") && call.contains("/back,")) {
                requests++;
            }
        }
        ((cip.app.SLApplicationManager) SystemManager.getApplicationManager())
            .appCloseRequest(((cip.app.Application) SystemManager.getModule("acme/news")).getAppData(), true);
        // The app is closed before the count is checked, so a failed check still leaves the phone
        // without it.
        assertEquals(1, requests);
    }

    @Test
    public void pushedXsiTextIsShown() throws Exception {
        // The XML is parsed with the supported XSI objects and executed directly, with no HTTP
        // request.
        XmlRegistry.executeXml(new XmlParser(XsiConstants.SUPPORTED_OBJECTS).parseString(
            "<CiscoIPPhoneText><Title>Notice</Title><Text>Fire drill at ten</Text></CiscoIPPhoneText>", true));
        Phone.awaitCall("JniNativeQtApi", "XsiText", "Fire drill at ten");
        // the notice comes to the front
        Phone.awaitFocus("services");
    }

    @Test
    public void dialUriPlacesTheCall() throws Exception {
        Phone.registerLines(1);
        // Clearing the recorded calls here means the awaited call can only come from this Dial
        // URI.
        Device.clearCalls();
        UriRegistry.executeUri("Dial:5550199");
        // call control creates the call on line 1 and takes the number once the device reports it off hook
        Phone.awaitCall("NativeCCAPILineJni.CCAPILineCreateCall(1)");
        // Ending the call leaves no call behind for later tests.
        Phone.endCreatedCall();
    }

    @Test
    public void idleUrlOpensAfterTheIdleTime() throws Exception {
        // the idle URL opens only while no application holds the phone: close the services app
        Object services = SystemManager.getModule("services");
        ((cip.app.SLApplicationManager) SystemManager.getApplicationManager())
            .appCloseRequest(((cip.app.Application) services).getAppData(), true);
        // If the field holds null, the wait below never succeeds and fails after its 10 s.
        final IdleUrl idle = (IdleUrl) Phone.field(services, "idleUrl");
        Phone.await("the idle phone", 10000, () -> idle != null && idle.isPhoneIdle()
            && SystemManager.getApplicationManager().getApplicationInFocus() != services);
        PropertyHelper.commitStringProperty("device.settings.config.idleurl", url("/idle"));
        PropertyHelper.commitIntegerProperty("device.settings.config.idletimer", 1);
        PropertyHelper.commitBooleanProperty("device.settings.configprocessed", true);
        Phone.awaitCall("JniNativeQtApi", "Quiet office");
        // no idle URL any more, and the idle app is closed, so that it does not come back
        PropertyHelper.commitIntegerProperty("device.settings.config.idletimer", 0);
        PropertyHelper.commitStringProperty("device.settings.config.idleurl", "");
        // The idle timer and URL are reset above before the phone is made idle again, so the idle
        // page does not reopen.
        Phone.idle();
    }

    @Test
    public void authenticationPromptSendsTheCredentials() throws Exception {
        Device.clearCalls();
        UriRegistry.executeUri(url("/private"));
        Phone.awaitCall("JniNativeQtApi", "HttpAuth");
        // the page is sent before the prompt has the services app's focus; the prompt is open,
        // with the focus, once the loading page behind it is hidden
        Phone.awaitCall("JniNativeQtApi.hidePage(XsiMenu");
        HttpAuthenticationModel prompt = (HttpAuthenticationModel) Phone.focusModel("services");
        // Item 2 carries the realm that the server's challenge names; items 0 and 1 are filled
        // with the user name and password.
        assertEquals("Directory", ((InputItemModel) prompt.getListItem(2)).getDataString());
        ((InputItemModel) prompt.getListItem(0)).setData("alice");
        ((InputItemModel) prompt.getListItem(1)).setData("secret");
        prompt.inputTextChanged("secret");
        prompt.performDefaultAction();
        Phone.awaitCall("NativeHttpTask.doAuthentication", "alice", "secret");
        // "Room 12" is only in the body the server sends once a request carries an Authorization
        // header, so seeing it shows the credentials went with the retry.
        Phone.awaitCall("JniNativeQtApi", "Room 12");
    }

    @Test
    public void recentsForTheJawsServerComeFromCallHistory() throws Exception {
        Phone.logPlacedCall("Bob Jones", "2001", 77);

        QueryString query = new QueryString();
        query.setQueryString("jon");
        ContactList recents = ContactList.fromBytes(JawsJni.generateRecents(query.toBytes()));

        // The one logged call matches "jon", which appears in its name only with a capital J.
        assertEquals(1, recents.getContactsCount());
        assertEquals("Bob Jones", recents.getContacts(0).getDisplayName());
        assertEquals("2001", recents.getContacts(0).getDialString());
        assertEquals(2, recents.getContacts(0).getCallType());
        // A query that matches neither the logged name nor its number gives an empty list.
        query.setQueryString("zed");
        assertEquals(0, ContactList.fromBytes(JawsJni.generateRecents(query.toBytes())).getContactsCount());
    }
}
