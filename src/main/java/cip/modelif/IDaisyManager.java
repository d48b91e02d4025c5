package cip.modelif;

import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * <b>Interface name:</b> IDaisyManager<br>
 * <br>
 * <b>Description:</b>
 * This Interface abstracts the logical links created in Daisy chain
 * for the purpose of Security.
 */
public interface IDaisyManager extends Interface
{
    public final static short MESSAGE_FAMILY_BASE = 6400;
    public final static short MESSAGE_FAMILY_DAISY_MANAGER = MESSAGE_FAMILY_BASE;

    /**
     * Family handed out by this interface; Dispatcher only handles messages whose family ID equals
     * this one.
     */
    public final static MessageFamily FAMILY = new MessageFamily()
    {
		public short getID()
		{
			return MESSAGE_FAMILY_DAISY_MANAGER;
		}

		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};

	/**
	 * this method is used to ask the remote master to set linked mode of the local master.
	 * it's an asynchronous method.
	 * 
	 * @param linkMode the linked mode role
	 */
	void setLinkedModeRole(int linkMode);

	/**
	 * this method is used to upgrade the slave.
	 */
	void checkAndUpgradeSlave();

	/**
	 * used to set the mute status of security phone.
	 * @param secMicStatus the mic status of the security phone
	 */
	void setMute(int secMicStatus);

	/**
	 * Application will call this to start voice
	 */
	void startVoice();

	/**
	 * Application will call this to stop voice
	 */
	void stopVoice();

	/**
	 * Application will call this to provide a hint of the current call state.
	 * 
	 * @param callState
	 */
	void syncCallState(int callState);
	
	/**
	 * perform when current phone register status changed.
	 * 
	 * @param bRegistered
	 */
	void updateRegisterStatus(boolean bRegistered);
	
	/**
	 * perform when voice status changed.
	 * 
	 * @param bTalkState
	 */
	void voiceStatusChanged(boolean bTalkState);

   /**
	*  IDaisyManager.DaisyParamMessage
	*/
    public final static class DaisyParamMessage extends ParamMessage
    {
		/**
		 * Holds the reply to a message; getIntResult blocks on it until setIntResult is called.
		 */
		public final InterfaceMethodResult result = new InterfaceMethodResult();

		public DaisyParamMessage(Object to, short id, Object param)
		{
			super(IDaisyManager.FAMILY, to, id, param);
		}

		public void setIntResult(int result)
		{
			this.result.setResult(new Integer(result));
		}

		/**
		 * Blocks until a result is set; returns -1 if the wait fails or is canceled, so -1 cannot
		 * be told apart from a real result of -1.
		 */
		public int getIntResult()
		{
			try
			{
				if(!result.waitComplete())
				{
					return -1;
				}
				// Throws ClassCastException if the result set was not an Integer; setIntResult
				// always stores an Integer.
				return ((Integer)result.getResult()).intValue();
			}
			catch(MethodCanceledException ex)
			{
			}
			return -1;
		}
    }

    /**
     * IDaisyManager.Dispatcher
     */
    public final static class Dispatcher implements MessageSink
    {
		private final IDaisyManager daisyMgr;

		public Dispatcher(IDaisyManager daisyMgr)
		{
			this.daisyMgr = daisyMgr;
		}

		/**
		* Accepts incoming message objects for this sink.
		*
		* @param msg Incoming message object
		*/
		public void sinkMessage(Message msg)
		{
			sinkMessage(this.daisyMgr, msg);
		}

