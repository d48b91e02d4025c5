/*
 * Turns keypad key events into pooled messages and back again. A caller holds a Proxy made by
 * FAMILY.createProxy and calls processKeyPadKey on it. The proxy takes a ParamMessage from its
 * pool, stores the action and the key as parameters one and two, and hands the message to its
 * sink. A Dispatcher wrapping the real listener checks the message family, unpacks the two
 * parameters, calls the listener and then releases the message.
 */
package cip.userio;

public interface IKeypadListener extends cip.sys.Interface {
    /**
     * Proxy and Dispatcher both use this family: the proxy stamps it on each message, and the
     * dispatcher ignores any message whose family ID differs from this one's.
     */
    public final cip.sys.MessageFamily FAMILY =
        new cip.sys.MessageFamily() {
            @Override
            public short getID() {
                return 1792;
            }

            @Override
            public cip.sys.InterfaceProxy createProxy(cip.sys.MessageSink sink) {
                return new Proxy(sink);
            }
        };

    public void processKeyPadKey(cip.userio.KeyAction action,
        cip.userio.KeypadKey key);

    public final class Dispatcher implements cip.sys.MessageSink {
        public Dispatcher(cip.userio.IKeypadListener track) {
            this.listener = track;
        }

        /**
         * Any Exception from unpacking or from the listener, such as a ClassCastException on a
         * wrongly typed parameter, is traced at ERROR level and swallowed. The finally block
         * releases the message on every path, including the early return on a family mismatch.
         */
        public void sinkMessage(cip.sys.Message message) {
            try {
                sinkMessage(listener, message);
            } catch (Exception e) {
                if (cip.userio.TraceDefaults.checkLevel(cip.logger.Level.ERROR))
                    cip.userio.TraceDefaults.traceInterface.error(
                        getClass().getName(), "?", e.toString());
            } finally {
                message.release();
            }
        }

        private static void sinkMessage(cip.userio.IKeypadListener listener,
            cip.sys.Message message) {
            if (message.getFamily().getID() != FAMILY.getID())
                return;

            // Only the family is checked, not the message ID, so any message of this family is
            // read as a keypad event with the action in parameter one and the key in parameter
            // two.
            cip.sys.ParamMessage m = (cip.sys.ParamMessage) message;
            listener.processKeyPadKey((cip.userio.KeyAction) m.getParam1(),
                (cip.userio.KeypadKey) m.getParam2());
        }

        private final cip.userio.IKeypadListener listener;
    }

    public interface Source extends cip.sys.EventSource {
        public void addListener(cip.userio.IKeypadListener listener);

        public void removeListener(cip.userio.IKeypadListener listener);
    }

    final class Proxy extends cip.sys.InterfaceProxy
        implements cip.userio.IKeypadListener {
        public Proxy(cip.sys.MessageSink sink) {
            super(sink);
        }

        @Override
        public void processKeyPadKey(cip.userio.KeyAction action,
            cip.userio.KeypadKey key) {
            // With no free message the key event is dropped rather than queued, and it is traced
            // only when INFO level is enabled.
            if (messagePool.isEmpty()) {
                if (cip.userio.TraceDefaults.checkLevel(cip.logger.Level.INFO))
                    cip.userio.TraceDefaults.traceInterface.info(getClass()
                        .getName(), "?",
                        "Can't process Keypad right now: " +
                        messagePool.toString());
                return;
            }

            // Builds the message
            cip.sys.ParamMessage message = (cip.sys.ParamMessage) messagePool.get();
            message.setFamily(FAMILY);
            message.setId(ID_KEYPAD_EVENT);
            message.setSource(this);
            message.setParam(1, action);
            message.setParam(2, key);
            getSink().sinkMessage(message);

            // Message will be released in Dispatcher
        }

        /**
         * Dispose message pool
         */
        @Override
        public void dispose() {
            messagePool.dispose();
        }

        private final static short ID_KEYPAD_EVENT = 1;
        /**
         * This value and the maximum below go to the ObjectPool constructor, together with the
         * pool name and the message class.
         */
        private final static int DEFAULT_MSG_POOL_SIZE = 4;
        private final static int DEFAULT_MSG_POOL_MAX = 32;
        /**
         * The message class is resolved once and cached in the helper's static field. The first
         * proxy loads cip.sys.ParamMessage by name, and later proxies reuse the cached class. A
         * missing class surfaces as a NoClassDefFoundError that carries the ClassNotFoundException
         * as its cause.
         */
        private final cip.util.ObjectPool messagePool = new cip.util.ObjectPool("IKeypadListener",
                cip.userio.IKeypadListenerHelper.paramMessageClass != null
                ? cip.userio.IKeypadListenerHelper.paramMessageClass
                : (cip.userio.IKeypadListenerHelper.paramMessageClass = cip.userio.IKeypadListenerHelper.classForName(
                        "cip.sys.ParamMessage")),
                DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);
    }
}
