package cip.util;

/** 
 * An object that maintains mutually exclusive, synchronous access to
 * a list value. <code>ListValue</code>s are passive objects: they do not execute any 
 * methods by themselves -- execution is triggered by an agent executing
 * the well-defined public methods on a <code>ListValue</code>.
 */
public class ListValue extends Value {

    /**
     * Constructor creates a <code>ListValue</code> initialized with a given list.
     * @param x - The initial value of this <code>ListValue</code> instance.
     */
    public ListValue(List x) { setValue(x); }

    /**
     * Constructor creates a <code>ListValue</code> initialized to an empty
     * <code>DoublyLinkedList</code>.
     */
    public ListValue() { setValue(new DoublyLinkedList()); }

    public void addFirst(Object o) {
       // Changes the list in place through look(), so markDirty is needed to record the change.
       look().addFirst(o);
       markDirty();
    }

    public void addLast(Object o) {
       // add(Object) appends, so this matches List.addLast behaviour.
       look().add(o);
       markDirty();
    }

    public void removeElement(Object o) {
        // Marks dirty even when the element was not found and nothing was removed.
        look().remove(o);
        markDirty();
    }

  public void removeFirst() {
      // Marks dirty even when the list was empty and nothing changed.
      look().removeFirst();
      markDirty();
  }

  public void removeLast() {
      // Like removeFirst, the list is marked dirty even when nothing was removed.
      look().removeLast();
      markDirty();
  }

   public void set(List o) {
        // Swaps in a whole new list; earlier callers of look() keep the old list.
        setValue(o);
        markDirty();
    }
    
    /**
     * Method gets the list value.
     * @return The value of the ListValue instance.
     * @see #set
     */
    public List get() { return (List) getValue(); }

    /**
     * Method looks at the list value without taking possession of it.
     * The returned list is not a copy.
     * @return The value of the ListValue instance.
     * @see #get
     */
    public List look() { return (List) lookValue(); }
}
