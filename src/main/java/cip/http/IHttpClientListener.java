/*
 * Declares the callbacks that carry results of HTTP client requests as messages of family 1025.
 * Proxy wraps each callback and its argument into a ParamMessage with its ID. On the receiving
 * side, Dispatcher matches the family, switches on the ID and calls the listener; unknown IDs are
 * dropped without a trace.
 */
package cip.http;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The listener for the responses to the HTTP requests submitted by IHttp.
 */
public interface IHttpClientListener extends Interface {

	/**
	    The Dispatcher class exists so that interface proxies can be used by an outside component.
	 */

	final class Dispatcher implements MessageSink {
		private final IHttpClientListener interfaceObject;
		public Dispatcher(IHttpClientListener interfaceObject) {
			this.interfaceObject = interfaceObject;
		}
		public void sinkMessage(Message message) {
			sinkMessage(this.interfaceObject, message);
		}
		/**
		 * Static, so an existing message handler can route messages to a listener directly;
		 * messages of other families are ignored.
		 */
		public static void sinkMessage(IHttpClientListener listener, Message message) {
			if (message.getFamily().getID() == FAMILY.getID()) {
				ParamMessage msg = (ParamMessage) message;
				switch (message.getID()) {
				case Proxy.ID_HTTP_FAILED:
					listener.httpFailed(((Integer)msg.getParam1()).intValue());
					break;
				case Proxy.ID_HTTP_RSP:
					listener.httpRsp((HttpClientResponse)msg.getParam1());
					break;
				case Proxy.ID_HTTP_REFRESH:
					// Refresh carries no parameters, so nothing is read from the message.
					listener.httpRefresh();
					break;
				case Proxy.ID_HTTP_AUTH:
					listener.httpAuth((HttpClientResponse)msg.getParam1());
					break;
				default:
					break;
				}
			}
		}
	}

	public static final MessageFamily FAMILY = new MessageFamily() {
		private static final short ID_FAMILY = 1025;
		public short getID() {
			return ID_FAMILY;
		}
		public InterfaceProxy createProxy(MessageSink sink) {
			return new Proxy(sink);
		}
	};
	
	/**
	 * Nested class Proxy implements a generic proxy class that can
	 * be used to implement an Interface over message passing.
	 */
	final class Proxy extends InterfaceProxy implements IHttpClientListener {
		
		/**
		 * IDs start at 0 and only need to be unique within family 1025; Dispatcher switches on
		 * these same constants.
		 */
		private static final short ID_HTTP_FAILED = 0;
		private static final short ID_HTTP_RSP = 1;
		private static final short ID_HTTP_REFRESH = 2;
		private static final short ID_HTTP_AUTH = 3;

		public Proxy(MessageSink sink) {
			super(sink);
		}

		public void httpFailed(int reason) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_FAILED, new Integer(reason)));
		}

		public void httpRsp(HttpClientResponse httpRsp) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_RSP, httpRsp));
		}

		public void httpAuth(HttpClientResponse httpRsp) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_AUTH, httpRsp));
		}

		public void httpRefresh() {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_HTTP_REFRESH));
		}
		
	}

	public void 			httpFailed(int data);

	public void 			httpRsp(HttpClientResponse rsp);

	public void 			httpAuth(HttpClientResponse rsp);

	public void 			httpRefresh();

}
