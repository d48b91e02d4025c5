package cip.userio;

import cip.logger.Level;
import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.ObjectPool;

/**
 * An interface that listens for softKey events.  When a softKey event occurs,
 * the processSoftKey method is called.
 *
 */
public interface ISoftKeyListener extends Interface {

    /**
     * Message Family
     */
    public static final MessageFamily FAMILY = new MessageFamily() {

            // Identifies this family as MESSAGE_FAMILY_SOFTKEY, the base 1792 plus 2, so 1794; the
            // Dispatcher compares incoming messages against this value.
            public short getID() {
                return PackageConstants.MESSAGE_FAMILY_SOFTKEY;
            }

            // Each call builds a new Proxy with its own message pool of four, so every proxy can
            // have at most four messages outstanding.
            public InterfaceProxy createProxy(MessageSink sink) {
                return new Proxy(sink);
            }
        };

   /**
    * Process a softkey change
    *
    * @param value softKey value
    * @param action the key action
    */
    public void processSoftKey(int value, KeyAction action);

    /**
     * Hide or show the softkey bar
     *
     * @param shown - true shows the bar, false hides it
     */

    public void showSoftkeyBar(boolean shown);

    /**
     * Defines how interested parties can add and remove themselves from
     * the list of interested listeners on this source.  A listener source
     * is useful when a class will implement more than one listener set.
     */
    public interface Source extends EventSource {

        /**
         * Add the passed ISoftKeyListener as an interested party.
         *
         * @param iSoftKeyListener The ISoftKeyListener to be notified of events
         *		from this Source
         */
        public void addListener(ISoftKeyListener iSoftKeyListener);

        /**
         * Remove the passed ISoftKeyListener as an interested party.
         *
         * @param iSoftKeyListener The ISoftKeyListener to be notified
         */
        public void removeListener(ISoftKeyListener iSoftKeyListener);
    }

    /**
     * Dispatches incoming messages to the given ISoftKeyListener.
     */
    public final static class Dispatcher implements MessageSink {

        /**
         * The user of this Dispatcher
         */
        private final ISoftKeyListener listener;

        /**
         * Constructor
         *
         * @param listener the ISoftKeyListener object to be notified
         */
        public Dispatcher(ISoftKeyListener listener) {
            this.listener = listener;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void sinkMessage(Message message) {
            // Any exception from the listener is traced and swallowed, so one failing listener
            // call never propagates back to the sender.
            try {
                sinkMessage(listener, message);
            } catch (Exception e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?",
                            e.toString());
                }
            } finally {
                // Runs even when dispatch throws, so every message taken from a Proxy pool goes
                // back to it exactly once here.
                message.release();
            }
        }

        /**
         * Dispatch the method to the appropriate listener.
         *
         * @param listener the ISoftKeyListener listening for events
         * @param message the message that initiated the call
         */
        private static void sinkMessage(ISoftKeyListener listener, Message message) {
            // Messages of any other family are ignored but still released by the caller.
            if (message.getFamily().getID() == FAMILY.getID()) {

                // The cast assumes every message of this family is a ParamMessage; the Proxy only
                // ever sends that type.
                ParamMessage pmsg = (ParamMessage) message;

                // Unknown message ids fall through with no call and no trace.
                switch (message.getID()) {

                    case Proxy.ID_SOFTKEY_EVENT:
                        // Parameter 1 must be an Integer and parameter 2 a KeyAction, matching
                        // what Proxy.processSoftKey stores; another type throws
                        // ClassCastException, which the caller traces.
                        listener.processSoftKey(
                                ((Integer) pmsg.getParam1()).intValue(),
                                (KeyAction) pmsg.getParam2());
                        break;

                    case Proxy.ID_SHOW_SOFTKEY_BAR_EVENT:
                        // Parameter 1 must be a Boolean, as set by Proxy.showSoftkeyBar; a null
                        // there throws NullPointerException, which is traced and dropped.
                        listener.showSoftkeyBar(
                                ((Boolean) pmsg.getParam1()).booleanValue());
                        break;
                }
            }
        }
    }

    /**
     * This class implements the logic required to send the interface messages.
     */
    final class Proxy extends InterfaceProxy implements ISoftKeyListener {

        /**
         * softkey event message id
         */
        private static final short ID_SOFTKEY_EVENT = 1;

        /**
         * Show softkey message id
         */
        private static final short ID_SHOW_SOFTKEY_BAR_EVENT = 2;

        /**
         * Default message pool size
         */
        private static final int DEFAULT_MSG_POOL_SIZE = 4;

        /**
         * Default max messages in pool
         */
        private static final int DEFAULT_MSG_POOL_MAX = 4;

        /**
         * Message pool
         */
        private final ObjectPool messagePool = new ObjectPool(
                "ISoftKeyListener", ClassLookup.paramMessageClass == null
                        ? (ClassLookup.paramMessageClass =
                                ClassLookup.classForName("cip.sys.ParamMessage"))
                        : ClassLookup.paramMessageClass, DEFAULT_MSG_POOL_SIZE,
                DEFAULT_MSG_POOL_MAX);

        /**
         * Constructor
         *
         * @param sink The final destination for the messages.
         */
        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * Post a message event for a softkey
         *
         * @param value a softkey value
         * @param action the key action
         */
        public void processSoftKey(int value, KeyAction action) {
            // Get message from message pool.
            if (messagePool.isEmpty()) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(
                            Proxy.class.getName(), "?",
                            "Can't process Softkey right now: " + messagePool.toString());
                }
                // When all four pooled messages are in flight the event is dropped, not queued or
                // retried; the caller gets no signal beyond the INFO trace.
                return;
            }

            // Taken only after the empty check, so get() is not called on an empty pool here; the
            // message is expected back through release() in the receiving Dispatcher.
            ParamMessage pmsg = (ParamMessage) messagePool.get();

            // Send the message
            pmsg.setFamily(ISoftKeyListener.FAMILY);
            pmsg.setId(ID_SOFTKEY_EVENT);
            pmsg.setSource(this);
            // Boxed because message parameters are Objects; the Dispatcher unboxes it with a cast
            // to Integer.
            pmsg.setParam(1, new Integer(value));
            pmsg.setParam(2, action);
            // The sink takes over the message here; this proxy does not release it itself.
            getSink().sinkMessage(pmsg);

        }

        /**
         * Hide/Show the SoftKeys by posting a message to the sink.
         *
         * @param shown true to show the SoftKeys, false to hide them.
         */
        public void showSoftkeyBar(boolean shown) {
            // Get message from message pool.
            if (messagePool.isEmpty()) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(
                            Proxy.class.getName(), "?",
                            "Can't process Softkey right now: " + messagePool.toString());
                }
                // Same drop-on-empty rule as processSoftKey: the show or hide request is lost
                // while the pool is exhausted.
                return;
            }

            ParamMessage pmsg = (ParamMessage) messagePool.get();

            // Send the message
            pmsg.setFamily(FAMILY);
            pmsg.setId(ID_SHOW_SOFTKEY_BAR_EVENT);
            pmsg.setSource(this);
            pmsg.setParam(1, new Boolean(shown));
            getSink().sinkMessage(pmsg);
        }

        /**
         * Releases resources from the proxy.
         */
         public void dispose() {
         	// Disposes only the pool; messages already handed to the sink are still released by
         	// their Dispatcher.
         	messagePool.dispose();
         }
    }
}
