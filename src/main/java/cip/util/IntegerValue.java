package cip.util;

/** 
 * An object that maintains mutually exclusive, synchronous access to
 * a value. <code>IntegerValue</code>s are passive objects: they do not execute any 
 * methods by themselves -- execution is triggered by an agent executing
 * the well-defined public methods on a <code>IntegerValue</code>. 
 */
public final class IntegerValue extends Value {
    public IntegerValue() {
        this(0);
    }

    public IntegerValue(int i) {
        set(i);
    }

    public void set(int i) {
        // Stores a fresh Integer, so set always replaces the value rather than changing a shared
        // object.
        setValue(new Integer(i));
    }

    public int get() {
        // get goes through getValue, while look goes through lookValue; which one to use depends
        // on the locking in Value.
        return ((Integer)getValue()).intValue();
    }

    public int look() {
        return ((Integer)lookValue()).intValue();
    }

    public boolean equals(int i) {
        // Compares through get(), not look(), so it follows the same access rules as get.
        return (get() == i);
    }
}
