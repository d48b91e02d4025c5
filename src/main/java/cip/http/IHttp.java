/*
 * Declares the HTTP service interface as messages that can pass between components. A Proxy turns
 * each method call into a ParamMessage of family 1024 carrying the message ID and the arguments,
 * with ints boxed, and hands it to a MessageSink. On the receiving side, Dispatcher checks the
 * family, switches on the ID, casts and unboxes the parameters in the same order, and calls the
 * matching method on the real IHttp listener. Proxy and Dispatcher must agree on every ID and
 * parameter order. Cookie name and value arrays travel wrapped in a CookiesObject.
 */
package cip.http;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Declaration of paired messages for the HTTP interface.
 */
public interface IHttp extends Interface {
   int HTTP_SERVER_ENABLED         = 1;
   int HTTP_SERVER_DISABLED        = 0;
   
   /**
    The Dispatcher class exists so that interface proxies can be used by an outside component.
    */
   final class Dispatcher implements MessageSink {
      /**
       * The real implementation that receives every decoded call.
       */
      private final IHttp listener;
      public Dispatcher(IHttp listener) {
         this.listener = listener;
      }
      public void sinkMessage(Message message) {
         sinkMessage(this.listener, message);
      }
      /**
       * Static, so a component that already receives messages can decode them without creating a
       * Dispatcher. Messages of another family are ignored silently; an unknown ID within this
       * family is traced as a warning. Each parameter is cast to the type its Proxy method stored.
       * A mismatched message fails with ClassCastException, or with NullPointerException for a
       * null int slot.
       */
      public static void sinkMessage(IHttp listener, Message message) {
         if (message.getFamily().getID() == FAMILY.getID()) {
            ParamMessage msg = (ParamMessage) message;
            switch (msg.getID()) {
               case Proxy.ID_HTTP_REQUEST:
                  // Parameters follow makeRequest's order: connection object, connection id,
                  // request type, url, service URI, port, file name or CGI, method.
                  listener.makeRequest(
                     (HttpClientConnection)msg.getParam1(),
                     ((Integer)msg.getParam2()).intValue(),
                     ((Integer)msg.getParam3()).intValue(),
                     (String) (msg.getParam4()),
                     (String)(msg.getParam5()),
                     ((Integer)msg.getParam6()).intValue(),
                     (String)(msg.getParam7()),
                     (String)(msg.getParam8()));
                  break;
               case Proxy.ID_HTTP_UPDATE_SERVLET:
                  // Param5 is a CookiesObject whose arrays are never null, so the listener gets
                  // empty arrays where the sender passed null.
                  listener.updateServlet(
                     ((Integer)msg.getParam1()).intValue(),
                     ((Integer)msg.getParam2()).intValue(),
                     ((Integer)msg.getParam3()).intValue(),
                     ((Integer)msg.getParam4()).intValue(),
                  	((CookiesObject)msg.getParam5()).names,
                  	((CookiesObject)msg.getParam5()).values);
                  break;
               case Proxy.ID_HTTP_AUTHORIZATION:
                  listener.doAuthentication(
                     (HttpClientResponse)msg.getParam1(),
                     ((Integer)msg.getParam2()).intValue(),
                     ((Integer)msg.getParam3()).intValue(),
                     (String)(msg.getParam4()),
                     (String)(msg.getParam5()));
                  break;
					case Proxy.ID_HTTP_SET_CUSTOM_HEADERS:
				   	listener.setCustomHttpHeaders((String)msg.getParam1());
                  break;
				case Proxy.ID_HTTP_SET_ACCEPT_HEADER:
				   	listener.setAcceptHeader((String)msg.getParam1());
                  break;
               case Proxy.ID_HTTP_CLOSE_CONNECTION:
                  listener.closeConnection(((Integer)msg.getParam1()).intValue());
                  	break;
               case Proxy.ID_HTTP_CANCEL:
                  listener.cancelRequest(((Integer)msg.getParam1()).intValue());
                  break;
               case Proxy.ID_UPDATE_CGI:
                  listener.updateCgiRequest(((Integer)msg.getParam1()).intValue(),
                     ((Integer)msg.getParam2()).intValue(),
                     ((Integer)msg.getParam3()).intValue());
                  break;
               case Proxy.ID_CHANGE_TOS:
                  listener.changeTOS(((Integer)msg.getParam1()).intValue());
                  break;
               case Proxy.ID_UPDATE_CHAR_SET:
            	   listener.updateUserLocaleCharSet((String)msg.getParam1());
            	   break;
               case Proxy.ID_CHANGE_SERVER_MODE:
            	   listener.changeServerMode(((Integer)msg.getParam1()).intValue());
                   break;
               case Proxy.ID_UPDATE_AUTH_URL:
            	   listener.updateAuthenticationURL((String)msg.getParam1());
            	   break;
               case Proxy.ID_UPDATE_PROXY_URL:
            	   listener.updateProxyServerURL((String)msg.getParam1());
            	   break;
               case Proxy.ID_UPDATE_LANG_CODE:
            	   listener.updateUserLocaleLangCode((String)msg.getParam1());
            	   break;
               case Proxy.ID_UPDATE_MAC:
            	   listener.updateMacId((String)msg.getParam1());
            	   break;
               case Proxy.ID_SET_TLS_RESUMPTION_TIMER:
            	   listener.setTLSResumptionTimer(((Integer)msg.getParam1()).intValue());
            	   break;
               default:
                  PackageConstants.traceWarn("Unrecognized IHttpTask type: " + msg.getID());
                  break;
            }
         }
      }
   }
   /**
    * Both Dispatcher switches first compare against this family ID, so messages of another family
    * never reach this switch; createProxy gives each sink its own Proxy.
    */
   final public static MessageFamily FAMILY = new MessageFamily() {
      public short getID() { return 1024; } 
      public InterfaceProxy createProxy(MessageSink sink) { 
         return new Proxy(sink); 
      }
   };
   /** the proxy class provides a marshaller for each of the messages **/
   final class Proxy extends InterfaceProxy implements IHttp {

