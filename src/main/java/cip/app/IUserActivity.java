/*
 * Routes user activity reports (type, id, key action) through a message sink. The Proxy packs each
 * call into a newly allocated ParamMessage of FAMILY with event id 1 and sends it to its sink. The
 * Dispatcher unpacks the three params back into userActivity on the wrapped listener, and it does
 * not release the message.
 */
package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IUserActivity
extends Interface
{
	void userActivity (Integer activityType, Integer activityId, cip.userio.KeyAction action);

	final MessageFamily FAMILY = new MessageFamily() {
		public short getID() { return 3080; }
		public InterfaceProxy createProxy (MessageSink sink) {
			return new Proxy (sink);
		}
	};

	final class Proxy
	extends InterfaceProxy
	implements IUserActivity
	{
		public Proxy (MessageSink messageSink) {
			super (messageSink);
		}

		public void userActivity(Integer activityType, Integer activityId, cip.userio.KeyAction action) {
			getSink().sinkMessage(
				new ParamMessage (
					FAMILY,
					this,
					ID_USER_ACTIVITY_EVENT,
					activityType, activityId, action));
		}

		private static final short ID_USER_ACTIVITY_EVENT = 1;
	}

	final class Dispatcher
	implements MessageSink
	{
		public Dispatcher( IUserActivity listener) {
			this.listener = listener;
		}

		public void sinkMessage( Message message) {
				sinkMessage(listener, message);
		}

		private static void sinkMessage(
			IUserActivity listener,
			Message message) {
			// Only the family is checked and the message id is never read, so any FAMILY message
			// is treated as a user activity event.
			if (message.getFamily().getID() == FAMILY.getID()) {
				listener.userActivity (((Integer)((ParamMessage)message).getParam1()), ((Integer)((ParamMessage)message).getParam2()), ((cip.userio.KeyAction)((ParamMessage)message).getParam3()));
			}
		}

		private final IUserActivity listener;
	}

} // interface IUserActivity
