package cip.util;

/**
 * This is a concrete implementation of a queue with a single producer
 * and single consumer.  The queue is automatically resized as necessary
 * to avoid having to throw an exception to the producer when the queue is
 * full.  This class also implements a timeout and thread interrupt 
 * capability for use with the take methods.
 */
public final class BlockingQueue
{
	/**
	 * A put that has waited this long, with no taker freeing a slot, is allowed to grow the queue
	 * beyond maxCapacity.
	 */
	private static final int PUT_WAIT_TIMEOUT = 2000;
	/**
	 * A wait that returns later than this, which is 1900 ms, counts as a timeout and not as a
	 * notify.
	 */
	private static final int PUT_WAIT_THRESHOLD = PUT_WAIT_TIMEOUT - 100;

	private String name;
	private int  initialCapacity;
	private int currentCapacity;
	private int maxCapacity;

	private boolean interrupted = false;

	//The thread that will be attempting to take from the queue.  This is used
	//to determine if a full queue should be resized or if the taking thread
	//should be used to wait until a slot opens up for the pushing thread.
	private Thread takeThread;

	private Object[] elementData;

	private int first = 0;

	private int next = 0;

	private Object indexMutex = new Object(); //Lock for list data

	private int length = 0;

	private int maxlength = 0;

	private int takeCount = 0;

	private long averageTakeTime = 0;

	private long totalTakeTime = 0;

	private boolean waitingForTake = false;

	private int waitingForPut = 0;

	//Estimated overhead of reading the timer
	private static final long timerOverhead;

	static
	{
		long current = System.currentTimeMillis();
		// This doubles the cost of two back-to-back timer reads, so it is usually 0, and it is
		// clamped at 0 in case the clock moves backwards.
		long timeafter = (System.currentTimeMillis() - current) * 2;
		timerOverhead = (timeafter < 0) ? 0 : timeafter;
	}

	private boolean collectStatistics = false;

	public BlockingQueue(String name, int minsize, int maxsize, Thread takeThread)
	{
		this.takeThread = takeThread;
		this.name = name;
		this.initialCapacity = minsize;
		this.maxCapacity = maxsize;
		this.currentCapacity = minsize;
		elementData = new Object[currentCapacity];
	}

	private boolean isFull()
	{
		return (length == elementData.length);
	}

	private boolean isEmpty()
	{
		return (length == 0);
	}

	private int nextIndex(int index)
	{
		int returnindex = index + 1;
		if (returnindex == elementData.length)
		{
			returnindex = 0;
		}
		return returnindex;
	}

	/**
	 * Method insert
	 * @param o The object to push on the queue
	 * @throws InterruptedException Throws an interrupt exception if the thread
	 *         is interrupted while waiting for room in the queue
	 */
	private void insert(Object o) throws InterruptedException
	{
		synchronized (indexMutex)
		{
			boolean desperateFlag = false;
			// If the taking thread puts into its own full queue and then waits, it would deadlock,
			// so it always grows the queue.
			boolean isInternalPusher = Thread.currentThread().equals(takeThread);
			while (isFull())
			{
				if ((currentCapacity < maxCapacity) || isInternalPusher || desperateFlag)
				{
					if (currentCapacity < maxCapacity)
					{
						// Capacity doubles until it reaches the cap. For example, with min 4 and
						// max 10 it goes 4 to 8 to 10.
						currentCapacity = ((currentCapacity * 2) < maxCapacity) ? (currentCapacity * 2) : maxCapacity;
					}
					else if (isInternalPusher || desperateFlag)
					{
						// Past the cap, the cap itself is raised by initialCapacity, so later puts
						// keep growing in steps of that size.
						currentCapacity = (maxCapacity += initialCapacity);
					}
					if (currentCapacity == maxCapacity)
					{
					}

					//Create queue
					Object[] newElementData = new Object[currentCapacity];
					//Original has front half of array starting at first and ending at elementData.length
					//2nd half starts at 0 and goes to 'next'

					if (first < next)
					{
						System.arraycopy(elementData, first, newElementData, 0, length);
					}
					else
					{
						int endsize = elementData.length - first;
						System.arraycopy(elementData, first, newElementData, 0, endsize);
						System.arraycopy(elementData, 0, newElementData, endsize, next);
					}
					//We can now just copy all elements to start of array because of
					//the resize and there is room to put the next element in
					elementData = newElementData;
					first = 0;
					// length, no change
					next = length;
				}
				else
				{
					try
					{
						waitingForPut++;
						long starttime = System.currentTimeMillis();
						indexMutex.wait(PUT_WAIT_TIMEOUT);
						// Only a wait that ran nearly the whole timeout sets the flag. A put that
						// is woken early loops back and may wait again.
						if (System.currentTimeMillis() > (starttime + PUT_WAIT_THRESHOLD))
						{
							desperateFlag = true;
						}
						waitingForPut--;
					}
					catch (InterruptedException ie)
					{
						throw ie;
					}
				}
			}
			elementData[next] = o;
			next = nextIndex(next);

			length++;
			if (length > maxlength)
			{
				maxlength = length;
			}
			//Someone may be waiting for a pull.  Notify one of them
			if (waitingForTake)
			{
				indexMutex.notify();
			}
		}
	}

	/**
	 * Method extract
	 * @return Object Extracts an object from the queuq
	 */
	private Object extract()
	{
		Object in = null;
		boolean needtonotify = false;
		if (length != 0)
		{
			// A put can only be waiting when the array was full, so it only needs a wake-up when
			// this extract frees a slot in a full array.
			needtonotify = ((waitingForPut > 0) && (length == elementData.length));
			in = elementData[first];
			elementData[first] = null;
			first = nextIndex(first);
			length--;
		}
		if (needtonotify)
		{
			// notifyAll also wakes a waiting taker, which rechecks and goes back to waiting.
			indexMutex.notifyAll();
		}
		return in;
	}

