package cip.xml;

/**
 * Represents a graphical <code>XmlObject</code>.
 */
public final class XmlGraphicFileObject extends XmlDisplayObject {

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
     * Package-private constructor; the offsets are stored unchanged as xAddr and yAddr.
     */
    XmlGraphicFileObject(String title, String raster, byte[] bitStream, byte[] rasterFocus, int xOffset, int yOffset,
            String url_) {
        super(title, raster, bitStream, rasterFocus);
        xAddr = xOffset;
        yAddr = yOffset;
        url = url_;
    }
}
