/*
 * Graphic-file menu document. It appends a URL element, LocationX/LocationY elements, a WindowMode
 * attribute and touch menu items to the displayable base map. The location getters fall back to 0
 * and getWindowMode to "Normal". getUrl and the menu-item getters do not catch exceptions.
 */
package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringEnumValue;
import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlGraphicFileMenuObject extends XmlDisplayableObject
{
	// child element handlers
	protected final XmlNodeFactory[] getXmlNodeMap()
	{
		// combine keeps every entry of the base map, so Title, Prompt, the keys and the app
		// attributes are still accepted in this document.
		return XmlNodeFactory.combine
		(
			super.getXmlNodeMap(),
			new XmlNodeFactory[]
			{
				new StringValue.ElementFactory(URL, true, 1, 256),
				
				new IntegerValue.ElementFactory(LOCATION_X, false, -1, 559, 0),
				new IntegerValue.ElementFactory(LOCATION_Y, false, -1, 313, 0),
				new StringEnumValue.AttributeFactory(WINDOW_MODE, false, VALID_WINDOWMODE_VALUES, ENUM_WINDOWMODE_NORMAL),
				new ComplexElementFactory(MENU_ITEM, XmlTouchMenuItemElement.class, 0, 32)
			}
		);
	}

	// access methods for child objects and attributes
	   	public final int getLocationX()
		{ 
			// An IllegalArgumentException from the lookup yields 0. That is also the last value
			// given to the LocationX factory.
			try { return getIntegerElement(LOCATION_X); }
			catch (IllegalArgumentException ignore) { return 0; }
		} 

    	public final int getLocationY()
    	{ 
    		try { return getIntegerElement(LOCATION_Y); }
    		catch (IllegalArgumentException ignore) { return 0; }
    	} 

	public final String getUrl()
	{
		// No catch here: any exception from the lookup reaches the caller.
		return getStringElement( URL );
	}

	public final int getMenuItemCount()
	{
		// Counts the same list that getMenuItems copies, so it always equals
		// getMenuItems().length.
		return getElements(MENU_ITEM).size();
	}
	
	public final XmlTouchMenuItemElement[] getMenuItems()
	{
		Object[] elements = getElements(MENU_ITEM).toArray();
		// The MenuItem factory builds XmlTouchMenuItemElement nodes, so the typed copy cannot hit
		// a wrong element type.
		XmlTouchMenuItemElement[] menuItems = new XmlTouchMenuItemElement[elements.length];
		System.arraycopy(elements, 0, menuItems, 0, elements.length);
		return menuItems;
	}
	
	// constructor
	public XmlGraphicFileMenuObject( XmlPathName name )
	{
		super( name );
	}

	// access methods for child objects and attributes
    	public final String getWindowMode()
    	{ 
    		// Falls back to the text "Normal", the same as ENUM_WINDOWMODE_NORMAL, the factory's
    		// default.
    		try { return getStringEnumAttribute(WINDOW_MODE).toString(); }
    		catch (IllegalArgumentException e) { return WINDOWMODE_NORMAL; }
    	}
	
	// child element strings
	private static final String LOCATION_X    = "LocationX";
	private static final String LOCATION_Y    = "LocationY";
	private static final String WINDOW_MODE   = "WindowMode";
	private static final String URL           = "URL";
	private static final String MENU_ITEM     = "MenuItem";
	
	
}
