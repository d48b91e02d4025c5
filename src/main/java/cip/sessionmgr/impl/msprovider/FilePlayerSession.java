/*
 * Wraps a native file-player session: lifecycle calls pass the session id to the native session
 * API and return its int result, while incoming native events update an allocation or playback
 * state and are handed on as FilePlayerEvent objects. The creation string may pick a player type
 * that adds a tone control to the session's control list.
 */
package cip.sessionmgr.impl.msprovider;

import cip.sessionmgr.JniNativeSessionApi;
import cip.sessionmgr.api.StreamIF;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.SessionData;

import com.cisco.sessionapi.FilePlayerEvent;
import com.cisco.sessionapi.StreamStatistics;

public class FilePlayerSession extends AVSession {
	

	public static final int	FILESESSION_INIT						=0;
	public static final int	FILESESSION_CREATED						=FILESESSION_INIT +1;
	public static final int	FILESESSION_ALLOCATE_COMPLETE			=FILESESSION_INIT +2;
	public static final int	FILESESSION_ALLOCATE_FAILURE			=FILESESSION_INIT +3;
	public static final int	FILESESSION_PLAYED_COMPLETE				=FILESESSION_INIT +4;
	public static final int	FILESESSION_PLAYED_FAILUER				=FILESESSION_INIT +5;
	
	public static final String FILEPLAYER_TYPE = "type"; 
	

	/**
	 * Only updateSession changes this state; it stays at FILESESSION_INIT until an allocate or
	 * play result arrives.
	 */
	private int state = FilePlayerSession.FILESESSION_INIT;
	private int playerType = 0;
	
	public FilePlayerSession(Integer id, String str)
	{

		super(id);
		if (str != null && str.length() > 0 )
			init(str);
	}

	private void init(String str)
	{
		int typeIndex = -1;
		typeIndex = str.indexOf(FILEPLAYER_TYPE);
		System.out.println(" FPS pause");
		// A match at position 0 is not parsed, leaving the type at 0.
		if ( typeIndex > 0 )
		{
			// Reads the one character after "type" plus a separator, so "...?type=1" gives 1; a
			// missing or non-digit character falls back to 0.
			try
			{
				// single digit following "type="
				playerType = Integer.parseInt( str.substring(typeIndex+"type".length()+1, typeIndex+"type".length()+2));
			} catch (Exception e)
			{
				playerType = 0;
			}
		}
		switch (playerType )
		{
		// Only type 1 registers a CustomToneControl bound to this session.
		case 1:
			controlList.put("CUSTOMTONECONTROL", new CustomToneControl(this));
		}
		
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

	public StreamIF[] getStreams()
	{
		return null;
	}

	@Override
	public int prefetch() {
		// Makes no native call; it just returns the session id.
		return sid;
	}

	public int realize() {
		return JniNativeSessionApi.realizeSession(sid);
	}

	public int allocate() {
		return JniNativeSessionApi.allocateSession(sid);
	}


	public int start() {
		return JniNativeSessionApi.startSession(sid);
	}

	public int pause() {
		System.out.println("pause of fps");
		return JniNativeSessionApi.stopSession(sid);
	}

	public int resume() {
		return JniNativeSessionApi.startSession(sid);
	}
	
	public int deallocate() {
		return JniNativeSessionApi.deallocateSession(sid);
	}

	public int close() {
		System.out.println("close of fps");
		return JniNativeSessionApi.closeSession(sid);
	}

	
	public void updateSession(int id, byte[] data)
	{
 
		FilePlayerEvent fpEvent = new FilePlayerEvent(id);
		fpEvent.setSession(this);		
		int status = -1 ;

		switch (id)
		{
		case 101:
			update(fpEvent);
			break;
		case 102:
		case 300:
			// Status 1 read from the event data at offset 2 means the play completed; any other
			// value marks it failed.
			status = SessionData.getIntValue(data, 2);
			if (status == 1)
				state = FILESESSION_PLAYED_COMPLETE;
			else 
				state = FILESESSION_PLAYED_FAILUER;
			update(fpEvent);
			break;
		case 301:
			status = SessionData.getIntValue(data, 2);
			if (status == 1)
				state = FILESESSION_ALLOCATE_COMPLETE ;
			else 
				state = FILESESSION_ALLOCATE_FAILURE;
			update(fpEvent);
			break;		
		// Other event ids change nothing and are not passed to update.
		default:
			;
		}
		return;
	}

			
	public void	updateFeature()
	{
	}

	public int getState() {
		return state;
	}
}
