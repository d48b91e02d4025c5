package cip.accessories;

import cip.logger.Level;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *
 *  The AccessoryListProperty class maintains a collection of AccessoryDevice
 *  instances (USB, Bluetooth, line out and line in devices).
 *
 *  The class is used for storing current devices as well as
 *  staging new configurations. If the staged collection differs
 *  from the current collection while the value stays the same,
 *  the property is marked as changed.
 *
 */
public class AccessoryListProperty extends IntegerProperty {

    public static final String PROPERTY_NAME = "device.settings.accessories.accessorylist";

    private Hashtable accessories = new Hashtable();
    private Hashtable updatedAccessories = null;

    protected int[] to_remove = {};
    protected int[] to_disconnect = {};
    protected int[] to_connect = {};
    protected int[] to_delete = {};

    protected boolean delete_last_connected = false;

    public static final int DEVICE_ALL = 0xFF;
    public static final int DEVICE_ANALOG_HEADSET =  0x01;
    public static final int DEVICE_USB = 0x02;
    public static final int DEVICE_SDIO = 0x04;
    public static final int DEVICE_BLUETOOTH = 0x08;
    public static final int DEVICE_LINE_OUT = 0x10;
    public static final int DEVICE_LINE_IN = 0x20;

    static void trace(String message) {
        if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug("AccessoryListProperty", " ", "trace log :" + message);
    }

    private AccessoryListProperty(AccessoryListProperty toCopy) {
        int[] keys = toCopy.getDeviceIDs();
        AccessoryDevice device;

        for(int i = 0; i < keys.length; i++) {
            device = toCopy.getDevice(keys[i]);
            if (device != null) {
                accessories.put(new Integer(keys[i]), device.getCopy());
            }
        }

        // The value is the number of devices copied, counted from the id array, so ids whose
        // device is null still count toward it.
        setValue(new Integer(keys.length));
    }

    /**
     * Create an empty list to store accessory devices
     */
    public AccessoryListProperty() {
        setValue(new Integer(0));
    }

    /**
     * Returns the devices in the hashtable's own iteration order; callers that compare or display
     * lists sort the result themselves.
     */
    private List getList(Hashtable list) {
        List copy = new ArrayList();
        Iterator itr = list.keySet().iterator();
        while(itr.hasNext()) {
            AccessoryDevice copyDevice = (AccessoryDevice)list.get(itr.next());
            copy.add(copyDevice);
        }
        return copy;
    }

    /*
     * Reset the values that were used for native call
     */
    private void resetNativeVariables() {
        // Each queue is replaced with a fresh empty array rather than cleared in place, so an
        // array handed out earlier keeps its contents.
        if(to_connect.length > 0) {
            to_connect = new int[0];
        }

        if(to_disconnect.length > 0) {
            to_disconnect = new int[0];
        }

        if(to_remove.length > 0) {
            to_remove = new int[0];
        }

        if(to_delete.length > 0) {
            to_delete = new int[0];
        }
        // Called after every write, so queued connect, disconnect, remove and delete requests
        // apply to one write only.
        delete_last_connected = false;
    }

    /**
     * Gets an array of device ids. Bluetooth devices with
     * status 8 are placed at the end of the array.
     */
    protected int[] getDeviceIDs() {
        int index = 0;
        int[] ids;
        List btpaired = new ArrayList();

        // Locks the live table so the id count and the ids filled in stay consistent while other
        // threads read the same list.
        synchronized(accessories) {
            Set keys = accessories.keySet();
            Iterator liter = keys.iterator();
            ids = new int[keys.size()];

            while(liter.hasNext()) {
                int curKey = ((Integer)liter.next()).intValue();
                AccessoryDevice curDevice = getDevice(curKey);
                // Bluetooth devices with status 8 are held back and appended after all other ids,
                // keeping their relative iteration order.
                if((curDevice != null) && (curDevice instanceof BTDevice) && ((BTDevice)curDevice).getDeviceStatus() == DeviceConstants.DM_BT_DEVICE_ATTACHED) {
                    btpaired.add(new Integer(curKey));
                }else {
                    ids[index++] = curKey;
                }
            }

            // Every slot is filled: ids not held back plus the held-back ones add up to
            // keys.size().
            for(int i = 0; i < btpaired.size(); i++) {
                ids[index++] = ((Integer)btpaired.get(i)).intValue();
            }
        }

        return ids;
    }

