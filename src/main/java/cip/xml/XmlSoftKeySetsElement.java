/*
 * Describes a container element whose softKeySet children are built as XmlSoftKeySet, with factory
 * bounds of 1 and 256. It uses the same pattern as the set: extend the parent's factory map, then
 * count, iterate or fetch the children by element name.
 */
package cip.xml;

import java.util.Iterator;

public final class XmlSoftKeySetsElement extends XmlDocument
{
	private static final String SOFTKEYSET = "softKeySet";
	static Class xmlSoftKeySetClass;

	protected final XmlNodeFactory [] getXmlNodeMap()
	{
		// The child class is looked up by name only while the static field is still null, then
		// reused on later calls.
		return XmlNodeFactory.combine(super.getXmlNodeMap(), 
			new XmlNodeFactory [] {
				new ComplexElementFactory(SOFTKEYSET, xmlSoftKeySetClass != null ? xmlSoftKeySetClass : (xmlSoftKeySetClass = classForName("cip.xml.XmlSoftKeySet")), 1, 256),
		});
	}

	public int getSoftKeySetsCount()
	{
		return countElements(new XmlName(SOFTKEYSET));
	}

	public Iterator getSoftKeySetIter()
	{
		return getElements(SOFTKEYSET).iterator();
	}

	public final XmlSoftKeySet getSoftKeySet()
	{
		return (XmlSoftKeySet) getElement(SOFTKEYSET);
	}

	public XmlSoftKeySetsElement( XmlPathName name ) { 
		super(name); 
	} 

	static Class classForName( String className ) {
		try {
			return Class.forName( className );
		} catch( ClassNotFoundException e ) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
