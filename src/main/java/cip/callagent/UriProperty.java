package cip.callagent;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public final class UriProperty extends Property
{
  /**
   * The name of the property. 
   */
  public static final String PROPERTY_NAME = "device.callagent.uri";
  
  /**
   * The pattern to avoid the pattern changes from all over the place.
   */
  public static final String PROPERTY_NAME_PATTERN = "device.callagent.uri.*";
  
  /** 
   * The current (serialized) property version. 
   */
  private static final int PROPERTY_VERSION = 2;

  /**
   * Creates a property object (to be used ony be the PropertyManager).
   */
  public UriProperty()
  {
  }
 
  /**
   * Creates a property object for the given uri feature.
   *
   * @param position the position of the uri feature.
   * @param uriFeature the uri feature.
   */
  UriProperty(int position, UriFeature uriFeature)
  {
    // Fields are set before commit() so the committed state includes them.
    this.uriFeature = uriFeature;
    this.position = position;

    commit();
    setPropertyChanged();
  }
  
  public static String createPropertyName(int index)
  {
    // For index 2 this gives "device.callagent.uri.2", which matches PROPERTY_NAME_PATTERN.
    return PROPERTY_NAME + "." + index;
  }

  public UriFeature getUriFeature() { return uriFeature; }
  public int getPosition() { return position; }
    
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
    output.writeUTF(uriFeature.getLabel());
    // Order is label, URI, instance, position; readAttributes reads the same order.
    output.writeUTF(uriFeature.getUri());
    output.writeInt(uriFeature.getInstance());
    output.writeInt(position);
  }

  /**
   * Read the attributes from the input stream.
   *
   * @throws EOFException if the end-of-file is reached before the expected length has been
   * read.
   *
   * @see UriProperty#writeAttributes
   */  
  public void readAttributes(DataInput input) throws EOFException, IOException
  {
    // Read the values
    String label = input.readUTF();
    String uri = input.readUTF();
    int instance = input.readInt();
    // The feature's position comes from the property's stored position, not the feature's own.
    position = input.readInt();

    uriFeature = new UriFeature(label, instance, position, uri);
  }

  /**
   * Bump this whenever the written field layout changes.
   */
  public int getClassVersion() { return PROPERTY_VERSION; }

  /**
   * Replaces only the feature; position is kept.
   */
  public void setFeature(UriFeature uriFeature)
  {
    this.uriFeature = uriFeature;

    setPropertyChanged();
    commit();
  }

  private UriFeature uriFeature;
  private int position;
}
