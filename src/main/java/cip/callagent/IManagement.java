/*
 * Sends management notifications as messages. These cover service state, resets, line, speed-dial,
 * feature, URI, forwarding and line-message updates, mobile status and listener subscriptions. The
 * Proxy implements IManagement by boxing each call's arguments into a message with family 0x10b
 * and a per-method ID. The Dispatcher decodes that ID and makes the matching call on a real
 * IManagement. Values travel by slot position only, so the Proxy and the Dispatcher must agree on
 * slot order for every ID. newLineNotify alone uses ParamMessage11 because it carries eleven
 * values. ResetType and CallForwardType are fixed sets of named constants passed as objects.
 */
package cip.callagent;

import cip.app.State;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.StringEnum;

/**
* Management functionality, delivered on a message basis through the Proxy and Dispatcher.
*/
public interface IManagement extends Interface
{
	/**
	 * Each method boxes its primitives with new Integer, new Boolean and so on. It puts object
	 * arguments such as listeners, State values and enum constants into slots as they are, then
	 * hands the message to getSink().
	 */
	final class Proxy extends InterfaceProxy implements IManagement
	{
		public Proxy(MessageSink sink) { super(sink); }

		/**
		 * The listener reference goes into slot 1 as is, and the Dispatcher casts it back to
		 * ManagementListenerIF for subscribe.
		 */
		public void subscribe(ManagementListenerIF listener)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
		}

