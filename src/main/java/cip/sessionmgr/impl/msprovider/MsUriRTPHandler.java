/*
 * Accepts RTP streaming commands pushed as URIs and turns them into receive and transmit media
 * sessions that live in the state inherited from MsRTPHandler. A single, lazily built instance
 * registers four URI prefixes. The receive prefixes go to one listener and the transmit prefixes
 * to another, each through a queue-manager proxy. Each listener parses the URI with parseUri into
 * an RTPUriObject and validates command, address, port and volume in a fixed order. It then either
 * closes its session on a Stop address or creates and starts one, answering through the
 * PendingElement. Both listeners and the static getters share the inherited rxSession, txSession
 * and activeHandler fields, which decide the icon mode and whether the handler stays active while
 * the other direction runs.
 */
package cip.sessionmgr.impl.msprovider;

import cip.callagent.CallAgent;
import cip.callagent.CallFeaturesProperty;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.props.IntegerProperty;
import cip.props.NativePropertyManager;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.util.StringTokenizer;

import com.cisco.sessionapi.Session;

//class used to handle received RTP commands (via URI push)
public class MsUriRTPHandler extends MsRTPHandler {
    /**
     * Frame size passed to both createRtpRxSession and createRtpTxSession, so every session this
     * class creates uses the same value.
     */
    public  final static int  DEFAULT_FRAME_SIZE = 20;
    //the handler instance
    private static MsUriRTPHandler uriHandler = null;

    // receives a uri notification for RTP receive session setup
    private UriRegistryEntry rTPRxURIRequest = null;

    // receives a uri notification for RTP transmit session setup
    private UriRegistryEntry rTPTxURIRequest = null;

    // receives a uri notification for Multicast RTP receive session setup
    private UriRegistryEntry rTPMRxURIRequest = null;

    // receives a uri notification for Multicast RTP transmit session setup
    private UriRegistryEntry rTPMTxURIRequest = null;

    // listener proxy for the RTP receive URIs
    private InterfaceProxy uriRxListenerProxy;

    // listener proxy for the RTP transmit URIs
    private InterfaceProxy uriTxListenerProxy;

    /**
     * The first call builds the instance, and that also registers the four URI prefixes. After
     * disposal has cleared the slot, the next call builds and registers a fresh one.
     */
    public static MsUriRTPHandler getInstance(){
        if (uriHandler == null){
            uriHandler = new MsUriRTPHandler();
        }
        return uriHandler;
    }


    /**
     * To access RTP session
     */
    public static Session  getRTPRxSession(){
        // With no instance there are no sessions to report, so null is returned rather than
        // building one.
        if (uriHandler == null){
            return null;
        } else {
            return uriHandler.rxSession;
        }
    }

    /**
     * Same rule as getRTPRxSession, for the transmit side.
     */
    public static Session  getRTPTxSession(){
        if (uriHandler == null){
            return null;
        } else {
            return uriHandler.txSession;
        }
    }

    private MsUriRTPHandler(){
        super();
        // smgr must be set before init, because init gets the queue manager from it to build the
        // listener proxies. msprovider may end up null; each listener then answers Failed instead
        // of creating a session.
        smgr = SessionManagerImpl.getInstance();
        msprovider = (MsProvider) smgr.getProvider("MSPROVIDER");
        init();
        // The icon property is optional; when it does not exist, streamingIconProperty is not
        // assigned here.
        if (SystemManager.getPropertyManager().propertyExists("device.sessionui.personaicon")){
            streamingIconProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.sessionui.personaicon");
        }
    }

