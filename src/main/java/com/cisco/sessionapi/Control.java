package com.cisco.sessionapi;

/**
 * This class provides the Base class for the control.
 * It defines the interface for different controls types.
 *
 */
public interface Control {

    /**
     * Keys for Session.getControl; each value is the string a session looks controls up by, so
     * changing one changes the lookup key.
     */
    public final static String CALL_CONTROL = "CALLCONTROL";
    public final static String AUDIO_PATH_CONTROL = "AUDIOPATHCONTROL";
    public final static String TONE_CONTROL = "TONECONTROL";
    public final static String CUSTOMER_TONE_CONTROL = "CUSTOMTONECONTROL";
    public final static String VOLUME_CONTROL = "VOLUMECONTROL";
    public final static String VIDEO_CONTROL = "VIDEOCONTROL";
    public final static String GUI_CONTROL = "GUICONTROL";
    public final static String STREAMING_CONTROL = "STREAMINGCONTROL";
    public final static String RECORD_CONTROL = "RECORDCONTROL";
    public final static String PLAY_CONTROL = "PLAYCONTROL";
    public final static String FRAME_POSITION_CONTROL
        = "FRAMEPOSITIONCONTROL";

}
