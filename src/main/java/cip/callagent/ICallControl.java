/*
 * Carries call-control calls as one-way messages. A sender gets a Proxy from FAMILY.createProxy,
 * and each Proxy method packs its arguments into a ParamMessage tagged with FAMILY and a numeric
 * method ID, then hands it to a MessageSink. On the receiving side, a Dispatcher takes each
 * message, checks the family ID, unpacks the parameters in the same positions and calls the
 * matching method on a real ICallControl implementation. The Proxy ID constants, the Dispatcher
 * case numbers and the parameter order must stay in step, or calls reach the wrong method or fail
 * on a cast. Primitives travel boxed as Integer or Boolean, a char travels as a one-character
 * String, and no method returns a value.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

//////////////////////////////
// Interface: ICallControl
//////////////////////////////

/**
 * Interface between The Call Agent Messaging System and The Call Control
 * Application.
 */
public interface ICallControl extends Interface
{
	// ========================================================================
	// ICallControl Factory:
	// ========================================================================

	/**
	 * The ICallControl FAMILY. Importation by all known implementations and
	 * sinks is REQUIRED. Usage of FAMILY.createProxy() is REQUIRED by all
	 * Senders of the "ICallControl" interface.
	 */
	public static final MessageFamily FAMILY = new MessageFamily()
	{
		// Dispatcher filters messages by this number alone, so it must differ from every other
		// family's ID; ICallControlBridge, for instance, uses 0x010C.
		public short getID()
		{
			return 0x010A;
		}

		// The returned Proxy sends every call to this sink as one message and keeps no other
		// state.
		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};

	// ========================================================================
	// ICallControl Implementation Dispatch
	// ========================================================================

	/**
	 * A utility class for use by implementations of the ICallControl
	 * Interface. Instances of this class take as input a class implementing
	 * ICallControl, and dispatch messages to the instance. This class is
	 * intended to reduce the work needed to implement new versions of the
	 * ICallControl protocol.
	 */
	public final class Dispatcher implements MessageSink
	{
		/**
		 * The implementation that receives each unpacked call; it is fixed at construction.
		 */
		private final ICallControl listener;

		public Dispatcher(ICallControl listener)
		{
			this.listener = listener;
		}

		/**
		 * MessageSink entry point; the work is done in the static helper so the unpacking needs
		 * only the target and the message.
		 */
		public void sinkMessage(Message message)
		{
			sinkMessage(listener, message);
		}

