/*
 * Passes a conversation string to the server's runConversation and returns no result. The string
 * is stored at construction and used unchanged.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Command to run a conversation on the server.
 */
public class RunConversationCommand extends Command {
	private String conversation = null;

	public RunConversationCommand(String conversation) {
		this.conversation = conversation;
	}

	public void run() throws VMServerException {
		VMAppFactory.getServer().runConversation(conversation);
	}
	public int getUserErrorCode() {
		return 15;
	}
}