    /**
     * Register the URI listeners
     *
     */
    private void init(){
        // There is one listener per direction, and each serves both its unicast and its multicast
        // prefix. The handlers must therefore re-check the command to tell RTPRx from RTPMRx, or
        // RTPTx from RTPMTx.
        UriRTPRxHdr uriRTPRxHdr = new UriRTPRxHdr(this);
        UriRTPTxHdr uriRTPTxHdr = new UriRTPTxHdr(this);

        // The registry entries hold these proxies, not the listener objects themselves.
        uriRxListenerProxy = smgr.getQueueManager().createProxy(new IUriListener.Dispatcher(uriRTPRxHdr), IUriListener.FAMILY);
        uriTxListenerProxy = smgr.getQueueManager().createProxy(new IUriListener.Dispatcher(uriRTPTxHdr), IUriListener.FAMILY);

        // Each entry binds a command prefix to a proxy: RTPRx: and RTPMRx: go to the receive
        // listener, RTPTx: and RTPMTx: go to the transmit listener.
        rTPRxURIRequest = new UriRegistryEntry( (IUriListener.Proxy)uriRxListenerProxy, "RTPRx:");
        rTPTxURIRequest = new UriRegistryEntry( (IUriListener.Proxy)uriTxListenerProxy, "RTPTx:");
        rTPMRxURIRequest = new UriRegistryEntry( (IUriListener.Proxy)uriRxListenerProxy, "RTPMRx:");
        rTPMTxURIRequest = new UriRegistryEntry( (IUriListener.Proxy)uriTxListenerProxy, "RTPMTx:");
    }


   /*
    * Close and clear the objects
    */
    public void disposal(){
        // Call this once per instance: every entry is set to null after it is disposed, so a
        // second call would find them null.
        rTPMRxURIRequest.dispose();
        rTPMRxURIRequest  = null;

        rTPMTxURIRequest.dispose();
        rTPMTxURIRequest  = null;

        rTPRxURIRequest.dispose();
        rTPRxURIRequest  = null;

        rTPTxURIRequest.dispose();
        rTPTxURIRequest  = null;
        // Clearing the slot makes the static session getters return null from now on and lets
        // getInstance register a new handler.
        uriHandler = null;
    }

