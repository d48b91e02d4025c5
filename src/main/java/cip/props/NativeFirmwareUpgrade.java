/*
 * Declares the native firmware upgrade calls and the integer result codes used with them. The
 * static initializer loads the "Properties" native library when the class is first used. A load
 * failure is only printed, so class initialization still completes.
 */
package cip.props;

final class NativeFirmwareUpgrade
{
    static final int AUTHENTICATION_FAILED =	20;
    static final int NO_FILES_CHANGED =		21;
    static final int UPDATE_COMPLETE	=	22;
    static final int PROGRAM_ERROR =		25;
    static final int FILE_NOT_FOUND =		26;
    static final int INCORRECT_LOAD_NAME =	27;
    static final int TFTPERR_ACCESS = 		28;
    static final int TFTPERR_DISKFULL = 	29;
    static final int TFTPERR_TIMEOUT =		30;
    static final int UPDATE_NOW_EXIT_VM =	31;
    static final int TFTPERR_ERRNO	=	32;
    static final int HWCOMPAT_FAILURE	=	33;

    private NativeFirmwareUpgrade()
    {
    }

    static
    {
	try
	{
	    System.loadLibrary("Properties");
	}
	catch (Throwable t)
	{
	    t.printStackTrace();
	}
    }

    static native int upgradeFirmware(String tftpAddress, String baseName, String exitScratchBuffer);
    static native int getUpgradeExitCode();
}
