/*
 * Carries display control key presses across a message sink as pooled ParamMessages. The Proxy's
 * display method takes a message from its pool and puts the KeyAction in parameter one under
 * ID_DISPLAY_EVENT. It then hands the message to the sink given at construction. The Dispatcher
 * wrapping the real listener checks the family and the ID, calls display with the action, and
 * always releases the message in its finally block.
 */
package cip.userio;

public interface IScreenCtrlListener extends cip.sys.Interface {
    public final cip.sys.MessageFamily FAMILY =
        new cip.sys.MessageFamily() {
            @Override
            public short getID() {
                return 1802;
            }

            @Override
            public cip.sys.InterfaceProxy createProxy(cip.sys.MessageSink sink) {
                return new Proxy(sink);
            }
        };

    public void display(cip.userio.KeyAction action);

    public final class Dispatcher implements cip.sys.MessageSink {
        public Dispatcher(cip.userio.IScreenCtrlListener track) {
            this.listener = track;
        }

        /**
         * Exceptions from the cast or from the listener are traced at DEBUG level and swallowed.
         * The message is still released afterwards.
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

        private static void sinkMessage(cip.userio.IScreenCtrlListener listener,
            cip.sys.Message message) {
            // A message from another family returns without a callback but is still released by
            // the caller.
            if (message.getFamily().getID() != FAMILY.getID())
                return;

            cip.sys.ParamMessage m = (cip.sys.ParamMessage) message;

            // Only ID_DISPLAY_EVENT reaches the listener. Any other ID of this family is ignored
            // and still released.
            switch (message.getID()) {
            case cip.userio.IScreenCtrlListener.Proxy.ID_DISPLAY_EVENT:
                // The cast sits inside the case, so a message with an unknown ID is never cast.
                listener.display((cip.userio.KeyAction) m.getParam1());

                break;

            default:
                return;
            }
        }

        private final cip.userio.IScreenCtrlListener listener;
    }

    public interface Source extends cip.sys.EventSource {
        public void addListener(cip.userio.IScreenCtrlListener listener);

        public void removeListener(cip.userio.IScreenCtrlListener listener);
    }

    final class Proxy extends cip.sys.InterfaceProxy
        implements cip.userio.IScreenCtrlListener {
        public Proxy(cip.sys.MessageSink sink) {
            super(sink);
        }

        @Override
        public void display(cip.userio.KeyAction action) {
            // An empty pool drops this press; it is traced only if INFO level is enabled.
            if (messagePool.isEmpty()) {
                if (cip.userio.TraceDefaults.checkLevel(cip.logger.Level.INFO))
                    cip.userio.TraceDefaults.traceInterface.info(getClass()
                        .getName(), "?",
                        "Can't process ScreenCtrlKey right now: " +
                        messagePool.toString());
                return;
            }

            // Builds the message
            cip.sys.ParamMessage message = (cip.sys.ParamMessage) messagePool.get();
            message.setFamily(FAMILY);
            message.setId(ID_DISPLAY_EVENT);
            message.setSource(this);
            message.setParam(1, action);
            // The message is passed on unreleased; the Dispatcher's finally block releases it once
            // it has been handled.
            getSink().sinkMessage(message);
        }

        /**
         * Dispose message pool
         */
        public void dispose() {
            messagePool.dispose();
        }

        /**
         * This is the only ID this family uses; the dispatcher's single case matches it.
         */
        private final static short ID_DISPLAY_EVENT = 1;
        private final static int DEFAULT_MSG_POOL_SIZE = 2;
        private final static int DEFAULT_MSG_POOL_MAX = 16;
        /**
         * The message class is resolved by name once and cached in the helper's static field. A
         * failed lookup throws NoClassDefFoundError while the proxy is being constructed.
         */
        private final cip.util.ObjectPool messagePool = new cip.util.ObjectPool("IScreenCtlListener",
                cip.userio.IScreenCtrlListenerHelper.paramMessageClass != null
                ? cip.userio.IScreenCtrlListenerHelper.paramMessageClass
                : (cip.userio.IScreenCtrlListenerHelper.paramMessageClass = cip.userio.IScreenCtrlListenerHelper.classForName(
                        "cip.sys.ParamMessage")),
                DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);
    }
}
