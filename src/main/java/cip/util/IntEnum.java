/*
 * Gives each instance an integer id, either from a shared counter or from the caller, and prints
 * that number.
 */
package cip.util;

public class IntEnum extends Enum {
    private int id;
    private static int nextId = 0;
    
    public IntEnum() {
        // The class lock stops concurrent constructions from sharing a counter value; the first id
        // is 1.
        synchronized (IntEnum.class) {
            id = ++nextId;
        }
    }
    
    public IntEnum(int id) {
        this.id = id;
    }
    
    public int getId() {
        return id;
    }
    
    public String toString() {
        return String.valueOf(id);
    }
    
}
