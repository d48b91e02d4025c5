/*
 * Describes a stop-media request document whose mediaStream child is built as
 * XmlStopMediaStreamObject, with factory bounds of 1 and 1. XmlStopMediaHandler reads that child
 * through getMediaStream. The child class is resolved once by name and cached, and a missing class
 * becomes NoClassDefFoundError.
 */
package cip.xml;

public final class XmlStopMediaObject extends XmlDocument
{
	private static final String MEDIA_STREAM = "mediaStream";
	static Class xmlStopMediaStreamClass;

	protected final XmlNodeFactory [] getXmlNodeMap()
	{
		return XmlNodeFactory.combine(super.getXmlNodeMap(), 
			new XmlNodeFactory [] {
				new ComplexElementFactory(MEDIA_STREAM, xmlStopMediaStreamClass != null ? xmlStopMediaStreamClass : (xmlStopMediaStreamClass = classForName("cip.xml.XmlStopMediaStreamObject")), 1, 1),
		});
	}

	public final XmlStopMediaStreamObject getMediaStream()
	{
		return (XmlStopMediaStreamObject) getElement(MEDIA_STREAM);
	}

	public XmlStopMediaObject( XmlPathName name ) { 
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
