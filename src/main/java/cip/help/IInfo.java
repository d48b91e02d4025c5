/*
 * Defines the help-invocation interface together with its messaging: the Proxy turns invokeHelp
 * calls into ParamMessages of this FAMILY sent to a MessageSink, and the Dispatcher turns such
 * messages back into calls on a real IInfo. Both sides must agree on the two message IDs and on
 * the parameter order, item first and info-mode flag second.
 */
package cip.help;

import cip.comp.Item;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IInfo  extends Interface 
{
	public static final int NO_HELP = 0;
	public static final int CORE_APP = 0;
	
	final class Proxy extends InterfaceProxy implements IInfo
	{
		/**
		 * Message IDs shared by Proxy and Dispatcher; each one selects which invokeHelp overload
		 * the Dispatcher calls.
		 */
		private static final short ID_HELP = 1, ID_HELP_INFO_MODE = 2;
		public Proxy(MessageSink sink)
		{
			super(sink);
		}
		
		public void invokeHelp(Item aItem)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HELP, aItem));
		}
		public void invokeHelp(Item aItem, boolean infoMode)
		{
			// The flag is boxed because the message carries objects; the Dispatcher unboxes it
			// with a Boolean cast.
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HELP_INFO_MODE, aItem, new Boolean(infoMode)));
		}		
	}
	
	public void invokeHelp(Item aItem);
	public void invokeHelp(Item aItem, boolean infoMode);
	
	public static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			return PackageConstants.MESSAGE_FAMILY_INFO;
		}
		public InterfaceProxy createProxy(MessageSink aSink)
		{
			return new Proxy(aSink);
		}
	};
	
	public final class Dispatcher implements MessageSink
	{
		private final IInfo listener;
		public Dispatcher(IInfo aListener)
		{
			listener = aListener;
		}
		
		public void sinkMessage(Message aMessage)
		{
			sinkMessage(listener, aMessage);
		}
		
		public static void sinkMessage(IInfo aListener, Message aMessage)
		{
			final MessageFamily family = aMessage.getFamily();
			final short familyId = family.getID();
			final ParamMessage message;
			
			// Messages of any other family, and unknown IDs in the switch below, are dropped
			// without a call.
			if (familyId == FAMILY.getID())
			{
				message = (ParamMessage) aMessage;
			
				switch (message.getID())
				{
					case Proxy.ID_HELP:
						aListener.invokeHelp((Item) message.getParam1());
						break;
					case Proxy.ID_HELP_INFO_MODE:
						aListener.invokeHelp((Item) message.getParam1(), ((Boolean) message.getParam2()).booleanValue());
						break;
				}
			}
		}
	}
}
