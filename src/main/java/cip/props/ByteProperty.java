package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Class to represent a byte-valued persistent property.
 */
public class ByteProperty extends Property {
    /**
     * Implementation of the Defaultable interface used to read and write byte
     * defaults.
     */
    Defaultable myDefaultableImpl = new MyDefaultableImpl();

    /**
     * Creates a byte property with the specified value.
     *
     * @param value the value for the property
     */
    public ByteProperty(byte value) {
        super(new Byte(value));
    }

    /**
     * Creates a byte property with no value.
     */
    public ByteProperty() {
        super();
    }

    /**
     * Sets the value for this property.
     *
     * @param value the new value
     * @return true if value was changed, otherwise false
     */
    public boolean setValue(byte value) {
        // NB persistent state
        return setPersistentValue(new Byte(value), true);
    }

    /**
     * Retrieves the value of this property.
     *
     * @return the value of this property
     */
    public byte getValue() {
        return ((Byte) getPersistentValue()).byteValue();
    }

    public void readAttributes(DataInput in)
            throws EOFException, IOException {
        setPersistentValue(new Byte(in.readByte()), false);
    }

    public void writeAttributes(DataOutput out) throws IOException {
        out.writeByte(getValue());
    }

    public int getClassVersion() {
        return CLASS_VERSION;
    }

    public String toString() {
        return String.valueOf(getValue());
    }

    /**
     * Uses signed decimal parsing, so the accepted range is -128 to 127; anything else throws
     * PropertyFormatException.
     */
    public void fromString(String value)
            throws PropertyFormatException {
        try {
            setValue(Byte.parseByte(value));
        } catch (NumberFormatException e) {
            throw new PropertyFormatException(e.getMessage());
        }
    }

    public Defaultable getDefaultableIF() {
        return myDefaultableImpl;
    }

    /**
     * Matches only a Byte with an equal value; an Integer holding the same number gives false.
     */
    public boolean isEqual(Object object) {
        boolean result = false;
        if (object instanceof Byte) {
            if (((Byte) getPersistentValue()).compareTo((Byte) object) == 0) {
                result = true;
            }
        }
        return result;
    }

    public final class MyDefaultableImpl extends DefaultableImpl {
        public MyDefaultableImpl() {
            super();
        }

        public void readDefaultValue(DataInput in) throws EOFException, IOException {
            setDefaultValue(new Byte(in.readByte()));
        }

        public void writeDefaultValue(DataOutput out) throws IOException {
            out.writeByte(((Byte) getDefaultValue()).byteValue());
        }
    }

    private static final int CLASS_VERSION = 1;
}
