/*
 * Full display that calls update(9) whenever its data is set and ignores every key press.
 */
package cip.setg;

import cip.app.KeypadKey;
import cip.comp.SLFullDisplay;

public class TrustListFullDisplay extends SLFullDisplay
{
    public TrustListFullDisplay(String phrase)
    {
        super(phrase);
    }

    protected void setData()
    {
        update(9);
    }

    public void processKeyDown(KeypadKey key)
    {
    }
}
