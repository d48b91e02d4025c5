/*
 * Reacts to device property changes for the Edge and Huron login feature by matching each changed
 * property's name and running the matching action. Registration and deploy-mode changes can close
 * the Edge app, Edge state changes drive a toast, the state update passed on to Edge and a status
 * log line, and gateway or notifier properties are logged and then cleared. The only state kept
 * between calls is oldMode, the access mode seen at construction or at the last deploy-mode
 * change, so a later mode change can report both the old and the new mode.
 */
package cip.edge;

import cip.cfg.DeviceNetworkCapabilities;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;

/**
 * EdgePropertyListener listen for specific Property changes and take appropriate actions for Edge
 * 
 */
public class EdgePropertyListener implements IPropertyListener
{
    /**
     * Access mode from the previous deploy-mode change, used as the "from" side of the mode-change
     * status message.
     */
    private int oldMode = 0;

    public EdgePropertyListener()
    {
       oldMode =  DeviceAccessModeProperty.getMode();
    }

    /*
     * Constructs a string <accessMode>:<connectionState> and record it in status message.
     */
    
    private void recordStateChangeAsStatusMessage()
    {
        // Nothing is logged unless the device supports Edge/Huron and is currently in Edge or
        // Huron mode.
        if (!DeviceNetworkCapabilities.supportsEdgeHuron() || (!EdgeUtilities.isInEdgeMode() && !EdgeUtilities.isInHuronMode()))
        {                       
            return;
        }

        String newState = DeviceAccessModeProperty.deviceAccessModeToString(
                DeviceAccessModeProperty.getMode(), false);

        String edgeState = EdgeUtilities.isEdgeOrHuronConnected() ? "connected"
                : "disconnected";        

        // The message is the access mode name, a colon, then "connected" or "disconnected".
        String state = newState + ":" + edgeState;
        StatusProperty.logStatusMessage(state);
    }


    /**
     * Notify this instance that a Property has changed
     * 
     * @param property
     */
    public void propertyChanged(Property property)
    {
        String propertyName = property.getName();
        TraceDefaults.traceInterface.debug("EdgePropertyListener",
                "propertyChanged", propertyName);

       // listen to the property: device.settings.fullyregistered changed to TRUE
        if (propertyName.equals("device.settings.fullyregistered"))
        {
            // The cast assumes this property is a BooleanProperty.
            boolean isFullyRegistered = ((BooleanProperty) property).getValue();
            EdgeUtilities.debug("[EdgePropertyListener] propertyChanged => " + propertyName
                    + " changed to " + isFullyRegistered
                    +",isLoginWindowRunning:"+ EdgeUtilities.isLoginWindowRunning());
            // Only a change to true closes the app; a change to false is just logged above.
            if (isFullyRegistered && (Edge.getInstance() != null))
            {   
                EdgeUtilities.debug("to close edge/huron application after phone get registered");
               Edge.getInstance().closeEdgeApp();
               // in off-premises mode, update the Edge state if it isn't connected
                if(EdgeUtilities.isInOffPremMode())
                {
                    // In off-premises mode, full registration is taken to mean the connection is
                    // up, so the Edge state is moved to connected if it is not already.
                    if(!EdgeUtilities.isEdgeOrHuronConnected())
                    {
                        EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECTED);                        
                    }
                }
            }
        }
        // listen to the property: device.settings.config.deploymode changed to CUCM
        else if (propertyName.equals("device.settings.config.deploymode"))
        {
            // Switching to CUCM mode closes the Edge/Huron app; the mode change is still logged
            // below in every case.
            if (EdgeUtilities.isInCUCMMode() && (Edge.getInstance() != null))
            {
                EdgeUtilities.debug("to close edge/huron application after the device access mode is changed to cucm");
                Edge.getInstance().closeEdgeApp();
            }
            
            int curmode = DeviceAccessModeProperty.getMode();
            // With TFTP bypassed the message names both the previous and the new mode; otherwise
            // it names only the new one.
            if (EdgeUtilities.isTftpBypassed())
            {
                String fromMode = DeviceAccessModeProperty.deviceAccessModeToString(
                        oldMode, false);
                String  toMode = DeviceAccessModeProperty.deviceAccessModeToString(
                        curmode, false);

                String state = "Service-Mode-Change: \""+fromMode+" to \""+toMode+"\"";    
                StatusProperty.logStatusMessage(state);
            }
            else {
                String state = "Service-Mode-Change: " + DeviceAccessModeProperty.deviceAccessModeToString(curmode, false);
                StatusProperty.logStatusMessage(state);

            }
            // Updated after logging so the next mode change reports this mode as its starting
            // point.
            oldMode = DeviceAccessModeProperty.getMode();
        }
        // listen to the property: EDGE_STATE changed
        else if (propertyName.equals("device.settings.config.edge.state"))
        {
            // Order matters: the toast is prompted first, then Edge is told the new state, then
            // the state is recorded as a status message.
            int state = EdgeStateProperty.getState();    
              // start toast notification    
            promptEdgeToast(state);
           
           // update edge state
            updateEdgeState(state);
            
            recordStateChangeAsStatusMessage();
        }
        
