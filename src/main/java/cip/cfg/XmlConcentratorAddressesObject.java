package cip.cfg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Binds concentratorAddresses: three optional URL strings.
 */
public final class XmlConcentratorAddressesObject extends XmlElement {

	// xml nodes
	private static final String URL1 = "url1";
	private static final String URL2 = "url2";
	private static final String URL3 = "url3";

	/*** Start of XML Description ********************************************** 

	<concentratorAddresses>  <!-- XmlElement -->
	  <url1 /> 
	  <url2 /> 
	  <url3 /> 
	</concentratorAddresses>

	*** End of XML Description **********************************************/

	@Override
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// Each URL may be 0 to 255 characters and defaults to empty. The three entries are
		// independent, so any of them may be left empty.
		return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
			new StringValue.ElementFactory(URL1, false, 0, 255, ""),
			new StringValue.ElementFactory(URL2, false, 0, 255, ""),
			new StringValue.ElementFactory(URL3, false, 0, 255, "")
		});
	}

	// element getters

	/**
	 * Return a String value within a element
	 * @return String value.
	 */
	public final String getUrl1() {
		// All three getters return an empty string on IllegalArgumentException.
		try {
			return getStringElement(URL1);
		} catch(IllegalArgumentException e) {
			return "";
		}
	};

	/**
	 * Return a String value within a element
	 * @return String value.
	 */
	public final String getUrl2() {
		try {
			return getStringElement(URL2);
		} catch(IllegalArgumentException e) {
			return "";
		}
	};

	/**
	 * Return a String value within a element
	 * @return String value.
	 */
	public final String getUrl3() {
		try {
			return getStringElement(URL3);
		} catch(IllegalArgumentException e) {
			return "";
		}
	};

	/**
	 * Creates a XmlConcentratorAddressesObject 
	 * @param sName name of XmlConcentratorAddressesObject.
	 */
	public XmlConcentratorAddressesObject(XmlPathName sName) {
		super(sName);
	};
}
