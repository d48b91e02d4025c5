/*
 * Lets callers drive the Bluetooth audio gateway's call-control, internal and call-handler
 * operations through messages instead of a direct reference. Proxy implements each operation by
 * packing its arguments into a ParamMessage. Each message is tagged with FAMILY and a
 * per-operation short ID, then handed to the sink given at construction. Dispatcher does the
 * reverse: it drops any message whose family ID differs from FAMILY, then calls the matching
 * method on a real implementation with each parameter cast back to its declared type. The two
 * nested classes must agree on every ID and on the position of every argument, since nothing else
 * links a sent value to the parameter that receives it.
 */
package cip.accessories.bluetooth;

import cip.callagent.Call;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IBtHfgAudioGtwy extends Interface
{	
	/**
	 * Tags this interface's messages with the BTHFG family ID and lets the messaging layer build a
	 * Proxy bound to a given sink; Dispatcher compares incoming family IDs against getID here.
	 */
	public static final MessageFamily FAMILY = new MessageFamily() {
		public short getID() {
			return PackageConstants.MESSAGE_FAMILY_BTHFG;
		}
		
		public InterfaceProxy createProxy(MessageSink sink) {
			// Each call returns a new Proxy, so proxies for different sinks can exist side by
			// side.
			return new Proxy(sink);
		}
	};
	
	/* Callcontrol interface */
	public void notifyIncoming(Call call, BtHfgNumber number, BtHfgCallIndex index);
	public void notifyDialing(Call call, BtHfgNumber number, BtHfgCallIndex index);
	public void notifyAlerting(Call call, BtHfgCallIndex index);
	public void notifyActive(Call call, BtHfgCallIndex index);
	public void notifyHangup(Call call, BtHfgCallIndex index);
	public void notifyHold(Call call, BtHfgCallIndex index);
	public void notifyReleaseAndAccept(BtHfgCallIndex index1, BtHfgCallIndex index2);
	public void notifyHoldAndAccept(BtHfgCallIndex index1, BtHfgCallIndex index2);
	public void notifyJoin(BtHfgCallIndex index);
	/**
	 * Arguments of these methods travel by position in the message, so Dispatcher must read them
	 * back in this same order for each method.
	 */
	public void sendCallerId(BtHfgCallIndex index, BtHfgNumber number);
	public void sendSubscriberNumber(BtHfgSubscriberNumber number);
	public void sendOk();
	public void sendError(BtHfgCmeError cme);
	/**
	 * These take boxed types, and nothing in this file unboxes them, so a null Boolean or Integer
	 * passes through Proxy and Dispatcher to the implementation unchanged.
	 */
	public void notifyService(Boolean availible);
	public void notifyRoam(Boolean enable);
	public void notifySignal(Integer signal);
	public void notifyBattery(Integer level);
	/**
	 * Both return nothing, so whatever they produce can only reach the caller through the passed
	 * info object or another message.
	 */
	public void getCallInfo(BtHfgCallIndex index, BtHfgCallInfo info);
	public void getInfo(BtHfgInfo info);
	public void resetAllCalls();
	
	/* HFG internal interface */
	public void doAnswer();
	public void doHangUp();
	public void doDtmf(BtHfgEventInfo info);
	public void doSubscriberNumberReq();
	public void doOutgoing(BtHfgEventInfo info);
	public void doJoin();
	public void doReleaseAndAccept();
	public void doHoldAndAccept();
	/**
	 * Each process method carries just the Call, sent as param1.
	 */
	public void processCallConnected(Call call);
	public void processCallRingin(Call call);
	public void processCallRingout(Call call);
	public void processCallHold(Call call);
	public void processCallOnhook(Call call);
	public void processCallConference(Call call);
	
	/* CallHandler interface */	
	public void callState(CallControlState newCallState, CallControlState oldCallState, CallHandle call);
	
	/* Convenience methods */
	
	final class Dispatcher implements MessageSink
	{
		/**
		 * Implementation that receives every accepted message; fixed at construction.
		 */
		private final IBtHfgAudioGtwy listener;
		
		public Dispatcher(IBtHfgAudioGtwy listener) {
			this.listener = listener;
		}
		
		/**
		 * Delegates to the static form, which can dispatch to any listener without a Dispatcher
		 * instance.
		 */
		public void sinkMessage(Message message) {
			sinkMessage(listener, message);
		}
		
		/**
		 * Maps one message ID to one listener call, casting each param to the type the matching
		 * Proxy method put there.
		 */
		public static void sinkMessage(IBtHfgAudioGtwy listener, Message message) {
			// Messages of any other family return here without effect.
			if(message.getFamily().getID() != FAMILY.getID()) return;
			// Every message of this family is taken to be a ParamMessage; any other Message type
			// raises ClassCastException at this cast.
			ParamMessage paramMsg = (ParamMessage)message;
			// There is no default case, so an ID without a case is ignored without error.
			switch (message.getID()) {
				case Proxy.ID_NOTIFY_INCOMING:
					// Param positions mirror Proxy.notifyIncoming: call first, then number, then
					// index.
					listener.notifyIncoming((Call)paramMsg.getParam1(), (BtHfgNumber)paramMsg.getParam2(), (BtHfgCallIndex)paramMsg.getParam3());
					break;
				case Proxy.ID_NOTIFY_DIALING:
					listener.notifyDialing((Call)paramMsg.getParam1(), (BtHfgNumber)paramMsg.getParam2(), (BtHfgCallIndex)paramMsg.getParam3());
					break;
				case Proxy.ID_NOTIFY_ALERTING:
					listener.notifyAlerting((Call)paramMsg.getParam1(), (BtHfgCallIndex)paramMsg.getParam2());
					break;
				case Proxy.ID_NOTIFY_ACTIVE:
					listener.notifyActive((Call)paramMsg.getParam1(), (BtHfgCallIndex)paramMsg.getParam2());
					break;
				case Proxy.ID_NOTIFY_HANGUP:
					listener.notifyHangup((Call)paramMsg.getParam1(), (BtHfgCallIndex)paramMsg.getParam2());
					break;
				case Proxy.ID_NOTIFY_HOLD:
					listener.notifyHold((Call)paramMsg.getParam1(), (BtHfgCallIndex)paramMsg.getParam2());
					break;
				case Proxy.ID_NOTIFY_RELEASE_AND_ACCEPT:
					// The two indices keep their Proxy order, so index1 is always param1 and
					// index2 param2.
					listener.notifyReleaseAndAccept((BtHfgCallIndex)paramMsg.getParam1(), (BtHfgCallIndex)paramMsg.getParam2());
					break;
				case Proxy.ID_NOTIFY_HOLD_AND_ACCEPT:
					listener.notifyHoldAndAccept((BtHfgCallIndex)paramMsg.getParam1(), (BtHfgCallIndex)paramMsg.getParam2());
					break;
				case Proxy.ID_NOTIFY_JOIN:
					listener.notifyJoin((BtHfgCallIndex)paramMsg.getParam1());
					break;
				case Proxy.ID_SEND_CALLER_ID:
					listener.sendCallerId((BtHfgCallIndex)paramMsg.getParam1(), (BtHfgNumber)paramMsg.getParam2());
					break;
				case Proxy.ID_SEND_SUBSCRIBER_NUMBER:
					listener.sendSubscriberNumber((BtHfgSubscriberNumber)paramMsg.getParam1());
					break;
				case Proxy.ID_SEND_OK:
					// Messages sent with no parameters are dispatched without reading any param.
					listener.sendOk();
					break;
				case Proxy.ID_SEND_ERROR:
					listener.sendError((BtHfgCmeError)paramMsg.getParam1());
					break;
				case Proxy.ID_NOTIFY_SERVICE:
					listener.notifyService((Boolean)paramMsg.getParam1());
					break;
				case Proxy.ID_NOTIFY_ROAM:
					listener.notifyRoam((Boolean)paramMsg.getParam1());
					break;
				case Proxy.ID_NOTIFY_SIGNAL:
					listener.notifySignal((Integer)paramMsg.getParam1());
					break;
				case Proxy.ID_NOTIFY_BATTERY:
					listener.notifyBattery((Integer)paramMsg.getParam1());
					break;
				case Proxy.ID_GET_CALL_INFO:
					listener.getCallInfo((BtHfgCallIndex)paramMsg.getParam1(), (BtHfgCallInfo)paramMsg.getParam2());
					break;
				case Proxy.ID_GET_INFO:
					listener.getInfo((BtHfgInfo)paramMsg.getParam1());
					break;	
				case Proxy.ID_RESET_ALL_CALLS:
					listener.resetAllCalls();
					break;	
				case Proxy.ID_CALL_STATE:
					// Param1 is the new state and param2 the old one, matching the argument order
					// of Proxy.callState.
					listener.callState((CallControlState)paramMsg.getParam1(), (CallControlState)paramMsg.getParam2(), (CallHandle)paramMsg.getParam3());
					break;
				case Proxy.ID_DO_ANSWER:
					listener.doAnswer();
					break;
				case Proxy.ID_DO_HANGUP:
					listener.doHangUp();
					break;
				case Proxy.ID_DO_JOIN:
					listener.doJoin();
					break;
				case Proxy.ID_DO_RELEASE_AND_ACCEPT:
					listener.doReleaseAndAccept();
					break;
				case Proxy.ID_DO_HOLD_AND_ACCEPT:
					listener.doHoldAndAccept();
					break;
				case Proxy.ID_DO_DTMF:
					// DTMF and outgoing are the only do operations that carry a parameter, the
					// event info in param1.
					listener.doDtmf((BtHfgEventInfo)paramMsg.getParam1());
					break;
				case Proxy.ID_DO_SUBSCRIBER_NUMBER_REQ:
					listener.doSubscriberNumberReq();
					break;
				case Proxy.ID_DO_OUTGOING:
					listener.doOutgoing((BtHfgEventInfo)paramMsg.getParam1());
					break;
				case Proxy.ID_CALL_CONNECTED:
					listener.processCallConnected((Call)paramMsg.getParam1());
					break;
				case Proxy.ID_CALL_RINGIN:
					listener.processCallRingin((Call)paramMsg.getParam1());
					break;	
				case Proxy.ID_CALL_RINGOUT:
					listener.processCallRingout((Call)paramMsg.getParam1());
					break;						
				case Proxy.ID_CALL_HOLD:
					listener.processCallHold((Call)paramMsg.getParam1());
					break;						
				case Proxy.ID_CALL_ONHOOK:
					listener.processCallOnhook((Call)paramMsg.getParam1());
					break;	
				case Proxy.ID_CALL_CONFERENCE:
					listener.processCallConference((Call)paramMsg.getParam1());
					break;	
			}
		}
	}
	
	/**
	 * Stands in for a gateway implementation: every method builds one ParamMessage with this proxy
	 * as sender and passes it to the sink, and none returns data from the receiver.
	 */
	final class Proxy extends InterfaceProxy implements IBtHfgAudioGtwy 
	{
		/**
		 * IDs 1 to 21 cover the call-control and call-handler methods; every ID in this class must
		 * stay distinct, because Dispatcher uses them as switch cases and duplicate case labels do
		 * not compile.
		 */
		private static final short ID_NOTIFY_INCOMING 			= 1;
		private static final short ID_NOTIFY_DIALING	 			= 2;
		private static final short ID_NOTIFY_ALERTING			= 3;
		private static final short ID_NOTIFY_ACTIVE 				= 4;
		private static final short ID_NOTIFY_HANGUP 				= 5;
		private static final short ID_NOTIFY_HOLD 				= 6;
		private static final short ID_NOTIFY_RELEASE_AND_ACCEPT 	= 7;
		private static final short ID_NOTIFY_HOLD_AND_ACCEPT 	= 8;
		private static final short ID_NOTIFY_JOIN 				= 9;
		private static final short ID_SEND_CALLER_ID 			= 10;
		private static final short ID_SEND_SUBSCRIBER_NUMBER 	= 11;
		private static final short ID_SEND_OK 					= 12;
		private static final short ID_SEND_ERROR 				= 13;
		private static final short ID_NOTIFY_SERVICE 			= 14;
		private static final short ID_NOTIFY_ROAM 				= 15;
		private static final short ID_NOTIFY_SIGNAL 				= 16;
		private static final short ID_NOTIFY_BATTERY 			= 17;
		private static final short ID_GET_CALL_INFO 				= 18;
		private static final short ID_GET_INFO 					= 19;
		private static final short ID_RESET_ALL_CALLS			= 20;
		private static final short ID_CALL_STATE 				= 21;
		
		/**
		 * (short)0xff is 255; this block counts down from 255 to 248, one ID per do operation.
		 */
		private static final short ID_DO_ANSWER 			= (short)0xff;
		private static final short ID_DO_HANGUP 			= (short)0xfe;
		private static final short ID_DO_DTMF			= (short)0xfd;
		private static final short ID_DO_SUBSCRIBER_NUMBER_REQ	= (short)0xfc;
		private static final short ID_DO_OUTGOING		= (short)0xfb;
		private static final short ID_DO_JOIN			= (short)0xfa;
		private static final short ID_DO_RELEASE_AND_ACCEPT	= (short)0xf9;
		private static final short ID_DO_HOLD_AND_ACCEPT	= (short)0xf8;
		
		/**
		 * The process IDs count down from 239 to 234, leaving 240 to 247 unused between this block
		 * and the one above.
		 */
		private static final short ID_CALL_CONNECTED = (short)0xef;
		private static final short ID_CALL_RINGIN = (short)0xee;
		private static final short ID_CALL_RINGOUT = (short)0xed;
		private static final short ID_CALL_HOLD = (short)0xec;
		private static final short ID_CALL_ONHOOK = (short)0xeb;
		private static final short ID_CALL_CONFERENCE = (short)0xea;
		
		/**
		 * Hands the sink to InterfaceProxy; each method below sends through getSink().
		 */
		public Proxy(MessageSink sink) {
			super(sink);
		}
		
		public void notifyIncoming(Call call, BtHfgNumber number, BtHfgCallIndex index) {
			// The argument order here fixes param1 to param3, which Dispatcher reads back in the
			// same order.
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_INCOMING, call, number, index));
		}
		public void notifyDialing(Call call, BtHfgNumber number, BtHfgCallIndex index) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_DIALING, call, number, index));
		}
		public void notifyAlerting(Call call, BtHfgCallIndex index) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_ALERTING, call, index));
		}
		public void notifyActive(Call call, BtHfgCallIndex index) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_ACTIVE, call, index));
		}
		public void notifyHangup(Call call, BtHfgCallIndex index) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_HANGUP, call, index));
		}
		public void notifyHold(Call call, BtHfgCallIndex index) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_HOLD, call, index));
		}
		public void notifyReleaseAndAccept(BtHfgCallIndex index1, BtHfgCallIndex index2) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_RELEASE_AND_ACCEPT, index1, index2));
		}
		public void notifyHoldAndAccept(BtHfgCallIndex index1, BtHfgCallIndex index2) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_HOLD_AND_ACCEPT, index1, index2));
		}
		public void notifyJoin(BtHfgCallIndex index) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_JOIN, index));
		}
		public void sendCallerId(BtHfgCallIndex index, BtHfgNumber number) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SEND_CALLER_ID, index, number));
		}
		public void sendSubscriberNumber(BtHfgSubscriberNumber number) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SEND_SUBSCRIBER_NUMBER, number));
		}
		public void sendOk() {
			// Built with only family, sender and ID, so the message carries no params.
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SEND_OK));
		}
		public void sendError(BtHfgCmeError cme) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SEND_ERROR, cme));
		}
		public void notifyService(Boolean availible) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_SERVICE, availible));
		}
		public void notifyRoam(Boolean enable) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_ROAM, enable));
		}
		public void notifySignal(Integer signal) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_SIGNAL, signal));
		}
		public void notifyBattery(Integer level) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_BATTERY, level));
		}
		public void getCallInfo(BtHfgCallIndex index, BtHfgCallInfo info) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_GET_CALL_INFO, index, info));
		}
		public void getInfo(BtHfgInfo info) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_GET_INFO, info));
		}
		public void resetAllCalls() {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESET_ALL_CALLS));
		}
		
		public void doAnswer()
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_ANSWER));
		}
		public void doHangUp()
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_HANGUP));
		}
		public void doJoin()
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_JOIN));
		}
		public void doReleaseAndAccept()
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_RELEASE_AND_ACCEPT));
		}
		public void doHoldAndAccept()
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_HOLD_AND_ACCEPT));
		}
		public void doDtmf(BtHfgEventInfo info)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_DTMF, info));
		}
		public void doSubscriberNumberReq() {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_SUBSCRIBER_NUMBER_REQ));			
		}
		public void doOutgoing(BtHfgEventInfo info) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DO_OUTGOING, info));
		}
		public void processCallConnected(Call call) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_CONNECTED, call));		
		}
		public void processCallRingin(Call call) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_RINGIN, call));
		}
		public void processCallRingout(Call call) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_RINGOUT, call));
		}
		public void processCallHold(Call call) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_HOLD, call));
		}
		public void processCallOnhook(Call call) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_ONHOOK, call));
		}
		public void processCallConference(Call call) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_CONFERENCE, call));
		}
		
		/* CallHandler interface */	
		public void callState(CallControlState newCallState, CallControlState oldCallState, CallHandle call)
		{
			// States are sent new first, old second, followed by the call handle.
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_STATE, newCallState, oldCallState, call));
		}

	}
}
