/*
 * Stand-in for org.ksoap2.SoapFault (the library is not served): a SOAP
 * <Fault> read from the server's answer, thrown by
 * SoapSerializationEnvelope.getResponse(). The voicemail client maps its
 * faultstring to its own exceptions.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
