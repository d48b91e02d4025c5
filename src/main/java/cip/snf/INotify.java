package cip.snf;

import cip.app.State;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * An INotify allows status of the remote parties to be notified
 *
 */
public interface INotify extends Interface {
    /**
     * The ID tells messages in this family apart from others, so it must not clash with another
     * family's.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 6145;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * Rejects the subscription request. 
     * The IDs must match the ones provided by subscribe
     */
    void reject(SubscriptionFeatureId fid, TransactionId transactionID);

    /**
     * Notifies that the subscription is unavailable.
     * The IDs must match the ones provided by subscribe
     */
    void unavailable(SubscriptionFeatureId fid, TransactionId transactionID);

    /**
     * Sends the status of the remote party
     * The IDs must match the ones provided by subscribe
     */
    void status(SubscriptionFeatureId fid, TransactionId transactionID, State state);


    /**
     * Dispatcher for INotify messages.
     */
    final class Dispatcher implements MessageSink {
        private final INotify listener;

        public Dispatcher(INotify listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        private static void sinkMessage(INotify listener, Message message) {
            // Messages from other families, and unknown IDs, are ignored.
            if (message.getFamily().getID() == FAMILY.getID()) {
                final ParamMessage paramMessage = (ParamMessage)message;
                // Parameters are cast in the order the Proxy puts them: feature ID, transaction,
                // then state.
                switch (paramMessage.getID()) {
                case Proxy.ID_REJECT:
                    listener.reject((SubscriptionFeatureId)paramMessage.getParam1(),
                                        (TransactionId)paramMessage.getParam2());
                    break;
                case Proxy.ID_STATUS:
                    listener.status((SubscriptionFeatureId)paramMessage.getParam1(),
                                        (TransactionId)paramMessage.getParam2(),
                                        (State)paramMessage.getParam3());
                    break;
                case Proxy.ID_UNAVILABLE:
                    listener.unavailable((SubscriptionFeatureId)paramMessage.getParam1(),
                                        (TransactionId)paramMessage.getParam2());
                    break;
                }
            }
        }
    }

    /**
     * Proxy class for the INotify interface. All method calls
     * on this interface will be turned into messages and
     * routed to the MessageSink that was associated
     * with this proxy instance.
     */
    final class Proxy extends InterfaceProxy implements INotify {
        /**
         * The Proxy and the Dispatcher must agree on these IDs.
         */
        private static final short ID_REJECT = 0,
                   ID_STATUS = 1,
                   ID_UNAVILABLE = 2;


        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void reject(SubscriptionFeatureId fid, TransactionId transactionID) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REJECT, fid, transactionID));
        }

        public void unavailable(SubscriptionFeatureId fid, TransactionId transactionID) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNAVILABLE, fid, transactionID));
        }

        public void status(SubscriptionFeatureId fid, TransactionId transactionID, State state) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STATUS, fid, transactionID, state));
        }
    }
}
