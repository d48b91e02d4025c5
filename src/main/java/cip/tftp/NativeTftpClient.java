/*
 * Declares the native TFTP operations behind this package, bound to the TftpNative library that
 * the static initializer loads, along with the security modes and error codes that cross that
 * boundary. The class is final and package-private, so only cip.tftp code can reach it.
 * getErrorReason turns an error code into a readable label.
 */
package cip.tftp;

/**
 * Allows an application to retrieve a file from a TFTP server.
 */
final class NativeTftpClient
{
    /* Security Modes */
    static final int SECURITY_NONE = 0;
    static final int SECURITY_AUTH = 1;
    static final int SECURITY_ENCR = 2;
    /* Error codes reported by the native client */
    static final int TFTPERR_NOERR             = 0;
    static final int TFTPERR_ERRTXT            = 1;
    static final int TFTPERR_FNOTFOUND         = 2;
    static final int TFTPERR_ACCESS            = 4;
    static final int TFTPERR_DISKFULL          = 5;
    static final int TFTPERR_BADARGS           = 6;
    static final int TFTPERR_TIMEOUT           = 7;
    static final int TFTPERR_GENERAL           = 8;
    static final int TFTPERR_CTL_NOTFOUND      = 9;
    static final int TFTPERR_CTL_FILEAUTH      = 10;
    static final int TFTPERR_WRITE             = 11;
    static final int TFTPERR_VFY_FAILED        = 12;
    static final int TFTPERR_VFY_FILE_NOT_ENCR = 13;
    static final int TFTPERR_VFY_PKEY_MISMATCH = 14;
    static final int TFTPERR_VFY_DECR_FAILED   = 15;
    static final int TFTPERR_NO_SERVER         = 16;
    static final int TFTPERR_NOIPADDR          = 17;
    static final int HTTP_NOERR = 18;

    static final String[] errorReason = {
        "Ok",
        "File Not Found",
        "Access Violation",
        "Disk Full",
        "Illegal TFTP Operation",
        "Unknown Transfer Id",
        "File Already Exists",
        "No Such User",
        "Excessive Packet Loss",
        "No Response",
        "Socket Error",
        "Local File Error",
        "Time Expired",
        "Canceled",
    };

    /**
     * Retrieves the reason associated with an Error code.
     *
     * @param code the error code associated with the failure.
     *
     * @return String representing the reason for the error.
     */
    public static String getErrorReason(int code) {
        // Each listed code yields its constant's own name; TFTPERR_NOERR and HTTP_NOERR both give
        // Success, and 3 or any unlisted code keeps this default, so getErrorReason(7) is
        // "TFTPERR_TIMEOUT" and getErrorReason(3) is "Unknown Reason".
        String reason = "Unknown Reason";
        switch (code)
        {
          case TFTPERR_NOERR:
          case HTTP_NOERR:             reason = "Success";                   break;
          case TFTPERR_ERRTXT:         reason = "TFTPERR_ERRTXT";            break;
          case TFTPERR_FNOTFOUND:      reason = "TFTPERR_FNOTFOUND";         break;
          case TFTPERR_ACCESS:         reason = "TFTPERR_ACCESS";            break;
          case TFTPERR_DISKFULL:       reason = "TFTPERR_DISKFULL";          break;
          case TFTPERR_BADARGS:        reason = "TFTPERR_BADARGS";           break;
          case TFTPERR_TIMEOUT:        reason = "TFTPERR_TIMEOUT";           break;
          case TFTPERR_GENERAL:        reason = "TFTPERR_GENERAL";           break;
          case TFTPERR_CTL_NOTFOUND:   reason = "TFTPERR_CTL_NOTFOUND";      break;
          case TFTPERR_CTL_FILEAUTH:   reason = "TFTPERR_CTL_FILEAUTH";      break;
          case TFTPERR_WRITE:          reason = "TFTPERR_WRITE";             break;
          case TFTPERR_VFY_FAILED:     reason = "TFTPERR_VFY_FAILED";        break;
          case TFTPERR_VFY_FILE_NOT_ENCR: reason = "TFTPERR_VFY_FILE_NOT_ENCR"; break;
          case TFTPERR_VFY_PKEY_MISMATCH: reason = "TFTPERR_VFY_PKEY_MISMATCH"; break;
          case TFTPERR_VFY_DECR_FAILED:   reason = "TFTPERR_VFY_DECR_FAILED"; break;
          case TFTPERR_NO_SERVER:      reason = "TFTPERR_NO_SERVER";         break;
          case TFTPERR_NOIPADDR:       reason = "TFTPERR_NOIPADDR";          break;
        }
        return reason;
    }

    /**
     * security_mode takes a SECURITY_* value, the same numbers as ITftp.TFTP_SECURE_*.
     */
    static native int read(String remote_host, String remote_file, String local_file, int security_mode, boolean usecache);
    /**
     * Unlike read, takes a key_file path and no security_mode.
     */
    static native int readAndCommonKeyVfy(String remote_host, String remote_file, String local_file, String key_file, boolean usecache);

    /**
     * The two flags are ints here, whereas ITftp.setTempTftpAddress takes booleans.
     */
    static native void setTempTftpAddress (int use_temp_addr,
                                           int use_backup_addr,
                                           String temp_addr,
                                           String backup_addr,
                                           String gateway,
                                           String subnet);

    /**
     * Changes the Type Of Service (ToS) field in the packets originating
     * from the TFTP client.
     */
    static native int changeTos(int new_tos);

    static native boolean init();

    static native void shutdown();

    static {
        try {
            // Runs once, when the class is initialized. Any Throwable is printed and swallowed, so
            // initialization succeeds even without the library; a later call to any native method
            // here would then fail with UnsatisfiedLinkError.
            System.loadLibrary("TftpNative");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
