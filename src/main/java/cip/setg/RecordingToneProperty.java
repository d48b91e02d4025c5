package cip.setg;

import cip.props.IntegerProperty;

/**
 * Integer property that tells whether the recording tone is played: 0 off, 1 on.
 */
public class RecordingToneProperty extends IntegerProperty
{
    public static final int DISABLED = 0;
    public static final int ENABLED  = 1;

    public RecordingToneProperty()
    {
        // A new property starts disabled (0).
        super(getDefaultValue());
    }

    public static int getDefaultValue()
    {
        return DISABLED;
    }

    public boolean isEnabled()
    {
        return getValue() == ENABLED;
    }

    /**
     * Sets and commits the value that the vendor configuration gives.
     */
    public void setRecordingToneValue(byte value)
    {
        // The byte widens to int unchanged, so 0 and 1 match DISABLED and ENABLED. Any other byte
        // is stored as given and reads as not enabled.
        setValue(value);
        commit();
    }
}
