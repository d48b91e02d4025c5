/*
 * Declares the notification that a URI has fired for a pending element, in two forms, one of which
 * also carries an int code. It also holds the queue plumbing: Proxy packs each call into a
 * ParamMessage of the URI-listener family, and Dispatcher unpacks it and calls the matching
 * overload on a real listener. Source lets a component that raises these events register and
 * remove listeners.
 */
package cip.push;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IUriListener extends Interface {
	public abstract void uriFired(String uri, PendingElement pendingelement);
	public abstract void uriFired(String uri, int code, PendingElement pendingelement);

	public static final MessageFamily FAMILY = new MessageFamily(){
		public short getID() {
			return PackageConstants.MESSAGE_FAMILY_URI_LISTENER;
		}

		public InterfaceProxy createProxy(MessageSink sink) {
			return new Proxy(sink);
		}

	};

	final static class Dispatcher implements MessageSink {
		private final IUriListener listener;

		public Dispatcher(IUriListener listener) {
			this.listener = listener;
		}

		public void sinkMessage(Message m) {
			sinkMessage(listener, m);
		}

		public static void sinkMessage(IUriListener listener, Message m) {
			if (m.getFamily().getID() == FAMILY.getID()) {
				ParamMessage pm = (ParamMessage) m;
				// Both IDs put the URI first and the element second, so these are read before the
				// switch. Only the coded form adds an Integer in the third slot.
				String uri = (String) pm.getParam1();
				PendingElement e = (PendingElement) pm.getParam2();

				// An unknown ID falls through the switch without calling the listener.
				switch (m.getID()) {
					case Proxy.ID_URI_FIRED_EVENT:
						listener.uriFired(uri , e);
						break;
					case Proxy.ID_URI_FIRED2_EVENT:
						int i1 = ((Integer) pm.getParam3()).intValue();
						listener.uriFired(uri , i1, e);
						break;
				}
			}
		}


	}

	final static class Proxy extends InterfaceProxy implements IUriListener {
		private final static short ID_URI_FIRED_EVENT = 1;
		private final static short ID_URI_FIRED2_EVENT = 2;
		
		

		public Proxy(MessageSink sink) {
			super(sink);
		}

		public void uriFired(String uri, PendingElement e) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_URI_FIRED_EVENT, uri, e));
		}

		public void uriFired(String uri, int code, PendingElement e) {
			// Packs uri, element, then code, which differs from the method's parameter order but
			// matches the slots Dispatcher reads.
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_URI_FIRED2_EVENT, uri, e, new Integer(code)));
			
		}

	}

	public static interface Source extends EventSource {
		public abstract void addListener(IUriListener uriListener);

		public abstract void removeListener(IUriListener uriListener);

	}
}
