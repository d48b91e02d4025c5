package cip.userio;

/** A key that represents a character.
 */
public class CharKey
{
    /**
     * Public and final, so it is fixed once the package-private constructor sets it.
     */
    final public int value;
    
    /**
     * Only code in this package can create a CharKey.
     */
    CharKey( int value )
    {
        this.value = value;
    }
}
