package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Class representing a character property.
 */

public final class CharProperty extends Property {
    /**
     * Implementation of the Defaultable interface used to read and write char
     * defaults.
     */
    Defaultable myDefaultableImpl = new MyDefaultableImpl();

    /**
     * Constructs a char property with the specified initial value.
     *
     * @param value the initial value for the property
     */
    public CharProperty(char value) {
        super(new Character(value));
    }

    /**
     * Constructs a null character property.
     */
    public CharProperty() {
        super();
    }

    /**
     * Sets the char value for this property.
     *
     * @param value the new value for the property
     * @return true if value was changed, otherwise false
     */
    public boolean setValue(char value) {
        return setPersistentValue(new Character(value), true);
    }

    public char getValue() {
        return ((Character) getPersistentValue()).charValue();
    }

    public void readAttributes(DataInput in)
            throws EOFException, IOException {
        setPersistentValue(new Character(in.readChar()), false);
    }

    public void writeAttributes(DataOutput out) throws IOException {
        out.writeChar(getValue());
    }

    public int getClassVersion() {
        return CLASS_VERSION;
    }

    public String toString() {
        return new String(new char[]{getValue()});
    }

    /**
     * An empty string stores the character with code 0. A null value throws NullPointerException
     * rather than PropertyFormatException.
     */
    public void fromString(String value) throws PropertyFormatException {
        int length = value.length();

        if (length > 1) {
            // there is more than one character in the supplied string
            throw new PropertyFormatException("more than one character specified");
        }

        setValue((length == 0) ? 0 : value.charAt(0));
    }

    public Defaultable getDefaultableIF() {
        return myDefaultableImpl;
    }

    public final class MyDefaultableImpl extends DefaultableImpl {
        public MyDefaultableImpl() {
            super();
        }

        public void readDefaultValue(DataInput in) throws EOFException, IOException {
            setDefaultValue(new Character(in.readChar()));
        }

        public void writeDefaultValue(DataOutput out) throws IOException {
            out.writeChar(((Character) getDefaultValue()).charValue());
        }
    }

    private static final int CLASS_VERSION = 1;
}
