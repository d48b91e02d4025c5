package cip.sessionmgr.impl.msprovider;

import cip.io.IpAddress;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.push.PendingElement;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;

import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.StreamStatistics;

import java.util.ArrayList;
import java.util.List;

public abstract class MsRTPHandler {

	protected MsRTPHandler handler = null; // keep MsRTPHandler's reference
	/**
	 * closeRTPSession uses this to remove sessions from the provider, so it must be set before any
	 * session is closed.
	 */
	protected static SessionManagerImpl smgr = null;
	protected static MsProvider msprovider = null; // instance of MsProvider
	protected static MsRTPHandler activeHandler = null; // either a MsXmlHandler or a MsUriRTPHandler instance

	protected static Session rxSession = null; // Inbound Rx Session
	protected static Session txSession = null; // Outbound Tx Session
	/**
	 * Set when a session closes and cleared when a new one is created, so getStreamStatistics can
	 * still report on a call after it has ended.
	 */
	protected static Session lastRxSession = null; // this is a clone of last RTPSession
	protected static Session lastTxSession = null;
	/**
	 * -1 means no volume request; closeRTPSession resets it to this value.
	 */
	protected static short volumeRequested = -1;

	public static final int DEFAULT_FRAME_SIZE = 20;
	private static final int DYNAMIC_PAYLOAD_TYPE = 120;
	
	/**
	 * While this is null, displayStreamingIcon only logs.
	 */
	protected static IntegerProperty streamingIconProperty;
	protected static final int PERSONA_ICON_NONE = 0;
	protected static final int PERSONA_ICON_RTP_RX = 1;
	protected static final int PERSONA_ICON_RTP_TX = 2;
	protected static final int PERSONA_ICON_RTP_RXTX = 3;

