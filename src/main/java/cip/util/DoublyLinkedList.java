package cip.util;

import java.util.NoSuchElementException;

/**
   A thread-safe ({@link List}) based on a doubly linked list data structure.
   A head node with <code>null</code> data is used to indicate the start of the list.
   Most <code>DoublyLinkedList</code> public methods are synchronized to allow access by multiple threads.
 */
public final class DoublyLinkedList implements List {
   /** The head node does not hold meaningful data but is a necessary end point within the list - if 
    *  a node's next node is the head node then the current node is the end of the list.
    */
   private DLLNode head   = new DLLNode();
   /**
    * Kept in step by DLLNode.insertBefore, insertAfter and remove, which change size themselves;
    * list methods never adjust it directly.
    */
   private int     size   = 0;

   /**
      Inserts the specified <code>Object</code> at the first position in this list, 
      which is the beginning of the list.
   */
   public synchronized void addFirst (Object element) {
      // Placing the node right after the head makes it index 0; on an empty list the head links to
      // itself, so the new node becomes both first and last.
      head.insertAfter (new DLLNode(element));
   }

   /**
      Inserts the specified <code>Object</code> at the end of this list.
   */
   public synchronized void add (Object obj) throws UnsupportedOperationException, ClassCastException, IllegalArgumentException {
      // Inserting before the head puts the node at the tail, because the list is circular and the
      // head's previous node is the last element.
      head.insertBefore (new DLLNode (obj));
   }

   /**
      Inserts the specified <code>Object</code> at the position indexed by the input parameter.
      All objects that follow the insertion point as well as any attached subclass <code>Iterator</code>
      reference the new object. A subsequent call to the <code>next</code> method of an <code>Iterator</code>
      will return the inserted object.
      @param index  an <code>int</code> the specifies where the new object should be inserted. 
         A <code>index==size()</code> results in the object being appended to the list. 
      @throw java.lang.IndexOutOfBoundsException if the input index is out of range.
    */
   public synchronized void add (int index, Object element) throws UnsupportedOperationException, ClassCastException, IllegalArgumentException, IndexOutOfBoundsException {
      // index == size is allowed: the walk then stops on the head and insertBefore(head) appends.
      if (index < 0 || index > size) 
         throw new IndexOutOfBoundsException();
      int i = index;
      // Walks index steps from the first node; for index 2 the loop moves twice and lands on the
      // node now at index 2, which the new node then precedes.
      DLLNode  nextNode = head.nextNode;
      while (i-- != 0) nextNode = nextNode.nextNode;
      nextNode.insertBefore (new DLLNode (element));
   }

   /**
      Inserts all of the objects in the specified <code>Collection</code> 
      at the end of this list, in the order that they are returned by the
      collection's iterator.
   */
   public synchronized boolean addAll (Collection collection) throws UnsupportedOperationException, ClassCastException, IllegalArgumentException {
      // Each element goes through add(Object), so size grows by one per element; an empty
      // collection leaves the list unchanged and still returns true.
      Iterator itr = collection.iterator();
      while (itr.hasNext())
         this.add (itr.next());
      // Always true; no element is ever rejected here.
      return true;
   } 

   /**
      Inserts all of the objects in the specified <code>Collection</code> 
      at the position indexed by the input parameter. An index of <code>size()</code> appends the 
      objects in the collection.
      @param index specifies where the first new object should be inserted.
         All subsequent objects are inserted after, in the order that they
         are returned by the input collection's iterator. All objects that 
         follow the insertion point as well as any subclass iterator 
         attached to this list references all the new objects. 
         A subsequent call to the <code>next</code> method of 
         an <code>Iterator</code> returns all inserted objects in sequences.
      @throw java.lang.IndexOutOfBoundsException if the input index is out of range.
   */
   public synchronized boolean addAll (int index, Collection collection) throws UnsupportedOperationException, ClassCastException, IllegalArgumentException, IndexOutOfBoundsException {
      // As in add(int, Object), index == size is accepted and resolves to the head, so the
      // elements are appended.
      if (index < 0 || index > size) throw new IndexOutOfBoundsException();
      int i = index;
      DLLNode  nextNode = head.nextNode;
      // position before node indexed by index.
      while (i-- != 0) nextNode = nextNode.nextNode;
      // nextNode stays fixed while nodes are inserted before it, so each new node lands after the
      // previous one and the collection's order is kept.
      Iterator itr = collection.iterator();
      while (itr.hasNext())
         nextNode.insertBefore (new DLLNode (itr.next()));
      return true;
   } 

