package cip.props;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Interface implemented by objects interested in being notified when
 * native textual data used by the firmware has been updated, but
 * is not represented by a property.
 */
public interface INativeChangedListener extends Interface {
    /**
     * Family id 0x502 must stay unique and must differ from IPropertyListener's 0x501, because
     * Dispatcher matches messages on this id alone.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 0x502;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    interface Source extends EventSource {
        void addListener(INativeChangedListener listener);

        void removeListener(INativeChangedListener listener);
    }

    void notifyNativeChanged();
    
    /**
     * Proxy used for sending Interface notifications to the
     * INativeChangedListener.
     */
    final class Proxy extends InterfaceProxy implements INativeChangedListener {
        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void notifyNativeChanged() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_NATIVE_CHANGED));
        }

        private static final short ID_NOTIFY_NATIVE_CHANGED = 1;
    }

    /**
     * Dispatcher used for interpreting Interface notifications sent to
     * the INativeChangedListener.
     */
    final class Dispatcher implements MessageSink {
        private final INativeChangedListener listener;

        public Dispatcher(INativeChangedListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Every message of this family calls notifyNativeChanged without looking at its message
         * id, because there is only one message type.
         */
        public static void sinkMessage(INativeChangedListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                listener.notifyNativeChanged();
            }
        }
    }
}