	/**
	 * Method extractAll
	 * @return Object Extracts all objects from the queuq
	 */
	private Object[] extractAll()
	{
		Object[] all = null;

		synchronized (indexMutex)
		{
			if (length != 0)
			{
				all = new Object[length];
				int posn = first;
				for (int i = 0; i < length; i++)
				{
					all[i] = elementData[posn];
					elementData[posn] = null;
					posn = nextIndex(posn);
				}
				// Everything has been drained, so the ring restarts at slot 0.
				first = next = length = 0;
				if (waitingForPut > 0)
				{
					indexMutex.notifyAll();
				}
			}
		}
		return all;
	}

	/**
	 * Method interrupt is used to interrupt a thread waiting on this queue
	 */
	public void interrupt()
	{
		synchronized (indexMutex)
		{
			// The flag is never cleared, so every later put and take throws InterruptedException.
			if (!interrupted)
			{
				interrupted = true;
				indexMutex.notifyAll();
			}
		}
	}

	/**
	 * This is a point in time test.  There is no guarantee the state of queue
	 * will not change before this method returns.
	 * @return boolean True if queue is interrupted
	 */
	public final boolean interrupted()
	{
		return interrupted;
	}

	public int getMaxLength()
	{
		return maxlength;
	}

	public long getAverageTakeMillis()
	{
		return averageTakeTime;
	}

	public long getTotalTakeMillis()
	{
		return totalTakeTime;
	}

	public void put(Object o) throws InterruptedException
	{
		// null is refused because take and takeAll treat a null from extract as meaning the queue
		// is empty.
		if (o == null)
		{
			throw new IllegalArgumentException();
		}
		else if (interrupted())
		{
			throw new InterruptedException();
		}
		insert(o);
	}

	public Object take() throws InterruptedException
	{
		return take(-1L);
	}

	/**
	 * This method will return the next available object in the list.  If
	 * the list is empty then it will wait until an object becomes available
	 * before returning.
	 *
	 * @param timeout long The number of milliseconds for each wait on the
	 *        queue, or -1 to wait without a time limit.
	 * @return Object Will return the next available object.
	 * @throws InterruptedException is thrown if any other thread calls
	 *        interrupt on this queue
	 */
	public Object take(long timeout) throws InterruptedException
	{
		Object out = null;
		if (interrupted())
		{
			throw new InterruptedException();
		}
		long startms = System.currentTimeMillis();
		boolean validstats = false;
		synchronized (indexMutex)
		{
			try
			{
				waitingForTake = true;
				do
				{
					out = extract();
					if (out != null)
					{
						waitingForTake = false;
						validstats = true;
						return out;
					}
					else
					{
						if (timeout == -1L)
						{
							// Each wake-up goes round the loop, so an interrupt is only seen after
							// a notify or after the timeout.
							indexMutex.wait();
						}
						else
						{
							indexMutex.wait(timeout);
						}
					}
				}
				while (!interrupted());
				//Else reset when we have been interrupted
				waitingForTake = false;
				throw new InterruptedException();
			}
			finally
			{
				if (collectStatistics && validstats)
				{
					long endms = System.currentTimeMillis();
					// Only takes that return an element are counted, and a take that ends in
					// InterruptedException is left out.
					totalTakeTime += (endms - startms) - timerOverhead;
					takeCount++;
					averageTakeTime = totalTakeTime / takeCount;
				}
			}

		}
	}

	public Object[] takeAll() throws InterruptedException
	{
		return takeAll(-1L);
	}

	public Object[] takeAll(long timeout) throws InterruptedException
	{
		if (interrupted())
		{
			throw new InterruptedException();
		}
		long startms = System.currentTimeMillis();
		boolean validstats = false;
		int numobjects = 0;
		synchronized (indexMutex)
		{
			try
			{
				waitingForTake = true;

				Object[] out = extractAll();
				if (out != null)
				{
					waitingForTake = false;
					numobjects = out.length;
					validstats = true;
					return out;
				}
				else
				{
					do
					{
						out = extractAll();
						if (out != null)
						{
							waitingForTake = false;
							numobjects = out.length;
							validstats = true;
							return out;
						}
						if (timeout == -1L)
						{
							indexMutex.wait();
						}
						else
						{
							indexMutex.wait(timeout);
						}
					}
					while (!interrupted());
				}
				//Reset when we have been interrupted
				waitingForTake = false;
				throw new InterruptedException();
			}
			finally
			{
				if (collectStatistics && validstats)
				{
					long endms = System.currentTimeMillis();
					totalTakeTime += (endms - startms - timerOverhead);
					// The average is per element, so one takeAll of n objects adds n to the count.
					takeCount += numobjects;
					averageTakeTime = totalTakeTime / takeCount;
				}

			}
		}
	}

	public Object[] peekAll()
	{
		// This returns the internal ring array itself, including its null slots and with no
		// rotation to first.
		return (!isEmpty()) ? elementData : null;
	}

	public Object peek()
	{
		return (!isEmpty()) ? elementData[first] : null;
	}

	public void setCollectStatistics(boolean on)
	{
		if (collectStatistics != on)
		{
			// The statistics are reset whenever collection is switched either way, so old totals
			// never mix with new ones.
			resetStatistics();
			collectStatistics = on;
		}
	}

	/**
	 * Method resetStatistics is used to reset all the queue statistics to 0
	 */
	public void resetStatistics()
	{
		maxlength = 0;
		takeCount = 0;
		averageTakeTime = 0L;
		totalTakeTime = 0L;
	}

	/**
	 * Method size
	 *
	 * @return   int returns the size of the queue.
	 */
	public int size()
	{
		return length;
	}
}
