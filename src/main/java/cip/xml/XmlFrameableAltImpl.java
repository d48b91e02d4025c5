package cip.xml;

import cip.io.FileWriter;

/**
 * <p>An <code>XmlFrameable</code> implementation that prints its value
 * inside a single self-closing tag.</p>
 */
public abstract class XmlFrameableAltImpl extends XmlFrameableImpl {

	/*
	 *  If this method is overridden in subclass, must end 
	 *  the tag (i.e. append ">").
	 * @see cip.xml.XmlFrameableImpl#printOpenTag(cip.io.FileWriter)
	 */
    public void printOpenTag(FileWriter writer)
    {
    	// Leaves the tag open so an override can append attributes before printCloseTag ends it.
    	writer.print("<");
        printTagName(writer);
    }
    
	/*
	 *  If this method is overridden to print an attribute, must *NOT*
	 *  end the tag because the attribute printing method will end the 
	 *  tag.
	 * @see cip.xml.XmlFrameableImpl#printCloseTag(cip.io.FileWriter)
	 */
	public void printCloseTag(FileWriter writer)
	{
		// Closes the tag as self-closing, so the value printed between open and close tag falls
		// inside the start tag.
		writer.print("/>");
	}
}