    /**
     * Gets an AccessoryDevice from the list by device Id.
     *
     * @param deviceId int Id of the device to return.
     * @return AccessoryDevice or null if the device Id is not found.
     */
    public AccessoryDevice getDevice(int deviceId) {
        Integer devkey = new Integer(deviceId);

        if(accessories.containsKey(devkey)) {
            return (AccessoryDevice) accessories.get(devkey);
        }

        return null;
    }

    /**
     * The flag is cleared again by resetNativeVariables after the next write.
     */
    public void deleteLastConnected() {
        delete_last_connected = true;
    }

    /**
     * Remove a device from the list. Only USB accessory devices
     * can be removed via this method.
     *
     * @param deviceNumber int Id of the device.
     * @return boolean true if the removal was queued or false if the
     * device is not a USB device.
     */
    public boolean removeDevice(int deviceNumber) {
        if(getDevice(deviceNumber) instanceof USBDevice) {
            trace("Removing: " + deviceNumber);
            // Each queue grows by one slot per call, so queuing the same id twice stores it twice;
            // no duplicate check is made.
            int[] temp_remove = to_remove;
            to_remove = new int[temp_remove.length + 1];
            System.arraycopy(temp_remove, 0, to_remove, 0, temp_remove.length);
            to_remove[temp_remove.length] = deviceNumber;
            return true;
        }

        return false;
    }

    /**
     * Delete a BT device from the list. Only BT accessory devices
     * can be deleted via this method.
     *
     * @param deviceNumber int Id of the device.
     * @return boolean true if the deletion was queued or false if the
     * device is not a BT device.
     */
    public boolean deleteDevice(int deviceNumber) {
        if(getDevice(deviceNumber) instanceof BTDevice) {
            trace("Deleting: " + deviceNumber);
            int[] temp_delete = to_delete;
            to_delete = new int[temp_delete.length + 1];
            System.arraycopy(temp_delete, 0, to_delete, 0, temp_delete.length);
            to_delete[temp_delete.length] = deviceNumber;
            return true;
        }

        return false;
    }

    /**
     * Connect to a device from the list. Only BT accessory devices
     * can be connected via this method.
     *
     * @param deviceNumber int Id of the device.
     * @return boolean true if the connect request was queued or false if the
     * device is not a BT device.
     */
    public boolean connectDevice(int deviceNumber) {
        if(getDevice(deviceNumber) instanceof BTDevice) {
            trace("Connecting: " + deviceNumber);
            int[] temp_connect = to_connect;
            to_connect = new int[temp_connect.length + 1];
            System.arraycopy(temp_connect, 0, to_connect, 0, temp_connect.length);
            to_connect[temp_connect.length] = deviceNumber;
            return true;
        }

        return false;
    }

    /**
     * Queue a connect request for the given HFU device id
     * without checking the device type.
     *
     * @param hfuDeviceNumber int Id of the device.
     * @return boolean always true.
     */
    public boolean connectHFUDevice(int hfuDeviceNumber) {
        // Unlike connectDevice, the id need not be in the list, since the type check is skipped.
        trace("Connecting HFU : " + hfuDeviceNumber);
        int[] temp_connect = to_connect;
        to_connect = new int[temp_connect.length + 1];
        System.arraycopy(temp_connect, 0, to_connect, 0, temp_connect.length);
        to_connect[temp_connect.length] = hfuDeviceNumber;
        return true;
    }

