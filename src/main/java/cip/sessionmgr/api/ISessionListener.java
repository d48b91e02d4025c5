package cip.sessionmgr.api;

import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

import com.cisco.sessionapi.SessionEvent;

/**
 * A session listener interface for reporting configuration and registration updates.
 */
public interface ISessionListener {
    /**
     * The session listener interface message family.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID()
        {
            // This family ID must stay distinct from the other listener families, or messages
            // would be dispatched to the wrong interface.
            return 22016;
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            // The proxy forwards every sessionUpdate call as a message of this family.
            return new Proxy(sink);
        }
    };

    /**
     * Public message dispatcher for the session listener interface.
     */
    static final class Dispatcher implements MessageSink {
        /**
         * The listener associated with a dispatcher.
         */
        private final ISessionListener listener;

        /**
         * Constructor which sets the listener associated with a dispatcher.
         *
         * @param listener
         */
        public Dispatcher(ISessionListener listener)
        {
            this.listener = listener;
        }

        /**
         * Session listener message handler.
         *
         * @param msg
         *            The message to process.
         */
        public void sinkMessage(Message msg)
        {
            // Delegates to the static handler, which can also be used without a Dispatcher
            // instance.
            sinkMessage(listener, msg);
        }

        /**
         * Process a message for the session listener interface user.
         *
         * @param listener
         *            The interface user wishing to process the event.
         * @param msg
         *            The message to process.
         */
        public static void sinkMessage(ISessionListener listener, Message msg)
        {
            // Only messages of this family are handled; all others are ignored.
            if (msg.getFamily().getID() == FAMILY.getID()) {
                // Assumes every message of this family is a ParamMessage.
                final ParamMessage pmsg = (ParamMessage) msg;

                switch (pmsg.getID()) {
                case Proxy.ID_SESSION_UPDATE_REQUEST:
                    // The first parameter must be a SessionEvent or null, as the proxy sends it.
                    listener.sessionUpdate((SessionEvent) pmsg.getParam1());
                    break;
                }
            }
        }
    }

    /**
     * This interface's proxy.
     */
    static final class Proxy extends InterfaceProxy implements ISessionListener {
        /**
         * Session update ID.
         */
        private static final short ID_SESSION_UPDATE_REQUEST = 1;

        /**
         * Interface proxy.
         *
         * @param outlet
         */
        public Proxy(MessageSink outlet)
        {
            super(outlet);
        }

        /**
         * Implementation of the session update interface which is used to report failed registrations and
         * configuration session events.
         */
        public void sessionUpdate(SessionEvent type)
        {
            // The event travels as the only parameter and is cast back to SessionEvent on
            // dispatch.
            getSink().sinkMessage( new ParamMessage(FAMILY, this, ID_SESSION_UPDATE_REQUEST, type) );
        }
    } // end proxy class

    /**
     * Inform interested parties when appropriate.
     */
    void sessionUpdate(SessionEvent type);
}
