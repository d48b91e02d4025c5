/*
 * Menu item extended with an optional IconIndex element. getIconIndex reports a failed lookup as
 * NO_ICON_INDEX, and XmlIconFileMenuObject.onParseComplete treats that as "no icon".
 */
package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlIconMenuItemElement extends XmlMenuItemElement
{
    // element values
    protected static final int NO_ICON_INDEX = -1;
    
    // element handler map
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
	// combine keeps every entry of the plain menu item map and adds IconIndex.
	return XmlNodeFactory.combine
	    (
	     super.getXmlNodeMap(),
	     new XmlNodeFactory[] {
		 new IntegerValue.ElementFactory(ICON_INDEX, false, 0, 9)
	     }
	     );
    }

    // access methods for child objects and attributes
    public final int getIconIndex()
    { 
	// An IllegalArgumentException yields -1 (NO_ICON_INDEX). That value is below the 0 given as
	// IconIndex's lower argument, so it stays distinct from any parsed index.
	try { return getIntegerElement(ICON_INDEX); }
	catch (IllegalArgumentException ignore) { return NO_ICON_INDEX; }
    }

    // constructor
    public XmlIconMenuItemElement( XmlPathName name )
    {
	super( name );
    }
	
    // element strings
    private static final String ICON_INDEX = "IconIndex";
}
