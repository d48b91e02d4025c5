/*
 * Delivers upgrade status changes across a message sink. Proxy wraps each statusChanged call in a
 * ParamMessage of FAMILY with id 1, carrying the UpgradeStatusIF as first parameter. For messages
 * of this family, Dispatcher casts to ParamMessage and, on id 1, hands that parameter to the
 * wrapped listener.
 */
package cip.sys;

public interface IUpgradeListener extends Interface
{
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 0x609;
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    public void statusChanged(UpgradeStatusIF status);

    public static final class Dispatcher implements MessageSink
    {
        private final IUpgradeListener listener;

        public Dispatcher(IUpgradeListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IUpgradeListener listener, Message message)
        {
            if (message.getFamily().getID() == FAMILY.getID())
            {
                // The cast comes before the id check, so any message of this family that is not a
                // ParamMessage fails here. Unknown ids are ignored.
                ParamMessage paramMessage = (ParamMessage)message;
                switch (message.getID())
                {
                    case Proxy.ID_STATUS_CHANGED:
                        listener.statusChanged((UpgradeStatusIF)paramMessage.getParam1());
                        break;
                }
            }
        }
    }

    public static final class Proxy extends InterfaceProxy implements IUpgradeListener
    {
        private static final short ID_STATUS_CHANGED = 1;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void statusChanged(UpgradeStatusIF usif)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STATUS_CHANGED, usif));
        }
    }
}
