package cip.prefs;

import cip.props.IntegerProperty;

/**
 * Represents the contrast preference which can range from 0 to 10
 **/

public class ContrastProperty extends IntegerProperty
{
    /**
     * The system contrast preference property name.
     **/
    public static final String PROPERTY_NAME =
            "device.preferences.contrastproperty";

    /**
     * Default value, 5 (normal).
     **/
    public static final int DEFAULT_VALUE = 5;

    /**
     * Max value, 10 (bright).
     **/
    public static final int MAX_VALUE = 10;

    /**
     * Min value, 0 (dim).
     **/
    public static final int MIN_VALUE = 0;

    /**
     * Constructs an instance of ContrastProperty given its value.
     *
     * @param value an int specifying the initial value.
     **/
    public ContrastProperty(int value)
    {
        super();
        // The persistent value is the raw argument; only the live value is clamped by setValue.
        setPersistentValue(new Integer(value));
        setValue(value);
    }

    /**
     * Constructs an instance of ContrastProperty object with default value.
     **/
    public ContrastProperty()
    {
        super();
        setPersistentValue(new Integer(DEFAULT_VALUE));
        setValue(DEFAULT_VALUE);
    }


   /**
    * Clamps to 0..10; an unchanged value returns true without calling the superclass.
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
      return super.setValue(value);
    }
    else
      return(true);
  }

  /**
   * Increments the value by 1, constraining to MAX_VALUE
   *
   * @return true if the property was set, false if not
   */
  public boolean increment()
  {
    return(setValue(getValue() + 1));
  }

  /**
   * Decrements the value by 1, constraining to MIN_VALUE
   *
   * @return true if the property was set, false if not
   */
  public boolean decrement()
  {
    // At MIN_VALUE the value clamps back to itself, so stepping down at the floor is a no-op that
    // still returns true.
    return(setValue(getValue() - 1));
  }

  public int getClassVersion()
  {
    return(1);
  }

  /**
   * Returns the min allowed value, 0
   */
  public int getMinValue()
  {
    return(MIN_VALUE);
  }

  /**
   * Returns the max allowed value, 10
   */
  public int getMaxValue()
  {
    return(MAX_VALUE);
  }

  /** The default value of the
   * <I>PROPERTY_NAME</I> property.
   * Is 5. Normal.
   */
  public int getDefaultValue()
  {
    return(DEFAULT_VALUE);
  }

}
