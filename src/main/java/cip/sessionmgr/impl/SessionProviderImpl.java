/*
 * Implements SessionProvider over two providers and a message queue. Proxy wraps some calls (audio
 * path, ringer handles, mute, tones, ringer play, DTMF bursts, dialing, features, session removal)
 * in ParamMessages of FAMILY and posts them to a sink, while calls that return data and a few
 * others go straight to the static msprovider cast to MsProviderImpl. Dispatcher is the receiving
 * sink: it unpacks each message by its ID and makes the matching MsProviderImpl call, or asks
 * SessionManagerImpl to remove a session. The constructor must run first, since it builds the
 * queue proxy and sets the static providers the other paths use.
 */
package cip.sessionmgr.impl;

import cip.app.KeypadKey;
import cip.mmgr.ToneDirection;
import cip.sessionmgr.api.IFeatureListener;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsProviderImpl;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.sys.SystemManager;

import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionProvider;

public class SessionProviderImpl implements SessionProvider
{

	/**
	 * Queue side of the provider: each posting method builds a ParamMessage with its ID and
	 * arguments, hands it to the sink and returns without waiting; methods that return data call
	 * msprovider directly on the caller's thread.
	 */
	public final static class Proxy extends InterfaceProxy implements SessionProvider
	{

		/**
		 * Message IDs within FAMILY; Dispatcher switches on these values, so each must stay unique
		 * and match on both sides.
		 */
		private static final short ID_PROVIDER_INVOKE_FEATURE = 1;

		private static final short ID_MSPROVIDER_INIT = 17;

		private static final short ID_MSPROVIDER_SET_AUDIO_PATH = 18;

		private static final short ID_MSPROVIDER_GET_AUDIO_PATH = 19;

		private static final short ID_MSPROVIDER_SET_RINGER_HANDLE = 20;

		private static final short ID_MSPROVIDER_SET_MUTE = 21;

		private static final short ID_MSPROVIDER_GET_FACTORY_VOLUME = 22;

		private static final short ID_MSPROVIDER_GET_VOLUME_MAX = 23;

		private static final short ID_MSPROVIDER_SET_AUDIO_PATH_VOLUME = 24;

		private static final short ID_MSPROVIDER_START_TONE = 33;

		private static final short ID_MSPROVIDER_UPDATE_TONE_TABLE = 34;

		private static final short ID_MSPROVIDER_SET_BEEP_TONE = 35;

		private static final short ID_MSPROVIDER_GET_MEDIA_STATISTICS = 36;

		private static final short ID_MSPROVIDER_GET_DSP_VERSION = 37;

		private static final short ID_MSPROVIDER_GET_RTP_SESSION = 38;

		private static final short ID_MSPROVIDER_PLAY_RINGER = 39;

		private static final short ID_MSPROVIDER_SET_CONFIGURATION = 40;

		private static final short ID_MSPROVIDER_SET_DEVICE_BANDWITH = 41;

		private static final short ID_MSPROVIDER_DTMF_ON = 49;

		private static final short ID_MSPROVIDER_DTMF_OFF = 50;

		private static final short ID_MSPROVIDER_DTMF_BURST = 51;

		private static final short ID_MSPROVIDER_SET_MLPP_RINGER_HANDLE = 52;

		private static final short ID_SESSION_DIAL = (short) 129;

		private static final short ID_SESSION_DIALSTR = (short) 130;

		private static final short ID_SESSION_INVOKE_CALL_FEATURE = (short) 131;

		private static final short ID_SESSION_REMOVAL = (short) 257;

		public Proxy(MessageSink sink)
		{
			super(sink);
		}

		public void invokeFeature(String featureName)
		{
			Message msg = new ParamMessage(FAMILY, this, ID_PROVIDER_INVOKE_FEATURE, featureName);
			getSink().sinkMessage(msg);
		}

		public void addFeatureListener(String featureName, IFeatureListener l)
		{
		}

