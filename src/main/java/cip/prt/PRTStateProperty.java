/*
 * Keeps a process state code as an integer property, stored as a single int and shown as text. The
 * static getState and setState methods work on one shared instance kept in the property registry
 * under PROPOERTY_NAME. getState reports idle when nothing is registered yet; setState registers a
 * new instance on its first call, and after that updates the existing one and logs the change.
 */
package cip.prt;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class PRTStateProperty extends IntegerProperty
{
  /**
   * Registry key that getState and setState use to look up the shared instance.
   */
  public final static String PROPOERTY_NAME = "device.settings.config.prt.state";
  /**
   * toString has text only for codes 0 through 7, so PRT_STATE_CONCURRENT and any other value
   * print as "unknown(n)".
   */
  public static final int PRT_STATE_IDLE = 0;
  public static final int PRT_STATE_COLLECTING = 1;
  public static final int PRT_STATE_COLLECTING_FAILED = 2;
  public static final int PRT_STATE_COLLECTED = 3;
  public static final int PRT_STATE_UPLOADING = 4;
  public static final int PRT_STATE_UPLOADING_FAILED = 5;
  public static final int PRT_STATE_UPLOADED = 6;
  public static final int PRT_STATE_DEBUGSH_IS_RUNNING = 7;
  public static final int PRT_STATE_CONCURRENT = 8;
  


  @Override
  public int getClassVersion()
  {
    return 1;
  }

  public boolean isEqual(int int_)
  {
    boolean result = false;
    if(int_ == this.getValue())
    {
      result = true;
    }
    return result;
  }


  @Override
  public void readAttributes(DataInput input) throws EOFException,
      IOException
  {
    // Reads exactly one int, the same thing writeAttributes writes, so the two must change
    // together.
    setValue(input.readInt());
  }

  @Override
  public void writeAttributes(DataOutput output) throws IOException
  {
    output.writeInt(getValue());
  }

  public PRTStateProperty()
  {
    super();
    // A new instance starts idle, the same value getState reports when nothing is registered.
    super.setValue(PRT_STATE_IDLE);
  }
  
  public PRTStateProperty(int state)
  {
    super();
    // The value is not checked against the PRT_STATE constants.
    super.setValue(state);
  }
  
  
  public String toString()
  {
    return toString(getValue(), false);
  }
  
  public String toString(boolean returnCameString)
  {
    return toString(getValue(), returnCameString);
  }
  
  /**
   * When returnCameString is true, the text comes from PhraseTags; otherwise a fixed English word
   * is used. For example, toString(5, false) gives "uploading-failed" and toString(8, false) gives
   * "unknown(8)".
   */
  public static String toString(int state, boolean returnCameString)
  {
    String rst = "unknown("+ state +")";
    switch(state)
    {
      case PRT_STATE_IDLE :
        rst = returnCameString?PhraseTags.getPhraseText(PhraseTags.STATE_IDLE):"idle";
        break;
      case PRT_STATE_COLLECTING :
        rst = returnCameString?PhraseTags.getPhraseText(PhraseTags.STATE_COLLECTING):"collecting";
        break;
      case PRT_STATE_COLLECTING_FAILED :
        rst = returnCameString?PhraseTags.getPhraseText(PhraseTags.STATE_COLLECTING_FAILED):"collecting-failed";
        break;
      case PRT_STATE_COLLECTED :
        rst = returnCameString?PhraseTags.getPhraseText(PhraseTags.STATE_COLLECTED):"collected";
        break;
      case PRT_STATE_UPLOADING :
        rst = returnCameString?PhraseTags.getPhraseText(PhraseTags.STATE_UPLOADING):"uploading";
        break;
      case PRT_STATE_UPLOADING_FAILED :
        rst = returnCameString?PhraseTags.getPhraseText(PhraseTags.STATE_UPLOADING_FAILED):"uploading-failed";
        break;
      case PRT_STATE_UPLOADED :
        rst = returnCameString?PhraseTags.getPhraseText(PhraseTags.STATE_UPLOADED):"uploaded";
        break;
      case PRT_STATE_DEBUGSH_IS_RUNNING :
        rst = returnCameString?PhraseTags.getPhraseText(PhraseTags.DEBGUSH_IS_RUNNING):"debugsh is running";
        break;
     } 
    return rst;
    
  }
  
  public static int getState()
  {
    int state = PRT_STATE_IDLE;
    if(Property.propertyExists(PROPOERTY_NAME))
    {
      // The cast expects the registered value to be a PRTStateProperty; any other type throws
      // ClassCastException.
      PRTStateProperty p = (PRTStateProperty) Property.getProperty(PROPOERTY_NAME);
      state = p.getValue();
    }
    return state;
  }
  
  public static boolean setState(int state)
  {
    boolean result = false;
    if(!Property.propertyExists(PROPOERTY_NAME))
    {
      // On the first call the new state is registered and true is returned, with no transition
      // logged.
      Property.addProperty(PROPOERTY_NAME, new PRTStateProperty(state), false);
      result = true;
    }
    else
    {
      // The state is read before and after the update to log the change, e.g. "setState:idle(0) ->
      // collecting(1)".
      int oldState = PRTStateProperty.getState();
      PRTStateProperty p = (PRTStateProperty) Property.getProperty(PROPOERTY_NAME);
      result = p.setValue(state);
      int newState =  PRTStateProperty.getState();
      PrtUtil.debug("setState:"+ toString(oldState,false) + "("+ oldState +")" +  " -> " + toString(newState,false)  + "("+ newState +")");
    }
    return result;
  }
}
