/*
 * Wraps one raw upgrade or download status code, together with the load names and server involved,
 * and translates that code on demand into the IMAGE_* phase and ERROR_* values declared in
 * UpgradeStatusIF. The constructor sets every field and no method changes them afterwards, so
 * getStatus and getError recompute their mappings from the same raw code on every call. The raw
 * code has no getter of its own; only the two mapped views and toString expose it.
 */
package cip.sys;

import cip.util.StringUtil;

public class UpgradeStatus implements UpgradeStatusIF{
    private String load;
    private int    status;
    private int    method;
    private String serverUsed;
    private String activeLoad;
    private String inActiveLoad;
    /**
     * Only chooses between the two success results in getStatus; getError ignores it.
     */
    private boolean isUpgradeRequest;

    private static final String LOAD_SUFFIX = ".loads";
    //
    // Constructors
    //
    public UpgradeStatus(String loadName,
                         int status,
                         int method,
                         String serverUsed,
                         String activeLoadName,
                         String inActiveLoadName,
                         boolean isUpgradeRequest) {
        this.status = status;
        this.method = method;
        this.serverUsed = serverUsed;
        this.isUpgradeRequest = isUpgradeRequest;
        // Each load name passes through StringUtil.replaceText with LOAD_SUFFIX and an empty
        // replacement before it is stored, so the three load getters return the edited names
        // rather than the arguments as given.
        this.load = StringUtil.replaceText(loadName,LOAD_SUFFIX,"");
        this.activeLoad = StringUtil.replaceText(activeLoadName,LOAD_SUFFIX,"");
        this.inActiveLoad = StringUtil.replaceText(inActiveLoadName,LOAD_SUFFIX,"");
    }

    // ---------------------------------------------------------------------
    // debug
    // ---------------------------------------------------------------------
    public String toString() {
        // Prints the mapped values from the getters, not the raw code, so raw 12 shows as status=2
        // and error=11.
        StringBuffer buf = new StringBuffer("UpgradeStatus:\n");
        buf.append("isUpgradeRequest="+isUpgradeRequest+"\n");
        buf.append("load="+getLoadId()+"\n");
        buf.append("status="+getStatus()+"\n");
        buf.append("method="+getMethod()+"\n");
        buf.append("server="+getServer()+"\n");
        buf.append("activeLoad="+getActiveLoadId()+"\n");
        buf.append("inactiveLoad="+getInactiveLoadId()+"\n");
        buf.append("error="+getError()+"\n");
        return buf.toString();
    }
    // ---------------------------------------------------------------------
    // Methods
    // ---------------------------------------------------------------------
    public String getLoadId() { return load; }
    public String getServer() { return serverUsed; }
    public int getMethod() { return method; }
    public String getActiveLoadId() { return activeLoad; }
    public String getInactiveLoadId() { return inActiveLoad; }

    /**
     * Collapses the raw code into an IMAGE_* phase: raw 0 or 30 gives IMAGE_UPGRADE_SUCCESS (3)
     * when isUpgradeRequest is set and IMAGE_DOWNLOAD_SUCCESS (1) otherwise, 256 gives
     * IMAGE_UPGRADE_CURRENT, 255 gives IMAGE_DOWNLOAD_START, and every other value, negative ones
     * included, gives IMAGE_DOWNLOAD_FAIL.
     */
    public int getStatus() {

        switch (status){
            case 0:
            case 30:   // TFTP OK
                return isUpgradeRequest?IMAGE_UPGRADE_SUCCESS:IMAGE_DOWNLOAD_SUCCESS;
            case 256 :
                return IMAGE_UPGRADE_CURRENT;
            case 255 :
                return IMAGE_DOWNLOAD_START;
            default :   // Probably an error of some kind or another
                return IMAGE_DOWNLOAD_FAIL;
        }
    }

    /**
     * The two numberings match only for raw 0, 1, 2 and 4 to 7; raw 3, 8, 18 and 22 fold into
     * ERROR_INTERNAL, raw 9 to 17 drop by one (raw 9 gives ERROR_CTL_NOTFOUND, 8), raw 19 to 21 by
     * two, and raw 23 to 27 by three (raw 27 gives ERROR_NODNSSRVR, 24).
     */
    public int getError() {
        switch (status)
        {
          // Raw 0 is a successful transfer and yields ERROR_NOERR.
          case 0:    // TFTP OK
              return ERROR_NOERR;
          case 35:   // HW Incompatible
              return ERROR_HWCOMPAT;
          case 1:
              return ERROR_ERRTXT;
          case 2:
              return ERROR_FNOTFOUND;
          case 4:
              return ERROR_ACCESS;
          case 5:
              return ERROR_DISKFULL;
          case 6:
              return ERROR_BADARGS;
          case 7:
              return ERROR_TIMEOUT;
          case 8:
              return ERROR_INTERNAL;
          case 9:
              return ERROR_CTL_NOTFOUND;
          case 10:
              return ERROR_CTL_FILEAUTH;
          case 11:
              return ERROR_WRITE;
          case 12:
              return ERROR_VFY_FAILED;
          case 13:
              return ERROR_VFY_FILE_NOT_ENCR;
          case 14:
              return ERROR_VFY_PKEY_MISMATCH;
          case 15:
              return ERROR_VFY_DECR_FAILED;
          case 16:
              return ERROR_NO_SERVER;
          case 17:
              return ERROR_ILLTFTP;
          case 18:
              return ERROR_INTERNAL;
          case 19:
              return ERROR_FEXISTS;
          case 20:
              return ERROR_NOUSER;
          case 21:
              return ERROR_STATUSTO;
          case 22:
              return ERROR_INTERNAL;
          case 23:
              return  ERROR_CHKSUM;
          case 24:
              return ERROR_LONG_BLK;
          case 25:
              return ERROR_NETDOWN;
          case 26:
              return ERROR_NOIPADDR;
          case 27:
              return ERROR_NODNSSRVR;
          case 47:    //Receive Canceled
              return ERROR_CANCELLED;
          // Raw 0 and 255 are the only values that yield ERROR_NOERR.
          case 255 :    // Other completion code of success or failure
              return ERROR_NOERR;
          default:
              return ERROR_INTERNAL; // all other errors
        }
    }
}
