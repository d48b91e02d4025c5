/*
 * Carries call-state and call-info reports as messages within the message queue system. Proxy
 * turns each method call into a ParamMessage tagged with FAMILY and one of its ID constants, then
 * passes it to its sink. Dispatcher, given such a message, checks the family, switches on the ID
 * and calls the same method on the wrapped IVieo with the parameters cast back. The two classes
 * must agree on each ID and on the order of parameters.
 */
package cip.vieo;

import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Defines the interface for actually doing the video actions.
 *
 */ 

public interface IVieo extends Interface {
    /**
     * Messages carry this family so a Dispatcher can reject those of other interfaces; createProxy
     * lets the message system build a Proxy over a given sink.
     */
    static final MessageFamily FAMILY = new MessageFamily() {
	public short getID() {
	    return PackageConstants.MESSAGE_FAMILY_VIEO;
	}

	public InterfaceProxy createProxy(MessageSink sink) {
	    return new cip.vieo.IVieo.Proxy(sink);
	}
    };

    void subscribe(IVieoListener.Proxy subscriber);

    void unsubscribe(IVieoListener.Proxy subscriber);

    /**
     * Call sends this only when the state differs from the last one it reported for that call.
     */
    void callStateChanged(CallHandle callHandle, CallControlState callState);
    
    void callInfoChanged(CallHandle callHandle, CallFeature callInfo);

    final class Dispatcher implements MessageSink {
        private final IVieo listener;

        public Dispatcher(IVieo listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message msg) {
            // dispatch appropriately
            sinkMessage(listener, msg);
        }

	/**
	 * Messages of another family, and unknown IDs, are dropped without error; the ParamMessage
	 * cast holds because Proxy builds every message of this family as one.
	 */
	private static void sinkMessage(IVieo listener, Message msg) {
	    if (msg.getFamily().getID() == IVieo.FAMILY.getID()) { 
		// process this message
		ParamMessage pmsg = (ParamMessage)msg;
		switch (msg.getID()) {
                case Proxy.ID_SUBSCRIBE:
                    listener.subscribe((IVieoListener.Proxy)pmsg.getParam1());
                    break;
		case Proxy.ID_UNSUBSCRIBE:
                    listener.unsubscribe((IVieoListener.Proxy)pmsg.getParam1());
                    break;
	        case Proxy.ID_CALL_STATE_CHANGED:
		    listener.callStateChanged((CallHandle)pmsg.getParam1(), (CallControlState)pmsg.getParam2());
		    break;
		case Proxy.ID_CALL_INFO_CHANGED:    
		    listener.callInfoChanged((CallHandle)pmsg.getParam1(), (CallFeature)pmsg.getParam2());
		    break;
		}
	    }
	}
    }

    final class Proxy extends InterfaceProxy implements IVieo {
	private static final short ID_SUBSCRIBE = 1;
        private static final short ID_UNSUBSCRIBE = 2;
	private static final short ID_CALL_STATE_CHANGED = 3;
	private static final short ID_CALL_INFO_CHANGED = 4;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void subscribe(IVieoListener.Proxy subscriber) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, subscriber));
        }

        public void unsubscribe(IVieoListener.Proxy subscriber) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, subscriber));
        }

        public void callStateChanged(CallHandle callHandle, CallControlState callState) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_STATE_CHANGED, 
			callHandle, callState));
        }
        public void callInfoChanged(CallHandle callHandle, CallFeature callInfo) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_INFO_CHANGED, callHandle, callInfo));
        }
    }
}
