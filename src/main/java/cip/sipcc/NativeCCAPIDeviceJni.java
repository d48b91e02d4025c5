package cip.sipcc;

/**
 * @file
 * @brief native interfaces for CCAPI device service
 */
public class NativeCCAPIDeviceJni {
    /**
     * @brief       obtain device id in [0, 16)
     * @return the device id
     */
    public static native int CCAPIDevicegetDeviceID();

     /**
     * @brief              Retrieves the latest device information
     * @param deviceId     A non-negative number identifying the device whose info structure is requested.
     * @return             A valid device info object.
     * @remark             A single device info corresponds to an entire profile provisioned on CUCM
     * @remark             The device info can be used to obtain feature and line info
     * @remark             If this is the first attempt to retrieve the device info, a download via HTTP is triggered,
     *                     and the latest info is provided once the download completes.
     * @remark             Otherwise, a copy of the cached device info must be provided.
     * @remark             The device info callback is issued to notify of any subsequent changes to the info.
     * @note               If the service hasn't been started, meaning [CCAPIServicestart] hasn't been called yet,
     *                     the request will be queued until the service is started.
     * @note               A negative number will be returned in case of errors.
     */
    public static native int CCAPIDevicegetDeviceInfo(int deviceId);

     /**
     * @brief            Send the device-specific CP compressed XML configuration document.
     * @param deviceId   A non-negative number identifying the device whose configuration must be updated.
     * @param config     contains the device configuration XML document
     * @return           returns zero if no error
     * @remark           Depending on what changed between previous and current configuration, different notifications might be expected
     * @note             NULL
     */
    public static native int CCAPIDeviceconfigUpdate(int deviceId, String config);

    /**
     * @brief           Send a list of effective available devices. Only available devices are used for
     *                  the various call control operations including telephony, conferencing, etc.
     * @param deviceId  A non-negative number identifying the device whose info structure is requested.
     * @param devices   line id
     * @return          None
     * @remark          A device is considered available if it is either registered or unregistered.
     * @note            NULL
     */
    public static native void CCAPIDevicesetAvailableLines(int deviceId, int devices);

     /**
     * @brief           To release the device info object
     * @param info      A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
     *                  or [CCAPIDeviceInfoRegister].
     * @return          none
     * @remark          The native layer will decrement usage reference and de-allocate the device info
     *                  object if no more usage references.
     * @note            attempts to use @info after are forbidden.
     */
    public static native void CCAPIDevicereleaseDeviceInfo(int info);

     /**
     * @brief            To retains the device info
     * @param info       A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
     *                   or [CCAPIDeviceInfoRegister].
     * @remark           The call will increment usage reference, preventing prior
     *                   [CCAPIDevicegetDeviceInfo] to release any device info
     * @return           None
     * @remark           None
     * @note             Attempts to use @info after are forbidden.
     */
    public static native void CCAPIDeviceretainDeviceInfo(int info);

     /**
     * @brief           Create a new call unrelated to any calls if possible
     *                  and obtain a valid call info object representing the call.
     * @param deviceInfo A Device object obtained from [CCAPIDevicegetDeviceInfo]
     *                  or [CCAPIDeviceInfoRegister].
     * @return          a valid call info to represent new call or onCallRemoved callback if fail.
     * @remark          If fail the calls array in device info must be updated.
     *                  New device info objects must not be created in response
     *                  except if [CCAPIDevicereceivedDeviceInfo] hasn't been triggered yet.
     *                  During early initialization, it is normal to attempt to create calls even
     *                  if device info hasn't been provided yet.
     * @note            NULL.
     */
    public static native int  CCAPIDeviceCreateCall(int deviceInfo);

     /**
     * @brief          Toggle DND
     * @param info     A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
     *                 or [CCAPIDeviceInfoRegister].
     * @return         None
     * @remark         This will turn DND on if it is off.
     * @remark         The onDeviceInfoChange callback will be notified once the operation succeeds or fails.
     * @remark         The device info is always passively updated when DND is turned on by an external source.
     * @note           Depending on configuration, DND options might include disable ringer or turn off call processing.
     *                 If multiple calls are in progress, it might be up to UI to determine which calls will be
     *                 disconnected if DND is turned on.
     */
    public static native void CCAPIDevicetoggleDND(int info);

