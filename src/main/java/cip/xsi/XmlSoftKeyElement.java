package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/*
 * This is the SoftKey
 * element
 */
public final class XmlSoftKeyElement extends XmlElement {
		
  private static final String NAME = "Name";
  private static final String URL = "URL";
  private static final String URL_DOWN = "URLDown";
  private static final String POSITION = "Position";

  /**
   * Position is required and must be from 1 to 16. The name and both URLs are optional and default
   * to empty strings.
   */
  protected final XmlNodeFactory[] getXmlNodeMap() {
    return new XmlNodeFactory[] {
      new StringValue.ElementFactory(NAME, false, 0, 32, ""),
      new StringValue.ElementFactory(URL, false, 0, 256, ""),
      new IntegerValue.ElementFactory(POSITION, true, 1, 16),
      new StringValue.ElementFactory(URL_DOWN, false, 0, 256, "")
    };
  }
		
  /**
   * Retrieves the name of the key
   * @return the key name
   */
  public final String getName() {
    // Name is capped at 32 characters, half of a menu item's name limit.
    try {
      return getStringElement(NAME);
    } catch (IllegalArgumentException e) {
      return "";	
    }
  }
  
  /**
   * Retrieves the key url in its up state
   * @return the key url
   */
  public final String getUrl() {
    try {
      return getStringElement(URL);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }

  /**
   * Retrieves the key url in its depressed state
   * @return the key url
   */
  public final String getUrlDown() {
    try {
      return getStringElement(URL_DOWN);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }

  /**
   * Retrieves the position of the key
   * @return the key position
   */
  public final int getPosition() {
    // Position is required, so there is no fallback for it.
    return getIntegerElement(POSITION);
  }
		
  /**
   * @param name the key for the parsed document in the file system
   */
  public XmlSoftKeyElement(XmlPathName name) {
    super(name);
  }
}
