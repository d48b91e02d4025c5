package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.GeneralDataLayerException;
import cip.vvm.applayer.InvalidMessageIDException;
import cip.vvm.applayer.VMServerException;
import cip.vvm.log.Log;

/**
 * A single operation sent to the voicemail server.
 */
public abstract class Command
{
	/**
	 * Base for every server operation; CommandHandler calls run(), then doFinally(), and maps
	 * failures through getErrorCodeForException().
	 */
	public static final String TAG = "Command";
	
    public static final int ERROR_CODE_APPLICATION_ERROR = -1;
    public static final int ERROR_CODE_INVALID_MESSAGE_ID = 331;
    public static final int ERROR_CODE_GENERAL_DATA_LAYER = 371;

    /**
     * Performs the call to the voicemail server.
     */
    abstract void run() throws VMServerException;

    /**
     * Code identifying this command when it fails.
     */
    abstract int getUserErrorCode();

    // Optional overrides
    /**
     * This method will be run after the command, regardless of the command's success.
     *
     * Derived classes should treat these methods as optional to implement.
     *
     */
    void doFinally()
    {
    }

    /**
     * When true, unavailable or inactive server errors and session loss return a fatal code
     * without failover, re-login or any message to the user.
     */
    boolean failSilently()
    {
        return false;
    }

    /**
     * Derived commands will override this method if they wish to return a different
     * application error code.
     */
    int getErrorCodeForException(VMServerException e)
    {
        Log.error(TAG, "getErrorCodeForException() exception: "+e.getMessage()+" thrown during Command: "+getUserErrorCode());
        // Subclass checks come first, since a general code would otherwise hide the specific one;
        // anything unmatched yields -1.
        if (e instanceof InvalidMessageIDException)
        {
            return ERROR_CODE_INVALID_MESSAGE_ID;
        }
		if (e instanceof GeneralDataLayerException)
        {
           return ERROR_CODE_GENERAL_DATA_LAYER;
        }

        return ERROR_CODE_APPLICATION_ERROR;
    }
}
