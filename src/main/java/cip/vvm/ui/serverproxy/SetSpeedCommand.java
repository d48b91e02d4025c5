/*
 * Carries a playback speed as a Command that VoicemailServerProxy.setSpeed runs as a blocking
 * command.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

public class SetSpeedCommand extends Command
{

    /**
     * The initial value of 100 is always overwritten by the only constructor.
     */
    int speed = 100;

    public SetSpeedCommand( int speed )
    {
        this.speed = speed;
    }

    /* @see cip.vvm.ui.serverproxy.Command#run()
     */
    public void run() throws VMServerException
    {
        VMAppFactory.getServer().setSpeed( speed );
    }

    public String toString()
    {
        return "GetSpeedCommand : speed=" + speed; 
    }

    public int getSpeed()
    {
        return speed; 
    }

    public int getUserErrorCode()
    {
        return 19; 
    }

}
