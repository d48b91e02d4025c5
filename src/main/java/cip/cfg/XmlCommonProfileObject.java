package cip.cfg;

import cip.xml.BooleanValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Binds the commonProfile element: call-log BLF setting, phone password, default background and
 * background-image access.
 */
public final class XmlCommonProfileObject extends XmlElement {

	// xml nodes
	private static final String CALL_LOG_BLF_EN = "callLogBlfEnabled";
	private static final String PHONE_PASSWD = "phonePassword";
	private static final String DEF_BACKGROUND = "defaultBackground";
	private static final String BACKGROUND_IMAGE = "backgroundImageAccess";

	/*** Start of XML Description ********************************************** 

	<?xml version="1.0" encoding="utf-8"?>
	<commonProfile>  <!-- XmlElement -->
	    <callLogBlfEnabled />   <!-- Mandatory -->
	    <phonePassword /> 
	    <defaultBackground />
	    <backgroundImageAccess />  <!-- Default should be TRUE -->
            <callLogBlfEnabled />    <!-- Default should be 2 -->
	</commonProfile>
	</xml>

	*** End of XML Description **********************************************/

	@Override
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// callLogBlfEnabled is stored as an integer from 0 to 255 with a default of 2, not as a
		// boolean. backgroundImageAccess defaults to true, as the XML description requires.
		return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
                            new IntegerValue.ElementFactory(CALL_LOG_BLF_EN, false, 0, 255, 2), // Mandatory
			new StringValue.ElementFactory(PHONE_PASSWD, false, 0, 32, ""), 
			new StringValue.ElementFactory(DEF_BACKGROUND, false, 0, 128, ""),
			new BooleanValue.ElementFactory(BACKGROUND_IMAGE, false, true)
		});
	}

	// element getters
        /**
	 * Return a Integer value within a element
	 * @return Integer value.
	 */
	public final int getCallLogBlfEn() {
		try {
			return getIntegerElement(CALL_LOG_BLF_EN);
		} catch(IllegalArgumentException e) {
			// The fallback of 2 here must be kept in step with the factory default above.
			return 2;
		}
	};

	/**
	 * Return a String value within a element
	 * @return String value.
	 */
	public final String getPhonePasswd() {
		// The password may be 0 to 32 characters long; empty is returned when the lookup fails.
		try {
			return getStringElement(PHONE_PASSWD);
		} catch(IllegalArgumentException e) {
			return "";
		}
	};

	/**
	 * Return a String value within a element
	 * @return String value.
	 */
	public final String getDefBackground() {
		try {
			return getStringElement(DEF_BACKGROUND);
		} catch(IllegalArgumentException e) {
			return "";
		}
	};

	/**
	 * Return a boolean value within a element
	 * @return boolean value.
	 */
	public final boolean getBackGroundImage() {
		try {
			return getBooleanElement(BACKGROUND_IMAGE);
		} catch(IllegalArgumentException e) {
			// The fallback of true here must be kept in step with the factory default.
			return true;
		}
	};

	/**
	 * Creates a XmlCommonProfileObject 
	 * @param sName name of XmlCommonProfileObject.
	 */
	public XmlCommonProfileObject(XmlPathName sName) {
		super(sName);
	};
}
