package cip.callui;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.LineFeature;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.userio.KeyAction;

/**
 * Line key handling that answers alerting lines itself and otherwise works with the line key
 * manager. It holds the line resource in order to receive line feature events.
 */
public class EnhancedLineKeyHandler extends LineKeyHandler implements IResourceListener,  IFeatureListener
{
    private ResourceReservation lineReservation;	
    private IFeatureListener.Proxy featureProxy;

    private boolean isInitialized = false;
    
    public EnhancedLineKeyHandler(CallUiModel callUiModel)
	{
		super(callUiModel);
	}

    public void initialize()
    {
        // Makes repeated calls harmless, so only one proxy and one reservation are created.
        if(isInitialized)
            return;
        featureProxy = (IFeatureListener.Proxy) 
			callUiModel.getApplicationProxy().getQueueManager().createProxy(new IFeatureListener.Dispatcher(this), IFeatureListener.FAMILY);
          // Asks for the line resource with 31 as the reservation value. The subscription starts
          // once reservationGranted is called.
          lineReservation = SystemManager.getResource("resource.line").createReservation(this, 31);
          lineReservation.setRequested(true);
          isInitialized = true;    
    }
    
    public void dispose()
    {
    	if(lineReservation != null)
    	{
    		// The request is withdrawn only if the reservation was granted, and the reservation is
    		// always disposed. isInitialized stays true afterward.
    		if(lineReservation.isGranted())
    			lineReservation.setRequested(false);
    		lineReservation.dispose();
    	}
    }
    
	// an alerting line is answered here, otherwise the key is passed to the line key manager
	public void processLineKeyEvent(int lineIndex, KeyAction action)
	{
        debug("", "enter EnhancedLineKeyHandler.processLineKeyEvent()");
        callUiChildManager=callUiModel.getCallUiChildManager();
        // 4 = release, 2 = press
        int lineAction = (action == KeyAction.UP) ? 4 : 2;
        LineItemModel line = callUiModel.getLine(lineIndex);

      // An alerting line goes straight to featureInvoked. Any other line goes through the line key
      // manager, which can call back into featureInvoked through the subscription.
      if (line.isAlerting())
      {
      	debug("", "Line is alerting, perform answer");
      	featureInvoked(line.getFeature(), lineAction);
      } 
      else
      {
          debug("", "EnhancedLineKeyHandler about to invoke lineResource: feature=" + line.getFeature());
          LineKeyManager.getInstance().featureInvoked(line.getFeature(), lineAction);
      }       
	}

	// true if an onhook window is open and the target line is the filtered one
	private boolean onlyCloseOnhookWindow(int targetLineId)
	{
		boolean hasOnhook = callUiModel.getCallUiChildManager().hasOnhookChild();
		boolean isFilteredTargetLine = targetLineId == callUiModel.getActiveFilter().getValue();

		return hasOnhook && isFilteredTargetLine;
	}
    
    private boolean onlyCloseConsultationWindow(int targetLineId)
    {
        if(targetLineId != callUiModel.getActiveFilter().getValue())
            return false;
        else
            return callUiChildManager.hasConsultationChild();
    }    

	public SessionItemModel getActionableSession(LineItemModel line)
    {
        // Gives null when there are no sessions. With two or more calls, a session is taken only
        // when the top one is outgoing.
        int n =  line.getSessionCount();
        switch (n)
        {
        case 0:
            return null;
        case 1:
            return getActionableSessionWhenSingleCall(line);
        case 2:
            return getActionableSessionWhenTwoCalls(line);
        default:
            return getActionableSessionWhenMoreThanTwoCalls(line);
        }
    }

    private SessionItemModel getActionableSessionWhenSingleCall(LineItemModel line)
    {
        SessionItemModel session = line.getTopSession();
        // A single call is taken only if it is on local hold or parked, outgoing, or alerting.
        if (session!=null && ( session.isLocalHoldOrParkedCall() || session.isOutgoingCall() || session.isAlerting()) )
            return session;
        else
            return null;
    }

