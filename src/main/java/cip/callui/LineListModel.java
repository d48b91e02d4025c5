/*
 * Keeps the call UI's model of line keys and call sessions in step with the call agent, and drives
 * the line and session lamps from that model. MyCallAgentListener fills lineItemsMap with line,
 * speed-dial, dynamic and URI items as the agent creates, updates and disposes them. Each created
 * line gets a MyLineListener, and each call on that line gets a MyCallListener that records a
 * SessionItemModel in allSessionsMap and in the line's map in lineSessionsMap. Lookups such as
 * getActiveSession and getAllSessions walk those maps under the lineSessionsMap lock, hook and
 * other feature presses are routed back to the agent or to a line's command sink, and call status
 * text given a timeout is cleared later by one shared timer. initialize must run before any events
 * arrive, and dispose undoes the agent subscription.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.INotifier;
import cip.app.PacifierIF;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.DynamicFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.ICall;
import cip.callagent.ICallAgent;
import cip.callagent.ICallAgentListener;
import cip.callagent.ICallListener;
import cip.callagent.ILine;
import cip.callagent.ILineListener;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callagent.SpeedDialFeature;
import cip.callagent.UriFeature;
import cip.callhist.ICallHistory;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLListFullDisplay;
import cip.comp.SLTaskModel;
import cip.edge.EdgeUtilities;
import cip.embracecc.EmbraceCcAdapter;
import cip.g3.r2d.Skin;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.notif.SLNotification;
import cip.prefs.AllCallsFilterManager;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.InputManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Listener callbacks here change the maps first and then call back into CallUiModel (updateLine,
 * updateSession, callFeatureChanged) so the view can redraw from the updated model.
 */
public class LineListModel
{
    /**
     * Supplied by callUiModel in initialize. Each listener this class makes is wrapped in a
     * Dispatcher and subscribed through it so its callbacks arrive through the application, and
     * the same proxy is later used to unsubscribe line, call and agent listeners.
     */
    SLTaskModel.ApplicationProxy appProxy = null; // application proxy => usage (subscribe/unsubscribe internal listeners )
    /**
     * The proxy that appProxy.subscribe returns for MyCallAgentListener; the same object is cast
     * and handed to the call agent, so the subscribe and unsubscribe calls on both sides must use
     * this one reference.
     */
    private InterfaceProxy callAgentEventProxy = null;    
    /**
     * Command side of the call agent: it takes the listener subscription, the ONHOOK feature, and
     * any feature pressed while the dial line index is 0.
     */
    private ICallAgent callAgentCmdSink = null;
    /**
     * Holds the instance of the key selected as the active filter; isActiveFilterAllCalls and
     * isActiveFilterAlertingCalls look that instance up in lineItemsMap, and the off-hook path and
     * createLine can reset it to 1.
     */
    private IntegerProperty theActiveFilter = null;
    /**
     * When true, going off-hook looks for an alerting call only on line instance 1 instead of
     * taking the first alerting call on any line.
     */
    private BooleanProperty usePrimeLine = null;
    private CallUiModel callUiModel = null;
    /**
     * Instance to LineItemModel for every key kind built here: lines, speed dials, dynamic
     * features and URI features. Insertion order is kept, and that is the order
     * getAllCallsInstance scans; as a synchronized wrapper it must be locked by hand while being
     * iterated.
     */
    private Map lineItemsMap = Collections.synchronizedMap(new LinkedHashMap());    
    /**
     * Line instance to a LinkedHashMap of call number to SessionItemModel, one inner map per
     * created line. The inner maps are plain maps, so every walk over them here holds the lock on
     * lineSessionsMap; MyLineListener.addSessionToLine expects the inner map to exist before the
     * line reports calls.
     */
    private Map lineSessionsMap = Collections.synchronizedMap(new LinkedHashMap());  
    /**
     * Call number to SessionItemModel for each call created and not yet disposed, on any line.
     * Unlike lineSessionsMap it keeps a session after removeSessionFromLine takes it off its line,
     * which lets callBegin and featureChanged put that session back.
     */
    private Map allSessionsMap = Collections.synchronizedMap(new LinkedHashMap());
    private InputManager inputManager = null;
    /**
     * Keys are absolute expiry times in milliseconds, computed in callStatus as the current time
     * plus the timeout seconds times 1000.
     */
    private Map sessionsWithStatus = Collections.synchronizedMap(new HashMap()); // CallNumberHandles (call with status displayed) by timer timeout values
    private ITimerListener.Proxy timerProxy; // only one needed
    /**
     * Starts as Timer.NULL_TIMER; callStatus replaces it with a real timer when it is not running,
     * and handleCallStatusTimer puts NULL_TIMER back once sessionsWithStatus is empty.
     */
    private Timer callStatusTimer = Timer.NULL_TIMER;
    private static final String CALL_STATUS_TIMER = "CallStatusTimer";
    private static final int DEFAULT_TOAST_TIMEOUT = 3;
    /**
     * Last digit-intercept state reported by a call: set true by startDigitIntercept and false by
     * stopDigitIntercept, and read through isEnablePacifier.
     */
    private boolean enablePacifier = false;

    /**
     * Only stores the two collaborators; no subscription, property lookup or service lookup
     * happens until initialize runs.
     */
    public LineListModel(ICallAgent callAgentCmdSink, CallUiModel callUiModel)
    {
        this.callAgentCmdSink = callAgentCmdSink;
        this.callUiModel = callUiModel;
    }
    