		/**
		 * Messages of other families are ignored. A message of this family is cast to ParamMessage
		 * and routed by its ID, and an ID with no case falls through without error. A parameter of
		 * the wrong type throws ClassCastException, and a null Integer or Boolean that is unboxed
		 * throws NullPointerException.
		 */
		private static void sinkMessage(ICallControl l, Message o)
		{

			// Only handle messages of the ICallControl family
			if (o.getFamily().getID() != ICallControl.FAMILY.getID()) return;

			// Get the message, cast as a ParamMessage
			ParamMessage m = (ParamMessage) o;

			// Dispatch on ID
			switch (o.getID())
			{
				// ID 1 matches Proxy.ID_CALL_STATE; the params are read back in the order
				// callState packed them: call, state, privacy, precedence.
				case 1:
					l.callState((CallHandle) m.getParam1(),
							(CallControlState) m.getParam2(),
							(PrivacySetting) m.getParam3(),
							(CallPrecedence) m.getParam4());
					break;
				case 2:
					// Eleven positional params mirror Proxy.callInfo. The Boolean in param 11 is
					// auto-unboxed into the boolean argument.
					l.callInfo((CallHandle) m.getParam1(),
							(CallType) m.getParam2(),
							(CallPartyId) m.getParam3(),
							(CallPartyId) m.getParam4(),
							(CallPartyId) m.getParam5(),
							(CallPartyId) m.getParam6(),
							(CallPartyId) m.getParam7(),
							(CallId) m.getParam8(), (CallSecurity) m
									.getParam9(), (String) m.getParam10(),
							(Boolean) m.getParam11());
					break;
				case 3:
					// The internal and external number strings keep their order, param 2 then
					// param 3.
					l.callDialedNumber((CallHandle) m.getParam1(),
							(String) m.getParam2(), (String) m.getParam3());
					break;
				case 4:
					// ID 4 is the two-argument callStatus; the overload with a timeout arrives as
					// ID 27.
					l.callStatus((CallHandle) m.getParam1(), (String) m
							.getParam2());
					break;
				case 5:
					// ID 5 carries a call handle; the idle form without one arrives as ID 14 with
					// the array in param 1.
					l.selectFeatureSet((CallHandle) m.getParam1(),
							(ApplicationFeature[]) m.getParam2());
					break;
				case 6:
					l.removeDialCharacter((CallHandle) m.getParam1());
					break;
				case 7:
					// The three notifyDisplay overloads are told apart by ID (7, 8 and 15), not by
					// counting params.
					l.notifyDisplay((String) m.getParam1(),
							((Integer) m.getParam2()).intValue());
					break;
				case 8:
					l.notifyDisplay((String) m.getParam1(),
							((Integer) m.getParam2()).intValue(),
							((Integer) m.getParam3()).intValue());
					break;
				case 9:
					// The Integer is auto-unboxed into notifyClear's int parameter.
					l.notifyClear((Integer) m.getParam1());
					break;
				case 10:
					l.callSelected((CallHandle) m.getParam1(),
							(Boolean) m.getParam2());
					break;
				case 11:
					l.callEndToEndSecurity((CallHandle) m.getParam1(),
							(CallSecurity) m.getParam2());
					break;
				case 12:
					l.subscribe((CallControlListenerIF) m.getParam1());
					break;
				case 13:
					l.unsubscribe((CallControlListenerIF) m.getParam1());
					break;
				case 14:
					// Idle feature set: there is no call handle, so the array is param 1 rather
					// than param 2.
					l
							.selectFeatureSet((ApplicationFeature[]) m
									.getParam1());
					break;
				case 15:
					l.notifyDisplay((String) m.getParam1(),
							((Integer) m.getParam2()).intValue(),
							((Integer) m.getParam3()).intValue(),
							((Integer) m.getParam4()).intValue());
					break;
				case 16:
					// Rebuilds the char that Proxy.addDialCharacter sent as a one-character
					// String; for example '#' travels as "#" and comes back through charAt(0). An
					// empty string would throw StringIndexOutOfBoundsException.
					l.addDialCharacter((CallHandle) m.getParam1(),
							((String) m.getParam2()).charAt(0));
					break;
				case 17:
					l.updatePlacedCallInfo((CallHandle) m.getParam1(),
							(String) m.getParam2(), (String) m.getParam3());
					break;
				case 18:
					// The Integer is passed straight through; the Proxy boxed the int it was
					// given.
					l.callHistoryInfo((CallHandle) m.getParam1(),
							(Integer) m.getParam2());
					break;
				case 19:
					l.callMediaInfo((CallHandle) m.getParam1(),
							(Integer) m.getParam2());
					break;
				case 20:
					l.addDialString((CallHandle) m.getParam1(), (String) m
							.getParam2());
					break;
				case 21:
					l.setRecordEnabled((CallHandle) m.getParam1(),
							(Boolean) m.getParam2());
					break;
				case 22:
					l.setRecordInvoker((CallHandle) m.getParam1(),
							(Integer) m.getParam2());
					break;
				case 23:
					l.callHistoryData((CallHandle) m.getParam1(),
							(Integer) m.getParam2(), (Integer) m.getParam3(),
							(Integer) m.getParam4());
					break;
				case 24:
					l.selectFeatureList((CallHandle) m.getParam1(),
							(CallControlFeatureList) m.getParam2());
					break;
				case 25:
					l.authorizationRequest((CallHandle) m.getParam1(),
							(AuthorizationFeature) m.getParam2());
					break;
				case 26:
					l.updateGCID((CallHandle) m.getParam1(), (String) m
							.getParam2());
					break;
				case 27:
					// ID 27 selects the callStatus overload with a timeout; the third param is
					// unboxed with intValue.
					l.callStatus((CallHandle) m.getParam1(),
							(String) m.getParam2(), ((Integer) m.getParam3())
									.intValue());
					break;
				case 28:
					l.updateUUID((CallHandle) m.getParam1(),
							(String) m.getParam2(), (String) m.getParam3());
					break;
			}
		}
	}

