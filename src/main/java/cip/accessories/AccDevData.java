/*
 * Supplies default answers for accessory data objects, so concrete device types only override what
 * they support. Most getters return null, empty, zero or false, actions do nothing, and operations
 * count as idle. Its main shared logic is getDetailsData, which builds the localized label/value
 * rows that AccDetailsModel displays and scans by the name row. getDeviceId, getDeviceType and
 * update from AccDevDataIF are not implemented here, so each concrete subclass must provide them.
 * Info is the immutable row type, and classToString maps numeric class codes to localized text.
 */
package cip.accessories;

import cip.app.Feature;
import cip.l10n.PhraseTags;
import cip.logger.Level;

import java.util.List;
import java.util.Vector;

/**
 * This abstract class contains implementations of the default values for an accessory timeline data object.
 */
public abstract class AccDevData implements AccDevDataIF {
    
    /**
     * Position of this accessory among all devices; it starts at 1, and AccListModel subtracts one
     * from it to index KEM properties.
     */
    protected int instance = 1;
    private boolean checkMark = false;
    /**
     * Never changed in this class, so every accessory counts as active unless a subclass overrides
     * isActive.
     */
    private boolean isActive = true;

    public String getName() {
        return null;
    }    
    
    public String getDeviceClass() {
        return null;
    }
    
    public String getMac() {
        return null;
    }
    
    public String getManufacturerName(){
        return null;
    }  

    public String getMountPoint() {
        return null;
    }    
    
    public long getConnectedSLID() {
        return 0;
    }
    
    /**
     * Null by default; AccListModel.getFeatures returns this for the selected row, so subclasses
     * that need soft keys override it.
     */
    public Feature[] getFeatures()
    {
        return null;
    }
    
    public String getRightStatusText()
    { 
        return "";
    }

    public void setInstanceNum(int num) {
        this.instance = num;
    }
    
    public boolean isActive(){
        return isActive;
    }

    public int getInstanceNum() {
        return instance;
    }
    
    public void delete(){
        // default implementation is empty
    }
    
    public void connect(){
        // default implementation is empty
    }
    
    public void disconnect() {
        // default implementation is empty
    }

    public void remove() {
        // default implementation is empty
    }
    
    public boolean isCiscoCamera() {
        return false;
    }
    
    public boolean isBuiltInCamera(){
        return false;
    }

    public boolean isCiscoKEM() {
        return false;
    }

    public boolean isAddBTBtn(){
        return false;
    }
    
    public boolean isHeadset(){
        return false;
    }
    
    /**
     * Default true lets list actions such as delete, connect, disconnect and remove go ahead; a
     * subclass can return false to make AccListModel skip them.
     */
    public boolean isOpStatusIdle(){
        return true;
    }
    
    /**
     * Rows come out in a fixed order. The name row is always added, even with a null value.
     * Manufacturer and mount point are added only when non-null and non-empty, and device class
     * whenever it is non-null, even if empty. Device type and configured are always added with
     * fixed phrases. With every getter at its default the list has three rows: name with a null
     * value, device type and configured.
     */
    public List getDetailsData(){
        
        List list = new Vector();
        list.clear();
        
        String pname = (PhraseTags.getPhraseText(PhraseTags.NAME)+":");
        String pvalue = getName();
        list.add(new AccDevData.Info(pname,pvalue));
        
        pvalue = getManufacturerName();
        if(pvalue != null && !pvalue.equalsIgnoreCase("")){
            pname = (PhraseTags.getPhraseText(PhraseTags.ACCESSORY_MANUFACTURER)+":");
            list.add(new AccDevData.Info(pname,pvalue));
        }      

        pname = (PhraseTags.getPhraseText(PhraseTags.ACCESSORY_DEVICE_TYPE)+":");
        pvalue = PhraseTags.getPhraseText(PhraseTags.ACCESSORY_PERIPHERAL);
        
        list.add(new AccDevData.Info(pname,pvalue));
        
        pvalue = getDeviceClass();
        if (pvalue != null) {
            pname = (PhraseTags.getPhraseText(PhraseTags.ACCESSORY_DEVICE_CLASS)+":");
            list.add(new AccDevData.Info(pname,pvalue));
        }
        
        pvalue = getMountPoint();
        if(pvalue != null && !pvalue.equalsIgnoreCase("")){
            pname = (PhraseTags.getPhraseText(PhraseTags.ACCESSORY_MOUNT_POINT)+":");
            list.add(new AccDevData.Info(pname,pvalue));
        }
        
        pname = (PhraseTags.getPhraseText(PhraseTags.ACCESSORY_CONFIGURED)+":");
        pvalue = PhraseTags.getPhraseText(PhraseTags.Yes);
        list.add(new AccDevData.Info(pname,pvalue));        

        return list;
    }
    
    public boolean isDeviceRemoved(){
        return false;
    }

    public void setCheckMark(boolean checkMark) {
        this.checkMark = checkMark;
    }

    public boolean getCheckMark() {
        return this.checkMark;
    }

    public boolean isKEMHUB() {
        return false;
    }

    public String getProductName() {
        return "";
    }


    /**
     * This class contains a name and a value representing a piece detailed information for a timeline.
     */
    public static final class Info {

        public Info(String name, String value) {
            this._name = name;
            this._value = value;
        }

        public String getName() {
            return _name;
        }

        public String getValue() {
            return _value;
        }

        /**
         * Two rows are equal when both name and value match by String.equals.
         */
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj instanceof Info) {
                Info other = (Info) obj;
                if (this._name.equals(other._name) && this._value.equals(other._value)) {
                    return true;
                }
            }
            return false;
        }

        private String _name;
        private String _value;
    }
    
    /**
     * Convert the device class as an int to a localized string
     */
    public static String classToString(int deviceClass)
    {        
        // Unlisted codes are logged at debug level and return an empty string rather than failing.
        switch(deviceClass)
        {
            case 1:
                return PhraseTags.getPhraseText(PhraseTags.ACCESSORY_CLASS_AUDIO);
          
            case 2:
                return PhraseTags.getPhraseText(PhraseTags.ACCESSORY_CLASS_HID);

                
            case 6:
                return PhraseTags.getPhraseText(PhraseTags.ACCESSORY_CLASS_MS);

            case 7: 
                return PhraseTags.getPhraseText(PhraseTags.ACCESSORY_CLASS_HUB);
              
            case 34: 
                return PhraseTags.getPhraseText(PhraseTags.ACCESSORY_CLASS_HDSET);

            case 37:
                return PhraseTags.getPhraseText(PhraseTags.ACCESSORY_ANALOG_HDSET);

            case 38:
                return PhraseTags.getPhraseText(PhraseTags.ACCESSORY_CLASS_SMART_PHONE);
                
            case 39:
                return PhraseTags.getPhraseText(PhraseTags.BTPBAP_OTHER);
                
            default: 
            {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug("DeviceConstants",
                                                      " ",
                                                      "classToString Unknown Class:" + deviceClass);
                }
                return "";
            }
        }
    }    
}
