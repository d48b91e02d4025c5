/*
 * Defines a listener for ring-started and ring-stopped events on a line, and carries those events
 * as messages. Proxy turns each listener call into a ParamMessage tagged with this family and an
 * event ID, with the line number boxed as the first parameter, and pushes it into a MessageSink.
 * Dispatcher is a MessageSink that unpacks such messages and calls the matching method on the
 * listener it wraps. Event sources declare themselves through Source so listeners can be added and
 * removed.
 */
package cip.callagent;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IRingerArbitratorListener extends Interface
{
	/*************************************************************************************************************
	 * Interface definition constants
	 *************************************************************************************************************/
	public static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			// Dispatcher compares each incoming message's family ID with this value, so only
			// messages created with this family reach the listener.
			return(263);
		}
		
		public InterfaceProxy createProxy( MessageSink sink )
		{
			return(new Proxy(sink));
		}
	};

	/*************************************************************************************************************
	 * Nested Source interface - event sources for this interface must extend this interface
	 *************************************************************************************************************/
	public static interface Source extends EventSource
	{
		public void addListener( IRingerArbitratorListener listener );
		public void removeListener( IRingerArbitratorListener listener );
	}

	/*************************************************************************************************************
	 * Nested Dispatcher class - interface implementations must use this to deliver events
	 *************************************************************************************************************/
	public static final class Dispatcher implements MessageSink
	{
		private final IRingerArbitratorListener listener;
		
		public Dispatcher( IRingerArbitratorListener listener )
		{
			this.listener = listener;
		}
		
		public void sinkMessage( Message message )
		{
			sinkMessage(listener, message);
		}
		
		private static void sinkMessage( IRingerArbitratorListener listener, Message message )
		{
			// Messages of any other family are ignored here without error.
			if(message.getFamily().getID() == FAMILY.getID())
			{
				// The cast relies on every message of this family being a ParamMessage, which is
				// what Proxy creates.
				ParamMessage pm = (ParamMessage)message;
				
				switch(message.getID())
				{
					case Proxy.ID_RING_STARTED:
						// param1 must be an Integer holding the line number, matching what Proxy
						// boxes.
						listener.ringStarted(((Integer)pm.getParam1()).intValue());
						break;
					case Proxy.ID_RING_STOPPED:
						listener.ringStopped(((Integer)pm.getParam1()).intValue());
						break;
					// Unknown event IDs within the family are dropped silently.
					default: break;
				}
			}
		}
	}

	/*************************************************************************************************************
	 * Nested Proxy - delivers interface events to message sink
	 *************************************************************************************************************/	
	public static final class Proxy extends InterfaceProxy implements IRingerArbitratorListener
	{
		/**
		 * These IDs are the contract between Proxy and Dispatcher; Dispatcher can read them
		 * because both classes are nested in the same interface.
		 */
		private static final short ID_RING_STARTED = 1;
		private static final short ID_RING_STOPPED = 2;

		public Proxy(MessageSink sink)
		{
			super(sink);
		}
		
		public void ringStarted( int line )
		{
			// The line number is boxed so it can travel as the message's first parameter.
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RING_STARTED, new Integer(line)));
		}
		
		public void ringStopped( int line )
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RING_STOPPED, new Integer(line)));
		}	
	}
	
	public void ringStarted( int line );
	public void ringStopped( int line );
}
