/*
 * Holds status messages as a string list property that works in one of two modes. When built with
 * a positive size it is a fixed-capacity circular buffer that drops its oldest entry once full;
 * otherwise it grows and delegates to StringListProperty. In circular mode every index-based
 * access maps a logical index through (first + index) % maxSize, so index 0 is always the oldest
 * entry. persistValue and the static logStatusMessage stamp a message with the time, append it and
 * commit. Serialization writes the entries oldest first and then the capacity, and reading
 * rebuilds them through setValue.
 */
package cip.setg;

import cip.props.Property;
import cip.props.StringListProperty;
import cip.util.TimeFormat;
import cip.util.XmlUtil;
import cip.xml.XmlVersionString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;

public class StatusProperty extends StringListProperty
{
    private int first;
    private int last;
    private int numElems;
    private int maxSize;
    /**
     * Turns true the first time last wraps back to 0 and is cleared only by setValue(String[]).
     */
    private boolean isFilled = false;
    private static XmlVersionString version = new XmlVersionString();

    /**
     * A size below 1 is rejected, so this constructor always yields circular mode.
     */
    public StatusProperty(int size) throws IllegalArgumentException
    {
    if (size < 1) throw new IllegalArgumentException
                            ("The maxSize argument ("
                             + size
                             + ") is not a positive integer.");
    first=0;
    last=0;
    numElems=0;
    maxSize=size;
    value=new String[size];
    isFilled = false;
    }

    /**
     * This constructor and the no-argument one leave maxSize at 0, which selects growable mode.
     */
    public StatusProperty(String[] items)
    {
        super(items);

        numElems = (items != null) ? items.length : 0;
    }

    public StatusProperty()
    {
        numElems = 0;
    }

    public static final int CLASS_VERSION = 2;

    public int getClassVersion()
    {
        return CLASS_VERSION;
    }

    /**
     * In circular mode the buffer is reset and refilled through addValue, so the first array item
     * becomes the oldest entry; more items than the capacity throws. In growable mode the array
     * goes to the superclass and numElems follows its length.
     */
    public void setValue(String[] value)
    {
        if (maxSize > 0)
        {
            if (value != null)
            {
                if (value.length > maxSize)
                {
                    throw new ArrayIndexOutOfBoundsException(maxSize);
                }

                isFilled = false;
                first = 0;
                last = 0;
                numElems = 0;
                this.value = new String[maxSize];

                for (int i = 0; i < value.length; i++)
                {
                    addValue(value[i]);
                }
            }
            else
            {
                this.value = new String[0];
            }
        }
        else
        {
            super.setValue(value);

            numElems = (value != null) ? value.length : 0;
        }
    }

    public String xmlToString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(version.xmlToString());
        buf.append("<DeviceLog>");
        String[] values = getValue();
        // Walks numElems entries of the oldest-first copy; String.valueOf writes a null entry as
        // the text "null".
        for (int i=0; i < numElems; i++)
            buf.append( "<status>"+XmlUtil.encode(String.valueOf(values[i]))+"</status>");
        buf.append("</DeviceLog>");
        return buf.toString();
    }

    public void setValue(int index, String value)
    {
        if (maxSize > 0)
        {
            if (index > maxSize)
            {
                throw new ArrayIndexOutOfBoundsException(index + " > " + maxSize);
            }

            // Writes the slot for logical position index, counted from the oldest entry.
            this.value[(first + index) % maxSize] = value;
            setPropertyChanged();
        }
        else
        {
            super.setValue(index, value);
        }
    }

    /**
     * Trace with capacity 3: adding a, b and c fills slots 0 to 2, last wraps to 0 and isFilled
     * turns true. Adding d overwrites slot 0 and moves first to 1, so logical order becomes b, c,
     * d. first advances only once the buffer is full.
     */
    public void addValue(String value)
    {
        if (maxSize > 0)
        {
            // add value using a circular buffer
            this.value[last] = value;
            if (++last == maxSize)
            {
                last = 0;
                isFilled = true;
            }

            if (numElems < maxSize)
            {
                numElems++;
            }
            else if (++first == maxSize)
            {
                first = 0;
            }
        }
        else
        {
            // In growable mode the array is enlarged only when it is full.
            ensureCapacity(numElems +1);
            this.value[numElems++] = value;
        }

        setPropertyChanged();
    }

    /**
     * Stores "[time and date]", a newline and the text as one entry, then commits the property.
     */
    public void persistValue(String value)
    {
                    StringBuffer statusMessage = new StringBuffer();

                    //Prepend time and date to the message
                    statusMessage.append('[' + getTimeDate() + ']');
                    statusMessage.append('\n');
                    statusMessage.append(value);

                    addValue(statusMessage.toString());
                    commit();
    }

     private String getTimeDate()
     {
         Date date = new Date();
         return TimeFormat.formatTimeDateString(date, true);
     }


    /**
     * Grows to the larger of the old length plus one and minCapacity, copying only the first
     * numElems entries.
     */
    private void ensureCapacity(int minCapacity)
    {
        int oldCapacity = value.length;

        if (minCapacity > oldCapacity)
        {
            String oldData[] = value;
            int newCapacity = (oldCapacity + 1);

            if (newCapacity < minCapacity)
            {
                newCapacity = minCapacity;
            }

            value = new String[newCapacity];
            System.arraycopy(oldData, 0, value, 0, numElems);
        }
    }

    /**
     * Returns a new array in oldest-first order. Its length is the capacity once the buffer has
     * wrapped, otherwise the live count.
     */
    public String[] getValue()
    {
        if (maxSize > 0)
        {
            String[] copy =
                new String[(isFilled) ? value.length : numElems];

            for (int i = 0; i < numElems; i++)
            {
                copy[i] = getValue(i);
            }
            return copy;
        }
        else
        {
            return super.getValue();
        }
    }

    public String getValue(int index)
    {
        if (maxSize > 0)
        {
            // An index outside the live entries yields null instead of throwing.
            if (index < 0 || index >= numElems)
            {
                return null;
            }

            return value[(first + index) % maxSize];
        }
        else
        {
            return super.getValue(index);
        }
    }

    /**
     * Reads in the order writeAttributes writes: count, entries, capacity. maxSize must be set
     * before setValue, so the entries load into a circular buffer of the stored capacity.
     */
    public void readAttributes(DataInput in) throws IOException
    {
        int size = in.readInt();
        String[] data = new String[size];
        for (int i = 0; i < size; i++)
        {
            data[i] = in.readUTF();
        }

        maxSize = in.readInt();

        setValue(data);
    }

    public void writeAttributes(DataOutput out) throws IOException
    {
        int size = (isFilled) ? value.length : numElems;
        out.writeInt(size);
        for (int i = 0; i < size; i++)
        {
            out.writeUTF(getValue(i));
        }

        out.writeInt(maxSize);
    }

    public static final String PROPERTY_NAME =
        "device.settings.status.messages";

    /**
     * Does nothing when the property does not exist. Any failure, including a property of another
     * class under this name, is printed and not passed to the caller.
     */
    public static void logStatusMessage(String msg)
    {
        try
        {
            if (Property.propertyExists(PROPERTY_NAME))
            {
                StatusProperty statusProp = (StatusProperty)
                    Property.getProperty(PROPERTY_NAME);

                statusProp.persistValue(msg);
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
}
