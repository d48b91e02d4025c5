/*
 * Integer property holding the status of a USB port, starting at UNKNOWN. The same class serves
 * both ports, and getPort tells them apart by the property name. SHUTDOWN and RE_ENABLE count as
 * enabled, increment and decrement are refused, and toString names the current state.
 */
package cip.setg;

import cip.props.IntegerProperty;

public final class USBPortStatusProperty extends IntegerProperty
{
	public static final String USB1_PROPERTYNAME = "device.settings.config.vendorconfig.usb1status";
    public static final String USB2_PROPERTYNAME = "device.settings.config.vendorconfig.usb2status";

    /**
     * Status codes stored as the property's value.
     */
    public static final int ENABLED = 210;
    public static final int DISABLED = 211;
    public static final int SHUTDOWN = 212;
    public static final int RE_ENABLE = 213;
    public static final int UNKNOWN = 214;

    public USBPortStatusProperty()
    {
        super(USBPortStatusProperty.UNKNOWN);
    }

    /**
     * Prints each new value to standard output before storing it.
     */
    public boolean setValue(int newValue)
    {
        System.out.println("USBPortStatusProperty setValue:" + newValue);
        return super.setValue(newValue);
    }

    public boolean isEnabled()
    {
        int v = getValue();
        return (  (v == ENABLED)
               || (v == SHUTDOWN)
               || (v == RE_ENABLE)
               );
    }
    public boolean isShutdown()
    {
        int v = getValue();
        return (v == SHUTDOWN);
    }

    public boolean isDisabled()
    {
        return (getValue() == DISABLED);
    }

    public int getPort()
    {
        if (getName().equals(USB1_PROPERTYNAME))
        {
            return 1;
        }
        else if (getName().equals(USB2_PROPERTYNAME))
        {
            return 2;
        }
        else
        {
          // Any name other than the two port names gives -1.
          return -1;
        }
    }

    /**
     * This method and decrement both return false and leave the value unchanged.
     */
    public boolean increment()
    {
        return false;
    }

    public boolean decrement()
    {
        return false;
    }

    public final int getClassVersion()
    {
        return 1;
    }

    /**
     * For example, port 1 in state SHUTDOWN prints "USBPortStatusProperty(1) = SHUTDOWN". Values
     * outside the five codes print UNKNOWN.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer("USBPortStatusProperty(");
        sb.append(getPort());
        sb.append(") = ");
        switch (getValue())
        {
            case ENABLED: sb.append("ENABLED"); break;
            case DISABLED: sb.append("DISABLED"); break;
            case SHUTDOWN: sb.append("SHUTDOWN"); break;
            case RE_ENABLE: sb.append("RE_ENABLE"); break;
            default: sb.append("UNKNOWN"); break;
        }
        return sb.toString();
    }
}
