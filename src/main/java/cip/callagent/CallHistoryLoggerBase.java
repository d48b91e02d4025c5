/*
 * Records each call's caller and callee details into the missed, received, placed and intercom
 * call-history lists, and chooses a list for each call. init builds a static cache of in-progress
 * calls keyed by call id, loads the stored history, and reads the phone-services configuration
 * into static flags that turn each list on or off. Call-state events reach setCallInfo and
 * setCallHistoryInfo; these create or update cached items, route them to the missed/received,
 * intercom or subclass placed handlers, and add them to a list once the list is decided. Property
 * events for the services configuration and registration keep the flags current, and dispose
 * unregisters them. Subclasses supply placed-call handling, outbound intercom called-party updates
 * and line-instance mapping.
 */
package cip.callagent;

import cip.callhist.PBAPCallHistoryProperty;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

abstract class CallHistoryLoggerBase implements CallHistoryLoggerIF, IPropertyListener
{
    /**
     * In-progress calls keyed by Integer call id, holding CallHistoryItem values. It is static, so
     * every instance shares it, and it is rebuilt by each init. Items stay here after being added
     * to a history list and leave on INACTIVE, removeCall, clear or outOfService. Leaving the
     * cache does not take an item out of any history list.
     */
    protected static Hashtable allCalls;
    protected static CallHistoryProperty allCallsHistory;
    protected static CallHistoryProperty placedCallsHistory;
    private static CallHistoryProperty missedCallsHistory;
    private static CallHistoryProperty receivedCallsHistory;
    private static CallHistoryProperty intercomHistory;
    
    /**
     * Digit in the missed-call logging mask that turns logging off for the line at that position.
     */
    private static final char MISSED_CALL_LOGGING_DISABLED = '0';
    /**
     * Cached lazily by isMissedCallLoggingEnabled on the first call that finds the property
     * present; it stays null while the property does not exist.
     */
    private static StringProperty missedCallLoggingOption;

 
    /**
     * Per-list enable flags, shared by all instances. init and the services branch of
     * propertyChanged set them from the configured service URLs, and the registration event sets
     * all four when no services configuration exists.
     */
    private static boolean isPlacedEnabled = false;
    private static boolean isMissedEnabled = false;
    private static boolean isReceivedEnabled = false;
    private static boolean isIntercomEnabled = false;
    private XmlProperty xmlProperty;
    private XmlServicesObject servicesConfig;
     
    private IPropertyListener.Proxy propertyListenerProxy;
     
    public void init(MessageQueueManager manager)
    {
        // Capacity allows for three lists of MAX_NUMBER_CALLS items plus 25 spare entries.
        allCalls = new Hashtable(CallHistoryProperty.MAX_NUMBER_CALLS * 3 + 25);
        missedCallsHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.missed");
        receivedCallsHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.received");
        placedCallsHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.placed");
        intercomHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.intercom");
        allCallsHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.all");  
        // Only the all-calls list is loaded here; the other lists are fetched by name and not
        // loaded by this code.
        allCallsHistory.loadAllCalls();
        
        // The three PBAP history properties are requested for their side effect; their return
        // values are not kept.
        PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.missed");
        PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.placed");
        PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.received");
     
        
        TraceDefaults.traceInterface.info("", "", "************************ all calls loaded, totalNo=" + allCallsHistory.getNumberCalls());

        // Property events reach this object through a proxy built by the message queue manager;
        // dispose removes the same proxy.
        this.propertyListenerProxy = (IPropertyListener.Proxy)manager.createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        // Listeners are registered before the current configuration is read, so a change made
        // after this point still reaches propertyChanged.
        SystemManager.getPropertyManager().addListener(this.propertyListenerProxy, "device.settings.config.phoneservices");
        SystemManager.getPropertyManager().addListener(this.propertyListenerProxy, "device.settings.fullyregistered");
        // Flags are only ever set to true here, never cleared, so any flags already true in the
        // shared statics stay true. When the configuration property does not exist, all flags stay
        // as they are until the registration event arrives.
        if( SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices") ) {
            this.xmlProperty = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
            this.servicesConfig = (XmlServicesObject)this.xmlProperty.getParsedItem();
            if( this.servicesConfig != null ) {
                for( Iterator serviceIter = servicesConfig.getServiceIter(); serviceIter.hasNext(); ) {
                    XmlServiceObject object = (XmlServiceObject)serviceIter.next();
                    // Each configured service URL that matches one of the four call-list
                    // applications turns on the matching flag; other URLs are ignored.
                    if( object.getUrl().equals("Application:Cisco/MissedCalls") ) {
                        isMissedEnabled = true;
                    }
                    else if( object.getUrl().equals("Application:Cisco/PlacedCalls") ) {
                        isPlacedEnabled = true;
                    }
                    else if( object.getUrl().equals("Application:Cisco/ReceivedCalls") ) {
                        isReceivedEnabled = true;
                    }
                    else if( object.getUrl().equals("Application:Cisco/IntercomCalls") ) {
                        isIntercomEnabled = true;
                    }
                }
            }
        }
    }
       