    /**
     * Disconnect a device from the list. Only BT accessory devices
     * can be disconnected via this method.
     *
     * @param deviceNumber int Id of the device.
     * @return boolean true if the disconnect request was queued or false if the
     * device is not a BT device.
     */
    public boolean disconnectDevice(int deviceNumber) {
        if(getDevice(deviceNumber) instanceof BTDevice) {
            trace("Disconnecting: " + deviceNumber);
            int[] temp_disconnect = to_disconnect;
            to_disconnect = new int[temp_disconnect.length + 1];
            System.arraycopy(temp_disconnect, 0, to_disconnect, 0, temp_disconnect.length);
            to_disconnect[temp_disconnect.length] = deviceNumber;
            return true;
        }

        return false;
    }


    /**
     * Queue a disconnect request for the given HFU device id
     * without checking the device type.
     *
     * @param hfuDeviceNumber int Id of the device.
     * @return boolean always true.
     */
    public boolean disconnectHFUDevice(int hfuDeviceNumber) {
        trace("Disconnecting: " + hfuDeviceNumber);
        int[] temp_disconnect = to_disconnect;
        to_disconnect = new int[temp_disconnect.length + 1];
        System.arraycopy(temp_disconnect, 0, to_disconnect, 0, temp_disconnect.length);
        to_disconnect[temp_disconnect.length] = hfuDeviceNumber;
        return true;
    }

    /**
     * Gets a list of accessory devices of requested types.
     *
     * @param device_types int The or results of the accessory device types required.
     * @return List Returns a sorted list of AccessoryDevices of the asked for types.
     */
    public List getDevices(int device_types) {
        List list;

        synchronized(accessories) {
            Iterator iKeys = accessories.keySet().iterator();

            // DEVICE_ALL must match exactly; any other mask, even one with every type bit set,
            // takes the filtering branch, where analog headsets are never added.
            if(device_types == DEVICE_ALL) {
                list = getList(accessories);
            }else {
                list = new ArrayList();
                while(iKeys.hasNext()) {
                    AccessoryDevice curDevice = (AccessoryDevice)accessories.get(iKeys.next());

                    if(curDevice instanceof USBDevice) {
                        if((device_types & DEVICE_USB) == DEVICE_USB) {
                            list.add(curDevice);
                        }
                    }else if(curDevice instanceof BTDevice) {
                        if((device_types & DEVICE_BLUETOOTH) == DEVICE_BLUETOOTH) {
                            list.add(curDevice);
                        }
                    }else if(curDevice instanceof LineOutDevice){
                        if((device_types & DEVICE_LINE_OUT) == DEVICE_LINE_OUT) {
                            list.add(curDevice);
                        }
                    }else if(curDevice instanceof LineInDevice){
                        if((device_types & DEVICE_LINE_IN) == DEVICE_LINE_IN) {
                            list.add(curDevice);
                        }
                    }else {
                        // Devices of an unrecognised class are logged and left out of the result.
                        trace("instance of? " + curDevice.getClass().getName());
                    }
                }
            }
            // Sorting relies on AccessoryDevice being Comparable; it runs inside the lock because
            // the list was built from the live table.
            Collections.sort(list);
        }
        return list;
    }

    /*
     * Helper method.
     */
    private void commmitUpdatedList(List newList) {
        // The live table is replaced outright, so devices absent from the staged list disappear.
        accessories.clear();
        for(int i = 0; i < newList.size(); i++) {
            AccessoryDevice dev = (AccessoryDevice)newList.get(i);
            accessories.put(new Integer(dev.getDeviceID()), dev);
        }
        printDevices();
    }