    /**
     * Splits a command URI into command, address, port and volume, and counts what it found. The
     * count gets one for the command, one when any text follows the first colon, then one each for
     * port and volume. For example, RTPRx:host:20480:50 gives cmd RTPRx, ip host, port 20480,
     * volume 50 and tokenCount 4. RTPRx alone gives tokenCount 1 and an empty ip. It never returns
     * null.
     */
    public RTPUriObject parseUri(String uri){
        RTPUriObject obj = new RTPUriObject();

        // Null or blank input yields an all-empty object with tokenCount 0, which both listeners
        // reject as invalid syntax.
        if (uri == null || uri.trim().equals("")){
            return obj;
        }

        int tokenCount  = 0;
        String tempToken = "";
        String addrString = "";

        //the command is the part before the first ":"
        StringTokenizer tok = new StringTokenizer( uri, RTPUriObject.SEPERATOR );

        if ( tok.hasMoreTokens() ){
           tempToken = (String)tok.nextToken();
           obj.setCmd( tempToken );
           tokenCount ++;
        }
        else
           return obj ;

        // The address is cut from the raw text after the first colon rather than taken from the
        // tokenizer, so a bracketed IPv6 address with its own colons stays whole.
        int keyIndex = uri.indexOf(RTPUriObject.SEPERATOR);
        if ( keyIndex > -1 &&
                   uri.length() > keyIndex+1){
            // This is counted as soon as anything follows the colon, even if the resulting address
            // is empty or invalid; the listeners check the address later.
            tokenCount ++;
            String subString = uri.substring( keyIndex + 1);
            if( subString.startsWith("//") ) {
                subString = subString.substring(2);
            }

            int bracketStartIndex = subString.indexOf("[");
            int bracketEndIndex = subString.indexOf("]");

            // Brackets count only when both are present and [ comes first; a lone [ or a ] before
            // [ falls through to the plain colon split.
            boolean hasBrackets = bracketStartIndex > -1 &&
                                  bracketEndIndex > -1 &&
                                  bracketEndIndex > bracketStartIndex;
            if ( hasBrackets) {
                // Both branches keep the brackets in the address, so [addr]:20480 yields [addr].
                if ( subString.length() >  bracketEndIndex+1) {
                    addrString = subString.substring( bracketStartIndex, bracketEndIndex + 1);
                }
                else {
                    addrString = subString.substring( bracketStartIndex);
                }

            } else {
                // Without brackets the address ends at the next colon; host:20480:50 gives host.
                int delimiterIndex = subString.indexOf(RTPUriObject.SEPERATOR);
                if (delimiterIndex > -1) {
                    addrString = subString.substring(0,delimiterIndex);
                } else {
                    addrString = subString;
                }
            }

        }

        //set IPAddress
        obj.setIp( addrString.trim() );

        //Note.:Look for brackets, only for IPv6 addresses
        boolean hasBrackets = false;
        String ip = obj.getIp();
        // The bracket test is redone on the stored, trimmed address to choose how the port is
        // found.
        if( !ip.equals("") && ip.startsWith("[") && ip.endsWith("]") ) {
            hasBrackets = true;
        }

        if( hasBrackets ) {
            // The port search starts after the first ] in the whole URI. For
            // RTPMRx:[addr]:20482:30, the remaining text :20482:30 gives port 20482 and volume 30.
            // If the tokenizer returns an empty first token before the colon, the next token is
            // used as the port instead.
            int ipEndIndex = uri.indexOf("]");
            if( uri.length() > ipEndIndex+1 ){
                tok = new StringTokenizer(uri.substring(ipEndIndex+1), ":");
                if (tok.hasMoreTokens()) {
                    String tmp = (String) tok.nextToken();
                    if( !tmp.trim().equals("") ) {
                        obj.setPort( tmp.trim() );
                        tokenCount++;
                    } else {
                        if( tok.hasMoreTokens() ) {
                            obj.setPort( ((String)tok.nextToken()).trim() );
                            tokenCount++;
                        }
                    }

                    if (tok.hasMoreTokens()) {
                        obj.setVolume( ((String)tok.nextToken()).trim() );
                        tokenCount++;
                    }
                } //if (tok.hasMoreTokens())
            } // if( uri.length() > ipEndIndex+1 )
        } //if( hasBrackets )
        else {
            // No brackets: the third and fourth ':' separated tokens are the port and the volume
            tok = new StringTokenizer(uri, ":");
            // Skips the command and address tokens. For RTPTx:host:20480, the third token gives
            // port 20480 and tokenCount 3.
            if (tok.hasMoreTokens()) {
                tok.nextToken();
                if (tok.hasMoreTokens()) {
                    tok.nextToken();
                    if (tok.hasMoreTokens()) {
                        obj.setPort( (String)tok.nextToken() );
                        tokenCount++;
                        if (tok.hasMoreTokens()) {
                            obj.setVolume( ((String)tok.nextToken()).trim() );
                            tokenCount++;
                        }
                    }
                }
            }
        }

        // Transmit accepts only counts 2 or 3, that is without a volume. Receive accepts any count
        // of 2 or more.
        obj.setTokenCount(tokenCount);
        return obj;
    }



    /**
     * This inner class is the URI listener
     * for Transmit streams
     */
    private class UriRTPTxHdr implements IUriListener{
        /**
         * Port of the request being handled; reset to 0 at the start of each notification.
         */
        private int ipPort;
        private MsUriRTPHandler rtpHandler;

        public UriRTPTxHdr(MsUriRTPHandler handler){
            rtpHandler = handler;
        }

        public void uriFired(String uri, int responseStatus, PendingElement element){

        }