    /**
    * @brief           Toggle the hunt group login state
    * @param info A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
    *            or [CCAPIDeviceInfoRegister].
    * @return          None
    * @remark          If enabled, it disables it, and if disabled it enables it
    * @note            Can be toggled even if not available, as deemed relevant by the UI.
    *                  Toggling does not cause limitation unlike that of CCAPIDevicetoggleDND.
    *                  The result of the toggle requested can be notified via onDeviceInfoChange.
    */
    public static native void CCAPIDevicetoggleHuntgroupLoginState(int info);

    /**
    * @brief           Toggle privacy
    * @param info      A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
    *                  or [CCAPIDeviceInfoRegister].
    * @return          None
    * @remark          None
    * @note            If privacy is on, it will be turned off and vice-versa.
    */
    public static native void CCAPIDevicetogglePrivacy(int info);

    /**
    * @brief           Invoke Mobility
    * @param info      A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
    *                  or [CCAPIDeviceInfoCallRegister].
    * @return          None
    * @remark          Invoke Mobility if it is not available
    * @remark          Return mobility info if it is available
    * @note            Send HOOKFLASH/BAFD.
    */
    public static native void CCAPIDeviceinvokeMobility(int info);

    /**
    * @brief           Invoke Callback
    * @param info      A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
    * @return          None
    * @remark          None
    * @note            Send SERVICEURI.
    */
    public static native void CCAPIDeviceinvokeCallback(int info);

    /**
    * @brief           Invoke quality report tool
    * @param info      A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
    * @return          None
    * @remark          QRT client number is picked up by ProtocolCCM by default.
    * @note            NULL
    */
    public static native void CCAPIDeviceinvokeQRT(int info);

     /**
     * @brief           Enable or disable Hands Free use
     * @param enable    Enable if true, disable otherwise
     * @return None
     * @remark          This turns on the local handsfree mode.
     *                 It does not alter any existing audio session.
     *                 That is, switching to local handsfree would not alter the state of an existing audio session but
     *                 once the call terminates this mode must switch to headset if there is one or earpiece otherwise
     * @note            NULL
     */
    public static native void CCAPIUserEnableHFU(int state, boolean enable);

    /**
     * @brief            Update Ringer Volume
     * @param directive  Ringer volume updates
     * @return None
     * @remark           See enum Volume Directive for information on possible contents
     * @note             Enable ringer if mute is true, disable otherwise.
     */
    public static native void CCAPIDeviceRingerUpdate(int directive, boolean mute);

    /**
     * @brief        End Hands Free Use (HFU) call.
     * @param callId HFU Call ID
     * @return None
     * @remark       Handsfree use may track a different active call from existing calls.
     *               Ending this call is normal call termination, same as for a regular call.
     *               The AV session associated to the call, if any, must be closed.
     * @note         NULL
     */
    public static native void CCAPIDeviceEndHFUCall(int callId);

    /**
     * @brief        To Send generic softkey event
     * @param event  softkey name
     * @return None
     * @note         sends the name of softkey being pressed to sipcc.
     */
    public static native void CCAPIDevicesendGenericSoftkeyEvent(int key, String event);

    /**
     * @brief           To enable video capability
     * @param state     True if device has video capability
     * @return None
     * @remark          A call for CCAPIConfigureVideoCapEnabled must be made to set the video cap as
     *                  per capabilities supported the device, after creation.
     *                  A new call must be created for video for each line
     * @note            NULL
     */
    public static native void CCAPIDeviceenableVideo(int deviceInfo, boolean state);

    /**
     * @brief       Specifies the preferred video source id
     * @param video Video type source id
     * @return None
     * @remark      sets the device default available sources
     * @note        NULL
     */
     public static native void CCAPIDevicesetPreferredVideoSource(int deviceInfo, int video);

    /**
     * @brief           To enable/disable the availability of camera
     * @param enable    true if Camera is enabled, false otherwise
     * @return None
     * @note            NULL
     */
    public static native void CCAPIDeviceenableCamera(int deviceInfo, boolean enable);

    /**
    * @brief           To receive the XSI event from ProtocolCCM
    * @param eventType xsi event type
    * @param callType  xsi priority h/w
    * @param confId    xsi configuration identifier
    * @param priority  xsi notifyprompt priority info
    * @param timeout   xsi notifyprompt timeout info
    * @param xmlData   xsi xml message data
    */
    public static native void CCAPIDevicesendXSIEvent(int eventType, int callType, int confId,
        int priority, int timeout, String xmlData);

