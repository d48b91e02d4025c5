package cip.prefs;

import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Represents the brightness preference which can range from 0-15.
 **/
public class BrightnessProperty extends IntegerProperty
{

    /**
     * The brightness preference property name.
     **/
    public static final String PROPERTY_NAME =
            "device.preferences.brightnessproperty";

    /**
     * The name of the native brightness property.
     **/
    public static final String NATIVE_PROPERTY_NAME =
            "device.prefs.brightness";

    /**
     * Default value, 10.
     **/
    public static final int DEFAULT_VALUE = 10;

    /**
     * Max value, 15.
     **/
    public static final int MAX_VALUE = 15;

    /**
     * Min value, 0.
     **/
    public static final int MIN_VALUE = 0;


    /**
     * private property that represents the native brightness property
     * what we really care about
     **/
    private IntegerProperty nativeBrightnessPorperty = null;

    /**
     * Constructs an instance of BrightnessProperty given its value.
     **/
    public BrightnessProperty(int value)
    {
        super();
        // The persistent value keeps the raw argument; setValue below clamps only the live value.
        setPersistentValue(new Integer(value));
        setValue(value);
    }

    /**
     * Constructs an instance of BrightnessProperty object with default value.
     **/
    public BrightnessProperty()
    {
        super();
        setPersistentValue(new Integer(DEFAULT_VALUE));
        setValue(DEFAULT_VALUE);
    }

    /**
     * Clamps to MIN_VALUE..MAX_VALUE and mirrors the result to the native property before storing
     * it.
     */
    public boolean setValue(int value)
    {
        // Ensure value is within range.
        if(value != getValue())
        {
            if (value < MIN_VALUE)
            {
                value = MIN_VALUE;
            }
            else if (value > MAX_VALUE)
            {
                value = MAX_VALUE;
            }

            // also set the brightness on the native brightness property
            if (nativeBrightnessPorperty == null)
            {
                nativeBrightnessPorperty =
                        (IntegerProperty)IntegerProperty.getProperty(NATIVE_PROPERTY_NAME);
            }
            // the native value is offset by one from this property's value
            nativeBrightnessPorperty.setValue(value+1);
            // Committed right away, so the hardware follows every step, even before this property
            // is saved.
            nativeBrightnessPorperty.commit();

           return super.setValue(value);
        }
        else
            return(true);
    }

    /**
     * Writes the current value back to the native property (value+1), marked as changed so the
     * commit takes effect; any failure is only printed.
     */
    public void restorePreviousBrightness()
    {
        try{
            IntegerProperty bp = (IntegerProperty)IntegerProperty.getProperty(NATIVE_PROPERTY_NAME);
            bp.setValue(this.getValue()+1);
            bp.setPropertyChanged(true);
            bp.commit();
        }catch(Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Increments the value by 1, constraining to MAX_VALUE.
     * @return true if the property was set, false if not
     */
    public boolean increment()
    {
        return(setValue(getValue() + 1));
    }

    /**
     * Decrements the value by 1, constraining to MIN_VALUE.
     * @return true if the property was set, false if not
     */
    public boolean decrement()
    {
        return(setValue(getValue() - 1));
    }

    public int getClassVersion()
    {
        return(1);
    }

    /**
     * Returns the min allowed value.
     */
    public int getMinValue()
    {
        return(MIN_VALUE);
    }

    /**
     * Returns the max allowed value.
     */
    public int getMaxValue()
    {
        return(MAX_VALUE);
    }

    /**
     * The <I>PROPERTY_NAME</I> default value.
     */
    public int getDefaultValue()
    {
        return(DEFAULT_VALUE);
    }

    /**
     * Read value from input stream.
     **/
    public void readAttributes(DataInput input)
            throws EOFException, IOException
    {
        int value = input.readInt();
        // Routed through setValue so a stored value out of range is clamped and pushed to the
        // native property.
        setValue(value);
    }

}
