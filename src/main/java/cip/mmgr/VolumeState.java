/*
 * Immutable holder of three volume levels: handset, headset and speaker. All three are set in the
 * constructor and read through getters, with no setters.
 */
package cip.mmgr;

public final class VolumeState {

    //------------------------------------------------------------------------------------------| Constructors

    public VolumeState(int handsetVolume, int headsetVolume, int speakerVolume) {
        // Values are stored exactly as given, with no range checks, and the final fields keep them
        // fixed afterward.
        this.handsetVolume = handsetVolume;
        this.headsetVolume = headsetVolume;
        this.speakerVolume = speakerVolume;
    }

    //--------------------------------------------------------------------------------------------| Accessors

    public int getHandsetVolume() {
        return handsetVolume;
    }

    public int getHeadsetVolume() {
        return headsetVolume;
    }

    public int getSpeakerVolume() {
        return speakerVolume;
    }

    //--------------------------------------------------------------------------------------------| Instance

    private final int handsetVolume;
    private final int headsetVolume;
    private final int speakerVolume;
}
