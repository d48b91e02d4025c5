package cip.sipcc;

/***************************************************************************
* class CCAPIFeatureInfo
***************************************************************************/
public class NativeCCAPIFeatureInfoJni {

  /**
    * @brief           Get the feature button
    * @param featureInfo A valid feature info object obtained from [CCAPIDeviceInfogetFeatures]
    * @return          the button number of this feature. The button number may vary across versions.
    * @remark          A button number of 255 means a button hasn't been assigned
    */
  public static native int CCAPIfeatureInfogetButton(int featureInfo);

  /**
    * @brief           Get the feature id
    * @param featureInfo A valid feature info object obtained from [CCAPIDeviceInfogetFeatures]
    * @return          the feature ID
    * @remark          The current valid featureIDs are defined in [DeviceFeatureTypes]
    * @note            NULL
    */
  public static native int CCAPIfeatureInfogetFeatureID(int featureInfo);

  /**
    * @brief           Get the blf state of a feature (not applicable to other types)
    * @param featureInfo A valid feature info object obtained from [CCAPIDeviceInfogetFeatures]
    * @return          [BLFState_Terminated = 0],[BLFState_Progressing = 1],[BLFState_Established = 2],
    *                  [BLFState_Other = 3],[BLFState_Held = 4],[BLFState_Unknown = 5],[BLFState_Unsubscribed = 6],
    *                  [BLFState_Alerting = 7]
    * @remark          None
    * @note            NULL
    */
  public static native int CCAPIfeatureInfogetBLFState(int featureInfo);

  /**
    * @brief           Get the feature name.
    * @param featureInfo A valid feature info object obtained from [CCAPIDeviceInfogetFeatures]
    * @return          the name of the feature
    * @remark          This function supports the features blf speed dial, blf directed call park,
    *                  blf presence.
    * @note            NULL
    */
  public static native String CCAPIfeatureInfogetDisplayName(int featureInfo);

  /**
    * @brief           Get the Speed dial number.
    * @param featureInfo A valid feature info object obtained from [CCAPIDeviceInfogetFeatures]
    * @return          the SpeedDialNumber of the feature
    * @remark          This function supports the features blf speed dial.
    */
  public static native String CCAPIfeatureInfogetSpeedDialNumber(int featureInfo);

  /**
    * @brief           Get the Speed dial index.
    * @param featureInfo A valid feature info object obtained from [CCAPIDeviceInfogetFeatures]
    * @return          the speedDialIndex of the feature
    * @remark          This function supports only the BLFSpeedDial
    */
  public static native int CCAPIfeatureInfogetSpeedDialIndex(int featureInfo);

  /**
    * @brief           Get the contact (only used for visual voicemail retrieval at this point)
    * @param featureInfo A valid feature info object obtained from [CCAPIDeviceInfogetFeatures]
    * @return          the contact of the feature
    * @remark          This function supports the features blf speed dial, blf call park
    */
  public static native String CCAPIfeatureInfogetContact(int featureInfo);

  /**
    * @brief           Get the retrieval prefix
    * @param featureInfo A valid feature info object obtained from [CCAPIDeviceInfogetFeatures]
    * @return          the retrievalPrefix string of a bLFCallPark line
    * @remark          This function supports the features blf directed call park
    * @note            NULL
    */
  public static native String CCAPIfeatureInfogetRetrievalPrefix(int featureInfo);

  /**
    * @brief           Get the feature option mask of the feature info
    * @param featureInfo A valid feature info object obtained from [CCAPIDeviceInfogetFeatures]
    * @return          [FeatureOption_Activate = 0], [FeatureOption_Deactivate = 1],
    *                  [FeatureOption_KeepCallFrom = 2] and [FeatureOption_Autodialable = 3]
    * @remark          None
    * @note            NULL
    */
  public static native int CCAPIfeatureInfogetFeatureOptionMask(int featureInfo);
}
