/*
 * Stand-in for org.ksoap2.serialization.SoapPrimitive (the library is not
 * served): a leaf element read from a SOAP answer; toString() gives its text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
