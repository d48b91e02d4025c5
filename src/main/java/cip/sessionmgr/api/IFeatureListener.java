package cip.sessionmgr.api;

import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The listener interface for reporting feature events.
 *
 * @see cip.app.Feature
 */
public interface IFeatureListener {
    /**
     * The feature listener interface message family.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID()
        {
            // This family ID must be unique among message families, since dispatchers match
            // messages on it before reading the message ID.
            return 22017;
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            // Each proxy wraps the given sink; calls on it become messages of this family.
            return new Proxy(sink);
        }
    };

    /**
     * Public message dispatcher for the feature listener interface.
     */
    static final class Dispatcher implements MessageSink {
        /**
         * The listener associated with a dispatcher.
         */
        private final IFeatureListener listener;

        /**
         * Constructor which sets the listener associated with a dispatcher.
         *
         * @param listener
         */
        public Dispatcher(IFeatureListener listener)
        {
            this.listener = listener;
        }

        /**
         * Feature listener message handler.
         *
         * @param msg
         *            The message to process.
         */
        public void sinkMessage(Message msg)
        {
            // Delegates to the static handler so callers can also dispatch without holding a
            // Dispatcher.
            sinkMessage(listener, msg);
        }

        /**
         * Process a message for the feature listener interface user.
         *
         * @param listener
         *            The interface user wishing to process the event.
         * @param msg
         *            The message to process.
         */
        public static void sinkMessage(IFeatureListener listener, Message msg)
        {
            // Messages of other families are ignored silently, so one sink can receive mixed
            // traffic.
            if (msg.getFamily().getID() == FAMILY.getID()) {
                // The cast assumes every message of this family is a ParamMessage; any other type
                // throws ClassCastException.
                final ParamMessage pmsg = (ParamMessage) msg;

                switch (pmsg.getID()) {
                // Unknown IDs fall through the switch and are dropped.
                case Proxy.ID_FEATURE_UPDATE_REQUEST:
                    // The first parameter must be a String or null, matching what the proxy sends.
                    listener.featureUpdate((String) pmsg.getParam1());
                    break;
                }
            }
        }
    }

    /**
     * This interface's proxy.
     */
    static final class Proxy extends InterfaceProxy implements IFeatureListener {
        /**
         * Feature update ID.
         */
        private static final short ID_FEATURE_UPDATE_REQUEST = 1;

        /**
         * Interface proxy constructor.
         *
         * @param outlet
         */
        public Proxy(MessageSink outlet)
        {
            super(outlet);
        }

        /**
         * Feature update interface implementation.
         *
         * @param soft
         *            The feature's soft key label.
         * @see IFeatureListener#featureUpdate(java.lang.String)
         */
        public void featureUpdate(String soft)
        {
            // The soft key label travels as the only parameter; dispatch casts it back to String.
            getSink().sinkMessage( new ParamMessage(FAMILY, this, ID_FEATURE_UPDATE_REQUEST, soft) );
        }
    } // end proxy class

    /**
     * Inform interested parties of the given feature's state.
     */
    void featureUpdate(String softkey);
}
