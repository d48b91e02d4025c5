/*
 * Collects glyph entries in insertion order and hands them out as an array.
 */
package cip.xml;

import java.util.Vector;

/**
 * Represents a glyphs <code>XmlObject</code>.
 */
public class XmlGlyphObject extends XmlObject {

    /**
     * A list of internal glyphs
     */
    private Vector glyphs = new Vector();

    /**
     * Creates a new glyph item.
     */
    public void addGlyphItem(String id_, byte width_, byte height_, String bitStream_) {
        // Arguments are stored as given, with no check on the sizes or the bit stream.
        glyphs.add(new Glyph(id_, width_, height_, bitStream_));
    }

    public Glyph[] getGlyphs() {
        // The array is a new snapshot in insertion order. Later additions do not appear in it.
        Glyph[] array = new Glyph[glyphs.size()];
        for (int i = 0; i < glyphs.size(); i++) {
            array[i] = (Glyph) glyphs.elementAt(i);
        }
        return array;
    }

    /**
     * An inner class, so each Glyph holds its outer object. Its fields are package-private and
     * unchanged after construction.
     */
    public class Glyph {
        String id;
        String bitStream;
        byte width;
        byte height;

        Glyph(String id_, byte width_, byte height_, String bitStream_) {
            id = id_;
            width = width_;
            height = height_;
            bitStream = bitStream_;
        }
    }
}
