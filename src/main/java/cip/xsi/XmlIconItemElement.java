/*
 * Icon bitmap element with required Index, Height, Width and Depth values and optional hex-encoded
 * Data, capped at MAX_DATA_SIZE bytes. The integer getters let lookup exceptions propagate, while
 * getData falls back to a zero-filled buffer.
 */
package cip.xsi;

import cip.xml.HexByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlIconItemElement extends XmlElement
{
    // element handler map
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
	// MAX_DATA_SIZE is used as the Data factory's bound and again as the getData fallback size, so
	// both change together.
	return new XmlNodeFactory[]
	    {
		new IntegerValue.ElementFactory(INDEX, true, 0, 9),
		new IntegerValue.ElementFactory(HEIGHT, true, 1, 10),
		new IntegerValue.ElementFactory(WIDTH, true, 1, 16),
		new HexByteArrayValue.ElementFactory(DATA, false, 0, MAX_DATA_SIZE, null, true),
		new IntegerValue.ElementFactory(DEPTH, true, 1, 2)
	    };
    }

    // access methods for child objects and attributes
    public final int getIndex()
    {
	return getIntegerElement(INDEX );
    }

    public final int getWidth()
    {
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
	// On IllegalArgumentException this returns a new MAX_DATA_SIZE array, that is 10 rows times 4
	// bytes, giving 40 zero bytes.
	try { return getByteArrayElement(DATA); }
	catch (IllegalArgumentException ignore) { return new byte[ MAX_DATA_SIZE ]; }
    }

    // constructor
    public XmlIconItemElement( XmlPathName name )
    {
	super( name );
    }
	
    // element strings
    private static final int    MAX_DATA_SIZE = 10*4;  // 10 rows x 4 bytes
    
    private static final String INDEX = "Index";
    private static final String HEIGHT = "Height";
    private static final String WIDTH = "Width";
    private static final String DEPTH = "Depth";
    private static final String DATA  = "Data";
}
