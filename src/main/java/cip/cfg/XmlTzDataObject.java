package cip.cfg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Holds two time zone strings, each limited to 64 characters. Unlike the sibling classes, this
 * class is not final, though its node map method is.
 */
public class XmlTzDataObject extends XmlElement
{
/****************************************************************
	Attributes.
=================================================================
*/

	/**
	 * The document tag for the tzolsonversion entry.
	 */
	private static final String TZ_OLSON_VERSION = "tzolsonversion";
	/**
	 * The document tag for the tzupdater entry.
	 */
	private static final String TZ_UPDATER = "tzupdater";

	
	

	/**
	 * Constructor.
	 */
	public XmlTzDataObject(XmlPathName path)
	{
		super(path);
	}

	/**
	 * Returns the XmlNodeFactory array for this object.
	 */
	protected final XmlNodeFactory[] getXmlNodeMap()
	{
		// Both entries default to "", which is the same value the getters return when a read
		// fails.
		return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[]
			{
				new StringValue.ElementFactory(
				TZ_OLSON_VERSION, false, 0, 64, ""),
				new StringValue.ElementFactory(
				TZ_UPDATER, false, 0, 64, "")
			});
	}

    /**
     * Returns the TZ olson version element.
     *
     * @return  The TZ olson version value.
    */
	 public String getTzOlsonVersion()
	{
		// An empty result covers both an absent element and a read error.
		String result = "";
		try
		{
			result = getStringElement(TZ_OLSON_VERSION);
		}
		catch(IllegalArgumentException ignored)
		{
		}
		return result;
	}

    /**
     * Returns the TZ updater element.
     *
     * @return  The TZ updater value.
    */
	 public String getTzUpdater()
	{
		String result = "";
		try
		{
			result = getStringElement(TZ_UPDATER);
		}
		catch(IllegalArgumentException ignored)
		{
		}
		return result;
	}
	 
}
