package cip.sessionmgr;

/**
 * This class is used for defining some constants which could be passed to media services.
 * the list of constants:
 *  1. the parameter types what SessionManagerImpl class can get or set.(9)
 *  2. the sub-parameter types which show the bandwidth of platform.(2)
 *  3. the sub-parameter types which name the audio path.(8)
 *  4. the parameter types which define the action of media led.(4) 
 */
public final class NativeMSConstants {
    /**
     * These values cross to native code unchanged, so each must match the native definitions;
     * renumbering breaks the media service.
     */
    public static final int CFG_TYPE_RTCP = 0x00000001;
    public static final int CFG_TYPE_BEEP = 0x00000002;
    public static final int CFG_TYPE_G722 = 0x00000003;
    public static final int CFG_TYPE_RINGOUTOFBAND = 0x00000004;
    public static final int CFG_TYPE_SRTCP80BIT = 0x00000005;
    public static final int CFG_TYPE_RTCP4VIDEO = 0x00000006;
    
    /**
     * Selectors for getDspVersion.
     */
    public static final int VER_TYPE_KFACTOR = 0x00000001;
    public static final int VER_TYPE_DSPHOST = 0x00000002;
    public static final int VER_TYPE_DSPFIRMWARE = 0x00000003;
	
    public static final int BANDWIDTH_NARROW = 0x00000001;
    public static final int BANDWIDTH_WIDE = 0x00000002;
	
    /**
     * Zero means no path; the OUT variants start at 4 and are distinct from the volume paths 1 to
     * 3.
     */
    public static final int AUDIO_PATH_NONE = 0x00000000;
    /* used for setting and getting ringer speaker volume */
    public static final int AUDIO_PATH_SPEAKER = 0x00000001;
    /* used for setting and getting headset and bluetooth volume */
    public static final int AUDIO_PATH_HEADSET = 0x00000002;
    /* used for setting and getting handset volume */
    public static final int AUDIO_PATH_HANDSET = 0x00000003;
    
    public static final int AUDIO_PATH_SPEAKER_OUT = 0x00000004;
    public static final int AUDIO_PATH_HEADSET_OUT = 0x00000005;
    public static final int AUDIO_PATH_HANDSET_OUT = 0x00000006;
	/* Reserved spot for external speaker volume */
    public static final int AUDIO_PATH_EXT_SPEAKER_OUT = 0x00000007;
    
    /**
     * Zero turns off any media LED indication; values are passed to setMediaLED.
     */
    public static final int MEDIA_LED_NOTHING = 0x00000000;
    public static final int MEDIA_LED_MUTE = 0x00000001;
    public static final int MEDIA_LED_SPEAKER = 0x00000002;
    public static final int MEDIA_LED_HEADSET = 0x00000003;
    
    /**
     * Constants holder only; not instantiable.
     */
    private NativeMSConstants() {
    }
}
