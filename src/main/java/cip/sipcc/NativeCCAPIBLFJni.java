/*
 * Declares static native BLF subscription calls; the class loads no library itself, so one must be
 * loaded before the first call.
 */
package cip.sipcc;

public class NativeCCAPIBLFJni
{

    public native static void CCAPIBLFsubscribe(int eventId,int callid,String uri,String displayName,int dialogId,int wait_time);

    public native static void CCAPIBLFunsubscribe(int eventId);

    public native static void CCAPIBLFunsubscribeAll();


}
