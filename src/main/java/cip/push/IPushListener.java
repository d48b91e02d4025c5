/*
 * Declares the callback through which a finished push request is handed back, using the same proxy
 * and dispatcher pattern. Proxy.pushResponse wraps the element in a ParamMessage of the
 * push-listener family with ID 1. Dispatcher routes messages of that family back to a real
 * listener. PendingElement calls pushResponse on the element's listener once the request
 * completes.
 */
package cip.push;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IPushListener extends Interface
{

    /**
     * Error codes. The no-error value 0 matches the error a new PushElement starts with.
     */
    public static final int PUSHERR_NOERR = 0;
    public static final int PUSHERR_GENERAL = -1;


    public abstract void pushResponse(PushElement pushelement);

    public static final MessageFamily FAMILY = new MessageFamily()
    {

        public short getID()
        {
            return PackageConstants.MESSAGE_FAMILY_PUSH_LISTENER;
        }

        public InterfaceProxy createProxy(MessageSink messagesink)
        {
            return new Proxy(messagesink);
        }

    };

    public final static class Proxy extends InterfaceProxy
            implements IPushListener
    {

        public void pushResponse(PushElement pushelement)
        {
            // Uses the literal 1, which must stay equal to ID_PUSH_REQUEST, or Dispatcher will no
            // longer recognise the message.
            getSink().sinkMessage(new ParamMessage(IPushListener.FAMILY, this, (short) 1, pushelement));
        }

        public Proxy(MessageSink messagesink)
        {
            super(messagesink);
        }

        /**
         * Tags pushResponse messages and is the value Dispatcher switches on.
         */
        public static final short ID_PUSH_REQUEST = 1;

    }

    public final static class Dispatcher
            implements MessageSink
    {

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IPushListener ipushlistener, Message message)
        {
            // Only this family is handled. Other families, and unknown IDs through the default
            // branch, are dropped.
            if(message.getFamily().getID() == IPushListener.FAMILY.getID())
            {
                ParamMessage parammessage = (ParamMessage) message;
                switch(parammessage.getID())
                {
                    case Proxy.ID_PUSH_REQUEST:
                        PushElement pushelement = (PushElement) parammessage.getParam1();
                        ipushlistener.pushResponse(pushelement);
                        break;

                    default:
                        break;
                }
            }
        }

        private final IPushListener listener;

        public Dispatcher(IPushListener ipushlistener)
        {
            listener = ipushlistener;
        }
    }


}
