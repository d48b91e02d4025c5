/*
 * Holds package-private string constants shared inside cip.l10n: a group of KATE_ mode names and a
 * group of TONES_ names.
 */
package cip.l10n;

final class PackageConstants
{
    private PackageConstants() {}

    static final String KATE_ALPHA = "Alpha";
    static final String KATE_EQUATION = "Equation";
    static final String KATE_UPPER = "Upper";
    static final String KATE_LOWER = "Lower";
    static final String KATE_SEARCH = "Search";
    static final String KATE_NUMERIC = "Numeric";
    static final String KATE_TELEPHONE = "Telephone";
    static final String KATE_HEX = "Hex";

    /**
     * These values are lowercase, unlike the capitalised KATE_ values, so any comparison must use
     * this exact case.
     */
    static final String TONES_RINGING = "ringing";
    static final String TONES_REORDER = "reorder";
    static final String TONES_BUSY = "busy";
    static final String TONES_ODIAL = "odial";
    static final String TONES_IDIAL = "idial";
}