	// ========================================================================
	// ICallControl Origination Proxy Implementation:
	// ========================================================================

	/**
	 * A utility class for use by senders for the ICallControl Interface.
	 * Instances of this class should return to the user from
	 * ICallControl.FAMILY.createProxy(); This proxy is provided to reduce the
	 * work needed when adding new methods to the ICallControl interface.
	 */
	public final class Proxy extends InterfaceProxy implements ICallControl
	{
		// Message Control IDs:
		private final static short	ID_CALL_STATE					= 1;
		/**
		 * These values form the wire protocol; IDs run from 1 to 28 with no gaps. A new method
		 * takes the next free number and needs a matching Dispatcher case, or its messages are
		 * dropped silently.
		 */
		private final static short	ID_CALL_INFO					= 2;
		private final static short	ID_CALL_DIALED_NUMBER			= 3;
		private final static short	ID_CALL_STATUS					= 4;
		private final static short	ID_SELECT_FEATURE_SET			= 5;
		private final static short	ID_REMOVE_CHARACTER				= 6;
		private final static short	ID_NOTIFY_DISPLAY				= 7;
		private final static short	ID_NOTIFY_DISPLAY_TIMEOUT		= 8;
		private final static short	ID_NOTIFY_CLEAR					= 9;
		private final static short	ID_CALL_SELECTED				= 10;
		private final static short	ID_CALL_SECURITY				= 11;
		private final static short	ID_SUBSCRIBE					= 12;
		private final static short	ID_UNSUBSCRIBE					= 13;
		private final static short	ID_SELECT_FEATURE_SET_IDLE		= 14;
		private final static short	ID_NOTIFY_DISPLAY_TIMEOUT_PROGRESS	= 15;
		private final static short	ID_ADD_CHARACTER				= 16;
		private final static short	ID_PLACED_CALL_INFO				= 17;
		private final static short	ID_CALL_HISTORY_INFO			= 18;
		private final static short	ID_CALL_MEDIA_INFO				= 19;
		private final static short	ID_ADD_CHARACTER_STRING			= 20;
		private final static short	ID_SET_RECORD_ENABLED			= 21;
		private final static short	ID_SET_RECORD_INVOKER			= 22;
		private final static short	ID_CALL_HISTORY_DATA			= 23;
		private final static short	ID_SELECT_FEATURE_LIST			= 24;
		private final static short	ID_AUTHORIZATION_REQUEST		= 25;
		private final static short	ID_GCID							= 26;
		private final static short	ID_CALL_STATUS_TIMEOUT			= 27;
		private final static short	ID_UUID							= 28;

		/**
		 * InterfaceProxy keeps the sink, and each method below reaches it through getSink().
		 */
		public Proxy(MessageSink sink)
		{
			super(sink);
		}

		// Our Methods:
		public void subscribe(CallControlListenerIF listener)
		{
			// The listener reference is the only parameter, which is why Dispatcher reads it from
			// param 1.
			getSink()
					.sinkMessage(
							new ParamMessage(FAMILY, this, ID_SUBSCRIBE,
									listener));
		}

		public void unsubscribe(CallControlListenerIF listener)
		{
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
		}

