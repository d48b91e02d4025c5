/*
 * Icon-file menu document. It adds icon menu items and icon-file items to the displayable base
 * map. After parsing, onParseComplete rejects the document if any menu item names an IconIndex
 * that no icon item carries as its Index.
 */
package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlPathName;

public final class XmlIconFileMenuObject extends XmlDisplayableObject
{
    // child element handlers
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
	// The base map stays included, so the displayable elements and attributes remain accepted.
	return XmlNodeFactory.combine
	    (
	     super.getXmlNodeMap(),
	     new XmlNodeFactory[]
		 {
		     new ComplexElementFactory(MENU_ITEM, XmlIconMenuItemElement.class, 0, 32),
		     new ComplexElementFactory(ICON_ITEM, XmlIconFileItemElement.class, 0, 10) 
		 }
	     );
    }

    // access methods for child objects and attributes
    public final XmlIconFileItemElement[] getIconItems()
    { 
	Object[] elements = getElements(ICON_ITEM).toArray();
	XmlIconFileItemElement[] iconItems = new XmlIconFileItemElement[ elements.length ];
	System.arraycopy(elements, 0, iconItems, 0, elements.length );
	return iconItems;
    } 

    public final XmlIconMenuItemElement[] getMenuItems()
    { 
	Object[] elements = getElements(MENU_ITEM).toArray();
	XmlIconMenuItemElement[] menuItems = new XmlIconMenuItemElement[ elements.length ];
	System.arraycopy(elements, 0, menuItems, 0, elements.length );
	return menuItems;
    } 
	
    // constructor
    public XmlIconFileMenuObject( XmlPathName name )
    {
	super( name );
    }
	
    // validate XML object
    protected final void onParseComplete() throws XmlParserException
    {
	// validate if all IconIndex values exist among the IconItem elements
	boolean found;
	int     i, j, iconIndex;
	
	// Runs once the parse is done, so both lists are complete. For example, icon Index values 0
	// and 2 with menu IconIndex values 2 and none pass, but an IconIndex of 5 throws "Invalid
	// IconIndex value '5' in MenuItem".
	XmlIconMenuItemElement[] iconMenuItems = getMenuItems();
	XmlIconFileItemElement[] iconFileItems = getIconItems();
	
	for (i = 0; i < iconMenuItems.length; ++i)
	{
	    found = false;
				
	    iconIndex = iconMenuItems[i].getIconIndex();
				
	    // getIconIndex returns NO_ICON_INDEX (-1) when a menu item has no usable IconIndex; such
	    // items are not checked.
	    if (iconIndex != XmlIconMenuItemElement.NO_ICON_INDEX)
	    {
		for (j = 0; j < iconFileItems.length; ++j)
		{
		    // One match is enough; the scan simply continues, so duplicate Index values among the
		    // icons are not an error.
		    if (iconIndex == iconFileItems[j].getIndex()) found = true;
		}
				
		// This is also the outcome when there are no icon items at all but some menu item gives an
		// IconIndex.
		if (found == false)
		    throw new XmlParserException
			(new StringBuffer().append("Invalid IconIndex value '")
			 .append(iconMenuItems[i].getIconIndex()).append("' in MenuItem").toString());
	    }
	}
    }

    // child element strings
    private static final String MENU_ITEM     = "MenuItem";
    private static final String ICON_ITEM     = "IconItem";
}
