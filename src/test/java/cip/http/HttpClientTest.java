/*
 * Tests the HTTP client's request path against a device whose native calls are answered by test
 * lambdas. A request registered on a connection reaches NativeHttpTask.makeRequest, which records
 * its argument array. The test then plays the device by calling HttpTask.requestDone with the
 * first recorded argument, after which the listener receives the response. The second test also
 * answers host lookups and holds one lookup open, to check that a request registered meanwhile is
 * sent after the first one and to its own address. The after hook sets both answers back to null,
 * so no lambda outlives its test.
 */
package cip.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.app.Phone;
import cip.edge.EdgeUtilities;
import cip.io.FileSystem;
import device.Device;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A request through the HTTP client goes to the device (NativeHttpTask.makeRequest); the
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
        Device.answer("Util.getAllIPv4HostsByName", null);
    }

    /**
     * Builds a connection for a requestor wrapped in its dispatcher and proxy. Its revocation
     * callback does nothing, and neither test revokes the connection.
     */
    private static HttpClientConnection connection() {
        return HttpTask.getClientConnection(new IRevocableHttpRequestor.Proxy(
            new IRevocableHttpRequestor.Dispatcher(new IRevocableHttpRequestor() {
                public void connectionRevoked() {
                }
            })));
    }

    /**
     * Only httpRsp puts anything in the queue; failure, auth and refresh are ignored. A request
     * that fails therefore shows up as a poll that times out and returns null.
     */
    private static IHttpClientListener.Proxy listener(final BlockingQueue<HttpClientResponse> received) {
        return new IHttpClientListener.Proxy(new IHttpClientListener.Dispatcher(new IHttpClientListener() {
            public void httpFailed(int reason) {
            }

            public void httpRsp(HttpClientResponse rsp) {
                received.add(rsp);
            }

            public void httpAuth(HttpClientResponse rsp) {
            }

            public void httpRefresh() {
            }
        }));
    }

    @Test
    public void aFetchedPageReachesTheRequestor() throws Exception {
        final BlockingQueue<Object[]> sent = new ArrayBlockingQueue<Object[]>(4);
        final BlockingQueue<HttpClientResponse> received = new ArrayBlockingQueue<HttpClientResponse>(4);
        // The fake device records each argument array and returns 7. The first recorded argument
        // is what requestDone is later handed back.
        Device.answer("NativeHttpTask.makeRequest", (self, args) -> {
            sent.add(args);
            return 7;
        });
        HttpClientConnection connection = connection();
        connection.registerRequest(listener(received), 0, "http://127.0.0.1/weather.xml");

        // The wait allows up to 20 s for the request to reach the device. The fourth argument is
        // the URL as sent.
        Object[] request = sent.poll(20, TimeUnit.SECONDS);
        assertEquals("http://127.0.0.1/weather.xml", request[3]);

        // The device has fetched the page into the cache file system and reports it done.
        File file = new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + "weather.rsp"));
        // The cache directory may not exist yet in a fresh tree, so it is created before the page
        // is written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<Weather>sunny</Weather>".getBytes("UTF-8"));
        // Reports the request done with status 200, naming the file written above relative to the
        // cache file system.
        HttpTask.requestDone(request[0], 0, "UTF-8", 3, 200, 0, 0, null, null, "weather.rsp", "0", "0");

        // The response names a logical path, so it is mapped with getActualPath before the file is
        // read back.
        HttpClientResponse response = received.poll(20, TimeUnit.SECONDS);
        assertEquals(200, response.getResultType());
        assertEquals("<Weather>sunny</Weather>", new String(
            Files.readAllBytes(new File(FileSystem.getActualPath(response.getResponseFileName())).toPath()), "UTF-8"));
    }

    /** A request for another host, made while the first host's name is still being looked up, waits; each goes to its own host's address. */
    @Test
    public void aRequestMadeDuringALookupGoesToItsOwnHost() throws Exception {
        // Host names are looked up by the phone once it serves a call manager (after the start's TFTP bypass window).
        Phone.await("the call manager mode", 30000, () -> EdgeUtilities.isInCUCMMode());
        // "asked" signals that the news.example lookup has started, and "found" lets that lookup
        // finish. Together they hold the first lookup open while the second request is registered.
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch found = new CountDownLatch(1);
        final BlockingQueue<Object[]> sent = new ArrayBlockingQueue<Object[]>(4);
        final BlockingQueue<HttpClientResponse> received = new ArrayBlockingQueue<HttpClientResponse>(4);
        // The device's resolver: news.example is 10.0.0.1 (once the test lets it answer), weather.example 10.0.0.2.
        Device.answer("Util.getAllIPv4HostsByName", (self, args) -> {
            // Each host resolves to 10.0.0.last. "last" stays 2, except for news.example, which
            // blocks until "found" is released and then gets 1.
            int last = 2;
            if ("news.example".equals(args[0])) {
                asked.countDown();
                try {
                    found.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                last = 1;
            }
            // The lookup fills the int array passed as the second argument. Only entries 0 and 3
            // are set, and the expected URLs rely on the middle entries being 0.
            int[] address = (int[]) args[1];
            address[0] = 10;
            address[3] = last;
            return 1;
        });
        Device.answer("NativeHttpTask.makeRequest", (self, args) -> {
            sent.add(args);
            return 8;
        });
        HttpClientConnection connection = connection();
        connection.registerRequest(listener(received), 0, "http://news.example/news.xml");
        // The second request is registered only once the first lookup is known to be blocked, so
        // it is made during that lookup.
        assertTrue(asked.await(20, TimeUnit.SECONDS));
        connection.registerRequest(listener(received), 0, "http://weather.example/weather.xml");
        // Releasing the lookup means the news request must be sent first, with its host replaced
        // by 10.0.0.1.
        found.countDown();

        Object[] request = sent.poll(20, TimeUnit.SECONDS);
        assertEquals("http://10.0.0.1/news.xml", request[3]);
        // The second request is read only after the first has completed with status 200, which
        // needs no file name here. It must carry weather.example replaced by 10.0.0.2.
        HttpTask.requestDone(request[0], 0, null, 3, 200, 0, 0, null, null, null, "0", "0");
        assertEquals(200, received.poll(20, TimeUnit.SECONDS).getResultType());
        assertEquals("http://10.0.0.2/weather.xml", sent.poll(20, TimeUnit.SECONDS)[3]);
    }
}
