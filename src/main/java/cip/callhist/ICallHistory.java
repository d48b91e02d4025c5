/*
 * Call-history commands sent as messages. Each Proxy method wraps its call in a ParamMessage
 * carrying a short ID and at most one parameter, then hands it to the sink. On the receiving side,
 * Dispatcher checks the family, switches on the ID and invokes the matching method on a real
 * implementation. int arguments travel boxed as Integer and are unboxed on dispatch, while
 * listeners travel as plain objects.
 */
package cip.callhist;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ICallHistory extends Interface {
	/**
	 * Family ID 6657 is what Dispatcher compares against; createProxy wraps the given sink in a
	 * Proxy.
	 */
	final MessageFamily FAMILY = new MessageFamily() {
		public short getID() {
			return 6657;
		}
		public InterfaceProxy createProxy(MessageSink sink) {
			return new Proxy(sink);
		}
	};
	
	void clear();
	void removeCall(Integer callId);
	void missedCallNotify();
	void clearMissedCallCount(int type);
        void clearMissedCall(int pIndex);
        void moveMissedCallForward(int pIndex);
        void moveMissedCallBackward(int pIndex);

	void addCallHistoryListener(ICallHistoryListener listener);
	void removeCallHistoryListener(ICallHistoryListener listener);	
	
	public final class Dispatcher implements MessageSink {
		private final ICallHistory listener;
		
		public Dispatcher(ICallHistory iListener) {
			listener = iListener;
		}
		public void sinkMessage(Message message) {
			sinkMessage(listener, message);
		}
		/**
		 * The static form lets any sink forward a message without a Dispatcher instance. Messages
		 * of other families and unknown IDs are ignored. Each cast assumes param1 has the type its
		 * ID implies, or a ClassCastException is thrown.
		 */
		public static void sinkMessage(final ICallHistory listener, final Message message) {
			if (message.getFamily().getID() == FAMILY.getID()) {
				ParamMessage paramMessage = (ParamMessage)message;
				switch (paramMessage.getID()) {
					case Proxy.ID_CLEAR_MISSED_CALL:
                                                listener.clearMissedCall(((Integer)paramMessage.getParam1()).intValue());
                                               break;
                                case Proxy.ID_MOVE_MISSED_CALL_FORWARD:
                                               listener.moveMissedCallForward(((Integer)paramMessage.getParam1()).intValue());
                                               break;
                                case Proxy.ID_MOVE_MISSED_CALL_BACKWARD:
                                                listener.moveMissedCallBackward(((Integer)paramMessage.getParam1()).intValue());
                                                break;
					case Proxy.ID_CLEAR_MISSED:
						listener.clearMissedCallCount(((Integer)paramMessage.getParam1()).intValue());
						break;
					case Proxy.ID_CLEAR:
						listener.clear();
						break;
					case Proxy.ID_REMOVE_CALL:
						// Unlike the int-taking cases, the Integer is passed on boxed.
						listener.removeCall(((Integer)paramMessage.getParam1()));
						break;
					case Proxy.ID_MISSED_CALL_NOTIFY:
						listener.missedCallNotify();
						break;
					case Proxy.ID_ADD_MISSED_CALL_LISTENER:
						listener.addCallHistoryListener((ICallHistoryListener)paramMessage.getParam1());
						break;
					case Proxy.ID_REMOVE_MISSED_CALL_LISTENER:
						listener.removeCallHistoryListener((ICallHistoryListener)paramMessage.getParam1());
						break;
				}
			}
		}
	}
	
	public final class Proxy extends InterfaceProxy implements ICallHistory {

                /**
                 * IDs 1 to 9 must stay unique and match the Dispatcher switch; a new method needs
                 * both a new ID and a new case.
                 */
                private final static short ID_REMOVE_CALL   = (short)1;
		private final static short ID_CLEAR         = (short)2;
		private final static short ID_CLEAR_MISSED  = (short)3;
		private final static short ID_ADD_MISSED_CALL_LISTENER = (short)4;
		private final static short ID_REMOVE_MISSED_CALL_LISTENER = (short)5;	
		private final static short ID_MISSED_CALL_NOTIFY = (short)6;		
                private final static short ID_MOVE_MISSED_CALL_FORWARD  = (short)7;
                private final static short ID_MOVE_MISSED_CALL_BACKWARD = (short)8;
                private final static short ID_CLEAR_MISSED_CALL  = (short)9;

		public Proxy(MessageSink iSink) {
			super(iSink);
	    }
		
	  public void removeCall(Integer iInteger) {
		  getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REMOVE_CALL,iInteger));
	  }
      public void clear() {
           getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CLEAR));
      }
	  public void missedCallNotify() {
           getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MISSED_CALL_NOTIFY));
	  }

      /**
       * loc arrives at the implementation as the type argument of clearMissedCallCount.
       */
      public void clearMissedCallCount(int loc) {
           getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CLEAR_MISSED, new Integer(loc)));
	  }      

     	public void addCallHistoryListener(ICallHistoryListener iListener) {
            	getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ADD_MISSED_CALL_LISTENER, iListener));
	}  
	
	public void removeCallHistoryListener(ICallHistoryListener iListener) {
            	getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REMOVE_MISSED_CALL_LISTENER, iListener));
	}

      	public void clearMissedCall(int index) {
            	getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CLEAR_MISSED_CALL, new Integer(index)));
	}
        public void moveMissedCallForward(int index) {
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOVE_MISSED_CALL_FORWARD, new Integer(index)));
        }
        public void moveMissedCallBackward(int index) {
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOVE_MISSED_CALL_BACKWARD, new Integer(index)));
        }

    }

}
