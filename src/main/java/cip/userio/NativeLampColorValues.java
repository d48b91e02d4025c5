package cip.userio;

/**
 * This is the data emitted from the platform.  Based on combinations
 * of the these LED colors a number of useful color patterns can be
 * layed out.
 *
 */
final class NativeLampColorValues {
    /**
     * The LED color is set to fixed
     */
    static final int FIXED    = 0;

    /**
     * The LED color is set to red
     */
    static final int RED      = 1;

    /**
     * The LED color is set to green
     */
    static final int GREEN    = 2;

    /**
     * The LED color is set to yellow (means red and green at the same time)
     */
    static final int AMBER    = 3;

    /**
     * Private constructor to prevent people from instantiating.
     */
    private NativeLampColorValues() {}
}
