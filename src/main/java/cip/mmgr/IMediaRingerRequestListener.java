/*
 * Sends ringer completion notifications one way. Proxy wraps the MediaRingerRequest in a
 * ParamMessage with family 2563 and ID 1 and passes it to its sink. Dispatcher matches both
 * numbers and calls listener.ringerCompleted with the unpacked request. Source lets listeners be
 * added and removed.
 */
package cip.mmgr;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IMediaRingerRequestListener extends Interface {

    static final MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 2563;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new IMediaRingerRequestListener.Proxy(sink);
        }
    };

    /**
     * Event source through which listeners register for ringer completion.
     */
    interface Source extends EventSource {
        void addListener(IMediaRingerRequestListener listener);
        void removeListener(IMediaRingerRequestListener listener);
    }

    void ringerCompleted(MediaRingerRequest request);

    public final class Proxy extends InterfaceProxy implements IMediaRingerRequestListener {

        private static final short ID_RINGER_COMPLETED = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * Fire-and-forget: no result is created, so the caller gets no outcome back.
         */
        public void ringerCompleted(MediaRingerRequest request) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RINGER_COMPLETED, request));
        }
    }

    public final class Dispatcher implements MessageSink {
        private final IMediaRingerRequestListener listener;

        public Dispatcher(IMediaRingerRequestListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Unmatched families or IDs are ignored without error; there is no lock here, unlike the
         * media manager dispatchers.
         */
        public static void sinkMessage(IMediaRingerRequestListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage msg = (ParamMessage)message;
                switch (message.getID()) {
                case Proxy.ID_RINGER_COMPLETED:
                    listener.ringerCompleted((MediaRingerRequest)msg.getParam1());
                    break;
                }
            }
        }
    }
}
