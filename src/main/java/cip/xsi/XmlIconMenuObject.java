package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlPathName;

/**
 * Atomic type of segment that contains an icon menu. This is a set of menu items, each with an icon and text label.
 */
public final class XmlIconMenuObject extends XmlDisplayableObject {
  
  /* Object elements */
  private static final String MENU_ITEM = "MenuItem";
  private static final String ICON_ITEM = "IconItem";
    
  /**
   * The menu allows at most 32 MenuItem and 10 IconItem children. Both are optional, so a menu
   * with no items parses.
   */
  protected final XmlNodeFactory[] getXmlNodeMap() {
    return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
      new ComplexElementFactory(MENU_ITEM, XmlIconMenuItemElement.class, 0, 32),
      new ComplexElementFactory(ICON_ITEM, XmlIconItemElement.class, 0, 10),
    });
  }
  
  /**
   * @return the icon item elements
   */
  public final XmlIconItemElement[] getIconItems() {
    // toArray gives an Object[], so the elements are copied into a typed array. Casting the result
    // directly would fail at run time.
    Object[] objs = getElements(ICON_ITEM).toArray();
    XmlIconItemElement[] elts = new XmlIconItemElement[objs.length];
    System.arraycopy(objs, 0, elts, 0, objs.length);
    return elts;
  }

  /**
   * @return the menu items
   */
  public final XmlIconMenuItemElement[] getMenuItems() {
    Object[] objs = getElements(MENU_ITEM).toArray();
    XmlIconMenuItemElement[] elts = new XmlIconMenuItemElement[objs.length];
    System.arraycopy(objs, 0, elts, 0, objs.length);
    return elts;
  }

  /**
   * Override of <code>onParseComplete</code>.
   * Checks that every icon index referenced by a menu item matches an icon item.
   * @throws XmlParserException
   */		
  protected final void onParseComplete() throws XmlParserException {
    XmlIconMenuItemElement[] completeMenuItemsArray;
    completeMenuItemsArray = getMenuItems();

    XmlIconItemElement[] completeIconItemArray;
    completeIconItemArray = getIconItems();
		
    // Every menu item whose IconIndex is not -1 must match the Index of some IconItem. For
    // example, IconIndex 3 with icon Indexes {1, 2} fails the parse.
    for (int loopVar = 0; loopVar < completeMenuItemsArray.length; loopVar++) {
      boolean iconItemFound = false;
      int iconIndex = completeMenuItemsArray[loopVar].getIconIndex();
      // An IconIndex of -1 means the item has no icon and needs no match.
      if (iconIndex == -1) {
        continue;
      }
      // The scan does not stop at the first match. Duplicate icon Indexes still count as found.
      for (int iconVar = 0;iconVar < completeIconItemArray.length;iconVar++) {
        if (iconIndex == completeIconItemArray[iconVar].getIndex()) {
          iconItemFound = true;
          continue;
        } else {
          continue;
        }
      }
      if (iconItemFound != true) {
        throw new XmlParserException(
          "Invalid IconIndex value '" +
          completeMenuItemsArray[loopVar].getIconIndex() +
          "' in MenuItem"
        );
      } else {
        continue;
      }								
    }		 
  }

  /**
   * @param name the key for the parsed document in the file system
   */
  public XmlIconMenuObject(XmlPathName name) {
    super(name);
  }
}
