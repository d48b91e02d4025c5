package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.StringEnumValue;
import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Atomic type of segment that contains proprietary FIF image data.
 */
public final class XmlImageFileObject extends XmlDisplayableObject {
  
  /* Object elements */
  private static final String LOCATION_X = "LocationX";
  private static final String LOCATION_Y = "LocationY";
  private static final String WINDOW_MODE = "WindowMode";
  private static final String URL = "URL";
    
  /**
   * URL is required and 1 to 256 characters long. LocationX may range from -1 to 559 and LocationY
   * from -1 to 313, both defaulting to 0.
   */
  protected final XmlNodeFactory[] getXmlNodeMap() {
    return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
      new StringValue.ElementFactory(URL, true, 1, 256),
      new IntegerValue.ElementFactory(LOCATION_X, false, -1, 559, 0),
      new IntegerValue.ElementFactory(LOCATION_Y, false, -1, 313, 0),
      new StringEnumValue.AttributeFactory(WINDOW_MODE, false, VALID_WINDOWMODE_VALUES, ENUM_WINDOWMODE_NORMAL)
    });
  }

  /**
   * @return the LocationX value
   */
  public final int getLocationX() {
    // If the element cannot be read, the getter returns 0, which matches the factory default.
    try {
      return getIntegerElement(LOCATION_X);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  /**
   * @return the LocationY value
   */
  public final int getLocationY() {
    try {
      return getIntegerElement(LOCATION_Y);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }
		
  /**
   * @return the window mode attribute
   */
  public final String getWindowMode() {
    // If the attribute cannot be read, the getter falls back to "Normal".
    try {
      return getStringEnumAttribute(WINDOW_MODE).toString();
    } catch (IllegalArgumentException e) {
      return "Normal";
    }
  }

  /**
   * @return the FIF file url
   */
  public final String getUrl() {
    // There is no fallback here because URL is required by the node map.
    return getStringElement(URL);
  }

  /** 
   * @param name the key for the parsed document in the file system
   */
  public XmlImageFileObject(XmlPathName name) {
    super(name);
  }
}
