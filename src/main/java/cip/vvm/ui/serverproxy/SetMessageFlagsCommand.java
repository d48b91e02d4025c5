/*
 * Packages a flag update for a group of messages as a Command;
 * VoicemailServerProxy.setMessageFlags builds one and passes it to runBlockingCommand.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

public class SetMessageFlagsCommand extends Command
{
    private Messages messages;
    private MessageFlags messageFlags;

    public SetMessageFlagsCommand( Messages messages, MessageFlags MessageFlags )
    {
        this.messages = messages;
        this.messageFlags = MessageFlags;
    }

    public void run() throws VMServerException
    {
        // The server is fetched from VMAppFactory each time run() executes, not at construction,
        // and any VMServerException it throws propagates unchanged.
        VMAppFactory.getServer().setMessageFlags( messages, messageFlags );
    }

    public Messages getMessages()
    {
        return messages;
    }

    public MessageFlags getMessageFlags()
    {
        return messageFlags;
    }

    public String toString()
    {
        return "SetMessageFlagsCommand: Messages=" + messages
         + " : messageFlags=" + messageFlags;
    }
    
    public int getUserErrorCode()
    {
        return 18; 
    }

}
