/*
 * Constant resource names, each prefixed with "mediamanager."; the class cannot be instantiated.
 */
package cip.mmgr;

public final class MMResources {
    public static final String STREAMING_RESOURCE = "mediamanager.streaming.resource";
    public static final String RINGER_RESOURCE = "mediamanager.ringer.resource";
    public static final String TONE_RESOURCE = "mediamanager.tone.resource";
    public static final String DTMF_RESOURCE = "mediamanager.dtmf.resource";
    public static final String MEDIA_CAMERA_RESOURCE = "mediamanager.button.camera.resource";
    public static final String MEDIA_BRIGHT_RESOURCE = "mediamanager.button.bright.resource";
    public static final String MEDIA_ZOOM_RESOURCE = "mediamanager.button.zoom.resource";
    public static final String MEDIA_PAN_RESOURCE = "mediamanager.button.pan.resource";

    /**
     * Private, so the class serves only as a holder for the constants.
     */
    private MMResources(){
        //not called
    }
}
