package cip.xml;

/**
 Public API class for enscapsulating a CiscoIPPhoneGraphicFileMenu XML display object.

 This class encapsulates Cisco 6900 (nee 7900) series XML objects such as the
 Graphic/Icon File Display objects.
 
To use the GraphicObject in an application, the application must:
<ul>
<li> implement the CiscoIPPhone interface, </li>
<li> receive an instance of the CiscoIPPhoneExecute class from the
     [Non-Blocking Mode] application callback, </li>
<li> retain a persistent reference to this instance,</li>
<li> and [presumably at a point in time after the callback has occurred]
     invoke one of the CiscoIPPhoneExecute send* methods to send the
     object to the phone.</li>
</ul>

The application may recieve an object of this type via a callback through
the CiscoIPPhone interface.

@see CiscoIPPhone
@see CiscoIPPhoneExecute

@see cip.util.XmlObject

Related display classes include:<ul>
<li>XmlDirectoryMenuObject</li>
<li>XmlExecuteObject</li>
<li>XmlGraphicObject</li>
<li>XmlGraphicMenuObject</li>
<li>XmlIconItemObject</li>
<li>XmlInputObject</li>
<li>XmlLineInfoObject</li>
<li>XmlMenuObject</li>
<li>XmlTextObject</li>
</ul>

@see XmlDirectoryMenuObject
@see XmlExecuteObject
@see XmlGraphicObject
@see XmlGraphicMenuObject
@see XmlIconItemObject
@see XmlInputObject
@see XmlLineInfoObject
@see XmlMenuObject
@see XmlTextObject
@see XmlGlobalDirectory
@see XmlImageListObject
*/
public final class XmlGraphicObject extends XmlDisplayObject {
	/** Read-only public accessor for the icon's x-address.
	 This value gives the horizontal position of the upper-left corner
	 of the icon relative to the upper-left corner of the phone display.
	*/
	public final int xAddr;
	/** Read-only public accessor for the icon's y-address.
	 This value gives the vertical position of the upper-left corner
	 of the icon relative to the upper-left corner of the phone display.
	*/
	public final int yAddr;

	/**
	 * Stays null until createGraphicItem succeeds, so callers of getGraphicItem must handle null.
	 */
	private XmlGraphicItem graphicItem;

    /**
     * Inclusive bounds. X and Y accept -1, and the largest X and Y equal the largest width and
     * height, 133 and 65.
     */
    private static final int MIN_WIDTH  = 1;
	private static final int MAX_WIDTH  = 133;
    private static final int MIN_HEIGHT = 1;
	private static final int MAX_HEIGHT = 65;
    private static final int MIN_DEPTH  = 1;
	private static final int MAX_DEPTH  = 2;
	private static final int MIN_X      = -1;
	private static final int MAX_X      = 133;
	private static final int MIN_Y      = -1;
	private static final int MAX_Y      = 65;

	/**
	 Dummy package-private constructor.
	*/
	XmlGraphicObject(String name, String data, byte[] nameBytes, byte[] dataBytes, int x, int y) {
		// Position is stored unchecked here; it is validated only when createGraphicItem is first
		// called.
		super(name, data, nameBytes, dataBytes);
		xAddr = x;
		yAddr = y;
	}

	/**
	 Lazy initialization for the icon graphic (maybe).
	 
	 @param  width  Width of icon graphic in pixels (valid range is <MIN_WIDTH,MAX_WIDTH>).
	 @param  height Height of icon graphic in pixels (valid range is <MIN_HEIGHT,MAX_HEIGHT>).
	 @param  depth  Depth of icon graphic (valid range is <MIN_DEPTH,MAX_DEPTH>):
	 <UL>
	 <LI>1: Text-on-text-with-underline only; 8 bits per icon subunit.</LI>
	 <LI>2: Four-shade (2-bit) grayscale.</LI>
	 </UL>
	 The behavior of parameters that are defined to be out-of-range is undefined and should not be relied upon.
	 In particular, this method may throw an XmlParserException at its own discretion if parameters are out-of-range.
	 Make no assumptions about whether or not independent parameter values are otherwise validated.
	 
	 @param  data Bitmap image data; format is depth-dependent.
	  <UL>
	  <LI>ByteArrayednary size = height <i>may</i> exactly map to the bitmap dimensions.
	  Use only the inner-lists with zeroeth subindex in the range <LOWER_HEIGHT_VALUE,UPPER_HEIGHT_VALUE>.
	  This is the value that will be sent across the network regardless of the specified height.</LI>
	  <LI>ByteArray size = min(floor((width + 7)/8),256).</LI> 
	  <LI>Elements are ByteArrays representing the bytes in soft-endian order.</LI> 
	  <LI>Byte order is left to right (big-endian bits within each byte)</LI>
	  <LI>For depth == 1, for each (i,j) pair the bits represent the following pixels:<br>(i,8*j+7), (i,8*j+6), ..., (i,8*j),<br> for 0 &#8804; i &lt; height and 0 &#8804; j &lt; width.</LI>
	  </UL>
	*/
	void createGraphicItem(int width, int height, int depth, byte[] data) throws XmlParserException {
        // Set-once: after the first successful call, later calls leave the existing graphic
        // untouched and skip validation.
        if (graphicItem == null) {
			// Validation must come first so that an out-of-range request never leaves a partly
			// built graphic behind.
			validate(width, height, depth);
			graphicItem = new XmlGraphicItem(width,height,depth,data);
		}
	}

	/** 
	 Accessor for the graphic icon resource associated with the graphic object.
	 See {@link XmlGraphicItem} for more details on how this class relates to
	 the XML/wire-format definition of this feature.
	*/
	public XmlGraphicItem getGraphicItem() {
		return graphicItem;
	}

	/**
	 * Accumulates one line per failed check and throws once. Example: width=0 and height=70 both
	 * appear in the same exception message.
	 */
	private final void validate(int width, int height, int depth) throws XmlParserException {
		String errorMsg = "";

        if (xAddr < MIN_X || xAddr > MAX_X) {
            errorMsg += "\n(X:" + xAddr +", Outside Valid Range:" + "<" + MIN_X + "," + MAX_X + ">" + ")";
		}

        if (yAddr < MIN_Y || yAddr > MAX_Y) {
            errorMsg += "\n(Y:" + yAddr +", Outside Valid Range:" + "<" + MIN_Y + "," + MAX_Y + ">" + ")";
		}

        if (width < MIN_WIDTH || width > MAX_WIDTH) {
            errorMsg += "\n(Width:" + width +", Outside Valid Range:" + "<" + MIN_WIDTH + "," + MAX_WIDTH + ">" + ")";
		}

        if (height < MIN_HEIGHT || height > MAX_HEIGHT) {
            errorMsg += "\n(Height:" + height +", Outside Valid Range:" + "<" + MIN_HEIGHT + "," + MAX_HEIGHT + ">" + ")";
		}

        if (depth < MIN_DEPTH || depth > MAX_DEPTH) {
            errorMsg += "\n(Depth:" + depth +", Outside Valid Range:" + "<" + MIN_DEPTH + "," + MAX_DEPTH + ">" + ")";
		}

		// The class name in the message tells which object kind rejected the values, since the
		// menu variant uses the same checks.
		if (! errorMsg.equals("")) throw new XmlParserException("****XmlGraphicObject::validate--ERROR--" + errorMsg);
	}	
}