        /**
         * Handles one RTPTx or RTPMTx notification. The first failed check answers and returns;
         * the checks run in this order: foreign streaming owner, syntax, command, Stop, active
         * call, audio path, address validity, stack support, multicast, port, existing session.
         * Only after all of them is a session created, started and reported.
         */
        public void uriFired(String uri, PendingElement element){
            //check if a different application is using streaming
            if ( activeHandler != null && !(activeHandler instanceof MsUriRTPHandler))
            {
                // Streaming is owned by an object that is not an MsUriRTPHandler, so the request
                // is turned away. A null activeHandler, or any MsUriRTPHandler, passes this check.
                info( getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:different application is using streaming" );
                element.addUriResponse(uri, "different application is using it.", 7);
                return;
            }

            RTPUriObject rtpPUObj = rtpHandler.parseUri(uri);
            debug(getClass().getName(),"MsUriRTPHandler:UriRTPTxHdr:uriFired:uri=\"" + uri + "\" -> \n" + rtpPUObj );
            ipPort = 0;

            // A count of 4 means a volume was given, which transmit does not take. A count of 1
            // means nothing followed the command.
            if ( !(rtpPUObj.getTokenCount()==2 || rtpPUObj.getTokenCount() ==3) )
            {
                debug( getClass().getName(),"MsUriRTPHandler:UriRTPTxHdr:uriFired:Invalid syntax" );
                element.addUriResponse(uri, "Invalid Syntax", 1);
                return;
            }

            if (!(rtpPUObj.getCmd().equals("RTPTx") || rtpPUObj.getCmd().equals("RTPMTx")))
            {
                debug( getClass().getName(),"MsUriRTPHandler:UriRTPTxHdr:uriFired:Invalid command " + rtpPUObj.getCmd());
                element.addUriResponse(uri, "Invalid Command", 1);
                return;
            }

            // Stop is handled before the call and audio checks, so a stream can be stopped at any
            // time. activeHandler is released only when the receive side is idle too, so a running
            // Rx keeps ownership.
            if (rtpPUObj.getIp().equals("Stop")) {
                closeRTPSession(txSession);
                element.addUriResponse(uri, "Success", 0);
                txSession = null;

                if ( rxSession == null )
                {
                    activeHandler = null;
                }
                return;
            }

            //Also check if call is active
            int huronPaging = 0 ;
            // If the huronPaging property is missing, the value stays 0, which turns on the call
            // check below.
            try {
                huronPaging = NativePropertyManager.getIntProperty("huronPaging");
            } catch (NativePropertyManager.GetPropFailedException gpfe){
                debug(getClass().getName(), "MsUriRTPHandler:huronPaging property does not exist");
            }
            // With huronPaging at 0, transmit is refused while a call is connected or a Tx already
            // runs. With any other value, only the later txSession check applies.
            if ( huronPaging == 0 && (txSession != null || CallAgent.getInstance().getConnectedCall() != null) )
            {
                element.addUriResponse(uri, "Tx is already active", 7);
                debug( getClass().getName(),
                       "MsUriRTPHandler:UriRTPTxHdr:uriFired:RTPTx and RTPMTx are rejected during an active call" );
                return;
            }

            //check if audio path active
            CallFeaturesProperty  callFeaturesProperty = (CallFeaturesProperty) (SystemManager
                .getPropertyManager().getProperty("device.callagent.callfeaturesenabled"));
            // A false callfeaturesenabled value counts as no audio path and rejects the request.
            if (!callFeaturesProperty.getValue()) {
                element.addUriResponse(uri, "no audio path active", 7);
                debug( getClass().getName(),
                       "MsUriRTPHandler:UriRTPTxHdr:uriFired:RTPTx and RTPMTx are rejected because no audio path is active" );
                return;
            }

            // Validity is checked before stack support, so a malformed address gets Invalid IP
            // Address rather than a stack message.
            IpAddress ipAddress = new IpAddress(rtpPUObj.getIp());
            if (!ipAddress.isValid())
            {
                debug( getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:IP Address \""
                       + rtpPUObj.getIp() + "\" is invalid" );
                element.addUriResponse( uri, "Invalid IP Address", 1);
                return;
            }

            // The message defaults to the IPv4 text and changes only for an IPv6 address; both
            // cases answer with status 1 and return.
            if( !ipAddress.isAddressSupported() ){
                String msg = "Phone's IPv4 stack is not ready";
                if( ipAddress.isIpV6Address() ) {
                    msg = "Phone's IPv6 stack is not ready";
                    debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:is rejected because " + msg);
                    element.addUriResponse( uri, msg, 1);
                    return;
                }
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:is rejected because phone's IPv4 stack is not ready");
                element.addUriResponse( uri, msg, 1);
                return;
            }

            // The local address is looked up in the same format as the destination and becomes the
            // source address of the Tx session.
            IpAddress localIp = IpAddress.getLocalAddress( ipAddress.getAddressFormat() );
            // RTPMTx demands a multicast destination, while RTPTx accepts any valid address.
            if( rtpPUObj.getCmd().equals("RTPMTx") && !ipAddress.isMulticastAddress() ) {
                element.addUriResponse(uri, "not one multicast address", 1);
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:address is not one multicast address");
                return;
            }

            // Unlike receive, transmit has no port assignment, so an empty port is an error.
            if (rtpPUObj.getPort().equals("")) {
                element.addUriResponse(uri, "Port is required for TX", 1 );
                debug( getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:Port is required for TX" );
                return;
            }
            else
            {
                boolean hasError = false;
                try {
                    // Accepted ports are even numbers from 20480 to 32768 inclusive. 20480 passes,
                    // 20481 gets Port not even and 32770 is out of range. A non-numeric port gets
                    // the same out-of-range message.
                    ipPort = Integer.parseInt(rtpPUObj.getPort());
                    if( ipPort < 20480 || ipPort > 32768 ) {
                        element.addUriResponse(uri, "Port is out of range (20480 to 32768)", 1);
                        debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:Port is out of range (20480 to 32768)");
                        hasError = true;
                    }
                    else {
                        // check to see if this port number is odd
                        if ( ipPort % 2 != 0 ) { // not even!
                            element.addUriResponse(uri, "Port not even", 1);
                            debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:Port not even");
                            hasError = true;
                        }
                    }
                } //end try
                  catch (NumberFormatException nfe)
                  {
                      element.addUriResponse(uri, "Port is out of range (20480 to 32768)", 1);
                      debug( getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:Port is out of range (20480 to 32768)" );
                      hasError = true;
                  }

                  if (hasError)
                  {
                      return;
                  }

            } //else

            // This is reached with a running Tx only when huronPaging is nonzero; otherwise an
            // existing txSession was already refused above.
            if( txSession != null ) {
                element.addUriResponse(uri, "Tx already active", 1);
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:Tx already active" );
                return;
            }

            // Create the TX session with a framesize of 20
            if (msprovider != null) {
                // The multicast flag follows the command, not the address type, so RTPTx to a
                // multicast address passes false.
                boolean isMulticast = (rtpPUObj.getCmd().equals("RTPMTx")) ? true : false;
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:localAddress=" + localIp + ", destAddress=" + ipAddress);
                // txSession is assigned straight from the factory. A failed creation leaves it
                // null, so a later request is not blocked by the existing-session checks.
                txSession = createRtpTxSession( ipAddress.toStringForUri(),
                                                ipPort,
                                                localIp.toStringForUri(),
                                                isMulticast,
                                                4,
                                                DEFAULT_FRAME_SIZE,
                                                false,
                                                0xB8, // DSCP EF
                                                0, element, uri);
                if ( txSession == null )
                {
                    element.addUriResponse( uri, "Failed to create a Tx stream", 1 );
                    debug( getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:Failed to create a Tx stream" );
                }
                else
                {
                    //start Tx
                    txSession.start();
                    // Success is reported only after start has been called on the new session.
                    element.addUriResponse( uri, "Success", 0);

                    //if rxSession doesn't exist, show icon per Tx
                    int mode = (uriHandler.rxSession == null) ?  2 : 3;
                    // The receive listener uses mode 1 when Tx is idle, so the modes seen here are
                    // 1 for Rx alone, 2 for Tx alone and 3 for both.
                    displayStreamingIcon(mode);
                    // Marks this handler as the owner of streaming; the Stop paths clear it once
                    // both sessions are null.
                    activeHandler = uriHandler;
                }
            } //if msprovider
            else {
                // Without a media provider no session can be created, and the request is answered
                // with status 6.
                element.addUriResponse(uri, "Failed", 6);
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:Failed.");
            }
        }

    } //UriRTPTxHdr


    /**
     * This inner class is the URI listener for
     * Receive streams
     */
    private class UriRTPRxHdr implements IUriListener{
        private int ipPort;
        private MsUriRTPHandler rtpHandler;
        /**
         * Next port handed out when a receive request names none. init builds one receive listener
         * per handler, so this counter advances across all of that handler's requests. It starts
         * at 20480 and steps by 2 to stay even.
         */
        private short rxIpPort = 20480;

        public UriRTPRxHdr(MsUriRTPHandler handler){
            rtpHandler = handler;
        }

        public void uriFired(String uri, int reqId, PendingElement element) {

        }
        /**
         * Handles one RTPRx or RTPMRx notification with the same early checks as transmit, except
         * the call check. It then works out whether the reply must give the sender a different
         * local address or a chosen port. Next it settles the port and volume, and creates and
         * starts the session under the provider's lock.
         */
        public void uriFired(String uri, PendingElement element) {

            //check if a different application is using streaming
            if ( activeHandler != null && !(activeHandler instanceof MsUriRTPHandler))
            {
                info( getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:different application is using streaming" );
                element.addUriResponse( uri, "different application is using it.", 7 );
                return;
            }

            RTPUriObject rtpPUObj = rtpHandler.parseUri(uri);
            debug(getClass().getName(),"MsUriRTPHandler:UriRTPRxHdr:uriFired:uri=\"" + uri + "\" -> \n" + rtpPUObj);

            ipPort = 0;
            // Receive takes any count from 2 up, so a volume (count 4) is allowed here.
            if (rtpPUObj.getTokenCount() < 2) {
                info(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:Invalid syntax");
                element.addUriResponse(uri, "Invalid Syntax", 1);
                return;
            }

            if (!(rtpPUObj.getCmd().equals("RTPRx") || rtpPUObj.getCmd().equals("RTPMRx"))) {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:Invalid Command");
                element.addUriResponse(uri, "Invalid Command", 1);
                return;
            }

            // Stop closes only the receive side and releases ownership only when no transmit
            // session remains.
            if (rtpPUObj.getIp().equals("Stop")) {
                closeRTPSession(rxSession);
                element.addUriResponse(uri, "Success", 0);
                rxSession = null;

                if (txSession == null)
                {
                    activeHandler = null;
                }
                return;
            }

            CallFeaturesProperty  callFeaturesProperty = (CallFeaturesProperty) (SystemManager
                    .getPropertyManager().getProperty("device.callagent.callfeaturesenabled"));
            // Same audio-path rule as transmit, applied before any address parsing.
            if (!callFeaturesProperty.getValue()) {
                element.addUriResponse(uri, "no audio path active", 7);
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:RTPRx and RTPMRx are rejected because no audio path is active");
                return;
            }

            IpAddress ipAddress = new IpAddress(rtpPUObj.getIp());
            if ( !ipAddress.isValid() ) {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:Invalid IP Address: \"" + rtpPUObj.getIp() + "\"");
                element.addUriResponse( uri, "Invalid IP Address", 1);
                return;
            }

            if( !ipAddress.isAddressSupported() ){
                String msg = "Phone's IPv4 stack is not ready";
                if( ipAddress.isIpV6Address() ) {
                    msg = "Phone's IPv6 stack is not ready";
                    debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:is rejected because phone's IPv6 stack is not ready");
                    element.addUriResponse( uri, msg, 1);
                    return;
                }
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:is rejected because phone's IPv4 stack is not ready");
                element.addUriResponse( uri, msg, 1);
                return;
            }

            // RTPMRx needs a multicast group address; for RTPRx the address is compared with the
            // phone's own further down.
            if (rtpPUObj.getCmd().equals("RTPMRx") && !ipAddress.isMulticastAddress()) {
                element.addUriResponse(uri, "not one multicast address", 1);
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:address is not one multicast address");
                return;
            }

            IpAddress localIp = IpAddress.getLocalAddress( ipAddress.getAddressFormat() );

            // Check if the destination IP is not our IP
            String redirectDestIp = "";

            // A unicast receive session is opened on the local address whatever the URI named.
            // When the requested address is not the phone's own, the reply carries the local
            // address instead. IPv4 addresses are compared as integers from NetUtil.dottedIpToInt,
            // and IPv6 addresses through compareIPv6Address.
            if (rtpPUObj.getCmd().equals("RTPRx")) {
                // Only RTPRx needs the local address at this point, so only RTPRx is refused when
                // none can be found.
                if( localIp == null ){
                    element.addUriResponse(uri, "failed to get local address", 1);
                    debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:failed to get local address");
                    return;
                }
                String localIpStr = localIp.toString();
                String destIpStr = ipAddress.toString();

                if (!ipAddress.isIpV6Address()) {
                    long localIpInt = NetUtil.dottedIpToInt(localIpStr);
                    long destIpInt = NetUtil.dottedIpToInt(rtpPUObj.getIp());
                    if (localIpInt != destIpInt) {
                        redirectDestIp = localIp.toStringForUri();
                    }
                }
                else if( !IpAddress.compareIPv6Address(localIpStr, destIpStr) ) {
                    redirectDestIp = localIp.toStringForUri() ;
                }
            }

            // Only one receive session runs at a time. This check comes after the address checks,
            // so a bad address is still reported while Rx runs.
            if (rxSession != null) {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:rxSession exists.");
                element.addUriResponse( uri, "Rx is already active", 1 );
                return;
            }

            // An explicit port follows the same even, 20480 to 32768 rule as transmit. With no
            // port, ipPort stays 0 and a port is assigned below.
            if( !rtpPUObj.getPort().equals("")) {
                boolean hasError = false;
                String portString = rtpPUObj.getPort();
                debug(getClass().getName(),"MsUriRTPHandler:UriRTPRxHdr:uriFired:portString="+ portString);
                try {
                    ipPort = Integer.parseInt(portString);
                    if( ipPort < 20480 || ipPort > 32768 ) {
                        element.addUriResponse(uri, "Port is out of range (20480 to 32768)", 1);
                        hasError = true;
                    } else {
                        //check to see if this port number is odd
                        if ( ipPort % 2 != 0) { // not even!
                            element.addUriResponse(uri, "Port not even", 1);
                            hasError = true;
                        }
                    }
                }
                catch (NumberFormatException nfe)
                {
                    element.addUriResponse(uri, "Port is out of range (20480 to 32768)", 1);
                    hasError = true;
                }

                if (hasError) {
                    return;
                }
            }//if ( !rtpPUObj.getPort().equals(""))

            String portMapString = "";
            //dynamically grab a port number
            if( ipPort == 0 ){
                ipPort = rxIpPort;
                rxIpPort += 2;

                // Make sure ports cycle around to the beginning
                if (rxIpPort < 20480 || rxIpPort >= 32767) {
                  rxIpPort = 20480 ;
                }

                // The chosen port is recorded so the reply can report it, since the sender did not
                // pick it.
                portMapString = "" + ipPort;
            }//if( ipPort == 0 )

            // A value outside 0 to 100, or a non-numeric one, rejects the whole request with
            // Volume invalid. A valid value is kept in the inherited volumeRequested field.
            if ( !rtpPUObj.getVolume().equals("") ) {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:volString="
                      + rtpPUObj.getVolume() );
                try {
                    volumeRequested = Short.parseShort(rtpPUObj.getVolume());
                    if( volumeRequested < 0 || volumeRequested > 100 )
                    {
                        volumeRequested = -1; //validity flag
                        element.addUriResponse(uri, "Volume invalid", 1);
                        return;
                    }
                    // the requested volume is ignored while a call is connected
                    if (CallAgent.getInstance().getConnectedCall() != null) {
                        volumeRequested = -1;
                        info(getClass().getName(), "RTPRx/RTPMRx volume ignored (active call underway)");
                    }
                } catch ( NumberFormatException nfe ) {
                    element.addUriResponse(uri, "Volume invalid", 1);
                    return;
                }
            } //if ( !rtpPUObj.getVolume().equals("") )

            System.out.println("MsUriRTPHandler:UriRTPRxHdr:uriFired:volume=" + volumeRequested);

            //open Rx stream
            debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:open Rx stream");

            if (msprovider != null) {
                // Multicast receive binds to the group address from the URI. Unicast binds to the
                // phone's local address, which is why the reply may redirect the sender.
                boolean isMulticast = (rtpPUObj.getCmd().equals("RTPMRx")) ? true : false;
                String szValAddr = isMulticast ? ipAddress.toStringForUri() : localIp.toStringForUri();
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:validated ipAddress=" + (isMulticast ? ipAddress : localIp).toString());

                //start MsRxTxSession
                synchronized (msprovider)
                {
                    // Creation and start happen together while holding the provider's monitor, so
                    // no other block synchronized on the same msprovider can run between them.
                    rxSession = createRtpRxSession( szValAddr,
                                                    ipPort,
                                                    isMulticast,
                                                    4,
                                                    DEFAULT_FRAME_SIZE, element, uri );


                    if ( rxSession != null )
                    {
                        debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:open Rx stream succeeded.");
                        rxSession.start();
                    }
                } //end synchronized

                if (rxSession != null)
                {
                    //report the local address and/or the assigned port when they differ from the request
                    String strResp = "";

                    // Reply forms, all with status 0: the local address plus the assigned port,
                    // such as local:20482; the address alone when the sender chose the port; the
                    // port alone when the address was already local; otherwise Success.
                    if( !redirectDestIp.equals("") ) {
                        strResp = redirectDestIp;
                        if( !portMapString.equals("") ) {
                            strResp +=  ":"  + portMapString;
                        }
                    }
                    else if( !portMapString.equals("") ) {
                        strResp = portMapString ;
                    } else {
                        strResp = "Success";
                    }
                    element.addUriResponse( uri, strResp, 0   );
                    debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:start Rx stream succeeded.");
                    // if txSession doesn't exist, show icon per RxSession
                    int mode = (txSession == null) ? 1 : 3;
                    // Mode 1 is receive alone and 3 is both, matching the transmit listener's 2
                    // and 3.
                    displayStreamingIcon(mode);
                    activeHandler = uriHandler;
                } else {
                    debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:open Rx stream failed.");
                    // Creation failed and rxSession stays null, so a later request is not refused
                    // as already active.
                    element.addUriResponse(uri, "Failed", 6);
                }
            } else {
                element.addUriResponse( uri, "Failed", 6 );
            }
        }//uriFired
    }//UriRTPRxHdr


    /**
     * This is an internal class used to represent URI tokens
     * of type RTP command.
     */
    private class RTPUriObject {


            private String cmd;
            private String ip;
            private String port;
            private String volume;
            /**
             * Number of parts parseUri found; the listeners use it as their syntax check.
             */
            private int tokenCount;
            /**
             * Separator between command and address; parseUri also splits port and volume on a
             * literal colon.
             */
            public static final String SEPERATOR = ":";

            /**
             * All fields start as empty strings, so the listeners can compare with equals("")
             * without null checks.
             */
            public RTPUriObject(){
                this("","","","");
            }

            public RTPUriObject( String newCmd, String newIp, String newPort, String newVolume ){
                cmd = newCmd;
                ip = newIp;
                port = newPort;
                volume = newVolume;
                tokenCount = 0;
            }

            public String getCmd() {
                return cmd;
            }

            public void setCmd(String cmd) {
                this.cmd = cmd;
            }

            public String getIp() {
                return ip;
            }

            public void setIp(String ip) {
                this.ip = ip;
            }

            public String getPort() {
                return port;
            }

            public void setPort(String port) {
                this.port = port;
            }

            public String getVolume() {
                return volume;
            }

            public void setVolume(String newVolume) {
                volume = newVolume;
            }

            public int getTokenCount() {
                return tokenCount;
            }

            public void setTokenCount(int tokenCount) {
                this.tokenCount = tokenCount;
            }

            /**
             * The listeners use this through string concatenation in their debug output of each
             * parsed request.
             */
            public String toString(){
                StringBuffer str = new StringBuffer();
                str.append("cmd=");
                str.append(cmd);
                str.append(", ip=");
                str.append(ip);
                str.append(", port=");
                str.append(port);
                str.append(", volume=");
                str.append(volume);
                str.append(", tokenCount=");
                str.append(tokenCount);
                return str.toString();
            }

    }//RTPUriObject


}//MsUriRTPHandler
