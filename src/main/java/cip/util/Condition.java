package cip.util;

/**
 * This object is a simple class used to 'block' other threads on a condition that will become
 * true.
 *
 * Thread A does
 * <pre>
 *    con.waitTrue();
 * </pre>
 * Thread B does
 * <pre>
 *    con.set();
 * </pre>
 */
public final class Condition
{
	private boolean interrupted = false;

	//Elements that are protected by lock
	private boolean condition = false;

	//When true, the condition is reset after each wait and only one waiter is woken
	private final boolean reusable;

	private int lastResult = -1;

	/**
	 * Default constructor.  Creates a Condition that is
	 * not reusable.
	 */
	public Condition()
	{
		this(false);
	}

	public Condition(boolean reusable)
	{
		this.reusable = reusable;
	}

	public synchronized void set()
	{
		// Setting a condition that is already true does nothing and notifies no one.
		if (!condition)
		{
			condition = true;
			// A reusable condition wakes one waiter, because that waiter clears the flag again.
			if (reusable)
			{
				// maybe we have a possibility here to "mis-signal" something...
				// it should not be a problem though
				notify();
			}
			else
			{
				notifyAll();
			}
		}
	}

	public synchronized void clear()
	{
		condition = false;
	}

	/**
	 * Sets the interrupt flag for this Condition.
	 * <p>
	 * Setting this flag will cause waiting threads to be
	 * notified and stop waiting on the Condition.  Once set, later calls
	 * to <code>waitTrue()</code> no longer wait.
	 */
	public void interrupt()
	{
		// Interrupt is not cleared here, so every later waitTrue returns at once with the current
		// condition.
		synchronized (this)
		{
			interrupted = true;
			notifyAll();
		}
	}

	/**
	 * returns value of the condition at a point in time. 
	 * @return boolean The 'point-in-time' value of the condition.
	 */
	public boolean test()
	{
		// This reads the field without locking, so the value may already be out of date when it is
		// returned.
		return condition;
	}

	/**
	 * Calling thread waits for the condition to become true.  This is a blocking method.
	 * Will return immediately if the condition is true.
	 *
	 * @return  boolean The value of the condition.
	 */
	public boolean waitTrue()
	{
		return waitTrue(-1L);
	}

	/**
	 * Caller waits until the condition becomes true or the timer set by <code>timeoutValue</code>
	 * is surpassed.  If the condition is already true, the method will return immediately.
	 * If a timeout or a thread interrupt occurs, the returned value will be the current
	 * condition or <code>false</code> respectively.
	 * <p>
	 * If the <code>timeoutValue</code> is set to '-1' then this method is equivalent to 
	 * <code>waitTrue()</code>.
	 *
	 * @param timeoutValue This is the number of milli-seconds to wait for a state change
	 *                     to true.
	 * @return boolean true for successful change in state. 
	 */
	public synchronized boolean waitTrue(long timeoutValue)
	{
		boolean rv = condition;
		if (!condition && !interrupted)
		{
			try
			{
				// There is no loop here, so a spurious or early wake-up returns whatever condition
				// holds at that moment.
				if (timeoutValue == -1)
				{
					wait();
				}
				else
				{
					wait(timeoutValue);
				}
				rv = condition;
			}
			catch (InterruptedException ie)
			{
				rv = false;
			}
		}

		// Reset if reusable
		if (reusable)
		{
			// The flag is cleared even after a timeout, so a set that comes in just before this is
			// consumed by this call.
			condition = false;
		}

		lastResult = (rv == true ? 1 : 0);
		return rv;
	}

	public String toString()
	{
		return "Condition [" + condition + (interrupted ? ", " : ", not ") + "interrupted, " +
				"lastResult=" + lastResult + "]";
	}
}
