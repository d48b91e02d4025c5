package cip.callagent;

import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

///////////////////////////////////
// Interface: ICallControlBridge
///////////////////////////////////

/**
 * Facilitates Communication between a CallControl application and the Call
 * Agent using it, allowing the CallControl application to be queried about
 * its call states.
 */
public interface ICallControlBridge extends Interface
{
	// ========================================================================
	// Constants
	// ========================================================================

	static final short	ID_FAMILY	= 0x010C;

	static final short	TIMEOUT			= 2000;
	static final short	SLEEP_INTERVAL	= 50;

	// ========================================================================
	// Methods
	// ========================================================================

	boolean waitingToStartNewCall(int timeout)
			throws CallControlBridgeException, MethodCanceledException;

	boolean hasActiveCall(int timeout)
			throws CallControlBridgeException, MethodCanceledException;

	boolean hasRingInCall(int timeout)
			throws CallControlBridgeException, MethodCanceledException;

	boolean ringerUpdate(int lineInstance, boolean allRingersOn)
			throws CallControlBridgeException, MethodCanceledException;

	boolean hasFakeHoldCall(int timeout)
			throws CallControlBridgeException, MethodCanceledException;

	boolean hasResumingCall(int timeout)
			throws CallControlBridgeException, MethodCanceledException;

	// ========================================================================
	// ICallControlBridge Factory:
	// ========================================================================

