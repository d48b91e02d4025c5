/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope (the library
 * is not served): a SOAP 1.1 envelope. write() puts the outgoing body object
 * (a SoapObject, or a SoapFault on the answering side) into an XML
 * serializer; parse() reads an envelope with an XML pull parser (kxml2) into
 * SoapObject / SoapPrimitive / SoapFault; getResponse() gives the body read.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** The body to send: a SoapObject, or a SoapFault. */
    public Object bodyOut;

    /** The body read by parse(): a SoapObject or a SoapFault. */
    public Object bodyIn;

    /**
     * The version is ignored here; ksoap2 stores it and picks the envelope namespaces from it.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The body element read, as a SoapObject; throws it when it is a fault. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        // ksoap2 gives the body element's first child, or null when it has none; this stub gives
        // the body element itself.
        return bodyIn;
    }

    public void write(XmlSerializer xw) throws IOException {
        xw.setPrefix("i", XSI);
        xw.setPrefix("v", ENV);
        xw.startTag(ENV, "Envelope");
        xw.startTag(ENV, "Body");
        if (bodyOut instanceof SoapFault) {
            SoapFault fault = (SoapFault) bodyOut;
            xw.startTag(ENV, "Fault");
            xw.startTag("", "faultcode").text(fault.faultcode).endTag("", "faultcode");
            xw.startTag("", "faultstring").text(fault.faultstring).endTag("", "faultstring");
            xw.endTag(ENV, "Fault");
        } else {
            SoapObject so = (SoapObject) bodyOut;
            writeElement(xw, so.getNamespace(), so.getName(), so);
        }
        xw.endTag(ENV, "Body");
        xw.endTag(ENV, "Envelope");
        xw.endDocument();
    }

    private static void writeElement(XmlSerializer xw, String ns, String name, Object value) throws IOException {
        xw.startTag(ns, name);
        if (value == null) {
            xw.attribute(XSI, "nil", "true");
        } else if (value instanceof SoapObject) {
            SoapObject so = (SoapObject) value;
            for (int i = 0; i < so.getPropertyCount(); i++) {
                PropertyInfo info = so.getPropertyInfo(i);
                writeElement(xw, info.namespace == null ? "" : info.namespace, info.name, so.getProperty(i));
            }
        } else {
            xw.text(value.toString());
        }
        xw.endTag(ns, name);
    }

    /** Reads an envelope; the parser must be namespace aware. */
    public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
        xp.nextTag();
        xp.require(XmlPullParser.START_TAG, ENV, "Envelope");
        xp.nextTag();
        if ("Header".equals(xp.getName())) {
            readElement(xp, false);
            xp.nextTag();
        }
        xp.require(XmlPullParser.START_TAG, ENV, "Body");
        xp.nextTag();
        if (ENV.equals(xp.getNamespace()) && "Fault".equals(xp.getName())) {
            SoapObject fault = (SoapObject) readElement(xp, true);
            Object code = fault.getProperty("faultcode");
            Object string = fault.getProperty("faultstring");
            bodyIn = new SoapFault(code == null ? null : code.toString(), string == null ? null : string.toString());
        } else {
            bodyIn = readElement(xp, true);
        }
    }

    /**
     * Reads the element the parser stands on, up to its end tag: a SoapObject
     * when it has child elements (or always, when asObject), else a
     * SoapPrimitive holding its text, or null when it is xsi:nil.
     */
    private static Object readElement(XmlPullParser xp, boolean asObject) throws IOException, XmlPullParserException {
        String ns = xp.getNamespace();
        String name = xp.getName();
        boolean nil = "true".equals(xp.getAttributeValue(XSI, "nil"));
        SoapObject so = asObject ? new SoapObject(ns, name) : null;
        StringBuffer text = new StringBuffer();
        int event;
        while ((event = xp.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (so == null) {
                    so = new SoapObject(ns, name);
                }
                PropertyInfo info = new PropertyInfo();
                info.namespace = xp.getNamespace();
                info.name = xp.getName();
                so.addProperty(info, readElement(xp, false));
            } else if (event == XmlPullParser.TEXT) {
                text.append(xp.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document in <" + name + ">");
            }
        }
        if (so != null) {
            return so;
        }
        return nil ? null : new SoapPrimitive(text.toString());
    }
}
