/*
 * Implements the same session-provider and user-input calls as a direct bridge to the static
 * JniNativeMsApi bindings, with no proxy in between. Most methods pass their arguments straight
 * through and return the native result. A few do local work first: the DTMF calls turn KeypadKey
 * values into integer codes and pass the direction as its id. The statistics and RTP-session
 * queries allocate fixed-size arrays for native code to fill.
 */
package cip.sessionmgr.impl.msprovider;

import cip.app.KeypadKey;
import cip.mmgr.ToneDirection;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.IFeatureListener;
import cip.sessionmgr.impl.SessionManagerImpl;

import com.cisco.sessionapi.SessionProvider;

public class MsProviderImpl implements SessionProvider, MediaManagerUserInputIF {

	private SessionManagerImpl sMgr = null;

	public MsProviderImpl(SessionManagerImpl sMgr) {
		this.sMgr = sMgr;
	}

	/*
	 * SessionProvider Interface
	 */

	public void invokeFeature(String str) {
	}

    public int initMsProvider() {
		return JniNativeMsApi.initMsProvider();
    }

	public void setSelectedAudioPath(int path, int mode) {
		JniNativeMsApi.setSelectedAudioPath(path, mode);
	}

	public int getSelectedAudioPath() {
		return JniNativeMsApi.getSelectedAudioPath();
	}

	public void setLineRingerHandle(int ringerType, int ringer) {
		JniNativeMsApi.setLineRingerHandle(ringerType, ringer);
	}

	public void setMlppRingerHandle(int ringerType) {
		JniNativeMsApi.setMlppRingerHandle(ringerType);
	}

	public void setMute(boolean mute) {
		JniNativeMsApi.setMute(mute);
	}

  	public int getFactoryVolume(int path) {
		return JniNativeMsApi.getFactoryVolume(path);
  	}

	public int getVolumeMaxSteps(int path) {
		return JniNativeMsApi.getVolumeMaxSteps(path);
	}

	public int setAudioPathVolume(int path, int volume, int steps) {
		return  JniNativeMsApi.setAudioPathVolume(path, volume, steps);
	}

  	/**
	  * @param volume an int
	  * @return result an int
	  */
	public int setHeadsetSidetone(int volume){
		return JniNativeMsApi.setHeadsetSidetone(volume);
	}

	/**
	 * The direction arrives here as an int id, whereas MsProvider takes a ToneDirection and
	 * converts it.
	 */
	public void startTone(int tone, int dir) {
		JniNativeMsApi.startTone(tone, dir);
  	}

  	public int[] getMediaStatistics(int streamId) {
		// Native code fills a caller-supplied buffer instead of returning an array, so a fresh
		// 129-slot array is allocated on each call and returned once filled; callers never share a
		// buffer.
		int[] statstics = new int[129];
		JniNativeMsApi.getMediaStatistics(streamId, statstics);
		return statstics;
  	}

	public int[] getRTPSessions() {
		
		// At most six session ids fit, and the capacity is passed to native code along with the
		// array so it has the bound.
		int[] sessions = new int[6];
		int index = 0;
		
		// Populate the local array with current list of SIDs 
		// Get the array size in return
		int size = JniNativeMsApi.getRTPSessions(sessions.length, sessions);
		
		// Populate remaining columns with -1
		for ( index = (size > 0 ? size : 0); index < sessions.length; index++) {
			// Runs for each slot from the returned size, clamped at 0, to the end. A size of 2
			// keeps ids in slots 0 and 1 and sets slots 2 to 5 to -1; a negative size sets all six
			// to -1; a size of 6 or more sets none.
			sessions[index] = -1;
		}
		
		return sessions;
	}

	public void playRinger(int two, boolean low) {
		JniNativeMsApi.playRinger(two, low);
	}

	public void addFeatureListener(String stream, IFeatureListener listener) {
	}

	public int updateToneTable(int toneId, short frequency, short[] onTime, int length, short[] offTime, short[] extendedToneData, short[] extendedToneLength) {
		return JniNativeMsApi.updateToneTable(toneId, frequency, onTime, length, offTime, extendedToneData, extendedToneLength);
	}

    public int setBeepToneConfiguration(int toneLen, short multicast, short[] toneId, int repeatInterval, short[] toneFreq, short[] numcads, int maxNumBeeps, int mode, int numCadences) {
       return JniNativeMsApi.setBeepToneConfiguration(toneLen, multicast, toneId, repeatInterval, toneFreq, numcads, maxNumBeeps, mode, numCadences);
    }

    public int setConfiguration(int dsp, boolean enabled) {
       return JniNativeMsApi.setConfiguration(dsp, enabled);
	}

    public int dtmfOn(KeypadKey key, ToneDirection dir) {

		// The native call takes integer key and direction codes, so the key goes through
		// translateKeypadKey and the direction through getId; a null key or dir throws
		// NullPointerException.
		int key_val = translateKeypadKey(key);
	  	return JniNativeMsApi.dtmfOn(key_val, dir.getId());
	}

    public int dtmfOff() {

	  	return JniNativeMsApi.dtmfOff();
	}

    public int dtmfBurst(KeypadKey key, ToneDirection dir, int duration) {

		// Uses the same conversion as dtmfOn, and the burst duration is passed through unchanged.
		int key_val = translateKeypadKey(key);
	  	return JniNativeMsApi.dtmfBurst(key_val, dir.getId(), duration);
	}

	public void setNativeDtmf(boolean set)
	{
		JniNativeMsApi.setNativeDtmf(set);
	}

	public void dialToneOff()
	{
		JniNativeMsApi.dialToneOff();
	}

	// Maps a keypad key to its native DTMF code; unknown keys map to pound
	private int translateKeypadKey(KeypadKey key) {

		// Checks the keys in turn with equals: digits map to their own value, STAR to 10, POUND to
		// 11 and A to D to 12 to 15. For example KeypadKey.B fails thirteen checks, matches on the
		// fourteenth and returns 13. A null key throws NullPointerException at the first check.
		if (key.equals(KeypadKey.ONE)){
			return 1;
		}
		if (key.equals(KeypadKey.TWO)){
			return 2;
		}
		if (key.equals(KeypadKey.THREE)){
			return 3;
		}
		if (key.equals(KeypadKey.FOUR)){
			return 4;
		}
		if (key.equals(KeypadKey.FIVE)){
			return 5;
		}
		if (key.equals(KeypadKey.SIX)){
			return 6;
		}
		if (key.equals(KeypadKey.SEVEN)){
			return 7;
		}
		if (key.equals(KeypadKey.EIGHT)){
			return 8;
		}
		if (key.equals(KeypadKey.NINE)){
			return 9;
		}
		if (key.equals(KeypadKey.ZERO)){
			return 0;
		}
		if (key.equals(KeypadKey.STAR)){
			return 10;
		}
		if (key.equals(KeypadKey.POUND)){
			return 11;
		}
		if (key.equals(KeypadKey.A)){
			return 12;
		}
		if (key.equals(KeypadKey.B)){
			return 13;
		}
		if (key.equals(KeypadKey.C)){
			return 14;
		}
		if (key.equals(KeypadKey.D)){
			return 15;
		}
		return 11;
	}

    public int setDeviceBandwidth(int devId, int bandwidth) {
       return JniNativeMsApi.setDeviceBandwidth(devId,bandwidth);

	}

	public String getDspVersion(int devId) {
	   return JniNativeMsApi.getDspVersion(devId);
	}
}
