package cip.xsi;

import cip.xml.HexByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Class to create a IP Phone status document object. XML DTD is as follows:
 * <pre>
 *   &lt;!ELEMENT CiscoIPPhoneStatus (Width, Height, Depth, LocationX, LocationY, Data, Text?, Timer?) &gt;
 *   &lt;!ELEMENT Width (#PCDATA)&gt;
 *   &lt;!ELEMENT Height (#PCDATA)&gt;
 *   &lt;!ELEMENT Depth (#PCDATA)&gt;
 *   &lt;!ELEMENT LocationX (#PCDATA)&gt;
 *   &lt;!ELEMENT LocationY (#PCDATA)&gt;
 *   &lt;!ELEMENT Data (#PCDATA)&gt;
 *   &lt;!ELEMENT Text (#PCDATA)&gt;
 *   &lt;!ELEMENT Timer (#PCDATA)&gt;
 * </pre>
 * 
 * @see XmlDisplayableObject
 */
public final class XmlStatusObject extends XmlDisplayableObject {

    /**
     * Default value for X location
     */
    private static final int DEFAULT_LOCATION_X = -1; // Negative value

    /**
     * Default value for Y location
     */
    private static final int DEFAULT_LOCATION_Y = -1; // Negative value

    /**
     * Default value for Timer value
     */
    private static final int DEFAULT_TIMER = 0;

    /**
     * CiscoIPPhoneStatus/LocationX element
     */
    private static final String LOCATION_X = "LocationX";

    /**
     * CiscoIPPhoneStatus/LocationY element
     */
    private static final String LOCATION_Y = "LocationY";

    /**
     * CiscoIPPhoneStatus/Width element
     */
    private static final String WIDTH = "Width";

    /**
     * CiscoIPPhoneStatus/Height element
     */
    private static final String HEIGHT = "Height";

    /**
     * CiscoIPPhoneStatus/Depth element
     */
    private static final String DEPTH = "Depth";

    /**
     * CiscoIPPhoneStatus/Data element
     */
    private static final String DATA = "Data";

    /**
     * CiscoIPPhoneStatus/Text element
     */
    private static final String TEXT = "Text";

    /**
     * CiscoIPPhoneStatus/Timer
     */
    private static final String TIMER = "Timer";

    /**
     * Defines the XmlNode map for this object.
     * 
     * @return An array of XSI elements that are defined for this class
     * 
     * @see XmlNodeFactory
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // Width is 1 to 106, Height 1 to 21 and Depth 1 to 2, all required. Data is at most 1100
        // and has no default. Locations default to -1 and may reach 105 and 20, one less than the
        // largest Width and Height. Text is up to 32 characters and Timer is 0 to 65535.
        return (XmlNodeFactory.combine(super.getXmlNodeMap(), // Base class elements
                new XmlNodeFactory[] { new IntegerValue.ElementFactory(WIDTH, true, 1, 106),
                        new IntegerValue.ElementFactory(HEIGHT, true, 1, 21),
                        new IntegerValue.ElementFactory(DEPTH, true, 1, 2),
                        new HexByteArrayValue.ElementFactory(DATA, false, 0, 1100, null, true),
                        new IntegerValue.ElementFactory(LOCATION_X, false, -1, 105, DEFAULT_LOCATION_X),
                        new IntegerValue.ElementFactory(LOCATION_Y, false, -1, 20, DEFAULT_LOCATION_Y),
                        new StringValue.ElementFactory(TEXT, false, 0, 32, ""),
                        new IntegerValue.ElementFactory(TIMER, false, 0, 65535, DEFAULT_TIMER),
                }));
    }

    /**
     * Gets the X location.
     * <p>
     * CiscoIPPhoneStatus/LocationX (optional element) - The X location at which this status will be placed
     * 
     * @return un-represented X location as an int
     */
    public final int getLocationX() {
        // Falls back to -1, the same default the factory declares, so an absent LocationX reads
        // the same as an explicit -1.
        try {
            return getIntegerElement(LOCATION_X);
        } catch (IllegalArgumentException e) {
            return DEFAULT_LOCATION_X;
        }
    }

    /**
     * Tells if LocationX is provided as part of the document.
     * <p>
     * CiscoIPPhoneStatus/LocationX (optional element) - The X location at which this status will be placed
     * 
     * @return True if LocationX is provided, false otherwise.
     */
    public final boolean hasLocationX() {
        // Presence is detected by attempting the read; an explicit -1 still counts as provided.
        try {
            getIntegerElement(LOCATION_X);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Gets the Y location.
     * <p>
     * CiscoIPPhoneStatus/LocationY (optional element) - The Y location at which this status will be placed
     * 
     * @return un-represented Y location as an int
     */
    public final int getLocationY() {
        // Falls back to -1 when LocationY is absent, matching the factory default.
        try {
            return getIntegerElement(LOCATION_Y);
        } catch (IllegalArgumentException e) {
            return DEFAULT_LOCATION_Y;
        }
    }

    /**
     * Tells if LocationY is provided as part of the document.
     * <p>
     * CiscoIPPhoneStatus/LocationY (optional element) - The Y location at which this status will be placed
     * 
     * @return True if LocationY is provided, false otherwise.
     */
    public final boolean hasLocationY() {
        // Presence test by read-and-catch, as for LocationX.
        try {
            getIntegerElement(LOCATION_Y);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Gets the Width of this status object.
     * <p>
     * CiscoIPPhoneStatus/Width (required element) - The Width of the image, from 1 to 106.
     * 
     * @return un-represented Width
     */
    public final int getWidth() {
        // Width, Height and Depth are required and have no fallback, so lookup failures propagate
        // to the caller.
        return getIntegerElement(WIDTH);
    }

    /**
     * Gets the Height of this status object.
     * <p>
     * CiscoIPPhoneStatus/Height (required element) - The Height of the image, from 1 to 21.
     * 
     * @return un-represented Height
     */
    public final int getHeight() {
        return getIntegerElement(HEIGHT);
    }

    /**
     * Gets the graphics Depth of this status object.
     * <p>
     * CiscoIPPhoneStatus/Depth (required element) - The graphics Depth of the image, from 1 to 2.
     * 
     * @return un-represented Depth
     */
    public final int getDepth() {
        return getIntegerElement(DEPTH);
    }

    /**
     * Gets the Data of the image.
     * <p>
     * CiscoIPPhoneStatus/Data (optional element) - The data of the image
     * 
     * @return byte array of data for the image
     */
    public final byte[] getData() {
        try {
            // When Data is absent, a fresh zero-filled buffer of 1100 bytes is returned, the same
            // size as the Data maximum, rather than null.
            return getByteArrayElement(DATA);
        } catch (IllegalArgumentException e) {
            return new byte[1100];
        }
    }

    /**
     * Gets the associated text appearing in this status object.
     * <p>
     * CiscoIPPhoneStatus/Text (optional element) - The associated text for this status
     * 
     * @return un-represented text
     */
    public final String getText() {
        try {
            // An absent Text returns the empty string, the same as the declared default.
            return getStringElement(TEXT);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Gets the associated timer.
     * <p>
     * CiscoIPPhoneStatus/Timer (optional element) - Specifies the interval between consecutive requests of the URL.
     * 
     * @return timer value as an int
     */
    public final int getTimer() {
        try {
            // Falls back to 0, also the declared default, so an absent Timer reads as 0.
            return getIntegerElement(TIMER);
        } catch (IllegalArgumentException e) {
            return DEFAULT_TIMER;
        }
    }

    /**
     * Tells if the timer is provided as part of the document.
     * <p>
     * CiscoIPPhoneStatus/Timer (optional element) - Specifies the interval between consecutive requests of the URL.
     * 
     * @return True if a timer value is present for this status, false otherwise.
     */
    public final boolean hasTimer() {
        try {
            // True whenever a Timer value can be read, even 0.
            getIntegerElement(TIMER);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Constructor.
     * 
     * @param pathName the path name to this object
     */
    public XmlStatusObject(XmlPathName pathName) {
        super(pathName);
    }
}
