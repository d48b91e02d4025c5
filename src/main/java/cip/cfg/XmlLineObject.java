/*
 * Reads the settings of one line entry (button, line index, feature fields, speed dial, SIP proxy
 * and port, credentials, ring and message-waiting settings) from a configuration XML element as
 * typed values. getXmlNodeMap adds this class's tag factories to the inherited map, and the
 * getters read values back by the same tag constants. Every scalar getter catches
 * IllegalArgumentException from its lookup and returns a fixed fallback equal to the last argument
 * of its factory entry, so callers get a value instead of that exception. The autoAnswer and
 * forwardCallInfoDisplay tags are mapped to their own object classes and returned by a plain cast.
 */
package cip.cfg;

import cip.xml.BooleanValue;
import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlLineObject extends XmlDocument
{
	// Element and attribute tag names
	private static final String BUTTON = "button";
	private static final String LINE_INDEX = "lineIndex";
	private static final String FEATURE_OPTION_MASK = "featureOptionMask";
	private static final String MAXNUMCALLS = "maxNumCalls";
	private static final String BUSY_TRIGGER = "busyTrigger";
	private static final String FEATURE_ID = "featureID";
	private static final String FEATURE_LABEL = "featureLabel";
	private static final String SPEED_DIAL_INDEX = "speedDialIndex";
	private static final String SPEED_DIAL_NUMBER = "speedDialNumber";
	private static final String SERVICE_URI = "serviceURI";
	private static final String SECURE_SERVICE_URI = "secureServiceURI";
	private static final String PROXY = "proxy";
	private static final String PORT = "port";
	private static final String NAME = "name";
	private static final String DISPLAY_NAME = "displayName";
	private static final String AUTOANSWER = "autoAnswer";
	private static final String CALL_WAITING = "callWaiting";
	private static final String MESSAGES_NUMBER = "messagesNumber";
	private static final String AUTH_NAME = "authName";
	private static final String AUTH_PASSWORD = "authPassword";
	private static final String SHARED_LINE = "sharedLine";
	private static final String MESSAGE_WAITING_LAMP_POLICY = "messageWaitingLampPolicy";
	private static final String MESSAGE_WAITING_AMWI = "messageWaitingAMWI";
	private static final String RING_SETTING_IDLE = "ringSettingIdle";
	private static final String RING_SETTING_ACTIVE = "ringSettingActive";
	private static final String CONTACT = "contact";
	private static final String FORWARD_CALL_INFO_DISPLAY = "forwardCallInfoDisplay";
	private static final String RETRIEVAL_PREFIX = "retrievalPrefix";

	// XML node factory map
	protected final XmlNodeFactory[] getXmlNodeMap()
	{
		// The inherited factories come first and this list is appended. The last argument of each
		// value entry equals the fallback its getter returns in the catch block (for example 5060
		// for port, 255 for featureID), so changing a default here means changing the matching
		// getter too.
		return XmlNodeFactory.combine(
			super.getXmlNodeMap(),
			new XmlNodeFactory[] {
				new IntegerValue.AttributeFactory(BUTTON, false, 0, 255, 0),
				new IntegerValue.AttributeFactory(LINE_INDEX, false, 0, Integer.MAX_VALUE, 0),
				new IntegerValue.ElementFactory(FEATURE_OPTION_MASK, false, 0, Integer.MAX_VALUE, 0),
				new IntegerValue.ElementFactory(MAXNUMCALLS, false, 0, Integer.MAX_VALUE, 50),
				new IntegerValue.ElementFactory(BUSY_TRIGGER, false, 0, Integer.MAX_VALUE, 50),
				new IntegerValue.ElementFactory(FEATURE_ID, false, 0, Integer.MAX_VALUE, 255),
				new StringValue.ElementFactory(FEATURE_LABEL, false, 0, 51, ""),
				new IntegerValue.ElementFactory(SPEED_DIAL_INDEX, false, 0, Integer.MAX_VALUE, 0),
				new StringValue.ElementFactory(SPEED_DIAL_NUMBER, false, 0, 256, ""),
				new StringValue.ElementFactory(SERVICE_URI, false, 0, 256, ""),
				new StringValue.ElementFactory(SECURE_SERVICE_URI, false, 0, 256, ""),
				new StringValue.ElementFactory(PROXY, false, 0, 48, ""),
				new IntegerValue.ElementFactory(PORT, false, 0, Integer.MAX_VALUE, 5060),
				new StringValue.ElementFactory(NAME, false, 0, 128, ""),
				new StringValue.ElementFactory(DISPLAY_NAME, false, 0, 32, ""),
				new ComplexElementFactory(AUTOANSWER, XmlAutoAnswerObject.class, 0, 1),
				new IntegerValue.ElementFactory(CALL_WAITING, false, 0, 255, 1),
				new StringValue.ElementFactory(MESSAGES_NUMBER, false, 0, 128, ""),
				new StringValue.ElementFactory(AUTH_NAME, false, 0, 128, ""),
				new StringValue.ElementFactory(AUTH_PASSWORD, false, 0, 32, ""),
				new BooleanValue.ElementFactory(SHARED_LINE, false, false),
				new IntegerValue.ElementFactory(MESSAGE_WAITING_LAMP_POLICY, false, 0, 255, 3),
				new IntegerValue.ElementFactory(MESSAGE_WAITING_AMWI, false, Byte.MIN_VALUE, Byte.MAX_VALUE, -1),
				new IntegerValue.ElementFactory(RING_SETTING_IDLE, false, 0, 255, 4),
				new IntegerValue.ElementFactory(RING_SETTING_ACTIVE, false, 0, 255, 4),
				new StringValue.ElementFactory(CONTACT, false, 0, 128, ""),
				new ComplexElementFactory(FORWARD_CALL_INFO_DISPLAY, XmlForwardCallInfoObject.class, 0, 1),
				new StringValue.ElementFactory(RETRIEVAL_PREFIX, false, 0, 128, "")
			}
		);
	}

	// Attributes
	public final int getButton()
	{
		// The button attribute is mapped with 0 and 255. A failed lookup gives 0, the same value
		// as the mapped default.
		try
		{
			return getIntegerAttribute(BUTTON);
		}
		catch(IllegalArgumentException exc)
		{
			return 0;
		}
	}

	public final int getLineIndex()
	{
		try
		{
			return getIntegerAttribute(LINE_INDEX);
		}
		catch(IllegalArgumentException exc)
		{
			return 0;
		}
	}

	// Elements
	public final int getFeatureOptionMask()
	{
		try
		{
			return getIntegerElement(FEATURE_OPTION_MASK);
		}
		catch(IllegalArgumentException exc)
		{
			return 0;
		}
	}

	public final int getBusyTrigger()
	{
		try
		{
			return getIntegerElement(BUSY_TRIGGER);
		}
		catch(IllegalArgumentException exc)
		{
			return 50;
		}
	}

	/**
	 * Reads the maxNumCalls element. If the lookup throws, the getter returns 50, matching the
	 * factory entry.
	 */
	public final int getMaxNumcalls()
	{
		try
		{
			return getIntegerElement(MAXNUMCALLS);
		}
		catch(IllegalArgumentException exc)
		{
			return 50;
		}
	}

	/**
	 * Reads the speedDialIndex element, whatever the method name says, and returns 0 when the
	 * lookup throws.
	 */
	public final int getAbbreviatedIndex()
	{
		try
		{
			return getIntegerElement(SPEED_DIAL_INDEX);
		}
		catch(IllegalArgumentException exc)
		{
			return 0;
		}
	}

	/**
	 * The fallback here is 255, not 0, matching the featureID factory entry.
	 */
	public final int getFeatureId()
	{
		try
		{
			return getIntegerElement(FEATURE_ID);
		}
		catch(IllegalArgumentException exc)
		{
			return 255;
		}
	}

	public final String getFeatureLabel()
	{
		try
		{
			String label = getStringElement(FEATURE_LABEL);
			// The factory entry for featureLabel is built with 0 and 51, but callers never receive
			// more than 31 characters: a 40-character label comes back as its characters 0 to 30.
			// A null from the lookup is returned unchanged.
			if ( label != null && label.length() > 31 )
				label = label.substring(0, 31);
			
			return label;
		}
		catch(IllegalArgumentException exc)
		{
			return "";
		}
	}

	public final String getSpeedDialNumber()
	{
		try
		{
			return getStringElement(SPEED_DIAL_NUMBER);
		}
		catch(IllegalArgumentException exc)
		{
			return "";
		}
	}

	public final String getServiceUri()
	{
		try
		{
			// The secure URI takes precedence. Only if its lookup throws does the getter try
			// serviceURI, and only if that also throws does it return an empty string. A secure
			// value that reads successfully, even an empty one, hides the plain one.
			return getStringElement(SECURE_SERVICE_URI);
		}
		catch(IllegalArgumentException exc)
		{
			try
			{
				return getStringElement(SERVICE_URI);
			}
			catch(IllegalArgumentException exc2)
			{
				return "";
			}
		}
	}

	public final String getProxy()
	{
		try
		{
			return getStringElement(PROXY);
		}
		catch(IllegalArgumentException exc)
		{
			return "";
		}
	}

	/**
	 * The port is mapped with 0 and Integer.MAX_VALUE, and a failed lookup gives 5060, the mapped
	 * default.
	 */
	public final int getPort()
	{
		try
		{
			return getIntegerElement(PORT);
		}
		catch(IllegalArgumentException exc)
		{
			return 5060;
		}
	}

	public final String getName()
	{
		try
		{
			return getStringElement(NAME);
		}
		catch(IllegalArgumentException exc)
		{
			return "";
		}
	}

	public final String getDisplayName()
	{
		try
		{
			return getStringElement(DISPLAY_NAME);
		}
		catch(IllegalArgumentException exc)
		{
			return "";
		}
	}

	public final XmlAutoAnswerObject getAutoAnswerObject()
	{
		// Unlike the scalar getters this one has no catch, so whatever getElement yields for the
		// autoAnswer tag passes straight to the cast and then to the caller.
		return (XmlAutoAnswerObject)getElement(AUTOANSWER);
	}
	
	/**
	 * callWaiting falls back to 1, not 0, matching its factory entry.
	 */
	public final int getCallWaiting()
	{
		try
		{
			return getIntegerElement(CALL_WAITING);
		}
		catch(IllegalArgumentException ex)
		{
			return 1;
		}
	}

	public final String getMessagesNumber()
	{
		try
		{
			return getStringElement(MESSAGES_NUMBER);
		}
		catch(IllegalArgumentException ex)
		{
			return "";
		}
	}

	public final String getAuthName()
	{
		try
		{
			return getStringElement(AUTH_NAME);
		}
		catch(IllegalArgumentException ex)
		{
			return "";
		}
	}

	public final String getAuthPasswd()
	{
		try
		{
			return getStringElement(AUTH_PASSWORD);
		}
		catch(IllegalArgumentException ex)
		{
			return "";
		}
	}

	/**
	 * A failed boolean lookup is reported as false, the same as the mapped default.
	 */
	public final boolean getSharedLine()
	{
		try
		{
			return getBooleanElement(SHARED_LINE);
		}
		catch(IllegalArgumentException ex)
		{
			return false;
		}
	}

	/**
	 * The lamp policy falls back to 3, the default in its factory entry.
	 */
	public final int getMessageWaitingLampPolicy()
	{
		try
		{
			return getIntegerElement(MESSAGE_WAITING_LAMP_POLICY);
		}
		catch(IllegalArgumentException ex)
		{
			return 3;
		}
	}

	/**
	 * This is the only entry in this map with a negative range, Byte.MIN_VALUE to Byte.MAX_VALUE
	 * (-128 to 127). The fallback is -1, so a stored -1 and a failed lookup look the same to
	 * callers.
	 */
	public final int getMessageWaitingAMWI()
	{
		try
		{
			return getIntegerElement(MESSAGE_WAITING_AMWI);
		}
		catch(IllegalArgumentException ex)
		{
			return -1;
		}
	}

	/**
	 * The idle and active ring settings both fall back to 4, matching their factory entries.
	 */
	public final int getRingSettingIdle()
	{
		try
		{
			return getIntegerElement(RING_SETTING_IDLE);
		}
		catch(IllegalArgumentException ex)
		{
			return 4;
		}
	}

	public final int getRingSettingActive()
	{
		try
		{
			return getIntegerElement(RING_SETTING_ACTIVE);
		}
		catch(IllegalArgumentException ex)
		{
			return 4;
		}
	}

	public final String getContact()
	{
		try
		{
			return getStringElement(CONTACT);
		}
		catch(IllegalArgumentException ex)
		{
			return "";
		}
	}

	public final XmlForwardCallInfoObject getForwardCallInfo()
	{
		// Like getAutoAnswerObject, this getter casts whatever getElement returns for
		// forwardCallInfoDisplay, with no fallback.
		return (XmlForwardCallInfoObject)getElement(FORWARD_CALL_INFO_DISPLAY);
	}

	public final String getRetrievalPrefix()
	{
		try
		{
			return getStringElement(RETRIEVAL_PREFIX);
		}
		catch(IllegalArgumentException ex)
		{
			return "";
		}
	}

	// Constructor
	public XmlLineObject(XmlPathName docName)
	{
		// The path name is handed to XmlDocument unchanged.
		super(docName);
	}
}
