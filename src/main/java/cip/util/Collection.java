package cip.util;

/**
 * Defines the root interface in the collection hierarchy.  This interface is modeled on
 * java.util.Collection
 *
 */
public interface Collection
{
/**
 * Removes all of the elements from this collection (optional operation).
 * @throws UnsupportedOperationException if the clear operation is not supported by this collection.
 */
   void clear();

/**
 * Returns true if this collection contains the specified element.  More formally,
 * returns true if and only if this collection contains at least one element e such
 * that (o == null ? e == null : o.equals(e)).
 * @param o element whose presence in this collection is to be tested.
 * @return true if this collection contains the specified element
 * @throws ClassCastException if the type of the specified element is incompatible with this collection.
 * @throws NullPointerException if the specified element is null and this collection does not support null elements.
 * @throws UnsupportedOperationException if the contains operation is not supported by this collection.
 */
   boolean contains(java.lang.Object o);

/**
 * Returns true if this collection contains no elements.
 * @return true if this collection contains no elements.
 * @throws UnsupportedOperationException if the isEmpty operation is not supported by this collection.
 */
   boolean isEmpty();

/**
 * Returns an iterator over the elements in this collection.
 * There are no guarantees concerning the order in which the elements are returned (unless this
 * collection is an instance of some class that provides a guarantee). 
 * @return an iterator over the elements in this collection.
 */
   Iterator iterator();

/**
 * Returns the number of elements in this collection.
 * @return the number of elements in this collection.
 */
   int size();

/**
 * Returns an array containing all of the elements in this collection.  If the collection makes
 * any guarantees as to what order its elements are returned by its iterator, this method must
 * return the elements in the same order. 
 * @return an array containing all of the elements in this collection.
 */
   Object[] toArray();
}
