package cip.xml;

/**
 Public-private class for encapsulating an icon graphic resource.

 Constructs an XmlIconItem (intended to hold an icon graphic resource as
 part of an XML display object element), that is callable only within the
 package.

 @param  width  Width of icon graphic in pixels (valid range is <MIN_WIDTH,MAX_WIDTH>=<1,16>).
 @param  height Height of icon graphic in pixels (valid range is <MIN_HEIGHT,MAX_HEIGHT>=<1,10>).
 @param  depth  Depth of icon graphic (valid range is <MIN_DEPTH,MAX_DEPTH>=<1,2>):<UL>
 <LI>1: Text-on-text-with-underline only; 8 bits per icon subunit.</LI>
 <LI>2: Four-shade (2-bit) grayscale.</LI>
 </UL>
 The behavior of parameters that are defined to be out-of-range is undefined and should not be relied upon.
 In particular, this method may throw an XmlParserException at its own discretion if parameters are out-of-range.
 Make no assumptions about whether or not independent parameter values are otherwise validated.
 
 @param  values Bitmap image data; format is depth-dependent.
  <UL>
  <LI>Array size = height.</LI>
  <LI>Subvector size = min(floor((width + 7)/8),256).<i>(May only exactly map to bitmap dimensions.)</i></LI> 
  <LI>Vector elements are ByteArrays representing the bytes in soft-endian order.</LI> 
  <LI>Leftmost bits of Vector elements represent lefmost pixels.</LI>
  <LI>For depth == 1, the ByteArray elements represent the following bits:<br>(8(i-1), 8(i-1)+1, ..., 8(i-1)+7), for 1 &#8804; j = width &#8804; 256 and 1 &#8804; i = height.</LI>
  <LI>Trailing (width%8) bits of j(I.e., highest index) subvector element should be ignored.</LI>
  </UL>
*/

public class XmlIconItem {
    /**
     * Inclusive limits for icon size, which are much smaller than the graphic objects' limits of
     * 133 by 65.
     */
    private static final int MIN_WIDTH  = 1;
	private static final int MAX_WIDTH  = 16;
    private static final int MIN_HEIGHT = 1;
	private static final int MAX_HEIGHT = 10;
    private static final int MIN_DEPTH  = 1;
	private static final int MAX_DEPTH  = 2;

	public final int index;
	public final XmlGraphicItem icon;

	/**
	 Package-private constructor.
	*/
	XmlIconItem(int id, int height, int width, int depth, byte[] values) throws XmlParserException {
		// Validate first so that no XmlGraphicItem is built from out-of-range sizes; the exception
		// leaves the constructor with no object.
		validate(width, height, depth);
		icon = new XmlGraphicItem(width,height,depth,values);
		index = id;
	}	

	/**
	 * Reports every failing dimension in one exception. Example: width=17 with depth=0 yields two
	 * entries.
	 */
	private final void validate(int width, int height, int depth) throws XmlParserException {
		String errorMsg = "";

        if (width < MIN_WIDTH || width > MAX_WIDTH) {
            errorMsg += "\n(Width:" + width +", Outside Valid Range:" + "<" + MIN_WIDTH + "," + MAX_WIDTH + ">" + ")";
		}

        if (height < MIN_HEIGHT || height > MAX_HEIGHT) {
            errorMsg += "\n(Height:" + height +", Outside Valid Range:" + "<" + MIN_HEIGHT + "," + MAX_HEIGHT + ">" + ")";
		}

        if (depth < MIN_DEPTH || depth > MAX_DEPTH) {
            errorMsg += "\n(Depth:" + depth +", Outside Valid Range:" + "<" + MIN_DEPTH + "," + MAX_DEPTH + ">" + ")";
		}

		if (! errorMsg.equals("")) throw new XmlParserException("****XmlIconItem::validate--ERROR--" + errorMsg);
	}	
}
