/*
 * Models an element with required string attributes name and type, each up to 64 characters, plus
 * a required boolean attribute replace, wrapped around a caller-supplied XmlValue. The same value
 * object is passed to the superclass and kept in property, so getProperty reads its content as
 * text.
 */
package cip.xml;

public final class NewXmlPropertyObject extends XmlElement {
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String REPLACE = "replace";
    XmlValue property;

    protected final XmlNodeFactory[] getXmlNodeMap() {

        return new XmlNodeFactory[] {
            new StringValue.AttributeFactory(NAME, true, 0, 64),
            new StringValue.AttributeFactory(TYPE, true, 0, 64),
            new BooleanValue.AttributeFactory(REPLACE, true)
        };
    }

    public final String getName() {
        return getStringAttribute(NAME);
    }

    public final String getType() {
        return getStringAttribute(TYPE);
    }

    public final boolean getReplace() {
        return getBooleanAttribute(REPLACE);
    }

    public final String getProperty() {
        String value;
        try {
            value = property.getValue().toString();
        } catch (IllegalArgumentException _ex) {
            // An IllegalArgumentException raised while reading the value is reported as an empty
            // string.
            value = "";
        }
        return value;
    }

    public NewXmlPropertyObject(XmlPathName rootElementPath, XmlValue property) {
        super(rootElementPath, property);
        this.property = property;
    }
}
