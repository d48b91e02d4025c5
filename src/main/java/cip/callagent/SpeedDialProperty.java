package cip.callagent;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A Speed Dial property, holding the speed dial feature with its instance and position. */

public final class SpeedDialProperty extends Property
{
  /**
   * The name of the property. 
   */
  public static final String PROPERTY_NAME = "device.callagent.speeddials";
  
  /**
   * The pattern to avoid the pattern changes from all over the place.
   */
  public static final String PROPERTY_NAME_PATTERN = "device.callagent.speeddials.*";
  
  /** 
   * The current (serialized) property version. 
   */
  private static final int PROPERTY_VERSION = 1;
  
  /**
   * Creates a property object (to be used ony be the PropertyManager).
   */
  public SpeedDialProperty()
  {
  }

  /**
   * Creates a property object for the given speed dial feature.
   *
   * @param instance the instance of the speed dial.
   * @param position the position of the speed dial.
   * @param speedDialFeature the speed dial feature.
   */
  SpeedDialProperty(int instance, int position, SpeedDialFeature speedDialFeature)
  {
    // Fields are set before commit() so the committed state includes them.
    this.instance = instance;
    this.speedDialFeature = speedDialFeature;
    this.position = position;

    commit();
    setPropertyChanged();
  }
  
  /**
   * Replaces only the feature; position and instance keep their old values.
   */
  public void setFeature(SpeedDialFeature speedDialFeature) 
  { 
    this.speedDialFeature = speedDialFeature;
    
    setPropertyChanged(); 
    commit();
  }  
  
  public static String createPropertyName(int index)
  {
    // For index 3 this gives "device.callagent.speeddials.3", which matches PROPERTY_NAME_PATTERN.
    return PROPERTY_NAME + "." + index;
  }

  public SpeedDialFeature getSpeedDialFeature() { return speedDialFeature; }
  public int getPosition() { return position; }
  public int getInstance() { return instance; }
  
  /*
   * Methods implemented from Property.
   */
  
  /**
   * Write the attributes to the output stream
   *
   * @param output the output to write the fields to.
   * @throws IOException if there are any I/O errors.
   * @see Property#readAttributes
   */
  public void writeAttributes(DataOutput output) throws IOException
  {
    // First write the values
    output.writeUTF(speedDialFeature.getLabel());
    // Field order here is label, address, instance, speed index, position; readAttributes must
    // consume them in the same order.
    output.writeUTF(speedDialFeature.getDestinationAddress());
    output.writeInt(speedDialFeature.getInstance());
    output.writeInt(speedDialFeature.getSpeedIndx());
    // Writes the property's own position, not the feature's.
    output.writeInt(position);
  } 
  
  /**
   * Read the attributes from the input stream.
   *
   * @throws EOFException if the end-of-file is reached before the expected length has been
   * read.
   *
   * @see SpeedDialProperty#writeAttributes
   */  
  public void readAttributes(DataInput input) throws EOFException, IOException
  {
    // Read the values
    String label = input.readUTF();
    String destinationAddress = input.readUTF();
    int instance = input.readInt();
    this.instance = instance;
    // The stream holds speed index before position, so they are read in the writer's order.
    int speedIndx = input.readInt();
    position = input.readInt();

    // The property's instance field is restored above, so getInstance() returns the stored value.
    speedDialFeature = new SpeedDialFeature(label, instance, position,destinationAddress, speedIndx );
  }

  /**
   * Bump this whenever the written field layout changes.
   */
  public int getClassVersion() { return PROPERTY_VERSION; }

  
  private SpeedDialFeature speedDialFeature;
  private int position;
  private int instance;
  
}
