package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Binds a dateTimeSetting document: uuid, date template, Windows-style and Olson time zones, and
 * an optional ntps list.
 */
public final class XmlDateTimeSettingObject extends XmlDocument {

	// xml nodes
	private static final String UUID = "uuid";
	private static final String DATE_TEMPLATE = "dateTemplate";
	private static final String TIME_ZONE = "timeZone";
	private static final String NTPS_STRUCT = "ntps";
	private static final String OLSON_TIME_ZONE = "olsonTimeZone";

	/***
	 * Start of XML Description
	 **********************************************************

	<?xml version="1.0" encoding="utf-8"?>
	<dateTimeSetting uuid="" >
	  <dateTemplate/>
	  <timeZone />
	  <olsonTimeZone />
	  <ntps>
	    <ntp>
	      <name />
	      <mode />
	    </ntp>
	    <!-- additional ntp elements -->
	  </ntps>
	</dateTimeSetting>

	*** End of XML Description
	**********************************************/

	@Override
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// The string defaults set here are repeated as the fallbacks in the getters below, so
		// changing one pair means changing both. ntps may appear zero times or once.
		return XmlNodeFactory.combine(
				super.getXmlNodeMap(), new XmlNodeFactory[] {

				new StringValue.AttributeFactory(UUID, false, 0, 64, ""),
				new StringValue.ElementFactory(DATE_TEMPLATE, false, 0, 50,
						"M/D/YA"), // Mandatory
				new StringValue.ElementFactory(TIME_ZONE, false, 0, 100,
						"Greenwich Standard Time"), // Mandatory
				new StringValue.ElementFactory(OLSON_TIME_ZONE, false, 0, 100,
						"GMT"), // Mandatory
				new ComplexElementFactory(NTPS_STRUCT, XmlNtpsObject.class, 0, 1) // Optional
		});
	}

	// attribute getters

	/**
	 * Return a String value .
	 * 
	 * @return String value.
	 */
	public final String getUuid() {
		try {
			return getStringAttribute(UUID);
		} catch (IllegalArgumentException e) {
			return "";
		}
	};

	// element getters

	/**
	 * Return a String value within a element
	 * 
	 * @return String value.
	 */
	public final String getDateTemplate() {
		try {
			return getStringElement(DATE_TEMPLATE);
		} catch (IllegalArgumentException e) {
			// This fallback must match the dateTemplate factory default.
			return "M/D/YA";
		}
	};

	/**
	 * Return a String value within a element
	 * 
	 * @return String value.
	 */
	public final String getTimezone() {
		try {
			return getStringElement(TIME_ZONE);
		} catch (IllegalArgumentException e) {
			// This fallback must match the timeZone factory default.
			return "Greenwich Standard Time";
		}
	};

	/**
	 * Return a XmlNtpsObject
	 * 
	 * @return XmlNtpsObject.
	 */
	public final XmlNtpsObject getNtpsObj() {
		// Because ntps is optional, callers should be ready for an absent element.
		return (XmlNtpsObject) getElement(NTPS_STRUCT);
	};

	/**
	 * Return a String value within a element
	 * 
	 * @return String value.
	 */
	public final String getOlsonTimeZone() {
		try {
			return getStringElement(OLSON_TIME_ZONE);
		} catch (IllegalArgumentException e) {
			// This fallback must match the olsonTimeZone factory default.
			return "GMT";
		}
	};

	/**
	 * Creates a XmlDateTimeSettingObject
	 * 
	 * @param sName
	 *            name of XmlDateTimeSettingObject.
	 */
	public XmlDateTimeSettingObject(XmlPathName sName) {
		super(sName);
	};
}