	/**
	 * The ICallControlBridge FAMILY. Importation by all known implementations
	 * and sinks is REQUIRED. Usage of FAMILY.createProxy() is REQUIRED by all
	 * Senders of the "ICallControlBridge" interface.
	 */
	public static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			// The family ID separates these messages from other families, such as ICallControl's
			// 0x010A, sharing a sink. It must stay unique among families.
			return ID_FAMILY;
		}

		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};

	// ========================================================================
	// ICallControlBridge Interface Dispatch
	// ========================================================================

	/**
	 * A utility class for use by implementations of the ICallControlBridge
	 * Interface. Instances of this class take as input a class implementing
	 * ICallControlBridge, and dispatch messages to the instance. This class is
	 * intended to reduce the work needed to implement new versions of the
	 * ICallControlBridge protocol.
	 */
	public final class Dispatcher implements MessageSink
	{
		private final ICallControlBridge	listener;

		public Dispatcher(ICallControlBridge listener)
		{
			this.listener = listener;
		}

		public void sinkMessage(Message message)
		{
			sinkMessage(listener, message);
		}

		/**
		 * Static so it can dispatch to any implementation without a Dispatcher instance. Every
		 * message of this family must be a CCBridgeInterfaceMessage, because the cast below needs
		 * its result slot.
		 */
		public static void sinkMessage(ICallControlBridge l, Message m)
		{
			// Only handle messages of the ICallControlBridge family
			if (m.getFamily().getID() != FAMILY.getID()) return;

			// Dispatch on the ID:
			CCBridgeInterfaceMessage im = (CCBridgeInterfaceMessage) m;

			// Each method's return value or failure is written into the message's result rather
			// than returned, so the sender reads the outcome from the message it sent.
			try
			{
				// Handle each of the ICallControlBridge Methods
				switch (m.getID())
				{
				// WaitingToStartNewCall
					case 0x0001:
						im.setBooleanResult(l
								.waitingToStartNewCall(((Integer) im
										.getParam1()).intValue()));
						break;

				// HasActiveCall
					case 0x0002:
						im.setBooleanResult(l.hasActiveCall(((Integer) im
								.getParam1()).intValue()));
						break;

				// HasRingInCall
					case 0x0003:
						im.setBooleanResult(l.hasRingInCall(((Integer) im
								.getParam1()).intValue()));
						break;

				// Ringer Update Mechanism
					case 0x0004:
						// Parameter 2 is the boxed allRingersOn flag, packed second by the Proxy.
						im.setBooleanResult(l.ringerUpdate(
								((Integer) im.getParam1()).intValue(),
								((Boolean) im.getParam2()).booleanValue()));
						break;

					// Has Fake Hold Call
					case 0x0005:
						im.setBooleanResult(l.hasFakeHoldCall(
								((Integer) im.getParam1()).intValue()));
						break;

					// Has Resuming Call
					case 0x0006:
						im.setBooleanResult(l.hasResumingCall(
								((Integer) im.getParam1()).intValue()));
						break;
										
				// Exception for Bad Methods
					default:
						// An unknown ID is turned into a cancellation, so the sender is told the
						// method was canceled instead of getting a result.
						throw new MethodCanceledException();
				}
			} catch (CallControlBridgeException e)
			{
				// A failure from the implementation is stored in the result, not thrown, so it
				// reaches the sender through getBooleanResult.
				im.setException(e);
			} catch (MethodCanceledException e)
			{
				// A cancellation from the implementation, or from an unknown ID, cancels the
				// pending result instead of setting a value.
				im.result.cancel();
			}
		}
	}

	// ========================================================================
	// ICallControlBridge Proxy Implementation:
	// ========================================================================

	/**
	 * A utility class for use by senders for the ICallControlBridge Interface.
	 * Instances of this class should return to the user from
	 * ICallControlBridge.FAMILY.createProxy(); This proxy is provided to reduce
	 * the work needed when adding new methods to the ICallControlBridge
	 * interface.
	 */
	public final class Proxy extends InterfaceProxy implements
			ICallControlBridge
	{
		// Message Control IDs:
		private final static short	ID_WAIT_TO_START_NEW_CALL	= 0x0001;
		/**
		 * These IDs must match the case labels in Dispatcher.sinkMessage. All fit in a short and
		 * are unique in the range 1 to 6.
		 */
		private final static short	ID_HAS_ACTIVE_CALL			= 0x0002;
		private final static short	ID_HAS_RINGIN_CALL			= 0x0003;
		private final static short	ID_RINGER_UPDATE				= 0x0004;
		private final static short	ID_HAS_FAKEHOLD_CALL			= 0x0005;
		private final static short	ID_HAS_RESUMING_CALL			= 0x0006;

		public Proxy(MessageSink sink)
		{
			super(sink);
		}

		// Implement the Methods:
		public boolean waitingToStartNewCall(int callHandle)
				throws CallControlBridgeException, MethodCanceledException
		{
			// The message carries the handle boxed as its only parameter. After sinkMessage the
			// result is read back from the same message object.
			CCBridgeInterfaceMessage m = new CCBridgeInterfaceMessage(this,
					ID_WAIT_TO_START_NEW_CALL, new Integer(callHandle));
			getSink().sinkMessage(m);

			// Get the Return Result
			return m.getBooleanResult(callHandle);
		}

		public boolean hasFakeHoldCall(int callHandle)
				throws CallControlBridgeException, MethodCanceledException
		{
			CCBridgeInterfaceMessage m = new CCBridgeInterfaceMessage(this,
					ID_HAS_FAKEHOLD_CALL, new Integer(callHandle));
			getSink().sinkMessage(m);

			// Get the Return Result
			return m.getBooleanResult(callHandle);
		}
		
		public boolean hasActiveCall(int callHandle)
				throws CallControlBridgeException, MethodCanceledException
		{
			CCBridgeInterfaceMessage m = new CCBridgeInterfaceMessage(this,
					ID_HAS_ACTIVE_CALL, new Integer(callHandle));
			getSink().sinkMessage(m);

			// Get the Return Result
			return m.getBooleanResult(callHandle);
		}

		public boolean hasRingInCall(int callHandle)
			throws CallControlBridgeException, MethodCanceledException
		{
			CCBridgeInterfaceMessage m = new CCBridgeInterfaceMessage(this,
					ID_HAS_RINGIN_CALL, new Integer(callHandle));
			getSink().sinkMessage(m);

			// Get the Return Result
			return m.getBooleanResult(callHandle);
		}

		public boolean ringerUpdate(int callHandle, boolean allRingersOn)
			throws CallControlBridgeException, MethodCanceledException
		{
			// Two parameters, handle first and boolean second, in the order the Dispatcher unboxes
			// them.
			CCBridgeInterfaceMessage m = new CCBridgeInterfaceMessage(this,
					ID_RINGER_UPDATE, new Integer(callHandle),
					new Boolean(allRingersOn));
			getSink().sinkMessage(m);

			// Get the Return Result
			return m.getBooleanResult(callHandle);
		}

		public boolean hasResumingCall(int callHandle)
			throws CallControlBridgeException, MethodCanceledException
		{
			CCBridgeInterfaceMessage m = new CCBridgeInterfaceMessage(this,
					ID_HAS_RESUMING_CALL, new Integer(callHandle));
			getSink().sinkMessage(m);

			// Get the Return Result
			return m.getBooleanResult(callHandle);
		}
		
	}

	// ========================================================================
	// CCBridgeInterfaceMessage
	// ========================================================================

	/**
	 * A ParamMessage for use with the ICallControlBridge interface methods.
	 * This variant is capable of containing a boolean result return value.
	 */
	public final class CCBridgeInterfaceMessage extends ParamMessage
	{
		// ====================================================================
		// Method Result, Synchronization Object:
		// ====================================================================

		/* Result of the Method Call, as reported by the receiving Sink */
		public final InterfaceMethodResult	result	= new InterfaceMethodResult();

		// ====================================================================
		// Constructors:
		// ====================================================================

		public CCBridgeInterfaceMessage(Object sender, short id)
		{
			// These constructors always use this family, so the Dispatcher's family check accepts
			// every instance.
			super(ICallControlBridge.FAMILY, sender, id);
		}

		public CCBridgeInterfaceMessage(Object sender, short id, Object p1)
		{
			super(ICallControlBridge.FAMILY, sender, id, p1);
		}

		public CCBridgeInterfaceMessage(Object sender, short id, Object p1,
				Object p2)
		{
			super(ICallControlBridge.FAMILY, sender, id, p1, p2);
		}

		// ====================================================================
		// Set The Result:
		// ====================================================================

		public void setException(CallControlBridgeException exception)
		{
			result.setException(exception);
		}

		public void setBooleanResult(boolean value)
		{
			// The boolean is boxed, and getBooleanResult unboxes it again after the wait succeeds.
			result.setResult(new Boolean(value));
		}

		// ====================================================================
		// Read the Result:
		// ====================================================================

		public boolean getBooleanResult(int wait)
				throws CallControlBridgeException, MethodCanceledException
		{
			// Wait for the result to complete.
			if (result.waitComplete(wait))
			{
				return ((Boolean) result.getResult()).booleanValue();
			}

			// Otherwise throw the stored result as an exception.
			throw (CallControlBridgeException) result.getResult();
		}
	}
}
