/*
 * Asks the server for the sender and recipient user info of one message as a single User array.
 * The command keeps both the message and that array for the caller to read after run.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.Message;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Command used to retrieve sender/recipient information.
 */
public class GetSenderAndRecipientUserInfoCmd extends Command {
	private Message message;
	private User[] senderAndRecipientUserInfo;
	
	public GetSenderAndRecipientUserInfoCmd(Message message) {
		this.message = message;
	}
	
	/* (non-Javadoc)
	 * @see cip.vvm.ui.serverproxy.Command#run()
	 */
	public void run() throws VMServerException{
		senderAndRecipientUserInfo = VMAppFactory.getServer().getSenderAndRecipientUserInfo(message);
	}

	public int getUserErrorCode() {
		return 23;
	}

	public Message getMessage() {
		return message;
	}

	public User[] getSenderAndRecipientUserInfo() {
		return senderAndRecipientUserInfo;
	}
	
	public String toString() {
		// The array stays null before run, so the length shown is 0 until results arrive. Only the
		// count of users is printed, not the users themselves.
		int length = 0;
		if (senderAndRecipientUserInfo != null) {
			length = senderAndRecipientUserInfo.length;
		}
		return "GetSenderAndRecipientUserInfoCmd: message= [" + 
			message + "] senderAndRecipientUserInfo length= " + length;
	}
}
