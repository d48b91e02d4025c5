/*
 * Stand-in for the non-stock org.ksoap2.SoapRequestor that the voicemail
 * client (cip.vvm MethodInvoker) calls: it writes the envelope, POSTs it over
 * HTTP(S) with java.net and reads the answer into the same envelope with
 * kxml2. call() returns the HTTP status (200 also for a SOAP fault, which
 * getResponse() then throws; 408 when the time-out passes); dispose() closes
 * the connection, from any thread.
 */
package org.ksoap2;

import cip.srvc.Url;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.commons.fileupload.util.Streams;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapRequestor {

    private HttpURLConnection connection;
    private boolean disposed;
    private String requestDump;
    private String responseDump;

    /** timeoutMs: connect and read time-out, 0 for none. */
    public int call(Url url, String soapAction, SoapSerializationEnvelope envelope, long timeoutMs)
            throws IOException, XmlPullParserException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        KXmlSerializer xw = new KXmlSerializer();
        xw.setOutput(out, "UTF-8");
        envelope.write(xw);
        byte[] request = out.toByteArray();
        requestDump = new String(request, "UTF-8");

        HttpURLConnection con;
        synchronized (this) {
            if (disposed) {
                throw new IOException("SoapRequestor disposed");
            }
            con = connection = (HttpURLConnection) new URL(url.getUrl()).openConnection();
        }
        int timeout = (int) Math.min(Math.max(timeoutMs, 0), Integer.MAX_VALUE);
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        con.setFixedLengthStreamingMode(request.length);
        int status;
        byte[] response;
        try {
            OutputStream os = con.getOutputStream();
            os.write(request);
            os.close();
            status = con.getResponseCode();
            InputStream is = status < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (is != null) {
                Streams.copy(is, bytes, true);
            }
            response = bytes.toByteArray();
        } catch (SocketTimeoutException e) {
            return 408;
        }
        responseDump = new String(response, "UTF-8");
        if (status != 200 && status != 500 || response.length == 0) {
            return status;
        }
        try {
            KXmlParser xp = new KXmlParser();
            xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            xp.setInput(new ByteArrayInputStream(response), null);
            envelope.parse(xp);
        } catch (XmlPullParserException e) {
            if (status == 200) {
                throw e;
            }
            return status;
        }
        // a 500 that carries a SOAP fault is an answer: getResponse() throws the fault
        return status == 500 && envelope.bodyIn instanceof SoapFault ? 200 : status;
    }

    public synchronized void dispose() {
        disposed = true;
        if (connection != null) {
            connection.disconnect();
        }
    }

    public String getRequestDump() {
        return requestDump;
    }

    public String getResponseDump() {
        return responseDump;
    }
}