	private SessionItemModel getActionableSessionWhenTwoCalls(LineItemModel line)
    {
        SessionItemModel session = line.getTopSession();
        if (session!=null && session.isOutgoingCall() )
        {
            // prefer the line's actionable call, otherwise take the top session
            SessionItemModel conctionableSession = line.getActionableCallForEnhancedLineMode();
            return (conctionableSession != null) ? conctionableSession : session;
        }
        else
            return null;
    }

    // for the case of more than 2 calls, we will take no call unless the top one is an outgoing call
    private SessionItemModel getActionableSessionWhenMoreThanTwoCalls(LineItemModel line)
    {    	
    	SessionItemModel session = line.getTopSession();
        return (session !=null && session.isOutgoingCall() ) ? session : null;                        
    }
	
    /**
     * Resource has been added
     * 
     */
    public void resourceAdded(ResourceReservation reservation, Resource resource) 
    {
    }

    /**
     * Resource has been removed
     */
    public void resourceRemoved(ResourceReservation reservation, Resource resource)
    {
    }

    /**
     * Reservation has been granted, we subscribe the featureProxy to the line resource.
     */
    public void reservationGranted(ResourceReservation reservation, Resource resource)
    {
        if(resource.getName().equals("resource.line")) 
        {
        	((LineResource)resource).subscribe(featureProxy);
        }
    }

    /**
     * Reservation has been revoked, we unsubscribe from the line resource
     */
    public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean revoked)
    {
        if(resource.getName().equals("resource.line"))
        {
            ((LineResource)resource).unsubscribe();
            // we immediately try to regain the reservation
            reservation.yield();
            reservation.setRequested(true);
        }
    }    

	public void featureInvoked(Feature feature, int action)
    {
        // The feature must be a LineFeature, otherwise the cast throws ClassCastException.
        int targetLineId = ((LineFeature) feature).getInstance();
        debug("", "EnhancedLineMode.featureInvoked(): default handling line key event for line " + targetLineId);
        boolean onlyCloseOnhookWindow = onlyCloseOnhookWindow(targetLineId);
        boolean onlyCloseConsulWindow = onlyCloseConsultationWindow(targetLineId);

        // Pressing the filtered line while an onhook or consultation window is open only closes
        // that window.
        if(onlyCloseOnhookWindow || onlyCloseConsulWindow)
        {
            debug("processLineKey", "Close onhook window and return if press selected line again");
            callUiChildManager.sendCloseFeatureToChildren(true);
        }
        else
        {
            // Converts the action code back into a KeyAction before passing it to the base
            // handler.
            KeyAction keyAction = action == 4 ? KeyAction.UP : KeyAction.DOWN;
            super.processLineKeyEvent(targetLineId, keyAction);
            LineItemModel lineItemModel = callUiModel.getLine(targetLineId);
            
            if (lineItemModel.isIntercomLine()) {
            	// nothing more to do for an intercom line
            	return;
            }
            
            int nSessions =  lineItemModel.getSessionCount();
            if (nSessions == 0)
            {
                // A line with no sessions starts a new call instead of opening onhook dialing.
                callUiModel.invokeCreateNewCall(lineItemModel);
            } else
            {
                SessionItemModel itemToBeTaken = getActionableSession(lineItemModel); // decide whether we should take call or not
                if (itemToBeTaken != null)
                {
                    // Read before performDefaultAction, because that call may change the session.
                    boolean isOutgoing = itemToBeTaken.isOutgoingCall(); // whether we should invoke openOnHookDailing() later on
                    debug("", "EnhancedLineModel peform default action for top session");
                    callUiModel.getSessionHandler().performDefaultAction(itemToBeTaken);
                     // by pass openOnHookDailing() if there is one call on this line,
                     // or there are two calls on this line and the taken call is not an outgoing call
                    if (nSessions == 1 || (nSessions == 2 && !isOutgoing))
                        return;
                }
                debug("", "EnhancedLineModel open onhook dialing");
                callUiChildManager.openOnHookDialing();
            }
        }

    }

}
