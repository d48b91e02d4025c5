/*
 * Callbacks that media control code calls on the UI: queries for hook-switch and HFU call state,
 * and requests to show volume sliders, toasts, alerts and headset prompts.
 */
package cip.msui;

import cip.mmgr.MediaManagerException;
import cip.sys.MethodCanceledException;

public interface MediaControlListener {
    boolean isHookSwitchOnHook();

    void showRemoteVolumeNotSupportedHud();

    void showFeatureIsDisabledToast();

    void showVolumeSlider(boolean visible, int volume, int maxVolume);

    void alertUSBPortShutdown(int code);

    void setBtHfuVolume(int volume);

    /**
     * The only callback that declares checked exceptions, so callers must handle
     * MediaManagerException and MethodCanceledException.
     */
    void popupAlert(int alertId, Object data, String title, String message) throws MediaManagerException, MethodCanceledException;

    void PromptToChangeHeadsets();

    boolean showToastWhenBtHeadsetAnswerHFUCall();

    boolean bIshfuCall();

    void removePromptToChangeHeadsets();

    boolean bIsHfuInbandRinging();
}
