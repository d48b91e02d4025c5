/*
 * Tests that running a Notify URI through UriRegistry.executeUri sends its data to the server the
 * URI names, after Phone is started. The HTTP cases serve an /events context on a free port and
 * record each request as its method plus URL-decoded body in a one-slot queue, which the helper
 * polls. The IPv6 case commits addressing-mode and IPv6-address properties first and writes the
 * host bracketed in the URI. The HTTPS case checks only the first byte on a raw socket.
 */
package cip.xsi;

import static org.junit.Assert.assertEquals;

import cip.app.Phone;
import cip.props.PropertyHelper;
import cip.push.UriRegistry;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The Notify: URI posts its data to the server it names.
 */
public class NotifyUriTest {

    @Test
    public void notifyUriPostsItsData() throws Exception {
        Phone.start();
        assertEquals("POST DATA=door opened", notify("127.0.0.1", "127.0.0.1"));
    }

    @Test
    public void notifyUriPostsToAnIpv6Host() throws Exception {
        Phone.start();
        PropertyHelper.commitIntegerProperty("device.settings.config.ipaddressingmode", 2);
        PropertyHelper.commitStringProperty("device.settings.network.activeipv6address", "::1");
        assertEquals("POST DATA=door opened", notify("::1", "[::1]"));
    }

    @Test
    public void anHttpsNotifyUriSendsItsCredentialsOverTls() throws Exception {
        Phone.start();
        // Port 0 takes any free port, bound to loopback only.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Makes accept fail after ten seconds instead of hanging if no connection comes.
        server.setSoTimeout(10000);
        try {
            UriRegistry.executeUri("Notify:https:127.0.0.1:" + server.getLocalPort() + ":events:dXNlcjpwdw==:door opened");
            Socket client = server.accept();
            client.setSoTimeout(10000);
            // A TLS connection opens with a handshake record (0x16), never with the request line.
            assertEquals(0x16, client.getInputStream().read());
            client.close();
        } finally {
            server.close();
        }
    }

    /** Runs a Notify URI for a server on the given address, and answers what the server was sent. */
    private static String notify(String address, String host) throws Exception {
        // One slot holds the first request; offer drops any later one without blocking the
        // handler.
        final BlockingQueue<String> posts = new ArrayBlockingQueue<String>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(address, 0), 0);
        server.createContext("/events", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int c; (c = in.read()) != -1; ) {
                    body.write(c);
                }
                // Decoding lets the test compare plain text such as "POST DATA=door opened".
                posts.offer(exchange.getRequestMethod() + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
                // A length of -1 sends no response body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            UriRegistry.executeUri("Notify:http:" + host + ":" + server.getAddress().getPort() + ":events:dXNlcjpwdw==:door opened");
            // Yields null if nothing arrives within ten seconds, which fails the caller's
            // assertEquals.
            return posts.poll(10, TimeUnit.SECONDS);
        } finally {
            // Zero stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
