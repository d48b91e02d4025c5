package cip.dir;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallInfo;
import cip.callagent.CallType;
import cip.callagent.ICti;
import cip.callagent.ICtiListener;
import cip.callagent.LineFeature;
import cip.callui.CallUi;
import cip.callui.LineKeyManager;
import cip.callui.LineResource;
import cip.comp.ComponentFeature;
import cip.comp.SLTaskModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.mmgr.MediaResource;
import cip.props.IntegerProperty;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.sipcc.SipLineProperty;
import cip.sys.IResourceListener;
import cip.sys.InterfaceProxy;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

/**
 * Reserves the hookswitch and line resources for a dialer and places
 * calls through the CTI service on its behalf.
 */
public class DialReservationProxy implements IResourceListener, IFeatureListener, ICtiListener 
{
    private final DialReservationIF dialer;
    private ResourceReservation     hookSwitchReservation;
    private ResourceReservation     lineReservation;
    private ICtiListener.Proxy      ctiEventProxy;
    private ICti                    ctiService;
    private SLTaskModel.ApplicationProxy appProxy;
    private MediaResource           hookSwitchResource;
    private InterfaceProxy          reservationEventProxy;
    private InterfaceProxy          featureEventProxy;
    private String                  dialString = "";
    private boolean                 pausing = false;

    /** 
     * Creates a request object which keeps the current dialer to send events.
     * 
     * @param dialer The current dialer.
     */
    public DialReservationProxy(DialReservationIF dialer,
                                SLTaskModel.ApplicationProxy appProxy)         
    {
        this.dialer = dialer;
        this.appProxy = appProxy;
    }
    
    /**
     * Returns whether the reservations are currently paused.
     * @return TRUE if paused, FALSE otherwise
     */
    public boolean isPaused() 
    {
        return pausing;
    }
    
    /** 
     * Requests the hookswitch and linefeature resource from the System Manager.
     */           
    public void initialize() 
    {
        // Reserves the hookswitch with 15 as the second argument of createReservation. Reservation
        // callbacks reach this object through the dialer subscription on the next line.
        hookSwitchReservation = SystemManager.getResource("offhookswitch").createReservation(this,
                15);
        reservationEventProxy = dialer.subscribe(IResourceListener.FAMILY, new IResourceListener.Dispatcher(this));
        
        // The line resource is cast to LineResource because the generic Resource handed back by
        // getResource has no createReservation taking these arguments.
        lineReservation = ((LineResource)SystemManager.getResource("resource.line")).
            createReservation(this, 15);
        featureEventProxy = dialer.subscribe(IFeatureListener.FAMILY, new IFeatureListener.Dispatcher(this));
        // Both reservations are requested only after the resource and feature subscriptions exist,
        // so the grant callback has a featureEventProxy to subscribe with.
        hookSwitchReservation.setRequested(true);
        lineReservation.setRequested(true);
        
        // The proxy is cast to ICtiListener.Proxy because every ctiService.register call and the
        // unregister call in dispose take that type.
        ctiEventProxy = (ICtiListener.Proxy) dialer.subscribe(ICtiListener.FAMILY, new ICtiListener.Dispatcher(this));         
        
        ctiService = (ICti) SystemManager.getService(ICti.class).getInterface(ICti.class);
    }

    /** 
     * Releases any reservation that this request object is holding.
     */          
    public void dispose()
    {
        pausing = false;
        // A reservation is only un-requested while it is granted. It is disposed either way, so
        // after dispose this object must not be reused without calling initialize again.
        if (hookSwitchReservation.isGranted()) {
            hookSwitchReservation.setRequested(false);
        }
        hookSwitchReservation.dispose();

        if (lineReservation.isGranted()) {
            lineReservation.setRequested(false);
        }
        lineReservation.dispose();
        
         // Unregisters from the CTI service before the dialer subscriptions are dropped, so no
         // callStatus arrives for a proxy that is already gone.
         ctiService.unregister(ctiEventProxy);
         
        dialer.unsubscribe(featureEventProxy);
        dialer.unsubscribe(reservationEventProxy);
        dialer.unsubscribe(ctiEventProxy);
    }
    
    /**
     * Called before pausing ctor. Its only responsibility is to release
     * hookswitch and line reservations.
     */
    private void releaseReservations()
    {
        hookSwitchReservation.setRequested(false);
        lineReservation.setRequested(false);
    }
    
