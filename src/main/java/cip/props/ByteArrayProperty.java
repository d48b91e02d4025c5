package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Class representing a byte array property.
 */

public final class ByteArrayProperty extends Property {
    /**
     * Constructs a byte array property with the specified initial value.
     *
     * @param value     the initial value for the property
     */
    public ByteArrayProperty(byte[] value) {
        // A null argument is stored as an empty array, so getValue and writeAttributes do not fail
        // on it.
        if (value == null) {
            value = new byte[0];
        }

        setValue(value);
    }

    /**
     * Constructs a byte array property with no value.
     *
     */
    public ByteArrayProperty() {
    }

    /**
     * Sets the byte array value for this property.
     *
     * @param value the new value for the property
     * @return true if value was changed, otherwise false
     */
    public boolean setValue(byte[] value) {
        return setPersistentValue(value, true);
    }

    public byte[] getValue() {
        return (byte[]) getPersistentValue();
    }

    /**
     * The format is an int length followed by that many bytes.
     */
    public void readAttributes(DataInput in)
            throws EOFException, IOException {
        int length = in.readInt();

        // The buffer is reused only when its length matches, since readFully fills the whole
        // array.
        if ((getValue() == null) || (getValue().length != length)) {
            setPersistentValue(new byte[length], false);
        }
        in.readFully(getValue());
    }

    public void writeAttributes(DataOutput out)
            throws IOException {
        out.writeInt(getValue().length);
        out.write(getValue());
    }

    public int getClassVersion() {
        return CLASS_VERSION;
    }

    /**
     * Prints two uppercase hex digits per byte, for example bytes {0x0A, 0xFF} give "0AFF".
     */
    public String toString() {
        String result = "";
        String prefix = "";

        byte[] bytes = getValue();
        for (int index = 0; index < bytes.length; ++index) {
            // Masking with 0xff keeps negative bytes from sign-extending; -1 gives "ff", not
            // "ffffffff".
            prefix = Integer.toHexString(bytes[index] & 0xff);
            if (prefix.length() == 1) {
                prefix = "0" + prefix;
            }

            result += prefix;
        }

        return result.toUpperCase();
    }

    public void fromString(String value) throws PropertyFormatException {
        throw new PropertyFormatException("fromString not supported");
    }

    private static final int CLASS_VERSION = 1;
}
