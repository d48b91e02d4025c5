package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.Messages;
import cip.vvm.applayer.UpdateCancelledException;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;
import cip.vvm.ui.list.MessageRequest;

/**
 * Gets details of a list of messages - data about message (id, type, number,
 * response data etc). This command should not be used when
 * message counts are required as well (GetMessagesAndCountCommand instead)
 */
public class GetMessagesCommand extends Command {
	/**
	 * Same meaning as in GetMessagesAndCountCommand but a different number, so the two commands'
	 * cancellations stay distinguishable.
	 */
	public static int ERROR_CODE_UPDATE_CANCELLED = 361;
	private MessageRequest request;
	private Messages messages;

	/**
	 * Constructor for retrieving server results (normal)
	 * @param request specifies the request details (message types, flags, etc.)
	 * @param messages a list of messages (data - id, response data etc)
	 */
	public GetMessagesCommand(MessageRequest request, Messages messages) {
		// Carries results already known, so no server call is needed to read them.
		this(request);
		this.messages = messages;
	}

	/**
	 * Constructor for checking results with server (normal)
	 * @param request specifies the request details (message types, flags, etc.)
	 */
	GetMessagesCommand(MessageRequest request) {
		this.request = request;
	}

	public MessageRequest getRequest() {
		return request;
	}

	/* (non-Javadoc)
	 * @see cip.vvm.ui.serverproxy.Command#run()
	 */
	public void run() throws VMServerException {
		// The range and the filter and sort order come entirely from the request; a null request
		// fails here with NullPointerException.
		this.messages = VMAppFactory.getServer().getMessages(
				request.getStart(), request.getTotal(), request.getMsgFilterType(), request.getMsgSortType());
	}

	public int getStart() {
		return request.getStart();
	}

	public Messages getMessages() {
		return messages;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "GetMessagesCommand: messages=" + messages + " :request" + request;
	}
	
	public int getErrorCodeForException(VMServerException e) {
		if (e instanceof UpdateCancelledException) {
			return ERROR_CODE_UPDATE_CANCELLED;
		}
		return super.getErrorCodeForException(e);
	}

	public int getUserErrorCode() {
		return 36;
	}
}
