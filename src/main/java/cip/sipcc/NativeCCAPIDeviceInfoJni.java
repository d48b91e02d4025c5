package cip.sipcc;

/***************************************************************************
* class CCAPIDeviceInfo
***************************************************************************/
public class NativeCCAPIDeviceInfoJni {

  /**
   * @brief           Get device id of device info
   * @return          device id
   */
  public static native int CCAPIDeviceInfogetDeviceHandle();

  /**
   * @brief           Get name of the device
   * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
   *                  or [CCAPIDeviceInfoRegister]
   * @return          Name of the device
   * @remark          None
   * @note            NULL
   */
  public static native String CCAPIDeviceInfogetDeviceName(int deviceInfo);

  /**
   * @brief           Query the privacy state of this device
   * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
   *                  or [CCAPIDeviceInfoRegister]
   * @return          True if privacy if enabled, false otherwise
   * @remark          None
   * @note            NULL
   */
  public static native boolean CCAPIDeviceInfogetPrivacyState(int deviceInfo);

  /**
   * @brief           Query the Do Not Disturb state (Busy Lamp Field, BLF)
   *                  of this device
   * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
   *                  or [CCAPIDeviceInfoRegister]
   * @return          True if DND is enabled, false otherwise
   * @remark          None
   * @note            NULL
   */
  public static native boolean CCAPIDeviceInfogetDNDState(int deviceInfo);

  /**
   * @brief           Query the type of Do Not Disturb state this device/user
   *                  is in.
   * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
   *                  or [CCAPIDeviceInfoRegister]
   * @return          [DeviceServicesTypes::dndOffHook],
   *                  [DeviceServicesTypes::dndIncomingRinger],
   *                  [DeviceServicesTypes::dndRingerOff],
   *                  or DeviceServicesTypes::dndDisableRinger
   * @remark          Applicable only if [CCAPIDeviceInfogetDNDState] returns true
   * @note            NULL
   */
  public static native int CCAPIDeviceInfogetDNDType(int deviceInfo);

  /**
   * @brief           Query the hunt group login state of this
   * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
   *                  or [CCAPIDeviceInfoRegister]
   * @return          True if the device is logged into hunt group, false otherwise
   * @remark          None
   * @note            NULL
   */
  public static native boolean CCAPIDeviceInfogetHlogState(int deviceInfo);

  /**
  * @brief           Check if the device is currently idle
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  *                  or [CCAPIDeviceInfoRegister]
  * @return          True if idle, false otherwise
  * @remark          Check if the device is currently idle(not in-call on any line)
  * @note            NULL
  */
  public static native boolean CCAPIDeviceInfoisPhoneIdle(int deviceInfo);

  /**
  * @brief           Query the service state
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  *                  or [CCAPIDeviceInfoRegister]
  * @return          In service: 0; STARTUP: 1; OVER_LIMIT: 2; NO_SERVICE: 3;
  * @remark          The current valid services states are defined in [DeviceServicesTypes]
  * @note            NULL
  */
  public static native int CCAPIDeviceInfogetServiceState(int deviceInfo);

  /**
  * @brief           Query the service cause
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  *                  or [CCAPIDeviceInfoRegister]
  * @return          The service cause for this device per [DeviceServiceCause]:
  *                  OTHER: 0; DUAL_MODE: 1; TRIPLE_MODE: 2; TDS_PERIODIC: 3;
  *                  FLEX_LIMIT: 4; FLEX_LIMIT_TDS: 5 ;FLEX_LIMIT_TRIPLE: 6;
  * @remark          The current valid services causes are defined in [DeviceServiceCause]
  * @note            NULL
  */
  public static native int CCAPIDeviceInfogetServiceCause(int deviceInfo);

  /**
  * @brief           Query the CUCM mode
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  *                  or [CCAPIDeviceInfoRegister]
  * @return  CUCM mode (such as normal, fallback)
  * @remark          None
  * @note            NULL
  */
  public static native int CCAPIDeviceInfogetCUCMMode(int deviceInfo);