      /**
       * Message IDs for this family. Proxy uses them to build messages and Dispatcher uses them to
       * switch, so each must be unique; the numbers need not be contiguous.
       */
      private static final short ID_HTTP_REQUEST         = 1;
      private static final short ID_HTTP_UPDATE_SERVLET  = 2;
      private static final short ID_HTTP_AUTHORIZATION   = 4;
      private static final short ID_HTTP_SET_CUSTOM_HEADERS   = 5;
      private static final short ID_HTTP_SET_ACCEPT_HEADER   = 6;
      private static final short ID_HTTP_CLOSE_CONNECTION  = 7;
      private static final short ID_HTTP_CANCEL          = 8;
      private static final short ID_UPDATE_CGI           = 9;
      private static final short ID_CHANGE_TOS           = 16;
      private static final short ID_REQUEST_DONE         = 17;
      private static final short ID_UPDATE_CHAR_SET 	 = 18;
      private static final short ID_CHANGE_SERVER_MODE	 = 19;
      private static final short ID_UPDATE_AUTH_URL	     = 20;
      private static final short ID_UPDATE_PROXY_URL	 = 21;	
      private static final short ID_UPDATE_LANG_CODE     = 22;
      private static final short ID_UPDATE_MAC           = 23;
      private static final short ID_SET_TLS_RESUMPTION_TIMER = 24;
      
      public Proxy(MessageSink sink) {
         super(sink);
      }
      
