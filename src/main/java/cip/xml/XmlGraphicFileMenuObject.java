package cip.xml;

/**
 * Represents a graphical menu <code>XmlObject</code>-<code>XmlMenuObject</code> hybrid.
 */
public final class XmlGraphicFileMenuObject extends XmlMenuObject {

    /**
     * The x address.
     */
    public final int xAddr;
    /**
     * The y address.
     */
    public final int yAddr;
    /**
     * The URL of this object.
     */
    public final String url;

    /**
     * Package-private constructor, called from within cip.xml only; the offsets are stored as
     * xAddr and yAddr.
     */
    XmlGraphicFileMenuObject(String title, String raster, byte[] bitStream, byte[] rasterFocus, int xOffset,
            int yOffset, String url_) {
        super(title, raster, bitStream, rasterFocus);
        xAddr = xOffset;
        yAddr = yOffset;
        url = url_;
    }

    final void initMenuItem(int i, byte[] bitStream, String url_, int xAddr_, int yAddr_, int areaX, int areaY) {
        // The item is stored at index i; bitStream goes through convert from XmlMenuObject before
        // use.
        addMenuItem(new XmlTouchMenuItem(convert(bitStream), url_, xAddr_, yAddr_, areaX, areaY), i);
    }
}