   /**
      Returns the <code>Object</code> at the specified position in the list
      indexed by 0 as the first item in the list.
      @param index an <code>int</code> value specifying the index of the node.
      @return an <code>Object</code> that represents the data held in the simple list.
      @throw java.lang.IndexOutOfBoundsException if the input index is out of range.
    */ 
   public synchronized Object get (int index) throws IndexOutOfBoundsException {
      // Unlike the insert methods, index == size is rejected, because that position is the head,
      // which holds no element.
      if (index < 0 || index >= size) 
         throw new IndexOutOfBoundsException();
      int i = index;
      DLLNode  nextNode = head.nextNode;
      while (i-- != 0) nextNode = nextNode.nextNode;
      // Walking from head.nextNode keeps this O(index); there is no backward walk for indexes near
      // the end.
      return nextNode.data;
   }

   /** 
      Returns the value indicating the index of the element that matches 
      the given input element. The default method uses the <code>equals()</code> 
      method to make its comparison.
      @param element an <code>Object</code> that is being located.
      @return an <code>int</code> that specifies the index location of the first 
         instance of the input object; <code>-1</code> is returned if the 
         element does not exist in the list using the <code>equals</code> method.
      @see #lastIndexOf
    */
   public synchronized int indexOf (Object element) {
      // Calls equals on each stored element, so a null element in the list throws
      // NullPointerException, while a null argument just compares unequal.
      DLLNode currentNode = head.nextNode;
      int i = 0;
      // The walk stops on reaching the head again, which marks the end of the circular list.
      while (currentNode != head)
         if (currentNode.data.equals(element)) return i;
         else {
            currentNode = currentNode.nextNode;
            i++;
         }
      return -1;
   }

   /** 
      Returns the value indicating the index of the last element that 
      matches the given input element. The default method uses the <code>equals()</code> 
      method to make its comparison.
      @param element  an <code>Object</code> that is being located.
      @return an <code>int</code> that specifies the index location of the last instance 
         of the input object; <code>-1</code> is returned if the element does not 
         exist in the list using the <code>equals</code> method.
      @see #indexOf
   */
   public synchronized int lastIndexOf (Object element) {
      // Scans the whole list and keeps the latest match, so the result is the highest matching
      // index.
      int i = 0;
      int indexOfElement = -1; 
      DLLNode currentNode = head.nextNode;
      while (currentNode != head) {
         // Same null rule as indexOf: the stored data is the receiver of equals.
         if (currentNode.data.equals (element)) indexOfElement = i;
         currentNode = currentNode.nextNode;
         i++;
      }
      return indexOfElement;
   }

   /**
      Removes one instance of the object from the list.
      The list is searched to find the object and then 
      the node is removed.  If an iterator is positioned on the removed node, 
      the iterator will no longer work properly.
      Verify the presence of the object by calling <code>contains()</code> or 
      catch any errors associated with invalid list access.
      @param element an <code>Object</code> to be removed from the list.
      @return if the item is found, remove it and return <code>true</code>; <code>false</code> otherwise.
      @see #removeElement
   */
   public synchronized boolean remove (Object element) {
      // Here the argument is the receiver of equals, so a null argument throws
      // NullPointerException while null elements are passed over.
      DLLNode currentNode = head.nextNode;
      while (currentNode != head) {
         if (element.equals (currentNode.data)) {
            // remove() unlinks the node and decrements size; clear() then drops its data
            // reference.
            currentNode.remove();
            currentNode.clear();
            // Only the first match is removed; later duplicates stay.
            return true;
         }
         currentNode = currentNode.nextNode;
      }
      return false;
   }
   