		/**
		 * Static form so a manager can route messages without holding a Dispatcher; messages of
		 * other families are ignored.
		 */
		public static void sinkMessage(IDaisyManager daisyMgr, Message msg)
		{
	    	if(msg.getFamily().getID() == IDaisyManager.FAMILY.getID())
	    	{
				// Every message of this family must be a DaisyParamMessage, otherwise this cast
				// throws.
				DaisyParamMessage message = (DaisyParamMessage)msg;

				switch (msg.getID())
				{
					case IDaisyManager.Proxy.ID_SET_LINKED_MODE_ROLE:
					{
						// The Proxy sends a non-null Integer for this ID; a null param would throw
						// here on unboxing.
						daisyMgr.setLinkedModeRole(((Integer) message.getParam1()).intValue());
						break;
					}
					case IDaisyManager.Proxy.ID_UPGRADE_SLAVE:
					{
						daisyMgr.checkAndUpgradeSlave();
						break;
					}
					case IDaisyManager.Proxy.ID_MUTE:
					{
						daisyMgr.setMute(((Integer) message.getParam1()).intValue());
						break;
					}
					case IDaisyManager.Proxy.ID_START_VOICE:
					{
						daisyMgr.startVoice();
						break;
					}
					case IDaisyManager.Proxy.ID_STOP_VOICE:
					{
						daisyMgr.stopVoice();
						break;
					}
					case IDaisyManager.Proxy.ID_SYNC_CALL_STATE:
					{
						daisyMgr.syncCallState(((Integer) message.getParam1()).intValue());
						break;
					}
					case IDaisyManager.Proxy.ID_NOTIFY_REGISTERED:
					{
						daisyMgr.updateRegisterStatus(((Boolean) message.getParam1()).booleanValue());
						break;
					}
					case IDaisyManager.Proxy.ID_VOICE_STATE_CHANGED:
	    			{
	    				// Param must be a Boolean, as the Proxy sends for this ID.
	    				daisyMgr.voiceStatusChanged(((Boolean) message.getParam1()).booleanValue());
						break;
					}
					// Unknown IDs are ignored.
				}
			}
		}
    }

    /**
     * Proxy uses message (param)
     */
    public final static class Proxy extends InterfaceProxy implements IDaisyManager
    {
		/**
		 * Message IDs shared by the Proxy and Dispatcher; changing one breaks the match between
		 * the two sides.
		 */
		private final static short ID_SET_LINKED_MODE_ROLE = 1;
		private final static short ID_UPGRADE_SLAVE = 2;
		private final static short ID_MUTE = 3;
		private final static short ID_START_VOICE = 4;
		private final static short ID_STOP_VOICE = 5;
		private final static short ID_SYNC_CALL_STATE = 6;
		private final static short ID_NOTIFY_REGISTERED = 7;
		private final static short ID_VOICE_STATE_CHANGED = 8;

		public Proxy(MessageSink sink)
		{
			super(sink);
		}

		public void setLinkedModeRole(int linkMode)
		{
			// Fire-and-forget: nothing waits on the message result, so the call returns once the
			// sink accepts it.
			DaisyParamMessage msg = new DaisyParamMessage(this, ID_SET_LINKED_MODE_ROLE, new Integer(linkMode));
			this.getSink().sinkMessage(msg);
		}

		public void checkAndUpgradeSlave()
		{
			DaisyParamMessage msg = new DaisyParamMessage(this, ID_UPGRADE_SLAVE, null);
			this.getSink().sinkMessage(msg);
		}

		public void setMute(int secMicStatus)
		{
			DaisyParamMessage msg = new DaisyParamMessage(this, ID_MUTE, new Integer(secMicStatus));
			this.getSink().sinkMessage(msg);
		}

		public void startVoice()
		{
			DaisyParamMessage msg = new DaisyParamMessage(this, ID_START_VOICE, null);
			this.getSink().sinkMessage(msg);
		}

		public void stopVoice()
		{
			DaisyParamMessage msg = new DaisyParamMessage(this, ID_STOP_VOICE, null);
			this.getSink().sinkMessage(msg);
		}

		public void syncCallState(int callState)
		{
			DaisyParamMessage msg = new DaisyParamMessage(this, ID_SYNC_CALL_STATE, new Integer(callState));
			this.getSink().sinkMessage(msg);
		}
	 
		public void updateRegisterStatus(boolean bRegistered)
		{
			DaisyParamMessage msg = new DaisyParamMessage(this, ID_NOTIFY_REGISTERED, new Boolean(bRegistered));
			this.getSink().sinkMessage(msg);
		}
	 
	 	public void voiceStatusChanged(boolean bTalkState)
		{
			DaisyParamMessage msg = new DaisyParamMessage(this, ID_VOICE_STATE_CHANGED, new Boolean(bTalkState));
			this.getSink().sinkMessage(msg);
	 	}
    }
}
