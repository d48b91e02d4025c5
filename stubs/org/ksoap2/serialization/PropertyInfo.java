/*
 * Stand-in for org.ksoap2.serialization.PropertyInfo (the library is not
 * served): the name and namespace of one child element of a SoapObject.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    public String name;
    public String namespace;
}
