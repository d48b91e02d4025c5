package cip.go4;

import cip.app.State;
import cip.comp.ComponentFeature;

/**
 * Dialable feature.  Allows feature to display a dial icon
 */
public final class DialableFeature extends ComponentFeature
{
    /**
     * State constant. Identifies the state of the dial action on the
     * feature.  This object determines whether the feature has an attached
     * dial action and whether that dial action is activity enabled. 
     */
    public final static State DIAL_STATE = State.createState();

    /**
     * State constant. Identifies the state of the details dial action on the
     * feature.  This object determines whether the feature has an attached
     * dial action and whether that dial action is activity enabled.
     */
    public final static State DETAILS_DIAL_STATE = State.createState();

    /**
     * Creates a new <code>DialableFeature</code> with the given text and tag. 
     * @param text Display text for this feature
     * @param visible Determines whether this feature is visible
     * @param tag Tag associated with this feature
     * @param object Object
     */
    public DialableFeature(String text, boolean visible, int tag, Object object)
    {
        // Adds no behaviour of its own; the dial state constants below are the only thing this
        // class adds to ComponentFeature.
        super(text, visible, tag, object);
    }

    /**
     * Creates a new <code>DialableFeature</code> with the given text and tag. 
     * @param text Display text for this feature
     * @param visible Determines whether this feature is visible
     * @param tag Tag associated with this feature
     * @param object Object
     * @param numIcons Number of icons for this feature.
     */
    public DialableFeature(String text, boolean visible, int tag, Object object, int numIcons)
    {
        // Same as the four-argument form, but also gives the number of icons the feature shows.
        super(text, visible, tag, object, numIcons);
    }

    /**
     * Creates a new <code>DialableFeature</code> with the given text and tag. 
     * @param text Display text for this feature
     * @param visible Determines whether this feature is visible
     * @param tag Tag associated with this feature
     * @param object Object
     * @param numIcons Number of icons for this feature.
     * @param maxChars Maximum number of characters allowed for text for this
     * feature.
     */
    public DialableFeature(String text, boolean visible, int tag, Object object, int numIcons, int maxChars)
    {
        // Also limits the display text to maxChars characters, as handled by ComponentFeature.
        super(text, visible, tag, object, numIcons, maxChars);
    }
}