   /**
      Replaces the element at the specified position in the list with
      specified object.  Returns the object previously stored.
      @param index   a <code>int</code> specifying the element to be replace.
      @param element an <code>Object</code> to be added to the list.
      @return the old <code>Object</code>.
      @throw java.lang.IndexOutOfBoundsException if the input index is out of range.
    */
   public synchronized Object set (int index, Object element) throws UnsupportedOperationException, ClassCastException, IllegalArgumentException, IndexOutOfBoundsException {
      // As in get, the head position index == size is not accepted.
      if (index < 0 || index >= size) throw new IndexOutOfBoundsException();
      int i = index;
      DLLNode  nextNode = head.nextNode;
      while (i-- != 0) nextNode = nextNode.nextNode;
      Object oldObject = nextNode.data;
      // Replaces the data in place, so iterators positioned around this node see the new value.
      nextNode.data = element;
      return oldObject;
   }

   /**
      Inserts the specified <code>Object</code> at the end of this list.
      Semantically identical with {@link #add(Object)}
      @param element an <code>Object</code> to add to the list.
    */
   public void addLast (Object element) { this.add (element); }
   /**
      Removes the object from the list.
      Semantically identical with {@link #remove(Object)}.
      @param element an <code>Object</code> to be removed from the list.
    */
   public void removeElement (Object element) { this.remove (element); }

   /** 
      Returns the <code>Object</code> at the first position in this list,
      which is the beginning of the list.
    */  
   public synchronized Object getFirst () { return head.nextNode.data; }
   /** 
      Returns the object at the last position in this list,
      which is the end of the list.
    */ 
   public synchronized Object getLast() { return head.previousNode.data; }
   /** 
      Removes the first object at the first position in this list,
      which is the beginning of the list.
    */ 
   public synchronized void removeFirst() { 
      // The size check is needed: on an empty list head.nextNode is the head itself, and removing
      // it would unlink the head and leave size at -1.
      if (size > 0) {
         DLLNode currentNode = head.nextNode;
         currentNode.remove();
         currentNode.clear();
      }
   }
   /** 
      Removes the object at the last position in this list,
      which is the end of the list.
    */ 
   public synchronized void removeLast() { 
      // Same guard as removeFirst; head.previousNode is the head itself when the list is empty.
      if (size > 0) {
         DLLNode currentNode = head.previousNode;
         currentNode.remove();
         currentNode.clear();
      }
   }

   /** 
      Retrieves the number of objects this collection is currently managing.
      @return an <code>int</code> specifying the number of <code>Object</code>s currently stored in the list.
    */ 
   public synchronized int size() { return size; }
   
   /**
      Clears the stored data and returns the list to it's beginning state where the
      <code>size()</code> method executes to <code>0</code>.
    */
   public synchronized void clear() {
      // Each node is cleared only after its successor is read, because clear() nulls nextNode.
      DLLNode currentNode = head.nextNode;
      DLLNode nextNode;
      while (currentNode != head) {
         nextNode = currentNode.nextNode;
         currentNode.clear();
         currentNode = nextNode;
      }
      // A fresh head replaces the old one, so iterators created earlier still point at the old,
      // now detached head and nodes.
      head = new DLLNode();
      // size is reset here, because DLLNode.clear does not change size.
      size = 0;
   }
   
   /** 
      Returns the value indicating the if an element matches 
      the given input element. The default method uses the <code>equals()</code> 
      method to make its comparison.
      @param element an <code>Object</code> to be located.
      @return a <code>boolean</code> that specifies whether the element exists in the list.
      @see #indexOf
      @see #iterator
   */
   public synchronized boolean contains (Object element) {
      // Uses indexOf, so it shares its rule that a null stored element throws.
      return indexOf (element) != -1;
   }

   /** 
      Returns whether this list is empty - does not contain any objects.
    */ 
   public synchronized boolean isEmpty() { return size == 0; }

   /** 
      Retrieve an array of the objects for efficient access.
      This is a more efficient mechanism than using an iterator - and allows access-by-index.
      @return an array of all <code>Object</code>s stored in the collection.
    */ 
   public synchronized Object[] toArray() {
      // Array length comes from size, so the loop relies on size matching the real node count.
      Object[] elements = new Object [size];
      DLLNode currentNode = head.nextNode;
      for (int i = 0; i < size; i++) {
         elements[i] = currentNode.data;
         currentNode = currentNode.nextNode;
      }
      return elements;
   }
   /** 
      Retrieve an array of the objects for efficient access.
      This is a more efficient mechanism than using an iterator - and allows access-by-index.
      @return an array of all <code>Object</code>s stored in the collection.
      @see #toArray
    */ 
   public Object[] getElements() { return this.toArray(); }

