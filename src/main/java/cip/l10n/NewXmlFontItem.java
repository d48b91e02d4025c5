/*
 * XML element describing one font with name, index and size attributes. The three attribute
 * factories are added to the node map inherited from the superclass, and the getters read the
 * parsed values back.
 */
package cip.l10n;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class NewXmlFontItem extends XmlDocument {

  private static final String NAME = "name";
  private static final String INDEX = "index";
  private static final String SIZE = "size";

  final protected XmlNodeFactory[] getXmlNodeMap() {
    // The inherited factories come first, then the three new ones; index and size both take the
    // bounds 0 and 255.
    return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
      new StringValue.AttributeFactory(NAME, true, 0, 33),
      new IntegerValue.AttributeFactory(INDEX, true, 0, 255),
      new IntegerValue.AttributeFactory(SIZE, true, 0, 255)
    });
  }

  final public int getIndex() {
    return getIntegerAttribute(INDEX);
  }

  final public int getSize() {
    return getIntegerAttribute(SIZE);
  }

  final public String getName() {
    return getStringAttribute(NAME);
  }

  public NewXmlFontItem(XmlPathName pn) {
    super(pn);
  }
}
