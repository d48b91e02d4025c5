package cip.xml;

import cip.util.StringEnum;

/**
  ===========================================================
  BooleanValue extends the EnumValue class for representing a Boolean value.
 */
public class BooleanValue extends EnumValue {

    // valid values
    public static final StringEnum FALSE = new StringEnum("false");
    public static final StringEnum TRUE = new StringEnum("true");
    private static final StringEnum[] VALID_VALUES = {FALSE, TRUE};

    public BooleanValue() {
        super(VALID_VALUES, false);
    }

    protected final Object getValue() {
        return new Boolean(value == TRUE);
    }

    /**
    ***********************************************************
    AttributeFactory generates a Boolean attribute.
    */
    public static final class AttributeFactory extends XmlAttributeFactory {

        private final Boolean defaultValue;

        /** Creates a factory for generating a boolean attribute
        * @param name
        * @param required
        */
        public AttributeFactory(String name, boolean required) {
            this(new XmlName(name, (byte) 2), required);
        }

        /** Creates a factory for generating a boolean attribute with a default value
        * @param name
        * @param required
        * @param defaultValue
        */
        public AttributeFactory(String name, boolean required, boolean defaultValue) {
            this(new XmlName(name, (byte) 2), required, defaultValue);
        }

        /** Creates a factory for generating a boolean attribute
        * @param name
        * @param required
        */
        public AttributeFactory(XmlName name, boolean required) {
            super(name, required);
            defaultValue = null;
        }

        /** Creates a factory for generating a boolean attribute with a default value
        * @param name
        * @param required
        * @param defaultValue
        */
        public AttributeFactory(XmlName name, boolean required, boolean defaultValue) {
            super(name, required);
            this.defaultValue = new Boolean(defaultValue);
        }

        final XmlAttribute createXmlAttribute() {
            return new XmlAttribute(name, new BooleanValue());
        }

        protected final String getDefaultValueString() {
            if (defaultValue == null)
                return null;
            else
                return defaultValue.toString();
        }
    }

    /**
    ***********************************************************
    ElementFactory generates a Boolean element.
    */
    public static final class ElementFactory extends XmlElementFactory {

        private final Boolean defaultValue;

        public ElementFactory(String name, boolean required) {
            this(new XmlName(name), required);
        }

        public ElementFactory(String name, boolean required, boolean defaultValue) {
            this(new XmlName(name), required, defaultValue);
        }

        public ElementFactory(XmlName name, boolean required) {
            super(name, required ? 1 : 0, 1);
            defaultValue = null;
        }

        public ElementFactory(XmlName name, boolean required, boolean defaultValue) {
            super(name, required ? 1 : 0, 1);
            this.defaultValue = new Boolean(defaultValue);
        }

        final XmlElement createXmlElement(XmlPathName pathName) {
            return new XmlElement(pathName, new BooleanValue());
        }

        protected final String getDefaultValueString() {
            if (defaultValue == null)
                return null;
            else
                return defaultValue.toString();
        }
    }
}
