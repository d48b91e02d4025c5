/*
 * Declares the codes shared by upgrade status objects: IMAGE_* phases with a parallel name table,
 * DOWNLOAD_METHOD_* codes, ERROR_* codes, and the read-only accessors that UpgradeStatus
 * implements. Callers compare the results of getStatus, getMethod and getError against these
 * constants.
 */
package cip.sys;

public interface UpgradeStatusIF {
    //upgradeStatus
    public static final int IMAGE_DOWNLOAD_START   = 0;
    public static final int IMAGE_DOWNLOAD_SUCCESS = 1;
    public static final int IMAGE_DOWNLOAD_FAIL    = 2;
    public static final int IMAGE_UPGRADE_SUCCESS  = 3;
    public static final int IMAGE_UPGRADE_CURRENT  = 4;
    /**
     * Indexed by the IMAGE_* values, so the entries must stay in order 0 to 4;
     * UPGRADE_STATUS_STRING[IMAGE_UPGRADE_SUCCESS] is "IMAGE_UPGRADE_SUCCESS".
     */
    public static final String [] UPGRADE_STATUS_STRING = { "IMAGE_DOWNLOAD_START",
                                                            "IMAGE_DOWNLOAD_SUCCESS",
                                                            "IMAGE_DOWNLOAD_FAIL",
                                                            "IMAGE_UPGRADE_SUCCESS",
                                                            "IMAGE_UPGRADE_CURRENT"};
    //downloadMethod
    public static final int DOWNLOAD_METHOD_TFTP = 0;
    public static final int DOWNLOAD_METHOD_HTTP = 1;
    public static final int DOWNLOAD_METHOD_PPID = 2;
    //upgradeError
    public static final int ERROR_NOERR             = 0;
    public static final int ERROR_ERRTXT            = 1;
    public static final int ERROR_FNOTFOUND         = 2;
    /**
     * No ERROR_* constant has the value 3, and UpgradeStatus.getError sends raw 3 to
     * ERROR_INTERNAL.
     */
    public static final int ERROR_ACCESS            = 4;
    public static final int ERROR_DISKFULL          = 5;
    public static final int ERROR_BADARGS           = 6;
    public static final int ERROR_TIMEOUT           = 7;
    public static final int ERROR_CTL_NOTFOUND      = 8;
    public static final int ERROR_CTL_FILEAUTH      = 9;
    public static final int ERROR_WRITE             = 10;
    public static final int ERROR_VFY_FAILED        = 11;
    public static final int ERROR_VFY_FILE_NOT_ENCR = 12;
    public static final int ERROR_VFY_PKEY_MISMATCH = 13;
    public static final int ERROR_VFY_DECR_FAILED   = 14;
    public static final int ERROR_NO_SERVER         = 15;
    public static final int ERROR_ILLTFTP           = 16;
    public static final int ERROR_FEXISTS           = 17;
    public static final int ERROR_NOUSER            = 18;
    public static final int ERROR_STATUSTO          = 19;
    public static final int ERROR_CHKSUM            = 20;
    public static final int ERROR_LONG_BLK          = 21;
    public static final int ERROR_NETDOWN           = 22;
    public static final int ERROR_NOIPADDR          = 23;
    public static final int ERROR_NODNSSRVR         = 24;
    public static final int ERROR_INTERNAL          = 25;
    public static final int ERROR_CANCELLED         = 26;
    public static final int ERROR_HWCOMPAT          = 27;

    public String getLoadId();

    public String getServer();

    /**
     * UpgradeStatus returns the method code exactly as passed to its constructor, without checking
     * it against DOWNLOAD_METHOD_*.
     */
    public int    getMethod();

    public String getActiveLoadId();

    public String getInactiveLoadId();

    /**
     * Returns an IMAGE_* value, not the raw status.
     */
    public int getStatus();

    /**
     * Returns an ERROR_* value; ERROR_INTERNAL (25) is the catch-all for raw codes UpgradeStatus
     * does not list.
     */
    public int getError();
}
