/*
 * Adapts media-service calls from the session API and the media manager's user-input interface
 * onto a SessionProviderImpl.Proxy, and most methods forward their arguments to it unchanged. A
 * few calls go straight to the static JniNativeMsApi bindings and skip the proxy: audio-device
 * listing, audio-path selection, notes, remote-volume discovery and handset status. The proxy is
 * fixed at construction, and every forwarding method dereferences it, so a provider built with
 * null throws on the first such call. invokeFeature and addFeatureListener do nothing.
 */
package cip.sessionmgr.impl.msprovider;

import cip.app.KeypadKey;
import cip.mmgr.ToneDirection;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.IFeatureListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.SessionProviderImpl;

import com.cisco.sessionapi.SessionProvider;

public class MsProvider implements SessionProvider, MediaManagerUserInputIF {

	private SessionManagerImpl sMgr = null;
	private SessionProviderImpl.Proxy sProvider = null;

	/**
	 * Stores the proxy that each forwarding method below calls.
	 */
	public MsProvider(SessionProviderImpl.Proxy sProvider) {
		this.sProvider = sProvider;
	}

	/*
	 * SessionProvider Interface
	 */

	public void invokeFeature(String str) {
	}

    public int initMsProvider() {
		return sProvider.initMsProvider();
    }

	/**
	 * Calls native code directly, not the proxy, and returns nothing to the caller.
	 */
	public void getAvailableAudioDevices() {
		JniNativeMsApi.getAvailableAudioDevices();
	}

	/**
	 * Setting the path goes straight to native code, while getSelectedAudioPath reads it back
	 * through the proxy.
	 */
	public void setSelectedAudioPath(int path, int mode) {
		JniNativeMsApi.setSelectedAudioPath(path, mode);
	}

	public int getSelectedAudioPath() {
		return sProvider.getSelectedAudioPath();
	}

	public void setLineRingerHandle(int ringerType, int ringer) {
		sProvider.setLineRingerHandle(ringerType, ringer);
	}

	public void setMlppRingerHandle(int ringerType) {
		sProvider.setMlppRingerHandle(ringerType);
  	}

	public void setMute(boolean mute) {
		sProvider.setMute(mute);
	}

  	public int getFactoryVolume(int path) {
		return sProvider.getFactoryVolume(path);
  	}

	public int getVolumeMaxSteps(int path) {
		return sProvider.getVolumeMaxSteps(path);
	}

	public int setAudioPathVolume(int path, int volume, int steps) {
		return sProvider.setAudioPathVolume(path, volume, steps);
	}

	/**
	 * The proxy takes the direction as its numeric id, so ToneDirection is reduced with getId
	 * here; a null dir throws NullPointerException.
	 */
	public void startTone(int tone, ToneDirection dir) {
		sProvider.startTone(tone, dir.getId());
  	}

  	public int[] getMediaStatistics(int streamId) {
		return sProvider.getMediaStatistics(streamId);
  	}

	public int[] getRTPSessions() {
		return sProvider.getRTPSessions();
	}

	public void playRinger(int two, boolean low) {
		sProvider.playRinger(two, low);
	}

	public void addFeatureListener(String stream, IFeatureListener listener) {
	}

    public int updateToneTable(int toneId, short frequency, short[] onTime, int length, short[] offTime, short[] extendedToneData, short[] extendedToneLength) {
		return sProvider.updateToneTable(toneId, frequency, onTime, length, offTime, extendedToneData, extendedToneLength);
	}

    public int setBeepToneConfiguration(int toneLen, short multicast, short[] toneId, int repeatInterval, short[] toneFreq, short[] numcads, int maxNumBeeps, int mode, int numCadences) {
		return sProvider.setBeepToneConfiguration(toneLen, multicast, toneId, repeatInterval, toneFreq, numcads, maxNumBeeps, mode, numCadences);
	}

    public int setConfiguration(int dsp, boolean enabled) {
		return sProvider.setConfiguration(dsp, enabled);
	}

    /**
     * Unlike startTone, the key and direction are passed to the proxy as objects and are not
     * converted here.
     */
    public int dtmfOn(KeypadKey key, ToneDirection dir) {
		return sProvider.dtmfOn(key, dir);
	}

    public int dtmfOff() {
		return sProvider.dtmfOff();
	}

    public int dtmfBurst(KeypadKey key, ToneDirection dir, int duration) {
		return sProvider.dtmfBurst(key, dir, duration);
	}

    /**
     * Notes skip the proxy, and the native call's int result is returned as is.
     */
    public int startNote(int note, int duration, int instrument) {

	  	return JniNativeMsApi.startNote(note, duration, instrument);
	}

    public int stopNote() {

	  	return JniNativeMsApi.stopNote();
	}

    public int setDeviceBandwidth(int devId, int bandwidth) {
		return sProvider.setDeviceBandwidth(devId, bandwidth);
	}

	public String getDspVersion(int dsp) {
		return sProvider.getDspVersion(dsp);
	}

	public void discoverRemoteVolumeCapability(boolean supportsVolume) {
		JniNativeMsApi.discoverRemoteVolumeCapability(supportsVolume);
	}

    /*
     * Set handset status
     */
    public int setHandsetStatus( boolean isOffhook ) {
    	// The native result is returned directly; the proxy is not involved.
    	return JniNativeMsApi.setHandsetStatus( isOffhook );
    }

	/*
	 * Give Media Services notice that Native Dtmf is being used or not
	 */
	public void setNativeDtmf(boolean set) {
		sProvider.setNativeDtmf(set);
	}

	/**
	 * The level is forwarded as given, with no range check here.
	 */
	public void setHeadsetSidetone(int level){
		sProvider.setHeadsetSidetone(level);
	}
}
