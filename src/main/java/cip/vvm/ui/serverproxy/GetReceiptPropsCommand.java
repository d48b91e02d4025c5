/*
 * Fetches the receipt properties of one message from the server obtained through VMAppFactory and
 * stores them. getReceiptProperties returns null until run has succeeded.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.Message;
import cip.vvm.applayer.ReceiptProperties;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Command to retrieve receipt properties
 */
public class GetReceiptPropsCommand extends Command {
	private Message message;
	private ReceiptProperties receiptProperties;
	
	public GetReceiptPropsCommand(Message message) {
		this.message = message;
	}
	
	/* (non-Javadoc)
	 * @see cip.vvm.ui.serverproxy.Command#run()
	 */
	public void run() throws VMServerException {
		// If the server call throws, the field keeps its previous value.
		receiptProperties = VMAppFactory.getServer().getReceiptProperties(message);
	}

	public ReceiptProperties getReceiptProperties() {
		return receiptProperties;
	}

	public int getUserErrorCode() {
		return 35;
	}
}
