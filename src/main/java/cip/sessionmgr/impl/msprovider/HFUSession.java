/*
 * Wraps a native session whose start, stop, mute, unmute, allocate, deallocate and close calls
 * each pass the session id to the native session API and return its int result. Query methods
 * return null and incoming events are ignored.
 */
package cip.sessionmgr.impl.msprovider;

import cip.sessionmgr.JniNativeSessionApi;
import cip.sessionmgr.impl.AVSession;

import com.cisco.sessionapi.StreamStatistics;

public class HFUSession extends AVSession {

	public HFUSession(Integer id) {
		 super(id);
	}

	public String[] getSupportedProtocols(String content)
	{
		return null;
	}

	public String[] getSupportedContentTypes(String content)
	{
		return null;
	}

	public StreamStatistics[] getStreamStatistics()
	{
		return null;
	}

	public int start() {
		return JniNativeSessionApi.startSession(sid);
	}

	public int stop() {
		return JniNativeSessionApi.stopSession(sid);
	}

	public int close() {
		return JniNativeSessionApi.closeSession(sid);
	}

	public int mute() {
		return JniNativeSessionApi.muteSession(sid);
	}

	public int allocate() {
		return JniNativeSessionApi.allocateSession(sid);
	}
	
	public int deallocate() {
		return JniNativeSessionApi.deallocateSession(sid);
	}

	public int unmute() {
		return JniNativeSessionApi.unmuteSession(sid);
	}

	/**
	 * Native updates for this session are dropped without any state change or event.
	 */
	public void updateSession(int id, byte[] data)
	{ 
	}
	
	public void updateFeature()
	{

	}


}
