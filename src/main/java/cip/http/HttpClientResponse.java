package cip.http;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.srvc.UserAuthListenerIF;

/**
HttpClientResponse is an implementation of UserAuthListenerIF that holds the result of an http request.

The variables and other fields of this object are used to convey information to the Http client application.

@see cip.http.HttpClientConnection
@see cip.srvc.UserAuthListenerIF
*/

 public final class HttpClientResponse implements UserAuthListenerIF {

    private final HttpClientConnection connection; /// Http Client connection.
    private final String url;
    public int conId;
    private int sessionId;
    private int mime;
    private String encoding;
    private int status;
    private int resultType;
    private int responseLength;
    private int refreshTime;
    private String refreshPath;
    private String realm;
    private boolean isExpired = false;
    private String responseFileName;

    //////////////////////////////////////////////////////////////////////////////
    //  Constants
    //////////////////////////////////////////////////////////////////////////////
    private  static final int HTTP_REQUEST_TIMEOUT = 1000 * 30;

    //////////////////////////////////////////////////////////////////////////////
    //  Constructors
    //////////////////////////////////////////////////////////////////////////////
    ///Returns the connection.
    ///@return HttpClientConnection.
    ///@see cip.http.HttpClientConnection
    public HttpClientConnection getConnection() {
        return connection;
    }

    /**
     * Constructor
    */
    HttpClientResponse(HttpClientConnection aConnection, int aSessionId, String url) {
        // Constructor called within the package only. conId starts at -1 and keeps that value
        // until setConId is called, so -1 means no connection id has been assigned yet.
        connection = aConnection;
        sessionId = aSessionId;
        this.url = url;
        conId = -1;
    }

    /**
    Set the connection ID

    @param aConId = The connection ID
    */
    public void setConId(int aConId) {
        conId = aConId;
    }

    /**
    Set the response data of this HttpClientResponse

    @param aMime        = MIME type for this object
    @param aEncoding    = Encoding for this object
    @param aStatus      = Connection status
    @param aResultType  = The result type from the request.
    @param aRefreshTime = Refresh time
    @param aRealm       = The realm of the authentication
    @param aRefreshPath = Refresh path
    @param aResponseLength  = Length of the response

    @param aResponseFileName = Name of the file that holds the response text.
    @param aResponseFileDate = Last modified date of the responseFile.
    @param aResponseFileExpiresDate = Expiry date of the respnseFile
    */
    void setClientResponse(int aMime, String aEncoding,
                           int aStatus, int aResultType,
                           int aRefreshTime, String aRealm, String aRefreshPath,
                           int aResponseLength,
                           String aResponseFileName, long aResponseFileDate,
                           long aResponseFileExpiresDate) {
        mime = aMime;
        encoding = aEncoding;
        status = aStatus;
        resultType = aResultType;
        realm = aRealm;
        responseLength = aResponseLength;
        refreshTime = aRefreshTime;
        refreshPath = aRefreshPath;
        // The stored name always carries the FileSystem.CACHE_FILESYSTEM prefix, so callers get a
        // cache path and not the bare name they passed. A null aResponseFileName is appended as
        // the text "null".
        responseFileName = new StringBuffer().append(FileSystem.CACHE_FILESYSTEM).append(aResponseFileName).toString();

        // An expiry date of 0 means the response never expires. Otherwise it is expired only when
        // the file date is strictly later than the expiry date. For example, a file date of 2000
        // against an expiry of 1500 is expired, and equal dates are not.
        if (aResponseFileExpiresDate == 0) {
            isExpired = false;
        }
        else {
            if (aResponseFileDate - aResponseFileExpiresDate > 0) {
                isExpired = true;
            }
            else {
                isExpired = false;
            }
        }

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("HttpClientResponse", "?", new StringBuffer().append("setClientResponse :: responseFileDate = ").append(aResponseFileDate).append(" responseFileExpiresDate = ").append(aResponseFileExpiresDate).append(" isExpired = ").append(isExpired).toString());
        }

    }

    //////////////////////////////////////////////////////////////////////////////
    //  Interface
    //////////////////////////////////////////////////////////////////////////////
    ///Returns the URL.
    ///@return URL.
    public String getUrl() {
        return url;
    }

    ///Returns the MIME type of object.
    ///@return MIME type of object.
    public int getMime() {
        return mime;
    }

    ///Returns the encoding of object.
    ///@return String encoding.
    public String getEncoding() {
        return encoding;
    }

    ///Returns the success/failure status of the connection.
    ///@return success/failure status of the connection.
    public int getStatus() {
        return status;
    }

    ///Returns the result type.
    ///@return result type.
    public int getResultType() {
        return resultType;
    }

    ///Returns the connection ID.
    ///@return connection ID.
    public int getConId() {
        return conId;
    }

    ///Returns the session ID.
    ///@return session ID.
    public int getSessionId() {
        return sessionId;
    }

    ///Returns the length of the response.
    ///@return length of the response.
    public int getResponseLength() {
        return responseLength;
    }

    ///Returns true if the refresh path is not empty else return false
    ///@return true if a refresh path is set.
    public boolean haveRefreshUrl() {
        // Throws NullPointerException if setClientResponse has not run yet or was given a null
        // refresh path. Only the empty string counts as no refresh URL.
        if (refreshPath.equals("")) {
            return false;
        }
        else {
            return true;
        }
    }

    ///Returns true if refresh time is not 0 else return false.
    ///@return true if refresh time is not 0 else return false.
    public boolean haveRefreshTimer() {
        if (refreshTime == 0) {
            return false;
        }
        else {
            return true;
        }
    }

    ///Returns the refresh time (milisecond)
    ///@return the time execute each time (milisecond)
    public long getRefreshTime() {
        // refreshTime is held in seconds and returned in milliseconds, so 30 becomes 30000. The
        // multiplication is done in int before widening to long, so values above about 2147483
        // seconds overflow.
        return refreshTime * 1000;
    }

    ///Get the refresh Path.
    ///@return String refresh path.
    public String getRefreshPath() {
        return refreshPath;
    }

    /**
      Reply authentication information to login to server.
      @param aUser = username to be authenticated with server.
      @param aPass = password to be authenticated with server.
    */
    public void replyAuth(String aUser, String aPass) {
        // The connection receives this response as well, so it can match the credentials to the
        // request that asked for them.
        connection.replyAuth(this, aUser, aPass);
    }

    /**
     * @see cip.srvc.UserAuthListenerIF
     */
    public void cancelAuth() {
    }

    /**
     * Returns the realm.
     * @return realm
     */
    public String getRealm() {
        return realm;
    }

    /**
     * Is expired
     * @return  "true" if it is expired otherwise "false".
     */
    public boolean isExpired() {
        return isExpired;
    }

    /**
     * Returns the response file name.
     * @return response file name
     */
    public String getResponseFileName() {
        return responseFileName;
    }

    /**
    Converts the HttpClientResponse to String and returns it.

    @return String
    */
    public String toString() {
        // The refresh time here is the raw value in seconds, not the milliseconds that
        // getRefreshTime returns.
        return new StringBuffer().append("Response \n").append("mime:").append(mime).append(" ").append("type:").append(resultType).append(" ").append("refresh: ").append(refreshTime).append(":").append(refreshPath).append(" ").append("result:").append(responseFileName).toString();
    }


}
