/*
 * An IntegerProperty holding one of LOWER, HIGHER or EVEN, defaulting to LOWER, shown as a
 * localized phrase and stored as a single int under class version 1.
 */
package cip.callagent;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class HoldReversionPriorityProperty extends IntegerProperty {

    public static final int LOWER = 0;
    public static final int HIGHER = 1;
    public static final int EVEN = 2;

    public HoldReversionPriorityProperty() {
       setValue(LOWER);
    }

    public HoldReversionPriorityProperty(int value) {
       setValue(value);
    }

    /**
     * True only when value equals the stored value, for example isEqual(2) when the property holds
     * EVEN.
     */
    public boolean isEqual(int value) {
       boolean isTrue = false;

       if (value == getValue()) {
          isTrue = true;
       }

       return isTrue;
    }

    public String toString() {
        String value="";

        switch (getValue()) {
            case LOWER: value = PhraseTags.getPhraseText(PhraseTags.LOWER); break;
            case HIGHER: value = PhraseTags.getPhraseText(PhraseTags.HIGHER); break;
            case EVEN: value = PhraseTags.getPhraseText(PhraseTags.EVEN); break;
            // Any other stored value, for example 5, yields an empty string.
            default: break;
        }
        return value;
    }
    

    public void readAttributes(DataInput i) throws EOFException, IOException {
       setValue(i.readInt());
    }

    public void writeAttributes(DataOutput o) throws IOException {
       o.writeInt(getValue());
    }

    public int getClassVersion() {
       return 1;
    }
}
