/*
 * Carries three DTMF calls as messages in the same request/reply style. Proxy boxes the arguments
 * into a MediaInterfaceUserInputMessage, passes it to its sink and reads back an int. Dispatcher
 * unpacks the parameters by position, calls the listener while holding the MediaTermination class
 * lock, and stores the int, a MediaManagerException or a cancellation in the message's result. Its
 * family reports IMediaManagerPrivate's ID 2561, not an ID of its own.
 */
package cip.mmgr;

import cip.app.KeypadKey;
import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

public interface IMediaManagerUserInput extends Interface {

    /**
     * The family ID is taken from IMediaManagerPrivate, so both interfaces' messages carry 2561.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return IMediaManagerPrivate.ID_FAMILY;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    public abstract int dtmfOn(KeypadKey key, ToneDirection direction)
                throws MediaManagerException, MethodCanceledException;

    public abstract int dtmfOff()
                throws MediaManagerException, MethodCanceledException;

    public abstract int dtmfBurst(KeypadKey key, ToneDirection direction, int duration)
                throws MediaManagerException, MethodCanceledException;

    /**
     * One constructor per parameter count, from zero to three; parameters are read back by
     * position as param1 to param3.
     */
    public final class MediaInterfaceUserInputMessage extends ParamMessage {

        public final InterfaceMethodResult result;

        public MediaInterfaceUserInputMessage(Object sender, short methodID) {
            super(FAMILY, sender, methodID);
            this.result = new InterfaceMethodResult();
        }

        public MediaInterfaceUserInputMessage(Object sender, short methodID, Object param1) {
            super(FAMILY, sender, methodID, param1);
            this.result = new InterfaceMethodResult();
        }

        public MediaInterfaceUserInputMessage(Object sender, short methodID, Object param1, Object param2) {
            super(FAMILY, sender, methodID, param1, param2);
            this.result = new InterfaceMethodResult();
        }

        public MediaInterfaceUserInputMessage(Object sender, short methodID, Object param1, Object param2, Object param3) {
            super(FAMILY, sender, methodID, param1, param2, param3);
            this.result = new InterfaceMethodResult();
        }

        public void setException(MediaManagerException me) {
            result.setException(me);
        }

        public void setIntResult(int value) {
            result.setResult(new Integer(value));
        }

        /**
         * When waitComplete returns true, the reply is unboxed from Integer. Otherwise the stored
         * object is thrown as a MediaManagerException.
         */
        public int getResult() throws MediaManagerException, MethodCanceledException {
            if (result.waitComplete()) {
                return ((Integer)result.getResult()).intValue();
            } else {
                throw (MediaManagerException)result.getResult();
            }
        }
    }

    public final class Dispatcher implements MessageSink {

        private final IMediaManagerUserInput listener;

        public Dispatcher(IMediaManagerUserInput listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            // Serialize dispatch with the media termination
            synchronized (MediaTermination.class) {
                sinkMessage(listener, message);
            }
        }

        /**
         * Without the lock, for direct callers. Because FAMILY reports 2561, this test is true for
         * IMediaManagerPrivate messages as well.
         */
        public static void sinkMessage(IMediaManagerUserInput listener, Message message) {
            {
                if (message.getFamily().getID() == FAMILY.getID()) {
                    MediaInterfaceUserInputMessage msg = (MediaInterfaceUserInputMessage) message;
                    try {
                        MediaInterfaceUserInputMessage pmsg = (MediaInterfaceUserInputMessage) message;
                        switch (message.getID()) {
                        case Proxy.ID_DTMF_ON:
                            // param1 is the key and param2 the direction, matching the order
                            // Proxy.dtmfOn packed them.
                            pmsg.setIntResult(listener.dtmfOn((KeypadKey)pmsg.getParam1(),
                                                              (ToneDirection)pmsg.getParam2()));
                            break;
                        case Proxy.ID_DTMF_OFF:
                            pmsg.setIntResult(listener.dtmfOff());
                            break;
                        case Proxy.ID_DTMF_BURST:
                            // The duration travels as a boxed Integer in param3 and is unboxed
                            // here.
                            pmsg.setIntResult(listener.dtmfBurst((KeypadKey)pmsg.getParam1(),
                                 (ToneDirection)pmsg.getParam2(), ((Integer)pmsg.getParam3()).intValue()));
                        break;
                        default:
                            // An unrecognized ID leads to a cancelled result through the catch
                            // below.
                            throw (new MethodCanceledException());
                        }
                    } catch (MediaManagerException mme) {
                        msg.setException(mme);
                    } catch (MethodCanceledException mce) {
                        msg.result.cancel();
                    }
                }
            }
        }
    }

    public final class Proxy extends InterfaceProxy implements IMediaManagerUserInput {

        /**
         * IDs 5 to 7 are shared between Proxy.dtmfOn/dtmfOff/dtmfBurst and the Dispatcher's
         * switch.
         */
        private static final short ID_DTMF_ON = 5;
        private static final short ID_DTMF_OFF = 6;
        private static final short ID_DTMF_BURST = 7;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public int dtmfOn(KeypadKey key, ToneDirection direction) throws MediaManagerException, MethodCanceledException {
            MediaInterfaceUserInputMessage msg = new MediaInterfaceUserInputMessage(this, ID_DTMF_ON, key, direction);
            getSink().sinkMessage(msg);
            return msg.getResult();
        }

        public int dtmfOff() throws MediaManagerException, MethodCanceledException {
            MediaInterfaceUserInputMessage msg = new MediaInterfaceUserInputMessage(this, ID_DTMF_OFF);
            getSink().sinkMessage(msg);
            return msg.getResult();
        }

        public int dtmfBurst(KeypadKey key, ToneDirection direction, int duration) throws MediaManagerException, MethodCanceledException {
            // The int duration is boxed so it fits the Object parameter slot.
            MediaInterfaceUserInputMessage msg = new MediaInterfaceUserInputMessage(this, ID_DTMF_BURST, key, direction, new Integer(duration));
            getSink().sinkMessage(msg);
            return msg.getResult();
        }
    }
}
