/*
 * Stand-in for org.ksoap2.SoapEnvelope (the library is not served): the SOAP
 * version constant and the namespaces of a SOAP 1.1 envelope, written for the
 * calls the voicemail client (cip.vvm) makes.
 */
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the version the voicemail server speaks. */
    public static final int VER11 = 110;

    /** The SOAP 1.1 envelope namespace. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** XML schema instance namespace (xsi:nil). */
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
}