		public int initMsProvider()
		{
			// Direct call; msprovider must already be set by the SessionProviderImpl constructor,
			// or this throws NullPointerException.
			return ((MsProviderImpl) msprovider).initMsProvider();
		}

		public void setSelectedAudioPath(int handsetSpeaker, int audioPath)
		{
			// The argument order fixes the parameter slots: handsetSpeaker becomes param 1 and
			// audioPath param 2, which Dispatcher reads back in that order.
			Message msg = new ParamMessage(FAMILY, this, ID_MSPROVIDER_SET_AUDIO_PATH,
					new Integer(handsetSpeaker), new Integer(audioPath));
			getSink().sinkMessage(msg);
		}

		public int getSelectedAudioPath()
		{
			return (((MsProviderImpl) msprovider).getSelectedAudioPath());
		}

		public void setLineRingerHandle(int ringerHandle, int lineNumber)
		{
			Message msg = new ParamMessage(FAMILY, this, ID_MSPROVIDER_SET_RINGER_HANDLE,
					new Integer(ringerHandle), new Integer(lineNumber));
			getSink().sinkMessage(msg);

		}

		public void setMlppRingerHandle(int ringerHandle)
		{
			Message msg = new ParamMessage(FAMILY, this, ID_MSPROVIDER_SET_MLPP_RINGER_HANDLE,
					new Integer(ringerHandle));
			getSink().sinkMessage(msg);
		}

		public void setMute(boolean mute)
		{
			Message msg = new ParamMessage(FAMILY, this, ID_MSPROVIDER_SET_MUTE, new Boolean(mute));
			getSink().sinkMessage(msg);
		}

		public int getFactoryVolume(int audioPath)
		{
			return ((MsProviderImpl) msprovider).getFactoryVolume(audioPath);
		}

		public int getVolumeMaxSteps(int audioPath)
		{
			return ((MsProviderImpl) msprovider).getVolumeMaxSteps(audioPath);
		}

		public int setAudioPathVolume(int audioPath, int lineNumber, int volumeValue)
		{
			return ((MsProviderImpl) msprovider).setAudioPathVolume(audioPath, lineNumber,
					volumeValue);
		}

		public int setHeadsetSidetone(int level)
		{
			return ((MsProviderImpl) msprovider).setHeadsetSidetone(level);
		}

		public void startTone(int timeout, int id)
		{
			Message msg = new ParamMessage(FAMILY, this, ID_MSPROVIDER_START_TONE,
					new Integer(timeout), new Integer(id));
			getSink().sinkMessage(msg);
		}

		public int updateToneTable(int tableID, short tableVersion, short[] beepSequence, int beepNumber,
				short[] offsetDuration, short[] durationSequence, short[] amplitudeSequence)
		{
			return ((MsProviderImpl) msprovider).updateToneTable(tableID, tableVersion, beepSequence,
					beepNumber, offsetDuration, durationSequence, amplitudeSequence);
		}

		public int setBeepToneConfiguration(int frequencySeqSize, short frequency,
				short[] frequencySequence, int offsetDurationSeqSize, short[] offsetDuration,
				short[] durationSeq, int toneCorrectionOffsetSize, int toneStabilityTimer, int toneIndex)
		{
			return ((MsProviderImpl) msprovider).setBeepToneConfiguration(frequencySeqSize,
					frequency, frequencySequence, offsetDurationSeqSize, offsetDuration,
					durationSeq, toneCorrectionOffsetSize, toneStabilityTimer, toneIndex);
		}

		public int[] getMediaStatistics(int timeout)
		{
			return ((MsProviderImpl) msprovider).getMediaStatistics(timeout);
		}

		public String getDspVersion(int timeout)
		{
			return ((MsProviderImpl) msprovider).getDspVersion(timeout);
		}

		public int[] getRTPSessions()
		{
			return ((MsProviderImpl) msprovider).getRTPSessions();
		}

