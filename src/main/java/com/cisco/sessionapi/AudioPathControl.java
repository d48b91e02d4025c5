package com.cisco.sessionapi;

/**
 * This class provides the control of the audio path
 *
 */
public interface AudioPathControl extends Control {

    /**
     * Audio path selectors passed to setAudioPath; PATH_NONE is 0.
     */
    public static final int PATH_SPEAKER = 1;
    public static final int PATH_HEADSET = 2;
    public static final int PATH_HANDSET = 3;
	public static final int PATH_NONE = 0;

    /**
     * Takes one of the PATH_ constants above.
     */
    public void setAudioPath(int type);
}
