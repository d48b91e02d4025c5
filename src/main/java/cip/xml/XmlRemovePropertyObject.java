/*
 * Document element whose schema declares one child element, property, with each child built from
 * NewXmlPropertyObject; callers read the number of parsed children or iterate over them.
 */
package cip.xml;

import java.util.Iterator;

public final class XmlRemovePropertyObject extends XmlDocument {

	private static final String PROPERTY = "property";

	protected final XmlNodeFactory[] getXmlNodeMap() {
		// The class is loaded by name on the first call and kept in the static field, so later
		// calls reuse it.
		return new XmlNodeFactory[] {
			/**
			 * Create a list element of property items, each backed by NewXmlPropertyObject.
			 */
			new StringValue.ComplexElementFactory(PROPERTY, newXmlPropertyObjectClass != null ? newXmlPropertyObjectClass : (newXmlPropertyObjectClass = loadClass("cip.xml.NewXmlPropertyObject")), 0, 128, 1, 512)
			,
		};
	}

	public int getPropertyCount() {
		return countElements(new XmlName(PROPERTY));
	}

	public final Iterator getRemovePropIter() {
		return getElements(PROPERTY).iterator();
	}

	/**
	 * Creates a new instance of this item.
	 */
	public XmlRemovePropertyObject(XmlPathName name) {
		super(name);
	}
	
	static Class newXmlPropertyObjectClass;
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Wraps the checked lookup failure in an Error that keeps the original as its cause,
			// so callers need no throws clause.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
}
