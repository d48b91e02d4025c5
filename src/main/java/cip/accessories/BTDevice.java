/*
 * Holds one Bluetooth accessory record: name, class code, status, address and service link id, on
 * top of the id and timestamp kept by AccessoryDevice. getCopy returns a copy built by the copy
 * constructor, setValues overwrites every field from another record, and equals compares all seven
 * fields.
 */
package cip.accessories;

public class BTDevice extends AccessoryDevice {

	/**
	 * Class codes that BTDevData compares against getDeviceClass to set its device-type flags.
	 */
	public static final int CLASS_HEADSET 	    = 0x22;
	public static final int CLASS_KEYBOARD 		= 0x23;
	public static final int CLASS_MOUSE 		= 0x24;
	public static final int CLASS_SMARTPHONE 	= 0x26;
	public static final int CLASS_COMPUTER 	= 0x27;
	public static final int CLASS_ALL		    = 0xFF;
    
	private String name;
	private int deviceClass;
	private int deviceStatus;
	private String addr;
	private long slID;
	
    

	public BTDevice(int deviceID, String name, int deviceClass, int deviceStatus, long timeStamp, String addr, long slID) 
    {
        super(deviceID, timeStamp);
        this.name = name;
        this.deviceClass = deviceClass;
        this.deviceStatus = deviceStatus;
        this.addr = addr;
        this.slID = slID;
    }

    /**
     * Name and address are duplicated as new String objects, so a null name or address in the
     * source throws NullPointerException here.
     */
    protected BTDevice(BTDevice clone) {
        super(clone.getDeviceID(), clone.getTimeStamp());
        this.name = new String(clone.getName());
        this.deviceClass = clone.getDeviceClass();
        this.deviceStatus = clone.getDeviceStatus();
        this.addr = new String(clone.getDeviceAddr());
        this.slID = clone.getSLID();
  
    }

    /**
     * The argument is cast to BTDevice, so passing another AccessoryDevice subtype throws
     * ClassCastException. The strings are assigned by reference, unlike in the copy constructor.
     */
    void setValues(AccessoryDevice clone) {
        super.setValues(clone.getDeviceID(), clone.getTimeStamp());
        this.deviceClass = ((BTDevice)clone).getDeviceClass();
        this.deviceStatus = ((BTDevice)clone).getDeviceStatus();
        this.name = ((BTDevice)clone).getName();
        this.addr = ((BTDevice)clone).getDeviceAddr();
        this.slID= ((BTDevice)clone).getSLID();

    }


	
	public String getName() { return name; }
	public int getDeviceClass() { return deviceClass; }
	public int getDeviceStatus() { return deviceStatus; }
	public String getDeviceAddr() { return addr; }
	public long getSLID() { return slID; }
	
	AccessoryDevice getCopy()
	{
		return new BTDevice(this);
	}

	/**
	 * Every field must match, including timestamp and status. A null name or address in this
	 * object throws NullPointerException.
	 */
	public boolean equals(Object obj) {
        if (obj instanceof BTDevice) {
            BTDevice devobj = (BTDevice)obj;
			
            return (getDeviceID() == devobj.getDeviceID()
                && getTimeStamp() == devobj.getTimeStamp()
				&& name.equals(devobj.getName())
				&& deviceClass == devobj.getDeviceClass()
				&& deviceStatus == devobj.getDeviceStatus()
				&& addr.equals(devobj.getDeviceAddr())
                && slID == devobj.getSLID());
        }
        return false;
    }

	/**
	 * Class and status are rendered through classToString and statusToString; the address is not
	 * included.
	 */
	public String toString() {

        StringBuffer buf = new StringBuffer();
        
        buf.append("BTDevice \n");
		
		buf.append(super.toString() + "\n");
		
        buf.append("name: " + name + "\n");

        buf.append("deviceClass: " + classToString(deviceClass) + "\n");

        buf.append("deviceStatus: " + statusToString(deviceStatus) + "\n");

        buf.append("slID: " + slID + "\n");

        return buf.toString();
    }
	

}
