/*
 * XML phrase element holding an integer index in attribute "i" and a text in attribute "t". Unlike
 * the font elements, its node map replaces the superclass map instead of combining with it.
 */
package cip.l10n;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

final public class NewXmlPhraseElement extends XmlElement { // phrase

  private static final String INDEX = "i";
  private static final String TEXT = "t";

  final protected XmlNodeFactory[] getXmlNodeMap() {
    return new XmlNodeFactory[] {
      new IntegerValue.AttributeFactory(INDEX, true, 0, Integer.MAX_VALUE),
      new StringValue.AttributeFactory(TEXT, true, 0, 401)
  };
}

  final public int getIndex() {
    return getIntegerAttribute(INDEX);
  }

  final public String getText() {
    return getStringAttribute(TEXT);
  }

  public NewXmlPhraseElement(XmlPathName pn) {
    super(pn);
  }
}
