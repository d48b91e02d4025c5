/*
 * Handles a stop-media request. The constructor reads the id of the mediaStream element from the
 * parsed XmlStopMediaObject, and getStopMediaId exposes it. A successful reply contains only the
 * version prefix, while sendErrorResponse queues an InvalidResourceID error with the given
 * resource id and status code on a pending entry.
 */
package cip.xml;

import cip.push.PendingElement;

public class XmlStopMediaHandler extends XmlBaseRspObject
{	
	protected XmlStopMediaObject theXml = null;
	protected PendingElement thePending = null;
	protected XmlMediaErrorResponse errRsp = null;

	protected String receivedID = null;	
	private boolean srvTxActive = false;  // audio send
	private boolean srvRxActive = false; // audio receive
	private boolean srvMTxActive = false;  // audio send multicast
	private boolean srvMRxActive = false; // audio receive multicast
	private int streamId = -1;
		
	public XmlStopMediaHandler(XmlDocument document, PendingElement pending)
	{
		theXml = (XmlStopMediaObject)document;
		thePending = pending;
		errRsp = new XmlMediaErrorResponse("", "");
		// set the receivedID
		
	    	XmlStopMediaStreamObject myXmlMediaStreamObj = theXml.getMediaStream();
	    	// Without a mediaStream element receivedID stays null, so callers must handle null as
	    	// well as an empty id.
	    	if(myXmlMediaStreamObj != null)
	    	{
			receivedID = myXmlMediaStreamObj.getId();
	    	}
	}

	public String getStopMediaId()
	{
		return receivedID;
	}

	public String xmlToString()
	{
	    	StringBuffer xmlRespBuf = new StringBuffer();
	    	xmlRespBuf.append(version.xmlToString());
		return xmlRespBuf.toString();
	}

    	public void sendErrorResponse(PendingElement pending, String AllocatedResourceID, int errCode)
	{
		pending.addXmlRspObject(new XmlMediaErrorResponse("InvalidResourceID", AllocatedResourceID), 3, errCode);
	}
}