   /** 
      Returns an iterator to get objects stored in this list.
      Each time a new iterator is created, it is positioned before the first object. 
      @return an <code>Iterator</code> object that defines the desired behaviors 
         to iterate through no-null objects in the list in sequential order.
    */ 
   public Iterator iterator() { return dllIterator(); }

   /** 
      Returns an iterator to get objects stored in this list.
      Each time a new iterator is created, it is positioned before the first object. 
      @return an <code>Iterator</code> object that defines the desired behaviors 
         to iterate through no-null objects in the list in sequential order.
    */ 
   public ListIterator listIterator() { return dllIterator(); }

   /**
    * Synchronized only while the iterator is built; later iterator calls do not lock the list.
    */
   private synchronized DLLIterator dllIterator() { return new DLLIterator(); }

   /** 
      Returns an iterator positioned just after the first object that matches the input element,
      or at the end of the list if no object matches.
      The test made is <code>element.equals(Object)</code>. 
      @param element an element of this list that the iterator should be positioned on.
      @return an <code>ListIterator</code> object that defines the desired behaviors 
         to iterate through no-null  objects in the list in sequential order.
      @see #iterator
    */ 
   public synchronized ListIterator iterator (Object element) { 
      // Stops right after the first match, so next() returns the element that follows it; with no
      // match the iterator ends up at the end of the list.
      DLLIterator itr = dllIterator();
      while (itr.hasNext() && !element.equals(itr.next()));
      return itr;
   }
      
   /**
    * currenNextNode is the node next() will return; previousNextNode is the node last passed over,
    * or null after add, addBefore or remove, which disables set and remove.
    */
   private final class DLLIterator implements ListIterator {
      private DLLNode currenNextNode;
      private DLLNode previousNextNode;
      private int     currentIndex;
      DLLIterator () {
         currenNextNode = head.nextNode;
         previousNextNode = null;
         currentIndex = 0;
      }
      
      public boolean hasNext() { return currenNextNode != head; }
      /**
       * True when the node before the cursor is an element and not the head.
       */
      public boolean hasPrevious() { return currenNextNode.previousNode != head; }
      public Object  next() {
         if (!hasNext())
            throw new NoSuchElementException (
               "Attempt to retrieve next value from DoublyLinkedList after all values have already been retrieved. " +
               "Verify hasNext method returns true before calling next method.");
         goNext();
         // goNext has just stored the node it passed over in previousNextNode.
         return previousNextNode.data;  
      }
      public void    set (Object obj) throws UnsupportedOperationException, ClassCastException, IllegalArgumentException, IllegalStateException {
         // Only valid after next() or previous() with no add, addBefore or remove since.
         if (previousNextNode != null)
            previousNextNode.data = obj;
         else throw new IllegalStateException();
       }
      
      /**
         Inserts the object and positions it before the iterator and after any previous data.
       */ 
      public void add (Object obj) { 
         // Inserting before currenNextNode puts the object between the last element returned and
         // the next one, so the next next() call does not return it.
         currenNextNode.insertBefore (new DLLNode (obj));
         currentIndex++;
         previousNextNode = null;
      }
      public void addBefore (Object obj) {
         // Inserts one node earlier, before the node just left behind by next().
         currenNextNode.previousNode.insertBefore (new DLLNode (obj));
         currentIndex++;
         previousNextNode = null;
      } 
      
      public void remove() throws UnsupportedOperationException, IllegalStateException {
         // Same precondition as set: a node must have been passed over and not since removed.
         if (previousNextNode != null) {
            // After previous() the cursor stands on the node being removed, so it moves on first.
            if (currenNextNode == previousNextNode) {
               currenNextNode = previousNextNode.nextNode;
               currentIndex++;
            }
            // Unlinking the node decrements the list size as well as currentIndex.
            previousNextNode.remove();
            previousNextNode.clear();
            currentIndex--;
            previousNextNode = null;
         }
         else
            throw new IllegalStateException(); 
     }

