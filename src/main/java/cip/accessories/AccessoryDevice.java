package cip.accessories;

import cip.util.TimeFormat;

import java.util.Date;

/**
 * Abstract base Accessory device. The base class holds the timestamp and device id. All other data 
 * is to be stored and accessed in child classes.
 */
public abstract class AccessoryDevice implements Comparable {
	
	/**device id*/
	private int deviceID; 
	
	/**timestamp*/
    private long timestamp;
    
    /**
     * Construct a new device.
     * @param deviceid device id
     * @param timestamp timestamp
     */
    public AccessoryDevice(int deviceid, long timestamp) {
        this.setValues(deviceid, timestamp);
    }
    
    /**
     * Set values of device. Object definition is handled in child classes.
     * @param deviceid  The device id.
     * @param timestamp The timestamp of object creation.
     */
    protected void setValues(int deviceid, long timestamp) {
        this.deviceID = deviceid;
        this.timestamp = timestamp;
    }

    /**
     * Get the device id of this accessory device. 
     * @return  The device id.
     */
    public int getDeviceID() {
        return this.deviceID;
    }
    
    /**
     * Get the timestamp.
     * @return  The timestamp of object build.
     */
    public long getTimeStamp() {
        return this.timestamp;
    }
    
    /** 
     * Convert to a class string.
     * @param dclass    The device class.
     * @return          The device class type as string.
     */
    protected String classToString(int dclass) {
    	return AccDevData.classToString(dclass);
    }
    
    /**
     * Convert to a status string.
     * @param dstatus   The device status.
     * @return          The status as string.
     */
    protected String statusToString(int dstatus) {
    	return DeviceConstants.statusToString(dstatus);
    }
    
    /**
     * Compare one device to another. Note, to compare both child classes 
     * must extend AccessoryDevice.
     *      
     * @param toCompare The device to compare against this one.
     * @return          Return 1 if this timestamp is later than the one of <code>toCompare</code>, 0 if equal, else -1
     * 
     * @see     #getTimeStamp()
     */
    public int compareTo(Object toCompare) {
        // Throws ClassCastException when the argument is not an AccessoryDevice. Equal timestamps
        // return 0.
        AccessoryDevice cmp = (AccessoryDevice) toCompare;

        if (this.getTimeStamp() > cmp.getTimeStamp())
            return 1;
        else if (this.getTimeStamp() == cmp.getTimeStamp())
            return 0;
        else
            return -1;
    }
    
    /**
     * Returns a copy of this device with all values set from this device.
     * 
     * @return The Copy of this device.
     */
    abstract AccessoryDevice getCopy();
    
    /**
     * Sets the values from the passed device into this device. The passed in object must 
     * match the type of this object.
     * 
     * @param from  The device filled with values to create this device.
     * 
     * @see #getCopy()
     */
    abstract void setValues(AccessoryDevice from);
    
    
    /**
     * Converts object to a string.
     * @return  The object as a string.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // The ID is printed in hex, for example 255 as "ff".
        sb.append("DeviceID: " + Integer.toHexString(this.deviceID)
                + "\n");
        sb.append("timestamp: " + TimeFormat.formatDateTimeString(new Date(this.timestamp), true) + "\n");

        return sb.toString();
    }
    
}
