package cip.sessionmgr.impl;

import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.JniNativeSessionApi;

import com.cisco.sessionapi.AudioPathControl;
import com.cisco.sessionapi.VideoControl;
import com.cisco.sessionapi.VideoWindow;
import com.cisco.sessionapi.VolumeControl;

/**
 * Audio Path Control Session.  This abstract class extends the SessionImpl class and implements
 * the AudioPathControl and VolumeControl APIs.
 */
public abstract class AVSession extends SessionImpl implements AudioPathControl, VolumeControl, VideoControl {

    /**
     * Constructor
     * 
     * @param sessionId  session id
     */
    public AVSession(Integer sessionId) {
        // The superclass must run first, since controlList is filled in right after.
        super(sessionId);

        // This session registers itself under both control names, so lookups by either name return
        // the same object.
        controlList.put("AUDIOPATHCONTROL", this);
        controlList.put("VOLUMECONTROL", this);
    }

    /**
     * Default constructor does nothing.
     */
    public AVSession() {
    }

    /**
     * Set the Audio Path for this session
     * @param audioPath see AudioPathControl for description of this constant.
     */
    public void setAudioPath(int audioPath) {
        // Every control call here forwards to native code using the session id sid taken from the
        // superclass.
        JniNativeSessionApi.setSessionAudioPath(sid, audioPath);
    }

    public int setLevel(int vol) {
        return JniNativeSessionApi.setSessionVolume(sid, vol);
    }

    public int getLevel() {
        return JniNativeSessionApi.getSessionVolume(sid);
    }

    public void increase(int step) {
        JniNativeSessionApi.incSessionVolume(sid, step);
    }

    public void decrease(int step) {
        JniNativeSessionApi.decSessionVolume(sid, step);
    }

    /** video interface */
    public int isVideoAvail() {

        // Always returns 0, whatever the native media state.
        return 0;
    }

    public VideoWindow modifySink(int x, int y, int width, int height, int streamId, int mediaId) {

        // The native result is cast to VideoWindow, so the native side must return a VideoWindow
        // or null.
        return (VideoWindow)JniNativeMsApi.videoSinkModify(sid, x, y, width, height, streamId, mediaId);
    }

    public void setVideoMute(boolean mute) {

        JniNativeMsApi.setVideoMute(sid, mute);
    }

    /**
     * Behaves exactly like setVideoMute and passes the same flag to the native mute call.
     */
    public void processHardMuteBtn(boolean mute) {

        JniNativeMsApi.setVideoMute(sid, mute);
    }

    public boolean isMuted() {

        // Always returns false and does not query the native mute state.
        return false;
    }
}
