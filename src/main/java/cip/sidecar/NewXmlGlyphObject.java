/*
 * Extends the base document's node map with a repeatable Glyph element, up to MAX_GLYPHS entries,
 * each built as a NewXmlGlyphElement, and offers a single-element lookup plus an iterator over all
 * Glyph entries.
 */
package cip.sidecar;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

public final class NewXmlGlyphObject extends XmlDocument {
  public static final int MAX_GLYPHS = 256;

  private static final String GLYPH_ITEM;

  protected final XmlNodeFactory[] getXmlNodeMap() {
    // Combining with the superclass map keeps the base document's nodes alongside the Glyph
    // entries.
    return XmlNodeFactory.combine(
      super.getXmlNodeMap(),
      new XmlNodeFactory[] {
        new ComplexElementFactory(GLYPH_ITEM, NewXmlGlyphElement.class, 0, MAX_GLYPHS),
      }
    );
  }

  public final NewXmlGlyphElement getGlyphItems() {
    return (NewXmlGlyphElement) getElement(GLYPH_ITEM);
  }

  public Iterator getGlyphItemIter() {
    return getElements(GLYPH_ITEM).iterator();
  }

  public NewXmlGlyphObject(XmlPathName xmlPathName) {
    super(xmlPathName);
  }

  static {
    GLYPH_ITEM = "Glyph";
  }
}
