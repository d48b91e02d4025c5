/*
 * Carries the ICallAgentListener callbacks as messages of family 258. ICallAgentListener.Proxy
 * turns each call into a ParamMessage of up to six parameters, boxing ints as Integer and booleans
 * as Boolean, and passes it to its MessageSink. ICallAgentListener.Dispatcher receives such
 * messages and makes the matching call on a real listener, unboxing each parameter by position.
 * The 24 IDs in Proxy tie each method to one switch case, so adding a callback needs a new ID, a
 * Proxy method and a Dispatcher case, all with the same parameter order.
 */
package cip.callagent;

import cip.app.Feature;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ICallAgentListener extends Interface
{
	static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID() { return 258; }
		public InterfaceProxy createProxy(MessageSink messageSink)
		{ return new Proxy(messageSink); }
	};

	void available();
	void unavailable();
	void createLine(int line, LineFeature attr, Feature primaryFeature, ILine lineIfc);
	void disposeLine(LineFeature attr);
	void setLineFeature(LineFeature attr);
	void createSpeed(int line, SpeedDialFeature attr);
	void disposeSpeed(SpeedDialFeature attr);
	void setSpeedFeature(SpeedDialFeature attr);
	void createDynamicFeature(int line, Feature attr);
	void disposeDynamicFeature(Feature attr);
	void setDynamicFeature(Feature attr);
	void selectFeatureSet(Feature[] features);
	void statusDisplay(String text);
	void notifyDisplay(String text, int line);
	void notifyDisplay(String text, int line, int timeout);
	void notifyDisplay(String text, int line, int timeout, int max);
	void notifyClear(int line);
	void activate(boolean displayOnly);
	void mobileConnected(int connType, int authMethod);
	void mobileDisconnected(int connType, int reason);
	void updateLineDn(int state, int line, String dn, String mailbox, String dispDn, int flags);
	void mobileBatteryStatus(int connType, int isExternal, int batLevel);
	void mobileSignalStatus(int connType, int cellId, int signalLevel);
	void mobileServiceStatus(int connType, int status, boolean home);

	/**
	 * Dispatcher holds the real listener and is installed as a MessageSink. Its instance
	 * sinkMessage just hands that listener to the static decoder below.
	 */
	final class Dispatcher implements MessageSink
	{
		private final ICallAgentListener listener;

		public Dispatcher(ICallAgentListener listener)
		{ this.listener = listener; }

		public void sinkMessage(Message message)
		{ Dispatcher.sinkMessage(listener, message); }

		private static void sinkMessage(ICallAgentListener listener, Message message)
		{
			// A message of another family is ignored, and an unknown ID falls through the switch
			// with no effect. A message of this family that is not a ParamMessage fails the cast.
			if (message.getFamily().getID() != FAMILY.getID()) return;
			ParamMessage paramMessage = (ParamMessage)message;
			switch (message.getID())
			{
				case Proxy.ID_AVAILABLE:
					// ID_AVAILABLE and ID_UNAVAILABLE carry no parameters, so nothing is read from
					// paramMessage.
					listener.available();
					break;
				case Proxy.ID_UNAVAILABLE:
					listener.unavailable();
					break;
				case Proxy.ID_CREATE_LINE:
					// createLine is the only case with four object parameters: the line number
					// boxed as an Integer, the LineFeature, the primary Feature and the ILine,
					// read in that order.
					listener.createLine(((Integer)paramMessage.getParam1()).intValue(), (LineFeature)paramMessage.getParam2(), (Feature)paramMessage.getParam3(), (ILine)paramMessage.getParam4());
					break;
				case Proxy.ID_DISPOSE_LINE:
					listener.disposeLine((LineFeature)paramMessage.getParam1());
					break;
				case Proxy.ID_SET_LINE_FEATURE:
					listener.setLineFeature((LineFeature)paramMessage.getParam1());
					break;
				case Proxy.ID_CREATE_SPEED:
					listener.createSpeed(((Integer)paramMessage.getParam1()).intValue(), (SpeedDialFeature)paramMessage.getParam2());
					break;
				case Proxy.ID_DISPOSE_SPEED:
					listener.disposeSpeed((SpeedDialFeature)paramMessage.getParam1());
					break;
				case Proxy.ID_SET_SPEED_FEATURE:
					listener.setSpeedFeature((SpeedDialFeature)paramMessage.getParam1());
					break;
				case Proxy.ID_CREATE_DYNAMIC:
					listener.createDynamicFeature(((Integer)paramMessage.getParam1()).intValue(), (Feature)paramMessage.getParam2());
					break;
				case Proxy.ID_DISPOSE_DYNAMIC:
					listener.disposeDynamicFeature((Feature)paramMessage.getParam1());
					break;
				case Proxy.ID_SET_DYNAMIC_FEATURE:
					listener.setDynamicFeature((Feature)paramMessage.getParam1());
					break;
				case Proxy.ID_FEATURE_SELECT:
					listener.selectFeatureSet((Feature[])paramMessage.getParam1());
					break;
				case Proxy.ID_DISPLAY_STATUS:
					listener.statusDisplay((String)paramMessage.getParam1());
					break;
				// The three notifyDisplay overloads are told apart only by ID. Two arguments
				// arrive under 14, three under 16 and four under 18, and each case reads exactly
				// as many parameters as its overload takes.
				case Proxy.ID_NOTIFY_DISPLAY:
					listener.notifyDisplay((String)paramMessage.getParam1(), ((Integer)paramMessage.getParam2()).intValue());
					break;
				case Proxy.ID_NOTIFY_CLEAR:
					listener.notifyClear(((Integer)paramMessage.getParam1()).intValue());
					break;
				case Proxy.ID_NOTIFY_DISPLAY_TIMED:
					listener.notifyDisplay((String)paramMessage.getParam1(), ((Integer)paramMessage.getParam2()).intValue(), ((Integer)paramMessage.getParam3()).intValue());
					break;
				case Proxy.ID_ACTIVATE:
					// activate and mobileServiceStatus are the only cases that unbox a Boolean,
					// and every other primitive arrives as an Integer.
					listener.activate(((Boolean)paramMessage.getParam1()).booleanValue());
					break;
				case Proxy.ID_NOTIFY_DISPLAY_TIMED_PROGRESS:
					listener.notifyDisplay((String)paramMessage.getParam1(), ((Integer)paramMessage.getParam2()).intValue(), ((Integer)paramMessage.getParam3()).intValue(), ((Integer)paramMessage.getParam4()).intValue());
					break;
				case Proxy.ID_MOBILE_CONNECTED:
					listener.mobileConnected(((Integer)paramMessage.getParam1()).intValue(), ((Integer)paramMessage.getParam2()).intValue());
					break;
				case Proxy.ID_MOBILE_DISCONNECTED:
					listener.mobileDisconnected(((Integer)paramMessage.getParam1()).intValue(), ((Integer)paramMessage.getParam2()).intValue());
					break;
				case Proxy.ID_MOBILE_BATTERY:
					listener.mobileBatteryStatus(((Integer)paramMessage.getParam1()).intValue(), ((Integer)paramMessage.getParam2()).intValue(), ((Integer)paramMessage.getParam3()).intValue());
					break;
				case Proxy.ID_MOBILE_SIGNAL:
					listener.mobileSignalStatus(((Integer)paramMessage.getParam1()).intValue(), ((Integer)paramMessage.getParam2()).intValue(), ((Integer)paramMessage.getParam3()).intValue());
					break;
				case Proxy.ID_MOBILE_SERVICE:
					listener.mobileServiceStatus(((Integer)paramMessage.getParam1()).intValue(), ((Integer)paramMessage.getParam2()).intValue(), ((Boolean)paramMessage.getParam3()).booleanValue());
					break;
				case Proxy.ID_UPDATE_DN:
					// updateLineDn reads six parameters by position: state, line, three strings
					// and a final int. Each string goes through toString, which returns the same
					// text.
					listener.updateLineDn(((Integer)paramMessage.getParam1()).intValue(), ((Integer)paramMessage.getParam2()).intValue(), ((String)paramMessage.getParam3()).toString(), ((String)paramMessage.getParam4()).toString(), ((String)paramMessage.getParam5()).toString(), ((Integer)paramMessage.getParam6()).intValue());
					break;
			}
		}
	}

	final class Proxy extends InterfaceProxy implements ICallAgentListener
	{
		/**
		 * IDs count from 1 within this family, and each ID appears in exactly one Dispatcher case.
		 * Both sides read these same constants, so a renumbered ID stays matched on both ends.
		 */
		private static final short ID_AVAILABLE = 1;
		private static final short ID_UNAVAILABLE = 2;
		private static final short ID_CREATE_LINE = 3;
		private static final short ID_DISPOSE_LINE = 4;
		private static final short ID_SET_LINE_FEATURE = 5;
		private static final short ID_CREATE_SPEED = 6;
		private static final short ID_DISPOSE_SPEED = 7;
		private static final short ID_SET_SPEED_FEATURE = 8;
		private static final short ID_CREATE_DYNAMIC = 9;
		private static final short ID_DISPOSE_DYNAMIC = 10;
		private static final short ID_SET_DYNAMIC_FEATURE = 11;
		private static final short ID_FEATURE_SELECT = 12;
		private static final short ID_DISPLAY_STATUS = 13;
		private static final short ID_NOTIFY_DISPLAY = 14;
		private static final short ID_NOTIFY_CLEAR = 15;
		private static final short ID_NOTIFY_DISPLAY_TIMED = 16;
		private static final short ID_ACTIVATE = 17;
		private static final short ID_NOTIFY_DISPLAY_TIMED_PROGRESS = 18;
		private static final short ID_MOBILE_CONNECTED = 19;
		private static final short ID_MOBILE_DISCONNECTED = 20;
		private static final short ID_MOBILE_BATTERY = 21;
		private static final short ID_MOBILE_SIGNAL = 22;
		private static final short ID_MOBILE_SERVICE = 23;
		private static final short ID_UPDATE_DN = 24;

		public Proxy(MessageSink messageSink)
		{ super(messageSink); }

		/**
		 * available and unavailable send a bare message holding only the family, the sender and
		 * the ID.
		 */
		public void available()
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_AVAILABLE)); }

		public void unavailable()
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNAVAILABLE)); }

		/**
		 * Only createLine sends the result of attr.copy() rather than the caller's object, while
		 * the dispose and set methods pass attr as it is. A null attr throws NullPointerException
		 * before any message is sent, and lifc reaches the Dispatcher as the fourth parameter.
		 */
		public void createLine(int line, LineFeature attr, Feature primaryFeature, ILine lifc)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CREATE_LINE, new Integer(line), attr.copy(), primaryFeature, lifc)); }

		public void disposeLine(LineFeature attr)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DISPOSE_LINE, attr)); }

		public void setLineFeature(LineFeature attr)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_LINE_FEATURE, attr)); }

		/**
		 * The line number comes before the feature, as the Dispatcher's ID_CREATE_SPEED case
		 * expects.
		 */
		public void createSpeed(int line, SpeedDialFeature attr)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CREATE_SPEED, new Integer(line), attr)); }

		public void disposeSpeed(SpeedDialFeature attr)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DISPOSE_SPEED, attr)); }

		public void setSpeedFeature(SpeedDialFeature attr)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_SPEED_FEATURE, attr)); }

		public void createDynamicFeature(int line, Feature attr)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CREATE_DYNAMIC, new Integer(line), attr)); }

		public void disposeDynamicFeature(Feature attr)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DISPOSE_DYNAMIC, attr)); }

		public void setDynamicFeature(Feature attr)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_DYNAMIC_FEATURE, attr)); }

		public void selectFeatureSet(Feature[] features)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_FEATURE_SELECT, features)); }

		public void statusDisplay(String text)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DISPLAY_STATUS, text)); }

		/**
		 * The order of these methods does not match the ID order. Only the ID passed decides which
		 * Dispatcher case, and so which overload, runs on the other side.
		 */
		public void notifyDisplay(String text, int line, int timeout)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY_TIMED, text, new Integer(line), new Integer(timeout))); }

		public void notifyDisplay(String text, int line, int timeout, int max)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY_TIMED_PROGRESS, text, new Integer(line), new Integer(timeout), new Integer(max))); }

		public void notifyDisplay(String text, int line)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY, text, new Integer(line))); }

		/**
		 * notifyClear carries only the line number, boxed as the first parameter.
		 */
		public void notifyClear(int line)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_CLEAR, new Integer(line))); }

		/**
		 * The boolean is boxed as a Boolean to match the booleanValue() unboxing in the
		 * ID_ACTIVATE case.
		 */
		public void activate(boolean displayOnly)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ACTIVATE, new Boolean(displayOnly))); }

		/**
		 * The mobile status methods box each int in argument order, and the Dispatcher reads them
		 * back by the same positions, so the first parameter is always connType.
		 */
		public void mobileConnected(int connType, int authMethod)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_CONNECTED, new Integer(connType), new Integer(authMethod))); }

		public void mobileDisconnected(int connType, int reason)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_DISCONNECTED, new Integer(connType), new Integer(reason))); }

		public void mobileBatteryStatus(int connType, int isExternal, int batLevel)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_BATTERY, new Integer(connType), new Integer(isExternal), new Integer(batLevel))); }

		public void mobileSignalStatus(int connType, int cellId, int signalLevel)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_SIGNAL, new Integer(connType), new Integer(cellId), new Integer(signalLevel))); }

		public void mobileServiceStatus(int connType, int status, boolean home)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_SERVICE, new Integer(connType), new Integer(status), new Boolean(home))); }

		/**
		 * Each string is wrapped with new String, so a null dn, mailbox or dispName throws
		 * NullPointerException here and no message is sent. The six values go as parameters one to
		 * six, which the Dispatcher reads in order as state, line, dn, mailbox, display string and
		 * flags.
		 */
		public void updateLineDn(int state, int line, String dn, String mailbox, String dispName, int directPickup)
		{ getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_DN, new Integer(state), new Integer(line), new String(dn), new String(mailbox), new String(dispName), new Integer(directPickup))); }
	}
}
