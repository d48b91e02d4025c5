/*
 * Runs one HTTP session's requests through the IHttp service one at a time and routes each reply
 * to a listener proxy. registerRequest fills URL variables, then either sends at once (IP literal,
 * proxy, or host names not parsed) or starts a DNS thread whose result rewrites the URL host to
 * the resolved addresses in turn. response() handles redirects, authentication, success and
 * failure, retrying the next cached address before reporting failure. A call made while a request
 * or lookup is in flight waits in a single queue slot and is started from response(); state is
 * shared with the DNS thread through currentState, the address caches, lastUrl and hostname.
 */
package cip.http;

import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.srvc.Url;
import cip.sys.SystemManager;
import cip.sys.SystemThread;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Manages HTTP client connection.
 */
public final class HttpClientConnection {

  // authentication reply choice
  public static final int AUTH_CANCEL = 0;
  public static final int AUTH_OK     = 1;
  /**
   * Marks a closed or invalid session; while sessionId holds it, registerRequest stores the
   * request but sends nothing.
   */
  public static final int NO_SESSION_ID = -1;

  /**
   * Only REQUEST_SENT, CANCEL_SENT and DNS_PENDING make registerRequest queue a call; the other
   * states let it send.
   */
  private static final int STATE_IDLE               = 0;
  private static final int STATE_REQUEST_SENT       = 1;
  private static final int STATE_RESPONSE_RECEIVED  = 2;
  private static final int STATE_CANCEL_SENT        = 3;
  private static final int STATE_DNS_PENDING        = 4;
  private static final int STATE_DNS_COMPLETE       = 5;

  /**
   * Set to null when a sent request is cancelled for a queued one, so that request's reply is not
   * passed on.
   */
  private IHttpClientListener.Proxy listener;
  private HttpClientResponse  response;

  /**
   * Resolved addresses per hostname key, with the index of the address in use in the second map;
   * setIpAddressVector writes both together.
   */
  private Map hostnameToIPAddress = new HashMap();
  private Map hostnameToIndexofActiveIPAddress = new HashMap();
  /**
   * Next-address retries since the last formatUrlWithNextIp(false); it ends the rotation once each
   * cached address was tried.
   */
  private int nTryIpAddressTimes =  0; 
  private volatile int          currentState;
  private IHttp                 httpInterface;
  protected DnsLookupThread     pendingDnsLookup = null;
  private String                lastUrl = "";
  /**
   * host:port of the URL as first registered; it stays while lastUrl is rewritten to IP addresses,
   * keys the caches and is passed to makeRequest.
   */
  private String                hostname = "";
  private int                   type;
  private String                sendFile;
  private String                soapAction;
  private boolean               isProxyConfigured = false;   //were we configured with a proxy?
  protected int                 sessionId = NO_SESSION_ID;
  private QueuedRequest			myQueuedRequest = null;
  
  protected HttpClientResponse getResponse() {
	return this.response;
  }

  public String getRequestFilename()
  {
	  return this.sendFile;
  }
  
  HttpClientConnection(int sessionId, boolean isProxyConfigured) {
    this.sessionId  = sessionId;    // Session Id is needed
    this.isProxyConfigured = isProxyConfigured;
    this.listener   = null;
    this.response   = null;
    httpInterface   = (IHttp) SystemManager.getService(IHttp.class).getInterface(IHttp.class);
    currentState    = STATE_IDLE;
  }

