/*
 * Decodes base64 text into the byte array held in value, after checking the text length against
 * the byte bounds set at construction. processValue runs the length checks first and then calls
 * decode, so value is set only when the checks pass. The two nested factories keep the bounds and
 * an optional default byte array. Each creation call gives them a fresh value object, and their
 * default-value string is built by the private encode routine.
 */
package cip.xml;

/**
 *  ===========================================================
 *  Base64ByteArrayValue extends the ByteArrayValue class for representing the value of binary data encoded in base 64.
 */
public class Base64ByteArrayValue extends ByteArrayValue {
    /**
     * The standard base64 alphabet, where a character's position is its 6-bit value; decode maps
     * characters through indexOf, so the padding character, which is not in it, maps to -1.
     */
    private static final String MAP =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * A byte with only the top bit set, used in encode to test whether a byte is negative before
     * it is shifted.
     */
    private static final int SIGN = -128;

    private static final char PAD = '=';

    /**
     * minLength and maxLength are byte counts, not character counts, and are kept by
     * ByteArrayValue for processValue to check against.
     */
    public Base64ByteArrayValue(int minLength, int maxLength) {
        super(minLength, maxLength);
    }

    protected final void processValue(String val) throws XmlParserException {
        int strLength = val.length();
        // Base64 text comes in 4-character groups, so any other length is rejected before any
        // bounds check or decoding.
        if ((strLength % 4) != 0)
            throw new XmlParserException("" + strLength);

        // Each group of 4 characters stands for up to 3 bytes, and padding is not subtracted here,
        // so the bounds are checked against the largest possible size; for example 8 characters
        // ending in two pad characters are checked as 6 bytes, though decode returns 4.
        int byteLength = (strLength >> 2) * 3;
        if (byteLength > maxLength)
            throw new XmlParserException("" + byteLength + "" + maxLength);

        if (byteLength < minLength)
            throw new XmlParserException("" + byteLength + "" + minLength);

        // Reached only after both bounds checks pass, so a rejected string leaves the previous
        // value untouched.
        value  = decode(val);
    }

    private static final byte[] decode(String text) {
        int len = text.length();
        int code_len = (len >> 2) * 3;
        // Empty text returns at once; without this, the charAt(len - 2) padding test below would
        // fail on a string shorter than two characters.
        if (code_len == 0)
            return new byte[ 0 ];

        // pad becomes the exact output length: two pad characters drop two bytes and one drops
        // one, so "QUI=" (code_len 3) gives a 2-byte array.
        int pad = code_len;
        if (text.charAt(len - 2) == PAD) {
            --pad;
            --pad;
        }
        else if (text.charAt(len - 1) == PAD) {
            --pad;
        }

        byte[] result = new byte[ pad ];
        // Decodes every group except the last, since only the last group may hold padding; k is
        // the output offset where that final group's bytes start.
        for (int i = 0, j = 0, k = code_len - 3; j < k;) {
            char a = text.charAt(i++);
            char b = text.charAt(i++);
            char c = text.charAt(i++);
            char d = text.charAt(i++);
            int k1 = MAP.indexOf(a); int k2 = MAP.indexOf(b);
            int k3 = MAP.indexOf(c); int k4 = MAP.indexOf(d);
            // Joins the four 6-bit indices into one 24-bit word, which the next three lines split
            // into its high, middle and low bytes.
            int w = (k1 << 18) + (k2 << 12) + (k3 << 6) + k4;
            result[ j++ ] = (byte) (w >> 16);
            result[ j++ ] = (byte) (w >> 8);
            result[ j++ ] = (byte) w;
        }

        // the last quartet may contain padding characters
        char a = text.charAt(len - 4);
        char b = text.charAt(len-3);
        char c = text.charAt(len-2);
        char d = text.charAt(len-1);
        int k1 = MAP.indexOf(a); int k2 = MAP.indexOf(b); int k3 = MAP.indexOf(c);
        int k4 = MAP.indexOf(d);
        // Padding characters give index -1, so the third and fourth indices are added only when
        // they are real characters, which keeps -1 out of the word.
        int w = (k1 << 18) + (k2 << 12);

        if (k3 != -1) {
            if (k4 == -1) {
                w += (k3 << 6);
            }
            else {
                w += (k3 << 6) + k4;
            }

        }

        // Rewinds to the output offset of the final group; the length checks that follow write
        // one, two or three bytes to match the array size fixed by pad.
        int j = code_len - 3;
        result[ j++ ] = (byte) (w >> 16);
        if (j != result.length) {
            result[ j++ ] = (byte) (w >> 8);
            if (j != result.length) {
                result[ j++ ] = (byte) w;
            }
        }

        return result;
    }

