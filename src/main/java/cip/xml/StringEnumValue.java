/*
 * Restricts a value to one of a supplied array of StringEnum constants, with matching left to
 * EnumValue and case sensitivity on by default. Its attribute and element factories keep that
 * array, the case flag and an optional default. Every create call builds a new StringEnumValue
 * from the same array reference, and the default is reported through its toString.
 */
package cip.xml;

import cip.util.StringEnum;

public class StringEnumValue extends EnumValue {

    public StringEnumValue(StringEnum[] validValues) {
        super(validValues, true);
    }

    public StringEnumValue(StringEnum[] validValues, boolean isCaseSensitive) {
        super(validValues, isCaseSensitive);
    }

    protected final Object getValue() {
        // Returns the value field inherited from EnumValue, as this class declares no field of its
        // own.
        return value;
    }

    public static final class AttributeFactory extends XmlAttributeFactory {
        private final StringEnum[] validValues;
        private final StringEnum   defaultValue;
        /**
         * Set to true by every constructor that takes no isCaseSensitive argument.
         */
        private final boolean      isCaseSensitive;

        public AttributeFactory(String name, boolean required, StringEnum[] validValues) {
            this(name, required, validValues, null);
        }

        public AttributeFactory(XmlName name, boolean required, StringEnum[] validValues) {
            // Chains with no default to the XmlName overload, which also turns case sensitivity
            // on.
            this(name, required, validValues, null);
        }

        public AttributeFactory(String name, boolean required, StringEnum[] validValues, StringEnum defaultValue) {
            this(new XmlName(name, (byte) 2), required, validValues, defaultValue);
        }

        public AttributeFactory(XmlName name, boolean required, StringEnum[] validValues, StringEnum defaultValue) {
            super(name, required);
            this.validValues    = validValues;
            this.defaultValue   = defaultValue;
            this.isCaseSensitive= true;
        }

        public AttributeFactory(String name, boolean required, StringEnum[] validValues, StringEnum defaultValue, boolean isCaseSensitive) {
            this(new XmlName(name, (byte) 2), required, validValues, defaultValue, isCaseSensitive);
        }

        public AttributeFactory(XmlName name, boolean required, StringEnum[] validValues, StringEnum defaultValue, boolean isCaseSensitive) {
            super(name, required);
            this.validValues    = validValues;
            this.defaultValue   = defaultValue;
            this.isCaseSensitive= isCaseSensitive;
        }

        final XmlAttribute createXmlAttribute() {
            // The factory passes its stored validValues reference, not a copy, to each new value.
            return new XmlAttribute(name, new StringEnumValue(validValues, isCaseSensitive));
        }
        
        /**
         * Null when no default was given, otherwise the default's text from its toString.
         */
        protected final String getDefaultValueString() {
            if (defaultValue == null)
                return null;
            else
                return defaultValue.toString();
        }

    }

    public static final class ElementFactory extends XmlElementFactory {
        private final StringEnum[] validValues;
        private final StringEnum defaultValue;
        private final boolean      isCaseSensitive;

        public ElementFactory(String name, boolean required, StringEnum[] validValues) {
            // Element names use the one-argument XmlName constructor, unlike the attribute
            // factory, which also passes (byte) 2.
            this(new XmlName(name), required, validValues, null);
        }

        public ElementFactory(String name, boolean required, StringEnum[] validValues, StringEnum defaultValue) {
            this(new XmlName(name), required, validValues, defaultValue);
        }

        public ElementFactory(XmlName name, boolean required, StringEnum[] validValues) {
            this(name, required, validValues, null);
        }

        public ElementFactory(XmlName name, boolean required, StringEnum[] validValues, StringEnum defaultValue) {
            // A required element gets 1 as its first count and an optional one gets 0; the second
            // count is 1.
            super(name, required ? 1 : 0, 1);
            this.validValues    = validValues;
            this.defaultValue   = defaultValue;
            this.isCaseSensitive= true;
        }

        public ElementFactory(XmlName name, boolean required, StringEnum[] validValues, StringEnum defaultValue, boolean isCaseSensitive) {
            super(name, required ? 1 : 0, 1);
            this.validValues    = validValues;
            this.defaultValue   = defaultValue;
            this.isCaseSensitive= isCaseSensitive;
        }
        
        /**
         * Each element receives its own StringEnumValue, built with the case flag chosen at
         * construction.
         */
        final XmlElement createXmlElement(XmlPathName name) {
            return new XmlElement(name, new StringEnumValue(validValues, isCaseSensitive));
        }

        protected final String getDefaultValueString() {
            if (defaultValue == null)
                return null;
            else
                return defaultValue.toString();
        }
    }
}