		public void unsubscribe(ManagementListenerIF listener)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
		}

		/**
		 * The two inService overloads use IDs 1 and 2, which is the only way the Dispatcher tells
		 * them apart; this one carries no slots.
		 */
		public void inService()
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_IN_SERVICE));
		}

        /**
         * Example: inService(4, 2) sends ID 2 with slots 4 and 2. The Dispatcher then calls
         * inService(4, 2) on the target, whose parameters name these numConfiguredLines and
         * maxMediaChannels.
         */
        public void inService(int num, int maxCalls)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_IN_SERVICE_2,
                new Integer(num), new Integer(maxCalls)));
        }

		public void outOfService()
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_OUT_OF_SERVICE));
		}

		public void resetRequest(ResetType type)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESET_REQUEST, type));
		}

		/**
		 * Uses ParamMessage11 to carry eleven values: the first six go to the base slots and the
		 * last five to its own fields. Because only position counts, the Proxy's line, mutable,
		 * rules and merge flags and its rcvrGain arrive at the target as voiceMessage,
		 * canTransfer, callForwardRules, callMerge and ringerGain.
		 */
		public void newLineNotify(int lineNum, int numRings, String zghLabel, String displayName, String displayNumber, boolean line, boolean ringable, boolean mutable, boolean rules, boolean merge, int rcvrGain)
		{
			getSink().sinkMessage(new ParamMessage11(FAMILY, this, ID_NEW_LINE_NOTIFY,
								new Integer(lineNum), new Integer(numRings), zghLabel, displayName, displayNumber, new Boolean(line),
                                new Boolean(ringable), new Boolean(mutable), new Boolean(rules), new Boolean(merge), new Integer(rcvrGain)));
		}

		/**
		 * Uses the same first five slots as newLineNotify but puts rcvrGain in slot 6 and drops
		 * the flags, so a plain six-slot ParamMessage is enough. It is sent as ID 26 and decoded
		 * in the ID_UPDATE_LINEDN case.
		 */
		public void updateLineNotify(int lineNum, int numRings, String zghLabel, String displayName, String displayNumber, int rcvrGain)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_LINEDN,
								new Integer(lineNum), new Integer(numRings), zghLabel, displayName, displayNumber, new Integer(rcvrGain)));
		}

        public void newSpeedNotify(int lineNum, int speed, String xmlAddr, String xmlName, int exptRate)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NEW_SPEED_NOTIFY,
                                new Integer(lineNum), new Integer(speed), xmlAddr, xmlName, new Integer(exptRate)));
        }

        /**
         * Nine slots, the most any plain ParamMessage carries here. The State object goes into
         * slot 6 without boxing, and the Dispatcher reads slots 7 to 9 with getParam7 to
         * getParam9.
         */
        public void newFeatureStatNotify(int feature, int featureState, String xmlName, int redirectAddress, int recallAddress, State state, int autoAnswerId, int dialAddressId, int mappedLineNum)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NEW_FEATURE_STAT_NOTIFY,
                                                   new Integer(feature), new Integer(featureState), xmlName, new Integer(redirectAddress),
                                                   new Integer(recallAddress), state, new Integer(autoAnswerId), new Integer(dialAddressId), new Integer(mappedLineNum)));
        }

		/**
		 * The int state precedes the State object. By position, the target receives them as
		 * redirectAddress and state.
		 */
		public void newLocalFeatureNotify(int feature, int featureState, int state, State localState)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NEW_LOCAL_FEATURE_NOTIFY,
								new Integer(feature), new Integer(featureState), new Integer(state), localState));
		}

        /**
         * The Proxy puts units in slot 4, and the target receives it as displayUri.
         */
        public void newUriStatNotify(int msgCap, int maxUrisUsed, String xmlName, String units)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NEW_URI_NOTIFY,
                                new Integer(msgCap), new Integer(maxUrisUsed), xmlName, units));

        }

        /**
         * The CallForwardType constant travels in slot 2 as an object, not as a string.
         */
        public void lineForwardNotify(int line, CallForwardType type, String xml)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_LINE_FORWARD_NOTIFY, new Integer(line), type, xml));
        }

        /**
         * Slots hold line, type and numMsgs in that order, and the target receives them as line,
         * newVmCount and oldVmCount.
         */
        public void lineMessageNotify(int line, int type, int numMsgs)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_LINE_MESSAGE_NOTIFY,
                new Integer(line), new Integer(type), new Integer(numMsgs)));
        }

		public void remoteInUseBusy(boolean remoteInUseBusy)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REMOTE_IN_USE_BUSY, new Boolean(remoteInUseBusy)));
		}

		public void changeLineNotify(int lineNum, boolean rules)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CHANGE_LINE_NOTIFY, new Integer(lineNum), new Boolean(rules)));
		}

		public void removeLineNotify(int lineNum)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REMOVE_LINE_NOTIFY, new Integer(lineNum)));
		}

		public void callControlProtocol(String softkeyName, String softkeyCcp)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROTOCOL, softkeyName, softkeyCcp));
		}

		public void supportsAbbreviatedDial(boolean supportsAbbreviatedDial)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUPPORTS_ABBREVIATED_DIAL, new Boolean(supportsAbbreviatedDial)));
		}

		public void supportsUnicode(boolean supportsUnicode)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUPPORTS_UNICODE, new Boolean(supportsUnicode)));
		}

		public void useSpeakerConfiguration(boolean use)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_USE_SPEAKER_CONFIGURATION, new Boolean(use)));
		}

        public void mobileBatteryStatus(int batteryStrength, int chargeStatus, int batteryStatus)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_BATTERY, new Integer(batteryStrength),
                                                new Integer(chargeStatus), new Integer(batteryStatus)));
        }

        public void mobileSignalStatus(int bars, int signalStrength, int signalStatus)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_SIGNAL, new Integer(bars),
                                                new Integer(signalStrength), new Integer(signalStatus)));
        }

        public void mobileServiceStatus(int registeredStatus, int section, boolean roaming)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_SERVICE, new Integer(registeredStatus),
                                                new Integer(section), new Boolean(roaming)));
        }

        public void mobileConnected(int id, int province)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_CONNECTED,
                                                new Integer(id), new Integer(province)));
        }

        public void mobileDisconnected(int id, int province)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_DISCONNECTED,
                                                new Integer(id), new Integer(province)));
        }

		/**
		 * Listed by value, not in method order. Each value has meaning only within FAMILY and must
		 * match exactly one Dispatcher case. A new message needs an unused value, such as 27.
		 */
		private static final short ID_IN_SERVICE = 1;
		private static final short ID_IN_SERVICE_2 = 2;
		private static final short ID_OUT_OF_SERVICE = 3;
		private static final short ID_RESET_REQUEST = 4;
		private static final short ID_NEW_LINE_NOTIFY = 5;
		private static final short ID_NEW_SPEED_NOTIFY = 6;
		private static final short ID_NEW_FEATURE_STAT_NOTIFY = 7;
		private static final short ID_NEW_URI_NOTIFY = 8;
        private static final short ID_LINE_FORWARD_NOTIFY = 9;
        private static final short ID_LINE_MESSAGE_NOTIFY = 10;
		private static final short ID_SUBSCRIBE = 11;
		private static final short ID_UNSUBSCRIBE = 12;
		private static final short ID_REMOTE_IN_USE_BUSY = 13;
		private static final short ID_CHANGE_LINE_NOTIFY = 14;
		private static final short ID_REMOVE_LINE_NOTIFY = 15;
		private static final short ID_PROTOCOL = 16;
		private static final short ID_SUPPORTS_ABBREVIATED_DIAL = 17;
		private static final short ID_SUPPORTS_UNICODE = 18;
		private static final short ID_USE_SPEAKER_CONFIGURATION = 19;
		private static final short ID_NEW_LOCAL_FEATURE_NOTIFY = 20;
        private static final short ID_MOBILE_CONNECTED = 21;
        private static final short ID_MOBILE_DISCONNECTED = 22;
        private static final short ID_MOBILE_BATTERY = 23;
        private static final short ID_MOBILE_SIGNAL = 24;
        private static final short ID_MOBILE_SERVICE = 25;
		private static final short ID_UPDATE_LINEDN = 26;
	}

	/**
	 * Adds five fields for slots 7 to 11. The constructor passes only slots 1 to 6 to ParamMessage
	 * and stores the rest here, so the Dispatcher reads these fields directly rather than through
	 * getters.
	 */
	final class ParamMessage11 extends ParamMessage
    {
        final Object param7;
        final Object param8;
        final Object param9;
        final Object param10;
        final Object param11;

        public ParamMessage11(MessageFamily f, Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8, Object param9, Object param10, Object param11)
        {
            super(f, source, id, param1, param2, param3, param4, param5, param6);
            this.param7 = param7;
            this.param8 = param8;
            this.param9 = param9;
            this.param10 = param10;
            this.param11 = param11;
        }
    }

	final class Dispatcher implements MessageSink
	{
		private final IManagement listener;

		public Dispatcher(IManagement listener) { this.listener = listener; }

		public void sinkMessage(Message msg) { sinkMessage(listener, msg); }

		/**
		 * Does nothing for other families or for IDs with no case. Every slot read casts and often
		 * unboxes, so slot types that differ from what the Proxy wrote for that ID throw
		 * ClassCastException. A null in a boxed slot throws NullPointerException.
		 */
		private static void sinkMessage(IManagement listener, Message msg)
		{
			if(msg.getFamily().getID() == FAMILY.getID())
			{
				ParamMessage m = (ParamMessage)msg;
				switch(msg.getID())
				{
					case Proxy.ID_SUBSCRIBE:
                    {
						listener.subscribe((ManagementListenerIF)m.getParam1());
                    }
						break;

					case Proxy.ID_UNSUBSCRIBE:
						listener.unsubscribe((ManagementListenerIF)m.getParam1());
						break;

					case Proxy.ID_IN_SERVICE:
						listener.inService();
						break;

                    case Proxy.ID_IN_SERVICE_2:
                        listener.inService(((Integer)m.getParam1()).intValue(),
                                                ((Integer)m.getParam2()).intValue());
                        break;

					case Proxy.ID_OUT_OF_SERVICE:
						listener.outOfService();
						break;

					case Proxy.ID_RESET_REQUEST:
						listener.resetRequest((ResetType)m.getParam1());
						break;

					case Proxy.ID_REMOTE_IN_USE_BUSY:
						listener.remoteInUseBusy(((Boolean)m.getParam1()).booleanValue());
						break;

					case Proxy.ID_NEW_LINE_NOTIFY:
                    {
                        // This cast only succeeds for a ParamMessage11, which the Proxy builds for
                        // this ID. A plain ParamMessage sent with ID 5 would throw
                        // ClassCastException.
                        ParamMessage11 m1 = (ParamMessage11)m;
						listener.newLineNotify(((Integer)m1.getParam1()).intValue(),
                                                    ((Integer)m1.getParam2()).intValue(),
                                                    (String)m1.getParam3(),
                                                    (String)m1.getParam4(),
                                                    (String)m1.getParam5(),
                                                    ((Boolean)m1.getParam6()).booleanValue(),
                                                    ((Boolean)m1.param7).booleanValue(),
                                                    ((Boolean)m1.param8).booleanValue(),
                                                    ((Boolean)m1.param9).booleanValue(),
                                                    ((Boolean)m1.param10).booleanValue(),
                                                    ((Integer)m1.param11).intValue());
                    }
						break;

					case Proxy.ID_UPDATE_LINEDN:
                        listener.updateLineNotify(((Integer)m.getParam1()).intValue(),
                                                    ((Integer)m.getParam2()).intValue(),
                                                    (String)m.getParam3(),
                                                    (String)m.getParam4(),
                                                    (String)m.getParam5(),
													((Integer)m.getParam6()).intValue());
						break;

					case Proxy.ID_CHANGE_LINE_NOTIFY:
						listener.changeLineNotify(((Integer)m.getParam1()).intValue(),
												((Boolean)m.getParam2()).booleanValue());
						break;

					case Proxy.ID_REMOVE_LINE_NOTIFY:
						listener.removeLineNotify(((Integer)m.getParam1()).intValue());
						break;


                    case Proxy.ID_NEW_SPEED_NOTIFY:
                        listener.newSpeedNotify(((Integer)m.getParam1()).intValue(),
                                                ((Integer)m.getParam2()).intValue(),
                                                 (String)m.getParam3(),
                                                 (String)m.getParam4(),
                                                ((Integer)m.getParam5()).intValue());
 					    break;

                    case Proxy.ID_NEW_FEATURE_STAT_NOTIFY:
                        // Reads all nine slots in the order newFeatureStatNotify wrote them. Slot
                        // 6 is cast to State rather than unboxed.
                        listener.newFeatureStatNotify(((Integer)m.getParam1()).intValue(),
                                                    ((Integer)m.getParam2()).intValue(),
                                                     (String)m.getParam3(),
                                                     ((Integer)m.getParam4()).intValue(),
                                                     ((Integer)m.getParam5()).intValue(),
                                                     (State)m.getParam6(),
                                                    ((Integer)m.getParam7()).intValue(),
                                                    ((Integer)m.getParam8()).intValue(),
                                                    ((Integer)m.getParam9()).intValue());
                        break;

                    case Proxy.ID_NEW_URI_NOTIFY:
                        // Slot 4 is a String cast with no unboxing, so a null there reaches the
                        // target as null.
                        listener.newUriStatNotify(((Integer)m.getParam1()).intValue(),
                                                    ((Integer)m.getParam2()).intValue(),
                                                     (String)m.getParam3(),
                                                     (String) m.getParam4());
                        break;

                    case Proxy.ID_LINE_FORWARD_NOTIFY:
                        listener.lineForwardNotify(((Integer)m.getParam1()).intValue(),
                                        (CallForwardType)m.getParam2(),
                                        (String)m.getParam3());
                        break;

                    case Proxy.ID_LINE_MESSAGE_NOTIFY:
                        listener.lineMessageNotify(((Integer)m.getParam1()).intValue(),
                                                   ((Integer)m.getParam2()).intValue(),
                                                   ((Integer)m.getParam3()).intValue());
                        break;

					// Both slots are Strings passed through unchanged, in the order softkey name
					// then softkey value.
					case Proxy.ID_PROTOCOL:
						listener.callControlProtocol((String)m.getParam1(), (String)m.getParam2());
						break;

					case Proxy.ID_SUPPORTS_ABBREVIATED_DIAL:
						listener.supportsAbbreviatedDial(((Boolean)m.getParam1()).booleanValue());
						break;

					case Proxy.ID_SUPPORTS_UNICODE:
						listener.supportsUnicode(((Boolean)m.getParam1()).booleanValue());
						break;

					case Proxy.ID_USE_SPEAKER_CONFIGURATION:
						listener.useSpeakerConfiguration(((Boolean)m.getParam1()).booleanValue());
						break;

					case Proxy.ID_NEW_LOCAL_FEATURE_NOTIFY:
						listener.newLocalFeatureNotify(((Integer)m.getParam1()).intValue(),
                                                    ((Integer)m.getParam2()).intValue(),
                                                    ((Integer)m.getParam3()).intValue(),
                                                    (State)m.getParam4());
                        break;

                    // Each of the five mobile messages carries two or three slots, and only
                    // mobileServiceStatus has a boolean, in slot 3.
                    case Proxy.ID_MOBILE_BATTERY:
                        listener.mobileBatteryStatus(((Integer)m.getParam1()).intValue(),
                                                     ((Integer)m.getParam2()).intValue(),
                                                     ((Integer)m.getParam3()).intValue());
                        break;
                    case Proxy.ID_MOBILE_SIGNAL:
                        listener.mobileSignalStatus(((Integer)m.getParam1()).intValue(),
                                                     ((Integer)m.getParam2()).intValue(),
                                                     ((Integer)m.getParam3()).intValue());
                        break;
                    case Proxy.ID_MOBILE_SERVICE:
                        listener.mobileServiceStatus(((Integer)m.getParam1()).intValue(),
                                                     ((Integer)m.getParam2()).intValue(),
                                                     ((Boolean)m.getParam3()).booleanValue());
                        break;
                    case Proxy.ID_MOBILE_CONNECTED:
                        listener.mobileConnected(((Integer)m.getParam1()).intValue(),
                                                     ((Integer)m.getParam2()).intValue());
                        break;
                    case Proxy.ID_MOBILE_DISCONNECTED:
                        listener.mobileDisconnected(((Integer)m.getParam1()).intValue(),
                                                     ((Integer)m.getParam2()).intValue());
                        break;
				}
			}
		}
	}

    /**
     * A closed set of reset reasons: the constructor is private and the class final, so only these
     * five constants exist, each built from its display string through StringEnum.
     */
    final class ResetType extends StringEnum
    {
        private ResetType(String name) { super(name); }
        public static final ResetType HARD_RESET = new ResetType("Hard Reset");
        public static final ResetType SOFT_RESET = new ResetType("Soft Reset");
        public static final ResetType PRIMARY_SOCKET_CLOSED = new ResetType("Socket Closed");
        public static final ResetType IPV4_STACK_FAILURE_ON_DUAL_PHONE = new ResetType("IPv4 stack failure on DUAL phone");
        public static final ResetType IPV6_STACK_FAILURE_ON_DUAL_PHONE = new ResetType("IPv6 stack failure on DUAL phone");
    }

    /**
     * Three forwarding kinds, closed to further instances in the same way as ResetType.
     */
    final class CallForwardType extends StringEnum
    {
        private CallForwardType(String name) { super (name); }
        public static final CallForwardType CALL_FORWARD_ALL = new CallForwardType("CF_ALL");
        public static final CallForwardType CALL_FORWARD_BUSY = new CallForwardType("CF_BUSY");
        public static final CallForwardType CALL_FORWARD_NO_ANSWER = new CallForwardType("CF_NO_ANS");
    }

	/**
	 * Every incoming message's family is checked against 0x10b before any cast. createProxy
	 * returns a Proxy that feeds the given sink.
	 */
	final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID() { return 0x10b; }
		public InterfaceProxy createProxy(MessageSink sink) { return new Proxy(sink); }
	};

	void subscribe(ManagementListenerIF listener);
	void unsubscribe(ManagementListenerIF listener);
	void inService();
    void inService(int numConfiguredLines, int maxMediaChannels);
	void outOfService();
	void resetRequest(ResetType type);
    void newLineNotify(int lineNumber, int numberOfRings, String ZGHlabel,
                       String displayName, String displayNumber, boolean voiceMessage,
                       boolean ringable, boolean canTransfer, boolean callForwardRules,
                       boolean callMerge, int ringerGain);
    void updateLineNotify(int lineNumber, int numberOfRings, String ZGHlabel,
                            String displayName, String displayNumber, int ringerGain);
    void changeLineNotify(int lineNumber, boolean callForwardRules);
	void removeLineNotify(int lineNumber);
    void newSpeedNotify(int lineNumber, int numOfSpeedDials, String xmlAddressXsiUrl,
                        String xmlNameXsiUrl, int validExpirationRate);
    /**
     * Values arrive by position: slots 4 and 5 hold the Proxy's redirectAddress and recallAddress,
     * and slot 7 holds its autoAnswerId.
     */
    void newFeatureStatNotify(int featureNumber, int numElems, String xmlNameXsiUrl, int redirectAddress,
                              int redirectAddressLength, State state, int autoAnswerXsiUrl,
                              int dialingAddress, int mappedLineNumber);
    void newLocalFeatureNotify(int lineNumber, int numElems, int redirectAddress,
                                              State state);
    void newUriStatNotify(int maximumMessageCapacity, int maxUrisUsed, String xmlNameXsiUrl, String displayUri);
    void lineForwardNotify(int line, CallForwardType type, String xml);
    void lineMessageNotify(int line, int newVmCount, int oldVmCount);
	void remoteInUseBusy(boolean remoteInUseBusy);
	void callControlProtocol(String name, String ccp);
	void supportsAbbreviatedDial(boolean supportsAbbreviatedDial);
	void supportsUnicode(boolean supportsUnicode);
	void useSpeakerConfiguration(boolean use);
    void mobileConnected(int id, int province);
    void mobileDisconnected(int id, int province);
    void mobileBatteryStatus(int batteryStrength, int chargeType, int batteryLevel);
    void mobileSignalStatus(int signalBars, int rssi, int signalStrength);
    void mobileServiceStatus(int inService, int section, boolean roaming);
}
