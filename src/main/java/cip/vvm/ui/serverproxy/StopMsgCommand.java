/*
 * Command that VoicemailServerProxy.stopMessage runs blocking when no other stop is already in
 * progress.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

public class StopMsgCommand extends Command 
{

    /**
     * Forwarded to the server's stopMessage; true also asks for the call to be hung up.
     */
    private boolean hangup;
    
    public StopMsgCommand( boolean hangup )
    {
        this.hangup = hangup;
    }

    public void run() throws VMServerException
    {
        VMAppFactory.getServer().stopMessage( hangup );
    }

    public String toString()
    {
        return "StopMsgCommand";
    }

    public int getUserErrorCode()
    {
        return 20; 
    }

}
