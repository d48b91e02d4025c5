package cip.sessionmgr.api;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * 
 * The <code>IMediaManagerListener</code> interface allows clients to interface with the Media Manager and is used to
 * publish media events.
 */
public interface IMediaManagerListener extends Interface
{
    /**
     * Toneplay type ingress stream.
     */
    int INGRESS_STREAM = 1;

    /**
     * Toneplay type egress stream.
     */
    int EGRESS_STREAM  = 2;

    /**
     * Toneplay type unicast network stream.
     */
    int UNICAST_STREAM   = 1;

    /**
     * Toneplay type multicast network stream.
     */
    int MULTICAST_STREAM = 2;

    /**
     * The media manager interface's message family.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
                                                 public short getID()
                                                 {
                                                     // Dispatch relies on this family ID being distinct
                                                     // from the other listener families.
                                                     return 22020;
                                                 }

                                                 public InterfaceProxy createProxy(MessageSink sink)
                                                 {
                                                     // Proxies created for this family turn each listener
                                                     // call into a message on the sink.
                                                     return new Proxy(sink);
                                                 }
                                             };

    /**
     * Microphone started transmission.
     */
    void startStream();

    /**
     * Microphone stopped transmission.
     */
    void stopStream();

    /**
     * Plays a tone for a given tone ID on the specified device.
     * 
     * @param toneId
     *            The ID of the Toneplay tone to play.
     * @param streamType
     *            The type of stream: egress or ingress. See {@link #EGRESS_STREAM} and {@link #INGRESS_STREAM}.
     * @param priority
     *            The tone priority.
     */
    void startTone(int toneId, int streamType, int priority);

    /**
     * Stops the tone associated with the given <code>toneId</code>.
     * 
     * @param toneId
     *            The tone identifier.
     * @param streamType
     *            The type of stream: egress or ingress. See {@link #EGRESS_STREAM} and {@link #INGRESS_STREAM}.
     */
    void stopTone(int toneId, int streamType);

    /**
     * Plays a ringer for a given ringer ID on the specified device.
     * 
     * @param ringerId
     *            The ID of the Toneplay ringer to play.
     * @param streamType
     *            The type of stream: unicast or multicast. See {@link #UNICAST_STREAM} and {@link #MULTICAST_STREAM}.
     * @param priority
     *            The tone priority.
     */
    void startRinger(int ringerId, int streamType, int priority);

    /**
     * Stops the currently playing ringer.
     */
    void stopRinger();

    /**
     * Message proxy.
     */
    static final class Proxy extends InterfaceProxy implements IMediaManagerListener {
        /**
         * ID for start tone.
         */
        private final static short ID_START_TONE     = 1;
        /**
         * ID for stop tone.
         */
        private final static short ID_STOP_TONE      = 2;
        /**
         * ID for start ringer.
         */
        private final static short ID_START_RINGER   = 3;
        /**
         * ID for stop ringer.
         */
        private final static short ID_STOP_RINGER    = 4;
        /**
         * ID for start stream.
         */
        private final static short ID_START_STREAM   = 5;
        /**
         * ID for stop stream.
         */
        private final static short ID_STOP_STREAM    = 6;

        /**
         * Proxy constructor.
         * 
         * @param sink
         *            Outlet associated with a proxy.
         */
        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void startTone(int toneId, int streamType, int priority)
        {
            // Arguments are boxed in order tone, stream type, priority; the dispatcher unboxes
            // params 1 to 3 in that same order, so both sides must change together.
            getSink().sinkMessage(
                                          new ParamMessage(FAMILY, this, ID_START_TONE, new Integer(toneId),
                                                                   new Integer(streamType), new Integer(priority)));
        }

        public void stopTone(int toneId, int streamType)
        {
            // Only tone and stream type are sent, as params 1 and 2.
            getSink().sinkMessage(
                                          new ParamMessage(FAMILY, this, ID_STOP_TONE, new Integer(toneId),
                                                                   new Integer(streamType)));
        }

        public void startRinger(int ringerId, int streamType, int priority)
        {
            // Params are ringer, stream type and priority; stream type here is the unicast or
            // multicast value, which shares 1 and 2 with ingress and egress.
            getSink().sinkMessage(
                                          new ParamMessage(FAMILY, this, ID_START_RINGER, new Integer(ringerId),
                                                                   new Integer(streamType), new Integer(priority)));
        }

        public void stopRinger()
        {
            // Carries no parameters; the receiver needs only the message ID.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STOP_RINGER));
        }

        /*
         * (non-Javadoc)
         * 
         * @see cip.sessionmgr.api.IMediaManagerListener#startStream()
         */
        public void startStream()
        {
            // No parameters; the message ID alone selects startStream on the receiver.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_START_STREAM));

        }

        /*
         * (non-Javadoc)
         * 
         * @see cip.sessionmgr.api.IMediaManagerListener#stopStream()
         */
        public void stopStream()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STOP_STREAM));
        }
    }

    /**
     * Method dispatcher.
     */
    static final class Dispatcher implements MessageSink {
        /**
         * Cached listener.
         */
        private final IMediaManagerListener listener;

        /**
         * Dispatcher constructor.
         * 
         * @param listener
         *            The interface associated with the dispatcher.
         */
        public Dispatcher(IMediaManagerListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message msg)
        {
            sinkMessage(listener, msg);
        }

        private static void sinkMessage(IMediaManagerListener listener, Message msg)
        {
            // Messages of any other family are ignored without error.
            if (msg.getFamily().getID() == FAMILY.getID()) {
                // The cast assumes this family always arrives as a ParamMessage.
                final ParamMessage pmsg = (ParamMessage) msg;

                // IDs must match the Proxy constants one for one; unknown IDs are dropped
                // silently.
                switch (msg.getID()) {
                case Proxy.ID_START_TONE:
                    // A missing or non-Integer parameter throws when unboxed, so senders must
                    // supply all three.
                    listener.startTone(((Integer) pmsg.getParam1()).intValue(), ((Integer) pmsg.getParam2()).intValue(),
                                       ((Integer) pmsg.getParam3()).intValue());
                    break;
                case Proxy.ID_STOP_TONE:
                    // Expects exactly the two Integer params the proxy sends.
                    listener.stopTone(((Integer) pmsg.getParam1()).intValue(), ((Integer) pmsg.getParam2()).intValue());
                    break;
                case Proxy.ID_START_RINGER:
                    // Same order as the proxy: ringer, stream type, priority.
                    listener.startRinger(((Integer) pmsg.getParam1()).intValue(),
                                         ((Integer) pmsg.getParam2()).intValue(),
                                         ((Integer) pmsg.getParam3()).intValue());
                    break;
                case Proxy.ID_STOP_RINGER:
                    listener.stopRinger();
                    break;
                case Proxy.ID_START_STREAM:
                    listener.startStream();
                    break;
                case Proxy.ID_STOP_STREAM:
                    listener.stopStream();
                    break;
                }
            }
        }
    }
}
