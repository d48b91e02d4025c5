/*
 * Delivers timer fired and timer canceled events over a message sink, using pooled TimerMessages
 * instead of new ParamMessages. Proxy takes a TimerMessage from an ObjectPool, fills in source, id
 * and timer, and sinks it. Dispatcher calls the listener, clears the timer reference and then
 * releases the message whatever the listener did.
 */
package cip.sys;

import cip.logger.Level;
import cip.util.ObjectPool;

/**
 * interface to get Timer messages
 */
public interface ITimerListener extends Interface
{
	public static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			return 0x604;
		}

		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};

	public void timerFired(Timer timer);

	public void timerCanceled(Timer timer);

	public static final class Dispatcher implements MessageSink
	{
		private final ITimerListener listener;

		public Dispatcher(ITimerListener listener)
		{
			this.listener = listener;
		}

		public void sinkMessage(Message message)
		{
			// Any Throwable from the listener is swallowed and printed only at DEBUG level, so a
			// failing listener does not reach the sink's caller. The finally block always runs
			// release, even on failure.
			try
			{
				sinkMessage(listener, message);
			}
			catch (Throwable e)
			{
				if (TraceDefaults.checkLevel(Level.DEBUG))
				{
					TraceDefaults.traceInterface.printStackTrace(e);
				}
			}
			finally
			{
				message.release();
			}
		}

		private static void sinkMessage(ITimerListener listener, Message message)
		{
			if (message.getFamily().getID() == FAMILY.getID())
			{
				TimerMessage timerMessage = (TimerMessage)message;
				if (message.getID() == Proxy.ID_TIMER_FIRED_EVENT)
				{
					listener.timerFired(timerMessage.theTimer);
				}
				else if (message.getID() == Proxy.ID_TIMER_CANCELED_EVENT)
				{
					listener.timerCanceled(timerMessage.theTimer);
				}

				// Dropping the timer reference before release keeps a pooled message from holding
				// on to the timer after use.
				timerMessage.theTimer = null;
			}
		}
	}

	public static final class Proxy extends InterfaceProxy implements ITimerListener
	{
		private static final short ID_TIMER_FIRED_EVENT = 1;
		private static final short ID_TIMER_CANCELED_EVENT = 2;

		private static final int DEFAULT_MSG_POOL_SIZE = 4;
		private ObjectPool messagePool;

		public Proxy(MessageSink sink)
		{
			this(sink, DEFAULT_MSG_POOL_SIZE);
		}

		public Proxy(MessageSink sink, int messagePoolSize)
		{
			super(sink);
			// The pool is named ITimerListener and sized from messagePoolSize, with a last
			// argument four times that, so the default of 4 gives 4 and 16. The TimerMessage class
			// is looked up by name once and cached in ITimerListenerClasses.
			messagePool = new ObjectPool("ITimerListener", cip.sys.ITimerListenerClasses.timerMessageClass == null ? cip.sys.ITimerListenerClasses.timerMessageClass = cip.sys.ITimerListenerClasses.classForName("cip.sys.ITimerListener$TimerMessage") : cip.sys.ITimerListenerClasses.timerMessageClass, messagePoolSize, messagePoolSize * 2 * 2);
		}

		public void dispose()
		{
			messagePool.dispose();
			super.dispose();
		}

		public void timerFired(Timer timer)
		{
			TimerMessage message = (TimerMessage)messagePool.get(-1);
			message.source = this;
			message.id = ID_TIMER_FIRED_EVENT;
			message.theTimer = timer;
			getSink().sinkMessage(message);
		}

		public void timerCanceled(Timer timer)
		{
			TimerMessage message = (TimerMessage)messagePool.get(-1);
			message.source = this;
			message.id = ID_TIMER_CANCELED_EVENT;
			message.theTimer = timer;
			getSink().sinkMessage(message);
		}
	}

	static final class TimerMessage extends Message
	{
		private Timer theTimer;
		private short id;

		public cip.sys.MessageFamily getFamily()
		{
			return FAMILY;
		}

		public short getID()
		{
			return id;
		}

		public String identify()
		{
			return "TimerMessage: " + theTimer + " refCount=" + super.getRefCount();
		}
	}
}
