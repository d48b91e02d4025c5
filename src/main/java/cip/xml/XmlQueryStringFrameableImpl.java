package cip.xml;

import cip.io.FileWriter;

/**
 * Defines an extension of the XmlFrameableImpl which allows
 * elements to be added to a query string in the form of name/value
 * pairs. 
 */
public abstract class XmlQueryStringFrameableImpl extends XmlFrameableImpl {

	/**
	 * Prints the XML value of this element 
	 *
	 * @param out The FileWriter to which the XML representation of
	 * this element must be written
	 * @param level The indentation level of this element, used
	 * to simulate indentation by tabbing down this level.
	 */
	protected abstract void printValue(FileWriter out, int level);

	/**
	 * Prints the XML representation of this element and all
	 * of it's child elements out to the supplied FileWriter.
	 *
	 * @param out The FileWriter to which the XML representation of
	 * this element must be written
	 */
	public void toXml(FileWriter out) {
		// Top-level calls start at indentation level 0.
		toXml(out, 0);
	}
	
	/**
	 * Prints the XML value of this element at indentation level 0.
	 *
	 * @param out The FileWriter to which the value must be written
	 */
	public void printValue(FileWriter out) {
		printValue(out, 0);
	}

	/**
	 * Prints the XML representation of this element and all
	 * of it's child elements out to the supplied FileWriter.
	 *
	 * @param out The FileWriter to which the XML representation of
	 * this element must be written
	 * @param level The indentation level of this element, used
	 * to simulate indentation by tabbing down this level.
	 */
	public void toXml(FileWriter out, int level) {
		// level only reaches printValue; the tags themselves are written without indentation.
		printOpenTag(out);
		printValue(out, level);
		printCloseTag(out);
	}
}
