package cip.xml;

/**
 Public API class for enscapsulating an XmlMenuItem display object.
 It supports the CiscoIPPhoneGraphicMenu XML-Object.
 The constructor for this class is package-private.
 Instances of this class are ordinarily obtained by 
 parsing this display object as part of XmlSoftKeyTemplate,
 XmlSoftKeyTemplateResponse, XmlTemplateResponse, or XmlLineTemplateResponse.

 @see XmlMenuItem
 @see XmlSoftKeyTemplate
 @see XmlSoftKeyTemplateResponse
 @see XmlTemplateResponse
 @see XmlLineTemplateResponse
*/

public final class XmlGraphicMenuObject extends XmlMenuObject {
	/** Read-only public accessor for the icon's x-address.
	 This value gives the horizontal position of the upper-left corner
	 of the icon relative to the upper-left corner of the phone soft key menu.
	*/
	public final int xAddr;
	/** Read-only public accessor for the icon's y-address.
	 This value gives the vertical position of the upper-left corner
	 of the icon relative to the upper-left corner of the phone soft key menu.
	*/
	public final int yAddr;

	/**
	 * Stays null until createGraphicItem succeeds; getGraphicItem returns null before then or
	 * after a failed validation.
	 */
	private XmlGraphicItem graphicItem;

    /**
     * Bounds are inclusive. X and Y allow -1, one below the origin, while width and height start
     * at 1.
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
	XmlGraphicMenuObject(String name, String promptStr, byte[] nameBytes, byte[] promptStrBytes, int x, int y) {
		// Position is fixed at construction and checked only later, when the graphic is created,
		// not here.
		super(name, promptStr, nameBytes, promptStrBytes);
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
        // Only the first call can set the graphic; later calls are ignored silently, even with
        // different dimensions or data, and do not re-validate.
        if (graphicItem == null) {
			// Validation runs before construction, so a rejected call leaves graphicItem null and
			// a later call may still try again.
			validate(width, height, depth);
			graphicItem = new XmlGraphicItem(width,height,depth,data);
		}
	}

	/** 
	 Accessor for the graphic icon resource associated with the graphic menu item.
	 See {@link XmlGraphicItem} for more details on how this class relates to
	 the XML/wire-format definition of this feature.
	*/
	public XmlGraphicItem getGraphicItem() {
		return graphicItem;
	}

	/**
	 * All range checks run before anything is thrown, so a single exception lists every bad value,
	 * one per line. Example: x=200 with depth=3 gives two entries.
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

		// An empty message means every check passed.
		if (! errorMsg.equals("")) throw new XmlParserException("****XmlGraphicMenuObject::validate--ERROR--" + errorMsg);
	}	
}