		public void playRinger(int rua, boolean end)
		{
			Message msg = new ParamMessage(FAMILY, this, ID_MSPROVIDER_PLAY_RINGER,
					new Integer(rua), new Boolean(end));
			getSink().sinkMessage(msg);
		}

		public int setConfiguration(int key, boolean result)
		{
			return ((MsProviderImpl) msprovider).setConfiguration(key, result);
		}

		public int setDeviceBandwidth(int interfaceHandle, int deviceId)
		{
			return ((MsProviderImpl) msprovider).setDeviceBandwidth(interfaceHandle, deviceId);
		}

		public int dtmfOn(KeypadKey keypadKey, ToneDirection toneDirection)
		{
			return ((MsProviderImpl) msprovider).dtmfOn(keypadKey, toneDirection);
		}

		public int dtmfOff()
		{
			return ((MsProviderImpl) msprovider).dtmfOff();
		}

		public int dtmfBurst(KeypadKey keypadKey, ToneDirection toneDirection, int toneDuration)
		{
			Message msg = new ParamMessage(FAMILY, this, ID_MSPROVIDER_DTMF_BURST, keypadKey,
					toneDirection, new Integer(toneDuration));
			// The burst is only queued, so the 0 returned says nothing about whether it played.
			getSink().sinkMessage(msg);

			return 0;
		}

		public void setNativeDtmf(boolean val)
		{
			((MsProviderImpl) msprovider).setNativeDtmf(val);
		}

		public void dial(Session callSession, char number)
		{
			// A single digit travels as a one-element char array under its own ID, while the
			// String overload sends the string under another.
			char[] numberArray =
			{ number };
			Message msg = new ParamMessage(FAMILY, this, ID_SESSION_DIAL, callSession, numberArray);
			getSink().sinkMessage(msg);
		}

		public void dial(Session callSession, String number)
		{

			Message msg = new ParamMessage(FAMILY, this, ID_SESSION_DIALSTR, callSession, number);
			getSink().sinkMessage(msg);
		}

		public void invokeCallFeature(Session callSession, String featureName)
		{
			Message msg = new ParamMessage(FAMILY, this, ID_SESSION_INVOKE_CALL_FEATURE,
					callSession, featureName);
			getSink().sinkMessage(msg);
		}

		public void removeSession(Session session)
		{
			Message msg = new ParamMessage(FAMILY, this, ID_SESSION_REMOVAL, session);
			// Removal is queued; Dispatcher later passes the session to SessionManagerImpl.
			getSink().sinkMessage(msg);
		}

	} // End Proxy

	/**
	 * Receiving end of the queue proxy created in the SessionProviderImpl constructor; messages of
	 * any other family are ignored.
	 */
	public static final class Dispatcher implements MessageSink
	{

		public Dispatcher()
		{
		}