    /**
     * Releases only the active reservations, but keeps the subscriptions
     * to the unsubscribe-able service.
     */
    public void pause()
    {
        // The flag is set before the release. reservationRevoked then only yields the reservations
        // instead of disposing them, which lets resume request them again.
        pausing = true;
        releaseReservations();
    }

    /**
     * Requests the reservations again.
     */
    public void resume()
    {
        // Clears the flag first, so a revoke after resuming disposes the reservation as usual.
        pausing = false;
        hookSwitchReservation.setRequested(true);
        lineReservation.setRequested(true);
    }

    /** 
     * The resource has been successfully added to the reservation.
     * 
     * @param reservation The Resource reservation.
     * @param resource The resource that is granted for the reservation instance.
     */          
    public void resourceAdded(ResourceReservation reservation, Resource resource) {
    }
    
    /** 
     * The resource has been successfully removed from the reservation.
     * 
     * @param reservation The Resource reservation.
     * @param resource The resource that is granted for the reservation instance.
     */          
    public void resourceRemoved(ResourceReservation reservation, Resource resource) {
    }
    
    /** 
     * The request is approved by the system manager. 
     * 
     * @param reservation The Resource reservation.
     * @param resource The resource that is granted for the reservation instance.
     */          
    public void reservationGranted(ResourceReservation reservation, Resource resource) {
        // Resources are told apart by name; the strings must match the names used in initialize.
        // Any other resource is ignored.
        if (resource.getName().equals("offhookswitch")) {
            ((MediaResource)resource).subscribe((IFeatureListener)featureEventProxy);
        } else if (resource.getName().equals("resource.line")) {
            ((LineResource)resource).subscribe((IFeatureListener)featureEventProxy);
        }
    }   
    
