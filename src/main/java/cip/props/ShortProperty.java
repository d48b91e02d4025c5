package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 *   Holds a short Property value
 *
 *   @see Property and its subclasses
 */
public class ShortProperty extends Property
{
    Defaultable myDefaultableImpl;
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public ShortProperty(short value)
    {
        // The no-argument constructor leaves the persistent value unset, so getValue would fail
        // until readAttributes or setValue runs.
        super(new Short(value));
        myDefaultableImpl = new MyDefaultableImpl();
    }
    
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public ShortProperty()
    {
        myDefaultableImpl = new MyDefaultableImpl();
    }
    
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public boolean setValue(short value) { return setPersistentValue(new Short(value), true); }
    
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public final short getValue() { return ((Short)getPersistentValue()).shortValue(); }
    
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public void readAttributes(DataInput dataIn)
        throws java.io.EOFException, java.io.IOException 
    {
        //-- read-call order on dataIn stream is important in following sequence!
        setPersistentValue(new Short(dataIn.readShort()),false);
    }
    
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public void writeAttributes(DataOutput dataOut)
        throws IOException
    {
        //-- write-call order on dataOut stream is important in following sequence!
        dataOut.writeShort(getValue());
    }
    
    /**
     *   Any changes to this class should increment the class version
     */
    public int getClassVersion() { return 1; }
    
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public final String toString() { return String.valueOf(getValue()); }
    
    /**
     *   <b><FONT color="#ff0000"><sup>CIP</sup></FONT></b>
     */
    public final void fromString(String valueAsString)
    throws PropertyFormatException { 
        try
        {
            // Input outside the range -32768 to 32767, or input that is not a number, becomes a
            // PropertyFormatException. For example, "40000" fails.
            setValue(Short.parseShort(valueAsString));
        }
        catch (NumberFormatException ne)
        {
            throw new PropertyFormatException(ne.getMessage());
        }
    }

    public final class MyDefaultableImpl extends DefaultableImpl
    {
        public MyDefaultableImpl()
        {
        }

        public void readDefaultValue(DataInput dataIn) throws java.io.EOFException, java.io.IOException 
        { setDefaultValue(new Short(dataIn.readShort())); }
        
        public void writeDefaultValue(DataOutput dataOut) throws java.io.IOException 
        { dataOut.writeShort(((Short)getDefaultValue()).shortValue()); }
    }
    public Defaultable getDefaultableIF() { return myDefaultableImpl; }
}
