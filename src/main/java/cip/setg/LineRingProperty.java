package cip.setg;

import cip.callagent.LineProperty;
import cip.cfg.DeviceLines;
import cip.cfg.PropertyNames;
import cip.logger.Level;
import cip.props.Property;
import cip.props.PropertyFormatException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Stores one ring index per line, indexed by line number from 0 through MAX_LINES inclusive; 0 is
 * the default ring for every line.
 */
public final class LineRingProperty extends Property {

   /**
    * The property version reflects version control of the property value.
    * Versioning is used during the user preference load process to decide
    * whether a stored value has to be removed.
    */

   private static final int PROPERTY_VERSION       = 1;
   /**
    * Versions strictly between PROPERTY_VERSION and this value make a stored value obsolete; with
    * 1 and 2 no integer fits, so no stored version is rejected.
    */
   private static final int PERSONALIZATION_VERSION = 2;

   private static final int MAX_LINES = DeviceLines.getMaxLineCount();

   public static final String PROPERTY_NAME = PropertyNames.RING_LINES;

   /**
    * Sized MAX_LINES + 1 so that line number MAX_LINES itself is a valid index; e.g. a max count
    * of 6 gives slots 0..6.
    */
   private final int[] theRings = new int[MAX_LINES + 1];

   public LineRingProperty() {
      int index;
      for (index = 0; index <= MAX_LINES; index++) {
         theRings[index] = 0;
      }
   }

   /**
    * Sets the ring index for a line.
    * It sets the "property changed" flag if notify is true.
    *
    * @param line    the line index
    * @param ring    the new ring index
    * @param notify  the flag whether to set the "property changed" flag
    */
   public final void set(int line, int ring, boolean notify) 
   {
      // No bounds check: a line outside 0..MAX_LINES throws ArrayIndexOutOfBoundsException.
      theRings[line] = ring;
      if (notify) 
         setPropertyChanged();
   }

   /**
   * Sets the ring index for a line and sets the "property changed" flag.
   * @param line    the line index
   * @param ring    the new ring index
   */
   public final void set(int line, int ring) 
   {
      theRings[line] = ring;
      setPropertyChanged();
   }

   /**
    * Returns the ring index value for a line
    *
    * @param line the line index
    */
   public final int get(int line) 
   {
      return theRings[line];
   }

   /**
    * Returns the ring indexes of all lines, indexed by line.
    */
   public final int[] get() 
   {
      // Returns the backing array itself, so callers that write into it change the property
      // without setting the changed flag.
      return theRings;
   }

   /**
    * Writes out the property in binary format.
    */
   public final void writeAttributes (DataOutput output) throws IOException 
   {
      int index;
      // Writes a count prefix followed by one int per slot; readAttributes relies on that count to
      // size the read.
      output.writeInt(MAX_LINES + 1);
      for (index = 0; index <= MAX_LINES; index++) 
         output.writeInt(theRings[index]);
   }

   public final void readAttributes (DataInput input) throws EOFException, IOException 
   {
      int numLines = input.readInt();
      int index;

      // Stored data from a build with more lines is truncated to the current array; the extra ints
      // are left unread in the input.
      if (theRings.length < numLines) 
         numLines = theRings.length;

     for (index = 0; index < numLines; index++) 
     {
        theRings[index] = input.readInt();
     }

      // Slots the stored data did not cover, e.g. after the line count grew, fall back to the
      // default ring 0.
      for (index = numLines; index < theRings.length; index++) 
         theRings[index] = 0;
   }

   /**
    * Compares the version of the stored value with the version of the class
    * itself. It returns true if the stored objects needs to be removed
    * or false otherwise.
    * Used for value versioning.
    */
   public boolean removeOnVersionMismatch() 
   {
      if (TraceDefaults.checkLevel(Level.INFO))
      {
         TraceDefaults.traceInterface.info( getClass().getName(),
                                            "?",
                                            new StringBuffer().append("LineRingProp:removeOnVersionMismatch()").append(" stored: ").append(getVersion()).append("  current:  ").append(getClassVersion()).toString());
      }
      // Returns true only for a stored version above 1 and below 2.
      if ( (getVersion() > PROPERTY_VERSION) &&
           (getVersion() < PERSONALIZATION_VERSION) )
             return true;
      else 
         return false;
   }

   /**
    * For versioning - returns the class's internal version for comparison
    */
   public final int getClassVersion() 
   {
      return PERSONALIZATION_VERSION;
   }

   /**
    * Reverts the property value associated with the specified
    * line to the default value and calls setPropertyChanged().
    * 
    * @param   line   Indicates the index of the line to reset
    */
   public void setToDefault(int line) 
   {
      theRings[line] = 0;
      setPropertyChanged();
   }

   /**
    * Reverts the values associated with each line back to the default value.
    */
   public void setToDefault() 
   {
      for (int index = 0; index <= MAX_LINES; index++) 
      {
         theRings[index] = 0;
      }
      setPropertyChanged();
   }

   /**
    * Sets the ring for all line using the specified ring.
    * Calls method setPropertyChanged after the ring has been set.
    */
   public void setRingerToAllLines(int ring) 
   {
      // Negative rings are logged and ignored; the array and the changed flag are left as they
      // were.
      if (ring < 0) 
         TraceDefaults.traceInterface.error(getClass().getName(), "setRingerToAllLines", new StringBuffer().append("ring number is not valid: ").append(ring).toString());
      else 
      {
         for (int lineNum = 0; lineNum <= MAX_LINES; lineNum++) 
            theRings[lineNum] = ring;
         setPropertyChanged();
      }
   }

/**
* Returns the number of lines using this ring. 
*/
   public int getNumberUsingRing(int ring) 
   {
      int count = 0;

      for (int lineNum = 0; lineNum <= MAX_LINES; lineNum++) 
      {
         if (theRings[lineNum] == ring)
            count++;
      }
      return count;
   }

   /**
    * Returns the number of lines that are using this ring.
    * Only lines with an associated line property are counted.
    * @param ring    the desired ring index
    * @param  exists a flag whether to only count lines that currently exist.
    */
   public int getNumberUsingRing( final int ring, final boolean exists )
   {
      int count = 0;

      // When exists is false nothing is counted, so the result is always 0.
      for ( int lineNum = 0; lineNum <= MAX_LINES; lineNum++ )
      {
         // ring type is only supported for extant lines
         if ( ( Property.propertyExists(LineProperty.createPropertyName(lineNum)) ) &&
              ( exists == true ) )
         {
            if ( theRings[lineNum] == ring )
            {
               count++;
            }
         }
      }
      return count;
   }

   /**
    * Counts lines using the ring while ignoring skipLine; a skipLine outside 0..MAX_LINES excludes
    * nothing.
    */
   public int getNumberUsingRing(int ring, int skipLine) 
   {
      int count = 0;

      for (int lineNum = 0; lineNum <= MAX_LINES; lineNum++) 
      {
         if (lineNum != skipLine && theRings[lineNum] == ring) 
             count++;
      }
      return count;
   }

   /**
    * Initializing the ring from a string is not supported.
    * @throws   PropertyFormatException
    */
   public void fromString(String value) throws PropertyFormatException
   {
      throw new PropertyFormatException("fromString not supported");
   }
}
