/*
 * Handles the result of an HTTP request made for a phone service screen: it receives the
 * requestor's callbacks, sorts each body by its numeric mime code into XML, plain text, audio or
 * MIDlet handling, and turns a displayable XML object into a typed response subclass.
 * processResponse(XsiResponse) then either puts the new response in place of the current one on
 * the same component or opens it as a child screen. It can also hand the response to another
 * application when the app ids differ. Every UI and state call goes through the component proxy
 * stored by initialize, so initialize must run before activate and before most other methods. The
 * class also drives the auto-refresh timer and its retry backoff, builds softkey features, swaps
 * in Cancel/Exit while a request is in flight, and dials through the inner Dialer.
 */
package cip.srvc;

import cip.app.AppDataRepository;
import cip.app.AppUri;
import cip.app.ApplicationDataIF;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.app.SLApplicationManager;
import cip.callagent.CallFeaturesProperty;
import cip.callui.CallUi;
import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.comp.EditDialModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLTaskModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.DialerFeature;
import cip.go4.EditDialFeature;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.XmlRegistry;
import cip.skin.ImageResource;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.XmlUtil;
import cip.xml.XmlDocument;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xml.XmlStatusFileObject;
import cip.xml.XmlStatusObject;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlIconFileMenuObject;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlImageFileObject;
import cip.xsi.XmlImageObject;
import cip.xsi.XmlInputObject;
import cip.xsi.XmlMenuObject;
import cip.xsi.XmlSoftKeyElement;
import cip.xsi.XmlTextObject;
import cip.xsi.XsiConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ListIterator;
import java.util.Vector;

