/*
 * Wraps an XML element holding an auto-answer enable number and a mode string, registered on top
 * of the parent's node map; each getter returns a fallback when the lookup throws
 * IllegalArgumentException.
 */
package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlAutoAnswerObject extends XmlElement {

	private static final String AUTO_ANS_ENABLE   = "autoAnswerEnabled";
	private static final String AUTO_ANS_MODE  = "autoAnswerMode";
	

	protected final XmlNodeFactory[] getXmlNodeMap() {
		return XmlNodeFactory.combine(super.getXmlNodeMap(),
				new XmlNodeFactory[] { 
						new IntegerValue.ElementFactory(
								AUTO_ANS_ENABLE, false, 0, 255, 0),
						new StringValue.ElementFactory(
								AUTO_ANS_MODE, false, 0, 32,
								"Speaker")
					});
	}

	/**Should we auto answer ? */
	public final int getAutoAnsEnable() {
		try {
			return getIntegerElement(AUTO_ANS_ENABLE);
		} catch (IllegalArgumentException ex) {
			return 0;
		}
	}

	/** Gets the auto answer mode. */
	public final String getAutoAnsMode() {
		try {
			return getStringElement(AUTO_ANS_MODE);
		} catch (IllegalArgumentException ex) {
			// The fallbacks 0 and Speaker match the defaults declared in getXmlNodeMap, so a
			// missing value reads the same either way.
			return "Speaker";
		}
	}
	/** Constructor, there is no public default constructor */
	public XmlAutoAnswerObject(XmlPathName pathName) {
		super(pathName);
	}
}
