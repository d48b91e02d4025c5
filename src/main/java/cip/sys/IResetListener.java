/*
 * Delivers reset status changes across a message sink. Proxy wraps each statusChanged call in a
 * ParamMessage of FAMILY with id 1 and the ResetStatusData as first parameter. Dispatcher checks
 * the family, casts the message and passes that parameter to the wrapped listener. Other ids of
 * this family, including 0, are ignored.
 */
package cip.sys;

public interface IResetListener extends Interface
{
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 0x606;
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    public void statusChanged(ResetService.ResetStatusData data);

    public static final class Dispatcher implements MessageSink
    {
        private final IResetListener listener;

        public Dispatcher(IResetListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IResetListener listener, Message message)
        {
            if (message.getFamily().getID() == FAMILY.getID())
            {
                // The cast happens before the id is checked, so any message of this family must be
                // a ParamMessage.
                ParamMessage paramMessage = (ParamMessage)message;
                switch (message.getID())
                {
                    case Proxy.ID_STATUS_CHANGED:
                        listener.statusChanged((ResetService.ResetStatusData)paramMessage.getParam1());
                        break;
                }
            }
        }
    }

    public static final class Proxy extends InterfaceProxy implements IResetListener
    {
        private static final short ID_STATUS_CHANGED = 1;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void statusChanged(ResetService.ResetStatusData data)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STATUS_CHANGED, data));
        }
    }
}