  /**
   * Stores a lookup result under the current hostname, keeping the previously active address if it
   * is in the new list. Example: old [A, B] with B active and new [C, B] gives index 1; new [C, D]
   * gives 0. A null list maps hostname to null, so formatUrlWithNextIp then returns null.
   */
  protected synchronized void setIpAddressVector(Vector ipAddresses) {

	if (ipAddresses != null){
	    Vector oldIpAddresses = (Vector)hostnameToIPAddress.get(hostname);
	    if (oldIpAddresses != null){
	    	TraceDefaults.traceInterface.debug(getClass().getName(), "?", " Hostname is " + hostname + " Get the Name from cache.");
	    	int index = ((Integer)hostnameToIndexofActiveIPAddress.get(hostname)).intValue();
	    	String oldIpAddress = (String)oldIpAddresses.elementAt(index);
	    	oldIpAddresses.clear();
	    	oldIpAddresses = null;
	    	
	    	hostnameToIPAddress.put(hostname, ipAddresses); 
	    	Vector allIpAddressVect = (Vector)hostnameToIPAddress.get(hostname);
	    	for (int i = 0; i < allIpAddressVect.size(); i++) {
	    		if (oldIpAddress.compareToIgnoreCase((String)allIpAddressVect.elementAt(i)) == 0) {
	    			hostnameToIndexofActiveIPAddress.put(hostname, new Integer(i));
		    		return;
	    		}
	    	}
	    	
	    	hostnameToIndexofActiveIPAddress.put(hostname, new Integer(0));
	    } else {
	    	hostnameToIPAddress.put(hostname, ipAddresses); 
	    	hostnameToIndexofActiveIPAddress.put(hostname, new Integer(0));
	    }
	} else {
		Vector oldIpAddresses = (Vector)hostnameToIPAddress.get(hostname);
		if (oldIpAddresses != null) {
	    	oldIpAddresses.clear();
	    	oldIpAddresses = null;
		}
	    hostnameToIPAddress.put(hostname, null);
	}	
  }

  /**
   * Rewrites the host of lastUrl to a cached address and stores the result back in lastUrl.
   * Example with three addresses, active 0: false uses 0 and resets the count; true then gives 1,
   * then 2, and a third true reaches count 3 and returns null, so each address is tried once,
   * wrapping past the end.
   */
  protected String formatUrlWithNextIp(boolean tryNextIpAddress){
	
	  String newUrl = null;
	 
	  Vector ipAddresses = (Vector)hostnameToIPAddress.get(hostname);
	  if(ipAddresses == null){
		  PackageConstants.traceDebug("HTTP formatUrlWithNextIp() **ipAddresses == null**");
		  return newUrl;
	  }
    	    
	    int ipAddressIndex = 0;
	    if (tryNextIpAddress) { 
	    	nTryIpAddressTimes++;
	    	if (nTryIpAddressTimes >= ipAddresses.size()) {
	    		PackageConstants.traceDebug("HTTP formatUrlWithNextIp() no more ipAddresses");
	    		return newUrl;
	    	}
	  		ipAddressIndex = ((Integer)hostnameToIndexofActiveIPAddress.get(hostname)).intValue();
	  		ipAddressIndex++;
	  		if (ipAddressIndex == ipAddresses.size()){
	  			ipAddressIndex = 0;
	    	}
	    	hostnameToIndexofActiveIPAddress.put(hostname, new Integer(ipAddressIndex));
	    } else {
	    	// Init the try times for every new connection
	    	nTryIpAddressTimes =  0;
	    	ipAddressIndex = ((Integer)hostnameToIndexofActiveIPAddress.get(hostname)).intValue();
	    }
	  
	    String activeIpAddr  = null;
	    
	    if (ipAddressIndex < ipAddresses.size()) {
	    	activeIpAddr = (String)ipAddresses.elementAt(ipAddressIndex);
	    }
	    
	  if(activeIpAddr != null) {
	
	    Url parsedUrl = new Url(lastUrl);
	    String ipAddr = activeIpAddr;
	    //IPv6 used as host must be in [] in order to not interfere with the port, e.g. IPv6::1:80:80, with port 80, 
	    //would kill the URL parser.
	    if (NetUtil.isIpv6Address(activeIpAddr)){
	    	ipAddr = new StringBuffer().append("[").append(activeIpAddr).append("]").toString();
	    }
	    
	    newUrl = Url.replaceHost(lastUrl, ipAddr);

	    PackageConstants.traceDebug("HTTP formatUrlWithNextIp(): old URL-Length="+lastUrl.length());
	    PackageConstants.traceDebug("HTTP formatUrlWithNextIp(): new URL-Length="+newUrl.length());

	    lastUrl = newUrl;
		  
	  }else{
		  PackageConstants.traceDebug("HTTP formatUrlWithNextIp() no more ipAddresses");
	  }
	   	    	
      return newUrl;
  }
 
  /**
   * Re-sends with the current listener, type, file and SOAP action; the DNS thread uses it to send
   * to the first resolved address.
   */
  protected void registerRequest(String url) {
    registerRequest(this.listener, this.type, url, this.sendFile, this.soapAction);
  }

