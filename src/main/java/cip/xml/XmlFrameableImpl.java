package cip.xml;

import cip.io.FileWriter;

/**
 * <p>An <code>XmlFrameable</code> implementation that simply wraps
 * an XML object, its supporting name, and a value in XML syntax.
 */
public abstract class XmlFrameableImpl implements XmlFrameable {
    /**
     * Prints the name of the XML object to the passed in <code>FileWriter</code>.
     * @param writer The FileWriter
     */
    protected abstract void printTagName(FileWriter writer);

    /**
     * Prints the XML representation of the value of this object to the
     * passed in <code>FileWriter</code>.
     * @param writer The FileWriter
     */
    protected abstract void printValue(FileWriter writer);

    /**
     * Prints the XML representation of this <code>XmlFrameable</code> to the passed
     * in <code>FileWriter</code> in order for it to be framed and transmitted to
     * a client XML framework.
     * @param writer The FileWriter
     */
    public void toXml(FileWriter writer)
    {
        // Open tag, value and close tag are printed in this order; subclasses change the output by
        // overriding these three steps.
        printOpenTag(writer);
        printValue(writer);
        printCloseTag(writer);
    }
    
    /**
     * Prints the open tag for the object.
     * @param writer The FileWriter to write XML code to
     */
    protected void printOpenTag(FileWriter writer)
    {
    	// Adds nothing between the name and ">", so this form writes no attributes.
    	writer.print("<");
        printTagName(writer);
        writer.print(">");
    }
    
    /**
     * Prints the close tag for the object.
     * @param writer The FileWriter to write XML code to
     */
    protected void printCloseTag(FileWriter writer)
    {
    	writer.print("</");
        printTagName(writer);
        writer.print(">");
    }
}
