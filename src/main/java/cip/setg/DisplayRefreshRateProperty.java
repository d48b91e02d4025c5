/*
 * Integer property holding a display refresh setting, stored as 78 by default. toString turns the
 * known values 68 and 78 into localized phrases and any other value into an empty string.
 * readAttributes loads the value as a single int from the data stream.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public class DisplayRefreshRateProperty extends IntegerProperty
{
  /**
   * Creates a new <code>DisplayRefreshRateProperty</code> instance.
   */
  public DisplayRefreshRateProperty()
  {
	this(78);
  }

  public DisplayRefreshRateProperty(int value)
  {
    super();
    this.setValue(value);
  }

  /**
   * Plain equality against the stored value; 78 on a default instance returns true.
   */
  public boolean isEqual(int value)
  {
    boolean result;

    if(value == this.getValue())
      result = true;
    else
      result = false;

    return result;
  }

  public String toString()
  {
    String result;

    switch(this.getValue())
    {
      case 68: 
        result = PhraseTags.getPhraseText(PhraseTags.DISPLAY_REFRESH_RATE_CORRECTED);
        break;
        
      case 78:
          result = PhraseTags.getPhraseText(PhraseTags.DISPLAY_REFRESH_RATE_NORMAL); 
        break;
        
      default:
        result = "";
        break;
    }

    return result;
  }

  public void readAttributes(DataInput input)
    throws EOFException, IOException
  {
    // Reads exactly one 4-byte int, as DataInput defines it; a short stream ends with an
    // EOFException.
    setValue(input.readInt());
  }

}
