/*
 * Carries ICallAgent calls as messages of family 257: ICallAgent.Proxy wraps subscribe,
 * unsubscribe and featureInvoked into ParamMessages sent to its MessageSink, and
 * ICallAgent.Dispatcher, installed as a sink, turns them back into calls on a real ICallAgent.
 * Each method is matched by its Proxy ID, and the int argument of featureInvoked travels as an
 * Integer in the second parameter.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ICallAgent extends Interface, IFeatureListener
{
	static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID() { return 257; }
		public InterfaceProxy createProxy(MessageSink messageSink)
		{ return new Proxy(messageSink); }
	};

	void subscribe(ICallAgentListener.Proxy listener);
	void unsubscribe(ICallAgentListener.Proxy listener);
	void featureInvoked(Feature feature, int linenum);

	final class Dispatcher implements MessageSink
	{
		private final ICallAgent listener;

		public Dispatcher(ICallAgent listener)
		{ this.listener = listener; }

		public void sinkMessage(Message message)
		{ Dispatcher.sinkMessage(listener, message); }

		private static void sinkMessage(ICallAgent listener, Message message)
		{
			if (message.getFamily().getID() != FAMILY.getID()) return;
			ParamMessage paramMessage = (ParamMessage)message;
			// IDs 1 to 3 here overlap the IDs used by ICall, and only the family check above keeps
			// them apart.
			switch (message.getID())
			{
				case Proxy.ID_SUBSCRIBE:
					listener.subscribe((ICallAgentListener.Proxy)paramMessage.getParam1());
					break;
				case Proxy.ID_UNSUBSCRIBE:
					listener.unsubscribe((ICallAgentListener.Proxy)paramMessage.getParam1());
					break;
				case Proxy.ID_INVOKE_FEATURE:
					listener.featureInvoked((Feature)paramMessage.getParam1(), ((Integer)paramMessage.getParam2()).intValue());
					break;
			}
		}
	}

	final class Proxy extends InterfaceProxy implements ICallAgent
	{
		private static final short ID_SUBSCRIBE = 1;
		private static final short ID_UNSUBSCRIBE = 2;
		private static final short ID_INVOKE_FEATURE = 3;

		public Proxy(MessageSink messageSink)
		{ super(messageSink); }

		public void subscribe(ICallAgentListener.Proxy listener)
		{
			// A listener passes only if its runtime class is exactly ICallAgentListener.Proxy, and
			// any other class throws IllegalArgumentException. A null listener throws
			// NullPointerException at getClass, so in either case no message is sent.
			if (listener.getClass() != ICallAgentListener.Proxy.class) throw new IllegalArgumentException();
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
		}

		public void unsubscribe(ICallAgentListener.Proxy listener)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener)); }

		public void featureInvoked(Feature feature, int linenum)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_INVOKE_FEATURE, feature, new Integer(linenum))); }
	}
}
