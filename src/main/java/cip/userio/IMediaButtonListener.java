/*
 * Carries presses of the speaker, headset, mute and volume buttons, and of their USB counterparts,
 * across a message sink as pooled ParamMessages. Each of the nine Proxy methods funnels into one
 * private sinkMessage. That method takes a message from the pool, tags it with FAMILY and a
 * per-button ID, and puts the KeyAction in parameter one. The Dispatcher wrapping the real
 * listener checks the family, reads the action and switches on the ID to call the matching
 * listener method, then releases the message. The ID constants in Proxy are the mapping both sides
 * rely on.
 */
package cip.userio;

public interface IMediaButtonListener extends cip.sys.Interface {
    public final cip.sys.MessageFamily FAMILY =
        new cip.sys.MessageFamily() {
            @Override
            public short getID() {
                return 1798;
            }

            @Override
            public cip.sys.InterfaceProxy createProxy(cip.sys.MessageSink sink) {
                return new Proxy(sink);
            }
        };

    public void speaker(cip.userio.KeyAction action);

    public void headset(cip.userio.KeyAction action);

    public void mute(cip.userio.KeyAction action);

    public void volumeUp(cip.userio.KeyAction action);

    public void volumeDown(cip.userio.KeyAction action);

    public void usbHeadset(cip.userio.KeyAction action);

    public void usbMute(cip.userio.KeyAction action);

    public void usbVolumeUp(cip.userio.KeyAction action);

    public void usbVolumeDown(cip.userio.KeyAction action);

    public final class Dispatcher implements cip.sys.MessageSink {
        public Dispatcher(cip.userio.IMediaButtonListener track) {
            this.listener = track;
        }

        /**
         * Exceptions from unpacking or from the listener are traced at DEBUG level and swallowed.
         * The finally block releases the message whether dispatch returns normally, returns early
         * or throws.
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

        private static void sinkMessage(cip.userio.IMediaButtonListener listener,
            cip.sys.Message message) {
            // A message from another family returns here without any callback, yet the caller's
            // finally still releases it.
            if (message.getFamily().getID() != FAMILY.getID())
                return;

            cip.sys.ParamMessage m = (cip.sys.ParamMessage) message;
            // The action is read before the ID is examined, so a wrongly typed parameter throws
            // even when the ID would fall to default.
            cip.userio.KeyAction action = (cip.userio.KeyAction) m.getParam1();

            // Example: usbMute(action) on the proxy sends ID 7, which lands on the
            // ID_USB_MUTE_EVENT case and calls listener.usbMute(action). An ID outside 1 to 9
            // matches no case and is ignored.
            switch (message.getID()) {
            case cip.userio.IMediaButtonListener.Proxy.ID_SPEAKER_EVENT:
                listener.speaker(action);

                break;

            case cip.userio.IMediaButtonListener.Proxy.ID_HEADSET_EVENT:
                listener.headset(action);

                break;

            case cip.userio.IMediaButtonListener.Proxy.ID_MUTE_EVENT:
                listener.mute(action);

                break;

            case cip.userio.IMediaButtonListener.Proxy.ID_VOLUME_UP_EVENT:
                listener.volumeUp(action);

                break;

            case cip.userio.IMediaButtonListener.Proxy.ID_VOLUME_DOWN_EVENT:
                listener.volumeDown(action);

                break;

            case cip.userio.IMediaButtonListener.Proxy.ID_USB_HEADSET_EVENT:
                listener.usbHeadset(action);

                break;

            case cip.userio.IMediaButtonListener.Proxy.ID_USB_MUTE_EVENT:
                listener.usbMute(action);

                break;

            case cip.userio.IMediaButtonListener.Proxy.ID_USB_VOLUME_UP_EVENT:
                listener.usbVolumeUp(action);

                break;

            case cip.userio.IMediaButtonListener.Proxy.ID_USB_VOLUME_DOWN_EVENT:
                listener.usbVolumeDown(action);

                break;

            default:
                return;
            }
        }

        private final cip.userio.IMediaButtonListener listener;
    }

    public interface Source extends cip.sys.EventSource {
        public void addListener(cip.userio.IMediaButtonListener listener);

        public void removeListener(cip.userio.IMediaButtonListener listener);
    }

    final class Proxy extends cip.sys.InterfaceProxy
        implements cip.userio.IMediaButtonListener {
        public Proxy(cip.sys.MessageSink sink) {
            super(sink);
        }

        @Override
        public void speaker(cip.userio.KeyAction action) {
            // The nine public methods differ only in the ID they pass. A new button needs a new
            // constant, a new proxy method and a new dispatcher case.
            sinkMessage(ID_SPEAKER_EVENT, action);
        }

        @Override
        public void headset(cip.userio.KeyAction action) {
            sinkMessage(ID_HEADSET_EVENT, action);
        }

        @Override
        public void mute(cip.userio.KeyAction action) {
            sinkMessage(ID_MUTE_EVENT, action);
        }

        @Override
        public void volumeUp(cip.userio.KeyAction action) {
            sinkMessage(ID_VOLUME_UP_EVENT, action);
        }

        @Override
        public void volumeDown(cip.userio.KeyAction action) {
            sinkMessage(ID_VOLUME_DOWN_EVENT, action);
        }

        @Override
        public void usbHeadset(cip.userio.KeyAction action) {
            sinkMessage(ID_USB_HEADSET_EVENT, action);
        }

        @Override
        public void usbMute(cip.userio.KeyAction action) {
            sinkMessage(ID_USB_MUTE_EVENT, action);
        }

        @Override
        public void usbVolumeUp(cip.userio.KeyAction action) {
            sinkMessage(ID_USB_VOLUME_UP_EVENT, action);
        }

        @Override
        public void usbVolumeDown(cip.userio.KeyAction action) {
            sinkMessage(ID_USB_VOLUME_DOWN_EVENT, action);
        }

        /**
         * This is the shared builder for every button. If the pool is empty the press is dropped
         * and traced at INFO level; otherwise the message goes to the sink unreleased.
         */
        private void sinkMessage(short id, cip.userio.KeyAction action) {
            if (messagePool.isEmpty()) {
                if (cip.userio.TraceDefaults.checkLevel(cip.logger.Level.INFO))
                    cip.userio.TraceDefaults.traceInterface.info(getClass()
                        .getName(), "?",
                        "Can't process MediaButton right now: " +
                        messagePool.toString());
                return;
            }

            // Builds the message
            cip.sys.ParamMessage message = (cip.sys.ParamMessage) messagePool.get();
            message.setFamily(FAMILY);
            message.setId(id);
            message.setSource(this);
            message.setParam(1, action);
            // The message now belongs to the sink; nothing in this method releases it, and the
            // Dispatcher's finally block does.
            getSink().sinkMessage(message);
        }

