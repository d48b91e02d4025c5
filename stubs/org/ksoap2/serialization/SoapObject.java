/*
 * Stand-in for org.ksoap2.serialization.SoapObject (the library is not
 * served): an element with ordered, named child elements. A child value is a
 * String (or any object written with toString()), a SoapObject, a
 * SoapPrimitive (as read from an answer) or null (xsi:nil).
 */
package org.ksoap2.serialization;

import java.util.Vector;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final Vector infos = new Vector();
    private final Vector values = new Vector();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(PropertyInfo info, Object value) {
        infos.addElement(info);
        values.addElement(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.elementAt(index);
    }

    public PropertyInfo getPropertyInfo(int index) {
        return (PropertyInfo) infos.elementAt(index);
    }

    /**
     * The value of the child of that name; a Vector of the values when the
     * name repeats; null when there is none.
     */
    public Object getProperty(String propertyName) {
        // ksoap2 gives the first match and throws when the name is missing; this stub collects
        // repeats and gives null.
        Vector found = new Vector();
        for (int i = 0; i < infos.size(); i++) {
            if (propertyName.equals(getPropertyInfo(i).name)) {
                found.addElement(values.elementAt(i));
            }
        }
        if (found.isEmpty()) {
            return null;
        }
        return found.size() == 1 ? found.elementAt(0) : found;
    }
}