  /**
  * @brief           Query the line calls for this device
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  *                  or [CCAPIDeviceInfoRegister]
  * @return          A static vector of callInfo objects.
                     The actual size may be 0 if there are no calls.
  * @remark          None
  * @note            NULL
  */
  public static native int[] CCAPIDeviceInfogetCalls(int deviceInfo);

  /**
  * @brief           Query the SIS name
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  *                  or [CCAPIDeviceInfoRegister]
  * @return          SIS name
  * @remark          None
  * @note            NULL
  */
  public static native String CCAPIDeviceInfogetSisName(int deviceInfo);

  /**
  * @brief           Query the SIS version, major and minor
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  *                  or [CCAPIDeviceInfoRegister]
  * @return          Major[0] and Minor[1] version numbers
  * @remark          None
  * @note            NULL
  */
  public static native int[] CCAPIDeviceInfogetSisVersion(int deviceInfo);

    /**
  * @brief           Query the device line IDs
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  *                  or [CCAPIDeviceInfoRegister]
  * @return          A static vector of line IDs
  * @remark          None
  * @note            NULL
  */
  public static native int[] CCAPIDeviceInfogetLines(int deviceInfo);

  /**
  * @brief           Get the controllable featres associated with this device.
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  *                  or [CCAPIDeviceInfoRegister]
  * @return          A static vector of CCAPIFeatureInfo objects
  * @remark          Initiate download via CCAPIDeviceInfoRetainInfo. In order to obtain the full
  *                  capabilities for a feature, e.g., fast dial caption, blf speed dial, etc the info
  *                  object of the desired feature must be obtained by calling CCAPIDeviceInfoGetDeviceFeatureInfo.
  * @note            NULL
  */
  public static native int[] CCAPIDeviceInfogetFeatures(int deviceInfo);

  /**
  * @brief           Query the XSI xml message length
  * @param deviceInfo A valid xsi info object obtained from [CCAPIDevicereceivedXSIEvent]
  * @return          The xml message length
  * @remark          None
  * @note            NULL
  */
  public static native int CCAPIXsiInfogetXSIxmlDataLen(int deviceInfo);

  /**
  * @brief           Query the XSI xml message
  * @param deviceInfo A valid xsi info object obtained from [CCAPIDevicereceivedXSIEvent]
  * @return          A static array of message
  * @remark          None
  * @note            NULL
  */
  public static native String CCAPIXsiInfogetXSIxmlData(int deviceInfo);

  /**
  * @brief           Query the XSI uri
  * @param deviceInfo A valid xsi info object obtained from [CCAPIDevicereceivedXSIEvent]
  * @return          A formatted string of current setting uri
  * @remark          None
  * @note            NULL
  */
  public static native String CCAPIXsiInfogetXSIuri(int deviceInfo);

  /**
  * @brief           Query the XSI transaction identifier
  * @param deviceInfo A valid xsi info object obtained from [CCAPIDevicereceivedXSIEvent]
  * @return          The transaction identifer
  * @remark          This identifier, if valid, must be sent in the response.
  * @note            NULL
  */
  public static native int CCAPIXsiInfogetXSItransID(int deviceInfo);

  /**
  * @brief           Query the XSI route identifier
  * @param deviceInfo A valid xsi info object obtained from [CCAPIDevicereceivedXSIEvent]
  * @return          The route identifer
  * @remark          Client on FW can determine to interpret the message or route it oto other clients.
  * @note            NULL
  */
  public static native int CCAPIXsiInfogetXSIroutID(int deviceInfo);

  /**
  * @brief           Query the XSI display priority
  * @param deviceInfo A valid xsi info object obtained from [CCAPIDevicereceivedXSIEvent]
  * @return          The display priority identifer, range from 0x91 to 0xfF
  * @remark          This identifier sets the display priority from low to high.
  * @note            NULL
  */
  public static native int CCAPIXsiInfogetXSIdisplayPriority(int deviceInfo);

