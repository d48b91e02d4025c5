/*
 * Carries navigation key presses across a message sink as pooled ParamMessages: the eight
 * directions, select and back. Each of the ten Proxy methods passes its own ID to one private
 * sinkMessage. That method takes a message from the pool, tags it with FAMILY and the ID, and
 * stores the KeyAction as parameter one. The Dispatcher wrapping the real listener checks the
 * family, reads the action and switches on the ID to call the matching listener method, then
 * releases the message. The ID constants declared in Proxy are the only link between a proxy
 * method and its dispatcher case.
 */
package cip.userio;

public interface INavigationListener extends cip.sys.Interface {
    public final cip.sys.MessageFamily FAMILY =
        new cip.sys.MessageFamily() {
            @Override
            public short getID() {
                return 1795;
            }

            @Override
            public cip.sys.InterfaceProxy createProxy(cip.sys.MessageSink sink) {
                return new Proxy(sink);
            }
        };

    public void navUp(cip.userio.KeyAction action);

    public void navDown(cip.userio.KeyAction action);

    public void navRight(cip.userio.KeyAction action);

    public void navLeft(cip.userio.KeyAction action);

    public void navUpLeft(cip.userio.KeyAction action);

    public void navDownLeft(cip.userio.KeyAction action);

    public void navUpRight(cip.userio.KeyAction action);

    public void navDownRight(cip.userio.KeyAction action);

    public void navSelect(cip.userio.KeyAction action);

    public void navBack(cip.userio.KeyAction action);

    public final class Dispatcher implements cip.sys.MessageSink {
        public Dispatcher(cip.userio.INavigationListener track) {
            this.listener = track;
        }

        /**
         * Exceptions from unpacking or from the listener are traced at DEBUG level and swallowed.
         * The finally block releases the message on every path.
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

        private static void sinkMessage(cip.userio.INavigationListener listener,
            cip.sys.Message message) {
            // Messages of another family get no callback here, but they are still released by the
            // caller's finally block.
            if (message.getFamily().getID() != FAMILY.getID())
                return;

            cip.sys.ParamMessage m = (cip.sys.ParamMessage) message;
            // The cast runs before the switch, so a non-KeyAction parameter throws even for an ID
            // that matches no case.
            cip.userio.KeyAction action = (cip.userio.KeyAction) m.getParam1();

            // Cases match by constant, not by position, so their order need not follow the ID
            // values. Example: navDownLeft(action) on the proxy sends ID 6, which hits
            // ID_NAV_DWN_LEFT_EVENT and calls listener.navDownLeft(action). navBack sends 16, so
            // the values 10 to 15 match no case and fall to default.
            switch (message.getID()) {
            case cip.userio.INavigationListener.Proxy.ID_NAV_UP_EVENT:
                listener.navUp(action);

                break;

            case cip.userio.INavigationListener.Proxy.ID_NAV_DWN_EVENT:
                listener.navDown(action);

                break;

            case cip.userio.INavigationListener.Proxy.ID_NAV_LEFT_EVENT:
                listener.navLeft(action);

                break;

            case cip.userio.INavigationListener.Proxy.ID_NAV_RIGHT_EVENT:
                listener.navRight(action);

                break;

            case cip.userio.INavigationListener.Proxy.ID_NAV_UP_RIGHT_EVENT:
                listener.navUpRight(action);

                break;

            case cip.userio.INavigationListener.Proxy.ID_NAV_UP_LEFT_EVENT:
                listener.navUpLeft(action);

                break;

            case cip.userio.INavigationListener.Proxy.ID_NAV_DWN_RIGHT_EVENT:
                listener.navDownRight(action);

                break;

            case cip.userio.INavigationListener.Proxy.ID_NAV_DWN_LEFT_EVENT:
                listener.navDownLeft(action);

                break;

            case cip.userio.INavigationListener.Proxy.ID_NAV_SELECT_EVENT:
                listener.navSelect(action);

                break;

            case cip.userio.INavigationListener.Proxy.ID_NAV_BACK_EVENT:
                listener.navBack(action);

                break;

            default:
                return;
            }
        }

        private final cip.userio.INavigationListener listener;
    }

    public interface Source extends cip.sys.EventSource {
        public void addListener(cip.userio.INavigationListener listener);

        public void removeListener(cip.userio.INavigationListener listener);
    }

    final class Proxy extends cip.sys.InterfaceProxy
        implements cip.userio.INavigationListener {
        public Proxy(cip.sys.MessageSink sink) {
            super(sink);
        }

        @Override
        public void navUp(cip.userio.KeyAction action) {
            // Each public method only picks its ID. A new key needs a constant, a proxy method and
            // a dispatcher case, all three kept in step.
            sinkMessage(ID_NAV_UP_EVENT, action);
        }

        @Override
        public void navDown(cip.userio.KeyAction action) {
            sinkMessage(ID_NAV_DWN_EVENT, action);
        }

        @Override
        public void navLeft(cip.userio.KeyAction action) {
            sinkMessage(ID_NAV_LEFT_EVENT, action);
        }

        @Override
        public void navRight(cip.userio.KeyAction action) {
            sinkMessage(ID_NAV_RIGHT_EVENT, action);
        }

        @Override
        public void navUpRight(cip.userio.KeyAction action) {
            sinkMessage(ID_NAV_UP_RIGHT_EVENT, action);
        }

        @Override
        public void navUpLeft(cip.userio.KeyAction action) {
            sinkMessage(ID_NAV_UP_LEFT_EVENT, action);
        }

        @Override
        public void navDownRight(cip.userio.KeyAction action) {
            sinkMessage(ID_NAV_DWN_RIGHT_EVENT, action);
        }

        @Override
        public void navDownLeft(cip.userio.KeyAction action) {
            sinkMessage(ID_NAV_DWN_LEFT_EVENT, action);
        }

        @Override
        public void navSelect(cip.userio.KeyAction action) {
            sinkMessage(ID_NAV_SELECT_EVENT, action);
        }

        @Override
        public void navBack(cip.userio.KeyAction action) {
            sinkMessage(ID_NAV_BACK_EVENT, action);
        }

        /**
         * When the pool has no free message the key press is dropped rather than queued, and a
         * trace is written only at INFO level.
         */
        private void sinkMessage(short id, cip.userio.KeyAction action) {
            if (messagePool.isEmpty()) {
                if (cip.userio.TraceDefaults.checkLevel(cip.logger.Level.INFO))
                    cip.userio.TraceDefaults.traceInterface.info(getClass()
                        .getName(), "?",
                        "Can't process NavKey right now: " +
                        messagePool.toString());
                return;
            }

            // Builds the message
            cip.sys.ParamMessage message = (cip.sys.ParamMessage) messagePool.get();
            message.setFamily(FAMILY);
            message.setId(id);
            message.setSource(this);
            message.setParam(1, action);
            getSink().sinkMessage(message);

            // Message will be released in Dispatcher
        }

