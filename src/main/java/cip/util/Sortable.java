/*
 * Ordering contract: an implementer reports whether it sorts before another Sortable.
 */
package cip.util;

//*****************************************************************************
// Class Sortable
//*****************************************************************************
public interface Sortable
{
	boolean lessThan( Sortable cl );
}
