/*
 * Declares the static native entry points of the HTTP service library, which is loaded when the
 * class is initialised, plus shared limits and server mode flags. If loading fails the error is
 * only printed, and each native call then fails with UnsatisfiedLinkError.
 */
package cip.http;

public final class NativeHttpTask {

  public static final int MAX_CONNECTIONS = 16;
  public static final int HTTP_REQ_FAILED = -1;

  /**
   * Bit flags meant to be combined with OR; for example WEBACCESS with WEBADMIN gives 0x0005.
   */
  public static final int SERVER_MODE_WEBACCESS_ENABLED    = 0x0001;
  public static final int SERVER_MODE_HTTP_HTTPS_ENABLED   = 0x0002;
  public static final int SERVER_MODE_WEBADMIN_ENABLED     = 0x0004;

  static {
    try
    {
      // The JVM maps this library name to a platform-specific file name.
      System.loadLibrary("HTTPService");
    }
    catch(Throwable ex)
    {
      ex.printStackTrace();
    }
  }

  static native void init(int flags);

  static native void stop();

  static native void startClientWorkingThread();

  static native void deallocateRequest(int id);
  static native void cancelRequestFromHttp(int request);

  static native int makeRequest(Object data, int reqID, int applicationProxyFlag, String cipUrl, String login, int port, String currentSession, String token);

  static native void doAuthentication(Object data, int id, int request_type, String url, String currentSessionId);

  static native int updateServletRequest(int requestId, int httpSessionId, int reqType, int paramNumber, String headers[], String values[]);

  static native int updateCgiRequest(int id, int argc, int exitCode);

  static native void updateAuthenticationURL(String url);
  static native void updateProxyServerURL(String url);

  static native void updateUserLocaleCharSet(String charset);
  static native void updateUserLocaleLangCode(String langCode);

  static native void setAcceptHeader(String value);
  static native void setCustomHttpHeaders(String values);

  static native void updateMacId(String macId);
  static native void changeTos(int tos);
  static public native void setTLSResumptionTimer(int timer_in_seconds);

  static native void changeHttpServerMode(int KUCFeatureFlags);

  static native void onFullyRegistered();

  static public native int verifyPKCS12File(String filename, String password);

  static public native int encryptPKCS12File(String filename, String password);

  // Gets passed pem filename.
  static public native int verifyRootCert(String filename);

  static public native int  restart();
}
