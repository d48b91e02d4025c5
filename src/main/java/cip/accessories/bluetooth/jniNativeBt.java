/*
 * Declares static native entry points into the btNative library, with no Java logic beyond loading
 * that library. The methods fall into the hfg group of call-state notifications and queries, the
 * hfu group of per-link call commands, and a client group covering discovery, pairing, service and
 * audio links, event retrieval, device naming and phonebook requests. Most calls return an int
 * produced by the native side; the hfu calls and btConfirmReqReply return nothing.
 */
package cip.accessories.bluetooth;

public final class jniNativeBt
{
    /**
     * Runs once when the class is initialised. Any failure to load is caught and only printed, so
     * the class still loads, but each native method then throws UnsatisfiedLinkError when called.
     */
    static
    {
        try
        {
            System.loadLibrary("btNative");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

// hfg
    public native static int btHfgNotifyService(boolean bStatus);
    public native static int btHfgNotifyRoam(boolean bStatus);    
    public native static int btHfgNotifySignal(int bSignal);
    public native static int btHfgNotifyBattery(int bLevel);
    /**
     * The incoming and dialing notifications take number and call-index objects, while the later
     * call-progress notifications identify the call by a plain int index.
     */
    public native static int btHfgNotifyIncoming(BtHfgNumber secNumber, BtHfgCallIndex CallIndex);
    public native static int btHfgNotifyDialing(BtHfgNumber secNumber, BtHfgCallIndex CallIndex);
    public native static int btHfgNotifyAlerting(int CallIndex);
    public native static int btHfgNotifyActive(int CallIndex);
    public native static int btHfgNotifyHangup(int CallIndex);
    public native static int btHfgNotifyHold(int CallIndex);
    public native static int btHfgNotifyReleaseAndAccept(int RelIndex, int AcptIndex);
    public native static int btHfgNotifyHoldAndAccept(int HoldIndex, int AcceptIndex);
    public native static int btHfgNotifyJoin(int CallIndex);
    public native static int btHfgGetCallInfo(int CallIndex, BtHfgCallInfo CallInfo);
    public native static int btHfgGetInfo(BtHfgInfo HfgInfo);
    public native static int btHfgResetAllCalls();
    public native static int btHfgSendCallerId(int CallIndex, BtHfgNumber secCallerNum);
    public native static int btHfgSendSubscriberNumber(BtHfgSubscriberNumber nSubscriberNum);
    public native static int btHfgSendError(int errValue);
    public native static int btHfgSendOk();
    public native static int btHfgSetInbandRingtone(boolean bInband);


// hfu
    public native static void btHfuAnswerCall(int linkId, int CallIndex);
    public native static void btHfuEndCall(int linkId, int CallIndex);
    /**
     * The hfu calls address a link by linkId. Dialing passes the number as a plain String, unlike
     * the hfg calls, which use BtHfgNumber.
     */
    public native static void btHfuDialNumber(int linkId, String  secNum);
    public native static void btHfuRedial(int linkId);
    public native static void btHfuSwapCalls(int linkId);
    public native static void btHfuReleaseAllCalls(int linkId);
    public native static void btHfuReleaseAndAcceptCall(int linkId);
    public native static void btHfuHoldAndAcceptCall(int linkId);
    public native static void btHfuSendDtmf(int linkId, char DtmfTone);
    public native static void btHfuGetSubscriberNumber(int linkId);
    public native static void btHfuSendVolume(int linkId, int dwGain);
    public native static void btHfuRetrieveInfo(int linkId);

// client api

    public native static int btDiscoverDevices(int iTimeout, boolean bLimitedInquiry);
    public native static int btCancelDiscovery();
    public native static int btSaveDeviceDatabase();
    public native static int btPair(int deviceID);
    public native static int btUnPair(int deviceId);
    /**
     * The PIN goes across as a byte array, with its length passed as a separate argument.
     */
    public native static int btPinCodeReqReply(int deviceID, byte[] szPIN, int iPINLen);
    public native static void btConfirmReqReply(int deviceID, int bAccepted);

    public native static int btCreateServiceLink(int deviceID, int Profile);
    /**
     * Disconnecting and both audio-link calls take the same jlinkID argument.
     */
    public native static int btDisconnectServiceLink(int jlinkID);

    public native static int btCreateAudioLink(int jlinkID);    
    public native static int btDisconnectAudioLink(int jlinkID);

    public native static int btClientInit(String szName);
    public native static int btClientTerminate();
    /**
     * Declared as Object, so callers must test or cast the runtime type of the returned value
     * themselves.
     */
    public native static Object btGetEvent();
    
    public native static int btSetDeviceName(String szDeviceName);

    /**
     * These two phonebook calls identify the device by a String, whereas btPair, btUnPair and
     * btGetDeviceTypeFromID take an int.
     */
    public native static int btPbapDevGet(String iDeviceID);
    public native static int btDevicePbapCntl(String iDeviceID, int iCmd);
    public native static int btConnectPbap();
    public native static int btDisconnectPbap();
    public native static int btGetPhonebook();

    public native static int btGetIncoming();
    public native static int btGetOutgoing();
    public native static int btGetMissing();
    public native static int btGetCombine();

 // discoverable control
    public native static int btDiscoverableCtrl(int CndDiscoverable);
 // get service link info
    public native static int btGetServiceLinkInfo(int jlinkID);
    public native static int btGetDeviceTypeFromID(int iDeviceID);

} // End jniNativeBt
