/*
 * Handles a start-media request, taking the parsed XmlStartMediaObject and the pending entry that
 * receives any response. Callers run setMediaStreamInfo, then setMediaStatusFlags with the current
 * stream activity, before validateRequest, because validation reads the copied fields and flags.
 * validateRequest checks the notify URL, the IP address, port parity and whether the requested
 * direction is already busy, and it queues an error response on the pending entry at the first
 * failure. After a successful start, setUsedIpPort and setStreamID fill in what xmlToString writes
 * into the reply.
 */
package cip.xml;

import cip.io.IpAddress;
import cip.logger.Level;
import cip.push.PendingElement;
import cip.xsi.NotifyUri;

import java.net.HttpURLConnection;

public class XmlStartMediaHandler extends XmlBaseRspObject
{	
	protected XmlStartMediaObject 	theXml = null;
	protected PendingElement thePending = null;
	protected XmlMediaErrorResponse         errRsp = null;
	
	/**
	 * These fields are copied from the parsed mediaStream element by setMediaStreamInfo, and they
	 * keep these defaults until that runs.
	 */
	protected String onStoppedNotifyUrl = null;
	protected int receivedVolume = -1;
	protected String mediaType = null;
	protected int codec = 0;
	protected String receivedCodec = null;
	protected String modeType = null;
	protected String receivedIpAddress = null;
	protected int ipPort = 0;
	protected int usedIpPort = 0; // this will hold the assigned port of this stream

	// flags to indicate if stream is active
	private boolean srvTxActive = false;  // audio send
	private boolean srvRxActive = false; // audio receive
	private boolean srvMTxActive = false;  // audio send multicast
	private boolean srvMRxActive = false; // audio receive multicast

	private String streamId = null;

	public XmlStartMediaHandler(XmlDocument aDocument_, PendingElement push_)
	{
	    	theXml = (XmlStartMediaObject)aDocument_;
		thePending = push_;
		errRsp = new XmlMediaErrorResponse("", "");		
	}

	public void setMediaStreamInfo()
	{
	    	// With no mediaStream element nothing is copied, so the string fields stay null;
	    	// validateRequest and the mode helpers rely on them being set.
	    	XmlStartMediaStreamObject myXmlMediaStreamObj = theXml.getMediaStream();
	    	if(myXmlMediaStreamObj != null)
	    	{
			onStoppedNotifyUrl = myXmlMediaStreamObj.getOnStopped();
			receivedVolume = myXmlMediaStreamObj.getReceivedVolume();
			mediaType = myXmlMediaStreamObj.getMediaType();
			codec = myXmlMediaStreamObj.getCodec();
			receivedCodec = myXmlMediaStreamObj.getCodecString();
			modeType = myXmlMediaStreamObj.getMode();
			receivedIpAddress = myXmlMediaStreamObj.getIpAddress();
			ipPort = myXmlMediaStreamObj.getPort();
			usedIpPort = ipPort; 	// may be changed later through setUsedIpPort
	    	}
	}
	
	/**
	 * The parameter order is multicast receive, receive, multicast send, send; validateRequest
	 * uses these flags to reject a direction that is already in use.
	 */
	public void setMediaStatusFlags(boolean mMRxActive, boolean mRxActive, boolean mMTxActive, boolean mTxActive)
	{
		srvMRxActive = mMRxActive;
		srvRxActive = mRxActive;
		srvMTxActive = mMTxActive;
		srvTxActive = mTxActive;
	}

	public void setUsedIpPort(int port)
	{
		usedIpPort = port;
	}

	public void sendErrorResponse(String startMediaError, String startMediaErrorDetailS, int errCode)
	{
		sendErrorResponse(thePending, startMediaError, startMediaErrorDetailS, errCode);
	}

