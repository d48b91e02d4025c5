package cip.setg;

/**
 * Specify the restriction level for the two groups of setting items
 * Full restriction: Restrict all
 * No restriction: Anyone can go ahead adopting the new value
 * Limited restriction: Updates to the new value if none of the users in the group is disabled
 */

public final class SettingsRestriction {

    /**
     * Private constructor; this class only holds constants.
     */
    private SettingsRestriction() {
        // Empty body.
    }

    /**
     * Full restriction. No matter whether the users in the group is disabled or not
     */
    public static final int FULL_RESTRICTION = 0;

    /**
     * No restriction, anyone can go ahead adopting the new value
     */
    public static final int NO_RESTRICTION = 1;

    /**
     * Limited restriction. Updates to the new value if none of the users in the group is disabled
     */
    public static final int LIMITED_RESTRICTION = 2;

}
