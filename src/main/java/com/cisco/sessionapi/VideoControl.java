package com.cisco.sessionapi;

public interface VideoControl extends Control {

	/**
	 * Availability is a bit mask; SENDRECV is SENDONLY OR RECVONLY, which is 0x0003.
	 */
	public final static int VIDEO_AVAIL_NONE = 0x0000;
	public final static int VIDEO_AVAIL_SENDONLY = 0x0001;
	public final static int VIDEO_AVAIL_RECVONLY = 0x0002;
	public final static int VIDEO_AVAIL_SENDRECV = VIDEO_AVAIL_SENDONLY
			| VIDEO_AVAIL_RECVONLY;
	public final static int VIDEO_AVAIL_CAST = 0x0008;
	

	/**
	 * Video can be supplied by the native client, or you can dynamically switch
	 * to using a cast source.  This selects the preferred source when multiple
	 * options exist.
	 */
	public final static int VIDEO_SOURCE_PREFER_NATIVE = 0x0000;
	public final static int VIDEO_SOURCE_PREFER_CAST = 0x0001;
	

	/**
	 * Available video sink locations.
	 */
	public final static int VSINK_NONE = 0x0000;
	/**
	 * Sink locations are bit values so that they can be combined.
	 */
	public final static int VSINK_WINDOW_SELFVIEW = 0x0001;
	public final static int VSINK_WINDOW_REMOTE = 0x0002;

	/**
	 * Video sink flags
	 */
	public final static int VIDEOSINKFLAG_OFF = 0x0000;
	public final static int VIDEOSINKFLAG_VISIBLE = 0x0001;
	public final static int VIDEOSINKFLAG_FULLSCREEN = 0x0002;


	/** Default video resolution
	 */
	public final static int VIDEO_RESOLUTION_DEFAULT = 0x0001;
	
	/** Wide-screen video resolution
	 */
	public final static int VIDEO_RESOLUTION_WIDESCREEN = 0x0002;

	/**
	 * This returns the avail state of video 'elements' for this call.
	 */
	
	public int isVideoAvail();

	 /* The following method can be used for modifying the sink 
	 * parameters used for rendering the video
	 * @param loc_x - the x coordinate of the upper left corner of the video 
	 * in the screen
	 * @param loc_y - the y coordinate of the upper left corner of the video 
	 * in the screen
	 * @param h - the height of the rendered image in the screen.
	 * @param w - the width of the rendered image in the screen.
	 * @param flags - the desired flags for the sink. A flags value of  
	 * VIDEOSINKFLAG_FULLSCREEN used only for remote sink
	 */
	public VideoWindow modifySink(int loc_x, int loc_y, int h, int w, int flags, int checktotal);
	
	/* Method used to set the video mute param for this video control
	 * @param mute - if set to true, will set the video mute bit.
	 * Set the mute to false, to reset the mute for this control
	 */
    public void setVideoMute(boolean mute);
    
    /**
     * Method used to inform if the security HW mute button has been pressed
     * 
     * @param muteState - the Mute State of the button, true if pressed, else false.
     */
    public void processHardMuteBtn(boolean muteState);

	/**
	 * This method is used to see if the video mute bit set for this video session
	 */
	public boolean isMuted();

}
