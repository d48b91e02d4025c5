package cip.accessories;

import cip.app.Feature;

import java.util.List;

/**
 * This interface is implemented for each type of device available.
 */
public interface AccDevDataIF {

    /**
     * Get the display name for this accessory device.
     *
     * @return Name of the device.
     */
    String getName();

    /**
     * Return the deviceId that originated the connected accessory.
     */
    int getDeviceId();

    /**
     * Get the device type for this accessory device.
     *
     * @return Device Type.
     */
    public int getDeviceType();

    /**
     * Get the device class for this accessory device.
     *
     * @return Device Class.
     */
    String getDeviceClass();

    /**
     * Get the MAC address for this accessory device.
     *
     * @return MAC Address.
     */
    String getMac();

    /**
     * get the Manufacturer Name
     */
    String getManufacturerName();

    /**
     * Get the MountPoint for this accessory device.
     *
     * @return Mount point.
     */
    String getMountPoint();

    /**
     * Get the connected device Id.
     *
     * @return the connected slid if available else 0.
     */
    long   getConnectedSLID();

    /**
     * Get the instance number indicating the ordering of this accessory
     * in the list of all possible devices
     */
    int getInstanceNum();

    /**
     * Get the List of Features associated with this accessory device.
     */
    Feature[] getFeatures();

    /**
     * Set the instance number
     */
    void setInstanceNum(int instance);

    /**
     * Get the right side status that is appended to the name of the
     * accessory.
     */
    String getRightStatusText();

    /**
     * AccListModel uses this value as the enabled state of the row.
     */
    boolean getCheckMark();

    /**
     * Marks or unmarks the accessory, e.g. as the default headset.
     */
    void setCheckMark(boolean checkMark);

    /**
     * If an accessory does not have a way to be deleted via an operation it
     * should do the local/memory delete. Otherwise it should call the proper
     * operation to delete.
     */
    void delete();

    /**
     * If the device has a corresponding operation for connection,
     * call that operation.
     */
    void connect();

    /**
     * If the device has a corresponding operation for disconnection,
     * call that operation.
     */
    void disconnect();

    /**
     * If the device has a corresponding operation for removal,
     * call that operation.
     */
    void remove();

    /**
     * Whether true means the data changed is not established by the code shown here.
     */
    boolean update(AccessoryDevice ad);

    /**
     *
     * @return whether this device is a CiscoCamera
     */
    boolean isCiscoCamera();

    /**
     *
     * @return whether this device is builtin camera
     */
    boolean isBuiltInCamera();

    /**
     *
     * @return whether this device is a CiscoKEM
     */
    boolean isCiscoKEM();
    /**
     *
     * @return whether this device is the add BT Headset button
     */
    boolean isAddBTBtn();
    /**
     *
     * @return whether this device is a headset
     */
    boolean isHeadset();
    /**
     * Make sure long running action is not in progress.
     * @return whether the accessory is nor being changed due to previous action in progress
     */
    boolean isOpStatusIdle();

    /**
     *
     * @return the accessory status as a list of information
     */
    List getDetailsData();

    /**
     *
     * @return whether the accessory is removed
     */
    boolean isDeviceRemoved();

    /**
     * AccListModel uses this value as the editable state of the row.
     */
    boolean isActive();

    boolean isKEMHUB();

    String getProductName();

}
