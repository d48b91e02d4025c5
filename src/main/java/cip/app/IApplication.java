/*
 * Carries the Application service's four subscribe and unsubscribe calls as messages. Proxy turns
 * each call into a ParamMessage of this family, with a short id and the listener as the first
 * parameter, and hands it to its sink. On the receiving side, Dispatcher checks the family,
 * switches on the id and casts the parameter back to call the real IApplication. Both ends share
 * the ids declared in Proxy.
 */
package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Interface implemented by Application.
 */
public interface IApplication extends Interface
	{
	public final static MessageFamily FAMILY= new MessageFamily()
		{
		public short getID()
			{
			return 3082;
			}
		public InterfaceProxy createProxy(MessageSink sink)
			{
			return new Proxy(sink);
			}
		};

	public static final class Dispatcher implements MessageSink
		{
		private final IApplication
			listener;

		public Dispatcher(IApplication listener)
			{
			this.listener = listener;
			}

		public void sinkMessage(Message msg)
			{
			sinkMessage(listener, msg);
			}

		private static void sinkMessage(IApplication listener, Message msg)
			{
			// Messages of any other family are ignored. A message of this family is assumed to be
			// a ParamMessage, and the cast fails otherwise.
			if (msg.getFamily().getID() == FAMILY.getID())
				{
				ParamMessage
					pMsg = (ParamMessage)msg;

				switch (pMsg.getID())
					{
					case Proxy.ID_SUBSCRIBE_LISTENER:
						listener.subscribe((IApplicationListener)pMsg.getParam1());
						break;

					case Proxy.ID_UNSUBSCRIBE_LISTENER:
						listener.unsubscribe((IApplicationListener)pMsg.getParam1());
						break;

					case Proxy.ID_SUBSCRIBE_GUI_LISTENER:
						listener.subscribeGuiListener((IApplicationGuiListener)pMsg.getParam1());
						break;

					case Proxy.ID_UNSUBSCRIBE_GUI_LISTENER:
						listener.unsubscribeGuiListener((IApplicationGuiListener)pMsg.getParam1());
						break;

					// Unknown ids are dropped without any error.
					default:
						break;
					} // END switch (pMsg.getID())
				} // END if (msg.getFamily().getID() == FAMILY.getID())
			}
		}

	public static final class Proxy extends InterfaceProxy implements IApplication
		{
		/**
		 * These ids are private, but Dispatcher can still read them because both are nested in the
		 * same interface. Adding a call needs a new id here, a Proxy method and a matching case in
		 * Dispatcher.
		 */
		private static final short
			ID_SUBSCRIBE_LISTENER= 0,
			ID_UNSUBSCRIBE_LISTENER= 1,

		ID_SUBSCRIBE_GUI_LISTENER= 2,
		ID_UNSUBSCRIBE_GUI_LISTENER= 3;

		public Proxy (MessageSink sink)
			{
			super (sink);
			}

		public void subscribe(IApplicationListener listener)
			{
			// The listener goes into the message unchecked, so a null listener reaches the
			// receiving implementation as null.
			getSink().sinkMessage(
				new ParamMessage(FAMILY, this, ID_SUBSCRIBE_LISTENER, listener)
				);
			}

		public void unsubscribe(IApplicationListener listener)
			{
			getSink().sinkMessage(
				new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE_LISTENER, listener)
				);
			}

		public void subscribeGuiListener(IApplicationGuiListener listener)
			{
			getSink().sinkMessage(
				new ParamMessage(FAMILY, this, ID_SUBSCRIBE_GUI_LISTENER, listener)
				);
			} // END subscribeGuiListener()

		public void unsubscribeGuiListener(IApplicationGuiListener listener)
			{
			getSink().sinkMessage(
				new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE_GUI_LISTENER, listener)
				);
			}
		}

	public void subscribe(IApplicationListener listener);

	public void unsubscribe(IApplicationListener listener);

	public void subscribeGuiListener(IApplicationGuiListener listener);

	public void unsubscribeGuiListener(IApplicationGuiListener listener);

	}
