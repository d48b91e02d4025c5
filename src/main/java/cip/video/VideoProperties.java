/*
 * Holds the names of video preference properties as shared string constants; it cannot be
 * instantiated.
 */
package cip.video;

public class VideoProperties {

	/**
	 * Prohibit instantiation
	 */
	private VideoProperties() {
	}

	public static final String PIP_LOCATION = "device.preferences.video.piplocation";
	
	public static final String PIP_PROPERTY_NAME = "device.preferences.video.pip";
	public static final String BANDWIDTH_PROPERTY_NAME = "device.preferences.video.bandwidth";
	public static final String EXPOSURE_PROPERTY_NAME = "device.preferences.video.exposure";
	public static final String VIDEO_THROUGH_COMPUTER_PROPERTY_NAME = "device.preferences.video.videothroughcomputer";
	/**
	 * VideoPreviewModel sets this boolean property true while its capture session runs and false
	 * after closing it.
	 */
	public static final String SELFVIEW_EXISTED_PROPERTY_NAME = "device.preferences.video.selfviewexisted";
}