    /**
     * Must run once before the other methods, since it fills appProxy, the filter and prime-line
     * properties, inputManager and timerProxy, which the rest of the class uses directly. The
     * agent listener is first wrapped in a Dispatcher by appProxy and that proxy is then given to
     * the agent, so agent events reach MyCallAgentListener through the application proxy.
     */
    protected void initialize()
    {
        this.appProxy = callUiModel.getApplicationProxy();
        this.callAgentEventProxy = this.appProxy.subscribe(ICallAgentListener.FAMILY, new ICallAgentListener.Dispatcher(new MyCallAgentListener()));
        this.callAgentCmdSink.subscribe((ICallAgentListener.Proxy)this.callAgentEventProxy);
        this.theActiveFilter = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.sessionui.activefilter");
        this.usePrimeLine = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.alwaysuseprimeline");
        this.inputManager = (InputManager)SystemManager.getService(InputManager.class).getInterface(InputManager.class);
        // The timer listener is subscribed once here and its proxy is reused for every call status
        // timer that callStatus creates.
        this.timerProxy = (ITimerListener.Proxy)appProxy.subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(theTimerListener));
    }

    /**
     * Undoes the agent subscription in reverse order of initialize: the agent drops the proxy
     * first, then appProxy does. Line and call listener subscriptions are released elsewhere, by
     * disposeLine, unavailable and disposeCall.
     */
    protected void dispose()
    {
        this.callAgentCmdSink.unsubscribe((ICallAgentListener.Proxy)this.callAgentEventProxy);
        this.appProxy.unsubscribe(callAgentEventProxy);
        // Cancelling here stops any pending clear-out of call status text; when no status is
        // waiting the field holds the NULL_TIMER value.
        this.callStatusTimer.cancel();
        this.callStatusTimer = null;
    }
    
    /**
     * Drops a call from allSessionsMap and releases its listener, first from the call's command
     * proxy and then from appProxy. A call number not in the map, or a session without a command
     * proxy, gets no unsubscribe at all.
     */
    private void disposeCall(Integer callNumber)
    {
        SessionItemModel sessionItemModel = (SessionItemModel)allSessionsMap.remove(callNumber);
        if(sessionItemModel != null && sessionItemModel.getCallCommandProxy() != null)
        {
            sessionItemModel.getCallCommandProxy().unsubscribe(sessionItemModel.getCallListenerProxy());
            appProxy.unsubscribe(sessionItemModel.getCallListenerProxy());
        }
    }

    /**
     * The argument is matched against each session's call number. Lines are walked in order; on
     * the first match the session leaves its line map but stays in allSessionsMap. If its GCID is
     * empty or already seen on an earlier visited session, the method returns at once. Otherwise
     * the next session on the same line sharing that non-empty GCID inherits the removed session's
     * global origin, or its origin when the global origin is 0, and the method returns.
     */
    protected void removeSessionFromLine(int lineInstance)
    {
        synchronized (lineSessionsMap)
        {
            // remove the call on the line
            Set gcids = new HashSet();
            SessionItemModel sessionItem2 = null;
            for (Iterator i = lineSessionsMap.values().iterator(); i.hasNext();)
            {
                Map sessions = (Map) i.next();
                boolean fnd=false;
                SessionItemModel sessionItem = null;
                String gcid = null;
                for (Iterator ii = sessions.values().iterator(); ii.hasNext();)
                {
                    sessionItem2 = (SessionItemModel)ii.next();
                    if(fnd==false && sessionItem2 != null && sessionItem2.getCallNumber() == lineInstance)
                    {
                        ii.remove();
                        sessionItem = sessionItem2;
                        gcid = sessionItem2.getGCID();
                        if(gcid.equals("") || gcids.contains(gcid))
                            return;
                        fnd = true;
                    }
                    // After the match, the remaining sessions of the same line are checked for the
                    // shared GCID; the removed session itself is skipped by the identity test.
                    if (fnd==true)
                    {
                        gcid = sessionItem2.getGCID();
                        if (sessionItem2!=sessionItem && !gcid.equals("") && gcid.equals(sessionItem.getGCID()))
                        {
                            long origin = sessionItem.getGlobalOrigin()!=0 ?sessionItem.getGlobalOrigin():sessionItem.getOrigin();
                            sessionItem2.setGlobalOrigin(origin);
                            return;
                        }
                    }
                    // GCIDs of every session visited so far, on any line, are collected so a later
                    // match can tell whether its GCID already appeared before it.
                    if (sessionItem2!=null)
                        gcids.add(sessionItem2.getGCID());
                }
            }
            sessionItem2 = null;            
        }
        
        // Reached only when no early return fired: no session matched, or the matched call's GCID
        // was new and no later session on its line shared it. A pending status expiry for that
        // call number is then dropped.
        removeFromStatusSessionMap(lineInstance);
    }
    /**
     * Removes at most one pending status expiry whose handle carries this call number, the first
     * met in the map's unordered iteration; callDisposed passes the call number here.
     */
    private void removeFromStatusSessionMap(int lineInstance)
    {
        synchronized(sessionsWithStatus)
        {
            CallNumberHandle callHandle = null;
            // remove the call on the line
            for (Iterator ii = sessionsWithStatus.values().iterator(); ii.hasNext();)
            {
                callHandle = (CallNumberHandle)ii.next();
                if(callHandle != null && callHandle.callNumber.intValue() == lineInstance)
                {
                    ii.remove();
                    break;
                }
            }
        }
    }

    /**
     * Lights every built-in line lamp, instances 1 to DeviceLines.getLineCount(), with state 1 and
     * color 0, the same values used when a line or feature is disposed. It calls inputManager
     * directly, so the reversed-UI index move of setLineLed is not applied.
     */
    protected void unregistered()
    {
        int numOfLines = DeviceLines.getLineCount();
        for (int ii = 0; ii < numOfLines; ++ii)
            inputManager.lightLamp(getLampType(3), ii+1, 1, 0);
    }

    /**
     * Returns the live synchronized map, not a copy; callers iterating it must lock on it.
     */
    protected Map getLinesMap()
    {
        return lineItemsMap;
    }
    /**
     * Returns the live inner map of a created line. For an instance with no line, a new empty map
     * is returned that is not stored in lineSessionsMap, so anything put into it is not kept.
     */
    protected Map getSessionsMap(int lineInstance)
    {
        Map m = (Map)lineSessionsMap.get(new Integer(lineInstance));
        if(m == null)
        {
            m = new LinkedHashMap();
        }
        return m;
    }
    
    /**
     * Looks up any key kind by instance; an instance never created or already disposed gives null.
     */
    protected LineItemModel getLine(int lineInstance)
    {
        return (LineItemModel)lineItemsMap.get(new Integer(lineInstance));
    }
    
    /**
     * Finds a session only while it sits in its line's map, keyed by the handle's line instance
     * and call number; a session taken off its line, or a line without a map, gives null even when
     * allSessionsMap still holds it.
     */
    protected SessionItemModel getSession(CallNumberHandle cnh)
    {
        SessionItemModel itemModel = null;
        Map sessionsMap = (Map)lineSessionsMap.get(new Integer(cnh.getLineInstance()));
        if(sessionsMap == null)
            itemModel = null;
        else
            itemModel = (SessionItemModel)sessionsMap.get(cnh.callNumber);
        return itemModel;
    }

    /**
     * Searches allSessionsMap, so a session taken off its line is still found until callDisposed
     * removes it.
     */
    public SessionItemModel getSession(Integer callNumber)
    {
        return (SessionItemModel)allSessionsMap.get(callNumber);
    }
    
    /**
     * Same lookup as getSession(Integer), taking the call number from the handle and ignoring its
     * line instance.
     */
    protected SessionItemModel getSessionFromAllTable(CallNumberHandle cnh)
    {
        SessionItemModel itemModel = null;

        itemModel = (SessionItemModel)allSessionsMap.get(cnh.callNumber);

        return itemModel;
    }
    
    /**
     * Returns the first session, by line order and then call order, whose line model reports
     * isIntercomLine; null when there is none.
     */
    public SessionItemModel getIntercomSesstion()
    {
        SessionItemModel itemModel = null;

        synchronized(lineSessionsMap)
        {
            for (Iterator i = lineSessionsMap.values().iterator(); i.hasNext();)
            {
                Map sessions = (Map)i.next();
                for (Iterator ii = sessions.values().iterator(); ii.hasNext();)
                {
                    itemModel = (SessionItemModel)ii.next();
                    LineItemModel lineModel = getLine(itemModel.getLineInstance());
                    if(lineModel != null && lineModel.isIntercomLine())
                        return itemModel;
                }
            }
        }
        return null;

    }
    
    /**
     * Collects each session on any line whose call state id equals the argument, for example
     * CallControlState.CONNECTED.getId(); the list keeps map order and is not sorted.
     */
    public List getSessionsByState(int callState)
    {
        List items = new ArrayList();
        SessionItemModel sessionItem;

        synchronized(lineSessionsMap)
        {
            Collection sessions = lineSessionsMap.values();
            for (Iterator i = sessions.iterator(); i.hasNext();)
            {
                Map smap = (Map)i.next();
                for (Iterator ii = smap.values().iterator(); ii.hasNext();)
                {
                    sessionItem = (SessionItemModel)ii.next();
                    if(sessionItem != null && sessionItem.getCallState() == callState)
                    {
                        items.add(sessionItem);
                    }
                }
            }
        }
        return items;
    }
    
    /**
     * Returns the first active session in line insertion order and then call insertion order,
     * without the sorting getActiveSessions applies; null when no session is active.
     */
    public SessionItemModel getActiveSession()
    {
    	SessionItemModel itemModel = null;

    	synchronized(lineSessionsMap)
    	{
    		for (Iterator i = lineSessionsMap.values().iterator(); i.hasNext();)
    		{
    			Map sessions = (Map)i.next();
    			for (Iterator ii = sessions.values().iterator(); ii.hasNext();)
    			{
    				itemModel = (SessionItemModel)ii.next();
    				if(itemModel != null && itemModel.isActive())
    					return itemModel;
    			}
    		}
    	}
    	
    	return null;
    }

    /**
     * Builds a new list of active sessions while holding the lineSessionsMap lock, then sorts it
     * by SessionItemModel's natural order after the lock is released, so the caller gets its own
     * list to use.
     */
    protected List getActiveSessions()
    {
        List items = new ArrayList();
        SessionItemModel sessionItem;
        synchronized(lineSessionsMap)
        {
            Collection sessions = lineSessionsMap.values();
            for (Iterator i = sessions.iterator(); i.hasNext();)
            {
                Map smap = (Map)i.next();
                for (Iterator ii = smap.values().iterator(); ii.hasNext();)
                {
                    sessionItem = (SessionItemModel)ii.next();
                    if(sessionItem != null && sessionItem.isActive())
                    {
                        items.add(sessionItem);
                    }
                }
            }
        }
        Collections.sort(items);
        List returnList = items; // to avoid the Synch
        return returnList;
    }
    
    public boolean hasActiveorAlertingHFUCall()
    {
    	boolean hfuCallExist = false;
    	
    	SessionItemModel callItem = getActiveSession();
    	if(callItem == null)
    	{
    		List alertingCalls = getAllSessions();
    		for (Iterator i = alertingCalls.iterator(); i.hasNext();)
    		{
    			SessionItemModel sessionItem = (SessionItemModel)i.next();
    			if(sessionItem != null && sessionItem.isAlerting())
    			{
    				callItem = sessionItem;
    				break;
    			}
    		}
    		
    		if(callItem != null)
    		{
    			int lineInstance = callItem.getLineInstance();
    			if(lineInstance == 2)
    			{
    				LineItemModel lm = getLine(2);
    				if(lm != null && lm.getLineType() == 3)
    				{
    					hfuCallExist = true;
    				}
    			}
    		}
    	}
    	else
    	{
    		int lineInstance = callItem.getLineInstance();
    		if(lineInstance == 2)
    		{
    			LineItemModel lm = getLine(2);
    			if(lm != null && lm.getLineType() == 3)
    			{
    				hfuCallExist = true;
    			}
    		}
    	}
    	
    	return hfuCallExist;
    }

    /**
     * Returns the first session in map order whose call state id equals CONNECTED's id; null when
     * none is connected.
     */
    public SessionItemModel getConnectedSession()
    {
        SessionItemModel itemModel = null;
        
        synchronized(lineSessionsMap)
        {
            for (Iterator i = lineSessionsMap.values().iterator(); i.hasNext();)
            {
                Map sessions = (Map)i.next();
                for (Iterator ii = sessions.values().iterator(); ii.hasNext();)
                {
                    itemModel = (SessionItemModel)ii.next();
                    if(itemModel.getCallState() == CallControlState.CONNECTED.getId())
                        return itemModel;
                }
            }
        }

        return null;
    }

    /**
     * Checks only the session getConnectedSession returns: that session comes back when it is a
     * video call, and null comes back otherwise.
     */
    protected SessionItemModel getConnectedVideoSession()
    {
        SessionItemModel videoItemModel = null;
        
        SessionItemModel itemModel = getConnectedSession();
        if(itemModel != null && itemModel.isVideoCall())
        {
            videoItemModel = itemModel;
        }
        
        return videoItemModel;
    }

    /**
     * Same as getActiveSessions without the active test: a new, sorted list of every non-null
     * session on every line.
     */
    protected List getAllSessions()
    {
        List items = new ArrayList();
        SessionItemModel sessionItem;
        synchronized(lineSessionsMap)
        {
            Collection sessions = lineSessionsMap.values();
            for (Iterator i = sessions.iterator(); i.hasNext();)
            {
                Map smap = (Map)i.next();
                for (Iterator ii = smap.values().iterator(); ii.hasNext();)
                {
                    sessionItem = (SessionItemModel)ii.next();
                    if(sessionItem != null)
                    {
                        items.add(sessionItem);
                    }
                }
            }
        }
        Collections.sort(items);
        List returnList = items; // to avoid the Synch
        return returnList;
    }
    
    /**
     * Scans keys in insertion order and returns the first instance whose item has feature id 140,
     * the number isActiveFilterAllCalls compares with the button stimulus id; -1 when no key has
     * it.
     */
    public int getAllCallsInstance()
    {
        synchronized(lineItemsMap)
        {
            Set lines = lineItemsMap.keySet();
            for (Iterator i = lines.iterator(); i.hasNext();)
            {
                Integer instanceObject = (Integer)i.next();
                LineItemModel lineItem = (LineItemModel)lineItemsMap.get(instanceObject);
                if(lineItem.getFeatureID() == 140)// magic number
                {
                    return instanceObject.intValue();
                }
            }
        }
        return -1;
    }

    /**
     * HookSwitchFeature is matched by exact class rather than instanceof, so a subclass takes the
     * line route; its data is read as the hook event string. Every other feature goes to the dial
     * line or the agent through invokeActiveLineFeature.
     */
    public void featureInvoked(Feature feature, int actionID)
    {
        if(feature.getClass() == HookSwitchFeature.class)
        {
            String hookEvent = (String)((HookSwitchFeature)feature).getData();
            processHookEvent(hookEvent, actionID);
        }
        else
        {
            invokeActiveLineFeature(feature, actionID);
        }
    }

    /**
     * Off-hook with no active session closes child features, tries to answer an alerting call, and
     * starts a new call on the dial line when nothing was answered; off-hook during an active
     * session does nothing. On-hook always sends ONHOOK to the agent, and the active-session test
     * there only picks the debug text. Any other string is only logged.
     */
    private void processHookEvent(String hookEvent, int actionID)
    {
        if(hookEvent.equals("offhookswitch"))
        {
            debug("processHookEvent", "offhook feature invoked");
            
            if(getActiveSession() == null)
            {
                debug("processHookEvent", "OFFHOOK - no activeSession, cancel current features");
                callUiModel.getCallUiChildManager().sendCloseFeatureToChildren(true);
                // DND rejection only holds back the answer when the alerting call is not shown in
                // the line view; a displayed call is answered even while DND is on.
                boolean dndRejected = callUiModel.isDndEnabled() && callUiModel.isDndRejected();
                // With prime line set, only line instance 1's sessions are searched for an
                // alerting call, in call insertion order.
                if(usePrimeLine.getValue())
                {
                    SessionItemModel alertingCall = null;
                    synchronized (lineSessionsMap)
                    {
                        Map sessions = getSessionsMap(1);
                        for (Iterator ii = sessions.values().iterator(); ii.hasNext();)
                        {
                            SessionItemModel itemModel = (SessionItemModel)ii.next();
                            if(itemModel != null && itemModel.isAlerting())
                            {
                                alertingCall = itemModel;
                                break;
                            }
                        }
                    }
                    if(alertingCall != null && alertingCall.getCallCommandProxy() != null)
                    {
                        boolean isLineDisplayed = callUiModel.getLineModel().containsCallSession(alertingCall.getCallNumber());
                        if(!isLineDisplayed && dndRejected)
                            ;
                        else
                        {
                            alertingCall.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
                            return;
                        }
                    }
                    // When the prime-line call was not answered and the current filter hides some
                    // calls, the filter is moved to instance 1 before the new call starts.
                    if(!callUiModel.areAllCallsShownOnCurrentFilter())
                    {
                        if(theActiveFilter.getValue() != 1)
                        {
                            theActiveFilter.setValue(1);
                        }
                    }
                }
                else
                {
                    // Without prime line, the first alerting call in the sorted list across all
                    // lines is the one answered.
                    SessionItemModel alertingCall = null;
                    List sessions = getAllSessions();
                    for (Iterator i = sessions.iterator(); i.hasNext();)
                    {
                        SessionItemModel callItem = (SessionItemModel)i.next();
                        if(callItem != null && callItem.isAlerting())
                        {
                            alertingCall = callItem;
                            break;
                        }
                    }
                    if(alertingCall != null && alertingCall.getCallCommandProxy() != null)
                    {
                        boolean isLineDisplayed = callUiModel.getLineModel().containsCallSession(alertingCall.getCallNumber());
                        if(!isLineDisplayed && dndRejected)
                            ;
                        else
                        {
                            alertingCall.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
                            return;
                        }
                    }
                }
                
                // Reached when no alerting call was found, the call had no command proxy, or DND
                // kept it unanswered.
                debug("processHookEvent", "OFFHOOK - sending NEWCALL to SessionManager");
                invokeActiveLineFeature(CallControlFeature.NEW_CALL, actionID);
            }
            else
            {
                debug("processHookEvent", "OFFHOOK - already an active session, SessionUI no op");
            }
        }
        else if (hookEvent.equals("onhookswitch"))
        {
            debug("processHookEvent", "onhook feature invoked");
            if(getActiveSession() != null)
            {
                debug("processHookEvent", "ONHOOK - calling removeSessionOnOnhook()");
            }
            else
            {
                debug("processHookEvent", "ONHOOK - no CallUI action");
            }
			debug("processHookEvent", "ONHOOK - sending to SessionMgr");
			callAgentCmdSink.featureInvoked(CallControlFeature.ONHOOK, 0);
            
        }
        else
        {
            debug("processHookEvent", "hookevent=" + hookEvent);
        }
    }
    
    /**
     * A dial line index of 0 sends the feature to the call agent as a whole; any other index sends
     * it to that line's command sink, and nothing is sent when that line or its sink is missing.
     */
    private void invokeActiveLineFeature(Feature feature, int actionID)
    {
        int activeLineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
        if(activeLineIndex == 0)
        {
            callAgentCmdSink.featureInvoked(feature, actionID);
        }
        else
        {
            LineItemModel lineItem = getLine(activeLineIndex);
            if(lineItem != null && lineItem.getLineCommandSink() != null)
            {
                lineItem.getLineCommandSink().featureInvoked(feature, actionID);
            }
        }
    }
    
    /**
     * Copies the call id and park pilot number from the feature into the session, but only when
     * the session is in its line map, since getSession by handle is used.
     */
    private void updateSessionInfo(CallNumberHandle cnh, CallFeature callFeature)
    {
        SessionItemModel session = getSession(cnh);
        if(session != null)
        {
            session.setCallId(callFeature.getCallId().getId());
            session.setParkPilotNumber(callFeature.getParkPilotNumber());
        }
    }

    /**
     * Acts only when the priority differs from the stored LED state, so a repeat of the same value
     * does not relight the lamp. The new priority is stored first. A type 3 line that is not
     * mobile-connected is lit with the ONHOOK lamp values whatever the priority; other lines get
     * the state mapped from the priority and the enhanced line mode.
     */
    protected void updateLineFilterLedState(int lineInstance, int ledColorPriority)
    {
        LineItemModel line = getLine(lineInstance);
        if(line != null && line.getLedState() != ledColorPriority)
        {
            line.setLedState(ledColorPriority);
            SimpleFilterState lampState = SimpleFilterState.mapLedPriorityToState(ledColorPriority, this.callUiModel.isEnhancedLineMode());
            if(line.getLineType() == 3 && !line.isMobileConnected())
            {   
            	inputManager.lightLamp(getLampType(3), lineInstance, CallSessionState.ONHOOK.getLEDState(), CallSessionState.ONHOOK.getLEDColor());
            }
            else
            {
            	setLineLed(3, lineInstance, lampState.getLEDState(), lampState.getLEDColor());
            }
        }
    }
    
    /**
     * sessionIndex is zero-based while lamp numbers start at 1, so index 0 lights lamp 1. A null
     * session or call number 536870912 gets the ONHOOK lamp values; any other session's lamp
     * follows the state mapped from its call state.
     */
    protected void updateSessionLED(SessionItemModel sessionItemModel, int sessionIndex)
    {
        if(sessionItemModel != null && sessionItemModel.getCallNumber() != 536870912)
        {
            CallSessionState state = CallSessionState.getCallSessionState(sessionItemModel.getCallState());
            inputManager.lightLamp(getLampType(18), sessionIndex+1, state.getLEDState(), state.getLEDColor());
        }
        else
        {
            inputManager.lightLamp(getLampType(18), sessionIndex+1, CallSessionState.ONHOOK.getLEDState(), CallSessionState.ONHOOK.getLEDColor());
        }
    }

    /**
     * Instances above DeviceLines.getLineCount() are ignored. With the UI reversed the index moves
     * between halves: 1 to 5 become 6 to 10 and 6 upward drop by 5, so 2 lights lamp 7 and 8
     * lights lamp 3. ledType is passed through as given, without getLampType.
     */
    protected void setLineLed(int ledType, int ledIndex, int ledState, int ledColor)
    {
        if (ledIndex <= DeviceLines.getLineCount())
        {
            if (Skin.isUserInterfaceReversed()==false)
                inputManager.lightLamp(ledType, ledIndex, ledState, ledColor);
            else
            {
                if (ledIndex<=5)
                    inputManager.lightLamp(ledType, ledIndex+5, ledState, ledColor);
                else
                    inputManager.lightLamp(ledType, ledIndex-5, ledState, ledColor);
            }
                
        }
    }
    
    /**
     * Normal UI returns the type unchanged. Reversed UI swaps 3 and 18 and returns 3 for any other
     * type, so reversed 18 gives 3 and reversed 5 also gives 3.
     */
    public static int getLampType(int lineType)
    {
        if (Skin.isUserInterfaceReversed()==false)
        {
            return lineType;
        }
        else
        {
        	if(lineType == 3)
        	{
        		return 18;
        	}
        	else
        	{
        		return 3;
        	}
        }
    }
    
    /**
     * True when the active filter instance holds a key of type 2 whose DynamicFeature has button
     * stimulus 140; a missing item gives false. The cast expects every type 2 key to hold a
     * DynamicFeature.
     */
    protected boolean isActiveFilterAllCalls()
    {
        boolean bIsActive = false;
        LineItemModel filter = getLine(theActiveFilter.getValue());
        if(filter != null
           && filter.getLineKeyType() == 2
           && ((DynamicFeature)filter.getFeature()).getButtonStimulusId() == 140) // magic number
            bIsActive = true;

        return bIsActive;
    }
    /**
     * Same test as isActiveFilterAllCalls, with button stimulus 142.
     */
    protected boolean isActiveFilterAlertingCalls()
    {
        boolean bIsActive = false;
        LineItemModel filter = getLine(theActiveFilter.getValue());
        if(filter != null
           && filter.getLineKeyType() == 2
           && ((DynamicFeature)filter.getFeature()).getButtonStimulusId() == 142) // magic number
            bIsActive = true;

        return bIsActive;
    }

    /**
     * Forwards to the trace interface only when DEBUG is enabled; callers still build the message
     * text before the check.
     */
    private void debug(String methodName, String message)
    {
        if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), methodName, message);
    }

	/**
	 * Receives call agent events through appProxy's dispatcher and keeps lineItemsMap and
	 * lineSessionsMap in step with the lines and keys the agent creates, changes and removes,
	 * refreshing the view through callUiModel after each change.
	 */
	protected class MyCallAgentListener implements ICallAgentListener
    {    
        public void available()
        {
        }
        
        /**
         * Removes every key kind, not only lines: while the map lock is held, each item's lamp is
         * turned off and the item is dropped through the iterator, and lines with a command sink
         * have their listener unsubscribed first. lineSessionsMap is left as it is; the whole view
         * is then refreshed with updateLine(0).
         */
        public void unavailable()
        {
            Collection lineS = lineItemsMap.values();
            synchronized(lineItemsMap)
            {
                for (Iterator i = lineS.iterator(); i.hasNext();)
                {
                    LineItemModel lineItem = (LineItemModel)i.next();
                    if(lineItem != null && lineItem.getLineCommandSink() != null)
                    {
                        lineItem.getLineCommandSink().unsubscribe(lineItem.getLineEventProxy());
                        appProxy.unsubscribe(lineItem.getLineEventProxy());
                    }
                    // The item index plus 1 is used as the lamp number here.
                    inputManager.lightLamp(getLampType(3), lineItem.getIndex()+1, 1, 0);
                    i.remove();
                }
            }
            callUiModel.updateLine(0);
        }

        /**
         * Builds the model for a line key and wires its listener. The entries in lineItemsMap and
         * lineSessionsMap are put in before line.subscribe, because MyLineListener adds calls into
         * the line's session map and would find no map if events came earlier.
         */
        public void createLine(int position, LineFeature lineFeature, Feature statusFeature, ILine line)
        {
            debug("createLine", "position=" + position + " label=" + lineFeature.getLabel() + " dn=" + lineFeature.getDn());
            // Check if KEM line, lines start from 1
            int lineInstance = lineFeature.getInstance();
            if (lineInstance > DeviceLines.getLineCount())
                debug("createLine", "add KEM line, position=" + position + " label=" + lineFeature.getLabel() + " dn=" + lineFeature.getDn());
            // Each line gets its own listener bound to its instance, wrapped by appProxy so line
            // events arrive through the application.
            MyLineListener lineListener = new MyLineListener(lineInstance);
            ILineListener.Proxy lineProxy = (ILineListener.Proxy)appProxy.subscribe(ILineListener.FAMILY, new ILineListener.Dispatcher(lineListener));
            String label = lineFeature.getLabel();
            if(label == null || label.length() == 0)
                label = lineFeature.getDn(); // no label from SM, use dn instead
            
            // Kind 0 marks a line item here, as speed dials use 1, dynamic keys 2 and URI keys 3;
            // the line, its type and listener proxy are kept so disposeLine and unavailable can
            // unsubscribe.
            LineItemModel lineItem = new LineItemModel(position, 0, label, 7, lineFeature, lineFeature.getLineType(), line, lineProxy);
            
            // reflect a stored forward-all number for this line
            if(SystemManager.getPropertyManager().propertyExists(ForwardProperty.createPropertyName(lineInstance)))
            {
                // For line types 2 and 3 the stored forward settings are cleared before the
                // forward-all number is read; the item is flagged forward-all only when that
                // number is non-empty.
                ForwardProperty prop = (ForwardProperty)SystemManager.getPropertyManager().getProperty(ForwardProperty.createPropertyName(lineInstance));
                if(lineFeature.getLineType() == 2 || lineFeature.getLineType() == 3)
                {
                    prop.clearAll();
                }
                String number = prop.getForwardAllNumber();
                if(number != null && number.length() > 0)
                {
                    lineItem.setCallForwardAll(true);
                }
                else
                {
                    lineItem.setCallForwardAll(false);
                }
            }
            
            // A line whose DN is among the all-calls filter selections starts out chosen.
            if(AllCallsFilterManager.getInstance().isDNSelected(lineFeature.getDn()))
            {
                lineItem.setChosen(true);
            }
            
            lineItemsMap.put(new Integer(lineInstance), lineItem);
            lineSessionsMap.put(new Integer(lineInstance), new LinkedHashMap());
            cip.sidecar.Sidecar.showLineLabel(lineInstance, label, false);

            line.subscribe(lineProxy);
            
            // Without registration no view update, missed-call check or Bluetooth step runs here.
            if (callUiModel.isRegistered()==true)
            {
                // Line instance 1 sets the active filter to 1 and flags the property changed so
                // listeners react even when it already held 1, then rebuilds the whole list with
                // updateLine(0).
                if(lineInstance == 1)
                {
                    theActiveFilter.setValue(1);
                    theActiveFilter.setPropertyChanged();
                    // create the view
                    callUiModel.updateLine(0);
                }
                else
                {   
                    callUiModel.updateLine(lineInstance);
                }
                // Now that the lines has registered.  Tell the call history to check if there is any
                //  missed call notification needed.
                ICallHistory lobjCallHistory =  (ICallHistory) SystemManager.getService(ICallHistory.class).getInterface(ICallHistory.class);
                // Runs again for each line created while registered.
                lobjCallHistory.missedCallNotify();
            	// Bluetooth hands-free is switched on for a type 3 line or the line at position 0,
            	// on devices that support it.
            	if((DeviceOtherCapabilities.supportsBtHFP()) &&
                        ((lineFeature.getLineType() == 3) ||
                        (position == 0)))
                   	{
                        EmbraceCcAdapter.getInstance().btOn();
                   	}
            }
        } // end createLine()
        
        /**
         * Turns the lamp off, removes the key and its session map, and unsubscribes the line
         * listener; the sessions themselves stay in allSessionsMap. Removing a type 3 line makes
         * the UI select the first available line.
         */
        public void disposeLine(LineFeature lineFeature)
        {
            debug("disposeLine", "position=" + lineFeature.getPosition());
            int lineInstance = lineFeature.getInstance();
            inputManager.lightLamp(getLampType(3), lineInstance, 1, 0);
            LineItemModel lineItem = (LineItemModel)lineItemsMap.remove(new Integer(lineInstance));
            if(lineItem != null && lineItem.getLineCommandSink() != null)
            {
                lineItem.getLineCommandSink().unsubscribe(lineItem.getLineEventProxy());
                appProxy.unsubscribe(lineItem.getLineEventProxy());
            }
            lineSessionsMap.remove(new Integer(lineInstance));
            if((lineItem != null) && (lineItem.getLineType()==3))
            {
            	callUiModel.selectFirstAviaibleLine();
            }
        }
        
        public void setLineFeature(LineFeature lineFeature){}

        /**
         * Speed dials get kind 1 and stimulus 2, with no listener and no session map; an empty
         * label is replaced by the destination address.
         */
        public void createSpeed(int position, SpeedDialFeature speedDialFeature)
        {
            debug("createSpeed", "position=" + position + " label=" + speedDialFeature.getLabel() + " dest=" + speedDialFeature.getDestinationAddress());
            String label = speedDialFeature.getLabel();
            if(label == null || label.length() == 0)
                label = speedDialFeature.getDestinationAddress(); // no label from SM, use destination instead

            LineItemModel speedItem = new LineItemModel(position, 1, label, 7, speedDialFeature, 2);
            lineItemsMap.put(new Integer(speedDialFeature.getInstance()), speedItem);
            cip.sidecar.Sidecar.showLineLabel(speedDialFeature.getInstance(), label, true);
            if (callUiModel.isRegistered())
            {
                callUiModel.updateLine(speedDialFeature.getInstance());
            }
        }
        
        /**
         * Refreshes the whole list rather than the removed instance alone.
         */
        public void disposeSpeed(SpeedDialFeature speedDialFeature)
        {
            debug("disposeSpeed", "position=" + speedDialFeature.getPosition() + " label=" + speedDialFeature.getLabel());
            lineItemsMap.remove(new Integer(speedDialFeature.getInstance()));
            callUiModel.updateLine(0);
        }
        
        /**
         * A missing speed dial is created at position instance - 1, so instance 4 gives position
         * 3; an existing one gets the new label and feature in place. The line view is refreshed
         * even when not registered.
         */
        public void setSpeedFeature(SpeedDialFeature speedDialFeature)
        {
            debug("setSpeedFeature", "position=" + speedDialFeature.getPosition() + " label=" + speedDialFeature.getLabel() + " dest=" + speedDialFeature.getDestinationAddress());
            int instance = speedDialFeature.getInstance();
            String label = speedDialFeature.getLabel();
            if(label == null || label.length() == 0)
                label = speedDialFeature.getDestinationAddress(); // no label from SM, use destination instead
            
            // check if we can find an speed dial instance
            LineItemModel speedItemModel = getLine(instance);
            if(speedItemModel == null)
            {
                // can't find it, create it
                LineItemModel speedItem = new LineItemModel(instance - 1, 1, label, 7, speedDialFeature, 2);
                lineItemsMap.put(new Integer(speedDialFeature.getInstance()), speedItem);
            }
            else
            {
                speedItemModel.setLabel(label);
                speedItemModel.setFeature(speedDialFeature);
            }
            callUiModel.updateLine(instance);

        }

        /**
         * UriFeature is tested first so URI keys take createUriFeature; a feature that is neither
         * kind is ignored.
         */
        public void createDynamicFeature(int position, Feature feature)
        {
            if(feature instanceof UriFeature)
            {
                UriFeature uriFeature = (UriFeature)feature;
                createUriFeature(position, uriFeature);
            }
            else if(feature instanceof DynamicFeature)
            {
                DynamicFeature dynamicFeature = (DynamicFeature)feature;

                // Check if KEM line, lines start from 1
                int lineInstance = dynamicFeature.getInstance();
                if (lineInstance > DeviceLines.getLineCount())
                    debug("createDynamicFeature", "addLine KEM line, position=" + position + " label=" + dynamicFeature.getLabel() + " featureid=" + dynamicFeature.getFeatureId());
                debug("createDynamicFeature", "position=" + position + " label=" + dynamicFeature.getLabel() + " featureid=" + dynamicFeature.getFeatureId());
                // A DND feature with a negative instance gets no key at all; setDynamicFeature
                // later only updates DND items that already exist.
                if ((lineInstance < 0) && (dynamicFeature.getFeatureId()==DynamicFeature.DO_NOT_DISTURB.intValue()))
                {
                    // Self Registration and Do-Not-Disturb
                    return;
                }
                else
                {
                    int buttonStimulusId = dynamicFeature.getButtonStimulusId();
                    // Stimulus 19 keys show the localized privacy phrase in place of the label
                    // sent.
                    if(buttonStimulusId == 19)// magic number
                    {
                        dynamicFeature.setLabel(PhraseTags.getPhraseText(PhraseTags.PRIVACY));
                    }

                    LineItemModel dynamicItem = new LineItemModel(position, 2, dynamicFeature.getLabel(), dynamicFeature.getState(), (Feature)dynamicFeature, buttonStimulusId);
                    dynamicItem.setDynamicFeatureState(dynamicFeature.getState());
                    lineInstance = dynamicFeature.getInstance();
                    lineItemsMap.put(new Integer(lineInstance), dynamicItem);
                    if (callUiModel.isRegistered())
                    {
                        callUiModel.updateLine(lineInstance);
                    }  
                    // The lamp is lit from the feature's own state and color through inputManager
                    // with getLampType(3), so the reversed-UI index move of setLineLed does not
                    // apply here, unlike in setDynamicFeature.
                    inputManager.lightLamp(getLampType(3), lineInstance, dynamicFeature.getLampState(), dynamicFeature.getLampColor());
                }
            }
        } // end of createDynamicFeature()        
        
        /**
         * Anything that is not a UriFeature is cast to DynamicFeature. The lamp is turned off and
         * the key removed, with no view refresh.
         */
        public void disposeDynamicFeature(Feature feature)
        {
            int instance = 0;
            if(feature instanceof UriFeature)
            {
                instance = ((UriFeature)feature).getInstance();
            }
            else
            {
                instance = ((DynamicFeature)feature).getInstance();
            }
            inputManager.lightLamp(getLampType(3), instance, 1, 0);
            lineItemsMap.remove(new Integer(instance));
        }
        
        /**
         * DND items are only updated when present. For other features a missing item is created at
         * position instance - 1, then its state and lamp are set: feature 21 uses the BLF
         * speed-dial mapping, 22 maps through the DPark equivalent, and anything else uses the
         * feature's own lamp values.
         */
        public void setDynamicFeature(Feature feature)
        {
            if(feature instanceof UriFeature)
            {
                setUriFeature((UriFeature)feature);
            }
            else
            {
                DynamicFeature dynamicFeature = (DynamicFeature)feature;
                int instance = dynamicFeature.getInstance();
                LineItemModel dynamicItemModel = getLine(instance);
                debug("setDynamicFeature",": setDynamicFeature, position=" + dynamicFeature.getPosition() + " label=" + dynamicFeature.getLabel() + " featureid=" + dynamicFeature.getFeatureId());
                if (dynamicFeature.getFeatureId()==DynamicFeature.DO_NOT_DISTURB.intValue())
                {
                    if(dynamicItemModel != null) // Self Registration must exist.
                    {
                        dynamicItemModel.setDynamicFeatureState(dynamicFeature.getState());
                        setLineLed(3, instance, dynamicFeature.getLampState(), dynamicFeature.getLampColor());
                        callUiModel.updateLine(instance);
                    }
                    return;
                }
                else
                {
                    if(dynamicItemModel == null)
                    {
                        int buttonStimulusId = dynamicFeature.getButtonStimulusId();
                        if(buttonStimulusId == 19)// magic number
                        {
                            dynamicFeature.setLabel(PhraseTags.getPhraseText(PhraseTags.PRIVACY));
                        }
                        dynamicItemModel = new LineItemModel(instance - 1, 2, dynamicFeature.getLabel(), dynamicFeature.getState(), (Feature)dynamicFeature, buttonStimulusId);
                        lineItemsMap.put(new Integer(instance), dynamicItemModel);
                    }
                    
                    dynamicItemModel.setDynamicFeatureState(dynamicFeature.getState());
                    if(dynamicItemModel.getFeatureID() == 21)// magic number
                    {
                        BLFSpeedDialState blfState = BLFSpeedDialState.getByState(dynamicFeature.getState());
                        setLineLed(3, instance, blfState.getLEDState(), blfState.getLEDColor());
                    }
                    else if(dynamicItemModel.getFeatureID() == 22)// magic number
                    {
                        BLFSpeedDialState blfExtState = BLFSpeedDialState.getLEDEquivalentStateForDPark(dynamicFeature.getState());
                        // Overwrites the raw state stored just before with the mapped one, so the
                        // item holds the mapped state.
                        dynamicItemModel.setDynamicFeatureState(blfExtState.getState());
                        setLineLed(3, instance, blfExtState.getLEDState(), blfExtState.getLEDColor());
                    }
                    else
                    {
                        setLineLed(3, instance, dynamicFeature.getLampState(), dynamicFeature.getLampColor());
                    }
                }
				// The refresh runs for both a newly created and an existing non-DND item.
				callUiModel.updateLine(instance);
            }
        }
        
        /**
         * URI keys get kind 3 and the shared URI feature id as stimulus; the view is only updated
         * while registered.
         */
        protected void createUriFeature(int position, UriFeature uriFeature)
        {
            int instance = uriFeature.getInstance();

            debug("createUriFeature", "instance="+ instance + ",label=" + uriFeature.getLabel()+",uri="+uriFeature.getUri());
            LineItemModel uriLineItemModel = new LineItemModel(position, 3, uriFeature.getLabel(), uriFeature.getState(), (Feature)uriFeature, UriFeature.URI_FEATURE_ID.intValue());
            lineItemsMap.put(new Integer(instance), uriLineItemModel);
            if (callUiModel.isRegistered())
            {
                callUiModel.updateLine(instance);
            }
        }
        
        /**
         * Like setSpeedFeature: a missing instance is created at position instance - 1, an
         * existing one gets the new label and feature, and the view is refreshed in both cases.
         */
        protected void setUriFeature(UriFeature uriFeature)
        {
            int instance = uriFeature.getInstance();
            LineItemModel uriLineItemModel = getLine(instance);
            debug("setUriFeature", "instance="+ instance + ",label=" + uriFeature.getLabel()+",uri="+uriFeature.getUri());
            if(uriLineItemModel == null)
            {
                // can't find it, create it
                uriLineItemModel = new LineItemModel(instance - 1, 3, uriFeature.getLabel(), uriFeature.getState(), uriFeature, UriFeature.URI_FEATURE_ID.intValue());
                lineItemsMap.put(new Integer(instance), uriLineItemModel);
            }
            else
            {
                uriLineItemModel.setLabel(uriFeature.getLabel());
                uriLineItemModel.setFeature(uriFeature);
            }
            
            callUiModel.updateLine(instance);
        }
        
        public void selectFeatureSet(Feature[] features)
        {
            callUiModel.selectFeatureSet(null,  features);
        }
        
        /**
         * Only logged; nothing is shown from this callback.
         */
        public void statusDisplay(String statusText)
        {
            debug("statusDisplay","statusText: " +statusText);
        }

        /**
         * Only the UNPROVISIONED phrase is shown from this overload, with a fixed 10 second
         * timeout; every other text is dropped.
         */
        public void notifyDisplay(String notifyDisplayText, int notifyDisplayType)
        {
            debug("notifyDisplay1","notifyDisplayText: " +notifyDisplayText);
            // certain toasts does not have timer value sent.
            if (PhraseTags.getPhraseText(PhraseTags.UNPROVISIONED).equals(notifyDisplayText))
                notifyDisplay(notifyDisplayText, 10, notifyDisplayType);
        }

        /**
         * Shows a toast for the timeout in seconds, turned into milliseconds for SLNotification,
         * so 5 gives 5000. Null or empty text, the hunt-group logout phrase and texts starting
         * with the park reversion phrase are never shown; when EdgeUtilities.isInHuronMode() is
         * false, texts starting with the call-park-at phrase are hidden as well. The pickup phrase
         * takes its timeout from the toast property instead of the argument.
         */
        public void notifyDisplay(String notifyDisplayText, int notifyDisplayTimeOut, int notifyDisplayType)
        {
            debug("notifyDisplay2","notifyDisplayText: " +notifyDisplayText+", timeout: "+notifyDisplayTimeOut);
            if (notifyDisplayText!=null && notifyDisplayText.length()!=0)
            {           
                boolean hideToast=false;
                if (!EdgeUtilities.isInHuronMode())
                {
                    if (notifyDisplayText.startsWith(PhraseTags.getPhraseText(PhraseTags.CALL_PARK_AT)))
                        hideToast=true;
                }
                if (PhraseTags.getPhraseText(PhraseTags.LOGGED_OUT_OF_HUNT_GROUP).equals(notifyDisplayText) || notifyDisplayText.startsWith(PhraseTags.getPhraseText(PhraseTags.CALLPARK_REVERSION)) || hideToast==true)
                    return;

	            if (PhraseTags.getPhraseText(PhraseTags.CALLS_AVAILABLE_FOR_PICKUP).equals(notifyDisplayText))
	                notifyDisplayTimeOut = ((IntegerProperty)Property.getProperty("device.settings.config.toast.callpickuptoasttimer")).getValue();
				SLNotification notification = new SLNotification(1, 1000 * notifyDisplayTimeOut, notifyDisplayText, "", 5);
				genToast(notification);
            }            
        }
        
        /**
         * Only logged; this overload shows nothing.
         */
        public void notifyDisplay(String notifyDisplayText, int notifyDisplayTimeOut, int notifyDisplayType, int category)
        {
            debug("notifyDisplay3","notifyDisplayText: " +notifyDisplayText+", timeout: "+notifyDisplayTimeOut+", notificationType: "+category);
        }

        public void notifyClear(int category){}
        public void activate(boolean activated){}

        /**
         * Marks the line's mobile as connected and refreshes that line. The re-put uses the same
         * key, so the map's insertion order stays as it was. The header refreshes only while the
         * embrace line is selected.
         */
        public void mobileConnected(int lineInstance, int sessionInstance)
        {
            debug("mobileConnected", "instance =" + lineInstance);
            LineItemModel lineItem = getLine(lineInstance);
            if(lineItem != null)
            {
                lineItem.setMobileConnected(true);
                lineItemsMap.put(new Integer(lineInstance), lineItem);
            }
            callUiModel.updateLine(lineInstance, false);
            if(callUiModel.bIsEmbraceLineSelected())
            {
                callUiModel.updateHeader(2);
            }
        }

        /**
         * Mirror of mobileConnected with the connected flag cleared.
         */
        public void mobileDisconnected(int lineInstance, int sessionInstance)
        {
            debug("mobileDisconnected", "instance =" + lineInstance);
            LineItemModel lineItem = getLine(lineInstance);
            if(lineItem != null)
            {
                lineItem.setMobileConnected(false);
                lineItemsMap.put(new Integer(lineInstance), lineItem);
            }
            callUiModel.updateLine(lineInstance, false);
            if(callUiModel.bIsEmbraceLineSelected())
            {
                callUiModel.updateHeader(2);
            }
        }

        /**
         * Stores the battery level without a line refresh; only the header updates, and only while
         * the embrace line is selected.
         */
        public void mobileBatteryStatus(int lineInstance, int sessionInstance, int batteryLevel)
        {
            debug("mobileBatteryStatus", "instance =" + lineInstance +"level = "+batteryLevel);
            LineItemModel lineItem = getLine(lineInstance);
            if(lineItem != null)
            {
                lineItem.setBatteryLevel(batteryLevel);
                lineItemsMap.put(new Integer(lineInstance), lineItem);
            }
            if(callUiModel.bIsEmbraceLineSelected())
            {
                callUiModel.updateHeader(2);
            }
        }

        /**
         * Same as mobileBatteryStatus, for the signal level.
         */
        public void mobileSignalStatus(int lineInstance, int sessionInstance, int signalLevel)
        {
            debug("mobileSignalStatus", "instance =" + lineInstance +"level = "+signalLevel);
            LineItemModel lineItem = getLine(lineInstance);
            if(lineItem != null)
            {
                lineItem.setSignalLevel(signalLevel);
                lineItemsMap.put(new Integer(lineInstance), lineItem);
            }
            if(callUiModel.bIsEmbraceLineSelected())
            {
                callUiModel.updateHeader(2);
            }
        }

        /**
         * Stores the service flag without any view refresh.
         */
        public void mobileServiceStatus(int lineInstance, int sessionInstance, boolean service)
        {
            debug("mobileServiceStatus", "instance =" + lineInstance +"service = "+service);
            LineItemModel lineItem = getLine(lineInstance);
            if(lineItem != null)
            {
                lineItem.setService(service);
                lineItemsMap.put(new Integer(lineInstance), lineItem);
            }
        }

        /**
         * Updates an existing line's DN and label in the stored line property, in the item and in
         * its LineFeature, then refreshes the line and flags the active filter changed. A failure
         * writing the property is only logged and the in-memory update still runs; an unknown
         * instance is ignored.
         */
        public void updateLineDn(int lineInstance, int sessionInstance, String name,String dn, String label,int lineType)
        {
            debug("updateLineDn", "instance =" + lineInstance +"name = "+name+" dn ="+dn+" label= "+label+"line type = "+lineType);
            LineItemModel lineItem = getLine(lineInstance);
            if(lineItem != null)
            {
                try
                {
                   LineProperty prop = (LineProperty)SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(lineInstance));
                   prop.setDn(dn);
                   prop.setLabel(label);
                }catch(Exception e){ debug("updateLineDn:"," lineProperty error");}
                   lineItem.setLabel(label);
                   ((LineFeature)lineItem.getFeature()).setDn(dn);
                   ((LineFeature)lineItem.getFeature()).setLabel(label);
                   lineItemsMap.put(new Integer(lineInstance), lineItem);
                   callUiModel.updateLine(lineInstance);
                   theActiveFilter.setPropertyChanged();
            }            
        }
            
    } // end class

    /**
     * One per created line; lineInstance ties each call event it receives to that line's session
     * map.
     */
    private class MyLineListener implements ILineListener
    {
        private int lineInstance = 0;
        
        private MyLineListener(int lineInstance)
        {
            this.lineInstance = lineInstance;
        }

        /**
         * Wraps a new MyCallListener through appProxy, subscribes it to the call, and records the
         * session in allSessionsMap and in the line map; the call's later events reach that
         * listener.
         */
        public void callCreated(CallNumberHandle cnh, ICall call)
        {
            debug("callCreated", "line=" + lineInstance + ", call=" + cnh.callNumber);
            ICallListener.Proxy callListenerProxy = (ICallListener.Proxy)appProxy.subscribe(ICallListener.FAMILY, new ICallListener.Dispatcher(new MyCallListener()));
            SessionItemModel sessionItemModel = new SessionItemModel(cnh, lineInstance, call, callListenerProxy);
            call.subscribe(callListenerProxy);
            allSessionsMap.put(cnh.callNumber, sessionItemModel);
            addSessionToLine(cnh, sessionItemModel);
        }

        /**
         * A session whose feature is not already INACTIVE is set INACTIVE and reported to
         * callUiModel before removal, so the view sees the call end. It then leaves the line map,
         * leaves allSessionsMap with its listener unsubscribed, and loses any pending status
         * expiry. The line map for this instance is expected to exist.
         */
        public void callDisposed(CallNumberHandle cnh)
        {
            debug("callDisposed", "call=" + cnh.callNumber);
            Map sesstionMap = (Map)lineSessionsMap.get(new Integer(lineInstance));
            
            SessionItemModel sessionItemModel = (SessionItemModel)sesstionMap.get(cnh.callNumber);
       	    if (sessionItemModel!=null && sessionItemModel.getCallFeature()!=null && sessionItemModel.getCallFeature().getState()!=CallControlState.INACTIVE.getId())
       	    {
       	    	sessionItemModel.getCallFeature().setState(CallControlState.INACTIVE.getId());
       	    	callUiModel.callFeatureChanged(cnh, sessionItemModel.getCallFeature());
       	    }

       	    sesstionMap.remove(cnh.callNumber);
            disposeCall(cnh.callNumber);
            removeFromStatusSessionMap(cnh.callNumber);
       	    
        }

        /**
         * Reuses the session made in callCreated, taken from allSessionsMap, so it works even
         * after removeSessionFromLine took it off its line; it gets the new handle, is initialized
         * again and put back on the line. A forward-all handle sets a pending forward-all toast on
         * the line.
         */
        public void callBegin(CallNumberHandle cnh)
        {
            debug("callBegin", "call=" + cnh.callNumber);
            SessionItemModel sessionItem = getSessionFromAllTable(cnh);
            sessionItem.setCallHandle(cnh);
            sessionItem.initialize();
            if(cnh.isCallForwardAll())
            {
                LineItemModel item = getLine(lineInstance);
                item.setPendCfwdAllToast(true);
            }
            addSessionToLine(cnh, sessionItem);
        }

        public void callEnd(CallNumberHandle cnh, int reason, boolean forwardAll)
        {
        }

        /**
         * Keyed by call number, so a second put for the same call replaces the value while keeping
         * its position in the LinkedHashMap.
         */
        private void addSessionToLine(CallNumberHandle cnh, SessionItemModel sessionItemModel)
        {
            Map sessionMap = (Map)lineSessionsMap.get(new Integer(lineInstance));
            sessionMap.put(cnh.callNumber, sessionItemModel);
        }

        public void callOrder(ILineListener.CallOrderArray calls, boolean preserve){}

        public void activate(boolean selected, int position, long lineWeight){    }
        public void deactivate(){}
        public void alternate(int position, long lineWeight){}
        /**
         * Only LineFeature changes matter: a null or empty label keeps the old one, and the line
         * is refreshed either way; other feature types only log a warning.
         */
        public void featureChanged(Feature lineFeature)
        {
            debug("featureChanged", "feature=" + lineFeature.getClass().getName());
            if (lineFeature instanceof LineFeature)
            {
                // update the frames
                LineItemModel lineModel = getLine(((LineFeature)lineFeature).getInstance());
                if (lineModel != null)
                {
                    if(((LineFeature)lineFeature).getLabel() != null && ! ((LineFeature)lineFeature).getLabel().equals(""))
                    	lineModel.setLabel(((LineFeature)lineFeature).getLabel());
                }
                callUiModel.updateLine(((LineFeature)lineFeature).getInstance());
            }
            else if (TraceDefaults.checkLevel(Level.WARN))
                TraceDefaults.traceInterface.warn(getClass().getName(), "featureChanged", "not LineFeature");
        }

        public void crossLineFeature(boolean active, int type){}
        public void setLineWeight(int position, long weight){}
        public void notifyInFocusAppName (String applicationName ){}
    }

    /**
     * One per call, created in callCreated; each handler looks its session up by handle every time
     * rather than holding a reference.
     */
    private class MyCallListener implements ICallListener
    {
        /**
         * A status given no timeout stays until it is replaced or cleared.
         */
        public void callStatus(CallNumberHandle cnh, String statusText)
        {
            callStatus(cnh,statusText, 0);
        }

        /**
         * Ignores null and the fixed filtered texts, otherwise updates the session's status. When
         * a status was already shown, its pending expiry is dropped first, so only the newest
         * timeout counts. Whitespace-only text clears the status. A positive timeout records an
         * expiry of now plus timeout times 1000, so timeout 5 at time T gives T+5000, and starts
         * the shared timer if it is idle.
         */
        public void callStatus(CallNumberHandle cnh, String statusText, int timeout)
        {
        	if(TraceDefaults.checkLevel(Level.DEBUG))
            {
                debug("callStatus", "callStatus: " + statusText + ", " + timeout);
            }
            if(statusText == null || statusText.equals("???")
               || statusText.equals(PhraseTags.getPhraseText(PhraseTags.From))
               || statusText.equals(PhraseTags.getPhraseText(PhraseTags.STATUS_FILTER_HOLD))
               || statusText.equals(PhraseTags.getPhraseText(PhraseTags.STATUS_FILTER_CONNECTED))
               || statusText.equals(PhraseTags.getPhraseText(PhraseTags.BUSY))
               || statusText.equals(PhraseTags.getPhraseText(PhraseTags.CMdownfeaturesdisabled)))
            {
                return;// ignore
            }

        	SessionItemModel item = getSession(cnh);
            if(item != null)
            {
                if(item.getCallStatus() != null)
                {
                    // The key set view is taken outside the lock but iterated inside it, as the
                    // synchronized wrapper requires.
                    Set callSet = sessionsWithStatus.keySet();
                    synchronized(sessionsWithStatus)
                    {
                        for (Iterator i = callSet.iterator(); i.hasNext();)
                        {
                            Long timeoutObj = (Long)i.next();
                            CallNumberHandle cnt = (CallNumberHandle)sessionsWithStatus.get(timeoutObj);
                            if(cnt.equals(cnh))
                            {
                                i.remove();
                                break;
                            }
                        }
                    }
                }

                if(statusText.trim().length() == 0)
                    item.setCallStatus(null);
                else
                {
                    // The preservation phrase also marks the call preserved and tells callUiModel
                    // before the status is stored.
                    if (PhraseTags.getPhraseText(PhraseTags.IN_PRESERVATION_MODE).equals(statusText))
                    {
                        item.setPreservedCall(true); //set this a preserved call.
                        callUiModel.callPreservation(item);
                    }

                    item.setCallStatus(statusText);
                    if(timeout > 0)
                    {
                        sessionsWithStatus.put(new Long(System.currentTimeMillis() + timeout * 1000), cnh);
                        if(!callStatusTimer.getIsRunning())
                            callStatusTimer = new Timer(timerProxy, 500L, 0, CALL_STATUS_TIMER);
                    }
                }
            }
            
            // The session view is refreshed even when no session was found; a 3 second toast
            // follows for texts that isNotificationNeeded accepts.
            callUiModel.updateSession(cnh, false);
            if(isNotificationNeeded(statusText))
            {
				SLNotification notification = new SLNotification(1, 3000, statusText, "", 5);
			    genToast(notification);
            }
            
        }

        /**
         * Stores the features on the session when it is on its line, and passes them on with the
         * handle either way.
         */
        public void selectFeatureSet(CallNumberHandle cnh, Feature[] features)
        {
            debug("selectFeatureSet", "call=" + cnh.callNumber);
            SessionItemModel item = getSession(cnh);
            if(item != null)
            {
                item.setFeatures(features);
            }

            callUiModel.selectFeatureSet(cnh,  features);
        }

		/**
		 * Reduced to its feature set and handled exactly like selectFeatureSet.
		 */
		public void selectFeatureList(CallNumberHandle cnh, CallControlFeatureList list)
		{
		    debug("selectFeatureList", "call=" + cnh.callNumber);
		    selectFeatureSet(cnh, list.getFeatureSet());
		}
        

        /**
         * Stores the auth type and resets the digit count. With FAC/CMC on and simplified dialing
         * off, open child features are closed. For MLPP the alert closes and the authorization
         * screen opens inside the first DialModel child not in on-hook dial mode; with no children
         * it opens under callUiModel, and when children exist but none qualifies nothing opens.
         */
        public void presentAuthorizationRequest(CallNumberHandle cnh, AuthorizationFeature af)
        {
            debug("presentAuthorizationRequest", "authType=" + af.getAuthType());
            
            SessionItemModel item = getSession(cnh);
            if(item != null)
            {
                int authType = af.getAuthType();
                item.setAuthType(authType);
                item.setDialedDigitLength(0);
                if (item.isFacCmcEnabled() && !(item.isSimplifiedDialing()))
                {
                	callUiModel.getCallUiChildManager().sendCloseFeatureToChildren(false);
                }
                if(authType == AuthorizationFeature.MLPP_AUTH_TYPE)
                {
                    callUiModel.getCallUiChildManager().closeAlert();
                    Object[] children = callUiModel.getChildrenObjects();
                    if(children.length > 0)
                    {
                        for(int i=0; i<children.length; i++)
                        {
                            SLComponentModel child = (SLComponentModel)children[i];
                            if(child instanceof DialModel)
                            {
                                boolean onHookDialMode = ((DialModel)child).isOnHookDialMode();
                                if(!onHookDialMode)
                                {
                                    SLComponentModel callAuthModel = new CallAuthorizationModel(af, item.getCallCommandProxy());
                                    SLComponentView callAuthView = new SLComponentView(callAuthModel, new SLListFullDisplay(""));
                                    
                                    child.addChild(callAuthModel);
                                    child.openChild(callAuthModel.getName());
                                    return;
                                }
                            }
                        }
                    }
                    else
                    {
                        SLComponentModel callAuthModel = new CallAuthorizationModel(af, item.getCallCommandProxy());
                        SLComponentView callAuthView = new SLComponentView(callAuthModel, new SLListFullDisplay(""));
                        
                        callUiModel.addChild(callAuthModel);
                        callUiModel.openChild(callAuthModel.getName());
                     }
                 }
             }
         }
        
        /**
         * Stores the flag and shows the pacifier, which enablePacifier only does while the app is
         * in focus.
         */
        public void startDigitIntercept(CallNumberHandle callHandle)
		{
			enablePacifier = true;
			enablePacifier();
		}
        
        /**
         * Clears the flag and hides the pacifier whatever the focus.
         */
        public void stopDigitIntercept(CallNumberHandle callHandle)
		{
			enablePacifier = false;
			disablePacifier();
		}
        
        /**
         * With FAC/CMC on, only a count of dialed digits is kept and '#' is not counted; otherwise
         * the character is appended to the number. The update flag is true while the number is
         * under 2 characters, e.g. true after '5' and false after '55'.
         */
        public void addDialCharacter(CallNumberHandle cnh, char dialCharacter)
        {
            SessionItemModel item = getSession(cnh);
            if(item != null)
            {
                if(item.isFacCmcEnabled())
                {
                    if(dialCharacter != '#')
                    {
                        item.setDialedDigitLength(item.getDialedDigitLength() + 1);
                    }
                }
                else
                {
                    item.setDirectoryNumber(item.getDirectoryNumber() + dialCharacter);
                    callUiModel.updateSession(cnh, item.getDirectoryNumber().length() < 2);
                }
            }
        }
        /**
         * Appends the whole string and refreshes with the flag true; unlike addDialCharacter there
         * is no FAC/CMC branch.
         */
        public void addDialString(CallNumberHandle cnh, String dialString)
        {
            SessionItemModel item = getSession(cnh);
            if(item != null)
            {
                item.setDirectoryNumber(item.getDirectoryNumber() + dialString);
                callUiModel.updateSession(cnh, true);
            }
        }
        /**
         * With FAC/CMC on, the digit count drops by one but never below 0; otherwise the last
         * character of the number is removed and the view updated with the same under-2 rule as
         * addDialCharacter.
         */
        public void removeDialCharacter(CallNumberHandle cnh)
        {
            SessionItemModel item = getSession(cnh);
            if(item != null)
            {
                if(item.isFacCmcEnabled())
                {
                    if(item.getDialedDigitLength() > 0)
                    {
                        item.setDialedDigitLength(item.getDialedDigitLength() - 1);
                    }
                }
                else
                {
                    String dnString = item.getDirectoryNumber();
                    item.setDirectoryNumber(dnString.substring(0, dnString.length() - 1));
                    callUiModel.updateSession(cnh, item.getDirectoryNumber().length() < 2);
                }
            }
        }

        /**
         * Finds the session in allSessionsMap so it works while the call is off its line. A
         * session missing from its line map is re-initialized with the handle and put back unless
         * the new state is INACTIVE; for a line with no map, getSessionsMap gives a map that is
         * not kept. RINGOUT clears the typed number, then the feature is stored, call id and park
         * pilot copied, and callUiModel told.
         */
        public void featureChanged(CallNumberHandle cnh, Feature callFeature)
        {
             debug("featureChanged", "call=" + cnh.callNumber);
            if(callFeature instanceof CallFeature)
            {
                SessionItemModel item = getSessionFromAllTable(cnh);
                if(item != null)
                {
                    int lineInstance = cnh.getLineInstance();
                    Map sessionsMap = getSessionsMap(lineInstance);
                    
                    if (sessionsMap.get(cnh.callNumber)==null)
                    {
                        item.setCallHandle(cnh);
                        item.initialize();
                        // Add to lineSessionMap if the call state is not Inactive
                        if(((CallFeature)callFeature).getState() != CallControlState.INACTIVE.getId())
                        	sessionsMap.put(cnh.callNumber, item);
                    }
                    
                    // A forward-all handle flags a pending toast on the line, which is looked up
                    // by instance and expected to exist.
                    if(cnh.isCallForwardAll())
                    {
                        LineItemModel lineItem = getLine(lineInstance);
                        lineItem.setPendCfwdAllToast(true);
                    }
                    if(((CallFeature)callFeature).getState() == CallControlState.RINGOUT.getId())
                    {
                        item.setDirectoryNumber("");
                    }
                    item.setCallFeature((CallFeature)callFeature);                    
                    updateSessionInfo(cnh, (CallFeature)callFeature);
                    callUiModel.callFeatureChanged(cnh, (CallFeature)callFeature);
                }
            }
        }        

        public void activate(CallNumberHandle cnh, boolean on){}
    } // end class MyCallListener
  
    /**
     * Null or blank text never makes a toast. Texts from the fixed list, some matched by prefix,
     * always do; any other text does only while the video window is highlighted.
     */
    private boolean isNotificationNeeded(String message)
    {
    	if(message != null && message.trim().length() != 0)
    	{
    		if(PhraseTags.getPhraseText(PhraseTags.ECC_RECORDING_FAILED_LOW).equals(message)
    			|| PhraseTags.getPhraseText(PhraseTags.RECORD_CONNECTING).equals(message)
    			|| PhraseTags.getPhraseText(PhraseTags.RECORDING_ALREADY_IN_PROGRESS).equals(message)
    			|| PhraseTags.getPhraseText(PhraseTags.CFWDALL_HOPS_EXCEEDED).equals(message)
    			|| PhraseTags.getPhraseText(PhraseTags.CFWDALL_LOOP_DETECTED).equals(message)
    			|| PhraseTags.getPhraseText(PhraseTags.SPEED_DIAL_NOT_CONFIGURED).equals(message)
    			|| message.startsWith(PhraseTags.getPhraseText(PhraseTags.UNABLE_SETUP_CONFERENCE))
    			|| message.startsWith(PhraseTags.getPhraseText(PhraseTags.CANNOT_COMPLETE_CONF))
    			|| PhraseTags.getPhraseText(PhraseTags.KEY_IS_NOT_ACTIVE).equals(message)
    			|| PhraseTags.getPhraseText(PhraseTags.UNABLE_ADD_PARTICIPANT).equals(message)
    			|| PhraseTags.getPhraseText(PhraseTags.MAX_PARTICIPANT_REACHED).equals(message)
    			|| PhraseTags.getPhraseText(PhraseTags.PARK_DEST_UNAVAILABLE).equals(message))
           	{
    			return true;
           	}
    	}
    	else
    	{
    		return false;
    	}
    	if (callUiModel.getCallUiChildManager().videoWindowHighlited() == true)
        {
            return true;
        }

    	return false;
    }
    
    /**
     * Called from the timer: each entry past its expiry clears that session's status and refreshes
     * it, and entries whose session is no longer on its line are dropped; entries not yet due
     * stay. When none remain the timer is cancelled and the field goes back to its starting
     * NULL_TIMER value.
     */
    private void handleCallStatusTimer()
    {
        // loop through the sessionsWithStatus set and remove call status
        Object token = null;
        Set statusSet = sessionsWithStatus.entrySet();
        synchronized(sessionsWithStatus)
        {
            for (Iterator i = statusSet.iterator(); i.hasNext();)
            {
                Map.Entry entry = (Map.Entry)i.next();
                Long timeout = (Long)entry.getKey();
                CallNumberHandle callHandle = (CallNumberHandle)entry.getValue();

                SessionItemModel item = getSession(callHandle);
                if(item != null)
                {
                    if(System.currentTimeMillis() > timeout.longValue())
                    {
                      item.setCallStatus(null);
                      callUiModel.updateSession(callHandle, false);
                      i.remove();
                    }
                }
                else
                {
                    i.remove();
                }
            }
        } // End synchronized
        if (sessionsWithStatus.isEmpty() == true)
        {
            callStatusTimer.cancel();
            callStatusTimer = Timer.NULL_TIMER;
        }
    }
    
    /**
     * Locks on the listener object itself so timer callbacks handle the status map one at a time,
     * and only the CALL_STATUS_TIMER name is acted on.
     */
    private ITimerListener theTimerListener = new ITimerListener()
    {
        public void timerFired(Timer timer)
        {
            synchronized(this)
            {
                String timerName = timer.timerName;
                if(timerName.equals(CALL_STATUS_TIMER))
                    handleCallStatusTimer();
            }
        }
        public void timerCanceled(Timer timer){}
    };

    /**
     * Looks the notifier service up on each toast instead of keeping a reference.
     */
    private void genToast(SLNotification notification)
    {
        INotifier notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);

        notifier.startToastNotification(notification);
    }

    public boolean isEnablePacifier()
    {
    	return enablePacifier;
    }
    
    /**
     * Shows the pacifier only while the application is in focus; the enablePacifier field is not
     * changed here.
     */
    public void enablePacifier()
	{
    	if(callUiModel.getApplicationProxy().isAppInFocus())
    	{
    		((PacifierIF)SystemManager.getService(PacifierIF.class)).enablePacifier();
    	}
	}
	
	/**
	 * Hides the pacifier without any focus check.
	 */
	public void disablePacifier()
	{
		((PacifierIF)SystemManager.getService(PacifierIF.class)).disablePacifier();
	}    
}
