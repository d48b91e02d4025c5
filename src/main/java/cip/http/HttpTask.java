/*
 * Runs the HTTP module. Each public request or setting call packs its arguments into an
 * HttpMessage and enqueues it on the HttpSink queue; sinkMessage later unpacks the message by type
 * and calls NativeHttpTask or a local helper. A static table of ten session slots, guarded by
 * LIST_SYNC, hands out HttpClientConnection objects, revokes the least recently used busy session
 * once eight or more slots are occupied, and routes finished responses back to their connection.
 * onLoad pushes the initial device property values and registers a listener that re-sends them
 * when they change, checking URLs against DNS and the IP mode once the system is running.
 * onPreload must run before any of this, because every update goes through the sink it creates.
 */
package cip.http;

import cip.cfg.DeviceNetworkCapabilities;
import cip.io.FileSystem;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringListProperty;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.srvc.Url;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageQueue;
import cip.sys.MessageSink;
import cip.sys.Module;
import cip.sys.ParamMessage;
import cip.sys.SystemManager;
import cip.sys.SystemThread;

import java.io.File;

public class HttpTask extends Module implements IHttp 
{
    /**
     * Lock for httpSessionList and for the session-state checks in getClientConnection,
     * closeConnectionHelper and requestDoneHelper. The list is static, so this single static lock
     * covers it no matter which instance is running.
     */
    private static  Object LIST_SYNC = new Object();
    // All JVMs should have a unique instance of this class.
    private static HttpTask taskInstance;

    /**
     * Becomes true once ensureSystemUrlIsValid has checked a URL while the system was running with
     * a valid IP stack. While it is false, each IP-stack or system-state change makes the listener
     * re-run the proxy and authentication URL branches.
     */
    private static boolean systemUrlsValidated = false;

    /**
     * Read into every new HttpClientConnection by getClientConnection. setProxyServerUrlValidity
     * clears it for a null or empty proxy URL and sets it back to true for anything else.
     */
    private static boolean proxyServerUrlIsValid = true;
    
    /**
     * The null result that ensureSystemUrlIsValid returns for a rejected URL.
     * setProxyServerUrlValidity compares against it with ==, which matches exactly the null case.
     */
    private static final String SERVICE_URL_INVALID = null;
    
    /**
     * One listener serves every property that onLoad subscribes to and chooses its branch by
     * property name. Each branch ends in a call that enqueues a message or re-reads settings, so
     * no native call runs on the thread that fired the change.
     */
    private IPropertyListener thePropertyListener = new IPropertyListener()
    {
        // Holds the last value seen from the user-locale charset property. It starts empty, so a
        // unicode-support change that arrives before any charset change sends "utf-8,;q=0.8".
        private String charset = "";
        // Chooses which form buildAcceptCharsetString produces; it starts true, which selects the
        // form that prefers UTF-8.
        private boolean unicodeSupported = true;

        public void propertyChanged(Property property)
        {
            String name = property.getName();

            // Rebuilds the Accept-Charset string from the stored charset and flag and enqueues it.
            // The changed property's value is not read in this branch.
            if(name.equals("device.callagent.unicodesupported"))
            {
                taskInstance.updateUserLocaleCharSet(buildAcceptCharsetString());
            }
            else if (name.equals("device.settings.config.tlsresumptiontimer")) {
                // The cast relies on the TLS timer being an IntegerProperty, the same type onLoad
                // looks it up as.
                int val = ((IntegerProperty)property).getValue() ;
                taskInstance.setTLSResumptionTimer(val);

                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug ("HttpTask","?",
                            " TLS resumption timer property changed, value="+val);
                }           
            }            
            else if (name.equals("device.settings.config.vendorconfig.webaccess"))
            {
                // All three web settings lead to updateServerMode, which re-reads every one of
                // them. The mode sent therefore reflects the current combination of settings, not
                // only the property that changed.
                TraceDefaults.traceInterface.error("HttpTask","?","Web Access property changed");
                taskInstance.updateServerMode();
            }
            else if (name.equals("device.settings.config.vendorconfig.webprotocol"))
            {
                TraceDefaults.traceInterface.error("HttpTask","?","Web Protocol property changed");
                taskInstance.updateServerMode();
            }
            else if (name.equals("device.settings.config.vendorconfig.webadmin"))
            {
                TraceDefaults.traceInterface.error("HttpTask","?","Web Admin property changed");
                taskInstance.updateServerMode();
            }
            else if (name.equals("device.settings.fullyregistered"))
            {
                // Only a change to true is forwarded to the native layer; a change to false does
                // nothing here.
                boolean value = ((BooleanProperty)property).getValue();
                if (value)
                {
                	if (TraceDefaults.checkLevel(Level.INFO))
                		TraceDefaults.traceInterface.info("HttpTask", "?", "FullyRegistered [TRUE], Calling NativeHttpTask.onFullyRegistered()");
                	
                    taskInstance.onFullyRegistered();
                }
            }
            else if(name.equals("device.settings.network.ipstacksstate") || name.equals("device.system.systemstate"))
            {
                // Until a URL check has run with the system up and an IP stack valid, each network
                // or system-state change replays the proxy and authentication URL branches below.
                // This lets both URLs be validated and re-sent as soon as conditions allow; once
                // systemUrlsValidated is true these events do nothing.
                if(!systemUrlsValidated)
                {
                    thePropertyListener.propertyChanged(proxyUrlProperty);
                    thePropertyListener.propertyChanged(authenticationUrlProperty);
                }
            }
            else
            {
                // Every other property name is treated as a StringProperty. The admin-password
                // property that onLoad subscribes to reaches this branch too, matches none of the
                // names and causes no action.
                StringProperty sProperty = (StringProperty) property;

                if (name.equals("device.settings.config.authenticationurl"))
                {
                    taskInstance.updateAuthUrl();
                }
                else if (name.equals("device.settings.config.proxyserverurl"))
                {
                    String url = sProperty.getValue();
                    if(url.length() > 0 && url.indexOf("//") < 0)
                        url ="http://"+url;
                    // Validation may turn the URL into null. The validity flag is recorded from
                    // that result before the URL is sent, so connections created afterwards see
                    // the new flag.
                    url = ensureSystemUrlIsValid("PROXY URL",url);
                    setProxyServerUrlValidity(url); 
                    taskInstance.updateProxyServerURL(url);
                }
                else if (name.equals("device.settings.config.localization.userlocale.charset"))
                {
                    // The charset is stored first so that the rebuilt header includes it. For
                    // example, with unicode support on and charset "iso-8859-1" the header becomes
                    // "utf-8,iso-8859-1;q=0.8".
                    this.charset = sProperty.getValue();
                    taskInstance.updateUserLocaleCharSet(buildAcceptCharsetString());
                }
                else if (name.equals("device.settings.config.localization.userlocale.languagecode"))
                {
                    taskInstance.updateUserLocaleLangCode(sProperty.getValue());
                }
            }
        }

        // With unicode support, UTF-8 comes first and the locale charset is given quality 0.8.
        // Without it, only the locale charset is sent.
        private String buildAcceptCharsetString()
        {
            return this.unicodeSupported ? "utf-8,"+this.charset+";q=0.8" :
                                           this.charset;
        }

        public void propertyRemoved(Property property) {
        }

