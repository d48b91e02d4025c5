package cip.xml;

/** 
 Class for containing an image item.
*/

public class XmlImageItem extends XmlElement {
	/** XmlName label for the XmlImageItem's image file name element */
	private static final String IMAGE = "Image";
	/** XmlName label for the XmlImageItem's image resource's URL element */
	private static final String URL = "URL";

	/**
	 * Both attributes are optional, with a maximum length of 257 and an empty default.
	 */
	protected XmlNodeFactory[] getXmlNodeMap() {
		return new XmlNodeFactory[] {
				new StringValue.AttributeFactory(IMAGE, false, 0, 257, ""),
				new StringValue.AttributeFactory(URL,   false, 0, 257, ""),
		};
	}

	/**
	 Return the image file name.
	 
	 @return A String representing the image filename for this object, or the empty string if this is optional and not present.
	*/
	public final String getImage() {
		// A missing or unknown attribute surfaces as IllegalArgumentException, which is mapped to
		// the empty string.
		try {
			return getStringAttribute(IMAGE);
		} catch (IllegalArgumentException iae) {
			return "";
		}
	}
	/**
	 Return the image's URL for this image.
	 
	 @return A String representing the image's URL for this object, or the empty string if this is optional and not present.
	*/
	public final String getUrl() {
		try {
			return getStringAttribute(URL);
		} catch (IllegalArgumentException iae) {
			return "";
		}
	}

	public XmlImageItem(XmlPathName name) {
		super(name);
	}
}
