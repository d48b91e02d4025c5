/*
 * Holds the device's IP addressing mode as an integer: 0 for IPv4 only, 1 for IPv6 only and 2 for
 * both, with both as the default. Instance checks report which stacks are in use. ipmodeToString
 * turns a mode into a localized phrase or a fixed English label, and the value is serialized as a
 * single int. The static helpers look up the shared property
 * device.settings.config.ipaddressingmode and run the same checks on it, returning false when that
 * property does not exist.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class IPAddressingModeProperty extends IntegerProperty
{
    public static final int IPV4_ONLY = 0;
    public static final int IPV6_ONLY =  1;
    public static final int BOTH =   2;

    public IPAddressingModeProperty()
    {
        super();
        setValue(BOTH);
    }

    public IPAddressingModeProperty(int value)
    {
        super();
        // There is no range check: any int is stored as given.
        setValue(value);
    }

    public boolean isEqual(int ipmode)
    {
        boolean r = false;
        if(ipmode == getValue())
            r = true;

        return r;
    }

    public boolean operateInDualIpMode()
    {
        return (getValue() == BOTH ? true : false);
    }

    public boolean ipV4ModeValid()
    {
        // Defined by exclusion, so an out-of-range value such as 5 counts as both IPv4-valid and
        // IPv6-valid, while operateInDualIpMode and both only-mode checks return false for it.
        return (getValue() != IPV6_ONLY ? true : false);
    }

    public boolean ipV6ModeValid()
    {
        return (getValue() != IPV4_ONLY ? true : false);
    }

    public boolean onlyOperateIpV4Mode()
    {
        return (getValue() == IPV4_ONLY ? true : false);
    }

    public boolean onlyOperateIpV6Mode()
    {
        return (getValue() == IPV6_ONLY ? true : false);
    }


    public static String ipmodeToString(int mode, boolean isKate)
    {
       String str = "";

       switch(mode)
       {
          case IPV4_ONLY:
             // isKate true selects the phrase lookup; false yields the fixed English text.
             if(isKate)
             {
                 str = PhraseTags.getPhraseText(PhraseTags.IP_ADDRESSING_MODE_IPV4_ONLY);
             }
             else
                 str = "IPv4 Only";
             break;

          case IPV6_ONLY:
             if(isKate)
             {
                 str = PhraseTags.getPhraseText(PhraseTags.IP_ADDRESSING_MODE_IPV6_ONLY);
             }
             else
                 str = "IPv6 Only";
             break;

          case BOTH:
             if(isKate)
             {
                 str = PhraseTags.getPhraseText(PhraseTags.IP_ADDRESSING_MODE_BOTH);
             }
             else
                 str = "Both (IPv4 and IPv6)";
             break;

          default:
             // Unknown modes return the empty string and only leave a debug trace.
             if(TraceDefaults.checkLevel(Level.DEBUG))
                 TraceDefaults.traceInterface.debug("IPAddressingModeProperty", "?", "invalid ip addressing mode:"+mode);
             break;
       }

       return str;
    }

    @Override
    public String toString(boolean isKate)
    {
        return IPAddressingModeProperty.ipmodeToString(this.getValue(), isKate);
    }

    public String toString()
    {
        // The no-argument form always uses the phrase lookup.
        return IPAddressingModeProperty.ipmodeToString(this.getValue(), true);
    }

   @Override
   public void readAttributes(DataInput input) throws EOFException, IOException
   { 
     // The stored form is one 4-byte int as written by writeAttributes, and the value read is
     // applied without a check.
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

    public static final boolean isIPv4ModeValid()
    {
        // The cast assumes the registered property is an IPAddressingModeProperty; an absent
        // property reads as not valid.
        if(Property.propertyExists("device.settings.config.ipaddressingmode"))
            return ((IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode")).
                    ipV4ModeValid();
        else
            return false;
    }

    public static final boolean isIPv6ModeValid()
    {
        if(Property.propertyExists("device.settings.config.ipaddressingmode"))
            return ((IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode")).
                    ipV6ModeValid();
        else
            return false;
    }

    public static final boolean isDualStack()
    {
        if(Property.propertyExists("device.settings.config.ipaddressingmode"))
            return ((IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode")).
                    operateInDualIpMode();
        else
            return false;

    }

}
