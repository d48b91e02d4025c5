/*
 * Selects an audio path and hands it to MediaTermination. A request for SPEAKER becomes
 * HANDSET_SPEAKER (group listen) when the vendor enablegrouplisten property is true and the
 * hookswitchstate property equals HookSwitchFeature.OFF_HOOK's id. toggleGListenMode switches
 * between those two paths directly, using the stored speaker volume level.
 */
package cip.mmgr;

import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.sys.SystemManager;

/** Handles the audio path prop changes.
 */
public final class AudioPath {
  
  public static void setAudioPath(int nAudioPathType, int nVolume, boolean bHookSwitchState) {
    // Example: nAudioPathType SPEAKER, group listen enabled and the handset off hook gives
    // HANDSET_SPEAKER; any other type, or either test false, is passed through unchanged.
    if (nAudioPathType == AudioType.SPEAKER && ((BooleanProperty) 
      SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.enablegrouplisten")).getValue() &&
      ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.mediamanager.hookswitchstate")).getValue() ==
      HookSwitchFeature.OFF_HOOK.getId()) {
      MediaTermination.setAudioPath(AudioType.HANDSET_SPEAKER, nVolume, bHookSwitchState);
    }
    else {
      MediaTermination.setAudioPath(nAudioPathType, nVolume, bHookSwitchState);
    }
  }
  
  /**
   * This function toggles the audio path from speaker
   * to handset plus speaker and vice versa for grouplisten.
   */
  public static void toggleGListenMode(boolean bFlag) {
      
    int nVolumelevel;
    try {
      nVolumelevel =
          ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.speakervolumelevel")).getValue();
    }
    catch (PropertyException e) {
      // When the stored level cannot be read, the speaker's default volume is used so the path
      // change still goes ahead.
      nVolumelevel = MediaTermination.getVolumeDefault(AudioType.SPEAKER);
    }
    if (!bFlag) {
      MediaTermination.setAudioPath(AudioType.SPEAKER, nVolumelevel, MMgrMediator.isHookSwitchOn);  //back to usual mode
    }
    else {
      //grouplisten enabled
      MediaTermination.setAudioPath(AudioType.HANDSET_SPEAKER, nVolumelevel, MMgrMediator.isHookSwitchOn);
    }
  }
}
