package cip.sipcc;

// VcmToneDir defines the direction of a tone.
public final class VcmToneDir {
	/**
	 * TO_ALL is 3, which equals TO_EAR (1) plus TO_NET (2).
	 */
	static final int VCM_PLAY_TONE_TO_EAR = 1;
	static final int VCM_PLAY_TONE_TO_NET = 2;
	static final int VCM_PLAY_TONE_TO_ALL = 3;

	private VcmToneDir() {

	}
}
