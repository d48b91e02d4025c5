/*
 * Models the SIP call-feature settings as one XML element with a fixed set of named child
 * elements. getXmlNodeMap declares each child once, with its value kind and a default, and merges
 * that list into the parent's map. Each getter reads one child by the same name constant. When the
 * read throws IllegalArgumentException, the getter returns a hard-coded fallback equal to the
 * default declared for that child, so both places must change together.
 */
package cip.cfg;

import cip.xml.BooleanValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * SIP call feature settings.
 */
public final class XmlSipCallFeaturesObject extends XmlElement {

	/**
	 * These strings are the element names looked up in the XML, so the map entries and the getters
	 * must use the same constant; editing a value changes which element is read.
	 */
	private static final String CNF_JOIN_ENABLE = "cnfJoinEnabled";
	private static final String LOCAL_CFED_ENABLE = "localCfwdEnable";
	private static final String CALL_FWD_URI = "callForwardURI";
	private static final String CALL_PICKUP_URI = "callPickupURI";
	private static final String CALL_PICKUP_LIST_URI = "callPickupListURI";
	private static final String CALL_PICKUP_GRP_URI = "callPickupGroupURI";
	private static final String MEET_ME_SVC_URI = "meetMeServiceURI";
	private static final String ABBR_DIAL_URI = "abbreviatedDialURI";
	private static final String RFC2543_HOLD = "rfc2543Hold";
	private static final String AUTO_COMP = "autoComplete";
	private static final String CALL_HOLD_RING_BACK = "callHoldRingback";
	private static final String SEMI_ATT_XFER = "semiAttendedTransfer";
	private static final String ANONY_CALL_BLOCK = "anonymousCallBlock";
	private static final String CALL_ID_BLOCKING = "callerIdBlocking";
	private static final String DND_CONTROL = "dndControl";
	private static final String REMOTE_CC_ENABLE = "remoteCcEnable";
	private static final String RETAIN_FWD_INFO = "retainForwardInformation";
	private static final String URIDIALING_DISPLAY_PREFERENCE = "URIDialingDisplayPreference";
	

	/**
	 * Booleans, strings and integers each use their own value factory, so the getter for a child
	 * must use the matching typed accessor (boolean, string or integer) or the read fails.
	 */
	protected final XmlNodeFactory[] getXmlNodeMap() {
		// To hold the element's child elements definitions
		XmlNodeFactory[] sipCallFeatures;

		// Create the map of child elements for the call features
		sipCallFeatures = new XmlNodeFactory[] {
				new BooleanValue.ElementFactory(CNF_JOIN_ENABLE,
						false, true),
				new BooleanValue.ElementFactory(LOCAL_CFED_ENABLE,
						false, true),
				new StringValue.ElementFactory(CALL_FWD_URI,
						false, 0,
						128, ""),
						
				new StringValue.ElementFactory(CALL_PICKUP_URI,
						false, 0,
						128, ""),						
						
				new StringValue.ElementFactory(CALL_PICKUP_LIST_URI,
						false, 0,
						128, ""),	
						
				new StringValue.ElementFactory(CALL_PICKUP_GRP_URI,
						false, 0,
						128, ""),
						
				new StringValue.ElementFactory(MEET_ME_SVC_URI,
						false, 0,
						128, ""),
						
				new StringValue.ElementFactory(ABBR_DIAL_URI,
						false, 0,
						128, ""),						
				new BooleanValue.ElementFactory(RFC2543_HOLD,
						false, false),
				new IntegerValue.ElementFactory(AUTO_COMP,
						false, 0, 255, 0),
				new IntegerValue.ElementFactory(CALL_HOLD_RING_BACK,
						false, 0, 255, 0),
				new BooleanValue.ElementFactory(SEMI_ATT_XFER,
						false, true),
				new IntegerValue.ElementFactory(ANONY_CALL_BLOCK,
						false, 0, 255, 0),
				new IntegerValue.ElementFactory(CALL_ID_BLOCKING,
						false, 0, 255, 0),
				new IntegerValue.ElementFactory(DND_CONTROL,
						false, 0, 255, 0),
				new BooleanValue.ElementFactory(REMOTE_CC_ENABLE,
						false, false),
				new BooleanValue.ElementFactory(RETAIN_FWD_INFO,
						false, false),
				new IntegerValue.ElementFactory(URIDIALING_DISPLAY_PREFERENCE,
						false, 0, 255, 0)
				};

		// Merging with the parent's map keeps any children the parent declares alongside these
		// call-feature entries.
		return XmlNodeFactory.combine(super.getXmlNodeMap(), sipCallFeatures);
	}
	
