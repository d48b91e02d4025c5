/*
 * Declares one string element in the document's node map and reads it back under the same name, so
 * the factory entry and the getter must share RING_TONE_FILE_NAME.
 */
package cip.setg;

import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class XmlSetRingTonePreview extends XmlDocument {

	private final static String RING_TONE_FILE_NAME = "ringTone";
	
	public XmlSetRingTonePreview(XmlPathName xmlPathName) {
		super(xmlPathName);
	}

	protected final XmlNodeFactory[] getXmlNodeMap() {
		return new XmlNodeFactory[] {
			new StringValue.ElementFactory(RING_TONE_FILE_NAME, true, 1, 256, null),
		};
	}

	public final String getRingToneFile() {
		String ringTone = null;
		try {
			ringTone = getStringElement(RING_TONE_FILE_NAME);
		} catch (IllegalArgumentException e) {
			return null;
		}
		return ringTone;
	}
}
