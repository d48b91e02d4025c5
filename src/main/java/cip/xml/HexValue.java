/*
 * Holds an integer parsed from base-16 text and kept within an inclusive minimum and maximum.
 * NumericValue does the parsing, the range check and the storage. The nested attribute and element
 * factories carry the same bounds and an optional default. Each create call builds a fresh
 * HexValue and wraps it in an XmlAttribute or XmlElement under the factory's name. Both factories
 * write the default with Integer.toHexString, so the default text uses the same base the value is
 * parsed in.
 */
package cip.xml;

/**
 * A numeric value that accepts and outputs hexadecimal values
 */

public class HexValue extends NumericValue {
    public HexValue(int minValue, int maxValue) {
        super(minValue, maxValue);
    }

    /**
     * Fixes the radix at 16 for the shared parser: "ff" and "FF" both give 255, while "0xff" is
     * not valid input to Integer.parseInt and comes back as an XmlParserException.
     */
    protected final void processValue(String s) throws XmlParserException {
        processValue(s, 16);
    }

    public static final class AttributeFactory extends XmlAttributeFactory {
        private final int       minValue;
        private final int       maxValue;
        /**
         * Null when the factory was built without a default, in which case getDefaultValueString
         * returns null.
         */
        protected final Integer defaultValue;

        public AttributeFactory(String name, boolean required, int minValue, int maxValue) {
            this(new XmlName(name, (byte) 2), required, minValue, maxValue);
        }

        public AttributeFactory(String name, boolean required, int minValue, int maxValue, int defaultValue) {
            this(new XmlName(name, (byte) 2), required, minValue, maxValue, defaultValue);
        }

        public AttributeFactory(XmlName name, boolean required, int minValue, int maxValue) {
            super(name, required);
            this.minValue     = minValue;
            this.maxValue     = maxValue;
            this.defaultValue = null;
        }

        public AttributeFactory(XmlName name, boolean required, int minValue, int maxValue, int defaultValue) {
            super(name, required);
            this.minValue     = minValue;
            this.maxValue     = maxValue;
            this.defaultValue = new Integer(defaultValue);
        }
        /**
         * Integer.toHexString gives lowercase digits with no prefix, so 255 becomes "ff"; a
         * negative default is written as its 32-bit two's complement, so -1 becomes "ffffffff".
         */
        public final String getDefaultValueString() {
            if (defaultValue == null)
                return null;
            else
                return Integer.toHexString(defaultValue.intValue());
        }
        final XmlAttribute createXmlAttribute() {
            // Each call builds a new HexValue, so attributes made by one factory share its bounds
            // but never share a parsed value.
            return new XmlAttribute(name, new HexValue(minValue, maxValue));
        }
    }

    public static final class ElementFactory extends XmlElementFactory {
        private final int       minValue;
        private final int       maxValue;
        protected final Integer defaultValue;

        public ElementFactory(String name, boolean required, int minValue, int maxValue) {
            this(new XmlName(name), required, minValue, maxValue);
        }

        public ElementFactory(String name, boolean required, int minValue, int maxValue, int defaultValue) {
            this(new XmlName(name), required, minValue, maxValue, defaultValue);
        }

        public ElementFactory(XmlName name, boolean required, int minValue, int maxValue) {
            super(name, required ? 1 : 0, 1);
            this.minValue     = minValue;
            this.maxValue     = maxValue;
            this.defaultValue = null;
        }
        
        public ElementFactory(XmlName name, boolean required, int minValue, int maxValue, int defaultValue) {
            super(name, required ? 1 : 0, 1);
            this.minValue     = minValue;
            this.maxValue     = maxValue;
            this.defaultValue = new Integer(defaultValue);
        }

        public final String getDefaultValueString() {
            if (defaultValue == null)
                return null;
            else
                return Integer.toHexString(defaultValue.intValue());
        }

        final XmlElement createXmlElement(XmlPathName name) {
            return new XmlElement(name, new HexValue(minValue, maxValue));
        }
    }
}
