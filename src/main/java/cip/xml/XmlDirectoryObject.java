/*
 * Display object that keeps directory entries in a Vector. Each entry's name is decoded from bytes
 * with the document's encoding before it is stored.
 */
package cip.xml;

import java.util.Vector;

public final class XmlDirectoryObject extends XmlDisplayObject {
    XmlDirectoryObject(String name, String nameSpace, byte[] title, byte[] prompt) {
        super(name, nameSpace, title, prompt);
    }

    void initDirectoryItem(int dataIndex, byte[] name, String telephone) {
        // insertElementAt shifts later entries up, and dataIndex must be from 0 to the current
        // size, or Vector throws.
        this.directory.insertElementAt(new XmlDirectoryItem(this.convert(name), telephone), dataIndex);
    }

    public XmlDirectoryItem getDirectory(int dataIndex) {
        // Any index past the last entry returns null; a negative index still reaches elementAt,
        // which throws.
        if (dataIndex <= this.directory.size() - 1) {
            return (XmlDirectoryItem) this.directory.elementAt(dataIndex);
        }
        return null;
    }

    public int getDirectoryCount() {
        return this.directory.size();
    }

    private final Vector directory = new Vector();
}
