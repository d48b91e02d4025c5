/*
 * Carries four app lifecycle calls (launch, register, unregister, close) across a message sink. A
 * Proxy implements the listener: it packs each call into a ParamMessage taken from a pool, tags it
 * with FAMILY and an event id, and hands it to its sink. A Dispatcher wraps the real listener,
 * unpacks messages of the same family, calls the matching method, and releases the message in a
 * finally block. FAMILY's createProxy builds a Proxy, passing 16 and 64 as the pool sizes. A call
 * made while the pool is empty is traced at INFO and dropped, not queued.
 */
package cip.app;

import cip.logger.Level;
import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.ObjectPool;

public interface ISLAppsListener extends Interface
{
	void appLaunch (String idleAppKey, int idleAppPriority, Object data);
	void appRegister (String name, Feature f);
	void appUnregister (String name);
	void appClose(String name);

	final MessageFamily FAMILY  = new MessageFamily() {
		private static final int DEFAULT_MSG_POOL_SIZE = 16;
		private static final int EXPAND_MSG_POOL_SIZE = 64;

		// The Dispatcher compares this id against each incoming message's family to decide whether
		// to handle it.
		public short getID() { return 3085; }

		public InterfaceProxy createProxy( MessageSink messageSink) {
			return new Proxy (messageSink, DEFAULT_MSG_POOL_SIZE, EXPAND_MSG_POOL_SIZE);
		}
	} ;

	interface Source
	extends EventSource
	{	void addListener   (ISLAppsListener listener);
		void removeListener(ISLAppsListener listener);
	}

	final class Dispatcher
	implements MessageSink {

		private final ISLAppsListener listener;

		public Dispatcher( ISLAppsListener listener) {
			this.listener = listener;
		}

		/**
		 * An exception from the listener is only traced and is not rethrown. Because release()
		 * sits in finally, the message is released whether or not the listener throws.
		 */
		public void sinkMessage( Message message) {
			try {
				sinkMessage(listener, message);
			}
			catch (Exception e) {
				if (TraceDefaults.checkLevel (Level.ERROR))
				TraceDefaults.traceInterface.printStackTrace( e);
			}
			finally {
				message.release();
			}
		}

		private static void sinkMessage(
			ISLAppsListener listener,
			Message message) {
			// Messages of another family are ignored, and an unknown id falls through the switch
			// with no call made. Param 1 holds the app name for every event.
			if (message.getFamily().getID() == FAMILY.getID()) {
				ParamMessage pMsg = (ParamMessage)message;
				String name = (String)pMsg.getParam1();
				switch (message.getID ()) {
				case Proxy.ID_APPLAUNCH_EVENT:
					listener.appLaunch( name, ((Integer)pMsg.getParam2()).intValue(), pMsg.getParam3() );
					// Clears the launch data so the message no longer holds the caller's object
					// once it is released for reuse.
					pMsg.setParam (3, null);
					break;

				case Proxy.ID_APPREGISTER_EVENT:
					listener.appRegister( name, (Feature)pMsg.getParam2());
					// Clears the Feature for the same reason, before the message is released for
					// reuse.
					pMsg.setParam (2, null);
					break;

				case Proxy.ID_APPUNREGISTER_EVENT:
					listener.appUnregister( name);
					break;

				case Proxy.ID_APPCLOSE_EVENT:
					listener.appClose( name);
					break;
				}
			}
		}
	}

