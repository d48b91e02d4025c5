package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.UpdateCancelledException;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.ui.list.MessageRequest;

/**
 * Gets both message counts and details of a list of messages in one
 * command
 */
public class GetMessagesAndCountCommand extends Command {
	/**
	 * Returned instead of the generic code when the server reports UpdateCancelledException, so
	 * callers can tell a cancelled update from a real failure.
	 */
	public static int ERROR_CODE_UPDATE_CANCELLED = 251;
	private MessageRequest request;
	private Messages messages;
	private MessageCount currentCount;

	/**
	 * Constructor for retrieving server results (normal)
	 * @param request specifies the request details (message types, flags etc)
	 * @param messages a list of messages (data - id, response data etc)
	 * @param currentCount counts of new messages etc
	 */
	public GetMessagesAndCountCommand(MessageRequest request, Messages messages, MessageCount currentCount) {
		// Builds a command that already carries results, so getMessages() and getMessageCount()
		// return them without calling run().
		this(request);
		this.messages = messages;
		this.currentCount = currentCount;
	}

	/**
	 * Constructor for checking results with server (normal)
	 * @param request specifies the request details (message types, flags, etc.)
	 */
	GetMessagesAndCountCommand(MessageRequest request) {
		this.request = request;
	}

	public MessageRequest getRequest() {
		return request;
	}

	/* (non-Javadoc)
	 * @see cip.vvm.ui.serverproxy.Command#run()
	 */
	public void run() throws VMServerException {
		// Messages are fetched before counts; if the messages call throws, currentCount keeps its
		// earlier value.
		this.messages = VMAppFactory.getServer().getMessages(
				request.getStart(), request.getTotal(), request.getMsgFilterType(), request.getMsgSortType());
		// A separate second call, so the counts may not match the list exactly if the mailbox
		// changes between the two calls.
		this.currentCount = VMAppFactory.getServer().getMessageCounts();
	}

	public int getStart() {
		return request.getStart();
	}

	public Messages getMessages() {
		return messages;
	}
	
	public MessageCount getMessageCount() {
		return currentCount;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "GetMsgCountsCommand: currentCount=" + currentCount +
		" :messages=" + messages + " :request" + request;
	}
	
	public int getErrorCodeForException(VMServerException e) {
		if (e instanceof UpdateCancelledException) {
			return ERROR_CODE_UPDATE_CANCELLED;
		}
		return super.getErrorCodeForException(e);
	}

	public int getUserErrorCode() {
		return 25;
	}
}
