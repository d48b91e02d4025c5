/*
 * XML fontRef element linking a UI component name to a font index. Its two attribute factories are
 * appended to the inherited node map, and the getters read the parsed values.
 */
package cip.l10n;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

final public class NewXmlFontReference extends XmlDocument { // fontRef
  private static final String UICOMPONENT = "UIComponent";
  private static final String FONTINDEX = "fontIndex";

  final protected XmlNodeFactory[] getXmlNodeMap() {
    return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
      new StringValue.AttributeFactory(UICOMPONENT, true, 0, 33),
      new IntegerValue.AttributeFactory(FONTINDEX, true, 0, 255)
    });
  }

  final public String getUIComponent() {
    return getStringAttribute(UICOMPONENT);
  }

  final public int getFontIndex() {
    return getIntegerAttribute(FONTINDEX);
  }

  public NewXmlFontReference(XmlPathName pn) {
    super(pn);
  }
}
