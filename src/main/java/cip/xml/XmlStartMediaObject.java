/*
 * Describes a start-media request document whose mediaStream child is built as
 * XmlStartMediaStreamObject, with factory bounds of 1 and 1. XmlStartMediaHandler reads that child
 * through getMediaStream. The child class is looked up once by name and cached, and a missing
 * class becomes NoClassDefFoundError.
 */
package cip.xml;

public final class XmlStartMediaObject extends XmlDocument
{
	private static final String MEDIA_STREAM = "mediaStream";
	static Class xmlStartMediaStreamClass;

	protected final XmlNodeFactory [] getXmlNodeMap()
	{
		return XmlNodeFactory.combine(super.getXmlNodeMap(), 
			new XmlNodeFactory [] {
				new ComplexElementFactory(MEDIA_STREAM, xmlStartMediaStreamClass != null ? xmlStartMediaStreamClass : (xmlStartMediaStreamClass = classForName("cip.xml.XmlStartMediaStreamObject")), 1, 1),
		});
	}

	public final XmlStartMediaStreamObject getMediaStream()
	{
		return (XmlStartMediaStreamObject) getElement(MEDIA_STREAM);
	}

	public XmlStartMediaObject( XmlPathName name ) { 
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
