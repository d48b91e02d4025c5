/*
 * Declares the Java side of a native VPN client library as a non-instantiable holder of static
 * members. The integer codes describe SSL types, client modes, return values, states, notification
 * types, error codes, timer types and ciphers, and are exchanged with the native methods as plain
 * ints. The native methods read, set, save, reset and clear the client configuration, control the
 * tunnel, and query state, notifications and statistics. The static initializer loads the native
 * library the first time the class is initialized, and the native methods are bound to that
 * library.
 */
package cip.vpn;

/**
 * All native methods.
 */
final class NativeVpn {

    // Init return values
    static final int VPN_INIT_FAILED = 0;
    /**
     * Init results are plain ints rather than an enum, so the native code's numbering and this
     * list must agree, or each code will be misread.
     */
    static final int VPN_INIT_SUCCESS = 1;

    // client mode values for setVpnClientMode
    static final int VPN_CLIENT_MODE_DISABLED = 0;
    /**
     * Values 0 and 1 serve as an off/on flag, here and in the host id check and DTLS mode groups
     * below.
     */
    static final int VPN_CLIENT_MODE_ENABLED = 1;

    // host id check values for setVpnClientHostIDCheckEnabled
    static final int VPN_CLIENT_HOST_ID_CHECK_DISABLED = 0;
    static final int VPN_CLIENT_HOST_ID_CHECK_ENABLED = 1;

    // DTLS mode values for setVpnClientDTLSMode
    static final int VPN_CLIENT_DTLS_MODE_DISABLED = 0;
    static final int VPN_CLIENT_DTLS_MODE_ENABLED = 1;

    // SSL types
    static final int VPN_SSL_TYPE_SSLv3_TLSv1 = 0;
    /**
     * Value 0 is the combined SSLv3/TLSv1 choice, and 1 and 2 each select a single protocol; these
     * are what setVpnClientSSLType takes and getVpnClientSSLType returns.
     */
    static final int VPN_SSL_TYPE_SSLv3 = 1;
    static final int VPN_SSL_TYPE_TLSv1 = 2;

    // Client return values
    static final int VPN_CLIENT_SUCCESS = 0;
    /**
     * Zero is success and every failure code in this group is negative, so a result below zero
     * marks a failure.
     */
    static final int VPN_CLIENT_INPUT_ILLEGAL = -1;
    static final int VPN_CLIENT_INTERNAL_ERR = -2;
    static final int VPN_CLIENT_PASSWORD_MISMATCH = -3;
    static final int VPN_CLIENT_FILE_MISSING = -4;
    static final int VPN_CLIENT_UNCONFIGURED = -5;
    static final int VPN_CLIENT_PERMISSION_DENY = -6;
    static final int VPN_CLIENT_PING_TIMEOUT = -7;
    static final int VPN_CLIENT_RESPONSE_TIMEOUT = -8;

    // Client states
    static final int VPN_CLIENT_STATE_IDLE = 0;
    /**
     * States run from 0 to 9 with INVALID last, so a value s with 0 <= s <
     * VPN_CLIENT_STATE_INVALID is one of the named states.
     */
    static final int VPN_CLIENT_STATE_LOGGING_IN = 1;
    static final int VPN_CLIENT_STATE_LOGGED_IN = 2;
    static final int VPN_CLIENT_STATE_LOGIN_FAILED = 3;
    static final int VPN_CLIENT_STATE_CONNECTING = 4;
    static final int VPN_CLIENT_STATE_CONNECTED = 5;
    static final int VPN_CLIENT_STATE_CONNECT_FAILED = 6;
    static final int VPN_CLIENT_STATE_DISCONNECTED = 7;
    static final int VPN_CLIENT_STATE_LOGGED_OUT = 8;
    static final int VPN_CLIENT_STATE_INVALID = 9;

    // Notification types
    static final int VPN_CLIENT_NOTIFY_NONE = 0;
    /**
     * NONE is 0 and INVALID is the highest value, 8, which bounds the named notification types in
     * the same way as the states above.
     */
    static final int VPN_CLIENT_NOTIFY_LOGIN_FAILED = 1;
    static final int VPN_CLIENT_NOTIFY_CONNECT_FAILED = 2;
    static final int VPN_CLIENT_NOTIFY_CONNECTED = 3;
    static final int VPN_CLIENT_NOTIFY_CONNECTION_CLOSED = 4;
    static final int VPN_CLIENT_NOTIFY_LOGGED_OUT = 5;
    static final int VPN_CLIENT_NOTIFY_INFO = 6;
    static final int VPN_CLIENT_NOTIFY_ERR = 7;
    static final int VPN_CLIENT_NOTIFY_INVALID = 8;