  public void registerRequest(
    IHttpClientListener.Proxy aListener, int aType, String url) {
    registerRequest(aListener, aType, url, null, null);
  }

  public synchronized void registerRequest(
    IHttpClientListener.Proxy aListener, int aType, String url, String aSendFile, String aSoapAction
    ) {
  
    PackageConstants.traceWarn("Current State = " + currentState);
    //check for variables DEVICENAME #DEVICENAME# and EMCC: #EMCC#
    int varPos1 = url.indexOf("#DEVICENAME#");
    int varPos2 = url.indexOf("#EMCC#");
    if(varPos1 > 0 || varPos2 > 0) //although the occurence of variables should be at position >0 we nevertheless check for > 0
    {
    	TraceDefaults.traceInterface.warn(getClass().getName(), "?",
        	      "Check if #DEVICENAME# or #EMCC# is present in the URL\n");
    	
    	StringBuffer myURL = new StringBuffer(url);
    	
    	if(varPos1 > 0)
    	{
    		//we need to replace the DEV_NAME variable
    		myURL.replace(varPos1, varPos1 + ("#DEVICENAME#".length()) , SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").toString());
    	}
    	if(varPos2 > 0)
    	{
    		//we get the position again, since we may have a 'shift' due to a change of the string length
    		int myPos2 = myURL.indexOf("#EMCC#");
    		//we need to replace the EMCC variable
    		myURL.replace(myPos2, myPos2 + ("#EMCC#".length()) , "true");
    	}
    	
    	url = myURL.toString();
    	myURL = null;
    }
    //-----------------------------------------
    if( currentState == STATE_REQUEST_SENT ||
      currentState == STATE_CANCEL_SENT || currentState == STATE_DNS_PENDING ) {
      // One slot: a second call while busy overwrites the first, so only the latest call is
      // started later.
      if (myQueuedRequest == null) {
        PackageConstants.traceWarn("New request queued waiting for current request to finish");
        PackageConstants.traceDebug("url = " + url);
        myQueuedRequest = new QueuedRequest(url, aSendFile, aSoapAction, aType, aListener);
      } else {
        PackageConstants.traceWarn("Queued request replaced");
        PackageConstants.traceDebug("old request url = " + myQueuedRequest.qUrl);
        PackageConstants.traceDebug("new request url = " + url);
        myQueuedRequest.qType = aType;
        myQueuedRequest.qUrl = url;
        myQueuedRequest.qSendFile = aSendFile;
        myQueuedRequest.qSoapAction = aSoapAction;
        myQueuedRequest.qListener = aListener;
      }
      
      // Cancelling a sent request lets the queued one start once that reply arrives, and the
      // cleared listener makes response() skip it. A pending DNS lookup is left running; the
      // queued call then waits for the next response().
      if ( currentState == STATE_REQUEST_SENT )  {
    	currentState = STATE_CANCEL_SENT;
        this.cancel();
        PackageConstants.traceWarn("Request canceled");
        listener = null; // we don't care about response
      }

      return;
    }

    listener = aListener;
    type = aType;
    sendFile = aSendFile;
    soapAction = aSoapAction;

    // The cache is cleared before hostname is reset because setIpAddressVector works on the
    // current hostname.
    if (! 	url.equals(lastUrl)) {
    	setIpAddressVector(null);   	
    	hostname = "";
    }
    
    lastUrl = url;

    if(sessionId == (NO_SESSION_ID)) {
        PackageConstants.traceWarn("HttpClientConnection SESSION INVALID!");
        return;
    }
    Url parsedUrl = new Url(url);
    

    // Derived only when empty, so a URL rewritten to an IP keeps the original host:port.
    if (hostname.equals("")) {
    	hostname = extractHostHelper(parsedUrl, lastUrl);
    }
    
    String parsedHost = Url.getHostWithoutPort(url);
    
    // -1 is taken as not dotted IPv4; only then is IPv6 parsing tried, with null meaning not IPv6
    // either.
    long intRep = NetUtil.dottedIpToInt(parsedHost);
    PackageConstants.traceInfo( "dottedIpToInt(" + parsedHost + ")==" + intRep);
    
    byte[] ipv6addr = null;
    
    
    if(intRep == -1) 
    {
    	PackageConstants.traceInfo("dottedIpToInt(" + parsedHost + ") is not ipv4 address");
    	ipv6addr = IpAddress.textToNumericFormatV6(parsedHost);
    	if (ipv6addr == null){
    		PackageConstants.traceInfo("textToNumericFormatV6(" + parsedHost + ") is not ipv6 address");
    	}
    	else{
    		PackageConstants.traceInfo("textToNumericFormatV6(" + parsedHost + ") is valid ipv6 address");
    	}
    }
    else
    {
    	PackageConstants.traceInfo("dottedIpToInt(" + parsedHost + ") is valid ipv4 address");
    }
    
    // Only a host name without a proxy needs a lookup; IP literals, and any host behind a proxy,
    // are sent as they are.
    if (intRep == -1 && ipv6addr == null && !isProxyConfigured) {
      if (NetUtil.doNotParseHostNames()) 
      {
      	PackageConstants.traceInfo("For Collabration Edge or Huron, request the url directly instead of parse hostname");
      	currentState = STATE_REQUEST_SENT;
      	this.httpInterface.makeRequest(this, sessionId, type, url, hostname, 0, sendFile, soapAction);
      	return;
      }

      // Dropping the old list means a failed lookup cannot fall back to stale addresses in the
      // next-address retry.
      setIpAddressVector(null);
      
      // The thread starts from its constructor and reports back through setIpAddressVector and
      // registerRequest, or through response() on error or cancel.
      if( DnsLookupThread.threadCount < DnsLookupThread.MAX_DNS_THREADS) {
        currentState = STATE_DNS_PENDING;
        pendingDnsLookup = new DnsLookupThread(parsedHost, this, sessionId, url);
        PackageConstants.traceInfo(" url after dns:" + lastUrl);
      } else {
        PackageConstants.traceWarn(
          "TOO MANY DNS THREADS: " + DnsLookupThread.threadCount
          );
        // A built failure response goes through response() like a real reply; with the list just
        // cleared, no next-address retry can follow.
        response = new HttpClientResponse(this, sessionId, url);
        response.setClientResponse(0,"",19,500,0,"","",0, "", 0, 0);
        response(response);
      }
      
    } 
    else {
      currentState = STATE_REQUEST_SENT;
      this.httpInterface.makeRequest(this, sessionId, type, url, hostname, 0, sendFile, soapAction);
    }
  }

  /**
   * cancel() uses the stored response's connection ID, so a sent request can be cancelled only
   * after a response is attached here or received.
   */
  public void attachClientResponse(HttpClientResponse response) {
    this.response = response;
  }

  /**
   * Answers a 401 challenge with AUTH_OK and credentials for the challenged response's connection;
   * the overload below declines with AUTH_CANCEL.
   */
  public void replyAuth(HttpClientResponse response, String user,

  String psswd) {
    if (TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
          "reply authentication challeng uid: " + user);

    httpInterface.doAuthentication(response, response.getConId(),
        AUTH_OK, user, psswd);
  }

  public void replyAuth(HttpClientResponse response) {
    if (TraceDefaults.checkLevel(Level.INFO))
      TraceDefaults.traceInterface.info(getClass().getName(), "?",
          "reply authentication challeng canceled");

    this.httpInterface.doAuthentication(response, response.getConId(),
        AUTH_CANCEL, "", "");
  }

  /**
   * A running lookup is only flagged and later reports a cancelled response; otherwise the stored
   * response's connection is cancelled, and with none stored nothing happens.
   */
  public void cancel() {
    if (pendingDnsLookup != null && pendingDnsLookup.isRunning()) {
      pendingDnsLookup.cancel();
    } else if (this.response != null)
      this.httpInterface.cancelRequest(this.response.getConId());
  }

  /**
   * Clearing sessionId makes a repeated close do nothing and stops later registerRequest calls
   * from sending.
   */
  public void closeConnection() {
	  if (sessionId != NO_SESSION_ID) {
		  cancel();
		  this.httpInterface.closeConnection(sessionId);
		  sessionId = NO_SESSION_ID;
	  }
 }
  // ---------------------------------------------------------------
  // PRIVATE
  // ---------------------------------------------------------------

  private String extractHostHelper(Url parsedUrl, String url) {
    String port = Url.getPort(url);
    if (port.equals("")) {
      String hostname = Url.getHostWithoutPort(url);
      if (IpAddress.isIpv6Address(hostname) ){
    	  hostname = new StringBuffer().append("[").append(hostname).append("]").toString();
      }
      // Use the default port of the scheme
      String scheme = Url.getScheme(url).toLowerCase();
      if (scheme.equals("http")) {
        port = HttpDefs.DEFAULT_HTTP_PORT.toString();
      } else if (scheme.equals("https")) {
        port = HttpDefs.DEFAULT_HTTPS_PORT.toString();
      } else {
        TraceDefaults.traceInterface.error(getClass().getName(), "?",
            "Unexpected scheme in url found: " + scheme);
      }
      return hostname + ":" + port;
    } else {
      return Url.getHost(url);
    }

  }

  // ---------------------------------------------------------------
  // Response from httpd
  // ---------------------------------------------------------------

  public synchronized void response(HttpClientResponse response){

    // Synchronized and calls registerRequest, which takes the same lock again on this thread.
    this.response   = response;
    currentState = STATE_RESPONSE_RECEIVED;
    
    if (listener != null) {
    	
    	TraceDefaults.traceInterface.info(getClass().getName(), "?",
    	            "response status: " + response.getStatus() + ", response code: " + response.getResultType());
    	
    	
      // Check redirect
      switch(response.getResultType()) {
        // Redirects re-send to the refresh path with the same listener and type; the
        // three-argument overload drops file and SOAP action.
        case 301:
        case 303:
        case 302:
        	registerRequest(this.listener, this.type, response.getRefreshPath());

        	if (TraceDefaults.checkLevel(Level.INFO)) {
        		TraceDefaults.traceInterface.info(getClass().getName(), "?",
        		"http redirect to: " + response.getRefreshPath());
        	}
        	
        	break;

        case 401:
          
        	listener.httpAuth(response);
        	
        	if (TraceDefaults.checkLevel(Level.INFO)) {
        		TraceDefaults.traceInterface.info(getClass().getName(), "?",
        		            "http need authentication");
        	}
        	
        	break;
        default:
          
        	 // Status 3 or 4 delivers the response; 5 is traced as cancelled and reported via
        	 // httpFailed; any other status first tries the next cached address.
        	 if (response.getStatus() == 3 || response.getStatus() == 4) {
        		 // send response to listener
        	
        		 listener.httpRsp(response);	
        		 
        		 if (TraceDefaults.checkLevel(Level.INFO)) {
        			 TraceDefaults.traceInterface.info(getClass().getName(), "?",
        			 "listener.httpSucceed:  " + response.getUrl());
        		 }
				 
        	 } else {
        		 if ( response.getStatus() == 5) {
        			 // send request cancelled
        			 if (TraceDefaults.checkLevel(Level.NOTICE)) {
        				 TraceDefaults.traceInterface.notice(getClass().getName(), "?",
        				 "request cancelled");
        			 }
        			 listener.httpFailed(response.getStatus());				 
        		 } else {
        			 // Returning skips the queue check below, so a queued request waits for this
        			 // retry's reply.
        			 String tryUrl = formatUrlWithNextIp(true);
        			 if (tryUrl!=null) {				 
        				 registerRequest(this.listener, this.type, tryUrl);
        				 return;
        			 } 

        			 if (TraceDefaults.checkLevel(Level.WARN)) {
        				 TraceDefaults.traceInterface.warn(getClass().getName(), "?",
        				 "listener.httpFailed");
        			 }

        			 listener.httpFailed(response.getStatus());
		   
        		 }
        	 }
           
          break;
      }
    }
    
    //check if another request is queued and trigger it after the current response
    if (myQueuedRequest != null) {
      // The slot is copied and cleared first, so a registerRequest that finds the connection busy
      // queues into an empty slot.
      QueuedRequest savedQueuedRequest = new QueuedRequest(myQueuedRequest.qUrl, myQueuedRequest.qSendFile, myQueuedRequest.qSoapAction, myQueuedRequest.qType, myQueuedRequest.qListener);
      myQueuedRequest = null;
      registerRequest(savedQueuedRequest.qListener, savedQueuedRequest.qType, savedQueuedRequest.qUrl, savedQueuedRequest.qSendFile, savedQueuedRequest.qSoapAction);
    }
  }

  // ---------------------------------------------------------------
  // inner class
  // ---------------------------------------------------------------

  private final static class DnsLookupThread extends SystemThread {
    /**
     * registerRequest compares threadCount with this before starting a thread; the count rises
     * only once onRun begins.
     */
    public static final int MAX_DNS_THREADS = 3;
    /**
     * Static counter shared by all connections, updated under the class lock; it bounds concurrent lookups.
     */
    public static volatile int threadCount  = 0;

    private Vector		    ipAddresses;
    protected String                host;
    protected HttpClientConnection  connection;
    protected int                   sessionId;
    protected String                url;
    private boolean                 cancelled = false;

    public DnsLookupThread(
      String h,
      HttpClientConnection listener,
      int sessionId,
      String aUrl
      ) {
      super(null, "DNS LOOKUP ");
      this.host       = h;
      this.connection = listener;
      this.sessionId  = sessionId;
      this.url        = aUrl;
      start();
    }

    ////////////////////////////////////////////////
    // PUBLIC

    public void cancel() {
      this.cancelled = true;
    }

    ////////////////////////////////////////////////
    // PROTECTED

    protected void onRun() {
      int status    = 404;
      int code      = 204;
      boolean error = false;

      synchronized (DnsLookupThread.class) {
        threadCount++;
      }

      try {
      PackageConstants.traceInfo("--> HttpDnsThead: ");
      PackageConstants.traceInfo("startDnsThread: sessionId: " + sessionId);

	  ipAddresses = NetUtil.getIPAddress(host);
      PackageConstants.traceInfo("getAllHostsByName() returned " 
      		+ ipAddresses.size() + " IP address(es)");

      if(ipAddresses.isEmpty()) {
        error = true;
      }
      else {
		String sFirstAddress = (String) ipAddresses.listIterator().next();
		PackageConstants.traceInfo("  1st IP address: " + sFirstAddress);

		// An all-zero or 0.-prefixed first address counts as a failed lookup, like an empty list.
		if (sFirstAddress.equals("0.0.0.0") || sFirstAddress.equals("::") || sFirstAddress.startsWith("0.")) {
		  PackageConstants.traceInfo("DNS Lookup: invalid IP address ( " + sFirstAddress + " )");
			error = true;
		}
	  }

      // Status 404 marks an error, 5 a cancel. With a listener set and the list cleared before the
      // lookup, 404 finds no next address and ends in httpFailed, and 5 is reported as cancelled.
      if(cancelled || error) {
        PackageConstants.traceWarn("DNS LOOKUP CANCELLED/ERROR: " + threadCount);
        connection.response = new HttpClientResponse(this.connection, this.sessionId, url);
        status    = error ? 404 : 5;
        code      = error ? 204 : 204;
        connection.response.setClientResponse(0,"",status,code,0, "","", 0, "", 0, 0);
        connection.response(connection.response);
      }
      else {
		// DNS Lookup success and not cancelled
		connection.setIpAddressVector(ipAddresses);
        // The list is stored first so formatUrlWithNextIp(false) finds the active address;
        // DNS_COMPLETE is set first so registerRequest sends instead of queueing.
        connection.currentState = STATE_DNS_COMPLETE;
        connection.registerRequest(connection.formatUrlWithNextIp(false));
      }
      } finally {
        // In finally so a failing lookup still frees its slot.
        synchronized (DnsLookupThread.class) {
          threadCount--;
        }
      }
      PackageConstants.traceInfo("<-- HttpDnsThead: ");
    }

    protected void provokeShutDown() {
    }
  }
  
  /**
   * The QueuedRequest class. 
   * This class contains the information necessary to trigger a new HTTP request.
   * 
   * @see HttpClientConnection#registerRequest
   */
  private class QueuedRequest {
	// url
    private String                 qUrl;
    // connection type
    private int                    qType;
    // Filename to send
    private String                 qSendFile;
    // Soap Action
    private String                 qSoapAction;
    // listener Proxy
    private IHttpClientListener.Proxy   qListener;
    //constructor
    QueuedRequest(String url, String aSendFile, String aSoapAction, int aType, IHttpClientListener.Proxy aListener) {
      qUrl = url;
      qSendFile = aSendFile;
      qSoapAction = aSoapAction;
      qType = aType;
      qListener = aListener;
    }
  } // class QueuedRequest
} // class HttpClientConnection
