package cip.util;

import java.util.NoSuchElementException;

/**
   Allows forward and backward traversal, deletion, or insertion into the list.
<P>
   A <code>ListIterator</code> provides the following methods to allow sequential access 
   or forward/backwards access to the no-null objects stored in a collection. 
      <TABLE border="0" cellpadding="3" cellspacing="0">
         <TR valign="top">
            <TH align=left>Method</TH>
            <TH align=left>Description</TH>
         </TR>
         <TR valign="top">
            <TD><code>boolean hasNext()</code></TD>
            <TD>returns whether there are more elements while iterating in the collection.</TD>
         </TR>
         <TR valign="top">
            <TD><code>boolean hasPrevious()</code></TD>
            <TD>returns whether there are elements before the current iterator position.</TD>
         </TR>
         <TR valign="top">
            <TD><code>Object next()</code></TD>
            <TD>returns the next object in the collection.</TD>
         </TR>
         <TR valign="top">
            <TD><code>Object previous()</code></TD>
            <TD>returns the previous object in the collection.</TD>
         </TR>
         <TR valign="top">
            <TD><code>int nextIndex()</code></TD>
            <TD>returns an int value loosely associated with the next object in the collections - 
                when the iterator reaches the end of the list this value will saturate. </TD>
         </TR>
         <TR valign="top">
            <TD><code>int previousIndex()</code></TD>
            <TD>returns an int value loosely associated with the previous object in the collections. </TD>
         </TR>
         <TR valign="top">
            <TD><code>int getIndex()</code></TD>
            <TD>returns an int value loosely associated with the current object in the collections. 
                List fluctuations can render this 
                index value useless unless the state of the list is know.</TD>
         </TR>
         <TR valign="top">
            <TD><code>void set(Object obj)</code></TD>
            <TD>replaces the object that was returned in the most previous call to invoke
                either the next or prevous method with the input object.</TD>
         </TR>
         <TR valign="top">
            <TD><code>void add(Object obj)</code></TD>
            <TD>inserts an object immediately before any object that will be returned by the next call to the "next" 
                method of the Iterator (if any), and after any object that would be returned by a call to the "previous" method.</TD>
         </TR>
         <TR valign="top">
            <TD><code>void addBefore(Object obj)</code></TD>
            <TD>inserts an object immediately before any object that has already been returned by the previous  
                method of the Iterator (if any), and after any object that already would have been returned by a call to the "next" method.</TD>
         </TR>
         <TR valign="top">
            <TD><code>void remove()</code></TD>
            <TD>removes the object that was returned in the most previous call to invoke either the next or prevous method.</TD>
         </TR>
      </TABLE>

<P>
   Objects may be inserted into a list while accessing objects. 
   Care should be taken to insure that deleted items are not currently being accessed by this iterator 
   or another attached reference.
<P>
   If the object was already removed the iterator may no longer work properly 
   or achieve the desired results. 
   Multiple entries of the same object in the same list 
   are not recommended since removal of the object could lead to surprising items being removed.
*/
public interface ListIterator extends Iterator {
    
    /**
     * True when there is an element before the cursor.
     */
    boolean hasPrevious(); 
    /**
     * Throws NoSuchElementException at the start of the list.
     */
    Object      previous ()  throws NoSuchElementException;

    /**
     * Saturates at the list size once the end is reached.
     */
    int     nextIndex ();
    /**
     * Can be off once the list is changed outside this iterator.
     */
    int     previousIndex ();
    /**
     * Changes by one for each next, previous, add and remove made through this iterator only.
     */
    int     getIndex ();
    
    /**
     *  Replaces the most recently returned element returned by call to "next" or "previous".
     */ 
    void      set (Object obj) throws UnsupportedOperationException, ClassCastException, IllegalArgumentException, IllegalStateException;
    
    /**
     *  Inserts the object and positions it before the iterator and after any previous data.
     */ 
    void      add (Object obj);
    /**
     * Inserts before the element that next() most recently returned.
     */
    void      addBefore (Object obj);
    
    /**
     * Moves back before the first element without creating a new iterator.
     */
    void      resetToBeginning(); 
}