	public final boolean getCnfJoinEnable() {
		try {
			return getBooleanElement(CNF_JOIN_ENABLE);
		} catch (IllegalArgumentException ite) {
			// The fallback true matches the default given to this child in getXmlNodeMap, so a
			// missing or unreadable value acts like an enabled feature.
			return true;
		}
	}
	
	public final boolean getLocalCfedEnable() {
		try {
			return getBooleanElement(LOCAL_CFED_ENABLE);
		} catch (IllegalArgumentException ite) {
			// Falls back to true, the same default the map gives this child, so local forwarding
			// reads as enabled when the value cannot be read.
			return true;
		}
	}
	
	public final String getCallFwdURI() {
		try {
			return getStringElement(CALL_FWD_URI);
		} catch (IllegalArgumentException ite) {
			// An empty string is the declared default for every URI child, and callers get it both
			// when the element is absent and when the read fails.
			return "";
		}
	}
	
	public final String getCallPickupUri() {
		try {
			return getStringElement(CALL_PICKUP_URI);
		} catch (IllegalArgumentException ite) {
			return "";
		}
	}
	
	public final String getCallPickupListUri() {
		try {
			return getStringElement(CALL_PICKUP_LIST_URI);
		} catch (IllegalArgumentException ite) {
			return "";
		}
	}
	
	public final String getCallPickupGrpUri() {
		try {
			return getStringElement(CALL_PICKUP_GRP_URI);
		} catch (IllegalArgumentException ite) {
			return "";
		}
	}
	
	public final String getMeetMeServiceUri() {
		try {
			return getStringElement(MEET_ME_SVC_URI);
		} catch (IllegalArgumentException ite) {
			return "";
		}
	}
	
	public final String getAbbrDialUri() {
		try {
			return getStringElement(ABBR_DIAL_URI);
		} catch (IllegalArgumentException ite) {
			return "";
		}
	}
	
	public final boolean getRfc2543Hold() {
		try {
			return getBooleanElement(RFC2543_HOLD);
		} catch (IllegalArgumentException ite) {
			// false here mirrors the map default for this child, so the hold style stays off
			// unless the XML enables it.
			return false;
		}
	}
	
	public final int getAutoComp() {
		try {
			return getIntegerElement(AUTO_COMP);
		} catch (IllegalArgumentException ite) {
			// 0 matches the integer default used for every integer child in the map, so an
			// unreadable value reads like an unset one.
			return 0;
		}
	}
	
	public final int getCallHoldRingBack() {
		try {
			return getIntegerElement(CALL_HOLD_RING_BACK);
		} catch (IllegalArgumentException ite) {
			return 0;
		}
	}
	
	public final boolean getSemiAttXfer() {
		try {
			return getBooleanElement(SEMI_ATT_XFER);
		} catch (IllegalArgumentException ite) {
			// Unlike the other boolean fallbacks after it, this one is true, matching the true
			// default the map declares for this child.
			return true;
		}
	}
	
	public final int getAnonyCallBlock() {
		try {
			return getIntegerElement(ANONY_CALL_BLOCK);
		} catch (IllegalArgumentException ite) {
			return 0;
		}
	}
	
	public final int getCallIdBlocking() {
		try {
			return getIntegerElement(CALL_ID_BLOCKING);
		} catch (IllegalArgumentException ite) {
			return 0;
		}
	}
	
	public final int getDndControl() {
		try {
			return getIntegerElement(DND_CONTROL);
		} catch (IllegalArgumentException ite) {
			return 0;
		}
	}
	
	public final boolean getRemoteCcEnable() {
		try {
			return getBooleanElement(REMOTE_CC_ENABLE);
		} catch (IllegalArgumentException ite) {
			// false matches the declared default, so remote call control stays off unless set in
			// the XML.
			return false;
		}
	}
	
	public final boolean getRetainFwdInfo() {
		try {
			return getBooleanElement(RETAIN_FWD_INFO);
		} catch (IllegalArgumentException ite) {
			return false;
		}
	}
	
	public final int getURIDialingDisplayPreference() {
		try {
			return getIntegerElement(URIDIALING_DISPLAY_PREFERENCE);
		} catch (IllegalArgumentException ite) {
			// 0 mirrors this child's declared default in the map, the same fallback used by the
			// other integer getters.
			return 0;
		}
	}
	

	/**
	 * Creates a XmlSipCallFeaturesObject with the specified path-name.
	 * 
	 * @param pathname
	 *            The path name for the object's instance document.
	 */
	public XmlSipCallFeaturesObject(XmlPathName pathname) {
		// The path name goes unchanged to XmlElement; nothing else is set up here.
		super(pathname);
	}

}
