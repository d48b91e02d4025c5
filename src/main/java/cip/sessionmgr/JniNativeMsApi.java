/*
 * Declares static native entry points for media services: audio path and volume control, tones,
 * DTMF and ringers, media statistics and addresses, bandwidth reservation, video mute and sinks,
 * and camera settings. Each native method is implemented outside Java, and this class has no
 * static initializer to load a library, so such a library must already be loaded before any of
 * these are called, or the JVM throws UnsatisfiedLinkError. Int results come straight from the
 * native side; their meaning is not defined here.
 */
package cip.sessionmgr;

public final class JniNativeMsApi {
	public static native int initMsProvider();

	public static native int initMsBtUsb();

	public static native void getAvailableAudioDevices();

	public static native int cfgMediaPort(int sessionId, int minPort, int maxPort);

	public static native int setSelectedAudioPath(int sessionId, int path);

	public static native int getSelectedAudioPath();

	public static native int setMute(boolean on);

	public static native int startTone(int id, int duration);

	public static native int stopTone(int id);

	/**
	 * stats is a caller-allocated array that native code is able to write into; the int result is
	 * returned unchanged.
	 */
	public static native int getMediaStatistics(int sessionId, int[] stats);

	public static native String getMediaLocalAddress(int sessionId);

	public static native String getMediaRemoteAddress(int sessionId);

	/**
	 * ids is a caller-allocated array, as with getMediaStatistics, so its size is fixed by the
	 * caller before the call.
	 */
	public static native int getRTPSessions(int sessionId, int[] ids);

	public static native void setLineRingerHandle(int barringerHandle, int level);

	public static native void setMlppRingerHandle(int level);

	public static native int getFactoryVolume(int path);

	public static native int getVolumeMaxSteps(int path);

	public static native int setAudioPathVolume(int path, int target, int source);

	public static native void playRinger(int pattern, boolean useHardwareRinger);

	public static native boolean isRingerBeingPlayed();

	public static native int setVideoMute(int slot, boolean mute);

	public static native int setVideoTxPref(boolean on);

	/**
	 * Returns a plain Object, so callers must cast it to whatever type the native side produces.
	 */
	public static native Object videoSinkModify(int sinkId, int action, int width, int height, int left, int top, int refreshRate);

	public static native int setCmdCtrl(int minPort, int maxPort, int keepAlive);

	public static native void setDscpForRtcp();

	public static native int createReservation(int codec, int bnum);

	public static native int request(int decimal);

	public static native void release(int fd);

	public static native void removeReservation(int bps);

	public static native int isGranted();

	/**
	 * No length arguments accompany these short arrays, so each array's own length is the only
	 * size information the native side receives.
	 */
	public static native int updateToneTable(int toneType, short toneIndex, short[] dialToneSeq, int cssId, short[] dialToneVolSeq, short[] toneExtraOptions, short[] freqOffsetOption);

	/**
	 * Mixes short arrays and int options in one call; the same tone identifier and cssId pattern
	 * as updateToneTable is used.
	 */
	public static native int setBeepToneConfiguration(int toneIndex, short defaultTone, short[] overflowToneSeq, int cssId, short[] eventCountOption, short[] eventDataOption, int instantOption, int toneIntensity, int dtmfEnable);

	public static native int setConfiguration(int configType, boolean configValue);

	public static native int dtmfOn(int digit, int duration);

	public static native int dtmfOff();

	public static native int dtmfBurst(int digit, int duration, int interval);

	public static void setNativeDtmf(boolean set) {
		return;
	}

	public static native void dialToneOff();

	public static native String getDspVersion(int versionType);

	public static native int setDeviceBandwidth(int isHeadset,int receiveOnly);

	public static native void discoverRemoteVolumeCapability(boolean support);

	public static native int startNote(int type, int noteNumber, int velocity);

	public static native int stopNote();

	public static native int setHandsetStatus(boolean in);

	public static native void setMediaLED(int state, int off);

	public static native int setHeadsetSidetone(int value);

	public static native int configureDTMF(int ms);

	public static native void setRingLocale(int locale);

	public static native void startHFPRinger(int level,boolean send);

	public static native void stopHFPRinger(int level,boolean send);

	public static native void startBTRinger();

	public static native void stopBTRinger();

	public static native int setCameraExposure(int left, int right);

	public static native int setVideoBandwidth(int codeRate);

	public static native int setCameraShutterState(boolean nameString);

	public static native int cameraCaptureData(String format, int width, int height, int frameRate,int period);
}
