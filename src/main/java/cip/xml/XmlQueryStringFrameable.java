package cip.xml;

import cip.io.FileWriter;

/**
 * Defines an extension of the XmlFrameable interface which allows
 * elements to be added to a query string in the form of name/value
 * pairs. 
 */
public interface XmlQueryStringFrameable {

	/**
	 * Prints the XML value of this element 
	 *
	 * @param out The FileWriter to which the XML representation of
	 * this element must be written
	 * @param level The indentation level of this element, used
	 * to simulate indentation by tabbing down this level.
	 */
	public void toXml(FileWriter out, int level);
}
