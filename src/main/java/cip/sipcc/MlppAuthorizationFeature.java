/*
 * Configures the shared AuthorizationFeature base for the MLPP authorization type, with a
 * localized title, an empty status line and two numeric entry fields, each limited to six
 * characters. All behaviour comes from the base class.
 */
package cip.sipcc;

import cip.callagent.AuthorizationFeature;
import cip.l10n.PhraseTags;

/** 
 * MLPP authorization feature.
 * No status line is needed, so it is set to empty.
 */
public class MlppAuthorizationFeature extends AuthorizationFeature
{
    private static final String MLPP_AUTH_STATUS_LINE = "";
    /**
     * Both limits are passed by position to the base constructor, so the argument order decides
     * which field each one limits.
     */
    private static final int mlppMaxUserInputLength = 6;
    private static final int mlppMaxSecretInputLength = 6;    
    
    /**
     * Constructor
     */
    public MlppAuthorizationFeature()
    {
        super( AuthorizationFeature.MLPP_AUTH_TYPE,
                PhraseTags.getPhraseText(PhraseTags.MLPP_AUTHORIZATION),
                MLPP_AUTH_STATUS_LINE,
                true,
                1245,
                true,
                mlppMaxUserInputLength,
                AuthorizationFeature.numericInputMode,
                true,
                1307,
                mlppMaxSecretInputLength,
                AuthorizationFeature.numericInputMode,
                true );

    } // End of constructor
}
