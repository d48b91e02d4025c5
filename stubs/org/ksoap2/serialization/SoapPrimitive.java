/*
 * Stand-in for org.ksoap2.serialization.SoapPrimitive (the library is not
 * served): a leaf element read from a SOAP answer; toString() gives its text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return value;
    }
}
