package cip.setg;

import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * This Property will encapsulate the PersonalizationProperty Exportable
 * which is used for enabling or disabling the user personalization properties.
 */
public class PersonalizationProperty extends IntegerProperty
{
        /** Constant to indicate if this settings is to be disabled */
        public static final int DISABLED = 0;

        /** Constant to indicate that this setting is enabled. */
        public static final int ENABLED = 1;


    
        /** Constructor.
         *
	 */
    public PersonalizationProperty()
    {
        setValue( DISABLED );
    }
    
        /** Constructor.
         *
	 * @param newValue The new Value for the Property.
	 */
    public PersonalizationProperty(int newValue)
    {
        // The value is stored as given; nothing here checks it against DISABLED or ENABLED.
        setValue(newValue);
    }
    
        /**
	 * Does the provided value match the current value of this Property?
	 *
	 * @param anotherValue The value to compare with.
	 */
    public boolean isEqual(int anotherValue)
    {
        boolean rc = false;
        if(anotherValue == getValue())
            rc = true;
        return rc;
    }
    
    /** Get the String representation of the current PersonalizationProperty
     */
    public String toString()
    {
        String str = "";
        switch(getValue())
        {
        case DISABLED:
            str = PhraseTags.getPhraseText(PhraseTags.DISABLED);
            break;
        case ENABLED:
            str = PhraseTags.getPhraseText(PhraseTags.ENABLED);
            break;
        default:
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(this.getClass().getName() ,"?", "In Default case: shouldn't be here");
            }
            break;
        }
        return str;
    }
    
    /** Read the attributes of this Property.
     */
    public void readAttributes(DataInput input)
        throws EOFException, IOException
    {
        // Reads one int, matching the single int that writeAttributes writes; the two must stay in
        // step with getClassVersion.
        this.setValue(input.readInt());
    }
    
    /** Write the attributes of this Property.
     */
    public void writeAttributes(DataOutput output)
        throws IOException
    {
        output.writeInt(getValue());
    }
    
    /** Get the version of this class associated with this Property.
     */
    public int getClassVersion()
    {
        // Part of the serialized format; change it when the attribute layout changes.
        return 1;
    }
}