    private static final String encode(byte[] data) {
        int len = data.length;
        // Output length rounds the bit count up to whole 24-bit groups of 4 characters each; for 5
        // bytes, bits is 40, quotient 1, mod 16, so out_len is 8.
        int bits = len * 8;
        int mod = bits % 24;
        int quotient = bits / 24;
        int out_len =  mod != 0 ? (quotient + 1) * 4 : quotient * 4;
        StringBuffer result = new StringBuffer(out_len);

        byte a = 0; byte b = 0;
        byte c = 0; byte d = 0;
        byte f = 0; byte aa = 0;
        byte bb = 0; byte cc = 0;

        int i = 0;
        for (; i < quotient; i++) {
            byte a1 = data[ i * 3 ];
            byte b1 = data[ (i * 3) + 1 ];
            byte c1 = data[ (i * 3) + 2 ];
            f = (byte) (b1 & 0x0F);
            a = (byte) (a1 & 0x03);
            // Shifting a negative byte right copies its sign bit into the top bits, and the XOR
            // masks clear those copies so each value lands in 0 to 63; for a1 = -1, (a1 >> 2) ^
            // 0xC0 casts to 63.
            aa = ( (a1 & SIGN) == 0 ) ? (byte) (a1 >> 2) : (byte) ( (a1 >> 2) ^ 0xC0 );
            bb = ( (b1 & SIGN) == 0 ) ? (byte) (b1 >> 4) : (byte) ( (b1 >> 4) ^ 0xF0 );
            cc = ( (c1 & SIGN) == 0 ) ? (byte) (c1 >> 6) : (byte) ( (c1 >> 6) ^ 0xFC );
            result.append("".charAt(aa));
            result.append("".charAt(bb | a << 4));
            result.append("".charAt(cc | f << 2));
            result.append("".charAt(c1 & 0x3F));
        }

        i = i * 3;
        // A remainder of 16 bits means two bytes are left over and one pad character closes the
        // group; a remainder of 8 bits means one byte and two pad characters.
        if (mod == 16) {
            byte b2 = data[ i + 1 ];
            byte a2 = data[ i ];
            f = (byte) (b2 & 0x0F);
            a = (byte) (a2 & 0x03);
            aa = ( (a2 & SIGN) == 0 ) ? (byte) (a2 >> 2) : (byte) ( (a2 >> 2) ^ 0xC0 );
            bb = ( (b2 & SIGN) == 0 ) ? (byte) (b2 >> 4) : (byte) ( (b2 >> 4) ^ 0xF0 );
            result.append("".charAt(aa));
            result.append("".charAt(bb | a << 4));
            result.append("".charAt(f << 2));
            result.append(PAD);
        }
        else if (mod == 8) {
            byte a2 = data[ i ];
            a = (byte) (a2 & 0x03);
            aa = ( (a2 & SIGN) == 0 ) ? (byte) (a2 >> 2) : (byte) ( (a2 >> 2) ^ 0xC0 );
            result.append("".charAt(aa));
            result.append("".charAt(a << 4));
            result.append(PAD);
            result.append(PAD);
        }
        return result.toString();
    }

    /**
     *  ===========================================================
     *  AttributeFactory generates an base 64 encoded byte array attribute.
     */
    public static final class AttributeFactory
            extends XmlAttributeFactory {

        private final int minLength;
        private final int maxLength;
        private final byte[] defaultValue;

        public AttributeFactory(String name, boolean required, int minLength, int maxLength) {
            // Names given as strings are wrapped in an XmlName, and every shorter constructor
            // delegates to the five-argument one with a null default.
            this(new XmlName(name, (byte) 2), required, minLength, maxLength, null);
        }

        public AttributeFactory(XmlName name, boolean required, int minLength, int maxLength) {
            this(name, required, minLength, maxLength, null);
        }

        public AttributeFactory(String name, boolean required, int minLength, int maxLength, byte[] defaultValue) {
            this(new XmlName(name, (byte) 2), required, minLength, maxLength, defaultValue);
        }

        public AttributeFactory(XmlName name, boolean required, int minLength, int maxLength, byte[] defaultValue) {
            super(name, required);
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.defaultValue = defaultValue;
        }

        /**
         * Returns null when no default byte array was given, otherwise the default passed through
         * encode.
         */
        protected final String getDefaultValueString() {
            if (defaultValue == null)
                return null;
            else
                return encode(defaultValue);
        }

        /**
         * Each call makes a new value object carrying this factory's bounds, so parsed bytes are
         * never shared between attributes.
         */
        final XmlAttribute createXmlAttribute() {
            return new XmlAttribute(name, new Base64ByteArrayValue(minLength, maxLength));
        }

    }

    /**
     *  ===========================================================
     *  ElementFactory generates an base 64 encoded byte array element.
     */
    public static final class ElementFactory
            extends XmlElementFactory {

        private final int minLength;
        private final int maxLength;
        private final byte[] defaultValue;

        public ElementFactory(String name, boolean required, int minLength, int maxLength) {
            this(new XmlName(name), required, minLength, maxLength, null);
        }

        public ElementFactory(XmlName name, boolean required, int minLength, int maxLength) {
            this(name, required, minLength, maxLength, null);
        }

        public ElementFactory(String name, boolean required, int minLength, int maxLength, byte[] defaultValue) {
            this(new XmlName(name), required, minLength, maxLength, defaultValue);
        }

        public ElementFactory(XmlName name, boolean required, int minLength, int maxLength, byte[] defaultValue) {
            // The required flag becomes a minimum occurrence count of 1 or 0, and the maximum is
            // always 1.
            super(name, required ? 1 : 0, 1);
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.defaultValue = defaultValue;
        }

        protected final String getDefaultValueString() {
            if (defaultValue == null)
                return null;
            else
                return encode(defaultValue);
        }

        final XmlElement createXmlElement(XmlPathName pathName) {
            // As with the attribute factory, every element gets its own value object with the same
            // byte bounds.
            return new XmlElement(pathName, new Base64ByteArrayValue(minLength, maxLength));
        }
    }
}
