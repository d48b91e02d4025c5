package cip.go4;

import cip.app.ApplicationFeature;

/**
 * EditDialFeature.
 */
public final class EditDialFeature extends ApplicationFeature 
{
    /**
     * Creates a new <code>EditDialFeature</code>.
     *
     * @param defaultText the default text to edit
     */
    public EditDialFeature(String defaultText)
    {
        // The default text becomes the feature data; the display text is empty and the tag is 0.
        super("", true, 0, defaultText);
    }
}
