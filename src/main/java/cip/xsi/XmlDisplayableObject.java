/*
 * Abstract XML document base for the displayable objects. getXmlNodeMap declares the accepted
 * Title, Prompt, soft-key and key children and the app attributes; subclasses append their own
 * entries with XmlNodeFactory.combine. Most getters read parsed values through XmlDocument's
 * lookups and turn an IllegalArgumentException into a fallback, either an empty string or the
 * default keypad target. Two values are not taken from the XML at all: an app-focus-gained flag
 * and an HTTP response, both set by callers.
 */
package cip.xsi;

import cip.http.HttpClientResponse;
import cip.util.StringEnum;
import cip.xml.ComplexElementFactory;
import cip.xml.StringEnumValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;
import cip.xml.XmlValue;

public abstract class XmlDisplayableObject extends XmlDocument
{
	private static final String TITLE     = "Title";
	private static final String PROMPT    = "Prompt";
	private static final String SOFTKEY_ITEM = "SoftKeyItem";
	private static final String KEY_ITEM     = "KeyItem";

	// child element objects
	protected XmlNodeFactory[] getXmlNodeMap()
	{
		// A new array is built on every call, so a subclass can combine it with its own entries
		// without changing a shared table. The attribute-name constants used here are declared
		// further down; they are compile-time string constants, so the forward reference is legal.
		return new XmlNodeFactory[]
		{
			new StringValue.ComplexElementFactory(TITLE, XmlTitleElement.class, 0, 1, 0, 32),
			new StringValue.ElementFactory(PROMPT, false, 0, 32, ""),
			new ComplexElementFactory(SOFTKEY_ITEM, XmlSoftKeyElement.class, 0, 16),
			new ComplexElementFactory(KEY_ITEM, XmlKeyElement.class, 0, 32),

			new StringValue.AttributeFactory(APPID, false, 1, 64),
			new StringValue.AttributeFactory(ON_APP_FOCUS_LOST, false, 1, 256),
			new StringValue.AttributeFactory(ON_APP_FOCUS_GAINED, false, 1, 256),
			new StringValue.AttributeFactory(ON_APP_MINIMIZED, false, 1, 256),
			new StringValue.AttributeFactory(ON_APP_CLOSED, false, 1, 256),
			new StringEnumValue.AttributeFactory(KEYPADTARGET, false, VALID_KEYPADTARGET_VALUES, ENUM_KEYPADTARGET_APPLICATION)
		};
	}
	
	// element access methods
	public final String getTitle()
	{
		// Two cases give an empty string instead of an error: the lookup returns null because no
		// Title was parsed, or it throws IllegalArgumentException.
		try
		{ 
			XmlTitleElement element = (XmlTitleElement)getElement(TITLE);
			// check if the title element is present
			if (element == null)
				return "";
			else
				return element.getTitle();
		}
		catch (IllegalArgumentException e) { return ""; }
	}

	public final XmlTitleElement getTitleElement()
	{ 
		// Unlike getTitle, this returns null when there is no Title and lets exceptions propagate.
		return (XmlTitleElement)getElement(TITLE); 
	} 
	
 	public final String getPrompt()
	{ 
		try { return getStringElement(PROMPT); }
		catch (IllegalArgumentException e) { return ""; }
	} 

 	public final XmlSoftKeyElement[] getSoftKeys()
	{ 
		// The untyped list is copied into a typed array. arraycopy would throw ArrayStoreException
		// for any node that is not an XmlSoftKeyElement, but the SoftKeyItem factory above builds
		// only that class. No soft keys gives a zero-length array.
		Object[] elements = getElements(SOFTKEY_ITEM).toArray();
		XmlSoftKeyElement[] keyItems = new XmlSoftKeyElement[elements.length];
		System.arraycopy(elements, 0, keyItems, 0, elements.length);
		return keyItems;
	} 
 	
 	public final XmlKeyElement[] getKeys()
	{ 
		// Same copy pattern as getSoftKeys; the KeyItem factory builds only XmlKeyElement nodes.
		Object[] elements = getElements(KEY_ITEM).toArray();
		XmlKeyElement[] keyItems = new XmlKeyElement[elements.length];
		System.arraycopy(elements, 0, keyItems, 0, elements.length);
		return keyItems;
	} 
 	
 	
 	public final String getAppId()
	{ 
		// This and the four on-app getters below share one rule: an IllegalArgumentException from
		// getStringAttribute yields an empty string, never null.
		try { return getStringAttribute(APPID); }
		catch (IllegalArgumentException e) { return ""; }
	} 

	public final String getOnAppFocusLost()
	{ 
		try { return getStringAttribute(ON_APP_FOCUS_LOST); }
		catch (IllegalArgumentException e) { return ""; }
	} 

