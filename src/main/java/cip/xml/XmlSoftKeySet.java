/*
 * Describes a soft key set element with an id attribute and softKey child elements, which are
 * built as XmlSoftKey objects; the factory bounds for those children are 1 and 16. getXmlNodeMap
 * appends these factories to the parent's map, and the getters read the parsed values back by
 * name.
 */
package cip.xml;

import java.util.Iterator;

public final class XmlSoftKeySet extends XmlDocument
{
	private static final String ID = "id";
	private static final String SOFTKEY = "softKey";
	static Class xmlSoftKeyClass;

	protected final XmlNodeFactory [] getXmlNodeMap()
	{
		// The XmlSoftKey class is resolved on the first call and cached in the static field; if it
		// is missing, classForName turns that into NoClassDefFoundError.
		return XmlNodeFactory.combine(super.getXmlNodeMap(), 
			new XmlNodeFactory [] {
			new StringValue.AttributeFactory(ID, true, 0, 32),
				new ComplexElementFactory(SOFTKEY, xmlSoftKeyClass != null ? xmlSoftKeyClass : (xmlSoftKeyClass = classForName("cip.xml.XmlSoftKey")), 1, 16),
		});
	}

	public final String getId()
	{
		return getStringAttribute(ID);
	}	

	public int getSoftKeyCount()
	{
		return countElements(new XmlName(SOFTKEY));
	}

	public Iterator getSoftKeyIter()
	{
		return getElements(SOFTKEY).iterator();
	}

	public final XmlSoftKey getSoftKey()
	{
		return (XmlSoftKey) getElement(SOFTKEY);
	}

	public XmlSoftKeySet( XmlPathName name ) { 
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
