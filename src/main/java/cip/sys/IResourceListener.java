/*
 * Carries four resource events over a message sink. Proxy puts the reservation and the resource in
 * the first two ParamMessage parameters, and adds a boxed waiting flag as the third only for a
 * revoked reservation. For messages of FAMILY, Dispatcher reads the first two parameters before
 * switching on the id and calls the matching listener method.
 */
package cip.sys;

public interface IResourceListener extends Interface
{
	public static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			return 0x603;
		}

		public InterfaceProxy createProxy(MessageSink sink) {
			return new Proxy(sink);
		}
	};

	public void resourceAdded(ResourceReservation reservation, Resource resource);

	public void resourceRemoved(ResourceReservation reservation, Resource resource);

	public void reservationGranted(ResourceReservation reservation, Resource resource);

	public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean waiting);

	public static final class Dispatcher implements MessageSink
	{
		private final IResourceListener listener;

		public Dispatcher(IResourceListener listener)
		{
			this.listener = listener;
		}

		public void sinkMessage(Message message)
		{
			sinkMessage(listener, message);
		}

		public static void sinkMessage(IResourceListener listener, Message message)
		{
			if (message.getFamily().getID() == FAMILY.getID())
			{
				// Parameters 1 and 2 are read and cast for every id, even ids with no case. Every
				// message of this family therefore needs values of the right types, or null, in
				// both slots.
				ParamMessage paramMessage = (ParamMessage)message;
				ResourceReservation reservation = (ResourceReservation)paramMessage.getParam1();
				Resource resource  = (Resource)paramMessage.getParam2();
				switch (message.getID())
				{
					case Proxy.ID_RESOURCE_ADDED:
						listener.resourceAdded(reservation, resource);
						break;

					case Proxy.ID_RESOURCE_REMOVED:
						listener.resourceRemoved(reservation, resource);
						break;

					case Proxy.ID_RESERVATION_GRANTED:
						listener.reservationGranted(reservation, resource);
						break;

					case Proxy.ID_RESERVATION_REVOKED:
						// Only the revoked event carries the waiting flag, which Proxy boxes as a
						// Boolean in the third parameter, so it is read here and nowhere else.
						listener.reservationRevoked(reservation, resource, ((Boolean)paramMessage.getParam3()).booleanValue());
						break;

				}
			}
		}
	}

	public static final class Proxy extends InterfaceProxy implements IResourceListener
	{
		/**
		 * Ids 1 to 4 must match the Dispatcher cases. A message with id 0 has no case and would be
		 * dropped.
		 */
		private static final short ID_RESOURCE_ADDED        = 1;
		private static final short ID_RESOURCE_REMOVED      = 2;
		private static final short ID_RESERVATION_GRANTED   = 3;
		private static final short ID_RESERVATION_REVOKED   = 4;

		public Proxy(MessageSink sink) {
			super(sink);
		}

		public void resourceAdded(ResourceReservation reservation, Resource resource)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESOURCE_ADDED, reservation, resource));
		}

		public void resourceRemoved(ResourceReservation reservation, Resource resource)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESOURCE_REMOVED, reservation, resource));
		}

		public void reservationGranted(ResourceReservation reservation, Resource resource)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESERVATION_GRANTED, reservation, resource));
		}

		public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean waiting)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESERVATION_REVOKED, reservation, resource, new Boolean(waiting)));
		}
	}
}
