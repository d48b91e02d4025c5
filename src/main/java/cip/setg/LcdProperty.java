package cip.setg;

import cip.props.Property;
import cip.props.PropertyFormatException;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Property class that persists an integer value.
 */
public abstract class LcdProperty extends Property{

   /**
    * Subclasses read and write this directly; only the private setter and fromString mark the
    * property as changed.
    */
   protected int value;
                               
   public LcdProperty( int aValue )
   {
      value = aValue;
   }

   public LcdProperty()
   {
   } 

   /**
    * Sets the value of this property
    */
   private void setValue ( int aValue )
   {
      value = aValue;
      setPropertyChanged();
   }

   /**
    * Methods to increment and decrement the value of the
    * property. Values of MIN, MAX and DEFAULT are defined
    * in the implementing classes. 
    */
   public abstract void increment();

   public abstract void increment(int wrap);

   public abstract void decrement();

   public abstract void decrement(int wrap);

   /**
    * Returns the limits and the default of this property
    */
    public abstract int getMinValue();

    public abstract int getMaxValue();

    public abstract int getDefaultValue();

    public int getValue()
   {
      return value;
   }

   /**
    * Persists exactly one 4-byte int, so the stored layout is the raw value with no length or
    * version prefix.
    */
   public void writeAttributes( DataOutput out ) throws IOException
   {
      out.writeInt( value );
   }

   public String toString()
   {
      return String.valueOf(value);
   }
   
   /**
    * Parse failures are rethrown as PropertyFormatException carrying the original message; the
    * stored value and changed flag stay untouched on failure.
    */
   public void fromString(String aValue) throws PropertyFormatException {
      
      try {
         setValue( Integer.parseInt( aValue ));
      }
      catch ( NumberFormatException nfe ) {
         throw new PropertyFormatException(nfe.getMessage());
      }
   }
}
