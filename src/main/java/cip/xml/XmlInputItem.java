package cip.xml;

import cip.l10n.KateProperty;
import cip.util.StringEnum;

/**
 Class for encapsulating an input item within an
 XmlInput XML display object.

 Users should consult XmlInputObject for the public interface.
*/

public final class XmlInputItem {
    
    /**
     * Stays null until a mode letter sets it, and falls back to KATE_UNDEFINED after the loop.
     */
    private StringEnum inputMode;
    
    /** Read-only property; public accessor for the query string */
    public final String queryString;
    
    /** Read-only property; public accessor for the default value */
    public final String defaultValue;
    
    /** Read-only property; public accessor for the display name */
    public final String name;
    
    /** Password input indicator */
    private boolean isPassword;
    
    /**
     Package-private constructor.
     */
    XmlInputItem(String displayName, String query, String mode, String defaultStr) {
        name			= displayName;
        queryString		= query;
        isPassword		= false;
        
        // Letters are matched case-insensitively. A null mode throws NullPointerException here.
        String modeStr	= mode.toString().toUpperCase();
        // Every character is scanned, so the last mode letter wins and P can appear anywhere.
        // Example: "AN" gives NUMERIC, and "PA" gives ALPHA plus password. Unknown letters are
        // ignored.
        for (int i = 0 ; i < modeStr.length() ; i++) {
            switch (modeStr.charAt(i)) {
                case 'A':
                    inputMode	= KateProperty.KATE_ALPHA;
                    break;
                case 'P':
                    isPassword	= true;
                    break;
                case 'N':
                    inputMode	= KateProperty.KATE_NUMERIC;
                    break;
                case 'E':
                    inputMode	= KateProperty.KATE_EQUATION;
                    break;
                case 'U':
                    inputMode	= KateProperty.KATE_UPPER;
                    break;
                case 'L':
                    inputMode	= KateProperty.KATE_LOWER;
                    break;
                case 'T':
                    inputMode	= KateProperty.KATE_TELEPHONE;
                    break;
            }
        }
        // An empty string, or one with only P or unknown letters, gives UNDEFINED.
        if (inputMode == null) inputMode	= KateProperty.KATE_UNDEFINED;
        defaultValue	= (defaultStr);
    }
    public StringEnum getInputMode() {
        return inputMode;
    }
    
    public boolean isPassword() {
        return isPassword;
    }
}
