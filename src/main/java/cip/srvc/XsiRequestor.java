/*
 * Keeps one HTTP requestor per key in a static table and sends its requests over an
 * HttpClientConnection that it obtains lazily. initialize must run first, because it builds the
 * two message-queue proxies, and without them every request is quietly dropped. makeHttpRequest
 * records the URL and its classification flags, may write a UTF-8 request body to a scratch file,
 * and registers the request with the event proxy. Replies come back through that proxy to httpRsp,
 * httpFailed, httpAuth or httpRefresh, which forward to the single subscribed listener. dispose
 * removes the table entry, the proxies and the connection.
 */
package cip.srvc;

import cip.http.HttpClientConnection;
import cip.http.HttpClientResponse;
import cip.http.HttpTask;
import cip.http.IHttpClientListener;
import cip.http.IRevocableHttpRequestor;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.sys.MessageQueueManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

/**
 *
 * Used for making HTTP requests
 *
 **/
public final class XsiRequestor
    implements IHttpClientListener, IRevocableHttpRequestor
{
    private Url                    url;
    private IHttpClientListener.Proxy httpEventProxy  = null;
    private IRevocableHttpRequestor.Proxy httpRevokeProxy     = null;
    private HttpClientConnection   httpConnection;
    private IHttpClientListener      responseListener    = null;
    private MessageQueueManager    messageQueue;
    private boolean                requestPending      = false;
    private boolean                isExternalUriRequest= false;
    private boolean                isCMEServiceUriRequest= false;
    private boolean                isUriEmpty          = false;
    /**
     * Maps each key to its requestor; the constructor adds the entry and dispose(key) removes it.
     */
    private static Hashtable       instances           = new Hashtable( );

    /**
     * The constructor registers the new object under the key, so later calls with that key return
     * the same instance until dispose(key). The method is synchronized on the class, so two
     * callers cannot both create a requestor for one key.
     */
    public synchronized static XsiRequestor getInstance( String key )
    {
        XsiRequestor requestor = (XsiRequestor) instances.get( key );
        if( requestor == null )
        {
            // if no requestor, create one
            requestor = new XsiRequestor( key );
        }
        return requestor;
    }

    private XsiRequestor( String key )
    {
        url = new Url( "" );
        instances.put( key, this ); // hash requestor to the key of menu item
    }

    /**
     * Returns false until initialize has built the proxies. It fetches a connection only when none
     * is held, passing the revoke proxy so that connectionRevoked can later drop it.
     */
    boolean isHttpConnectionValid( )
    {
        if( httpEventProxy == null )
        {
            if(TraceDefaults.checkLevel( Level.ERROR ))
            {
                TraceDefaults.traceInterface.error( getClass().getName(),
                                                    "srvc.XsiRequestorUninitialized",
                                                    "XsiRequestor uninitialized" );
            }
            return false;
        }
        if( httpConnection == null )
        {
            httpConnection = HttpTask.getClientConnection( httpRevokeProxy );
            if( httpConnection == null )
            {
                return false;
            }
        }
        return true;
    }

    public void makeHttpRequest( Url url )
    {
        // Type 0 with an empty path sends no body, because isFile() is false for that path.
        makeHttpRequest( url, 0, new File( "" ));
    }

    /**
     * The data becomes a request file only for a nonzero type; with type 0 it is ignored.
     */
    public void makeHttpRequest( Url url, int type, String data )
    {
        File requestFile = new File("");
        if(type != 0)
        {
            requestFile = createRequestFile(data);
        }

        makeHttpRequest( url, type, requestFile );
    }

    /**
     * Null data gives an empty path, which the caller treats as no body. If writing fails, the
     * exception is traced at DEBUG and the File is still returned. The finally block closes the
     * stream in both cases.
     */
    private File createRequestFile(String data)
    {
        File requestFile = new File("");

        if(data == null)
        {
            return requestFile;
        }

        String requestFileName = FileSystem.getActualPath(FileUtil.createScratchFileName("HTTP"));
        requestFile = new File (requestFileName);
        FileOutputStream outStream = null;
        try
        {
            outStream = new FileOutputStream(requestFile);
            byte[] bytes = data.getBytes("UTF-8");
            outStream.write(bytes);
            outStream.flush();
        }
        catch(Exception e)
        {
            if(TraceDefaults.checkLevel( Level.DEBUG ))
            {
                TraceDefaults.traceInterface.printStackTrace( e );
            }
            return requestFile;
        }
        finally
        {
            try
            {
                if(outStream != null)
                    outStream.close();
            }
            catch( Exception ex)
            {
                if(TraceDefaults.checkLevel( Level.DEBUG ))
                {
                    TraceDefaults.traceInterface.printStackTrace( ex );
                }
            }
        }
        return requestFile;
    }

    /**
     * If no valid connection exists, nothing changes and no callback follows. Otherwise the URL
     * and flags are stored before registering, so they describe the latest request, and
     * requestPending stays true until httpRsp, httpFailed or cancel.
     */
    public void makeHttpRequest( Url url, int type, File requestFile )
    {
        if( isHttpConnectionValid( ))
        {
            this.url = url;
            isUriEmpty = "".equals(url.getUrl());
            requestPending = true;
            isExternalUriRequest = isExternalUri(url);
            isCMEServiceUriRequest = isCMEServiceUri(url);

            String requestFileName = "";
            // Only an existing regular file is passed on; otherwise the request file name is "".
            if(requestFile.isFile())
                requestFileName = requestFile.getAbsolutePath();
            // The replies reach this object's httpRsp and related methods through httpEventProxy
            // on the message queue.
            httpConnection.registerRequest( httpEventProxy,
                                            type,
                                            url.getUrl( ),
                                            requestFileName,
                                            "" );
        }
    }

    private boolean isCMEServiceUri(Url url)
    {
        if(    (( ((url.getUrl()).indexOf("/CMEserverForPhone/serviceurl")) != -1 )
             || (((url.getUrl()).indexOf("/localdirectory")) != -1 ))
          )
        {
            return true;
        }
        return false;
    }

    private boolean isExternalUri(Url url)
    {
        if( (( ((url.getUrl()).indexOf("/ccmcip/getservicesmenu.jsp")) != -1 )//check if it contains the "ccmcip/getservicesmenu.jsp" path
             || (((url.getUrl()).indexOf("/ccmcip/xmldirectory.jsp")) != -1 ))
          )
        {
            return true;
        }
        return false;
    }

    public void subscribe( IHttpClientListener listener )
    {
        responseListener = listener;
    }

    /**
     * Does nothing unless the argument is the current listener. A match also cancels any pending
     * request.
     */
    public void unsubscribe( IHttpClientListener listener )
    {
        if( responseListener == listener )
        {
            cancel( );
            responseListener = null; // clean up listener
        }
    }

    /**
     * Each proxy is created only once; a later call replaces messageQueue but keeps the existing
     * proxies.
     */
    public void initialize( MessageQueueManager messageQueue )
    {
        this.messageQueue = messageQueue;

        if( httpEventProxy == null )
        {
            httpEventProxy = (IHttpClientListener.Proxy)
                messageQueue.createProxy( new IHttpClientListener.Dispatcher( this ),
                                          IHttpClientListener.FAMILY );
        }

        if( httpRevokeProxy == null )
        {
            httpRevokeProxy = (IRevocableHttpRequestor.Proxy)
                messageQueue.createProxy( new IRevocableHttpRequestor.Dispatcher( this ),
                                          IRevocableHttpRequestor.FAMILY );
        }
    }

    /**
     * The connection is closed and dropped, so the next request gets a new one from HttpTask.
     */
    public void connectionRevoked()
    {
        cancel( );
        if( httpConnection != null )
        {
            httpConnection.closeConnection( );
            httpConnection = null;
        }
        url = null;
    }

    /**
     * After this, getInstance(key) builds a fresh requestor, and this one refuses requests until
     * initialize runs again.
     */
    public void dispose( String key )
    {
        instances.remove(key); // drop the requestor hashed to the key of menu item
        cancel( );
        unsubscribe( responseListener );
        messageQueue.removeProxy( httpEventProxy );
        messageQueue.removeProxy( httpRevokeProxy );
        if( httpConnection != null )
        {
            httpConnection.closeConnection( );
            httpConnection = null;
        }
        url = null;
        httpEventProxy = null;
        httpRevokeProxy = null;
    }

    void cancel()
    {
        if( httpConnection != null )
        {
            httpConnection.cancel();
        }
        requestPending = false;
        // This relies on the connection still being held, because the file name comes from it.
        deleteRequestFile();
    }

    public void deleteRequestFile()
    {
        if( httpConnection == null )
        {
            return;
        }
        FileUtil.deleteFile( httpConnection.getRequestFilename( ) );
    }

    public void httpRsp( HttpClientResponse httpResponse )
    {
        // Cleared before forwarding, so the listener already sees isRequestPending() as false; the
        // file is deleted only after the listener returns.
        requestPending = false;
        if( responseListener != null )
        {
            responseListener.httpRsp( httpResponse );
        }
        deleteRequestFile();
    }

    public void httpFailed( int status )
    {
        requestPending = false;
        if( responseListener != null )
        {
            responseListener.httpFailed( status );
        }
        deleteRequestFile();
    }

    /**
     * Unlike the other callbacks, this leaves requestPending set and the request file in place.
     */
    public void httpAuth( HttpClientResponse httpResponse )
    {
        if( responseListener != null )
        {

            responseListener.httpAuth( httpResponse );
        }
    }

    public void httpRefresh( )
    {
        if( responseListener != null )
        {

            responseListener.httpRefresh( );
        }
        deleteRequestFile();
    }

    public boolean isRequestPending()
    {
        return requestPending;
    }

    public boolean isExternalProvisionRequest()
    {
        return this.isExternalUriRequest;
    }

    public boolean isCMEServiceUriRequest()
    {
        return this.isCMEServiceUriRequest;
    }

    public boolean isUriEmpty()
    {
        return this.isUriEmpty;
    }

    /**
     * Returns null whenever no request is pending, including after a cancel or a revoke.
     */
    public Url getPendingUrl() {
        if(requestPending)
            return url;
        else
            return null;
    }
}
