/*
 * Integer setting with three levels, off, barge and CBARGE, that shows as a localized disabled or
 * enabled phrase and is stored as a single int.
 */
package cip.callagent;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

import java.io.EOFException;
import java.io.IOException;

public class SingleButtonBargeProperty extends IntegerProperty {
    public static final int DISABLED = 0;
    public static final int BARGE = 1;
    public static final int CBARGE = 2;

    public SingleButtonBargeProperty() {
        setValue(DISABLED);
    }

    /**
     * Values outside DISABLED..CBARGE fall back to DISABLED; for example 5 or -1 gives DISABLED,
     * while 2 stays CBARGE.
     */
    public SingleButtonBargeProperty(int barge) {
        if (barge < DISABLED || barge > CBARGE) {
            setValue(DISABLED);
        } else {
            setValue(barge);
        } 
    }
    
    public boolean isEqual(int compBarge) {
        
        boolean isEqual = false;
        
        if (compBarge == getValue()) {
            isEqual = true;
        } else {
            isEqual = false;
        }
        return isEqual;
    }
    
    
    
    public java.lang.String toString() {
        
        String phrase = "";
        
        // BARGE and CBARGE show the same enabled phrase; a value outside the three constants gives
        // the empty string.
        switch (getValue()) {
            
        case DISABLED: 
            phrase = PhraseTags.getPhraseText(PhraseTags.DISABLED);
            break;
            
        case BARGE: 
            phrase = PhraseTags.getPhraseText(PhraseTags.ENABLED);
            break;
            
        case CBARGE: 
            phrase = PhraseTags.getPhraseText(PhraseTags.ENABLED);
            break;
        }
        return phrase;    
        
    }
    
    /**
     * Reads back exactly the one int that writeAttributes writes, with no range check, so the two
     * must change together.
     */
    public void readAttributes(java.io.DataInput in) throws  EOFException, IOException {
        setValue(in.readInt());
    }
    
    public int getClassVersion() {
        return 1;    
    }
    
    public void writeAttributes(java.io.DataOutput out) throws  IOException {
        out.writeInt(getValue());
    }    
}
