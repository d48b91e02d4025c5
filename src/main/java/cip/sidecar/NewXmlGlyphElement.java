/*
 * Describes one glyph element by four attributes, id, w, h and b, which are declared in the node
 * map and read back by the getters under the same names; w and h are read as integers, and id and
 * b as strings.
 */
package cip.sidecar;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class NewXmlGlyphElement extends XmlElement {
  private static final String ID;
  private static final String W;
  private static final String H;
  private static final String B;

  protected final XmlNodeFactory[] getXmlNodeMap() {
    return new XmlNodeFactory[] {
      new StringValue.AttributeFactory(ID, true, 0, 4),
      new IntegerValue.AttributeFactory(W, true, 0, 0xff),
      new IntegerValue.AttributeFactory(H, true, 0, 0xff),
      new StringValue.AttributeFactory(B, true, 1, 44),
    };
  }

  public final String getID() {
    return getStringAttribute(ID);
  }

  public final int getW() {
    return getIntegerAttribute(W);
  }

  public final int getH() {
    return getIntegerAttribute(H);
  }

  /**
   * Returns the b attribute.
   */
  public final String get() {
    return getStringAttribute(B);
  }

  public NewXmlGlyphElement(XmlPathName pathName) {
    super(pathName);
  }

  static {
    ID = "id";
    W = "w";
    H = "h";
    B = "b";
  }
}
