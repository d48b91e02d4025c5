package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlAddOnModuleObject extends XmlElement {
	
	private static final String UUID = "uuid";
	private static final String IDX  = "idx";
	private static final String DEVICE_TYPE = "deviceType";
	private static final String DEVICE_LINE = "deviceLine";
	private static final String LOAD_INFORMATION = "loadInformation";
	
	/**
	 * Attribute and element limits: uuid up to 64 characters, idx 0 to 65535, device type and load
	 * information up to 65 characters, device line 0 to 255; none are required.
	 */
	protected final XmlNodeFactory[] getXmlNodeMap() {
		return XmlNodeFactory.combine(
				super.getXmlNodeMap(),
				new XmlNodeFactory[] {
						new StringValue.AttributeFactory(
								UUID, false, 0, 64,
								""),
						new IntegerValue.AttributeFactory(
								IDX, false, 0, 65535, 0),
						new StringValue.ElementFactory(
								DEVICE_TYPE, false, 0, 65,
								""),
						new IntegerValue.ElementFactory(
								DEVICE_LINE, false, 0, 255, 0),
						new StringValue.ElementFactory(
								LOAD_INFORMATION, false, 0, 65,
								"") });
	}

	/** Gets the UUID of the add-on module. */
	public final String getUuid() {
		// Each getter falls back to the same default declared in the node map when the lookup
		// throws IllegalArgumentException.
		try {
			return getStringAttribute(UUID);
		} catch (IllegalArgumentException ex) {
			return "";
		}
	}

	/** Gets the index of the add-on module. */
	public final int getIdx() {
		try {
			return getIntegerAttribute(IDX);
		} catch (IllegalArgumentException ex) {
			return 0;
		}
	}

	/** Gets the device type of the add-on module. */
	public final String getDeviceType() {
		try {
			return getStringElement(DEVICE_TYPE);
		} catch (IllegalArgumentException ex) {
			return "";
		}
	}

	/** Gets the device line of the add-on module. */
	public final int getDeviceLine() {
		try {
			return getIntegerElement(DEVICE_LINE);
		} catch (IllegalArgumentException ex) {
			return 0;
		}
	}

	/** Gets the load information of the add-on module. */
	public final String getLoadInfo() {
		try {
			return getStringElement(LOAD_INFORMATION);
		} catch (IllegalArgumentException ex) {
			return "";
		}
	}
	
    /** 
     * Constructor.
     * @param name an XML path and name.
     */
    public XmlAddOnModuleObject(XmlPathName name) {
		super(name);
	}
}
