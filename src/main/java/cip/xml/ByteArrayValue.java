package cip.xml;

/**
***********************************************************
ByteArrayValue is an abstract XmlValue class for representing
byte array values.
*/
public abstract class ByteArrayValue extends XmlValue {

    /**
     <b>minLength</b> is the minimum allowable byte array length.
    */
    protected final int minLength;

    /**
     <b>maxLength</b> is the maximum allowable byte array length.
    */
    protected final int maxLength;

    /**
     * <b>value</b> is the byte array.
     */
    protected byte[] value;

    public ByteArrayValue(int minLength, int maxLength) {
        value =  null;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    protected final Object getValue() {
        return value;
    }

    protected abstract void processValue(String val) throws XmlParserException;

    /**
    ***********************************************************
    * Returns the XML representation of the object.
    * @return The XML representation.
    */
    @Override
	public String toXml() {
        return value.toString();
    }

}