	/**
	 * Static so that it can be called without a handler instance. It logs a warning when WARN is
	 * enabled, then queues an XmlMediaErrorResponse with the given type and detail, together with
	 * errCode, on the pending entry.
	 */
	static public void sendErrorResponse(PendingElement pendingE, String startMediaError, String StartMediaErrorDetailS, int errCode)
	{
		if (TraceDefaults.checkLevel(Level.WARN))
		{
			TraceDefaults.traceInterface.warn("XmlStartMediaHandler", "xml.StartMediaError", "Start Media  Error: type=" + startMediaError + " data=" + StartMediaErrorDetailS + " error.code=" + errCode);
		}
		pendingE.addXmlRspObject(new XmlMediaErrorResponse(startMediaError, StartMediaErrorDetailS), 3, errCode);
	}

    	public boolean validateRequest()
	{
	   	boolean retVal = false;

	    	// An empty URL means no onStopped value was supplied, so the notify URI is parsed and
	    	// checked only when one was given.
	    	if(!onStoppedNotifyUrl.equals("")) // then we have a request with NotifyURI
	    	{
			NotifyUri uri = new NotifyUri(onStoppedNotifyUrl);
			if(!uri.parseUri())
			{
				if (TraceDefaults.checkLevel(Level.WARN))
				{
					TraceDefaults.traceInterface.warn("XmlStartMediaHandler", "xml.validateRequest", "NotifyUri Parse Error: url=" + onStoppedNotifyUrl);
				}
				sendErrorResponse(thePending, "InvalidURL", "Start Media Failed", 400);
				return retVal;
			}
	    	}

		// IP ADDRESS
		IpAddress ip_check = new IpAddress(this.receivedIpAddress);
		// The address checks run in this order: validity, support, then reservation. Each failure
		// queues a 400 XmlParseError and stops.
		if(!ip_check.isValid())
		{
			if (TraceDefaults.checkLevel(Level.WARN))
			{
				TraceDefaults.traceInterface.warn("XmlStartMediaHandler", "xml.invalidIpAddress", "Invalid Ip Address: ip=" + this.receivedIpAddress);
			}
			sendErrorResponse(thePending, "XmlParseError", "Invalid IP Address", HttpURLConnection.HTTP_BAD_REQUEST);
			return retVal;
		}

		if(!ip_check.isAddressSupported())
		{
			if (TraceDefaults.checkLevel(Level.WARN))
			{
				TraceDefaults.traceInterface.warn("XmlStartMediaHandler", "xml.invalidIpAddress", "Unsupported IP Address: ip=" + this.receivedIpAddress);
			}
			sendErrorResponse(thePending, "XmlParseError", "Unsupported IP Address", HttpURLConnection.HTTP_BAD_REQUEST);
			return retVal;
		}
	  
		// Reserved addresses are rejected unless they are multicast, so a multicast destination
		// passes here and is later recognised by isMulticastMediaRequest.
		if(ip_check.isReservedAddress() && !ip_check.isMulticastAddress())
		{
			if (TraceDefaults.checkLevel(Level.WARN))
			{
				TraceDefaults.traceInterface.warn("XmlStartMediaHandler", "xml.validateRequest", "Invalid Ip Address: ip=" + ip_check.toString());
			}
			sendErrorResponse(thePending, "XmlParseError", "Invalid IP Address", HttpURLConnection.HTTP_BAD_REQUEST);
			return retVal;
		}

		// PORT
	    	if(((ipPort % 2) != 0))
	    	{
			if (TraceDefaults.checkLevel(Level.WARN))
			{
				TraceDefaults.traceInterface.warn("XmlStartMediaHandler", "xml.invalidPortBoundary", "Invalid Port Boundary: ip.port=" + ipPort);
			}
			sendErrorResponse(thePending, "InvalidPort", "Invalid Port Boundary", HttpURLConnection.HTTP_BAD_REQUEST);
			return retVal;
	    	}

	    	// STREAM AVAILABILITY
 		// check if stream is already active in the required direction. We reject the request in this case.
		// both the unicast and the multicast flags are checked.
	    	if((modeType.equalsIgnoreCase("receive") || modeType.equalsIgnoreCase("sendReceive")) && 
		   (srvRxActive || srvMRxActive)) 	// Receive
		{
			// Reached when receive or sendReceive is requested while unicast or multicast receive
			// is active. A sendReceive request with only send active skips this branch and is
			// rejected by the next one.
			sendErrorResponse(thePending, "UnavailableResource", "Receive or SendReceive stream already active ", HttpURLConnection.HTTP_BAD_REQUEST);
		    	return retVal;
		}
		else if((modeType.equalsIgnoreCase("send") || modeType.equalsIgnoreCase("sendReceive")) && 
			(srvTxActive || srvMTxActive))
		{ 
			sendErrorResponse(thePending, "UnavailableResource", "Send or SendReceive stream already active ", HttpURLConnection.HTTP_BAD_REQUEST);
		    	return retVal;		
	    	}
		// Every check has passed, and nothing has been queued on the pending entry.
		return true;
	}

