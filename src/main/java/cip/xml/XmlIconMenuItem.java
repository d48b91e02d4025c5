package cip.xml;

/**
 Public API class for enscapsulating an XmlMenuItem within an XmlIconMenu XML display object.

 This class enscapsulates the Text, URL, and Icon properties of the
 XML interface/wire-fomat IconMenuItem XML display-object elements.<br>
 The constructor for this class is package-private.
*/

public final class XmlIconMenuItem extends XmlMenuItem {
	/** Read-only public accessor for the index (sometimes called Icon). */
	public final int index;

	/**
	 Dummy package-private constructor.
	*/
	XmlIconMenuItem(String itemStr, String soft, int id) {
		super(itemStr, soft);
		// id is the icon identifier from the XML, not a position in any list.
		index = id;  // should not indicate array index!
	}	
}