    // Error codes
    static final int VPN_CLIENT_CODE_NONE = 0;
    /**
     * NONE (0) is separate from OK (1). Codes run to INVALID at 49, so a value from 0 to 48 is a
     * named code.
     */
    static final int VPN_CLIENT_CODE_OK = 1;
    static final int VPN_CLIENT_CODE_ERR = 2;
    static final int VPN_CLIENT_CODE_CONFIG_ERR = 3;
    static final int VPN_CLIENT_CODE_NO_URL = 4;
    static final int VPN_CLIENT_CODE_BAD_URL = 5;
    static final int VPN_CLIENT_CODE_CANCELLED = 6;
    static final int VPN_CLIENT_CODE_TCP_ERR = 7;
    static final int VPN_CLIENT_CODE_SSL_ERR = 8;
    static final int VPN_CLIENT_CODE_DTLS_ERR = 9;
    static final int VPN_CLIENT_CODE_RESPONSE_ERR = 10;
    static final int VPN_CLIENT_CODE_LOGIN_FAILURE = 11;
    static final int VPN_CLIENT_CODE_LOGIN_ERR = 12;
    static final int VPN_CLIENT_CODE_NOT_LOGGED_IN = 13;
    static final int VPN_CLIENT_CODE_CONNECT_ERR = 14;
    static final int VPN_CLIENT_CODE_REDIRECTED = 15;
    static final int VPN_CLIENT_CODE_BAD_REDIRCT = 16;
    static final int VPN_CLIENT_CODE_MAX_REDIRECTS = 17;
    static final int VPN_CLIENT_CODE_HTTP_UNAUTHORIZED = 18;
    static final int VPN_CLIENT_CODE_HTTP_FORBIDDEN = 19;
    static final int VPN_CLIENT_CODE_HTTP_NOT_ACCEPTABLE = 20;
    static final int VPN_CLIENT_CODE_HTTP_NEED_PROXY_AUTH = 21;
    static final int VPN_CLIENT_CODE_HTTP_NOT_IMPLEMENTED = 22;
    static final int VPN_CLIENT_CODE_HTTP_NO_SERVICE = 23;
    static final int VPN_CLIENT_CODE_HTTP_INVALID_CODE = 24;
    static final int VPN_CLIENT_CODE_LICENSE_ERR = 25;
    static final int VPN_CLIENT_CODE_ADDRESS_ERR = 26;
    static final int VPN_CLIENT_CODE_ADDRESS_CHANGED = 27;
    static final int VPN_CLIENT_CODE_USER_LOGOUT = 28;
    static final int VPN_CLIENT_CODE_SECURE_GW_LOGOUT = 29;
    static final int VPN_CLIENT_CODE_USER_DISCONNECT = 30;
    static final int VPN_CLIENT_CODE_DISCONNECT = 31;
    static final int VPN_CLIENT_CODE_DNS_LOOKUP_ERR = 32;
    static final int VPN_CLIENT_CODE_DPD_FAILED = 33;
    static final int VPN_CLIENT_CODE_SSL_ALERT_CLOSE = 34;
    static final int VPN_CLIENT_CODE_SSL_ALERT_BAD_MSG = 35;
    static final int VPN_CLIENT_CODE_SSL_ALERT_HANDSHAKE = 36;
    static final int VPN_CLIENT_CODE_SSL_ALERT_SRVR_CERT = 37;
    static final int VPN_CLIENT_CODE_SSL_ALERT_CLNT_CERT = 38;
    static final int VPN_CLIENT_CODE_SSL_ALERT_EXPORT = 39;
    static final int VPN_CLIENT_CODE_SSL_ALERT_VERSION = 40;
    static final int VPN_CLIENT_CODE_SSL_ALERT_OTHER = 41;
    static final int VPN_CLIENT_CODE_DTLS_ALERT_MISSING_MSG = 42;
    static final int VPN_CLIENT_CODE_CONFIG_CHANGED = 43;
    static final int VPN_CLIENT_CODE_PHONE_CERT_CHANGED = 44;
    static final int VPN_CLIENT_CODE_CERT_FAILED = 45;
    static final int VPN_CLIENT_CODE_SSL_FATAL_ERR = 46;
    static final int VPN_CLIENT_CODE_DTLS_FATAL_ERR = 47;
    static final int VPN_CLIENT_CODE_LOAD_BALANCE = 48;
    static final int VPN_CLIENT_CODE_INVALID = 49;

