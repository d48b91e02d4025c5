/*
 * Carries line events as messages. The Proxy implements ILineListener by packing each call's
 * arguments into a ParamMessage. The message is tagged with this interface's family and a short
 * method ID, then handed to the Proxy's sink. The Dispatcher is itself a sink: it unpacks such a
 * message and makes the same call on a real ILineListener. Primitive arguments travel boxed and
 * are unboxed on the far side, so for every ID the slot order written by the Proxy must match the
 * slot order read by the Dispatcher. CallOrderArray wraps an Integer array and compares it element
 * by element.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.FeatureManager;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ILineListener extends Interface, FeatureManager
{
	/**
	 * Sender side: each method only builds a message and gives it to getSink(), and none of them
	 * calls a listener directly.
	 */
	final class Proxy extends InterfaceProxy implements ILineListener
	{
		public Proxy(MessageSink sink) { super(sink); }

		public void callCreated(CallNumberHandle n, ICall call)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_CREATED, n, call));
		}

		public void callDisposed(CallNumberHandle n)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_DISPOSED, n));
		}

		public void callBegin(CallNumberHandle n)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_BEGIN, n));
		}

		public void callEnd(CallNumberHandle n, int status, boolean error)
		{
			// Example: callEnd(n, 3, true) becomes a message with ID 4 and slots n, 3 and true.
			// The Dispatcher's ID 4 case unboxes them back into callEnd(n, 3, true).
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_END, n, new Integer(status), new Boolean(error)));
		}

		public void activate(boolean haveFocus, int status, long lineWeight)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ACTIVATE, new Boolean(haveFocus), new Integer(status), new Long(lineWeight)));
		}

		public void deactivate()
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DEACTIVATE));
		}

		public void alternate(int status, long weight)
		{
			// Slot 1 holds a fixed false so that status and weight sit in slots 2 and 3, where
			// activate puts them. The Dispatcher's alternate case reads only those two slots.
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ALTERNATE, new Boolean(false), new Integer(status), new Long(weight)));
		}

		public void setLineWeight(int status, long weight)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_LINEWEIGHT, new Integer(status), new Long(weight)));
		}

		public void callOrder(CallOrderArray callOrder, boolean activated)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_ORDER, callOrder, new Boolean(activated)));
		}

		public void featureChanged(Feature f)
		{
			// Posts what f.copy() returns rather than f itself, so the listener receives that
			// object and not the caller's reference.
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_FEATURE_CHANGED, f.copy()));
		}

		public void crossLineFeature(boolean enable, int num)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CROSSLINE_FEATURE, new Boolean(enable), new Integer(num)));
		}

		public void notifyInFocusAppName(String appName)
		{
			// new String(appName) throws NullPointerException for a null name, so no message is
			// sent in that case.
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_APP_NAME, new String(appName)));
		}

		/**
		 * These IDs only have meaning within FAMILY. Each one must match its case in the
		 * Dispatcher, and a new method needs a value not yet used here.
		 */
		private static final short ID_CALL_CREATED = 1;
		private static final short ID_CALL_DISPOSED = 2;
		private static final short ID_CALL_BEGIN = 3;
		private static final short ID_CALL_END = 4;
		private static final short ID_ACTIVATE = 5;
		private static final short ID_DEACTIVATE = 6;
		private static final short ID_ALTERNATE = 7;
		private static final short ID_CALL_ORDER = 8;
		private static final short ID_FEATURE_CHANGED = 9;
		private static final short ID_CROSSLINE_FEATURE = 10;
		private static final short ID_SET_LINEWEIGHT = 11;
		private static final short ID_NOTIFY_APP_NAME = 12;
	}

	final class Dispatcher implements MessageSink
	{
		private final ILineListener listener;

		public Dispatcher(ILineListener listener) { this.listener = listener; }

		public void sinkMessage(Message msg) { sinkMessage(listener, msg); }

		/**
		 * Messages of another family are ignored, and within this family an ID with no case does
		 * nothing. A same-family message that is not a ParamMessage fails the cast. A null slot
		 * where a boxed primitive is expected fails on unboxing.
		 */
		private static void sinkMessage(ILineListener listener, Message msg)
		{
			if(msg.getFamily().getID() == FAMILY.getID())
			{
				ParamMessage m = (ParamMessage)msg;

				switch(msg.getID())
				{
					case Proxy.ID_CALL_CREATED:
						listener.callCreated((CallNumberHandle)m.getParam1(), (ICall)m.getParam2());
						break;

					case Proxy.ID_CALL_DISPOSED:
						listener.callDisposed((CallNumberHandle)m.getParam1());
						break;

					case Proxy.ID_CALL_BEGIN:
						listener.callBegin((CallNumberHandle)m.getParam1());
						break;

					case Proxy.ID_CALL_END:
						listener.callEnd((CallNumberHandle)m.getParam1(), ((Integer)m.getParam2()).intValue(), ((Boolean)m.getParam3()).booleanValue());
						break;

					case Proxy.ID_ACTIVATE:
						listener.activate(((Boolean)m.getParam1()).booleanValue(),
										  ((Integer)m.getParam2()).intValue(),
										  ((Long)m.getParam3()).longValue());
						break;

					case Proxy.ID_DEACTIVATE:
						listener.deactivate();
						break;

					case Proxy.ID_ALTERNATE:
						listener.alternate(((Integer)m.getParam2()).intValue(), ((Long)m.getParam3()).longValue());
						break;

					case Proxy.ID_SET_LINEWEIGHT:
						listener.setLineWeight(((Integer)m.getParam1()).intValue(), ((Long)m.getParam2()).longValue());
						break;

					case Proxy.ID_CALL_ORDER:
						listener.callOrder((CallOrderArray)m.getParam1(), ((Boolean)m.getParam2()).booleanValue());
						break;

					case Proxy.ID_FEATURE_CHANGED:
						listener.featureChanged((Feature)m.getParam1());
						break;

					case Proxy.ID_CROSSLINE_FEATURE:
						listener.crossLineFeature(((Boolean)m.getParam1()).booleanValue(), ((Integer)m.getParam2()).intValue());
						break;

					case Proxy.ID_NOTIFY_APP_NAME:
						listener.notifyInFocusAppName((String)m.getParam1());
						break;
				}
			}
		}
		
	}

	void callCreated(CallNumberHandle n, ICall call);
	void callDisposed(CallNumberHandle n);
	void callBegin(CallNumberHandle n);
	void callEnd(CallNumberHandle n, int status, boolean error);
	void callOrder(CallOrderArray callOrder, boolean activated);
	void activate(boolean haveFocus, int status, long lineWeight);
	void deactivate();
	void alternate(int status, long weight);
	void setLineWeight(int status, long weight);
	void featureChanged(Feature f);
	void crossLineFeature(boolean enable, int num);
	void notifyInFocusAppName(String appName);

	/**
	 * The constructor is package-private and keeps the array as given, so later writes to that
	 * array show through this object.
	 */
	public final class CallOrderArray
	{
		public final Integer[] callOrderArray;

		CallOrderArray(Integer[] cor)
		{
			this.callOrderArray = cor;
		}

		/**
		 * Equal only to another CallOrderArray of the same length whose elements match pairwise by
		 * Integer.equals; null or any other type gives false. Example: [1,2] equals [1,2] but not
		 * [2,1] or [1,2,3]. A null element in this array throws NullPointerException.
		 */
		public boolean equals(Object o)
		{
			if(o instanceof CallOrderArray)
			{
				Integer[] cor = ((CallOrderArray)o).callOrderArray;
				if(callOrderArray.length == cor.length)
				{
					for(int i = 0; i < callOrderArray.length; i++)
					{
						if(!callOrderArray[i].equals(cor[i])) return false;
					}
					return true;
				}
			}
			return false;
		}

		/**
		 * Same pairwise test as equals, but against a raw array, and it returns false for a null
		 * array instead of throwing.
		 */
		public boolean compares(Integer[] cor)
		{
			if(cor == null) return false;
			if(callOrderArray.length == cor.length)
			{
				for(int i = 0; i < callOrderArray.length; i++)
				{
					if(!callOrderArray[i].equals(cor[i])) return false;
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * The Dispatcher compares each message's family ID with 0x106 before decoding it. createProxy
	 * builds a Proxy that feeds the given sink.
	 */
	final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID() { return 0x106; }
		public InterfaceProxy createProxy(MessageSink sink) { return new Proxy(sink); }
	};
}
