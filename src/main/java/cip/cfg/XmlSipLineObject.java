package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlName;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

/**
 * This class is an object that contains the SIP line entries.
 */
public final class XmlSipLineObject extends XmlDocument {

	private static final String LINES = "line";
	
	/**
	 * Allows 0 to 200 line children, and each one is built as an XmlLineObject.
	 */
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// To hold the element's child elements definitions
		XmlNodeFactory[] lineNodes;

		// Create the map of child elements for the lines
		lineNodes = new XmlNodeFactory[] { new ComplexElementFactory(LINES,
																XmlLineObject.class, // What class to use
																0, // Minimum number
																200) }; // Max number
		return XmlNodeFactory.combine(super.getXmlNodeMap(), lineNodes);
	}

	/**
	 * Returns 0 when no line elements are present.
	 */
	public int getLineCount() {
		return countElements(new XmlName(LINES));
	}
	

	/**
	 * Iterates over the parsed line entries without filtering.
	 */
	public final Iterator getLinesIter() {
		return getElements(LINES).iterator();
	}
	
	/**
	 * Creates a XMLSipLineObject with the specified path-name.
	 * 
	 * @param pathname
	 *            The path name for the object's instance document.
	 */
	public XmlSipLineObject(XmlPathName pathname) {
		super(pathname);
	}
}
