package cip.sys;

public class NativeUpgradeService {



    static {

        try {

            // Any failure, including UnsatisfiedLinkError, is only printed, so the class still
            // initializes and the first native call fails instead.
            System.loadLibrary("NativeUpgradeService");
        } catch (Throwable t) {

            t.printStackTrace();

        }
    }
    // start states and download methods

    final static int STARTING = 255;
    /**
     * The start-state values 255 and 256 sit outside the 0–47 result range used by the codes
     * below, so a single int cannot be mistaken for both.
     */
    final static int NOT_STARTING = 256;
    /**
     * The download method codes 0–3 overlap the TFTPERR values numerically, so the meaning of a
     * value depends on which field or call returns it.
     */
    final static int TFTP_METHOD = 0;
    final static int HTTP_METHOD = 1;
    final static int PPID_METHOD = 2;
    final static int UNKNOWN_METHOD = 3;
    /* error codes */
    final static int TFTPERR_NOERR = 0; /* No error */
    final static int TFTPERR_ERRTXT = 1; /* Returning error.txt */
    final static int TFTPERR_FNOTFOUND = 2; /* File not found */
    /**
     * 3 is unused in this table.
     */
    final static int TFTPERR_ACCESS = 4; /* Access denied */
    final static int TFTPERR_DISKFULL = 5; /* Disk full */
    final static int TFTPERR_BADARGS = 6; /* Bad args */
    final static int TFTPERR_TIMEOUT = 7; /* No data select */
    final static int TFTPERR_GENERAL = 8; /* Something broke */
    final static int TFTPERR_CTL_NOTFOUND = 9; /* Control file missing */
    final static int TFTPERR_CTL_FILEAUTH = 10; /* Auth failure */
    final static int TFTPERR_WRITE = 11; /* Write failure */
    final static int TFTPERR_VFY_FAILED = 12; /* Image verification failed */
    final static int TFTPERR_VFY_FILE_NOT_ENCR = 13; /* Vfy-like failure */
    final static int TFTPERR_VFY_PKEY_MISMATCH = 14; /* Vfy-like failure */
    final static int TFTPERR_VFY_DECR_FAILED = 15; /* Vfy-like failure */
    final static int TFTPERR_NO_SERVER = 16; /* Could not open server */
    final static int TFTPERR_ILLTFTP = 17; /* Illegal TFTP operation */
    final static int TFTPERR_BADTID = 18; /* Bad transfer id */
    final static int TFTPERR_FEXISTS = 19; /* File exists */
    final static int TFTPERR_NOUSER = 20; /* No such user */
    final static int TFTPERR_STATUSTO = 21; /* No status, timed out */
    final static int TFTPERR_FORKFAILED = 22; /* fork() failure */
    final static int TFTPERR_CHKSUM = 23; /* Checksum failure */
    final static int TFTPERR_LONG_BLK = 24; /* Block limit not set */
    final static int TFTPERR_NETDOWN = 25; /* Network not up at startup */
    final static int TFTPERR_NOIPADDR = 26; /* Could not get IP address */
    final static int TFTPERR_NODNSSRVR = 27; /* Could not get DNS server */
    final static int TFTPERR_TOOMANY = 28; /* Too many connections */
    /* image agent errors */
    final static int IRES_NOAUTH = 29; /* No authorized systems at all */
    final static int IRES_CURRENT = 30; /* Image current; upgrade skipped */
    final static int IRES_BAD_LOADS = 31; /* Image file incorrect file sizes */
    final static int IRES_IMAGE_LOADED = 32; /* Img uploaded successfully */
    final static int IRES_IMAGE_PROG_ERR = 33; /* Prog to FLASH failure */
    final static int IRES_INVALID_NAME = 34; /* upgd using invalid bin file */
    final static int IRES_HWCOMPAT_FAILURE = 35; /* Hardware incompatibility */
    final static int IRES_SWCOMPAT_FAILURE = 36; /* Softw incompatibility */
    final static int IRES_INVALID_PERMISSION = 37; /* No DOWNLOAD permissions */
    final static int IRES_BAD_PROCESSING = 38; /* Problem during processing */

    /* Download Client Error */
    final static int DOWND_CLIENT_ERR = 39; /* Download Client Error */

    /* now for the non tftp states */

    final static int IMG_STATE_WAITING = 40; /* Waiting for download to start */
    final static int IMG_STATE_LOADING = 41; /* Image load going on*/
    final static int IMG_STATE_AUTH = 42; /* Authenticating the file */
    final static int IMG_STATE_DONE = 43; /* State machine is done */
    final static int IMG_STATE_ERROR = 44; /* Error while downloading */
    final static int IMG_STATE_SKIPPED = 45; /* Skip upload */

    /* Copy upgrade option. */
    final static int IMG_STATE_COPIED = 46;
    final static int IRES_CANCELLED = 47; /* Download Cancelled */

    protected native static boolean abort();

    protected native static boolean reversed();

    protected native static String activeLoad();

    protected native static String inActiveLoad();

    /**
     * The result is returned as an Object, so callers must cast to whatever type the native side
     * builds.
     */
    protected native static Object fetchLoad(String gwIp, String protocol, String imageFile, boolean fileAuth, String imageIndex);

    protected native static int upgradeLoad(String imageIndex);

    protected native static void init();

    protected native static void shutdown();

    protected native static Object getImageStatus();
}
