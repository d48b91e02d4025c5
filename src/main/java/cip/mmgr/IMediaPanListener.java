/*
 * Sends pan notifications one way. Proxy wraps the KeyAction in a ParamMessage with family 2571
 * and ID 1, passes it to its sink and returns without any reply. Dispatcher matches the family and
 * ID and calls listener.pan. No result object and no lock are involved.
 */
package cip.mmgr;

import cip.app.KeyAction;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IMediaPanListener extends Interface {
    static final MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 2571;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new IMediaPanListener.Proxy(sink);
        }
    };

    void pan(KeyAction action);

    public final class Proxy extends InterfaceProxy implements IMediaPanListener {

        private static final short ID_PAN = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * No reply is expected, so the call returns as soon as the sink does.
         */
        public void pan(KeyAction action) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PAN, action));
        }
    }

    public final class Dispatcher implements MessageSink {
        private final IMediaPanListener listener;

        public Dispatcher(IMediaPanListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Messages of other families or with unknown IDs are dropped silently.
         */
        public static void sinkMessage(IMediaPanListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage msg = (ParamMessage)message;
                switch (message.getID()) {
                case Proxy.ID_PAN:
                    // param1 is the KeyAction that Proxy.pan packed.
                    listener.pan((KeyAction)msg.getParam1());
                    break;
                }
            }
        }
    }
}
