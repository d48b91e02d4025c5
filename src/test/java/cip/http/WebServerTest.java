package cip.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.io.FileSystem;
import device.Device;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * N7, N8: the phone's web server. The device hands each request to the servlet container (the
 * upcall requestServlet) and serves the page file that the servlet writes once it is told
 * (NativeHttpTask.updateServletRequest).
 */
public class WebServerTest {

    private static final BlockingQueue<Object[]> updates = new ArrayBlockingQueue<Object[]>(8);
    private static final BlockingQueue<Object[]> cgiUpdates = new ArrayBlockingQueue<Object[]>(8);

    @BeforeClass
    public static void start() throws Exception {
        Phone.startProvisioned();
        Device.answer("NativeHttpTask.updateServletRequest", (self, args) -> {
            updates.add(args);
            return 0;
        });
        Device.answer("NativeHttpTask.updateCgiRequest", (self, args) -> {
            cgiUpdates.add(args);
            return 0;
        });
    }

    @AfterClass
    public static void stop() {
        Device.answer("NativeHttpTask.updateServletRequest", null);
        Device.answer("NativeHttpTask.updateCgiRequest", null);
    }

    private static File cache(String name) {
        return new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + name));
    }

    /** A GET as the device hands it in: the URL's parameters come as the request body text. */
    static String get(int id, String path, String params) throws Exception {
        String page = "page" + id + ".html";
        assertEquals(1, MicroServletContainer.requestServlet(id, 80, HttpDefs.eRpGet, "127.0.0.1", path,
            "127.0.0.1", null, null, null, null, params, null, null, page));
        Object[] update = updates.poll(20, TimeUnit.SECONDS);
        assertEquals(Integer.valueOf(id), update[0]);
        assertEquals("status", Integer.valueOf(3), update[1]);
        assertEquals("error", Integer.valueOf(0), update[2]);
        return new String(Files.readAllBytes(cache(page).toPath()), "UTF-8");
    }

    @Test
    public void n7_aListedServletServesItsPage() throws Exception {
        String page = get(1, "/CGI/Java/Monitor", "page=GC");
        assertTrue(page, page.contains("Monitor API web interface"));
        assertTrue(page, page.contains("http://127.0.0.1/CGI/Java/Monitor?page=Thread"));
        assertEquals(0, MicroServletContainer.requestServlet(2, 80, HttpDefs.eRpGet, "127.0.0.1", "/CGI/Java/Nothing",
            "127.0.0.1", null, null, null, null, "", null, null, "page2.html"));
    }

    /** A pushed object (CGI/Execute) goes to the push service; its answer is written for the device. */
    @Test
    public void n7_aPushedObjectIsAnsweredThroughThePushService() throws Exception {
        Files.write(cache("push5.xml").toPath(),
            "<CiscoIPPhoneExecute><ExecuteItem URL=\"Key:VolUp\"/></CiscoIPPhoneExecute>".getBytes("UTF-8"));
        MicroServletContainer.requestCgi(5, "push5.xml", "push5-answer.xml");
        Object[] update = cgiUpdates.poll(20, TimeUnit.SECONDS);
        assertEquals(Integer.valueOf(5), update[0]);
        assertEquals("error", Integer.valueOf(0), update[2]);
        String answer = new String(Files.readAllBytes(cache("push5-answer.xml").toPath()), "UTF-8");
        assertTrue(answer, answer.contains("URL=\"Key:VolUp\" Data=\"Success\""));
    }

    @Test
    public void n8_theServiceabilityPagesShowTheNetworkConfiguration() throws Exception {
        String xml = get(3, "/CGI/Java/Serviceability", "adapterX=device.statistics.configuration");
        assertTrue(xml, xml.contains("standin"));
        assertTrue(xml, xml.contains("127.0.0.1"));
        String html = get(4, "/CGI/Java/Serviceability", "adapter=device.statistics.configuration");
        assertTrue(html, html.contains("Network Configuration") && html.contains("<B>standin</B>"));
    }
}
