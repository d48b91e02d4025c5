package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 *   Associates a String value with a name
 *
 *   @see Property and its subclasses
 */

public class StringProperty extends Property
{
    Defaultable myDefaultableImpl;
  
    /**
     *   Initialize with...
     */
    public StringProperty(String aString)
    {
        // Without an initial value the persistent value is null, and writeAttributes or toString
        // would then fail.
        super(aString);
        myDefaultableImpl = new MyDefaultableImpl();
    }
    
    /**
     *   Initialize with...
     */
    public StringProperty()
    { 
        myDefaultableImpl = new MyDefaultableImpl();
    }
    
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public boolean setValue(String aString) { return setPersistentValue(aString, true); }
    
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public final String getValue() { return (String)getPersistentValue(); }
    
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public void readAttributes(DataInput dataIn)
        throws java.io.EOFException, java.io.IOException 
    {
        //-- read-call order on DataInput stream is important in following sequence!
        setPersistentValue(dataIn.readUTF(),false);
    }
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public void writeAttributes(DataOutput dataOut)
        throws IOException 
    {
        //-- write-call order on DataOut stream is important in following sequence!
        dataOut.writeUTF(getValue());
    }
    
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public int getClassVersion() 
    { 
        return 1; 
    }
    
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public String toString() { return getValue(); }
    
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public final void fromString(String valueAsString)
        throws PropertyFormatException { setValue(valueAsString); }

    /**
     *   Reads and writes the default String value
     */
    public final class MyDefaultableImpl extends DefaultableImpl
    {
        public MyDefaultableImpl()
        {
        }
        
        public void readDefaultValue(DataInput dataIn)
            throws java.io.EOFException, java.io.IOException
        {
            setDefaultValue(new String(dataIn.readUTF()));
        }
        
        public void writeDefaultValue(DataOutput dataOut)
            throws java.io.IOException
        {
            dataOut.writeUTF((String)getDefaultValue());
        }
    }
    public Defaultable getDefaultableIF()
    {
        return myDefaultableImpl;
    }
    
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public boolean isEqual(Object obj)
    {
        boolean isEqual = false;
        // The comparison ignores case and accepts only String arguments; anything else is never
        // equal.
        if ( obj instanceof String )
        {
            if (((String)getPersistentValue()).equalsIgnoreCase((String)obj))
                isEqual = true;
        }
        return isEqual;
    }
}
