/*
 * Sends a new message; unlike ForwardMsgCommand and ReplyToMsgCommand, it carries no existing
 * message. run passes only the audio ID, flags and recipients held by SendingCommand to the
 * server's sendMessage. A MailboxFullException maps to the SendingCommand error code.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Command to send a message.
 */
public class SendMsgCommand extends SendingCommand {
    public SendMsgCommand(String audioID, MessageFlags messageFlags, User[] recipientIDs) {
		super(audioID, messageFlags, recipientIDs);
    }

	/* (non-Javadoc)
	 * @see cip.vvm.ui.serverproxy.Command#run()
	 */
	public void run() throws VMServerException {
		VMAppFactory.getServer().sendMessage(getAudioID(), getMessageFlags(), getRecipientIDs());
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "SendMsgCommand: " + super.toString();
	}
	public int getUserErrorCode() {
		return 17;
	}
}
