/*
 * Keeps one static table of native media sessions keyed by session id and passes native session
 * events on to listeners. onLoad hands this instance to the JNI session API, and sessionUpdate,
 * featureUpdate and serviceState take native event data. sessionUpdate creates, updates or removes
 * table entries, records the RTP sessions of the latest call in lastActiveRTPSessions, and
 * forwards tone, ringer and RTP start and stop events to media listeners. Query methods scan the
 * table under its lock to report active streams, channel counts and statistics. The release key
 * and the call-count property drive stream teardown and idle notifications, and both need onLoad
 * to have run first.
 */
package cip.sessionmgr.impl;

import cip.callagent.CallHandle;
import cip.l10n.NetworkLocaleProperty;
import cip.l10n.PhraseTags;
import cip.l10n.UserLocaleProperty;
import cip.logger.Alarmer;
import cip.logger.ITrace;
import cip.logger.Level;
import cip.mmgr.NativeStreamingStatProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.JniJSessionApi;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.JniNativeSessionApi;
import cip.sessionmgr.api.IMediaManagerListener;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.msprovider.MsPlayUriHandler;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsProviderImpl;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sessionmgr.impl.msprovider.MsUriRTPHandler;
import cip.sessionmgr.impl.msprovider.MsXmlHandler;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.sipcc.ObservedCall;
import cip.sipcc.ObservedCallList;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.RingerReservation;
import cip.sys.SystemManager;
import cip.sys.SystemThreadGroup;
import cip.userio.IInputListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;
import cip.util.ListIterator;

import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionEvent;
import com.cisco.sessionapi.SessionFilter;
import com.cisco.sessionapi.SessionListener;
import com.cisco.sessionapi.SessionManager;
import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;
import com.cisco.sessionapi.SessionProvider;
import com.cisco.sessionapi.SessionType;
import com.cisco.sessionapi.StreamStatistics;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Module that registers itself as a service in onPreload, listens to input pool 15 for the release
 * key, and listens to the call-count property for idle changes.
 */
public class SessionManagerImpl extends Module implements SessionManager, IInputListener, IPropertyListener {
	/**
	 * Set by the constructor, so getInstance returns the most recently constructed manager, or
	 * null before any is built.
	 */
	private static SessionManagerImpl instance = null;
	private MsProviderImpl msProvider;
	private SessionProviderImpl sProvider;  // handle all providers
	private MsUriRTPHandler rtpUriHandler = null;
	private MsXmlHandler xmlRtpHandler = null;
	private MsPlayUriHandler playUriHandler = null;
	private FeaturePolicyHandler fpHandler = null;
	private IInputListener inputListener = null;
	private InputManager inputManager = null;
	
	/**
	 * Maps an event name, or "EV_ALL" for listeners added with a null name, to a list of
	 * SessionManagerListener; addListener fills it, and onUpdate, opUpdate and changeState read
	 * it.
	 */
	private java.util.Map eventListener = new Hashtable();
	
	/**
	 * Static, so it is shared by every instance; addListener keeps each listener in it at most
	 * once.
	 */
	private static List mediaListener = new ArrayList();  // listener for media playing
	
	/**
	 * Static table from Integer sid to Session; the methods that iterate over it or check and then
	 * insert hold its lock while doing so.
	 */
	private static final java.util.Map sessionAllTable = new Hashtable();  // all managed sessions
	
	/**
	 * Holds RTP sessions that all share one call id, in arrival order; addToLastActiveRTPSessions
	 * maintains it and getLastActiveStream reads its last entry.
	 */
	private static List lastActiveRTPSessions = new ArrayList();  //last active RTP session
	
	/**
	 * Looked up in onLoad; isIdle and the removeAll methods use it, so they need onLoad to have
	 * run.
	 */
	private static IntegerProperty activeCallCountProperty = null;
	  
	private ITrace trace = TraceDefaults.traceInterface;
	
	/**
	 * Read and cleared only in removeSessionListener(SessionListener).
	 */
	private Map listenerMap = new Hashtable();
	
	private PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
	
	private UserLocaleProperty userLocale = null;
	private NetworkLocaleProperty networkLocale = null;
	
	private BooleanProperty cmChanged = null;
	
	public SessionManagerImpl() {
		// The media-server provider gets this manager as its argument, and the session provider
		// wraps it, so getProvider can return it by type.
		msProvider = new MsProviderImpl(this);
		sProvider = new SessionProviderImpl(null, msProvider);		
		fpHandler = new FeaturePolicyHandler();
		// Publishing the instance here makes it visible to getInstance as soon as construction
		// ends, before onLoad.
		instance = this;
	}
	
	public static SessionManagerImpl getInstance() {
		return instance;
	}
	
