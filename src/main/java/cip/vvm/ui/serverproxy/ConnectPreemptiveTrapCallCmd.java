/*
 * Connects a preemptive trap call on the current server and reports failures with user error code
 * 32.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

public class ConnectPreemptiveTrapCallCmd extends ConnectingCommand
{
    void run() throws VMServerException
    {
        VMAppFactory.getServer().connectPreemptiveTrapCall();
    }

    int getUserErrorCode()
    {
        return 32;
    }
}
