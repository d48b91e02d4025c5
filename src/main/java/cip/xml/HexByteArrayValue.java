/*
 * Turns hex text into the byte array held in value and back. processValue checks the text length
 * and byte bounds, optionally padding odd-length text with a trailing zero digit, and then calls
 * decode. toXml calls encode, writing two lowercase hex digits per byte. Both factories keep
 * bounds and an optional default; only the element factory passes allowOddLength on, and attribute
 * values always use the strict two-argument constructor.
 */
package cip.xml;

/**
 *  ===========================================================
 *  HexByteArrayValue extends the ByteArrayValue class for representing the value of Hex Encoded data.
 */
public final class HexByteArrayValue extends ByteArrayValue {

    /** 
     * If true, no exception will be thrown when parsing a hex string with odd length
     */
    private final boolean allowOddLength;

    public HexByteArrayValue(int minLength, int maxLength) {
        this(minLength, maxLength, false);
    }

    public HexByteArrayValue(int minLength, int maxLength, boolean allowOddLength) {
        super(minLength, maxLength);
        this.allowOddLength = allowOddLength;
    }

    @Override
	protected final void processValue(String val) throws XmlParserException {
        int strLength = val.length();
        String tmpVal = new String(val);
        // The low bit of the length is 1 only for odd lengths; in lenient mode a "0" digit
        // completes the last pair, so "abc" is decoded as "abc0".
        if ((strLength & 0x1) == 1) {
            if (!allowOddLength) {
                throw new XmlParserException(": Hex data string length is odd: length is " + strLength);
            }
            else {
                tmpVal += "0";
            }
        }
        // 2 char = 1 byte
        int byteLength = strLength >> 1;
        // byteLength is taken from the length before padding, so 5 characters are checked as 2
        // bytes even though the padded text decodes to 3.
        if (byteLength > maxLength)
            throw new XmlParserException( ":  Byte array is too long: length is " + byteLength + ", max length = " + maxLength);

        if (byteLength < minLength)
            throw new XmlParserException( ":  Byte array is too short: length is " + byteLength + ", min length = " + minLength);

        try {
            value  = decode (tmpVal);
        }
        catch (NumberFormatException e) {
            throw new XmlParserException(": Unable to parse number: value=" + val + " radix=" + 16);
        }
    }

    /**
     * Returns the XML representation of the object: the bytes encoded as hex.
     * @return The XML representation.
     */
    @Override
	public String toXml() {
        // Overrides the ByteArrayValue version so the XML text is the bytes as hex digits.
        return encode(value);
    }

    /**
     * 
     * @param data The value string
     * @return A byte array the elements of which are the bytes corresponding to the pairs of characters in the data parameter
     */
    public static final byte[] decode(String data)
            throws NumberFormatException {

        int len = data.length();
        // Output holds one byte per two characters, which assumes data has even length, as
        // processValue makes sure of.
        byte[] out = new byte[ len >> 1 ];
        int i = 0;
        int j = 0;
        int k = len - 6;
        int a;
        // Reads six hex digits (three bytes, at most 24 bits, so they fit in an int) per step
        // while more than six remain, leaving the last one to three pairs for the loop below; for
        // "00112233", k is 2, so "001122" is parsed here and "33" below.
        while (i < k) {
            String tmp = data.substring(i, i + 6);
            i += 6;
            try {
                a = Integer.parseInt(tmp, 16);
                out[ j++ ] = (byte) (a >> 16);
                out[ j++ ] = (byte) (a >> 8);
                out[ j++ ] = (byte) a;
            }
            catch (NumberFormatException e) {
                throw e;
            }
        }
        // Handles the remaining pairs one byte at a time; for input of six characters or fewer, k
        // is at most 0 and every byte is read here.
        while (i < len) {
            String tmp = data.substring(i, i + 2);
            i += 2;
            a = Integer.parseInt(tmp, 16);
            out[ j++ ] = (byte) a;
        }
        return out;
    }

    /**
     * @param data The byte array to be encoded as a HexEncodedData string
     * @return String representation of a HexEncodedData string
     */
    public static final String encode(byte[] data) {
        StringBuffer sb = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {

            // Convert the signed byte to 0 - 255
            int lowByte = (data[ i ] < 0) ? 256 + data[ i ] : data[ i ];
            // Single-digit values get a leading "0" so every byte takes exactly two characters,
            // for example 10 becomes "0a" and -1 becomes "ff".
            sb.append((lowByte > 0xF) ? Integer.toHexString(lowByte) : "0" + Integer.toHexString(lowByte));
        }
        return sb.toString();
    }

    /**
     *  ===========================================================
     *  AttributeFactory generates a hex encoded byte array attribute.
     */
    public static final class AttributeFactory
            extends XmlAttributeFactory {

        private final int minLength;
        private final int maxLength;
        private final byte[] defaultValue;

        public AttributeFactory(String name, boolean required, int minLength, int maxLength) {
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
         * Gives the default bytes as hex text, or null when no default was set.
         */
        public final String getDefaultValueString() {
            if (defaultValue == null)
                return null;
            else
                return encode(defaultValue);
        }

        @Override
		final XmlAttribute createXmlAttribute() {
            // Attributes always use the two-argument constructor, so odd-length hex text is
            // rejected in attributes.
            return new XmlAttribute(name, new HexByteArrayValue(minLength, maxLength));
        }

    }

    /**
     *  ===========================================================
     *  ElementFactory generates a hex encoded byte array element.
     */
    public static final class ElementFactory
            extends XmlElementFactory {

        private final int minLength;
        private final int maxLength;
        private final byte[] defaultValue;
        private final boolean allowOddLength;

        public ElementFactory(String name, boolean required, int minLength, int maxLength) {
            this(new XmlName(name), required, minLength, maxLength, null, false);
        }

        public ElementFactory(XmlName name, boolean required, int minLength, int maxLength) {
            this(name, required, minLength, maxLength, null, false);
        }

        public ElementFactory(String name, boolean required, int minLength, int maxLength, byte[] defaultValue, boolean allowOddLength) {
            this(new XmlName(name), required, minLength, maxLength, defaultValue, allowOddLength);
        }

        public ElementFactory(XmlName name, boolean required, int minLength, int maxLength, byte[] defaultValue, boolean allowOddLength) {
            // required sets the minimum occurrence count to 1 or 0; the maximum is 1.
            super(name, required ? 1 : 0, 1);
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.defaultValue = defaultValue;
            this.allowOddLength = allowOddLength;
        }

        protected final String getDefaultValueString() {
            if (defaultValue == null)
                return null;
            else
                return encode(defaultValue);
        }

        @Override
		final XmlElement createXmlElement(XmlPathName pathName) {
            // Unlike attributes, elements pass on this factory's allowOddLength setting, and each
            // element gets a new value object.
            return new XmlElement(pathName, new HexByteArrayValue(minLength, maxLength, allowOddLength));
        }
    }
}
