/*
 * Forwards headset, ringer, speaker and camera-exposure calls to one registered MediaControlUI.
 * addMSUIManager stores that target and unLoad clears it. While no target is set, the forwarding
 * calls do nothing and the getters return their defaults. Each forwarding call logs a failure
 * through TraceDefaults and rethrows it. jGetCameraShutterState instead reads a boolean preference
 * from the property manager and reports any failure as -1.
 */
package cip.msui;

import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

public class JniJMSUIApi {
    private static final String ModuleName = "JniJMSUIApi";
    /**
     * The single shared target for every static call; it is null until addMSUIManager runs and
     * again after unLoad.
     */
    private static MediaControlUI mMgr;

    private JniJMSUIApi() {
    }

    /**
     * A null argument is ignored and any earlier manager stays registered.
     */
    public static void addMSUIManager(final MediaControlUI mcUImgr) {
        if (mcUImgr != null) {
            JniJMSUIApi.mMgr = mcUImgr;
        }
    }

    public static void unLoad() {
        JniJMSUIApi.mMgr = null;
    }

    /**
     * Both the trace entry and the printed stack trace happen only when ERROR passes the current
     * TraceDefaults threshold.
     */
    private static void TraceExceptionError(final Exception e, final String msg) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error("JniJMSUIApi", msg, new StringBuilder().append(e).toString());
            e.printStackTrace();
        }
    }

    public static void jMSUISetHeadsetRemoteVolumeCapability(final boolean bIsRemoteControlCapable, final int volume) throws Exception {
        try {
            if (JniJMSUIApi.mMgr != null) {
                JniJMSUIApi.mMgr.setHeadsetRemoteVolumeCapability(bIsRemoteControlCapable, volume);
            }
        }
        catch (Exception e) {
            TraceExceptionError(e, "jMSUISetHeadsetRemoteVolumeCapability");
            // Rethrown after logging, so the caller still sees the failure.
            throw e;
        }
    }

    public static void jMSUIHeadsetConnected(final boolean bIsRemoteControlCapable, final int volume, final String BtAddr) throws Exception {
        try {
            if (JniJMSUIApi.mMgr != null) {
                JniJMSUIApi.mMgr.headsetConnected(bIsRemoteControlCapable, volume, BtAddr);
            }
        }
        catch (Exception e) {
            TraceExceptionError(e, "jMSUIHeadsetConnected");
            throw e;
        }
    }

    public static void jMSUIHeadsetDisconnected(final boolean bHadVolumeSupport, final int volume, final String BtAddr) throws Exception {
        try {
            if (JniJMSUIApi.mMgr != null) {
                JniJMSUIApi.mMgr.headsetDisconnected(bHadVolumeSupport, volume, BtAddr);
            }
        }
        catch (Exception e) {
            TraceExceptionError(e, "jMSUIHeadsetDisconnected");
            throw e;
        }
    }

    public static void jMSUIHeadsetVolumeUpdate(final int vol, final int maxVol) throws Exception {
        try {
            if (JniJMSUIApi.mMgr != null) {
                JniJMSUIApi.mMgr.headsetVolumeUpdate(vol, maxVol);
            }
        }
        catch (Exception e) {
            TraceExceptionError(e, "jMSUIHeadsetVolumeUpdate");
            throw e;
        }
    }

    public static void jMSUIHeadsetMicModeUpdate(final int devId, final boolean enabled) throws Exception {
        try {
            if (JniJMSUIApi.mMgr != null) {
                JniJMSUIApi.mMgr.headsetMicModeUpdate(devId, enabled);
            }
        }
        catch (Exception e) {
            TraceExceptionError(e, "jMSUIHeadsetMicModeUpdate");
            throw e;
        }
    }

    public static void jMSUIRingerActive(final boolean bRingOn) throws Exception {
        try {
            if (JniJMSUIApi.mMgr != null) {
                JniJMSUIApi.mMgr.ringerActive(bRingOn);
            }
        }
        catch (Exception e) {
            TraceExceptionError(e, "jMSUIRingerActive");
            throw e;
        }
    }

    public static void jSetInternalSpeakerChosen(final boolean bSpeakerChosen) throws Exception {
        try {
            if (JniJMSUIApi.mMgr != null) {
                JniJMSUIApi.mMgr.setInternalSpeakerChosen(bSpeakerChosen);
            }
        }
        catch (Exception e) {
            TraceExceptionError(e, "jSetInternalSpeakerChosen");
            throw e;
        }
    }

    /**
     * Returns 0 whether or not a manager is registered; failures are reported by rethrowing, not
     * through the return value.
     */
    public static int jStartEHOOKRinger(final int ringerId, final int ringType, final int ringTone) throws Exception {
        try {
            if (JniJMSUIApi.mMgr != null) {
                JniJMSUIApi.mMgr.startEHOOKRinger(ringerId, ringType, ringTone);
            }
            return 0;
        }
        catch (Exception e) {
            TraceExceptionError(e, "startEHOOKRinger");
            throw e;
        }
    }

    /**
     * Same contract as jStartEHOOKRinger: 0 on any normal return, exceptions logged and rethrown.
     */
    public static int jStopEHOOKRinger(final int ringerId, final int ringType, final int ringTone) throws Exception {
        try {
            if (JniJMSUIApi.mMgr != null) {
                JniJMSUIApi.mMgr.stopEHOOKRinger(ringerId, ringType, ringTone);
            }
            return 0;
        }
        catch (Exception e) {
            TraceExceptionError(e, "jStopEHOOKRinger");
            throw e;
        }
    }

    /**
     * Returns 0 when no manager is registered; otherwise it returns the manager's value unchanged.
     */
    public static int jGetCameraExposure() throws Exception {
        try {
            if (JniJMSUIApi.mMgr == null) {
                return 0;
            }
            return JniJMSUIApi.mMgr.getCameraExposure();
        }
        catch (Exception e) {
            TraceExceptionError(e, "jGetCameraExposure");
            throw e;
        }
    }

    /**
     * Returns -1 when the preference is absent, 1 when it holds true and 0 when it holds false;
     * mMgr is not consulted.
     */
    public static int jGetCameraShutterState() throws Exception {
        try {
            if (!SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
                return -1;
            }
            final boolean bValue = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate")).getValue();
            return bValue ? 1 : 0;
        }
        catch (Exception e) {
            TraceExceptionError(e, "jGetCameraShutterState");
            // Unlike the other methods, this one swallows the exception, so a failed read,
            // including a failed cast to BooleanProperty, looks the same as a missing preference.
            return -1;
        }
    }
}
