package cip.vvm;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.vvm.ui.serverproxy.RetCode;

/**
 * Interface for sending/notifying the events on ALTR
 */
public interface ICmdEventListener extends Interface {
    /**
     * The family ID ties Proxy messages to Dispatcher; two families sharing this ID would have
     * their messages misrouted.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return PackageConstants.MESSAGE_FAMILY_VVM_NETWORK;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /** Notification ID triggered upon successful login of ALTR */
    short ID_VVM_LOGIN_COMPLETE = 0;

    /**
     * Gets called whenever an ALTR event is triggered.
     *
     * @param cmdEventId the ID of the event (e.g. ID_VVM_LOGIN_COMPLETE)
     * @param retCode return code for this event.
     */
    void commandEvent(short cmdEventId, RetCode retCode);

    final class Dispatcher implements MessageSink {
        private final ICmdEventListener listener;

        public Dispatcher(ICmdEventListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Static so callers can dispatch to a listener without creating a Dispatcher; messages of
         * other families are silently ignored.
         */
        public static void sinkMessage(ICmdEventListener listener, Message _message) {
            // Only messages of this family are forwarded to the listener.
            if (_message.getFamily().getID() == FAMILY.getID()) {
                // The cast relies on every message of this family being built by Proxy, which
                // always sends a ParamMessage carrying a RetCode.
                ParamMessage message = (ParamMessage) _message;
                listener.commandEvent(message.getID(), (RetCode) message.getParam1());
            }
        }
    }

    final class Proxy extends InterfaceProxy implements ICmdEventListener {
        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * Does not call the listener directly; it wraps the event in a message and hands it to the
         * sink for delivery.
         */
        public void commandEvent(short cmdEventId, RetCode retCode) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, cmdEventId, retCode));
        }
    }
}
