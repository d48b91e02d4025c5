package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlPathName;

/**
 * Atomic type of segment that contains an input field.
 */
public final class XmlInputObject extends XmlDisplayableObject {

  /* Object elements */
  private static final String URL = "URL";
  private static final String INPUT_ITEM = "InputItem";

  /**
   * Exactly one URL element of 1 to 256 characters is required, and there may be up to 5 InputItem
   * children.
   */
  protected final XmlNodeFactory[] getXmlNodeMap() {
    return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
      new StringValue.ComplexElementFactory(URL, XmlUrlElement.class, 1, 1, 1, 256),
      new ComplexElementFactory(INPUT_ITEM, XmlInputItemElement.class, 0, 5)
    });
  }

  /**
   * @return the url value as a string
   */
  public final String getUrl() {
    // Any failure reading the URL yields an empty string.
    try {
      return getUrlElement().getURL();
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * @return the URL element
   */
  public final XmlUrlElement getUrlElement() {
    return (XmlUrlElement) getElement(URL);
  }

  /**
   * @return an array of the input items for this input object
   */
  public final XmlInputItemElement[] getInputItems() {
    Object[] objs = getElements(INPUT_ITEM).toArray();
    XmlInputItemElement[] elts = new XmlInputItemElement[objs.length];
    System.arraycopy(objs, 0, elts, 0, objs.length);
    return elts;
  }

  /**
   * Override of <code>onParseComplete</code>.
   * @throws XmlParserException
   */		
  protected void onParseComplete() throws XmlParserException {
    // Input objects must direct the keypad to "application" and must not define any KeyItems.
    // Either violation fails the parse.
    String keyTarget = getKeypadTarget();
    if (!keyTarget.equals("application")) {
      throw new XmlParserException("Invalid KeypadTarget (" + keyTarget + ")" + " specified in object");
    }
    if (getKeys().length > 0) {
      throw new XmlParserException("Invalid KeyItem specified in object");
    }
  }

  /**
   * @param name the key for the parsed document in the file system
   */
  public XmlInputObject(XmlPathName name) {
    super(name);
  }
}
