/*
 * Holds one USB accessory's names, mount point, class, product and vendor ids, status, power and
 * index, on top of the device id and timestamp kept by AccessoryDevice. Instances are built with
 * trimmed strings. getCopy takes a snapshot, setValues overwrites an instance in place from
 * another USBDevice, equals compares field by field, and toString renders a multi-line text block.
 */
package cip.accessories;

public class USBDevice extends AccessoryDevice {

	private String productName;
	private String manufacturer;
	private String mountpoint;
	private int deviceClass;
	private int productID;
	private int vendorID;
	private int deviceStatus;
	private int power;
	private int index;

	public USBDevice(int deviceID, String productName, String manufacturer,
			String mountpoint, int deviceClass, int productID, int vendorID,
			int deviceStatus, int power, int index, long timeStamp) {
		super(deviceID, timeStamp);
		// Each string is trimmed once here, so stored values have no leading or trailing
		// whitespace; a null argument makes trim throw NullPointerException.
		this.productName = productName.trim();
		this.manufacturer = manufacturer.trim();
		this.mountpoint = mountpoint.trim();
		this.deviceClass = deviceClass;
		this.productID = productID;
		this.vendorID = vendorID;
		this.deviceStatus = deviceStatus;
		this.power = power;
		this.index = index;
	}

	/**
	 * Used by getCopy. The strings are duplicated and not trimmed again, and every int field plus
	 * the inherited id and timestamp is carried over unchanged.
	 */
	protected USBDevice(USBDevice device) {
		super(device.getDeviceID(), device.getTimeStamp());
		this.productName = new String(device.getProductName());
		this.manufacturer = new String(device.getManufacturer());
		this.mountpoint = new String(device.getMountPoint());
		this.deviceClass = device.getDeviceClass();
		this.productID = device.getProductID();
		this.vendorID = device.getVendorID();
		this.deviceStatus = device.getStatus();
		this.power = device.getPower();
		this.index = device.getIndex();
	}

	/**
	 * The cast throws ClassCastException for any AccessoryDevice that is not a USBDevice. Unlike
	 * the copy constructor, this shares the source's String references, which is harmless because
	 * String is immutable.
	 */
	protected void setValues(AccessoryDevice device) {
		USBDevice devicex = (USBDevice) device;
		super.setValues(devicex.getDeviceID(), devicex.getTimeStamp());
		this.productName = devicex.getProductName();
		this.manufacturer = devicex.getManufacturer();
		this.mountpoint = devicex.getMountPoint();
		this.deviceClass = devicex.getDeviceClass();
		this.productID = devicex.getProductID();
		this.vendorID = devicex.getVendorID();
		this.deviceStatus = devicex.getStatus();
		this.power = devicex.getPower();
		this.index = devicex.getIndex();
	}

	/**
	 * Returns an independent object, so later setValues calls on this instance leave the copy
	 * unchanged.
	 */
	AccessoryDevice getCopy() {
		return new USBDevice(this);
	}

	public int getDeviceClass() {
		return deviceClass;
	}

	public String getMountPoint() {
		return mountpoint;
	}

	public String getProductName() {
		return productName;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public int getDeviceID() {
		return super.getDeviceID();
	}

	public int getVendorID() {
		return vendorID;
	}

	public int getProductID() {
		return productID;
	}

	public int getStatus() {
		return deviceStatus;
	}

	public int getPower() {
		return power;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Equal only when every field, including the inherited id and timestamp, matches, so readings
	 * with different timestamps are never equal. Null or any other type gives false.
	 */
	public boolean equals(Object o) {
		if (o instanceof USBDevice) {
			USBDevice usb = (USBDevice) o;
			return (getDeviceID() == usb.getDeviceID()
					&& getTimeStamp() == usb.getTimeStamp()
					&& getProductName().equals(usb.getProductName())
					&& getManufacturer().equals(usb.getManufacturer())
					&& getMountPoint().equals(usb.getMountPoint())
					&& getDeviceClass() == usb.getDeviceClass()
					&& getProductID() == usb.getProductID()
					&& getVendorID() == usb.getVendorID()
					&& getStatus() == usb.getStatus()
					&& getPower() == usb.getPower() && getIndex() == usb
					.getIndex());
		}
		return false;
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("USB \n");

		buff.append(super.toString() + "\n");
		buff.append("productName: " + productName + "\n");
		buff.append("manufacturer: " + manufacturer + "\n");
		// Class and status go through the inherited classToString and statusToString helpers,
		// while the other ints print as raw decimals.
		buff.append("deviceClass: " + classToString(deviceClass) + "\n");
		buff.append("productID: " + productID + "\n");
		buff.append("vendorID: " + vendorID + "\n");
		buff.append("deviceStatus: " + statusToString(deviceStatus) + "\n");
		buff.append("power: " + power + "\n");
		buff.append("mountpoint: " + mountpoint + "\n");
		// The last line uses '=' rather than ': ' and has no trailing newline.
		buff.append("index=" + index);
		return buff.toString();

	}

}
