package cip.util;

/** 
 * An object that maintains mutually exclusive, synchronous access to
 * a long value. <code>LongValue</code>s are passive objects: they do not execute any 
 * methods by themselves -- execution is triggered by an agent executing
 * the well-defined public methods on a <code>LongValue</code>. 
 */
public final class LongValue extends Value {
    public LongValue() {
        this(0L);
    }

    public LongValue(long i) {
        set(i);
    }

    public void set(long i) {
        // Stores a fresh Long, so set always replaces the value rather than changing a shared
        // object.
        setValue(new Long(i));
    }

    public long get() {
        // get goes through getValue, while look goes through lookValue; which one to use depends
        // on the locking in Value.
        return ((Long)getValue()).longValue();
    }

    public long look() {
        return ((Long)lookValue()).longValue();
    }

    public boolean equals(long i) {
        // Compares through get(), not look(), so it follows the same access rules as get.
        return (get() == i);
    }
}