        /**
         * Dispose message pool
         */
        public void dispose() {
            messagePool.dispose();
        }

        /**
         * These ten IDs run from 1 to 9 and then 16 for back. Each value must stay unique, or two
         * keys would reach the same dispatcher case.
         */
        private final static short ID_NAV_UP_EVENT = 1;
        private final static short ID_NAV_DWN_EVENT = 2;
        private final static short ID_NAV_RIGHT_EVENT = 3;
        private final static short ID_NAV_LEFT_EVENT = 4;
        private final static short ID_NAV_UP_LEFT_EVENT = 5;
        private final static short ID_NAV_DWN_LEFT_EVENT = 6;
        private final static short ID_NAV_UP_RIGHT_EVENT = 7;
        private final static short ID_NAV_DWN_RIGHT_EVENT = 8;
        private final static short ID_NAV_SELECT_EVENT = 9;
        private final static short ID_NAV_BACK_EVENT = 16;
        /**
         * This size and maximum are passed to the ObjectPool constructor, matching the values used
         * by the media button proxy.
         */
        private final static int DEFAULT_MSG_POOL_SIZE = 2;
        private final static int DEFAULT_MSG_POOL_MAX = 16;
        /**
         * The message class is looked up by name on first use and kept in the helper's static
         * field for later proxies. A lookup failure ends this initializer with
         * NoClassDefFoundError.
         */
        private final cip.util.ObjectPool messagePool = new cip.util.ObjectPool("INavigationListener",
                cip.userio.INavigationListenerHelper.paramMessageClass != null
                ? cip.userio.INavigationListenerHelper.paramMessageClass
                : (cip.userio.INavigationListenerHelper.paramMessageClass = cip.userio.INavigationListenerHelper.classForName(
                        "cip.sys.ParamMessage")),
                DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);
    }
}
