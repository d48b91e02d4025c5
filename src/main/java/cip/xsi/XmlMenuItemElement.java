package cip.xsi;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * A generic menu entry in which both Name and URL are optional and default to empty strings.
 */
public class XmlMenuItemElement extends XmlElement {
  
  private static final String NAME = "Name";
  private static final String URL = "URL";

  /**
   * Name may be up to 64 characters and URL up to 256.
   */
  protected XmlNodeFactory[] getXmlNodeMap() {
    return new XmlNodeFactory[] {
      new StringValue.ElementFactory(NAME, false, 0, 64,""),
      new StringValue.ElementFactory(URL, false, 0, 256,"")
    };
  }
  
  /**
   * Retrieves the name
   * @return the name
   */
  public final String getName() {
    // If the element cannot be read, the getter falls back to an empty string.
    try {
      return getStringElement(NAME);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }
  
  /**
   * @return the url
   */
  public final String getUrl() {
    try {
      return getStringElement(URL);
    } catch (IllegalArgumentException e) {
      return "";
    }
  }
  
  /**
   * @param name the key for the parsed document in the file system
   */
  public XmlMenuItemElement(XmlPathName name) {
    super(name);
  }
}