    /*
     * Helper method.
     */
    private boolean processUpdate() {
        boolean isFCN = false;

        synchronized(accessories) {

            if(updatedAccessories != null) {

                // A size difference alone is enough to commit; the sorted element comparison below
                // is only needed when the sizes match.
                if(accessories.keySet().size() != updatedAccessories.keySet().size()) {
                    trace("Existing: " + accessories.keySet().size() +
                            " new: " + updatedAccessories.keySet().size() +
                            " Updating the hashtable.");
                    commmitUpdatedList(getList(updatedAccessories));
                    isFCN = true;

                }else {
                    List current = getList(accessories);
                    List updated = getList(updatedAccessories);
                    Collections.sort(current);
                    Collections.sort(updated);

                    if(!current.equals(updated)) {
                        trace("The lists aren't equal... Something has changed. Updating... ");
                        commmitUpdatedList(updated);
                        isFCN = true;
                    }
                }
                // The staged table is consumed by every update, so each setValue needs its own
                // fresh round of add calls.
                updatedAccessories.clear();
                updatedAccessories = null;

            }else {

                // With nothing staged, a setValue empties the current list but never reports a
                // change.
                if(accessories.keySet().size() > 0) {
                    accessories.clear();
                }

                trace("**********************got empty accessories list.");
            }

        }
        return isFCN;
    }

    /**
     * Add a device to this list. It is expected that all devices
     * for this list will be added prior to setting the value via
     * the "set value" method. When the value is set, the lists
     * are compared and various events are fired.
     *
     * @param dev AccessoryDevice The device to add.
     * @return boolean True if the device was added.
     */
    public boolean add(AccessoryDevice dev) {
        if (updatedAccessories == null) {
            updatedAccessories = new Hashtable();
        }
        Integer devkey = new Integer(dev.getDeviceID());
        // Hashtable.contains tests values, not keys, so an Integer key never matches here and a
        // repeated id replaces the earlier staged device through put.
        if (updatedAccessories.contains(devkey)) {
            ((AccessoryDevice)updatedAccessories.get(devkey)).setValues(dev);
        } else {
            updatedAccessories.put(devkey, dev);
        }
        return true;
    }

    /**
     * Reads four bytes big-endian starting at offset, e.g. {0x00,0x00,0x01,0x02} gives 258; needs
     * offset+4 <= b.length.
     */
    private int byteArrayToInt(byte[] b, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i + offset] & 0x000000FF) << shift;
        }
        return value;
    }

    /**
     * Sets the value of this list. If the value is unchanged but the staged
     * device list differs from the current one, the property is marked changed.
     */
    public boolean setValue(int value) {
        // The staged list is always processed first, even when the value alone already changes.
        boolean isFCN = processUpdate();
        if (getValue() != value) {
            super.setValue(value);
            // When the value itself changes, the base class handles notification, so the list-only
            // change flag is dropped to avoid a second report.
            isFCN = false;
        }
        if (isFCN)
            setPropertyChanged();

        return true;
    }

    /**
     * Is equal if both lists of accessories are the same.
     *
     * @param alp AccessoryListProperty The one to compare this one to.
     * @return boolean True if the lists are exactly the same.
     */
    public boolean isEqual(AccessoryListProperty alp) {
        int[] keys = getDeviceIDs();
        int[] nKeys = alp.getDeviceIDs();

        // The id arrays must match in the same order, so the same devices stored in another
        // iteration order can compare unequal.
        if(!Arrays.equals(keys, nKeys)) {
            return false;
        }

        for(int i = 0; i < keys.length; i++) {
            AccessoryDevice dev1 = getDevice(keys[i]);
            AccessoryDevice dev2 = alp.getDevice(keys[i]);

            if(!dev1.equals(dev2)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Gets a copy of this list.
     */
    public AccessoryListProperty getCopy() {
        return new AccessoryListProperty(this);
    }

    /*
     * Read the property from the input stream.
     */
    public void readAttributes(DataInput in) throws EOFException, IOException {
        // Reading sets the value and so also commits whatever devices were staged through add.
        setValue(in.readInt());
    }

    /*
     * Write the property to the output stream.
     */
    public void writeAttributes(DataOutput out) throws IOException {
        // The count is stored as a four-byte int, matching readAttributes.
        out.writeInt(accessories.keySet().size());
        resetNativeVariables();
    }

    private void printDevices() {
        List temp = getDevices(DEVICE_ALL);
        for(int i = 0; i < temp.size(); i++) {
            trace("(" + i + ") " + ((AccessoryDevice)temp.get(i)).toString());
        }
    }
}
