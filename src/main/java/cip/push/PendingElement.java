/*
 * Tracks one push request while its replies arrive. The request completes on either a single XML
 * result or maxUris per-URI replies. Completion removes it from PushService's pending list, sets
 * status 3 and notifies the element's listener. timedOut fills each missing URI slot with a
 * timeout reply, which brings the count to maxUris and so also completes the element.
 */
package cip.push;

import cip.logger.Level;
import cip.xml.XmlBaseRspObject;
import cip.xml.XmlObject;

public class PendingElement {
	private PushElement element;
	private boolean isResponseComplete = false;
	private int maxUris;
	private int returnedUris = 0;

	/**
	 * With a count of 0 or less, the first URI reply already completes the element.
	 */
	public PendingElement(PushElement element, int numberOfUri) {
		this.element = element;
		maxUris = numberOfUri;
		isResponseComplete = false;
	}

	public boolean isHttpRequest() {
		return element.getPushRequest().isHttpRequest();
	}

	protected void setElementStatus(int status) {
		element.setStatus(status);
	}

	public void setElementError(int error) {
		element.setError(error);
	}

	public boolean isResponseComplete() {
		return isResponseComplete;
	}

	private void finishResponse() {
			// Removal comes first, so a timer that fires later no longer finds this element in the
			// list and does nothing.
			PushService.removeRequestPending(this);
			element.setStatus(3);

			if (element.getPushListener() != null)
				element.getPushListener().pushResponse(element);
			isResponseComplete = true;
	}

	public void addXmlResponse(XmlObject xml) {
		addXmlResponse(xml, 0);
	}

	public void addXmlResponse(XmlObject xml, int status) {

			element.getPushResponse().setXmlReturn(xml);
			element.setError(status);
			finishResponse();
	}

	public void addXmlRspObject(XmlBaseRspObject xml, int status, int error) {

		element.getPushResponse().setXmlRspObject(xml);
		element.setError(error);
		element.setStatus(status);
		finishResponse();
	}

	public void addUriResponse(String uri, String description, int status) {

		// Reply IDs run 0, 1, 2 in arrival order. With maxUris 3, the third reply (id 2) raises
		// returnedUris to 3 and completes the element.
		int retInt = returnedUris++;
		element.getPushResponse().addResponseItem(retInt , uri, description, String.valueOf(status));

		if (returnedUris >= maxUris) {
			finishResponse();
		}

	}

	protected void timedOut() {
		// Starts at the count already received. With 1 of 3 replies in, slots 1 and 2 get status-5
		// timeout replies, and the last of these completes the element.
		for(int i= returnedUris ; i<maxUris ; i++){
			if (TraceDefaults.checkLevel(Level.INFO)) //trace
				TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Timed out: " + i);
			addUriResponse("URI: " + String.valueOf(i), " Timed out" , 5) ;
		}
	}
}