        public void propertyAdded(Property property) {
        }

    };

    /**
     * Logs at WARN under the HttpTask tag, but only when that trace level is enabled.
     */
    private static void warn(String message)
    {
        if(TraceDefaults.checkLevel(Level.WARN))
            TraceDefaults.traceInterface.warn("HttpTask","?",message);
    }

    private static void notice(String message)
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
        	TraceDefaults.traceInterface.notice("HttpTask","?", message);
    }

    /**
     * Message family carried by every HttpMessage built in this file. It reports ID 1024 and
     * creates IHttp.Proxy objects for the queue framework.
     */
    private static final MessageFamily FAMILY = new MessageFamily() {

        public short getID()
        {
            return 1024;
        }

        public InterfaceProxy createProxy(MessageSink proxySink)
        {
            return new IHttp.Proxy(proxySink);
        }
    };

    /**
     * Properties cached for the listener's replay branch and for ensureSystemUrlIsValid. onLoad
     * sets them, and updateAuthUrl also refreshes the authentication one, so all of them stay null
     * until onLoad runs.
     */
    private static StringProperty proxyUrlProperty;
    private static StringProperty authenticationUrlProperty;
    private static IpStacksStateProperty ipStacksStateProperty;
    private static IntegerProperty systemStateProperty;

    public static HttpTask getInstance() {
        return taskInstance;
    }

    /**
     * A result of 0 is logged as a startup error; any other value causes no action.
     */
    public static void initialized(int res) {
        if (res == 0) {
            if (TraceDefaults.checkLevel (Level.ERROR)) {
                TraceDefaults.traceInterface.error("HttpTask", "?", "HTTP Error Starting");
            }
        }
    }

    /**
     * Session slot states are 1 (busy) and 2 (pending release). The public HTTP_* values are
     * separate bits OR-ed into the mode built by updateServerMode; they share numbers with the
     * states but are unrelated to them.
     */
    private static final int SESSION_BUSY             = 1;
    public static final int HTTP_HTTPS_ENABLED       = 1;
    public static final int HTTPS_ENABLED             = 2;
    private static final int SESSION_PENDING_RELEASE  = 2;
    public static final int HTTP_HTTPS_DISABLED      = 0;

    /**
     * Number of SystemThreads that onPreload starts; each one hands its thread to
     * NativeHttpTask.startClientWorkingThread.
     */
    private static final int MAX_CLIENT_WORKING_THREADS = 4;
    
    /**
     * When true, getClientConnection and closeConnectionHelper log a dump of the session table on
     * entry and on exit.
     */
    private static boolean runtimeDebugsOn = false;

    /**
     * Created in onPreload. Every public update method sends through it, so calling one of them
     * before onPreload throws NullPointerException.
     */
    private HttpSink theSink;

    /**
     * Queue proxy built in onPreload and removed in onUnload; getInterface returns it for requests
     * for IHttp.
     */
    private IHttp httpInterface;

    /**
     * Publishes this object as the task instance and allocates the ten-slot session table with
     * every slot empty. Both are static, so constructing a second HttpTask replaces the instance
     * and discards the existing table.
     */
    public HttpTask()
    {
        taskInstance = this;

        httpSessionList = new HttpSessionInfo[10];

        for (int i = 0; i < httpSessionList.length; i++) {
            httpSessionList[i] = null;
        }
    }

    /**
     * Callers asking for IHttp get the queue proxy rather than this object, so their calls pass
     * through the queue manager. Requests for any other interface are answered by Module.
     */
    public Interface getInterface(Class interfaceClass)
    {
        return (interfaceClass.equals(IHttp.class)) ? httpInterface :
        super.getInterface(interfaceClass);
    }

    /**
     * Setup runs only if Module's preload succeeded, and that result is returned unchanged. The
     * trace category is registered first so later steps can trace, and the sink is created before
     * the native layer is initialised and the worker threads start.
     */
    public boolean onPreload()
    {
        boolean success = super.onPreload();

        if(success)
        {
            TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
            // The proxy dispatches IHttp calls back into this object through IHttp.Dispatcher, so
            // external callers reach the same enqueueing methods.
            httpInterface = (IHttp)getQueueManager().createProxy(new IHttp.Dispatcher(this),IHttp.FAMILY);       
            SystemManager.registerService(IHttp.class, this);   
            theSink = new HttpSink();
            NativeHttpTask.init(16);

            // Starts MAX_CLIENT_WORKING_THREADS threads. threadIndex is a final copy of the loop
            // counter so the anonymous class can capture it for its trace line.
            for(int i=0; i<MAX_CLIENT_WORKING_THREADS; i++)
            {
                final int threadIndex = i;
                new SystemThread(this,"HttpClientWorkingThread")
                {
                    // The lifecycle hooks do nothing; all of the thread's work is the single
                    // native call in onRun.
                    protected boolean onInitialize(){ return true; }
                    protected void onUninitialize(){}
                    protected void provokeShutDown(){}

                    protected void onRun()
                    {
                        System.out.println("==>>! woringThread#=" + threadIndex + 
                                ".ID=" + Thread.currentThread().getName() + "   " + Thread.currentThread());
                        NativeHttpTask.startClientWorkingThread();
                    }
                }.start();
            }
    }
        return success;
    }

    /**
     * Converts queued HttpMessages back into calls. sendMessage places a message on a queue built
     * with this sink as its target, and sinkMessage unpacks the parameters according to the
     * message type.
     */
    class HttpSink implements MessageSink
    {
        protected MessageQueue queue;

        HttpSink()
        {
            queue = new MessageQueue(HttpTask.this, "HttpQueue",
            this, 5,
            5, true);
        }

        /**
         * Parameter positions must match the HttpMessage constructor used for each type. For
         * MAKE_REQUEST_TYPE, param1 is the connection, 2 the session id, 3 the request type, 4 the
         * URL, 5 the host name, 6 the mime type, 7 the file name and 8 the input tag. Types with
         * no branch are only logged.
         */
        public void sinkMessage(Message message)
        {
            HttpMessage httpMessage = (HttpMessage)message;

            // For UPDATE_SERVLET_TYPE, param5 is the CookiesObject built by the seven-argument
            // constructor. It is split back into its names and values arrays for the native call.
            if (httpMessage.getID() == HttpMessage.UPDATE_SERVLET_TYPE) {
            	PackageConstants.traceInfo ("UPDATE_SERVLET_TYPE: " +
            			Thread.currentThread());
                NativeHttpTask.updateServletRequest
                (((Integer)httpMessage.getParam1()).intValue(),
                        ((Integer)httpMessage.getParam2()).intValue(),
                        ((Integer)httpMessage.getParam3()).intValue(),
                        ((Integer)httpMessage.getParam4()).intValue(),
                        ((IHttp.CookiesObject)httpMessage.getParam5()).names,
                        ((IHttp.CookiesObject)httpMessage.getParam5()).values
                );
            }
            else if ( httpMessage.getID()  == HttpMessage.MAKE_REQUEST_TYPE) {
            	PackageConstants.traceInfo ("MAKE_REQUEST_TYPE: " +
            			Thread.currentThread());
                // The file name and input tag may be null when the caller passes none; null is
                // carried through to makeRequestHelper as is.
                makeRequestHelper((HttpClientConnection)httpMessage.getParam1(), ((Integer)httpMessage.getParam2()).intValue(),
                        ((Integer)httpMessage.getParam3()).intValue(), 
                        (String)httpMessage.getParam4(),
                        (String)httpMessage.getParam5(),
                        ((Integer)httpMessage.getParam6()).intValue(),
                        (httpMessage.getParam7() == null) ? null : (String)httpMessage.getParam7(),
                                (httpMessage.getParam8() == null) ? null : (String)httpMessage.getParam8());
            }
            else if ( httpMessage.getID()  == HttpMessage.AUTH_REQUEST_TYPE) {
            	PackageConstants.traceInfo ("AUTH_REQUEST_TYPE: " +
            			Thread.currentThread());
                // Param1 is the HttpClientResponse given to doAuthentication. It is passed to the
                // native layer as a plain Object together with the session id, request type and
                // credentials.
                NativeHttpTask.doAuthentication(httpMessage.getParam1(), ((Integer)httpMessage.getParam2()).intValue(),
                        ((Integer)httpMessage.getParam3()).intValue(), 
                        (String)httpMessage.getParam4(),
                        (String)httpMessage.getParam5());
            }
            else if ( httpMessage.getID()  == HttpMessage.CUSTOM_HEADER_REQUEST_TYPE) {
            	PackageConstants.traceInfo ("CUSTOM_HEADER_REQUEST_TYPE: " +
            			Thread.currentThread());

                NativeHttpTask.setCustomHttpHeaders(
                        (String)httpMessage.getParam1());
            }
            else if (httpMessage.getID() == HttpMessage.ACCEPT_HEADER_REQUEST_TYPE) {
            	PackageConstants.traceInfo ("ACCEPT_HEADER_REQUEST_TYPE: " +
            			Thread.currentThread());
                NativeHttpTask.setAcceptHeader((String)httpMessage.getParam1());
            }
            else if ( httpMessage.getID()  == HttpMessage.CLOSE_CONNECTION_REQUEST_TYPE) {
            	PackageConstants.traceInfo ("CLOSE_CONNECTION_REQUEST_TYPE: " +
            			Thread.currentThread());
                // The close is done by closeConnectionHelper, which frees the native request and
                // empties the session slot under LIST_SYNC.
                closeConnectionHelper(((Integer)httpMessage.getParam1()).intValue());
            }
            else if ( httpMessage.getID() == HttpMessage.CANCEL_REQUEST_TYPE) {
            	PackageConstants.traceInfo ("CANCEL_REQUEST_TYPE: " +
            			Thread.currentThread());
                NativeHttpTask.cancelRequestFromHttp(((Integer)httpMessage.getParam1()).intValue());
            }
            else if (httpMessage.getID() == HttpMessage.UPDATE_CGI_TYPE) {
            	PackageConstants.traceInfo ("UPDATE_CGI_TYPE: " +
            			Thread.currentThread());
                // The three ints come from the four-argument constructor: connection id, send
                // buffer pointer and send buffer size.
                NativeHttpTask.updateCgiRequest(
                        ((Integer)httpMessage.getParam1()).intValue(),
                        ((Integer)httpMessage.getParam2()).intValue(),
                        ((Integer)httpMessage.getParam3()).intValue());
            }
            else if (httpMessage.getID() == HttpMessage.CHANGE_TOS_TYPE) {
            	PackageConstants.traceInfo ("CHANGE_TOS_TYPE: " +
            			Thread.currentThread());

                NativeHttpTask.changeTos(((Integer)httpMessage.getParam1()).intValue());
            }
            else if (httpMessage.getID() == HttpMessage.REQUEST_DONE_TYPE) {
            	PackageConstants.traceInfo ("REQUEST_DONE_TYPE: " +
            			Thread.currentThread());
                // On this path a completed response reaches requestDoneHelper on the queue. The
                // static requestDone instead calls requestDoneHelper directly on its caller's
                // thread.
                requestDoneHelper((HttpClientResponse)httpMessage.getParam1());
            }
            else if (httpMessage.getID() == HttpMessage.CHANGE_SERVER_MODE) {
            	PackageConstants.traceInfo ("CHANGE_SERVER_MODE: " +
            			Thread.currentThread() + "tomlin to mode = "+
            			((Integer)httpMessage.getParam1()).intValue());

                // The value is the bit mask built by updateServerMode, for example 7 when web
                // access, mode bit 2 and web admin are all set.
                NativeHttpTask.changeHttpServerMode(
                		((Integer)httpMessage.getParam1()).intValue());
            }
            else if (httpMessage.getID() == HttpMessage.UPDATE_USER_LOCALE_CHARSET) {
            	PackageConstants.traceInfo ("UPDATE_USER_LOCALE_CHARSET: " +
            			Thread.currentThread());

                NativeHttpTask.updateUserLocaleCharSet((String)httpMessage.getParam1());
            }
            else if (httpMessage.getID() == HttpMessage.UPDATE_MAC_ID) {
            	PackageConstants.traceInfo ("UPDATE_MAC_ID: " +
            			Thread.currentThread());

                NativeHttpTask.updateMacId((String)httpMessage.getParam1());
            }
            else if (httpMessage.getID() == HttpMessage.SET_TLS_RESUMPTION_TIMER) {
            	PackageConstants.traceInfo ("SET_TLS_RESUMPTION_TIMER: " +
            			Thread.currentThread());

                NativeHttpTask.setTLSResumptionTimer(((Integer)httpMessage.getParam1()).intValue());
            }
            else if (httpMessage.getID() == HttpMessage.UPDATE_AUTH_URL) {
            	PackageConstants.traceInfo ("UPDATE_AUTH_URL: " +
            			Thread.currentThread());

                NativeHttpTask.updateAuthenticationURL((String)httpMessage.getParam1());
            }
            else if (httpMessage.getID() == HttpMessage.UPDATE_PROXY_URL) {
            	PackageConstants.traceInfo ("UPDATE_PROXY_URL: " +
            			httpMessage.getParam1() + " " + Thread.currentThread());

                NativeHttpTask.updateProxyServerURL ((String)httpMessage.getParam1());
            }
            else if (httpMessage.getID() == HttpMessage.UPDATE_LANG_CODE) {
            	PackageConstants.traceInfo ("UPDATE_LANG_CODE: " +
            			Thread.currentThread());
            	
              NativeHttpTask.updateUserLocaleLangCode (
            		  (String)httpMessage.getParam1());
            }
            else if (httpMessage.getID() == HttpMessage.ON_FULLY_REGISTERED) {
            	PackageConstants.traceInfo ("ON_FULLY_REGISTERED: " +
            			Thread.currentThread());
            	
              NativeHttpTask.onFullyRegistered();
            }
            else {
            	PackageConstants.traceWarn ("Unrecognized HttpTask type: " +
            			httpMessage.getID());
            }
        }

        /**
         * Only enqueues the message. The work happens later, when the queue delivers the message
         * to sinkMessage.
         */
        protected void sendMessage(HttpMessage msg)
        {
            queue.sinkMessage(msg);
        }

        protected void shutdown()
        {
            queue.dispose();
        }
    }

    /**
     * Carries one request through the queue. Each constructor fixes which getParamN holds which
     * value, and sinkMessage reads the values back from the same positions; ints are boxed as
     * Integer here and unboxed there with intValue.
     */
    static final class HttpMessage extends ParamMessage
    {
        static final short UPDATE_SERVLET_TYPE = 0;
        static final short MAKE_REQUEST_TYPE = 1;
        static final short AUTH_REQUEST_TYPE = 2;
        static final short CUSTOM_HEADER_REQUEST_TYPE = 4;
        static final short ACCEPT_HEADER_REQUEST_TYPE = 5;
        static final short CLOSE_CONNECTION_REQUEST_TYPE = 6;
        static final short CANCEL_REQUEST_TYPE = 7;
        static final short UPDATE_CGI_TYPE = 8;
        static final short CHANGE_TOS_TYPE = 9;
        static final short REQUEST_DONE_TYPE = 10;
        static final short UPDATE_USER_LOCALE_CHARSET = 11;
        static final short CHANGE_SERVER_MODE = 12;
        static final short UPDATE_AUTH_URL = 13;
        static final short UPDATE_PROXY_URL = 14;
        static final short UPDATE_LANG_CODE = 15;
        static final short UPDATE_MAC_ID = 16;
        static final short ON_FULLY_REGISTERED = 17;
        static final short SET_TLS_RESUMPTION_TIMER = 18;
        /**
         * sinkMessage has no branch for this type, so a message carrying it would only be logged
         * as unrecognized.
         */
        static final short UPDATE_QED_CONTROLLED_ADMIN_PASSWORD = 19;

        /**
         * Params 1 to 4 are the session id, request type, mime type and content-type override;
         * param5 bundles both cookie arrays into one object.
         */
        HttpMessage(short type, int sessionId, int httpRequestType,
                int mimeType, int overrideDAContentType, String[] cookieNames,
                String[] cookieValues)
        {
            super(HttpTask.FAMILY, null, type, new Integer(sessionId),
                    new Integer(httpRequestType), new Integer(mimeType),
                    new Integer(overrideDAContentType),
                    new IHttp.CookiesObject(cookieNames, cookieValues));
        }

        /**
         * Used by updateCgiRequest; the values land in params 1 to 3.
         */
        HttpMessage(short type, int conId, int sendBufferPointer, int sendBufferSize)
        {
            super(HttpTask.FAMILY, null, type, new Integer(conId),
                    new Integer(sendBufferPointer), new Integer(sendBufferSize));
        }

        /**
         * Used for every single-string setting: charset, authentication URL, proxy URL, language
         * code, MAC id, custom headers and accept header.
         */
        HttpMessage(short type, String value)
        {
            super(HttpTask.FAMILY, null, type, value);
        }

        /**
         * Used by the instance requestDone; the response is param1.
         */
        HttpMessage(short type, HttpClientResponse clientResponse)
        {
            super(HttpTask.FAMILY, null, type, clientResponse);
        }

        /**
         * Carries no parameters; used by onFullyRegistered.
         */
        HttpMessage(short type)
        {
            super(HttpTask.FAMILY, null, type);
        }

        /**
         * Single-int form, used for the server mode, TOS, TLS timer, and the session ids passed to
         * cancel and close.
         */
        HttpMessage(short type, int value)
        {
            super(HttpTask.FAMILY, null, type, new Integer(value));
        }

        /**
         * The argument order matches the positions that the MAKE_REQUEST_TYPE branch of
         * sinkMessage reads.
         */
        HttpMessage(short type, HttpClientConnection connection,
                int sessionId, int requestType, String url,
                String hostname, int mime, String fileName,
                String inputTag)
        {
            super(HttpTask.FAMILY, null, type, connection, new Integer(sessionId),
                    new Integer(requestType), url, hostname, new Integer(mime),
                    fileName, inputTag);
        }

        /**
         * The argument order matches the AUTH_REQUEST_TYPE branch: response, session id, request
         * type, user name, password.
         */
        HttpMessage(short type, HttpClientResponse clientResponse,
                int sessionId, int requestType, String username,
                String password)
        {
            super(HttpTask.FAMILY, null, type, clientResponse, new Integer(sessionId),
                    new Integer(requestType), username, password);
        }
    }

    /**
     * Re-reads the property instead of trusting a cached copy, which also refreshes
     * authenticationUrlProperty. It then validates the URL and enqueues it, so a rejected URL is
     * sent as null.
     */
    public void updateAuthUrl()
    {
        authenticationUrlProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.authenticationurl");
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?","auth url is " + authenticationUrlProperty.getValue());
        String authUrl = ensureSystemUrlIsValid("AUTHENTICATION URL",
                authenticationUrlProperty.getValue());
        taskInstance.updateAuthenticationURL(authUrl);
    }

    /**
     * Builds a bit mask from the current properties and enqueues it. Bit 1 is set when web access
     * is on, bit 2 is added when the protocol value is also 0, and bit 4 is set for web admin. For
     * example, access on with protocol 0 on a WLAN device with admin on gives 1|2|4 = 7, while
     * access off with admin on gives 4. A null property counts as off.
     */
    public void updateServerMode()
    {
    	TraceDefaults.traceInterface.notice("HttpTask", "?", "updateServerMode");
        BooleanProperty webAccessProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.webaccess");
        IntegerProperty webProtocolProperty =
            (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.webprotocol");
        BooleanProperty webAdminProperty =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.webadmin");

        int pageAccess = 0;
        if (webAccessProperty != null && webAccessProperty.getValue())
        {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","set webaccess to enabled");
            pageAccess |= HTTP_HTTPS_ENABLED;
            // A protocol value of 0 adds bit 2 on top of bit 1; any other value leaves only bit 1.
            if (webProtocolProperty != null && webProtocolProperty.getValue() ==
                0)
            {
                TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","set http and https to enabled");
                pageAccess |= HTTPS_ENABLED;
            }
        }

        /*
         * Web admin is enabled on WLAN capable devices when the web-admin
         * property is set or the device is in out-of-box state.
         */
        if (DeviceNetworkCapabilities.supportsWlan() &&
            ( (webAdminProperty != null && webAdminProperty.getValue() ) ||
                    isOutOfBoxOrFactoryReset()) ) {
            // Because of short-circuit evaluation, the file check in isOutOfBoxOrFactoryReset runs
            // only on WLAN-capable devices whose web-admin property is off or null.
            TraceDefaults.traceInterface.debug(this.getClass().getName(),"?","set webAdmin to enabled");
            pageAccess |= 4; // this indicates the webAdmin servlet is enabled
        }

        taskInstance.changeServerMode(pageAccess);
    }

    // returns true when the CIP is in out-of-box or has been reset to factory settings
    public static boolean isOutOfBoxOrFactoryReset() {
        // Decides by whether a config file exists. The name is "sip-", then the string form of the
        // hostname property object, then ".cnf.xml", resolved through FileSystem.getActualPath; a
        // missing file means out of box.
        StringProperty hostnameProperty =
                (StringProperty)SystemManager.getPropertyManager().getProperty(
                        "device.settings.network.hostname");
        String configFileName = FileSystem.getActualPath("sip-"+hostnameProperty +
        ".cnf.xml");
        File file = new File(configFileName);
        if (file.exists()) return false;
        else {
            TraceDefaults.traceInterface.debug("HttpTask","?","is out of box");
            return true;
        }
    }

    /**
     * Like the other public update methods that follow, this only enqueues a message; the native
     * call happens when sinkMessage handles it.
     */
    public void changeServerMode(int webAccessMode)
    {
        theSink.sendMessage(new HttpMessage(HttpMessage.CHANGE_SERVER_MODE,
                webAccessMode));
    }

    public void updateUserLocaleCharSet(String charSet)
    {
        theSink.sendMessage(new HttpMessage(HttpMessage.UPDATE_USER_LOCALE_CHARSET, charSet));
    }

    public void updateAuthenticationURL(String authUrl)
    {
        theSink.sendMessage(new HttpMessage(HttpMessage.UPDATE_AUTH_URL,
                authUrl));
    }

    public void updateMacId(String macId)
    {
        theSink.sendMessage(new HttpMessage(HttpMessage.UPDATE_MAC_ID,
                macId));
    }
    
    public void setTLSResumptionTimer (int sec) {
        theSink.sendMessage(new HttpMessage(HttpMessage.SET_TLS_RESUMPTION_TIMER,
                sec));
    }

    /**
     * Each call first resets validity to true and then clears it for null or an empty string. For
     * example, null gives false, "" gives false, and any other string gives true.
     */
    private void setProxyServerUrlValidity(String url){
        proxyServerUrlIsValid = true;
        if(url == SERVICE_URL_INVALID)
            proxyServerUrlIsValid = false;
        else if(url.equals(""))
            proxyServerUrlIsValid = false;
        if (TraceDefaults.checkLevel (Level.INFO))
        	TraceDefaults.traceInterface.info (this.getClass().getName(), "?",
        			"HttpTask.setProxyServerUrlValidity() " + proxyServerUrlIsValid);
    }

    public void updateProxyServerURL(String proxyUrl)
    {
        theSink.sendMessage (new HttpMessage(HttpMessage.UPDATE_PROXY_URL,
                proxyUrl));
    }
    
    public void updateUserLocaleLangCode(String langCode)
    {
        theSink.sendMessage (new HttpMessage(HttpMessage.UPDATE_LANG_CODE,
                langCode));
    }

    public void onFullyRegistered()
    {
        theSink.sendMessage (new HttpMessage(HttpMessage.ON_FULLY_REGISTERED));
    }

    /**
     * Queued counterpart of the static requestDone: the response reaches requestDoneHelper on the
     * queue rather than on the caller's thread.
     */
    public void requestDone(HttpClientResponse clientResponse)
    {
        theSink.sendMessage (new HttpMessage(HttpMessage.REQUEST_DONE_TYPE,
                clientResponse));
    }

    public void changeTOS (int inTos) {
        theSink.sendMessage (new HttpMessage (HttpMessage.CHANGE_TOS_TYPE, inTos));
    }
    public void updateCgiRequest (int conId, int sendBufferPointer,
            int sendBufferSize)
    {
        theSink.sendMessage(new HttpMessage(HttpMessage.UPDATE_CGI_TYPE,
                conId,
                sendBufferPointer, sendBufferSize));
    }

    public void updateServlet (int sessionId, int httpRequestType,
            int mimeType, int overrideDAContentType, String[] cookieNames,
            String[] cookieValues)
    {
        theSink.sendMessage(new HttpMessage(HttpMessage.UPDATE_SERVLET_TYPE,
                sessionId,
                httpRequestType, mimeType, overrideDAContentType,
                cookieNames, cookieValues));
    }

    public void cancelRequest (int sessionId)
    {
        theSink.sendMessage(new HttpMessage(HttpMessage.CANCEL_REQUEST_TYPE,
                sessionId));
    }

    public void setCustomHttpHeaders (String customHttpHeaders)
    {
        theSink.sendMessage(new HttpMessage(HttpMessage.CUSTOM_HEADER_REQUEST_TYPE,
                customHttpHeaders));
    }

    public void closeConnection (int sessionId)
    {
        theSink.sendMessage(new HttpMessage(HttpMessage.CLOSE_CONNECTION_REQUEST_TYPE,
                sessionId));
    }
    
    public void setAcceptHeader (String acceptHeader)
    {
    	theSink.sendMessage (new HttpMessage(HttpMessage.ACCEPT_HEADER_REQUEST_TYPE,
                acceptHeader));
    }

    /**
     * The response object is passed to native authentication unchanged, together with the session
     * id, request type and credentials.
     */
    public void doAuthentication (final HttpClientResponse clientResponse,
            int sessionId, int requestType, String username,
            String password) {
        theSink.sendMessage(new HttpMessage(HttpMessage.AUTH_REQUEST_TYPE,
                clientResponse,
                sessionId, requestType, username, password));
    }

    /**
     * The connection travels inside the message so that makeRequestHelper can attach the new
     * response to it.
     */
    public void makeRequest (final HttpClientConnection connection,
            int sessionId, int requestType, String url,
            String hostname, int mime, String fileName,
            String inputTag) {
        theSink.sendMessage(new HttpMessage(HttpMessage.MAKE_REQUEST_TYPE,
                connection,
                sessionId, requestType, url, hostname, mime,
                fileName, inputTag) );
    }
    
    /**
     * Allocates a session slot and its connection for a requestor. One pass counts occupied slots,
     * finds the first empty slot and finds the busy slot with the oldest lastUseTime; on equal
     * times the lower index is kept because the comparison is strict. Returns null for a null
     * requestor or when no slot is empty.
     */
    public static HttpClientConnection getClientConnection(final IRevocableHttpRequestor.Proxy requestor)
    {            
        int firstFreeSessionID = -1;
        int activeConnections = 0;
        int oldestSessionId = -1;
        long oldestTimestamp = -1;

        // Validate input parameter
        if(requestor == null)
        {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.error("HttpTask", "?",
                "getClientConnection() called with NULL requestor");
            return null;
        }

        synchronized(LIST_SYNC)
        {
            if(runtimeDebugsOn)
                dumpRuntimeDebugs("Starting getClientConnection()");

            for(int i = 0; i < httpSessionList.length; i++)
            {
                if (httpSessionList[i] != null)
                {
                    // Only busy sessions can be chosen for revocation. A slot pending release
                    // still counts as active but is never picked.
                    if(httpSessionList[i].state == SESSION_BUSY)
                    {
                        if(oldestSessionId == -1 || httpSessionList[i].lastUseTime < oldestTimestamp)
                        {
                            oldestSessionId = i;
                            oldestTimestamp = httpSessionList[i].lastUseTime;
                        }
                    }
                    // A slot pending release stays occupied until closeConnectionHelper clears it,
                    // so it still counts toward the connection limit.
                    activeConnections ++;
                }
                else if(firstFreeSessionID == -1)
                    firstFreeSessionID = i;
            }

            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug("HttpTask", "?",
                " firstNullIndex=" + firstFreeSessionID +
                " numActiveSessions=" + activeConnections);

            // Limit the number of concurrent active connections:
            // once the threshold is reached, revoke the least recently
            // used busy session.
            final int MAX_CONCURRENT_CONNECTIONS = 8;

            final int maxConnections =  MAX_CONCURRENT_CONNECTIONS;

            // Example: with eight occupied slots that are all busy, the oldest is revoked and a
            // ninth slot is still handed out, because revoking only marks the old slot pending
            // release and does not free it. With all ten occupied, a session is still revoked but
            // null is returned.
            if(activeConnections  >= maxConnections  && oldestSessionId != -1)
            {   
                if(TraceDefaults.checkLevel (Level.INFO))
                    TraceDefaults.traceInterface.info("HttpTask", "?",
                    "Revoking HTTP sessionID=" + oldestSessionId + " from requestor");
                httpSessionList[oldestSessionId].revokeRequestorsSession();
            }

            if(firstFreeSessionID == -1)
            {   
                if(TraceDefaults.checkLevel (Level.WARN))
                    TraceDefaults.traceInterface.warn("HttpTask", "?",
                    "no space for this requestor");
                return null;
            }

            // Assign new client connection object to this requestor
            HttpClientConnection connection = new HttpClientConnection(firstFreeSessionID, proxyServerUrlIsValid);
            // The slot index doubles as the session id. The proxy validity is captured in the
            // connection when it is created, so a later proxy change does not affect existing
            // connections.
            httpSessionList[firstFreeSessionID] = new HttpSessionInfo(requestor, connection);

            if(TraceDefaults.checkLevel (Level.DEBUG))
                TraceDefaults.traceInterface.debug("HttpTask", "?",
                "New requestor's sessionId=" + firstFreeSessionID);

            if(runtimeDebugsOn)
                dumpRuntimeDebugs("Leaving getClientConnection()");
            return connection;
        }
    }	

    /**
     * Runs on the queue for CLOSE_CONNECTION_REQUEST_TYPE. An out-of-range id is only logged; any
     * in-range id, including one whose slot is already empty, has its native request freed and its
     * slot set to null, which makes the slot available to getClientConnection again.
     */
    private void closeConnectionHelper(int inSessionId)
    {
        if(runtimeDebugsOn)
            dumpRuntimeDebugs("Starting closeConnectionHelper()");

        synchronized(LIST_SYNC)
        {
            if(inSessionId >= httpSessionList.length || inSessionId < 0)
            {	
                PackageConstants.traceWarn("Unabled to close http connection, sessionId: " + 
                        inSessionId);
            }
            else
            {
                NativeHttpTask.deallocateRequest(inSessionId);
                httpSessionList[inSessionId] = null;
            }
        }
        if(runtimeDebugsOn)
            dumpRuntimeDebugs("Leaving closeConnectionHelper()");
    }

    /**
     * Runs on the queue. It refreshes the session's use time, creates the response for this
     * request, starts the native request, and finally attaches the response to the connection
     * whether or not the request started.
     */
    private void makeRequestHelper(final HttpClientConnection connection,
            int sessionId, int requestType, String url,
            String hostname, int mime, 
            String fileName, String inputTag)
    {
        String message = null;
        int conId = -1;

        if(TraceDefaults.checkLevel(Level.INFO))
        {
            message = "HTTP_REQUEST: sessionId: " + sessionId +
            " type: " + requestType + " hostname: " + hostname + " mime: " + mime +
            " sendFile: " + fileName + " soapAction: " + inputTag;

            TraceDefaults.traceInterface.info("HttpTask", "?", message);
        }

        // Marking the session as just used moves it to the back of the revocation order that
        // getClientConnection follows.
        httpSessionList[sessionId].updateLastTimeUsed();

        HttpClientResponse cliResponse = new HttpClientResponse(connection, sessionId, url);
        // Only hand non-empty URLs to the native layer.
        if (url != null && !url.equals("")) {
            conId = NativeHttpTask.makeRequest(cliResponse, sessionId, requestType,
                    url, hostname, mime, fileName, inputTag);
        }

        // When the URL was null or empty, or the native layer returned -1, the failure is reported
        // as a completed response with error code 19, HTTP status 500 and date strings "0". The
        // requestor thus gets the normal completion path through requestDone and
        // requestDoneHelper. On success, the native connection id is stored on the response.
        if(conId==-1){
            PackageConstants.traceWarn("Http client request failed");
            HttpTask.requestDone(cliResponse, mime, null, 19, 500, 0, 0,
                    null, null, null, "0", "0");
        }
        else
            cliResponse.setConId(conId);
        connection.attachClientResponse(cliResponse);
    }

    // Handle a completed client response
    private void requestDoneHelper(HttpClientResponse cliResponse)
    {	
        PackageConstants.traceInfo("-->requestDoneHelper:  ");
        // Delivers a filled response to its connection while holding LIST_SYNC. A response for an
        // empty slot, or for a session that is not busy (for example one revoked and pending
        // release), is dropped with a warning. Otherwise the use time is refreshed and
        // connection.response runs while the lock is still held.
        synchronized(LIST_SYNC)
        {			
            int sessionId = cliResponse.getSessionId();

            if(httpSessionList[sessionId] == null)
            {
                if(TraceDefaults.checkLevel(Level.WARN))
                    TraceDefaults.traceInterface.warn("HttpTask", "?",
                    "unexpected sessionId: " + sessionId);
                return;
            }

            HttpClientConnection connection = httpSessionList[sessionId].clientConnection;

            if(httpSessionList[sessionId].state != SESSION_BUSY)
            {
                if(TraceDefaults.checkLevel(Level.WARN))
                    TraceDefaults.traceInterface.warn("HttpTask", "?",
                    "unexpected state: " + httpSessionList[sessionId].state + " sessionId: " + sessionId);
                return;
            }

            httpSessionList[sessionId].updateLastTimeUsed();
            connection.response(cliResponse);  			
        }
        PackageConstants.traceInfo("<--requestDoneHelper:  ");
    }

    // Fills in the response of a finished client request and hands it on.
    static synchronized void requestDone(Object responseObject, int mimeType,
            String filePath, int errorCode, int httpStatus,
            int timeDelta, int redirectType,
            String redirectUrl, String contentType, 
            String entityTag, String dateString, String expiresString)
    {	
        // Static entry point that fills an HttpClientResponse from separate fields and then calls
        // requestDoneHelper directly on the current instance. It is synchronized on the class, so
        // completions arriving together are handled one at a time.
        if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug("HttpTask", "?",
                    "requestDone :: date = " + dateString +" expiresDate = "+ expiresString);

        HttpClientResponse response  = (HttpClientResponse) responseObject;

        long date = 0;
        long expiresDate = 0;

        // The two dates are parsed in order and parsing stops at the first bad string. For
        // example, date "1000" with expires "abc" leaves date at 1000 and expiresDate at 0, while
        // a bad date string leaves both at 0. The response is filled in either way.
        try {
            date = (Long.parseLong(dateString));
            expiresDate = (Long.parseLong(expiresString));
        }
        catch(NumberFormatException nfe) {
            if(TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.error("HttpTask", "?", "requestDone :: Invalid arguments. " +
                        "date = "+ dateString +" expiresDate = "+ expiresString);
        }
        response.setClientResponse(mimeType, filePath, errorCode, httpStatus, 
                timeDelta, redirectUrl,
                contentType, redirectType, 
                entityTag, date, expiresDate);

        // The instance is reached through getInstance because this method is static.
        HttpTask.getInstance().requestDoneHelper(response);		
    }

    /**
     * Ten slots indexed by session id, allocated in the constructor. An entry is null when free,
     * SESSION_BUSY once handed out, and SESSION_PENDING_RELEASE after revocation.
     */
    private static HttpSessionInfo[] httpSessionList;

    private static final class HttpSessionInfo
    {
        private IRevocableHttpRequestor.Proxy sessionRequestor;
        private HttpClientConnection clientConnection;
        private int state;
        private long lastUseTime = 0;

        // Note that timestamp should be updated before placed into use.
        public HttpSessionInfo(final IRevocableHttpRequestor.Proxy requestor, HttpClientConnection connection)
        {
            // A new session starts busy and is stamped with the current time, so it ranks as the
            // most recently used one.
            this.sessionRequestor = requestor;
            this.clientConnection = connection;
            this.state = SESSION_BUSY;
            updateLastTimeUsed();
        }
        public void updateLastTimeUsed()
        {
            lastUseTime = System.currentTimeMillis();
        }						
        /**
         * Marks the slot pending release, so requestDoneHelper drops later responses for it, then
         * closes the connection and notifies the requestor. The slot itself stays occupied until a
         * close clears it.
         */
        public void revokeRequestorsSession()
        {
            this.state = SESSION_PENDING_RELEASE;
            clientConnection.closeConnection();
            sessionRequestor.connectionRevoked();
        }
    }

    /**
     * Logs the index, state, age in milliseconds and requestor class of every occupied slot, but
     * only when INFO tracing is enabled.
     */
    private static void dumpRuntimeDebugs(String prefix)
    {
        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info("HttpTask", "?", prefix);
            TraceDefaults.traceInterface.info("HttpTask", "?", "httpSessionList[] non-NULL entries:");
            for(int i = 0; i < httpSessionList.length ; i++)
                if(httpSessionList[i] != null)
                    TraceDefaults.traceInterface.info("HttpTask", "?", "  [" + i + "] state=" +
                            httpSessionList[i].state + " age(msec)=" +
                            (System.currentTimeMillis() - httpSessionList[i].lastUseTime) +
                            " req=" + httpSessionList[i].sessionRequestor.getClass().getName());

        }
    }
	
	
    private String ensureSystemUrlIsValid(String arg,String url)
    {
    	
    	/**
    	 * Checks the URL against DNS and the IP addressing mode, logging
    	 * problems, and returns it (or SERVICE_URL_INVALID).
    	 */
        IPAddressingModeProperty mode = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        notice ("[ensureSystemUrlIsValid] => urlTitle:"+arg+", url:"+url+", ip-addressing-mode:"+mode.toString(false));
        if(url == null || url.equals(""))
        {
            warn("empty url!!!");
            return SERVICE_URL_INVALID;
        }
        else if(systemStateProperty.getValue() == SystemManager.SYSTEM_RUNNING && 
        		(ipStacksStateProperty.isIPv4Valid() || ipStacksStateProperty.isIPv6Valid()))
        {
            // The flag is set before the lookups, so a URL that later fails its lookup still
            // counts as validated and stops the listener's replays.
            systemUrlsValidated = true;
            Url urlObj = new Url(url);
            String host = Url.getHostWithoutPort(url);
            String ip = NetUtil.getIPv4HostByName(host, true);
            notice ("[ensureSystemUrlIsValid] => ipv4@:"+ip);
            if(ip.equals("0.0.0.0"))
            {
        		ip = NetUtil.getIPv6HostByName(host, true);
        		notice ("[ensureSystemUrlIsValid] => ipv6@:"+ip+" after A-Record DNS-Query failed");
        		if("::".equals(ip))
        			return SERVICE_URL_INVALID;
        		
                // These are warnings only; the URL is still returned.
                if (mode.onlyOperateIpV4Mode()) {
                    if (urlObj.containsIPv6LiteralAddress())
                        warn ("[ensureSystemUrlIsValid]The url:" + url +
                                                   " is not correct for phone in IPv4-only mode");
                    else 
                        warn ("[ensureSystemUrlIsValid]The A-Record is not configured in DNS-Server for the Url:" + url);
                }
            }
            else if (mode.onlyOperateIpV6Mode())
            {
            	// In IPv6-only mode, a literal IPv4 host or a missing AAAA record is logged but
            	// does not reject the URL.
            	if(IpAddress.isIpv4Address(host))
            	{
                    warn ("[ensureSystemUrlIsValid] The url:" + url +
                            " is not correct for phone in IPv6-only mode");
            	}
            	else
            	{            		
            		ip = NetUtil.getIPv6HostByName(host, true);
            		notice ("[ensureSystemUrlIsValid] => ipv6@:"+ip+" after A-Record DNS-Query succeeded");
            		if("::".equals(ip))
            			warn ("[ensureSystemUrlIsValid]The AAAA-Record is not configured in DNS-Server for the Url:" + url);
            	}
            }
            return url;
        }
        else
        {
            systemUrlsValidated = false;
            return url;
        }   
    }

    /**
     * Subscribes the listener to IP-stack and system state first. It then makes sure the three web
     * properties exist, creating missing ones with defaults (access true, protocol 0, admin true),
     * and pushes each setting's initial value through the queue. updateServerMode runs only after
     * the web properties are in place, and servlets are registered near the end. Returns true when
     * it finishes.
     */
    public boolean onLoad()
    {        
        // These two lookups have no catch, so a missing IP-stack or system-state property makes
        // getProperty throw out of onLoad. ensureSystemUrlIsValid reads both of these fields.
        ipStacksStateProperty = (IpStacksStateProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate");
        ipStacksStateProperty.addListener(thePropertyListener);
        
        systemStateProperty = (IntegerProperty) IntegerProperty.getProperty ("device.system.systemstate");
        systemStateProperty.addListener(thePropertyListener);
        
        BooleanProperty webAccessProperty ;
        try
        {
            webAccessProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.webaccess");
            webAccessProperty.addListener(thePropertyListener);
        }
        catch(PropertyException e)
        {
            // Property missing: add it dynamically as a BooleanProperty.
            webAccessProperty = new BooleanProperty(true);
            // Registers the default under the expected name so that updateServerMode can find it.
            // If adding fails, the error is traced at DEBUG level and no listener is attached.
            try {
                SystemManager.getPropertyManager().addProperty (webAccessProperty, 
                        "device.settings.config.vendorconfig.webaccess",
                        false);
                webAccessProperty.addListener(thePropertyListener);            	
            } catch (PropertyException e1) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.printStackTrace(e1); 
            }
        }


        try
        {
            IntegerProperty  webProtocolProperty =
                (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.webprotocol");
            webProtocolProperty.addListener(thePropertyListener);
        }
        catch(PropertyException e)
        {
            // Property missing: add it dynamically as an IntegerProperty.
            IntegerProperty webProtocolProperty = new IntegerProperty (0);
            try {
                SystemManager.getPropertyManager().addProperty (webProtocolProperty,
                        "device.settings.config.vendorconfig.webprotocol",
                        false);
                webProtocolProperty.addListener(thePropertyListener);            	
            } catch (PropertyException e1) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.printStackTrace(e1); 
            }
        }

        try
        {
            BooleanProperty webAdminProperty =
                (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.webadmin");
            webAdminProperty.addListener(thePropertyListener);
        }
        catch(PropertyException e)
        {
            // Property missing: add it dynamically as a BooleanProperty.
            BooleanProperty webAdminProperty = new BooleanProperty (true);            
            try {
                SystemManager.getPropertyManager().addProperty (webAdminProperty,
                        "device.settings.config.vendorconfig.webadmin",
                        false);
                webAdminProperty.addListener(thePropertyListener);            	
            } catch (PropertyException e1) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.printStackTrace(e1); 
            }
        }

        try
        {
            authenticationUrlProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.authenticationurl");
            authenticationUrlProperty.addListener(thePropertyListener);
            // updateAuthUrl re-reads and validates the URL before sending it. If the property
            // lookup fails, null is sent as the authentication URL.
            taskInstance.updateAuthUrl(); 
        }
        catch(PropertyException e)
        {
            TraceDefaults.traceInterface.notice(this.getClass().getName(),"?","auth property exception");
            taskInstance.updateAuthenticationURL(null);
        }

        try
        {
            proxyUrlProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.proxyserverurl");
            proxyUrlProperty.addListener(thePropertyListener);
            String url = proxyUrlProperty.getValue();
            setProxyServerUrlValidity(url);    
            taskInstance.updateProxyServerURL(url);
        }
        catch(PropertyException e)
        {
            taskInstance.updateProxyServerURL(null);
        }   

        try
        {
            StringProperty acceptCharset =
                (StringProperty)SystemManager.getPropertyManager().
                getProperty("device.settings.config.localization.userlocale.charset");
            // The raw charset is sent here rather than the form built by buildAcceptCharsetString,
            // and the listener's stored charset stays empty until this property changes.
            taskInstance.updateUserLocaleCharSet(acceptCharset.getValue());
            acceptCharset.addListener(thePropertyListener);

            if (TraceDefaults.checkLevel (Level.INFO))
            	TraceDefaults.traceInterface.info (this.getClass().getName(),"?", "USER_LOCALE_CHARSET:" +
            			acceptCharset.getValue());
        }
        catch (PropertyException e) {
            if (TraceDefaults.checkLevel (Level.WARN)) {
            	TraceDefaults.traceInterface.warn (this.getClass().getName(),"?", "USER_LOCALE_CHARSET:" + e);
            }
        }

        try
        {
            StringProperty acceptLangCode =
                (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.localization.userlocale.languagecode");
            taskInstance.updateUserLocaleLangCode(acceptLangCode.getValue());
            acceptLangCode.addListener(thePropertyListener);

            if (TraceDefaults.checkLevel (Level.INFO))
            	TraceDefaults.traceInterface.info (this.getClass().getName(),"?", "USER_LOCALE_LANG_CODE:" + acceptLangCode.getValue());
        }
        catch (PropertyException e) {
            if (TraceDefaults.checkLevel (Level.WARN)) {
            	TraceDefaults.traceInterface.warn (this.getClass().getName(),"?", "USER_LOCALE_LANG_CODE:" + e);
            }
        }

        // Rebuild the accept charset when unicode support changes.
        try
        {
            // This only subscribes to unicode support; no initial value is sent for it.
            BooleanProperty unicodeSupportDA = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.unicodesupported");
            unicodeSupportDA.addListener(thePropertyListener);
        }
        catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
            	TraceDefaults.traceInterface.warn (this.getClass().getName(),"?","UNICODE_SUPPORTED:" + e);
            }
        }
        try
        {
          // The hostname value is sent as the MAC id, and an empty string is sent when the
          // property is missing.
          StringProperty hostname = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.hostname");
          taskInstance.updateMacId(hostname.getValue());
        }
        catch(PropertyException e)
        {
            taskInstance.updateMacId("");
        }  
        // TLS session resumption
        try {
            IntegerProperty resumptionProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.tlsresumptiontimer");
            resumptionProp.addListener(thePropertyListener);
            int timer = resumptionProp.getValue();
            taskInstance.setTLSResumptionTimer(timer);
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug ("HttpTask","?"," TLS resumption timer="+timer);
            }
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel (Level.ERROR)) {
                TraceDefaults.traceInterface.error ("HttpTask","?","Exception"+e);
            }
            // When the timer property is missing, 3600 is sent as the TLS resumption timer.
            taskInstance.setTLSResumptionTimer(3600);
        }
        taskInstance.updateServerMode();
        String[] servletInfo = null;
        // Each name in device.servlets refers to two properties: device.servlets.<name> holds the
        // class and device.servlets.<name>.path holds the path, which is registered under
        // /CGI/Java/. For example, a name "status" with path "Status" registers
        // "/CGI/Java/Status". A name missing either property is skipped with a console message.
        MicroServletRegistry registry = MicroServletRegistry.getSingleton();
        try
        {
            StringListProperty servletList = (StringListProperty)
            SystemManager.getPropertyManager().getProperty(PROPERTY_SERVLETS);
            String[] names = servletList.getValue();
            for (int i=0;i<names.length;i++){
                servletInfo = getServletInfo(names[i]);
                if (servletInfo != null)
                    registry.register (SERVLET_BASE+ servletInfo[SERVLET_PATH], servletInfo[SERVLET_CLASS_NAME]);
                else
                    System.out.println ("ERROR HERE");
            }
        }
        catch (PropertyException e) { System.out.println (e); }

        try {
            BooleanProperty fullyRegisteredProp = (BooleanProperty)
            SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
            fullyRegisteredProp.addListener (thePropertyListener);
         
        } catch (PropertyException e) {
        	TraceDefaults.traceInterface.warn ("HttpTask","?","FULLY_REGISTERED:" + e);
        }
        
        // The listener receives changes to this property, but none of its branches act on this
        // name.
        try {
            StringProperty updateAdminPassword = (StringProperty)SystemManager.
                                                 getPropertyManager ().
                                                 getProperty ("device.settings.config.vendorconfig.adminpassword");
            updateAdminPassword.addListener (thePropertyListener);
        } catch (PropertyException e) {
        	TraceDefaults.traceInterface.warn ("HttpTask","?","UPDATE_QED_CONTROLLED_ADMIN_PASSWORD:" + e);
        }
        return true;      
    }

    /**
     * Tears down what onPreload and onLoad set up: the proxy and service are removed, the trace
     * category is unregistered, the native task is stopped, the servlets are cleared, and the
     * listener is detached from the property manager before Module unloads.
     */
    public void onUnload()
    {
        getQueueManager().removeProxy((IHttp.Proxy) httpInterface);
        SystemManager.unregisterService(IHttp.class);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
        NativeHttpTask.stop(); // stop the native http task
        MicroServletRegistry.getSingleton().clearAll();
        SystemManager.getPropertyManager().removeListener (thePropertyListener);
        super.onUnload();
    }

    /**
     * The last two constants are indexes into the two-element array that getServletInfo returns.
     */
    private static final String PROPERTY_SERVLETS = "device.servlets";
    private static final String PROPERTY_SERVLETS_BASE = "device.servlets.";
    private static final String SERVLET_BASE = "/CGI/Java/";
    private static final int SERVLET_CLASS_NAME = 0;
    private static final int SERVLET_PATH = 1;

    /**
     * Returns {class name, path} for a servlet name, or null if either property is missing, so
     * that onLoad can skip incomplete entries.
     */
    private static String[] getServletInfo (String servletName)
    {
        String info[] = new String[2];
        try
        {
            PropertyManagerServices propertyMgr = SystemManager.getPropertyManager();
            servletName = PROPERTY_SERVLETS_BASE+servletName;
            info[SERVLET_CLASS_NAME] = ((StringProperty)propertyMgr.getProperty(servletName)).getValue();
            info[SERVLET_PATH] = ((StringProperty)
                                  propertyMgr.getProperty(servletName+".path")).getValue();
        }
        catch(PropertyException e)
        {
            info = null;
        }
        return info;
    }
}
