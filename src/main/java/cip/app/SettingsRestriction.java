package cip.app;

/*
 * The class SettingsRestriction defines the levels of restriction on
 * user settings.
 */
public final class SettingsRestriction {
    private SettingsRestriction() {
    }

    /**
     * These values do not follow strictness: the limited level is 2, above both the full and the
     * no restriction levels.
     */
    public static final int FULL_RESTRICTION = 0;
    public static final int NO_RESTRICTION = 1;
    public static final int LIMITED_RESTRICTION = 2;
}