	public static void log(String caller, Level level, String msg) {

	    // Each level is checked against TraceDefaults before the message is traced, with "?" as
	    // the method column. Any level other than these five is dropped silently.
	    if (level == Level.DEBUG) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
		        TraceDefaults.traceInterface.debug(caller, "?", msg);
			}
	    }
	    else if( level == Level.INFO ) {
			if (TraceDefaults.checkLevel(Level.INFO)) {
		    	TraceDefaults.traceInterface.info(caller, "?", msg);
			}
	    }
	    else if( level == Level.NOTICE ) {
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
		    	TraceDefaults.traceInterface.notice(caller, "?", msg);
			}
	    }
	    else if( level == Level.WARN ) {
			if (TraceDefaults.checkLevel(Level.WARN)) {
		    	TraceDefaults.traceInterface.warn(caller, "?", msg);
			}
	    }
	    else if( level == Level.ERROR ) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
		    	TraceDefaults.traceInterface.error(caller, "?", msg);
			}
	    }
	}

	public static void debug(String caller, String msg) {
	    log(caller,Level.DEBUG,msg);
	}

	public static void info(String caller, String msg) {
	    log(caller,Level.INFO,msg);
	}

	public static void notice(String caller, String msg) {
	    log(caller,Level.NOTICE,msg);
	}

	public static void warn(String caller, String msg) {
	    log(caller,Level.WARN,msg);
	}

	public static void error(String caller, String msg) {
	    log(caller,Level.ERROR,msg);
	}

	/*
	 * Provides a getter to the RTPRxSession
	 */
	public static Session getRTPRxSession(){
		return rxSession;
	}

	/*
	 * Provides a getter to the RTPTxSession
	 */
	public static Session getRTPTxSession(){
		return txSession;
	}

	/*
	 * Stop RTP Session Handler
	 */
	public static void stopRTPSession() {

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug("MsHandler", "?", "MsHandler: stopRTPSession: stop all sessions.");
		}
		// Rx is closed while txSession is still set, so the icon first shows transmit only. Tx is
		// closed after rxSession is nulled, so the icon then ends at none.
		closeRTPSession(rxSession);			// Close RxSession
		rxSession = null;

		closeRTPSession(txSession);			// Close TxSession
		txSession = null;

		// Now stop the handler
		if (activeHandler != null && activeHandler instanceof MsXmlHandler ) {
			// An MsXmlHandler also gets stopSendReceiveNotify before it is dropped; an
			// MsUriRTPHandler in the next branch is only cleared.
			debug("MsHandler","MsHandler: stopRTPSession: close MsXmlHandler.");
			((MsXmlHandler)activeHandler).stopSendReceiveNotify();
			activeHandler = null;
		}
		else if (activeHandler != null && activeHandler instanceof MsUriRTPHandler ) {
			debug("MsHandler","MsHandler: stopRTPSession: close uriHandler.");
			activeHandler = null;
		}
		else {
			debug("MsHandler", "MsHandler: stopRTPSession: no handler to close.");
		}
	}

	public static void closeRTPSession(Session session) {
		// A null session is ignored, which lets stopRTPSession close both slots without checking
		// them first.
		if (session == null)
			return;
		
		debug("MsHandler", new StringBuffer().append("MsHandler: closeRTPSession: sid=").append(session.getSid()).toString());

		// Only keep icon lit if the tx session still exists after closing the rx session.
		if (session.equals(rxSession))
		{
			// Closing the rx session leaves the icon showing transmit if txSession is still set,
			// otherwise none, and keeps a clone in lastRxSession for getStreamStatistics.
			displayStreamingIcon(txSession == null ? PERSONA_ICON_NONE : PERSONA_ICON_RTP_TX);
			lastRxSession = ((RTPSession)rxSession).Clone();
		}
		else
		{
			// Any session that is not rxSession takes this branch: the icon shows receive if
			// rxSession remains, and txSession is cloned into lastTxSession.
			displayStreamingIcon(rxSession == null ? PERSONA_ICON_NONE : PERSONA_ICON_RTP_RX);
			lastTxSession = ((RTPSession)txSession).Clone();
		}

		// The session is deallocated, closed and then removed from the provider reached through
		// smgr, and the requested volume goes back to -1.
		session.deallocate();
		session.close();
		smgr.getSessionProvider().removeSession(session);
		session = null;	
		volumeRequested = -1;			    
	}

	public static void displayStreamingIcon(int iconDisplayValue) {
		if (streamingIconProperty != null)
			streamingIconProperty.setValue(iconDisplayValue);
		
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug("MsHandler", "?", new StringBuffer().append("MsHandler: iconDisplayValue: ").append(iconDisplayValue).toString());
		}
	}	

	/*
	 * Create an RTPRxSession.
	 */
	public Session createRTPRxSession() {
		// The base class supplies no session here and returns null.
		return null;
	}

	/*
	 * Create an RTPTxSession.
	 */
	public Session createRTPTxSession() {
		return null;
	}

	public abstract void disposal();

	public static short getRxVolume() {
		// Returns -1 until a volume is set, and again after any session closes.
		return volumeRequested;
	}

	/*
	 * Generic Session Creation
	 */
	public Session createRtpRxSession(String ipAddr, int port, boolean multicast,
			int mediaPayloadType, int mediaFrameSize, PendingElement peer, String transactionId) {
		int video_mask = 1; // audio channel type

		// Switch through all media payloads. Defaulting to audio for now
		switch (mediaPayloadType) {
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
				video_mask = 2; // video channel type
				break;
			default:
				break;
		}
		
		// Video payloads are refused: the peer gets a response with code 6 for this transaction
		// and no session is created, so callers must handle null.
		if (video_mask != 1){
			peer.addUriResponse(transactionId, "Video type is not support", 6);
			return null;
		}

		if ((mediaPayloadType == 39) 
				|| (mediaPayloadType == 40) 
				|| (mediaPayloadType == 41)) {
			// Payload types 39, 40 and 41 are shifted by a fixed offset before they go into the
			// URI, so 40 becomes 7864360; other types are used unchanged.
			mediaPayloadType = mediaPayloadType + 7864320;
		}

		String mcastStr = multicast ? "1" : "0";

		// Bracket ipv6 addresses for the uri.
		if (IpAddress.isIpv6Address(ipAddr)) {
			// Without brackets, the colons of an IPv6 address would run into the :port separator.
			ipAddr = new StringBuffer().append("[").append(ipAddr).append("]").toString();
		}
		
		// Receive URIs use direction=0. For audio payload 0 on port 5000, with no multicast and
		// frame size 20, the query is ?direction=0&channeltype=1&mcast=0&payload=0&framesize=20.
		String rxUri = new StringBuffer().append("rtp://")
			.append(ipAddr)
			.append(":")
			.append(String.valueOf(port))
			.append("?direction=")
			.append(String.valueOf(0))
			.append("&channeltype=")
			.append(String.valueOf(video_mask))
			.append("&mcast=")
			.append(mcastStr)
			.append("&payload=")
			.append(String.valueOf(mediaPayloadType))
			.append("&framesize=")
			.append(String.valueOf(mediaFrameSize)).toString();
		
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug( "MsPHandler", "?", new StringBuffer().append( "MsHandler:createRtpRxSession:RTP Rx Uri=").append(rxUri).toString() );
		}
		System.out.println(new StringBuffer().append( "MsHandler:createRtpRxSession:RTP Rx Uri=").append(rxUri).toString());
		
		// Now send this session to SessionManager
		Session tempSession = SessionManagerImpl.getInstance().createNewSession(rxUri, 3);

		// A new session replaces the clones of the last sessions
		if (tempSession != null) {
			lastRxSession = null;
			lastTxSession = null;
		}
		// A null result is returned as is and leaves the last-session clones in place, so
		// statistics still come from the previous sessions.
		return tempSession;
	}

	/*
	 * Generic Session Creation
	 */
	public Session createRtpTxSession(String toIpAddr, int toPort, String fromIpAddr, boolean multicast, 
			int  mediaPayloadType, int mediaFrameSize, boolean vad, 
			int  precedence, int  algorithm, PendingElement peer, String transactionId) {
		int video_mask = 1; // audio channel type

		// Switch through all media payloads. Defaulting to audio for now
		switch (mediaPayloadType) {
		  case 27:
		  case 28:
		  case 29:
		  case 30:
		  case 31:
		  case 32:
		  case 33:
		    video_mask = 2; // video channel type
		    break;
		  default:
		    break;
		}

		// Video payloads are refused with response code 0 and a null session, before any URI is
		// built.
		if (video_mask != 1){
			peer.addUriResponse(transactionId, "Video is not supported", 0);
			return null;
		}
		
		if( (mediaPayloadType == 39) 
				|| (mediaPayloadType == 40) 
				|| (mediaPayloadType == 41) ) {
			// The same offset as on the receive side applies to payload types 39 to 41; for
			// example 41 becomes 7864361.
			mediaPayloadType = mediaPayloadType + 7864320;
		}
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug( "MsHandler", "?", new StringBuffer().append("MsHandler:createRtpTxSession: mediaPayloadType=").append(mediaPayloadType).toString() );
		}

		String mcastStr = multicast ? "1" : "0";
		// VAD, like multicast, is encoded as 1 or 0.
		String vadStr = vad ? "1" : "0";

		// Bracket ipv6 addresses for the uri.
		if (IpAddress.isIpv6Address(toIpAddr)) {
			toIpAddr = new StringBuffer().append("[").append(toIpAddr).append("]").toString();
		}
		// Both addresses are bracketed separately, since either one may be IPv6.
		if (IpAddress.isIpv6Address(fromIpAddr)) {
			fromIpAddr = new StringBuffer().append("[").append(fromIpAddr).append("]").toString();
		}
		
		// Unlike the receive URI, this one uses direction=1, names the local source address, and
		// adds vad, precedence and algorithm after framesize.
		String txUri = new StringBuffer().append("rtp://")
				.append(toIpAddr)
				.append(":")
				.append(String.valueOf(toPort))
				.append("?localaddress=")
				.append(fromIpAddr)
				.append("&direction=")
				.append(String.valueOf(1))
				.append("&channeltype=")
				.append(String.valueOf(video_mask))
				.append("&mcast=")
				.append(mcastStr)
				.append("&payload=")
				.append(String.valueOf(mediaPayloadType))
				.append("&framesize=")
				.append(String.valueOf(mediaFrameSize))
				.append("&vad=")
				.append(vadStr)
				.append("&precedence=")
				.append(String.valueOf(precedence))
				.append("&algorithm=")
				.append(String.valueOf(algorithm)).toString();
		
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug( "MsHandler", "?", new StringBuffer().append( "MsHandler:createRtpTxSession: Uri=").append(txUri).toString() );
		}

		// Now send this session to SessionManager
		Session tempSession = SessionManagerImpl.getInstance().createNewSession(txUri, 3);
		// A new session replaces the clones of the last sessions
		if (tempSession != null) {
			lastRxSession = null;
			lastTxSession = null;
		}
		// A new session discards both clones, so statistics cannot fall back to an older call; a
		// null result leaves the clones as they were.
		return tempSession;
	}

	/*
	 * Method for Session Persona to obtain the Media Statistics of the Call. One
	 * or both sessions could potentially be populated; if neither is active, the
	 * clones of the last sessions are used. Returns null if no statistics exist.
	 */
	public static StreamStatistics[] getStreamStatistics() {
		// Try to get Statistics from both Sessions
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug("MsHandler","?", "MsHandler:getStreamStatistics");
		}

		// Live sessions take priority, and the clones are used only when both rxSession and
		// txSession are null. Each session adds only element 0 of its statistics, rx before tx,
		// giving one or two entries. For example, a live rx with no tx gives one entry even when a
		// tx clone exists.
		List stats = new ArrayList(2);
		if (rxSession != null && txSession == null) {
			stats.add(((RTPSession)rxSession).getStreamStatistics()[0]);
		}
		else if (rxSession == null && txSession != null) {
			stats.add(((RTPSession)txSession).getStreamStatistics()[0]);
		}
		else if (rxSession != null && txSession != null) {
			stats.add(((RTPSession)rxSession).getStreamStatistics()[0]);
			stats.add(((RTPSession)txSession).getStreamStatistics()[0]);
		}
		else if (lastRxSession != null && lastTxSession == null) {
			stats.add(((RTPSession)lastRxSession).getStreamStatistics()[0]);
		}
		else if (lastRxSession == null && lastTxSession != null) {
			stats.add(((RTPSession)lastTxSession).getStreamStatistics()[0]);
		}
		else if (lastRxSession != null && lastTxSession != null) {
			stats.add(((RTPSession)lastRxSession).getStreamStatistics()[0]);
			stats.add(((RTPSession)lastTxSession).getStreamStatistics()[0]);
		}

		// With no live session and no clone, nothing is added and null is returned rather than an
		// empty array.
		if (stats.size() == 0) {
			return null;
		}
		return (StreamStatistics[])stats.toArray(new StreamStatistics[stats.size()]);
	}
}
