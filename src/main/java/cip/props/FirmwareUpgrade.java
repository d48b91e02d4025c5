/*
 * Static front over NativeFirmwareUpgrade that also holds named integer codes; it cannot be
 * instantiated, and both methods return the native call's result unchanged.
 */
package cip.props;

/**
 * Class that contains the firmware upgrade methods.
 */
public class FirmwareUpgrade {
    /**
     * The values are not listed in numeric order, and 23 and 24 have no name here.
     */
    public final static int AUTHENTICATION_FAILED = 20;
    public final static int NO_FILES_CHANGED = 21;
    public final static int UPDATE_COMPLETE = 22;
    public final static int PROGRAM_ERROR = 25;
    public final static int FILE_NOT_FOUND = 26;
    public final static int INCORRECT_LOAD_NAME = 27;
    public final static int TFTP_TIMEOUT = 30;
    public final static int TFTP_DISKFULL = 29;
    public final static int TFTP_ACCESS = 28;
    public final static int UPDATE_NOW_RESET = 31;
    public final static int TFTP_ERRNO = 32;
    public final static int HWCOMPAT_FAILURE = 33;
    public final static int LOAD_SERVER_ERROR = 100;

    private FirmwareUpgrade() {
        // Don't allow instantiation
    }

    public final static int getUpgradeExitCode() {
        return NativeFirmwareUpgrade.getUpgradeExitCode();
    }    

    /**
     * Passes the directory, server name and password straight to the native call and returns its
     * int result.
     */
    public final static int upgradeFirmware( String fileDirectory, String serverName, String password)
    {
        return NativeFirmwareUpgrade.upgradeFirmware( fileDirectory, serverName, password);
    }
}