    /**
     * Entry point for each call-state update. Calls marked as ignored skip all handling. Direction
     * 2 goes to intercom handling; otherwise a call whose list is already decided goes by that
     * list's name, and an undecided one goes by call type. Inbound and forwarded calls, and cached
     * inbound calls that have become a conference, go to the missed/received handler; outbound
     * calls go to the subclass placed handler. Each route runs only when its list is enabled.
     */
    public void setCallInfo(Integer cid, CallControlState callState, CallFeature callFeature, int lineInstance, String name, String number, int direction)
    {
        CallHistoryProperty.CallHistoryItem call = (CallHistoryProperty.CallHistoryItem)allCalls.get(cid);
        
        // No need to process calls that were explicitly marked for no logging
        if( call==null || !call.isCallIgnoredForLogging() ) {
            // intercom line
            if( direction==2 )
            {
                 // Trace output is built only when INFO is enabled, which avoids the string
                 // concatenation otherwise.
                 if( TraceDefaults.checkLevel(Level.INFO) ) 
                     TraceDefaults.traceInterface.info("cip.callagent.CallHistoryLoggerBase", 
                             "setCallInfo", "handle intercom line, isIntercomEnabled = " 
                             + isIntercomEnabled );
                 if (isIntercomEnabled)
                     handleIntercomCall(callFeature, callState, cid, lineInstance, name, number);
                 else {
                 // With intercom logging off, the call leaves the cache and, if it was cached, is
                 // removed from the all-calls list as well.
                 allCalls.remove(cid);
                 if (call != null)
                   allCallsHistory.removeCall(call); 
                 }
            }
            
            else if( call!=null && call.isCallHistoryDecided() && call.callHistory!=null ) {
                // The decided list is recognized by its property name, so received and missed
                // share one handler, which itself chooses between them.
                if( call.callHistory.getName().equals("device.calls.received") || 
                        call.callHistory.getName().equals("device.calls.missed") ) {
                    if (isMissedEnabled || isReceivedEnabled)
                        handleMissedOrReceivedCall(callFeature, callState, cid, lineInstance, name, number);
                }
                else if (call.callHistory.getName().equals("device.calls.placed") == true) {
                        if (isPlacedEnabled)
                            handlePlacedCall(callFeature, callState, cid, lineInstance, name, number);              
                }
            }
            else if (( callFeature.getCallType()==CallType.INBOUND || 
                       callFeature.getCallType()==CallType.FORWARD  ) ||
                      (call!=null && call.callType.equalsIgnoreCase(CallType.INBOUND.toString()) && isConferenceCall(callFeature) )) {
            // inbound, forwarded and inbound conference calls go to the missed/received lists
            if (isMissedEnabled || isReceivedEnabled)
               handleMissedOrReceivedCall(callFeature, callState, cid, lineInstance, name, number);
            }
            else if( callFeature.getCallType()==CallType.OUTBOUND ) {
                if (isPlacedEnabled)
                handlePlacedCall(callFeature, callState, cid, lineInstance, name, number);              
            }
        } 
        // INACTIVE always removes the cache entry, even for ignored calls or when no handler ran,
        // so a later event with the same id starts from a new item.
        if( callState==CallControlState.INACTIVE )
            allCalls.remove(cid);
    }
    
