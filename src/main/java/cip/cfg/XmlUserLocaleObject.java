package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Locale description with a name, a Windows character set, a numeric id, a language code and a
 * version.
 */
public final class XmlUserLocaleObject extends XmlElement
{
/****************************************************************
	Attributes.
=================================================================
*/

    /**
     * The document tag for the name element.
     */
    private static final String NAME = "name";

	/**
	 * The document tag for the winCharSet entry.
	 */
	private static final String WINCHARSET = "winCharSet";
    
    /**
     * The document tag for the uid entry.
     */
    private static final String UID = "uid";

	/**
	 * The document tag for the langCode entry.
	 */
	private static final String LANG_CODE = "langCode";
    
    /**
     * The document tag for the version entry.
     */
    private static final String VERSION = "version";
    

    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // The uid element is read by getlocaleId, so the XML tag and the method name differ.
        // langCode is capped at 10 characters, and the other strings at 50.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[]
            {
                new StringValue.ElementFactory(
                    NAME, false, 0, 50, ""),
				new StringValue.ElementFactory(
				WINCHARSET, false, 0, 50, ""),
                new IntegerValue.ElementFactory(
                    UID, false, 0, Integer.MAX_VALUE, 0 ),
                new StringValue.ElementFactory(
                LANG_CODE, false, 0, 10, ""),
				new StringValue.ElementFactory(
						VERSION, false, 0, 50, "")
             });
    }
    
    /**
     * Returns the name element.
     *
     * @return The name value.
     */
    public final String getName()
    {
    	String result = "";
    	try
    	{
    		result = getStringElement(NAME);
    	}
    	catch(IllegalArgumentException ignored)
    	{
    	}
    	return(result);
    }

    /**
     * Returns the win character set element.
     *
     * @return	The win char set value
     */
	 public final String getWinCharSet()
	{
		String result = "";
		try
		{
			result = getStringElement(WINCHARSET);
		}
		catch(IllegalArgumentException ignored)
		{
		}
		return result;
	}

    /**
     * Returns the uid element.
     *
     * @return	The locale id value.
    */
	 public final int getlocaleId()
	{
		// A fallback of 0 matches the uid default, so 0 means unset or unreadable.
		int result = 0;
		try
		{
			result = getIntegerElement(UID);
		}
		catch(IllegalArgumentException  ignored)
		{
		}
		return(result);
	}

    /**
     * Returns the langCode element.
     *
     * @return  The language code value.
    */
    public final String getlangCode()
    {
    	String result = "";
    	try
    	{
    		result = getStringElement(LANG_CODE);
    	}
    	catch(IllegalArgumentException ignored)
    	{
    	}
    	return result;
    }
    
    /**
    * Returns the version element.
    *
    * @return  The version value.
    */
    public final String getVersion()
    {
    	String result = "";
    	try
    	{
    		result = getStringElement(VERSION);
    	}
    	catch(IllegalArgumentException ignored)
    	{
    	}
    	return result;
    }

    /*
     * Constructor.
     */
    public XmlUserLocaleObject(XmlPathName path)
    {
        super(path);
    }
    
}
