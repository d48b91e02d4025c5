package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Class to represent a signed 32-bit integer-valued persistent property.
 */
public class IntegerProperty extends Property {
    /**
     * Implementation of the Defaultable interface used to read and write
     * integer defaults.
     */
    Defaultable myDefaultableImpl = new MyDefaultableImpl();

    /**
     * Creates an integer property with the specified value.
     *
     * @param value the value for the property
     */
    public IntegerProperty(int value) {
        super(new Integer(value));
    }

    /**
     * Creates an integer property with no value.
     */
    public IntegerProperty() {
        super();
    }

    /**
     * Sets the value for this property.
     *
     * @param value the new value
     * @return true if value was changed, otherwise false
     */
    public boolean setValue(int value) {
        return setPersistentValue(new Integer(value));
    }

    /**
     * Increments the value of this property by one;
     *
     * @return true if value was changed, otherwise false
     */
    public boolean increment() {
        int value = getValue();
        value++;
        return setPersistentValue(new Integer(value));
    }

    /**
     * Decrements the value of this property by one;
     *
     * @return true if value was changed, otherwise false
     */
    public boolean decrement() {
        int value = getValue();
        value--;
        return setPersistentValue(new Integer(value));
    }

    /**
     * Retrieves the value of this property.
     *
     * @return the value of this property
     */
    public final int getValue() {
        return ((Integer) getPersistentValue()).intValue();
    }

    /**
     * Sets the value with false as the second argument, unlike setValue, which uses the
     * single-argument setter.
     */
    public void readAttributes(DataInput in)
            throws EOFException, IOException {
        setPersistentValue(new Integer(in.readInt()), false);
    }

    public void writeAttributes(DataOutput out) throws IOException {
        out.writeInt(getValue());
    }

    public int getClassVersion() {
        return CLASS_VERSION;
    }

    public String toString() {
        return Integer.toString(getValue());
    }

    /**
     * The value as text; subclasses that name their values give the localized or the plain form.
     */
    public String toString(boolean localized) {
        return toString();
    }

    /**
     * Accepts signed decimal within the int range; text that is null, empty or out of range throws
     * PropertyFormatException.
     */
    public final void fromString(String value) throws PropertyFormatException {
        try {
            setValue(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            throw new PropertyFormatException(e.getMessage());
        }
    }

    public Defaultable getDefaultableIF() {
        return myDefaultableImpl;
    }

    /**
     * Compares by numeric value across Integer, Long and Byte; for example Long 5 and Byte 5 both
     * match 5. Any other type gives false.
     */
    public boolean isEqual(Object object) {
        boolean result = false;
        if (object instanceof Integer) {
            if (getPersistentValue().equals(object)) {
                result = true;
            }
        } else if (object instanceof Long) {
            if (((Integer) getPersistentValue()).longValue() == ((Long) object).longValue()) {
                result = true;
            }
        } else if (object instanceof Byte) {
            // The byte is sign-extended, so byte -1 matches the integer -1, not 255.
            byte b = ((Byte) object).byteValue();
            Integer newObj = new Integer(b);
            if (getPersistentValue().equals(newObj)) {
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
            setDefaultValue(new Integer(in.readInt()));
        }

        public void writeDefaultValue(DataOutput out) throws IOException {
            out.writeInt(((Integer) getDefaultValue()).intValue());
        }
    }

    private static final int CLASS_VERSION = 1;
}