      private DLLNode getNextNode () {
         if (!hasNext())
            throw new NoSuchElementException (
               "Attempt to retrieve next value from DoublyLinkedList after all values have already been retrieved. " +
               "Verify hasNext method returns true before calling next method.");
         goNext();
         return previousNextNode;  
      }

      public Object previous() { 
         if (!hasPrevious())
            throw new NoSuchElementException (
               "Attempt to retrieve previous value from head node of DoublyLinkedList. " +
               "Verify hasPrevious method returns true before calling previous method.");
         goPrevious();
         // After goPrevious, previousNextNode is the node the cursor now stands on, which is the
         // element returned.
         return previousNextNode.data; 
      }
      public int     nextIndex() { 
         // currentIndex is the index of the element next() returns; at the end of the list it is
         // size, where the value saturates.
         return currentIndex;
      }
      
      public int     previousIndex() { 
         if (currentIndex < 0) 
            return -1;
         else   
            return currentIndex-1;
      }
      
      public int     getIndex() { return currentIndex; }

      public void    resetToBeginning() { 
         // previousNextNode is left as it was, so set or remove after a reset still act on the
         // last node passed over.
         currenNextNode   = head.nextNode;
         currentIndex = 0;
      }
      
      public void    resetToEnd() { 
         currenNextNode   = head;
         // The cursor sits on the head, so the next previous() returns the last element.
         currentIndex = size;
      }
      
      private void   goNext() { 
         // The hasNext check makes this a no-op at the end, leaving previousNextNode unchanged.
         if (hasNext()) {
            previousNextNode = currenNextNode;
            currenNextNode   = currenNextNode.nextNode;
            currentIndex++;
         }
      }
      
      private void   goPrevious() { 
         if (hasPrevious()) {
            // The node the cursor moves onto becomes previousNextNode, which is what previous() then
            // reads through.
            currenNextNode   = currenNextNode.previousNode;
            previousNextNode = currenNextNode;
            currentIndex--;
         }
      }
   }
   
   /** 
      Node structure for a Doubly-Linked List.
    */ 
   private final class DLLNode {
      /**
       * Non-static inner class, so node methods update the size of the list that owns them.
       */
      private  DLLNode   nextNode;
      private  DLLNode   previousNode;
      private  Object    data;
      /**
       * The no-argument constructor builds the head: null data, and links to itself so an empty
       * list is a one-node ring.
       */
      private DLLNode () {
         this(null);
         nextNode     = this; 
         previousNode = this; 
      }
      /**
       * An element node starts with null links; it must be spliced in through insertBefore or
       * insertAfter before use.
       */
      private DLLNode (Object obj) {
         data         = obj; 
      }


      /**
       * The parameter is the node being inserted and this node is its successor; the order
       * matters, since previousNode is overwritten only on the last link.
       */
      private void insertBefore (DLLNode nextNode) {
         previousNode.nextNode = nextNode;
         nextNode.previousNode = previousNode;
         nextNode.nextNode     = this;
         previousNode          = nextNode;
         size++;
      }
   
      /**
       * The parameter is the node being inserted after this one; the old nextNode is linked to it
       * first, before nextNode is replaced.
       */
      private void insertAfter (DLLNode previousNode) {
         nextNode.previousNode = previousNode;
         previousNode.previousNode = this;
         previousNode.nextNode     = nextNode;
         nextNode              = previousNode;
         size++;
      }
       
      /**
       * The neighbours are joined before this node's own links are nulled; reversing that order
       * would leave the neighbours pointing at nulls.
       */
      private void remove () {
         previousNode.nextNode       = nextNode;
         nextNode.previousNode   = previousNode;
          
         nextNode      = null;
         previousNode  = null;
         size--;
      }
       
      /**
       * Does not change size; callers either unlinked the node first or, in the list's clear,
       * reset size themselves.
       */
      private void clear () {
         nextNode       = null;
         previousNode   = null;
         data           = null;
      }      
   }
}
