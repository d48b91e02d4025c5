package cip.srvc;

import cip.app.AppUri;
import cip.app.Feature;
import cip.app.KeypadKey;
import cip.http.HttpClientResponse;
import cip.logger.Level;
import cip.push.UriRegistry;
import cip.xsi.NotifyUri;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlKeyElement;

import java.util.ListIterator;

class XsiResponseAdapter
    extends XsiResponse
{
    /**
     * The event type codes below are the only ones onExternalAppEventHandler acts on. Any other
     * value is logged and ignored.
     */
    public static final int EVENT_FOCUSLOST   = 0;
    public static final int EVENT_FOCUSGAINED = 1;
    public static final int EVENT_MINIMIZED   = 2;
    public static final int EVENT_CLOSED      = 3;

    XsiResponseAdapter( XsiRequestor requestor,
                        HttpClientResponse response,
                        XmlDisplayableObject dispObject )
    {
        super( requestor, response, dispObject );
    }

    // lifecycle methods

    void initialize( )
    {
        // The refresh timer starts when the response is initialized, not when it is built.
        startRefreshTimer();
    }

    void dispose( )
    {
        super.dispose( );
    }

    void featureInvoked(
        Feature feature,
        int processingOption )
    {
        super.featureInvoked( feature, processingOption );
    }


    /* Handles External Application Handler Events. */
    protected final void onExternalAppEventHandler(int eventType)
    {
        if (xsiDispObject == null)
            return;
        String eventHandler;

        switch(eventType)
        {
            case EVENT_FOCUSLOST:
                xsiDispObject.setAppFocusGained(false);
                eventHandler = xsiDispObject.getOnAppFocusLost();
                break;

            case EVENT_FOCUSGAINED:
                xsiDispObject.setAppFocusGained(true);
                eventHandler = xsiDispObject.getOnAppFocusGained();
                break;

            case EVENT_MINIMIZED:
                xsiDispObject.setAppFocusGained(false);
                eventHandler = xsiDispObject.getOnAppMinimized();
                break;

            case EVENT_CLOSED:
                xsiDispObject.setAppFocusGained(false);
                eventHandler = xsiDispObject.getOnAppClosed();
                break;

            default: // Error
            {
                if (TraceDefaults.checkLevel(Level.WARN))
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?"
                        ,"Cannot Handle UnknownEvent:"+eventType);
                return;
            }
        }

        // Log the Event, read/parse the eventHandler list
        String appId = xsiDispObject.getAppId();
        if(eventHandler.equals(""))
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?"
                    ,"XsiResponseAdapter::onExternalAppEventHandlerEvent"
                    +" handler (appId:"+appId+",eventType:"+eventType
                    +")contains Empty Macro"+")\n");
            return;
        }

        XsiMacro xsiMacro = new XsiMacro(eventHandler);
        if(!xsiMacro.isValid())
        {
            // Check if the parsed macro is valid
            if (TraceDefaults.checkLevel(Level.WARN))
                TraceDefaults.traceInterface.warn(getClass().getName(), "?"
                    ,"Event handler (appId:"+appId+",eventType:"+eventType
                    +")contains Invalid Macro--"+eventHandler
                    +"),WILL NOT EXECUTE)\n");
            return;
        }

        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), "?"
                ,"Executing(appId:"+appId
                +",eventType:"+eventType
                +",macro:"+eventHandler
                +",Name:"+getName()
                +",Label:"+getLabel()
                +",thread:"+Thread.currentThread().getName()
                +"))\n");


        // Each URI runs independently. A bad entry is skipped, and the rest of the list still
        // runs.
        ListIterator itr= xsiMacro.getUriList().listIterator();
        while(itr.hasNext())
        {
            String uriItem= (String)itr.next();
            if (uriItem.startsWith("App:"))
            {
                // Validate the Uri
                if(!isAppUriValid(uriItem))
                    continue;

            }
            else if(uriItem.startsWith("http:")
                ||(uriItem.startsWith("https:")))
            {
                // Cannot have http Url in Close
                if(eventType == EVENT_CLOSED)
                {
                    if (TraceDefaults.checkLevel(Level.WARN))
                        TraceDefaults.traceInterface.warn(getClass().getName(), "?"
                            ,"Close handler for (appId:"+appId
                            +") CANNOT contain HTTP URLs--("
                            +"uri:"+uriItem+"),WILL NOT EXECUTE)\n");

                    continue;
                }
                // http urls are requested through the xsiRequestor
                makeHttpRequest(uriItem);
                continue;
            }

            else if (uriItem.startsWith("Notify:"))
            {
                NotifyUri notifyUri= new NotifyUri(uriItem);
                if(!notifyUri.parseUri())
                {
                    if (TraceDefaults.checkLevel(Level.WARN))
                        TraceDefaults.traceInterface.warn(getClass().getName(), "?"
                            ,"(appId:"+appId
                            +",eventType:"+eventType
                            +",uri:"+uriItem
                            +")NotifyUri Parse Error--"+uriItem
                            +",WILL NOT EXECUTE)\n");
                    continue;

                }
                // If NotifyUri contains no data, then add as data the appId & eventType.
                String data=notifyUri.getData();
                // An empty Notify payload is replaced with a notifyApplicationEvent element that
                // names the appId and the event type.
                if (data.equals(""))
                    notifyUri.setData(getDefaultNotifyData(eventType));

                uriItem=notifyUri.getUri();
            }
            UriRegistry.executeUri(uriItem);
        }
    }

    /**
     * Rejects App URIs that do not parse, and ones whose priority is 0.
     */
    private final boolean isAppUriValid(String uriString)
    {
         AppUri appUri = new AppUri(uriString);
         if(!appUri.parseUri())
         {
             if (TraceDefaults.checkLevel(Level.WARN))
                 TraceDefaults.traceInterface.warn(getClass().getName(), "?"
                      ,"AppUri Parse Error-"
                      +"(uri:"+uriString+")\n");
             return false;
         }

         int priority = appUri.getPriority();
         // Priority cannot be zero
         if(priority == 0)
         {
             if (TraceDefaults.checkLevel(Level.WARN))
                 TraceDefaults.traceInterface.warn(getClass().getName(), "?"
                     ,"uri:"+uriString
                     +",priority:"+ priority
                     +")specified in EventHandler"
                     +",WILL NOT EXECUTE, skipping!!"
                     +")\n");
             return false;
         }
         return true;
    }


    /* Handles Notify URI defaulting for AppFramework Events. */
    private final String getDefaultNotifyData(int eventType)
    {
        // The markup is written already entity-escaped, so it can be embedded as data inside the
        // Notify URI.
        StringBuffer buffer=new StringBuffer("&lt;notifyApplicationEvent appId=&quot;");
        buffer.append(xsiDispObject.getAppId());
        switch(eventType)
        {
            case EVENT_FOCUSLOST:
                buffer.append("&quot; type=&quot;focusLost&quot;/&gt;");
                break;
            case EVENT_FOCUSGAINED:
                buffer.append("&quot; type=&quot;focusGained&quot;/&gt;");
                break;
            case EVENT_MINIMIZED:
                buffer.append("&quot; type=&quot;minimized&quot;/&gt;");
                break;
            case EVENT_CLOSED:
                buffer.append("&quot; type=&quot;closed&quot;/&gt;");
                break;
            default:
                buffer.append("&quot; type=&quot;Unknown&quot;/&gt;");
        }
        return buffer.toString();
    }


   /**
    * Response method invoked when a keyDown event is received by the
    * application.  The method will make available the
    * <code>Key</code> enumeration value so that the <code>XsiResponse</code>
    * implementer can use it to alter state. <br>
    *
    * @param value <code>KeypadKey</code> value representing the key that
    *              generated the keyDown event.
    * @return <code>boolean</code> value if the event will be processed by
    *              the <code>XsiResponse</code>
    */
    protected final boolean processKeyDownEvent( KeypadKey value )
    {
        return processKeypadEvent( value, true );
    }

   /**
    * Response method invoked when a keyUp event is received by the
    * application.  The method will make available the
    * <code>Key</code> enumeration value so that the <code>XsiResponse</code>
    * implementer can use it to alter state. <br>
    *
    * @param value <code>KeypadKey</code> value representing the key that
    *              generated the keyUp event.
    * @return <code>boolean</code> value if the event will be processed by
    *              the <code>XsiResponse</code>
    */
    protected final boolean processKeyUpEvent( KeypadKey value )
    {
        return processKeypadEvent( value, false );
    }


    /**
     * A key listed in the object is always trapped, even when its URL for this direction is empty.
     * Unlisted keys are passed on only when the target is "application".
     */
    private final boolean processKeypadEvent(KeypadKey eventKey, boolean isKeyDown)
    {
        String uriToSend;
        // Cannot trap keys without a displayable object
        if (xsiDispObject == null)
        {
            if (TraceDefaults.checkLevel(Level.WARN))
                TraceDefaults.traceInterface.warn(getClass().getName(), "?"
                    ,"xsiDispObject is NULL)\n");

            return false;    // Cannot process key
        }
        if (eventKey == null)
        {
            return false;    // Cannot process key
        }

        String keypadTarget=xsiDispObject.getKeypadTarget();
        String sentKeyValue=eventKey.toString();
        XmlKeyElement[] keyList= xsiDispObject.getKeys();
        int keysNum = keyList.length;
        for(int i=0;i<keysNum;i++)
        {
            XmlKeyElement keyItem= keyList[i];
            String keyItemName= keyItem.getKeyValue();
            if (keyItemName.equals(sentKeyValue))
            {
                // Found the keyItem corresponding to the sent key
                uriToSend=(isKeyDown?keyItem.getUrlDown():keyItem.getUrl());
                if (!uriToSend.equals(""))
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                        TraceDefaults.traceInterface.info(getClass().getName(), "?"
                            ,"XsiResponseAdapter::processKeypadEvent--(Executing "
                            +"URI--"+uriToSend+")\n");
                    UriRegistry.executeMacro(uriToSend);
                }

                return true; // Trap the key
            }
        }

        // Falling through here means the target is not "application", so the key is treated as a
        // DTMF digit.
        if (keypadTarget.equals("application"))
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?"
                    ,"XsiResponseAdapter::processKeypadEvent--(keypadTarget"
                    +" == application and no keyItem specified--Key("+sentKeyValue+
                    ") WILL NOT BE TRAPPED BY XSIOBJECT"+")\n");
            return false;

        }

        String appId= xsiDispObject.getAppId();
        // Phone App must have an APPID if target is applicationCall
        if (keypadTarget.equals("applicationCall")
          &&appId.equals(""))
        {
            if (TraceDefaults.checkLevel(Level.WARN))
                TraceDefaults.traceInterface.warn(getClass().getName(), "?"
                    ,"AppId is Empty, but keypadTarget == applicationCall"
                    +"--Key("+sentKeyValue+") WILL NOT BE TRAPPED BY XSIOBJECT"+")\n");
            return false;
        }

        // If we get here, the application is a phone app and the key will be
        // sent out through "SendDigits", with the appId appended for applicationCall.
        // Since all keyUp/Down are 1sec DTMF digits, we will qualify only keyDown
        // events
        if (isKeyDown)
        {
            uriToSend="SendDigits:"+sentKeyValue+":1";
            // For an applicationCall target the appId must be added
            if (keypadTarget.equals("applicationCall"))
                uriToSend+=":"+appId;
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(), "?"
                    ,"XsiResponseAdapter::processKeypadEvent--((NoKeyItem and"
                    +" keypadTarget!= application), Executing "
                    +"URI--"+uriToSend+")\n");
            UriRegistry.executeUri(uriToSend);
        }

        return true; // Since we Trapped the Key, we must return true
    }

}