        /**
         * Dispose message pool
         */
        public void dispose() {
            messagePool.dispose();
        }

        /**
         * IDs 1 to 9, one per button, are read by the Dispatcher's switch. Two buttons sharing a
         * value would land in the same case.
         */
        private final static short ID_SPEAKER_EVENT = 1;
        private final static short ID_HEADSET_EVENT = 2;
        private final static short ID_MUTE_EVENT = 3;
        private final static short ID_VOLUME_UP_EVENT = 4;
        private final static short ID_VOLUME_DOWN_EVENT = 5;
        private final static short ID_USB_HEADSET_EVENT = 6;
        private final static short ID_USB_MUTE_EVENT = 7;
        private final static short ID_USB_VOLUME_UP_EVENT = 8;
        private final static short ID_USB_VOLUME_DOWN_EVENT = 9;
        /**
         * This pool is given a size of 2 and a maximum of 16, half the values the keypad and
         * line-key proxies pass.
         */
        private final static int DEFAULT_MSG_POOL_SIZE = 2;
        private final static int DEFAULT_MSG_POOL_MAX = 16;
        /**
         * The message class is resolved once through the helper's static cache and reused by later
         * proxies. A missing class fails this initializer with NoClassDefFoundError.
         */
        private final cip.util.ObjectPool messagePool = new cip.util.ObjectPool("IMediaButtonListener",
                cip.userio.IMediaButtonListenerHelper.paramMessageClass != null
                ? cip.userio.IMediaButtonListenerHelper.paramMessageClass
                : (cip.userio.IMediaButtonListenerHelper.paramMessageClass = cip.userio.IMediaButtonListenerHelper.classForName(
                        "cip.sys.ParamMessage")),
                DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);
    }
}
