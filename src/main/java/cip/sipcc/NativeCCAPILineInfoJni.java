package cip.sipcc;

/***************************************************************************
* class CCAPILineInfo
***************************************************************************/
public class NativeCCAPILineInfoJni {

    /**
    * @brief           Get ID of the line info
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          the ID of the lineInfo
    * @note            NULL
    */
  public static native int CCAPIlineInfogetID(int lineInfo);

  /**
    * @brief           Get name of the lineInfo
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          name of the lineInfo
    * @remark          None
    * @note            NULL
    */
  public static native String CCAPIlineInfogetName(int lineInfo);

  /**
    * @brief           Get label of the lineInfo
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          label of the lineInfo.
    * @remark          None
    * @note            NULL
    */
  public static native String CCAPIlineInfogetLabel(int lineInfo);

  /**
    * @brief           Get URI of the linesInfo
    * @param LineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          number of the linesInfo
    * @remark          None
    * @note            NULL
    */
  public static native String CCAPIlineInfogetNumber(int LineInfo);

  /**
    * @brief           Get external mask number of the LineInfo
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          externalmask number of the LineInfo
    * @remark          None
    * @note            NULL
    */
  public static native String CCAPIlineInfogetExternalNumber(int lineInfo);

  /**
    * @brief           Get Button\Appearance Index\Instance for this line appears on
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          Button\Appearance Index\Instance for this line appears on.
    * @remark          There may be lines that are infrequently used, but still
    *                  appeared on a button
    * @note            255 means this line does not appear on any of the buttons available
    *                  to this user on this device.
    */
  public static native int CCAPIlineInfogetButton(int lineInfo);

  /**
    * @brief           Query whether the lineInfo is registered
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          Is line registered or unregistered.
    * @remark          in normal operation, a line is either registered or unregistered without any transient states
    * @note            NULL
    */
  public static native boolean CCAPIlineInfogetRegState(int lineInfo);

  /**
    * @brief           Check if the line has CFWD enabled. If returns true, user can retrieve the client matter code
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          CFWD is on when true
    * @remark          None
    * @note            NULL
    */
  public static native boolean CCAPIlineInfoisCFWDActive(int lineInfo);

  /**
    * @brief           Get the CFWD active name associated with this line
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          CFWD active name
    * @remark          None
    * @note            NULL
    */
  public static native String CCAPIlineInfogetCFWDName(int lineInfo);

  /**
    * @brief           Query the MWI status on a device
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          MWI_Off:0 ; MWI_On:1 ; MWI_Unknown:2
    * @remark          MWI_Unknown will be returned if the line hasn't been FULLY downloaded via HTTP
    */
  public static native int CCAPIlineInfogetMWIStatus(int lineInfo);

  /**
    * @brief           Get the MWI type of a lineInfo (voice, voiceMail, etc)
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          MWI_Type_Normal:0 ; MWI_Type_Advanced:1 ; unknown:2
    * @remark          None
    */
  public static native int CCAPIlineInfogetMWIType(int lineInfo);

  /**
    * @brief           Query the new message number on a device
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          Number of new message
    * @remark          None
    * @note            NULL
    */
  public static native int CCAPIlineInfogetMWINewMsgCount(int lineInfo);

  /**
    * @brief           Query the old message number on a device
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          Number of old message
    * @remark          None
    * @note            NULL
    */
  public static native int CCAPIlineInfogetMWIOldMsgCount(int lineInfo);

  /**
    * @brief           Query the prio new message number on a device
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          Number of prio new message
    * @remark          None
    * @note            NULL
    */
  public static native int CCAPIlineInfogetMWIPrioNewMsgCount(int lineInfo);

  /**
    * @brief           Query the prio old message number on a device
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          Number of prio old message
    * @remark          None
    * @note            NULL
    */
  public static native int CCAPIlineInfogetMWIPrioOldMsgCount(int lineInfo);

  /**
    * @brief           Get line type of a lineInfo (i.e., shared line, phone line)
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          LineTypes
    * @remark          None
    * @note            NULL
    */
  public static native int CCAPIlineInfogetLineType(int lineInfo);

  /**
    * @brief           Get the intercom code of the lineInfo
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          the intercom code
    * @remark          None
    * @note            NULL
    */
  public static native String CCAPIlineInfogetIntercomCode(int lineInfo);

  /**
    * @brief           Get line capabilities of this line (i.e., plus transfer...)
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          A set of this line Capabilities.
    */
  public static native int[] CCAPILineInfogetCapabilitySet(int lineInfo);

  /**
    * @brief           Query whether this line has the given capability
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @param capability the capability to check
    * @return          true if the line has the capability
    * @remark          None
    */
  public static native boolean CCAPILineInfohasCapability(int lineInfo, int capability);

  /**
    * @brief           Query the MWI lamp policy of this line
    * @param lineInfo  A valid line info object obtained from [CCAPIDeviceInfogetLines]
    * @return          LEDPolicy_NoLED:0 ; LEDPolicy_Solid:1 ; LEDPolicy_FastBlink:2 ; LEDPolicy_SlowBlink:3
    * @note            NULL
    */
  public static native int CCAPIlineInfogetMWILampPolicy(int lineInfo);

}
