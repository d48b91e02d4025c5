/*
 * Forwards an existing message when run: the stored message goes to the server from VMAppFactory,
 * together with the audio ID, flags and recipients kept by SendingCommand. Nothing is stored from
 * the call.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Command to forward a message
 */
public class ForwardMsgCommand extends SendingCommand {
	Message message;

	public ForwardMsgCommand(Message message, String audioID, MessageFlags messageFlags, User[] recipients) {
		super(audioID, messageFlags, recipients);
		this.message = message;
	}
	
	/* (non-Javadoc)
	 * @see cip.vvm.ui.serverproxy.Command#run()
	 */
	public void run() throws VMServerException {
		VMAppFactory.getServer().forwardMessage(message, getAudioID(), getMessageFlags(), getRecipientIDs());
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "RecordMsgCommand: message= [" + message + "] " + super.toString();
	}
	
	public int getUserErrorCode() {
		// The value is fixed. A MailboxFullException is mapped separately, through the handler
		// inherited from SendingCommand.
		return 28;
	}

	public Message getMessage() {
		return message;
	}
}
