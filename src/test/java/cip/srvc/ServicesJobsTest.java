package cip.srvc;

import static org.junit.Assert.assertEquals;

import cip.app.Phone;
import cip.comp.InputItemModel;
import cip.io.FileSystem;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import device.Device;


/**
 * The services jobs: service URLs and pushed XSI screens, dial URIs, the idle URL, the HTTP
 * authentication prompt and the recents for the jaws server.
 */
public class ServicesJobsTest {

    private static final AtomicInteger REQUESTS = new AtomicInteger();
    private static HttpServer server;

    @BeforeClass
    public static void startPhoneAndServer() throws Exception {
        Phone.start();
        // the device's HTTP client: each request that the program hands to the native HTTP library
        // is fetched here and its answer handed back as the library does; the answer to an
        // authentication challenge is the same request again, with the credentials
        Device.answer("NativeHttpTask.makeRequest", (self, args) -> {
            new Thread(() -> fetch(args[0], (String) args[3], null)).start();
            return REQUESTS.incrementAndGet();
        });
        Device.answer("NativeHttpTask.doAuthentication", (self, args) -> {
            new Thread(() -> fetch(args[0], ((cip.http.HttpClientResponse) args[0]).getUrl(), args[3] + ":" + args[4])).start();
            return null;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/weather", 200, "<CiscoIPPhoneMenu><Title>Weather</Title><Prompt>Pick a city</Prompt>"
            + "<MenuItem><Name>Oslo forecast</Name><URL>Dial:5551234</URL></MenuItem></CiscoIPPhoneMenu>");
        serve("/idle", 200, "<CiscoIPPhoneText><Title>Idle</Title><Text>Quiet office</Text></CiscoIPPhoneText>");
        serve("/private", 401, "<CiscoIPPhoneText><Title>Staff only</Title><Text>Room 12</Text></CiscoIPPhoneText>");
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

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
                exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    private static void fetch(Object response, String url, String credentials) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (credentials != null) {
                c.setRequestProperty("Authorization", "Basic "
                    + java.util.Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
            }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] body = new byte[0];
            if (in != null) {
                body = readAll(in);
            }
            String name = "http" + REQUESTS.incrementAndGet() + ".rsp";
            Files.write(Paths.get(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + name)), body);
            String type = String.valueOf(c.getContentType());
            String auth = String.valueOf(c.getHeaderField("WWW-Authenticate"));
            String realm = auth.indexOf('"') >= 0 ? auth.substring(auth.indexOf('"') + 1, auth.lastIndexOf('"')) : "";
            // the device's upcall HttpTask.requestDone: mime 12 is XML, 5 text; status 3 a result;
            // then the HTTP code, refresh time, length, realm, refresh path, file name and dates
            for (Method m : Class.forName("cip.http.HttpTask").getDeclaredMethods()) {
                if (m.getName().equals("requestDone") && m.getParameterTypes().length == 12) {
                    m.setAccessible(true);
                    m.invoke(null, response, type.contains("xml") ? 12 : 5, "UTF-8", 3, code, 0, body.length,
                             realm, "", name, "0", "0");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        return body.toByteArray();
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
    public void pushedXsiTextIsShown() throws Exception {
        XmlRegistry.executeXml(new XmlParser(XsiConstants.SUPPORTED_OBJECTS).parseString(
            "<CiscoIPPhoneText><Title>Notice</Title><Text>Fire drill at ten</Text></CiscoIPPhoneText>", true));
        Phone.awaitCall("JniNativeQtApi", "XsiText", "Fire drill at ten");
    }

    @Test
    public void dialUriPlacesTheCall() throws Exception {
        Phone.registerLines(1);
        device.Device.clearCalls();
        UriRegistry.executeUri("Dial:5550199");
        // call control creates the call on line 1 and takes the number once the device reports it off hook
        Phone.awaitCall("NativeCCAPILineJni.CCAPILineCreateCall(1)");
        Phone.endCreatedCall();
    }

    @Test
    public void idleUrlOpensAfterTheIdleTime() throws Exception {
        // the idle URL opens only while no application holds the phone: close the services app
        Object services = SystemManager.getModule("services");
        ((cip.app.SLApplicationManager) SystemManager.getApplicationManager())
            .appCloseRequest(((cip.app.Application) services).getAppData(), true);
        java.lang.reflect.Field f = Services.class.getDeclaredField("idleUrl");
        f.setAccessible(true);
        final IdleUrl idle = (IdleUrl) f.get(services);
        Phone.await("the idle phone", 10000, new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return idle != null && idle.isPhoneIdle();
            }
        });
        PropertyHelper.commitStringProperty("device.settings.config.idleurl", url("/idle"));
        PropertyHelper.commitIntegerProperty("device.settings.config.idletimer", 1);
        PropertyHelper.commitBooleanProperty("device.settings.configprocessed", true);
        Phone.await("the idle URL", 15000, new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return Phone.called("JniNativeQtApi", "Quiet office");
            }
        });
        PropertyHelper.commitIntegerProperty("device.settings.config.idletimer", 0);
    }

    @Test
    public void authenticationPromptSendsTheCredentials() throws Exception {
        UriRegistry.executeUri(url("/private"));
        Phone.awaitCall("JniNativeQtApi", "HttpAuth");
        HttpAuthenticationModel prompt = (HttpAuthenticationModel) Phone.focusModel("services");
        assertEquals("Directory", ((InputItemModel) prompt.getListItem(2)).getDataString());
        ((InputItemModel) prompt.getListItem(0)).setData("alice");
        ((InputItemModel) prompt.getListItem(1)).setData("secret");
        prompt.inputTextChanged("secret");
        prompt.performDefaultAction();
        Phone.awaitCall("NativeHttpTask.doAuthentication", "alice", "secret");
        Phone.awaitCall("JniNativeQtApi", "Room 12");
    }

    @Test
    public void recentsForTheJawsServerComeFromCallHistory() throws Exception {
        Phone.logPlacedCall("Bob Jones", "2001", 77);

        QueryString query = new QueryString();
        query.setQueryString("jon");
        ContactList recents = ContactList.fromBytes(JawsJni.generateRecents(query.toBytes()));

        assertEquals(1, recents.getContactsCount());
        assertEquals("Bob Jones", recents.getContacts(0).getDisplayName());
        assertEquals("2001", recents.getContacts(0).getDialString());
        assertEquals(2, recents.getContacts(0).getCallType());
        query.setQueryString("zed");
        assertEquals(0, ContactList.fromBytes(JawsJni.generateRecents(query.toBytes())).getContactsCount());
    }
}
