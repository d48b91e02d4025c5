package cip.util;

/**
   An ordered collection of elements based on the Java 1.2 Java.Util.List interface.
   Clients of this interface can precisely control where in the list each element is 
   inserted. The user can access elements by integer index (position in the list), 
   and search for elements in the list.
<P>
   This class provides the following methods to allow access to the objects 
   stored in an ordered collection in sequential or random order. 
      <TABLE border="0" cellpadding="3" cellspacing="0">
         <TR valign="top">
            <TH align=right><FONT COLOR="#FF0000">Required</FONT></TH>
            <TH align=left>Method</TH>
            <TH align=left>Description</TH>
         </TR>
         <TR valign="top">
            <TD align=center><FONT COLOR="#FF0000">X</FONT></TD>
            <TD><code>void add(Object o)</code></TD>
            <TD>inserts the specified element at the end of the collection.</TD>
         </TR>
         <TR valign="top">
            <TD align=center><FONT COLOR="#FF0000">X</FONT></TD>
            <TD><code>void add(int index, Object element)</code></TD>
            <TD>inserts the specified element into the once position in 
            the collection. All objects currently at or after this 
            position in this list are shifted one position to the right.</TD>
         </TR>
         <TR valign="top">
            <TD align=center><FONT COLOR="#FF0000">X</FONT></TD>
            <TD><code>boolean addAll(Collection c)</code></TD>
            <TD>adds all of the objects in the Collection c to this collection, 
            returning <code>true</code> if the collection successfully accepted all 
            objects; <code>false</code> if any object was rejected from 
            adding to this collection. <i>Multiple</i> inclusion of the same object in this collection is allowed.</TD>
         </TR>
         <TR valign="top">
            <TD align=center><FONT COLOR="#FF0000">X</FONT></TD>
            <TD><code>boolean addAll(int index, Collection c)</code></TD>
            <TD>inserts all of the objects in the Collection C into this 
            collection beginning at the designated position in this list.
            The first element of the collection is inserted at the designated position.
            Subsequent elements are inserted at the successive positions.
            Returns <code>true</code> if the collection successfully accepted all 
            objects; <code>false</code> if any object was rejected from 
            adding to this collection. <i>Multiple</i> inclusion of the same object in this collection is allowed.</TD>
         </TR>
         <TR valign="top">
            <TD align=center><FONT COLOR="#FF0000">X</FONT></TD>
            <TD><code>Object get(int index)</code></TD>
            <TD>retrieves the object in this collection indexd by the int
            parameter. Returns the <code>Object</code> stored in this list at the designated position.</TD>
         </TR>
         <TR valign="top">
            <TD align=center><FONT COLOR="#FF0000">X</FONT></TD>
            <TD><code>int indexOf(Object o)</code></TD>
            <TD>returns the index in this list of the first occurrence of 
            the specified object, or <code>-1</code> if this list does not contain this object.
            Uses the <code>equals</code> method for matching objects.</TD>
         </TR>
         <TR valign="top">
            <TD align=center><FONT COLOR="#FF0000">X</FONT></TD>
            <TD><code>int lastIndexOf(Object o)</code></TD>
            <TD>returns the index in this list of the last occurrence of
            the specified object, or <code>-1</code> if this list does not contain this object. 
            Uses the <code>equals</code> method for matching objects.</TD>
         </TR>
         <TR valign="top">
            <TD align=center><FONT COLOR="#FF0000">X</FONT></TD>
            <TD><code>boolean remove(Object o)</code></TD>
            <TD>returns <code>true</code> if this collection contained the 
            specified object (where the object is a first occurrence in the list). 
            Uses the <code>equals</code> for matching objects.</TD>
         </TR>
         <TR valign="top">
            <TD align=center><FONT COLOR="#FF0000">X</FONT></TD>
            <TD><code>Object set(int index, Object obj)</code></TD>
            <TD>Replaces the object in this collection indexd by the int
            parameter with the object passed as parameter.
            Returns the <code>Object</code> that was previously 
            stored at the input index position.</TD>
         </TR>
         <TR valign="top">
            <TD align=center><FONT COLOR="#FF0000">X</FONT></TD>
            <TD><code>Iterator iterator()</code></TD>
            <TD>retrieves an iterator to step through the objects in the list
            beginning with the first object. <i>Multiple</i> iterators can be
            associated with each list.
            See the <code>Iterator</code> class description.</TD>
         </TR>
         <TR valign="top">
            <TD align=center><FONT COLOR="#FF0000">X</FONT></TD>
            <TD><code>ListIterator listIterator()</code></TD>
            <TD>retrieves an iterator to step through the objects in the list
            beginning with the first object. <i>Multiple</i> iterators can be
            associated with each list.
            See the <code>ListIterator</code> class description.</TD>
         </TR>
      </TABLE>

<P>
   Supports placement of objects at the beginning and end of the list.
<P>
*/
public interface List extends Collection {

   /**
    * Appends at the end; the DoublyLinkedList version always succeeds.
    */
   void      add (Object obj) throws UnsupportedOperationException, ClassCastException, IllegalArgumentException;
   /**
    * Inserts at index 0, shifting every other element up one place.
    */
   void      addFirst (Object obj);
   /**
    * index may equal size(), which appends; larger or negative values throw
    * IndexOutOfBoundsException.
    */
   void      add (int index, Object obj) throws UnsupportedOperationException, ClassCastException, IllegalArgumentException, IndexOutOfBoundsException;
   /**
    * Appends in the order given by the collection's iterator.
    */
   boolean   addAll(Collection c) throws UnsupportedOperationException, ClassCastException, IllegalArgumentException;
   /**
    * Inserts in iterator order, starting at index; index == size() appends.
    */
   boolean   addAll (int index, Collection c) throws UnsupportedOperationException, ClassCastException, IllegalArgumentException, IndexOutOfBoundsException;
   /**
    * On an empty list the DoublyLinkedList version returns the head's null data instead of
    * throwing.
    */
   Object    getFirst ();
   /**
    * Same empty-list rule as getFirst.
    */
   Object    getLast ();
   /**
    * Valid indexes run from 0 to size()-1.
    */
   Object    get (int index) throws IndexOutOfBoundsException;
   /**
    * Returns -1 when no element matches by equals.
    */
   int       indexOf (Object obj);
   /**
    * Returns -1 when no element matches by equals.
    */
   int       lastIndexOf (Object obj);
   /**
    * Starts before the first element.
    */
   ListIterator listIterator();
   /**
    * Removes only the first element that matches.
    */
   boolean   remove (Object obj);
   /**
    * Does nothing on an empty list in the DoublyLinkedList version.
    */
   void      removeFirst ();
   /**
    * Does nothing on an empty list in the DoublyLinkedList version.
    */
   void      removeLast ();
   /**
    * Returns the element that was replaced; index == size() is not allowed.
    */
   Object    set (int index, Object obj) throws UnsupportedOperationException, ClassCastException, IllegalArgumentException, IndexOutOfBoundsException;
}
