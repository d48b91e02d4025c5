package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;

/**
 * Integer property that holds the switch power priority: 16 is none, 17 to 19 are the configured
 * priorities 1 (critical), 2 (high) and 3 (low).
 */
public class PowerPriorityProperty extends IntegerProperty
{
    public static final int CRITICAL = 17;
    public static final int HIGH     = 18;
    public static final int LOW      = 19;

    /**
     * The priority as text; "Unknown" for none or any other value.
     */
    public static String toString(int value, boolean localized)
    {
        // Priority 16 (none) and every value outside 17 to 19 fall to the default "Unknown". With
        // localized false the text is fixed English.
        switch (value)
        {
            case CRITICAL:
                return localized ? PhraseTags.getPhraseText(PhraseTags.CRITICAL) : "Critical";
            case HIGH:
                return localized ? PhraseTags.getPhraseText(PhraseTags.HIGH) : "High";
            case LOW:
                return localized ? PhraseTags.getPhraseText(PhraseTags.LOW) : "Low";
            default:
                return localized ? PhraseTags.getPhraseText(PhraseTags.UNKNOWN) : "Unknown";
        }
    }
}
