/*
 * Validates a graphic's width, height and depth, and derives the packed byte size from them. It
 * then copies the bit stream into an array of exactly that size. Short input is padded with zero
 * bytes after a warning, and longer input is truncated.
 */
package cip.xml;

import cip.logger.Level;

public final class XmlGraphicItem {

    public final int width;
    public final int height;
    public final int depth;
    public final byte[] bitStream;

    public XmlGraphicItem(int width, int height, int depth, byte[] bitStream_) throws XmlParserException {

        int bitStreamSize = 0;

        // either all dimensions are 0, or none of them may be 0
        if(height != 0 || width != 0 || depth != 0) {
            if(height != 0 && width != 0 && depth != 0) {
                if(height < 0 || width < 0 || depth < 0 || depth > 8)
                    throw new XmlParserException("Graphic item dimensions out of range");

                final long pixels = (long) height * (long) width;
                // Rejects sizes whose bit count would exceed Integer.MAX_VALUE bytes. The
                // multiplication is done in long so it cannot wrap.
                if(pixels > ((long) Integer.MAX_VALUE * 8L) / depth)
                    throw new XmlParserException("Graphic item dimensions out of range");

                // Example: 5x5 at depth 1 gives 25 bits, which is 3 whole bytes plus 1 bit, so 4
                // bytes.
                long calculatedSize = pixels * depth / 8;

                // Rounds up for a partly filled last byte, for example 60 % 8 = 4 bits adds one
                // byte.
                if((pixels * depth) % 8 > 0)
                    ++calculatedSize;

                if(calculatedSize > Integer.MAX_VALUE)
                    throw new XmlParserException("Graphic item dimensions out of range");

                bitStreamSize = (int) calculatedSize;
            } else
                throw new XmlParserException("Graphic item must have all 0's or no 0's");
        }

        if(bitStream_.length < bitStreamSize) {
			if (TraceDefaults.checkLevel(Level.WARN))
				TraceDefaults.traceInterface.warn(
					getClass().getName(),
					"?",
					"XmlGraphicItem:: Data size passed --("
						+ (bitStream_.length)
						+ ") LESS THAN "
						+ "Calculated Data size -("
						+ (bitStreamSize)
						+ ")\n");
        }
        
        // Copies only the smaller of the supplied and computed lengths. Bytes of the new array
        // beyond the supplied data stay zero.
        final int size = bitStream_.length < bitStreamSize ? bitStream_.length : bitStreamSize;
        this.bitStream = new byte[bitStreamSize];
        System.arraycopy(bitStream_, 0, this.bitStream, 0, size);
        this.width = width;
        this.height = height;
        this.depth = depth;
    }
}
