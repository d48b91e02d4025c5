/*
 * Exposes tone controls over one session: start and stop use its file-player methods, while volume
 * and playback time use the native command call keyed by session id.
 */
package cip.sessionmgr.impl.msprovider;

import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.CustomToneControlIF;

import com.cisco.sessionapi.Session;

public class CustomToneControl implements CustomToneControlIF {

	Session session = null;

	public CustomToneControl(Session session) {
		this.session = session;
	}

	@Override
	public int stopTone() {
		// Requires a FilePlayerSession or the cast throws; stopping maps to its pause, which stops
		// the native session.
		return ((FilePlayerSession) session).pause();
	}
	@Override
	public int startTone() {
		return ((FilePlayerSession) session).start();
	}
	@Override
	public int setVolume(int volume) {
		// command 2: adjust volume
		return JniNativeMsApi.setCmdCtrl(session.getSid(), 2, volume);
	}
	@Override
	public int setCurTime(int curtime) {
		// command 1: adjust current time
		return JniNativeMsApi.setCmdCtrl(session.getSid(), 1, curtime);
	}
	@Override
	public int getCurTime() {
		// command 0: get current time
		return JniNativeMsApi.setCmdCtrl(session.getSid(), 0, 0);
	}
}