    /**
    * @brief           To send response to ProtocolCCM for the XSI get request
    * @return None
    * @remark          This call would be effective only after referencing the received info and querying for
    *                  Transaction Id, Route Id and XML message.
    *                  XSI get response would be sent. The parameters Callid, currentuserid, currentconferenceinfoid,
    *                  availableuserscount, availableusers, membersinfolist, conferenceinfoestype and linksinfolist are
    *                  left empty as response for the notify call would be used by framework.
    * @remark          Not used currently
    */
    public static native void CCAPIDevicesendXSIResponse(int callId, int confId, int calltype,
        int priority, int transID, int routId,
        int curID, int infoId, int countr, String uri);

    /**
    * @brief           To release xsi info object
    * @param callId    The received XSI Object is inactive
    * @return None
    * @note            NULL
    */
    public static native void CCAPIDevicereleaseXsiInfo(int callId);

    /**
     * @brief             API to send the connection failure message
     * @param errorString connection failure message description
     * @remark            None
     * @return None
     * @note              none
     */
    public static native void CCAPIDevicesendAlarm(String errorString);

    /**
     * @brief         To get socket error string
     * @param errCode The error code corresponding to the connection failed
     * @remark        None
     * @return the socket error string
     * @note          none
     */
    public static native String CCAPIDeviceGetSocketErrString(int errCode);

    /**
     * @brief                 API call to send IP related parameters to the native layer
     * @param ipv4SigIpAddr   IPV4 signaling IP address
     * @param ipv4subnetMask  IPV4 subnet mask
     * @param ipv4DefaultRoute  IPV4 gateway
     * @param vlanId          VLAN Id
     * @param ipv4dns1        IPV4 name server1
     * @param ipv4dns2        IPV4 name server2
     * @param cucmPort        Port 1
     * @param cucmPort2       Port 2
     * @remark                None
     * @return None
     */
    public static native void CCAPIDeviceIPupdate(String ifname, String netAddr, String gatewayAddr, int gatewayVlan,
        String domainName, String dnsServer, int port1, int port2);

    /**
     * @brief          To enable the video local preview in the phone
     * @param autotx   Auto video transmit enable or not
     * @remark         setVideoAutoTxPreference is used to disable  the video local preview in the phone
     * @note           Video local preview disabled
     */
    public static native void CCAPIDevicesetVideoAutoTxPreference(int deviceInfo, boolean autotx);

    /**
     * @brief          To set the AAA credentials
     * @param deviceInfo device ID
     * @param name     AAA user name
     * @param passwd   AAA password
     * @remark         setDigestCredentials is used to set the AAA credentials
     * @note           AAA credentials set
     */
    public static native void CCAPIDevicesetDigestCredentials(int deviceInfo, String name, String passwd);

    /**
     * @brief              API to update the default video capability.
     * @param videoInbound The default video capability value
     * @remark             None
     * @return None
     * @note               Default capability set.
     */
    public static native void CCAPIDevicesetDefaultVideoCapability(int deviceInfo, int videoInbound);

    /**
     * @brief           API to send the Emergency mode for the device
     * @param deviceInfo A non-negative number identifying the device whose info structure is requested.
     * @param eccm      Emergency CM mode status
     * @remark          None
     * @note            None
     */
    public static native void CCAPIDeviceconfigSetEMCCMode(int deviceInfo, boolean eccm);

    /**
    * @brief           API to send the Emergency profile information
    * @param deviceInfo A non-negative number identifying the device whose info structure is requested.
    * @param serverAddr Emergency profile server IP Address
    * @param port      Emergency profile Port
    * @remark          None
    * @note            None
    */
    public static native void CCAPIDeviceconfigSetEMCServer(int deviceInfo, String serverAddr, int port);

    /**
     * @brief               API to invoke the SIP Handling of IPMA features
     * @param inBandInfo    Mode of IPMA feature
     * @remark              None
     * @return None
     * @note                IPMA feature triggered
     */
    public static native void CCAPIDeviceinvokeIPMAFeature(int deviceInfo, int inBandInfo);

    /**
     * @brief               Function to apply apply dial rules
     * @param in            input from application
     * @remark              The string buffer should be allocated by caller.
     * @return applied information
     * @note                None.
     */
    public static native String CCAPIDeviceapplyAppDialRules(String in);

    /**
     * @brief                 API to send the Location Service (EDCF)
     * @param strServiceEvent Location Service (EDCF) status
     * @remark                None
     * @note                  None
     */
    public static native void CCAPIDevicesendLocation(String strServiceEvent);
}
