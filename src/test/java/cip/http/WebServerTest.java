package cip.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.io.FileSystem;
import cip.props.Property;
import cip.props.StringProperty;
import device.Device;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The phone's web server. The device hands each request to the servlet container (the
 * upcall requestServlet) and serves the page file that the servlet writes once it is told
 * (NativeHttpTask.updateServletRequest).
 */
public class WebServerTest {

    @BeforeClass
    public static void start() throws Exception {
        // The serviceability pages read the provisioned configuration, so the phone starts
        // provisioned.
        Phone.startProvisioned();
    }

    @Test
    public void aListedServletServesItsPage() throws Exception {
        String page = Phone.page(1, "/CGI/Java/Monitor", "page=GC");
        assertTrue(page, page.contains("Monitor API web interface"));
        assertTrue(page, page.contains("http://127.0.0.1/CGI/Java/Monitor?page=Thread"));
        // A path with no listed servlet returns 0; a listed one returns 1.
        assertEquals(0, MicroServletContainer.requestServlet(2, 80, HttpDefs.eRpGet, "127.0.0.1", "/CGI/Java/Nothing",
            "127.0.0.1", null, null, null, null, "", null, null, "page2.html"));
    }

    /** A request whose cookie string starts with a space (no name read yet) is served. */
    @Test
    public void aRequestWhoseCookiesStartWithASpaceIsServed() throws Exception {
        // The cookie string starts with a space before any name is read.
        assertEquals(1, MicroServletContainer.requestServlet(10, 80, HttpDefs.eRpGet, "127.0.0.1", "/CGI/Java/Monitor",
            "127.0.0.1", null, null, null, null, "page=GC", null, " lang=en ", "page10.html"));
        // Ids and page file names differ per request, so one request's page never overwrites
        // another's.
        Phone.awaitCall("NativeHttpTask.updateServletRequest(10, 3, 0, ");
    }

    /** A pushed object (CGI/Execute) goes to the push service; its answer is written for the device. */
    @Test
    public void aPushedObjectIsAnsweredThroughThePushService() throws Exception {
        String answer = Phone.push(5, "<CiscoIPPhoneExecute><ExecuteItem URL=\"Key:VolUp\"/></CiscoIPPhoneExecute>");
        assertTrue(answer, answer.contains("URL=\"Key:VolUp\" Data=\"Success\""));
    }

    @Test
    public void theServiceabilityPagesShowTheNetworkConfiguration() throws Exception {
        // adapterX gives the XML form of the configuration, adapter the HTML form.
        String xml = Phone.page(3, "/CGI/Java/Serviceability", "adapterX=device.statistics.configuration");
        assertTrue(xml, xml.contains("standin"));
        assertTrue(xml, xml.contains("127.0.0.1"));
        String html = Phone.page(4, "/CGI/Java/Serviceability", "adapter=device.statistics.configuration");
        assertTrue(html, html.contains("Network Configuration") && html.contains("<B>standin</B>"));
    }

    /** The JVM monitor's pages list the memory figures (also after a collection), the threads and the blocked ones. */
    @Test
    public void theMonitorPagesListMemoryFiguresAndThreads() throws Exception {
        assertTrue(Phone.page(6, "/CGI/Java/Monitor", "page=Memory").contains("<TR><TD>Free memory</TD><TD>"));
        assertTrue(Phone.page(7, "/CGI/Java/Monitor", "page=GC").contains("<TR><TD>Used memory</TD><TD>"));
        final Object lock = new Object();
        // The test thread holds the lock, so the new thread stays BLOCKED while both pages are
        // read; leaving the block lets it finish.
        synchronized (lock) {
            final Thread blocked = new Thread(() -> { synchronized (lock) { } }, "blocked on a lock");
            blocked.start();
            Phone.await("the thread blocked", () -> blocked.getState() == Thread.State.BLOCKED);
            String threads = Phone.page(8, "/CGI/Java/Monitor", "page=Thread");
            assertTrue(threads, threads.contains("<TR><TD>blocked on a lock</TD><TD>BLOCKED</TD></TR>"));
            String locks = Phone.page(9, "/CGI/Java/Monitor", "page=Locks");
            assertTrue(locks, locks.contains("<TR><TD>blocked on a lock</TD><TD>java.lang.Object@"));
        }
    }

    /** The admin signs in on the editable pages and uploads a root CA, its part with or without a content type. */
    @Test
    public void theSignedInAdminUploadsARootCa() throws Exception {
        ((StringProperty) Property.getProperty("device.settings.config.vendorconfig.adminpassword")).setValue("secret");
        String login = editable(20, "", null, null);
        // The session id sits between "[ID], [" (7 characters) and the last "])"; e.g. "[ID],
        // [abc])" gives the cookie "ID=abc ".
        String cookie = "ID=" + login.substring(login.indexOf("[ID], [") + 7, login.lastIndexOf("])")) + " ";
        String page = new String(Files.readAllBytes(new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + "page20.html")).toPath()), "UTF-8");
        // (?s) lets .* cross line breaks to reach the CSRFToken field of page20.html.
        String token = page.replaceFirst("(?s).*name=\"CSRFToken\" value=\"([^\"]*)\".*", "$1");
        // Parts are separated by --B, matching boundary=B in editable; every POST carries the CSRF
        // part first.
        String part = "--B\r\nContent-Disposition: form-data; name=";
        String csrf = part + "\"CSRFToken\"\r\n\r\n" + token + "\r\n";
        editable(21, "adapter=loginPost", cookie, csrf + part + "\"username\"\r\n\r\nadmin\r\n"
            + part + "\"userPassword\"\r\n\r\nsecret\r\n--B--\r\n");
        // The file part is sent once with a Content-Type line and once without.
        for (String type : new String[] {"\r\nContent-Type: application/x-pem-file", ""}) {
            Device.clearCalls();
            String done = editable(22, "adapter=upload_rootca", cookie,
                csrf + part + "\"rootca\"; filename=\"ca.pem\"" + type + "\r\n\r\n-----BEGIN CERTIFICATE-----\r\n--B--\r\n");
            assertTrue(done, done.contains("(22, 3, 0, "));
            // The upload is saved as ca.pem.up under the rootca directory before verification.
            assertTrue("saved as ca.pem", Phone.called("NativeHttpTask.verifyRootCert(/usr/local/wifi/rootca/ca.pem.up)"));
        }
    }

    /** A request to the editable pages (port 8443): the device's line once the servlet has told it that the page is written. */
    private static String editable(int id, String params, String cookies, String form) throws Exception {
        // With no form it is a GET with no content type or body; otherwise a multipart POST.
        assertEquals(1, MicroServletContainer.requestServlet(id, 8443, form == null ? HttpDefs.eRpGet : HttpDefs.eRpPost, "127.0.0.1",
            "/CGI/Java/Serviceability", "127.0.0.1", null, null, null, form == null ? null : "multipart/form-data; boundary=B",
            params, form == null ? null : form.getBytes("UTF-8"), cookies, "page" + id + ".html"));
        return Phone.awaitCall("NativeHttpTask.updateServletRequest(" + id + ", ");
    }
}
