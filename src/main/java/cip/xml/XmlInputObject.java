package cip.xml;

import java.util.Vector;

/**
 Public API class for enscapsulating a CiscoIPPhoneInput XML display object.

 Input item tables are the object of InputObject instances ordered by default or explicit index.

 Note:  textual data should be encoded using the cip.util.XmlUtil methods.

 @see XmlObject

 Related display classes include:<ul>
 <li>XmlDirectoryMenuObject</li>
 <li>XmlExecuteObject</li>
 <li>XmlGraphicObject</li>
 <li>XmlGraphicMenuObject</li>
 <li>XmlIconItemObject</li>
 <li>XmlInputObject</li>
 <li>XmlLineInfoObject</li>
 <li>XmlMenuObject</li>
 <li>XmlTextObject</li>
 </ul>

 @see XmlDirectoryMenuObject
 @see XmlExecuteObject
 @see XmlGraphicObject
 @see XmlGraphicMenuObject
 @see XmlIconItemObject
 @see XmlInputObject
 @see XmlLineInfoObject
 @see XmlMenuObject
 @see XmlTextObject
 @see XmlGlobalDirectory
 @see XmlImageListObject
 */

public final class XmlInputObject extends XmlDisplayObject {
	/**
	 * Holds input items by position; insertElementAt requires that index be no greater than the
	 * current size.
	 */
	private final Vector inputItems;
	/**
	 * The url is stored as given, without encoding or checking.
	 */
	public final String url;
	
	/**
	Public constructor.
	*/
	public XmlInputObject(String name, String text, byte[] nameStr, byte[] textStr, String url) {
		super(name, text, nameStr, textStr);
		inputItems = new Vector();
		this.url = url;
	}
	void initInputItem(int index, byte[] inputItemStr, String query, String flags, byte[] defaultStr) {
		// The label and the default value are converted from bytes, while query and flags are
		// passed through unchanged.
		inputItems.insertElementAt(new XmlInputItem(convert(inputItemStr), query, flags, convert(defaultStr)), index);
	}
	public XmlInputItem getInputItem(int i) {
		// Returns null for any index outside 0 to size-1.
		return ((i < 0) || (i > inputItems.size() - 1)) ? null : (XmlInputItem)inputItems.elementAt(i);
	}
	public int getInputItemCount() {
		return inputItems.size();
	}
}
