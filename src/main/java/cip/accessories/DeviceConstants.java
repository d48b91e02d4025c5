/*
 * Holds the integer codes for accessory devices: type flags, status values, class types and enable
 * modes, with two helpers that turn a status or class code into display text. The type flags are
 * single bits so they can be combined, with DEVICE_ALL covering the low eight bits. The private
 * constructor means the class is used only through its static members.
 */
package cip.accessories;

/** 
 * This class acts as a Constants containers for the
 * bluetooth device.
 * 
 */
public class DeviceConstants {
    
    /**
     * Sets all eight low bits, so ANDing it with any of the single-bit types below keeps that
     * type.
     */
    public static final int DEVICE_ALL = 0xFF;
    
    /* Mobility Device Types */
    public static final int DEVICE_ANALOG_HEADSET = 1;
    /**
     * Each type is a distinct power of two, so a mask such as DEVICE_USB | DEVICE_BLUETOOTH (2 | 8
     * = 10) tests both types with one bitwise AND.
     */
    public static final int DEVICE_USB = 2;
    public static final int DEVICE_SDIO =  4;
    public static final int DEVICE_BLUETOOTH = 8;
    public static final int DEVICE_LINE_OUT = 16;
    public static final int DEVICE_LINE_IN = 32;
    
    
    /* Mobility Constants for Device Statuses */
    public static final int DM_DEVICE_ACTIVE = 1;
    /**
     * Status codes are consecutive integers after DM_DEVICE_ACTIVE; statusToString turns them into
     * their names.
     */
    public static final int DM_DEVICE_INACTIVE = 2;
    public static final int DM_DEVICE_CONNECTED = 3;
    public static final int DM_DEVICE_REMOVED = 4;
    public static final int DM_DEVICE_DISABLED = 5;
    public static final int DM_DEVICE_POWER_REQ_FAILED = 6;
    public static final int DM_DEVICE_UNKNOWN = 7;
    public static final int DM_BT_DEVICE_ATTACHED = 8;
    public static final int DM_BT_DEVICE_DETTACHED = 9;
    public static final int DM_BT_DEVICE_ATTACHED_FAILED = 10;
    public static final int DM_BT_DEVICE_DETTACHED_FAILED = 11;
    public static final int DM_DEVICE_MAX_CONFIG_EXCEEDED = 12;
    public static final int DM_DEVICE_ERROR = 13;
    public static final int DM_DEVICE_NOT_CONFIGURED = 14;
    public static final int DM_DEVICE_WAITING = 15;
    public static final int DM_DEVICE_UPGRADING = 16;
    public static final int DM_DEVICE_NOT_SUPPORTED = 17;
    public static final int DM_DEVICE_INITIALIZING = 18;
    public static final int DM_DEVICE_MAX_LIMIT_EXCEEDED = 19;
    
    /**
     * USB Class types
     */
    static final int DM_USB_CLASS_AUDIO                 = 1;
    /**
     * The class codes and enable modes are package-private, unlike the public type and status
     * codes, so only code in cip.accessories can read them directly. USB, line, Bluetooth and
     * analog headset classes share one numeric space, which lets classToString switch on a single
     * int.
     */
    static final int DM_USB_CLASS_HID                   = 2;
    static final int DM_USB_CLASS_PHYSICAL              = 3;
    static final int DM_USB_CLASS_STILL_IMAGE           = 4;
    static final int DM_USB_CLASS_PRINTER               = 5;
    static final int DM_USB_CLASS_MASS_STORAGE          = 6;
    static final int DM_USB_CLASS_HUB                   = 7;
    static final int DM_USB_CLASS_CDC_DATA              = 8;
    static final int DM_USB_CLASS_SMART_CARD            = 9;
    static final int DM_USB_CLASS_CONTENT_SECURITY      = 0x10;
    static final int DM_USB_CLASS_VIDEO                 =  0xB;
    static final int DM_USB_CLASS_PERSONAL_HEALTHCARE   =  0x12;
    static final int DM_USB_CLASS_DIAGNOSTIC_DEVICE     = 0x13;
    static final int DM_USB_CLASS_WIRELESS_CONTROLLER   = 0x14;
    static final int DM_USB_CLASS_MISC                  = 0x15;
    static final int DM_USB_CLASS_APP_SPECIFIC          = 0x16;
    static final int DM_USB_CLASS_VENDOR_SPECIFIC       = 0x17;
    
    /**
     * Linout Class types
     */
    static final int DM_LINOUT_CLASS_LINEIN          = 0x20;
    static final int DM_LINOUT_CLASS_LINEOUT         = 0x21;
    
