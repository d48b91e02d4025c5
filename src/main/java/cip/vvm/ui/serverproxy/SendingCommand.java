/*
 * Holds the audio ID, message flags and recipient array shared by the send, reply and forward
 * commands, and hands them to subclasses through protected getters. It also gives them a common
 * toString summary and maps MailboxFullException to an error code. Subclasses supply run and put
 * their own details in front of the summary.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.MailboxFullException;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMServerException;

/**
 * Extension of command used by sending.
 */
public abstract class SendingCommand extends Command {
	public static int ERROR_CODE_MAILBOX_FULL = 171;

	private String audioID;
	private MessageFlags messageFlags;
	private User[] recipients;

	protected SendingCommand(String audioID, MessageFlags messageFlags, User[] recipients) {
		this.audioID = audioID;
		this.messageFlags = messageFlags;
		this.recipients = recipients;
	}

	protected String getAudioID() {
		return audioID;
	}

	protected MessageFlags getMessageFlags() {
		return messageFlags;
	}

	protected User[] getRecipientIDs() {
		return recipients;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		int length = 0;
		// A null recipient array is reported as 0 recipients instead of failing.
		if (getRecipientIDs() != null) {
			length = getRecipientIDs().length;
		}
		return "audioID= [" +
			getAudioID() +
			"] messageFlags= [" +
			getMessageFlags() + "] num of recipients= [" +
			length +
			"]";
	}

	int getErrorCodeForException(VMServerException e) {
		if (e instanceof MailboxFullException) {
			return ERROR_CODE_MAILBOX_FULL;
		}
		return super.getErrorCodeForException(e);
	}
}
