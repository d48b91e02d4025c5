/*
 * Immutable value for one XSI image. A URL with a position, or a menu icon with an icon id,
 * position 0,0 and no URL. Both public constructors feed one private constructor, and each getter
 * returns its stored field unchanged.
 */
package cip.srvc;

/**
 * One image of an XSI page: a file or URL, or raw hex-encoded bitmap data, with its position,
 * size and depth. Menu icons carry an icon index and an icon id instead of a position.
 */
public class XsiGraphicItem
{
    private final String url;
    private final int locationX;
    private final int locationY;
    private final int width;
    private final int height;
    private final int depth;
    private final String rawData;
    private final int iconIndex;
    private final String iconId;

    public XsiGraphicItem(String url, int locationX, int locationY, int width, int height,
                          int depth, String rawData, int iconIndex)
    {
        // The positioned form has no icon id, so it is stored as null.
        this(url, locationX, locationY, width, height, depth, rawData, iconIndex, null);
    }

    public XsiGraphicItem(int width, int height, int depth, String rawData, int iconIndex,
                          String iconId)
    {
        // Icons carry no URL and no location: url is null and both coordinates are 0.
        this(null, 0, 0, width, height, depth, rawData, iconIndex, iconId);
    }

    /**
     * Single place where all nine fields are assigned; fields are final, so an item never changes
     * after construction.
     */
    private XsiGraphicItem(String url, int locationX, int locationY, int width, int height,
                           int depth, String rawData, int iconIndex, String iconId)
    {
        this.url = url;
        this.locationX = locationX;
        this.locationY = locationY;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.rawData = rawData;
        this.iconIndex = iconIndex;
        this.iconId = iconId;
    }

    public String getUrl()       { return url; }
    public int getLocationX()    { return locationX; }
    public int getLocationY()    { return locationY; }
    public int getWidth()        { return width; }
    public int getHeight()       { return height; }
    public int getDepth()        { return depth; }
    public String getRawData()   { return rawData; }
    public int getIconIndex()    { return iconIndex; }
    public String getIconId()    { return iconId; }
}