    /**
     * A call counts as a conference when either party's name equals the localized conference
     * phrase; the call is not checked in any other way.
     */
    private static boolean isConferenceCall(CallFeature callFeature) {
        if (callFeature.getCallLogInfo().callingParty.partyName.equals(PhraseTags.getPhraseText(PhraseTags.CONFERENCE)) || 
              callFeature.getCallLogInfo().calledParty.partyName.equals(PhraseTags.getPhraseText(PhraseTags.CONFERENCE)) ) 
            return true;
        else
            return false;
    }
    
    /**
     * Updates the first caller-id entry of a cached call with a new called-party number and, when
     * the given name is not empty, a new name. It returns false without changes when the id is not
     * cached. Only the placed list is notified of the change, whichever list holds the item.
     */
    public boolean setCallInfo(Integer cid, int status, String calledPartyNumber, String calledPartyName, String alternateParty)
    {
    	if ( allCalls.containsKey(cid) )
        {
            CallHistoryProperty.CallHistoryItem call = (CallHistoryProperty.CallHistoryItem)allCalls.get(cid);
            
            call.callerId[0].calledPartyNumber = calledPartyNumber;
            if (!calledPartyName.equals(""))
            	call.callerId[0].calledPartyName = calledPartyName;
            placedCallsHistory.setPropertyChanged();
            return true;
    	}
    	return false;
    }
    
    /**
     * Maps a numeric history code to a list: 0 missed, 1 and 5 received, 2 and 6 placed. Code 4
     * and any other value, including 3, give null.
     */
    public CallHistoryProperty getCallHistory(int callHistory)
    {
        switch( callHistory )
        {
            case 0:
                return missedCallsHistory;
            case 1:
            case 5:
            	return receivedCallsHistory;
            case 2:
            case 6:
            	return placedCallsHistory;
            case 4:
            	return null;
        }
        return null;
    }
    
  
      
    /**
     * Decides a call's list from an explicit history code. Codes 5 and 6 are shared-line (remote)
     * calls and are processed only when the vendor setting for logging shared-line calls is true;
     * otherwise nothing happens. Code 3 creates or keeps the item but leaves the list undecided,
     * so a later code can still choose one. Example: a code 3 event caches the item with no list;
     * a later code 1 event marks it decided and adds it to the received list; further codes are
     * then ignored.
     */
    public void setCallHistoryInfo(Integer cid, CallControlState callState, CallFeature callFeature, int lineInstance, String name, String number, int callHistory) {
        // Try to get call's history from cache.
        CallHistoryProperty.CallHistoryItem call = (CallHistoryProperty.CallHistoryItem)allCalls.get(cid);
        // Is remote property enabled?
        BooleanProperty logCallFromSharedLineProperty = 
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.logcallfromsharedline");
            
        CallHistoryProperty callHistoryProperty = getCallHistory(callHistory);
        // if not remote device or remote property enabled
        if( (callHistory != 5 && callHistory != 6) || 
            logCallFromSharedLineProperty.getValue()==true ) {
            //if call is not found in callCache, create a new item and add to callCache
            if (call == null)
            {
                // A new item takes called and calling party, alternate number, hunt-pilot party
                // and call type from the feature's call-log info, plus the line and the given name
                // and number.
                call = new CallHistoryProperty.CallHistoryItem(lineInstance,
                        callFeature.getCallLogInfo().calledParty.partyName,
                        callFeature.getCallLogInfo().calledParty.partyNumber,
                        callFeature.getCallLogInfo().calledParty.partyUri,
                        callFeature.getCallLogInfo().callingParty.partyName, 
                        callFeature.getCallLogInfo().callingParty.partyNumber,
                        callFeature.getCallLogInfo().callingParty.partyUri,
                        callFeature.getCallLogInfo().callingParty.alternatePartyNumber,
                        cid, 
                        callState, 
                        name, 
                        number, 
                        callFeature.getCallLogInfo().callType.toString(),
                        callFeature.getHuntPilotParty().partyName,
                        callFeature.getHuntPilotParty().partyNumber,
                        callFeature.getHuntPilotParty().partyUri);
                // The remote mark follows the code of the first event that creates the item; later
                // events do not change it.
                call.setRemote(callHistory == 5 || callHistory == 6);
                allCalls.put(cid, call);
            }
            else {
                // While still undecided, an item sitting in a different list than the one now
                // requested is taken out of that list first, so it never stays in two lists.
                if (!call.isCallHistoryDecided() && call.callHistory!=null && call.callHistory!=callHistoryProperty ) {            
                    call.callHistory.removeCall(call);
                    call.callHistory = null;
                }
            }
                
            // if call history decided, nothing needs to be done
            if( !call.isCallHistoryDecided() ) {
                // this call is not going to be logged
                if( callHistory==4 ) {
                    // Code 4 marks the call ignored, so setCallInfo skips it afterwards;
                    // getCallHistory returns null for it, so no list is joined.
                    call.setCallIgnoredForLogging(true);
                }
                // Every code except 3 fixes the decision, including 4 and values with no list.
                if( callHistory != 3 ) {
                    call.setCallHistoryDecided(true);
                }
                if( callHistoryProperty!=null ) {    
                    //check if missed call logging is enabled before adding
                    if (call.callHistory == callHistoryProperty) {
                    } else if (callHistoryProperty == missedCallsHistory && isMissedCallLoggingEnabled(lineInstance) == false) {
                    } else {
                        call.callHistory = callHistoryProperty;
                        callHistoryProperty.addCall(call);
                    }
                }
            }
        }
    }
    
