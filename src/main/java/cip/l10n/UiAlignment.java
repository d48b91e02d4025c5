/*
 * Fixed set of alignment values, each with a name returned by toString and an ordinal passed to
 * IntEnum.
 */
package cip.l10n;

import cip.util.IntEnum;

/**
 * Type-safe enumeration for UI components alignment
 * <hr>
 */

public final class UiAlignment extends IntEnum
{

    private UiAlignment(String aName, int ordinal)
    {
	  super(ordinal);
	  name = aName;
    }

    public String toString()
    {
	   return name;
    }

    private String name;
    public static final UiAlignment LEFT = new UiAlignment("left", 0);
    /**
     * A separate instance with the same name and ordinal as LEFT.
     */
    public static final UiAlignment DEFAULT = new UiAlignment("left", 0);
    public static final UiAlignment RIGHT = new UiAlignment("right", 1);
}
