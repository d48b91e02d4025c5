package cip.xml;

import java.util.Vector;

/**
 Public API class for enscapsulating a CiscoIPPhoneIconFileMenu XML display object.
 It supports the 6900-series extensions to the CiscoIPPhoneIconMenu XML-Object.
 The constructor for this class is package-private.
*/

public final class XmlIconFileMenuObject extends XmlMenuObject {
	/**
	 * Icon items are kept in insertion order by position, not by their id.
	 */
	private final Vector iconItems;

	/**
	 Dummy package-private constructor.
	*/
	XmlIconFileMenuObject(String name, String promptStr, byte[] nameBytes, byte[] promptStrBytes, byte state) {
		super(name, promptStr, nameBytes, promptStrBytes);
		iconItems = new Vector();
		// stateIcon is declared outside this class; it is set after super has run.
		stateIcon = state;
	}
	void initIconItem(int index, int id, String uri) throws XmlParserException {
		// insertElementAt shifts later items up. An index above the current size throws
		// ArrayIndexOutOfBoundsException, so items must be added in ascending or contiguous order.
		iconItems.insertElementAt(new XmlFileIconItem(id,uri), index);
	}
	void initMenuItem(int index, byte[] itemStr, String soft, int id) {
		// The menu item text is converted from bytes, while soft is passed through as given.
		addMenuItem(new XmlIconMenuItem(convert(itemStr), soft, id), index);
	}
	/** get a particular icon resource item, or null if out of bounds */
	public XmlFileIconItem getIconItem(int i) {
		// Out-of-range indices, including negatives and any index on an empty list, return null
		// instead of throwing.
		return ((i < 0) || (i > iconItems.size() - 1)) ? null : (XmlFileIconItem)iconItems.elementAt(i);
	}
	/** get global number of items */
	public int getIconItemCount() {
		return iconItems.size();
	}
	/**
	 * This is an inner (non-static) class, so each instance is tied to its enclosing menu object.
	 */
	public class XmlFileIconItem {
		/** Read-only public accessor for the icon's id. */
		public final int index;
		/** Read-only public accessor for the url */
		public final String url;
		
		/**
		 Dummy package-private constructor.
		*/
		XmlFileIconItem(int id, String uri) {
			index = id;
			url   = uri;
		}
	}
}
