package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * An atomic segment that contains a menu.
 */
public final class XmlMenuObject extends XmlDisplayableObject {
  
  private static final String MENU_ITEM = "MenuItem";
  
  /**
   * A menu may hold from 0 to 100 items.
   */
  protected final XmlNodeFactory[] getXmlNodeMap() {
    return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
      new ComplexElementFactory(MENU_ITEM, XmlMenuItemElement.class, 0, 100)
    });
  }

  /**
   * @return the menu items
   */
  public final XmlMenuItemElement[] getMenuItems() {
    // The elements are copied into a typed array because toArray returns Object[].
    Object[] objs = getElements(MENU_ITEM).toArray();
    XmlMenuItemElement[] elts = new XmlMenuItemElement[objs.length];
    System.arraycopy(objs, 0, elts, 0, objs.length);
    return elts;
  }
    
  /**
   * @param name the key for the parsed document in the file system
   */
  public XmlMenuObject(XmlPathName name) {
    super(name);
  }
}
