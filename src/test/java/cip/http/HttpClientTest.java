package cip.http;

import static org.junit.Assert.assertEquals;

import cip.app.Phone;
import cip.io.FileSystem;
import device.Device;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * N6: a request through the HTTP client goes to the device (NativeHttpTask.makeRequest); the
 * device's upcall HttpTask.requestDone hands the fetched file to the requestor's listener.
 */
public class HttpClientTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @After
    public void forget() {
        Device.answer("NativeHttpTask.makeRequest", null);
    }

    @Test
    public void aFetchedPageReachesTheRequestor() throws Exception {
        final BlockingQueue<Object[]> sent = new ArrayBlockingQueue<Object[]>(4);
        final BlockingQueue<HttpClientResponse> received = new ArrayBlockingQueue<HttpClientResponse>(4);
        Device.answer("NativeHttpTask.makeRequest", (self, args) -> {
            sent.add(args);
            return 7;
        });
        HttpClientConnection connection = HttpTask.getClientConnection(new IRevocableHttpRequestor.Proxy(
            new IRevocableHttpRequestor.Dispatcher(new IRevocableHttpRequestor() {
                public void connectionRevoked() {
                }
            })));
        connection.registerRequest(new IHttpClientListener.Proxy(new IHttpClientListener.Dispatcher(
            new IHttpClientListener() {
                public void httpFailed(int reason) {
                }

                public void httpRsp(HttpClientResponse rsp) {
                    received.add(rsp);
                }

                public void httpAuth(HttpClientResponse rsp) {
                }

                public void httpRefresh() {
                }
            })), 0, "http://127.0.0.1/weather.xml");

        Object[] request = sent.poll(20, TimeUnit.SECONDS);
        assertEquals("http://127.0.0.1/weather.xml", request[3]);

        // The device has fetched the page into the cache file system and reports it done.
        File file = new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + "weather.rsp"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<Weather>sunny</Weather>".getBytes("UTF-8"));
        HttpTask.requestDone(request[0], 0, "UTF-8", 3, 200, 0, 0, null, null, "weather.rsp", "0", "0");

        HttpClientResponse response = received.poll(20, TimeUnit.SECONDS);
        assertEquals(200, response.getResultType());
        assertEquals("<Weather>sunny</Weather>", new String(
            Files.readAllBytes(new File(FileSystem.getActualPath(response.getResponseFileName())).toPath()), "UTF-8"));
    }
}