		public void callState(CallHandle call, CallControlState state,
				PrivacySetting privacy, CallPrecedence precedence)
		{
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_CALL_STATE, call, state,
							privacy, precedence));
		}

		public void callInfo(CallHandle call, CallType type, CallPartyId to,
				CallPartyId toRequested, CallPartyId from,
				CallPartyId forwarding, CallPartyId connected, CallId id,
				CallSecurity security, String name, boolean outbound)
		{
			// The order of arguments here defines params 1 to 11 for Dispatcher case 2. outbound
			// is boxed because message params are objects.
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_CALL_INFO, call, type,
							to, toRequested, from, forwarding, connected, id,
							security, name, new Boolean(outbound)));
		}

		public void callHistoryInfo(CallHandle call, int timeout)
		{
			// timeout is boxed as an Integer and read back by Dispatcher case 18.
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_CALL_HISTORY_INFO, call,
							new Integer(timeout)));
		}

		public void callHistoryData(CallHandle call, int missedCount,
				int totalCount, int status)
		{
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_CALL_HISTORY_DATA, call,
							new Integer(missedCount), new Integer(totalCount),
							new Integer(status)));
		}

		public void callDialedNumber(CallHandle call, String strInternal,
				String strExternal)
		{
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_CALL_DIALED_NUMBER, call,
							strInternal, strExternal));
		}

		public void updatePlacedCallInfo(CallHandle call, String name,
				String number)
		{
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_PLACED_CALL_INFO, call,
							name, number));
		}

		public void callStatus(CallHandle call, String strStatus)
		{
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_CALL_STATUS, call,
							strStatus));
		}

		public void callStatus(CallHandle call, String strStatus, int timeout)
		{
			// Uses ID_CALL_STATUS_TIMEOUT rather than ID_CALL_STATUS, so the receiver calls the
			// three-argument overload.
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_CALL_STATUS_TIMEOUT,
							call, strStatus, new Integer(timeout)));
		}

		public void updateGCID(CallHandle call, String gcid)
		{
			// The gcid string follows the call handle, as Dispatcher case 26 expects.
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_GCID, call, gcid));
		}

		public void updateUUID(CallHandle call, String id, String uuid)
		{
			// Both strings keep their order, id then uuid, for Dispatcher case 28.
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_UUID, call, id, uuid));
		}

		public void selectFeatureSet(CallHandle call,
				ApplicationFeature[] featureSet)
		{
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_SELECT_FEATURE_SET, call,
							featureSet));
		}

		public void selectFeatureSet(ApplicationFeature[] featureSet)
		{
			// The idle variant sends no call handle, so featureSet becomes the first param under
			// its own ID.
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_SELECT_FEATURE_SET_IDLE,
							featureSet));
		}

		public void selectFeatureList(CallHandle call,
				CallControlFeatureList list)
		{
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_SELECT_FEATURE_LIST,
							call, list));
		}

		public void authorizationRequest(CallHandle call,
				AuthorizationFeature type)
		{
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_AUTHORIZATION_REQUEST,
							call, type));
		}

		public void removeDialCharacter(CallHandle call)
		{
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_REMOVE_CHARACTER, call));
		}

		public void addDialCharacter(CallHandle call, char nextCharacter)
		{
			// A char cannot be a message param, so it is sent as a one-character String that
			// Dispatcher turns back with charAt(0).
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_ADD_CHARACTER, call,
							String.valueOf(nextCharacter)));
		}

		public void addDialString(CallHandle call, String dialString)
		{
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_ADD_CHARACTER_STRING,
							call, dialString));
		}

		public void notifyDisplay(String displayText, int displayID)
		{
			// displayID is boxed; Dispatcher unboxes it with intValue, so a null here is
			// impossible but would fail there.
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY,
							displayText, new Integer(displayID)));
		}

		public void notifyDisplay(String displayText, int displayID,
				int timeout)
		{
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY_TIMEOUT,
							displayText, new Integer(displayID), new Integer(
									timeout)));
		}

		public void notifyDisplay(String displayText, int displayID,
				int timeout, int progress)
		{
			// The four-argument form has its own ID, 15, separate from the two- and three-argument
			// forms.
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this,
							ID_NOTIFY_DISPLAY_TIMEOUT_PROGRESS, displayText,
							new Integer(displayID), new Integer(timeout),
							new Integer(progress)));
		}

		public void notifyClear(int id)
		{
			// The id is boxed and later auto-unboxed into notifyClear's int.
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_NOTIFY_CLEAR,
							new Integer(id)));
		}

		public void callSelected(CallHandle call, boolean selected)
		{
			// selected is boxed as a Boolean and auto-unboxed by Dispatcher case 10.
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_CALL_SELECTED, call,
							new Boolean(selected)));
		}

		public void callEndToEndSecurity(CallHandle call,
				CallSecurity securityMode)
		{
			getSink()
					.sinkMessage(
							new ParamMessage(FAMILY, this, ID_CALL_SECURITY,
									call, securityMode));
		}

		public void callMediaInfo(CallHandle call, int type)
		{
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_CALL_MEDIA_INFO, call,
							new Integer(type)));
		}

		public void setRecordEnabled(CallHandle call, boolean isEnabled)
		{
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_SET_RECORD_ENABLED, call,
							new Boolean(isEnabled)));
		}

		public void setRecordInvoker(CallHandle call, int invokerType)
		{
			// invokerType is boxed as an Integer and read back by Dispatcher case 22.
			getSink().sinkMessage(
					new ParamMessage(FAMILY, this, ID_SET_RECORD_INVOKER,
							call, new Integer(invokerType)));
		}

	}

	// ========================================================================
	// ICallControl: Interface Methods:
	// ========================================================================

	// Subscribe Methods:
	public void subscribe(CallControlListenerIF listener);
	public void unsubscribe(CallControlListenerIF listener);

	// Call Control Methods:
	public void callState(CallHandle call, CallControlState state,
			PrivacySetting privacy, CallPrecedence precedence);

	/**
	 * Only parameter position matters on the wire. Names such as fwd and isOutgoing may differ
	 * from the Proxy's without effect.
	 */
	public void callInfo(CallHandle call, CallType type, CallPartyId to,
			CallPartyId toRequested, CallPartyId from, CallPartyId fwd,
			CallPartyId connected, CallId id, CallSecurity security, String name,
			boolean isOutgoing);

	public void callHistoryInfo(CallHandle call, int position);
	public void callHistoryData(CallHandle call, int missedCalls,
			int totalCalls, int enableStatus);

	public void callDialedNumber(CallHandle call, String strInternal,
			String strExternal);

	public void updatePlacedCallInfo(CallHandle call, String name,
			String number);

	/**
	 * The two callStatus overloads map to message IDs 4 and 27.
	 */
	public void callStatus(CallHandle call, String strStatus);
	public void callStatus(CallHandle call, String strStatus, int timeout);
	public void updateGCID(CallHandle call, String gcid);
	public void updateUUID(CallHandle call, String id, String uuid);

	public void selectFeatureSet(CallHandle call,
			ApplicationFeature[] featureSet);
	
	/**
	 * Has no call handle and travels as ID 14, apart from the per-call overload with ID 5.
	 */
	public void selectFeatureSet(ApplicationFeature[] featureSet);

	public void selectFeatureList(CallHandle call, CallControlFeatureList list);
	public void authorizationRequest(CallHandle call, AuthorizationFeature type);
	public void removeDialCharacter(CallHandle call);
	public void addDialCharacter(CallHandle call, char nextCharacter);
	public void addDialString(CallHandle call, String dialString);

	// Notify Methods:
	public void notifyDisplay(String displayText, int displayID);
	/**
	 * The notifyDisplay overloads map to IDs 7, 8 and 15 by argument count.
	 */
	public void notifyDisplay(String displayText, int displayID, int timeout);
	public void notifyDisplay(String displayText, int displayID, int timeout,
			int progress);
	public void notifyClear(int id);
	public void callSelected(CallHandle call, boolean selected);
	public void callEndToEndSecurity(CallHandle call,
			CallSecurity securityMode);
	/**
	 * type is sent as a boxed Integer under ID 19.
	 */
	public void callMediaInfo(CallHandle call, int type);

	public void setRecordEnabled(CallHandle call, boolean isEnabled);
	public void setRecordInvoker(CallHandle call, int invokerType);

}