  /**
  * @brief           Query the XSI configuration identifer
  * @param deviceInfo A valid xsi info object obtained from [CCAPIDevicereceivedXSIEvent]
  * @return          The mask of current setting configuration identifier
  * @remark          Clicent on FW can switch the look and feel of UI accordingly.
  * @note            NULL
  */
  public static native int CCAPIXsiInfogetXSIconfID(int deviceInfo);

  /**
  * @brief           Query the XSI call handle
  * @param deviceInfo A valid xsi info object obtained from [CCAPIDevicereceivedXSIEvent]
  * @return          The call handle identifer
  * @remark          Client on FW can send call hold/resume and fetch the call status.
  * @note            NULL
  */
  public static native int CCAPIXsiInfogetXSIcallHandle(int deviceInfo);

  /**
  * @brief           Query the XSI app instance
  * @param deviceInfo A valid xsi info object obtained from [CCAPIDevicereceivedXSIEvent]
  * @return          The application instance identifer
  * @remark          Client on FW can specify the specific instance for the message.
  * @note            NULL
  */
  public static native int CCAPIXsiInfogetXSIappInstance(int deviceInfo);

  /**
  * @brief           Query the XSI application identifier
  * @param deviceInfo A valid xsi info object obtained from [CCAPIDevicereceivedXSIEvent]
  * @return          The application identifer
  * @remark          Client on FW can specify the destination application.
  * @note            NULL
  */
  public static native int CCAPIXsiInfogetXSIappID(int deviceInfo);

  /**
  * @brief           Query the notifyprompt timeout
  * @param deviceInfo A valid xsi info object obtained from [CCAPIDevicereceivedXSIEvent]
  * @return          The timeout in seconds
  * @remark          The user notification must display for the duration of timeout.
  * @note            NULL
  */
  public static native int CCAPIDeviceInfogetNotifyPromptTimeout(int deviceInfo);

  /**
  * @brief           Query the notifyprompt priority
  * @param deviceInfo A valid xsi info object obtained from [CCAPIDevicereceivedXSIEvent]
  * @return          The priority tag
  * @remark          This field are passed to the display manager.
  * @note            NULL
  */
  public static native int CCAPIDeviceInfogetNotifyPromptPriority(int deviceInfo);

  /**
  * @brief           Query the notifyprompt progress
  * @param deviceInfo A valid xsi info object obtained from [CCAPIDevicereceivedXSIEvent]
  * @return          The progress tag
  * @remark          This field are passed to the display manager.
  * @note            NULL
  */
  public static native int CCAPIDeviceInfogetNotifyPromptProgress(int deviceInfo);

  /**
  * @brief           Query the notifyprompt prompt
  * @param deviceInfo A valid xsi info object obtained from [CCAPIDevicereceivedXSIEvent]
  * @return          The prompt string
  * @remark          This string is passed to the display manager once filtered by Toast.
  * @note            NULL
  */
  public static native String CCAPIDeviceInfogetNotifyPrompt(int deviceInfo);

  /**
  * @brief           Query the call server status
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  *                  or [CCAPIDeviceInfoRegister]
  * @return          Call Server info A static vector of callserverinfo object
  * @remark          None
  * @note            NULL
  */
  public static native int[] CCAPIDeviceInfogetCallServers(int deviceInfo);

  /**
  * @brief           Query the name of the call server
  * @param deviceInfo A valid call server info object obtained from [CCAPIDeviceInfogetCallServers]
  * @return          Call Server name
  * @remark          None
  * @note            NULL
  */
  public static native String CCAPIDeviceInfogetCallServerName(int deviceInfo);

