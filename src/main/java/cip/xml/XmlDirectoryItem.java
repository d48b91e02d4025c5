/*
 * Holds one directory entry: a display name and a telephone string, both final.
 */
package cip.xml;

public final class XmlDirectoryItem {
    public final String name;
    public final String telephone;

    public XmlDirectoryItem(String name, String telephone) {
        this.name = name;
        this.telephone = telephone;
    }
}
