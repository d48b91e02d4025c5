/*
 * Describes the mediaStream element of a stop-media request, which carries only an id attribute.
 * getId returns the empty string when reading that attribute throws IllegalArgumentException.
 */
package cip.xml;

public final class XmlStopMediaStreamObject extends XmlElement
{
	private static final String ID = "id";

	protected final XmlNodeFactory [] getXmlNodeMap()
	{
		return XmlNodeFactory.combine(super.getXmlNodeMap(), 
			new XmlNodeFactory [] {
			new StringValue.AttributeFactory(ID, false, 0, 256, ""),
		});
	}

	public final String getId() {
		try 
		{
			return getStringAttribute(ID);
		} 
		catch (IllegalArgumentException ie)
		{
			return "";
		}
	}

	public XmlStopMediaStreamObject( XmlPathName name ) { 
		super(name); 
	} 
}
