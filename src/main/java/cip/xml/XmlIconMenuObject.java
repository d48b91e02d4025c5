package cip.xml;

import java.util.Vector;

/**
 Public API class for enscapsulating a CiscoIPPhoneIconMenu XML display object.

 This class captures the state of Cisco XML objects supported by the XSI phone,
 as defined in XmlMenuObject.

 The constructor for this class is package-private.
*/

public final class XmlIconMenuObject extends XmlMenuObject {
	private final Vector iconItems;

	/**
	 Dummy package-private constructor.
	*/
	XmlIconMenuObject(String name, String promptStr, byte[] nameBytes, byte[] promptStrBytes) {
		super(name, promptStr, nameBytes, promptStrBytes);
		iconItems = new Vector();
	}
	void initIconItem(int index, int id, int height, int width, int depth, byte[] values) throws XmlParserException {
		// insertElementAt throws if index is greater than the current size, and an XmlIconItem
		// validation failure throws before anything is inserted.
		iconItems.insertElementAt(new XmlIconItem(id, height, width, depth, values), index);
	}
	void initMenuItem(int index, byte[] itemStr, String soft, int id) {
		// Menu item order is kept by the superclass through the index; this value is independent
		// of the icon list.
		addMenuItem(new XmlIconMenuItem(convert(itemStr), soft, id), index);
	}
	// get a particular icon resource item, or null if out of bounds
	public XmlIconItem getIconItem(int i) {
		// Any index outside 0 to size-1 returns null rather than throwing.
		return ((i < 0) || (i > iconItems.size() - 1)) ? null : (XmlIconItem)iconItems.elementAt(i);
	}
	// get global number of items
	public int getIconItemCount() {
		return iconItems.size();
	}
}