        else if (propertyName.equals("device.settings.config.edge.pwdpersistent"))
        {   
            // The persistence flag is acted on only when Edge/Huron is supported, the device is in
            // Edge mode and a connection is up; otherwise the change is ignored.
            if(DeviceNetworkCapabilities.supportsEdgeHuron() && EdgeUtilities.isInEdgeMode() 
                    && EdgeUtilities.isEdgeOrHuronConnected())
            {
               // True stores the credentials and records 1; false removes them and records 0.
               if (((BooleanProperty) property).getValue())
               {                  
                   HEdgeProvider.persistentEdgeInfo();
                   HEdgeProvider.setCECredentialsPersistent(1);
               }
               else
               {
                   HEdgeProvider.removePersistentEdgeInfo(false);
                   HEdgeProvider.setCECredentialsPersistent(0);
               }                   
           }
        }
        else if (propertyName.equals("device.settings.istftpavailable"))
        {
            // Reads the property by name rather than through the argument; the change is only
            // logged.
            if(((BooleanProperty)Property.getProperty("device.settings.istftpavailable")).getValue())
            {
                EdgeUtilities.notice("tftp changed to available");
            }
            else
            {
                EdgeUtilities.notice("tftp changed to unavailable");
            }
        }
        else if (propertyName.equals("device.settings.edge.notify"))
        {
            IntegerProperty edgeNotify = (IntegerProperty) property;
            // A value equal to the no-notifier marker means nothing is pending, so the reset in
            // the finally block below does not cause this branch to run again if it fires the
            // listener.
            if(edgeNotify.getValue() != Edge.EDGE_NOTIFIER_NO_NOTIFIER)
            {
                EdgeUtilities.notice("received error:" + edgeNotify.getValue() + " from Edge_Gateway");
                try
                {
                    boolean isNetWorkReady = IpStacksStateProperty.isNetWorkReady();
                    int edgeState = EdgeStateProperty.getState();    
                    EdgeUtilities.notice("***TokenRefresh***: isNetWorkReady="+isNetWorkReady+",edgeState="+edgeState+
                                         ", CE/Huron login window running?" + EdgeUtilities.isLoginWindowRunning());
                    // The error is stored and forwarded only when the network is ready and an Edge
                    // instance exists; otherwise it is just logged and cleared.
                    if(isNetWorkReady && Edge.getInstance() != null)
                    {                        
                        // The error code is stored for whichever mode is active, Huron checked
                        // first.
                        if(EdgeUtilities.isInHuronMode())
                        {
                            HEdgeProvider.setHuronErrorMsg(edgeNotify.getValue());                     
                        }
                        else if(EdgeUtilities.isInEdgeMode())
                        {
                            HEdgeProvider.setCEErrorMsg(edgeNotify.getValue());                                        
                        }
                        // The state is set to token refresh failure before Edge is notified.
                        EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_TOKEN_REFRESH_FAILURE); 
                        // Huron errors 108, 109, 110, 114 and 167 are passed on as they are
                        if (EdgeUtilities.isInHuronMode() && (edgeNotify.getValue() == 108
                                  || edgeNotify.getValue() == 109
                                  || edgeNotify.getValue() == 110
                                  || edgeNotify.getValue() == 114
                                  || edgeNotify.getValue() == 167))
                        {                               
                            Edge.getInstance().notify(edgeNotify.getValue());
                        }
                        else
                        {
                            Edge.getInstance().notify(1);
                        }
                    }
                }
                finally
                {    /* always reset the notifier value */
                    // The finally block clears the marker even if handling throws, so one error is
                    // not handled twice.
                    EdgeUtilities.notice("reset the EDGE_NOTIFY property to EDGE_NOTIFIER_NO_NOTIFIER");
                    edgeNotify.setValue(Edge.EDGE_NOTIFIER_NO_NOTIFIER);
                }           
            }            
        }
        // listen to property which notifies the new status message        
        else if (propertyName.equals("device.settings.hedge.notify"))
        {    
            handleStatusMessageNotification();            
        }
        else
        {
            TraceDefaults.traceInterface.debug("EdgePropertyListener",
                    "propertyChanged", "ignore the property :" + propertyName);

        }
    }
    
    /*
     *  Whenever HEdgeNotifyProperty is updated with new string in its field value, handle new message  
     */
    private void handleStatusMessageNotification() 
    {
        HEdgeNotifyProperty hedgeNotifyProperty = (HEdgeNotifyProperty)Property.getProperty("device.settings.hedge.notify");
        String message = hedgeNotifyProperty.getValue();
        
        // An empty message means no pending notification, so nothing is logged.
        if(!message.equals(""))
        {
            EdgeUtilities.debug("HEdge-notification:" + message);

            // The message string is parsed for a numeric code and a description, which together
            // build the status line.
            int notificationCode = HEdgeNotifyProperty.getNotificationCode(message);
           
            String statusMessageFromNotification = HEdgeNotifyProperty.getStatusMessage(notificationCode, HEdgeNotifyProperty.getNotificationDescription(message));
            // After logging, the value is cleared so the same message is not logged again on a
            // later change.
            StatusProperty.logStatusMessage(statusMessageFromNotification);
            // set the value to ""
            hedgeNotifyProperty.setValue("");
        }        
    }

    /**
     * Notify this instance that a Property has been added to the property list
     * 
     * @param property
     */
    public void propertyAdded(Property property)
    {}

    /**
     * Notify this instance that a Property has been removed from the property
     * list
     * 
     * @param property
     */
    public void propertyRemoved(Property property)
    {}
    
    /**
     * Passes the new Edge state on to Edge
     */
    private void updateEdgeState(int state)
    {
        // Each new state from the property is handed on to the Edge instance unchanged.
        Edge.getInstance().updateEdgeState(state);
    }  
    
    /**
     * Show Edge Toast
     */
    private void promptEdgeToast(int state)
    {
        // State 2 starts toast type 1, states 4 and 7 start type 0, and any other state, including
        // 3, starts no toast.
        if (state == 2)
        {
            Edge.getInstance().startEdgeToast(1);
        }
        else if (state == 3)
        {
            //do nothing
        }
        else if (state == 4
                || state == 7)
        {
            Edge.getInstance().startEdgeToast(0);
        }
    }
}
