package cip.xsi;

import cip.logger.Level;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.Service;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * NotificationModule provides support for the "Notify:" XSI Uri.
 */
public final class NotificationModule extends Module
   implements IUriListener, Service
{

    private IUriListener.Proxy uriListenerProxy;
    private UriRegistryEntry notifyUri;

    private static final String HTTP_PROTOCOL_TOKEN = "http";
    private static final String HTTPS_PROTOCOL_TOKEN = "https";

    /**
     * Gets the interface specified by the parameter.
     *
     * @param interfaceClass The request interface.
     * @return The requested interface.
     */
    public Interface getInterface(Class interfaceClass)
    {
        Interface anInterface = null;
        if (interfaceClass.equals(IUriListener.class))
        {
            anInterface = uriListenerProxy;
        }
        else
        {
            anInterface = super.getInterface(interfaceClass);
        }
        return anInterface;
    }

    /**
     * Preload this interface.
     *
     * @return true if success.
     */
    protected boolean onPreload()
    {
        boolean success = super.onPreload();
        if (success)
        {
            uriListenerProxy =
                (IUriListener.Proxy)getQueueManager().
                   createProxy(
                      new IUriListener.Dispatcher(this),
                      IUriListener.FAMILY);
        }
        return success;
    }

    /**
     * Loads the interface and does initialization.
     *
     * @return true if interface succcessfully loaded.
     */
    protected boolean onLoad()
    {
        notifyUri = new UriRegistryEntry(uriListenerProxy, "Notify:");

        return true;
    }
    
    /**
     * Called to unload the module.
     *
     */
    protected void onUnload()
    {
        getQueueManager().removeProxy(uriListenerProxy);
        notifyUri.dispose();
        super.onUnload();
    }

    /**
     * Called when a subscribed for URI fires.
     *
     * @param uri The fired URI.
     * @param pe The pending element expecting a response.
     */
    public void uriFired(String uri, PendingElement pe)
   {
       parseUri(uri, pe);
   }

   /**
    * Called when a subscribed for URI fires.
    *
    * @param uri The fired URI.
    * @param viewId The view id.
    * @param pe The pending element expecting a response.
    */
   public void uriFired(String uri, int viewId, PendingElement pe)
   {
       uriFired(uri, pe);
   }

   private void parseUri(String uri, PendingElement pe)
   {
      NotifyUri aUri = new NotifyUri(uri);
      if (!aUri.parseUri())
      {
         if (TraceDefaults.checkLevel(Level.WARN))
            TraceDefaults.traceInterface.warn(
               getClass().getName(), "?",
               "NotificationModule::parseUri--(NotifyUri Parse Error--" +
                  uri + ")\n");
         pe.addUriResponse(uri, "Invalid URI", 1);
         return;
      }
      if ( aUri.getProtocol().equals(HTTP_PROTOCOL_TOKEN) || aUri.getProtocol().equals(HTTPS_PROTOCOL_TOKEN) )
      {
        postHttpMessage(aUri.getProtocol(), aUri.getHost(), aUri.getPort(), aUri.getPath(), aUri.getCredentials(), aUri.getData());
      }
      pe.addUriResponse(uri, "Success", 0);
   }

   private void postHttpMessage(String protocol, String server, String port, String path, String credentials, String data)
   {
     if (TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.traceInterface.info(  getClass().getName(), "?", "NotificationModule::postHttpMessage--(protocol:" + protocol + ",server:" + server + ",port:" + port + ",path:" + path + ",credentials:****" + ",data:" + data+ ")\n");
      HttpURLConnection httpConn = null;
      try{
        //prepare request 
        String content = "DATA="+URLEncoder.encode(data, "UTF-8");
        String destinationUrl = protocol + "://" + (server.indexOf(':') >= 0 ? "[" + server + "]" : server) + ":" + port + "/" + path;
        URL url = new URL(destinationUrl);
        httpConn = (HttpURLConnection)url.openConnection();
        httpConn.setDoInput(true);
        httpConn.setDoOutput(true);
        httpConn.setRequestMethod("POST");
        HttpURLConnection.setFollowRedirects(false);
        httpConn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
        //add credentials for authentication as Basic authentication
        httpConn.setRequestProperty("Authorization", "Basic "+credentials);
        //send http request
        PrintWriter out = new PrintWriter(new OutputStreamWriter(httpConn.getOutputStream()), true);
        out.print(content);
        out.flush();
        out.close();
        //read reply
        int c;
        InputStream in = httpConn.getInputStream();
        while((c=in.read())!=-1){
          char ch = (char)c;
        }
        in.close();
      } catch (Exception e) {
        if (TraceDefaults.checkLevel(Level.WARN))
          TraceDefaults.traceInterface.warn( getClass().getName(), "?", "NotificationModule::postHttpMessage--Exception encountered:" + e ); 
      } finally {
        if (httpConn != null) { httpConn.disconnect() ; }
      }
   }
}
