/*
 * Holds a named attribute table that is shared by all servlets whose URLs resolve to the same
 * context path; because it is a Hashtable, a null name or value throws an exception.
 */
package cip.http;

import java.util.Enumeration;
import java.util.Hashtable;

public class MicroServletContext {
    private String name;
    private Hashtable attributeTable;

    public MicroServletContext(String name_param)
    {
        name = name_param;
        attributeTable = new Hashtable();
    }

    public Object getAttribute(String name_param)
    {
        return attributeTable.get(name_param);
    }

    public Enumeration getAttributeNames()
    {
        return attributeTable.keys();
    }

    public void removeAttribute(String name_param)
    {
        attributeTable.remove(name_param);
    }

    public void setAttribute(String name_param, Object object)
    {
        attributeTable.put(name_param, object);
    }
}
