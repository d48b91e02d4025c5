package cip.setg;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Describes a calibration property for the lcd viewing angle,
 * i.e. a number between 0-6
 *
 */
public final class AngleProperty extends LcdProperty
{
   public static final String PROPERTY_NAME =
      "device.settings.viewingangle";

   public static final int DEFAULT_VALUE = 4;
   public static final int MAX_VALUE = 6;
   public static final int MIN_VALUE = 0;

   /**
    * Seven entries, one per index MIN_VALUE..MAX_VALUE; e.g. the default 4 maps to 110.
    */
   private int[] displayAngle =
       {
       70, 80, 90, 100, 110, 120, 130
   };
   /**
    * Constructs an AngleProperty.
    */
   public AngleProperty(int value)
   {
      // The superclass already holds value; setValue only records a change when the value differs,
      // so an in-range value passed here is not flagged as changed.
      super(value);
      if((value>= MIN_VALUE) && (value<=MAX_VALUE))
         setValue(value);
         else
      setValue(DEFAULT_VALUE);

   }

   /**
    * Constructs an AngleProperty, with the default value 4
    */
   public AngleProperty()
   {
         super(DEFAULT_VALUE);
         setValue(DEFAULT_VALUE);
   }

   /**
    * Sets the value of the property to be the given value.
    */
   private void setValue(int value) {
      // Out-of-range values are silently ignored, so increment at 6 and decrement at 0 do nothing.
      if((value != this.value) && (value >= MIN_VALUE) && (value <= MAX_VALUE)) {
         this.value = value;
         setPropertyChanged();
      }
   }

   /**
    * Increments the value of the property
    */
   public void increment()
   {
      // increase angle by 1
      setValue(getValue() + 1);
   }

   /**
    * Decrements the value of the property.
    */
   public void decrement()
   {
      // decrease angle by 1
      setValue(getValue() - 1);
   }

   /**
    * Does nothing.
    */
   public void increment(int steps)
   {
   }

   /**
    * Does nothing.
    */
   public void decrement(int steps)
   {
   }

   /**
    * read in values
    */
   public void readAttributes(DataInput di) throws EOFException, IOException
   {
      // A stored value outside 0..6 is dropped and the current value kept.
      setValue(di.readInt()) ;
   }

   /**
    * Returns the version number of the persistent fields for this class
    */
   public int getClassVersion()
   {
      // Identifies the persistent field layout read by readAttributes.
      return 1;
   }

   public int getMinValue()
   {
      return MIN_VALUE;
   }

   public int getMaxValue()
   {
      return MAX_VALUE;
   }

   public int getDefaultValue()
   {
      return DEFAULT_VALUE;
   }

   private class GammaPoints {


   }


}
