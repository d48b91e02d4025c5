package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.ConnectCallFailedException;
import cip.vvm.applayer.LineUnavailableException;
import cip.vvm.applayer.VMServerException;

/**
 * Base class for commands which connect a call to the VoiceMail Server.
 * Adds error codes for a failed call connection and for no available line.
 *
 */
public abstract class ConnectingCommand extends Command
{
    /**
     * These fields are public and non-final, so any code can change them while they are in use.
     */
    public static int ERROR_CODE_CONNECT_CALL_FAILED  = 121;
    public static int ERROR_CODE_NO_LINE_AVAILABLE    = 122;

    /**
     * Call-connection failures get their own codes; every other exception uses the base mapping.
     */
    int getErrorCodeForException(VMServerException ex)
    {
        if (ex instanceof ConnectCallFailedException)
        {
            return ERROR_CODE_CONNECT_CALL_FAILED;
        }
        else if (ex instanceof LineUnavailableException)
        {
            return ERROR_CODE_NO_LINE_AVAILABLE;
        }
        else
        {
            return super.getErrorCodeForException(ex);
        }
    }
}