	final class Proxy
	extends InterfaceProxy
	implements ISLAppsListener
	{
		/**
		 * DEFAULT_MSG_POOL_SIZE here is Proxy's own constant (16), passed on as the pool size.
		 */
		public Proxy (MessageSink messageSink) {
			this (messageSink, DEFAULT_MSG_POOL_SIZE);
		}

		public Proxy (
			MessageSink messageSink,
			int poolSize) {
			super (messageSink);
			// Loads ParamMessage reflectively only on the first use and caches it in ClassLookup,
			// so later proxies reuse the same Class. The pool gets poolSize for both of its size
			// arguments.
			messagePool = new ObjectPool ("IG4AppsListener", ClassLookup.paramMessageClass == null ? (ClassLookup.paramMessageClass = ClassLookup.loadClass("cip.sys.ParamMessage")) : ClassLookup.paramMessageClass, poolSize, poolSize);
		}

		public Proxy (
			MessageSink messageSink,
			int poolSize,
			int maxPoolSize) {
			super (messageSink);
			messagePool = new ObjectPool ("IG4AppsListener", ClassLookup.paramMessageClass == null ? (ClassLookup.paramMessageClass = ClassLookup.loadClass("cip.sys.ParamMessage")) : ClassLookup.paramMessageClass, poolSize, maxPoolSize);
		}

		public void appLaunch(String idleAppKey, int idlePriority, Object feature) {
			sinkMessage (ID_APPLAUNCH_EVENT, idleAppKey, idlePriority, feature);
		}

		public void appRegister( String type, Feature feature) {
			sinkMessage (ID_APPREGISTER_EVENT, type, feature);
		}

		public void appUnregister( String type) {
			sinkMessage (ID_APPUNREGISTER_EVENT, type);
		}

		public void appClose(String type) {
			sinkMessage (ID_APPCLOSE_EVENT, type);
		}
		/**
		 * Launch variant: params 1 to 3 carry the name, the boxed priority and the launch data. If
		 * the pool has no free message, the event is traced at INFO and dropped.
		 */
		private void sinkMessage(
			short id,
			String appName,
			int idlePriority,
			Object feature) {
			if (messagePool.isEmpty())
			{
			if (TraceDefaults.checkLevel (Level.INFO))
				TraceDefaults.traceInterface.info (getClass().getName(), "?", "Can't process G4App right now: " + messagePool.toString());
				return;
			}

			ParamMessage message = (ParamMessage)messagePool.get();
			message.setFamily (FAMILY);
			message.setId (id);
			message.setSource (this);
			message.setParam (1, appName);
			// The priority is boxed because params are Objects; the Dispatcher unboxes it with
			// intValue, so 3 travels as Integer(3) and arrives as 3.
			message.setParam (2, new Integer (idlePriority));
			message.setParam (3, feature);
			getSink().sinkMessage( message);
		}
		
		/**
		 * Register variant: param 2 carries the Feature, and this method does not set param 3.
		 */
		private void sinkMessage(
			short id,
			String appName,
			Feature feature) {
			if (messagePool.isEmpty())
			{
			if (TraceDefaults.checkLevel (Level.INFO))
				TraceDefaults.traceInterface.info (getClass().getName(), "?", "Can't process G4App right now: " + messagePool.toString());
				return;
			}

			ParamMessage message = (ParamMessage)messagePool.get();
			message.setFamily (FAMILY);
			message.setId (id);
			message.setSource (this);
			message.setParam (1, appName);
			message.setParam (2, feature);
			
			getSink().sinkMessage( message);
		}

		/**
		 * Unregister and close carry only the app name, in param 1.
		 */
		private void sinkMessage(short id, String appName)
		{
			if (messagePool.isEmpty())
			{
				if (TraceDefaults.checkLevel (Level.INFO))
				TraceDefaults.traceInterface.info (getClass().getName(), "?", "Can't process G4App right now: " + messagePool.toString());
				return;
			}
			ParamMessage message = (ParamMessage)messagePool.get();
			message.setFamily (FAMILY);
			message.setId (id);
			message.setSource (this);
			message.setParam (1, appName);
			getSink().sinkMessage( message);
		}

		/**
		 * Disposes the message pool.
		 */
		public void dispose() {
			messagePool.dispose();
		}

		private final ObjectPool messagePool;

		/**
		 * These ids must stay in step with the case labels in the Dispatcher switch, which reads
		 * them through Proxy.
		 */
		private static final short ID_APPLAUNCH_EVENT = 1;
		private static final short ID_APPREGISTER_EVENT = 2;
		private static final short ID_APPUNREGISTER_EVENT = 3;
		private static final short ID_APPCLOSE_EVENT = 4;
		private static final int DEFAULT_MSG_POOL_SIZE = 16;
	}
}
