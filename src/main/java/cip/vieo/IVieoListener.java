/*
 * Carries commands from the video side back toward call handling, such as enabling, making,
 * answering and ending calls, as queued messages. Proxy packs each call into a ParamMessage with
 * FAMILY and an ID and hands it to its sink. Dispatcher unpacks the message by ID and invokes the
 * matching method on the wrapped listener. Family and ID values must match on both sides for a
 * command to arrive.
 */
package cip.vieo;

import cip.callagent.CallHandle;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Defines the interface for handling video actions.
 *
 */ 

public interface IVieoListener extends Interface {
    static final MessageFamily FAMILY = new MessageFamily() {
	public short getID() {
	    return PackageConstants.MESSAGE_FAMILY_VIEO_LISTENER;
	}

	public InterfaceProxy createProxy(MessageSink sink) {
	    return new cip.vieo.IVieoListener.Proxy(sink);
	}
    };

    void enable();

    void disable();

    void makeCall(int lineId, String dn);

    void endCall(CallHandle callHandle);

    void answerCall(CallHandle callHandle);

    final class Dispatcher implements MessageSink {
        private final IVieoListener listener;

        public Dispatcher(IVieoListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message msg) {
            // dispatch appropriately
            sinkMessage(listener, msg);
        }

	/**
	 * Only messages whose family ID equals this interface's are handled; the rest, and unknown
	 * IDs, are ignored.
	 */
	private static void sinkMessage(IVieoListener listener, Message msg) {
	    if (msg.getFamily().getID() == IVieoListener.FAMILY.getID()) { 
		// process this message
		ParamMessage pmsg = (ParamMessage)msg;
		switch (msg.getID()) {
                case Proxy.ID_ENABLE:
                    listener.enable();
                    break;
		case Proxy.ID_DISABLE:
                    listener.disable();
                    break;
	        case Proxy.ID_MAKE_CALL:
		    // Param1 must be the Integer built by Proxy.makeCall; a null there would throw on
		    // intValue.
		    listener.makeCall(((Integer)pmsg.getParam1()).intValue(), (String)pmsg.getParam2());
		    break;
		case Proxy.ID_END_CALL:    
		    listener.endCall((CallHandle)pmsg.getParam1());
		    break;
	        case Proxy.ID_ANSWER_CALL:
		    listener.answerCall((CallHandle)pmsg.getParam1());
		    break;
		}
	    }
	}
    }

    final class Proxy extends InterfaceProxy implements IVieoListener {
	/**
	 * IDs need to be unique only within this family, since the Dispatcher checks the family before
	 * the ID.
	 */
	private static final short ID_ENABLE = 1;
        private static final short ID_DISABLE = 2;
	private static final short ID_MAKE_CALL = 3;
	private static final short ID_END_CALL = 4;
	private static final short ID_ANSWER_CALL = 5;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * Commands with no arguments still go as a ParamMessage, so the Dispatcher's cast works
         * for every ID.
         */
        public void enable() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ENABLE));
        }

        public void disable() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DISABLE));
        }

        public void makeCall(int lineId, String dn) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MAKE_CALL, new Integer(lineId), dn));
        }
        public void endCall(CallHandle callHandle) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_END_CALL, callHandle));
        }
        public void answerCall(CallHandle callHandle) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ANSWER_CALL, callHandle));
        }

    }
}
