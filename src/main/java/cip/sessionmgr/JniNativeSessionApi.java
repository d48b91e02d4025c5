/*
 * Declares static native methods for session lifecycle, feature invocation, property caching, BLF
 * subscriptions, XSI responses and events, and session audio, volume and mute. The static
 * initializer loads the "sip" library when the class is first initialized. Any Throwable from that
 * load is printed and swallowed, so a failure shows up later as UnsatisfiedLinkError on the first
 * native call rather than at class initialization.
 */
package cip.sessionmgr;

/**
 * JniNativeSessionApi implements the interface between Java and Native
 *  to push SessionManagerImpl function( jet/Native ) to work as. 
 */
public final class JniNativeSessionApi { 
    static {
        try {
            System.loadLibrary("sip");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    public static native int createSession(String contact);

    public static native int realizeSession(int sessionModelId);

    public static native int allocateSession( int session_id);

    public static native int startSession(int session_id);

    public static native int stopSession( int session_idid);

    public static native int deallocateSession( int session_id);

    public static native int closeSession( int session_id);

    public static native int invokeSessionFeature 
            ( int session_id, int feature_id, int len, String data);

    public static native int invokeProviderFeature 
            (int provider_id, int feature_id, String data);

    public static native void sessionSendInfo( int session_id, 
                String content_subtype, String display_info, String content_id);

    public static native int sessionProviderCmd 
            (int provider_id, int  cmd_id, int porc_id, String msg);
    
    public static native String ccSetDP(String int_id);

    //put property into caches.
    public static native void setPropertyCacheBoolean( int prop_id, boolean prop_val);

    public static native void setPropertyCacheByte( int prop_id, byte prop_val);

    /**
     * len is passed separately from prop_val, so the caller states how many bytes are meant
     * instead of relying on the array length.
     */
    public static native void setPropertyCacheByteArray( int prop_id, 
                byte[] prop_val, int len);

    public static native void setPropertyCacheInteger( int prop_id, int prop_val);

    public static native void setPropertyCacheString( int prop_id, String prop_val);

    public static native void ccBLFSubscribe( int subscribe_id, 
            int slot, String watchid, String field1, int field2, int field3 );

    public static native void ccBLFUnsubscribe( int subscribe_id );

    public static native void ccBLFUnsubscribeAll();

    public static native void ccXsiResponse( int resp_id, int field0, int field1, int field2,
            int field3, int field4, int field5, int field6, String xml_resp );

    public static native void ccXsiEvent(int event_type, int current_ip_port,
                                 int supervisor_id, int field3, String line_data);


    public static native void availableLines( int lines );

    public static native boolean dpCheckForPlarLine(int line);

    /**
     * Session audio path, volume and mute calls return the native int result unchanged, with no
     * checking on the Java side.
     */
    public static native int setSessionAudioPath( int session_id, int path_id);
    public static native int setSessionVolume( int volume_type, int step);
    public static native int getSessionVolume( int volume_type);
    public static native int incSessionVolume(int volume_type, int step);
    public static native int decSessionVolume(int volume_type, int step);
    public static native int sendSIPAlarm(String alarm);
    public static native int muteSession(int session_id);
    public static native int unmuteSession(int session_id);
    
}
