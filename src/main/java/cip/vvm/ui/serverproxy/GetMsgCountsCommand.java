/*
 * Reads the mailbox message counts from the server when run, replacing whatever counts the command
 * was built with. The no-argument form starts with null; the other form carries counts supplied by
 * the caller.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Gets message counts data
 */
public class GetMsgCountsCommand extends Command {
	MessageCount messageCounts;
	
	public GetMsgCountsCommand(MessageCount messageCounts) {
		this.messageCounts = messageCounts;
	}

	public GetMsgCountsCommand() {
		this.messageCounts = null;
	}
	
	/* (non-Javadoc)
	 * @see cip.vvm.ui.serverproxy.Command#run()
	 */
	public void run() throws VMServerException {
		this.messageCounts = VMAppFactory.getServer().getMessageCounts();
	}

	public MessageCount getMessageCounts() {
		return messageCounts;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Prints null when no counts have been supplied or fetched yet.
		return "GetMsgCountsCommand: " + messageCounts;
	}
	
	public int getUserErrorCode() {
		return 24;
	}
}
