package cip.props;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Interface implemented by objects interested in being notified when a
 * persistent property in the PropertyManager changes.
 */
public interface IPropertyListener extends Interface {
    /**
     * Family 0x501; the Dispatcher ignores messages of any other family.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 0x501;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * Notifies the listener that the specified property has been changed.
     * <p/>
     * This method will be called when the property's <code>notifyChanged</code>
     * method has been called.
     *
     * @param property the changed property
     */
    void propertyChanged(Property property);
    void propertyAdded(Property property);
    void propertyRemoved(Property property);

    interface Source extends EventSource {
        void addListener(IPropertyListener listener);

        void removeListener(IPropertyListener listener);
    }

    /**
     * Proxy used for sending Interface notifications to the
     * IPropertyListener.
     */
    final class Proxy extends InterfaceProxy implements IPropertyListener {
        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void propertyChanged(Property property) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROPERTY_CHANGED, property));
        }

        public void propertyAdded(Property property) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROPERTY_ADDED, property));
        }

        public void propertyRemoved(Property property) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROPERTY_REMOVED, property));
        }

        /**
         * Message ids inside this family; they must match the cases in Dispatcher.
         */
        private static final short ID_PROPERTY_CHANGED = 1;
        private static final short ID_PROPERTY_ADDED = 2;
        private static final short ID_PROPERTY_REMOVED = 3;
    }

    /**
     * Dispatcher used for interpreting Interface notifications sent to the
     * IPropertyListener.
     */
    final class Dispatcher implements MessageSink {
        private final IPropertyListener listener;

        public Dispatcher(IPropertyListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * Messages of this family with an unknown id are ignored without error.
         */
        public static void sinkMessage(IPropertyListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage message1 = (ParamMessage) message;
                switch (message1.getID()) {
                    case Proxy.ID_PROPERTY_CHANGED:
                        listener.propertyChanged((Property) message1.getParam1());
                        break;
                    case Proxy.ID_PROPERTY_ADDED:
                        listener.propertyAdded((Property) message1.getParam1());
                        break;
                    case Proxy.ID_PROPERTY_REMOVED:
                        listener.propertyRemoved((Property) message1.getParam1());
                        break;
                }
            }
        }
    }
}
