/*
 * Graphic menu document carrying an inline bitmap. It appends Width, Height, Depth, hex-encoded
 * Data, LocationX/LocationY, a WindowMode attribute and plain menu items to the displayable base
 * map. The location getters fall back to 0, getData to a zero-filled buffer and getWindowMode to
 * "Normal". The width, height, depth and menu-item getters let lookup exceptions propagate.
 */
package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.HexByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.StringEnumValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlGraphicMenuObject extends XmlDisplayableObject
{
    // child element handlers
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
	// Merged with the base map, so all the displayable children and attributes remain valid in
	// this document.
	return XmlNodeFactory.combine
	    (
	     super.getXmlNodeMap(),
	     new XmlNodeFactory[]
		 {
		     new IntegerValue.ElementFactory(WIDTH, true, 1, 133),
		     new IntegerValue.ElementFactory(HEIGHT, true, 1, 65),
		     new IntegerValue.ElementFactory(DEPTH, true, 1, 2),
		     new HexByteArrayValue.ElementFactory(DATA, false, 0, 2200, null, true),
		     new IntegerValue.ElementFactory(LOCATION_X, false, -1, 132,
					       DEFAULT_LOCATION_X),
		     new IntegerValue.ElementFactory(LOCATION_Y, false, -1, 64,
					       DEFAULT_LOCATION_Y),
		     new StringEnumValue.AttributeFactory(WINDOW_MODE, false, VALID_WINDOWMODE_VALUES,ENUM_WINDOWMODE_NORMAL),
		     new ComplexElementFactory(MENU_ITEM, XmlMenuItemElement.class, 0,
					       12)
		 }
	     );
    }

    // access methods for child objects and attributes
    public final int getLocationX()
    { 
        // The literal 0 fallback here and in getLocationY matches DEFAULT_LOCATION_X/Y only by
        // value. The two must be changed together.
        try { return getIntegerElement(LOCATION_X); }
        catch (IllegalArgumentException ignore) { return 0; }
    }

    public final int getLocationY()
    { 
        try { return getIntegerElement(LOCATION_Y); }
        catch (IllegalArgumentException ignore) { return 0; }
    }

    public final int getWidth()
    {
	// No fallback, unlike the location getters; the same holds for getHeight and getDepth.
	return getIntegerElement(WIDTH );
    }

    public final int getHeight()
    {
	return getIntegerElement(HEIGHT );
    }

    public final int getDepth()
    {
	return getIntegerElement(DEPTH );
    }

    public final byte[] getData()
    {
	// On IllegalArgumentException this returns a fresh 2200-byte array of zeros, the same number
	// passed to the Data factory. For example, a menu without Data yields 2200 zero bytes rather
	// than null.
	try { return getByteArrayElement(DATA); }
	catch (IllegalArgumentException ignore) { return new byte[ 2200 ]; }
    }

    public final int getMenuItemCount()
    {
	// Counts the same list that getMenuItems copies.
	return getElements(MENU_ITEM).size();
    }
	
    public final XmlMenuItemElement[] getMenuItems()
    {
	Object[] elements = getElements(MENU_ITEM).toArray();
	// The MenuItem factory builds XmlMenuItemElement nodes, so the typed copy holds.
	XmlMenuItemElement[] menuItems = new XmlMenuItemElement[elements.length];
	System.arraycopy(elements, 0, menuItems, 0, elements.length);
	return menuItems;
    }

    // constructor
    public XmlGraphicMenuObject( XmlPathName name )
    {
	super( name );
    }

    // access methods for child objects and attributes
    public final String getWindowMode()
    { 
	// Falls back to the text "Normal", matching the factory default ENUM_WINDOWMODE_NORMAL.
	try { return getStringEnumAttribute(WINDOW_MODE).toString(); }
	catch (IllegalArgumentException e) { return WINDOWMODE_NORMAL; }
    }

    // default locations
    private static final int DEFAULT_LOCATION_X = 0;
    /**
     * DEFAULT_LOCATION_X and DEFAULT_LOCATION_Y are passed as the last argument of the location
     * factories. The getters use their own literal 0 instead.
     */
    private static final int DEFAULT_LOCATION_Y = 0;
    
    // child element strings
    private static final String LOCATION_X    = "LocationX";
    private static final String LOCATION_Y    = "LocationY";
    private static final String WINDOW_MODE   = "WindowMode";
    private static final String WIDTH         = "Width";
    private static final String HEIGHT        = "Height";
    private static final String DEPTH         = "Depth";
    private static final String DATA          = "Data";
    private static final String MENU_ITEM     = "MenuItem";
}
