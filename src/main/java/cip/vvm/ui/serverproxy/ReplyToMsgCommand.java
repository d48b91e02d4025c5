/*
 * Sends a reply to an existing message: run passes that message to the server's replyMessage with
 * the audio ID, flags and recipients kept by SendingCommand. toString puts the message in front of
 * the inherited summary of audio, flags and recipient count. A MailboxFullException maps to the
 * SendingCommand error code.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Command to reply to a message.
 */
public class ReplyToMsgCommand extends SendingCommand {
    Message message;
    public ReplyToMsgCommand(Message message, String audioID,
            MessageFlags messageFlags, User[] recipientIDs) {
        super(audioID, messageFlags, recipientIDs);
        this.message = message;
    }
    /**
     * @see cip.vvm.ui.serverproxy.Command#run()
     */
    public void run() throws VMServerException {
        VMAppFactory.getServer().replyMessage(message, getAudioID(), getMessageFlags(), getRecipientIDs());
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "ReplyToMsgCommand: message= [" + message + "] " + super.toString();
    }
    /**
     * @see cip.vvm.ui.serverproxy.Command#getUserErrorCode()
     */
    public int getUserErrorCode()
    {
    	return 14;
    }
	public Message getMessage() {
		return message;
	}

}
