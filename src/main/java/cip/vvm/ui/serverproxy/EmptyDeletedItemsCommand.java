/*
 * Asks the current server to empty its deleted items. Failures map through the default Command
 * error codes and are identified by user error code 34.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Empties the deleted items on the server.
 *
 */
public class EmptyDeletedItemsCommand extends Command
{
     public EmptyDeletedItemsCommand()
    {
    }

    public void run() throws VMServerException
    {
        VMAppFactory.getServer().emptyDeletedItems();
    }

    public String toString()
    {
        return "EmptyDeletedItemsCommand";
    }

    public int getUserErrorCode()
    {
        return 34;
    }
}