/**
* A basic representation of any Xsi response from a Http request.
*
*
* This super class is part of the Adaptor framework, and it's the base class
* that all XsiResponses must inherit from. It is responsible for providing
* the fundamental requirements of every XsiResponse.
*/
class XsiResponse implements ITimerListener,
                                     IHttpClientListener,
                                     XsiResponseIF
{
    private final static int ERROR_MESSAGE_TIMEOUT =  10*1000; //10 seconds
    /**
     * Size of the softkey feature array built by processSoftKeys; softkey positions 1 to 16 map to
     * indexes 0 to 15, and keys with any other position are dropped.
     */
    public static final int    MAX_SOFTKEY_COUNT = 16;
    /**
     * Upper bound on characters of a plain-text body wrapped into a text object; longer bodies are
     * cut to exactly this length before encoding.
     */
    public static final int    MAX_DATA_SIZE = 4000;
    
    /**
     * Parsed object shown by this response. It is null for a response built only from a URI, which
     * then fetches that URI in activate. Its presence turns on keypad events and supplies the
     * prompt, title, softkeys and encoding. dispose clears it.
     */
    protected XmlDisplayableObject      xsiDispObject = null;

    /**
     * Created in initialize and set back to null in dispose, so it is absent both before binding
     * and after disposal.
     */
    private Timer                       refreshTimer;
    private ITimerListener.Proxy        timerProxy;

    /**
     * Every display, list, event and subscription call on this class is forwarded through this
     * proxy; it is assigned only by initialize(ComponentProxy).
     */
    private XsiModel.ComponentProxy     theComponentProxy;
    /**
     * The constructor's value is only provisional; initialize replaces it with the requestor
     * instance for the application's module and subscribes this response to it.
     */
    private XsiRequestor                xsiRequestor;
    /**
     * Always created in the constructor, even around a null response, so callers can query it
     * without a null check until dispose clears it.
     */
    protected MyHttpClientResponse          httpResponse;
    private String                      authUrl;
    /**
     * Set when Update is pressed or processRefresh issues an HTTP request. httpFailed reads it to
     * choose between backoff and an error screen, and the replacement test reads the current
     * response's value.
     */
    private boolean                     isRefresh = false;
    /**
     * Backoff state for failed refreshes: the flag turns on at the first failure and the
     * multiplier then grows 1, 2, 4 and stays at 4; a 200 response resets both.
     */
    private boolean                     needsRefreshRetry = false;
    private int                               needsRefreshRetries = 1;
    /**
     * Reflects whether the last shown response came over https. It is written and committed from
     * the response URL in processResponse and updateLockPropByUri.
     */
    private BooleanProperty             lockProperty =  (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.https.httpslock");
    private final Dialer                               theDialer = new Dialer();
    private boolean                             isPushedRequest = false;
    private final Uri                     uri;
    boolean isReplacementChild = false;
    /**
     * Static, so one scratch file name is created on the first audio response and reused by every
     * instance; each later audio body overwrites that same file.
     */
    private static String               audioFile = "";
    private String characterEncoding;
    
    /**
     * Cleared by httpFailed and set again by httpRsp, so it tracks whether the latest HTTP outcome
     * was a success callback.
     */
    protected boolean                     approveRsp = true;

    protected  CallFeaturesProperty       callFeaturesEnabled;
    /**
     * Cancel and Exit (third slot empty), filled by initialize and installed by startThrobber so
     * the user can only cancel or leave while waiting.
     */
    private final Feature                   alternateFeatureSet[] = new Feature[3];
    private boolean                     isAlternateSet = false;
    private  String                                         externalAppId;
    /**
     * False after this response passes its result to another application or runs a URI instead of
     * a screen; onProcessResponse reads it to skip opening and then sets it back to true.
     */
    private boolean                             needOpen = true;
    protected boolean   isGraphObjWithInvalidURL = false;
    /**
     * Last feature passed to featureInvoked; isEmptyUriUpdate checks it to tell whether a failure
     * came from Update on an empty URI.
     */
    private Feature lastFeature = null;
    
    XsiResponse()
    {
        // An empty Url means activate later tries to fetch an empty address, which makeHttpRequest
        // passes to the requestor unless the connection check fails.
        this(new Url(""));
    }
	  
    XsiResponse( XsiRequestor aXsiRequestor, 
                 HttpClientResponse aResponse,  
                 XmlDisplayableObject xsiDispObject) 
    {
        // Used for responses that already carry a parsed object, so the empty URI is never fetched
        // because the subclass type is not 1.
        this(new Url(""), aXsiRequestor, aResponse, xsiDispObject );
    } 

    XsiResponse( Uri aUri ) 
    {
        this(aUri, null, null, null);
    }

    XsiResponse( Uri aUri, 
                   XsiRequestor aXsiRequestor, 
                   HttpClientResponse aResponse, 
                   XmlDisplayableObject xsiDispObject ) 
    {
        xsiRequestor = aXsiRequestor;
        // Wrapping a possibly null response keeps the rest of the class free of null checks; a
        // missing response then reads as expired, with an empty URL and no refresh.
        httpResponse = new MyHttpClientResponse(aResponse);

        this.xsiDispObject = xsiDispObject;
        uri = aUri;

        try
        {
            // A PropertyException is swallowed here and leaves callFeaturesEnabled null.
            callFeaturesEnabled = (CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        }
        catch (PropertyException e)
        {
        }
    }
    
   
   

    //---------------------------------------------------------
    // Public Interface Methods
    //---------------------------------------------------------
    public int getResponseType()
    {
        // activate treats 1 as a response without a parsed object and fetches its URI, and
        // getModeInfoItemsList switches on this value; processResponse(XsiResponse) also passes it
        // to isValidResponseType.
        return 1;
    }
    
    String getCharacterEncoding()
    {
        // Falls back to "ASCII" when no parsed object exists, for example for a base response
        // built from a URI.
        if(xsiDispObject != null)
           return xsiDispObject.getEncoding();
        else
           return "ASCII";
    }
    
    boolean isPushedRequest()
    {
        return isPushedRequest;
    }
    
    
    /*  Return true if the user pressed Update or
        the refresh timer pulled a newer XsiObject
    */
    final boolean isRefresh() 
    {
        return  isRefresh;
    }    
   
   
    /*Return true if the HTTP response has expired*/
    private boolean isExpired()
    {
        // Because the wrapper answers true when there is no HTTP response, a response built
        // without one always counts as expired in the replacement test.
        return (httpResponse.isExpired());
    }
   
   
   
    
    /*Store URL of HTTP Authentication page*/
    public  void setAuthUrl(String url)
    {
        // The stored URL is only used by makeHttpAuthRequest; it stays null until this is called.
        authUrl = url; return;
    }
   
   
   
   
   
    /**
    * HTTP Authentication for XsiRequestor
    */
   
   
   
    protected final void makeHttpAuthRequest()
    {
        // Goes through the full request path, so the pending-request check, the connection check
        // and the throbber all apply to the authentication page as well.
        makeHttpRequest(authUrl);
    }
   
   
   
     /**
    * HttpClientResponse interface methods
    */
   
    /**Display error message received by HttpRequestor*/
    public void httpFailed(int reason)
    {
        /*If HTTP error happen, ignore current active response*/
        approveRsp = false;
        //Response failed. Stop the throbber.
        stopNotification(5);
       
        // 5: request cancelled
        if(reason == 5)
        {
            // The cancel screen is shown whether or not the failed request was a refresh.
            displayErrorTextResponse(PhraseTags.getPhraseText(PhraseTags.HTTP_REQUEST_CANCELLED));

            if( TraceDefaults.checkLevel(Level.NOTICE) )
                 TraceDefaults.traceInterface.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: HTTP request cancelled...");
         }

        // 19: no valid HTTP connection
        else if (reason == 19)
        {  
            // For reason 19 the host-not-found screen is suppressed in two cases: an external
            // provisioning or service URI request on the screen labelled with the Applications
            // phrase, or an Update pressed while the requestor's URI is empty.
            if( (isExternalProvisionRequest() || isCMEServiceUriRequest())
                        && getLabel().equals( PhraseTags.getPhraseText(PhraseTags.APPLICATIONS) ) )
            {
                // nop
            }
            else if( isEmptyUriUpdate() ) { /*nop*/ }
             else
            {
               displayErrorTextResponse(PhraseTags.getPhraseText(PhraseTags.HOST_NOT_FOUND));
            }
        }
       else
       {
            // For any other reason, a normal request shows host-not-found, but a failed refresh
            // shows nothing and reschedules itself with a growing delay.
            if(!isRefresh)
            {
                displayErrorTextResponse(PhraseTags.getPhraseText(PhraseTags.HOST_NOT_FOUND));
                
                if( TraceDefaults.checkLevel(Level.NOTICE) )
                    TraceDefaults.traceInterface.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: Host not found...");            
            }
            else
            {
                if (needsRefreshRetry)
                {
                    if( TraceDefaults.checkLevel(Level.NOTICE) )
                        TraceDefaults.traceInterface.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: Doubling retry...");                
                    
                    // The multiplier doubles only while below 4, so successive failures give 1, 2,
                    // 4, 4, and so on.
                    if (needsRefreshRetries < 4)
                    {
                        needsRefreshRetries *= 2;
                    }
                }
                    
                else
                {
                    // First failure of a refresh series: backoff starts at one refresh period.
                    needsRefreshRetry = true;
                    needsRefreshRetries = 1;
                       
                    if( TraceDefaults.checkLevel(Level.NOTICE) )
                        TraceDefaults.traceInterface.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: Intializing retry...");           
                 }            
            
                if (refreshTimer != null)
                {
                    refreshTimer.cancel();
                }
                    
                if( TraceDefaults.checkLevel(Level.NOTICE) )
                    TraceDefaults.traceInterface.notice(getClass().getName(), "XsiResponse::httpFailed", "httpFailed: needsRefreshRetry = "
                        + needsRefreshRetry + "   needRefreshRetries = " + needsRefreshRetries);                
                            
                if (needsRefreshRetry)
                {
                    // Example: with a refresh time of 30, successive failures schedule the timer
                    // at 30, 60, 120, 120; a later 200 response resets the multiplier to 1.
                    long timer = httpResponse.getRefreshTime() * needsRefreshRetries;
                    refreshTimer.setInterval(timer, 1);
                }            
            }
        }
    }
   
   
   /*  if "empty uri" update then don't show the
      httpFailed screen */
    private boolean isEmptyUriUpdate()
    {
        // No feature invoked yet means the failure cannot come from an Update press, so the error
        // screen is not suppressed.
        if (lastFeature == null)
            return false;
       
       
        if(  (lastFeature.getData() == Features.UPDATE) &&
              (xsiRequestor.isUriEmpty() == true) )
        {
            return true;
        }
       
        return false;
    }
   
   
    public void httpRsp(HttpClientResponse response)
    {
        // Marks the response approved before processing, undoing the flag a previous httpFailed
        // cleared.
        approveRsp = true;
        processResponse(response);
    }

    public void httpAuth(HttpClientResponse aResponse)
    {
        //Response failed. Stop the throbber.
        stopNotification(5);        
        
        // The authentication prompt becomes a child model of this component; the view constructor
        // attaches the menu display to it.
        HttpAuthenticationModel authModel = new HttpAuthenticationModel(aResponse, PhraseTags.getPhraseText(PhraseTags.ENTER_USERID_AND_PASSWD));
        SLComponentView            view = new SLComponentView(authModel, new SLMenuFullDisplay(""));
        
        // The child must be added before openChild looks it up by name; openChild also stops the
        // refresh timer and pauses the dialer.
        addChild(authModel);
        openChild(authModel.getName());   

        // Lets the component finish response handling even though no new screen object was
        // produced.
        onProcessResponse();
    }
   
    /**
     * Empty hooks; makeHttpRequest calls httpPending when it drops a request because another is
     * still pending.
     */
    public void httpRefresh() { }
   
    public void httpPending() { }

   
   
    /*Launch the MIDlet referenced by the response*/
    void processMIDletResponse(HttpClientResponse response)
    {
        // The MIDlet is looked up by the response URL.
        processMIDletResponse(new Url(response.getUrl()), response.getResponseFileName());
    }
   
    void processMIDletResponse(Uri mIDletUri)
    {
        processMIDletResponse( mIDletUri, null);
    }

    private void processMIDletResponse(Uri mIDletUri, String responseFileName)
    {
        // Only MIDlets known to the internal application repository can run; an unknown URL shows
        // a contact-administrator error screen.
        ApplicationDataIF mIDlet =AppDataRepository.getInternalAppFromUrl(mIDletUri.getUri());
        if( mIDlet != null )
        {
            mIDlet.launchApp(1);
        }
        else
        {
            if( TraceDefaults.checkLevel(Level.NOTICE) )
                TraceDefaults.traceInterface.notice(getClass().getName(), "XsiResponse::processMidletResponse", "MIDlets not supported on this phone model");
            displayErrorTextResponse(PhraseTags.getPhraseText(PhraseTags.ERROR_CONTACT_ADMINISTRATOR));
        }
    }
   
    /*Process Xsi Response data by the data type*/
    void processResponse(HttpClientResponse response)
    {
        // Flow: check status, reset refresh backoff on 200, set the https lock, then dispatch the
        // body by its mime code.
        int statusCode = response.getResultType();

        // With displayErrors true a non-200 status shows a 404 or numbered error screen and stops;
        // with it false the body is still dispatched below.
        if( statusCode != 200)
        {
            stopNotification(5);
            //Display error message except "Authentication Required"
            if( displayErrors() )
            {
                //Display file not found message for 404 error
                if(statusCode == 404)
                    displayErrorTextResponse(PhraseTags.getPhraseText(PhraseTags.HTTP_404_PAGE_NOT_FOUND));
                else
            displayErrorTextResponse( PhraseTags.HTTPErrord.toString( statusCode ) );
                return;
            }
        }

        // A successful response ends any refresh backoff, so the next failed refresh starts again
        // at one refresh period.
        if(response.getResultType() == 200)
        {
            if(needsRefreshRetry)
            {
                needsRefreshRetry = false;
                needsRefreshRetries = 1;
            
                if( TraceDefaults.checkLevel(Level.NOTICE) )
                    TraceDefaults.traceInterface.notice(getClass().getName(), "XsiResponse::processResponse", "processResponse: Turning off refresh retry...");            
            }
        }

        // The lock is set from the response URL before the body is handled; commit makes the new
        // value take effect.
        if(response.getUrl().startsWith("https:"))
        {
            lockProperty.setValue(true);
        }
        else
        {
            lockProperty.setValue(false);
        }
        lockProperty.commit();

        // Mime 12 goes to XML parsing, 0 and 5 are wrapped as plain text, 44 and 46 launch a
        // MIDlet, and 45 plays audio; any other code shows the unsupported-content error with the
        // number appended.
        switch (response.getMime()) {
            case 12:
                XsiResponse rsp = processXmlResponse(response);
               
                if(rsp != null) {
                    // processResponse(XsiResponse) decides whether the new screen replaces the
                    // current one or opens as a child; onProcessResponse then opens it or only
                    // refreshes softkeys.
                    processResponse(rsp);
                    onProcessResponse();
                }
                else
                {
                       // The response was not a valid XML object. If the current screen
                       // shows no XSI object, remove it so the next request replaces it.
                       if( ! isRequestPending() && ! needOpen )
                       {
                           if( getCurrentXsiResponse().xsiDispObject == null )
                           {
                              theComponentProxy.sendRemoveMeEvent();
                           }
                       }
                }
                break;
            case 0:
            case 5:
                // processTextResponse already passes the text response to processResponse, so only
                // onProcessResponse is left to call here.
                XsiResponse rspText = processTextResponse(response);
               
                if(rspText != null) {
                    onProcessResponse();
                }
                else
                {
                    // A null result means the body could not be read or parsed as a text object.
                    stopNotification(5);
                    displayErrorTextResponse(PhraseTags.getPhraseText(PhraseTags.XML_ERROR_4_PARSE_ERROR));                
                }
                break;
               
            case 44:
            case 46:
               // Returns at once, so a MIDlet launch does not stop the throbber or call
               // onProcessResponse here.
               processMIDletResponse(response);
                return;
            case 45:
                
                    // The throbber is stopped after playback is started, since no screen follows
                    // an audio body.
                    processAudioResponse(response.getResponseFileName());
                    stopNotification(5);
                
                break;
               
            default:
                stopNotification(5);
                displayErrorTextResponse(PhraseTags.getPhraseText(PhraseTags.HTTP_CONTENT_TYPE_NOT_SUPPORTED)+ " " + response.getMime());
                break;
        }
    }
   

	    /*Play audio file through the PlayInternal URI*/
    public final void processAudioResponse(String responseFile)
    {
        // The empty-string check makes the scratch name get created once; every later call reuses
        // the same static name.
        if(audioFile.equals(""))
        {
            audioFile = FileUtil.createScratchFileName()+".raw";
        }
        try
        {
             // The body is copied to the scratch file first so the PlayInternal URI can point at a
             // stable path; an IOException is printed and nothing plays.
             FileUtil.fileCopy(responseFile,audioFile);
            UriRegistry.executeUri("PlayInternal:"+ FileSystem.getActualPath(audioFile));
        }
        catch(IOException e)
        {                              
            e.printStackTrace();            
        }
    }


    /*Parse Xsi text response*/
   final XsiResponse processTextResponse(HttpClientResponse response)
    {
       
        // Turns a plain-text body into a text XML object so it can be shown like any other screen;
        // returns null when the file is missing or parsing fails.
        StringBuffer buffer = new StringBuffer(0);
       
        XsiTextResponse newXsiResponse = null;
       
       
        try
        {
            // Decodes the response file into the buffer using the response's own encoding; a
            // missing file jumps to the FileNotFoundException handler and returns null.
            FileUtil.fileCopy( response.getResponseFileName(), buffer, response.getEncoding() );
           
            Object inStream = null;
       
        String XmlString;
       
        // A 404 result shows the error text instead of the body. Otherwise a 5000-character body
        // is cut to its first 4000 characters, and a 3999-character body is kept whole.
        if(response.getResultType()  ==  404)
        {
                XmlString = PhraseTags.HTTPErrord.toString( 404 );
        }
        else if( buffer.length() < MAX_DATA_SIZE )
        {
               XmlString = buffer.toString();
        }
        else
        {
               // Truncate to MAX_DATA_SIZE characters
               XmlString = buffer.substring(0,MAX_DATA_SIZE);
        }
       
        // Escaping markup characters keeps body text such as a less-than sign from breaking the
        // XML wrapper built below.
        XmlString =  XmlUtil.encode(XmlString);
     
        StringBuffer stringBuffer = new StringBuffer();
        
        // Title and prompt are left empty, so processTitle falls back to the component label.
        stringBuffer.append("<CiscoIPPhoneText>");
        stringBuffer.append("\r\n");
        stringBuffer.append("<Title></Title>");
        stringBuffer.append("<Prompt></Prompt>");
        stringBuffer.append("<Text>");
        stringBuffer.append(XmlString);
        stringBuffer.append("</Text>");
        stringBuffer.append("\r\n");
        stringBuffer.append("</CiscoIPPhoneText>");
        stringBuffer.append("\r\n");
      
        if( TraceDefaults.checkLevel(Level.INFO) )
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "string=" + stringBuffer.toString());            
     
        // The parser only builds object types listed in SUPPORTED_OBJECTS.
        XmlParser parser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);
       
        try
        {
            // The string is parsed with the response's encoding.
            XmlDocument document = parser.parseString(stringBuffer.toString(), true, response.getEncoding());
           
            if(document != null)
            {
                Class xmlClass = document.getClass();
                
                // Only an exact text object is accepted; any other parse result leaves the return
                // value null, and the caller shows a parse error.
                if(xmlClass == XmlTextObject.class)
                {
                    XmlTextObject xmlObject = (XmlTextObject)document;
                
                    newXsiResponse = new XsiTextResponse(xsiRequestor, response, xmlObject);
                    // The new response is passed on from inside this method, so a non-null return
                    // means it has already replaced the current screen or been opened as a child.
                    processResponse(newXsiResponse);
                }
            }
        }
        catch(XmlParserException e)
        {
            // A parse failure is logged and leaves the result null.
            TraceDefaults.traceInterface.error(getClass().getName(), "XsiResponse::processResponse", "Error Parsing Received Data file");
        }
         
        }
        catch( FileNotFoundException e )
         {
          if( TraceDefaults.checkLevel(Level.DEBUG) )
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
          }
       
       
        return newXsiResponse;
    }
   

    /*Check if a new response used to replace the old one*/
   final void processResponse(XsiResponse newXsiResponse)
    {
           // The throbber and the Cancel/Exit alternates are cleared first, whichever branch
           // follows.
           stopNotification(5);
           
       XmlDisplayableObject currentObject = getCurrentXsiResponse().xsiDispObject;
       XmlDisplayableObject newObject = newXsiResponse.xsiDispObject;
       
       // Empty strings stand in for missing ids, so two responses without objects never count as
       // the same application below.
       String theCurrentRespAppId="", theNewRespAppId="";
       String theCurrentRespFocusGainedHandler="",theNewRespFocusGainedHandler="";

       if( currentObject != null )
       {
           theCurrentRespAppId = currentObject.getAppId();
           theCurrentRespFocusGainedHandler = currentObject.getOnAppFocusGained();
       }

       if(  newObject != null )
       {   
            theNewRespAppId = newObject.getAppId();
           theNewRespFocusGainedHandler = newObject.getOnAppFocusGained();
       }
         
       if(  TraceDefaults.checkLevel(Level.DEBUG) )
              TraceDefaults.traceInterface.debug(getClass().getName(), "?", "\n newXsiResponse.isExpired()=" + newXsiResponse.isExpired()
        + "\n allowReplacement()="+ allowReplacement()
        + "\n getCurrentXsiResponse().isExpired()=" + getCurrentXsiResponse().isExpired()
        + "\n expirationIsAllowed()=" + expirationIsAllowed()      
        + "\n getCurrentXsiResponse().isRefresh()=" + getCurrentXsiResponse().isRefresh()
        + "\n httpResponse.haveResponse()=" + httpResponse.haveResponse()
        + "\n isGraphObjWithInvalidURL=" + isGraphObjWithInvalidURL
        + "\n allowReplacement()=" + allowReplacement()
        + "\n theNewRespAppId=" + theNewRespAppId
        + "\n theNewRespFocusGainedHandler=" + theNewRespFocusGainedHandler
        + "\n theCurrentRespAppId=" + theCurrentRespAppId
        + "\n theCurrentRespFocusGainedHandler=" + theCurrentRespFocusGainedHandler
        + "\n getApplicationProxy().getExternalAppId()=" + getApplicationProxy().getExternalAppId()
        +"\n");

       // Replace in place when the component allows it and one holds: the current response is
       // expired with expiration allowed, the current response is a refresh, this response has no
       // HTTP data, or a graphic object had an invalid URL. Otherwise the new screen is opened as
       // a child.
       if( (allowReplacement())
       &&((getCurrentXsiResponse().isExpired() && expirationIsAllowed())
         || getCurrentXsiResponse().isRefresh()
          || !httpResponse.haveResponse()
          || isGraphObjWithInvalidURL
          )  )
       {
           // replace old response with new one
           System.out.println("==! XsiResponse.replaceOldResponse");
           // A response type the component rejects is dropped and the current screen stays
           // unchanged.
           if( !isValidResponseType(newXsiResponse.getResponseType()) )
           {
               if( TraceDefaults.checkLevel(Level.DEBUG) )
                       TraceDefaults.traceInterface.debug(getClass().getName(), "?", "isValidResponseType flase");            
               return;
           }           
           /* If the xsiDispObject, current response and the new response have 
           the same AppId then we need to send an Replace event to the application */
           else if( (theCurrentRespAppId.equals(theNewRespAppId) 
                 && theCurrentRespAppId.equals("") == false 
                 && theNewRespAppId.equals("") == false) )
           {
               if(  TraceDefaults.checkLevel(Level.DEBUG) )
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "expire response, oldReplacementHandler");            

                 // Same non-empty app id on both sides: the application is told before the old
                 // response is disposed.
                 theComponentProxy.oldReplacementHandler();
           }


        // check external application Id to verify if new screen
        // is for same application.
        // if requested to launch a new application, do nothing(keep current response)
        // and do not open window
        if( getApplicationProxy().isExternalAppIdSet() )
        {
          // If this component already belongs to an external app id and the new screen names a
          // different one, the new object goes to an app launch request and the current response
          // stays.
          if( !getApplicationProxy().getExternalAppId().equals(theNewRespAppId) )
          {
              // The raw HTTP response is attached to the object so the launched application
              // receives it together with the document.
              newObject.setHttpResponse(newXsiResponse.httpResponse.httpResponse);

              ((SLApplicationManager)SystemManager.getApplicationManager()).appLaunchRequest(theNewRespAppId, 1, newObject);
              // needOpen false makes the later onProcessResponse skip opening this component and
              // only refresh softkeys.
              needOpen = false;
            if(  TraceDefaults.checkLevel(Level.DEBUG) )
                      TraceDefaults.traceInterface.debug(getClass().getName(), "?", "expire reponse, needOpen=" + needOpen);            
            return;
          }
        }
        else
        {
          // The first screen shown claims the component for its app id, which may be the empty
          // string.
          getApplicationProxy().setExternalAppId(theNewRespAppId);
        }


           if(  TraceDefaults.checkLevel(Level.DEBUG) )
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "expire response, dispose current response");            

        
           // Order matters: the old response is disposed first, then the new one becomes current,
           // is bound to the same proxy, and is activated, which needs that binding.
           getCurrentXsiResponse().dispose();

           setCurrentXsiResponse(newXsiResponse);
           newXsiResponse.initialize(theComponentProxy);
           newXsiResponse.activate();
        
           // Only a response with a parsed object takes keypad events.
           if(newXsiResponse.needKeypadEvents())
           {
               theComponentProxy.startKeyEvents();
           }

           // Marks the new response as one that took another response's place.
           newXsiResponse.setIsReplacementChild(true);
        
           /* If the xsiDispObject, current response and the new response have 
           the same AppId then we need to send an Replace event to the application */
           if( (theCurrentRespAppId.equals(theNewRespAppId)
                  && theCurrentRespAppId.equals("") == false
                  && theNewRespAppId.equals("") == false)
                  && !theNewRespFocusGainedHandler.equals(theCurrentRespFocusGainedHandler) )
           {
              if( TraceDefaults.checkLevel(Level.DEBUG) )
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "expire response, newReplacementHandler");            
              
                   // After the swap, the new replacement handler runs only for the same non-empty
                   // app id and only when the focus-gained handler text changed.
                   theComponentProxy.newReplacementHandler();
           }
        
           // The replaced screen is opened only when the application holds focus; otherwise it
           // waits as the current response.
           if(getApplicationProxy().isAppInFocus())
           {
               openMe();
           }
       }
       else
       {
           // check external application Id to verify if new screen
           // is for same application.
           // if requested to launch a new application, do nothing(keep current response)
           // and do not open window
           if( !getApplicationProxy().getExternalAppId().equals(theNewRespAppId) )
           {
              // Not replaceable and for another app id: the new object goes to that application
              // and this screen stays as it is.
              newObject.setHttpResponse(newXsiResponse.httpResponse.httpResponse);

              ((SLApplicationManager)SystemManager.getApplicationManager()).appLaunchRequest(theNewRespAppId, 1, newObject);
              needOpen = false;
              if(  TraceDefaults.checkLevel(Level.DEBUG) )
                  TraceDefaults.traceInterface.debug(getClass().getName(), "?", "not expire response, needOpen=" + needOpen);              
           }
           else
           {
              if(  TraceDefaults.checkLevel(Level.DEBUG) )
                   TraceDefaults.traceInterface.debug(getClass().getName(), "?", "not expire response, add it at child");                         

              // Same application: the new response gets its own model with this screen's label and
              // is opened on top as a child.
              XsiModel model = new XsiModel(newXsiResponse);
              model.setLabel(getLabel());

           SLFullDisplay display = FullDisplayFactory.createFullDisplay(newXsiResponse, model, getApplicationProxy());
           SLComponentView view = new SLComponentView(model, display);
        
           addChild(model);
           openChild(model.getName());
           }
       }
   }
   
   
   
   
    /*Parse Xsi Xml response*/
   final XsiResponse processXmlResponse(HttpClientResponse response)
   {
       
       FileInputStream       inPutStream = null;

       try
       {
            XmlDocument document = null;
           XmlParser parser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);

           // The response body is read from the file named by the HTTP response, mapped to a real
           // path by FileSystem.
           String encoding = response.getResponseFileName();
           
           inPutStream = new FileInputStream(FileSystem.getActualPath(encoding));

           if(inPutStream != null)
           {
                // The stream is closed right after parsing, before the document is turned into a
                // response.
                document = parser.parse(inPutStream,true);
               
                closestream(inPutStream);
           }

           return processXmlResponse(response, document);
       }
       catch(XmlParserException e)
       {
           // A parse error shows the parse-error screen and sets needOpen back to true so the next
           // response opens normally.
           if( TraceDefaults.checkLevel(Level.DEBUG) )
               TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());

           closestream(inPutStream);
           stopNotification(5);
           displayErrorTextResponse(PhraseTags.getPhraseText(PhraseTags.XML_ERROR_4_PARSE_ERROR));
           needOpen = true;
           return null;
       }
       catch( FileNotFoundException e )
       {
           if( TraceDefaults.checkLevel(Level.DEBUG) )
               TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.getMessage());
           // A missing response file returns null without an error screen.
           return null;
        }
   }

   private void closestream(InputStream input)
    {
        try
        {
            // A failure on close is only logged, at critical level.
            input.close();
        }
        catch(IOException e)
        {
            if( TraceDefaults.checkLevel(Level.CRIT) )
                TraceDefaults.traceInterface.crit(getClass().getName(), "XsiResponse::closeStream", "Xml Response File Close exception!");
        }
    }

   final XsiResponse processXmlResponse(XmlDocument document)
   {
       // Used for documents that arrive without an HTTP callback; the document's own attached HTTP
       // response stands in for one.
       return processXmlResponse(((XmlDisplayableObject)document).getHttpResponse(), document);
   }

   
   
   final XsiResponse processXmlResponse(HttpClientResponse httpRsp, XmlDocument document)
   {
       XsiResponse newXsiResponse = null;

        // Null, unsupported and non-displayable documents all return null; only the displayable
        // classes below yield a new response.
        if (document==null)
        {
            stopNotification(5);
            displayErrorTextResponse(PhraseTags.getPhraseText(PhraseTags.XML_ERROR_4_PARSE_ERROR));
            needOpen = true;
            return null;
        }

        Class xmlClass = document.getClass();
        

        //If the phone model does not support the response type, display an error.
        if ( !XsiCapabilities.isSupportedXml( xmlClass ) )
        {
            stopNotification(5);
            displayErrorTextResponse(PhraseTags.XMLErrord.toString(5));
            needOpen = true;
            return null;
        }


        // Matching uses exact class equality, so a subclass of any listed type reaches the final
        // else and is executed through the XmlRegistry.
        if (xmlClass == XmlDirectoryObject.class)
        {
            newXsiResponse = new XsiDirectoryResponse(xsiRequestor, httpRsp, (XmlDisplayableObject)document);
        }
        else if (xmlClass == XmlExecuteObject.class)
        {
           XmlExecuteObject obj = (XmlExecuteObject)document;


           // Execute objects never produce a screen; each item is checked and run in document
           // order, and the method returns null.
           XmlExecuteItemElement items[] = obj.getExecuteItems();

           for(int i = 0; i < items.length; i++)
           {

                int priority = items[i].getPriority(); // not used.
                String uri = items[i].getUrl();

            
                // Rules are tested in order: URIs not allowed externally, macros and Notify: URIs
                // are skipped with a log entry, so a macro that is also disallowed is only logged
                // as disallowed.
                if( UriRegistry.allowExternal(uri) == false ) 
                {
                    if(  TraceDefaults.checkLevel(Level.INFO) )
                        TraceDefaults.traceInterface.info(getClass().getName(), "XsiResponse::processXmlResponse", "External not allowed " + uri);

                }
               else if( XsiMacro.isMacro(uri) ) // Forbid macros in execute items.
               {
                    if(  TraceDefaults.checkLevel(Level.WARN) )
                        TraceDefaults.traceInterface.warn(getClass().getName(), "XsiResponse::processXmlResponse", "Macro:(" + uri
                                                                                + ")not allowed in execute objects"
                                                                                + ")\n");
                }
                else if( uri.startsWith("Notify:") )
                {
                    if(  TraceDefaults.checkLevel(Level.WARN) )
                        TraceDefaults.traceInterface.warn(getClass().getName(), "XsiResponse::processXmlResponse", "NotifyUri:(" + uri
                                                                                + ")not allowed in execute objects"
                                                                                + ")\n");

                }
                else if( uri.startsWith("App:") )
                {
                    AppUri appUri = new AppUri(uri);

                    // An App: URI that fails to parse is skipped silently; a parsed one needs a
                    // non-empty external app id to run.
                    if( appUri.parseUri() )
                    {
                        // An App: URI without an external app id is rejected. A valid App: URI is
                        // executed like any other URI.
                        if( appUri.getExternalAppId().equals("") )
                        {
                            if(  TraceDefaults.checkLevel(Level.WARN) )
                                TraceDefaults.traceInterface.warn(getClass().getName(), "XsiResponse::processXmlResponse", "AppUri:("  + uri
                                                                                +   ") with no externalAppId is not allowed in execute objects"
                                                                    + ")\n");
                        }
                        else
                        {
                            UriRegistry.executeUri(uri);
                            // A URI run instead of a screen clears needOpen so the component does
                            // not open a screen for this response.
                            needOpen = false;
                        }


                    }
                }  
                else if( uri.startsWith("http:") || uri.startsWith("https:") )
                {
                    // Goes through makeHttpRequest, so when two HTTP items follow each other the
                    // second is dropped while the first is still pending.
                    makeHttpRequest(uri);
                }
                else
                {
                   UriRegistry.executeUri(uri);
                   needOpen = false;
                }
           }
           // No screen follows an execute object, so the throbber is stopped here.
           stopNotification(5);
           return null;
        }
        else if (xmlClass == XmlGraphicMenuObject.class)
        {
            newXsiResponse = new XsiGraphicMenuResponse(xsiRequestor, httpRsp, (XmlDisplayableObject)document);
        }
        else if (xmlClass == XmlGraphicFileMenuObject.class)
        {
            newXsiResponse = new XsiGraphicFileMenuResponse(xsiRequestor, httpRsp, (XmlDisplayableObject)document);
        }
        else if (xmlClass == XmlIconMenuObject.class)
        {
            newXsiResponse = new XsiIconMenuResponse(xsiRequestor, httpRsp, (XmlDisplayableObject)document);
        }
        else if (xmlClass == XmlIconFileMenuObject.class)
        {
            newXsiResponse = new XsiIconFileMenuResponse(xsiRequestor, httpRsp, (XmlDisplayableObject)document);
        }
        else if (xmlClass == XmlMenuObject.class)
        {
            newXsiResponse = new XsiMenuResponse(xsiRequestor, httpRsp, (XmlDisplayableObject)document);
        }
        else if (xmlClass == XmlImageObject.class)
        {
            newXsiResponse = new XsiGraphicResponse(xsiRequestor, httpRsp, (XmlDisplayableObject)document);
        }
        else if (xmlClass == XmlImageFileObject.class)
        {
            newXsiResponse = new XsiGraphicFileResponse(xsiRequestor, httpRsp, (XmlDisplayableObject)document);
        }
        else if (xmlClass == XmlInputObject.class)
        {
            newXsiResponse = new XsiInputResponse(xsiRequestor, httpRsp, (XmlDisplayableObject)document);
        }
        else if (xmlClass == XmlTextObject.class)
        {
            newXsiResponse = new XsiTextResponse(xsiRequestor, httpRsp, (XmlDisplayableObject)document);
        }
        else if (xmlClass == XmlStatusObject.class)
        {
            // Status objects are run through the XML registry instead of being shown as a screen.
            XmlRegistry.executeXml(document);
            stopNotification(5);
            return null;
        }
        else if (xmlClass == XmlStatusFileObject.class)
        {
            XmlRegistry.executeXml(document);
            stopNotification(5);
            return null;
        }
        else
        {
            XmlRegistry.executeXml(document);
            stopNotification(5);
            return null;
        }
       
       return newXsiResponse;
   }

    /*Process softkeys and prompt received in the xsi object*/
    void processResponse()
    {
        // Fills prompt, title and softkeys from the parsed object; a response without one leaves
        // the display as it is.
        if(xsiDispObject != null)
        {
            setPrompt(xsiDispObject.getPrompt());
            processTitle(xsiDispObject.getTitle());
            processSoftKeys(xsiDispObject.getSoftKeys());
        }
    }
   
   
     /*Set the HTTPS lock property from the response URL*/
    private void updateLockPropByUri()
    {
           // httpResponse is null only after dispose; a response with no HTTP data has an empty
           // URL and turns the lock off.
           if (httpResponse != null)
           {
              if(httpResponse.getUrl().startsWith("https:"))
               {
                   lockProperty.setValue(true);
               }
               else
               {
                   lockProperty.setValue(false);
               }
               lockProperty.commit();
           }
    }


    final void activate()
    {
        // Registers the call-features listener and subscribes to the requestor before any request,
        // so feature changes and HTTP callbacks reach this response.
        callFeaturesEnabled.addListener(thePropertyListener);
        xsiRequestor.subscribe(this);
        
        if (getResponseType() == 1)
        {
            // An application URI launches a MIDlet directly; a Url is fetched over HTTP. Any other
            // Uri type is ignored here.
            if (uri instanceof ApplicationUri)
            {
                processMIDletResponse(uri);
            }
            else if (uri instanceof Url)
            {
                makeHttpRequest((Url)uri);
            }
        }
        else
        {
            // Subclasses with a parsed object only need their prompt, title and softkeys set.
            processResponse();
        }
    }
   
    /*Initiate the data members of current(first) response*/
    final void activate(XmlDocument document)
    {
        // The document did not come from an HTTP callback, so the lock is set from the stored
        // response URL before the screen is shown.
        XsiResponse rsp = processXmlResponse(document); // not http rsp.
        if (rsp != null)
        {
            updateLockPropByUri();
            processResponse(rsp);
            onProcessResponse();
        }
    }


   /*Pause current response*/
    void deactivated()
    {
        // The dialer is disposed, not paused, so its dial string is dropped when this screen loses
        // focus.
        callFeaturesEnabled.removeListener(thePropertyListener);
        theDialer.dispose();

        if(needKeypadEvents())
        {
            theComponentProxy.stopKeyEvents();
        }
    }
   
    /*Resume current response*/
    void activated()
    {
        // The refresh timer restarts only when no request is in flight, so a refresh never fires
        // during a pending fetch.
        if(!isRequestPending())
        {
            updateLockPropByUri();
            startRefreshTimer();
        }
        // The reservation is only recreated when a dial string is still set; after deactivated
        // cleared it, this does nothing until setDialString is called again.
        theDialer.initialize();

        if(needKeypadEvents())
        {
            theComponentProxy.startKeyEvents();
        }
    }

    private final boolean needKeypadEvents()
    {
        // Keypad events are tied to having a parsed object: the base response built from a URI
        // gets none.
        if(xsiDispObject == null)
        {
            return false;    
        }
        else
        {
            return true;
        }
    }

    void register()
    {
        theDialer.register();
    }


    /*Bind to the component proxy and set up the refresh timer*/
    final void initialize(XsiModel.ComponentProxy aComponentProxy)
    {
        // The proxy must be stored first, because getApplicationProxy and subscribe below both go
        // through it.
        theComponentProxy = aComponentProxy;

        // The requestor is looked up by the application's module name and replaces any instance
        // passed to the constructor.
        xsiRequestor = XsiRequestor.getInstance(getApplicationProxy().getModuleName());
        xsiRequestor.subscribe(this);
        
        /* Initialize timer for auto refresh */
        timerProxy = (ITimerListener.Proxy)subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(this));
        refreshTimer = new Timer(timerProxy,"XsiResponse");
        
        // Hook for subclasses, called after the proxy, requestor and timer exist.
        initialize();

        alternateFeatureSet[0] = Features.createApplicationFeature(Features.CANCEL);
        alternateFeatureSet[1] = Features.createApplicationFeature(Features.EXIT);
        alternateFeatureSet[2] = null;
    }

    void initialize() { }

    /*Dispose current response*/
    void dispose()
    {
        // Teardown order: stop the throbber, leave the requestor, cancel the timer before dropping
        // its proxy, remove the property listener, release the dialer, then clear references.
        stopNotification(5);

        xsiRequestor.unsubscribe(this);

        /* Dispose auto refresh timer & accompanying proxy */
        refreshTimer.cancel();
        unsubscribe(timerProxy);

        callFeaturesEnabled.removeListener(thePropertyListener);
        theDialer.dispose();

        httpResponse = null;
        xsiDispObject = null;

        refreshTimer = null;

        callFeaturesEnabled = null;
        thePropertyListener = null;
    }
    
    
    void featureInvoked(Feature feature, int action)
    {
       // Recorded before dispatch so that a later httpFailed can tell an Update on an empty URI
       // apart.
       lastFeature = feature;
       // A dialer feature is only acted on while call features are enabled; otherwise its data
       // matches none of the branches below and it is deferred.
       if(feature.getClass() == DialerFeature.class &&
          callFeaturesEnabled.getValue())
       {
           DialerFeature.DialerFeatureData data = (DialerFeature.DialerFeatureData)feature.getData();

           // Setting a non-empty dial string creates the dial reservation that the calls below
           // need.
           setDialString(data.dialNumber);
           // The send-digits flag is one-shot: it is cleared after use, so invoking the same
           // feature again dials instead.
           if(data.sendDigitsUri)
           {
                sendDigitsUri(data.dialNumber
                                ,data.externalAppId
                                ,data.audibleFeedback );
                data.sendDigitsUri = false;
           }
           else
           {
               // Dial target priority: a non-zero line instance, then a non-empty directory
               // number, then the URI dial with the external app id.
               if(data.lineInstance != 0)
               {
                   dial(data.lineInstance);
               }
               else
               {
                   if( !data.dn.equals("") )
                   {
                       dial(data.dn);
                   }
                   else
                   {
                       dialUri(data.externalAppId
                               ,data.useExternalAppUI
                               ,data.audibleFeedback);
                   }
               }
               
           }
       }
       else if(feature.getClass() == EditDialFeature.class)
       {
           // Edit-dial opens a child editor seeded with the feature's data string.
           ComponentFeature cmpnntfeat = new ComponentFeature(PhraseTags.getPhraseText(PhraseTags.EDIT_DIAL), true, 1, null);

            cmpnntfeat.setTitle(PhraseTags.getPhraseText(PhraseTags.EDIT_DIAL));
            EditDialModel editModel = new EditDialModel(cmpnntfeat, (String)feature.getData(),true);

            SLFullDisplay display = new SLFullDisplay("");
            SLComponentView view = new SLComponentView(editModel, display);

            addChild(editModel);
            openChild(editModel.getName());
       }
       else
       {

        Object data = feature.getData();

       if(data == Features.CANCEL)
       {
           // Cancel only acts while a request is pending: it stops the throbber and cancels the
           // requestor.
           if( isRequestPending() )
           {
            
               stopNotification(5);
               xsiRequestor.cancel();    
           }
       }
       else if( (data == Features.EXIT) || (data == Features.BACK) )
       {
           // Look for init or services
           
           Feature[] features = getFeatures();
           if( features != null )
           {
               for( int i = 0; i < features.length; ++i )
               {
                   if( (features[i] != null) && (features[i].getData() instanceof XmlSoftKeyElement) )
                   {
                     final String uri = ((XmlSoftKeyElement)features[i].getData()).getUrl();
                       if( (uri != null) && (uri.equals("Init:Services") || uri.equals("Key:Services") ) )
                       {
                           features[i].invoke();
                           return;
                       }
                   }
               }
           }
           // No services softkey found: the component is asked to remove this screen.
           theComponentProxy.sendRemoveMeEvent();
       }

       else if(data == Features.NEXT)
       {
            // Next runs the same refresh as the timer, using the refresh path when the response
            // has one.
            processRefresh();
       }
       else if(data == Features.UPDATE)
       {
            // Update marks the request as a refresh and fetches the current URL again; an empty
            // URL is the case isEmptyUriUpdate covers in httpFailed.
            isRefresh = true;
            String uri = httpResponse.getUrl();
            makeHttpRequest(uri);
       }
       else if (data.getClass() == XmlSoftKeyElement.class )
       {
           String urlToTranslate;

           // 2: key released (use the UrlDown of the softkey)
           if (action == 2)
           {
               // Action 2 uses the softkey's UrlDown and every other action uses its Url.
               urlToTranslate = ((XmlSoftKeyElement)data).getUrlDown();
           }
           else
           {
               urlToTranslate = ((XmlSoftKeyElement)data).getUrl();
           }
           // If it is empty don't do anything
           if(!urlToTranslate.equals(""))
           {
               // A macro can expand to several URIs; each is dispatched by prefix in list order.
               XsiMacro actualUri = new XsiMacro(urlToTranslate);

               if(actualUri.isValid())
               {
                   for(ListIterator lI = actualUri.getUriList().listIterator(); lI.hasNext(); )
                   {
                       String tempUri = (String)lI.next();

                       if(tempUri.startsWith("http:") || tempUri.startsWith("https:"))
                       {
                           makeHttpRequest(tempUri);
                       }
                      else if(tempUri.startsWith("SoftKey:"))
                       {
                           processSoftkeyUri(tempUri);
                       }
                       else if(tempUri.startsWith("EditDial:"))
                       {
                          // The text after the first colon seeds the editor: "EditDial:1000" gives
                          // "1000".
                          String tempEncodedDialString = tempUri.substring(tempUri.indexOf(':')+1, tempUri.length());
                           ComponentFeature cmpnntfeat = new ComponentFeature(PhraseTags.getPhraseText(PhraseTags.EDIT_DIAL), true, 1, null);
    
                           cmpnntfeat.setTitle(PhraseTags.getPhraseText(PhraseTags.EDIT_DIAL));
                        EditDialModel editModel = new EditDialModel(cmpnntfeat, tempEncodedDialString, true);
    
                        SLFullDisplay display = new SLFullDisplay("");
                        SLComponentView view = new SLComponentView(editModel, display);

                        addChild(editModel);
                           openChild(editModel.getName());
                       }
                       else
                       {
                           // Any other scheme goes to the URI registry.
                           UriRegistry.executeUri(tempUri);
                       }
                   }
               }
               else
               {
                // An invalid macro is only logged; nothing is run.
                if( TraceDefaults.checkLevel(Level.WARN) )
                    TraceDefaults.traceInterface.warn(getClass().getName(), "XsiResponse::featureInvoked", "Macro:(" + urlToTranslate
                                                                + ") is INVALID"
                                                                + ")\n");
               }
           }
       }
       else
       {
         // Features not handled here are passed to the component for later reporting.
         deferFeature(feature, action); //Defer it and report it later.
       }
        }
    }

    void pauseMe()
    { //Pause underlying auto dial
       theDialer.pause();
    }

    void resumeMe()
    { //resume underlying auto dial
        theDialer.resume();
    }

    
    
    /*Set current SoftKeys as Throbber, so user cannot do anything but wait*/
    private final void startThrobber()
    {

       // While waiting, the softkeys are replaced by Cancel and Exit; isAlternateSet lets
       // stopNotification restore them only once.
       theComponentProxy.setAlternateFeatures(alternateFeatureSet);
       theComponentProxy.startThrobber();
       isAlternateSet = true;
    }

    
    
   /*If the Http response has refreshTimer, start this timer*/
    protected final void startRefreshTimer()
    {
        // Only responses with a refresh timer schedule one; cancelling first leaves a single
        // pending firing.
        if (httpResponse != null)
         {
            if (httpResponse.haveRefreshTimer())
            {
                refreshTimer.cancel();
                refreshTimer.setInterval(httpResponse.getRefreshTime(), 1);
            }
        }

    }
   
   
    /*Cancel refresh timer*/
    private void stopRefreshTimer()
    {
        // The null check covers calls made before initialize or after dispose.
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
        }
    }

    /*Make a new Http request if the timer is up*/
    public final void timerFired(Timer timer)
    {
        // The timer is cancelled before refreshing so it cannot fire twice; a new interval is set
        // only when the next response activates.
        refreshTimer.cancel();
        processRefresh();
    }

    public final void timerCanceled(Timer timer)
    {
    }
    
    /*If it has a refresh URL, get that URI*/
    private void processRefresh()
    {
        // Example: a response from an https page with no refresh URL reloads its own URL as a
        // refresh, while a refresh path with a non-HTTP scheme runs through the URI registry
        // without setting isRefresh.
        stopRefreshTimer();
        
        String uri = httpResponse.getUrl();

        if (httpResponse.haveRefreshUrl())
        {
            uri = httpResponse.getRefreshPath();
        }
    
        if(uri.startsWith("http:") || uri.startsWith("https:"))
        {
            isRefresh = true;
            makeHttpRequest(uri);
        }
        else
            UriRegistry.executeUri(uri);
    }

    protected final void makeHttpRequest(Url request, boolean isPushedRequest, boolean shouldStartThrobber)
    {
        // Default stack level 0 and empty replace string.
        makeHttpRequest(request, isPushedRequest, shouldStartThrobber,
                        0, "");
    }


    protected final void makeHttpRequest(Url request, int stackLevel, String replaceString)
    {
        makeHttpRequest(request, false, true, stackLevel,
                        replaceString);
    }

    protected final void makeHttpRequest(Url request, boolean isPushedRequest, boolean shouldStartThrobber, 
        int stackLevel, String replaceString)
    {
        // The pushed flag is recorded even when the request is then dropped below.
        this.isPushedRequest = isPushedRequest;

       // Stop Timer ASAP
          stopRefreshTimer();

        // Only one request may be in flight: a new one is dropped and httpPending called, not
        // queued.
        if (xsiRequestor.isRequestPending())
        {
            if( TraceDefaults.checkLevel(Level.INFO) )
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "makeHttpRequest ("
                                                                  + request
                                                                  + ") "
                                                                  + " -> IGNORING REQUEST. There is a pending request");        
            httpPending();
            return;
        }
        // No usable connection reports failure reason 19, which shows host-not-found unless
        // httpFailed suppresses it.
        if( !xsiRequestor.isHttpConnectionValid() )
        {
             httpFailed(19);
           return;
        }
        // The throbber starts only after both checks pass, so a dropped request does not leave
        // Cancel/Exit showing.
        if (shouldStartThrobber)
        {
            startThrobber();
        }

        /* For midlets, the http connection is not opened.
           The midlet is launched directly.
        */
        if(request.toString().endsWith(".jad"))
        {
            // A request string ending in .jad is not fetched; the MIDlet is looked up and launched
            // directly.
            processMIDletResponse(request);
        }
        else
        {
            // The requestor performs the fetch and later calls httpRsp, httpFailed or httpAuth on
            // the subscribed response.
            xsiRequestor.makeHttpRequest(request, stackLevel,replaceString);
        }
    }

    protected final void makeHttpRequest(Url request)
    {
        makeHttpRequest(request, false, true);
    }

    protected final void makeHttpRequest(String request)
    {
        makeHttpRequest(new Url(request), false, true);
    }

    protected final void makeHttpRequest(String request, boolean isPushedRequest)
    {
        makeHttpRequest(new Url(request), isPushedRequest, true);
    }


    /*Check if there is a pending Http request*/
    protected final boolean isRequestPending()
    {
        return xsiRequestor.isRequestPending();
    }
   
    public boolean isExternalProvisionRequest()
    {
      return xsiRequestor.isExternalProvisionRequest();
    }

    public boolean isCMEServiceUriRequest()
    {
        return xsiRequestor.isCMEServiceUriRequest();
    }


    
    
    
    /*Build the softkey features, set the names and enable or disable them*/
    protected final void processSoftKeys(XmlSoftKeyElement[] keys)
    {
        // An empty array sets nothing, so the previous softkeys stay in place.
        int length = keys.length;
        
        if(length > 0)
        {
            Feature features[] = new Feature[MAX_SOFTKEY_COUNT];
            
            for(int i=0; i<length; i++)
            {
                if(keys[i] != null)
                {
                    boolean isSoftkeyEnabled = true;
                    
                    // A key with an empty URL is shown disabled; a dialable key follows the
                    // call-features setting; all others are enabled.
                    if(keys[i].getUrl().equals("") )
                    {
                      isSoftkeyEnabled = false;
                    }
                    else if(isDialableUri( keys[i].getUrl() ))
                    {
                     isSoftkeyEnabled = callFeaturesEnabled.getValue();
                    }

                    // Example: position 1 fills index 0 and position 16 fills index 15, while
                    // positions 0 and 17 are skipped; a repeated position overwrites the earlier
                    // key.
                    int softKeyIndex = keys[i].getPosition()-1;

                    if(softKeyIndex < 0 || softKeyIndex >= features.length)
                    {
                        continue;
                    }
                    
                    String softKeyName = keys[i].getName();
                    
                    // A nameless key takes a default label from its URL, which stays empty for
                    // URLs with no default.
                    if(softKeyName.equals(""))
                    {
                        softKeyName = getDefaultSoftkeyName(keys[i].getUrl());
                    }
                    // The softkey element is the feature's data, so featureInvoked recognises it
                    // as an XmlSoftKeyElement.
                    features[softKeyIndex] = new ApplicationFeature(softKeyName, 6, isSoftkeyEnabled, 0, keys[i]);

                    // Back and backspace keys get their icons and right-to-left placement.
                    if(keys[i].getUrl().equals("SoftKey:Back"))
                    {
                        features[softKeyIndex].setIcon(ImageResource.SOFTKEY_BACK.getPath());
                        features[softKeyIndex].setDisabledIcon(ImageResource.SOFTKEY_BACK_DISABLED.getPath());
                        features[softKeyIndex].setRtl(true);
                    }
                    else if(keys[i].getUrl().equals("SoftKey:<<"))
                    {
                        features[softKeyIndex].setIcon(ImageResource.SOFTKEY_DELETE.getPath());
                        features[softKeyIndex].setDisabledIcon(ImageResource.SOFTKEY_DELETE_DISABLED.getPath());
                        features[softKeyIndex].setRtl(true);
                    }
                }
            }
            setDynamicFeatures(features);
        }
    }


    /*If there is no name for a softkey, derive one based on its URI*/
    private static String getDefaultSoftkeyName( String softkeyURI ) {
        
        // Matching is exact and case-sensitive; for example "SoftKey:exit" gets an empty name.
        if( softkeyURI.equals("SoftKey:Select") ) return( PhraseTags.getPhraseText(PhraseTags.Select) );
        else if( softkeyURI.equals("SoftKey:Exit") ) return( PhraseTags.getPhraseText(PhraseTags.Exit) );
        else if( softkeyURI.equals("SoftKey:Update") ) return( PhraseTags.getPhraseText(PhraseTags.Update) );
        else if( softkeyURI.equals("SoftKey:Search") ) return( PhraseTags.getPhraseText(PhraseTags.SEARCH) );
        else if( softkeyURI.equals("SoftKey:Submit") ) return( PhraseTags.getPhraseText(PhraseTags.Submit) );
        else if( softkeyURI.equals("SoftKey:<<") ) return( PhraseTags.getPhraseText(PhraseTags.ICON_BKSP) );
        else if( softkeyURI.equals("SoftKey:Cancel") ) return( PhraseTags.getPhraseText(PhraseTags.Cancel) );
        else if( softkeyURI.equals("SoftKey:Dial") ) return( PhraseTags.getPhraseText(PhraseTags.Dial) );
        else if( softkeyURI.equals("SoftKey:EditDial") ) return( PhraseTags.getPhraseText(PhraseTags.EditDial) );
        else if( softkeyURI.equals("SoftKey:Next") ) return( PhraseTags.getPhraseText(PhraseTags.Next) );
        else if( softkeyURI.equals("SoftKey:Back") ) return( PhraseTags.getPhraseText(PhraseTags.ICON_BACK) );
        else return( "" );
    }

    //Defaults are used only when the xsi object defines no softkeys.
    protected void setDefaultFeatures(Feature[] feat)
    {
        // Defaults are skipped when the parsed object supplies at least one softkey.
        if(xsiDispObject != null)
        {
            if(xsiDispObject.getSoftKeys().length > 0)
            {
                return;
            }
        }
        
        setDynamicFeatures(feat);
    }


    protected boolean isDialableUri(String uriString)
    {
     // Example: "SoftKey:Dial", "Dial:1000", "DialLine:" and "SendDigits:" prefixes count as
     // dialable; "SoftKey:Select", an empty string or an invalid macro do not.
     if( uriString.equals("") ) return false;

        XsiMacro uri = new XsiMacro(uriString);

        if( uri.isValid() == false ) return false;

        for(ListIterator lI = uri.getUriList().listIterator(); lI.hasNext(); )
        {
            String tempUri = (String)lI.next();

            if( tempUri.startsWith("SoftKey:") )
            {
             int i = "SoftKey:".length();
             String temp = tempUri.substring(i, tempUri.length() );
             if( temp.equals("Dial") != false ) return true;
            }
            else if( tempUri.startsWith("Dial:") != false 
                || tempUri.startsWith("DialLine:") != false
                || tempUri.startsWith("SendDigits:") != false)
                return true;
        }
        return false;
    }

	/*Combine dynamic features with the softkeys*/
    protected final void setFeatures(Feature[] features)
    {
        // While a request is pending the features are left unchanged, keeping the Cancel/Exit
        // alternates in charge.
        if(isRequestPending() == false)
        {
            // An empty second slot gets Next when the response names a refresh URL, or Update
            // otherwise, but only for a response that has HTTP data.
            if(features[1] == null)
            {
                if(httpResponse.haveResponse())
                {
                    if (httpResponse.haveRefreshUrl())
                    {
                        features[1] = Features.createApplicationFeature(Features.NEXT);
                    }
                    else
                    {
                        features[1] = Features.createApplicationFeature(Features.UPDATE);
                    }
                }
            }
           setDynamicFeatures(features);
        }
    }
    

   /*Enable or disable dial softkeys based on whether call features are enabled*/
    protected Feature[] getFeatures()
    {
        // Re-applies the call-features setting to dial-capable softkeys of the current feature
        // set.
        Feature features[] = theComponentProxy.getDynamicFeatures();

      if(features != null )
      {
            String uri;
            for(int i = 0; i < features.length; ++i)
            {
             Feature feature = features[i];
             if(  feature != null )
             {
                uri = "";

                if(feature.getData() instanceof XmlSoftKeyElement)
                {

                    if(isDialableUri( ((XmlSoftKeyElement)feature.getData()).getUrl() ))    
                    {
                        feature.setEnabled( callFeaturesEnabled.getValue() );
                    }
                }
                else if( feature.getData() == Features.SELECT )
                {
                    // "SoftKey:Select" is not dialable under isDialableUri, so this path enables
                    // Select.
                    if(isDialableUri( getSoftkeyUri("Select") ))
                    {
                       feature.setEnabled( callFeaturesEnabled.getValue() );
                    }
                      else feature.setEnabled( true );

                }
             }
            }
        }
      return features;
    }

    /*Set fullscreen prompt*/
    protected final void setPrompt(String prompt)
    {
        // The prompt is not written while a request is pending.
        if(isRequestPending() == false)
        {
           setStatus(prompt);
        }
    }

     /*Set fullscreen title*/
    private final void processTitle(String title)
    {
        // Title fallback order: the object's title, then the component label, then the generic
        // application phrase.
        if(title.equals("") == false)
        {    
            setTitle(title);
        }
        else
        {
            String label = getLabel();
            
            if (label != null)
            {
                setTitle(label);
            }
            else
            {
                setTitle(PhraseTags.getPhraseText(PhraseTags.GENERIC_APPLICATION));
            }
        }
    }

    //---------------------------------------------------------
    // Package
    //---------------------------------------------------------
    final XsiResponse getCurrentXsiResponse()
    {
        return theComponentProxy.getCurrentXsiResponse();
    }

    final boolean expirationIsAllowed()
    {
        return theComponentProxy.allowExpiration();
    }

    final void setCurrentXsiResponse(XsiResponse response)
    {
        theComponentProxy.setCurrentXsiResponse(response);
    }

    final String getLabel()                            { return theComponentProxy.getLabel(); }
    
    final SLTaskModel.ApplicationProxy getApplicationProxy()   { return theComponentProxy.getApplicationProxy(); }

    final void setData(Object data)                    {theComponentProxy.setData(data);}
    final void startNotification(String notifyMessage, int timeOut, int iconType)
    {
        theComponentProxy.startNotification(notifyMessage, timeOut, iconType);
    }
    
    final void startNotification(String notifyMessage, int timeOut, int iconType, int mediaFileType)
    {
        theComponentProxy.startNotification(notifyMessage, timeOut, iconType, mediaFileType);

    }

    final void startNotificationNoTimeout(String notifyMessage, int iconType)
    {
        theComponentProxy.startNotificationNoTimeout(notifyMessage, iconType);
    }
    
    final void startNotificationNoTimeout(String notifyMessage, int iconType, int mediaFileType)
    {
        theComponentProxy.startNotificationNoTimeout(notifyMessage, iconType, mediaFileType);
    }



    final void stopNotification(int iconType)
    {
       // Stops the throbber and restores the softkeys that startThrobber replaced.
       theComponentProxy.stopThrobber();
    
       if(isAlternateSet)
       {
          theComponentProxy.clearAlternateFeatures();
          isAlternateSet = false;
       }

    }
 
    final void setDynamicFeatures(Feature[] features)
    {
        theComponentProxy.setDynamicFeatures(features);
    }
    final void setStatus(String aStatus)               { theComponentProxy.setStatus(aStatus); }
    public void setTitle(String title)                 { theComponentProxy.setTitle(title);}

    final Object get(int index)                        { return theComponentProxy.getListItem(index); }
    final void updateListItem(int index)               { theComponentProxy.updateListItem(index); }
    final void add(Object obj)                         { theComponentProxy.add(obj); }
    final void setList(List list, boolean reset)       { theComponentProxy.setList(list, reset); }
    final void setSelectedIndex(int index)             { theComponentProxy.setSelectedIndex(index); }
    final int getSelectedIndex()                       { return theComponentProxy.getSelectedIndex(); }
    final List getList()                               { return theComponentProxy.getList().get(); }

    final void clearList()                             { theComponentProxy.clearList(); }
    final Object getMenuObject(String appId)           { return theComponentProxy.getMenuObject(appId); }
    final ListItemModel getMenuItem(String appId)      { return theComponentProxy.getMenuItem(appId); }
    final void addChild(SLComponentModel child)        { theComponentProxy.addChild(child); }
    final void addChildren(SLComponentModel[] children)
                                                       { theComponentProxy.addChildren(children); }
    final void sendEvent(String event)                 { theComponentProxy.sendEvent(event); }
    final void sendEvent(String event, Object data)    { theComponentProxy.sendEvent(event, data); }
    final void sendParentEvent(String event, Object data)
                                                       { theComponentProxy.sendParentEvent(event, data); }
    final void sendUpdateEvent()                       { theComponentProxy.sendUpdateEvent(); }

    final String getHighlitedName()                    { return theComponentProxy.getHighlitedName(); }


    public final InterfaceProxy subscribe(MessageFamily family, MessageSink sink)
    {
        return theComponentProxy.subscribe(family, sink);
    }

    public final void unsubscribe(InterfaceProxy proxy)
    {
        theComponentProxy.unsubscribe(proxy);
    }

    final void sendRemoveMeEvent()                     { theComponentProxy.sendRemoveMeEvent(); }
    final boolean displayErrors()                      
    { 
        return theComponentProxy.displayErrors();
    }
   
    final boolean isValidResponseType( int responseType )
    {
        return theComponentProxy.isValidResponseType( responseType );
    }
   
    final boolean allowReplacement()
    {
        return theComponentProxy.allowReplacement();
    }
   

    final void uriFired(String uri, PendingElement element)
    {
        theComponentProxy.uriFired(uri, element);
    }

    public void notifyResponseDispose()                { theComponentProxy.notifyResponseDispose(this); }
    public void requestEditForSelectedListItem()       { theComponentProxy.requestEditForSelectedListItem(); }

    protected final void setDialString(String aDialString)   { theDialer.setDialString(aDialString); }

    protected void dial()                              { theDialer.dial(); }

    protected void dialUri(String externalAppId, int useExternalAppUI, int audibleFeedback)
    {
        if(  TraceDefaults.checkLevel(Level.DEBUG) )
              TraceDefaults.traceInterface.debug(getClass().getName(), "?", "XsiResponse::dialUri--(externalAppId:"   + externalAppId
                                                          + ",useExternalAppUI:" + useExternalAppUI
                                                          + ",audibleFeedback:" + audibleFeedback
                                                          + ")\n");
        // Kept so the dialer's callComplete can tell a URI dial with an external app id from a
        // plain call.
        this.externalAppId = externalAppId;
        theDialer.dialUri(externalAppId, useExternalAppUI, audibleFeedback);
    }

    protected void sendDigitsUri(String dialString, String externalAppId, int audibleFeedback)
    {
        if(  TraceDefaults.checkLevel(Level.DEBUG)  )
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "XsiResponse::sendDigitsUri--(externalAppId:"  + externalAppId
                                                          + ",audibleFeedback:" + audibleFeedback
                                                          + ")\n");
        theDialer.sendDigitsUri(dialString, externalAppId, audibleFeedback);
    }

    protected void dial(String directoryNumber)        { theDialer.dial(directoryNumber); }

    protected void dial(int lineInstance)              { theDialer.dial(lineInstance); }

    /**
     * Holds at most one dial reservation for the current dial string, created when a non-empty
     * string is set and released when it is cleared or disposed; its callbacks close or defocus
     * the application.
     */
    final private class Dialer implements DialReservationIF
    {
        private DialReservationProxy dialerReservation;
        private String dialString;

        void setDialString(String aDialString)
        {
            // The string is stored and passed to any reservation before initialize or dispose
            // runs, so an existing reservation sees the new value.
            dialString = aDialString;
            if(dialerReservation != null)
            {
                dialerReservation.setDialString(aDialString);
            }
            if(aDialString.equals("") != true)
            {
                initialize();
            }
            else
            {
                dispose();
            }
        }

        void initialize()
        {
            // Creates the reservation only once, and only for a non-empty string.
            if((dialerReservation == null) &&
               (dialString != null) &&
               dialString.equals("") != true)
            {
               dialerReservation = new DialReservationProxy(this, getApplicationProxy());
               dialerReservation.initialize();
               dialerReservation.setDialString(dialString);
            }
        }

        void dispose()
        {
            // Clears the string as well as the reservation, so a later initialize does nothing
            // until a new string is set.
            if(dialerReservation != null)
            {
               dialerReservation.dispose();
               dialerReservation = null;
            }
            dialString = null;
        }

        void pause()
        {
            if(dialerReservation != null)
            {
                dialerReservation.pause();
            }
        }

        void resume()
        {
            // Resumes only when a dial string is still held.
            if(dialString != null)
            {
                if(dialerReservation != null)
                    dialerReservation.resume();
            }
        }

        public void callComplete()
        {
			if(  TraceDefaults.checkLevel(Level.INFO) )
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "Call complete");
            // Without an external app id a finished call releases the dialer and closes the
            // application; with one, the application stays open.
            if(externalAppId == null || externalAppId.length() == 0)
            {
               dispose();
               getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            }
        }
        public void callBusy( Component busyComponent) {}
        public void callRestricted() {}
        public void setExternalAppId(String externalAppId)
        {
            XsiResponse.this.externalAppId = externalAppId;
        }
        public void callError()
        {
            // Shows the cancelled-autodial notice, then gives up focus.
            getApplicationProxy().startNotification(PhraseTags.getPhraseText(PhraseTags.AUTODIAL_CANCELLED)
                                       , 3000
                                       , 5);
            getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.DIAL_FEATURE_INACTIVE);
        }
        public void emptyStrDialed()
        {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        }
        public void register()
        {
            if( dialerReservation != null ) dialerReservation.register();
        }


        /**
         * Subscriptions go through the outer response and so reach its component proxy.
         */
        public InterfaceProxy subscribe(MessageFamily family, MessageSink sink)
        {
            return XsiResponse.this.subscribe(family, sink);
        }
        public void unsubscribe(InterfaceProxy proxy)
        {
            XsiResponse.this.unsubscribe(proxy);
        }

        void dial()
        {
            if(dialerReservation != null)
            {
               // Dials on the line the call UI selects.
               int lineIndex = CallUi.getCallUIModel().getLineIndexToDialWith();
               dialerReservation.dialEnblocOnLine(lineIndex,dialString);
            }
        }
        void dialUri(String externalAppId, int useExternalAppUI, int audibleFeedback)
        {
            if(  TraceDefaults.checkLevel(Level.DEBUG) )
                  TraceDefaults.traceInterface.debug(getClass().getName(), "?", "XsiResponse::Dialer::dialUri--(externalAppId:"   + externalAppId
                                                              + ",useExternalAppUI:" + useExternalAppUI
                                                              + ",audibleFeedback:" + audibleFeedback
                                                              + ")\n");
            if(dialerReservation != null)
            {
                dialerReservation.dialUri(dialString, externalAppId, useExternalAppUI, audibleFeedback);
            }
        }
        void sendDigitsUri(String dialString, String externalAppId, int audibleFeedback)
        {
            if(  TraceDefaults.checkLevel(Level.DEBUG)  )
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "XsiResponse::Dialer::sendDigitsUri--(externalAppId:"  + externalAppId
                                                              + ",audibleFeedback:" + audibleFeedback
                                                              + ")\n");

            if(dialerReservation != null)
            {
                dialerReservation.sendDigitsUri(dialString,
                                 externalAppId,
                                 audibleFeedback);
            }
        }

        void dial(String directoryNumber)
        {
           // Requires a reservation, so a non-empty dial string must have been set first.
           dialerReservation.dialEnbloc(dialString,directoryNumber);
        }

        void dial(int lineInstance)
        {
           dialerReservation.dialEnblocOnLine(lineInstance,dialString);
        }
    }

    final boolean isOpened()
    {
        return theComponentProxy.isOpened();
    }

    final void openChild(String childName)
    {
        // Opening a child stops the refresh timer and pauses auto-dial so neither acts behind the
        // child screen.
        stopRefreshTimer();
        theDialer.pause();
        theComponentProxy.openChild(childName);
    }
 
     final void openMe()
    {
      theComponentProxy.openMe();
    }

    final void deferFeature(Feature feature, int action)
    {
        theComponentProxy.deferFeature(feature, action);
    }

    final void backspace()
    {
        theComponentProxy.backspace();
    }

    final void onProcessResponse()
    {
        // When needOpen is false the result went elsewhere: softkeys are only rebuilt, and the
        // flag is reset for the next response.
        if(needOpen)
        {
            theComponentProxy.onProcessResponse();
        }
        else
        {
            if(xsiDispObject != null)
            {
                processSoftKeys(xsiDispObject.getSoftKeys());
            }
            needOpen = true;
        }
    }

    final Feature getFeature()
    {
        return theComponentProxy.getFeature();
    }
   
    final String getName()
    {
        return theComponentProxy.getName();
    }

    final void update(int type)
    {
        theComponentProxy.notifyUpdateToView(type);
    }

    final void setImages(Vector images)
    {
        theComponentProxy.setImages(images);
    }

    private String getSoftkeyUri(String name)                       
    { 
        // Builds the softkey URI compared in getFeatures, e.g. "Select" gives "SoftKey:Select".
        return "SoftKey:" + name;
    }


    final void processSoftkeyUri(String softkeyUri)
    {

        // Unknown names fall through to Next: for example "SoftKey:Update" runs processRefresh
        // like the timer does.
        if(softkeyUri.startsWith("SoftKey:") )
        {

            int i = "SoftKey:".length();
            
            String softkeyName = softkeyUri.substring(i, softkeyUri.length());
            
            if(softkeyName.equals("Submit") || softkeyName.equals("Search"))
            {
              featureInvoked(Features.createApplicationFeature(Features.SUBMIT), 0);
            }
            else if(softkeyName.equals("<<"))
            {
                featureInvoked(Features.createApplicationFeature(Features.BKSP), 0);
            }
            else if ( softkeyName.equals("Exit") || softkeyName.equals("Back"))
            {
                featureInvoked(Features.createApplicationFeature(Features.EXIT), 0);
            }
            else if (softkeyName.equals("Select"))
            {
                featureInvoked(Features.createApplicationFeature(Features.SELECT), 0);
            }
            else if (softkeyName.equals("Cancel"))
            {
                featureInvoked(Features.createApplicationFeature(Features.CANCEL), 0);
            }
            else if (softkeyName.equals("EditDial"))
            {
                featureInvoked(Features.createApplicationFeature(Features.EDIT_DIAL), 0);
            }
            else if (softkeyName.equals("Dial"))
            {
                featureInvoked(Features.createApplicationFeature(Features.DIAL), 0);
            }
            else
            {
                featureInvoked(Features.createApplicationFeature(Features.NEXT), 0);
            }
        }
    }
   


   void setIsReplacementChild( boolean newvalue )
   {
       isReplacementChild = newvalue;
   }





   /*Null-safe wrapper around the HTTP client response*/
   final class MyHttpClientResponse
   {
      /**
       * Defaults when there is no response: expired, empty URL and paths, no refresh timer or URL,
       * refresh time 0, result type 1, mime 0.
       */
      private HttpClientResponse  httpResponse = null;

      MyHttpClientResponse( HttpClientResponse aHttpClientResponse )
      {
         httpResponse = aHttpClientResponse;
      }

      boolean isExpired( )
      {
         if( httpResponse != null )
         {
            return( httpResponse.isExpired() );
         }
         else
         {
            return( true );
         }
      }

      String getUrl( )
      {
         if( httpResponse != null )
         {
            return( httpResponse.getUrl() );
         }
         else
         {
            return( "" );
         }
      }

      boolean haveRefreshTimer( )
      {
         if( httpResponse != null )
         {
            return( httpResponse.haveRefreshTimer() );
         }
         else
         {
            return( false );
         }
      }

      long getRefreshTime( )
      {
         if( httpResponse != null )
         {
            return( httpResponse.getRefreshTime() );
         }
         else
         {
            return( 0 );
         }
      }

      boolean haveRefreshUrl( )
      {
         if( httpResponse != null )
         {
            return( httpResponse.haveRefreshUrl() );
         }
         else
         {
            return( false );
         }
      }

      String getRefreshPath( )
      {
         if( httpResponse != null )
         {
            return( httpResponse.getRefreshPath() );
         }
         else
         {
            return( "" );
         }
      }

      int getResultType( )
      {
         if( httpResponse != null )
         {
            return( httpResponse.getResultType() );
         }
         else
         {
            return( 1 );
         }
      }

      int getMime( )
      {
         if( httpResponse != null )
         {
            return( httpResponse.getMime() );
         }
         else
         {
            return( 0 );
         }
      }

      String getResponseFileName( )
      {
         if( httpResponse != null )
         {
            return( httpResponse.getResponseFileName()  );
         }
         else
         {
            return( "" );
         }
      }

      boolean haveResponse( )
      {
         // Tells a real HTTP response from an empty wrapper; the replacement test and setFeatures
         // depend on it.
         if( httpResponse != null )
         {
            return( true );
         }
         else
         {
            return( false );
         }
      }
   }

   /**
    * Empty hooks; key handlers return false to report the key as not consumed.
    */
   protected void onExternalAppEventHandler(int eventType)
   {
   }

    protected boolean processKeyDownEvent(KeypadKey keyCode)
    {
        return false;
    }

    protected boolean processKeyUpEvent(KeypadKey keyCode)
    {
        return false;
    }


    ////////////////////////////////////////////////////////////
    //
    // Show an error message as a text screen
    //
    ////////////////////////////////////////////////////////////
    private void displayErrorTextResponse( String msg )
    {

        // While the application is inactive the message is only logged and no screen is built.
        if( theComponentProxy.getApplicationProxy().isApplicationActive() == false )
        {
            if( TraceDefaults.checkLevel(Level.NOTICE) )
                TraceDefaults.traceInterface.notice(getClass().getName(), "XsiResponse::displayErrorTextResponse", " Invalid data: " + msg);
            return;
        }

        boolean updateSoftkeys = false;
        StringBuffer buf = new StringBuffer( "<CiscoIPPhoneText" );
        // Carrying the current app id keeps the error screen in the same application, so the app
        // id check in processResponse does not hand it to a launch request.
        if( getCurrentXsiResponse().xsiDispObject != null && getCurrentXsiResponse().xsiDispObject.getAppId().length() > 0 )
        {
            buf.append( " appId='" ).append( XmlUtil.encode( getCurrentXsiResponse().xsiDispObject.getAppId() ) ).append( "'" );
        }
        buf.append( "><Title></Title><Prompt>"
                + "</Prompt><Text>"
                + XmlUtil.encode( msg )
                + "</Text></CiscoIPPhoneText>" );

        XmlParser parser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);
        try
        {
            // The message is parsed as a text object, always using utf-8.
            XmlDocument document = parser.parseString(buf.toString(), true, "utf-8");
            if( document != null )
            {
               Class xmlClass = document.getClass();
               if(xmlClass == XmlTextObject.class)
               {
                   XmlTextObject xmlObject = (XmlTextObject)document;
                  XsiTextResponse xsiResponse = new XsiTextResponse(xsiRequestor, null, xmlObject);
                  processResponse(xsiResponse);

                  // Cleared after the error screen is processed, so it no longer forces
                  // replacement of the next response.
                  isGraphObjWithInvalidURL = false;
            }
         }
      }
      catch (XmlParserException e)
      {
          TraceDefaults.traceInterface.error(getClass().getName(), "XsiResponse::displayErrorTextResponse", "Error Parsing Not Supported text:"+msg);         
      }

   }


    public List getModeInfoItemsList()
    {
        // Type 8 adds the text as one mode-info item; type 7 and other types add none.
        DoublyLinkedList list = new DoublyLinkedList();
        XsiTextResponse xsiTextResponse = null;
        XsiInputResponse xsiInputResponse = null;
        switch(getResponseType())
        {
            case 7:
                xsiInputResponse = (XsiInputResponse)this;
                break;
            case 8:

                xsiTextResponse = (XsiTextResponse)this;
                ModeInfoIF.ModeInfoItemData data = new ModeInfoIF.ModeInfoItemData();
                data.name = xsiTextResponse.getText();
                list.add(data); 
                break;
        }
        // Returns null instead of an empty list.
        return (list.size() > 0) ? list : null;
	}


    /*Refresh the softkeys when the call features setting changes*/
    class CallFeaturesListener implements IPropertyListener
    {
        public void propertyAdded(Property property){};
        public void propertyRemoved(Property property){};
        public void propertyChanged(Property property)
        {
            // Any change to the call-features property recomputes which dial softkeys are enabled
            // and pushes the updated set to the display.
            setDynamicFeatures(getFeatures());
        }
    }
    /**
     * Added in activate and removed in deactivated and dispose; dispose also clears this field.
     */
    protected IPropertyListener thePropertyListener = new CallFeaturesListener();
}