	public boolean isMulticastMediaRequest()
	{
		return IpAddress.isMulticastAddress(receivedIpAddress);
	}


	public IpAddress getIpAddress() // works for ipv4 and ipv6 to parse the IP address
	{
		// A bracketed address such as [::1] has its brackets stripped and is built with flag 1;
		// any other text is passed unchanged with flag 0.
		if (receivedIpAddress.startsWith("[") && receivedIpAddress.endsWith("]"))
		{
			String parsedIpAddress = receivedIpAddress.substring(1, receivedIpAddress.length() - 1);
			return new IpAddress( 1, parsedIpAddress);
		}
		else
		{
			return new IpAddress( 0, receivedIpAddress);
		}
	}	

	public int getPort()
	{
		return ipPort;
	}

	public int getReceivedVolume()
	{
		return receivedVolume;
	}

	/**
	 * Both helpers treat sendReceive as opening a channel in each direction, which matches the
	 * availability checks in validateRequest.
	 */
	public boolean isOpenReceiveChannelRequest()
	{
		return (modeType.equalsIgnoreCase("receive") || modeType.equalsIgnoreCase("sendReceive"));
	}

	public boolean isOpenSendChannelRequest()
	{
		return (modeType.equalsIgnoreCase("send") || modeType.equalsIgnoreCase("sendReceive"));
	}

	public int getCodecType()
	{
		return codec;
	}

	public String getNotifyUrl()
	{
		return onStoppedNotifyUrl;
	}

	public void setStreamID(int streamID)
	{
		// The stream id becomes the mode name followed by :-1. A mode other than these three
		// leaves streamId unchanged.
		if (modeType.equalsIgnoreCase("send"))
		{
			streamId = "send:-1";
		}
		else if(modeType.equalsIgnoreCase("receive"))
		{
			streamId = "receive:-1";		
		}
		else if(modeType.equalsIgnoreCase("sendReceive"))
		{
			streamId = "sendReceive:-1";
		}
	}

	public String xmlToString()
	{
	    	// Writes the reply after the version prefix. It reports usedIpPort rather than the
	    	// requested port, so setUsedIpPort must run first when a different port was assigned.
	    	StringBuffer xmlRespBuf = new StringBuffer();
	    	xmlRespBuf.append(version.xmlToString());
	    	xmlRespBuf.append("<mediaStream id=\"" + streamId + "\"" +">\r\n");
		xmlRespBuf.append("<type>" + mediaType + "</type> \r\n");
		xmlRespBuf.append("<codec>" + receivedCodec + "</codec> \r\n");
		xmlRespBuf.append("<mode>" + modeType +"</mode> \r\n");
		xmlRespBuf.append("<address>" + receivedIpAddress +"</address> \r\n");
		xmlRespBuf.append("<port>" + usedIpPort +"</port> \r\n");
		xmlRespBuf.append("</mediaStream>\r\n");
		return xmlRespBuf.toString();
	}
}
