/*
 * Defines the activity type codes and carries userActive notifications through a message sink. A
 * Proxy turns each userActive call into a new ParamMessage of FAMILY with event id 1 and hands it
 * to its sink. A Dispatcher wrapping the real listener casts params 1 to 3 back to Integer,
 * Integer and KeyAction and calls userActive. Source lets an event source add and remove
 * listeners.
 */
package cip.app;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IUserActivityListener
extends Interface
{
	/**
	 * The codes are boxed Integers, so they can travel directly as ParamMessage params. The
	 * numbering runs 1 to 9 and then jumps to 15.
	 */
	public static final Integer ACTIVITY_TYPE_DTMF = new Integer(1);
	public static final Integer ACTIVITY_TYPE_SOFTKEY = new Integer(2);
	public static final Integer ACTIVITY_TYPE_MEDIA = new Integer(3);
	public static final Integer ACTIVITY_TYPE_LINE = new Integer(4);
	public static final Integer ACTIVITY_TYPE_DISPLAY = new Integer(5);
	public static final Integer ACTIVITY_TYPE_G04 = new Integer(6);
	public static final Integer ACTIVITY_TYPE_NAV = new Integer(7);
	public static final Integer ACTIVITY_TYPE_HOOK = new Integer(8);
	public static final Integer ACTIVITY_TYPE_PAGING = new Integer(9);
	public static final Integer ACTIVITY_TYPE_FIXED_FEATURE = new Integer(15);

	public void userActive(Integer activityType, Integer activityId, cip.userio.KeyAction action);

	final MessageFamily FAMILY = new MessageFamily() {
		public short getID() { return 3079; }
		public InterfaceProxy createProxy (MessageSink sink) {
			return new Proxy (sink);
		}
	};

	interface Source extends EventSource {
		void addListener(IUserActivityListener listener);
		void removeListener(IUserActivityListener listener);
	}

	final class Proxy
	extends InterfaceProxy
	implements IUserActivityListener
	{
		public Proxy (MessageSink messageSink) {
			super (messageSink);
		}

		public void userActive(Integer activityType, Integer activityId, cip.userio.KeyAction action) {
			getSink().sinkMessage(
				new ParamMessage (
					FAMILY,
					this,
					ID_USER_ACTIVE_EVENT,
					activityType, activityId, action));
		}

		private static final short ID_USER_ACTIVE_EVENT = 1;
	}

	final class Dispatcher
	implements MessageSink
	{
		public Dispatcher( IUserActivityListener listener) {
			this.listener = listener;
		}

		public void sinkMessage( Message message) {
			sinkMessage(listener, message);
		}

		private static void sinkMessage(
			IUserActivityListener listener,
			Message message) {
			// Messages of other families are ignored, and the id is not checked. A param of the
			// wrong type throws ClassCastException here; this dispatcher neither catches it nor
			// releases the message.
			if (message.getFamily().getID() == FAMILY.getID()) {
				listener.userActive(
					(Integer)((ParamMessage)message).getParam1(),
					(Integer)((ParamMessage)message).getParam2(),
					(cip.userio.KeyAction)((ParamMessage)message).getParam3());
			}
		}

		private final IUserActivityListener listener;
	}

} // interface IUserActivityListener
