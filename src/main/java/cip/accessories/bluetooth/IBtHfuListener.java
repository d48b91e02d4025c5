/*
 * Carries hands-free unit events as messages. Proxy boxes each event's primitive arguments into
 * Integer or Boolean objects, copies its strings with new String, and sends one ParamMessage of
 * the BTHFU listener family to its sink. Dispatcher takes a message of that family, unboxes the
 * params by position and calls the matching method on a listener. Both sides share the ID table
 * declared in Proxy and must keep the same parameter order for each event.
 */
package cip.accessories.bluetooth;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IBtHfuListener extends Interface
{		
	/**
	 * Uses MESSAGE_FAMILY_BTHFU_LISTENER, 0x0f03, which Dispatcher checks before reading any
	 * param.
	 */
	public static final MessageFamily FAMILY = new MessageFamily() {
		public short getID() {
			return PackageConstants.MESSAGE_FAMILY_BTHFU_LISTENER;
		}

		public InterfaceProxy createProxy(MessageSink sink) {
			return new Proxy(sink);
		}
	};

    /* General */
    public void HfuInServiceEvt(int role, int state, int callid, String remoteName);
    public void HfuOutOfServiceEvt(int callid); 
    public void HfuCallAddedEvt(int callid, int type, char[] tagid);
    public void HfuCallUpdatedEvt(int callid, int type, char[] tagid);
    public void HfuCallRemovedEvt(int callid);
    public void HfuCallAudioEvt(boolean onorol);
    public void HfuServiceEvt(boolean on);
    public void HfuSignalEvt(int sintensity);
    public void HfuBattchgEvt(int bintensity);

	public void HfuUpdateLineDn(String tagid, String dispname, String avatarURI, int preference);

	final class Dispatcher implements MessageSink
	{
		private final IBtHfuListener listener;

		public Dispatcher(IBtHfuListener listener) {
			this.listener = listener;
		}

		public void sinkMessage(Message message) {
			sinkMessage(listener, message);
		}

		public static void sinkMessage(IBtHfuListener listener, Message message) {
			// Messages of any other family return here with no call made.
			if(message.getFamily().getID() != FAMILY.getID()) return;
			ParamMessage paramMsg = (ParamMessage)message;
			// Switches on the message ID; an ID with no case falls through and nothing is called.
			switch (paramMsg.getID()) {
				case Proxy.ID_HFU_IN_SERVICE_EVT:
					// Unboxing with intValue throws NullPointerException on a null param; Proxy
					// always sends new Integer objects here, so messages it builds never hit that.
					listener.HfuInServiceEvt(((Integer)paramMsg.getParam1()).intValue(),
					                         ((Integer)paramMsg.getParam2()).intValue(),
					                         ((Integer)paramMsg.getParam3()).intValue(),
					                         (String)paramMsg.getParam4());
					break;
				case Proxy.ID_HFU_OUT_OF_SERVICE_EVT:
					listener.HfuOutOfServiceEvt(((Integer)paramMsg.getParam1()).intValue());
					break;
				case Proxy.ID_HFU_CALL_ADDED_EVT:
					listener.HfuCallAddedEvt(((Integer)paramMsg.getParam1()).intValue(),
					                         ((Integer)paramMsg.getParam2()).intValue(),
					                         (char[])paramMsg.getParam3());
					break;
				case Proxy.ID_HFU_CALL_UPDATED_EVT:
					listener.HfuCallUpdatedEvt(((Integer)paramMsg.getParam1()).intValue(),
					                           ((Integer)paramMsg.getParam2()).intValue(),
					                           (char[])paramMsg.getParam3());
					break;
				case Proxy.ID_HFU_CALL_REMOVED_EVT:
					listener.HfuCallRemovedEvt(((Integer)paramMsg.getParam1()).intValue());
					break;
				case Proxy.ID_HFU_CALL_AUDIO_EVT:
					listener.HfuCallAudioEvt(((Boolean)paramMsg.getParam1()).booleanValue());
					break;
				case Proxy.ID_HFU_SERVICE_EVT:
					listener.HfuServiceEvt(((Boolean)paramMsg.getParam1()).booleanValue());
					break;
				case Proxy.ID_HFU_SIGNAL_EVT:
					listener.HfuSignalEvt(((Integer)paramMsg.getParam1()).intValue());
					break;
				case Proxy.ID_HFU_BATTCHG_EVT:
					listener.HfuBattchgEvt(((Integer)paramMsg.getParam1()).intValue());
					break;
				case Proxy.ID_HFU_UPDATEDN:
					// Calling toString on a String param yields the same text but throws
					// NullPointerException if that param is null.
					listener.HfuUpdateLineDn(((String)paramMsg.getParam1()).toString(),
					                         ((String)paramMsg.getParam2()).toString(),
					                         ((String)paramMsg.getParam3()).toString(),
					                         ((Integer)paramMsg.getParam4()).intValue());
					break;
			}
		}
	}

	/**
	 * Sends each listener event as one ParamMessage to the sink given at construction; no result
	 * comes back.
	 */
	final class Proxy extends InterfaceProxy implements IBtHfuListener
	{
	    /**
	     * IDs 1 to 10, one per event; they must stay distinct because Dispatcher uses them as case
	     * labels.
	     */
	    private static final short ID_HFU_IN_SERVICE_EVT        = 1;
	    private static final short ID_HFU_OUT_OF_SERVICE_EVT    = 2;
	    private static final short ID_HFU_CALL_ADDED_EVT    = 3;
	    private static final short ID_HFU_CALL_UPDATED_EVT     = 4;
	    private static final short ID_HFU_CALL_REMOVED_EVT    = 5;
	    private static final short ID_HFU_CALL_AUDIO_EVT    = 6;
	    private static final short ID_HFU_SERVICE_EVT    = 7;
	    private static final short ID_HFU_SIGNAL_EVT    = 8;
	    private static final short ID_HFU_BATTCHG_EVT    = 9;
	    private static final short ID_HFU_UPDATEDN    = 10;

		public Proxy(MessageSink sink) {
			super(sink);
		}

        public void HfuInServiceEvt(int role, int state, int callid, String remoteName) {
                // new String(remoteName) copies the name and throws NullPointerException when it
                // is null, so a null name fails here at the sender, before any message is built.
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_IN_SERVICE_EVT,
                                                        new Integer(role), new Integer(state),
                                                        new Integer(callid), new String(remoteName)));

        }

        public void HfuOutOfServiceEvt(int callid) {
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_OUT_OF_SERVICE_EVT,
                                                       new Integer(callid)));
        }
        /**
         * The second argument travels as param2 and reaches the listener's type parameter,
         * whatever it is called on each side.
         */
        public void HfuCallAddedEvt(int callid, int callstate, char[] tagid) {
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_CALL_ADDED_EVT,
                                                       new Integer(callid), new Integer(callstate), tagid));
        }
        public void HfuCallUpdatedEvt(int callid, int callstate, char[] tagid) {
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_CALL_UPDATED_EVT,
                                                       new Integer(callid), new Integer(callstate), tagid));
        }
        public void HfuCallRemovedEvt(int callid) {
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_CALL_REMOVED_EVT,
                                                       new Integer(callid)));
        }
        public void HfuCallAudioEvt(boolean onOrOff) {
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_CALL_AUDIO_EVT,
                                                       new Boolean(onOrOff)));
        }
        public void HfuServiceEvt(boolean state) {
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_SERVICE_EVT,
                                                       new Boolean(state)));
        }
        public void HfuSignalEvt(int sintensity) {
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_SIGNAL_EVT,
                                                       new Integer(sintensity)));
        }
        public void HfuBattchgEvt(int bintensity) {
                getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_BATTCHG_EVT,
                                                       new Integer(bintensity)));
        }

		/**
		 * Arguments are sent by position: dname, addrspec, phoneNum and pref arrive as the
		 * listener's tagid, dispname, avatarURI and preference. Each string is copied and must not
		 * be null.
		 */
		public void HfuUpdateLineDn(String dname, String addrspec, String phoneNum, int pref){
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HFU_UPDATEDN,
					new String(dname),
					new String(addrspec),
					new String(phoneNum),
					new Integer(pref))
			);
		}

	}
}
