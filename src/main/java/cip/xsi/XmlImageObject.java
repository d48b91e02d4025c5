package cip.xsi;

import cip.logger.Level;
import cip.xml.HexByteArrayValue;
import cip.xml.IntegerValue;
import cip.xml.StringEnumValue;
import cip.xml.XmlGraphicItem;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlPathName;

/**
 * Atomic type of segment that contains a raw image.
 */
public final class XmlImageObject extends XmlDisplayableObject {

  private static final int DEFAULT_LOCATION_X = 0;
  private static final int DEFAULT_LOCATION_Y = 0;
  
  /* Object elements */
  private static final String LOCATION_X = "LocationX";
  private static final String LOCATION_Y = "LocationY";
  private static final String WINDOW_MODE = "WindowMode";
  private static final String WIDTH = "Width";
  private static final String HEIGHT = "Height";
  private static final String DEPTH = "Depth";
  private static final String DATA = "Data";

  // cached value of xml graphic item from the hex byte array data.
  private XmlGraphicItem graphicItem;
  
  /**
   * Width is 1 to 133, Height 1 to 65 and Depth 1 to 2. Data holds at most 2200 bytes. The
   * Location bounds, 132 and 64, are one less than the maximum Width and Height.
   */
  protected final XmlNodeFactory[] getXmlNodeMap() {
    return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
      new IntegerValue.ElementFactory(WIDTH, true, 1, 133),
      new IntegerValue.ElementFactory(HEIGHT, true, 1, 65),
      new IntegerValue.ElementFactory(DEPTH, true, 1, 2),
      new HexByteArrayValue.ElementFactory(DATA, false, 0, 2200, null, true),
      new StringEnumValue.AttributeFactory(WINDOW_MODE, false, VALID_WINDOWMODE_VALUES, ENUM_WINDOWMODE_NORMAL),
      new IntegerValue.ElementFactory(LOCATION_X, false, -1, 132, 0),
      new IntegerValue.ElementFactory(LOCATION_Y, false, -1, 64, 0)
    });
  }

  /**
   * @return the LocationX value
   */
  public final int getLocationX() {
    try {
      return getIntegerElement(LOCATION_X);
    } catch (IllegalArgumentException e) {
      return DEFAULT_LOCATION_X;
    }
  }

  /**
   * @return the LocationY value
   */
  public final int getLocationY() {
    try {
      return getIntegerElement(LOCATION_Y);
    } catch (IllegalArgumentException e) {
      return DEFAULT_LOCATION_Y;
    }
  }
		
  /**
   * @return the window mode
   */
  public final String getWindowMode() {
    try {
      return getStringEnumAttribute(WINDOW_MODE).toString();
    } catch (IllegalArgumentException e) {
      return "Normal";
    }
  }

  /**
   * @return the image width
   */
  public final int getWidth() {
    // Width, Height and Depth are required, so these getters do not catch
    // IllegalArgumentException.
    return getIntegerElement(WIDTH);
  }

  /**
   * @return the image height
   */
  public final int getHeight() {
      return getIntegerElement(HEIGHT);
  }

  /**
   * @return the image depth
   */
  public final int getDepth() {
      return getIntegerElement(DEPTH);
  }
    
  /**
   * @return the image data
   */
  public final byte[] getData() {
    // If Data is absent, the getter returns a zero-filled buffer at the 2200-byte maximum, so
    // callers always get data.
    try {
      return getByteArrayElement(DATA);
    } catch (IllegalArgumentException e) {
      return new byte[2200];
    }
  }

  /**
   * @return the byte array element named by the title
   */
  public final byte[] getTitleData() {
    // The element name comes from the title text itself. If no such element exists, the lookup's
    // exception is not caught here.
    return getByteArrayElement(this.getTitle());
  }
  
  /**
   * @return the byte array element named by the prompt
   */
  public final byte[] getPromptData() {
    return getByteArrayElement(this.getPrompt());
  }
  
  /**
   * Convenience method for accessing the image data plus associated parameters as a structure.
   * 
   * @return a structured graphic item
   */
  public XmlGraphicItem getGraphicItem() {
    // The result is cached after the first success. If construction fails, graphicItem stays null,
    // so the next call tries again and this method returns null.
    if (graphicItem == null) {
      try {
        graphicItem = new XmlGraphicItem(getWidth(), getHeight(), getDepth(), getData());
      } catch (XmlParserException e) {
        // The warning is only emitted when DEBUG tracing is on, even though it is logged at warn
        // level.
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
          TraceDefaults.traceInterface.warn(getClass().getName(),"?","Error creating XmlGraphicItem");
        }
      }
    }
    return graphicItem;
  }

  /**
   * @param name the key for the parsed document in the file system
   */
  public XmlImageObject(XmlPathName name) {
    super(name);
 }
}
