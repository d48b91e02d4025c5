/*
 * Media event codes 101 to 106 as plain ints, equal to MediaEvent's, plus the created and closed
 * codes inherited from NativeSessionEvent.
 */
package com.cisco.sessionapi;

public class NativeMediaEvent extends NativeSessionEvent {
    public static final int SESSION_EV_START = 101;
    public static final int SESSION_EV_STOP = 102;
    public static final int SESSION_EV_MEDIA_INFO = 103;
    public static final int SESSION_EV_MEDIA_UPDATE = 104;
    public static final int SESSION_EV_VIDEO_RESOLUTION_RX = 105;
    public static final int SESSION_EV_VIDEO_RESOLUTION_TX = 106;
}
