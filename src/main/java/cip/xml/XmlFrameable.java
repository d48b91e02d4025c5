package cip.xml;

import cip.io.FileWriter;

/**
 * An <code>XmlFrameable</code> is a piece of information that conforms to the
 * XML standards and can be transmitted to a device framework.
 */
public interface XmlFrameable {

    /**
     * Prints the XML representation of this <code>XmlFrameable</code> to the passed
     * in <code>FileWriter</code> in order for it to be framed and transmitted to
     * a client XML framework.
     * @param writer The FileWriter
     */
    public void toXml(FileWriter writer);
}
