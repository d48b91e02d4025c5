package cip.accessories;

/**
 * This class represents an Analog Headset device 
 *
 */
public class AnalogHeadsetDevice extends AccessoryDevice {

    private int deviceStatus = 0;    
    private int deviceClass = 0;

    /**
     * Constructor for Analog Headset class
     *
     * @param deviceId - Device Identifier for Analog Headset
     * @param deviceType - Type of Analog device connected
     * @param status - Indicates the device status
     * @param stamp - time at which device object was created
     *
     */
    public AnalogHeadsetDevice(int deviceId, int deviceType, int status, long stamp) {
        super(deviceId, stamp);
        deviceClass = deviceType;
        deviceStatus = status;
    }

    /**
     * Copy constructor used by getCopy; copies the id, time stamp, class and status.
     */
    protected AnalogHeadsetDevice(AnalogHeadsetDevice toCopy) {
        super(toCopy.getDeviceID(), toCopy.getTimeStamp());
        this.deviceClass = toCopy.getDeviceClass();
        this.deviceStatus = toCopy.getDeviceStatus();
    }

    /**
     * Get the Device Class
     *
     */
    public int getDeviceClass() {
        return deviceClass;
    }

    /**
     * Get the Device Status
     *      
     */
    public int getDeviceStatus() {
        return deviceStatus;
    }


    /**
     * Gets a copy of the analog headset device
     */
    AccessoryDevice getCopy() {
        return new AnalogHeadsetDevice(this);
    }

    /* 
     * Set the properties from another device
     * 
     */
    void setValues(AccessoryDevice toSet) {
        super.setValues(toSet.getDeviceID(), toSet.getTimeStamp());
        // The cast throws if toSet is not an AnalogHeadsetDevice; the list only passes devices
        // stored under the same id.
        this.deviceClass = ((AnalogHeadsetDevice)toSet).getDeviceClass();
        this.deviceStatus = ((AnalogHeadsetDevice)toSet).getDeviceStatus();            
    }


    /**
     * Checks for equality of this object and a given object.
     *
     * @param obj Object The object to check.
     * @return boolean True if the objects are the same.
     */
    public boolean equals(Object obj) 
    {
        if (obj instanceof AnalogHeadsetDevice) {
            AnalogHeadsetDevice toEqual = (AnalogHeadsetDevice)obj;
            // All four fields must match, including the time stamp, so the same headset reported
            // again with a new stamp counts as a change.
            if (getDeviceID() == toEqual.getDeviceID() &&
                getTimeStamp() == toEqual.getTimeStamp() &&
                deviceClass == toEqual.getDeviceClass() &&
                deviceStatus == toEqual.getDeviceStatus()              
                    ){
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the status of the accessory device.
     */
    public int getStatus() {
        return deviceStatus;
    }
    
    /**
     * Gets the dump of the analog device
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(new String("AnalogHeadsetDevice \n"));
        sb.append(new String(super.toString() + "\n"));
        sb.append(new String("deviceClass: " + classToString(deviceClass) + "\n"));
        sb.append(new String("deviceStatus: " + statusToString(deviceStatus) + "\n"));                          
        return sb.toString();
    }
    
    
    
}
