package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Deletes messages on the server. An invalid message ID during the delete
 * is treated as a successful operation.
 *
 */
public class DeleteMessageCommand extends Command
{
    MsgDeleteType deleteType;
    Messages messages;

    /** The messages to be deleted. */
    DeleteMessageCommand(Messages messages, MsgDeleteType type)
    {
        this.messages = messages;
        deleteType = type;
    }

    /** deletes a list of messages. */
    public void run() throws VMServerException
    {
        VMAppFactory.getServer().deleteMessages(messages, deleteType);
    }

    public String toString()
    {
        // Used in log lines; the messages object is printed with its own toString().
        return "DeleteMessageCommand: deleteType=" + deleteType
                + " messages=" + messages;
    }

    public int getUserErrorCode()
    {
        // Fixed code for this command; CommandHandler also uses the class type to treat an invalid
        // message ID as success.
        return 29;
    }
}
