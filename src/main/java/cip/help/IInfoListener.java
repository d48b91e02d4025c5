/*
 * Defines the callback for an info selection with the same proxy and dispatcher pair as IInfo:
 * Proxy.selectedInfo sends a parameterless ParamMessage of this FAMILY with its ID to the sink,
 * and the Dispatcher calls selectedInfo on its listener when a message of this family with that ID
 * arrives. Source describes an event source that keeps these listeners and a help-pending flag
 * that callers can read and clear.
 */
package cip.help;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IInfoListener extends Interface{

	void selectedInfo();
	

	public interface Source extends EventSource
	{
		public void addListener(IInfoListener aListener);

		public void removeListener(IInfoListener aListener);

		public boolean isHelpPending();

		public void clearHelpPending();
	}
	
	final class Proxy extends InterfaceProxy implements IInfoListener
	{
		/**
		 * Must match the case in Dispatcher; messages of this family with any other ID are
		 * dropped.
		 */
		private static final short ID_SELECTED_INFO = 4;

		//========================================================================
		// Constructors
		//========================================================================
		
		public Proxy(MessageSink aSink)
		{
			super(aSink);
		}

		//========================================================================
		// Methods
		//========================================================================
		
		public void selectedInfo()
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SELECTED_INFO));
		}
	}
	
	public static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			// Uses the listener family ID, one above IInfo's, so each Dispatcher accepts only its
			// own messages.
			return PackageConstants.MESSAGE_FAMILY_INFO_LISTENER;
		}
		public InterfaceProxy createProxy(MessageSink aSink)
		{
			return new Proxy(aSink);
		}
	};
	
	

	
	final class Dispatcher implements MessageSink
	{
		//========================================================================
		// Fields
		//========================================================================
		
		private final IInfoListener listener;

		//========================================================================
		// Constructors
		//========================================================================
		
		public Dispatcher(IInfoListener aListener)
		{
			listener = aListener;
		}

		//========================================================================
		// Methods
		//========================================================================
		
		public void sinkMessage(Message aMessage)
		{
			sinkMessage(listener, aMessage);
		}

		/**
		 * Only the family and the ID are read, so unlike IInfo no ParamMessage cast is needed
		 * here.
		 */
		public static void sinkMessage(IInfoListener aListener, Message aMessage)
		{
			final MessageFamily family = aMessage.getFamily();
			final short familyId = family.getID();
			
			if (familyId == FAMILY.getID())
			{
				switch (aMessage.getID())
				{
				case Proxy.ID_SELECTED_INFO:
					aListener.selectedInfo();
					break;
				}
			}
		}
	}
}
