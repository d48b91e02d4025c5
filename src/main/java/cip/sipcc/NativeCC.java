/*
 * Holds static native entry points into the call-control library, which is loaded as "sip" when
 * the class is first initialized. A load failure is only printed, so the class still initializes,
 * and each native method then throws UnsatisfiedLinkError when called. The methods cover start-up,
 * restart and shutdown of the native layer, call key and dial events, the dial plan, property
 * cache updates and BLF subscriptions. The private constructor stops instantiation.
 */
package cip.sipcc;

public final class NativeCC
{
    static
    {
        try
        {
            // Runs once when the class is initialized, so it happens before any native method here
            // can be linked.
            System.loadLibrary("sip");
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    private NativeCC()
    {
        // This class will not be instantiated
    }

    public native static void initSaMem();

    public native static void initCC(String cisco_sc_rsa,byte[] ce_rsa);

    public native static void unloadCC();

    public native static void shutdownCC(int code,String msg);

    public native static void restartCC(boolean generateAudit);

    public native static int ccGetNewCallId();

    public native static void ccOffhook(int call_id,int line);

    public native static void ccOnhook(int call_id,int line);

    public native static void ccKeypress(int call_id,int line,char key);

    public native static void ccDialStr(int call_id,int line,String dialstr);

    public native static void ccSkEvent(int invoke_id,int sk_index,String url,int response_type,String notify);

    public native static void ccFeatureEvent(int invoke_id,int feature_node_id,String url,int response_type);

    public native static String ccSetDP(String dialplan);

    public native static void setPropertyCacheString(int ccPropertyID,String value);

    public native static void setPropertyCacheInteger(int ccPropertyID,int value);

    public native static void setPropertyCacheBoolean(int ccPropertyID,boolean value);

    public native static void setPropertyCacheByte(int ccPropertyID,byte value);

    /**
     * The length is passed alongside the array, so the caller states how many bytes the native
     * side should take.
     */
    public native static void setPropertyCacheByteArray(int ccPropertyID,byte[] value,int length);

    public native static void ConfigDone();

    public native static void ccBLFSubscribe(int call_id,int cback_context,String feature_route,String event_name,int event_id,int dialog_id);

    public native static void ccBLFUnsubscribe(int event_id);

    public native static void ccBLFUnsubscribeAll();

    public native static void ccSubHandlerInitialized();

    public native static void putRtpStats(String callId,String statsJsonStr);

    /**
     * Named response-type values, distinct so that provisional and complete can be told apart
     * where an int response_type is taken.
     */
    static final int RSP_TYPE_PROVISIONAL = 1;
    static final int RSP_TYPE_COMPLETE = 2;
}
