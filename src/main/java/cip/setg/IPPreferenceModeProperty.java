/*
 * Holds which IP version is preferred as an integer, 0 for IPv4 and 1 for IPv6, with IPv4 as the
 * default. It formats the value either through the phrase table or as the short labels V4 and V6,
 * and serializes it as one int.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class IPPreferenceModeProperty extends IntegerProperty
{
    public static final int IPV4 = 0;
    public static final int IPV6 =  1;

    public IPPreferenceModeProperty()
    {
        super();
        setValue(IPV4);
    }

    public IPPreferenceModeProperty(int value)
    {
        super();
        // Stored without a range check, so a value such as 2 is kept and later formats as the
        // empty string.
        setValue(value);
    }

    public boolean isEqual(int preferMode)
    {
        boolean r = false;
        if(preferMode == getValue())
            r = true;

        return r;
    }

    public static String preferModeToString(int mode, boolean isKate)
    {
       String str = "";

       switch(mode)
       {
          case IPV4:
             // isKate true uses the localized phrase; false gives the fixed short label.
             if(isKate)
             {
                 str = PhraseTags.getPhraseText(PhraseTags.IP_PREFERENCE_MODE_IPV4);
             }
             else
                 str = "V4";
             break;

          case IPV6:
             if(isKate)
             {
                 str = PhraseTags.getPhraseText(PhraseTags.IP_PREFERENCE_MODE_IPV6);
             }
             else
                 str = "V6";
             break;

          default:
             // Any other mode returns the empty string and is traced only at debug level.
             if(TraceDefaults.checkLevel(Level.DEBUG))
                 TraceDefaults.traceInterface.debug("IPPreferenceModeProperty", "?", "invalid IP Preference Mode:"+mode);
             break;
       }

       return str;
    }

    @Override
    public String toString(boolean isKate)
    {
        return IPPreferenceModeProperty.preferModeToString(this.getValue(), isKate);
    }

    public String toString()
    {
        return IPPreferenceModeProperty.preferModeToString(this.getValue(), true);
    }

   @Override
   public void readAttributes(DataInput input) throws EOFException, IOException
   { 
     // Reads back the single int that writeAttributes writes.
     int v = input.readInt();
     setValue(v);
   }

   @Override
   public void writeAttributes(DataOutput output) throws IOException
   {
     int v = getValue();
     output.writeInt(v);
   }

    private static final int classVersion = 1;
    @Override
    public int getClassVersion()
    {
        return classVersion;
    }
}
