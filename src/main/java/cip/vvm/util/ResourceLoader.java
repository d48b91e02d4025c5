package cip.vvm.util;

import cip.vvm.log.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ResourceLoader {
    /**
     * Fetches a resource from an http connection
     *
     * @param url       the url of the resource to be fetched
     * @param processor the InputStreamProcessor object which will
     *                  process the data
     */
    public static void downloadFromWeb(final String url,
                                       final InputStreamProcessor processor)
            throws IOException {

        if (Log.isDebugEnabled()) {
            Log.debug(ResourceLoader.class.getName(), "About to download " + url);
        }
        // Connector.open returns a Connection, so the cast assumes an http or https URL.
        HttpConnection httpConnection = (HttpConnection) Connector.open(url);

        try {
            // Any status other than 200 is an error, so redirects are not followed.
            if (httpConnection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("Error while attempting to download file - " +
                        "received response code " + httpConnection.getResponseCode() +
                        " to HTTP request");
            }

            processData(processor, httpConnection);
        } finally {
            // Closed even when the status check or the processor throws.
            httpConnection.close();
        }
    }

    /**
     * Get a resource from the classloader. For this method,
     * the classloader which should be used is the class
     * that actually uses this resource.
     * This is also a good way to use resources from a JAR file.
     *
     * @param name      the name of the resource (including the full
     *                  path: starting with '/')
     * @param processor the InputStreamProcessor object which will
     *                  process the data
     */
    public static void getResourceFromClassloader(final String name,
                                                  final InputStreamProcessor processor
    )
            throws IOException {

        // Resolved against the processor's class, so a name without a leading slash is relative to
        // that class's package. The stream may be null if nothing is found, and it is still passed
        // to process.
        InputStream resourceInputStream = processor.getClass().getResourceAsStream(name);
        try {
            // Size is always -1 here because the classloader gives no length.
            processor.process(resourceInputStream, -1);
        } finally {
            if (resourceInputStream != null) {
                resourceInputStream.close();
                resourceInputStream = null;
            }
        }
    }

    private static void processData(final InputStreamProcessor processor,
                                    final HttpConnection httpConnection
    )
            throws IOException {
        InputStream inputStream = httpConnection.openDataInputStream();
        try {
            // getLength returns -1 when the server sends no content length, which matches the
            // processor's "unknown" value.
            long size = httpConnection.getLength();

            if (Log.isDebugEnabled()) {
                Log.debug(ResourceLoader.class.getName(), "Stream size is " + size);
            }

            processor.process(inputStream, size);
        } finally {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }

        }
    }

}