      public void updateAuthenticationURL(String authUrl) {
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_AUTH_URL, authUrl));
      }  
      
      public void updateProxyServerURL(String proxyUrl) {
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_PROXY_URL, proxyUrl));
      }
      
      public void updateUserLocaleLangCode(String langCode) {
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_LANG_CODE, langCode));
      }
      
      public void updateMacId(String newMac) {
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_MAC, newMac));
      }
       
      public void setTLSResumptionTimer(int ms)
      {
    	  // The int is boxed because ParamMessage carries objects; Dispatcher unboxes it with
    	  // intValue.
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_TLS_RESUMPTION_TIMER, new Integer(ms)));
      }
      
      public void updateUserLocaleCharSet(String charSet) {
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_CHAR_SET, charSet));
      }
      
      public void changeServerMode(int serverMode) {
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CHANGE_SERVER_MODE, new Integer(serverMode)));
      }
      
      public void setAcceptHeader (String acceptHeaderStr) {
   	   // sets the HTTP Accept header.
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_SET_ACCEPT_HEADER, acceptHeaderStr));
      }
      
      public void closeConnection(int connectionId) {
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_CLOSE_CONNECTION, new Integer(connectionId)));
      }
      
      public void cancelRequest(int connectionId) {
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_CANCEL, new Integer(connectionId)));
      }

      public void setCustomHttpHeaders(String customHeader) {
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_SET_CUSTOM_HEADERS, customHeader));
      }

      /**
       * The order of objects here is the order Dispatcher reads as Param1 to Param8, so the two
       * must change together.
       */
      public void makeRequest(HttpClientConnection con, int connectionId, int requestType, String url, String serviceUri, int port, String filenameOrCGI, String method) {
  	    getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_REQUEST,
  	    		con, new Integer(connectionId), new Integer(requestType), url, serviceUri, new Integer(port), filenameOrCGI, method));
      }

      /**
       * The cookie arrays are copied into a CookiesObject, so later changes to the caller's arrays
       * do not affect the message, and null arrays become empty ones.
       */
      public void updateServlet(int connectionId, int status, int error, int contentLength, String[] names, String[] values){
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_UPDATE_SERVLET,
    			  new Integer(connectionId), new Integer(status), new Integer(error), 
    			  new Integer(contentLength),new CookiesObject(names,values)));
      }

      /**
       * The second and third arguments go out as Param2 and Param3 and reach the listener as its
       * connectionId and result.
       */
      public void doAuthentication(HttpClientResponse response, int data, int error, String user, String pass) {
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_AUTHORIZATION,
    			  response, new Integer(data), new Integer(error), user, pass));
      }
      public void updateCgiRequest(int connectionId, int data, int error) {
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_CGI,
    			  new Integer(connectionId), new Integer(data), new Integer(error))); 	  
      }
      public void changeTOS(int TOS) {
    	  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CHANGE_TOS, new Integer(TOS)));
      }
   }

	/**
	 * Carries both cookie arrays in one message slot. Each array is copied, and a null input
	 * becomes a zero-length array. The two arrays can still differ in length if the caller passed
	 * mismatched ones.
	 */
	final class CookiesObject  {
		String[] names;
		String[] values;
		
		CookiesObject(String[] names, String[] values) {
			this.names = new String [0];
			this.values = new String [0];
			
		if(names != null)
			{
			this.names = new String[names.length];  
			System.arraycopy(names, 0, this.names, 0,  names.length);	
			}
		if(values != null)
			{
			this.values = new String[values.length];
			System.arraycopy(values, 0, this.values, 0,  values.length);
			}
		}
	}

	  public void setAcceptHeader (String accHeader);

	   public void setCustomHttpHeaders (String customHeadersStr);
      
	   public void changeTOS(int newTOS);
      
	   public void closeConnection (int connectionId);

	   public void makeRequest(HttpClientConnection con, int connectionId, int requestType,  String url, String serviceUri, int port, String filenameOrCGI, String method);
      
	   /**
	    * names and values are parallel arrays: entry i of each belongs to the same cookie.
	    */
	   public void updateServlet(int connectionId, int status, int error, int contentLength,
			   String[] names, String[] values);
      
	   public void doAuthentication(HttpClientResponse response, int connectionId, int result, String username, String password);
      
	   public void updateCgiRequest(int connectionId, int result, int error);
      
	   public void cancelRequest(int connectionId);
      
	   public void changeServerMode( int mode );
	   
	   public void updateUserLocaleCharSet( String charSet );
	   public void updateUserLocaleLangCode( String langCode );
      
	   public void updateAuthenticationURL(String newUrl);
	   
	   public void updateProxyServerURL(String newProxy);
	   
	   public void updateMacId(String newMac);

	   public void setTLSResumptionTimer(int ms);
	   
}