 	public final String getOnAppFocusGained()
	{ 
		try { return getStringAttribute(ON_APP_FOCUS_GAINED); }
		catch (IllegalArgumentException e) { return ""; }
	} 

 	public final String getOnAppMinimized()
	{ 
		try { return getStringAttribute(ON_APP_MINIMIZED); }
		catch (IllegalArgumentException e) { return ""; }
	} 
	
 	public final String getOnAppClosed()
	{ 
		try { return getStringAttribute(ON_APP_CLOSED); }
		catch (IllegalArgumentException e) { return ""; }
	} 

 	public final String getKeypadTarget()
	{ 
		// The fallback has the same text, "application", as the default enum given to the
		// keypadTarget factory. Callers therefore see the same value either way.
		try { return getStringEnumAttribute(KEYPADTARGET).toString(); }
		catch (IllegalArgumentException e) { return DEFAULT_KEYPADTARGET; }
	} 

 
 
	
	   
	public final boolean getAppFocusGained()
	{
	    return appFocusGained;
	}
	
	public final void setAppFocusGained(boolean value)
	{
	    appFocusGained = value;
	}
	
	/**
	 * Runtime state only. It starts false and is never read from or written to the XML.
	 */
	private boolean appFocusGained = false;
    
    // attribute strings
    private static final String APPID             = "appId";
    private static final String ON_APP_FOCUS_LOST     = "onAppFocusLost";
    private static final String ON_APP_FOCUS_GAINED = "onAppFocusGained";
    private static final String ON_APP_MINIMIZED = "onAppMinimized";
    private static final String ON_APP_CLOSED = "onAppClosed";
    private static final String KEYPADTARGET = "keypadTarget";
    
    // default values
    public static final String DEFAULT_KEYPADTARGET               = "application";

    // keypadTarget values
    public static final String KEYPADTARGET_APPLICATION           = "application";
    /**
     * These strings are wrapped in the StringEnum constants below, which form the only values the
     * keypadTarget factory accepts.
     */
    public static final String KEYPADTARGET_APPLICATIONCALL       = "applicationCall";
    public static final String KEYPADTARGET_ACTIVECALL            = "activeCall";
    
    // Window mode values
    public static final String WINDOWMODE_NORMAL          = "Normal";
    public static final String WINDOWMODE_WIDE            = "Wide";

    // keypadTarget values
    private static final StringEnum  ENUM_KEYPADTARGET_APPLICATION           = new StringEnum(KEYPADTARGET_APPLICATION);
    /**
     * These enum fields are not compile-time constants. They must stay above
     * VALID_KEYPADTARGET_VALUES, because static initializers run in text order and a later
     * declaration would leave nulls in that array.
     */
    private static final StringEnum  ENUM_KEYPADTARGET_APPLICATIONCALL       = new StringEnum(KEYPADTARGET_APPLICATIONCALL);
    private static final StringEnum  ENUM_KEYPADTARGET_ACTIVECALL            = new StringEnum(KEYPADTARGET_ACTIVECALL);


    // Window mode values
    public static final StringEnum  ENUM_WINDOWMODE_NORMAL         = new StringEnum(WINDOWMODE_NORMAL);
    /**
     * These must likewise precede VALID_WINDOWMODE_VALUES so that the array is built from
     * initialized objects.
     */
    public static final StringEnum  ENUM_WINDOWMODE_WIDE           = new StringEnum(WINDOWMODE_WIDE);
    

    // valid attribute values
    private static final StringEnum[] VALID_KEYPADTARGET_VALUES     = { ENUM_KEYPADTARGET_APPLICATION, 
    																    ENUM_KEYPADTARGET_APPLICATIONCALL,
					    												ENUM_KEYPADTARGET_ACTIVECALL };
    
    /**
     * Public so that the graphic menu subclasses can pass it to their WindowMode attribute
     * factories.
     */
    public static final StringEnum[] VALID_WINDOWMODE_VALUES = {ENUM_WINDOWMODE_NORMAL, ENUM_WINDOWMODE_WIDE};
    
    public XmlDisplayableObject( XmlPathName name )
	{
		// The name is passed straight to XmlDocument.
		super( name );
	}
	
	public XmlDisplayableObject( XmlPathName name, XmlValue value )
	{
		super( name, value );
	}

	public HttpClientResponse getHttpResponse() 
	{
		return httpResponse;
	}

	public void setHttpResponse( HttpClientResponse response ) 
	{
		httpResponse = response;
	}
	/**
	 * Stays null until setHttpResponse is called.
	 */
	private HttpClientResponse httpResponse = null;
	
}
