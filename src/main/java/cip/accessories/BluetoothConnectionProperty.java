/*
 * Integer property for the Bluetooth connection state, stored under PROPERTY_NAME and holding one
 * of the four constants below.
 */
package cip.accessories;

import cip.props.IntegerProperty;

public class BluetoothConnectionProperty extends IntegerProperty {

    public static String PROPERTY_NAME = "device.bluetooth.connection.state";
    public static final int BT_IDLE = 0;
    public static final int BT_PAIRED = 1;
    public static final int BT_CONNECTED = 2;
    public static final int BT_CHANING = 3;


    public BluetoothConnectionProperty(int value) {
        super(value);
    }
}
