/*
 * Holds an integer parsed from decimal text and kept within an inclusive range, with parsing,
 * range check and storage done by NumericValue. The attribute and element factories keep the
 * bounds and an optional default. They hand a new IntegerValue to each XmlAttribute or XmlElement
 * they create, and they report the default in decimal through Integer.toString.
 */
package cip.xml;

/**
 * An IntegerValue that accepts and outputs decimal values
 */

public class IntegerValue extends NumericValue {
    public IntegerValue(int minValue, int maxValue) {
        super(minValue, maxValue);
    }

    /**
     * Radix 10 for the shared parser: "42" and "-7" parse, while "4.2", " 42" with a leading
     * space, or "2147483648" fail and are reported as XmlParserException.
     */
    protected final void processValue(String s) throws XmlParserException {
        processValue(s, 10);
    }

    public static final class AttributeFactory extends XmlAttributeFactory {
        private final int       minValue;
        private final int       maxValue;
        /**
         * Boxed so that null can mean no default; the constructors without a defaultValue argument
         * set it to null.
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
         * Returns null without a default, otherwise decimal text such as "-12", the same form
         * processValue reads.
         */
        public final String getDefaultValueString() {
            if (defaultValue == null)
                return null;
            else
                return defaultValue.toString();
        }
        final XmlAttribute createXmlAttribute() {
            // A fresh IntegerValue per attribute keeps parsed values separate while all of them
            // share this factory's bounds.
            return new XmlAttribute(name, new IntegerValue(minValue, maxValue));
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
            // The first count is 1 for a required element and 0 for an optional one; the second is
            // 1 in both cases.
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
            if (defaultValue==null)
                return null;
            else
                return defaultValue.toString();
        }
        final XmlElement createXmlElement(XmlPathName name) {
            return new XmlElement(name, new IntegerValue(minValue, maxValue));
        }
    }
}