    /** 
     * The system manager is requesting that this resource be released.
     * 
     * @param reservation The Resource reservation.
     * @param resource The resource that is granted for the reservation instance.
     * @param force If TRUE, the resource is forcibly removed from the model.
     */          
    public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean force) {
        // The feature subscription is dropped and the resource is yielded. The reservation is
        // disposed only when not paused, because a paused reservation has to survive until resume.
        if (resource.getName().equals("offhookswitch")) {
            ((MediaResource)resource).unsubscribe();
            hookSwitchReservation.yield();
            if (!pausing)
                 hookSwitchReservation.dispose();
        } else if (resource.getName().equals("resource.line")) {
            ((LineResource)resource).unsubscribe();
            lineReservation.yield();
            if (!pausing)
                lineReservation.dispose();
        }
    }   
    
    private static Class lineFeatureClass;
    
    private static Class hookSwitchFeatureClass;
    
    /** 
     * The call to a subscribed feature. This is either from the lineresource or the hookswitchresource
     * 
     * @param feature The feature.
     * @param id If a feature with multiple buttons (such as keypad or softkey) the buttonid, otherwise DEFAULT_BUTTON
     */
    public void featureInvoked(Feature feature, int id)
    {
        // Compares the exact runtime class, so subclasses of LineFeature do not match. The Class
        // object is looked up once and cached in a static field.
        if (feature.getClass() == 
                (lineFeatureClass==null ? (lineFeatureClass = classForName("cip.callagent.LineFeature")) : lineFeatureClass)) {
            debug("===>>> DialReservationProxy about to dial with string " + dialString);
            LineFeature lineFeature = (LineFeature) feature;
    
            // line type 2 is the intercom line
            if (lineFeature.getLineType() == 2 && SipLineProperty.getInstance(lineFeature.getInstance()).speedDialNumber.length() > 0) {
                debug("Error!!! intercom speed dial! should not come here");
            } else if (dialString.length() == 0) {
                // An empty dial string places no call. The dialer is told about it, and the
                // feature moves to another line when it is not on the active filter line.
                dialer.emptyStrDialed();
                
                IntegerProperty prop =
                    (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.sessionui.activefilter");
                
                int lineId = prop.getValue();
                
                // crossLineFeature runs only when the invoked line instance differs from the
                // device.sessionui.activefilter property value.
                if (lineFeature.getInstance() != lineId)
                    LineKeyManager.getInstance().crossLineFeature(feature, id);
            } else {                           
                dialEnblocOnLine(((LineFeature)feature).getInstance(), dialString);
            }
        } else if (feature.getClass() == 
                (hookSwitchFeatureClass==null ? (hookSwitchFeatureClass = classForName("cip.mmgr.HookSwitchFeature")) : hookSwitchFeatureClass)) {
             // The hookswitch does not say which line to use, so the call goes out on the line the
             // call UI picks.
             dialEnblocOnLine(CallUi.getCallUIModel().getLineIndexToDialWith(), dialString);
        }
    }

    private static Class iMediaManagerClass;
    /**
     * Returns whether or not the headset is turned on.
     * @return TRUE if headset is on, FALSE otherwise
     */
    public boolean isHeadsetOn() {
        
        // The IMediaManager class is looked up lazily and shared with isSpeakerOn. A missing
        // service interface gives false.
        IMediaManager ifc = (IMediaManager) SystemManager.getService(iMediaManagerClass==null ? (iMediaManagerClass=classForName("cip.mmgr.IMediaManager")) :iMediaManagerClass)
            .getInterface(iMediaManagerClass);
        
        boolean headsetOn = false;
        
        if (ifc == null)
            return false;
        
        try {
            headsetOn = ifc.isHeadsetOn();
        } catch (Exception e) {
            // Any exception from the media manager counts as headset off. The stack trace is
            // printed only at ERROR trace level.
            if (cip.callui.TraceDefaults.checkLevel(Level.ERROR)) {
                cip.callui.TraceDefaults.traceInterface.printStackTrace(e);
            }
            headsetOn = false;
        }       
        return headsetOn;
    }
    
    /**
     * Returns whether or not the speaker is turned on.
     * @return TRUE if speaker is on, FALSE otherwise
     */
    public boolean isSpeakerOn() {
        // Same lookup as in isHeadsetOn. A null interface or an exception counts as speaker off.
        IMediaManager ifc = (IMediaManager) SystemManager.getService(iMediaManagerClass==null ? (iMediaManagerClass = classForName("cip.mmgr.IMediaManager")) : iMediaManagerClass)
            .getInterface(iMediaManagerClass);
        
        boolean speakerOn = false;
        
        if (ifc == null)
            return false;
        
        try {
            speakerOn = ifc.isSpeakerOn();

        }
        catch (Exception e) {
            if (cip.callui.TraceDefaults.checkLevel(Level.ERROR)) {
                cip.callui.TraceDefaults.traceInterface.printStackTrace(e);
            }
            speakerOn = false;
        }       
        return speakerOn;
    }
    
    //ICtiListener methods 
    /**
     * Asynchronous interface notification that the call has been created 
     * 
     * @param code The Various error codes that can be sent back from the call model.
     * @param ci The call information.
     * @param newState The call control state.
     * @param callIdentificationString The call ID string to indentify call
     */ 
    public void callStatus(CtiResultCodes code, CallInfo ci, CallControlState newState, String callIdentificationString) 
    {
        // Post to the application that sent this message.
        if (code.equals(CtiResultCodes.OK)) {
            dialer.callComplete();
        } else if (code.equals(CtiResultCodes.BUSY)) {
            // A BUSY result on a connected call is reported to the dialer with no device
            // information. Otherwise the same dial string is dialed again on the identified call
            // with CALL_DISPATCH_END.
            if (newState == CallControlState.CONNECTED) {
                new ComponentFeature("", false, 0, null);
                getCallId(ci);
                
                dialer.callBusy(null);
            } else {
                ICti.CtiDispatchFeature feature = ICti.CtiDispatchFeature.CALL_DISPATCH_END;
                ctiService.callEnbloc(callIdentificationString, dialString, feature);
            }
        } else if (code.equals(CtiResultCodes.ERROR)) {
            
            if(cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
                cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), "?", "DialReservationProxy::callStatus: ERROR case: getNumActiveCallsOnAllLines: " + 
                    CallAgent.getInstance().getNumActiveCallsOnAllLines() );
            }
            // On an error with no active calls left on any line, the headset or speaker is toggled
            // off. The headset is checked first, and only one of the two is toggled.
            if ( isHeadsetOn() && 
                 CallAgent.getInstance().getNumActiveCallsOnAllLines() <= 0) {
                UriRegistry.executeUri("Key:Headset");    // Toggle on the headset to turn it off as if the user took action
            }
            else if ( isSpeakerOn() &&
                      CallAgent.getInstance().getNumActiveCallsOnAllLines() <= 0) {
                UriRegistry.executeUri("Key:Speaker");    // Toggle on the speaker to turn it off as if the user took action
            }
         
            dialer.callError();
        } else if (code.equals(CtiResultCodes.ERROR_WHISPER)) { 
            dialer.callError();
        }
    }
    
    /**
     * @see cip.callagent.ICtiListener#dialUri(String, String, int, int)
     */
    public void dialUri(String uri, String externalAppId, int useExternalAppUi, int forwardAudibleFeedback)
    {
        if (cip.callui.TraceDefaults.checkLevel(Level.INFO)) {
            cip.callui.TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "DialReservationProxy::dialUri--(dialString:" + uri + 
                "externalAppId:" + externalAppId + 
                ",useExternalAppUI:" + useExternalAppUi +
                ",audibleFeedback:" + forwardAudibleFeedback + ")\n");
        }
        
        // Registers for callStatus before each CTI request, so the result reaches this proxy.
        // Every dial and send method does the same.
        ctiService.register(ctiEventProxy); 
        // The external app gives no line, so the call UI picks one. quickDialUri below takes the
        // line from its caller instead.
        int lineId = CallUi.getCallUIModel().getLineIndexToDialWith();
        ctiService.externalAppCall(uri, lineId, externalAppId, useExternalAppUi, forwardAudibleFeedback);
    }
    
    /**
     * @see cip.callagent.ICtiListener#quickDialUri(int,String, String, int, int)
     */
    public void quickDialUri(int lineId, String uri, String externalAppId, int useExternalAppUi, int forwardAudibleFeedback)
    {
        if (cip.callui.TraceDefaults.checkLevel(Level.INFO)) {
            cip.callui.TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "DialReservationProxy::dialUri--(dialString:" + uri + 
                "externalAppId:" + externalAppId + 
                ",useExternalAppUI:" + useExternalAppUi +
                ",audibleFeedback:" + forwardAudibleFeedback + ")\n");
        }
        
        ctiService.register(ctiEventProxy);  
        ctiService.externalAppQuickCall(uri, lineId, externalAppId, useExternalAppUi, forwardAudibleFeedback);
        
    }
    
    /**
     * @see cip.callagent.ICtiListener#sendDigitsUri(String, String, int)
     */
    public void sendDigitsUri(String digits, String externalAppId, int forwardAudibleFeedback)
    {
        if (cip.callui.TraceDefaults.checkLevel(Level.INFO)) {
            cip.callui.TraceDefaults.traceInterface.info(getClass().getName(), "?",
                "DialReservationProxy::sendDigitsUri--(dialString:" + dialString + 
                "externalAppId:" + externalAppId + 
                ",audibleFeedback:" + forwardAudibleFeedback + ")\n");
        }
        
        ctiService.register(ctiEventProxy);           
        // The short overload passes an empty API version and no pending element.
        ctiService.externalAppSendDigits(digits, externalAppId, forwardAudibleFeedback,"",null);
    }

    /**
     * @see cip.callagent.ICtiListener#sendDigitsUri(String, String, int)
     */
    public void sendDigitsUri(String digits, String externalAppId, int forwardAudibleFeedback, String apiVersion, PendingElement pendingElement)
    {
        if (cip.callui.TraceDefaults.checkLevel(Level.INFO)) {
            cip.callui.TraceDefaults.traceInterface.info(getClass().getName(), "?",
                                              "DialReservationProxy::sendDigitsUri--(dialString:" + dialString + 
                                              "externalAppId:" + externalAppId + 
                                              ",audibleFeedback:" + forwardAudibleFeedback + ")\n");
        }
        
        ctiService.register(ctiEventProxy);           
        ctiService.externalAppSendDigits(digits, externalAppId, forwardAudibleFeedback, apiVersion, pendingElement);
    }
    
    /**
     * Call to Requests the ctiservice to make a direct dial on the default line.
     * 
     * @param directoryNumber The number to dial.
     */
    public void dial(String directoryNumber) 
    {
        ctiService.register(ctiEventProxy);
        // Dials on the default line with CALL_DISPATCH_HOLD.
        ctiService.callEnbloc(directoryNumber, ICti.CtiDispatchFeature.CALL_DISPATCH_HOLD);
    }

    /**
     * Requests the ctiservice to make a direct dial for the specified call. 
     * 
     * @param directoryNumber The number to dial.
     * @param callIdentificationString The call ID string.
     */
    public void dial(String directoryNumber, String callIdentificationString) 
    {
        ctiService.register(ctiEventProxy);
        ctiService.callEnbloc(callIdentificationString, directoryNumber, ICti.CtiDispatchFeature.CALL_DISPATCH_HOLD);
    }
    
    /**
     * Requests the ctiservice to make a direct dial on the specified line. 
     * 
     * @param lineId The id of the line number.
     * @param directoryNumber The number to dial.
     */
    public void dial(int lineId, String directoryNumber) 
    {
        // register for callagent callstatus
        ctiService.register(ctiEventProxy);
        ctiService.callEnbloc(lineId, directoryNumber);
    }
    
    /**
     * Requests the ctiservice to make a direct dial on the default line.
     * 
     * @param directoryNumber The number to dial.
     */
    public void dialEnbloc(String directoryNumber) 
    {
        // register for callagent callstatus
        ctiService.register(ctiEventProxy);
        
        // "Default line" here means the line the call UI picks at the moment of dialing, not a
        // fixed index.
        int defaultLineToDialWith = CallUi.getCallUIModel().getLineIndexToDialWith();
        ctiService.callEnblocOnLine(defaultLineToDialWith, directoryNumber);        
    }

    /**
     * Requests the ctiservice to make a direct dial for the specified call. 
     * 
     * @param directoryNumber The number to dial.
     * @param callIdentificationString The call ID string.
     */
    public void dialEnbloc(String directoryNumber, String callIdentificationString) 
    {
        ctiService.register(ctiEventProxy);
        ctiService.callEnbloc(callIdentificationString, directoryNumber, ICti.CtiDispatchFeature.CALL_DISPATCH_HOLD);
    }
    
    /**
     * Requests the ctiservice to make a direct dial on the specified line. 
     * 
     * @param lineId The id of the line number.
     * @param directoryNumber The number to dial.
     */
    public void dialEnbloc(int lineId, String directoryNumber) 
    {
        // register for callagent callstatus
        ctiService.register(ctiEventProxy);
        ctiService.callEnbloc(lineId, directoryNumber);
    }

    /** 
     * Requests the ctiservice to make a direct dial on the specified line. 
     * 
     * @param lineId The id of the line number.
     * @param directoryNumber The number to dial.
     */
    public void dialEnblocOnLine(int lineId, String directoryNumber) 
    {
        // register for callagent callstatus
        ctiService.register(ctiEventProxy);
        ctiService.callEnblocOnLine(lineId, directoryNumber);
    }
        
    /** 
     * Sets the dial string on the application .
     * 
     * @param dialString The string to dial.
     */       
    public void setDialString(String dialString) {
        // The string is stored to be dialed later when a line or hookswitch feature is invoked. An
        // empty string makes featureInvoked report emptyStrDialed instead of dialing.
        this.dialString = dialString;
    }
    
    /**
     * Retrieve the callSessionIdentifier string for the given parameters
     * 
     * @return String - call session ID string to be used by the ctiservice
     */
    private String getCallId(CallInfo ci)
    {
        String parName;
        String parNum;
        
        // Outbound calls take the called party, inbound calls the calling party. The name is
        // preferred, and the number is used only when the name is empty.
        if (ci.callType.equals(CallType.OUTBOUND)) {
            parName = ci.calledParty.partyName;
            parNum = ci.calledParty.partyNumber;
        } else {
            parName = ci.callingParty.partyName; 
            parNum = ci.callingParty.partyNumber;
        }
        
        String sessionIdentificationString = "";
        
        if (parName.equals(""))
            if (ci.callType.equals(CallType.OUTBOUND))
                 sessionIdentificationString = PhraseTags.Tos.toString(parNum);
            else sessionIdentificationString = PhraseTags.Froms.toString(parNum);
        else  if (ci.callType.equals(CallType.OUTBOUND)) {
                 sessionIdentificationString = PhraseTags.Tos.toString(parName);
            } else {
                sessionIdentificationString = PhraseTags.Froms.toString(parName);
            }
        return sessionIdentificationString;
    }

    /**
     * Registers this proxy with the calagent service. 
     */
    public void register() 
    {
        ctiService.register(ctiEventProxy);        
    }
    
    private void debug(String msg)
    {
        if(cip.callui.TraceDefaults.checkLevel(Level.DEBUG)) {
            cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), "?", msg);
        }
    }

    // Loads a class by name; the callers cache the result
    static Class classForName(String arg) {
        try {
            // A missing class is turned into NoClassDefFoundError with the original exception kept
            // as its cause, so callers need not handle a checked exception.
            return Class.forName(arg);
        } catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }
    
}
