/*
 * Declares the push service contract and the message-queue plumbing behind it. Proxy turns each
 * call into a ParamMessage of the push family with a per-method ID and hands it to a sink.
 * Dispatcher unpacks those messages on the receiving side and calls the same method on a real
 * IPush. FAMILY ties the two together by ID and creates proxies for a given sink.
 */
package cip.push;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IPush extends Interface {
	public abstract void pushRequest(PushElement pushElement);

	public abstract void updatePendingElement(PendingElement pendingelement, String uri, int code, String s);

	public static final MessageFamily FAMILY = new MessageFamily() {
		public short getID() {
			return PackageConstants.MESSAGE_FAMILY_PUSH;
		}

		public InterfaceProxy createProxy(MessageSink sink) {
			return new Proxy(sink);
		}
	};

	final static class Dispatcher implements MessageSink {
		private final IPush listener;

		public Dispatcher(IPush listener) {
			this.listener = listener;
		}

		public void sinkMessage(Message m) {
			sinkMessage(listener, m);
		}

		public static void sinkMessage(IPush listener, Message m) {
			// Messages of other families are dropped without a call, and so are unknown IDs within
			// this family.
			if (m.getFamily().getID() == FAMILY.getID()) {
				ParamMessage pm = (ParamMessage) m;

				switch (m.getID()) {
					case Proxy.ID_PUSH_REQUEST:
						PushElement e1 = (PushElement) pm.getParam1();
						listener.pushRequest(e1);
						break;
					case Proxy.ID_PUSH_UPDATE:
						PendingElement e2 = (PendingElement) pm.getParam1();
						String s1 = (String) pm.getParam2();
						// The code crosses the queue boxed as an Integer in the third slot,
						// matching how Proxy packs it.
						int i1 = ((Integer) pm.getParam3()).intValue();
						String s2 = (String) pm.getParam4();

						listener.updatePendingElement(e2, s1, i1, s2);
						break;


				}
			}
		}


	}

	final static class Proxy extends InterfaceProxy implements IPush {
		/**
		 * These IDs are unique only within this family. Dispatcher's switch depends on them
		 * staying in step with the Proxy methods.
		 */
		private final static short ID_PUSH_REQUEST = 1;
		private final static short ID_PUSH_UPDATE = 2;

		public Proxy(MessageSink sink) {
			super(sink);
		}

		public void pushRequest(PushElement e) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PUSH_REQUEST, e));
		}

		public void updatePendingElement(PendingElement e1, String s1, int i1, String s2) {
			// Parameter order here (element, uri, code, message) must match the casts in
			// Dispatcher.
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PUSH_UPDATE, e1, s1, new Integer(i1), s2));
		}
	}
}