    public void setCallHistoryData(Integer cid, CallControlState callState, CallFeature callFeature, int lineInstance, String name, String number, int callHistory, int availableA, int availableB)
    {
    }
    
    
    public final void outOfService()
    {
        allCalls.clear();
    }

    public final void clear()
    {
        for( Enumeration enumeration = allCalls.keys(); enumeration.hasMoreElements(); ) {
           Integer cid = (Integer)enumeration.nextElement();
           CallHistoryProperty.CallHistoryItem call = (CallHistoryProperty.CallHistoryItem)allCalls.get(cid);
           if( call.getCallState()==CallControlState.INACTIVE )
               allCalls.remove(cid);
        }
    }
    
    public final void removeCall(Integer cid) {
        allCalls.remove(cid);
    }
    
    /**
     * Updates missed/received history for a call, using the calling party of the latest leg. A
     * first event only caches a new item. Later events on an item with no list decide missed or
     * received from the state change; once the item has a list, they reconcile its caller ids and
     * record duration on INACTIVE.
     */
    private void handleMissedOrReceivedCall(CallFeature callFeature, CallControlState callState, Integer cid, int lineInstance, String name, String number ) {
        String lastLegCallingName = callFeature.getCallLogInfo().callingParty.partyName;
        String lastLegCallingNumber = callFeature.getCallLogInfo().callingParty.partyNumber;
        String lastLegCallingPartyUri = callFeature.getCallLogInfo().callingParty.partyUri;
        String lastLegCallingPartyAlternateNumber = callFeature.getCallLogInfo().callingParty.alternatePartyNumber;

        if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "handleMissedOrReceivedCall", "enter.." );
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "handleMissedOrReceivedCall", "calling name=" + lastLegCallingName);
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "handleMissedOrReceivedCall", "calling number=" + lastLegCallingNumber);
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "handleMissedOrReceivedCall", "calling Uri=" + lastLegCallingPartyUri);
        }
        // The calling-party values are read before the lookup so every branch compares against the
        // same latest-leg data.
        CallHistoryProperty.CallHistoryItem call = (CallHistoryProperty.CallHistoryItem)allCalls.get(cid);
        // A new item is cached but joins no list yet; the list is chosen on a later event from the
        // state change.
        if( call==null && (isMissedEnabled || isReceivedEnabled) ) {
            if ( TraceDefaults.checkLevel(Level.DEBUG) )
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "handleMissedOrReceivedCall", "call is null");
            call = new CallHistoryProperty.CallHistoryItem(lineInstance,
                    callFeature.getCallLogInfo().calledParty.partyName,
                    callFeature.getCallLogInfo().calledParty.partyNumber,
                    callFeature.getCallLogInfo().calledParty.partyUri,
                    lastLegCallingName, 
                    lastLegCallingNumber,
                    lastLegCallingPartyUri,
                    callFeature.getCallLogInfo().callingParty.alternatePartyNumber,
                    cid, 
                    callState, 
                    name, 
                    number, 
                    callFeature.getCallLogInfo().callType.toString(),
                    callFeature.getHuntPilotParty().partyName,
                    callFeature.getHuntPilotParty().partyNumber,
                    callFeature.getHuntPilotParty().partyUri);
            allCalls.put(cid, call);
    	} else if (call.callHistory == null) {
            if ( TraceDefaults.checkLevel(Level.DEBUG) )
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "handleMissedOrReceivedCall", "call is in the list but call history is null");
            CallHistoryProperty requiredHistory = null;
            // INACTIVE after RINGIN means the call rang and ended unanswered: it becomes missed
            // unless privacy is full, missed logging is off for the line, or the missed list is
            // disabled.
            if( callState==CallControlState.INACTIVE && call.callState==CallControlState.RINGIN ) {
                if( callFeature.getCallPrivacy() != PrivacySetting.PRIVACY_FULL && 
                        isMissedCallLoggingEnabled(lineInstance) && isMissedEnabled) {
                    requiredHistory = missedCallsHistory;
                }    
            }
            else if( callState.isStreaming() && call.callState==CallControlState.OFFHOOK ) {
                if (isReceivedEnabled)
                    requiredHistory = receivedCallsHistory;
                call.setTimestamp(System.currentTimeMillis());
            }
            else {
                // The stored state changes only in this branch, so RINGIN or OFFHOOK stays
                // recorded until a deciding transition arrives.
                call.callState = callState;
            }   
             
            
      
            // check calling number
             if( !call.callerId[0].callingPartyNumber.equals(lastLegCallingNumber) ) {
                 // calling number is changed in first leg 
                 if ( isConferenceCall(callFeature) == false ) {
                     // For a first leg stored as outbound, the new caller replaces the first
                     // entry; for an inbound first leg it is kept as the last leg in the second
                     // entry, leaving the original caller unchanged.
                     if ( call.callType.equals(CallType.OUTBOUND.toString()) )  {
                         // first call leg is Outbound call, then updates calling number and name
                         call.callerId[0].callingPartyNumber = lastLegCallingNumber;
                         if ( !call.callerId[0].callingPartyName.equals(lastLegCallingName) )
                         call.callerId[0].callingPartyName = lastLegCallingName;
                     }
                     else {
                          //First call leg is inbound call, record the new caller as the last leg
                         call.callerId[1] = new CallHistoryProperty.CallHistoryItem.CallerId(
                            callFeature.getCallLogInfo().calledParty.partyName,
                            callFeature.getCallLogInfo().calledParty.partyNumber,
                            callFeature.getCallLogInfo().calledParty.partyUri,
                            lastLegCallingName, 
                            lastLegCallingNumber,
                            lastLegCallingPartyUri,
                            callFeature.getCallLogInfo().callingParty.alternatePartyNumber);
                    }
                 } 
             }
             else if ( !call.callerId[0].callingPartyName.equals(lastLegCallingName) && call.callerId[0].callingPartyName.equals("") )  
                // if calling number is the same, fill in the empty calling name
                call.callerId[0].callingPartyName = lastLegCallingName;
           
            // Hunt-pilot details are replaced on every event for an item with no list, whether or
            // not a list was chosen.
            call.huntPilotName = callFeature.getHuntPilotParty().partyName;
            call.huntPilotNumber = callFeature.getHuntPilotParty().partyNumber;
            call.huntPilotUri = callFeature.getHuntPilotParty().partyUri;
            
            if( requiredHistory!=null ) {
                call.callHistory=requiredHistory;
                requiredHistory.addCall(call);
                // update reminders
                IntegerProperty missedCallsRemindProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.callagent.missedcallsremind");
                if( requiredHistory==missedCallsHistory )
                    missedCallsRemindProp.setValue(missedCallsRemindProp.getValue()+1);
                else
                    if( missedCallsRemindProp.getValue()!=0 )
                        missedCallsRemindProp.setValue(0);
            }
        }
        else { //call exists
            if ( TraceDefaults.checkLevel(Level.DEBUG) ) {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "handleMissedOrReceivedCall", "call is in the list and call history exists");
            
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "handleMissedOrReceivedCall", "first leg calling number="+call.callerId[0].callingPartyNumber);
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "handleMissedOrReceivedCall", "first leg calling name="+call.callerId[0].callingPartyName);
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "handleMissedOrReceivedCall", "first leg calling uri="+call.callerId[0].callingPartyUri);
            }
            // Duration is recorded on each INACTIVE event; the timestamp set earlier is kept.
            if( callState==CallControlState.INACTIVE ) {
                call.setCallDuration(System.currentTimeMillis());
           }

            // if first call leg calling number, name and uri are empty, replace them with the last leg calling party
            if( call.callerId[0].callingPartyNumber.equals("") && call.callerId[0].callingPartyName.equals("") && call.callerId[0].callingPartyUri.equals("")) {
                if ( TraceDefaults.checkLevel(Level.DEBUG) )
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "handleMissedOrReceivedCall", "first leg number, name and uri are all null");
                call.callerId[0].callingPartyNumber = lastLegCallingNumber;
                call.callerId[0].callingPartyName = lastLegCallingName;
                call.callerId[0].callingPartyUri = lastLegCallingPartyUri;
                if ( call.callerId[0].alternateCallingPartyNumber.equals("") )
                    call.callerId[0].alternateCallingPartyNumber = lastLegCallingPartyAlternateNumber;
            }  // same calling party as the first leg   
            else if ((call.callerId[0].callingPartyNumber.equals(lastLegCallingNumber)) &&   
                       ((!call.callerId[0].callingPartyNumber.equals("") || call.callerId[0].callingPartyName.equals(lastLegCallingName))) &&
                         ((!call.callerId[0].callingPartyNumber.equals("") || !call.callerId[0].callingPartyName.equals("")) || 
                           call.callerId[0].callingPartyUri.equals(lastLegCallingPartyUri))) {        
               //update name when the stored name is empty
                if (!call.callerId[0].callingPartyName.equals(lastLegCallingName) ){
                    if ( TraceDefaults.checkLevel(Level.DEBUG) )
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "handleMissedOrReceivedCall", "name changed but number didnot");
                    if( call.callerId[0].callingPartyName.equals("") ) {
                        call.callerId[0].callingPartyName = lastLegCallingName;
                        call.callHistory.setPropertyChanged();
                    }
                }
            }
            else {   // number changed, or number is null but name changed, or both number and name are null but uri changed
                if ( TraceDefaults.checkLevel(Level.DEBUG) )
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "handleMissedOrReceivedCall", "number changed, or number is null but name changed, or both number and name are null but uri changed");
                // Items in the placed list are left as they are here; for the other lists the
                // change is always signalled, even for conference calls whose caller ids are not
                // changed.
                if ((!call.callHistory.getName().equals("device.calls.placed")) == true) {
                    // update the calling party unless this is a conference call
                    if ( isConferenceCall(callFeature) == false ) {
                        // When the called number starts with the BLF pickup service URI, the first
                        // leg's caller is overwritten rather than a last leg being added.
                        if( call.callerId[0].calledPartyNumber.indexOf("x-cisco-serviceuri-blfpickup")==0 ) {
                            // BLF incoming call is always updated as calling number
                            if( TraceDefaults.checkLevel(Level.INFO) )
                                TraceDefaults.traceInterface.info("cip.callagent.CallHistoryLoggerBase", 
                                                                  "handleMissedOrReceviedCall", 
                                                                  "BLF Pickup call and update the calling num, old callingNum= " + 
                                                                   call.callerId[0].callingPartyNumber + "new callingNum= "+ 
                                                                   lastLegCallingNumber);
                            call.callerId[0].callingPartyNumber = lastLegCallingNumber;
                            if ( !call.callerId[0].callingPartyName.equals(lastLegCallingName) )
                                call.callerId[0].callingPartyName = lastLegCallingName;
                        } else {
                            if ( TraceDefaults.checkLevel(Level.DEBUG) )
                                TraceDefaults.traceInterface.debug(this.getClass().getName(), "handleMissedOrReceivedCall", "update last leg");
                            // Otherwise the new caller is stored as the last leg in the second
                            // caller-id entry, replacing any earlier last leg.
                            call.callerId[1] = new CallHistoryProperty.CallHistoryItem.CallerId(
                               callFeature.getCallLogInfo().calledParty.partyName,
                               callFeature.getCallLogInfo().calledParty.partyNumber,
                               callFeature.getCallLogInfo().calledParty.partyUri,
                               lastLegCallingName, 
                               lastLegCallingNumber,
                               lastLegCallingPartyUri,
                               callFeature.getCallLogInfo().callingParty.alternatePartyNumber);
                        }
                    }
                    call.callHistory.setPropertyChanged();
                }
            }
            // Hunt-pilot details are refreshed from every event once the item has a list, after
            // the caller-id checks.
            call.huntPilotName = callFeature.getHuntPilotParty().partyName;
            call.huntPilotNumber = callFeature.getHuntPilotParty().partyNumber;
            call.huntPilotUri = callFeature.getHuntPilotParty().partyUri;
      }
  }    
 
    private final boolean isMissedCallLoggingEnabled(int lineInstance) {
        if (missedCallLoggingOption == null && 
            SystemManager.getPropertyManager().propertyExists("device.settings.config.missedcallloggingoption")) {
            missedCallLoggingOption = 
              (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.missedcallloggingoption");
        }
        boolean isEnabled = true;
        if (missedCallLoggingOption!=null) {
            // The persistent value is read on each call, so mask changes apply without refreshing
            // the cached property.
            String currentLoggingOption = (String)missedCallLoggingOption.getPersistentValue();
            int mappedLineInstance = getMapingLineInstance(lineInstance);
            if (mappedLineInstance==0) return isEnabled;

            if (currentLoggingOption!=null && 
                currentLoggingOption.length()>=mappedLineInstance) {
                isEnabled = currentLoggingOption.charAt(mappedLineInstance-1)!=MISSED_CALL_LOGGING_DISABLED;
            }            
            if ( TraceDefaults.checkLevel(Level.DEBUG) )
                TraceDefaults.traceInterface.debug("CallHistoryLoggerBase", 
                                                 "isMissedCallLoggingEnabled",
                                                 ""+isEnabled+" for line instance="+lineInstance+ " mask="+currentLoggingOption);
        }
        return isEnabled;
    }
    
    /**
     * Identity mapping here; subclasses can override it, and a result of 0 makes
     * isMissedCallLoggingEnabled return true for that line.
     */
    protected int getMapingLineInstance(int lineInstance) { 
       return lineInstance;
    }

    /**
     * Logs intercom calls into the intercom list. The first event only caches the item. Later
     * events fill empty inbound caller fields, or pass outbound calls to the subclass for
     * called-party updates, then add the item to the list on WHISPER, record duration on INACTIVE,
     * or refresh state and type on other events.
     */
    private void handleIntercomCall(CallFeature callFeature, CallControlState callState, Integer cid, int lineInstance, String name, String number ) {
        String callingName = callFeature.getCallLogInfo().callingParty.partyName;
        String callingNumber = callFeature.getCallLogInfo().callingParty.partyNumber;
        String callingPartyUri = callFeature.getCallLogInfo().callingParty.partyUri;

        CallHistoryProperty.CallHistoryItem call = (CallHistoryProperty.CallHistoryItem)allCalls.get(cid);
        CallHistoryProperty requiredHistory = intercomHistory;
        if( call==null ) {
            call = new CallHistoryProperty.CallHistoryItem(lineInstance,
                    callFeature.getCallLogInfo().calledParty.partyName,
                    callFeature.getCallLogInfo().calledParty.partyNumber,
                    callFeature.getCallLogInfo().calledParty.partyUri,
                    callingName, 
                    callingNumber,
                    callingPartyUri,
                    callFeature.getCallLogInfo().callingParty.alternatePartyNumber,
                    cid, 
                    callState, 
                    name, 
                    number, 
                    callFeature.getCallLogInfo().callType.toString(),
                    callFeature.getHuntPilotParty().partyName,
                    callFeature.getHuntPilotParty().partyNumber,
                    callFeature.getHuntPilotParty().partyUri);
                    allCalls.put(cid, call);
        }
        else {
            // Inbound updates only fill fields that are still empty, so the first non-empty
            // number, name and URI are the ones kept.
            if( callFeature.getCallLogInfo().callType==CallType.INBOUND ) {
                if( !call.callerId[0].callingPartyNumber.equals( callingNumber ) && call.callerId[0].callingPartyNumber.equals("") )
                   call.callerId[0].callingPartyNumber = callingNumber;
                if( !call.callerId[0].callingPartyName.equals( callingName ) && call.callerId[0].callingPartyName.equals("") )
                   call.callerId[0].callingPartyName = callingName;
                if( !call.callerId[0].callingPartyUri.equals(callingPartyUri) && call.callerId[0].callingPartyUri.equals("") )
                   call.callerId[0].callingPartyUri = callingPartyUri;
            }
            else if( callFeature.getCallLogInfo().callType == CallType.OUTBOUND ) {
            	setCalledPartyForOutboundIntercom(call, callFeature);
            }
            // intercom call can be a OUTBOUND call
            if( call.callHistory==null && callState==CallControlState.WHISPER ) {
               call.callHistory = requiredHistory;
               call.setTimestamp(System.currentTimeMillis());
               call.setCallType(callFeature.getCallLogInfo().callType.toString());
               requiredHistory.addCall(call); 
            }
            else if( callState==CallControlState.INACTIVE && call.callHistory!=null ) {
               call.setCallDuration(System.currentTimeMillis());
            }
            else {       
               // Other events change nothing until the item is in the intercom list; after that
               // they update state and type, fill an empty called name, and notify listeners.
               if( call.callHistory!=null ) {   
                   call.callState = callState;
                   call.setCallType(callFeature.getCallLogInfo().callType.toString());
                   if( call.callerId[0].calledPartyName.equals("") ) {
                      call.callerId[0].calledPartyName = callFeature.getCallLogInfo().calledParty.partyName;
                   }
                   call.callHistory.setPropertyChanged();
               }
            }
        }
    }
    
    /**
     * Rebuilds the four enable flags from the services configuration. All flags are cleared first,
     * so a service that is no longer configured turns its list off, and an unparsed configuration
     * leaves all four off. Registration enables all four only when no services configuration
     * property exists at all.
     */
    public void propertyChanged(Property property) {
        if( property.getName().equals("device.settings.config.phoneservices") ) {
            this.xmlProperty = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
            this.servicesConfig = (XmlServicesObject)this.xmlProperty.getParsedItem();
            isMissedEnabled = false;
            isPlacedEnabled = false;
            isReceivedEnabled = false;
            isIntercomEnabled = false;
            if( this.servicesConfig != null ) {
                for( Iterator serviceIter = servicesConfig.getServiceIter(); serviceIter.hasNext(); ) {
                    XmlServiceObject object = (XmlServiceObject)serviceIter.next();
                    if( object.getUrl().equals("Application:Cisco/MissedCalls") ) {
                        isMissedEnabled = true;
                    }
                    else if( object.getUrl().equals("Application:Cisco/PlacedCalls") ) {
                        isPlacedEnabled = true;
                    }
                    else if( object.getUrl().equals("Application:Cisco/ReceivedCalls") ) {
                        isReceivedEnabled = true;
                    }
                    else if( object.getUrl().equals("Application:Cisco/IntercomCalls") ) {
                        isIntercomEnabled = true;
                    }
                }
            }
        }
        else if( property.getName().equals("device.settings.fullyregistered") ) {
            if( !SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices") ) {
                isMissedEnabled = true;
                isPlacedEnabled = true;
                isReceivedEnabled = true;
                isIntercomEnabled = true;
            }
        }

    }
    /**
     * An added property is handled like a changed one, so a services configuration that first
     * appears after init still sets the flags.
     */
    public void propertyAdded(Property property) {
        propertyChanged(property);
    }
    /**
     * Removing a property leaves the flags as they were.
     */
    public void propertyRemoved(Property property) {}

    /**
     * Unregisters both property listeners before removing the proxy from the manager that created
     * it in init.
     */
    public void dispose(MessageQueueManager manager) {
        SystemManager.getPropertyManager().removeListener(this.propertyListenerProxy, "device.settings.config.phoneservices");
        SystemManager.getPropertyManager().removeListener(this.propertyListenerProxy, "device.settings.fullyregistered");
        manager.removeProxy(this.propertyListenerProxy);
    }

    /**
     * Subclasses handle placed calls; setCallInfo calls this only when the placed list is enabled.
     */
    abstract void handlePlacedCall(CallFeature callFeature, CallControlState callState,
                    Integer cid, int lineInstance, String name, String number);
    /**
     * Called by handleIntercomCall for cached outbound intercom calls, before list membership is
     * checked.
     */
    abstract void setCalledPartyForOutboundIntercom(
                    CallHistoryProperty.CallHistoryItem call, CallFeature callFeature);
    public abstract boolean setPlacedCallInfo(Integer cid, String calledPartyNumber, String calledPartyName);
}
