/*
 * Holds a true or false value, boxed as a Boolean in the Property persistent value and read and
 * written as a single boolean in the data stream. setValue and toggleValue change the persistent
 * value through setPersistentValue, while toggleProvisionalValue changes only the provisional
 * value. toString and fromString use the text "true" and "false", and the display forms give Yes
 * or No, either plain or as phrase text.
 */
package cip.props;

import cip.l10n.PhraseTags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Class representing a boolean property.
 */

public class BooleanProperty extends Property {
    /**
     * Implementation of the Defaultable interface used to read and write boolean
     * defaults.
     */
    Defaultable myDefaultableImpl = new MyDefaultableImpl();

    /**
     * Constructs a boolean property with the specified initial value.
     *
     * @param value the initial value for the property
     */
    public BooleanProperty(boolean value) {
        super(new Boolean(value));
    }

    /**
     * Constructs a boolean property with an initial value of false.
     */
    public BooleanProperty() {
        super(new Boolean(false));
    }

    /**
     * Sets the boolean value for this property.
     *
     * @param value the new value for the property
     * @return true if value was changed, otherwise false
     */
    public final boolean setValue(boolean value) {
        return setPersistentValue(new Boolean(value));
    }

    /**
     * Flips the provisional value, starting from it when one exists and from the persistent value
     * otherwise, and leaves the persistent value alone. Example: persistent true with no
     * provisional value gives provisional false, and a second call gives true.
     */
    public final void toggleProvisionalValue() {
        boolean bValue = getValue();

        Provisional provisionalIF = getProvisionalIF();
        if (provisionalIF.hasProvisionalValue()) {
            bValue = ((Boolean) provisionalIF.getProvisionalValue()).booleanValue();
        }

        if (bValue) {
            provisionalIF.setProvisionalValue(new Boolean(false));
        } else {
            provisionalIF.setProvisionalValue(new Boolean(true));
        }
    }

    /**
     * Goes through setValue, so the change is stored with setPersistentValue like any other set.
     */
    public final void toggleValue() {
        if (getValue()) {
            setValue(false);
        } else {
            setValue(true);
        }
    }

    public final boolean getValue() {
        return ((Boolean) getPersistentValue()).booleanValue();
    }

    /**
     * Reads the one boolean written by writeAttributes and stores it with the two-argument
     * setPersistentValue and false, unlike setValue.
     */
    public final void readAttributes(DataInput in) throws EOFException, IOException {
        setPersistentValue(new Boolean(in.readBoolean()), false);
    }

    public final void writeAttributes(DataOutput out) throws IOException {
        out.writeBoolean(getValue());
    }

    public int getClassVersion() {
        return CLASS_VERSION;
    }

    public final String toString() {
        return String.valueOf(getPersistentValue());
    }

    /**
     * The plain form returns fixed English words; the phrased form looks the text up with
     * PhraseTags, as toLocalizedString always does.
     */
    public final String toString(boolean phrased) {
        if (getValue()) {
            if (phrased) {
                return PhraseTags.getPhraseText(PhraseTags.Yes);
            } else {
                return "Yes";
            }
        } else {
            if (phrased) {
                return PhraseTags.getPhraseText(PhraseTags.No);
            } else {
                return "No";
            }
        }

    }

    public final String toLocalizedString() {
        if (getValue()) {
            return PhraseTags.getPhraseText(PhraseTags.Yes);
        } else {
            return PhraseTags.getPhraseText(PhraseTags.No);
        }
    }

    /**
     * Only the exact, case-sensitive strings "true" and "false" are accepted; null, "TRUE" or "1"
     * throw PropertyFormatException before any value is set.
     */
    public final void fromString(String value) throws PropertyFormatException {
        String errorStr = null;
        boolean newValue = false;

        if (value == null) {
            errorStr = "argument is null";
        } else if (value.equals("true")) {
            newValue = true;
        } else if (!value.equals("false")) {
            errorStr = "invalid boolean value \"" + value + "\"";
        }

        if (errorStr != null) {
            throw new PropertyFormatException(errorStr);
        }

        setValue(newValue);
    }

    public Defaultable getDefaultableIF() {
        return myDefaultableImpl;
    }

    /**
     * Compares with Boolean.equals, so an object that is not a Boolean is never equal.
     */
    public boolean isEqual(Object object) {
        boolean result = false;
        if (getPersistentValue().equals(object)) {
            result = true;
        }
        return result;
    }

    /**
     * Reads and writes the default value as one boolean, matching the stream form of the property
     * value.
     */
    public final class MyDefaultableImpl extends DefaultableImpl {
        public MyDefaultableImpl() {
            super();
        }

        public void readDefaultValue(DataInput in) throws EOFException, IOException {
            boolean value = in.readBoolean();
            setDefaultValue(new Boolean(value));
        }

        public void writeDefaultValue(DataOutput out) throws IOException {
            boolean value = ((Boolean) getDefaultValue()).booleanValue();
            out.writeBoolean(value);
        }
    }

    private static final int CLASS_VERSION = 1;
}
