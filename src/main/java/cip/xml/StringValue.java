/*
 * Holds a string checked against an inclusive length range and written back through
 * XmlUtil.encode. The attribute, element and complex-element factories each carry the same length
 * bounds and an optional default string, returned unchanged as the default text. Each factory
 * builds a new StringValue for every node it creates. The complex variant also passes an element
 * class and occurrence counts to cip.xml.ComplexElementFactory.
 */
package cip.xml;

import cip.util.XmlUtil;

public class StringValue extends XmlValue {

    private final int minLength;
    private final int maxLength;

    /**
     * Null until processValue accepts a string; a rejected string leaves the previous value in
     * place.
     */
    private String value;

    public StringValue(int minLength, int maxLength) {
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    protected final Object getValue() {
        return value;
    }

    protected final void processValue(String value) throws XmlParserException {
        // Lengths are String.length() UTF-16 units and bounds are inclusive: with minLength 1 and
        // maxLength 3, "abc" is kept, "abcd" fails this check and "" fails the next. A null
        // argument throws NullPointerException here.
        if (value.length() > maxLength)
            throw new XmlParserException(": String too long: length is " + value.length() + ", max length = " + maxLength);

        if (value.length() < minLength)
            throw new XmlParserException(": String too short: length is " + value.length() + ", min length = " + minLength);

        this.value = value;
    }

    public String toXml() {
        // Output goes through XmlUtil.encode rather than returning the stored text directly.
        return XmlUtil.encode(value);
    }

    public static final class AttributeFactory extends XmlAttributeFactory {
        private final int minLength;
        private final int maxLength;
        private final String defaultValue;

        public AttributeFactory(String name, boolean required, int minLength, int maxLength) {
            this(name, required, minLength, maxLength, null);
        }

        public AttributeFactory(XmlName name, boolean required, int minLength, int maxLength) {
            this(name, required, minLength, maxLength, null);
        }

        public AttributeFactory(String name, boolean required, int minLength, int maxLength, String defaultValue) {
            this(new XmlName(name, (byte) 2), required, minLength, maxLength, defaultValue);
        }

        public AttributeFactory(XmlName name, boolean required, int minLength, int maxLength, String defaultValue) {
            super(name, required);
            this.maxLength = maxLength;
            this.minLength = minLength;
            this.defaultValue = defaultValue;
        }

        final XmlAttribute createXmlAttribute() {
            // A new StringValue per attribute keeps parsed text separate while sharing this
            // factory's bounds.
            return new XmlAttribute(name, new StringValue(minLength, maxLength));
        }

        protected final String getDefaultValueString() {
            // Returned exactly as passed in, or null when none was given.
            return defaultValue;
        }

    }

    public static final class ElementFactory extends XmlElementFactory {
        private final int minLength;
        private final int maxLength;
        private final String defaultValue;

        public ElementFactory(String name, boolean required, int minLength, int maxLength) {
            this(new XmlName(name), required, minLength ,maxLength, null);
        }

        public ElementFactory(String name, boolean required, int minLength, int maxLength, String defaultValue) {
            this(new XmlName(name), required, minLength, maxLength, defaultValue);
        }

        public ElementFactory(XmlName name, boolean required, int minLength, int maxLength) {
            this(name, required, minLength, maxLength, null);
        }

        public ElementFactory(XmlName name, boolean required, int minLength, int maxLength, String defaultValue) {
            // Required elements get 1 as the first count and optional ones 0; the second count is
            // 1.
            super(name, required ? 1 : 0, 1);
            this.minLength  = minLength;
            this.maxLength  = maxLength;
            this.defaultValue = defaultValue;
        }

        final XmlElement createXmlElement(XmlPathName name) {
            return new XmlElement(name, new StringValue(minLength, maxLength));
        }

        protected final String getDefaultValueString() {
            return defaultValue;
        }
    }

    /**
     * The superclass is written fully qualified because this nested class's simple name shadows
     * cip.xml.ComplexElementFactory inside StringValue.
     */
    public static final class ComplexElementFactory extends cip.xml.ComplexElementFactory {
        private final int minLength;
        private final int maxLength;
        protected final String defaultValue;

        public ComplexElementFactory(String name, Class elementClass, int minOccurs, int maxOccurs, int minLength, int maxLength) {
            this(new XmlName(name), elementClass, minOccurs, maxOccurs, minLength, maxLength, null);
        }

        public ComplexElementFactory(String name, Class elementClass, int minOccurs, int maxOccurs, int minLength, int maxLength, String defaultValue) {
            this(new XmlName(name), elementClass, minOccurs, maxOccurs, minLength, maxLength, defaultValue);
        }

        public ComplexElementFactory(XmlName name, Class elementClass, int minOccurs, int maxOccurs, int minLength, int maxLength) {
            this(name, elementClass, minOccurs, maxOccurs, minLength, maxLength, null);
        }

        public ComplexElementFactory(XmlName name, Class elementClass, int minOccurs, int maxOccurs, int minLength, int maxLength, String defaultValue) {
            // minOccurs and maxOccurs go to the superclass; only the length bounds and default are
            // kept here.
            super(name, elementClass, minOccurs, maxOccurs);  
            this.minLength    = minLength;
            this.maxLength    = maxLength;
            this.defaultValue = defaultValue;
        }

        public XmlElement createXmlElement(XmlPathName xmlPathName) {
            // Hands the superclass a fresh StringValue with this factory's bounds, so each created
            // element gets its own length-checked text content.
            return super.createXmlElement(xmlPathName, new StringValue(minLength, maxLength));
        }

        protected final String getDefaultValueString() {
            return defaultValue;
        }
    }
}
