package com.cisco.sessionapi;

/**
 * This class is defined as an observer pattern for sending session events.
 */
public interface MediaEvent extends SessionEvent {
    /**
     * Media event ids start at 101, above the SessionEvent ids 1 and 2, so the two ranges cannot
     * collide.
     */
    public static final int SESSION_EV_START    				= 101;
    public static final int SESSION_EV_STOP     				= 102;
	public static final int SESSION_EV_MEDIA_INFO 				= 103;
	public static final int SESSION_EV_MEDIA_UPDATE 			= 104;
    public static final int SESSION_EV_VIDEO_RESOLUTION_RX 		= 105;
    public static final int SESSION_EV_VIDEO_RESOLUTION_TX 		= 106;    	
}
