package cip.userio;

/**
 * This is the data emitted from the platform.  Based on combinations
 * of the these LED colors a number of useful color patterns can be
 * layed out.
 *
 */
public final class LampColorValues {
    /**
     * The LED color is set to fixed
     */
    public static final int FIXED = 0;

    /**
     * The LED color is set to red
     */
    public static final int RED = 1;

    /**
     * The LED color is set to green
     */
    public static final int GREEN = 2;

    /**
     * The LED color is set to yellow (means red and green at the same time)
     */
    public static final int AMBER = 3;

    /**
     * Private constructor to prevent people from instantiating.
     */
    private LampColorValues() {}
}
