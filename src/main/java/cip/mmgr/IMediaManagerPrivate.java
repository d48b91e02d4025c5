/*
 * Carries five media manager calls as messages. Proxy packs each call into a MediaInterfaceMessage
 * with family 2561 and a method ID, passes it to its sink, then reads the return value or
 * exception from the message's shared result. Dispatcher, on the receiving side, checks the family
 * and switches on the method ID. It calls the real listener and then stores the return value in
 * the result, records a MediaManagerException there, or cancels it. Proxy and Dispatcher must
 * agree on the private ID constants declared in Proxy.
 */
package cip.mmgr;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

public interface IMediaManagerPrivate extends Interface {
    int NO_CHANNELS = -1;

    /**
     * IMediaManagerUserInput.FAMILY also reports this ID, so the family test in either Dispatcher
     * matches messages of both interfaces.
     */
    static final short ID_FAMILY = 2561;

    /**
     * Builds a Proxy bound to the given sink, so callers of this family get an
     * IMediaManagerPrivate that turns each call into a message.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return IMediaManagerPrivate.ID_FAMILY;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new IMediaManagerPrivate.Proxy(sink);
        }
    };

    /**
     * Registration point for listeners of this interface; the code that delivers to them is not
     * part of this interface.
     */
    interface Source extends EventSource {
        void addListener(IMediaManagerPrivate listener);

        void removeListener(IMediaManagerPrivate listener);
    }

    public abstract MediaCapabilities.CapabilityList getMediaCapabilityList()
            throws MediaManagerException, MethodCanceledException;

    public abstract int[] getVideoCapabilityList()
            throws MediaManagerException, MethodCanceledException;

    public abstract int icmpUnreachableCallback()
            throws MediaManagerException, MethodCanceledException; 

    public abstract int ringerDoneCallback(int mediaTask, int result)
            throws MediaManagerException, MethodCanceledException;

    public abstract int dspStartedCallback()
            throws MediaManagerException, MethodCanceledException;

    public final class MediaInterfaceMessage extends ParamMessage {

        /**
         * Completion slot shared by both sides: the Dispatcher writes the outcome into it and the
         * Proxy reads it after the sink returns.
         */
        public final InterfaceMethodResult result;

        public MediaInterfaceMessage(Object sender, short methodID) {
            super(FAMILY, sender, methodID);
            this.result = new InterfaceMethodResult();
        }

        /**
         * Two-argument form used only by Proxy.ringerDoneCallback; the media task and result
         * travel as boxed Integers in param1 and param2.
         */
        private MediaInterfaceMessage(Object sender, short methodID, Object param1, Object param2) {
            super(FAMILY, sender, methodID, param1, param2);
            this.result = new InterfaceMethodResult();
        }

        public void setException(MediaManagerException me) {
            result.setException(me);
        }
        public void setIntResult(int value) {
            // Boxes the value so that getResult can cast it back to Integer and unbox it.
            result.setResult(new Integer(value));
        }

        /**
         * When waitComplete returns true, the stored result must be an Integer set through
         * setIntResult. Otherwise the stored object is cast to MediaManagerException and thrown.
         */
        public int getResult() throws MediaManagerException, MethodCanceledException {
            if (result.waitComplete()) {
                return ((Integer) result.getResult()).intValue();
            } else {
                throw (MediaManagerException) result.getResult();
            }
        }

        /**
         * Same as getResult, except the result was stored unboxed by the Dispatcher and is cast to
         * CapabilityList.
         */
        public MediaCapabilities.CapabilityList getMediaCapResult() throws MediaManagerException, MethodCanceledException {
            if (result.waitComplete()) {
                return (MediaCapabilities.CapabilityList) result.getResult();
            } else {
                throw (MediaManagerException) result.getResult();
            }
        }

        /**
         * Same pattern for the video list, which is stored as an int array.
         */
        public int[] getVideoCapResult() throws MediaManagerException, MethodCanceledException {
            if (result.waitComplete()) {
                return (int[]) result.getResult();
            } else {
                throw (MediaManagerException) result.getResult();
            }
        }    
    }

    public final class Dispatcher implements MessageSink {

        private final IMediaManagerPrivate listener;

