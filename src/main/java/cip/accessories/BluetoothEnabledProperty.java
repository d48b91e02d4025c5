package cip.accessories;

import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.BitSet;

/**
 * The class <code> Bluetooth Enabled Property </code>
 * manages the properties involved in displaying Bluetooth enabled in Settings.
 */


public class BluetoothEnabledProperty extends IntegerProperty {


    /**
     * Constant Definitions
     */
     
     // The name of the property
    public static final String PROPERTY_NAME = "device.settings.accessories.bluetooth";

    /**
     * Bit positions: bit 0 is the user flag, bit 1 the admin flag. The value is the sum, for
     * example user only is 1, admin only is 2 and both is 3.
     */
    private static final int USER_BIT = 0;
    private static final int ADMIN_BIT = 1;
    private static final int MAX_VALUE = 3;

    public static final int USER_AND_ADMIN_ENABLED = 3;
    public static final int USER_ONLY_ENABLED = 1;
    public static final int ADMIN_ONLY_ENABLED = 2;
    public static final int DISABLED = 0;

    // Bitset to represent state.
    private BitSet bitset = new BitSet();




    /**
     * This is the single constructor of the class. By default phone is in
     * the admin only enabled state.
     */
    public BluetoothEnabledProperty()
    {
        
        super();
        // A new property starts admin enabled and user disabled, so getEnabled() is false until
        // the user turns it on.
        setValue(ADMIN_ONLY_ENABLED);
    }


    /**
    * Extend the default method of setValue to ensure that the value is
    * within the parameters, and at same time to set the bitset representation.
    *
    * Bluetooth can be enabled/disabled by either the user, or the admin.
    * Hence represent this as follows:
    *
    *    value = 0   Bluetooth is disabled
    *    value = 1   Bluetooth is enabled by only the user
    *    value = 2   Bluetooth is enabled by the admin only
    *    value = 3   Bluetooth is fully enabled.
    *
    * @param value - The value to set. Ensure 0<=value<=3.
    *
    * @return boolean - false if the value is out of range, otherwise the result of storing it
    */
    public boolean setValue(int value)
    {
        // Values outside 0..3 are rejected, and then the bitset and stored value stay unchanged.
        boolean b = (value>=DISABLED) & (value<=MAX_VALUE);

        if (b)
        {
            // Set the memory representation bitset[0] = user enabled
            // bitset[1] = admin enabled.
            bitset.set(USER_BIT,(value&USER_ONLY_ENABLED)==USER_ONLY_ENABLED);
            bitset.set(ADMIN_BIT,(value&ADMIN_ONLY_ENABLED)==ADMIN_ONLY_ENABLED);

            // Since the bitset is updated before the store, a failed setPersistentValue leaves the
            // bits ahead of the stored value.
            b = setPersistentValue(new Integer(value));
        }

        return b;
    }


    /**
     * Small helper method to determine value based on bitset.
     */
    private int calculateValue()
    {
        return (bitset.get(USER_BIT)?1:0) + (bitset.get(ADMIN_BIT)?2:0);
    }


    /**
     * Helper method to allow changing the value by adjusting the user
     * enabled status only.
     * @param b - true if user enabled.
     */
    public void setUserEnabled(boolean b)
    {
        // Changes one bit and stores the recomputed value, for example admin set with user true
        // gives 3.
        bitset.set(USER_BIT,b);
        setValue(calculateValue());
    }


    /**
     * Helper method to allow changing the value by adjusting the admin
     * enabled status only.
     * @param b - true if admin enabled.
     */
    public void setAdminEnabled(boolean b)
    {
        bitset.set(ADMIN_BIT,b);
        setValue(calculateValue());
    }


    /**
     * Small helper method to determine if user enabled.
     */
    public boolean getUserEnabled()
    {
        return bitset.get(USER_BIT);
    }


    /**
     * Small helper method to determine if admin enabled.
     */
    public boolean getAdminEnabled()
    {
        return bitset.get(ADMIN_BIT);
    }


    /**
     * Small helper method to determine if phone is generically enabled.
     */
    public boolean getEnabled() {
        // Enabled only when both flags are set, which is value 3.
        return getUserEnabled() && getAdminEnabled();
    }


    /**
     * readAttributes. Reads the stored value as a single integer.
     */
    public void readAttributes(DataInput dataInput) throws EOFException, IOException
    {
         // read an integer
        int n = dataInput.readInt();

        // Store read property in object (which may already exist).
        setValue(n);
    }


    /**
     * writeAttributes. Writes the value as a single integer;
     * this method must do EXACTLY the opposite of readAttributes.
     */
    public void writeAttributes(DataOutput dataOutput) throws IOException
    {
        dataOutput.writeInt(getValue());
    }


    /**
     * String Representation.
     */
    public String toString() {
        String output="false";
        // Reports "true" only when both flags are set, matching getEnabled().
        if (getValue()==USER_AND_ADMIN_ENABLED){output="true";}
        return output;
    }

}