  /**
  * @brief           Query the call server mode
  * @param deviceInfo A valid call server info object obtained from [CCAPIDeviceInfogetCallServers]
  * @return          MODE_CM for normal and MODE_SRST for fallover
  * @remark          None
  * @note            NULL
  */
  public static native int CCAPIDeviceInfogetCallServerMode(int deviceInfo);

  /**
  * @brief           Query the call server status
  * @param deviceInfo A valid call server info object obtained from [CCAPIDeviceInfogetCallServers]
  * @return          Status of the call server (STATUS_OFFLINE/STATUS_ONLINE)
  * @remark          None
  * @note            NULL
  */
  public static native int CCAPIDeviceInfogetCallServerStatus(int deviceInfo);

  /**
  * @brief           Query whether the config includes missed call logging settings
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  * @return          true if missed call logging is enabled, false if not
  * @remark          None
  * @note            NULL
  */
  public static native boolean CCAPIDeviceInfoisMissedCallLoggingEnabled(int deviceInfo);

  /**
  * @brief           Query whether the config includes received call logging options
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  * @return          true if received call logging is enabled, false if not
  * @remark          None
  * @note            NULL
  */
  public static native boolean CCAPIDeviceInfoisReceivedCallLoggingEnabled(int deviceInfo);

  /**
  * @brief           Query whether the config includes placed call logging options
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  * @return          true if placed call logging is enabled, false if not
  * @remark          None
  * @note            NULL
  */
  public static native boolean CCAPIDeviceInfoisPlacedCallLoggingEnabled(int deviceInfo);

  /**
  * @brief           Query the registration time
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  * @return          the registration time in seconds
  * @remark          None
  * @note            NULL
  */
  public static native long CCAPIDeviceInfogetRegTime(int deviceInfo);

  /**
  * @brief           To query the signaling ip address
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  * @return          Signaling ip address
  * @remark          None
  * @note            NULL
  */
  public static native String CCAPIDeviceInfogetSignalingIPAddress(int deviceInfo);

  /**
  * @brief           Query whether the camera is enabled
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  * @return          true if camera is enabled, false if camera is disabled
  * @remark          None
  * @note            NULL
  */
  public static native boolean CCAPIDeviceInfoisCameraEnabled(int deviceInfo);

  /**
  * @brief           Indicate whether this device supports video capability
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  * @return          true if the device has video capabilities, and false otherwise
  * @remark          None
  * @note            NULL
  */
  public static native boolean CCAPIDeviceInfoisVideoCapEnabled(int deviceInfo);

  /**
  * @brief           Query the MWI lamp status
  * @param deviceInfo A valid device info object obtained from [CCAPIDevicegetDeviceInfo]
  * @return          true if the lamp is ON, and false if the lamp is OFF
  * @remark          None
  * @note            NULL
  */
  public static native boolean CCAPIDeviceInfogetMWILampState(int deviceInfo);

  /**
  * @brief           Query the idle prompt information
  * @param deviceInfo A valid device Information objected obtained from [CCAPIDevicegetDeviceInfo]
  * @return          Idle prompt information
  * @remark          None
  * @note            NULL
  */
  public static native String CCAPIDeviceInfogetIdlePrompt(int deviceInfo);

  /**
  * @brief           Query whether Join is pending
  * @param deviceInfo A valid device information objected obtained from [CCAPIDevicegetDeviceInfo]
  * @return          True if uri field is present.
   *                 False if the result ie: field is contained within the XML message with a
   *                 value of false, or the uri field is not present.
  * @remark          None
  * @note            NULL
  */
  public static native boolean CCAPIDeviceInfogetJoinPending(int deviceInfo);

  /**
  * @brief           To checks if ME back to back conf is present on config.
  * @param deviceInfo A valid device information objected obtained from [CCAPIDevicegetDeviceInfo]
  * @return          returns ME back to back conf is enabled or not.
  * @remark          None
  * @note            NULL
  */
  public static native int CCAPIDeviceInfogetCMEB2BConfEnabled(int deviceInfo);
}
