package cip.util;

import java.util.NoSuchElementException;

/** 
   Implementations of the <code>Iterator</code> interface allow convenient access 
   to the objects stored in an ordered collection.
   
<P>
   A <code>Iterator</code> provides the following methods to allow sequential access 
   to the no-null objects stored in a collection. 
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
            <TD><code>Object next()</code></TD>
            <TD>returns the next object in the collection.</TD>
         </TR>
         <TR valign="top">
            <TD><code>void remove()</code></TD>
            <TD>removes the object that was returned in the most previous call to invoke the next method.</TD>
         </TR>
      </TABLE>
*/
public interface Iterator {
    /**
       Returns true if this iterator has more elements when traversing the
       collection in the forward direction.  Moving through the collection may be
       accomplished by calling "next".
       @return a boolean indicating whether there are more elements in the forward traversal.
     */
    boolean hasNext ();
    /**
      Returns the next element stored in this collection and then positions the reference to point to 
      the next element (though it could point past the last element).
      The next call to <code>hasNext()</code> will return false after there are no more elements to access.
      @return the next object in the forward traversal.
      @throws java.util.NoSuchElementException if the iteration has no more elements.
    */
    Object next() throws NoSuchElementException;

    /**
      Removes the element visited in the most recent call to "next".
      @throws UnsupportedOperationException if the remove operation is not supported by this iterator.
      @throws IllegalStateException if there is no element to remove.
    */
    void remove() throws UnsupportedOperationException, IllegalStateException;

}
