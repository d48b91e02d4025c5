/*
 * Carries line-key and session-key presses across a message sink as pooled ParamMessages. The
 * Proxy, created through FAMILY.createProxy, implements both listener methods the same way: it
 * boxes the number as an Integer into parameter one, puts the KeyAction in parameter two, and tags
 * the message with ID_LINE_EVENT or ID_SESSION_EVENT. The Dispatcher wraps the real listener,
 * checks the family, unpacks both parameters and uses the message ID to pick the listener method,
 * then releases the message. Both sides rely on the same ID constants and parameter layout, so a
 * change to one side needs the same change on the other.
 */
package cip.userio;

public interface ILineKeyListener extends cip.sys.Interface {
    public final cip.sys.MessageFamily FAMILY =
        new cip.sys.MessageFamily() {
            @Override
            public short getID() {
                return 1793;
            }

            @Override
            public cip.sys.InterfaceProxy createProxy(cip.sys.MessageSink sink) {
                return new Proxy(sink);
            }
        };

    public void processLineKey(int line, cip.userio.KeyAction action);

    public void processSessionKey(int session, cip.userio.KeyAction action);

    public final class Dispatcher implements cip.sys.MessageSink {
        public Dispatcher(cip.userio.ILineKeyListener track) {
            this.listener = track;
        }

        /**
         * Exceptions are traced only at DEBUG level and swallowed. For example, a
         * ClassCastException comes from a wrongly typed parameter, and a NullPointerException
         * comes from a null parameter one being unboxed. The release in finally runs on every
         * path.
         */
        public void sinkMessage(cip.sys.Message message) {
            try {
                sinkMessage(listener, message);
            } catch (Exception e) {
                if (cip.userio.TraceDefaults.checkLevel(cip.logger.Level.DEBUG))
                    cip.userio.TraceDefaults.traceInterface.debug(getClass()
                        .getName(), "?", e.toString());
            } finally {
                message.release();
            }
        }

        private static void sinkMessage(cip.userio.ILineKeyListener listener,
            cip.sys.Message message) {
            if (message.getFamily().getID() != FAMILY.getID())
                return;

            cip.sys.ParamMessage m = (cip.sys.ParamMessage) message;
            // Parameter one holds a line number for ID_LINE_EVENT and a session number for
            // ID_SESSION_EVENT. It is unboxed before the ID is examined, so every message of this
            // family needs an Integer there.
            int line = ((java.lang.Integer) m.getParam1()).intValue();
            cip.userio.KeyAction action = (cip.userio.KeyAction) m.getParam2();

            // Example: processSessionKey(3, action) on the proxy sends ID 2 with Integer 3, which
            // reaches the ID_SESSION_EVENT case and calls processSessionKey(3, action) on the
            // listener. An unknown ID falls to default and nothing is called, though the message
            // is still released.
            switch (message.getID()) {
            case cip.userio.ILineKeyListener.Proxy.ID_LINE_EVENT:
                listener.processLineKey(line, action);

                break;

            case cip.userio.ILineKeyListener.Proxy.ID_SESSION_EVENT:
                listener.processSessionKey(line, action);

                break;

            default:
                return;
            }
        }

        private final cip.userio.ILineKeyListener listener;
    }

    public interface Source extends cip.sys.EventSource {
        public void addListener(cip.userio.ILineKeyListener listener);

        public void removeListener(cip.userio.ILineKeyListener listener);
    }

    final class Proxy extends cip.sys.InterfaceProxy
        implements cip.userio.ILineKeyListener {
        public Proxy(cip.sys.MessageSink sink) {
            super(sink);
        }

        @Override
        public void processLineKey(int line, cip.userio.KeyAction action) {
            // An exhausted pool drops this press with no retry; the event is only traced at INFO
            // level.
            if (messagePool.isEmpty()) {
                if (cip.userio.TraceDefaults.checkLevel(cip.logger.Level.INFO))
                    cip.userio.TraceDefaults.traceInterface.info(getClass()
                        .getName(), "?",
                        "Can't process LineKey right now: " +
                        messagePool.toString());
                return;
            }

            // Builds the message
            cip.sys.ParamMessage message = (cip.sys.ParamMessage) messagePool.get();
            message.setFamily(FAMILY);
            message.setId(ID_LINE_EVENT);
            message.setSource(this);
            // The int is boxed so it can be stored as a message parameter; the dispatcher unboxes
            // it with intValue.
            message.setParam(1,
                new java.lang.Integer(line));
            message.setParam(2, action);
            getSink().sinkMessage(message);
        }

        @Override
        public void processSessionKey(int session, cip.userio.KeyAction action) {
            // Follows the same path as processLineKey and differs only in the ID, which is how the
            // dispatcher tells session keys from line keys.
            if (messagePool.isEmpty()) {
                if (cip.userio.TraceDefaults.checkLevel(cip.logger.Level.INFO))
                    cip.userio.TraceDefaults.traceInterface.info(getClass()
                        .getName(), "?",
                        "Can't process LineKey right now: " +
                        messagePool.toString());
                return;
            }

            // Builds the message
            cip.sys.ParamMessage message = (cip.sys.ParamMessage) messagePool.get();
            message.setFamily(FAMILY);
            message.setId(ID_SESSION_EVENT);
            message.setSource(this);
            message.setParam(1,
                new java.lang.Integer(session));
            message.setParam(2, action);
            getSink().sinkMessage(message);
        }

        /**
         * Dispose message pool
         */
        @Override
        public void dispose() {
            messagePool.dispose();
        }

        /**
         * These IDs select the dispatcher's switch case, so they must stay distinct within this
         * family.
         */
        private final static short ID_LINE_EVENT = 1;
        private final static short ID_SESSION_EVENT = 2;
        private final static int DEFAULT_MSG_POOL_SIZE = 4;
        private final static int DEFAULT_MSG_POOL_MAX = 32;
        /**
         * The message class comes from the helper's static cache: it is loaded by name on first
         * use and reused afterwards. A failed load throws NoClassDefFoundError while this field is
         * being initialized.
         */
        private final cip.util.ObjectPool messagePool = new cip.util.ObjectPool("ILineKeyListener",
                cip.userio.ILineKeyListenerHelper.paramMessageClass != null
                ? cip.userio.ILineKeyListenerHelper.paramMessageClass
                : (cip.userio.ILineKeyListenerHelper.paramMessageClass = cip.userio.ILineKeyListenerHelper.classForName(
                        "cip.sys.ParamMessage")),
                DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);
    }
}
