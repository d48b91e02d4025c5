/*
 * Application feature bound to one keypad key and labelled with that key's character as text.
 */
package cip.app;

public class KeypadFeature
extends
ApplicationFeature
{
    public KeypadFeature(KeypadKey key)
    {
        super( key.value+"", true, 0, null );
        this.key = key;
    }

    public KeypadKey getKey() {
        return key;
    }

    private final KeypadKey key;
}
