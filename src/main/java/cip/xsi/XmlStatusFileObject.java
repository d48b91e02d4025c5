package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Class for creating a IP Phone status file document object. XML DTD is as follows:
 * <pre>
 *   &lt;!ELEMENT CiscoIPPhoneStatusFile (URL, LocationX?, LocationY?, Text?, Timer?) &gt;
 *
 *   &lt;!ELEMENT URL (#PCDATA)&gt;
 *   &lt;!ELEMENT LocationX (#PCDATA)&gt;
 *   &lt;!ELEMENT LocationY (#PCDATA)&gt;
 *   &lt;!ELEMENT Text (#PCDATA)&gt;
 *   &lt;!ELEMENT Timer (#PCDATA)&gt;
 * </pre>
 * 
 * @see XmlDisplayableObject
 */
public final class XmlStatusFileObject extends XmlDisplayableObject {

    /**
     * CiscoIPPhoneStatusFile/LocationX element
     */
    private static final String LOCATION_X = "LocationX";

    /**
     * CiscoIPPhoneStatusFile/LocationY element
     */
    private static final String LOCATION_Y = "LocationY";

    /**
     * CiscoIPPhoneStatusFile/URL element
     */
    private static final String URL = "URL";

    /**
     * CiscoIPPhoneStatusFile/Text element
     */
    private static final String TEXT = "Text";

    /**
     * CiscoIPPhoneStatusFile/Timer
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
        // The URL element is the only required child and holds 1 to 256 characters; LocationX may
        // be -1 to 414 and LocationY -1 to 70, both defaulting to 0, Text holds up to 32
        // characters and Timer 0 to 65535. These ranges are wider than those of
        // CiscoIPPhoneStatus, so the two classes must not share one map.
        return (XmlNodeFactory.combine(super.getXmlNodeMap(), // Base class elements
                new XmlNodeFactory[] { new StringValue.ElementFactory(URL, true, 1, 256),
                        new IntegerValue.ElementFactory(LOCATION_X, false, -1, 414, 0),
                        new IntegerValue.ElementFactory(LOCATION_Y, false, -1, 70, 0),
                        new StringValue.ElementFactory(TEXT, false, 0, 32, ""),
                        new IntegerValue.ElementFactory(TIMER, false, 0, 65535, 0),
                }));
    }

    /**
     * Gets the X location.
     * <p>
     * CiscoIPPhoneStatusFile/LocationX (optional element) - The X location at which this status file will be placed
     * 
     * @return un-represented X location as an int, 0 if absent
     */
    public final int getLocationX() {
        // An absent LocationX surfaces as IllegalArgumentException, so 0 is returned here; use
        // hasLocationX to tell a supplied 0 from a missing element.
        try {
            return getIntegerElement(LOCATION_X);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Tells if LocationX is provided as part of the document.
     * <p>
     * CiscoIPPhoneStatusFile/LocationX (optional element) - The X location at which this status file will be placed
     * 
     * @return True if LocationX is provided, false otherwise.
     */
    public final boolean hasLocationX() {
        // Presence is detected by reading the value and catching the exception, so this reports
        // true for any stored value, including 0.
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
     * CiscoIPPhoneStatusFile/LocationY (optional element) - The Y location at which this status file will be placed
     * 
     * @return un-represented Y location as an int, 0 if absent
     */
    public final int getLocationY() {
        // Same as getLocationX: 0 stands for both an explicit 0 and an absent LocationY.
        try {
            return getIntegerElement(LOCATION_Y);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Tells if LocationY is provided as part of the document.
     * <p>
     * CiscoIPPhoneStatusFile/LocationY (optional element) - The Y location at which this status file will be placed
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
     * Gets the URL appearing in this status file object.
     * <p>
     * CiscoIPPhoneStatusFile/URL (required element) - The URL from which to fetch the status file
     * 
     * @return un-represented URL
     */
    public final String getUrl() {
        // URL is required, so no fallback is given; any exception from the lookup reaches the
        // caller.
        return getStringElement(URL);
    }

    /**
     * Gets the associated text appearing in this status file object.
     * <p>
     * CiscoIPPhoneStatusFile/Text (optional element) - The associated text for this status file
     * 
     * @return un-represented text
     */
    public final String getText() {
        // A missing Text yields the empty string, matching the factory default, so callers cannot
        // tell empty from absent.
        try {
            return getStringElement(TEXT);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Gets the associated timer.
     * <p>
     * CiscoIPPhoneStatusFile/Timer (optional element) - Specifies the interval between consecutive requests of the
     * URL.
     * 
     * @return timer value as an int, 0 if absent
     */
    public final int getTimer() {
        // 0 is returned when Timer is absent; hasTimer separates that from an explicit 0.
        try {
            return getIntegerElement(TIMER);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Tells if the timer is provided as part of the document.
     * <p>
     * CiscoIPPhoneStatusFile/Timer (optional element) - Specifies the interval between consecutive requests of the
     * URL.
     * 
     * @return True if a timer value is present for this status file, false otherwise.
     */
    public final boolean hasTimer() {
        // True whenever a Timer value can be read, even when it is 0.
        try {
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
    public XmlStatusFileObject(XmlPathName pathName) {
        super(pathName);
    }

}