	/**
	 * Asks the "MSPROVIDER" provider for RTP session handles and builds a stats property for each
	 * one, keeping streams whose status is the Active phrase and whose video flag is the No or
	 * False phrase. Matching compares localized phrase texts, so it only works while the stats
	 * property reports values in those same phrases. Any RuntimeException during the scan, such as
	 * an array with fewer than six entries, is traced at ERROR level and only the header line is
	 * returned.
	 */
	public String getActiveStreamAudio() {
		StringBuffer sb = new StringBuffer("\n");
		sb.append("All Active Audio Streams:");
		try {
			List sessionStats = new ArrayList();
			MsProvider ms = (MsProvider)SessionManagerImpl.getInstance().getProvider("MSPROVIDER");
			int[] sessions = ms.getRTPSessions();
			// Only the first six slots are read, and a handle of -1 is skipped.
			for (int i=0; i<6 ; i++) {
				if (sessions[i] != -1) {
					NativeStreamingStatProperty nssp = new NativeStreamingStatProperty(sessions[i], 2);
					// Either form of the negative phrase counts as audio, so the filter accepts
					// both No and False.
					if (nssp.getValue(NativeStreamingStatProperty.STREAM_STATUS).equals(PhraseTags.getPhraseText(PhraseTags.Active)) && 
							(nssp.getValue(NativeStreamingStatProperty.IS_VIDEO).equals(PhraseTags.getPhraseText(PhraseTags.No)) ||
							 nssp.getValue(NativeStreamingStatProperty.IS_VIDEO).equals(PhraseTags.getPhraseText(PhraseTags.False)) )) {
						sessionStats.add(nssp);
					}
				}				
			}
			sb.append(getSessionsStatistics(sessionStats));
		} catch (RuntimeException e) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
			       TraceDefaults.traceInterface.printStackTrace(e);
			}
		}
		return sb.toString();
	}

	/**
	 * Same scan as getActiveStreamAudio, but keeps active streams whose video flag is the Yes or
	 * True phrase.
	 */
	public String getActiveStreamVideo() {
		StringBuffer sb = new StringBuffer("\n");
		sb.append("All Active Video Streams:");
		try {
			List sessionStats = new ArrayList();
			MsProvider ms = (MsProvider)SessionManagerImpl.getInstance().getProvider("MSPROVIDER");
			int[] sessions = ms.getRTPSessions();
			for (int i=0; i<6 ; i++) {
				if (sessions[i] != -1) {
					NativeStreamingStatProperty nssp = new NativeStreamingStatProperty(sessions[i], 2);
					if (nssp.getValue(NativeStreamingStatProperty.STREAM_STATUS).equals(PhraseTags.getPhraseText(PhraseTags.Active)) && 
						     (nssp.getValue(NativeStreamingStatProperty.IS_VIDEO).equals(PhraseTags.getPhraseText(PhraseTags.Yes)) ||
						      nssp.getValue(NativeStreamingStatProperty.IS_VIDEO).equals(PhraseTags.getPhraseText(PhraseTags.True)) )) {
					    sessionStats.add(nssp);
					}
				}				
			}
			sb.append(getSessionsStatistics(sessionStats));
		} catch (RuntimeException e) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
			       TraceDefaults.traceInterface.printStackTrace(e);
			}
		}
		return sb.toString();
	}
	/**
	 * Same scan as the audio and video variants, without the video filter, so every active stream
	 * is listed.
	 */
	public String getActiveStreamAll() {
		StringBuffer sb = new StringBuffer("\n");
		sb.append("All Active Streams:");
		try {
			List sessionStats = new ArrayList();
			MsProvider ms = (MsProvider)SessionManagerImpl.getInstance().getProvider("MSPROVIDER");
			int[] sessions = ms.getRTPSessions();
			for (int i=0; i<6 ; i++) {
				if (sessions[i] != -1) {
					NativeStreamingStatProperty nssp = new NativeStreamingStatProperty(sessions[i], 2);
					if (nssp.getValue(NativeStreamingStatProperty.STREAM_STATUS).equals(PhraseTags.getPhraseText(PhraseTags.Active))) {
						sessionStats.add(nssp);
				    }
				}				
			}
			sb.append(getSessionsStatistics(sessionStats));
		} catch (RuntimeException e) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
			       TraceDefaults.traceInterface.printStackTrace(e);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds one block per entry: a separator, a 1-based StreamIndex, the channel id, then each
	 * line of dumpInfo. For two entries the blocks read "StreamIndex : 1" and "StreamIndex : 2".
	 * An empty list yields just "\n".
	 */
	public static String getSessionsStatistics(List sessionStats) {
		StringBuffer sb = new StringBuffer("\n");
		for (int i=0; i<sessionStats.size(); i++) {
			NativeStreamingStatProperty nssp = (NativeStreamingStatProperty)sessionStats.get(i);
			String[] sessionsInfo = nssp.dumpInfo();
			sb.append("\n");
			sb.append("-------------------------------------------------------------------------");
			sb.append("\n");
			sb.append("StreamIndex : " + (i + 1));
			sb.append("\n");
			sb.append("MSSessionID : " + nssp.getChannelId());
			// display all String[]
			for (int j = 0; j < sessionsInfo.length; j++) {
				sb.append("\n");
				sb.append(sessionsInfo[j]);
			}
			sb.append("\n");
		}
		return sb.toString();
	}
	/**
	 * create a media session or data session
	 * @param data - a url address; its scheme selects the session type
	 */
	public Session createSession(String data) { 		
		// The public path passes true, so the thread-group lookup in the private overload runs.
		return createSession(data, true);
	}
	
	public Session createSessionInternal(String data) {
		// Internal callers pass false and skip the thread-group lookup.
		return createSession(data, false);
	}
	
	/**
	 * Takes the text before the first colon as the scheme and maps it to a type code. For example,
	 * "rtp:..." gives token "rtp" and type 3, and "RTSP:..." gives 2 because the match ignores
	 * case. An unknown scheme returns null. A string that is empty or holds only colons has no
	 * token, so nextToken throws NoSuchElementException.
	 */
	private Session createSession(String data, boolean checkGroup) {
		Session session = null;
		StringTokenizer st = new StringTokenizer(data, ":");
		String token = st.nextToken();
		if (token == null) {
			return null;
		}
		
		if (checkGroup) {
			ThreadGroup tg = Thread.currentThread().getThreadGroup();
			// The lookup is only done for threads whose group is a SystemThreadGroup; other
			// threads skip it.
			if (tg instanceof SystemThreadGroup) {
				SystemThreadGroup stg = (SystemThreadGroup)tg;
				stg.getData();
			}
		}
		
		int type = 0;
		if (token.equalsIgnoreCase("rtsp")) {
			type = 2;
		}
		else if (token.equalsIgnoreCase("rtp")) {
			type = 3;
		}
		else if (token.equalsIgnoreCase("file")) {
			type = 4;
		}
		else if (token.equalsIgnoreCase("capture")) {
			type = 6;
		}
		else if (token.equalsIgnoreCase("hfu")) {
			type = 7;
		}
		else {
			return null;
		}
		
		// The whole string, scheme included, goes to the native layer, not just the text after the
		// colon.
		session = createNewSession(data, type);

		return session;
	}
	
	/**
	 * The native layer creates the session and returns its id, and an id of 0 or -1 means failure
	 * and gives null. Otherwise addSession returns the table entry for that id, which may be an
	 * older one if the id is already present.
	 */
	public Session createNewSession(String sessionInfo, int sessionType) {
		Session session = null;
		int tempSid = JniNativeSessionApi.createSession(sessionInfo);
		if ((tempSid == 0) || (tempSid == (-1))) {
			return null;
		}
		else {
			session = addSession(tempSid, sessionType, sessionInfo);
		}
		return session;
	}
	
	/**
	 * get a provider based on the request type
	 */
	public SessionProvider getProvider(String type) {
		// Every provider lookup goes through the session provider, for example "MSPROVIDER" in the
		// stream dump methods.
		return sProvider.getAccessor(type);
	}
	
	public SessionProviderImpl getSessionProvider() {
		return sProvider;
	}
	
	/**
	 * forget all sessions managed by this session manager.
	 */
	public void disposeAllSessions() {
		// Only forgets the entries: sessions are not closed, and lastActiveRTPSessions is left
		// unchanged.
		sessionAllTable.clear();
	}

	public void addSessionListener(ISessionListener listener, SessionFilter filter) {
		// the filter is not used
		EventManager.addSessionListener("ALL", listener);
	}

	/**
	 * Adapter that lets a SessionListener stand where an ISessionListener is expected, forwarding
	 * each update to the wrapped listener.
	 */
	class ASessionListener implements ISessionListener {
		private SessionListener delegate = null;
		
		public ASessionListener(SessionListener listener) {
			delegate = listener;
		}
		
		public void sessionUpdate(SessionEvent sEvent) {			
			delegate.sessionUpdate(sEvent);
		}
		
	}
	
	public void addSessionListener(SessionListener listener, SessionFilter filter) {		
		ISessionListener internalListener = new ASessionListener(listener);
		SystemThreadGroup threadGroup = (SystemThreadGroup)Thread.currentThread().getThreadGroup();
	}
	
	public void removeSessionListener(ISessionListener listener) {
		EventManager.removeListener(listener);
	}
	  
	public void removeSessionListener(SessionListener listener) {
	    // Looks up the proxy stored for this listener, drops the mapping, then removes that proxy
	    // from EventManager.
	    ISessionListener.Proxy sessionListener = (ISessionListener.Proxy)listenerMap.get(listener);
	    listenerMap.remove(listener);	    
		EventManager.removeListener(sessionListener);
	}
	  
	/**
	 * A null name files the listener under "EV_ALL" so it receives every event; any other name
	 * receives only events of that name. There is no duplicate check, so a listener added twice
	 * under the same key is called twice per event.
	 */
	public void addListener(String name, SessionManagerListener listener) {
		if (name==null) {
			if (eventListener.containsKey("EV_ALL")) {
				((List)eventListener.get("EV_ALL")).add(listener);
			}
			else {
				List list = new ArrayList();
				list.add(listener);
				eventListener.put("EV_ALL", list);
			}
		}
		else {
			if (eventListener.containsKey(name)) {
				((List)eventListener.get(name)).add(listener);
			}
			else {
				List list = new ArrayList();
				list.add(listener);
				eventListener.put(name, list);
			}
		}
	}	
	
	/**
	 * Removes the listener from every list. List.remove drops only the first occurrence, so a
	 * listener added twice under one key stays once. Emptied lists stay in the map.
	 */
	public void removeListener(SessionManagerListener listener) {
		Iterator iter = eventListener.values().iterator();
		while (iter.hasNext()) {
			List list = (List)iter.next();
			if (list.contains(listener)) {
				list.remove(listener);
			}
		}
	}
	
	public void addListener(IMediaManagerListener listener) {
		if (!mediaListener.contains(listener)) {
			mediaListener.add(listener);
		}
	}
	
	/**
	 * Removing a listener that was never added does nothing.
	 */
	public void removeListener(IMediaManagerListener listener) {
		if (mediaListener.contains(listener)) {
			mediaListener.remove(listener);
		}
	}
	
	/**
	 * Notifies "EV_ALL" listeners first, then the list whose key equals the event's name from
	 * SessionManagerEvent.getEventName. A listener registered both with a null name and under that
	 * event's name is therefore called twice.
	 */
	public void onUpdate(SessionManagerEvent smEvent) {
		List list = (List)eventListener.get("EV_ALL");
		update(list, smEvent);
		
		Iterator iter = eventListener.keySet().iterator();
		while (iter.hasNext()) {
			String listenerName = (String)iter.next();
			if (listenerName.equals("EV_ALL")) {
				continue;
			}
			if (listenerName.equals(SessionManagerEvent.getEventName(smEvent.getID()))) {
				list = (List)eventListener.get(listenerName);
				update(list, smEvent);
			}
		}
	}
	
	/**
	 * A null list, meaning nobody registered under that key, is a no-op; listeners are called in
	 * the order they were added.
	 */
	private void update(List list, SessionManagerEvent smEvent) {
		if (list!=null) {
			for (int i=0; i<list.size(); i++) {
				((SessionManagerListener)list.get(i)).sessionManagerUpdate(smEvent);
			}
		}
	}
	
	/**
	 * Only the list keyed by opType is notified; "EV_ALL" listeners do not receive these events.
	 */
	public void opUpdate(String opType, SessionManagerEvent smEvent) {
		if (eventListener.containsKey(opType)) {
			update((List)eventListener.get(opType), smEvent);
		}
	}
	  
	/**
	 * Sends a new event with id 3 carrying the flag to each "EVENT_SESSION_ACTIVITY" listener, one
	 * event object per listener; "EV_ALL" listeners are not included. propertyChanged calls this
	 * with false when the call count drops to 0.
	 */
	public void changeState(boolean connectedFlag) {
		if (eventListener.containsKey("EVENT_SESSION_ACTIVITY")) {
		    List list = (List)eventListener.get("EVENT_SESSION_ACTIVITY");
		    for (int i=0; i<list.size(); i++) {
		    	((SessionManagerListener)list.get(i)).sessionManagerUpdate(new SessionManagerEvent(3, new Boolean(connectedFlag)));
		    }
		}
	}
	
	/**
	 * registers this module as a service after the base preload
	 */	
	protected boolean onPreload() {
		// The base preload runs first, and the service is registered whatever it returns; that
		// result is then passed back.
		boolean retV = super.onPreload();
		SystemManager.registerService(SessionManagerImpl.class, this);
		return retV;
	}
	
	/**
	 * return the priority used by queue manager to create a local
	 * thread which runs the method calls on this service interface type
	 */
	  protected final int getQueuePriority() {
		  return 8;
	  }
	
	protected boolean onLoad() {
		
		if (TraceDefaults.checkLevel(Level.INFO)) {
			trace.info(getClass().getName(), " ", "Loading sip adapter module...");
		}
		
		// This instance is handed to the JNI session API before the MS provider is initialized and
		// before the properties below are read.
		JniJSessionApi.onload(this);			
		
		// initialize the MS provider
		JniNativeMsApi.initMsProvider();
		
		// property initialization ...
		activeCallCountProperty = (IntegerProperty) propertyManager.getProperty("device.callagent.callcount");
		// The count is reset before this instance is added as a listener, so this registration
		// does not deliver the reset to propertyChanged.
		activeCallCountProperty.setValue(0);
		activeCallCountProperty.addListener(this);
		
		try {
			userLocale = (UserLocaleProperty) propertyManager.getProperty("device.settings.config.localization.userlocale");
		} catch (NoSuchPropertyException e) {
			// On failure the field stays null and loading continues.
			trace.error(getClass().getName(), "onLoad", "Fatal... UserLocaleProperty not found. Reset...");
		}
		
		try {
			networkLocale = (NetworkLocaleProperty) propertyManager.getProperty("device.settings.config.localization.networklocale");
		} catch (NoSuchPropertyException e) {
			trace.error(getClass().getName(), "onLoad", "Fatal... NetworkLocale not found. Reset...");
		}
		
		cmChanged = (BooleanProperty) propertyManager.getProperty("device.settings.config.callmanager.changed");
		
		RingerReservation.onLoad();
		
		// These handler instances are kept so onUnload can dispose the same objects.
		rtpUriHandler = MsUriRTPHandler.getInstance();
		playUriHandler = MsPlayUriHandler.getInstance();
		xmlRtpHandler = MsXmlHandler.getInstance();
		
		inputManager = (InputManager)SystemManager.getService(InputManager.class).getInterface(InputManager.class);
		// Input reaches processInput through a proxy from the module's queue manager rather than
		// by a direct call, and pool 15 here is the pool that processInput checks.
		inputListener = (IInputListener)getQueueManager().createProxy(new IInputListener.Dispatcher(this), IInputListener.FAMILY);
		inputManager.addListener(inputListener, 15);
		
		return true;
	}
	
	/**
	 * Undoes onLoad using the same proxy and pool 15. It needs a completed onLoad, because the
	 * input manager, property and handler fields are otherwise null.
	 */
	protected void onUnload() {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			trace.info(getClass().getName(), " ", "Unloading sip adapter module");
		}		

		inputManager.removeListener(inputListener, 15);
		activeCallCountProperty.removeListener(this);
		
		JniJSessionApi.unload();
		
		rtpUriHandler.disposal();
		playUriHandler.disposal();
		xmlRtpHandler.disposal();
		
		RingerReservation.onUnLoad();
		
		// The table is cleared after the handlers are disposed; lastActiveRTPSessions is not
		// cleared here.
		disposeAllSessions();
		
		Alarmer.setAlarmTracer(null);
		
		super.onUnload();
	}
	
	/**
	 * SessionManagerImpl does not provide any interfaces.
	 */
	public Interface getInterface(Class clazz) {
		return null;		
	}

	/**
	 * With DEBUG tracing on, data must be non-null because its length and text are logged. For a
	 * known sid, the event is applied to the session under its lock; event 1 on an RTP session
	 * records it as last active, and event 2 removes it from the table. For an unknown sid, only
	 * event 1 creates a session, with an empty parameter; other events are dropped from the table
	 * logic. For example, event 1 type 3 for an unknown sid 7 creates the session and, for call
	 * RTP, stops the handler's RTP session before recording it.
	 */
	public void sessionUpdate(Integer sid, int type, int eventId, byte[] data) {
		Session session = null;
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "sessionUpdate in SessionManagerImpl", "In the sessionUpdate and sid: " + sid + 
					"; type: " + type +
					" eventid: " + eventId +
					" data size: " + data.length +
					" data: [" + new String(data) + "]");
				TraceDefaults.traceInterface.debug(getClass().getName(), "debug", "SessionManager:sessionAllsession hash size = [" + sessionAllTable.size() + "]");
		}
		
		if (sessionAllTable.containsKey(sid)) { // exist already
			session = (Session)sessionAllTable.get(sid);
			// Locking the session object serializes this update with other code that synchronizes
			// on the same session.
			synchronized (session) {
				((SessionImpl)session).updateSession(eventId, data);
			}
			switch (eventId) {
			case 1:  // start
				// Only RTP sessions, type 3, enter the last-active list on start.
				switch (type) {
				case 3:  // rtp
					addToLastActiveRTPSessions((RTPSession)session);
				}
				break;
			case 2:  // terminated
				removeSession(sid);
				break;
			}
		}
		else {			
			if (eventId == 1) { // not exist
				if (TraceDefaults.checkLevel(Level.DEBUG)) {
					trace.info(getClass().getName(), " ", "SessionManager:sessionUpdate:create a call_rtp session, sid[" + sid + "]");
				}				
				// addSession returns the existing entry if the sid was inserted after the
				// containsKey check above.
				session = addSession(sid, type, "");
				if (session!=null) {
					((SessionImpl)session).updateSession(eventId, data);
					if (type==3) {
						if ( ((RTPSession)session).getMediaType() == RTPSession.CALL_RTP ) {  // call rtp
						    // For call RTP, the handler's current RTP session is stopped before
						    // the new one is recorded; raw RTP does not stop it.
						    MsRTPHandler.stopRTPSession();
						    trace.info(getClass().getName(), " ", "SessionManager:sessionUpdate:update last active Call_RTP session[" + sid + "]");
						    addToLastActiveRTPSessions((RTPSession)session);
						} else if ( ((RTPSession)session).getMediaType() == RTPSession.RAW_RTP ) {  // raw rtp
						    trace.info(getClass().getName(), " ", "SessionManager:sessionUpdate:update last active RAW_RTP session[" + sid + "]");
						    addToLastActiveRTPSessions((RTPSession)session);
						}
					}
				}
			}
		}
		
		// Tone, ringer and RTP events (types 5, 4 and 3) reach the media listeners whether or not
		// the sid was in the table.
		if (type==5 || type==4 || type==3) {
			updateMediaListener(data, eventId, type, sid);
		}
	}
	
	/**
	 * Keeps the RTP sessions of the last active call: a session of another
	 * call resets the list, one with the same mcap id replaces the older entry.
	 */
	private void addToLastActiveRTPSessions(RTPSession rtpSession) {
		// All entries share one call id, so only the first entry's id is compared. For example,
		// with entries for call 10 with mcap ids 1 and 2, a new call-10 session with mcap 2
		// replaces the old mcap-2 entry, giving [mcap 1, new mcap 2]. A session for call 11 clears
		// the list and leaves only itself.
		if ((lastActiveRTPSessions.size() > 0) &&
			(((RTPSession)lastActiveRTPSessions.get(0)).getCallId() != rtpSession.getCallId())) {
			lastActiveRTPSessions.clear();
		}
		else {
			for (int j=0; j<lastActiveRTPSessions.size(); j++) {
				if (rtpSession.getMcapId()==((RTPSession)lastActiveRTPSessions.get(j)).getMcapId()) {
					lastActiveRTPSessions.remove(j);
				}
			}
		}
		lastActiveRTPSessions.add(rtpSession);
	}
	
	/**
	 * Only feature ids 100 and 101 are passed to RingerReservation; other ids are only traced.
	 */
	public void featureUpdate(int fid, byte[] data) {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			trace.info(getClass().getName(), " ", "SessionManager:featureUpdate:fid=" + fid);
		}		
		switch (fid) {
		case 100:
		case 101:
			RingerReservation.featureUpdate(fid, data);
			break;
		}
	}
	
	/**
	 * notifies the media listeners about started and stopped streams, ringers and tones
	 */
	private void updateMediaListener(byte[] data, int eventId, int type, int sid) {
		for (Iterator iter=mediaListener.iterator(); iter.hasNext(); ) {
			IMediaManagerListener listener = (IMediaManagerListener)iter.next();
			int classId, kind, style;
			switch (type) {
			case 5:  // tone
				classId = SessionData.getIntValue(data, 48);
				switch (eventId) {
				case 101:
					kind = SessionData.getIntValue(data, 49);
					listener.startTone(classId, kind, sid);
					break;
				case 102:
					listener.stopTone(classId, sid);
					break;
				}
				break;
			case 4:  // ringer
				classId = SessionData.getIntValue(data, 48);
				switch (eventId) {
				case 101:
					style = SessionData.getIntValue(data, 50);
					listener.startRinger(classId, style, sid);
					break;
				case 102:
					listener.stopRinger();
					break;
				}
				break;
			case 3:  // rtp
				switch (eventId) {
				case 101:
					listener.startStream();
					break;
				case 102:
					listener.stopStream();
					break;
				}				
				break;
			}
		}
	}

	/**
	 * Collects the first statistics entry of each non-raw last-active session. A raw RTP session
	 * instead takes the array from MsRTPHandler and ends the scan.
	 */
	public StreamStatistics[] getStreamStatistics() {
		
		List stats = new ArrayList();		
		StreamStatistics[] results = null;
		if (lastActiveRTPSessions.size() > 0) {
			RTPSession session = null;
			for (int i=0; i<lastActiveRTPSessions.size(); i++) {
				session = (RTPSession)lastActiveRTPSessions.get(i);
				if ( session.isRawRTP() ) {
				    // if raw rtp session , get streamStatistics from JNI
				    results = MsRTPHandler.getStreamStatistics();
				    break;
				} else {
				    stats.add(session.getStreamStatistics()[0]);
				}
			}
			if ( stats.size() > 0 ) {
			    results = (StreamStatistics[])stats.toArray(new StreamStatistics[stats.size()]);
			}
		}
		
		// With no last-active sessions, or a null result from the handler, callers still get a
		// one-element array whose statistics hold 129 zeroed pegs.
		if (results == null) {
			// report empty stats
			results = new StreamStatistics[1];
			results[0] = new StreamStatistics();			
			int[] pegs = new int[129];
			results[0].setPegs(pegs);
		} 
		return results;
	}

	/**
	 * get active rtp session handler 
	 */
	public int getActiveStream() {
		int rv = -1;
		Iterator iter;
		synchronized(sessionAllTable) {
			for (iter=sessionAllTable.keySet().iterator(); iter.hasNext(); ) {
				Object obj = iter.next();
				Session session = (Session)sessionAllTable.get(obj);
				if (session instanceof RTPSession) {
					RTPSession rtpSession = (RTPSession)session;
					if (rtpSession.getState() == RTPSession.MEDIA_STREAM_ACTIVE) {  // in use
						rv = rtpSession.getSessionHandle();
						break;
					}
				}
			}
		}
		
	    return rv;
	}

	/**
	 * Same scan as getActiveStream, returning the group id of the first active RTP session found,
	 * or -1.
	 */
	public int getActiveGroupId() {
		int rv = -1;
		Iterator iter;
		synchronized(sessionAllTable) {
			for (iter=sessionAllTable.keySet().iterator(); iter.hasNext(); ) {
				Object obj = iter.next();
				Session session = (Session)sessionAllTable.get(obj);
				if (session instanceof RTPSession) {
					RTPSession rtpSession = (RTPSession)session;
					if (rtpSession.getState() == RTPSession.MEDIA_STREAM_ACTIVE) {  // in use
						rv = rtpSession.getGroupId();
						break;
					}
				}
			}
		}
		
	    return rv;
	}
	
	public boolean isIdle() {
		boolean rv;
		
		// synchronized with changes of the property value
		synchronized(activeCallCountProperty) {
		
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				trace.info(getClass().getName(), " ", "SessionManager:isIdle, active count="+activeCallCountProperty.getValue());
			}	     
			rv = (activeCallCountProperty.getValue() == 0);
			
		}
		return rv;
	}
	
	/**
	 * get the number of egress channels; the mask is not used
	 */
	public int getNumberOfEgressChannels(int mask) {
		// Counts RTP sessions with direction 0 or 2 whatever their state. For directions 0, 1 and
		// 2 this gives 2, and the ingress count gives 2 as well, since direction 2 is counted in
		// both.
		int counter = 0;
		Iterator iter;
		synchronized(sessionAllTable) {
			for (iter=sessionAllTable.keySet().iterator(); iter.hasNext(); ) {
				Object obj = iter.next();
				Session session = (Session)sessionAllTable.get(obj);
				if (session instanceof RTPSession) {
					RTPSession rtpSession = (RTPSession)session;
					if (rtpSession.getDirection() == 0 ||
						rtpSession.getDirection() == 2) {
						++counter;
					}
				}
			}
		}
		
		return counter;
	}

	/**
	 * get the number of ingress channels; the mask is not used
	 */
	public int getNumberOfIngressChannels(int mask) {
		// Counts RTP sessions with direction 1 or 2 whatever their state.
		int counter = 0;
		Iterator iter;
		synchronized(sessionAllTable) {
			for (iter=sessionAllTable.keySet().iterator(); iter.hasNext(); ) {
				Object obj = iter.next();
				Session session = (Session)sessionAllTable.get(obj);
				if (session instanceof RTPSession) {
					RTPSession rtpSession = (RTPSession)session;
					if (rtpSession.getDirection() == 1 ||
						rtpSession.getDirection() == 2) {
						++counter;
					}
				}
			}
		}
		
		return counter;
	}
	
	/**
	 * Counts direction 0 sessions in any state, plus direction 2 sessions only while active;
	 * direction 1 is never counted. For sessions with direction 0 idle, 2 active, 2 idle and 1,
	 * the result is 2.
	 */
	public int getNumberOfActiveRxStreams() {
	    int counter = 0;
	    Iterator iter;
	    synchronized(sessionAllTable) {
	        for (iter=sessionAllTable.keySet().iterator(); iter.hasNext(); ) {
	            Object obj = iter.next();
	            Session session = (Session)sessionAllTable.get(obj);
		        if (session instanceof RTPSession) {
		            RTPSession rtpSession = (RTPSession)session;
		            if (rtpSession.getDirection() == 0 ||
		            		(rtpSession.getDirection() == 2 &&
		            		rtpSession.getState() == RTPSession.MEDIA_STREAM_ACTIVE)) {
		            	
		                ++counter;
		            }
		        }
	        }
	    }

	    return counter;
	}
	
	public int getLastActiveStream() {
		// it is a valid case that the active session does not exist
		int rv = -1;
		if (lastActiveRTPSessions.size() != 0) {
			// The last entry is the most recently recorded RTP session of the current call.
			RTPSession rtpSession = (RTPSession)lastActiveRTPSessions.get(lastActiveRTPSessions.size()-1);
			rv = rtpSession.getSessionHandle();
		}
		
	    return rv;
	}

	/**
	 * Adding the same sid twice is harmless: an existing entry is returned unchanged, and the type
	 * and parameter are ignored. A new session is stored under its own getSid value, which must
	 * equal the Integer built here for later lookups to find it. The notice is logged outside the
	 * lock.
	 */
	private Session addSession(int sid, int sessionType, String parameter) {
		Integer sessionId = new Integer(sid);
		Session session = null;
		synchronized (sessionAllTable) {
			if (sessionAllTable.containsKey(sessionId)) {
				session = (Session)sessionAllTable.get(sessionId);
			}
			else {
				session = SessionFactory.newSession(sessionId, sessionType, parameter);
				sessionAllTable.put(session.getSid(), session);
			}
		}		
		notice("SessionMgr", "[TR] addSession() *** sid="+session.getSid()+" type="+session.getSessionType());
		
		return session;
	}
	
	private void removeSession(Integer sid) {
		Session session = null;
		synchronized (sessionAllTable) {
		    // The removed session is not closed; it only stops being tracked.
		    session = (Session)sessionAllTable.remove(sid);		    
		}
		notice("SessionMgr", "[TR] removeSession() sid="+sid);
	}
	
	public Session getSession(Integer sid) {
		// No outer lock is needed for a single Hashtable lookup; an unknown sid returns null.
		return (Session)sessionAllTable.get(sid);
	}
	
	/**
	 * Keeps overwriting on each match, so with several RTP sessions the last one in table order is
	 * returned, and each match is logged.
	 */
	public Session getRTPSession() {
		Session session = null;
		synchronized (sessionAllTable) {
			for (Iterator iter=sessionAllTable.keySet().iterator(); iter.hasNext(); ) {
				Object sid = iter.next();
				Session current = (Session)sessionAllTable.get(sid);
				if (current.getSessionType().equals(SessionType.SESSION_TYPE_RTP)) {
					notice("", "SessionManagerImpl:getRTPSession:sid="+current.getSid());
					session = current;
				}
			}
		}
		return session;
	}
	
	/**
	 * Returns the first capture session in table order, or null.
	 */
	public Session getCaptureSession() {
		synchronized (sessionAllTable) {
			for (Iterator iter=sessionAllTable.keySet().iterator(); iter.hasNext(); ) {
				Object sid = iter.next();
				Session session = (Session)sessionAllTable.get(sid);
				if (session.getSessionType().equals(SessionType.SESSION_TYPE_CAPTURE)) {
					return session;
				}
			}				
		}
		return null;
	}
	
	/**
	 * Like getRTPSession, returns the last HFU session in table order, or null.
	 */
	public Session getHFUSession() {
		Session session = null;
		synchronized (sessionAllTable) {
			for (Iterator iter=sessionAllTable.keySet().iterator(); iter.hasNext(); ) {
				Object sid = iter.next();
				Session current = (Session)sessionAllTable.get(sid);
				if (current.getSessionType().equals(SessionType.SESSION_TYPE_HFU)) {
					notice("", "SessionManagerImpl:getHFUSession:sid="+current.getSid());
					session = current;
				}
			}
		}
		return session;
	}

	public ObservedCall getObservedCallByStream(RTPSession rsession) {		
		// Matches a call when the low 16 bits of its handle equal the session's call id. For
		// example, handle 0x2000A matches call id 10, since 0x2000A & 0xFFFF = 0xA. Returns null
		// when no handle matches.
		ListIterator iter = ObservedCallList.getAllCallHandles().listIterator();
		while (iter.hasNext()) {
			CallHandle callHandle = (CallHandle)iter.next();
			ObservedCall observedCall = ObservedCallList.getCall(callHandle.getValue());
			if ( (callHandle.getValue()&0xFFFF) == rsession.getCallId()) {
				return observedCall;
			}
		}
		return null;
	}

	/**
	 * Removes by the session's own sid under the table lock; the session is not closed.
	 */
	public void removeSession(Session session) {
		synchronized (sessionAllTable) {
			notice("", "[TR] SessionManager:removeSession("+session.getSid()+")");
			sessionAllTable.remove(session.getSid());
		}
	}
	
	public void removeAllSessions() {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			trace.debug(getClass().getName(), " ", "SessionManager:removeAllSessions");
		}		
		Session session = null;
		Integer[] sids;
		
		// Keys are copied under the lock and the sessions are handled outside it, so close() may
		// change the table without breaking the loop; entries removed in the meantime come back
		// null and are skipped.
		synchronized (sessionAllTable) {
			Set keys = sessionAllTable.keySet(); 
			sids = (Integer[])keys.toArray(new Integer[keys.size()]);
		}
		
		for (int i=0; i<sids.length; i++) {
			session = (Session)sessionAllTable.get(sids[i]);
			if (session==null) {
				// not exist
				continue;
			}
			SessionType type = session.getSessionType();
			if (type.equals(SessionType.SESSION_TYPE_CALL) || 
				type.equals(SessionType.SESSION_TYPE_RTSP)) {
				// Call and RTSP sessions are closed; RTP sessions are retired and the handler
				// stops once per RTP session. Other types are left untouched, and RTP entries stay
				// in the table.
				session.close();  // just call the session close method
			}
			if (type.equals(SessionType.SESSION_TYPE_RTP)) {
				((RTPSession)session).setState(RTPSession.MEDIA_STREAM_RETIRED);  // free
				MsRTPHandler.stopRTPSession();
			}
		}
		lastActiveRTPSessions.clear();
		// The count is reset through the property, whose listeners include this instance once
		// onLoad has run.
		activeCallCountProperty.setValue(0);
	}
	
    /**
     * Performs the same steps as removeAllSessions: close call and RTSP sessions, retire RTP
     * sessions, clear the last-active list and reset the call count.
     */
    public void removeAllSessionsForSoftReset() {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            trace.debug(getClass().getName(), " ", "SessionManager:removeAllSessionsForSoftReset");
        }       
        Session session = null;
        Integer[] sids;
        
        synchronized (sessionAllTable) {
            Set keys = sessionAllTable.keySet(); 
            sids = (Integer[])keys.toArray(new Integer[keys.size()]);
        }
        
        for (int i=0; i<sids.length; i++) {
            session = (Session)sessionAllTable.get(sids[i]);
            if (session==null) {
                // not exist
                continue;
            }
            SessionType type = session.getSessionType();
            if (type.equals(SessionType.SESSION_TYPE_CALL) || 
                type.equals(SessionType.SESSION_TYPE_RTSP)) {
                session.close();  // just call the session close method
            }
            if (type.equals(SessionType.SESSION_TYPE_RTP)) {
                ((RTPSession)session).setState(RTPSession.MEDIA_STREAM_RETIRED);  // free
                MsRTPHandler.stopRTPSession();
            }
        }
        lastActiveRTPSessions.clear();
        activeCallCountProperty.setValue(0);
    }		

	public void dialToneOff() {
		msProvider.dialToneOff();
	}
	
	/**
	 * The caller's first argument fills the trace's second field; messages are only built out when
	 * NOTICE is enabled.
	 */
	private void notice(String sid, String message) {
		if (TraceDefaults.checkLevel(Level.NOTICE)) {
			TraceDefaults.traceInterface.notice(getClass().getName(), sid, message);
		}
	}

	/**
	* Receives the service state; for the service state type in call manager
	* mode the SIS version is passed to the feature policy handler.
	*/
	public void serviceState(int state, int cause, byte[] data) {
		if (TraceDefaults.checkLevel(Level.INFO)) {
			trace.info(getClass().getName(), " ", "SessionManager:serviceState:type="+state+", state="+cause+"\n");
		}		
		
		if (state == 1) {
			int mode = SessionData.getIntValue(data, 33);
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), " ", "SessionManager:serviceState:CCMode="+mode);
			}		
			
			if (mode == 0) {
				String name = SessionData.getStringValue(data, 68);
				
				if (name==null || name.length()==0) {
					if (TraceDefaults.checkLevel(Level.INFO)) {
						TraceDefaults.traceInterface.info(getClass().getName(), " ", "sis version name is empty");
					}
				}
				else {			
					int major = SessionData.getIntValue(data, 69);
					int minor= SessionData.getIntValue(data, 70);
					int addtnl = SessionData.getIntValue(data, 70);
					if (TraceDefaults.checkLevel(Level.INFO)) {
						TraceDefaults.traceInterface.info(getClass().getName(), " ", "SIS sersion name= "+name+", major="+major+", minor="+minor+", addtnl="+addtnl);
					}
					fpHandler.setSISVersion(name, major, minor, addtnl);
				}
			}
			
			
		}
	}
	
	// stops active raw_rtp streams when the release key is handled
	public void release() {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
		    trace.info(getClass().getName(), " ", "SessionManager:release: entered.");
		}
        
        Session session = null;
    	// See if a raw_rtp call is active:
		synchronized (sessionAllTable) {
			for (Iterator iter=sessionAllTable.keySet().iterator(); iter.hasNext(); ) {
				Object sid = iter.next();
				session = (Session)sessionAllTable.get(sid);
				if (session.getSessionType().equals(SessionType.SESSION_TYPE_RTP)) {
	                RTPSession thisSession = (RTPSession) session;
	                // raw rtp session in use
	                if (thisSession.getMediaType() == RTPSession.RAW_RTP &&
	                    thisSession.getState() == RTPSession.MEDIA_STREAM_ACTIVE) {
	                    ((RTPSession) session).setState(RTPSession.MEDIA_STREAM_RETIRED);
	    				MsRTPHandler.stopRTPSession();
	                }
				}
			}
	    }
			
        // With no last-active sessions, only the table pass has taken effect.
        if (lastActiveRTPSessions.size() == 0) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
			    trace.info(getClass().getName(), " ", "SessionManager:release: No active stream exists.");
			}
            return;
        }
        RTPSession session0;
        for (int i=0; i<lastActiveRTPSessions.size(); i++) {
            session0 = (RTPSession)lastActiveRTPSessions.get(i);
            
            switch (session0.getState()) {
            case RTPSession.MEDIA_STREAM_ACTIVE:  // in use
    			if (TraceDefaults.checkLevel(Level.DEBUG)) {
    			    trace.info(getClass().getName(), " ", "SessionManager:release: an active stream exists.");
    			}
                
                if (session0.getMediaType() == RTPSession.RAW_RTP) {
        			if (TraceDefaults.checkLevel(Level.DEBUG)) {
        			    trace.info(getClass().getName(), " ", "SessionManager:release: it's a raw_rtp.");
        			}                
                    session0.setState(RTPSession.MEDIA_STREAM_RETIRED);
    				MsRTPHandler.stopRTPSession();
                    break;
                }
                
    			if (TraceDefaults.checkLevel(Level.DEBUG)) {
    			    trace.info(getClass().getName(), " ", "SessionManager:release: should be handled already (" +
    					"callid=" + session0.getCallId() + ")");
    			}
                break;
            }
        }
	}
	
	/**
	 * Returns true as soon as one RTP session reports the IP type in use, and false for an empty
	 * table.
	 */
	public boolean mediaIpTypeInUse(int ipType) {
		synchronized (sessionAllTable) {
			for (Iterator iter=sessionAllTable.keySet().iterator(); iter.hasNext(); ) {
				Object sid = iter.next();
				Session session = (Session)sessionAllTable.get(sid);
				if (session.getSessionType().equals(SessionType.SESSION_TYPE_RTP)) {
					if (((RTPSession)session).mediaIpTypeInUse(ipType)) {
						return true;
					}
				}
			}
	    }
		return false;
	}

	public void processInput(int poolId, int keyId, KeyAction keyAction) {
		// Only pool 15, the pool registered in onLoad, is examined; input from other pools is
		// ignored.
		if (poolId==15) {
			switch (keyId) {
			case 5:  // release key
				// ignore KEY_DOWN event
				if (!keyAction.equals(KeyAction.DOWN)) {
					if (TraceDefaults.checkLevel(Level.DEBUG)) {
					    trace.info(getClass().getName(), " ", "processInput::RELEASE KEY");
					}
					release();
				}
				break;
		   default:
			   break;
			}
		}
	}

	/**
	 * Only a drop of the call count to 0 is acted on, by notifying activity listeners with false;
	 * non-zero counts send nothing.
	 */
	public void propertyChanged(Property prop) {
		if (prop.getName().equals("device.callagent.callcount")) {
			if (((IntegerProperty)prop).getValue() == 0) {
				changeState(false);
			} 
		} 
	}

	public void propertyAdded(Property prop) {
		
	}
	
	public void propertyRemoved(Property prop) {
		
	}
}
