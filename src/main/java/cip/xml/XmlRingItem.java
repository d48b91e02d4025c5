/*
 * Immutable pair of a display name and a file name, both set once by the constructor.
 */
package cip.xml;

public class XmlRingItem {

    public final String displayName;
    public final String fileName;

    public XmlRingItem(String displayName, String fileName) { 
        this.displayName = displayName; 
        this.fileName = fileName; 
    }
}