     /**
     * BT Class types
     */
    static final int DM_BT_CLASS_HEADSET            = 0x22;
    static final int DM_BT_CLASS_KEYBOARD            = 0x23;
    static final int DM_BT_CLASS_MOUSE              = 0x24;  
    /**
     * Code 0x25, between the Bluetooth mouse and smartphone codes, is taken by
     * DM_CLASS_ANALOG_HEADSET.
     */
    static final int DM_BT_CLASS_SMARTPHONE         = 0x26;
    static final int DM_BT_CLASS_COMPUTER            = 0x27;
    
    /**
     * BT_ENABLE_USER_ADMIN equals BT_ENABLE_USER_ONLY | BT_ENABLE_ADMIN_ONLY (1 | 2 = 3), so each
     * of the two lower modes is one bit.
     */
    static final int BT_DISABLE                    = 0x0000;
    static final int BT_ENABLE_USER_ONLY            = 0x0001;
    static final int BT_ENABLE_ADMIN_ONLY           = 0x0002;
    static final int BT_ENABLE_USER_ADMIN           = 0x0003;
    
    /**
     * Shares the "Headset" text with DM_BT_CLASS_HEADSET in classToString.
     */
    static final int DM_CLASS_ANALOG_HEADSET        = 0x25;
    
  
    /**
     * Returns a String that describes the status..
     * @param status The status for which to create a String
     * @return The String value of the status.
     */
    protected static String statusToString(int status) {
        String val;
        // Codes with no case, including 0 and negatives, fall to the default and get the same text
        // as DM_DEVICE_UNKNOWN (7), so callers cannot tell them apart by the string.
        switch(status) {
            case DM_DEVICE_ACTIVE:
                val = "DM_DEVICE_ACTIVE";
                break;
            case DM_DEVICE_INACTIVE:
                val = "DM_DEVICE_INACTIVE";
                break;
            case DM_DEVICE_CONNECTED:
                val = "DM_DEVICE_CONNECTED";
                break;
            case DM_DEVICE_REMOVED:
                val = "DM_DEVICE_REMOVED";
                break;
            case DM_DEVICE_DISABLED:
                val = "DM_DEVICE_DISABLED";
                break;
            case DM_DEVICE_POWER_REQ_FAILED:
                val = "DM_DEVICE_POWER_REQ_FAILED";
                break;
            case DM_DEVICE_UNKNOWN:
                val = "DM_DEVICE_UNKNOWN";
                break;
            case DM_BT_DEVICE_ATTACHED:
                val = "DM_BT_DEVICE_ATTACHED";
                break;
            case DM_BT_DEVICE_DETTACHED:
                val = "DM_BT_DEVICE_DETTACHED";
                break;
            case DM_BT_DEVICE_ATTACHED_FAILED:
                val = "DM_BT_DEVICE_ATTACHED_FAILED";
                break;
            case DM_BT_DEVICE_DETTACHED_FAILED:
                val = "DM_BT_DEVICE_DETTACHED_FAILED";
                break;
            case DM_DEVICE_MAX_CONFIG_EXCEEDED:
                val = "DM_DEVICE_MAX_CONFIG_EXCEEDED";
                break;
            case DM_DEVICE_ERROR:
                val = "DM_DEVICE_ERROR";
                break;
            case DM_DEVICE_NOT_CONFIGURED:
                val = "DM_DEVICE_NOT_CONFIGURED";
                break;
            case DM_DEVICE_WAITING:
                val = "DM_DEVICE_WAITING";
                break;
            case DM_DEVICE_NOT_SUPPORTED:
                val = "DM_DEVICE_NOT_SUPPORTED";
                break;
            case DM_DEVICE_INITIALIZING:
                val = "DM_DEVICE_INITIALIZING";
                break;
            case DM_DEVICE_MAX_LIMIT_EXCEEDED:
                val = "DM_DEVICE_MAX_LIMIT_EXCEEDED";
                break;
            default:
                val = "DM_DEVICE_UNKNOWN";
        }
    return val;
    } 
        
    /**
     * Returns a String that describes the classType.
     * @param classType The device classType for which to create a String
     * @return The String description of the device classType.
     */
    public static String classToString(int classType) {
        String val;
        // Only five codes get a description, with both headset codes falling into one shared case.
        switch(classType) {
            case DM_USB_CLASS_AUDIO:
                val = "Audio";
                break;
            case DM_USB_CLASS_MASS_STORAGE:
                val = "Mass Storage";
                break;
            case DM_BT_CLASS_HEADSET:
            case DM_CLASS_ANALOG_HEADSET:
                val = "Headset";
                break;
            case DM_USB_CLASS_HID:
                val = "Human Interface Devices";
                break;
            case DM_BT_CLASS_SMARTPHONE:
                val = "SmartPhone";
                break;
            default:
                // Any other class gives an empty string rather than null, so the result can be
                // shown or concatenated without a null check.
                val = "";
        } 
        return val;
    }  
    
    /**
     * Private constructor to prevent instantiation.
     */
    private DeviceConstants() {}
    
}
