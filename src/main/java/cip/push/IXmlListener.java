/*
 * Declares the notification that an XML document was pushed for a pending element. Proxy wraps
 * xmlPushed into a ParamMessage of the XML-listener family, and Dispatcher casts the two
 * parameters back and calls the real listener. Source lets an event source add and remove these
 * listeners.
 */
package cip.push;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.xml.XmlDocument;

public interface IXmlListener extends Interface {
	public abstract void xmlPushed(XmlDocument xml, PendingElement pendingelement);

	public static final MessageFamily FAMILY = new MessageFamily(){
		public short getID() {
			return PackageConstants.MESSAGE_FAMILY_XML_LISTENER;
		}

		public InterfaceProxy createProxy(MessageSink sink) {
			return new Proxy(sink);
		}

	};

	final static class Dispatcher implements MessageSink {
		private final IXmlListener listener;

		public Dispatcher(IXmlListener listener) {
			this.listener = listener;
		}

		public void sinkMessage(Message m) {
			sinkMessage(listener, m);
		}

		public static void sinkMessage(IXmlListener listener, Message m) {
			// Other families, and IDs other than 1, are ignored.
			if (m.getFamily().getID() == FAMILY.getID()) {
				ParamMessage pm = (ParamMessage) m;
				switch (m.getID()) {
					case Proxy.ID_XML_PUSHED_EVENT:
						listener.xmlPushed((cip.xml.XmlDocument) pm.getParam1(), (PendingElement) pm.getParam2());
						break;
				}
			}
		}


	}

	final static class Proxy extends InterfaceProxy implements IXmlListener {
		private final static short ID_XML_PUSHED_EVENT = 1;

		public Proxy(MessageSink sink) {
			super(sink);
		}

		public void xmlPushed(cip.xml.XmlDocument xml, PendingElement pe) {
			// The document goes in the first slot and the element in the second, the order
			// Dispatcher casts them in.
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_XML_PUSHED_EVENT, xml, pe));
		}

	}

	public static interface Source extends EventSource {
		public abstract void addListener(IXmlListener uriListener);

		public abstract void removeListener(IXmlListener uriListener);
	}
}
