/*
 * Keeps the key expansion module brightness as a persistent preference per link. Values are
 * clamped to 0..15, sent to the module service when one is registered, and saved through
 * setPersistentValue. Serialisation writes the link ID and then the value, and reading replays
 * that value through setValue.
 */
package cip.accessories.kem;

import cip.prefs.BrightnessProperty;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public final class KEMBrightnessProperty extends BrightnessProperty
{
    public KEMBrightnessProperty()
    {
    }

    public KEMBrightnessProperty(int linkId)
    {
        this();
        this.linkId = linkId;
    }

    public static String createPropertyName(int linkId)
    {
        // For linkId 2 this yields "device.preferences.brightnessproperty.kem.2".
        return PROPERTY_NAME + "." + linkId;
    }

    /**
     * Returns true when nothing changes. Example: with 15 stored, a request of 20 passes the first
     * check and clamps to 15, then fails the second check, so nothing is sent or stored.
     */
    public boolean setValue(int value)
    {
        // Filter out repeated requests
        if (value != getValue()) {
            // Clamp to the range 0..15
            if (value < 0) {
                value = 0;
            } else if (value > 15) {
                value = 15;
            }

            // Filter out repeated requests (after clamping to limits)
            if (value != getValue()) {
                // Send the brightness to the expansion module
                IKeyExpansionModule kemInterface = getKEMInterface();
                if (kemInterface != null) {
                    kemInterface.setBrightness(linkId, value);
                }

                // Store the brightness
                return setPersistentValue(new Integer(value));
            }
        }
        return true;
    }

    public void readAttributes(DataInput input)
        throws EOFException, IOException
    {
        linkId = input.readInt();
        // linkId is read first because setValue sends it along with the new value to the module.
        setValue(input.readInt());
    }

    public void writeAttributes(DataOutput output)
        throws EOFException, IOException
    {
        output.writeInt(linkId);
        output.writeInt(getValue());
    }

    private IKeyExpansionModule getKEMInterface()
    {
        // Cached in a static field shared by every instance. The lookup repeats while the service
        // is absent, but once found the proxy is reused.
        if (kemProxy == null) {
            if (SystemManager.
                    getService(IKeyExpansionModule.class)
                    != null) {
                kemProxy = (IKeyExpansionModule)
                    SystemManager.
                        getService(IKeyExpansionModule.class).
                        getInterface(IKeyExpansionModule.class);
            }
        }
        return kemProxy;
    }

    public static final String PROPERTY_NAME =
            "device.preferences.brightnessproperty.kem";

    private int linkId;
    private static IKeyExpansionModule kemProxy = null;
}