        public Dispatcher(IMediaManagerPrivate listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            // Serialize dispatch with the media termination
            synchronized (MediaTermination.class) {
                sinkMessage(listener, message);
            }
        }

        /**
         * Static form dispatches without taking the MediaTermination lock. Messages of any other
         * family are ignored with no effect on their result.
         */
        public static void sinkMessage(IMediaManagerPrivate listener, Message message) {
            {
				if (message.getFamily().getID() == ID_FAMILY) {
					// msg and pmsg refer to the same message object; msg is used only in the catch
					// blocks.
					MediaInterfaceMessage msg = (MediaInterfaceMessage) message;
					try {
						MediaInterfaceMessage pmsg = (MediaInterfaceMessage) message;
						switch (message.getID()) {
						case Proxy.ID_GET_MEDIA_CAPABILITY_LIST:
							// The capability list is stored as-is, not boxed, so only
							// getMediaCapResult can read it back.
							pmsg.result.setResult(listener.getMediaCapabilityList());
							break;
						case Proxy.ID_GET_VIDEO_CAPABILITY_LIST:
							pmsg.result.setResult(listener.getVideoCapabilityList());
							break;
						case Proxy.ID_ICMP_UNREACHABLE:
							pmsg.setIntResult(listener.icmpUnreachableCallback());
							break;
						case Proxy.ID_DSP_STARTED:
							pmsg.setIntResult(listener.dspStartedCallback());
							break;
						case Proxy.ID_RINGER_DONE:
							// Unboxes the parameters in the order the Proxy packed them: param1 is
							// the media task and param2 is the result.
							pmsg.setIntResult(listener.ringerDoneCallback(((Integer) pmsg
									.getParam1()).intValue(), ((Integer) pmsg.getParam2())
									.intValue()));
							break;
						default:
							// An unknown method ID falls through to the cancel branch below
							// instead of leaving the result unset.
							throw (new MethodCanceledException());
						}
					} catch (MediaManagerException mme) {
						msg.setException(mme);
					} catch (MethodCanceledException mce) {
						// Cancellation is how a MethodCanceledException, whether thrown by the
						// listener or by the default case, reaches the waiting side.
						msg.result.cancel();
					}
				}
            }
        }
    }

    public final class Proxy extends InterfaceProxy implements IMediaManagerPrivate {
        /**
         * These are private, but the Dispatcher can use them in its switch because both are nested
         * in the same interface. Each ID must be unique within this family.
         */
        private static final short ID_GET_MEDIA_CAPABILITY_LIST = 1;
        private static final short ID_ICMP_UNREACHABLE = 2;
        private static final short ID_DSP_STARTED = 3;
        private static final short ID_RINGER_DONE = 4;
        private static final short ID_GET_VIDEO_CAPABILITY_LIST = 5;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public MediaCapabilities.CapabilityList getMediaCapabilityList()
                throws MediaManagerException, MethodCanceledException {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(
                    this, ID_GET_MEDIA_CAPABILITY_LIST);
            // The sink handles the message before the next line reads the result. With a
            // Dispatcher as the sink, that happens in this same call.
            getSink().sinkMessage(msg);
            return msg.getMediaCapResult();
        }

        public int[] getVideoCapabilityList()
                throws MediaManagerException, MethodCanceledException {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(
                    this, ID_GET_VIDEO_CAPABILITY_LIST);
            getSink().sinkMessage(msg);
            return msg.getVideoCapResult();
        }

        public int icmpUnreachableCallback() throws MediaManagerException, MethodCanceledException {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this, ID_ICMP_UNREACHABLE);
            getSink().sinkMessage(msg);
            return msg.getResult();
        }

        public int ringerDoneCallback(int mediaTask, int result) throws MediaManagerException, MethodCanceledException {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this, ID_RINGER_DONE, new Integer(mediaTask), new Integer(result));
            getSink().sinkMessage(msg);
            return msg.getResult();
        }

        public int dspStartedCallback() throws MediaManagerException, MethodCanceledException {
            MediaInterfaceMessage msg = new MediaInterfaceMessage(this, ID_DSP_STARTED);
            getSink().sinkMessage(msg);
            return msg.getResult();
        }
    }
}
