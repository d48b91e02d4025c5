package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlName;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlPathName;

/**
 * Execute document holding one to three ExecuteItem children, of which at most one may have an
 * http or https URL.
 */
public final class XmlExecuteObject extends XmlDocument
{
	// child element handlers
	public final XmlNodeFactory[] getXmlNodeMap()
	{
		return new XmlNodeFactory[]
		{
			new ComplexElementFactory(EXECUTE_ITEM, XmlExecuteItemElement.class, 1, 3)
            // maximum 3 execute items
			// the number of external URLs is validated in onParseComplete method below
		};
	}

	public int getExecuteItemCount()
	{
		// Counts the ExecuteItem children by name; parsing allows at most three.
		return countElements( new XmlName(EXECUTE_ITEM));
	}
	
	// access methods for child objects and attributes
	public final XmlExecuteItemElement[] getExecuteItems()
	{
		Object[] elements = getElements(EXECUTE_ITEM).toArray();
		XmlExecuteItemElement[] executeItems = new XmlExecuteItemElement[elements.length];
		System.arraycopy(elements, 0, executeItems, 0, elements.length);
		return executeItems;
	}

	// constructor
	public XmlExecuteObject( XmlPathName name )
	{
		super( name );
	}
	
	// validate XML object
	protected final void onParseComplete() throws XmlParserException
	{
		// count the http/https URLs among the execute items
		int httpCount = 0;
		// Runs after parsing, so the 1..3 occurrence limit has already been applied to these
		// items.
		XmlExecuteItemElement[] items = getExecuteItems();
		String urlString = new String();
		
		for (int i = 0; i < items.length; ++i)
		{
			urlString = items[i].getUrl();
			// Prefixes are matched case-sensitively, so "HTTP:" is not counted as external.
			if( urlString.startsWith("http:") || urlString.startsWith("https:"))
			{
				httpCount++;
				// With MAX_EXTERNAL_URLS at 1, parsing fails on the second external URL, e.g. two
				// "https:" items.
				if( httpCount > MAX_EXTERNAL_URLS )
					// only one external URL allowed
					throw new XmlParserException("Too many URLs in Execute Object");
			}
		}
	}

	// child element strings
	private static final String EXECUTE_ITEM = "ExecuteItem";
    private final int MAX_EXTERNAL_URLS = 1;
}
