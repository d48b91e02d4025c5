/*
 * Keeps XmlRingItem entries in insertion order; only classes in this package can create the list
 * and add to it, while any caller can read entries by index or get the size.
 */
package cip.xml;

import java.util.Vector;

public final class XmlRingListObject extends XmlObject {

    private final Vector ringList;


    /**
      Constructs an empty XmlRingListObject.
     */
    XmlRingListObject() {
        ringList = new Vector();
    }



    void addRingItem(String displayName, String fileName) { 
        XmlRingItem ringItem = new XmlRingItem(displayName, fileName);
        ringList.addElement(ringItem);
    }



    /**
     * Returns null past the end; a negative index throws.
     */
    public XmlRingItem getRingItem(int index) {
        if (index < ringList.size()) 
            return (XmlRingItem)ringList.elementAt(index);
        return null;
    }



    public int getRingListSize() {
        return ringList.size();
    }

}
