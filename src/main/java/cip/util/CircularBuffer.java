package cip.util;

/**
 * Implements a data bank where data is entered and new data takes the place of
 * data that was previously in the bank.
 */
public class CircularBuffer
{

    private Object[] list;

    private int first;

    private int last;

    private int numElems;

    private int maxSize;

    /**
     * Constructor for the CircularBuffer object
     *
     * @param maxSize_in  The maximum number of elements held
     */
    public CircularBuffer(int maxSize_in)
    {
        maxSize  = maxSize_in;
        list     = new Object[maxSize];
        first    = 0;
        last     = 0;
        numElems = 0;
    }

    /**
     * Adds an element to the buffer.
     *
     * @param o  The Object to add
     */
    public void add(Object o)
    {
        // When the buffer is full, this write replaces the oldest element, which is why first
        // moves forward below.
        list[last] = o;

        // Check for wrap
        if ((++last) == maxSize)
        {
            last = 0;
        }

        // Maintain count
        if (numElems < maxSize)
        {
            numElems++;
        }
        else
        {

            // Throw away the first element if at max size
            if ((++first) == maxSize)
            {
                first = 0;
            }
        }
    }

    /**
     * Gets an element in the buffer.
     *
     * @param index  The index of the element (relative to first)
     *
     * @return       The element at the specified location
     */
    public Object getElement(int index)
    {
        // Out-of-range indexes return null and do not throw.
        return ((index >= 0) && (index < numElems)) ? list[(
                    first + index) % maxSize]
                 : null;
    }

    /**
     * Gets the max size for the buffer
     *
     * @return   The max size
     */
    public int getMaxSize()
    {
        return maxSize;
    }

    /**
     * Removes and returns the first element in the buffer.
     *
     * @return   The next element in the buffer
     */
    public Object getElement()
    {
        // This overload removes the element, while getElement(int) only reads it.
        Object rv = null;

        // If there is an element in the buffer
        if (numElems > 0)
        {

            // Remove it from the buffer.
            numElems--;
            rv       = list[first];
            list[first] = null;

            // Check for wrap
            if ((++first) == maxSize)
            {
                first = 0;
            }
        }
        return rv;
    }

    /**
     * Gets the number of elements in the buffer
     *
     * @return   The number of elements
     */
    public int length()
    {
        return numElems;
    }

    /**
     * Method resize
     *
     * @param maxSize_in           Changes the size of the buffer
     */
    public void resize(int maxSize_in)
    {
        //** If no real resize is necessarry then return
        if (maxSize_in == maxSize)
        {
            return;
        }

        Object[] tempList = new Object[maxSize_in];
        // When shrinking, the oldest elements are kept. For example, with 5 held and a resize to
        // 3, the first three are kept and the newest two are dropped.
        int      count    = (maxSize_in < numElems) ? maxSize_in : numElems;
        for (int i = 0; i < count; i++)
        {
            tempList[i] = list[first];
            list[first] = null;
            if ((++first) == maxSize)
            {
                first = 0;
            }
        }
        list     = tempList;
        first    = 0;
        numElems = count;
        maxSize  = maxSize_in;
        // A full buffer wraps the write index back to 0.
        if (count == maxSize)
        {
            last = 0;
        }
        else
        {
            last = count;
        }
    }

}
