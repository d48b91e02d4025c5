/*
 * Turns calls on the ICall methods into messages and back: ICall.Proxy packs each call into a
 * ParamMessage of family 256 with a per-method ID and hands it to its MessageSink, and
 * ICall.Dispatcher, acting as a sink, unpacks such messages and makes the same call on a real
 * ICall. FAMILY.createProxy builds a Proxy over any sink, so code holding only a sink gets a typed
 * ICall. The private ID constants in Proxy are the contract between the two halves: each Proxy
 * method and its Dispatcher case must use the same ID and the same parameter order and types.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ICall extends Interface, IFeatureListener
{
	/**
	 * Dispatcher compares this family ID first. It must differ from 257 and 258, which the sibling
	 * families use, because message IDs restart at 1 in every family.
	 */
	static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID() { return 256; }
		public InterfaceProxy createProxy(MessageSink messageSink)
		{ return new Proxy(messageSink); }
	};

	void subscribe(ICallListener.Proxy listener);
	void unsubscribe(ICallListener.Proxy listener);
	void featureInvoked(Feature feature, int invokedBy);
	void authorizationResponse(AuthorizationFeature feature);
	void keyPressed(KeypadKey key);
	void keyReleased(KeypadKey key);
	void dialCharacter(char digit);

	final class Dispatcher implements MessageSink
	{
		private final ICall listener;

		public Dispatcher(ICall listener)
		{ this.listener = listener; }

		public void sinkMessage(Message message)
		{ Dispatcher.sinkMessage(listener, message); }

		private static void sinkMessage(ICall listener, Message message)
		{
			// A message of another family is dropped here. A matching family with an unknown ID
			// falls through the switch and is dropped too, and a matching message that is not a
			// ParamMessage fails the cast below.
			if (message.getFamily().getID() != FAMILY.getID()) return;
			ParamMessage paramMessage = (ParamMessage)message;
			switch (message.getID())
			{
				case Proxy.ID_INVOKE_FEATURE:
					listener.featureInvoked((Feature)paramMessage.getParam1(), ((Integer)paramMessage.getParam2()).intValue());
					break;
				case Proxy.ID_NUMBER_KEY_PRESSED:
					listener.keyPressed((KeypadKey)paramMessage.getParam1());
					break;
				case Proxy.ID_NUMBER_KEY_RELEASED:
					listener.keyReleased((KeypadKey)paramMessage.getParam1());
					break;
				case Proxy.ID_SUBSCRIBE:
					listener.subscribe((ICallListener.Proxy)paramMessage.getParam1());
					break;
				case Proxy.ID_UNSUBSCRIBE:
					listener.unsubscribe((ICallListener.Proxy)paramMessage.getParam1());
					break;
				// The char travels as a one-character String and is read back with charAt(0), so
				// dialing '7' sends "7" and delivers '7' again.
				case Proxy.ID_DIAL_CHARACTER:
					listener.dialCharacter(((String)paramMessage.getParam1()).charAt(0));
					break;
				case Proxy.ID_REPORT_AUTH_RESPONSE:
					listener.authorizationResponse((AuthorizationFeature)paramMessage.getParam1());
					break;
			}
		}
	}

	final class Proxy extends InterfaceProxy implements ICall
	{
		private static final short ID_INVOKE_FEATURE = 1;
		private static final short ID_NUMBER_KEY_PRESSED = 2;
		private static final short ID_NUMBER_KEY_RELEASED = 3;
		private static final short ID_SUBSCRIBE = 4;
		private static final short ID_UNSUBSCRIBE = 5;
		private static final short ID_DIAL_CHARACTER = 6;
		private static final short ID_REPORT_AUTH_RESPONSE = 7;

		public Proxy(MessageSink messageSink)
		{ super(messageSink); }

		public void subscribe(ICallListener.Proxy listener)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener)); }

		public void unsubscribe(ICallListener.Proxy listener)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener)); }

		public void featureInvoked(Feature feature, int invokedBy)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_INVOKE_FEATURE, feature, new Integer(invokedBy))); }

		public void authorizationResponse(AuthorizationFeature feature)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REPORT_AUTH_RESPONSE, feature)); }

		public void keyPressed(KeypadKey key)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NUMBER_KEY_PRESSED, key)); }

		public void keyReleased(KeypadKey key)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NUMBER_KEY_RELEASED, key)); }

		public void dialCharacter(char digit)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DIAL_CHARACTER, String.valueOf(digit))); }
	}
}
