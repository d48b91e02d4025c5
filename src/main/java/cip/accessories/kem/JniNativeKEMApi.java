package cip.accessories.kem;

/**
 * Static bindings to the NativeKEMManager library; a failed load is only printed and surfaces as
 * UnsatisfiedLinkError on first use.
 */
public class JniNativeKEMApi
{
    static {
        try {
            System.loadLibrary("NativeKEMManager");
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Event codes must equal the native manager values noted beside each one.
     */
    static final int EV_ONLINE = 1;                         // assigned value of KEM_MGR_ONLINE
    static final int EV_OFFLINE = 2;                        // assigned value of KEM_MGR_OFFLINE
    static final int EV_ADJUST_BRIGHTNESS = 3;              // assigned value of KEM_MGR_ADJUST_BRIGHTNESS
    static final int EV_LOADINFO = 4;                       // assigned value of KEM_MGR_LOADINFO

    static final int EV_KEYRESEALSED = 16;                  // assigned value of KEY_ID::KEM_MGR_KEYRESEALSED
    static final int EV_KEYPRESSED = 17;                    // assigned value of KEY_ID::KEM_MGR_KEYPRESSED

    /**
     * Status codes come from the native side; 0xFF marks an unknown status.
     */
    static final int STATUS_OFFLINE = 0x00;                 // Key Expansion Module is offline
    static final int STATUS_ONLINE = 0x01;                  // Key Expansion Module is online
    static final int STATUS_UPGRADE = 0x02;                 // Key Expansion Module is under upgrade
    static final int STATUS_OUTOFSERVICE = 0x03;            // Key Expansion Module is out of service
    static final int STATUS_NOT_CONFIGURED = 0x04;          // Key Expansion Module is not configured yet
    static final int STATUS_ONLINE_NOT_REG = 0x05;          // Key Expansion Module is not registered
    static final int STATUS_UNKNOWN = 0xFF;                 // Key Expansion Module status is unknown

    // cannot by instantiated
    private JniNativeKEMApi() {}

    static native int init(int hEvt);
    static native void inService(String name, int keys, String portName,
        int connStatus);
    static native void outOfService();
    static native void setText(int line, int column, String text, boolean isColumnType);
    static native void setTextImage(int line, int column, int width, int height, byte[] bitmap);
    /**
     * The long argument list must line up one to one with the native signature.
     */
    static native void setState(int line, int key, int notification, int filter, int duration, int callCount, int offTime, int onTime, int fallback, byte[] softLabel);
    static native void adjustBrightness(int key, int keyLightBrightness);
    static native void setAlignedType(int num, int type);
    static native void displayOn(boolean bColumn);
    static native int pressKey(int pagekey, int keyid);
    static native int shutDown();
    static native int startStatusManager();
    static native int processStatusEvent();
    static native int stopStatusManager();
    static native int setColumnType(int col, int type);
}
