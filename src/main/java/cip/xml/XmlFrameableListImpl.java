package cip.xml;

import cip.io.FileWriter;

/**
 * <p>An <code>XmlFrameable</code> implementation that simply wraps
 * an XML object rather than a single value, its supporting name, and value.
 */
public abstract class XmlFrameableListImpl extends XmlFrameableImpl
{
    /**
     * Overrides printValue to print the XML representation. This prevents
     * the requirement of this class to duplicate the list iterating operation.
     * @see cip.xml.XmlFrameableImpl#printValue(cip.io.FileWriter)
     */
    protected void printValue(FileWriter writer)
    {
        // Each tag's value is looked up by the same index, so the printValue(writer, int)
        // implementation must accept every index of this array.
        String[] tags = getTagList();
        for (int i = 0; i < tags.length; ++i)
        {
        	// The tag string is written as given, with no escaping or namespace.
        	printOpenTag(writer, tags[i]);
            printValue(writer, i);
            printCloseTag(writer, tags[i]);
        }
    }
    
    /**
     * Returns a list of all XML tags for the object.
     * @return A list.
     */
    protected abstract String[] getTagList();
    
    /**
     * Prints the value of the tag to the passed in <code>FileWritter</code>.
     * @param writer The <code>FileWritter</code>
     * @param index The list index
     */
    protected abstract void printValue(FileWriter writer, int index);
    
    /**
     * Prints the open tag for the specified object.
     * @param writer The FileWriter to write XML code to
     * @param tagName The name of the element to write
     */
    protected final void printOpenTag(FileWriter writer, String tagName)
    {
    	writer.print("<");
        writer.print(tagName);
        writer.print(">");
    }
    
    /**
     * Prints the close tag for the specified object.
     * @param writer The FileWriter to write XML code to
     * @param tagName The name of the element to write
     */
    protected final void printCloseTag(FileWriter writer, String tagName)
    {
    	writer.print("</");
        writer.print(tagName);
        writer.print(">");
    }
}