    // timer element types
    static final int VPN_CLIENT_KEEP_ALIVE_TIMER = 1;
    /**
     * Timer types start at 1, so 0 names no timer; these are the type argument of
     * getVpnClientTimer and setVpnClientTimer.
     */
    static final int VPN_CLIENT_DEAD_PEER_DETECTION_TIMER = 2;
    static final int VPN_CLIENT_FAIL_TO_CONNECT_TIMER = 3;

    // vpn cipher list values
    static final int VPN_CLIENT_CIPHER_TYPE_AES256_SHA = 0x0001;
    /**
     * 3 equals 1 | 2, so these values cannot be combined as independent bit flags without the
     * result reading as DES_CBC3_SHA.
     */
    static final int VPN_CLIENT_CIPHER_TYPE_AES128_SHA = 0x0002;
    static final int VPN_CLIENT_CIPHER_TYPE_DES_CBC3_SHA = 0x0003;

    // ipcfg notification
    static final int IPCFG_VPN_NOTIF = 0;

    /**
     * Each native method is resolved against the library loaded in the static block; if that load
     * failed, a call throws UnsatisfiedLinkError.
     */
    static native int initNativeVpnClient();

    static native void disposeNativeVpnClient();

    static native int saveVpnClientConfiguration();

    static native int resetVpnClientConfiguration();

    static native int clearVpnClientConfiguration();

    static native String getVpnClientUserId();

    static native String getVpnClientPassword();

    static native int getVpnClientSSLType();

    static native int getVpnClientCipherList();

    static native String getVpnClientCipher();

    static native String getVpnClientSGCertFilePath();

    static native String getVpnClientPhoneCertFilePath();

    static native String getVpnClientPhoneKeyFilePath();

    static native int getVpnClientMode();

    static native int getVpnClientHostIDCheckEnabled();

    static native int getVpnClientDTLSMode();

    static native String getVpnClientUrl();

    static native int getVpnClientTimer( int type );

    static native int getVpnClientKeepAlive();

    static native int getVpnClientDPD();

    static native int getVpnClientMTU();

    /**
     * The runtime type of the Object result is chosen by the native code, so callers must cast it.
     */
    static native Object getVpnClientNetInfo();

    static native Object getVpnClientNotification();

    static native String getVpnClientWorkingUrl();

    static native int getVpnClientState();

    static native Object getVpnClientStatistics();

    static native int registerVpnClientNotification( short service, int notif_code, int app_id );

    static native int controlVpnClientTunnel( int msgId );

    static native int setVpnClientUserId( String userId );

    /**
     * Takes both the new password and the current one.
     */
    static native int setVpnClientPassword( String pswd, String currentPswd );

    static native int setVpnClientSSLType( int sslType );

    static native int setVpnClientCipherList( int cipherList );

    static native int setVpnClientSGCertFilePath( String path );

    static native int setVpnClientPhoneCertFilePath( String path );

    static native int setVpnClientPhoneKeyFilePath( String path );

    static native int setVpnClientMode( int appType );

    static native int setVpnClientHostIDCheckEnabled( int state );

    static native int setVpnClientDTLSMode( int state );

    static native int setVpnClientMTU( int mtu );

    static native int setVpnClientUrl( String url );

    static native int setVpnClientTimer( int type, int interval );

    /**
     * The int argument is passed through unchanged to the native code.
     */
    static native int setVpnClientCertHash( String hash, int phoneCert );

    static native int vpnClientAutoDetect( String url );

    static native int vpnClientResetStatistics();

    /**
     * The int constants above are compile-time constants and are inlined where they are used, so
     * reading them does not initialize this class; the library is loaded on the first native call.
     */
    static
    {
        try
        {
            // The JVM maps the name "VpnDll" to a platform-specific file name and searches the
            // library path for it.
            System.loadLibrary( "VpnDll" );
        }
        catch( Throwable e )
        {
            // Throwable also catches UnsatisfiedLinkError, so class initialization still
            // completes; the trace goes to standard error and no exception reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * Don't allow objects to be constructed!
     */
    private NativeVpn()
    {

    }
}
