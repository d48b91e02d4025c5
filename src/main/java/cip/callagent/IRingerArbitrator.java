/*
 * Sends one parameterless request, kickstartRinger, as a message of family 0x101. The Proxy posts
 * ID 1 to its sink, and the Dispatcher calls kickstartRinger on the target when a message with
 * that family and ID arrives.
 */
package cip.callagent;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IRingerArbitrator extends Interface
{
	final class Proxy extends InterfaceProxy implements IRingerArbitrator
	{
		public Proxy(MessageSink sink) { super(sink); }

		public void kickstartRinger()
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_KICKSTART_RINGER));
		}

		private static final short ID_KICKSTART_RINGER = 1;
	}

	final class Dispatcher implements MessageSink
	{
		private final IRingerArbitrator listener;

		public Dispatcher(IRingerArbitrator listener) { this.listener = listener; }

		public void sinkMessage(Message msg) { sinkMessage(listener, msg); }

		private static void sinkMessage(IRingerArbitrator listener, Message msg)
		{
			// No cast to ParamMessage is needed because the message carries no slots. Other
			// families and IDs are ignored.
			if(msg.getFamily().getID() == FAMILY.getID())
			{
				switch(msg.getID())
				{
					case Proxy.ID_KICKSTART_RINGER:
						listener.kickstartRinger();
						break;
				}
			}
		}
	}

	void kickstartRinger();

	final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID() { return 0x101; }
		public InterfaceProxy createProxy(MessageSink sink) { return new Proxy(sink); }
	};
}
