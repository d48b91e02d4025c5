package cip.prefs;

import cip.comp.QtProvider;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Font size offset; only -4, -2, 0, 2 and 4 are kept, and any other value becomes 0 (regular).
 */
public class FontSizeProperty extends IntegerProperty
{
    /**
     * Tiny font static text adjustment.
     */
    public static final int TINY_FONT_SIZE_ADJUST = -4;

	/**
     * Small font static text adjustment.
	*/
	public static final int SMALL_FONT_SIZE_ADJUST = -2;

    /**
     * Regular font static text adjustment.
     */
    public static final int REGULAR_FONT_SIZE_ADJUST = 0;

    /**
     * Large font static text adjustment.
     */
    public static final int LARGE_FONT_SIZE_ADJUST = 2;

   /**
    * Huge font static text adjustment.
    */
    public static final int HUGE_FONT_SIZE_ADJUST = 4;

    /** The name of the font size preference property.
     */
    public static final String PROPERTY_NAME =
        "device.preferences.fontsize";


    /**
     * Constructor for FontSizeProperty.
     * Sets the initial font size.
	 * @param value the initial font size adjustment
     **/
    public FontSizeProperty(int value)
    {
		super();
		// Normalizes like setValue, but sets only the persistent value and does not change the
		// font.
		int v = (value == TINY_FONT_SIZE_ADJUST ? TINY_FONT_SIZE_ADJUST :
		            (value == SMALL_FONT_SIZE_ADJUST  ? SMALL_FONT_SIZE_ADJUST :
		             (value == LARGE_FONT_SIZE_ADJUST ? LARGE_FONT_SIZE_ADJUST :
		              (value == HUGE_FONT_SIZE_ADJUST ? HUGE_FONT_SIZE_ADJUST : REGULAR_FONT_SIZE_ADJUST))));
        setPersistentValue(new Integer(v));
    }

    /**
     * Constructor for FontSizeProperty.
     * Sets the initial font size to REGULAR_FONT_SIZE_ADJUST
     **/
    public FontSizeProperty()
    {
		super();
        setPersistentValue(new Integer(REGULAR_FONT_SIZE_ADJUST));
    }

    /**
     * Overriden to change the font size when the value changes.
     **/
    public boolean setValue(int value)
    {
		// change the font size.
		int v = (value == TINY_FONT_SIZE_ADJUST ? TINY_FONT_SIZE_ADJUST :
	            (value == SMALL_FONT_SIZE_ADJUST  ? SMALL_FONT_SIZE_ADJUST :
	             (value == LARGE_FONT_SIZE_ADJUST ? LARGE_FONT_SIZE_ADJUST :
	              (value == HUGE_FONT_SIZE_ADJUST ? HUGE_FONT_SIZE_ADJUST : REGULAR_FONT_SIZE_ADJUST))));
        // The font size is applied before the value is stored; a repeated value does neither.
        if(v != getValue())
        {
	        QtProvider.setFontSizeAdjust(v);
			return(super.setValue(v));
		}
		else
			return(true);
    }


	 public int getClassVersion()
	 {
		 return(1);
	 }

    /**
     * Read value from input stream.
     **/
    public void readAttributes(DataInput input)
        throws EOFException, IOException
    {
		int tempVal = input.readInt();
		// Passing through setValue both normalizes the stored value and applies the font size.
		setValue(tempVal);
		return;

    }

    /**
     * Returns string representation of the current value.
     */
    public String toString()
    {
		switch(getValue())
		{
			case TINY_FONT_SIZE_ADJUST:
				return(PhraseTags.getPhraseText(PhraseTags.TINY));
			case SMALL_FONT_SIZE_ADJUST:
				return(PhraseTags.getPhraseText(PhraseTags.SMALL));
			case REGULAR_FONT_SIZE_ADJUST:
				return(PhraseTags.getPhraseText(PhraseTags.REGULAR));
			case LARGE_FONT_SIZE_ADJUST:
				return(PhraseTags.getPhraseText(PhraseTags.LARGE));
			default:
				// HUGE and anything unmatched share the last label.
				return(PhraseTags.getPhraseText(PhraseTags.HUGE));
		}
	}
}
