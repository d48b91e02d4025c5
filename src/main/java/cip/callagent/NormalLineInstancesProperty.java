/*
 * Property holding the line instances of normal lines, as Integer values in a synchronized set
 * under one fixed name. Each static helper acts only when the property has already been
 * registered, for example by createIfNoExist, and otherwise does nothing. addLineInstance and
 * clear change the set without notifying anyone, so notifyChange marks the property changed
 * afterwards. The set's contents are not saved or restored, because both attribute methods are
 * empty.
 */
package cip.callagent;

import cip.props.IPropertyListener;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This property is used to hold set of integer values, values are line
 * instances of normal lines.
 */
public class NormalLineInstancesProperty extends Property
{
   public  static final String  PROPERTY_NAME                 = "device.callagent.normal.lineinstancelist";

   /**
    * Single calls are synchronized, but iterating over the set still needs a lock held on the set
    * itself.
    */
   private Set                  lineInstanceSet               = Collections.synchronizedSet(new HashSet());

   /**
    * Returns the live set, not a copy.
    */
   public Set getLineInstanceSet()
   {
      return lineInstanceSet;
   }

   /* (non-Javadoc)
    * @see cip.props.Property#getClassVersion()
    */
   public int getClassVersion()
   {
      return 1;
   }

   /* (non-Javadoc)
    * @see cip.props.Property#readAttributes(java.io.DataInput)
    */
   public void readAttributes(DataInput input) throws EOFException, IOException
   {
   }

   /* (non-Javadoc)
    * @see cip.props.Property#writeAttributes(java.io.DataOutput)
    */
   public void writeAttributes(DataOutput output) throws IOException
   {
   }

   /**
    * Registers an empty property under PROPERTY_NAME only if none exists, so calling it again
    * keeps the existing set.
    */
   public static void createIfNoExist()
   {
      if (!Property.propertyExists(PROPERTY_NAME))
      {
         Property.addProperty(PROPERTY_NAME,
                              new NormalLineInstancesProperty(),
                              false);
      }
   }

   public static void addPropertyListener(IPropertyListener propertyListener)
   {
      if (Property.propertyExists(PROPERTY_NAME))
      {
         NormalLineInstancesProperty normalLineInstancesProperty = (NormalLineInstancesProperty) Property
            .getProperty(PROPERTY_NAME);
         normalLineInstancesProperty.addListener(propertyListener);
      }
   }

   /**
    * The set drops duplicates, so adding instance 2 twice leaves a single entry.
    */
   public static void addLineInstance(int lineInstance)
   {
      if (Property.propertyExists(PROPERTY_NAME))
      {
         NormalLineInstancesProperty normalLineInstancesProperty = (NormalLineInstancesProperty) Property
            .getProperty(PROPERTY_NAME);
         if (normalLineInstancesProperty.getLineInstanceSet() != null)
            normalLineInstancesProperty.getLineInstanceSet().add(
               new Integer(lineInstance));
      }
   }

   public static void clear()
   {
      if (Property.propertyExists(PROPERTY_NAME))
      {
         NormalLineInstancesProperty normalLineInstancesProperty = (NormalLineInstancesProperty) Property
            .getProperty(PROPERTY_NAME);
         normalLineInstancesProperty.getLineInstanceSet().clear();
      }
   }

   /**
    * Call this after addLineInstance or clear so listeners learn that the set changed.
    */
   public static void notifyChange()
   {
      if (Property.propertyExists(PROPERTY_NAME))
      {
         NormalLineInstancesProperty normalLineInstancesProperty = (NormalLineInstancesProperty) Property
            .getProperty(PROPERTY_NAME);
         normalLineInstancesProperty.setPropertyChanged();
      }
   }
}