		public void sinkMessage(Message msg)
		{
			// Families are compared by their numeric ID, not by object identity.
			if (msg.getFamily().getID() == FAMILY.getID())
			{
				// Every message Proxy posts is a ParamMessage, which this cast relies on.
				ParamMessage param = (ParamMessage) msg;
				switch (param.getID())
				{
				// Each case unboxes its parameters with the types Proxy boxed them with; changing
				// an argument type on one side needs the same change on the other, or the cast
				// throws ClassCastException.
				case Proxy.ID_MSPROVIDER_SET_AUDIO_PATH:
					((MsProviderImpl) msprovider).setSelectedAudioPath(((Integer) param.getParam1()).intValue(), ((Integer) param.getParam2()).intValue());
					break;
				case Proxy.ID_MSPROVIDER_SET_RINGER_HANDLE:
					((MsProviderImpl) msprovider).setLineRingerHandle(((Integer) param.getParam1()).intValue(),	((Integer) param.getParam2()).intValue());
					break;
				case Proxy.ID_MSPROVIDER_SET_MUTE:
					((MsProviderImpl) msprovider).setMute(((Boolean) param.getParam1()).booleanValue());
					break;
				case Proxy.ID_MSPROVIDER_START_TONE:
					((MsProviderImpl) msprovider).startTone(((Integer) param.getParam1()).intValue(), ((Integer) param.getParam2()).intValue());
					break;
				case Proxy.ID_MSPROVIDER_PLAY_RINGER:
					((MsProviderImpl) msprovider).playRinger(((Integer) param.getParam1()).intValue(),	((Boolean) param.getParam2()).booleanValue());
					break;
				case Proxy.ID_MSPROVIDER_DTMF_ON:
					((MsProviderImpl) msprovider).dtmfOn((KeypadKey) param.getParam1(),	(ToneDirection) param.getParam2());
					break;
				case Proxy.ID_MSPROVIDER_DTMF_BURST:
					((MsProviderImpl) msprovider).dtmfBurst((KeypadKey) param.getParam1(), (ToneDirection) param.getParam2(),	((Integer) param.getParam3()).intValue());
					break;
				case Proxy.ID_MSPROVIDER_DTMF_OFF:
					((MsProviderImpl) msprovider).dtmfOff();
					break;
				case Proxy.ID_MSPROVIDER_SET_MLPP_RINGER_HANDLE:
					((MsProviderImpl) msprovider).setMlppRingerHandle(((Integer) param.getParam1()).intValue());
					break;
				case Proxy.ID_SESSION_REMOVAL:
					SessionManagerImpl.getInstance().removeSession((Session) param.getParam1());
					break;
				// IDs without a case are ignored.
				default:
					break;
				}
			}
		}

	}

	/**
	 * Family shared by Proxy and Dispatcher; createProxy builds a Proxy that posts to whatever
	 * sink it is given.
	 */
	public final static MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			return 22022;
		}

		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};

	protected Proxy sProxy = null;

	/**
	 * Static, so Proxy and Dispatcher reach the providers without a reference to this object; each
	 * later constructor call replaces them for every user.
	 */
	private static SessionProvider ccprovider = null;

	private static SessionProvider msprovider = null;

	private static SessionProvider ccpAccessor = null;

	private static SessionProvider mspAccessor = null;

	/**
	 * c is handed out unchanged as the SIPPROVIDER accessor; m becomes msprovider, used directly
	 * by Proxy and Dispatcher, and the MSPROVIDER accessor is a new MsProvider over the queue
	 * proxy.
	 */
	public SessionProviderImpl(SessionProvider c, SessionProvider m)
	{
		// Registers a new Dispatcher with the queue manager under FAMILY; the cast expects the
		// returned proxy to be this class's Proxy.
		sProxy = (Proxy) SystemManager.getApplicationManager().getQueueManager().createProxy(new Dispatcher(), FAMILY);
		ccprovider = c;
		msprovider = m;
		ccpAccessor = ccprovider;
		mspAccessor = new MsProvider(sProxy);
	}

	/**
	 * To get a sub-provider accessor by name.
	 * 
	 * @return A sub-provider accessor, or null if the name is unknown.
	 */
	public SessionProvider getAccessor(String accessorName)
	{
		// Names match ignoring case, so "msprovider" also works; accessorName must be non-null or
		// equalsIgnoreCase throws NullPointerException.
		if (accessorName.equalsIgnoreCase("SIPPROVIDER"))
		{
			return ccpAccessor;
		}
		else if (accessorName.equalsIgnoreCase("MSPROVIDER"))
		{
			return mspAccessor;
		}
		else
		{
			return null;
		}
	}

	/**
	 * These calls are only queued through sProxy and return before the work is done.
	 */
	public void invokeFeature(String featureName)
	{
		sProxy.invokeFeature(featureName);
	}

	public void dial(Session callSession, char number)
	{
		sProxy.dial(callSession, number);
	}

	public void dial(Session callSession, String number)
	{
		sProxy.dial(callSession, number);
	}

	public void invokeCallFeature(Session callSession, String featureName)
	{
		sProxy.invokeCallFeature(callSession, featureName);
	}

	public void removeSession(Session session)
	{
		sProxy.removeSession(session);
	}
}
